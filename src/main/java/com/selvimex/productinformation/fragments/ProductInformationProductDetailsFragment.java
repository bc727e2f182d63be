/*
 * Shows the product-information page of a product view. It binds a set of labelled text fields and
 * fills them from the ProductRegistration and ProductSerial held by the host activity's
 * productInformationUtils. It then adjusts which fields are visible using feature flags,
 * privileges, the user's type, branding screen data and the fragment arguments. onCreateView fixes
 * the order: views are bound, session info is read, data is displayed, labels are localized, and
 * then the visibility passes run, so each later pass can override an earlier one. The arrows hand
 * navigation to ProductInformationViewFragment, and the model icon runs an async lookup that opens
 * a details activity.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.asynctask.ProductDetailsAsyncTaskPost;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInformationProductDetailsFragment extends Fragment implements Constants {

	public static int tabNo = 0;
	public static String fragmentName = "detailsScreen";

	private TextView leftArrow;
	private TextView rightArrow;

	private TextView brand;
	private TextView brandValue;
	private TextView categoryValue;
	private TextView modelValue;
	private TextView productSerialValue;
	private TextView parentSerialValue;
	private TextView parentModelValue;
	private TextView productNameValue;
	private TextView shipDateValue;
	private TextView invoiceValue;
	private TextView invoiceDate;
	private TextView invoiceDateValue;
	private TextView productTypeValue;
	private TextView productType;
	private TextView buildDateValue;
	private TextView statusValue;
	private TextView stdWarrantyEndDateValue;
	private TextView extWarrantyEndDateValue;
	private TextView extWarrantyEndDate;
	private TextView warrantyEndDateValue;
	private TextView txtDescriptionValue;
	private TextView prodInfoHeaderTxt;
	private TextView serialNumberStatusValue;
	private TextView parentModel;
	private TextView replaced_date_value;
	private TextView replaced_date;
	private TextView model360InfoIcon;
	private String productNumber;
	private ActionbarSpinner tv_spinner;
	String dropDownItems[];
	TextView tv_cc_home_section_name;
	TextView reg_productdetails_invoiceTxt;
	TextView shipDateTxt;
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 3;
	final int CHILD_POSITION_COMMENTS = 4;
	final int CHILD_POSITION_ATTACHMENTS = 5;
	ProductRegistration registrationFormObj = new ProductRegistration();
	private int tabIndex;
	private TextView originalSerial;
	private TextView originalSerialValue;

	ProductRegistration productRegistration;
	ProductSerial productSerial;
	ArrayList<String> filteredData = new ArrayList<String>();
	UserSessionInfo userSessionInfo;
	/**
	 * Set in onCreateView from the client feature check, after initializeViews has run;
	 * displayInformation reads it to decide whether a serial status is drawn in red bold.
	 */
	private boolean isTRIMBLE_Client = false;
	/**
	 * True only when the session's business entity type code equals "customer", ignoring case; it
	 * keeps the model lookup icon hidden in displayInformation.
	 */
	boolean isCustomerLogin = false;

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The arrows are TextViews that show icon glyphs, so they need this asset font to render
		// as arrows rather than plain characters.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		View view = inflater.inflate(R.layout.product_info_product_details, container, false);
		// Every TextView field is null until it is bound here, so this call must come before any
		// code below that touches a view.
		initializeViews(view);
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
				"FEATURE_TRIMBLE_CLIENT");
		leftArrow.setTypeface(font);
		rightArrow.setTypeface(font);
		reg_productdetails_invoiceTxt = (TextView) view.findViewById(R.id.reg_productdetails_invoice);
		// These bind the same views that displayLocaleLabels later looks up again into its own
		// local variables of the same names.
		shipDateTxt = (TextView) view.findViewById(R.id.shipDate);

		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(
				ProductInformationViewActivity.getInstance());

		// This lookup against getActivity() overwrites the result of the previous statement, so
		// only this value is used by the checks below.
		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
		// Each link of the chain is null-checked; if any link is missing, isCustomerLogin stays
		// false and the user is treated as a non-customer.
		if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null
				&& userSessionInfo.getBusinessEntity().getTypeCode() != null) {
			if (userSessionInfo.getBusinessEntity().getTypeCode()
					.equalsIgnoreCase("customer"))
				isCustomerLogin = true;
		}

		// Builds the page counter from this page's position and the number of section headers. For
		// example, position 1 with six headers reads "1 of 6".
		tv_cc_home_section_name.setText(ProductInformationViewFragment.getInstance()
				.getCurrentFragPosition(
						ProductInformationViewActivity.getInstance().getString(
								R.string.prod_info))
				+ " of "
				+ ProductInformationViewFragment.getInstance().listDataHeader.size());

		// Both objects come from shared activity state and may be null; displayInformation and the
		// privilege checks guard against that before reading them.
		productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils
				.getProductRegistration();
		productSerial = ProductInformationViewActivity.getInstance().productInformationUtils
				.getProductSerial();

		// Moves forward through the section sequence; the prod_info label identifies this page as
		// the starting point.
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ProductInformationViewFragment.getInstance().moveToNextFragment(
						ProductInformationViewActivity.getInstance()
								.getString(R.string.prod_info));

			}
		});
		// The back arrow is a static view owned by the activity, so each new instance of this
		// fragment replaces its text and listener, and the last one created wins.
		ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

		ProductInformationViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Back navigation builds a fresh view fragment and swaps it into the
						// product-information content frame.
						ProductInformationViewFragment ProductInformationViewFragment = new ProductInformationViewFragment();
						NavigationHandler.getInstance().navigateToFragment(
								R.id.content_frame_product_information,
								getFragmentManager(), getFragmentManager().beginTransaction(),
								ProductInformationViewFragment);

					}
				});
		model360InfoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lookup runs only for a non-blank model and a known tenant code; otherwise
				// the tap does nothing.
				if (modelValue.getText() != null
						&& modelValue.getText().toString().trim().length() > 0) {
					if (productSerial != null && productSerial.getTenantCode() != null)
						launchProductInfo(productSerial.getTenantCode(), modelValue.getText()
								.toString());
				}

			}
		});
		// Without this call the fragment would not receive onOptionsItemSelected for the report
		// menu items.
		setHasOptionsMenu(true);

		// Data is written before labels and visibility are set; the visibility passes below depend
		// on the fields already holding text.
		displayInformation();
		displayLocaleLabels(view);

		if (AccessControlManager.getInstance().isFeatureIncluded(
				ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			brand.setVisibility(View.GONE);
			brandValue.setVisibility(View.GONE);
		}
		// This is the first page, so the left arrow is only greyed out; it has no listener, and
		// tapping it does nothing.
		leftArrow.setTextColor(ProductInformationViewActivity.getInstance().getResources()
				.getColor(R.color.disable_arrow_color));
		// Order matters here. The privilege pass runs first, then the admin pass can re-show
		// invoice and ship date, then screen data can hide ship date again, and finally the My
		// Products arguments hide most rows.
		checkPrivilegeForSalesOrderAndShipDate();
		showSalesOrderShipDateforAdmin();
		ProductInformationViewActivity.btn_download.setVisibility(View.GONE);

		hideFieldsBasedOnScreenData();
		
		// Applies only when the arguments carry IS_FROM_MY_PRODUCTS equal to "true", ignoring
		// case; without arguments or that key the block is skipped.
		if(getArguments()!=null && getArguments().getString("IS_FROM_MY_PRODUCTS")!=null && getArguments().getString("IS_FROM_MY_PRODUCTS").equalsIgnoreCase("true")){
			brand.setVisibility(View.GONE);
			brandValue.setVisibility(View.GONE);
			
			// Hides each label and value pair by id, which leaves the model, serial and model icon
			// rows as they are.
			view.findViewById(R.id.txtDescription).setVisibility(View.GONE);
			view.findViewById(R.id.txtDescriptionValue).setVisibility(View.GONE);
		
			view.findViewById(R.id.category).setVisibility(View.GONE);
			view.findViewById(R.id.categoryValue).setVisibility(View.GONE);
					
			view.findViewById(R.id.productName).setVisibility(View.GONE);
			view.findViewById(R.id.productNameValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.productType).setVisibility(View.GONE);
			view.findViewById(R.id.productTypeValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.serialNumberStatus).setVisibility(View.GONE);
			view.findViewById(R.id.serialNumberStatusValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.parentModel).setVisibility(View.GONE);
			view.findViewById(R.id.parentModelValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.parentSerial).setVisibility(View.GONE);
			view.findViewById(R.id.parentSerialValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.originalSerial).setVisibility(View.GONE);
			view.findViewById(R.id.originalSerialValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.reg_productdetails_invoice).setVisibility(View.GONE);
			view.findViewById(R.id.reg_productdetails_invoicevalue).setVisibility(View.GONE);
			
			view.findViewById(R.id.reg_product_invoice_date).setVisibility(View.GONE);
			view.findViewById(R.id.reg_product_invoicedatevalue).setVisibility(View.GONE);
			
			view.findViewById(R.id.shipDate).setVisibility(View.GONE);
			view.findViewById(R.id.shipDateValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.buildDate).setVisibility(View.GONE);
			view.findViewById(R.id.buildDateValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.status).setVisibility(View.GONE);
			view.findViewById(R.id.statusValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.replaced_date).setVisibility(View.GONE);
			view.findViewById(R.id.replaced_date_value).setVisibility(View.GONE);
						
			view.findViewById(R.id.stdWarrantyEndDate).setVisibility(View.GONE);
			view.findViewById(R.id.stdWarrantyEndDateValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.extWarrantyEndDate).setVisibility(View.GONE);
			view.findViewById(R.id.extWarrantyEndDateValue).setVisibility(View.GONE);
			
			view.findViewById(R.id.warrantyEndDate).setVisibility(View.GONE);
			view.findViewById(R.id.warrantyEndDateValue).setVisibility(View.GONE);
			
			
		}
		
		return view;

	}

	/**
	 * Fetches product data for a tenant and model off the UI thread; on success it opens the
	 * product details activity with the first returned item.
	 */
	private void launchProductInfo(String m_tenantCode, String m_modelNum) {
		AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentage) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				// Success requires a meta block whose status is "SUCCESS", ignoring case, plus a
				// non-null items list; any other response is dropped without feedback.
				if (response != null && response.getMeta() != null
						&& response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
						&& response.getItems() != null) {
					try {
						// The items are re-serialized with Gson so they can be read as an org.json
						// array. Only index 0 is forwarded, so with three matches only the first
						// is shown.
						String responseArrayJson = new Gson().toJson(response.getItems());
						if (responseArrayJson != null) {
							JSONArray responseArray = new JSONArray(responseArrayJson);
							if (responseArray.length() > 0) {
								JSONObject responseObj = responseArray.getJSONObject(0);
								if (responseObj != null) {
									Bundle args = new Bundle();
									// The details activity receives the item as a JSON string
									// under JSON_STRING, together with an isFromSO flag set to
									// true.
									args.putString("JSON_STRING", responseObj.toString());
									args.putBoolean("isFromSO", true);
									
									// The action string is resolved from the
									// ACTIVITY_PRODUCT_DETAILS intent property, and setPackage
									// limits resolution to this app's own package.
									Intent intent = new Intent(Utils.getInstance().getIntentProperty(ProductInformationViewActivity.getInstance(), "ACTIVITY_PRODUCT_DETAILS"));
									intent.setPackage(ProductInformationViewActivity.getInstance().getPackageName());
									intent.putExtras(args);
									startActivity(intent);
								}
							}
						}
					} catch (Exception e) {
						// Parse failures and a failed activity start both end here. They are
						// printed and swallowed, so the user sees no error.
						e.printStackTrace();
					}

				}
			}
		};

		// The model and tenant code are passed to the task under the keys "model" and
		// "tenantCode".
		Bundle args = new Bundle();
		args.putString("model", m_modelNum);
		args.putString("tenantCode", m_tenantCode);
		GetProductInfoAsyncTaskPost productInfoAsyncTask = new GetProductInfoAsyncTaskPost(
				ProductInformationViewActivity.getInstance(), args, productDetailsAsyncTask);
		// Runs on the shared AsyncTaskManager pool rather than the default serial executor, so the
		// lookup does not wait behind other queued tasks.
		productInfoAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

	private void hideFieldsBasedOnScreenData() {
		try {
			// The original serial row is switched on only for one tenant code from the branding
			// config; for other tenants it keeps its layout visibility.
			if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
				originalSerial.setVisibility(View.VISIBLE);
				originalSerialValue.setVisibility(View.VISIBLE);
			}
		
			// The screen data is a JSON string in which the hide-fields key holds another JSON
			// string. That inner string is parsed again and holds a Screen_ProductInfo array of
			// label codes.
			if(CXBranding.getInstance().getScreenDataJson()!=null){
				JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				// getString and getJSONArray throw JSONException when a key is missing, so a
				// config without these keys ends the method in the catch block. The original
				// serial step above has already run by then.
				if(jsonObjectScreenData!=null && jsonObjectScreenData.getString("Product360Information_Hide_Fields")!=null){
				JSONObject jsonObjectSBReg = new JSONObject(jsonObjectScreenData.getString("Product360Information_Hide_Fields"));
					if(jsonObjectSBReg != null && jsonObjectSBReg.getJSONArray("Screen_ProductInfo")!=null){
						JSONArray jsonArrayPrdInfo= jsonObjectSBReg.getJSONArray("Screen_ProductInfo");
						
						if(jsonArrayPrdInfo!=null){
							for(int count=0;count< jsonArrayPrdInfo.length();count++){
								// Each code hides its label and value pair, and unknown codes are
								// ignored. For example, ["SHP_DATE","X"] hides only the ship date
								// row.
								String strLabelCode= jsonArrayPrdInfo.get(count).toString();
								switch(strLabelCode){									
								case "PRD_PR_MDL":
									parentModel.setVisibility(View.GONE);
									parentModelValue.setVisibility(View.GONE);
									break;
								case "PRD_EXT_WARRANTY_DATE":
									extWarrantyEndDate.setVisibility(View.GONE);
									extWarrantyEndDateValue.setVisibility(View.GONE);
									break;
								case "SHP_DATE":
									shipDateTxt.setVisibility(View.GONE);
									shipDateValue.setVisibility(View.GONE);
									break;
								}
								
							}
							
							
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * For a session whose type code is "company", with the client feature on, this forces invoice
	 * number and ship date visible, overriding the privilege pass that runs before it. The invoice
	 * date is not touched.
	 */
	private void showSalesOrderShipDateforAdmin() {

		if ((userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo
				.getTypeCode().equalsIgnoreCase("company"))
				&& ((AccessControlManager.getInstance().isFeatureIncluded(
						ProductInformationViewActivity.getInstance(),
						"FEATURE_TRIMBLE_CLIENT")))) {
				reg_productdetails_invoiceTxt.setVisibility(View.VISIBLE);
				invoiceValue.setVisibility(View.VISIBLE);
				shipDateTxt.setVisibility(View.VISIBLE);
				shipDateValue.setVisibility(View.VISIBLE);
			}

	}

	/**
	 * Decides invoice and ship date visibility. Without the sales order privilege, both are
	 * hidden. With it but without the hide-for-dealer feature, the invoice number is hidden, the
	 * ship date is shown, and the replaced date may be shown. With both, visibility depends on
	 * whether the logged-in business entity is responsible for the serial.
	 */
	private void checkPrivilegeForSalesOrderAndShipDate() {
		if (AccessControlManager.getInstance().isAccessAllowed(
				ProductInformationViewActivity.getInstance(),
				"REGISTRATION_SALES_ORDER", null, null)) {

			if (AccessControlManager.getInstance().isFeatureIncluded(
					ProductInformationViewActivity.getInstance(),
					"FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER")) {

				// Without a business entity code in the session nothing is changed here, and the
				// layout defaults stand.
				if (userSessionInfo != null
						&& userSessionInfo.getBusinessEntity() != null
						&& userSessionInfo.getBusinessEntity().getCode() != null) {
					if (AccessControlManager.getInstance().isFeatureIncluded(
							ProductInformationViewActivity.getInstance(),
							"FEATURE_TRIMBLE_CLIENT")) {
						// Under the client feature the responsible code is read from the
						// registration's serial, the same source displayInformation uses under
						// that flag. If that code is null, visibility is left unchanged.
						if (productRegistration != null
								&& productRegistration.getProductSerial() != null
								&& productRegistration.getProductSerial()
										.getResponsibleBECode() != null) {

							// Both codes are trimmed and compared ignoring case, so "D01 " matches
							// "d01".
							if (userSessionInfo
									.getBusinessEntity()
									.getCode()
									.trim()
									.equalsIgnoreCase(
											productRegistration
													.getProductSerial()
													.getResponsibleBECode()
													.trim())) {

								reg_productdetails_invoiceTxt
										.setVisibility(View.VISIBLE);
								invoiceValue.setVisibility(View.VISIBLE);
								shipDateTxt.setVisibility(View.VISIBLE);
								shipDateValue.setVisibility(View.VISIBLE);

							} else {

								reg_productdetails_invoiceTxt
										.setVisibility(View.GONE);
								invoiceValue.setVisibility(View.GONE);
								shipDateTxt.setVisibility(View.GONE);
								shipDateValue.setVisibility(View.GONE);

							}

						}

					} else {
						if (productSerial != null
						&& productSerial.getResponsibleBECode() != null) {

							// Check if the product is under logged in
							// dealer or not and set visibility.
							if (userSessionInfo
									.getBusinessEntity()
									.getCode()
									.trim()
									.equalsIgnoreCase(
											productSerial.getResponsibleBECode()
													.trim())) {
								// The responsible dealer sees invoice date and ship date but not
								// the invoice number; any other dealer sees none of the three.
								reg_productdetails_invoiceTxt
										.setVisibility(View.GONE);
								invoiceValue.setVisibility(View.GONE);
								invoiceDate.setVisibility(View.VISIBLE);
								invoiceDateValue.setVisibility(View.VISIBLE);
								shipDateTxt.setVisibility(View.VISIBLE);
								shipDateValue.setVisibility(View.VISIBLE);
							} else {

								reg_productdetails_invoiceTxt
										.setVisibility(View.GONE);
								invoiceValue.setVisibility(View.GONE);
								invoiceDate.setVisibility(View.GONE);
								invoiceDateValue.setVisibility(View.GONE);
								shipDateTxt.setVisibility(View.GONE);
								shipDateValue.setVisibility(View.GONE);

							}
						}
					}

				}

			} else {

				// This is the only branch that can reveal the replaced date row. It needs a
				// replaced date and a non-empty replacement serial number.
				reg_productdetails_invoiceTxt.setVisibility(View.GONE);
				invoiceValue.setVisibility(View.GONE);
				shipDateTxt.setVisibility(View.VISIBLE);
				shipDateValue.setVisibility(View.VISIBLE);
				if (productSerial != null && productSerial.getReplacedDate() != null
						&& productSerial.getReplacedWithSerialNumber() != null
						&& !productSerial.getReplacedWithSerialNumber().isEmpty()) {
					replaced_date.setVisibility(View.VISIBLE);
					replaced_date_value.setVisibility(View.VISIBLE);

				}

			}

		} else {
			reg_productdetails_invoiceTxt.setVisibility(View.GONE);
			invoiceValue.setVisibility(View.GONE);
			shipDateTxt.setVisibility(View.GONE);
			shipDateValue.setVisibility(View.GONE);

		}

	}

	/*
	 * Method to display the Product Information
	 */

	private void displayInformation() {

		// Two sources are used. With the client feature on, the registration's serial supplies
		// fewer fields; without it, productSerial supplies all fields, including dates and
		// warranties. Any exception midway leaves the remaining fields with their layout text.
		try {
			if (AccessControlManager.getInstance().isFeatureIncluded(
					ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				if (productRegistration != null
						&& productRegistration.getProductSerial() != null) {
					brandValue.setText(productRegistration.getProductSerial().getBrandName());
					categoryValue.setText(productRegistration.getProductSerial()
							.getCategoryName());
					modelValue.setText(productRegistration.getProductSerial().getModel());
					productSerialValue.setText(productRegistration.getProductSerial()
							.getSerialNumber());
					// Only the first serial relation is shown; a null or empty list leaves the
					// parent fields blank.
					if (productRegistration.getProductSerial().getProductSerialRelations() != null
							&& productRegistration.getProductSerial().getProductSerialRelations()
									.size() != 0) {
						parentModelValue
								.setText(productRegistration.getProductSerial()
										.getProductSerialRelations().get(0).getParentModel());
						parentSerialValue
								.setText(productRegistration.getProductSerial()
										.getProductSerialRelations().get(0)
										.getParentSerialNumber());

					}
					invoiceValue.setText(productRegistration.getProductSerial()
							.getInvoiceNumber());
					shipDateValue.setText(productRegistration.getProductSerial().getShipDate());
					productNameValue.setText(productRegistration.getProductSerial()
							.getProductName());
					if (txtDescriptionValue != null
							&& productRegistration.getProductSerial().getProductDescription() != null)
						txtDescriptionValue.setText(productRegistration.getProductSerial()
								.getProductDescription());
					if (productRegistration.getProductSerial().getStatusCode() != null) {
						serialNumberStatusValue.setText(productRegistration.getProductSerial()
								.getStatusCode());
						// In this branch Stolen, Replaced and Obsolete are highlighted, ignoring
						// case; the status text is set whether or not it is highlighted.
						if (isTRIMBLE_Client
								&& (productRegistration.getProductSerial().getStatusCode()
										.equalsIgnoreCase("Stolen")
										|| productRegistration.getProductSerial().getStatusCode()
												.equalsIgnoreCase("Replaced") || productRegistration
										.getProductSerial().getStatusCode()
										.equalsIgnoreCase("Obsolete"))) {
							serialNumberStatusValue.setTextColor(getResources().getColor(
									R.color.red));
							serialNumberStatusValue.setTypeface(null, Typeface.BOLD);
						}
					}

				}
			} else {
				if (productSerial != null) {
					brandValue.setText(productSerial.getBrandName());
					categoryValue.setText(productSerial.getCategoryName());
					modelValue.setText(productSerial.getModel());
					// The model icon becomes visible only for non-customers with a non-blank
					// model; its click handler repeats the model check.
					if(!isCustomerLogin) {
						if(productSerial.getModel()!=null && productSerial.getModel().trim().length()>0)
							model360InfoIcon.setVisibility(View.VISIBLE);
					}
	
					productSerialValue.setText(productSerial.getSerialNumber());

					if (productSerial.getProductSerialRelations() != null
							&& productSerial.getProductSerialRelations().size() != 0) {
						parentModelValue.setText(productSerial.getProductSerialRelations().get(0)
								.getParentModel());
						parentSerialValue.setText(productSerial.getProductSerialRelations().get(0)
								.getParentSerialNumber());

					}
                    // The original serial comes from extension field 08 and is written only when
                    // both the extension and that value exist.
                    if(productSerial.getExtension()!=null && productSerial.getExtension().getExtn08Value()!=null){
                    	originalSerialValue.setText(productSerial.getExtension().getExtn08Value());
                    }
					invoiceValue.setText(productSerial.getInvoiceNumber());
					invoiceDateValue.setText(productSerial.getInvoiceDate());
					productTypeValue.setText(productSerial.getProductType());
					shipDateValue.setText(productSerial.getShipDate());
					replaced_date_value.setText(productSerial.getReplacedDate());
					productNameValue.setText(productSerial.getProductName());
					buildDateValue.setText(productSerial.getBuildDate());
					// The status code is written to both statusValue and serialNumberStatusValue;
					// the second is set only when the code is non-null.
					statusValue.setText(productSerial.getStatusCode());
					stdWarrantyEndDateValue.setText(productSerial.getStdWarrantyEndDate());
					extWarrantyEndDateValue.setText(productSerial.getExtWarrantyEndDate());
					warrantyEndDateValue.setText(productSerial.getWarrantyEndDate());
					if (txtDescriptionValue != null
							&& productSerial.getProductDescription() != null)
						txtDescriptionValue.setText(productSerial.getProductDescription());

					if (productSerial.getStatusCode() != null) {
						serialNumberStatusValue.setText(productSerial.getStatusCode());
						if (isTRIMBLE_Client
								&& (productSerial.getStatusCode().equalsIgnoreCase("Stolen") || productSerial
										.getStatusCode().equalsIgnoreCase("Replaced"))) {
							serialNumberStatusValue.setTextColor(getResources().getColor(
									R.color.red));
							serialNumberStatusValue.setTypeface(null, Typeface.BOLD);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initializeViews(View view) {
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		brand = (TextView) view.findViewById(R.id.brand);
		brandValue = (TextView) view.findViewById(R.id.brandValue);
		categoryValue = (TextView) view.findViewById(R.id.categoryValue);
		modelValue = (TextView) view.findViewById(R.id.modelValue);
		productSerialValue = (TextView) view.findViewById(R.id.productSerialValue);
		parentSerialValue = (TextView) view.findViewById(R.id.parentSerialValue);
		parentModelValue = (TextView) view.findViewById(R.id.parentModelValue);
		parentModel = (TextView) view.findViewById(R.id.parentModel);
		productNameValue = (TextView) view.findViewById(R.id.productNameValue);
		shipDateValue = (TextView) view.findViewById(R.id.shipDateValue);
		invoiceValue = (TextView) view.findViewById(R.id.reg_productdetails_invoicevalue);
		invoiceDate = (TextView) view.findViewById(R.id.reg_product_invoice_date);
		invoiceDateValue = (TextView) view.findViewById(R.id.reg_product_invoicedatevalue);
		productTypeValue = (TextView) view.findViewById(R.id.productTypeValue);
		productType = (TextView) view.findViewById(R.id.productType);
		buildDateValue = (TextView) view.findViewById(R.id.buildDateValue);
		statusValue = (TextView) view.findViewById(R.id.statusValue);
		stdWarrantyEndDateValue = (TextView) view.findViewById(R.id.stdWarrantyEndDateValue);
		extWarrantyEndDateValue = (TextView) view.findViewById(R.id.extWarrantyEndDateValue);
		extWarrantyEndDate = (TextView) view.findViewById(R.id.extWarrantyEndDate);
		// Extended warranty rows are hidden for one client identifier checked through Utils;
		// screen data can also hide them later.
		if(Utils.getInstance().isAClient("hp")){
			extWarrantyEndDate.setVisibility(View.GONE);
			extWarrantyEndDateValue.setVisibility(View.GONE);
		}
		warrantyEndDateValue = (TextView) view.findViewById(R.id.warrantyEndDateValue);
		txtDescriptionValue = (TextView) view.findViewById(R.id.txtDescriptionValue);
		leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);
		serialNumberStatusValue = (TextView) view.findViewById(R.id.serialNumberStatusValue);
		replaced_date = (TextView) view.findViewById(R.id.replaced_date);
		replaced_date_value = (TextView) view.findViewById(R.id.replaced_date_value);
		model360InfoIcon = (TextView) view.findViewById(R.id.model360InfoIcon);
		originalSerial = (TextView) view.findViewById(R.id.originalSerial);
		originalSerialValue = (TextView) view.findViewById(R.id.originalSerialValue);
		
		// The model icon is a glyph from the same asset font used for the arrows.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		model360InfoIcon.setTypeface(typeFace);
		if(isCustomerLogin)
			model360InfoIcon.setVisibility(View.GONE);
	}

	/**
	 * Starts a details request for a registration id on the MizeAsyncTask pool. No listener is
	 * passed here, so any handling of the result lies in the task itself.
	 */
	private void getProductDetails(String productRegId) {

		ProductDetailsAsyncTaskPost productDetailsAsyncTaskPost = new ProductDetailsAsyncTaskPost(
				ProductInformationViewActivity.getInstance(), productRegId);
		productDetailsAsyncTaskPost
				.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

	}

	/*
	 * Method to display labels inside Products tab. 
	 */
	
	  public void displayLocaleLabels(View v) {
			// These locals look up views that are also bound to fields of the same name. Each
			// label below is replaced only when LocalizationHelper returns a non-null value for
			// its key; otherwise the layout text stays.
			TextView prodInfoHeaderTxt = (TextView) v
					.findViewById(R.id.prod_info_txt_prod_info_header);
			TextView brandTxt = (TextView) v.findViewById(R.id.brand);
			TextView categoryTxt = (TextView) v.findViewById(R.id.category);
			TextView modelTxt = (TextView) v.findViewById(R.id.model);
			TextView productSerialTxt = (TextView) v.findViewById(R.id.productSerial);
			TextView parentModelTxt = (TextView) v.findViewById(R.id.parentModel);
			TextView parentSerialTxt = (TextView) v.findViewById(R.id.parentSerial);
			TextView reg_productdetails_invoiceTxt = (TextView)v.findViewById(R.id.reg_productdetails_invoice);
			TextView shipDateTxt = (TextView) v.findViewById(R.id.shipDate);
			TextView productNameTxt = (TextView) v.findViewById(R.id.productName);
			TextView serialNumberStatus = (TextView) v.findViewById(R.id.serialNumberStatus);
			
			
			
			// Under the client feature the header always uses the serial_info resource and skips
			// localization.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				prodInfoHeaderTxt.setText(getResources().getString(
						R.string.serial_info));
			}else if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
									.getString(
											R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)) != null) {
				prodInfoHeaderTxt
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										getResources()
												.getString(
														R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
			}
			
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_PROD_TYPE_LOCAL_LABEL)) != null) {
				// productType is the field bound in initializeViews, not a local lookup like its
				// neighbours.
				productType.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_PROD_TYPE_LOCAL_LABEL)));
			}
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_BRAND)) != null) {
				brandTxt.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources()
										.getString(
												R.string.REGISTRATION_LABEL_BRAND)));
			}
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY)) != null) {
				categoryTxt.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources()
										.getString(
												R.string.REGISTRATION_LABEL_CATEGORY)));
			}
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_LABEL_MODEL)) != null) {
				modelTxt.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_MODEL)));
			}
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL)) != null) {
				parentModelTxt.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_PARENT_MODEL)));
			}
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)) != null) {
				productSerialTxt.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_SERIAL_NO)));
			}
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL)) != null) {
				parentSerialTxt.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_PARENT_SERIAL)));
			}
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE)) != null) {
				shipDateTxt.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_SHIP_DATE)));
			}
			// The invoice label is localized only outside the client feature; under it, the layout
			// text is kept.
			if (!AccessControlManager.getInstance().isFeatureIncluded(
					ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				if (LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_INVOICE_NO)) != null) {
					reg_productdetails_invoiceTxt
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											getResources().getString(
													R.string.REGISTRATION_LABEL_INVOICE_NO)));
				}
			}

			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_PRD_NAME)) != null) {
				productNameTxt
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										getResources()
												.getString(
														R.string.REGISTRATION_LABEL_PRD_NAME)));
			}
			// Unlike the labels above, this one is set with no null check, through getLocaleString
			// with two resource ids.
			serialNumberStatus
					.setText(LocalizationHelper
							.getInstance()
							.getLocaleString(
									ProductInformationViewActivity.getInstance(),
									R.string.LABEL_SERIAL_NUMBER_STATUS,
									R.string.SERIAL_NUMBER_STATUS));

		}


	@Override
	public void onResume() {

		super.onResume();
		// Registers this page with NavigationHandler on every resume, so returning to it restores
		// it as the current fragment.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The obsolete and stolen reports are delegated to the host activity's confirmation flows;
		// any other item is ignored.
		if (item.getItemId() == R.id.product_report_obsolete) {
			ProductInformationViewActivity.getInstance().confirmObsolete();
		} else if (item.getItemId() == R.id.product_report_stolen) {
			ProductInformationViewActivity.getInstance().confirmStolen();
		}
		// Returning false leaves the event unconsumed, so other handlers still receive the menu
		// selection.
		return false;
	}
}
