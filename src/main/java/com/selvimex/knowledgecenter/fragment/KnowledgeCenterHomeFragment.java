/*
 * Runs the knowledge center home screen: a search box, a list of recently viewed items loaded from
 * offline storage, and a list of knowledge types built from the "Knowledge_Type" catalog. Typed
 * text, a scanned barcode and most type taps end in performQuickSearch(String), which opens the
 * search result activity after the caller has set itemSrc and entiityName on the shared
 * KnowledgeCenterSpecs singleton. Tapping a recent item rebuilds its fields from stored JSON,
 * records the view again, and then either fetches a guided list in the background or opens a web
 * view. State is shared through KnowledgeCenterSpecs, GlobalFilterDetails and stored preferences,
 * and onResume reloads the recents and the filter state each time the screen comes back.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.KCGuidedListActivity;
import com.selvimex.androidutils.webview.KcGuidedListAsyncTaskPost;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.search.KnowledgeItem;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.adapter.KCRecentsAdapter;
import com.selvimex.knowledgecenter.adapter.KCTypesAdapter;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.schematics.activity.SchematicsGlobalResultDisplayActivity;
import com.selvimex.schematics.common.SchematicsSpecs;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Nearly every call goes through KnowledgeCenterSpecs.getInstance().getActivityInstance(), so that
 * singleton must hold a live activity before this fragment is created.
 */
public class KnowledgeCenterHomeFragment extends Fragment {

    /**
     * Caps how many recents are fetched; the same cap is used when creating the view, in onResume
     * and after a deletion.
     */
    public final int MAX_NO_OF_RESULTS = 10;
    TextView txtKCLogo;
    public TextView txtSearchIcon;
    TextView txtHelp;
    TextView recentSearch;
    TextView recentSearchIcon;
    TextView globalFilterIcon;

    TextView kc_scan_icon;
    /**
     * Holds the last keyword passed to performQuickSearch(String); onResume writes it back into
     * the search box when it is not blank.
     */
    String qvKeyWord;

    private TextView globalSearchIcon;
    TextView recentTitle;

    View view_recents;

    Typeface typeFace;

    public EditText searchKeyword;
    /**
     * Refreshed from the ISPRODUCTFILTERDATASAVED preference in onCreateOptionsMenu,
     * onActivityResult and onResume.
     */
    private boolean isProductFilterDataSaved;
    /**
     * Becomes true once the options menu has been built; onResume re-reads the product filter
     * preference only after that.
     */
    private boolean isOnCreateOptiondone;


    ListView recentsList;

    private KCRecentsAdapter kcRecentsAdapter;

    /**
     * Backs the recents adapter, and the click and context menu handlers index it by list
     * position, so it has to be replaced together with kcRecentsAdapter.updateList to keep the
     * positions aligned.
     */
    List<OfflineDataModel> offlineDataModelList;

    /**
     * Read from GlobalFilterDetails; whether a filter is applied decides the filter icon color and
     * the search glyph.
     */
    GlobalFilterModel globalFilterModelObj;

    /**
     * Starts as a default instance and is replaced by initBrandPropertiesObject with the
     * configured branding, if there is any.
     */
    public MZKnowledgeCenterBrandProperties mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
    /**
     * Set by onContextItemSelected and read by the Yes handler in confirmDelete to pick which
     * recent to remove. The click handler declares a local variable of the same name, so it never
     * touches this field.
     */
    String accessURL = null;

    LinearLayout ll_kc_main;

    LinearLayout ll_quick_search;

    private KCTypesAdapter kcTypesAdapter;

    ListView kc_types_listview;
    /**
     * Has the same order as kcTypesAdapter, so a list position maps straight to an entry; index 0
     * is always the added "AD" entry.
     */
    ArrayList<CatalogEntryCaches> kcTypeCatalogEntryCaches = null;

    /**
     * True when the session's business entity type code equals "customer", ignoring case. It
     * limits the types list to the "AD" entry and, for the "KEA" client, hides quick search.
     */
    boolean isCustomerLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to the container here; the fragment framework attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.kc_home_layout, container, false);

        // The icon font has to exist before initView runs, because initView applies it to the scan
        // icon and to the clear button watcher.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(),
                "fonts/ccmize.ttf");

        // Without this call the framework never calls onCreateOptionsMenu, and the global search
        // and filter icons never appear.
        setHasOptionsMenu(true);
        initView(view);
        // Cached at creation time; onCreateOptionsMenu and onResume read it again to pick up
        // changes made on the filter screen.
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance()
                .getUserSessionInfo(getActivity());
        // Each link in the chain is null-checked, so a missing session or business entity leaves
        // isCustomerLogin false.
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null
                && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }
        //Showing dynamic background for the HomePage
        if(!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),"FEATURE_BACKGROUND_IMAGE")){
            // Without the background image feature, a plain white background replaces the layout's
            // background.
            ll_kc_main.setBackgroundColor(KnowledgeCenterSpecs.getInstance()
                    .getActivityInstance().getResources().getColor(R.color.white));
        }

        //Mark the knowledge center hint as shown
        if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),"FEATURE_SHOW_HELP_TEXT")
                && (!CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISKNOWLEDGECENTERHINTSHOWN"))){
            // The flag is written on the first creation whenever the help feature is on, whether
            // or not the user ever opens the hint dialog.
            CommonUtilities.getInstance().savePreference(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                    "ISKNOWLEDGECENTERHINTSHOWN",
                    true);
        }


        txtHelp.setTypeface(typeFace);
        //Show a Go label instead of the search icon when the feature is enabled
        if(!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance()
                .getActivityInstance(), "FEATURE_USE_GO_BUTTON_IN_KO")) {
            // In icon mode the search control shows a glyph from the icon font; in Go mode it gets
            // a localized label instead.
            txtSearchIcon.setTypeface(typeFace);
        }else {
            // Falls back to KC_BUTTON_GO when no localized KC_LABEL_GO value exists.
            txtSearchIcon.setText(setLocalizationToString(R.string.KC_LABEL_GO,R.string.KC_BUTTON_GO));
        }
        // The logo text is a glyph name from KnowledgeCenterSpecs, drawn with the icon font set on
        // the next line.
        txtKCLogo.setText(KnowledgeCenterSpecs.getInstance().getSmartBlockTTFFontName());
        txtKCLogo.setTypeface(typeFace);
        recentSearchIcon.setTypeface(typeFace);

        // Loads at most MAX_NO_OF_RESULTS recents for the current entity name; onResume repeats
        // this load with a null guard.
        offlineDataModelList = new OfflineDataHelper()
                .getRecentsForSB(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                        KnowledgeCenterSpecs.getInstance().getEntiityName(), MAX_NO_OF_RESULTS);

        kcRecentsAdapter = new KCRecentsAdapter(KnowledgeCenterSpecs
                .getInstance().getActivityInstance(), offlineDataModelList, typeFace);
        recentsList.setAdapter(kcRecentsAdapter);
        // Enables long press on recents, which leads to onCreateContextMenu and then
        // onContextItemSelected.
        registerForContextMenu(recentsList);
        //Setting values to Types List view in KC
        setKCTypesListAdapter();
        txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // Shows the hints page in a dialog; the icon is hidden further down when
                // FEATURE_SHOW_HELP_TEXT is off.
                showHintDialog();
            }
        });

        if(!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance()
                        .getActivityInstance(),
                "FEATURE_SHOW_HELP_TEXT")) {
            txtHelp.setVisibility(View.GONE);
        }

        txtSearchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
               // The search icon and the keyboard's search action both run the same lookup on the
               // typed text.
               performserialKnownledgeLookup();

            }
        });

        searchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(final TextView v, final int actionId,
                    final KeyEvent event) {
                // Only IME_ACTION_SEARCH starts a lookup; other editor actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performserialKnownledgeLookup();
                }
                // Returning false leaves the action unconsumed, so the editor still does its
                // default handling after the search starts.
                return false;
            }
        });

        recentSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
            }
        });

        recentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                String sb_type, baseurl ;
                String accessURL = null;
                String contentType = null;
                String sourceType = null;
                String selcted_id = null;
                String title = null;
                String content = null;
                String description = null;

                // The position is used directly as an index into offlineDataModelList, which holds
                // the same order as the adapter.
                OfflineDataModel recentObj = offlineDataModelList.get(position);
                // Each recent stores the selected item as JSON, and here it is turned back into a
                // HomeList to read its attributes.
                HomeList itemSelected = new Gson().fromJson(recentObj.getSelItemJSON(), HomeList.class);

                baseurl = CommonUtilities.getInstance().getBaseURL(KnowledgeCenterSpecs.getInstance().getActivityInstance());

                Attributes[] attributes = itemSelected.getAttributes();
                Attributes attr;
                // Each attribute is matched by name; unknown names are ignored, and if a name
                // appears twice the later value wins.
                for (int i = 0; i < attributes.length; i++) {
                    attr = attributes[i];
                    String name = attr.getName();
                    String value = attr.getValue();

                    switch (name) {
                        case "accessURL":
                            accessURL = value;
                            break;
                        case "contentType":
                            contentType = value;
                            break;
                        case "source":
                            sourceType = value;
                            break;
                        case "id":
                            selcted_id = value;
                            break;
                        case "content":
                            content = value;
                            break;
                        case "title":
                            title = value;
                            break;
                        case "description":
                            description = value;
                            break;
                    }
                }

                // The download status is worked out before the view is recorded, from the
                // Couchbase documents of the current entity's smart block.
                String downloadStatus = checkDocumentDownloadStatus(selcted_id);

                // Records this view under accessURL for the current entity with the view action
                // code, so the item is still listed when onResume reloads recents.
                new OfflineDataHelper().saveOrUpdateToRecents(
                        KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                        accessURL,
                        KnowledgeCenterSpecs.getInstance().getEntiityName(),
                        OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(itemSelected), "", "");
                // Stores "1", "2", "0" or null from checkDocumentDownloadStatus for later screens
                // to read.
                CommonUtilities.getInstance().savePreference(
                        KnowledgeCenterSpecs.getInstance().activityInstance,
                        "SELECTED_KO_STATUS",
                        downloadStatus);
                // Guided map items are fetched in the background when ENABLE_GUIDED_MAP is on and
                // the access URL contains the guided map retrieve path; every other item opens
                // WebViewActivity.
                if(AccessControlManager.getInstance()
                        .isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                "ENABLE_GUIDED_MAP") && accessURL.contains("/guidedMap/retrieve")){
                    getGuidedList(selcted_id);
                }else {
                    // The smart block type is looked up from the current entity name and passed on
                    // as KC_SB_TYPE.
                    sb_type = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());
                    Bundle bundle = new Bundle();

                    bundle.putString("ACCESS_URL", accessURL);

                    bundle.putString("KC_RECORD_TITLE",title);
                    // CONTENT_TYPE is never null in the bundle; a missing content type becomes an
                    // empty string.
                    if (contentType != null) {
                        bundle.putString("CONTENT_TYPE", contentType);
                    }else {
                        bundle.putString("CONTENT_TYPE", "");
                    }
                    bundle.putString("SOURCE_TYPE", sourceType);
                    bundle.putString("KC_SB_TYPE", sb_type);
                    bundle.putString("BASE_URL", baseurl);
                    bundle.putString("SELECTED_RECORD_ID", selcted_id);
                    bundle.putString("SUMMARY_TEXT", content);
                    bundle.putString("RESULTS_DETAILS", description);
                    bundle.putBoolean("IS_KO", true);
                    //Fetching  SmartBlock title name
                    String temp_SmartBlock_Name= LocalizationHelper.
                            getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getSmartBlockLocaleCode(),KnowledgeCenterSpecs.getInstance().getSmartBlockName());
                    bundle.putString("WEBVIEW_TITLE", temp_SmartBlock_Name);

                    Intent webViewActivity = new Intent(KnowledgeCenterSpecs
                            .getInstance().getActivityInstance(),WebViewActivity.class);
                    webViewActivity.putExtras(bundle);
                    startActivity(webViewActivity);

                }
            }
        });

        // initBrandPropertiesObject must run before applyBranding, which reads the field it sets;
        // applyBranding expects the views found by initView.
        initBrandPropertiesObject();
        applyBranding(view);
        // Localized labels are applied after branding, so branding changes only colors and sizes
        // and the label text comes from localization.
        displayLocaleLabels(view);
        kc_types_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {

                // The guard skips taps when the list is empty, the entry is null or it has no
                // code; otherwise the entry at the tapped position is passed to moveToSB.
                if(kcTypeCatalogEntryCaches != null && kcTypeCatalogEntryCaches.size() > 0 && kcTypeCatalogEntryCaches.get(position) != null && kcTypeCatalogEntryCaches.get(position).getEntryCode() != null){
                    moveToSB(kcTypeCatalogEntryCaches.get(position).getEntryCode());
                }

            }
        });

        kc_scan_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                // Request code 1006 is matched in onActivityResult, which reads the scanned text
                // from the "barcodeString" extra.
                startActivityForResult(intent, 1006);
            }
        });
        //Hiding the quick search for KEA when not logged in or logged in as a customer
        if ((!CommonUtilities.getInstance().isLogeedin(getActivity()) || isCustomerLogin) &&
                Utils.getInstance().isAClient("KEA")) {
            // For the "KEA" client, quick search is hidden when nobody is logged in or the login
            // is a customer.
            ll_quick_search.setVisibility(View.GONE);
        }

        return view;
    }

    //Function to decide the fragment with selection key
    private void moveToSB(String sbName) {


        // Most codes set itemSrc and entiityName on the singleton and then open a quick search
        // with empty text. For example, "KO" sets "SB_KNOWLEDGE_CENTER" and "KnowledgeKO". "OM"
        // and "WSM" swap in a summary list fragment, "SVG" opens the schematics results, and
        // unknown codes do nothing.
        switch (sbName) {
            case "AD": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KNOWLEDGE_CENTER";
                KnowledgeCenterSpecs.getInstance().entiityName = "Knowledge";
                performQuickSearch("");
                break;
            }
            case "KO": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KNOWLEDGE_CENTER";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeKO";
                performQuickSearch("");
                break;
            }
            case "FC": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "sb_Faults";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeFC";
                performQuickSearch("");
                break;
            }
            case "SB": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "sb_ServiceBulletins";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeSB";
                performQuickSearch("");
                break;
            }
            case "OM": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_OPERATORMANUALS";
                // The summary fragment is swapped in first, and only then are the smart block name
                // and action bar title set.
                KCSummeryListFragment kcSummeryListFragment = new KCSummeryListFragment();
                moveToFragment(kcSummeryListFragment);
                KnowledgeCenterSpecs.getInstance().smartBlockName = "Operator Manuals";
                if (KnowledgeCenterSpecs.getInstance().getActivityInstance().getActionBar() != null)
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().getActionBar().setTitle("Operator Manuals");
                break;
            }
            case "VIDEO": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KNOWLEDGE_CENTER";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeVIDEO";
                performQuickSearch("");
                break;
            }
            case "KESN": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KESN";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeKESN";
                performQuickSearch("");
                break;
            }
            case "WSM": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_WORKSHOPMANUALS";
                KCSummeryListFragment kcSummeryListFragment = new KCSummeryListFragment();
                moveToFragment(kcSummeryListFragment);
                KnowledgeCenterSpecs.getInstance().smartBlockName = "Workshop Manuals";
                if (KnowledgeCenterSpecs.getInstance().getActivityInstance().getActionBar() != null)
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().getActionBar().setTitle("Workshop Manuals");
                break;
            }
            case "SR-KO": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_SR_KO";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeSRKO";
                performQuickSearch("");
                break;
            }
            case "SVG": {
                // SchematicsSpecs gets the activity and the container id before its result
                // activity is started.
                SchematicsSpecs.getInstance().initCommonFeatures(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                        KnowledgeCenterSpecs.getInstance().getContainerID());
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                        SchematicsGlobalResultDisplayActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type_of_search", "global_search");
                mBundle.putString("search_text", "");
                // An empty search_text with IS_QUICK_SEARCH true asks the schematics screen for a
                // global quick search with no keyword.
                mBundle.putBoolean("IS_QUICK_SEARCH", true);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;
            }
            case "DM": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_DM";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeDM";
                performQuickSearch("");
                break;
            }
            case "SDB": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_SDB";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeSDB";
                performQuickSearch("");
                break;
            }
            case "FRS": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_FRS";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeFRS";
                performQuickSearch("");
                break;
            }
            case "B": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_B";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeB";
                performQuickSearch("");
                break;
            }
            case "DT": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_DT";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeDT";
                performQuickSearch("");
                break;
            }
            // Both the code "EC" and the label "Engine Comparison" lead to the same entity.
            case "EC":
            case "Engine Comparison":{
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_EC";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeEC";
                performQuickSearch("");
                break;
            }
            case "M": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_M";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeM";
                performQuickSearch("");
                break;
            }
            case "MKT": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_MKT";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeMKT";
                performQuickSearch("");
                break;
            }
            case "MSI": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_MSI";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeMSI";
                performQuickSearch("");
                break;
            }
            case "P": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_P";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeP";
                performQuickSearch("");
                break;
            }
            case "TF": {
                KnowledgeCenterSpecs.getInstance().itemSrc = "SB_TF";
                KnowledgeCenterSpecs.getInstance().entiityName = "KnowledgeTF";
                performQuickSearch("");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads the trimmed text from the search box and starts the result activity through the
     * fragment. Unlike the String overload, it neither sets qvKeyWord nor writes back to the box.
     */
    public void performQuickSearch() {
        String keyword = searchKeyword.getText().toString().trim();
        // The soft keyboard is hidden before the result screen opens.
        CommonUtilities.hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                GlobalSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putBoolean("IS_QUICK_SEARCH", true);
        mBundle.putString("search_text", keyword);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Remembers keyText in qvKeyWord and starts the result activity through the activity instance
     * rather than the fragment. It then copies keyText into the box, so moveToSB's empty keyword
     * also clears the box.
     */
    public void performQuickSearch(String keyText) {
        qvKeyWord = keyText;
        CommonUtilities.hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                GlobalSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putBoolean("IS_QUICK_SEARCH", true);
        mBundle.putString("search_text", qvKeyWord);
        intent.putExtras(mBundle);
        KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(intent);
        if (searchKeyword != null) {
            searchKeyword.setText(keyText);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Both menu items use LinearLayout action views from kc_home_menu; their inner TextViews
        // act as the icons.
        inflater.inflate(R.menu.kc_home_menu, menu);
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.kc_global_search).getActionView();
        LinearLayout badgeLayout_global_filter = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();

        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With ENABLE_GLOBAL_SEARCH_IN_SB on, the global search module's activity opens
                // scoped to "SB_KNOWLEDGE_CENTER". Its static smartBlockToSearch is set before the
                // start, alongside the bundle.
                if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(getActivity(), com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("selectedSmartBlock", "SB_KNOWLEDGE_CENTER");
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_KNOWLEDGE_CENTER";
                    startActivity(intent);
                }else {
                    // Otherwise the local result activity opens as a full global search: no filter
                    // result and not a quick search.
                    Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                            GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    mBundle.putBoolean("PRODUCTFILTER_DONE", false);
                    mBundle.putBoolean("IS_QUICK_SEARCH", false);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });

        globalFilterIcon = (TextView) badgeLayout_global_filter.findViewById(R.id.button_filter);
        // The filter icon is hidden here; the FEATURE_GLOBAL_PRODUCT_FILTER check below also hides
        // it when the feature is off.
        globalFilterIcon.setVisibility(View.GONE);
        globalFilterIcon.setTypeface(typeFace);
        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                        GlobalFilterActivity.class);
                startActivity(intent);
            }
        });
        // Read again because the filter screen may have changed the shared model since
        // onCreateView.
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        // With a filter applied, the filter icon takes the selected color and the search icon
        // takes the filter-applied glyph at 22sp; otherwise the unselected color and the plain
        // glyph at 20sp.
        if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied() ) {
            globalFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                    getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText( KnowledgeCenterSpecs.getInstance().getActivityInstance()
                    .getResources().getText(R.string.product_filter_applied_search_icon));
            globalSearchIcon.setTextSize(22);
        }
        else {
            globalFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                    getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance()
                    .getResources().getText(R.string.KC_GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(20);
        }
        // Lets onResume know that the menu exists, so it re-reads the product filter preference.
        isOnCreateOptiondone = true;
        isProductFilterDataSaved = CommonUtilities.getInstance()
                .getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                        "ISPRODUCTFILTERDATASAVED");
        if(!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                "FEATURE_GLOBAL_PRODUCT_FILTER"))
            globalFilterIcon.setVisibility(View.GONE);



        // This base URL is only used when no cloud instance URL has been selected.
        String  baseUrl=  CommonUtilities.getInstance().getBaseURL(getActivity());

        // A selected cloud instance URL takes precedence over the base URL. When whichever URL
        // applies contains the fixed host substring, the global search icon is hidden; when there
        // is no URL at all, it stays visible.
        if(CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL()!=null )
        {
            if(CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL().contains("devserver.example"))
            {
                globalSearchIcon.setVisibility(View.GONE);
            }
            else
            {
                globalSearchIcon.setVisibility(View.VISIBLE);
            }
        }
       else if(baseUrl !=null && baseUrl.contains("devserver.example"))
        {
            globalSearchIcon.setVisibility(View.GONE);
        }
        else
        {
            globalSearchIcon.setVisibility(View.VISIBLE);
        }

        // Both action icons are recolored to match the action bar back arrow.
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),globalSearchIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),globalFilterIcon);

    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the recents list gets a context menu: a single "Delete" item with id 1 and order 1.
        if (v.getId() == R.id.kc_recents_listview) {
            menu.add(0, 1, 1, "Delete");
        }
    }

    /**
     * Looks up the localized label keyed by the text of the localizationLabel resource. When no
     * localized value exists, it returns the inCaseFailureString resource. The lookup runs twice
     * when it succeeds.
     */
    private String setLocalizationToString(int localizationLabel,int inCaseFailureString){
        String localizationString;
        if (LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance()
                .getActivityInstance().getResources().getString(localizationLabel)) != null) {
            localizationString = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance()
                    .getActivityInstance().getResources()
                    .getString(localizationLabel));
        } else {
            localizationString = KnowledgeCenterSpecs.getInstance()
                    .getActivityInstance().getResources().getString(inCaseFailureString);
        }
        return localizationString;
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        // The menu info comes from the AdapterView long press, and its position indexes
        // offlineDataModelList the same way the click handler does.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int pos = info.position;

        OfflineDataModel recentObj = offlineDataModelList.get(pos);
        HomeList itemSelected = new Gson().fromJson(recentObj.getSelItemJSON(), HomeList.class);
        Attributes[] attributes = itemSelected.getAttributes();
        Attributes attr;
        for (int i = 0; i < attributes.length; i++) {
            attr = attributes[i];
            String name = attr.getName();
            String value = attr.getValue();

            // Only accessURL is taken from the stored item, into the field that confirmDelete
            // later uses to remove the recent.
            switch (name) {
                case "accessURL":
                    this.accessURL = value;
                    break;
            }
        }

        // The recent is not deleted here; removal happens only if the user confirms in the dialog.
        confirmDelete();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1016, a non-null result with RESULT_OK re-reads the saved filter flag
        // and reopens global search with PRODUCTFILTER_DONE true; other outcomes are ignored.
        if (requestCode == 1016) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    isProductFilterDataSaved = CommonUtilities.getInstance()
                            .getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                    "ISPRODUCTFILTERDATASAVED");
                    Intent intent = new Intent( KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                            GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    mBundle.putBoolean("PRODUCTFILTER_DONE", true);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 1006) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String keyword = data.getStringExtra("barcodeString");

                    if (Utils.getInstance().isAClient("KEA")) {
                        // For the "KEA" client, the first 10 characters are dropped when the scan
                        // is longer than 10. For example, a 14-character scan keeps its last 4
                        // characters, while a scan of 10 or fewer characters is used whole.
                        int splitPos = 10;
                        if (keyword != null && keyword.length() > splitPos) {
                            String[] barCodes = new String[]{keyword.substring(0, splitPos), keyword.substring(splitPos)};
                            keyword = barCodes[1];
                        } else
                            keyword = data.getStringExtra("barcodeString");
                    }

                    // The scanned text goes into the box first, because
                    // performserialKnownledgeLookup reads its keyword from there.
                    searchKeyword.setText(keyword);
                    performserialKnownledgeLookup();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel, the activity's "failure" extra is shown as a short toast.
                    String msg = data.getStringExtra("failure");
                    Toast.makeText(KnowledgeCenterSpecs.getInstance()
                            .getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Invalidating the options menu makes onCreateOptionsMenu run again, which refreshes the
        // icon colors and glyphs.
        KnowledgeCenterSpecs.getInstance().activityInstance.invalidateOptionsMenu();
        // The name and title are reset because moveToSB may have set another smart block name,
        // such as for "OM" or "WSM".
        KnowledgeCenterSpecs.getInstance().smartBlockName = getString(R.string.Knowlege_center);
        KnowledgeCenterSpecs.getInstance().activityInstance.setTitle(KnowledgeCenterSpecs.getInstance().getSmartBlockName());

        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        // The adapter exists only after onCreateView. A null load becomes an empty list, so the
        // adapter and the click handlers always get a list.
        if(kcRecentsAdapter!=null) {
            offlineDataModelList = new OfflineDataHelper()
                    .getRecentsForSB(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                            KnowledgeCenterSpecs.getInstance().getEntiityName(), MAX_NO_OF_RESULTS);
            if(offlineDataModelList == null){
                offlineDataModelList = new ArrayList<>();
            }
            kcRecentsAdapter.updateList(offlineDataModelList);
        }

        if (isOnCreateOptiondone) {
            isProductFilterDataSaved = CommonUtilities.getInstance()
                    .getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                            "ISPRODUCTFILTERDATASAVED");
        }

        // globalFilterIcon stays null until the menu has been built, so the recolor is skipped on
        // a first resume before that.
        if(globalFilterIcon!=null) {
            if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
                globalFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                        getColor(R.color.product_filter_selected_color));

            } else {
                globalFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                        getColor(R.color.product_filter_unselected_color));
            }
        }

        // Restores the last quick search keyword, trimmed, into the search box.
        if(qvKeyWord != null && qvKeyWord.trim().length() >0)
            searchKeyword.setText(qvKeyWord.trim());

    }

    //Method to set catalog lists to Knowledge SB List view
    private void setKCTypesListAdapter(){

        // Builds a fresh list on each call. Customers, or a missing or empty catalog, leave only
        // the added entry. Otherwise the entries of the first "Knowledge_Type" catalog are used.
        // For example, catalog entries KO and FC give the list AD, KO, FC, and a customer gets AD
        // only.
        kcTypeCatalogEntryCaches = new ArrayList<>();

        List<CatalogItem> catalogListFromDB;
        catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("Knowledge_Type",getActivity());
        if(!isCustomerLogin && catalogListFromDB != null && catalogListFromDB.size() != 0){
            kcTypeCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
        }
        CatalogEntryCaches emptyCatalog = new CatalogEntryCaches();
        emptyCatalog.setEntryCode("AD");
        emptyCatalog.setEntryName("All Documentation");
        // The "All Documentation" entry with code "AD" is always put at index 0, ahead of any
        // catalog entries.
        kcTypeCatalogEntryCaches.add(0,emptyCatalog);
        kcTypesAdapter = new KCTypesAdapter(KnowledgeCenterSpecs.getInstance()
                .getActivityInstance(), kcTypeCatalogEntryCaches);
        kc_types_listview.setAdapter(kcTypesAdapter);
    }


    /**
     * Must run after the typeface is created, because the scan icon and the clear button watcher
     * take it here.
     */
    private void initView(final View view) {

        txtHelp = (TextView) view.findViewById(R.id.txt_help);
        view_recents = view.findViewById(R.id.view_recents);
        txtSearchIcon = (TextView) view.findViewById(R.id.kc_search_icon);

        kc_scan_icon = (TextView) view.findViewById(R.id.kc_scan_icon);
        kc_scan_icon.setTypeface(typeFace);
        txtKCLogo = (TextView) view.findViewById(R.id.kc_logo);

        recentTitle = (TextView) view.findViewById(R.id.kc_recents_title);
        searchKeyword = (EditText) view.findViewById(R.id.kc_search_value);
        recentSearch = (TextView) view.findViewById(R.id.kc_recent_search);
        recentSearchIcon = (TextView) view.findViewById(R.id.kc_recent_search_img);
        recentsList = (ListView) view.findViewById(R.id.kc_recents_listview);
        kc_types_listview = (ListView) view.findViewById(R.id.kc_types_listview);

        TextView searchKeyword_closeBtn = (TextView) view.findViewById(R.id.kc_search_et_close_btn);
        // Pairs the search box with its close button, which clears the text and is drawn with the
        // icon font.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(searchKeyword, searchKeyword_closeBtn, typeFace);

        ll_kc_main = (LinearLayout) view.findViewById(R.id.ll_kc_main);

        ll_quick_search = (LinearLayout) view.findViewById(R.id.ll_quick_search);

    }

    /**
     * Shows the bundled hints.html asset in a dialog without a title. Back dismisses it but a
     * touch outside does not, and the close icon dismisses it.
     */
    public void showHintDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.search_hint_dialog_layout);
        TextView closeImg = (TextView) dialog.findViewById(R.id.dialogCloseIcon);
        closeImg.setTypeface(typeFace);
        WebView webView = (WebView) dialog.findViewById(R.id.helpWebView);
        webView.loadUrl("file:///android_asset/hints.html");

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The transparent window background lets only the layout's own background show around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Hands the fragment to NavigationHandler with the container id from KnowledgeCenterSpecs; any
     * exception is printed and swallowed, so the current screen stays.
     */
    public void moveToFragment(final Fragment fragment) {
        try {
            NavigationHandler navigationHandler = NavigationHandler
                    .getInstance();

            FragmentTransaction fragmentTransaction = KnowledgeCenterSpecs
                    .getInstance().getActivityInstance().getFragmentManager()
                    .beginTransaction();

            navigationHandler.navigateToFragment(KnowledgeCenterSpecs
                    .getInstance().container_ID, KnowledgeCenterSpecs
                    .getInstance().getActivityInstance().getFragmentManager(),
                    fragmentTransaction, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBrandPropertiesObject() {
        // The branding properties are looked up by class name; a missing entry leaves a default
        // instance, so applyBranding always has an object to read.
        mzKCBrandProperties = (MZKnowledgeCenterBrandProperties) KnowledgeCenterSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties");
        if (mzKCBrandProperties == null)
            mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
    }

    /**
     * Each branding value is applied only when it is non-null and non-empty. Colors go through
     * Color.parseColor, for example "#336699", and sizes through Float.parseFloat as sp, so a
     * malformed value throws.
     */
    public void applyBranding(View v) {
        if (mzKCBrandProperties != null) {
            ImageView polygonImg = (ImageView) v.findViewById(R.id.kc_img_polygon);
            TextView txtHeading = (TextView) v.findViewById(R.id.txt_heading);
            TextView recentsTitle = (TextView) v.findViewById(R.id.kc_recents_title);

            if (mzKCBrandProperties.getPolygonImgName() != null && !mzKCBrandProperties.getPolygonImgName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(polygonImg, mzKCBrandProperties.getPolygonImgName(), KnowledgeCenterSpecs.getInstance()
                        .getActivityInstance());
            }

            if (mzKCBrandProperties.getKCLogoFontColor() != null && !mzKCBrandProperties.getKCLogoFontColor().equals("")) {
                txtKCLogo.setTextColor(Color.parseColor(mzKCBrandProperties.getKCLogoFontColor()));
            }

            if (mzKCBrandProperties.getKCLogoFontSize() != null && !mzKCBrandProperties.getKCLogoFontSize().equals("")) {
                txtKCLogo.setTextSize(Float.parseFloat(mzKCBrandProperties.getKCLogoFontSize()));
            }

            if (mzKCBrandProperties.getHomePageHeadingColor() != null && !mzKCBrandProperties.getHomePageHeadingColor().equals("")) {
                txtHeading.setTextColor(Color.parseColor(mzKCBrandProperties.getHomePageHeadingColor()));
            }

            if (mzKCBrandProperties.getHomePageHeadingSize() != null && !mzKCBrandProperties.getHomePageHeadingSize().equals("")) {
                txtHeading.setTextSize(Float.parseFloat(mzKCBrandProperties.getHomePageHeadingSize()));
            }

            if (mzKCBrandProperties.getHelpIconFontName() != null && !mzKCBrandProperties.getHelpIconFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(txtHelp, mzKCBrandProperties.getHelpIconFontName(), KnowledgeCenterSpecs.getInstance()
                        .getActivityInstance());
            }

            if (mzKCBrandProperties.getHelpIconFontColor() != null && !mzKCBrandProperties.getHelpIconFontColor().equals("")) {
                txtHelp.setTextColor(Color.parseColor(mzKCBrandProperties.getHelpIconFontColor()));
            }

            if (mzKCBrandProperties.getHelpIconFontSize() != null && !mzKCBrandProperties.getHelpIconFontSize().equals("")) {
                txtHelp.setTextSize(Float.parseFloat(mzKCBrandProperties.getHelpIconFontSize()));
            }


            if (mzKCBrandProperties.getQuickSearchFontColor() != null && !mzKCBrandProperties.getQuickSearchFontColor().equals("")) {
                txtSearchIcon.setTextColor(Color.parseColor(mzKCBrandProperties.getQuickSearchFontColor()));
            }

            if (mzKCBrandProperties.getQuickSearchFontSize() != null && !mzKCBrandProperties.getQuickSearchFontSize().equals("")) {
                txtSearchIcon.setTextSize(Float.parseFloat(mzKCBrandProperties.getQuickSearchFontSize()));
            }

            if (mzKCBrandProperties.getRecentsHeadingColor() != null && !mzKCBrandProperties.getRecentsHeadingColor().equals("")) {
                recentsTitle.setTextColor(Color.parseColor(mzKCBrandProperties.getRecentsHeadingColor()));
            }

            if (mzKCBrandProperties.getRecentsHeadingSize() != null && !mzKCBrandProperties.getRecentsHeadingSize().equals("")) {
                recentsTitle.setTextSize(Float.parseFloat(mzKCBrandProperties.getRecentsHeadingSize()));
            }

            if (mzKCBrandProperties.getQuickSearchValueColor() != null && !mzKCBrandProperties.getQuickSearchValueColor().equals("")) {
                searchKeyword.setTextColor(Color.parseColor(mzKCBrandProperties.getQuickSearchValueColor()));
            }

            if (mzKCBrandProperties.getQuickSearchValueSize() != null && !mzKCBrandProperties.getQuickSearchValueSize().equals("")) {
                searchKeyword.setTextSize(Float.parseFloat(mzKCBrandProperties.getQuickSearchValueSize()));
            }
        }
        // The info icon color is applied after the branding properties, so for the help and search
        // icons it overrides any branded font color.
        CXBranding.getInstance().setInfoIconTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance(),txtHelp);
        CXBranding.getInstance().setInfoIconTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance(),txtSearchIcon);
    }

    /**
     * The dialog cannot be cancelled by back or a touch outside; only Yes or Cancel closes it.
     */
    public void confirmDelete() {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                KnowledgeCenterSpecs.getInstance().getActivityInstance()).create();
        String strYes = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                getString(R.string.KC_YES);
        String strCancel = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                getString(R.string.KC_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                getString(R.string.KC_CONFIRM_DELETE));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {

                        alertDialog.dismiss();

                        // Removes the recent matching the accessURL field for the current entity,
                        // then reloads at most MAX_NO_OF_RESULTS recents; a null reload keeps the
                        // old list on screen.
                        new OfflineDataHelper().removeSelRecent(KnowledgeCenterSpecs
                                        .getInstance().getActivityInstance(), accessURL,
                                KnowledgeCenterSpecs.getInstance().getEntiityName());
                        if (kcRecentsAdapter != null) {
                            offlineDataModelList = new OfflineDataHelper()
                                    .getRecentsForSB(KnowledgeCenterSpecs
                                            .getInstance().getActivityInstance(), KnowledgeCenterSpecs
                                            .getInstance().getEntiityName(),
                                            MAX_NO_OF_RESULTS);

                            if(offlineDataModelList != null){
                                kcRecentsAdapter.updateList(offlineDataModelList);
                            }
                        }
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    /**
     * Each label is replaced only when a localized value exists for its key; otherwise the text
     * from the layout stays.
     */
    private void displayLocaleLabels(View view) {
        TextView textHeading=(TextView)view.findViewById(R.id.txt_heading);
        TextView recentTitle=(TextView)view.findViewById(R.id.kc_recents_title);

        if( LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                getString(R.string.KC_LABEL_GET_STARTED)) !=null) {
            textHeading.setText(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                    getString(R.string.KC_LABEL_GET_STARTED)));

        }

        if( LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                getString(R.string.KC_PRODUCT_SERIAL)) !=null) {
            // The localized product serial label becomes the search box hint.
            searchKeyword.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                    getString(R.string.KC_PRODUCT_SERIAL)));
        }

        if( LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                getString(R.string.KC_LABEL_RECENTLY_VIEWED)) !=null) {
            recentTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().
                    getString(R.string.KC_LABEL_RECENTLY_VIEWED)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any typed keyword when the fragment is destroyed.
        if(searchKeyword != null)
            searchKeyword.setText("");
    }

    //Check if local DB contains SB key value Pairs and check if selected id is saved in local DB
    private String checkDocumentDownloadStatus(String selcted_id){

        String SBselectedDocuments = null;
        String downloadedStatus = null;

        // Returns null when USE_COUCHDB is off. Otherwise it returns "1" if the matching
        // document's downloadStatus equals "Success" (ignoring case), "2" for any other status on
        // a matching document, and "0" when there is no id, no documents or no match.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB")) {
            String selectedSB = CouchbaseHandler.getInstance().getSBNameFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());
            List<Document> kcdocs = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);

            // The resolved smart block name is stored in CDBOfflineDataHolder as a side effect,
            // even when the result is "0".
            CDBOfflineDataHolder.getInstance().setSelectedSBName(selectedSB);

            if(selcted_id != null && (kcdocs != null && kcdocs.size() > 0)) {
                String docId =null;
                String status = null;

                // The first document whose "id" equals selcted_id decides the result and ends the
                // search; non-matching documents only set the fallback "0".
                for(int i=0 ; i<kcdocs.size(); i++){
                    docId = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(kcdocs.get(i), "id").toString();
                    // String.valueOf turns a missing downloadStatus into "null", which then counts
                    // as not successful and gives "2".
                    status = String.valueOf(CouchbaseHandler.getInstance().getCouchDBManager().getRecord(kcdocs.get(i), "downloadStatus"));

                    if(docId.equals(selcted_id)){
                        System.out.println("saved Id  IF------------> "+docId);
                        if(status.equalsIgnoreCase("Success")){
                            SBselectedDocuments = "1";
                            return SBselectedDocuments;
                        }else {
                            SBselectedDocuments = "2";
                            return SBselectedDocuments;
                        }
                    }else{
                        downloadedStatus = "0";
                    }
                }

            }else{
                SBselectedDocuments = "0";
                return SBselectedDocuments;
            }
        }
        // Reached only when documents exist but none match, which gives "0", or when USE_COUCHDB
        // is off, which gives null.
        return downloadedStatus;
    }

    //Get the guided list if the Actionable item is guided map
    public void getGuidedList(String id) {

        // Only OnTaskCompleted acts; the start and progress callbacks are empty.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    try {
                        // A response counts as a success only when its meta status equals
                        // "SUCCESS", ignoring case; any other status goes to handleFailureData.
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                                && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                Gson gson = new Gson();
                                // The generic items are turned into JSON and parsed again as
                                // KnowledgeItem[] to get typed objects.
                                String response = gson.toJson(mizeResponse.getItems());
                                KnowledgeItem[] knowledgeItem = gson.fromJson(response, KnowledgeItem[].class);
                                if(knowledgeItem != null && knowledgeItem.length > 0){
                                    // Only the children of the first item are used; when there are
                                    // none, nothing opens.
                                    List<KnowledgeItem> childrenList = knowledgeItem[0].getChildren();
                                    if(childrenList != null && childrenList.size() > 0){
                                        Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KCGuidedListActivity.class);
                                        intent.putExtra("GUIDED_LIST",gson.toJson(knowledgeItem[0].getChildren()));
                                        intent.putExtra("IS_IT_FROM_GUIDED_MAP",true);
                                        intent.putExtra("entityName",KnowledgeCenterSpecs.getInstance().getEntiityName());
                                        startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            handleFailureData(mizeResponse.getMeta());
                        }
                    } catch (Exception e) {
                        // Parse or launch errors are printed and otherwise ignored, so a bad
                        // response leaves the screen unchanged.
                        e.printStackTrace();
                    }
                }
            }
        };

        // A null id starts no request, so a guided map item without an id does nothing.
        if (id != null) {
            Bundle bundle = new Bundle();
            bundle.putString("SELECTED_RECORD_ID", id);

            KcGuidedListAsyncTaskPost kcGuidedListAsyncTaskPost = new KcGuidedListAsyncTaskPost(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
            // The request runs on AsyncTaskManager.THREAD_POOL, and the listener gets the response
            // when it completes.
            kcGuidedListAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    //Show the messages of a failed response in a dialog
    public void handleFailureData(ResponseMeta meta) {
        // Joins the short description of each app message with a trailing newline and shows them
        // in one info dialog. For example, messages "A" and "B" give the text "A\nB\n". A null
        // meta or an empty message list shows nothing.
        String metaStr = "";
        try {
            if (meta != null && meta.getAppMessages() != null
                    && meta.getAppMessages().size() > 0) {
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    metaStr = metaStr
                            + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }

                if (meta != null && meta.getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance(), null,
                            KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(
                                    com.selvimex.androidutils.R.string.MSG_INFO), metaStr,
                            KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(
                                    com.selvimex.androidutils.R.string.MSG_OK));

                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Resets itemSrc and entiityName to the general knowledge entity, so a type picked earlier in
     * moveToSB does not narrow this search, then searches the trimmed box text.
     */
    private void performserialKnownledgeLookup() {


        String keyword = searchKeyword.getText().toString().trim();

        KnowledgeCenterSpecs.getInstance().itemSrc = "SB_KNOWLEDGE_CENTER";
        KnowledgeCenterSpecs.getInstance().entiityName = "Knowledge";
        performQuickSearch(keyword);
    }

    /**
     * Builds a SearchRequest for entity "KnowledgeProductSerialLookup" with one attribute,
     * search_text CONTAINS keyword, and returns it as JSON.
     */
    private String getProductSerialsRequest(String keyword) {
        SearchRequest productSerialRequest = new SearchRequest();
        SearchRequestAttribute value;
        List<SearchRequestAttribute> attributesList = new ArrayList<>();
        value = new SearchRequestAttribute();
        value.setName("search_text");
        value.setValue(keyword);
        value.setCondition("CONTAINS");
        attributesList.add(value);

        productSerialRequest.setAttributes(attributesList);
        productSerialRequest.setEntityName("KnowledgeProductSerialLookup");

        return new Gson().toJson(productSerialRequest);
    }
}
