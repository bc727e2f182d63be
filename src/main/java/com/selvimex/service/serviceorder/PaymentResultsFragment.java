/*
 * Shows a paged list of payments for the service entity whose JSON is held by MZDataController.
 * onCreateView decodes that entity and asks Attributes for the "EntityPayment" definition.
 * attributesListener takes the result columns from the first returned item and calls
 * retrieveProductSupport, which sends a JSON search for one page to OfflineSyncIntentService. The
 * ResultReceiver passes the reply to handlePaymentList, which merges it into paymentList, and
 * displayPaymentList binds the list. Scrolling to the end requests the next page, and a
 * swipe-refresh starts again at page 1; mPdiPageIndex, prevVisibleItem, resultAttr and
 * serviceEntity hold the state these paths share.
 */
package com.selvimex.service.serviceorder;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.CriteriaDefinition;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.activity.PaymentActivity;
import com.selvimex.syncengine.OfflineSyncIntentService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResultsFragment extends Fragment implements
        AbsListView.OnScrollListener {


    private SwipeRefreshLayout swiperefresh;
    ListView paymentHistoryListview;
    private FloatingActionButton fab;
    private TextView fab_icon_plus;
    Typeface typeFace;

    List<SearchRequestAttribute> criteriaAttribues;
    /**
     * Result columns copied into every search request's resultDefn. Set only by
     * attributesListener, so no page is requested before it is set.
     */
    ResultAttribute[] resultAttr;
    PaymentListAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Rows accumulated across pages. handlePaymentList replaces it with a new list whenever page 1
     * results arrive.
     */
    private ArrayList<HomeList> paymentList;
    private int firstVisibleItem;
    /**
     * First visible row recorded at the last load check. It lets onScroll fire a page load once
     * per downward move instead of once per callback.
     */
    private int prevVisibleItem;

    /**
     * One-based page number sent as pageIndex. Reset to 1 on view creation and on swipe-refresh,
     * raised by onScroll.
     */
    protected int mPdiPageIndex;
    protected int tempPageIndex = 1;
    public String domObjJSonString;

    ServiceEntity serviceEntity;
    /**
     * Set by swipe-refresh so the next result replaces the list rather than appending to it.
     */
    private boolean isSwipeRefresh = false;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Each new view starts from the first page, even if the fragment instance is reused.
        mPdiPageIndex = 1;


        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        View rootView = inflater.inflate(R.layout.payment_results_layout, container, false);

        setHasOptionsMenu(true);

        paymentHistoryListview = (ListView) rootView.findViewById(R.id.paymentHistoryListview);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab_icon_plus = (TextView) rootView.findViewById(R.id.fab_icon_plus);
        fab_icon_plus.setTypeface(typeFace);


        // Without a stored domain string serviceEntity stays null, and retrieveProductSupport
        // needs its code and type for the search filter.
        if (MZDataController.getInstance().getServiceOrderDomain() != null) {
            domObjJSonString = MZDataController.getInstance().getServiceOrderDomain();
            Gson gson = new Gson();
            serviceEntity = gson.fromJson(domObjJSonString, ServiceEntity.class);
        }

        paymentList = new ArrayList<>();

        // Starts the whole load chain: the attributes reply triggers the first page request.
        getPaymentAttributes("EntityPayment");

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchNewPayment();
            }

        });

        //Back arrow hides the keyboard and closes the payment screen
        PaymentActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
                PaymentActivity.getInstance().finish();
            }
        });


        // The fragment is its own scroll listener; onScroll drives paging.
        paymentHistoryListview.setOnScrollListener(this);

        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh_payments);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override

            public void onRefresh() {
                // The swipe spinner is stopped at once because the progress dialog in
                // retrieveProductSupport shows the loading state instead.
                swiperefresh.setRefreshing(false);
                // Page index and prevVisibleItem are reset before the request, so the result
                // counts as page 1 and scroll detection starts again from the top.
                mPdiPageIndex = 1;
                isSwipeRefresh = true;
                prevVisibleItem = 0;
                getPaymentAttributes("EntityPayment");

            }


        });

        swiperefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        return rootView;
    }


    //Hide the submit action on this screen
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the host's menu contains mode_submit; findItem returns null when it does not.
        MenuItem doneItem = menu.findItem(R.id.mode_submit);
        doneItem.setVisible(false);

    }

    /**
     * Replaces the content_payment container with the form for a new payment.
     */
    private void launchNewPayment() {
        NavigationHandler.getInstance().navigateToFragment(R.id.content_payment,getFragmentManager(),
                getFragmentManager().beginTransaction(),new PaymentNewFragment());
    }

    /**
     * The Attributes result arrives asynchronously in attributesListener, not as a return value.
     */
    private void getPaymentAttributes(String entityDefName) {
        Attributes attributes = new Attributes(attributesListener);
        Bundle bundle = new Bundle();
        bundle.putString("entityName", entityDefName);
        attributes.getAttributes(getActivity(), bundle);
    }

    /**
     * Joins the short description of each app message, each followed by a newline, so messages "A"
     * and "B" give "A\nB\n". A null meta or empty message list shows nothing. The dialog uses the
     * literal titles "Info" and "Ok".
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null) {
            if (meta.getAppMessages() != null) {
                if (meta.getAppMessages().size() > 0) {
                    String metaStr = "";

                    for (int i = 0; i < meta.getAppMessages().size(); i++) {
                        metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
                    }


                    CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", metaStr, "Ok");
                }
            }
        }

    }


    /**
     * Takes the search definition for the payment entity and starts the first page load. Only a
     * status equal to SUCCESS, ignoring case, is handled here; any other non-null status goes to
     * handleServiceFailure. Parse errors are caught and printed, so no request is made.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null) {

                    if (mizeResponse.getMeta() != null) {

                        if (mizeResponse.getMeta().getStatus() != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    Gson gson = new Gson();
                                    // The items are serialised back to JSON and re-read as
                                    // SavedSearchDetailItem[] so Gson can map the generic item
                                    // structure onto that type.
                                    String jsonString = gson.toJson(mizeResponse.getItems());
                                    if (jsonString != null) {
                                        SavedSearchDetailItem[] searchAttributes = gson.fromJson(jsonString, SavedSearchDetailItem[].class);

                                        if (searchAttributes != null) {
                                            if (searchAttributes.length > 0) {

                                                // Only the first item is used. Columns come from its
                                                // searchEntityDefn's resultDefn if that definition
                                                // exists, else from its resultAttributes array, else
                                                // from its own resultDefn string.
                                                SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();

                                                if (definition != null) {

                                                    if (definition.getCriteriaDefn() != null) {

                                                        Gson g = null;
                                                        CriteriaDefinition criteriaDefinition = null;

                                                        g = new Gson();
                                                        // criteriaDefn is itself a JSON string, so it needs
                                                        // a second parse.
                                                        criteriaDefinition = g.fromJson(definition.getCriteriaDefn(), CriteriaDefinition.class);
                                                        criteriaAttribues = criteriaDefinition.getAttributes();

                                                    }
                                                    if (definition.getResultDefn() != null) {
                                                        Gson gson1 = null;
                                                        ResultDefinition resultDefinition = null;

                                                        gson1 = new Gson();
                                                        resultDefinition = gson1.fromJson(definition.getResultDefn(), ResultDefinition.class);
                                                        if (resultDefinition != null)
                                                            if (resultDefinition.getAttributes() != null) {

                                                                resultAttr = resultDefinition.getAttributes();
                                                                // When searchEntityDefn is present but has no
                                                                // resultDefn, this call is never reached and no page
                                                                // is loaded.
                                                                retrieveProductSupport("", mPdiPageIndex);

                                                            }
                                                    }
                                                } else if (searchAttributes[0].getResultAttributes() != null && searchAttributes[0].getResultAttributes().length > 0) {
                                                    resultAttr = searchAttributes[0].getResultAttributes();
                                                    if (searchAttributes[0].getFacetAttrs() != null) {
                                                        if (searchAttributes[0].getFacetAttrs().size() > 0) {

                                                        }
                                                    }
                                                    // The empty facet check does nothing, so facets do
                                                    // not affect which page is requested.
                                                    retrieveProductSupport("", mPdiPageIndex);
                                                } else if (searchAttributes[0].getResultDefn() != null) {
                                                    Gson gson1 = null;
                                                    ResultDefinition resultDefinition = null;

                                                    gson1 = new Gson();
                                                    resultDefinition = gson1.fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
                                                    if (resultDefinition != null) {
                                                        // Here resultAttr may be set to null; the request
                                                        // then goes out with an empty attributes array in
                                                        // resultDefn.
                                                        resultAttr = resultDefinition.getAttributes();
                                                        retrieveProductSupport("", mPdiPageIndex);
                                                    }
                                                }

                                            }
                                        }
                                    }

                                }
                            } else {
                                handleServiceFailure(mizeResponse.getMeta());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Requires serviceEntity to be set. Any exception while building the body is caught and
     * printed, and no request starts. The model argument is only null-checked; callers pass "".
     */
    private void retrieveProductSupport(String model, int mPdiPageIndex) {
        try {
            if (model != null) {

                JSONObject mainObj = new JSONObject();

                JSONArray attributes = new JSONArray();
                JSONObject attributesObj = new JSONObject();
                // The filter matches payments whose master_EntityCode and master_EntityType equal
                // those of the current service entity.
                attributesObj.put("name", "master_EntityCode");
                attributesObj.put("condition", "EQ");
                attributesObj.put("value", serviceEntity.getEntityCode());
                attributes.put(attributesObj);

                JSONObject attributesObj1 = new JSONObject();
                attributesObj1.put("name", "master_EntityType");
                attributesObj1.put("condition", "EQ");
                attributesObj1.put("value", serviceEntity.getEntityType());
                attributes.put(attributesObj1);

                JSONObject resultDefn = new JSONObject();
                JSONArray resultDefAttributes = new JSONArray();
                {
                    try {
                        if (resultAttr != null) {
                            // Each result column is copied with five properties: name, type,
                            // label, hidden and alignment.
                            for (int i = 0; i < resultAttr.length; i++) {
                                JSONObject obj = new JSONObject();
                                obj.put("name", resultAttr[i].getName());
                                obj.put("type", resultAttr[i].getType());
                                obj.put("label", resultAttr[i].getLabel());
                                obj.put("hidden", resultAttr[i].getHidden());
                                obj.put("alignment", resultAttr[i].getAlignment());
                                resultDefAttributes.put(obj);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                resultDefn.put("attributes", resultDefAttributes);
                mainObj.put("entityName", "EntityPayment");
                mainObj.put("pageIndex", mPdiPageIndex);
                // Page size 20 matches the divisor onScroll uses to work out how many full pages
                // are loaded.
                mainObj.put("pageSize", 20);
                mainObj.put("attributes", attributes);
                mainObj.put("resultDefn", resultDefn);


                // One dialog is reused across requests instead of stacking a new one per page.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                }
                // A missing localised text falls back to the app's string resource.
                String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

                if (loadingmessage == null) {
                    progressDialog.setMessage(getString(R.string.msg_loading));
                } else {
                    progressDialog.setMessage(loadingmessage);
                }
                progressDialog.show();

                // A Handler made without a Looper binds to the calling thread's looper, so
                // onReceiveResult runs there.
                ResultReceiver downloadListener = new ResultReceiver(new Handler()) {

                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        // The dialog is dismissed first, whatever the result, so a failed or empty
                        // reply does not leave it showing.
                        progressDialog.dismiss();
                        if (resultData != null) {
                            String response = resultData.getString("intent_service_result");
                            if (response != null) {

                                Gson gson = new Gson();
                                MizeResponse mizeResponse = gson.fromJson(response, MizeResponse.class);

                                if (mizeResponse != null) {

                                    if (mizeResponse.getMeta() != null) {

                                        if (mizeResponse.getMeta().getStatus() != null) {

                                            // A SUCCESS reply with null items leaves the list
                                            // untouched; a non-success status shows the localised
                                            // error dialog.
                                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                                if (mizeResponse.getItems() != null) {

                                                    String detailsString = gson.toJson(mizeResponse.getItems());
                                                    System.out.println("Dev: payment service call success:"+detailsString);
                                                    handlePaymentList(detailsString);

                                                }
                                            } else {

                                                showErrorDialog(mizeResponse.getMeta());

                                            }
                                        }
                                    }

                                }

                            }
                        }
                    }
                };

                Intent intent = new Intent(getActivity(), OfflineSyncIntentService.class);
                Bundle bundle = new Bundle();
                // The service receives the JSON body as postString and reports back through the
                // parcelled receiver under intent_service_listener. save_to_realm is set to false
                // for this search.
                bundle.putString("URL", "/generic/searchResults");
                bundle.putString("ServiceRequestType", "POST");
                bundle.putString("postString", mainObj.toString());
                bundle.putBoolean("save_to_realm", false);
                bundle.putString("pageIndex", "0");
                bundle.putString("pageSize", "20");
                bundle.putParcelable("intent_service_listener", downloadListener);
                intent.putExtras(bundle);
                getActivity().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same newline-joined message as handleServiceFailure, but takes the title and
     * button from string resources. Any exception is caught and printed.
     */
    private void showErrorDialog(ResponseMeta meta) {
        try {
            if (meta != null) {
                if (meta.getAppMessages() != null) {
                    if (meta.getAppMessages().size() > 0) {
                        String metaStr = "";

                        for (int i = 0; i < meta.getAppMessages().size(); i++) {
                            metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), metaStr, getActivity().getString(R.string.ok));
                    }

                }
            }


        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Page 1 results replace the list and later pages are appended. Example: with 20 rows shown
     * and mPdiPageIndex 2, 15 new rows give 35. After a refresh or on page 1, the same 15 rows
     * give a new list of 15.
     */
    private void handlePaymentList(String jsonString) {

        Gson gson = null;
        gson = new Gson();

        HomeList[] supportHomeList = gson.fromJson(jsonString, HomeList[].class);

        // The old list is cleared and a fresh one assigned, so the adapter is given a new list
        // reference afterwards.
        if (isSwipeRefresh && paymentList != null) {
            isSwipeRefresh = false;
            paymentList.clear();
            paymentList = new ArrayList<>();
        }

        if (paymentList == null) {
            paymentList = new ArrayList<>();
        }
        // Covers a page 1 reload that is not a swipe, for example after the view is recreated, so
        // rows are not duplicated.
        if (paymentList.size() >= 1 && mPdiPageIndex == 1) {
            paymentList = new ArrayList<>();
        }

        // A null or empty page still calls displayPaymentList, so the adapter gets the current
        // list.
        if (supportHomeList != null) {
            if (supportHomeList.length > 0) {
                for (int i = 0; i < supportHomeList.length; i++)
                    paymentList.add(supportHomeList[i]);
            }
        }


        displayPaymentList(paymentList);
    }


    private void displayPaymentList(ArrayList<HomeList> paymentList) {

        // The adapter is created only once; later calls pass the new list reference through
        // updateData and then refresh the view.
        if (paymentHistoryListview.getAdapter() == null) {
            adapter = new PaymentListAdapter(getActivity(), paymentList);
            paymentHistoryListview.setAdapter(adapter);
        } else {
            if (adapter != null) {
                adapter.updateData(paymentList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;

        // True when the last visible row reaches the last loaded row.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

        // Counts only full pages. Example: 20 rows on page 1 gives 1, so page 2 is requested. If
        // page 2 brings 5 rows, 25 rows still give 1, and with mPdiPageIndex at 2 loading stops. A
        // short page therefore ends paging.
        int totalPages = totalItemCount / 20;
        if (loadMore) {

            if (totalItemCount > 0) {
                // Repeated callbacks at the same position are ignored, and only a downward move
                // loads. prevVisibleItem is still updated after an upward move.
                if (prevVisibleItem != firstVisibleItem) {
                    if (prevVisibleItem < firstVisibleItem) {

                        if (mPdiPageIndex <= totalPages) {
                            mPdiPageIndex++;
                            // tempPageIndex mirrors the page just requested.
                            tempPageIndex = mPdiPageIndex;
                            retrieveProductSupport("", mPdiPageIndex);
                        }
                    }
                    prevVisibleItem = firstVisibleItem;
                }
            }
        }
    }
}
