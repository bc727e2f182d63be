/*
 * Shows a summary screen for a new service plan as an expandable list with three groups, PLAN,
 * CUSTOMER and COVERAGE, where only PLAN has child rows. Tapping a child row, or the CUSTOMER or
 * COVERAGE group, swaps in the matching editing fragment through NavigationHandler, using the
 * container ID from ServicePlanSpecs. onCreateView builds the list data, then the adapter, wires
 * the listeners, and reconfigures the action bar views held as static fields on
 * ServicePlanNewActivity so that the close icon and the back key finish the activity. While its
 * view exists, the live fragment is published through a static instance field, and
 * handleProductDetails shows the first server message in a dialog when a request fails.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.common.Meta;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanExpandableListAdapter;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.widget.TextProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewServicePlanSummeryFragment extends Fragment {
	ServicePlanExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	TextView textIconBesideStatus;
	TextView statusTextView;
	
	/**
	 * These values must match the order of the PLAN child list built in prepareListData; for
	 * example, 2 is "PLAN INFORMATION" and 5 is "COMENTS". Reordering either side without the
	 * other sends a tap to the wrong screen.
	 */
	final int CHILD_POSITION_PRODUCT_INFORMATION = 0;
	final int CHILD_POSITION_REGISTRATION_INFORMATION = 1;
	final int CHILD_POSITION_PLAN = 2;
	final int CHILD_POSITION_ADDITIONAL_INFORMATION = 3;
	final int CHILD_POSITION_PURCHASE_LOCATION_CONTACT = 4;
	final int CHILD_POSITION_COMMENTS = 5;
	final int CHILD_POSITION_ATTACHMENTS = 6;
	
	/**
	 * These values must match the order of listDataHeader: 0 is PLAN, 1 is CUSTOMER and 2 is
	 * COVERAGE.
	 */
	final int PARENT_POSITION_PLAN_INFO = 0;
	final int PARENT_POSITION_CUSTOMER_INFO = 1;
	final int PARENT_POSITION_COVERAGE_INFO = 2;
	/**
	 * Holds the fragment whose view currently exists, so that other code can reach it through
	 * getInstance. It is null before the first onCreateView and after that fragment's
	 * onDestroyView.
	 */
	static public NewServicePlanSummeryFragment instance = null;
	@Override
	public void onDestroyView() {
		// The identity check stops an older fragment that is being torn down from clearing the
		// reference after a newer fragment has already replaced it in onCreateView.
		if (instance == this) {
			instance = null;
		}
		super.onDestroyView();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_expandable_list_sp_edit_summery, container, false);	
		instance = this;
		// The font loaded from assets is applied to the status icon so that its text renders as a
		// glyph in that font.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		textIconBesideStatus = (TextView) rootView.findViewById(R.id.img_circle_beside_status);
		textIconBesideStatus.setTypeface(typeFace);
		expListView = (ExpandableListView)(rootView.findViewById(R.id.lvExp));
		
		TextProgressBar text_progress_bar = (TextProgressBar) rootView.findViewById(R.id.text_progresssbar);
		// The progress bar is set to a fixed 50 and labelled "50%"; the shown code does not
		// compute it from the plan's state.
		text_progress_bar.setText("50%");
		text_progress_bar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarlargepercentage));
		text_progress_bar.setProgress(50);
		
		statusTextView = (TextView) rootView.findViewById(R.id.text_status_sp_as_name);
		// This runs every time the view is created, so the shared action bar views are reset even
		// when another fragment changed them earlier.
		checkModeAndDisplay();
		
		// preparing list data
		prepareListData();		
		// prepareListData must run first, because the adapter receives the header list and the
		// child map and both are null until then.
		listAdapter = new ServicePlanExpandableListAdapter(getActivity(), listDataHeader, listDataChild);		
		// setting list adapter
		expListView.setAdapter(listAdapter);		
		// Listview Group click listener
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {			
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves the default handling in place, so the PLAN group still
				// expands and collapses on a tap.
				goToParentFragments(groupPosition); // goes to child
											// through parent
				return false;
			}
		});		
		
		// Listview on child click listener
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {				
				// Only childPosition is passed on, because only the PLAN group has children, so
				// the child index alone identifies the screen. The value 0 always opens product
				// information.
				goToChildFragments(childPosition); // goes to child through child
				return false;
			}
		});	
		
		setHasOptionsMenu(true);
		addBackKeyListener(rootView);
		
		return rootView;
	}
	
	public static NewServicePlanSummeryFragment getInstance(){
		return instance;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering on every resume makes NavigationHandler treat this fragment as the current
		// one again after returning from another screen.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	private void checkModeAndDisplay() {
		// Hides the activity's parent navigation spinner, which the step fragments show. This
		// writes to static views on ServicePlanNewActivity, so that activity must have created
		// them before this fragment's view is built.
		ServicePlanNewActivity.layout_spinner.setVisibility(View.GONE);
		ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_BESIDE_TITLE_CROSS2);
		ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cross icon closes the whole activity rather than popping one fragment off
				// the back stack.
				getActivity().finish();
			}
		});
		// Setting a listener that does nothing replaces the title listener installed by step
		// fragments, which opens the activity's drop-down, so a title tap has no effect on this
		// screen.
		ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	private void goToParentFragments(int groupPosition){
		Bundle bundle = new Bundle();
		switch (groupPosition) {
			// Tapping PLAN only toggles its expansion, because its screens are reached through its
			// children.
			case PARENT_POSITION_PLAN_INFO:
				break;
			case PARENT_POSITION_CUSTOMER_INFO:
				ServicePlanNewCustomerInfoFragment custInfo = new ServicePlanNewCustomerInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),getFragmentManager().beginTransaction(), custInfo);			
				break;
			case PARENT_POSITION_COVERAGE_INFO:
				ServicePlanNewCoverageInfoFragment coverageInfo = new ServicePlanNewCoverageInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),getFragmentManager().beginTransaction(), coverageInfo);			
				break;
			default:
				break;
		}
	}
	
	private void getProductDetails(String registrationID){
	}
	
	public void handleProductDetails(boolean mSuccess, String jsonString) {
		try {
			if (mSuccess) {
				JSONArray jsonArray = new JSONArray(jsonString);
				String response = jsonArray.getJSONObject(0).toString();
				
			} else {
				Meta meta = null;
				try {
					// On failure the body is parsed with Gson as a Meta object. Malformed JSON
					// raises JsonSyntaxException, which is caught just below, so no dialog appears
					// in that case.
					meta = new Gson().fromJson(jsonString, Meta.class);
					if (meta != null) {
						if (meta.getAppMessages().size() > 0) {
							// Only the first app message's short description is shown, in a dialog
							// attached to the activity held by ServicePlanSpecs, with info and OK
							// strings from resources.
							CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, null,
									ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_INFO),
									meta.getAppMessages().get(0).getShortDesc(),
									ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_OK));

						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			// A JSONException can only come from parsing the success body as a JSON array.
			e.printStackTrace();
		}
	}

	
	private void goToChildFragments(int childPosition){
		ServicePlanNewProductInfoFragment spproductInfo;
		// Any child index outside 0 to 6 falls through to the default case and does nothing.
		switch (childPosition) {
			case CHILD_POSITION_PRODUCT_INFORMATION:
				spproductInfo = new ServicePlanNewProductInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),getFragmentManager().beginTransaction(), spproductInfo);
				break;
			case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
				ServicePlanNewPurchaseLocContactInfoFragment purchaseLoc_info = new ServicePlanNewPurchaseLocContactInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), purchaseLoc_info);
				break;
			case CHILD_POSITION_REGISTRATION_INFORMATION:
				ServicePlanNewRegistrationInfoFragment spregistrationInfo = new ServicePlanNewRegistrationInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), spregistrationInfo);
				break;
			case CHILD_POSITION_ADDITIONAL_INFORMATION:
				ServicePlanNewAdditionalInfoFragment spAditionalInfo = new ServicePlanNewAdditionalInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), spAditionalInfo);
				break;
			case CHILD_POSITION_ATTACHMENTS:
				ServicePlanNewAttachmentsInfoFragment spattachmentsInfo = new ServicePlanNewAttachmentsInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), spattachmentsInfo);
				break;
			case CHILD_POSITION_COMMENTS:
				ServicePlanNewCommentsInfoFragment spCommentsInfo = new ServicePlanNewCommentsInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), spCommentsInfo);
				break;
			case CHILD_POSITION_PLAN:
				ServicePlanNewPlanFragment spPlanInfo = new ServicePlanNewPlanFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), spPlanInfo);
				break;
			default:
				break;
		}
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the service-plan menu items. This is called because setHasOptionsMenu(true) is set
		// in onCreateView.
		inflater.inflate(R.menu.serviceplan_new_menu, menu);
	}
	


private void prepareListData() {
	// Both collections are rebuilt from scratch on every call, so recreating the view never
	// duplicates entries.
	listDataHeader = new ArrayList<String>();
	listDataChild = new HashMap<String, List<String>>();
	// Adding header data
	listDataHeader.add("PLAN");
	listDataHeader.add("CUSTOMER");
	listDataHeader.add("COVERAGE");
	// Adding child data
	List<String> PLAN = new ArrayList<String>();
	PLAN.add("PRODUCT INFORMATION");
	PLAN.add("REGISTRATION INFORMATION");
	PLAN.add("PLAN INFORMATION");
	PLAN.add("ADDITIONAL INFORMATION");
	PLAN.add("PURCHASE LOCATION CONTACT");
	PLAN.add("COMENTS");
	PLAN.add("ATTACHMENTS");
	
	// CUSTOMER and COVERAGE get empty child lists, so their groups show no rows and a tap on
	// either navigates through goToParentFragments instead.
	List<String> CUSTOMER = new ArrayList<String>();
	
	List<String> COVERAGE = new ArrayList<String>();
	
	// The child map is keyed by the header strings themselves, so the adapter finds a group's
	// children by its title text.
	listDataChild.put(listDataHeader.get(0), PLAN);
	listDataChild.put(listDataHeader.get(1), CUSTOMER);
	listDataChild.put(listDataHeader.get(2), COVERAGE);

}
	/*
	 * Adding back key press listener to the fragment
	 */
	public void addBackKeyListener(View rootView) {
		// The root view has to be focusable and hold focus, or it would not receive key events and
		// the listener would never run.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Only the key-up event finishes the activity and is consumed. The key-down
					// event returns false, so the back press acts once rather than twice.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						getActivity().finish();
						return true;
					}
				}
				
				return false;
			}
		});
	}
}
