package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationSpecs;

/**
 * Customer section of a product registration form. Labels come from LocalizationHelper, and the
 * add, edit, remove and search icons are toggled by AccessControlManager feature flags and the
 * CXBranding cloud config. Several helpers set the same icons, so the order of the checks decides
 * the final visibility.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

	private EditText customerNo;
	private EditText customerRef;
	private EditText customerName;
	private TextView txtCustomerAddress;
	private TextView editAddressIcon;
	private TextView ref_editAddressIcon;
	private TextView addAddressIcon;
	private TextView ref_addAddressIcon;
	private TextView removeAddressIcon;
	private TextView ref_removeAddressIcon;
	private LinearLayout layoutCustomerAddress;
	private LinearLayout layoutCustomerName;
	private Spinner customerTypeSpinner;
	private TextView custmr_contact_EmailValue;
	private TextView custmr_contact_FirstNameValue;
	private TextView custmr_contact_LastNameValue;
	private TextView custmr_contact_PhoneValue;
	private LinearLayout ll_custmr_contact_details;
	private LinearLayout ll_custmr_contact_email;
	private LinearLayout ll_custmr_contact_phone;
	private LinearLayout ll_custmr_contact_firstname;
	private LinearLayout ll_custmr_contact_lastname;
	private TextView custmr_contact_add;
	private TextView custmr_contact_edit;
	private TextView custmr_contact_search;
	private TextView custmr_contact_remove;
	private TextView customerNoSearch;
	private Button btnSaveForm;
	private TextView ProdInfoHeaderTxt;
	/**
	 * May be null. Most methods check it, but enableCustomerContactAddreessLayout dereferences it
	 * directly.
	 */
	ProductRegistration productRegistration;

	/**
	 * btnSaveForm and ProdInfoHeaderTxt must already be bound, because they are set without a null
	 * check. Each other label is overwritten only when a localized value exists, so a missing key
	 * keeps the layout's own text.
	 */
	public void displayLocaleLabels(View view) {

        TextView customerTxt = (TextView) view.findViewById(R.id.registration_txt_customer_info);
        TextView customerTypeTxt = (TextView) view.findViewById(R.id.registration_text_customer_type);
        TextView customerNoTxt = (TextView) view.findViewById(R.id.registration_txt_customer_no);
        TextView customerRefNoTxt = (TextView) view.findViewById(R.id.registration_txt_customer_ref_no);
        TextView emailTxt = (TextView) view.findViewById(R.id.registration_txt_email);
        TextView customerNameTxt = (TextView) view.findViewById(R.id.registration_txt_customer_name);
        TextView localTxt = (TextView) view.findViewById(R.id.registration_text_locale);
        TextView addressInfoTxt = (TextView) view.findViewById(R.id.registration_txt_address_info);
        TextView addressTypeTxt = (TextView) view.findViewById(R.id.registration_text_address_type);
        TextView addressLine1Txt = (TextView) view.findViewById(R.id.registration_txt_address_line1);
        TextView addressLine2Txt = (TextView) view.findViewById(R.id.registration_txt_address_line2);
        TextView addressLine3Txt = (TextView) view.findViewById(R.id.registration_txt_address_line3);
        TextView cityTxt = (TextView) view.findViewById(R.id.registration_txt_city);
        TextView zipcodeTxt = (TextView) view.findViewById(R.id.registration_txt_zip_code);
        TextView countryTxt = (TextView) view.findViewById(R.id.registration_text_country);
        TextView stateTxt = (TextView) view.findViewById(R.id.registration_txt_state_provision);
        TextView phoneTxt = (TextView) view.findViewById(R.id.registration_txt_phoneNumer);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            btnSaveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        // This line always sets text, unlike the checks below. getLocaleString takes
        // reg_section_label_customer as the fallback value, and the strings are resolved through
        // the main activity's resources.
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getMainActivityInstance()
                .getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER), RegistrationSpecs.getInstance().getMainActivityInstance()
                .getResources().getString(R.string.reg_section_label_customer)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)) != null) {
			customerTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)) != null) {
            customerTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)) != null) {
            customerNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)) != null) {
            customerRefNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null) {
            emailTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)) != null) {
            customerNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)) != null) {
            localTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)) != null) {
            addressInfoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)) != null) {
            addressTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)) != null) {
            addressLine1Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)) != null) {
            addressLine2Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)) != null) {
            addressLine3Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)) != null) {
            cityTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)) != null) {
            zipcodeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)) != null) {
            countryTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)) != null) {
            stateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)) != null) {
            phoneTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)));
        }
	}

	/**
	 * Resets the customer back to the "nothing selected" state in the form and in
	 * productRegistration, then applies the feature-flag icon rules.
	 */
	public void removeCustomerAddress() {
		customerTypeSpinner.setSelection(0);
		customerName.setText("");
		customerNo.setText("");
		customerRef.setText("");
		txtCustomerAddress.setText("");
		layoutCustomerName.setVisibility(View.GONE);
		layoutCustomerAddress.setVisibility(View.GONE);
		editAddressIcon.setVisibility(View.GONE);
		removeAddressIcon.setVisibility(View.GONE);
		
		// When productRegistration is null, only the views are cleared.
		if(productRegistration != null){
			// The customer is replaced with a blank entity, not null. After this, getCustomer() is
			// non-null and defaults to active "Y", not promoted and not a service provider.
			BusinessEntity tempBusinessEntity = new BusinessEntity();
		    tempBusinessEntity.setIsActive("Y");
		    BusinessEntityAttribute businessEntityAttribute = new BusinessEntityAttribute();
		    businessEntityAttribute.setIsPromoted("N");
		    businessEntityAttribute.setIsServiceProvider("N");
		    tempBusinessEntity.setBeAttribute(businessEntityAttribute);
		    productRegistration.setCustomer(tempBusinessEntity);
		    }
		
		// Both flag checks below run on their own, so either, both or neither may apply after a
		// reset.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_HIDE"))
		{
			enableOnlySearchIcon();
		}
		
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE"))
		{
			    enableOnlySearchIconForCustomerContact();
		}
	}
	
	/**
	 * The customer icons are hidden only when a status is present and is not "Pending"
	 * (case-insensitive). A null status or "Pending" leaves them as they were.
	 */
	private void enableOnlySearchIcon()
	{
		if(productRegistration != null &&  productRegistration.getStatusCode() != null)
		{
			if( !productRegistration.getStatusCode().equalsIgnoreCase("Pending"))
			{
			removeAddressIcon.setVisibility(View.GONE);
			editAddressIcon.setVisibility(View.GONE);
			addAddressIcon.setVisibility(View.GONE);
			}
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE"))
		{
			ref_removeAddressIcon.setVisibility(View.GONE);
			ref_editAddressIcon.setVisibility(View.GONE);
			ref_addAddressIcon.setVisibility(View.GONE);
		}
		
		// This runs last, so it can show the add icon again after the block above hid it. It
		// applies only when the cloud config has a default add icon and isSaveAllowed() is true.
		if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon())
		{
			if(isSaveAllowed())
			{
			enableAddSearchOpertaionIcons();
			}
		}
		
	}
	
	/**
	 * Also hides the search icon. The ref_ icons are not touched.
	 */
	private void disableAllOpertaionIcons()
	{
		removeAddressIcon.setVisibility(View.GONE);
		
		editAddressIcon.setVisibility(View.GONE);
		
		addAddressIcon.setVisibility(View.GONE);
		
		customerNoSearch.setVisibility(View.GONE);
		
	
	}
	
	
	/**
	 * Later checks override earlier ones. A "Pending" or null status shows nothing here, but the
	 * branding block and the flag blocks below still change the add and edit icons.
	 */
	private void enableAllOpertaionIcons() 
	{
		if(productRegistration != null &&  productRegistration.getStatusCode() != null)
		{
			if( !productRegistration.getStatusCode().equalsIgnoreCase("Pending"))
			{
			removeAddressIcon.setVisibility(View.VISIBLE);
			
			editAddressIcon.setVisibility(View.VISIBLE);
			
			addAddressIcon.setVisibility(View.VISIBLE);
			}
		}
		
		// With a default add icon configured, the add icon depends only on isSaveAllowed(),
		// whatever the status check above did.
		if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon())
		{
			addAddressIcon.setVisibility(View.GONE);
			if(isSaveAllowed())
			addAddressIcon.setVisibility(View.VISIBLE);
		}
		
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE"))
		{
			ref_removeAddressIcon.setVisibility(View.VISIBLE);
			ref_editAddressIcon.setVisibility(View.VISIBLE);
			ref_addAddressIcon.setVisibility(View.VISIBLE);
		}
		
		 // Only the reference add icon is hidden outright. The customer add icon is re-evaluated
		 // against isSaveAllowed() when the branding default add icon is configured; otherwise it
		 // keeps the state set above.
		 if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR"))
		 {
			 ref_addAddressIcon.setVisibility(View.GONE);
				if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon())
				{
					addAddressIcon.setVisibility(View.GONE);
					if(isSaveAllowed())
					addAddressIcon.setVisibility(View.VISIBLE);
				}
		 }
		 
		 // Applied after the status and reference blocks, so both edit icons end hidden whenever
		 // this flag is on.
		 if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_EDIT_FUNCTION_FOR_CUSTMR"))
		 {
			 editAddressIcon.setVisibility(View.GONE);
			 ref_editAddressIcon.setVisibility(View.GONE);
		 }
			
		
	}
	
	
	
	
	
	/**
	 * Add is shown, while edit and remove are hidden, for both the customer and the reference
	 * icons. The branding and flag checks below can then hide add again.
	 */
	private void enableAddSearchOpertaionIcons()
	{
		addAddressIcon.setVisibility(View.VISIBLE);
		editAddressIcon.setVisibility(View.GONE);
		removeAddressIcon.setVisibility(View.GONE);
		
		if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon())
		{
			if(!isSaveAllowed())
			addAddressIcon.setVisibility(View.GONE);
		}
		
		
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE"))
		{
			ref_addAddressIcon.setVisibility(View.VISIBLE);
			ref_editAddressIcon.setVisibility(View.GONE);
			ref_removeAddressIcon.setVisibility(View.GONE);
		}
		
		// Placed last so it wins over the reference block above: ref_addAddressIcon always ends
		// hidden when this flag is on. The customer add icon comes back only with a default add
		// icon configured and isSaveAllowed() true.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR"))
		{
			addAddressIcon.setVisibility(View.GONE);
			if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon())
			{
				if(isSaveAllowed())
					{
					addAddressIcon.setVisibility(View.VISIBLE);
					}
			}
			ref_addAddressIcon.setVisibility(View.GONE);
		}
	}
	
	
	
	 /**
	  * Needs a non-null productRegistration. Only rows whose contact value is non-null are made
	  * visible. Rows for null values keep their earlier visibility and text, because nothing here
	  * hides or clears them.
	  */
	 private void enableCustomerContactAddreessLayout(){

		   if(productRegistration.getCustomerBEContact() != null)
		    {
			   ll_custmr_contact_details.setVisibility(View.VISIBLE);
		   	EntityContact tempEntityContact = productRegistration.getCustomerBEContact();
		   	if(tempEntityContact.getEmail() != null)
		   	{
		   		ll_custmr_contact_email.setVisibility(View.VISIBLE);
		   		custmr_contact_EmailValue.setText(" : "+tempEntityContact.getEmail());
		   	}
		   	if(tempEntityContact.getFirstName() != null)
		   	{
		   		ll_custmr_contact_firstname.setVisibility(View.VISIBLE);
		   		custmr_contact_FirstNameValue.setText(" : "+tempEntityContact.getFirstName());
		   	}
		   	if(tempEntityContact.getLastName() != null)
		   	{
		   		ll_custmr_contact_lastname.setVisibility(View.VISIBLE);
		   		custmr_contact_LastNameValue.setText(" : "+tempEntityContact.getLastName());
		   	}
		   	if(tempEntityContact.getPhone() != null)
		   	{
		   		ll_custmr_contact_phone.setVisibility(View.VISIBLE);
		   		// The extension comes before the number, joined by "-". For example, ext "12" and
		   		// phone "5550100" display as " : 12-5550100".
		   		String phoneExt = "";
		   		if(tempEntityContact.getPhoneExt() != null)
		   		{
		   			phoneExt =tempEntityContact.getPhoneExt()+"-";
		   		}
		   		custmr_contact_PhoneValue.setText(" : "+phoneExt+tempEntityContact.getPhone());
		   	}
		   	
		    }
		   
	 }
		 /**
		  * The casts require these buttons to sit directly in a RelativeLayout; any other parent
		  * throws ClassCastException. The right-edge anchor moves from search to add, so add takes
		  * the right edge.
		  */
		 private void enableAddSearchOpertaionIconsForCustomerContact()
			{
				RelativeLayout.LayoutParams addParams = null;
				RelativeLayout.LayoutParams searchkParams = null;
				searchkParams = (RelativeLayout.LayoutParams) custmr_contact_search
						.getLayoutParams();
				addParams = (RelativeLayout.LayoutParams) custmr_contact_add.getLayoutParams();
				
				// removeRule needs API level 17 or higher.
				searchkParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				addParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				custmr_contact_add.setVisibility(View.VISIBLE);
				custmr_contact_edit.setVisibility(View.GONE);
				custmr_contact_remove.setVisibility(View.GONE);
				// Falls back to search-only, which hides add again and re-anchors search to the
				// right edge.
				if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT"))
				{
					enableOnlySearchIconForCustomerContact();
				}
				
			}
		
		 /**
		  * Remove is anchored to the right edge, and the anchor is taken off search and add, so
		  * the three buttons lay out relative to remove.
		  */
		 private void enableAllOpertaionIconsForCustomerContact()
			{
				RelativeLayout.LayoutParams addParams = null;
				RelativeLayout.LayoutParams removeParams = null;
				RelativeLayout.LayoutParams searchParams = null;
				searchParams = (RelativeLayout.LayoutParams) custmr_contact_search
						.getLayoutParams();
				addParams = (RelativeLayout.LayoutParams) custmr_contact_add.getLayoutParams();
				removeParams = (RelativeLayout.LayoutParams) custmr_contact_remove.getLayoutParams();
				// The rule must be added before the views are made visible, so that the next
				// layout pass uses the new anchoring.
				removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				searchParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				addParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				custmr_contact_remove.setVisibility(View.VISIBLE);
				custmr_contact_add.setVisibility(View.VISIBLE);
				custmr_contact_edit.setVisibility(View.VISIBLE);
				
				
				// Features can hide the add and edit buttons of the customer contact layout
				if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT"))
				{
					custmr_contact_add.setVisibility(View.GONE);
				}
				if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_EDIT_FUNCTION_FOR_CUSCONTACT"))
				{
					removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					custmr_contact_edit.setVisibility(View.GONE);
				}
			}
		 /**
		  * Only search gets the right-edge rule. Add, edit and remove are GONE, so any anchor left
		  * on them takes no space.
		  */
		 private void enableOnlySearchIconForCustomerContact()
			{
				RelativeLayout.LayoutParams searchParams = null;
				
				searchParams = (RelativeLayout.LayoutParams) custmr_contact_search
						.getLayoutParams();
				searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				custmr_contact_remove.setVisibility(View.GONE);
				custmr_contact_add.setVisibility(View.GONE);
				custmr_contact_edit.setVisibility(View.GONE);
				
			}
		/**
		 * Does nothing when there is no contact. Otherwise the contact becomes an empty
		 * EntityContact rather than null, so getCustomerBEContact() stays non-null and a repeated
		 * call clears it again.
		 */
		public void removeCustomerContactAddress() {
			if(productRegistration != null && productRegistration.getCustomerBEContact() != null )
			{
				EntityContact custmrEntityContact = new EntityContact();
				productRegistration.setCustomerBEContact(custmrEntityContact);
				// Adding a contact is offered only when the customer has a business entity
				// reference. Without one, only search is left.
				if(productRegistration.getCustomer() != null && productRegistration.getCustomer().getBusinessEntityReference() != null )
				{
					enableAddSearchOpertaionIconsForCustomerContact();
				}else
				{
					enableOnlySearchIconForCustomerContact();
				}
				custmr_contact_EmailValue.setText("");
				custmr_contact_FirstNameValue.setText("");
				custmr_contact_LastNameValue.setText("");
				custmr_contact_PhoneValue.setText("");
				// The whole contact block is hidden. The per-field rows keep their visibility, so
				// enableCustomerContactAddreessLayout may show stale row states until it sets them
				// again.
				ll_custmr_contact_details.setVisibility(View.GONE);
			}
		}
	
	
}
