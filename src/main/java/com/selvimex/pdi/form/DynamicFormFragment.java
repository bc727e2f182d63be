/*
 * Builds an inspection form's Android view tree from a list of Field definitions, after first
 * loading the catalog option lists that drop-down fields need. getCatalogs (or the per-field
 * getCatalogsOld) runs on a background thread and collects catalog names from the form. It fetches
 * the catalogs from the server when online, or reads MainActivity's saved copies when offline, and
 * fills the static catalogs and catalogEntrys maps. It then posts to catalogHandler, which resets
 * the static hide sets and view registries and calls loadForm. loadForm builds the normal or the
 * failure layout through getWidget, which maps each field type to a widget and passes groups and
 * table rows to generateFieldGroup, and then disables editing for locked statuses. One of the init
 * overloads must run first, because every later step reads the state it sets, and much of that
 * state is static and shared by every instance of the class.
 */
package com.selvimex.pdi.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment that turns form field definitions into FormWidget views. It keeps per-build state
 * in instance fields and cross-form caches and view registries in static fields.
 */
public abstract class DynamicFormFragment extends FormFragment {

    /**
     * Option map filled only by setCatalogsOld, keyed by entry code with an "0" → "" blank choice.
     * It is never cleared, so entries from successive per-field downloads pile up in it.
     */
    private HashMap<String, String> spinnerArray = new HashMap<>();
    /**
     * Catalog name → (entry code → entry name). It is static, so catalogs loaded while building
     * one form stay available to later forms in the same process. setCatalogs gives every map an
     * "0" → "" blank entry.
     */
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<>();
    public static HashMap<String, Integer> mapImages = new HashMap<>();
    /**
     * Static, so the layout passed to the most recent init call is the one loadForm fills and
     * disables.
     */
    public static LinearLayout _mainLayout;
    /**
     * Static per-field view registries keyed by integer id. initFieldHiddenList swaps each of
     * these five for a new empty map before a form is built.
     */
    public static Map<Integer, ImageView> imgViewAttach = new HashMap<>();
    public static Map<Integer, TextView> validationLabels = new HashMap<>();
    public static Map<Integer, LinearLayout> resultCodeLayout = new HashMap<>();
    public static Map<Integer, LinearLayout> resultLayout = new HashMap<>();
    public static Map<Integer, LinearLayout> attachmentLayout = new HashMap<>();

    /**
     * Further static registries for numeric and checkbox views. initFieldHiddenList also replaces
     * these three with empty maps before each build.
     */
    public static Map<Integer, LinearLayout> NumericFieldLayout = new HashMap<>();
    public static Map<Integer, EditText> NumericLayout = new HashMap<>();
    public static Map<Integer, LinearLayout> checkBoxLayout = new HashMap<>();

    /**
     * initFieldHiddenList resets this map. The table view map on the next line is not touched
     * there.
     */
    public static Map<Integer, LinearLayout> nestedFieldGroupLayout = new HashMap<>();
    public static Map<Integer, LinearLayout> tableViewLayout = new HashMap<>();
    /**
     * Sets of field ids stored as decimal strings. hideField adds ids to the set that matches the
     * field type. initFieldHiddenList empties the text, textarea, attachment, catalog, checkbox,
     * fieldGroup, radioGroup and document sets.
     */
    public static Set<String> hideEditTextField = new HashSet<>();
    public static Set<String> hideTextAreaField = new HashSet<>();
    public static Set<String> hideAttachmentField = new HashSet<>();
    public static Set<String> hideSpinnerField = new HashSet<>();
    public static Set<String> hideCheckboxField = new HashSet<>();
    public static Set<String> hideNestedFieldGroupField = new HashSet<>();
    public static Set<String> hideTableViewField = new HashSet<>();
    public static Set<String> hideFieldGroupViewField = new HashSet<>();
    public static Set<String> hideRadioGroupViewField = new HashSet<>();
    public static Set<String> hideDocumentViewField = new HashSet<>();
    public static HashMap<Integer, LinearLayout> imagesLayout = new HashMap<>();
    public static Uri mPhotoURL;
    public static int noOfFieldGroups;
    public static int imgIndex;
    public static String temp_fileName;
    /**
     * One shared params object that sets full width and wrap-content height. The container, inner
     * layout and failure-form wrapper all use it.
     */
    public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );
    /**
     * Context, field list and form set by init. Every later step, including the background catalog
     * download, reads them.
     */
    protected Context _context;
    public Form _form;
    protected List<Field> _fieldData;
    /**
     * Catalog name → raw entry list from the server. getCatalogs compares its key set with the
     * form's catalog names to decide whether a download is needed, and FormSpinner receives the
     * list for the field's catalog.
     */
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();

    protected ScrollView _viewport;
    protected LinearLayout _container;
    protected LinearLayout _layout;
    private ProgressDialog _progressBar;

    /**
     * Every widget is stored under the key "", so this map holds at most one entry: the last
     * widget added. updateToggles reads it by name.
     */
    protected Map<String, FormWidget> _map;
    /**
     * Widgets of the normal form, kept in build order so generateForm adds them to the layout in
     * field order.
     */
    protected ArrayList<FormWidget> _widgets;
    /**
     * Rebuilt on every generateFieldGroup call, so it only holds the children of the group built
     * most recently.
     */
    protected ArrayList<FormWidget> _fieldGroupWidgets;
    protected LinearLayout _fieldGroupLayout;
    /**
     * Static index of the field to show in single-question mode. init overwrites it for all
     * instances.
     */
    public static int mFieldGroupIndex = 0;
    protected LinearLayout _fieldGroupsLayout;
    /**
     * Status string that loadForm compares, case-sensitively, against "Pending", "Approved",
     * "Submitted", "InReview", "Rejected" and "Deleted" to decide on read-only mode.
     */
    public String _inspFormStatus;
    /**
     * Validation messages handed to each widget. getAppMessages refreshes it only when
     * MainActivity has a non-null response and message map.
     */
    public Map<String, String> appMesagesMap;
    /**
     * Section group and section indexes from init. They are passed to attachment, nested-group and
     * table widgets.
     */
    private int _groupIndex;
    private int _childIndex;
    /**
     * Failure-form widgets keyed by field id. As a LinkedHashMap it iterates in insertion order,
     * so headings and widgets appear in field order. A repeated id replaces the earlier widget but
     * keeps the first position.
     */
    protected Map<Integer, FormWidget> widgetsMap;

    protected int indexCatalog = 0;
    /**
     * Entry list of the first item in the last successful per-field response. setCatalogsOld sets
     * it to null when a response is missing or not successful.
     */
    private List<CatalogEntryCaches> catalogEntryCache = null;
    /**
     * Page or column index, set by the column overload of init. generateFieldGroup uses it to pick
     * which slice of a table row to build.
     */
    public int position;
    /**
     * Only the failure-case overload of init sets this. When true, loadForm builds
     * generateFailureForm instead of generateForm.
     */
    private boolean isFailureForm = false;

    /**
     * Stores the form context, fields, target layouts, status, progress bar and indexes that every
     * later step reads. It must run before getCatalogs or loadForm. Because mFieldGroupIndex and
     * _mainLayout are static, calling it on any instance changes them for all instances.
     */
    @Override
    public void init(Context context, List<Field> data, Form form, LinearLayout
            mainLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,
                     ProgressDialog progressBar, int sectionGroupIndex, int sectionIndex, int fieldgroupIndex) {
        _context = context;
        _fieldData = data;
        _form = form;
        _mainLayout = mainLayout;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = inspFormStatus;
        _progressBar = progressBar;
        _groupIndex = sectionGroupIndex;
        _childIndex = sectionIndex;
        mFieldGroupIndex = fieldgroupIndex;
    }

    /**
     * Same as the first overload, and also records whether the failure layout is wanted, which
     * loadForm checks.
     */
    @Override
    public void init(Context context, List<Field> data, Form form, LinearLayout
            mainLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,
                     ProgressDialog progressBar, int sectionGroupIndex, int sectionIndex, int fieldgroupIndex, boolean failureCase) {
        _context = context;
        _fieldData = data;
        _form = form;
        _mainLayout = mainLayout;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = inspFormStatus;
        _progressBar = progressBar;
        _groupIndex = sectionGroupIndex;
        _childIndex = sectionIndex;
        mFieldGroupIndex = fieldgroupIndex;
        isFailureForm = failureCase;
    }

    /**
     * Same as the first overload, and also records the column position that generateFieldGroup
     * uses to slice table rows. isFailureForm keeps its previous value.
     */
    public void init(Context context, List<Field> data, Form form, LinearLayout
            mainLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,
                     ProgressDialog progressBar, int sectionGroupIndex, int sectionIndex, int fieldgroupIndex, int colPostion) {
        _context = context;
        _fieldData = data;
        _form = form;
        _mainLayout = mainLayout;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = inspFormStatus;
        _progressBar = progressBar;
        _groupIndex = sectionGroupIndex;
        _childIndex = sectionIndex;
        mFieldGroupIndex = fieldgroupIndex;
        position = colPostion;
    }

    /**
     * Walks every section group and section of the whole form, not just _fieldData, and collects
     * trimmed catalog group names. It looks at top-level fields and one level inside "fieldgroup"
     * fields, both matched case-insensitively. Duplicates are kept and order follows the form. For
     * example, a section holding catalog fields named "Tyres " and "Paint" returns ["Tyres",
     * "Paint"]. A form without section groups returns an empty list.
     */
    private List<String> getAllCatalogNameList() {
        List<String> catalogNameList = new ArrayList<>();
        List<SectionGroup> sectionGroups = _form.getSectionGroups();
        if (sectionGroups != null && sectionGroups.size() > 0) {
            for (int i = 0; i < sectionGroups.size(); i++) {
                List<Section> sections = sectionGroups.get(i).getSections();
                for (int j = 0; j < sections.size(); j++) {
                    List<Field> fields = sections.get(j).getFields();
                    for (int k = 0; k < fields.size(); k++) {
                        // A fieldgroup with a null or empty field list goes to the else branch.
                        // Its own type is not "catalog", so it adds nothing there.
                        if ("fieldgroup".equalsIgnoreCase(fields.get(k).getType()) && fields.get(k).getFieldList() != null && fields.get(k).getFieldList().size() > 0) {
                            List<Field> nestedFields = fields.get(k).getFieldList();
                            for (int l = 0; l < nestedFields.size(); l++) {
                                // Null nested entries are skipped, and so are catalog fields with
                                // no "groupname" attribute, for which getGroupName returns null.
                                if (nestedFields.get(l) != null && "catalog".equalsIgnoreCase(nestedFields.get(l).getType()) && getGroupName(nestedFields, l) != null) {
                                    catalogNameList.add(getGroupName(nestedFields, l).trim());
                                }
                            }
                        } else {
                            if ("catalog".equalsIgnoreCase(fields.get(k).getType()) && getGroupName(fields, k) != null) {
                                catalogNameList.add(getGroupName(fields, k).trim());
                            }
                        }
                    }
                }
            }
        }
        return catalogNameList;
    }

    /**
     * Fetches catalogs one field at a time on a worker thread and then builds the form. In
     * single-question mode it downloads only when the static catalogs map is still empty. In
     * multi-question mode it downloads on every call. Any other isSingleQuestion value skips the
     * download.
     */
    @Override
    public void getCatalogsOld() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // isSingleQuestion is compared after lower-casing, so "TRUE" and "True" also
                // count. A null value throws here on the worker thread.
                if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true") && catalogs.size() == 0) {
                    getFormCatalogs();
                } else if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")) {
                    getFormCatalogs();
                }
                // During a form download only the progress bar is dismissed and no form is built.
                // Otherwise catalogHandler moves the build to its handler thread.
                if (!SyncHelper.IS_FORMDOWNLOAD) {
                    catalogHandler.sendEmptyMessage(0);
                } else {
                    if (_progressBar != null)
                        _progressBar.dismiss();
                }
            }

            // Types are compared case-sensitively here ("catalog", "fieldGroup", "table"), while
            // "row" inside a table is case-insensitive. The three index arguments are the field's
            // position in its list, the parent field index and the table row index, with -1 where
            // a level does not apply.
            private void getFormCatalogs() {
                for (int i = 0; i < _fieldData.size(); i++) {
                    if (_fieldData.get(i).getType().equals("catalog")) {
                        // The cache is checked by field id. A catalog is re-requested unless
                        // catalogs has an entry under that id.
                        if (catalogs == null || catalogs.size() <= 0 || !catalogs.containsKey(_fieldData.get(i).getId())) {
                            downloadCatalogs(getGroupName(_fieldData, i), i, -1, -1);
                        }
                    } else if (_fieldData.get(i).getType().equals("fieldGroup")) {
                        List<Field> _fieldGroupData = _fieldData.get(i).getFieldList();
                        for (int ind = 0; ind < _fieldGroupData.size(); ind++) {
                            if (_fieldGroupData.get(ind).getType() != null && _fieldGroupData.get(ind).getType().equals("catalog")) {
                                if (catalogs == null || catalogs.size() <= 0 || !catalogs.containsKey(_fieldGroupData.get(ind).getId())) {
                                    downloadCatalogs(getGroupName(_fieldGroupData, ind), ind, i, -1);
                                }
                            }
                        }
                    } else if (_fieldData.get(i).getType().equals("table")) {
                        List<Field> _fieldGroupData = _fieldData.get(i).getFieldList();

                        for (int ind = 0; ind < _fieldGroupData.size(); ind++) {
                            // Only children typed "row" are searched inside a table. Header and
                            // other children are ignored.
                            if (_fieldGroupData.get(ind).getType().equalsIgnoreCase("row")) {
                                for (int j = 0; j < _fieldGroupData.get(ind).getFieldList().size(); j++) {
                                    if (_fieldGroupData.get(ind).getFieldList().get(j).getType() != null && _fieldGroupData.get(ind).getFieldList().get(j).getType().equals("catalog")) {
                                        if (catalogs == null || catalogs.size() <= 0 || !catalogs.containsKey(_fieldGroupData.get(ind).getFieldList().get(j).getId())) {
                                            downloadCatalogs(getGroupName(_fieldGroupData.get(ind).getFieldList(), j), j, i, ind);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the UI thread once catalogs are loaded and builds the form.
     */
    public Handler catalogHandler = new Handler() {

        // Handler created without a Looper argument, so it runs on the thread that constructed the
        // fragment. Hidden lists are reset before loadForm so widgets register into fresh
        // collections, not ones left from a previous form.
        @Override
        public void handleMessage(Message msg) {
            initFieldHiddenList();
            loadForm();
        }
    };

    /**
     * Fetches all the form's catalogs in one batch request on a worker thread, then builds the
     * form through catalogHandler. This is the batch counterpart of getCatalogsOld and writes into
     * catalogs and catalogEntrys through setCatalogs.
     */
    @Override
    public void getCatalogs() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Catalogs are fetched when the static cache is empty or lacks a catalog this form
                // names. Catalogs already loaded by other forms are reused.
                if (catalogEntrys == null || catalogEntrys.size() <= 0 || !catalogEntrys.keySet().containsAll(getAllCatalogNameList())) {
                    downloadCatalogs();
                }
                if (!SyncHelper.IS_FORMDOWNLOAD) {
                    catalogHandler.sendEmptyMessage(0);
                } else {
                    if (_progressBar != null)
                        _progressBar.dismiss();
                }
            }

            // Per-field download walk, the same as the one inside getCatalogsOld, working through
            // downloadCatalogs(name, index, parent, row).
            private void getFormCatalogs() {
                for (int i = 0; i < _fieldData.size(); i++) {
                    if (_fieldData.get(i).getType().equals("catalog")) {
                        if (catalogs == null || catalogs.size() <= 0 || !catalogs.containsKey(_fieldData.get(i).getId())) {
                            downloadCatalogs(getGroupName(_fieldData, i), i, -1, -1);
                        }
                    } else if (_fieldData.get(i).getType().equals("fieldGroup")) {
                        List<Field> _fieldGroupData = _fieldData.get(i).getFieldList();
                        for (int ind = 0; ind < _fieldGroupData.size(); ind++) {
                            if (_fieldGroupData.get(ind).getType() != null && _fieldGroupData.get(ind).getType().equals("catalog")) {
                                if (catalogs == null || catalogs.size() <= 0 || !catalogs.containsKey(_fieldGroupData.get(ind).getId())) {
                                    downloadCatalogs(getGroupName(_fieldGroupData, ind), ind, i, -1);
                                }
                            }
                        }
                    } else if (_fieldData.get(i).getType().equals("table")) {
                        List<Field> _fieldGroupData = _fieldData.get(i).getFieldList();

                        for (int ind = 0; ind < _fieldGroupData.size(); ind++) {
                            if (_fieldGroupData.get(ind).getType().equalsIgnoreCase("row")) {
                                for (int j = 0; j < _fieldGroupData.get(ind).getFieldList().size(); j++) {
                                    if (_fieldGroupData.get(ind).getFieldList().get(j).getType() != null && _fieldGroupData.get(ind).getFieldList().get(j).getType().equals("catalog")) {
                                        if (catalogs == null || catalogs.size() <= 0 || !catalogs.containsKey(_fieldGroupData.get(ind).getFieldList().get(j).getId())) {
                                            downloadCatalogs(getGroupName(_fieldGroupData.get(ind).getFieldList(), j), j, i, ind);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Returns the value of the first attribute whose name is exactly "groupname" (case-sensitive)
     * on the field at fieldCount. A matching attribute with a null value gives "". A field with no
     * such attribute gives null. For example, attrs [("size","M"), ("groupname","Tyres")] returns
     * "Tyres". getAttrs must not be null.
     */
    @Override
    public String getGroupName(List<Field> fields, int fieldCount) {

        String groupName = null;
        for (int indx = 0; indx < fields.get(fieldCount).getAttrs().size(); indx++) {
            if (fields.get(fieldCount).getAttrs().get(indx).getName().equals("groupname")) {
                groupName = fields.get(fieldCount).getAttrs().get(indx).getValue();
                if (groupName == null)
                    groupName = "";
                break;
            }
        }
        return groupName;
    }

    /**
     * Single-field form of the lookup above, with the same results: the value, "" for a null
     * value, or null when no "groupname" attribute exists.
     */
    @Override
    public String getGroupName(Field fieldList) {
        String groupName = null;
        for (int indx = 0; indx < fieldList.getAttrs().size(); indx++) {
            if (fieldList.getAttrs().get(indx).getName().equals("groupname")) {
                groupName = fieldList.getAttrs().get(indx).getValue();
                if (groupName == null)
                    groupName = "";
                break;
            }
        }
        return groupName;
    }

    /**
     * Places the built form in _mainLayout and then, where status or entity locking requires it,
     * walks every child view to make it read-only. The failure layout is appended without clearing
     * _mainLayout, while the normal layout first removes all existing views.
     */
    @Override
    public void loadForm() {
        if (isFailureForm) {
            _mainLayout.addView(generateFailureForm());
        } else {
            _mainLayout.removeAllViews();
            _mainLayout.addView(generateForm());
        }
        // Dealers are locked out of Pending, Approved, Submitted and InReview forms. Everyone is
        // locked out of Approved, Rejected, Deleted, Submitted and InReview forms. For example, a
        // dealer with a Rejected form fails the first test but matches the second and is locked,
        // while a non-dealer with a Pending form stays editable unless the entity-lock branch
        // applies. The TYPECODE preference must not be null.
        if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") &&
                (_inspFormStatus.equals("Pending") || _inspFormStatus.equals("Approved") || _inspFormStatus.equals("Submitted") || _inspFormStatus.equals("InReview"))) {
            for (int i = 0; i < _mainLayout.getChildCount(); i++) {
                View child = _mainLayout.getChildAt(i);
                enableDisableView(child, false);
            }
        } else if (_inspFormStatus.equals("Approved") || _inspFormStatus.equals("Rejected") ||
                _inspFormStatus.equals("Deleted") || _inspFormStatus.equals("Submitted") || _inspFormStatus.equals("InReview")) {
            for (int i = 0; i < _mainLayout.getChildCount(); i++) {
                View child = _mainLayout.getChildAt(i);
                enableDisableView(child, false);
            }
        } else if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK") &&
                MainActivity.getMainActivityInstance().isOutsideEntityLock) {
            for (int i = 0; i < _mainLayout.getChildCount(); i++) {
                View child = _mainLayout.getChildAt(i);
                enableDisableView(child, false);
            }
        }

        // Dismissed on every path, including editable forms, so the spinner started before the
        // catalog download always ends here.
        if (_progressBar != null)
            _progressBar.dismiss();
    }

    /**
     * Recursively applies the enabled flag. Views tagged "TABLE", "URL" or "NESTED_FIELD_GROUP"
     * keep their own state, but their children are still visited. For EditText the code turns off
     * focus, clicks and key input and calls setEnabled(false) whatever enabled is, while keeping
     * vertical scrolling on.
     */
    private void enableDisableView(View view, boolean enabled) {
        if (view.getTag() == null || (!view.getTag().equals("TABLE") && !view.getTag().equals("URL") && !view.getTag().equals("NESTED_FIELD_GROUP"))) {
            view.setEnabled(enabled);
            if (view instanceof EditText) {
                EditText et = (EditText) view;
                et.setFocusable(false);
                et.setClickable(false);
                et.setFocusableInTouchMode(false);
                et.setEnabled(false);
                et.setKeyListener(null);
                et.setVerticalScrollBarEnabled(true);
            }
        }
        // Recursion runs for tagged groups as well, so widgets inside a table or nested group are
        // still disabled even though the group view itself is not.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++)
                enableDisableView(group.getChildAt(idx), enabled);
        }
    }

    /**
     * Per-field catalog load. It encodes the name, fetches it from the server when online or from
     * MainActivity's saved copy when offline, and passes the result to setCatalogsOld. For
     * example, "Body Damage" becomes "Body%20Damage", which is both sent and used as the storage
     * key.
     */
    @Override
    public void downloadCatalogs(String mParam, int indexCatalog, int ind, int rowIndex) {
        MZPDIManager manager = PdiFactory.getMZPDIManager();
        String postData;
        MizeResponse mizeDomain = null;
        int catalogsLen = 0;

        // A null name is treated as empty and an empty name becomes "%20". Only spaces are
        // replaced, and every space is replaced, so "A B C" becomes "A%20B%20C".
        if (mParam == null) {
            mParam = "";
        }
        if (mParam.contains(" ")) {
            mParam = mParam.replace(" ", "%20");
        } else if (mParam.equals("")) {
            mParam = "%20";
        }
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {

            // postCatalogRequest returns null if building the JSON throws. In that case no request
            // is made and mizeDomain stays null, which setCatalogsOld handles through its else
            // branch.
            postData = postCatalogRequest(mParam);
            if (postData != null) {
                mizeDomain = manager.getCatalog(postData);

                // Only a non-null response is cached under the encoded name. The offline branch
                // below reads whatever was stored last.
                if (mizeDomain != null) {
                    MainActivity.getMainActivityInstance().saveCatalog1(mParam, mizeDomain);
                }

            }
        } else {
            // Offline reads use the same encoded key that the online branch saves under, so a name
            // fetched once while connected can be found again without a connection.
            mizeDomain = MainActivity.getMainActivityInstance().getCatalog1(mParam);

        }

        setCatalogsOld(mParam, indexCatalog, ind, mizeDomain, catalogsLen, rowIndex);

    }

    /**
     * Batch catalog load for every name from getAllCatalogNameList. Online, it sends one request
     * and, on a "SUCCESS" status (any case), saves each returned CatalogItem under its trimmed
     * name. Offline, it loads each name from MainActivity and skips names never saved. Either way
     * the items go to setCatalogs, so an empty or failed response leaves the static caches
     * unchanged.
     */
    @Override
    public void downloadCatalogs() {
        MZPDIManager manager = PdiFactory.getMZPDIManager();
        String postData;
        MizeResponse mizeDomain;

        List<CatalogItem> catalogItemList = new ArrayList<>();
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            postData = postCatalogRequest(getAllCatalogNameList());
            if (postData != null) {
                Gson gson = new Gson();
                System.out.println("Catalog PostData...." + postData);
                mizeDomain = manager.getCatalog(postData);
                if (mizeDomain != null && mizeDomain.getMeta() != null && mizeDomain.getMeta().getStatus() != null && mizeDomain.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // The untyped items are serialised and parsed again with Gson to turn them
                    // into CatalogItem objects.
                    String json = gson.toJson(mizeDomain.getItems());
                    CatalogItem[] catalogList = new Gson().fromJson(json, CatalogItem[].class);
                    if (catalogList != null && catalogList.length > 0) {
                        for (int i = 0; i < catalogList.length; i++) {
                            // Saved under the trimmed name. Because getAllCatalogNameList also
                            // trims, the offline lookup below uses matching keys.
                            MainActivity.getMainActivityInstance().saveCatalog(catalogList[i].getCatalogName().trim(), catalogList[i]);
                            catalogItemList.add(catalogList[i]);
                        }
                    }
                }
            }
        } else {
            List<String> catalogNameList = getAllCatalogNameList();
            if (catalogNameList != null && catalogNameList.size() > 0) {
                for (int i = 0; i < catalogNameList.size(); i++) {
                    CatalogItem catalogItem = MainActivity.getMainActivityInstance().getCatalog(catalogNameList.get(i));
                    if (catalogItem != null) {
                        catalogItemList.add(catalogItem);
                    }
                }
            }
        }
        setCatalogs(catalogItemList);
    }

    /**
     * Builds a JSON request for one catalog: a CatalogNames entry with the trimmed name and one
     * CatalogEntry holding a single locale-only CatalogEntryIntl. The language and country come
     * from the LANG_CODE and COUNTRY_CODE preferences. Any exception is printed and null is
     * returned.
     */
    private String postCatalogRequest(String name) {
        String postRequest = null;
        try {
            CatalogNamesArray CatalogNamesObj = new CatalogNamesArray();

            List<CatalogNames> catalogNames = new ArrayList<>();
            CatalogNames catalogName = new CatalogNames();

            Locale locale = new Locale();

            locale.setLanguageCode(CommonUtilities.getInstance().getPreference(_context, "LANG_CODE"));
            locale.setCountryCode(CommonUtilities.getInstance().getPreference(_context, "COUNTRY_CODE"));

            CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
            catalogEntryIntl.setLocale(locale);
            List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<>();
            catalogEntryIntlList.add(catalogEntryIntl);

            CatalogEntry entry = new CatalogEntry();

            entry.setCatalogEntryIntl(catalogEntryIntlList);
            List<CatalogEntry> catalogEntryList = new ArrayList<>();
            catalogEntryList.add(entry);

            catalogName.setCatalogName(name.trim());
            catalogName.setCatalogEntry(catalogEntryList);

            catalogNames.add(catalogName);
            CatalogNamesObj.setCatalogNames(catalogNames);
            postRequest = new Gson().toJson(CatalogNamesObj);
            System.out.println("CatalogNamesArray post data : " + postRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return postRequest;
    }

    /**
     * Batch form of the request. Each trimmed name gets its own CatalogNames entry, and all of
     * them share the same catalogEntryList instance that carries the locale. A null or empty list
     * produces an empty name array. A null element throws on trim, which makes the method return
     * null.
     */
    private String postCatalogRequest(List<String> catalogNameList) {
        String postRequest = null;
        try {
            CatalogNamesArray catalogNamesObj = new CatalogNamesArray();
            List<CatalogNames> catalogNames = new ArrayList<>();

            Locale locale = new Locale();

            locale.setLanguageCode(CommonUtilities.getInstance().getPreference(_context, "LANG_CODE"));
            locale.setCountryCode(CommonUtilities.getInstance().getPreference(_context, "COUNTRY_CODE"));

            CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
            catalogEntryIntl.setLocale(locale);
            List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<>();
            catalogEntryIntlList.add(catalogEntryIntl);

            CatalogEntry entry = new CatalogEntry();

            entry.setCatalogEntryIntl(catalogEntryIntlList);
            List<CatalogEntry> catalogEntryList = new ArrayList<>();
            catalogEntryList.add(entry);

            if (catalogNameList != null && catalogNameList.size() > 0) {
                for (int i = 0; i < catalogNameList.size(); i++) {
                    CatalogNames catalogName = new CatalogNames();
                    catalogName.setCatalogName(catalogNameList.get(i).trim());
                    catalogName.setCatalogEntry(catalogEntryList);

                    catalogNames.add(catalogName);
                }
            }

            catalogNamesObj.setCatalogNames(catalogNames);
            postRequest = new Gson().toJson(catalogNamesObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return postRequest;
    }

    /**
     * Parses a per-field response into spinnerArray. Only the first returned item is used, and the
     * status must equal "SUCCESS" exactly. getMeta must not be null once a response exists. For
     * example, entries (A1, Scratch) and (B2, Dent) add "0" → "", "A1" → "Scratch" and "B2" →
     * "Dent".
     */
    private void setCatalogsOld(String mParam, int indexCatalog, int ind, MizeResponse mizeDomain, int catalogsLen, int rowIndex) {
        if (mParam != null && mizeDomain != null && mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
            Gson gson = new Gson();
            String responseStr = gson.toJson(mizeDomain.getItems());
            CatalogItem[] catalogObject = new Gson().fromJson(responseStr, CatalogItem[].class);

            // If the first item has no entry list, catalogsLen stays at the 0 passed in, so only
            // the blank entry is added and catalogEntryCache keeps its previous value.
            if (catalogObject != null && catalogObject.length > 0 && catalogObject[0].getCatalogEntryCaches() != null) {
                this.catalogEntryCache = catalogObject[0].getCatalogEntryCaches();
                catalogsLen = catalogEntryCache.size();
            }
            spinnerArray.put("0", "");
            // Runs i from 1 to catalogsLen and reads element i - 1, so every entry from 0 to
            // catalogsLen - 1 is copied. A later duplicate entry code overwrites the earlier name.
            for (int i = 1; i <= catalogsLen; i++) {
                this.spinnerArray.put(catalogEntryCache.get(i - 1).getEntryCode(), catalogEntryCache.get(i - 1).getEntryName());
            }

        } else {
            spinnerArray.put("0", "");
            catalogEntryCache = null;
        }
    }

    /**
     * For each catalog item, builds a fresh code → name map that starts with "0" → "" and stores
     * it, plus the raw entry list, under the item's catalog name as given by the server. A name
     * already present is replaced. Each item must have a non-null entry list. An empty or null
     * input leaves both static maps untouched.
     */
    private void setCatalogs(List<CatalogItem> catalogItems) {

        if (catalogItems != null && catalogItems.size() > 0) {

            for (int item = 0; item < catalogItems.size(); item++) {
                HashMap<String, String> spinnerValue = new HashMap<>();
                spinnerValue.put("0", "");
                List<CatalogEntryCaches> catalogEntryCaches = catalogItems.get(item).getCatalogEntryCaches();

                for (int i = 1; i <= catalogEntryCaches.size(); i++) {
                    spinnerValue.put(catalogEntryCaches.get(i - 1).getEntryCode(), catalogEntryCaches.get(i - 1).getEntryName());
                }
                catalogs.put(catalogItems.get(item).getCatalogName(), spinnerValue);
                catalogEntrys.put(catalogItems.get(item).getCatalogName(), catalogEntryCaches);
            }
        }
    }


    /**
     * Builds the normal form layout. In single-question mode it shows only the field at
     * mFieldGroupIndex when that index is in range and the field is a "fieldGroup", and otherwise
     * shows every field. In multi-question mode it hides the field-group navigator and shows every
     * field. For example, with five fields and mFieldGroupIndex 2, a "fieldGroup" at index 2 is
     * built alone, while a "text" field there makes all five appear. Widgets returned as null are
     * skipped.
     */
    @Override
    public LinearLayout generateForm() {
        _widgets = new ArrayList<>();
        _map = new HashMap<>();
        try {
            // Loaded before any widget is built because every widget constructor receives
            // appMesagesMap.
            getAppMessages();
            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                if (_fieldData.size() > mFieldGroupIndex && _fieldData.get(mFieldGroupIndex).getType() != null && _fieldData.get(mFieldGroupIndex).getType().equals("fieldGroup")) {
                    FormWidget widget = getWidget(_context, _fieldData.get(mFieldGroupIndex), mFieldGroupIndex);
                    if (widget != null) {
                        _widgets.add(widget);
                        _map.put("", widget);
                    }
                } else {
                    for (int j = 0; j < _fieldData.size(); j++) {
                        FormWidget widget = getWidget(_context, _fieldData.get(j), j);
                        if (widget != null) {
                            _widgets.add(widget);
                            _map.put("", widget);
                        }
                    }
                }
            } else {
                _fieldGroupsLayout.setVisibility(View.GONE);
                for (int j = 0; j < _fieldData.size(); j++) {
                    FormWidget widget = getWidget(_context, _fieldData.get(j), j);
                    if (widget != null) {
                        _widgets.add(widget);
                        _map.put("", widget);
                    }
                }
            }

        } catch (Exception e) {
            // An exception stops widget creation, but the widgets already collected are still laid
            // out below.
            System.out.println("MakeMachine" + e.getMessage());
        }

        _container = new LinearLayout(_context);
        _container.setOrientation(LinearLayout.VERTICAL);
        _container.setLayoutParams(defaultLayoutParams);

        // View nesting is container > ScrollView > CardView > vertical _layout, which holds the
        // widgets in build order.
        _viewport = new ScrollView(_context);
        _viewport.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        _layout = new LinearLayout(_context);
        _layout.setOrientation(LinearLayout.VERTICAL);
        _layout.setLayoutParams(defaultLayoutParams);

        CardView cardView = new CardView(_context);
        ViewGroup.LayoutParams cardParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(cardParams);
        // CardView radius and elevations are given in pixels.
        cardView.setRadius(9);
        cardView.setCardBackgroundColor(_context.getResources().getColor(R.color.form_card_view_color));
        cardView.setMaxCardElevation(15);
        cardView.setCardElevation(5);

        for (int i = 0; i < _widgets.size(); i++) {
            _layout.addView(_widgets.get(i).getView());
        }

        cardView.addView(_layout);
        _viewport.addView(cardView);
        _container.addView(_viewport);
        return _container;
    }

    /**
     * Builds the layout used for a failure case. It creates widgets for every field in _fieldData
     * and places each one under a heading naming the section group and section where that field id
     * is found in the form. The field-group navigator is hidden. A field whose heading cannot be
     * resolved is still shown, just without a heading.
     */
    @Override
    public LinearLayout generateFailureForm() {
        _widgets = new ArrayList<>();
        _map = new HashMap<>();
        widgetsMap = new LinkedHashMap<>();
        try {
            getAppMessages();
            _fieldGroupsLayout.setVisibility(View.GONE);
            for (int j = 0; j < _fieldData.size(); j++) {
                FormWidget widget = getWidget(_context, _fieldData.get(j), j);
                if (widget != null) {
                    // Keyed by field id, so two fields with the same id produce a single entry
                    // holding the later widget.
                    widgetsMap.put(_fieldData.get(j).getId(), widget);
                    _map.put("", widget);
                }

            }
        } catch (Exception e) {
            System.out.println("MakeMachine" + e.getMessage());
        }

        _container = new LinearLayout(_context);
        _container.setOrientation(LinearLayout.VERTICAL);
        _container.setLayoutParams(defaultLayoutParams);

        _viewport = new ScrollView(_context);
        _viewport.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        LinearLayout mainlayout = new LinearLayout(_context);
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        mainlayout.setLayoutParams(defaultLayoutParams);

        _layout = new LinearLayout(_context);
        _layout.setOrientation(LinearLayout.VERTICAL);
        _layout.setLayoutParams(defaultLayoutParams);

        CardView cardView = new CardView(_context);
        ViewGroup.LayoutParams cardParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(cardParams);
        cardView.setRadius(9);
        cardView.setCardBackgroundColor(_context.getResources().getColor(R.color.form_card_view_color));
        cardView.setMaxCardElevation(15);
        cardView.setCardElevation(5);
        // The heading is added before every widget, so two fields from the same section each get
        // their own copy of that heading.
        for (Map.Entry<Integer, FormWidget> entry : widgetsMap.entrySet()) {
            View v = getHeadingLayout(entry.getKey());
            if (v != null) {
                _layout.addView(v);
            }
            _layout.addView(entry.getValue().getView());
        }
        cardView.addView(_layout);
        mainlayout.addView(cardView);
        _viewport.addView(mainlayout);
        _container.addView(_viewport);
        return _container;
    }

    /**
     * Finds the first top-level field in any section of the form whose id equals fieldID and
     * returns a grey two-line heading with the section group and section labels. Fields that exist
     * only inside a group or table are not matched, and neither lookup failure nor any exception
     * (for example a missing label) produces a heading. In both cases null is returned and the
     * caller skips the heading.
     */
    private View getHeadingLayout(int fieldID) {
        LinearLayout headingLinearLayout = new LinearLayout(_context);

        List<SectionGroup> sectionGroups = _form.getSectionGroups();
        int sectionGroupIndex = -1, sectionIndex = -1;
        boolean isBreakOut=false;
        try {
            if (sectionGroups != null && sectionGroups.size() > 0) {
                for (int i = 0; i < sectionGroups.size(); i++) {
                    List<Section> sections = sectionGroups.get(i).getSections();
                    for (int j = 0; j < sections.size(); j++) {
                        List<Field> fields = sections.get(j).getFields();
                        for (int k = 0; k < fields.size(); k++) {
                            if (fields.get(k).getId() == fieldID) {
                                sectionGroupIndex = i;
                                sectionIndex = j;
                                // The flag is needed to leave all three loops at once, so the
                                // first match in form order wins.
                                isBreakOut=true;
                                break;
                            }
                        }
                        if(isBreakOut)
                            break;
                    }
                    if(isBreakOut)
                        break;
                }
            }
            if (sectionGroupIndex != -1 && sectionIndex != -1) {
                // The first intl entry is used whatever the current locale. An empty intl list
                // throws and is caught below, giving null.
                String sectionGroupName = sectionGroups.get(sectionGroupIndex).getLabel().getIntl().get(0).getName();
                String sectionName = sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getLabel().getIntl().get(0).getName();

                headingLinearLayout.setOrientation(LinearLayout.VERTICAL);
                headingLinearLayout.setLayoutParams(defaultLayoutParams);
                headingLinearLayout.setBackgroundColor(_context.getResources().getColor(R.color.lightgrey));

                LinearLayout.LayoutParams numberParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView mSectionGroupLabel = new TextView(_context);
                mSectionGroupLabel.setMaxLines(2);
                mSectionGroupLabel.setEllipsize(TextUtils.TruncateAt.END);
                mSectionGroupLabel.setLayoutParams(numberParam);
                // Padding is in pixels: 20 on the left, 5 above, and on the section line also 5
                // below.
                mSectionGroupLabel.setPadding(20, 5, 0, 0);
                mSectionGroupLabel.setText(sectionGroupName);

                TextView mSectionLabel = new TextView(_context);
                mSectionLabel.setLayoutParams(numberParam);
                mSectionLabel.setMaxLines(2);
                mSectionLabel.setEllipsize(TextUtils.TruncateAt.END);
                mSectionLabel.setPadding(20, 5, 0, 5);
                mSectionLabel.setText(sectionName);

                headingLinearLayout.addView(mSectionGroupLabel);
                headingLinearLayout.addView(mSectionLabel);
            } else {
                headingLinearLayout = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            headingLinearLayout = null;
        }

        return headingLinearLayout;
    }


    /**
     * Keeps the previous appMesagesMap when MainActivity has no validation response or no message
     * map, so an earlier form's messages may still be passed on.
     */
    private void getAppMessages() {
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            appMesagesMap = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
        }
    }

    /**
     * Applies a widget's toggle lists. Names in the toggled-on list are shown first, then names in
     * the toggled-off list are hidden unless they were just shown, so a name in both lists ends up
     * visible. Only names present as keys in _map have any effect.
     */
    @Override
    protected void updateToggles(FormWidget widget) {
        ArrayList<String> toggles = widget.getToggledOn();
        ArrayList<FormWidget> ignore = new ArrayList<>();
        for (int i = 0; i < toggles.size(); i++) {
            String name = toggles.get(i);
            FormWidget toggle = null;
            if ((toggle = _map.get(name)) != null) {
                ignore.add(toggle);
                toggle.setVisibility(View.VISIBLE);
            }
        }
        toggles = widget.getToggledOff();
        for (int i = 0; i < toggles.size(); i++) {
            String name = toggles.get(i);
            FormWidget toggle = null;
            if ((toggle = _map.get(name)) != null && !ignore.contains(toggle)) {
                toggle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Orders widgets by ascending getPriority(). Equal priorities compare as -1.
     */
    class PriorityComparison implements Comparator<FormWidget> {
        @Override
        public int compare(FormWidget item1, FormWidget item2) {
            return item1.getPriority() > item2.getPriority() ? 1 : -1;
        }
    }

    /**
     * Inner class bound to this fragment, so toggle events from checkboxes, spinners and radios
     * reach this instance's updateToggles and _map.
     */
    class FormWidgetToggleHandler extends FormFragment.FormWidgetToggleHandler {
        public void toggle(FormWidget widget) {
            updateToggles(widget);
        }
    }

    /**
     * Maps a field's type string to its widget, matching case-sensitively. Types not listed (for
     * example "header" or "Catalog") give null, which the callers skip. "decimal" and "numeric"
     * both become FormNumeric, and "currency" becomes a plain FormEditText. "document" and
     * "attachment" share FormAttachmentsView, with the document form adding a final true argument.
     */
    @Override
    protected FormWidget getWidget(Context context, Field fieldData, int fieldCount) {

        FormWidget widget = null;
        if (fieldData.getType() == null) {
            // A missing type is written back into the Field as "text", so later passes see the
            // field as text.
            fieldData.setType("text");
        }
        switch (fieldData.getType()) {
            case "text":
                widget = new FormEditText(_fieldData, _form, context, getTitle(fieldData), getId(fieldData),
                        fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules());
                break;
            case "decimal":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(fieldData), getId(fieldData),
                        fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules());
                break;
            case "numeric":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(fieldData), getId(fieldData),
                        fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules());
                break;
            case "currency":
                widget = new FormEditText(_fieldData, _form, context, getTitle(fieldData), getId(fieldData),
                        fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules());
                break;
            case "checkbox":
                FormCheckBox checkBox = MainActivity.getMainActivityInstance().getFormCheckBox(fieldData, "checkbox", _fieldData, _form, context,
                        getTitle(fieldData), getId(fieldData), appMesagesMap, fieldData.getSkiprules());
                checkBox.setToggleHandler(new DynamicFormFragment.FormWidgetToggleHandler());
                widget = checkBox;
                break;
            case "date":
                widget = new FormDate(_fieldData, _form, context, getTitle(fieldData), getId(fieldData),
                        fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules());
                break;
            case "instruction":
                widget = new FormTextView(_form, _fieldData, context, getTitle(fieldData), fieldData.getId(), fieldData.getAlias());
                break;
            case "url":
                widget = new FormUrlView(_form, _fieldData, context, getTitle(fieldData), fieldData.getId(),
                        fieldData.getAlias());
                break;
            case "document":
                widget = new FormAttachmentsView(_form, _fieldData, context, getTitle(fieldData),
                        getId(fieldData), fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);

                break;
            case "attachment":
                widget = new FormAttachmentsView(_form, _fieldData, context, getTitle(fieldData),
                        getId(fieldData), fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                break;
            case "textarea":
                widget = new FormTextArea(_fieldData, _form, context, getTitle(fieldData),
                        getId(fieldData), fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules());
                break;
            case "rowtitle":
                widget = new RowTitleView(_form, _fieldData, context, getTitle(fieldData), fieldData.getId(), fieldData.getAlias());
                break;
            case "catalog":
                JSONObject options1 = new JSONObject();
                // Options come from the static catalogs map, keyed by the raw groupname attribute.
                // A catalog not loaded yields an empty option map, not null.
                HashMap<String, String> items1 = catalogs.get(getGroupName(fieldData));
                if (items1 == null) {
                    items1 = new HashMap<>();
                }
                for (int i = 0; i < items1.size(); i++) {
                    try {
                        options1.put("" + i, items1.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                FormSpinner spinner = new FormSpinner(_fieldData, _form, context, getTitle(fieldData), items1,
                        getId(fieldData), fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules(), catalogEntrys.get(getGroupName(fieldData)));
                spinner.setToggleHandler(new DynamicFormFragment.FormWidgetToggleHandler());
                widget = spinner;
                break;
            case "fieldGroup":
                // A form that has its own top-level field list gets a nested field-group widget.
                // Otherwise the group's children are built inline by generateFieldGroup.
                if (_form != null && _form.getFields() != null && _form.getFields().size() > 0) {
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(fieldData)
                            , getId(fieldData), fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules(), getId(fieldData), _groupIndex, _childIndex, _inspFormStatus);
                } else {
                    widget = generateFieldGroup("fieldGroup", context, fieldData, fieldCount);
                }
                break;
            case "sectiongroup":
                widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(fieldData)
                        , getId(fieldData), fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules(), getId(fieldData), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "section":
                widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(fieldData)
                        , getId(fieldData), fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules(), getId(fieldData), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "table":
                // Tables receive the flattened field list and the table field itself. The table
                // widget builds its own rows.
                widget = new FormTableView(getAllFields(), _form, context, fieldData, getTitle(fieldData), getId(fieldData), appMesagesMap, fieldData.getSkiprules(), getId(fieldData), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "signature":
                widget = new FormSignatureViewInsp(_form, _fieldData, context, getTitle(fieldData),
                        fieldData.getId(), fieldData.getAlias(), 4);
                break;
            case "row":
                // Rows go through generateFieldGroup, which builds only the column slice chosen by
                // position.
                widget = generateFieldGroup("fieldGroup", context, fieldData, fieldCount);
                break;
            case "radioGroup":
                FormRadioGroup radioGroup = new FormRadioGroup(fieldData, _fieldData, _form, context, getTitle(fieldData), getId(fieldData), appMesagesMap, fieldData.getSkiprules());
                radioGroup.setToggleHandler(new DynamicFormFragment.FormWidgetToggleHandler());
                widget = radioGroup;
                break;
            case "radio":
                FormRadio radio = new FormRadio(fieldData, _fieldData, _form, context, getTitle(fieldData), getId(fieldData), appMesagesMap, fieldData.getSkiprules());
                radio.setToggleHandler(new DynamicFormFragment.FormWidgetToggleHandler());
                widget = radio;
                break;
            case "lookup":
                widget = new FormLookupSearch(_fieldData, _form, context, getTitle(fieldData), getId(fieldData),
                        fieldData.getAlias(), appMesagesMap, fieldData.getSkiprules());
                break;
            case "rating":
                widget = new FormRating(_fieldData, _form, context, getTitle(fieldData), getId(fieldData),
                        fieldData.getAlias(), appMesagesMap, fieldData.getAttrs());
                break;
            default:
                widget = null;
        }
        return widget;
    }

    /**
     * Builds child widgets for a group or table row and wraps them in MainActivity's field-group
     * view, labelled with the first intl name or "". An empty child list returns null. Child types
     * match case-sensitively, a null type becomes "text", and unknown types are skipped without a
     * widget. The wrapper receives the entry at fieldCount in _fieldData, so fieldCount must index
     * this group in that list.
     */
    private FormWidget generateFieldGroup(String fieldType, Context context, Field fieldData, int fieldCount) {
        int startIndex = 0;
        int endIndex = fieldData.getFieldList().size();
        if (fieldData.getFieldList().size() > 0) {
            int fieldSize = -1;
            // A table row holds the fields of all columns; only the current page's slice is built
            if (fieldData.getType().trim().equalsIgnoreCase("row")) {
                fieldSize = getTotalFieldsInRow();
                if (fieldSize != -1) {
                    // Picks one page of the row. With 3 header columns and 12 row fields,
                    // fieldSize is 4, so position 2 builds fields 8 to 11. When the header and row
                    // are not found, fieldSize stays -1 and the whole list is built. position must
                    // keep endIndex within the list size, or get(i) throws.
                    startIndex = position * fieldSize;
                    endIndex = startIndex + fieldSize;
                    System.out.println("ViewPagerIndex position : " + position);
                }
            }
            _fieldGroupWidgets = new ArrayList<>();
            for (int i = startIndex; i < endIndex; i++) {
                // As in getWidget, a missing type is stored back into the child Field as "text".
                if (fieldData.getFieldList().get(i).getType() == null) {
                    fieldData.getFieldList().get(i).setType("text");
                }
                switch (fieldData.getFieldList().get(i).getType()) {
                    case "text":
                        FormWidget editText = new FormEditText(getAllFields(), _form, context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getFieldList().get(i).getSkiprules());
                        _fieldGroupWidgets.add(editText);
                        break;
                    case "currency":
                        FormEditText editTxt = new FormEditText(_fieldData, _form, context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getFieldList().get(i).getSkiprules());
                        _fieldGroupWidgets.add(editTxt);
                        break;
                    case "numeric":
                        FormWidget numeric = new FormNumeric(getAllFields(), _form, context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules());
                        _fieldGroupWidgets.add(numeric);
                        break;
                    case "decimal":
                        FormWidget decimal = new FormNumeric(getAllFields(), _form, context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules());
                        _fieldGroupWidgets.add(decimal);
                        break;
                    case "checkbox":
                        FormCheckBox checkBox = MainActivity.getMainActivityInstance().getFormCheckBox(fieldData, fieldType, getAllFields(), _form, context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), appMesagesMap, fieldData.getSkiprules());
                        checkBox.setToggleHandler(new DynamicFormFragment.FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(checkBox);
                        break;
                    case "date":
                        FormWidget formDate = new FormDate(getAllFields(), _form, context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules());
                        _fieldGroupWidgets.add(formDate);
                        break;
                    case "instruction":
                        FormWidget textView = new FormTextView(_form, getAllFields(), context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias());
                        _fieldGroupWidgets.add(textView);
                        break;
                    case "url":
                        FormWidget urlView = new FormUrlView(_form, getAllFields(), context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias());
                        _fieldGroupWidgets.add(urlView);
                        break;
                    case "attachment":
                        FormWidget attachment = new FormAttachmentsView(_form, getAllFields(), context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)),
                                fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                        _fieldGroupWidgets.add(attachment);
                        break;
                    case "document":
                        FormWidget document = new FormAttachmentsView(_form, getAllFields(), context, getTitle(fieldData.getFieldList().get(i)),
                                getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
                        _fieldGroupWidgets.add(document);
                        break;
                    case "signature":
                        FormWidget signature = new FormSignatureViewInsp(_form, _fieldData, context, getTitle(fieldData.getFieldList().get(i)),
                                fieldData.getFieldList().get(i).getId(), fieldData.getFieldList().get(i).getAlias(), 4);
                        _fieldGroupWidgets.add(signature);
                        break;
                    case "textarea":
                        FormWidget widget = new FormTextArea(getAllFields(), _form, context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules());
                        _fieldGroupWidgets.add(widget);
                        break;
                    case "rowtitle":
                        FormWidget rowTitle = new RowTitleView(_form, getAllFields(), context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias());
                        _fieldGroupWidgets.add(rowTitle);
                        break;
                    case "lookup":
                        FormWidget lookup = new FormLookupSearch(getAllFields(), _form, context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules());
                        _fieldGroupWidgets.add(lookup);
                        break;
                    case "catalog":
                        JSONObject options = new JSONObject();
                        Field subField = fieldData.getFieldList().get(i);
                        // Unlike getWidget, a catalog not loaded here gets a map holding a single
                        // "" → "" option.
                        HashMap<String, String> items = catalogs.get(getGroupName(subField));
                        if (items != null) {
                            for (int j = 0; j < items.size(); j++) {
                                try {
                                    options.put("" + j, items.get(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            items = new HashMap<>();
                            items.put("", "");
                        }
                        FormSpinner spinner = new FormSpinner(getAllFields(), _form, context,
                                getTitle(fieldData.getFieldList().get(i)), items,
                                getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules(), catalogEntrys.get(getGroupName(subField)));
                        spinner.setToggleHandler(new DynamicFormFragment.FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(spinner);
                        break;
                    case "radioGroup":
                        FormRadioGroup radioGroup = new FormRadioGroup(fieldData.getFieldList().get(i), getAllFields(), _form, context, getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), appMesagesMap, fieldData.getSkiprules());
                        radioGroup.setToggleHandler(new DynamicFormFragment.FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(radioGroup);
                        break;
                    case "radio":
                        FormRadio radio = new FormRadio(fieldData.getFieldList().get(i), _fieldData, _form, context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), appMesagesMap, fieldData.getSkiprules());
                        radio.setToggleHandler(new DynamicFormFragment.FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(radio);
                        break;
                    case "fieldGroup":
                        FormWidget nestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form, context,
                                getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(nestedFieldGroup);
                        break;
                    case "sectiongroup":
                        // Section and sectiongroup children take the enclosing group's title and
                        // id, and only the alias from the child.
                        FormWidget sectionGroup = new FormNestedFieldGroup(getAllFields(), _form, context,
                                getTitle(fieldData), getId(fieldData), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules(), getId(fieldData), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(sectionGroup);
                        break;
                    case "section":
                        FormWidget sections = new FormNestedFieldGroup(getAllFields(), _form, context,
                                getTitle(fieldData), getId(fieldData), fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getSkiprules(), getId(fieldData), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(sections);
                        break;
                    case "rating":
                        FormWidget formRating = new FormRating(getAllFields(), _form, context, getTitle(fieldData.getFieldList().get(i)), getId(fieldData.getFieldList().get(i)),
                                fieldData.getFieldList().get(i).getAlias(), appMesagesMap, fieldData.getFieldList().get(i).getAttrs());
                        _fieldGroupWidgets.add(formRating);
                        break;
                }
            }

            // getLabel must not be null. When intl is non-null it must have at least one entry, or
            // get(0) throws.
            if (fieldData.getLabel().getIntl() != null && fieldData.getLabel().getIntl().get(0).getName() != null) {
                return MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(fieldCount),
                        fieldData.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, fieldCount);
            } else {
                return MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(fieldCount),
                        "", context, _fieldGroupWidgets, fieldCount);
            }
        } else {
            return null;
        }
    }

    /**
     * Flattens one level. Each field with a non-empty child list is replaced by its children, and
     * other fields are kept as they are. For example, [text A, group G{B, C}, date D] becomes [A,
     * B, C, D]. A new list is built on every call.
     */
    private List<Field> getAllFields() {
        List<Field> tempFields = new ArrayList<>();
        for (int ind = 0; ind < _fieldData.size(); ind++) {
            if (_fieldData.get(ind).getFieldList() != null && _fieldData.get(ind).getFieldList().size() > 0) {
                for (int j = 0; j < _fieldData.get(ind).getFieldList().size(); j++) {
                    tempFields.add(_fieldData.get(ind).getFieldList().get(j));
                }
            } else {
                tempFields.add(_fieldData.get(ind));
            }
        }
        return tempFields;
    }

    /**
     * Returns the first intl name, or "" when intl is null or empty. getLabel must not be null.
     */
    private String getTitle(Field field) {
        return (field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0)
                ? field.getLabel().getIntl().get(0).getName() : "";
    }

    private int getId(Field field) {
        return field.getId();
    }

    /**
     * Reads a whole asset file into a String using the platform default charset. The buffer is
     * sized by available() and filled with one read call. Any IOException is logged and null is
     * returned.
     */
    public static String parseFileToString(Context context, String filename) {

        String parsedString;
        try {
            InputStream stream;
            byte[] buffer;
            stream = context.getAssets().open(filename);
            int size = stream.available();
            buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            parsedString = new String(buffer);
        } catch (IOException e) {
            Log.i("MakeMachine", "IOException: " + e.getMessage());
            parsedString = null;
        }
        return parsedString;
    }

    /**
     * Replaces the hide sets and view registries with new empty collections instead of clearing
     * them, so code still holding the old instances keeps its own copies.
     */
    @Override
    public void initFieldHiddenList() {
        hideSpinnerField = new HashSet<>();
        hideAttachmentField = new HashSet<>();
        hideTextAreaField = new HashSet<>();
        hideEditTextField = new HashSet<>();
        hideCheckboxField = new HashSet<>();
        hideNestedFieldGroupField = new HashSet<>();
        hideRadioGroupViewField = new HashSet<>();
        hideDocumentViewField = new HashSet<>();
        imgViewAttach = new HashMap<>();
        validationLabels = new HashMap<>();
        resultCodeLayout = new HashMap<>();
        resultLayout = new HashMap<>();
        attachmentLayout = new HashMap<>();
        nestedFieldGroupLayout = new HashMap<>();
        NumericFieldLayout = new HashMap<>();
        NumericLayout = new HashMap<>();
        checkBoxLayout = new HashMap<>();
    }

    /**
     * Records a field id as hidden in the set for its type, stored as a decimal string, so id 42
     * becomes "42". Types with no case here, such as "date" or "numeric", are ignored. A null
     * fieldType throws when the switch runs.
     */
    public static void hideField(String fieldType, int fieldId) {
        switch (fieldType) {
            case "text":
                hideEditTextField.add("" + fieldId);
                break;
            case "textarea":
                hideTextAreaField.add("" + fieldId);
                break;
            case "checkbox":
                hideCheckboxField.add("" + fieldId);
                break;
            case "catalog":
                hideSpinnerField.add("" + fieldId);
                break;
            case "attachment":
                hideAttachmentField.add("" + fieldId);
                break;
            case "fieldGroup":
                hideNestedFieldGroupField.add("" + fieldId);
                break;
            case "radioGroup":
                hideRadioGroupViewField.add("" + fieldId);
                break;
            case "document":
                hideDocumentViewField.add("" + fieldId);
                break;
        }
    }

    /**
     * Returns the child list of the first child typed "header" (trimmed, case-insensitive). It
     * returns an empty list when there is none. If that header's own list is null, null is
     * returned. An exception, such as a null child type, is printed, and whatever was found before
     * it is returned.
     */
    private List<Field> getTableHeaderList(Field fieldData) {
        List<Field> fieldHeaderList = new ArrayList<>();
        try {
            if (fieldData.getFieldList() != null && fieldData.getFieldList().size() > 0) {

                for (int i = 0; i < fieldData.getFieldList().size(); i++) {
                    if (fieldData.getFieldList().get(i).getType().trim().equalsIgnoreCase("header")) {
                        fieldHeaderList = fieldData.getFieldList().get(i).getFieldList();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldHeaderList;
    }

    /**
     * Computes how many fields one page of a table row holds: the row field count divided by the
     * header column count, using integer division. The scan stops at the first "row" and uses the
     * last "header" seen before it. For example, 12 row fields over 3 headers gives 4, and 10 over
     * 3 gives 3. It returns -1 if either is missing, if the header comes after the first row, or
     * if a zero header count throws and is caught.
     */
    @Override
    public int getTotalFieldsInRow() {
        int headerSize = -1, rowSize = -1;
        int fieldCountSize = -1;
        try {
            for (int i = 0; i < _fieldData.size(); i++) {
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("header")) {
                    headerSize = _fieldData.get(i).getFieldList().size();
                }
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("row")) {
                    rowSize = _fieldData.get(i).getFieldList().size();
                    break;
                }
            }

            if (headerSize != -1 && rowSize != -1) {
                fieldCountSize = rowSize / headerSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("FieldCountSize : " + fieldCountSize);
        return fieldCountSize;
    }
}
