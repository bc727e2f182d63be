package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the requestor information section: showing or hiding its fields from screen data,
 * enabling or disabling them by entity status and feature access, and managing the icons and
 * colours that go with them.
 */
public class SupportNewRequestorInformationFragment extends Fragment {

	private LinearLayout ll_requistortype, reqNoSearchLayout, ll_contact,
			ll_requestor_address, ll_requestor_name, ll_shippingAddress,
			ll_alternate_contact,ll_requester_contact_extension_extn02Code,ll_contact_details;

	/**
	 * Value of nameTxt.
	 */
	TextView nameTxt, addressValue, nameValue, requestorTypeSpinnerIcon,
			txtRequestorContact, requestorNoSearchIcon,requestorNoSpinnerIcon,requestorNoTxt,requestorNoSearchClearIcon,txt_shipping_address_search;

	Spinner requestorNoSpinner,requestorTypeSpinner;

	/**
	 * Value of et_contact_criteria.
	 */
	EditText et_contact_criteria, et_shipping_address_criteria,requestorNoEditTxt;

	EditText et_requester_contact_extn02Code_value;

	/**
	 * Value of btnSubmit.
	 */
	Button btnSubmit;

	int nonEditableColorCodeforRequestorTypeSpinner,nonEditableColorCodeforrequestorNoSpinner;

	/**
	 * When isTRIMBLE_Client is set, the editable statuses are Draft and Additional Info Required;
	 * otherwise they are Draft and NeedInfo.
	 */
	boolean isNonEditableCatalogforrequestorTypeSpinner, isNonEditableCatalogforrequestorNoSpinner,isTRIMBLE_Client;
		
	private LinearLayout requestorNoSearchLayout;

	/** The txt contact search. */
	TextView txt_contact_search;

	TextView txt_edit_address_icon;
	TextView txt_remove_address_icon;

	/** The txt add address icon. */
	TextView txt_add_address_icon;

	private TextView txtRequestorAlternateContact;

	private TextView txt_contact_search_alt, txt_add_address_icon_alt, txt_edit_address_icon_alt,
			txt_remove_address_icon_alt, et_contact_criteria_alt;

	TextView contact_extn02Code_requestorNoSearchIcon, requester_contact_extn02Code_mandatory;

	/**
	 * Must be set before showFieldsBasedOnScreenData and checkForEditMode run, since both read its
	 * status without a null check.
	 */
	private ServiceEntity serviceEntity;
	
	TextView txtFirstNameValue;
	TextView txtLastNameValue;
	TextView txtEmailValue;
	TextView txtPhoneValue;
	TextView txtMobileValue;
	TextView txprefContactMethodValue;

	RelativeLayout rl_requester_contact_tools;
	
	private TextView requestorTypeTxt;
	
	/**
	 * To clear request information
	 */
	private void removeRequestorAddress() {
		// Nothing in the model is cleared when there is no requester, but the search icon is still
		// reset below. The address is replaced with an empty EntityAddress rather than set to
		// null.
		if (serviceEntity!=null && serviceEntity.getRequester()!=null) {
			addressValue.setText("");
			nameValue.setText("");
			if (serviceEntity.getRequester().getAddress() != null)
				serviceEntity.getRequester().setAddress(new EntityAddress());
			// The name is blanked only when it already has a value, so a null name stays null.
			if (serviceEntity.getRequester().getName() != null)
				serviceEntity.getRequester().setName("");
		}
		enableOnlySearchIcon();
	}
	///////////// For Data field configuration //////////////
    private void showFieldsBasedOnScreenData(View view) {
        try {
            if (CXBranding.getInstance().getScreenDataJson()!= null) {
                // All six sections are hidden first, so only label codes listed in
                // Screen_RequestorInfo become visible; an empty array leaves every one of them
                // hidden.
                ll_requistortype.setVisibility(View.GONE);
                reqNoSearchLayout.setVisibility(View.GONE);
                ll_requestor_name.setVisibility(View.GONE);
                ll_requestor_address.setVisibility(View.GONE);
                ll_contact.setVisibility(View.GONE);
                ll_alternate_contact.setVisibility(View.GONE);
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {
                    // A missing SB_Support key or Screen_RequestorInfo array makes getString or
                    // getJSONArray throw JSONException; the catch below then leaves all six
                    // sections hidden.
                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
                    if (jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_RequestorInfo") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_RequestorInfo");
                        if (jsonArrayPrdInfo != null) {
                            for (int i = 0; i < jsonArrayPrdInfo.length(); i++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(i);
                                if (jsonObjectCodeAndStatus != null) {
                                    if (jsonObjectCodeAndStatus.get("labelCode") != null) {
                                        String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
                                        // Label codes not listed here are ignored, and NAME is
                                        // only shown, with no editability check.
                                        switch (strLabelCode) {

                                            case "EDAX_ALTERNATE_CONTACT":
                                                ll_alternate_contact.setVisibility(View.VISIBLE);
                                                if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {// view only
                                                	txtRequestorAlternateContact.setEnabled(Boolean.FALSE);
													txt_remove_address_icon_alt.setVisibility(View.GONE);
													txt_edit_address_icon_alt.setVisibility(View.GONE);
													txt_add_address_icon_alt.setVisibility(View.GONE);
													txt_contact_search_alt.setVisibility(View.GONE);
													et_contact_criteria_alt.setEnabled(Boolean.FALSE);

												} else { // editable
													// The editable branch only re-enables the icons and
													// never makes them visible again, so their
													// visibility stays as enableOnlySearchIcon and the
													// other icon methods last left it.
													txtRequestorAlternateContact.setEnabled(Boolean.TRUE);
													txt_remove_address_icon_alt.setEnabled(Boolean.TRUE);
													txt_edit_address_icon_alt.setEnabled(Boolean.TRUE);
													txt_add_address_icon_alt.setEnabled(Boolean.TRUE);
													txt_contact_search_alt.setEnabled(Boolean.TRUE);
													et_contact_criteria_alt.setEnabled(Boolean.TRUE);
												}
                                                break;
                                            case "REQUESTOR_TYPE":
                                                ll_requistortype.setVisibility(View.VISIBLE);
                                                if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {// view only

                                                    requestorTypeSpinner.setEnabled(Boolean.FALSE);
                                                    requestorTypeSpinnerIcon.setVisibility(View.GONE);
                                                } else { // editable

                                                    requestorTypeSpinner.setEnabled(Boolean.TRUE);
                                                    requestorTypeSpinnerIcon.setVisibility(View.VISIBLE);
                                                }
                                                break;

                                            case "REQUESTOR_REF":
                                                reqNoSearchLayout.setVisibility(View.VISIBLE);
                                                if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {// view only

                                                    requestorNoTxt.setEnabled(Boolean.FALSE);
                                                    requestorNoEditTxt.setEnabled(Boolean.FALSE);
                                                    requestorNoSearchClearIcon.setVisibility(View.GONE);
                                                    requestorNoSearchIcon.setVisibility(View.GONE);
                                                } else { // editable

                                                    // As with the contact icons, the editable branch
                                                    // leaves the search and clear icons hidden if an
                                                    // earlier step hid them.
                                                    requestorNoTxt.setEnabled(Boolean.TRUE);
                                                    requestorNoEditTxt.setEnabled(Boolean.TRUE);
                                                }
                                                break;
                                            case "NAME":
                                                ll_requestor_name.setVisibility(View.VISIBLE);
                                                break;

                                            case "ADDRESS":
                                                ll_requestor_address.setVisibility(View.VISIBLE);
												// Looked up from the passed view because there is no
												// field for this label.
												TextView addressTxt = (TextView) view.findViewById(R.id.addressTxt);

                                                if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {// view only
													addressTxt.setEnabled(Boolean.FALSE);
													addressValue.setEnabled(Boolean.FALSE);

												} else { // editable
													addressTxt.setEnabled(Boolean.TRUE);
													addressValue.setEnabled(Boolean.TRUE);
												}

												break;

                                            case "CONTACT":
                                                ll_contact.setVisibility(View.VISIBLE);
												// This local shadows the txtRequestorContact field:
												// only the view found here is enabled or disabled,
												// while checkForEditMode still colours the field.
												TextView txtRequestorContact = (TextView) view.findViewById(R.id.txtRequestorContact);

                                                if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {// view only

													txtRequestorContact.setEnabled(Boolean.FALSE);
													txt_remove_address_icon.setVisibility(View.GONE);
													txt_edit_address_icon.setVisibility(View.GONE);
													txt_add_address_icon.setVisibility(View.GONE);
													txt_contact_search.setVisibility(View.GONE);
													et_contact_criteria.setEnabled(Boolean.FALSE);

												} else { // editable

													txtRequestorContact.setEnabled(Boolean.TRUE);
													txt_remove_address_icon.setEnabled(Boolean.TRUE);
													txt_edit_address_icon.setEnabled(Boolean.TRUE);
													txt_add_address_icon.setEnabled(Boolean.TRUE);
													txt_contact_search.setEnabled(Boolean.TRUE);
													et_contact_criteria.setEnabled(Boolean.TRUE);
												}

                                                break;
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
       
           
		} catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	////////////// Enable/Disable fields based on Additional Features ///////////////
	private void displayFieldsBasedOnFeaturesAndConditions()
	{
		// The submit button is hidden whenever isTRIMBLE_Client is set, whatever the status.
		if(isTRIMBLE_Client)
			btnSubmit.setVisibility(View.GONE);
	}

	private void clearShippingAddressValue(){
		// The shipping address is held in the requester extension's Extn01Value; the text field is
		// cleared even when there is no value in the model.
		if (serviceEntity!=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getExtension()!=null && serviceEntity.getRequester().getExtension().getExtn01Value()!=null) {
			serviceEntity.getRequester().getExtension().setExtn01Value(null);
		}
		et_shipping_address_criteria.setText("");
	}

	private void clearAddressValue(){
		requestorNoEditTxt.setText("");
		addressValue.setText("");
		requestorNoSearchClearIcon.setVisibility(View.GONE);
		// The UI fields are cleared even when the model has no address to reset.
		if (serviceEntity!=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getAddress()!=null) {
			serviceEntity.getRequester().setAddress(new EntityAddress());
		}
	}
	private void clearContactValue() {
		// All UI clearing sits inside this check, so with no contact the details panel and its
		// values stay as they are.
		if (serviceEntity!=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getContact()!=null) {
			serviceEntity.getRequester().setContact(new EntityContact());
			ll_contact_details.setVisibility(View.GONE);
			txtEmailValue.setText("");
			txtFirstNameValue.setText("");
			txtLastNameValue.setText("");
			txtMobileValue.setText("");
			txtPhoneValue.setText("");
			txprefContactMethodValue.setText("");
			enableOnlySearchIcon();
		}
	}


	private void enableRequestorCodeClearIcon()
	{
		// Show the Requestor Code clear icon only while the field has text
		if ((requestorNoEditTxt.getText() != null &&! requestorNoEditTxt.getText().toString().isEmpty())) {
			requestorNoSearchClearIcon.setVisibility(View.VISIBLE);
		} else {
			requestorNoSearchClearIcon.setVisibility(View.GONE);
		}
		
	}
	
	
	
		/** Checks for editable mode and disables fields accordingly. */
		private void checkForEditMode() {
			// Either static flag is enough; a new, unsubmitted request skips all disabling.
			if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
				if (isTRIMBLE_Client) {
					// On this branch only Draft and Additional Info Required stay editable,
					// compared ignoring case.
					if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && 
							!serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
						// Text Color
						et_shipping_address_criteria.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
						et_shipping_address_criteria.setEnabled(false);
						et_shipping_address_criteria.setHint("");
						txt_shipping_address_search.setVisibility(View.GONE);
						// The contact extension code is disabled only on this branch, while the
						// non-isTRIMBLE_Client branch also locks the type spinner and name.
						nonEditableRequestorCodeFiled();
						nonEditableRequestorContactExtn02Code();
					}
				}				
				else {
					// Because && binds tighter than ||, this reads as (status is neither Draft nor
					// NeedInfo) or lockedByOtherUser, so a record locked by another user is made
					// read-only even while it is still a Draft.
					if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") &&
							!serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") || SupportActionHandler.getInstance().lockedByOtherUser) {
						// Requestor Type Code Spinner
						nonEditableRequestorCodeSpinner();
						nonEditableRequestorCodeFiled();
						nonEditableRequestorCodeName();
						// Text Color
						txtRequestorContact.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
						disableAllOperations();
					}
				}
			}
		}
		
		// Make Requestor Type Spinner non editable
		private void nonEditableRequestorCodeSpinner() {
			requestorTypeSpinner.setEnabled(false);
			requestorTypeSpinnerIcon.setVisibility(View.GONE);
			requestorTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}
		
		// Make Requestor Code Name non editable
		private void nonEditableRequestorCodeName() {
			nameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			nameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}
		
		// Make Requestor Code Text Field non editable
		private void nonEditableRequestorCodeFiled() {
			// Text Color
			requestorNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			requestorNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			requestorNoEditTxt.setEnabled(false);
			requestorNoEditTxt.setHint("");
			requestorNoSearchClearIcon.setVisibility(View.GONE);
			requestorNoSearchIcon.setVisibility(View.GONE);
			requestorNoSpinner.setEnabled(false);
			requestorNoSpinnerIcon.setVisibility(View.GONE);
		}
		
		// Make Requestor Contact Extension Extn02Code non editable
		private void nonEditableRequestorContactExtn02Code() {
			et_requester_contact_extn02Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			et_requester_contact_extn02Code_value.setEnabled(false);
			et_requester_contact_extn02Code_value.setHint("");
			contact_extn02Code_requestorNoSearchIcon.setVisibility(View.GONE);			
		}

	private void enableFieldsBasedOnFeaturesAndConditions()
	{
		// Hide Requestor Code Search option by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_CODE")) {
			requestorNoSearchLayout.setVisibility(View.GONE);
		}

		// Remove Requestor Type Spinner by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_REQUESTER_TYPECODE")) {
			ll_requistortype.setVisibility(View.GONE);
		}

		// Hide Requestor Name by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_NAME")) {
			ll_requestor_name.setVisibility(View.GONE);
		}

		// Show Requestor Code clear icon by additional feature and lookup access
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_REQUESTOR_CODE_CLEAR_ICON")) {
			// Needs both the feature and lookup access; the icon is then shown even if the code
			// field is empty, until enableRequestorCodeClearIcon runs.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,
					"SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
				requestorNoSearchClearIcon.setVisibility(View.VISIBLE);
			}
		}

		// Disable RequestorCode Text Field by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_DISABLE_REQUESTOR_CODE_VALUE")) {
			requestorNoEditTxt.setEnabled(false);
		}

		// Show Requestor Extension Address for RMA by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS")) {
			// The switch on a String matches exactly, so only the category "RMA" shows the
			// shipping address.
			if(serviceEntity != null && serviceEntity.getEntityCategory()!=null){	
				switch (serviceEntity.getEntityCategory()) {
				case "RMA":
					ll_shippingAddress.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}

		// Show Requester Contact Extension Extn02Code value by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE")) {
			if(serviceEntity != null && serviceEntity.getEntityCategory()!=null){			
				switch (serviceEntity.getEntityCategory()) {
				// Only this exact category shows the field, and the mandatory marker also needs
				// its own feature.
				case "DealerWarrantyClaimRequest":
					ll_requester_contact_extension_extn02Code.setVisibility(View.VISIBLE);

					// Show Requester Contact Extension Extn02Code mandatory marker by additional feature
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE_IS_MANDATORY")) {
						requester_contact_extn02Code_mandatory.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Only isTRIMBLE_Client with a known entity code reaches this; the non-editable flags and
	 * colours set here are never reset to false in this method.
	 */
	private void setDropDownCatalogNonEditableColor() {
		if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
				String status = serviceEntity.getEntityStatus();
				// Trimble Client
				if (isTRIMBLE_Client) {
					if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
						// Requestor Type Spinner
						isNonEditableCatalogforrequestorTypeSpinner = true;
						// Colours here come from getMainActivityInstance, while the rest of this
						// class uses getActivityInstance.
						nonEditableColorCodeforRequestorTypeSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
						requestorTypeSpinner.setEnabled(false);
						requestorTypeSpinnerIcon.setVisibility(View.GONE);
						// Requestor Code Spinner
						isNonEditableCatalogforrequestorNoSpinner = true;
						nonEditableColorCodeforrequestorNoSpinner = 
								SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
						nonEditableRequestorCodeFiled();						
						// This branch keeps the contact tools for Draft and Additional Info
						// Required, not NeedInfo.
						if(status != null && !status.equalsIgnoreCase("Draft") && !status.equalsIgnoreCase("Additional Info Required")){
							rl_requester_contact_tools.setVisibility(View.GONE);
							et_contact_criteria.setHint("");
						}
						
					}
				}
			}
		}
	}
	// Requestor Information
	private void disableAllOperations() {
		// With the icons gone, the criteria field is stretched to the right edge of the row to
		// take their space.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) et_contact_criteria.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txt_remove_address_icon.setVisibility(View.GONE);
		txt_add_address_icon.setVisibility(View.GONE);
		txt_edit_address_icon.setVisibility(View.GONE);
		txt_contact_search.setVisibility(View.GONE);
	}
	
	/**
	 * Acts only in Draft, NeedInfo, or Additional Info Required when isTRIMBLE_Client is set; in
	 * any other status the icons keep their current state. Search is pinned right because it is
	 * the only icon left in the row.
	 */
	private void enableOnlySearchIcon() {
		
		if (serviceEntity!=null && serviceEntity.getEntityStatus()!=null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") 
				|| serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			txt_remove_address_icon.setVisibility(View.GONE);
			txt_add_address_icon.setVisibility(View.GONE);
			txt_edit_address_icon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The rightmost visible icon in the contact tool row holds ALIGN_PARENT_RIGHT; here the add
	 * icon takes it from search.
	 */
	private void enableAddSearchOpertaionIcons() {
		/* Enable only add and search option icons -- Trimble shows the search option only */
		if (serviceEntity!=null && serviceEntity.getEntityStatus()!=null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
				|| serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")|| (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {						
			
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) txt_add_address_icon.getLayoutParams();	

			// Search option no longer aligned to the right
			layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);				
			// Enabling Add option									
			layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			txt_add_address_icon.setVisibility(View.VISIBLE);
			
			txt_edit_address_icon.setVisibility(View.GONE);
			txt_remove_address_icon.setVisibility(View.GONE);
			
			if (isTRIMBLE_Client) {
				
				// With isTRIMBLE_Client the add icon is hidden again and search is re-pinned,
				// which ends in the same layout enableOnlySearchIcon gives.
				txt_add_address_icon.setVisibility(View.GONE);
								
				// Search option aligned to the right again
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}
	}
	
	/**
	 * Remove becomes the rightmost icon, so search and add drop their right alignment to sit to
	 * its left.
	 */
	private void enableAllOpertaionIcons() {
		if (serviceEntity!=null && serviceEntity.getEntityStatus()!=null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
				|| serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {	
			
			RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) txt_add_address_icon.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) txt_remove_address_icon.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
			
			// Enable Remove option
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
			txt_remove_address_icon.setVisibility(View.VISIBLE);
			// Search option no longer aligned to the right
			layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Add option no longer aligned to the right
			layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			txt_add_address_icon.setVisibility(View.VISIBLE);
			txt_edit_address_icon.setVisibility(View.VISIBLE);
			
			// Leaves edit, remove and search visible; only the add option is withheld.
			if (isTRIMBLE_Client) {
				txt_add_address_icon.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Unlike the main contact version, this has no status check and applies in every status.
	 */
	private void enableOnlySearchIconForAltContact() {
		
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) txt_contact_search_alt.getLayoutParams();
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		txt_remove_address_icon_alt.setVisibility(View.GONE);
		txt_add_address_icon_alt.setVisibility(View.GONE);
		txt_edit_address_icon_alt.setVisibility(View.GONE);
	}
	}
