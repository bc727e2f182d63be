/*
 * Renders a repeatable list of rows, each with two lookup fields, bound to a JSON domain object
 * held as a string on the hosting MZBaseDyActivity. The constructor reads the row array and a row
 * template from the domain and template JSON, and loads two lookup definitions from offline
 * storage. getView then builds one row per array element plus the add controls. Typing, clearing,
 * adding and deleting rows each rewrite domObjJSonString and rebuild domUtils from it, so that
 * string on the activity is the shared state. Search and scan record this view on the activity
 * before starting another activity, and onActivityResult copies the result into the row held in
 * selectedIndex.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.smartlink.LinkResolver;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row's widgets are locals captured by that row's own listeners. Element 0 of lookupDefnObjs
 * serves the first field of every row and element 1 the second, and request codes 12245 and 12246
 * tell their results apart.
 */
public class MZTwinLookUp extends MZDynamicView {
    View inflatedView;
    private LinearLayout lookUpValueLayout, lookUpValueLayout1;

    private LinearLayout ll_subitem_main, ll_add_subitem, ll_items,
            ll_lookup_outline_layout;
    private TextView mz_add_subitem_icon, mz_add_subitem_txt;
    private TextView mz_lookup_ttf_delete_icon;
    TextView mzlookup_ttf_clear_icon, mzlookup_ttf_search_icon, mz_lookup_error_icon,
            mzlookup_lable_info_icon, mzlookup_show_info_icon,
            mzlookup_ttf_scan_icon, mzlookup_ttf_add_icon, lookup_error_msg,
            iscompulsoryText;
    /**
     * lookupEditText is reassigned by a row's scan handler to the edit text that launched the
     * scanner, and the 1006 result writes the barcode into whichever field it holds at that
     * moment.
     */
    private EditText lookupEditText,lookupEditText1;
    private String lookupMapModalKey2;
    private String lookupMapModalKey1;
    TextView mzlookup_ttf_clear_icon1, mzlookup_ttf_search_icon1, mz_lookup_error_icon1,
            mzlookup_lable_info_icon1, mzlookup_show_info_icon1,
            mzlookup_ttf_scan_icon1, lookup_error_msg1,
            iscompulsoryText1;
    TextView lableText,lableText1;
    /**
     * First element of the template array under mapModalKey; it is appended to the domain array
     * each time a row is added.
     */
    private JSONObject templateMapModelJson = null;
    /**
     * Row layouts in display order. Each row's tag is kept equal to its position here, which is
     * also its position in the domain array.
     */
    ArrayList<LinearLayout> subitemViewList = new ArrayList<LinearLayout>();
    /**
     * Local copy of the domain array under mapModalKey. It is reloaded from domObjJSonString
     * before each add or delete and then written back whole.
     */
    ArrayList<JSONObject> mapModelKeyJsonList = new ArrayList<JSONObject>();
    /**
     * Definitions in the order of the comma-separated lookupName attribute, with bracketed index
     * placeholders already replaced. Element 0 drives the first field and element 1 the second.
     */
    private ArrayList<LookupDefn> lookupDefnObjs = new ArrayList<>();
    /**
     * Result page for the lookup search. Both search entry points reset it to 1, together with
     * prevVisibleItem, before each request.
     */
    protected int mPdiPageIndex = 1;
    public int prevVisibleItem = 0;
    /**
     * Position of the row whose listener fired last, read from that row's tag. It is -1 until any
     * row handler runs. Clears, self-sourced params and lookup results all substitute it for
     * repetableIndex.
     */
    private int selectedIndex = -1;
    Activity mzContext;
    LayoutInflater mzInfalter;
    MZDomainUtils domUtils;
    private String[] lookupNames;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    /**
     * Text between the first [ and ] of lookupMapModalKey1, used for the [index] and bare index
     * placeholders.
     */
    String index;
    /**
     * Text between the last [ and ] of lookupMapModalKey1. getView's loop and the add handlers
     * change it, and it is substituted into the definitions at construction and into keys when
     * rows are filled.
     */
    String repeatedIndex;
    private final JSONObject templateJson;

    /**
     * Order matters here: attrArr is set before getIndex and getRepeatedIndex read it through
     * getValueForKey, and both indexes are set before updateLookupDefnWithIndexes substitutes them
     * into the definitions. A missing stored definition map throws UIException.
     */
    public MZTwinLookUp(Activity context, MZMetaField fieldObj,
                        MZDomainUtils domUtils) throws UIException {
        this.mzContext = context;
        mzInfalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        this.domUtils = domUtils;
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        index = getIndex();
        repeatedIndex = getRepeatedIndex();
        String inKeyStr = MZDomainUtils.getValueFrmAttrs("mapModalKey",
                attrArr);
        // Seeds the row list from the current domain. A missing array leaves the list empty, and
        // an element that isn't a JSON object is logged and skipped.
        JSONArray jsonArray = MZDomainUtils.getJSONArrValueForKey(inKeyStr,
                ((MZBaseDyActivity) mzContext).domObjJSonString);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    mapModelKeyJsonList.add(jsonArray.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String outKeyStr = MZDomainUtils.getValueFrmAttrs("mapModalKey",
                attrArr);
        templateJson = ((MZBaseDyActivity) mzContext).templateJSONObject;
        JSONArray templateArray = MZDomainUtils.getJSONArrValueForKey(
                outKeyStr, templateJson.toString());
        try {
            // templateMapModelJson is still null from its declaration at this point, so the first
            // template element is taken whenever the template array is nonempty.
            if (templateMapModelJson == null
                    && (templateArray != null && templateArray.length() > 0)) {
                templateMapModelJson = templateArray.getJSONObject(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String lookupName_Str = MZDomainUtils.getValueFrmAttrs("lookupName",
                fieldObj.getAttrs());
        // split never returns null, so the guard only checks the length. A name with no entry in
        // the map leaves a null definition at that position; getLookupValues then sends an empty
        // entity name, and onActivityResult skips the mappings.
        lookupNames = lookupName_Str.split(",");
        if(lookupNames != null && lookupNames.length>0){
            Gson gson = new Gson();
            Type mapType = new TypeToken<HashMap<String, LookupDefn>>() {
            }.getType();
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            // The definitions are stored as one JSON map of lookup name to LookupDefn, kept in
            // offline storage under the meta storage name for SB_NAME plus _LOOKUP_DEFN.
            String Entity_db_name = Utils.getInstance().getMetaStorageName(
                    mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)
                    + "_LOOKUP_DEFN";
            String offlinedata = offlineDataHelper.getEntityFromDB(mzContext,
                    Entity_db_name);
            HashMap<String, LookupDefn> lookupDefnMap = gson.fromJson(
                    offlinedata, mapType);
            // No definitions can be built without the stored map, so construction fails here
            // rather than returning a view that cannot search.
            if (lookupDefnMap == null) {
                UIException lookUpDefnMapException = new UIException("LookupDefnMap cannot be null");
                throw  lookUpDefnMapException;
            }
            for (int i = 0; i < lookupNames.length; i++) {
                // add(i, ...) on a list that grows by one on each pass puts definition i at
                // position i, matching its place in lookupName.
                lookupDefnObjs.add(i, updateLookupDefnWithIndexes(lookupDefnMap.get(lookupNames[i])));
            }
        }
    }

    /**
     * Builds the outer container, wires the two add controls, then creates one row for each
     * element already in the domain array. Inside this method the int parameter index shadows the
     * String field. The add handlers pass this parameter to addSubItemsLayout, where it only
     * offsets child view ids.
     */
    @Override
    public View getView(int index) throws UIException {
        inflatedView = mzInfalter.inflate(R.layout.mz_twin_lookup_add_view,
                null);
        mz_add_subitem_icon = (TextView) inflatedView
                .findViewById(R.id.mz_sub_item_icon);
        mz_add_subitem_txt = (TextView) inflatedView
                .findViewById(R.id.mz_sub_item_txt);
        ll_subitem_main = (LinearLayout) inflatedView
                .findViewById(R.id.ll_sub_item_main);
        ll_add_subitem = (LinearLayout) inflatedView
                .findViewById(R.id.ll_sub_item);
        ll_items = (LinearLayout) inflatedView.findViewById(R.id.ll_items);
        mz_add_subitem_txt.setText("Add Sub Items");
        mz_add_subitem_icon.setTypeface(typeface);
        // Adds a row. repeatedIndex moves up by one ("2" becomes "3"). The list is reloaded so the
        // append lands on the latest domain array, the template is appended, and the whole array
        // is written back under mapModalKey. The row view is built only after that write, so its
        // initial values are read from the updated domain.
        mz_add_subitem_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    if (mapModelKeyJsonList != null) {
                        repeatedIndex = ""
                                + ((Integer.parseInt(repeatedIndex)) + 1);
                        reloadMapModelKeyJsonList();
                        mapModelKeyJsonList.add(templateMapModelJson);
                        // domUtils is rebuilt from the current string before the write and again
                        // after it, so later reads see the added row.
                        domUtils = MZDomainUtils
                                .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            String outKey = MZDomainUtils.getValueFrmAttrs(
                                    "mapModalKey", attrArr);
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                    .setValueAndRetUpdateJSONArray(
                                            outKey,
                                            mapModelKeyJsonList.toString(),
                                            new JSONObject(
                                                    ((MZBaseDyActivity) mzContext).domObjJSonString))
                                    .toString();
                            domUtils = MZDomainUtils
                                    .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (Exception e) {
                            Log.e(MZEditTextWithLable.class.getName(),
                                    " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                        addSubItemsLayout(index);
                    }
                } catch (UIException e) {
                    e.printStackTrace();
                }
            }
        });
        mz_add_subitem_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // This text handler repeats the icon handler.
                    repeatedIndex = "" + ((Integer.parseInt(repeatedIndex)) + 1);
                    reloadMapModelKeyJsonList();
                    mapModelKeyJsonList.add(templateMapModelJson);
                    domUtils = MZDomainUtils
                            .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    try {
                        String outKey = MZDomainUtils.getValueFrmAttrs(
                                "mapModalKey", attrArr);
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                .setValueAndRetUpdateJSONArray(
                                        outKey,
                                        mapModelKeyJsonList.toString(),
                                        new JSONObject(
                                                ((MZBaseDyActivity) mzContext).domObjJSonString))
                                .toString();
                        domUtils = MZDomainUtils
                                .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    } catch (Exception e) {
                        Log.e(MZEditTextWithLable.class.getName(),
                                " - Err in onTextChanged");
                        e.printStackTrace();
                    }
                    addSubItemsLayout(index);
                } catch (UIException e) {
                    e.printStackTrace();
                }
            }
        });
        // Row i is built with repeatedIndex set to "i", so setValueFromDomain reads element i.
        // With three elements, rows 0, 1 and 2 are built and repeatedIndex ends as "2", which the
        // add handlers then increment. An empty list builds no rows and keeps the constructor's
        // value.
        if (mapModelKeyJsonList != null && mapModelKeyJsonList.size() > 0) {
            for (int i = 0; i < mapModelKeyJsonList.size(); i++) {
                repeatedIndex = ""+i;
                addSubItemsLayout(i);
            }
        }

        if (mzContext instanceof MZBaseDyActivity) {
            // In MODE 3 both add controls are disabled. The row controls built above are disabled
            // separately in addSubItemsLayout.
            if (((MZBaseDyActivity) mzContext).MODE == 3) {
                mz_add_subitem_txt.setEnabled(false);
                mz_add_subitem_icon.setEnabled(false);
            }
        }
        return inflatedView;
    }

    /**
     * Inflates one row with two lookup fields, fills both from the domain, wires every control,
     * tags the row with its position and appends it to ll_items. All widgets are locals captured
     * by the listeners, so a later row never replaces an earlier row's handlers. The local
     * ll_lookup_outline_layout shadows the field of that name, and index here is the int
     * parameter.
     */
    private void addSubItemsLayout(final int index) throws UIException {
        View view = mzInfalter.inflate(R.layout.mztwin_lookup_view_layout,
                null);
        LinearLayout ll_lookup_outline_layout = (LinearLayout) view.findViewById(R.id.twin_lookup_outline_view);

        TextView lableText = (TextView) view.findViewById(R.id.mzlookup_lable_text);
        TextView mz_lookup_error_icon = (TextView) view
                .findViewById(R.id.mz_lookup_error_icon);
        mz_lookup_error_icon.setTypeface(typeface);
        TextView lookup_error_msg = (TextView) view.findViewById(R.id.lookup_error_msg);
        TextView iscompulsoryText = (TextView) view.findViewById(R.id.iscompulsoryText);
        TextView mzlookup_lable_info_icon = (TextView) view
                .findViewById(R.id.mzlookup_lable_info_icon);
        TextView mzlookup_show_info_icon = (TextView) view
                .findViewById(R.id.mzlookup_show_info_icon);
        mzlookup_lable_info_icon.setTypeface(typeface);
        mzlookup_show_info_icon.setTypeface(typeface);
        EditText lookupEditText = (EditText) view.findViewById(R.id.mzlookup_edit_text);
        LinearLayout lookUpValueLayout = (LinearLayout) view.findViewById(R.id.lookUpValueLayout);
        TextView mzlookup_ttf_clear_icon = (TextView) view.findViewById(R.id.mzlookup_ttf_clear_icon);
        TextView mzlookup_ttf_search_icon = (TextView) view.findViewById(R.id.mzlookup_ttf_search_icon);
        TextView mzlookup_ttf_scan_icon = (TextView) view.findViewById(R.id.mzlookup_ttf_scan_icon);
        TextView mz_lookup_ttf_delete_icon = (TextView) view.findViewById(R.id.mz_lookup_delete_icon);
        mzlookup_ttf_clear_icon.setTypeface(typeface);
        mzlookup_ttf_search_icon.setTypeface(typeface);
        mzlookup_ttf_scan_icon.setTypeface(typeface);

        TextView lableText1 = (TextView) view.findViewById(R.id.mzlookup_lable_text1);
        TextView mz_lookup_error_icon1 = (TextView) view
                .findViewById(R.id.mz_lookup_error_icon1);
        mz_lookup_error_icon1.setTypeface(typeface);
        TextView lookup_error_msg1 = (TextView) view.findViewById(R.id.lookup_error_msg1);
        TextView iscompulsoryText1 = (TextView) view.findViewById(R.id.iscompulsoryText1);
        TextView mzlookup_lable_info_icon1 = (TextView) view
                .findViewById(R.id.mzlookup_lable_info_icon1);
        TextView mzlookup_show_info_icon1 = (TextView) view
                .findViewById(R.id.mzlookup_show_info_icon1);
        mzlookup_lable_info_icon1.setTypeface(typeface);
        mzlookup_show_info_icon1.setTypeface(typeface);
        EditText lookupEditText1 = (EditText) view.findViewById(R.id.mzlookup_edit_text1);
        LinearLayout lookUpValueLayout1 = (LinearLayout) view.findViewById(R.id.lookUpValueLayout1);
        TextView mzlookup_ttf_clear_icon1 = (TextView) view.findViewById(R.id.mzlookup_ttf_clear_icon1);
        TextView mzlookup_ttf_search_icon1 = (TextView) view.findViewById(R.id.mzlookup_ttf_search_icon1);
        TextView mzlookup_ttf_scan_icon1 = (TextView) view.findViewById(R.id.mzlookup_ttf_scan_icon1);
        TextView mzlookup_ttf_add_icon = (TextView) view.findViewById(R.id.mzlookup_ttf_add_icon);
        mzlookup_ttf_clear_icon1.setTypeface(typeface);
        mzlookup_ttf_search_icon1.setTypeface(typeface);
        mzlookup_ttf_scan_icon1.setTypeface(typeface);
        mzlookup_ttf_add_icon.setTypeface(typeface);

        // Applies the same lookup styling to each field's required marker, label, edit text and
        // search icon.
        MZStyleUtils.loadLookUpStytle(iscompulsoryText, lableText,
                lookupEditText, mzlookup_ttf_search_icon, typeface);
        MZStyleUtils.loadLookUpStytle(iscompulsoryText1, lableText1,
                lookupEditText1, mzlookup_ttf_search_icon1, typeface);

        // Both fields are filled before any TextWatcher is attached, so this initial setText
        // neither writes back to the domain nor sets isDirty.
        setValueFromDomain(MZDomainUtils.getValueFrmAttrs("lookupMapModalKey1", fieldObj.getAttrs()), lookupEditText, domUtils);
        setValueFromDomain(MZDomainUtils.getValueFrmAttrs("lookupMapModalKey2", fieldObj.getAttrs()), lookupEditText1, domUtils);

        // getValueForKey returns the field's mapModalKey when no required attribute exists. The
        // markers show only when the resolved string equals Y, ignoring case, and then both fields
        // show them together.
        if (getValueForKey("required") != null
                && getValueForKey("required")
                .equalsIgnoreCase("Y")) {
            iscompulsoryText.setVisibility(View.VISIBLE);
            iscompulsoryText1.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
            iscompulsoryText1.setVisibility(View.GONE);
        }
        if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null) {
            mzlookup_show_info_icon.setVisibility(View.VISIBLE);
            mzlookup_show_info_icon1.setVisibility(View.VISIBLE);
        } else {
            mzlookup_show_info_icon.setVisibility(View.GONE);
            mzlookup_show_info_icon1.setVisibility(View.GONE);
        }

        // Records this view on the activity and points the lookupEditText field at this row's
        // first field, then launches the scanner with request code 1006. onActivityResult puts the
        // barcode into that field.
        mzlookup_ttf_scan_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent barcodeScannerIntent = null;
                if (mzContext instanceof MZBaseDyActivity) {
                    ((MZBaseDyActivity) mzContext).selectedLookupView = MZTwinLookUp.this;
                }
                MZTwinLookUp.this.lookupEditText = lookupEditText;

                barcodeScannerIntent = new Intent(
                        mzContext,
                        CameraTestActivity.class);
                mzContext.startActivityForResult(barcodeScannerIntent, 1006);
            }
        });

        // Same steps as the first scan handler, but the barcode is routed to this row's second
        // field.
        mzlookup_ttf_scan_icon1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent barcodeScannerIntent = null;
                if (mzContext instanceof MZBaseDyActivity) {
                    ((MZBaseDyActivity) mzContext).selectedLookupView = MZTwinLookUp.this;
                }
                MZTwinLookUp.this.lookupEditText = lookupEditText1;
                barcodeScannerIntent = new Intent(
                        mzContext,
                        CameraTestActivity.class);
                mzContext.startActivityForResult(barcodeScannerIntent,
                        1006);
            }
        });

        // Reads this row's position from its tag and substitutes it for repetableIndex in
        // lookupMapModalKey1; with tag 1, items[repetableIndex].code becomes items[1].code.
        // setText("") also fires the TextWatcher below, which writes the empty value and sets
        // isDirty. The explicit write here then pushes the result through
        // setDomainObjectAndUpdate.
        mzlookup_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedIndex = (Integer) ll_lookup_outline_layout.getTag();
                String inKeyStr = MZDomainUtils.getValueFrmAttrs(
                        "lookupMapModalKey1", fieldObj.getAttrs());
                inKeyStr = inKeyStr.replaceAll("repetableIndex", ""+ selectedIndex);
                lookupEditText.setText("");

                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                            .setValueAndRetUpdateJSON(
                                    inKeyStr,
                                    lookupEditText.getText().toString(),
                                    new JSONObject(
                                            (((MZBaseDyActivity) mzContext).domObjJSonString)),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject)
                            .toString();
                    domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity) mzContext).domObjJSonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same steps as the first clear handler, applied to the second field and
        // lookupMapModalKey2.
        mzlookup_ttf_clear_icon1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedIndex = (Integer) ll_lookup_outline_layout.getTag();
                String inKeyStr = MZDomainUtils.getValueFrmAttrs(
                        "lookupMapModalKey2", fieldObj.getAttrs());
                inKeyStr = inKeyStr.replaceAll("repetableIndex", ""+ selectedIndex);
                lookupEditText1.setText("");

                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                            .setValueAndRetUpdateJSON(
                                    inKeyStr,
                                    lookupEditText1.getText().toString(),
                                    new JSONObject(
                                            (((MZBaseDyActivity) mzContext).domObjJSonString)),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject)
                            .toString();
                    domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity) mzContext).domObjJSonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The tag is read at click time, so after a delete renumbers the rows, a search targets
        // the row's new position.
        mzlookup_ttf_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = (Integer) ll_lookup_outline_layout.getTag();
                handleFirstLookup(lookupEditText);
            }
        });
        mzlookup_ttf_search_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = (Integer) ll_lookup_outline_layout.getTag();
                handleSecondLookup(lookupEditText1);
            }
        });

        // Only the keyboard's search action starts a lookup and returns true. Every other action
        // returns false and is left to the default handling.
        lookupEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    selectedIndex = (Integer) ll_lookup_outline_layout.getTag();
                    handleFirstLookup(lookupEditText);
                    handled = true;
                }
                return handled;
            }
        });

        lookupEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    selectedIndex = (Integer) ll_lookup_outline_layout.getTag();
                    handleSecondLookup(lookupEditText1);
                    handled = true;
                }
                return handled;
            }
        });

        // On every edit, writes the full current text into this row's slot of lookupMapModalKey1,
        // rebuilds domUtils from the new string and marks the view dirty. Because onTextChanged
        // runs for programmatic setText as well, a scanned barcode or a clear also passes through
        // here.
        lookupEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // selectedIndex is set here too, so typing in a row makes that row the target of
                // any later lookup result.
                selectedIndex = (Integer) ll_lookup_outline_layout.getTag();
                String inKeyStr = MZDomainUtils.getValueFrmAttrs(
                        "lookupMapModalKey1", fieldObj.getAttrs());
                inKeyStr = inKeyStr.replaceAll("repetableIndex", ""+ selectedIndex);
                // A nonempty value shows the clear icon except in MODE 3, and an empty value
                // always hides it.
                if (s.length() > 0) {
                    if (mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) mzContext).MODE == 3) {
                            mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                        } else {
                            mzlookup_ttf_clear_icon.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                }

                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                            .setValueAndRetUpdateJSON(
                                    inKeyStr,
                                    s.toString(),
                                    new JSONObject(
                                            (((MZBaseDyActivity) mzContext).domObjJSonString)),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject)
                            .toString();
                } catch (JSONException e) {
                    Log.e(MZEditTextWithLable.class.getName(),
                            " - MZLookupView Err in onTextChanged");
                    e.printStackTrace();
                }
                // isDirty is set after the write attempt whether or not that write succeeded.
                isDirty = true;
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                Log.e("SETVALUE AFTER", "MZLookupView  key : "
                        + MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)
                        + " # value : "
                        + domUtils.getValue(MZDomainUtils.getValueFrmAttrs(
                        "lookupMapModalKey1", fieldObj.getAttrs())));

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after onTextChanged and re-hides the clear icon in MODE 3 as the final step
                // of each edit.
                if (mzContext instanceof MZBaseDyActivity) {
                    if (((MZBaseDyActivity) mzContext).MODE == 3) {
                        mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Same behaviour as the first watcher, bound to lookupMapModalKey2 and the second clear
        // icon.
        lookupEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                selectedIndex = (Integer) ll_lookup_outline_layout.getTag();
                String inKeyStr = MZDomainUtils.getValueFrmAttrs(
                        "lookupMapModalKey2", fieldObj.getAttrs());
                inKeyStr = inKeyStr.replaceAll("repetableIndex", ""+ selectedIndex);
                if (s.length() > 0) {
                    if (mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) mzContext).MODE == 3) {
                            mzlookup_ttf_clear_icon1.setVisibility(View.GONE);
                        } else {
                            mzlookup_ttf_clear_icon1.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mzlookup_ttf_clear_icon1.setVisibility(View.GONE);
                }

                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                            .setValueAndRetUpdateJSON(
                                    inKeyStr,
                                    s.toString(),
                                    new JSONObject(
                                            (((MZBaseDyActivity) mzContext).domObjJSonString)),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject)
                            .toString();
                } catch (JSONException e) {
                    Log.e(MZEditTextWithLable.class.getName(),
                            " - MZLookupView Err in onTextChanged");
                    e.printStackTrace();
                }
                isDirty = true;
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                Log.e("SETVALUE AFTER", "MZLookupView  key : "
                        + MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)
                        + " # value : "
                        + domUtils.getValue(MZDomainUtils.getValueFrmAttrs(
                        "lookupMapModalKey2", fieldObj.getAttrs())));

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (mzContext instanceof MZBaseDyActivity) {
                    if (((MZBaseDyActivity) mzContext).MODE == 3) {
                        mzlookup_ttf_clear_icon1.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Offsets each id by the int parameter so rows get different ids; with base id B and index
        // 2, the first edit text becomes B + 2. Rows from getView's loop use their loop position.
        // Rows added later all use the index getView received.
        lookupEditText.setId(lookupEditText.getId() + index);
        lookupEditText1.setId(lookupEditText1.getId() + index);
        lableText.setId(lableText.getId() + index);
        lableText1.setId(lableText1.getId() + index);
        mzlookup_ttf_search_icon.setId(mzlookup_ttf_search_icon.getId()
                + index);
        mzlookup_ttf_search_icon1.setId(mzlookup_ttf_search_icon1.getId()
                + index);
        iscompulsoryText.setId(iscompulsoryText.getId() + index);
        iscompulsoryText1.setId(iscompulsoryText1.getId() + index);

        // Sets each field's starting state. MODE 3 disables both fields and search icons, hides
        // the search and clear icons and uses the filled background. Any other mode enables them
        // and shows both clear icons; the watchers only toggle the clear icons after that.
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == 3) {
                lookupEditText.setEnabled(false);
                lookupEditText1.setEnabled(false);
                mzlookup_ttf_search_icon.setEnabled(false);
                mzlookup_ttf_search_icon1.setEnabled(false);
                mzlookup_ttf_search_icon.setVisibility(View.INVISIBLE);
                mzlookup_ttf_search_icon1.setVisibility(View.INVISIBLE);
                mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
                mzlookup_ttf_clear_icon1.setVisibility(View.INVISIBLE);
                lookUpValueLayout
                        .setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                lookUpValueLayout1
                        .setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            } else {
                lookupEditText.setEnabled(true);
                lookupEditText1.setEnabled(true);
                mzlookup_ttf_search_icon.setEnabled(true);
                mzlookup_ttf_search_icon1.setEnabled(true);
                mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
                mzlookup_ttf_search_icon1.setVisibility(View.VISIBLE);
                mzlookup_ttf_clear_icon.setVisibility(View.VISIBLE);
                mzlookup_ttf_clear_icon1.setVisibility(View.VISIBLE);
                lookUpValueLayout
                        .setBackgroundResource(R.drawable.grey_border_trans);
                lookUpValueLayout1
                        .setBackgroundResource(R.drawable.grey_border_trans);
            }
        }

        // Each error icon toggles only its own message between visible and gone.
        mz_lookup_error_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (lookup_error_msg.getVisibility() == View.VISIBLE) {
                    lookup_error_msg.setVisibility(View.GONE);
                } else {
                    lookup_error_msg.setVisibility(View.VISIBLE);
                }

            }
        });
        mz_lookup_error_icon1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (lookup_error_msg1.getVisibility() == View.VISIBLE) {
                    lookup_error_msg1.setVisibility(View.GONE);
                } else {
                    lookup_error_msg1.setVisibility(View.VISIBLE);
                }

            }
        });


        // Scan icons appear only for fields of type SearchAndScan outside MODE 3. For every other
        // type they are always gone.
        if (fieldObj.getType().equalsIgnoreCase("SearchAndScan")) {
            if (mzContext instanceof MZBaseDyActivity) {
                if (((MZBaseDyActivity) mzContext).MODE == 3) {
                    mzlookup_ttf_scan_icon.setVisibility(View.GONE);
                    mzlookup_ttf_scan_icon1.setVisibility(View.GONE);
                } else {
                    mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
                    mzlookup_ttf_scan_icon1.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mzlookup_ttf_scan_icon.setVisibility(View.GONE);
            mzlookup_ttf_scan_icon1.setVisibility(View.GONE);
        }
        // The localized label is one comma-separated string. The first part labels the first field
        // and the second part labels the second, so Model,Serial gives Model and Serial.
        if (fieldObj.getLabel().getIntl() != null) {
            String[] labels = MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0).split(",");
            lableText.setText(labels[0]);
            lableText1.setText(labels[1]);
        }


        // Removes this row's view and its domain element. The remaining rows are retagged 0 to n-1
        // so tags equal positions again. Deleting the row tagged 1 out of 0, 1, 2 gives the last
        // row tag 1, matching the element that moves to index 1 when entry 1 is removed from the
        // list. Nothing is written when the reloaded array is not longer than the position.
        mz_lookup_ttf_delete_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectedIndex = (Integer) ll_lookup_outline_layout.getTag();

                View selViewToBeDel = getViewWithTag(selectedIndex, subitemViewList);
                // The row to remove is found by its tag rather than by its list position.
                subitemViewList.remove(selViewToBeDel);
                for (int i = 0; i < subitemViewList.size(); i++) {
                    subitemViewList.get(i).setTag(i);
                }
                // Re-adding ll_items and then ll_add_subitem keeps the rows above the add control
                // in ll_subitem_main.
                ll_items.removeView(selViewToBeDel);
                ll_subitem_main.removeView(ll_items);
                ll_subitem_main.addView(ll_items);
                ll_subitem_main.removeView(ll_add_subitem);
                ll_subitem_main.addView(ll_add_subitem);
                reloadMapModelKeyJsonList();
                if (mapModelKeyJsonList != null && mapModelKeyJsonList.size() >selectedIndex){
                    mapModelKeyJsonList.remove(selectedIndex);
                    domUtils = MZDomainUtils
                            .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    try {
                        String outKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                .setValueAndRetUpdateJSONArray(
                                        outKey,
                                        mapModelKeyJsonList.toString(),
                                        new JSONObject(
                                                ((MZBaseDyActivity) mzContext).domObjJSonString))
                                .toString();
                        domUtils = MZDomainUtils
                                .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // The row's position in subitemViewList is used as its tag
        subitemViewList.add(ll_lookup_outline_layout);
        ll_lookup_outline_layout.setTag(subitemViewList.indexOf(ll_lookup_outline_layout));
        // Listeners read the row's tag rather than these icon tags.
        mzlookup_ttf_clear_icon.setTag(subitemViewList.indexOf(ll_lookup_outline_layout));
        mzlookup_ttf_clear_icon1.setTag(subitemViewList.indexOf(ll_lookup_outline_layout));
        mzlookup_ttf_search_icon.setTag(subitemViewList.indexOf(ll_lookup_outline_layout));
        mzlookup_ttf_search_icon1.setTag(subitemViewList.indexOf(ll_lookup_outline_layout));

        // Appends the row, then re-adds both children so the add control stays last.
        ll_items.addView(ll_lookup_outline_layout);
        ll_subitem_main.removeView(ll_items);
        ll_subitem_main.addView(ll_items);
        ll_subitem_main.removeView(ll_add_subitem);
        ll_subitem_main.addView(ll_add_subitem);
    }

    /**
     * Records this view on the activity, hides the keyboard, and rebuilds domUtils from the
     * current string so self-sourced params read the latest values. It then searches with
     * definition 0 under request code 12245, which onActivityResult matches. Callers set
     * selectedIndex before calling.
     */
    private void handleFirstLookup(EditText editText) {
        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).selectedLookupView = MZTwinLookUp.this;
        }
        Log.e(" TODO ", "Lookup using icon "
                + editText.getText().toString().trim());
        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

        // Paging state is reset so each new search starts from page 1.
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        getLookupValues(mPdiPageIndex,lookupDefnObjs.get(0),editText, 12245);
    }

    /**
     * Same steps as handleFirstLookup for the second field, using definition 1 and request code
     * 12246.
     */
    private void handleSecondLookup(EditText editText) {
        if (mzContext instanceof MZBaseDyActivity) {
           ((MZBaseDyActivity) mzContext).selectedLookupView = MZTwinLookUp.this;
        }
        Log.e(" TODO ", "Lookup using icon " + editText.getText().toString().trim());
        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        getLookupValues(mPdiPageIndex, lookupDefnObjs.get(1), editText, 12246);
    }

    /**
     * Builds a SearchRequest from the definition's params. Each param's value is resolved in this
     * order: source chosen by modelObject, session default when blank or NULL, plain default when
     * empty, optional append, and then inclusion decided by formula. It stores the definition on
     * the activity as selLookupDefnObj and starts the result list. A null definition, or one
     * without params, sends an empty entity name, no attributes and no link resolver.
     */
    private void getLookupValues(int pdiSearchIndex, LookupDefn lookupDefnObj, EditText editText, int lookupReqCode) {

        SearchRequest searchRequest;
        SearchRequestAttribute attribute = null;
        List<SearchRequestAttribute> attrlist = null;
        searchRequest = new SearchRequest();
        attribute = new SearchRequestAttribute();
        attrlist = new ArrayList<SearchRequestAttribute>();
        if (lookupDefnObj != null && lookupDefnObj.getLookUpParams() != null) {
            for (LookupParam lookupParams : lookupDefnObj.getLookUpParams()) {

                attribute = new SearchRequestAttribute();
                attribute.setName(lookupParams.getParamName());
                attribute.setCondition(lookupParams.getParamCondition());
                // For modelObject NONE, the modelKey picks the value. SEARCHTEXT uses the field's
                // typed text, CURRENT_DATE gives today's date in the locale format, and NONE gives
                // an empty string. Any other key is sent literally, trimmed. A null modelKey
                // leaves the value unset.
                if (lookupParams.getModelObject() != null
                        && lookupParams.getModelObject().equalsIgnoreCase("NONE")) {
                    if (lookupParams.getModelKey() != null
                            && lookupParams.getModelKey().equalsIgnoreCase(
                            "SEARCHTEXT")) {
                        attribute.setValue(editText.getText().toString());
                    } else if (lookupParams.getModelKey() != null
                            && lookupParams.getModelKey().equalsIgnoreCase(
                            "CURRENT_DATE")) {
                        attribute.setValue(DateFormatManager.getDateFormatForLocale(mzContext).format(new Date()));
                    } else if (lookupParams.getModelKey() != null
                            && lookupParams.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue("");
                    } else if (lookupParams.getModelKey() != null && !lookupParams.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue(lookupParams.getModelKey().trim());
                    }
                } else if (lookupParams.getModelObject() != null
                        && lookupParams.getModelObject().equalsIgnoreCase("usersession")) {
                    attribute.setValue(MZDomainUtils.getValueForKey(lookupParams.getModelKey(), new Gson()
                            .toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                } else if (lookupParams.getModelObject() != null && lookupParams.getModelObject().equalsIgnoreCase("self")) {
                    String inKeyStr = lookupParams.getModelKey();
                    if (inKeyStr.contains("repetableIndex")) {
                        inKeyStr = inKeyStr.replaceAll("repetableIndex", "" + selectedIndex);
                    }
                    attribute.setValue(domUtils.getValue(inKeyStr));
                }
                // A blank or literal NULL value falls back to a session array when
                // defaultParamValue starts with userSession. The userSession. prefix is dropped to
                // get the array key, and the defaultParamWithKey field of every element is
                // concatenated; [{code:A},{code:B}] with key code gives AB. A null value skips
                // this step, and an empty array keeps the blank value.
                if (lookupParams.getDefaultParamValue() != null && lookupParams.getDefaultParamWithKey() != null
                        && (attribute.getValue() != null && ((attribute.getValue().trim().length() <= 0) || (attribute.getValue().trim().equalsIgnoreCase("NULL"))))) {
                    if (lookupParams.getDefaultParamValue().startsWith("userSession")) {
                        JSONArray valArr = MZDomainUtils.getJSONArrValueForKey(lookupParams.getDefaultParamValue().replace("userSession" + ".", ""),
                                new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                        if (valArr != null && valArr.length() > 0) {
                            String outStr = "";
                            for (int jsInd = 0; jsInd < valArr.length(); jsInd++) {
                                try {
                                    outStr = outStr + valArr.getJSONObject(jsInd).optString(lookupParams.getDefaultParamWithKey());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            attribute.setValue(outStr);
                        }
                    }
                }

                // Runs after the session fallback, so defaultValue applies only when the value is
                // still exactly empty. A whitespace-only value is kept as it is.
                if (attribute.getValue() != null && attribute.getValue().isEmpty()
                        && lookupParams.getDefaultValue() != null) {
                    attribute.setValue(lookupParams.getDefaultValue());
                }

                // filterKey is copied only when it is nonempty.
                if (lookupParams.getFilterKey() != null
                        && !lookupParams.getFilterKey().isEmpty()) {
                    attribute.setFilterKey(lookupParams.getFilterKey());
                }

                // appendValue is added to the end only when appendFormula evaluates true; value 10
                // with appendValue % becomes 10%. Index placeholders in the formula are
                // substituted just before evaluation.
                if (lookupParams.getAppendFormula() != null
                        && !lookupParams.getAppendFormula().isEmpty()) {
                    if (domUtils.evalFormula(mzContext, updateFomulaForIndices(lookupParams.getAppendFormula()))
                            && lookupParams.getAppendValue() != null
                            && !lookupParams.getAppendValue().isEmpty()) {
                        String curVal = attribute.getValue();
                        attribute.setValue(curVal
                                + lookupParams.getAppendValue());
                    }
                }

                // A param with a formula is only sent when the formula evaluates to false
                if (lookupParams.getFormula() != null) {
                    if (!domUtils.evalFormula(mzContext, updateFomulaForIndices(lookupParams.getFormula()))) {
                        attrlist.add(attribute);
                    }
                } else {
                    attrlist.add(attribute);
                }
            }
            searchRequest.setEntityName(lookupDefnObj.getEntityName());
            // With linkResolverData SELF, the whole current domain string is sent as the resolver
            // data.
            if (lookupDefnObj.getLinkResolverData() != null
                    && !lookupDefnObj.getLinkResolverData().trim().isEmpty()
                    && lookupDefnObj.getLinkResolverData().equalsIgnoreCase("SELF")) {
                LinkResolver linkResolver = new LinkResolver();
                linkResolver.setType(lookupDefnObj.getLinkResolverType());
                linkResolver.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                searchRequest.setLinkResolver(linkResolver);
            }
            // A linkResolver param list builds a second resolver, which replaces any set above.
            // Its type comes from a type param with modelObject NONE and its data from a data
            // param with modelObject SELF; other params are ignored.
            if (lookupDefnObj.getLinkResolver() != null) {
                ArrayList<LookupParam> linkResList = lookupDefnObj.getLinkResolver();
                if(linkResList != null){
                    LinkResolver linkResolver= new LinkResolver();
                    for (LookupParam curParam : linkResList) {
                        if(curParam.getParamName().equalsIgnoreCase("type")){
                            if(curParam.getModelObject().equalsIgnoreCase("NONE")){
                                linkResolver.setType(curParam.getModelKey());
                            }
                        }else if(curParam.getParamName().equalsIgnoreCase("data")){
                            if(curParam.getModelObject().equalsIgnoreCase("SELF")){
                                linkResolver.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                            }
                        }
                    }
                    searchRequest.setLinkResolver(linkResolver);
                }
            }

        }else{
            searchRequest.setEntityName("");
        }
        // The attribute list is attached even when it is empty.
        searchRequest.setAttributes(attrlist);
        ((MZBaseDyActivity) mzContext).selLookupDefnObj = lookupDefnObj;
        // The bundle carries the serialized request and the display keys. Without display keys,
        // the result columns come from a bundled asset JSON.
        Intent intent = new Intent(mzContext,  LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", (new Gson()).toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        mBundle.putString("json_name",
                (lookupDefnObj != null && lookupDefnObj.getDisplayKeys() != null) ? (new Gson())
                        .toJson(lookupDefnObj.getDisplayKeys())
                        : CommonUtilities.getInstance()
                        .getJsonFromLoaddedAssets(mzContext,
                                "lookup_search_product_serial.json"));

        intent.putExtras(mBundle);
        // The result comes back with lookupReqCode, and onActivityResult uses that code to pick
        // the definition whose mappings apply.
        mzContext.startActivityForResult(intent, lookupReqCode);
    }

    /**
     * Round-trips the definition through JSON so every bracketed placeholder in any string field
     * is replaced at once; [repetableIndex] with repeatedIndex 1 becomes [1]. The values used are
     * those current at construction.
     */
    private LookupDefn updateLookupDefnWithIndexes(LookupDefn m_lookupDefnObj) {
        Gson gson = new Gson();
        String lookupDefnStr = gson.toJson(m_lookupDefnObj);
        if (lookupDefnStr.contains("[index]")) {
            lookupDefnStr = lookupDefnStr.replace("[index]", "["
                    + index + "]");
        }
        if (lookupDefnStr.contains("[repetableIndex]")) {
            lookupDefnStr = lookupDefnStr.replace("[repetableIndex]", "["
                    + repeatedIndex + "]");
        }
        return gson.fromJson(lookupDefnStr, LookupDefn.class);
    }

    /**
     * Maps SB_NAME to a display name using the first substring that matches, in the order checked;
     * X_SERVICE_ORDER gives Service Order. Names that match none are returned unchanged.
     */
    private String getSBName(String sb_name) {
        if (sb_name.contains("WARRANTY")) {
            sb_name = "Warranty";
        } else if (sb_name.contains("SERVICE_ORDER")) {
            sb_name = "Service Order";
        } else if (sb_name.contains("QUOTE")) {
            sb_name = "Service Quote";
        } else if (sb_name.contains("PURCHASE_ORDER")) {
            sb_name = "Order";
        } else if (sb_name.contains("RETURNS")) {
            sb_name = "Returns";
        } else if (sb_name.contains("SERVICE_PLAN")) {
            sb_name = "Service Plan";
        } else if (sb_name.contains("SB_PARTS_SUPPORT")) {
            sb_name = "Parts Support";
        } else if (sb_name.contains("SB_SUPPORT")) {
            sb_name = "Product Support";
        }
        return sb_name;
    }

    /**
     * This is done at call time, so formulas see the row chosen by selectedIndex, not the index
     * used at construction. Only the bracketed forms are replaced, and a null formula is returned
     * unchanged.
     */
    private String updateFomulaForIndices(String formula) {
        String updatedFormula = formula;
        if (updatedFormula != null
                && updatedFormula.indexOf("[index]") != -1) {
            updatedFormula = updatedFormula.replace("[index]", "["
                    + index + "]");
        }
        if (updatedFormula != null
                && updatedFormula.indexOf("[repetableIndex]") != -1) {
            // With selectedIndex 2, [repetableIndex] becomes [2]. While no row handler has run, it
            // becomes [-1].
            updatedFormula = updatedFormula.replace("[repetableIndex]", "["
                    + selectedIndex + "]");
        }
        return updatedFormula;
    }

    /**
     * Fills an edit text from the domain value at a key after substituting both placeholders. A
     * null or blank key leaves the field untouched, and a missing value clears it. replaceAll is
     * case-sensitive, so the index pass leaves repetableIndex (capital I) intact. With index 0 and
     * repeatedIndex 2, items[index].rows[repetableIndex] reads items[0].rows[2].
     */
    private void setValueFromDomain(String inKeyStr, EditText valueEditText,
                                    MZDomainUtils domUtils) {
        if (inKeyStr != null) {
            if (inKeyStr != null && inKeyStr.trim().length() > 0) {
                inKeyStr = inKeyStr.replaceAll(
                        "index", ""
                                + index).replaceAll(
                        "repetableIndex", ""
                                + repeatedIndex);
                String value = domUtils.getValue(inKeyStr);
                Log.e("MZEDIT", "inKey : " + inKeyStr + " domVal : " + value);
                if (value != null) {
                    valueEditText.setText(value);
                } else {
                    valueEditText.setText("");

                }
            }
        }
    }

    /**
     * Replaces the list with the current domain array. When the key resolves to no array, the old
     * contents are kept.
     */
    private void reloadMapModelKeyJsonList() {
        JSONArray jsonArray = MZDomainUtils.getJSONArrValueForKey(
                MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
                ((MZBaseDyActivity) mzContext).domObjJSonString);
        if (jsonArray != null) {
            mapModelKeyJsonList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    mapModelKeyJsonList.add(jsonArray.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Linear search for the first view whose Integer tag equals tag. It returns null when none
     * matches or the list is null.
     */
    private View getViewWithTag(int tag, ArrayList<LinearLayout> phoneView) {
        if (phoneView != null) {
            for (View view : phoneView) {
                int curTag = (Integer) view.getTag();
                if (curTag == tag)
                    return view;
            }
        }
        return null;
    }

    /**
     * Takes the text inside the first bracket pair of lookupMapModalKey1; items[0].serials[2].code
     * gives 0. Without a bracket pair it stays "0".
     */
    private String getIndex() {
        String index = "0";
        String mapModelKeyStr = this.getValueForKey("lookupMapModalKey1");
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.indexOf("[");
            int endArrIndex = mapModelKeyStr.indexOf("]");
            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZPHONEVIEW",
                        "Index is : "
                                + mapModelKeyStr.substring(startArrIndex + 1,
                                endArrIndex));
                index = mapModelKeyStr.substring(startArrIndex + 1,
                        endArrIndex);
            }
        }
        return index;
    }

    /**
     * Case-insensitive attribute lookup that returns the trimmed value of the first match. When
     * nothing matches, including an empty attribute list, it returns the field's own mapModalKey
     * instead of null.
     */
    public String getValueForKey(String key) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int in = 0; in < attrArr.size(); in++) {
                if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(in).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }

    /**
     * Same as getIndex but uses the last bracket pair; items[0].serials[2].code gives 2. A key
     * with a single pair gives the same value as getIndex.
     */
    private String getRepeatedIndex() {
        String index = "0";
        String mapModelKeyStr = this.getValueForKey("lookupMapModalKey1");
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.lastIndexOf('[');
            int endArrIndex = mapModelKeyStr.lastIndexOf(']');
            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZCATVIEW", "RepeatedIndex is : "
                        + mapModelKeyStr.substring(startArrIndex + 1,
                        endArrIndex));
                index = mapModelKeyStr.substring(startArrIndex + 1,
                        endArrIndex);
            }
        }
        return index;
    }


    /**
     * Handles the two lookup results and the scanner result. For 12245 and 12246 it clears
     * selectedLookupView. On RESULT_OK it copies the chosen record into the row in selectedIndex,
     * using the mapModelKeys of definition 0 or 1. It then refreshes the host activity's UI and
     * any open field-group dialogs with the new domUtils.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12245) {
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).selectedLookupView = null;
            }
            if (resultCode == Activity.RESULT_OK) {
                HomeList selHomeList = (new Gson()).fromJson(
                        data.getStringExtra("item_selected"),
                        HomeList.class);
                Attributes[] attrArr = selHomeList.getAttributes();

                // For each mapping, the record's attribute value is written to modelKey when the
                // record has that attribute. Otherwise modelValue is written, or an empty string
                // when there is none, so a missing attribute also clears its target.
                if (lookupDefnObjs != null && lookupDefnObjs.get(0) != null && lookupDefnObjs.get(0).getMapModelKeys() != null) {
                    for (MapModelKeyObj curMapModel : lookupDefnObjs.get(0).getMapModelKeys()) {
                        if (isAttrKeyPresent(curMapModel.getAttrKey(), attrArr)) {
                            // Only the first attribute whose name matches, ignoring case, is
                            // written before the loop breaks.
                            for (Attributes curAttr : attrArr) {
                                if (curMapModel.getAttrKey() != null
                                        && curMapModel
                                        .getAttrKey()
                                        .equalsIgnoreCase(
                                                curAttr.getName())) {
                                    try {
                                        String inKeyStr = curMapModel.getModelKey();
                                        // Only an unbracketed repetableIndex can remain in this
                                        // key, because bracketed ones were replaced in the
                                        // definition at construction.
                                        if(inKeyStr.contains("repetableIndex")){
                                            inKeyStr = inKeyStr.replaceAll("repetableIndex", ""+ selectedIndex);
                                        }
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                                .setValueAndRetUpdateJSON(
                                                        inKeyStr,
                                                        curAttr.getValue(),
                                                        new JSONObject(
                                                                ((MZBaseDyActivity) mzContext).domObjJSonString),
                                                        ((MZBaseDyActivity) mzContext).templateJSONObject)
                                                .toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                            // domUtils is rebuilt after each mapping, so the next write and the
                            // dialog refresh use the updated string.
                            domUtils = MZDomainUtils
                                    .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } else {
                            String modelKeyStr = curMapModel.getModelKey();
                            if (modelKeyStr != null && modelKeyStr.contains("repetableIndex")) {
                                modelKeyStr = modelKeyStr.replaceAll("repetableIndex", "" + selectedIndex);
                            }
                            if (curMapModel.getModelValue() != null) {
                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                            .setValueAndRetUpdateJSON(
                                                    modelKeyStr,
                                                    curMapModel.getModelValue(),
                                                    new JSONObject(
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString),
                                                    ((MZBaseDyActivity) mzContext).templateJSONObject)
                                            .toString();
                                    domUtils = MZDomainUtils
                                            .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                            .setValueAndRetUpdateJSON(
                                                    modelKeyStr,
                                                    "",
                                                    new JSONObject(
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString),
                                                    ((MZBaseDyActivity) mzContext).templateJSONObject)
                                            .toString();
                                    domUtils = MZDomainUtils
                                            .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Only MZActivity and MZActivity_Edit_SO hosts are asked to redraw.
                    if (mzContext instanceof MZActivity) {
                        ((MZActivity) mzContext).updateUI();
                    } else if (mzContext instanceof MZActivity_Edit_SO) {
                        ((MZActivity_Edit_SO) mzContext).updateUI();
                    }
                    if (mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
                            (((MZBaseDyActivity) mzContext).showingFieldGroupDialog)
                                    .invalidateViews(domUtils);
                        }
                        if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
                            (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog)
                                    .invalidateViews(domUtils);
                        }
                    }
                }
            }
        } else if(requestCode == 12246){
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).selectedLookupView = null;
            }
            // Second-field branch: the same steps as the 12245 branch, driven by definition 1.
            if (resultCode == Activity.RESULT_OK) {
                HomeList selHomeList = (new Gson()).fromJson(
                        data.getStringExtra("item_selected"),
                        HomeList.class);
                Attributes[] attrArr = selHomeList.getAttributes();

                if (lookupDefnObjs != null && lookupDefnObjs.get(1) != null && lookupDefnObjs.get(1).getMapModelKeys() != null) {
                    for (MapModelKeyObj curMapModel : lookupDefnObjs.get(1).getMapModelKeys()) {
                        if (isAttrKeyPresent(curMapModel.getAttrKey(), attrArr)) {
                            for (Attributes curAttr : attrArr) {
                                if (curMapModel.getAttrKey() != null
                                        && curMapModel
                                        .getAttrKey()
                                        .equalsIgnoreCase(
                                                curAttr.getName())) {
                                    try {
                                        String inKeyStr = curMapModel.getModelKey();
                                        if(inKeyStr.contains("repetableIndex")){
                                            inKeyStr = inKeyStr.replaceAll("repetableIndex", ""+ selectedIndex);
                                        }
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                                .setValueAndRetUpdateJSON(
                                                        inKeyStr,
                                                        curAttr.getValue(),
                                                        new JSONObject(
                                                                ((MZBaseDyActivity) mzContext).domObjJSonString),
                                                        ((MZBaseDyActivity) mzContext).templateJSONObject)
                                                .toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                            domUtils = MZDomainUtils
                                    .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } else {
                            String modelKeyStr = curMapModel.getModelKey();
                            if (modelKeyStr != null && modelKeyStr.contains("repetableIndex")) {
                                modelKeyStr = modelKeyStr.replaceAll("repetableIndex", "" + selectedIndex);
                            }
                            if (curMapModel.getModelValue() != null) {
                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                            .setValueAndRetUpdateJSON(
                                                    modelKeyStr,
                                                    curMapModel.getModelValue(),
                                                    new JSONObject(
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString),
                                                    ((MZBaseDyActivity) mzContext).templateJSONObject)
                                            .toString();
                                    domUtils = MZDomainUtils
                                            .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                            .setValueAndRetUpdateJSON(
                                                    modelKeyStr,
                                                    "",
                                                    new JSONObject(
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString),
                                                    ((MZBaseDyActivity) mzContext).templateJSONObject)
                                            .toString();
                                    domUtils = MZDomainUtils
                                            .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    if (mzContext instanceof MZActivity) {
                        ((MZActivity) mzContext).updateUI();
                    } else if (mzContext instanceof MZActivity_Edit_SO) {
                        ((MZActivity_Edit_SO) mzContext).updateUI();
                    }
                    if (mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
                            (((MZBaseDyActivity) mzContext).showingFieldGroupDialog)
                                    .invalidateViews(domUtils);
                        }
                        if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
                            (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog)
                                    .invalidateViews(domUtils);
                        }
                    }
                }
            }
        } else if(requestCode == 1006){
            // A null intent is ignored. On success, the barcode goes into whichever field the last
            // scan handler stored in lookupEditText, and that field's TextWatcher writes it to the
            // domain. On cancel, the failure extra is shown as a toast.
            if (data != null ) {
                if(resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    lookupEditText.setText(barcodeString);
                } else if(resultCode == Activity.RESULT_CANCELED) {
                    String msg = data.getStringExtra("failure");
                    Toast.makeText(mzContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Case-insensitive match of the key against the record's attribute names. A null key gives
     * false.
     */
    private boolean isAttrKeyPresent(String attrKey, Attributes[] attrArr) {
        boolean isPresent = false;
        if (attrKey != null) {
            for (Attributes curAttr : attrArr) {
                if (attrKey.equalsIgnoreCase(curAttr.getName())) {
                    return true;
                }
            }
        }
        return isPresent;
    }
}
