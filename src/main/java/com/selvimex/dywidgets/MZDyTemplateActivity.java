/*
 * Builds the summary screen of a business record, such as a service order, purchase order or
 * inspection form, from a JSON template, plus a left drawer menu from section metadata. onCreate
 * parses the template into five parts, turns the record JSON into a typed entity chosen by
 * SB_NAME, binds the views and runs one loader per part. A background task then expands repeatable
 * metadata sections against the record and indexes model keys. Back on the UI thread it builds the
 * drawer list, whose taps call the subclass's loadDetailsScreen. With loadOnlyTemplateView set,
 * only the summary cards are shown and no metadata is loaded.
 */
package com.selvimex.dywidgets;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dyadapters.MZDyCardsGridAdapter;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.widget.MZWrapContentViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must set summaryTemplateConfigJson and loadOnlyTemplateView before this onCreate
 * reads them, and must implement the abstract handlers. SB_NAME, domObjJSonString, domUtils,
 * summaryMetaObj and templateJSONObject are used here but not declared, so they are inherited.
 */
public abstract class MZDyTemplateActivity extends MZBaseDyActivity {

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private DrawerLayout drawer_layout;
    private Toolbar toolbar;

    protected TextView entityLockIconText;
    private LinearLayout entityStatusBadgeLayoutCenter;
    private TextView entityStatusTxtCenter;
    private TextView entity_status_text;
    private TextView summary_title_text;

    private TextView soStatus;
    private LinearLayout soStatusBadgeLayout;

    private TextView techStatusTxt;
    private LinearLayout techStatusBadgeLayout;

    protected LinearLayout left_nav_form_section;
    protected ProgressBar summaryProgress;

    private NestedScrollView nestedScrollView;

    private LinearLayout mapOverlayLayout;
    private GridView ll_grid_cards;
    private LinearLayout ll_summary_cards;
    private LinearLayout ll_record_actions;

    private TextView txt_left_nav_icon;
    private TextView txt_left_nav_icon_opened;

    private LinearLayout left_nav_parent_view;

    private LinearLayout left_nav_meta;
    private LinearLayout left_nav_view;
    private ProgressBar left_nav_prog_bar;

    /**
     * Set at the start of onCreate; every loader inflates its item layouts with it.
     */
    public LayoutInflater mzInflater;
    /**
     * Icon font loaded in onCreate before initSummaryViews. Icon text views show glyphs from it,
     * so it must exist before any of them is set up.
     */
    private Typeface typeFace;

    public TextView tv_template_record_id;
    private TextView tv_template_sb_title;
    private TextView tv_template_record_status;

    /**
     * Drawer list built in onPostExecute of the metadata task. It is null until then:
     * updateLeftMenu does nothing and getScreenPosition(String) returns the default positions.
     */
    private MZExpListView_SO mzExpListView;
    public ProgressDialog intentProgress;

    /**
     * Only the entity that matches SB_NAME is parsed in onCreate. The other two of these three
     * fields are set to null.
     */
    public ServiceEntity serviceOrder;
    public PurchaseOrder purchaseOrder;
    public InspectionForm inspectionForm;

    /**
     * Summary template text. onCreate reads its topSummaryItems object and its recordActions,
     * gridCards, summaryCards and summaryActions arrays. Left null, the loaders find nothing to
     * show.
     */
    public String summaryTemplateConfigJson = null;
    /**
     * Each part is null when the template is absent or lacks that key, because optJSONObject and
     * optJSONArray return null instead of throwing.
     */
    private JSONObject headerSummaryItemsJson;
    private JSONArray recordActionsArray;
    private JSONArray gridCardsArray;
    private JSONArray summaryCardsArray;
    private JSONArray summaryActionsArray;

    /**
     * Section groups after repeatable sections have been expanded. onPostExecute replaces this
     * with the drawer adapter's array, and the group click listener and updateLeftMenu then work
     * on that array.
     */
    public MZMetaSectionGroup[] sectionGroupArr;
    private Gson globalGson;

    /**
     * Maps each field's mapModalKey value to a two-element list [group index, section index];
     * createMapModelKeyIndex fills it. It is never cleared, so a later run overwrites matching
     * keys and keeps all others. LinkedHashMap keeps first-insertion order even when a key is
     * overwritten.
     */
    public LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();
    /**
     * One-based counters of the group and section that updateMetaObject is visiting. They are
     * fields, so after a run they hold the last group and section reached; sgInd is reset at the
     * start of each run.
     */
    int sgInd = 0;
    int secIndex = 0;
    /**
     * When true, onCreate shows only the template's summary cards. There is no metadata, header,
     * grid or record actions, and the drawer stays locked closed. It must be set before onCreate
     * runs.
     */
    public boolean loadOnlyTemplateView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater is taken before any loader runs, since all of them inflate item layouts
        // through it.
        mzInflater = getLayoutInflater();
        setContentView(R.layout.mzactivity_dynamic_layout);

        JSONObject summaryJson;
        try {
            // The template is parsed only if a subclass filled summaryTemplateConfigJson before
            // this point. A parse error is printed before any part is assigned, so all five parts
            // stay null.
            if (summaryTemplateConfigJson != null) {
                summaryJson = new JSONObject(summaryTemplateConfigJson);
                if (summaryJson != null) {
                    headerSummaryItemsJson = summaryJson.optJSONObject("topSummaryItems");
                    recordActionsArray = summaryJson.optJSONArray("recordActions");
                    gridCardsArray = summaryJson.optJSONArray("gridCards");
                    summaryCardsArray = summaryJson.optJSONArray("summaryCards");
                    summaryActionsArray = summaryJson.optJSONArray("summaryActions");
                }
            }
        } catch (Exception re2) {
            re2.printStackTrace();
        }

        // The font must be created before initSummaryViews, which applies it to the drawer and
        // lock icons. The action and card icons use it later as well.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // The branding style goes into a static field of MZStyleUtils, where other code can read
        // it. Gson returns null when the BRANDING_JSON extra is missing.
        MZStyleUtils.componentStyle = getGson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        // Record JSON held by the shared data controller replaces the inherited value. domUtils is
        // rebuilt for it, so template paths resolve against this record.
        if (MZDataController.getInstance().getDomObjJSonString() != null) {
            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            domUtils = MZDomainUtils.getInstance(domObjJSonString);
        }
        // SB_NAME decides which typed entity is parsed from the record JSON. The three branches
        // compare case-insensitively, and a name matching none of them leaves all three entity
        // fields unchanged.
        if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER") || SB_NAME.equalsIgnoreCase("SERVICE_QUOTE") || SB_NAME.equalsIgnoreCase("SB_WARRANTY")) {
            serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

            if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")) {
                // The service order is updated and serialized back into domObjJSonString. The
                // summary, the metadata expansion and the drawer therefore all work on the updated
                // record rather than on the text read above.
                MZDomainUtils.updateServiceOrder(serviceOrder);
                domObjJSonString = getGson().toJson(serviceOrder);
            }
            inspectionForm = null;
            purchaseOrder = null;
        } else if (SB_NAME.equalsIgnoreCase("PURCHASE_ORDER") || SB_NAME.equalsIgnoreCase("SB_RETURNS")) {
            purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
            serviceOrder = null;
            inspectionForm = null;
        } else if (SB_NAME.equalsIgnoreCase("SB_INSPECTION") || SB_NAME.equalsIgnoreCase("sb_forms")) {
            serviceOrder = null;
            purchaseOrder = null;
            inspectionForm = getGson().fromJson(domObjJSonString, InspectionForm.class);
        }

        // Template-only branch: views are bound and summary cards loaded, but no metadata is read
        // and the background task is never started.
        if (loadOnlyTemplateView) {

            initSummaryViews();
            tv_template_sb_title.setText(getSBName());

            // The app bar is collapsed with its title off, and the image and header overlay are
            // hidden just below.
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.action_bar_blue));
            collapsingToolbarLayout.setTitleEnabled(false);
            appBarLayout.setExpanded(false);
            appBarLayout.offsetTopAndBottom(0);

            ImageView imgView = (ImageView) findViewById(R.id.imgView);
            imgView.setVisibility(View.GONE);

            mapOverlayLayout.setVisibility(View.GONE);
            txt_left_nav_icon.setVisibility(View.GONE);
            // The drawer is locked closed and its opening icon hidden, because no drawer list is
            // built in this branch.
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ll_grid_cards.setVisibility(View.GONE);
            // Summary cards are the only template part loaded here. Taps on a single card's
            // viewTag are ignored, because that listener checks loadOnlyTemplateView.
            loadSummaryCards();
            ll_record_actions.setVisibility(View.GONE);
            ll_record_actions.setVisibility(View.GONE);

            // The progress bar is looked up inside left_nav_view, which initSummaryViews has just
            // bound. It is hidden because no metadata task runs.
            left_nav_prog_bar = (ProgressBar) left_nav_view.findViewById(R.id.left_nav_prog_bar);
            left_nav_prog_bar.setVisibility(View.GONE);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(null);
            }
            // The toolbar becomes the action bar with its title cleared. The screen name shows in
            // tv_template_sb_title instead.
            setSupportActionBar(toolbar);
            toolbar.setTitle(null);

        } else {
            OfflineDataHelper dataHelperObj = new OfflineDataHelper();
            // Cached metadata is read from the local store under the storage name for SB_NAME plus
            // _META_JSON. It is read even when the intent carries META_JSON, and the intent's copy
            // takes precedence below.
            String offlineMeta = dataHelperObj.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this,SB_NAME) + "_META_JSON");

            if (getIntent().getStringExtra("META_JSON") != null) {
                summaryMetaObj = getGson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
            } else {
                summaryMetaObj = getGson().fromJson(offlineMeta, MZMetaSummary.class);
            }
            // The chosen metadata is saved under the _META_JSON_UPDATED name as it stands now. The
            // background task has not yet expanded its repeatable sections.
            dataHelperObj.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this,SB_NAME) + "_META_JSON_UPDATED", getGson().toJson(summaryMetaObj));
            try {
                // Only a JSONException is caught here. A malformed template is printed and
                // templateJSONObject keeps its earlier value.
                templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initSummaryViews();
            tv_template_sb_title.setText(getSBName());
            // updateSummaryProgress runs only when the layout contains the summaryProgress bar,
            // which initSummaryViews looks up.
            if (summaryProgress != null)
                updateSummaryProgress();

            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.action_bar_blue));
            collapsingToolbarLayout.setTitleEnabled(false);

            // The loaders run after initSummaryViews because each writes into a container bound
            // there. Each also reads one of the template parts parsed at the start of onCreate.
            loadHeaderSummary();
            loadGridCards();
            loadSummaryCards();
            loadRecordActions();
            loadSummaryActions();

            left_nav_prog_bar = (ProgressBar) left_nav_view.findViewById(R.id.left_nav_prog_bar);

            // Metadata expansion runs on the thread pool rather than the default serial executor.
            // The drawer list is built when it finishes, so the drawer stays empty until then.
            updateAndLoadMetaUIInitially updUI = new updateAndLoadMetaUIInitially(left_nav_prog_bar);
            updUI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(null);
            }
            setSupportActionBar(toolbar);
            toolbar.setTitle(null);
        }
    }

    /**
     * Returns a localized display name for five SB_NAME values, passing LocalizationHelper a key
     * and a default text. Any other value, or a null SB_NAME, gives an empty string.
     */
    private String getSBName() {
        String sbName = "";
        if (SB_NAME != null) {
            if (SB_NAME.equalsIgnoreCase("SB_WARRANTY"))
                sbName = LocalizationHelper.getInstance().getLocaleString("CLMS", "Claims");

            if (SB_NAME.equalsIgnoreCase("SB_INSPECTION"))
                sbName = LocalizationHelper.getInstance().getLocaleString("SB_INSP", "Inspection");

            if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER"))
                sbName = LocalizationHelper.getInstance().getLocaleString("SRVC_ODR", "Service Order");

            if (SB_NAME.equalsIgnoreCase("SB_RETURNS"))
                sbName = LocalizationHelper.getInstance().getLocaleString("RTNS", "Returns");

            if (SB_NAME.equalsIgnoreCase("SB_SUPPORT"))
                sbName = LocalizationHelper.getInstance().getLocaleString("SPRT", "Support");
        }
        return sbName;
    }

    /**
     * Does nothing in this class. onCreate calls it right after loadRecordActions, so an override
     * runs at that point.
     */
    protected void loadSummaryActions() {


    }

    /**
     * Rebuilds the record action row with one inflated item per recordActions entry. Each label is
     * localized with actionLocalLabel as the key and actionLabel as the default text.
     */
    protected void loadRecordActions() {
        try {
            // Clearing first lets this run again without duplicating items.
            ll_record_actions.removeAllViews();


            if (recordActionsArray != null && recordActionsArray.length() > 0) {
                for (int i = 0; i < recordActionsArray.length(); i++) {
                    final JSONObject recordObj = recordActionsArray.getJSONObject(i);
                    LinearLayout layout1 = (LinearLayout) mzInflater.inflate(R.layout.mzdy_record_action_layout, null);
                    // Every item gets weight 1, so items laid out along the parent's main axis
                    // share its space evenly.
                    LinearLayout.LayoutParams linearItemLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    layout1.setLayoutParams(linearItemLayoutParams);

                    final TextView textRoundActionIcon1 = (TextView) layout1.findViewById(R.id.textRoundActionIcon1);
                    TextView textRoundActionName1 = (TextView) layout1.findViewById(R.id.textRoundActionName1);

                    textRoundActionIcon1.setTypeface(typeFace);

                    // getString throws JSONException for a missing key. The outer catch then ends
                    // the loop, so entries after a malformed one are not added, while earlier ones
                    // stay.
                    if (recordObj.optString("actionIcon") != null) {
                        textRoundActionIcon1.setText(recordObj.getString("actionIcon"));
                    }
                    String actionLabel = "";
                    String actionLocalLabel = "";
                    if (recordObj.optString("actionLabel") != null) {
                        actionLabel = recordObj.getString("actionLabel");
                    }
                    if (recordObj.optString("actionLocalLabel") != null) {
                        actionLocalLabel = recordObj.getString("actionLocalLabel");
                    }

                    textRoundActionName1.setText(LocalizationHelper.getInstance().getLocaleString(actionLocalLabel, actionLabel));
                    if (recordObj.optString("action") != null) {

                        // For a call action, the icon is enabled only when the record value at
                        // mapModelKey is non-null. Otherwise it is disabled and drawn at 40
                        // percent opacity.
                        if (recordObj.getString("action").equalsIgnoreCase("call")) {
                            if (recordObj.optString("mapModelKey") != null) {
                                if (domUtils.getValue(recordObj.optString("mapModelKey")) != null) {
                                    textRoundActionIcon1.setEnabled(true);
                                } else {
                                    textRoundActionIcon1.setEnabled(false);
                                    textRoundActionIcon1.setAlpha(0.4f);
                                }
                            }
                        }

                        // The listener sits on the whole item, not the icon, so taps reach
                        // handleRecordActions even when the icon is disabled. The icon is passed
                        // along with the action entry.
                        layout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleRecordActions(recordObj, textRoundActionIcon1);

                            }

                        });
                    }

                    ll_record_actions.addView(layout1);
                }
            }
        } catch (Exception re2) {

            re2.printStackTrace();
        }
    }

    /**
     * Rebuilds the summary card list. A card marked isRepeatable Y becomes a pager with one page
     * per element of the record array at mapModelKey. Any other card becomes one collapsible card
     * listing its displayKeys.
     */
    protected void loadSummaryCards() {
        try {
            ll_summary_cards.removeAllViews();
            PagerAdapter mAdapter;
            LinearLayout soCardLayout;
            if (summaryCardsArray != null && summaryCardsArray.length() > 0) {
                for (int i = 0; i < summaryCardsArray.length(); i++) {
                    final JSONObject cardJson = summaryCardsArray.optJSONObject(i);
                    if (cardJson != null) {
                        if (cardJson.optString("isRepeatable") != null && cardJson.optString("isRepeatable").equalsIgnoreCase("Y")) {
                            // A repeatable card adds nothing when its key does not resolve to an
                            // array. It also adds nothing when the array is empty, because the
                            // pager layout is attached only inside the length check.
                            if (cardJson.optString("mapModelKey") != null && domUtils.getJSArrayValue(cardJson.optString("mapModelKey")) != null) {
                                JSONArray modelArray = domUtils.getJSArrayValue(cardJson.optString("mapModelKey"));
                                View cardPagerLayout = mzInflater.inflate(R.layout.mzdy_wrap_content_view_pager_layout, null);

                                final MZWrapContentViewPager sr_card_pager = (MZWrapContentViewPager) cardPagerLayout.findViewById(R.id.card_pager);
                                final TextView txtSummaryIcon = (TextView) cardPagerLayout.findViewById(R.id.txtSummaryIcon);
                                final TextView txtSummaryCardTitle = (TextView) cardPagerLayout.findViewById(R.id.txtSummaryCardTitle);

                                final RelativeLayout summaryHeaderLayout = (RelativeLayout) cardPagerLayout.findViewById(R.id.summaryHeaderLayout);


                                txtSummaryIcon.setTypeface(typeFace);
                                // optString returns an empty string for a missing key, so a card
                                // without cardTitle passes an empty default to the localization
                                // lookup keyed by cardTitleLabel.
                                String cardTitle = cardJson.optString("cardTitle") != null ? cardJson.optString("cardTitle") : "";
                                String cardTitleLabel = cardJson.optString("cardTitleLabel") != null ? cardJson.optString("cardTitleLabel") : "";

                                txtSummaryCardTitle.setText(LocalizationHelper.getInstance().getLocaleString(cardTitleLabel, cardTitle));

                                // Tapping the pager header hides or shows the whole pager and
                                // switches the icon between the up and down circle strings.
                                summaryHeaderLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (sr_card_pager.getVisibility() == View.VISIBLE) {
                                            sr_card_pager.setVisibility(View.GONE);
                                            txtSummaryIcon.setText(getResources().getString(R.string.SUMMARY_UP_CIRCLE));
                                        } else {
                                            txtSummaryIcon.setText(getResources().getString(R.string.SUMMARY_DOWN_CIRCLE));
                                            sr_card_pager.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });


                                if (modelArray.length() > 0) {

                                    ArrayList<View> srViewsList = new ArrayList<>();

                                    // Each element gets its own card layout, filled by
                                    // updateCardData with that element's index; a three-element
                                    // array gives three pages. All pages share this one cardJson.
                                    for (int index = 0; index < modelArray.length(); index++) {
                                        soCardLayout = (LinearLayout) mzInflater.inflate(R.layout.mzdy_template_summary_card_layout, null);
                                        updateCardData(soCardLayout, cardJson, modelArray, index, sr_card_pager);
                                        srViewsList.add(soCardLayout);
                                    }
                                    // The pages are built before the adapter is set, so the pager
                                    // starts with every page at once.
                                    mAdapter = new CardsPagerAdapter(this, srViewsList);
                                    sr_card_pager.setAdapter(mAdapter);

                                    ll_summary_cards.addView(cardPagerLayout);

                                }
                            }

                        } else {
                            // A single card: title, subtitle and one row per displayKeys entry,
                            // with a header tap that collapses or expands the rows.
                            View summaryCardsLayout = mzInflater.inflate(R.layout.mzdy_template_summary_card_layout, null);

                            final RelativeLayout summaryHeaderLayout = (RelativeLayout) summaryCardsLayout.findViewById(R.id.summaryHeaderLayout);
                            final TextView txtSummaryCardTitle = (TextView) summaryCardsLayout.findViewById(R.id.txtSummaryCardTitle);
                            final TextView txtSummaryIcon = (TextView) summaryCardsLayout.findViewById(R.id.txtSummaryIcon);
                            TextView txtSummaryCardSubTitle = (TextView) summaryCardsLayout.findViewById(R.id.txtSummaryCardSubTitle);

                            final LinearLayout summaryItemsLayout = (LinearLayout) summaryCardsLayout.findViewById(R.id.summaryItemsLayout);

                            String cardTitle = cardJson.optString("cardTitle") != null ? cardJson.optString("cardTitle") : "";

                            String cardTitleLabel = cardJson.optString("cardTitleLabel") != null ? cardJson.optString("cardTitleLabel") : "";
                            txtSummaryCardTitle.setText(LocalizationHelper.getInstance().getLocaleString(cardTitleLabel, cardTitle));
                            txtSummaryCardSubTitle.setText(cardJson.optString("cardSubTitle") != null ? cardJson.optString("cardSubTitle") : "");

                            txtSummaryIcon.setTypeface(typeFace);

                            // The header toggles only the item rows. Title and subtitle stay
                            // visible.
                            summaryHeaderLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (summaryItemsLayout.getVisibility() == View.VISIBLE) {
                                        summaryItemsLayout.setVisibility(View.GONE);
                                        txtSummaryIcon.setText(getResources().getString(R.string.SUMMARY_UP_CIRCLE));
                                    } else {
                                        txtSummaryIcon.setText(getResources().getString(R.string.SUMMARY_DOWN_CIRCLE));
                                        summaryItemsLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            // Rows come only from displayKeys. A card without them keeps just its
                            // title and subtitle.
                            JSONArray summaryItemKeys = cardJson.optJSONArray("displayKeys");
                            if (summaryItemKeys != null && summaryItemKeys.length() > 0) {

                                for (int j = 0; j < summaryItemKeys.length(); j++) {
                                    final JSONObject itemsJson = summaryItemKeys.getJSONObject(j);

                                    View singleItemsLayout = mzInflater.inflate(R.layout.mzdy_summay_card_item, null);

                                    final TextView txtItemLabel = (TextView) singleItemsLayout.findViewById(R.id.txtItemLabel);
                                    final TextView txtItemLabelValue = (TextView) singleItemsLayout.findViewById(R.id.txtItemLabelValue);
                                    final TextView txtItemInfoIcon = (TextView) singleItemsLayout.findViewById(R.id.txtItemInfoIcon);
                                    final FrameLayout itemInfoIconFrame = (FrameLayout) singleItemsLayout.findViewById(R.id.itemInfoIconFrame);


                                    txtItemInfoIcon.setTypeface(typeFace);

                                    // The row label uses key as the localization key and keyAlias
                                    // as its default text.
                                    if (itemsJson.optString("key") != null) {
                                        String s1 = itemsJson.optString("keyAlias") != null ? itemsJson.optString("keyAlias") : "";
                                        txtItemLabel.setText(LocalizationHelper.getInstance().getLocaleString(itemsJson.getString("key"), s1));
                                    }

                                    // The value field is a path into the record, resolved through
                                    // domUtils, and the row shows whatever that lookup returns.
                                    // Unlike updateCardData, no [index] replacement happens here.
                                    txtItemLabelValue.setText(itemsJson.optString("value") != null ? domUtils.getValue(itemsJson.getString("value")) : "");


                                    // The info icon is shown and made tappable only for rows with
                                    // hasInfo Y. Its tap passes infoType to handleInfoIconClick.
                                    if (itemsJson.optString("hasInfo") != null && itemsJson.optString("hasInfo").equalsIgnoreCase("Y") && itemsJson.optString("infoType") != null) {
                                        itemInfoIconFrame.setVisibility(View.VISIBLE);
                                        itemInfoIconFrame.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    handleInfoIconClick(itemsJson.getString("infoType"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    summaryItemsLayout.addView(singleItemsLayout);
                                }

                                // Only cards with a non-empty viewTag open a details screen. The
                                // tag is matched against group and section labels by
                                // getScreenPosition, and taps are ignored in template-only mode.
                                if (cardJson.optString("viewTag") != null && !cardJson.optString("viewTag").isEmpty()) {

                                    summaryItemsLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                if (!loadOnlyTemplateView) {
                                                    Map<String, Integer> positionMap = getScreenPosition(cardJson.getString("viewTag"));
                                                    // getScreenPosition always puts both keys in its
                                                    // map, so the unboxing here gets values. Before the
                                                    // drawer exists both values are 0.
                                                    loadDetailsScreen(positionMap.get("groupPosition"), positionMap.get("childPosition"), false);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            }
                            // The card is added even when it has no displayKeys.
                            ll_summary_cards.addView(summaryCardsLayout);

                        }
                    }
                }
            }
        } catch (Exception re1) {

            re1.printStackTrace();
        }
    }

    /**
     * Fills one pager page for the element at index. It hides the page's own header, shows a
     * position counter with arrows, and builds rows whose value paths are bound to that element.
     */
    private void updateCardData(LinearLayout soCardLayout, final JSONObject cardJson, JSONArray jsonArray, final int index, final MZWrapContentViewPager sr_card_pager) {

        try {
            final RelativeLayout summaryHeaderLayout = (RelativeLayout) soCardLayout.findViewById(R.id.summaryHeaderLayout);

            final TextView txtSummaryCardTitle = (TextView) soCardLayout.findViewById(R.id.txtSummaryCardTitle);
            final TextView txtSummaryIcon = (TextView) soCardLayout.findViewById(R.id.txtSummaryIcon);
            TextView txtSummaryCardSubTitle = (TextView) soCardLayout.findViewById(R.id.txtSummaryCardSubTitle);

            final LinearLayout cardsCountLayout = (LinearLayout) soCardLayout.findViewById(R.id.cardsCountLayout);
            final LinearLayout summaryItemsLayout = (LinearLayout) soCardLayout.findViewById(R.id.summaryItemsLayout);
            soCardLayout.findViewById(R.id.repeatCardsLayout);
            TextView leftArrowIcon = (TextView) soCardLayout.findViewById(R.id.leftArrowIcon);
            TextView txtCount = (TextView) soCardLayout.findViewById(R.id.txtCount);
            TextView rightArrowIcon = (TextView) soCardLayout.findViewById(R.id.rightArrowIcon);

            txtSummaryCardTitle.setText(cardJson.optString("cardTitle") != null ? cardJson.optString("cardTitle") : "");
            txtSummaryCardSubTitle.setText(cardJson.optString("cardSubTitle") != null ? cardJson.optString("cardSubTitle") : "");

            txtSummaryIcon.setTypeface(typeFace);
            // The page's own header is hidden, because the pager layout around it carries the card
            // title and the collapse toggle.
            summaryHeaderLayout.setVisibility(View.GONE);
            summaryHeaderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (summaryItemsLayout.getVisibility() == View.VISIBLE) {
                        summaryItemsLayout.setVisibility(View.GONE);
                    } else {
                        txtSummaryIcon.setText(getResources().getString(R.string.SUMMARY_DOWN_CIRCLE));
                        summaryItemsLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            leftArrowIcon.setTypeface(typeFace);
            rightArrowIcon.setTypeface(typeFace);

            // The counter is one-based: index 0 of a three-element array shows "1 of 3".
            int cardIndex = index + 1;
            cardsCountLayout.setVisibility(View.VISIBLE);
            leftArrowIcon.setVisibility(View.VISIBLE);
            txtCount.setVisibility(View.VISIBLE);
            rightArrowIcon.setVisibility(View.VISIBLE);

            txtCount.setText(cardIndex + " of " + jsonArray.length());

            JSONArray summaryItemKeys = cardJson.optJSONArray("displayKeys");
            if (summaryItemKeys != null && summaryItemKeys.length() > 0) {
                for (int j = 0; j < summaryItemKeys.length(); j++) {
                    final JSONObject itemsJson = summaryItemKeys.getJSONObject(j);

                    View singleItemsLayout = mzInflater.inflate(R.layout.mzdy_summay_card_item, null);

                    TextView txtItemLabel = (TextView) singleItemsLayout.findViewById(R.id.txtItemLabel);
                    TextView txtItemLabelValue = (TextView) singleItemsLayout.findViewById(R.id.txtItemLabelValue);
                    TextView txtItemInfoIcon = (TextView) singleItemsLayout.findViewById(R.id.txtItemInfoIcon);
                    final FrameLayout itemInfoIconFrame = (FrameLayout) singleItemsLayout.findViewById(R.id.itemInfoIconFrame);

                    txtItemInfoIcon.setTypeface(typeFace);

                    if (itemsJson.optString("key") != null) {
                        String s1 = itemsJson.optString("keyAlias") != null ? itemsJson.optString("keyAlias") : "";
                        txtItemLabel.setText(LocalizationHelper.getInstance().getLocaleString(itemsJson.getString("key"), s1));
                    }

                    // Every "[index]" in the value path becomes this element's index. On the third
                    // page, "parts[index].name" becomes "parts[2].name" before the lookup. A path
                    // without the marker shows the same value on every page.
                    String labelValue = itemsJson.optString("value");
                    if (labelValue != null) {
                        labelValue = labelValue.replace("[index]", "[" + index + "]");
                        txtItemLabelValue.setText(domUtils.getValue(labelValue));
                    }

                    if (itemsJson.optString("hasInfo") != null && itemsJson.optString("hasInfo").equalsIgnoreCase("Y") && itemsJson.optString("infoType") != null) {
                        itemInfoIconFrame.setVisibility(View.VISIBLE);
                        itemInfoIconFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    handleInfoIconClick(itemsJson.getString("infoType"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    summaryItemsLayout.addView(singleItemsLayout);
                }
            }
            // The arrows move the shared pager one page back or forward from its current item.
            // They work from any page because the pager is passed in.
            leftArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() - 1);
                }
            });
            rightArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() + 1);
                }
            });

            // A non-empty viewTag makes the whole page open the details screen found by
            // getScreenPosition for that tag.
            if (cardJson.optString("viewTag") != null && !cardJson.getString("viewTag").isEmpty()) {

                soCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Map<String, Integer> positionMap = getScreenPosition(cardJson.getString("viewTag"));
                            loadDetailsScreen(positionMap.get("groupPosition"), positionMap.get("childPosition"), false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception re2) {

            re2.printStackTrace();
        }
    }

    /**
     * Called with a row's infoType when its info icon is tapped. It does nothing unless a subclass
     * overrides it.
     */
    protected void handleInfoIconClick(String infoType) {

    }

    /**
     * Implemented by subclasses to act on a tapped record action. It receives the action's JSON
     * entry and its icon view, whose enabled state reflects the call check in loadRecordActions.
     */
    protected abstract void handleRecordActions(JSONObject recordObj, TextView textRoundActionIcon1);

    /**
     * Implemented by subclasses to act on a tapped grid card. It receives the card's JSON entry
     * taken from the adapter.
     */
    protected abstract void handleGridCardsClick(JSONObject cardObj);

    /**
     * Binds the gridCards entries to the grid through MZDyCardsGridAdapter, which also receives
     * domUtils to resolve values. With no entries, no adapter or listener is set.
     */
    protected void loadGridCards() {
        try {

            if (ll_grid_cards != null && ll_grid_cards.getChildCount() > 0) {

            }

            if (gridCardsArray != null && gridCardsArray.length() > 0) {

                final MZDyCardsGridAdapter cardsGridAdapter = new MZDyCardsGridAdapter(this, gridCardsArray, domUtils);

                ll_grid_cards.setAdapter(cardsGridAdapter);
                ll_grid_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The tapped item is taken from the adapter at the tapped position and
                        // cast to JSONObject before it is handed to the subclass.
                        JSONObject cardObj = (JSONObject) cardsGridAdapter.getItem(position);

                        handleGridCardsClick(cardObj);
                    }
                });

            }
        } catch (Exception re2) {
            re2.printStackTrace();
        }
    }


    /**
     * Rebuilds the header overlay from topSummaryItems. It shows record id, status and label lines
     * when the template has that part, and hides the overlay when it does not.
     */
    protected void loadHeaderSummary() {
        try {

            mapOverlayLayout.removeAllViews();
            if (headerSummaryItemsJson == null) {
                mapOverlayLayout.setVisibility(View.GONE);
            } else {
                mapOverlayLayout.setVisibility(View.VISIBLE);
                View headerView = mzInflater.inflate(R.layout.mzdyheader_summary_layout, null);

                TextView txtRecordId = (TextView) headerView.findViewById(R.id.txtRecordId);
                TextView txtRecordStatus = (TextView) headerView.findViewById(R.id.txtRecordStatus);
                TextView view = (TextView) headerView.findViewById(R.id.txtHeader);
                TextView txtLabels = (TextView) headerView.findViewById(R.id.txtLabels);

                // idKey and statusKey are paths into the record. A template without idKey shows
                // the literal text New, as for a record that has no id.
                if (headerSummaryItemsJson.has("idKey")) {
                    txtRecordId.setText(domUtils.getValue(headerSummaryItemsJson.getString("idKey")));
                } else {
                    txtRecordId.setText("New");
                }
                // Without statusKey, the defaultStatus entry is also resolved through domUtils. If
                // neither key exists, getString throws and the catch prints it. The overlay then
                // stays visible but empty, because addView is never reached.
                if (headerSummaryItemsJson.has("statusKey")) {
                    txtRecordStatus.setText(domUtils.getValue(headerSummaryItemsJson.getString("statusKey")));
                } else {
                    txtRecordStatus.setText(domUtils.getValue(headerSummaryItemsJson.getString("defaultStatus")));
                }

                if (headerSummaryItemsJson.optJSONObject("labels") != null) {
                    txtLabels.setVisibility(View.VISIBLE);

                    JSONObject labels = headerSummaryItemsJson.optJSONObject("labels");

                    // Address labels use only the first path in labels.keys and format it with
                    // prepareAddress. Other labels are built from the keys array of
                    // topSummaryItems itself, not from labels.
                    String labelType = labels.optString("labelType");
                    if (labelType != null && labelType.equalsIgnoreCase("address") && labels.optJSONArray("keys") != null && labels.optJSONArray("keys").length() > 0) {

                        String addressMapModelKey = labels.optJSONArray("keys").getString(0);
                        String address = prepareAddress(addressMapModelKey);

                        txtLabels.setText(address);
                    } else {
                        JSONArray keys = headerSummaryItemsJson.optJSONArray("keys");
                        if (keys != null && keys.length() > 0) {
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < keys.length(); i++) {
                                // Each value is followed by a newline: keys ["a","b"] resolving to
                                // X and Y give "X\nY\n".
                                buffer.append(domUtils.getValue(keys.getString(i)) + "\n");
                            }
                            txtLabels.setText(buffer.toString());
                        }
                    }
                }

                mapOverlayLayout.addView(headerView);

            }

        } catch (Exception re2) {

            re2.printStackTrace();
        }
    }

    /**
     * Formats the address found at the given record path as multi-line text. It returns an empty
     * string for a null path, an unresolved path or a failed parse.
     */
    private String prepareAddress(String addressMapModelKey) {
        StringBuffer addrStr = new StringBuffer();
        if (addressMapModelKey != null) {
            EntityAddress addrObj = null;
            // A path that resolves to an object is read as that one address. Otherwise the path is
            // tried as an array of wrappers that each hold an entityAddress.
            if (domUtils.getJSONValue(addressMapModelKey) != null) {
                addrObj = new Gson().fromJson(domUtils.getJSONValue(addressMapModelKey).toString(), EntityAddress.class);
            } else if (domUtils.getJSArrayValue(addressMapModelKey) != null) {
                try {
                    JSONArray addrArr = domUtils.getJSArrayValue(addressMapModelKey);
                    for (int index = 0; index < addrArr.length(); index++) {
                        // The first element with isPreferred Y wins, and the loop stops there.
                        if (addrArr.getJSONObject(index).optString("isPreferred") != null && addrArr.getJSONObject(index).optString("isPreferred").equalsIgnoreCase("Y")) {
                            addrObj = new Gson().fromJson(addrArr.getJSONObject(index).getJSONObject("entityAddress").toString(), EntityAddress.class);
                            break;
                        }
                    }

                    // With no preferred element, the first element's address is used. An element
                    // without entityAddress throws, and the catch leaves addrObj as it was.
                    if (addrObj == null && addrArr.length() > 0) {
                        addrObj = new Gson().fromJson(addrArr.getJSONObject(0).getJSONObject("entityAddress").toString(), EntityAddress.class);
                    }

                } catch (Exception re2) {
                    re2.printStackTrace();
                }

            }
            // Blank parts are skipped. Address1 "1 A St", city "Town", state "North", country
            // "Land" and zip "123" give "1 A St\nTown, North\nLand - 123".
            if (addrObj != null) {
                if (addrObj.getAddress1() != null && addrObj.getAddress1().trim().length() > 0) {
                    addrStr.append(addrObj.getAddress1() + "\n");
                }
                if (addrObj.getAddress2() != null && addrObj.getAddress2().trim().length() > 0) {
                    addrStr.append(addrObj.getAddress2() + "\n");
                }
                if (addrObj.getAddress3() != null && addrObj.getAddress3().trim().length() > 0) {
                    addrStr.append(addrObj.getAddress3() + "\n");
                }
                if (addrObj.getCity() != null && addrObj.getCity().trim().length() > 0) {
                    addrStr.append(addrObj.getCity().trim() + ", ");
                }
                if (addrObj.getState() != null && addrObj.getState().getName() != null && addrObj.getState().getName().trim().length() > 0) {
                    addrStr.append(addrObj.getState().getName() + "\n");
                }
                if (addrObj.getCountry() != null && addrObj.getCountry().getName() != null && addrObj.getCountry().getName().trim().length() > 0) {
                    addrStr.append(addrObj.getCountry().getName().trim() + " ");
                }
                if (addrObj.getZip() != null && addrObj.getZip().trim().length() > 0) {
                    addrStr.append("- " + addrObj.getZip().trim());
                }
            }
        }
        return addrStr.toString();
    }

    /**
     * Runs updateMetaTemplate off the UI thread and then builds the left drawer menu. The progress
     * bar passed in is shown meanwhile and may be null.
     */
    class updateAndLoadMetaUIInitially extends AsyncTask<String, Void, String> {

        public ProgressBar progBar;

        public updateAndLoadMetaUIInitially(ProgressBar m_pBar) {
            super();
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
            // This runs on a pool thread and replaces domUtils, sectionGroupArr and
            // modelKeyIndexMap there. The return value is always null.
            updateMetaTemplate(domObjJSonString, summaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progBar != null)
                progBar.setVisibility(View.GONE);

            // onPostExecute runs on the UI thread, so the drawer list is built there from the
            // expanded groups and the current record JSON.
            mzExpListView = new MZExpListView_SO(MZDyTemplateActivity.this, sectionGroupArr, domObjJSonString);
            final View infLeftView = mzExpListView.getView();
            final ExpandableListView expListView = mzExpListView.getExpListView();
            // From here on, sectionGroupArr is the adapter's array. Group clicks and
            // updateLeftMenu index the same groups the list shows.
            sectionGroupArr = mzExpListView.getSOAdapter().getSectionGroupArr();
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    // A section tap closes the drawer with animation and opens that group and
                    // section. Returning true consumes the tap.
                    drawer_layout.closeDrawer(Gravity.START, true);
                    loadDetailsScreen(groupPosition, childPosition, false);
                    return true;
                }
            });

            // a group with at most one section opens its details screen directly
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    boolean value = false;
                    if (sectionGroupArr[groupPosition] == null || sectionGroupArr[groupPosition].getSections() == null || sectionGroupArr[groupPosition].getSections().size() <= 1) {
                        drawer_layout.closeDrawer(Gravity.START, true);
                        loadDetailsScreen(groupPosition, 0, false);
                        value = true;
                    }

                    // Returning false lets the list expand or collapse the group as usual. True
                    // means the tap was consumed.
                    return value;
                }
            });
            // The list view is added to the drawer's meta container only once, when the task
            // finishes.
            left_nav_meta.addView(infLeftView);

            // a new record opens the first details screen right away
            if (getIntent().getBooleanExtra("IS_NEW", false)) {
                loadDetailsScreen(0, 0, false);
            }

            // A tap on the drawer's outer view closes the drawer.
            left_nav_parent_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawer_layout.closeDrawer(Gravity.START, true);
                }
            });
        }

    }

    /**
     * Implemented by subclasses to show details for a drawer group and section position. Every
     * caller here passes reload as false.
     */
    public abstract void loadDetailsScreen(int groupPosition, int childPosition, boolean reload);

    /**
     * Binds every view field from the content layout and applies branding colors and the icon
     * font. It must run after setContentView, after typeFace is created and before any loader.
     */
    private void initSummaryViews() {

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Transparent scrim and status bar colors leave the content behind the open drawer
        // undimmed.
        drawer_layout.setScrimColor(ContextCompat.getColor(this, R.color.trans));
        drawer_layout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.trans));

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);

        // Branding sets the overflow icon, the title colors of the three header text views, the
        // navigation icon and the toolbar color.
        CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);

        entity_status_text = (TextView) findViewById(R.id.entity_status_text);

        tv_template_record_id = (TextView) findViewById(R.id.tv_template_record_id);
        CXBranding.getInstance().setActionBarTitleColor(this, tv_template_record_id);

        tv_template_sb_title = (TextView) findViewById(R.id.tv_template_sb_name);
        CXBranding.getInstance().setActionBarTitleColor(this, tv_template_sb_title);

        tv_template_record_status = (TextView) findViewById(R.id.tv_template_status);
        CXBranding.getInstance().setActionBarTitleColor(this, tv_template_record_status);

        toolbar.setNavigationIcon(CXBranding.getInstance().getActionBarLeftIcon(this));

        CXBranding.getInstance().setActionBarColor(this, toolbar);

        mapOverlayLayout = (LinearLayout) findViewById(R.id.mapOverlayLayout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);


        txt_left_nav_icon = (TextView) findViewById(R.id.txt_left_nav_icon);
        txt_left_nav_icon.setTypeface(typeFace);
        // Opening the drawer also refreshes the list with the current groups and record JSON, so
        // it shows changes made since it was built.
        txt_left_nav_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer_layout.openDrawer(Gravity.START, true);
                updateLeftMenu();
            }
        });

        txt_left_nav_icon_opened = (TextView) findViewById(R.id.txt_left_nav_icon_opened);
        txt_left_nav_icon_opened.setTypeface(typeFace);


        // The icon shown inside the open drawer closes it.
        txt_left_nav_icon_opened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer_layout.closeDrawer(Gravity.START, true);
            }
        });
        left_nav_view = (LinearLayout) findViewById(R.id.left_nav_view);
        left_nav_meta = (LinearLayout) findViewById(R.id.left_nav_meta);
        left_nav_form_section = (LinearLayout) findViewById(R.id.left_nav_form_section);
        left_nav_parent_view = (LinearLayout) findViewById(R.id.left_nav_parent_view);

        soStatus = (TextView) findViewById(R.id.soStatus);

        soStatusBadgeLayout = (LinearLayout) findViewById(R.id.soStatusBadgeLayout);


        techStatusTxt = (TextView) findViewById(R.id.techStatusTxt);
        techStatusBadgeLayout = (LinearLayout) findViewById(R.id.techStatusBadgeLayout);

        entityStatusTxtCenter = (TextView) findViewById(R.id.entityStatusTxtCenter);
        summary_title_text = (TextView) findViewById(R.id.summary_title_text);
        entityStatusBadgeLayoutCenter = (LinearLayout) findViewById(R.id.entityStatusBadgeLayoutCenter);
        entityLockIconText = (TextView) findViewById(R.id.entityLockIconText);
        entityLockIconText.setTypeface(typeFace);
        ll_grid_cards = (GridView) findViewById(R.id.ll_grid_cards);
        ll_summary_cards = (LinearLayout) findViewById(R.id.ll_summary_cards);
        ll_record_actions = (LinearLayout) findViewById(R.id.ll_record_actions);
        // findViewById returns null when the layout lacks this bar, which is why onCreate checks
        // summaryProgress before updating it.
        summaryProgress = (ProgressBar) findViewById(R.id.summaryProgress);

    }

    /**
     * Implemented by subclasses to fill summaryProgress. onCreate calls it only when that view
     * exists.
     */
    protected abstract void updateSummaryProgress();

    /**
     * Refreshes the drawer list with the current groups and record JSON. It does nothing before
     * the metadata task has built the list.
     */
    public void updateLeftMenu() {
        if (mzExpListView != null) {
            mzExpListView.updateExpandableListView(sectionGroupArr, domObjJSonString);
        }

    }

    /**
     * One Gson instance is created on first use and reused for every parse and serialization in
     * this class.
     */
    public Gson getGson() {
        if (globalGson == null) {
            globalGson = new Gson();
        }

        return globalGson;
    }

    /**
     * Empty implementation of a base-class method. A subclass that needs to reload after a record
     * update must override it.
     */
    @Override
    public void updateAndReloadUI(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj, int updatedIndex) {

    }


    /**
     * Empty implementation of a base-class method. It does nothing unless a subclass overrides it.
     */
    @Override
    public void updateUI() {

    }

    /**
     * Empty implementation of a base-class method. It does nothing unless a subclass overrides it.
     */
    @Override
    public void refreshOnlyUI(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj, int updatedIndex) {

    }


    /**
     * Indexes messages by trimmed field key so a field can find its own message. Messages with a
     * null or empty key are skipped, and of two messages with the same key the later one wins. A
     * null list gives null, not an empty map.
     */
    public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessagesList) {
        Map<String, AppMessage> map;
        if (appMessagesList != null) {
            map = new HashMap<>();
            for (AppMessage appMessage : appMessagesList) {
                if (appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty()) {
                    map.put(appMessage.getFieldKey().trim(), appMessage);
                }
            }
        } else {
            map = null;
        }
        return map;
    }

    /**
     * Rebuilds domUtils for the given record JSON and expands repeatable sections in the metadata.
     * The parameter shadows the field of the same name. A thrown exception, such as null metadata,
     * is printed.
     */
    public void updateMetaTemplate(String domObjJSonString, MZMetaSummary warrantySummaryMetaObj) {
        try {

            domUtils = MZDomainUtils.getInstance(domObjJSonString);
            updateMetaObject(warrantySummaryMetaObj, domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The groups and the model key index are refreshed only for non-null metadata. The index
        // is built after expansion, so its section positions refer to the expanded lists.
        if (warrantySummaryMetaObj != null) {
            sectionGroupArr = warrantySummaryMetaObj.getSectionGroups();
            createMapModelKeyIndex();
        }
    }


    /**
     * Returns the index of the first group whose first label name equals the view's tag, ignoring
     * case, or 0 when none matches. It reads mzExpListView without a check, so it needs the drawer
     * list to exist.
     */
    public int getScreenPosition(View view) {
        MZMetaSectionGroup[] sectionArr = mzExpListView.getSOAdapter().getSectionGroupArr();
        if (sectionArr != null) {
            for (int i = 0; i < sectionArr.length; i++) {
                MZMetaSectionGroup section = sectionArr[i];
                if (section != null && section.getLabel() != null && section.getLabel().getIntl().get(0).getName() != null && section.getLabel().getIntl().get(0).getName().equalsIgnoreCase((String) view.getTag())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Finds the group and section positions whose label matches a tag, ignoring case. Only the
     * first localized name of each label is compared. Positions default to 0, and both stay 0
     * before the drawer list exists.
     */
    public Map<String, Integer> getScreenPosition(String tag) {
        int groupPosition = 0;
        int childPosition = 0;
        Map<String, Integer> map = new HashMap<>();
        MZMetaSectionGroup[] sectionGrpArr = null;
        if (null != mzExpListView && null != mzExpListView.getSOAdapter() && null != mzExpListView.getSOAdapter().getSectionGroupArr()) {
            sectionGrpArr = mzExpListView.getSOAdapter().getSectionGroupArr();
        }
        if (null != sectionGrpArr) {
            for (int index = 0; index < sectionGrpArr.length; index++) {
                MZMetaSectionGroup sectionGrp = sectionGrpArr[index];
                String grpName = null;
                if (null != sectionGrp && null != sectionGrp.getLabel() && null != sectionGrp.getLabel().getIntl().get(0).getName()) {
                    grpName = sectionGrp.getLabel().getIntl().get(0).getName();
                }
                // A matching group label sets groupPosition. A matching section sets both
                // positions, and a later match replaces an earlier one.
                if (!(null != grpName && grpName.equalsIgnoreCase(tag))) {
                    ArrayList<MZMetaSection> sections = sectionGrp.getSections();
                    for (int secIndex = 0; sections != null && secIndex < sections.size(); secIndex++) {
                        MZMetaSection section = sections.get(secIndex);
                        String secName = null;
                        if (null != section && null != section.getLabel() && null != section.getLabel().getIntl().get(0).getName()) {
                            secName = section.getLabel().getIntl().get(0).getName();
                        }
                        if (null != secName && secName.equalsIgnoreCase(tag)) {
                            groupPosition = index;
                            childPosition = secIndex;
                            break;
                        }
                    }
                } else {
                    groupPosition = index;
                }
            }
        }
        // Because a group match leaves childPosition alone, a section match at group 1, child 2
        // followed by a group label match at group 3 returns group 3, child 2.
        map.put("groupPosition", groupPosition);
        map.put("childPosition", childPosition);
        return map;
    }

    /**
     * Records, for every field carrying a mapModalKey attribute, the group and section that hold
     * it, so a model key can be traced to a screen. A later field with the same value overwrites
     * the earlier entry.
     */
    public void createMapModelKeyIndex() {
        if (sectionGroupArr != null) {
            for (int groupCount = 0; groupCount < sectionGroupArr.length; groupCount++) {
                ArrayList<MZMetaSection> metaSections = sectionGroupArr[groupCount].getSections();
                for (int sectionCount = 0; metaSections != null && sectionCount < metaSections.size(); sectionCount++) {
                    MZMetaField[] metaFields = metaSections.get(sectionCount).getFields();
                    if (metaFields != null) {
                        for (int fieldCount = 0; fieldCount < metaFields.length; fieldCount++) {
                            // Ordinary fields are checked directly. A fieldGroup is not checked
                            // itself; its direct sub-fields are, one level deep.
                            if (!metaFields[fieldCount].getType().equals("fieldGroup")) {

                                ArrayList<MZMetaAttrs> attrs = metaFields[fieldCount].getAttrs();
                                for (int attrCount = 0; attrCount < attrs.size(); attrCount++) {
                                    // Only the first mapModalKey attribute of each field counts.
                                    // The break stops at it.
                                    if (attrs.get(attrCount).getName().equalsIgnoreCase("mapModalKey")) {
                                        ArrayList<Integer> indexMap = new ArrayList<>();
                                        indexMap.clear();
                                        indexMap.add(groupCount);
                                        indexMap.add(sectionCount);
                                        modelKeyIndexMap.put(attrs.get(attrCount).getValue(), indexMap);
                                        break;
                                    }
                                }
                            } else {
                                MZMetaField[] metaGroupFields = metaFields[fieldCount].getFieldList();
                                for (int fgCount = 0; fgCount < metaGroupFields.length; fgCount++) {
                                    ArrayList<MZMetaAttrs> groupAttrs = metaGroupFields[fgCount].getAttrs();
                                    for (int attrCount = 0; attrCount < groupAttrs.size(); attrCount++) {
                                        if (groupAttrs.get(attrCount).getName().equalsIgnoreCase("mapModalKey")) {
                                            ArrayList<Integer> indexMap = new ArrayList<>();
                                            indexMap.clear();
                                            indexMap.add(groupCount);
                                            indexMap.add(sectionCount);
                                            modelKeyIndexMap.put(groupAttrs.get(attrCount).getValue(), indexMap);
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
    }

    /**
     * Expands each repeatable section into one copy per element of the record array it maps to, in
     * place within its group. Null metadata or null section groups throw UIException, which
     * updateMetaTemplate prints.
     */
    private void updateMetaObject(MZMetaSummary m_warrantySummaryMetaObj, String m_domObjJSonString) throws Exception {
        if (m_warrantySummaryMetaObj == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (m_warrantySummaryMetaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        // Groups and sections are counted from 1. Groups with no sections are counted but skipped.
        sgInd = 0;
        for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj.getSectionGroups()) {
            sgInd++;
            if (curSecGroup.getSections() != null) {
                secIndex = 0;
            } else {
                continue;
            }
            for (MZMetaSection curSection : curSecGroup.getSections()) {
                secIndex++;
                if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                    // Only sections whose attributes say repeatable Y and that have a mapModalKey
                    // are changed. All other sections are left as they are, with no group name or
                    // indexes set.
                    if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                        if (attrMap.containsKey("mapModalKey")) {
                            int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                            // With no matching elements, the template section stays in place. It
                            // still gets its group name, group index and its one-based position in
                            // the group.
                            if (repeatCount == 0) {
                                curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curSection.setSgIndex(sgInd);
                                curSection.setSectionIndex(secIndex);

                                continue;
                            }
                            // Copy n has every "[index]" replaced by "[n]", curInd n, repeatLength
                            // equal to the count and sectionIndex n + 1. Three elements give
                            // copies with sectionIndex 1, 2 and 3.
                            ArrayList<MZMetaSection> updSectionArr = new ArrayList<>(repeatCount);
                            for (int index = 0; index < repeatCount; index++) {

                                MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, index, m_domObjJSonString);

                                curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curIndexModifiedSection.setCurInd(index);
                                curIndexModifiedSection.setRepeatLength(repeatCount);

                                curIndexModifiedSection.setSgIndex(sgInd);
                                curIndexModifiedSection.setSectionIndex(index + 1);

                                updSectionArr.add(curIndexModifiedSection);
                            }
                            // The copies take the section's place among the group's other
                            // sections. The loop keeps walking the list it started with.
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

    /**
     * Counts the elements of the record array a mapModelKey points to. It handles top-level keys,
     * dotted object paths, paths with a numeric index and "[index]" paths. Any failure, such as
     * invalid JSON, a wrong type or an out-of-range index, is printed and counts as 0.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {

        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey == null) {
                return 0;
            }

            // A key present at the top level counts only if it holds an array. Any other value
            // makes getJSONArray throw, and the result is 0.
            if (jsObj.has(mapModelKey)) {
                try {
                    JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                    if (null != jsArr) {
                        return jsArr.length();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            // "[index]" means "across every element". For example, "orders[index].parts" with
            // orders holding parts arrays of sizes 2 and 3 gives 5. An element without the
            // array adds 0.
            if (mapModelKey.contains("[index]")) {

                String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                Log.e("primKey", primKey);
                int i = 0;


                // The part before "[index]" must name a top-level array. Otherwise getJSONArray
                // throws and the outer catch returns 0.
                JSONArray primArr = jsObj.getJSONArray(primKey);
                int priArrCount = primArr.length();

                for (int prIn = 0; prIn < priArrCount; prIn++) {
                    JSONObject secJSObj = primArr.getJSONObject(prIn);
                    String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + ("[index].").length());
                    Log.e("secKey", secKey);
                    i += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                }

                if (i == 0) return 0;

                return i;

            }

            // Keys lacking any one of "[", "]" and "." go this way. A key like "lines[0]" has no
            // dot and gives 0.
            if (!(mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains("."))) {

                // plain dotted key: resolve the first part as an object and look up the rest inside it
                if (mapModelKey.contains(".")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + (".").length());
                    // For "a.b.c", a is read as an object. Since a has no key named "b.c", the
                    // count recurses with "b.c" inside a, and then counts c inside b.
                    JSONObject primaryObj = jsObj.getJSONObject(primKey);
                    if (primaryObj.has(secKey)) {
                        if (primaryObj.get(secKey) instanceof JSONArray) {
                            return primaryObj.getJSONArray(secKey).length();
                        }
                        return 0;
                    }
                    return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                }
                return 0;
            }

            // Only the first bracket pair is used. For "orders[1].parts", primKey is orders, the
            // index is 1 and secKey starts two characters after "]", giving parts.
            int firstArrStartIndex = mapModelKey.indexOf("[");
            int firstArrEndIndex = mapModelKey.indexOf("]");


            String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
            if (jsObj.has(primKey)) {

                JSONArray primArr = jsObj.getJSONArray(primKey);

                if (primArr.length() > 0) {

                    String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());

                    int mapModelIndex = 0;
                    try {
                        CommonUtilities utilsObj = CommonUtilities.getInstance();
                        // A non-numeric index leaves mapModelIndex at 0, so the first element is
                        // used. An index beyond the array throws, and the result is 0.
                        if (utilsObj.isNumeric(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex)))
                            mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());

                        Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                    } catch (Exception e) {
                        Log.e("ERR3", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                        e.printStackTrace();
                        mapModelIndex = 0;
                    }

                    JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);

                    // If the element holds secKey directly, that array's length is the count.
                    // Otherwise the rest of the path, such as "items[0].parts", is resolved again
                    // inside the element.
                    if (curJSObj.has(secKey)) {
                        return curJSObj.getJSONArray(secKey).length();
                    } else {

                        return getRepeatableCountFromDomain(secKey, curJSObj.toString());

                    }


                } else {
                    return 0;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Makes an independent section by serializing it with Gson, replacing every "[index]" in the
     * JSON text with "[n]" and parsing the text back. Every path in the section, its fields
     * included, then points at element n, and the template section is left unchanged.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int index, String domObjJSonString) {
        String jsStr = getGson().toJson(curSection);
        MZMetaSection retSec = getGson().fromJson(jsStr.replace("[index]", "[" + index + "]"), MZMetaSection.class);
        return retSec;
    }
}
