package com.selvimex.support.meta.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.List;

/**
 * Support template screen. The request routines here post the service entity to the
 * support back end (parts returns, inspection forms and parts orders) and handle the
 * responses by refreshing the screen.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO {

    private ServiceEntity serviceEntity;

    MZMetaSectionGroup[] updSGArr = null;

    /**
     * Posts the current domain object to the SUPPORT_GENERATE_PARTS_RETURN service. On SUCCESS it
     * relaunches this screen with the returned entity. On failure it shows the server messages and
     * reloads any returned entity in place. createNewInspectionForm and requestGeneratePartsOrder
     * differ only in the property key and, for inspection forms, the failure dialog title, so
     * change all three together.
     */
    private void requestGeneratePartsReturn() {
        AsyncTaskListener serviceQuoteListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("ServiceQuote Created : ", mizeResponse.toString());
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        Gson gson = new Gson();

                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // If the status is SUCCESS but there are no items, only the error map
                            // is updated, and the screen is neither refreshed nor messaged.
                            if (mizeResponse.getItems() != null) {

                                // Round-tripping the first item through JSON turns it into a typed
                                // ServiceEntity whatever type the items list holds. The same
                                // string is also passed on as the new domain object.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);

                                // Screen meta is read from local storage under the storage name
                                // for supportTypeSrc plus "_META_JSON". The failure path below
                                // uses SB_NAME instead.
                                MZMetaSummary supportMetaSummeryObj = getGson().fromJson
                                        (new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);

                                updateMetaTemplate(jsonString, supportMetaSummeryObj);


                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                // updSGArr is stored as it stands after updateMetaTemplate. This
                                // class never assigns it except to null at declaration.
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                String msg = "";
                                if (mizeResponse.getMeta().getAppMessages() != null) {


                                    List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();


                                    // The last message of type "Application" wins. If there is
                                    // none, msg stays empty and an empty toast is still shown.
                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getMsgType() != null && cuMsg.getMsgType().equalsIgnoreCase("Application")) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }
                                }

                                Toast.makeText(SupportTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();

                                Intent refreshIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
                                // The old extras are copied first so that the putExtra calls below
                                // override DOMAIN_OBJECT, IS_NEW, MODE and the rest. Reordering
                                // them would let stale values win.
                                refreshIntent.putExtras(SupportTemplateActivity.this.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this, "support_service_entity_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                // A Pending entity reopens in MODE 3 and sets no CUR_SEL_IND, so
                                // any CUR_SEL_IND copied from the old extras carries over
                                // unchanged. Any other status reopens in MODE 4. MODE is a field,
                                // so this instance's MODE also changes before it finishes.
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                    MODE = 3;
                                } else {
                                    // Reads this screen's own launch intent, because refreshIntent
                                    // already has IS_NEW set to false. MODE here is still the
                                    // current value, since it is reassigned below. The index is
                                    // kept when MODE is not 5 and the screen was not launched as
                                    // new, or when it is 4 or less. Otherwise it moves back by 2:
                                    // for example MODE 5 with index 6 sends 4, while index 4 stays
                                    // 4.
                                    if ((MODE != 5 && !getIntent().getBooleanExtra("IS_NEW", false)) || getCurSelectedItem() <= 4) {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                    }

                                    MODE = 4;
                                }

                                refreshIntent.putExtra("MODE", MODE);

                                refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

                                // The error map goes to the new instance as JSON, because this
                                // instance finishes and its own map goes with it.
                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                refreshIntent.putExtra("REFRESH", true);

                                // The refreshed copy of this screen is started before finish, so
                                // it replaces this one with the server's version of the entity.
                                startActivity(refreshIntent);

                                finish();


                            }
                        } else {
                            String metaStr = "";

                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                            // Joins every short description, each followed by a newline. For
                            // example, messages "A" and "B" give "A\nB\n".
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                            }

                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save", metaStr, "OK");
                            // The server may return the rejected entity. In that case the screen
                            // reloads in place with it rather than restarting.
                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {

                                String failureserviceEntityJson = new Gson().toJson(mizeResponse.getItems().get(0));

                                if (failureserviceEntityJson != null) {
                                    // The parsed entity only gates the reload. updateAndReloadUI
                                    // receives the JSON string.
                                    ServiceEntity serviceQuotefail = new Gson().fromJson(failureserviceEntityJson, ServiceEntity.class);
                                    if (serviceQuotefail != null) {
                                        MZMetaSummary metaSummeryObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);

                                        updateAndReloadUI(failureserviceEntityJson, metaSummeryObj, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        // With no domain object, nothing is sent and nothing is shown.
        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                // The post body is the domain object after checkSingleServiceEntityRequestProduct,
                // not the raw string.
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(domObjJSonString));
                // The URL is put in the bundle only when the properties are loaded and hold the
                // key. Otherwise the bundle carries no URL entry.
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_RETURN");

                    if (serviceUrl != null) {
                        bundle.putString("URL", serviceUrl);
                    }
                }
                // When offline, only a dialog is shown and no request is queued for later.
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    // Runs on AsyncTaskManager.THREAD_POOL. The listener callbacks then touch this
                    // activity, so they rely on it still being alive.
                    new GenericPostDataAsyncTaskPost(this, bundle, serviceQuoteListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
                } else {
                    CommonUtilities.getInstance().showDialog(this, null, getString(com.selvimex.support.R.string.SUPPORT_INFO), getString(com.selvimex.support.R.string.Label_netWorkMsg), getString(com.selvimex.support.R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the current domain object to the SUPPORT_CREATE_INSPECION_FORM service, with the same
     * response handling as requestGeneratePartsReturn except that the failure dialog is titled
     * "Info".
     */
    private void createNewInspectionForm() {
        AsyncTaskListener serviceQuoteListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("SprtTmpltActvtcrinsp:", mizeResponse.toString());
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        Gson gson = new Gson();

                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);

                                MZMetaSummary supportMetaSummeryObj = getGson().fromJson
                                        (new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);

                                updateMetaTemplate(jsonString, supportMetaSummeryObj);


                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                String msg = "";
                                if (mizeResponse.getMeta().getAppMessages() != null) {


                                    List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();


                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getMsgType() != null && cuMsg.getMsgType().equalsIgnoreCase("Application")) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }
                                }

                                Toast.makeText(SupportTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();

                                Intent refreshIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
                                // Old extras first, so the values put below override them.
                                refreshIntent.putExtras(SupportTemplateActivity.this.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this, "support_service_entity_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                // Same MODE and CUR_SEL_IND rules as requestGeneratePartsReturn.
                                // Pending gives MODE 3, anything else gives MODE 4.
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                    MODE = 3;
                                } else {
                                    // Reads this screen's launch intent, not refreshIntent, whose
                                    // IS_NEW is already false.
                                    if ((MODE != 5 && !getIntent().getBooleanExtra("IS_NEW", false)) || getCurSelectedItem() <= 4) {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                    }

                                    MODE = 4;
                                }

                                refreshIntent.putExtra("MODE", MODE);

                                refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                refreshIntent.putExtra("REFRESH", true);

                                startActivity(refreshIntent);

                                finish();


                            }
                        } else {
                            String metaStr = "";

                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                            }

                            // Unlike the other two requests, this failure dialog is titled "Info".
                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Info", metaStr, "OK");
                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {

                                String failureserviceEntityJson = new Gson().toJson(mizeResponse.getItems().get(0));

                                if (failureserviceEntityJson != null) {
                                    ServiceEntity serviceQuotefail = new Gson().fromJson(failureserviceEntityJson, ServiceEntity.class);
                                    if (serviceQuotefail != null) {
                                        MZMetaSummary metaSummeryObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);

                                        updateAndReloadUI(failureserviceEntityJson, metaSummeryObj, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(domObjJSonString));
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_INSPECION_FORM");

                    if (serviceUrl != null) {
                        bundle.putString("URL", serviceUrl);
                    }
                }
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    new GenericPostDataAsyncTaskPost(this, bundle, serviceQuoteListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
                } else {
                    CommonUtilities.getInstance().showDialog(this, null, getString(com.selvimex.support.R.string.SUPPORT_INFO), getString(com.selvimex.support.R.string.Label_netWorkMsg), getString(com.selvimex.support.R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Posts the current domain object to the SUPPORT_GENERATE_PARTS_ORDER service, with the same
     * response handling as requestGeneratePartsReturn.
     */
    private void requestGeneratePartsOrder() {
        AsyncTaskListener serviceQuoteListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("ServiceQuote Created : ", mizeResponse.toString());
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        Gson gson = new Gson();

                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);

                                // Meta is keyed by supportTypeSrc here and by SB_NAME on failure.
                                MZMetaSummary supportMetaSummeryObj = getGson().fromJson
                                        (new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"), MZMetaSummary.class);

                                updateMetaTemplate(jsonString, supportMetaSummeryObj);


                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                String msg = "";
                                if (mizeResponse.getMeta().getAppMessages() != null) {


                                    List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();


                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getMsgType() != null && cuMsg.getMsgType().equalsIgnoreCase("Application")) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }
                                }

                                Toast.makeText(SupportTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();

                                Intent refreshIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
                                // Old extras first, so the values put below override them.
                                refreshIntent.putExtras(SupportTemplateActivity.this.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this, "support_service_entity_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                    MODE = 3;
                                } else {
                                    // Same index rule as requestGeneratePartsReturn: index 6 with
                                    // MODE 5 becomes 4.
                                    if ((MODE != 5 && !getIntent().getBooleanExtra("IS_NEW", false)) || getCurSelectedItem() <= 4) {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                    }

                                    MODE = 4;
                                }

                                refreshIntent.putExtra("MODE", MODE);

                                refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                refreshIntent.putExtra("REFRESH", true);

                                startActivity(refreshIntent);

                                finish();


                            }
                        } else {
                            String metaStr = "";

                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                            // Each short description is followed by a newline.
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                            }

                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save", metaStr, "OK");
                            // A returned entity reloads the screen in place instead of restarting
                            // it.
                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {

                                String failureserviceEntityJson = new Gson().toJson(mizeResponse.getItems().get(0));

                                if (failureserviceEntityJson != null) {
                                    ServiceEntity serviceQuotefail = new Gson().fromJson(failureserviceEntityJson, ServiceEntity.class);
                                    if (serviceQuotefail != null) {
                                        MZMetaSummary metaSummeryObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);

                                        updateAndReloadUI(failureserviceEntityJson, metaSummeryObj, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        if (domObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("postString", checkSingleServiceEntityRequestProduct(domObjJSonString));
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_ORDER");

                    if (serviceUrl != null) {
                        bundle.putString("URL", serviceUrl);
                    }
                }
                // When offline, only a dialog is shown and nothing is sent.
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    new GenericPostDataAsyncTaskPost(this, bundle, serviceQuoteListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
                } else {
                    CommonUtilities.getInstance().showDialog(this, null, getString(com.selvimex.support.R.string.SUPPORT_INFO), getString(com.selvimex.support.R.string.Label_netWorkMsg), getString(com.selvimex.support.R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
