/*
 * Shows a read-only list of the parts on the current service entity, which it reads from the
 * SupportProductDetails singleton, together with a section header, previous/next arrows, an action
 * bar title and a footer of amounts. onCreateView fixes the order: it picks the section header
 * objects, sets up the action bar, binds the views, wires the arrows and header, fills the list
 * and footer, and then applies branding and localized labels. Navigation follows one of two paths,
 * chosen by the SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature: screen codes sent to
 * SupportActionHandler, or fixed fragments swapped in through NavigationHandler. The footer is
 * either an inflated layout with detailed amounts or a single total line, depending on
 * SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportNewPartListAdapter;
import com.selvimex.support.adapter.SupportViewPartDetailsListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

public class SupportViewPartListFragment extends Fragment implements Constants {

	private ListView listView_addedParts;
	/**
	 * Holds the parts copied from the first service request; it is the list backing the
	 * SupportNewPartListAdapter set on the ListView.
	 */
	private List<ServiceEntityRequestPart> listOfParts;
	private SupportViewPartDetailsListAdapter supportViewPartDetailsListAdapter;
	/**
	 * Taken once in onCreateView and read by every display method, so they all show the same
	 * entity.
	 */
	private ServiceEntity serviceEntity;
	private SupportNewPartListAdapter supportNewPartDetailsListAdapter;
	private SupportHelper supportHelper;
	private TextView tv_cc_home_section_name;
	private TextView prodInfoHeaderTxt;
	private TextView leftArrow;
	private TextView rightArrow;
	private RelativeLayout layout_supportPartsSection;
	private ActionBarSpinner tv_spinner;

	private LinearLayout ll_part_amount_details;
	TextView tv_total_part_amount_text;
	TextView tv_total_part_amount_value;

	private LinearLayout ll_more;
	private LinearLayout ll_more_details;
	private LinearLayout ll_part_assistance;
	private LinearLayout ll_view_part_exclude_header;

	TextView tv_more;

	private LinearLayout ll_discount;
	TextView tv_discount_txt;
	TextView tv_parts_discount_txt;
	TextView tv_parts_discount_value;
	TextView tv_parts_reim_rate_txt;
	TextView tv_parts_reim_rate_value;
	TextView tv_acce_discount;
	TextView tv_acce_discount_value;

	private LinearLayout ll_before_discount;
	TextView tv_before_discount;
	TextView tv_parts_acces_subtotal;
	TextView tv_parts_acces_subtotal_value;

	private LinearLayout ll_after_discount;
	TextView txt_after_discount;
	TextView tv_parts_sub_total_txt;
	TextView parts_sub_total_value;

	TextView tv_reimbursement_txt;
	TextView tv_reimbursement_vale;
	TextView tv_accessories_sub_total_txt;
	TextView tv_accessories_sub_total_value;

	private LinearLayout ll_less;
	TextView tv_less_txt;
	TextView tv_additional_value;

	TextView txtparttotalrefresh;

	TextView tv_part_assistance_field;
	EditText et_part_assistance_value;

	/**
	 * Shared typeface from SupportSpecs, applied to both arrows in initializeViews.
	 */
	Typeface typeFace;
	Button createPartOrder;
	Button createPartReturn;

	/**
	 * Starts as a default instance and is replaced in initBrandPropertiesObject before
	 * applyBranding reads it.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

	private boolean isAAGCO_Client = false;
	private boolean isTRIMBLE_Client = false;
	/**
	 * Supplies the header title, screen number and left/right screen codes that the arrows use
	 * when section-header navigation is enabled.
	 */
	private SupportSummaryDomain sectionHeader;
	/**
	 * Supplies the action bar title and the summary items that fill the header spinner; it must be
	 * set before initializeActionBar and setUpSectionHeader run.
	 */
	private SupportSummaryDomain actionBarInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the LayoutParams on its root element are not
		// applied.
		View view = inflater.inflate(R.layout.support_view_parts_details, null);
		// Trimble clients file parts under the expenses section, so both header objects are looked
		// up under the "expenses" key rather than "parts".
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		typeFace = SupportSpecs.getInstance().typeFace;
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		if (isTRIMBLE_Client) {
			sectionHeader = supportHelper.getSectionHeaderObject("expenses", "parts");
			actionBarInfo = supportHelper.getSectionHeaderObject("expenses", null);
		} else {

			sectionHeader = supportHelper.getSectionHeaderObject("parts", null);
			actionBarInfo = supportHelper.getSectionHeaderObject("parts", null);
		}

		// Starts empty on each view creation; displayPartDetails appends to it.
		listOfParts = new ArrayList<ServiceEntityRequestPart>();

		// Must run after the header objects are assigned, because with section-header navigation
		// the title is read from actionBarInfo or sectionHeader.
		initializeActionBar();
		// Binds leftArrow and rightArrow, which the listeners registered just below dereference.
		initializeViews(view);

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the feature, the target comes from the section header's left screen code;
				// without it, the previous screen is always the customer info fragment.
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
				} else {
					SupportViewCustomerInfoFragment supportViewCustomerInfoFragment = new SupportViewCustomerInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager()
							.beginTransaction(), supportViewCustomerInfoFragment);
				}
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the left arrow: the right screen code, or otherwise the resolution info
				// fragment.
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
				} else {
					SupportViewResolutionInfoFragment supportViewResolutionInfoFragment = new SupportViewResolutionInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager()
							.beginTransaction(), supportViewResolutionInfoFragment);
				}
			}
		});

		// Must come before applyBranding and displayLocaleLabels, because both write to
		// prodInfoHeaderTxt, which is bound here.
		setUpSectionHeader(view);
		// Also builds the footer, so it must run after initializeViews has bound the list view.
		displayPartDetails();
		// Without this, the fragment's onOptionsItemSelected is not called for the edit, copy,
		// delete and print items.
		setHasOptionsMenu(true);
		initBrandPropertiesObject();
		applyBranding(view);
		// Runs last, so a localized label found here replaces the header title set in
		// setUpSectionHeader.
		displayLocaleLabels(view);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		return view;
	}

	/**
	 * Edit and copy consume the event and return true. Delete and print start their action and
	 * then fall through to return false, which lets the menu event continue to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_edit) {
			// Sets the global edit flag before leaving, so the next screen opens the parts section
			// in edit mode.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("parts");
			return true;
		} else if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		} else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		} else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}

	/**
	 * Configures the action bar views, which are static members of SupportViewActivity and shared
	 * by every fragment in that activity. A tap on the title area opens the activity's spinner
	 * dropdown.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});

		// With section-header navigation, the title comes from actionBarInfo when it has summary
		// items and from sectionHeader otherwise. The back arrow then goes to the "summery" screen
		// code, whereas the other branch uses a fixed title and opens SupportViewFragment.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			String actionBarTitle = "";
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			} else {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}
			SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SupportActionHandler.getInstance().goToFragment("summery", true);
				}
			});
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(actionBarTitle);
		} else {
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(this.getResources().getString(R.string.SUPPORT_PARTS));
			SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SupportViewFragment supportViewFragment = new SupportViewFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager()
							.beginTransaction(), supportViewFragment);
				}
			});
		}
	}

	/**
	 * Binds only the views that are in the main layout; the footer views are bound separately, in
	 * initFooterViews, from whichever footer view was inflated.
	 */
	private void initializeViews(View view) {
		listView_addedParts = (ListView) view.findViewById(R.id.listView_addedParts);
		leftArrow = (TextView) view.findViewById(R.id.support_image_parts_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.support_image_parts_arrow_next);
		leftArrow.setTypeface(typeFace);
		// The arrows are brought to the front so they stay on top of views that overlap them in
		// the layout and still receive taps.
		leftArrow.bringToFront();
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();

		ll_view_part_exclude_header = (LinearLayout) view.findViewById(R.id.ll_view_part_exclude_header);
	}

	/**
	 * Binds every footer widget from the inflated footer view. It is called only from the
	 * detailed-footer branch of addFooterValueToList, so these fields stay null when that feature
	 * is off.
	 */
	private void initFooterViews(View footerListView){

		createPartOrder = (Button) footerListView.findViewById(R.id.su_New_CreatePO);
		createPartReturn = (Button) footerListView.findViewById(R.id.su_New_CreatePR);

		ll_part_amount_details = (LinearLayout) footerListView.findViewById(R.id.ll_part_amount_details);
		tv_total_part_amount_text = (TextView) footerListView.findViewById(R.id.tv_total_part_amount_text);
		tv_total_part_amount_value = (TextView) footerListView.findViewById(R.id.tv_total_part_amount_value);

		ll_more = (LinearLayout) footerListView.findViewById(R.id.ll_more);
		tv_more = (TextView) footerListView.findViewById(R.id.tv_more);

		ll_more_details = (LinearLayout) footerListView.findViewById(R.id.ll_more_details);

		ll_discount = (LinearLayout) footerListView.findViewById(R.id.ll_discount);
		tv_discount_txt = (TextView) footerListView.findViewById(R.id.tv_discount_txt);
		tv_parts_discount_txt = (TextView) footerListView.findViewById(R.id.tv_parts_discount_txt);
		tv_parts_discount_value = (TextView) footerListView.findViewById(R.id.tv_parts_discount_value);
		tv_parts_reim_rate_txt = (TextView) footerListView.findViewById(R.id.tv_parts_reim_rate_txt);
		tv_parts_reim_rate_value = (TextView) footerListView.findViewById(R.id.tv_parts_reim_rate_value);
		tv_acce_discount = (TextView) footerListView.findViewById(R.id.tv_acce_discount);
		tv_acce_discount_value = (TextView) footerListView.findViewById(R.id.tv_acce_discount_value);

		ll_before_discount = (LinearLayout) footerListView.findViewById(R.id.ll_before_discount);
		tv_before_discount = (TextView) footerListView.findViewById(R.id.tv_before_discount);
		tv_parts_acces_subtotal = (TextView) footerListView.findViewById(R.id.tv_parts_acces_subtotal);
		tv_parts_acces_subtotal_value = (TextView) footerListView.findViewById(R.id.tv_parts_acces_subtotal_value);

		ll_after_discount = (LinearLayout) footerListView.findViewById(R.id.ll_after_discount);
		txt_after_discount = (TextView) footerListView.findViewById(R.id.txt_after_discount);
		tv_parts_sub_total_txt = (TextView) footerListView.findViewById(R.id.tv_parts_sub_total_txt);
		parts_sub_total_value = (TextView) footerListView.findViewById(R.id.parts_sub_total_value);

		tv_reimbursement_txt = (TextView) footerListView.findViewById(R.id.tv_reimbursement_txt);
		tv_reimbursement_vale = (TextView) footerListView.findViewById(R.id.tv_reimbursement_vale);
		tv_accessories_sub_total_txt = (TextView) footerListView.findViewById(R.id.tv_accessories_sub_total_txt);
		tv_accessories_sub_total_value = (TextView) footerListView.findViewById(R.id.tv_accessories_sub_total_value);

		ll_less = (LinearLayout) footerListView.findViewById(R.id.ll_less);
		tv_less_txt = (TextView) footerListView.findViewById(R.id.tv_less_txt);
		tv_additional_value = (TextView) footerListView.findViewById(R.id.tv_additional_value);

		txtparttotalrefresh = (TextView) footerListView.findViewById(R.id.txtparttotalrefresh);
		txtparttotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);

		ll_part_assistance = (LinearLayout) footerListView.findViewById(R.id.ll_part_assistance);
		tv_part_assistance_field = (TextView) footerListView.findViewById(R.id.tv_part_assistance_field);
		et_part_assistance_value = (EditText) footerListView.findViewById(R.id.et_part_assistance_value);
		// The assistance row is made visible only when the feature is on and the entity category
		// is DealerWarrantyClaimRequest. In every other case it keeps the visibility set in the
		// footer layout.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER")) {
			// The null check is needed because a switch on a null String throws
			// NullPointerException.
			if (serviceEntity.getEntityCategory() != null) {
				switch (serviceEntity.getEntityCategory()) {
					case "DealerWarrantyClaimRequest":
						ll_part_assistance.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Registers this fragment as the current one with NavigationHandler each time it returns to
	 * the foreground, and shows the action bar spinner icon.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	}

	/**
	 * For DealerWarrantyClaimRequest entities it sets the expenses title and the "1 of 4" section
	 * label; other categories are left unchanged. The entity category must be non-null for the
	 * switch, and tv_cc_home_section_name must already be bound by the View overload.
	 */
	public void setUpSectionHeader() {
		String titleName = "";
		switch (serviceEntity.getEntityCategory()) {
			case "DealerWarrantyClaimRequest": {
				if (serviceEntity.getEntityStatus() != null) {
					if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
						titleName = getString(R.string.SUPPORT_EXPENSES);
						tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_1_OF_4));
					} else {
						titleName = getString(R.string.SUPPORT_EXPENSES);
						tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_1_OF_4));
					}
				}
				// Runs even when the status is null; in that case titleName is still the empty
				// string and the action bar title is cleared.
				SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(titleName);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Binds the header views and sets up the header spinner. Under section-header navigation the
	 * spinner is shown only when actionBarInfo has summary items; otherwise it stays hidden,
	 * though it may still get an adapter from the child items map.
	 */
	private void setUpSectionHeader(View view) {
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_parts_header);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sup_parts_dropdown);
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			// Shows the screen number from the header object, in place of the section label text
			// set in the layout.
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				// A tap on the header title opens the spinner, so the whole title acts as the
				// dropdown trigger.
				prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The selected position indexes the same summary item list that backs the
						// adapter, so the position maps straight to a screen code.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			} else {
				tv_spinner.setVisibility(View.GONE);
				// With no summary items there is nothing to pick, so the drawables beside the
				// header title are removed.
				prodInfoHeaderTxt.setCompoundDrawables(null,null,null,null);
			}
		} else {
			prodInfoHeaderTxt.setCompoundDrawables(null,null,null,null);
			tv_spinner.setVisibility(View.GONE);
			// The adapter is set only when the child items map has a "parts" entry; otherwise the
			// hidden spinner has no adapter.
			if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("parts") != null) {
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("parts"));
				tv_spinner.setAdapter(adapterSpinner);
			}
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Reads the same "parts" list from the child items map that backed the
					// adapter, so positions line up with its entries.
					SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("parts").get(position).getCode(), true);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	/**
	 * Does nothing unless the entity has at least one service request whose first entry has a
	 * non-empty parts list. Only that first request is shown, and any others are ignored.
	 */
	private void displayPartDetails() {
		if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
				&& serviceEntity.getServiceRequests().get(0).getParts() != null
				&& serviceEntity.getServiceRequests().get(0).getParts().size() > 0) {
			for (int _temp_part_id = 0; _temp_part_id < serviceEntity.getServiceRequests().get(0).getParts().size(); _temp_part_id++) {
				listOfParts.add(serviceEntity.getServiceRequests().get(0).getParts().get(_temp_part_id));
			}

			supportNewPartDetailsListAdapter = new SupportNewPartListAdapter(SupportSpecs.getInstance().getActivityInstance(), listOfParts);

			// The footer is added before setAdapter because older Android versions require
			// addFooterView to be called before an adapter is attached.
			addFooterValueToList();
			// Must follow addFooterValueToList, because the footer text views it writes are bound
			// in there.
			setFooterValues();

			listView_addedParts.setAdapter(supportNewPartDetailsListAdapter);
			listView_addedParts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SupportViewPartItemDescFragment supportViewPartItemDescFragment = new SupportViewPartItemDescFragment();
					try{
						Bundle bundle = new Bundle();
						bundle.putString("type", serviceEntity.getServiceRequests().get(0).getParts().get(position).getPartType());
						bundle.putString("part", serviceEntity.getServiceRequests().get(0).getParts().get(position).getPartCode());
						bundle.putString("name", serviceEntity.getServiceRequests().get(0).getParts().get(position).getPartName());
						bundle.putString("qty", serviceEntity.getServiceRequests().get(0).getParts().get(position).getPartAmount().getRequestedQty());
						bundle.putString("uom", serviceEntity.getServiceRequests().get(0).getParts().get(position).getPartUom());
						bundle.putString("unitPrice", serviceEntity.getServiceRequests().get(0).getParts().get(position).getPartAmount().getAdjustedAmount());
						bundle.putString("order", serviceEntity.getServiceRequests().get(0).getParts().get(position).getIsShipPart());
						bundle.putString("return", serviceEntity.getServiceRequests().get(0).getParts().get(position).getIsReturn());
						bundle.putString("expedite", serviceEntity.getServiceRequests().get(0).getParts().get(position).getIsExpedite());
						bundle.putString("invoiceNo", serviceEntity.getServiceRequests().get(0).getParts().get(position).getInvoiceNumber());
						// The stored request type code is turned into its display name from the
						// PartRequestType catalog; if no entry matches, the raw code is passed on.
						bundle.putString("request", getNameFromCatalog("PartRequestType", serviceEntity.getServiceRequests().get(0).getParts().get(position).getPartRqstType()));
						bundle.putString("partLineRef", serviceEntity.getServiceRequests().get(0).getParts().get(position).getOrderLineNumber());
						bundle.putString("partAmt", serviceEntity.getServiceRequests().get(0).getParts().get(position).getPartAmount().getTotalAmount());
						bundle.putString("partLoborHR", serviceEntity.getServiceRequests().get(0).getParts().get(position).getPartAmount().getTermMaxAmount());
						ServiceEntityRequestPart servieReq = serviceEntity.getServiceRequests().get(0).getParts().get(position);

						// Issue-type parts carry the order reference directly, and it is used only
						// if it is not blank. Other types search the entity relation list for the
						// first "Order" relation that has a code. If neither yields a value, the
						// "orderRef" key is left out of the bundle.
						if(servieReq.getPartRqstType() != null && servieReq.getPartRqstType().equalsIgnoreCase("Issue")){
							if(servieReq.getOrderReference() != null && servieReq.getOrderReference().trim().length() != 0){
								bundle.putString("orderRef", servieReq.getOrderReference());
							}
						}else{
							if(servieReq.getEntityRelationList() != null && servieReq.getEntityRelationList().size() > 0){
								for(int i=0;i<servieReq.getEntityRelationList().size();i++){
									if(servieReq.getEntityRelationList().get(i) != null && servieReq.getEntityRelationList().get(i).getType() != null && servieReq.getEntityRelationList().get(i).getType().equalsIgnoreCase("Order")
											&& servieReq.getEntityRelationList().get(i).getEntityCode() != null){
										bundle.putString("orderRef", servieReq.getEntityRelationList().get(i).getEntityCode().toString());
										break;
									}
								}
							}
						}

						// Same rule as for orderRef, but with the return reference field and
						// relations of type "Return", stored under "returnRef".
						if(servieReq.getPartRqstType() != null && servieReq.getPartRqstType().equalsIgnoreCase("Issue")){
							if(servieReq.getReturnReference() != null && servieReq.getReturnReference().trim().length() != 0){
								bundle.putString("returnRef", servieReq.getReturnReference());
							}
						}else{
							if(servieReq.getEntityRelationList() != null && servieReq.getEntityRelationList().size() > 0){
								for(int i=0;i<servieReq.getEntityRelationList().size();i++){
									if(servieReq.getEntityRelationList().get(i) != null && servieReq.getEntityRelationList().get(i).getType() != null && servieReq.getEntityRelationList().get(i).getType().equalsIgnoreCase("Return")
											&& servieReq.getEntityRelationList().get(i).getEntityCode() != null){
										bundle.putString("returnRef", servieReq.getEntityRelationList().get(i).getEntityCode().toString());
										break;
									}
								}
							}
						}
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								supportViewPartItemDescFragment,
								bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Looks up the named catalog and uses the entries of its first CatalogItem. It returns the
	 * name of the first entry whose code matches keyName, ignoring case; for example, a keyName of
	 * "issue" matches an entry coded "Issue" and returns that entry's name. If the catalog is
	 * missing or empty, or nothing matches, keyName is returned unchanged, including when it is
	 * null.
	 */
	private String getNameFromCatalog(String catalogName,String keyName){
		List<CatalogEntryCaches> catalogEntryCaches =null;

		List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(SupportViewActivity.getInstance(), catalogName);

		if(catalogListFromDB != null && catalogListFromDB.size() != 0) {
			catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
		}
		if(catalogEntryCaches != null) {
			for(int in =0; in < catalogEntryCaches.size() ; in++){
				if(catalogEntryCaches.get(in).getEntryCode().equalsIgnoreCase(keyName)){
					keyName = catalogEntryCaches.get(in).getEntryName();
					break;
				}
			}
		}

		return keyName;
	}

	/**
	 * Adds the footer in one of two forms. With the detailed-amount feature, the footer layout is
	 * inflated, bound and wired with more/less toggles, and it hides the create order or create
	 * return buttons when their removal features are on. Otherwise a single right-aligned TextView
	 * shows the first service request's total.
	 */
	private void addFooterValueToList() {
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER")) {
			LayoutInflater inflater = (LayoutInflater) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View footerListView = inflater.inflate(R.layout.partslistfooter_view_mode, null, false);
			// Under this feature the footer goes into the list only when there are parts;
			// otherwise it is attached to the layout outside the list.
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_PARTS_FOOTER_WITHOUT_LIST_VIEW")){
				if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
						&& serviceEntity.getServiceRequests().get(0) != null
						&& serviceEntity.getServiceRequests().get(0).getParts() != null
						&& serviceEntity.getServiceRequests().get(0).getParts().size() > 0) {
					listView_addedParts.addFooterView(footerListView);
				}else {
					ll_view_part_exclude_header.addView(footerListView);
				}
			}else{
				listView_addedParts.addFooterView(footerListView);
			}
			initFooterViews(footerListView);
			// The amounts section is made visible explicitly, so the detailed footer shows it
			// whatever visibility the layout sets.
			ll_part_amount_details.setVisibility(View.VISIBLE);
			// The "more" and "less" taps swap which of the two containers is visible, so only the
			// summary row or only the expanded details shows at any time.
			tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ll_more_details.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.GONE);
				}
			});

			tv_less_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ll_more.setVisibility(View.VISIBLE);
					ll_more_details.setVisibility(View.GONE);
				}
			});

			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CREATE_PO_OPTION")){
				createPartOrder.setVisibility(View.GONE);
			}

			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CREATE_RETURN_OPTION")){
				createPartReturn.setVisibility(View.GONE);
			}
		} else {
			TextView totalAmtTxt = new TextView(SupportSpecs.getInstance().getActivityInstance());
			// The default text stays when no total is available; when a total of "125.50" exists,
			// the line reads "Total Part Amt:125.50".
			totalAmtTxt.setText("Total Part Amt:000");
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getPartAmount() != null
					&& serviceEntity.getServiceRequests().get(0).getPartAmount().getTotalAmount() != null) {
				totalAmtTxt.setText("Total Part Amt" + ":" + serviceEntity.getServiceRequests().get(0).getPartAmount().getTotalAmount());
			}
			totalAmtTxt.setGravity(Gravity.END);
			// Padding values are in pixels, not density-independent units.
			totalAmtTxt.setPadding(0, 8, 20, 5);
			totalAmtTxt.setTextSize(17.0f);
			totalAmtTxt.setTextColor(getResources().getColor(R.color.support_new_label_color));
			totalAmtTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
			listView_addedParts.addFooterView(totalAmtTxt);
		}
	}

	/**
	 * Copies amount fields from the entity into the detailed footer. It is guarded by the same
	 * feature as the footer's creation, so the text views it writes have been bound. Each field is
	 * set only when non-null, so the layout's placeholder text stays for missing values.
	 */
	private void setFooterValues() {
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER")) {
			// The requester extension supplies the parts discount (Extn01), the reimbursement rate
			// (Extn02) and the accessories discount (Extn03).
			if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getExtension() != null) {
				if (serviceEntity.getRequester().getExtension().getExtn01Decimal() != null)
					tv_parts_discount_value.setText(serviceEntity.getRequester().getExtension().getExtn01Decimal());
				if (serviceEntity.getRequester().getExtension().getExtn02Decimal() != null)
					tv_parts_reim_rate_value.setText(serviceEntity.getRequester().getExtension().getExtn02Decimal());
				if (serviceEntity.getRequester().getExtension().getExtn03Decimal() != null)
					tv_acce_discount_value.setText(serviceEntity.getRequester().getExtension().getExtn03Decimal());
				// The Extn02 value is shown a second time with a percent sign; for example, "12.5"
				// appears as "12.5" and as "12.5%".
				if (serviceEntity.getRequester().getExtension().getExtn02Decimal() != null)
					tv_additional_value.setText(serviceEntity.getRequester().getExtension().getExtn02Decimal() + "%");
			}
			// The entity's part amount extension supplies the parts-and-accessories subtotal
			// (Extn01), the parts subtotal (Extn03), the reimbursement (Extn04) and the
			// accessories subtotal (Extn05).
			if (serviceEntity != null && serviceEntity.getPartAmount() != null && serviceEntity.getPartAmount().getExtension() != null) {
				if (serviceEntity.getPartAmount().getExtension().getExtn01Decimal() != null)
					tv_parts_acces_subtotal_value.setText(serviceEntity.getPartAmount().getExtension().getExtn01Decimal());
				if (serviceEntity.getPartAmount().getExtension().getExtn03Decimal() != null)
					parts_sub_total_value.setText(serviceEntity.getPartAmount().getExtension().getExtn03Decimal());
				if (serviceEntity.getPartAmount().getExtension().getExtn04Decimal() != null)
					tv_reimbursement_vale.setText(serviceEntity.getPartAmount().getExtension().getExtn04Decimal());
				if (serviceEntity.getPartAmount().getExtension().getExtn05Decimal() != null)
					tv_accessories_sub_total_value.setText(serviceEntity.getPartAmount().getExtension().getExtn05Decimal());
			}
			if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn03Code() != null) {
				// Fills the assistance field from the entity's Extn03Code; the row itself is
				// visible only under the conditions checked in initFooterViews.
				et_part_assistance_value.setText(serviceEntity.getExtension().getExtn03Code());
			}
			if(serviceEntity != null && serviceEntity.getPartAmount() != null && serviceEntity.getPartAmount().getTotalAmount() != null ){
				tv_total_part_amount_value.setText(serviceEntity.getPartAmount().getTotalAmount());
			}
		}
	}

	/**
	 * Fetches the support brand properties by class name and falls back to a default instance, so
	 * applyBranding always receives an object.
	 */
	private void initBrandPropertiesObject() {
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	/**
	 * Applies each brand property only when it is non-null and non-empty; the left and right
	 * arrows share one color and one size. Colors go through Color.parseColor, so a value such as
	 * "#FF0000" works and a malformed one throws IllegalArgumentException. Sizes go through
	 * Float.parseFloat, so "18" sets an 18sp text size and non-numeric text throws
	 * NumberFormatException.
	 */
	public void applyBranding(View v) {
		if (mzSupportBrandProps != null) {

			// Applying branding for Arrow
			if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			}
			if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}
			if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			}
			if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}
			if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
				prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
			}
			if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
				prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
			}

		}

	}

	/**
	 * Replaces the header title with the localized PARTS_INFO label when a value is found.
	 * Otherwise the title set in setUpSectionHeader stays.
	 */
	public void displayLocaleLabels(View v) {

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO)) != null)
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO)));
	}
}
