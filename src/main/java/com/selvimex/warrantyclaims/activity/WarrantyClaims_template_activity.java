/*
 * Drives the screen for one warranty claim, held as the JSON string domObjJSonString and parsed
 * when needed into the ServiceEntity serviceOrder. onCreate picks a numeric MODE from the IS_NEW
 * extra and the claim status, and for MODE 4 takes an entity lock that onBackPressed and onDestroy
 * release. onCreateOptionsMenu shows actions by MODE, status, admin group and connectivity.
 * Summary cards per service request open WarrantyClaimsEditActivity through loadDetailsScreen; the
 * JSON travels through MZDataController and is read back in onActivityResult. Save, submit, status
 * changes, delete, recalculate and parts-order calls post the JSON, and most successful responses
 * restart this activity with the returned claim and finish the current one.
 */
package com.selvimex.warrantyclaims.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.UIException;
import com.selvimex.contact.ContactHandler;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.asynctask.WarrantySaveAsyncTaskPost;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarrantyClaims_template_activity extends MZActivity_template_SO{
	/**
	 * Entity code of a record created offline. sendAndSaveInfo sets it when the Couchbase document
	 * for the code has isNewForm true, and after a successful save the server response is written
	 * back to Couchbase under this code; it stays null for records that never took that branch.
	 */
	public String tempOfflineNewFormID=null;
	/**
	 * Offline sync items of the current menu, captured by initializeOfflineMenu on each menu build
	 * and toggled by checkNDisplayOptions; they are null until the options menu has been created
	 * once.
	 */
	MenuItem menu_completed,menu_incompleted;
	/**
	 * True when the cached group name for Claim is company, compared ignoring case; in
	 * onCreateOptionsMenu it hides Edit and turns on the review actions such as approve, need
	 * info, paid and the KBT items.
	 */
	boolean isAdminLogin=false;
	/**
	 * Results of the three warranty searches in getWarrantyDetails, one array per search callback.
	 * loadWarrantyDetails searches again only while all three are null, and showWarrantyDetails
	 * reads only the attributes of element 0 of each.
	 */
	private HomeList[] campaignList,claimDetailsList,claimHistoryList;
	/**
	 * 1-based position of the current template section inside its group while
	 * updateMetaObjectForDomain runs; reset for each group that has sections.
	 */
	int secIndex;
	/**
	 * Section groups of the meta summary rebuilt in the validation-error dialogs; serialized into
	 * MZDataController before the screen restarts in MODE 4.
	 */
	public MZMetaSectionGroup[] sectionGrpArr;
	/**
	 * 1-based position of the current section group in updateMetaObjectForDomain, counted over
	 * every group, including groups without sections.
	 */
	int sgInd;
	/**
	 * Index of the last service request, refreshed by udateUIForStaus and used by the Add SR
	 * action; with three requests it is 2, and with an empty list it becomes -1.
	 */
	int lastSRInd = 0;
	
	/**
	 * MODE is worked out twice: once before super.onCreate, from whatever serviceOrder holds at
	 * that point, and once after it returns; the second pass decides the value the screen uses.
	 * After the error card is wired, a MODE 4 claim either reuses a lock token it already carries
	 * or asks the server for one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned here and again after super.onCreate, so the field holds SB_WARRANTY both while
		// super.onCreate runs and after it returns.
		SB_NAME="SB_WARRANTY";
		
		// Both calls return the cached group name for Claim; the null test comes first so
		// equalsIgnoreCase is never called on null.
		if(CacheHandler.getInstance().getGroupName(WarrantyClaims_template_activity.this, "Claim")!=null&& CacheHandler.getInstance().getGroupName(WarrantyClaims_template_activity.this, "Claim").equalsIgnoreCase("company"))
		{
			isAdminLogin=true;
		}

		// IS_NEW gives MODE 5. Otherwise any status in the list, matched ignoring case, gives 3
		// and every other status gives 4, so KBT Paid yields 3 and Draft yields 4. When
		// serviceOrder or its status is null, MODE is left as it was.
		if(this.getIntent().getBooleanExtra("IS_NEW", false)) {
			MODE = 5;
		}else if(this.serviceOrder!=null && this.serviceOrder.getEntityStatus()!=null){
			if(this.serviceOrder.getEntityStatus().equalsIgnoreCase("Approved") || this.serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Submitted")
					|| this.serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Paid")
					|| this.serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Denied")
					|| this.serviceOrder.getEntityStatus().equalsIgnoreCase("Paid") || this.serviceOrder.getEntityStatus().equalsIgnoreCase("Return")
					|| this.serviceOrder.getEntityStatus().equalsIgnoreCase("PartsReturn")
					|| this.serviceOrder.getEntityStatus().equalsIgnoreCase("Pending") ||this.serviceOrder.getEntityStatus().equalsIgnoreCase("PaymentPending") || this.serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted")) {
				MODE = 3;
			}else{
				MODE = 4;
			}
		}
		
		//	saving contact UserOrganizationTypeXrefResultList
		if(ContactHandler.getInstance().getUserOrganizationTypeXrefResultList()==null){
			//	api call to get XrefResultList
			EntityXrefListener entityXrefListener=new EntityXrefListener() {
				@Override
				public void onEntityXrefCompleted(MizeResponse mizeResponse) {}
				
				@Override
				public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
					ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
				}
			};
			ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this,entityXrefListener);
		}

		super.onCreate(savedInstanceState);
		// Records this claim in the offline recents store under SB_WARRANTY with the view action
		// code, the current JSON and the claim's created and updated dates.
		new OfflineDataHelper().saveOrUpdateToRecents(WarrantyClaims_template_activity.this, ""+this.serviceOrder.getId(), "SB_WARRANTY", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), this.domObjJSonString, this.serviceOrder.getCreatedDate(), this.serviceOrder.getUpdatedDate());
		SB_NAME="SB_WARRANTY";
		//	resetting MODE once the service order is loaded
		if(this.getIntent().getBooleanExtra("IS_NEW", false)) {
			MODE = 5;
		}else if(this.serviceOrder!=null && this.serviceOrder.getEntityStatus()!=null){
				if(this.serviceOrder.getEntityStatus().equalsIgnoreCase("Approved") || this.serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Submitted")
						|| this.serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Paid")
						|| this.serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Denied")
						|| this.serviceOrder.getEntityStatus().equalsIgnoreCase("Paid") || this.serviceOrder.getEntityStatus().equalsIgnoreCase("Return")
						|| this.serviceOrder.getEntityStatus().equalsIgnoreCase("PartsReturn")
						|| this.serviceOrder.getEntityStatus().equalsIgnoreCase("Pending") ||this.serviceOrder.getEntityStatus().equalsIgnoreCase("PaymentPending")) {
				MODE = 3;
				}else{
					MODE = 4;
				}
		}
		
		//	handling error count and error map display
		if(getErrorMsgMap()!=null && getErrorMsgMap().size()>0) {
			errorCountCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showErrorList(WarrantyClaims_template_activity.this, (HashMap<String, AppMessage>) getErrorMsgMap());
				}
			});
		}

		// ERR_MAP is put on the intent by the restarts after validation errors and after save and
		// submit responses, so a restarted screen can list the errors it was handed.
		if(this.getIntent().getExtras().containsKey("ERR_MAP") && this.getIntent().getStringExtra("ERR_MAP")!=null) {
			errorCountCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The ERR_MAP JSON is parsed at click time into errorMsgMap, so the list shown
					// is the one the intent carried, not any map changed since.
					Type mapJSONType = new TypeToken<Map<String, AppMessage>>(){}.getType();
					errorMsgMap = new Gson().fromJson(WarrantyClaims_template_activity.this.getIntent().getStringExtra("ERR_MAP"), mapJSONType);
					showErrorList(WarrantyClaims_template_activity.this, (HashMap<String, AppMessage>) errorMsgMap);
				}
			});
		}

		// Re-applies errorMsgMap through the setter and refreshes the count badge before any lock
		// response can replace the map.
		setErrorMsgMap(errorMsgMap);
		updateErrorCount(getErrorMsgMap());

		//	making entity lock call for edit mode
		if(MODE==4){
			// A non-blank lockToken already inside the claim JSON is treated as this screen's own
			// lock, so isSelfAcquiredEntityLock lets onBackPressed and onDestroy release it;
			// without one, a fresh acquire is posted.
			if(this.serviceOrder!=null && this.serviceOrder.getEntityLockInfo()!=null && this.serviceOrder.getEntityLockInfo().getLockToken()!=null && !this.serviceOrder.getEntityLockInfo().getLockToken().trim().isEmpty()){
				isSelfAcquiredEntityLock=true;
				entityLockedToken = this.serviceOrder.getEntityLockInfo().getLockToken();
			}else{
				performEntityLockOperation(WarrantyClaims_template_activity.this,true,false);
			}
		}
	}
	
	/**
	 * Handles the acquire response. On SUCCESS it records the token, marks the lock as held by
	 * this screen and writes the returned lock info, with holdLock Y, into domObjJSonString so
	 * later posts carry it. On failure the error map is rebuilt from the app messages. Only when
	 * their joined text contains locked, case-sensitive, is a dialog shown, isOutsideEntityLock
	 * set and MODE forced to 3. Any exception is printed and dropped.
	 */
	AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {
		@Override
		public void OnTaskStarted() {}
		
		@Override
		public void OnTaskInProgress(int progress) {}
		
		@Override
		public void OnTaskCompleted(MizeResponse mizeResponse) {
			try {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						// The first item is serialized with Gson and reparsed as a JSONObject so
						// lockToken and entityLockInfo can be read by name; a missing key throws
						// and is caught below.
						JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
						isSelfAcquiredEntityLock=true;
						entityLockedToken=jsonObject.getString("lockToken");
						entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
						
						// Round-trips the current JSON through ServiceEntity to attach the lock
						// info, so the stored string gains entityLockInfo along with the fields
						// ServiceEntity maps.
						ServiceEntity tempServiceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
						entityLockInfo.setHoldLock("Y");
						tempServiceOrder.setEntityLockInfo(entityLockInfo);
						domObjJSonString = new Gson().toJson(tempServiceOrder);
					} else {
						String metaStr = "";
						setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
						for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
							// Builds one line per app message, each ending in a newline, for the
							// dialog text.
							metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
						}
						// A message such as Record is locked matches. A message without the
						// lowercase word leaves MODE unchanged and shows no dialog.
						if(metaStr.contains("locked")){
							CommonUtilities.getInstance().showDialog(entityDialogContext, "", entityDialogContext.getResources().getString(R.string.lock_failed_heading), metaStr, "OK");
							isOutsideEntityLock = true;
							MODE = 3;
							// Rebuilds the menu so onCreateOptionsMenu hides Edit now that another
							// user holds the lock.
							invalidateOptionsMenu();
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Does nothing unless the enableEntityLock app property is true, ignoring case, and the
	 * ENABLE_ENTITY_LOCK feature is included. Acquire is checked first, so passing both flags
	 * acquires. A release is sent only when this screen holds the lock with a non-empty token, and
	 * its response is ignored. With both flags false, nothing is posted.
	 */
	@Override
	public void performEntityLockOperation(Activity entityDialogContext, boolean isAquiring, boolean isReleasing) {
		if(CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this,"enableEntityLock")!=null && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this,"enableEntityLock").equalsIgnoreCase("true") && AccessControlManager.getInstance().isFeatureIncluded(this,"ENABLE_ENTITY_LOCK")) {
		try {
			// Stored for entityLockAsyncTaskListenerSE, which shows its lock-failure dialog on
			// this activity.
			this.entityDialogContext=entityDialogContext;
			// Both requests share this payload: entity id, type and code plus entityLockInfo with
			// holdLock Y. Acquire adds entityStatus, and release adds lockToken.
			JSONObject attributesObj = new JSONObject();
			attributesObj.put("entityId",  this.serviceOrder.getId());
			attributesObj.put("entityType", this.serviceOrder.getEntityType());
			attributesObj.put("entityCode", this.serviceOrder.getEntityCode());

			JSONObject entityLockInfo = new JSONObject();
			entityLockInfo.put("holdLock", "Y");
			attributesObj.put("entityLockInfo", entityLockInfo);

			Bundle bundle = new Bundle();
			if (isAquiring) {
				attributesObj.put("entityStatus",this.serviceOrder.getEntityStatus());
				bundle.putString("URL", "/entitylock/acquire");
				new EntityLockAsyncTaskPost(WarrantyClaims_template_activity.this,attributesObj.toString(), bundle,entityLockAsyncTaskListenerSE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else if (isReleasing && isSelfAcquiredEntityLock && entityLockedToken!=null && !entityLockedToken.isEmpty()) {
				attributesObj.put("lockToken", entityLockedToken);
				bundle.putString("URL", "/entitylock/release");
				new EntityLockAsyncTaskPost(WarrantyClaims_template_activity.this,attributesObj.toString(), bundle,new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {}
					
					@Override
					public void OnTaskInProgress(int progress) {}
					
					@Override
					public void OnTaskCompleted(MizeResponse mizeResponse) {}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception er){
			er.printStackTrace();
		}
	}
	}
	
	/**
	 * Fills the header card with the created date, wires the related-entities card, and rebuilds
	 * the service-request pager and the requester card. onActivityResult and a failed save call it
	 * again on the same screen.
	 */
	@Override
	public void loadSummaryCards() {
		this.totalAmtTxt.setText("Created Date");
		if(this.serviceOrder.getCreatedDate()!=null && this.serviceOrder.getCreatedDate().trim().length()>0){
			try {
				// The part of createdDate before the first space is parsed as MM-dd-yyyy and shown
				// as MM/dd/yy. With no space, indexOf gives -1, substring throws, and the empty
				// catch leaves the text as it was.
				totalAmountValueText.setText(getLargeText(getFormattedDate(this.serviceOrder.getCreatedDate().substring(0, this.serviceOrder.getCreatedDate().indexOf(" ")))));
			}catch (Exception e){}
		}else{
			totalAmountValueText.setText(getLargeText("N/A"));
		}
		
		relatedEntitiesCard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Group 5 with child 0 is the code loadDetailsScreen sends as GROUP_POS when the
				// related-entities card is tapped.
				loadDetailsScreen(5,0);
				
			}
		});
		
		if(serviceOrder.getEntityStatus()!=null) {
			// Cleared before anything is added, so repeated calls do not stack requester cards.
			other_card_layout.removeAllViews();
			if (serviceOrder != null) {
				ArrayList<View> srViewsList = new ArrayList<View>();
				// One card per service request, each bound to its index; the pager adapter is
				// replaced only when there is at least one request.
				if(serviceOrder.getServiceRequests()!=null && serviceOrder.getServiceRequests().size()>0){
					for(int in=0;in<serviceOrder.getServiceRequests().size();in++){
						LinearLayout soCardLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_sr_card_layot, null);
						updateSRdata(soCardLayout,serviceOrder.getServiceRequests().get(in),in);
						srViewsList.add(soCardLayout);
					}
					srCardsAdapter = new CardsPagerAdapter(this, srViewsList);
					sr_card_pager.setAdapter(srCardsAdapter);
				}
				/* Requester card display block */
				if(!serviceOrder.getEntityType().equalsIgnoreCase("ServiceQuote")) {
					LinearLayout reqLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_requester_card, null);
					TextView call = reqLayout.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
					TextView location = reqLayout.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
					TextView email = reqLayout.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);

					// With a non-blank extension, the dial URI is the phone followed directly by
					// the trimmed extension; otherwise it is the phone alone.
					// populateRequesterDetails sets another listener on this view when a phone
					// exists, so this one stays in effect only when the requester, contact or
					// phone is missing, and then it shows the toast.
					call.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							if (WarrantyClaims_template_activity.this.serviceOrder.getRequester()!=null && WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact() != null && WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact().getPhoneExt() != null && WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact().getPhoneExt().trim().length() > 0) {
								intent.setData(Uri.parse("tel:" + WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact().getPhone() + WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact().getPhoneExt().trim()));
								if (intent.resolveActivity(getPackageManager()) != null) {
									startActivity(intent);
								}
							} else {
								if (WarrantyClaims_template_activity.this.serviceOrder.getRequester()!=null && WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact() != null && WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact().getPhone() != null) {
									intent.setData(Uri.parse("tel:" + WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact().getPhone()));
									if (intent.resolveActivity(getPackageManager()) != null) {
										startActivity(intent);
									}
								} else {
									Toast.makeText(WarrantyClaims_template_activity.this, "Phone number is not available", Toast.LENGTH_LONG).show();
								}
							}
						}
					});
					// Uses ACTION_SENDTO with mailto data and puts the address in EXTRA_EMAIL. The
					// chooser is started for result with request code 1, which onActivityResult
					// does not match, so only the progress dismissal and the super call run on
					// return.
					email.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (WarrantyClaims_template_activity.this.serviceOrder.getRequester()!=null && WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact() != null && WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact().getEmail() != null) {
								Intent intent = new Intent(Intent.ACTION_SENDTO);
								String[] recipients = {WarrantyClaims_template_activity.this.serviceOrder.getRequester().getContact().getEmail()};
								intent.putExtra(Intent.EXTRA_EMAIL, recipients);
								intent.putExtra(Intent.EXTRA_SUBJECT, "");
								intent.putExtra(Intent.EXTRA_TEXT, "");
								intent.createChooser(intent, "Send e-mail");
								intent.setData(Uri.parse("mailto:")); // only email apps should handle this
								try {
									startActivityForResult(intent, 1);
								} catch (ActivityNotFoundException ex) {
									Toast.makeText(WarrantyClaims_template_activity.this, "No e-mail apps to perform this Action", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(WarrantyClaims_template_activity.this, "No e-mail address found", Toast.LENGTH_SHORT).show();
							}

						}
					});
					// Asks the maps app for navigation to the first service request's address.
					// When nothing resolves that intent, it opens the maps web page for the same
					// encoded address in any handler.
					location.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String address = getCustomerAddressString(WarrantyClaims_template_activity.this.serviceOrder.getServiceRequests().get(0));
							Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address));
							Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
							mapIntent.setPackage("com.google.android.apps.maps");
							if (mapIntent.resolveActivity(getPackageManager()) != null) {
								startActivity(mapIntent);
							} else {
								String map = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
								Uri webMap = Uri.parse(map);
								Intent mapIntent1 = new Intent(Intent.ACTION_VIEW, webMap);
								startActivity(mapIntent1);
							}

						}
					});
					populateRequesterDetails(reqLayout);
					other_card_layout.addView(reqLayout);
				}//END-IF
			}//ENDIF
		}
	}
	
	/**
	 * Sets the icon font on the three icon views and shows the requester's reference and name.
	 * When a phone exists, it replaces the call listener set in loadSummaryCards with one that
	 * needs no requester null checks.
	 */
	private void populateRequesterDetails(LinearLayout reqCard) {
		if(serviceOrder!=null && serviceOrder.getRequester()!=null ){
			TextView call_req_icon_txt = (TextView)reqCard.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
			TextView loc_req_icon_txt = (TextView)reqCard.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
			TextView email_req_icon_txt = (TextView)reqCard.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);
			call_req_icon_txt.setTypeface(typeFace);
			loc_req_icon_txt.setTypeface(typeFace);
			email_req_icon_txt.setTypeface(typeFace);
	        TextView req_reference_text = (TextView)reqCard.findViewById(com.selvimex.androidutils.R.id.req_reference_text);
	        TextView req_name_text = (TextView)reqCard.findViewById(com.selvimex.androidutils.R.id.req_name_text);
	        req_reference_text.setText(serviceOrder.getRequester().getReference());
	        req_name_text.setText(serviceOrder.getRequester().getName());
	        if(serviceOrder.getRequester().getContact()!=null && serviceOrder.getRequester().getContact().getPhone()!=null){
	            call_req_icon_txt.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                    Intent intent = new Intent(Intent.ACTION_DIAL);
	                    if(serviceOrder.getRequester().getContact().getPhoneExt()!=null &&
	                            serviceOrder.getRequester().getContact().getPhoneExt().trim().length()>0 ){
	                        intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone() + serviceOrder.getRequester().getContact().getPhoneExt().trim()));
	                    } else {
	                        intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()));
	                    }
	                    if (intent.resolveActivity(getPackageManager()) != null) {
	                        startActivity(intent);
	                    }
	                }
	            });
			}
		}
		
	}
	
	/**
	 * Binds one service-request card. Taps open loadDetailsScreen with this index and a group
	 * code: 1 for the card itself, 2 for the parts areas, 3 for labor and 4 for others. Model and
	 * serial come from the first product of the request, and the three amounts come from the
	 * getters below.
	 */
	private void updateSRdata(LinearLayout soCardLayout,ServiceEntityRequest serviceEntityRequest,int index) {
		soCardLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				loadDetailsScreen(1,index);
				
			}
		});
		TextView partsAmountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.partsAmountText);
		TextView laborAmountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.laborAmountText);
		TextView otherAmountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.otherAmountText);
		TextView partsLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.partsLableText);
		TextView laborLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.laborLableText);
		TextView otherLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.otherLableText);
		RelativeLayout so_sr_parts_layout = (RelativeLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_parts_layout);
		RelativeLayout so_sr_labor_layout = (RelativeLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_labor_layout);
		RelativeLayout so_sr_others_layout = (RelativeLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_others_layout);
		TextView addPartsIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addPartsIconText);
		TextView addLaborIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addLaborIconText);
		TextView addOtherIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addOtherIconText);
		
		TextView typeValueText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.typeValueText);
		TextView prblm_desc_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.prblm_desc_text);
		TextView model_num_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.model_num_text);
		TextView serial_num_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.serial_num_text);
		TextView sr_count_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.sr_count_text);
		TextView leftArrowIcon = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.leftArrowIcon);
		TextView rightArrowIcon = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.rightArrowIcon);
		TextView serialInfoIconTxt = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.serialInfoIconTxt);
		TextView modelInfoIconTxt = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.modelInfoIconTxt);
        FrameLayout modelInfoIconFrame = (FrameLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.modelInfoIconFrame);
        FrameLayout serialInfoIconFrame = (FrameLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.serialInfoIconFrame);
		serialInfoIconTxt.setTypeface(typeFace);
		modelInfoIconTxt.setTypeface(typeFace);
		leftArrowIcon.setTypeface(typeFace);
		rightArrowIcon.setTypeface(typeFace);
		addPartsIconText.setTypeface(typeFace);
		addLaborIconText.setTypeface(typeFace);
		addOtherIconText.setTypeface(typeFace);
		addPartsIconText.setText(getMediumText(addPartsIconText.getText().toString()));
		addLaborIconText.setText(getMediumText(addLaborIconText.getText().toString()));
		addOtherIconText.setText(getMediumText(addOtherIconText.getText().toString()));
		partsLableText.setText(getMediumText("Parts"));
		laborLableText.setText(getMediumText("Labor"));
		otherLableText.setText(getMediumText("Others"));
		final String model = serviceEntityRequest.getProduct().get(0).getModel();
		final String tenantCode=serviceEntityRequest.getTenantCode();
		final String serial = serviceEntityRequest.getProduct().get(0).getSerialNumber();
		// The model and serial texts become clickable only when the value is non-empty, while the
		// two info-icon frames below get the same actions in every case.
		if(model!=null && !model.isEmpty()){
            modelInfoIconTxt.setVisibility(View.VISIBLE);
            model_num_text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchProductInfo(tenantCode,model);
                }
            });
        }
		if(serial!=null && !serial.isEmpty()){
            serialInfoIconTxt.setVisibility(View.VISIBLE);
            serial_num_text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchProduct360(serviceEntityRequest.getProduct().get(0).getSerialNumber(),serviceEntityRequest.getProduct().get(0).getCategoryCode(),model,serviceEntityRequest.getProduct().get(0).getBrandCode());
                }
            });
        }
        modelInfoIconFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                launchProductInfo(tenantCode,model);
            }
        });
        serialInfoIconFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                launchProduct360(serviceEntityRequest.getProduct().get(0).getSerialNumber(),serviceEntityRequest.getProduct().get(0).getCategoryCode(),model,serviceEntityRequest.getProduct().get(0).getBrandCode());
            }
        });

		final LinearLayout addPartsLayout = (LinearLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.addPartsLayout);
		// A completed claim hides the three add icons with INVISIBLE, which keeps their layout
		// space; the parts, labor and others areas stay clickable.
		if(serviceOrder.getEntityStatus().equalsIgnoreCase("completed")){
			addPartsIconText.setVisibility(View.INVISIBLE);
			addLaborIconText.setVisibility(View.INVISIBLE);
			addOtherIconText.setVisibility(View.INVISIBLE);
		}
		addPartsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				loadDetailsScreen(2,index);
			}
		});
		so_sr_parts_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				loadDetailsScreen(2,index);
				
			}
		});
		so_sr_labor_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				loadDetailsScreen(3,index);
				
			}
		});
		so_sr_others_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				loadDetailsScreen(4,index);
				
			}
		});
		if(serviceEntityRequest!=null){
			typeValueText.setText(serviceEntityRequest.getRequestType());
			if(serviceEntityRequest.getComplaintDescription()!=null){
				prblm_desc_text.setText(serviceEntityRequest.getComplaintDescription());
			}else{
				prblm_desc_text.setText("Not Available");
			}
			if(serviceEntityRequest.getProduct().get(0).getModel()!=null){
				model_num_text.setText(serviceEntityRequest.getProduct().get(0).getModel());
			}else{
				model_num_text.setText("Not Available");
			}
			if(serviceEntityRequest.getProduct().get(0).getSerialNumber()!=null){
				serial_num_text.setText(serviceEntityRequest.getProduct().get(0).getSerialNumber());
			}else{
				serial_num_text.setText("Not Available");
			}
			// The counter is 1-based: index 0 of three requests shows 1 of 3.
			sr_count_text.setText((index+1) + " of " +serviceOrder.getServiceRequests().size());
			
			partsAmountText.setText(getPartsAmount(serviceEntityRequest));
			laborAmountText.setText(getLaborAmount(serviceEntityRequest));
			otherAmountText.setText(getOtherAmount(serviceEntityRequest));
		}
			
		
	}
	
	/**
	 * Posts model and tenantCode through GetProductInfoAsyncTaskPost. On SUCCESS with a non-empty
	 * item list, the first item goes as JSON_STRING, with isFromSO true, to the activity named by
	 * the ACTIVITY_PRODUCT_DETAILS intent property, limited to this package. Any other response
	 * opens nothing.
	 */
	private void launchProductInfo(final String m_tenantCode,final String m_modelNum) {
		//	getting product info details
		AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems()!=null){
					try {
                        String jsonString = new Gson().toJson(mizeResponse.getItems());
                        if (jsonString != null) {
                            JSONArray jsonArray = new JSONArray(jsonString);
                            if (jsonArray.length() > 0) {
                            	JSONObject jsonObj = jsonArray.getJSONObject(0);
                            	if (jsonObj != null) {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("JSON_STRING", jsonObj.toString());
                                    bundle.putBoolean("isFromSO", true);

                                    String intentName = Utils.getInstance().getIntentProperty(WarrantyClaims_template_activity.this,"ACTIVITY_PRODUCT_DETAILS");
                                    Intent intent = new Intent(intentName);
                                    intent.setPackage(getPackageName());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }//ENDIF
                            }//ENDIF
                        }//ENDIF
                    }catch (Exception e){
					    e.printStackTrace();
                    }
				}
			}
		};
		
		
		Bundle bundle = new Bundle();
		bundle.putString("model",m_modelNum);
		bundle.putString("tenantCode",m_tenantCode);
		
		
		GetProductInfoAsyncTaskPost getProductInfoAsyncTaskPost = new GetProductInfoAsyncTaskPost(this, bundle,productDetailsAsyncTask);
		getProductInfoAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}
	
	/**
	 * Parts total from partAmount.adjustedTotalAmount, shown only when the request has at least
	 * one part. Commas are stripped before parsing, so 1,234.5 becomes 1234.50 and the card shows
	 * $1234.50. A missing or blank amount, or no parts, gives $0.00.
	 */
	private CharSequence getPartsAmount(ServiceEntityRequest serviceRequest) {
		String updPartsAmt = "";
		if(serviceRequest!=null && serviceRequest.getParts()!=null && serviceRequest.getParts().size()>0){
			BigDecimal partsAmountBD = new BigDecimal("0.00");
			if (serviceRequest.getPartAmount()!=null && serviceRequest.getPartAmount().getAdjustedTotalAmount()!=null && serviceRequest.getPartAmount().getAdjustedTotalAmount().trim().length()>0){
				partsAmountBD = new BigDecimal(serviceRequest.getPartAmount().getAdjustedTotalAmount().replaceAll(",","").trim());
			}
			DecimalFormat dFormat = new DecimalFormat("0.00");
			updPartsAmt=dFormat.format(partsAmountBD.doubleValue());
		}else{
			updPartsAmt=new DecimalFormat("0.00").format(0.00);
		}
		return "$"+updPartsAmt;
	}
	
	/**
	 * Unlike the parts total, the labor total needs only a laborAmount object, not any labor
	 * lines. Parsing and formatting follow getPartsAmount, and a null object gives $0.00.
	 */
	private CharSequence getLaborAmount(ServiceEntityRequest serviceRequest) {
		String updPartsAmt = "";
		if(serviceRequest!=null && serviceRequest.getLaborAmount()!=null){
			BigDecimal laborAmountBD = new BigDecimal("0.00");
			if (serviceRequest.getLaborAmount().getAdjustedTotalAmount()!=null && serviceRequest.getLaborAmount().getAdjustedTotalAmount().trim().length()>0){
				laborAmountBD = new BigDecimal(serviceRequest.getLaborAmount().getAdjustedTotalAmount().replaceAll(",","").trim());
			}
			DecimalFormat dFormat = new DecimalFormat("0.00");
			updPartsAmt=dFormat.format(laborAmountBD.doubleValue());
		}else{
			updPartsAmt=new DecimalFormat("0.00").format(0.00);
		}
		return "$"+updPartsAmt;
	}

	/**
	 * Others total, handled like the labor total: only the otherAmount object is required, and a
	 * blank adjustedTotalAmount shows $0.00.
	 */
	private CharSequence getOtherAmount(ServiceEntityRequest serviceRequest) {
		String updOthersAmt = "";
		if(serviceRequest!=null && serviceRequest.getOtherAmount()!=null){
			BigDecimal othersAmountBD = new BigDecimal("0.00");
			if (serviceRequest.getOtherAmount().getAdjustedTotalAmount()!=null && serviceRequest.getOtherAmount().getAdjustedTotalAmount().trim().length()>0){
				othersAmountBD = new BigDecimal(serviceRequest.getOtherAmount().getAdjustedTotalAmount().replaceAll(",","").trim());
			}
			DecimalFormat dFormat = new DecimalFormat("0.00");
			updOthersAmt=dFormat.format(othersAmountBD.doubleValue());
		}else{
			updOthersAmt=new DecimalFormat("0.00").format(0.00);
		}
		return "$"+updOthersAmt;
	}

	
	/**
	 * Releases the lock before the activity goes back; performEntityLockOperation sends nothing
	 * unless this screen holds a token.
	 */
	@Override
	public void onBackPressed() {
		//	releasing entity lock here
		performEntityLockOperation(WarrantyClaims_template_activity.this,false, true);
		super.onBackPressed();
	}
	
	/**
	 * Releases again on destroy, which also covers finishes that do not pass through the back key,
	 * such as the restarts after a save.
	 */
	@Override
	protected void onDestroy() {
		//	releasing entity lock here
		performEntityLockOperation(WarrantyClaims_template_activity.this,false,true);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		menu1.clear();
		getMenuInflater().inflate(R.menu.menu_warranty, menu1);

		serviceEntityObj = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
		this.serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
		if(MODE==3) {
			//	disabling edit menu if entity lock is held elsewhere
			if (isOutsideEntityLock) {
				menu1.findItem(R.id.mode_edit).setVisible(false);
			}else{
				if(isAdminLogin){
					menu1.findItem(R.id.mode_edit).setVisible(false);
				}else{
					menu1.findItem(R.id.mode_edit).setVisible(true);
				}
				
			}

			menu1.findItem(R.id.mode_save).setVisible(false);
			menu1.findItem(R.id.mode_submit).setVisible(false);
			menu1.findItem(R.id.menu_create_warranty_po).setVisible(false);
			menu1.findItem(R.id.menu_delete).setVisible(false);

		}else if(MODE==4){
			menu1.findItem(R.id.mode_edit).setVisible(false);
			menu1.findItem(R.id.mode_save).setVisible(true);
			menu1.findItem(R.id.mode_submit).setVisible(true);

		}

		
		
		
		// For NeedInfo and Draft: in MODE 4, admins get call, email, reason, reject and
		// recalculate; MODE 5 shows Reject and Recalculate; any other MODE shows Edit unless
		// another user holds the lock.
		if(this.serviceOrder.getEntityStatus().equalsIgnoreCase("NeedInfo") || this.serviceOrder.getEntityStatus().equalsIgnoreCase("Draft")) {
			if(MODE==4){
				menu1.findItem(R.id.mode_edit).setVisible(false);
				if(isAdminLogin) {
					menu1.findItem(R.id.mode_call).setVisible(true);
					menu1.findItem(R.id.mode_email).setVisible(true);
					menu1.findItem(R.id.mode_reason).setVisible(true);
					menu1.findItem(R.id.mode_reject).setVisible(true);
					menu1.findItem(R.id.mode_recalculate).setVisible(true);
				}
			}else if(MODE==5){
				menu1.findItem(R.id.mode_edit).setVisible(false);
				menu1.findItem(R.id.mode_reject).setVisible(true);
				menu1.findItem(R.id.mode_recalculate).setVisible(true);
			}else if(!isOutsideEntityLock){
				menu1.findItem(R.id.mode_edit).setVisible(true);
			}
		} else if(isAdminLogin && serviceOrder!=null && this.serviceOrder.getEntityStatus()!=null && this.serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")){
			menu1.findItem(R.id.mode_approve).setVisible(true);
			menu1.findItem(R.id.mode_needInfo).setVisible(true);
			menu1.findItem(R.id.mode_call).setVisible(true);
			menu1.findItem(R.id.mode_email).setVisible(true);
			menu1.findItem(R.id.mode_reason).setVisible(true);
			menu1.findItem(R.id.mode_reject).setVisible(true);
			menu1.findItem(R.id.mode_recalculate).setVisible(true);
			menu1.findItem(R.id.mode_save).setVisible(true);
		}else if(isAdminLogin && serviceOrder!=null && this.serviceOrder.getEntityStatus()!=null && (this.serviceOrder.getEntityStatus().equalsIgnoreCase("PaymentPending") || this.serviceOrder.getEntityStatus().equalsIgnoreCase("Paid") || this.serviceOrder.getEntityStatus().equalsIgnoreCase("Rejected"))){

			menu1.findItem(R.id.mode_call).setVisible(true);
			menu1.findItem(R.id.mode_email).setVisible(true);
			if(this.serviceOrder.getEntityStatus().equalsIgnoreCase("PaymentPending")) {
				menu1.findItem(R.id.mode_paid).setVisible(true);
			}

		} else if(isAdminLogin && serviceOrder!=null && this.serviceOrder.getEntityStatus()!=null && this.serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Submitted")){

			menu1.findItem(R.id.mode_kbt_paid).setVisible(true);
			menu1.findItem(R.id.mode_call).setVisible(true);
			menu1.findItem(R.id.mode_email).setVisible(true);

			menu1.findItem(R.id.mode_kbt_denied).setVisible(true);

		
		}else if(isAdminLogin && serviceOrder!=null && this.serviceOrder.getEntityStatus()!=null && this.serviceOrder.getEntityStatus().equalsIgnoreCase("KBT Paid")){

			menu1.findItem(R.id.mode_save).setVisible(false);
			menu1.findItem(R.id.mode_submit).setVisible(false);
			menu1.findItem(R.id.menu_delete).setVisible(false);
			menu1.findItem(R.id.mode_call).setVisible(true);
			menu1.findItem(R.id.mode_email).setVisible(true);
		}else{
			
			// Approved, Pending and PartsReturn lose every editing item here, and Pending reaches
			// this branch only for non-admins. New claims also lose Copy, Print and Delete, and
			// every other status has Edit hidden.
			if(this.serviceOrder.getEntityStatus().equalsIgnoreCase("Approved") || this.serviceOrder.getEntityStatus().equalsIgnoreCase("Pending") || this.serviceOrder.getEntityStatus().equalsIgnoreCase("PartsReturn")){
				menu1.findItem(R.id.mode_edit).setVisible(false);
				menu1.findItem(R.id.mode_save).setVisible(false);
				menu1.findItem(R.id.mode_submit).setVisible(false);
				menu1.findItem(R.id.menu_create_warranty_po).setVisible(false);
				menu1.findItem(R.id.menu_delete).setVisible(false);
			}else{
				if(MODE==5 || getIntent().getBooleanExtra("IS_NEW", false)){
					menu1.findItem(R.id.mode_edit).setVisible(false);
					menu1.findItem(R.id.menu_copy).setVisible(false);
					menu1.findItem(R.id.menu_print_pdf).setVisible(false);
					menu1.findItem(R.id.menu_delete).setVisible(false);
					menu1.findItem(R.id.menu_create_warranty_po).setVisible(false);
				}else{
					menu1.findItem(R.id.mode_edit).setVisible(false);
				}
			}
		}
		
		initializeOfflineMenu(menu1);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}else if (item.getItemId() == R.id.mode_save) {
			if(isValidData() ){
				sendAndSaveInfo(domObjJSonString);
			}else{
				// On OK, the stored meta is expanded for the current JSON and this screen restarts
				// in MODE 4 with the error map as ERR_MAP and IS_NEW false, so the new instance
				// can list the errors.
				CommonUtilities.getInstance().showDialog(WarrantyClaims_template_activity.this, null, "Validation errors", curErrMsgMap,"OK",new OnClickListener() {
					@Override
					public void onClick(View view) {
						MZMetaSummary soSummMetaObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_META_JSON"), MZMetaSummary.class);
						updateMetaForGivenEntity(domObjJSonString,soSummMetaObj);
						sectionGrpArr = soSummMetaObj.getSectionGroups();
						setErrorMsgMap(curErrMsgMap);
						//	updating domain utils
						domUtils  = MZDomainUtils.getInstance(domObjJSonString);
						serviceOrder =  new Gson().fromJson(domObjJSonString, ServiceEntity.class);
						
						//	reloading this screen in edit mode with the validation errors
							MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
							MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
							
							
							Intent refreshIntent = new Intent(WarrantyClaims_template_activity.this, WarrantyClaims_template_activity.class);
							// The old extras are copied first so the putExtra calls below replace
							// STATUS_CODE, MODE, ERR_MAP and IS_NEW while every other extra
							// carries over.
							refreshIntent.putExtras(WarrantyClaims_template_activity.this.getIntent().getExtras());
							
							refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
							refreshIntent.putExtra("MODE",4);
							refreshIntent.putExtra("ERR_MAP",new Gson().toJson(curErrMsgMap));
							refreshIntent.putExtra("IS_NEW", false);

							startActivity(refreshIntent);
							WarrantyClaims_template_activity.this.finish();
					}
				});
			}
		}
		else if (item.getItemId() == R.id.mode_submit) {
			this.serviceEntityObj =  new Gson().fromJson(domObjJSonString, ServiceEntity.class);
			// Only the posted copy gets Pending; domObjJSonString keeps its own status, and
			// validation runs before the copy is posted.
			this.serviceEntityObj.setEntityStatus("Pending");
			
			if(isValidData()){
				/* Performing save call */
				sendAndSubmitInfo(new Gson().toJson(this.serviceEntityObj));
			}else{
				CommonUtilities.getInstance().showDialog(WarrantyClaims_template_activity.this, null, "Validation errors", curErrMsgMap,"OK",new OnClickListener() {
					@Override
					public void onClick(View view) {
						MZMetaSummary soSummMetaObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_META_JSON"), MZMetaSummary.class);
						updateMetaForGivenEntity(domObjJSonString,soSummMetaObj);
						sectionGrpArr = soSummMetaObj.getSectionGroups();
						setErrorMsgMap(curErrMsgMap);
						//	updating domain utils
						domUtils  = MZDomainUtils.getInstance(domObjJSonString);
						serviceOrder =  new Gson().fromJson(domObjJSonString, ServiceEntity.class);
						
						//	reloading this screen in edit mode with the validation errors
							MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
							MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
							
							
							Intent refreshIntent = new Intent(WarrantyClaims_template_activity.this, WarrantyClaims_template_activity.class);
							refreshIntent.putExtras(WarrantyClaims_template_activity.this.getIntent().getExtras());
							
							refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
							refreshIntent.putExtra("MODE",4);
							refreshIntent.putExtra("ERR_MAP",new Gson().toJson(curErrMsgMap));
							refreshIntent.putExtra("IS_NEW", false);

							startActivity(refreshIntent);
							WarrantyClaims_template_activity.this.finish();
					}
				});
			}
			
		}else if(item.getItemId() == R.id.menu_create_warranty_po){
			createPO(domObjJSonString);
		}else if(item.getItemId() == R.id.menu_copy){
				createCopy();
		}else if(item.getItemId() == R.id.mode_reason){
			showReasons("Reason");
		}else if(item.getItemId() == R.id.mode_reject){
			showReasons("Rejected");
		}else if(item.getItemId() == R.id.mode_email){
			launchEntityActivity("email","new");
		}else if(item.getItemId() == R.id.mode_call){
			launchEntityActivity("call","new");
		}else if(item.getItemId() == R.id.mode_approve){
			this.serviceOrder =  new Gson().fromJson(domObjJSonString, ServiceEntity.class);
			this.serviceOrder.setEntityStatus("Approved");
			sendAndSubmitInfo(new Gson().toJson(this.serviceOrder));
		}else if(item.getItemId() == R.id.menu_delete){
			showDeleteConfirmation();
		}else if(item.getItemId() == R.id.mode_recalculate){
			showRecalculateConformation();
		}else if(item.getItemId() == R.id.mode_paid){
			this.serviceOrder =  new Gson().fromJson(domObjJSonString, ServiceEntity.class);
			this.serviceOrder.setEntityStatus("Paid");
			sendAndSubmitInfo(new Gson().toJson(this.serviceOrder));
		}else if(item.getItemId() == R.id.mode_kbt_paid){
			this.serviceOrder =  new Gson().fromJson(domObjJSonString, ServiceEntity.class);
			this.serviceOrder.setEntityStatus("KBT Paid");
			sendAndSubmitInfo(new Gson().toJson(this.serviceOrder));
		}else if(item.getItemId() == R.id.mode_kbt_denied){
			this.serviceOrder =  new Gson().fromJson(domObjJSonString, ServiceEntity.class);
			this.serviceOrder.setEntityStatus("KBT Denied");
			sendAndSubmitInfo(new Gson().toJson(this.serviceOrder));
		} else if(item.getItemId() == R.id.mode_needInfo){
			showReasons("NeedInfo");
		}else if (item.getItemId() == R.id.menu_print_pdf) {
			printPDF();
		}
		else if (item.getItemId() == R.id.menu_offline_completed){
			// Both offline items set the record's sync state through makeRecordSyncReady, keyed by
			// entity code: true for completed and false for incomplete.
			makeRecordSyncReady(this.serviceOrder.getEntityCode(),"SB_WARRANTY",true);
		}else if (item.getItemId() == R.id.menu_offline_incomplete){
			makeRecordSyncReady(this.serviceOrder.getEntityCode(),"SB_WARRANTY",false);
		}
		else{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	
	/**
	 * Non-cancelable confirmation. Yes runs recalculateAmounts, and the finally block dismisses
	 * the dialog even if that call throws.
	 */
	private void showRecalculateConformation(){
		AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(WarrantyClaims_template_activity.this, "Recalculate Confirmation");
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setMessage("Are you sure you want to Recalculate?");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int i){
				try{
					recalculateAmounts();
				}finally{
					dialogInterface.dismiss();
				}
			}
		}
		);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int i){
				dialogInterface.dismiss();
			}
		}
		);
		alertDialog.show();
	}

	private void showPaid(){
		Bundle bundle=new Bundle();
		bundle.putString("entityStatus","Paid");
	}
	/**
	 * Reads the reasons definition from the warranty_claims_reasons.json asset, caches its meta,
	 * catalog, lookup and multilookup parts in the offline store under the Reasons storage name,
	 * and opens ReasonsActivity for the given action. If hits.total is not above 0 or there is no
	 * meta-json, reasonsMetaObj stays null, getSectionGroups throws, and because of the catch
	 * nothing opens.
	 */
	private void showReasons(String performedAction){
		String SO_STOP_WORK="Reasons";
		String 	server_response=CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "warranty_claims_reasons.json");
		
		Log.v("From JSON-SERVER",server_response);
		MZMetaSummary reasonsMetaObj = null;
		try {
			JSONObject hitsJSObj = new JSONObject(server_response).getJSONObject("hits");
			if(hitsJSObj.optInt("total", -1)>0){
				JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
				JSONObject sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
				if(sourceJSObj.has("meta-json")){
					reasonsMetaObj = getGson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
					new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK)+"_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
				}
				if(sourceJSObj.has("catalog-defn"))
				{
					new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK)+"_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
				}
				if(sourceJSObj.has("lookup-defn"))
				{
					new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK)+"_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
				}
				if(sourceJSObj.has("multilookup-defn"))
				{
					new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK)+"_MULTI_LOOKUP_DEFN", sourceJSObj.getJSONObject("multilookup-defn").toString());
				}
			}
			
			// The reason domain is the reason_template.json asset with entityType set to Claim,
			// wrapped as a one-element reasons array. domUtils is the shared field, so after this
			// call it wraps the reasons JSON rather than the claim.
			ArrayList<Reason> reasons = new ArrayList<>();
			String reasonDomainJsonStr = getGson().toJson(reasons);
			JSONObject jsonObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"reason_template.json"));
			domUtils = MZDomainUtils.getInstance(reasonDomainJsonStr);
			String updatedJson = domUtils.setValueAndRetUpdateJSON("entityType","Claim",jsonObject,jsonObject).toString();
			reasonDomainJsonStr = "{reasons:["+updatedJson+"]}";
			updateMetaTemplate(reasonDomainJsonStr,reasonsMetaObj);
			//	saving this information inside mize data controller

			MZDataController.getInstance().setSectionGroupArr(getGson().toJson(reasonsMetaObj.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);
			ServiceEntity serviceEntity = getGson().fromJson(this.domObjJSonString,ServiceEntity.class);

			Intent intent = new Intent(this,ReasonsActivity.class);
			intent.putExtra("DOMAIN_OBJECT",reasonDomainJsonStr);
			intent.putExtra("META_JSON",getGson().toJson(reasonsMetaObj));
			intent.putExtra("BRANDING_JSON",CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
			
			intent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"reasons_template.json"));
			intent.putExtra("IS_NEW",false);
			intent.putExtra("sb_name",SO_STOP_WORK);
			intent.putExtra("MODE", 4);
			// STATUS and REC_ID come from a fresh parse of the claim JSON. onActivityResult reads
			// selected_action from the result to decide the status change.
			intent.putExtra("STATUS",serviceEntity.getEntityStatus());
			intent.putExtra("REC_ID",serviceEntity.getId().toString());
			intent.putExtra("selected_action",performedAction);
			startActivityForResult(intent,21888);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	
	
	@SuppressWarnings("deprecation")
	private void launchEntityActivity(String activityType,String mode) {
		ServiceEntity tempServiceEntt = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		Bundle bundle = new Bundle();
		bundle.putString("entityCode", tempServiceEntt.getEntityCode());
		// an empty entity id is sent when the id is null
		bundle.putString("entityId", ((tempServiceEntt.getId() != null ? tempServiceEntt.getId() + "" : "")).trim());
		bundle.putString("entityStatus", tempServiceEntt.getEntityStatus());
		bundle.putString("entityType", tempServiceEntt.getEntityType());
		bundle.putString("entityType", tempServiceEntt.getEntityType());
		bundle.putBoolean("isSubTypeEnable", true);
		bundle.putString("ACTIVITY_TYPE_NAME",activityType);
		bundle.putString("ACTIVITY_TYPE_MODE",mode );
		Intent intent = new Intent(WarrantyClaims_template_activity.this, EntityActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Delete runs only after Yes; the finally block dismisses the dialog even if deleteClaim
	 * throws.
	 */
	public void showDeleteConfirmation(){
		 AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(WarrantyClaims_template_activity.this, "Delete Confirmation");
		 
		 alertDialog.setCancelable(false);
		 alertDialog.setCanceledOnTouchOutside(false);
		 alertDialog.setMessage("Are you sure you want to Delete?");
		 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				try {
					deleteClaim();
				} finally {

					dialogInterface.dismiss();
				}
			}
		});
		 alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		 alertDialog.show();
	}
	
	
	
		/*	creation of copy operation
		 *  copyServiceEntity - service order that needs to be cloned
		 *  then iterating all child entities and removing ids
		 * */
		private void createCopy() {
			// Only type Claim, status Draft, db status, currency and category are set on the copy;
			// other fields keep what a new ServiceEntity starts with. Requester and provider lose
			// their top-level id through removeObjectFromJson, while each service request goes
			// through removeIds and loses ids at every depth. The copy opens in a new instance
			// with IS_NEW true, so its onCreate sets MODE 5 whatever the MODE extra says, and this
			// screen finishes.
			try {
				ServiceEntity copyServiceEntity = new ServiceEntity();
				copyServiceEntity.setEntityType("Claim");
				copyServiceEntity.setDbStatus(this.serviceOrder.getDbStatus());
				copyServiceEntity.setEntityStatus("Draft");
				copyServiceEntity.setCurrencyCode(this.serviceOrder.getCurrencyCode());
				copyServiceEntity.setEntityCategory(this.serviceOrder.getEntityCategory());

				/*  Handling Requester */
				if(this.serviceOrder.getRequester()!=null){
					JSONObject json = new JSONObject(new Gson().toJson(this.serviceOrder.getRequester()));
					copyServiceEntity.setRequester(new Gson().fromJson(removeObjectFromJson(json, "id").toString(), ServiceEntityRequester.class));
				}
				
				/*  Handling Provider */
				if(this.serviceOrder.getProvider()!=null){
					JSONObject json = new JSONObject(new Gson().toJson(this.serviceOrder.getProvider()));
					copyServiceEntity.setProvider(new Gson().fromJson(removeObjectFromJson(json, "id").toString(), ServiceEntityProvider.class));
				}
				//  Handling Service request
				List<ServiceEntityRequest> requests = new ArrayList<ServiceEntityRequest>();
				List<ServiceEntityRequestPart> serviceEntityRequestPartList;
				for(ServiceEntityRequest request : this.serviceOrder.getServiceRequests()){
					serviceEntityRequestPartList = new ArrayList<ServiceEntityRequestPart>();
					// Each part's entityRelationList is set to null before the request is
					// serialized, so the copied parts carry no relations.
					if (request!=null && request.getParts()!=null && request.getParts().size()>0){
						for(ServiceEntityRequestPart serviceEntityRequestPart: request.getParts()){
							if(serviceEntityRequestPart!=null && serviceEntityRequestPart.getEntityRelationList()!=null){
								serviceEntityRequestPart.setEntityRelationList(null);
							}
							serviceEntityRequestPartList.add(serviceEntityRequestPart);
						}
						request.setParts(serviceEntityRequestPartList);
					}
					JSONObject json = new JSONObject(new Gson().toJson(request));
					requests.add(new Gson().fromJson(removeIds(json).toString(), ServiceEntityRequest.class));
				}
				copyServiceEntity.setServiceRequests(requests);
				
				// A single COPY relation points back to the claim being copied, by id, code and
				// type.
				List<Relation> entityRelationList = new ArrayList<Relation>();
				Relation newRelation = new Relation();
				newRelation.setEntityId(this.serviceOrder.getId());
				newRelation.setEntityCode(this.serviceOrder.getEntityCode());
				newRelation.setEntityType(this.serviceOrder.getEntityType());
				newRelation.setEntityRelationType("COPY");
				entityRelationList.add(newRelation);
				
				Toast.makeText(WarrantyClaims_template_activity.this, "Details are copied successfully, Please save", Toast.LENGTH_SHORT).show();
				
				copyServiceEntity.setEntityRelationList(entityRelationList);
				
				// Serialized with CollectionAdapter registered for every Collection type in the
				// object graph.
				Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter()).create();
		        String jsonString = gson.toJson(copyServiceEntity).toString();
			
				Intent intent = new Intent(WarrantyClaims_template_activity.this,
				WarrantyClaims_template_activity.class);
				intent.putExtra("DOMAIN_OBJECT", jsonString);
				intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_META_JSON"));
				intent.putExtra("BRANDING_JSON",new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_BRANDING_JSON"));
				intent.putExtra("SB_NAME", "SB_WARRANTY");
				intent.putExtra("MODE", 4);
				intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaims_template_activity.this, "warranty_domain.json"));
				intent.putExtra("IS_NEW", true);
				startActivity(intent);
				WarrantyClaims_template_activity.this.finish();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/*	recursively removes every "id" key from the given JSON object or array	*/
	private Object removeIds(Object object) throws JSONException {
		// Changes the object in place and returns the same reference. Keys match ignoring case, so
		// ID and Id are removed too. names() is taken before the loop, so removing a key does not
		// shift the keys still to visit: {id:1, parts:[{Id:2, qty:1}]} ends as {parts:[{qty:1}]}.
		if (object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			for (int i = 0; i < array.length(); i++) {
				removeIds(array.get(i));
			}
		} else if (object instanceof JSONObject) {
			JSONObject json = (JSONObject) object;
			JSONArray names = json.names();
			if (names != null) {
				for (int i = 0; i < names.length(); i++) {
					String key = names.getString(i);
					if (key.equalsIgnoreCase("id")) {
						json.remove(key);
					} else {
						removeIds(json.get(key));
					}
				}
			}
		}
		return object;
	}
	
	/**
	 * Marks the claim Deleted by posting the full JSON with that status to /claim/save. On
	 * SUCCESS, a toast names the returned entity code and the screen restarts in MODE 3 with the
	 * returned JSON. On failure, the error map is rebuilt and the messages are shown one per line.
	 */
	private void deleteClaim() {
		AsyncTaskListener WarrantySaveTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				domObjJSonString = domObjJSonString;
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("DONE", String.valueOf(mizeResponse));
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							/* Parsing the domain object and sending forward */
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems()!=null){
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
									Toast.makeText(WarrantyClaims_template_activity.this, serviceEntity.getEntityCode() + " Deleted Successfully", Toast.LENGTH_SHORT).show();
									
									Intent intent = new Intent(WarrantyClaims_template_activity.this,
									WarrantyClaims_template_activity.class);
									intent.putExtra("DOMAIN_OBJECT", jsonString);
									intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_META_JSON"));
									intent.putExtra("BRANDING_JSON",new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_BRANDING_JSON"));
									MODE = 3;
									intent.putExtra("SB_NAME", "SB_WARRANTY");
									intent.putExtra("MODE", 3);
									intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaims_template_activity.this, "warranty_domain.json"));
									intent.putExtra("IS_NEW", false);
									intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
									startActivity(intent);
									WarrantyClaims_template_activity.this.finish();
								}
							}else {
								String metaStr = "";
								setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
								/*	generating messages to be displayed	*/
								for(int i=0; i<mizeResponse.getMeta().getAppMessages().size();i++){
									metaStr +=(mizeResponse.getMeta().getAppMessages().get(i).getShortDesc())+"\n";
								}
								CommonUtilities.getInstance().showDialog(WarrantyClaims_template_activity.this, "", "Failed to Save", metaStr, "OK");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}

			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("URL", "/claim/save");
		ServiceEntity serviceEntity =  new Gson().fromJson(domObjJSonString, ServiceEntity.class);
		serviceEntity.setEntityStatus("Deleted");
		bundle.putString("postString", new Gson().toJson(serviceEntity));
		new GenericPostDataAsyncTaskPost(WarrantyClaims_template_activity.this, bundle,WarrantySaveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}
	
	
		/*	claim pdf print request goes from here	*/
		private void printPDF() {
			// Needs an id and an entity type. On SUCCESS, the first item must carry
			// generatedPdfName and pdfName, which are both passed to DownloadAttachment; org.json
			// getString throws when a key is missing, so the catch skips the download. A failure
			// updates the error map and count and shows the messages.
			if(this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getEntityType()!=null){
				Bundle bundle = new Bundle();
				bundle.putString("entityId", this.serviceOrder.getId()+"");
				bundle.putString("entityType", this.serviceOrder.getEntityType());
				bundle.putString("serviceUrl","/generate/pdf");
				new PdfDownloadAsyncTaskPost(WarrantyClaims_template_activity.this, bundle, new PdfDownloadAsyncTaskListener() {
					
					@Override
					public void onDownloadCompleted(MizeResponse mizeResponse) {
						try {
		                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
		                        Gson gson = new Gson();
		                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
		                            if (mizeResponse.getItems()!=null){
		                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
		                                JSONObject object = new JSONObject(jsonString);
		                                if(object.getString("generatedPdfName")!=null && object.getString("pdfName")!=null) {
		                                    new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName")).execute();
		                                }
		                            }
		                        } else{
		                            String metaStr = "";
		                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
		                            updateErrorCount(getErrorMsgMap());
		                            // generating messages to be displayed
		                            for (int i=0; i<mizeResponse.getMeta().getAppMessages().size();i++){
		                                metaStr +=(mizeResponse.getMeta().getAppMessages().get(i).getShortDesc())+"\n";
		                            }
		                            CommonUtilities.getInstance().showDialog(WarrantyClaims_template_activity.this, "", "Failed to Save", metaStr, "OK");
		                        }
		                    }
		                } catch (Exception e){
		                    e.printStackTrace();
		                }
					}
				}).execute();
			}
		}

		/*	claim submit from mobile	*/
	public void sendAndSubmitInfo(String domObjJSonString) {
		// Posts the given JSON through WarrantySaveAsyncTaskPost. The parameter shadows the field,
		// so domObjJSonString itself is not changed here. The error map is rebuilt from the app
		// messages on every response with meta, so messages returned with a SUCCESS are counted
		// and passed to the restarted screen as ERR_MAP. SUCCESS restarts in MODE 3 with the
		// server's copy.
		AsyncTaskListener WarrantySaveTaskListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				String s = domObjJSonString;
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("DONE",String.valueOf(mizeResponse));
				if(mizeResponse!=null){
					try {
						if (mizeResponse.getMeta()!=null) {
							/* Parsing the domain object and sending forward */
							Gson gson = new Gson();
							
							setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
							updateErrorCount(getErrorMsgMap());
							
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems()!=null){
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ServiceEntity serviceEntityObj = new Gson().fromJson(jsonString, ServiceEntity.class);
									Toast.makeText(WarrantyClaims_template_activity.this, serviceEntityObj.getEntityCode() + " Saved succesfully", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(WarrantyClaims_template_activity.this,
									WarrantyClaims_template_activity.class);
									
									intent.putExtra("DOMAIN_OBJECT", jsonString);
									intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_META_JSON"));
									intent.putExtra("BRANDING_JSON",new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_BRANDING_JSON"));
									
									intent.putExtra("SB_NAME", "SB_WARRANTY");
									intent.putExtra("MODE", 3);
									intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaims_template_activity.this, "warranty_domain.json"));
									intent.putExtra("IS_NEW", false);
									intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ServiceEntity.class).getEntityStatus());
									intent.putExtra("ERR_MAP",new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
									startActivity(intent);
									WarrantyClaims_template_activity.this.finish();
								}
							}
							else {
								String metaStr = "";
								setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
								updateErrorCount(getErrorMsgMap());
								/*	generating messages to be displayed	*/
								for (int i=0; i<mizeResponse.getMeta().getAppMessages().size();i++){
									metaStr +=(mizeResponse.getMeta().getAppMessages().get(i).getShortDesc())+"\n";
								}
								CommonUtilities.getInstance().showDialog(WarrantyClaims_template_activity.this, "", "Failed to Save", metaStr, "OK");
							}	
						}
					} catch (Exception e){
						e.printStackTrace();
					}					
				}
			}
		};
		new WarrantySaveAsyncTaskPost(WarrantyClaims_template_activity.this, domObjJSonString,new Bundle(), WarrantySaveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}
	        
		private void updateTitle() {
			// A saved claim, with an id above 0, updates entityId and entityStatus and sets IS_NEW
			// false on the intent, which onCreateOptionsMenu reads again. An unsaved claim in MODE
			// 5 shows New as the record id.
			if (this.serviceOrder != null && this.serviceOrder.getId()!=null && this.serviceOrder.getId() > 0) {
				entityId = this.serviceOrder.getId() + "";
				entityStatus = this.serviceOrder.getEntityStatus();
				this.getIntent().putExtra("IS_NEW", false);
			} else {
				if (MODE == 5) {
					tv_template_record_id.setText("New");
				}
			}
		}
		
		
		
	
	/**
	 * Full-screen dialog built from element 0 of the three search results: policy name and end
	 * date from campaigns, serial warranty expiry from claim details, and claim count and total
	 * amount from history. When an attribute name repeats, the last non-null value wins, and a
	 * list that was never filled leaves the layout's text. Claim count and warranty end date open
	 * lookup searches.
	 */
	private void showWarrantyDetails() {
		final Typeface typeFace=Typeface.createFromAsset(WarrantyClaims_template_activity.this.getAssets(),"fonts/ccmize.ttf");
		final Dialog dialog=new Dialog(WarrantyClaims_template_activity.this,com.selvimex.androidutils.R.style.FullScreenDialogTheme);
		final LayoutInflater inflater=getLayoutInflater();
		View dialogView=inflater.inflate(R.layout.warranty_details, null);
		dialog.setContentView(dialogView);
		LinearLayout layout=dialog.findViewById(R.id.dailogContainer);

		TextView headerText=dialog.findViewById(R.id.txtHeading);
		headerText.setText("Warranty Details");

		TextView dialogCloseIcon=dialog.findViewById(R.id.dialogCloseIcon);
		dialogCloseIcon.setTypeface(typeFace);

		TextView txtCampainName=dialog.findViewById(R.id.txtCampainName);
		TextView txtEndDate=dialog.findViewById(R.id.txtEndDate);
		TextView txtWarrantyEndDate=dialog.findViewById(R.id.txtWarrantyEndDate);
		TextView txtClaimCount=dialog.findViewById(R.id.txtClaimCount);
		TextView txtTotalAmount=dialog.findViewById(R.id.txtTotalAmount);

		if(campaignList!=null && campaignList.length>0) {
			Attributes[] campaignAttrtibutes=campaignList[0].getAttributes();
			for(int i=0;i<campaignAttrtibutes.length;i++){
				if(campaignAttrtibutes[i].getName().equalsIgnoreCase("entitlement_PolicyName") && campaignAttrtibutes[i].getValue()!=null ){
					txtCampainName.setText(campaignAttrtibutes[i].getValue());
				}
				if(campaignAttrtibutes[i].getName().equalsIgnoreCase("entitlement_EndDate") && campaignAttrtibutes[i].getValue()!=null){
					txtEndDate.setText(campaignAttrtibutes[i].getValue());
				}
			}
			
		}
		if(claimDetailsList!=null && claimDetailsList.length>0){
			Attributes[] claimDetailsAttrtibutes=claimDetailsList[0].getAttributes();
			for(int i=0;i<claimDetailsAttrtibutes.length;i++){
				if(claimDetailsAttrtibutes[i].getName().equalsIgnoreCase("master_SerialWarrantyExpiryDate") && claimDetailsAttrtibutes[i].getValue()!=null ){
					txtWarrantyEndDate.setText(claimDetailsAttrtibutes[i].getValue());
				}
			}
		}
		if(claimHistoryList!=null && claimHistoryList.length>0){
			Attributes[] claimHistoryAttrtibutes=claimHistoryList[0].getAttributes();
			for(int i=0;i<claimHistoryAttrtibutes.length;i++){
				if(claimHistoryAttrtibutes[i].getName().equalsIgnoreCase("master_ClaimCount") && claimHistoryAttrtibutes[i].getValue()!=null ){
					txtClaimCount.setText(claimHistoryAttrtibutes[i].getValue());
				}
				if(claimHistoryAttrtibutes[i].getName().equalsIgnoreCase("master_TotalClaimsAmount") && claimHistoryAttrtibutes[i].getValue()!=null ){
					txtTotalAmount.setText(claimHistoryAttrtibutes[i].getValue());
				}
			}
		}
		CommonUtilities.getInstance().handleCommonAppIntents(this, txtClaimCount,"text",txtClaimCount.getText().toString());
		CommonUtilities.getInstance().handleCommonAppIntents(this, txtWarrantyEndDate,"text",txtWarrantyEndDate.getText().toString());
		//For performing search
		txtClaimCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showSearchResults("claim");
			}
		});
		txtWarrantyEndDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showSearchResults("date");
			}
		});
		dialogCloseIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void showSearchResults(String type){
			// A type equal to Date, ignoring case, builds the serial entitlement search, and every
			// other value builds the claim search. Both go to LookupSearchResultDisplayActivity
			// with the warranty lookup card definition.
			Intent intent=new Intent(WarrantyClaims_template_activity.this,LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search","lookup_search");
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaims_template_activity.this,"warranty_lookup_card.json"));
			if(type.equalsIgnoreCase("Date")){
				mBundle.putString("search_request",getDateSearchRequest());
			}else{
				mBundle.putString("search_request",getClaimSearchRequest());
			}
			mBundle.putString("sb_img_font",getResources().getString(R.string.icon_sb_warranty));
			mBundle.putString("sb_name",getResources().getString(R.string.STRING_WARRANTY));
			intent.putExtras(mBundle);
			startActivity(intent);
	}

	private String getDateSearchRequest(){
		// An empty search_text plus an EQ match of master_ProductSerialId on the first product of
		// the first service request, against SerialEntitlementLookup. getClaimSearchRequest
		// differs only in using product_SerialId and ClaimLookup.
		SearchRequest searchRequest =new SearchRequest();
		List<SearchRequestAttribute> attributes=new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute attribute=new SearchRequestAttribute();
		SearchRequestAttribute attribute1=new SearchRequestAttribute();
		attribute.setName("search_text");
		attribute.setValue("");
		attributes.add(attribute);
		
		attribute1.setName("master_ProductSerialId");
		attribute1.setValue(serviceOrder.getServiceRequests().get(0).getProduct().get(0).getProductSerialId()+"");
		attribute1.setCondition("EQ");
		attributes.add(attribute1);
		
		searchRequest.setAttributes(attributes);
		searchRequest.setEntityName("SerialEntitlementLookup");
		return getGson().toJson(searchRequest);
	}
	
	private String getClaimSearchRequest(){
		SearchRequest searchRequest =new SearchRequest();
		List<SearchRequestAttribute> attributes=new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute attribute=new SearchRequestAttribute();
		SearchRequestAttribute attribute1=new SearchRequestAttribute();
		attribute.setName("search_text");
		attribute.setValue("");
		attributes.add(attribute);
		
		attribute1.setName("product_SerialId");
		attribute1.setValue(serviceOrder.getServiceRequests().get(0).getProduct().get(0).getProductSerialId()+"");
		attribute1.setCondition("EQ");
		attributes.add(attribute1);
		
		searchRequest.setAttributes(attributes);
		searchRequest.setEntityName("ClaimLookup");
		return getGson().toJson(searchRequest);
	}

	private void getWarrantyDetails() {
		// Builds three search bodies on the first product's serial id. Each has pageIndex 0,
		// pageSize 0 and the result definition at position 0, 1 or 2 of result-def in the
		// warranty_details.json asset, and each is posted to /generic/searchResults through
		// SyncHandler. Each callback stores its items only on SUCCESS. Only the history callback
		// dismisses the progress dialog and opens showWarrantyDetails, so the dialog shows
		// whatever campaigns and claim details have stored by then.
		try {
		
		 Bundle bundle = new Bundle();
		 JSONObject campaigns = new JSONObject();
		 JSONObject warrantyDetailsResDefnObj = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "warranty_details.json"));
		 JSONArray attributes = new JSONArray();
		 JSONObject attributesObj = new JSONObject();
		 	attributesObj.put("name","master_ProductSerialId");
		 	attributesObj.put("value",serviceOrder.getServiceRequests().get(0).getProduct().get(0).getProductSerialId());
		 	attributesObj.put("condition","EQ");
		 	attributes.put(attributesObj);
		 	campaigns.put("entityName","OpenCampaigns");
		 	campaigns.put("pageIndex",0);
		 	campaigns.put("pageSize",0);
		 	campaigns.put("attributes",attributes);
		 	campaigns.put("resultDefn",warrantyDetailsResDefnObj.getJSONArray("result-def").get(0));
		 
		 JSONObject claimDetails = new JSONObject();
		 JSONArray claimAttributes = new JSONArray();
		 JSONObject claimAttributesObj=new JSONObject();
		 	claimAttributesObj.put("name","master_ProductSerialId");
		 	claimAttributesObj.put("value",serviceOrder.getServiceRequests().get(0).getProduct().get(0).getProductSerialId());
		 	claimAttributesObj.put("condition","EQ");
		 	claimAttributes.put(claimAttributesObj);
		 	claimDetails.put("entityName","ClaimWarrantyDetails");
		 	claimDetails.put("pageIndex",0);
		 	claimDetails.put("pageSize",0);
		 	claimDetails.put("attributes",claimAttributes);
		 	claimDetails.put("resultDefn",warrantyDetailsResDefnObj.getJSONArray("result-def").get(1));
		 
		 JSONObject claimHistory = new JSONObject();
		 JSONArray historyAttributes = new JSONArray();
		 JSONObject historyAttributesObj=new JSONObject();
		 	historyAttributesObj.put("name","product_SerialId");
		 	historyAttributesObj.put("value",serviceOrder.getServiceRequests().get(0).getProduct().get(0).getProductSerialId());
		 	historyAttributesObj.put("condition","EQ");
		 	historyAttributes.put(historyAttributesObj);
		 	claimHistory.put("entityName","ClaimHistory");
		 	claimHistory.put("pageIndex",0);
		 	claimHistory.put("pageSize",0);
		 	claimHistory.put("attributes",historyAttributes);
		 	claimHistory.put("resultDefn",warrantyDetailsResDefnObj.getJSONArray("result-def").get(2));
		 
		 Bundle campaignsBundle = new Bundle();
		 campaignsBundle.putString("URL", "/generic/searchResults");
		 campaignsBundle.putString("postString", campaigns.toString());
		 
		 Bundle claimDetailsBundle = new Bundle();
		 claimDetailsBundle.putString("URL", "/generic/searchResults");
		 claimDetailsBundle.putString("postString", claimDetails.toString());
		 
		 Bundle historyBundle = new Bundle();
		 historyBundle.putString("URL", "/generic/searchResults");
		 historyBundle.putString("postString", claimHistory.toString());
		 //here service start
		 ProgressDialog progressBar = new ProgressDialog(this);
		 progressBar.setMessage("Please wait...");
		 progressBar.setCancelable(false);
		 progressBar.setCanceledOnTouchOutside(false);
		 progressBar.show();
		 
			SyncHandler.getInstance().processPostRequest(this, "/generic/searchResults", "POST", campaigns.toString(), new ResultReceiver(new Handler()) {
				
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);
					if (resultData != null && resultData.containsKey("intent_service_result")) {
						String mizeResponseString = resultData.getString("intent_service_result");
						if (mizeResponseString != null) {
							MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
							Gson gson = new Gson();
							if(mizeResponse.getMeta().getStatus()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems()!=null){
								//parsing the object
								Log.i("WarrantyDetails", "campaigns List");
								// Items are reserialized and parsed as HomeList[] so
								// showWarrantyDetails can read their attribute arrays.
								campaignList = gson.fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class);
							}

						}
					}
				}
			}, false);
			
			SyncHandler.getInstance().processPostRequest(this, "/generic/searchResults", "POST", claimDetails.toString(), new ResultReceiver(new Handler()) {
				
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);
					if (resultData != null && resultData.containsKey("intent_service_result")) {
						String mizeResponseString = resultData.getString("intent_service_result");
						if (mizeResponseString != null) {
							MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
							Gson gson = new Gson();
							if(mizeResponse.getMeta().getStatus()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems()!=null){
								//parsing the object
								claimDetailsList = new Gson().fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class);
							}
							
						}
					}
				}
			}, false);
			
			SyncHandler.getInstance().processPostRequest(this, "/generic/searchResults", "POST", claimHistory.toString(), new ResultReceiver(new Handler()) {
				
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);
					if (resultData != null && resultData.containsKey("intent_service_result")) {
						String mizeResponseString = resultData.getString("intent_service_result");
						if (mizeResponseString != null) {
							MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
							Gson gson = new Gson();
							if(mizeResponse.getMeta().getStatus()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems()!=null){
								//parsing the object
								claimHistoryList = new Gson().fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class);
							}
							
						}
					}
					// Runs after the result checks, so a missing or failed history result still
					// closes the spinner and opens the dialog.
					progressBar.dismiss();
					showWarrantyDetails();
				}
			}, false);
			//here service ends
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a spinner that onActivityResult dismisses, shares the section groups and claim JSON
	 * through MZDataController, and starts WarrantyClaimsEditActivity with request code 225. MODE
	 * 5 passes through with IS_NEW. A status in the list sends MODE 3 and also sets this screen's
	 * MODE to 3. Any other status sends 3 when another user holds the lock, else 4. GROUP_POS and
	 * CHILD_POS carry the group code and service-request index from the card taps.
	 */
	@Override
	public void loadDetailsScreen(int groupPosition, int childPosition){
		// showing progress bar while the details screen loads
		intentProgress = new ProgressDialog(this);
		intentProgress.setMessage("Loading Please wait...");
		intentProgress.setIndeterminate(false);
		intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		intentProgress.setCancelable(false);
		intentProgress.show();
		try {
			MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGroupArr));
			MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
			
			
			Intent intent = new Intent(WarrantyClaims_template_activity.this, WarrantyClaimsEditActivity.class);
			
            if(WarrantyClaims_template_activity.this.MODE==5){
				intent.putExtra("MODE", 5);
				intent.putExtra("IS_NEW", true);
            }else if(!(WarrantyClaims_template_activity.this.serviceOrder.getEntityStatus().equalsIgnoreCase("Approved") || WarrantyClaims_template_activity.this.serviceOrder.getEntityStatus().equalsIgnoreCase("Paid") || WarrantyClaims_template_activity.this.serviceOrder.getEntityStatus().equalsIgnoreCase("Return") || WarrantyClaims_template_activity.this.serviceOrder.getEntityStatus().equalsIgnoreCase("PartsReturn") || WarrantyClaims_template_activity.this.serviceOrder.getEntityStatus().equalsIgnoreCase("Pending") ||WarrantyClaims_template_activity.this.serviceOrder.getEntityStatus().equalsIgnoreCase("PaymentPending")  || WarrantyClaims_template_activity.this.serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted"))){
					if(isOutsideEntityLock){
						intent.putExtra("MODE", 3);
					}else {
						intent.putExtra("MODE",4);
					}
            }else{
            	MODE = 3;
            	intent.putExtra("MODE", 3);
            }
            
            
			intent.putExtra("GROUP_POS", groupPosition);
			intent.putExtra("CHILD_POS", childPosition);
			intent.putExtra("isEntityLocked", isOutsideEntityLock);
			intent.putExtra("TEMPLATE_JSON_OBJ", this.getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
			intent.putExtra("ERR_MAP",getGson().toJson(getErrorMsgMap()));
		
			startActivityForResult(intent, 225);
		} catch (Exception ex) {
			Log.e("ERROR1", ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Saves the claim. Online, when the Couchbase document for the entity code is marked
	 * isNewForm, the code is remembered in tempOfflineNewFormID and posted as null. SUCCESS
	 * restarts in MODE 4 with the server copy. A failure that returns items reloads this screen in
	 * place from the first item before the error dialog.
	 */
	public void sendAndSaveInfo(String inDomObjJSonString) {
		AsyncTaskListener WarrantySaveTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				String s = inDomObjJSonString;
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("DONE", String.valueOf(mizeResponse));
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							/* Parsing the domain object and sending forward */
							Gson gson = new Gson();

							setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
							updateErrorCount(getErrorMsgMap());
							
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems() != null) {
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ServiceEntity serviceEntityObj = new Gson().fromJson(jsonString, ServiceEntity.class);
									Toast.makeText(WarrantyClaims_template_activity.this, serviceEntityObj.getEntityCode() + " Saved succesfully", Toast.LENGTH_SHORT).show();
									Intent refreshIntent = new Intent(WarrantyClaims_template_activity.this,WarrantyClaims_template_activity.class);
									
									// The server copy is written back to Couchbase under the local
									// code only when this save began from a new offline form and
									// offline use is on for SB_WARRANTY.
									if(tempOfflineNewFormID!=null && CouchbaseHandler.getInstance().isOfflineEnableForSB(WarrantyClaims_template_activity.this, "SB_WARRANTY")){
										MasterDataDownloadHandler.getInstance().saveRecordToCouch(WarrantyClaims_template_activity.this,"SB_WARRANTY",tempOfflineNewFormID,mizeResponse);
									}
									
									
									refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
									refreshIntent.putExtra("META_JSON",new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_META_JSON"));
									// Branding here comes from WarrantyClaimsSpecs' compStyle, not
									// from the stored _BRANDING_JSON that the other restarts read.
									refreshIntent.putExtra("BRANDING_JSON",new Gson().toJson(WarrantyClaimsSpecs.getInstance().compStyle));
									refreshIntent.putExtra("SB_NAME", "SB_WARRANTY");
									refreshIntent.putExtra("MODE", 4);
									refreshIntent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaims_template_activity.this, "warranty_domain.json"));
									refreshIntent.putExtra("IS_NEW", false);
									refreshIntent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ServiceEntity.class).getEntityStatus());
									refreshIntent.putExtra("ERR_MAP",new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
									startActivity(refreshIntent);
									WarrantyClaims_template_activity.this.finish();
								}
							}else {
								// The returned item replaces domObjJSonString, domUtils and
								// serviceOrder, and the menu, title, status header, cards and meta
								// UI are rebuilt from it. The messages dialog follows whether or
								// not items came back.
								if (mizeResponse.getItems() != null && mizeResponse.getItems().size()>0) {
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									domObjJSonString = jsonString;
									domUtils  = MZDomainUtils.getInstance(domObjJSonString);
									serviceOrder = new Gson().fromJson(domObjJSonString,ServiceEntity.class);
									invalidateOptionsMenu();
									// updating UI with error message and FragmentTransaction;
									updateTitle();
									udateUIForStaus();
									loadSummaryCards();		
		                          	updateAndLoadMetaUI metaUIAsyncTask = new updateAndLoadMetaUI(left_nav_prog_bar);
									metaUIAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                        	}   
								String metaStr = "";
								setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
								updateErrorCount(getErrorMsgMap());
								/* generating messages to be displayed */
								for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
									metaStr += (mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()) + "\n";
								}
								CommonUtilities.getInstance().showDialog(WarrantyClaims_template_activity.this, "","Failed to Save", metaStr, "OK");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};

	        ServiceEntity serviceEntity =  new Gson().fromJson(inDomObjJSonString, ServiceEntity.class);
	        String recordId = serviceEntity.getEntityCode();
	        String postString = inDomObjJSonString;
	        
	        if(ConnectionManager.getInstance().isInternetAvailable(this)){
	        	Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, "SB_WARRANTY");
				
					// isNewForm is read as a Boolean document property; only true clears the
					// entity code in the posted JSON.
					if(doc!=null && doc.getProperty("isNewForm")!=null && ((Boolean)doc.getProperty("isNewForm"))){
						tempOfflineNewFormID=recordId;
						serviceEntity.setEntityCode(null);
						postString = new Gson().toJson(serviceEntity);
					}
	        	new WarrantySaveAsyncTaskPost(WarrantyClaims_template_activity.this, postString,new Bundle(), WarrantySaveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	        }else{
	        	// Offline, the claim goes to Couchbase under its entity code and only the offline
	        	// menu items are refreshed; no server call, toast or restart follows.
	        	MasterDataDownloadHandler.getInstance().saveRecordToCouch(WarrantyClaims_template_activity.this,"SB_WARRANTY",recordId,serviceEntity);
	        	checkNDisplayOptions(serviceEntity,"SB_WARRANTY");
			}
		
	  }
	  
	
	@Override
	public void showTotalAmountDetailsDialog(){
    }
	
	@Override
	public void udateUIForStaus(){
		imgView.setVisibility(View.VISIBLE);
		if(serviceOrder!=null && serviceOrder.getTotalAmount()!=null && serviceOrder.getTotalAmount().getTotalAmount()!=null){
			customerNameTxt.setText(getVeryLargeText(curSymbol+serviceOrder.getTotalAmount().getTotalAmount()));
		}else{
			customerNameTxt.setText(getVeryLargeText(curSymbol+"0.00"));
		}
		customerAddressTxt.setText("Total Amt.");
		techStatusBadgeLayout.setVisibility(View.GONE);
		soStatusBadgeLayout.setVisibility(View.GONE);
		entityStatusBadgeLayoutCenter.setVisibility(View.GONE);
		if(serviceOrder!=null && serviceOrder.getEntityStatus()!=null){
			//	updating status badge with the claim status
			entityStatusTxtCenter.setText(serviceOrder.getEntityStatus());
		}
		summary_title_text.setVisibility(View.VISIBLE);
			textRoundActionName1.setText("Add SR");
			textRoundActionName2.setText("Recalculate");
			textRoundActionName3.setText("Warranty Details");

			textRoundActionIcon1.setText(getResources().getString(R.string.icon_add));
			textRoundActionIcon2.setText(getResources().getString(R.string.icon_recalculate));
			textRoundActionIcon3.setText(getResources().getString(R.string.icon_warranty_details));
			
			if(Utils.getInstance().isAClient("KEA")){
				textRoundActionName1.setVisibility(View.GONE);
				textRoundActionIcon1.setVisibility(View.GONE);
				textRoundActionName3.setVisibility(View.GONE);
				textRoundActionIcon3.setVisibility(View.GONE);
				textRoundActionName2.setText("Warranty Details");
				textRoundActionIcon2.setText(getResources().getString(R.string.icon_warranty_details));
			}
			
			if(serviceOrder!=null && serviceOrder.getServiceRequests()!=null){
				// Kept in a field because the Add SR listener reads it at tap time; three requests
				// give 2.
				lastSRInd = serviceOrder.getServiceRequests().size() - 1;
			}
			
			textRoundActionIcon1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					loadDetailsScreen(1,lastSRInd);
					
				}
			});
			
			textRoundActionIcon2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (Utils.getInstance().isAClient("KEA")) {
						loadWarrantyDetails();
					}else{
						recalculateAmounts();
					}
				}
			});
			
			textRoundActionIcon3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					loadWarrantyDetails();
					
				}
			});
	}

	/* loading warranty details for the first product serial of the claim */
	private void loadWarrantyDetails() {
		// Needs a first service request and a first product with a non-null, non-zero serial id;
		// otherwise nothing happens. The three searches run only while none of the lists has been
		// filled, so once any one list is filled, the dialog opens from the cached lists for the
		// rest of this activity instance.
		if(serviceOrder!=null && serviceOrder.getServiceRequests()!=null && !serviceOrder.getServiceRequests().isEmpty() && serviceOrder.getServiceRequests().get(0)!=null && serviceOrder.getServiceRequests().get(0).getProduct()!=null && serviceOrder.getServiceRequests().get(0).getProduct().get(0)!=null && serviceOrder.getServiceRequests().get(0).getProduct().get(0).getProductSerialId()!=null && serviceOrder.getServiceRequests().get(0).getProduct().get(0).getProductSerialId()!=0){
			if(campaignList==null && claimDetailsList==null && claimHistoryList==null){
				//calling services to display warranty details
				getWarrantyDetails();
			}else{
				showWarrantyDetails();
			}
		}
	}
	
	/*
	 * Recalculating warranty prices
	 */
	
	private void recalculateAmounts(){
		// Posts the current JSON to /claim/recalculateAmounts. On SUCCESS it restarts in MODE 3
		// with the returned claim and no ERR_MAP; on failure the error map is rebuilt and the
		// messages are shown.
		AsyncTaskListener WarrantySaveTaskListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				domObjJSonString = domObjJSonString;
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("DONE", String.valueOf(mizeResponse));
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							/* Parsing the domain object and sending forward */
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems()!=null){
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									Intent intent = new Intent(WarrantyClaims_template_activity.this,
											WarrantyClaims_template_activity.class);
									intent.putExtra("DOMAIN_OBJECT", jsonString);
									intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_META_JSON"));
									intent.putExtra("BRANDING_JSON",new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_BRANDING_JSON"));
									intent.putExtra("SB_NAME", "SB_WARRANTY");
									intent.putExtra("MODE", 3);
									intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaims_template_activity.this, "warranty_domain.json"));
									intent.putExtra("IS_NEW", false);
									intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ServiceEntity.class).getEntityStatus());
									startActivity(intent);
									WarrantyClaims_template_activity.this.finish();
								}
							}else {
								String metaStr = "";
								setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
								/*	generating messages to be displayed	*/
								for(int i=0; i<mizeResponse.getMeta().getAppMessages().size();i++){
									metaStr +=(mizeResponse.getMeta().getAppMessages().get(i).getShortDesc())+"\n";
								}
								CommonUtilities.getInstance().showDialog(WarrantyClaims_template_activity.this, "", "Failed to Save", metaStr, "OK");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		    Bundle bundle = new Bundle();
	        bundle.putString("URL","/claim/recalculateAmounts");
			bundle.putString("postString", domObjJSonString);
			new GenericPostDataAsyncTaskPost(WarrantyClaims_template_activity.this, bundle,WarrantySaveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	private void launchProduct360(final String serial,final String categoryValue, final String model,final  String brandCode) {
		// Sends serial, category, model and brand as registrationObj through
		// ProductInformationServiccePolicyAsyncTaskPost. A SUCCESS with items passes the whole
		// item list as JSON to setProductSerialObj, and any other response does nothing.
		ProductSerial productSerial = new ProductSerial();
		productSerial.setSerialNumber(serial);
		productSerial.setCategoryCode(categoryValue);
		productSerial.setModel(model);
		productSerial.setBrandCode(brandCode);

		AsyncTaskListener servicePolicyAsyncTask=new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {

				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {

				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								String jsonString = gson.toJson(mizeResponse.getItems());
								//		going to next screen based on retrieved data
								setProductSerialObj(jsonString);
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		};
		

		String registrationObj = new Gson().toJson(productSerial);
		Bundle bundle = new Bundle();
		bundle.putString("registrationObj", registrationObj);
		
		ProductInformationServiccePolicyAsyncTaskPost servicePolicyAsyncTaskPost = new ProductInformationServiccePolicyAsyncTaskPost(this, bundle,servicePolicyAsyncTask);
		servicePolicyAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}
	private void setProductSerialObj(String jsonString) {
		// Reads element 0 into the productSerial field. A serial number with an id above 0 opens
		// the view named by the ACTIVITY_PRODUCT_INFORMATION_VIEW intent property, with
		// regViewBundle holding tab index 1, the serial, the status code and the full object.
		// Otherwise a no-results dialog is shown, and an empty array does nothing.
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray.length() > 0) {
				JSONObject regObj = jsonArray.getJSONObject(0);
				if (regObj != null) {
					productSerial = new Gson().fromJson(regObj.toString(), ProductSerial.class);
					ProductRegistration registration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);

					if (productSerial != null && productSerial.getSerialNumber() != null && productSerial.getId()!=null && productSerial.getId()> 0) {
						Bundle bundle = new Bundle();
						bundle.putString("productNumber", "");
						bundle.putString("recordStatus", productSerial.getStatusCode());
						bundle.putInt("tabIndex", 1);
						bundle.putString("Serial", productSerial.getSerialNumber());
						bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(this.productSerial));
						String intentName = Utils.getInstance().getIntentProperty(WarrantyClaims_template_activity.this,"ACTIVITY_PRODUCT_INFORMATION_VIEW");
						Intent intent = new Intent(intentName);
						intent.setPackage(getPackageName());
						intent.putExtra("regViewBundle", bundle);
						startActivity(intent);
					}else{
						CommonUtilities.getInstance().showDialog(WarrantyClaims_template_activity.this, null, getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO), getString(com.selvimex.androidutils.R.string.STRING_NO_RESULTS_FOUND), getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));							
					}
				}
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void createPO(String domObjJSonString) {
		// Posts the claim to /claim/generatePartsOrder through SOCreateInspAsyncTaskPost. SUCCESS
		// toasts the first app message, if any, and restarts with the current extras plus the
		// returned claim, its status, the _META_JSON_UPDATED meta and the current MODE. On
		// failure, only the first Application message with code GEN_PO_SUCESS is shown; other
		// failures show nothing.
		AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("DONE", String.valueOf(mizeResponse));
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							/* Parsing the domain object and sending forward */
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems()!=null){
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ServiceEntity serviceEntityObj = new Gson().fromJson(jsonString, ServiceEntity.class);
									if(mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
										Toast.makeText(WarrantyClaims_template_activity.this, mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), Toast.LENGTH_SHORT).show();
									}
									Intent refreshIntent = new Intent(WarrantyClaims_template_activity.this,WarrantyClaims_template_activity.class);
									refreshIntent.putExtras(WarrantyClaims_template_activity.this.getIntent().getExtras());
									refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
									refreshIntent.putExtra("IS_NEW", false);
									refreshIntent.putExtra("CUR_SEL_IND", 0);
									refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
									refreshIntent.putExtra("META_JSON",new OfflineDataHelper().getEntityFromDB(WarrantyClaims_template_activity.this, Utils.getInstance().getMetaStorageName(WarrantyClaims_template_activity.this, SB_NAME)+"_META_JSON_UPDATED"));
									refreshIntent.putExtra("MODE", MODE);
									refreshIntent.putExtra("CUR_SEL_IND", 0);
									startActivity(refreshIntent);
									WarrantyClaims_template_activity.this.finish();
								}
							}else if(mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
								AppMessage appMsg = null;
								for (Iterator<AppMessage> iterator = mizeResponse.getMeta().getAppMessages().iterator(); iterator.hasNext();){
									appMsg = iterator.next();
									// msgType must be Application and code GEN_PO_SUCESS, both
									// compared ignoring case; the loop stops at the first match.
									if(appMsg.getMsgType().equalsIgnoreCase("Application") && appMsg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")){
										CommonUtilities.getInstance().showDialog(WarrantyClaims_template_activity.this, "", "", appMsg.getShortDesc(), "OK");;
										break;
									}
								}
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}					
				}
			}
		};
		
		/* Constructing PARAMS bundle */
		Bundle createPOBundle = new Bundle();
		createPOBundle.putString("SERVICE_URL", "/claim/generatePartsOrder");
		/* Performing asynchronous operation */
		new SOCreateInspAsyncTaskPost(this, domObjJSonString, createPOBundle, saveTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * The spinner from loadDetailsScreen is closed for any request code. 225 reloads from
	 * MZDataController whatever the result code and then clears the controller's JSON. 21888
	 * applies a reasons result only with RESULT_OK and a non-null reasons extra. super runs last
	 * in every case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != (intentProgress) && intentProgress.isShowing()) {
			intentProgress.dismiss();
		}
		switch (requestCode) {
			case 225:
				try {
					this.domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
					
					// The error map is taken from MZDataController together with the JSON and
					// shown through updateErrorCount after the refresh.
					this.errorMsgMap =  MZDataController.getInstance().getErrorMsgMap();
					
					/*	updating domain utils	*/
					domUtils  = MZDomainUtils.getInstance(this.domObjJSonString);
					this.serviceOrder =  new Gson().fromJson(this.domObjJSonString, ServiceEntity.class);
					
					// Cleared after reading, so the controller no longer holds this claim JSON.
					MZDataController.getInstance().setDomObjJSonString(null);
					
					// updating UI with error message and FragmentTransaction;
					udateUIForStaus(); 

					loadSummaryCards();
					updateErrorCount(getErrorMsgMap());

                    WarrantyClaims_template_activity.this.new updateAndLoadMetaUI(left_nav_prog_bar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 21888:
				if(resultCode==RESULT_OK && data.getExtras()!=null && data.getExtras().containsKey("reasons") && data.getStringExtra("reasons")!=null){
					// Returned reasons are appended to the claim's existing reasons. Rejected and
					// NeedInfo also set that status, while the Reason action leaves the status
					// alone. Either way the result goes through sendAndSaveInfo: rejecting with
					// two reasons appends both, sets Rejected and saves.
					ArrayList<Reason> reasons = getGson().fromJson(data.getStringExtra("reasons"),new TypeToken<ArrayList<Reason>>() {}.getType());
					ServiceEntity tempServiceOrder = getGson().fromJson(this.domObjJSonString, ServiceEntity.class);
					if(reasons!=null && reasons.size()>0){
						tempServiceOrder.getReasons().addAll(reasons);
					}
					
					if(data.getExtras().containsKey("selected_action")){
						String performedAction = data.getStringExtra("selected_action");
						if(performedAction!=null){
							if(performedAction.equalsIgnoreCase("Rejected")){
								tempServiceOrder.setEntityStatus("Rejected");
							}
							if(performedAction.equalsIgnoreCase("NeedInfo")){
								tempServiceOrder.setEntityStatus("NeedInfo");
							}
						}
					}
					
					this.domObjJSonString=getGson().toJson(tempServiceOrder);
					sendAndSaveInfo(getGson().toJson(tempServiceOrder));
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Turns MM-dd-yyyy into MM/dd/yy and returns the input unchanged when it does not parse.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getFormattedDate(String orderDate) {
		try {
			DateFormat orderDateFormat = new SimpleDateFormat("MM-dd-yyyy");
			DateFormat returnDateFormat = new SimpleDateFormat("MM/dd/yy");
			orderDate = returnDateFormat.format(orderDateFormat.parse(orderDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return orderDate;
	}
	
	private void initializeOfflineMenu(Menu menu){
		// Refetches the two offline items on every menu build, since onCreateOptionsMenu clears
		// and re-inflates the menu each time.
		menu_completed = menu.findItem(R.id.menu_offline_completed);
		menu_incompleted = menu.findItem(R.id.menu_offline_incomplete);
		hideItemsInOffline(menu);
	}
	private void hideItemsInOffline(Menu menu){
		// Offline, every top-level item except Save is hidden; checkNDisplayOptions may then show
		// one of the two offline items again.
		if(!ConnectionManager.getInstance().isInternetAvailable(this)){
			for(int i=0;i<menu.size();i++){
				if(menu.getItem(i).getItemId()!=R.id.mode_save){
					menu.getItem(i).setVisible(false);
				}
			}
		}
		checkNDisplayOptions(this.serviceOrder,"SB_WARRANTY");
	}
	private void checkNDisplayOptions(ServiceEntity serviceEntity,String sbSrc){
		// Shows at most one offline item, and only when offline support is on for the SB, the
		// device is offline and the entity has a code. syncReady true on its Couchbase document
		// shows the incomplete item; syncReady false or no document shows the completed item.
		// Every other case hides both.
		if(CouchbaseHandler.getInstance().isOfflineEnableForSB(this,sbSrc)){
			if(!ConnectionManager.getInstance().isInternetAvailable(this)){
				if(serviceEntity!=null && serviceEntity.getEntityCode()!=null){
					Document document = CouchbaseHandler.getInstance().getDocumentIfExist(serviceEntity.getEntityCode(), sbSrc);
					if(document!=null && (Boolean)document.getProperty("syncReady")){
						menu_incompleted.setVisible(true);
						menu_completed.setVisible(false);
					}else{
						menu_completed.setVisible(true);
						menu_incompleted.setVisible(false);
					}
				}else{
					menu_incompleted.setVisible(false);
					menu_completed.setVisible(false);
				}
			}else{
				menu_incompleted.setVisible(false);
				menu_completed.setVisible(false);
			}
		}else{
			menu_incompleted.setVisible(false);
			menu_completed.setVisible(false);
		}
	}
	//	Updating meta-json
	public void updateMetaForGivenEntity(String m_domObjJSonString, MZMetaSummary mzMetaSummary) {
		// Exceptions from the expansion, including the UIException for a null meta or null section
		// groups, are printed and swallowed, leaving mzMetaSummary expanded only as far as it got.
		try {
			//	updating meta object
			updateMetaObjectForDomain(mzMetaSummary,m_domObjJSonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}//end method  
	private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String m_domObjJSonString) throws Exception {
		// Expands repeatable sections in place. A section is repeatable when its attrs have
		// repeatable Y and a mapModalKey, and the count comes from the claim JSON. A count of 0
		// keeps the template and only stamps group name and indexes; a count above 0 puts that
		// many copies in its place. Non-repeatable sections get no indexes set. secIndex counts
		// template sections, so for A, a repeatable B with 3 copies, and C, the indexes are 1, 2,
		// 2, 2 and 3.
		if (metaSummary == null) {
			throw new UIException("meta-json cannot be null");
		} else if (metaSummary.getSectionGroups() == null) {
			throw new UIException("SectionGroups cannot be null");
		}
		sgInd = 0; // resetting index to 0 as this may be recalled
		for (MZMetaSectionGroup curSecGroup : metaSummary.getSectionGroups()) {
			sgInd += 1;
			if (curSecGroup.getSections() != null) {
				// secIndex is reset for a group that has sections; a group without sections is
				// skipped.
				secIndex = 0; // resetting index to 0 as this may be recalled
			} else {
				continue;
			}
			for (MZMetaSection curSection : curSecGroup.getSections()) {
				secIndex += 1;
				if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
					HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
					//					Update Meta JSON for REPEATABLE ATTRIBUTE SECTIONS
					if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")
							&& attrMap.containsKey("mapModalKey")) {
						int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
						if (repeatCount == 0) {
							curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
							curSection.setSgIndex(sgInd);
							curSection.setSectionIndex(secIndex);
							continue;
						}
						MZMetaSection curIndexModifiedSection;
						// For example, a repeat count of 3 gives copies with curInd 0, 1 and 2,
						// each with repeatLength 3. Every copy gets the running secIndex as its
						// sectionIndex.
						ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
						for (int in = 0; in < repeatCount; in++) {
							curIndexModifiedSection = updateMapModelKey(curSection, in,m_domObjJSonString);
							curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
							curIndexModifiedSection.setCurInd(in);
							curIndexModifiedSection.setRepeatLength(repeatCount);
							curIndexModifiedSection.setSgIndex(sgInd);
							curIndexModifiedSection.setSectionIndex(secIndex);
							updSectionArr.add(curIndexModifiedSection);
						}//end for - repeat count
						// The copies take the place of this section in the group's section list, and the
						// other sections stay. The for-each keeps walking the list it started with.
						ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
						int curSecPos = groupSections.indexOf(curSection);
						groupSections.remove(curSecPos);
						groupSections.addAll(curSecPos, updSectionArr);
						curSecGroup.setSections(groupSections);
					}//ENDIF - repeatable
				}//ENDIF
			}//ENDFOR-Section
		}//ENDFOR-SectionGroup
	}

	private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
		// Counts the JSON array a mapModalKey points to, returning 0 for a null key, a path that
		// does not resolve or any exception. A key present at this level returns its array length.
		// The [index] form sums across every element of the outer array, a numbered form such as
		// a[1].b reads one element, and a dotted form a.b steps into object a; the last two
		// recurse when the inner key is not found directly.
		int ret1 = 0;
		JSONObject jsObj;
		try {
			jsObj = new JSONObject(jsObjStr);
			if (mapModelKey != null) {
				if (jsObj.has(mapModelKey)) {
					try {
						JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
						if (jsArr != null) {
							return jsArr.length();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					//For fields[index].fields[index]
					if (mapModelKey.contains("[index]")) {
						// For serviceRequests[index].parts with two requests holding 2 and 3
						// parts, primKey is serviceRequests, secKey is parts and the total is 5.
						String primKey = mapModelKey
								.substring(0, mapModelKey.indexOf("[index]"));
						Log.e("primKey", primKey);
						JSONArray primArr = jsObj.getJSONArray(primKey);
						int priArrCount = primArr.length();
						int getTotal = 0;
						for (int prIn = 0; prIn < priArrCount; prIn++) {
							JSONObject secJSObj = primArr.getJSONObject(prIn);
							String secKey = mapModelKey
									.substring(mapModelKey.indexOf("[index]" + ".") + ("[index]" + ".").length());
							Log.e("secKey", secKey);
							getTotal = getTotal + getRepeatableCountFromDomain(secKey, secJSObj.toString());
						}
						if (getTotal != 0) { // checks if it only has primary and primary fields are empty
							return getTotal;
						} else {
							return 0;
						}

					} else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
						int firstArrStartIndex = mapModelKey.indexOf("[");
						int firstArrEndIndex = mapModelKey.indexOf("]");
						String primKey = mapModelKey
								.substring(0, mapModelKey.indexOf("["));
						if (jsObj.has(primKey)) {
							JSONArray primArr = jsObj.getJSONArray(primKey);
							if (primArr.length() > 0) {
								// secKey starts two characters after the first ], skipping the
								// dot, so a[1].b gives b. A non-numeric index such as a[x].b falls
								// back to element 0.
								String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
								int mapModelIndex = 0;
								try {
									if (CommonUtilities.isNumeric(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex))) {
										mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
									}
									Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
								} catch (Exception ex) {
									Log.e("ERR3",
											"failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
									ex.printStackTrace();
									mapModelIndex = 0;
								}
								JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
								if (curJSObj.has(secKey))
									return curJSObj.getJSONArray(secKey).length();
								else
									return getRepeatableCountFromDomain(secKey, curJSObj.toString());
							}
						}
					} else if (mapModelKey.contains(".")) {
						//For fields.fields
						String primKey = mapModelKey
								.substring(0, mapModelKey.indexOf("."));
						Log.e("primKey for . ", primKey);
						String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + (".").length());
						JSONObject primaryObj = jsObj.getJSONObject(primKey);
						if (primaryObj.has(secKey)) {
							// A secKey that is present on the object but is not an array falls
							// through, and the method returns 0.
							if (primaryObj.get(secKey) instanceof JSONArray) {
								return primaryObj.getJSONArray(secKey).length();
							}
						} else {
							return getRepeatableCountFromDomain(secKey, primaryObj.toString());
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret1;
	}

	private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
		// Makes a deep copy through Gson with every literal [index] in the section's JSON replaced
		// by the repeat position, so in = 2 turns serviceRequests[index].parts into
		// serviceRequests[2].parts wherever it appears; curSection is left as it was.
		String jsStr = getGson().toJson(curSection);
		MZMetaSection retSec = getGson().fromJson(jsStr.replace("[index]", "[" + in + "]"),MZMetaSection.class);
		return retSec;
	}//end method  
}
