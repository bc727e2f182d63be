/*
 * Shows the labor figures of the shared service entity, read from its first service request and
 * that request's first labor entry, as a read-only page with localized labels. onCreateView runs
 * the whole setup in a fixed order: it binds the views, configures the activity's action bar and
 * this page's section header, registers the fields for server-side validation, wires the arrow
 * buttons, fills in the values, and then applies access and category rules to show optional rows.
 * The feature "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" decides everywhere whether navigation
 * uses screen codes from the section header objects or fixed fragments and the "expenses" child
 * list. The options menu hands edit, copy and delete to the shared SupportActionHandler.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

public class SupportViewLaborFragment extends Fragment implements Constants {

	/**
	 * The arrows, section number and refresh icon are bound once in initializeViews; the click
	 * listeners in onCreateView depend on that binding having happened first.
	 */
	TextView leftArrowIcon, rightArrowIcon, tv_cc_home_section_name, txtlabortotalrefresh;
	private TextView reqLaborHoursTxt, laborTxt, AdjstHoursTxt,adjustAmountTxt
	       ,totalLaborAmountTxt,maxLaborChargeValue,adjstHoursValue,reqLaborHoursValue,laborValue,laborInfoHeader;
	private ActionBarSpinner tv_spinner;
	
	private LinearLayout ll_add_hrs,ll_max_labor_charge,ll_adjust_amt,ll_service_req_0product_0_extn_extn01decimal;
	private TextView adjustAmountValue,totalLaborAmountValue,tv_service_req_0product_0_extn_extn01decimal_value;
	private TextView reqLaborValidation,laborValidation;
	/**
	 * sectionHeader describes this "labor" screen (title, screen number, left and right screen
	 * codes); actionBarInfo describes the parent "expenses" section and supplies the action bar
	 * title and the spinner's summary items.
	 */
	private SupportSummaryDomain sectionHeader,actionBarInfo;
	/**
	 * A snapshot taken from the SupportProductDetails singleton when the view is created; onResume
	 * does not read it again, so the page keeps the entity it was built with.
	 */
	private ServiceEntity serviceEntity;
	private SupportHelper supportHelper;
	/**
	 * Maps a server-side field path to the TextView that shows its validation message;
	 * SupportActionHandler receives this map.
	 */
	HashMap<String,TextView> validateMap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_view_labor, container,
				false);

		// Must be read before setData and displayFieldsBasedOnFeaturesAndConditions, which both
		// use it.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		supportHelper =  new SupportHelper();
		// Both header objects must exist before initializeActionBar and setUpSectionHeader, which
		// read them without null checks.
		sectionHeader = supportHelper.getSectionHeaderObject("expenses","labor");
		actionBarInfo = supportHelper.getSectionHeaderObject("expenses",null);
		validateMap = new HashMap<String, TextView>();
		// Every later step touches the bound views, so binding has to come first.
		initializeViews(view);
		initializeActionBar();
		setHasOptionsMenu(true);
		setUpSectionHeader(view);
		// Runs after validateMap is created on the line above and after initializeViews has bound
		// reqLaborValidation, so the map never holds an unbound view.
		addServerSideValidationFieldsToMap();
		leftArrowIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the feature on, the screen to the left comes from the section header's left
				// screen code; without it, the left arrow always opens the part list fragment.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),true);	
				else
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						new SupportViewPartListFragment());
			}
		});

		rightArrowIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the left arrow: the right screen code from the section header, otherwise
				// a fixed jump to the "other" expenses fragment.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),true);
				else	
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						new SupportViewOtherFragment());
			}
		});

		// Values are filled before the visibility rules so that a row becoming visible already
		// shows its text.
		setData();
		displayFieldsBasedOnFeaturesAndConditions();
		displayLocaleLabels(view);
		return view;
	}

	/**
	 * Shows the controls based on features and conditions
	 */
	private void displayFieldsBasedOnFeaturesAndConditions() {
		// Rows are only switched to VISIBLE here; when access is refused, a row keeps whatever
		// visibility the layout gives it.
		if (AccessControlManager.getInstance().isAccessAllowed(
				SupportSpecs.getInstance().getActivityInstance(), "SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDLABORHRS",null,null)) {
			ll_add_hrs.setVisibility(View.VISIBLE);
		}
		
		if (AccessControlManager.getInstance().isAccessAllowed(
				SupportSpecs.getInstance().getActivityInstance(), "SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDTOTALAMOUNT",null,null)) {
			ll_adjust_amt.setVisibility(View.VISIBLE);
		}
		
		// A Java switch on a null String throws NullPointerException, which is why the category
		// and subcategory are null-checked before each switch.
		if(serviceEntity != null && serviceEntity.getEntityCategory() != null){
			switch (serviceEntity.getEntityCategory()) {
			// For RMA entities only the two spellings of the service work order subcategory hide
			// the refresh icon; any other RMA subcategory leaves it as the layout sets it.
			case "RMA":
				if(serviceEntity.getEntitySubCategory() != null){
					switch (serviceEntity.getEntitySubCategory()) {
					case "ServiceWorkOrder":
					case "Service Work Order":
						txtlabortotalrefresh.setVisibility(View.GONE);
						break;
						
	
					}
				}
				break;
			// Dealer warranty claims always show the refresh icon, and the product extension
			// decimal row is shown only when access to that field is also allowed.
			case "DealerWarrantyClaimRequest":
				txtlabortotalrefresh.setVisibility(View.VISIBLE);	
				if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICE_REQ_0PRODUCT_0_EXTN_EXTN01DECIMAL",null,null)) {
				ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.VISIBLE);

				}
				break;
			default:
				break;
			}
		}
		
	
	}

	/**
	 * Set data to fragment
	 */
	private void setData() {

		// Each level of the entity is null- and size-checked before it is read, so a missing
		// request, labor entry or labor amount leaves the matching TextViews as inflated.
		if (serviceEntity != null) {
			if (serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0
					&& serviceEntity.getServiceRequests().get(0) != null) {

				// Only index 0 of the requests and of the labors is shown; further entries are not
				// displayed on this page.
				if (serviceEntity.getServiceRequests().get(0).getLabors() != null
						&& serviceEntity.getServiceRequests().get(0)
								.getLabors().size() > 0
						&& serviceEntity.getServiceRequests().get(0)
								.getLabors().get(0) != null
						&& serviceEntity.getServiceRequests().get(0)
								.getLabors().get(0).getLaborAmount() != null) {

					// Set requested labor hours
					if (serviceEntity.getServiceRequests().get(0).getLabors()
							.get(0).getLaborAmount().getRequestedLaborHrs() != null) {
		
						// Each of the four per-labor values is set independently, so for example a
						// null adjusted hours value leaves only that field blank while the others
						// still show.
						reqLaborHoursValue.setText(serviceEntity
								.getServiceRequests().get(0).getLabors()
								.get(0).getLaborAmount().getRequestedLaborHrs());
						}
					// Set Labor
					if (serviceEntity.getServiceRequests().get(0).getLabors()
							.get(0).getLaborAmount().getRequestedAmount() != null) {
						laborValue.setText(serviceEntity.getServiceRequests()
								.get(0).getLabors().get(0).getLaborAmount()
								.getRequestedAmount());

					}
					// Set adjusted hours
					if (serviceEntity.getServiceRequests().get(0).getLabors()
							.get(0).getLaborAmount().getAdjustedLaborHrs() != null) {
						adjstHoursValue.setText(serviceEntity
								.getServiceRequests().get(0).getLabors().get(0)
								.getLaborAmount().getAdjustedLaborHrs());

						}
					// Set adjusted amount
					if (serviceEntity.getServiceRequests().get(0).getLabors()
							.get(0).getLaborAmount().getAdjustedTotalAmount() != null) {
						adjustAmountValue.setText(serviceEntity
								.getServiceRequests().get(0).getLabors().get(0)
								.getLaborAmount().getAdjustedTotalAmount());

					}
					// Set total labor amount
					// The total is the entity-level labor amount, as on the new request's Labor
					// page and the Expenses Summary.
					if (serviceEntity.getServiceRequests().get(0).getLabors()
							.get(0).getLaborAmount().getTotalAmount() != null && serviceEntity.getLaborAmount() != null) {
						// The value is written only when both the request-level and the
						// entity-level totals are non-null. A null request-level total therefore
						// hides the entity total even when the entity total exists.
						totalLaborAmountValue.setText(serviceEntity
								.getLaborAmount().getTotalAmount());
		

					}
				}
				// This check sits outside the labor block, so the product extension decimal is
				// filled even when the first request has no labor entries.
				if ((serviceEntity.getServiceRequests().get(0).getProduct() != null) && 
					(serviceEntity.getServiceRequests().get(0).getProduct()).size() > 0 &&
					(serviceEntity.getServiceRequests().get(0).getProduct()).get(0) != null &&
					(serviceEntity.getServiceRequests().get(0).getProduct()).get(0).getExtension() != null && 
					(serviceEntity.getServiceRequests().get(0).getProduct()).get(0).getExtension().getExtn01Decimal() != null ) {

						tv_service_req_0product_0_extn_extn01decimal_value
							.setText((serviceEntity.getServiceRequests().get(0).getProduct()).get(0).getExtension().getExtn01Decimal());

				}
			}
		}
	}
	
	/**
	 * Setup action bar spinner dropdown based on screen type
	 */
	private void setUpSectionHeader(View view) {
		// With the feature on, the header text, screen number and spinner items all come from the
		// section header objects.
		if(AccessControlManager.getInstance().isFeatureIncluded((SupportSpecs.getInstance().getActivityInstance()), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			laborInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// The spinner is offered only when the parent section has at least one summary item;
			// with an empty or null list it is hidden and the header's compound drawables are
			// cleared.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size()>0)
			{
				tv_spinner.setVisibility(View.VISIBLE);
				// Tapping the header text opens the spinner, so header and spinner act as one
				// dropdown.
				laborInfoHeader.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				// Apply the adapter to the spinner
				tv_spinner.setAdapter(adapterSpinner); 
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// position indexes the same summary item list given to the adapter above,
						// so item N navigates to the code of summary item N.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(),true);
					}
	
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
	
					}
				});
			}else
			{
				tv_spinner.setVisibility(View.GONE);
				laborInfoHeader.setCompoundDrawables(null,null,null, null);
			}
		}else{
			// Without the feature, the header always opens the spinner, whether or not an adapter
			// is attached below.
			laborInfoHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_spinner.performClick();
				}
			});
			
			// The adapter is attached only when the handler's child map has an "expenses" list;
			// otherwise the spinner stays without items.
			if(SupportActionHandler.getInstance().getChildItemsMap() != null && 
				SupportActionHandler.getInstance().getChildItemsMap().size() > 0 &&
					SupportActionHandler.getInstance().getChildItemsMap().get("expenses") != null)
			{
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("expenses"));
				tv_spinner.setAdapter(adapterSpinner); 
			}
			// The listener is registered in either case, and when an item is selected it reads the
			// "expenses" list from the handler's child map again.
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("expenses").get(position).getCode(),true);
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
	
				}
			});
		}
	}
	
	/**
	 * Display locale specific labels
	 * 
	 * @param view
	 */
	private void displayLocaleLabels(View view) {
		// Each label passes two string resource ids to LocalizationHelper together with the
		// activity.
		reqLaborHoursTxt
				.setText(LocalizationHelper.getInstance().getLocaleString(
						SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_LABEL_REQ_LABOR_HOURS,R.string.SUPPORT_REQ_LABOR_HOURS));
		laborTxt
				.setText(LocalizationHelper.getInstance().getLocaleString(
						SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_LABEL_LABOR_AMOUNT,R.string.SUPPORT_LABOR_C));
		AdjstHoursTxt
				.setText(LocalizationHelper.getInstance().getLocaleString(
						SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_LABEL_ADJST_HOURS,R.string.SUPPORT_ADJUSTED_HOURS));
		adjustAmountTxt
				.setText(LocalizationHelper.getInstance().getLocaleString(
						SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_ADJUSTED_AMOUNT,R.string.SUPPORT_ADJUSTED_AMOUNT));
		totalLaborAmountTxt
				.setText(LocalizationHelper.getInstance().getLocaleString(
						SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_TOTAL_LABOR_AMOUNT,R.string.SUPPORT_TOTAL_LABOR_AMOUNT));
		// maxLaborChargeValue receives a localized label text here, not a value from the entity.
		maxLaborChargeValue
		.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_MAX_LAHOR_CHARGES, R.string.SUPPORT_MAX_LAHOR_CHARGES));
	}

	private void initializeActionBar() {
		
		// The action bar views are static fields of SupportViewActivity, so that activity must
		// have created them before this fragment builds its view.
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		// Tapping the title area opens the activity's action bar spinner dropdown.
		SupportViewActivity.titleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
		if(AccessControlManager.getInstance().isFeatureIncluded((SupportSpecs.getInstance().getActivityInstance()), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			// With summary items present the title is the parent section's title, for example the
			// expenses title over a labor page; with none it falls back to this labor screen's own
			// title.
			String title = actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0 ? LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()) :  LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			SupportViewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//Go back to the summary screen
					SupportActionHandler.getInstance().goToFragment("summery",true);
				}
			});
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(title);
		}else{
			// Without the feature, the title is the fixed expenses string and back always returns
			// to SupportViewFragment.
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_EXPENSES));
			SupportViewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SupportViewFragment supportViewFragment = new SupportViewFragment(); 
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							supportViewFragment);
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The result of the superclass call is ignored; the return value below is set only by this
		// method's own branches.
		super.onOptionsItemSelected(menuItem);
		if (menuItem.getItemId() == R.id.support_edit) {
			// The global edit flag is set before the new-request activity is opened with the
			// "labor" section, which lets that activity start in edit mode on the labor page.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("labor");
		} else if (menuItem.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();
		} else {
			// Delete asks for confirmation on the entity currently held by SupportProductDetails,
			// which can differ from this fragment's snapshot. The method then returns false, the
			// same result as for any item it does not handle.
			if (menuItem.getItemId() == R.id.support_delete) {
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}
			return false;
		}
		
		// Only edit and copy reach this line and report the menu item as handled.
		return true;
	}
	
	private void initializeViews(View view) {
		
		leftArrowIcon = (TextView) view.findViewById(R.id.su_view_labor_leftArrowIcon);
		// The arrow glyphs and the refresh icon use the shared typeface from SupportSpecs, so they
		// depend on it being loaded before this view is created.
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		rightArrowIcon = (TextView) view.findViewById(R.id.su_view_labor_rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name_view);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown_labor_view);
		
		laborInfoHeader = (TextView) view.findViewById(R.id.viewlaborInfoHeader);
		reqLaborHoursTxt = (TextView) view.findViewById(R.id.reqLaborHoursTxt_view);
		laborTxt = (TextView) view.findViewById(R.id.laborTxt_view);
		AdjstHoursTxt = (TextView) view.findViewById(R.id.AdjstHoursTxt_view);
		adjustAmountTxt = (TextView) view.findViewById(R.id.adjustAmountTxt_view);
		
		totalLaborAmountTxt = (TextView) view.findViewById(R.id.totalLaborAmountTxt_view);
		
		
		totalLaborAmountValue = (TextView) view.findViewById(R.id.totalLaborAmountValue_view);
		maxLaborChargeValue = (TextView) view.findViewById(R.id.maxLaborChargeValue_view);
		reqLaborHoursValue = (TextView) view.findViewById(R.id.reqLaborHoursValue_view);
		laborValue = (TextView) view.findViewById(R.id.laborValue_view);
		adjstHoursValue = (TextView) view.findViewById(R.id.adjstHoursValue_view);
		adjustAmountValue = (TextView) view.findViewById(R.id.adjustAmountValue_view);
		ll_max_labor_charge = (LinearLayout) view.findViewById(R.id.ll_max_labor_charge);
		ll_add_hrs = (LinearLayout) view.findViewById(R.id.ll_view_add_hrs);
		ll_adjust_amt = (LinearLayout) view.findViewById(R.id.ll_view_adjust_amt);
				// These rows and values are used only by the category rules and setData; they stay
				// in the layout's default state unless those rules act.
				ll_service_req_0product_0_extn_extn01decimal
				= (LinearLayout) view.findViewById(R.id.ll_view_service_req_0product_0_extn_extn01decimal);
				tv_service_req_0product_0_extn_extn01decimal_value
				= (TextView) view.findViewById(R.id.tv_service_req_0product_0_extn_extn01decimal_value);
				txtlabortotalrefresh=(TextView)view.findViewById(R.id.txtlabortotalrefresh);
				reqLaborValidation = (TextView) view.findViewById(R.id.reqLaborValidation);
				laborValidation = (TextView) view.findViewById(R.id.laborValidation);
				txtlabortotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);
	}
	
	@Override
	public void onResume() {
		super.onResume();
			// Makes the activity's spinner image visible again each time the page returns to the
			// foreground.
			SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
		// Server-side validation messages are shown again on every resume, using the map
		// registered during onCreateView.
		SupportActionHandler.getInstance().displayServerSideValidations();
	}
	
	/**
	 * Add the fields which can have server side validation
	 */
	private void addServerSideValidationFieldsToMap()
	{
		// The key follows the entity path
		// serviceRequests[0].labors[0].laborAmount.requestedLaborHrs, which matches the requested
		// labor hours field shown on this page.
		validateMap.put("serviceRequests_0_labors_0_laborAmount_requestedLaborHrs", reqLaborValidation);
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
	}
}
