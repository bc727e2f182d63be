package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resource.ResourceTimeOff;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Routes a module name to its screen, or caches the module's meta, branding and inbox definitions
 * before opening a record. Context, dialog, URLs and mode live in fields, so one instance serves
 * one navigation at a time; a second load started before the first finishes overwrites them.
 */
public class SBNavUtils {

    String SB_NAME;
    /**
     * Filled by initElasticURLS, which every open method calls before loadMetaAndDetails.
     * doInBackground reads all three, and a null one makes new URL throw, which ends the remaining
     * downloads.
     */
    public String elasticMetaURL, elasticBrandingURL, elasticInboxURL;
    ProgressDialog prDialog;
    /**
     * loadMetaAndDetails reads this field rather than a parameter. Of the methods here only
     * openIndirectTime assigns it, so it must already hold the current activity when another open
     * method starts a load.
     */
    Activity mzContext;
    /**
     * Stays -1 until openIndirectTime stores the caller's mode.
     */
    int mode = -1;

    /**
     * Matches sb_name case-insensitively by upper-casing it, but the SB_NAME extra keeps the
     * caller's spelling. A null sb_name throws, and a name with no case opens nothing.
     */
    public void openNewActivity(Activity mzContext, String sb_name, Bundle bundle) {
        String intentName;
        Intent supViewInt;
        switch (sb_name.toUpperCase()) {
            case "SB_SUPPORT":
                // Extras added later win. SB_NAME is put after the bundle here, so it replaces any
                // SB_NAME the bundle carries.
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_SUPPORT_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtras(bundle);
                supViewInt.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(supViewInt);
                break;
            case "SB_SERVICE_QUOTE":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_SERVICE_QUOTE_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(supViewInt);
                break;
            case "SB_SERVICE_ORDER":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_SERVICE_QUOTE_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(supViewInt);
                break;
            case "SB_FORMS":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_INSP_VIEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtra("SB_NAME", sb_name);
                supViewInt.putExtra("FROM_NAV_UTILS", true);
                supViewInt.putExtra("IS_IT_NEW_INSPECTION", true);
                // Forms and inspections share request code 3000, so the caller's result handler
                // cannot tell them apart by code. No caller bundle is passed on this path.
                mzContext.startActivityForResult(supViewInt, 3000);
                break;
            case "SB_INSPECTION":
                if(AccessControlManager.getInstance()
                        .isFeatureIncluded(mzContext,"INSPECTION_WITH_META")) {
                    intentName = Utils.getInstance().getIntentProperty(mzContext,
                            "ACTIVITY_INSPECTION_META");
                    final Intent supViewInt1 = new Intent(intentName);
                    // The screen opens only once the meta load reports completion. The caller's
                    // bundle goes to that load, not to the intent.
                    loadMetaOnly(mzContext, "SB_INSPECTION", bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            supViewInt1.setPackage(mzContext.getPackageName());
                            supViewInt1.putExtra("SB_NAME", sb_name);
                            supViewInt1.putExtra("FROM_NAV_UTILS", true);
                            supViewInt1.putExtra("IS_IT_NEW_INSPECTION", true);
                            mzContext.startActivityForResult(supViewInt1, 3000);
                        }
                    });
                } else {
                    if(AccessControlManager.getInstance()
                            .isFeatureIncluded(mzContext,"FEATURE_WEBER_CLIENT")) {
                        intentName = Utils.getInstance().getIntentProperty(mzContext,
                                "ACTIVITY_INSP_FORM_ACTIVITY");
                    } else {
                        intentName = Utils.getInstance().getIntentProperty(mzContext,
                                "ACTIVITY_INSP_VIEW");
                    }

                    supViewInt = new Intent(intentName);
                    supViewInt.setPackage(mzContext.getPackageName());
                    supViewInt.putExtra("SB_NAME", sb_name);
                    supViewInt.putExtra("FROM_NAV_UTILS", true);
                    // Here the bundle is put after SB_NAME, so an SB_NAME inside the bundle
                    // replaces sb_name.
                    supViewInt.putExtras(bundle);
                    supViewInt.putExtra("IS_IT_NEW_INSPECTION", true);
                    mzContext.startActivityForResult(supViewInt, 3000);
                }
                break;
            case "SB_WARRANTY":
            // Both names open the same claim screen, and the SB_NAME extra keeps which one was
            // used.
            case "WARRANTY_CUSTMR_360":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_WARRANTY_CLAIM_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtras(bundle);
                supViewInt.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(supViewInt);
                break;
            case "SB_PARTS_SUPPORT":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_SUPPORT_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                // bundle must be non-null here. putExtras below copies the same key again.
                supViewInt.putExtra("SELECTED_SERIAL_NUM", bundle.getString("SELECTED_SERIAL_NUM"));
                supViewInt.putExtra("SB_NAME", sb_name);
                supViewInt.putExtras(bundle);
                mzContext.startActivity(supViewInt);
                break;
            case "SB_REGISTRATION":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_REGISTRATION_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtra("SB_NAME", sb_name);
                supViewInt.putExtras(bundle);
                mzContext.startActivity(supViewInt);
                break;
            case "SERVICE_PLAN":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_SERVICE_PLAN_TEMPLATE");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(supViewInt);
                break;
        }
    }



    /**
     * Access is checked first, and on denial only a toast is shown. A null inBundle is replaced
     * with a new one.
     */
    private void openServicePlan(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_SERVICE_PLAN",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = null;
            if(inBundle == null)
                bundle = new Bundle();
            else
                bundle = inBundle;
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }

    private void openServiceOrder(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_SERVICE_ORDER",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = null;
            if(inBundle == null)
                bundle = new Bundle();
            else
                bundle = inBundle;
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike its neighbours, this opens without an access check. SERVICE_URL is passed on to the
     * detail request.
     */
    private void openReportTime(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        initElasticURLS(SB_NAME, mzContext);
        Bundle bundle = null;
        if(inBundle == null)
            bundle = new Bundle();
        else
            bundle = inBundle;
        bundle.putString("SELECTED_ENTITY_ID", entityId);
        bundle.putString("SERVICE_URL", "/resourceActivity");
        loadMetaAndDetails(bundle, SB_NAME);
    }

    /**
     * inBundle is used as is, so a null one throws. The caller's bundle is changed in place,
     * including SB_NAME.
     */
    private void openPurchaseOrder(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_PARTS_ORDER",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = inBundle;
            bundle.putString("SB_NAME", SB_NAME);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets mzContext and mode before loading; loadMetaAndDetails and its callbacks read both
     * fields.
     */
    public void openIndirectTime(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        this.mzContext = mzContext;
        initElasticURLS(SB_NAME, mzContext);
        Bundle bundle = null;
        if(inBundle == null)
            bundle = new Bundle();
        else
            bundle = inBundle;
        bundle.putString("SELECTED_ENTITY_ID", entityId);
        bundle.putString("SERVICE_URL","/technicianTimeOff/retrieve");
        this.mode  = mode;
        loadMetaAndDetails(bundle,SB_NAME);
    }

    private void openReturns(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_RETURNS",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = inBundle;
            bundle.putString("SB_NAME", SB_NAME);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * inBundle must be non-null, and the caller's bundle is changed in place.
     */
    private void openWarrantyClaim(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_WARRANTY",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = inBundle;
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }


    private void openServiceQuote(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_SERVICE_QUOTE",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = inBundle;
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Adds FROM_NAV_UTILS to the caller's own bundle, so the caller sees the flag afterwards.
     * inBundle must be non-null.
     */
    public void openCustomer360View(Activity mzContext, Bundle inBundle) {
        Bundle bundle = inBundle;
        bundle.putBoolean("FROM_NAV_UTILS",true);
        String intentName = Utils.getInstance().getIntentProperty(mzContext,
                "ACTIVITY_CUSTOMER_360_VIEW");
        Intent cust360Intent = new Intent(intentName);
        cust360Intent.setPackage(mzContext.getPackageName());
        cust360Intent.putExtras(bundle);
        mzContext.startActivity(cust360Intent);
    }


    /**
     * Downloads definitions off the main thread, then routes. With a SELECTED_ENTITY_ID it fetches
     * that record's details; without one, only IndirectTime opens a new entry. execute() uses the
     * platform's serial executor, so this waits behind other tasks started with execute().
     */
    private void loadMetaAndDetails(final Bundle inBundle, final String SB_NAME) {
        this.SB_NAME = SB_NAME;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                prDialog = setUIForProgressDialog(prDialog);
                if((prDialog!=null && !mzContext.isFinishing())) {
                    // Showing a dialog for a window that is going away can throw. The failure is
                    // logged and the load goes on without the dialog.
                    try {
                        prDialog.show();
                    } catch(Exception e) {
                        Log.e("ERROR",e.getMessage());
                    }
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Bundle bundle = null;
                if(inBundle == null)
                    bundle = new Bundle();
                else
                    bundle = inBundle;
                // Branding is read from the _COMP_STYLE key, which doInBackground fills with the
                // same text as _BRANDING_JSON. These reads take whatever is cached, so a failed
                // download leaves earlier cached values in use.
                bundle.putString("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_COMP_STYLE"));
                bundle.putString("INBOX_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_INBOX_JSON"));

                if(inBundle!= null && inBundle.containsKey("SELECTED_ENTITY_ID")
                        && inBundle.getString("SELECTED_ENTITY_ID")!=null) {
                    String selId = inBundle.getString("SELECTED_ENTITY_ID");
                    String serviceUrl = inBundle.getString("SERVICE_URL");
                    bundle.putString("SELECTED_ENTITY_ID", selId);
                    bundle.putString("SERVICE_URL", serviceUrl);

                    // getBoolean returns false when the key is absent, so only bundles that set
                    // isFromMyProducts take the my-products listener.
                    if(inBundle != null && inBundle.getBoolean("isFromMyProducts"))
                        new GetDetailsAsyncPost(mzContext, selId, bundle,
                                new MyProductEntityDetailsTaskListener(inBundle,prDialog)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    else
                        new GetDetailsAsyncPost(mzContext, selId, bundle,
                            new EntityDetailsTaskListener(inBundle,prDialog)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);


                } else {
                    // With no entity id, only IndirectTime goes anywhere; other module names just
                    // close the dialog below.
                    if(SB_NAME.equalsIgnoreCase("IndirectTime")) {
                        // Technicians first look up their own resource definition so the new entry
                        // can carry it. Other groups get an empty ResourceTimeOff.
                        if(CommonUtilities.getInstance().getGroupName(mzContext)!=null &&
                                CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("technician")) {
                            AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
                                @Override
                                public void OnTaskStarted() {

                                }

                                @Override
                                public void OnTaskInProgress(int progress) {

                                }

                                @Override
                                public void OnTaskCompleted(MizeResponse mizeResponse) {
                                    Log.e("1005-RESP",String.valueOf(mizeResponse));
                                    try {
                                        ResourceTimeOff resourceTimeOff = new ResourceTimeOff();
                                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                            Gson gson = new Gson();
                                            // Only the first item is used. A non-success status or
                                            // an empty list still opens the screen, with no
                                            // resource set. A null status throws into the catch
                                            // below, which closes the dialog and opens nothing.
                                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null
                                                    && mizeResponse.getItems().size() > 0) {
                                                // The item arrives as a generic object. Converting
                                                // it to JSON and back maps it onto
                                                // ResourceDefinition.
                                                ResourceDefinition resourceDefinition = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), ResourceDefinition.class);
                                                resourceTimeOff.setResource(resourceDefinition);
                                            }
                                        }
                                        moveToNewIndirectTime(resourceTimeOff);
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                        if(prDialog!=null && prDialog.isShowing())
                                            prDialog.dismiss();
                                    }
                                }
                            };
                            Bundle sBundle = new Bundle();
                            sBundle.putString("URL", "/resourceDefinitionbyUser");
                            sBundle.putString("REQUEST_TYPE", "GET");
                            new GenericAsyncTask(mzContext, sBundle, updateTechTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            ResourceTimeOff resourceTimeOff = new ResourceTimeOff();
                            moveToNewIndirectTime(resourceTimeOff);
                        }
                    }
                }

                // This runs as soon as the detail or resource request has been started, not when
                // it finishes.
                if((prDialog!=null && prDialog.isShowing() && !mzContext.isFinishing()))
                    prDialog.dismiss();
            }

            // Fetches meta, branding and inbox definitions and caches them offline
            @Override
            protected Void doInBackground(Void... params) {
                // All three requests share this try, so an I/O error on one skips the ones after
                // it. A reply other than 200 just skips that part.
                try {
                    URL url = new URL(elasticMetaURL);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));

                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String server_response = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", server_response);
                        // Parse errors in the meta reply are caught here, so the branding and
                        // inbox requests still run. A parse error in the branding reply skips the
                        // inbox request.
                        try {
                            JSONObject hitsjsobj = new JSONObject(server_response).getJSONObject("hits");
                            // optInt yields -1 when total is missing or not a number, for example
                            // an object like {"value": 5}, so such replies cache nothing. Only the
                            // first hit's _source is used.
                            if (hitsjsobj.optInt("total", -1) > 0) {
                                JSONObject sourcejsObj = hitsjsobj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                                // Each section is stored only when present, so an absent section
                                // leaves that key's cached value as it was. Keys are
                                // getMetaStorageName(SB_NAME) plus a suffix, and readers must use
                                // the same form.
                                if(sourcejsObj.has("meta-json"))
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_META_JSON", sourcejsObj.getJSONObject("meta-json").toString());
                                if(sourcejsObj.has("catalog-defn"))
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_CATALOG_DEFN", sourcejsObj.getJSONObject("catalog-defn").toString());
                                if(sourcejsObj.has("lookup-defn"))
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_LOOKUP_DEFN", sourcejsObj.getJSONObject("lookup-defn").toString());
                                if(sourcejsObj.has("multilookup-defn"))
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_MULTI_LOOKUP_DEFN", sourcejsObj.getJSONObject("multilookup-defn").toString());
                                if(sourcejsObj.has("genericSearch-defn"))
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_GEN_SEARCH_DEFN", sourcejsObj.getJSONObject("genericSearch-defn").toString());

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    URL url1 = new URL(elasticBrandingURL);
                    urlConnection = (HttpURLConnection) url1.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));

                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String server_response = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", server_response);
                        JSONObject hitsjsobj = new JSONObject(server_response).getJSONObject("hits");
                        if (hitsjsobj.optInt("total", -1) > 0) {
                            JSONObject sourcejsObj = hitsjsobj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                            // The same source is stored under two keys; onPostExecute reads the
                            // _COMP_STYLE one.
                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_COMP_STYLE", sourcejsObj.toString());
                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_BRANDING_JSON", sourcejsObj.toString());
                        }
                    }

                    URL url2 = new URL(elasticInboxURL);
                    urlConnection = (HttpURLConnection) url2.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));

                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String server_response = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", server_response);
                        JSONObject hitsjsobj = new JSONObject(server_response).getJSONObject("hits");
                        if (hitsjsobj.optInt("total", -1) > 0) {
                            JSONObject displayJSON = hitsjsobj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_INBOX_JSON", displayJSON.toString());
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

}
