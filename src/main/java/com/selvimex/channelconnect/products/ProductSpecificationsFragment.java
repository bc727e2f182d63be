/*
 * Loads and shows a product's specification rows, grouped by attribute group, in a list inside the
 * product details screen. When the fragment becomes visible it first needs the result-attribute
 * definition, taken from the offline store or else fetched from the server and then cached. It
 * then posts a search filtered on the current product's model to get the rows. The rows are
 * grouped into cardList with the group names in keySet, and all three are handed to the list
 * adapter. The fields persist between calls and decide whether a later visibility change only
 * rebuilds the adapter or triggers a fetch.
 */
package com.selvimex.channelconnect.products;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.common.GetAttributesAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSpecificationsFragment extends Fragment {

    /**
     * Raw specification rows from the last successful search; a non-empty array means no further
     * fetch is needed.
     */
    HomeList[] searchList = null;
    private boolean isLoadedOnce = false;
    /**
     * Inflated once and cached so later onCreateView calls return the same view instead of
     * inflating again.
     */
    View view = null;
    private ListView resultListView;
    /**
     * One key used in three places: the offline store entry for the cached definition, the
     * entityType of the attributes request and the entityName of the search.
     */
    String SPECIFICATIONS_ENTITY_NAME = "ProductAttributes";
    /**
     * Set once any search completes, even a failed one, so later visibility changes do not send
     * the search again.
     */
    private boolean isServiceCalledOnce = false;
    private TextView txtNoResultFound;
    ProductSpecificationListAdapter adapter;
    /**
     * Result-attribute definition; its entries become the resultDefn columns of the search
     * request.
     */
    ResultAttribute[] resultAttr;
    /**
     * Group name mapped to that group's rows, in the order groups were first seen; each row is a
     * one-entry map of attribute name to value.
     */
    LinkedHashMap<String,ArrayList<Map<String,String>>> cardList = null;
    /**
     * Copy of cardList's keys in insertion order, giving the adapter an indexable list of group
     * headers.
     */
    List<String> keySet = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Views are looked up and the adapter set only on the first call, because the cached view
        // already holds them afterwards.
        if(!isLoadedOnce){

            view=inflater.inflate(R.layout.product_specifications_fragment,container,false);
            resultListView = (ListView)view.findViewById(R.id.specificationResultList);
            txtNoResultFound = (TextView)view.findViewById(R.id.txtNoResultFound);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resultListView.setNestedScrollingEnabled(true);
            }

            // Rows may already exist if the search finished before the view was created.
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            }

            isLoadedOnce = true;

        }

        resultListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Data is loaded lazily, only when the fragment is shown; rows already present just
        // rebuild the adapter.
        if (isVisibleToUser) {
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            } else {
                if(!isServiceCalledOnce){
                    getSearchResults();
                }

            }
        }
    }

    /**
     * Uses the definition cached in the offline store when it parses to a non-empty array,
     * skipping the attributes request. Otherwise it asks the server, and that path caches the
     * definition for next time. Any exception, such as a parse failure, is only printed, and no
     * request is sent.
     */
    public void getSearchResults() {
        try {
            String resDefnStr = new OfflineDataHelper().getEntityFromDB(ProductDetailsActivity.getInstance(), SPECIFICATIONS_ENTITY_NAME);


            ResultAttribute[] resultAttributes = new Gson().fromJson(resDefnStr, new TypeToken<ResultAttribute[]>() {
            }.getType());

            if (resultAttributes != null && resultAttributes.length > 0) {
                resultAttr = resultAttributes;
                getSpecificationsDetails();
            } else {
                getAttributes();
            }


        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    /**
     * Fetches the result-attribute definition for the entity, stores it in resultAttr and the
     * offline store, then starts the specification search.
     */
    private void getAttributes() {
        // Creating a AsyncTaskListener object to handle response from Network Async Task.
        AsyncTaskListener attributesListAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null) {

                    if (mizeResponse.getItems() != null) {

                        // Items are serialized back to JSON so Gson can rebind them to the typed
                        // SavedSearchDetailItem array.
                        String jsonString = new Gson().toJson(mizeResponse.getItems());
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {


                            SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);

                            // Only the first returned item's definition is used.
                            SearchEntityDefn definition  = searchAttributes.length > 0 ? searchAttributes[0].getSearchEntityDefn() : null;


                            // Branch order matters: a definition without its own attribute array
                            // wins over the item's attributes, and its resultDefn JSON string is
                            // parsed instead. The search is started even when that parse gives no
                            // attributes, in which case the request has an empty column list.
                            if(definition!=null && definition.getResultAttributes() == null){
                                ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(),ResultDefinition.class);

                                resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                                if(resultAttr != null){
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), SPECIFICATIONS_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }

                                getSpecificationsDetails();
                            }
                            else if(searchAttributes.length > 0 && searchAttributes[0] != null && searchAttributes[0].getResultAttributes() != null && searchAttributes[0].getResultAttributes().length > 0){

                                resultAttr = searchAttributes[0].getResultAttributes();

                                if(resultAttr != null){
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), SPECIFICATIONS_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }

                                getSpecificationsDetails();
                            }
                            else if(definition!=null && definition.getResultAttributes() != null) {
                                resultAttr = definition.getResultAttributes();
                                if(resultAttr != null){
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), SPECIFICATIONS_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }

                                getSpecificationsDetails();
                            }
                        } else {
                            // A non-SUCCESS status clears the definition and starts no search;
                            // isServiceCalledOnce stays false, so the next visibility change tries
                            // again.
                            resultAttr =null;
                        }

                    }
                }else{
                    // A null response still runs the search, using whatever resultAttr holds.
                    getSpecificationsDetails();
                }
            }

        };

        // Without a connection only a dialog is shown; nothing is marked as called, so a later
        // visibility change retries.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {

            // Setting up variables with required parameters to fetch the response from the service URL.

            Bundle bundle = new Bundle();
            bundle.putString("entityType", SPECIFICATIONS_ENTITY_NAME);

            // Starting Async Task to fetch the data asynchronously
            new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle, attributesListAsyncTask).
                    executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } else {
            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();
        }
    }

    /**
     * Builds a JSON search request filtered on the product model and runs it on the shared thread
     * pool. The listener turns the response into grouped rows and an adapter, or shows the
     * no-result text.
     */
    private void getSpecificationsDetails() {

        // Creating a AsyncTaskListener object to handle response from Network Async Task.
        AsyncTaskListener specificationListAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {

                    // Set before the response is checked, so a failed or empty response also
                    // blocks refetching.
                    isServiceCalledOnce = true;

                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {


                            if (mizeResponse.getItems() != null) {

                                String jsonString = gson.toJson(mizeResponse.getItems());

                                searchList = new Gson().fromJson(jsonString, HomeList[].class);

                                // addToList must run before setAdapter, which needs cardList and
                                // keySet filled.
                                addToList();
                                setAdapter();
                                // With zero rows cardList is empty, so setAdapter sets no adapter
                                // and only the no-result text appears.
                                if (searchList.length == 0) {
                                    txtNoResultFound.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            txtNoResultFound.setVisibility(View.VISIBLE);
                            // Non-SUCCESS metadata is passed to the activity, which handles the
                            // failure.
                            ProductDetailsActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                        }

                    }else{
                        txtNoResultFound.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Setting up variables with required parameters to fetch the response from the service URL.
        Bundle bundle = new Bundle();
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray attributes = new JSONArray();
            JSONObject attributesObj = new JSONObject();
            attributesObj.put("name", "master_Model");
            // A missing product or model sends an empty value with the EQ condition.
            if(ProductDetailsActivity.getInstance().getProductObj() != null && ProductDetailsActivity.getInstance().getProductObj().getModel() !=null){
                attributesObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getModel());
            }
            else{
                attributesObj.put("value", "");
            }

            attributesObj.put("condition", "EQ");

            attributes.put(attributesObj);

            JSONObject resultDefn = new JSONObject();

            JSONArray resultDefAttributes = new JSONArray();

            // Each definition entry is copied field by field into one resultDefn column; a null
            // definition yields an empty column array.
            if (resultAttr != null) {

                for (int i = 0; i < resultAttr.length; i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", resultAttr[i].getName());
                    obj.put("type", resultAttr[i].getType());
                    obj.put("label", resultAttr[i].getLabel());
                    obj.put("hidden", resultAttr[i].getHidden());
                    obj.put("alignment", resultAttr[i].getAlignment());
                    obj.put("labelCode", resultAttr[i].getLabelCode());
                    obj.put("displayType", resultAttr[i].getDisplayType());
                    resultDefAttributes.put(obj);
                }
            }

            resultDefn.put("attributes", resultDefAttributes);

            mainObj.put("entityName", SPECIFICATIONS_ENTITY_NAME);
            // Paging goes into the JSON body as strings, here "0" and "50", and into the bundle as
            // ints.
            mainObj.put("pageIndex", "0");
            mainObj.put("pageSize", "50");
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);

            String tenantCode = CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance());
            mainObj.put("tenantCode", tenantCode);


            String jsonObj = mainObj.toString();

            // The service URL is added only for a logged-in user.
            if(CommonUtilities.getInstance().isLogeedin(getActivity()))
                bundle.putString("serviceUrl", "/generic/searchResults");

            bundle.putString("JSON_POST_DATA", jsonObj);
            bundle.putInt("pageIndex",0);
            bundle.putInt("pageSize",50);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Starting Async Task to fetch the data asynchronously

        new GenericSearchEntityResultsAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle, specificationListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Sets an adapter only when grouping produced at least one group; otherwise the list is left
     * as it was.
     */
    public void setAdapter(){

        if(cardList != null && cardList.size() > 0 && keySet != null && keySet.size() > 0 ) {
            adapter = new ProductSpecificationListAdapter(ProductDetailsActivity.getInstance(),  Arrays.asList(searchList),cardList,keySet);
            resultListView.setAdapter(adapter);
        }
    }

    /**
     * Groups each row by its group subtype name, trimmed. Rows with no name, or an empty one, go
     * under "OTHER". Example: rows A and C with group "Power " and row B with none give
     * {"Power":[A,C], "OTHER":[B]} and keySet [Power, OTHER]. cardList is rebuilt from scratch on
     * every call.
     */
    public void addToList(){
        try {
            Map<String, String> attributeList = new HashMap<>();
            cardList = new LinkedHashMap<>();
            if (searchList != null && searchList.length > 0) {
                for (int i = 0; i < searchList.length; i++) {
                    Attributes[] attributes = searchList[i].getAttributes();
                    // Defaults: a row lacking a code name or value contributes "" for it, and one
                    // lacking a group name falls into "OTHER".
                    String typeName = null, attributeName = "", attributeValue = "";
                    for (int j = 0; j < attributes.length; j++) {
                        // Each attribute replaces the map, so only the fresh map made for the last
                        // attribute is filled below; every row adds exactly one name-to-value
                        // pair.
                        attributeList = new HashMap<>();
                            String name = attributes[j].getName();
                            String value = attributes[j].getValue();
                            // A repeated attribute name within one row keeps only its last value.
                            switch (name) {
                                case "attribute_GroupSubTypeName":
                                    typeName = value;
                                    break;
                                case "attribute_CodeName":
                                    attributeName = value;
                                    break;
                                case "attribute_Value":
                                    attributeValue = value;
                                    break;
                            }
                        }


                    attributeList.put(attributeName,attributeValue);
                // A whitespace-only name passes this check and is stored under the empty key after
                // trimming.
                if(typeName != null && typeName.isEmpty() == false) {

                        if (cardList.containsKey(typeName.trim())) {
                            ArrayList<Map<String,String>> list = cardList.get(typeName.trim());
                            list.add(attributeList);
                            cardList.put(typeName.trim(), list);
                        } else {
                            ArrayList<Map<String,String>> arrayList = new ArrayList<>();
                            arrayList.add(attributeList);
                            cardList.put(typeName.trim(), arrayList);
                        }
                    }else{
                    if(cardList.containsKey("OTHER")){
                        ArrayList<Map<String,String>> list = cardList.get("OTHER");
                        list.add(attributeList);
                        cardList.put("OTHER",list);
                    }else{
                        ArrayList<Map<String,String>> list =  new ArrayList<>();
                        list.add(attributeList);
                        cardList.put("OTHER", list);
                    }
                }
                }

                // keySet is replaced only when there were rows, so it keeps its previous contents
                // when searchList is empty.
                keySet = new ArrayList<>(cardList.keySet());

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
