/*
 * Posts a JSON body to a service in the background and turns the first entity cross-reference
 * result list in the reply into DropdownModel entries for a GetAsyncTaskListener. onPreExecute
 * checks connectivity, may show a spinner and signals the start. doInBackground sends
 * POST_DATA_STR to SERVICE_URL with no cache lookup and parses the reply into a MizeResponse.
 * onPostExecute delivers the list with the catalog definition decoded in the constructor, shows
 * device-block or app-message dialogs, reports failures to the listener with nulls and closes the
 * spinner.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.ResultList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class GetDropdownListXrefAysnc extends
		AsyncTask<Void, Integer, MizeResponse> {

	/**
	 * Static, so its five threads are shared by every instance of this task.
	 */
	public static final Executor THREAD_POOL = Executors.newFixedThreadPool(5);
	
	protected Activity context; 
	/**
	 * Not read from the bundle; it stays false unless a caller sets the field before the task
	 * runs.
	 */
	public boolean hideProgress=false;
	private ProgressDialog progressDialog;
	protected Bundle bundle;
	public GetAsyncTaskListener listener;
	String serviceUrl;
	CatalogDefn catalogDefn;

	/**
	 * The bundle must be non-null; a missing CATALOG_DEFN leaves catalogDefn null, and that null
	 * is passed to the listener with a successful list.
	 */
	public GetDropdownListXrefAysnc(Activity context, Bundle bundle, GetAsyncTaskListener listener) {
		this.bundle = bundle;
		this.listener = listener;
		this.context = context;
		Gson gson = new Gson();
		catalogDefn = gson.fromJson(bundle.getString("CATALOG_DEFN"),
				CatalogDefn.class);
		
		
	}

	@Override
	protected void onPreExecute() {		
		if (isInternetConnectionAvailable()) {
			if (!hideProgress) {
				if (!context.isFinishing()) {
					showProgressDialog(context);
				}
			}
			listener.OnTaskStarted();
		} else {			
			// Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, so the
			// listener hears nothing and only the toast appears.
			cancel(true);			
			Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeResponse=null;
		// Background priority (10) plus the more-favorable step (-1) gives 9, one step above the
		// usual background priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND+android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		// POST_DATA_STR and SERVICE_URL must both be present; otherwise, or on any exception, the
		// method returns null.
		if(bundle!=null && bundle.getString("POST_DATA_STR") !=null  && bundle.getString("SERVICE_URL")!=null){
			try {				
				serviceUrl =  bundle.getString("SERVICE_URL");
				if(serviceUrl!=null){					
					// The string is sent unchanged as the POST body, with no query parameters.
					MZNetworkResponse mzResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "POST", null, bundle.getString("POST_DATA_STR"));
					JSONParser mJsonParser =new JSONParser();
					mizeResponse = mJsonParser.covertJsonToDomain(mzResponse.getData());
				}				
			} catch (JsonSyntaxException e) {				
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		 }
		return mizeResponse;
	}
	@Override
    public void onPostExecute(MizeResponse result) {				
		try {			
			
			if(result!=null && result.getMeta()!=null && result.getMeta().getStatus()!=null){
				if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){					
					Gson gson = new Gson();	
					if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
						if (result.getItems() != null) {
							
								// The items go to JSON text, are read as a JSON array by org.json,
								// and are then decoded as cross-reference entries; a payload that
								// is not an array throws and is caught below, which reports nulls.
								String jsonArray = gson
										.toJson(result.getItems());												
								if (jsonArray != null) {
									// Items must decode as an EntityXRefResultList array. An empty
									// array reports completion with a null list.
									JSONArray jsonArrStr = new JSONArray(jsonArray);
									EntityXRefResultList[] outLETEntityXRefResultList = new Gson().fromJson(jsonArrStr.toString(),EntityXRefResultList[].class);										
									// Only the first cross-reference entry's result list is used,
									// and any further entries are ignored.
									listener.OnTaskCompleted(createCatlogItemList(outLETEntityXRefResultList.length > 0 ? outLETEntityXRefResultList[0].getResultList() : null),this.catalogDefn);
								}
						}						
					}else{
						handleFailureData(result.getMeta(), context);						
					}
				}else{
					// DEVICE_BLOCKED raises the block alert. The first other message with a code
					// reports completion with nulls, once.
					if(result.getMeta().getAppMessages()!=null && result.getMeta().getAppMessages().size()>0){
						boolean failureHandled = false;
						for(int i=0; i<result.getMeta().getAppMessages().size(); i++){									
							if(result.getMeta().getAppMessages().get(i).getCode() !=null){										

								if(result.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){									

									// The block alert appears only when the message has a short
									// description.
									if(result.getMeta().getAppMessages().get(i).getShortDesc()!=null){										
										String Message="This device has been "
													+"deactivated from the Tech Connect. "
													+"Please contact your Tech Connect administrator.\n"
													+result.getMeta().getAppMessages().get(i).getShortDesc();
										CommonUtilities.getInstance().showDeviceBlockAlert(context, Message, "Device Deactivated!", Message, "OK");
									}
								}else if(!failureHandled){
									failureHandled = true;
									handleFailureData(result.getMeta(), context);
								}										
							}
						}
					}else{
						handleFailureData(result.getMeta(), context);
					}
				}				

			}else if(result!=null && result.getMeta()!=null && result.getMeta().getAppMessages()!=null && result.getMeta().getStatus()==null && result.getMeta().getAppMessages().size()>0){				

				// With no status but at least one message, only the first message is shown and the
				// listener is not called.
				CommonUtilities.getInstance().showDialog(context, null, "App Message", result.getMeta().getAppMessages().get(0).getShortDesc(), "OK");
			}else if(result==null){
				// A null result goes through handleFailureData, which reports completion with
				// nulls.
				handleFailureData(null, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.OnTaskCompleted(null, null);
		}
		if(!hideProgress){
			closeProgressDialog();
		}
    }
	
	
	/**
	 * The comparison is case-sensitive, unlike onPostExecute, so "success" gives false; any
	 * exception, such as from a null result, meta or status, also gives false.
	 */
	public boolean checkForSuccess(MizeResponse result) {
		boolean isSuccess = false;
		try
		{
			String status =result.getMeta().getStatus();        	
        	if(status.equals("SUCCESS"))
        	{
        		isSuccess=true;
        	}
		}catch (Exception e) {
			String status =e.getMessage();
		}
        
        
		return isSuccess;
	}
	
	
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Only the first progress value is forwarded to the listener.
		listener.OnTaskInProgress(values[0]);

	}
	
	
	
	/**
	 * Shows a non-cancelable loading dialog.
	 * 
	 * @param context
	 *            The activity showing the dialog.
	 */
	private void showProgressDialog(Activity context) {
		
		// Non-cancelable, so it stays until closeProgressDialog runs from onPostExecute; the fixed
		// English text is used when no localized message exists.
		progressDialog = new ProgressDialog(context);
		String loadingmessage=LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		if(loadingmessage==null){
			progressDialog.setMessage("Loading Please wait...");	
		}
		else{
			progressDialog.setMessage(loadingmessage);
		}
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		if(!context.isFinishing())
		if (progressDialog != null)
			progressDialog.show();
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				// dismiss can throw IllegalArgumentException once the activity's window is gone,
				// and that case is ignored.
				progressDialog.dismiss();
			} catch (IllegalArgumentException ignored) {
			}
		}

	}

	/**
	 * Checks if is internet connected available or not.
	 * 
	 * @return true, if is internet connection available
	 */
	private boolean isInternetConnectionAvailable() {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns true as soon as any reported network is CONNECTED; a missing service or an
			// empty list counts as offline.
			NetworkInfo[] allNetInfo = connectivity.getAllNetworkInfo();
			if (allNetInfo != null && allNetInfo.length != 0) {
				for (int i = 0; i < allNetInfo.length; i++) {
					if (allNetInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private void handleFailureData(ResponseMeta responseMeta, Activity mzContext){
		try{	
			if(responseMeta!=null && responseMeta.getAppMessages()!=null && responseMeta.getAppMessages().size()>0){	
				String metaMsg="";
				for(int i=0; i<responseMeta.getAppMessages().size(); i++){
					metaMsg+=responseMeta.getAppMessages().get(i).getShortDesc()+"\n";
				}
			}
		}catch (JsonSyntaxException e) {		
			e.printStackTrace();
		}	
		catch (Exception e) {	
			e.printStackTrace();
		}
		// Always reached, so each failure routed here ends with OnTaskCompleted(null, null),
		// whether or not messages exist.
		listener.OnTaskCompleted(null,null);
	}
	
	private ArrayList<DropdownModel> createCatlogItemList(
			BusinessEntity[] businessEntityArr) {

		// Null for a null or empty array; the entity code serves as both name and code.
		ArrayList<DropdownModel> dropdownItemList=null;
		if(businessEntityArr!=null && businessEntityArr.length>0){
			dropdownItemList=new ArrayList<DropdownModel>();
			DropdownModel dModel=new DropdownModel();
			
			for(int i=0;i<businessEntityArr.length;i++){				
				DropdownModel curDmodel=new DropdownModel();
				curDmodel.setName(businessEntityArr[i].getCode());
				curDmodel.setCode(businessEntityArr[i].getCode());
				dropdownItemList.add(curDmodel);		
			}			
		}
		return dropdownItemList;
	}
	
	private ArrayList<DropdownModel> createCatlogItemList(
			ResultList[] resultArr) {

		// Null for a null or empty array; each result keeps its name, code and default flag.
		ArrayList<DropdownModel> dropdownItemList=null;
		if(resultArr!=null && resultArr.length>0){
			dropdownItemList=new ArrayList<DropdownModel>();
			DropdownModel dModel=new DropdownModel();
			
			for(int i=0;i<resultArr.length;i++){				
				DropdownModel curDmodel=new DropdownModel();				
				curDmodel.setName(resultArr[i].getName());
				curDmodel.setCode(resultArr[i].getCode());
				curDmodel.setIsDefault(resultArr[i].isDefault());
				dropdownItemList.add(curDmodel);		
			}			
		}
		return dropdownItemList;
	}
	
	

}
