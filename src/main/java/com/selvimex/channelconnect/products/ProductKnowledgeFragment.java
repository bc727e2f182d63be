/*
 * Shows knowledge items related to the product open in ProductDetailsActivity and opens a tapped
 * item in WebViewActivity. When the fragment becomes visible, it first needs the result attributes
 * of the Related_KnowledgeItems entity: it reads them from the offline DB, or fetches them with
 * GetAttributesAsyncTaskPost and caches them. It then posts a search filtered by the product's
 * model and brand codes, parses the returned items into searchList and binds them through
 * ProductKnowledgeListAdapter. The lifecycle methods and the async callbacks share searchList,
 * resultAttr and isServiceCalledOnce, and the view is inflated once and then reused.
 */
package com.selvimex.channelconnect.products;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import com.selvimex.androidutils.webview.WebViewActivity;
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

import java.lang.reflect.Type;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductKnowledgeFragment extends Fragment {

    ProductKnowledgeListAdapter adapter;
    private ListView resultListView;
    HomeList[] searchList = null;
    ResultAttribute[] resultAttr;
    private TextView txtNoResultFound;
    /**
     * Once true, onCreateView keeps returning the view it inflated first, so the list and its
     * adapter survive when the fragment's view is requested again.
     */
    private boolean isLoadedOnce = false;
    View view = null;
    /**
     * Set when a search callback runs, whatever its outcome; it stops setUserVisibleHint from
     * starting another load when no results are held.
     */
    private boolean isServiceCalledOnce = false;

    /**
     * One name serves three roles: the offline DB cache key, the entityType of the attributes
     * request and the entityName of the search body.
     */
    String KNOWLEDGE_ENTITY_NAME = "Related_KnowledgeItems";

    public ProductKnowledgeFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // Inflation and view lookup happen only on the first call; later calls skip this block and
        // return the same view object.
        if (!isLoadedOnce) {
            view = inflater.inflate(R.layout.product_knowledge_fragment, container,
                    false);
            resultListView = (ListView) view.findViewById(R.id.knowledgeResultList);
            txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resultListView.setNestedScrollingEnabled(true);
            }
            // Results that arrived before the list view existed are bound here, once
            // resultListView is set.
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            }
            isLoadedOnce = true;
        }

        // The click listener is attached on every call, including calls that reuse the existing
        // view.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (searchList != null && searchList.length > 0) {

                    String accessURL = "";
                    String titleName = "";

                    // The row position indexes searchList directly; this matches the adapter
                    // because the adapter wraps the same array in the same order.
                    Attributes[] attrObj = searchList[position]
                            .getAttributes();
                    for (int i = 0; i < attrObj.length; i++) {
                        String nameStr = attrObj[i].getName();
                        String value = attrObj[i].getValue();

                        // Only the attributes named accessURL and title are read, and a later
                        // duplicate overwrites an earlier one; a null name would make the string
                        // switch throw.
                        switch (nameStr) {
                            case "accessURL":
                                accessURL = value;
                                break;
                            case "title":
                                titleName = value;
                                break;
                        }
                    }

                    // Html.fromHtml turns markup into plain text for the title, so "A &amp; B"
                    // becomes "A & B".
                    titleName = String.valueOf(Html.fromHtml(titleName));
                    Intent webViewIntent = new Intent(ProductDetailsActivity.getInstance(), WebViewActivity.class);
                    String baseUrl = CommonUtilities.getInstance().getBaseURL(ProductDetailsActivity.getInstance());
                    Bundle bundle = new Bundle();
                    bundle.putString("ACCESS_URL", accessURL);
                    bundle.putString("BASE_URL", baseUrl);
                    bundle.putString("WEBVIEW_TITLE", titleName);
                    bundle.putBoolean("IS_KO", false);
                    // A URL containing "docushare" or ".pdf" is marked as a PDF source; any other
                    // URL is sent without SOURCE_TYPE and CONTENT_TYPE.
                    if (accessURL != null && (accessURL.contains("docushare") || accessURL.contains(".pdf"))) {
                        bundle.putString("SOURCE_TYPE", "docushare");
                        bundle.putString("CONTENT_TYPE", "application/pdf");
                    }
                    webViewIntent.putExtras(bundle);
                    startActivity(webViewIntent);
                }
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        // When visible, held results are rebound; otherwise loading starts only if no search
        // callback has completed yet. A request still in flight has not set the flag, so becoming
        // visible again starts another one.
        if (isFragmentVisible_) {
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            } else {

                if (!isServiceCalledOnce) {
                    getSearchResults();
                }

            }

        }
    }

    /**
     * Cached attributes in the offline DB skip the attributes request, and the search is posted
     * straight away. When the cache is missing or empty, the attributes are fetched from the
     * server. Any exception is only logged, so nothing is loaded.
     */
    public void getSearchResults() {

        try {
            OfflineDataHelper offlineHelper = new OfflineDataHelper();
            String resDefnStr = offlineHelper.getEntityFromDB(ProductDetailsActivity.getInstance(), KNOWLEDGE_ENTITY_NAME);
            Type listType = new TypeToken<ResultAttribute[]>() {
            }.getType();

            ResultAttribute[] resultAttributes = new Gson().fromJson(resDefnStr, listType);
            if (resultAttributes != null && resultAttributes.length > 0) {
                resultAttr = resultAttributes;
                getKnowledgeDetails();
            } else {
                getAttributes();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches result attributes from the server and caches them, then starts the search. It runs
     * only when internet is available; otherwise a dialog is shown and no search is posted.
     */
    private void getAttributes() {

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

                        // The items are serialized back to JSON so that Gson can parse them into
                        // typed SavedSearchDetailItem objects.
                        String jsonStr = new Gson().toJson(mizeResponse.getItems());
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            SavedSearchDetailItem[] attributes = new Gson().fromJson(jsonStr, SavedSearchDetailItem[].class);

                            // An empty list returns without searching, so the list stays empty and
                            // the no-result text is not shown.
                            if (attributes == null || attributes.length == 0) {
                                return;
                            }
                            SearchEntityDefn searchEntityDefn = attributes[0].getSearchEntityDefn();

                            // Attributes come from one of three places, tried in order: the
                            // definition's resultDefn JSON string when it has no parsed
                            // attributes, then the first item's own attributes, then the
                            // definition's attributes. If none matches, no search runs.
                            if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() == null) {

                                ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;

                                if (resultAttr != null) {
                                    OfflineDataHelper offlineHelper = new OfflineDataHelper();
                                    // Caching here lets the next getSearchResults call skip this
                                    // request.
                                    offlineHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), KNOWLEDGE_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }

                                // The search runs even when resultAttr is null; its resultDefn
                                // then holds an empty attribute list.
                                getKnowledgeDetails();

                            } else if (attributes[0] != null && attributes[0].getResultAttributes() != null && attributes[0].getResultAttributes().length > 0) {
                                resultAttr = attributes[0].getResultAttributes();

                                if (resultAttr != null) {
                                    OfflineDataHelper offlineHelper = new OfflineDataHelper();
                                    offlineHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), KNOWLEDGE_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }

                                getKnowledgeDetails();

                            } else if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {

                                resultAttr = searchEntityDefn.getResultAttributes();

                                if (resultAttr != null) {
                                    OfflineDataHelper offlineHelper = new OfflineDataHelper();
                                    offlineHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), KNOWLEDGE_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }

                                getKnowledgeDetails();

                            }

                        } else {
                            // A status other than SUCCESS clears the attributes and starts no
                            // search.
                            resultAttr = null;
                        }
                    }

                } else {
                    // A null response still posts the search, using whatever resultAttr holds.
                    getKnowledgeDetails();
                }
            }
        };


        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {
            Bundle bundle = new Bundle();
            bundle.putString("entityType", KNOWLEDGE_ENTITY_NAME);

            new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle, attributesListAsyncTask)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();
        }
    }

    /**
     * Builds the search request body from the product's model and brand and from resultAttr, then
     * posts it; the callback fills searchList and binds the list.
     */
    private void getKnowledgeDetails() {

        AsyncTaskListener knowledgeListAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    // Set first, so that any completed response, success or failure, stops later
                    // automatic reloads.
                    isServiceCalledOnce = true;
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        Gson gson = new Gson();

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                String jsonString = gson.toJson(mizeResponse.getItems());
                                // Example: a SUCCESS response with an empty items array gives a
                                // searchList of length 0, so an empty adapter is bound and the
                                // no-result text is shown. When items is null, nothing changes on
                                // screen.
                                searchList = new Gson().fromJson(jsonString, HomeList[].class);
                                setAdapter();
                                if (searchList.length == 0) {
                                    txtNoResultFound.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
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

            JSONObject mainObj = new JSONObject();

            // Search filters: model and brand of the current product
            JSONArray attributes = new JSONArray();

            // Each filter is an object with name, value and condition "EQ". A missing product or
            // model sends an empty string as the value.
            JSONObject attObj = new JSONObject();
            attObj.put("name", "modelCodes");
            if (ProductDetailsActivity.getInstance().getProductObj() != null && ProductDetailsActivity.getInstance().getProductObj().getModel() != null)
                attObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getModel());
            else
                attObj.put("value", "");
            attObj.put("condition", "EQ");
            attributes.put(attObj);

            attObj = new JSONObject();
            attObj.put("name", "brandCodes");
            if (ProductDetailsActivity.getInstance().getProductObj() != null && ProductDetailsActivity.getInstance().getProductObj().getBrand() != null)
                attObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getBrand().getCode());
            else
                attObj.put("value", "");
            attObj.put("condition", "EQ");
            attributes.put(attObj);


            JSONObject resultDefnObj = new JSONObject();

            JSONArray attributesObjs = new JSONArray();

            // The result definition copies seven fields of each attribute into its columns; a null
            // resultAttr gives an empty array.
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

                    attributesObjs.put(obj);
                }
            }

            resultDefnObj.put("attributes", attributesObjs);

            mainObj.put("entityName", KNOWLEDGE_ENTITY_NAME);
            // Page values are sent as strings in the JSON and as ints in the bundle; only the
            // first 50 results are requested.
            mainObj.put("pageIndex", "0");
            mainObj.put("pageSize", "50");
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefnObj);

            String tenantCode = CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance());

            mainObj.put("tenantCode", tenantCode);

            String json = mainObj.toString();

            // The serviceUrl entry is added only for a logged-in user; otherwise the bundle
            // carries no serviceUrl.
            if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                bundle.putString("serviceUrl", "/generic/searchResults");
            }

            bundle.putString("JSON_POST_DATA", json);

            bundle.putInt("pageIndex", 0);
            bundle.putInt("pageSize", 50);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new GenericSearchEntityResultsAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle, knowledgeListAsyncTask)
                .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Wraps searchList in a new adapter on every call, using a fixed-size list backed by the
     * array. It needs resultListView, so onCreateView must have run first.
     */
    public void setAdapter() {
        adapter = new ProductKnowledgeListAdapter(
                ProductDetailsActivity.getInstance(), Arrays.asList(searchList));
        resultListView.setAdapter(adapter);
    }

}
