package com.selvimex.service.serviceorder.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZEntityContactActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {
    int sgInd,secIndex;

    /**
     * The list order is primary phone, then alternate phone. The list is empty when the requester
     * or its contact is missing.
     */
    private ArrayList<String> getCustomerPhoneNumbers() {
        ArrayList<String> updPhneNumList = new ArrayList<>();

        if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null) {
            if (serviceOrder.getRequester().getContact().getPhone() != null) {
                updPhneNumList.add(updatedMobileNumber(serviceOrder.getRequester().getContact().getPhone()));
            }

            if (serviceOrder.getRequester().getContact().getAlternatePhone() != null) {
                updPhneNumList.add(updatedMobileNumber(serviceOrder.getRequester().getContact().getAlternatePhone()));

            }
        }

        return updPhneNumList;
    }

    /**
     * Numbers that are already 13 characters and start with "+91" are returned unchanged. Any
     * other input gets "+91" prepended, so "9876543210" becomes "+919876543210". The input must
     * not be null; the caller checks this.
     */
    private String updatedMobileNumber(String inPhone) {
        if (inPhone.length() == 13 && inPhone.startsWith("+91")) {

        } else {
            if (inPhone.length() == 10) {
                inPhone = "+91"+inPhone;
            } else {
                inPhone = "+91"+inPhone;
            }
        }
        return inPhone;
    }



    /**
     * Any failure, including a null meta, is only printed. The meta may then be left partly
     * expanded.
     */
    public void updateMetaForGivenEntity(String m_domObjJSonString, MZMetaSummary mzMetaSummary) {
        try {
            updateMetaObjectForDomain(mzMetaSummary, m_domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expands each repeatable section ("repeatable" = Y, case-insensitive, with a "mapModalKey")
     * into one copy per domain instance. Group and section positions are counted from 1.
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String m_domObjJSonString) throws Exception {
        if (metaSummary == null) {
            throw new UIException("meta-json cannot be null");
        }

        if (metaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        sgInd =0;
        for (MZMetaSectionGroup curSecGroup : metaSummary.getSectionGroups()) {
            sgInd++;
            if (curSecGroup.getSections() != null) {
                secIndex = 0;
            }
            for (MZMetaSection curSection : curSecGroup.getSections()) {
                secIndex++;
                if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
                    //check whether the attrs contains repatable : Y
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                    if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                        if (attrMap.containsKey("mapModalKey")) {
                            //check how many instances the the corr.domain json has for the repectable section..
                            int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                            // With no instances in the domain, the single template section is kept
                            // and only stamped with its group name and its positions.
                            if(repeatCount == 0){
                                curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(),1));
                                curSection.setSgIndex(sgInd);
                                curSection.setSectionIndex(secIndex);
                            }else {

                                ArrayList<MZMetaSection> updSectionArr = new ArrayList<>(repeatCount);
                                for (int in = 0; in < repeatCount; in++) {
                                    MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                                    curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(),1));
                                    curIndexModifiedSection.setCurInd(in);
                                    curIndexModifiedSection.setRepeatLength(repeatCount);
                                    curIndexModifiedSection.setSgIndex(sgInd);
                                    curIndexModifiedSection.setSectionIndex(repeatCount);
                                    updSectionArr.add(curIndexModifiedSection);
                                }
                                // With one or more instances, the group's whole section list is
                                // replaced by the generated copies.
                                curSecGroup.setSections(updSectionArr);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts how many instances a repeatable section needs, from the domain JSON. The result is 0
     * when mapModelKey is null, when the key cannot be resolved, or when any JSONException occurs
     * along the way.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                if (jsObj.has(mapModelKey)) {
                    try {
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return jsArr.length();
                        } else {
                            return 0;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // "[index]" form: sums the sizes of the inner arrays across every element of
                    // the outer array. For "a[index].b" with a = [{b:[1,2]}, {b:[3]}], the count
                    // is 3.
                    if (mapModelKey.contains("[index]")) {
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        int i = 0;
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        int priArrCount = primArr.length();
                        for (int prIn = 0; prIn < priArrCount; prIn++) {
                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            // The inner key is whatever follows "[index].", so "a[index].b" gives
                            // "b".
                            String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                            Log.e("secKey", secKey);
                            i = i + secJSObj.getJSONArray(secKey).length();
                        }
                        if (i == 0) {
                            return 0;
                        } else {
                            return i;
                        }

                    }
                else if (mapModelKey.contains("[") && mapModelKey.contains("]")
                            && mapModelKey.contains(".")) {
                        int firstArrStartIndex = mapModelKey.indexOf("[");
                        int firstArrEndIndex = mapModelKey.indexOf("]");
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                        if (jsObj.has(primKey)) {
                            JSONArray primArr = jsObj.getJSONArray(primKey);
                            if (primArr.length() > 0) {
                                // firstArrEndIndex + 2 skips past "]." to reach the inner key. For
                                // "a[1].b" this gives "b".
                                String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                                int mapModelIndex;
                                try {
                                    mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    Log.e("ERR2", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                                    mapModelIndex = 0;
                                }
                                JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                                if (curJSObj.has(secKey)) {
                                    return curJSObj.getJSONArray(secKey).length();
                                } else {
                                    // If the inner key is not an array field of that element, the
                                    // key is resolved again inside the element, one level deeper.
                                    return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                                }
                            } else {
                                return 0;
                            }
                        }
                    } else if (mapModelKey.contains(".")) {
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                        JSONObject primaryObj = jsObj.getJSONObject(primKey);
                        if (primaryObj.has(secKey)) {
                            if (primaryObj.get(secKey) instanceof JSONArray) {
                                return primaryObj.getJSONArray(secKey).length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return 0;
    }

    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domString) {
        String jsStr = getGson().toJson(curSection);
        // The Gson round trip yields a separate copy of the section. Every "[index]" in its
        // serialized form is turned into the concrete position, so for in = 2, "parts[index].qty"
        // becomes "parts[2].qty".
        MZMetaSection retSec = getGson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return retSec;
    }

    /**
     * Reads in 1024-byte chunks until end of stream. The stream is not closed here; the caller
     * keeps ownership of it.
     */
    private byte[] getBytesFromInputStream(InputStream inputStream) throws IOException {
        //create an instance of ByteArrayOutputStream class. This is used to write data into byte array output stream
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            //read bytes from the input stream and store them in buffer. Here len is the
            //actual data contained in the buffer
            byteBuffer.write(buffer, 0, len);//now write data to the output stream
        }
        return byteBuffer.toByteArray();//return the byte array
    }

    /**
     * The tenant code is matched case-insensitively. The result is false when the config source or
     * the tenant code is null.
     */
    private boolean checkBlueStar() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")) {
            return true;
        } else {
            return false;
        }
    }

    private void validateNComplete(String postData) {
        AsyncTaskListener validateListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    // A SUCCESS status is still treated as a validation failure when app messages
                    // are present. Only SUCCESS with no messages moves on to the OTP step.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            // handle validations errors
                            List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                            // Error messages are stored per field before the dialog is shown, so
                            // the reloaded UI can display them.
                            curErrMsgMap = createErrorMsgMap(appMsgList);
                            setErrorMsgMap(curErrMsgMap);
                            String msg = "";
                            for (AppMessage cuMsg : appMsgList) {
                                msg = msg + cuMsg.getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Error..!", msg, "Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Pressing Ok rebuilds the screen from the meta stored under
                                    // the "_META_JSON_UPDATED" key, together with the current
                                    // domain JSON.
                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                }
                            });

                        } else {
                            startOTPActivity();
                        }
                    } else {        //FAILURE case..!!
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            // handle validations errors
                            List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                            curErrMsgMap = createErrorMsgMap(appMsgList);
                            setErrorMsgMap(curErrMsgMap);
                            String msg = "";
                            for (AppMessage cuMsg : appMsgList) {
                                msg = msg + cuMsg.getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Error..!", msg, "Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                }
                            });

                        }
                    }
                } else {
                    // A null response is taken to mean the server could not be reached.
                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "Error..!", "cannot connect to server", "OK");
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("URL", "/serviceorder/validate");
        bundle.putString("postString", postData);

        GenericPostDataAsyncTaskPost makeAppMetaJsonAsyncTask = new GenericPostDataAsyncTaskPost(this, bundle, validateListener);
        // Runs on the thread pool executor, so this request does not wait behind other AsyncTasks
        // on the default serial executor.
        makeAppMetaJsonAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Numbers the products of the first service request 1, 2, 3 and so on, skipping null entries.
     * For [p, null, p] the numbers are "1" and "2". The same instance is returned, modified in
     * place.
     */
    private ServiceEntity addLineNumbersToProduct(ServiceEntity lineServiceEntity) {
        if (lineServiceEntity != null && lineServiceEntity.getServiceRequests() != null && lineServiceEntity.getServiceRequests().size() > 0
                && lineServiceEntity.getServiceRequests().get(0) != null && lineServiceEntity.getServiceRequests().get(0).getProduct() != null
                && lineServiceEntity.getServiceRequests().get(0).getProduct().size() >= 0) {
            int lineNo = 1;
            try {
                for (int c = 0; c < lineServiceEntity.getServiceRequests().get(0).getProduct().size(); c++) {
                    if (lineServiceEntity.getServiceRequests().get(0).getProduct().get(c) != null) {
                        lineServiceEntity.getServiceRequests().get(0).getProduct().get(c).setLineNumber(Integer.toString(lineNo));
                        lineNo++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lineServiceEntity;
    }

    @Override
    public void launchBEContact(String value) {
        final String BE_CONTACT = "BE_CONTACT";
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"business_entity_contact_meta.json");

        Log.v("From JSON-SERVER", server_response);
        MZMetaSummary contactMetaObj = null;
            try{
                JSONObject jsObj = new JSONObject(server_response);
                JSONObject hitsJSObj = jsObj.getJSONObject("hits");
                int total = hitsJSObj.optInt("total",-1);
                // The asset uses a search-response layout: hits.hits[0]._source. A missing "total"
                // reads as -1, so nothing is stored.
                if(total > 0){
                    JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                    JSONObject sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
                    if(sourceJSObj.has("meta-json")) {
                        JSONObject metaJsonJSObj = sourceJSObj.getJSONObject("meta-json");
                        contactMetaObj = getGson().fromJson(metaJsonJSObj.toString(), MZMetaSummary.class);
                        // Each definition is stored under the BE_CONTACT storage name plus its own
                        // suffix.
                        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, BE_CONTACT)+ "_META_JSON", metaJsonJSObj.toString());
                    }
                    if(sourceJSObj.has("catalog-defn")){
                        JSONObject catalogDefn = sourceJSObj.getJSONObject("catalog-defn");
                        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, BE_CONTACT)+ "_CATALOG_DEFN", catalogDefn.toString());
                    }
                    if(sourceJSObj.has("lookup-defn")){
                        JSONObject lookUpDefn = sourceJSObj.getJSONObject("lookup-defn");
                        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, BE_CONTACT)+"_LOOKUP_DEFN", lookUpDefn.toString());
                    }
                    if(sourceJSObj.has("multilookup-defn")){
                        JSONObject multiLookupDefnJSObj = sourceJSObj.getJSONObject("multilookup-defn");
                        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, BE_CONTACT)+"_MULTI_LOOKUP_DEFN", multiLookupDefnJSObj.toString());
                    }
                }

                new ArrayList<>();
                String reasonDomain = "business_entity_contact_domain.json";
                String reasonDomainJsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, reasonDomain);
                // If no meta-json was found, contactMetaObj stays null. The next line then throws,
                // the outer catch ends the method, and the contact screen is not launched.
                updateMetaForGivenEntity(reasonDomainJsonStr, contactMetaObj);
                MZDataController.getInstance().setSectionGroupArr(getGson().toJson(contactMetaObj.getSectionGroups()));
                MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);

                String metaJsonStr = getGson().toJson(contactMetaObj);
                String domainJsonStr = reasonDomainJsonStr;
                String brandingJsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"new_shipment_branding.json");
                String templateJsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"business_entity_contact_domain.json");
                String recId = serviceOrder.getEntityCode();
                String status = serviceOrder.getEntityStatus();
                Intent intent = new Intent(this, MZEntityContactActivity.class);
                intent.putExtra("DOMAIN_OBJECT", domainJsonStr);
                intent.putExtra("META_JSON", metaJsonStr);
                intent.putExtra("BRANDING_JSON", brandingJsonStr);
                intent.putExtra("TEMPLATE_JSON_OBJ", templateJsonStr);
                intent.putExtra("IS_NEW", false);
                intent.putExtra("sb_name", BE_CONTACT);
                intent.putExtra("MODE", 4);
                intent.putExtra("STATUS", status);
                intent.putExtra("REC_ID", recId);
                // The result comes back to onActivityResult with request code 918.
                startActivityForResult(intent, 918);
            }catch (Exception ex){
                ex.printStackTrace();
            }
    }

    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        String generatedFileName;
        String fileName;
        ProgressDialog progress;

        public DownloadAttachment(String generatedFileName,String fileName) {
            this.generatedFileName = generatedFileName;
            this.fileName=fileName;
        }

        @Override
        protected void onPreExecute() {
            // Clears previously loaded images before the new download starts.
            mMapImages= new HashMap<>();
            progress = new ProgressDialog(ServiceOrderEditActivity.this);
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed by the user, so it blocks the screen until the
            // download task finishes.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            saveAttachments();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Download errors are only printed. onPostExecute therefore still runs, dismisses the
            // dialog and calls saveAttachments.
            try {
                downloadAttachment(generatedFileName,fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
