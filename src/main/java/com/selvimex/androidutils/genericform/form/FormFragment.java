/*
 * Builds an Android form at runtime from a list of Field definitions. Catalog choices are gathered
 * on a background thread, and a Handler message then triggers loadForm, which replaces the main
 * layout's contents with a scrolling column of FormWidget views made by getWidget and
 * generateFieldGroup. init must run before getCatalogs, because the thread and the form building
 * read the fields init stores. Catalog option maps and several view registries are static, so
 * every instance shares them and catalog choices outlive a single fragment. Widgets that can
 * toggle others call back into updateToggles through FormWidgetToggleHandler, and forms in a final
 * or review status are disabled after they are built.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdimanager.PdiFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FormFragment extends Fragment {
    /**
     * Static and set by every init call, so the most recently initialised instance decides which
     * layout loadForm clears and refills.
     */
    public static LinearLayout _mainLayout;
    public static Uri mPhotoURL;
    public static String temp_fileName;
    public static int noOfFieldGroups;
    public static  int imgIndex;
    /**
     * Width fills the parent and height wraps content; generateForm sets this one shared params
     * object on both the outer container and the inner column.
     */
    public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );

    /**
     * Catalog choices per catalog field, keyed by the Field object, each map going from entry code
     * to entry name plus a blank "0" option. It is static, so it persists between fragments, which
     * lets single-question mode skip fetching again when it is non-empty.
     */
    public static HashMap<Field, HashMap<String,String>> catalogs = new HashMap<Field, HashMap<String,String>>();
    public static HashMap<String, Integer> mapImages = new HashMap<String, Integer>();
    public static Map<Integer, ImageView> imgViewAttach = new HashMap<Integer, ImageView>();
    public static Map<Integer, TextView> validationLabels = new HashMap<Integer, TextView>();
    public static Map<Integer, LinearLayout> resultCodeLayout = new HashMap<Integer, LinearLayout>();
    public static Map<Integer, LinearLayout> resultLayout = new HashMap<Integer, LinearLayout>();
    public static Map<Integer, LinearLayout> attachmentLayout = new HashMap<Integer, LinearLayout>();
    public static Map<Integer, LinearLayout> NumericFieldLayout = new HashMap<Integer, LinearLayout>();
    public static Map<Integer, EditText> NumericLayout = new HashMap<Integer, EditText>();
    public static HashMap<Integer, LinearLayout> imagesLayout = new HashMap<>();

    /**
     * Position of the field group shown in single-question mode; static and overwritten by every
     * init call.
     */
    public static int mFieldGroupIndex = 0;
    public Form _form;
    /**
     * Message texts handed to input widgets; getAppMessages replaces it when the main activity
     * holds a validation response with error messages.
     */
    public Map<String, String> appMesagesMap = new HashMap<String, String>();
    /**
     * Compared in loadForm to decide read-only display, and also passed to attachment widgets.
     */
    public String _inspFormStatus;
    protected List<Field> _fieldData;
    protected ArrayList<FormWidget> _widgets;
    protected ArrayList<FormWidget> _fieldGroupWidgets;
    protected LinearLayout _container;
    protected ScrollView _viewport;
    protected LinearLayout _layout;
    protected LinearLayout _fieldGroupsLayout;

    protected int indexCatalog = 0;
    /**
     * Registry that updateToggles consults to find widgets by name; generateForm rebuilds it on
     * every call.
     */
    protected Map<String, FormWidget> _map;
    protected Context _context;
    protected LinearLayout _fieldGroupLayout;
    private ProgressDialog _progressBar;
    /**
     * Section group and section indices from init; only attachment widgets receive them.
     */
    private int _groupIndex;
    private int _childIndex;
    /**
     * Working option map for the catalog being stored.
     */
    private HashMap<String, String> spinnerArray = new HashMap<String, String>();
    /**
     * Entries of the catalog most recently handled by setCatalogs, which copies the value into
     * catalogEntrys.
     */
    private List<CatalogEntryCaches> catalogEntryCache = null;
    /**
     * Per-field catalog entry lists handed to spinner widgets alongside the code-to-name maps;
     * instance level, unlike catalogs.
     */
    private HashMap<Field, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();

    /**
     * Reads an asset file whole into a String. It sizes the buffer from available(), fills it with
     * one read and decodes it with the platform default charset. Returns null when the asset
     * cannot be opened or read, and only logs the IOException.
     */
    public static String parseFileToString(Context context, String file) {
        String ret = null;
        try {
            InputStream inputStream = context.getAssets().open(file);
            if (inputStream != null) {
                int size = inputStream.available();
                byte[] buffer = new byte[size];

                //read the bytes in the file
                inputStream.read(buffer);
                inputStream.close();

                //bytes to string
                ret = new String(buffer);
            }
        } catch (IOException e) {
            Log.i("MakeMachine", "IOException: " + e.getMessage());
        }

        return ret;
    }

    /**
     * Stores the form data, layouts and indices that later calls use; must run before getCatalogs
     * or generateForm. It also sets two statics, so it changes what other instances see through
     * _mainLayout and mFieldGroupIndex.
     */
    public void init(Context context, List<Field> fieldData, Form form, LinearLayout mainLayout, LinearLayout fieldGroupsLayout, String inspFormStatus, ProgressDialog progressBar, int sectionGroupIndex, int sectionIndex, int fieldGroupIndex) {
        _context = context;
        _fieldData = fieldData;
        _form = form;
        _mainLayout = mainLayout;
        _fieldGroupsLayout = fieldGroupsLayout;
        _inspFormStatus = inspFormStatus;
        _progressBar = progressBar;
        _groupIndex = sectionGroupIndex;
        _childIndex = sectionIndex;
        mFieldGroupIndex = fieldGroupIndex;
    }

    /**
     * Gathers catalog options off the calling thread, then sends an empty message to
     * catalogHandler, so the form is built only after the catalog pass has finished.
     */
    public void getCatalogs() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // isSingleQuestion is compared case-insensitively. "true" fetches only while the
                // static catalogs map is still empty, reusing options stored earlier, and "false"
                // always fetches. Any other value fetches nothing yet still triggers loadForm.
                if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                    if (catalogs.size() == 0) {
                        getFormCatalogs();
                    }
                } else if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")) {
                    getFormCatalogs();
                }
                // Sent after fetching finishes, so handleMessage runs loadForm on the handler's
                // thread with the maps already filled.
                catalogHandler.sendEmptyMessage(0);
            }

            // Walks the top-level fields and one level inside each fieldGroup. The last argument
            // to downloadCatalogs is -1 for a top-level field or the owning group's position, so
            // setCatalogs can reach the same Field object. For example, a catalog at position 2
            // inside the group at position 5 becomes downloadCatalogs(name, 2, 5).
            private void getFormCatalogs() {
                for (int i = 0; i < _fieldData.size(); i++) {
                    if (_fieldData.get(i).getType().equals("catalog")) {
                        String mParam = getGroupName(_fieldData, i);
                        downloadCatalogs(mParam, i, -1);
                    } else if (_fieldData.get(i).getType().equals("fieldGroup")) {
                        List<Field> _fieldGroupData = _fieldData.get(i).getFieldList();
                        for (int ind = 0; ind < _fieldGroupData.size(); ind++) {
                            // Nested fields may have no type, so null is checked before comparing;
                            // such fields are skipped here.
                            if (_fieldGroupData.get(ind).getType() != null && _fieldGroupData.get(ind).getType().equals("catalog")) {
                                String mParam = getGroupName(_fieldGroupData, ind);
                                downloadCatalogs(mParam, ind, i);
                            }
                        }
                    }

                }
            }
        });
        thread.start();
    }

    /**
     * Returns the value of the first attribute named "groupname" on fields[i], or null when none
     * matches; that value names the catalog to fetch.
     */
    public String getGroupName(List<Field> fields, int i) {
        String groupName = null;
        for (int indx = 0; indx < fields.get(i).getAttrs().size(); indx++) {
            if (fields.get(i).getAttrs().get(indx).getName().equals("groupname")) {
                groupName = fields.get(i).getAttrs().get(indx).getValue();
                break;
            }
        }
        return groupName;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and loadForm runs there rather than on the fetching thread.
     */
    public Handler catalogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadForm();
        }
    };

    /**
     * Replaces everything in _mainLayout with a newly generated form, disables it for read-only
     * statuses, then dismisses the progress dialog given to init.
     */
    public void loadForm() {
        _mainLayout.removeAllViews();
        _mainLayout.addView(generateForm());
        VOCMainActivity.getMainActivityInstance().getPreference("TYPECODE");
        // forms in a final or review state are shown read-only
        if (_inspFormStatus.equals("Approved") || _inspFormStatus.equals("Rejected") || _inspFormStatus.equals("Deleted") || _inspFormStatus.equals("Submitted")
                || _inspFormStatus.equals("InReview")) {
            // Each top-level child is disabled recursively. The status comparison is exact and
            // case-sensitive, so "approved" in lower case leaves the form editable.
            for (int i = 0; i < _mainLayout.getChildCount(); i++) {
                View child = _mainLayout.getChildAt(i);
                enableDisableView(child, false);
            }
        }
        // The null check lets init be called without a dialog.
        if (_progressBar != null)
            _progressBar.dismiss();
    }

    /**
     * Recursively sets the enabled state on a view and all its descendants. The class-name test is
     * exact, so plain TextView labels keep their state while TextView subclasses such as EditText
     * and Button are still switched.
     */
    private void enableDisableView(View view, boolean enabled) {
        if (!view.getClass().getName().equals("android.widget.TextView"))
            view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {

                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Prepares the catalog name before handing it to setCatalogs with the indexes that identify
     * the field: null becomes "", and each space becomes "%20", so "Paint Codes" becomes
     * "Paint%20Codes". ind is -1 for a top-level field, or else the owning group's position.
     */
    public void downloadCatalogs(String mParam, int indexCatalog, int ind) {
        PdiFactory.getMZPDIManager();

        Map<String, String> queryParameters = new HashMap<String, String>();
        MizeResponse mizeDomain = null;
        int catalogsLen = 0;

        if (mParam == null) {
            mParam = "";
        }
        // spaces are encoded for use as a query parameter
        if (mParam.contains(" ")) {
            mParam = mParam.replace(" ", "%20");
        } else {
            // An empty name, including one that was null, becomes a single encoded space, so the
            // catalogName value is never empty.
            if (mParam.equals("")) {
                mParam = "%20";
            }
        }
        queryParameters.put("catalogName", mParam);
        setCatalogs(mParam, indexCatalog, ind, mizeDomain, catalogsLen);
    }

    /**
     * Builds the option map and entry list for one catalog field and stores both under that Field.
     * For a response whose meta status is "SUCCESS", only the first item's entries are used. Every
     * other case yields just the blank option and a null entry list.
     */
    private void setCatalogs(String mParam, int indexCatalog, int ind, MizeResponse mizeDomain, int catalogsLen) {
        // A new map on every call keeps different catalog fields from sharing and overwriting one
        // option map.
        spinnerArray = new HashMap<String, String>();
        if (mParam != null) {
            if (mizeDomain != null && mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
                Gson gson = new Gson();
                // The round trip through JSON converts the generic response items into typed
                // CatalogItem objects.
                String responseStr = gson.toJson(mizeDomain.getItems());
                Gson gson1 = new Gson();
                CatalogItem[] catalogObject = gson1.fromJson(responseStr, CatalogItem[].class);
                if (catalogObject[0].getCatalogEntryCaches() != null) {
                    catalogEntryCache = catalogObject[0].getCatalogEntryCaches();
                    catalogsLen = catalogEntryCache.size();
                }
                // Key "0" maps to "" as a blank choice, and entries are added keyed by entry code.
                // With entries ("A","Red") and ("B","Blue"), the map holds "0"→"", "A"→"Red" and
                // "B"→"Blue".
                spinnerArray.put(""+ 0, "");
                // i runs from 1 to catalogsLen and reads entry i-1. catalogsLen stays 0 when the
                // first item has no entries, which leaves only the blank choice.
                for (int i = 1; i <= catalogsLen; i++) {
                    spinnerArray.put(catalogEntryCache.get(i - 1).getEntryCode(), catalogEntryCache.get(i - 1).getEntryName());
                }
            } else {
                spinnerArray.put(""+ 0, "");
                catalogEntryCache = null;
            }

        } else {
            spinnerArray.put(""+ 0, "");
            catalogEntryCache = null;
        }

        // With -1, indexCatalog points into _fieldData; otherwise it points into the field list of
        // the group at _fieldData[ind]. The key must be the Field instance that getWidget or
        // generateFieldGroup later looks up.
        if (ind == -1) {
            catalogs.put(_fieldData.get(indexCatalog), spinnerArray);
            catalogEntrys.put(_fieldData.get(indexCatalog), catalogEntryCache);
        } else {
            catalogs.put(_fieldData.get(ind).getFieldList().get(indexCatalog), spinnerArray);
            catalogEntrys.put(_fieldData.get(ind).getFieldList().get(indexCatalog), catalogEntryCache);
        }
    }

    /**
     * Resets _widgets and _map, builds a widget for each shown field, and wraps their views as
     * container, then ScrollView, then vertical column. An exception while building widgets is
     * printed, and the layout is still returned with the widgets made before it.
     */
    public LinearLayout generateForm() {
        _widgets = new ArrayList<FormWidget>();
        _map = new HashMap<String, FormWidget>();


        try {
            getAppMessages();
            FormWidget widget;
            // Single-question mode shows only the field at mFieldGroupIndex when that position
            // exists and holds a fieldGroup; otherwise it builds every field.
            if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                if (_fieldData.size() > mFieldGroupIndex && _fieldData.get(mFieldGroupIndex).getType() != null && _fieldData.get(mFieldGroupIndex).getType().equals("fieldGroup")) {
                    widget = getWidget(_context, _fieldData.get(mFieldGroupIndex), mFieldGroupIndex);
                    if (widget != null) {
                        _widgets.add(widget);
                        _map.put("", widget);
                    }
                } else {
                    for (int j = 0; j < _fieldData.size(); j++) {
                        widget = getWidget(_context, _fieldData.get(j), j);
                        if (widget != null) {
                            _widgets.add(widget);
                            _map.put("", widget);
                        }
                    }
                }
            } else {
                // Outside single-question mode, the field-group layout from init is hidden and
                // every field is built. getWidget returns null for empty groups and unlisted
                // types, and those are skipped.
                _fieldGroupsLayout.setVisibility(View.GONE);
                for (int j = 0; j < _fieldData.size(); j++) {
                    widget = getWidget(_context, _fieldData.get(j), j);
                    if (widget != null) {
                        _widgets.add(widget);
                        _map.put("xyz", widget);
                    }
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

        _layout = new LinearLayout(_context);
        _layout.setOrientation(LinearLayout.VERTICAL);
        _layout.setLayoutParams(defaultLayoutParams);
        // Views are added in _widgets order, which follows the field order.
        for (int i = 0; i < _widgets.size(); i++) {
            _layout.addView(_widgets.get(i).getView());
        }
        _viewport.addView(_layout);
        _container.addView(_viewport);

        return _container;
    }

    /**
     * Copies the error message map from the main activity's validation response when both exist.
     * Otherwise appMesagesMap keeps its previous content, which starts out empty.
     */
    private void getAppMessages() {
        if (VOCMainActivity.getMainActivityInstance().getValidationResponse() != null) {
            if (VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
                appMesagesMap = VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
            }
        }
    }

    /**
     * Orders widgets by ascending getPriority.
     */
    class PriorityComparison implements Comparator<FormWidget> {
        public int compare(FormWidget item1, FormWidget item2) {
            return item1.getPriority() > item2.getPriority() ? 1 : -1;
        }
    }

    /**
     * Applies a widget's toggle lists to widgets found in _map. Names in getToggledOn become
     * visible, and names in getToggledOff become gone unless that widget was just shown, so "on"
     * wins. For on ["a"] and off ["a","b"], a ends visible and b gone. Names not found in _map are
     * ignored.
     */
    protected void updateToggles(FormWidget widget) {
        ArrayList<FormWidget> ignore = new ArrayList<FormWidget>();
        ArrayList<String> toggles = widget.getToggledOn();
        for (int i = 0; i < toggles.size(); i++) {
            String name = toggles.get(i);
            if (_map.get(name) != null) {
                FormWidget toggle = _map.get(name);
                ignore.add(toggle);
                toggle.setVisibility(View.VISIBLE);
            }
        }
        toggles = widget.getToggledOff();
        for (int i = 0; i < toggles.size(); i++) {
            String name = toggles.get(i);
            if (_map.get(name) != null) {
                FormWidget toggle = _map.get(name);
                if (!ignore.contains(toggle)) {
                    toggle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Creates the widget for one field by its type and returns null for any unlisted type, so
     * generateForm skips it. A null type is written back to the Field as "text". "currency" and
     * "text" both use FormEditText, "numeric" and "decimal" use FormNumeric, and "document" and
     * "instruction" use FormTextView. Catalog, radio, radioGroup and checkbox widgets get a toggle
     * handler so their changes reach updateToggles.
     */
    protected FormWidget getWidget(Context context, Field field, int index) {
        FormWidget widget = null;
        JSONObject options;
        if (field.getType() == null) {
            field.setType("text");
        }
        switch (field.getType()) {

            case "catalog":
                options = new JSONObject();
                // Needs an entry in catalogs for this exact Field. Without one, itemsMap is null,
                // size() throws, and generateForm's catch ends widget building for all remaining
                // fields.
                HashMap<String,String> itemsMap = catalogs.get(field);

                for(int i=0;i<itemsMap.size();i++) {
                    try {
                        options.put("" + i, itemsMap.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                widget = new FormSpinner(_fieldData, _form, context, getTitle(field), itemsMap, getId(field), appMesagesMap, field.getSkiprules(), catalogEntrys.get(field), VOCFormActivity.mode);
                ((FormSpinner) widget).setToggleHandler(new FormWidgetToggleHandler());
                break;

            case "currency":
                widget = new FormEditText(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;
            case "document":
                widget = new FormTextView(_form, _fieldData, context, getTitle(field), field.getId());
                break;
            case "text":
                widget = new FormEditText(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;

            case "textarea":
                widget = new FormTextArea(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);

                break;
            case "date":
                widget = new FormDate(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;

            case "url":
                widget = new FormUrlView(_form, _fieldData, context, getTitle(field), field.getId());
                break;
            case "instruction":
                widget = new FormTextView(_form, _fieldData, context, getTitle(field), field.getId());
                break;

            case "radio":
                widget = new FormRadio(field, _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                ((FormRadio) widget).setToggleHandler(new FormWidgetToggleHandler());
                break;
            case "radioGroup":
                widget = new FormRadioGroup(field, _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                ((FormRadioGroup) widget).setToggleHandler(new FormWidgetToggleHandler());
                break;
            case "numeric":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;
            case "decimal":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                break;
            case "checkbox":
                widget = new FormCheckBox(field, "checkbox", _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                ((FormCheckBox) widget).setToggleHandler(new FormWidgetToggleHandler());
                break;
            case "attachment":
                widget = new FormAttachmentsView(_form, _fieldData, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                break;
            case "rowtitle":
                widget = new RowTitleView(_form, _fieldData, context, getTitle(field), field.getId());
                break;
            case "signature":
                widget = new FormSignatureView(_form, _fieldData, context, getTitle(field), field.getId(), VOCFormActivity.mode);
                break;
            case "fieldGroup":
                // index is passed on so the group widget can be built from _fieldData at the same
                // position.
                widget = generateFieldGroup("fieldGroup", context, field, index);
                break;
        }
        return widget;
    }

    /**
     * Builds one widget per member of a group, then wraps them in a FormFieldGroup labelled with
     * the group's first localized name, or "". Returns null for a group with no members. Most
     * members receive getAllFields() as their field list, while radio and radioGroup receive
     * _fieldData. Every member gets the group's skip rules, not its own.
     */
    private FormWidget generateFieldGroup(String type, Context context, Field field, int index) {
        FormWidget widget;
        JSONObject options;
        if (field.getFieldList().size() <= 0) {
            widget = null;
        } else {
            // A new list for each group; the field is reassigned on each call, so it ends up
            // holding the last group built.
            _fieldGroupWidgets = new ArrayList<FormWidget>();
            for (int i = 0; i < field.getFieldList().size(); i++) {
                if (field.getFieldList().get(i).getType() == null) {
                    field.getFieldList().get(i).setType("text");
                }
                switch (field.getFieldList().get(i).getType()) {
                    case "currency":
                        FormEditText editTxt = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                        _fieldGroupWidgets.add(editTxt);
                        break;
                    // "lookup" members are handled only inside groups; getWidget has no such case.
                    case "lookup":
                        FormWidget lookupSearch = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                        _fieldGroupWidgets.add(lookupSearch);
                        break;
                    case "catalog":
                        options = new JSONObject();
                        HashMap<String,String> items = null;
                        Field subField = field.getFieldList().get(i);

                        // A missing catalog falls back to an empty option map, so the spinner is
                        // still built, unlike the top-level path.
                        if (catalogs == null ||catalogs.get(subField) == null) {
                            items = new HashMap<>();
                        }else
                            items = catalogs.get(subField);

                        if (items != null) {
                            for (int j = 0; j < items.size(); j++) {
                                try {
                                    options.put("" + j, items.get(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else
                            items.put("","");

                        FormWidget spinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), items, getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), catalogEntrys.get(subField), VOCFormActivity.mode);
                        ((FormSpinner) spinner).setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(spinner);
                        break;
                    case "text":
                        FormWidget editText = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                        _fieldGroupWidgets.add(editText);
                        break;

                    // Inside a group, textarea members are built as FormEditText.
                    case "textarea":
                        widget = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                        _fieldGroupWidgets.add(widget);
                        break;
                    case "date":
                        FormWidget formDate = new FormDate(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                        _fieldGroupWidgets.add(formDate);
                        break;
                    case "url":
                        FormWidget urlView = new FormUrlView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)));
                        _fieldGroupWidgets.add(urlView);
                        break;

                    case "radio":
                        FormRadio radio = new FormRadio(field.getFieldList().get(i), _fieldData, _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                        radio.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(radio);
                        break;
                    case "radioGroup":
                        FormRadioGroup radioGroup = new FormRadioGroup(field.getFieldList().get(i), _fieldData, _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                        radioGroup.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(radioGroup);
                        break;
                    case "checkbox":
                        // The checkbox receives the group Field and the type "fieldGroup" rather
                        // than the member field.
                        FormCheckBox checkBox = new FormCheckBox(field, type, getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                        checkBox.setToggleHandler(new FormWidgetToggleHandler());

                        _fieldGroupWidgets.add(checkBox);
                        break;
                    case "instruction":
                        widget = new FormTextView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)));
                        _fieldGroupWidgets.add(widget);
                        break;
                    case "document":
                        widget = new FormTextView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)));
                        _fieldGroupWidgets.add(widget);
                        break;
                    case "numeric":
                        widget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                        _fieldGroupWidgets.add(widget);
                        break;
                    case "decimal":
                        widget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), VOCFormActivity.mode);
                        _fieldGroupWidgets.add(widget);
                        break;
                    case "attachment":
                        widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                        _fieldGroupWidgets.add(widget);
                        break;

                    case "signature":
                        widget = new FormSignatureView(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(widget);
                        break;
                    case "rowtitle":
                        widget = new RowTitleView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)));
                        _fieldGroupWidgets.add(widget);
                        break;
                }
            }
            // Built from _fieldData.get(index); index comes from the caller's loop over
            // _fieldData, so when called from getWidget this is the group field itself.
            if (field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0).getName() != null)
                widget = new FormFieldGroup(_form, getAllFields(), _fieldData.get(index), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, index);
            else
                widget = new FormFieldGroup(_form, getAllFields(), _fieldData.get(index), "", context, _fieldGroupWidgets, index);
        }
        return widget;
    }

    /**
     * Flattens the member lists of all top-level fields, in order, into a new list, and calls
     * getFieldList on every top-level field, group or not.
     */
    private List<Field> getAllFields() {
        List<Field> tempFields = new ArrayList<>();
        for (int ind = 0; ind < _fieldData.size(); ind++) {
            for (int j = 0; j < _fieldData.get(ind).getFieldList().size(); j++)
                tempFields.add(_fieldData.get(ind).getFieldList().get(j));
        }
        return tempFields;
    }

    /**
     * Gives the first localized label name, or "" when the label has no localized names.
     */
    private String getTitle(Field field) {
        return field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 ? field.getLabel().getIntl().get(0).getName() : "";
    }

    private int getId(Field field) {
        return field.getId();
    }

    /**
     * An inner class, so toggle reaches updateToggles and the _map of the fragment that created
     * the handler.
     */
    class FormWidgetToggleHandler {
        public void toggle(FormWidget widget) {
            updateToggles(widget);
        }
    }

}
