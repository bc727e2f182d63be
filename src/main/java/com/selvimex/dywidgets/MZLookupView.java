/*
 * Renders and drives one lookup field built from metadata: a label, a value box, and clear,
 * search, scan and info icons, each switched on or off by the field's attribute list. Values the
 * user types, scans or picks are written into the host MZBaseDyActivity's domObjJSonString under
 * the field's mapModalKey, and domUtils is rebuilt from that string after writes so later reads
 * see them. getView loads the lookup definition and wires the listeners. The search icon builds a
 * SearchRequest from that definition and starts a result screen with request code 1224, and the
 * scan icon starts a camera screen with request code 1006. Both results come back through
 * onActivityResult, which the host has to call. A picked row is copied into the domain through the
 * definition's map model keys, then its onSelection service and GET action run, each merging the
 * response into the domain and refreshing the host screen and any open field-group dialog.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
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
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.ServiceParams;
import com.selvimex.common.UIException;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.smartlink.LinkResolver;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor only turns attributes into flags; views exist only after getView, so getValue,
 * setValue and the locale setters do nothing or return null before it, and setErrorMessage(String)
 * needs it. Most paths cast mzContext to MZBaseDyActivity without an instanceof check, so the host
 * must be one.
 */
public class MZLookupView extends MZDynamicView {
    /**
     * Field metadata; its attribute list, label and type decide which icons show, how the value is
     * stored and which lookup definition is loaded.
     */
    MZMetaField fieldObj;
    LayoutInflater mzInfalter;
    /**
     * Host activity; it owns domObjJSonString, templateJSONObject and the dialog references this
     * view reads and replaces, and it starts the search and scan screens.
     */
    Activity mzContext;
    View inflatedView;
    LinearLayout lookup_outline_view;
    EditText lookupEditText;
    TextView mzlookup_show_info_icon,mzlookup_lable_info_icon;
    /**
     * Icon font loaded from the app assets in the constructor and set on the error, info, clear,
     * search and scan TextViews in getView.
     */
    Typeface typeface;
    /**
     * The field's attributes, looked up by name through MZDomainUtils.getValueFrmAttrs; nearly
     * every switch in this class is an attribute holding Y or a domain key path.
     */
    ArrayList<MZMetaAttrs> attrArr;
    LinearLayout lookUpValueLayout;
    TextView mz_lookup_error_icon;
    TextView lookup_error_msg;
    TextView iscompulsoryText;
    /**
     * Text between the first '[' and ']' of mapModalKey, or "0"; it replaces the [index]
     * placeholder in lookup definitions, formulas and service model keys.
     */
    String index;
    /**
     * Text between the last '[' and ']' of mapModalKey, or "0"; it replaces the [repetableIndex]
     * placeholder. For a key with one bracket pair both indexes are equal.
     */
    String repeatedIndex;
    /**
     * Definition for a single-tab lookup, loaded in getView with placeholders already substituted;
     * it stays null when lookupName is absent, when the stored map has no entry for it, or before
     * getView runs.
     */
    LookupDefn lookupDefnObj;
    TextView mzlookup_ttf_clear_icon;
    TextView mzlookup_ttf_search_icon;
    TextView mzlookup_ttf_scan_icon;
    TextView lableText;
    String lookupName;
    /**
     * Definitions for a multi-tab lookup, one per tab, each with placeholders substituted; null
     * until getView loads them or when the stored map is missing.
     */
    ArrayList<LookupDefn> multiLookupDefnList;
    private MZDynamicViewContainer mzDynamicViewContainer;
    /**
     * Reader over the domain JSON. Writes go to the host's domObjJSonString, so this is rebuilt
     * with MZDomainUtils.getInstance after writes wherever later reads must see the new values.
     */
    MZDomainUtils domUtils;
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";
    /**
     * Delay in milliseconds given to EditTextWatcher for the delayed text callback; 1500 unless
     * the autoSearchDelay attribute overrides it.
     */
    private int autoSearchDelay = 1500;
    private boolean showOnlyScan = false;
    /**
     * Page counter reset to 1 by every search-icon press before the lookup request is built.
     */
    protected int mPdiPageIndex = 1 ;
    boolean isImportLookup =  false;
    boolean isShowCondDialog = false;
    boolean isMultiTabLookup = false;
    /**
     * Reset to 0 by every search-icon press.
     */
    public int prevVisibleItem = 0;
    /**
     * Set to Serial by every search-icon press.
     */
    public String mSearchType = "";
    /**
     * True when the field type is SearchAndScan; only then can scanned codes be split into two
     * domain values.
     */
    boolean isSearchScanType = false;
    /**
     * True when a scanned code is split into two parts, by a fixed length or at dots, instead of
     * going into the text box.
     */
    boolean hasMultiScanItems=false;
    /**
     * When Y, a split scan runs the onSelection service after writing its two parts instead of
     * only refreshing the screen.
     */
    boolean isServiceCallWithMultiScan = false;
    /**
     * Domain value of this field as it stood before the latest keystroke; afterTextChanged records
     * it, and the delayed text callback compares it with the box text so the service call or
     * refresh happens only when the value changed.
     */
    String prevSerialValue = null;
    /**
     * Passed to the search result screen; true only when both the field's
     * ui_convert_time_into_meridian attribute is Y and the app property enableAMPMFormat is yes.
     */
    private boolean enableAMPMFormat = false;
    private String meridianTimeInUI;
    /**
     * Raw attribute values compared against Y later: useEntityDefination and isSearchEntityResults
     * add flags to the search bundle, and enableKeyBoardActionDone switches the keyboard to a Done
     * action.
     */
    private String useEntityDefination,isSearchEntityResults,enableKeyBoardActionDone;
    String entityType;
    /**
     * Split position for scanned codes, kept as text; assigned only inside the constructor's
     * condition, so it stays null unless the field is SearchAndScan and separateValueWithDot is
     * absent.
     */
    String splitBasedOnLength;
    /**
     * The showConditionalDialog attribute itself, kept so its formula and value can be checked
     * when an onSelection response arrives.
     */
    private MZMetaAttrs condDialogAttr;
    /**
     * Reads every attribute-driven flag; no views exist yet. attrArr must be set before getIndex
     * and getRepeatedIndex run, because both read mapModalKey through getValueForKey.
     */
    public MZLookupView(Activity context, MZMetaField field, MZDomainUtils domUtils, MZDynamicViewContainer mzDynamicViewContainer){
        mzContext = context;
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = field;
        this.mzDynamicViewContainer = mzDynamicViewContainer;
        this.domUtils = domUtils;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        attrArr = field.getAttrs();
        index =  getIndex();
        repeatedIndex =  getRepeatedIndex();
        meridianTimeInUI =  MZDomainUtils.getValueFrmAttrs("ui_convert_time_into_meridian",attrArr);
        useEntityDefination =  MZDomainUtils.getValueFrmAttrs("useEntityDefination",attrArr);
        isSearchEntityResults =  MZDomainUtils.getValueFrmAttrs("isSearchEntityResults",attrArr);
        enableKeyBoardActionDone =  MZDomainUtils.getValueFrmAttrs("enableKeyBoardActionDone",attrArr);
        // Y is compared ignoring case; an absent attribute leaves the default false. The same
        // pattern repeats for importLookUp and onlyScan.
        if(MZDomainUtils.getValueFrmAttrs("isMultiLookUp",attrArr) != null)
            isMultiTabLookup =  MZDomainUtils.getValueFrmAttrs("isMultiLookUp",attrArr).equalsIgnoreCase("Y") ? true : false;
        if(MZDomainUtils.getValueFrmAttrs("importLookUp",attrArr) != null) {
            isImportLookup =  MZDomainUtils.getValueFrmAttrs("importLookUp", attrArr).equalsIgnoreCase("Y") ? true : false;
            // entityType is read only when importLookUp is present and is later sent to the import
            // lookup screen.
            entityType = MZDomainUtils.getValueFrmAttrs("entityType", attrArr);
        }
        if(MZDomainUtils.getValueFrmAttrs("onlyScan",attrArr) != null)
            showOnlyScan =  MZDomainUtils.getValueFrmAttrs("onlyScan",attrArr).equalsIgnoreCase("Y") ? true : false;
        // A non-numeric autoSearchDelay value throws NumberFormatException out of the constructor.
        if(MZDomainUtils.getValueFrmAttrs("autoSearchDelay",attrArr) != null)
            autoSearchDelay =  Integer.parseInt(MZDomainUtils.getValueFrmAttrs("autoSearchDelay",attrArr));
        // getType must not be null here; SearchAndScan enables the scan icon and split scanning.
        if(field.getType().equalsIgnoreCase("SearchAndScan"))
            isSearchScanType = true;

        isServiceCallWithMultiScan = MZDomainUtils.getValueFrmAttrs("isServiceCallWithMultiScan",attrArr) != null
                && MZDomainUtils.getValueFrmAttrs("isServiceCallWithMultiScan",attrArr).equalsIgnoreCase("Y")
                ? true: false;
        // splitBasedOnLength is assigned inside this condition, and only when separateValueWithDot
        // is absent, because the || stops at a present dot attribute; for a field that is not
        // SearchAndScan neither attribute is read. Example: splitLength 4 with no
        // separateValueWithDot stores "4" and turns on split scanning; separateValueWithDot Y with
        // splitLength 4 leaves the split length null and splits at dots.
        if(isSearchScanType
                && (MZDomainUtils.getValueFrmAttrs("separateValueWithDot",attrArr) != null
                || (splitBasedOnLength=MZDomainUtils.getValueFrmAttrs("splitLength",attrArr)) != null)) {
            // A blank split length falls back to the dot flag, so hasMultiScanItems stays false
            // unless separateValueWithDot is Y.
            if(splitBasedOnLength != null && !splitBasedOnLength.trim().isEmpty()) {
                hasMultiScanItems=true;
            }else {
                hasMultiScanItems= MZDomainUtils.getValueFrmAttrs("separateValueWithDot",attrArr) != null
                        && MZDomainUtils.getValueFrmAttrs("separateValueWithDot",attrArr).equalsIgnoreCase("Y") ? true : false;
            }
        }
        // AM/PM output needs the field attribute set to Y and the app property enableAMPMFormat
        // set to yes; any other attribute value leaves the initial false.
        if(meridianTimeInUI != null && !meridianTimeInUI.trim().isEmpty()){
            if(meridianTimeInUI.trim().equalsIgnoreCase("Y")){
                if(CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext,"enableAMPMFormat")!=null &&
                        CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext,"enableAMPMFormat").equalsIgnoreCase("yes")){
                    enableAMPMFormat=true;
                }else{
                    enableAMPMFormat=false;
                }
            }
        }else{
            enableAMPMFormat=false;
        }
        // The attribute is kept along with the flag because its formula and value are checked when
        // an onSelection response arrives.
        if(MZDomainUtils.getValueFrmAttrs("showConditionalDialog",attrArr) != null &&
                MZDomainUtils.getValueFrmAttrs("showConditionalDialog",attrArr).equalsIgnoreCase("Y")) {
            isShowCondDialog = true;
            this.condDialogAttr = MZDomainUtils.getAttrFromList("showConditionalDialog",attrArr);
        }
    }

    /**
     * Replaces the label text; does nothing before getView, and the label must not be null because
     * it is trimmed.
     */
    public void setLocaleLable(String localeLable) {
        if (lableText != null)
            lableText.setText(localeLable.trim());
    }

    /**
     * Does nothing before getView creates the text box.
     */
    public void setLocaleHint(String localeHint) {
        if (lookupEditText != null) {
            lookupEditText.setHint(localeHint);
        }
    }

    /**
     * Returns the trimmed box text, or null before getView. The domain may hold untrimmed text,
     * since afterTextChanged stores the raw value.
     */
    public String getValue() {
        return lookupEditText != null ? lookupEditText.getText().toString().trim() : null;
    }

    /**
     * setText fires the text watchers attached in getView, so this also writes the value into the
     * host's domain string and can start the delayed service call.
     */
    public void setValue(String valueStr) {
        if (lookupEditText != null)
            lookupEditText.setText(valueStr);
    }

    /**
     * Takes the text between the last '[' and the last ']' of the mapModalKey value. Example:
     * "lines[2].parts[5].code" gives "5"; a key without brackets, or no key at all, gives "0".
     */
    private String getRepeatedIndex() {
        String mapModelKeyStr = getValueForKey("mapModalKey");
        String repeatedIndexValue;
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.lastIndexOf('[');
            int endArrIndex = mapModelKeyStr.lastIndexOf(']');
            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZCATVIEW", "RepeatedIndex is : " + mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                repeatedIndexValue = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            } else
                repeatedIndexValue = "0";
        } else
            repeatedIndexValue = "0";
        return repeatedIndexValue;
    }

    /**
     * Same as getRepeatedIndex but with the first '[' and the first ']'. Example:
     * "lines[2].parts[5].code" gives "2"; "lines[3].code" gives "3" from both methods.
     */
    private String getIndex() {
        String mapModelKeyStr = getValueForKey("mapModalKey");
        String indexValue;
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.indexOf("[");
            int endArrIndex = mapModelKeyStr.indexOf("]");
            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZCATVIEW", "Index is : " + mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                indexValue = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            } else
                indexValue = "0";
        } else
            indexValue = "0";
        return indexValue;

    }

    /**
     * Inflates a new layout on each call and points every view field at it, fills the box from the
     * domain before any watcher is attached, loads the lookup definition, wires the icon, keyboard
     * and text listeners, then applies the editability rules in order. The int parameter shadows
     * the String field index inside this method, so the view ID offsets below use the parameter
     * while definition placeholders use the field. Throws UIException when the single-tab
     * definition map is missing.
     */
    @Override
    public View getView(int index) throws UIException {
        // Inflated with no parent; the returned view is attached by the caller.
        inflatedView = mzInfalter.inflate(R.layout.mzlookup_view_layout, null);

        lookup_outline_view = (LinearLayout) inflatedView.findViewById(R.id.lookup_outline_view);
        lableText = (TextView) inflatedView.findViewById(R.id.mzlookup_lable_text);
        mz_lookup_error_icon = (TextView) inflatedView.findViewById(R.id.mz_lookup_error_icon);
        mz_lookup_error_icon.setTypeface(typeface);
        lookup_error_msg = (TextView) inflatedView.findViewById(R.id.lookup_error_msg);
        iscompulsoryText  = (TextView) inflatedView.findViewById(R.id.iscompulsoryText);
        mzlookup_lable_info_icon =  (TextView) inflatedView.findViewById(R.id.mzlookup_lable_info_icon);
        mzlookup_show_info_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_show_info_icon);
        mzlookup_lable_info_icon.setTypeface(typeface);
        mzlookup_show_info_icon.setTypeface(typeface);

        lookupEditText = (EditText) inflatedView.findViewById(R.id.mzlookup_edit_text);
        lookUpValueLayout = (LinearLayout) inflatedView.findViewById(R.id.lookUpValueLayout);
        // Filling the box here, before the text watchers below are added, shows the stored value
        // without writing it back or starting a service call. A missing domain value shows an
        // empty box.
        setValueFromDomain(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), lookupEditText, domUtils);

        // getValueForKey falls back to the field's mapModalKey when no required attribute exists,
        // and that key is not Y, so the marker stays hidden unless required is Y.
        if (getValueForKey("required") != null && getValueForKey("required").equalsIgnoreCase("Y")) {
            iscompulsoryText.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
        }

        // The info icon shows whenever the infoLinkType attribute holds non-empty text.
        if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null && MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).length() > 0)
            mzlookup_show_info_icon.setVisibility(View.VISIBLE);
        else
            mzlookup_show_info_icon.setVisibility(View.GONE);

        // Switches the keyboard to plain text with a Done action so the editor listener's
        // IME_ACTION_DONE branch commits the value; the onlyScan setting at the end of getView
        // does the same.
        if(enableKeyBoardActionDone != null && enableKeyBoardActionDone.equalsIgnoreCase("Y")){
            lookupEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            lookupEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // Does nothing while the box is empty. The infoLinkType value picks the target: PRODUCT360
        // looks up the registration for the typed serial, PRODUCTINFO the product details for a
        // model, CUSTOMER360 the customer view and PARTINFO the part details; any other value does
        // nothing.
        mzlookup_show_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(MZDomainUtils.getValueFrmAttrs("infoLinkType",attrArr) != null
                        && lookupEditText.getText().toString().trim().length() > 0){
                    if(MZDomainUtils.getValueFrmAttrs("infoLinkType",attrArr) != null
                            && MZDomainUtils.getValueFrmAttrs("infoLinkType",attrArr).equalsIgnoreCase("PRODUCT360")){
                        launchProduct360(lookupEditText.getText().toString().trim());
                    }else  if(MZDomainUtils.getValueFrmAttrs("infoLinkType",attrArr) != null
                            && MZDomainUtils.getValueFrmAttrs("infoLinkType",attrArr).equalsIgnoreCase("PRODUCTINFO")) {
                        // The tenant code is read from the fixed domain path
                        // serviceEntityRequest[0].tenantCode, and the trimmed box text goes out as
                        // the model number.
                        launchProductInfo(domUtils.getValue("serviceEntityRequest[0].tenantCode"),lookupEditText.getText().toString().trim());
                    } else  if (MZDomainUtils.getValueFrmAttrs("infoLinkType",attrArr) != null
                            && MZDomainUtils.getValueFrmAttrs("infoLinkType",attrArr).equalsIgnoreCase("CUSTOMER360")) {
                        // CUSTOMER360 also needs infoParamKey, a domain key whose value is passed
                        // as the customer id with the typed text as its reference; without it the
                        // click only logs.
                        if(MZDomainUtils.getValueFrmAttrs("infoParamKey",attrArr) != null
                                && !MZDomainUtils.getValueFrmAttrs("infoParamKey",attrArr).isEmpty()) {
                            launchCustomer360(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("infoParamKey",attrArr)), lookupEditText.getText().toString().trim());
                        } else {
                            Log.e("META_ERROR","Attribute with name 'infoLinkType' is missing in field attributes");
                        }
                    }  else  if(MZDomainUtils.getValueFrmAttrs("infoLinkType",attrArr) != null
                            && MZDomainUtils.getValueFrmAttrs("infoLinkType",attrArr).equalsIgnoreCase("PARTINFO")) {
                        launchPartInfo(lookupEditText.getText().toString().trim());
                    }
                }
            }
        });

        // Shows the localized description of the label code as a tooltip anchored on the parent of
        // the outline layout.
        mzlookup_lable_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MZSnackbar mzSnackbar = new MZSnackbar();
                mzSnackbar.showToolTip(mzContext, (View) lookup_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
            }
        });


        // lookupName selects one definition; with isMultiLookUp Y it selects a list of tab
        // definitions from a separate stored map instead.
        lookupName = MZDomainUtils.getValueFrmAttrs("lookupName", fieldObj.getAttrs());
        // The definition map is stored as JSON in the offline database under the screen's meta
        // storage name plus _LOOKUP_DEFN and is parsed again on every getView call. The host's
        // SB_NAME builds that key, so the host must be an MZBaseDyActivity.
        if (lookupName != null && !isMultiTabLookup) {
            HashMap<String, LookupDefn> lookupDefnMap = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance()
                            .getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_LOOKUP_DEFN"),
                    new TypeToken<HashMap<String, LookupDefn>>() {
                    }.getType());
            // A missing map stops rendering with UIException; a map without this lookupName does
            // not throw.
            if (lookupDefnMap == null) {
                UIException lookUpDefnMapException = new UIException("LookupDefnMap cannot be null for lookUpName :" + MZDomainUtils.getValueFrmAttrs("lookUpName", attrArr));
                throw lookUpDefnMapException;
            }
            // A name absent from the map gives null, which survives the substitution below because
            // Gson writes null as the text null and reads it back as null; later code checks
            // lookupDefnObj for null before use.
            lookupDefnObj = lookupDefnMap.get(lookupName);
            lookupDefnObj= updateLookupDefnWithIndexes(lookupDefnObj);
        } else if(lookupName!=null && isMultiTabLookup) {
            // Multi-tab definitions come from the _MULTI_LOOKUP_DEFN entry; each tab definition
            // gets its own substituted copy and the list is replaced by those copies, so a name
            // missing from the map leaves an empty list.
            HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance()
                            .getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)+"_MULTI_LOOKUP_DEFN"), new TypeToken<HashMap<String, ArrayList<LookupDefn>>>(){}.getType());
            if(multiLookupDefnMap != null) {
                multiLookupDefnList = multiLookupDefnMap.get(lookupName.trim());
                ArrayList<LookupDefn> updMultiLookupDefnList = new ArrayList<>();
                if(multiLookupDefnList != null)
                for(LookupDefn cuLookupDfn : multiLookupDefnList) {
                    LookupDefn updLookupDefn = updateLookupDefnWithIndexes(cuLookupDfn) ;
                    updMultiLookupDefnList.add(updLookupDefn);
                }
                multiLookupDefnList = updMultiLookupDefnList;
            }
            else{
                // A missing multi-tab map is only logged, leaving multiLookupDefnList null so the
                // search icon opens nothing.
                Log.e("Error : ","multiLookupDefnMap - cannot be null");
            }
        }

        // With both intl text and a code, the localized string for the code is used, falling back
        // to the first intl display value; intl alone shows its first display value; a code alone
        // is localized with the code itself as fallback. The info icon is passed to the
        // localization call as well.
        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzlookup_lable_info_icon));
        } else if (fieldObj.getLabel().getIntl() != null) {
            if (fieldObj.getLabel().getCode() == null) {
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        } else if (fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzlookup_lable_info_icon));
        }
        mzlookup_ttf_clear_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_ttf_clear_icon);
        mzlookup_ttf_search_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_ttf_search_icon);
        mzlookup_ttf_scan_icon = (TextView)inflatedView.findViewById(R.id.mzlookup_ttf_scan_icon);

        mzlookup_ttf_clear_icon.setTypeface(typeface);
        mzlookup_ttf_search_icon.setTypeface(typeface);
        mzlookup_ttf_scan_icon.setTypeface(typeface);

        // Registers this view as the host's curLookupView, which the search path sets too and
        // which onActivityResult clears for request 1224.
        mzlookup_ttf_scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    if (mzContext instanceof MZBaseDyActivity)
                        ((MZBaseDyActivity) mzContext).curLookupView = MZLookupView.this;
                    Intent intent = new Intent(mzContext, CameraTestActivity.class);
                    // Request code 1006 routes the scanned barcode to the scan branch of
                    // onActivityResult.
                    mzContext.startActivityForResult(intent, 1006);
                }
            }
        });

        // Acts only when the box has text. Clearing the box fires the text watchers, which blank
        // the clear keys and the field in the domain; this handler then blanks the clear keys
        // again, writes the field, pushes the domain into domUtils and runs the lookup's follow-up
        // steps. The change flag is set even when the box was already empty.
        mzlookup_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isScreenRefreshRequired = false;
                if(lookupEditText.getText() != null && lookupEditText.getText().toString() != null &&
                        !lookupEditText.getText().toString().trim().isEmpty()){
                    // setText here runs afterTextChanged at once, which calls performClearKeys and
                    // stores an empty value before the code below runs.
                    lookupEditText.setText("");
                    try {
                        // clearKeys is a comma-separated list of domain keys; entries are not
                        // trimmed, so they must be written without spaces around the commas. This
                        // handler sets every key to an empty string whatever its JSON type.
                        String clearKeys=MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
                        if (clearKeys!=null&&!clearKeys.trim().isEmpty()) {
                            String[]clear_key;
                            if (clearKeys.contains(",")) {
                                clear_key = clearKeys.split(",");
                            } else {
                                clear_key = new String[]{clearKeys};
                            }
                            if (clear_key != null && clear_key.length > 0) {
                                for (int i = 0; i < clear_key.length; i++) {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clear_key[i], "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                }
                            }
                            // Records that other domain keys changed, which decides whether this
                            // handler refreshes the screen itself below.
                            isScreenRefreshRequired=true;
                        }
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), lookupEditText.getText().toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        // The field value written just above is the now-empty box text;
                        // setDomainObjectAndUpdate then loads the updated string into domUtils so
                        // the follow-up steps read it.
                        domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity) mzContext).domObjJSonString);
                        // For a single-tab lookup the onSelection service and the GET action run
                        // against the cleared domain and refresh the screen when they finish; only
                        // when neither exists and clear keys were blanked does this handler
                        // refresh the host and any open field-group dialogs itself.
                        if (lookupDefnObj != null && !isMultiTabLookup) {
                            if (lookupDefnObj.getOnSelection() != null)
                                performOnSelection(lookupDefnObj.getOnSelection());
                            if (lookupDefnObj.getAction() != null)
                                performAction(lookupDefnObj.getAction());
                            if(lookupDefnObj.getOnSelection()==null && lookupDefnObj.getAction()==null && isScreenRefreshRequired){
                                if (mzContext instanceof MZBaseDyActivity) {
                                    ((MZBaseDyActivity) mzContext).updateUI();
                                }
                                if (mzContext instanceof MZBaseDyActivity) {
                                    if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
                                        ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                                    }
                                    if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
                                        ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                                    }
                                }
                            }
                        } else if (isMultiTabLookup && multiLookupDefnList != null && isScreenRefreshRequired) {
                            // Multi-tab lookups run no onSelection here, so they refresh directly,
                            // again only when clear keys were blanked.
                            if (mzContext instanceof MZBaseDyActivity) {
                                ((MZBaseDyActivity) mzContext).updateUI();
                            }
                            if (mzContext instanceof MZBaseDyActivity) {
                                if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
                                    ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                                }
                                if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
                                    ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Static flag on the host class, set even when nothing was cleared.
                MZBaseDyActivity.isDataChangeDetected = true;
            }
        });

        mzlookup_ttf_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLookupIconClick();
            }
        });

        // The Search key behaves like the search icon. The Done key blanks the clear keys, stores
        // the trimmed text and, for a single-tab lookup, runs onSelection at once instead of
        // waiting for the delayed callback. Returning true consumes both actions; other actions
        // return false and get the default handling.
        lookupEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleLookupIconClick();
                    return true;
                }else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        performClearKeys();
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), lookupEditText.getText().toString().trim(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        // onSelection reads the host's domain string, which now holds the typed
                        // value.
                        if (lookupDefnObj != null && !isMultiTabLookup) {
                            if (lookupDefnObj.getOnSelection() != null) {
                                performOnSelection(lookupDefnObj.getOnSelection());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        // EditTextWatcher is given autoSearchDelay as its delay and calls back with the box text;
        // this callback decides on clearing, refreshing and the service call, while the plain
        // TextWatcher below stores every keystroke at once.
        new EditTextWatcher(mzContext, lookupEditText, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String s) {
                // An emptied box clears the clearKeys entries here only when autoServiceCallExist
                // is not Y; with that attribute set to Y, clearing happens in the service-call
                // branch below when its conditions hold.
                if((s == null || s.length() <= 0) && (MZDomainUtils.getValueFrmAttrs("autoServiceCallExist",attrArr) == null
                || (MZDomainUtils.getValueFrmAttrs("autoServiceCallExist",attrArr) != null
                        && !MZDomainUtils.getValueFrmAttrs("autoServiceCallExist",attrArr).equalsIgnoreCase("Y"))) ){
                    String clearKeys=MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
                    boolean isUINeedstoUpdate=false;
                    if (clearKeys!=null&&!clearKeys.trim().isEmpty()) {
                        String[]clear_key;
                        if (clearKeys.contains(",")) {
                            clear_key = clearKeys.split(",");
                        } else {
                            clear_key = new String[]{clearKeys};
                        }
                        if (clear_key != null && clear_key.length > 0) {
                            for (int i = 0; i < clear_key.length; i++) {
                                try {
                                    // Keys ending in id or Id are reset through
                                    // reSetLongValueAndRetUpdateJSON with null rather than set to
                                    // an empty string.
                                    if (clear_key[i].endsWith("id") ||clear_key[i].endsWith("Id")) {
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.reSetLongValueAndRetUpdateJSON(clear_key[i], null, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    }else{
                                        // Other keys are blanked only when MZDomainUtils.getJSType
                                        // reports 99 for their current value; values of other
                                        // types stay in place. Each key is tried separately so a
                                        // failing key does not stop the rest, and the refresh flag
                                        // is set for every key that did not throw.
                                        int jsFieldType = MZDomainUtils.getJSType(domUtils.getValue(clear_key[i]));
                                        if(jsFieldType == 99)
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clear_key[i], "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    }
                                    isUINeedstoUpdate = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // reloadUI on the container redraws the screen; the field-group and FG
                        // dialogs are refreshed only when the dialog and its current group exist
                        // and the dialog is showing.
                        if (isUINeedstoUpdate) {
                            mzDynamicViewContainer.reloadUI();
                            if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog!=null
                                    &&((MZBaseDyActivity)mzContext).curFieldGrp!=null
                                    && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
                                ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity)mzContext).curFieldGrp);
                            }
                            if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog!=null
                                    && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog!=null
                                    &&((MZBaseDyActivity)mzContext).curFGFieldGrp!=null
                                    && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
                                ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity)mzContext).curFGFieldGrp);
                            }
                        }
                    }
                }

                // prevSerialValue starts as an empty string here so the comparisons below never
                // see null.
                boolean isServiceCallRequired = false;
                boolean isUpdateRequired = false;
                if(prevSerialValue == null)
                    prevSerialValue = "" ;
                if (s != null) {
                    String updatedKey = s;
                    // With autoServiceCallExist Y, a changed value and an onSelection definition,
                    // the clear keys are blanked and onSelection runs after the value is stored.
                    // Example: previous domain value ABC and box ABD call the service; the same
                    // value, compared ignoring case, skips it.
                    if(MZDomainUtils.getValueFrmAttrs("autoServiceCallExist",attrArr) != null
                            && MZDomainUtils.getValueFrmAttrs("autoServiceCallExist",attrArr).equalsIgnoreCase("Y")
                            && !prevSerialValue.equalsIgnoreCase(lookupEditText.getText().toString())
                            && lookupDefnObj != null
                            && lookupDefnObj.getOnSelection() != null ){
                        isServiceCallRequired = true;
                        performClearKeys();
                    }else if(mzContext instanceof MZBaseDyActivity
                            && MZDomainUtils.getValueFrmAttrs("parentSerialMapModalKey",attrArr) != null
                            && lookupDefnObj != null
                            && lookupDefnObj.getOnSelection() == null
                            && !prevSerialValue.equalsIgnoreCase(lookupEditText.getText().toString()) ) {
                        // Without onSelection, a field that declares parentSerialMapModalKey
                        // refreshes the screen when its value changed, with no service call.
                        isUpdateRequired = true ;
                    }
                    // The value is stored untrimmed before the refresh or service call so both
                    // read it from the domain string.
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), updatedKey, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        if(isUpdateRequired) {
                            updateUI();
                            MZBaseDyActivity.isDataChangeDetected = true;
                        }
                        if(isServiceCallRequired && lookupDefnObj != null && !isMultiTabLookup && lookupDefnObj.getOnSelection() != null)
                            performOnSelection(lookupDefnObj.getOnSelection());
                    } catch (JSONException e) {
                        Log.e(MZLookupView.class.getName()," - MZLookupView Err in onTextChanged");
                        e.printStackTrace();
                    }
                }
                // Marks the view as changed through the inherited isDirty flag and rebuilds
                // domUtils from the domain string as it stands now, including writes made by the
                // steps above.
                isDirty = true;
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                Log.e("SETVALUE AFTER", "MZLookupView  key : " + MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr) + " # value : " + domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));
            }
        },autoSearchDelay,false);
        // Runs on every keystroke without delay: an emptied box blanks the clear keys, the field's
        // previous domain value is saved in prevSerialValue for the delayed callback, and the raw
        // text is stored.
        lookupEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable string) {
                if(string!=null && string.toString().trim().length()<1)
                    performClearKeys();
                // Read before the write below, so it holds the value from before this keystroke.
                // Example: the domain holds 12 and the user types 3, so prevSerialValue becomes 12
                // and the domain becomes 123.
                prevSerialValue = MZDomainUtils.getValueForKey(MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr), ((MZBaseDyActivity) mzContext).domObjJSonString);
                try {
                    // domUtils is rebuilt from the current domain string before the write, since
                    // performClearKeys may just have replaced that string.
                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), string != null ? string.toString() : "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    // When the host's MODE is 3 the clear icon is hidden again after each change.
                    if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).MODE == 3)
                        mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                } catch (JSONException e) {
                    Log.e(MZLookupView.class.getName()," - MZLookupView Err in onTextChanged");
                    e.printStackTrace();
                }
            }
        });
        EditTextClearWatcher.getInstance().clearEditTextWithButton(lookupEditText, mzlookup_ttf_clear_icon, typeface);
        MZStyleUtils.loadLookUpStytle(iscompulsoryText, lableText,lookupEditText,mzlookup_ttf_search_icon, typeface);

        // Offsets the layout IDs by the int argument, not the String field of the same name, so
        // several lookups on one screen get distinct IDs. Example: an argument of 2 adds 2 to each
        // ID.
        lookupEditText.setId(lookupEditText.getId()+index);
        lableText.setId(lableText.getId()+index);
        mzlookup_ttf_search_icon.setId(mzlookup_ttf_search_icon.getId()+index);
        iscompulsoryText.setId(iscompulsoryText.getId()+index);

        // MODE 3 makes the field read-only: box disabled and hint removed, search icon hidden,
        // clear icon invisible, grey background and no required marker. Any other mode enables the
        // box and search icon. Later steps can still override this.
        if(mzContext instanceof MZBaseDyActivity) {
            if(((MZBaseDyActivity) mzContext).MODE == 3){
                lookupEditText.setEnabled(false);
                lookupEditText.setHint("");

                mzlookup_ttf_search_icon.setEnabled(false);
                mzlookup_ttf_search_icon.setVisibility(View.GONE);
                mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);

                lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                iscompulsoryText.setVisibility(View.GONE);
            }else{
                lookupEditText.setEnabled(true);
                mzlookup_ttf_search_icon.setEnabled(true);
                mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
                lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_trans);
            }
        }
        if(fieldObj.getIsValid() !=null && fieldObj.getIsValid().equalsIgnoreCase("N")){
        }
        // The error icon toggles the message text that setErrorMessage fills.
        mz_lookup_error_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lookup_error_msg.getVisibility() == View.VISIBLE ){
                    lookup_error_msg.setVisibility(View.GONE);
                }else{
                    lookup_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });
        // The scan icon appears only for SearchAndScan fields and is hidden in MODE 3; onlyScan
        // hides the search icon, leaving scanning and typing as inputs.
        if (fieldObj.getType().equalsIgnoreCase("SearchAndScan")) {
            if (mzContext instanceof MZBaseDyActivity) {
                if (((MZBaseDyActivity) mzContext).MODE == 3)
                    mzlookup_ttf_scan_icon.setVisibility(View.GONE);
                else {
                    if (showOnlyScan) {
                        mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
                        mzlookup_ttf_search_icon.setVisibility(View.GONE);
                    } else {
                        mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
                        mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            mzlookup_ttf_scan_icon.setVisibility(View.GONE);
        }
        // Read now but applied after the serial-field locks below, so an editable formula can
        // re-enable a field they locked.
        MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable",attrArr);
        // When this field stores the parent serial, named by parentSerialMapModalKey, and the
        // host's isISN2Exist flag is set, the field is locked as in MODE 3. performOnSelection
        // sets that flag from the domain after a successful response.
        if(MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr) != null
                && MZDomainUtils.getValueFrmAttrs("parentSerialMapModalKey",attrArr) != null
                && MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr)
                .equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("parentSerialMapModalKey",attrArr))) {
            if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).isISN2Exist) {
                lookupEditText.setEnabled(false);
                lookupEditText.setHint("");

                mzlookup_ttf_search_icon.setEnabled(false);
                mzlookup_ttf_search_icon.setVisibility(View.GONE);
                mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);

                lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                if (fieldObj.getType().equalsIgnoreCase("SearchAndScan"))
                    mzlookup_ttf_scan_icon.setVisibility(View.GONE);
            }
        }

        // Same lock for the field named by originalSerialMapModalKey, driven by isISN3Exist.
        if(MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr) != null
                && MZDomainUtils.getValueFrmAttrs("originalSerialMapModalKey",attrArr) != null
                && MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr)
                .equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("originalSerialMapModalKey",attrArr))){
            if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).isISN3Exist){
                    lookupEditText.setEnabled(false);
                    lookupEditText.setHint("");

                    mzlookup_ttf_search_icon.setEnabled(false);
                    mzlookup_ttf_search_icon.setVisibility(View.GONE);
                    mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);

                    lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                    if(fieldObj.getType().equalsIgnoreCase("SearchAndScan"))
                            mzlookup_ttf_scan_icon.setVisibility(View.GONE);
                }
        }
        // forceEditable Y lets a true result of the editable formula unlock the field and its
        // icons.
        MZMetaAttrs forceEditable = MZDomainUtils.getAttrFromList("forceEditable",attrArr);
        // With a formula, editability is decided by evalJSFormula through a listener, so the
        // result can arrive after getView returns and then overrides the synchronous enable and
        // disable steps below. Without a formula, Y changes nothing and N leaves the decision to
        // the host's disableField flag.
        if(editableAttr != null && editableAttr.getValue() != null) {
            if (editableAttr.getFormula() != null && !editableAttr.getFormula().isEmpty()) {
                if (editableAttr.getValue().equalsIgnoreCase("Y")) {
                    // editable Y: a true result changes anything only with forceEditable Y, and
                    // then the icons follow the field type, with onlyScan hiding search; a false
                    // result enables the box unless the host's disableField is set, which locks
                    // the field instead; any other result changes nothing.
                    EvalListener cbListenerY = new EvalListener() {
                        @Override
                        public void onResult(String result) {
                            Log.e("ON_RES", result);
                            if (result != null && result.equalsIgnoreCase("true")) {
                                if (forceEditable != null && forceEditable.getValue() != null
                                        && forceEditable.getValue().equalsIgnoreCase("Y")){
                                    lookupEditText.setEnabled(true);
                                    mzlookup_ttf_search_icon.setEnabled(true);
                                    mzlookup_ttf_search_icon.setVisibility(View.GONE);
                                    mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
                                    lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_trans);
                                    if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
                                        mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
                                        mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
                                        if(showOnlyScan)
                                            mzlookup_ttf_search_icon.setVisibility(View.GONE);
                                    } else if(fieldObj.getType().equalsIgnoreCase("lookup")){
                                        mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
                                        mzlookup_ttf_scan_icon.setVisibility(View.GONE);
                                    }
                                }
                            } else if (result != null && result.equalsIgnoreCase("false")) {
                                if (!((MZBaseDyActivity) mzContext).disableField)
                                    lookupEditText.setEnabled(true);
                                else {
                                    lookupEditText.setEnabled(false);
                                    lookupEditText.setHint("");

                                    mzlookup_ttf_search_icon.setEnabled(false);
                                    mzlookup_ttf_search_icon.setVisibility(View.GONE);
                                    mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);

                                    lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                                    if (fieldObj.getType().equalsIgnoreCase("SearchAndScan"))
                                        mzlookup_ttf_scan_icon.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Log.e("ON_ERR", error);
                        }
                    };

                    domUtils.evalJSFormula(mzContext, editableAttr.getFormula().trim(), cbListenerY);

                } else if (editableAttr.getValue().equalsIgnoreCase("N")) {
                    // editable N: a true result, any result other than false, and an evaluation
                    // error all let disableField choose between enabling the box and locking the
                    // field; a result of false leaves the field as it is.
                    EvalListener cbListenerN = new EvalListener() {
                        @Override
                        public void onResult(String result) {
                            Log.e("ON_RES", result);
                            if (result != null && result.equalsIgnoreCase("true")) {
                                if (!((MZBaseDyActivity) mzContext).disableField)
                                    lookupEditText.setEnabled(true);
                                else {
                                    lookupEditText.setEnabled(false);
                                    lookupEditText.setHint("");

                                    mzlookup_ttf_search_icon.setEnabled(false);
                                    mzlookup_ttf_search_icon.setVisibility(View.GONE);
                                    mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);

                                    lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                                    if (fieldObj.getType().equalsIgnoreCase("SearchAndScan"))
                                        mzlookup_ttf_scan_icon.setVisibility(View.GONE);
                                }
                            }else if (result == null || !result.equalsIgnoreCase("false")) {
                                if (!((MZBaseDyActivity) mzContext).disableField)
                                    lookupEditText.setEnabled(true);
                                else {
                                    lookupEditText.setEnabled(false);
                                    lookupEditText.setHint("");

                                    mzlookup_ttf_search_icon.setEnabled(false);
                                    mzlookup_ttf_search_icon.setVisibility(View.GONE);
                                    mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);

                                    lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                                    if (fieldObj.getType().equalsIgnoreCase("SearchAndScan"))
                                        mzlookup_ttf_scan_icon.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Log.e("ON_ERR", error);
                            if (!((MZBaseDyActivity) mzContext).disableField)
                                lookupEditText.setEnabled(true);
                            else {
                                lookupEditText.setEnabled(false);
                                lookupEditText.setHint("");

                                mzlookup_ttf_search_icon.setEnabled(false);
                                mzlookup_ttf_search_icon.setVisibility(View.GONE);
                                mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);

                                lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                                if (fieldObj.getType().equalsIgnoreCase("SearchAndScan"))
                                    mzlookup_ttf_scan_icon.setVisibility(View.GONE);
                            }
                        }
                    };
                    domUtils.evalJSFormula(mzContext, editableAttr.getFormula().trim(), cbListenerN);
                }
            }else if(editableAttr.getValue().equalsIgnoreCase("Y")){
                //Always editable
            } else if(editableAttr.getValue().equalsIgnoreCase("N")){
                // editable N without a formula: enabled unless disableField is set, in which case
                // the field is locked and the scan icon hidden.
                if(!((MZBaseDyActivity) mzContext).disableField)
                    lookupEditText.setEnabled(true);
                else{
                        lookupEditText.setEnabled(false);
                        lookupEditText.setHint("");

                        mzlookup_ttf_search_icon.setEnabled(false);
                        mzlookup_ttf_search_icon.setVisibility(View.GONE);
                        mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);

                        lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                        if(fieldObj.getType().equalsIgnoreCase("SearchAndScan"))
                                mzlookup_ttf_scan_icon.setVisibility(View.GONE);
                }
            }
        }
        // Runs after the editability rules; with runTimeDisable it can clear the host's
        // disableField, which the next step then reads.
        setErrorMessage();
        MZDomainUtils.getValueFrmAttrs("formula", attrArr);
        // Comes after the mode and serial locks, so whenever disableField is false the box ends
        // enabled even if those steps disabled it; the icons keep the state those steps gave them.
        if(!((MZBaseDyActivity) mzContext).disableField)
            lookupEditText.setEnabled(true);

        // disableTextEdit Y is applied last among the synchronous steps, so it wins over the
        // enable just above and greys the box itself.
        if(MZDomainUtils.getValueFrmAttrs("disableTextEdit",attrArr) != null
                && MZDomainUtils.getValueFrmAttrs("disableTextEdit",attrArr).equalsIgnoreCase("Y")){
            lookupEditText.setEnabled(false);
            lookupEditText.setHint("");
            lookupEditText.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        }
        // onlyScan gives the box a fixed English hint and a Done action, replacing the hint set by
        // any earlier step.
        if(showOnlyScan) {
            lookupEditText.setHint("Enter or Scan");
            lookupEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            lookupEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        return inflatedView;
    }

    /**
     * Refreshes the host screen, then each field-group dialog only when its dialog object and
     * current group exist and it is showing. The host is cast without an instanceof check.
     */
    private void updateUI() {
        ((MZBaseDyActivity) mzContext).updateUI();
        if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog!=null
                &&((MZBaseDyActivity)mzContext).curFieldGrp!=null
                && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
            ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity)mzContext).curFieldGrp);
        }
        if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog!=null
                && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog!=null
                &&((MZBaseDyActivity)mzContext).curFGFieldGrp!=null
                && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
            ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity)mzContext).curFGFieldGrp);
        }
    }
    /**
     * Blanks every key in clearKeys according to its current JSON type: an array becomes [], an
     * object becomes {} and anything else an empty string. Splitting follows the same comma rule
     * as the clear icon.
     */
    private void performClearKeys() {
        String clearKeys=MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
        if (clearKeys!=null&&!clearKeys.trim().isEmpty()) {
            String[]clear_key;
            if (clearKeys.contains(",")) {
                clear_key = clearKeys.split(",");
            } else {
                clear_key = new String[]{clearKeys};
            }
            if (clear_key != null && clear_key.length > 0) {
                for (int i = 0; i < clear_key.length; i++) {
                    try {
                        // domUtils is rebuilt for each key because the previous iteration replaced
                        // the domain string and the type checks below must see the current value.
                        // A failure is caught per key, so the remaining keys are still cleared.
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        // The array check comes first, then the object check; a key holding
                        // neither, or missing, is written as an empty string.
                        if(domUtils.getJSArrayValue(clear_key[i]) != null)
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray( clear_key[i], "[]", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        else if(domUtils.getJSONValue(clear_key[i]) != null )
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON( clear_key[i], new JSONObject(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        else
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clear_key[i], "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Passes the customer id, converted with String.valueOf so a null id becomes the text null,
     * and the typed reference to SBNavUtils, which opens the customer view.
     */
    private void launchCustomer360(String infoParamKey, String enteredText) {
       SBNavUtils sbNavUtils =  new SBNavUtils();
        Bundle bundle = new Bundle();
        bundle.putString("CUSTOMER_ID", String.valueOf(infoParamKey));
        bundle.putString("CUSTOMER_REF", enteredText);
        sbNavUtils.openCustomer360View(mzContext, bundle);
    }

    /**
     * Looks up registration data for the typed serial in the background; a SUCCESS response with
     * items goes to setProductSerialObj, and any other status shows a dialog listing the messages.
     * A null response or missing meta does nothing.
     */
    private void launchProduct360(String serial) {
        ProductSerial productSerial = new ProductSerial();
        productSerial.setSerialNumber(serial);
        AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems());
                                setProductSerialObj(jsonString);
                            }
                        } else {
                            String metaStr ="";
                            // Each app message's short description is followed by a newline, so
                            // two messages give two lines.
                            for (int i =0;i <mizeResponse.getMeta().getAppMessages().size();i++){
                                metaStr = metaStr+ mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                            }
                            CommonUtilities.getInstance().showDialog(mzContext, "", "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The request body is a ProductSerial holding only the serial number, serialized by Gson
        // into the registrationObj extra.
        String registrationObj = new Gson().toJson(productSerial);
        Bundle bundle = new Bundle();
        bundle.putString("registrationObj", registrationObj);
        ProductInformationServiccePolicyAsyncTaskPost getRegistrationsAsyncPost = new ProductInformationServiccePolicyAsyncTaskPost(mzContext, bundle, servicePolicyAsyncTask);
        getRegistrationsAsyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
    }

    /**
     * Reads the first response item as a ProductSerial and opens the product information screen on
     * tab 1 only when it has a serial number and a positive id; otherwise a no-results dialog
     * appears. An empty item list does nothing, and JSON errors are only printed.
     */
    private void setProductSerialObj(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {
                    ProductSerial productSerial = new Gson().fromJson(regObj.toString(), ProductSerial.class);
                    ProductRegistration registration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);
                    if (productSerial != null && productSerial.getSerialNumber() != null && productSerial.getId() != null && productSerial.getId()>0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("productNumber", "");
                            bundle.putString("recordStatus", productSerial.getStatusCode());
                            bundle.putInt("tabIndex", 1);
                            bundle.putString("Serial", productSerial.getSerialNumber());
                            bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productSerial));
                            bundle.putBoolean("isFromSO", true);
                            // The target action string comes from the app's intent properties, and
                            // setPackage keeps the intent inside this app.
                            String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_INFORMATION_VIEW");
                            Intent intent = new Intent(intentName);
                            intent.setPackage(mzContext.getPackageName());
                            intent.putExtra("regViewBundle", bundle);
                            mzContext.startActivity(intent);
                        } else {
                            CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.REGISTRATION_INFO), mzContext.getString(R.string.STRING_NO_RESULTS_FOUND), mzContext.getString(R.string.REGISTRATION_OK));
                        }
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches product details for a model and tenant in the background and opens the details
     * screen with the first item as JSON; a failed or empty result opens nothing.
     */
    private void launchProductInfo(String m_tenantCode, String m_modelNum) {

        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems()!=null){

                    try {
                        String jsonString=new Gson().toJson(mizeResponse.getItems());
                        if(jsonString!=null)
                        {
                            JSONArray jsonArray=new JSONArray(jsonString);
                            if(jsonArray.length()>0)
                            {
                                JSONObject  jsonObj=jsonArray.getJSONObject(0);
                                if(jsonObj!=null)
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("JSON_STRING", jsonObj.toString());
                                    bundle.putBoolean("isFromSO", true);
                                    String intentName =  Utils.getInstance().getIntentProperty(mzContext,"ACTIVITY_PRODUCT_DETAILS");
                                    Intent intent = new Intent(intentName);
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtras(bundle);
                                    mzContext.startActivity(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Bundle bundle1 = new Bundle();
        bundle1.putString("model",m_modelNum);
        bundle1.putString("tenantCode",m_tenantCode);
        GetProductInfoAsyncTaskPost getProductDetailsAsyncTaskPost = new GetProductInfoAsyncTaskPost(mzContext, bundle1, productDetailsAsyncTask);
        getProductDetailsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
    }

    /**
     * Shows a modal progress dialog, requests part details by code through SyncHandler, and on a
     * SUCCESS response with items opens the part information screen with the first item; an empty
     * item list shows the no-results dialog.
     */
    private void launchPartInfo(final String partCode) {

        final ProgressDialog progressBar = new ProgressDialog(mzContext);
        progressBar.setMessage("Please wait...");
        progressBar.setCancelable(false);
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.show();

        Bundle bundle1 = new Bundle();
        bundle1.putString("code", partCode);
        // GET to /part/retrieveInfo with the code in the bundle; the ResultReceiver uses a Handler
        // on the calling thread, so the callback dismisses the dialog and starts activities on
        // that thread.
        SyncHandler.getInstance().processGetRequest(mzContext, "/part/retrieveInfo", "GET", bundle1, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // The dialog is dismissed before any check, so a missing or failed result still
                // removes it.
                progressBar.dismiss();
                if (resultData != null && resultData.containsKey("intent_service_result")) {
                    String mizeResponseString = resultData.getString("intent_service_result");
                    if (mizeResponseString != null) {
                        MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
                        Gson gson = new Gson();

                        // The parsed response must carry meta; a status other than SUCCESS shows
                        // nothing.
                        if (mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null && !mizeResponse.getItems().isEmpty()) {
                                String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PART_INFORMATION");
                                Intent infointent = new Intent(intentName);
                                infointent.setPackage(mzContext.getPackageName());
                                infointent.putExtra("partObj", gson.toJson(mizeResponse.getItems().get(0)));
                                infointent.putExtra("part_code", partCode);
                                infointent.putExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
                                infointent.putExtra("isFromOtherSB", true);
                                mzContext.startActivity( infointent);
                            } else {
                                CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.REGISTRATION_INFO), mzContext.getString(R.string.STRING_NO_RESULTS_FOUND), mzContext.getString(R.string.REGISTRATION_OK));
                            }
                        }
                    }
                }
            }
        }, false);
    }

    /**
     * Shared by the search icon and the keyboard Search key. Hides the keyboard, rebuilds domUtils
     * so parameters read the latest domain values, resets paging state and picks the multi-tab,
     * import or plain lookup request.
     */
    private void handleLookupIconClick() {
        if (mzContext instanceof MZBaseDyActivity)
            ((MZBaseDyActivity) mzContext).curLookupView = MZLookupView.this;
        Log.e(" TODO ", "Lookup using icon " + lookupEditText.getText().toString().trim());
        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(lookupEditText.getWindowToken(), 0);
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        mSearchType = "Serial";
        // Multi-tab takes precedence over importLookUp; importLookUp selects the expandable import
        // screen.
        if(isMultiTabLookup){
            getMultiLookupValues(mPdiPageIndex, multiLookupDefnList, false);
        }else {
            if(isImportLookup)
                getLookupValues(mPdiPageIndex, lookupDefnObj, true);
            else
                getLookupValues(mPdiPageIndex, lookupDefnObj);
        }
    }

    /**
     * Shows this field's message from the host's error map, looked up under the key
     * MZDomainUtils.getUpdatedErrorMapKey derives from mapModalKey. Icon and text take the color
     * configured for the message's severity, and Color.parseColor needs that color to exist.
     * Nothing happens when the host has no error map.
     */
    private void setErrorMessage() {
        if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).getErrorMsgMap()!=null){
            String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey",fieldObj.getAttrs()));
            String runTimeDisable =  MZDomainUtils.getValueFrmAttrs("runTimeDisable",attrArr);
            String severity =  MZDomainUtils.getValueFrmAttrs("minSeverity",attrArr);
            if(((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey)!=null){
                AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey);
                if(appMessage != null && appMessage.getShortDesc()!=null) {
                    // With runTimeDisable Y, a message more severe than minSeverity clears the
                    // host's disableField. Example: minSeverity 2 and a severity 3 message clear
                    // it; severity 2 leaves it.
                    if (runTimeDisable != null && runTimeDisable.equalsIgnoreCase("Y")
                            && severity != null
                            && appMessage.getSeverity() > Integer.valueOf(severity))
                                    ((MZBaseDyActivity) mzContext).disableField = false;
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    mz_lookup_error_icon.setVisibility(View.VISIBLE);
                    mz_lookup_error_icon.setTextColor(Color.parseColor(colorStr));
                    lookup_error_msg.setText(appMessage.getShortDesc());
                    lookup_error_msg.setTextColor(Color.parseColor(colorStr));
                    lookup_error_msg.setVisibility(View.VISIBLE);
                }
            }else {
                // Without an entry only the icon is hidden; the message text keeps its current
                // visibility.
                mz_lookup_error_icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tints the input-error indicator with the severity's configured color and gives it 50 by 50
     * pixel bounds; if the lookup or tinting throws, the drawable passed in is bounded and
     * returned instead.
     */
    private Drawable getSeverityDrawable(Drawable drawable, Integer severity) {
        try {
            String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(severity.intValue()));
            drawable = MZDomainUtils.changeDrawableColor(R.drawable.indicator_input_error,  colorStr, mzContext);
        } catch (Exception e) {

        }
        drawable.setBounds(0, 0, 50, 50);
        return drawable;
    }
    /**
     * Substitutes the index placeholders anywhere in the definition, not only in model keys, by
     * writing it to JSON, replacing the text and parsing a new object; the passed object is not
     * changed. Example: with index 2, items[index].code becomes items[2].code, and
     * [repetableIndex] becomes the last bracket value.
     */
    private LookupDefn updateLookupDefnWithIndexes(LookupDefn m_lookupDefnObj){
        Gson gson = new Gson();
        String lookupDefnStr = gson.toJson(m_lookupDefnObj);
        if(lookupDefnStr.contains("[index]"))
            lookupDefnStr = lookupDefnStr.replace("[index]", "["+index+"]");
        if(lookupDefnStr.contains("[repetableIndex]"))
            lookupDefnStr = lookupDefnStr.replace("[repetableIndex]", "["+repeatedIndex+"]");
        return gson.fromJson(lookupDefnStr, LookupDefn.class);
    }
    /**
     * Substitutes the placeholders in place, only in the map model keys, and throws UIException
     * when the definition or its model keys are null. Example: with repeated index 5,
     * parts[repetableIndex].qty becomes parts[5].qty.
     */
    private void updaateLookupDefnWithIndexes(LookupDefn m_lookupDefnObj) throws UIException {
        if(m_lookupDefnObj == null ){
            UIException lookUpDefnException = new UIException("m_lookupDefnObj cannot be null for "+MZDomainUtils.getValueFrmAttrs("lookUpName",fieldObj.getAttrs()));
            throw lookUpDefnException;
        }
        if(m_lookupDefnObj.getMapModelKeys() == null ){
            UIException lookUpDefnException = new UIException("mapModelKeys cannot be null for "+MZDomainUtils.getValueFrmAttrs("lookUpName",fieldObj.getAttrs()));
            throw lookUpDefnException;
        }
        for (MapModelKeyObj curMapModel : m_lookupDefnObj.getMapModelKeys()) {
            if(curMapModel.getModelKey().contains("[index]"))
                curMapModel.setModelKey(curMapModel.getModelKey().replace("[index]", "["+index+"]"));
            if(curMapModel.getModelKey().contains("[repetableIndex]"))
                curMapModel.setModelKey(curMapModel.getModelKey().replace("[repetableIndex]", "["+repeatedIndex+"]"));
        }
    }

    /**
     * Builds a SearchRequest whose attributes come from the definition's lookup parameters,
     * records the definition on the host as selLookupDefnObj, and opens the search result screen
     * for request 1224.
     */
    private void getLookupValues(int curPageIndex, final LookupDefn lookupDefnObj) {

        SearchRequest searchRequest = new SearchRequest();

        SearchRequestAttribute attribute = new SearchRequestAttribute();

        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        if (lookupDefnObj != null && lookupDefnObj.getLookUpParams() != null) {

            // Each parameter gives one attribute with its name and condition; the value source
            // depends on modelObject, then defaults, appends and a formula filter adjust or drop
            // it.
            for (LookupParam lookupParam : lookupDefnObj.getLookUpParams()) {
                attribute = new SearchRequestAttribute();
                attribute.setName(lookupParam.getParamName());
                attribute.setCondition(lookupParam.getParamCondition());

                // modelObject NONE: modelKey SEARCHTEXT sends the untrimmed box text, CURRENT_DATE
                // today's date in the locale format from DateFormatManager, NONE an empty string,
                // and any other modelKey is sent literally after trimming.
                if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("NONE")) {
                    if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        attribute.setValue(lookupEditText.getText().toString());
                    } else if(lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("CURRENT_DATE")) {
                        attribute.setValue(DateFormatManager.getDateFormatForLocale(mzContext).format(new Date()));
                    }else if(lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue("");
                    }else if (lookupParam.getModelKey() != null && !lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue(lookupParam.getModelKey().trim());
                    }
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("usersession")) {
                    // usersession reads modelKey from the user session serialized to JSON; self
                    // reads it from the current domain.
                    attribute.setValue(MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("self")) {
                    // A master_LocationCd parameter with multipleMapModelKeys collects the email
                    // of every object in each comma-separated domain array and puts them before
                    // the modelKey value. Example: arrays giving emails E1 and E2 with a model
                    // value L1 produce E1,E2,L1; with no model value the emails alone are sent.
                    if(lookupParam.getParamName().equalsIgnoreCase("master_LocationCd")
                    && lookupParam.getMultipleMapModelKeys() != null
                    && !lookupParam.getMultipleMapModelKeys().isEmpty()){
                        String email = null;
                        String multipleModelKeys = lookupParam.getMultipleMapModelKeys();
                        if(multipleModelKeys != null && !multipleModelKeys.isEmpty()){
                            String[] keys = multipleModelKeys.split(",");
                            if(keys != null && keys.length > 0){
                                for(int i = 0 ; i < keys.length; i++){
                                    JSONArray jsonArray = domUtils.getJSArrayValue(keys[i]);
                                    if(jsonArray != null && jsonArray.length() > 0){
                                        for(int arrIndex = 0 ; arrIndex < jsonArray.length() ; arrIndex++){
                                            try {
                                                JSONObject jsonObject = jsonArray.getJSONObject(arrIndex);
                                                // An element without an email property throws and is
                                                // skipped by the catch, so the remaining elements
                                                // still count.
                                                if(email == null) {
                                                    email = (String) jsonObject.get("email");
                                                }else{
                                                    email = email + "," + (String) jsonObject.get("email");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        String value = null;
                        if(lookupParam.getModelKey() != null && !lookupParam.getModelKey().isEmpty()) {
                            value =  domUtils.getValue(lookupParam.getModelKey());
                        }
                        // With neither emails nor a model value the attribute value is not set.
                        if(email != null && !email.isEmpty() && value != null){
                            value = email+","+value;
                        }else if(email != null && value == null){
                            value = email;
                        }
                        if(value != null) {
                            attribute.setValue(value);
                        }
                    }else {
                        attribute.setValue(domUtils.getValue(lookupParam.getModelKey()));
                    }
                }

                // When the value is blank or the text NULL and defaultParamValue starts with
                // userSession, the session array named after the userSession. prefix is read and
                // the defaultParamWithKey property of each entry is concatenated with no
                // separator. Example: userSession.brands with key code over entries A and B gives
                // AB. A null value is left alone.
                if(lookupParam.getDefaultParamValue()!=null&&lookupParam.getDefaultParamWithKey()!=null
                    &&attribute.getValue()!=null&&(attribute.getValue().trim().length()<=0 || attribute.getValue().trim().equalsIgnoreCase("NULL"))
                    && lookupParam.getDefaultParamValue().startsWith("userSession")){
                    JSONArray valArr = MZDomainUtils.getJSONArrValueForKey(lookupParam.getDefaultParamValue().replace("userSession.",""), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                    if(valArr!=null&& valArr.length()>0){
                        String outStr = "";
                        for(int jsInd=0;jsInd<valArr.length();jsInd++){
                            try {
                                outStr+= valArr.getJSONObject(jsInd).optString(lookupParam.getDefaultParamWithKey()) ;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        attribute.setValue(outStr);
                    }
                }
                // An empty string, not null, takes defaultValue; sessionDefaultBrand means the
                // user's default brand code, used only when that code is non-blank.
                if (attribute.getValue()!= null && attribute.getValue().isEmpty()
                        && lookupParam.getDefaultValue() != null) {
                    if(!lookupParam.getDefaultValue().trim().isEmpty()
                            && lookupParam.getDefaultValue().equalsIgnoreCase("sessionDefaultBrand")
                            ){
                        if(mzContext != null
                                && CommonUtilities.getInstance().getDefaultUserBrand(mzContext) != null
                                && CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode() != null
                                && !CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim().isEmpty())
                        attribute.setValue(CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim());
                    }else{
                        attribute.setValue(lookupParam.getDefaultValue());
                    }
                }
                // filterKey is copied only when non-empty.
                if(lookupParam.getFilterKey() != null && !lookupParam.getFilterKey().isEmpty()){
                    attribute.setFilterKey(lookupParam.getFilterKey());
                }
                // appendValue is added to the end of the value when appendFormula, with index
                // placeholders substituted, evaluates to true.
                if(lookupParam.getAppendFormula() != null
                        && !lookupParam.getAppendFormula().isEmpty()
                        && domUtils.evalFormula(mzContext, updateFomulaForIndices(lookupParam.getAppendFormula()))
                        && lookupParam.getAppendValue() != null
                        && !lookupParam.getAppendValue().isEmpty()){
                    String curVal = attribute.getValue();
                    attribute.setValue(curVal + lookupParam.getAppendValue());
                }
                // type is copied only when non-empty.
                if(lookupParam.getType() != null && !lookupParam.getType().isEmpty())
                    attribute.setType(lookupParam.getType());
                // A parameter with a formula is sent only when that formula evaluates to false;
                // parameters without one are always sent.
                if(lookupParam.getFormula() != null) {
                    if( !domUtils.evalFormula(mzContext, updateFomulaForIndices(lookupParam.getFormula())))
                        attributes.add(attribute);
                }else {
                    attributes.add(attribute);
                }
            }

            searchRequest.setEntityName(lookupDefnObj.getEntityName());
            // linkResolverData SELF attaches the whole domain string as link-resolver data with
            // the definition's resolver type.
            if(lookupDefnObj.getLinkResolverData() != null
                    && !lookupDefnObj.getLinkResolverData().trim().isEmpty()
                    && lookupDefnObj.getLinkResolverData().equalsIgnoreCase("SELF")){
                LinkResolver linkResolver  = new LinkResolver();
                linkResolver.setType(lookupDefnObj.getLinkResolverType());
                linkResolver.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                searchRequest.setLinkResolver(linkResolver);
            }

            // A linkResolver parameter list is applied after and replaces any resolver set above:
            // a type parameter with modelObject NONE gives the type from its modelKey, and a data
            // parameter with modelObject SELF gives the domain string.
            if(lookupDefnObj.getLinkResolver() != null){
                ArrayList<LookupParam> linkResList = lookupDefnObj.getLinkResolver();
                if(linkResList != null){
                    LinkResolver linkResolver = new LinkResolver();
                    for(LookupParam curParam :linkResList){
                        if(curParam.getParamName().equalsIgnoreCase("type")){
                            if(curParam.getModelObject().equalsIgnoreCase("NONE"))
                                linkResolver.setType(curParam.getModelKey());
                        }else if(curParam.getParamName().equalsIgnoreCase("data")
                                && curParam.getModelObject().equalsIgnoreCase("SELF")){
                            linkResolver.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                        }
                    }
                    searchRequest.setLinkResolver(linkResolver);
                }
            }
        } else {
            // With no definition or no parameters, the request goes out with an empty entity name
            // and no attributes.
            searchRequest.setEntityName("");
        }

        // selLookupDefnObj on the host holds the definition used for this search, possibly null.
        searchRequest.setAttributes(attributes);
        ((MZBaseDyActivity) mzContext).selLookupDefnObj = lookupDefnObj;
        Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        mBundle.putString("sb_img_font", getSBIcon(((MZBaseDyActivity) mzContext).SB_NAME));
        mBundle.putBoolean("enableAMPMFormat",enableAMPMFormat);
        if(useEntityDefination!=null&&!useEntityDefination.trim().isEmpty()&&useEntityDefination.trim().equalsIgnoreCase("Y"))
            mBundle.putBoolean("useEntityDefination",true);
        if(isSearchEntityResults!=null&&!isSearchEntityResults.trim().isEmpty()&&isSearchEntityResults.trim().equalsIgnoreCase("Y"))
            mBundle.putBoolean("isSearchEntityResults",true);
        // Display columns come from the definition's displayKeys as JSON, or from the bundled
        // lookup_search_product_serial.json asset when it has none.
        mBundle.putString("json_name", (lookupDefnObj != null && lookupDefnObj.getDisplayKeys() != null ) ? new Gson().toJson(lookupDefnObj.getDisplayKeys()) : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));

        intent.putExtras(mBundle);
        // Request code 1224 sends the chosen row to onActivityResult; the import and multi-tab
        // screens use the same code.
        mzContext.startActivityForResult(intent, 1224);
    }

    /**
     * Substitutes [index] and [repetableIndex] in a formula; null comes back as null. Example:
     * with index 1 and repeated index 4, lines[index].parts[repetableIndex].qty > 0 becomes
     * lines[1].parts[4].qty > 0.
     */
    private String updateFomulaForIndices(String formula) {
        String updatedFormula =  formula;
        if(updatedFormula != null
                && updatedFormula.indexOf("[index]") != -1)
            updatedFormula = updatedFormula.replace("[index]","["+index+"]");
        if(updatedFormula != null
                && updatedFormula.indexOf("[repetableIndex]") != -1)
            updatedFormula = updatedFormula.replace("[repetableIndex]","["+repeatedIndex+"]");
        return updatedFormula;
    }

    /**
     * Import variant of the request builder: the same value sources without CURRENT_DATE, the
     * master_LocationCd email list, the session-array default, filterKey, type or formula
     * filtering, so every parameter is sent. It opens the expandable multi-lookup screen against
     * importlookup.db with the entity name and entityType as extras, under request code 1224.
     */
    private void getLookupValues(int curPageIndex, final LookupDefn lookupDefnObj, boolean isImportLookup) {
        Bundle mBundle = new Bundle();
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute attribute = new SearchRequestAttribute();

        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        if (lookupDefnObj != null && lookupDefnObj.getLookUpParams() != null) {
            for (LookupParam lookupParam : lookupDefnObj.getLookUpParams()) {
                attribute = new SearchRequestAttribute();
                attribute.setName(lookupParam.getParamName());
                attribute.setCondition(lookupParam.getParamCondition());
                if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("NONE")) {
                    if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        attribute.setValue(lookupEditText.getText().toString());
                    }else if(lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue("");
                    }else if (lookupParam.getModelKey() != null && !lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue(lookupParam.getModelKey().trim());
                    }
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("usersession")) {
                    attribute.setValue(MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("self")) {
                    attribute.setValue(domUtils.getValue(lookupParam.getModelKey()));
                }
                if (attribute.getValue()!= null && attribute.getValue().isEmpty()
                        && lookupParam.getDefaultValue() != null) {
                    if(!lookupParam.getDefaultValue().trim().isEmpty()
                            && lookupParam.getDefaultValue().equalsIgnoreCase("sessionDefaultBrand")
                            ){
                        if(mzContext != null
                                && CommonUtilities.getInstance().getDefaultUserBrand(mzContext) != null
                                && CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode() != null
                                && !CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim().isEmpty())
                            attribute.setValue(CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim());
                    }else{
                        attribute.setValue(lookupParam.getDefaultValue());
                    }
                }

                if(lookupParam.getAppendFormula() != null
                        && !lookupParam.getAppendFormula().isEmpty()
                        && domUtils.evalFormula(mzContext, updateFomulaForIndices(lookupParam.getAppendFormula()))
                        && lookupParam.getAppendValue() != null
                        && !lookupParam.getAppendValue().isEmpty()){
                    String curVal = attribute.getValue();
                    attribute.setValue(curVal + lookupParam.getAppendValue());
                }
                attributes.add(attribute);
            }
            searchRequest.setEntityName(lookupDefnObj.getEntityName());
            mBundle.putString("entityName",lookupDefnObj.getEntityName());
        } else {
            searchRequest.setEntityName("");
        }

        searchRequest.setAttributes(attributes);
        ((MZBaseDyActivity) mzContext).selLookupDefnObj = lookupDefnObj;
        Intent intent = new Intent(mzContext, ExpandableMultiLookUpDisplayActivity.class);
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        mBundle.putString("dbName", "importlookup.db");
        mBundle.putString("entityType", entityType);
        mBundle.putString("json_name", (lookupDefnObj != null && lookupDefnObj.getDisplayKeys() != null ) ? new Gson().toJson(lookupDefnObj.getDisplayKeys()) : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        intent.putExtras(mBundle);
        intent.putExtra("dummyExtra", "HoHo");
        mzContext.startActivityForResult(intent, 1224);
    }

    /**
     * Builds one tab per definition, each carrying its own SearchRequest, display columns, the
     * definition itself and a page size of 200, then opens the result screen in multi-tab mode
     * with the tabs as JSON. The top-level search_request is left empty. A null or empty list
     * opens nothing.
     */
    private void getMultiLookupValues(int pageIndex, ArrayList<LookupDefn> multiLookupDefnList, boolean isImportLookup) {

        if(multiLookupDefnList != null && multiLookupDefnList.size() > 0){
            LookupTabItem curTabItem ;
            ArrayList<LookupTabItem> searchTabsList = new ArrayList<>();
            // Parameter handling matches the import builder, plus the SELF link resolver.
            for(LookupDefn curLookupDefn : multiLookupDefnList){
                SearchRequest searchRequest = new SearchRequest();
                SearchRequestAttribute attribute = new SearchRequestAttribute();

                List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
                if (curLookupDefn != null && curLookupDefn.getLookUpParams() != null) {

                    for (LookupParam lookupParam : curLookupDefn.getLookUpParams()) {
                        attribute = new SearchRequestAttribute();
                        attribute.setName(lookupParam.getParamName());
                        attribute.setCondition(lookupParam.getParamCondition());

                        if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("NONE")) {
                            if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                                attribute.setValue(lookupEditText.getText().toString());
                            }else if(lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                                attribute.setValue("");
                            }else if (lookupParam.getModelKey() != null && !lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                                attribute.setValue(lookupParam.getModelKey().trim());
                            }
                        } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("usersession")) {
                            attribute.setValue(MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                        } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("self")) {
                            attribute.setValue(domUtils.getValue(lookupParam.getModelKey()));
                        }
                        if (attribute.getValue() != null && attribute.getValue().isEmpty()
                                && lookupParam.getDefaultValue() != null) {
                            if(lookupParam.getDefaultValue().equalsIgnoreCase("sessionDefaultBrand")){
                                if(mzContext != null
                                        && CommonUtilities.getInstance().getDefaultUserBrand(mzContext) != null
                                        && CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode() != null
                                        && !CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim().isEmpty())
                                    attribute.setValue(CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim());
                            }else{
                                attribute.setValue(lookupParam.getDefaultValue());
                            }
                        }
                        if(lookupParam.getAppendFormula() != null
                                && !lookupParam.getAppendFormula().isEmpty()
                                && domUtils.evalFormula(mzContext, updateFomulaForIndices(lookupParam.getAppendFormula()))
                                && lookupParam.getAppendValue() != null
                                && !lookupParam.getAppendValue().isEmpty()){
                            String curVal = attribute.getValue();
                            attribute.setValue(curVal + lookupParam.getAppendValue());
                        }
                        attributes.add(attribute);
                    }
                    searchRequest.setEntityName(curLookupDefn.getEntityName());
                    if(curLookupDefn.getLinkResolverData() != null
                            && !curLookupDefn.getLinkResolverData().trim().isEmpty()
                            && curLookupDefn.getLinkResolverData().equalsIgnoreCase("SELF")){
                        LinkResolver linkResolver  = new LinkResolver();
                        linkResolver.setType(curLookupDefn.getLinkResolverType());
                        linkResolver.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                        searchRequest.setLinkResolver(linkResolver);
                    }
                } else {
                    searchRequest.setEntityName("");
                }

                searchRequest.setAttributes(attributes);
                String displayJson =  "";
                curTabItem = new LookupTabItem();
                // Each tab shows its definition's title, reads from support.db, takes its icon
                // string from the SQUARE_IMAGE resource and allows a single selection.
                curTabItem.setTabName(curLookupDefn.getLookUpTitle());
                curTabItem.setTypeOfSearchFlag("lookup_search");
                curTabItem.setSearchRequest(searchRequest);
                curTabItem.setDbName("support.db");
                if (curLookupDefn != null && curLookupDefn.getDisplayKeys() != null )
                    displayJson = new Gson().toJson(curLookupDefn.getDisplayKeys());
                else
                    displayJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON);

                curTabItem.setJsonName(displayJson);
                curTabItem.setSbIconStr(mzContext.getResources().getString(R.string.SQUARE_IMAGE));
                curTabItem.setSbName(getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
                curTabItem.setIsMultiSelectedLookup(false);
                curTabItem.setHideSearch(false);
                curTabItem.setPageSize("200");
                curTabItem.setShowHelpText(false);
                curTabItem.setCurLookupDefn(curLookupDefn);
                searchTabsList.add(curTabItem);
            }
            Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("search_request", "");
            mBundle.putString("dbName", "registration.db");
            // The top-level display columns come from the first tab's definition.
            mBundle.putString("json_name", (multiLookupDefnList.get(0) != null && multiLookupDefnList.get(0).getDisplayKeys() != null ) ? new Gson().toJson(multiLookupDefnList.get(0).getDisplayKeys()) : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
            mBundle.putString("sb_img_font", getSBIcon(((MZBaseDyActivity) mzContext).SB_NAME));
            mBundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
            mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", false);
            mBundle.putBoolean("HIDE_SEARCH_IN_LOOKUP", false);
            mBundle.putBoolean("IS_MULTI_TAB_LOOKUP", true);
            mBundle.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(searchTabsList));
            intent.putExtras(mBundle);
            mzContext.startActivityForResult(intent, 1224);
        }
    }
    /**
     * Maps the host's screen name to a display title by the first matching substring, so order
     * matters: BULK_REGISTRATION_BY_INVOICE is checked before BULK_REGISTRATION and
     * SB_PARTS_SUPPORT before SB_SUPPORT. Example: SB_BULK_REGISTRATION_BY_INVOICE gives
     * Registration By Invoice. A name matching nothing is returned unchanged; a null name throws.
     */
    private String getSBName(String sb_name) {
        if (sb_name.contains("WARRANTY")) {
            sb_name = "Warranty";
        } else if (sb_name.contains("SERVICE_ORDER")) {
            sb_name = "Service Order";
        } else if (sb_name.contains("QUOTE")) {
            sb_name = "Service Quote";
        } else if (sb_name.contains("PURCHASE_ORDER")) {
            // One client, checked through Utils.isAClient, gets different titles for purchase
            // orders, returns, stop work and dispatch.
            if(Utils.getInstance().isAClient("bluestar") )
                sb_name = "MR";
            else
                sb_name = "Order";
        } else if (sb_name.contains("RETURNS")) {
            if(Utils.getInstance().isAClient("bluestar") )
                sb_name ="FGR";
            else
                sb_name ="Returns";
        } else if (sb_name.contains("SERVICE_PLAN")) {
            sb_name = "Service Plan";
        } else if (sb_name.contains("SB_PARTS_SUPPORT")) {
            sb_name = "Parts Support";
        } else if (sb_name.contains("SB_SUPPORT")) {
            sb_name = "Product Support";
        } else if (sb_name.contains("SB_REGISTRATION")) {
            sb_name = "Registration";
        } else if (sb_name.contains("BULK_REGISTRATION_BY_INVOICE")) {
            sb_name = "Registration By Invoice";
        } else if (sb_name.contains("BULK_REGISTRATION")) {
            // Bulk registration reads as plain Registration for the customer group of
            // ProductRegistration or when nobody is logged in.
            if((CacheHandler.getInstance().getGroupName(mzContext,"ProductRegistration") != null
                    && CacheHandler.getInstance().getGroupName(mzContext,"ProductRegistration").equalsIgnoreCase("customer"))
                    || (!CommonUtilities.getInstance().isLogeedin(mzContext)) )
                sb_name = "Registration";
            else
                sb_name = "Bulk Registration";
        } else if (sb_name.contains("SO_STOP_WORK")) {
            if(Utils.getInstance().isAClient("bluestar") )
                sb_name = "Reasons";
            else
                sb_name = "Stop Work";
        } else if (sb_name.contains("SB_SO_CLK")) {
            sb_name = "Clock In/Clock Out";
        } else if(sb_name.contains("SO_DISPATCH")) {
            if(Utils.getInstance().isAClient("bluestar"))
                sb_name = "Allocate";
            else
                sb_name = "Dispatch";
        } else if(sb_name.contains("ReportTime")) {
            sb_name = "Report Time";
        } else if( sb_name.contains("SB_INSPECTION")){
            sb_name = "Inspection";
        } else if (sb_name.contains("_REASON")) {
            sb_name = "Reasons";
        }
        return sb_name;
    }
    /**
     * Picks the screen's icon glyph string by the same substring order as getSBName, also
     * accepting TIME_REPORT for report time; a name matching none of these, including one with
     * _REASON, gets an empty string.
     */
    private String getSBIcon(String sb_name) {
        return sb_name.contains("WARRANTY") ? mzContext.getResources().getString(R.string.sb_warranty) :
                (sb_name.contains("SERVICE_ORDER") ? mzContext.getResources().getString(R.string.sb_service) :
                        (sb_name.contains("QUOTE") ? mzContext.getResources().getString(R.string.sb_service) :
                                (sb_name.contains("PURCHASE_ORDER") ? mzContext.getResources().getString(R.string.sb_parts_order) :
                                        (sb_name.contains("RETURNS") ? mzContext.getResources().getString(R.string.sb_service) :
                                                (sb_name.contains("SERVICE_PLAN") ? mzContext.getResources().getString(R.string.sb_service_plan) :
                                                        (sb_name.contains("SB_PARTS_SUPPORT") ? mzContext.getResources().getString(R.string.sb_support) :
                                                                sb_name.contains("SB_SUPPORT") ? mzContext.getResources().getString(R.string.sb_support) :
                                                                        sb_name.contains("SB_REGISTRATION") ? mzContext.getResources().getString(R.string.sb_registration) :
                                                                                sb_name.contains("BULK_REGISTRATION_BY_INVOICE") ? mzContext.getResources().getString(R.string.sb_registration) :
                                                                                        sb_name.contains("BULK_REGISTRATION") ? mzContext.getResources().getString(R.string.sb_registration) :
                                                                                                sb_name.contains("SO_STOP_WORK") ? mzContext.getResources().getString(R.string.sb_service) :
                                                                                                        sb_name.contains("SB_SO_CLK") ? mzContext.getResources().getString(R.string.sb_clock_in_clock_out) :
                                                                                                                sb_name.contains("SO_DISPATCH") ? mzContext.getResources().getString(R.string.sb_service) :
                                                                                                                        (sb_name.contains("ReportTime") || sb_name.contains("TIME_REPORT")) ? mzContext.getResources().getString(R.string.sb_report_time) :
                                                                                                                                sb_name.contains("SB_INSPECTION") ? mzContext.getResources().getString(R.string.sb_inspection) : ""))))));
    }
    /**
     * Handles both request codes this view starts. For 1224 it copies the chosen row into the
     * domain and runs the lookup's follow-up steps; for 1006 it stores or splits the scanned code.
     * Other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1224){
            // The host's curLookupView is cleared for any 1224 result, including a cancel.
            if(this.mzContext instanceof MZBaseDyActivity)
                ((MZBaseDyActivity)this.mzContext).curLookupView = null;
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK needs data with an item_selected HomeList JSON; its attributes are
                // name and value pairs matched against the definition by name, ignoring case.
                HomeList selHomeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                Attributes[] attrArr = selHomeList.getAttributes();
                if(lookupDefnObj != null && !isMultiTabLookup ){
                    // Combined keys join several row attributes into one domain value with the
                    // separator character, written to the combined map key.
                    if(lookupDefnObj.getCombinedKeys() != null
                            && lookupDefnObj.getCombinedKeys().getCombinedAttributes() != null
                            && !lookupDefnObj.getCombinedKeys().getCombinedAttributes().isEmpty()){
                        String[] combinedAttributeKeys = lookupDefnObj.getCombinedKeys().getCombinedAttributes().split(",");
                        if(combinedAttributeKeys != null && combinedAttributeKeys.length > 0){
                            String finalResult = "";
                            for(int i = 0; i < combinedAttributeKeys.length ; i++){
                                if(isAttrKeyPresent(combinedAttributeKeys[i],attrArr)){
                                    for (Attributes curAttr : attrArr) {
                                        if (combinedAttributeKeys[i].equalsIgnoreCase(curAttr.getName())) {
                                            if(curAttr.getValue() != null && !curAttr.getValue().isEmpty()){
                                                // The first key starts the result and later keys add
                                                // the separator and their value. Example: keys
                                                // model,serial with separator - and values M1 and S9
                                                // give M1-S9; an empty model gives -S9. Surrounding
                                                // whitespace is then trimmed.
                                                if(i == 0) {
                                                    finalResult = curAttr.getValue();
                                                } else {
                                                    finalResult = (finalResult + lookupDefnObj.getCombinedKeys().getSeperationCharacter() + curAttr.getValue());
                                                    break;
                                                }
                                            }
                                            // Only the first attribute with a matching name is
                                            // used.
                                            break;
                                        }
                                    }
                                }
                            }
                            if(finalResult != null)
                                finalResult = finalResult.trim();
                            // After the write, only MZActivity and MZActivity_Edit_SO hosts are
                            // refreshed here, then open dialogs are invalidated.
                            try {
                                ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(lookupDefnObj.getCombinedKeys().getMapModlKey(), finalResult, new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString), ((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                                if(this.mzContext instanceof MZActivity) {
                                    ((MZActivity) this.mzContext).updateUI();
                                }else if(this.mzContext instanceof MZActivity_Edit_SO){
                                    ((MZActivity_Edit_SO) this.mzContext).updateUI();
                                }
                                updateDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) this.mzContext).domObjJSonString);
                        }
                    }

                    // Each map model key takes the row attribute named by attrKey; without one it
                    // takes the fixed modelValue, and without that it is blanked. The host
                    // refreshes after each copied attribute.
                    if(lookupDefnObj.getMapModelKeys() != null){
                        for (MapModelKeyObj curMapModel : lookupDefnObj.getMapModelKeys()) {
                            if(isAttrKeyPresent(curMapModel.getAttrKey(),attrArr)) {
                                for (Attributes curAttr : attrArr) {
                                    if (curMapModel.getAttrKey() != null && curMapModel.getAttrKey().equalsIgnoreCase(curAttr.getName())) {
                                        try {
                                            ((MZBaseDyActivity) (this.mzContext)).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), curAttr.getValue(), new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString), ((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                                            if(this.mzContext instanceof MZActivity) {
                                                ((MZActivity) this.mzContext).updateUI();
                                            }else if(this.mzContext instanceof MZActivity_Edit_SO){
                                                ((MZActivity_Edit_SO) this.mzContext).updateUI();
                                            }
                                            updateDialog();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                                // domUtils is rebuilt after each key so later reads see the
                                // updated string.
                                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) this.mzContext).domObjJSonString);
                            } else if(curMapModel.getModelValue() != null){
                                try {
                                    ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), curMapModel.getModelValue(), new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString), ((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) this.mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), "", new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString), ((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) this.mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // One more refresh, then onSelection and the GET action run against a domain
                    // that already holds the selection, since both read values from it.
                    if(this.mzContext instanceof MZActivity)
                        ((MZActivity) this.mzContext).updateUI();
                    else if(this.mzContext instanceof MZActivity_Edit_SO)
                        ((MZActivity_Edit_SO) this.mzContext).updateUI();
                    updateDialog();
                    if(lookupDefnObj.getOnSelection() != null)
                        performOnSelection(lookupDefnObj.getOnSelection());
                    if(lookupDefnObj.getAction() !=null)
                        performAction(lookupDefnObj.getAction());
                }else if(isMultiTabLookup && multiLookupDefnList != null
                        && data!=null
                        && data.hasExtra("SELECTED_LOOKUP_TAB_ITEM")
                        && data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM") != null){
                    // The definition is read from the tab item returned in
                    // SELECTED_LOOKUP_TAB_ITEM; getMultiLookupValues put a substituted definition
                    // into each tab item.
                    LookupTabItem selectedTabItem = new Gson().fromJson(data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM"),LookupTabItem.class);
                    LookupDefn selLookupDefn = selectedTabItem.getCurLookupDefn();
                    if(selLookupDefn != null && selLookupDefn.getMapModelKeys() != null ) {
                        for (MapModelKeyObj curMapModel : selLookupDefn.getMapModelKeys()) {
                            if(isAttrKeyPresent(curMapModel.getAttrKey(),attrArr)){
                                for (Attributes curAttr : attrArr) {
                                    if (curMapModel.getAttrKey() != null && curMapModel.getAttrKey().equalsIgnoreCase(curAttr.getName())) {
                                        try {
                                            ((MZBaseDyActivity) (this.mzContext)).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), curAttr.getValue(), new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString), ((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                            } else if(curMapModel.getModelValue() != null){
                                try {
                                    ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), curMapModel.getModelValue(), new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString), ((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) this.mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                try {
                                    ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), "", new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString), ((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    // After copying, the domain is loaded into domUtils and handed to the host's
                    // domUtils, then the host and open dialogs refresh before onSelection and the
                    // action run.
                    domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity) this.mzContext).domObjJSonString);
                    ((MZBaseDyActivity)this.mzContext).domUtils = domUtils;
                    if (this.mzContext instanceof MZBaseDyActivity) {
                        ((MZBaseDyActivity)this.mzContext).updateUI();
                    }
                    if (this.mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) this.mzContext).showingFieldGroupDialog != null){
                            ((MZBaseDyActivity) this.mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                        }
                        if (((MZBaseDyActivity) this.mzContext).showingFGFieldGroupDialog != null){
                            ((MZBaseDyActivity) this.mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                        }
                    }
                    if(selLookupDefn.getOnSelection() != null)
                        performOnSelection(selLookupDefn.getOnSelection());
                    if(selLookupDefn.getAction() !=null)
                        performAction(selLookupDefn.getAction());
                    }
                }
            }
            // Set for every 1224 result, selected or not.
            MZBaseDyActivity.isDataChangeDetected = true;
        }else if(requestCode==1006 && data != null) {
            // A successful scan with split scanning turns the code into two domain values;
            // otherwise the code goes into the box, where the watchers store it.
            if (resultCode == Activity.RESULT_OK) {
                String barcodeString = data.getStringExtra("barcodeString");
                if(hasMultiScanItems && barcodeString!=null) {
                    String[] barCodes=null;
                    // Length splitting applies only when the code has no dot. Example: split
                    // length 4 and ABCD1234 give ABCD and 1234; a code of length 4 or less goes
                    // into the box unsplit. A non-numeric split length is caught and nothing is
                    // stored.
                    if(splitBasedOnLength!=null && !splitBasedOnLength.isEmpty() && !barcodeString.contains(".")){
                        try {
                            int splitPos=Integer.parseInt(splitBasedOnLength);
                            if(barcodeString.length()>splitPos){
                                barCodes = new String[2];
                                barCodes[0]=barcodeString.substring(0,splitPos);
                                barCodes[1]=barcodeString.substring(splitPos);
                            }else{
                                lookupEditText.setText(barcodeString);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // Dot splitting, also used for codes containing a dot when a split length
                        // is set: AB.CD gives AB and CD, while a code without dots gives one part
                        // and nothing is stored or shown.
                        barCodes=barcodeString.split("\\.");
                    }
                    // Only the first two parts are used, written to the keys named by
                    // modelKeyBeforeDot and modelKeyAfterDot whichever split mode produced them.
                    if(barCodes!=null && barCodes.length>1) {
                        try {
                            ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("modelKeyBeforeDot", attrArr), barCodes[0], new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString), ((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                            ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("modelKeyAfterDot", attrArr), barCodes[1], new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString), ((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName()," - MZLookupView Err in onTextChanged");
                            e.printStackTrace();
                        }
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) this.mzContext).domObjJSonString);
                        // With isServiceCallWithMultiScan the single-tab onSelection runs;
                        // otherwise the host and open dialogs just refresh.
                        if(isServiceCallWithMultiScan){
                            if(lookupDefnObj != null && !isMultiTabLookup) {
                                if(lookupDefnObj.getOnSelection() != null)
                                    performOnSelection(lookupDefnObj.getOnSelection());
                            }
                        }else {
                            if (this.mzContext instanceof MZActivity) {
                                ((MZActivity) this.mzContext).updateUI();
                            } else if (this.mzContext instanceof MZActivity_Edit_SO) {
                                ((MZActivity_Edit_SO) this.mzContext).updateUI();
                            }
                            if ((this.mzContext instanceof MZBaseDyActivity)) {
                                if (((MZBaseDyActivity) this.mzContext).showingFieldGroupDialog != null) {
                                    ((MZBaseDyActivity) this.mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                                }
                                if (((MZBaseDyActivity) this.mzContext).showingFGFieldGroupDialog != null) {
                                    ((MZBaseDyActivity) this.mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                                }
                            }
                        }
                    }
                }else{
                    // setText fires the watchers, which store the code and can trigger the delayed
                    // service call.
                    lookupEditText.setText(barcodeString);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled scan shows the failure extra as a toast; data is non-null here
                // because of the check above.
                String msg = data.getStringExtra("failure");
                Toast.makeText(this.mzContext, msg, Toast.LENGTH_SHORT).show();
            }
            MZBaseDyActivity.isDataChangeDetected = true;
        }
    }
    /**
     * Invalidates the open field-group and FG dialogs with the current domUtils, without the
     * showing checks updateUI uses.
     */
    private void updateDialog() {
        if ((mzContext instanceof MZBaseDyActivity)) {
            if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
                ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
            }
            if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
                ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
            }
        }
    }
    /**
     * Only the serviceGET action type with a service URL does anything.
     */
    private void performAction(DropdownAction curAction) {
        if(curAction != null
                && curAction.getActionType() != null
                && curAction.getServiceURL() != null) {
            if(curAction.getActionType().equalsIgnoreCase("serviceGET")) {
                performGetAction(curAction);
            }
        }
    }

    /**
     * Collects query parameters from the action's service parameters, sends a GET to the action
     * URL when the network is available, and merges the first response item into the domain
     * through the action's map model keys; a null response instead blanks those keys.
     */
    private void performGetAction(final DropdownAction curAction) {
        ArrayList<ServiceParams> sParamsList = curAction.getServiceParams();
        Map<String, String> queryParameters = new HashMap<String, String>();
        // Each value comes from getValueForModelKey, so self keys have [index] substituted; a
        // later parameter with the same key overwrites an earlier one in the map.
        for(ServiceParams sParam : sParamsList) {
            String value = getValueForModelKey(sParam.getModelObject(), sParam.getModelKey(), mzContext);
            queryParameters.put(sParam.getParamKey(), value);
        }

        Bundle b=new Bundle();
        b.putString("PARAM_LIST", new Gson().toJson(queryParameters));
        // A slash is prepended to the trimmed URL in every case, unlike onSelection, which adds
        // one only when missing.
        b.putString("SERVICE_URL", ("/" + curAction.getServiceURL().trim()));
        GetMizeRespListener getMizeRespListener = new GetMizeRespListener(){
            // needUpdate belongs to the listener object and decides whether the screen refreshes
            // after the mapping loop.
            boolean needUpdate = false;
            @Override
            public void OnTaskStarted() {}

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if(response != null) {
                    try {
                        // Only the first item is used; an empty or missing item list throws into
                        // the catch, which logs and skips the merge.
                        JSONObject respJson  = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                        if(curAction != null && curAction.getMapModelKeys() != null
                                && curAction.getMapModelKeys().size()>0) {
                            MZDomainUtils respDomUtils = MZDomainUtils.getInstance(respJson.toString());
                            for (MapModelKeyObj curMapModel : curAction.getMapModelKeys()) {
                                String curResponseKey = curMapModel.getResponseKey();
                                // Each response key is tried as a scalar first, then as an object,
                                // then as an array, and the first kind found is written to the
                                // model key.
                                if (respDomUtils.getValue(curResponseKey) != null) {
                                    String respVal = respDomUtils.getValue(curResponseKey);
                                    try {
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), respVal, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                        needUpdate = true;
                                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                    } catch (JSONException e) {
                                        Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
                                        e.printStackTrace();
                                    }
                                }else if (respDomUtils.getJSONValue(curResponseKey) != null) {
                                    // An object value replaces the model key's value as a JSON
                                    // object.
                                    JSONObject jsonValFromResp = respDomUtils.getJSONValue(curResponseKey);
                                    try {
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), jsonValFromResp, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                        needUpdate = true;
                                    }catch (JSONException e){
                                        Log.e(MZLookupView.class.getName()," - Err in MZlookup - get Act");
                                        e.printStackTrace();
                                    }
                                } else if(respDomUtils.getJSArrayValue(curResponseKey) != null){
                                    // An array with a condition picks the first element whose
                                    // conditionKey equals conditionValue ignoring case, falling
                                    // back to the first element, and stores that element's
                                    // conditionResponseKey object, or an empty object when no
                                    // object element exists. Example: condition type PRIMARY over
                                    // [{type:SECONDARY},{type:PRIMARY,info:{...}}] stores the
                                    // second element's info.
                                    JSONArray jsonArrValFromResp = respDomUtils.getJSArrayValue(curResponseKey);
                                    if(curMapModel.getConditionKey() != null
                                            && curMapModel.getConditionResponseKey() != null
                                            && curMapModel.getConditionValue() != null ){
                                        JSONObject suitJSON = null;
                                        for(int jsArInd=0;jsArInd<jsonArrValFromResp.length();jsArInd++){
                                                JSONObject innerJSObj = jsonArrValFromResp.getJSONObject(jsArInd);
                                                if(innerJSObj.has(curMapModel.getConditionKey())
                                                        && MZDomainUtils.getValueForKey(curMapModel.getConditionKey(),innerJSObj.toString()) != null
                                                        && MZDomainUtils.getValueForKey(curMapModel.getConditionKey(),innerJSObj.toString())
                                                        .equalsIgnoreCase(curMapModel.getConditionValue())){
                                                    suitJSON = innerJSObj;
                                                    break;
                                                }
                                        }
                                        if(suitJSON == null && jsonArrValFromResp.optJSONObject(0) != null)
                                            suitJSON = jsonArrValFromResp.getJSONObject(0);
                                        try {
                                            if(suitJSON == null){
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), new JSONObject("{}"), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            }else{
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), suitJSON.optJSONObject(curMapModel.getConditionResponseKey()), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            }
                                            needUpdate = true;
                                        }catch (JSONException e){
                                            Log.e(MZLookupView.class.getName()," - Err in MZlookup - get Act");
                                            e.printStackTrace();
                                        }
                                    }else {
                                        // Without a condition the whole array is stored at the
                                        // model key.
                                        try {
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(), jsonArrValFromResp.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                            needUpdate = true;
                                        } catch (JSONException e) {
                                            Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Refreshes only when some key was written, and updates dialogs only
                            // when they are showing with a current group.
                            if(needUpdate){
                                if (mzContext instanceof MZBaseDyActivity) {
                                    ((MZBaseDyActivity) mzContext).updateUI();
                                }
                                if ((mzContext instanceof MZBaseDyActivity)) {
                                    if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
                                            && ((MZBaseDyActivity) mzContext).curFieldGrp != null
                                            && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                        ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                    }
                                    if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null
                                            && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null
                                            && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null
                                            && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                                        ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("MZLookupView", "Action - GET - RESP ERR "+ex.getMessage());
                    }
                } else if(curAction != null
                        && curAction.getMapModelKeys() != null
                        && curAction.getMapModelKeys().size()>0) {
                    // A null response blanks each mapped key by its current kind: a non-blank
                    // scalar becomes empty, an object {} and an array [].
                    for (MapModelKeyObj curMapModel : curAction.getMapModelKeys()) {
                        String curMapModelKey = curMapModel.getModelKey();
                        if (domUtils.getValue(curMapModelKey) != null
                                && !domUtils.getValue(curMapModelKey).trim().isEmpty()) {
                            try {
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                needUpdate = true;
                            } catch (JSONException e) {
                                Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
                                e.printStackTrace();
                            }
                        } else if (domUtils.getJSONValue(curMapModelKey) != null) {
                            JSONObject jsonValFromResp = new JSONObject();
                            try {
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), jsonValFromResp, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                needUpdate = true;
                            } catch (JSONException e) {
                                Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                e.printStackTrace();
                            }
                        } else if (domUtils.getJSArrayValue(curMapModelKey) != null) {
                            try {
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(), "[]", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                needUpdate = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if(needUpdate)
                        if (mzContext instanceof MZBaseDyActivity) {
                            ((MZBaseDyActivity) mzContext).updateUI();
                        }
                }
            }
        };


        // Without a connection the user sees the network dialog and no request is made.
        if(ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
            GetMizeRespAsyncTaskPost utilityAsyncPost = new GetMizeRespAsyncTaskPost(mzContext, b, getMizeRespListener, true);
            utilityAsyncPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
        }
    }

    /**
     * Resolves a service parameter: self reads the domain after substituting [index] only,
     * userSession reads the session JSON, and any other source gives an empty string. modelObject,
     * and for self also modelKey, must not be null.
     */
    private String getValueForModelKey(String modelObject, String modelKey, Activity mzContext) {
        String value;
        if(modelObject.equalsIgnoreCase("self")) {
            Log.e("MZDDC", "Actual modelKey : " + modelKey);
            String updatedModelKey;
            if(modelKey.indexOf("[index]") != -1)
                updatedModelKey = modelKey.replace("[index]", "[" + index + "]");
            else
                updatedModelKey = modelKey;
            Log.e("MZDDC", "updated modelKey : " + updatedModelKey);
            value = domUtils.getValue(updatedModelKey);
        }else if(modelObject.equalsIgnoreCase("userSession")){
            value = MZDomainUtils.getValueForKey(modelKey, new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
        } else
            value = "";
        return value;
    }
    /**
     * Runs only when the service URL, service type and post body are all non-blank. POST with body
     * SELF sends the whole domain and takes the first response item as the new domain; POSTJSONSTR
     * fills a JSON template and merges the response through map model keys. Other types, including
     * GET, send nothing.
     */
    private void performOnSelection(SelctionDefn onSelection) {
        if(onSelection.getServiceURL() != null && onSelection.getServiceURL().trim().length() > 0
                && onSelection.getServiceType() != null && onSelection.getServiceType().trim().length() > 0
                && onSelection.getPostBody() != null && onSelection.getPostBody().trim().length() > 0 ) {
            if(onSelection.getServiceType().equalsIgnoreCase("POST")) {
                if (onSelection.getPostBody().trim().equalsIgnoreCase("SELF")) {
                    AsyncTaskListener oSelectionListener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            // Any response with meta is processed; a null response or missing meta
                            // changes nothing.
                            if (mizeResponse != null && mizeResponse.getMeta()!=null) {
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    Gson gson = new Gson();
                                    // The response's app messages replace the host's error map,
                                    // keyed by field, for setErrorMessage to show when the field
                                    // is next rendered.
                                    if(mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null) {
                                        ((MZBaseDyActivity) mzContext).setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                    }
                                    if (mizeResponse.getItems() != null) {
                                        // The first item replaces the domain string entirely, so
                                        // values the server does not return are gone.
                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = jsonString;
                                        domUtils = MZDomainUtils.getInstance(jsonString);
                                        // With showConditionalDialog Y and a formula, the screen
                                        // refreshes and the host's conditional dialog opens when
                                        // the formula is true; the serial flags are not updated on
                                        // this path.
                                        if(isShowCondDialog && (mzContext instanceof MZBaseDyActivity) && condDialogAttr != null
                                                && condDialogAttr.getFormula() != null
                                                && condDialogAttr.getValue().equalsIgnoreCase("Y")) {
                                            updateFieldGroup();
                                            if(domUtils.evalFormula(mzContext , condDialogAttr.getFormula()))
                                                ((MZBaseDyActivity) mzContext).showConditionalDialog(((MZBaseDyActivity) mzContext).domObjJSonString);
                                        }else {
                                            try {
                                                // Sets isISN2Exist when the parent serial key holds
                                                // a non-empty value, and isISN3Exist likewise for
                                                // the original serial key; getView locks those
                                                // serial fields while the flags are set.
                                                if(mzContext instanceof MZBaseDyActivity
                                                        && MZDomainUtils.getValueFrmAttrs("parentSerialMapModalKey",attrArr) != null) {
                                                    String parentSerial = MZDomainUtils.getValueForKey(MZDomainUtils.getValueFrmAttrs("parentSerialMapModalKey", attrArr), ((MZBaseDyActivity) mzContext).domObjJSonString);
                                                    if(parentSerial != null  && !parentSerial.isEmpty())
                                                        ((MZBaseDyActivity) mzContext).isISN2Exist = true;
                                                    else
                                                        ((MZBaseDyActivity) mzContext).isISN2Exist = false;
                                                }
                                                if(mzContext instanceof MZBaseDyActivity
                                                        && MZDomainUtils.getValueFrmAttrs("originalSerialMapModalKey",attrArr) != null) {
                                                    String originalSerial = MZDomainUtils.getValueForKey(MZDomainUtils.getValueFrmAttrs("originalSerialMapModalKey", attrArr), ((MZBaseDyActivity) mzContext).domObjJSonString);
                                                    if(originalSerial != null  && !originalSerial.isEmpty())
                                                        ((MZBaseDyActivity) mzContext).isISN3Exist = true;
                                                    else
                                                        ((MZBaseDyActivity) mzContext).isISN3Exist = false;
                                                }
                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                            }
                                            updateFieldGroup();
                                        }
                                    }
                                } else {
                                    // On a status other than SUCCESS, a field with serial keys
                                    // resets both serial flags so getView stops locking them, then
                                    // the messages replace the host's error map and a returned
                                    // item still replaces the domain before the refresh.
                                    if(MZDomainUtils.getValueFrmAttrs("parentSerialMapModalKey",attrArr) != null
                                        || MZDomainUtils.getValueFrmAttrs("originalSerialMapModalKey",attrArr) != null) {
                                            ((MZBaseDyActivity) mzContext).isISN2Exist = false;
                                            ((MZBaseDyActivity) mzContext).isISN3Exist = false;
                                            updateFieldGroup();
                                    }
                                    if (mizeResponse.getMeta() != null) {
                                        ((MZBaseDyActivity) mzContext).setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                        Gson gson = new Gson();
                                        if (mizeResponse.getItems() != null) {
                                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = jsonString;
                                            domUtils = MZDomainUtils.getInstance(jsonString);
                                        }
                                        if(mzContext instanceof MZBaseDyActivity) ((MZBaseDyActivity) mzContext).updateUI();
                                        updateFieldGroup();
                                    }
                                }
                            }
                        }
                    };


                    Bundle bundle = new Bundle();
                    // A leading slash is added only when the URL lacks one.
                    if (onSelection.getServiceURL().trim().startsWith("/"))
                        bundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
                    else
                        bundle.putString("SERVICE_URL", "/" + onSelection.getServiceURL().trim());
                    // The POST body is the host's full domain string at the moment of the call.
                    bundle.putString("POST_DATA", ((MZBaseDyActivity) (this.mzContext)).domObjJSonString);
                    onSelectionAsyncTaskPost asyncPost = new onSelectionAsyncTaskPost(mzContext, bundle, oSelectionListener, false);
                    asyncPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            } else if(onSelection.getServiceType().equalsIgnoreCase("GET")) {

            } else if(onSelection.getServiceType().equalsIgnoreCase("POSTJSONSTR")) {
                // The post body is a template: each replace key with a modelKey and modelObject
                // has every literal occurrence of its modelKey text swapped for a value, in list
                // order. Without replace keys the body is sent as written.
                String POSTJSONSTR = onSelection.getPostBody();
                ArrayList<LookupParam> replaceKeys = onSelection.getReplaceKeys();
                if(replaceKeys != null && replaceKeys.size() >0) {
                    for(LookupParam curParam : replaceKeys) {
                        if(curParam.getModelKey() != null && curParam.getModelObject() != null) {
                            if(curParam.getModelObject().equalsIgnoreCase("SELF")) {
                                String replacementVal;
                                // Presence is checked by plain substring matching, so the modelKey
                                // text is replaced wherever it appears in the template, including
                                // inside longer words.
                                if(POSTJSONSTR.contains(curParam.getModelKey())) {
                                    // A key ending in "]" is treated as a JSON object and replaced
                                    // with its JSON text. Any other key is replaced with its
                                    // scalar value, escaped for use inside a JSON string.
                                    if(curParam.getModelKey().endsWith("]"))
                                        replacementVal = domUtils.getJSONValue(curParam.getModelKey()).toString();
                                    else
                                        replacementVal = escapeJsonValue(domUtils.getValue(curParam.getModelKey()));
                                    // A missing, empty or literal null value is replaced with an
                                    // empty string, so the key text does not reach the server.
                                    if (replacementVal != null && !replacementVal.isEmpty() && !replacementVal.equalsIgnoreCase("null"))
                                        POSTJSONSTR = POSTJSONSTR.replace(curParam.getModelKey(), replacementVal);
                                    else
                                        POSTJSONSTR = POSTJSONSTR.replace(curParam.getModelKey(), "");
                                }
                            }else if(curParam.getModelObject().equalsIgnoreCase("userSession")) {
                                // userSession keys are filled from the session serialized to JSON,
                                // with the same empty-string rule.
                                if(POSTJSONSTR.contains(curParam.getModelKey())) {
                                    String replacementVal = MZDomainUtils.getValueForKey(curParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                                    if (replacementVal != null && !replacementVal.isEmpty() && !replacementVal.equalsIgnoreCase("null"))
                                        POSTJSONSTR = POSTJSONSTR.replace(curParam.getModelKey(), replacementVal);
                                    else
                                        POSTJSONSTR = POSTJSONSTR.replace(curParam.getModelKey(), "");
                                }
                            }
                        }
                    }
                    Log.e("POSTJSONSTR", POSTJSONSTR);
                }

                // Only a SUCCESS response with items is handled. With map model keys each response
                // key is merged as in the GET action, plus two extras: mizeResponseItem stores the
                // whole first item, and a condition response key of NONE or SELF stores the
                // matched array element itself. Without map model keys the first item becomes the
                // whole domain and the screen reloads from stored metadata.
                AsyncTaskListener oSelectionListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        if (mizeResponse != null && mizeResponse.getMeta()!=null
                                && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            if (mizeResponse.getItems() != null) {
                                try {
                                    boolean needUpdate = false;
                                    JSONObject respJson  = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                                    if(onSelection != null && onSelection.getMapModelKeys() != null
                                            && onSelection.getMapModelKeys().size()>0) {
                                        MZDomainUtils respDomUtils = MZDomainUtils.getInstance(respJson.toString());
                                        for (MapModelKeyObj curMapModel : onSelection.getMapModelKeys()) {
                                            String curResponseKey = curMapModel.getResponseKey();
                                            // The whole first item goes under the model key, and
                                            // the conditional dialog check runs right after this
                                            // write.
                                            if(curResponseKey != null &&
                                                    curResponseKey.equalsIgnoreCase("mizeResponseItem")){
                                              try {
                                                  ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), respJson, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                  domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                                  if (isShowCondDialog && (mzContext instanceof MZBaseDyActivity) && condDialogAttr != null
                                                          && condDialogAttr.getFormula() != null
                                                          && condDialogAttr.getValue().equalsIgnoreCase("Y")) {
                                                      if (domUtils.evalFormula(mzContext, condDialogAttr.getFormula()))
                                                          ((MZBaseDyActivity) mzContext).showConditionalDialog(((MZBaseDyActivity) mzContext).domObjJSonString);
                                                  }
                                                  needUpdate = true;
                                              }catch (Exception e ){
                                                  e.printStackTrace();
                                              }
                                            } else if (respDomUtils.getValue(curResponseKey) != null) {
                                                String respVal = respDomUtils.getValue(curResponseKey);
                                                try {
                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), respVal, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                    needUpdate = true;
                                                } catch (JSONException e) {
                                                    Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
                                                    e.printStackTrace();
                                                }
                                            }else if (respDomUtils.getJSONValue(curResponseKey) != null) {
                                                JSONObject jsonValFromResp = respDomUtils.getJSONValue(curResponseKey);
                                                try {
                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), jsonValFromResp, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                    needUpdate = true;
                                                }catch (JSONException e){
                                                    Log.e(MZLookupView.class.getName()," - Err in MZlookup - get Act");
                                                    e.printStackTrace();
                                                }
                                            }  else if(respDomUtils.getJSArrayValue(curResponseKey) != null){
                                                JSONArray jsonArrValFromResp = respDomUtils.getJSArrayValue(curResponseKey);
                                                // Array handling matches the GET action, except that
                                                // a conditionResponseKey of NONE or SELF stores the
                                                // matched element itself instead of one of its
                                                // properties.
                                                if(curMapModel.getConditionKey() != null
                                                        && curMapModel.getConditionResponseKey() != null
                                                        && curMapModel.getConditionValue() != null ) {
                                                    JSONObject suitJSON = null;
                                                    for (int jsArInd = 0; jsArInd < jsonArrValFromResp.length(); jsArInd++) {
                                                        JSONObject innerJSObj = jsonArrValFromResp.getJSONObject(jsArInd);
                                                        if (innerJSObj.has(curMapModel.getConditionKey())
                                                                && MZDomainUtils.getValueForKey(curMapModel.getConditionKey(), innerJSObj.toString()) != null
                                                                && MZDomainUtils.getValueForKey(curMapModel.getConditionKey(), innerJSObj.toString())
                                                                .equalsIgnoreCase(curMapModel.getConditionValue())) {
                                                            suitJSON = innerJSObj;
                                                            break;
                                                        }
                                                    }
                                                    if (suitJSON == null && jsonArrValFromResp.optJSONObject(0) != null)
                                                        suitJSON = jsonArrValFromResp.getJSONObject(0);
                                                    try {
                                                        if (suitJSON == null) {
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), new JSONObject("{}"), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                        } else {
                                                            if(curMapModel.getConditionResponseKey() != null){
                                                                if(curMapModel.getConditionResponseKey().equalsIgnoreCase("NONE") || curMapModel.getConditionResponseKey().equalsIgnoreCase("SELF"))
                                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), suitJSON, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                                else
                                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), suitJSON.optJSONObject(curMapModel.getConditionResponseKey()), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                            }
                                                        }
                                                        needUpdate = true;
                                                    } catch (JSONException e) {
                                                        Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                        e.printStackTrace();
                                                    }
                                                }else {
                                                    try {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(), jsonArrValFromResp.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                        needUpdate = true;
                                                    } catch (JSONException e) {
                                                        Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                        }
                                        // Only the host screen refreshes here; dialogs are not
                                        // updated on this path.
                                        if(needUpdate)
                                            if (mzContext instanceof MZBaseDyActivity) {
                                                ((MZBaseDyActivity) mzContext).updateUI();
                                            }
                                    } else {
                                        // No mapping means the response is the new domain;
                                        // updateAndReloadUI reloads with the metadata stored under
                                        // the screen's meta storage name plus _META_JSON, and a
                                        // showing field-group dialog is refreshed.
                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = jsonString;
                                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                        ((MZBaseDyActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_" + "META_JSON"), MZMetaSummary.class), 0);
                                        if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
                                                && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
                                                && ((MZBaseDyActivity) mzContext).curFieldGrp != null
                                                && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                            ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                        }
                                    }

                                } catch (Exception ex) {
                                    Log.e("MZLookupView", "Action - GET - RESP ERR "+ex.getMessage());
                                }
                            }
                        }
                    }
                };


                Bundle bundle = new Bundle();
                if (onSelection.getServiceURL().trim().startsWith("/"))
                    bundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
                else
                    bundle.putString("SERVICE_URL", "/" + onSelection.getServiceURL().trim());
                bundle.putString("POST_DATA", POSTJSONSTR);
                onSelectionAsyncTaskPost asyncPost = new onSelectionAsyncTaskPost(mzContext, bundle, oSelectionListener, false);
                asyncPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    /**
     * Escapes a scalar value for use inside a JSON string. A null value is returned as null.
     */
    private String escapeJsonValue(String value) {
        if (value == null)
            return null;
        // JSONObject.quote wraps the value in double quotes and escapes it; dropping the first and
        // last character leaves the escaped body. Example: a"b quotes to "a\"b" and comes back as
        // a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Same refresh as updateUI, but guarded by an instanceof check on the host.
     */
    private void updateFieldGroup() {
        if ((mzContext instanceof MZBaseDyActivity)) {
            ((MZBaseDyActivity) mzContext).updateUI();
            if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
                    && ((MZBaseDyActivity) mzContext).curFieldGrp != null
                    && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
            }
            if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null
                    && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null
                    && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null
                    && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
            }
        }
    }

    /**
     * Searches the attributes by name ignoring case and returns the trimmed value. When no
     * attribute matches it returns the field's mapModalKey rather than null, so a missing flag
     * such as required reads as that key, not as Y.
     */
    public String getValueForKey(String key){
        if(attrArr!=null && attrArr.size()>0){
            for (int in = 0; in < attrArr.size(); in++) {
                if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(in).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }
    /**
     * A blank key leaves the box untouched; a key with no domain value empties it.
     */
    private void  setValueFromDomain(String inKeyStr, EditText valueEditText, MZDomainUtils domUtils){
        if(inKeyStr!=null && inKeyStr.trim().length()>0){
            String valueFrmDom = domUtils.getValue(inKeyStr);
            Log.e("MZEDIT","inKey : "+inKeyStr+" domVal : "+valueFrmDom);
            if(valueFrmDom!=null){
                valueEditText.setText(valueFrmDom);
            }else{
                valueEditText.setText("");
            }
        }
    }

    /**
     * Shows the platform's inline error popup on the box; the box exists only after getView.
     */
    public void setErrorMessage(String errMsg) {
        lookupEditText.setError(errMsg);
    }


    /**
     * Name check over the row's attributes ignoring case; a null key returns false, and the array
     * must not be null.
     */
    private boolean isAttrKeyPresent(String attrKey, Attributes[] attrArr) {
        boolean isFound = false;
        if(attrKey == null ){
            return isFound;
        }else {
            for (Attributes curAttr : attrArr) {
                if(attrKey.equalsIgnoreCase(curAttr.getName()))
                    return true;
            }
        }
        return isFound;
    }

    /**
     * Groups app messages by trimmed field key; messages without a field key are skipped, and a
     * null list gives a null map.
     */
    public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessagesList) {
        Map<String, AppMessage> errorMsgMap = null;
        if (appMessagesList != null) {
            errorMsgMap = new HashMap<String, AppMessage>();
            for (AppMessage appMessage : appMessagesList) {
                if (appMessage.getFieldKey() == null || appMessage.getFieldKey().isEmpty() || errorMsgMap.containsValue(appMessage.getShortDesc())) {
                } else {
                    // A repeated field key keeps the later message, its short description prefixed
                    // by the earlier one and a newline. Example: Required then Invalid for the
                    // same field leaves the second message reading Required, newline, Invalid,
                    // with the second message's severity.
                    if (errorMsgMap.containsKey(appMessage.getFieldKey().trim())) {
                        String existingMsg = appMessage.getShortDesc();
                        appMessage.setShortDesc(errorMsgMap.get(appMessage.getFieldKey().trim()).getShortDesc() +"\n" +existingMsg);
                        errorMsgMap.put(appMessage.getFieldKey().trim(), appMessage);
                    } else {
                        errorMsgMap.put(appMessage.getFieldKey().trim(), appMessage);
                    }
                }
            }
        }
        return errorMsgMap;
    }

}
