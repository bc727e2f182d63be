package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.common.EntityRelationsAdapter;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.AsyncTaskManager;

import org.json.JSONObject;

/**
 * Lists the entities related to the inspection form being edited (service orders, claims, other
 * inspections, ...). The relations are fetched when the screen opens; EntityRelationsTaskListener
 * fills the list when they arrive.
 */
public class InspRelatedEntitiesFragment extends Fragment {

	public ListView listViewResults;
	public EntityRelationsAdapter adapter;
	public EntityRelationHelper entityRelationHelperObj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listViewResults = new ListView(getActivity());
		listViewResults.setDivider(null);
		// The page's title, as each section page shows it, and its back mark to the summary; the
		// list's line while it has no rows.
		String title = LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.Label_Related_Entities, R.string.RELATED_ENTITIES_TITLE);
		InspectionNewActivity.getInstance().setActionBarTitle(title);
		InspectionNewActivity.getInstance().headerTitle.setText(title);
		InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
		InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InspectionNewActivity.getInstance().moveToSummeryFragment();
			}
		});
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.VERTICAL);
		TextView empty = new TextView(getActivity());
		empty.setText(R.string.NO_RESULTS_FOUND);
		empty.setPadding(16, 16, 16, 16);
		page.addView(empty);
		page.addView(listViewResults);
		listViewResults.setEmptyView(empty);
		retrieveRelatedEntities();
		return page;
	}

	/**
	 * Asks for the relations of the current form, by its id and its entity type (InspectionForm, as
	 * a relation names an inspection).
	 */
	private void retrieveRelatedEntities() {
		InspectionForm inspectionForm = MainActivity.getMainActivityInstance() != null ? MainActivity.getMainActivityInstance().getInspectionForm() : null;
		if (inspectionForm == null || inspectionForm.getId() == null) {
			return;
		}
		try {
			JSONObject mainObj = new JSONObject();
			mainObj.put("sourceEntityId", String.valueOf(inspectionForm.getId()));
			mainObj.put("sourceEntityType", "InspectionForm");
			Bundle bundle = new Bundle();
			bundle.putString("ENTITY_RELATION_STRING", mainObj.toString());
			new RetrieveEntityRelationsAsyncTaskPost(InspectionSpecs.getActivityInstance(), bundle, new EntityRelationsTaskListener(this))
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the link of a relation opens it, except for the bluestar client, where the whole row
	 * does.
	 */
	boolean isLinkOnlyClickable() {
		return !Utils.getInstance().isAClient("bluestar");
	}
}
