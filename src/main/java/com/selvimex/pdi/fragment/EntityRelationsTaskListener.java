/*
 * Handles the reply to an asynchronous entity-relations request for an
 * InspRelatedEntitiesFragment. When the reply status is SUCCESS, it serializes the reply items
 * back to JSON, turns the first array element into an EntityRelationHelper stored on the fragment,
 * and binds a new EntityRelationsAdapter to the fragment's result list when that helper has
 * relations. The start and progress callbacks do nothing. Any exception is printed and swallowed.
 */
package com.selvimex.pdi.fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.common.EntityRelationsAdapter;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.relatedentity.EntityRelationHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class EntityRelationsTaskListener implements AsyncTaskListener {

    /**
     * Fragment whose package-visible fields this listener writes directly: entityRelationHelperObj
     * and adapter, plus listViewResults for binding.
     */
    final InspRelatedEntitiesFragment fragment;

    EntityRelationsTaskListener(InspRelatedEntitiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int progress) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        try {
            // The status is compared case-insensitively, so "success" also passes; a null reply,
            // meta or status, or any other status, leaves the fragment untouched.
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                    && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                if (mizeResponse.getItems() != null) {
                    // Items are round-tripped through Gson into JSON text so org.json can index
                    // them; only element 0 is used and any further elements are ignored.
                    String entityRelObj = new Gson().toJson(mizeResponse.getItems());
                    if (entityRelObj != null) {
                        JSONArray jsonArray = new JSONArray(entityRelObj);
                        JSONObject entityRelatedObj;
                        if (jsonArray.length() > 0) {
                            entityRelatedObj = jsonArray.getJSONObject(0);
                            if (entityRelatedObj != null) {
                                fragment.entityRelationHelperObj = new Gson().fromJson(entityRelatedObj.toString(), EntityRelationHelper.class);
                                if (fragment.entityRelationHelperObj != null) {
                                    // A null or empty relation list still leaves the parsed helper
                                    // on the fragment but keeps whatever adapter the list already
                                    // had.
                                    if (fragment.entityRelationHelperObj.getRelations() != null && fragment.entityRelationHelperObj.getRelations().size() > 0) {
                                        fragment.adapter = new EntityRelationsAdapter(InspectionSpecs.getActivityInstance(),
                                                fragment.entityRelationHelperObj.getRelations(), fragment.isLinkOnlyClickable(), "InspectionForm");
                                        fragment.listViewResults.setAdapter(fragment.adapter);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
