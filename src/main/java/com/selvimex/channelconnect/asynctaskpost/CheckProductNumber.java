/*
 * Runs a product-number check in two network steps. It first loads attribute metadata through
 * Attributes, with this object as the callback. On success, it takes a list of result attributes
 * from the first returned item and builds a search request with one IN criterion from the bundle.
 * It then hands that request to CheckProductNumberTask, which reports to the caller's listener.
 * The activity, bundle and listener are kept in fields between the two steps, so a second call on
 * the same instance overwrites the first. If the attributes step fails, or no attribute list is
 * found, the search never starts and the caller's listener receives no callback.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckProductNumber implements AttributesListener{

    CheckProductNumberTaskListener checkProductNumberTaskListener;
    Activity activity;
    Bundle bundle;
    /**
     * Holds the most recently found attribute list; it is written just before each search request
     * is built.
     */
    ResultAttribute[] resultAttr;

    /**
     * Stores the context needed by the later callback and then starts the first step, which
     * reports through onAttributesTaskCompleted.
     */
    public void checkProductNumber(Activity activity,Bundle bundle,CheckProductNumberTaskListener checkProductNumberTaskListener) {

        this.activity=activity;
        this.checkProductNumberTaskListener=checkProductNumberTaskListener;
        this.bundle=bundle;

        Attributes attributes=new Attributes(this);

        attributes.getAttributes(activity,bundle);

    }

    @Override
    public void onAttributesTaskStarted() {

    }

    @Override
    public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

        try {
            // Continues only when the status equals "SUCCESS", ignoring case, and items exist; any
            // other response ends the check silently.
            if(mizeResponse !=null && mizeResponse.getMeta() !=null &&
                    mizeResponse.getMeta().getStatus() !=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() !=null){
                // The items go through a Gson round trip, serialised and then parsed as
                // SavedSearchDetailItem[], to get typed objects whatever type getItems returns.
                String jsonString=new Gson().toJson(mizeResponse.getItems());
                if(jsonString !=null) {

                    SavedSearchDetailItem[] savedSearchDetailItems = new Gson().fromJson(jsonString,SavedSearchDetailItem[].class);
                    if (savedSearchDetailItems != null && savedSearchDetailItems.length > 0) {
                        // Only the first item is read. Sources are tried in this order: the entity
                        // definition's resultDefn JSON string, then its resultAttributes, then the
                        // item's own resultDefn, then the item's own resultAttributes. The first
                        // source present wins even if it yields nothing; for example, a resultDefn
                        // whose parsed attributes are null stops the check without trying later
                        // sources.
                        SearchEntityDefn searchEntityDefn = savedSearchDetailItems[0].getSearchEntityDefn();
                        if (searchEntityDefn != null && searchEntityDefn.getResultDefn() != null) {
                            // resultDefn is a JSON string, so it is parsed again into a
                            // ResultDefinition to reach its attributes.
                            ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                            if (resultDefinition != null && resultDefinition.getAttributes() != null) {
                                resultAttr = resultDefinition.getAttributes();
                                getAttachmentsAndCommentsResult(resultAttr);
                            }
                        } else if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {
                            resultAttr = searchEntityDefn.getResultAttributes();
                            getAttachmentsAndCommentsResult(resultAttr);
                        } else if (savedSearchDetailItems != null && savedSearchDetailItems[0] != null) {
                            if (savedSearchDetailItems[0].getResultDefn() != null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(savedSearchDetailItems[0].getResultDefn(), ResultDefinition.class);
                                if (resultDefinition != null && resultDefinition.getAttributes() != null) {
                                    resultAttr = resultDefinition.getAttributes();
                                    getAttachmentsAndCommentsResult(resultAttr);
                                }
                            } else if (savedSearchDetailItems[0].getResultAttributes() != null) {
                                resultAttr = savedSearchDetailItems[0].getResultAttributes();
                                getAttachmentsAndCommentsResult(resultAttr);
                            }
                        }
                    }

                }
            }

        }catch (Exception e){
            // Malformed JSON or any other exception is printed, and the search is not started.
            e.printStackTrace();
        }


    }
    /**
     * Builds the body for the search request and starts CheckProductNumberTask with it, even when
     * building the body failed.
     */
    private void getAttachmentsAndCommentsResult(ResultAttribute[] resAttr){

        String jsonobj = null;
        try {

            JSONObject mainObj = new JSONObject();
            JSONArray attributes = new JSONArray();
            JSONObject obj = new JSONObject();
            // The single search criterion matches the bundle's "value" with the IN condition,
            // shown as a LOOKUP through the bundle's "displayReference".
            obj.put("value", bundle.getString("value"));
            obj.put("condition","IN");
            obj.put("criteriaCondition","and");
            obj.put("displayType","LOOKUP");
            obj.put("displayReference",bundle.getString("displayReference"));

            attributes.put(obj);

            JSONObject resultDefObj = new JSONObject();
            JSONArray item = new JSONArray();
            // This inner catch keeps a JSON error in one attribute from discarding the criterion;
            // entries added before the error stay in the list.
            try {
                if(resAttr != null) {
                    // One result column is added per attribute, each copying name, type, label,
                    // hidden and alignment.
                    for (int i = 0; i < resAttr.length; i++) {
                        obj = new JSONObject();
                        obj.put("name", resAttr[i].getName());
                        obj.put("type", resAttr[i].getType());
                        obj.put("label", resAttr[i].getLabel());
                        obj.put("hidden", resAttr[i].getHidden());
                        obj.put("alignment", resAttr[i].getAlignment());
                        item.put(obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            resultDefObj.put("attributes", item);


            mainObj.put("entityName", bundle.getString("entityName"));
            // The page index and page size of 0 are also sent as query parameters by
            // CheckProductNumberTaskManager.
            mainObj.put("pageIndex", 0);
            mainObj.put("pageSize", 0);
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefObj);

            // Convert JSONObject to String
            jsonobj = mainObj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception stopped building, jsonobj is still null. The manager then skips the
        // request and the listener receives a null response.
        Bundle fetchBundle=new Bundle();
        fetchBundle.putString("JSON_RESPONSE_CHECK_PRODUCT_NUMBER",jsonobj);
        new CheckProductNumberTask(checkProductNumberTaskListener).checkProductNumber(activity,fetchBundle);

    }
}
