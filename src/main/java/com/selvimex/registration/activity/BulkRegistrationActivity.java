/*
 * Drives a bulk product registration screen whose state lives in the inherited domObjJSonString,
 * shared with the MZDataController singleton and re-parsed into bulkProductRegistration whenever a
 * step needs typed access. Registering runs local validation (isValidDate, then
 * checkHasSignAndAttch), then either posts straight away or asks the server to validate first.
 * After that validation it runs an OTP activity, shows a feedback dialog with rating and
 * signature, and posts only when that dialog's button passes its own checks. Each check fills
 * curErrMsgMap and hands it to setErrorMsgMap so the form can mark fields. Product import from CSV
 * or Excel and transfer of the first registration also rebuild domObjJSonString from server
 * responses and redraw the form.
 */
package com.selvimex.registration.activity;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.EndUserPolicyDialogFrgment;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.ConsentDefinition;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.product.BulkProductRegistration;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.BulkRegistrationAsyncTaskPost;
import com.selvimex.registration.meta.common.RegistrationNavigationHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leans on inherited state from MZActivity_Edit_SO: SB_NAME, domObjJSonString, MODE, entityStatus,
 * curErrMsgMap, consentDefinition, domUtils, bitmapManager, typeFace, buttonClickListener and
 * content_frag_pager are all used here without being declared.
 */
public class BulkRegistrationActivity extends MZActivity_Edit_SO {

	/**
	 * Typed snapshot of domObjJSonString; the form edits the JSON string, so registration, button
	 * and import paths re-parse it before reading, and any change made here must be serialized
	 * back to domObjJSonString to reach the server.
	 */
	BulkProductRegistration bulkProductRegistration ;
	/**
	 * Receives the META_JSON extra when the launching intent has extras; getString returns null if
	 * that key is absent, so the field is then null rather than "".
	 */
	String meta="";
	/**
	 * Refreshed on every checkAndProceedToRegister call; it picks the invoice-entity message
	 * wording in isValidDate and decides whether checkHasSignAndAttch blocks registration. It
	 * stays false until the first call.
	 */
	private boolean isBlueStar;
	/**
	 * Created by showUserFeedbackScreen after a verified OTP and dismissed by the doRegister
	 * callback once the server answers, so the dialog stays visible while the post is in flight.
	 */
	private Dialog feedbackAlertDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These assignments sit before super.onCreate so the values are already in place when the
		// base activity's creation runs; SB_NAME also builds the stored meta key "<storage
		// name>_META_JSON" used for every UI reload.
		SB_NAME = "BULK_REGISTRATION";
		// The domain JSON comes from the shared MZDataController rather than the intent, so
		// whatever screen opened this activity must have stored it there first.
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		bulkProductRegistration = new Gson().fromJson(domObjJSonString, BulkProductRegistration.class);
		entityStatus = "Draft";
		MODE = 5;

		//FOR DY_FORM/PRIVACY_POLICY.JSON
		getActivePolicies();

		// The policy request above runs asynchronously; until it returns, consentDefinition keeps
		// its earlier value and a privacy-policy tap serializes that value instead.
		if(getIntent().getExtras() != null){
			meta = getIntent().getExtras().getString("META_JSON");


		}

		 // Gson returns null for a null string, so a missing BRANDING_JSON extra sets the static
		 // componentStyle to null for every screen that reads it.
		 MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
		//getting the contact organization type list
		if(ContactHandler.getInstance().getUserOrganizationTypeXrefResultList()==null){
			// The organization-type list is fetched only while ContactHandler's cache is null, so
			// later launches reuse the stored list; only the list overload stores anything, and
			// the MizeResponse overload ignores its result.
			EntityXrefListener entityXrefListener = new EntityXrefListener() {
				@Override
				public void onEntityXrefCompleted(MizeResponse mizeResponse) {
				}

				@Override
				public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
					ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
				}

			};
			// Issued before super.onCreate and without waiting, so the form may draw before the
			// organization types arrive.
			ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, entityXrefListener);
		}

		// Runs after the fields above are set; the slide animation is applied right after so the
		// entry transition matches the launch.
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

		//for KEA, the location settings request is shown by default
		Utils utils = Utils.getInstance();
		if(utils.isAClient("KEA")) {
			ConnectionManager.getInstance().displayLocationSettingsRequest(this);
		}

	}

	//retriving POLICIES FOR DY_FORM/PRIVACY_POLICY.JSON
	private void getActivePolicies() {
		// Parses the first response item as an array of ConsentDefinition; a non-success status,
		// null items or any parsing exception (including a missing meta) leaves consentDefinition
		// unchanged, and the exception is only printed.
		AsyncTaskListener getPoliciesList = new AsyncTaskListener() {

			public void OnTaskStarted() {}
			public void OnTaskInProgress(int progress) {}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				String jsonString ="";
				if(mizeResponse != null){
					try{
						Log.d("BRA#"+BulkRegistrationActivity.class, ""+mizeResponse);
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if(mizeResponse.getItems()!=null){
								// The first item is re-serialized and read back as
								// ConsentDefinition[], so the server must return the policies as a
								// JSON array inside items[0].
								jsonString = new Gson().toJson(mizeResponse.getItems().get(0));
								consentDefinition = new Gson().fromJson(jsonString, ConsentDefinition[].class);

							}
						}

					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}

		};
		Bundle bundle;
		try {
			bundle = new Bundle();
			// GET request to the active-policies endpoint; the paging values are passed to
			// GenericAsyncTask exactly as written.
			bundle.putString("URL", "/consent/allActive/policies");
			bundle.putString("REQUEST_TYPE", "GET");
			bundle.putInt("pageIndex", 0);
			bundle.putInt("pageSize", 0);
			// Runs on AsyncTaskManager's pool, so the callback can arrive at any point after
			// onCreate.
			new GenericAsyncTask(this, bundle,
					getPoliciesList).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * super.performActions runs first for every view; the policy dialog opens only when the view's
	 * txt_hyperlink tag is the string "PrivacyPolicy", compared case-insensitively.
	 */
	@Override
	public void performActions(View v) {
		super.performActions(v);
		//to handle click event on Privacy policy
		if(v.getTag(com.selvimex.androidutils.R.id.txt_hyperlink)!=null && v.getTag(com.selvimex.androidutils.R.id.txt_hyperlink) instanceof String && ((String) v.getTag(com.selvimex.androidutils.R.id.txt_hyperlink)).equalsIgnoreCase("PrivacyPolicy")) {
			retrivePolicyList();
		}
	}
	/**
	 * Shows the active consent definitions in the end user policy dialog.
	 * */
	private void retrivePolicyList() {
		// The definitions travel to the dialog fragment as a JSON string in its arguments; Gson
		// writes "null" when consentDefinition has not been loaded yet.
		String consentDefinitionList = getGson().toJson(consentDefinition);
		EndUserPolicyDialogFrgment mzEndUserPolicyDialogFrgment = new EndUserPolicyDialogFrgment();
		Bundle args = new Bundle();
		// The three flags are handed to EndUserPolicyDialogFrgment unchanged; how they alter the
		// dialog is decided by that fragment.
		args.putBoolean("notAlertDialog",true);
		args.putString("consentDefinitionList", consentDefinitionList);
		args.putBoolean("isFromHelpOptions", true);
		mzEndUserPolicyDialogFrgment.setArguments(args);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mzEndUserPolicyDialogFrgment.show(ft, "dialog");

	}
	/**
	 * The base handler always runs; a tag whose text equals "register" (any case) then starts the
	 * same registration path as the options menu item.
	 */
	@Override
	public void performMenuAction(View view) {
			super.performMenuAction(view);


		if(view.getTag() != null && view.getTag().toString().equalsIgnoreCase("register")){

			checkAndProceedToRegister();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.bulk_registration_menu, menu);
		// On Android, returning false from onCreateOptionsMenu keeps the menu from showing, so the
		// register menu item appears only for logged-in users.
		return CommonUtilities.getInstance().isLogeedin(this);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;

		// Consumes the register item here and delegates every other item to the base activity.
		if (item.getItemId() == R.id.menu_register) {
			checkAndProceedToRegister();
			isHandled = true;

		} else {
			isHandled = super.onOptionsItemSelected(item);
		}

		return isHandled;
	}

	/**
	 * Checks the whole registration, not just dates: it starts a fresh curErrMsgMap, picks a rule
	 * set by login state and business-entity type, records one message per failing field path,
	 * pushes the map to the form and returns true only if nothing failed.
	 */
	private boolean isValidDate(BulkProductRegistration bulkProductRegistration) {
		boolean isValid = true;
		curErrMsgMap = new HashMap<String, AppMessage>();

		String lookUpValue = null;
		String spinnerValue = null;
		List<ProductRegistration> selectedProductsList = bulkProductRegistration.getProductRegistrations();
		boolean isChannelLoggedinUser = false;
		// The session's business entity type code decides the logged-in rule set; with no session,
		// entity or type code, isChannelLoggedinUser stays false.
		UserSessionInfo currentLoggedinUserInfo = CommonUtilities.getInstance().getUserSessionInfo(this);
		if (currentLoggedinUserInfo != null) {
			if (currentLoggedinUserInfo.getBusinessEntity() != null && currentLoggedinUserInfo.getBusinessEntity().getTypeCode()!= null) {
				// True only when the type code equals "customer" ignoring case; such users get the
				// same purchase-date, model and attachment checks as anonymous users.
				isChannelLoggedinUser = (currentLoggedinUserInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) ? true : false;
			}
		}

		// Anonymous users must supply purchase date, a model per product, at least one bulk
		// attachment and the full customer name and address; each helper only ever lowers isValid,
		// so all failures are collected in one pass.
		if (!CommonUtilities.getInstance().isLogeedin(this)) { //If customer is NOT logged in

			//validates purchase date
			isValid = isValidPurchaseDt(isValid);
			//validates model
			isValid = isValidModel(isValid, selectedProductsList);
			//validates at least one attachment
			isValid = isHavingAtleastAAttachment(isValid, bulkProductRegistration);

			// With no customer object every one of the eight customer fields is flagged at once,
			// so the form can mark them all together.
			if (bulkProductRegistration == null
					|| bulkProductRegistration.getCustomer() == null) {
				isValid = false;

				AppMessage cuAppMsg = new AppMessage();
				cuAppMsg.setSeverity(new Integer("5"));
				cuAppMsg.setShortDesc(getResources().getString(R.string.email_rqrd)+ "\n");
				curErrMsgMap.put("customer_addresses_0_entityAddress_email",
						cuAppMsg);

				AppMessage cuAppMsg1 = new AppMessage();
				cuAppMsg1.setSeverity(new Integer("5"));
				cuAppMsg1.setShortDesc(getResources().getString(R.string.fname_rqrd)+ "\n");
				curErrMsgMap.put("customer_intl_0_firstName", cuAppMsg1);

				AppMessage cuAppMsg2 = new AppMessage();
				cuAppMsg2.setSeverity(new Integer("5"));
				cuAppMsg2.setShortDesc(getResources().getString(R.string.lname_rqrd)+ "\n");
				curErrMsgMap.put("customer_intl_0_lastName", cuAppMsg2);

				AppMessage cuAppMsg3 = new AppMessage();
				cuAppMsg3.setSeverity(new Integer("5"));
				cuAppMsg3.setShortDesc(getResources().getString(R.string.adrs_one_rqrd)+ "\n");
				curErrMsgMap.put("customer_addresses_0_entityAddress_address1",
						cuAppMsg3);

				AppMessage cuAppMsg4 = new AppMessage();
				cuAppMsg4.setSeverity(new Integer("5"));
				cuAppMsg4.setShortDesc(getResources().getString(R.string.country_code_rqrd)+ "\n");
				curErrMsgMap.put(
						"customer_addresses_0_entityAddress_country_code3",
						cuAppMsg4);

				AppMessage cuAppMsg5 = new AppMessage();
				cuAppMsg5.setSeverity(new Integer("5"));
				cuAppMsg5.setShortDesc(getResources().getString(R.string.state_code_rqrd)+ "\n");
				curErrMsgMap.put(
						"customer_addresses_0_entityAddress_state_code",
						cuAppMsg5);
				AppMessage cuAppMsg6 = new AppMessage();
				cuAppMsg6.setSeverity(new Integer("5"));
				cuAppMsg6.setShortDesc(getResources().getString(R.string.entity_address_city_rqrd)+ "\n");
				curErrMsgMap.put("customer_addresses_0_entityAddress_city",
						cuAppMsg6);
				AppMessage cuAppMsg7 = new AppMessage();
				cuAppMsg7.setSeverity(new Integer("5"));
				cuAppMsg7.setShortDesc(getResources().getString(R.string.entity_address_zip_rqrd)+ "\n");
				curErrMsgMap.put("customer_addresses_0_entityAddress_zip",
						cuAppMsg7);
			} else {
				// Address fields are read only from the first address's entityAddress; if that
				// chain is broken, the else branch below flags all six address fields together.
				if (bulkProductRegistration.getCustomer().getAddresses() != null
						&& (bulkProductRegistration.getCustomer().getAddresses()
						.size() > 0)
						&& (bulkProductRegistration.getCustomer().getAddresses()
						.get(0)) != null
						&& (bulkProductRegistration.getCustomer().getAddresses()
						.get(0)).getEntityAddress() != null) {
					if ((bulkProductRegistration.getCustomer().getAddresses()
							.get(0)).getEntityAddress().getEmail() == null
							|| (bulkProductRegistration.getCustomer()
							.getAddresses().get(0)).getEntityAddress()
							.getEmail().trim().isEmpty()) {
						isValid = false;

						AppMessage cuAppMsg = new AppMessage();
						cuAppMsg.setSeverity(new Integer("5"));
						cuAppMsg.setShortDesc(getResources().getString(R.string.email_rqrd)
								+ "\n");
						curErrMsgMap
								.put("customer_addresses_0_entityAddress_email",
										cuAppMsg);

					}

					if ((bulkProductRegistration.getCustomer().getAddresses()
							.get(0)).getEntityAddress().getAddress1() == null
							|| (bulkProductRegistration.getCustomer()
							.getAddresses().get(0)).getEntityAddress()
							.getAddress1().trim().isEmpty()) {
						isValid = false;
						AppMessage cuAppMsg = new AppMessage();
						cuAppMsg.setSeverity(new Integer("5"));
						cuAppMsg.setShortDesc(getResources().getString(R.string.adrs_one_rqrd)
								+ "\n");
						curErrMsgMap
								.put("customer_addresses_0_entityAddress_address1",
										cuAppMsg);
					}

					// Country passes only with a non-blank code3 and state only with a non-blank
					// code; a country or state object without its code is treated like a missing
					// one.
					if ((bulkProductRegistration.getCustomer().getAddresses()
							.get(0)).getEntityAddress().getCountry() == null
							|| (bulkProductRegistration.getCustomer()
							.getAddresses().get(0)).getEntityAddress()
							.getCountry().getCode3() == null
							|| (bulkProductRegistration.getCustomer()
							.getAddresses().get(0)).getEntityAddress()
							.getCountry().getCode3().trim().isEmpty()) {
						isValid = false;
						AppMessage cuAppMsg = new AppMessage();
						cuAppMsg.setSeverity(new Integer("5"));
						cuAppMsg.setShortDesc(getResources().getString(R.string.country_code_rqrd)
								+ "\n");
						curErrMsgMap
								.put("customer_addresses_0_entityAddress_country_code3",
										cuAppMsg);
					}

					if ((bulkProductRegistration.getCustomer().getAddresses()
							.get(0)).getEntityAddress().getState() == null
							|| (bulkProductRegistration.getCustomer()
							.getAddresses().get(0)).getEntityAddress()
							.getState().getCode() == null
							|| (bulkProductRegistration.getCustomer()
							.getAddresses().get(0)).getEntityAddress()
							.getState().getCode().trim().isEmpty()) {
						isValid = false;
						AppMessage cuAppMsg = new AppMessage();
						cuAppMsg.setSeverity(new Integer("5"));
						cuAppMsg.setShortDesc(getResources().getString(R.string.state_code_rqrd)
								+ "\n");
						curErrMsgMap
								.put("customer_addresses_0_entityAddress_state_code",
										cuAppMsg);
					}

					if ((bulkProductRegistration.getCustomer().getAddresses()
							.get(0)).getEntityAddress().getCity() == null
							|| (bulkProductRegistration.getCustomer()
							.getAddresses().get(0)).getEntityAddress()
							.getCity().trim().isEmpty()) {
						isValid = false;
						AppMessage cuAppMsg = new AppMessage();
						cuAppMsg.setSeverity(new Integer("5"));
						cuAppMsg.setShortDesc(getResources().getString(R.string.entity_address_city_rqrd)
								+ "\n");
						curErrMsgMap
								.put("customer_addresses_0_entityAddress_city",
										cuAppMsg);
					}
					if ((bulkProductRegistration.getCustomer().getAddresses()
							.get(0)).getEntityAddress().getZip() == null
							|| (bulkProductRegistration.getCustomer()
							.getAddresses().get(0)).getEntityAddress()
							.getZip().trim().isEmpty()) {
						isValid = false;
						AppMessage cuAppMsg = new AppMessage();
						cuAppMsg.setSeverity(new Integer("5"));
						cuAppMsg.setShortDesc(getResources().getString(R.string.entity_address_zip_rqrd)
								+ "\n");
						curErrMsgMap
								.put("customer_addresses_0_entityAddress_zip",
										cuAppMsg);
					}
				}else {
					// Missing address list, empty list, null first entry or null entityAddress all
					// count as no address: the six address keys are flagged but not the name keys,
					// which are checked separately below.
					isValid = false;

					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));
					cuAppMsg.setShortDesc(getResources().getString(R.string.email_rqrd)+ "\n");
					curErrMsgMap.put("customer_addresses_0_entityAddress_email",
							cuAppMsg);

					AppMessage cuAppMsg3 = new AppMessage();
					cuAppMsg3.setSeverity(new Integer("5"));
					cuAppMsg3.setShortDesc(getResources().getString(R.string.adrs_one_rqrd)+ "\n");
					curErrMsgMap.put("customer_addresses_0_entityAddress_address1",
							cuAppMsg3);

					AppMessage cuAppMsg4 = new AppMessage();
					cuAppMsg4.setSeverity(new Integer("5"));
					cuAppMsg4.setShortDesc(getResources().getString(R.string.country_code_rqrd)+ "\n");
					curErrMsgMap.put(
							"customer_addresses_0_entityAddress_country_code3",
							cuAppMsg4);

					AppMessage cuAppMsg5 = new AppMessage();
					cuAppMsg5.setSeverity(new Integer("5"));
					cuAppMsg5.setShortDesc(getResources().getString(R.string.state_code_rqrd)+ "\n");
					curErrMsgMap.put(
							"customer_addresses_0_entityAddress_state_code",
							cuAppMsg5);
					AppMessage cuAppMsg6 = new AppMessage();
					cuAppMsg6.setSeverity(new Integer("5"));
					cuAppMsg6.setShortDesc(getResources().getString(R.string.entity_address_city_rqrd)+ "\n");
					curErrMsgMap.put("customer_addresses_0_entityAddress_city",
							cuAppMsg6);
					AppMessage cuAppMsg7 = new AppMessage();
					cuAppMsg7.setSeverity(new Integer("5"));
					cuAppMsg7.setShortDesc(getResources().getString(R.string.entity_address_zip_rqrd)+ "\n");
					curErrMsgMap.put("customer_addresses_0_entityAddress_zip",
							cuAppMsg7);
				}

				// First and last name are read from the first intl entry only; blank or
				// whitespace-only names fail because of trim().
				if(bulkProductRegistration.getCustomer().getIntl()!=null && bulkProductRegistration
						.getCustomer().getIntl().size()>0 && bulkProductRegistration
						.getCustomer().getIntl().get(0)!=null){
					if(bulkProductRegistration
							.getCustomer().getIntl().get(0).getFirstName()==null ||
							bulkProductRegistration
									.getCustomer().getIntl().get(0).getFirstName().trim().isEmpty()){
						isValid=false;
						AppMessage cuAppMsg = new AppMessage();
						cuAppMsg.setSeverity(new Integer("5"));
						cuAppMsg.setShortDesc(getResources().getString(R.string.fname_rqrd)
								+ "\n");
						curErrMsgMap.put(
								"customer_intl_0_firstName",
								cuAppMsg);
					}
					if(bulkProductRegistration
							.getCustomer().getIntl().get(0).getLastName()==null ||
							bulkProductRegistration
									.getCustomer().getIntl().get(0).getLastName().trim().isEmpty()){
						isValid=false;
						AppMessage cuAppMsg = new AppMessage();
						cuAppMsg.setSeverity(new Integer("5"));
						cuAppMsg.setShortDesc(getResources().getString(R.string.lname_rqrd)
								+ "\n");
						curErrMsgMap.put(
								"customer_intl_0_lastName",
								cuAppMsg);
					}
				}
				else{
					// No usable intl entry flags both name keys.
					isValid=false;

					AppMessage cuAppMsg1 = new AppMessage();
					cuAppMsg1.setSeverity(new Integer("5"));
					cuAppMsg1.setShortDesc(getResources().getString(R.string.fname_rqrd)+ "\n");
					curErrMsgMap.put("customer_intl_0_firstName", cuAppMsg1);

					AppMessage cuAppMsg2 = new AppMessage();
					cuAppMsg2.setSeverity(new Integer("5"));
					cuAppMsg2.setShortDesc(getResources().getString(R.string.lname_rqrd)+ "\n");
					curErrMsgMap.put("customer_intl_0_lastName", cuAppMsg2);
				}
			}


		} else { //If customer is logged in

			// Logged-in users whose type code is "customer" skip the customer name and address
			// checks entirely.
			if (isChannelLoggedinUser) {
				isValid = isValidPurchaseDt(isValid);
				isValid = isValidModel(isValid, selectedProductsList);
				isValid = isHavingAtleastAAttachment(isValid, bulkProductRegistration);
			} else {
				// Other logged-in users must name the invoicing entity: both its code and its type
				// code must be non-blank.
				if (bulkProductRegistration != null && bulkProductRegistration.getInvoiceEntity() != null) {
					lookUpValue = bulkProductRegistration.getInvoiceEntity().getCode();
					spinnerValue = bulkProductRegistration.getInvoiceEntity().getTypeCode();

				}
				if ((lookUpValue == null) || (lookUpValue != null && lookUpValue.trim().isEmpty())) {
					isValid = false;
					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));

					// Only the message wording depends on isBlueStar; the error key
					// "invoiceEntity_code" is the same in both cases.
					if (isBlueStar)
						cuAppMsg.setShortDesc("Valid Channel Partner No. is required" + "\n");
					else
						cuAppMsg.setShortDesc("Valid Purchase Location #" + " is Required" + "\n");
					curErrMsgMap.put("invoiceEntity_code", cuAppMsg);
				}

				if ((spinnerValue == null) || (spinnerValue != null && spinnerValue.trim().isEmpty())) {
					isValid = false;
					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));

					if (isBlueStar)
						cuAppMsg.setShortDesc("Valid Channel Partner Type is required" + "\n");
					else
						cuAppMsg.setShortDesc("Valid Purchase Location Type" + " is Required" + "\n");

					curErrMsgMap.put("invoiceEntity_typeCode", cuAppMsg);
				}

				// Each product needs its own attachment in this branch; a null or empty product
				// list produces no message here, unlike isValidModel.
				if (selectedProductsList != null && selectedProductsList.size() > 0) {
					for (int i = 0; i < selectedProductsList.size(); i++) {
						ProductRegistration productRegistration = selectedProductsList.get(i);
						if (productRegistration == null || productRegistration.getAttachments() == null || productRegistration.getAttachments().size() <= 0) {
							isValid = false;

							AppMessage cuAppMsg1 = new AppMessage();
							cuAppMsg1.setSeverity(new Integer("5"));
							cuAppMsg1.setShortDesc("Attachment is" + " Required" + "\n");
							// Keyed by list index so the form can mark the right row, e.g. a
							// missing attachment on the third product is stored under
							// "productRegistrations_2_productSerial_serialNumber".
							curErrMsgMap.put("productRegistrations_" + i + "_productSerial_serialNumber", cuAppMsg1);
						}
					}
				}
			}
		}

		// Pushing the map here lets the redraw in checkAndProceedToRegister show every collected
		// error next to its field.
		setErrorMsgMap(curErrMsgMap);

		return isValid;
	}

	/**
	 * Reads the field bulkProductRegistration, not a parameter, and writes into curErrMsgMap, so
	 * the map must already exist; like the other helpers it returns false or the flag it was
	 * given, never turning false back into true.
	 */
	public boolean isValidPurchaseDt(boolean isValid) {
		if ((bulkProductRegistration.getPurchaseDate() == null || bulkProductRegistration
				.getPurchaseDate().trim().isEmpty())) {

			isValid = false;
			AppMessage cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity(new Integer("5"));
			cuAppMsg.setShortDesc(getResources().getString(R.string.productRegistration_purchaseDate)
					+ "\n");

			curErrMsgMap.put("purchaseDate", cuAppMsg);
		}

		return isValid;
	}

	/**
	 * Each product needs a non-blank model on its productSerial; a null or empty list fails as a
	 * whole and is reported under index 0's model key.
	 */
	public boolean isValidModel(boolean isValid,
								List<ProductRegistration> selectedProductsList) {
		if (selectedProductsList != null && selectedProductsList.size() > 0) {
			for (int i = 0; i < selectedProductsList.size(); i++) {
				ProductRegistration productRegistration = selectedProductsList.get(i);
				if (productRegistration == null || productRegistration.getProductSerial() == null
						|| productRegistration.getProductSerial().getModel() == null
						|| productRegistration.getProductSerial().getModel().trim().isEmpty()) {
					isValid = false;

					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));
					cuAppMsg.setShortDesc(getResources().getString(R.string.productSerial_model) + "\n");
					curErrMsgMap.put("productRegistrations_" + i + "_productSerial_model", cuAppMsg);
				}
			}
		} else {
			// With no products the form still has a row to attach the message to, since the key
			// names index 0.
			isValid = false;
			AppMessage cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity(new Integer("5"));
			cuAppMsg.setShortDesc("Valid Model is required" + "\n");
			curErrMsgMap.put("productRegistrations_0_productSerial_model", cuAppMsg);
		}
		return isValid;
	}


	/**
	 * Checks attachments on the bulk registration itself, not on its products; a null argument
	 * also fails.
	 */
	public boolean isHavingAtleastAAttachment(boolean isValid ,BulkProductRegistration bulkProductRegistration) {
		if (bulkProductRegistration == null
				|| bulkProductRegistration.getAttachments() == null
				|| bulkProductRegistration.getAttachments().size() <= 0) {
			isValid = false;
			AppMessage cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity(new Integer("5"));
			cuAppMsg.setShortDesc(getResources().getString(R.string.rqrd_attachments)
					+ "\n");
			curErrMsgMap.put("attachments", cuAppMsg);
		}
		return isValid;
	}

	/**
	 * Responsible for initiating the OTP activity .
	 */
	private void startOTPActivity(BulkProductRegistration productRegistration){
		// Collects the customer contact's phone and alternate phone, each passed through
		// updatedMobileNumber; with no contact the OTP screen receives an empty list.
		Bundle bundle = new Bundle();
		ArrayList<String> updPhneNumList = new ArrayList<>();
		if(productRegistration.getCustomerBEContact() != null){
			if(productRegistration.getCustomerBEContact().getPhone() != null){
				updPhneNumList.add(updatedMobileNumber(productRegistration.getCustomerBEContact().getPhone()));
			}
			if(productRegistration.getCustomerBEContact().getAlternatePhone() != null){
				updPhneNumList.add(updatedMobileNumber(productRegistration.getCustomerBEContact().getAlternatePhone()));
			}
		}
		bundle.putStringArrayList("PH_NUM_LIST",updPhneNumList);
		Intent otpIntent = new Intent(BulkRegistrationActivity.this, OTPNewActivity.class);
		otpIntent.putExtras(bundle);
		// Request code 2448 is matched in onActivityResult, which opens the feedback dialog only
		// when the result says the OTP was verified.
		startActivityForResult(otpIntent, 2448);
	}

	/**
	 * A 13-character number already starting with "+91" is returned as is; any other input gets
	 * "+91" in front, e.g. "0123456789" becomes "+910123456789". Callers must pass a non-null
	 * string.
	 */
	private String updatedMobileNumber(String phne){
		String updPhne = phne ;
		if(phne.length() == 13 && phne.startsWith("+91")){

		}else {
			if(phne.length() == 10){
				updPhne = "+91"+phne;
			}else {
				updPhne = "+91"+phne;
			}
		}
		return updPhne;
	}

	/*
	*REGISTRATION ASYNC POST
	*/
	private void doRegister(){
		// Posts the current domain JSON for registration; the callback shows the server's outcome
		// and then dismisses the feedback dialog whether the call succeeded or not.
		try {
			AsyncTaskListener registerListener = new AsyncTaskListener() {

				public void OnTaskStarted() {
				}

				public void OnTaskInProgress(int progress) {
				}

				public void OnTaskCompleted(MizeResponse mizeResponse) {
					try{
						if(mizeResponse != null
								&& mizeResponse.getMeta() != null
								&& mizeResponse.getMeta().getStatus() != null){
							// On success the dialog text joins the short descriptions of messages
							// with severity 3 or higher; if the response carries no messages a
							// default success text is used instead.
							if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
								if(mizeResponse.getMeta()!=null){
									String metaStr = "";
									List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
									// When messages exist but none reach severity 3, metaStr stays
									// empty and the dialog opens with no body text.
									if(appMsgList!=null&&appMsgList.size()>0){
										for(AppMessage cuMsg : appMsgList){
											if( cuMsg!=null && cuMsg.getSeverity()!=null && cuMsg.getSeverity().intValue()>=3){
												metaStr = metaStr+cuMsg.getShortDesc()+"\n";
											}
										}
									}else{
										metaStr = "Product(s) Registered Successfully";
									}
									// For this client the joined messages are replaced by the
									// fixed success text.
									if(Utils.getInstance().isAClient("bluestar")){
										metaStr = "Product(s) Registered Successfully";
									}
									// Pressing OK closes the activity, so a successful
									// registration always ends the screen through this dialog.
									CommonUtilities.getInstance().showDialog(BulkRegistrationActivity.this, "", "Info", metaStr, "OK", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											finish();
										}
									});

								}
							} else {
								// On failure every app message is joined regardless of severity; a
								// failed response without an app message list throws here, and the
								// catch below prints it.
								String metaStr = "";
								for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
									metaStr = metaStr+mizeResponse.getMeta()
											.getAppMessages().get(i).getShortDesc()+"\n";
								}

								CommonUtilities.getInstance().
										showDialog(BulkRegistrationActivity.this, "", "Error..!", metaStr, "OK");
							}
						}
						// Reached after either outcome so the feedback dialog that triggered the
						// post does not stay open behind the result dialog.
						if (feedbackAlertDialog != null && feedbackAlertDialog.isShowing()) {
							feedbackAlertDialog.dismiss();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}

			};
			Bundle bundle = new Bundle();
			// The payload is the encoded domObjJSonString, not the typed object, which is why
			// checkAndProceedToRegister writes the location back into the string before this
			// point.
			bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));
			System.out.println("LABEL_POST_STRING :: "+CommonUtilities.getInstance().getEncodedJson(domObjJSonString));
			new BulkRegistrationAsyncTaskPost(this, bundle, registerListener)
					.executeOnExecutor(MizeAsyncTask.THREAD_POOL,	new Void[0]);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * The parameter hides the field of the same name; it only matters on the OTP path, where it
	 * supplies the phone numbers.
	 */
	private void proceedToRegistration(BulkProductRegistration bulkProductRegistration) {
		//checks customer and customer contact
		if (checkHasSignAndAttch()) {
			// With OTP enabled, registration waits for server validation, the OTP screen and the
			// feedback dialog; without it, the post goes out at once.
			if (isOTPRequired()) {
				//proceed to validate and OTP verification
				validateNRegister(bulkProductRegistration);

			} else {
				doRegister();
			}
		}else{
			// A failed customer check redraws the form from the stored meta so the error map set
			// by checkHasSignAndAttch shows on the fields.
			reloadActivity();
		}
	}

	/**
	 * Reloads the UI with the current domain object.
	 */
	private void reloadActivity() {
		// refresh UI
		updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().
				getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
	}


	/**
	 * OTP is needed only when the FEATURE_DISABLE_OTP feature is absent and the client property
	 * enableOTPForSOSchedule equals "Yes" in any case; a missing property means no OTP.
	 */
	private boolean isOTPRequired() {
		boolean isOTPRequired = false;
		AccessControlManager accessControlManager = AccessControlManager.getInstance();
		// The feature check comes first, so the app properties are not read at all when OTP is
		// disabled by access control.
		if(!accessControlManager.isFeatureIncluded(this, "FEATURE_DISABLE_OTP")){
			JSONObject appPropJSObj = CommonUtilities.getInstance().getAppProperties(this);
			AppProperties appProps = new Gson().fromJson(appPropJSObj.toString(), AppProperties.class);
			// The properties arrive as a JSONObject and are converted to AppProperties through its
			// string form.
			if(appProps!=null && appProps.clientProperties!=null
			&& appProps.clientProperties.getEnableOTPForSOSchedule()!=null
					&& appProps.clientProperties.getEnableOTPForSOSchedule().equalsIgnoreCase("Yes")){
				isOTPRequired = true;
			}
		}
		return isOTPRequired;
	}

	/**
	 * Only views tagged with an MZMetaField are handled; the registration button and the import
	 * buttons are both told apart by data read from that view.
	 */
	@Override
	public void performButtonClick(View v)
	{
		if (v.getTag() != null && v.getTag() instanceof MZMetaField) {
			MZMetaField field = (MZMetaField) v.getTag();
			// Matched by the first localized label name, so renaming that label in the meta stops
			// the button from reaching doRegister.
			if (field.getLabel().getIntl().get(0).getName().equalsIgnoreCase("Proceed to Registration")) {
				String errorMsg = "";
				// Re-parsed so the rating and signature checks see what the form has written into
				// domObjJSonString.
				bulkProductRegistration = new Gson().fromJson(domObjJSonString, BulkProductRegistration.class);
				//validate rating and signature
				if(bulkProductRegistration!=null &&bulkProductRegistration.getExtension() != null
						&& bulkProductRegistration.getExtension().getExtn01Long() != null
						&& bulkProductRegistration.getExtension().getExtn01Long() >= 1){

					//rating is valid
				}
				else{
					// A rating passes only when extension.extn01Long is 1 or more; messages are
					// added to whatever curErrMsgMap already holds, and this method never calls
					// setErrorMsgMap, so they appear only in the dialog below.
					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));
					cuAppMsg.setShortDesc("Rating is required");
					errorMsg = errorMsg + cuAppMsg.getShortDesc()+"\n";
					curErrMsgMap.put("extension_extn01Long",
							cuAppMsg);
				}
				// The signature counts as present when any attachment has type
				// "CustomerSignature", ignoring case; the loop stops at the first match.
				boolean isFound = false;

				//validate customer signature
				if(bulkProductRegistration!=null && bulkProductRegistration.getAttachments()!=null &&bulkProductRegistration.getAttachments().size()>0){
					// Null attachments in the list are skipped rather than treated as errors.
					for (EntityAttachment attch : bulkProductRegistration.getAttachments()) {
						if (attch != null && "CustomerSignature".equalsIgnoreCase(attch.getType())) {
							isFound = true;
							break;
						}
					}
				}
				if (!isFound) {
					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));
					cuAppMsg.setShortDesc(
							"Signature is required");
					errorMsg = errorMsg + cuAppMsg.getShortDesc()+"\n";
					curErrMsgMap.put("attachments_CustomerSignature",
							cuAppMsg);

				}
				// Both messages are joined into one dialog; only when neither check failed does
				// the registration post go out.
				if(!errorMsg.isEmpty()){
					CommonUtilities.getInstance().showDialog(this, "", "Error..!", errorMsg, "ok");
				}else {
					//do registration here
					doRegister();
				}

			} else if (v.getTag(com.selvimex.androidutils.R.id.mzbtn) != null
					&& v.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {
				// This branch is reached only for views whose tag is an MZMetaField but whose
				// label is not the registration button, and whose mzbtn tag is a string.
				String whatToConfigure = (String) v.getTag(com.selvimex.androidutils.R.id.mzbtn);
				Log.e("BUTTON_CLICK", "actionModalKey - "+whatToConfigure);
				if (whatToConfigure.equalsIgnoreCase("EXCEL")) {
					// EXCEL and CSV open the same chooser under different request codes;
					// onActivityResult handles both codes the same way, and the real type check
					// happens on the file extension during import.
					startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31018);
				} else if (whatToConfigure.equalsIgnoreCase("CSV")) {
					startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31019);
				}

			}
		}

	}


	/**
	 * Responsible to Validate the registration object.
	 */
	private void validateNRegister(BulkProductRegistration bulkProductRegistration) {
		// Server validation before OTP: responses with blocking messages redraw the form after the
		// error dialog, and only a clean success opens the OTP screen.
		AsyncTaskListener listener = new AsyncTaskListener() {

			public void OnTaskStarted() {}
			public void OnTaskInProgress(int progress) {}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if(mizeResponse != null
						&& mizeResponse.getMeta() != null){
					// The error map is rebuilt from the server's messages even on success, so
					// non-blocking messages still mark fields.
					if("SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())){
						if(mizeResponse.getMeta().getAppMessages()!=null
							&& mizeResponse.getMeta().getAppMessages().size()>0){
							List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
							String msg = "";
							boolean hasSev4Err = false;
							setErrorMsgMap(createErrorMsgMap(appMsgList));
							for(AppMessage cuMsg : appMsgList){
								// Only messages of type "Validation" with severity 3 or higher
								// block; other messages let the flow continue to OTP.
								if( cuMsg!=null && "Validation".equalsIgnoreCase(cuMsg.getMsgType()) && cuMsg.getSeverity()!=null && cuMsg.getSeverity().intValue()>=3){
									hasSev4Err = true;
									msg = msg+cuMsg.getShortDesc()+"\n";
								}
							}
							// Pressing Ok reloads the form so the fields show the server's error
							// map.
							if(hasSev4Err){
								CommonUtilities.getInstance().showDialog(BulkRegistrationActivity.this, "", "Error..!", msg, "Ok", new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										reloadActivity();
									}
								});
							}else {
								//getting to OTP Activity
								startOTPActivity(bulkProductRegistration);
							}
						}else{
							//getting to OTP Activity
							startOTPActivity(bulkProductRegistration);
						}
					}else{
						// A non-success response with messages shows only its blocking validation
						// texts; if none qualify the dialog body is empty but the reload still
						// follows.
						if(mizeResponse.getMeta()!=null
								&& mizeResponse.getMeta().getAppMessages()!=null
								&& mizeResponse.getMeta().getAppMessages().size()>0){

							List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
							setErrorMsgMap(createErrorMsgMap(appMsgList));
							String msg = "";
							for(AppMessage cuMsg : appMsgList){
								if( cuMsg!=null && cuMsg.getMsgType()!=null
										&& cuMsg.getMsgType().equalsIgnoreCase("Validation")
										&& cuMsg.getSeverity()!=null && cuMsg.getSeverity().intValue()>=3){
									msg = msg+cuMsg.getShortDesc()+"\n";
								}
							}
							CommonUtilities.getInstance().showDialog(BulkRegistrationActivity.this, "", "Error..!", msg, "Ok", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									reloadActivity();
								}
							});
						}else{
							// A non-success response without messages is reported the same way as
							// a null response.
							CommonUtilities.getInstance().showDialog(BulkRegistrationActivity.this, null, "Error..!", "cannot connect to server","OK");
						}
					}
				}else {
					CommonUtilities.getInstance().showDialog(BulkRegistrationActivity.this, null, "Error..!", "cannot connect to server","OK");
				}
			}
		};
		Bundle bundle;

		bundle = new Bundle();

		// Sends the same encoded payload as doRegister, so the server validates exactly what would
		// be registered.
		bundle.putString("service_url", "/product/registrations/validate");
		bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));
		System.out.println("LABEL_POST_STRING :: "+CommonUtilities.getInstance().getEncodedJson(domObjJSonString));

		new BulkRegistrationAsyncTaskPost(this, bundle, listener)
				.executeOnExecutor(MizeAsyncTask.THREAD_POOL,	new Void[0]);

	}

	/**
	 * Responsible to process the activity result .
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 2448 (OTP) and 31018/31019 (import choosers) are handled here; all other codes go
		// to the base activity.
		switch(requestCode) {
			case 2448: {
				if (resultCode == RESULT_OK) {
					// The OTP screen reports through the IS_OTP_VERIFIED extra; a result of
					// RESULT_OK without that flag is treated as not verified.
					boolean isVerified = data.getBooleanExtra("IS_OTP_VERIFIED",false);
					String mobileNumber = data.getStringExtra("MOBILE_NUMBER");
					// A verified OTP does not register yet: it opens the feedback dialog, whose
					// button leads through performButtonClick to doRegister.
					if (isVerified) {
						try {
							showUserFeedbackScreen();
						} catch (UIException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(this, "Registration failed. \nOTP not verified",
								Toast.LENGTH_SHORT).show();
					}
				}
				else  {
					Toast.makeText(this, "Registration failed. \nUser cancelled",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Both chooser codes run the same import; a cancelled chooser does nothing.
			case 31018:{
				if (resultCode == RESULT_OK) {
					importProductsFromExcelCSV(data);
				}
				break;
			}
			case 31019:{
				if (resultCode == RESULT_OK) {
					importProductsFromExcelCSV(data);
				}
				break;
			}
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	/**
	 * Builds a full-screen dialog from the fieldList in the asset customer_feedback_meta.json,
	 * turning each entry into a rating, signature or button widget bound to an MZDomainUtils for
	 * the current domain JSON.
	 */
	private void showUserFeedbackScreen() throws UIException {
		// The dialog is kept in a field so the doRegister callback can dismiss it after the server
		// responds.
		feedbackAlertDialog = new Dialog(this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.details_dailog, null);
		TextView dialogCloseIcon = (TextView) dialogView.findViewById(R.id.dialogCloseIcon);
		dialogCloseIcon.setTypeface(typeFace);
		dialogCloseIcon.setVisibility(View.VISIBLE);
		TextView txtHeading = (TextView) dialogView.findViewById(R.id.txtHeading);
		txtHeading.setText("Thank You");
		feedbackAlertDialog.setContentView(dialogView);
		LinearLayout feedbackContainer = (LinearLayout) feedbackAlertDialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);


		// The field list comes from a bundled asset, not the server, so changing the feedback form
		// means changing that asset.
		String userFeedBackMetaStr = CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(this, "customer_feedback_meta.json");
		// domUtils is replaced with one built from the current domObjJSonString, so the widgets
		// start from the latest form state.
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		try {
			JSONObject jsonObject = new JSONObject(userFeedBackMetaStr);
			JSONArray fieldListArr = jsonObject.getJSONArray("fieldList");
			ArrayList<MZMetaField> feedbackFieldList = new Gson().fromJson(fieldListArr.toString(), new TypeToken<List<MZMetaField>>() {}.getType());
			for (MZMetaField mField : feedbackFieldList) {
				View curView = null;
				// Matched in lower case; types other than rating, signature and button leave
				// curView null and are skipped.
				switch (mField.getType().toLowerCase()) {
					case "rating":
						MZRatingView mzRatingView = new MZRatingView(this, mField, domUtils);
						curView = mzRatingView.getView(27);
						curView.setTag(mField);
						break;
					case "signature":
						MZMetaSignatureView mzMetaSignatureView = new MZMetaSignatureView(this, mField, domUtils);
						curView = mzMetaSignatureView.getView(13);
						curView.setTag(mField);
						break;
					case "button":
						MZButton mzButton = new MZButton(this, mField, domUtils);
						curView = mzButton.getView(26,buttonClickListener);
						curView.setTag(mField);
						break;
				}
				// Widgets are added in fieldList order.
				if (curView != null) {
					feedbackContainer.addView(curView);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returning true consumes the back key after dismissing, so back closes only the dialog
		// and not the activity underneath.
		feedbackAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					feedbackAlertDialog.dismiss();
					handled = true;
				}
				return handled;
			}
		});

		dialogCloseIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedbackAlertDialog.dismiss();
			}
		});

		// With cancelling and outside touches turned off, the close icon and the back key listener
		// are the only ways to close the dialog besides the registration callback.
		feedbackAlertDialog.setCancelable(false);
		feedbackAlertDialog.setCanceledOnTouchOutside(false);
		feedbackAlertDialog.show();
	}

	/**
	 * Back first returns the pager to its first page and leaves the activity only from page 0;
	 * with no pager the press is ignored.
	 */
	@Override
	public void onBackPressed() {
		if(content_frag_pager !=null) {
			int currentItem = content_frag_pager.getCurrentItem();
			if(currentItem==0) {
				super.onBackPressed();
			} else {
				content_frag_pager.setCurrentItem(0);
			}
		}
	}

	/**
	 * Upload chain: fetch the chosen file, upload it through bitmapManager, then post an import
	 * job that names the uploaded file, and redraw the form with the registration the server
	 * returns.
	 */
	private void importProductsFromExcelCSV(Intent data) {
		if (data.getData() != null) {
			try {
				String temp_extension = FileUtils.getFileExtension(this, data.getData());
				// Only csv, xls and xlsx extensions, in any case, go on; anything else gets an
				// error dialog and nothing is uploaded.
				if (temp_extension != null
						&& (temp_extension.equalsIgnoreCase("CSV") || temp_extension.equalsIgnoreCase("xls") || temp_extension.equalsIgnoreCase("xlsx"))
						) {
					AttachmentListener attachmentListener = new AttachmentListener() {
						@Override
						public void onAttachmentFetchingStarted() {
						}

						@Override
						public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

							// Runs after the file upload; a response that is null, lacks meta or
							// is not SUCCESS is dropped without any message.
							BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
								@Override
								public void onBitmapUploadTaskStarted() {

								}

								@Override
								public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
									if (mizeResponse != null
											&& mizeResponse.getMeta() != null
											&& mizeResponse.getMeta().getStatus()
											.equalsIgnoreCase("SUCCESS")) {

										try {

											// The first upload item is read as an MZUploadFile;
											// its generated file name is what the import job
											// receives.
											String jsonString = new Gson()
													.toJson(mizeResponse.getItems());

											JSONArray itemsArray = new JSONArray(jsonString);
											JSONObject attachmentObj = itemsArray.getJSONObject(0);
											jsonString = attachmentObj.toString();
											MZUploadFile uploadFile = new Gson().fromJson(jsonString,
													MZUploadFile.class);
											// Re-parsed from the current JSON so the job code and
											// file name are added on top of whatever the user has
											// entered so far.
											bulkProductRegistration = new Gson().fromJson(domObjJSonString, BulkProductRegistration.class);
											bulkProductRegistration.setJobCode("bulkProductSerialImportJob");
											bulkProductRegistration.setImportFileName(uploadFile.getGeneratedFileName());
											// Shown non-cancelable before the import post and
											// dismissed first thing when the result arrives,
											// whatever that result is.
											final ProgressDialog progressBar = new ProgressDialog(BulkRegistrationActivity.this);
											progressBar.setMessage("Please wait...");
											progressBar.setCancelable(false);
											progressBar.setCanceledOnTouchOutside(false);
											progressBar.show();
											// Written back before posting so the import request
											// carries the job code and file name.
											domObjJSonString = new Gson().toJson(bulkProductRegistration);
											// Posts through SyncHandler and receives the reply in
											// a ResultReceiver instead of an AsyncTaskListener;
											// the final argument is passed as written.
											SyncHandler.getInstance().processPostRequest(BulkRegistrationActivity.this,
													"/product/registration/importProducts", "POST",
													domObjJSonString, new ResultReceiver(new Handler()) {
														@Override
														protected void onReceiveResult(int resultCode,
																					   Bundle resultData) {
															super.onReceiveResult(resultCode, resultData);
															progressBar.dismiss();
															if (resultData != null
																	&& resultData.containsKey("intent_service_result")) {
																// The response arrives as a JSON string under
																// "intent_service_result"; a missing key or a null
																// string ends the handler silently.
																String mizeResponseString = resultData.getString("intent_service_result");
																if (mizeResponseString != null) {
																	MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
																	if (mizeResponse != null) {
																		try {
																			//Check response header meta
																			if (mizeResponse.getMeta() != null) {
																				Gson gson = new Gson();
																				if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
																					if (mizeResponse.getItems() != null) {
																						String jsonString = gson
																								.toJson(mizeResponse.getItems().get(0));
																						// The server's registration replaces the local JSON
																						// entirely, so the imported products appear after
																						// the redraw below.
																						domObjJSonString = jsonString;

																						// refresh UI
																						updateAndReloadUI(domObjJSonString, new Gson()
																								.fromJson(new OfflineDataHelper().getEntityFromDB(
																										BulkRegistrationActivity.this, Utils.getInstance()
																												.getMetaStorageName(BulkRegistrationActivity.this,
																														SB_NAME)
																												+ "_META_JSON"),
																										MZMetaSummary.class), 0);
																					}
																				} else {
																					// On failure, every app message is both mapped onto
																					// fields and joined into the dialog text.
																					String metaStr = "";
																					setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
																					for (int i = 0; i < mizeResponse.getMeta()
																							.getAppMessages().size(); i++) {
																						metaStr = metaStr
																								+ mizeResponse.getMeta().getAppMessages()
																								.get(i).getShortDesc() + "\n";
																					}
																					CommonUtilities
																							.getInstance()
																							.showDialog(
																									BulkRegistrationActivity.this,
																									"",
																									"Failed to Save",
																									metaStr,
																									"OK");
																				}
																			}
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	}
																}
															}
														}
													}, false);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							};
							// Uses the path, name and extension that the attachment fetch
							// resolved.
							bitmapManager.uploadImportFile(BulkRegistrationActivity.this, attachmentDetails.getFile_path(),
									attachmentDetails.getFileName(),
									attachmentDetails.getFileExtension(), bitmapUploadListener);
						}
					};
					// Starts the chain; everything above runs later from callbacks.
					AttachmentManager.getInstance().fetchAttachment(BulkRegistrationActivity.this, data, attachmentListener);

				} else {
					// Covers both unknown and missing extensions.
					CommonUtilities.getInstance().showDialog(this, "", "Error..!", "Please Upload Only CSV/EXCEL files", "OK");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Checks the customer code and the customer contact's email rather than signatures or
	 * attachments; it starts a fresh error map and records each missing item in it.
	 */
	private boolean checkHasSignAndAttch() {
		curErrMsgMap = new HashMap<String, AppMessage>();
		boolean isValid ;
		boolean hasCustomer;
		String errorMsg = "";
		// Empty strings fail, but whitespace-only codes pass because this check does not trim.
		if( (bulkProductRegistration != null
				&& bulkProductRegistration.getCustomer() != null
				&& bulkProductRegistration.getCustomer().getCode()!=null)
				&& !bulkProductRegistration.getCustomer().getCode().isEmpty()
		) {
			hasCustomer = true;
		}else{
			hasCustomer = false;
			AppMessage cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity(new Integer("5"));
			cuAppMsg.setShortDesc("Valid Customer No. Required");
			errorMsg = errorMsg+cuAppMsg.getShortDesc()+"\n";
			curErrMsgMap.put("customer_code",
					cuAppMsg);
		}


		boolean hasCustContact;
		// A contact counts only when it has a non-empty email.
		if( (bulkProductRegistration != null
				&& bulkProductRegistration.getCustomerBEContact() != null && bulkProductRegistration.getCustomerBEContact().getEmail() != null
				&& !bulkProductRegistration.getCustomerBEContact().getEmail().isEmpty())
		) {
			hasCustContact = true;
		}else{
			hasCustContact = false;
			AppMessage cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity(new Integer("5"));
			cuAppMsg.setShortDesc("Valid Customer Contact is required");
			errorMsg = errorMsg+cuAppMsg.getShortDesc()+"\n";
			curErrMsgMap.put("customerBEContact",
					cuAppMsg);
		}

		// Only when isBlueStar is set do these checks block registration and show a dialog.
		if(isBlueStar) {
			isValid = hasCustContact && hasCustomer;
			if(!errorMsg.isEmpty()){
				CommonUtilities.getInstance().showDialog(this, "", "Error..!", errorMsg, "OK");
			}
		}else {
			// For other clients the method always returns true, even though missing items are
			// still recorded in the error map below.
			isValid = true;
		}
		// Pushed in every case so any recorded keys mark the form on the next redraw.
		setErrorMsgMap(curErrMsgMap);
		return isValid;
	}

	/**
	 * Entry point for both the menu item and the "register" view: refresh the client flag,
	 * re-parse the form JSON, validate locally, then continue to proceedToRegistration or show the
	 * errors.
	 */
	public void checkAndProceedToRegister() {
		 isBlueStar = Utils.getInstance().isAClient("bluestar");



		// Re-parsed here so validation sees the form's latest edits rather than the copy made in
		// onCreate.
		bulkProductRegistration = new Gson().fromJson(domObjJSonString, BulkProductRegistration.class);
		if (isValidDate(bulkProductRegistration)) {
			// Validation passed, so the field markings are cleared before the next steps add their
			// own.
			setErrorMsgMap(new HashMap<String, AppMessage>());

			Utils utils = Utils.getInstance();
			// For this client the current GPS position is stored before posting.
			if(utils.isAClient("KEA")) {
				// A fresh extension is used when the registration has none, so the coordinates
				// always have a place to go.
				EntityExtension entityExtension = new EntityExtension();
				if (bulkProductRegistration != null)
					if (bulkProductRegistration.getExtension() != null) {
						entityExtension = bulkProductRegistration.getExtension();
					}

				GPSHandler gpsHandler = GPSHandler.getInstance();
				try {
					Location location = gpsHandler.getCurrentLocation();
					if (location != null) {
						// Coordinates are stored as text through string concatenation, e.g. a
						// longitude of 77.5 becomes "77.5"; longitude goes to extn06Code and
						// latitude to extn07Code.
						entityExtension.setExtn06Code("" + location.getLongitude());
						entityExtension.setExtn07Code("" + location.getLatitude());
						bulkProductRegistration.setExtension(entityExtension);
					}
					// The updated object goes back into MZDataController and domObjJSonString,
					// because the validate and register posts send that string; this runs even
					// when no location was available.
					MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(bulkProductRegistration));// To update data in MZDataController class.Here location coordinates.
					domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs after the location step, and also when that step threw, since the exception is
			// only printed.
			proceedToRegistration(bulkProductRegistration);
		} else {
			// The redraw after the dialog lets the error map from isValidDate appear on the
			// fields.
			CommonUtilities.getInstance().showDialog(this, null, "Error..!","Validation errors exist. Registration is not allowed.\n Please review and make changes.", "OK" );
			updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().
					getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
		}

	}

	/**
	 * Sends the transfer straight away, without the confirmation dialog built below.
	 */
	@Override
	public void showConditionalDialog(String domainObjectJSON) {
		transferProductReistration(domainObjectJSON);
	}
	/**
	 * Picks a confirmation text by action code; only action 6 does anything on Yes (a transfer),
	 * other codes just close, and a negative code shows no dialog.
	 */
	private void registrationChangeStatusConfirmation(final String registrationObj, final int action) {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		String strYes = getResources().getString(R.string.REGISTRATION_YES);
		String strCancel = getResources().getString(R.string.REGISTRATION_CANCEL);
		alertDialog.setCancelable(false);
		// Codes with no case here still get the Yes and Cancel buttons, but without a message.
		if (action >= 0) {
			switch (action) {

				case 0:
					alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));
					break;
				case 3:
					alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_STOLEN));
					break;
				case 4:
					alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_REPLACE));
					break;
				case 6:
					alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_TRANSFER));
					break;
				case 7:
					alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_REOPEN));
					break;
			}
			// The dialog is dismissed before the transfer starts, so it does not stay open while
			// the request is in flight.
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();

							switch (action) {
								//transfer
								case 6:
									transferProductReistration(registrationObj);
									break;
								default:
									break;
							}
						}
					}
			);

			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					}
			);
			alertDialog.show();

		}
	}

	/**
	 * Transfers only the first product registration of the given JSON: it is reset into a new
	 * Draft Transfer record and sent to the policy service, and a success response restarts this
	 * activity with the returned registration put in its place.
	 */
	public void transferProductReistration(final String inDomObjJSonString) {

		try{
			BulkProductRegistration bulkProductTransfer = new Gson().fromJson(inDomObjJSonString,BulkProductRegistration.class);
			if(bulkProductTransfer!=null && bulkProductTransfer.getProductRegistrations()!=null &&
					bulkProductTransfer.getProductRegistrations().size()>0) {
				// Other products in the list are ignored; an empty or missing list does nothing.
				ProductRegistration transferRegistred = bulkProductTransfer.getProductRegistrations().get(0);
				if (transferRegistred != null) {

					// Clearing id and code, and below the attachments and comments, makes the
					// server treat this as a new record instead of an update.
					transferRegistred.setId(null);
					transferRegistred.setStatusCode("Draft");
					transferRegistred.setRegistrationType("Transfer");
					transferRegistred.setRegistrationDate(DateFormatManager.getDateFormatForLocale(this).format(new Date()));
					// Registration date is today in the locale format; purchase date is reset to
					// today too, except for this client, where the original purchase date is kept.
					if (!Utils.getInstance().isAClient("KEA")) {
						transferRegistred.setPurchaseDate(DateFormatManager.getDateFormatForLocale(this).format(new Date()));
					}
					// Created and updated dates use the same locale format and the same moment.
					final SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(this);
					String date = sdf.format(System.currentTimeMillis());
					transferRegistred.setCreatedDate(date);
					transferRegistred.setUpdatedDate(date);
					// Attachments from the original registration are not carried into the
					// transfer.
					transferRegistred.setAttachments(null);
					transferRegistred.setComments(null);
					transferRegistred.setCode(null);
					transferRegistred.setId(null);


					AsyncTaskListener listener = new AsyncTaskListener() {
						public void OnTaskStarted() {

						}

						public void OnTaskInProgress(int progress) {

						}

						// Parses the policy response; any exception inside is only printed.
						public void OnTaskCompleted(MizeResponse mizeResponse) {
							Log.e("DONE", String.valueOf(mizeResponse));
							if (mizeResponse != null) {
								try {
									//Check response header meta
									if (mizeResponse.getMeta() != null) {
										Gson gson = new Gson();
										// The error map is set from the response before success is
										// checked, so messages appear in either outcome.
										setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
										if (mizeResponse.getMeta().getStatus()
												.equalsIgnoreCase("SUCCESS")) {
											if (mizeResponse.getItems() != null) {
												String jsonString = gson
														.toJson(mizeResponse.getItems().get(0));
												// Item 0 is read as a single ProductRegistration;
												// for this client its entitlements are emptied
												// before use.
												ProductRegistration tempRespProdRegistration = new Gson().fromJson(jsonString, ProductRegistration.class);
												if(Utils.getInstance().isAClient("KEA")) {
													tempRespProdRegistration.setEntitlements(new LinkedList<>());
												}
												// Parsed again from the original input so only index
												// 0 changes and the rest of the bulk registration
												// stays as it was.
												BulkProductRegistration tempBulkRegistration = new Gson().fromJson(inDomObjJSonString, BulkProductRegistration.class);
												tempBulkRegistration.getProductRegistrations().set(0, tempRespProdRegistration);
												String updatedBulkReg = new Gson().toJson(tempBulkRegistration);
												MZDataController.getInstance().setDomObjJSonString(updatedBulkReg);
												domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
												// Loads the stored BULK_REGISTRATION meta so
												// RegistrationNavigationHelper can adjust it to the
												// new entity before its section groups are saved in
												// MZDataController.
												String tempMeta = new OfflineDataHelper().getEntityFromDB(BulkRegistrationActivity.this,
														Utils.getInstance().getMetaStorageName(BulkRegistrationActivity.this, "BULK_REGISTRATION") + "_META_JSON");
												MZMetaSummary tempMzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
												RegistrationNavigationHelper registrationNavigationHelper = new RegistrationNavigationHelper();
												// The meta summary is changed in place, and its
												// section groups are then serialized into
												// MZDataController for the next screen.
												registrationNavigationHelper.updateMetaForGivenEntity(updatedBulkReg, tempMzMetaSummary);
												MZDataController.getInstance().setDomObjJSonString(updatedBulkReg);
												MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(tempMzMetaSummary.getSectionGroups()));
												String msg = getResources().getString(R.string.REGISTRATION_TRANSFER_MESSAGE);
												Toast.makeText(BulkRegistrationActivity.this, msg, Toast.LENGTH_SHORT).show();

												// Reloading is done by starting a fresh instance
												// with the original extras plus the new domain
												// object, template, status and error map, then
												// finishing this one.
												Intent refreshIntent = new Intent(BulkRegistrationActivity.this, BulkRegistrationActivity.class);
												refreshIntent.putExtras(getIntent().getExtras());
												refreshIntent.putExtra("DOMAIN_OBJECT",updatedBulkReg);
												refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(BulkRegistrationActivity.this,"bulk_reg_template.json"));
												refreshIntent.putExtra("IS_NEW", false);
												// Set before the restart; the value is used as
												// written.
												MODE = 4;
												refreshIntent.putExtra("STATUS_CODE", tempBulkRegistration.getProductRegistrations().get(0).getStatusCode());
												// The error map is passed on as JSON so the new
												// instance can show the server's messages on its
												// fields.
												refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
												startActivity(refreshIntent);
												BulkRegistrationActivity.this.finish();
											}
										} else {
											// On failure all messages are joined into the dialog,
											// and if the server returned a registration it is
											// drawn instead of the local one.
											String metaStr = "";
											setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
											for (int i = 0; i < mizeResponse.getMeta()
													.getAppMessages().size(); i++) {
												metaStr = metaStr
														+ mizeResponse.getMeta().getAppMessages()
														.get(i).getShortDesc() + "\n";
											}
											CommonUtilities
													.getInstance()
													.showDialog(
															BulkRegistrationActivity.this,
															"",
															"Failed to Transfer",
															metaStr,
															"OK");
											// Only a non-null first item is drawn; otherwise the
											// form keeps its current content.
											if (mizeResponse != null &&
													mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0
													&& mizeResponse.getItems().get(0) != null) {
												String failureRegistrationJson = new Gson().toJson(mizeResponse.getItems().get(0));
												if (failureRegistrationJson != null) {
													BulkProductRegistration bulkProductRegistration = new Gson().fromJson(failureRegistrationJson, BulkProductRegistration.class);
													if (bulkProductRegistration != null) {
														// refresh UI
														updateAndReloadUI(failureRegistrationJson, new Gson().fromJson(new OfflineDataHelper().
																getEntityFromDB(BulkRegistrationActivity.this, Utils.getInstance().getMetaStorageName(BulkRegistrationActivity.this, "BULK_REGISTRATION") + "_META_JSON"), MZMetaSummary.class), 0);
													}
												}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}


					};

					// The request body holds just the single reset registration, not the bulk
					// wrapper.
					retrieveRegistrationPolicyInfo(new Gson().toJson(transferRegistred), listener);

			}

		}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Posts a registration to the policy-retrieve service and reports through the caller's
	 * listener; the anonymous and logged-in paths differ only in URL.
	 */
	public void retrieveRegistrationPolicyInfo(String inDomObjJSonString , AsyncTaskListener listener){
		// Without internet nothing is sent and the listener is never called, so the caller gets no
		// callback in that case.
		if(ConnectionManager.getInstance().isInternetAvailable(this)){
			Bundle bundle = new Bundle();

			String policyRetriveURL;
			// Anonymous users go through the portal-prefixed endpoint.
			if(!CommonUtilities.getInstance().isLogeedin(this)) {
				policyRetriveURL = "/portal/product/registration/policy/retrieve";
				bundle.putString("URL",policyRetriveURL);
			} else {
				policyRetriveURL = "/product/registration/policy/retrieve";
				bundle.putString("URL",policyRetriveURL);
			}
			bundle.putString("postString", inDomObjJSonString);


			Log.d("CC#"+String.valueOf(BulkRegistrationActivity.class), "req : "+ inDomObjJSonString);
			// Runs on the standard AsyncTask pool, unlike the other requests here, which use
			// AsyncTaskManager or MizeAsyncTask pools.
			new GenericPostDataAsyncTaskPost(this, bundle, listener)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}


}
