/*
 * Builds a screen at runtime from a meta description and a domain JSON object, both passed in the
 * launching Intent. The screen has a summary expandable list of section groups, and a pager
 * fragment that opens in the same window when an entry is tapped. onCreate reads the Intent and
 * stores the branding and meta JSON offline. A background task then expands repeatable sections
 * and field groups to the array lengths found in the domain JSON, persists the expanded meta under
 * a "_META_JSON_UPDATED" key and builds the list on the UI thread. List, dialog, back and cross
 * clicks switch between list and pager by toggling three containers and the action-bar glyph. The
 * integer MODE, with two lock flags, decides which menu items show.
 */
package com.selvimex.dywidgets;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as a DyUIComponent whose element type is reported as an array of section groups. Its
 * id and component-type accessors keep no state: the setters ignore their argument and the getters
 * return fixed values.
 */
public class MZActivity extends MZBaseDyActivity implements DyUIComponent {
    public final String LABEL_LOOKUP_BRANDING_JSON = "branding.json";
    /**
     * Most status and clock layouts come in pairs, a plain one and an "Exp" one, and the code
     * applies the same visibility or toggle to both halves so they stay in step.
     */
    public LinearLayout clockLayout, clockLayoutExp, techStatusLayoutExp, techStatusLayout, statusClockLayout, statusClockLayoutExp, statusCardLayout, statusCardLayoutExp, statusIconLayout;
    public LinearLayout mzMainContainerLayout;
    /**
     * Static, so every instance shares it and the most recent setUpActionBar call decides which
     * view it points to; it is created there and must exist before onCreate attaches its click
     * listener.
     */
    public static TextView text_cross_Image;
    public TextView text_status_as_name;
    public static TextView textrecordid;
    public static TextView txtheader;
    public TextView img_circle_beside_status;
    public LinearLayout mzcontainerLinearLayout;
    /**
     * Loaded from assets in onCreate before setUpActionBar runs, because that method and the glyph
     * text views below apply it; their text is drawn with this font.
     */
    public Typeface typeFace;
    /**
     * Taken from the Intent without a default; when it is null, setStatus leaves the status name
     * and colour views as the layout defines them.
     */
    public String statusCode;
    public FrameLayout content_frame;
    Toolbar toolbar;
    /**
     * Shown in onCreate and handed to the initial load task, so the same spinner stays up until
     * loadUI dismisses it at the end of the first build.
     */
    public ProgressDialog progressDialog;
    public LinearLayout status_slider_icon_layout, status_slider_icon_layout_exp;
    public TextView status_slider_icon_txt, status_slider_icon_txt_exp;
    public RelativeLayout mzcoordinatorLayout;
    private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
    public RelativeLayout statusFabLayout;
    /**
     * Replaced in onCreate by the Intent extra, which defaults to -1. A value of 0 or more makes
     * loadUI open the pager straight away at that index; -1 leaves the list showing.
     */
    public int CUR_SEL_IND = 0;
    ExpandableListView expListView;
    /**
     * Null until the first loadUI stores a detached placeholder. It is replaced by a new, attached
     * fragment whenever a click or CUR_SEL_IND opens the pager while none is visible. updateUI and
     * the mode_view menu item call it without a null check, so they rely on the first load having
     * finished.
     */
    public MZSectionPagerFragment fragPagerFrag;
    /**
     * Created anew by each loadUI; the summary dialog borrows its view and list, so the dialog can
     * only be built after the first load.
     */
    MZExpListView mzExpListView;
    /**
     * Remembers the list view added by the last loadUI so updateUIAndRefresh can detach it before
     * adding a fresh one.
     */
    View mzView;
    HashMap<String, HashMap<String, String>> secAliasAttrMap;
    /**
     * Written by background work in setServiceEntity, updateServiceEntity and
     * refreshOnlyUIAsyncTask, and read on the UI thread in onPostExecute; AsyncTask runs
     * onPostExecute after doInBackground has returned. The summary dialog's group click also
     * indexes into it.
     */
    MZMetaSectionGroup[] sectionGroupArr;

    /**
     * Either flag hides the edit item while MODE is 3, but only isOutsideLock stops an edit click
     * and routes it to showEntityLockDialog instead. Nothing in this class sets them.
     */
    protected boolean isSelfAcquiredLock = false, isOutsideLock = false;

    /**
     * One listener shared by any number of views; it forwards the clicked view to
     * performButtonClick, so views can be wired without a listener of their own.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performButtonClick(view);
        }
    };

    /**
     * Order matters here. The spinner goes up first and stays until the initial task's loadUI
     * dismisses it. The font is loaded before setUpActionBar, which creates the static
     * text_cross_Image that gets a listener further down. The branding, domain and meta extras are
     * parsed and saved before the background task that expands the meta is started.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mzdynamic_activity_layout);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage("Loading Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // ERR_MAP is an optional JSON map of AppMessage values; if it fails to parse, the stack
        // trace is printed and the error map stays as the base activity had it.
        if (getIntent().hasExtra("ERR_MAP")) {
            try {
                Map<String, AppMessage> curErrMap = new Gson().fromJson(getIntent().getStringExtra("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {
                }.getType());
                setErrorMsgMap(curErrMap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Mode resolution, traced: IS_NEW true with no MODE extra gives 5 and clears errors.
        // IS_NEW false with MODE 4 gives 4 and keeps any ERR_MAP. IS_NEW false with no MODE gives
        // 3 and clears errors on the check that follows.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
            setErrorMsgMap(null);
        } else {
            MODE = 3;
        }
        // An explicit MODE extra overrides the IS_NEW choice; the fallback 3 is used only when the
        // extra exists but does not hold an int.
        if (getIntent().hasExtra("MODE")) MODE = getIntent().getIntExtra("MODE", 3);
        // Mode 3 clears the error map even when ERR_MAP was supplied, so only the other modes
        // carry incoming errors into the UI.
        if (MODE == 3)
            setErrorMsgMap(null);
        statusCode = getIntent().getStringExtra("STATUS_CODE");
        // The -1 default means no pager index was requested, so loadUI shows the list first.
        CUR_SEL_IND = getIntent().getIntExtra("CUR_SEL_IND", -1);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Branding colours and the overflow icon are applied to the toolbar before it becomes the
        // support action bar.
        CXBranding.getInstance().setActionBarColor(this, toolbar);
        CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);
        setSupportActionBar(toolbar);
        setUpActionBar();
        img_circle_beside_status = (TextView) findViewById(R.id.img_circle_beside_status);
        img_circle_beside_status.setTypeface(typeFace);
        text_status_as_name = (TextView) findViewById(R.id.text_status_as_name);
        mzMainContainerLayout = (LinearLayout) findViewById(R.id.mzcontainerLayout);
        mzcontainerLinearLayout = (LinearLayout) findViewById(R.id.mzcontainerLinearLayout);
        mzcoordinatorLayout = (RelativeLayout) findViewById(R.id.mzcoordinatorLayout);
        clockLayout = (LinearLayout) findViewById(R.id.clockLayout);
        clockLayoutExp = (LinearLayout) findViewById(R.id.clockLayoutExp);
        techStatusLayoutExp = (LinearLayout) findViewById(R.id.techStatusLayoutExp);
        techStatusLayout = (LinearLayout) findViewById(R.id.techStatusLayout);
        statusClockLayout = (LinearLayout) findViewById(R.id.statusClockLayout);
        statusClockLayoutExp = (LinearLayout) findViewById(R.id.statusClockLayoutExp);
        statusCardLayout = (LinearLayout) findViewById(R.id.statusCardLayout);
        statusCardLayoutExp = (LinearLayout) findViewById(R.id.statusCardLayoutExp);
        statusIconLayout = (LinearLayout) findViewById(R.id.statusIconLayout);
        status_slider_icon_layout = (LinearLayout) findViewById(R.id.status_slider_icon_layout);
        status_slider_icon_layout_exp = (LinearLayout) findViewById(R.id.status_slider_icon_layout_exp);
        statusFabLayout = (RelativeLayout) findViewById(R.id.status_fab_layout);
        status_slider_icon_txt = (TextView) findViewById(R.id.status_slider_icon_txt);
        status_slider_icon_txt.setTypeface(typeFace);
        status_slider_icon_txt_exp = (TextView) findViewById(R.id.status_slider_icon_txt_exp);
        status_slider_icon_txt_exp.setTypeface(typeFace);
        content_frame = (FrameLayout) findViewById(R.id.content_frame);

        // The parsed style is stored in a static on MZStyleUtils, so every component reading it
        // sees this screen's branding. If the extra is absent, Gson's fromJson returns null for a
        // null string.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        domObjJSonString = getIntent().getStringExtra("DOMAIN_OBJECT");
        summaryMetaObj = new Gson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
        // Both saves use the meta storage name for SB_NAME plus a suffix as the key. This is the
        // unexpanded meta; the expanded copy is written later under the "_META_JSON_UPDATED"
        // suffix by setServiceEntity or updateServiceEntity.
        new OfflineDataHelper().
                saveOrUpdateEntityToDB(MZActivity.this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_BRANDING_JSON", new Gson().toJson(MZStyleUtils.componentStyle));
        new OfflineDataHelper().
                saveOrUpdateEntityToDB(MZActivity.this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON", new Gson().toJson(summaryMetaObj));
        // A malformed template only prints its stack trace and leaves templateJSONObject as it
        // was.
        try {
            templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        domUtils = MZDomainUtils.getInstance(domObjJSonString);

        // Runs after setUpActionBar and the findViewById calls, because it writes to
        // text_status_as_name and img_circle_beside_status.
        setStatus(statusCode);

        // All four cards are hidden first; the update hooks that follow may show them, and any
        // exception they throw is only logged.
        statusCardLayout.setVisibility(View.GONE);
        statusClockLayout.setVisibility(View.GONE);
        statusCardLayoutExp.setVisibility(View.GONE);
        statusClockLayoutExp.setVisibility(View.GONE);

        try {
            updateStatusCard(statusCardLayout);
            updateStatusCard(statusCardLayoutExp);
            showFabLayout(statusFabLayout);
        } catch (Exception ex) {
            Log.e("Error", "" + ex.getMessage());
        }



        // Reuses the spinner already on screen instead of opening a second one. Running on
        // THREAD_POOL_EXECUTOR means it may overlap other tasks started by this activity.
        new updateAndLoadUIInitially(progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // When the list is showing, the cross behaves like back and finishes the activity. When
        // the pager is showing, it jumps straight back to the list and restores the cross glyph,
        // without asking the fragment to step back first as onBackPressed does.
        text_cross_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content_frame.getVisibility() != View.VISIBLE) {
                    onBackPressed();
                } else {
                    if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                        mzMainContainerLayout.setVisibility(View.VISIBLE);
                        mzcoordinatorLayout.setVisibility(View.GONE);
                        content_frame.setVisibility(View.GONE);

                        changeActionBar(0);
                    }
                }
            }
        });

        // Opens the summary dialog, which needs mzExpListView from loadUI.
        ImageView fab = (ImageView) findViewById(R.id.left_floating_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSummaryDialog();
            }
        });

        TextView left_slider_icon = (TextView) findViewById(R.id.left_slider_icon);
        left_slider_icon.setTypeface(typeFace);


        // Mode 5 hides every clock and status card and shows only the status icon strip.
        if (MODE == 5) {
            clockLayout.setVisibility(View.GONE);
            statusClockLayout.setVisibility(View.GONE);
            clockLayoutExp.setVisibility(View.GONE);
            statusClockLayoutExp.setVisibility(View.GONE);
            statusCardLayout.setVisibility(View.GONE);
            statusCardLayoutExp.setVisibility(View.GONE);
            statusIconLayout.setVisibility(View.VISIBLE);
        }


        // Toggles both the plain and the Exp clock layout so the two stay in the same state; the
        // Exp listener does the same in the opposite order.
        status_slider_icon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatusCard(statusClockLayout);
                toggleStatusCard(statusClockLayoutExp);


            }
        });
        status_slider_icon_layout_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatusCard(statusClockLayoutExp);
                toggleStatusCard(statusClockLayout);
            }
        });


        // Clock layouts are hidden in every mode, whatever the mode check above did.
        clockLayout.setVisibility(View.GONE);
        clockLayoutExp.setVisibility(View.GONE);


        // Repeats the setDisplayShowHomeEnabled(false) from setUpActionBar after all other setup.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

    }

    public void toggleStatusCard(final LinearLayout statusClockLayout) {
    }

    public void updateStatusCard(LinearLayout statusCard) {
    }

    public void showFabLayout(RelativeLayout statusFabLayout) {
    }

    private void updateStatusUI(String statusForWO) {
    }


    /**
     * Maps a status code to a display name and a colour resource for the dot beside it. The match
     * runs on the lower-cased code, so "InWork" and "INWORK" both show "In Work". A null code
     * changes nothing.
     */
    public void setStatus(String stCode) {
        if (stCode != null) {
            switch (stCode.toLowerCase()) {
                case "draft":
                    text_status_as_name.setText("Draft");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_draft));
                    break;
                case "Draft":
                    text_status_as_name.setText("Draft");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_draft));
                    break;
                case "needinfo":
                    text_status_as_name.setText("NeedInfo");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_need_info));
                    break;
                case "need info":
                    text_status_as_name.setText("Need Info");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_need_info));
                    break;
                case "pending":
                    text_status_as_name.setText("Pending");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_pending));
                    break;
                case "registered":
                    text_status_as_name.setText("Registered");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_registered));
                    break;
                case "stolen":
                    text_status_as_name.setText("Stolen");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_stolen));
                    break;
                case "approved":
                    text_status_as_name.setText("Approved");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_approved));
                    break;
                case "completed":
                    text_status_as_name.setText("Completed");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_completed));
                    break;
                case "complete":
                    text_status_as_name.setText("Complete");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_complete));
                    break;
                case "resolved":
                // Both resolved variants share the same name and colour.
                case "resolved-need info":
                    text_status_as_name.setText("Resolved");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_resolved));
                    break;
                case "deleted":
                    text_status_as_name.setText("Deleted");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_deleted));
                    break;
                case "open":
                    text_status_as_name.setText("Open");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_open));
                    break;
                case "open-need info":
                    text_status_as_name.setText("Open-NeedInfo");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_open_need_info));
                    break;
                case "allocated":
                    text_status_as_name.setText("Allocated");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_allocated));
                    break;
                case "unallocated":
                    text_status_as_name.setText("Un Allocated");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_unallocated));
                    break;
                case "inwork":
                    text_status_as_name.setText("In Work");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_inwork));
                    break;
                // An unknown code is shown exactly as given, with its original case, in the
                // default status colour; for example "OnHold" stays "OnHold".
                default:
                    text_status_as_name.setText(stCode);
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_default_color));
                    break;
            }
        }
    }

    /**
     * Built on the first showSummaryDialog call and kept for later calls; it is never rebuilt, so
     * the content and listeners wired on first open stay in place.
     */
    private Dialog summaryDialog;

    /**
     * The first call inflates a full-screen dialog, places mzExpListView's view in it and wires
     * close and navigation listeners. Later calls only show the cached dialog again.
     */
    private void showSummaryDialog() {
        if (summaryDialog == null) {
            summaryDialog = new Dialog(MZActivity.this, R.style.FullScreenDialogTheme);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.summary_dialog_layout, null);
            summaryDialog.setContentView(dialogView);
            LinearLayout containerLinearLayout = (LinearLayout) dialogView.findViewById(R.id.dailogContainer);
            // Puts the same view that loadUI added to mzcontainerLinearLayout into the dialog
            // container, rather than inflating a new list.
            loadSummaryDailogueUI(containerLinearLayout);
            TextView summary_slider_icon = (TextView) dialogView.findViewById(R.id.summary_slider_icon);
            summary_slider_icon.setTypeface(typeFace);
            summary_slider_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    summaryDialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.left_floating_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    summaryDialog.dismiss();
                }
            });
            // ExpandableListView keeps one listener of each kind, so if this is the list view
            // loadUI wired, these listeners replace loadUI's ones.
            expListView = mzExpListView.getExpListView();
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    // Dismisses first, then moves the existing pager to the tapped section; no
                    // containers are switched, so the jump only shows if the pager is already
                    // displayed.
                    summaryDialog.dismiss();
                    if (fragPagerFrag != null) {
                        fragPagerFrag.moveToSelectedIndex(groupPosition, childPosition);
                    }
                    return true;
                }
            });

            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    boolean bRet = false;
                    // Only groups whose type is "details", in any case, navigate, landing on child
                    // 0. Other groups return false, so the list expands or collapses them as
                    // usual.
                    if (sectionGroupArr[groupPosition] != null && sectionGroupArr[groupPosition].getType() != null && sectionGroupArr[groupPosition].getType()
                            .equalsIgnoreCase("details")) {
                        summaryDialog.dismiss();
                        if (fragPagerFrag != null) {
                            fragPagerFrag.moveToSelectedIndex(groupPosition, 0);
                        }
                        bRet = true;
                    }
                    return bRet;
                }
            });
            summaryDialog.setCancelable(true);
            // A transparent window background and the DialogAnimations style give the dialog its
            // look and its open and close animation.
            summaryDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            summaryDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
        }

        summaryDialog.show();
    }

    /**
     * Clears the container before adding, so a repeated call does not stack copies of the list
     * view in the dialog.
     */
    private void loadSummaryDailogueUI(LinearLayout containerLinearLayout) {
        containerLinearLayout.removeAllViews();
        containerLinearLayout.addView(mzExpListView.getView());
    }

    /**
     * Refreshes in place: rebuilds domUtils from the current domain JSON, then pushes the new
     * section groups into the existing list and pager. No views are added, and a null list or
     * pager is skipped.
     */
    private void loadUIAndUpdatePager(MZMetaSectionGroup[] sectionGroupArr, int updatedIndex) {
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        if (mzExpListView != null)
            mzExpListView.updateExpandableListView(sectionGroupArr);
        if (fragPagerFrag != null)
            fragPagerFrag.updateModeAndInvalidate(sectionGroupArr, domUtils, domObjJSonString, updatedIndex);
    }

    /**
     * Set by each loadUI; the group click listener there indexes into it, so it must match the
     * groups the list was built from.
     */
    MZMetaSectionGroup[] upd_sectionGroupArr = null;

    /**
     * Each call adds another list view to mzcontainerLinearLayout, so a reload removes the old one
     * first. progressDialog may be null. Any failure is swallowed, and the dialog is still
     * dismissed at the end.
     */
    private void loadUI(MZMetaSectionGroup[] m_sectionGroupArr, final ProgressDialog progressDialog) {
        // Stored in a field so the group click listener, which runs later, reads the array this
        // list was built from.
        upd_sectionGroupArr = m_sectionGroupArr;
        try {
            mzExpListView = new MZExpListView(this, upd_sectionGroupArr, domObjJSonString);
            mzView = mzExpListView.getView();
            mzcontainerLinearLayout.addView(mzExpListView.getView());
            expListView = mzExpListView.getExpListView();
            // On the first load a placeholder fragment is made. It is never attached, so isVisible()
            // is false and the first click takes the branch that builds and navigates to a new
            // fragment. A reload keeps the pager already made.
            if (fragPagerFrag == null)
                fragPagerFrag = new MZSectionPagerFragment();
            // A child tap switches to the pager: the list is hidden, the coordinator and content
            // frame are shown, and the title glyph becomes the back arrow. An already visible
            // pager just moves to the tapped section; otherwise a new fragment is built.
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {

                    mzMainContainerLayout.setVisibility(View.GONE);
                    mzcoordinatorLayout.setVisibility(View.VISIBLE);
                    content_frame.setVisibility(View.VISIBLE);
                    changeActionBar(1);
                    if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                        fragPagerFrag.moveToSelectedIndex(groupPosition, childPosition);
                    } else {
                        try {
                            fragPagerFrag = new MZSectionPagerFragment();
                            NavigationHandler navigationHandler = NavigationHandler.getInstance();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            // Fragment arguments come from the expanded meta persisted under
                            // "_META_JSON_UPDATED", not from the in-memory array. That works
                            // because loadUI only runs after setServiceEntity or
                            // updateServiceEntity has saved it. Example: group 2, child 1 gives
                            // SELECTED_SECTION_GROUP as the JSON of group 2, GROUP_POS 2 and
                            // CHILD_POS 1.
                            MZMetaSummary updMetaObj = new Gson().fromJson(
                                    new OfflineDataHelper().getEntityFromDB(MZActivity.this, Utils.getInstance().getMetaStorageName(MZActivity.this, SB_NAME)
                                            + "_META_JSON_UPDATED"), MZMetaSummary.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("SECTION_GROUP_ARR",
                                    new Gson().toJson(updMetaObj.getSectionGroups()));
                            bundle.putString("SELECTED_SECTION_GROUP",
                                    new Gson().toJson(updMetaObj.getSectionGroups()[groupPosition]));

                            bundle.putString("DOMAIN_OBJ", domObjJSonString);
                            bundle.putInt("GROUP_POS", groupPosition);
                            bundle.putInt("CHILD_POS", childPosition);
                            fragPagerFrag.setArguments(bundle);
                            // Loads the fragment into content_frame; any failure while building or
                            // loading it is printed and swallowed.
                            navigationHandler.navigateToFragment(R.id.content_frame,
                                    getFragmentManager(), fragmentTransaction,
                                    fragPagerFrag, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            });
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    boolean bRet = false;
                    // groupPosition is used directly as an index into upd_sectionGroupArr, which
                    // assumes the list shows one group per array entry, in the same order.
                    if (upd_sectionGroupArr[groupPosition] != null && upd_sectionGroupArr[groupPosition].getType() != null && upd_sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details")) {
                        mzMainContainerLayout.setVisibility(View.GONE);
                        mzcoordinatorLayout.setVisibility(View.VISIBLE);
                        content_frame.setVisibility(View.VISIBLE);
                        changeActionBar(1);
                        if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                            fragPagerFrag.moveToSelectedIndex(groupPosition, 0);
                        } else {
                            try {
                                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragPagerFrag = new MZSectionPagerFragment();
                                Bundle bundle = new Bundle();
                                MZMetaSummary updMetaObj = new Gson().fromJson(
                                        new OfflineDataHelper().getEntityFromDB(MZActivity.this, Utils.getInstance().getMetaStorageName(MZActivity.this, SB_NAME)
                                                + "_META_JSON_UPDATED"), MZMetaSummary.class);
                                bundle.putString("SECTION_GROUP_ARR",
                                        new Gson().toJson(updMetaObj.getSectionGroups()));
                                bundle.putString("SELECTED_SECTION_GROUP",
                                        new Gson().toJson(updMetaObj.getSectionGroups()[groupPosition]));
                                bundle.putInt("GROUP_POS", groupPosition);
                                // A group tap always opens the group's first child page.
                                bundle.putInt("CHILD_POS", 0);
                                fragPagerFrag.setArguments(bundle);
                                navigationHandler.navigateToFragment(R.id.content_frame, getFragmentManager(), fragmentTransaction,
                                        fragPagerFrag, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        bRet = true;
                    }
                    return bRet;
                }
            });
            // A requested index opens the pager straight away, without a tap: the containers are
            // switched and a new fragment starts on group 0, child 0. The CUR_SEL_IND argument
            // then tells the fragment which section to select.
            if (CUR_SEL_IND >= 0) {
                mzMainContainerLayout.setVisibility(View.GONE);
                mzcoordinatorLayout.setVisibility(View.VISIBLE);
                content_frame.setVisibility(View.VISIBLE);
                changeActionBar(1);
                if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                    fragPagerFrag.moveToSelectedIndex(CUR_SEL_IND);
                } else {
                    try {
                        fragPagerFrag = new MZSectionPagerFragment();
                        NavigationHandler navigationHandler = NavigationHandler.getInstance();
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        MZMetaSummary updMetaObj = new Gson().fromJson(
                                new OfflineDataHelper().getEntityFromDB(MZActivity.this, Utils.getInstance().getMetaStorageName(MZActivity.this, SB_NAME)
                                        + "_META_JSON_UPDATED"), MZMetaSummary.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("SECTION_GROUP_ARR",
                                new Gson().toJson(updMetaObj.getSectionGroups()));
                        bundle.putString("SELECTED_SECTION_GROUP",
                                new Gson().toJson(updMetaObj.getSectionGroups()[0]));
                        bundle.putInt("GROUP_POS", 0);
                        bundle.putInt("CHILD_POS", 0);
                        bundle.putInt("CUR_SEL_IND", CUR_SEL_IND);
                        fragPagerFrag.setArguments(bundle);
                        navigationHandler.navigateToFragment(R.id.content_frame, getFragmentManager(), fragmentTransaction,
                                fragPagerFrag, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure in building the list is swallowed, so the code that follows still
            // dismisses the spinner.
            ex.getMessage();
        }

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * With the list showing, back finishes the activity. With the pager showing, the fragment gets
     * the first chance to step back; only when moveToPreviousScreen returns false does the screen
     * return to the list with the cross glyph. If the content frame is visible but no pager
     * fragment is, back does nothing.
     */
    @Override
    public void onBackPressed() {

        if (content_frame.getVisibility() != View.VISIBLE) {
            finish();
        } else {
            if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                if (!fragPagerFrag.moveToPreviousScreen()) {
                    mzMainContainerLayout.setVisibility(View.VISIBLE);
                    mzcoordinatorLayout.setVisibility(View.GONE);
                    content_frame.setVisibility(View.GONE);
                    changeActionBar(0);

                }
            }

        }

    }

    /**
     * Menu rules by MODE. Mode 4 shows save and hides edit. Mode 3 hides view and save, and shows
     * edit only when neither lock flag is set. Mode 5 hides view and edit and shows save. Any
     * other mode keeps the visibility set in R.menu.view_menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.view_menu, menu);

        if (MODE == 4) {
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_edit).setVisible(false);
        } else if (MODE == 3) {
            menu.findItem(R.id.mode_view).setVisible(false);
            if (!isSelfAcquiredLock && !isOutsideLock) {
                menu.findItem(R.id.mode_edit).setVisible(true);
            } else {
                menu.findItem(R.id.mode_edit).setVisible(false);
            }
            menu.findItem(R.id.mode_save).setVisible(false);
        } else if (MODE == 5) {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(false);
            menu.findItem(R.id.mode_save).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Returns -1 when no pager fragment exists yet; otherwise the fragment's current section.
     */
    public int getCurSelectedItem() {
        return fragPagerFrag != null ? fragPagerFrag.getCurrentSelctedSection() : -1;
    }

    /**
     * Returns true only for the edit and view items it handled. The superclass result is ignored,
     * so an item the superclass handles still reports false here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bRet = false;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.mode_edit) {
            if (!isOutsideLock) {
                MODE = 4;
                // The fragment is updated only while the pager is on screen (list GONE, content
                // frame VISIBLE). With the list showing, only MODE and the menu change, and the
                // pager picks up the new mode the next time it is built or refreshed.
                if (fragPagerFrag != null && mzMainContainerLayout.getVisibility() != View.VISIBLE && mzMainContainerLayout.getVisibility() == View.GONE && content_frame.getVisibility() == View.VISIBLE) {
                    fragPagerFrag.updateModeAndInvalidate(MODE);
                }
                invalidateOptionsMenu();
                bRet = true;
            } else {
                showEntityLockDialog();
            }
        } else if (item.getItemId() == R.id.mode_view) {
            // Going back to mode 3 always updates the fragment, so this item needs the first load
            // to have set fragPagerFrag.
            MODE = 3;
            fragPagerFrag.updateModeAndInvalidate(MODE);
            invalidateOptionsMenu();
            bRet = true;
        }

        return bRet;
    }

    public void showEntityLockDialog() {
    }

    /**
     * Pushes the current MODE into the pager and rebuilds the menu. fragPagerFrag is called
     * without a null check, so this must come after the first loadUI.
     */
    public void updateUI() {
        fragPagerFrag.updateModeAndInvalidate(MODE);
        invalidateOptionsMenu();
    }

    /**
     * Runs the full reload on the current fields: setServiceEntity expands and persists them in
     * the background. The overriding onPostExecute then swaps in a new list view and re-applies
     * MODE. The task's own spinner is dismissed here, because this override replaces the parent's
     * onPostExecute.
     */
    public void updateUIAndRefresh() {
        new updateAndLoadUI() {
            @Override
            protected void onPostExecute(String s) {
                if (mzView != null)
                    mzcontainerLinearLayout.removeView(mzView);
                // Passing null means loadUI dismisses no spinner of its own; the next lines do it.
                loadUI(sectionGroupArr, null);
                fragPagerFrag.updateModeAndInvalidate(MODE);
                invalidateOptionsMenu();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Expands the given domain and meta in the background, then updates the existing list and
     * pager in place. updatedIndex is handed to the pager so it can keep or jump to that position.
     */
    public void updateAndReloadUI(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj, int updatedIndex) {
        new updateAndLoadUINoReload(m_domObjJSonString, m_warrantySummaryMetaObj, updatedIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Unlike updateAndLoadUI it adds no new list view; onPostExecute only calls
     * loadUIAndUpdatePager on the views already built.
     */
    class updateAndLoadUINoReload extends AsyncTask<String, Void, String> {

        private String m_domObjJSonString;
        private MZMetaSummary m_warrantySummaryMetaObj;
        private ProgressDialog progressDialog;
        private int updatedIndex = 0;

        public updateAndLoadUINoReload(String domObjJSonString, MZMetaSummary warrantySummaryMetaObj, int updatedIndex) {
            m_domObjJSonString = domObjJSonString;
            m_warrantySummaryMetaObj = warrantySummaryMetaObj;
            this.updatedIndex = updatedIndex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MZActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            android.os.Process.setThreadPriority(9);
            // Also replaces domObjJSonString, so later clicks and refreshes use this domain.
            updateServiceEntity(m_domObjJSonString, m_warrantySummaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // sectionGroupArr here is the array updateServiceEntity just wrote in the background.
            loadUIAndUpdatePager(sectionGroupArr, updatedIndex);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Like updateAndReloadUI, but the meta is used as given: no repeatable expansion and nothing
     * persisted, so the "_META_JSON_UPDATED" copy that clicks read stays as it was.
     */
    public void refreshOnlyUI(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj, int updatedIndex) {
        new refreshOnlyUIAsyncTask(m_domObjJSonString, m_warrantySummaryMetaObj, updatedIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class refreshOnlyUIAsyncTask extends AsyncTask<String, Void, String> {

        private String m_domObjJSonString;
        private MZMetaSummary m_warrantySummaryMetaObj;
        private ProgressDialog progressDialog;
        private int updatedIndex = 0;

        public refreshOnlyUIAsyncTask(String domObjJSonString, MZMetaSummary warrantySummaryMetaObj, int updatedIndex) {
            m_domObjJSonString = domObjJSonString;
            m_warrantySummaryMetaObj = warrantySummaryMetaObj;
            this.updatedIndex = updatedIndex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MZActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            android.os.Process.setThreadPriority(9);
            // Writes the shared fields directly off the UI thread; summaryMetaObj must not be
            // null, or getSectionGroups throws here.
            domObjJSonString = m_domObjJSonString;
            summaryMetaObj = m_warrantySummaryMetaObj;
            domUtils = MZDomainUtils.getInstance(domObjJSonString);
            sectionGroupArr = summaryMetaObj.getSectionGroups();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadUIAndUpdatePager(sectionGroupArr, updatedIndex);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void sendAndSaveInfo(String domObjJSonString) {
    }

    public void sendAndSaveInfo(String domObjJSonString, Bundle bundle) {
    }

    /**
     * Uses reflection on a menu class named exactly "MenuBuilder" to call its
     * setOptionalIconsVisible(true), so overflow menu items show their icons. Any reflection
     * failure is logged and the menu is shown without icons.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {

            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * Swaps the default title for a custom view that holds the record id, the header text and the
     * cross glyph, each coloured by the branding. getSupportActionBar must be non-null, which
     * onCreate ensures by calling setSupportActionBar first.
     */
    public void setUpActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.actionbar_layout, null);
        textrecordid = (TextView) customViewActionBar.findViewById(R.id.txtrecordid);
        txtheader = (TextView) customViewActionBar.findViewById(R.id.txtheading);
        text_cross_Image = (TextView) customViewActionBar.findViewById(R.id.text_cross_Image);
        text_cross_Image.setTypeface(typeFace);
        // A missing TITLE extra gives a single space rather than leaving the header empty.
        txtheader.setText(getIntent().getStringExtra("TITLE") != null ? getIntent().getStringExtra("TITLE") : " ");
        actionBar.setDisplayShowCustomEnabled(true);
        // MATCH_PARENT in both directions lets the custom view fill the whole bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customViewActionBar, params);
        CXBranding.getInstance().setActionBarTitleColor(this, txtheader);
        CXBranding.getInstance().setActionBarTitleColor(this, text_cross_Image);
        CXBranding.getInstance().setActionBarTitleColor(this, textrecordid);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
    }

    /**
     * Null clears the record id view instead of throwing; the same rule holds for setRecordStatus.
     */
    public void setRecordId(String inStr) {
        if (inStr != null) {
            textrecordid.setText(inStr);
        } else {
            textrecordid.setText("");
        }

    }

    /**
     * Writes to the header view, replacing the TITLE set in setUpActionBar.
     */
    public void setRecordStatus(String statusStr) {
        if (statusStr != null) {
            txtheader.setText(statusStr);
        } else {
            txtheader.setText("");
        }
    }

    /**
     * 1 shows the back-arrow glyph (pager showing) and 0 the cross glyph (list showing); any other
     * value changes nothing. Calls made before setUpActionBar are ignored.
     */
    public void changeActionBar(int TYPE) {
        if (TYPE == 1 && text_cross_Image != null) {
             text_cross_Image.setText(this.getString(R.string.icon_back_arrow_title));
        }
        if (TYPE == 0 && text_cross_Image != null) {
            text_cross_Image.setText(this.getString(R.string.icon_cross_beside_title));

        }
    }

    @Override
    public void setIdNum(int idNum) {

    }

    @Override
    public int getIdNum() {
        return 0;
    }

    public void setUIElementType(String UIElementType) {

    }

    public String getUIElementType() {
        // Yields "MZMetaSectionGroup[]", the simple class name with array brackets appended.
        return MZMetaSectionGroup.class.getSimpleName() + "[]";
    }

    @Override
    public void setUIComponentType(String UIComponentType) {

    }

    @Override
    public String getUIComponentType() {
        return null;
    }

    /**
     * Full reload task: runs setServiceEntity on the current domain and meta fields, then adds a
     * new list view through loadUI. It shows a spinner of its own; updateUIAndRefresh overrides
     * onPostExecute to remove the old view first.
     */
    class updateAndLoadUI extends AsyncTask<String, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MZActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            android.os.Process.setThreadPriority(9);
            // Reads domObjJSonString and summaryMetaObj as they are when the task runs, not when
            // it was created.
            setServiceEntity(domObjJSonString, summaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The task's own spinner is passed nowhere; it is dismissed by the lines that follow,
            // and loadUI gets null.
            loadUI(sectionGroupArr, null);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Background half of updateAndReloadUI. It adopts the new domain JSON, expands repeatables in
     * the meta, persists the result under "_META_JSON_UPDATED" and publishes its section groups.
     * If expansion throws, the stack trace is printed and the partly expanded meta is still saved
     * and used.
     */
    public void updateServiceEntity(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj) {
        domObjJSonString = m_domObjJSonString;
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        try {
            // Expansion works on the passed object, so the caller's MZMetaSummary ends up holding
            // the expanded sections too.
            updateMetaObject(m_warrantySummaryMetaObj, m_domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        summaryMetaObj = m_warrantySummaryMetaObj;
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        // The saved copy is what the click handlers in loadUI read to build fragment arguments, so
        // it must be written before any list tap.
        new OfflineDataHelper().
                saveOrUpdateEntityToDB(MZActivity.this,
                        Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED",
                        new Gson().toJson(summaryMetaObj));
        sectionGroupArr = summaryMetaObj.getSectionGroups();
    }

    /**
     * Initial-load counterpart of updateServiceEntity: it expands and persists the same way but
     * does not replace domObjJSonString. Callers pass the field itself, so the domain stays
     * unchanged. A null meta makes updateMetaObject throw a UIException, which is printed here.
     */
    public void setServiceEntity(String domObjJSonString, MZMetaSummary warrantySummaryMetaObj) {

        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        try {
            updateMetaObject(warrantySummaryMetaObj, domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        summaryMetaObj = warrantySummaryMetaObj;
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        new OfflineDataHelper().
                saveOrUpdateEntityToDB(MZActivity.this,
                        Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED",
                        new Gson().toJson(summaryMetaObj));
        // Only a non-null meta replaces sectionGroupArr; otherwise the previous array is kept.
        if (warrantySummaryMetaObj != null) {
            sectionGroupArr = warrantySummaryMetaObj.getSectionGroups();
        }

        domUtils = MZDomainUtils.getInstance(domObjJSonString);
    }

    /**
     * 1-based counters shared by both expansion methods and reset at the start of each pass. Being
     * fields, they are also shared by any background tasks running at the same time.
     */
    int sgInd = 0, secIndex = 0;

    // Expands repeatable sections and repeatable field groups into one entry per element of the mapped domain array.
    private void updateMetaObject(MZMetaSummary m_warrantySummaryMetaObj, String m_domObjJSonString) throws Exception {
        if (m_warrantySummaryMetaObj != null) {
            if (m_warrantySummaryMetaObj.getSectionGroups() != null) {

                // sgInd counts every group, including those without sections, so a section's
                // SgIndex is its group's 1-based position in the original array.
                sgInd = 0;
                for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj.getSectionGroups()) {
                    sgInd += 1;
                    if (curSecGroup.getSections() != null) {
                        secIndex = 0;
                    } else {
                        continue;
                    }
                    for (MZMetaSection curSection : curSecGroup.getSections()) {
                        secIndex += 1;
                        // getAttrMap returns null for an empty list, so the size check here keeps
                        // attrMap non-null below.
                        if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {

                            HashMap<String, String> attrMap = getAttrMap(curSection.getAttrs());
                            if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                                if (attrMap.containsKey("mapModalKey")) {
                                    int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                                    // With an empty or missing domain array the section stays as a
                                    // single entry, tagged with group name, group index and
                                    // section index, and is not duplicated.
                                    if (repeatCount == 0) {
                                        curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                        curSection.setSgIndex(sgInd);
                                        curSection.setSectionIndex(secIndex);
                                        continue;
                                    }
                                    // The copy replaces the original by position. Example:
                                    // sections [A, R, B], with R repeatable and mapped to an array
                                    // of length 3, become [A, R0, R1, R2, B]. Every copy carries
                                    // R's secIndex and its own CurInd from 0 to 2.
                                    ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                                    int secPos = updSectionArr.indexOf(curSection);
                                    updSectionArr.remove(secPos);
                                    for (int in = 0; in < repeatCount; in++) {
                                        // Each copy comes from a JSON round trip with "[index]"
                                        // replaced by its position, so the copies share no objects
                                        // with R or with each other.
                                        MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                                        curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                        curIndexModifiedSection.setCurInd(in);
                                        curIndexModifiedSection.setRepeatLength(repeatCount);
                                        curIndexModifiedSection.setSgIndex(sgInd);
                                        curIndexModifiedSection.setSectionIndex(secIndex);

                                        updSectionArr.add(secPos + in, curIndexModifiedSection);
                                    }
                                    curSecGroup.setSections(updSectionArr);
                                }
                            }
                        }
                    }
                }
                // The field pass runs after the section pass, so the field groups in each section
                // copy are expanded too.
                for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj.getSectionGroups()) {

                    if (curSecGroup.getSections() != null) {

                        for (MZMetaSection curSection : curSecGroup.getSections()) {

                            // nonFGFieldList keeps ordinary fields and field groups not marked
                            // repeatable, in their original order; repeatable field groups are
                            // left out and replaced by their copies.
                            ArrayList<MZMetaField> fieldList = new ArrayList<MZMetaField>();
                            ArrayList<MZMetaField> updFieldList = new ArrayList<MZMetaField>();
                            ArrayList<MZMetaField> nonFGFieldList = new ArrayList<MZMetaField>();
                            ArrayList<MZMetaField> updFGnNFGFieldList = new ArrayList<MZMetaField>();

                            for (MZMetaField curField : curSection.getFields()) {
                                fieldList.add(curField);
                                if (!curField.getType().equalsIgnoreCase("fieldGroup")) {
                                    nonFGFieldList.add(curField);
                                } else {
                                    ArrayList<MZMetaAttrs> curAtts = curField.getAttrs();
                                    if (getValueForKey("repeatable", curAtts) == null || !getValueForKey("repeatable", curAtts).equalsIgnoreCase("Y")) {
                                        nonFGFieldList.add(curField);
                                    }
                                }
                            }

                            for (int in = 0, flSize = fieldList.size(); in < flSize; in++) {
                                MZMetaField curField = fieldList.get(in);
                                if (curField.getType().equalsIgnoreCase("fieldGroup")) {
                                    ArrayList<MZMetaAttrs> curAtts = curField.getAttrs();
                                    if (getValueForKey("repeatable", curAtts) != null && getValueForKey("repeatable", curAtts).equalsIgnoreCase("Y")) {
                                        int repeatCount = getRepeatableCountFromDomain(getValueForKey("mapModalKey", curAtts), m_domObjJSonString);
                                        if (repeatCount != 0) {
                                            MZMetaField mmUpdField = null;
                                            for (int ind = 0; ind < repeatCount; ind++) {
                                                if (MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", curAtts) != null
                                                        && MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", curAtts).equalsIgnoreCase("Y")) {
                                                    // The placeholder replaced depends on
                                                    // repeatSectionAsFieldGroup: "Y" rewrites "[index]",
                                                    // anything else rewrites "[repetableIndex]".
                                                    mmUpdField = updateRepeatableMapModelKey(curField, ind, "[index]");
                                                } else {
                                                    mmUpdField = updateRepeatableMapModelKey(curField, ind, "[repetableIndex]");
                                                }
                                                mmUpdField.setCurIndex(ind);
                                                mmUpdField.setRepeatCount(repeatCount);
                                                updFieldList.add(mmUpdField);
                                            }
                                            // Rebuilt after each repeatable group, so the final
                                            // list is the kept fields followed by every group's
                                            // copies. Example: [x, G(repeatable, 2), y, H(not
                                            // repeatable)] becomes [x, y, H, G0, G1]. The
                                            // section's fields are replaced only when at least one
                                            // repeatable group has a non-zero count; a repeatable
                                            // group with count 0 is then left out.
                                            updFGnNFGFieldList.clear();
                                            if (nonFGFieldList != null && nonFGFieldList.size() > 0) {
                                                updFGnNFGFieldList.addAll(nonFGFieldList);
                                            }
                                            updFGnNFGFieldList.addAll(updFieldList);
                                            curSection.setFields(updFGnNFGFieldList.toArray(new MZMetaField[updFGnNFGFieldList.size()]));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Both UIExceptions reach the callers, which print them and continue with the meta
                // as it stands.
                throw new UIException("SectionGroups cannot be null");
            }
        } else {
            throw new UIException("meta-json cannot be null");
        }
    }

    /**
     * Opens the toolbar's overflow menu 200 ms after the call. new Handler() binds to the calling
     * thread's Looper, so this must be called on a thread that has one, normally the UI thread.
     */
    @Override
    public void showRightMenu() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbar.showOverflowMenu();
            }
        }, 200);
    }

    /**
     * Variant of updateMetaObject. A repeatable section's group list is replaced by its copies
     * alone, so [A, R, B] with count 3 becomes [R0, R1, R2]. In the field pass, every field group,
     * repeatable or not, is left out of the kept fields, and the placeholder is always
     * "[repetableIndex]".
     */
    private void updateMetaObjectWhereRequired(MZMetaSummary m_warrantySummaryMetaObj, String m_domObjJSonString) throws Exception {
        if (m_warrantySummaryMetaObj != null) {
            if (m_warrantySummaryMetaObj.getSectionGroups() != null) {

                sgInd = 0;
                for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj.getSectionGroups()) {
                    sgInd += 1;
                    if (curSecGroup.getSections() != null) {
                        secIndex = 0;
                    }
                    for (MZMetaSection curSection : curSecGroup.getSections()) {
                        secIndex += 1;
                        if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {

                            HashMap<String, String> attrMap = getAttrMap(curSection.getAttrs());
                            if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                                if (attrMap.containsKey("mapModalKey")) {
                                    int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                                    if (repeatCount == 0) {
                                        curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                        curSection.setSgIndex(sgInd);
                                        curSection.setSectionIndex(secIndex);
                                        continue;
                                    }
                                    ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
                                    for (int in = 0; in < repeatCount; in++) {
                                        MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                                        curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                        curIndexModifiedSection.setCurInd(in);
                                        curIndexModifiedSection.setRepeatLength(repeatCount);
                                        curIndexModifiedSection.setSgIndex(sgInd);
                                        curIndexModifiedSection.setSectionIndex(repeatCount);

                                        updSectionArr.add(curIndexModifiedSection);
                                    }
                                    curSecGroup.setSections(updSectionArr);
                                }
                            }
                        }
                    }
                }
                for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj.getSectionGroups()) {

                    if (curSecGroup.getSections() != null) {

                        for (MZMetaSection curSection : curSecGroup.getSections()) {

                            ArrayList<MZMetaField> fieldList = new ArrayList<MZMetaField>();
                            ArrayList<MZMetaField> updFieldList = new ArrayList<MZMetaField>();
                            ArrayList<MZMetaField> nonFGFieldList = new ArrayList<MZMetaField>();
                            ArrayList<MZMetaField> updFGnNFGFieldList = new ArrayList<MZMetaField>();

                            for (MZMetaField curField : curSection.getFields()) {
                                fieldList.add(curField);
                                if (!curField.getType().equalsIgnoreCase("fieldGroup")) {
                                    nonFGFieldList.add(curField);
                                }
                            }

                            for (int in = 0, flSize = fieldList.size(); in < flSize; in++) {
                                MZMetaField curField = fieldList.get(in);
                                if (curField.getType().equalsIgnoreCase("fieldGroup")) {
                                    ArrayList<MZMetaAttrs> curAtts = curField.getAttrs();
                                    if (getValueForKey("repeatable", curAtts) != null && getValueForKey("repeatable", curAtts).equalsIgnoreCase("Y")) {
                                        int repeatCount = getRepeatableCountFromDomain(getValueForKey("mapModalKey", curAtts), m_domObjJSonString);
                                        if (repeatCount != 0) {
                                            MZMetaField mmUpdField = null;
                                            for (int ind = 0; ind < repeatCount; ind++) {
                                                mmUpdField = updateRepeatableMapModelKey(curField, ind, "[repetableIndex]");
                                                mmUpdField.setCurIndex(ind);
                                                mmUpdField.setRepeatCount(repeatCount);
                                                updFieldList.add(mmUpdField);
                                            }
                                            if (nonFGFieldList != null && nonFGFieldList.size() > 0) {
                                                updFGnNFGFieldList.addAll(nonFGFieldList);
                                            }
                                            updFGnNFGFieldList.addAll(updFieldList);
                                            curSection.setFields(updFGnNFGFieldList.toArray(new MZMetaField[updFGnNFGFieldList.size()]));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                throw new UIException("SectionGroups cannot be null");
            }
        } else {
            throw new UIException("meta-json cannot be null");
        }
    }

    // Copies the section via JSON, replacing the "[index]" placeholder with the concrete index.
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
        // Example: with in = 1, a section whose JSON holds "parts[index].serial" comes back
        // holding "parts[1].serial". Every occurrence is replaced, in nested fields and attributes
        // too.
        String jsStr = new Gson().toJson(curSection);
        MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return retSec;
    }

    /**
     * Copies a field group through JSON with each occurrence of countStr replaced by "[repIn]";
     * for repIn 2 and "[repetableIndex]", "a[repetableIndex].b" becomes "a[2].b". Fields of any
     * other type are returned as the same instance.
     */
    private MZMetaField updateRepeatableMapModelKey(MZMetaField curField, int repIn, String countStr) {
        MZMetaField field;
        if (curField.getType().toLowerCase().equals("fieldgroup")) {
            String jsStr = new Gson().toJson(curField);
            field = new Gson().fromJson(jsStr.replace(countStr, "[" + repIn + "]"), MZMetaField.class);
        } else {
            field = curField;
        }
        return field;
    }

    /**
     * Gives a field, its direct children and its first summaryFields attribute an index suffix in
     * place. Any alias or entry already holding a hyphen is left as is, so a second call with
     * another index changes nothing.
     */
    private MZMetaField updateAliasForField(MZMetaField curField, int ind) {


        if (!(curField.getAlias().indexOf('-') > -1)) {
            curField.setAlias(curField.getAlias() + "-" + ind);
        }

        if (curField.getFieldList() != null) {
            for (MZMetaField preField : curField.getFieldList()) {
                if (!(preField.getAlias().indexOf('-') > -1)) {
                    preField.setAlias(preField.getAlias() + "-" + ind);

                }
            }
        }



        ArrayList<MZMetaAttrs> attrList = curField.getAttrs();
        if (MZDomainUtils.getValueFrmAttrs("summaryFields", attrList) != null
                && MZDomainUtils.getValueFrmAttrs("summaryFields", attrList).trim().length() > 0) {
            for (int sumInd = 0; sumInd < curField.getAttrs().size(); sumInd++) {
                if (curField.getAttrs().get(sumInd).getName().equalsIgnoreCase("summaryFields")) {
                    String sumVal = curField.getAttrs().get(sumInd).getValue();
                    // A single entry just gains the suffix: "total" with ind 2 becomes "total-2".
                    if (sumVal != null && sumVal.trim().length() > 0 && sumVal.indexOf(",") == -1) {
                        if (!(sumVal.indexOf('-') > -1)) {
                            curField.getAttrs().get(sumInd).setValue(sumVal + "-" + ind);
                        }
                    } else if (sumVal != null && sumVal.trim().length() > 0 && sumVal.indexOf(",") != -1) {
                        // Each comma-separated entry without a hyphen gains the suffix, and the
                        // others are kept: "a,b-1,c" with ind 2 becomes "a-2,b-1,c-2". Entries are
                        // not trimmed, so spaces after commas stay.
                        String[] sumArr = sumVal.split(",");
                        StringBuilder sBuilder = new StringBuilder();
                        for (int sumIn = 0; sumIn < sumArr.length; sumIn++) {
                            if (!(sumArr[sumIn].indexOf('-') > -1)) {
                                if (sumIn != sumArr.length - 1) {
                                    sBuilder = sBuilder.append(sumArr[sumIn] + "-" + ind + ",");
                                } else {
                                    sBuilder = sBuilder.append(sumArr[sumIn] + "-" + ind);
                                }
                            } else {
                                if (sumIn != sumArr.length - 1) {
                                    sBuilder = sBuilder.append(sumArr[sumIn] + ",");
                                } else {
                                    sBuilder = sBuilder.append(sumArr[sumIn]);
                                }
                            }
                        }
                        curField.getAttrs().get(sumInd).setValue(sBuilder.toString().trim());
                    }
                    // Only the first summaryFields attribute is rewritten.
                    break;
                }
            }
        }
        return curField;
    }

    /**
     * Builds a name-to-value map with case-sensitive keys; on duplicate names the last value wins
     * and null entries are skipped. A null or empty list yields null, not an empty map, so callers
     * must check size first.
     */
    private HashMap<String, String> getAttrMap(ArrayList<MZMetaAttrs> curAtts) {
        HashMap<String, String> outMap = new HashMap<String, String>();
        if (curAtts != null && curAtts.size() > 0) {
            for (MZMetaAttrs attr : curAtts) {
                if (attr != null)
                    outMap.put(attr.getName(), attr.getValue());
            }
        } else {
            outMap = null;
        }

        return outMap;
    }

    /**
     * Same map, plus "displayTitle" taken from the field's label with getDispValue(..., 0). It is
     * put last, so it overrides any attribute of that name.
     */
    private HashMap<String, String> getAttrMap(ArrayList<MZMetaAttrs> curAtts, MZMetaField curField) {
        HashMap<String, String> outMap = new HashMap<String, String>();
        if (curAtts != null && curAtts.size() > 0) {
            for (MZMetaAttrs attr : curAtts) {
                if (attr != null)
                    outMap.put(attr.getName(), attr.getValue());
            }
            outMap.put("displayTitle", MZDomainUtils.getDispValue(curField.getLabel().getIntl(), 0));
        } else {
            outMap = null;
        }
        return outMap;
    }

    // Resolves the length of the domain array addressed by a map model key such as "a", "a[index].b", "a[2].b" or "a.b".
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        JSONObject jsObj;
        int repableCount = 0;
        try {
            jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                // A key present at the top level counts that array: {"parts":[1,2,3]} with "parts"
                // gives 3. A value that is not an array prints the exception and gives 0.
                if (jsObj.has(mapModelKey)) {
                    try {
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            repableCount = jsArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String primKey, secKey;
                    // Sums the inner array over every element of the outer one. Example:
                    // {"visits":[{"parts":[1,2]},{"parts":[3]}]} with "visits[index].parts" gives
                    // 2 + 1 = 3. If any element lacks the inner array, the JSONException jumps to
                    // the outer catch and the partial sum so far is returned.
                    if (mapModelKey.contains("[index]")) {
                        primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        JSONObject secJSObj;
                        JSONArray secArr, primArr = jsObj.getJSONArray(primKey);
                        int priArrCount = primArr.length();
                        for (int prIn = 0; prIn < priArrCount; prIn++) {
                            secJSObj = primArr.getJSONObject(prIn);
                            secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                            Log.e("secKey", secKey);
                            secArr = secJSObj.getJSONArray(secKey);
                            repableCount += secArr.length();
                        }
                        if (repableCount == 0) {
                            repableCount = 0;
                        }
                        return repableCount;
                    } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                        int firstArrStartIndex = mapModelKey.indexOf("[");
                        int firstArrEndIndex = mapModelKey.indexOf("]");

                        primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                        if (jsObj.has(primKey)) {
                            JSONObject curJSObj;
                            JSONArray primArr = jsObj.getJSONArray(primKey);
                            if (primArr.length() > 0) {
                                secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());

                                int mapModelIndex = 0;
                                try {
                                    // The substring is never null; only the numeric check decides
                                    // whether mapModelIndex leaves 0.
                                    if (mapModelKey.substring((firstArrStartIndex + 1), firstArrEndIndex) != null) {
                                        CommonUtilities.getInstance();
                                        if (CommonUtilities.isNumeric(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim())) {
                                            mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                        }
                                    }
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");

                                } catch (Exception ex) {
                                    Log.e("ERR1", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                                    ex.printStackTrace();
                                    mapModelIndex = 0;
                                }
                                // An index past the end of the array throws a JSONException,
                                // caught by the outer handler, and the result is 0.
                                curJSObj = primArr.getJSONObject(mapModelIndex);
                                if (curJSObj.has(secKey)) {
                                    JSONArray reportJSAr = curJSObj.getJSONArray(secKey);
                                    return reportJSAr.length();
                                } else {
                                    // When the element lacks secKey, the remainder, such as
                                    // "lines.parts", is resolved again inside that element, so
                                    // nesting of any depth recurses.
                                    return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                                }
                            } else {
                                // An empty outer array counts as 0; a missing outer key falls
                                // through to the final return with 0.
                                return 0;
                            }
                        }
                    } else if (mapModelKey.contains(".")) {
                        primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                        JSONObject primaryObj = jsObj.getJSONObject(primKey);
                        if (primaryObj.has(secKey)) {
                            if (primaryObj.get(secKey) instanceof JSONArray) {
                                return primaryObj.getJSONArray(secKey).length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                        }
                    } else {
                        // A plain key that is not in the object counts as 0, as do a null key and
                        // invalid JSON.
                        return repableCount;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return repableCount;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Matches the attribute name ignoring case and returns the first match's value, trimmed. A
     * null or empty list, or no match, gives null.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int in = 0; in < attrArr.size(); in++) {
                if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(in).getValue().trim();
                }
            }
        }
        return null;
    }

    /**
     * Forwards each result to the child view that started the request: the lookup view on 1224
     * with any result code, and the attachments view on 3456 and 1009 with RESULT_OK only. The
     * business-entity editor gets 6001 to 6003 with RESULT_OK only. The contact view gets 234 with
     * RESULT_OK only, and 2349 and 9234 with OK or CANCELED. A null target drops the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1224) {
            if (curLookupView != null)
                curLookupView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 3456 && resultCode == RESULT_OK) {
            if (curAttachmentsView != null)
                curAttachmentsView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            if (curAttachmentsView != null)
                curAttachmentsView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 6001 && resultCode == RESULT_OK) {
            if (mzBusinessEntityEdit != null)
                mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 6002 && resultCode == RESULT_OK) {
            if (mzBusinessEntityEdit != null)
                mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 6003 && resultCode == RESULT_OK) {
            if (mzBusinessEntityEdit != null)
                mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 234 && resultCode == RESULT_OK) {
            if (curContactView != null)
                curContactView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 2349) {
            if (resultCode == RESULT_OK) {

                if (curContactView != null)
                    curContactView.onActivityResult(requestCode, resultCode, data);
            } else if (resultCode == RESULT_CANCELED) {

                if (curContactView != null)
                    curContactView.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 9234) {
            if (resultCode == RESULT_OK) {

                if (curContactView != null)
                    curContactView.onActivityResult(requestCode, resultCode, data);
            } else if (resultCode == RESULT_CANCELED) {

                if (curContactView != null)
                    curContactView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Case-insensitive name test that stops at the first match; an empty array gives false.
     */
    private boolean isAttrKeyPresent(String attrKey, Attributes[] attrArr) {

        boolean bRet = false;
        for (Attributes curAttr : attrArr) {
            if (attrKey.equalsIgnoreCase(curAttr.getName())) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * Suffixes the section alias, its fields and their field-group members in place, and returns
     * the same object. A single summaryFields value gains "-ind" unless it already holds a hyphen;
     * "total" with ind 3 becomes "total-3".
     */
    private MZMetaSection updateAliasForSectionOnly(MZMetaSection retSec, int ind, String domObjJSonString) {
        MZMetaSection updRetSec = retSec;
        if (!retSec.getAlias().contains("-")) {
            updRetSec.setAlias(retSec.getAlias() + "-" + ind);
        }
        if (updRetSec.getAttrs() != null && updRetSec.getAttrs().size() > 0) {
            for (int in = 0; in < updRetSec.getAttrs().size(); in++) {
                if (updRetSec.getAttrs().get(in).getName().equalsIgnoreCase("summaryFields")) {
                    String sumVal = updRetSec.getAttrs().get(in).getValue();
                    if (sumVal != null && sumVal.trim().length() > 0 && sumVal.indexOf(",") == -1) {
                        if (!sumVal.contains("-")) {
                            updRetSec.getAttrs().get(in).setValue(sumVal + "-" + ind);
                        }
                    } else if (sumVal != null && sumVal.trim().length() > 0 && sumVal.indexOf(",") != -1) {
                        String[] sumArr = sumVal.split(",");
                        StringBuilder sBuilder = new StringBuilder();
                        for (int sumIn = 0; sumIn < sumArr.length; sumIn++) {
                            if (!sumArr[sumIn].contains("-")) {
                                if (sumIn != sumArr.length - 1) {
                                    sBuilder.append(sumArr[sumIn] + "-" + ind + ",");
                                } else {
                                    sBuilder.append(sumArr[sumIn] + "-" + ind + ",");
                                }
                            }
                        }
                        updRetSec.getAttrs().get(in).setValue(sBuilder.toString());
                    }
                }
            }
        }
        for (MZMetaField curField : updRetSec.getFields()) {
            String curFieldAlias = curField.getAlias();
            if (!curFieldAlias.contains("-")) {
                curField.setAlias(curFieldAlias + "-" + ind);
            }

            if (curField.getType().equalsIgnoreCase("fieldGroup")) {
                MZMetaField[] fieldArr = curField.getFieldList();
                if (fieldArr != null && fieldArr.length > 0) {
                    for (MZMetaField fieldInFG : curField.getFieldList()) {
                        if (!fieldInFG.getAlias().contains("-")) {
                            fieldInFG.setAlias(curFieldAlias + "-" + ind);
                        }
                        if (fieldInFG.getAttrs() != null && fieldInFG.getAttrs().size() > 0) {
                            for (int in = 0; in < fieldInFG.getAttrs().size(); in++) {
                                if (fieldInFG.getAttrs().get(in).getName().equalsIgnoreCase("summaryFields")) {
                                    String sumVal = fieldInFG.getAttrs().get(in).getValue();
                                    if (sumVal != null && sumVal.trim().length() > 0 && sumVal.indexOf(",") == -1) {
                                        if (!sumVal.contains("-")) {
                                            fieldInFG.getAttrs().get(in).setValue(sumVal + "-" + ind);
                                        }
                                    } else if (sumVal != null && sumVal.trim().length() > 0 && sumVal.indexOf(",") != -1) {
                                        String[] sumArr = sumVal.split(",");
                                        StringBuilder sBuilder = new StringBuilder();
                                        for (int sumIn = 0; sumIn < sumArr.length; sumIn++) {
                                            if (!sumArr[sumIn].contains("-")) {
                                                if (sumIn != sumArr.length - 1) {
                                                    sBuilder.append(sumArr[sumIn] + "-" + ind + ",");
                                                } else {
                                                    sBuilder.append(sumArr[sumIn] + "-" + ind + ",");
                                                }
                                            }
                                        }
                                        fieldInFG.getAttrs().get(in).setValue(sBuilder.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return updRetSec;
    }

    public void performButtonClick(View view) {
    }

    public void performActions(View view) {
    }

    public void performAddAction(View view) {
    }

    /**
     * Reads the number between the first "[" and the first "]": "parts[3]" gives 3. A key without
     * brackets, a null key, or text that does not parse as an int, such as "parts[ 2]" with its
     * space, gives 0.
     */
    protected int getCheckOutIndex(String checkOutTo) {
        int retInd = 0;
        if (checkOutTo != null && checkOutTo.indexOf('[') != -1 && checkOutTo.indexOf(']') != -1) {
            Log.e("checkOutTo - checkOutTo", checkOutTo);
            Log.e("checkOutTo - [ index   ", checkOutTo.indexOf('[') + "");
            Log.e("checkOutTo - ] index   ", checkOutTo.indexOf(']') + "");
            String intString = checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']'));
            try {
                retInd = Integer.parseInt(intString);
            } catch (Exception ex) {
            }
            Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']')));
        }
        return retInd;
    }


    /**
     * First load after onCreate: it expands and persists the Intent's meta in the background, then
     * builds the list. The spinner from onCreate is passed in and dismissed by loadUI.
     */
    class updateAndLoadUIInitially extends AsyncTask<String, Void, String> {

        public ProgressDialog progressDialog;

        public updateAndLoadUIInitially(ProgressDialog m_pDialog) {
            this.progressDialog = m_pDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A spinner is created only when none was passed in, so the onCreate path shows
            // exactly one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MZActivity.this);
                progressDialog.setIndeterminate(false);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            android.os.Process.setThreadPriority(9);
            setServiceEntity(domObjJSonString, summaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Unlike the other tasks, dismissal is left to loadUI, which also runs it after a
            // failure inside the build.
            loadUI(sectionGroupArr, progressDialog);

        }
    }
}
