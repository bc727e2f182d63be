/*
 * Shows global search results for warranty claims and opens the one the user taps. A tap reads the
 * master_EntityCode attribute, fetches that claim through WarrantyDetailsAsyncPost, and starts
 * WarrantyClaimsViewActivity. The view gets the returned entity, meta and branding from the
 * WarrantyClaimsSpecs singleton, and a template read from assets. Failure replies and exceptions
 * end in an informational "No Results Found" dialog.
 */
package com.selvimex.warrantyclaims.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.components.globalsearch.MZGlobalSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.asynctask.WarrantyDetailsAsyncPost;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;
import com.selvimex.web.MizeAsyncTask;

public class WarrantyclaimsGlobalSearchResultsActivity extends MZGlobalSearchResultDisplayActivity {
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The listener uses this inherited reference as the Context for reading assets and
	        // building the view intent, so it must be set before any result is tapped.
	        mzGlobalSearchResultDisplayActivity = this;
	    }
	 	
	    @Override
		public void showDetails(HomeList clickedHomeList) {
			String warrantyId=getWarrantyId(clickedHomeList);
			// getWarrantyId returns "" when no attribute matches, so this check stops only an
			// attribute whose value is null; an empty code is still posted.
			if(warrantyId!=null){
		    Bundle _bundleParam = new Bundle();
			WarrantyDetailsAsyncPost w_post_task = new WarrantyDetailsAsyncPost(WarrantyclaimsGlobalSearchResultsActivity.this, warrantyId, _bundleParam, WarrantyDetailsTaskListener);
			w_post_task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		} 
	    
		private String getWarrantyId(HomeList clickedHomeList) {
			String warrantyId="";
			if(clickedHomeList.getAttributes()!=null){
				for(Attributes attr:clickedHomeList.getAttributes()){
					// Name matching ignores case and the first match wins; each attribute name
					// must be non-null.
					if(attr.getName().equalsIgnoreCase("master_EntityCode")){
						warrantyId=attr.getValue();
						break;
					}
				}
			}
			return warrantyId;
		}
		
	    /**
	     * One listener instance is shared by every showDetails call.
	     */
	    AsyncTaskListener WarrantyDetailsTaskListener=new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mrp) {
				 Log.e("DONE", String.valueOf(mrp));
			        if (mrp != null) {
			            try {
			                if (mrp.getMeta() != null) {
			                    Gson gson = new Gson();
			                    if (mrp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
			                        // Only the first returned item is used as the claim.
			                        if (mrp.getItems() != null) {
							
							String warrantyDetailsJsonString = gson.toJson(mrp.getItems().get(0));
							
							String template_json_object = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzGlobalSearchResultDisplayActivity, "warranty_domain.json");
							ServiceEntity serviceEntity = new Gson().fromJson(template_json_object, ServiceEntity.class);

							ServiceEntity warrantyObj = new Gson().fromJson(warrantyDetailsJsonString, ServiceEntity.class);
		                    String metaSummaryJson = new Gson().toJson(WarrantyClaimsSpecs.getInstance().warrantySummaryMetaObj);
							
		                    Intent warrantyClaimsViewIntent = new Intent(mzGlobalSearchResultDisplayActivity, WarrantyClaimsViewActivity.class);
		                    warrantyClaimsViewIntent.putExtra("DOMAIN_OBJECT", warrantyDetailsJsonString);
		                    warrantyClaimsViewIntent.putExtra("META_JSON", metaSummaryJson);
		                    warrantyClaimsViewIntent.putExtra("BRANDING_JSON", new Gson().toJson(WarrantyClaimsSpecs.getInstance().compStyle));
		                    warrantyClaimsViewIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyclaimsGlobalSearchResultsActivity.this, "warranty_domain.json"));
		                    
		                    // No MODE extra is sent; the view activity derives its mode from the
		                    // claim's status because IS_NEW is false.
		                    warrantyClaimsViewIntent.putExtra("IS_NEW", false);
		                    startActivity(warrantyClaimsViewIntent);
							
		                        }
			                    } else {
	                            handleFailureData(gson.toJson(mrp.getMeta()));//When meta status is failure

	                        }
	                    }
	                } catch (Exception e) {
	                    // Any exception here, including one from an empty item list, ends in the
	                    // same "No Results Found" dialog.
	                    e.printStackTrace();
	                    CommonUtilities.getInstance().showDialog(WarrantyclaimsGlobalSearchResultsActivity.this,
	                            null,
	                            getString(R.string.MSG_INFO),
	                            "No Results Found",
	                            getString(R.string.MSG_OK));
	                }
			}
		}
	};
	    
		 private void handleFailureData(String failureJSonString) {
		        Meta metaObj = null;
		        try {
		            metaObj = new Gson().fromJson(failureJSonString, Meta.class);
		            String metaStr = "";
		            // Each pass assigns the same text, so one or more messages always gives "No
		            // Results Found\n" whatever the messages say. With zero messages no dialog is
		            // shown.
		            for (int appMsgItr = 0; appMsgItr < metaObj.getAppMessages().size(); appMsgItr++)
		                metaStr= "No Results Found" + "\n";

		            if(metaObj!=null && metaObj.getAppMessages().size()>0)
		            {
		                CommonUtilities.getInstance().showDialog(this,
		                        null,
		                        this.getString(R.string.MSG_INFO),
		                        metaStr,
		                        this.getString(R.string.MSG_OK));
		            }
		        } catch (JsonSyntaxException e) {
		            e.printStackTrace();
		        }
		    }
		 
			   public static WarrantyclaimsGlobalSearchResultsActivity getWarrantyclaimsGlobalSearchResultsActivityInstance(){
				   return warrantyclaimsGlobalSearchResultsActivity;
				 }
			    
			    public static WarrantyclaimsGlobalSearchResultsActivity warrantyclaimsGlobalSearchResultsActivity;
				private WarrantyclaimsDatabaseHelper warrantyclaimsDbHelper;
				public WarrantyclaimsDatabaseHelper getWarrantyDbHelper(){
					return warrantyclaimsDbHelper;
				}


}
