/*
 * Loads a list of product registrations and opens one registration's details when a row is tapped.
 * On creation, the result-column definition for the entity is read from the offline store. If it
 * is there, the search request runs at once; otherwise getAttributes fetches the definition,
 * caches it and then calls getSearchData. Search results become HomeList rows shown through
 * MyProductInfoListAdapter. A tap reads the row's master_Id and posts it to the
 * registration-details endpoint, and the first item returned is bundled for
 * ProductInformationViewActivity. The resultAttr field links the attribute fetch to the search,
 * and searchList links the list positions to the click handler.
 */
package com.selvimex.channelconnect.products;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.common.GetAttributesAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProductInfoFragment extends Fragment {
    /**
     * Fallback tenant code for the search request, read in onCreateView; it is used only when the
     * branding config supplies none.
     */
    String tenantCode = "";
    /**
     * Column definition sent as resultDefn in every search; it is filled either from the offline
     * cache or by getAttributes before getSearchData runs.
     */
    ResultAttribute[] resultAttr;
    /**
     * Rows from the latest successful search, in the same order as the adapter's list, so the
     * click handler can index it by list position.
     */
    HomeList[] searchList;
    private ListView resultListView;
    private LinearLayout mainLayout;
    private ProductDetailsDataSource dataSource;
    private MyProductInfoListAdapter adapter;

    private LinearLayout ll_product_count;
    TextView txt_records, txt_no_of_records;

    /**
     * Serves as the offline cache key, as the entityType for the attribute fetch, and as the
     * entityName in the search request.
     */
    private String PRODUCTS_ENTITY_NAME = "MyProductRegistration";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.prod_info_layout, container, false);

        // Taken before any adapter is built, because each adapter receives it; onDetach closes it.
        dataSource = ProductDetailsDataSource.getInstance();
        tenantCode=CommonUtilities.getInstance().getTenantCode(getActivity());
        // Must run before either request starts, since the search callback writes to
        // txt_no_of_records and resultListView.
        initView(layoutView);
        setHasOptionsMenu(true);


        try {
            String resDefnStr = new OfflineDataHelper().getEntityFromDB(getActivity(), PRODUCTS_ENTITY_NAME);
            // The cache holds a JSON array of ResultAttribute written by getAttributes; a null or
            // empty result sends the code to fetch the definition from the server instead.
            ResultAttribute[] resultAttributes = new Gson().fromJson(resDefnStr, new TypeToken<ResultAttribute[]>() {
            }.getType());

            if (resultAttributes != null && resultAttributes.length > 0) {
                resultAttr = resultAttributes;
                getSearchData();
            } else {
                getAttributes();
            }

        }catch (Exception e){
            // A parse failure is only logged, so no request is started and the list stays empty.
            e.printStackTrace();
        }


        // Until a search succeeds, searchList is null and clicks do nothing.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentObj, View viewObj,
                                    int position, long id) {


                String masterId = null;


                // Scans the tapped row's name/value attributes for master_Id; if it appears more
                // than once, the last value wins.
                if(searchList != null && searchList.length > 0) {
                    Attributes[] sr = searchList[position].getAttributes();
                    for (int i = 0; i < sr.length; i++) {
                        String attrName = sr[i].getName();
                        String attrValue = sr[i].getValue();
                        switch (attrName) {
                            case "master_Id":
                                masterId = attrValue;
                                break;

                        }

                    }

                }

                // Rows without a non-empty master_Id are ignored, so no details request is sent
                // for them.
                if (masterId != null&& !masterId.isEmpty() ){
                    getProductDetails(masterId);
                }

            }

        });


        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView(View layoutView) {
        resultListView = (ListView)layoutView.findViewById(R.id.resultListView);
        mainLayout= (LinearLayout) layoutView.findViewById(R.id.mainLayout);
        ll_product_count = (LinearLayout) layoutView.findViewById(R.id.ll_product_count);

        txt_records = (TextView) layoutView.findViewById(R.id.txt_records);
        txt_no_of_records = (TextView) layoutView.findViewById(R.id.txt_no_of_records);
        // The count row is shown as soon as the view is built, before any total has arrived.
        ll_product_count.setVisibility(View.VISIBLE);

    }


    //getting all search data
    private void getSearchData() {
        // On a SUCCESS status this callback writes the total and replaces the adapter; other
        // statuses go to handleFailureData; a null response or null meta is ignored.
        AsyncTaskListener productListAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int values) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null) {
                        if (response.getMeta() != null) {
                            Gson gson = new Gson();
                            String jsonObject;
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (response.getMeta().getTotalRecords() != null) {

                                    // Concatenating with "" gives a plain string, so a total of 7
                                    // displays as "7".
                                    txt_no_of_records.setText("" + String.valueOf(response.getMeta().getTotalRecords()));
                                 }
                                if (response.getItems() != null) {
                                    // The generic items are serialised back to JSON and parsed
                                    // again as HomeList[] to get typed rows.
                                    jsonObject = gson.toJson(response.getItems());
                                    searchList = new Gson().fromJson(jsonObject, HomeList[].class);
                                    // A new adapter is built on each successful response and
                                    // replaces the previous one on the list.
                                    adapter = new MyProductInfoListAdapter(getActivity(),
                                            Arrays.asList(searchList), mainLayout, dataSource);
                                    resultListView.setAdapter(adapter);
                                }
                            } else {
                                handleFailureData(response.getMeta());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Bundle bundle = new Bundle();
        StringBuilder url = new StringBuilder();
        try {
            JSONObject mainObj = new JSONObject();

            JSONArray attributes = new JSONArray();
            JSONObject attributesObj = new JSONObject();

            // The only filter criterion is an empty search_text with the CONTAINS condition.
            attributesObj.put("name", "search_text");
            attributesObj.put("value", "");
            attributesObj.put("condition", "CONTAINS");

            attributes.put(attributesObj);


            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();
            // When resultAttr is null, resultDefn carries an empty attributes array.
            if ( resultAttr != null) {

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
            // Only the first page of 100 records is requested; the same values also go into the
            // bundle as ints.
            mainObj.put("pageIndex", "0");
            mainObj.put("pageSize", "100");
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);
            mainObj.put("entityLabel", "My Products");
            // Prefers the tenant code from the branding config and falls back to the one read in
            // onCreateView.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null){
                mainObj.put("tenantCode", CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() );
            } else {
                mainObj.put("tenantCode",tenantCode );
            }

            String jsonObj = mainObj.toString();
            // When the user is not logged in, the bundle carries no serviceUrl.
            if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                url.append("/generic" + "/searchResults");
                bundle.putString("serviceUrl", url.toString());
            }
            bundle.putString("JSON_POST_DATA", jsonObj);
            bundle.putInt("pageIndex", 0);
            bundle.putInt("pageSize", 100);


        } catch (Exception e) {
            // If building the JSON fails, the exception is only logged and the task below still
            // starts with whatever the bundle holds so far.
            e.printStackTrace();
        }

        new GenericSearchEntityResultsAsyncTaskPost(getActivity(), bundle,
                productListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL,
                new Void[0]);

    }
    //getting all attributes
    private void getAttributes() {
        // Decides where the column definition comes from, trying three sources in order. The first
        // is the resultDefn JSON string of the first item's search definition. The second is the
        // first item's own resultAttributes. The third is the definition's resultAttributes. Each
        // branch caches what it found and then starts the search.
        AsyncTaskListener productListAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int values) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null ) {

                    // When items is null, nothing further happens and no search runs.
                    if (response.getItems() != null) {
                        Gson gson = new Gson();
                        String jsonObject = gson.toJson(response.getItems());
                        if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            SavedSearchDetailItem savedSearchList[] = new Gson().fromJson(jsonObject, SavedSearchDetailItem[].class);
                            // An empty result array stops here without starting a search.
                            if (savedSearchList == null || savedSearchList.length == 0) {
                                return;
                            }
                            SearchEntityDefn searchEntityDefn = savedSearchList[0].getSearchEntityDefn();

                            // This branch applies when the definition exists but has no
                            // resultAttributes list, so the column list must be parsed out of its
                            // resultDefn string; the search still runs if that yields nothing.
                            if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() == null)
                            {
                                ResultDefinition resultDefn = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefn != null ? resultDefn.getAttributes() : null;
                                if (resultAttr != null) {
                                    // Caching the definition lets the next onCreateView skip this
                                    // request and search directly.
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(), PRODUCTS_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                getSearchData();
                            }
                            else if (savedSearchList[0] != null && savedSearchList[0].getResultAttributes() != null && savedSearchList[0].getResultAttributes().length > 0){
                                resultAttr= savedSearchList[0].getResultAttributes();
                                if(resultAttr!=null) {
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(), PRODUCTS_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                getSearchData();
                            }
                            else if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null)
                            {
                                resultAttr= searchEntityDefn.getResultAttributes();
                                if(resultAttr!=null) {
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(), PRODUCTS_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                getSearchData();
                            }
                        }
                        else  {
                            // A non-success status clears resultAttr and starts no search.
                            resultAttr=null;
                        }
                    }
                }
                else
                {
                    // A null response still triggers a search using whatever resultAttr currently
                    // holds.
                    getSearchData();

                }

            }
        };

        // With no connection, the dialog is shown instead and no search follows.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("entityType", PRODUCTS_ENTITY_NAME);
            new GetAttributesAsyncTaskPost(getActivity(), bundle, productListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL,
                    new Void[0]);
        } else {
            showNoInternetConnectionDialog();
        }
    }



    /**
     * Shows a message to user stating no internet connection is available for
     * the app.
     */
    public void showNoInternetConnectionDialog() {

        CommonUtilities.getInstance().showDialog(
                getActivity(),LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.Msg_NoInternetConn,R.string.internetconnection_info),
                LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.Label_INFO,R.string.info),
                getActivity().getResources().getString(R.string.internetconnection_info),LocalizationHelper.getInstance().getLocaleString
                (getActivity(), R.string.Label_OK,R.string.COMMON_LABEL_OK_TEXT));

    }

    /**
     * Joins the shortDesc of every app message, each followed by a newline, into one dialog; for
     * example, "A" and "B" give "A\nB\n". Without messages, no dialog is shown.
     */
    private void handleFailureData(ResponseMeta responseMeta) {
        try {
            if (responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String msg = "";
                for (int i =0; i < responseMeta.getAppMessages().size(); i++ ) {
                    msg = msg + responseMeta.getAppMessages().get(i).getShortDesc() + "\n" ;
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info),msg, getActivity().getString(R.string.ok));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the master id and, on SUCCESS, opens the registration view with the first returned
     * item; other statuses are reported through handleFailureData.
     */
    private void getProductDetails(String masterId){
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            AsyncTaskListener byIdListAsyncTask = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int values) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        if (response != null) {
                            if (response.getMeta() != null) {
                                Gson gson = new Gson();
                                String jsonObject;
                                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getItems() != null) {
                                        if (response.getItems().size() > 0) {
                                            // Only the first item is used; any further items are
                                            // ignored.
                                            jsonObject = gson.toJson(response.getItems().get(0));
                                            ProductRegistration productRegistration = new Gson().fromJson(jsonObject, ProductRegistration.class);
                                            Bundle bundle = new Bundle();
                                            // Concatenating with "" turns the id into a string.
                                            bundle.putString("productNumber", "" + productRegistration.getId());
                                            bundle.putString("recordStatus", productRegistration.getStatusCode());
                                            // The serial number is passed on its own as well as
                                            // inside the serialised serial and registration
                                            // objects.
                                            bundle.putString("Serial", productRegistration.getProductSerial().getSerialNumber());
                                            bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productRegistration.getProductSerial()));
                                            bundle.putString("PROD_REG_OBJ", new Gson().toJson(productRegistration));
                                            Intent regViewInt = new Intent(getActivity(), ProductInformationViewActivity.class);
                                            bundle.putString("IS_FROM_MY_PRODUCTS", "true");
                                            regViewInt.putExtra("regViewBundle", bundle);
                                            startActivity(regViewInt);


                                        }
                                    }

                                } else {
                                    handleFailureData(response.getMeta());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            Bundle bundle = new Bundle();
            StringBuilder url = new StringBuilder();
            try {

                JSONObject mainObj = new JSONObject();
                mainObj.put("id", masterId);
                // Every details request is sent with statusCode "Draft".
                mainObj.put("statusCode", "Draft");


                String jsonObj = mainObj.toString();
                if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                    url.append("/product/registrationDetails");
                    // This request uses the key "URL", unlike the "serviceUrl" key used by the
                    // search, and it is set only when the user is logged in.
                    bundle.putString("URL" , url.toString());
                }
                bundle.putString("postString", jsonObj);

            } catch (Exception e) {
                e.printStackTrace();
            }
            new GenericPostDataAsyncTaskPost(getActivity(), bundle,
                    byIdListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL,
                    new Void[0]);
        } else {
            showNoInternetConnectionDialog();
        }
    }



    @Override
    public void onDetach()
    {
        super.onDetach();
        // Closes the data source that was shared with the adapter once the fragment detaches.
        if(dataSource != null)
            dataSource.close();

    }

}
