/*
 * Runs the screen for creating or editing a business entity, referred to on screen as a customer.
 * onCreate reads mode flags and an optional JSON entity from the intent extras, or builds a blank
 * entity seeded with the signed-in user's locale. It then shows either a pager of summary, address
 * and contact fragments or a single summary fragment, depending on feature flags. isDataValid
 * checks required fields and fills localErrorList; saveCustomerDetails posts the entity on a
 * background task and, on success, keeps the returned entity. Closing, back from the tagged
 * summary fragment, or the success dialog on the bluestar tenant return that saved entity and
 * responseBEContact as JSON in the activity result.
 */
package com.selvimex.components.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.Locale;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import models.UserSessionInfo;

public class CustomerNewActivity extends Activity {
	
	/**
	 * Set in onCreate and returned by getInstance, so it holds the most recently created instance
	 * and is null before any onCreate has run.
	 */
	public static CustomerNewActivity activity;
	public  Typeface typeFace;
	/**
	 * The mode and title fields below keep these defaults unless the matching intent extra is
	 * present.
	 */
	public String  ACTION_BAR_NAME = null;
	public boolean IS_IN_NEW_MODE = false; 
	public  boolean IS_IN_EDIT_MODE = false;
	public boolean IS_BUSINESS_ENTITY = false;
	public BusinessEntity businessEntity;
	public boolean IS_USER_SESION_INFO_REQRD = true;
	public UserSessionInfo userInfo;
	/**
	 * Stays null until a save succeeds; it is what the close, back and success paths serialize,
	 * and Gson turns a null value into the JSON text "null".
	 */
	public BusinessEntity businessEntityObj = null; 
	public boolean isSaveSuccess = false;
	/**
	 * Holds the app messages of the most recent save response, whether it succeeded or failed;
	 * stays null until a response with a status arrives.
	 */
	List<AppMessage> serverSideAppMessagesList = null;
	boolean isViewPagerRequied = false;
	boolean isContactInBEEdit = false;
	/**
	 * True only when the branding tenant code equals "bluestar", ignoring case; it switches the
	 * address page, contact checks, the save URL and the success-dialog behaviour.
	 */
	boolean isBlueStar = false;
	public BusinessEntityContact responseBEContact = null;
	Button btnClose;
	TextView txtTitle;
	TextView addIcon;
	
	ViewPager customer_view_pager;
	
	
	public static CustomerNewActivity getInstance(){
		return activity;
	}
	
	/**
	 * Replaced with a new map on every isDataValid call; keys are field keys, so a second error
	 * for the same key overwrites the first.
	 */
	public HashMap<String, AppMessage>localErrorList =   new HashMap<String, AppMessage>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppTheme();
		setContentView(R.layout.activity_new_customer);
		activity = this;
		// getInstance() already returns this here because activity is assigned on the line before.
		userInfo = CommonUtilities.getInstance().getUserSessionInfo(getInstance());
		isViewPagerRequied = AccessControlManager.getInstance().isFeatureIncluded(this, "CUSTOMER_NEW_UI");
		isContactInBEEdit = AccessControlManager.getInstance().isFeatureIncluded(this, "CONTACT_IN_BEEDIT");
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
		   && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")){
			isBlueStar = true;
		}
		try {
			Bundle extras = getIntent().getExtras();
			String typeCode=null;
			if(extras !=null)
			{
				// New mode and type code are read only when both keys are present; otherwise
				// typeCode stays null and a blank entity gets a null type code.
				if(extras.containsKey("IS_IN_NEW_MODE") && extras.containsKey("TYPE_CODE") ){
					IS_IN_NEW_MODE = extras.getBoolean("IS_IN_NEW_MODE"); 
					typeCode = extras.getString("TYPE_CODE");
				}	
				
				if(extras.containsKey("IS_IN_EDIT_MODE") ){
					IS_IN_EDIT_MODE = extras.getBoolean("IS_IN_EDIT_MODE"); 
				}
				
				if(extras.containsKey("IS_BUSINESS_ENTITY") ){
					IS_BUSINESS_ENTITY= extras.getBoolean("IS_BUSINESS_ENTITY"); 
				}
				
				if(extras.containsKey("IS_USER_SESION_INFO_REQRD") ){
					IS_USER_SESION_INFO_REQRD= extras.getBoolean("IS_USER_SESION_INFO_REQRD", true); 
				}
				
				
				if(extras.containsKey("ACTION_BAR_NAME") ){
					ACTION_BAR_NAME= extras.getString("ACTION_BAR_NAME", null); 
				}
				
				
				// When the extra holds JSON, the parsed entity is used as it is; the blank-entity
				// defaults below apply only when no JSON is passed. If the intent has no extras at
				// all, businessEntity stays null.
				if(extras.containsKey("BUSINESS_ENTITY_OBJ") && extras.getString("BUSINESS_ENTITY_OBJ") !=null){
					String jsonString = extras.getString("BUSINESS_ENTITY_OBJ");
		            if(jsonString != null){
		            	   businessEntity = new Gson().fromJson(jsonString, BusinessEntity.class);
		            }
				}else
				{
					// The blank entity gets exactly one intl entry with a non-null Locale, so
					// later code can call getIntl().get(0).getLocale() without null checks.
					businessEntity = new BusinessEntity();
					businessEntity.setTypeCode(typeCode);
					if(businessEntity.getIntl()==null){
						businessEntity.setIntl(new ArrayList<BusinessEntityIntl>());
					}
					if(businessEntity.getIntl().size() ==0 ){
						BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();
						businessEntity.getIntl().add(businessEntityIntl);
					}
					
					if(businessEntity.getIntl().get(0).getLocale() ==null){
						Locale locale = new Locale();
						businessEntity.getIntl().get(0).setLocale(locale);	
					}
					
					// The user's locale replaces the empty one only when the user's entity has a
					// first intl entry with a locale; otherwise the empty Locale stays.
					if(userInfo!=null && userInfo.getBusinessEntity()!=null 
					   && userInfo.getBusinessEntity().getIntl() !=null
					   && userInfo.getBusinessEntity().getIntl().size() !=0 && userInfo.getBusinessEntity().getIntl().get(0).getLocale() !=null	){
						businessEntity.getIntl().get(0).setLocale(userInfo.getBusinessEntity().getIntl().get(0).getLocale());
					}
					
					// Both attribute flags start as "N" for a new entity.
					BusinessEntityAttribute beAttribute = new BusinessEntityAttribute();
					beAttribute.setIsPromoted("N");
					beAttribute.setIsServiceProvider("N");
					businessEntity.setBeAttribute(beAttribute);
				}
				
				  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The icon font from the assets; the close and add views use it so their text shows as
		// glyphs.
		typeFace = Typeface.createFromAsset(getInstance().getAssets(), "fonts/ccmize.ttf");
		
		final ActionBar actionBar= getInstance().getActionBar();
		// The custom view must be set before the lookups below, because the close button, title
		// and add icon are found inside it.
		actionBar.setCustomView(R.layout.customer_actionbar_layout);
		btnClose = (Button) actionBar.getCustomView().findViewById(R.id.btnCloseIcon);
		btnClose.setTypeface(typeFace);
		txtTitle = (TextView) actionBar.getCustomView().findViewById(R.id.TitleTxt); 
		
		// An explicit title from the extras wins; otherwise the localized customer label is used.
		if(ACTION_BAR_NAME != null)
		{
			txtTitle.setText(ACTION_BAR_NAME);
		}else
		{
			txtTitle.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_CUSTOMER,R.string.STRING_CUSTOMER));
		}
		
		
		addIcon =   (TextView) actionBar.getCustomView().findViewById(R.id.addIcon);
		addIcon.setText(getInstance().getResources().getString(R.string.plus_circle_img));
		addIcon.setTypeface(typeFace);
		
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		CXBranding.getInstance().setActionBarColor(this,actionBar.getCustomView());
		CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
		CXBranding.getInstance().setActionBarBackArrowColor(this, addIcon);
		CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
		// Closing always reports RESULT_OK, even with no save; in that case both extras hold the
		// JSON text "null".
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Intent returnIntent = new Intent();
	    		Bundle bundle = new Bundle();
	    		bundle.putString("BUSINESS_ENTITY_OBJ", new Gson().toJson(businessEntityObj));
	    		bundle.putString("business_entity_conact",  new Gson().toJson(responseBEContact));
	    		returnIntent.putExtras(bundle);
	    		getInstance().setResult(Activity.RESULT_OK,returnIntent);
				finish();
			}
		});
		// Pages are added in a fixed order: summary, then address, then, when enabled, contact, so
		// these positions depend on which flags are set.
		if(isViewPagerRequied){
			customer_view_pager =  (ViewPager)findViewById(R.id.customer_view_pager);
			customer_view_pager.setVisibility(View.VISIBLE);
			CustomerViewPageAdapter  customerViewPageAdapter = new CustomerViewPageAdapter(getFragmentManager());	
			customerViewPageAdapter.addFragment(new CustomerSummaryFragment());	
			// On the bluestar tenant the address page is CustomerAddressFragment; every other
			// tenant gets CustomerAddressListFragment.
			if(isBlueStar){
				customerViewPageAdapter.addFragment(new CustomerAddressFragment());
			}else{
				customerViewPageAdapter.addFragment(new CustomerAddressListFragment());
			}
			if(isContactInBEEdit){
				// The contact page is left out only when editing on the bluestar tenant; for
				// example, new mode on bluestar or edit mode on another tenant both still get it.
				if(!IS_IN_EDIT_MODE || !isBlueStar)
					customerViewPageAdapter.addFragment(new CustomerContactFragment());
			}
			customer_view_pager.setAdapter(customerViewPageAdapter);
		}else{
			CustomerSummaryFragment  customerSummaryFragment = new CustomerSummaryFragment();
			// The tag given here is the same string onBackPressed searches for, so the two must
			// stay identical.
			getFragmentManager().beginTransaction().replace(R.id.customer_result, customerSummaryFragment, "com.selvimex.components.customer.CustomerSummaryFragment").commit();	
		}
	}
	
	private void setAppTheme(){
		CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme2);
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			// Checked on every resume, so portrait is re-applied each time the screen returns to
			// the foreground while the feature is enabled.
			if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
	}
	
	@Override
	public void onBackPressed() {
		// When the tagged summary fragment is visible, back behaves like the close button and
		// finishes with the same result; in every other case the default back handling runs, with
		// no result set here.
		if(getFragmentManager().findFragmentByTag("com.selvimex.components.customer.CustomerSummaryFragment") !=null && getFragmentManager().findFragmentByTag("com.selvimex.components.customer.CustomerSummaryFragment").isVisible() ){
			Intent returnIntent = new Intent();
    		Bundle bundle = new Bundle();
    		bundle.putString("BUSINESS_ENTITY_OBJ", new Gson().toJson(businessEntityObj));
    		bundle.putString("business_entity_conact",  new Gson().toJson(responseBEContact));
    		returnIntent.putExtras(bundle);
    		getInstance().setResult(Activity.RESULT_OK, returnIntent); 
			finish();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Clearing first keeps repeated calls from adding a second copy of the menu items.
		menu1.clear();
		getMenuInflater().inflate(R.menu.customer_menu, menu1);
		
		MenuItem item_save =  menu1.findItem(R.id.customer_save);
		item_save.setTitle(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_SAVE,R.string.STRING_SAVE));
		
		MenuItem item_overflow_menu_icon =  menu1.findItem(R.id.item_overflow_menu_icon);
		CXBranding.getInstance().setOverFlowMenuIcon(this,item_overflow_menu_icon);
		
		return super.onCreateOptionsMenu(menu1);
	}
	
	public BusinessEntity getBusinessEntity()
	{
		return businessEntity;
	}
	public void setBusinessEntity(BusinessEntity businessEntityRef)
	{
		businessEntity =businessEntityRef;
	}
	
	
	
	/**
	 * The parameter shadows the field, so the entity passed in is what is sent. A null entity does
	 * nothing and the listener is never called; with no network an info dialog is shown and no
	 * task starts.
	 */
	public void saveCustomerDetails(BusinessEntity businessEntity, final CustomerChangeListener customerChangeListener)
	{ 
		final AsyncTaskListener saveCustomerDetailsListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				
			}
			
			@Override
			public void OnTaskInProgress(int value) {
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// Responses with no meta or status are ignored without any message; the app
				// messages are stored before the status check, so both outcomes keep them for
				// getAppMessages.
				if(mizeResponse !=null && mizeResponse.getMeta()!=null &&  mizeResponse.getMeta().getStatus() !=null){
				    serverSideAppMessagesList = mizeResponse.getMeta().getAppMessages();
					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
						Gson gson = new Gson();
						// The items are serialized and parsed again as BusinessEntity[] to turn
						// the generic response items into typed entities; only the first element
						// is used.
						String jsonString = gson.toJson(mizeResponse.getItems());
						if(jsonString !=null )
						{
							BusinessEntity  [] businessEntityArray =  gson.fromJson(jsonString, BusinessEntity[].class);
							if(businessEntityArray !=null && businessEntityArray.length > 0)
							{
								CustomerNewActivity.this.setBusinessEntity(businessEntityArray[0]);
								
								
							}
							// Parsing a second time gives businessEntityObj its own instance,
							// separate from the working entity set just above, so later edits to
							// one do not change the other.
							BusinessEntity [] businessEntityObject =  gson.fromJson(jsonString, BusinessEntity[].class);
							if(businessEntityObject !=null && businessEntityObject.length > 0)
							{
								CustomerNewActivity.this.businessEntityObj = businessEntityObject[0];
							}
							// Order: the success flag is set before the listener callback, and the
							// dialog is shown last.
							CustomerNewActivity.this.isSaveSuccess=true;
							customerChangeListener.onBusinessEntityTaskCompleted();
							showSuccessDialog();
						}
					}else{
						handleFailureData(mizeResponse.getMeta());
						
					}
				}
			}
			
		};
		Bundle bundle = new Bundle();
		if(businessEntity !=null)
		{
			  bundle.putString("CUSTOMER_DETAILS", new Gson().toJson(businessEntity));
			  // Only bluestar edits send a serviceUrl in the bundle; every other save leaves that
			  // key absent.
			  if(isBlueStar && IS_IN_EDIT_MODE){
				  bundle.putString("serviceUrl", "/businessentity");
			  }
			 if(ConnectionManager.getInstance().isInternetAvailable(getInstance())){
				 new SaveCustomerDetailsAsyncTaskPost(getInstance(),bundle, saveCustomerDetailsListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);	 
			
			 }else{
				 CommonUtilities.getInstance().showDialog(getInstance(),null,getInstance().getString(R.string.MSG_INFO),getInstance().getString(R.string.MSG_NETWORK_MSG),getInstance().getString(R.string.MSG_OK));
			 }
		} 
	}
	
	
	private void showSuccessDialog(){
		String msgInfo = LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_INFO,R.string.MSG_INFO);
		String msgSuccess = LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_MSG_SAVED_SUCCESS,R.string.MSG_SAVED_SUCCESS);
		String msgOk = LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_OK,R.string.MSG_OK);
		// On bluestar, pressing OK finishes the screen with the saved entity as the result; on
		// other tenants the dialog only closes and the screen stays open.
		if(isBlueStar){
			CommonUtilities.getInstance().showDialog(getInstance(),null,msgInfo,msgSuccess,msgOk,new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent returnIntent = new Intent();
		    		Bundle bundle = new Bundle();
		    		bundle.putString("BUSINESS_ENTITY_OBJ", new Gson().toJson(businessEntityObj));
		    		bundle.putString("business_entity_conact",  new Gson().toJson(responseBEContact));
		    		returnIntent.putExtras(bundle);
		    		getInstance().setResult(Activity.RESULT_OK,returnIntent);
					finish();
				}
			});
			
		}else{
			CommonUtilities.getInstance().showDialog(getInstance(),null,msgInfo,msgSuccess,msgOk);
		}
	}
	
	
	/**
	 * Joins the short description of each message, each followed by a newline, into one dialog;
	 * for messages "A" and "B" the text is "A\nB\n". With no messages nothing is shown.
	 */
	public void handleFailureData(ResponseMeta meta){
		try {
			if(meta !=null && meta.getAppMessages()!=null  && meta.getAppMessages().size()>0){
				String metaStr = ""; 
				for(int i=0;i<meta.getAppMessages().size();i++)
				{ 
					metaStr = metaStr+ meta.getAppMessages().get(i).getShortDesc()+"\n";
				}
				CommonUtilities.getInstance().showDialog(getInstance(),null,getInstance().getString(R.string.MSG_INFO),metaStr,getInstance().getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	

	/**
	 * Returns the server messages whose field key places them on the given page; messages with no
	 * field key are skipped. Any exception, including a null message list before the first save,
	 * ends the loop and returns the messages collected so far, possibly none.
	 */
	public List<AppMessage> getAppMessages(int position) {
		List<AppMessage> appMessagesList =   new ArrayList<AppMessage>(); 
		try {
			  for (Iterator<AppMessage> iterator = serverSideAppMessagesList.iterator(); iterator.hasNext();) {
				  AppMessage appMessage = iterator.next();
				  if(appMessage !=null && appMessage.getFieldKey() !=null){
					  // the character at index 10 of the field key holds the page position
					  String index = appMessage.getFieldKey().substring(10,11);
					  // For the key "beAddress_0_entityAddress_zip", the characters up to index 10
					  // are "beAddress_", so index 10 is '0' and the message goes to position 0. A
					  // key whose character there is not a digit throws, which stops the loop
					  // early.
					  if(position == Integer.parseInt(index)){
						  appMessagesList.add(appMessage);
					  }
				  }
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appMessagesList;
	}
	
	
	/**
	 * Returns false when any required field is missing and shows every collected message in one
	 * dialog. If businessEntity is null, no checks run and it returns true with no dialog.
	 */
	public boolean isDataValid(){
		boolean retVal = true;
		localErrorList = new HashMap<String, AppMessage>();
		businessEntity =  CustomerNewActivity.this.getBusinessEntity();
		if(businessEntity !=null){
		
			// The name is read only from the first intl entry; a missing list, an empty list or an
			// empty name all fail.
			if(businessEntity.getIntl()==null || businessEntity.getIntl().size()==0 ||businessEntity.getIntl().get(0).getName()==null || businessEntity.getIntl().get(0).getName().isEmpty()){
				retVal  = false;
				AppMessage cuAppMsg = new AppMessage();
				cuAppMsg.setSeverity(new Integer("5"));
				cuAppMsg.setShortDesc("Customer Name is required");
				localErrorList.put("BE_NAME", cuAppMsg);
			}
			
			if(businessEntity.getSubTypeCode()==null || businessEntity.getSubTypeCode().isEmpty() ){
				retVal  = false;
				AppMessage cuAppMsg = new AppMessage();
				cuAppMsg.setSeverity(new Integer("5"));
				cuAppMsg.setShortDesc("Valid Sub Type is required");
				localErrorList.put("BE_SUBTYPE", cuAppMsg);
			}
			
			
			// Only the first address is checked, for both the zip and the first address line.
			if(businessEntity.getAddresses()==null || businessEntity.getAddresses().size() <=0 || businessEntity.getAddresses().get(0)==null || businessEntity.getAddresses().get(0).getEntityAddress()==null || businessEntity.getAddresses().get(0).getEntityAddress().getZip()==null || businessEntity.getAddresses().get(0).getEntityAddress().getZip().isEmpty() ){
				retVal  = false;
				AppMessage cuAppMsg = new AppMessage();
				cuAppMsg.setSeverity(new Integer("5"));
				cuAppMsg.setShortDesc("Valid Pincode is required");
				localErrorList.put("beAddress_0_entityAddress_zip", cuAppMsg);
			}
			
			if(businessEntity.getAddresses()==null || businessEntity.getAddresses().size() <=0 || businessEntity.getAddresses().get(0)==null || businessEntity.getAddresses().get(0).getEntityAddress()==null || businessEntity.getAddresses().get(0).getEntityAddress().getAddress1()==null || businessEntity.getAddresses().get(0).getEntityAddress().getAddress1().isEmpty() ){
				retVal  = false;
				AppMessage cuAppMsg = new AppMessage();
				cuAppMsg.setSeverity(new Integer("5"));
				cuAppMsg.setShortDesc("Address Line 1 is required");
				localErrorList.put("beAddress_0_entityAddress_addressLine1", cuAppMsg);
			}
			
			// The contact checks are skipped only when editing on bluestar, the same case in which
			// the contact page is left out of the pager.
			if(isBlueStar){
				if(!IS_IN_EDIT_MODE)
					retVal = contactValidation(businessEntity, retVal);
			}else{
				retVal = contactValidation(businessEntity, retVal);
			}
		}
		String msg ="";
		if(localErrorList !=null && localErrorList.size()>0 ){
			// HashMap gives no fixed order, so the messages in the dialog may not follow the order
			// of the checks.
			for(Iterator<String> iter = localErrorList.keySet().iterator() ; iter.hasNext();){
		        String key = iter.next();
		        msg = msg+localErrorList.get(key).getShortDesc()+" \n"; 
		    }
			
			
			CommonUtilities.getInstance().showDialog(this, null, "error..!", msg, "ok");
		}
		return retVal;
	}
	/**
	 * Takes the running result and returns false if it was already false or any contact check
	 * fails; it never turns false into true.
	 */
	private boolean contactValidation(BusinessEntity businessEntity, boolean retVal) {
		// With no contacts, five required-field errors are added at once; contact type gets no
		// error in this branch.
		if(businessEntity.getBeContact()==null || businessEntity.getBeContact().size() <=0){
			retVal  = false;
			AppMessage cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity(new Integer("5"));
			cuAppMsg.setShortDesc("First Name is required");
			localErrorList.put("entityContact_firstName", cuAppMsg);
			
			cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity(new Integer("5"));
			cuAppMsg.setShortDesc("Last Name is required");
			localErrorList.put("entityContact_lastName", cuAppMsg);
			
			cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity(new Integer("5"));
			cuAppMsg.setShortDesc("Designation is required");
			localErrorList.put("entityContact_contactAttribute1", cuAppMsg);
			
			cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity(new Integer("5"));
			cuAppMsg.setShortDesc("Mobile 1 is required");
			localErrorList.put("entityContact_phone", cuAppMsg);
			
			cuAppMsg = new AppMessage();
			cuAppMsg.setSeverity(new Integer("5"));
			cuAppMsg.setShortDesc("Email 1 is required");
			localErrorList.put("entityContact_email", cuAppMsg);
		}else{
			// Only the first contact is checked; if it or its entityContact is null, no contact
			// error is added and the running result is returned unchanged.
			if(businessEntity.getBeContact().get(0)!=null && businessEntity.getBeContact().get(0).getEntityContact()!=null){
				
				if(businessEntity.getBeContact().get(0).getEntityContact().getContactType()==null || businessEntity.getBeContact().get(0).getEntityContact().getContactType().isEmpty()){
					retVal  = false;
					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));
					cuAppMsg.setShortDesc("Valid Contact Type is required");
					localErrorList.put("beContact_0_entityContact_contactType", cuAppMsg);
				}
			
				if(businessEntity.getBeContact().get(0).getEntityContact().getFirstName()==null || businessEntity.getBeContact().get(0).getEntityContact().getFirstName().isEmpty()){
					retVal  = false;
					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));
					cuAppMsg.setShortDesc("First Name is required");
					localErrorList.put("entityContact_firstName", cuAppMsg);
				}
			
				if(businessEntity.getBeContact().get(0).getEntityContact().getLastName()==null || businessEntity.getBeContact().get(0).getEntityContact().getLastName().isEmpty()){
					retVal  = false;
					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));
					cuAppMsg.setShortDesc("Last Name is required");
					localErrorList.put("entityContact_lastName", cuAppMsg);
				}
			
				if(businessEntity.getBeContact().get(0).getEntityContact().getContactAttribute1()==null || businessEntity.getBeContact().get(0).getEntityContact().getContactAttribute1().isEmpty()){
					retVal  = false;
					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));
					cuAppMsg.setShortDesc("Designation is required");
					localErrorList.put("entityContact_contactAttribute1", cuAppMsg);
				}
			
				// The phone must be exactly 10 characters after trimming: " 9876543210 " passes,
				// while "12345" or an 11-character number gets "Mobile 1 is required".
				if(businessEntity.getBeContact().get(0).getEntityContact().getPhone()==null || businessEntity.getBeContact().get(0).getEntityContact().getPhone().isEmpty() || businessEntity.getBeContact().get(0).getEntityContact().getPhone().trim().length()!=10){
					retVal  = false;
					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));
					cuAppMsg.setShortDesc("Mobile 1 is required");
					localErrorList.put("entityContact_phone", cuAppMsg);
				}
			
				// The trimmed email must also pass Utils.isValidEmail; a present but invalid
				// address gets the same "Email 1 is required" message.
				if(businessEntity.getBeContact().get(0).getEntityContact().getEmail()==null || businessEntity.getBeContact().get(0).getEntityContact().getEmail().isEmpty() || !Utils.getInstance().isValidEmail(businessEntity.getBeContact().get(0).getEntityContact().getEmail().trim()) ){
					retVal  = false;
					AppMessage cuAppMsg = new AppMessage();
					cuAppMsg.setSeverity(new Integer("5"));
					cuAppMsg.setShortDesc("Email 1 is required");
					localErrorList.put("entityContact_email", cuAppMsg);
				}
				
			}
		}
		return retVal;
	}

	
}
