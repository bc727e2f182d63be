/*
 * Fetches one master data record on the background thread and parses the JSON response into a
 * MizeResponse. The URL end part comes straight from the bundle's retrieveUrl, or else from a
 * properties file keyed by the selected entity name. The request is a POST when the bundle holds a
 * postString, and otherwise a GET with the item id as the id parameter. When there is no bundle or
 * no URL end part, or when any step throws, the task returns null.
 */
package com.selvimex.androidutils.offline;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.entity.StringEntity;

public class MasterDataDownloadAyncTask extends AsyncTaskManager{

	/**
	 * Reloaded on every doInBackground; if loading fails it keeps its previous value, null the
	 * first time, and the entity-name lookup then throws into the catch below.
	 */
	private Properties masterDataUrlProperties;
	
	public MasterDataDownloadAyncTask(Activity context, Bundle bundle,
			AsyncTaskListener listener, boolean hideProgress) {
		super(context, bundle, listener, hideProgress);
		
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		MizeResponse masterdataDomain = null;
		JSONParser<EntityActivity> dataTableParser;
		MZNetworkResponse mzNetworResp;

		if (bundle != null) {
			try {
				String urlEndPart = null;

				loadMasterDataUrlsProperties(context);

				// retrieveUrl takes precedence over SelectedEntityName; an entity name with no
				// matching property leaves urlEndPart null.
				if (bundle.containsKey("retrieveUrl")) {
					urlEndPart = bundle.getString("retrieveUrl");	
				} else if (bundle.containsKey("SelectedEntityName")) {
					String selectedEntityName = bundle
							.getString("SelectedEntityName");
					urlEndPart = masterDataUrlProperties
							.getProperty(selectedEntityName);
				}

				// The POST branch is chosen whenever postString is non-null, even if no URL end
				// part was found.
				if (bundle.containsKey("postString") && bundle.getString("postString") != null)  {//Ex: Post request
					String inputParams = bundle.getString("postString");
					
					mzNetworResp = ServiceManager.getInstance()
							.getNetworkResponse(
									urlEndPart,
									"POST",
									null,
									null,
									new StringEntity(inputParams));
					
					dataTableParser = new JSONParser<EntityActivity>();
					masterdataDomain = dataTableParser.covertJsonToDomain(mzNetworResp.getData());	
					
				} else if(urlEndPart != null) {//ex: GET request
					
					// A missing item_id puts a null value under the id parameter.
					String id = bundle.getString("item_id");
					
					Map<String, String> startSearchcriteriaParams = new HashMap<String, String>();
					startSearchcriteriaParams.put("id", id);

					mzNetworResp = ServiceManager.getInstance()
							.getNetworkResponse(urlEndPart, "GET",
									startSearchcriteriaParams, null);
					dataTableParser = new JSONParser<EntityActivity>();
					masterdataDomain = dataTableParser.covertJsonToDomain(mzNetworResp.getData());
				} else {
			        // Called directly from the background thread before doInBackground returns;
			        // null is still returned afterwards.
			        listener.OnTaskCompleted(null);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			} 			
		}
		return masterdataDomain;
	}


	/**
	 * Public so callers can reload the fixed master_data_urls.properties file; a failure only
	 * prints and leaves the field unchanged.
	 */
	public void loadMasterDataUrlsProperties(Activity context) {
		try {
			masterDataUrlProperties = CommonUtilities.getInstance().getServiceProperties(context, "master_data_urls.properties");
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
	}
}
