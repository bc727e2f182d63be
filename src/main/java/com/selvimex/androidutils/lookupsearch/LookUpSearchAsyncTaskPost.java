/*
 * Runs a lookup search as an AsyncTaskManager task whose inputs sit in the bundle: the request
 * JSON under postString, plus routing flags. When online, onPreExecute shows a progress dialog
 * unless hidden, and doInBackground asks MZSearchManager for the first page of ten results. The
 * bundle flags choose which manager method runs. When offline, onPreExecute answers from stored
 * master data. It finds the request's entity in the MASTERMAPPER preference to get its table and
 * passes the stored response to onTempPostExecute. Without a postString, the task is cancelled and
 * a connection message is shown.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.home.HomeList;
import com.selvimex.offlinedataapi.MasterDataMapper;
import com.selvimex.offlinedataapi.MasterDataTableName;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LookUpSearchAsyncTaskPost extends AsyncTaskManager {

	public LookUpSearchAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected void onPreExecute() {
		if (ConnectionManager.getInstance().isInternetAvailable(context)) {
			if (!hideProgress && !context.isFinishing()) {
				showProgressDialog(context);
			}
			// The listener gets OnTaskStarted on both the online and the offline path before any
			// result arrives.
			listener.OnTaskStarted();
		}else{
			listener.OnTaskStarted();

			// Offline: answer the search from the locally stored master data
			if(bundle != null && bundle.containsKey("postString") && bundle.getString("postString") != null){
				String postJson = bundle.getString("postString");
			
				SearchRequest searchRequest = new Gson().fromJson(postJson, SearchRequest.class);
				String entityName = searchRequest.getEntityName();
				String masterMapperJson = CommonUtilities.getInstance().getPreference(context, "MASTERMAPPER");
				String tableName = null;
				// Stays null when no mapper is stored or no table matches entityName, and that
				// null is still passed to onTempPostExecute.
				MizeResponse mizeResponse = null;
				MasterDataMapper masterDataMapper = new Gson().fromJson(masterMapperJson, MasterDataMapper.class);
				if(masterDataMapper != null){
					ArrayList<MasterDataTableName> masterDataTableNames = masterDataMapper.getMasterDataTableNameArrayList();
					// The first entry whose entity name matches, ignoring case, decides the table.
					for(MasterDataTableName thisObj : masterDataTableNames){
						if(thisObj.getEntityName().equalsIgnoreCase(entityName)){
							tableName = thisObj.getTableName();
							mizeResponse = MasterDataDownloadHandler.getInstance().getOfflineResponse(context, tableName, entityName);
							break;
						}
					}
				}
				onTempPostExecute(mizeResponse);
				System.out.println("MAX LookupSearch offline EntityName is : "+entityName);
			}
			else{
				cancel(true);
				Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected MizeResponse doInBackground(Void... params) {		
		MizeResponse<HomeList> mizeDomain = null;
		// The postString JSON is passed to the search manager unchanged.
		String mParam = bundle.getString("postString");
		boolean isWithOutLoginUser = bundle.getBoolean("with_out_login", false);
		String serviceUrlforWitOutLoginUser = bundle.getString("with_out_login_service_url");
		Map<String, String> queryParameters = new HashMap<String, String>();

		try {
			MZSearchManager manager = SearchFactory.getMZSearchManager();
			// Always asks for page 0 with 10 results; no further pages are requested here.
			queryParameters.put("pageIndex", "0");
			queryParameters.put("pageSize", "10");

			// The without-login service is used only when with_out_login is true and a non-empty
			// URL is given. Otherwise isSearchEntityResults and isUTFFormat pick one of four
			// getProductList calls; for example, true and false call the three-argument form with
			// true.
			if((serviceUrlforWitOutLoginUser != null && !serviceUrlforWitOutLoginUser.equals("")) && isWithOutLoginUser){
				mizeDomain = manager.getProductListforWithOutLoginUsers(serviceUrlforWitOutLoginUser, mParam, queryParameters);
			}else if(bundle.getBoolean("isSearchEntityResults")){
				if(bundle.getBoolean("isUTFFormat")){
					mizeDomain = manager.getProductList(mParam, queryParameters, true, true);
				}else{
					mizeDomain = manager.getProductList(mParam, queryParameters, true);
				}
			}else{
				if(bundle.getBoolean("isUTFFormat")){
					mizeDomain = manager.getProductList(mParam, queryParameters, false, true);
				}else{
					mizeDomain = manager.getProductList(mParam, queryParameters);
				}
			}
			
		} catch (Exception e){
			// Any failure is printed and null is returned, so the listener must handle a null
			// response.
			e.printStackTrace();
		}
		return mizeDomain;
	}
}
