/*
 * Hosts an editable, paged form for one business record, with its sections driven by meta JSON.
 * The record is parsed into a service order, purchase order, service plan, support entity or
 * product registration, chosen by SB_NAME. onCreate takes the section-group JSON and the record
 * JSON from the MZDataController singleton, clears those slots, and starts loadUISOTask, which
 * builds the section pager and the left drawer list and then maps each field's model key to its
 * group and section. Changes that need fresh meta go through updateAndReloadUI: a worker thread
 * re-reads the meta and expands repeatable sections by counting array items in the record JSON,
 * then the main thread rebinds the pager and drawer. Parts picked from the catalog or checked out
 * from the cart are merged into the record JSON the same way, and onBackPressed hands mode, record
 * JSON and error map back through MZDataController.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityTech;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dyadapters.ErrorListAdapter;
import com.selvimex.dyadapters.MZSectionFragPagerAdapter;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.uimodel.MZValidation;

import java.util.ArrayList;
import java.util.Calendar;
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
 * SB_NAME, MODE, domObjJSonString, domUtils, templateJSONObject, summaryMetaObj and the cur...View
 * fields are not declared here, so they come from MZBaseDyActivity. Before each merge the typed
 * record field is re-parsed from domObjJSonString and the result is written back into it, so the
 * JSON string holds the current record.
 */
public class MZActivity_Edit_SO extends MZBaseDyActivity {

    /**
     * Dialog fragment that lets the user pick a date and writes it into dateTxtView, formatted for
     * the device locale by DateFormatManager. Android re-creates a fragment through the empty
     * constructor, and in that case both fields stay null.
     */
    public static class MZDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        Activity context;
        TextView dateTxtView;

        public MZDatePickerFragment() {

        }

        public MZDatePickerFragment(Activity context, TextView dateTxtView) {
            super();
            this.context = context;
            this.dateTxtView = dateTxtView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Calendar.MONTH and DatePickerDialog both count months from 0, so the month passes
            // through unchanged.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Returns without doing anything when the fragment was built through the empty
            // constructor and so has no target view.
            if (dateTxtView == null)
                return;
            // A fresh Calendar keeps the current time of day; only year, month and day are
            // overwritten before formatting.
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            String dateString = DateFormatManager.getDateFormatForLocale(context).format(c.getTime());
            dateTxtView.setText(dateString);
        }
    }

    /**
     * Name of the last action, read by getAlertMessage to choose the confirmation text.
     */
    public String actionName;
    public android.support.v4.view.ViewPager content_frag_pager;
    public DrawerLayout drawer_layout;
    public TextView txt_left_nav_icon;
    public TextView txt_left_nav_icon_opened;
    public LinearLayout left_nav_view;
    public LinearLayout left_nav_meta;
    public Typeface typeFace;
    /**
     * Section groups currently shown. updateServiceEntity and updateMetaObject replace them after
     * repeatable expansion, and loadUISOTask replaces them with the drawer adapter's array.
     */
    public MZMetaSectionGroup[] sectionGrpArr;
    Activity mzContext;
    public LayoutInflater mzInflater;
    MZMetaSectionGroup selectedSectionGroup;
    public List<String> selectedProductsList;
    /**
     * Field key to message map; filled from the ERR_MAP extra in onCreate and rebuilt by
     * isValidData.
     */
    public Map<String, AppMessage> curErrMsgMap;
    protected LinearLayout left_nav_form_section;

    /**
     * Attachment file name to downloaded bytes; downloadAttachment fills it and saveAttachments
     * writes its entries to files.
     */
    public Map<String, byte[]> mMapImages;

    TextView textrecordid;
    TextView txtheader;
    public TextView text_cross_Image;
    /**
     * Downloads attachments and writes their bytes to files for downloadAttachment and
     * saveAttachments.
     */
    public BitmapManager bitmapManager;


    /**
     * Request code for the parts catalog opened by launchPartsCatalog; its result is merged in
     * onActivityResult.
     */
    public final int IMPORT_PARTS_CATALOG = 12249;

    private Gson globalGson;

    /**
     * Typed views of the record. onCreate fills at most one of them according to SB_NAME;
     * setUpActionBar reads the first non-null one for the header, and launchPartsCatalog reads one
     * for the entity id.
     */
    public ServiceEntity serviceOrder = null;
    public PurchaseOrder purchaseOrder = null;
    public ServicePlan servicePlan = null;
    public ProductRegistration productRegistration = null;
    public ServiceEntity serviceEntity = null;


    /**
     * Drawer group and child to open first, from the GROUP_POS and CHILD_POS extras; loadUISOTask
     * turns them into a pager index.
     */
    int grpPos;
    int childPos;

    Toolbar toolbar;
    MZSectionFragPagerAdapter frag_pager_adapter;


    /**
     * Left drawer list, created in loadUISOTask.onPostExecute; it is null until then, so
     * updateLeftMenu does nothing before the first load finishes.
     */
    MZExpListView_SO mzExpListView;
    ProgressBar left_nav_prog_bar;

    protected int mPdiPageIndex = 1;

    /**
     * One listener shared by form buttons; every click is routed to performButtonClick, which
     * reads the view's tags.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            performButtonClick(v);
        }
    };

    private boolean moveToAddItem = false;

    ServiceEntityTech respTechnician = null;
    /**
     * 1-based group and section counters written by setUPSectionGroups; because they are fields,
     * their last values remain after a run.
     */
    int sgInd = 0;
    int secIndex = 0;

    /**
     * The adapter maps a drawer group and child to a flat page index, and the jump is animated.
     * Nothing happens before loadUISOTask has set the adapter.
     */
    public void moveToSelectedIndex(int grpPos, int childPos) {

        if (frag_pager_adapter != null && content_frag_pager != null)
            content_frag_pager.setCurrentItem(frag_pager_adapter.getSelIndex(grpPos, childPos), true);
    }

    @Override
    public void moveToNextIndex() {

        // ViewPager clamps an out-of-range item, so calling this on the last page leaves the pager
        // where it is; moveToPreviousIndex behaves the same way on the first page.
        if (frag_pager_adapter != null && content_frag_pager != null)
            content_frag_pager.setCurrentItem(content_frag_pager.getCurrentItem() + 1);
    }

    @Override
    public void moveToPreviousIndex() {

        if (frag_pager_adapter != null && content_frag_pager != null)
            content_frag_pager.setCurrentItem(content_frag_pager.getCurrentItem() - 1);
    }

    /**
     * Unlike the two-argument form, this has no null check, so it must only run after onCreate has
     * found the pager.
     */
    public void moveToSelectedIndex(int selSectionIndex) {
        content_frag_pager.setCurrentItem(selSectionIndex, true);
    }

    /**
     * Returns -1 when there is no pager, whereas getCurSelectedItem returns 0 in that case.
     */
    public int getCurrentSelctedSection() {
        return content_frag_pager != null ? content_frag_pager.getCurrentItem() : -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.mzactivity_edit_so);
        mzContext = this;
        mzInflater = this.getLayoutInflater();

        content_frag_pager = (ViewPager) findViewById(R.id.content_frag_pager);

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_layout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        txt_left_nav_icon = (TextView) findViewById(R.id.txt_left_nav_icon);
        txt_left_nav_icon_opened = (TextView) findViewById(R.id.txt_left_nav_icon_opened);
        txt_left_nav_icon_opened.setTypeface(typeFace);


        OfflineDataHelper dataHelper = new OfflineDataHelper();
        dataHelper.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");
        // Section groups and the record JSON arrive through the MZDataController singleton rather
        // than the intent. Each slot is cleared right after it is read, so each handover is
        // consumed once.
        sectionGrpArr = getGson().fromJson(MZDataController.getInstance().getSectionGroupArr(), MZMetaSectionGroup[].class);
        MZDataController.getInstance().setSectionGroupArr(null);
        // With no handed-over groups, sectionGrpArr stays null and no group is selected;
        // loadUISOTask then builds its adapter and drawer from null.
        if (sectionGrpArr != null) {
            selectedSectionGroup = sectionGrpArr[0];
        }
        selectedProductsList = new ArrayList<String>();

        grpPos = getIntent().getIntExtra("GROUP_POS", 0);
        childPos = getIntent().getIntExtra("CHILD_POS", 0);
        moveToAddItem = getIntent().getBooleanExtra("moveToAddItem", false);

        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        MZDataController.getInstance().setDomObjJSonString(null);
        domUtils = MZDomainUtils.getInstance(domObjJSonString);

        // The TypeToken keeps the generic map type for Gson. A bad ERR_MAP string is only printed,
        // which leaves curErrMsgMap null and the base error map unset.
        if (getIntent().hasExtra("ERR_MAP")) {
            try {
                curErrMsgMap = getGson().fromJson(getIntent().getStringExtra("ERR_MAP"),
                        new TypeToken<Map<String, AppMessage>>() {
                        }.getType());
                setErrorMsgMap(curErrMsgMap);
            } catch (Exception ep) {
                ep.printStackTrace();
            }
        }

        try {

            // A template passed in the intent wins. Otherwise one asset is picked by SB_NAME, and
            // every name not listed gets the service order template. A JSONException here is only
            // printed, so templateJSONObject keeps its earlier value.
            if (getIntent() != null && getIntent().hasExtra("TEMPLATE_JSON_OBJ") &&
                    getIntent().getStringExtra("TEMPLATE_JSON_OBJ") != null) {
                templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
            }

            if (templateJSONObject == null) {
                if (SB_NAME.equalsIgnoreCase("SERVICE_PLAN")) {
                    templateJSONObject =
                            new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_plan_template.json"));
                } else if (SB_NAME.equalsIgnoreCase("SB_PARTS_SUPPORT")||
                        SB_NAME.equalsIgnoreCase("SB_SUPPORT")) {
                    templateJSONObject =
                            new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "support_service_entity_domain.json"));
                } else if (SB_NAME.equalsIgnoreCase("SB_REGISTRATION")) {
                    templateJSONObject =
                            new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "product_registration_domain.json"));
                }else if(SB_NAME.equalsIgnoreCase("ReportTime")){
                    templateJSONObject =
                            new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "report_time_new.json"));

                } else {
                    templateJSONObject =
                            new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                }
            }

        } catch (JSONException je) {
            je.printStackTrace();
        }
        // The icon font is loaded only at this point; the drawer icons get it again below, after
        // this assignment.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");


        // The record JSON is parsed into the typed field that matches SB_NAME. Names not handled
        // here, such as ReportTime, leave every typed field null, and the header then falls back
        // to entityStatus and entityId. This must run before setUpActionBar, which reads these
        // fields.
        if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER") || SB_NAME.equalsIgnoreCase("SERVICE_QUOTE") || SB_NAME.equalsIgnoreCase("SB_WARRANTY")) {
            serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            purchaseOrder = null;
        } else if (SB_NAME.equalsIgnoreCase("PURCHASE_ORDER") || SB_NAME.equalsIgnoreCase("SB_RETURNS")) {
            serviceOrder = null;
            purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
        } else if (SB_NAME.equalsIgnoreCase("SERVICE_PLAN")) {
            serviceOrder = null;
            purchaseOrder = null;
            serviceEntity = null;
            productRegistration = null;
            servicePlan = getGson().fromJson(domObjJSonString, ServicePlan.class);
        } else if (SB_NAME.equalsIgnoreCase("SB_PARTS_SUPPORT")||
                SB_NAME.equalsIgnoreCase("SB_SUPPORT")) {
            serviceOrder = null;
            purchaseOrder = null;
            servicePlan = null;
            productRegistration = null;
            serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        } else if (SB_NAME.equalsIgnoreCase("SB_REGISTRATION")) {
            serviceOrder = null;
            purchaseOrder = null;
            servicePlan = null;
            serviceEntity = null;
            productRegistration = getGson().fromJson(domObjJSonString, ProductRegistration.class);
        }

        txt_left_nav_icon.setTypeface(typeFace);
        txt_left_nav_icon_opened.setTypeface(typeFace);

        // Opening the drawer also refreshes its list from the current domObjJSonString, so it
        // shows edits made since the last refresh.
        txt_left_nav_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(Gravity.START, true);
                updateLeftMenu();
            }
        });

        txt_left_nav_icon_opened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.closeDrawer(Gravity.START, true);
            }
        });

        // The branded toolbar becomes the support action bar before setUpActionBar swaps its title
        // for a custom view.
        toolbar = (Toolbar) findViewById(R.id.edit_so_toolbar);
        CXBranding.getInstance().setActionBarColor(this, toolbar);
        CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);
        setSupportActionBar(toolbar);
        setUpActionBar();


        bitmapManager = new BitmapManager(mzContext);
        mMapImages = new HashMap<String, byte[]>();

        left_nav_view = (LinearLayout) findViewById(R.id.left_nav_view);
        left_nav_meta = (LinearLayout) findViewById(R.id.left_nav_meta);
        left_nav_form_section = (LinearLayout) findViewById(R.id.left_nav_form_section);
        left_nav_prog_bar = (ProgressBar) findViewById(R.id.left_nav_prog_bar);

        // This task builds the pager and the drawer list. Until its onPostExecute runs, the pager
        // has no adapter and a spinner blocks the screen.
        new loadUISOTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    Toolbar _mToolbar = null;

    @Override
    public void showRightMenu() {
        // Shows the overflow menu 200 ms later through a Handler on the calling thread's looper.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbar.showOverflowMenu();
            }
        }, 200);
    }

    @Override
    public void showRightMenu(Toolbar mToolbar) {
        // The toolbar is kept in a field that the delayed runnable reads, so a second call within
        // the 200 ms makes both runnables open the newer toolbar.
        _mToolbar = mToolbar;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _mToolbar.showOverflowMenu();
            }
        }, 200);
    }


    public void importFrom(View v) {
    }

    /**
     * Returns 0 when no pager exists; updateModeAndInvalidate(int) uses it to keep the page across
     * an adapter rebuild.
     */
    public int getCurSelectedItem() {
        int selInd = 0;
        if (content_frag_pager != null) {
            selInd = content_frag_pager.getCurrentItem();
        }
        return selInd;
    }

    /**
     * Swaps in new section groups, domain helper and record JSON, then moves relative to the page
     * shown before the swap: on page 3 with incIndex 1 the pager goes to page 4. Without an
     * adapter, only the fields and the drawer are updated.
     */
    public void updateModeAndInvalidate(MZMetaSectionGroup[] m_sectionGrpArr, MZDomainUtils m_domutils,
                                        String m_domObjJSonString, int incIndex) {
        // The current page is read first so that the move is relative to what the user was looking
        // at.
        int curPosition = 0;
        if (content_frag_pager != null) {
            curPosition = content_frag_pager.getCurrentItem();
        }
        sectionGrpArr = m_sectionGrpArr;
        domObjJSonString = m_domObjJSonString;
        domUtils = m_domutils;


        if (frag_pager_adapter != null) {
            frag_pager_adapter.updateList(sectionGrpArr, domUtils, domObjJSonString);
            content_frag_pager.setCurrentItem(curPosition + incIndex, true);
        }


        updateLeftMenu();

        // An open field-group dialog is rebuilt against the new domUtils so it does not keep
        // showing values from the previous JSON.
        if (showingFieldGroupDialog != null) {
            showingFieldGroupDialog.invalidateViews(domUtils);
        }
    }

    @Override
    public void updateUI() {
        updateModeAndInvalidate(MODE);
        invalidateOptionsMenu();
    }

    /**
     * A new adapter over sectionGrpArr replaces the old one; the page index is read beforehand and
     * restored afterwards.
     */
    private void updateModeAndInvalidate(int mode) {
        int curInd = getCurSelectedItem();
        frag_pager_adapter = new MZSectionFragPagerAdapter(getFragmentManager(), sectionGrpArr, mzContext);
        content_frag_pager.setAdapter(frag_pager_adapter);
        content_frag_pager.setCurrentItem(curInd, true);
        content_frag_pager.invalidate();
    }

    public void updateLeftMenu() {
        if (mzExpListView != null) {
            mzExpListView.updateExpandableListView(sectionGrpArr, domObjJSonString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The FEATURE_FORCE_ENABLE_PORTRAIT feature from AccessControlManager locks portrait;
        // otherwise the user's rotation preference applies. Running in onResume applies the choice
        // again each time the screen comes back.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void onBackPressed() {
        // The result intent carries no extras; the caller reads mode, record JSON and error map
        // from MZDataController instead. The action-performed map is cleared so the next screen
        // starts with none, and RESULT_OK is returned even though the user backed out.
        Intent output = new Intent();
        MZDataController.getInstance().setMode(MODE);
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        MZDataController.getInstance().setErrorMsgMap(this.getErrorMsgMap());
        MZDataController.getInstance().getActionPerformedMap().clear();
        setResult(RESULT_OK, output);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Each request code is forwarded to the view field the base class holds for it, and the
        // result is dropped when that field is null. Some codes forward only RESULT_OK, some also
        // RESULT_CANCELED, and others forward any result code.
        switch (requestCode) {
            case 234: {
                if (resultCode == RESULT_OK && curContactView != null) {
                    curContactView.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
            // This code can reach two views: the lookup view and the scanning text view each get
            // the result when set.
            case 1006: {
                if (curLookupView != null) {
                    curLookupView.onActivityResult(requestCode, resultCode, data);
                }
                if (curEditTextScanView != null) {
                    curEditTextScanView.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
            case 1009: {
                if (resultCode == RESULT_OK && curAttachmentsView != null) {
                    curAttachmentsView.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
            case 1224: {
                if (curLookupView != null) {
                    curLookupView.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
            case 1301: {
                if (curEditTextTreeView != null) {
                    curEditTextTreeView.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
            case 2017: {
                if (mzMetaSignatureView != null) {
                    mzMetaSignatureView.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
            case 2349: {
                if (resultCode == Activity.RESULT_OK) {
                    if (curContactView != null) {
                        curContactView.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (curContactView != null) {
                        curContactView.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
            break;
            case 3456: {
                if (resultCode == RESULT_OK && curAttachmentsView != null) {
                    curAttachmentsView.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
            case 6001: {
                if (resultCode == RESULT_OK) {
                    if (mzBusinessEntityEdit != null) {
                        mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
            break;
            case 6002: {
                if (resultCode == RESULT_OK) {
                    if (mzBusinessEntityEdit != null) {
                        mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
            break;
            case 6003: {
                if (resultCode == RESULT_OK) {
                    if (mzBusinessEntityEdit != null) {
                        mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (mzBusinessEntityEdit != null) {
                        mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
            break;
            case 9234: {
                if (resultCode == Activity.RESULT_OK) {
                    if (curContactView != null) {
                        curContactView.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (curContactView != null) {
                        curContactView.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
            break;
            case 12245: {
                if (selectedLookupView != null) {
                    selectedLookupView.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
            case 12246: {
                if (selectedLookupView != null) {
                    selectedLookupView.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;

            // The parts catalog result is handled only when it returns both PICK_LIST_JSON and
            // FROM_CART; any other result for this request is ignored.
            case IMPORT_PARTS_CATALOG:
                if (data != null && data.getExtras() != null) {

                    if (data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")) {
                        try {
                            JSONObject pickListJson = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                            List<PickListItem> cartPickLIst = getGson().fromJson(pickListJson.getJSONArray("listItems").toString(),
                                    new TypeToken<List<PickListItem>>() {
                                    }.getType());

                            // importToModalKey names the target, e.g. serviceRequests[2].parts,
                            // and getIndex turns it into index 2; a key without a bracketed number
                            // gives 0.
                            String checkOutTo = data.getExtras().getString("importToModalKey");
                            if (checkOutTo != null) {
                                int srIndex = getIndex(checkOutTo);

                                if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")) {

                                    // The typed record is re-parsed from the current
                                    // domObjJSonString rather than taken from onCreate, so edits
                                    // made since then are kept. The picked parts are appended to
                                    // the chosen request's parts, and a null list is replaced with
                                    // an empty one first.
                                    serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                                    List<ServiceEntityRequestPart> curSRParts = serviceOrder.getServiceRequests().get(srIndex).getParts();
                                    if (curSRParts == null) {
                                        curSRParts = new ArrayList<>();
                                    }
                                    curSRParts.addAll(convertPickListToParts(cartPickLIst));

                                    serviceOrder.getServiceRequests().get(srIndex).setParts(curSRParts);

                                    // MODE is set to 4 before the reload; a cart checkout sets the
                                    // same value.
                                    MODE = 4;

                                    domObjJSonString = getGson().toJson(serviceOrder);
                                    // The reload uses the _META_JSON_UPDATED meta from the offline
                                    // store. If that meta is missing, Gson yields null and
                                    // updateMetaObject falls back to _META_JSON.
                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);

                                } else if (SB_NAME.equalsIgnoreCase("PURCHASE_ORDER")) {
                                    // The purchase order branch parses the whole pick list instead
                                    // of only listItems. Each item becomes an order item: code
                                    // from the part, quantity from the item, name from the part's
                                    // first intl entry, and an amount whose adjusted value starts
                                    // equal to the requested value.
                                    PickList pickList = getGson().fromJson(data.getExtras().getString("PICK_LIST_JSON"), PickList.class);
                                    List<PurchaseOrderItem> orderItemList = new ArrayList<>();

                                    for (PickListItem pickListItem : pickList.getListItems()) {
                                        PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                        purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                        purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                        purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
                                        PurchaseOrderAmount amount = new PurchaseOrderAmount();
                                        amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                        amount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                                        amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                                        amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                                        purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                                        purchaseOrderItem.setAmount(amount);
                                        orderItemList.add(purchaseOrderItem);
                                    }

                                    purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                                    // A null or empty item list is replaced outright; otherwise
                                    // the new items are appended after the existing ones.
                                    if (purchaseOrder.getOrderItems() == null) {
                                        purchaseOrder.setOrderItems(orderItemList);
                                    } else if (purchaseOrder.getOrderItems().size() == 0) {
                                        purchaseOrder.setOrderItems(orderItemList);
                                    } else {
                                        purchaseOrder.getOrderItems().addAll(orderItemList);
                                    }

                                    domObjJSonString = getGson().toJson(purchaseOrder);
                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                }
                            }


                        } catch (Exception ex) {
                            // Any failure, such as a request index past the end of the list, is
                            // logged and nothing else is done.
                            Log.e("ERROR 111", String.valueOf(ex.getMessage()), ex);
                            ex.printStackTrace();
                        }


                    }
                }
                break;

            default:
                break;
        }

    }


    @Override
    public void updateAndReloadUI(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj, int updatedIndex) {
        // execute() runs on AsyncTask's serial executor, so successive reloads started here run
        // one after another.
        new updateAndLoadUINoReload(m_domObjJSonString, m_warrantySummaryMetaObj, updatedIndex).execute("");
    }

    /**
     * Reload task: meta is re-read and repeatable sections are expanded again on a worker thread,
     * then the pager and drawer are rebound on the main thread behind a spinner the user cannot
     * cancel.
     */
    class updateAndLoadUINoReload extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        private int updatedIndex = 0;

        private String m_domObjJSonString;
        private MZMetaSummary m_warrantySummaryMetaObj;

        public updateAndLoadUINoReload(String domObjJSonString, MZMetaSummary warrantySummaryMetaObj, int updatedIndex) {
            this.m_domObjJSonString = domObjJSonString;
            this.m_warrantySummaryMetaObj = warrantySummaryMetaObj;
            this.updatedIndex = updatedIndex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MZActivity_Edit_SO.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // updateServiceEntity writes domObjJSonString, domUtils, summaryMetaObj and
            // sectionGrpArr from this worker thread; onPostExecute then reads them on the main
            // thread.
            android.os.Process.setThreadPriority(9);
            updateServiceEntity(m_domObjJSonString, m_warrantySummaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // domUtils is rebuilt from the field that updateServiceEntity just set, which holds
            // the same string as m_domObjJSonString.
            domUtils = MZDomainUtils.getInstance(domObjJSonString);
            updateModeAndInvalidate(sectionGrpArr, domUtils, m_domObjJSonString, updatedIndex);
            
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // After an add-item flow, the last item of the repeat field group under
            // curRepeatModalKey is opened, and the flag is cleared so later reloads do not reopen
            // it.
            if (curRepFGMap != null && curRepeatModalKey != null && isFromAddItem
                    && curRepFGMap.get(curRepeatModalKey) != null) {
                curRepFGMap.get(curRepeatModalKey).openLastItem();
                isFromAddItem = false;
            }
        }
    }


    @Override
    public void refreshOnlyUI(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj, int updatedIndex) {
        new refreshUIOnly(m_domObjJSonString, m_warrantySummaryMetaObj, updatedIndex).execute("");
    }

    /**
     * Works like updateAndLoadUINoReload but does not re-read meta: the worker step does nothing,
     * and onPostExecute only rebinds the existing sectionGrpArr to the given JSON. Repeatable
     * sections are therefore not counted again.
     */
    class refreshUIOnly extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        private int updatedIndex = 0;
        private String m_domObjJSonString;
        private MZMetaSummary m_warrantySummaryMetaObj;

        public refreshUIOnly(String domObjJSonString, MZMetaSummary warrantySummaryMetaObj, int updatedIndex) {
            this.m_domObjJSonString = domObjJSonString;
            this.m_warrantySummaryMetaObj = warrantySummaryMetaObj;
            this.updatedIndex = updatedIndex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MZActivity_Edit_SO.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            android.os.Process.setThreadPriority(9);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            domUtils = MZDomainUtils.getInstance(m_domObjJSonString);
            updateModeAndInvalidate(sectionGrpArr, domUtils, m_domObjJSonString, updatedIndex);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The record JSON is set first because updateMetaObject counts repeatable items in it. A
     * failure there, such as missing offline meta, is only printed, and sectionGrpArr is then
     * taken from whichever summary summaryMetaObj already held.
     */
    public void updateServiceEntity(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj) {
        domObjJSonString = m_domObjJSonString;
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        try {
            updateMetaObject(m_warrantySummaryMetaObj, domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (m_warrantySummaryMetaObj != null) {
            summaryMetaObj = m_warrantySummaryMetaObj;
        }
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        sectionGrpArr = summaryMetaObj.getSectionGroups();
    }

    /**
     * A passed summary is expanded and used directly. Otherwise the offline _META_JSON is parsed,
     * and a missing one raises UIException for updateServiceEntity to catch. The groups are stored
     * in MZDataController's handover slot before expansion, so that copy does not contain the
     * per-item sections.
     */
    private void updateMetaObject(MZMetaSummary m_warrantySummaryMetaObj, String m_domObjJSonString) throws Exception {
        String offlineMeta = new OfflineDataHelper()
                .getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");
        if (m_warrantySummaryMetaObj != null) {
            setUPSectionGroups(m_warrantySummaryMetaObj, m_domObjJSonString);
            sectionGrpArr = m_warrantySummaryMetaObj.getSectionGroups();
            summaryMetaObj = m_warrantySummaryMetaObj;
        } else {
            if (offlineMeta == null) {
                throw new UIException("meta-json cannot be null");
            }
            MZMetaSummary metaSummary = getGson().fromJson(offlineMeta, MZMetaSummary.class);
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            setUPSectionGroups(metaSummary, m_domObjJSonString);
            sectionGrpArr = metaSummary.getSectionGroups();
            summaryMetaObj = metaSummary;
        }
    }

    // Expands repeatable sections into one section per item found in the domain object
    private void setUPSectionGroups(MZMetaSummary m_warrantySummaryMetaObj, String m_domObjJSonString) {
        if (m_warrantySummaryMetaObj.getSectionGroups() != null) {
            // sgInd and secIndex are 1-based positions in the meta as read: sgInd counts every
            // group, including groups without sections, and secIndex counts the group's original
            // sections.
            sgInd = 0;
            for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj.getSectionGroups()) {
                sgInd++;
                if (curSecGroup.getSections() == null) {
                    continue;
                }
                secIndex = 0;
                for (MZMetaSection curSection : curSecGroup.getSections()) {
                    secIndex++;
                    if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
                        HashMap<String, String> attrMap = getAttrMap(curSection.getAttrs());
                        // A section repeats only when its attrs set repeatable to Y, ignoring
                        // case, and give a mapModalKey naming the domain array.
                        if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null
                                && attrMap.get("repeatable").equalsIgnoreCase("Y") && attrMap.containsKey("mapModalKey")) {
                            int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                            // With no items, the template section stays in place, tagged with its
                            // group name and indices but neither copied nor renumbered.
                            if (repeatCount == 0) {
                                curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curSection.setSgIndex(sgInd);
                                curSection.setSectionIndex(secIndex);
                                continue;
                            }
                            // One deep copy is made per item, with [index] in the copy replaced by
                            // the item number. Example: a group A, B where B maps to an array of 3
                            // becomes A, B[0], B[1], B[2]; the copies get sectionIndex 2, 3 and 4
                            // and repeatLength 3.
                            ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
                            for (int in = 0; in < repeatCount; in++) {
                                MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                                curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curIndexModifiedSection.setCurInd(in);
                                curIndexModifiedSection.setRepeatLength(repeatCount);
                                curIndexModifiedSection.setSgIndex(sgInd);
                                curIndexModifiedSection.setSectionIndex(secIndex + in);
                                updSectionArr.add(curIndexModifiedSection);
                            }
                            // The copies take the place of the original section in a new list for
                            // the group, so this expansion runs against a freshly loaded meta
                            // object each time.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                            int curSecPos = groupSections.indexOf(curSection);
                            groupSections.remove(curSecPos);
                            groupSections.addAll(curSecPos, updSectionArr);
                            curSecGroup.setSections(groupSections);
                        }
                    }
                }
            }
        } else {
            // A summary without section groups changes nothing; the exception is created only to
            // print a stack trace.
            try {
                throw new UIException("SectionGroups cannot be null");
            } catch (UIException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the trimmed value of the first attr whose name matches key ignoring case, or null
     * when there is no match or the list is empty.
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
     * Deep-copies the section through a Gson round trip and replaces every [index] in its JSON
     * text, keys and labels alike, with the item number; e.g. in = 1 turns
     * serviceRequests[index].parts into serviceRequests[1].parts. The original section is not
     * changed.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
        String jsStr = getGson().toJson(curSection);
        MZMetaSection retSec = getGson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return retSec;
    }

    /**
     * Only fields whose type is fieldgroup, in any case, are copied with countStr replaced by
     * [repIn]; any other field is returned as the same instance.
     */
    private MZMetaField updateRepeatableMapModelKey(MZMetaField curField, int repIn, String countStr) {
        MZMetaField field;
        if (curField.getType().toLowerCase().equals("fieldgroup")) {
            String jsStr = getGson().toJson(curField);
            field = getGson().fromJson(jsStr.replace(countStr, "[" + repIn + "]"), MZMetaField.class);
        } else {
            field = curField;
        }
        return field;
    }

    /**
     * Returns null, not an empty map, for a null or empty attr list, so callers must check size
     * first, as setUPSectionGroups does. A repeated attr name keeps its last value.
     */
    private HashMap<String, String> getAttrMap(ArrayList<MZMetaAttrs> curAtts) {
        HashMap<String, String> outMap = new HashMap<String, String>();
        if (curAtts != null && curAtts.size() > 0) {
            for (MZMetaAttrs attr : curAtts) {
                if (attr != null) {
                    outMap.put(attr.getName(), attr.getValue());
                }
            }
        } else {
            outMap = null;
        }
        return outMap;
    }

    // Counts the items of the array that the model key points to in the domain JSON
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        try {
            // An unparseable record or a missing primary key throws JSONException, which the outer
            // catch turns into 0.
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                // A top-level key gives its array length directly; if its value is not an array,
                // the exception is printed and the count is 0.
                if (jsObj.has(mapModelKey)) {
                    try {
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return jsArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // "[index]" means every element, so the counts of all primary elements are
                    // summed, not taken from one. An element without the secondary key as an
                    // array adds 0.
                    if (mapModelKey.contains("[index]")) {
                        // Example: serviceRequests[index].parts over two requests holding 3 and 1
                        // parts gives 3 + 1 = 4. The secondary key is everything after the first
                        // [index]., so keys nested further are resolved by recursion.
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        int count = 0;
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        int priArrCount;
                        if (primArr != null) {
                            priArrCount = primArr.length();
                        } else {
                            priArrCount = 0;
                        }
                        for (int prIn = 0; prIn < priArrCount; prIn++) {
                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                            Log.e("secKey", secKey);
                            count += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                        }
                        return count;
                    }
                    // This branch takes keys that lack a bracket or a dot. A dotted key such as
                    // a.b returns the length of a.b when it is an array, 0 when it exists as
                    // something else, and otherwise recurses with b inside a. A plain key not
                    // present in the object gives 0.
                    if (!mapModelKey.contains("[") || !mapModelKey.contains("]") || !mapModelKey.contains(".")) {
                        if (mapModelKey.contains(".")) {
                            String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                            Log.e("primKey for . ", primKey);
                            String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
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
                    // For keys like serviceRequests[1].parts, the number between the first
                    // brackets picks the element. The secondary key starts two characters after
                    // the first ], skipping the closing bracket and the dot. A non-numeric index
                    // falls back to element 0.
                    int firstArrStartIndex = mapModelKey.indexOf("[");
                    int firstArrEndIndex = mapModelKey.indexOf("]");
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if (jsObj.has(primKey)) {
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        if (primArr.length() > 0) {
                            String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                            int mapModelIndex = 0;
                            try {
                                String indexStr = mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim();
                                if (CommonUtilities.getInstance().isNumeric(indexStr)) {
                                    mapModelIndex = Integer.parseInt(indexStr);
                                }
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception ex) {
                                Log.e("ERR2", "failed to convert "
                                        + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()
                                        + " to int");
                                ex.printStackTrace();
                                mapModelIndex = 0;
                            }
                            JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                            // If the element holds the secondary key directly, that array's length
                            // is returned; otherwise the rest of the key, e.g. b.c, is resolved
                            // inside the element by recursion. An empty primary array gives 0.
                            if (curJSObj.has(secKey)) {
                                return curJSObj.getJSONArray(secKey).length();
                            }
                            return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                        }
                        return 0;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Replaces the action bar title with a custom layout holding the record id, a header and a
     * close icon. The header starts as the TITLE extra, but setRecordStatus overwrites it whenever
     * a typed record field is set. The title therefore remains only in the MODE 5 branch, or in
     * the fallback when entityStatus is null.
     */
    public void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.actionbar_so_edit_layout, null);
        textrecordid = (TextView) customViewActionBar.findViewById(R.id.txtrecordid);
        txtheader = (TextView) customViewActionBar.findViewById(R.id.txtheading);
        text_cross_Image = (TextView) customViewActionBar.findViewById(R.id.text_cross_Image);
        text_cross_Image.setTypeface(typeFace);
        txtheader.setText(getIntent().getStringExtra("TITLE") != null ? getIntent().getStringExtra("TITLE") : " ");
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customViewActionBar, params);
        CXBranding.getInstance().setActionBarTitleColor(this, txtheader);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_cross_Image);
        CXBranding.getInstance().setActionBarTitleColor(this, textrecordid);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
        // MODE 5 always shows New, before any typed record is looked at. Otherwise the first
        // non-null typed field, in the order below, supplies the id, and New is shown when it has
        // no id, code or number.
        if (MODE == 5) {
            setRecordId("New");
        } else if (serviceOrder != null) {
            if (serviceOrder.getId() != null) {
                setRecordId("" + serviceOrder.getEntityCode());
            } else {
                setRecordId("New");
            }
            // Service and purchase order statuses are translated to names through catalogs, while
            // the other records show their raw status. For returns, the catalog used depends on a
            // client name check.
            setRecordStatus(CatalogUtils.getInstance()
                    .getNameFromCatalog(this, "ServiceOrderStatus", serviceOrder.getEntityStatus()));
        } else if (purchaseOrder != null) {
            if (purchaseOrder.getNumber() != null) {
                setRecordId("" + purchaseOrder.getNumber());
            } else {
                setRecordId("New");
            }
            if ("PURCHASE_ORDER".equalsIgnoreCase(SB_NAME)) {
                setRecordStatus(CatalogUtils.getInstance()
                        .getNameFromCatalog(this, "OrderStatus", purchaseOrder.getStatus()));
            } else if ("SB_RETURNS".equalsIgnoreCase(SB_NAME)) {
                if (Utils.getInstance().isAClient("bluestar")) {
                    setRecordStatus(CatalogUtils.getInstance()
                            .getNameFromCatalog(this, "ReturnRequestStatus", purchaseOrder.getStatus()));
                } else {
                    setRecordStatus(CatalogUtils.getInstance()
                            .getNameFromCatalog(this, "ReturnStatus", purchaseOrder.getStatus()));
                }
            }
        } else if (servicePlan != null) {
            if (servicePlan.getCode() != null) {
                setRecordId("" + servicePlan.getCode());
            } else {
                setRecordId("New");
            }
            setRecordStatus(servicePlan.getStatus());
        } else if (serviceEntity != null) {
            if (serviceEntity.getId() != null) {
                setRecordId("" + serviceEntity.getId());
            } else {
                setRecordId("New");
            }
            setRecordStatus(serviceEntity.getEntityStatus());
        } else if (productRegistration != null) {
            if (productRegistration.getId() != null) {
                setRecordId("" + productRegistration.getId());
            } else {
                setRecordId("New");
            }
            setRecordStatus(productRegistration.getStatusCode());
        } else {
            // Fallback for records without a typed field: the base class's entityStatus and
            // entityId, each applied only when non-null.
            if (entityStatus != null) {
                setRecordStatus(entityStatus);
            }
            if (entityId != null) {
                setRecordId(entityId);
            }
        }
        // The close icon runs the same path as the system back button, so the record is handed
        // back before the screen finishes.
        text_cross_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackArrowClick();
            }
        });
    }

    public void handleBackArrowClick() {
        onBackPressed();
    }

    /**
     * Only SERVICE_ORDER gets the SO# prefix, e.g. 1234 shows as SO#1234; null clears the text.
     */
    public void setRecordId(String inStr) {
        if (inStr != null) {
            if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")) {
                textrecordid.setText("SO#" + inStr);
            } else {
                textrecordid.setText(inStr);
            }
        } else {
            textrecordid.setText("");
        }
    }

    public void setRecordStatus(String statusStr) {
        if (statusStr != null) {
            txtheader.setText(statusStr);
        } else {
            txtheader.setText("");
        }
    }

    /**
     * Form buttons carry their MZMetaField as the default tag, the action key under R.id.mzbtn and
     * the target model key under R.id.mzbtn_parent_layout. Only ShoppingCart and PartsCatalog, in
     * any case, start an action, and both pass the target key on so the result lands in the right
     * request.
     */
    public void performButtonClick(View v) {

        if (v.getTag() != null && v.getTag() instanceof MZMetaField) {
            final MZMetaField buttonField = (MZMetaField) v.getTag();
            String actionModalKey = null;
            if (v.getTag(R.id.mzbtn) != null && v.getTag(R.id.mzbtn) instanceof String) {
                actionModalKey = (String) v.getTag(R.id.mzbtn);
                String importToModalKey = (String) v.getTag(R.id.mzbtn_parent_layout);

                Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);
                if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                    checkOutCart(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    launchPartsCatalog(importToModalKey);
                }
            }


            if (MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0).equalsIgnoreCase("go")) {
            }
        }
    }

    public void performActions(View v) {

    }

    public void performAddAction(View v) {

    }

    public void getProductList(int pageIndex) {

    }

    private void launchPartsCatalog(String importToModalKey) {
        // Starts the catalog search by action string with an empty query; the result returns under
        // IMPORT_PARTS_CATALOG. Concatenating the id with an empty string sends the text null when
        // the record has no id, and no id is sent for other record types.
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey", importToModalKey);

        if (serviceOrder != null) {
            mBundle.putString("importToEntityId", serviceOrder.getId() + "");
        } else if (purchaseOrder != null) {
            mBundle.putString("importToEntityId", purchaseOrder.getId() + "");
        }

        intent.putExtras(mBundle);
        startActivityForResult(intent, IMPORT_PARTS_CATALOG);
    }

    /**
     * Posts to /cart/checkOutCart only when a connection is available; without one, a message
     * dialog is shown. On success, the cart's list items are added to the service request named by
     * checkOutTo, and the form reloads. The record is parsed from domObjJSonString as a
     * ServiceEntity whatever SB_NAME is.
     */
    private void checkOutCart(final String checkOutTo) {

        Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");
        AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {


            }

            @Override
            public void OnTaskInProgress(int taskStatusCode) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        try {
                            // The first response item is turned back into JSON so its listItems
                            // array can be parsed into PickListItem objects.
                            JSONObject jsonObject = new JSONObject(getGson().toJson(mizeResponse.getItems().get(0)));
                            List<PickListItem> cartPickLIst = getGson().fromJson(jsonObject.getJSONArray("listItems").toString(),
                                    new TypeToken<List<PickListItem>>() {
                                    }.getType());

                            if (checkOutTo != null) {
                                // The request index comes from checkOutTo, as in the catalog case;
                                // an index past the list throws and is only printed.
                                int srIndex = getIndex(checkOutTo);

                                serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                                List<ServiceEntityRequest> serviceRequests = serviceOrder.getServiceRequests();
                                ServiceEntityRequest curServiceEntityReq = serviceRequests.get(srIndex);
                                List<ServiceEntityRequestPart> curSRParts = curServiceEntityReq.getParts();
                                if (curSRParts == null) {
                                    curSRParts = new ArrayList<>();
                                }
                                curSRParts.addAll(convertPickListToParts(cartPickLIst));

                                serviceOrder.getServiceRequests().get(srIndex).setParts(curSRParts);

                                MODE = 4;

                                domObjJSonString = getGson().toJson(serviceOrder);
                                updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(MZActivity_Edit_SO.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        // A non-success response shows each app message's short description on its
                        // own line in one dialog.
                        try {
                            String metaStr = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(MZActivity_Edit_SO.this,
                                    "Failed to Checkout : - ", "Info", metaStr, "Ok");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            new CartCheckoutAsyncTaskPost(this, bundle, checkOurCartListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {

            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg),
                    getString(R.string.MSG_OK)
            );
        }
    }

    /**
     * Opens the lookup screen with an empty CONTAINS search over PickListLookup from page 0, using
     * a result display layout read from an asset.
     */
    public void launchPickList(Activity activity, String sbName) {
        try {

            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue("");
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            searchRequest.setAttributes(attributes);

            searchRequest.setEntityName("PickListLookup");
            searchRequest.setPageIndex(0L);
            searchRequest.setLoginRequires(true);


            Intent intent = new Intent(activity, LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("search_request", getGson().toJson(searchRequest));
            mBundle.putString("dbName", "registration.db");
            mBundle.putString("sb_name", sbName);
            String tileModalDisplayKeysJSONStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "picklist_lookup_results_display.json");

            mBundle.putString("json_name", tileModalDisplayKeysJSONStr);
            intent.putExtras(mBundle);

            startActivityForResult(intent, 31125);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the multi-lookup screen to import a return. openOrderForImport builds the same request
     * for orders and differs only in entity name, display keys, import type and request code. The
     * display keys are the first entry of the ReturnImport array in the asset.
     */
    public void openReturnForImport() {

        try {
            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue("");
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            searchRequest.setAttributes(attributes);

            searchRequest.setEntityName("ReturnLookup");
            searchRequest.setPageIndex(0L);
            searchRequest.setLoginRequires(true);

            String modKeysJSONStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this
                    , "so_import_displaykeys.json");
            JSONObject displayKeysObj = new JSONObject(modKeysJSONStr);

            Intent intent = new Intent(this, ExpandableMultiLookUpDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("entityName", "ReturnLookup");
            mBundle.putString("json_name", displayKeysObj.getJSONArray("ReturnImport").get(0).toString());
            mBundle.putString("search_request", getGson().toJson(searchRequest));
            mBundle.putString("dbName", "importlookup.db");
            mBundle.putString("import_type", "ReturnsImport");
            mBundle.putString("import_on_click_url", "/orderNew/retrieve/items");
            mBundle.putString("sb_name", "SERVICE_ORDER");
            mBundle.putString("entityType", "");

            intent.putExtras(mBundle);
            startActivityForResult(intent, 31026);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openOrderForImport() {

        try {
            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue("");
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            searchRequest.setAttributes(attributes);

            searchRequest.setEntityName("OrderLookup");
            searchRequest.setPageIndex(0L);
            searchRequest.setLoginRequires(true);

            String modKeysJSONStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this
                    , "so_import_displaykeys.json");
            JSONObject displayKeysObj = new JSONObject(modKeysJSONStr);

            Intent intent = new Intent(this, ExpandableMultiLookUpDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("entityName", "OrderLookup");
            mBundle.putString("json_name", displayKeysObj.getJSONArray("OrderImport").get(0).toString());
            mBundle.putString("search_request", getGson().toJson(searchRequest));
            mBundle.putString("dbName", "importlookup.db");
            mBundle.putString("import_type", "PartsImport");
            mBundle.putString("import_on_click_url", "/orderNew/retrieve/items");
            mBundle.putString("sb_name", "SERVICE_ORDER");
            mBundle.putString("entityType", "");

            intent.putExtras(mBundle);
            startActivityForResult(intent, 31126);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null list. Otherwise it makes one request part per item that has a
     * catalog part and skips the rest; quantity and requested amount come from the item, and the
     * name comes from the part's first intl entry.
     */
    private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> cartPickLIst) {

        ArrayList<ServiceEntityRequestPart> list = null;
        if (cartPickLIst != null) {
            list = new ArrayList<>();
            ServiceEntityRequestPart serPart;
            for (PickListItem curPickList : cartPickLIst) {
                serPart = new ServiceEntityRequestPart();
                if (curPickList.getPart() != null) {

                    if (curPickList.getPart().getId() != null) {
                        serPart.setPartId(curPickList.getPart().getId().longValue());
                    }
                    serPart.setPart(convertPart(curPickList.getPart()));
                    ServiceEntityAmount partAmount = new ServiceEntityAmount();
                    partAmount.setRequestedQty(curPickList.getPartQty().toPlainString());
                    partAmount.setRequestedAmount(curPickList.getAmount().getRequestedAmount());
                    serPart.setPartAmount(partAmount);
                    serPart.setIsKit(curPickList.getPart().getIsKit());
                    serPart.setPartName(curPickList.getPart().getPartIntl().get(0).getName());
                    serPart.setPartCode(curPickList.getPart().getCode());
                    list.add(serPart);
                }
            }
        }

        return list;
    }

    /**
     * Copies only code, active flag, kit flag, unit of measure and type; the catalog part's id and
     * names are not carried onto the domain Part.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part catPart) {
        Part domPart = new Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;
    }

    /**
     * Reads the number between the first [ and the first ], e.g. serviceRequests[2].parts gives 2.
     * No brackets, or a non-number such as [index], gives 0.
     */
    private int getIndex(String checkOutTo) {

        int retInd = 0;

        if (checkOutTo != null && checkOutTo.indexOf('[') != -1 && checkOutTo.indexOf(']') != -1) {
            Log.e("checkOutTo - checkOutTo", checkOutTo);
            Log.e("checkOutTo - [ index   ", checkOutTo.indexOf('[') + "");
            Log.e("checkOutTo - ] index   ", checkOutTo.indexOf(']') + "");

            String intString = checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']'));
            try {
                retInd = Integer.parseInt(intString);
            } catch (Exception ex) {
                retInd = 0;
                ex.printStackTrace();
            }
            Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']')));
        }

        return retInd;
    }

    /**
     * Writes each downloaded file to storage under its name and opens it through ViewProjector;
     * the first failure stops the rest.
     */
    public void saveAttachments() {
        try {
            Iterator<Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, byte[]> entry = iterator.next();
                bitmapManager.copyInputStreamToFile(MZActivity_Edit_SO.this, entry.getValue(), entry.getKey());
                System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(), MZActivity_Edit_SO.this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The map key is the returned file name with %20 turned back into spaces; a null download adds
     * nothing.
     */
    public void downloadAttachment(String url, String fileName) {
        try {
            FileAttachment attachment = bitmapManager.downloadBitmap(url, fileName);
            if (attachment != null) {
                mMapImages.put(attachment.getFileName().replaceAll("%20", " "), attachment.getInputStream());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rewrites the Couchbase document through updateDocument: id, entityData, entityMeta and
     * isNewForm are copied over and syncReady is set to the given flag. Returns true when the
     * document exists, and false for a null or empty id or a missing document.
     */
    public boolean makeRecordSyncReady(String recordId, String sbSrc, boolean readyToSync) {
        if (recordId != null && !recordId.isEmpty()) {
            Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, sbSrc);
            if (doc != null) {
                Map<String, Object> property = new HashMap<String, Object>();
                property.put("id", doc.getProperty("id"));
                property.put("entityData", doc.getProperty("entityData"));
                property.put("entityMeta", doc.getProperty("entityMeta"));
                property.put("isNewForm", doc.getProperty("isNewForm"));
                property.put("syncReady", readyToSync);

                CouchbaseHandler.getInstance().updateDocument(doc, property);
                return true;
            }
        }
        return false;
    }

    /**
     * Walks arrays and objects recursively and, in place, removes every object key equal to the
     * target ignoring case, and every key whose value equals the target string. E.g. removing id
     * from {a:{id:1},id:2} drops both id entries. Array elements are only descended into, never
     * removed. names() returns a copy, so removing keys during the loop is allowed.
     */
    public Object removeObjectFromJson(Object object, String keyOrValueToRemove) throws JSONException {
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            for (int i = 0; i < array.length(); i++) {
                removeObjectFromJson(array.get(i), keyOrValueToRemove);
            }
        } else if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            JSONArray names = json.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String key = names.getString(i);
                    if (key.equalsIgnoreCase(keyOrValueToRemove)) {
                        json.remove(key);
                    } else if (json.opt(key) != null && json.opt(key).equals(keyOrValueToRemove)) {
                        json.remove(key);
                    } else {
                        removeObjectFromJson(json.get(key), keyOrValueToRemove);
                    }
                }
            }
        }
        return object;
    }

    /**
     * Returns the index of the first attachment of type "Signature", or -1 if there is none.
     */
    public int getSignatureIndexAttachment(List<EntityAttachment> attachments) {

        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                // The type match ignores case.
                if (attachments.get(i).getType().equalsIgnoreCase("Signature")) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Shows the messages in a full-screen list; a null or empty map shows nothing. The entries are
     * renumbered 0, 1, 2 in the map's iteration order for the adapter. Tapping one converts its
     * field key to a model key and jumps to that page when modelKeyIndexMap holds a group and
     * section for it; the dialog closes in every case.
     */
    public void showErrorList(Activity context, Map<String, AppMessage> errMsgMap) {

        if (errMsgMap != null && errMsgMap.size() > 0) {
            final Dialog errorDialog = new Dialog(context, R.style.FullScreenDialogTheme);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.errors_dialog, null);
            errorDialog.setContentView(dialogView);
            LinkedHashMap<Integer, AppMessage> errorMap = new LinkedHashMap<Integer, AppMessage>();
            int i = 0;
            for (String key : errMsgMap.keySet()) {
                errorMap.put(i, errMsgMap.get(key));
                i++;
            }

            ListView errorsList = (ListView) dialogView.findViewById(R.id.errorsList);
            final ErrorListAdapter errorListAdapter = new ErrorListAdapter(context, errorMap, typeFace);

            errorsList.setAdapter(errorListAdapter);

            errorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        AppMessage appMessage = (AppMessage) errorListAdapter.getItem(position);
                        String mapModelKey = convertToMapModelKey(appMessage.getFieldKey());
                        // The jump needs both indices; a key with no entry leaves the page
                        // unchanged.
                        if (modelKeyIndexMap.size() > 0 && modelKeyIndexMap.containsKey(mapModelKey)
                                && modelKeyIndexMap.get(mapModelKey).size() > 1) {
                            moveToSelectedIndex(modelKeyIndexMap.get(mapModelKey).get(0), modelKeyIndexMap.get(mapModelKey).get(1));
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    } finally {
                        errorDialog.dismiss();
                    }

                }
            });
            TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);
            btnOk.setTypeface(typeFace);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });

            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(true);
            errorDialog.getWindow().setBackgroundDrawableResource(R.color.trans_black);
            errorDialog.show();
        }
    }

    /**
     * Turns a message field key into a model key: each _N_ becomes [N]. and the remaining
     * underscores become dots. E.g. serviceRequests_0_parts_1_code becomes
     * serviceRequests[0].parts_1_code and then serviceRequests[0].parts[1].code. Underscores
     * inside names also become dots.
     */
    private String convertToMapModelKey(String fieldKey) {

        Pattern p = Pattern.compile("_([0-9]+)_");
        Matcher m = p.matcher(fieldKey);
        // replaceFirst returns a new string, so the matcher is rebuilt after each replacement to
        // find the next _N_.
        while (m.find()) { //this will find the next match
            String replacea = "[" + m.group(1) + "].";
            fieldKey = m.replaceFirst(replacea);
            m = p.matcher(fieldKey);//calling it again
            System.out.println(fieldKey);
        }

        fieldKey = fieldKey.replaceAll("_", ".");
        System.out.println(fieldKey);

        return fieldKey;
    }


    /**
     * Model key to [group index, section index] in sectionGrpArr, used by showErrorList to jump to
     * a field. createMapModelKeyIndex fills it, and when two fields share a key the later one
     * wins.
     */
    public LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();

    /**
     * Scans every field of every section; for a field whose type is exactly fieldGroup, it looks
     * one level into its field list instead. For each field, the first mapModalKey attr, ignoring
     * case, is stored with the current group and section positions. Entries are added or
     * overwritten, never removed.
     */
    public void createMapModelKeyIndex() {

        if (sectionGrpArr != null) {
            for (int groupCount = 0; groupCount < sectionGrpArr.length; groupCount++) {
                ArrayList<MZMetaSection> metaSections = sectionGrpArr[groupCount].getSections();
                for (int sectionCount = 0; metaSections != null && sectionCount < metaSections.size(); sectionCount++) {
                    MZMetaField[] metaFields = metaSections.get(sectionCount).getFields();
                    if (metaFields != null) {
                        for (int fieldCount = 0; fieldCount < metaFields.length; fieldCount++) {
                            if (metaFields[fieldCount].getType().equals("fieldGroup")) {
                                MZMetaField[] metaGroupFields = metaFields[fieldCount].getFieldList();
                                for (int fgCount = 0; fgCount < metaGroupFields.length; fgCount++) {
                                    ArrayList<MZMetaAttrs> groupAttrs = metaGroupFields[fgCount].getAttrs();
                                    for (int attrCount = 0; attrCount < groupAttrs.size(); attrCount++) {
                                        if (groupAttrs.get(attrCount).getName().equalsIgnoreCase("mapModalKey")) {
                                            ArrayList<Integer> indexMap = new ArrayList<Integer>();
                                            indexMap.clear();
                                            indexMap.add(groupCount);
                                            indexMap.add(sectionCount);
                                            modelKeyIndexMap.put(groupAttrs.get(attrCount).getValue(), indexMap);
                                            break;
                                        }
                                    }

                                }

                            } else {
                                ArrayList<MZMetaAttrs> attrs = metaFields[fieldCount].getAttrs();
                                for (int attrCount = 0; attrCount < attrs.size(); attrCount++) {
                                    if (attrs.get(attrCount).getName().equalsIgnoreCase("mapModalKey")) {
                                        ArrayList<Integer> indexMap = new ArrayList<Integer>();
                                        indexMap.clear();
                                        indexMap.add(groupCount);
                                        indexMap.add(sectionCount);
                                        modelKeyIndexMap.put(attrs.get(attrCount).getValue(), indexMap);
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
     * Compares the user's group name with technician, ignoring case.
     */
    public boolean isTechnician() {
        return CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("technician");
    }

   

    /**
     * One Gson instance is created on first use and reused after that.
     */
    public Gson getGson() {

        if (globalGson == null) {
            globalGson = new Gson();
        }
        return globalGson;
    }

    public void performFieldGroupItemsActions(String actionType, String repeatModalKey, int curIndex) {
    }


    public void performMenuAction(View v) {
    }


    /**
     * Rebuilds curErrMsgMap from the client validations stored for SB_NAME. A stored value for
     * which getJSType returns 97 is parsed as a list, and 98 as one validation; any other type
     * yields no checks, and no stored value yields true. A formula that is true for the current
     * record adds its message under its field key, and any message makes the result false.
     */
    public boolean isValidData() {
        boolean isValid = true;
        // Clear Existing MessageMap
        curErrMsgMap = new HashMap<>();
        curErrMsgMap.clear();

        OfflineDataHelper dataHelper = new OfflineDataHelper();
        String validationJson = dataHelper.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(MZActivity_Edit_SO.this, SB_NAME) + "_CLIENT_VALIDATIONS");

        if (validationJson != null) {
            List<MZValidation> validations = new LinkedList<MZValidation>();
            if (MZDomainUtils.getInstance().getJSType(validationJson) == 97) {
                validations = getGson().fromJson(validationJson, new TypeToken<List<MZValidation>>() {
                }.getType());
            } else if (MZDomainUtils.getInstance().getJSType(validationJson) == 98) {
                MZValidation mzValidation = getGson().fromJson(validationJson, MZValidation.class);
                validations.add(mzValidation);
            }

            // domUtils is rebuilt from domObjJSonString so the formulas see the current record.
            this.domUtils = MZDomainUtils.getInstance(domObjJSonString);


            if (validations != null && validations.size() > 0) {
                for (MZValidation validation : validations) {
                    if (validation.getFormula() != null) {
                        if (domUtils.evalValidationsFormula(this, validation.getFormula())) {
                            AppMessage cuAppMsg = new AppMessage();
                            cuAppMsg.setSeverity(new Integer(validation.getSeverity()));
                            cuAppMsg.setShortDesc(validation.getShortDesc());
                            cuAppMsg.setFieldKey(validation.getFieldKey());
                            // A later validation for the same field key replaces the earlier
                            // message.
                            curErrMsgMap.put(validation.getFieldKey(), cuAppMsg);
                        }
                    }
                }
            }

            if (curErrMsgMap.size() > 0) {
                isValid = false;
            }

        }

        return isValid;
    }

    /**
     * Spinner adapter over DropdownModel rows for an MZTouchSpinner, and each row view is tagged
     * with its model. In the drop-down list, the tick shows beside the spinner's selected row but
     * never on row 0.
     */
    public class MZCatalogAdapter extends BaseAdapter {

        Context context;
        ArrayList<DropdownModel> objectList;
        int textViewResourceId;
        TextView textView;
        TextView text_selected_Image;
        private LayoutInflater inflater;
        MZTouchSpinner spinner;

        public MZCatalogAdapter(Context context, int textViewResourceId,
                                ArrayList<DropdownModel> objectList, MZTouchSpinner spinner) {
            this.context = context;
            this.objectList = objectList;
            this.textViewResourceId = textViewResourceId;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.spinner = spinner;

        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return objectList != null ? objectList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return objectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given; the layout must contain text1 and
            // text_selected_Image.
            if (convertView == null) {
                convertView = inflater.inflate(textViewResourceId, null);

            }


            textView = (TextView) convertView.findViewById(R.id.text1);
            textView.setText(objectList.get(position).getName());

            text_selected_Image = (TextView) convertView.findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);

            if (position == spinner.getSelectedItemPosition()) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);

            }

            if (MODE == 3) {
                text_selected_Image.setVisibility(View.GONE);
            }
            if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);

            }


            text_selected_Image.setVisibility(View.GONE);
            convertView.setTag(objectList.get(position));
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(textViewResourceId, null);
            }
            textView = (TextView) convertView.findViewById(R.id.text1);
            textView.setText(objectList.get(position).getName());

            text_selected_Image = (TextView) convertView.findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);


            if (position == spinner.getSelectedItemPosition()) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);

            }

            if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);

            }


            convertView.setTag(objectList.get(position));
            return convertView;
        }
    }

    /**
     * Downloads one attachment on a worker thread, then saves and opens it on the main thread.
     * onPreExecute starts a new image map, so only this download is written out.
     */
    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String generatedFileName;
        String fileName;

        public DownloadAttachment(String generatedFileName, String fileName) {
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            mMapImages = new HashMap<String, byte[]>();
            progress = new ProgressDialog(MZActivity_Edit_SO.this);
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            if (!isFinishing()) {
                progress.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Saving and opening run on the main thread after the dialog closes.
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

    /**
     * Initial load: the worker step builds the pager adapter over sectionGrpArr. onPostExecute
     * builds the drawer list, wires it to the pager, picks the start page and indexes model keys.
     */
    class loadUISOTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MZActivity_Edit_SO.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            if (!isFinishing()) {
                progressDialog.show();
            }
        }


        @Override
        protected String doInBackground(String... params) {

            // Only the adapter object is created here; it is attached to the pager in
            // onPostExecute on the main thread.
            frag_pager_adapter = new MZSectionFragPagerAdapter(getFragmentManager(),
                    sectionGrpArr, mzContext);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            mzExpListView = new MZExpListView_SO(MZActivity_Edit_SO.this, sectionGrpArr, domObjJSonString);
            View infLeftView = mzExpListView.getView();
            ExpandableListView expListView = mzExpListView.getExpListView();
            // From here on, sectionGrpArr is the array held by the drawer's adapter, which
            // createMapModelKeyIndex then indexes.
            sectionGrpArr = mzExpListView.getSOAdapter().getSectionGroupArr();
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    // A child tap closes the drawer and jumps to that section's page.
                    drawer_layout.closeDrawer(Gravity.START, true);
                    moveToSelectedIndex(groupPosition, childPosition);
                    return true;
                }
            });


            // A group with at most one section, or none, closes the drawer, goes to its first page
            // and consumes the click, so it does not expand; groups with more sections return
            // false and expand normally.
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    boolean isGroupClicked = false;
                    if (sectionGrpArr[groupPosition] == null ||
                            sectionGrpArr[groupPosition].getSections() == null || sectionGrpArr[groupPosition].getSections().size() <= 1) {
                        drawer_layout.closeDrawer(Gravity.START, true);
                        moveToSelectedIndex(groupPosition, 0);
                        isGroupClicked = true;
                    }
                    return isGroupClicked;
                }
            });

            left_nav_meta.addView(infLeftView);

            content_frag_pager.setAdapter(frag_pager_adapter);
            // Keeps one page on each side of the current one alive.
            content_frag_pager.setOffscreenPageLimit(1);
            // The start page comes from the GROUP_POS and CHILD_POS extras; a CUR_SEL_IND extra of
            // 0 or more then overrides it with a flat page index.
            content_frag_pager.setCurrentItem(frag_pager_adapter.getSelIndex(grpPos, childPos), true);

            int CUR_SEL_IND = getIntent().getIntExtra("CUR_SEL_IND", -1);
            if (CUR_SEL_IND >= 0) {
                content_frag_pager.setCurrentItem(CUR_SEL_IND);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Build the model key to page index lookup
            createMapModelKeyIndex();

        }
    }

    /**
     * Groups messages by trimmed field key, skipping messages without one; a null list returns
     * null. For a repeated key, the later message object is kept with the earlier text placed
     * before its own, so A then B for the same field gives A\nB. The incoming messages are
     * modified in place.
     */
    public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessagesList) {

        Map<String, AppMessage> errorMap = null;

        if (appMessagesList != null) {

            errorMap = new HashMap<String, AppMessage>();
            for (AppMessage appMessage : appMessagesList) {
                if (appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty()) {
                    if (errorMap.containsKey(appMessage.getFieldKey().trim())) {
                        String existingMsg = appMessage.getShortDesc();
                        appMessage.setShortDesc(
                                errorMap.get(appMessage.getFieldKey().trim()).getShortDesc() + "\n" + existingMsg);
                        errorMap.put(appMessage.getFieldKey().trim(), appMessage);
                    } else {
                        errorMap.put(appMessage.getFieldKey().trim(), appMessage);
                    }
                }
            }
        }

        return errorMap;
    }

    /**
     * Picks a confirmation text from actionName, lowercased, only when the client name check
     * passes and actionName is set. Every other case, including unknown actions, gets Saved
     * successfully.
     */
    public String getAlertMessage() {

        String actionNameRet = "";
        if (Utils.getInstance().isAClient("bluestar") && actionName != null) {
            switch (actionName.toLowerCase()) {
                case "accept":
                    actionNameRet = " Service Ticket accepted";
                    break;
                case "cancel":
                    actionNameRet = "Service Ticket Rejected";
                    break;
                case "rejected":
                case "reject":
                    actionNameRet = " Service Ticket Rejected";
                    break;
                case "assign":
                case "assigned":
                    actionNameRet = " Service Ticket allocated";
                    break;
                case "allocate":
                case "allocated":
                    actionNameRet = " Service Ticket allocated";
                    break;
                case "cancelled":
                    actionNameRet = "Service Ticket Cancelled";
                    break;
                case "start work":
                    actionNameRet = "Work started at Site";
                    break;
                case "complete":
                case "completed":
                    actionNameRet = "Work Completed at Site";
                    break;
                case "save":
                    actionNameRet = "Saved Successfully";
                    break;


                case "create":
                    actionNameRet = "Created successfully";
                    break;

                case "create mr":
                    actionNameRet = "MR Created Successfully";
                    break;

                case "create fgr":
                    actionNameRet = "FGR Generated successfully";
                    break;
                case "create inspection":
                    if (Utils.getInstance().isAClient("bluestar")) {
                        actionNameRet = "Checklist Created successfully";
                    } else {
                        actionNameRet = "Inspection Created successfully";
                    }
                    break;

                case "reject mr":
                    actionNameRet = "Rejected successfully";
                    break;

                case "reject fgr":
                    actionNameRet = "Rejected successfully";
                    break;

                case "approve mr":
                    actionNameRet = "Approved successfully";
                    break;

                case "approve fgr":
                    actionNameRet = "Approved successfully";
                    break;

                default:
                    actionNameRet = "Saved successfully";
                    break;


            }
        } else {
            actionNameRet = "Saved successfully";
        }
        return actionNameRet;
    }

}
