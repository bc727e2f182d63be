/*
 * Opens the details of a parts return picked from the global search results. showDetails reads the
 * row's master_Id attribute and starts PartsReturnsDetailsAsyncPost with it. The result arrives in
 * PartsOrderDetailsTaskListener. On a SUCCESS response, that listener starts
 * PartsReturnsViewActivity with the first item as JSON, plus the summary meta, branding and a
 * template read from assets. Other statuses go to handleFailureData, which shows an info dialog.
 */
package com.selvimex.partreturns.activity;

import android.content.Intent;
import android.os.Bundle;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.components.globalsearch.MZGlobalSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.partreturns.asynctask.PartsReturnsDetailsAsyncPost;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.web.MizeAsyncTask;

public class PartsReturnsGlobalSearchResultsActivity extends MZGlobalSearchResultDisplayActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this instance in the mzGlobalSearchResultDisplayActivity field inherited from the
        // base class, after super.onCreate has run.
        mzGlobalSearchResultDisplayActivity = this;
    }

    @Override
    public void showDetails(HomeList result){
        String id= getPartsOrderId(result);
        // getPartsOrderId gives "" when there is no master_Id attribute, so an empty id is
        // skipped here too.
        if(id != null && !id.isEmpty()){
            // The task gets an empty Bundle, so the id is its only input; it runs on
            // MizeAsyncTask.THREAD_POOL and reports back through PartsOrderDetailsTaskListener.
            new PartsReturnsDetailsAsyncPost(this, id, new Bundle(), PartsOrderDetailsTaskListener)
                    .executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
        }
    }

    /**
     * Only OnTaskCompleted does any work; the start and progress callbacks are empty.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progressPercent) {

        }

        // The view screen opens only for a SUCCESS status with non-null items. Any other status
        // goes to handleFailureData. A null response or null meta does nothing, and any exception
        // is printed and reported to the user.
        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE",String.valueOf(mizeResponse));
            if(mizeResponse != null) {
                try {
                    if(mizeResponse.getMeta()!=null){
                        Gson gson=new Gson();
                        // A null status throws here, and the catch below turns that into the "No
                        // Results Found" dialog.
                        if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if(mizeResponse.getItems()!=null){
                                // Only the first item is used, so an empty items list throws here
                                // and the exception is reported below.
                                String jsonString = gson.toJson(
                                        mizeResponse.getItems().
                                                get(0));


                                Intent intent = new Intent(PartsReturnsGlobalSearchResultsActivity.this, PartsReturnsViewActivity.class);
                                // DOMAIN_OBJECT carries the first item re-serialized by Gson, not
                                // the raw server text.
                                intent.putExtra("DOMAIN_OBJECT", jsonString);

                                intent.putExtra("META_JSON",
                                        new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));

                                intent.putExtra("BRANDING_JSON",
                                        new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));

                                intent.putExtra("TEMPLATE_JSON_OBJ",
                                        CommonUtilities.getInstance().
                                                getJsonFromLoaddedAssets(PartsReturnsGlobalSearchResultsActivity.this,"parts_return_template.json"));
                                intent.putExtra("IS_NEW",false);
                                // The same JSON is parsed back into a PurchaseOrder only to read
                                // its status for STATUS_CODE.
                                PurchaseOrder order=
                                        new Gson().fromJson(jsonString, PurchaseOrder.class);
                                intent.putExtra("STATUS_CODE",order.getStatus());

                                startActivity(intent);
                            }

                        }
                        else{
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                }catch (Exception e){
                    // Any exception in this block leads to the same fixed dialog, including a
                    // failed asset read or a failing handleFailureData. The exception's own
                    // message is not shown.
                    e.printStackTrace();
                    CommonUtilities.getInstance().showDialog(PartsReturnsGlobalSearchResultsActivity.this, null,
                            getString(R.string.MSG_INFO), "No Results Found", getString(R.string.MSG_OK));
                }
            }
        }
    };

    /**
     * Returns the value of the first attribute whose name matches master_Id, ignoring case. For
     * example, [{name:"MASTER_ID", value:"42"}] gives "42". It returns "" when attributes are null
     * or none match.
     */
    private String getPartsOrderId(HomeList item){

        if(item.getAttributes()!=null){
            for (Attributes attr : item.getAttributes()) {
                if(attr.getName().equalsIgnoreCase("master_Id")){
                    return attr.getValue();
                }
            }
        }
        return "";

    }

    /**
     * Parses the meta JSON back into a Meta object. Only JsonSyntaxException is caught here; other
     * exceptions reach the caller's catch in OnTaskCompleted.
     */
    private void handleFailureData(String jsonString){
        try{

            Meta meta =new Gson().fromJson(jsonString, Meta.class);
            String metaStr="";
            // Each pass sets the same fixed text, so the dialog never shows the messages
            // themselves: one message or five give "No Results Found". With zero messages, no
            // dialog appears.
            for (int i=0; i<meta.getAppMessages().size(); i++){
                metaStr="No Results Found\n" ;
            }
            if(meta!=null && meta.getAppMessages().size()>0) {

                CommonUtilities.getInstance().
                        showDialog(PartsReturnsGlobalSearchResultsActivity.this, null
                                , getString(R.string.MSG_INFO), metaStr,
                                getString(R.string.MSG_OK));
            }

        }
        catch (JsonSyntaxException e){e.printStackTrace();}

    }

}
