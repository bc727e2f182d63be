package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.Calendar;

public class SupportNewAdditionalInfoFragment extends Fragment {
	
	TextView createdDateValue,updatedDateValue,allowance_claim_value,referenceValue, labourOnlyClaimValue,proofAttachedValue;
	private EditText receivedDateEditTxt;
	private EditText returnedDateEditTxt;
	private EditText repairedDateEditTxt;
	private EditText prevRepairDateEditTxt, serviceBulletinEditTxt,et_npidate_value;

	private EditText descEditTxt,et_tracking_number_value, et_extension_extn04Code_value,et_npi_value, et_repairable_flag_value,et_product_0_extension_extn06Code_value,et_product_0_extension_extn09Code_value;
	private Spinner form_of_paymentSpinner, shipping_methodSpinner;

	private EditText warrantyExceptionEditTxt;
	private EditText warrantyExcReasonEditTxt;
	
	private LinearLayout ll_accessories_list;
	
	ArrayList<CatalogEntryCaches> shippingMethodEntryCaches;
	ArrayList<CatalogEntryCaches> formOfPaymentEntryCaches;
	private String isLabourOnlyClaim, isProofAttached;

private String isAccessoriesIncluded;
	TextView tv_performence_invoice_attachedValue,tv_selected_accessaries_values;
	private String isInvoiceAttached;
	private RelativeLayout rl_add_accesery_parts_seleccted_value;

private LinearLayout ll_add_accesery_parts_operation;
	private String isAllowanceClaim;
	private Spinner claimTypeSpinner;
	private ServiceEntity serviceEntity;

	ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches;

	boolean isTRIMBLE_Client =false;

	private EditText et_service_center_value;
	TextView tv_accessories_included_toggle;

/**
 * Fills the form fields from the loaded service entity: dates, repair site, toggles,
 * spinners and product extensions.
 */
private void setData(){
	// Any exception stops the fill where it happens and is only printed. Fields already set keep
	// their values, and later fields keep whatever they showed before.
	try {
		if(serviceEntity!=null){
			if(serviceEntity.getCreatedDate() != null){
				createdDateValue.setText(serviceEntity.getCreatedDate());
			}else {
				// With no stored created date, the current time is shown, formatted with the date
				// format for the activity's locale.
				String dateString = DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance()).format(Calendar.getInstance().getTime());
				createdDateValue.setText(dateString);
			}
			if(serviceEntity.getUpdatedDate() != null){
				updatedDateValue.setText(serviceEntity.getUpdatedDate());
			}
			if(serviceEntity.getIntegrationReference() != null){
				referenceValue.setText(serviceEntity.getIntegrationReference());
			}

			// Without this flag, only the created, updated and reference fields are filled.
			if(isTRIMBLE_Client){
				// Only the first service request is read. Any others in the list are ignored here.
				if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
						&& serviceEntity.getServiceRequests().get(0) != null) {
					if (serviceEntity.getServiceRequests().get(0).getRepairDate() != null) {
						repairedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getRepairDate());
					}
					if(serviceEntity.getServiceRequests().get(0) != null) {
						// Builds one multi-line text: site name, then extn04Value, then each
						// address part on its own line, skipping any that are null. For example,
						// name "Depot A" and city "Austin" give "Depot A\nAustin". With no name,
						// the text starts with "\n". With nothing set, the field is cleared to
						// empty.
						StringBuilder serviceCenterStringBuilder = new StringBuilder();
						if(serviceEntity.getServiceRequests().get(0).getRepairSiteName() != null){
							serviceCenterStringBuilder.append(serviceEntity.getServiceRequests().get(0).getRepairSiteName());
						}

						if(serviceEntity.getServiceRequests().get(0).getExtension() != null  && serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value() != null){
							serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value());
						}
						if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress() != null){
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState() != null  && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName() != null ){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry() != null && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName());
						   }
                           if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip() != null){
							   serviceCenterStringBuilder.append("\n"+serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip());
						   }
						}
						et_service_center_value.setText(serviceCenterStringBuilder);
				}
					// Received, returned, previous repair, bulletin and description fields come
					// from request 0's extension. Each one is written only when its value is
					// non-null, so earlier text is kept otherwise.
					if (serviceEntity.getServiceRequests().get(0).getExtension() != null) {
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date() != null) {
							receivedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date() != null) {
							returnedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date() != null) {
							prevRepairDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code() != null) {
							serviceBulletinEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code() != null) {
							descEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code());
						}

						enableServiceBulletinClearIcon();
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value() != null) {
							warrantyExceptionEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value() != null) {
							warrantyExcReasonEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value());
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value() != null) {
							// Toggles compare with "Y" ignoring case. Any other non-null value
							// means off. A null value leaves both the string flag and the view as
							// they were. The string flag and the shown text and colour are always
							// set together.
							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value().equalsIgnoreCase("Y")) {
								isLabourOnlyClaim = "Y";
								labourOnlyClaimValue.setText(getString(R.string.sb_toggle_on));
								labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
							} else {
								isLabourOnlyClaim = "N";
								labourOnlyClaimValue.setText(getString(R.string.sb_toggle_off));
								labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
							}
						}
						if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value() != null) {
							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().equalsIgnoreCase("Y")) {
								isProofAttached = "Y";
								proofAttachedValue.setText(getString(R.string.sb_toggle_on));
								proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
							} else {
								isProofAttached = "N";
								proofAttachedValue.setText(getString(R.string.sb_toggle_off));
								proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
							}
						}
						// The allowance claim toggle applies only to this entity category.
						if (serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn12Value().equalsIgnoreCase("Y")) {
								isAllowanceClaim = "Y";
								allowance_claim_value.setText(getString(R.string.sb_toggle_on));
								allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
							} else {
								isAllowanceClaim = "N";
								allowance_claim_value.setText(getString(R.string.sb_toggle_off));
								allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
							}
						}

						// The shipping, claim type, tracking, payment, invoice and product code
						// fields are filled only for ServiceWorkOrder, or for RMA with either
						// spelling of the work-order subcategory.
						if (serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder") ||
								(serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory() != null && ((serviceEntity.getEntitySubCategory()).equalsIgnoreCase("ServiceWorkOrder") || (serviceEntity.getEntitySubCategory()).equalsIgnoreCase("Service Work Order")))) {
							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value() != null && shippingMethodEntryCaches != null && shippingMethodEntryCaches.size() > 0) {
								// The list index is used as the spinner position, so the spinner's
								// adapter must list items in the same order as
								// shippingMethodEntryCaches. The first matching code wins. If no
								// code matches, the current selection is left unchanged.
								for (int i = 0; i < shippingMethodEntryCaches.size(); i++) {
									if (shippingMethodEntryCaches.get(i) != null && shippingMethodEntryCaches.get(i).getEntryCode() != null) {
										if ((shippingMethodEntryCaches.get(i).getEntryCode()).equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value())) {
											shipping_methodSpinner.setSelection(i);
											break;
										}
									}
								}
							}

							if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
									&& serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getRequestType() != null) {
								if (claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > 0) {
									// There is no break here, unlike the other spinner loops, so
									// the last matching entry code wins. The tag and the selection
									// always hold the same index.
									for (int i = 0; i < claimTypeCatalogEntryCaches.size(); i++) {
										if (serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase(claimTypeCatalogEntryCaches.get(i).getEntryCode())) {
											claimTypeSpinner.setTag(i);
											claimTypeSpinner.setSelection(i);
										}
									}
								}
							}


							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value() != null) {
								et_tracking_number_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value());
							}
							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code() != null && formOfPaymentEntryCaches != null && formOfPaymentEntryCaches.size() > 0) {
								// The same rule applies here: position equals index in
								// formOfPaymentEntryCaches, and the first case-insensitive match
								// wins.
								for (int i = 0; i < formOfPaymentEntryCaches.size(); i++) {
									if (formOfPaymentEntryCaches.get(i) != null && formOfPaymentEntryCaches.get(i).getEntryCode() != null) {
										if ((formOfPaymentEntryCaches.get(i).getEntryCode()).equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code())) {
											form_of_paymentSpinner.setSelection(i);
											break;
										}
									}
								}
							}

							if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code() != null) {
								if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code().equalsIgnoreCase("Y")) {
									isInvoiceAttached = "Y";
									tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_on));
									tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
								} else {
									isInvoiceAttached = "N";
									tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_off));
									tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
								}
							}

							// This repeats the outer checks and adds the ones for product 0's
							// extension. The entity-level extn04Code is written only when product
							// 0 has an extension.
							if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
									&& serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null
									&& serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
									&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null){

								if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code() != null){
									et_product_0_extension_extn06Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code());
								}

								if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code() != null){
									et_product_0_extension_extn09Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code());
								}

								if(serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn04Code() != null){
									et_extension_extn04Code_value.setText(serviceEntity.getExtension().getExtn04Code());
								}
							}


						}

					}
					// This block sits outside the request-extension check, so the NPI and
					// repairable fields fill even when request 0 has no extension.
					if (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && ((serviceEntity.getEntitySubCategory()).equalsIgnoreCase("ServiceWorkOrder") || (serviceEntity.getEntitySubCategory()).equalsIgnoreCase("Service Work Order"))) {
						ServiceEntityRequestProduct retrievevdServiceEntityRequestProduct = null;

						if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
							retrievevdServiceEntityRequestProduct = serviceEntity.getServiceRequests().get(0).getProduct().get(0);
						}
						if (retrievevdServiceEntityRequestProduct != null && retrievevdServiceEntityRequestProduct.getExtension() != null) {


							if (retrievevdServiceEntityRequestProduct.getExtension().getExtn07Code() != null) {
								et_repairable_flag_value.setText(retrievevdServiceEntityRequestProduct.getExtension().getExtn07Code());
							}

							if (retrievevdServiceEntityRequestProduct.getExtension().getExtn03Code() != null) {
								et_npi_value.setText(retrievevdServiceEntityRequestProduct.getExtension().getExtn03Code());
							}

							if (retrievevdServiceEntityRequestProduct.getExtension().getExtn02Date() != null) {
								et_npidate_value.setText(retrievevdServiceEntityRequestProduct.getExtension().getExtn02Date());
							}

							// The accessories toggle is shown only when this feature is included
							// for the current activity. When on, a non-empty summary shows the
							// summary row; otherwise the picker list is shown. When off, both are
							// hidden.
							if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")){
								if(retrievevdServiceEntityRequestProduct.getExtension().getExtn11Value() != null){
									if(retrievevdServiceEntityRequestProduct.getExtension().getExtn11Value().equalsIgnoreCase("Y")){
										isAccessoriesIncluded = "Y";
										tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_on));
										tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_selected_color));

										// This reads the summary text as it stands now.
										// setSelectedAccessoriesValues runs further down, so the
										// text seen here is whatever the view already held when
										// this method started.
										if(tv_selected_accessaries_values.getText() != null && !(tv_selected_accessaries_values.getText().toString().isEmpty()) &&
												tv_selected_accessaries_values.getText().length() >0){
											ll_accessories_list.setVisibility(View.GONE);
											rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
										}else{
											ll_accessories_list.setVisibility(View.VISIBLE);
											rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
										}
									}else{
										isAccessoriesIncluded = "N";
										tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_off));
										tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
										ll_accessories_list.setVisibility(View.GONE);
										rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
									}

								}
							}

							// A non-empty extension list makes the summary row visible even if the
							// toggle branch above set it GONE. This step runs whether or not the
							// feature is included.
							if (retrievevdServiceEntityRequestProduct.getExtensionList() != null && retrievevdServiceEntityRequestProduct.getExtensionList().size() > 0) {
								rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);

								// Without the feature, the summary stays visible but the controls
								// for changing accessories are hidden.
								if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")){
									ll_add_accesery_parts_operation.setVisibility(View.GONE);
								}


								setSelectedAccessoriesValues();

							}

						}
					}
				}
			}
		}
	}catch (Exception e){
		e.printStackTrace();
	}
}

}
