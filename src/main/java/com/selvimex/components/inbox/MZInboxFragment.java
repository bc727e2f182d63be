/*
 * Builds an inbox screen whose card layout comes from a JSON meta string, which onCreateView takes
 * from offline storage, downloads through CacheHandler, or reads from the fragment arguments, and
 * then hands to loadInboxMeta. loadInboxMeta parses that meta into inboxCardObject and lets
 * initializeUI settle the entity name and which header controls show. It then builds an
 * MZInboxListView and adds its swipe-refresh view to layoutlist. Item taps, long presses, the
 * new-record button and global search go to abstract methods that subclasses supply. The refine
 * icon starts a filter activity, and onActivityResult uses its result to replace the list rows and
 * the saved facet selections. Card action buttons either open EntityActivity or request a PDF,
 * whose reply starts DownloadAttachment to fetch, save and open the file.
 */
package com.selvimex.components.inbox;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.MZInboxListCountlistener;
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.dywidgets.MZInboxListView;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.productfilter.activity.GlobalFilterActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MZInboxFragment extends Fragment implements AbsListView.OnScrollListener{
    /**
     * Static, so a single value is shared by every instance of this fragment and its subclasses.
     */
    public static boolean isLongPress;
    protected TextView textView_smartBloxIcon, textView_inboxTitle, textView_refineSearchIcon, textView_numRecords;
    public MZInboxListView mzInboxListView;
    public TextView globalSearchIcon,globalFilterIcon;
    private TextView squareText;
    public BitmapManager bitmapManager;
    /**
     * Maps a downloaded file name, with "%20" turned into spaces, to its bytes. downloadAttachment
     * fills it on the background thread and saveAttachments reads it. It is recreated in
     * onCreateView and in DownloadAttachment.onPreExecute, so each PDF download starts from an
     * empty map.
     */
    public Map<String,byte[]> mMapImages;
    public LinearLayout linearLayout_heading;
    public TextView textView_new;
    private TextView fab_icon_plus;
    private FloatingActionButton fab;

    private TextView textViewNoOfRecords;
    public final String NAME = "name";
    public final String TYPE = "type";
    public final String LABEL = "label";
    public final String HIDDEN = "hidden";
    public final String ALIGNMENT = "alignment";
    public final String LABELCODE = "labelCode";
    public final String DOMAINPATH = "domainPath";
    public final String DISPLAYTYPE = "displayType";
    public final String TYPE_STRING = "String";
    public Typeface typeFace;
    public ProgressDialog prDialog;

    /**
     * Fragment-level page counter that starts at 1. It is reset in onCreateView and after a filter
     * result, and onScroll advances it. The list view keeps its own mPdiPageIndex, which onResume
     * resets separately.
     */
    protected int mPdiPageIndex = 1;
    protected int mFocusedIndex = 0;
    /**
     * Search keyword sent to FilterResultsActivity under both SEARCH_KEY and KEY_WORD. It stays
     * empty unless a subclass sets it.
     */
    protected String mSearckKey = "";
    /**
     * These facet fields are sent as JSON to FilterResultsActivity, and selFacetMap, selQueryMap
     * and selQueryAttrList are replaced from its result in onActivityResult.
     */
    List<String> facetAttrs; // all facet attributes
    ResultAttribute[] resultAttr;
    HashMap<String, String> selFacetMap = new HashMap<String, String>();// selected facet attributes
    HashMap<String, String> selQueryMap = new HashMap<String, String>(); // selected facet attribute
    ArrayList<String> selQueryAttrList = new ArrayList<String>(); // will have sel attr list
    /**
     * Parsed from the filter result's RESULT_COUNT. If parsing fails, the previous total is kept.
     */
    Long totalNumRecors = 0L;
    /**
     * Both names come from the "entityName" argument in setEntityNames. initializeUI may later
     * overwrite entityNameFromMeta, while entityNameFromBundle is never changed after that.
     */
    public  String entityNameFromMeta = "";
    public  String entityNameFromBundle = "";
    /**
     * Set to true once any filter result with data arrives, and never cleared in this class.
     */
    boolean isFrmFacetSearch = false;

    // Sorting
    private String sortingParameter = "";
    private String sortingOder = "";

    /**
     * Array copy of inboxList, rebuilt whenever a filter result replaces the list.
     */
    HomeList[] searchList;
    /**
     * Starts empty in onCreateView and is only replaced by a filter result, so the refine icon
     * sends facet data only after a first filtered search.
     */
    private ArrayList<HomeList> inboxList;
    private int prevVisibleItem;

    View view;
    private String inboxJsonStr = null;
    /**
     * Used both as the divisor for the page count in onScroll and as the PAGE_SIZE extra for the
     * filter activity.
     */
    private int pageSize = 10;
    private LinearLayout layoutlist;
    public InboxCardObject inboxCardObject;
    /**
     * Becomes true once onCreateOptionsMenu has created the search and filter icons.
     */
    public boolean oncretealreadyCalled = false;
    String strSBName = null;
    /**
     * Holds the meta JSON that is currently loaded, whichever of the three sources it came from.
     */
    public String strMetaFromDb = null;
    /**
     * Set when meta loads during view creation so that the next onResume skips a list refresh.
     * onResume always clears it, so later resumes reload page 1.
     */
    public boolean isInboxLoaded = false;
    public boolean isInboxUpdateRequired = false;
    public FrameLayout newFabFrameLayout = null;
    private MZDatabaseHelper dbHelper;
    /**
     * Guards against a double tap opening details twice. The first tap sets it, and only onResume
     * clears it again.
     */
    private boolean isListItemSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets paging and focus so that a re-created view starts from the first page.
        mPdiPageIndex = 1;
        mFocusedIndex = 0;
        view = inflater.inflate(R.layout.mzinbox_layout, container, false);
        isInboxUpdateRequired = false;
        // Glyph font from assets, applied to the icon text views here and in onCreateOptionsMenu.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        textView_smartBloxIcon = (TextView)view.findViewById(R.id.textView_smartBloxIcon);
        textView_inboxTitle =  (TextView)view.findViewById(R.id.textView_inboxTitle);
        textView_numRecords =  (TextView)view.findViewById(R.id.textView_numRecords);
        textView_refineSearchIcon = (TextView)view.findViewById(R.id.textView_refineSearchIcon);
        linearLayout_heading = (LinearLayout)view.findViewById(R.id.linearLayout_heading);
        layoutlist = (LinearLayout)view.findViewById(R.id.layoutlist);
        layoutlist.setBackgroundColor(getActivity().getResources().getColor(R.color.inbox_new_bg_color));
        newFabFrameLayout = (FrameLayout)view.findViewById(R.id.newFabFrameLayout) ;
        fab = (FloatingActionButton)view.findViewById(R.id.fab);
        fab_icon_plus = (TextView) view.findViewById(R.id.fab_icon_plus);
        fab_icon_plus.setTypeface(typeFace);
        inboxList = new ArrayList<HomeList>();
        textView_smartBloxIcon.setTypeface(typeFace);
        textView_refineSearchIcon.setTypeface(typeFace);
        textView_refineSearchIcon.setVisibility(View.GONE);
        // Created for every view, but shown only when the meta is not already stored locally.
        prDialog = new ProgressDialog(getActivity());

        setHasOptionsMenu(true);
        // Must run before loadInboxMeta, because initializeUI and the list construction read the
        // entity names. setEntityNames calls getArguments() without a null check, so this fragment
        // needs arguments.
        setEntityNames();

        bitmapManager = new BitmapManager(getActivity());

        mMapImages = new HashMap<String, byte[]>();

        if(getArguments () != null && getArguments().getString("sb_name")!= null){
            strSBName = getArguments().getString("sb_name");
            // The offline storage key is the meta storage name derived from sb_name with
            // "_INBOX_JSON" appended.
            strMetaFromDb = new OfflineDataHelper().getEntityFromDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), strSBName) + "_INBOX_JSON");
        }
        // Meta stored locally takes precedence, and no download is started in that case.
        if(strMetaFromDb != null && strMetaFromDb.length() > 0){

            try {
                // Set before parsing so that the onResume that follows creation does not request
                // the list a second time.
                isInboxLoaded = true;
                loadInboxMeta(strMetaFromDb);
            }catch (Exception ex) {
                // Any parse or build failure replaces the list with the no-results layout and a
                // failure message.
                LinearLayout noResLayout = (LinearLayout) inflater.inflate(R.layout.inbox_no_results_layout,null);
                TextView error_msg_txt = (TextView) noResLayout.findViewById(R.id.error_msg_txt);
                TextView error_msg_icon = (TextView) noResLayout.findViewById(R.id.error_msg_icon);
                error_msg_icon.setTypeface(typeFace);
                error_msg_txt.setText("Failed to load !");
                layoutlist.addView(noResLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

            }
        }
        else {
            if (prDialog != null && !getActivity().isFinishing()){
                prDialog.show();
            }

            // Sources are tried in this order: a download when a URL is given, then a LOCAL_JSON
            // argument, and otherwise only an error log.
            if(strSBName != null && getArguments().getString("URL") != null){
                // The ResultReceiver's Handler is created on the thread running onCreateView, so
                // onReceiveResult runs there and can touch the views. The result can arrive after
                // the first onResume has already cleared isInboxLoaded. In that case the flag
                // stays true until the next onResume, which skips one refresh and then clears it.
                CacheHandler.getInstance().downloadSBMeta(getActivity(), getArguments().getString("URL"), strSBName, false, new ResultReceiver(new Handler()){
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        if(prDialog != null && prDialog.isShowing()){
                            prDialog.dismiss();
                        }
                        try{
                            // A missing or null "intent_service_result" shows the no-results
                            // layout without setting an error text.
                            if(resultData != null && resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null){
                                String strSourceMeta = resultData.getString("intent_service_result");
                                // Parsing into a JSONObject rejects text that is not a JSON
                                // object. That throws into the catch below, which shows "Failed to
                                // load !".
                                JSONObject sourceJSObj = new JSONObject(strSourceMeta);
                                isInboxLoaded = true;
                                strMetaFromDb = sourceJSObj.toString();
                                loadInboxMeta(sourceJSObj.toString());

                            }else {
                                LinearLayout noResLayout = (LinearLayout) inflater.inflate(R.layout.inbox_no_results_layout,null);
                                TextView error_msg_icon = (TextView) noResLayout.findViewById(R.id.error_msg_icon);
                                error_msg_icon.setTypeface(typeFace);
                                layoutlist.addView(noResLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                            }

                        }catch (Exception ex) {
                            LinearLayout noResLayout = (LinearLayout) inflater.inflate(R.layout.inbox_no_results_layout,null);
                            TextView error_msg_txt = (TextView) noResLayout.findViewById(R.id.error_msg_txt);
                            TextView error_msg_icon = (TextView) noResLayout.findViewById(R.id.error_msg_icon);
                            error_msg_icon.setTypeface(typeFace);
                            error_msg_txt.setText("Failed to load !");
                            layoutlist.addView(noResLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

                        }

                    }
                });
            }
            else if(strSBName != null && getArguments().getString("LOCAL_JSON")!= null){
                // isInboxLoaded is not set on this path. As a result, the first onResume calls
                // updateInboxList on the list view that was just built.
                strMetaFromDb = getArguments().getString("LOCAL_JSON");
                loadInboxMeta(getArguments().getString("LOCAL_JSON"));
                prDialog.dismiss();

            }
            else{
                // With neither source, mzInboxListView stays null, so onResume and updateAdapter
                // do nothing.
                Log.e("MZInboxFragment", "SB name / Url is null");
                prDialog.dismiss();
            }
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNew();
            }
        });


        return view;

    }
    /**
     * Does nothing for null or empty meta. Each call adds another swipe-refresh view to layoutlist
     * without removing earlier ones.
     */
    public void loadInboxMeta(String metaStrJson){

        if(metaStrJson != null && !metaStrJson.isEmpty()){

            Gson gson = new Gson();
            inboxCardObject = gson.fromJson(metaStrJson, InboxCardObject.class);
            // initializeUI must run before the list view is built, because it settles
            // entityNameFromMeta, which the direct construction below passes on.
            initializeUI(view,metaStrJson);
            // Forwards download taps to onDownloadClicked, which is empty here for subclasses to
            // override.
            DownloadIconClickListener downloadIconClickListener = new DownloadIconClickListener() {
                @Override
                public void onDownloadIconClicked(ProgressBar downloadProgrss, TextView downloadIcon, String recordId) {
                    onDownloadClicked(recordId, downloadProgrss, downloadIcon);
                }
            };
            // Both action listeners read the same tags. The action name comes from the main tag,
            // the record id from the new_card_footer_action1 tag, and the status from the
            // new_card_footer_action2 tag. Each tag is cast to String, and a view without a main
            // tag is ignored.
            View.OnClickListener cardActionButtonListener_action1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v != null && v.getTag() != null) {
                        onInboxCardActionButtonClicked((String) v.getTag(), (String) v.getTag(R.id.new_card_footer_action1), (String) v.getTag(R.id.new_card_footer_action2));
                    }
                }
            };
            View.OnClickListener cardActionButtonListener_action2 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v != null && v.getTag() != null) {
                        onInboxCardActionButtonClicked((String) v.getTag(), (String) v.getTag(R.id.new_card_footer_action1), (String) v.getTag(R.id.new_card_footer_action2));
                    }
                }
            };
            // When the bundle names an entity, the overridable factory builds the list. Otherwise
            // it is built directly with the name initializeUI chose, so a switched entity name
            // only reaches the list on this second path.
            if (entityNameFromBundle != null && !entityNameFromBundle.isEmpty()) {
                mzInboxListView = getMzInboxListView(metaStrJson, downloadIconClickListener, cardActionButtonListener_action1, cardActionButtonListener_action2);
            } else {
                mzInboxListView = new MZInboxListView(getActivity(), metaStrJson, entityNameFromMeta, getAttributes().toString(), "mz_inbox_database.db", false, downloadIconClickListener, cardActionButtonListener_action1, cardActionButtonListener_action2);
            }
            // The swipe-refresh wrapper is what gets added, not the bare list.
            layoutlist.addView(mzInboxListView.getSwiperefresh());

            mzInboxListView.mzInboxListCountlistener = new MZInboxListCountlistener() {
                @Override
                public void updateCount(String count) {
                    // Header text reads, for example, "Records - 25" for a count of 25.
                    textView_numRecords.setText("Records - "+count);
                }
            };
            mzInboxListView.getInboxListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes into the list view's home list. Later taps are ignored
                    // until onResume clears the flag.
                    if (!isListItemSelected) {
                        isListItemSelected = true;
                        getDetails(mzInboxListView.getHomeList().get(position));
                    }

                }
            });
            mzInboxListView.getInboxListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showEntityOptions(mzInboxListView.getHomeList().get(position), position);
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            });

            textView_refineSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent filterSearchIntent = new Intent(getActivity(), FilterResultsActivity.class);

                    String facetJson = "";
                    // On first use inboxList is empty, so facetJson is sent as "" and
                    // ZEROTH_HOME_LIST is left out.
                    if (inboxList != null && inboxList.size() > 0) {
                        facetJson = new Gson().toJson(inboxList.get(0).getFacets()).toString();
                        filterSearchIntent.putExtra("ZEROTH_HOME_LIST", (new Gson()).toJson(inboxList.get(0)).toString());
                    }

                    filterSearchIntent.putExtra("FACET_RES_JSON", facetJson);
                    filterSearchIntent.putExtra("SEARCH_KEY", mSearckKey);
                    filterSearchIntent.putExtra("PAGE_SIZE", pageSize);
                    filterSearchIntent.putExtra("RESULT_ATTR_ARRAY", new Gson().toJson(resultAttr));
                    filterSearchIntent.putExtra("FACET_ATTR_ARRAY", new Gson().toJson(facetAttrs));
                    filterSearchIntent.putExtra("KEY_WORD", mSearckKey);
                    filterSearchIntent.putExtra("SEL_FACET_MAP", new Gson().toJson(selFacetMap));
                    filterSearchIntent.putExtra("SEL_QUERY_MAP", new Gson().toJson(selQueryMap));
                    filterSearchIntent.putExtra("SEL_QUERY_ATTR_LIST", new Gson().toJson(selQueryAttrList));
                    filterSearchIntent.putExtra("TOTAL_COUNT", totalNumRecors + "");
                    // Prefers the bundle entity name and falls back to the one chosen from the
                    // meta.
                    if(entityNameFromBundle != null && !entityNameFromBundle.isEmpty()){
                        filterSearchIntent.putExtra("ENTITY_NAME",entityNameFromBundle);
                    }
                    else{
                        filterSearchIntent.putExtra("ENTITY_NAME",entityNameFromMeta);
                    }
                    // The same request code is matched in onActivityResult to accept the filter
                    // result.
                    startActivityForResult(filterSearchIntent, 2448);
                }
            });
        }

    }

    /**
     * Public and non-final, so a subclass can override it to supply a differently built list view
     * for the bundle-entity case.
     */
    @NonNull
    public MZInboxListView getMzInboxListView(String metaStrJson, DownloadIconClickListener downloadIconClickListener, View.OnClickListener cardActionButtonListener_action1, View.OnClickListener cardActionButtonListener_action2) {
        return new MZInboxListView(getActivity(), metaStrJson, entityNameFromBundle, getAttributes().toString(), "mz_inbox_database.db", false, downloadIconClickListener, cardActionButtonListener_action1, cardActionButtonListener_action2);
    }
    /** Called when a card's action button is clicked */
    public void onInboxCardActionButtonClicked(String actionName, String recordId, String status) {
        // Clicks are ignored unless a selected navigation item with a non-null item name exists.
        NavMenu selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        if (selectedSB != null && selectedSB.getItemName() != null){
            // The entity type always comes from the first card display format. An empty format
            // array throws here.
            String entityType = inboxCardObject.getCardDisplayFormat()[0].getSearchEntityName();
            // Action names are compared without regard to case. "Activity" opens EntityActivity,
            // "print pdf" requests a PDF, and any other name does nothing.
            if (actionName.equalsIgnoreCase("Activity")) {
                Bundle bundle = new Bundle();
                // Pass "IS_FROM_INBOX" value as true to indicate that EntityActivity is being launched from Inbox list
                bundle.putBoolean("IS_FROM_INBOX", true);

                bundle.putString("entityCode", recordId);
                bundle.putString("entityType", entityType);
                bundle.putString("entityStatus", status);
                Intent intent = new Intent(getActivity(), EntityActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else if (actionName.equalsIgnoreCase("print pdf")) {
                printPdf(recordId, entityType);
            }
        }
    }

    public void setEntityNames(){

        // Both names are read from the same argument. A null value leaves them null, which the
        // later isEmpty checks guard against.
        entityNameFromMeta = getArguments().getString("entityName");
        entityNameFromBundle = getArguments().getString("entityName");
    }

    /** Base class implementation, to be overridden by subclass*/
    public void onDownloadClicked(String recordId, ProgressBar downloadProgrss, TextView downloadIcon) {

    }
    /**
     * Subclass hooks. getDetails handles an item tap, launchNew handles the FAB,
     * launchGlobalSearch handles the search menu icon, and showEntityOptions handles a long press
     * with the tapped position.
     */
    public abstract void getDetails(HomeList list);
    protected abstract void launchNew();
    protected abstract void launchGlobalSearch();
    protected abstract void showEntityOptions(HomeList list, int position);
    /**
     * Builds a fixed list of attribute descriptors that the list view receives as a JSON string.
     * The first four objects are always added, then an optional criteria object, then the two
     * requester objects. For example, an installation code of "DEV" matches case-insensitively and
     * yields seven objects, while "prod" yields six.
     */
    public JSONArray getAttributes() {
        JSONArray attributes = new JSONArray();
        try {
            JSONObject attributesObj = new JSONObject();
            attributesObj.put("name", "master_Number");
            attributesObj.put("type", "STRING");
            attributesObj.put("displayType", "STRING");
            attributes.put(attributesObj);


            JSONObject attributesObj1 = new JSONObject();
            attributesObj1.put("name", "master_EntityCode");
            attributesObj1.put("type", "STRING");
            attributesObj1.put("displayType", "STRING");
            attributesObj1.put("isRequired", "N");
            attributesObj1.put("isRequiredForUpdate", "N");
            attributes.put(attributesObj1);

            JSONObject attributesObj2 = new JSONObject();
            attributesObj2.put("name", "service_Product_Model");
            attributesObj2.put("type", "STRING");
            attributesObj2.put("displayType", "LOOKUP");
            attributesObj2.put("isRequired", "N");
            attributesObj2.put("isRequiredForUpdate", "N");
            attributes.put(attributesObj2);

            JSONObject attributesObj3 = new JSONObject();
            attributesObj3.put("name", "service_Product_Serial");
            attributesObj3.put("type", "STRING");
            attributesObj3.put("displayType", "LOOKUP");
            attributesObj3.put("isRequired", "N");
            attributesObj3.put("isRequiredForUpdate", "N");
            attributes.put(attributesObj3);

            String baseInstance = CommonUtilities.getInstance().getBaseInstance(getActivity());

            // The selected installation code decides on its own whenever it is non-null. The base
            // instance is consulted only when that code is null.
            if (CXCloudSelectedInstance.getInstance().getSelectedInstallationCode() != null ) {
              if( CXCloudSelectedInstance.getInstance().getSelectedInstallationCode().equalsIgnoreCase("ccdev") ||  CXCloudSelectedInstance.getInstance().getSelectedInstallationCode().equalsIgnoreCase("dev") ) {
                  JSONObject attributesObj4 = new JSONObject();
                  attributesObj4.put("criteriaCondition", "and");
                  attributesObj4.put("filterCatalog", "");
                  attributesObj4.put("resultCatalog", "");
                  attributesObj4.put("isRequired", "N");
                  attributesObj4.put("isRequiredForUpdate", "N");
                  attributes.put(attributesObj4);
              }
            } else {
                if (baseInstance != null ) {
                    if (baseInstance.equalsIgnoreCase("ccdev") ||  baseInstance.equalsIgnoreCase("dev")) {
                        JSONObject attributesObj4 = new JSONObject();
                        attributesObj4.put("criteriaCondition", "and");
                        attributesObj4.put("filterCatalog", "");
                        attributesObj4.put("resultCatalog", "");
                        attributesObj4.put("isRequired", "N");
                        attributesObj4.put("isRequiredForUpdate", "N");
                        attributes.put(attributesObj4);
                    }
                }
            }

            // These two are created here but added only after the conditional block, so they
            // always end the array.
            JSONObject attributesObj11 = new JSONObject();
            attributesObj11.put("name", "master_Requester_Be_TypeCode");
            attributesObj11.put("type", "STRING");
            attributesObj11.put("displayType", "CATALOG_ASSETS");
            attributesObj11.put("displayReference", "PurchaseOrderLocationType");

            JSONObject attributesObj21 = new JSONObject();
            attributesObj21.put("name", "master_Requester_Be_Code");
            attributesObj21.put("type", "STRING");
            attributesObj21.put("displayType", "LOOKUP");
            attributesObj21.put("displayReference", "BusinessEntity");

            attributes.put(attributesObj11);
            attributes.put(attributesObj21);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return attributes;
    }
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null,
                getActivity().getString(R.string.REGISTRATION_INFO),
                getActivity().getString(R.string.Label_netWorkMsg),
                getActivity().getString(R.string.REGISTRATION_OK));
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mzinbox_menu, menu);
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();
        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGlobalSearch();
            }
        });

        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(typeFace);
        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GlobalFilterActivity.class);
                startActivity(intent);
            }
        });
        // Marks that the menu icons now exist, before branding colours them.
        oncretealreadyCalled = true;
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);

    }
    /**
     * Parses the meta again and decides the entity name and header visibility. With an empty
     * bundle name and an inboxEntityName of " Orders ", the name becomes "Orders". A null
     * inboxEntityName keeps the previous value.
     */
    private void initializeUI(View view, String server_response) {
        try {
            Gson gson = new Gson();
            inboxCardObject = gson.fromJson(server_response, InboxCardObject.class);
            if(entityNameFromBundle != null && !entityNameFromBundle.isEmpty()){
                entityNameFromMeta = entityNameFromBundle;
            }else {
                entityNameFromMeta = inboxCardObject.getCardDisplayFormat()[0].getInboxEntityName()!=null?inboxCardObject.getCardDisplayFormat()[0].getInboxEntityName().trim():entityNameFromMeta;
            }

            // The refine icon shows only when filtering is enabled and the action bar has no tabs.
            if (inboxCardObject.getCardDisplayFormat()[0].getFilterEnable()) {
                if(getActivity() != null && getActivity().getActionBar() != null && getActivity().getActionBar().getTabCount() > 0 ){
                    textView_refineSearchIcon.setVisibility(View.GONE);
                } else {
                    textView_refineSearchIcon.setVisibility(View.VISIBLE);
                }
            } else {
                textView_refineSearchIcon.setVisibility(View.GONE);
            }

            // Hides the whole FAB frame when the meta asks to hide the new-record action.
            if(inboxCardObject.getCardDisplayFormat()[0].ishideNew())
            {
               newFabFrameLayout.setVisibility(View.GONE);

            } else{
                newFabFrameLayout.setVisibility(View.VISIBLE);
            }
            // The user's own type code is checked first, and the business entity's type code is
            // used only when the user's is null. Any code other than "Technician" (ignoring case)
            // switches the name to "ServiceOrderWQ". For example, a null user code with business
            // entity type "Dealer" switches it, "technician" keeps it, and two null codes keep it.
            if(entityNameFromMeta.equalsIgnoreCase("TechServiceOrderWQ")){
                if(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTypeCode() == null) {
                    if(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity() != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode()!= null) {
                        if(!CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode().equalsIgnoreCase("Technician")){
                            entityNameFromMeta = "ServiceOrderWQ";
                        }

                    }
                }else{
                    if (CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTypeCode() != null) {
                        if(!CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTypeCode().equalsIgnoreCase("Technician")){
                            entityNameFromMeta = "ServiceOrderWQ";
                        }

                    }
                }
            }

        } catch (Exception ex){
            // An exception here, such as an empty card format array, skips the remaining steps.
            // The controls then keep their earlier visibility.
            System.out.println("sam initializeUI: "+ex);
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Re-enables item taps after returning from a detail screen.
        isListItemSelected = false;
        getActivity().invalidateOptionsMenu();
        CommonUtilities.getInstance().isRedirectedFromSB = false;

        // Registers this fragment as the current one with NavigationHandler on every resume.
        NavigationHandler.getInstance().setCurrentFragment(this);

        // The first resume after meta loaded during creation skips this. Later resumes, for
        // example after returning from details, reload the list from page 1.
        if(!isInboxLoaded && mzInboxListView != null){
            mzInboxListView.mPdiPageIndex = 1;
            mzInboxListView.updateInboxList();
        }
        isInboxLoaded = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * For example, with firstVisibleItem 5, 6 visible and 10 total, 11 >= 10 gives loadMore.
     * noOfPages is then 1, and a downward scroll with the index at 1 advances it to 2. The method
     * only updates mPdiPageIndex and prevVisibleItem.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int noOfPages = totalItemCount / pageSize;
        if(loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem){
            if(prevVisibleItem < firstVisibleItem){
                if(mPdiPageIndex <= noOfPages){
                    mPdiPageIndex = mPdiPageIndex + 1;

                }
            }
            prevVisibleItem = firstVisibleItem;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter request code with RESULT_OK is handled, and the four checked extras must
        // all be present.
        if (requestCode == 2448 && resultCode == Activity.RESULT_OK) {
            if(data!= null){
                isFrmFacetSearch = true;
                if(data.hasExtra("SEARCH_RES_JSON") && data.hasExtra("RESULT_COUNT")
                        && data.hasExtra("SEL_FACET_MAP") && data.hasExtra("SEL_QUERY_MAP")){
                    // Gson builds an ArrayList for a List type, so the cast holds.
                    inboxList = (ArrayList<HomeList>)(
                            new Gson()).fromJson(data.getExtras().getString("SEARCH_RES_JSON"), new TypeToken<List<HomeList>>() {
                    }.getType());
                    searchList = new HomeList[inboxList.size()];
                    searchList = inboxList.toArray(searchList);

                    // This header format has no dash, unlike the count listener's "Records - n".
                    textView_numRecords.setText("Records "+data.getExtras().getString("RESULT_COUNT"));
                    try{
                        totalNumRecors = Long.parseLong(data.getExtras().getString("RESULT_COUNT").trim());
                    }catch (Exception e){}
                    // getClass() gives HashMap, so Gson fills plain maps from the JSON.
                    selFacetMap = new Gson().fromJson(data.getExtras().getString("SEL_FACET_MAP"), selFacetMap.getClass());
                    selQueryMap = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_MAP"), selQueryMap.getClass());
                    // SEL_QUERY_ATTR_LIST is not among the checked extras. If it is absent,
                    // getString returns null, Gson returns null, and the null checks below allow
                    // for that.
                    selQueryAttrList = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_ATTR_LIST"), ArrayList.class);
                    // Needs mzInboxListView to exist, meaning loadInboxMeta must already have run.
                    mzInboxListView.getMZlistAdaper().updateResults(inboxList);
                    mPdiPageIndex = 1;
                    // The refine icon is highlighted when any facet, query or attribute selection
                    // is non-empty, and is gray otherwise.
                    if( (selFacetMap !=null && selFacetMap.size()>0) ||
                            (selQueryMap !=null && selQueryMap.size()>0)
                            || (selQueryAttrList !=null && selQueryAttrList.size() >0)) {
                        textView_refineSearchIcon.setTextColor(getActivity().getResources().getColor(R.color.CC_selected_tab_Color));
                    } else {
                        textView_refineSearchIcon.setTextColor(getActivity().getResources().getColor(R.color.gray));
                    }

                }

            }
        }
    }

    /**
     * Joins the lines without line separators, using the default charset. An IOException returns
     * whatever text was read before it.
     */
    private String readStream(InputStream is) {
        BufferedReader rd = null;
        StringBuffer response = new StringBuffer();

        try {
            rd = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    /**
     * Posts the record id and entity type to the "/generate/pdf" service.
     */
    private void printPdf(String serviceOrderNo, String mEntityType){
        Bundle bundle = new Bundle();
        bundle.putString("entityId", serviceOrderNo);
        bundle.putString("entityType", mEntityType);
        bundle.putString("serviceUrl", "/generate/pdf");
        new PdfDownloadAsyncTaskPost(getActivity(), bundle, new PdfDownloadAsyncTaskListener() {
            @Override
            public void onDownloadCompleted(MizeResponse mizeResponse) {
                try{
                    if( mizeResponse != null && mizeResponse.getMeta() != null ) {
                        Gson gson = new Gson();
                        // On success, only the first item is read. A missing generatedPdfName or
                        // pdfName makes getString throw, and the catch below only logs it.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                JSONObject object = new JSONObject(jsonString);
                                if (object.getString("generatedPdfName") != null && object.getString("pdfName") != null) {
                                    new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName")).execute();
                                }
                            }

                        } else {
                            // On failure, every app message's short description is joined with
                            // newlines into a dialog.
                            String metaStr = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(getActivity(), "", "Failed to Save", metaStr, "OK");

                        }
                    }
                }
                catch(Exception ex){
                      ex.printStackTrace();
                }
            }
        }).execute();


    }

    /**
     * Inner class, so it reads the fragment's mMapImages and bitmapManager. The steps run in
     * order: onPreExecute resets the map and shows a spinner, doInBackground downloads into the
     * map, and onPostExecute dismisses the spinner and saves and opens the file.
     */
    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        ProgressDialog progress;
        String generatedFileName, fileName;

        public DownloadAttachment(String generatedFileName, String fileName) {
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            mMapImages = new HashMap<String, byte[]>();


            progress = new ProgressDialog(getActivity());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();


        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            saveAttachments();


        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                downloadAttachment(generatedFileName, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    public void showOfflineMetaNotAvailableDialog(){
        CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), getString(R.string.msg_no_offline_meta), getString(R.string.MSG_OK));
    }
    public void  showNoInternetDialog(){
        CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), getString(R.string.Msg_NoInternetConn), getString(R.string.MSG_OK));
    }

    /**
     * The feature flag chooses between the bundled "inboxdisplay.json" asset and an HTTP GET of
     * the first argument. The text is kept only in server_response, because doInBackground returns
     * null on every path.
     */
    class GetJSonAsyncTask extends AsyncTask<String, Void, String>{
        private ProgressDialog progressDialog;
        String server_response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading pleasewait...");
            progressDialog.setCancelable(false);
            // Skips showing the dialog when the activity is already closing.
            if (!getActivity().isFinishing() && progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")) {
                server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
                        "inboxdisplay.json");
            }
            else {
                URL url;
                HttpURLConnection urlConnection = null;
                try {
                    url = new URL(strings[0]);
                    urlConnection = (HttpURLConnection) url
                            .openConnection();
                    int responseCode = urlConnection.getResponseCode();
                    // Any response other than 200 leaves server_response unchanged.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        server_response = readStream(urlConnection.getInputStream());
                        Log.v("CatalogClient", server_response);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Redraws the current rows. It does nothing before the list view exists.
     */
    public void updateAdapter(){
        if(mzInboxListView != null && mzInboxListView.getMZlistAdaper() != null){
            mzInboxListView.getMZlistAdaper().notifyDataSetChanged();
        }
    }

    /**
     * Method to Download the attachments
     */
    public void downloadAttachment(String generatedPdfName,
                                   String fileName) {

        // Runs on DownloadAttachment's background thread. A null result or an exception leaves the
        // map unchanged, so saveAttachments then has nothing to open.
        try {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(
                    generatedPdfName, fileName);
            if (fileAttachment != null) {
                mMapImages.put(fileAttachment.getFileName().replaceAll("%20", " "), fileAttachment.getInputStream());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each entry's bytes to a file named by its key and opens it. After one
     * DownloadAttachment run the map holds at most one entry, and an exception stops the loop for
     * any remaining entries.
     */
    public void saveAttachments() {

        try {
            for (Map.Entry<String, byte[]> entryValue : mMapImages.entrySet()) {
                bitmapManager.copyInputStreamToFile(getActivity(), entryValue.getValue(), entryValue.getKey());
                System.out.println("##entryValue:"+entryValue.getValue()+","+entryValue.getKey());
                ViewProjector.getInstance().openFile(entryValue.getKey(), getActivity());
            }
        }catch(Exception e){ e.printStackTrace();}
    }

    /**
     * A null list returns null rather than an empty map, and messages without a field key are
     * skipped. Keys are trimmed, so " qty" and "qty" collide and the later message wins.
     */
    public Map<String, AppMessage>  createErrorMsgMap(List<AppMessage> appMessagesList){
        Map<String, AppMessage> appMsgErrorMap = null;
        if(appMessagesList != null){
            appMsgErrorMap = new HashMap<String, AppMessage>();
            for (AppMessage appMessage : appMessagesList) {
                if(appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty()){
                    appMsgErrorMap.put(appMessage.getFieldKey().trim(), appMessage);
                }
            }
        }
        return appMsgErrorMap;
    }

    /**
     * Returns the value of the first attribute whose name matches, ignoring case. It returns null
     * when no attribute matches or any input is null or empty.
     */
    public String getValueFromList(HomeList homeList, String field){
        String value = null;
        if(homeList != null && field != null && homeList.getAttributes() != null && homeList.getAttributes().length> 0){
            for (Attributes attr: homeList.getAttributes()) {
                if(attr != null && attr.getName().equalsIgnoreCase(field)){
                    value = attr.getValue();
                    break;
                }
            }
        }

        return value;
    }



    /**
     * Returns Utils' answer for a fixed client key. No state of this fragment affects it.
     */
    public boolean isBlueStarClient(){
        boolean isInboxClient = false;
        isInboxClient = Utils.getInstance().isAClient("bluestar") ;
        return isInboxClient;
    }
}
