package com.selvimex.support.meta.activity;

import android.content.Intent;
import android.util.Log;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens the reasons screen with the reasons metadata from the bundled assets and a reason record
 * filled from the current service entity.
 */
public class SupportTemplateActivity extends 
	MZActivity_Edit_SO {

	private ServiceEntity serviceEntity;


	private void showReasons(String performedAction) {
		// The same name is used as the prefix of the stored metadata keys and as sb_name for the
		// reasons screen.
		String SO_STOP_WORK = "Reasons";
		String server_response = null;
		server_response = CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(this,
						"product_support_reason.json");
		Log.v("From JSON-SERVER", server_response);

		MZMetaSummary reasonsMetaObj = null;

		try {
			JSONObject responseJSON = new JSONObject(server_response);
			JSONObject hitsJSObj = responseJSON.getJSONObject("hits");
			// A missing "total" reads as -1, so the metadata block is skipped.
			int totalHits = hitsJSObj.optInt("total", -1);
			if (totalHits > 0) {
				JSONArray hitsArray = hitsJSObj.getJSONArray("hits");
				// Only the first hit is used.
				JSONObject hitsObj = hitsArray.getJSONObject(0);
				JSONObject sourceJSObj = hitsObj.getJSONObject("_source");
				
				if(sourceJSObj.has("meta-json")){
					reasonsMetaObj = getGson().fromJson(sourceJSObj
							.getJSONObject("meta-json").toString(),
						MZMetaSummary.class);
					// Each section is stored under the storage name plus a suffix, so an existing
					// entry is replaced rather than added.
					new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance()
							.getMetaStorageName(this, SO_STOP_WORK) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
				}
				
				if(sourceJSObj.has("catalog-defn")){
					new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance()
							.getMetaStorageName(this, SO_STOP_WORK) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
				}
				
				
				if (sourceJSObj.has("lookup-defn")) {
					new OfflineDataHelper()
							.saveOrUpdateEntityToDB(this, Utils
									.getInstance().getMetaStorageName(
									this, SO_STOP_WORK)
									+ "_LOOKUP_DEFN",
									sourceJSObj.getJSONObject(
											"lookup-defn").toString());
				}
				
				if (sourceJSObj.has("multilookup-defn")) {
					new OfflineDataHelper()
							.saveOrUpdateEntityToDB(this, Utils
									.getInstance().getMetaStorageName(
									this, SO_STOP_WORK)
									+ "_MULTI_LOOKUP_DEFN",
									sourceJSObj.getJSONObject(
											"multilookup-defn").toString());
				}
				
			}
		
			ArrayList<Reason> reasons = new ArrayList<Reason>();
			
			// Gson gives "[]" for the empty list, which seeds MZDomainUtils.
			String reasonDomainJsonStr = getGson().toJson(reasons);

			
			JSONObject jsonObject = new JSONObject(
					CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this,
							"reason_template.json"));
			
			domUtils = MZDomainUtils
					.getInstance(reasonDomainJsonStr);
			domUtils.setValueAndRetUpdateJSON("entityStatus",
					serviceEntity.getEntityStatus(), jsonObject,
					jsonObject).toString();
			
			reasonDomainJsonStr = domUtils.setValueAndRetUpdateJSON(
					"entityType", "ProductSupport", jsonObject,
					jsonObject).toString();

			// Wraps the single reason object, giving {reasons:[{...}]}.
			reasonDomainJsonStr = "{reasons:[" + reasonDomainJsonStr + "]}";
			updateMetaTemplate(reasonDomainJsonStr, reasonsMetaObj);

			// reasonsMetaObj stays null when there are no hits or no "meta-json". The resulting
			// NullPointerException lands in the catch, and no screen opens.
			MZDataController.getInstance().setSectionGroupArr(
					getGson().toJson(
							reasonsMetaObj.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(
					reasonDomainJsonStr);

			Intent intent = new Intent(this,
					ReasonsActivity.class);
			intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
			intent.putExtra("META_JSON",
					getGson().toJson(reasonsMetaObj));
			intent.putExtra("BRANDING_JSON", CommonUtilities
					.getInstance().getJsonFromLoaddedAssets(this,
							"new_shipment_branding.json"));
			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
					.getInstance().getJsonFromLoaddedAssets(this,
							"reasons_template.json"));

			intent.putExtra("IS_NEW", false);
			intent.putExtra("sb_name", SO_STOP_WORK);
			intent.putExtra("MODE", 4);
			intent.putExtra("STATUS", serviceEntity.getEntityStatus());
			intent.putExtra("REC_ID", serviceEntity.getEntityCode());

			intent.putExtra("selected_action", performedAction);

			// The result comes back through onActivityResult with this request code.
			startActivityForResult(intent, 21888);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
