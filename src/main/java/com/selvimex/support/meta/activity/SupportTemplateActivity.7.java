package com.selvimex.support.meta.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for a support request entity. It expands repeatable template sections against the
 * domain JSON, saves or submits the entity, and releases its edit lock.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO {

    private ServiceEntity serviceEntity;
    /**
     * Clears the local lock state on both success and failure, so no token is kept after a release
     * attempt. Does nothing when there is no entity id.
     */
    private void releaseLock()
    {
        if(serviceEntity != null && serviceEntity.getId() != null)
        {
            // This release uses entityLockedToken, whereas onBackPressed uses the token stored on
            // the entity.
            PerformEntityLock.getInstance().releaseLock(SupportTemplateActivity.this, ""+serviceEntity.getId(), serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(), entityLockedToken, new EntityLockListener() {
                @Override
                public void onLockSuccess(EntityLock entityLockInfo) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    SupportTemplateActivity.this.entityLockInfo = null ;
                    entityLockedToken = null;
                }
                @Override
                public void onLockFailure(String resp) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    SupportTemplateActivity.this.entityLockInfo = null ;
                    entityLockedToken = null;
                }
            });
        }
    }

    MZMetaSectionGroup[] updSGArr = null;
    private boolean isCustomerRole = false;
    /**
     * updSGArr is read again after expansion so that it holds the expanded groups. Any exception
     * from the expansion is only printed, so updSGArr then reflects however far the expansion got.
     * With a null summary it keeps its previous value.
     */
    public void updateMetaTemplate(String domObjJSonString, MZMetaSummary supportSummaryMetaObj) {
        MZDomainUtils.getInstance(domObjJSonString);
        if(supportSummaryMetaObj != null){
            updSGArr = supportSummaryMetaObj.getSectionGroups();
        }
        try {
            updateMetaObject(supportSummaryMetaObj, domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(supportSummaryMetaObj != null){
            updSGArr = supportSummaryMetaObj.getSectionGroups();
        }
    }

    int sgInd = 0;
    int secIndex = 0;
    /**
     * Expands every section whose attributes have repeatable "Y" and a mapModalKey into one copy
     * per matching array entry in the domain JSON. Throws UIException when the summary or its
     * section groups are null.
     */
    private void updateMetaObject(MZMetaSummary m_support_SummaryMetaObj,
                                  String m_domObjJSonString) throws Exception {
        if(m_support_SummaryMetaObj == null)
        {
            throw new UIException("meta-json cannot be null");
        }
        if(m_support_SummaryMetaObj.getSectionGroups() == null)
        {
            throw new UIException("SectionGroups cannot be null");
        }
        sgInd = 0;
        for(MZMetaSectionGroup curSecGroup : m_support_SummaryMetaObj.getSectionGroups())
        {
            // sgInd and secIndex are 1-based, and secIndex counts within the current group.
            sgInd +=1;
            if(curSecGroup.getSections() != null){
                secIndex = 0;
            }
            for(MZMetaSection curSection : curSecGroup.getSections())
            {
                secIndex +=1;
                if(curSection.getAttrs()!=null && curSection.getAttrs().size()>0){
                    HashMap<String,String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());

                    if(attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y") && attrMap.containsKey("mapModalKey"))
                    {
                        int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                        // With no entries, the template section stays in the group unexpanded and
                        // still holds "[index]". It only receives the group label and its indices.
                        if(repeatCount == 0){
                            curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                            curSection.setSgIndex(sgInd);
                            curSection.setSectionIndex(secIndex);
                            continue;
                        }
                        ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(
                                repeatCount);
                        for(int in = 0; in < repeatCount; in++)
                        {
                            MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                            curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                            // curInd is 0-based and matches the number substituted for "[index]"
                            // in this copy.
                            curIndexModifiedSection.setCurInd(in);
                            curIndexModifiedSection.setRepeatLength(repeatCount);
                            curIndexModifiedSection.setSgIndex(sgInd);
                            curIndexModifiedSection.setSectionIndex(repeatCount);


                            updSectionArr.add(curIndexModifiedSection);
                        }

                        // The group's section list is replaced with only the copies of this
                        // section, one per domain entry.
                        curSecGroup.setSections(updSectionArr);
                    }
                }
            }

        }
    }

    // Counts the array entries that the map-model key points to in the domain JSON.
    private int getRepeatableCountFromDomain(
            String mapModelKey, String jsObjStr) {
        // Returns 0 for a null key, unparsable JSON, a missing path, or any JSONException raised
        // along the way.
        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                // A key present at the top level is used as it stands, even when it contains dots
                // or brackets. If its value is not an array, the JSONException is caught and the
                // count is 0.
                if (jsObj.has(mapModelKey)) {
                    try {
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return jsArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    String primKey, secKey;
                    int primArrCount = 0;
                    // "[index]" is tested before the general bracket form because "a[index].b"
                    // also contains "[", "]" and ".". In that branch "index" would fail to parse
                    // as a number, and only entry 0 would be counted instead of every entry.
                    if (mapModelKey.contains("[index]")) {
                        primKey = mapModelKey.substring(0,
                                mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        primArrCount = 0;
                        int priArrCount = primArr.length();
                        // This counts across all entries of the primary array. For "a[index].b"
                        // with two entries of a whose b arrays hold 3 and 1 items, the result is
                        // 4. A missing a, or any entry lacking b, throws JSONException and the
                        // count becomes 0.
                        for (int prIn = 0; prIn < priArrCount; prIn++) {
                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            secKey = mapModelKey.substring(mapModelKey
                                    .indexOf("[index].")
                                    + ("[index].").length());
                            Log.e("secKey", secKey);
                            primArrCount += secJSObj.getJSONArray(secKey)
                                    .length();
                        }
                        if (primArrCount == 0) {
                            primArrCount = 0;
                        }
                        return primArrCount;
                    } else if (mapModelKey.contains("[")
                            && mapModelKey.contains("]")
                            && mapModelKey.contains(".")) {
                        int firstArrStartIndex = mapModelKey.indexOf("[");
                        int firstArrEndIndex = mapModelKey.indexOf("]");
                        primKey = mapModelKey.substring(0,
                                mapModelKey.indexOf("["));
                        if (jsObj.has(primKey)) {
                            JSONArray primArr = jsObj.getJSONArray(primKey);
                            if (primArr.length() > 0) {
                                // The offset of two skips "]." after the closing bracket, so
                                // "a[2].b" gives secKey "b" and index text "2".
                                secKey = mapModelKey.substring(
                                        firstArrEndIndex + (("]").length() + 1),
                                        mapModelKey.length());

                                JSONObject curJSObj;
                                int mapModelIndex;
                                try {
                                    mapModelIndex = Integer.parseInt(mapModelKey.substring(
                                            firstArrStartIndex + (("[").length()),
                                            firstArrEndIndex).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                }catch(Exception e){
                                    // A non-numeric index falls back to entry 0. An index past the
                                    // end of the array throws from getJSONObject, and the method
                                    // then returns 0.
                                    mapModelIndex = 0;
                                    Log.e("ERR3", "failed to convert "+mapModelKey.substring(firstArrStartIndex + (("[").length()),
                                            firstArrEndIndex).trim()+" to int");
                                }
                                curJSObj = primArr.getJSONObject(mapModelIndex);

                                if (curJSObj.has(secKey)) {
                                    return curJSObj.getJSONArray(secKey)
                                            .length();
                                } else {
                                    // When the entry has no key equal to the rest of the path,
                                    // that remainder is resolved again inside the entry. For
                                    // example, "a[0].b.c" counts c inside b of a[0].
                                    return getRepeatableCountFromDomain(secKey,
                                            curJSObj.toString());
                                }
                            } else {
                                return 0;
                            }

                        }
                    } else if (mapModelKey.contains(".")) {
                        primKey = mapModelKey.substring(0,
                                mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        secKey = mapModelKey.substring(
                                mapModelKey.indexOf(".")
                                        + ((".").length()));

                        JSONObject primaryObj = jsObj.getJSONObject(primKey);
                        if (primaryObj.has(secKey)) {
                            if (primaryObj.get(secKey) instanceof JSONArray) {
                                return primaryObj.getJSONArray(secKey)
                                        .length();
                            } else {
                                return 0;
                            }
                        } else {
                            // Paths are split at the first dot only, so "a.b.c" recurses with
                            // "b.c" into a. A value that exists at the path but is not an array
                            // counts as 0.
                            return getRepeatableCountFromDomain(secKey,
                                    primaryObj.toString());
                        }
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    private MZMetaSection updateMapModelKey(MZMetaSection curSection,
                                            int in, String domObjJSonString) {

        // The copy is made by a Gson round trip, so curSection keeps its "[index]" placeholders.
        // Every occurrence in any serialized field, not only the map-model key, becomes the
        // concrete index. For example, "parts[index].qty" turns into "parts[2].qty" when in = 2.
        String jsStr = new Gson().toJson(curSection);
        MZMetaSection retSec = new Gson().fromJson(
                jsStr.replace("[index]", "[" + in + "]"),
                MZMetaSection.class);

        return retSec;
    }

    @Override
    public void onBackPressed() {
        // The screen closes only after the release call answers, whichever way it answers. Without
        // a non-empty lock token, the default back handling runs at once.
        if(serviceEntity != null && serviceEntity.getId() != null && serviceEntity.getEntityLockInfo() != null
                && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().isEmpty())
        {
            PerformEntityLock.getInstance().releaseLock(SupportTemplateActivity.this, "" + serviceEntity.getId(),
                    serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(), serviceEntity.getEntityLockInfo().getLockToken(), new EntityLockListener() {
                        @Override
                        public void onLockSuccess(EntityLock entityLockInfo) {
                            isOutsideEntityLock = false;
                            isSelfAcquiredEntityLock = false;
                            SupportTemplateActivity.this.entityLockInfo = null ;
                            entityLockedToken = null;
                            finish();
                        }
                        @Override
                        public void onLockFailure(String resp) {
                            isOutsideEntityLock = false;
                            isSelfAcquiredEntityLock = false;
                            SupportTemplateActivity.this.entityLockInfo = null ;
                            entityLockedToken = null;
                            finish();

                        }
                    });
        }else{
            super.onBackPressed();
        }
    }



    /**
     * The entity is marked "Pending" before the save. With no domain JSON, nothing is sent.
     */
    public void submitServiceEntity()
    {

        String inDomObjJSonString  = null;
        if(domObjJSonString != null)
        {
            ServiceEntity submitServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            if(submitServiceEntity != null){
                submitServiceEntity.setEntityStatus("Pending");
            }
            inDomObjJSonString = new Gson().toJson(submitServiceEntity);
            saveServiceEntity(inDomObjJSonString);
        }

    }

    public void saveServiceEntity(final String inDomObjJSonString)
    {

        AsyncTaskListener saveTaskListener = (new AsyncTaskListener(){
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int progress) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeReponse) {
                Log.e("DONE",String.valueOf(mizeReponse));
                try {
                    if(mizeReponse != null){
                        if(mizeReponse.getMeta() != null)
                        {
                            Gson gson = new Gson();
                            setErrorMsgMap(createErrorMsgMap(mizeReponse.getMeta().getAppMessages()));
                            if(mizeReponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                                if(mizeReponse.getItems() != null)
                                {
                                    // Only the first returned item is used. An empty item list
                                    // throws here and the catch below ends the handling, so no
                                    // toast or refresh follows.
                                    String jsonString = gson.toJson(mizeReponse.getItems().get(0));
                                    ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                    // The template is read from offline storage under the support
                                    // type's storage name plus "_META_JSON". The failure path
                                    // looks it up under SB_NAME instead.
                                    String metaSummary = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,
                                                    SupportSpecsMeta.getInstance().supportTypeSrc)+ "_META_JSON");
                                    MZMetaSummary supportMetaSummeryObj = gson.fromJson(metaSummary,
                                            MZMetaSummary.class);
                                    updateMetaTemplate(jsonString, supportMetaSummeryObj);
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                                    String msg = "";
                                    if(mizeReponse.getMeta().getAppMessages() != null)
                                    {
                                        List<AppMessage> appMsgList = mizeReponse.getMeta().getAppMessages();
                                        // If several messages have the code "SysproError", the
                                        // toast shows the text of the last one.
                                        for(AppMessage cuMsg : appMsgList)
                                        {
                                            if(cuMsg.getCode().equalsIgnoreCase("SysproError")){
                                                msg = cuMsg.getShortDesc();
                                            }
                                        }
                                    }

                                    if(msg != null && msg.trim().length() > 0){
                                        msg = msg+"\n"+serviceEntity.getEntityCode()+" Saved succesfully";
                                    }else{
                                        msg = serviceEntity.getEntityCode()+" Saved succesfully";
                                    }
                                    Toast.makeText(SupportTemplateActivity.this, msg,
                                            Toast.LENGTH_SHORT).show();

                                    // The screen is restarted with the same extras plus the new
                                    // status, the error map and the mode, with IS_NEW cleared.
                                    Intent refreshIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                    refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeReponse.getMeta().getAppMessages())));
                                    // A pending entity reopens in mode 3, anything else in mode 4.
                                    if(serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")){
                                        MODE = 3;
                                    }else{
                                        if(( MODE == 5) || getIntent().getBooleanExtra("IS_NEW", false)){
                                            // In mode 5 or for a new entity, a selected item above
                                            // 4 moves back by two, so 6 becomes 4. Otherwise the
                                            // selection is kept.
                                            if(getCurSelectedItem() > 4){
                                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
                                            }else{
                                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }
                                        }else{
                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                        }
                                        MODE = 4;
                                    }
                                    refreshIntent.putExtra("MODE", MODE);
                                    refreshIntent.putExtra("IS_NEW", false);
                                    refreshIntent.putExtra("REFRESH", true);
                                    // Zero transitions on both sides of startActivity keep the
                                    // restart from animating, and finish leaves only the restarted
                                    // instance.
                                    overridePendingTransition(0, 0);

                                    startActivity(refreshIntent);
                                    overridePendingTransition(0, 0);
                                    finish();

                                }
                            }else{
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeReponse.getMeta().getAppMessages()));
                                // Each message's short description goes on its own line of the
                                // failure dialog.
                                for(int i = 0 ; i < mizeReponse.getMeta().getAppMessages().size(); i++)
                                {
                                    metaStr += mizeReponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                                }
                                CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save", metaStr, "OK");
                                // When the server returns the rejected entity, the form is
                                // reloaded with that entity and the stored template.
                                if(mizeReponse != null && mizeReponse.getItems() != null
                                        && mizeReponse.getItems().size() >0 && mizeReponse.getItems().get(0) != null){
                                    String failureserviceEntityJson = new Gson().toJson(mizeReponse.getItems().get(0));
                                    ServiceEntity updRequest = (new Gson()).fromJson(failureserviceEntityJson, ServiceEntity.class);

                                    if(failureserviceEntityJson != null && updRequest != null){

                                        MZMetaSummary metaSummary = (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,SB_NAME)+"_META_JSON"), MZMetaSummary.class);
                                        updateAndReloadUI(failureserviceEntityJson,metaSummary, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the completion handling is only printed. Steps already
                    // done, such as the toast, are not undone.
                    e.printStackTrace();
                }
                return;
            }
        });

        ServiceEntity serviceEntity = new Gson().fromJson(inDomObjJSonString,ServiceEntity.class);
        serviceEntity.getEntityCode();
        // Without a connection nothing is posted and the listener is never invoked, so the user
        // gets no message.
        if(ConnectionManager.getInstance().isInternetAvailable(SupportTemplateActivity.this))
        {
            Bundle bundle = new Bundle();
            bundle.putString("URL",
                    "/supportrequest/save");
            if(isCustomerRole){
                bundle.putString("URL",
                        "/customersupportrequest/save");
            }
            // The body sent is the adjusted JSON from checkSingleServiceEntityRequestProduct,
            // while the log line below shows the unadjusted input.
            bundle.putString("postString",
                    checkSingleServiceEntityRequestProduct(inDomObjJSonString));
            Log.d("CC#"+String.valueOf(SupportTemplateActivity.class),"req : "+inDomObjJSonString);
            new GenericPostDataAsyncTaskPost(
                    SupportTemplateActivity.this, bundle, saveTaskListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }


    /**
     * Returns the input unchanged when it is null or empty, cannot be parsed, or needs no
     * adjustment. The JSON is re-serialized only after an adjustment.
     */
    public String checkSingleServiceEntityRequestProduct(String inDomObjJSonString) {
        String updatedDomainString = inDomObjJSonString;
        if(inDomObjJSonString != null && !inDomObjJSonString.isEmpty()){
            try {
                ServiceEntity cServiceEntity = (new Gson()).fromJson(inDomObjJSonString, ServiceEntity.class);
                if(cServiceEntity != null) {
                    // For "Install" requests, every product with source "Other" gets a customer BE
                    // locale, created when absent. A missing or blank locale id is taken from the
                    // session user's locale when one is set.
                    if (cServiceEntity.getEntitySubCategory() != null && cServiceEntity.getEntitySubCategory().equalsIgnoreCase("Install")) {
                        if(cServiceEntity.getServiceRequests() != null && cServiceEntity.getServiceRequests().size() > 0
                                && cServiceEntity.getServiceRequests().get(0) != null && cServiceEntity.getServiceRequests().get(0).getProduct() != null
                                && cServiceEntity.getServiceRequests().get(0).getProduct().size() > 0){

                            for(ServiceEntityRequestProduct entityRequestProduct :cServiceEntity.getServiceRequests().get(0).getProduct()) {
                                if(entityRequestProduct != null && entityRequestProduct.getProductSource() != null
                                        && entityRequestProduct.getProductSource().equalsIgnoreCase("Other") ) {
                                    Locale tempLocale = null;
                                    if(entityRequestProduct.getCustomerBELocale() == null){
                                        tempLocale = new Locale();
                                    }else{
                                        tempLocale = entityRequestProduct.getCustomerBELocale();
                                    }
                                    if(tempLocale != null){

                                        if(tempLocale.getId() == null || (tempLocale.getId() != null && tempLocale.getId().trim().isEmpty())){
                                            if(CommonUtilities.getInstance().getUserSessionInfo(SupportTemplateActivity.this) != null &&
                                                    CommonUtilities.getInstance().getUserSessionInfo(SupportTemplateActivity.this).getLocale() != null &&
                                                    CommonUtilities.getInstance().getUserSessionInfo(SupportTemplateActivity.this).getLocale().getId() != null){
                                                tempLocale.setId(CommonUtilities.getInstance().getUserSessionInfo(SupportTemplateActivity.this).getLocale().getId());
                                            }
                                        }
                                    }
                                    entityRequestProduct.setCustomerBELocale(tempLocale);
                                }
                            }
                            updatedDomainString = new Gson().toJson(cServiceEntity);
                        }


                    }else{
                        // Outside the "KEA" client, non-install requests keep only the first
                        // product of the first service request.
                        if(!Utils.getInstance().isAClient("KEA")) {
                            if (cServiceEntity != null && cServiceEntity.getServiceRequests() != null && cServiceEntity.getServiceRequests().size() > 0 &&
                                    cServiceEntity.getServiceRequests().get(0) != null && cServiceEntity.getServiceRequests().get(0).getProduct() != null && cServiceEntity.getServiceRequests().get(0).getProduct().size() > 1) {
                                // Keep only the first product of the first request
                                while (cServiceEntity.getServiceRequests().get(0).getProduct().size() > 1) {
                                    // Removing index 1 repeatedly leaves element 0, so three
                                    // products need two removals.
                                    cServiceEntity.getServiceRequests().get(0).getProduct().remove(1);
                                }
                                updatedDomainString = new Gson().toJson(cServiceEntity);
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return updatedDomainString;
    }
}
