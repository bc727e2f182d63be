package com.selvimex.service.serviceorder.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

/**
 * Service order screen that saves a technician activity, reloads the order and relaunches itself
 * with the refreshed data.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

    ServiceEntity curSE = null;

    /**
     * Posts reqJsonStr to "/resourceActivity". A null response or null meta does nothing. On
     * SUCCESS the order is read again from "/serviceorder/retrieve" and this activity restarts
     * with it. Any other status shows the messages in a dialog.
     */
    public void sendTechActivityAndUpdateUI(String reqJsonStr, String actionType) {
        // curSE is cleared so an entity from an earlier call is never reused. It is set again only
        // when the retrieve succeeds with items.
        curSE = null;
        AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                // The full request JSON is logged at error level under the tag "999-REQ".
                Log.e("999-REQ", reqJsonStr);
            }

            @Override
            public void OnTaskInProgress(int prg) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResp) {
                Log.e("999-RESP", String.valueOf(mizeResp));
                if (mizeResp != null) {
                    try {
                        if (mizeResp.getMeta() != null) {
                            getGson();
                            // Any status other than SUCCESS, in any letter case, goes to the
                            // failure branch. A null status throws, and the catch below only
                            // prints it.
                            if (mizeResp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                Bundle inputBundle = new Bundle();
                                inputBundle.putString("ENTITY_URL", "/serviceorder/retrieve");
                                // The id comes from serviceOrder, the order currently shown, not
                                // from the response of the save.
                                inputBundle.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));
                                new GetEntityDetailsAsyncPost(ServiceOrder_template_so.this, inputBundle, new ProgressAsyncTaskListener() {
                                    @Override
                                    public void OnTaskStarted() {

                                    }

                                    @Override
                                    public void OnTaskInProgress(int progress) {

                                    }

                                    @Override
                                    public void OnTaskCompleted(MizeResponse mizeResp, ProgressDialog mPrgDialog) {
                                        // The dismiss at the end sits after the try/catch, so the
                                        // dialog is closed on success, failure and exceptions
                                        // alike.
                                        if (mPrgDialog != null && (!mPrgDialog.isShowing())) {
                                            mPrgDialog.show();
                                        }
                                        try {
                                            if (mizeResp != null && mizeResp.getMeta() != null) {
                                                Gson gson = getGson();
                                                if (mizeResp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                    if (mizeResp.getItems() != null) {
                                                        // Only the first item is used. An empty items list
                                                        // throws IndexOutOfBoundsException, which is caught
                                                        // below, so no relaunch happens.
                                                        String jsonString = gson.toJson(mizeResp.getItems().get(0));
                                                        curSE = getGson().fromJson(jsonString, ServiceEntity.class);
                                                        // Lock info from the current screen is copied onto
                                                        // the fresh entity before it is serialized into
                                                        // domObjJSonString, so the relaunched screen keeps
                                                        // the same lock.
                                                        curSE.setEntityLockInfo(entityLockInfo);
                                                        domObjJSonString = gson.toJson(curSE);

                                                        // MODE becomes 3 when the fresh entity is completed
                                                        // or the current order is Pending, otherwise 4. The
                                                        // MODE extra given to the relaunch depends only on
                                                        // curSE's status.
                                                        if (curSE.getEntityStatus().equalsIgnoreCase("completed")
                                                                || (serviceOrder.getEntityStatus().equalsIgnoreCase("Pending"))) {
                                                            MODE = 3;
                                                        } else {
                                                            MODE = 4;
                                                        }
                                                        actionName = "reject";

                                                        // With this feature on, the relaunch waits for the
                                                        // user to tap "ok". Otherwise it happens at once
                                                        // with the same intent.
                                                        if (AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "FEATURE_ACTION_CONFIRMATION_DIALOG")) {
                                                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "info",
                                                                    getAlertMessage(), "ok"
                                                                    , new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Intent refreshOwnIntent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                                                            // All original extras are copied first, and the puts
                                                                            // below then override STATUS_CODE, IS_NEW,
                                                                            // META_JSON, CUR_SEL_IND and MODE, so this call must
                                                                            // stay before them.
                                                                            refreshOwnIntent.putExtras(getIntent().getExtras());
                                                                            refreshOwnIntent.putExtra("STATUS_CODE", curSE.getEntityStatus());
                                                                            refreshOwnIntent.putExtra("IS_NEW", false);
                                                                            // The refreshed order travels through
                                                                            // MZDataController rather than the intent, and it is
                                                                            // set before startActivity so the new instance can
                                                                            // read it.
                                                                            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                                                            // The key is the meta storage name plus
                                                                            // "_META_JSON_UPDATED", so a storage name "SO" reads
                                                                            // "SO_META_JSON_UPDATED".
                                                                            refreshOwnIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                                                            refreshOwnIntent.putExtra("CUR_SEL_IND", 0);
                                                                            if (curSE.getEntityStatus().equalsIgnoreCase("completed")) {
                                                                                refreshOwnIntent.putExtra("MODE", 3);
                                                                            } else {
                                                                                refreshOwnIntent.putExtra("MODE", 4);
                                                                            }
                                                                            startActivity(refreshOwnIntent);
                                                                            // Finishing keeps the stale screen from staying
                                                                            // under the refreshed one.
                                                                            finish();
                                                                        }
                                                                    });
                                                        } else {
                                                            Intent refreshOwnIntent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                                            refreshOwnIntent.putExtras(getIntent().getExtras());
                                                            refreshOwnIntent.putExtra("STATUS_CODE", curSE.getEntityStatus());
                                                            refreshOwnIntent.putExtra("IS_NEW", false);
                                                            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                                            refreshOwnIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                                            refreshOwnIntent.putExtra("CUR_SEL_IND", 0);
                                                            if (curSE.getEntityStatus().equalsIgnoreCase("completed")) {
                                                                refreshOwnIntent.putExtra("MODE", 3);
                                                            } else {
                                                                refreshOwnIntent.putExtra("MODE", 4);
                                                            }
                                                            startActivity(refreshOwnIntent);
                                                            finish();
                                                        }
                                                    }
                                                } else {
                                                    String alertMsg = "";
                                                    for (int i = 0; i < mizeResp.getMeta().getAppMessages().size(); i++) {
                                                        alertMsg += mizeResp.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                    }
                                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", alertMsg, "OK");
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (mPrgDialog != null && mPrgDialog.isShowing()) {
                                            mPrgDialog.dismiss();
                                        }
                                    }
                                }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                            } else {
                                String alertMsg = "";
                                // The error map is filled before counting so updateErrorCount sees
                                // the new entries.
                                setErrorMsgMap(createErrorMsgMap(mizeResp.getMeta().getAppMessages()));
                                updateErrorCount(getErrorMsgMap());
                                // Each message ends with a newline, so "A" and "B" give "A\nB\n".
                                // A null message list throws and is caught below.
                                for (int i = 0; i < mizeResp.getMeta().getAppMessages().size(); i++) {
                                    alertMsg += mizeResp.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", alertMsg, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Bundle sBundle = new Bundle();
        sBundle.putString("service_url", "/resourceActivity");
        // The save runs on AsyncTask.THREAD_POOL_EXECUTOR, while the follow-up retrieve runs on
        // MizeAsyncTask.THREAD_POOL.
        new TechnicianActivitySaveAsync(ServiceOrder_template_so.this, reqJsonStr, sBundle, updateTechTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests active "ResourceActivityStatus" cross-references whose "ResourceActivityType"
     * equals actionType, in the user's locale. The result arrives asynchronously through
     * techActionUpdateListener.
     */
    private void getTechStatusForGivenAction(String actionType, EntityXrefListener techActionUpdateListener) {

        EntityXRefRequest xrefReqObj = new EntityXRefRequest();
        xrefReqObj.setType("ResourceActivityStatus");
        xrefReqObj.setIsActive("Y");
        SharedPreferences prefs = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        // Missing preferences yield empty language and country codes, not null.
        String languageCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");
        Locale locale = new Locale();
        locale.setLanguageCode(languageCode);
        locale.setCountryCode(countryCode);
        xrefReqObj.setLocale(locale);

        // A single criterion narrows the lookup to the given action type.
        CriteriaList[] criteriaList = new CriteriaList[1];
        criteriaList[0] = new CriteriaList();
        criteriaList[0].setType("ResourceActivityType");
        criteriaList[0].setValue(actionType);

        xrefReqObj.setCriteriaList(criteriaList);
        String entityXrefString= getGson().toJson(xrefReqObj);
        Bundle bundle = new Bundle();
        bundle.putString("entityXRef", entityXrefString);
        bundle.putString("service_url", "/entityXRef/retrievexref");
        EntityXrefAsynchTask entityXrefAsynchTask = new EntityXrefAsynchTask(techActionUpdateListener);
        entityXrefAsynchTask.processEntityXrefRequest(ServiceOrder_template_so.this, bundle);
    }

    /**
     * Fills the requester card. Without a service order or requester nothing is set, and the dial
     * action is wired only when a phone number exists.
     */
    private void populateRequesterDetails(LinearLayout reqCard) {
        if (serviceOrder != null) {
            if (serviceOrder.getRequester() != null) {
                TextView call_req_icon_txt = (TextView) reqCard.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
                TextView loc_req_icon_txt = (TextView) reqCard.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
                TextView email_req_icon_txt = (TextView) reqCard.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);
                call_req_icon_txt.setTypeface(typeFace);
                loc_req_icon_txt.setTypeface(typeFace);
                email_req_icon_txt.setTypeface(typeFace);
                TextView req_reference_text = (TextView) reqCard.findViewById(com.selvimex.androidutils.R.id.req_reference_text);
                TextView req_name_text = (TextView) reqCard.findViewById(com.selvimex.androidutils.R.id.req_name_text);
                req_reference_text.setText(serviceOrder.getRequester().getReference());
                req_name_text.setText(serviceOrder.getRequester().getName());

                // This check runs only when the listener is attached, and the click handler reads
                // the contact again when tapped.
                if (serviceOrder.getRequester().getContact() != null && serviceOrder.getRequester().getContact().getPhone() != null) {
                    call_req_icon_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);

                            // The phone extension is appended to the number, except for the HP client
                            if (Utils.getInstance().isAClient("HP")
                                    || (serviceOrder.getRequester().getContact().getPhoneExt() == null
                                    || serviceOrder.getRequester().getContact().getPhoneExt().trim().length() <= 0)) {
                                callIntent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()));
                            } else {
                                // The extension is appended with no separator, so phone "5551234"
                                // with extension " 12 " dials "tel:555123412".
                                callIntent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()
                                                + serviceOrder.getRequester().getContact().getPhoneExt().trim()
                                ));
                            }

                            // Without an app that handles ACTION_DIAL the tap does nothing,
                            // instead of throwing ActivityNotFoundException.
                            if (callIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(callIntent);
                            }
                        }
                    });
                }
            }
        }
    }
}
