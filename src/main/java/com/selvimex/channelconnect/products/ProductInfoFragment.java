/*
 * Lists products for the current tenant and opens a product detail or cart screen from that list.
 * onCreateView first reads the cached result-column definition from the offline store. When a
 * cached definition exists it goes straight to getSearchData; otherwise getAttributes fetches the
 * definition, caches it and then calls getSearchData. The search response fills searchList and a
 * new ProductInfoListAdapter, and a row tap sends that row's master_Model value to
 * getProductDetails. The cart button on the host activity prices the stored pick list through
 * getCartAmount before the cart screen opens, and onResume refreshes the cart badge.
 */
package com.selvimex.channelconnect.products;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartRetrievePricesAsyncTaskPost;
import com.selvimex.androidutils.cart.CartViewWithoutLoginActivity;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.common.GetAttributesAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.lang.reflect.Type;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfoFragment extends Fragment {

    private ListView resultListView;
    private LinearLayout mainLayout;
    private ProductInfoListAdapter adapter;
    private ProductDetailsDataSource dataSource;

    /**
     * Set only by a successful search; row clicks index it by list position, so it must stay in
     * step with the adapter's contents.
     */
    HomeList[] searchList;
    /**
     * Filled in onCreateView and used for cart lookups, product detail requests and as the
     * fallback tenant in search requests.
     */
    String tenantCode = "";
    /**
     * Serves both as the offline-store key for the cached columns and as the entity name or type
     * sent in the search and attribute requests.
     */
    private String PRODUCTS_ENTITY_NAME = "ProductCatalogList";

    /**
     * Columns requested in the search result definition; while null, getSearchData sends an empty
     * attribute array.
     */
    ResultAttribute[] resultAttr;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prod_info_layout, container, false);

        dataSource = ProductDetailsDataSource.getInstance();
        tenantCode = CommonUtilities.getInstance().getTenantCode(ProductInformationActivity.getInstance());

        initView(view);

        try {
            // When nothing or an empty array is cached, the else branch fetches the definition
            // from the server instead.
            String resDefnStr = new OfflineDataHelper().getEntityFromDB(ProductInformationActivity.getInstance(),PRODUCTS_ENTITY_NAME);

            Gson gson = new Gson();
            Type typeResDefn = new TypeToken<ResultAttribute[]>() {
            }.getType();
            // Gson returns null for null input, so a missing cache entry also goes through the
            // getAttributes path.
            ResultAttribute[] resultAttributes = gson.fromJson(resDefnStr, typeResDefn);

            if (resultAttributes != null && resultAttributes.length > 0) {
                resultAttr = resultAttributes;
                getSearchData();
            } else {
                getAttributes();
            }
        } catch (Exception e) {
            // An exception here is only printed; no request is made and the list stays empty.
            e.printStackTrace();
        }

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String modelName = null;

                // Before any search has succeeded, searchList is null and a tap does nothing.
                if (searchList != null && searchList.length > 0) {
                    Attributes[] attributes = searchList[i].getAttributes();
                    for (int j = 0; j < attributes.length; j++) {
                        String name = attributes[j].getName();
                        String value = attributes[j].getValue();

                        // Only master_Model matters; if a row carries it more than once, the last
                        // value wins.
                        switch (name) {
                            case "master_Model":
                                modelName = value;
                                break;
                        }
                    }
                }

                // With no model value no request is made, so the tap has no visible effect.
                if (modelName != null && !modelName.isEmpty()) {
                    getProductDetails(modelName);
                }
            }
        });

        // The listener is set on the activity's shared cart view, so each new run of onCreateView
        // replaces the previous fragment's handler.
        ProductInformationActivity.getInstance().cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pick list is stored per tenant; when none exists a snackbar is shown instead
                // of calling the pricing service.
                PickListTemp pickListTempObj = dataSource.getPickList(tenantCode);
                if (pickListTempObj != null) {
                    getCartAmount(pickListTempObj);
                } else {
                    Snackbar.make(mainLayout,"No items in the cart",Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Refreshes the cart badge whenever the fragment returns, so items added on another screen
     * show up here.
     */
    public void onResume() {
        super.onResume();

        // A zero or negative count falls through to the else branch and shows "0".
        if (dataSource.getCartCount(tenantCode) > 0) {
            try {
                ProductInformationActivity.getInstance().cartResultCount.setText(""+dataSource.getCartCount(tenantCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ProductInformationActivity.getInstance().cartResultCount.setText("0");
        }
    }

    private void initView(View view) {
        resultListView = (ListView) view.findViewById(R.id.resultListView);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
    }

    /**
     * Posts one search request built from resultAttr; its callback replaces searchList and the
     * adapter on success, or shows the server's messages on failure.
     */
    private void getSearchData() {
        AsyncTaskListener productListAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progres) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            // A null status throws inside the try block and is only printed,
                            // leaving the list as it was.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems());

                                    // Items are serialized to JSON and read back as HomeList[] to
                                    // turn the generic response items into typed rows.
                                    searchList = new Gson().fromJson(jsonString, HomeList[].class);

                                    // The adapter receives the main layout and the activity's cart
                                    // count view in addition to the rows.
                                    adapter = new ProductInfoListAdapter(ProductInformationActivity.getInstance(),
                                            Arrays.asList(searchList), mainLayout, ProductInformationActivity.getInstance().cartResultCount);
                                    resultListView.setAdapter(adapter);
                                }
                            } else {
                                handleFailureData(mizeResponse.getMeta());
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

            JSONArray attributes = new JSONArray();
            JSONObject attributesObj = new JSONObject();
            // The only filter is search_text with an empty value under CONTAINS.
            attributesObj.put("name", "search_text");
            attributesObj.put("value", "");
            attributesObj.put("condition", "CONTAINS");
            attributes.put(attributesObj);

            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();
            if(resultAttr!=null){
                // Each cached column is copied field by field into the result definition the
                // server reads.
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

            mainObj.put("entityName", PRODUCTS_ENTITY_NAME);
            // Only the first page of 50 rows is requested; nothing here fetches later pages.
            mainObj.put("pageIndex", "0");
            mainObj.put("pageSize", "50");
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);
            mainObj.put("entityLabel", "Products");

            // The tenant from the branding configuration takes precedence; the stored tenantCode
            // is used only when that configuration or its tenant code is null.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                mainObj.put("tenantCode", CXBranding.getInstance().getCxCloudConfigSource().getTenantCode());
            } else {
                mainObj.put("tenantCode", tenantCode);
            }

            String jsonObj = mainObj.toString();

            // serviceUrl is put in the bundle only for a logged-in user; otherwise the bundle
            // carries no serviceUrl.
            if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                bundle.putString("serviceUrl", "/generic/searchResults");
            }
            //Set json string to bundle
            bundle.putString("JSON_POST_DATA", jsonObj);
            bundle.putInt("pageIndex", 0);
            bundle.putInt("pageSize", 50);

        } catch (Exception e) {
            // A JSON error is only printed, and the task below still runs with whatever the bundle
            // already holds.
            e.printStackTrace();
        }

        // The task runs on the shared thread pool and reports its result to productListAsyncTask.
        new GenericSearchEntityResultsAsyncTaskPost(ProductInformationActivity.getInstance(), bundle, productListAsyncTask).
                executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Fetches the product entity's search definition, takes the result columns from it, caches
     * them under PRODUCTS_ENTITY_NAME and then runs the search, so the next onCreateView can skip
     * this request.
     */
    private void getAttributes() {
        AsyncTaskListener attributesListAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progres) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response still triggers the search, using whatever resultAttr already
                // holds.
                if (mizeResponse != null) {
                    if (mizeResponse.getItems() != null) {
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(mizeResponse.getItems());

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // Get SavedSearchDetailItem object from the json
                            SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                            // An empty definition list stops here, and no search is sent.
                            if (searchAttributes == null || searchAttributes.length == 0) {
                                return;
                            }
                            // The branches are tried in order: a definition with no column array
                            // has its resultDefn JSON string parsed; next the item's own
                            // resultAttributes; last the definition's resultAttributes. If none
                            // applies, no search runs.
                            SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                            ResultDefinition resultDefinition = null;

                            if (definition != null && definition.getResultAttributes() == null) {
                                // Deserialize JSON string result to the ResultDefinition object
                                resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
                                // A resultDefn that parses to nothing leaves resultAttr null, and
                                // the search then goes out with no columns.
                                resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;

                                // Save ResultAttribute in DB
                                if (resultAttr != null) {
                                    // Cached as JSON so that onCreateView can read it back as
                                    // ResultAttribute[] next time.
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductInformationActivity.getInstance(),PRODUCTS_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }

                                // Call search result API
                                getSearchData();
                            } else if (searchAttributes[0] != null && searchAttributes[0].getResultAttributes() != null
                                    && searchAttributes[0].getResultAttributes().length > 0) {
                                resultAttr = searchAttributes[0].getResultAttributes();
                                if (resultAttr != null) {
                                    // Save ResultAttribute in DB
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductInformationActivity.getInstance(),PRODUCTS_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getSearchData();
                            } else if (definition != null && definition.getResultAttributes() != null) {
                                resultAttr = definition.getResultAttributes();
                                if (resultAttr != null) {
                                    // Save ResultAttribute in DB
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductInformationActivity.getInstance(),PRODUCTS_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getSearchData();
                            }
                        } else {
                            // A non-success status clears the columns and ends the flow with no
                            // search and no dialog.
                            resultAttr = null;
                        }
                    }
                } else {
                    getSearchData();
                }
            }
        };

        // Without a connection the definition request is skipped and a dialog is shown instead, so
        // no search follows.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationActivity.getInstance())) {
            Bundle bundle = new Bundle();
            bundle.putString("entityType", PRODUCTS_ENTITY_NAME);

            new GetAttributesAsyncTaskPost(ProductInformationActivity.getInstance(), bundle, attributesListAsyncTask).
                    executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Shown whenever a definition, detail or pricing request is skipped because no connection is
     * available.
     */
    public void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(ProductInformationActivity.getInstance(), LocalizationHelper.getInstance().getLocaleString(ProductInformationActivity.getInstance(),
                R.string.Msg_NoInternetConn, R.string.internetconnection_info),
                LocalizationHelper.getInstance().getLocaleString(ProductInformationActivity.getInstance(), R.string.Label_INFO, R.string.info),
                ProductInformationActivity.getInstance().getResources().getString(R.string.internetconnection_info),
                LocalizationHelper.getInstance().getLocaleString(ProductInformationActivity.getInstance(), R.string.Label_OK, R.string.COMMON_LABEL_OK_TEXT));
    }

    /**
     * Joins each message's short description with a newline; for example, messages "A" and "B"
     * give "A\nB\n". With no messages no dialog appears, and any exception, such as a null meta,
     * is only printed.
     */
    private void handleFailureData(ResponseMeta meta) {
        try {
            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
                }

                CommonUtilities.getInstance().showDialog(getActivity(), null, ProductInformationActivity.getInstance().
                                getString(R.string.info), metaStr,
                        ProductInformationActivity.getInstance().getString(R.string.ok));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one model's details and opens ProductDetailsActivity with the first returned item
     * as a JSON string.
     */
    private void getProductDetails(String model) {
        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progres) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                try {
                                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                                    if (jsonString != null) {
                                        // Items are serialized with Gson and reparsed as a
                                        // JSONArray so that the first element can be passed on as
                                        // raw JSON.
                                        JSONArray jsonArray = new JSONArray(jsonString);

                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                                            if (jsonObj != null) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("JSON_STRING", jsonObj.toString());

                                                Intent intent = new Intent(ProductInformationActivity.getInstance(), ProductDetailsActivity.class);
                                                intent.putExtras(bundle);
                                                // A response with no items or an empty array opens
                                                // nothing and shows no message.
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            }

        };

        if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationActivity.getInstance())) {
            Bundle bundle = new Bundle();
            bundle.putString("model", model);
            bundle.putString("tenantCode", tenantCode);

            new GetProductInfoAsyncTaskPost(ProductInformationActivity.getInstance(), bundle, productDetailsAsyncTask).
                    executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Posts the stored pick list for pricing and, on success, opens the cart screen with the first
     * priced pick list serialized as JSON.
     */
    private void getCartAmount(PickListTemp pickListTempObj) {
        AsyncTaskListener cartAmtAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progres) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    // A missing meta or status ends here with no dialog.
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                            // The items are converted to typed pick lists the same way search
                            // items are; an empty result opens nothing.
                            PickListTemp[] pickListTemps = new Gson().fromJson(jsonString, PickListTemp[].class);
                            if (pickListTemps != null && pickListTemps.length > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("PICKLISTTEMP_DATA", new Gson().toJson(pickListTemps[0]));

                                Intent intent = new Intent(ProductInformationActivity.getInstance(), CartViewWithoutLoginActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            }

        };

        if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationActivity.getInstance())) {
            // The click handler already checks for null, so this guard only matters for other
            // callers.
            if (pickListTempObj != null) {
                Bundle bundle = new Bundle();

                // The whole pick list is posted as the request body.
                bundle.putString("JSON_POST_DATA", new Gson().toJson(pickListTempObj));

                new CartRetrievePricesAsyncTaskPost(ProductInformationActivity.getInstance(), bundle, cartAmtAsyncTask).
                        executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        } else {
            showNoInternetConnectionDialog();
        }
    }
}
