package com.selvimex.support.fragment;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportNewProductInfoFragment extends Fragment {

	private EditText brandEditTxt, categoriesEditTxt, modelEditTxt,
			productSerialEditTxt;
	private EditText purchaseDateEditTxt, usageEditTxt, productNameValue,
			productDescriptionValue, et_sales_orderValue;
	private TextView brandValidation, modelValidation, sales_orderValidation,
			quantityValidation;
	private TextView categorySearchIcon, modelSearchIcon,
			productSerialSearchIcon,tv_sales_order;
	private LinearLayout ll_save_submit, ll_base_save_layout,ll_quantity;
	Button btnSave, btnSubmit;
	Spinner uomSpinner;
	private HashMap<String, Boolean> clientsidevalidateMap;

	int nonEditableColorCode;
	boolean isNonEditableCatalog;

	private boolean isAAGCO_Client;
	private boolean isTRIMBLE_Client;

	private SupportHelper supportHelper;
	private ServiceEntity serviceEntity;

	/**
	 * Exactly one of the two button bars is shown, chosen by the SPRT_ENABLE_SAVE_SUBMIT_LAYOUT
	 * feature; the other is hidden.
	 */
	private void handleSaveSubmitLayout(){
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
				.getInstance().getActivityInstance(),
				"SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
			ll_save_submit.setVisibility(View.VISIBLE);
			ll_base_save_layout.setVisibility(View.GONE);
		} else {
			ll_save_submit.setVisibility(View.GONE);
			ll_base_save_layout.setVisibility(View.VISIBLE);
		}

		// Without an entity or a status, the Save and Submit visibility is not touched and keeps
		// its previous state.
		if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
			// Save also needs the record to be unlocked by another user; Submit below checks only
			// the access rule.
			if(AccessControlManager.getInstance().isAccessAllowed
					(SupportSpecs.getInstance().getActivityInstance() ,
					"SUPPORT_SAVE",
					"SUPPORT_SAVE_STATUS", serviceEntity
							.getEntityStatus()) &&
					!SupportActionHandler.getInstance().lockedByOtherUser){
				btnSave.setVisibility(View.VISIBLE);
			} else {
				btnSave.setVisibility(View.GONE);
			}

			if(AccessControlManager.getInstance().isAccessAllowed
					(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_SUBMIT",
							"SUPPORT_SUBMIT_STATUS", serviceEntity
									.getEntityStatus())){
				btnSubmit.setVisibility(View.VISIBLE);
			} else {
				btnSubmit.setVisibility(View.GONE);
			}
		}

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Order matters: screen values are copied before validation, and the refresh flag
				// is set before serviceEntity is sent.
				assignValuesToGlobalReference();
				if(SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance()
							.setRefreshSavedFragment(true);
					refreshValidationMessages();
					SupportActionHandler.getInstance().submitData
							(serviceEntity);
				} else {
					displayClientSideValidationMessages();
				}
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				assignValuesToGlobalReference();
				if(SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance()
							.setRefreshSavedFragment(true);
					refreshValidationMessages();
					SupportActionHandler.getInstance().saveData
							(serviceEntity);
				} else {
					displayClientSideValidationMessages();
				}
			}
		});
	}

	// Re-fetches the service entity from the server when the sales order number has changed.
	private void processRefreshSubCategoryServiceCall
			(String enteredInvoiceNumber){
		// Runs when the refresh call returns; it only replaces serviceEntity when the response has
		// meta, status and items.
		AsyncTaskListener refreshSubCategoryListener = new AsyncTaskListener
				() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentage) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {

					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null
							&& mizeResponse.getItems() != null) {
						// Server messages are shown and stored before the entity is replaced, so
						// they appear even if parsing fails below.
						SupportNewProductInfoFragment
								.this.displayAjaxCallValidationsforProduct
								(mizeResponse.getMeta());
						SupportActionHandler.getInstance().
								setServerSideAppMessagesList(mizeResponse.getMeta().
										getAppMessages());
						// Items are converted back to JSON so the first element can be read as a
						// ServiceEntity; an empty array leaves the current entity unchanged.
						String serviceEntityObj = new Gson().toJson
								(mizeResponse.getItems());
						if (serviceEntityObj != null) {
							JSONArray jsonArray = new JSONArray
									(serviceEntityObj);
							if (jsonArray.length() > 0) {
								JSONObject supportObj = jsonArray
										.getJSONObject(0);
								if (supportObj != null) {

									serviceEntity = new Gson().fromJson
											(supportObj.toString(),
													ServiceEntity.class);

									// The shared copy is updated before setData so both hold the
									// same entity.
									SupportProductDetails.getInstance()
											.setServiceEntity(serviceEntity);

									setData();

								}
							}
						}
					}
				} catch (Exception exception) {
					// Any parse error is only logged; the fragment keeps its previous entity.
					exception.printStackTrace();
				}
			}
		};

		// Stays "" when any step of the request/product path is missing.
		String invoiceNumber="";
		if(serviceEntity != null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 &&
				serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null &&
				serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null &&
				serviceEntity.getServiceRequests().get(0).getProduct().get(0).getInvoiceNo()!=null){
			invoiceNumber= serviceEntity.getServiceRequests().get(0).getProduct().get(0).getInvoiceNo();
		}
		// The comparison ignores case, so changing only the letter case does not start a refresh.
		if(et_sales_orderValue.getText()!=null && !et_sales_orderValue.getText().toString().equalsIgnoreCase(invoiceNumber)){
			serviceEntity.getServiceRequests().get(0).getProduct().get(0).setInvoiceNo(et_sales_orderValue.getText().toString());
			SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
			InputMethodManager imm = (InputMethodManager)	SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_sales_orderValue.getWindowToken(), 0);

			assignValuesToGlobalReference();
			// Old sales order and quantity errors are hidden before the new server validation
			// arrives.
			sales_orderValidation.setVisibility(View.GONE);
			quantityValidation.setVisibility(View.GONE);

			supportHelper.doRefreshSubCategoryServiceCall(refreshSubCategoryListener);

		}
	}


	/**
	 * Applies only to the Trimble client with a known category; name and description are always
	 * locked there and Submit is hidden.
	 */
	private void displayFieldsBasedOnFeturesAndConditions(){
		if(isTRIMBLE_Client && serviceEntity != null && serviceEntity
				.getEntityCategory() != null) {
			productNameValue.setEnabled(false);
			productDescriptionValue.setEnabled(false);
			if (serviceEntity.getEntityCategory() != null) {
				switch (serviceEntity.getEntityCategory()) {
					// Categories and subcategories are matched in both spaced and unspaced
					// spellings; unmatched values leave the quantity row as it was.
					case "DealerWarrantyClaimRequest":
						break;
					case "Order/Return/Shipping":
					case "ReturnOrderShipping":
						ll_quantity.setVisibility(View.VISIBLE);
						break;
					case "RMA":
						if (serviceEntity.getEntitySubCategory() != null) {
							switch (serviceEntity.getEntitySubCategory()) {

								case "Service Work Order":
								case "ServiceWorkOrder":
									ll_quantity.setVisibility(View.GONE);
									break;
								case "Defective Product Return":
								case "DefectiveProductReturn":
								case "Support Request - Defective Product":
								case "SupportRequestDefectiveProduct":
									ll_quantity.setVisibility(View.VISIBLE);
									// Defective-product RMAs make the sales order searchable and
									// editable; disableSalesOrderEditble undoes exactly these
									// changes.
									et_sales_orderValue.setHint(SupportSpecs.getInstance()
											.getActivityInstance().getResources().getString(R.string.SUPPORT_EDIT_SEARCH_HINT));
									tv_sales_order.setTextColor(Utils.getInstance().
											getColor(SupportSpecs.getInstance().getActivityInstance(),R.color
													.support_new_field_title_color));
									et_sales_orderValue.setTextColor(Utils.getInstance().getColor
											(SupportSpecs.getInstance().getActivityInstance(),R
													.color.support_new_fieldValue_text_color));
									et_sales_orderValue.setEnabled(true);
									break;
							}
						}
						break;
				}
			}
			if(isTRIMBLE_Client){
				btnSubmit.setVisibility(View.GONE);
			}
		}
	}

	private void disableSalesOrderEditble(){
		tv_sales_order.setTextColor(Utils.getInstance().
				getColor
				(SupportSpecs.getInstance().getActivityInstance(),R.color
						.support_new_text_disabled));
		et_sales_orderValue.setTextColor(Utils.getInstance().getColor
				(SupportSpecs.getInstance().getActivityInstance(),R
						.color.support_new_text_disabled));
		et_sales_orderValue.setEnabled(false);
		et_sales_orderValue.setHint("");
	}

	/**
	 * Needs serviceEntity and its status to be non-null. For Resolved or Pending the icons are not
	 * hidden, just left in their current state.
	 */
	private void showSearchIcons() {
		if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
				&& !serviceEntity.getEntityStatus().equalsIgnoreCase
				("Pending")) {
			categorySearchIcon.setVisibility(View.VISIBLE);
			modelSearchIcon.setVisibility(View.VISIBLE);
			productSerialSearchIcon.setVisibility(View.VISIBLE);

			categoriesEditTxt.setHint(SupportSpecs.getInstance().
					getMainActivityInstance().getResources().getString(R.string
					.SUPPORT_EDIT_SEARCH_HINT));
			modelEditTxt.setHint(SupportSpecs.getInstance().
					getMainActivityInstance().getResources().getString(R.string
					.SUPPORT_EDIT_SEARCH_HINT));
			productSerialEditTxt.setHint(SupportSpecs.getInstance().
					getMainActivityInstance().getResources().getString(R.string
					.SUPPORT_EDIT_SEARCH_HINT));
		}
	}

	private void removeSearchIcons() {
		categorySearchIcon.setVisibility(View.GONE);
		categoriesEditTxt.setHint(SupportSpecs.getInstance()
				.getMainActivityInstance().getResources().getString(R.string
				.SUPPORT_EDIT_TEXT_HINT));

		modelSearchIcon.setVisibility(View.GONE);
		modelEditTxt.setHint(SupportSpecs.getInstance()
				.getMainActivityInstance().getResources().getString(R.string
				.SUPPORT_EDIT_TEXT_HINT));

		productSerialSearchIcon.setVisibility(View.GONE);
		productSerialEditTxt.setHint(SupportSpecs.getInstance()
				.getMainActivityInstance().getResources().getString(R.string
				.SUPPORT_EDIT_TEXT_HINT));
	}

	/**
	 * Only model and serial number are cleared on the entity; other product fields keep their
	 * values, while brand and category are cleared only on screen.
	 */
	private void clearData() {
		brandEditTxt.setText("");
		categoriesEditTxt.setText("");
		modelEditTxt.setText("");
		productSerialEditTxt.setText("");
		serviceEntity = SupportActionHandler.getInstance()
				.getSkeletonOfServiceEntity(serviceEntity);
		List<ServiceEntityRequestProduct> serviceEntityRequestProductList;
		// Expects the skeleton entity to have at least one service request.
		if (serviceEntity.getServiceRequests().get(0).getProduct() != null) {
			serviceEntityRequestProductList = serviceEntity
					.getServiceRequests().get(0).getProduct();
		} else {
			serviceEntityRequestProductList = new ArrayList<>();
		}
		ServiceEntityRequestProduct serviceEntityRequestProduct;
		// The first product is reused when present; otherwise a new one becomes the single
		// product.
		if (serviceEntityRequestProductList.size() > 0 &&
				serviceEntityRequestProductList.get(0) != null) {
			serviceEntityRequestProduct = serviceEntityRequestProductList
					.get(0);
		} else {
			serviceEntityRequestProduct = new ServiceEntityRequestProduct();
		}
		serviceEntityRequestProduct.setModel("");
		serviceEntityRequestProduct.setSerialNumber("");
		if (serviceEntityRequestProductList.size() > 0) {
			serviceEntityRequestProductList.set(0, serviceEntityRequestProduct);
		} else {
			serviceEntityRequestProductList.add(serviceEntityRequestProduct);
		}

		serviceEntity.getServiceRequests().get(0).setProduct(
				serviceEntityRequestProductList);

		productNameValue.setText("");
		purchaseDateEditTxt.setText("");
		usageEditTxt.setText("");
		// Resets the unit to the first spinner entry.
		uomSpinner.setSelection(0);
	}

	/**
	 * Has an effect only in edit mode or on a submit action. Once isNonEditableCatalog is true, it
	 * is reset only when the entity or status is missing.
	 */
	private void setDropDownCatalogNonEditableColor(){

		if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants
				.IS_IT_SUBMIT_ACTION) {
			if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
				// AAGCO locks only the listed statuses; other clients lock every status except
				// Draft and NeedInfo.
				if(isAAGCO_Client){
					String status = serviceEntity.getEntityStatus();
					if (status != null && (status.equalsIgnoreCase
							("Resolved") || status.equalsIgnoreCase
							("Open-Need Info") || status.equalsIgnoreCase
							("Open") || status.equalsIgnoreCase("Closed")
							|| status.equalsIgnoreCase("Deleted") || status
							.equalsIgnoreCase("Pending") || status
							.equalsIgnoreCase("NeedInfo")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase
							("Resolved-WDF"))) {
						isNonEditableCatalog = true;
						nonEditableColorCode =SupportSpecs.getInstance()
								.getMainActivityInstance().getResources().getColor(R.color
								.support_new_text_disabled);
					}
				} else {
					if(!serviceEntity.getEntityStatus().equalsIgnoreCase
							("Draft") && !serviceEntity.getEntityStatus()
							.equalsIgnoreCase("NeedInfo")){
						isNonEditableCatalog = true;
						nonEditableColorCode =SupportSpecs.getInstance()
								.getMainActivityInstance().getResources().getColor(R.color
								.support_new_text_disabled);
					}
				}
			}
			else {
				isNonEditableCatalog = false;
			}
		}
	}

	/**
	 * Skipped when the individual brand/model layouts are removed by feature.
	 */
	private void displayClientSideValidationMessages(){
		if(!AccessControlManager.getInstance().isFeatureIncluded
				(SupportSpecs.getInstance().activityInstance,
						"SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
			if (clientsidevalidateMap != null && clientsidevalidateMap.size
					() > 0) {
				// A true value means the field passed and its error is hidden; false or null shows
				// it; a missing key leaves the label unchanged.
				if (clientsidevalidateMap.containsKey("brandName")) {
					if (clientsidevalidateMap.get("brandName") != null &&
							clientsidevalidateMap.get("brandName")) {
						brandValidation.setVisibility(View.GONE);
					} else {
						brandValidation.setVisibility(View.VISIBLE);
					}
				}
				if (clientsidevalidateMap.containsKey("model")) {
					if (clientsidevalidateMap.get("model") != null &&
							clientsidevalidateMap.get("model")) {
						modelValidation.setVisibility(View.GONE);
					} else {
						modelValidation.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

}
