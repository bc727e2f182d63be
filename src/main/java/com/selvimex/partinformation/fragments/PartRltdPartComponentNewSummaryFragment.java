/*
 * Shows a three-row summary menu for a part component (component, comments and attachments) and
 * opens the matching fragment in partcomponent_container when a row is tapped. The component is
 * read from the PartRelatedPartComponentDetails singleton when the view is created and passed to
 * PartActionHandler for save (button or menu), delete and copy. The back key and the close icon
 * both finish the host activity.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartKitSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

/**
 * PartRltdPartComponentNewSummaryFragment displays PartComponent summary.
 * 
 */
public class PartRltdPartComponentNewSummaryFragment extends Fragment {
	/**
	 * The order of the labels must match the cases in onListItemClick: 0 component, 1 comments, 2
	 * attachments.
	 */
	private ArrayList<String> listItems;
	private Typeface typeFace;
	private PartRltdPartKitSummaryAdapter partRltdPartKitSummaryAdapter;
	private ListView list_partcomponent;
	private Button btn_save;
	/**
	 * Read once in onCreateView; every save, delete and copy action uses this reference.
	 */
	PartComponent partComponent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_part_rltd_part_component_new_summary, container, false);

		list_partcomponent = (ListView) view.findViewById(R.id.list_partcomponent);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		CXBranding.getInstance().setButtonColor(getActivity(), btn_save);
		// Needed so that onOptionsItemSelected receives the save, delete and copy menu clicks.
		setHasOptionsMenu(true);

		// Font for the close icon glyph set below.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		listItems = new ArrayList<String>();
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclpartcomponent, R.string.partcomponent)));
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclcomments, R.string.comments)));
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclattachments, R.string.attachments)));
		// May be null here; the menu actions below skip a null component, while the save button
		// passes it on as is.
		partComponent = PartRelatedPartComponentDetails.getInstance().getPartComponent();
		partRltdPartKitSummaryAdapter = new PartRltdPartKitSummaryAdapter(getActivity(), listItems);
		list_partcomponent.setAdapter(partRltdPartKitSummaryAdapter);

		list_partcomponent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(position);
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PartActionHandler.getInstance().savePartComponent(partComponent, getActivity());
			}
		});

		// The back key finishes the activity instead of popping a fragment.
		addBackKeyListener(view);

		// Turns the host activity's static icon into a close button that finishes the activity.
		PartRltdPartComponentNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources()
				.getString(R.string.PARTS_CATALOG_ICON_CLOSE));
		PartRltdPartComponentNewActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartComponentNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	/**
	 * Handle Partcomponent section on item click.
	 * 
	 * @param position
	 *            current position of list item
	 */
	private void onListItemClick(int position) {
		// Positions outside 0 to 2 open nothing.
		switch (position) {
		case 0:
			moveToSelectedFragment(new PartRltdNewPartComponentFragment());
			break;
		case 1:
			moveToSelectedFragment(new PartRltdNewPartComponentComments());
			break;
		case 2:
			moveToSelectedFragment(new PartRltdNewPartComponentAttachments());

		}
	}

	/**
	 * Move to particular selected fragment
	 * 
	 * @param fragment
	 *            whichever fragment to move
	 */
	private void moveToSelectedFragment(Fragment fragment) {
		NavigationHandler navigationHandler = NavigationHandler.getInstance();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Replaces the contents of partcomponent_container through NavigationHandler, using this
		// fragment's own FragmentManager.
		navigationHandler.navigateToFragment(R.id.partcomponent_container, getFragmentManager(), fragmentTransaction, fragment);

	}

	/**
	 * Handle back navigation to previous activity
	 * 
	 * @param view
	 */
	public void addBackKeyListener(View view) {
		// The view must be focusable in touch mode and hold focus, or it would not receive the
		// back key event.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP means one press finishes the activity once, not on both
				// down and up.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					getActivity().finish();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of super is ignored. This returns true for the save, delete and copy ids even
		// when the component is null, and false for other ids so that other handlers can take
		// them.
		super.onOptionsItemSelected(item);
		boolean retVal = true;
		if (item.getItemId() == R.id.save) {
			if (partComponent != null)
				PartActionHandler.getInstance().savePartComponent(partComponent, getActivity());
		} else if (item.getItemId() == R.id.delete) {
			if (partComponent != null)
				PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()), getActivity(), "/partComponent/delete");
		} else if (item.getItemId() == R.id.copy) {
			if (partComponent != null)
				PartActionHandler.getInstance().openPartComponentCopyMode(getActivity(), partComponent);
		} else {
			retVal = false;
		}
		return retVal;
	}
}
