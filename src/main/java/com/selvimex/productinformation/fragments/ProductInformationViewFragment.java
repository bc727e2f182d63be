/*
 * Builds the product overview screen shown inside ProductInformationViewActivity: a status line, a
 * list of summary cards, a grid of shortcut tiles and an expandable list of section headers that
 * each open a detail fragment. onCreateView seeds the activity's shared ProductInformationUtils
 * with the registration and serial parsed from the arguments, then reads them back into fields
 * that the card filler, status labels and navigation all use. A client feature flag checked
 * through AccessControlManager selects between two layouts: the flagged one works from the
 * ProductRegistration, the default one from the ProductSerial. The header order built in
 * prepareListData must line up with the group index constants used by goToParentFragments, while
 * onListItemClick and the next and previous helpers route by header text instead.
 */
package com.selvimex.productinformation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZSearchRequest;
import com.selvimex.components.globalsearch.MZGlobalSearchActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.asynctask.ProductDetailsAsyncTaskPost;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.productinformation.common.ExpandableListAdapter;
import com.selvimex.productinformation.common.PreviewCardAdapter;
import com.selvimex.productinformation.common.Product360GridAdapter;
import com.selvimex.productinformation.common.ProductInformationUtils;
import com.selvimex.productinformation.common.ProductPanelCardItem;
import com.selvimex.productinformation.common.ProductPanelGridItem;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZVerticalExpandableListView;
import com.selvimex.widget.MZVerticalGridview;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInformationViewFragment extends Fragment {
    UserSessionInfo userSessionInfo;
    MZVerticalExpandableListView expListView;
    MZVerticalListView cardListView;
    MZVerticalGridview countsGridView;
    /**
     * Set to the fragment whose view was most recently created; it stays null until onCreateView
     * first runs, so callers of getInstance must be ready for null.
     */
    public static ProductInformationViewFragment instance;
    public List<String> listDataHeader;
    /**
     * Group indexes for the default layout, matching the header order prepareListData builds when
     * IS_FROM_MY_PRODUCTS is not set: 0 product info, 1 purchase, 2 customer, 3 attachments, 4
     * comments, 5 entitlements, 6 related products. goToParentFragments switches on these, so
     * reordering headers without updating them sends taps to the wrong fragment.
     */
    final int PARENT_POSITION_SERIAL_INFO = 0;
    final int PARENT_POSITION_WARRANTY_INFO = 5;
    final int PARENT_POSITION_PURCHASE_INFO = 1;
    final int PARENT_POSITION_CUSTOMER_INFO = 2;
    final int PARENT_POSITION_COMMENTS = 4;
    final int PARENT_POSITION_ATTACHMENTS=3;
    final int EDAX_PARENT_POSITION_RELATED_PRODUCTS=6;
    /**
     * Group indexes for the flagged layout, matching its header order: serial, distribution
     * partner, entitlements, registration, customer. Index 4 exists only when prepareListData adds
     * the customer header.
     */
    final int TRIMBLE_PARENT_POSITION_SERIAL_INFO = 0;
    final int TRIMBLE_PARENT_POSITION_DIST_INFO = 1;
    final int TRIMBLE_PARENT_POSITION_WARRANTY_INFO = 2;
    final int TRIMBLE_PARENT_POSITION_REGISTRATION_INFO = 3;
    final int TRIMBLE_PARENT_POSITION_CUSTOMER_INFO = 4;
    TextView text_status_registration_as_name;
    ProductRegistration productRegistration;
    ExpandableListAdapter listAdapter;
    /**
     * Maps each header label to its child list; the key is the header text, so two headers with
     * the same label would share one entry.
     */
    HashMap<String, List<String>> listDataChild;
    TextView textIconBesideStatus;
    /**
     * Copied from the regViewBundle intent extra in setStatusandTitle; recordStatus is shown until
     * a status code from the product object replaces it.
     */
    String recordId, recordStatus;
    public static ProductInformationViewFragment getInstance() {
        return instance;
    }
    Bundle bundle;

    Product360GridAdapter gridAdapter;
    PreviewCardAdapter previewCardAdapter;
    /**
     * Kept as a field because showPro360Grid falls back to its ProductPanelGrid array when no
     * tenant-specific grid is found.
     */
    private JSONObject grdJson;

    /**
     * pro360GridList is the parsed tile source and filteredGridList the list handed to the grid
     * adapter; the grid click listener indexes filteredGridList by position, so the adapter and
     * the listener must see the same list.
     */
    ArrayList<ProductPanelGridItem> pro360GridList = new ArrayList<ProductPanelGridItem>();
    /**
     * Summary cards parsed from the panel asset and filled by loadValuestoProductPanel before the
     * card adapter is created.
     */
    ArrayList<ProductPanelCardItem> previewCardArrayList = new ArrayList<ProductPanelCardItem>();
    ArrayList<ProductPanelGridItem> filteredGridList = new ArrayList<ProductPanelGridItem>();
    /**
     * True when the session's business entity type code is customer, ignoring case; it picks the
     * customer panel asset, narrows grid filtering and changes how the knowledge tile launches.
     */
    boolean isCustomerLogin=false;
    public ProductSerial productSerial;
    /**
     * Set from the IS_FROM_MY_PRODUCTS argument when it equals true ignoring case; it changes
     * which headers exist and therefore what each group index opens.
     */
    boolean isFromMyProducts=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.product_360_view_fragment_layout, container, false);
        instance = this;
        // The status icon is a glyph from this font asset, which is why its color is later set
        // with setTextColor in displayLocaleLabelsForStatus.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // The activity's shared ProductInformationUtils is created on first use; values already
        // stored there win over the fragment arguments, which are parsed only to fill a missing
        // registration or serial.
        if (ProductInformationViewActivity.getInstance().productInformationUtils == null) {
            ProductInformationViewActivity.getInstance().productInformationUtils = new ProductInformationUtils();
        }
        // Gson returns null for a null JSON string, so a missing PROD_REG_OBJ argument leaves the
        // registration null and later registration-based code has to handle that.
        if (ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration() == null) {
            ProductInformationViewActivity.getInstance().productInformationUtils.setProductRegistration(new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class));
        }
        if (ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial() == null) {
            ProductInformationViewActivity.getInstance().productInformationUtils.setProductSerial(new Gson().fromJson(getArguments().getString("PROD_SERIAL_OBJ"), ProductSerial.class));
        }
        setHasOptionsMenu(true);
        // A missing session, business entity or type code leaves isCustomerLogin false.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null) {
            if (userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null) {
                if (userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                    isCustomerLogin = true;
                }
            }
        }
        // Any value other than true, or no value at all, keeps isFromMyProducts false.
        if (getArguments()!=null)
        {
            if (getArguments().getString("IS_FROM_MY_PRODUCTS")!=null)
            {
                if (getArguments().getString("IS_FROM_MY_PRODUCTS").equalsIgnoreCase("true"))
                {
                    isFromMyProducts=true;
                }
            }
        }

        // Read back from the shared holder rather than from the arguments, so these fields reflect
        // whatever the activity already held.
        productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
        productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();

        textIconBesideStatus = (TextView) view
                .findViewById(R.id.img_circle_beside_status);
        textIconBesideStatus.setTypeface(typeFace);
        text_status_registration_as_name = (TextView) view
                .findViewById(R.id.text_status_registration_as_name);
        // For this client code the status icon and status text are hidden; prepareListData also
        // hides them when the screen comes from My Products.
        if(Utils.getInstance().isAClient("hp")){
            textIconBesideStatus.setVisibility(View.GONE);
            text_status_registration_as_name.setVisibility(View.GONE);
        }
        expListView = (MZVerticalExpandableListView) view.findViewById(R.id.prod_info_lv_exp);
        cardListView = (MZVerticalListView) view.findViewById(R.id.cardListView);
        // The action bar views are static fields of the activity; this fragment resets the back
        // arrow glyph and makes it finish the whole activity rather than pop a fragment.
        ProductInformationViewActivity.text_back_arrow_img.setText(getResources().getString(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2));
        ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductInformationViewActivity.getInstance().finish();
            }
        });
        ProductInformationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ProductInformationViewActivity.text_actionbar_title.setText(getString(R.string.title_activity_registration));
        // Status labels are filled only when a network connection is available; offline, a dialog
        // is shown and the status views keep their layout text, but the rest of the screen is
        // still built.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance())) {
            setStatusandTitle();
        } else {
            CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(), "", "Info", ProductInformationViewActivity.getInstance().getString(R.string.Label_netWorkMsg), ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
        }
        // prepareListData must run before the adapter is created, since it assigns the header list
        // and child map the adapter receives, and after the status views are found, since it may
        // hide them.
        prepareListData();

        listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        // Returning false lets the list view carry on with its default expand and collapse
        // handling after goToParentFragments has started navigation.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                goToParentFragments(groupPosition);
                return false;
            }
        });
        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                goToChildFragments(childPosition);
                return false;
            }
        });

        countsGridView = (MZVerticalGridview) view.findViewById(R.id.countsGridView);
        // The customer variant of the panel asset replaces the default one for customer logins;
        // both must hold ProductPanelGrid and ProductPanelCardList arrays, otherwise getJSONArray
        // throws and the catch below skips the cards and grid.
        String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "productpanelgrid.json");
        if (isCustomerLogin)
        {
            jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "customer_productpanelgrid.json");
        }
        try {
            grdJson = new JSONObject(jsonString);
            pro360GridList = new Gson().fromJson(grdJson.getJSONArray("ProductPanelGrid").toString(), new TypeToken<List<ProductPanelGridItem>>() {
            }.getType());
            previewCardArrayList = new Gson().fromJson(grdJson.getJSONArray("ProductPanelCardList").toString(),
                    new TypeToken<List<ProductPanelCardItem>>() {
                    }.getType());
            // In the flagged layout cards are filled from the registration; otherwise from the
            // serial, after dropping the replacement and registration-date cards when there is no
            // replacement serial.
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                loadValuestoProductPanel(previewCardArrayList, productRegistration);
            } else{
                if(productSerial!=null&&productSerial.getReplacedWithSerialNumber()!=null) {
                    loadValuestoProductPanel(previewCardArrayList, productSerial);
                }else{
                    // Without a replacement serial, the replaced-with and registration date cards are dropped
                    Iterator<ProductPanelCardItem> iterator = previewCardArrayList.iterator();
                    // Each item can match at most one of the two codes, so iterator.remove is
                    // called at most once per next call, as the Iterator contract requires.
                    while (iterator != null &&iterator.hasNext()) {
                        ProductPanelCardItem tempProductPanelCardItem = iterator.next();
                        if(tempProductPanelCardItem!=null &&tempProductPanelCardItem.getNameLocaleCode()!=null){
                        if (tempProductPanelCardItem.getNameLocaleCode().equalsIgnoreCase("RPLC_WTH")
                                ){
                            iterator.remove();
                        }
                        if (tempProductPanelCardItem.getNameLocaleCode().equalsIgnoreCase("REG_DT")
                                ){
                            iterator.remove();
                        }
                        }

                    }
                    // Cards whose code the serial filler does not handle keep the value parsed
                    // from the asset.
                    loadValuestoProductPanel(previewCardArrayList, productSerial);
                }

            }
            previewCardAdapter = new PreviewCardAdapter(getActivity(), previewCardArrayList,this);
            cardListView.setAdapter(previewCardAdapter);
            // The grid is built only after the cards parse, because both sit in the same try
            // block.
            showPro360Grid();

        } catch (Exception ex) {
            // Any failure here, such as a missing asset array or a card with a null name code, is
            // only logged, and whatever was not yet set up is left without an adapter.
            Log.e("in exception ", " e " + ex.getMessage());
        }
        displayLocaleLabels();
        // Installed on the root view so that a back-key release finishes the activity.
        addBackKeyListener(view);
        ((TextView) view.findViewById(R.id.serialNumTxt)).setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("Serial"));

        cardListView.setExpanded(true);
        expListView.setExpanded(true);
        countsGridView.setExpanded(true);
        countsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Only tiles whose isSBExist flag is set open a search; tapping any other tile
                // does nothing.
                if(filteredGridList!=null){
                    ProductPanelGridItem selGridItem= filteredGridList.get(position);
                    if(selGridItem.isSBExist())
                    {
                        launchSelectedSB(selGridItem);
                    }

                }

            }
        });
        // The download button on the activity's action bar is hidden for this screen.
        ProductInformationViewActivity.btn_download.setVisibility(View.GONE);

        // This runs after showPro360Grid has made the grid visible, so when the hide feature is
        // included the grid ends up hidden.
        if (AccessControlManager.getInstance()
                .isFeatureIncluded(getActivity(), "HIDE_GRID_IN_PRODUCT_360")
                ) {
            countsGridView.setVisibility(View.GONE);
        }else {
            countsGridView.setVisibility(View.VISIBLE);
        }
        return view;
    }



    /**
     * Builds the shortcut grid from local assets unless
     * elasticsearch_details_product_360.properties is present and non-empty, in which case it
     * issues a search request through ElasticSearchHandler instead. The local path searches
     * productgrid.json for an entry matching the session tenant and falls back to the panel asset
     * already held in grdJson.
     */
    private void showPro360Grid() {
        Properties elasticSearchDetailsProperties = CommonUtilities.getInstance().getServiceProperties(ProductInformationViewActivity.getInstance(), "elasticsearch_details_product_360.properties");
        if (elasticSearchDetailsProperties != null && elasticSearchDetailsProperties.size() > 0) {
            // The URL joins three properties with slashes; for example LT_URL api-host,
            // NAV_MENU_INDEX menus and NAV_MENU_TYPE item give api-host/menus/item.
            String url = elasticSearchDetailsProperties.getProperty("LT_URL") + "/" + elasticSearchDetailsProperties.getProperty("NAV_MENU_INDEX")
                    + "/" + elasticSearchDetailsProperties.getProperty("NAV_MENU_TYPE");
            String userName = elasticSearchDetailsProperties.getProperty("ELASTIC_API_USERNAME");
            String password = elasticSearchDetailsProperties.getProperty("ELASTIC_API_PASSWORD");
            Map<String, String> navParams = new HashMap<String, String>();
            // The tenant id goes with the request as a string parameter.
            navParams.put("tenantId", String.valueOf(CommonUtilities.getInstance().getTenantId(ProductInformationViewActivity.getInstance())));
            ElasticRespListener elasticRespListener = new ElasticRespListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(String response) {

                }

            };
            ElasticSearchHandler.getInstance().getData(ProductInformationViewActivity.getInstance(), url, "search", false, -1, userName, password, navParams, elasticRespListener);

        } else {
            // productgrid.json may hold tenant-specific grids under product360PanelGridItems, each
            // with a tenantCode and a ProductPanelGrid object keyed by group name.
            String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ProductInformationViewActivity.getInstance(), "productgrid.json");
            try {
                JSONObject productGrdJson = new JSONObject(jsonString);
                boolean isTenantExist = false;
                    if (productGrdJson != null) {
                        // org.json's getJSONArray throws JSONException instead of returning null
                        // when the key is missing, so a file without product360PanelGridItems ends
                        // in the catch with no grid adapter set; an empty array takes the else
                        // branch below, which uses the filtered panel asset.
                        if (productGrdJson.getJSONArray("product360PanelGridItems") != null && productGrdJson.getJSONArray("product360PanelGridItems").length() > 0) {
                        JSONArray productPnlGrdArray = productGrdJson.getJSONArray("product360PanelGridItems");
                        if (productPnlGrdArray != null && productPnlGrdArray.length() > 0) {
                            for (int itemCount=0;itemCount<productPnlGrdArray.length();itemCount++)
                            {
                                if(productPnlGrdArray.getJSONObject(itemCount)!=null)
                                {
                                    // Tenant matching ignores case; if the session, tenant or
                                    // tenant code is missing no entry can match, and the fallback
                                    // below runs.
                                    if (productPnlGrdArray.getJSONObject(itemCount).getString("tenantCode")!=null
                                            && CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance()) != null
                                            && CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance()).getTenant() != null
                                            && CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance()).getTenant().getCode() != null) {
                                        if (productPnlGrdArray.getJSONObject(itemCount).getString("tenantCode").equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance()).getTenant().getCode())) {
                                            isTenantExist=true;
                                            if (productPnlGrdArray.getJSONObject(itemCount).getJSONObject("ProductPanelGrid") != null) {
                                                // The array is picked by the user's group name; for
                                                // example tenant ABC with group Dealer reads
                                                // product360PanelGridItems[i].ProductPanelGrid.Dealer,
                                                // and a missing group key throws into the catch, so
                                                // no grid adapter is set.
                                                JSONArray jsonArrayProducts = productPnlGrdArray.getJSONObject(itemCount).getJSONObject("ProductPanelGrid").getJSONArray(CommonUtilities.getInstance().getGroupName(ProductInformationViewActivity.getInstance()));
                                                if (jsonArrayProducts != null) {
                                                pro360GridList = new Gson().fromJson(jsonArrayProducts.toString(), new TypeToken<List<ProductPanelGridItem>>() {
                                                }.getType());
                                                    // A tenant-specific grid is used as listed, without
                                                    // the access checks of getFilteredList, and the
                                                    // break stops at the first matching tenant.
                                                    filteredGridList=pro360GridList;
                                                break;
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }
                            // No tenant entry matched, so the general panel asset's tiles are used
                            // after access filtering.
                            if (!isTenantExist) {
                                pro360GridList = new Gson().fromJson(grdJson.getJSONArray("ProductPanelGrid").toString(), new TypeToken<List<ProductPanelGridItem>>() {
                                }.getType());
                                filteredGridList=getFilteredList(pro360GridList);

                            }

                    }else{
                            pro360GridList = new Gson().fromJson(grdJson.getJSONArray("ProductPanelGrid").toString(), new TypeToken<List<ProductPanelGridItem>>() {
                            }.getType());
                            filteredGridList = getFilteredList(pro360GridList);
                            gridAdapter = new Product360GridAdapter(ProductInformationViewActivity.getInstance(), filteredGridList,productSerial.getSerialNumber());
                            countsGridView.setAdapter(gridAdapter);
                    }

                        // Both paths reach here with filteredGridList set; the adapter also
                        // receives the serial number, so productSerial must be non-null at this
                        // point.
                        gridAdapter = new Product360GridAdapter(ProductInformationViewActivity.getInstance(), filteredGridList,productSerial.getSerialNumber());
                            countsGridView.setAdapter(gridAdapter);
                            countsGridView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Log.e("in exception ", " e " + ex.getMessage());
            }


        }
    }

    /**
     * Opens the search for a tapped tile. The default path builds a request bundle from the tile's
     * ACL code, entity name and serial number and opens MZGlobalSearchActivity; a customer tapping
     * the SB_KNOWLEDGE tile instead gets a request that also carries model, brand and category and
     * is sent to the knowledge center results activity.
     */
    private void launchSelectedSB(ProductPanelGridItem selGridItem) {
        String sbItemAclCode = selGridItem.getItemAclCode();
        String selectedInboxSrc = selGridItem.getItemEntityName();
        Bundle mBundle = MZSearchRequest.getInstance().getSearchReqAndCardFormatData(getActivity(), sbItemAclCode, selectedInboxSrc, productSerial.getSerialNumber(), true);
        // The first bundle is discarded on this path and rebuilt with the extra product
        // attributes.
        if (isCustomerLogin && sbItemAclCode != null && sbItemAclCode.equalsIgnoreCase("SB_KNOWLEDGE")) {
            mBundle = MZSearchRequest.getInstance().getSearchReqAndCardFormatData(getActivity(), sbItemAclCode, selectedInboxSrc, productSerial.getSerialNumber(), productSerial.getModel(), productSerial.getBrandCode(), productSerial.getCategoryCode(), true);
            try {
                // The target is addressed by action and class name in this app's package, so a
                // failure to start it, such as the activity not being present, is caught and
                // printed rather than ending the app.
                Intent intent = new Intent("com.selvimex.activity_knowledge_center_global_search_results_activity");
                intent.setClassName(getActivity().getPackageName(), "com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity");
                mBundle.putString("type_of_search", "global_search");
                mBundle.putBoolean("PRODUCTFILTER_DONE", false);
                mBundle.putString("search_text", "");
                mBundle.putBoolean("IS_QUICK_SEARCH", false);
                mBundle.putBoolean("isFromGlobalSearch", true);
                // This path marks the search as coming from My Products whatever isFromMyProducts
                // holds, while the other path passes the field.
                mBundle.putBoolean("isFromMyProducts", true);
                intent.putExtras(mBundle);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Intent intent = new Intent(getActivity(), MZGlobalSearchActivity.class);
            mBundle.putString("type_of_search", "global_search");
            mBundle.putString("entityName", selectedInboxSrc);
            // The lookup tab is sent as JSON with its search box hidden.
            LookupTabItem curLookupTabItem = new LookupTabItem();
            curLookupTabItem.setHideSearch(true);
            mBundle.putString("SELECTED_LOOKUP_TAB_ITEM", new Gson().toJson(curLookupTabItem));
            mBundle.putString("sb_name", selGridItem.getItemDefaultLabel());
            mBundle.putString("launch_sb_name", sbItemAclCode);
            mBundle.putBoolean("isFromMyProducts", isFromMyProducts);
            intent.putExtras(mBundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Hands the chosen inbox source back to the activity that started this one for a result and
     * closes it; the result carries the source, the fixed INBOX name and option, and the serial
     * number.
     */
    public void launchSeletedOptionInSB(String sbItemOptionName, String sbItemSrc) {
        Intent intent = new Intent();

        intent.putExtra("SELECTED_INBOX_SRC", sbItemSrc);
        intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
        intent.putExtra("SELECTED_SB_OPT", "INBOX");


        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            // The serial comes from the registration in the flagged layout and from productSerial
            // otherwise; the empty-string prefix turns it into text, so a null serial number
            // becomes the string null.
            intent.putExtra("SELECTED_SERIAL_NUM",""+productRegistration.getProductSerial().getSerialNumber());
        }else{
            intent.putExtra("SELECTED_SERIAL_NUM",""+productSerial.getSerialNumber());

        }
        // setResult has to come before finish for the result to be delivered.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Writes registration values into cards by name code for the flagged layout. Cards with other
     * codes keep the value read from the asset; CUST_NAME and DESC fall back to an empty string
     * when missing, while BRND, PRD_NM and NM read the product serial directly and so need it
     * present.
     */
    private void loadValuestoProductPanel(ArrayList<ProductPanelCardItem> preCardArrayList, ProductRegistration prodRegistration) {
        for (int i = 0; i < preCardArrayList.size(); i++) {

            // A switch on a String throws NullPointerException when the code is null, so every
            // card passed in needs a name code.
            switch (preCardArrayList.get(i).getNameLocaleCode()) {


                case "BRND":
                    preCardArrayList.get(i).setValue(prodRegistration.getProductSerial().getBrandName());

                    break;

                case "PRD_NM":
                    preCardArrayList.get(i).setValue(prodRegistration.getProductSerial().getProductName());

                    break;
                // NM and PRD_NM both show the product name.
                case "NM":
                    preCardArrayList.get(i).setValue(prodRegistration.getProductSerial().getProductName());

                    break;
                case "REG_DT":

                    preCardArrayList.get(i).setValue(prodRegistration.getRegistrationDate());
                    break;
                case "CUST_NAME":
                    if(prodRegistration.getCustomer()!=null&&prodRegistration.getCustomer().getName()!=null){
                        preCardArrayList.get(i).setValue(prodRegistration.getCustomer().getName());
                    }else{
                        preCardArrayList.get(i).setValue("");
                    }
                    break;
                case "DESC":
                    if(prodRegistration.getProductSerial()!=null&&prodRegistration.getProductSerial().getProductDescription()!=null){
                        preCardArrayList.get(i).setValue(prodRegistration.getProductSerial().getProductDescription());
                    }else{
                        preCardArrayList.get(i).setValue("");
                    }
                    break;
            }
        }
    }
    /**
     * Serial-based filler used outside the flagged layout; it also handles model, serial number
     * and replacement serial, but REG_DT is not among its codes, so a registration-date card that
     * survives keeps its asset value.
     */
    private void loadValuestoProductPanel(ArrayList<ProductPanelCardItem> preCardArrayList, ProductSerial productSerial) {
        for (int i = 0; i < preCardArrayList.size(); i++) {

            switch (preCardArrayList.get(i).getNameLocaleCode()) {


                case "BRND":
                    preCardArrayList.get(i).setValue(productSerial.getBrandName());

                    break;

                case "PRD_NM":
                    preCardArrayList.get(i).setValue(productSerial.getProductName());

                    break;
                case "NM":
                    preCardArrayList.get(i).setValue(productSerial.getProductName());

                    break;
                case "MDL":
                    preCardArrayList.get(i).setValue(productSerial.getModel());

                    break;

                case "PRD_SRL_NO":
                    preCardArrayList.get(i).setValue(productSerial.getSerialNumber());
                    break;
                case "CUST_NAME":
                    if(productSerial.getCustomer()!=null&&productSerial.getCustomer().getName()!=null){
                        preCardArrayList.get(i).setValue(productSerial.getCustomer().getName());
                    }else{
                        preCardArrayList.get(i).setValue("");
                    }
                    break;
                case "DESC":
                    if(productSerial!=null&&productSerial.getProductDescription()!=null){
                        preCardArrayList.get(i).setValue(productSerial.getProductDescription());
                    }else{
                        preCardArrayList.get(i).setValue("");
                    }
                    break;
                // Reached from onCreateView only when a replacement serial exists, since the card
                // is removed otherwise.
                case "RPLC_WTH":
                    if(productSerial!=null&&productSerial.getReplacedWithSerialNumber()!=null){
                      preCardArrayList.get(i).setValue(productSerial.getReplacedWithSerialNumber());
                    }else{
                        preCardArrayList.get(i).setValue("");
                    }
                    break;


            }
        }
    }

    /**
     * Returns the tiles the user may see, in input order. Tiles with a blank ACL code are dropped.
     * A tile passes when its code is both an included feature and an allowed access right;
     * customers then lose SB_REGISTRATION and, for one client code, SB_PARTS_SUPPORT. A tile
     * failing that check is kept only for a customer login whose tile has the new ACL code
     * customer.
     */
    private ArrayList<ProductPanelGridItem> getFilteredList(ArrayList<ProductPanelGridItem> pro360GridList) {
        ArrayList<ProductPanelGridItem> retList= new ArrayList<>();
        for (ProductPanelGridItem proGridItem: pro360GridList) {
            if (proGridItem.getItemAclCode()!=null && proGridItem.getItemAclCode().trim().length()>0){
            if (AccessControlManager.getInstance()
                    .isFeatureIncluded(getActivity(), proGridItem.getItemAclCode().trim())
                    && AccessControlManager.getInstance().isAccessAllowed(getActivity(),proGridItem.getItemAclCode().trim(),null,null) ) {
                // For example an allowed SB_REGISTRATION tile is kept for a staff login but
                // dropped for a customer login.
                if (isCustomerLogin) {
                    if (!proGridItem.getItemAclCode().equalsIgnoreCase("SB_REGISTRATION")&&!(Utils.getInstance().isAClient("KEA") && proGridItem.getItemAclCode().equalsIgnoreCase("SB_PARTS_SUPPORT"))) {
                        retList.add(proGridItem);
                    }
                } else {
                    retList.add(proGridItem);
                }
            } else {
                // getItemNewAclCode is trimmed without a null check, so a tile failing the access
                // check needs a non-null new ACL code, or the exception ends in the caller's
                // catch.
                if (proGridItem.getItemNewAclCode().trim().equalsIgnoreCase("customer") && isCustomerLogin) {
                    retList.add(proGridItem);
                }
            }
            }
        }
        return retList;

    }

    private void displayLocaleLabels() {

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT)) != null) {
        }
    }

    /**
     * Reads regViewBundle from the activity intent, stores the record id and status, shows the
     * bundle status, then replaces it with the localized label for the product's own status code:
     * the registration's in the flagged layout, the serial's otherwise. Nothing changes when the
     * intent has no such bundle.
     */
    public void setStatusandTitle() {
        bundle = getActivity().getIntent().getBundleExtra("regViewBundle");
        if (bundle != null) {
            recordId = bundle.getString("productNumber");
            recordStatus = bundle.getString("recordStatus");
            text_status_registration_as_name.setText(recordStatus);
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                if (productRegistration!=null && productRegistration.getStatusCode() != null) {

                    displayLocaleLabelsForStatus(productRegistration.getStatusCode());
                }

            }else{
                // productSerial must be non-null here outside the flagged layout.
                if (productSerial.getStatusCode() != null) {

                    displayLocaleLabelsForStatus(productSerial.getStatusCode());
                }

            }


        }
    }

    /**
     * Shows a status code as a localized label and colors the icon. The raw code is written first,
     * so an unknown status, or a known one without a localized label, still shows as given.
     * Matching ignores case; for example pending shows the REGISTRATION_LABEL_PENDING label in the
     * status_pending color.
     */
    private void displayLocaleLabelsForStatus(String recordStatus) {
        text_status_registration_as_name.setText(recordStatus);
        if (recordStatus.equalsIgnoreCase("Draft")) {
            if (LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)) != null) {
                text_status_registration_as_name
                        .setText(LocalizationHelper
                                .getInstance()
                                .getLabelDisplayValue(
                                        getResources()
                                                .getString(R.string.REGISTRATION_LABEL_DRAFT)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.status_draft));

        } else if (recordStatus.equalsIgnoreCase("Deleted")) {
            if (LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_DELETED)) != null) {
                text_status_registration_as_name
                        .setText(LocalizationHelper
                                .getInstance()
                                .getLabelDisplayValue(
                                        getResources()
                                                .getString(
                                                        R.string.REGISTRATION_LABEL_DELETED)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.status_deleted));

        } else if (recordStatus.equalsIgnoreCase("Stolen")) {
            if (LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_STOLEN)) != null) {
                text_status_registration_as_name
                        .setText(LocalizationHelper
                                .getInstance()
                                .getLabelDisplayValue(
                                        getResources()
                                                .getString(
                                                        R.string.REGISTRATION_LABEL_STOLEN)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.status_stolen));

        } else if (recordStatus.equalsIgnoreCase("Rejected")) {
            // Rejected keeps the raw text and, like Replaced and Reopen, leaves the icon with
            // whatever color it already had.
            text_status_registration_as_name.setText(recordStatus);
        } else if (recordStatus.equalsIgnoreCase("Transferred")) {
            if (LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
                text_status_registration_as_name
                        .setText(LocalizationHelper
                                .getInstance()
                                .getLabelDisplayValue(
                                        getResources()
                                                .getString(
                                                        R.string.REGISTRATION_LABEL_TRANSFER)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.gray));

        } else if (recordStatus.equalsIgnoreCase("Replaced")) {
            if (LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_REPLACE)) != null) {
                text_status_registration_as_name
                        .setText(LocalizationHelper
                                .getInstance()
                                .getLabelDisplayValue(
                                        getResources()
                                                .getString(
                                                        R.string.REGISTRATION_LABEL_REPLACE)));
            }
        } else if (recordStatus.equalsIgnoreCase("Reopen")) {
            if (LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_REOPEN)) != null) {
                text_status_registration_as_name
                        .setText(LocalizationHelper
                                .getInstance()
                                .getLabelDisplayValue(
                                        getResources()
                                                .getString(
                                                        R.string.REGISTRATION_LABEL_REOPEN)));
            }
        } else if (recordStatus.equalsIgnoreCase("Registered")) {
            if (LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_REGISTERED)) != null) {
                text_status_registration_as_name
                        .setText(LocalizationHelper
                                .getInstance()
                                .getLabelDisplayValue(
                                        getResources()
                                                .getString(
                                                        R.string.REGISTRATION_LABEL_REGISTERED)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.status_registered));

        } else if (recordStatus.equalsIgnoreCase("Pending")) {
            if (LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_PENDING)) != null) {
                text_status_registration_as_name
                        .setText(LocalizationHelper
                                .getInstance()
                                .getLabelDisplayValue(
                                        getResources()
                                                .getString(
                                                        R.string.REGISTRATION_LABEL_PENDING)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.status_pending));

        } else if (recordStatus.equalsIgnoreCase("NeedInfo")||recordStatus.equalsIgnoreCase("Need Info")) {
            // Both spellings, with and without a space, select the same label and color.
            if (LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)) != null) {
                text_status_registration_as_name
                        .setText(LocalizationHelper
                                .getInstance()
                                .getLabelDisplayValue(
                                        getResources()
                                                .getString(
                                                        R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.status_need_info));

        }
    }




    private void getProductDetails(String registrationID) {
        ProductDetailsAsyncTaskPost productDetailsAsyncTaskPost = new ProductDetailsAsyncTaskPost(ProductInformationViewActivity.getInstance(), registrationID);
        productDetailsAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    /**
     * Handles the result of a product details request. On success the response is a JSON array
     * whose first element becomes the registration (flagged layout) or serial, is handed to
     * ProductInformationSearchActivity and has its status shown; an empty array throws
     * JSONException, which is only printed. On failure the response is read as a Meta and its
     * first app message is shown in a dialog.
     */
    public void handleProductDetails(boolean mSuccess, String jsonString) {
        try {
            if (mSuccess) {

                JSONArray jsonArray= new JSONArray(jsonString);
                // Only the first element is used; any further elements are ignored.
                JSONObject jsonObject1=jsonArray.getJSONObject(0);
                String json=jsonObject1.toString();

                if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                productRegistration = new Gson().fromJson(json, ProductRegistration.class);
                // The new object replaces this fragment's field and goes to the search activity,
                // but the shared ProductInformationUtils holder on the view activity is not
                // updated here.
                ProductInformationSearchActivity.getInstance().setProductRegistrationObj(productRegistration);
                if (productRegistration.getStatusCode()!=null){
                    displayLocaleLabelsForStatus(productRegistration.getStatusCode());
                }
            }else{
                    productSerial = new Gson().fromJson(json, ProductSerial.class);
                    ProductInformationSearchActivity.getInstance().setProductSerialObject(productSerial);
                    if (productSerial.getStatusCode()!=null){
                        displayLocaleLabelsForStatus(productSerial.getStatusCode());
                    }
            }
            } else {

                try {

                    // A response that is not a valid Meta throws JsonSyntaxException, which is
                    // caught and printed, so no dialog appears.
                    Meta meta = new Gson().fromJson(jsonString,
                            Meta.class);
                    if (meta != null) {
                        if (meta.getAppMessages().size() > 0) {
                            CommonUtilities
                                    .getInstance()
                                    .showDialog(
                                            ProductInformationViewActivity
                                                    .getInstance(),
                                            null,
                                            ProductInformationViewActivity
                                                    .getInstance()
                                                    .getString(
                                                            R.string.REGISTRATION_INFO),
                                            meta.getAppMessages().get(0)
                                                    .getShortDesc(),
                                            ProductInformationViewActivity
                                                    .getInstance()
                                                    .getString(
                                                            R.string.REGISTRATION_OK));
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        // Each resume resets the action bar record id text, preferring the localized product 360
        // label and falling back to the plain string resource, so the title is restored whenever
        // this fragment returns to the front.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.product_360_loc_label)) != null) {

            ProductInformationViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(getResources().getString(
                            R.string.product_360_loc_label)));
        } else {
            ProductInformationViewActivity.text_actionbar_Record_id.setText(getResources().getString(
                    R.string.product_360_label));

        }
        super.onResume();
        // Registers this fragment with NavigationHandler as the current one after the superclass
        // resume.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    /**
     * Replaces the product information content frame with the given fragment through
     * NavigationHandler; any exception is printed and navigation is skipped.
     */
    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_product_information, fragmentManager, fragmentTransaction, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as the one-argument form but passes the bundle on as arguments; onListItemClick uses it
     * to forward regViewBundle.
     */
    public void moveToFragment(Fragment fragment, Bundle bundle) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_product_information, fragmentManager, fragmentTransaction, fragment, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToChildFragments(int childPosition) {

    }

    /**
     * Opens the detail fragment for a tapped group by index. The flagged layout maps its five
     * indexes directly. The default layout reuses the same indexes for different sections
     * depending on client, tenant and isFromMyProducts, because prepareListData builds a different
     * header order in each case; most targets receive the intent's regViewBundle as arguments.
     */
    private void goToParentFragments(int groupPosition) {

        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            switch (groupPosition) {
                case TRIMBLE_PARENT_POSITION_SERIAL_INFO:
                    ProductInformationProductDetailsFragment regViewproductInfo = new ProductInformationProductDetailsFragment();
                    NavigationHandler.getInstance()
                            .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                    getFragmentManager().beginTransaction(), regViewproductInfo,getActivity().getIntent().getBundleExtra("regViewBundle"));
                    break;
                case TRIMBLE_PARENT_POSITION_DIST_INFO:
                    ProductInfoDistributiondetailsFragment productInfoDistributiondetailsFragment = new ProductInfoDistributiondetailsFragment();
                    NavigationHandler.getInstance()
                            .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                    getFragmentManager().beginTransaction(), productInfoDistributiondetailsFragment,getActivity().getIntent().getBundleExtra("regViewBundle"));
                    break;
                case TRIMBLE_PARENT_POSITION_REGISTRATION_INFO:
                    ProductInformationDetailsFragment registrationInfo = new ProductInformationDetailsFragment();
                    NavigationHandler.getInstance()
                            .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                    getFragmentManager().beginTransaction(), registrationInfo,getActivity().getIntent().getBundleExtra("regViewBundle"));
                    break;

                case TRIMBLE_PARENT_POSITION_WARRANTY_INFO:
                    ProductInformationWarrantyDetailFragment registrationWarrantyDetailFragment = new ProductInformationWarrantyDetailFragment();
                    NavigationHandler.getInstance()
                            .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                    getFragmentManager().beginTransaction(), registrationWarrantyDetailFragment,getActivity().getIntent().getBundleExtra("regViewBundle"));
                    break;


                case TRIMBLE_PARENT_POSITION_CUSTOMER_INFO:
                    ProductInformationCustomerDetailsFragment registrationCustomerInfo = new ProductInformationCustomerDetailsFragment();
                    NavigationHandler.getInstance()
                            .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                    getFragmentManager().beginTransaction(), registrationCustomerInfo,getActivity().getIntent().getBundleExtra("regViewBundle"));
                    break;
            }
        } else {
            // The purchase info group is not shown for this client, so later groups shift by one
            if (Utils.getInstance().isAClient("hp")&&groupPosition>0){
                // For example with purchase info hidden the customer header sits at index 1;
                // adding one turns it into PARENT_POSITION_CUSTOMER_INFO, and the entitlements
                // header at 4 becomes 5.
                groupPosition = groupPosition+1;
            }
            switch (groupPosition) {
                case PARENT_POSITION_SERIAL_INFO:

                    ProductInformationProductDetailsFragment regViewproductInfo = new ProductInformationProductDetailsFragment();
                    NavigationHandler.getInstance()
                            .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                    getFragmentManager().beginTransaction(), regViewproductInfo, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    break;
                // Index 1 holds the purchase header by default, the customer header for one client
                // code and the registration header when coming from My Products, so the same case
                // opens different fragments.
                case PARENT_POSITION_PURCHASE_INFO:
                    if (Utils.getInstance().isAClient("csmd")) {
                        ProductInformationCustomerDetailsFragment registrationCustomerInfo = new ProductInformationCustomerDetailsFragment();
                        NavigationHandler.getInstance()
                                .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                        getFragmentManager().beginTransaction(), registrationCustomerInfo, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    }else {
                        if (isFromMyProducts) {
                            ProductInformationDetailsFragment registrationInfo = new ProductInformationDetailsFragment();
                            NavigationHandler.getInstance()
                                    .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                            getFragmentManager().beginTransaction(), registrationInfo, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        } else {
                            // The purchase location fragment is the one target here opened without
                            // regViewBundle.
                            ProductInformationPurchaseLocationContactFragment regViewPurchaseLocationContactFragment = new ProductInformationPurchaseLocationContactFragment();
                            NavigationHandler.getInstance()
                                    .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                            getFragmentManager().beginTransaction(), regViewPurchaseLocationContactFragment);
                        }
                    }
                    break;
                // When coming from My Products, index 2 holds the attachments header for one
                // client and the activity header for others, so those two targets are opened from
                // this case.
                case PARENT_POSITION_CUSTOMER_INFO:
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                        Product360CommentsDetailsFragment commentsInfo = new Product360CommentsDetailsFragment();
                        NavigationHandler.getInstance()
                                .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                        getFragmentManager().beginTransaction(), commentsInfo, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    }else{
                            if (isFromMyProducts) {
                                if (Utils.getInstance().isAClient("kea")) {
                                    Product360AttachmentDetails attachmentDetails = new Product360AttachmentDetails();
                                    NavigationHandler.getInstance()
                                            .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                                    getFragmentManager().beginTransaction(), attachmentDetails, getActivity().getIntent().getBundleExtra("regViewBundle"));

                                }else{
                                    // The activity search needs the registration's entity type,
                                    // code, id and status, so productRegistration must be set on
                                    // this path; a null id becomes the text null through string
                                    // concatenation.
                                    Bundle bundle = getActivity().getIntent().getBundleExtra("regViewBundle");

                                    bundle.putString("entityType", "ProductRegistration");
                                    bundle.putString("entityCode", productRegistration.getCode());
                                    bundle.putString("entityId", productRegistration.getId() + "");
                                    bundle.putString("entityType",
                                            "ProductRegistration");
                                    bundle.putString("entityStatus",productRegistration
                                            .getStatusCode());
                                    if(Utils.getInstance().isAClient("kea")){
                                        bundle.putBoolean("DISABLE_REPLY_COMMENT_OPTION",true);
                                    }
                                    bundle.putBoolean("failure_alert", false);
                                    // The shared filter and search criteria are cleared before the
                                    // activity search fragment opens.
                                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                                    Product360EASearchResultFragment product360EASearchResultFragment = new Product360EASearchResultFragment();

                                    NavigationHandler.getInstance()
                                            .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                                    getFragmentManager().beginTransaction(), product360EASearchResultFragment,bundle);

                                }
                            }else{
                                ProductInformationCustomerDetailsFragment registrationCustomerInfo = new ProductInformationCustomerDetailsFragment();
                                NavigationHandler.getInstance()
                                        .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                                getFragmentManager().beginTransaction(), registrationCustomerInfo, getActivity().getIntent().getBundleExtra("regViewBundle"));
                            }
                    }
                    break;
                // When coming from My Products index 3 holds the comments header for one client
                // and the entitlements header for others; in the default header order it is
                // attachments.
                case PARENT_POSITION_ATTACHMENTS:

                    if (isFromMyProducts) {
                        if (Utils.getInstance().isAClient("kea")) {
                            Product360CommentsDetailsFragment commentsInfo = new Product360CommentsDetailsFragment();
                            NavigationHandler.getInstance()
                                    .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                            getFragmentManager().beginTransaction(), commentsInfo, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        }else{
                            ProductInformationWarrantyDetailFragment warrantyDetailFragment = new ProductInformationWarrantyDetailFragment();
                            NavigationHandler.getInstance()
                                    .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                            getFragmentManager().beginTransaction(), warrantyDetailFragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        }
                    }else {
                        Product360AttachmentDetails attachmentDetails = new Product360AttachmentDetails();
                        NavigationHandler.getInstance()
                                .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                        getFragmentManager().beginTransaction(), attachmentDetails, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    }
                    break;

                case PARENT_POSITION_COMMENTS:
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                        Product360AttachmentDetails attachmentDetails = new Product360AttachmentDetails();
                        NavigationHandler.getInstance()
                                .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                        getFragmentManager().beginTransaction(), attachmentDetails, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    }else{
                        // From My Products only the five-header variant reaches index 4, where
                        // entitlements sits, so the warranty fragment opens.
                        if (isFromMyProducts) {
                            ProductInformationWarrantyDetailFragment warrantyDetailFragment = new ProductInformationWarrantyDetailFragment();
                            NavigationHandler.getInstance()
                                    .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                            getFragmentManager().beginTransaction(), warrantyDetailFragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        }else{
                            Product360CommentsDetailsFragment commentsInfo = new Product360CommentsDetailsFragment();
                            NavigationHandler.getInstance()
                                    .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                            getFragmentManager().beginTransaction(), commentsInfo, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        }

                    }
                    break;
                case PARENT_POSITION_WARRANTY_INFO:
                    ProductInformationWarrantyDetailFragment registrationWarrantyDetailFragment = new ProductInformationWarrantyDetailFragment();
                    NavigationHandler.getInstance()
                            .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                    getFragmentManager().beginTransaction(), registrationWarrantyDetailFragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    break;
                // The related products group is added only for one tenant outside My Products, so
                // for other tenants this case does nothing.
                case EDAX_PARENT_POSITION_RELATED_PRODUCTS:
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                        ProductInformationRelatedProductSectionFragment relatedProductSectionFragment = new ProductInformationRelatedProductSectionFragment();
                        NavigationHandler.getInstance()
                                .navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                                        getFragmentManager().beginTransaction(), relatedProductSectionFragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    }
                    break;
            }
        }

    }

    /**
     * Builds the expandable list's headers and its header-to-children map. In the flagged layout
     * the header set depends on access rights; in the default layout headers are added
     * conditionally by client, tenant and isFromMyProducts. Every child list is created empty, so
     * groups carry labels only.
     */
    private void prepareListData() {
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance());
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            // Dealer access counts only with a session business entity code to compare against the
            // serial's responsible code.
            if (AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "REGISTRATION_EDIT_REGISTERED_DEALER",
                    null, null) && userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                if (productRegistration!=null && productRegistration.getProductSerial() != null
                        && productRegistration.getProductSerial().getResponsibleBECode() != null) {
                    // Codes are compared trimmed and ignoring case; for example D100 and " d100 "
                    // match, and that dealer also sees the customer group.
                    if (userSessionInfo.getBusinessEntity().getCode().trim().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode().trim())) {
                        listDataHeader = new ArrayList<String>();
                        listDataChild = new HashMap<String, List<String>>();
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.serial_info));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information));

                        // Adding child data
                        List<String> SERIAL_INFORMATION = new ArrayList<String>();
                        List<String> RESPOSIBLE_DIST_PARTNER = new ArrayList<String>();
                        List<String> ENTITLEMENTS = new ArrayList<String>();
                        List<String> REGISTRATION_INFORMATION = new ArrayList<String>();
                        List<String> CUSTOMER_INFORMATION = new ArrayList<String>();

                        listDataChild.put(listDataHeader.get(0), SERIAL_INFORMATION); // Header, Child data
                        listDataChild.put(listDataHeader.get(1), RESPOSIBLE_DIST_PARTNER);
                        listDataChild.put(listDataHeader.get(2), ENTITLEMENTS);
                        listDataChild.put(listDataHeader.get(3), REGISTRATION_INFORMATION);
                        listDataChild.put(listDataHeader.get(4), CUSTOMER_INFORMATION);
                    } else {
                        // A dealer whose entity is not responsible for this serial sees the four
                        // groups without customer information.
                        listDataHeader = new ArrayList<String>();
                        listDataChild = new HashMap<String, List<String>>();
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.serial_info));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));


                        List<String> SERIAL_INFORMATION = new ArrayList<String>();
                        List<String> RESPOSIBLE_DIST_PARTNER = new ArrayList<String>();
                        List<String> ENTITLEMENTS = new ArrayList<String>();
                        List<String> REGISTRATION_INFORMATION = new ArrayList<String>();


                        listDataChild.put(listDataHeader.get(0), SERIAL_INFORMATION); // Header, Child data
                        listDataChild.put(listDataHeader.get(1), RESPOSIBLE_DIST_PARTNER);
                        listDataChild.put(listDataHeader.get(2), ENTITLEMENTS);
                        listDataChild.put(listDataHeader.get(3), REGISTRATION_INFORMATION);

                    }
                }else{
                    // The same four groups are used when the registration, its serial or the
                    // responsible code is missing.
                    listDataHeader = new ArrayList<String>();
                    listDataChild = new HashMap<String, List<String>>();
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.serial_info));
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));

                    List<String> SERIAL_INFORMATION = new ArrayList<String>();
                    List<String> RESPOSIBLE_DIST_PARTNER = new ArrayList<String>();
                    List<String> ENTITLEMENTS = new ArrayList<String>();
                    List<String> REGISTRATION_INFORMATION = new ArrayList<String>();

                    listDataChild.put(listDataHeader.get(0), SERIAL_INFORMATION); // Header, Child data
                    listDataChild.put(listDataHeader.get(1), RESPOSIBLE_DIST_PARTNER);
                    listDataChild.put(listDataHeader.get(2), ENTITLEMENTS);
                    listDataChild.put(listDataHeader.get(3), REGISTRATION_INFORMATION);
                }

            } else if (AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN",
                    null, null)) {
                // Admin access is checked only when dealer access fails, and it shows all five
                // groups; with neither right this method assigns no header list or child map.
                listDataHeader = new ArrayList<String>();
                listDataChild = new HashMap<String, List<String>>();
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.serial_info));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information));

                // Adding child data
                List<String> SERIAL_INFORMATION = new ArrayList<String>();
                List<String> RESPOSIBLE_DIST_PARTNER = new ArrayList<String>();
                List<String> ENTITLEMENTS = new ArrayList<String>();
                List<String> REGISTRATION_INFORMATION = new ArrayList<String>();
                List<String> CUSTOMER_INFORMATION = new ArrayList<String>();

                listDataChild.put(listDataHeader.get(0), SERIAL_INFORMATION); // Header, Child data
                listDataChild.put(listDataHeader.get(1), RESPOSIBLE_DIST_PARTNER);
                listDataChild.put(listDataHeader.get(2), ENTITLEMENTS);
                listDataChild.put(listDataHeader.get(3), REGISTRATION_INFORMATION);
                listDataChild.put(listDataHeader.get(4), CUSTOMER_INFORMATION);

            }


        }
        else {
            listDataHeader = new ArrayList<String>();
            listDataChild = new HashMap<String, List<String>>();
                // From My Products the status icon and text are hidden as well.
                if (isFromMyProducts) {
                    isFromMyProducts = true;
                    textIconBesideStatus.setVisibility(View.GONE);
                    text_status_registration_as_name.setVisibility(View.GONE);
                }
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.prod_info));
                if (isFromMyProducts)
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));
                // Purchase info is added unless the tenant matches one code, the client matches
                // another, or the screen comes from My Products; each omission shifts later
                // indexes, which goToParentFragments has to match.
                if ((CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) && !Utils.getInstance().isAClient("hp") && !isFromMyProducts)
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.purchase_info));
                if (!isFromMyProducts)
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information));
                if (!isFromMyProducts)
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.label_attachments));

                if (!isFromMyProducts)
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS));
                // From My Products one client gets attachments and comments, and other clients a
                // single activity header.
                if (isFromMyProducts) {
                    if (Utils.getInstance().isAClient("kea")) {
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.label_attachments));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS));
                    }else{
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.activity));
                }}
                // Entitlements is added in every default-layout case, after the optional groups.
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
                // The related-products header goes last, for one tenant and only outside My
                // Products, matching index 6.
                if (!isFromMyProducts && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.edax_related_prod_sec));
                }

                // Adding child data
                List<String> SERIAL_INFORMATION = new ArrayList<String>();
                List<String> ENTITLEMENTS = new ArrayList<String>();
                List<String> REGISTRATION_INFORMATION = new ArrayList<String>();
                List<String> PURCHASE_INFORMATION = new ArrayList<String>();
                List<String> CUSTOMER_INFORMATION = new ArrayList<String>();
                List<String> COMMENTS = new ArrayList<String>();
                List<String> ATTACHMENTS = new ArrayList<String>();
                List<String> EDAX_RELATED_PRODUCTS = new ArrayList<String>();
                // Child entries are keyed by header position, so they assume the header counts
                // built above; for example the default six-header case uses indexes 0 to 5, and
                // index 6 only when the related header was added.
                listDataChild.put(listDataHeader.get(0), SERIAL_INFORMATION);
                if (Utils.getInstance().isAClient("csmd")) {

                    listDataChild.put(listDataHeader.get(2), CUSTOMER_INFORMATION);
                    listDataChild.put(listDataHeader.get(3), COMMENTS);
                    listDataChild.put(listDataHeader.get(4), ATTACHMENTS);
                } else if (!isFromMyProducts) {
                    listDataChild.put(listDataHeader.get(1), PURCHASE_INFORMATION);
                    listDataChild.put(listDataHeader.get(2), CUSTOMER_INFORMATION);
                    listDataChild.put(listDataHeader.get(3), ATTACHMENTS);
                    listDataChild.put(listDataHeader.get(4), COMMENTS);
                }
                if (!Utils.getInstance().isAClient("hp")) {
                    if (isFromMyProducts) {
                        if (Utils.getInstance().isAClient("kea")) {
                            listDataChild.put(listDataHeader.get(1), PURCHASE_INFORMATION);
                            listDataChild.put(listDataHeader.get(2), CUSTOMER_INFORMATION);
                            listDataChild.put(listDataHeader.get(3), ATTACHMENTS);
                            listDataChild.put(listDataHeader.get(4), COMMENTS);
                        }else{
                            listDataChild.put(listDataHeader.get(1),PURCHASE_INFORMATION);
                            listDataChild.put(listDataHeader.get(2), CUSTOMER_INFORMATION);
                            listDataChild.put(listDataHeader.get(3), ATTACHMENTS);
                        }
                    } else {
                        listDataChild.put(listDataHeader.get(5), ENTITLEMENTS);
                    }

                }


            if (!isFromMyProducts && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                    listDataChild.put(listDataHeader.get(6), EDAX_RELATED_PRODUCTS);

                }
            }

    }

    /**
     * Makes the root view focusable and focused so it receives key events, then finishes the
     * activity when the back key is released. Only that release is consumed; the back press-down
     * and all other keys return false and go on to normal handling.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean retval = true;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                } else {
                    retval = false;
                }
                return retval;
            }
        });
    }

    /**
     * Obsolete and stolen menu items hand off to the activity's confirmation methods.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.product_report_obsolete) {
            ProductInformationViewActivity.getInstance().confirmObsolete();
        } else if (item.getItemId() == R.id.product_report_stolen) {
            ProductInformationViewActivity.getInstance().confirmStolen();
        }
        // Returning false in every case lets other handlers of the same selection still run.
        return false;
    }

    /**
     * Opens the product that replaced this one. It builds a lookup serial from the replacement
     * serial number plus this product's category, model and brand, posts it with
     * ProductInformationServiccePolicyAsyncTaskPost, and on a SUCCESS response with at least one
     * item restarts ProductInformationViewActivity for the returned serial. Any other response
     * leaves the screen unchanged.
     */
    public void launchNewSerial() {
        ProductSerial tempProductSerial = new ProductSerial();
        tempProductSerial.setSerialNumber(productSerial.getReplacedWithSerialNumber());
        tempProductSerial.setCategoryCode(productSerial.getCategoryCode());
        tempProductSerial.setModel(productSerial.getModel());
        tempProductSerial.setBrandCode(productSerial.getBrandCode());
            if (tempProductSerial != null) {
                AsyncTaskListener retrieveNewSerialListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        // Status must equal SUCCESS ignoring case and the first item must be
                        // non-null before anything is launched.
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                                && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                // The first item becomes a ProductSerial by serializing it with
                                // Gson and parsing that JSON back.
                                String responseJsonString = new Gson().toJson(mizeResponse.getItems().get(0));
                                ProductSerial responseProductSerial = new Gson().fromJson(responseJsonString, ProductSerial.class);
                                // The bundle uses the keys this fragment reads from regViewBundle,
                                // Serial for the header text and recordStatus for the status line,
                                // and also stores the serial as JSON under PROD_SERIAL_OBJ.
                                Bundle bundle = new Bundle();
                                bundle.putString("productNumber", "");
                                bundle.putString("recordStatus", responseProductSerial.getStatusCode());
                                bundle.putInt("tabIndex",1);
                                bundle.putString("Serial",responseProductSerial.getSerialNumber());
                                bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(responseProductSerial));
                                Intent replacedSerialIntent = new Intent(ProductInformationViewActivity.getInstance(), ProductInformationViewActivity.class);
                                replacedSerialIntent.putExtra("regViewBundle", bundle);
                                // The current view activity is finished before the new one starts,
                                // so back does not return to the replaced product.
                                ProductInformationViewActivity.getInstance().finish();
                                startActivity(replacedSerialIntent);

                            }
                        }

                    }

                };
                // The request body is the lookup serial as JSON under registrationObj; the task
                // runs on AsyncTaskManager's pool and reports to the listener above.
                String tempSerial = new Gson().toJson(tempProductSerial);
            Bundle bundle = new Bundle();
            bundle.putString("registrationObj", tempSerial);
            ProductInformationServiccePolicyAsyncTaskPost productInformationServiccePolicyAsyncTaskPost = new ProductInformationServiccePolicyAsyncTaskPost(ProductInformationSearchActivity.getInstance(), bundle, retrieveNewSerialListener);
            productInformationServiccePolicyAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }

        }


    /**
     * Returns the one-based position of the header whose text matches the key ignoring case, or -1
     * when nothing matches or there are no headers; for example with headers Product, Customer,
     * Entitlements the key customer gives 2.
     */
    public int getCurrentFragPosition(String currentFrgKey) {
        int position = -1;
        if (listDataHeader != null && listDataHeader.size() > 0) {
            for (int count = 0; count < listDataHeader.size(); count++) {
                if (listDataHeader.get(count) != null
                        && listDataHeader.get(count).equalsIgnoreCase(
                        currentFrgKey)) {
                    position = count + 1;
                    break;

                }
            }

        }
        return position;
    }

    public void moveToNextFragment(String currentFrgKey) {
        if (listDataHeader != null && listDataHeader.size() > 0) {
            String nextFragKey = null;
            // The loop stops before the last header, so the last section, or an unknown key, has
            // no next section and nothing happens; for example headers A, B, C with key a open B.
            for (int count = 0; count < listDataHeader.size() - 1; count++) {
                if (listDataHeader.get(count) != null
                        && listDataHeader.get(count).equalsIgnoreCase(
                        currentFrgKey)) {
                    nextFragKey = listDataHeader.get(count + 1);
                    break;

                }
            }
            if (nextFragKey!=null){
                onListItemClick(nextFragKey);
            }

        }

    }
    public void moveToPrevFragment(String currentFrgKey){
        if (listDataHeader != null && listDataHeader.size() > 0) {
            String prevFragKey = null;
            // The loop stops above index 0, so the first section has no previous one; for example
            // headers A, B, C with key c open B.
            for (int count = listDataHeader.size() - 1; count > 0; count--) {
                if (listDataHeader.get(count) != null
                        && listDataHeader.get(count).equalsIgnoreCase(
                        currentFrgKey)) {
                    prevFragKey = listDataHeader.get(count-1);
                    break;

                }
            }
            if (prevFragKey!=null){
                onListItemClick(prevFragKey);
            }

        }
    }
    /**
     * Opens the fragment for a header label by comparing it with the same string resources
     * prepareListData used, so routing here does not depend on group indexes. Product info and
     * serial info both open the product details fragment, and a label with no match does nothing.
     */
    public void onListItemClick(String fragmentName) {
        if (fragmentName != null) {

            if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.prod_info))) {
                moveToFragment(new ProductInformationProductDetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information))) {
                moveToFragment(new ProductInformationDetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.purchase_info))) {
                moveToFragment(new ProductInformationPurchaseLocationContactFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information))) {
                moveToFragment(new ProductInformationCustomerDetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.label_attachments))) {
                moveToFragment(new Product360AttachmentDetails(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS))) {
                moveToFragment(new Product360CommentsDetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS))) {
                moveToFragment(new ProductInformationWarrantyDetailFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.edax_related_prod_sec))) {
                moveToFragment(new ProductInformationRelatedProductSectionFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.serial_info))) {
                moveToFragment(new ProductInformationProductDetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner))) {
                moveToFragment(new ProductInfoDistributiondetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (fragmentName.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.activity))) {

                // The activity section needs the registration's entity fields, as in
                // goToParentFragments, so productRegistration must be set before this label is
                // chosen.
                Bundle bundle = getActivity().getIntent().getBundleExtra("regViewBundle");

                bundle.putString("entityType", "ProductRegistration");
                bundle.putString("entityCode", productRegistration.getCode());
                bundle.putString("entityId", productRegistration.getId() + "");
                bundle.putString("entityType",
                        "ProductRegistration");
                bundle.putString("entityStatus",productRegistration
                        .getStatusCode());
                bundle.putBoolean("failure_alert", false);
                if(Utils.getInstance().isAClient("kea")){
                bundle.putBoolean("DISABLE_REPLY_COMMENT_OPTION",true);
            }

                EntityActivityUtils.getInstance().setSelctedFilters(null);
                EntityActivityUtils.getInstance().setSearchCriteria(null);
                moveToFragment(new Product360EASearchResultFragment(), bundle);
            }

        }
    }

}
