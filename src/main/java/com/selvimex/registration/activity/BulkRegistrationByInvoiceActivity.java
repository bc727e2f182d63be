/*
 * Runs bulk product registration by invoice. The draft BulkProductRegistration lives as the JSON
 * string domObjJSonString; handlers re-parse it with Gson, change it, serialize it back and
 * rebuild the screen through updateAndReloadUI. A search button checks the invoice number and
 * invoiceEntity code, loads result attributes for the entity name, then posts a paged search whose
 * rows become ProductRegistration entries. Registering checks attachments and customer data, then
 * either posts the selected serials at once or posts to a validate endpoint, gets an OTP in
 * OTPNewActivity and opens a feedback dialog whose button registers. Several checks and search
 * attribute names change when isBlueStar is set.
 */
package com.selvimex.registration.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.BulkProductRegistration;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZAttachmentsView;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.BulkRegistrationAsyncTaskPost;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaLabel;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulkRegistrationByInvoiceActivity extends MZActivity_Edit_SO {

	/**
	 * JSON keys used by getProductList when it builds the search request and copies each
	 * ResultAttribute into the resultDefn block.
	 */
	public final String NAME = "name";
	public final String TYPE = "type";
	public final String CONDITION = "condition";
	public final String LABEL = "label";
	public final String HIDDEN = "hidden";
	public final String ACTIVE = "active";
	public final String DOMAINPATH = "domainPath";
	public final String DISPLAYTYPE = "displayType";
	public final String DISPLAYREF = "displayReference";
	public final String ALIGNMENT = "alignment";
	public final String TYPE_STRING = "String";
	public final String LABELCODE = "labelCode";

	/**
	 * Taken from the draft when the search button is pressed, and sent by getProductList as the
	 * value of the master_SerialInvoiceNumber filter.
	 */
	String invoiceNumber = null;

	/**
	 * Set by attributesListener before each search and copied into the request's resultDefn. It is
	 * null after a non-SUCCESS attributes response, and the search then carries an empty
	 * attributes array.
	 */
	ResultAttribute[] resultAttr;
	/**
	 * Parsed copy of the draft. Most handlers re-parse it from domObjJSonString first, so edits
	 * made through the dynamic UI reach this field only after such a re-parse.
	 */
	BulkProductRegistration bulkProductRegistration;
    /**
     * Set when a new search starts. addProductsToMainObj passes 2 instead of 0 to
     * updateAndReloadUI while it is set, then clears it so later pages reload with 0.
     */
    boolean isSearchButtonClicked = false;
	/**
	 * Feedback dialog built by showUserFeedbackScreen. A successful registration dismisses it.
	 */
	private Dialog feedbackAlertDialog;

	/**
	 * Entity name sent both to the attributes lookup and to the search request. The spelling is
	 * used as it stands in both places.
	 */
	String entityNameBulkRegByInvoice = "BulkRegistraton";
	String meta = "";
    /**
     * Computed once in onCreate from the tenant code. It switches the customer checks, the error
     * dialog in checkHasSignAndAttch and the party filter names in getProductList.
     */
    boolean isBlueStar = false;

	/**
	 * SB_NAME, the draft JSON, entityStatus and MODE are assigned before super.onCreate, so
	 * anything that reads them while the superclass is being created sees these values.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SB_NAME = "BULK_REGISTRATION_BY_INVOICE";
		// The draft comes from the MZDataController singleton. If that string is null, Gson
		// returns null and bulkProductRegistration stays null until a later re-parse.
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		bulkProductRegistration = new Gson().fromJson(domObjJSonString,BulkProductRegistration.class);
		entityStatus = "Draft";
		MODE = 5;
		isBlueStar = checkBlueStar();
		if(getIntent().getExtras() != null) {
			meta = getIntent().getExtras().getString("META_JSON");
		}
		// Branding JSON from the launching intent replaces the static MZStyleUtils.componentStyle,
		// which is shared by every screen that reads it.
		MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);

        // The user organization type cross-reference is fetched only when ContactHandler holds no
        // list yet. The list callback stores the result back into ContactHandler, and the
        // MizeResponse callback ignores its argument.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            EntityXrefListener entityXrefListener = new EntityXrefListener() {

                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {
                    //No code needed
                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(BulkRegistrationByInvoiceActivity.this, entityXrefListener);
        }
		super.onCreate(savedInstanceState);
		// Slides in from the right. onBackPressed plays the reverse pair when the screen is left.
		overridePendingTransition(R.anim.slide_from_right,
				R.anim.slide_to_left);
	}

    /**
     * Null-safe chain over the branding config. It is true only when a tenant code exists and
     * matches the literal below, ignoring case.
     */
    private boolean checkBlueStar()
    {
        return CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar");
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Remove the default option menu
		menu.clear();
		// The default items are cleared first, so only the entries of bulk_registration_menu are
		// shown.
		getMenuInflater().inflate(R.menu.bulk_registration_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = false;
		if (item.getItemId() == R.id.menu_register) {
			String customerId = null;
			// Re-parsed so that values entered since the last parse, such as the customer, are
			// checked.
			bulkProductRegistration = new Gson().fromJson(domObjJSonString, BulkProductRegistration.class);
			if(bulkProductRegistration != null && bulkProductRegistration.getCustomer() != null) {
                customerId = bulkProductRegistration.getCustomer().getCode();
            }

			// The checks run in order and only the first one that fails shows a dialog. The
			// customer ID and contact checks apply only when isBlueStar is set; otherwise a
			// non-empty selection goes straight to proceedToRegistration.
			if(selectedProductsList != null && selectedProductsList.size() < 1) {
                CommonUtilities.getInstance().showDialog(BulkRegistrationByInvoiceActivity.this, "", "Error..!", "No products are selected to register", "OK");
            } else if(isBlueStar && (customerId != null && customerId.length() < 1))
			{
				CommonUtilities.getInstance().showDialog(BulkRegistrationByInvoiceActivity.this, "", "Error..!", "Valid Customer ID is Required", "OK");
			} else if(isBlueStar && (bulkProductRegistration != null && bulkProductRegistration.getCustomerBEContact() == null))
			{
				CommonUtilities.getInstance().showDialog(BulkRegistrationByInvoiceActivity.this, "", "Error..!", "Valid Customer Contact is Required", "OK");
			}
			else {
                proceedToRegistration(bulkProductRegistration);
			}
			// The register item is reported as handled whether or not registration started, so the
			// superclass never sees it.
			retValue = true;
		} else
			retValue = super.onOptionsItemSelected(item);
		return retValue;
	}

	/**
	 * Posts the whole draft, not just the selected serials, to the validate endpoint. Only a
	 * SUCCESS response with no app messages goes on to the OTP screen.
	 */
	private void validateNRegister(final BulkProductRegistration bulkProductRegistration) {

		AsyncTaskListener validateListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progressPercent) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				// A SUCCESS status that still carries app messages counts as a failure. Only
				// messages with severity 3 or more are joined, one per line. For example,
				// severities 2 and 4 show just the second text; if no message reaches 3, the
				// dialog text is empty.
				if (response != null && response.getMeta() != null
						&& "SUCCESS".equalsIgnoreCase(response.getMeta().getStatus())) {
					if (response.getMeta().getAppMessages() != null
							&& response.getMeta().getAppMessages().size() > 0) {
						List<AppMessage> appMsgList = response.getMeta()
								.getAppMessages();

						String msg = "";
						for (AppMessage cuMsg : appMsgList) {
							if ((cuMsg != null)
									&& (cuMsg.getSeverity() != null)
									&& (cuMsg.getSeverity() >= 3)) {
								msg = msg + cuMsg.getShortDesc() + "\n";
							}
						}
						CommonUtilities.getInstance().showDialog(
								BulkRegistrationByInvoiceActivity.this, "",
								"Error..!", msg, "Ok");

					} else {
						startOTPActivity(bulkProductRegistration);
					}
				}
				else if (response != null && response.getMeta() != null
						&& response.getMeta().getAppMessages() != null
						&& response.getMeta().getAppMessages().size() > 0) {
					List<AppMessage> appMsgList = response.getMeta()
							.getAppMessages();

					String msg = "";
					for (AppMessage cuMsg : appMsgList) {
						if ((cuMsg != null)
								&& (cuMsg.getSeverity() != null)
								&& (cuMsg.getSeverity() >= 3)) {
							msg = msg + cuMsg.getShortDesc() + "\n";
						}
					}
					CommonUtilities.getInstance().showDialog(
							BulkRegistrationByInvoiceActivity.this, "",
							"Error..!", msg, "Ok");
				}
				else {
					CommonUtilities.getInstance().showDialog(
							BulkRegistrationByInvoiceActivity.this, "",
							"Error..!", "Cannot connect to server", "Ok");
				}
			}

		};

		Bundle bundle = new Bundle();
		bundle.putString("service_url","/product/registration/bulk/validate");
		// The draft JSON goes through getEncodedJson before posting; the println below logs the
		// same encoded text.
		bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));

		System.out.println("LABEL_POST_STRING :: " + CommonUtilities.getInstance().getEncodedJson(domObjJSonString));
		BulkRegistrationAsyncTaskPost post = new BulkRegistrationAsyncTaskPost(
				this, bundle, validateListener);
		post.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * checkHasSignAndAttch stores its error map first. When it fails, the screen is rebuilt from
	 * the meta cached under the storage name plus "_META_JSON", so the stored errors can be shown.
	 * The argument is forwarded only to validateNRegister; performRegisterAction reads the field
	 * instead.
	 */
	private void proceedToRegistration(BulkProductRegistration bulkProductRegistration) {
		if(checkHasSignAndAttch()) {
			if (isOTPRequired()) {
				validateNRegister(bulkProductRegistration);
			}
			else {
				performRegisterAction();
			}

		}
		else {
			updateAndReloadUI(domObjJSonString,new Gson().fromJson(
							new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME)+ "_META_JSON"),
							MZMetaSummary.class),0);
		}
	}

	/**
	 * OTP is needed only when FEATURE_DISABLE_OTP is not included for the user and the client
	 * property enableOTPForSOSchedule equals "Yes", ignoring case. A missing property means no
	 * OTP.
	 */
	private boolean isOTPRequired() {
		boolean retVal = false;
		if(!AccessControlManager.getInstance().isFeatureIncluded(
				BulkRegistrationByInvoiceActivity.this,"FEATURE_DISABLE_OTP")) {
			JSONObject appPropObj = CommonUtilities.getInstance().getAppProperties(this);
			// The app properties JSONObject is turned back into text and parsed with Gson, so that
			// clientProperties can be read as typed fields.
			AppProperties appProperties = new Gson().fromJson(appPropObj.toString(),AppProperties.class);
			if(appProperties != null && appProperties.clientProperties != null
					&& appProperties.clientProperties.getEnableOTPForSOSchedule() != null
					&& appProperties.clientProperties.getEnableOTPForSOSchedule()
					.equalsIgnoreCase("Yes")) {
				retVal = true;
			}
		}


		return retVal;
	}

	/**
	 * Posts a copy of the draft that holds only the selected serials. The response is then merged
	 * back into the draft, the selection is cleared and the screen is reloaded.
	 */
	public void performRegisterAction() {


		try {
			AsyncTaskListener registerListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progressPercent) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse response) {
					try {
						if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
							if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								// Success needs a non-null items list. A SUCCESS response without
								// items does nothing.
								if (response.getItems() != null) {
									if (response.getMeta() != null) {

										String metaStr = "";
										// A null message list is replaced by an empty one, so the
										// loop is skipped and metaStr stays empty unless the
										// client override below applies.
										List<AppMessage> appMsgList = response.getMeta().getAppMessages() != null ? response.getMeta().getAppMessages() : new ArrayList<AppMessage>();

										for (AppMessage cuMsg : appMsgList) {
											if ((cuMsg != null)
													&& (cuMsg.getSeverity() != null)
													&& (cuMsg.getSeverity() >= 3)) {
												metaStr = metaStr + cuMsg.getShortDesc() + "\n";
											}
										}
                                        // For the client that Utils.isAClient checks here, the
                                        // joined messages are replaced by one fixed success text.
                                        if(Utils.getInstance().isAClient("bluestar"))
                                        {
                                            metaStr = "Product(s) Registered Successfully";
                                        }
										// Pressing OK finishes the activity. The merge and reload
										// below run first, while the dialog is open.
										CommonUtilities.getInstance().showDialog(BulkRegistrationByInvoiceActivity.this, "", "Info", metaStr, "OK", new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												finish();

											}
										});
									}


                                    //Update the existing object

                                    BulkProductRegistration updatedBulkRegObj = new Gson().fromJson(new Gson().
                                            toJson(response.getItems().get(0)), BulkProductRegistration.class);

                                    // Item 0 of the response is converted to a typed object by a
                                    // Gson round trip. Each returned registration replaces the
                                    // first draft entry whose serial matches it, ignoring case;
                                    // for example, a returned "ab12" replaces the draft entry
                                    // "AB12". Draft entries with no match are left unchanged.
                                    if(updatedBulkRegObj != null)
                                    {
                                        for(int updateCount = 0 ; updateCount < updatedBulkRegObj.getProductRegistrations().size() ; updateCount++)
                                        {
                                            for(int count = 0 ; count < bulkProductRegistration.getProductRegistrations().size() ; count++)
                                            {
                                                if( (bulkProductRegistration.getProductRegistrations().get(count).getProductSerial() != null
                                                    && bulkProductRegistration.getProductRegistrations().get(count).getProductSerial().getSerialNumber() != null)
                                                        && (updatedBulkRegObj.getProductRegistrations().get(updateCount) != null
                                                        && updatedBulkRegObj.getProductRegistrations().get(updateCount).getProductSerial().getSerialNumber() != null)
                                                        && (updatedBulkRegObj.getProductRegistrations().get(updateCount).getProductSerial().getSerialNumber().
                                                        equalsIgnoreCase(bulkProductRegistration.getProductRegistrations().get(count).getProductSerial().getSerialNumber())))
                                                {
                                                    bulkProductRegistration.getProductRegistrations().set(count,updatedBulkRegObj.getProductRegistrations().get(updateCount));
                                                    break;
                                                }
                                            }
                                        }

                                    }

                                    // The merged draft is serialized back, so later handlers that
                                    // re-parse domObjJSonString see the server's values.
                                    domObjJSonString = new Gson().toJson(bulkProductRegistration);

                                    //Update the selectedProductsList
                                    selectedProductsList.clear();
                                    selectedProductsList = new ArrayList<>();
                                    updateAndReloadUI(domObjJSonString,new Gson().fromJson(
                                            new OfflineDataHelper().getEntityFromDB(BulkRegistrationByInvoiceActivity.this, Utils.getInstance().getMetaStorageName(
                                                    BulkRegistrationByInvoiceActivity.this, SB_NAME) + "_META_JSON"),
                                            MZMetaSummary.class),0);

									// When registration was started from the feedback dialog, that
									// dialog is closed here.
									if (feedbackAlertDialog != null
											&& feedbackAlertDialog.isShowing()) {
										feedbackAlertDialog.dismiss();
									}
								}
							}
							else {


								// On failure every message is joined, whatever its severity,
								// unlike the success path.
								String metaStr = "";
								if (response.getMeta().getAppMessages() != null)
								for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
									metaStr = metaStr + response.getMeta().getAppMessages().get(i).getShortDesc() +
											"\n";
								}
								CommonUtilities.getInstance().showDialog(BulkRegistrationByInvoiceActivity.this, "", "Error..!", metaStr, "OK");


							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
			Bundle bundle = new Bundle();
			// Nothing is posted when the draft has no registrations. In that case the listener is
			// never called.
			if(bulkProductRegistration != null && bulkProductRegistration.getProductRegistrations() != null
					&& bulkProductRegistration.getProductRegistrations().size() > 0) {
				// Only entries whose serial appears in selectedProductsList are kept. For example,
				// draft serials A, B and C with selection [A, C] post two registrations.
				List<ProductRegistration> productRegistrationsList = new ArrayList<ProductRegistration>();
				for(ProductRegistration productRegistration : bulkProductRegistration.getProductRegistrations()) {
					if(productRegistration.getProductSerial() != null &&
							productRegistration.getProductSerial().getSerialNumber() != null &&
							selectedProductsList.contains(String.valueOf(productRegistration.getProductSerial().getSerialNumber()))) {
						productRegistrationsList.add(productRegistration);
					}

				}
				
				// The request object is parsed again from domObjJSonString, so its header fields
				// come from the JSON while its list is built from the field
				// bulkProductRegistration.
				BulkProductRegistration updatedBulkRegObj = new Gson().fromJson(domObjJSonString, BulkProductRegistration.class);
				updatedBulkRegObj.setProductRegistrations(productRegistrationsList);
				// The source is always set to "Bulk" first. Only when checkBlueStar is true is it
				// overwritten with "BULK".
				updatedBulkRegObj.setRegistrationSource("Bulk");
                if (checkBlueStar())
                    updatedBulkRegObj.setRegistrationSource("BULK");
				updatedBulkRegObj.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
			    bundle.putString("postString", CommonUtilities.getInstance().
                        getEncodedJson(new Gson().toJson(updatedBulkRegObj)));
                bundle.putString("service_url","/product/registration/bulk");
                BulkRegistrationAsyncTaskPost post = new BulkRegistrationAsyncTaskPost(
                        this, bundle, registerListener);
                post.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Views come with one of two tag kinds: an MZMetaField from meta-driven buttons, or a plain
	 * String. An untagged view does nothing.
	 */
	@Override
	public void performButtonClick(View view) {

		if (view.getTag() != null) {


			bulkProductRegistration = new Gson().fromJson(domObjJSonString, BulkProductRegistration.class);
			if (view.getTag() instanceof MZMetaField) {
				// The action is chosen by the text of the first Intl entry of the field's label,
				// compared ignoring case.
				String msgStr = ((MZMetaField) view.getTag()).getLabel()
						.getIntl().get(0).getName();
				if (msgStr.equalsIgnoreCase("Proceed to Registration")) {

					String errorMsg = "";
					// The rating lives in extension.extn01Long and must be at least 1. A missing
					// draft, a missing extension or a missing value all count as no rating.
					if ((bulkProductRegistration == null)
							|| (bulkProductRegistration.getExtension() == null)
							|| (bulkProductRegistration.getExtension()
							.getExtn01Long() == null)
							|| !(bulkProductRegistration.getExtension()
							.getExtn01Long() >= 1)) {
						AppMessage cuAppMsg = new AppMessage();
						cuAppMsg.setSeverity((new Double(5)).intValue());
						cuAppMsg.setShortDesc("Rating is required");
						errorMsg = errorMsg + cuAppMsg.getShortDesc() + "\n";
						// Errors are keyed by field path in curErrMsgMap, here
						// "extension_extn01Long", alongside the joined text shown in the dialog.
						curErrMsgMap.put("extension_extn01Long", cuAppMsg);
					}

					boolean hasCustSign = false;

					if ((bulkProductRegistration != null)
							&& (bulkProductRegistration.getAttachments() != null)
							&& (bulkProductRegistration.getAttachments().size() > 0)) {
						// A customer signature is any draft-level attachment whose type is
						// "CustomerSignature", ignoring case. The loop stops at the first one
						// found.
						for (EntityAttachment attch : bulkProductRegistration
								.getAttachments()) {
							if ((attch != null)
									&& (attch.getType()
									.equalsIgnoreCase("CustomerSignature"))) {
								hasCustSign = true;
								break;
							}
						}
					}

					if (hasCustSign == false) {

						AppMessage cuAppMsg = new AppMessage();
						cuAppMsg.setSeverity((new Double(5)).intValue());
						cuAppMsg.setShortDesc("Signature is required");
						errorMsg = errorMsg + cuAppMsg.getShortDesc() + "\n";
						curErrMsgMap.put("attachments_CustomerSignature",
								cuAppMsg);

					}

					// The rating and signature errors are both gathered before one dialog shows
					// them. With neither error, registration is posted straight away, without the
					// checkHasSignAndAttch and OTP steps of proceedToRegistration.
					if ((errorMsg != null) && (!errorMsg.isEmpty())) {
						CommonUtilities.getInstance().showDialog(
								BulkRegistrationByInvoiceActivity.this, "",
								"Error..!", errorMsg, "ok");
					} else {
						performRegisterAction();
					}

				} else if (((view.getTag() instanceof MZMetaField))) {

					// Without an invoiceEntity on the draft the press does nothing.
					if (bulkProductRegistration != null && bulkProductRegistration.getInvoiceEntity() != null) {
						String lookUpValue = bulkProductRegistration.getInvoiceEntity().getCode();
                        invoiceNumber = bulkProductRegistration.getInvoiceNumber();
                        if(isValidInput(invoiceNumber, lookUpValue))
						{	
							// A new search starts at page 1 with an empty registration list, so
							// addProductsToMainObj fills the list with fresh rows instead of
							// adding to old ones. The error map is cleared before
							// updateProductsList fetches the attributes and then the products.
							isSearchButtonClicked = true;
							mPdiPageIndex = 1;
							bulkProductRegistration.setProductRegistrations(new ArrayList<ProductRegistration>());
							curErrMsgMap = new HashMap<>();
							setErrorMsgMap(curErrMsgMap);
							updateProductsList();
							return;
						}
						else
						{	
							// isValidInput has just replaced curErrMsgMap with the input errors.
							// The screen is rebuilt so that they can be shown.
							setErrorMsgMap(curErrMsgMap);
							updateAndReloadUI(domObjJSonString,new Gson().fromJson(
									new OfflineDataHelper().getEntityFromDB(BulkRegistrationByInvoiceActivity.this, Utils.getInstance().getMetaStorageName(
											BulkRegistrationByInvoiceActivity.this, SB_NAME) + "_META_JSON"),
									MZMetaSummary.class),0);
							return;
						}
					}
				}
			} else {
				// A non-MZMetaField tag is cast to String. Only "Register", ignoring case, is
				// acted on, and it needs at least one selected product.
				String buttonTag = (String) view.getTag();
				if ((buttonTag != null) && (!buttonTag.isEmpty())
						&& (buttonTag.equalsIgnoreCase("Register"))) {
					if(selectedProductsList != null && selectedProductsList.size() > 0) {
						proceedToRegistration(bulkProductRegistration);
					}
					else {
						CommonUtilities.getInstance().showDialog(BulkRegistrationByInvoiceActivity.this, "", "Error..!", "No products are selected to register", "OK");
					}
				}
			}
		}
	}

	/**
	 * Builds a full-screen dialog from the fieldList in the asset customer_feedback_meta.json.
	 * Only rating, signature and button field types become views; other types are skipped. It is
	 * opened after a successful OTP result.
	 */
	private void showUserFeedbackScreen() throws UIException {
		feedbackAlertDialog = new Dialog(BulkRegistrationByInvoiceActivity.this,
				com.selvimex.androidutils.R.style.FullScreenDialogTheme);
		// The orientation is fixed to portrait before the dialog's views are built.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(com.selvimex.androidutils.R.layout.details_dailog, null);
		TextView dialogCloseIcon = (TextView) view
				.findViewById(R.id.dialogCloseIcon);
		dialogCloseIcon.setTypeface(typeFace);
		dialogCloseIcon.setVisibility(View.VISIBLE);
		TextView txtHeding = (TextView) view.findViewById(R.id.txtHeading);

		txtHeding.setText("Thank You");

		feedbackAlertDialog.setContentView(view);

		LinearLayout linearLayout = (LinearLayout) feedbackAlertDialog
				.findViewById(com.selvimex.androidutils.R.id.dailogContainer);

		String userFeedBackMetaStr = CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(BulkRegistrationByInvoiceActivity.this,
						"customer_feedback_meta.json");
		// Parse the meta object to have collection of fields

		domUtils = MZDomainUtils.getInstance(domObjJSonString);

		try {

			JSONObject jsonObject = new JSONObject(userFeedBackMetaStr);
			JSONArray fieldListArr = jsonObject.getJSONArray("fieldList");

			Type custMetaFieldListType = new TypeToken<List<MZMetaField>>() {
			}.getType();

			ArrayList<MZMetaField> feedbackFieldList = new Gson().
                    fromJson(fieldListArr.toString(), custMetaFieldListType);

			for (MZMetaField mField : feedbackFieldList) {
                View curView = null;


                // The type is lower-cased, so "Rating", "RATING" and "rating" all match the first
                // case.
                switch (mField.getType().toLowerCase()) {

                   
                    case "rating" :
                        MZRatingView ratingView = new MZRatingView(
                                BulkRegistrationByInvoiceActivity.this, mField, domUtils);
                        curView = ratingView.getView(27);

                        curView.setTag(mField);
                        break;

                    

                    case "signature":
                        MZMetaSignatureView sigView = new MZMetaSignatureView(
                                BulkRegistrationByInvoiceActivity.this, mField, domUtils);
                        curView = sigView.getView(13);
                        curView.setTag(mField);
                        break;

                
                  
                    // Buttons get buttonClickListener and keep their MZMetaField as the tag, which
                    // is the tag kind performButtonClick tests for.
                    case "button":
                        MZButton button= new MZButton(this, mField, domUtils);
                        curView = button.getView(26, buttonClickListener);
                        curView.setTag(mField);
                        break;
                }

                if (curView != null) {
                    linearLayout.addView(curView);
                }
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Back dismisses the dialog and consumes the key, so it does not reach the activity.
		feedbackAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
								 KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					feedbackAlertDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				feedbackAlertDialog.dismiss();
			};
		});

		// The dialog cannot be cancelled by touch or the default cancel. It closes through the
		// back key, the close icon, or a successful registration.
		feedbackAlertDialog.setCancelable(false);
		feedbackAlertDialog.setCanceledOnTouchOutside(false);
		feedbackAlertDialog.show();
	}

	/**
	 * Phone and alternate phone of the customer contact are normalized and sent as PH_NUM_LIST.
	 * The list is empty when there is no contact. Request code 2448 is the one onActivityResult
	 * handles.
	 */
	private void startOTPActivity(BulkProductRegistration bulkProductRegistration) {
		Bundle otpBundle = new Bundle();

		ArrayList<String> updPhneNumList = new ArrayList<String>();
		if (bulkProductRegistration.getCustomerBEContact() !=
				null) {
			if (bulkProductRegistration.getCustomerBEContact().getPhone() != null) {
				updPhneNumList.add(updatedMobileNumber(bulkProductRegistration.getCustomerBEContact().getPhone()));
			}
			if (bulkProductRegistration.getCustomerBEContact().getAlternatePhone() != null) {
				updPhneNumList.add(updatedMobileNumber(bulkProductRegistration.getCustomerBEContact().getAlternatePhone()));
			}
		}

		otpBundle.putStringArrayList("PH_NUM_LIST", updPhneNumList);

		Intent otpIntent = new Intent(this, OTPNewActivity.class);
		otpIntent.putExtras(otpBundle);
		startActivityForResult(otpIntent,
				2448);

	}
	/**
	 * A 13-character number that already starts with "+91" is returned unchanged. Any other number
	 * gets "+91" in front; for example, "9876543210" becomes "+919876543210".
	 */
	private String updatedMobileNumber(String inPhone) {
		String updPhneNumber = inPhone;
		if ((inPhone.length() != 13)
				|| (!inPhone
				.startsWith("+91"))) {
			if (inPhone.length() == 10) {
				updPhneNumber = "+91"
						+ inPhone;
			} else {
				updPhneNumber = "+91"
						+ inPhone;
			}
		}
		return updPhneNumber;
	}
	/**
	 * Resets curErrMsgMap, then checks the selected products' attachments, the customer code and
	 * the customer contact email. The errors are always stored through setErrorMsgMap, but they
	 * block registration and show a dialog only when isBlueStar is set.
	 */
	private boolean checkHasSignAndAttch() {

		boolean selProdsHaveAttach = false;
		curErrMsgMap = new HashMap<>();
		String errorMsg = "";
		// The flag stays false when nothing is selected. The scan stops at the first selected
		// product without attachments. For example, with selected A (attached) and B (none), the
		// result is false and the message is "B is missing attachment.".
		if (bulkProductRegistration != null && bulkProductRegistration.getProductRegistrations() != null && bulkProductRegistration.getProductRegistrations().size() > 0) {
			for (ProductRegistration productRegistration : bulkProductRegistration.getProductRegistrations()) {
				if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getSerialNumber() != null &&
						selectedProductsList.contains(String.valueOf(productRegistration.getProductSerial().getSerialNumber()))) {
					if (productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0) {
						selProdsHaveAttach = true;
					} else {
						selProdsHaveAttach = false;
						errorMsg = errorMsg + productRegistration.getProductSerial().getSerialNumber() + " is missing attachment.\n";
						break;
					}
				}
			}
		}
		boolean hasCustomer = false;

		// A customer counts only when its code is non-null and non-empty. Otherwise the error is
		// keyed as "customer_code".
		if(bulkProductRegistration != null && bulkProductRegistration.getCustomer() != null &&
				bulkProductRegistration.getCustomer().getCode() != null && !bulkProductRegistration.getCustomer().getCode().isEmpty())
		{
			hasCustomer = true;
		}
		else
		{
			hasCustomer = false;
			AppMessage cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity((new Double(5)).intValue());
			cuAppMsg.setShortDesc("Valid Customer ID. Required");
			errorMsg = errorMsg + cuAppMsg.getShortDesc() + "\n";
			curErrMsgMap.put("customer_code", cuAppMsg);
		}

		/*VALIDATE CUSTOMER CONTACT*/


		boolean hasCustContact = false;




		// A contact counts only when it has a non-empty email. Phone numbers are not checked here.
		if(bulkProductRegistration != null && bulkProductRegistration.getCustomerBEContact() != null &&
				bulkProductRegistration.getCustomerBEContact().getEmail() != null &&
				!bulkProductRegistration.getCustomerBEContact().getEmail().isEmpty())
		{
			hasCustContact = true;
		}
		else
		{
			hasCustContact = false;
			AppMessage cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity((new Double(5)).intValue());
			cuAppMsg.setShortDesc("Valid Customer Contact is required");
			errorMsg = errorMsg + cuAppMsg.getShortDesc() + "\n";
			curErrMsgMap.put("customerBEContact", cuAppMsg);
		}

		if(isBlueStar == true && !errorMsg.isEmpty())
		{
			CommonUtilities.getInstance().showDialog(BulkRegistrationByInvoiceActivity.this,"","Validation Errors",errorMsg,"OK");
		}
		setErrorMsgMap(curErrMsgMap);


		// Without isBlueStar the check always passes, even though error entries may have been
		// stored above.
		return (isBlueStar) ? (selProdsHaveAttach && hasCustContact && hasCustomer) :  true;
	}

	private boolean nonEmptyValues(String invoiceNumber,String lookUpValue)
	{
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		boolean retVal = false;
		HashMap<String,String> errMap = new HashMap<>();
		curErrMsgMap = new HashMap<>();
		if(invoiceNumber != null && (!invoiceNumber.isEmpty()) && (!invoiceNumber.trim().equalsIgnoreCase("null")))
		{	
			errMap.put("INVOICE#","Y");
		}
		else
			errMap.put("INVOICE#","N");
		
		if(lookUpValue != null && (!lookUpValue.isEmpty()) && (!lookUpValue.trim().equalsIgnoreCase("null")))
		{	
			errMap.put("INVOICELOC#","Y");
		}
		else
			errMap.put("INVOICELOC#","N");
		
		if(errMap.get("INVOICE#") != null && errMap.get("INVOICE#").equalsIgnoreCase("Y")
				&& errMap.get("INVOICELOC#") != null && errMap.get("INVOICELOC#").equalsIgnoreCase("Y"))
		{
			retVal = true;
		}	
		else
		{
			StringBuffer errMsgBuffer = new StringBuffer();
			if(errMap.get("INVOICE#") == null || !errMap.get("INVOICE#").equalsIgnoreCase("Y")) {
				AppMessage appMsg = new AppMessage();
				appMsg.setShortDesc("Valid Invoice No. is required");
				appMsg.setSeverity(5);
				curErrMsgMap.put("invoiceNumber",appMsg);
				errMsgBuffer.append("Valid Invoice No. is required"+ "\n");
			}
			if(errMap.get("INVOICELOC#") == null || !errMap.get("INVOICELOC#").equalsIgnoreCase("Y")) {
				AppMessage appMsg = new AppMessage();
				appMsg.setShortDesc("Valid Channel Partner No. is required");
				appMsg.setSeverity(5);
				curErrMsgMap.put("invoiceEntity_code",appMsg);
				errMsgBuffer.append("Valid Channel Partner No. is required" + "\n" );
			}	
				if (!errMsgBuffer.toString().isEmpty()) {
					Toast.makeText(BulkRegistrationByInvoiceActivity.this, errMsgBuffer.toString(), Toast.LENGTH_LONG).show();
					setErrorMsgMap(curErrMsgMap);
				}
			}
		return retVal;
	}
	
	    /**
	     * Each value must be non-null, not blank after trimming, and not the word "null" in any
	     * case; for example, " null " fails. Both values are checked, so both errors can be
	     * recorded, under "invoiceNumber" and "invoiceEntity_code".
	     */
	    private boolean isValidInput(String invoiceNumber, String lookUpValue)
	    {
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		boolean isValid = true;
		curErrMsgMap = new HashMap<>();
		StringBuffer errMsgBuffer = new StringBuffer();

		if(invoiceNumber == null || invoiceNumber.trim().isEmpty() || invoiceNumber.trim().equalsIgnoreCase("null"))
		{
			isValid = false;
			AppMessage appMsg = new AppMessage();
			appMsg.setShortDesc(getResources()
					.getString(R.string.invoice_error_msg));
			appMsg.setSeverity(5);
			curErrMsgMap.put("invoiceNumber",appMsg);
			errMsgBuffer.append(getResources().getString(R.string.invoice_error_msg) + "\n");
		}

		if(lookUpValue == null || lookUpValue.trim().isEmpty() || lookUpValue.trim().equalsIgnoreCase("null"))
		{
			isValid = false;
			AppMessage appMsg = new AppMessage();
			appMsg.setShortDesc("Valid Channel Partner No. is required");
			appMsg.setSeverity(5);
			curErrMsgMap.put("invoiceEntity_code", appMsg);
			errMsgBuffer.append("Valid Channel Partner No. is required" + "\n" );
		}
		return isValid;
	}

	/**
	 * Handles the attributes lookup started by updateProductsList and then runs the search for the
	 * current page. Only the first item of the response is used.
	 */
	AttributesListener attributesListener = new AttributesListener() {
		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {

			if (response != null && response.getItems() != null) {

				String responseJsonStr = new Gson().toJson(response.getItems());
				// The result attributes are found in this order: searchEntityDefn's attribute
				// array, then its resultDefn JSON, then the item's own attribute array, then the
				// item's resultDefn JSON. Each path that finds them calls getProductList with
				// mPdiPageIndex.
				if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

					SavedSearchDetailItem[] savedSearchDetailItemArray = new Gson().fromJson(responseJsonStr, SavedSearchDetailItem[].class);

					SearchEntityDefn searchEntityDefn = savedSearchDetailItemArray[0].getSearchEntityDefn();

					if (searchEntityDefn != null) {
						if (searchEntityDefn.getResultAttributes() == null) {

							ResultDefinition resultDefinition = null;

							resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);

							resultAttr = resultDefinition.getAttributes();
							getProductList(mPdiPageIndex);
						} else {
							resultAttr = searchEntityDefn.getResultAttributes();
							getProductList(mPdiPageIndex);
						}
					} else if (savedSearchDetailItemArray[0].getResultAttributes() != null
							&& savedSearchDetailItemArray[0].getResultAttributes().length > 0) {
						resultAttr = savedSearchDetailItemArray[0].getResultAttributes();
						getProductList(mPdiPageIndex);
					} else if (savedSearchDetailItemArray[0].getResultDefn() != null) {
						ResultDefinition resultDefinition = new Gson().fromJson(savedSearchDetailItemArray[0].getResultDefn(), ResultDefinition.class);
						if (resultDefinition != null) {
							resultAttr = resultDefinition.getAttributes();
							getProductList(mPdiPageIndex);
						}
					}
				} else {
					// A non-SUCCESS response clears resultAttr and does not start a search.
					resultAttr = null;
				}
			}
		}
	};

	/**
	 * Attachments dialog. It is kept in a field so that the listeners inside
	 * launchAttachmentsPopUp can dismiss it.
	 */
	Dialog dialog = null;

	/**
	 * Starts the search chain: attributesListener receives the result attributes and then calls
	 * getProductList.
	 */
	private void updateProductsList() {
		Attributes attribute = new Attributes(attributesListener);
		Bundle attribInputData = new Bundle();
		attribInputData.putString("entityName", entityNameBulkRegByInvoice);
		//This is used to trigger attributes
		attribute.getAttributes(this, attribInputData);

	}

	/**
	 * Handles only request code 2448, the OTP screen. RESULT_OK opens the feedback dialog; any
	 * other result shows a cancellation toast. super is called for every request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		String cuMobileNum = null;
		boolean isOTPVerified = false;
		switch (requestCode) {

			case 2448:
				if (resultCode == RESULT_OK) {
					// Load the result
					isOTPVerified = data.getBooleanExtra(
							"IS_OTP_VERIFIED", false);
					cuMobileNum = data
							.getStringExtra("MOBILE_NUMBER");

					// Start the UI.
					try {
						showUserFeedbackScreen();
					} catch (UIException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(BulkRegistrationByInvoiceActivity.this,
							"Registration failed. \nUser cancelled", Toast
									.LENGTH_SHORT).show();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the search request: entity name, page index, page size 20, EQ filters and a
	 * resultDefn copied from resultAttr. It is posted to /generic/searchResults, and the rows go
	 * to addProductsToMainObj.
	 */
	@Override
	public void getProductList(final int pageIndex) {
	        String jsonobj = null;
	        JSONObject mainObj;
		try {
			mainObj = new JSONObject();
			JSONArray attributes = new JSONArray();
			JSONObject attributesObj = null;
			attributesObj = new JSONObject();
			attributesObj.put(NAME, "master_SerialInvoiceNumber");
			attributesObj.put("value", invoiceNumber);
			attributesObj.put(CONDITION, "EQ");
			attributes.put(attributesObj);
			try {
				// Users that getRoleOfUser reports as dealers also filter by the invoice entity's
				// type code and code. The filter names depend on isBlueStar.
				if(getRoleOfUser() != null && getRoleOfUser().equalsIgnoreCase("dealer") &&
                        bulkProductRegistration != null && bulkProductRegistration.getInvoiceEntity() != null)
				{
					if(bulkProductRegistration.getInvoiceEntity().getTypeCode() != null) {
						 attributesObj = new JSONObject();
                        if(isBlueStar)
                            attributesObj.put(NAME, "master_ProductSerialParty2_PartyType");
                        else
                            attributesObj.put(NAME, "master_SerialInvoiceBeType");
						attributesObj.put("value", bulkProductRegistration.getInvoiceEntity().getTypeCode());
						attributesObj.put(CONDITION, "EQ");
						attributes.put(attributesObj);
					}
					if(bulkProductRegistration.getInvoiceEntity().getCode() != null) {
						attributesObj = new JSONObject();
                        if(isBlueStar)
                            attributesObj.put(NAME, "master_ProductSerialParty2_PartyCode");
                        else
                            attributesObj.put(NAME, "master_SerialInvoiceBeNumber");
						attributesObj.put("value", bulkProductRegistration.getInvoiceEntity().getCode());
						attributesObj.put(CONDITION, "EQ");
						attributes.put(attributesObj);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			
			JSONObject resultDefn = new JSONObject();
			JSONArray resultDefAttributes = new JSONArray();
			try {
				// With no result attributes, resultDefn carries an empty array.
				if (resultAttr != null) {
					for (int i = 0; i < resultAttr.length; i++) {
						JSONObject obj = new JSONObject();
						obj.put(NAME, resultAttr[i].getName());
						obj.put(TYPE, resultAttr[i].getType());
						obj.put(LABEL, resultAttr[i].getLabel());
						obj.put(HIDDEN, resultAttr[i].getHidden());
						obj.put(ACTIVE, resultAttr[i].getActive());
						obj.put(ALIGNMENT, resultAttr[i].getAlignment());
						obj.put(LABELCODE, resultAttr[i].getLabelCode());
						obj.put(DOMAINPATH, resultAttr[i].getDomainPath());
						obj.put(DISPLAYTYPE, resultAttr[i].getDisplayType());
						obj.put(DISPLAYREF, resultAttr[i].getDisplayReference());
						resultDefAttributes.put(obj);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			resultDefn.put("attributes", resultDefAttributes);
			
	        String entityName = entityNameBulkRegByInvoice;
	        mainObj.put("entityName",entityName);
	        mainObj.put("pageIndex",pageIndex);
	        mainObj.put("pageSize",20);
	        mainObj.put("attributes", attributes);
	        mainObj.put("resultDefn", resultDefn);
	        
			jsonobj = mainObj.toString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	
		// Without a connection only an info dialog is shown and no request is made.
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {
			try {
				AsyncTaskListener registerListener = new AsyncTaskListener() {
					
					@Override
					public void OnTaskStarted() {
	
					}
					
					@Override
					public void OnTaskInProgress(int progressPercent) {
	
					}
					
					@Override
					public void OnTaskCompleted(MizeResponse response) {
						try {
							if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
								if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
									if (response.getItems() != null) {
	
										String metaStr = "";
										if (response.getMeta().getAppMessages() != null)
										for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
											metaStr = metaStr + response.getMeta().getAppMessages().get(i).getShortDesc() +
													"\n";
										}
	
										// The raw items array is passed on as JSON text and parsed
										// into HomeList rows by addProductsToMainObj.
										addProductsToMainObj(new Gson().toJson(response.getItems()));
	
									}
								}
								else {
									//Show dialog
									bulkProductRegistration.setProductRegistrations(new ArrayList<ProductRegistration>());
									domObjJSonString = new Gson().toJson(bulkProductRegistration);
									if(isSearchButtonClicked) {
										isSearchButtonClicked = false;
									}
									updateAndReloadUI(domObjJSonString,new Gson().fromJson(
											new OfflineDataHelper().getEntityFromDB(BulkRegistrationByInvoiceActivity.this, Utils.getInstance().getMetaStorageName(
													BulkRegistrationByInvoiceActivity.this, SB_NAME) + "_META_JSON"),
											MZMetaSummary.class),0);
	
	
									String metaStr = "";
									if (response.getMeta().getAppMessages() != null)
									for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
										metaStr = metaStr + response.getMeta().getAppMessages().get(i).getShortDesc() +
												"\n";
									}
									CommonUtilities.getInstance().showDialog(BulkRegistrationByInvoiceActivity.this, "", "Info", metaStr, "OK");
								}
							}
							else
							{
								// A missing response, meta or status is reported as no results
								// rather than as an error.
								CommonUtilities.getInstance().showDialog(BulkRegistrationByInvoiceActivity.this, "", "Info", "No Results Found", "OK");
							}
	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
	
				Bundle bundle = new Bundle();
				bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(jsonobj));
				System.out.println("LABEL_POST_STRING :: " + CommonUtilities.getInstance().getEncodedJson(jsonobj));
				bundle.putString("service_url","/generic/searchResults");
	
				BulkRegistrationAsyncTaskPost post = new BulkRegistrationAsyncTaskPost(
						this, bundle, registerListener);
				post.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			CommonUtilities.getInstance().showDialog(this, null,
					getString(R.string.REGISTRATION_INFO),
					getString(R.string.Label_netWorkMsg),
					getString(R.string.REGISTRATION_OK));
		}
	}

	/**
	 * Turns each search row into a ProductRegistration. Attributes are mapped by name onto the
	 * registration or its ProductSerial, unknown names are ignored, and null values become "".
	 * Rows are added to the existing list, which a new search empties first.
	 */
	private void addProductsToMainObj(String strProductsList) {

            List<ProductRegistration> productRegistrations;

            HomeList[] regProdList = new Gson().fromJson(strProductsList, HomeList[].class);
            // When the list is null, the draft gets an empty list and a separate new list collects
            // the rows. That list is set on the draft at the end.
            if (bulkProductRegistration.getProductRegistrations() == null) {
                   bulkProductRegistration.setProductRegistrations(new ArrayList<ProductRegistration>());
                   productRegistrations = new ArrayList<ProductRegistration>();
            } else {
                   productRegistrations = bulkProductRegistration.getProductRegistrations();
            }
        
            if (regProdList != null && regProdList.length > 0) {
                   for(int i = 0; i < regProdList.length; i++) {

                       com.selvimex.domain.home.Attributes[] attributes = regProdList[i].getAttributes();

                       ProductRegistration productRegistration = new ProductRegistration();
                       // Each new registration starts with an empty attachment list.
                       // checkHasSignAndAttch treats an empty list as missing, so every selected
                       // row needs an attachment added through launchAttachmentsPopUp.
                       productRegistration.setAttachments(new ArrayList<EntityAttachment>());
                       ProductSerial productSerial = new ProductSerial();
                       for (int j = 0; j < attributes.length; j++) {

                           switch (attributes[j].getName()) {
                               case "master_StatusCode":
                                   productRegistration.setStatusCode(attributes[j].getValue() != null ? attributes[j].getValue() : "");

                                   break;
                               case "master_ProductSerialNumber":
                                   productSerial.setSerialNumber(attributes[j].getValue() != null ? attributes[j].getValue() : "");
                                   break;
                               case "master_Model":
                                   productSerial.setModel(attributes[j].getValue() != null ? attributes[j].getValue() : "");
                                   break;
                               case "master_ProductSerialId":
                                   productSerial.setId(Long.parseLong(attributes[j].getValue() != null ? attributes[j].getValue() : ""));
                                   break;
                               case "master_BrandCode":
                                   productSerial.setBrandCode(attributes[j].getValue() != null ? attributes[j].getValue() : "");
                                   break;
                           }

                       }
                       productRegistration.setProductSerial(productSerial);
                       productRegistrations.add(productRegistration);

                   }

                   bulkProductRegistration.setProductRegistrations(productRegistrations);
                   domObjJSonString = new Gson().toJson(bulkProductRegistration);

                   // Reload mode 2 is used only for the first load after a search button press;
                   // later pages use 0. Nothing is reloaded when the response holds no rows.
                   if (isSearchButtonClicked) {
                       isSearchButtonClicked = false;
                       updateAndReloadUI(domObjJSonString, new Gson().fromJson(
                               new OfflineDataHelper().getEntityFromDB(BulkRegistrationByInvoiceActivity.this, Utils.getInstance().getMetaStorageName(
                                       BulkRegistrationByInvoiceActivity.this, SB_NAME) + "_META_JSON"),
                               MZMetaSummary.class), 2);
                   } else {
                       updateAndReloadUI(domObjJSonString, new Gson().fromJson(
                               new OfflineDataHelper().getEntityFromDB(BulkRegistrationByInvoiceActivity.this, Utils.getInstance().getMetaStorageName(
                                       BulkRegistrationByInvoiceActivity.this, SB_NAME) + "_META_JSON"),
                               MZMetaSummary.class), 0);
                   }



            }
      }


	/**
	 * Shows the attachments widget for one product. It is bound to
	 * "productRegistrations[i].attachments" of the draft, where i is the index of the first entry
	 * whose serial equals serialNumber exactly; for example, index 2 gives
	 * "productRegistrations[2].attachments". With no match the widget is bound to the draft's own
	 * "attachments".
	 */
	@Override
	public void launchAttachmentsPopUp(String serialNumber) {

		// domUtils is rebuilt from the current draft JSON, so the widget writes attachments into
		// that model under the key computed below.
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		int selPrdRegInd = -1;
		String mapModelKeyForAttach = null;
		if (bulkProductRegistration != null
				&& bulkProductRegistration.getProductRegistrations() != null) {
			for (int in = 0; in < bulkProductRegistration
					.getProductRegistrations().size(); in++) {
				ProductRegistration prdReg = bulkProductRegistration
						.getProductRegistrations().get(in);
				if (prdReg.getProductSerial().getSerialNumber()
						.equals(serialNumber)) {
					selPrdRegInd = in;
					break;
				}
			}
			if (selPrdRegInd != -1) {
				mapModelKeyForAttach = "productRegistrations["
						+ selPrdRegInd + "].attachments";
			} else {
				mapModelKeyForAttach = "attachments";
			}

		}
		// The close icon is drawn with the icon font from assets, the same way typeFace is used in
		// the feedback dialog.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		dialog = new Dialog(this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
		LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(com.selvimex.androidutils.R.layout.details_dailog, null);
		dialog.setContentView(view);
		LinearLayout container = (LinearLayout) dialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);
		LinearLayout ll_action_bar = (LinearLayout)dialog.findViewById(com.selvimex.androidutils.R.id.ll_action_bar);
		TextView headerText = (TextView) dialog.findViewById(com.selvimex.androidutils.R.id.txtHeading);
		headerText.setText("Attachments");
		TextView dialogCloseIcon = (TextView) dialog.findViewById(com.selvimex.androidutils.R.id.dialogCloseIcon);
		dialogCloseIcon.setTypeface(typeFace);
		// Action bar, back arrow and title colours come from the current branding.
		CXBranding.getInstance().setActionBarColor(BulkRegistrationByInvoiceActivity.this,ll_action_bar);
		CXBranding.getInstance().setActionBarBackArrowColor(BulkRegistrationByInvoiceActivity.this,dialogCloseIcon);
		CXBranding.getInstance().setActionBarTitleColor(BulkRegistrationByInvoiceActivity.this,headerText);
		container.removeAllViews();
		// Represents the Attachment field for the given product
		MZMetaField attField = new MZMetaField();
		attField.setType("attachments");
		ArrayList<MZMetaAttrs> attrs = new ArrayList<>();
		MZMetaAttrs attr1 = new MZMetaAttrs();
		attr1.setName("mapModalKey");
		attr1.setValue(mapModelKeyForAttach);
		attrs.add(attr1);

		MZMetaAttrs attr2 = new MZMetaAttrs();
		attr2.setName("attachmentEntityType");
		attr2.setValue("Registration");
		attrs.add(attr2);
		attField.setAttrs(attrs);

		MZMetaLabel attLabel = new MZMetaLabel();
		attLabel.setCode("ATTCH");
		Intl intl = new Intl();
		intl.setName("Attachments");
		Locale enLocale = new Locale();
		enLocale.setId(1);
		intl.setLocale(enLocale);
		ArrayList<Intl> intList = new ArrayList<Intl>();
		intList.add(intl);
		attLabel.setIntl(intList);
		attField.setLabel(attLabel);

		try {
			// MODE, set to 5 in onCreate, is passed on to the widget.
			MZAttachmentsView atAttView = new MZAttachmentsView(this,
					attField, domUtils, null, MODE);
			View curView = atAttView.getView(99);
			curView.setTag(attField);

			container.addView(curView);

		} catch (UIException e) {

			e.printStackTrace();
		}

		dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}

			;
		});

		// Unlike the feedback dialog, this one can be cancelled with back or an outside touch.
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				dialog.dismiss();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// The soft keyboard is hidden after the dialog is shown; a missing window is caught and
		// printed.
		try{
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * If the pager is not on its first page, back returns to page 0. Only on page 0 does it leave
     * the screen, with the reverse slide.
     */
    @Override
    public void onBackPressed() {

        if(content_frag_pager!=null) {
            if (content_frag_pager.getCurrentItem() == 0) {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

            } else
                content_frag_pager.setCurrentItem(0);
        }


    }
	/**
	 * Returns "customer" by default. Later checks override earlier ones, so the order of
	 * precedence is company, then dealer, then customer. For example, a user with both the
	 * user-save role and the save role is reported as "company".
	 */
	private String getRoleOfUser(){

		String dealerRoleStr = "ProductRegistration_User_Save";
		String  adminRoleStr = "ProductRegistration_Save";
		String customerRoleStr = "ProductRegistration_Customer_Save";
		String userGroupType = "customer";
		if(CommonUtilities.getInstance().isRoleAvailable(customerRoleStr,BulkRegistrationByInvoiceActivity.this)){
			userGroupType = "customer" ;
		}
		if(CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr,BulkRegistrationByInvoiceActivity.this)){
			userGroupType = "dealer" ;
		}
		if(CommonUtilities.getInstance().isRoleAvailable(adminRoleStr,BulkRegistrationByInvoiceActivity.this)){
			userGroupType = "company" ;
		}
		return userGroupType;
	}

}
