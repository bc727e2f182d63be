/*
 * Shows the registration inbox as a list built on MZInboxFragment and decides what happens when
 * the user opens an entry, starts a new registration or searches. In onViewCreated the fragment
 * reads its activity and container references from either RegistrationSpecsMeta or
 * RegistrationSpecs, depending on the "REGISTARTION_WITH_META" feature. The navigation and launch
 * methods rely on those references, so onViewCreated must run before them. When that feature is
 * on, opening an entry first waits for the required meta to download. It then fetches the record
 * from "/product/registration" and opens RegistrationTemplateActivity with meta, branding and
 * template JSON. When the feature is off, it starts RegistrationViewActivity directly.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.meta.activity.RegistrationTemplateActivity;
import com.selvimex.registration.meta.common.RegistrationMetaUtils;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/** 
 * Description : RegistrationInboxFragmentMeta is the fragment in registration inbox card ( intialize meta )
 */
public class RegistrationInboxFragmentMeta extends MZInboxFragment {

    /**
     * Set in onViewCreated; _activityInsatnce falls back to the main activity and is the context
     * for the progress dialog, the detail request and every intent built here.
     */
    private Activity _activityInsatnce, _mainActivityInsatnce;
	private int _containerId = 0;
	/**
	 * Container into which launchNew places RegistrationNewFragment, through the main activity's
	 * fragment manager.
	 */
	private int _mainContainerId = 0;
	/**
	 * Holds the master_Id read by the latest getDetails call and keeps it between calls; the
	 * non-meta path puts this value into the bundle.
	 */
	String productNumber = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The same feature key decides the flow in launchNew and getDetails, so the references
		// read here come from the specs object matching that flow.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
			_activityInsatnce = RegistrationSpecsMeta.getInstance().getActivityInstance();
			_mainActivityInsatnce = RegistrationSpecsMeta.getInstance().getMainActivityInstance();
			_containerId = RegistrationSpecsMeta.getInstance().getContainerID();
			_mainContainerId = RegistrationSpecsMeta.getInstance().getMainContainer();
		} else {
			_activityInsatnce = RegistrationSpecs.getInstance().getActivityInstance();
			_mainActivityInsatnce = RegistrationSpecs.getInstance().getMainActivityInstance();
			_containerId = RegistrationSpecs.getInstance().getContainerID();
			_mainContainerId = RegistrationSpecs.getInstance().getMainContainer();
		}
		// If the specs hold no activity instance, the main activity is used, so later code can use
		// _activityInsatnce as a context.
		_activityInsatnce = _activityInsatnce == null ? _mainActivityInsatnce : _activityInsatnce;
		// For the "bluestar" client, the inherited inbox state is flagged for an update and paging
		// restarts at page 1.
		if(Utils.getInstance().isAClient("bluestar")){
			isInboxUpdateRequired=true;
		mPdiPageIndex=1;
		}
	}

	@Override
	protected void showEntityOptions(HomeList entityInfo, int position) {

	}
	
	@Override
	protected void launchNew() {

		// Stores the main activity into the public field when no activity instance is set, so
		// later reads of getActivityInstance return the main activity instead of null.
		if (RegistrationSpecs.getInstance().getActivityInstance() == null) {
			RegistrationSpecs.getInstance().activityInstance = RegistrationSpecs.getInstance().getMainActivityInstance();
		}
		
		// Only completion is handled: it navigates to RegistrationNewFragment whatever the status
		// argument is, and returns false.
		DownloadListener downloadListener = new DownloadListener() {
			
			@Override
			public void onDownloadStarted() {
			}
			
			@Override
			public void onDownloadProgress(Integer progress) {
			}
			
			@Override
			public boolean onDownloadCompleted(boolean status, Object object) {
				
				NavigationHandler.getInstance().navigateToFragment(_mainContainerId, _mainActivityInsatnce.getFragmentManager(), _mainActivityInsatnce.getFragmentManager().beginTransaction(), new RegistrationNewFragment());
				
				
				return false;
			}
		};
		
		// With meta enabled, navigation waits until processRequiredMeta reports completion;
		// otherwise the new-registration screen opens at once.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
			
				RegistrationSpecsMeta.getInstance().processRequiredMeta(downloadListener);
				
		}else
				NavigationHandler.getInstance().navigateToFragment(_mainContainerId, _mainActivityInsatnce.getFragmentManager(), _mainActivityInsatnce.getFragmentManager().beginTransaction(), new RegistrationNewFragment());
				
	}

	/**
	 * Reads master_Id and master_StatusCode from the entry's attributes. If an attribute repeats,
	 * the last value wins; if one is missing, its value stays null. The meta callback uses the
	 * productNumber captured by this call.
	 */
	@Override
	public void getDetails(final HomeList entityInfo) {
		// Used only in the non-meta path; it stays null when no master_StatusCode attribute
		// exists.
		String recStatus = null;
		Attributes[] fields = entityInfo.getAttributes();
		for (int k = 0; k < fields.length; k++) {
			String FieldID = fields[k].getName();
			String FieldValue = fields[k].getValue();
			
			// A switch on a String needs a non-null value, so every attribute is expected to have
			// a name.
			switch (FieldID) {
			case "master_Id":
			productNumber = FieldValue;
				break;
			case "master_StatusCode":
			    recStatus = FieldValue;
				break;
			default:
				break;
			}
		}
		final String selectedProductNumber = productNumber;
		
		
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
			
			DownloadListener downloadListener = new DownloadListener() {
				
				@Override
				public void onDownloadStarted() {
				}
				
				@Override
				public void onDownloadProgress(Integer progress) {
				}
				
				@Override
				public boolean onDownloadCompleted(boolean status, Object object) {
					
					// Uses the product number captured when getDetails was called, so a later
					// getDetails call does not change which record is fetched.
					retrievieRespectedRegistrationTicket(selectedProductNumber);
					return false;
				}
			};
			
				RegistrationSpecsMeta.getInstance().processRequiredMeta(downloadListener);
				
		}
		else
		{
        // The bundle carries productNumber, recordStatus and tabIndex 1 under "regViewBundle". It
        // is started from the main activity with request code 3456, so the result goes to that
        // activity's onActivityResult, not to this fragment.
        Bundle bundle = new Bundle();
		bundle.putString("productNumber", productNumber);
		bundle.putString("recordStatus", recStatus);

		bundle.putInt("tabIndex",1);

		Intent regViewInt = new Intent(
				RegistrationSpecs.getInstance().getMainActivityInstance(),
				RegistrationViewActivity.class);
		regViewInt.putExtra("regViewBundle", bundle);
		RegistrationSpecs.getInstance().getMainActivityInstance()
				.startActivityForResult(regViewInt, 3456);

		}

	}
	
	/**
	 * Description : API call to retrieve the registered id in particular product + cloud service
	 * @param productNumber
	 */
	private void retrievieRespectedRegistrationTicket(String productNumber) {
		// Acts only when the response meta status equals "SUCCESS" in any case and at least one
		// item is present. Otherwise nothing is shown, and any exception while handling the
		// response is caught and printed.
		AsyncTaskListener retrieveRgisteredIdListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int i) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse getDetailResponse) {
				try {
					if (getDetailResponse != null) {

						if (getDetailResponse != null
								&& getDetailResponse.getMeta() != null
								&& getDetailResponse.getMeta().getStatus() != null
								&& getDetailResponse.getMeta().getStatus()
										.equalsIgnoreCase("SUCCESS")
								&& getDetailResponse.getItems() != null
								&& getDetailResponse.getItems().size() > 0) {

							// The first item is written to JSON and then parsed as
							// ProductRegistration. The same jsonString is later used to update the
							// meta template and as the domain object JSON.
							final String jsonString = new Gson()
									.toJson(getDetailResponse.getItems().get(0));

							ProductRegistration productRegistration = new Gson().fromJson(jsonString, ProductRegistration.class);
							// Kept in the ProductRegistrationDetails singleton; onPostExecute
							// reads its status code from this same object.
							ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);

							
							// onPreExecute shows the spinner on the UI thread, doInBackground
							// updates the template and MZDataController, and onPostExecute
							// dismisses the spinner and opens the template screen. This order
							// means MZDataController is filled before the activity starts.
							new AsyncTask<Void, Void, Void>() {
								RegistrationMetaUtils registrationMetaUtils;
								ProgressDialog tempProgressDialog;
								
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
										String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
										tempProgressDialog = new ProgressDialog(_activityInsatnce);
										// Uses the localized loading text when it exists, and a
										// fixed English message otherwise.
										if (loadingmessage == null) {
											tempProgressDialog.setMessage("Loading Please wait...");
										} else {
											tempProgressDialog.setMessage(loadingmessage);
										}
										tempProgressDialog.setIndeterminate(false);
										tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										tempProgressDialog.setCancelable(false);
										// The dialog is not shown while the activity is finishing;
										// onPostExecute only dismisses it if it is showing.
										if (tempProgressDialog != null && !_activityInsatnce.isFinishing()) {
											tempProgressDialog.show();
										}
								}
								
								@Override
								protected void onPostExecute(Void aVoid) {
									super.onPostExecute(aVoid);	
									Intent intent = new Intent(_activityInsatnce, RegistrationTemplateActivity.class);
									
									// Reads the same storage key as doInBackground: the meta
									// storage name for "SB_REGISTRATION" followed by "_META_JSON".
									String tempMeta = new OfflineDataHelper().getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION")+"_META_JSON");
									intent.putExtra("META_JSON", tempMeta);
									// Branding is the compStyle of RegistrationSpecsMeta, passed
									// as JSON.
									intent.putExtra("BRANDING_JSON", new Gson().toJson(RegistrationSpecsMeta.getInstance().compStyle));
									// The template comes from the bundled asset
									// product_registration_domain.json.
									intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "product_registration_domain.json"));
								
									
	
									if (tempProgressDialog != null && tempProgressDialog.isShowing()) {
										tempProgressDialog.dismiss();
									}
	
									// IS_NEW false marks this as an existing record, and
									// STATUS_CODE comes from the parsed registration.
									intent.putExtra("IS_NEW", false);
									intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
								
									_activityInsatnce.startActivity(intent);
									
								}
								
								@Override
								protected Void doInBackground(Void... voids) {
									//1. Update Registration card meta & update 2. Update DomainObject, 3.Set section Group Array
									registrationMetaUtils = new RegistrationMetaUtils();
										// For the bluestar tenant, the overload that also takes
										// the fragment's activity is called; both branches parse
										// the stored meta into MZMetaSummary first.
										if (checkBlueStar()) {
											
											String tempMeta = new OfflineDataHelper().getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION")+"_META_JSON");
											MZMetaSummary tempMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
											
											registrationMetaUtils.updateMetaTemplate(jsonString, tempMetaSummary,getActivity());
										} else {
											
											String tempMeta = new OfflineDataHelper().getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION")+"_META_JSON");
											MZMetaSummary tempMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
											
											registrationMetaUtils.updateMetaTemplate(jsonString,tempMetaSummary);
										}
										
										MZDataController.getInstance().setDomObjJSonString(jsonString);
										// The updated section group array from
										// RegistrationMetaUtils is stored as JSON next to the
										// domain object string.
										MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(registrationMetaUtils.getUpdSGArr()));
									
									
									return null;
								}
							}.execute();
									
							
							
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
				

				}
			}
		};
		
		// The request sends the product number as "id" to "/product/registration". Using
		// THREAD_POOL_EXECUTOR lets it run in parallel instead of queuing behind other AsyncTasks
		// on the default serial executor.
		Bundle bundle = new Bundle();
		bundle.putString("id", productNumber);
		bundle.putString("URL", "/product/registration");
		
		new GetDetailsAsyncPost(_activityInsatnce, bundle, retrieveRgisteredIdListener)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
		
	
	}
	/**
	 * Description : Checks whether the cloud config tenant code is bluestar
	 * @return
	 */
	private boolean checkBlueStar(){
		// Each level is null-checked, so a missing config source or tenant code gives false; the
		// comparison ignores case.
		return (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding
				.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding
				.getInstance().getCxCloudConfigSource().getTenantCode()
				.equalsIgnoreCase("bluestar"));
	}
	
	 @Override
		protected void launchGlobalSearch() {
		 // With the global search feature, the shared search activity opens for "SB_REGISTRATION".
		 // Otherwise the registration module's own search activity opens with the entity name and
		 // the inbox card serialized as INBOX_JSON.
		 if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "ENABLE_GLOBAL_SEARCH_IN_SB")) {           
		   Intent intent = new Intent(_activityInsatnce, GlobalSearchResultDisplayActivity.class);
		   Bundle mBundle = new Bundle();
		   mBundle.putString("selectedSmartBlock", "SB_REGISTRATION");
		   mBundle.putString("type_of_search", "global_search");
		   mBundle.putString("sb_name", "Registration");
		   intent.putExtras(mBundle);
		   // The static target is set before startActivity, alongside the selectedSmartBlock
		   // extra.
		   GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_REGISTRATION";
		   startActivity(intent);
		  }else {
			
		   Intent intent = new Intent(_activityInsatnce, com.selvimex.registration.activity.GlobalSearchResultDisplayActivity.class);
		   Bundle mBundle = new Bundle();
		   mBundle.putString("type_of_search", "global_search");
		   mBundle.putString("entityName", "Registration");
		   mBundle.putString("sb_name", "SB_REGISTRATION");
		   mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
		   intent.putExtras(mBundle);
		   startActivity(intent);
		  }
	    
	 }

	@Override
	public void setEntityNames(){
		// Needed so the framework calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		// The entity name comes from the INBOX-REGN key, then from INBOX-REGN-TECH, then from the
		// default "WQProductRegistration". For example, a null INBOX-REGN meta with a TECH key "X"
		// gives "X", and both inherited fields get that value.
		ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(getActivity(), "INBOX-REGN");
		ClientMeta clientMetaTech = SyncHandler.getInstance().getSBClientMetaData(getActivity(), "INBOX-REGN-TECH");
		String entityName ;
		if (clientMetaRg != null && clientMetaRg.getEntityKey() != null) {
			entityName = clientMetaRg.getEntityKey();
		} else if (clientMetaTech != null && clientMetaTech.getEntityKey() != null) {
			entityName = clientMetaTech.getEntityKey();
		} else
			entityName = "WQProductRegistration";

		entityNameFromBundle = entityName;
		entityNameFromMeta = entityName;
	}
	
	/**
	 * Reads the first stored inbox-meta object for the tenant id and parses its items as
	 * ClientMeta. It returns the entity key of the first item whose code matches "INBOX-REGN" in
	 * any case, or null when there is no data, no items or no match.
	 */
	public String getEntityNameFromClienmeta(){
		String entityName = null;
		
		ArrayList<DataObject> dataObjectLinkedList = (ArrayList<DataObject>) SyncHandler.getInstance().getClientMetaInboxData(_activityInsatnce, Long.toString(CommonUtilities.getInstance().getTenantId(_activityInsatnce)));
		if(dataObjectLinkedList != null && dataObjectLinkedList.size() > 0 && dataObjectLinkedList.get(0) != null){
			MizeResponse mizeResponse = new Gson().fromJson(dataObjectLinkedList.get(0).getData(), MizeResponse.class);
			
			if(mizeResponse!= null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0){
			String json = new Gson().toJson(mizeResponse.getItems());
			ClientMeta[] modelClientMetaObj = new Gson().fromJson(json, ClientMeta[].class);
			LinkedList<ClientMeta> modelClientMetaList = new LinkedList<>(Arrays.asList(modelClientMetaObj));
			
			if(modelClientMetaList != null && modelClientMetaList.size() > 0){
					for(ClientMeta clientMetaObj : modelClientMetaList){
						if(clientMetaObj != null && clientMetaObj.getCode() != null && clientMetaObj.getCode().equalsIgnoreCase("INBOX-REGN")){
							entityName = clientMetaObj.getEntityKey();
							break;
						}
					}
				}
			}
		}
				
		return entityName;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
		// Cleared before inflating, so items from menus inflated earlier do not stay alongside the
		// registration menu.
		menu1.clear();
		inflater.inflate(R.menu.registration_inbox_menu, menu1);
		// The search item's action view is a LinearLayout holding a TextView that shows the icon
		// in the inherited typeFace, tinted with the branding back-arrow color.
		LinearLayout badgeLayout = (LinearLayout) menu1.findItem(R.id.global_search).getActionView();
		TextView imageView = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
		imageView.setTypeface(typeFace);
		CXBranding.getInstance().setActionBarBackArrowColor(_activityInsatnce, imageView);
		// All four sort options are hidden in this inbox.
		menu1.findItem(R.id.sort_by_customer).setVisible(false);
		menu1.findItem(R.id.sort_by_date).setVisible(false);
		menu1.findItem(R.id.sort_by_serial).setVisible(false);
		
		menu1.findItem(R.id.sort_by_status).setVisible(false);
		// Chooses the same search screen as launchGlobalSearch by the same feature, but sends
		// fewer extras: no sb_name, entityName or INBOX_JSON.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "ENABLE_GLOBAL_SEARCH_IN_SB")) {
					Intent intent = new Intent(_activityInsatnce, GlobalSearchResultDisplayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("selectedSmartBlock", "SB_REGISTRATION");
					mBundle.putString("type_of_search", "global_search");
					intent.putExtras(mBundle);
					GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_REGISTRATION";
					startActivity(intent);
				} else {
					Intent intent = new Intent(_activityInsatnce, com.selvimex.registration.activity.GlobalSearchResultDisplayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("type_of_search", "global_search");
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});

	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The base class handles the item first; returning false reports the item as not consumed,
		// so normal menu processing continues.
		super.onOptionsItemSelected(menuItem);
		return false;
	}
	
}
