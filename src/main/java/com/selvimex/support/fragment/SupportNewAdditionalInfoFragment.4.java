package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Screen of additional claim or RMA information. Which rows, buttons and validation messages
 * appear depends on the entity loaded into serviceEntity.
 */
public class SupportNewAdditionalInfoFragment extends Fragment
		 {

	private LinearLayout ll_accessories_included;
	private LinearLayout ll_accessories_list;
	private LinearLayout ll_warranty_exception;
	private LinearLayout ll_warranty_exception_reason;
	private LinearLayout ll_allowance_claim;
	private LinearLayout ll_claimtype;
	private LinearLayout ll_labour_only_claim;
	private LinearLayout ll_prv_repair_date;
	private LinearLayout ll_proof_attached;
	private LinearLayout ll_dtrcvd_frm_custmr;
	private LinearLayout ll_dtrepaired;
	private LinearLayout ll_dt_return_cstmr;
	private LinearLayout ll_product_origin;
	private LinearLayout ll_npi;
	private LinearLayout ll_npidate;
	private LinearLayout ll_serviceRequests_0_product_0_extension_extn06Code ;
	private LinearLayout ll_serviceRequests_0_product_0_extension_extn09Code;
	private LinearLayout ll_performence_invoice_attached;
	private LinearLayout ll_shipping_method;
	private LinearLayout ll_tracking_number;
	private LinearLayout ll_service_center;
	private LinearLayout ll_form_of_payment;
	private LinearLayout ll_repairable_flag;
	private LinearLayout ll_extension_extn04Code;
	private LinearLayout ll_cleaning;

	Button btnSubmit, btnSave;
	private Spinner claimTypeSpinner;
	private ServiceEntity serviceEntity;
	/**
	 * Claim types, in the same order as the claim type spinner's items.
	 */
	ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches;
	/**
	 * Countries whose requesters get the proforma invoice row, matched by entry code.
	 */
	ArrayList<CatalogEntryCaches> proformainvoicecountryCatalogEntryCaches;



	private TextView proofAttachedValidation;

	private TextView repairedDateValidation;
	private TextView productOriginValidation;
	private TextView accessories_includedValidation;
	private TextView prevrepairdateValidation;
	private TextView claimTypeValidation;
	/**
	 * Client-side validation result per field key, where true means the field passed.
	 */
	private HashMap<String, Boolean> clientsidevalidateMap;
	boolean isTRIMBLE_Client ;

	/**
	 * Sets field and button visibility from the client flag, the entity category and sub-category,
	 * the entity status, feature flags and access privileges. Rows not mentioned for a case keep
	 * their current visibility.
	 */
	private void displayFieldsBasedOnFeaturesandConditions() {
		if(isTRIMBLE_Client){
			// Submit is hidden first for this client; only the status block at the end of this
			// method can show it again, and that block runs only when the entity status is
			// non-null.
			btnSubmit.setVisibility(View.GONE);
			if(serviceEntity != null && serviceEntity.getEntityCategory() != null) {
				switch (serviceEntity.getEntityCategory()) {
					case "DealerWarrantyClaimRequest":
						ll_allowance_claim.setVisibility(View.VISIBLE);
						// Warranty exception fields are shown only to users with the admin-level
						// display privilege.
						if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS",null,null)) {
							ll_warranty_exception.setVisibility(View.VISIBLE);
							ll_warranty_exception_reason.setVisibility(View.VISIBLE);

						}else
						{
							ll_warranty_exception.setVisibility(View.GONE);
							ll_warranty_exception_reason.setVisibility(View.GONE);
						}
						// Service parts and tools without a serial number get a fixed claim type
						if ( serviceEntity != null
								&& serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
								serviceEntity.getServiceRequests().get(0).getProduct()	!= null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
								(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() == null || (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber().isEmpty()) ) &&
								serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType() != null &&
								( serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Part") ||
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Tool") ||
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Part and Accesory") ||
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Tool and Accesory") )){
							nonEditableClaimTypeField();
						}


						break;
					case "RMA":
						if(serviceEntity.getEntitySubCategory() != null) {
							switch (serviceEntity.getEntitySubCategory()) {
								// Both spellings of the sub-category are handled the same way.
								case "ServiceWorkOrder":
								case "Service Work Order":
									ll_dtrcvd_frm_custmr.setVisibility(View.GONE);
									ll_dtrepaired.setVisibility(View.GONE);
									ll_dt_return_cstmr.setVisibility(View.GONE);
									ll_claimtype.setVisibility(View.GONE);
									ll_cleaning.setVisibility(View.GONE);
									ll_labour_only_claim.setVisibility(View.GONE);
									ll_prv_repair_date.setVisibility(View.GONE);
									ll_proof_attached.setVisibility(View.GONE);
									ll_product_origin.setVisibility(View.GONE);
									ll_warranty_exception.setVisibility(View.GONE);
									ll_warranty_exception_reason.setVisibility(View.GONE);
									// Admin-level privilege decides whether the repairable flag,
									// NPI and extension rows appear. Without it they are hidden.
									if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS",null,null)) {
										ll_repairable_flag.setVisibility(View.VISIBLE);
										ll_npi.setVisibility(View.VISIBLE);
										ll_npidate.setVisibility(View.VISIBLE);
										ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.VISIBLE);
										ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.VISIBLE);
									}else
									{
										ll_repairable_flag.setVisibility(View.GONE);
										ll_npi.setVisibility(View.GONE);
										ll_npidate.setVisibility(View.GONE);
										ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.GONE);
										ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.GONE);
									}
									// Only one of the two accessories rows is made visible here.
									// The other one keeps whatever visibility it already had.
									if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
										ll_accessories_included.setVisibility(View.VISIBLE);
									}else
									{
										ll_accessories_list.setVisibility(View.VISIBLE);
									}
									// Show the proforma invoice field when the requester's country is in the proforma country list
									if(proformainvoicecountryCatalogEntryCaches != null && proformainvoicecountryCatalogEntryCaches.size() > 0 &&
											serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getAddress() != null &&
											serviceEntity.getRequester().getAddress().getCountry() != null && serviceEntity.getRequester().getAddress().getCountry().getCode3() != null) {
										// Requester's three-letter country code is compared,
										// ignoring case, with each entry code. The first match
										// shows the row and stops the scan. With no match the
										// row's visibility is left as it was.
										Iterator<CatalogEntryCaches> proformaIterator = proformainvoicecountryCatalogEntryCaches.iterator();
										if(proformaIterator != null){
											CatalogEntryCaches proformaCatalog = null;
											while (proformaIterator.hasNext()) {
												proformaCatalog = proformaIterator.next();
												if(proformaCatalog != null && serviceEntity.getRequester().getAddress().getCountry().getCode3().equalsIgnoreCase(proformaCatalog.getEntryCode())){
													ll_performence_invoice_attached.setVisibility(View.VISIBLE);
													break;
												}
											}

										}
									}
									ll_shipping_method.setVisibility(View.VISIBLE);
									ll_tracking_number.setVisibility(View.VISIBLE);
									ll_service_center.setVisibility(View.VISIBLE);
									// Form of payment and the extn04 row stay hidden while the
									// request is still being prepared (Draft, New, Additional Info
									// Required, compared ignoring case). Any other status,
									// including an unrecognised one, shows them.
									if(serviceEntity.getEntityStatus() != null &&
											(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
													serviceEntity.getEntityStatus().equalsIgnoreCase("New") ||
													serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))
									{
										ll_form_of_payment.setVisibility(View.GONE);
										ll_extension_extn04Code.setVisibility(View.GONE);

									}else
									{
										ll_form_of_payment.setVisibility(View.VISIBLE);
										ll_extension_extn04Code.setVisibility(View.VISIBLE);
									}



									break;

							}
						}

						break;
				}
			}
		}

		// Save and submit are both checked against privileges keyed on the entity status. With no
		// entity or no status, neither button is touched here.
		if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {
			// Save needs the status-based privilege, and it is also hidden while another user
			// holds the lock on the entity.
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE","SUPPORT_SAVE_STATUS",serviceEntity.getEntityStatus()) && !(SupportActionHandler.getInstance().lockedByOtherUser))
			{
				btnSave.setVisibility(View.VISIBLE);
			} else
			{
				btnSave.setVisibility(View.GONE);
			}
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT","SUPPORT_SUBMIT_STATUS",serviceEntity.getEntityStatus()))
			{
				// For this client, submit appears only for RMA service work orders that are not in
				// Draft. Every other category or sub-category hides it. Other clients get submit
				// whenever the privilege allows.
				if(isTRIMBLE_Client) {
					if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
						switch (serviceEntity.getEntityCategory()) {
							case "RMA":
								if (serviceEntity.getEntitySubCategory() != null) {
									switch (serviceEntity.getEntitySubCategory()) {
										case "ServiceWorkOrder":
										case "Service Work Order":
											if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft"))) {
												btnSubmit.setVisibility(View.VISIBLE);

											} else {
												btnSubmit.setVisibility(View.GONE);
											}
											break;
										default:
											btnSubmit.setVisibility(View.GONE);
											break;
									}
								} else {
									btnSubmit.setVisibility(View.GONE);
								}
								break;
							default:
								btnSubmit.setVisibility(View.GONE);
								break;
						}
					} else {
						btnSubmit.setVisibility(View.GONE);
					}
				}else{
					btnSubmit.setVisibility(View.VISIBLE);
				}


			} else
			{
				btnSubmit.setVisibility(View.GONE);
			}
		}


	}

	/**
	 * Each key in clientsidevalidateMap controls one message. A value of true hides the message,
	 * while false or null shows it. Keys that are absent leave their message unchanged, and a null
	 * or empty map changes nothing.
	 */
	private void displayClientSideValidationMessages() {
		if(clientsidevalidateMap != null && clientsidevalidateMap.size() > 0){

			if(clientsidevalidateMap.containsKey("repairDate")){
				// The null check comes before unboxing the Boolean, so a null value counts as
				// invalid instead of throwing.
				if(clientsidevalidateMap.get("repairDate") != null && clientsidevalidateMap.get("repairDate")) {
					repairedDateValidation.setVisibility(View.GONE);
				}
				else
				{
					repairedDateValidation.setVisibility(View.VISIBLE);
					repairedDateValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE,
							R.string.SUPPORT_LOCAL_REPAIRED_DATE));
				}
			}
			if(clientsidevalidateMap.containsKey("requestType")){
				if(clientsidevalidateMap.get("requestType") != null && clientsidevalidateMap.get("requestType")) {
					claimTypeValidation.setVisibility(View.GONE);
				}
				else
				{
					claimTypeValidation.setVisibility(View.VISIBLE);
					claimTypeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REQUEST_TYPE,
							R.string.SUPPORT_LOCAL_REQUEST_TYPE));
				}
			}
			if(clientsidevalidateMap.containsKey("serviceRequests_0_product_0_extension_extn08Code")){
				if(clientsidevalidateMap.get("serviceRequests_0_product_0_extension_extn08Code") != null && clientsidevalidateMap.get("serviceRequests_0_product_0_extension_extn08Code")) {
					productOriginValidation.setVisibility(View.GONE);
				}
				else
				{
					productOriginValidation.setVisibility(View.VISIBLE);
					productOriginValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_08,
							R.string.SUPPORT_LOCAL_EXTN_08));
				}
			}
			if(clientsidevalidateMap.containsKey("extension11Value")){
				if(clientsidevalidateMap.get("extension11Value") != null && clientsidevalidateMap.get("extension11Value")) {
					accessories_includedValidation.setVisibility(View.GONE);
				}
				else
				{
					accessories_includedValidation.setVisibility(View.VISIBLE);
					// Uses the localized text when the helper has a message for this key,
					// otherwise the resource string bundled with the app.
					if(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE)) != null)
						accessories_includedValidation.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE)));
					else
						accessories_includedValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_11VALUE));
				}
			}
			if(clientsidevalidateMap.containsKey("extension10Value")){
				if(clientsidevalidateMap.get("extension10Value") != null && clientsidevalidateMap.get("extension10Value")) {
					proofAttachedValidation.setVisibility(View.GONE);
				}
				else
				{
					proofAttachedValidation.setVisibility(View.VISIBLE);
					if(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE)) != null)
						proofAttachedValidation.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE)));
					else
						proofAttachedValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_10VALUE));
				}
			}
			// The previous repair date message is shown only when that check failed and the
			// selected claim type requires a date.
			if(clientsidevalidateMap.containsKey("extension04date")){
				if(clientsidevalidateMap.get("extension04date") != null && clientsidevalidateMap.get("extension04date")) {
					prevrepairdateValidation.setVisibility(View.GONE);
				}
				else if(claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > -1)
				{
					// The previous repair date is only required for the "Previous Repair" claim type
					if(claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition()).getEntryCode().equals("Previous Repair")){
						prevrepairdateValidation.setVisibility(View.VISIBLE);
						prevrepairdateValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_04DATE,
								R.string.SUPPORT_LOCAL_EXTN_04DATE));
					}
					else{
						prevrepairdateValidation.setVisibility(View.GONE);
					}
				}
			}

		}
	}






}
