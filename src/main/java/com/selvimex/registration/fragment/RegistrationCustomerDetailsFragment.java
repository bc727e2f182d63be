/*
 * Shows the customer section of a product registration's view screen. onCreateView inflates the
 * layout, sets up the host activity's action bar, builds a section header with previous and next
 * arrows, and fills the fields from the ProductRegistration held by the ProductRegistrationDetails
 * singleton. The steps run in a fixed order because later ones write to views that earlier ones
 * look up or create. Branding properties, localized captions and AccessControlManager feature
 * flags adjust text, colors, sizes and visibility, and featureFlagCheck runs last so its
 * visibility settings override earlier ones on the rows it touches. The options menu hands delete,
 * edit, copy and transfer to RegistrationActionHandler, and a customer info icon opens
 * Customer360ViewActivity.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

/**
 * A Fragment that writes into the static action bar views of RegistrationViewActivity or
 * RegistrationRelatedActivity, chosen by RegistrationConstants.IS_RELATED_VIEW_MODE; its state is
 * built in onCreateView, so a recreated view reads the registration and the flags again.
 */
public class RegistrationCustomerDetailsFragment extends Fragment implements RegConstants {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each onCreateView call replaces the static instance with this fragment, so the field
		// refers to the fragment whose view was inflated last.
		instance = this;
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself; passing container still lets the root's layout parameters resolve against it.
		View view = inflater.inflate(R.layout.registration_view_customer_detail, container, false);
		registrationHelper = new RegistrationHelper();
		// actionBarInfo and sectionHeader are looked up with the same key, "customer_infomation".
		// actionBarInfo supplies the action bar title only when it has summary items, while
		// sectionHeader supplies the header title, the screen number and the screen codes the
		// arrows navigate to.
		actionBarInfo = registrationHelper.getSectionHeaderObject("customer_infomation", null);
		sectionHeader = registrationHelper.getSectionHeaderObject("customer_infomation", null);
		// Can run before initializeViews because it writes only to the host activity's static
		// action bar views and reads the launching intent's bundle, not this fragment's layout.
		setUpActionBar();
		// Must run before setUpSectionHeader, applyBranding, setLocaleLabels, setCustomerDetails
		// and featureFlagCheck, which all write to the fields looked up here; setUpSectionHeader
		// in turn creates leftArrow, rightArrow and customerInfoHeaderTxt, which applyBranding
		// needs.
		initializeViews(view);
		setUpSectionHeader();
		// Without this the fragment takes no part in the options menu, and onOptionsItemSelected
		// is not called for its items.
		setHasOptionsMenu(true);
		// The field keeps whatever registration the singleton held at view creation; it may be
		// null, and each reader in this class checks for that.
		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		// Must precede applyBranding, which reads mzRegistrationBrandProps.
		initBrandPropertiesObject();
		applyBranding(view);
		setLocaleLabels(view);
		// Fills values from productRegistration.getCustomer() and getCustomerBEContact(); fields
		// whose source is null keep their layout text.
		setCustomerDetails();
		// The listener checks productRegistration again at click time and does nothing unless the
		// customer has both an id and a code; setCustomerDetails also hides the icon when the code
		// is null or the Customer360 feature is off.
		txt_customer_info_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(productRegistration != null && productRegistration.getCustomer() != null && productRegistration.getCustomer().getId() != null && productRegistration.getCustomer().getCode()!=null){
				// The intent is built from, and started on, the activity held by
				// RegistrationSpecs, not getActivity().
				Intent custmerIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), Customer360ViewActivity.class);
				// The id and code travel as strings under CUSTOMER_ID and CUSTOMER_REF;
				// String.valueOf turns a non-string id into its text form.
				Bundle bundle = new Bundle();
				bundle.putString("CUSTOMER_ID", String.valueOf(productRegistration.getCustomer().getId()));
				bundle.putString("CUSTOMER_REF", String.valueOf(productRegistration.getCustomer().getCode()));
				custmerIntent.putExtras(bundle);
				RegistrationSpecs.getInstance().getActivityInstance().startActivity(custmerIntent);
				}
			}
		});

		// Runs after all other setup, so its visibility settings replace the layout defaults for
		// the customer type, customer code and contact rows.
		featureFlagCheck();
		return view;
	}

	/**
	 * Returns true when the item is one of the four registration actions and false otherwise,
	 * leaving other items to other handlers. Worked case: with productRegistration null, delete,
	 * edit and copy still return true without acting, but transfer falls through its combined
	 * condition to the else branch and returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored; the return value depends only on the ids below.
		super.onOptionsItemSelected(item);
		String productId;
		// Each action needs a registration id, which is passed on as a string; an id of 42 becomes
		// "42".
		if (item.getItemId()==R.id.register_delete) {
			if(productRegistration != null && productRegistration.getId()!=null){
				productId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(productId);
			}
		}else if (item.getItemId()==R.id.register_edit) {
			if(productRegistration != null && productRegistration.getId()!=null){
				// The static edit-mode flag is set before the edit screen is opened, so code
				// running inside openInEditMode already sees it; this method never clears it.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				productId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInEditMode(productId, 7);
			}
		}else if (item.getItemId()==R.id.register_copy) {
			if(productRegistration != null && productRegistration.getId()!=null){
				productId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(productId);
			}
		}else if (item.getItemId()==R.id.register_transfer && productRegistration != null && productRegistration.getId()!=null) {
			RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 7);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Looks up every view field the other methods write to, each by id in this fragment's inflated
	 * layout, so each id must exist in registration_view_customer_detail.
	 */
	private void initializeViews(View view) {
		customerTypeValue = (TextView) view.findViewById(R.id.customerTypeValue);
		customerType = (TextView) view.findViewById(R.id.customerType);
		customerSubtypeValue = (TextView) view.findViewById(R.id.customerSubtypeValue);
		customerValue = (TextView) view.findViewById(R.id.customerValue);
		customerField = (TextView) view.findViewById(R.id.customer);
		customerRefValue = (TextView) view.findViewById(R.id.customerRefValue);
		customerFullAddressValue = (TextView) view.findViewById(R.id.customerFullAddressValue);
		emailValue = (TextView) view.findViewById(R.id.emailValue);
		customerNameValue = (TextView) view.findViewById(R.id.customerNameValue);
		localeValue = (TextView) view.findViewById(R.id.localeValue);
		addressTypeValue = (TextView) view.findViewById(R.id.addressTypeValue);
		address1Value = (TextView) view.findViewById(R.id.address1Value);
		address2Value = (TextView) view.findViewById(R.id.address2Value);
		address3Value = (TextView) view.findViewById(R.id.address3Value);
		cityValue = (TextView) view.findViewById(R.id.cityValue);
		zipcodeValue = (TextView) view.findViewById(R.id.zipcodeValue);
		countryValue = (TextView) view.findViewById(R.id.countryValue);
		stateValue = (TextView) view.findViewById(R.id.stateValue);
		phoneNumberValue = (TextView) view.findViewById(R.id.phoneNumberValue);
		phoneNumber = (TextView) view.findViewById(R.id.phoneNumber);
		// Icon that opens the Customer360 screen; its typeface is set in setUpSectionHeader and
		// its visibility in setCustomerDetails.
		txt_customer_info_icon = (TextView) view.findViewById(R.id.txt_customer_info_icon);
		// Container that receives the inflated section header view at the end of
		// setUpSectionHeader.
		ll_header_reg_view_customer_details = (LinearLayout) view.
				findViewById(R.id.ll_header_reg_view_customer_details);
		// Outer contact block, made visible only by featureFlagCheck when
		// REG_CUSTOMER_CONTACT_LAYOUT_ENABLE is included; the inner rows below are toggled one by
		// one in setCustomerDetails.
		ll_custmr_contct = (LinearLayout) view.
				findViewById(R.id.ll_custmr_contct);
		ll_custmr_contact_details =  (LinearLayout) view.
				findViewById(R.id.ll_custmr_contact_details);
		ll_custmr_contact_email = (LinearLayout) view.
				findViewById(R.id.ll_custmr_contact_email);
		ll_custmr_contact_firstname = (LinearLayout) view.
				findViewById(R.id.ll_custmr_contact_firstname);
		ll_custmr_contact_lastname = (LinearLayout) view.
				findViewById(R.id.ll_custmr_contact_lastname);
		ll_custmr_contact_phone = (LinearLayout) view.
				findViewById(R.id.ll_custmr_contact_phone);

		// These contact value views receive " : " followed by the value, while the matching
		// caption views below are filled by setLocaleLabels.
		custmr_contact_EmailValue = (TextView) view.findViewById(R.id.txt_custmr_contact_EmailValue);
		custmr_contact_FirstNameValue = (TextView) view.findViewById(R.id.txt_custmr_contact_FirstNameValue);
		custmr_contact_LastNameValue = (TextView) view.findViewById(R.id.txt_custmr_contact_LastNameValue);
		custmr_contact_PhoneValue = (TextView) view.findViewById(R.id.txt_custmr_contact_PhoneValue);
		custmr_cntct_field = (TextView) view.findViewById(R.id.custmr_cntct_field);
		custmr_contact_EmailField = (TextView) view.findViewById(R.id.txt_custmr_contact_EmailField);
		custmr_FirstNameField = (TextView) view.findViewById(R.id.txt_custmr_FirstNameField);
		custmr_LastNameField = (TextView) view.findViewById(R.id.txt_custmr_LastNameField);
		custmr_PhoneField = (TextView) view.findViewById(R.id.txt_custmr_PhoneField);
	}

	/**
	 * Fills the customer block from productRegistration.getCustomer() and the contact block from
	 * getCustomerBEContact(). Each value is written only when its source is non-null, so missing
	 * data leaves the layout text in place; any exception is printed and stops the fields after it
	 * from being filled.
	 */
	private void setCustomerDetails(){
		try{
		if(productRegistration != null && productRegistration.getCustomer()!=null){
			// The type code is mapped to a display name through the RegistrationCustomerType
			// lookup, which runs twice: once to test for null and once to set the text.
			if(productRegistration.getCustomer().getTypeCode() != null){
				if(RegistrationActionHandler.getInstance().
						getNameBasedOnCode("RegistrationCustomerType", productRegistration.getCustomer().getTypeCode())!=null){
					customerTypeValue.setText(RegistrationActionHandler.getInstance().
							getNameBasedOnCode("RegistrationCustomerType", productRegistration.getCustomer().getTypeCode()));
				}
			}
			// The info icon is shown only when the customer has a code and FEATURE_CUSTOMER360 is
			// included; with no code it is hidden whatever the feature says. With no customer at
			// all this block is skipped and the icon keeps its layout visibility.
			if(productRegistration.getCustomer().getCode() != null){
				customerValue.setText(productRegistration.getCustomer().getCode());
				if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.
						getInstance().getActivityInstance(), "FEATURE_CUSTOMER360")) {
					txt_customer_info_icon.setVisibility(View.VISIBLE);
				}else{
					txt_customer_info_icon.setVisibility(View.GONE);
				}
			}else{
				txt_customer_info_icon.setVisibility(View.GONE);
			}
			if(productRegistration.getCustomer().getBusinessEntityReference() != null){
				customerRefValue.setText(productRegistration.getCustomer().getBusinessEntityReference());

			}
			// Only the first entry of getIntl() supplies the name; an empty list or a null name
			// leaves the field unchanged.
			if(productRegistration.getCustomer().getIntl()!=null && productRegistration.getCustomer().getIntl().size()!=0 && productRegistration.getCustomer().getIntl().get(0).getName()!=null){
				customerNameValue.setText(productRegistration.getCustomer().getIntl().get(0).getName());
			}
			// Shows the first address whose isPreferred is "Y" in any letter case and whose entity
			// address is set. Example: for addresses marked "N", "y" with no entity address, and
			// "Y" with one, the first two are skipped and the third is formatted by
			// getFullAddressAsTxt before the loop breaks; if none matches, the field keeps its
			// layout text.
			if(productRegistration.getCustomer().getAddresses()!=null && productRegistration.getCustomer().getAddresses().size()!=0){
				for(int i=0; i<productRegistration.getCustomer().getAddresses().size(); i++){
					if(productRegistration.getCustomer().getAddresses().get(i)!=null){
						if("Y".equalsIgnoreCase(productRegistration.getCustomer().getAddresses().get(i).getIsPreferred())){
							if(productRegistration.getCustomer().getAddresses().get(i).getEntityAddress()!=null){
								customerFullAddressValue.setText(RegistrationActionHandler.getInstance().
										getFullAddressAsTxt(productRegistration.getCustomer().getAddresses().get(i).getEntityAddress()));
								break;
							}
						}
					}
				}
			}
			// The inner contact block is made visible whenever a customer exists, even if there is
			// no contact. The outer ll_custmr_contct still depends on featureFlagCheck, and each
			// row inside keeps its layout visibility until its value is found non-null.
			ll_custmr_contact_details.setVisibility(View.VISIBLE);
			if(productRegistration.getCustomerBEContact() != null){
					EntityContact tempEntityContact = productRegistration.getCustomerBEContact();
					if(tempEntityContact.getEmail() != null){
					ll_custmr_contact_email.setVisibility(View.VISIBLE);
					custmr_contact_EmailValue.setText(" : " + tempEntityContact.getEmail());
					}
					if(tempEntityContact.getFirstName() != null){
						ll_custmr_contact_firstname.setVisibility(View.VISIBLE);
				custmr_contact_FirstNameValue.setText(" : " + tempEntityContact.getFirstName());
					}
					if(tempEntityContact.getLastName() != null){
						ll_custmr_contact_lastname.setVisibility(View.VISIBLE);
				custmr_contact_LastNameValue.setText(" : " +tempEntityContact.getLastName());
					}
					// When present, the extension goes in front of the number, joined by a hyphen.
					// Example: extension "22" and phone "5551234" give " : 22-5551234"; with no
					// extension the text is " : 5551234".
					if(tempEntityContact.getPhone() != null){
						ll_custmr_contact_phone.setVisibility(View.VISIBLE);
						String phoneWithExt = "";
						if(tempEntityContact.getPhoneExt() != null){
							phoneWithExt = tempEntityContact.getPhoneExt() + "-";
						}
				custmr_contact_PhoneValue.setText(" : " +phoneWithExt+ tempEntityContact.getPhone());
					}
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Fills the customer and address fields from the registration's own customer fields
	 * (getCustomerBE..., getDealerCustomerReference, getCustomerAddress) rather than from
	 * getCustomer(). As in setCustomerDetails, each value is written only when non-null, and any
	 * exception is printed and ends the method, leaving the fields after it unchanged.
	 */
	private void displayCustomerDetails(){
		try{

			if(productRegistration != null){
				if(productRegistration.getCustomerBETypeCode()!=null){
					if(RegistrationActionHandler.getInstance().getNameBasedOnCode("RegistrationCustomerType", productRegistration.getCustomerBETypeCode())!=null){
						customerTypeValue.setText(RegistrationActionHandler.getInstance().getNameBasedOnCode("RegistrationCustomerType", productRegistration.getCustomerBETypeCode()));
					}
				}
				if(productRegistration.getCustomerBECode() != null){
					customerValue.setText(productRegistration.getCustomerBECode());
				}
				if(productRegistration.getDealerCustomerReference()!=null)
					customerRefValue.setText(productRegistration.getDealerCustomerReference());
				if(productRegistration.getCustomerBEName()!=null)
					customerNameValue.setText(productRegistration.getCustomerBEName());
				// The subtype is shown as its raw code; unlike the type, it is not mapped to a
				// display name.
				if(productRegistration.getCustomerBESubTypeCode()!=null)
					customerSubtypeValue.setText(productRegistration.getCustomerBESubTypeCode());
				if(productRegistration.getCustomerBELocale()!=null && productRegistration.getCustomerBELocale().getName()!=null)
					localeValue.setText(productRegistration.getCustomerBELocale().getName());
				if(productRegistration.getCustomerAddress()!=null){
					if(productRegistration.getCustomerAddress().getEmail() != null)
						emailValue.setText(productRegistration.getCustomerAddress().getEmail());
					if(productRegistration.getCustomerAddress().getAddress1() != null)
						address1Value.setText(productRegistration.getCustomerAddress().getAddress1());
					if(productRegistration.getCustomerAddress().getAddress2() != null)
						address2Value.setText(productRegistration.getCustomerAddress().getAddress2());
					if(productRegistration.getCustomerAddress().getAddress3() != null )
						address3Value.setText(productRegistration.getCustomerAddress().getAddress3());
					if(productRegistration.getCustomerAddress().getCity() != null)
						cityValue.setText(productRegistration.getCustomerAddress().getCity());
					if(productRegistration.getCustomerAddress().getZip()!=null)
						zipcodeValue.setText(productRegistration.getCustomerAddress().getZip());
					if(productRegistration.getCustomerAddress().getType()!=null)
						addressTypeValue.setText(productRegistration.getCustomerAddress().getType());
					if(productRegistration.getCustomerAddress().getCountry()!=null && productRegistration.getCustomerAddress().getCountry().getName()!=null)
						countryValue.setText(productRegistration.getCustomerAddress().getCountry().getName());
					if(productRegistration.getCustomerAddress().getState()!=null && productRegistration.getCustomerAddress().getState().getName()!=null)
						stateValue.setText(productRegistration.getCustomerAddress().getState().getName());

					// When the feature flag named here is included, only the first phone's value
					// is shown, with no type or extension.
					if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.
							getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
						if(productRegistration.getCustomerAddress().getAddressPhones().get(0).getPhoneValue() != null){
							phoneNumberValue.setText(productRegistration.getCustomerAddress().getAddressPhones().get(0).getPhoneValue());
						}
					} else {
						// Otherwise each phone becomes one line of "type:value X ext". Example: a
						// phone with type Mobile, value 123 and extension 9, followed by one with
						// only extension 4, gives "Mobile:123 X 9\n4\n"; the " X " separator
						// appears only when a value precedes the extension.
						StringBuilder stringBuilder = new StringBuilder();

						if(productRegistration.getCustomerAddress().getAddressPhones().size()>0){
							for(int j=0; j<productRegistration.getCustomerAddress().getAddressPhones().size(); j++){
								if(productRegistration.getCustomerAddress().getAddressPhones().get(j)!=null){
									if(productRegistration.getCustomerAddress().getAddressPhones().get(j).getPhoneType()!=null){
										stringBuilder.append(productRegistration.getCustomerAddress().getAddressPhones().get(j).getPhoneType()+":");
									}
									if(productRegistration.getCustomerAddress().getAddressPhones().get(j).getPhoneValue()!=null){
										stringBuilder.append(productRegistration.getCustomerAddress().getAddressPhones().get(j).getPhoneValue());
									}
									if(productRegistration.getCustomerAddress().getAddressPhones().get(j).getPhoneExt()!=null){
										if(productRegistration.getCustomerAddress().getAddressPhones().get(j).getPhoneValue()!=null){
											stringBuilder.append(" X "+productRegistration.getCustomerAddress().getAddressPhones().get(j).getPhoneExt());
										} else{
											stringBuilder.append(productRegistration.getCustomerAddress().getAddressPhones().get(j).getPhoneExt());
										}
									}
								}
								// The newline is added for every slot, null entries included, so
								// the text ends with a line break and a null entry leaves an empty
								// line.
								stringBuilder.append("\n");
							}
						}
							// Runs even when the list is empty, in which case the field becomes an
							// empty string instead of keeping its layout text.
							phoneNumberValue.setText(stringBuilder.toString());

					}
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Fetches brand settings from the brand manager by the fully qualified class name. When none
	 * are registered a default instance is used, so mzRegistrationBrandProps is non-null after
	 * this call and applyBranding's null check passes.
	 */
	private void initBrandPropertiesObject() {
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.
				getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}

	}

	/**
	 * Applies each brand setting only when its string is non-null and non-empty; otherwise the
	 * layout styling stays. Colors go through Color.parseColor, which accepts forms such as
	 * "#RRGGBB", and sizes through Float.parseFloat, which setTextSize(float) reads as scaled
	 * pixels; neither parse is caught here. It uses leftArrow, rightArrow and
	 * customerInfoHeaderTxt from setUpSectionHeader, and looks the captions up in v, which must be
	 * this fragment's layout.
	 */
	public void applyBranding(final View v) {
		if (mzRegistrationBrandProps != null) {
			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			// One color and one size apply to both arrows, while each arrow's icon glyph comes
			// from its own property.
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
			}
			if (mzRegistrationBrandProps.getNewInformationHeaderTextColor() != null
					&& !mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals("")) {
				customerInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null
					&& !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")) {
				customerInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
			}
			// These captions are looked up here rather than kept as fields; customerField and
			// phoneNumber are fields, so they are styled through the lookups made in
			// initializeViews.
			TextView customerDetailsTxt = (TextView) v.findViewById(R.id.registration_txt_customer_details);
			TextView customerTypeTxt = (TextView) v.findViewById(R.id.customerType);
			TextView customerSubTypeTxt = (TextView) v.findViewById(R.id.customerSubtype);
			TextView customerRefTxt = (TextView) v.findViewById(R.id.customerRef);
			TextView customerFullAddress = (TextView) v.findViewById(R.id.customerFullAddress);
			TextView emailTxt = (TextView) v.findViewById(R.id.email);
			TextView customerNameTxt = (TextView) v.findViewById(R.id.customerName);
			TextView localeTxt = (TextView) v.findViewById(R.id.locale);
			TextView customerAddressTxt = (TextView) v.findViewById(R.id.registration_txt_customer_address_header);
			TextView addressTypeTxt = (TextView) v.findViewById(R.id.addressType);
			TextView address1Txt = (TextView) v.findViewById(R.id.address1);
			TextView address2Txt = (TextView) v.findViewById(R.id.address2);
			TextView address3Txt = (TextView) v.findViewById(R.id.address3);
			TextView cityTxt = (TextView) v.findViewById(R.id.city);
			TextView zipcodeTxt = (TextView) v.findViewById(R.id.zipcode);
			TextView countryTxt = (TextView) v.findViewById(R.id.country);
			TextView stateTxt = (TextView) v.findViewById(R.id.state);
			// Captions and values are styled from separate properties: InfoLabel* for the captions
			// and InfoLabelValue* for the data views further down.
			if (mzRegistrationBrandProps.getInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")) {
				customerDetailsTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				customerTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				customerFullAddress.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				customerSubTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				customerField.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				customerRefTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				emailTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				customerNameTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				localeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				customerAddressTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				addressTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				address1Txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				address2Txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				address3Txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				cityTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				zipcodeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				countryTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				stateTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				phoneNumber.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")) {
				customerDetailsTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				customerTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				customerFullAddress.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				customerSubTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				customerField.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				customerRefTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				emailTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				customerNameTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				localeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				customerAddressTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				addressTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				address1Txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				address2Txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				address3Txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				cityTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				zipcodeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				countryTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				stateTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				phoneNumber.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
			}
			// The contact views (custmr_contact_*) are not styled in this method and keep their
			// layout colors and sizes.
			if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")) {
				customerTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				customerSubtypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				customerValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				customerRefValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				customerFullAddressValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				emailValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				customerNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				localeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				addressTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				address1Value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				address2Value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				address3Value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				cityValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				zipcodeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				countryValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				stateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				phoneNumberValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			}
			if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")) {
				customerTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				customerSubtypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				customerValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				customerRefValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				customerFullAddressValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				emailValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				customerNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				localeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				addressTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				address2Value.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				address1Value.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				address3Value.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				cityValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				zipcodeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				countryValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				stateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				phoneNumberValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
			}
		}
	}

	/**
	 * Replaces the layout captions with localized text. The four customer captions use a key read
	 * from the app's string resources and change only when LocalizationHelper returns a display
	 * value, so a missing key keeps the layout caption. The five contact captions are always set
	 * through getLocaleString, with the activity, a locale key resource and a second resource id.
	 */
	public void setLocaleLabels(View v){
		TextView customerTypeTxt = (TextView) v.findViewById(R.id.customerType);
		TextView customerNameTxt = (TextView) v.findViewById(R.id.customerName);
		TextView customerRefTxt = (TextView) v.findViewById(R.id.customerRef);
		TextView customerFullAddress = (TextView) v.findViewById(R.id.customerFullAddress);
		
		// getResources() needs the fragment to be attached to an activity, which holds while
		// onCreateView runs; each key is resolved twice, once for the null test and once for the
		// text.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE))!=null){
			customerTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
		}
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO))!=null){
				customerField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
						getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
			}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME))!=null){
			customerNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
		}

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO))!=null){
			customerRefTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)));
		}

		// Uses the activity held by RegistrationSpecs as the context, not getActivity().
		custmr_cntct_field.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().
				getActivityInstance(), R.string.REG_LOCALE_LABEL_CUSTMR_CONTACT, R.string.reg_customer_contact));

		custmr_contact_EmailField.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().
				getActivityInstance(), R.string.REGISTRATION_LABEL_EMAIl, R.string.Email));

		custmr_FirstNameField.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().
				getActivityInstance(), R.string.REGISTRATION_LABEL_FST_NAME, R.string.First_Name));

		custmr_LastNameField.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().
				getActivityInstance(), R.string.REGISTRATION_LABEL_LST_NAME, R.string.Last_Name));

		custmr_PhoneField.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().
				getActivityInstance(), R.string.REGISTRATION_LABEL_PHONE, R.string.Phone));
	}

	/**
	 * Sets localized captions for the full customer and address layout in the same way as the
	 * first part of setLocaleLabels: each caption changes only when a display value is found. It
	 * also sets the section header title, so customerInfoHeaderTxt from setUpSectionHeader must
	 * already exist.
	 */
	public void displayLocaleLabels(View v){
		TextView customerDetailsTxt = (TextView) v.findViewById(R.id.registration_txt_customer_details);
		TextView customerTypeTxt = (TextView) v.findViewById(R.id.customerType);
		TextView customerSubTypeTxt = (TextView) v.findViewById(R.id.customerSubtype);
		TextView customerRefTxt = (TextView) v.findViewById(R.id.customerRef);
		TextView emailTxt = (TextView) v.findViewById(R.id.email);
		TextView customerNameTxt = (TextView) v.findViewById(R.id.customerName);
		TextView localeTxt = (TextView) v.findViewById(R.id.locale);
		TextView customerAddressTxt = (TextView) v.findViewById(R.id.registration_txt_customer_address_header);
		TextView addressTypeTxt = (TextView) v.findViewById(R.id.addressType);
		TextView address1Txt = (TextView) v.findViewById(R.id.address1);
		TextView address2Txt = (TextView) v.findViewById(R.id.address2);
		TextView address3Txt = (TextView) v.findViewById(R.id.address3);
		TextView cityTxt = (TextView) v.findViewById(R.id.city);
		TextView zipcodeTxt = (TextView) v.findViewById(R.id.zipcode);
		TextView countryTxt = (TextView) v.findViewById(R.id.country);
		TextView stateTxt = (TextView) v.findViewById(R.id.state);
		// The header title keys are resolved with the resources of the main activity held by
		// RegistrationSpecs, while the captions below use this fragment's getResources().
		customerInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().
				getMainActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER), RegistrationSpecs.getInstance().
				getMainActivityInstance().getResources().getString(R.string.reg_section_label_customer)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION))!=null)
			customerDetailsTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE))!=null)
			customerTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_CUSTOMERSUB_TYPE))!=null)
			customerSubTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_CUSTOMERSUB_TYPE)));
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO))!=null)
				customerField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
						getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO))!=null)
			customerRefTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)));
		

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_EMAIl))!=null)
			emailTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_EMAIl)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME))!=null)
			customerNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_LOCALE))!=null)
			localeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_LOCALE)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO))!=null)
			customerAddressTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE))!=null)
			addressTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1))!=null)
			address1Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2))!=null)
			address2Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3))!=null)
			address3Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_CITY))!=null)
			cityTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_CITY)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_ZIP_CODE))!=null)
			zipcodeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_ZIP_CODE)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_COUNTRY))!=null)
			countryTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_COUNTRY)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
				getString(R.string.REGISTRATION_LABEL_STATE_PROVISION))!=null)
			stateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
					getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)));
	}

	private void setUpActionBar(){
		setUpActionBarData();
	}

	/**
	 * The title comes from actionBarInfo only when it has at least one summary item; otherwise the
	 * section header's title is used. All views written here are statics on
	 * RegistrationViewActivity, or in related view mode on RegistrationRelatedActivity, so that
	 * activity must already have created them.
	 */
	private void setUpActionBarData(){
		String title=(actionBarInfo!=null && actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0) ?
				LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()):
					LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
		// The mode is read once into a final local, so the listeners below keep using the activity
		// chosen at setup time even if the static flag changes later.
		final boolean related = RegistrationConstants.IS_RELATED_VIEW_MODE;
		(related ? RegistrationRelatedActivity.layout_spinner : RegistrationViewActivity.layout_spinner).setVisibility(View.VISIBLE);
		// The record id in the action bar is the "productNumber" of the "regViewBundle" extra, or in
		// related mode the "relatedId" of the "regRelBundle" extra that the related screen is started with.
		(related ? RegistrationRelatedActivity.text_actionbar_Record_id : RegistrationViewActivity.text_actionbar_Record_id).setText(related
				? getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId") : getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
		(related ? RegistrationRelatedActivity.text_up_spinner_img : RegistrationViewActivity.text_up_spinner_img).setVisibility(View.VISIBLE);
		(related ? RegistrationRelatedActivity.text_back_arrow_img : RegistrationViewActivity.text_back_arrow_img).setText(R.string.icon_left_arrow);
		(related ? RegistrationRelatedActivity.text_back_arrow_img : RegistrationViewActivity.text_back_arrow_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back arrow replaces this fragment with a new RegistrationViewFragment in the
				// container whose id RegistrationSpecs holds, using this fragment's
				// FragmentManager.
				RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
				NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().
								getContainerID(), RegistrationCustomerDetailsFragment.this.getFragmentManager(),
						RegistrationCustomerDetailsFragment.this.getFragmentManager().
								beginTransaction(), registrationViewFragment);
			}
		});
		(related ? RegistrationRelatedActivity.titleLayout : RegistrationViewActivity.titleLayout).setOnClickListener(new View.OnClickListener() {
			// Tapping anywhere on the title opens the action bar spinner's dropdown by performing
			// a click on the spinner.
			@Override
			public void onClick(View v) {
				(related ? RegistrationRelatedActivity.spinnerDropdownActionbar : RegistrationViewActivity.spinnerDropdownActionbar).performClick();
			}
		});

		(related ? RegistrationRelatedActivity.text_actionbar_title : RegistrationViewActivity.text_actionbar_title).setText(title);
	}

	/**
	 * Builds the section header strip. It inflates registration_section_layout, fills the title
	 * and page indicator from sectionHeader, wires the arrows to the neighbouring screens and
	 * appends the result to ll_header_reg_view_customer_details. The icon views draw their text
	 * glyphs in the font loaded from the app's assets.
	 */
	private void setUpSectionHeader(){
		// The font is loaded from assets on every call, and the file must exist at that path in
		// the app's assets.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
		txt_customer_info_icon.setTypeface(typeFace);
		// With a null parent, the root's layout_width and layout_height from XML are dropped;
		// addView at the end gives it the header container's default layout parameters.
		View section_header_view = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater().inflate(R.layout.registration_section_layout, null);
		leftArrow = (TextView)section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView)section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left arrow goes to sectionHeader's left screen code and the right arrow to
				// its right one, both read when the arrow is tapped.
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
			}
		});
		// The five page dots share the icon typeface set further down.
		circle_Indicator1 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		customerInfoHeaderTxt = (TextView)section_header_view.findViewById(R.id.txt_reg_section_header);
		customerInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
				sectionHeader.getTitle()));
		ll_section_header = (LinearLayout)section_header_view.findViewById(R.id.ll_section_header);
		txt_reg_section_page_indicator = (TextView)section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
		tv_spinner = (ActionBarSpinner)section_header_view.findViewById(R.id.spinner_reg_section_dropdown);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		// Removes any compound drawables the layout gives the header title.
		customerInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
		ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance().
				getResources().getColor(R.color.register_header_color));
		// Appending comes last, so every view in the header is set up before it joins the
		// fragment's layout; each call adds one more header to the container.
		ll_header_reg_view_customer_details.addView(section_header_view);
	}

	/**
	 * Adjusts visibility from four AccessControlManager feature checks in a set order, so a later
	 * check wins when two touch the same view. Example: with the first flag absent and
	 * FEATURE_REG_CUSTTYPE_HIDE present, the type row is first made visible and then hidden,
	 * ending GONE. With the first flag present and the hide flag absent, the type row keeps its
	 * layout visibility.
	 */
	private void featureFlagCheck() {
		if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.
				getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			customerTypeValue.setVisibility(View.VISIBLE);
			customerType.setVisibility(View.VISIBLE);
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.
				getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_HIDE")) {
			customerType.setVisibility(View.GONE);
			customerTypeValue.setVisibility(View.GONE);
		}
		// Hides the customer code caption and value; setCustomerDetails has already written the
		// value, which stays set but is not shown.
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.
				getInstance().getActivityInstance(), "REG_DISABLE_CUSTOMER_CODE_LAYOUT")) {
			customerField.setVisibility(View.GONE);
			customerValue.setVisibility(View.GONE);
		}
		// This check only ever shows the outer contact block; when the flag is absent the block
		// keeps its layout visibility.
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.
				getInstance().getActivityInstance(), "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")) {
				ll_custmr_contct.setVisibility(View.VISIBLE);
		}
	}

	private RegistrationSummeryItem actionBarInfo;
	private TextView txt_customer_info_icon;
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView circle_Indicator1, circle_Indicator2,circle_Indicator3, circle_Indicator4,circle_Indicator5 ;
	private TextView customerInfoHeaderTxt;
	private LinearLayout ll_section_header ;
	private TextView txt_reg_section_page_indicator;
	private ActionBarSpinner tv_spinner;
	/**
	 * Starts as a default instance, which initBrandPropertiesObject replaces with the brand
	 * manager's settings when any are registered.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	private TextView customerTypeValue,customerType,customerSubtypeValue,customerValue,customerField,customerRefValue,customerFullAddressValue;
	private TextView emailValue,customerNameValue,localeValue,addressTypeValue,address1Value,address2Value,address3Value,cityValue,zipcodeValue;
	private TextView countryValue,stateValue,phoneNumberValue,phoneNumber,custmr_contact_EmailValue,custmr_contact_FirstNameValue;
	private TextView custmr_contact_LastNameValue,custmr_contact_PhoneValue;
	private TextView custmr_cntct_field,custmr_contact_EmailField,custmr_FirstNameField,custmr_LastNameField,custmr_PhoneField;
	private LinearLayout ll_header_reg_view_customer_details;
	/**
	 * Static reference that onCreateView sets to the fragment created most recently.
	 */
	public static RegistrationCustomerDetailsFragment instance;
	String productNumber;
	private RegistrationHelper registrationHelper;
	/**
	 * Header data for this section: the title, its locale key, the screen number, and the left and
	 * right screen codes the arrows use.
	 */
	private RegistrationSummeryItem sectionHeader;
	/**
	 * Package-private; set in onCreateView and may be null.
	 */
	ProductRegistration productRegistration;
	private LinearLayout phoneLayout;
	private LinearLayout ll_custmr_contct;
	private LinearLayout ll_custmr_contact_details;
	private LinearLayout ll_custmr_contact_email;
	private LinearLayout ll_custmr_contact_firstname;
	private LinearLayout ll_custmr_contact_lastname;
	private LinearLayout ll_custmr_contact_phone;

}
