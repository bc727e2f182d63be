/*
 * Drives a metadata-built summary screen for one service or purchase entity and is extended by
 * concrete screens. onCreate reads the domain JSON into a ServiceEntity or a PurchaseOrder
 * depending on SB_NAME, picks the meta summary from the intent or the offline store, binds the
 * views, settles MODE and the error count, and then starts a background task. That task expands
 * repeatable meta sections against the domain JSON and builds the left drawer's expandable list.
 * Drawer clicks and error-list clicks both end in the subclass's loadDetailsScreen, using group
 * and section indices that modelKeyIndexMap ties to mapModalKey values. domObjJSonString,
 * summaryMetaObj and sectionGroupArr are shared between the UI thread and the loader tasks.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dyadapters.ErrorListAdapter;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.uimodel.MZValidation;
import com.selvimex.widget.MZExpandableListView;
import com.selvimex.widget.MZWrapContentViewPager;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the summary cards, the status UI, the details pane, the totals dialog and the
 * lock operation. onCreate calls udateUIForStaus and loadSummaryCards itself, so both run before
 * the meta expansion has finished.
 */
public abstract class MZActivity_template_SO extends MZBaseDyActivity {

    /**
     * Public request code. onActivityResult below has no case for it, so a result with this code
     * only reaches the superclass.
     */
    public static final int INTENT_ATTENDENCE_REPORT = 2499;
    //Ui Fields
    public PurchaseOrder purchaseOrder;
    public TextView entity_status_text;
    public ServiceEntity serviceEntityObj;
    public LinearLayout roundAcionLayout3;
    public LinearLayout roundAcionLayout2;
    public LinearLayout roundAcionLayout1;
    public TextView textRoundActionIcon3;
    public TextView textRoundActionIcon2;
    public TextView textRoundActionIcon1;
    public TextView textRoundActionName3;
    public TextView textRoundActionName2;
    public TextView textRoundActionName1;
    public Button accept_so_btn;
    public Button reject_so_btn;
    public LinearLayout ll_so_upper_buttons;
    public LinearLayout ll_so_lower_views_row2;
    public LinearLayout ll_so_lower_views;
    public LinearLayout ll_so_complted_views;
    public LinearLayout left_nav_parent_view;
    /**
     * Read by getAlertMessage, which lowercases it before matching, so the caller's casing does
     * not matter.
     */
    public String actionName;
    public TextView textRelEntityLable;
    public TextView textProductsLable;
    public CardView totalAmountCard;
    public CardView rsCard;
    public CardView soTimeReportedCard;
    public CardView paymentCard;
    public CardView payoutCard;
    public TextView entityLockIconText;
    public Toolbar toolbar;
    public ImageView imgView;
    public LinearLayout left_nav_view;
    public TextView txt_left_nav_icon;
    public TextView txt_left_nav_icon_opened;
    public Typeface typeFace;
    public LinearLayout ll_details_call;
    public GoogleMap googleMap;
    private AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbarLayout;
    private NestedScrollView nestedScrollView;
    public MZExpandableListView mzExpandableListView;
    public BitmapManager bitmapManager;
    public Activity entityDialogContext;

    /**
     * Rebuilt as a fresh map on every isValidData call; it holds only the failures from the latest
     * run.
     */
    public Map<String, AppMessage> curErrMsgMap;
    public PagerAdapter srCardsAdapter = null;
    public LinearLayout acceptedOptionsLayout;
    public LinearLayout acceptRejectOptionsLayout;
    /**
     * Parsed in onCreate for SERVICE_ORDER, SERVICE_QUOTE and SB_WARRANTY. Several view decisions
     * in initViews and setToolBarTitle test it for null to tell a service screen from a purchase
     * screen.
     */
    public ServiceEntity serviceOrder;
    public LatLong customerLocation;
    public MZWrapContentViewPager sr_card_pager;
    public CardView productsCard, relatedEntitiesCard, errorCountCard;
    public TextView textProductsCount, textRelEntityCount;
    public TextView reportedTimeText;
    public TextView reportedTimeTextLable;
    public TextView totalAmountValueText, paymentValue, rsValueText, payoutValueText, paymentLableTxt;
    public TextView totalAmtTxt, rtValueText;
    /**
     * Created on first use by getGson. onCreate uses it before any background task runs, so the
     * loader threads find it already set.
     */
    private Gson globalGson;
    /**
     * Both locale formats come from DateFormatManager in onCreate and stay null until then.
     */
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat inputFormat;
    /**
     * The 12-hour default is kept unless the device-time feature is enabled and the device uses
     * 24-hour time; only then is it replaced with "HH:mm".
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    public ProductSerial productSerial;
    /**
     * Filled from a string resource in onCreate and placed in front of every formatted amount. The
     * empty default still gives a valid zero-length span.
     */
    public String curSymbol = "";
    public Dialog totalSumDialog = null;
    public TextView customerNameTxt, customerAddressTxt, tatCount;
    public TextView textStartTime, textEndTime, textStartDate, textEndDate;
    public ProgressBar relEntityProgbar, productsProgbar;
    public ProgressDialog intentProgress;
    public ProgressDialog gpsProgressDialog;
    public LayoutInflater mzInflater;
    Bundle bundle;
    public String customerContact = "";
    public String dispatcherContact = "";
    public String customerName = "";
    public String customerAddress = "";
    public DrawerLayout drawer_layout;
    public LinearLayout other_card_layout;
    public LinearLayout actvt_card_layout;

    /**
     * Download buffer keyed by display file name. DownloadAttachment replaces it with a new map
     * before each download, and saveAttachments drains it afterwards.
     */
    public Map<String, byte[]> mMapImages;
    public LinearLayout mapOverlayLayout;

    /**
     * Stays null until the initial loader's onPostExecute builds it. updateLeftMenu and
     * updateAndLoadMetaUI check for null for that reason.
     */
    public MZExpListView_SO mzExpListView;
    /**
     * Written by updateMetaTemplate on a background thread, then replaced on the UI thread with
     * the adapter's array. Drawer and error-list clicks index into it.
     */
    public MZMetaSectionGroup[] sectionGroupArr;
    /**
     * Running counters for updateMetaObject. They are incremented before use, so the first group
     * and the first section are stamped as 1, not 0.
     */
    int sgInd = 0;
    int secIndex = 0;

    public ProgressBar left_nav_prog_bar;

    public TextView entityStatusTxtCenter;
    public TextView summary_title_text;
    public LinearLayout entityStatusBadgeLayoutCenter;
    public LinearLayout soStatusBadgeLayout;
    public TextView soStatus;
    public LinearLayout techStatusBadgeLayout;
    public TextView techStatusTxt;

    public TextView tv_template_record_id;
    public TextView tv_template_record_status;
    public TextView tv_template_sb_title;

    /**
     * Maps each mapModalKey value to a two-element list of group index and section index, both
     * 0-based. When a key occurs twice, the later field's indices win.
     */
    public LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get View Inflater to be used to create all dynamic views
        mzInflater = getLayoutInflater();

        // Load Layout Contents
        setContentView(R.layout.mzactivity_template_so_layout);
        // The icon font has to exist before initViews, because initViews applies it to several
        // text views.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        // Branding is parsed into a static style on MZStyleUtils, which every later view built on
        // this screen can read. It is set before setContentView has any dynamic children.
        MZStyleUtils.componentStyle = getGson().fromJson(
                (getIntent().getStringExtra("BRANDING_JSON")),
                ComponentStyle.class);
        inputFormat = DateFormatManager.getDateTimeFormatForLocale(this);
        dateFormat = DateFormatManager.getDateFormatForLocale(this);
        int sindex = inputFormat.toPattern().indexOf(" ");
        String patter = inputFormat.toPattern();
        patter.substring(sindex + 1);
        // The 24-hour override applies only while this feature flag is included. On a 12-hour
        // device the "hh:mm a" default stays, and only a log line differs.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                this, "ENABLE_TIME_ZONE_BASED_ON_DEVICE_SPECIFIC")) {
            if (DateFormat.is24HourFormat(this)) {
                System.out.println("devie time is: 24 hour format");
                timeFormat = new SimpleDateFormat("HH:mm");

            } else {
                System.out.println("devie time is: 12 hour format");

            }

        }

        // A domain object handed over through the MZDataController singleton wins over the
        // DOMAIN_OBJECT extra. Clearing it right away stops a later screen from picking up the
        // same object.
        if (MZDataController.getInstance().getServiceOrderDomain() != null) {
            domObjJSonString = MZDataController.getInstance().getServiceOrderDomain();
            MZDataController.getInstance().setServiceOrderDomain(null);
        } else {
            domObjJSonString = getIntent().getStringExtra("DOMAIN_OBJECT");
        }
        curSymbol = getResources().getString(R.string.currency_logo);

        // SB_NAME, compared without regard to case, decides which domain class the JSON is parsed
        // into. Only one of the two fields is left non-null.
        if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")
                || SB_NAME.equalsIgnoreCase("SERVICE_QUOTE")
                || SB_NAME.equalsIgnoreCase("SB_WARRANTY")) {
            serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // updateServiceOrder may change the parsed order. It is then serialized again so that
            // domObjJSonString, which the meta expansion and validations read, matches the object
            // the views show.
            if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")) {
                MZDomainUtils.updateServiceOrder(serviceOrder);
                domObjJSonString = getGson().toJson(serviceOrder);
            }
            purchaseOrder = null;
        } else if (SB_NAME.equalsIgnoreCase("PURCHASE_ORDER")
                || SB_NAME.equalsIgnoreCase("SB_RETURNS")) {
            purchaseOrder = getGson().fromJson(
                    domObjJSonString,
                    PurchaseOrder.class);
            serviceOrder = null;
        }

        OfflineDataHelper offlineDataApiObj = new OfflineDataHelper();
        // The stored meta is always read, even when the intent carries META_JSON, because the key
        // is also needed to save the chosen meta below.
        String metaJsonString = offlineDataApiObj.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");
        if (getIntent().getStringExtra(
                "META_JSON") != null) {
            summaryMetaObj = getGson().fromJson(
                    getIntent().getStringExtra(
                            "META_JSON"),
                    MZMetaSummary.class);
        } else {
            summaryMetaObj = getGson().fromJson(
                    metaJsonString,
                    MZMetaSummary.class);
        }

        // The chosen meta is saved under "_META_JSON_UPDATED" before the background expansion
        // changes summaryMetaObj. updateAndLoadMetaUI reloads this saved copy, so each refresh
        // expands repeatable sections from the unexpanded template.
        offlineDataApiObj.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED", getGson().toJson(summaryMetaObj));

        // A malformed template only logs the exception; templateJSONObject then keeps whatever
        // value it had before.
        try {
            templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Initializing Views
        initViews();

        // A new form starts in MODE 5 with an empty error map. errorCountCard is already bound at
        // this point, which updateErrorCount needs.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;// If creating new  form
            setErrorMsgMap(null);
            updateErrorCount(getErrorMsgMap());
        } else {
            MODE = 4; // Default Form Mode
        }

        // An explicit MODE extra overrides both defaults. The fallback of 4 is never used here,
        // because hasExtra has already confirmed the extra is present.
        if (getIntent().hasExtra("MODE")) {
            MODE = getIntent()
                    .getIntExtra("MODE", 4);
        }
        // MODE 3 also starts without errors. Any ERR_MAP extra below can still put errors back.
        if (MODE == 3) {
            setErrorMsgMap(null);
            updateErrorCount(getErrorMsgMap());
        }

        // Runs once MODE has its value from the intent. For a new form the same MODE 5 is set
        // again at the end of onCreate.
        udateUIForStaus();

        // Restore the error messages passed in with the intent
        if (getIntent().hasExtra("ERR_MAP")) {
            try {
                Map<String, AppMessage> curErrMap = getGson().fromJson(getIntent().getStringExtra("ERR_MAP"),
                        new TypeToken<Map<String, AppMessage>>() {
                        }.getType());
                setErrorMsgMap(curErrMap);
                updateErrorCount(getErrorMsgMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bitmapManager = new BitmapManager(this);
        mMapImages = new HashMap<String, byte[]>();
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.action_bar_blue));
        collapsingToolbarLayout.setTitleEnabled(false);
        // The total scroll range is read once, on the first offset event, and reused after that.
        // An offset equal to minus that range means the bar is fully collapsed. For example, with
        // a range of 300, an offset of -300 applies the collapsed title, and a later offset of
        // -120 restores the normal title. isVisible makes sure the normal title is applied only
        // once per expansion.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isVisible = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(final AppBarLayout mAppBarLayout, final int verticalOffset) {
                // The work is posted to the app bar so that getTotalScrollRange is read after the
                // layout pass, when the range is known.
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        if (scrollRange == -1) {
                            scrollRange = appBarLayout.getTotalScrollRange();
                        }

                        if (scrollRange + verticalOffset == 0) {
                            setToolBarTitleOnCollapse("");
                            isVisible = true;
                        } else if (isVisible) {
                            setToolBarTitle("");
                            isVisible = false;
                        }
                    }
                });
            }
        });

        // The summary cards are built before the meta expansion completes, so they cannot rely on
        // sectionGroupArr or the drawer list.
        loadSummaryCards();

        left_nav_prog_bar = (ProgressBar) left_nav_view.findViewById(R.id.left_nav_prog_bar);
        // The meta is expanded on the thread pool. The drawer list is built in the task's
        // onPostExecute, and the progress bar shown meanwhile lives inside left_nav_view.
        new updateAndLoadMetaUIInitially(left_nav_prog_bar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // getSupportActionBar is queried before setSupportActionBar, so these settings act on any
        // action bar that existed before the toolbar was installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);

        // For a new form, MODE is forced to 5 last, overriding any MODE extra. udateUIForStaus and
        // the MODE 3 check have already run with the extra's value, though.
        if (getIntent()
                .getBooleanExtra("IS_NEW", false)) {

            MODE = 5;// If creating new  form
            entityId = "New";
        }
    }

    /**
     * Returns the index of the first section group whose first localized label name equals,
     * ignoring case, the view's tag cast to String. It reads the adapter's array, so mzExpListView
     * must already exist. When nothing matches it returns 0, the same value as a match on the
     * first group.
     */
    public int getScreenPosition(View view) {

        MZMetaSectionGroup[] sectionGroupArr = mzExpListView.getSOAdapter().getSectionGroupArr();
        if (sectionGroupArr != null) {
            for (int index = 0; index < sectionGroupArr.length; index++) {
                MZMetaSectionGroup mzMetaSectionGroup = sectionGroupArr[index];
                if (null != mzMetaSectionGroup && mzMetaSectionGroup.getLabel() != null && mzMetaSectionGroup.getLabel().getIntl().get(0).getName() != null &&
                        mzMetaSectionGroup.getLabel().getIntl().get(0).getName().equalsIgnoreCase((((String) (view.getTag()))))) {
                    return index;
                }
            }
        }

        return 0;
    }

    /**
     * To Update the {@link #modelKeyIndexMap}
     * getting required index based on mapModelKey
     */
    public void createMapModelKeyIndex() {

        // Cleared first, so keys from an earlier meta expansion do not survive a refresh.
        modelKeyIndexMap.clear();
        if (sectionGroupArr != null) {
            // loop through all the section groups
            for (int gIndex = 0; gIndex < sectionGroupArr.length; gIndex++) {

                ArrayList<MZMetaSection> sections = sectionGroupArr[gIndex].getSections();
                // loop through all the sections
                for (int sIndex = 0; sections != null && sIndex < sections.size(); sIndex++) {
                    MZMetaField[] metaFields = sections.get(sIndex).getFields();

                    //loop throught all the the metaFields
                    for (int mfIndex = 0; mfIndex < metaFields.length; mfIndex++) {

                        //if the metaField not fieldGroup then add to map
                        if (!metaFields[mfIndex].getType().equals("fieldGroup")) {
                            ArrayList<MZMetaAttrs> metaAttrsList = metaFields[mfIndex].getAttrs();

                            //loop throught all the metaAtrribues
                            for (int attrIndex = 0; attrIndex < metaAttrsList.size(); attrIndex++) {
                                if (metaAttrsList.get(attrIndex).getName().equalsIgnoreCase("mapModalKey")) {

                                    ArrayList<Integer> indexMap = new ArrayList<Integer>();
                                    indexMap.clear();
                                    indexMap.add(gIndex);
                                    indexMap.add(sIndex);

                                    modelKeyIndexMap.put(metaAttrsList.get(attrIndex).getValue(), indexMap);
                                    //break attrbuers loop
                                    break;
                                }
                            }
                        } else // if metaField is fieldGroup then use fieldList inner metafields
                        {

                            MZMetaField[] fieldGroupMFields = (metaFields[mfIndex]).getFieldList();
                            //loop throught all the inner metaFields
                            for (int mfgIndex = 0; mfgIndex < fieldGroupMFields.length; mfgIndex++) {
                                ArrayList<MZMetaAttrs> metaFieldAttributes = fieldGroupMFields[mfgIndex].getAttrs();
                                //loop throught all the metaAttribures
                                for (int attrIndex = 0; attrIndex < metaFieldAttributes.size(); attrIndex++) {
                                    if (metaFieldAttributes.get(attrIndex).getName().equalsIgnoreCase("mapModalKey")) {

                                        ArrayList<Integer> indexMap = new ArrayList<Integer>();
                                        indexMap.clear();
                                        indexMap.add(gIndex);
                                        indexMap.add(sIndex);
                                        String mapKey = metaFieldAttributes.get(attrIndex).getValue();
                                        // For this client, a key such as "orders[0].lines[1].qty"
                                        // becomes "orders_lines": the first two parts without
                                        // their brackets, joined by "_". The error-list click
                                        // handler rewrites field keys the same way, so the lookups
                                        // meet.
                                        if (Utils.getInstance().isAClient("HP")) {
                                            String[] arr = metaFieldAttributes.get(attrIndex).getValue().split("\\.");
                                            if (arr != null && arr.length > 2 && arr[0].contains("[") && arr[1].contains("[")) {
                                                mapKey = arr[0].substring(0, arr[0].indexOf("[")) + "_" + arr[1].substring(0, arr[1].indexOf("["));
                                            }
                                        }
                                        modelKeyIndexMap.put(mapKey, indexMap);
                                        //break attrbites loop
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds every view by id and sets fonts and click handlers. typeFace must already be loaded,
     * and serviceOrder and purchaseOrder must already be parsed, because both are read here.
     */
    public void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Transparent scrim and status bar colour keep the content visible behind the open drawer.
        drawer_layout.setScrimColor(ContextCompat.getColor(this, R.color.trans));
        drawer_layout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.trans));

        other_card_layout = (LinearLayout) findViewById(R.id.other_card_layout);
        actvt_card_layout = (LinearLayout) findViewById(R.id.actvt_card_layout);
        ll_so_complted_views = (LinearLayout) findViewById(R.id.ll_so_complted_views);
        sr_card_pager = (MZWrapContentViewPager) findViewById(
                R.id.sr_card_pager);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(
                R.id.collapsingToolbarLayout);
        payoutCard = (CardView) findViewById(R.id.payoutCard);
        rsCard = (CardView) findViewById(R.id.rsCard);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);
        entity_status_text = (TextView) findViewById(R.id.entity_status_text);
        tv_template_record_id = (TextView) findViewById(R.id.tv_template_record_id);
        CXBranding.getInstance().setActionBarTitleColor(MZActivity_template_SO.this, tv_template_record_id);
        tv_template_sb_title = (TextView) findViewById(R.id.tv_template_sb_name);
        CXBranding.getInstance().setActionBarTitleColor(MZActivity_template_SO.this, tv_template_sb_title);
        tv_template_record_status = (TextView) findViewById(R.id.tv_template_status);
        toolbar.setNavigationIcon(CXBranding.getInstance().getActionBarLeftIcon(this));

        paymentCard = (CardView) findViewById(R.id.paymentCard);
        productsCard = (CardView) findViewById(R.id.productsCard);
        relatedEntitiesCard = (CardView) findViewById(R.id.relatedEntitiesCard);
        soTimeReportedCard = (CardView) findViewById(R.id.soTimeReportedCard);
        totalAmountCard = (CardView) findViewById(R.id.totalAmountCard);
        errorCountCard = (CardView) findViewById(R.id.errorCountCard);
        productsProgbar = (ProgressBar) findViewById(R.id.productsProgbar);
        textProductsCount = (TextView) findViewById(R.id.textProductsCount);
        textProductsLable = (TextView) findViewById(R.id.textProductsLable);
        relEntityProgbar = (ProgressBar) findViewById(R.id.relEntityProgbar);
        textRelEntityCount = (TextView) findViewById(R.id.textRelEntityCount);
        textRelEntityLable = (TextView) findViewById(R.id.textRelEntityLable);
        reportedTimeText = (TextView) findViewById(R.id.reportedTimeText);
        reportedTimeTextLable = (TextView) findViewById(R.id.reportedTimeTextLable);
        paymentValue = (TextView) findViewById(R.id.paymentValue);
        paymentValue.setTypeface(typeFace);
        paymentLableTxt = (TextView) findViewById(R.id.paymentLableTxt);
        rtValueText = (TextView) findViewById(R.id.rtValueText);
        tatCount = (TextView) findViewById(R.id.tatCount);
        rsValueText = (TextView) findViewById(R.id.rsValueText);
        payoutValueText = (TextView) findViewById(R.id.payoutValueText);
        txt_left_nav_icon = (TextView) findViewById(R.id.txt_left_nav_icon);
        txt_left_nav_icon.setTypeface(typeFace);
        // Opening the drawer also rebinds the list through updateLeftMenu, so it reflects the
        // current section groups.
        txt_left_nav_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(Gravity.START, true);
                updateLeftMenu();
            }
        });
        txt_left_nav_icon_opened = (TextView) findViewById(R.id.txt_left_nav_icon_opened);
        txt_left_nav_icon_opened.setTypeface(typeFace);
        txt_left_nav_icon_opened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.closeDrawer(Gravity.START, true);
            }
        });
        ll_details_call = (LinearLayout) findViewById(R.id.ll_details_call);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        imgView = (ImageView) findViewById(R.id.imgView);
        mapOverlayLayout = (LinearLayout) findViewById(R.id.mapOverlayLayout);
        left_nav_view = (LinearLayout) findViewById(R.id.left_nav_view);
        left_nav_parent_view = (LinearLayout) findViewById(R.id.left_nav_parent_view);
        soStatus = (TextView) findViewById(R.id.soStatus);
        soStatusBadgeLayout = (LinearLayout) findViewById(R.id.soStatusBadgeLayout);
        techStatusTxt = (TextView) findViewById(R.id.techStatusTxt);
        techStatusBadgeLayout = (LinearLayout) findViewById(R.id.techStatusBadgeLayout);
        entityStatusTxtCenter = (TextView) findViewById(R.id.entityStatusTxtCenter);
        summary_title_text = (TextView) findViewById(R.id.summary_title_text);
        entityStatusBadgeLayoutCenter = (LinearLayout) findViewById(R.id.entityStatusBadgeLayoutCenter);
        totalAmountValueText = (TextView) findViewById(R.id.totalAmountValueText);
        totalAmtTxt = (TextView) findViewById(R.id.totalAmtTxt);
        customerNameTxt = (TextView) findViewById(R.id.customerNameTxt);
        customerAddressTxt = (TextView) findViewById(R.id.customerAddressTxt);

        textStartTime = (TextView) findViewById(R.id.textStartTime);
        textStartDate = (TextView) findViewById(R.id.textStartDate);
        textEndTime = (TextView) findViewById(R.id.textEndTime);
        textEndDate = (TextView) findViewById(R.id.textEndDate);

        entityLockIconText = (TextView) findViewById(R.id.entityLockIconText);
        entityLockIconText.setTypeface(typeFace);

        textRoundActionIcon1 = (TextView) findViewById(R.id.textRoundActionIcon1);
        textRoundActionIcon2 = (TextView) findViewById(R.id.textRoundActionIcon2);
        textRoundActionIcon3 = (TextView) findViewById(R.id.textRoundActionIcon3);
        textRoundActionName1 = (TextView) findViewById(R.id.textRoundActionName1);
        textRoundActionName2 = (TextView) findViewById(R.id.textRoundActionName2);
        textRoundActionName3 = (TextView) findViewById(R.id.textRoundActionName3);

        textRoundActionIcon3.setTypeface(typeFace);
        textRoundActionIcon2.setTypeface(typeFace);
        textRoundActionIcon1.setTypeface(typeFace);

        roundAcionLayout1 = (LinearLayout) findViewById(R.id.roundAcionLayout1);
        roundAcionLayout2 = (LinearLayout) findViewById(R.id.roundAcionLayout2);
        roundAcionLayout3 = (LinearLayout) findViewById(R.id.roundAcionLayout3);

        accept_so_btn = (Button) findViewById(R.id.accept_so_btn);
        reject_so_btn = (Button) findViewById(R.id.reject_so_btn);
        acceptRejectOptionsLayout = (LinearLayout) findViewById(R.id.acceptRejectOptionsLayout);
        acceptedOptionsLayout = (LinearLayout) findViewById(R.id.acceptedOptionsLayout);

        ll_so_upper_buttons = (LinearLayout) findViewById(R.id.ll_so_upper_views);
        ll_so_lower_views = (LinearLayout) findViewById(R.id.ll_so_lower_views);
        ll_so_lower_views_row2 = (LinearLayout) findViewById(R.id.ll_so_lower_views_row2);


        // The upper action buttons are shown only to the technician group, and only on entities of
        // type ServiceOrder. Purchase screens have a null serviceOrder and always hide them.
        if (CommonUtilities.getInstance().getGroupName(this).equalsIgnoreCase("technician") &&
                serviceOrder != null && serviceOrder.getEntityType().equalsIgnoreCase("ServiceOrder")) {
            ll_so_upper_buttons.setVisibility(View.VISIBLE);

        } else {
            ll_so_upper_buttons.setVisibility(View.GONE);
        }

        // For the branded tenant the row is forced visible again and the completed views are
        // hidden. matches requires the whole status to be one of the four alternatives, so
        // "InWork" passes but "InWork2" does not.
        if (checkBlueStar() && serviceOrder != null && serviceOrder.getEntityStatus() != null &&
                serviceOrder.getEntityStatus().matches("MaterialPending|InWork|Completed|Allocated")) {
            ll_so_complted_views.setVisibility(View.GONE);
            ll_so_upper_buttons.setVisibility(View.VISIBLE);
        }

        // Setting Related Entity Count
        relEntityProgbar.setVisibility(View.GONE);
        // The count starts at "0" and is only replaced when the relation request succeeds. Only
        // purchase orders that have an id make that request.
        textRelEntityCount.setText(getLargeText("0"));
        if (purchaseOrder != null && purchaseOrder.getId() != null) {
            // PartsReturn orders of this client are looked up with the source type "Return"; every
            // other order uses its own type.
            if (purchaseOrder.getType() != null && purchaseOrder.getType().equalsIgnoreCase("PartsReturn") && Utils.getInstance().isAClient("KEA")) {
                retrieveRelatedEntityDetails(purchaseOrder.getId() + "", "Return", relEntityProgbar, textRelEntityCount);
            } else {
                retrieveRelatedEntityDetails(purchaseOrder.getId() + "", purchaseOrder.getType(), relEntityProgbar, textRelEntityCount);
            }

        }
    }

    /**
     * On the support MenuBuilder, which is matched by simple class name, a private method is
     * called through reflection so that overflow items show their icons. If reflection fails, the
     * error is logged and the menu opens without icons.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
                    e.printStackTrace();
                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }


    /**
     * Scales the whole string to 1.6x. Null input comes back as null, not as an empty span.
     */
    public CharSequence getLargeText(String inText) {
        CharSequence outText = inText;
        if (inText != null) {
            SpannableString ss1 = new SpannableString(inText);
            ss1.setSpan(new RelativeSizeSpan(1.6f), 0, inText.length(), 0);// set size
            outText = ss1;
        }

        return outText;
    }

    /**
     * Same as getLargeText but at 2x.
     */
    public CharSequence getVeryLargeText(String inText) {
        CharSequence outText = inText;
        if (inText != null) {
            SpannableString ss1 = new SpannableString(inText);
            ss1.setSpan(new RelativeSizeSpan(2f), 0, inText.length(), 0);// set size
            outText = ss1;
        }

        return outText;
    }

    /**
     * Same as getLargeText but at 1.2x.
     */
    public CharSequence getMediumText(String inText) {
        CharSequence outText = inText;
        if (inText != null) {
            SpannableString ss1 = new SpannableString(inText);
            ss1.setSpan(new RelativeSizeSpan(1.2f), 0, inText.length(), 0);// set size
            outText = ss1;
        }

        return outText;
    }

    /**
     * Only a string that splits on spaces into exactly two parts is styled. The first part is
     * drawn at 0.9x, the second at 0.6x in light grey, and they are joined without the space. For
     * example, "10:30 AM" renders as "10:30" followed by a small grey "AM". Any other shape is
     * returned unchanged. The input must not be null.
     */
    public CharSequence getTimeSpanText(String inTimeText) {
        CharSequence outText = inTimeText;
        if (inTimeText.indexOf(' ') != -1) {
            String[] timeAr = inTimeText.split(" ");
            if (timeAr != null && timeAr.length == 2) {
                SpannableString ss1 = new SpannableString(timeAr[0]);
                ss1.setSpan(new RelativeSizeSpan(0.9f), 0, timeAr[0].length(), 0);// set size
                SpannableString ss2 = new SpannableString(timeAr[1]);
                ss2.setSpan(new RelativeSizeSpan(.6f), 0, timeAr[1].length(), 0); // set size
                ss2.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, timeAr[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
                outText = TextUtils.concat(ss1, ss2);

            }
        }

        return outText;
    }

    /**
     * Shows zero unless the request has at least one part. Commas are removed and the amount is
     * formatted to two decimals, then split after the dot. For example, "1,234.5" becomes
     * "1234.50", drawn as "1234." at 1.5x and "50" at 0.9x, behind the currency symbol at 0.9x. A
     * value BigDecimal cannot parse throws NumberFormatException out of the method.
     */
    private CharSequence getFormattedPartsAmount(ServiceEntityRequest mServiceRequest) {
        SpannableString ss0 = new SpannableString(curSymbol);
        ss0.setSpan(new RelativeSizeSpan(0.9f), 0, curSymbol.length(), 0); // set size

        SpannableString ss1 = null;
        SpannableString ss2 = null;
        if (mServiceRequest != null
                && mServiceRequest.getParts() != null && mServiceRequest.getParts().size() > 0) {
            BigDecimal partsAmountBD = new BigDecimal("0.00");
            if (mServiceRequest.getPartAmount() != null
                    && mServiceRequest.getPartAmount().getRequestedTotalAmount() != null
                    && mServiceRequest.getPartAmount().getRequestedTotalAmount().trim().length() > 0) {
                partsAmountBD = new BigDecimal(mServiceRequest.getPartAmount().getRequestedTotalAmount().replaceAll(",", "").trim());
            }

            DecimalFormat mFormat = new DecimalFormat("0.00");
            String updPartsAmt = mFormat.format(partsAmountBD.doubleValue());
            if (updPartsAmt.indexOf('.') != -1) {
                String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);

                ss1 = new SpannableString(majorAmtStr);
                ss1.setSpan(new RelativeSizeSpan(1.5f), 0, majorAmtStr.length(), 0); // set size

                ss2 = new SpannableString(minorAmtStr);
                ss2.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0); // set size
            } else {
                ss1 = new SpannableString("0.");
                ss1.setSpan(new RelativeSizeSpan(1.5f), 0, "0.".length(), 0); // set size

                ss2 = new SpannableString("00");
                ss2.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0); // set size
            }

        } else {
            ss1 = new SpannableString("0.");
            ss1.setSpan(new RelativeSizeSpan(1.5f), 0, "0.".length(), 0); // set size

            ss2 = new SpannableString("00");
            ss2.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0); // set size
        }
        return TextUtils.concat(ss0, ss1, ss2);
    }

    /**
     * Same layout as the parts amount, but it needs only a LaborAmount object, not any parts. A
     * blank requested total shows 0.00.
     */
    private CharSequence getFormattedLaborAmount(ServiceEntityRequest mServiceRequest) {
        SpannableString ss0 = new SpannableString(curSymbol);
        ss0.setSpan(new RelativeSizeSpan(0.9f), 0, curSymbol.length(), 0); // set size

        SpannableString ss1 = null;
        SpannableString ss2 = null;
        if (mServiceRequest != null
                && mServiceRequest.getLaborAmount() != null) {
            BigDecimal partsAmountBD = new BigDecimal("0.00");
            if (mServiceRequest.getLaborAmount().getRequestedTotalAmount() != null
                    && mServiceRequest.getLaborAmount().getRequestedTotalAmount().trim().length() > 0) {
                partsAmountBD = new BigDecimal(mServiceRequest.getLaborAmount().getRequestedTotalAmount().replaceAll(",", "").trim());
            }

            DecimalFormat mFormat = new DecimalFormat("0.00");
            String updPartsAmt = mFormat.format(partsAmountBD.doubleValue());
            if (updPartsAmt.indexOf('.') != -1) {
                String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);

                ss1 = new SpannableString(majorAmtStr);
                ss1.setSpan(new RelativeSizeSpan(1.5f), 0, majorAmtStr.length(), 0); // set size

                ss2 = new SpannableString(minorAmtStr);
                ss2.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0); // set size
            } else {
                ss1 = new SpannableString("0.");
                ss1.setSpan(new RelativeSizeSpan(1.5f), 0, "0.".length(), 0); // set size

                ss2 = new SpannableString("00");
                ss2.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0); // set size
            }

        } else {
            ss1 = new SpannableString("0.");
            ss1.setSpan(new RelativeSizeSpan(1.5f), 0, "0.".length(), 0); // set size

            ss2 = new SpannableString("00");
            ss2.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0); // set size
        }
        return TextUtils.concat(ss0, ss1, ss2);
    }

    /**
     * Same layout as the labor amount, read from OtherAmount. A blank requested total also shows
     * 0.00.
     */
    private CharSequence getFormattedOtherAmount(ServiceEntityRequest mServiceRequest) {
        SpannableString ss0 = new SpannableString(curSymbol);
        ss0.setSpan(new RelativeSizeSpan(0.9f), 0, curSymbol.length(), 0); // set size

        SpannableString ss1 = null;
        SpannableString ss2 = null;
        if (mServiceRequest != null
                && mServiceRequest.getOtherAmount() != null) {
            BigDecimal partsAmountBD = new BigDecimal("0.00");
            if (mServiceRequest.getOtherAmount().getRequestedTotalAmount() != null
                    && mServiceRequest.getOtherAmount().getRequestedTotalAmount().trim().length() > 0) {
                partsAmountBD = new BigDecimal(mServiceRequest.getOtherAmount().getRequestedTotalAmount().replaceAll(",", "").trim());
            }

            DecimalFormat mFormat = new DecimalFormat("0.00");
            String updPartsAmt = mFormat.format(partsAmountBD.doubleValue());
            if (updPartsAmt.indexOf('.') != -1) {
                String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);

                ss1 = new SpannableString(majorAmtStr);
                ss1.setSpan(new RelativeSizeSpan(1.5f), 0, majorAmtStr.length(), 0); // set size

                ss2 = new SpannableString(minorAmtStr);
                ss2.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0); // set size
            } else {
                ss1 = new SpannableString("0.");
                ss1.setSpan(new RelativeSizeSpan(1.5f), 0, "0.".length(), 0); // set size

                ss2 = new SpannableString("00");
                ss2.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0); // set size
            }

        } else {
            ss1 = new SpannableString("0.");
            ss1.setSpan(new RelativeSizeSpan(1.5f), 0, "0.".length(), 0); // set size

            ss2 = new SpannableString("00");
            ss2.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0); // set size
        }
        return TextUtils.concat(ss0, ss1, ss2);
    }


    /**
     * Called once from onCreate after the views are bound and MODE is set. Implementations cannot
     * count on the drawer list or the expanded section groups.
     */
    public abstract void loadSummaryCards();

    /**
     * Called from onCreate once MODE is known and before any ERR_MAP errors are restored.
     */
    public abstract void udateUIForStaus();

    /**
     * setToolBarTitle leaves ll_details_call visible, so it has to be hidden after that call;
     * reversing the two steps would show the call row on a collapsed bar.
     */
    public void setToolBarTitleOnCollapse(String status) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_blue));
        CXBranding.getInstance().setActionBarColor(this, toolbar);

        setToolBarTitle("");
        ll_details_call.setVisibility(View.GONE);
    }

    /**
     * The texts depend on MODE and on which domain object exists. MODE 5 shows "New" as the record
     * id. Service entities resolve their status through the ServiceOrderStatus catalog. Purchase
     * and return entities use the order or return catalog, chosen by SB_NAME and the tenant.
     */
    public void setToolBarTitle(String title) {
        if (MODE == 5) {
            if (serviceOrder != null) {
                entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(this, "ServiceOrderStatus", serviceOrder.getEntityStatus()));
                tv_template_record_id.setText("New");
                tv_template_record_status.setText(CatalogUtils.getInstance().getNameFromCatalog(this, "ServiceOrderStatus", serviceOrder.getEntityStatus()));
            } else if (purchaseOrder != null) {
                if (SB_NAME == "PURCHASE_ORDER") {
                    entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(this,
                            "OrderStatus", purchaseOrder.getStatus()));
                } else if (SB_NAME == "SB_RETURNS") {
                    if (checkBlueStar()) {
                        entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(this,
                                "ReturnRequestStatus", purchaseOrder.getStatus()));
                    } else {
                        entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(this,
                                "ReturnStatus", purchaseOrder.getStatus()));
                    }
                }
                tv_template_record_id.setText("New");
                tv_template_record_status.setText(purchaseOrder.getStatus());
            }
        } else {
            if (serviceOrder != null) {
                // For distributor users of this client on warranty screens, the status shown is
                // the first service request's status, not the entity status. Every null check
                // along that path must pass first.
                if (Utils.getInstance().isAClient("KEA") && SB_NAME == "SB_WARRANTY" && AccessControlManager.getInstance().isUserRoleExist(
                        this,
                        Arrays.asList(new String[]{"KEA_Distributor_User"}))
                        && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestStatus() != null) {
                    entity_status_text.setText(CatalogUtils.getInstance().
                            getNameFromCatalog(this,
                                    "ServiceOrderStatus", serviceOrder.getServiceRequests().get(0).getRequestStatus()));

                } else {
                    entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(this, "ServiceOrderStatus", serviceOrder.getEntityStatus()));
                }

                if (SB_NAME
                        .equalsIgnoreCase("SERVICE_ORDER")) {
                    // Only service orders get the "SO#" prefix; quotes and warranties show the
                    // bare entity code.
                    tv_template_record_id.setText("SO#" + serviceOrder.getEntityCode());
                } else {
                    tv_template_record_id.setText(serviceOrder.getEntityCode());
                }
                tv_template_record_status.setText(CatalogUtils.getInstance().getNameFromCatalog(this,
                        "ServiceOrderStatus", serviceOrder.getEntityStatus()));
            } else if (purchaseOrder != null) {
                if (SB_NAME == "PURCHASE_ORDER") {
                    entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(this,
                            "OrderStatus", purchaseOrder.getStatus()));
                } else if (SB_NAME == "SB_RETURNS") {
                    if (checkBlueStar()) {
                        entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(this,
                                "ReturnRequestStatus", purchaseOrder.getStatus()));
                    } else {
                        entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(this,
                                "ReturnStatus", purchaseOrder.getStatus()));
                    }

                }
                tv_template_record_id.setText(purchaseOrder.getNumber());
                tv_template_record_status.setText(purchaseOrder.getStatus());
            }
        }

        // For this client the title is the requester's name when it is present; everyone else sees
        // the label for the business name.
        if (Utils.getInstance().isAClient("HP") && serviceOrder != null
                && serviceOrder.getRequester() != null && serviceOrder.getRequester().getName() != null) {
            tv_template_sb_title.setText(serviceOrder.getRequester().getName());
        } else {
            tv_template_sb_title.setText(getSBName());
        }


        toolbar.setVisibility(View.VISIBLE);

        toolbar.setTitle(null);
        toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_blue));
        CXBranding.getInstance().setActionBarColor(this, toolbar);

        ll_details_call.setVisibility(View.VISIBLE);
    }


    /**
     * Maps SB_NAME, ignoring case, to a screen label. Service orders and purchase orders use
     * localized strings, and returns depend on the tenant and the client. A null or unrecognized
     * name gives " - ".
     */
    private String getSBName() {
        return SB_NAME != null && SB_NAME.equalsIgnoreCase("SB_WARRANTY") ? "Claims" :
                SB_NAME != null && SB_NAME.equalsIgnoreCase("SERVICE_QUOTE") ? "Service Quote" :
                        SB_NAME != null && SB_NAME.equalsIgnoreCase("SERVICE_ORDER") ? LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.LABEL_SERVICE_ORDER), getResources().getString(R.string.SERVICE_ORDER)) :
                                SB_NAME != null && SB_NAME.equalsIgnoreCase("SB_RETURNS") ? (checkBlueStar() ? "FGR" : (Utils.getInstance().isAClient("KEA") ? "RMA" : "Order Returns")) :
                                        (SB_NAME != null && SB_NAME.equalsIgnoreCase("PURCHASE_ORDER") ? LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.LABEL_PARTS_ORDER), getResources().getString(R.string.ORDERS)) : " - ");
    }

    /**
     * Base hook with no work here; this screen rebuilds itself through updateAndLoadMetaUI and
     * updateLeftMenu.
     */
    @Override
    public void updateAndReloadUI(String m_domObjJSonString,
                                  MZMetaSummary warrantySummaryMetaObj,
                                  int currentFG) {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void refreshOnlyUI(String domObjJSonString,
                              MZMetaSummary warrantySummaryMetaObj, int currentFG) {

    }

    /**
     * Runs on a loader's background thread. It rebinds domUtils to the given JSON, expands
     * repeatable sections, and then rebuilds modelKeyIndexMap from the resulting groups. An
     * exception during expansion is only logged, and the index map is still rebuilt from whatever
     * state the groups reached.
     */
    public void updateMetaTemplate(String domObjJSonString,
                                   MZMetaSummary warrantySummaryMetaObj) {

        try {
            domUtils = MZDomainUtils.getInstance(domObjJSonString);
            updateMetaObject(warrantySummaryMetaObj, domObjJSonString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (warrantySummaryMetaObj != null) {
            sectionGroupArr = warrantySummaryMetaObj.getSectionGroups();
            createMapModelKeyIndex();

        }

    }

    /**
     * Updates Meta Object with Actual values
     *
     * @throws Exception
     */
    private void updateMetaObject(MZMetaSummary m_warrantySummaryMetaObj,
                                  String m_domObjJSonString) throws Exception {

        // Stamping and expansion both change the meta in place, so a null meta or null group list
        // stops the run at once.
        if (m_warrantySummaryMetaObj == null) {
            throw new UIException("meta-json cannot be null");
        }

        if (m_warrantySummaryMetaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        sgInd = 0;
        for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj
                .getSectionGroups()) {
            sgInd++;
            if (curSecGroup.getSections() == null) {
                continue;
            }
            secIndex = 0;
            for (MZMetaSection curSection : curSecGroup.getSections()) {
                secIndex++;
                // A section is touched only when it has attributes with repeatable "Y" and a
                // mapModalKey. Other sections keep no group name or indices from this pass.
                if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {

                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                    int repeateCount = 0;
                    if (attrMap.containsKey("repeatable")) {
                        if (attrMap.get("repeatable") != null
                                && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                            if (attrMap.containsKey("mapModalKey")) {
                                //getting specified mapModalKey value
                                String mapModelKey = attrMap.get("mapModalKey");

                                //method to get mapModelKey numeric count
                                repeateCount = getRepeatableCountFromDomain(mapModelKey, m_domObjJSonString);

                                if (repeateCount == 0) {
                                    curSection
                                            .setSectionGroupName(MZDomainUtils
                                                    .getDispValue(
                                                            curSecGroup
                                                                    .getLabel()
                                                                    .getIntl(),
                                                            1));

                                    //setting secIndex to differetiate secction if group has more sections
                                    curSection.setSgIndex(sgInd);
                                    curSection.setSectionIndex(secIndex);
                                } else {
                                    ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(
                                            repeateCount);

                                    for (int cuSecInd = 0; cuSecInd < repeateCount; cuSecInd++) {
                                        MZMetaSection curIndexModifiedSection = updateMapModelKey(
                                                curSection, cuSecInd,
                                                m_domObjJSonString);

                                        curIndexModifiedSection
                                                .setSectionGroupName(MZDomainUtils
                                                        .getDispValue(
                                                                curSecGroup
                                                                        .getLabel()
                                                                        .getIntl(),
                                                                1));
                                        curIndexModifiedSection
                                                .setCurInd(cuSecInd);
                                        curIndexModifiedSection
                                                .setRepeatLength(repeateCount);
                                        //setting secIndex to differetiate secction if group has more sections
                                        curIndexModifiedSection.setSgIndex(sgInd);
                                        curIndexModifiedSection.setSectionIndex(secIndex);
                                        updSectionArr.add(curIndexModifiedSection);
                                    }
                                    // The copies take the place of the original section in a new
                                    // list for the group. The for-each keeps iterating the old list,
                                    // so the remaining original sections are still visited.
                                    ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                                    int curSecPos = groupSections.indexOf(curSection);
                                    groupSections.remove(curSecPos);
                                    groupSections.addAll(curSecPos, updSectionArr);
                                    curSecGroup.setSections(groupSections);
                                }
                            }

                        }
                    }
                }

            }
        }
    }


    /**
     * getting mapModelKey is repeatable or not and if yes find count
     *
     * @param mapModelKey Ex: "missedCallScheduler_followUpSMSSchedule.odometerDetails"
     * @param jsObjStr    the JsString from where the numeric count to be returned
     * @return returns numeric count
     */
    private int getRepeatableCountFromDomain(String mapModelKey,
                                             String jsObjStr) {
        try {
            JSONObject jsObj;
            jsObj = new JSONObject(jsObjStr);


            // Keys are tried in this order: an exact key whose value is an array, a key containing
            // the "[index]" placeholder, a key with a numeric index, and a plain dotted path. Any
            // JSON error along the way is caught, and the method returns 0.
            if (null != mapModelKey) {
                if (jsObj.has(mapModelKey)) {
                    try {
                        // If the exact key holds something other than an array, the JSONException
                        // is logged and the method ends with 0.
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return jsArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // mapModelKey with an "[index]" placeholder
                    if (mapModelKey.contains("[index]")) {
                        // The placeholder counts are summed over every element of the prefix
                        // array. For example, "items[index].parts" with items =
                        // [{parts:[a,b]},{parts:[c]}] gives 2 + 1 = 3.
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        String secKey = "";
                        int i = 0;
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        int priArrCount = primArr.length();

                        for (int prIn = 0; prIn < priArrCount; prIn++) {
                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                            Log.e("secKey", secKey);
                            i += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                        }

                        i = (i == 0) ? 0 : i;

                        return i;
                    } else {
                        // mapModelKey with numeric array indices
                        if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                            // For "orders[1].lines", the prefix is "orders", the index text is
                            // "1", and the remaining key starts two characters after "]", which
                            // skips "].", giving "lines". Index text that is not numeric falls
                            // back to element 0, and an index past the end throws and gives 0.
                            int firstArrStartIndex = mapModelKey.indexOf("[");
                            int firstArrEndIndex = mapModelKey.indexOf("]");

                            String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));

                            // If the prefix array is missing from the object, no branch returns
                            // and the final 0 applies.
                            if (jsObj.has(primKey)) {
                                JSONArray primArr = jsObj.getJSONArray(primKey);

                                if (primArr.length() > 0) {
                                    String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());

                                    int mapModelIndex = 0;
                                    try {
                                        if (CommonUtilities.getInstance().isNumeric(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex))) {
                                            mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                        }
                                        Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                    } catch (Exception ex) {
                                        Log.e("ERR3", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                                        ex.printStackTrace();

                                        mapModelIndex = 0;
                                    }

                                    JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);

                                    // A remaining key that exists must hold an array. A deeper
                                    // path, such as "lines[0].qty", is resolved by recursion
                                    // inside the selected element.
                                    if (curJSObj.has(secKey)) {
                                        return curJSObj.getJSONArray(secKey).length();
                                    } else {
                                        return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                                    }
                                } else {
                                    return 0;
                                }
                            }
                        } else if (mapModelKey.contains(".")) {
                            // For "a.b.c", the first step descends into object "a" with "b.c". If
                            // "b.c" is not a literal key there, recursion splits it again. A final
                            // key that holds something other than an array counts as 0.
                            String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                            Log.e("primKey for . ", primKey);
                            String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());

                            JSONObject primaryObj = jsObj.getJSONObject(primKey);
                            if(primaryObj.has(secKey)) {
                                if (primaryObj.get(secKey) instanceof JSONArray ) {
                                    return primaryObj.getJSONArray(secKey).length();
                                }
                                return 0;
                            } else {
                                return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                            }

                        }
                    }
                }
            }

        } catch (Exception jse) {
            jse.printStackTrace();
        }
        return 0;
    }

    /**
     * To Update the the corresponding repeateble count of proper indexNumber
     *
     * @param curField The exissting field
     * @param in       Current index position
     * @param countStr key that contains the repeatable count ( R_Input_2 [2] if '2' is count value)
     * @return the field with the index applied, or the same field if it is not a field group
     */
    private MZMetaField updateRepeatableMapModelKey(MZMetaField curField, int in, String countStr) {
        // Only a fieldgroup, matched without regard to case, is rewritten. It is serialized, every
        // occurrence of countStr is replaced with "[in]", and a new object is parsed from the
        // result. For example, countStr "[2]" with in 0 becomes "[0]". Any other field comes back
        // as the same instance.
        if (curField.getType().toLowerCase().equals("fieldgroup"))
        {
            MZMetaField field = curField;
            String jsStr = getGson().toJson(curField);
            field = getGson().fromJson(jsStr.replace(countStr, "[" + in + "]"), MZMetaField.class);
            return field;
        }

        return curField;

    }

    /**
     * The Gson round trip gives a separate copy, so the template section is left untouched. Every
     * literal "[index]" in the serialized section is replaced, labels included. For example, with
     * in 1, "parts[index].qty" becomes "parts[1].qty".
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
        String jsStr = getGson().toJson(curSection);
        MZMetaSection retSec = getGson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return retSec;
    }

    /**
     * Base value is null; subclasses can override it.
     */
    public String getCustomerAddressString(ServiceEntityRequest mServiceRequest) {
        return null;
    }

    /**
     * To update Error Count
     *
     * @param errMsgMap
     */
    public void updateErrorCount(Map<String, AppMessage> errMsgMap) {
        // The count shown is the number of distinct field keys in the map. A null or empty map
        // hides the card; for this client it becomes INVISIBLE instead, so the card still takes up
        // its space.
        if (errMsgMap != null && errMsgMap.size() > 0) {
            errorCountCard.setVisibility(View.VISIBLE);
            TextView errorCountValueText = (TextView) errorCountCard
                    .findViewById(R.id.errorCountValueText);
            errorCountValueText
                    .setText(getLargeText("" + errMsgMap.size()));
        } else {
            errorCountCard.setVisibility(View.GONE);
            //checking the client id
            if (Utils.getInstance().isAClient("HP")) {
                errorCountCard.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the errors in a full-screen dialog, renumbered 0 to n-1 in the map's key iteration
     * order. Tapping an error converts its field key to a mapModelKey, looks up the group and
     * section, and opens that section. The dialog closes in the finally block whether or not the
     * lookup worked.
     */
    public void showErrorList(final Activity context, HashMap<String, AppMessage> errMsgMap) {
        if (errMsgMap != null && errMsgMap.size() > 0) {
            final Dialog errorDialog = new Dialog(context,
                    R.style.FullScreenDialogTheme);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.errors_dialog,
                    null);
            errorDialog.setContentView(dialogView);

            LinkedHashMap<Integer, AppMessage> errorMap = new LinkedHashMap<Integer, AppMessage>();
            int i = 0;
            for (String key : errMsgMap.keySet()) {
                errorMap.put(i, errMsgMap.get(key));
                i++;
            }
            ListView errorsList = (ListView) dialogView
                    .findViewById(R.id.errorsList);
            final ErrorListAdapter errorListAdapter = new ErrorListAdapter(
                    context, errorMap, typeFace);
            errorsList.setAdapter(errorListAdapter);

            errorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        AppMessage appMessage = (AppMessage) errorListAdapter
                                .getItem(position);
                        String mapModelKey = convertToMapModelKey(appMessage.getFieldKey());
                        if (Utils.getInstance().isAClient("HP")) {
                            String[] arr = mapModelKey.split("\\.");
                            // For this client, keys of three or more parts are cut down to the
                            // "orders_lines" form that createMapModelKeyIndex stores for this
                            // client.
                            if (arr != null && arr.length > 2) {
                                mapModelKey = arr[0].substring(0, arr[0].indexOf("[")) + "_" + arr[1].substring(0, arr[1].indexOf("["));
                            }
                        }
                        // A section opens only when the key was indexed and has both a group index
                        // and a section index; otherwise the tap just closes the dialog.
                        if (modelKeyIndexMap.size() > 0 && modelKeyIndexMap.containsKey(mapModelKey) && modelKeyIndexMap.get(mapModelKey).size() > 1) {
                            loadDetailsScreen(modelKeyIndexMap.get(mapModelKey).get(0), modelKeyIndexMap.get(mapModelKey).get(1));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        errorDialog.dismiss();
                    }
                }
            });
            TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);
            btnOk.setTypeface(typeFace);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorDialog.dismiss();
                }
            });
            // Back does not close the dialog, but a touch outside it does, and so does the OK
            // button.
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(true);
            errorDialog.getWindow().setBackgroundDrawableResource(
                    R.color.trans_black);
            errorDialog.show();
        }
    }

    /**
     * Converts an error field key (parts separated by "_") into a dotted mapModelKey with array indices.
     *
     * @param fieldKey
     * @return
     */
    private String convertToMapModelKey(String fieldKey) {
        // Each "_digits_" becomes "[digits].". A new matcher is built after every replacement
        // because replaceFirst returns a new string. Any remaining underscores then become dots.
        // For example, "items_2_sub_1_name" becomes "items[2].sub[1].name", and
        // "order_lines_3_qty" becomes "order.lines[3].qty".
        Pattern pattern = Pattern.compile("_(\\d+)_");
        Matcher matcher = pattern.matcher(fieldKey);
        while (matcher.find()) {
            String realString = "[" + matcher.group(1) + "].";
            fieldKey = matcher.replaceFirst(realString);
            matcher = pattern.matcher(fieldKey);
            System.out.println(fieldKey);
        }
        fieldKey = fieldKey.replaceAll("_", ".");
        System.out.println(fieldKey);
        return fieldKey;
    }

    /**
     * Receives a group index and a child (section) index into sectionGroupArr. It is called from
     * drawer clicks and error-list clicks, and with (0, 0) when a new form's drawer is first
     * built.
     */
    public abstract void loadDetailsScreen(int groupIndex, int childIndex);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The launch progress dialog is closed and the title is refreshed for every result, before
        // any routing happens.
        if (intentProgress != null && intentProgress.isShowing())
            intentProgress.dismiss();
        setToolBarTitle("");
        // Pass the result on to the view that started the request
        switch (requestCode) {
            case 234:
                if (resultCode == RESULT_OK && curContactView != null) {
                    curContactView.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1009:
                if (resultCode == RESULT_OK && curAttachmentsView != null) {
                    curAttachmentsView.onActivityResult(requestCode, resultCode,
                            data);
                }
                break;
            case 1224:
                if (curLookupView != null) {
                    curLookupView.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 2017:
                if (mzMetaSignatureView != null) {
                    mzMetaSignatureView.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 2349:
                if (resultCode == Activity.RESULT_OK) {
                    if (curContactView != null) {
                        curContactView.onActivityResult(requestCode, resultCode,
                                data);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (curContactView != null) {
                        curContactView.onActivityResult(requestCode, resultCode,
                                data);
                    }
                }
                break;
            case 3456:
                if (resultCode == RESULT_OK && curAttachmentsView != null) {
                    curAttachmentsView.onActivityResult(requestCode, resultCode,
                            data);
                }
                break;
            case 6001:
                if (resultCode == RESULT_OK && mzBusinessEntityEdit != null) {
                    mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 6002:
                if (resultCode == RESULT_OK && mzBusinessEntityEdit != null) {
                    mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 6003:
                if (resultCode == RESULT_OK && mzBusinessEntityEdit != null) {
                    mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 9234:
                if (resultCode == Activity.RESULT_OK) {
                    if (curContactView != null) {
                        curContactView.onActivityResult(requestCode, resultCode,
                                data);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (curContactView != null) {
                        curContactView.onActivityResult(requestCode, resultCode,
                                data);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param totalTimeInSeconds
     * @return the time as hours:minutes
     */
    public String getDisplayTimeFromSec(Long totalTimeInSeconds) {

        int hours = totalTimeInSeconds.intValue() / 3600;
        int remainder = totalTimeInSeconds.intValue() % 3600;
        int minutes = remainder / 60;

        DecimalFormat formatter = new DecimalFormat("00");
        String minutesStr = formatter.format(minutes);

        String updTimeStr = (hours == 1) ? hours + ":" + minutesStr
                : (hours > 1) ? hours + ":" + minutesStr
                : "00:" + minutesStr;
        return updTimeStr;
    }


    /**
     * Returns a colour resource id, not a colour value, so callers still have to resolve it.
     * Matching is exact and case-sensitive, with both "In Work" and "InWork" accepted. Unknown
     * statuses get the draft colour, and a null status throws from the String switch.
     */
    public int getStatusColor(String status) {
        int color = 0;

        switch (status) {
            case "In Work":
                color = R.color.status_inwork;
                break;
            case "InWork":
                color = R.color.status_inwork;
                break;
            case "Draft":
                color = R.color.status_draft_so;
                break;
            case "Allocated":
                color = R.color.status_allocated;
                break;
            case "Completed":
                color = R.color.status_completed;
                break;
            case "Unallocated":
                color = R.color.status_unallocated;
                break;
            case "Deleted":
                color = R.color.status_deleted;
                break;
            case "Cancelled":
                color = R.color.STATUS_CANCELLED;
                break;
            case "Stop Work":
                color = R.color.STATUS_ESTIMATE_REJECT;
                break;
            case "Need Info":
                color = R.color.status_need_info;
                break;
            case "Rejected":
                color = R.color.status_rejected;
                break;
            case "Travelling":
                color = R.color.btn_travel;
                break;
            case "Clocked-In":
                color = R.color.btn_clockin;
                break;
            case "Clocked-Out":
                color = R.color.btn_clockout;
                break;
            case "Break":
                color = R.color.btn_break;
                break;
            default:
                color = R.color.status_draft_so;
        }
        return color;
    }

    /**
     * Creates an error message map keyed by field key
     *
     * @param appMessagesList
     * @return the map, or null if the list is null
     */
    public Map<String, AppMessage> createErrorMsgMap(
            List<AppMessage> appMessagesList) {
        Map<String, AppMessage> errMsgMap = null;
        if (appMessagesList != null) {
            errMsgMap = new HashMap<String, AppMessage>();
            for (AppMessage appMsg : appMessagesList) {
                if (appMsg.getFieldKey() != null
                        && !appMsg.getFieldKey().isEmpty()) {
                    errMsgMap.put(appMsg.getFieldKey().trim(), appMsg);
                }
            }
        }

        return errMsgMap;
    }

    /**
     * To add Additional errorMap messages
     *
     * @param appMessagesList
     * @return the updated map, or null if the list is null
     */
    public Map<String, AppMessage> updateErrorMsgMap(
            List<AppMessage> appMessagesList) {
        Map<String, AppMessage> errMsgMap = getErrorMsgMap();

        if (appMessagesList != null) {
            if (errMsgMap == null) {
                errMsgMap = new HashMap<String, AppMessage>();
            }
            for (AppMessage appMsg : appMessagesList) {
                if (appMsg.getFieldKey() != null
                        && !appMsg.getFieldKey().isEmpty()) {
                    errMsgMap.put(appMsg.getFieldKey().trim(), appMsg);
                }
            }
            return errMsgMap;
        }

        return null;
    }

    /**
     * To reteive RelatedEntity details
     *
     * @param sourceEntityId
     * @param sourceEntityType
     */
    private void retrieveRelatedEntityDetails(String sourceEntityId, String sourceEntityType, final ProgressBar relEntPrgBar, final TextView relEntityCount) {
        AsyncTaskListener relatedEntityAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                relEntPrgBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                relEntPrgBar.setVisibility(View.GONE);
                try {
                    // On SUCCESS, only the first item is parsed, and the count becomes the size of
                    // its relations. A success with no items or no relations leaves the text as it
                    // was, which is the "0" set in initViews. A failure or an exception sets "0".
                    if (null != mizeResponse && null != mizeResponse.getMeta() && null != mizeResponse.getMeta().getStatus() && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (null != mizeResponse.getItems()) {
                            String entityRelObj = getGson().toJson(mizeResponse.getItems());
                            if (null != entityRelObj) {
                                JSONArray jsonArray = new JSONArray(entityRelObj);

                                if (jsonArray.length() > 0) {
                                    JSONObject entityRelatedObj = jsonArray.getJSONObject(0);
                                    if (null != entityRelatedObj) {
                                        EntityRelationHelper entityRelationHelperObj = getGson().fromJson(entityRelatedObj.toString(), EntityRelationHelper.class);
                                        if (null != entityRelationHelperObj && null != entityRelationHelperObj.getRelations() && entityRelationHelperObj.getRelations().size() > 0) {
                                            relEntityCount.setText(getLargeText("" + entityRelationHelperObj.getRelations().size()));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        relEntityCount.setText(getLargeText("0"));
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    relEntityCount.setText(getLargeText("0"));
                }
            }
        };
        Bundle retrieveBundle;
        retrieveBundle = new Bundle();
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.put("sourceEntityId", sourceEntityId);
            mainObj.put("sourceEntityType", sourceEntityType);

            String jsonObj = mainObj.toString();
            retrieveBundle.putString("ENTITY_RELATION_STRING", jsonObj);
            new RetrieveEntityRelationsAsyncTaskPost(this, retrieveBundle, relatedEntityAsyncTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    /**
     * Asyntask to download file
     */
    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        String generatedFileName;
        ProgressDialog progress;
        String fileName;

        public DownloadAttachment(String generatedFileName, String fileName) {

            this.generatedFileName = generatedFileName;
            this.fileName = fileName;

        }

        @Override
        protected void onPreExecute() {
            // A new map means saveAttachments handles only the files from this download.
            mMapImages = new HashMap<String, byte[]>();

            progress = new ProgressDialog(MZActivity_template_SO.this);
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
        protected Void doInBackground(Void... arg0) {
            try {
                downloadAttachment(generatedFileName, fileName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;

        }
    }

    /**
     * Writes each buffered file under its name with bitmapManager and opens it through
     * ViewProjector. An exception on one entry stops the loop, so later entries are not written.
     */
    public void saveAttachments() {
        try {
            Iterator<Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, byte[]> entry = iterator.next();
                bitmapManager.copyInputStreamToFile(this, entry.getValue(), entry.getKey());
                System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(), MZActivity_template_SO.this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The map key is the attachment's file name with "%20" turned back into spaces. A null
     * download adds nothing, so saveAttachments then has no entry to open.
     */
    public void downloadAttachment(String generatedFileName, String fileName) {
        try {
            FileAttachment attachment = bitmapManager.downloadBitmap(generatedFileName, fileName);
            if (attachment != null)
                mMapImages.put(attachment.getFileName().replaceAll("%20", " "), attachment.getInputStream());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates the stored document with five properties: id, entityData, entityMeta and isNewForm
     * copied from the document, and syncReady set from isReady. It returns false for a null or
     * empty id or a missing document, and true once the update call has been made.
     */
    public boolean makeRecordSyncReady(String docId, String forSB, boolean isReady) {
        if (docId != null && !docId.isEmpty()) {
            Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(docId, forSB);
            if (doc != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", doc.getProperty("id"));
                map.put("entityData", doc.getProperty("entityData"));
                map.put("entityMeta", doc.getProperty("entityMeta"));
                map.put("isNewForm", doc.getProperty("isNewForm"));
                map.put("syncReady", isReady);
                CouchbaseHandler.getInstance().updateDocument(doc, map);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Walks arrays and objects recursively and changes them in place. It removes any key that
     * equals keyToRemove, ignoring case, and any key whose value equals keyToRemove exactly. For
     * example, {"a":{"tmp":1},"b":"tmp"} with "tmp" becomes {"a":{}}. The key list is taken before
     * the loop starts, so removals do not disturb the iteration.
     */
    public Object removeObjectFromJson(Object json, String keyToRemove)
            throws JSONException {
        if (json instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) json;
            for (int i = 0; i < jsonArray.length(); i++) {
                removeObjectFromJson(jsonArray.get(i), keyToRemove);
            }
        } else if (json instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) json;
            JSONArray jsonArray = jsonObject.names();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String key = jsonArray.getString(i);
                    if (key.equalsIgnoreCase(keyToRemove)) {
                        jsonObject.remove(key);
                    } else if (jsonObject.opt(key) != null && jsonObject.opt(key).equals(keyToRemove)) {
                        jsonObject.remove(key);
                    } else {
                        removeObjectFromJson(jsonObject.get(key), keyToRemove);
                    }
                }
            }
        }
        return json;
    }

    /**
     * To check the user is a technician or not
     *
     * @param serviceOrderListActivity
     * @return
     */
    public boolean isTechnician(Activity serviceOrderListActivity) {
        // The given activity is used only as the context for the group lookup. The group name is
        // compared to "technician" without regard to case.
        return CommonUtilities.getInstance().getGroupName(serviceOrderListActivity).equalsIgnoreCase("technician");
    }

    /**
     * Returns the confirmation message for the current {@link #actionName}
     */
    public String getAlertMessage() {
        String message;
        // Only this client, and only when an action is set, gets action-specific wording. Any
        // other action or client gets "Saved successfully". "create inspection" also checks the
        // tenant and switches to checklist wording.
        if (Utils.getInstance().isAClient("bluestar") && actionName != null) {
            switch (actionName.toLowerCase()) {
                case "start work":
                    message = "Work started at Site";
                    break;
                case "reject":
                case "rejected":
                    message = " Service Ticket Rejected";
                    break;
                case "completed":
                case "complete":
                    message = "Work Completed at Site";
                    break;
                case "cancel":
                    message = "Service Ticket Rejected";
                    break;
                case "accept":
                    message = " Service Ticket accepted";
                    break;
                case "assign":
                case "assigned":
                    message = " Service Ticket allocated";
                    break;
                case "allocate":
                case "allocated":
                    message = " Service Ticket allocated";
                    break;
                case "save":
                    message = "Saved Successfully";
                    break;
                case "create mr":
                    message = "MR Created Successfully";
                    break;
                case "create fgr":
                    message = "FGR Generated successfully";
                    break;
                case "cancelled":
                    message = "Service Ticket Cancelled";
                    break;
                case "create inspection":
                    message = checkBlueStar() ? "Checklist Created Successfully" : "Inspection Created Successfully";
                    break;
                case "create":
                    message = "Created successfully";
                    break;
                case "approve mr":
                    message = "Approved successfully";
                    break;
                case "approve fgr":
                    message = "Approved successfully";
                    break;
                case "reject mr":
                    message = "Rejected successfully";
                    break;
                case "reject fgr":
                    message = "Rejected successfully";
                    break;
                default:
                    message = "Saved successfully";
                    break;
            }
        } else {
            message = "Saved successfully";
        }
        return message;
    }


    /**
     * One-time loader started from onCreate. It expands the meta off the UI thread, then builds
     * the drawer list, wires its clicks and adds it to left_nav_view. New forms open the first
     * section at once.
     */
    class updateAndLoadMetaUIInitially extends AsyncTask<String, Void, String> {
        public ProgressBar progBar;

        public updateAndLoadMetaUIInitially(ProgressBar m_pBar) {
            progBar = m_pBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progBar != null)
                progBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads domObjJSonString and summaryMetaObj, which were set on the UI thread before
            // the task started.
            updateMetaTemplate(domObjJSonString, summaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progBar != null)
                progBar.setVisibility(View.GONE);

            mzExpListView = new MZExpListView_SO(MZActivity_template_SO.this, sectionGroupArr, domObjJSonString);
            View infLeftView = mzExpListView.getView();
            ExpandableListView expListView = mzExpListView.getExpListView();

            // The adapter's array replaces the field, so group positions from click callbacks
            // index the same array the adapter shows.
            sectionGroupArr = mzExpListView.getSOAdapter().getSectionGroupArr();
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    drawer_layout.closeDrawer(Gravity.START, true);
                    loadDetailsScreen(groupPosition, childPosition);
                    return true;
                }
            });

            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // Returning false lets ExpandableListView expand or collapse the group.
                    // Returning true consumes the click after the single section has been opened.
                    boolean isClickAllowed = false;

                    // groups with more than one section expand instead of opening details
                    if (sectionGroupArr[groupPosition] != null
                            && sectionGroupArr[groupPosition].getSections() != null
                            && sectionGroupArr[groupPosition].getSections().size() > 1) {
                        isClickAllowed = false;
                    } else {
                        isClickAllowed = true;
                        drawer_layout.closeDrawer(Gravity.START, true);
                        loadDetailsScreen(groupPosition, 0);
                    }

                    return isClickAllowed;
                }
            });


            // Each run adds one more list view to the drawer container.
            left_nav_view.addView(infLeftView);

            if (getIntent().getBooleanExtra("IS_NEW", false)) {
                loadDetailsScreen(0, 0);
            }

            // Tapping the drawer's outer area closes the drawer.
            left_nav_parent_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer_layout.closeDrawer(Gravity.START, true);
                }
            });
        }


    }

    /**
     * Refresh loader. The meta is reloaded from the saved "_META_JSON_UPDATED" copy, which holds
     * the unexpanded template, and is expanded again against the current domObjJSonString. The
     * existing drawer list is then rebound, and its click handlers stay as they were.
     */
    public class updateAndLoadMetaUI extends AsyncTask<String, Void, String> {
        public ProgressBar progBar;

        public updateAndLoadMetaUI(ProgressBar m_pBar) {
            progBar = m_pBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progBar != null)
                progBar.setVisibility(View.VISIBLE);
            OfflineDataHelper offlineDataApiObj = new OfflineDataHelper();
            // Runs on the UI thread before doInBackground, so the background expansion always
            // starts from this freshly loaded copy.
            summaryMetaObj = getGson().fromJson(offlineDataApiObj.getEntityFromDB(MZActivity_template_SO.this, Utils.getInstance().getMetaStorageName(MZActivity_template_SO.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class);
        }

        @Override
        protected String doInBackground(String... params) {
            updateMetaTemplate(domObjJSonString, summaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progBar != null)
                progBar.setVisibility(View.GONE);

            // If the initial loader has not finished yet, nothing is rebound here; that loader
            // builds the list from the new groups itself.
            if (mzExpListView != null) {
                mzExpListView.updateExpandableListView(sectionGroupArr, domObjJSonString);
            }
        }

    }

    /**
     * Rebinds the drawer list to the current groups and domain JSON without expanding the meta
     * again; the drawer icon calls it on every open.
     */
    public void updateLeftMenu() {
        if (mzExpListView != null) {
            mzExpListView.updateExpandableListView(sectionGroupArr, domObjJSonString);
        }
    }

    /**
     * Created on first call. onCreate makes that first call, so the background expansion always
     * finds the instance already set.
     */
    public Gson getGson() {
        if (globalGson == null) {
            globalGson = new Gson();
        }
        return globalGson;
    }

    /**
     * True only when the branding config source and its tenant code are both present and the code
     * equals this literal, ignoring case; otherwise false.
     */
    public boolean checkBlueStar() {

        return (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar"));

    }

    /**
     * Loads the client validations stored under the "_CLIENT_VALIDATIONS" key and evaluates each
     * formula against the current domain JSON. A formula that evaluates true marks an error,
     * stored in curErrMsgMap by field key, with the last one winning for a repeated key. With no
     * stored validations, or with an error-object payload, the page counts as valid.
     */
    public boolean isValidData() {
        boolean pageValid = true;
        curErrMsgMap = new HashMap<String, AppMessage>();
        curErrMsgMap.clear();
        OfflineDataHelper offlineDataApiObj = new OfflineDataHelper();
        String validationSource = Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_CLIENT_VALIDATIONS";
        String validationJson = offlineDataApiObj.getEntityFromDB(this, validationSource);
        if (null != validationJson) {

            List<MZValidation> validationList = new LinkedList<MZValidation>();
            // 96: error object, 98: single object, 97: array
            if (MZDomainUtils.getInstance().getJSType(validationJson) == 96) {
            } else if (MZDomainUtils.getInstance().getJSType(validationJson) == 98) {
                MZValidation curValidation = getGson().fromJson(validationJson, MZValidation.class);
                validationList.add(curValidation);
            } else if (MZDomainUtils.getInstance().getJSType(validationJson) == 97) {
                validationList = getGson().fromJson(validationJson,
                        new TypeToken<List<MZValidation>>() {}.getType());
            }
            // domUtils is rebound first so that the formulas see the latest domObjJSonString, not
            // the JSON from an earlier expansion.
            domUtils = MZDomainUtils.getInstance(domObjJSonString);
            if (validationList != null && validationList.size() > 0) {
                for (MZValidation mzValidation : validationList) {
                    boolean formula = false;
                    if (mzValidation.getFormula() != null) {
                        // A validation without a formula is skipped and never marks an error.
                        formula = domUtils.evalValidationsFormula(this, mzValidation.getFormula());
                        if (formula == true) {
                            AppMessage cuAppMsg = new AppMessage();

                            cuAppMsg.setSeverity(new Integer(mzValidation
                                    .getSeverity()));

                            cuAppMsg.setShortDesc(mzValidation
                                    .getShortDesc());
                            cuAppMsg.setFieldKey(mzValidation.getFieldKey());

                            curErrMsgMap.put(mzValidation.getFieldKey(),
                                    cuAppMsg);

                        }
                    }
                }
            }
            if (curErrMsgMap != null && curErrMsgMap.size() > 0) {
                pageValid = false;

            } else {
                pageValid = true;
            }

        }
        return pageValid;
    }

    public abstract void showTotalAmountDetailsDialog();

    public abstract void performEntityLockOperation(Activity activity, boolean shouldLock, boolean shouldShowMsg);

}
