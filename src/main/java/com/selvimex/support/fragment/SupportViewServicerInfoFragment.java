/*
 * Shows the servicer section of a support request. It reads the current ServiceEntity from
 * SupportProductDetails, turns the provider's type, address, contact, code and name into text, and
 * labels each field with localized captions. onCreateView drives everything in a fixed order: it
 * loads the entity and the two section-header objects, sets up the activity's shared action bar,
 * and looks up the views. Only after that does it fill the spinner, values and labels, which
 * depend on both. The feature check SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE decides whether
 * navigation uses screen codes from the section headers through SupportActionHandler or fixed
 * neighbouring fragments through NavigationHandler. Options-menu items hand edit, copy, delete and
 * PDF printing to SupportActionHandler.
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

import java.util.List;

/**
 * All fields are set during onCreateView, so the display, spinner and label helpers assume that
 * call has already run.
 */
public class SupportViewServicerInfoFragment extends Fragment{
	
	private TextView tv_cc_home_section_name, servicerInfoHeaderTxt;
	private TextView leftArrow, rightArrow, servicerNameDescIcon, servicerTypeDescIcon, servicerRefDescIcon, 
	servicerAddDescIcon, servicerContactDescIcon;
	private TextView text_servicer_type_value, text_address_value, text_servicer_ref_value, text_servicer_name_value, text_servicer_contact, text_servicer_contact_value;
	private ActionBarSpinner tv_spinner;
	private LinearLayout servicerInfoMainLayout;
	/**
	 * Read once per view creation from the SupportProductDetails singleton; displayInformation
	 * tolerates it being null.
	 */
	private ServiceEntity serviceEntity;
	/**
	 * actionBarInfo is the "request" header with no section and feeds the action-bar title and the
	 * child spinner items. sectionHeader is the "servicer_information" header and supplies this
	 * section's title, screen number and left and right screen codes.
	 */
	private SupportSummaryDomain sectionHeader, actionBarInfo;
	/**
	 * Shared typeface from SupportSpecs, applied to the arrows and field icons in initializeViews,
	 * so it must be loaded before that call.
	 */
	Typeface typeFace;
	private SupportHelper supportHelper;
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_view_servicer_info, container, false);
		typeFace = SupportSpecs.getInstance().typeFace;
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// Both header objects must exist before initializeActionBar and
		// addingSupportProductChildSpinner, which read them without null checks.
		actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
		sectionHeader = supportHelper.getSectionHeaderObject("request", "servicer_information");
		initializeActionBar();
		// Views must be looked up before the arrow listeners below and before the spinner, value
		// and label steps, which all use the fields this call fills.
		initializeViews(view);
		setHasOptionsMenu(true);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// With the feature included, the previous section is whatever screen code the
				// section header names; otherwise it is the requestor information fragment.
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),  "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {	
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),true);
				}else{
				SupportViewRequestorInformationFragment supportViewRequestorInformationFragment=new SupportViewRequestorInformationFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),getFragmentManager(),getFragmentManager().beginTransaction(),supportViewRequestorInformationFragment);
				}
			}
		});
		
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the left arrow: the header's right screen code, or else the additional
				// info details fragment.
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),  "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),true);	
				}else{
				SupportViewAdditionalInfoDetailsFragment supportViewAdditionalInfoFragment =new SupportViewAdditionalInfoDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),getFragmentManager(),getFragmentManager().beginTransaction(),supportViewAdditionalInfoFragment);
				}
			}
		});
		addingSupportProductChildSpinner(view);
		setHasOptionsMenu(true);
		displayInformation();
		displayLocaleLabel(view);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		return view;
	}


	/**
	 * Configures views that SupportViewActivity holds as static fields, so it changes the shared
	 * action bar for whichever fragment is showing. It depends on actionBarInfo already being set.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));

		// Runs after setActionBarTitleAndSubTitle, so when the feature is included the localized
		// header title replaces the title text set there.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),  "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance()
					.getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle()));
		}
		
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);	
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		// The back arrow leaves this section for SupportViewFragment whether or not the navigation
		// feature is included.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportViewFragment supportViewFragment=new SupportViewFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),getFragmentManager(),getFragmentManager().beginTransaction(),supportViewFragment);
			}
		});
		
		// Tapping anywhere on the title opens the action-bar dropdown by simulating a click on it.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
	}


	/**
	 * Binds the value, arrow and icon views and applies the shared typeface. The icon views are
	 * kept as fields because displayLocaleLabel passes each one along with its label.
	 */
	private void initializeViews(View view) {
		servicerInfoMainLayout = (LinearLayout) view.findViewById(R.id.servicerInfoMainLayout);
		
		tv_cc_home_section_name  = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		text_servicer_type_value = (TextView)view.findViewById(R.id.text_servicer_type_value);
		text_address_value = (TextView)view.findViewById(R.id.text_address_value);
		text_servicer_ref_value = (TextView)view.findViewById(R.id.text_servicer_ref_value);
		text_servicer_name_value = (TextView)view.findViewById(R.id.text_servicer_name_value);
		text_servicer_contact = (TextView)view.findViewById(R.id.text_servicer_contact);
		text_servicer_contact_value = (TextView)view.findViewById(R.id.text_servicer_contact_value);
		leftArrow = (TextView)view.findViewById(R.id.support_image_arrow_prev);
		rightArrow = (TextView)view.findViewById(R.id.support_image_arrow_next);
		leftArrow.setTypeface(typeFace);
		// Raises the arrow above its siblings in its parent's drawing order; the right arrow gets
		// the same treatment below.
		leftArrow.bringToFront();
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		
		servicerTypeDescIcon = (TextView)view.findViewById(R.id.servicerTypeDescIcon);
		servicerTypeDescIcon.setTypeface(typeFace);
		servicerAddDescIcon = (TextView)view.findViewById(R.id.servicerAddDescIcon);
		servicerAddDescIcon.setTypeface(typeFace);
		servicerRefDescIcon = (TextView)view.findViewById(R.id.servicerRefDescIcon);
		servicerRefDescIcon.setTypeface(typeFace);
		servicerNameDescIcon = (TextView)view.findViewById(R.id.servicerNameDescIcon);
		servicerNameDescIcon.setTypeface(typeFace);
		servicerContactDescIcon = (TextView)view.findViewById(R.id.servicerContactDescIcon);
		servicerContactDescIcon.setTypeface(typeFace);
	}


	// Adding Child Spinner 
	@SuppressWarnings("unchecked")
	private void addingSupportProductChildSpinner(View view) {
		// The header text doubles as the spinner's trigger, so tapping the section title opens the
		// child spinner.
		servicerInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_servicer_info_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_servicer_dropdown);
		servicerInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});	
		
		
		// With the feature included, the header shows the section's localized title and screen
		// number, and the spinner lists actionBarInfo's summary items. Otherwise the spinner lists
		// the "request" entry of SupportActionHandler's child item map.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),  "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			servicerInfoHeaderTxt.setText(LocalizationHelper.getInstance()
					.getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// A null or empty summary list hides the spinner and clears the header text's compound
			// drawables.
			if (actionBarInfo.getSummeryItems()!= null && actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner;
				adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {			
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						// The position indexes the same summary list given to the adapter, so
						// position 2 navigates to the third item's code.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(),true);	
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
			}else{
				tv_spinner.setVisibility(View.GONE);
				servicerInfoHeaderTxt.setCompoundDrawables(null,null,null,null);
			}
		}else{
			// The adapter is set only when the map has a non-null "request" list, but the listener
			// below is registered in both cases.
			if (SupportActionHandler.getInstance().getChildItemsMap()!=null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 && SupportActionHandler.getInstance().getChildItemsMap().get("request")!=null) {
				SupportActionBarChildSpinnerAdapter adapterSpinner;
				adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),SupportActionHandler.getInstance().getChildItemsMap().get("request"));
				tv_spinner.setAdapter(adapterSpinner);
			}
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The map is read again at selection time, so the position is matched against
					// the list held then, not necessarily the one the adapter was built with.
					SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(),true);
							
				}
		
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
		});
		}
	}	
	/**
	 * Translates a code into its display name using the first catalog returned for catalogName,
	 * comparing entry codes case-insensitively. If there is no catalog, no entries or no match,
	 * the code itself is returned. For example, key "abc" with an entry whose code is "ABC" yields
	 * that entry's name, while key "xyz" with no such entry yields "xyz"; a null key never matches
	 * and comes back as null.
	 */
	private String getNameFromCatalog(String catalogName, String keyName) {	
		String entryName = keyName;
		List<CatalogEntryCaches> catalogEntryCaches = null;
		List<CatalogItem> typeCatalog = LocalizationHelper.getInstance().datasource
				.getCatalogs(SupportViewActivity.getInstance(),
						catalogName);
		// Only the first catalog in the list is searched.
		if (typeCatalog != null && typeCatalog.size() != 0)
			catalogEntryCaches = typeCatalog.get(0)
					.getCatalogEntryCaches();
		if (catalogEntryCaches != null)
			for (int i = 0; i < catalogEntryCaches.size(); i++) {
				if (catalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase(keyName)) {

					entryName = catalogEntryCaches.get(i).getEntryName();
					// The first match wins, so duplicate codes resolve to the earliest entry.
					break;
				}
			}
		return entryName;
	}
	

	/**
	 * Fills values only when both the entity and its provider exist; otherwise every value view
	 * keeps its layout text. Address and contact are each skipped on their own when absent.
	 */
	private void displayInformation() {
		if (serviceEntity != null && serviceEntity.getProvider()!= null) {
			// The raw provider type code is shown as its SRProviderType catalog name, falling back
			// to the code itself.
			text_servicer_type_value.setText(getNameFromCatalog("SRProviderType", serviceEntity.getProvider().getTypeCode()));
			if (serviceEntity.getProvider().getAddress() != null) {
				text_address_value.setText(getFullAddressAsTxt(serviceEntity.getProvider().getAddress()));
			}
			// The contact line is built from the provider's contact, like type, reference, name and
			// address.
			if (serviceEntity.getProvider().getContact()!= null) {
				text_servicer_contact_value.setText(getFullContactAsTxt(serviceEntity.getProvider().getContact()));
			}
			text_servicer_ref_value.setText(serviceEntity.getProvider().getCode());
			text_servicer_name_value.setText(serviceEntity.getProvider().getName());
		}
	}
	
	/**
	 * Builds one "label : value" line for each non-blank field, in the order email, first name,
	 * last name, phone, alternate phone. Each label comes from LocalizationHelper with a resource
	 * default. A phone with a non-blank extension puts the extension on the same line after two
	 * spaces, as in "Phone : P  Ext : E"; a null or blank extension gives just "Phone : P". Every
	 * line ends in a newline, and a contact with all fields blank yields an empty string.
	 */
	private String getFullContactAsTxt(EntityContact customerContact) {
		StringBuilder contact = new StringBuilder();
		if (customerContact.getEmail() != null && customerContact.getEmail().toString().trim().length() > 0) {
			contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
					R.string.SUPPORT_LOCAL_LABEL_EMAIl, R.string.SUPPORT_EMAIL)+ " : "+ customerContact.getEmail()+"\n");
		}
		if (customerContact.getFirstName() != null && customerContact.getFirstName().toString().trim().length() > 0) {
			contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
					R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME, R.string.SUPPORT_FIRST_NAME)+ " : "+ customerContact.getFirstName()+"\n");
		}
		if (customerContact.getLastName() != null && customerContact.getLastName().toString().trim().length() > 0) {
			contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
					R.string.SUPPORT_LOCAL_LABEL_LAST_NAME, R.string.SUPPORT_LAST_NAME)+ " : "+ customerContact.getLastName()+"\n");
		}
		if (customerContact.getPhone() != null && customerContact.getPhone().toString().trim().length() > 0) {
			// Null and blank extensions take different branches but produce the same single phone
			// line.
			if (customerContact.getPhoneExt() != null) {
				if (customerContact.getPhoneExt().toString().trim().length()>0) {
					contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
							R.string.SUPPORT_LOCAL_LABEL_PHONE, R.string.SUPPORT_PHONE)+ " : "+ customerContact.getPhone().toString());
					contact.append("  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
									R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : "	+ customerContact.getPhoneExt()+"\n");
				}else{
					contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
							R.string.SUPPORT_LOCAL_LABEL_PHONE, R.string.SUPPORT_PHONE)+ " : "+ customerContact.getPhone().toString()+"\n");	
				}
			}else{
					contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
							R.string.SUPPORT_LOCAL_LABEL_PHONE, R.string.SUPPORT_PHONE)+ " : "+ customerContact.getPhone().toString()+"\n");
			}
		}
		// The alternate phone follows the same rules as the main phone but uses the mobile label.
		if (customerContact.getAlternatePhone() != null && customerContact.getAlternatePhone().toString().trim().length() > 0) {
			if (customerContact.getAlternatePhoneExt()!=null) {
				if(customerContact.getAlternatePhoneExt().toString().trim().length()>0){
					contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
									R.string.SUPPORT_LOCAL_LABEL_MOBILE, R.string.SUPPORT_MOBILE) + " : "	+ customerContact.getAlternatePhone());
					contact.append("  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
							R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : "	+ customerContact.getAlternatePhoneExt()+"\n");
				}else{
					contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
							R.string.SUPPORT_LOCAL_LABEL_MOBILE, R.string.SUPPORT_MOBILE)+ " : "+ customerContact.getAlternatePhone()+"\n");	
				}
			}else{
					contact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
							R.string.SUPPORT_LOCAL_LABEL_MOBILE, R.string.SUPPORT_MOBILE)+ " : "+ customerContact.getAlternatePhone()+"\n");
			}
		}
		return contact.toString();
	}

	private String getFullAddressAsTxt(EntityAddress customerAddress) {
		StringBuilder addr = new StringBuilder();
		if (customerAddress.getAddress1() != null
				&& customerAddress.getAddress1().toString().trim().length() > 0) {
			addr.append(customerAddress.getAddress1() + "\n");
		}
		if (customerAddress.getAddress2() != null
				&& customerAddress.getAddress2().toString().trim().length() > 0) {
			addr.append(customerAddress.getAddress2() + "\n");
		}
		if (customerAddress.getAddress3() != null
				&& customerAddress.getAddress3().toString().trim().length() > 0) {
			addr.append(customerAddress.getAddress3() + "\n");
		}
		if (customerAddress.getCity() != null
				&& customerAddress.getCity().toString().trim().length() > 0) {
			addr.append(customerAddress.getCity() + ", ");
		}
		// State and country are objects, so each level is checked for null before its name is
		// trimmed.
		if (customerAddress.getState() != null) {
			if (customerAddress.getState().getName() != null) {
				if (customerAddress.getState().getName().trim().length() > 0) {
					addr.append(customerAddress.getState().getName() + ", ");
				}
			}
		}
		if (customerAddress.getZip() != null && customerAddress.getZip().toString().trim().length() > 0) {
			addr.append(customerAddress.getZip() + "\n");
		}
		if (customerAddress.getCountry() != null) {
			if (customerAddress.getCountry().getName() != null) {
				if (customerAddress.getCountry().getName().trim().length() > 0) {
					addr.append(customerAddress.getCountry().getName() + "\n");
				}
			}
		}
		if (customerAddress.getEmail() != null
				&& customerAddress.getEmail().toString().trim().length() > 0) {
			addr.append(customerAddress.getEmail() + "\n");
		}
		// Only the first address phone is used, rendered as "type: value X ext". Each of the three
		// parts is appended only when non-null, and unlike the fields above it is not checked for
		// blanks. For example, type "T", value "V" and ext "E" give "T: V X E".
		if (customerAddress.getAddressPhones() != null
				&& customerAddress.getAddressPhones().size() > 0) {
			if (customerAddress.getAddressPhones().get(0).getPhoneType() != null)
				addr.append(customerAddress.getAddressPhones().get(0)
						.getPhoneType()
						+ ": ");
		}
		if (customerAddress.getAddressPhones() != null
				&& customerAddress.getAddressPhones().size() > 0) {
			if (customerAddress.getAddressPhones().get(0).getPhoneValue() != null)
				addr.append(customerAddress.getAddressPhones().get(0)
						.getPhoneValue()
						+ " X ");
		}
		if (customerAddress.getAddressPhones() != null
				&& customerAddress.getAddressPhones().size() > 0) {
			if (customerAddress.getAddressPhones().get(0).getPhoneExt() != null)
				addr.append(customerAddress.getAddressPhones().get(0)
						.getPhoneExt());
		}
		return addr.toString();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume, not only at creation, so returning to this section makes it
		// current again.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored; the return value depends only on which item id
		// matched.
		super.onOptionsItemSelected(item);
		// Handle item selection; only edit and copy report the item as consumed
		boolean isItemSelected = true;
		if (item.getItemId() == R.id.support_edit ) {
			// The global edit flag is set before moving to the new-request activity with this
			// section's code.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("servicer_information");	
		}else if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();
		}
		else if (item.getItemId() == R.id.support_delete) {
			// Delete and print act on the entity fetched from SupportProductDetails at click time,
			// not the one cached in serviceEntity, and both still report the item as not consumed.
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			isItemSelected = false;
		}
		else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());	
			isItemSelected = false;
		}
		else {
			isItemSelected = false;
		}
		return isItemSelected;
	}
	
	@SuppressWarnings("deprecation")
	private void displayLocaleLabel(View view) {
		// Each caption comes from a localized label key with a resource-string default. Its icon
		// view and the main layout are passed to LocalizationHelper along with it, so
		// initializeViews must already have filled those fields.
		TextView text_servicer_type = (TextView)view.findViewById(R.id.text_servicer_type);
		TextView text_address = (TextView)view.findViewById(R.id.text_address);
		TextView text_servicer_ref = (TextView)view.findViewById(R.id.text_servicer_ref);
		TextView text_servicer_name = (TextView)view.findViewById(R.id.text_servicer_name);
		TextView text_servicer_contact = (TextView)view.findViewById(R.id.text_servicer_contact);

		text_servicer_type.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
				.getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERVICER_TYPE),
				getResources().getString(R.string.SUPPORT_SERVICER_TYPE),
				servicerTypeDescIcon,
				servicerInfoMainLayout));
		text_address.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
				.getActivityInstance(),
				getResources().getString(R.string.LOCALE_LABEL_ADDRESS),
				getResources().getString(R.string.SUPPORT_REQUESTOR_ADDRESS),
				servicerAddDescIcon,
				servicerInfoMainLayout));
		
		text_servicer_ref.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
				.getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERVICER_NO),
				getResources().getString(R.string.SUPPORT_SERVICER_NO),
				servicerRefDescIcon,
				servicerInfoMainLayout));
		text_servicer_name.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
				.getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME),
				getResources().getString(R.string.SUPPORT_NAME),
				servicerNameDescIcon,
				servicerInfoMainLayout));
		text_servicer_contact.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
				.getActivityInstance(),
				getResources().getString(R.string.LOCALE_LEBEL_CONTACT),
				getResources().getString(R.string.Contact),
				servicerContactDescIcon,
				servicerInfoMainLayout));
	}

}
