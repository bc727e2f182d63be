/*
 * Lists products related to the product held by ProductDetailsActivity and lets the user open one
 * of them. When the tab becomes visible with no results, getSearchResults takes the result-column
 * definition from the offline store, or getAttributes fetches and caches it. getAccessoriesDetails
 * then posts a search filtered on the current model and binds the rows through setAdapter. A row
 * tap reads that row's relations_Model value, fetches its product info and starts a fresh
 * ProductDetailsActivity with it. searchList, resultAttr and isServiceCalledOnce are shared
 * between these steps and their asynchronous callbacks.
 */
package com.selvimex.channelconnect.products;

import android.app.Fragment;
import android.content.Intent;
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
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.lang.reflect.Type;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductAccessoriesFragment extends Fragment {

    private ListView resultListView;
    /**
     * Results of the last successful search; null until one arrives. Both setAdapter and the row
     * click handler read it, and the handler indexes it by list position.
     */
    HomeList[] searchList = null;
    ProductAccessoriesListAdapter adapter;
    /**
     * Guards onCreateView so the layout is inflated and its views looked up once per fragment
     * instance; later calls return the cached view.
     */
    private boolean isLoadedOnce = false;
    View view = null;
    /**
     * Set as soon as any search response arrives, success or not, so later visibility changes with
     * no results do not search again.
     */
    private boolean isServiceCalledOnce = false;
    /**
     * Used as the offline-store key for the cached column definition, as the entityType of the
     * attributes request and as entityName in the search body.
     */
    String ACCESSORIES_ENTITY_NAME = "RelatedProducts";
    /**
     * Column definition sent as resultDefn in the search body; when null the search sends an empty
     * attribute list.
     */
    ResultAttribute[] resultAttr;
    private TextView txtNoResultFound;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (!isLoadedOnce) {
            view = inflater.inflate(R.layout.product_accessories_fragment, container, false);
            resultListView = (ListView) view.findViewById(R.id.accessoriesResultList);
            txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);
            // Android 5.0 ListView nested scroll.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resultListView.setNestedScrollingEnabled(true);
            }

            // Rebinds results already held, so a recreated view still shows them without a new
            // request.
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            }


            isLoadedOnce = true;
        }

        // Attached on every call, including those that reuse the cached view.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchList != null && searchList.length > 0) {
                    // The position indexes searchList directly, which matches the rows because the
                    // adapter wraps the same array in the same order.
                    Attributes[] attributes = searchList[position].getAttributes();
                    String model = null;
                    // If several relations_Model attributes exist, the last one wins.
                    for (int i = 0; i < attributes.length; i++) {
                        String name = attributes[i].getName();
                        String value = attributes[i].getValue();
                        switch (name) {
                            case "relations_Model":
                                model = value;
                                break;

                            default:
                                break;
                        }

                    }
                    // A row without a model, or with an empty one, does nothing; the value is
                    // trimmed before the lookup.
                    if (model != null && !model.isEmpty()) {
                        getProductDetails(model.trim());
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only a visible tab loads: held results are rebound, otherwise the load chain starts
        // unless a search response has already come back.
        if (isVisibleToUser) {
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            } else if (!isServiceCalledOnce) {
                getSearchResults();
            }
        }
    }

    /**
     * Gson yields null for a missing cached string, so an empty store falls through to
     * getAttributes. An exception here, such as malformed cached JSON, is only printed and no
     * request is made.
     */
    public void getSearchResults() {
        OfflineDataHelper helper =null;
        try {
            helper = new OfflineDataHelper();
        String resDefnStr = helper.getEntityFromDB(ProductDetailsActivity.getInstance(), ACCESSORIES_ENTITY_NAME);
            Gson gson = new Gson();
            Type resDefn = new TypeToken<ResultAttribute[]>() {
            }.getType();
            ResultAttribute[] resultAttributes = gson.fromJson(resDefnStr,
                    resDefn);
            if (resultAttributes != null && resultAttributes.length > 0) {
                resultAttr = resultAttributes;
                getAccessoriesDetails();
            } else {
                getAttributes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the RelatedProducts search definition when none is cached. On SUCCESS it picks the
     * column list from the first item, caches any non-null list under ACCESSORIES_ENTITY_NAME and
     * runs the search. A non-SUCCESS status clears resultAttr without searching, a null response
     * searches with whatever resultAttr holds, and a response with null items does nothing.
     */
    private void getAttributes() {
        AsyncTaskListener attributesListAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressPercentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getItems() != null) {
                        Gson gson = new Gson();

                        // Items are serialised back to JSON so Gson can rebind them as a typed
                        // SavedSearchDetailItem array.
                        String jsonObj = gson.toJson(mizeResponse.getItems());
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            SavedSearchDetailItem[] searchAttributes = new Gson()
                                    .fromJson(jsonObj, SavedSearchDetailItem[].class);
                            if (searchAttributes == null || searchAttributes.length == 0 || searchAttributes[0] == null)
                                return;
                            SearchEntityDefn entityDefn = searchAttributes[0].getSearchEntityDefn();
                            // First choice: when the definition carries no parsed column list, its
                            // resultDefn string is parsed into a ResultDefinition; the search runs
                            // even if this yields no columns.
                            if (entityDefn != null && entityDefn.getResultAttributes() == null) {
                                ResultDefinition resultDefinition = gson.fromJson(entityDefn.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                                if (resultAttr != null)
                                    new OfflineDataHelper().saveOrUpdateEntityToDB
                                            (ProductDetailsActivity
                                                            .getInstance(),
                                                    ACCESSORIES_ENTITY_NAME,
                                                    new Gson().toJson(resultAttr));
                                getAccessoriesDetails();
                            } else if (searchAttributes[0] != null && searchAttributes[0].getResultAttributes() != null &&
                                    searchAttributes[0].getResultAttributes().length > 0) {

                                // Second choice: the item's own column list, reached only when the
                                // definition is null or already has a column list.
                                resultAttr = searchAttributes[0].getResultAttributes();

                                if (resultAttr != null)
                                    new OfflineDataHelper().saveOrUpdateEntityToDB
                                            (ProductDetailsActivity
                                                            .getInstance(),
                                                    ACCESSORIES_ENTITY_NAME,
                                                    new Gson().toJson(resultAttr));

                                getAccessoriesDetails();
                            } else if (entityDefn != null && entityDefn.getResultAttributes() != null) {
                                // Third choice: the definition's own column list, used when the
                                // item's list is null or empty. If entityDefn is also null, no
                                // branch matches and no search starts.
                                resultAttr = entityDefn.getResultAttributes();
                                if (resultAttr != null)
                                    new OfflineDataHelper().saveOrUpdateEntityToDB
                                            (ProductDetailsActivity
                                                            .getInstance(),
                                                    ACCESSORIES_ENTITY_NAME,
                                                    new Gson().toJson(resultAttr));
                                getAccessoriesDetails();
                            }
                        } else {
                            resultAttr = null;
                        }
                    }
                } else {
                    getAccessoriesDetails();
                }

            }
        };
        // The request is sent only when online; offline, the activity shows its dialog and the tab
        // stays empty.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {
            Bundle bundle = new Bundle();
            bundle.putString("entityType", ACCESSORIES_ENTITY_NAME);
            new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle,
                    attributesListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();
        }
    }

    /**
     * Builds the search body and posts it. For a current model of X100, the body has entityName
     * RelatedProducts, pageIndex "0" and pageSize "50". It also has attributes [{name
     * master_Model, value X100, condition EQ}], resultDefn {attributes [one object per resultAttr
     * entry]} and tenantCode. Only the first 50 matches are requested.
     */
    private void getAccessoriesDetails() {
        AsyncTaskListener accessoriesListAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressPercentage) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    // Set first so that any response, even a failing one, stops setUserVisibleHint
                    // from searching again.
                    isServiceCalledOnce = true;
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                String jsonObj = gson.toJson(mizeResponse.getItems());
                                // An empty array still gets an adapter, and the no-result text is
                                // then made visible.
                                searchList = new Gson().fromJson(jsonObj, HomeList[].class);
                                setAdapter();
                                if (searchList.length == 0)
                                    txtNoResultFound.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-SUCCESS status shows the no-result text and passes the meta
                            // block to the activity's failure handling.
                            txtNoResultFound.setVisibility(View.VISIBLE);
                            ProductDetailsActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    } else {
                        txtNoResultFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Bundle bundle = new Bundle();
        try {
            JSONObject mainJsonObject = new JSONObject();
            JSONArray attributesArray = new JSONArray();

            JSONObject attributesObj = new JSONObject();
            attributesObj.put("name", "master_Model");
            // With no product or no model, the filter value is an empty string rather than being
            // left out.
            if (ProductDetailsActivity.getInstance().getProductObj() != null && ProductDetailsActivity.getInstance().getProductObj().getModel() != null)
                attributesObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getModel());
            else
                attributesObj.put("value", "");
            attributesObj.put("condition", "EQ");

            attributesArray.put(attributesObj);
            JSONObject resultDefAttributesObj = new JSONObject();
            JSONArray arrAttributeObj = new JSONArray();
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
                    arrAttributeObj.put(obj);
                }
            }
            resultDefAttributesObj.put("attributes", arrAttributeObj);
            mainJsonObject.put("entityName", ACCESSORIES_ENTITY_NAME);
            // Paging is sent as strings in the JSON body and as ints in the bundle.
            mainJsonObject.put("pageIndex", "0");
            mainJsonObject.put("pageSize", "50");
            mainJsonObject.put("attributes", attributesArray);
            mainJsonObject.put("resultDefn", resultDefAttributesObj);

            String tenantCode = CommonUtilities.getInstance().getTenantCode(ProductInformationActivity
                    .getInstance());
            mainJsonObject.put("tenantCode", tenantCode);
            String jsonObjectString = mainJsonObject.toString();
            // serviceUrl is put in the bundle only for a logged-in user; otherwise the key is
            // absent.
            if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                bundle.putString("serviceUrl", "/generic/searchResults");
            }
            bundle.putString("JSON_POST_DATA", jsonObjectString);
            bundle.putInt("pageIndex", 0);
            bundle.putInt("pageSize", 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if building the body threw, with whatever the bundle holds by then; unlike the
        // other requests here, there is no connectivity check.
        new GenericSearchEntityResultsAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle,
                accessoriesListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Wraps searchList in a new adapter on each call; Arrays.asList gives a fixed-size list backed
     * by that array. Needs both resultListView and searchList to be non-null.
     */
    public void setAdapter() {
        adapter = new ProductAccessoriesListAdapter(
                ProductDetailsActivity.getInstance(), Arrays.asList(searchList));
        resultListView.setAdapter(adapter);
    }

    /**
     * Looks up the tapped product by model and tenant code. On SUCCESS only the first returned
     * item is used: it is passed as the JSON_STRING extra to a new ProductDetailsActivity and the
     * current instance is finished. An empty array does nothing, and a non-SUCCESS status goes to
     * the activity's failure handling.
     */
    private void getProductDetails(String model) {

        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressPercentage) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    if (mizeResponse.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            try {
                                String jsonObj = new Gson().toJson(mizeResponse
                                        .getItems());
                                if (jsonObj != null) {
                                    JSONArray jsonArray = new JSONArray(jsonObj);
                                    if (jsonArray.length() > 0) {

                                        JSONObject jsonObject = jsonArray
                                                .getJSONObject(0);
                                        if (jsonObject != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("JSON_STRING",
                                                    jsonObject.toString());
                                            Intent intent = new Intent(
                                                    ProductDetailsActivity
                                                            .getInstance(),
                                                    ProductDetailsActivity.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            // Finishing after startActivity replaces the current
                                            // details screen instead of leaving it beneath the new
                                            // one.
                                            ProductDetailsActivity.getInstance().finish();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ProductDetailsActivity
                                .getInstance()
                                .handleFailureData(
                                        mizeResponse.getMeta());
                    }
                }
            }
        };
        // Offline, only the no-connection dialog is shown.
        if (ConnectionManager.getInstance().isInternetAvailable(
                ProductDetailsActivity.getInstance())) {
            Bundle bundle = new Bundle();
            String tenantCode = CommonUtilities.getInstance().getTenantCode(
                    ProductDetailsActivity.getInstance());
            bundle.putString("model", model);
            bundle.putString("tenantCode", tenantCode);
            new GetProductInfoAsyncTaskPost(ProductDetailsActivity
                    .getInstance(), bundle, productDetailsAsyncTask)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();
        }
    }
}
