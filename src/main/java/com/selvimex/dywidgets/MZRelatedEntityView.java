/*
 * Shows the records related to the current record in a list, backed by an EntityRelationsAdapter.
 * getView inflates the layout and keeps references to the list and to the results and no-data
 * panels. If a preloaded EntityRelationHelper was supplied, getView binds its relations at once.
 * Otherwise it posts the record's id and entity type through RetrieveEntityRelationsAsyncTaskPost,
 * and the completion callback parses the first response item into a helper and binds it. The
 * callback writes to views that getView captured, so getView must run before any fetch completes.
 * The entity type comes from the hosting activity's SB_NAME. Helper methods also build parallel
 * code and type lists, and can group relations into service-quote, service-order and inspection
 * lists that each become a titled sub-list.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.common.EntityRelationsAdapter;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MZRelatedEntityView extends MZDynamicView {
    /**
     * Replaced by the helper's relation list whenever one with at least one relation is loaded.
     */
    List<Relation> entityRelationList = new ArrayList<Relation>();
    /**
     * These per-type lists are filled by loadEntityRelationsListFromDomain and read by
     * showEntities. The loader only appends to them, so running it again adds the same relations a
     * second time.
     */
    List<Relation> entityRelationSOList = new ArrayList<Relation>();
    List<Relation> entityRelationSQList = new ArrayList<Relation>();
    List<Relation> entityRelationInspList = new ArrayList<Relation>();
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Activity mzContext;
    /**
     * Each name list and its matching target-type list share indexes, meaning entry i of both
     * describes the same relation. The click handlers in showEntities depend on this to look up
     * the tapped row.
     */
    List<String> relNameSOList, relTargetSOEntityNameList, relNameSQList, relTargetSQEntityNameList,
            relNameInspList, relTargetInspEntityNameList;
    List<String> relSourceNameList, relSourceEntityNameList;
    Typeface typeface;
    MZDomainUtils domUtils;
    ArrayList<MZMetaAttrs> attrArr;
    ListView listViewResults;
    private EntityRelationsAdapter adapter;
    private LinearLayout ll_no_data_layout;
    private LinearLayout ll_results_layout;
    /**
     * When this is non-null at getView time, the network fetch is skipped. The async callback also
     * assigns it once a response is parsed.
     */
    EntityRelationHelper entityRelationHelperObj;

    /**
     * Leaves the helper null, so getView will fetch the relations from the server.
     */
    public MZRelatedEntityView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils) {
        mzContext = context;
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
    }

    /**
     * Accepts relations that are already loaded, so getView binds them directly and makes no
     * request.
     */
    public MZRelatedEntityView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils, EntityRelationHelper m_entityRelationHelper) {
        mzContext = context;
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        this.entityRelationHelperObj=m_entityRelationHelper;
    }

    @Override
    public View getView(int idNum) throws UIException {
        View v = mzInfalter.inflate(R.layout.mzrelated_entity_view_layout, null);
        try{
            // Any failure while setting the id is logged along with the current time and then
            // ignored, so building the view carries on.
            v.setId(idNum);
        } catch (Exception e){
            Log.e("ERR----",e.getMessage());
            Log.e("ERR----"," "+System.currentTimeMillis());
        }
        listViewResults = (ListView) v.findViewById(R.id.listViewResults);
        ll_results_layout = (LinearLayout) v.findViewById(R.id.ll_results_layout);
        ll_no_data_layout = (LinearLayout) v.findViewById(R.id.ll_no_data_layout);
        listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
                        (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null ||
                                !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) &&
                                Utils.getInstance().isAClient("bluestar")){

                }
            }
        });
        // The "id" value from the domain is the source record whose relations are requested.
        if(entityRelationHelperObj == null){
            retrieveRelatedEntityDetails(domUtils.getValue("id"));
        } else{
            loadRelatedEntitiedList(entityRelationHelperObj);
        }
        return v;
    }

    /*
    Builds the related entities list from the given helper object
     */
    private void loadRelatedEntitiedList(EntityRelationHelper entityRelationHelperObj) {
        // An absent or empty relation list leaves the list view without an adapter. This path does
        // not switch to the no-data panel, unlike the fetch path.
        if (entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null && entityRelationHelperObj.getRelations().size() > 0) {
            entityRelationList = entityRelationHelperObj.getRelations();
            relNameSOList = getNameList(entityRelationList);
            relTargetSOEntityNameList = getTargetEntityNameList(entityRelationList);
            relSourceNameList = getSourceNameList(entityRelationList);
            relSourceEntityNameList = getSourceEntityNameList(entityRelationList);
            // When the current screen maps to a known entity type, the adapter also receives the
            // link-clickability flag and that type. Otherwise the two-argument constructor is
            // used.
            if(getCurrentSmartBlockEntityType()!=null){
                adapter = new EntityRelationsAdapter(mzContext, entityRelationList, isLinkOnlyClickable(), getCurrentSmartBlockEntityType());
            } else {
                adapter = new EntityRelationsAdapter(mzContext, entityRelationList);
            }
            listViewResults.setAdapter(adapter);
        }
    }

    /**
     * Adds one titled sub-list for each non-empty group, in the order service order, service
     * quote, inspection. Each sub-list expands to show all of its rows.
     */
    private void showEntities(LinearLayout mzrelated_linerlayout) {
        if (entityRelationSOList != null && entityRelationSOList.size() > 0) {
            relNameSOList = getNameList(entityRelationSOList);
            relTargetSOEntityNameList = getTargetEntityNameList(entityRelationSOList);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mzContext,
                    android.R.layout.simple_list_item_1, relNameSOList);
            LinearLayout relListWithHdrLayout = (LinearLayout) mzInfalter.inflate(R.layout.mzrelated_entity_list_layout, null);
            TextView related_type_title_text = (TextView) relListWithHdrLayout.findViewById(R.id.related_type_title_text);
            related_type_title_text.setText("Related SO#");
            MZVerticalListView listView = (MZVerticalListView) relListWithHdrLayout.findViewById(R.id.related_list_view);
            listView.setAdapter(adapter);
            listView.setExpanded(true);
            // Each section's id is set to its inflated id plus 11.
            int id_num = relListWithHdrLayout.getId() + 11;
            relListWithHdrLayout.setId(id_num);
            mzrelated_linerlayout.addView(relListWithHdrLayout);

            listView.setOnItemClickListener(new AdapterSingleClickListener() {
                @Override
                public void onAdapterSingleClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The tapped position indexes both parallel lists. This means the relation's
                    // entity code is passed as the id to open, together with its entity type.
                    showSelectedEntity(relNameSOList.get(position), relTargetSOEntityNameList.get(position));
                }
            });
        }

        if (entityRelationSQList != null && entityRelationSQList.size() > 0) {
            relNameSQList = getNameList(entityRelationSQList);
            relTargetSQEntityNameList = getTargetEntityNameList(entityRelationSQList);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mzContext,
                    android.R.layout.simple_list_item_1, relNameSQList);
            LinearLayout relListWithHdrLayout = (LinearLayout) mzInfalter.inflate(R.layout.mzrelated_entity_list_layout, null);
            TextView related_type_title_text = (TextView) relListWithHdrLayout.findViewById(R.id.related_type_title_text);
            related_type_title_text.setText("Related SQ#");
            MZVerticalListView listView = (MZVerticalListView) relListWithHdrLayout.findViewById(R.id.related_list_view);
            listView.setAdapter(adapter);
            listView.setExpanded(true);
            int id_num = relListWithHdrLayout.getId() + 11;
            relListWithHdrLayout.setId(id_num);
            mzrelated_linerlayout.addView(relListWithHdrLayout);

            listView.setOnItemClickListener(new AdapterSingleClickListener() {
                @Override
                public void onAdapterSingleClick(AdapterView<?> parent, final View view, int position, long id) {
                    showSelectedEntity(relNameSQList.get(position), relTargetSQEntityNameList.get(position));
                }
            });
        }

        if (entityRelationInspList != null && entityRelationInspList.size() > 0) {
            relNameInspList = getNameList(entityRelationInspList);
            relTargetInspEntityNameList = getTargetEntityNameList(entityRelationInspList);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mzContext,
                    android.R.layout.simple_list_item_1, relNameInspList);
            LinearLayout relListWithHdrLayout = (LinearLayout) mzInfalter.inflate(R.layout.mzrelated_entity_list_layout, null);
            TextView related_type_title_text = (TextView) relListWithHdrLayout.findViewById(R.id.related_type_title_text);
            related_type_title_text.setText("Related Insp#");
            MZVerticalListView listView = (MZVerticalListView) relListWithHdrLayout.findViewById(R.id.related_list_view);
            listView.setAdapter(adapter);
            listView.setExpanded(true);
            int id_num = relListWithHdrLayout.getId() + 11;
            relListWithHdrLayout.setId(id_num);
            mzrelated_linerlayout.addView(relListWithHdrLayout);

            listView.setOnItemClickListener(new AdapterSingleClickListener() {
                @Override
                public void onAdapterSingleClick(AdapterView<?> parent, final View view, int position, long id) {
                    showSelectedEntity(relNameInspList.get(position), relTargetInspEntityNameList.get(position));
                }
            });
        }
    }

    /**
     * Works the same way as the tap routing in the line-item view. InspectionForm needs the
     * "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND" intent property, SupportRequest and ProductRegistration
     * pass "Draft", and null arguments or unmatched types do nothing.
     */
    private void showSelectedEntity(String selId, String targetEntityType) {
        if (targetEntityType != null && selId != null) {
            switch (targetEntityType) {
                case "InspectionForm":
                    String if_intentActId = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
                    if (if_intentActId != null) {
                        new SBNavUtils().openItemFromSB(mzContext, "SB_INSPECTION", selId, 3, "");
                        break;
                    }
                    // Without the property, the tap is ignored
                    break;
                case "ServiceOrder":
                    new SBNavUtils().openItemFromSB(mzContext, "SERVICE_ORDER", selId, 3, null);
                    break;
                case "Order":
                    new SBNavUtils().openItemFromSB(mzContext, "PURCHASE_ORDER", selId, 3, null);
                    break;
                case "Return":
                    new SBNavUtils().openItemFromSB(mzContext, "SB_RETURNS", selId, 3, null);
                    break;
                case "ServiceQuote":
                    new SBNavUtils().openItemFromSB(mzContext, "SERVICE_QUOTE", selId, 3, null);
                    break;
                case "SupportRequest":
                    new SBNavUtils().openItemFromSB(mzContext, "SB_SUPPORT", selId, 3, "Draft");
                    break;
                case "ProductRegistration":
                    new SBNavUtils().openItemFromSB(mzContext, "SB_REGISTRATION", selId, 3, "Draft");
                    break;
            }
        }
    }

    /**
     * Returns each relation's entity code as text, in list order. Concatenating with an empty
     * string turns a null code into "null" instead of dropping it, which keeps the indexes aligned
     * with the other lists.
     */
    private List<String> getNameList(List<Relation> relSOList) {
        List<String> nameList = new ArrayList<String>();
        for (Relation curRelEntity : relSOList) {
            nameList.add("" + curRelEntity.getEntityCode());
        }
        return nameList;
    }

    /**
     * Returns each relation's target entity type as text, in the same order as getNameList.
     */
    private List<String> getTargetEntityNameList(List<Relation> relSOList) {
        List<String> nameList = new ArrayList<String>();
        for (Relation curRelEntity : relSOList) {
            nameList.add("" + curRelEntity.getEntityType());
        }
        return nameList;
    }

    /**
     * Returns each relation's source entity code as text, in list order.
     */
    private List<String> getSourceNameList(List<Relation> relSOList) {
        List<String> nameList = new ArrayList<String>();
        for (Relation curRelEntity : relSOList) {
            nameList.add("" + curRelEntity.getSourceEntityCode());
        }
        return nameList;
    }

    /**
     * Returns each relation's source entity type as text, in list order.
     */
    private List<String> getSourceEntityNameList(List<Relation> relSOList) {
        List<String> nameList = new ArrayList<String>();
        for (Relation curRelEntity : relSOList) {
            nameList.add("" + curRelEntity.getSourceEntityType());
        }
        return nameList;
    }

    /**
     * Starts the fetch and handles its result in OnTaskCompleted, which binds the adapter or shows
     * the no-data panel. The start and progress callbacks are empty.
     */
    private void retrieveRelatedEntityDetails(String sourceEntityId) {
        AsyncTaskListener relatedEntityAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    // Only a status equal to "SUCCESS", ignoring case, goes on to parsing. Any
                    // other response leaves the view unchanged.
                    if (mizeResponse != null && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            // The items are serialized back to JSON so the first element can be
                            // re-read as an EntityRelationHelper. Any further items are ignored.
                            String entityRelObj = new Gson()
                                    .toJson(mizeResponse.getItems());
                            if (entityRelObj != null) {
                                JSONArray jsonArray = new JSONArray(entityRelObj);
                                if (jsonArray.length() > 0) {
                                    JSONObject entityRelatedObj = jsonArray.getJSONObject(0);
                                    if (entityRelatedObj != null) {
                                        entityRelationHelperObj = new Gson().fromJson(entityRelatedObj.toString(), EntityRelationHelper.class);

                                        if (entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null && entityRelationHelperObj.getRelations().size() > 0) {
                                            entityRelationList = entityRelationHelperObj.getRelations();
                                            relNameSOList = getNameList(entityRelationList);
                                            relTargetSOEntityNameList = getTargetEntityNameList(entityRelationList);
                                            relSourceNameList = getSourceNameList(entityRelationList);
                                            relSourceEntityNameList = getSourceEntityNameList(entityRelationList);

                                            if(getCurrentSmartBlockEntityType()!=null){
                                                adapter = new EntityRelationsAdapter(mzContext, entityRelationList, isLinkOnlyClickable(), getCurrentSmartBlockEntityType());
                                            } else {
                                                adapter = new EntityRelationsAdapter(mzContext, entityRelationList);
                                            }
                                            listViewResults.setAdapter(adapter);
                                        } else {
                                            // A helper with no relations swaps the results panel
                                            // for the no-data panel.
                                            updateNoData();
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
        };
        Bundle bundle = new Bundle();
        try {
            JSONObject mainObj = new JSONObject();
            // The request body would look like
            // {"sourceEntityId":"123","sourceEntityType":"ServiceOrder"} for a record with id 123
            // on the SERVICE_ORDER screen.
            mainObj.put("sourceEntityId", sourceEntityId);
            mainObj.put("sourceEntityType", getCurrentSmartBlockEntityType());
            String jsonObj = mainObj.toString();
            bundle.putString("ENTITY_RELATION_STRING", jsonObj);
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            new RetrieveEntityRelationsAsyncTaskPost(mzContext, bundle, relatedEntityAsyncTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both panels must already have been found by getView.
     */
    private void updateNoData() {
        ll_no_data_layout.setVisibility(View.VISIBLE);
        ll_results_layout.setVisibility(View.GONE);
    }

    /**
     * Reads the relations array from the domain and sorts each relation into a group by its entity
     * type, ignoring case. Relations of any other type stay only in entityRelationList.
     */
    private void loadEntityRelationsListFromDomain() {
        if (MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr) != null) {
            String relStr = domUtils.getJSArrayValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)).toString();
            entityRelationList = new Gson().fromJson(relStr, new TypeToken<List<Relation>>() {
            }.getType());
            if (entityRelationList != null && entityRelationList.size() > 0) {
                for (Relation curRelEnt : entityRelationList) {
                    if (curRelEnt.getEntityType().equalsIgnoreCase("ServiceQuote")) {
                        entityRelationSQList.add(curRelEnt);
                    } else if (curRelEnt.getEntityType().equalsIgnoreCase("ServiceOrder")) {
                        entityRelationSOList.add(curRelEnt);
                    } else if (curRelEnt.getEntityType().equalsIgnoreCase("InspectionForm")) {
                        entityRelationInspList.add(curRelEnt);
                    }
                }
            }
        }
    }

    /*
    Links are clickable for every client except bluestar.
     */
    private boolean isLinkOnlyClickable() {
        // The result is passed to the adapter as its third constructor argument.
        boolean isLinkClickable = false;
        if (!Utils.getInstance().isAClient("bluestar")) {
            isLinkClickable = true;
        }
        return isLinkClickable;
    }

    /**
     * Does the reverse of showSelectedEntity's mapping: for example, SB_NAME "SB_RETURNS" gives
     * "Return". An unmatched name gives null, which makes callers use the plain adapter and send a
     * null type in the request. The cast requires the hosting activity to be an MZBaseDyActivity.
     */
    private String getCurrentSmartBlockEntityType(){
        String entityType=null;
        String currentSB = ((MZBaseDyActivity) mzContext).SB_NAME;
        switch(currentSB){
            case "SERVICE_ORDER": entityType="ServiceOrder";
            break;
            case "PURCHASE_ORDER":entityType="Order";
            break;
            case "SB_RETURNS":entityType="Return";
            break;
            case "SERVICE_QUOTE":entityType="ServiceQuote";
            break;
            case "SB_SUPPORT":entityType="SupportRequest";
            break;
            case "SB_REGISTRATION":entityType="ProductRegistration";
            break;
            case "SB_INSPECTION":entityType="InspectionForm";
            break;
        }
        return entityType;
    }

}
