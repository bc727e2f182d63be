/*
 * Shows the components related to the part handed to the host activity, and opens the details of a
 * tapped component. onCreateView parses the "partObj" intent extra into a Part, builds a
 * GetListView from the part code and a JSON asset, and attaches its list view. A tap resolves the
 * row's "master_Id" attribute, posts it to "/partComponent/retrieve", and on success starts
 * PartRltdPartComponentActivity with the first returned item serialized as JSON. The header arrows
 * and the action bar icon hand navigation to PartInfoSummaryFragment, and the serialId field
 * carries the id from lookup through the response to the activity extras.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.PartRltdPartComponentActivity;
import com.selvimex.partinformation.asynctask.GetPartSerialInfoAsyncPost;
import com.selvimex.partinformation.common.GetListView;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Related Part Component Details
 * 
 */
public class PartRltdPartComponentFragment extends Fragment {

	/**
	 * Set only when the part has a code; item clicks read rows back through its getHomeLists,
	 * indexed by the tapped position.
	 */
	private GetListView getPartView;
	private LinearLayout ll_header, partcomponeListLayout;
	private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5, prodInfoHeaderTxt, leftArrow, rightArrow;
	/**
	 * Asset whose loaded content is passed to GetListView as its configuration argument.
	 */
	public final String RELATED_PART_COMPONENT_JSON = "relatedpartcomponent.json";
	/**
	 * Written by getSerialId and by the response callback, then read by moveToSerialInfoFragment
	 * when building the extras.
	 */
	String serialId;
	Part part;
	Typeface typeFace;

	public PartRltdPartComponentFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_part_rltd_part_component, container, false);

		// Loaded before setUpSectionHeader, which applies it to the arrows and dots; in the other
		// order those views would get a null typeface.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// Must run before setUpSectionHeader, because the header is added to ll_header, which is
		// null until this call.
		intializeViews(view);
		setUpSectionHeader();
		try {
			// Without the "partObj" extra no list is built, but the back icon and drawer below are
			// still set up.
			if (getActivity().getIntent().getStringExtra("partObj") != null) {
				JSONObject mainObj = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
				// A missing "part" key makes getJSONObject throw rather than return null, so that
				// case ends in the catch below with no list shown.
				if (mainObj != null && mainObj.getJSONObject("part") != null) {
					part = new Gson().fromJson(mainObj.getJSONObject("part").toString(), Part.class);
					if (part != null && part.getCode() != null) {
						// getAttributes reads part.getCode, so this needs part set first, which
						// the check above ensures; for a part code "ABC" the query gets one
						// attribute, part_code=ABC.
						getPartView = new GetListView(getActivity(), "Related_PartComponent", "partsinfo.db", getAttributes(), CommonUtilities.getInstance()
								.getJsonFromLoaddedAssets(getActivity(), RELATED_PART_COMPONENT_JSON));
						partcomponeListLayout.addView(getPartView.getPartListView());
						getPartView.getPartListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
								// The row index is turned into that row's master id; a null id is
								// still sent as the request id.
								getPartComponentDetails(getSerialId(position));

							}
						});
					}
				}
			}
		} catch (Exception e) {
			// Any parse or list setup failure is only logged, and the fragment still returns its
			// view without a list.
			e.printStackTrace();
		}
		// Reuses the host activity's static icon as a left arrow that replaces container_frame
		// with a new PartInfoSummaryFragment.
		PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources()
				.getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartInformationActivity.txtcrossimg.setTypeface(typeFace);
		PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationHandler navigationHandler = NavigationHandler.getInstance();
				FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
				navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());
			}
		});

		// The drawer is enabled only when the activity instance has one.
		if (PartInformationActivity.getInstance().mzNavigationdrawer != null)
			PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
		return view;
	}

	/**
	 * Initializing the LayoutView
	 * 
	 * @param view
	 */
	private void intializeViews(View view) {
		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
		partcomponeListLayout = (LinearLayout) view.findViewById(R.id.partcomponeListLayout);
	}

	/**
	 * Builds the search attributes (part code) for the list query
	 * 
	 * @return
	 */
	private List<SearchRequestAttribute> getAttributes() {
		List<SearchRequestAttribute> attributes;
		SearchRequestAttribute attrObj;
		attributes = new ArrayList<SearchRequestAttribute>();
		attrObj = new SearchRequestAttribute();
		attrObj.setName("part_code");
		attrObj.setValue(part.getCode());
		attributes.add(attrObj);
		return attributes;
	}

	/**
	 * Setup the Section Header
	 */
	private void setUpSectionHeader() {
		View section_header_view;
		// Inflated without a parent and attached to ll_header at the end of this method.
		section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "PRTRLTDCMPNT" names this section for PartInfoSummaryFragment's previous/next
				// paging; the tap needs its static instance to be non-null.
				PartInfoSummaryFragment.instance.moveToPrevFragment("PRTRLTDCMPNT");
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PartInfoSummaryFragment.instance.moveToNextFragment("PRTRLTDCMPNT");
			}
		});
		circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_section_header);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclpartcomponent, R.string.partcomponent));
		ll_header.addView(section_header_view);
	}

	/**
	 * Get the Serial Id to fetch the component details
	 * 
	 */
	private String getSerialId(int position) {
		// Scans the tapped row's attributes and keeps the first "master_Id" match, compared
		// ignoring case, that has a non-null value. For example, [master_Id=null, MASTER_ID=42]
		// yields "42", and no match yields null.
		Attributes[] attributes = getPartView.getHomeLists().get(position).getAttributes();
		// Reset so that a previous row's id does not carry over when this row has no match.
		serialId = null;
		for (int j = 0; j < attributes.length; j++) {
			if (attributes[j].getName().equalsIgnoreCase("master_Id")) {
				if (attributes[j].getValue() != null) {
					serialId = attributes[j].getValue();
					break;
				}
			}
		}
		// The result also stays in the serialId field. When a response arrives, the field is set
		// back to that request's id before moveToSerialInfoFragment reads it.
		return serialId;
	}

	/**
	 * Get the Part Component Details by SerialId by calling GetPartSerialInfoAsyncPost.
	 * 
	 */
	private void getPartComponentDetails(final String serialId) {
		// Only completion is handled; the start and progress callbacks do nothing.
		AsyncTaskListener serialInfoListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					// Continues only for status "SUCCESS" in any letter case with non-null items;
					// other responses end without any message.
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							try {
								// Only the first item is used; an empty item list makes get(0)
								// throw, which the catch logs.
								String serialInfoObj = gson.toJson(mizeResponse.getItems().get(0));
								// The parameter shadows the field, hence the explicit outer this
								// to write the field.
								PartRltdPartComponentFragment.this.serialId = serialId;
								moveToSerialInfoFragment(serialInfoObj);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};

		// The "id" and "serviceURL" keys are read by GetPartSerialInfoAsyncPost to form the
		// request.
		Bundle requestBundle = new Bundle();
		requestBundle.putString("id", serialId);
		requestBundle.putString("serviceURL", "/partComponent/retrieve");

		// When offline, no request is sent and an info dialog with the network message is shown
		// instead.
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity()))
			new GetPartSerialInfoAsyncPost(getActivity(), requestBundle, serialInfoListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		else
			CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().getActivityInstance(), null,
					PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.INFO),
					PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
					PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.OK));
	}

	/**
	 * Opens PartRltdPartComponentActivity with the retrieved component JSON and its id
	 * 
	 * @param serialInfoObj
	 */
	private void moveToSerialInfoFragment(String serialInfoObj) {
		// A null JSON string opens nothing.
		if (serialInfoObj != null) {
			try {
				Intent componentIntent = new Intent(getActivity(), PartRltdPartComponentActivity.class);
				Bundle bundle = new Bundle();
				// The receiving activity reads the component under "partcomponentobj" and its id
				// under "componentid".
				bundle.putString("partcomponentobj", serialInfoObj);
				// This is the field, set to the id of the request whose response is being shown.
				bundle.putString("componentid", serialId);
				componentIntent.putExtras(bundle);
				getActivity().startActivity(componentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
