/*
 * Shows the requestor part of a support record in read-only form, taking the record from the
 * shared SupportProductDetails singleton when the view is created. onCreateView builds everything
 * in a fixed order: it resolves the section-header objects, binds the views, sets up the
 * activity's action bar, wires the prev/next arrows and the child spinner, and then fills the
 * labels and values. Feature flags from AccessControlManager decide which fields show, how
 * navigation works and which requestor value goes in the reference field. Server-side validation
 * TextViews are registered in a shared map when the view is created, and onResume asks
 * SupportActionHandler to display the validations.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportViewRequestorInformationFragment extends Fragment{
	
	private TextView text_req_type_value, text_address_value, text_req_ref_value,tv_shipping_address_value;
	private TextView text_req_ref, tv_cc_home_section_name,
	text_name, text_name_value, leftArrow, rightArrow,
	tv_shipping_address_field, text_contact_view_reqinfo_value, text_contact_view_reqinfo;
	/**
	 * Each of these TextViews is registered in validateMap under a server field key, so validation
	 * messages for that field can appear next to it.
	 */
	private TextView requestorTypeValidation, requestorCodeValidation,requestorContactvalidation,shippingAddressValidation;
	/**
	 * These icon views are given the shared typeface and passed to LocalizationHelper together
	 * with their labels in displayLocaleLabels.
	 */
	private TextView requestorTypeDescIcon, addressDescIcon,requestorRefDescIcon, requestorNameDescIcon;
	private ActionBarSpinner tv_spinner;
	private LinearLayout ll_shippingAddress,requestorInfoMainLayout;
	/**
	 * Read once in onCreateView from the client feature flag; it picks the section-header codes
	 * and which requestor value fills the reference field.
	 */
	private boolean isTRIMBLE_Client = false;
	private TextView reqInfoHeaderTxt;
	private SupportHelper supportHelper;
	private ServiceEntity serviceEntity;
	/**
	 * sectionHeader drives the arrows, the header title and the screen number, while actionBarInfo
	 * drives the action-bar title and the spinner items; both are dereferenced without null checks
	 * when navigation by section-header object is on.
	 */
	private SupportSummaryDomain sectionHeader,actionBarInfo;
	/**
	 * Rebuilt on every call to setRequestorTypeValues, so it only ever holds the latest catalog
	 * load plus the entry added by addEmptyValues.
	 */
	private ArrayList< CatalogEntryCaches> reqTypeCatalogEntryCacheses;
	/**
	 * Maps server field names to the TextView that shows the error for that field; it is filled
	 * after initializeViews so that no null views are registered.
	 */
	HashMap<String, TextView> validateMap;
	/**
	 * Shared typeface from SupportSpecs, applied to the arrow and description-icon views.
	 */
	Typeface typeFace;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The third argument, false, lets the framework attach the inflated view to the container
		// instead of attaching it here.
		View view = inflater.inflate(R.layout.support_view_requestor_information, container, false);
		typeFace = SupportSpecs.getInstance().typeFace;
		validateMap = new HashMap<String, TextView>();
		isTRIMBLE_Client = com.selvimex.privileges.cc_privileges.AccessControlManager
				.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT");
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// With the client flag set, both objects come from the "requestor_information" code alone;
		// otherwise the action bar uses the parent "request" section and the section header is
		// looked up as the "requestor_information" child of "request".
		if(isTRIMBLE_Client )
		{
			sectionHeader = supportHelper.getSectionHeaderObject("requestor_information", null);
			actionBarInfo = supportHelper.getSectionHeaderObject("requestor_information", null);
		}
		else
		{
			actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
			sectionHeader = supportHelper.getSectionHeaderObject("request", "requestor_information");
		}
		// initializeViews must run before anything below, because the action bar, arrow listeners,
		// validation map and display methods all use the bound views.
		initializeViews(view);
		initializeActionBar();
		setHasOptionsMenu(true);
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		// Must follow initializeViews; otherwise the map would hold null TextViews when it is
		// handed to SupportActionHandler.
		addServerSideValidationFieldsToMap();

		// The previous arrow either follows the left screen code of the section header or, without
		// that feature, always opens SupportViewRequestInfoFragment.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(com.selvimex.privileges.cc_privileges.AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								SupportSpecs.getInstance().getActivityInstance(),
								"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
				{
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
				}
				else
				{
					SupportViewRequestInfoFragment supportViewRequestInfoFragment = new SupportViewRequestInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),getFragmentManager(), getFragmentManager().beginTransaction(), supportViewRequestInfoFragment);

				}
			}
		});

		// The next arrow mirrors the previous one: the right screen code of the section header, or
		// SupportViewServicerInfoFragment by default.
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(com.selvimex.privileges.cc_privileges.AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								SupportSpecs.getInstance().getActivityInstance(),
								"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
				{
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
				}
				else
				{
					SupportViewServicerInfoFragment supportViewServicerInfoFragment = new SupportViewServicerInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),getFragmentManager(), getFragmentManager().beginTransaction(), supportViewServicerInfoFragment);
				}
			}
		});
		addingSupportProductChildSpinner(view);
		setHasOptionsMenu(true);
		// Visibility rules run before the values are filled, and both run before the labels are
		// localized; each writes to a different set of views, so they do not overwrite one
		// another.
		displayFieldsBasedOnFeturesAndConditions();
		displayInformation();
		displayLocaleLabels(view);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		return view;
	}

	/**
	 * Changes visibility only in response to feature flags, so any field no flag touches keeps the
	 * visibility it has in the layout.
	 */
	private void displayFieldsBasedOnFeturesAndConditions() {
		if(com.selvimex.privileges.cc_privileges.AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SUPPORT_REQUESTOR_EXTENSION_ADDRESS"))
		{
			if(serviceEntity!=null && serviceEntity.getEntityCategory()!=null)
			{
			// The switch on the category string is case-sensitive, so only the exact value "RMA"
			// shows the shipping-address row; any other category, or a missing one, leaves it as
			// the layout has it.
			switch (serviceEntity.getEntityCategory()) {
			case "RMA":
				ll_shippingAddress.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			}
		}
		if(com.selvimex.privileges.cc_privileges.AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_HIDE_REQUESTOR_CODE"))
		{
			// Both the label and the value are hidden, so no empty label is left on screen.
			text_req_ref.setVisibility(View.GONE);
			text_req_ref_value.setVisibility(View.GONE);
		}
		if(com.selvimex.privileges.cc_privileges.AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_HIDE_REQUESTOR_NAME"))
		{
			text_name_value.setVisibility(View.GONE);
			text_name.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Writes straight to the static action-bar views of SupportViewActivity, so this fragment sets
	 * the title, the back arrow and the click handlers of that activity for as long as it is
	 * shown.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		// A fixed title is set first; with navigation by section-header object it is then replaced
		// by the localized title from actionBarInfo.
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
				getResources().getString(R.string.SUPPORT_REQUEST));
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

		if(com.selvimex.privileges.cc_privileges.AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
		{
			SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance()
					.getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle()));
		}

		// Back always returns to SupportViewFragment, whatever feature flags are set.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SupportViewFragment supportViewFragment = new SupportViewFragment();
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), supportViewFragment);
			}
		});

		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the title area opens the action-bar dropdown as if the
				// spinner itself had been tapped.
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
	}

	/**
	 * Edit and copy return true; delete, print and any other item reach the final branch and
	 * return false, although delete and print still start their actions first.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		super.onOptionsItemSelected(item);
		boolean isValid = true;
		if (item.getItemId() == R.id.support_edit) 
		{
			// The edit-mode flag is set before moving to the new-request activity, which opens at
			// the "requestor_information" section.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("requestor_information");	
		}
		else if(item.getItemId() == R.id.support_copy)
		{
			SupportActionHandler.getInstance().openInCopyMode();
		}
		else
		{
			if (item.getItemId() == R.id.support_delete) 
			{
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}
			else if(item.getItemId() == R.id.support_print_pdf)
			{
				SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
			}
			isValid =false;
		}
		return isValid;
	}
	/**
	 * Looks up every view this fragment keeps and applies the shared typeface to the arrows and
	 * the description icons; all of these ids must exist in support_view_requestor_information or
	 * the later setTypeface calls fail on null.
	 */
	private void initializeViews(View view) {
		requestorInfoMainLayout = (LinearLayout) view.findViewById(R.id.requestorInfoMainLayout);
		text_req_type_value=(TextView) view.findViewById(R.id.text_req_type_value);
		text_address_value=(TextView) view.findViewById(R.id.text_address_value);
		text_req_ref_value=(TextView) view.findViewById(R.id.text_req_ref_value);
		text_req_ref=(TextView) view.findViewById(R.id.text_req_ref);
		tv_cc_home_section_name=(TextView) view.findViewById(R.id.tv_cc_home_section_name);
		text_name=(TextView) view.findViewById(R.id.text_name);
		text_name_value=(TextView) view.findViewById(R.id.text_name_value);
		leftArrow = (TextView) view
				.findViewById(R.id.support_image_arrow_prev);
		rightArrow = (TextView) view
				.findViewById(R.id.support_image_arrow_next);
		text_contact_view_reqinfo_value = (TextView) view.findViewById(R.id.text_contact_view_reqinfo_value);
		text_contact_view_reqinfo = (TextView) view.findViewById(R.id.text_contact_view_reqinfo);
		
		leftArrow.setTypeface(typeFace);
		// Brings each arrow to the front so that overlapping siblings in the layout do not hide it
		// or take its taps.
		leftArrow.bringToFront();
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();

		ll_shippingAddress = (LinearLayout) view.findViewById(R.id.ll_shippingAddress);
		tv_shipping_address_field = (TextView) view
				.findViewById(R.id.tv_shipping_address_field);
		tv_shipping_address_value = (TextView) view.findViewById(R.id.tv_shipping_address_value);
		requestorTypeValidation = (TextView) view.findViewById(R.id.requestorTypeValidation);
		requestorCodeValidation = (TextView) view.findViewById(R.id.requestorCodeValidation);
		requestorContactvalidation = (TextView) view.findViewById(R.id.requestorContactvalidation);
		shippingAddressValidation = (TextView) view.findViewById(R.id.shippingAddressValidation);
		requestorTypeDescIcon = (TextView) view.findViewById(R.id.requestorTypeDescIcon); 
		requestorTypeDescIcon.setTypeface(typeFace);
		addressDescIcon = (TextView) view.findViewById(R.id.addressDescIcon); 
		addressDescIcon.setTypeface(typeFace);
		requestorRefDescIcon = (TextView) view.findViewById(R.id.requestorRefDescIcon); 
		requestorRefDescIcon.setTypeface(typeFace);
		requestorNameDescIcon = (TextView) view.findViewById(R.id.requestorNameDescIcon); 
		requestorNameDescIcon.setTypeface(typeFace);
	}

	/**
	 * Sets up the in-page section dropdown; tapping the header text opens it, and choosing an item
	 * navigates to the screen code stored at the chosen position.
	 */
	private void addingSupportProductChildSpinner(View view) 
	{
		reqInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_requestor_info_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_requestor_dropdown);

		reqInfoHeaderTxt.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		if(com.selvimex.privileges.cc_privileges.AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
		{
			reqInfoHeaderTxt.setText(LocalizationHelper.getInstance()
					.getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

			// With no summary items the spinner is hidden and the header's compound drawables are
			// removed, so the header no longer offers a dropdown it cannot open.
			if(actionBarInfo.getSummeryItems()!= null && actionBarInfo.getSummeryItems().size()>0)
			{
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);

				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// The position indexes straight into the same summary list the adapter was
						// built from, so the order of list and adapter must match.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
			}
			else
			{
				tv_spinner.setVisibility(View.GONE);
				reqInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}
		}
		else
		{
			// The adapter is set only when the "request" child list exists, but the listener below
			// is registered either way; it reads that same list by position on each selection.
			if(SupportActionHandler.getInstance().getChildItemsMap() != null &&
					SupportActionHandler.getInstance().getChildItemsMap().size()>0
					&&
					SupportActionHandler.getInstance().getChildItemsMap().get(
							"request")!=null)
			{
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
						SupportActionHandler.getInstance().getChildItemsMap().get("request"));
				tv_spinner.setAdapter(adapterSpinner);
			}

			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {

					SupportActionHandler.getInstance().goToFragment(
							SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), true);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
		
	}

	/**
	 * Fills the value TextViews from the requester of the service entity; when the entity or its
	 * requester is null, those fields keep their layout text and only the catalog step and the
	 * feature-gated extension run.
	 */
	private void displayInformation()
	{
		
		if(serviceEntity !=null && serviceEntity.getRequester()!=null)
		{
			// The raw type code written here is a fallback; setRequestorTypeValues replaces it
			// with the catalog entry name when a match is found.
			text_req_type_value.setText(serviceEntity.getRequester().getTypeCode());
			if(serviceEntity.getRequester().getAddress()!=null)
			{
				String tempAddress = getFullAddressAsTxt(serviceEntity.getRequester().getAddress());
				// The requestor name may be added as the first line, depending on a privilege
				// checked in addRequestorNameToAddress.
				tempAddress = addRequestorNameToAddress(tempAddress);
				text_address_value.setText(tempAddress);
			}
			// The reference field shows the requester code, except for clients with the client
			// flag set and no access to code lookup, who see the requester name in its place.
			if (isTRIMBLE_Client) 
			{

				if(com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,"SUPPORT_REQUESTOR_CODE_LOOKUP" , null, null))
				{
					text_req_ref_value.setText(serviceEntity.getRequester().getCode());
				}
				else
				{
					text_req_ref_value.setText(serviceEntity.getRequester().getName());
				}
			}

			else 
			{
				text_req_ref_value.setText(serviceEntity.getRequester().getCode());

			}
			text_name_value.setText(serviceEntity.getRequester().getName());
		}

		setRequestorTypeValues() ;
		if(serviceEntity !=null && serviceEntity.getRequester()!=null
				&& serviceEntity.getRequester().getContact() != null)
		{
			// The contact label and value are made visible only when a contact exists; without one
			// they keep their layout visibility.
			text_contact_view_reqinfo_value.setText(getFullContactAsTxt(serviceEntity.getRequester().getContact()));
			text_contact_view_reqinfo_value.setVisibility(View.VISIBLE);
			text_contact_view_reqinfo.setVisibility(View.VISIBLE);
		}
		if(com.selvimex.privileges.cc_privileges.AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SUPPORT_REQUESTOR_EXTENSION_ADDRESS"))
		{
			if(serviceEntity !=null && serviceEntity.getEntityCategory()!=null)
			{
			switch (serviceEntity.getEntityCategory()) {
			
			
			case "RMA":
				// The address shown is the extension's extn01Value, the same field that the
				// "requester_extension_extn01Value" validation key refers to.
				if(serviceEntity!=null && serviceEntity.getRequester()!=null 
				&& serviceEntity.getRequester().getExtension()!=null 
				&& serviceEntity.getRequester().getExtension().getExtn01Value()!=null )
				{
					tv_shipping_address_value.setText(serviceEntity.getRequester().getExtension().getExtn01Value());
				}
				break;

				default:
					break;
			}
			}
		}


	}

	/**
	 * Looks up the display name for the requester's type code in the "SRRequesterType" catalog;
	 * only the first catalog from the database is used, and the first case-insensitive match wins,
	 * so a code "abc" matches an entry code "ABC".
	 */
	private void setRequestorTypeValues() {
		try {
			reqTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SRRequesterType", SupportSpecs.getInstance().getActivityInstance());

			if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
				reqTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
			}

			// addEmptyValues returns the list that is then used, so the search below reads the
			// result of that call and not the list filled just above.
			reqTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reqTypeCatalogEntryCacheses); 

			// index 0 holds the empty entry added above
			if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null
					&&  reqTypeCatalogEntryCacheses != null &&  reqTypeCatalogEntryCacheses.size() > 0) {
				for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
					if ( reqTypeCatalogEntryCacheses.get(i)!=null &&  reqTypeCatalogEntryCacheses.get(i).getEntryCode() != null
							&& serviceEntity.getRequester().getTypeCode().equalsIgnoreCase( reqTypeCatalogEntryCacheses.get(i).getEntryCode())) {
						text_req_type_value.setText(reqTypeCatalogEntryCacheses.get(i).getEntryName());
						break;
					}
				}
			}   


		} catch (Exception e) {
			// Any failure while loading or matching is printed and ignored, so the type field
			// keeps the raw code set in displayInformation.
			e.printStackTrace();
		}
	}



	/**
	 * Builds a multi-line address string, skipping each part that is null or blank. City and state
	 * end in ", " and the zip ends the line, so city "Springfield", state "Ohio" and zip "45501"
	 * give "Springfield, Ohio, 45501\n"; if the zip is missing, the country follows on the same
	 * line after the trailing ", ".
	 */
	private String getFullAddressAsTxt(EntityAddress customerAddress) {
		StringBuilder addr = new StringBuilder();
		if (customerAddress.getAddress1() != null && customerAddress.getAddress1().toString().trim().length() > 0) {
			addr.append(customerAddress.getAddress1() + "\n");
		}
		if (customerAddress.getAddress2() != null && customerAddress.getAddress2().toString().trim().length() > 0) {
			addr.append(customerAddress.getAddress2() + "\n");
		}
		if (customerAddress.getAddress3() != null && customerAddress.getAddress3().toString().trim().length() > 0) {
			addr.append(customerAddress.getAddress3() + "\n");
		}
		if (customerAddress.getCity() != null && customerAddress.getCity().toString().trim().length() > 0) {
			addr.append(customerAddress.getCity() + ", ");
		}
		if (customerAddress.getState()!=null && customerAddress.getState().getName()!=null &&customerAddress.getState().getName().trim().length() > 0) {
			addr.append(customerAddress.getState().getName() + ", ");
		}
		if (customerAddress.getZip() != null && customerAddress.getZip().toString().trim().length() > 0) {
			addr.append(customerAddress.getZip() + "\n");
		}
		
		if (customerAddress.getCountry()!=null && customerAddress.getCountry().getName() != null && customerAddress.getCountry().getName().trim().length() > 0) {
			addr.append(customerAddress.getCountry().getName() + "\n");
		}
		
		if (customerAddress.getEmail() != null && customerAddress.getEmail().toString().trim().length() > 0) 
		{
			addr.append(customerAddress.getEmail() + "\n");
		}
		
		if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0) 
		{
			for (int i = 0; i < customerAddress.getAddressPhones().size(); i++) 
			{
				if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0)
				{
					if(customerAddress.getAddressPhones().get(i).getPhoneType()!=null ){
						// A phone type of "toll", in any case, is replaced by the localized toll
						// label; any other type is printed as stored, followed by " : ".
						if(customerAddress.getAddressPhones().get(i).getPhoneType().equalsIgnoreCase("toll"))
						{
							addr.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.label_toll_number,R.string.toll_number)+" : ");
						}
						else
						{
							addr.append(customerAddress.getAddressPhones().get(i).getPhoneType()+ " : ");
						}
					}
						
				}
				if (customerAddress.getAddressPhones()!=null && customerAddress.getAddressPhones().size()>0 &&customerAddress.getAddressPhones().get(i).getPhoneValue()!=null )
				{
					addr.append(customerAddress.getAddressPhones().get(i).getPhoneValue());
				}
				if (customerAddress.getAddressPhones()!=null && customerAddress.getAddressPhones().size()>0
						&&customerAddress.getAddressPhones().get(i).getPhoneExt()!=null && !customerAddress.getAddressPhones().get(i).getPhoneExt().isEmpty())
				{
					// The extension goes on the same line after two spaces, so type "mobile",
					// value "5550100" and extension "12" give "mobile : 5550100  <ext label> :
					// 12".
					addr.append("  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT,R.string.STRING_PHONE_EXT)+ " : "+customerAddress.getAddressPhones().get(i).getPhoneExt());
				}
				// Every phone entry ends with a newline, even one whose type, value and extension
				// are all null, which gives an empty line.
				addr.append('\n');
			}
		}
		return addr.toString();
	}
	
	/**
	 * Builds one "label : value" line per non-blank contact field, in the order email, first name,
	 * last name, phone and alternate phone, with each label localized and given a fallback string.
	 */
	private String getFullContactAsTxt(EntityContact customerContact) {
		StringBuilder contact = new StringBuilder();
		
		if (customerContact.getEmail() != null && customerContact.getEmail().toString().trim().length() > 0) 
		{
			contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
					R.string.SUPPORT_LOCAL_LABEL_EMAIl, R.string.SUPPORT_EMAIL)+" : "+customerContact.getEmail() + "\n");
		}
		if (customerContact.getFirstName() != null && customerContact.getFirstName().toString().trim().length() > 0) {
			contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
					R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME, R.string.SUPPORT_FIRST_NAME)+" : "+customerContact.getFirstName()+ "\n");
		}
		if (customerContact.getLastName() != null && customerContact.getLastName().toString().trim().length() > 0) {
			contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
					R.string.SUPPORT_LOCAL_LABEL_LAST_NAME, R.string.SUPPORT_LAST_NAME)+" : "+customerContact.getLastName()+ "\n");
		}
		if (customerContact.getPhone() != null && customerContact.getPhone().toString().trim().length() > 0) {
			// When an extension is present, the phone line ends after the extension and not after
			// the number, so the number and extension stay on one line.
			if(customerContact.getPhoneExt() != null && customerContact.getPhoneExt().toString().trim().length() > 0)
			{
				contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_LOCAL_LABEL_PHONE, R.string.SUPPORT_PHONE)+" : "+customerContact.getPhone().toString());
				contact.append("  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT,R.string.STRING_PHONE_EXT)+ " : "+customerContact.getPhoneExt()+"\n");
			}
			else
			{
				contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_LOCAL_LABEL_PHONE, R.string.SUPPORT_PHONE)+" : "+customerContact.getPhone().toString()+"\n");
			}
			
		}
		// The alternate phone is shown under the mobile label, with the same handling of the
		// extension as the main phone.
		if (customerContact.getAlternatePhone() != null && customerContact.getAlternatePhone().toString().trim().length() > 0) {
			if(customerContact.getAlternatePhoneExt()!= null && customerContact.getAlternatePhoneExt().toString().trim().length() > 0)
			{
				
				contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_LOCAL_LABEL_MOBILE, R.string.SUPPORT_MOBILE)+" : "+customerContact.getAlternatePhone());
				contact.append("  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT,R.string.STRING_PHONE_EXT)+ " : "+customerContact.getAlternatePhoneExt()+"\n");
			}
			else
			{
				contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_LOCAL_LABEL_MOBILE, R.string.SUPPORT_MOBILE)+" : "+customerContact.getAlternatePhone()+"\n");
			}
		}

		


		return contact.toString();


	}

	@Override
	public void onResume(){
		super.onResume();
		// Registers this fragment as the current one on each resume, so NavigationHandler refers
		// to this screen after the user returns to it.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
		// Shows any pending server-side validation messages through SupportActionHandler; the map
		// it needs was registered in onCreateView, which always runs before the first resume.
		SupportActionHandler.getInstance().displayServerSideValidations();
	}
	
	/**
	 * Returns the address unchanged unless the include-name privilege is granted and the requester
	 * has a non-empty name; then the name becomes the first line, for example "Jane Doe\n12 Main
	 * St\n...".
	 */
	private String addRequestorNameToAddress(String address)
	{
		String temp = address;
		if(address!=null && AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,"SUPPORT_INCLUDE_REQUESTOR_NAME_TO_ADDRESS", null, null)
				&& serviceEntity!=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getName()!=null
				&& !serviceEntity.getRequester().getName().isEmpty())
		{
			temp = serviceEntity.getRequester().getName()+"\n"+address;
		}
		return temp;
	}
	
	private void addServerSideValidationFieldsToMap()
	{
		// The keys are server field names; "searchField" is the key that carries errors for the
		// contact field.
		validateMap.put("requester_typeCode", requestorTypeValidation);
		validateMap.put("requester_code", requestorCodeValidation);
		validateMap.put("searchField", requestorContactvalidation);
		validateMap.put("requester_extension_extn01Value", shippingAddressValidation);
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
		
	}
	
	/**
	 * Sets each static label from a locale code with a default string resource as fallback,
	 * passing its description icon and the main layout to LocalizationHelper.
	 */
	private void displayLocaleLabels(View view){
		TextView text_req_type = (TextView) view.findViewById(R.id.text_req_type);
		TextView text_address = (TextView) view.findViewById(R.id.text_address);

		text_req_type.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), 
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_TYPE),
				getResources().getString(R.string.SUPPORT_REQUESTOR_TYPE),
				requestorTypeDescIcon,requestorInfoMainLayout));
		text_address.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), 
				getResources().getString(R.string.LOCALE_LABEL_ADDRESS),
				getResources().getString(R.string.SUPPORT_REQUESTOR_ADDRESS),
				addressDescIcon,requestorInfoMainLayout));
		// text_req_ref gets its text here even when the hide-code feature has hidden it.
		text_req_ref.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), 
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_NO),
				getResources().getString(R.string.SUPPORT_REQUESTOR_REF),
				requestorRefDescIcon,requestorInfoMainLayout));
		text_name.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), 
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME),
				getResources().getString(R.string.SUPPORT_REQUESTOR_NAME),
				requestorNameDescIcon,requestorInfoMainLayout));
	}
}
