/*
 * Shows and edits the "other charges" of the first service request of the shared service entity,
 * as a list with a totals footer, and sets up the host activity's action bar for that screen.
 * onCreateView reads the entity from SupportProductDetails, finds the views, builds the section
 * header and the footer, then attaches the list adapter and runs the status and category rules
 * that hide rows and buttons. Tapping a row or the action bar's plus button opens
 * SupportNewOtherDetailsFragment. A long press can offer a delete menu which, once confirmed,
 * removes the charge and asks the server to recalculate the totals. The recalculated entity is
 * read back from SupportProductDetails and redrawn in the footer. The static views of
 * SupportCopyActivity or SupportNewActivity are chosen by SupportConstants.IS_IN_COPY_MODE.
 */
package com.selvimex.support.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportNewOthersAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

/**
 * View fields are assigned in onCreateView, through initializeViews for the fragment layout and
 * addFooterToList for the separately inflated footer, so they are null before onCreateView runs.
 */
public class SupportNewOtherFragment extends Fragment {

	private TextView headerTitle;
	private LinearLayout ll_otherlist;
	/**
	 * Maps the server field key "serviceRequests_otherCharges" to the footer TextView that shows
	 * its error; it is handed to SupportActionHandler in onCreateView, before onResume calls
	 * displayServerSideValidations.
	 */
	private HashMap<String, TextView> validateMap;

	ListView listViewOthersResults;
	SupportNewOthersAdapter supportNewOthersAdapter;
	/**
	 * Header for the "expenses"/"other" section: gives the title, screen number and the left and
	 * right screen codes used by the arrow icons.
	 */
	private SupportSummaryDomain sectionHeader;
	/**
	 * Header for "expenses" alone: its summary items, when present, fill the section spinner and
	 * supply the action bar title.
	 */
	private SupportSummaryDomain actionBarInfo;
	private ActionBarSpinner tv_spinner;

	private ServiceEntity serviceEntity;

	TextView tv_more;
	TextView tv_more_detail;
	TextView tv_other_totalamount;
	TextView tv_totalamount_text;
	TextView tv_travel_charge_txt;
	TextView tv_travel_charge_value;
	TextView tv_allowance_txt;
	TextView tv_allowance_value;
	TextView tv_less_txt;
	TextView toalOtherAmtValidation;
	TextView txtothertotalrefresh;
	TextView tv_requester_extension_extn06Decimal_value;
	
	
	
	private LinearLayout ll_other_details;
	private LinearLayout ll_travel_charges;
	private LinearLayout ll_allowance;
	private LinearLayout ll_more;
	private LinearLayout ll_other_footer;
	private LinearLayout ll_requester_extension_extn06Decimal;
	
	private LinearLayout ll_other_exclude_header;
	
	TextView tv_cc_home_section_name,leftArrowIcon, rightArrowIcon;
	private SupportHelper supportHelper;
	/**
	 * Read once in onCreateView; it changes the plus icon, which statuses allow the delete menu,
	 * and which statuses hide the plus button in edit mode.
	 */
	boolean isTRIMBLE_Client = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.support_new_other, container,
				false);

		// Must run first, because the arrow listeners and setUpSectionHeader below use the views
		// it looks up.
		initializeViews(rootView);
		
		validateMap = new HashMap<String, TextView>();
		
		// The entity comes from a shared singleton and may be null; most reads below check it
		// before use.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		
		sectionHeader = supportHelper.getSectionHeaderObject("expenses", "other");
		actionBarInfo = supportHelper.getSectionHeaderObject("expenses", null);

		// Needed for onOptionsItemSelected to receive the save, submit, copy and delete items.
		setHasOptionsMenu(true);
		// Reads actionBarInfo and sectionHeader, so it has to follow the two header lookups above.
		setUpActionBar();
		setUpSectionHeader(rootView);
		
		leftArrowIcon.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// The arrows navigate only while the section header navigation feature is on;
				// otherwise a tap does nothing.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
			}
		});
		
		rightArrowIcon.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
			}
		});
		
		/**
		 * Add footer to list view
		 * */
		addFooterToList();

		/*Setting list view adapter for "others" list view*/
		if (serviceEntity != null
				&& serviceEntity.getServiceRequests() != null
				&& serviceEntity.getServiceRequests().size() > 0
				&& serviceEntity.getServiceRequests().get(0) != null
				&& serviceEntity.getServiceRequests().get(0).getOtherCharges() != null) {
			// Set only after addFooterToList has added the footer, since older Android versions
			// reject addFooterView once a ListView has an adapter; with no other-charges list, no
			// adapter is set at all.
			supportNewOthersAdapter = new SupportNewOthersAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					serviceEntity.getServiceRequests().get(0).getOtherCharges(),
					SupportSpecs.getInstance().typeFace);
			listViewOthersResults.setAdapter(supportNewOthersAdapter);
		}
				
		listViewOthersResults.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle = new Bundle();
				// The row position travels as a string, for example the third row gives "2".
				bundle.putString("SELECTED_POSITION", position + "");

				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(), SupportSpecs
								.getInstance().getActivityInstance()
								.getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance()
								.getFragmentManager().beginTransaction(),
						new SupportNewOtherDetailsFragment(), bundle);
			}
		});
		
		// Server-side errors for the other-charges field are shown in the footer's validation
		// TextView.
		validateMap.put("serviceRequests_otherCharges", toalOtherAmtValidation);
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
		// Runs after addFooterToList because it writes into footer views that only exist once the
		// footer is inflated.
		setFooterData();
		applyLocalization();
		// Must follow setUpActionBar, which shows the plus button that checkForEditMode may hide
		// again.
		checkForEditMode(rootView);
		
		listViewOthersResults.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With the client flag, the delete menu is registered only for Draft or Additional
				// Info Required; any other status unregisters it and returns true, consuming the
				// press so no menu opens. A null status does neither and returns false.
				if(isTRIMBLE_Client){
					if(serviceEntity != null && serviceEntity.getEntityStatus()!=null){
						if(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")){
							registerForContextMenu(listViewOthersResults);
						}else{
							unregisterForContextMenu(listViewOthersResults);
							return true;
						}
					}
				}else
					registerForContextMenu(listViewOthersResults);
				return false;
			}
		});
		
		// Runs last so its hiding rules win over the footer defaults, such as the admin-only row
		// made visible in addFooterToList.
		displayFieldsBasedOnFeaturesAndConditions();
		return rootView;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// The row position becomes the menu item ID; the single item is later recognised by its
		// title, not by this ID.
		int position = info.position;
		menu.add(0, position, 0,
				getString(R.string.SUPPORT_CONTEXT_DELETE));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		// Any selected item whose title equals the delete label triggers the confirmation, using
		// the adapter position kept in the menu info.
		if (item.getTitle().equals(
				getString(R.string.SUPPORT_CONTEXT_DELETE))) {
			displayPartsDeleteConfirmationMessage(info.position);
		}
		return false;
	}
	
	/**
	 * The position is captured as final for the OK callback; nothing is removed unless OK is
	 * pressed, and cancel only closes the dialog.
	 */
	public void displayPartsDeleteConfirmationMessage(final int tempPosition) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				SupportSpecs.getInstance().getActivityInstance());
		alertDialog.setTitle(getString(R.string.MSG_INFO));
		alertDialog
				.setMessage(getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
		alertDialog.setPositiveButton(getString(R.string.MSG_OK),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteOtherAmount(tempPosition);
					}
				});

		alertDialog.setNegativeButton(
				getString(R.string.SUPPORT_CANCEL),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}
	
	
	public void deleteOtherAmount(int tempPosition) {

		// Deletes only when the position lies inside the list, for example a list of 3 accepts
		// positions 0 to 2; any other position leaves everything untouched.
		if (serviceEntity != null
				&& serviceEntity.getServiceRequests() != null
				&& serviceEntity.getServiceRequests().size() > 0
				&& serviceEntity.getServiceRequests().get(0) != null
				&& serviceEntity.getServiceRequests().get(0).getOtherCharges() != null
				&& serviceEntity.getServiceRequests().get(0).getOtherCharges()
						.size() > 0
				&& serviceEntity.getServiceRequests().get(0).getOtherCharges()
						.size() > tempPosition) {

			serviceEntity.getServiceRequests().get(0).getOtherCharges()
					.remove(tempPosition);
			
			if(serviceEntity.getServiceRequests().get(0).getOtherCharges().size() == 0)
				serviceEntity.getServiceRequests().get(0).getOtherCharges().clear();

			supportNewOthersAdapter.notifyDataSetChanged();
			// The adapter is handed the updated list and refreshed, so the removed row disappears
			// at once.
			supportNewOthersAdapter.updateAndNotify(serviceEntity
					.getServiceRequests().get(0).getOtherCharges());

			// The footer total comes from the entity's otherAmount, which is not computed locally,
			// so the server is asked to recalculate after a removal.
			othersRefreshCalculateAmounts();
		}
	}
	
	
	/**
	 * Only in edit or submit mode: with the client flag, every status other than Draft or
	 * Additional Info Required hides the plus button; without it, only Resolved or Pending do.
	 */
	private void checkForEditMode(View view){
		if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION){
			if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
				if(isTRIMBLE_Client){
					/*DRAFT
					ADDITIONAL INFO REQUIRED*/
					if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")){
						handleFieldsBasedOnStatus(view);
					}
				}else{
					if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")){
						handleFieldsBasedOnStatus(view);
					}
				}
			}
		}
	}
	
	private void handleFieldsBasedOnStatus(View view){
		
		// The plus button lives on whichever activity hosts the fragment, picked by the copy mode
		// flag.
		if(SupportConstants.IS_IN_COPY_MODE)
			SupportCopyActivity.newoperation.setVisibility(View.GONE);
		else
			SupportNewActivity.newoperation.setVisibility(View.GONE);
	}
	
	
	/**
	 * Each extension value is shown after " : ", for example 12.5 appears as " : 12.5"; a null
	 * value leaves the view's text as it is, while a missing total is shown as "0.00".
	 */
	private void setFooterData(){
		
		if(serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getExtension() != null){
			
			if(serviceEntity.getRequester().getExtension().getExtn05Decimal() != null)
				tv_travel_charge_value.setText(" : "+serviceEntity.getRequester().getExtension().getExtn05Decimal());

			if(serviceEntity.getRequester().getExtension().getExtn06Decimal() != null)
				tv_requester_extension_extn06Decimal_value.setText(" : "+serviceEntity.getRequester().getExtension().getExtn06Decimal());

			if(serviceEntity.getRequester().getExtension().getExtn07Decimal() != null)
				tv_allowance_value.setText(" : "+serviceEntity.getRequester().getExtension().getExtn07Decimal());
		}
		
		if(serviceEntity != null && serviceEntity.getOtherAmount() != null && serviceEntity.getOtherAmount().getTotalAmount() != null){
			tv_other_totalamount.setText(serviceEntity.getOtherAmount().getTotalAmount().toString());
		} else {
			tv_other_totalamount.setText("0.00");
		}
	}
	
	private void applyLocalization() {
		// Each label is resolved from a localized label key, with a default string resource as the
		// second argument.
		tv_more.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MORE,
				R.string.SUPPORT_OTHER_DETAIL_MORE));
		
		tv_more_detail.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MOREDETAIL,
				R.string.SUPPORT_OTHER_DETAIL_MOREDETAIL));
		
		tv_totalamount_text.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTALAMOUNT,
				R.string.SUPPORT_OTHER_DETAIL_TOTALAMOUNT));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Hides the shared plus button set up for this screen, so it does not stay visible for the
		// fragment that replaces this one.
		if(SupportConstants.IS_IN_COPY_MODE)
			SupportCopyActivity.newoperation.setVisibility(View.GONE);
		else
			SupportNewActivity.newoperation.setVisibility(View.GONE);
	}
	
	
	/**
	 * Only views of the fragment's own layout are found here; the footer views are looked up in
	 * addFooterToList.
	 */
	private void initializeViews(View view) {

		leftArrowIcon = (TextView) view.findViewById(R.id.su_new_other_leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		rightArrowIcon = (TextView) view.findViewById(R.id.su_new_other_rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
		
		headerTitle = (TextView) view.findViewById(R.id.otherInfoHeader);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		
		listViewOthersResults = (ListView) view.findViewById(R.id.listViewOthers);
		ll_otherlist = (LinearLayout) view.findViewById(R.id.ll_otherlist);
		ll_other_exclude_header = (LinearLayout) view.findViewById(R.id.ll_other_exclude_header);		
	}
	
	private void setUpActionBar() {

		/* Action bar title setup */
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			String actionBarTitle;
			
			// The action bar title comes from actionBarInfo when it has summary items, otherwise
			// from this section's own header.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size()>0)
				actionBarTitle = LocalizationHelper
						.getInstance()
						.getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			else
				actionBarTitle = LocalizationHelper
						.getInstance()
						.getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			
			if(SupportConstants.IS_IN_COPY_MODE){
				
				SupportCopyActivity.setActionBarTitle(actionBarTitle);
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
	
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				
				SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
		
					public void onClick(View v) {
						
						// Back returns to the "summery" screen code rather than to the previous
						// fragment.
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						
						// Tapping the title opens the activity's spinner, the same as tapping the
						// spinner itself.
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
				
				SupportCopyActivity.newoperation.setVisibility(View.VISIBLE);
	
				if(isTRIMBLE_Client)
					SupportCopyActivity.newoperation.setText(R.string.icon_plus_circle2);
				else
					SupportCopyActivity.newoperation.setText(R.string.SUPPORT_ICON_PLUS3);
				
				SupportCopyActivity.newoperation.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						
						// In copy mode the details fragment is opened without a bundle, unlike the
						// "add" action passed in the other branch.
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								SupportNewOtherFragment.this.getFragmentManager(),
								SupportNewOtherFragment.this.getFragmentManager().beginTransaction(),
								new SupportNewOtherDetailsFragment());
						
						// The plus button is hidden as soon as the details screen is opened.
						SupportCopyActivity.newoperation.setVisibility(View.GONE);
					}
				});
			}
			else{
	
				SupportNewActivity.setActionBarTitle(actionBarTitle);
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
	
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				
				SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
		
					public void onClick(View v) {
						
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				
				SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});

				SupportNewActivity.newoperation.setVisibility(View.VISIBLE);
	
				if(isTRIMBLE_Client)
					SupportNewActivity.newoperation.setText(R.string.icon_plus_circle2);
				else
					SupportNewActivity.newoperation.setText(R.string.SUPPORT_ICON_PLUS3);
				
				SupportNewActivity.newoperation.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						
						Bundle bundle = new Bundle();
				        // The "add" action is passed to the details fragment, while a row tap
				        // passes SELECTED_POSITION instead.
				        bundle.putString("action", "add");
				        
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								SupportNewOtherFragment.this.getFragmentManager(),
								SupportNewOtherFragment.this.getFragmentManager().beginTransaction(),
								new SupportNewOtherDetailsFragment(), bundle);
						
						SupportNewActivity.newoperation.setVisibility(View.GONE);
					}
				});
			}
		} else {
			// Without the section header flag, the bar's back mark returns to the sections, as on the Parts page.
			TextView backArrowIcon = SupportConstants.IS_IN_COPY_MODE ? SupportCopyActivity.backArrowIcon : SupportNewActivity.backArrowIcon;
			backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
			backArrowIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SupportActionHandler.getInstance().goToFragment("summery", false);
				}
			});
		}
	}
	
	private void setUpSectionHeader(View view){
		
		// The header is filled only while the section header navigation feature is on.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			
			headerTitle.setText(LocalizationHelper
					.getInstance()
					.getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));

			// Shows the section's screen number next to the title.
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
				
			// A spinner of sibling sections appears only when the expenses header has summary
			// items; otherwise it is hidden and the header title loses its compound drawables.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size()>0){
				
				tv_spinner.setVisibility(View.VISIBLE);
				
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				
				tv_spinner.setAdapter(adapterSpinner);
				
				headerTitle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
	
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						
						// The position indexes the same summary list that fills the spinner
						// adapter, and its code names the screen to open.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
					}
	
					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
				
			}else{
				tv_spinner.setVisibility(View.GONE);
				
				headerTitle.setCompoundDrawables(null, null, null, null);
			}
		}
	}
	
	private void assignValuesToGlobalReference() {
	}
	
	
	/**
	 * Add footer to list view
	 * */
	private void addFooterToList() {

		// The footer is inflated with no parent, so it can be attached either as a list footer or
		// straight into ll_other_exclude_header.
		LayoutInflater inflater = (LayoutInflater) SupportSpecs.getInstance()
				.getActivityInstance().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View footerListView = inflater.inflate(R.layout.supportnew_others_footer_layout, null, false);

		// With the footer-without-list feature on, the footer joins the list only when there is at
		// least one charge, after removing any footer found by id in ll_other_exclude_header; with
		// no charges it is added to that layout so it still shows. Without the feature it is
		// always a list footer.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OTHER_FOOTER_WITHOUT_LIST_VIEW")){
			if(serviceEntity != null
					&& serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0
					&& serviceEntity.getServiceRequests().get(0) != null
					&& serviceEntity.getServiceRequests().get(0).getOtherCharges() != null
					&& serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0){
				
				if(ll_other_exclude_header.getRootView().findViewById(R.id.ll_other_footer) != null)
					ll_other_exclude_header.removeView(ll_other_exclude_header.getRootView().findViewById(R.id.ll_other_footer));
				
				listViewOthersResults.addFooterView(footerListView);
			}else
				ll_other_exclude_header.addView(footerListView);
		}else{
			listViewOthersResults.addFooterView(footerListView);
		}

		// The footer views are looked up in the inflated footer itself, so they are found wherever
		// it was attached.
		tv_more = (TextView) footerListView.findViewById(R.id.tv_more);
		tv_more_detail = (TextView) footerListView.findViewById(R.id.tv_more_detail);
		tv_other_totalamount = (TextView) footerListView.findViewById(R.id.tv_other_totalamount);
		tv_totalamount_text = (TextView) footerListView.findViewById(R.id.tv_totalamount_text);
		tv_travel_charge_txt = (TextView) footerListView.findViewById(R.id.tv_travel_charge_txt);
		tv_travel_charge_value = (TextView) footerListView.findViewById(R.id.tv_travel_charge_value);
		tv_allowance_txt = (TextView) footerListView.findViewById(R.id.tv_allowance_txt);
		tv_allowance_value = (TextView) footerListView.findViewById(R.id.tv_allowance_value);
		tv_requester_extension_extn06Decimal_value = (TextView) footerListView.findViewById(R.id.tv_requester_extension_extn06Decimal_value);
		tv_less_txt = (TextView) footerListView.findViewById(R.id.tv_less_txt);
		ll_other_details = (LinearLayout) footerListView.findViewById(R.id.ll_other_details);	
		ll_travel_charges = (LinearLayout) footerListView.findViewById(R.id.ll_travel_charges);	
		ll_allowance = (LinearLayout) footerListView.findViewById(R.id.ll_allowance);	
		ll_more = (LinearLayout) footerListView.findViewById(R.id.ll_more);	
		toalOtherAmtValidation = (TextView) footerListView.findViewById(R.id.toalOtherAmtValidation);
		txtothertotalrefresh = (TextView) footerListView.findViewById(R.id.txtothertotalrefresh);
		txtothertotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);
		ll_other_footer = (LinearLayout) footerListView.findViewById(R.id.ll_other_footer);	
		ll_requester_extension_extn06Decimal = (LinearLayout) footerListView.findViewById(R.id.ll_requester_extension_extn06Decimal);
		
		// extn06Decimal field is shown only to users allowed to see admin level fields
		if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
				"SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null))
			ll_requester_extension_extn06Decimal.setVisibility(View.VISIBLE);
		
		// Setting a listener makes the footer layout clickable, so taps on it are taken by the
		// layout and not passed on.
		ll_other_footer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		if(serviceEntity != null && serviceEntity.getOtherAmount() != null && serviceEntity.getOtherAmount().getTotalAmount() != null){
			tv_other_totalamount.setText(serviceEntity.getOtherAmount().getTotalAmount().toString());
		} else {
			tv_other_totalamount.setText("0.00");
		}
		
		// "More" and "less" swap which of the two footer rows is visible; each hides itself and
		// shows the other.
		tv_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_more.setVisibility(View.GONE);
				ll_other_details.setVisibility(View.VISIBLE);
			}
		});
		
		tv_less_txt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_other_details.setVisibility(View.GONE);
				ll_more.setVisibility(View.VISIBLE);
			}
		});
		
		// The refresh icon asks the server for recalculated amounts, the same call made after a
		// delete.
		txtothertotalrefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				othersRefreshCalculateAmounts();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one on each resume, so NavigationHandler tracks
		// it after returning from another screen.
		NavigationHandler.getInstance().setCurrentFragment(SupportNewOtherFragment.this);

		// Shows the errors kept from an earlier save or submit in the views of validateMap.
		SupportActionHandler.getInstance().displayServerSideValidations();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen is left.
		CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
		assignValuesToGlobalReference();
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only after a save or submit that passed client-side validation; a failed
		// validation, copy, delete and unknown items all return false.
		super.onOptionsItemSelected(item);
		
		if(item.getItemId() == R.id.support_save){
		
			assignValuesToGlobalReference();
			if(SupportActionHandler.getInstance().clientSideValidation()){
				// The refresh flag is set before the save or submit call starts.
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
			}else
				return false;

		}else if(item.getItemId() == R.id.support_submit){
		
			assignValuesToGlobalReference();
			if(SupportActionHandler.getInstance().clientSideValidation()){
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().submitData(serviceEntity);
			}else
				return false;

		}else if(item.getItemId() == R.id.support_copy){
					
			// The entity stored for copying is read fresh from SupportProductDetails, not from
			// this fragment's field.
			SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
			return false;

		}else if(item.getItemId() == R.id.support_delete){
		
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			return false;

		}else{
			return false;
		}
		return true;
	}
	
	
	private void othersRefreshCalculateAmounts(){
		
		// Only completion is handled. A "SUCCESS" status (any letter case) with items stores the
		// items as Gson JSON through SupportActionHandler, then re-reads the entity and redraws
		// the footer. Any other result, including a null response, goes to handleFailureData with
		// its meta or null.
		AsyncTaskListener calculateAmountsListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				
				try {
					
					if(mizeResponse != null 
							&& mizeResponse.getMeta() != null 
							&& mizeResponse.getMeta().getStatus() != null 
							&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

						if(mizeResponse.getItems() != null){
							
							String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
							
							SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);

							// The field is refreshed from SupportProductDetails, so later deletes
							// and saves use the entity as it stands after the recalculation.
							serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
							setFooterData();
						}
					}else{
						SupportActionHandler.getInstance().handleFailureData(mizeResponse != null ? mizeResponse.getMeta() : null);
						
					}
				} catch (Exception e) {
					// Any exception while handling the response is only printed, leaving the
					// footer as it was.
					e.printStackTrace();
				}
			}
		};
		
		assignValuesToGlobalReference();
		// The call runs asynchronously, so the footer changes only when OnTaskCompleted runs.
		supportHelper.doCalculateAmountsServiceCall(calculateAmountsListener);
	}
	
	
	private void displayFieldsBasedOnFeaturesAndConditions(){
		
		// The null check also keeps the string switch below from being given a null category.
		if(serviceEntity != null && serviceEntity.getEntityCategory()!=null){
			/*Entity Category	
	          RMA*/
			switch (serviceEntity.getEntityCategory()) {
	
			/*Hide travel charges, extn06Decimal, allowance and more rows when Category - RMA, subCategory - Service Work Order*/
	    	case "RMA":
	    		if(serviceEntity.getEntitySubCategory() != null){
	    			
	    			// Stays at -1 for any other sub-category, for which no footer rows are hidden.
	    			int subCategoryIndex = -1;
	    			
	    			// The string switch matches exact case, so "ServiceWorkOrder" and "Service
	    			// Work Order" both hide the four rows, but "service work order" does not.
	    			switch (serviceEntity.getEntitySubCategory()) {
					case "ServiceWorkOrder":
						subCategoryIndex = 0;
						break;
					case "Service Work Order":
						subCategoryIndex = 1;
						break;
					}
	    			
	    			switch (subCategoryIndex) {
					case 0:
					case 1:
						ll_travel_charges.setVisibility(View.GONE);
						ll_requester_extension_extn06Decimal.setVisibility(View.GONE);
						ll_allowance.setVisibility(View.GONE);
						ll_more.setVisibility(View.GONE);
						break;
					}
	    		}
	          default:
	        }
			
			// The refresh icon rules below run only when a sub-category is set, and unlike the
			// switch above they ignore letter case.
			if(serviceEntity.getEntitySubCategory() != null){
			/*Entity Category	
	          RMA
	          
	          Entity Sub-Category
	          Service Work Order*/
			if((serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder"))
					|| (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")))
				{
				txtothertotalrefresh.setVisibility(View.GONE);
				}
			 /*Hide Refresh icon When Category - DealerWarranty
			 * Show Refresh icon, if status is Draft or Additional Info Required
			 * Hide Refresh icon for any other status
			 * */
			if(serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")){
				// For this category, a null status falls into the else branch and shows the
				// refresh icon; any status other than Draft or Additional Info Required hides it.
				if(serviceEntity.getEntityStatus() != null 
						&& !(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") 
						|| serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))){
					txtothertotalrefresh.setVisibility(View.GONE);
				}else{//DRAFT/ADDITIONAL INFO - REQUIRED
					txtothertotalrefresh.setVisibility(View.VISIBLE);
				}
			}
			}
			
		}
	}
	
}
