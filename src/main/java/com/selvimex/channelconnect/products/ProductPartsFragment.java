/*
 * Shows the first related part for the current product as one tappable row, and loads it only once
 * the page becomes visible. On first visibility with nothing cached, getSearchResults reads the
 * stored result attribute definitions from the local database. If none are stored, getAttributes
 * fetches them from the service and saves them. getPartsDetails then posts a search filtered on
 * the product's model, and setData fills the row from the first record returned. The fields
 * searchList, resultAttr, partId and the two flags carry state between these asynchronous steps
 * and later view creations, and tapping the row opens the parts catalog result screen for partId.
 */
package com.selvimex.channelconnect.products;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductPartsFragment extends Fragment {

    private LinearLayout partLayout;

    /**
     * Set after the first inflation so later onCreateView calls hand back the same view and its
     * already filled rows instead of inflating a new one.
     */
    private boolean isLoadedOnce = false;

    /**
     * Kept across onCreateView calls because setData looks up the ID and code text views inside
     * it.
     */
    View view = null;

    /**
     * Holds the master_Id value of the first result; stays null until setData finds one, and the
     * row click does nothing while it is null or empty.
     */
    String partId = null;

    /**
     * Serves both as the database key for cached result attributes and as the entity name sent to
     * the attributes and search services.
     */
    String PART_ENTITY_NAME = "Related_BomPartSearch";

    /**
     * Result column definitions copied into the search request's resultDefn; when null, the
     * request carries an empty attribute list.
     */
    ResultAttribute[] resultAttr;

    /**
     * Results of the last successful parts search; when non-empty, later visibility or view
     * creation redraws from it without another request.
     */
    HomeList[] searchList = null;

    /**
     * Set when the parts search answers with any outcome, so a failed or empty search is not
     * repeated on later visibility.
     */
    private boolean isServiceCalledOnce = false;

    private TextView txtNoResultFound;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the first call inflates and binds views; later calls reuse the stored view.
        if (!isLoadedOnce) {

            view = inflater.inflate(R.layout.product_parts_fragment, container, false);

            partLayout = (LinearLayout) view.findViewById(R.id.partLayout);

            txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);


            // Hidden until setData has a record to show.
            partLayout.setVisibility(View.GONE);

            // Results may already exist if the search finished before this view was created.
            if (searchList != null && searchList.length > 0) {

                setData();

            }

            isLoadedOnce = true;

        }

        // The listener reads partId at click time, so it works once setData has filled it in.
        partLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (partId != null && !partId.isEmpty()) {
                    moveToPartFragment();
                }

            }
        });


        return view;


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming visible, cached results are redrawn; otherwise the load chain starts unless
        // a search has already answered.
        if (isVisibleToUser) {
            if (searchList != null && searchList.length > 0) {

                setData();

            } else if (!isServiceCalledOnce) {

                // Loading result attributes from db before fetching the parts

                getSearchResults();

            }
        }
    }

    /**
     * Takes result attributes from the database when a non-empty array is stored and goes straight
     * to the parts search; otherwise it asks the service for them. Any exception is printed and
     * ends the chain for this visibility.
     */
    public void getSearchResults() {

        try {

            String resDefnStr = new OfflineDataHelper().getEntityFromDB(ProductDetailsActivity.getInstance(), PART_ENTITY_NAME);


            // A null or empty parsed array sends control to getAttributes below.
            ResultAttribute[] resultAttributes = new Gson().fromJson(resDefnStr, new TypeToken<ResultAttribute[]>() {
            }.getType());

            if (resultAttributes != null && resultAttributes.length > 0) {

                this.resultAttr = resultAttributes;

                getPartsDetails();

            } else {

                getAttributes();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the search entity definition for PART_ENTITY_NAME and takes result attributes from
     * the first item, tries three sources in a fixed order, caches what it finds and then runs the
     * parts search.
     */
    private void getAttributes() {
        final AsyncTaskListener attributesListAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int currentStep) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null) {

                    if (mizeResponse.getItems() != null) {

                        Gson gson = new Gson();
                        String jsonString = gson.toJson(mizeResponse.getItems());
                        // Any status other than SUCCESS clears resultAttr and stops without
                        // searching for parts.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            SavedSearchDetailItem[] searchDet = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                            // An empty item array ends here without a parts search.
                            if (searchDet.length == 0) {
                                return;
                            }

                            SearchEntityDefn definition = searchDet[0].getSearchEntityDefn();
                            ResultAttribute[] resultAttribute;
                            // First source: the definition exists but has no attribute array, so
                            // the attributes are parsed from its JSON resultDefn string. The
                            // search still runs even if parsing yields null.
                            if (definition != null && definition.getResultAttributes() == null) {

                                ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
                                resultAttribute = resultDefinition != null ? resultDefinition.getAttributes() : null;
                                resultAttr = resultAttribute;

                                if (resultAttr != null) {
                                    //Saving result attributes in db

                                    String partEntityStr = new Gson().toJson(resultAttr);

                                    // Caching under PART_ENTITY_NAME lets getSearchResults skip
                                    // this request next time.
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), PART_ENTITY_NAME, partEntityStr);
                                }

                                getPartsDetails();

                            } else if (searchDet[0] != null && searchDet[0].getResultAttributes() != null && searchDet[0].getResultAttributes().length > 0) {

                                // Second source: the item's own attribute array, used only when it
                                // is non-empty.
                                resultAttribute = searchDet[0].getResultAttributes();
                                resultAttr = resultAttribute;

                                if (resultAttr != null) {
                                    //Saving result attributes in db

                                    String partEntityStr = new Gson().toJson(resultAttr);

                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), PART_ENTITY_NAME, partEntityStr);
                                }

                                getPartsDetails();

                            } else if (definition != null && definition.getResultAttributes() != null) {

                                // Third source: the definition's own attribute array. If the
                                // definition is null and the item has no attributes, no branch
                                // matches and nothing further happens.
                                resultAttribute = definition.getResultAttributes();
                                resultAttr = resultAttribute;

                                if (resultAttr != null) {
                                    //Saving result attributes in db

                                    String partEntityStr = new Gson().toJson(resultAttr);

                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), PART_ENTITY_NAME, partEntityStr);
                                }

                                getPartsDetails();

                            }

                        } else {

                            resultAttr = null;

                        }

                    }
                } else {

                    // A null response still runs the parts search with whatever resultAttr
                    // currently holds.
                    getPartsDetails();

                }


            }
        };

        // Without a connection only the dialog is shown; isServiceCalledOnce stays false, so the
        // next visibility tries again.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {

            //making web service call

            Bundle params = new Bundle();

            params.putString("entityType",PART_ENTITY_NAME);

            new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(), params, attributesListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);


        } else {

            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();

        }
    }


    /**
     * Builds a JSON search for PART_ENTITY_NAME with the single filter link_Model EQ the product
     * model and resultAttr as the output columns, then posts it on the shared thread pool. On
     * SUCCESS the items become searchList and the first one is drawn.
     */
    private void getPartsDetails() {

        AsyncTaskListener partListAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int currentStep) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {

                    // Set before inspecting the reply so that even a failure blocks a repeat
                    // request from setUserVisibleHint.
                    isServiceCalledOnce = true;

                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        Gson gson = new Gson();

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            // A successful reply with null items leaves the views unchanged.
                            if (mizeResponse.getItems() != null) {

                                String jsonString = gson.toJson(mizeResponse.getItems());

                                searchList = new Gson().fromJson(jsonString, HomeList[].class);

                                setData();

                            }

                        } else {

                            // On a failed status, the no-result text replaces the row and the meta
                            // is passed to the activity for handling.
                            txtNoResultFound.setVisibility(View.VISIBLE);

                            partLayout.setVisibility(View.GONE);

                            ProductDetailsActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                        }

                    } else {

                        txtNoResultFound.setVisibility(View.VISIBLE);

                        partLayout.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };


        Bundle bundleParams = new Bundle();

        try {
            JSONObject mainObj = new JSONObject();

            JSONArray attributes = new JSONArray();

            JSONObject attributesObj = new JSONObject();
            attributesObj.put("name", "link_Model");
            // A missing product or model still sends the filter, with an empty string as its
            // value.
            if(ProductDetailsActivity.getInstance().getProductObj() != null && ProductDetailsActivity.getInstance().getProductObj().getModel() != null){
                attributesObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getModel());
            }else{
                attributesObj.put("value", "");
            }

            attributesObj.put("condition", "EQ");
            attributes.put(attributesObj);

            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();

            if (resultAttr != null) {

                // Each attribute is copied field by field, so for example two stored attributes
                // give two objects in resultDefn.attributes.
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
            mainObj.put("entityName", PART_ENTITY_NAME);
            mainObj.put("entityLabel", "Parts Catalog");
            // The paging values in the JSON body are strings and are separate from the integer
            // bundle values below.
            mainObj.put("pageIndex", "0");
            mainObj.put("pageSize", "50");
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);
            String tenantCode = CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance());
            mainObj.put("tenantCode", tenantCode);

            String JSON_POST_DATA = mainObj.toString();

            // serviceUrl is added only for a logged-in user; otherwise the bundle carries no
            // serviceUrl.
            if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                bundleParams.putString("serviceUrl", "/generic/searchResults");
            }


            bundleParams.putString("JSON_POST_DATA", JSON_POST_DATA);
            // The bundle paging (index 0, size 1) differs from the body's 0 and 50; setData reads
            // only the first record either way.
            bundleParams.putInt("pageIndex", 0);
            bundleParams.putInt("pageSize", 1);

            new GenericSearchEntityResultsAsyncTaskPost(ProductDetailsActivity.getInstance(), bundleParams, partListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the parts catalog result screen with partId and the "Recents" marker as extras.
     */
    public void moveToPartFragment() {

        Intent intent = new Intent(ProductDetailsActivity.getInstance(), PartsCatalogGlobalResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("isFrom", "Recents");
        mBundle.putString("partId", partId);
        intent.putExtras(mBundle);
        startActivity(intent);

    }

    /**
     * Scans the first result's attributes for master_BomCode and master_Id, ignoring all other
     * names, and a later duplicate overwrites an earlier one. For example,
     * [{master_Id:"P1"},{master_BomCode:"B7"}] gives partId "P1" and the code "B7".
     */
    public void setData() {

        try {

            if (searchList != null && searchList.length > 0) {

                Attributes[] attributes = searchList[0].getAttributes();

                String partCode = "";

                for (int j = 0; j < attributes.length; j++) {

                    Attributes attribute = attributes[j];

                    String name = attribute.getName();

                    String value = attribute.getValue();

                    switch (name) {

                        case "master_BomCode":
                            partCode = value;
                            break;
                        case "master_Id":
                            partId = value;
                            break;
                    }

                }

                partLayout.setVisibility(View.VISIBLE);

                TextView txtID = (TextView) view.findViewById(R.id.txtPartIdVal);

                TextView txtCode = (TextView) view.findViewById(R.id.txtPartCodeVal);

                // The ID text is set only when master_Id was found, while the code is always set,
                // to "" when absent.
                if (partId != null) {
                    txtID.setText(partId);
                }

                txtCode.setText(partCode);


            } else {

                // A null or empty searchList shows the no-result text instead of the row.
                txtNoResultFound.setVisibility(View.VISIBLE);

                partLayout.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
