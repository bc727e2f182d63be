/*
 * Shows a paged, pull-to-refresh list of product registrations and lets the user open a row or,
 * through a long-press menu, delete, edit, copy or change its status. Loading runs in two steps:
 * first the column definitions (resultAttr) come from the local database or from an asynchronous
 * attributes request, whose listener caches them; then getProductList builds a JSON search request
 * and posts it. Results return through handleRegistrationProductList, which replaces or appends
 * rows in productList and rebuilds the adapter. The page index, sort fields, definitions and
 * productList are shared across these steps. Click and menu handlers read productList by list
 * position, so the two must stay aligned.
 */
package com.selvimex.registration.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.GlobalSearchResultsDisplayAdapter;
import com.selvimex.registration.asynctaskpost.ProductListAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationSaveAsyncTaskPost;
import com.selvimex.registration.common.ProductRegistrationDetailsListener;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationProductRegistrationDetails;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll listener itself so that onScroll can request the next page. The two
 * constant interfaces are mixed in for their keys.
 */
public class RegistrationWorkQueueFragment extends Fragment implements AbsListView.OnScrollListener,Access_Control_Key_Constants, RegConstants {

    /**
     * Set in onCreateView to the fragment whose view was built most recently, and returned by
     * getInstance. It stays null until the first onCreateView runs.
     */
    public static RegistrationWorkQueueFragment instance;
    /**
     * Set to true just before a registration is opened in edit mode, both from a row tap for the
     * special tenant and from the context menu's edit item. Nothing in this class resets it.
     */
    public static boolean isLongPress = false;
    private ListView listViewRegistration;
    public Typeface typeFace;
    /**
     * Filled from the master_Id of the long-pressed row in onContextItemSelected. confirmDelete
     * reads it later, when the user confirms, so it must be set before confirmDelete runs.
     */
    public String registrationNumber;
    /**
     * Holds every row loaded so far, across pages, in display order. A list position is used
     * directly as an index here.
     */
    private ArrayList<HomeList> productList;
    public static String fragmentName = "detailsScreen";
    /**
     * Holds the 1-based number of the last page requested. It is reset to 1 on refresh, resume,
     * sort and after a delete. onScroll raises it, and a failed load lowers it again.
     */
    protected int mPdiPageIndex;
    /* variables for  attributes*/
    public final String NAME = "name";
    /**
     * These constant keys, from NAME to LABELCODE, match the property names of a result-attribute
     * object. getProductList writes the same names as literals when it builds resultDefn.
     */
    public final String TYPE = "type";
    public final String CONDITION = "condition";
    public final String LABEL = "label";
    public final String HIDDEN = "hidden";
    public final String ACTIVE = "active";
    public final String DOMAINPATH = "domainPath";
    public final String DISPLAYTYPE = "displayType";
    public final String DISPLAYREF = "displayReference";
    public final String VALUES = "values";
    public final String SEARCHONRANGE = "searchOnRange";
    public final String ISFORUPDATE = "isForUpdate";
    public final String ALIGNMENT = "alignment";
    public final String TYPE_STRING = "String";
    public final String LABELCODE = "labelCode";
    /**
     * Holds the column definitions of the current entity. They are sent as the request's
     * resultDefn and also give the column labels in displayProductList. The field is null until
     * loaded, and a failed definitions response sets it back to null.
     */
    ResultAttribute[] resultAttr;
    /**
     * Holds the criteria definitions that are stored in the local database alongside resultAttr.
     * They are only replaced when a response or the cache supplies them.
     */
    List<SearchRequestAttribute> criteriaAttr;
    /**
     * Holds the row to select after the list is rebuilt. It is recomputed when at least 10 rows
     * are loaded; otherwise the previous value (initially 0) is reused.
     */
    protected int mFocusedIndex;
    /**
     * Stores the first visible position at which paging last fired. A new page is only requested
     * when this value changes, which stops repeated scroll events at the same spot from sending
     * duplicate requests.
     */
    int prevVisibleItem;

    AlertDialog alertDialog;

    GlobalSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView textViewNoOfRecords;
    private TextView squareText;
    protected String mSearckKey = "";
    /* variables for sorting */
    private String sortingParameter = "";
    /**
     * The sort field and this order string must both be non-empty for sortAttributes to be added
     * to the request. Both start empty, so no sort is sent until a sort item is chosen.
     */
    private String sortingOder = "";
    /**
     * Each flag holds the direction the next tap on that sort item will use. alterSortingOrder
     * flips the flag after every tap.
     */
    private boolean isAscendingSortByRegistrationDate = true;
    private boolean isAscendingSortByStatus = true;
    private boolean isAscendingSortByCustomer = true;
    private boolean isAscendingSortBySerial = true;

    /* variables for branding*/
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Created in onCreateView before the first load, because updateRecordsList and onResume query
     * it for cached definitions. Definitions are keyed by entity name.
     */
    private MyDataBaseHelper mydbhelper;
    /**
     * Receives the definitions response started by updateRecordsList or onResume. When attributes
     * are found it starts the first page load itself, so the list request always follows the
     * definitions request.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            // A null response, or one without items, leaves the list as it is and only ends any
            // refresh.
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                // Converts the items back to JSON so they can be parsed again as typed
                // SavedSearchDetailItem objects.
                Gson gson = new Gson();
                String jsonString = gson.toJson(mizeResponse.getItems());


                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] searchAttributes = gson.fromJson(jsonString, SavedSearchDetailItem[].class);

                    // Only the first item is read, so a successful response is expected to carry
                    // at least one item. Definitions are looked for in three places in turn: the
                    // item's entity definition, the item's own result attributes, and the item's
                    // resultDefn string.
                    SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                    if (definition != null) {

                        // When the entity definition has no criteria, the previous criteriaAttr is
                        // kept.
                        if (definition.getCriteriaAttributes() != null) {
                            criteriaAttr = definition.getCriteriaAttributes();
                        }

                        // When the definition does not list result attributes directly, they are
                        // parsed out of its resultDefn, which holds a JSON string.
                        if (definition.getResultAttributes() == null) {
                            ResultDefinition rd = gson.fromJson(definition.getResultDefn(),
                                    ResultDefinition.class);
                            if (rd != null) {
                                resultAttr = rd.getAttributes();
                                // Each branch that finds attributes starts the page load with the
                                // current page index. A branch that finds none sends no list
                                // request.
                                getProductList("", mPdiPageIndex);
                            }
                        } else {
                            resultAttr = definition.getResultAttributes();
                            getProductList("", mPdiPageIndex);
                        }

                    } else if (searchAttributes[0].getResultAttributes() != null && searchAttributes[0].getResultAttributes().length > 0) {
                        resultAttr = searchAttributes[0].getResultAttributes();
                        getProductList("", mPdiPageIndex);
                    } else if (searchAttributes[0].getResultDefn() != null) {
                        ResultDefinition rd = gson.fromJson(searchAttributes[0].getResultDefn(),
                                ResultDefinition.class);
                        if (rd != null) {
                            resultAttr = rd.getAttributes();
                            getProductList("", mPdiPageIndex);
                        }
                    }
                    // Caches the definitions under an entity name chosen by the same tests as
                    // updateRecordsList. For example, when opened from My Products they are stored
                    // as ProductRegistration, so the next load reads the cache instead of the
                    // network.
                    if (resultAttr != null) {
                        if (RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
                            mydbhelper.saveEntityDefAttributes("ProductRegistration", resultAttr, criteriaAttr);
                        } else {
                            if (AccessControlManager.getInstance().isFeatureIncluded(
                                    RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                                mydbhelper.saveEntityDefAttributes("ProductRegistrationUserWQ", resultAttr, criteriaAttr);
                            } else {
                                mydbhelper.saveEntityDefAttributes("WQProductRegistration", resultAttr, criteriaAttr);
                            }
                        }
                    }
                } else {
                    // A non-success status clears both definition sets, so a later list request
                    // carries an empty resultDefn. It also stops any running refresh spinner.
                    resultAttr = null;
                    criteriaAttr = null;
                    checkRefreshLayout();
                }
            } else {
                checkRefreshLayout();
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup happens in onCreateView instead.
     */
    public RegistrationWorkQueueFragment() {

    }

    /**
     * Returns the fragment recorded by the most recent onCreateView, or null if no view has been
     * built yet.
     */
    public static RegistrationWorkQueueFragment getInstance() {
        return instance;
    }

    /**
     * Builds the view, wires the refresh, scroll and click listeners, starts the first load, and
     * applies branding and localized labels. The menu uses typeFace later, so this method must run
     * before onCreateOptionsMenu.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recording the instance and resetting to page 1 come first, because the load started
        // below uses both.
        instance = this;
        mPdiPageIndex = 1;

        View view = inflater.inflate(R.layout.registration_work_queue, container, false);

        // This custom font from the assets is applied to the square icon text here and to the
        // search icon in onCreateOptionsMenu.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        listViewRegistration = (ListView) view.findViewById(R.id.listViewRegistration);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        textViewNoOfRecords = (TextView) view.findViewById(R.id.txt_no_of_records);
        squareText = (TextView) view.findViewById(R.id.registration_text_square);

        squareText.setTypeface(typeFace);

        // When opened from My Products, the inbox header, logo and square icon are hidden and the
        // bottom action bar view is shown instead.
        if (RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
            ImageView imgView = (ImageView) view.findViewById(R.id.registration_img_polygon);
            imgView.setVisibility(View.GONE);
            TextView squareTxt= (TextView) view.findViewById(R.id.registration_text_square);

            squareTxt.setVisibility(View.GONE);
            TextView txtView = (TextView) view.findViewById(R.id.txt_inbox);
            txtView.setVisibility(View.GONE);
            view.findViewById(R.id.actionbar_bottom_view).setVisibility(View.VISIBLE);
        }

        mydbhelper = new MyDataBaseHelper(
                RegistrationSpecs.getInstance().getActivityInstance());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A pull-to-refresh sets hideProgressBar so the shared progress bar does not appear on
            // top of the spinner. It also disables the list, so rows that are about to be replaced
            // cannot be tapped. checkRefreshLayout undoes all three.
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                com.selvimex.CommonUtilities.getInstance().hideProgressBar = true;
                listViewRegistration.setEnabled(false);
                // Going back to page 1 makes handleRegistrationProductList discard the old rows
                // instead of appending to them.
                mPdiPageIndex = 1;


                updateRecordsList();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());

        // Starts the first load right away; the rows arrive later through
        // handleRegistrationProductList.
        updateRecordsList();

        listViewRegistration.setOnScrollListener(this);
        // Needed so that the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        // listview
        listViewRegistration.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // The position indexes productList directly. This works because the adapter is
                // built over the same list.
                HomeList itemSelected = productList.get(position);
                String productNumber = null;
                String recStatus = null;
                Attributes[] attributes = itemSelected.getAttributes();
                // Collects the id and status from the row's attributes. If either attribute is
                // missing, its value stays null and is passed on as null.
                for (int i = 0; i < attributes.length; i++) {
                    String name = attributes[i].getName();
                    String value = attributes[i].getValue();

                    switch (name) {

                        case "master_Id":
                            productNumber = value;
                            break;

                        case "master_StatusCode":
                            recStatus = value;
                            break;

                        default:
                            break;

                    }
                }
                // For the tenant whose code is csmd, a tap opens the registration straight in edit
                // mode. Every other tenant opens the view activity on its second tab.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    // Both flags are set before openInEditMode, in the same order as the context
                    // menu's edit item.
                    RegistrationConstants.IS_IN_EDIT_MODE = true;
                    RegistrationWorkQueueFragment.isLongPress = true;
                    RegistrationActionHandler.getInstance().openInEditMode(productNumber, 0);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("productNumber", productNumber);
                    bundle.putString("recordStatus", recStatus);
                    bundle.putInt("tabIndex", 1);
                    Intent regViewInt = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationViewActivity.class);
                    regViewInt.putExtra("regViewBundle", bundle);
                    // The activity is started from the main activity with request code 3456, so
                    // that activity, not this fragment, receives the result.
                    RegistrationSpecs.getInstance().getMainActivityInstance().startActivityForResult(regViewInt, 3456);
                }
            }

        });


        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);

        return view;
    }

    //Update the Records List

    private void updateRecordsList() {
        // Chooses the entity and the source of its definitions in three cases. From My Products,
        // ProductRegistration is read from the cache when saved, otherwise requested. With the
        // client feature flag, ProductRegistrationUserWQ is handled the same way, and both its
        // result and criteria attributes are read. Without the flag, definitions are always
        // requested, for the entity named by the client-meta inbox entry or WQProductRegistration.
        if (RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
            if (mydbhelper.isEntityDefAttributesSaved("ProductRegistration")) {
                resultAttr = mydbhelper.getResultDefAttributes("ProductRegistration");
                getProductList("", mPdiPageIndex);
            } else {
                // When nothing is cached, the request goes out asynchronously. attributesListener
                // then stores the definitions and loads the list, so no list request is made here.
                com.torlenex.Attributes attributes = new com.torlenex.Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", "ProductRegistration");
                attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(), bundle);
            }
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                if (mydbhelper.isEntityDefAttributesSaved("ProductRegistrationUserWQ")) {
                    resultAttr = mydbhelper
                            .getResultDefAttributes("ProductRegistrationUserWQ");
                    criteriaAttr = mydbhelper.getRequestAttributes("ProductRegistrationUserWQ");
                    getProductList("", mPdiPageIndex);
                } else {
                    com.torlenex.Attributes attributes = new com.torlenex.Attributes(
                            attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", "ProductRegistrationUserWQ");
                    attributes.getAttributes(
                            RegistrationSpecs.getInstance().getActivityInstance(), bundle);
                }
            } else {
                // This case never reads the cache, so every call sends a network request for the
                // definitions.
                com.torlenex.Attributes attributes = new com.torlenex.Attributes(
                        attributesListener);
                Bundle bundle = new Bundle();
                String entityName = getEntityNameFromClienmeta();
                if (entityName != null) {
                    bundle.putString("entityName", entityName);
                } else {
                    bundle.putString("entityName", "WQProductRegistration");
                }
                attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(),
                        bundle);
            }

        }

    }

    /**
     * Clears the menu first so that items added by the host activity or by earlier passes are not
     * duplicated. It then inflates this screen's menu, styles the search action view with the
     * custom font, and hides all four sort items.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        menu.clear();

        inflater.inflate(R.menu.registration_inbox_menu, menu);
        final LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();

        final TextView imageView = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        imageView.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), imageView);

        menu.findItem(R.id.sort_by_customer).setVisible(false);

        menu.findItem(R.id.sort_by_date).setVisible(false);

        menu.findItem(R.id.sort_by_serial).setVisible(false);

        menu.findItem(R.id.sort_by_status).setVisible(false);

        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // With global search enabled, the shared global search activity opens for the
                // registration block. The block is passed both as an extra and through that
                // activity's static field. Without it, the registration module's own search
                // activity opens.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("selectedSmartBlock", "SB_REGISTRATION");
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    GlobalSearchResultDisplayActivity.smartBlockToSearch="SB_REGISTRATION";
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), com.selvimex.registration.activity.GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Begins a new transaction on the fragment manager. The caller must add operations and commit
     * it.
     */
    private FragmentTransaction getFragmentTransaction() {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        return fragmentTransaction;
    }

    /**
     * Each sort item sets its field, flips its direction and reloads from page 1. For example, the
     * first date tap sends asc and the second sends desc. It returns false so that the selection
     * is not reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.sort_by_date) {
            sortingParameter = "master_RegistrationDate";
            isAscendingSortByRegistrationDate = alterSortingOrder(isAscendingSortByRegistrationDate);
            mPdiPageIndex = 1;
            getProductList("", mPdiPageIndex);

        } else if (item.getItemId() == R.id.sort_by_status) {
            sortingParameter = "master_StatusCode";
            isAscendingSortByStatus = alterSortingOrder(isAscendingSortByStatus);
            mPdiPageIndex = 1;
            getProductList("", mPdiPageIndex);

        } else if (item.getItemId() == R.id.sort_by_customer) {
            sortingParameter = "master_CustomerName";
            isAscendingSortByCustomer = alterSortingOrder(isAscendingSortByCustomer);
            mPdiPageIndex = 1;
            getProductList("", mPdiPageIndex);

        } else if (item.getItemId() == R.id.sort_by_serial) {
            // The serial sort clears the rows first. Because the page index is 1,
            // handleRegistrationProductList creates a new list when the results arrive.
            productList = null;
            sortingParameter = "master_ProductSerialNumber";
            isAscendingSortBySerial = alterSortingOrder(isAscendingSortBySerial);
            mPdiPageIndex = 1;
            getProductList("", mPdiPageIndex);

        }

        return false;
    }

    /**
     * Stores the direction for this request in sortingOder and returns the flag for the next tap.
     * A true flag gives asc and returns false; a false flag gives desc and returns true.
     */
    protected boolean alterSortingOrder(boolean isAscending) {
        boolean result;
        if (isAscending) {
            sortingOder = "asc";
            result = false;
        } else {
            sortingOder = "desc";
            result = true;
        }

        return result;
    }

    /**
     * Builds the search request as JSON and posts it when online. The body holds entityName,
     * pageIndex, a pageSize of 10, the criteria attributes, the resultDefn copied from resultAttr,
     * and sortAttributes when a sort is set. For example, page 2 of My Products yields entityName
     * ProductRegistration with pageIndex 2.
     */
    private void getProductList(String search, int pageIndex) {


        String jsonobj = null;

        try {
            JSONObject mainObj = new JSONObject();
            JSONArray attributes = new JSONArray();
            JSONObject attributesObj = new JSONObject();

            // My Products with the client feature flag sends one CONTAINS criterion with an empty
            // value. Without the flag it sends one OR criterion on master_StatusCode per allowed
            // search status; for example, two statuses produce two criterion objects, and an empty
            // status list sends none.
            if (RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    attributesObj.put("condition", "CONTAINS");
                    attributesObj.put("value", "");
                    attributes.put(attributesObj);
                } else {
                    List<String> status_list = AccessControlManager
                            .getInstance().getListOfSearchStatus(
                                    RegistrationSpecs.getInstance().getActivityInstance(),
                                    "MY_PRODUCTS_SEARCH_STATUS");

                    for (int i = 0; i < status_list.size(); i++) {
                        attributesObj = new JSONObject();
                        attributesObj.put("name", "master_StatusCode");
                        attributesObj.put("criteriaCondition", "or");
                        attributesObj.put("value", status_list.get(i));
                        attributes.put(attributesObj);
                    }
                }
            } else {
                // The work-queue request sends one criterion object that carries only flags, with
                // no name or value.
                attributesObj.put("criteriaCondition", "and");
                attributesObj.put("isRequired", "N");
                attributesObj.put("isRequiredForUpdate", "N");
                attributes.put(attributesObj);
            }


            // Mirrors resultAttr so the server returns those columns. When resultAttr is null, the
            // attributes array is sent empty.
            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();
            // A JSON error while copying attributes stops the copy, but the request is still built
            // with the attributes copied so far.
            try {
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("name", resultAttr[i].getName());
                        obj.put("type", resultAttr[i].getType());
                        obj.put("label", resultAttr[i].getLabel());
                        obj.put("hidden", resultAttr[i].getHidden());
                        obj.put("active", resultAttr[i].getActive());
                        obj.put("alignment", resultAttr[i].getAlignment());
                        obj.put("labelCode", resultAttr[i].getLabelCode());
                        obj.put("domainPath", resultAttr[i].getDomainPath());
                        obj.put("displayType", resultAttr[i].getDisplayType());
                        obj.put("displayReference", resultAttr[i].getDisplayReference());

                        resultDefAttributes.put(obj);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultDefn.put("attributes", resultDefAttributes);

            // The sort object is always built, but it is attached only when both the field and the
            // order are non-empty.
            JSONArray sortAttributes = new JSONArray();
            JSONObject sortingParamObject = new JSONObject();
            sortingParamObject.put("name", sortingParameter);
            sortingParamObject.put("order", sortingOder);
            sortAttributes.put(sortingParamObject);

            // The list entity name is chosen by the same tests as the definitions request. From My
            // Products with the client feature flag, the REGISTRATION_CUST_PROD_SERIAL_LOOKUP
            // access right selects ProductRegistrationCustomer.
            if (RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                            "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) {
                        mainObj.put("entityName", "ProductRegistrationCustomer");
                    } else {
                        mainObj.put("entityName", "ProductRegistrationUserWQ");

                    }
                } else {
                    mainObj.put("entityName", "ProductRegistration");
                }

            } else {
                // In the work queue, both the client feature flag and the REGISTRATION_USER_WQ
                // access right are required for ProductRegistrationUserWQ. Otherwise the
                // client-meta inbox entity is used, with ProductRegistrationWQ as the fallback.
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")
                        && AccessControlManager
                        .getInstance()
                        .isAccessAllowed(
                                RegistrationSpecs.getInstance().getActivityInstance(),
                                "REGISTRATION_USER_WQ", null,
                                null)) {
                    mainObj.put("entityName", "ProductRegistrationUserWQ");
                } else {
                    String entityName = getEntityNameFromClienmeta();
                    if (entityName != null) {
                        mainObj.put("entityName", entityName);
                    } else {
                        mainObj.put("entityName", "ProductRegistrationWQ");
                    }

                }
            }

            mainObj.put("pageIndex", pageIndex);
            // The page size of 10 is the same unit that onScroll and displayProductList use when
            // they compute pages.
            mainObj.put("pageSize", 10);
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);
            if (!sortingParameter.isEmpty() && !sortingOder.isEmpty())
                mainObj.put("sortAttributes", sortAttributes);

            // If any step above throws, jsonobj stays null, and null is what the post task
            // receives.
            jsonobj = mainObj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The request is posted on the shared thread pool only when a connection is available. Its
        // response is delivered later, outside this method.
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {// If
            // Internet
            // Available
            // do
            // processing

            new ProductListAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), jsonobj, 1).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        } else {// Display Alert Dialog Box indicating that no Internet
            // connection
            CommonUtilities.getInstance().showDialog(
                    RegistrationSpecs.getInstance().getActivityInstance(), null,
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
            // When offline, the refresh spinner is stopped so that the list becomes usable again.
            checkRefreshLayout();
        }

    }

    /**
     * Left empty; paging is decided in onScroll alone.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Requests the next page when the last row is visible and the user has scrolled down to a new
     * position. For example, with 10 rows, first visible 3 and 7 visible, the sum 10 reaches the
     * total, totalPages is 1, and page 1 ≤ 1 requests page 2. With 25 rows, totalPages is 2, so
     * page index 3 sends nothing more.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // The sum counts the rows up to and including the last visible one; reaching the total
        // means the end of the list is on screen.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int totalPages = totalItemCount / 10;
        if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
            // Only a downward scroll, where firstVisibleItem grows, loads more. The position is
            // still recorded on an upward scroll, so coming back down fires again.
            if (prevVisibleItem < firstVisibleItem && mPdiPageIndex <= totalPages) {
                mPdiPageIndex++;
                getProductList(mSearckKey, mPdiPageIndex);

            }
            prevVisibleItem = firstVisibleItem;
        }

    }

    /**
     * Handles the result of a list request. On success, page 1 replaces the rows and later pages
     * append to them, then the adapter is rebuilt. On failure, the page index steps back and the
     * server messages or a connection dialog are shown.
     */
    public void handleRegistrationProductList(final boolean mSuccess, final String jsonString, final long totalRecords) {

        if (mSuccess) {

            // Shows the total count reported by the server, not the number of rows loaded so far.
            textViewNoOfRecords.setText("" + totalRecords);

            HomeList[] regProdList = null;

            Gson gson = new Gson();
            // Gson returns null for a null or empty string, which the length check below allows
            // for.
            regProdList = gson.fromJson(jsonString, HomeList[].class);

            if (productList == null) {
                productList = new ArrayList<>();
            }
            // On page 1 a new list is always started, so a refresh, sort or resume replaces the
            // old rows instead of adding to them.
            if (productList.size() >= 0 && mPdiPageIndex == 1) {
                productList = new ArrayList<>();

            }


            if (regProdList != null && regProdList.length > 0) {
                for (int i = 0; i < regProdList.length; i++) {
                    productList.add(regProdList[i]);
                }

            }

            displayProductList();


        } else {
            // The failed page is requested again on the next downward scroll.
            if (mPdiPageIndex > 1) {
                // For example, if page 3 fails the index goes back to 2, and the next downward
                // scroll asks for page 3 again.
                mPdiPageIndex = mPdiPageIndex - 1;
            }

            try {

                // A non-null failure body is read as a Meta; a dialog appears only when it holds
                // at least one message. A null body is treated as a failure to reach the server.
                if (jsonString != null) {
                    Meta meta = new Gson().fromJson(jsonString, Meta.class);
                    if (meta != null && meta.getAppMessages().size() > 0) {
                        showErrorDialog(meta);
                        checkRefreshLayout();
                    }
                } else {
                    CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), "Cannot connect to Server",
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
                    checkRefreshLayout();
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Shows a device-deactivated alert for each DEVICE_BLOCKED message that has a short
     * description. The first message that has a code and is not DEVICE_BLOCKED triggers one info
     * dialog that lists every message's short description, one per line. Messages without a code
     * trigger neither.
     */
    private void showErrorDialog(Meta meta) {
        boolean infoShown = false;
        for (int msgIndex = 0; msgIndex < meta.getAppMessages().size(); msgIndex++) {
            if (meta.getAppMessages().get(msgIndex).getCode() != null) {
                if (meta.getAppMessages().get(msgIndex).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {

                    if (meta.getAppMessages().get(msgIndex).getShortDesc() != null) {
                        String blockMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n" + meta.getAppMessages().get(msgIndex).getShortDesc();
                        CommonUtilities.getInstance().showDeviceBlockAlert(
                                RegistrationSpecs.getInstance().getActivityInstance(),
                                blockMsg,
                                "Device Deactivated!",
                                blockMsg, "OK");
                    }
                } else if (!infoShown) {
                    // The flag ensures that several non-blocked messages produce one combined
                    // dialog rather than one dialog each.
                    infoShown = true;
                    String metaStr = "";
                    for (int i = 0; i < meta.getAppMessages().size(); i++) {
                        metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                    }
                    CommonUtilities.getInstance().showDialog(
                            RegistrationSpecs.getInstance().getActivityInstance(), null,
                            RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                            metaStr,
                            RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
                }
            }
        }
    }

    /**
     * Rebuilds the adapter over all loaded rows with a map from column name to label and a card
     * layout read from the assets. It then scrolls to the newly loaded region. A null productList
     * leaves the screen unchanged.
     */
    private void displayProductList() {

        if (productList != null) {
            // Labels come from resultAttr. With entity locking enabled, the lock-owner column is
            // added under the key lockedBy.
            HashMap<String, String> labelsMap = new HashMap<>();
            if (resultAttr != null) {
                for (int i = 0; i < resultAttr.length; i++) {
                    labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                }
            }
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
                labelsMap.put("master_Lock_LockedByUser", "lockedBy");
            }

            String json = null;

            InputStream is=null;
            try {
                // The csmd tenant uses its own card layout file; every other tenant uses the
                // default one.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {

                    is = RegistrationSpecs.getInstance().getActivityInstance().getAssets().open("search_card_csmd.json");
                } else {
                    is = RegistrationSpecs.getInstance().getActivityInstance().getAssets().open("search_card.json");
                }
                // The whole asset is read in one call into a buffer sized by available() and
                // decoded as UTF-8. If an IOException occurs, json stays null and that null is
                // passed to the adapter.
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, "UTF-8");

            } catch (IOException ex) {
                ex.printStackTrace();

            }

            // A new adapter is created on every rebuild, so the list scroll position must be set
            // again below.
            globalSearchResultsDisplayAdapter = new GlobalSearchResultsDisplayAdapter(
                    RegistrationSpecs.getInstance().getActivityInstance(), productList, labelsMap,
                    json);

            listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);
            // Registers the list for long-press menus, which onCreateContextMenu then builds per
            // row.
            registerForContextMenu(listViewRegistration);
            // With 11 to 19 rows, the selection moves to the row index equal to the count. With
            // more rows, it moves two rows above the start of the last page; for example, 25 rows
            // give (24/10)*10 = 20, so row 18 is selected. Below 10 rows, the last mFocusedIndex
            // is reused.
            if (productList.size() > 10 && productList.size() < 20) {

                listViewRegistration.setSelection(productList.size());
            } else if (productList.size() >= 10) {
                mFocusedIndex = ((productList.size() - 1) / 10) * 10;
                listViewRegistration.setSelection(mFocusedIndex - 2);

            } else {
                listViewRegistration.setSelection(mFocusedIndex);
            }
            listViewRegistration.setDivider(null);
            listViewRegistration.setDividerHeight(0);
            // The spinner is stopped only after the new rows are in place.
            checkRefreshLayout();
        }

    }

    /**
     * Ends a pull-to-refresh by stopping the spinner, clearing hideProgressBar and enabling the
     * list. When no refresh is running, calling it changes nothing.
     */
    private void checkRefreshLayout() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            CommonUtilities.getInstance().hideProgressBar = false;
            listViewRegistration.setEnabled(true);
        }
    }

    /**
     * Builds the long-press menu from the row's status and lock owner. Item ids equal indexes into
     * the menu string array: 0 delete, 1 edit, 2 copy, 3 stolen and 4 replace. Each item is added
     * only when its access right allows the row's status. onContextItemSelected switches on these
     * same ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        String statusCode = null;
        String entityLockAcquiredBy = null;

        // The menu position indexes productList directly, just as a row tap does.
        HomeList itemSelected = productList.get(info.position);
        Attributes[] attributes = itemSelected.getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();

            switch (name) {

                case "master_StatusCode":
                    statusCode = value;
                    break;
                case "master_Lock_LockedByUser":
                   entityLockAcquiredBy = value;
                    break;

                default:
                    break;

            }
        }

        if (v.getId() == R.id.listViewRegistration) {

            // The loop covers the whole array. Indexes above 4 match no condition and add nothing.
            String[] menuItems = getResources().getStringArray(R.array.menu);

            for (int i = 0; i < menuItems.length; i++) {
                if (i == 0 && AccessControlManager.getInstance().isAccessAllowed(
                        RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_DELETE",
                        "REGISTRATION_DELETE_STATUS", statusCode)) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                }
                if (i == 1 && AccessControlManager.getInstance().isAccessAllowed(
                        RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT",
                        "REGISTRATION_EDIT_STATUS", statusCode)) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                    // The edit item is added and then removed again when the row is Registered and
                    // REGISTRATION_EDIT_REGISTERED is denied. For example, a Registered row
                    // without that right shows no edit item.
                    if (statusCode.equalsIgnoreCase("Registered")) {
                        if (!AccessControlManager.getInstance().isAccessAllowed(
                                RegistrationSpecs.getInstance().getActivityInstance(),
                                "REGISTRATION_EDIT_REGISTERED", null, null)) {
                            menu.removeItem(i);
                        }
                    }
                    // With entity locking enabled, a row whose lock owner is non-empty loses its
                    // edit item.
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            RegistrationSpecs.getInstance().getActivityInstance(),
                            "ENABLE_ENTITY_LOCK")) {
                        if (entityLockAcquiredBy != null && !entityLockAcquiredBy.isEmpty()) {
                            menu.removeItem(i);
                        }
                    }
                }
                if (i == 4 && AccessControlManager.getInstance().isAccessAllowed(
                        RegistrationSpecs.getInstance().getActivityInstance(),
                        "REGISTRATION_REPLACE", "REGISTRATION_REPLACED_STATUS", statusCode)) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                }
                if (i == 3 && AccessControlManager.getInstance().isAccessAllowed(
                        RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_STOLEN",
                        "REGISTRATION_STOLEN_STATUS", statusCode)) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                }
                if (i == 2 && AccessControlManager.getInstance().isAccessAllowed(
                        RegistrationSpecs.getInstance().getActivityInstance(),
                        "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", statusCode)) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                }
            }
        }
    }

    /**
     * Records the long-pressed row's master_Id before dispatching on the item id, so that
     * confirmDelete and the action handlers all see the right registration. If the row has no
     * master_Id, the previous value stays. It returns true to mark the selection as consumed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // set registrationNumber;

        HomeList itemSelected = productList.get(info.position);
        Attributes[] attributes = itemSelected.getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();

            switch (name) {

                case "master_Id":
                    registrationNumber = value;
                    break;
                default:
                    break;

            }
        }

        final int menuItemIndex = item.getItemId();
        switch (menuItemIndex) {
            case 0:
                confirmDelete();
                break;
            case 1:
                // The edit item sets the same flags as a csmd row tap before opening edit mode.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                RegistrationWorkQueueFragment.isLongPress = true;
                RegistrationActionHandler.getInstance().openInEditMode(registrationNumber, 0);
                break;
            case 2:
                RegistrationActionHandler.getInstance().openInCopyMode(registrationNumber);
                break;
            case 3:
                RegistrationActionHandler.getInstance().getAndchangeStatusStolen(registrationNumber);
                break;
            case 4:
                RegistrationActionHandler.getInstance().getAndchangeStatusReplace(
                        registrationNumber);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Each return to the screen reloads from page 1. Before loading, it refreshes the shared
     * main-activity reference and container id from the data controller, and then repeats the
     * definitions choice made by updateRecordsList.
     */
    @Override
    public void onResume() {

        super.onResume();
        mPdiPageIndex = 1;
        // These references must be current before loading, because the item tap starts activities
        // from the main activity instance.
        RegistrationSpecs.getInstance().mainActivityInstance = MZDataController.getInstance().getCallingActivity();
        RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getMainActivityInstance(), RegistrationSpecs.getInstance().getMainContainer());

        // From My Products, only the result attributes are read from the cache; criteriaAttr keeps
        // its current value.
        if (RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
            if (mydbhelper.isEntityDefAttributesSaved("ProductRegistration")) {
                resultAttr = mydbhelper.getResultDefAttributes("ProductRegistration");

                getProductList("", mPdiPageIndex);

            } else {
                com.torlenex.Attributes attributes = new com.torlenex.Attributes(
                        attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", "ProductRegistration");
                attributes.getAttributes(
                        RegistrationSpecs.getInstance().getActivityInstance(), bundle);
            }
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                if (mydbhelper.isEntityDefAttributesSaved("ProductRegistrationUserWQ")) {
                    resultAttr = mydbhelper.getResultDefAttributes("ProductRegistrationUserWQ");
                    criteriaAttr = mydbhelper.getRequestAttributes("ProductRegistrationUserWQ");


                    getProductList("", mPdiPageIndex);
                } else {
                    com.torlenex.Attributes attributes = new com.torlenex.Attributes(
                            attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", "ProductRegistrationUserWQ");
                    attributes.getAttributes(
                            RegistrationSpecs.getInstance().getActivityInstance(), bundle);
                }

            } else {
                // Without the client feature flag, the definitions are requested again every time
                // the screen resumes.
                com.torlenex.Attributes attributes = new com.torlenex.Attributes(
                        attributesListener);
                Bundle bundle = new Bundle();
                String entityName = getEntityNameFromClienmeta();
                if (entityName != null) {
                    bundle.putString("entityName", entityName);
                } else {
                    bundle.putString("entityName", "WQProductRegistration");
                }

                attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(),
                        bundle);
            }
        }

    }

    /**
     * No work is stopped here; requests already in flight still deliver their results to this
     * fragment.
     */
    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Falls back to default properties when the brand manager has none, so applyBranding only
     * needs to test individual values.
     */
    private void initBrandPropertiesObject() {
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.
                getBrandingProperties(MZRegistrationBrandProperties.class.getName());
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Applies each brand value only when it is non-null and non-empty. The header color is also
     * used for the record count and the records label. Color values must be in a format
     * Color.parseColor accepts, such as #FF0000, and sizes must be decimal text, such as 16, which
     * setTextSize treats as scaled pixels.
     */
    public void applyBranding(View v) {
        /* apply branding*/
        if (mzRegistrationBrandProps != null) {
            TextView inboxHeaderTxt = (TextView) v.findViewById(R.id.txt_inbox);
            if (mzRegistrationBrandProps.getInboxHeaderTextColor() != null && !mzRegistrationBrandProps.getInboxHeaderTextColor().equals("")) {
                inboxHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInboxHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getInboxHeaderTextSize() != null && !mzRegistrationBrandProps.getInboxHeaderTextSize().equals("")) {
                inboxHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInboxHeaderTextSize()));
            }
            if (mzRegistrationBrandProps.getInboxHeaderTextColor() != null && !mzRegistrationBrandProps.getInboxHeaderTextColor().equals("")) {
                textViewNoOfRecords.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInboxHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getNoOfRecordsTextSize() != null && !mzRegistrationBrandProps.getNoOfRecordsTextSize().equals("")) {
                textViewNoOfRecords.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNoOfRecordsTextSize()));
            }
            TextView textViewRecords = (TextView) v.findViewById(R.id.txt_records);
            if (mzRegistrationBrandProps.getInboxHeaderTextColor() != null && !mzRegistrationBrandProps.getInboxHeaderTextColor().equals("")) {
                textViewRecords.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInboxHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getNoOfRecordsTextSize() != null && !mzRegistrationBrandProps.getNoOfRecordsTextSize().equals("")) {
                textViewRecords.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNoOfRecordsTextSize()));
            }
            // The logo image and the square font glyph are swapped only when a brand value names a
            // replacement.
            ImageView dashboardLogo = (ImageView) v.findViewById(R.id.registration_img_polygon);
            if (mzRegistrationBrandProps.getDashboardLogoImgName() != null && !mzRegistrationBrandProps.getDashboardLogoImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(dashboardLogo, mzRegistrationBrandProps.getDashboardLogoImgName());
            }
            if (mzRegistrationBrandProps.getDashboardSquareImgFont() != null && !mzRegistrationBrandProps.getDashboardSquareImgFont().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(squareText, mzRegistrationBrandProps.getDashboardSquareImgFont());
            }
        }
    }

    /**
     * Replaces the inbox header with its localized label when one exists. Without the client
     * feature flag, it also sets the records label: when the localized value equals the default
     * records string, the REG_RECORDS resource is shown instead.
     */
    public void displayLocaleLabels(View v) {
        TextView inboxHeaderTxt = (TextView) v.findViewById(R.id.txt_inbox);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INBOX)) != null)
            inboxHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INBOX)));

        if (!AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance()
                        .getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT")) {
            TextView textViewRecords = (TextView) v.findViewById(R.id.txt_records);
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RECORDS)) != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RECORDS)).
                        equals(getResources().getString(R.string.reg_records))) {
                    textViewRecords.setText(R.string.REG_RECORDS);
                } else {
                    textViewRecords.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RECORDS)));
                }
            }
        }
    }

    /**
     * Deletes by saving: the registration JSON, with its status already set to Deleted, is posted
     * under the REGISTRATION_SAVE key. On success a dialog is shown and the list reloads from page
     * 1. A failed save shows the server messages, and a response without items and with FAILURE
     * status shows a generic message.
     */
    public void deleteData(final String jsonStr) {
        Bundle bundle = new Bundle();
        bundle.putString("REGISTRATION_SAVE", jsonStr);

        AsyncTaskListener deleteRegistrationListener;
        deleteRegistrationListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();

                // A null response ends the task without any dialog.
                if (mizeResponse != null) {
                    if (mizeResponse.getItems() != null) {
                        String jsonString = gson.toJson(mizeResponse.getItems());
                        Log.v("Success Response : ", jsonString);

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            CommonUtilities.getInstance().showDialog(
                                    getActivity(),
                                    "Deleted Successfully",
                                    "Info",
                                    "Deleted Successfully",
                                    "Ok");
                            mPdiPageIndex = 1;
                            getProductList("", mPdiPageIndex);
                        } else {
                            // Joins every message's short description, one per line, into one
                            // dialog.
                            String metaStr = "";
                            for (int i = 0; i < mizeResponse.getMeta()
                                    .getAppMessages().size(); i++) {
                                metaStr = metaStr
                                        + mizeResponse.getMeta().getAppMessages()
                                        .get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(
                                    getActivity(),
                                    "Failed to delete",
                                    "Info",
                                    metaStr,
                                    "Ok");
                        }
                    } else {
                        ResponseMeta meta = mizeResponse.getMeta();
                        String jsonString = gson.toJson(mizeResponse.getMeta());
                        Log.v("Failure Response : ", jsonString);

                        if (meta.getStatus().equalsIgnoreCase("FAILURE")) {
                            CommonUtilities.getInstance().showDialog(
                                    getActivity(),
                                    "Failed to delete",
                                    "Info",
                                    "Failed to delete",
                                    "Ok");
                        }
                    }
                }
            }
        };
        new RegistrationSaveAsyncTaskPost(getActivity(),
                bundle, deleteRegistrationListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by tapping outside it. On Yes, it
     * fetches the full registration for registrationNumber, marks it Deleted and passes it to
     * deleteData when online. Cancel only closes the dialog.
     */
    public void confirmDelete() {
        // The local dialog is final so that both button listeners can dismiss it.
        final AlertDialog alertDialog = new AlertDialog.Builder(
                RegistrationSpecs.getInstance().getActivityInstance()).create();
        String strYes = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
        String strCancel = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        alertDialog.dismiss();
                        ProductRegistrationDetailsListener mListener = new ProductRegistrationDetailsListener() {

                            @Override
                            public void onProductRegistrationDetailsReceived() {
                                ProductRegistration prodRegDetails = ProductRegistrationDetails
                                        .getInstance().getProductRegistration();

                                // If no registration details are available, nothing is sent and no
                                // message appears.
                                if (prodRegDetails != null) {
                                    prodRegDetails.setStatusCode("Deleted");
                                    Gson gson = new Gson();
                                    String registrationJson = gson
                                            .toJson(prodRegDetails);
                                    if (ConnectionManager.getInstance()
                                            .isInternetAvailable(
                                                    RegistrationSpecs
                                                            .getInstance()
                                                            .getActivityInstance())) {
                                        deleteData(registrationJson);
                                    } else {
                                        CommonUtilities
                                                .getInstance()
                                                .showDialog(
                                                        RegistrationSpecs
                                                                .getInstance()
                                                                .getActivityInstance(),
                                                        "",
                                                        "",
                                                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                                                        RegistrationSpecs
                                                                .getInstance()
                                                                .activityInstance
                                                                .getString(R.string.REGISTRATION_OK));
                                    }
                                }
                            }
                        };

                        // Fetching the details is asynchronous; the listener above runs only when
                        // they arrive.
                        RegistrationProductRegistrationDetails.getProductRegistrationDetails(
                                registrationNumber,
                                RegistrationSpecs.getInstance().getActivityInstance(), mListener);
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Looks up the inbox entity name in the client-meta data stored for the current tenant id. It
     * returns the entity key of the first entry whose code is INBOX-REGN, ignoring case, or null
     * when there is no data or no match. Callers then use their default entity names.
     */
    public String getEntityNameFromClienmeta() {
        String entityName = null;

        LinkedList<ClientMeta> clientMetaList = null;
               /* get inbox data from clientmeta table*/
        ArrayList<DataObject> dataObjectLinkedList = (ArrayList<DataObject>) SyncHandler.getInstance().getClientMetaInboxData(RegistrationSpecs.getInstance().getActivityInstance(), Long.toString(CommonUtilities.getInstance().getTenantId(RegistrationSpecs.getInstance().getActivityInstance())));

        // Only the first stored record is read. Its data is parsed as a response whose items are
        // then re-read as ClientMeta objects.
        if (dataObjectLinkedList != null && dataObjectLinkedList.size() > 0 && dataObjectLinkedList.get(0) != null) {
            Gson gson = new Gson();
            MizeResponse mizeResponse = gson.fromJson(dataObjectLinkedList.get(0).getData(), MizeResponse.class);
            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                String json = gson.toJson(mizeResponse.getItems());
                ClientMeta[] clientMetaArray = gson.fromJson(json, ClientMeta[].class);
                clientMetaList = new LinkedList<ClientMeta>(Arrays.asList(clientMetaArray));
                if (clientMetaList != null && clientMetaList.size() > 0) {
                    for (ClientMeta clientMetaObj : clientMetaList) {
                        // Entries that are null or have no code are skipped. The loop stops at the
                        // first match, so later entries with the same code are ignored.
                        if (clientMetaObj != null && clientMetaObj.getCode() != null && clientMetaObj.getCode().equalsIgnoreCase("INBOX-REGN")) {
                            entityName = clientMetaObj.getEntityKey();
                            break;
                        }
                    }
                }
            }
        }
        return entityName;
    }

}
