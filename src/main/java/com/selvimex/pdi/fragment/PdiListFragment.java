/*
 * Shows a paged, searchable list of inspection records from the server and lets the user open a
 * record, store it for offline use or sync a local copy. Requests start here as async posts for
 * the list, search attributes, details, form saves, saved searches and categories. Most replies
 * come back as broadcasts to one receiver, which is registered in onResume, unregistered in
 * onPause and dispatches on the action. get_data asks for pages of ten rows, the receiver appends
 * them to mPdiList, and gotoAdapter draws them once GetFormsTask has loaded the locally stored
 * forms into mDownloadList. flag_savedsearch switches the same ListView between records and
 * saved-search templates, and the flags isDetails, isDownload and isDelete record which step a
 * later details or save reply belongs to.
 */
package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.adapter.SavedSearchAdapter;
import com.selvimex.pdi.agco.AgcoLandingFragment;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.pdi.web.PdiListAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SavedSearchAsyncTaskPost;
import com.selvimex.pdi.web.SearchAttributesAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.savedsearch.SavedSearchItem;
import com.selvimex.savedsearch.UserTemplate;
import com.selvimex.web.MizeAsyncTask;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnScrollListener so that scrolling to the last row can request the next page;
 * loadData attaches this fragment as the list's scroll listener on each online call.
 */
public class PdiListFragment extends Fragment implements AbsListView.OnScrollListener {

    public TextView noResultsTxt, save_search;
    public ImageView imgFloppy;
    /**
     * One status string per row of mPdiList, allocated by gotoAdapter with every entry null. The
     * row click handler calls equals on the entry for the clicked position, so setItemStatus must
     * have filled that position first. A position past the array length throws.
     */
    protected String[] itemStatus;
    /**
     * Records collected across pages. The list broadcast replaces it with a new list when page 1
     * arrives and rows already exist, and appends on later pages. Setting it to null makes
     * gotoAdapter and loadData start a fresh request.
     */
    public ArrayList<HomeList> mPdiList = null;
    /**
     * Saved-search templates from the first item of the save-search reply; shown in place of
     * records while flag_savedsearch is true.
     */
    public ArrayList<UserTemplate> msearchlist = null;
    /**
     * Forms returned by MainActivity.getForms. Each entry is an array whose first element's id is
     * what getSavedForm matches. It stays null until GetFormsTask or a save reply fills it, and
     * displayPDIList uses that null to decide whether the forms must be loaded before drawing.
     */
    public ArrayList<InspectionForm[]> mDownloadList = null;
    /**
     * No-internet dialog. showDialog dismisses the previous one before creating another, and the
     * connectivity broadcast closes it before checking the network again.
     */
    public AlertDialog alertDialog;
    public PdiListAdapter adapter;
    /**
     * Row picked by the last list click. Later steps read it back: the details reply (through
     * gotoDetails), the cellular dialog buttons and moveToExpandableListFragment.
     */
    public HomeList item_selected;
    /**
     * Set by saveForOffline just before a details request, so that the details broadcast sends its
     * result to downloadFormData and not to gotoDetails.
     */
    public boolean isDownload;
    /**
     * Container of the custom New action. It is created only in the tenant branch of
     * onCreateOptionsMenu and stays null otherwise, which showOrHiddenNewButton checks before
     * changing visibility.
     */
    public RelativeLayout newLayout;

    // PDI Branding
    public MZHomeListBrandProperties mzHomeListBrandProperties = new
            MZHomeListBrandProperties();

    // Variable for Localization.
    public TextView txt_select_from;

    protected LinearLayout searchLayout, hiddenLayout, savedSearchRow;
    protected ListView list_pdi;
    protected Label[] mLabels;
    protected EditText et_search;
    protected SearchView searchView;
    protected SavedSearchAdapter search_adapter;
    /**
     * True while the list holds saved-search templates. The save-search reply sets it and a
     * successful list reply clears it. It decides what loadData redraws and whether a row click
     * reads a UserTemplate or a HomeList.
     */
    protected boolean flag_savedsearch = false;
    /**
     * 1-based page of the last list request. It is reset to 1 for a new search or reload and
     * increased by onScroll. A page-1 reply replaces mPdiList, while any other page appends.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row that gotoAdapter scrolls to after a redraw. It is recalculated only when at least ten
     * rows exist, so shorter lists reuse its previous value (0 at start).
     */
    protected int mFocusedIndex = 0;
    /**
     * Result attributes sent with scroll and search requests; when null, get_data sends an empty
     * result attribute list.
     */
    protected ResultAttribute[] mResultDef;
    /**
     * Last search text, reused by onScroll and by the search-attributes reply so that later pages
     * keep the same query.
     */
    protected String mSearckKey = "";
    protected boolean isAppLabelsDownloaded = false;
    /**
     * Callback handed to saveForOffline. It runs and is cleared when storage is short or when a
     * details broadcast arrives, and it runs without being cleared when a form save fails.
     */
    protected PdiListAdapter.Command mCommand = null;

    /**
     * Sent as "screenName" in every bundle that opens the form activity from this list.
     */
    protected static String mScreenName = "PDI_LIST";

    /**
     * When true, the next details reply marks its first form "Deleted" and saves it. The save
     * reply that follows then clears the list, resets paging to 1 and reloads, and clears this
     * flag.
     */
    protected boolean isDelete = false;

    public static int mDeletePosition = -1;

    protected String search_value = "";
    /**
     * Static row remembered after the cellular dialog's No button starts an offline download,
     * readable through getSelectedItem.
     */
    public static HomeList mSelectedItem;

    /**
     * Whether the user opened the search bar from the menu; onResume shows the bar again if the
     * layout was hidden while this is true.
     */
    private boolean isSearchEnabled = false;
    /**
     * Form that the upload broadcasts attach files to. Only the offline upload branch assigns it,
     * from MainActivity's current inspection form.
     */
    private InspectionForm mInspectionForm = null;
    /**
     * Last parsed offline upload reply; only its first element is read.
     */
    protected static MZUploadFile[] uploadResponse;
    private static Form mForm;
    /**
     * Queue of field positions waiting for an uploaded file. The online upload branch uses the
     * head as the field position inside the first section and removes it after saving.
     */
    private static  ArrayList<Integer> imgIndex ;

    /**
     * Created once when the class loads. getInstance always returns this same object, which need
     * not be the instance the framework has attached to the screen.
     */
    private static PdiListFragment instance = new PdiListFragment();

    public static PdiListFragment getInstance() {
        return instance;
    }

    public static HomeList getSelectedItem() {
        return mSelectedItem;
    }

    public static void setSelectedItem(HomeList item) {
        mSelectedItem = item;
    }
    /**
     * Static, so one device-block dialog is shared; handleDeviceBlockForPdiList dismisses it if
     * showing before it decides what to display.
     */
    protected static AlertDialog device_block_alertDialog = null;


    private static long BYTES_PER_GB = 10000;

    /**
     * getStorage warns and refuses a download when MizeUtil.calucluateStorage returns less than
     * this limit, which works out to 1 × 10000 = 10000 in whatever unit that method returns.
     */
    public static long STORAGE_LIMIT = (1 * BYTES_PER_GB);

    private ImageView txtSearch;

    /**
     * First visible row at the last onScroll call that passed the end-of-list check. A page is
     * requested only when the first visible row moves past it, so repeated callbacks at one
     * position send no duplicate requests.
     */
    int prevVisibleItem;

    private String loggerTag = getClass().getName();

    /**
     * Reads id, status, status name, updated date and inspection code from the row's name/value
     * attributes and opens the form activity with them. The loop does not stop early, so a
     * repeated name keeps its last value, and a missing attribute is put into the bundle as null.
     * The details JSON is added only when non-empty.
     */
    public void gotoDetails(HomeList item_selected, String jsonString) {
        String item_id = null;
        String item_status = null;
        String item_status_name = null;
        String master_UpdatedDate = null;
        String master_InspectionCode = null;

        for (int i = 0; i < item_selected.getAttributes().length; i++) {
            if (item_selected.getAttributes()[i].getName().equals("master_Id")) {
                item_id = item_selected.getAttributes()[i].getValue();
            }
            if (item_selected.getAttributes()[i].getName().equals(
                    "master_InspectionStatusName")) {
                item_status_name = item_selected.getAttributes()[i].getValue();
            }
            if (item_selected.getAttributes()[i].getName().equals(
                    "master_InspectionStatus")) {
                item_status = item_selected.getAttributes()[i].getValue();
            }

            if (item_selected.getAttributes()[i].getName().equals("master_UpdatedDate")) {
                master_UpdatedDate = item_selected.getAttributes()[i].getValue();
            }

            if (item_selected.getAttributes()[i].getName().equals("master_InspectionCode")) {
                master_InspectionCode = item_selected.getAttributes()[i].getValue();
            }
        }

        // Same keys and values that moveToFragment builds from a parsed form, so a record opened
        // from a row and one opened by id reach the form activity the same way.
        Bundle bundle = new Bundle();
        bundle.putString("product_id", item_id);
        bundle.putString("item_status", item_status);
        bundle.putString("item_status_name", item_status_name);
        bundle.putString("screenName", mScreenName);
        bundle.putString("master_UpdatedDate", master_UpdatedDate);
        bundle.putString("master_InspectionCode", master_InspectionCode);
        bundle.putBoolean("isOnline_NewInspection", true);
        if (jsonString != null && jsonString.length() > 0) {
            bundle.putString("jsonStringData", jsonString);
        }
        MainActivity.getMainActivityInstance().getExpandableListFragment();
        // MainActivity's form status and FormDefinitionFragment's static master_status are set to
        // the same values that go into the bundle, so the form screens start from matching state.
        MainActivity.getMainActivityInstance().setFormStatus(item_status);
        MainActivity.getMainActivityInstance().setFormStatusName(item_status_name);
        FormDefinitionFragment.master_status = item_status_name;
        MainActivity.getMainActivityInstance().setScreenName("search_screen");
        launchFormActivity(bundle);
    }

    /**
     * Points the InspectionSpecs sub-container at the current container id, then starts
     * InspectionFormActivity with the given extras. The intent is built from MainActivity's static
     * instance, not from this fragment's activity.
     */
    public void launchFormActivity(Bundle bundle) {
        InspectionSpecs.getInstance().setSubContainer_ID(
                InspectionSpecs.getActivityInstance(),
                InspectionSpecs.getInstance().getContainer_ID());
        Intent intent = new Intent(MainActivity.getInstance(), InspectionFormActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Static pass-through to MainActivity.getSyncedForm; the context argument is not used.
     */
    public static boolean getSyncedForm(String itemvalue, Context context) {
        return MainActivity.getMainActivityInstance().getSyncedForm(itemvalue);
    }

    public HomeList getItem_selected() {
        return item_selected;
    }

    public void setItem_selected(HomeList item_selected) {
        this.item_selected = item_selected;
    }

    public String getItemStatus(int pos) {
        return itemStatus[pos];
    }

    public void setItemStatus(String itemStatus, int pos) {
        this.itemStatus[pos] = itemStatus;
    }

    /**
     * Static, so every instance shares it. getDetails and getDetailsFromId set it before a
     * request, and the details broadcast clears it and then opens gotoDetails.
     */
    public static boolean isDetails = false;

    public boolean getIsDetails() {
        return isDetails;
    }

    public void setIsDetails(boolean isDetails) {
        PdiListFragment.isDetails = isDetails;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * Paging depends only on scroll position, so changes of scroll state are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // True once the last visible row reaches the total count, meaning the user is at the end
        // of the loaded rows.
        boolean loadMore = firstVisibleItem + (visibleItemCount) >= totalItemCount;

        // Number of full ten-row pages loaded; pages are requested while the current page index
        // does not exceed it. Example: 20 rows on page 2 gives 2 <= 2, so page 3 is requested. If
        // page 3 brings only 5 rows (25 total, getDiv 2), 3 <= 2 fails and paging stops.
        int getDiv = totalItemCount / 10;

        // totalItemCount > 0 prevents a request while the list is empty, and the position check
        // drops repeated callbacks at the same first visible row.
        if (loadMore && (totalItemCount > 0) && prevVisibleItem != firstVisibleItem) {
            // Only downward movement, where the first visible row index grows, asks for another
            // page.
            if (prevVisibleItem < firstVisibleItem) {
                if (mPdiPageIndex <= getDiv) {
                    System.out.println("Loading..." + mPdiPageIndex);
                    mPdiPageIndex++;
                    get_data(mSearckKey, mPdiPageIndex, mResultDef);
                }
            }
            // Updated on upward scrolls too, so the next downward move is compared with the latest
            // position.
            prevVisibleItem = firstVisibleItem;
        }

    }

    /**
     * Replaces the list adapter with the saved-search templates. The row click handler relies on
     * flag_savedsearch being true at that point to cast rows to UserTemplate.
     */
    protected void displaySavedSearchList() {
        search_adapter = new SavedSearchAdapter(MainActivity.getInstance(), msearchlist);
        list_pdi.setAdapter(search_adapter);
    }

    /**
     * Entry point used by the connectivity broadcast when the network comes back; it simply reruns
     * loadData.
     */
    public void loadAutoPdiListData() {
        loadData();
    }

    /**
     * Does nothing while saved searches are shown or when no records exist. If the local forms
     * have not been loaded yet, GetFormsTask loads them off the UI thread and calls gotoAdapter
     * when done; otherwise the adapter is rebuilt at once.
     */
    public void displayPDIList() {
        if (!flag_savedsearch) {
            if (mPdiList != null && mPdiList.size() > 0) {
                if (mDownloadList != null) {
                    gotoAdapter();
                } else {
                    // GetFormsTask ignores its URL arguments, so a null array is passed.
                    GetFormsTask getFormsTask = new GetFormsTask();
                    getFormsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            (URL[]) null);
                }
            }

        }
    }

    /**
     * Parses the reply as Meta and shows the first app message in an info dialog. A DEVICE_BLOCKED
     * code goes to handleDeviceBlockForPdiList instead, and that method sends other codes back
     * here, so each message is shown by exactly one of them. Nothing is shown when there are no
     * messages or the first has no short description.
     */
    public void displayNoResults(String jsonString) {
        Meta mResponse = new Gson().fromJson(jsonString, Meta.class);

        // Shows the message returned when no search results are available.
        if (mResponse != null
                && mResponse.getAppMessages().size() > 0
                && mResponse.getAppMessages().get(0).getShortDesc() != null) {

            if (mResponse.getAppMessages().get(0).getCode()
                    .equalsIgnoreCase("DEVICE_BLOCKED")) {
                handleDeviceBlockForPdiList(jsonString);
            } else {
                CommonUtilities
                        .getInstance()
                        .showDialog(
                                MainActivity.getInstance(),
                                "",
                                getString(R.string.info),
                                mResponse.getAppMessages().get(0)
                                        .getShortDesc(),
                                getString(R.string.ok));
            }

        }

    }

    /**
     * Online only: rebuilds the adapter over the whole mPdiList and reallocates itemStatus, so all
     * row statuses are null again until setItemStatus refills them. Offline, nothing is drawn
     * unless mPdiList is null, in which case loadData runs; when offline that ends in the
     * no-internet dialog.
     */
    public void gotoAdapter() {
        if (mPdiList != null
                && MainActivity.getMainActivityInstance()
                .connectedToInternet()) {
            itemStatus = new String[mPdiList.size()];
            adapter = MainActivity.getMainActivityInstance().getPdiListAdapter(MainActivity.getInstance(), mPdiList, mLabels, this, mzHomeListBrandProperties);
            list_pdi.setAdapter(adapter);

            // Scrolls near the start of the newest page so the user keeps their place after an
            // append. Example: with 30 rows, mFocusedIndex becomes 20 and the selection 18, two
            // rows above the first row of page three.
            if (mPdiList.size() >= 10) {
                mFocusedIndex = mPdiList.size() - 10;
                list_pdi.setSelection(mFocusedIndex - 2);
            } else {
                list_pdi.setSelection(mFocusedIndex);
            }

            // The adapter's rows carry their own spacing, so the ListView divider is removed.
            list_pdi.setDivider(null);
            list_pdi.setDividerHeight(0);

            // Records exist at this point, so the list is shown and the no-results text hidden.
            list_pdi.setVisibility(View.VISIBLE);
            noResultsTxt.setVisibility(View.GONE);
        } else {
            if (mPdiList == null) {
                loadData();
            }
        }

    }

    /**
     * Left empty in this class; the location-name broadcast calls it with the reply JSON when that
     * request succeeds.
     */
    public void setDealers(String jsonString) {

    }

    /**
     * Resets the form container, hides the New action, shows the search bar again if the user had
     * opened it, and refreshes labels. GetFormsTask reloads the local forms each time, which
     * redraws the list through gotoAdapter. The receiver is registered here and unregistered in
     * onPause, so replies that arrive while paused are not delivered to this fragment.
     */
    @Override
    public void onResume() {
        InspectionSpecs.getInstance().setFormContainerID(
                InspectionSpecs.getInstance().getMainActivityInstance(),
                InspectionSpecs.getInstance().getMainContainerID());

        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();

        if (isSearchEnabled && searchLayout != null
                && searchLayout.getVisibility() == View.GONE) {
            searchLayout.setVisibility(View.VISIBLE);
        }

        displayLocaleLabels();
      GetFormsTask getFormsTask = new GetFormsTask();
        getFormsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (URL[]) null);
        super.onResume();
        registerBR();

        // For one tenant code, the form category used by getSearchAttributes is fixed to
        // "InspectionForm", the New action stays hidden, the saved-search row is hidden and the
        // activity title is replaced.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            ApplicationContext.formCategory = "InspectionForm";
            MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
            MainActivity.getInstance().invalidateOptionsMenu();
            savedSearchRow.setVisibility(View.GONE);
            MainActivity.getMainActivityInstance().setTitle(getActivity().getResources().getString(R.string.app_name_forms));
        }

    }

    /**
     * Unregisters the receiver, hides the keyboard and hides the New action again, so none of
     * these carry over to the next screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterBR();

        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.et_searchview);

        // Reset the OCR flags.
        NewInspectionFormFragment.flag_ocr=false;
        LoginFragment.flag_ocr_sso=false;
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
    }

    /**
     * All actions share one receiver. Because the registrations sit in one try block, an exception
     * on one of them skips the ones after it.
     */
    protected void registerBR() {
        try {
            registerAppReceiver("com.selvimex.pdi.get_pdi_home_list_return_intent");
            registerAppReceiver("com.selvimex.pdi.save_search_return_intent");
            registerAppReceiver("com.selvimex.pdi.get_search_atributes_return_intent");
            registerAppReceiver("com.selvimex.pdi.save_form_definition_return_intent");
            registerAppReceiver("com.selvimex.pdi.upload_attachment_return_intent");
            registerAppReceiver("com.selvimex.pdi.get_inspection_location_name_return_intent");
            registerAppReceiver("com.selvimex.pdi.upload_attachment_return_intent_offline");
            registerAppReceiver("com.selvimex.pdi.get_network_connectivity_return_intent");
            registerAppReceiver("com.selvimex.pdi.search_sync_complete_intent");
            registerAppReceiver("com.selvimex.pdi.get_categories_return_intent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 33 and above, the receiver is registered with RECEIVER_NOT_EXPORTED so that only
     * broadcasts from this app reach it. That overload does not exist on older platforms, where
     * the receiver asks for the app's own signature permission instead, which other apps do not hold.
     */
    private void registerAppReceiver(String action) {
        // One filter per action; the same receiver is registered once for each filter.
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MainActivity.getInstance().registerReceiver(receiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            MainActivity.getInstance().registerReceiver(receiver, filter,
                    MainActivity.getInstance().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void unregisterBR() {
        try {
            // unregisterReceiver removes every filter registered for this receiver at once. The
            // exception is caught because it is thrown when the receiver is not registered.
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single dispatcher for every registered action. Each branch reads a success flag and a JSON
     * string extra named after its action, and on failure most branches pass the JSON to
     * handleDeviceBlockForPdiList. NullPointerException, Gson syntax errors and JSONException are
     * caught and printed for the whole body, leaving the screen as it was; other exception types
     * are not caught here.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                if (intent
                        .getAction()
                        .equals(
                                "com.selvimex.pdi.get_pdi_home_list_return_intent")) {

                    boolean success = intent
                            .getBooleanExtra(
                                    "com.selvimex.pdi.get_pdi_home_list_success_value",
                                    false);

                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.get_pdi_home_list_return_object");

                    if (success) {

                        /**
                         * Reset the flag on success, which means the device
                         * is not blocked.
                         */
                        MainActivity.isTryAgainPressed = false;

                        flag_savedsearch = false;

                        HomeList[] pdiList = null;

                        try {
                            pdiList = new Gson().fromJson(jsonString,
                                    HomeList[].class);

                            if (mPdiList == null) {
                                mPdiList = new ArrayList<HomeList>();
                            }

                            // A page-1 reply starts a fresh list, so a new search or reload
                            // replaces the old rows instead of adding to them.
                            if (mPdiList.size() >= 1 && mPdiPageIndex == 1) {
                                mPdiList = new ArrayList<HomeList>();
                            }

                            if (pdiList != null && pdiList.length > 0) {
                                for (int i = 0; i < pdiList.length; i++) {
                                    mPdiList.add(pdiList[i]);
                                }
                            }

                            // An empty result with no earlier rows shows the message carried in
                            // the same JSON instead of a list.
                            if (mPdiList.size() > 0) {
                                displayPDIList();
                            } else {
                                displayNoResults(jsonString);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mPdiList == null || mPdiList.size() <= 0) {
                                handleDeviceBlockForPdiList(jsonString);
                            }
                        }

                    } else {
                        if (mPdiList == null || mPdiList.size() <= 0) {
                            handleDeviceBlockForPdiList(jsonString);
                        }
                    }

                } else if (intent
                        .getAction()
                        .equals("com.selvimex.pdi.get_search_atributes_return_intent")) {

                    boolean success = intent.getBooleanExtra(
                            "com.selvimex.pdi.get_search_atributes_success_value",
                            false);

                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.get_search_atributes_return_object");

                    if (success) {

                        SavedSearchDetailItem[] searchAttributes = null;

                        try {
                            // Caches the raw definition as RESULT_DEFN, so later loadData calls
                            // can skip this request. One list request is then started from the
                            // first entry's result attributes, taken from the first source that is
                            // present: the entity definition's resultDefn JSON, its result
                            // attributes, the entry's own result attributes, then the entry's
                            // resultDefn JSON.
                            MainActivity.getMainActivityInstance().savePreference(
                                    "RESULT_DEFN", jsonString);

                            searchAttributes = new Gson().fromJson(jsonString,
                                    SavedSearchDetailItem[].class);

                            SearchEntityDefn definition = searchAttributes[0]
                                    .getSearchEntityDefn();
                            if (definition != null
                                    && definition.getResultDefn() != null) {

                                // resultDefn holds a JSON string, so it is parsed a second time
                                // into a ResultDefinition to get its attributes.
                                ResultDefinition resultDefinition = new Gson()
                                        .fromJson(definition.getResultDefn(),
                                                ResultDefinition.class);
                                get_data(mSearckKey, mPdiPageIndex,
                                        resultDefinition.getAttributes());
                            } else if (definition != null
                                    && definition.getResultAttributes() != null) {

                                get_data(mSearckKey, mPdiPageIndex,
                                        definition.getResultAttributes());
                            } else if (searchAttributes != null
                                    && searchAttributes[0] != null
                                    && searchAttributes[0]
                                    .getResultAttributes() != null) {

                                get_data(mSearckKey, mPdiPageIndex,
                                        searchAttributes[0]
                                                .getResultAttributes());
                            } else if (searchAttributes != null
                                    && searchAttributes[0] != null
                                    && searchAttributes[0].getResultDefn() != null) {

                                ResultDefinition resultDefinition = new Gson()
                                        .fromJson(searchAttributes[0]
                                                        .getResultDefn(),
                                                ResultDefinition.class);
                                get_data(mSearckKey, mPdiPageIndex,
                                        resultDefinition.getAttributes());
                            }
                        } catch (Exception e) {
                        }

                    }

                } else if (intent
                        .getAction()
                        .equals("com.selvimex.pdi.save_search_return_intent")) {

                    boolean success = intent.getBooleanExtra(
                            "com.selvimex.pdi.save_search_success_value", false);

                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.save_search_return_object");

                    if (success) {

                        // Reset the flag after a success response.
                        MainActivity.isTryAgainPressed = false;

                        // The list switches to saved-search mode. Only the first item's templates
                        // are used, and when no items arrive the list is left with a new empty
                        // template list.
                        flag_savedsearch = true;
                        SavedSearchItem[] savedSearchItem = null;

                        savedSearchItem = new Gson().fromJson(jsonString,
                                SavedSearchItem[].class);

                        msearchlist = null;

                        if (msearchlist == null) {
                            msearchlist = new ArrayList<UserTemplate>();
                        }
                        if (savedSearchItem != null && savedSearchItem.length > 0) {
                            msearchlist = (ArrayList<UserTemplate>) savedSearchItem[0]
                                    .getUserTemplates();
                        }

                        displaySavedSearchList();

                    } else {
                        handleDeviceBlockForPdiList(jsonString);
                    }

                } else if (intent
                        .getAction()
                        .equals("com.selvimex.pdi.get_pdi_details_return_intent")) {

                    // The pending offline-save callback runs before the reply is looked at, so it
                    // fires whether the details request succeeded or not.
                    if (mCommand != null) {
                        mCommand.execute();
                        mCommand = null;
                    }

                    boolean success = intent
                            .getBooleanExtra(
                                    "com.selvimex.pdi.get_pdi_details_success_value",
                                    false);

                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.get_pdi_details_return_object");

                    if (success) {

                        // Reset the flag after a success response.
                        MainActivity.isTryAgainPressed = false;

                        // Delete path: the first form in "items" is marked "Deleted" and saved.
                        // The save reply then sees isDelete and reloads the list from page 1.
                        if (isDelete) {

                            InspectionForm[] formDefDataObject;

                            JSONObject json = new JSONObject(jsonString);
                            formDefDataObject = new Gson().fromJson(json
                                            .get("items").toString(),
                                    InspectionForm[].class);

                            formDefDataObject[0]
                                    .setInspectionStatus("Deleted");

                            String inspectionFormStr = new Gson()
                                    .toJson(formDefDataObject[0]);

                            SaveFormDefinitionAsyncTaskPost mTask = new SaveFormDefinitionAsyncTaskPost(
                                    MainActivity.getInstance(),
                                    inspectionFormStr, 0);

                            mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL,
                                    new Void[0]);

                        }

                        // isDetails takes priority over isDownload when both are set. Each flag is
                        // cleared before it is acted on, so a later reply is not handled twice.
                        if (getIsDetails()) {
                            setIsDetails(false);
                            gotoDetails(getItem_selected(), jsonString);
                        } else if (isDownload()) {
                            setIsDownload(false);
                            InspectionForm[] formDefDataObject;
                            try {
                                JSONObject json = new JSONObject(jsonString);
                                formDefDataObject = new Gson().fromJson(json
                                                .get("items").toString(),
                                        InspectionForm[].class);

                                downloadFormData(jsonString,
                                        formDefDataObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        handleDeviceBlockForPdiList(jsonString);
                    }

                } else if (intent
                        .getAction()
                        .equals("com.selvimex.pdi.save_form_definition_return_intent")) {

                    boolean success = intent
                            .getBooleanExtra(
                                    "com.selvimex.pdi.save_form_definition_success_value",
                                    false);

                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.save_form_definition_return_object");

                    if (success) {

                        // Reset the flag after a success response.
                        MainActivity.isTryAgainPressed = false;

                        // After a delete, the list is discarded and rebuilt from page 1, which
                        // brings the record's new status from the server.
                        if (isDelete) {
                            mPdiList = null;
                            mPdiPageIndex = 1;
                            isDelete = false;
                            loadData();
                        } else {
                            // After any other save, the local copy of the saved form is deleted,
                            // mDownloadList is reloaded, and the form is fetched again through
                            // saveForOffline. That request's reply stores it again through
                            // downloadFormData, and the pending callback is passed along.
                            InspectionForm[] formItem;

                            JSONObject json = null;
                            try {
                                json = new JSONObject(jsonString);
                                formItem = new Gson().fromJson(
                                        json.get("items").toString(),
                                        InspectionForm[].class);

                                MainActivity.getMainActivityInstance().deleteFormFromDB(
                                        formItem[0].getId().toString());
                                mDownloadList = MainActivity.getMainActivityInstance().getForms();

                                saveForOffline(formItem[0].getId().toString(),
                                        mCommand);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // On failure the pending callback runs but is not cleared, and the reply
                        // then goes to the block or error handler.
                        if (mCommand != null) {
                            mCommand.execute();
                        }

                        handleDeviceBlockForPdiList(jsonString);
                    }

                } else if (intent
                        .getAction()
                        .equals("com.selvimex.pdi.upload_attachment_return_intent")) {

                    boolean success = intent.getBooleanExtra(
                            "com.selvimex.pdi.upload_attachment_success_value",
                            false);

                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.upload_attachment_return_object");

                    if (success) {

                        // A new attachment takes the uploaded file's name as its name and the
                        // server's generated file name as its URL.
                        MZUploadFile[] uploadResponse = new Gson().fromJson(
                                jsonString, MZUploadFile[].class);

                        Attachments tempAttach = new Attachments();
                        tempAttach.setName(uploadResponse[0].getFileName());
                        tempAttach.setUrl(uploadResponse[0]
                                .getGeneratedFileName());

                        // mInspectionForm is assigned only by the offline upload branch, so this
                        // branch updates the form that the last offline upload loaded. With no
                        // such form the upload reply is ignored.
                        if (mInspectionForm != null) {

                            SectionGroup sectionGroup1 = mInspectionForm
                                    .getFormInstance().getFormDefinition()
                                    .getForm().getSectionGroups().get(0);
                            List<Section> section = sectionGroup1.getSections();

                            List<Field> _fieldData = section.get(0).getFields();
                            int j = 0;

                            // Index of the sub-field that takes the next attachment; a negative
                            // result means none does, and nothing is changed or saved.
                            j = ExpandableListFragment.getNextAttachment(mInspectionForm);
                            if (j >= 0) {
                                List<Attachments> attachment = _fieldData.get(
                                        imgIndex.get(0))
                                        .getFieldList().get(j).getAttachments();

                                // The first attachment with no URL is a free slot and is replaced
                                // in place. If every existing attachment already has a URL, the
                                // new one is not put into the list. A null list becomes a new
                                // one-element list.
                                if (attachment != null) {
                                    for (int k = 0; k < attachment.size(); k++) {
                                        if (attachment.get(k).getUrl() == null) {
                                            attachment.remove(k);
                                            attachment.add(k, tempAttach);
                                            break;
                                        }
                                    }
                                } else {
                                    attachment = new ArrayList<>();
                                    attachment.add(0, tempAttach);
                                }

                                FormInstance formInst;
                                FormDefinition formDef;

                                Form form = mInspectionForm.getFormInstance()
                                        .getFormDefinition().getForm();

                                form = FormAttachmentsView.getUpdatedAttachment(form, _fieldData.get(
                                        imgIndex.get(0)), attachment);

                                formInst = mInspectionForm.getFormInstance();
                                formDef = formInst.getFormDefinition();
                                formDef.setForm(form);
                                formInst.setFormDefinition(formDef);
                                mInspectionForm.setFormInstance(formInst);

                                // The head of the queue is removed only after its field has been
                                // updated, so the next upload reply targets the next queued field.
                                // The save reply then refreshes the local copy through
                                // saveForOffline.
                                imgIndex.remove(0);
                                String inspectionFormStr = new Gson()
                                        .toJson(mInspectionForm);
                                SaveFormDefinitionAsyncTaskPost mTask = new SaveFormDefinitionAsyncTaskPost(
                                        MainActivity.getInstance(),
                                        inspectionFormStr, 0);

                                mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL,
                                        new Void[0]);
                            }
                        }
                    } else {
                        // With a connection, a failed upload shows a retry message and clears the
                        // try-again flag. Without one, the reply goes to the block or error
                        // handler.
                        if (MizeUtil.connectionAvailable(MainActivity
                                .getInstance())
                                && !success) {
                            MizeUtil.showDialog(MainActivity.getInstance(),
                                    "Failed in uploading attachment. Try again.");

                            MainActivity.isTryAgainPressed = false;
                        } else {
                            handleDeviceBlockForPdiList(jsonString);
                        }
                    }

                } else if (intent
                        .getAction()
                        .equals("com.selvimex.pdi.get_inspection_location_name_return_intent")) {

                    boolean success = intent
                            .getBooleanExtra(
                                    "com.selvimex.pdi.get_inspection_location_name_success_value",
                                    false);

                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.get_inspection_location_name_return_value");

                    if (success) {
                        /**
                         * Make the tryAgain flag false on a success API
                         * response.
                         */
                        MainActivity.isTryAgainPressed = false;

                        // Only a successful reply reaches setDealers; a failure is ignored in this
                        // branch.
                        setDealers(jsonString);
                    }

                } else if (intent
                        .getAction()
                        .equals("com.selvimex.pdi.upload_attachment_return_intent_offline")) {

                    boolean success = intent
                            .getBooleanExtra(
                                    "com.selvimex.pdi.upload_attachment_success_value_offline",
                                    false);

                    // The id of the field the file belongs to, 0 when the extra is missing; it is
                    // matched as a string by SyncHelper.
                    int fieldId = intent.getIntExtra(
                            "com.selvimex.pdi.upload.attachment.return_int", 0);
                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.upload_attachment_return_object_offline");

                    if (success) {
                        /**
                         * Make it false after a successful api response
                         */
                        MainActivity.isTryAgainPressed = false;

                        uploadResponse = new Gson().fromJson(jsonString,
                                MZUploadFile[].class);

                        Attachments tempAttach = new Attachments();
                        tempAttach.setName(uploadResponse[0].getFileName());
                        tempAttach.setUrl(uploadResponse[0]
                                .getGeneratedFileName());

                        // The upload belongs to the inspection form the app holds as its current one.
                        mInspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                        // mForm is static, so the form being edited is shared by every instance
                        // until the next offline upload replaces it.
                        mForm = mInspectionForm.getFormInstance().getFormDefinition().getForm();
                        List<Attachments> attachments = SyncHelper
                                .getAttachmentsForFieldId(fieldId + "", mForm);
                        // A field with no attachments gets a new list holding only this file;
                        // otherwise the file is appended after the existing ones.
                        if (attachments == null) {
                            attachments = new ArrayList<Attachments>();
                            attachments.add(0, tempAttach);
                        } else
                            attachments.add(tempAttach);

                        mForm = SyncHelper.getUpdatedAttachmentsForm(mForm,
                                fieldId + "", attachments);

                        FormInstance formInst = mInspectionForm.getFormInstance();
                        FormDefinition formDef = formInst.getFormDefinition();

                        formDef.setForm(mForm);
                        formInst.setFormDefinition(formDef);
                        mInspectionForm.setFormInstance(formInst);

                        // The whole updated form is serialized and saved. The save reply then
                        // deletes and fetches the local copy again.
                        String inspectionFormStr = new Gson()
                                .toJson(mInspectionForm);
                        SaveFormDefinitionAsyncTaskPost mTask = new SaveFormDefinitionAsyncTaskPost(
                                MainActivity.getInstance(),
                                inspectionFormStr, 0);

                        mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
                    } else {
                        if (MizeUtil.connectionAvailable(MainActivity
                                .getInstance())
                                && !success) {
                            MizeUtil.showDialog(MainActivity.getInstance(),
                                    "Failed in uploading image attachment. Try again.");

                            MainActivity.isTryAgainPressed = false;
                        } else {
                            handleDeviceBlockForPdiList(jsonString);
                        }
                    }

                } else if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                    // Any open no-internet dialog is closed first, so showDialog never stacks a
                    // second one on top.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                        loadAutoPdiListData();
                    } else {
                        showDialog();
                    }

                } else if (intent.getAction().equals("com.selvimex.pdi.search_sync_complete_intent")) {
                    // A finished search sync asks for search attributes again; that reply caches
                    // RESULT_DEFN and starts a fresh list request.
                    getSearchAttributes();

                } else if (intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) { //set complete categories to preference.

                    boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);

                    String jsonString = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");

                    if (success) {
                        // Stored as MACHINE_TYPES. The request is started by getAgcoCategories,
                        // which downloadFormData calls before storing a form offline.
                        MainActivity.getMainActivityInstance().savePreference("MACHINE_TYPES", jsonString);
                    }
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Display all Localized Labels (Static Labels/Messages)
     */
    private void displayLocaleLabels() {
        // The activity title is set first; each label below is replaced only when a localized
        // value exists, so the layout's own text stays otherwise.
        setHeader();

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Select_from)) !=null) {
            txt_select_from
                    .setText(LocalizationHelper.getLabelDisplayValue(getResources()
                            .getString(R.string.Label_Select_from)));
        }

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Search)) !=null) {
            // The "Search" hint set in initViews stays unless a localized search label exists.
            et_search.setHint(LocalizationHelper.getLabelDisplayValue(String.valueOf(getResources().getString(R.string.Label_Search))));
        }

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_SavedSearch)) !=null) {
            save_search.setText(LocalizationHelper
                    .getLabelDisplayValue(String.valueOf(getResources().getString(R.string.Label_SavedSearch))));
        }
    }

    /**
     * Inflates the layout a subclass picks through getLayout and loads branding before the views
     * are set up. It then picks a start from the arguments: an inspection id opens that record, a
     * serial number runs a search for it, and otherwise loadData runs. The id path does not stop
     * the rest, so the search or loadData still runs after it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(getLayout(), container, false);
        setBrandingToPdiList();
        setHasOptionsMenu(true);
        ExpandableListFragment.isProgressRequiredForAttachment = false;
        initViews(v);

        Bundle bundle = getArguments();
        if (bundle != null
                && bundle.containsKey("IS_IT_FROM_SERVICE_SB") && bundle.getBoolean("IS_IT_FROM_SERVICE_SB") && bundle.getString("INSPECTION_ID") != null) {
            String id = bundle.getString("INSPECTION_ID").trim();
            moveToExpandableListFragment(id);
            // The id flags are cleared in the arguments bundle, so recreating the view does not
            // open the same record again.
            bundle.putBoolean("IS_IT_FROM_SERVICE_SB", false);
            bundle.putString("INSPECTION_ID", null);
        }
        if (bundle != null && bundle.containsKey("serialNum") && bundle.getString("serialNum") != null && bundle.getString("serialNum").trim().length() > 0) {
            et_search.setText(bundle.getString("serialNum").trim());
            // Page 1 and the search key are stored, so scrolling keeps paging through the same
            // serial-number search.
            mPdiPageIndex = 1;
            mSearckKey = et_search.getText().toString();
            get_data(et_search.getText().toString(), mPdiPageIndex, mResultDef);
        } else {
            loadData();
        }

        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            ExpandableListFragment.isFromExpandableScreen = false;
        }

        return v;
    }

    /**
     * Sets NetworkDetector.isOnline from MainActivity's check; showOrHiddenNewButton and
     * showOrHiddenSearchLayout later read this value. Offline, only the no-internet dialog is
     * shown, so the list listeners are attached only by a call made while online.
     */
    public void loadData() {
        if (MainActivity.getMainActivityInstance()
                .connectedToInternet()) {
            NetworkDetector.isOnline = true;
        } else {
            NetworkDetector.isOnline = false;
        }
        if (NetworkDetector.isOnline) {
            boolean loggedin = MainActivity.getInstance()
                    .getSharedPreferences("USER_PREF", Context.MODE_PRIVATE)
                    .getBoolean("LOGGEDIN", false);

            // Only when the stored LOGGEDIN preference is true does anything load. The listeners
            // below are attached on every online call, logged in or not.
            if (loggedin) {
                /*
                 * flag_savedsearch decides whether the saved searches or the
                 * PDI list is shown.
                 */
                if (flag_savedsearch) {
                    displaySavedSearchList();
                } else {
                    // A newly created form forces a fresh request so that it appears in the list;
                    // the flag is cleared here so the next call can redraw from memory again.
                    if (mPdiList != null && !NewInspectionFormFragment.isNewFormCreated) {
                        displayPDIList();
                    } else {
                        NewInspectionFormFragment.isNewFormCreated = false;
                        String jsonString = MainActivity.getMainActivityInstance()
                                .getPreference("RESULT_DEFN");
                        // A cached RESULT_DEFN avoids the search-attributes request. Only the two
                        // result-attribute sources are checked here, so a cache holding only
                        // resultDefn JSON makes no request.
                        if (jsonString != null && !jsonString.equals("")) {
                            SavedSearchDetailItem[] searchAttributes = null;

                            searchAttributes = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                            SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                            if (definition != null && definition.getResultAttributes() != null) {
                                get_data(mSearckKey, mPdiPageIndex, definition.getResultAttributes());
                            } else if (searchAttributes != null
                                    && searchAttributes[0] != null
                                    && searchAttributes[0].getResultAttributes() != null) {

                                get_data(mSearckKey, mPdiPageIndex,
                                        searchAttributes[0].getResultAttributes());
                            }
                        } else {

                            getSearchAttributes();
                        }
                    }
                }
            }

            // Fetches the saved searches; the reply switches the list into saved-search mode.
            save_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SavedSearchAsyncTaskPost asyncTaskPost = new SavedSearchAsyncTaskPost(MainActivity.getInstance());
                    asyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
                }
            });

            list_pdi.setOnScrollListener(this);

            /*
             * Stores the search value and reloads the list.
             */
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action starts a query. The list is emptied,
                    // paging goes back to page 1, and the text is kept in mSearckKey for later
                    // pages. Returning false leaves the event unconsumed.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);

                        mPdiList = null;

                        if (mPdiList == null) {
                            mPdiList = new ArrayList<HomeList>();
                        }

                        mPdiPageIndex = 1;
                        search_value = v.getText().toString();
                        mSearckKey = search_value;
                        get_data(search_value, mPdiPageIndex, mResultDef);
                    }
                    return handled;
                }
            });

            list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                    UserTemplate item_selected;

                    // A saved-search row opens the form activity with the template's id and report
                    // name instead of a record.
                    if (flag_savedsearch) {
                        item_selected = (UserTemplate) parent
                                .getItemAtPosition(position);

                        String item_id = item_selected.getId();
                        String report = item_selected.getReportName();
                        Bundle bundle = new Bundle();
                        bundle.putString("search_id", item_id);
                        bundle.putString("report", report);
                        getSavedSearchFragment();
                        launchFormActivity(bundle);
                    } else {
                        // Rows marked "Deleted" only show a toast and cannot be opened.
                        if (!getItemStatus(position).equals("Deleted")) {
                            setItem_selected((HomeList) parent.getItemAtPosition(position));

                            // On cellular the user is asked first. Yes: a record with a local copy
                            // that is not synced is synced with syncAll, and any other record is
                            // opened from fresh details. No: a record without a local copy is
                            // downloaded for offline use from this row, and one with a local copy
                            // is opened from details.
                            if (NetworkDetector.isCellularNetworkNotificationRequired()) {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                                LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
                                alertDialog
                                        .setTitle(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1)
                                                , getActivity().getResources().getString(R.string.MESG_CELLULAR1)));
                                alertDialog
                                        .setMessage(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2)
                                                , getActivity().getResources().getString(R.string.MESG_CELLULAR2)));

                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                        tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_YES),
                                                getActivity().getResources().getString(R.string.yes)),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                MainActivity.isDownloadOKWithCellular = true;

                                                if (getItem_selected() != null) {

                                                    if (MainActivity.getMainActivityInstance().getForm(getFormMasterId(getItem_selected())) != null
                                                            && !MainActivity.getMainActivityInstance().getSyncedForm(getFormMasterId(PdiListFragment.this.item_selected))) {
                                                        InspectionForm[] form = MainActivity.getMainActivityInstance().getForm(getFormMasterId(getItem_selected()));
                                                        MainActivity.is3GAlreadyAccepted = true;
                                                        SyncHelper.syncAll(MainActivity.getInstance(), form, "search_screen");
                                                    } else {
                                                        setItem_selected((HomeList) parent.getItemAtPosition(position));
                                                        getDetails(getItem_selected());
                                                    }

                                                } else if (getArguments() != null && getArguments().containsKey("serialNum")) {
                                                    String serialNo = (String) getArguments().get("serialNum");
                                                    getDetailsFromId(serialNo);
                                                }
                                            }
                                        });

                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                        tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_NO),
                                                getActivity().getResources().getString(R.string.no)),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                MainActivity.isDownloadOKWithCellular = false;
                                                if (null == MainActivity.getMainActivityInstance().getForm(getFormMasterId(getItem_selected()))) {
                                                    saveForOffline(position, null);
                                                    setSelectedItem(getItem_selected());
                                                } else {
                                                    getDetails(getItem_selected());
                                                }
                                                alertDialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            } else {
                                // This branch also runs when no cellular prompt is needed: it
                                // opens the row from fresh details right away.
                                if (NetworkDetector.isCellularNetworkNotificationRequired()) {
                                    MainActivity.isDownloadOKWithCellular = false;
                                }
                                getDetails(getItem_selected());
                            }

                        } else if (getItemStatus(position).equals("Deleted")) {
                            Toast.makeText(MainActivity.getInstance(),
                                    "Form is deleted, You can't view it",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });

            // Delegates to handleLongPress, which returns true here; that consumes the long press,
            // so no click follows it.
            list_pdi.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    boolean response = handleLongPress(view, position);
                    return response;
                }
            });

        } else {
            showDialog();
        }
    }

    /**
     * Opens a record by id from service arguments. On cellular, Yes fetches details by id unless
     * the selected row has a local copy that is not synced, in which case nothing happens. With no
     * row selected, the serialNum argument is used in place of the id when present, and with
     * neither nothing is fetched. No only closes the dialog.
     */
    public void moveToExpandableListFragment(final String id) {
        if (NetworkDetector.isCellularNetworkNotificationRequired()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

            LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
            alertDialog
                    .setTitle(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1)
                            , getActivity().getResources().getString(R.string.MESG_CELLULAR1)));
            alertDialog
                    .setMessage(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2)
                            , getActivity().getResources().getString(R.string.MESG_CELLULAR2)));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_YES),
                            getActivity().getResources().getString(R.string.yes)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.isDownloadOKWithCellular = true;

                            if (getItem_selected() != null) {

                                if (MainActivity.getMainActivityInstance().getForm(getFormMasterId(getItem_selected())) != null) {
                                    if (!MainActivity.getMainActivityInstance().getSyncedForm(getFormMasterId(item_selected))) {

                                    } else {
                                        getDetailsFromId(id);
                                    }
                                } else {
                                    getDetailsFromId(id);
                                }
                            } else if (getArguments() != null && getArguments().containsKey("serialNum")) {
                                String serialNo = (String) getArguments().get("serialNum");
                                getDetailsFromId(serialNo);
                            }
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_NO),
                            getActivity().getResources().getString(R.string.no)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.isDownloadOKWithCellular = false;
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else {
            // Off cellular the details are fetched at once.
            if (NetworkDetector.isCellularNetworkNotificationRequired()) {
                MainActivity.isDownloadOKWithCellular = false;
            }
            getDetailsFromId(id);
        }
    }

    /**
     * For the tenant code, a toast replaces the dialog, the list is emptied, and the New action
     * follows the online state. Otherwise a dialog that cannot be cancelled shows localized texts,
     * falling back to resource strings when a localized value is null or empty. It is kept in
     * alertDialog so that the connectivity broadcast can close it.
     */
    public void showDialog() {
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){

            Toast.makeText(MainActivity.getInstance(),R.string.internet_conn_lost,Toast.LENGTH_SHORT).show();
            adapter =MainActivity.getMainActivityInstance().getPdiListAdapter(MainActivity.getInstance(),new ArrayList<HomeList>(),mLabels,this,mzHomeListBrandProperties);
            list_pdi.setAdapter(adapter);
            showOrHiddenNewButton();
        }else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

            String strYes;
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null
                    && !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)).equals("")) {
                strYes = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK));
            } else {
                strYes = getResources().getString(R.string.Label_OK);
            }

            alertDialog.setTitle("Info");
            alertDialog.setCancelable(false);

            if (LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance()
                    .getResources().getString(R.string.Msg_NoInternetConn)) != null
                    && !LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance()
                    .getResources().getString(R.string.Msg_NoInternetConn)).equals("")) {
                alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(MainActivity
                        .getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
            } else {
                alertDialog.setMessage(MainActivity.getInstance().getResources()
                        .getString(R.string.internetconnection_info));
            }

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            alertDialog.dismiss();

                            // Redirect to the landing fragment for AGCO clients.
                            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                                MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                                AgcoLandingFragment newFragment = new AgcoLandingFragment();
                                MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                            } else {
                                alertDialog.dismiss();
                            }

                        }
                    });

            alertDialog.show();
        }
    }

    /**
     * Returns the value of the row's master_Id attribute, the last one if repeated, or null when
     * there is none.
     */
    public String getFormMasterId(HomeList item_selected) {
        String master_id = null;
        for (int i = 0; i < item_selected.getAttributes().length; i++) {
            if (item_selected.getAttributes()[i].getName().equals("master_Id")) {
                master_id = item_selected.getAttributes()[i].getValue();
            }
        }
        return master_id;
    }

    /**
     * Hook for subclasses; returning true here consumes every long press without further action.
     */
    public boolean handleLongPress(View view, int position) {
        return true;
    }

    public void getDetails(HomeList item_selected) {
        // isDetails is set before the connection check, so it stays set even when nothing is
        // requested.
        setIsDetails(true);

        String item_id = null;
        for (int i = 0; i < item_selected.getAttributes().length; i++) {
            if (item_selected.getAttributes()[i].getName().equals("master_Id")) {
                item_id = item_selected.getAttributes()[i].getValue();
            }
        }

        if (ConnectionManager.getInstance().isInternetAvailable(
                MainActivity.getInstance())) {
            getFormDeatilsWithId(item_id);
        }
    }

    /**
     * Overrides onPostExecute and does not call super. On success it opens gotoDetails with the
     * returned string. On failure, a non-null reply goes to the block or error handler. The
     * progress dialog is dismissed on every path.
     */
    private void getFormDeatilsWithId(String item_id) {

        PdiDetailsAsyncTaskPost mTask = new PdiDetailsAsyncTaskPost(
                MainActivity.getInstance(), item_id, "download_type") {
            @Override
            public void onPostExecute(String jsonString) {

                if (checkForSuccess()) {
                    Log.e("onPostExecute", "onPostExecute method");

                    try {
                        progress.dismiss();

                        gotoDetails(getItem_selected(), mReturnString);

                    } catch (Exception e) {
                        Log.e("onPostExecute", e.getMessage());
                    } finally {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                } else {

                    if (jsonString != null) {
                        try {

                            Meta meta;

                            try {
                                // The Meta parse only tests that the reply is JSON; on a syntax
                                // error the error handler is skipped and nothing is shown.
                                meta = new Gson().fromJson(jsonString,
                                        Meta.class);

                                handleDeviceBlockForPdiList(jsonString);

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    } else {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                }

            }
        };

        mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }


    /**
     * Same flow as getFormDeatilsWithId, but with no row to read from. On success moveToFragment
     * takes the id and status from the reply. Offline, nothing is requested.
     */
    public void getDetailsFromId(String item_id) {
        setIsDetails(true);

        if (ConnectionManager.getInstance().isInternetAvailable(
                MainActivity.getInstance())) {

            PdiDetailsAsyncTaskPost mTask = new PdiDetailsAsyncTaskPost(
                    MainActivity.getInstance(), item_id, "download_type") {
                @Override
                public void onPostExecute(String jsonString) {

                    if (checkForSuccess()) {
                        Log.e("onPostExecute", "onPostExecute method");

                        try {
                            progress.dismiss();

                            moveToFragment(mReturnString);

                        } catch (Exception e) {
                            Log.e("onPostExecute", e.getMessage());
                        } finally {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    } else {

                        if (jsonString != null) {
                            try {

                                Meta meta;

                                try {
                                    meta = new Gson().fromJson(jsonString,
                                            Meta.class);

                                    handleDeviceBlockForPdiList(jsonString);

                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        } else {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }

                }
            };

            mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
        }
    }

    /**
     * Opens the first form in the reply's "items" array. Nothing happens when the array is empty
     * or the first form has no id, and parse errors are printed.
     */
    public void moveToFragment(String jsonString) {
        InspectionForm[] inspectionForms;

        try {
            JSONObject json = new JSONObject(jsonString);
            inspectionForms  = new Gson().fromJson(json.get("items").toString(),
                    InspectionForm[].class);

            if (inspectionForms != null && inspectionForms.length > 0 && inspectionForms[0].getId() != null ) {

                String item_id = inspectionForms[0].getId().toString();
                String item_status = inspectionForms[0].getInspectionStatus();
                String item_status_name = inspectionForms[0].getInspectionStatusName();
                String master_UpdatedDate = inspectionForms[0].getUpdatedDate();
                String master_InspectionCode = inspectionForms[0].getInspectionCode();

                Bundle bundle = new Bundle();
                bundle.putString("product_id", item_id);
                bundle.putString("item_status", item_status);
                bundle.putString("item_status_name", item_status_name);
                bundle.putString("screenName", mScreenName);
                bundle.putString("master_UpdatedDate", master_UpdatedDate);
                bundle.putString("master_InspectionCode", master_InspectionCode);
                bundle.putBoolean("isOnline_NewInspection", true);
                if (jsonString != null && jsonString.length() > 0) {
                    bundle.putString("jsonStringData", jsonString);
                }
                MainActivity.getMainActivityInstance().getExpandableListFragment();
                MainActivity.getMainActivityInstance().setFormStatus(item_status);
                MainActivity.getMainActivityInstance().setFormStatusName(item_status_name);
                FormDefinitionFragment.master_status = item_status_name;
                MainActivity.getMainActivityInstance().setScreenName("search_screen");
                launchFormActivity(bundle);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before loadData and displayLocaleLabels, which use the list, the search field and
     * the saved-search view found here.
     */
    public void initViews(View v) {


        list_pdi = (ListView) v.findViewById(R.id.lv_pdi);
        noResultsTxt = (TextView) v.findViewById(R.id.txtNoResultsFound);
        et_search = (EditText) v.findViewById(R.id.et_searchview);
        // Default hint; displayLocaleLabels replaces it when a localized search label exists.
        et_search.setHint("Search");

        txtSearch = (ImageView) v.findViewById(R.id.search_image1);
        txt_select_from = (TextView) v.findViewById(R.id.txt_select_from);
        imgFloppy = (ImageView) v.findViewById(R.id.img_floppy);
        save_search = (TextView) v.findViewById(R.id.saved_search);
        searchLayout = (LinearLayout) v.findViewById(R.id.searchLayout);
        hiddenLayout = (LinearLayout) v.findViewById(R.id.hiddenLayout);
        savedSearchRow = (LinearLayout) v.findViewById(R.id.savedSearchRow);

        // Hide the Keyboard from being shown.
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);

    }

    /**
     * Returns the layout of the Fragement that is going to be used in a
     * derived Class.
     *
     * @return R.layout.pdi_tab
     */
    public int getLayout() {
        System.out.println("In BASE");
        return R.layout.pdi_tab;
    }

    /**
     * Returns an Object of the SavedSearchFragment class.
     *
     * @return The Object of the SavedSearchFragment class
     */
    public SavedSearchFragment getSavedSearchFragment() {
        return new SavedSearchFragment();
    }

    /**
     * The reply arrives as the search-attributes broadcast. The category comes from
     * ApplicationContext.formCategory, which onResume fixes for the tenant code.
     */
    protected void getSearchAttributes() {
        SearchAttributesAsyncTaskPost mTask1 = new SearchAttributesAsyncTaskPost(
                MainActivity.getInstance(), ApplicationContext.formCategory);

        mTask1.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    /**
     * Provides the entity name which has to be converted to JSON and used to
     * call the respective service. Can be overridden in a derived class.
     *
     * @return Returns the Entity name.
     */
    public String getEntity() {

        return InspectionSpecs.getInstance().entityProperties
                .getProperty("search_entity");

    }

    /**
     * Builds the search request JSON and calls the service to get the PDI
     * Home List.
     *
     * @param search
     *            The search entered by user.
     * @param pageIndex
     *            The Page number to be asked for.
     * @param resultAttr
     *            The result attributes to be requested.
     */
    public void get_data(String search, int pageIndex, ResultAttribute[] resultAttr) {
        String jsonobj = null;
        try {
            String entityName = getEntity();

            JSONObject mainObj = new JSONObject();
            JSONArray mainattributes = new JSONArray();
            JSONObject attributesvalue = new JSONObject();

            // Use the selected attributes from the arguments when present.
            Bundle bundle = getArguments();

            // When the arguments name an attribute, a type, a type value and an entity, two EQ
            // filters replace the free-text filter and the search text is ignored. The first
            // filter's value is SELECTED_CUST_REF, empty when absent.
            if (bundle != null && bundle.containsKey("SELECTED_ATTR_NAME")
                    && bundle.containsKey("SELECTED_ATTR_TYPE")
                    && bundle.containsKey("SELECTED_ATTR_TYPE_VAL")
                    && bundle.containsKey("SELECTED_ENTITY_NAME")) {

                attributesvalue.put("name", bundle.getString("SELECTED_ATTR_NAME"));
                attributesvalue.put("value", bundle.getString("SELECTED_CUST_REF", ""));
                attributesvalue.put("condition", "EQ");

                mainattributes.put(attributesvalue);

                attributesvalue = new JSONObject();

                attributesvalue.put("name", bundle.getString("SELECTED_ATTR_TYPE"));
                attributesvalue.put("value", bundle.getString("SELECTED_ATTR_TYPE_VAL"));
                attributesvalue.put("condition", "EQ");

                mainattributes.put(attributesvalue);

                // Use the specific entity name passed in the arguments.
                if (bundle.getString("SELECTED_ENTITY_NAME") != null
                        && bundle.getString("SELECTED_ENTITY_NAME").trim().length() > 0) {
                    entityName = bundle.getString("SELECTED_ENTITY_NAME").trim();
                }

            } else {
                // The free-text filter carries no attribute name, only the text and a CONTAINS
                // condition.
                attributesvalue.put("value", search);
                attributesvalue.put("condition", "CONTAINS");

                mainattributes.put(attributesvalue);
            }

            JSONArray sortattributes = new JSONArray();

            // Result attributes are only sent when available.
            if (resultAttr != null) {
                try {
                    for (int i = 0; i < resultAttr.length; i++) {

                        JSONObject obj = new JSONObject();

                        // locale_Id is left out of the requested result attributes.
                        if (!resultAttr[i].getName().equals("locale_Id")) {
                            obj.put("name", resultAttr[i].getName());
                            obj.put("type", resultAttr[i].getType());
                            obj.put("label", resultAttr[i].getLabel());
                            obj.put("hidden", resultAttr[i].getHidden());
                            obj.put("alignment", resultAttr[i].getAlignment());
                            sortattributes.put(obj);
                        }
                    }

                    // Non-searchable attribute used for sorting.
                    JSONObject obj = new JSONObject();
                    obj.put("name", "master_UpdatedByName");
                    obj.put("type", "String");

                    sortattributes.put(obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Example request for search "ab" on page 2: entityName from getEntity, pageIndex 2,
            // pageSize 10, attributes [{value "ab", condition CONTAINS}], additionalAttributes []
            // and resultDefn {attributes [...]}. The page size of 10 matches the divisor in
            // onScroll.
            JSONObject resultDefn = new JSONObject();
            resultDefn.put("attributes", sortattributes);
            mainObj.put("entityName", entityName);
            mainObj.put("pageIndex", pageIndex);
            mainObj.put("pageSize", 10);
            mainObj.put("attributes", mainattributes);
            mainObj.put("additionalAttributes", getAdditionalAttributes());
            // When either InspectionSpecs flag is on, the result definition is sent as an empty
            // object and the attributes built above are not sent.
            if (InspectionSpecs.MY_BRANCH_PDI || InspectionSpecs.MY_PDI) {
                mainObj.put("resultDefn", new JSONObject());
            } else {
                mainObj.put("resultDefn", resultDefn);
            }

            jsonobj = mainObj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        jsonobj = MainActivity.getMainActivityInstance()
                .getSupportedJson(jsonobj);

        // Offline, no request is sent and nothing tells the user; the reply otherwise arrives as
        // the list broadcast.
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            PdiListAsyncTaskPost call = new PdiListAsyncTaskPost(MainActivity.getInstance(), jsonobj, pageIndex);
            call.executeOnExecutor(MizeAsyncTask.THREAD_POOL,
                    new Void[0]);
        }

    }

    /**
     * Can be overridden in a derived class to provide the values that are
     * sent as additionalAttributes.
     *
     * @return Returns a JSONArray which can be added to the mainObj as
     * additionalAttributes.
     */
    public JSONArray getAdditionalAttributes() {
        return new JSONArray();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // For the tenant code, a custom New action is used instead of the search menu; its button
        // clears the current form and opens a new-form fragment. Otherwise the search menu is
        // added unless AccessControlManager reports the client feature on.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.new_menu, menu);
            View v = menu.findItem(R.id.newItem).getActionView();

            /**
             *  Added for New button UI
             */
            TextView buttonNew = (TextView) v.findViewById(R.id.textViewNew);
            newLayout = (RelativeLayout) v.findViewById(R.id.menuButton);


            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New)) !=null) {
                buttonNew.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New)));
            }


            CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonNew);

            showOrHiddenNewButton();
            showOrHiddenSearchLayout();

            // The New background comes from the button branding color, with a white second color,
            // and is only applied when that color is set.
            if(CXBranding.getInstance().getBrandingObj() !=null &&
                    CXBranding.getInstance().getBrandingObj().getButtonBranding() !=null &&  CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor()!=null ) {

                newLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding()
                        .getButtonBgColor(), "#ffffff", 2, 5.0f));
                newLayout.setPadding(6,4,6,4);
            }

            buttonNew.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.getMainActivityInstance().setInspectionForm(null);
                    NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                    MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                }
            });
        }else if (!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            inflater.inflate(R.menu.search_menu, menu);

            android.view.MenuItem searchItem = menu.findItem(R.id.searchItem);

            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Search)) !=null) {
                searchItem.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Search)));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled: it closes the drawer and toggles the search bar. Every
        // other item returns false.
        super.onOptionsItemSelected(item);
        boolean rtnValue = false;

        switch (item.getItemId()) {
            case R.id.searchItem:
                FloatingMenuHelper.closeNavigationDrawer();
                showAndHideSearch();
                rtnValue = true;
                break;
        }
        return rtnValue;
    }

    /**
     * The layout is shown or hidden in step with isSearchEnabled.
     */
    private void showAndHideSearch() {
        if (!isSearchEnabled) {
            isSearchEnabled = true;
            // Subclasses hide their own search items before the bar is shown.
            hideSearchItems();
            searchLayout.setVisibility(View.VISIBLE);

        } else {
            isSearchEnabled = false;
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hook for derived classes to hide the search items.
     */
    public void hideSearchItems() {

    }

    /**
     * Looks up the row's first master_Id, or an empty string if there is none. When storage
     * allows, it sets isDownload and fetches the details, and the reply stores the forms through
     * downloadFormData. When storage is short, the callback runs and is cleared at once. Returns
     * whether there was room, not whether the download worked; offline with room, nothing is sent
     * and the callback stays pending.
     */
    public boolean saveForOffline(int position, final PdiListAdapter.Command command) {
        mCommand = command;

        HomeList item_selected = (HomeList) list_pdi
                .getItemAtPosition(position);
        String item_id="";

        for (int i = 0; i < item_selected.getAttributes().length; i++) {

            if (item_selected.getAttributes()[i].getName().equals("master_Id")) {
                item_id = item_selected.getAttributes()[i].getValue();
                break;
            }
        }

        boolean roomLeft = getStorage();
        if (roomLeft) {
            setIsDownload(true);
            if (ConnectionManager.getInstance().isInternetAvailable(
                    MainActivity.getInstance())) {
                PdiDetailsAsyncTaskPost mTask = new PdiDetailsAsyncTaskPost(
                        MainActivity.getInstance(), item_id, "download_type") {
                    @Override
                    public void onPostExecute(String jsonString) {

                        if (checkForSuccess()) {
                            Log.e("onPostExecute", "onPostExecute method");
                            try {
                                // The progress dialog is dismissed before parsing, so a parse
                                // failure only prints and leaves the form unstored.
                                progress.dismiss();
                                JSONObject json = null;

                                try {
                                    json = new JSONObject(mReturnString);
                                    InspectionForm[] formDefDataObject;

                                    formDefDataObject = new Gson().fromJson(json.get("items")
                                            .toString(), InspectionForm[].class);

                                    downloadFormData(mReturnString, formDefDataObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                Log.e("onPostExecute", e.getMessage());
                            }
                        } else {
                            if (jsonString != null) {
                                try {
                                    Meta meta;
                                    try {
                                        meta = new Gson().fromJson(mReturnString,
                                                Meta.class);

                                        handleDeviceBlockForPdiList(mReturnString);

                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }
                            } else {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        }
                    }
                };

                mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL,
                        new Void[0]);
            }
        } else {
            if (mCommand != null) {
                mCommand.execute();
                mCommand = null;
            }
        }

        return roomLeft;
    }

    /**
     * Same as the position overload, but takes the id directly. The save-form reply uses it to
     * store the form again after a save.
     */
    public boolean saveForOffline(String item_id, final PdiListAdapter.Command command) {
        mCommand = command;

        boolean roomLeft = getStorage();
        if (roomLeft) {
            setIsDownload(true);
            if (ConnectionManager.getInstance().isInternetAvailable(
                    MainActivity.getInstance())) {
                PdiDetailsAsyncTaskPost mTask = new PdiDetailsAsyncTaskPost(
                        MainActivity.getInstance(), item_id, "download_type") {
                    @Override
                    public void onPostExecute(String jsonString) {

                        if (checkForSuccess()) {
                            Log.e("onPostExecute", "onPostExecute method");
                            try {
                                progress.dismiss();
                                JSONObject json = null;

                                try {
                                    json = new JSONObject(mReturnString);
                                    InspectionForm[] formDefDataObject;

                                    formDefDataObject = new Gson().fromJson(json.get("items")
                                            .toString(), InspectionForm[].class);

                                    downloadFormData(mReturnString, formDefDataObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                Log.e("onPostExecute", e.getMessage());
                            }
                        } else {
                            if (jsonString != null) {
                                try {
                                    Meta meta;
                                    try {
                                        meta = new Gson().fromJson(mReturnString,
                                                Meta.class);

                                        handleDeviceBlockForPdiList(mReturnString);

                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }
                            } else {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        }
                    }
                };

                mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL,
                        new Void[0]);
            }
        } else {
            if (mCommand != null) {
                mCommand.execute();
                mCommand = null;
            }
        }

        return roomLeft;
    }

    /**
     * Prefers the document store when it is enabled and holds the id, parsing its entityData
     * property. Otherwise it scans mDownloadList, comparing each entry's first form id as a
     * string. Returns null when nothing matches or on any error, including mDownloadList not yet
     * loaded.
     */
    public InspectionForm[] getSavedForm(String itemvalue) {
        String formData = null;
        try {

            if (MainActivity.getMainActivityInstance().isCouchEnabled
                    && MainActivity.getMainActivityInstance().getDocument(itemvalue) != null) {
                formData = (String) MainActivity.getMainActivityInstance().getDocument(itemvalue).getProperty("entityData");
                return new Gson().fromJson(formData, InspectionForm[].class);
            }

            for (int i = 0; i < mDownloadList.size(); i++) {
                if ((String.valueOf(mDownloadList.get(i)[0].getId()))
                        .equals(itemvalue)) {
                    return mDownloadList.get(i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // getStorage() - method to check whether we have enough storage for new form
    public boolean getStorage() {
        // A value below STORAGE_LIMIT shows a warning asking the user to delete saved forms and
        // blocks the download.
        long storage = MizeUtil.calucluateStorage();
        if (storage < STORAGE_LIMIT) {
            MizeUtil.showDialog(MainActivity.getInstance(), R.string.warning,
                    R.string.deleteSavedPDI);
            return false;
        } else {
            return true;
        }

    }

    public void setBrandingToPdiList() {
        // Falls back to default properties when the brand manager has none, so the adapter always
        // gets a non-null object.
        mzHomeListBrandProperties = (MZHomeListBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties(
                "com.selvimex.domain.branding.MZHomeListBrandProperties");
        if (mzHomeListBrandProperties == null) {
            mzHomeListBrandProperties = new MZHomeListBrandProperties();
        }
    }

    public void setHeader() {

        // The title depends on the selected source. Any other value leaves the title unchanged,
        // and the inspection fallback uses app_name.
        if (InspectionSpecs.getInstance().selectedSrc.equals("SB_FORMS")) {
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) !=null) {
                MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)));
            }else{
                MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.Label_PDI));
            }
        } else if (InspectionSpecs.getInstance().selectedSrc.equals("SB_INSPECTION")) {
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) !=null){
                MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)));
            }else {
                MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.app_name));
            }
        }
    }

    /**
     * Asks before a download on cellular. Yes stores the given forms through downloadFormData, and
     * No only closes the dialog.
     */
    public void showCellularNetworkDialog(final String jsonString,
                                          final InspectionForm[] formDefDataObject) {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                MainActivity.getInstance()).create();

        LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
        alertDialog.setTitle(tempLocalizationHelper.getLocaleString(MainActivity.getInstance().getResources().getString(R.string.LOCALE_MESG_CELLULAR1)
                , MainActivity.getInstance().getResources().getString(R.string.MESG_CELLULAR1)));
        alertDialog.setMessage(tempLocalizationHelper.getLocaleString(MainActivity.getInstance().getResources().getString(R.string.LOCALE_MESG_CELLULAR2)
                , MainActivity.getInstance().getResources().getString(R.string.MESG_CELLULAR2)));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                tempLocalizationHelper.getLocaleString(MainActivity.getInstance().getResources().getString(R.string.Label_YES),
                        MainActivity.getInstance().getResources().getString(R.string.yes)),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.isDownloadOKWithCellular = true;
                        downloadFormData(jsonString, formDefDataObject);
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                tempLocalizationHelper.getLocaleString(MainActivity.getInstance().getResources().getString(R.string.Label_NO),
                        MainActivity.getInstance().getResources().getString(R.string.no)),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.isDownloadOKWithCellular = false;
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();

    }

    /**
     * Expects at least one form, since the meta is saved under the first form's id. It also
     * requests categories, stores the forms and the reply's meta, starts the offline download of
     * the form data, and reloads mDownloadList so the adapter can refresh. If the meta cannot be
     * parsed, null is saved as the meta.
     */
    public void downloadFormData(String jsonString,
                                 InspectionForm[] formDefDataObject) {
        getAgcoCategories();

        Meta meta = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            meta = new Gson().fromJson(json.get("meta").toString(),
                    Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject,
                true);

        System.out.println("saveFormToDB --> downloadFormData in pdilistfragment");
        MainActivity.getMainActivityInstance().saveMetaToDB(meta,
                formDefDataObject[0].getId().toString());

        SyncHelper.downloadDataForOffline(formDefDataObject,
                "download_type");

        mDownloadList = MainActivity.getMainActivityInstance().getForms();
        if (mDownloadList.size() > 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

	/*
     * Requests the categories from the server.
	 */
    public void getAgcoCategories() {

        Bundle bundle = new Bundle();
        // The page index is sent as the string "0". The reply is stored as MACHINE_TYPES by the
        // categories broadcast.
        bundle.putString("pageIndex", "0");

        CategoriesAsyncTaskPost mTask = new CategoriesAsyncTaskPost(
                MainActivity.getInstance(),bundle);

        mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL,
                new Void[0]);

    }

    /**
     * Closes a showing block dialog, then parses the reply as Meta. A DEVICE_BLOCKED code shows a
     * localized block alert, falling back to resource strings. Any other message goes to
     * displayNoResults and clears the try-again flag. An unparsable reply or one with no message
     * shows nothing.
     */
    public void handleDeviceBlockForPdiList(String jsonString) {
        if (device_block_alertDialog != null && device_block_alertDialog.isShowing()) {
            device_block_alertDialog.dismiss();
        }

        Meta mResponse = null;
        try {
            mResponse = new Gson().fromJson(jsonString,
                    Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (mResponse != null
                && mResponse.getAppMessages().size() > 0
                && mResponse.getAppMessages().get(0).getShortDesc() != null) {
            if (mResponse.getAppMessages().get(0).getCode()
                    .equalsIgnoreCase("DEVICE_BLOCKED")) { // Means device is
                // blocked

                if (mResponse.getAppMessages() != null
                        && mResponse.getAppMessages().size() > 0
                        && mResponse.getAppMessages().get(0)
                        .getShortDesc() != null) {

                    String title = MainActivity
                            .getInstance()
                            .getResources()
                            .getString(
                                    R.string.deactivation_title);

                    if (LocalizationHelper.getLabelDisplayValue(
                            MainActivity
                                    .getInstance()
                                    .getResources()
                                    .getString(R.string.Label_Device_Blocked_Title)) != null) {

                        title = LocalizationHelper
                                .getLabelDisplayValue(MainActivity
                                        .getInstance()
                                        .getResources()
                                        .getString(R.string.Label_Device_Blocked_Title));
                    }

                    String msg = MainActivity
                            .getInstance()
                            .getResources()
                            .getString(R.string.deactivation_msg);

                    if (LocalizationHelper.getLabelDisplayValue(
                            MainActivity
                                    .getInstance()
                                    .getResources()
                                    .getString(R.string.Label_Device_Blocked_Msg)) != null) {

                        msg = LocalizationHelper
                                .getLabelDisplayValue(MainActivity
                                        .getInstance()
                                        .getResources()
                                        .getString(R.string.Label_Device_Blocked_Msg));
                    }

                    String strOk = MainActivity.getInstance()
                            .getResources().getString(R.string.Label_OK);

                    if (LocalizationHelper.getLabelDisplayValue(
                            MainActivity.getInstance()
                                    .getResources()
                                    .getString(R.string.Label_OK)) != null) {

                        strOk = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                                .getString(R.string.Label_OK));
                    }

                    // Example: the default deactivation message, a newline, then the server's
                    // short description; the same text is passed as both message arguments of the
                    // alert.
                    String blockMsg = msg + "\n" + mResponse.getAppMessages().get(0).getShortDesc();
                    CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), blockMsg, title, blockMsg, strOk);

                }
            }else {
                displayNoResults(jsonString);
                MainActivity.isTryAgainPressed = false;
            }
        }
    }

    public void getMyAdapter() {

    }



    /**
     * Loads the local forms off the UI thread, then on the UI thread stores them in mDownloadList
     * and calls gotoAdapter. If no records are loaded yet, that leads to loadData.
     */
    public class GetFormsTask extends
            AsyncTask<URL, Integer, ArrayList<InspectionForm[]>> {

        @Override
        protected ArrayList<InspectionForm[]> doInBackground(URL... urls) {
            ArrayList<InspectionForm[]> form = MainActivity.getMainActivityInstance()
                    .getForms();
            return form;
        }

        @Override
        protected void onPostExecute(ArrayList<InspectionForm[]> result) {
            mDownloadList = result;
            gotoAdapter();
        }
    }

    /**
     * Follows NetworkDetector.isOnline as last set by loadData; nothing happens when the New
     * action was never created.
     */
    protected void showOrHiddenNewButton(){
        if(newLayout!=null) {
            if (!NetworkDetector.isOnline) {
                newLayout.setVisibility(View.GONE);
            } else {
                newLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the search bar while offline and shows it while online, based on the same flag
     * loadData sets.
     */
    protected void showOrHiddenSearchLayout(){
        if(searchLayout!=null) {
            if (!NetworkDetector.isOnline) {
                searchLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
