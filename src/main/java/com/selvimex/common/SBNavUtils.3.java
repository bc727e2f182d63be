package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Loads the meta, branding and inbox JSON for one SB name from the elastic services into the
 * offline store, then notifies the listener. Callers read the results from the offline store.
 */
public class SBNavUtils {
	String SB_NAME;
	Activity mzContext;
	AsyncTaskListener listener;
	ProgressDialog prDialog;
	public  String 
	ELASTIC_BASE_URL, 
	ELASTIC_INBOX_SERVICE_URL,
	ELASTIC_META_SERVICE_URL,
	ELASTIC_BRANDING_URL;
	public  String 	elasticInboxURL,
	elasticMetaURL,
	elasticBrandingURL;
	
	/**
	 * The URLs are resolved on the calling thread before the task starts, so an exception from
	 * initElasticURLS surfaces here and the task never runs.
	 */
	public void loadMetaOnly(final Activity context, String sbName,final Bundle inBundle,AsyncTaskListener mListener) {

		initElasticURLS(sbName,context);
		mzContext = context;
		this.SB_NAME = sbName;
		this.listener=mListener;

		AsyncTask<Void, Void, Void> loadmetaTask=  new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				String localized_loadingmessage = LocalizationCommonMessages
						.getInstance().getLocalised_loadingplswait_text();
				prDialog = new ProgressDialog(mzContext);
				if (localized_loadingmessage == null) {
					prDialog.setMessage("Loading Please wait...");
				} else {
					prDialog.setMessage(localized_loadingmessage);
				}
				prDialog.setIndeterminate(false);
				prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				prDialog.setCancelable(false);
					// The dialog is shown only while the activity is alive. show() can still throw
					// if the activity window is already gone, so the error is logged instead of
					// crashing.
					if ((prDialog != null && !mzContext.isFinishing())) {
						try {
							prDialog.show();
						} catch (Exception e) {
							Log.e("ERROR", e.getMessage());
						}
					}
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if (prDialog != null && prDialog.isShowing() && !mzContext.isFinishing()) {
					prDialog.dismiss();
				}
				// The stored branding and inbox JSON are copied into outBundle, but the listener
				// always receives null.
				Bundle outBundle = inBundle;
				if(outBundle == null){
					outBundle =	new Bundle();
				}
				// The BRANDING_JSON bundle key reads the COMP_STYLE entry. The branding response
				// is saved under both names with the same content.
				outBundle.putString("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext,Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"COMP_STYLE"));
				outBundle.putString("INBOX_JSON", new OfflineDataHelper().getEntityFromDB(mzContext,Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"INBOX_JSON"));
				if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) {
					if (inBundle.getString("SELECTED_ENTITY_ID") != null) {
						String selId = inBundle.getString("SELECTED_ENTITY_ID");
						outBundle.putString("SELECTED_ENTITY_ID", selId);
						listener.OnTaskCompleted(null);
					}
					else{
						listener.OnTaskCompleted(null);
					}
				}else{
					listener.OnTaskCompleted(null);
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			protected Void doInBackground(
					Void... params) {
				// There are three sequential requests: meta, then branding, then inbox. A non-200
				// response skips that step silently. A parse error in meta is caught locally so
				// the other two still run. A parse error in branding ends the task before inbox is
				// fetched.
				try {
					URL url=null;
					url = new URL(elasticMetaURL);
					HttpURLConnection urlConnection = null;
					urlConnection = (HttpURLConnection) url.openConnection();
					// Basic auth credentials come from the USERNAME and PASSWORD keys of
					// json_user_auth.properties. They are looked up again for each request.
					urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));
					if(urlConnection.getResponseCode() == 200) {
						String server_response = readStream(urlConnection.getInputStream());
						Log.v("From JSON-SERVER", server_response);
						try{
							JSONObject jObj = new JSONObject(server_response);
							JSONObject hitsJSObj = null;
							hitsJSObj = jObj.getJSONObject("hits");
							// optInt returns -1 when "total" is missing or not a number, so such a
							// response stores nothing. Only the first hit is used.
							if(hitsJSObj.optInt("total",-1) > 0){
								JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
								// save in database
								if(sourceJSObj.has("meta-json")){
									new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
								}
								if(sourceJSObj.has("catalog-defn")){
									new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
								}

								if(sourceJSObj.has("lookup-defn")){
									new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
								}

								if(sourceJSObj.has("multilookup-defn")){
									new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"MULTI_LOOKUP_DEFN", sourceJSObj.getJSONObject("multilookup-defn").toString());
								}

								if(sourceJSObj.has("genericSearch-defn")){
									new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"GEN_SEARCH_DEFN", sourceJSObj.getJSONObject("genericSearch-defn").toString());
								}
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}

					}

					// Invoking Branding service

					url= new URL(elasticBrandingURL);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));
					if(urlConnection.getResponseCode() == 200) {
						String server_response = readStream(urlConnection.getInputStream());
						Log.v("From JSON-SERVER", server_response);
						JSONObject jObj = new JSONObject(server_response);
						JSONObject hitsJSObj = jObj.getJSONObject("hits");
						if(hitsJSObj.optInt("total",-1) > 0){
							JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
							// save in database
							new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"COMP_STYLE", sourceJSObj.toString());
							new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"BRANDING_JSON", sourceJSObj.toString());
						}

					}
					// Invoking Inbox service
					url= new URL(elasticInboxURL);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));
					if(urlConnection.getResponseCode() == 200) {
						String server_response = readStream(urlConnection.getInputStream());
						Log.v("From JSON-SERVER", server_response);
						JSONObject jObj = new JSONObject(server_response);
						JSONObject hitsJSObj = jObj.getJSONObject("hits");
						if(hitsJSObj.optInt("total",-1) > 0){
							JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
							// save in database
							new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"INBOX_JSON", sourceJSObj.toString());
						}

					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}

				return null;
			}
		};
		
		loadmetaTask.execute();
		
	}
	
	// Convert InputStream to String
	private String readStream(InputStream in) {
		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response.toString();
	}
	
	
	
	/**
	 * Returns a new, unshown dialog configured like the one in onPreExecute.
	 */
	private  ProgressDialog  setUIForProgressDialog(ProgressDialog prDialog){
		String localized_loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		prDialog = new ProgressDialog(mzContext);
		if(localized_loadingmessage == null){
			prDialog.setMessage("Loading Please wait...");
		}else{
			prDialog.setMessage(localized_loadingmessage);	
		}

		prDialog.setIndeterminate(false);
		prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prDialog.setCancelable(false);
		return prDialog;
	}

	/**
	 * The switch is case-sensitive, unlike initElasticURLS. A null SB_NAME throws
	 * NullPointerException. An unlisted name keeps the Claim_* roles and the
	 * ServiceCalendarUser_Retrieve technician role.
	 */
	private String getUserGroupName(String SB_NAME,Context ctx) {
		String grouptype = "customer";
		String dealerRoleStr="Claim_User_Save";
		String adminRoleStr="Claim_Save";
		String customerRoleStr="Claim_Customer_Save";
		String TechnicianRoleStr = "ServiceCalendarUser_Retrieve";
		switch (SB_NAME) {
		case "SERVICE_ORDER":
			dealerRoleStr = "ServiceOrder_User_Save";
			adminRoleStr = "ServiceOrder_Save";
			customerRoleStr = "ServiceOrder_Customer_Save";
			TechnicianRoleStr = "ServiceCalendarUser_Retrieve";

			break;
		case	"SERVICE_QUOTE":
			dealerRoleStr = "ServiceQuote_User_Save";
			adminRoleStr = "ServiceQuote_Save";
			customerRoleStr = "ServiceQuote_Customer_Save";
			break;
		case "PURCHASE_ORDER":
			dealerRoleStr = "PurchaseOrder_User_Save";
			adminRoleStr = "PurchaseOrder_Save";
			customerRoleStr = "PurchaseOrder_Customer_Save";
			TechnicianRoleStr = "ServiceCalendarUser_Retrieve";
			break;
		case "SB_RETURNS":
			dealerRoleStr = "OrderReturn_User_Save";
			adminRoleStr = "OrderReturn_Save";
			customerRoleStr = "OrderReturn_Customer_Save";
			break;
		case "SB_WARRANTY":
			dealerRoleStr = "Claim_User_Save";
			adminRoleStr = "Claim_Save";
			customerRoleStr = "Claim_Customer_Save";

			break;
		case "SERVICE_PLAN":
			dealerRoleStr = "ServicePlan_User_Save";
			adminRoleStr = "ServicePlan_Save";
			customerRoleStr = "ServicePlan_Customer_Save";
			break;
		case "SB_SUPPORT":	
			dealerRoleStr = "ProductSupport_User_Save";
			adminRoleStr = "ProductSupport_Save";
			customerRoleStr = "ProductSupport_Customer_Save";
			TechnicianRoleStr = "TechnicianActivity_User_Save";
			break;
		case "SB_PARTS_SUPPORT":
			dealerRoleStr = "PartsSupport_User_Save";
			adminRoleStr = "PartsSupport_Save";
			customerRoleStr = "PartsSupport_Customer_Save";
			break;
		case "SB_REGISTRATION":
			dealerRoleStr = "ProductRegistration_User_Save";
			adminRoleStr = "ProductRegistration_Save";
			customerRoleStr = "ProductRegistration_Customer_Save";
			TechnicianRoleStr = "TechnicianActivity_User_Save";
			break;
		case "SB_INSPECTION":
			dealerRoleStr = "InspectionForm_User_Save";
			adminRoleStr = "InspectionForm_Save";
			customerRoleStr = "InspectionForm_Customer_Save";
			break;
		}

		// later checks take precedence: company over technician over dealer over customer
		if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, ctx)) {
			grouptype = "customer";
		}

		if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, ctx)) {
			grouptype = "dealer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, ctx)) {
			grouptype = "technician";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, ctx)) {
			grouptype = "company";
		}
		
		// For this client, a recognised session type code overrides the role-based group. The
		// codes are matched case-insensitively, and both SDE and SDH map to "SDE". Any other code
		// keeps the role-based result.
		if (Utils.getInstance().isAClient("Bluestar")) {
			if (CommonUtilities.getInstance().getUserSessionInfo(ctx).getTypeCode() != null) {
				if (CommonUtilities.getInstance().getUserSessionInfo(ctx).getTypeCode().equalsIgnoreCase("AM")) {
					grouptype = "AM";
				} else if (CommonUtilities.getInstance().getUserSessionInfo(ctx).getTypeCode().equalsIgnoreCase("RM")) {
					grouptype = "RM";
				} else if (CommonUtilities.getInstance().getUserSessionInfo(ctx).getTypeCode().equalsIgnoreCase("SDE")
						|| CommonUtilities.getInstance().getUserSessionInfo(ctx).getTypeCode().equalsIgnoreCase("SDH")) {
					grouptype = "SDE";
				}
			}
		}
		return grouptype;
	}
	
	/**
	 * The names are matched case-insensitively against fixed groups to pick one asset file.
	 * SB_RETURNS shares parts_order.properties with purchase orders. An unlisted name leaves the
	 * properties empty, so ELASTIC_BASE_URL is null and trim() throws NullPointerException. That
	 * exception is not caught here.
	 */
	private void initElasticURLS(String sbName,Activity mzContext){
		InputStream urlInputStream=null;
		Properties SERVICE_ORDER_PROPERTIES = new Properties();
		try{
			if(sbName.equalsIgnoreCase("SERVICE_ORDER")
					|| sbName.equalsIgnoreCase("SERVICE_QUOTE")
					|| sbName.equalsIgnoreCase("SB_WARRANTY")
					|| sbName.equalsIgnoreCase("SERVICE_PLAN")
					|| sbName.equalsIgnoreCase("SB_SUPPORT")
					|| sbName.equalsIgnoreCase("SB_PARTS_SUPPORT")
					|| sbName.equalsIgnoreCase("SB_REGISTRATION")
					|| sbName.equalsIgnoreCase("SB_SERVICE_ORDER")
					|| sbName.equalsIgnoreCase("SB_WARRANTY")
					|| sbName.equalsIgnoreCase("ReportTime")
					|| sbName.equalsIgnoreCase("IndirectTime")){

				urlInputStream = mzContext.getAssets().open("service_order.properties");
				SERVICE_ORDER_PROPERTIES.load(urlInputStream);
			}
			if(sbName.equalsIgnoreCase("PURCHASE_ORDER")|| sbName.equalsIgnoreCase("SB_PARTS_ORDER")){
				urlInputStream = mzContext.getAssets().open("parts_order.properties");
				SERVICE_ORDER_PROPERTIES.load(urlInputStream);
			}
			
			if(sbName.equalsIgnoreCase("SB_RETURNS")){
				urlInputStream = mzContext.getAssets().open("parts_order.properties");
				SERVICE_ORDER_PROPERTIES.load(urlInputStream);
			}
			if(sbName.equalsIgnoreCase("SB_INSPECTION") || sbName.equalsIgnoreCase("sb_forms")){
				urlInputStream = mzContext.getAssets().open("elastic_meta_urls.properties");
				SERVICE_ORDER_PROPERTIES.load(urlInputStream);
			}
			
			ELASTIC_BASE_URL = SERVICE_ORDER_PROPERTIES
					.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			// The final URL is the base followed directly by the path, so the base must end with
			// "/". trim() drops stray whitespace from property values.
			elasticInboxURL = ELASTIC_BASE_URL.trim()	+updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL,mzContext,sbName).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() +updateElasticMetaUrl(ELASTIC_META_SERVICE_URL,mzContext,sbName).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim()+updateElasticBrandingUrl(ELASTIC_BRANDING_URL,mzContext).trim();
			
			if(urlInputStream != null){
				urlInputStream.close();
			}
		}catch (IOException ex) {
			// fall back to default service URLs
			ELASTIC_BASE_URL = "https://search.example:9243/";
			ELASTIC_INBOX_SERVICE_URL ="meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL ="meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			ELASTIC_BRANDING_URL = SERVICE_ORDER_PROPERTIES.getProperty(ELASTIC_BRANDING_URL);
			elasticInboxURL = ELASTIC_BASE_URL.trim()	+updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL,mzContext,sbName).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() +updateElasticMetaUrl(ELASTIC_META_SERVICE_URL,mzContext,sbName).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim()+updateElasticBrandingUrl(ELASTIC_BRANDING_URL,mzContext).trim();
			

		}		

	}
	
	
}
