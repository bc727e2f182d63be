/*
 * Renders one metadata-driven form field that links a business entity to the domain JSON that the
 * hosting MZBaseDyActivity keeps in domObjJSonString. The entity can be picked through a lookup
 * search, created, or edited. The constructor reads the field's attributes and resolves some of
 * them against the domain JSON. getView then inflates the layout, wires every listener and sets
 * icon visibility from MODE, tenant checks and attributes. The lookup, create and edit screens
 * start with request codes 6003, 6001 and 6002. Before launching, the code stores this instance in
 * the activity's mzBusinessEntityEdit, and results come back through the public onActivityResult,
 * which copies mapped values into the domain JSON. Each write replaces domObjJSonString, rebuilds
 * domUtils from it, and then usually calls updateUI and refreshes any open field-group dialogs;
 * the follow-up service calls in performOnSelection and performGetAction write back the same way
 * when their asynchronous responses arrive.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.ServiceParams;
import com.selvimex.common.UIException;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one metadata field. The constructor captures the attributes, and getView can
 * be called again to build a fresh view; only the auto-search watcher is kept from the first
 * build. Most state lives on the hosting activity rather than here, so several instances on one
 * screen share the same domain JSON and see each other's writes.
 */
public class MZBusinessEntityEdit extends MZDynamicView {


    /**
     * Hosting activity. Many methods cast it to MZBaseDyActivity without an instanceof check,
     * starting with the constructor whenever a key attribute is set, so this view works only
     * inside an MZBaseDyActivity.
     */
    Activity mzContext;
    LayoutInflater mzInfalter;
    /**
     * Root of the layout built by the latest getView call. Both removeContactDetails overloads
     * invalidate its root view, so they can only run after getView has been called at least once.
     */
    View inflatedView;

    /**
     * These icons are TextViews drawn with the icon font loaded into typeface. Their visibility is
     * set by the enable and disable helpers, by MODE, and by the editable, hideEdit and
     * navigateToBusinessEntity attributes.
     */
    TextView mzbeaddresses_edit_icon, mzbeaddresses_add_icon, mzbeaddresses_remove_icon;

   TextView mzbeaddresses_lable_text;
     TextView is_be_adrs_mandatoryText;
     /**
      * Shows the linked entity's value. Every text change is written back to the mapModalKey path
      * of the domain JSON by the auto-search watcher, and its text also feeds SEARCHTEXT lookup
      * parameters.
      */
     EditText mzbeaddresses_edit_text;
     TextView mzbeaddresses_show_info_icon;
     /**
      * Lookup definition named by the lookupName attribute, loaded in getView. It stays null when
      * the field has no lookupName or the name is absent from the stored map, and most users of it
      * check for null first.
      */
     LookupDefn lookupDefnObj;
    /**
     * Icon font loaded from the app assets once per instance in the constructor, then applied to
     * every icon view on each getView.
     */
    Typeface typeface;
     LinearLayout beaddressesLookUpValueLayout, be_address_outline_view;
    /**
     * Page counter reset to 1 each time a lookup is launched from the search icon or the keyboard
     * search action, and passed to getLookupValues.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Reset to 0 together with mPdiPageIndex before each lookup launch.
     */
    private int prevVisibleItem=0;
    static String searchedString="";
    /**
     * Created only on the first getView call. The null check stops later calls from creating
     * another watcher.
     */
    private EditTextWatcher autoSearchWatcher;
    String lookupName;
    private String mSearchType = "";
    /**
     * Asset whose JSON gives the display keys for the lookup result screen when the lookup
     * definition defines none of its own.
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";

    TextView mzbeaddresses_lookup_ttf_clear_icon, mzbeaddresses_lookup_ttf_search_icon;
    TextView mzbeaddresses_error_icon, mzbeaddresses_error_msg;

    MZMetaField fieldObj;
    MZDomainUtils domUtils;
    /**
     * Attribute list of the field, read once from fieldObj in the constructor. getValueForKey and
     * the MZDomainUtils attribute helpers search it by name.
     */
    ArrayList<MZMetaAttrs> attrArr;
    /**
     * Contents of the first and last square-bracket pairs of the mapModalKey. Both are computed
     * once in the constructor and default to "0" when there is no bracket pair.
     */
    String index, repeatedIndex;

    String parentBECode = null, parentBETypeCode = null;
     /**
      * code and typeCode become domain values during construction. source, responseKeyMatcher,
      * isBusinessEntity and isUserSessionRqrd keep the raw attribute text, and the flags count as
      * set only when their text is "Y".
      */
     String code=null,typeCode=null,source=null,isBusinessEntity=null,isUserSessionRqrd=null,responseKeyMatcher=null;

    /**
     * Most recent field-group dialog opened by showDetails. The same dialog is also published on
     * the activity as showingFieldGroupDialog.
     */
    MZFieldGroupDetailsDialog curFieldGroupDetailsDialog;
    /**
     * Set true when the user starts a lookup from the search icon or the keyboard. It is cleared
     * by getView, by a cancelled lookup and by a completed SELF onSelection call.
     * performOnSelection uses it to decide whether a SELF POST is sent.
     */
    private boolean isLookupSelected = false;

    /**
     * Turned on in getView by the client check and never turned off again. When true, it replaces
     * the single-customer test from ContactHandler in the icon rules.
     */
    private boolean isSingleCustomerConditionRequired=false;

     /**
      * When set, the enable helpers hide the search, add and remove icons. Under
      * enableAllOpertaionIcons this leaves only the edit icon visible.
      */
     private boolean isOnlyEditOption = false;
    private boolean isDisabledEditText=false;

    /**
     * Fragment handed to each MZFieldGroupDetailsDialog that showDetails creates.
     */
    public MZSectionFragment parentFragment = null;

    /**
     * Captures the field metadata and resolves its key attributes once. Values resolved here are
     * snapshots: later changes to the domain JSON do not update code, typeCode or the parent
     * codes, so launchEditContact always sends the values that held when the field was
     * constructed.
     */
    public MZBusinessEntityEdit(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils) {
        mzContext = context;
        mzInfalter = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        this.fieldObj = fieldObj;
        this.domUtils = domUtils;
        // Typeface.createFromAsset throws if the font asset cannot be loaded, and that would stop
        // construction.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

        attrArr = fieldObj.getAttrs();
        // Must run after attrArr is assigned, because getValueForKey reads it. For a mapModalKey
        // of "req[0].contacts[2].code", getIndex returns "0" and getRepeatedIndex returns "2".
        this.index = getIndex();
        this.repeatedIndex = getRepeatedIndex();

        //get the value of code from attrs, that contains the mapping key
        code = MZDomainUtils.getValueFrmAttrs("code", attrArr);
        // At this point these hold the attribute text, which for the first four is a key path into
        // the domain JSON; only those four are replaced by domain values below.
        typeCode = MZDomainUtils.getValueFrmAttrs("typeCode", attrArr);
        parentBECode = MZDomainUtils.getValueFrmAttrs("parentBECode", attrArr);
        parentBETypeCode = MZDomainUtils.getValueFrmAttrs("parentBETypeCode", attrArr);
        source = MZDomainUtils.getValueFrmAttrs("source", attrArr);
        responseKeyMatcher = MZDomainUtils.getValueFrmAttrs("responseKeyMatcher", attrArr);

        isBusinessEntity = MZDomainUtils.getValueFrmAttrs("isBusinessEntity", attrArr);
        isUserSessionRqrd = MZDomainUtils.getValueFrmAttrs("isUserSessionRqrd", attrArr);
        //flags for the edit-only option and the disabled edit text
        if(MZDomainUtils.getValueFrmAttrs("isOnlyEditOption", attrArr) != null && MZDomainUtils.getValueFrmAttrs("isOnlyEditOption", attrArr).equalsIgnoreCase("Y"))
            isOnlyEditOption=true;
        // The flag turns on only for the text "Y", compared without regard to case; an absent
        // attribute or any other text leaves it false.
        if(MZDomainUtils.getValueFrmAttrs("isDisabledEditText", attrArr) != null && MZDomainUtils.getValueFrmAttrs("isDisabledEditText", attrArr).equalsIgnoreCase("Y"))
            isDisabledEditText=true;

        //resolve the mapping keys against the domain object
        if (code != null && !code.trim().isEmpty()) {
            // A null or blank attribute is left as it is. A non-blank one is replaced by the value
            // stored at that path, which may itself be null when the domain JSON has no such key.
            code = MZDomainUtils.getValueForKey(code, ((MZBaseDyActivity) mzContext).domObjJSonString);
        }
        if (typeCode != null && !typeCode.trim().isEmpty()) {
            typeCode = MZDomainUtils.getValueForKey(typeCode, ((MZBaseDyActivity) mzContext).domObjJSonString);
        }
        if (parentBECode != null && !parentBECode.trim().isEmpty()) {
            parentBECode = MZDomainUtils.getValueForKey(parentBECode, ((MZBaseDyActivity) mzContext).domObjJSonString);
        }
        if (parentBETypeCode != null && !parentBETypeCode.trim().isEmpty()) {
            parentBETypeCode = MZDomainUtils.getValueForKey(parentBETypeCode, ((MZBaseDyActivity) mzContext).domObjJSonString);
        }


    }

    /**
     * Builds a fresh view on every call, and the order of steps matters. Views are looked up
     * first, then the lookup definition is loaded and listeners are attached. setValueFromDomain
     * fills the text after that, so its setText already triggers the listeners. Mode-based
     * visibility comes next, the disabled and editable overrides and hideEdit follow, and
     * navigateToBusinessEntity is applied last so it wins over everything before it. A UIException
     * is thrown when the stored lookup definition map cannot be read.
     */
    @Override
    public View getView(int index) throws UIException {
        // Inflated without a parent, so the caller has to attach the returned view itself.
        inflatedView = mzInfalter.inflate(R.layout.mzbusinessentityedit, null);
        be_address_outline_view = (LinearLayout) inflatedView.findViewById(R.id.be_address_outline_view);
        mzbeaddresses_lable_text = (TextView) inflatedView.findViewById(R.id.mzbeaddresses_lable_text);
        mzbeaddresses_error_icon = (TextView) inflatedView.findViewById(R.id.mzbeaddresses_error_icon);
        mzbeaddresses_error_icon.setTypeface(this.typeface);
        mzbeaddresses_error_msg = (TextView) inflatedView.findViewById(R.id.mzbeaddresses_error_msg);
        is_be_adrs_mandatoryText = (TextView) inflatedView.findViewById(R.id.is_be_adrs_mandatoryText);
        mzbeaddresses_edit_text = (EditText) inflatedView.findViewById(R.id.mzbeaddresses_edit_text);
        mzbeaddresses_show_info_icon = (TextView) inflatedView.findViewById(R.id.mzbeaddresses_show_info_icon);
        mzbeaddresses_show_info_icon.setTypeface(this.typeface);
        beaddressesLookUpValueLayout = (LinearLayout) inflatedView.findViewById(R.id.beaddressesLookUpValueLayout);
        mzbeaddresses_edit_icon = (TextView) inflatedView.findViewById(R.id.mzbeaddresses_edit_icon);
        mzbeaddresses_add_icon = (TextView) inflatedView.findViewById(R.id.mzbeaddresses_add_icon);
        mzbeaddresses_remove_icon = (TextView) inflatedView.findViewById(R.id.mzbeaddresses_remove_icon);
        // Resetting here means a rebuilt view starts with no pending lookup selection, so an
        // auto-search onSelection call is allowed again.
        isLookupSelected = false;
        // The required marker shows only for required "Y". In MODE 3 it is hidden again further
        // down, whatever this attribute says.
        if (MZDomainUtils.getValueFrmAttrs("required", attrArr) != null &&
                MZDomainUtils.getValueFrmAttrs("required", attrArr).equalsIgnoreCase("Y")) {
            is_be_adrs_mandatoryText.setVisibility(View.VISIBLE);
        } else {
            is_be_adrs_mandatoryText.setVisibility(View.GONE);
        }



        // Any non-empty infoLinkType shows the info icon, but the click handler below acts only on
        // PRODUCTINFO and CUSTOMER360 and only when the box holds non-blank text.
        if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null && MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).length() > 0) {
            mzbeaddresses_show_info_icon.setVisibility(View.VISIBLE);
        } else {
            mzbeaddresses_show_info_icon.setVisibility(View.GONE);
        }

        mzbeaddresses_show_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null && mzbeaddresses_edit_text.getText().toString().trim().length() > 0) {
                    if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PRODUCTINFO")) {
                        // The tenant code always comes from the fixed domain path
                        // serviceEntityRequest[0].tenantCode, and the trimmed box text is sent as
                        // the model number.
                        launchProductInfo(domUtils.getValue("serviceEntityRequest[0].tenantCode"), mzbeaddresses_edit_text.getText().toString().trim());
                    } else if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("CUSTOMER360")) {
                        // For CUSTOMER360, infoParamKey names a domain path, and the value at that
                        // path becomes the customer id. The trimmed box text is sent as the
                        // customer reference.
                        if (MZDomainUtils.getValueFrmAttrs("infoParamKey", attrArr) != null &&
                                !MZDomainUtils.getValueFrmAttrs("infoParamKey", attrArr).isEmpty()) {
                            launchCustomer360(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("infoParamKey", attrArr)), mzbeaddresses_edit_text.getText().toString().trim());
                        } else {
                            Log.e("META_ERROR", "Attribute with name 'infoLinkType' is missing in field attributes");
                        }
                    }
                }
            }
        });

        // Uses fieldObj.getAttrs(), the same list the constructor stored in attrArr.
        lookupName = MZDomainUtils.getValueFrmAttrs("lookupName", fieldObj.getAttrs());
        if (lookupName != null) {

            //Getting the lookup defn map
            HashMap<String, LookupDefn> lookupDefnMap = new Gson().fromJson(
                    new OfflineDataHelper().getEntityFromDB(
                            mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_LOOKUP_DEFN"),
                    new TypeToken<HashMap<String, LookupDefn>>() {
                    }.getType());
            // Gson returns null for null or empty input, so a map that was never stored ends
            // getView here with the exception. The view is then never returned.
            if (lookupDefnMap == null) {
                UIException lookUpDefnMapException = new UIException("LookupDefnMap cannot be null");
                throw lookUpDefnMapException;
            }
            // A name missing from the map leaves lookupDefnObj null, and that disables auto
            // service calls, onSelection and the copying of mapped keys after a lookup.
            lookupDefnObj = lookupDefnMap.get(lookupName);
        }

        if (autoSearchWatcher == null) {
            autoSearchWatcher = new EditTextWatcher(mzContext, mzbeaddresses_edit_text, new EditTextChangeListener() {
                @Override
                public void OnEditTextChanged(String text) {

                    // Clear-icon visibility follows the same rule as the plain TextWatcher below:
                    // hidden in MODE 3, hidden when editable is "N" or the box is disabled, and
                    // shown otherwise.
                    if (!text.isEmpty()) {
                        if (mzContext instanceof MZBaseDyActivity) {
                            if (((MZBaseDyActivity) mzContext).MODE == 3) {
                                mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
                            } else {
                                MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
                                if ((editableAttr != null && editableAttr.getValue() != null && editableAttr.getValue().equalsIgnoreCase("N")) || isDisabledEditText) {
                                    mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
                                } else {
                                    mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
                    }
                    boolean isServiceCallRequired = false;
                    boolean isUpdateRequired = false;
                    // This is the value stored for this field before the new text is written
                    // below. Comparing it with the box text tells a real edit apart from
                    // re-entering the stored value; a missing value counts as empty.
                    String prevSearchValue = MZDomainUtils.getValueForKey((MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)), ((MZBaseDyActivity) mzContext).domObjJSonString);
                    if (prevSearchValue == null) {
                        prevSearchValue = "";
                    }
                    if (text != null) {
                            /*
                            * Autoservicecall mechanism
                            * */
                        if (MZDomainUtils.getValueFrmAttrs("autoServiceCallExist", attrArr) != null
                                && MZDomainUtils.getValueFrmAttrs("autoServiceCallExist", attrArr).equalsIgnoreCase("Y")
                                && !prevSearchValue.trim().isEmpty()
                                && !prevSearchValue.equalsIgnoreCase((mzbeaddresses_edit_text.getText())
                                .toString())
                                && lookupDefnObj != null
                                && lookupDefnObj.getOnSelection() != null) {
                            isServiceCallRequired = true;
                            // clearKeys is a comma-separated list of domain paths that are cleared
                            // before the new value is stored. Entries are not trimmed, so "a.id,
                            // b" yields the keys "a.id" and " b".
                            String clearKeys = MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
                            if (clearKeys != null && !clearKeys.trim().isEmpty()) {
                                String[] clear_key = null;
                                if (clearKeys.contains(",")) {
                                    clear_key = clearKeys.split(",");
                                } else {
                                    clear_key = new String[]{clearKeys};
                                }
                                if (clear_key != null && clear_key.length > 0) {
                                    for (int i = 0; i < clear_key.length; i++) {
                                        try {
                                            // Paths ending in "id" or "Id" are set to null and all
                                            // others to an empty string. With "cust.id,cust.name",
                                            // cust.id becomes null and cust.name becomes "".
                                            if (clear_key[i].endsWith("id") || clear_key[i].endsWith("Id")) {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clear_key[i], null, new JSONObject(((MZBaseDyActivity) mzContext)
                                                        .domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            } else {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clear_key[i], "", new JSONObject(((MZBaseDyActivity) mzContext)
                                                        .domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            }
                                        } catch (Exception e) {
                                            // A failure on one key is printed and skipped, and the
                                            // remaining keys are still cleared.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        /*
                         * The value of a serial field changed while the lookup has no onSelection:
                         * the UI has to be refreshed
                         */
                        else if (mzContext instanceof MZBaseDyActivity
                                && MZDomainUtils.getValueFrmAttrs("parentSerialMapModalKey", attrArr) != null
                                && lookupDefnObj != null && lookupDefnObj.getOnSelection() == null
                                && !prevSearchValue.equalsIgnoreCase((mzbeaddresses_edit_text.getText()).toString())
                                ) {
                            isUpdateRequired = true;
                        }
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
                                    text.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                            // Only the serial-field case refreshes the screen and any field-group
                            // dialogs that are showing; a plain edit just updates the JSON.
                            if (isUpdateRequired) {
                                ((MZBaseDyActivity) mzContext).updateUI();
                                if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).curFieldGrp != null &&
                                        ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                    ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                }
                                if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null &&
                                        ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                                    ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
                                }
                            }

                            // Runs after the text is stored, so a SELF post body, which is the
                            // whole domain JSON, already contains the new value. Passing true
                            // means performOnSelection skips the call while a lookup selection is
                            // pending.
                            if (isServiceCallRequired) {
                                if (lookupDefnObj != null && lookupDefnObj.getOnSelection() != null) {
                                    performOnSelection(lookupDefnObj.getOnSelection(), true);
                                }
                            }
                        } catch (JSONException e) {
                            // Only JSON parse failures are caught here; the clearKeys writes have
                            // their own handler above.
                            Log.e(MZLookupView.class.getName(), " - MZLookupView Err in onTextChanged");
                            e.printStackTrace();
                        }
                    }

                }
            },3500,false);
        }

        // There are three label sources. With intl and code, the localized string for the code is
        // used, falling back to the intl display value. With intl only, the intl display value is
        // used. With code only, the localized string is used, falling back to the code itself.
        // With neither, the layout's own text stays.
        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            mzbeaddresses_lable_text.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),
                    MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzbeaddresses_show_info_icon));
        } else if (fieldObj.getLabel().getIntl() != null) {
            if (fieldObj.getLabel().getCode() == null) {
                mzbeaddresses_lable_text.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        } else if (fieldObj.getLabel().getCode() != null) {
            mzbeaddresses_lable_text.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),
                    fieldObj.getLabel().getCode(), mzbeaddresses_show_info_icon));
        }

        // These icons are assigned before setValueFromDomain sets the text, because the text
        // listeners change the clear icon's visibility when they fire.
        mzbeaddresses_lookup_ttf_clear_icon = (TextView) inflatedView.findViewById(R.id.mzbeaddresses_lookup_ttf_clear_icon);
        mzbeaddresses_lookup_ttf_search_icon = (TextView) inflatedView.findViewById(R.id.mzbeaddresses_lookup_ttf_search_icon);
        mzbeaddresses_lookup_ttf_clear_icon.setTypeface(this.typeface);
        mzbeaddresses_lookup_ttf_search_icon.setTypeface(this.typeface);

        mzbeaddresses_lookup_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box triggers the plain TextWatcher, which drops the code-related
                // entity keys through removeContactDetails(true). When checkBlueStar() holds,
                // every mapped entity key is cleared as well.
                mzbeaddresses_edit_text.setText("");
                /* updation when the businessentity text is cleared*/
                if (checkBlueStar())
                    removeContactDetails();
                // Static flag on the activity class that records unsaved user changes; nothing in
                // this class ever resets it.
                MZBaseDyActivity.isDataChangeDetected = true;

            }
        });
        mzbeaddresses_lookup_ttf_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the lookup starts, so the onSelection call made after a lookup result
                // passes the gating in performOnSelection.
                isLookupSelected = true;
                // When checkBlueStar() holds, the search needs non-blank text and otherwise only
                // shows a "No Results Found" dialog. For other tenants the lookup opens even with
                // an empty box.
                if (checkBlueStar()) {
                /*checking the edittext length*/
                    if (mzbeaddresses_edit_text.getText().toString().trim().length() > 0) {
                        Log.e(" TODO ", "Lookup using icon " + mzbeaddresses_edit_text.getText().toString().trim());
                        // The soft keyboard is hidden before LookupSearchResultDisplayActivity
                        // takes over the screen.
                        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mzbeaddresses_edit_text.getWindowToken(), 0);
                        // Paging state and the search type are reset so every launch starts a new
                        // search.
                        mPdiPageIndex = 1;
                        prevVisibleItem=0;
                        mSearchType = "Serial";
                        // Method to get all lookup values
                        getLookupValues(mPdiPageIndex, lookupDefnObj);
                    } else {
                        CommonUtilities.getInstance().showDialog(mzContext, null, "Info", "No Results Found", "ok");
                    }
                } else {
                    InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mzbeaddresses_edit_text.getWindowToken(), 0);
                    mPdiPageIndex = 1;
                    prevVisibleItem=0;
                    mSearchType = "Serial";
                    // Method to get all lookup values
                    getLookupValues(mPdiPageIndex, lookupDefnObj);
                }
            }
        });
        mzbeaddresses_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = true;
                // Only the IME search action is consumed. Under checkBlueStar a blank box is
                // consumed silently, with no search. Like the search icon, this path
                // sets isLookupSelected.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isLookupSelected = true;
                    if (checkBlueStar()) {
                    /*Check the edittext has characters more than 0*/
                        if (mzbeaddresses_edit_text.getText().toString().trim().length() > 0) {
                            Log.e(" TODO ", "Lookup using ime " + mzbeaddresses_edit_text.getText().toString().trim());
                            InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mzbeaddresses_edit_text.getWindowToken(), 0);
                            mPdiPageIndex = 1;
                            prevVisibleItem=0;
                            mSearchType = "Serial";
                            // Method to get all lookup values
                            getLookupValues(mPdiPageIndex, lookupDefnObj);
                        }
                    } else {
                        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mzbeaddresses_edit_text.getWindowToken(), 0);
                        mPdiPageIndex = 1;
                        prevVisibleItem=0;
                        mSearchType = "Serial";
                        // Method to get all lookup values
                        getLookupValues(mPdiPageIndex, lookupDefnObj);
                    }
                } else {
                    // Returning false for other actions leaves them to the default editor
                    // handling.
                    handled = false;
                }
                return handled;


            }
        });

        // This second listener runs on every change, including programmatic setText calls,
        // alongside the auto-search watcher. It manages the clear icon and detects a box that has
        // been emptied.
        mzbeaddresses_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear icon unless the mode is 3, editable is "N" or the
                // box is disabled.
                if (s.length() > 0) {
                    MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
                        /*In view mode the clear icon stays hidden */
                    if (((MZBaseDyActivity) mzContext).MODE != 3) {
                        if ((editableAttr != null && editableAttr.getValue() != null && editableAttr.getValue().equalsIgnoreCase("N")) || isDisabledEditText) {
                            mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
                        } else {
                            mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
                    }
                } else {
                    // An empty box can never be cleared again, so the clear icon is hidden.
                    mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);

                    /*the text was cleared: drop the business entity details held in the domain object*/
                    String value = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
                    // Resolves the value stored for this field. A blank or missing mapModalKey
                    // attribute leaves the value blank or null, and then nothing is removed.
                    if (value != null && !value.trim().isEmpty()) {
                        value = MZDomainUtils.getValueForKey(value, ((MZBaseDyActivity) mzContext).domObjJSonString);
                    }
                    // Entity details are dropped only when a non-blank value was stored. For
                    // example, stored "C001" and an emptied box runs removeContactDetails(true),
                    // while a stored "" leaves the domain untouched.
                    if (value != null && !value.trim().equalsIgnoreCase(s.toString())) {
                        removeContactDetails(true);
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for programmatic changes as well, so setValueFromDomain filling in a stored
                // value also sets the change flag.
                MZBaseDyActivity.isDataChangeDetected = true;
            }
        });

        mzbeaddresses_edit_icon.setTypeface(this.typeface);
        mzbeaddresses_add_icon.setTypeface(this.typeface);
        mzbeaddresses_remove_icon.setTypeface(this.typeface);
        // add listener
        mzbeaddresses_add_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With showContactInMeta "Y" the add icon opens a field-group dialog and expects
                // the icon's tag to hold the MZMetaField to show. Otherwise it opens
                // CustomerNewActivity to create a new entity.
                String showContactInMeta = MZDomainUtils.getValueFrmAttrs("showContactInMeta", attrArr);
                if (showContactInMeta != null && showContactInMeta.equalsIgnoreCase("Y")) {
                    launchAddContactActivity(v);
                } else {
                    launchAddContactActivity();
                }

            }
        });
        mzbeaddresses_edit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the current entity by its code before opening the edit screen; see
                // launchEditContact.
                launchEditContact();
            }
        });
        mzbeaddresses_remove_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the overload that clears every mapped entity key, not only the code-related
                // ones.
                removeContactDetails();
                MZBaseDyActivity.isDataChangeDetected = true;
            }
        });
        //To set if the mapmodal key has the data the output must display here
        setValueFromDomain();
        //setting mode for the icons and other views
        if (mzContext instanceof MZBaseDyActivity) {
            // MODE 3 hides the required marker and every action icon, disables the box and greys
            // its background. The enable helpers called later also check MODE 3 and hide
            // everything again.
            if (((MZBaseDyActivity) mzContext).MODE == 3) {
                is_be_adrs_mandatoryText.setVisibility(View.GONE);
                mzbeaddresses_remove_icon.setVisibility(View.GONE);
                mzbeaddresses_edit_icon.setVisibility(View.GONE);
                mzbeaddresses_add_icon.setVisibility(View.GONE);
                mzbeaddresses_edit_text.setEnabled(false);
                mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
                mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
                mzbeaddresses_edit_text.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            }
            else if (((MZBaseDyActivity) mzContext).MODE == 4 || ((MZBaseDyActivity) mzContext).MODE == 5) {

                boolean isAddressAvailable = false;
                // bename is a domain path. A non-blank value at that path means an entity is
                // already linked, which allows the edit and remove icons.
                String bename = MZDomainUtils.getValueFrmAttrs("bename", attrArr);

                String updatableOnlyForCustomer = MZDomainUtils.getValueFrmAttrs("isUpdatableOnlyForCustomer", attrArr);
                boolean isUpdatableOnlyForCustomer = false;
                if (updatableOnlyForCustomer != null && updatableOnlyForCustomer.trim().equalsIgnoreCase("Y")) {
                    isUpdatableOnlyForCustomer = true;
                }

                if (bename != null && !bename.trim().isEmpty()) {
                    bename = MZDomainUtils.getValueForKey(bename, ((MZBaseDyActivity) mzContext).domObjJSonString);
                }

                if (bename != null && !bename.trim().isEmpty()) {
                    isAddressAvailable = true;
                }

                // For the checkCSMD tenant the add-and-search call is followed by a second helper
                // call, and the last call decides: with a linked entity all icons show, otherwise
                // only add and search.
                if (checkBlueStar()) {
                    if (isAddressAvailable) {
                        enableAllOpertaionIcons();
                    } else {
                        enableAddSearchOpertaionIcons();
                    }
                } else if (checkCSMD()) {
                    enableAddSearchOpertaionIcons();
                    if (isAddressAvailable) { //add the edit button if address is available
                        enableAllOpertaionIcons();
                    } else {
                        enableAddSearchOpertaionIcons();
                    }
                } else {
                    // For buisness entity fields, the edit, delete, lookup and add options should be based on
                    //the group roles
                    if (Utils.getInstance().isAClient("KEA")) {
                        isSingleCustomerConditionRequired=true;
                    }
                    // Add, edit and remove are offered only when the user is treated as a single
                    // customer and the field's typeCode is one of the user's organization types.
                    // When isUpdatableOnlyForCustomer is set, only typeCode "customer" keeps them;
                    // every other case shows search only.
                    if ((isSingleCustomerConditionRequired || ContactHandler.getInstance().isSingleCustomer(mzContext)) && ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(typeCode)) {
                        if (!isUpdatableOnlyForCustomer) {
                            if (isAddressAvailable) {
                                enableAllOpertaionIcons();
                            } else {
                                enableAddSearchOpertaionIcons();
                            }
                        } else {
                            if (typeCode.equalsIgnoreCase("customer")) {
                                if (isAddressAvailable) {
                                    enableAllOpertaionIcons();
                                } else {
                                    enableAddSearchOpertaionIcons();
                                }
                            } else {
                                enableOnlySearchOpertaionIcon();
                            }

                        }
                    } else {
                        enableOnlySearchOpertaionIcon();
                    }
                }
            }
        }


 /*this is for show and hide the errror messaage */
        mzbeaddresses_error_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error icon toggles the message text between shown and hidden.
                if (mzbeaddresses_error_msg.getVisibility() == View.VISIBLE) {
                    mzbeaddresses_error_msg.setVisibility(View.GONE);
                } else {
                    mzbeaddresses_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });


        //Disabled editText Use Case(Not Using isEditableForFieldGroup Attribute)
        if (isDisabledEditText) {
            mzbeaddresses_edit_text.setEnabled(false);
            mzbeaddresses_edit_text.setHint("");
            mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
        }
        // When editable attr is present and its Values set as N, make edit field disabled and hide search dialogue
        // editable = N
        MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
        // editable "N" overrides the mode rules: every action icon, including search, is hidden
        // and the lookup row is greyed. navigateToBusinessEntity below can still bring back the
        // edit icon.
        if (editableAttr != null
                && editableAttr.getValue() != null
                && editableAttr.getValue().equalsIgnoreCase("N")) {
            mzbeaddresses_remove_icon.setVisibility(View.GONE);
            mzbeaddresses_edit_icon.setVisibility(View.GONE);
            mzbeaddresses_add_icon.setVisibility(View.GONE);
            mzbeaddresses_edit_text.setEnabled(false);
            mzbeaddresses_edit_text.setHint("");
            mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
            mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
            beaddressesLookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        }

        //check for the error messages hydrated
        setErrorMessage();

        /* This will load the style for the business entity */
        MZStyleUtils.loadLookUpStytle(is_be_adrs_mandatoryText, mzbeaddresses_lable_text, mzbeaddresses_edit_text, mzbeaddresses_lookup_ttf_search_icon, typeface);


        //hides the edit icon when hideEdit is Y (evaluating its formula when one is given)
        {
            // With a formula, the edit icon is hidden only when the value is "Y" and the formula
            // evaluates to "true". The evaluation is asynchronous, so the icon may disappear after
            // getView has returned. Without a formula, the value "Y" alone hides it.
            MZMetaAttrs hideEdit = MZDomainUtils.getAttrFromList("hideEdit", attrArr);
            if (hideEdit != null && hideEdit.getValue() != null ) {
                if(hideEdit.getFormula() != null) {
                    if (hideEdit.getValue().equalsIgnoreCase("Y")) {
                        EvalListener editTextListener = new EvalListener() {
                            @Override
                            public void onResult(String result) {

                                if (result != null && result.trim().equalsIgnoreCase("true")) {
                                    mzbeaddresses_edit_icon.setVisibility(View.GONE);
                                } else if (result != null && result.trim().equalsIgnoreCase("false")) {

                                }
                            }

                            @Override
                            public void onError(String error) {
                                Log.e("Edit Text OnErr:", error);
                            }
                        };
                        domUtils.evalJSFormula(mzContext, hideEdit.getFormula().trim(), editTextListener);
                    }
                }else{
                    if (hideEdit.getValue().equalsIgnoreCase("Y")) {
                        mzbeaddresses_edit_icon.setVisibility(View.GONE);
                    }
                }
            }
        }

        /*
         * if navigateToBusinessEntity tag is present in the field then we should show only the edit pencil icon
         * */
        if (MZDomainUtils.getValueFrmAttrs("navigateToBusinessEntity", attrArr) != null && MZDomainUtils.getValueFrmAttrs("navigateToBusinessEntity", attrArr).equalsIgnoreCase("Y")) {
            mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
            mzbeaddresses_show_info_icon.setVisibility(View.GONE);
            mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
            mzbeaddresses_add_icon.setVisibility(View.GONE);
            mzbeaddresses_remove_icon.setVisibility(View.GONE);
            mzbeaddresses_edit_icon.setVisibility(View.VISIBLE);
        }

        return inflatedView;
    }


    /**
     * Shows a validation message for this field from the activity's error map. The map key comes
     * from getUpdatedErrorMapKey applied to the mapModalKey. Outside MODE 3 and with a map
     * present: a stored message with a short description shows the icon and text in the color for
     * its severity, and a missing key hides only the icon.
     */
    private void setErrorMessage() {
        if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).MODE != 3 &&
                ((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
            String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
            if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey) != null) {
                AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    // The color is looked up by the message severity as a string, so
                    // componentStyle needs a parseable color for every severity that can occur.
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    mzbeaddresses_error_icon.setVisibility(View.VISIBLE);
                    mzbeaddresses_error_icon.setTextColor(Color.parseColor(colorStr));
                    mzbeaddresses_error_msg.setText(appMessage.getShortDesc());
                    mzbeaddresses_error_msg.setTextColor(Color.parseColor(colorStr));
                    mzbeaddresses_error_msg.setVisibility(View.VISIBLE);
                }
            } else {
                mzbeaddresses_error_icon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Clears every BE map modal key of the lookup, using the type of value the domain holds at
     * each key. A non-empty string becomes "", otherwise a JSON object becomes {}, otherwise an
     * array becomes []. Keys holding none of these are left alone. With no BE keys, nothing
     * happens at all, not even a UI refresh.
     */
    private void removeContactDetails() {
        if (lookupDefnObj != null && lookupDefnObj.getBEMapModalKeys() != null && lookupDefnObj.getBEMapModalKeys().size() > 0) {
            for (MapModelKeyObj curMapModel : lookupDefnObj.getBEMapModalKeys()) {
                // Rebuilt before each read because every write replaces domObjJSonString, so the
                // next check sees the previous key's change.
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                if ((domUtils.getValue(curMapModel.getModelKey()) != null && !domUtils.getValue(curMapModel.getModelKey()).isEmpty())) {
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                } else if (domUtils.getJSONValue(curMapModel.getModelKey()) != null) {
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(),
                                (new JSONObject("{}")), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                } else if (domUtils.getJSArrayValue(curMapModel.getModelKey()) != null) {
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(), "[]", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                }
            }

            // One refresh after all keys are written, instead of one per key.
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).updateUI();
            }
            inflatedView.getRootView().invalidate();
        }
    }

    // Method for clearing the BusinessEntity related field values
    private void removeContactDetails(boolean removecBECodeDependencies) {
        if (lookupDefnObj != null && lookupDefnObj.getBEMapModalKeys() != null && lookupDefnObj.getBEMapModalKeys().size() > 0) {
            for (MapModelKeyObj curMapModel : lookupDefnObj.getBEMapModalKeys()) {
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                if (curMapModel.getResponseKey() != null && removecBECodeDependencies &&
                        (curMapModel.getResponseKey().equalsIgnoreCase("addresses") ||
                                curMapModel.getResponseKey().equalsIgnoreCase("intl[0].name") ||
                                curMapModel.getResponseKey().equalsIgnoreCase("code"))) {
                    // A key holding a JSON object is reset to {}, and domUtils is rebuilt after
                    // each write.
                    if (domUtils.getJSONValue(curMapModel.getModelKey()) != null) {
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(),
                                    (new JSONObject("{}")), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                    } else if (domUtils.getJSArrayValue(curMapModel.getModelKey()) != null) {
                        // The template's array at the same path is written back, so the domain
                        // returns to its initial shape for that key.
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(),
                                    domUtils.getJSArrayValueForKey(curMapModel.getModelKey(), ((MZBaseDyActivity) mzContext).templateJSONObject.toString()).toString(),
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    } else if (domUtils.getValue(curMapModel.getModelKey()) != null) {
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(),
                                    "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    }
                }
            }
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).updateUI();
            }
            inflatedView.getRootView().invalidate();
        }
    }

    /**
     * Loads the linked entity by code and typeCode through RetrieveBusinessEntity, then opens
     * CustomerNewActivity in edit mode with request code 6002. A SUCCESS response with at least
     * one item opens the screen with the first entity. Any other status shows the server messages,
     * and a null response or status does nothing.
     */
    private void launchEditContact() {
        // Registered first, so the host activity can route the 6002 result back to this instance.
        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).mzBusinessEntityEdit = this;
        }
        BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
            @Override
            public void onBusinessEntityTaskStarted() {

            }

            @Override
            public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        // The generic items are written to JSON and read back as BusinessEntity
                        // objects, which turns loosely typed response data into the entity class.
                        String jsonString = gson.toJson(mizeResponse.getItems());
                        if (jsonString != null) {
                            BusinessEntity[] businessEntityArray = gson.fromJson(jsonString, BusinessEntity[].class);
                            if (businessEntityArray != null && businessEntityArray.length > 0) {

                                Bundle bundle = new Bundle();
                                if (isBusinessEntity != null && isBusinessEntity.trim().equalsIgnoreCase("Y")) {
                                    bundle.putBoolean("IS_BUSINESS_ENTITY", true);
                                    bundle.putString("ACTION_BAR_NAME", LocalizationHelper.getInstance().getLocaleString(mzContext.getResources().getString(R.string.locale_label_business_entity),
                                            mzContext.getResources().getString(R.string.label_business_entity)));
                                }
                                bundle.putBoolean("IS_IN_EDIT_MODE", true);
                                if (isUserSessionRqrd != null && isUserSessionRqrd.trim().equalsIgnoreCase("Y")) {
                                    bundle.putBoolean("IS_USER_SESION_INFO_REQRD", true);
                                } else {
                                    bundle.putBoolean("IS_USER_SESION_INFO_REQRD", false);
                                }
                                // Only the first returned entity is passed on, serialized as JSON
                                // under BUSINESS_ENTITY_OBJ, which is the same key
                                // onActivityResult reads back.
                                bundle.putString("BUSINESS_ENTITY_OBJ", gson.toJson(businessEntityArray[0]));
                                Intent customerNewIntent = new Intent(mzContext, CustomerNewActivity.class);
                                customerNewIntent.putExtras(bundle);
                                mzContext.startActivityForResult(customerNewIntent, 6002);
                            }
                        }
                    } else {
                        handleFailureData(mizeResponse.getMeta());
                    }
                }

            }

            @Override
            public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {

            }
        };

        // This bundle is the retrieval request. code and typeCode are the values resolved in the
        // constructor, not values read from the current domain JSON.
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("typeCode", typeCode);
        if (isBusinessEntity != null && isBusinessEntity.trim().equalsIgnoreCase("Y")) {
            bundle.putBoolean("IS_BUSINESS_ENTITY", true);
            bundle.putString("ACTION_BAR_NAME", LocalizationHelper.getInstance().getLocaleString(mzContext.getResources().getString(R.string.locale_label_business_entity),
                    mzContext.getResources().getString(R.string.label_business_entity)));
        }
        bundle.putBoolean("IS_IN_EDIT_MODE", true);
        // The session flag is always put, true only for "Y", so the receiver never sees it
        // missing.
        if (isUserSessionRqrd != null && isUserSessionRqrd.trim().equalsIgnoreCase("Y")) {
            bundle.putBoolean("IS_USER_SESION_INFO_REQRD", true);
        } else {
            bundle.putBoolean("IS_USER_SESION_INFO_REQRD", false);
        }
        new RetrieveBusinessEntity(businessEntityListener).getBusinessEntity(mzContext, bundle);

    }


    /*
    * Launches CustomerNewActivity to create a new business entity
    * */
    private void launchAddContactActivity() {
        // Opens CustomerNewActivity in new mode for the field's typeCode with request code 6001.
        // The created entity comes back through onActivityResult and is mapped into the domain
        // like an edited one.
        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).mzBusinessEntityEdit = this;
        }
        Bundle bundle = new Bundle();
        bundle.putString("TYPE_CODE", typeCode);
        bundle.putBoolean("IS_IN_NEW_MODE", true);
        if (isBusinessEntity != null && isBusinessEntity.trim().equalsIgnoreCase("Y")) {
            bundle.putBoolean("IS_BUSINESS_ENTITY", true);
            bundle.putString("ACTION_BAR_NAME", LocalizationHelper.getInstance().getLocaleString(mzContext.getResources().getString(R.string.locale_label_business_entity),
                    mzContext.getResources().getString(R.string.label_business_entity)));
        }
        Intent customerNewIntent = new Intent(mzContext, CustomerNewActivity.class);
        customerNewIntent.putExtras(bundle);
        mzContext.startActivityForResult(customerNewIntent, 6001);
    }


    /*
    * This Method is responsible for the field group details on a dailog
    * */
    private void launchAddContactActivity(View view) {
        // The dialog's view id is the add icon's id plus 189, and its header is the display value
        // of the tagged field's label.
        showDetails(mzContext, (MZMetaField) view.getTag(), ((MZMetaField) view.getTag()).getFieldList(),
                domUtils,
                view.getId() + 189, MZDomainUtils.getDispValue(((MZMetaField) view.getTag()).getLabel().getIntl(),
                        1));

    }

    /**
     * A dialog that renders field Group details
     */
    public void showDetails(Activity mContext, MZMetaField curFieldGrp, MZMetaField[] fields,
                            MZDomainUtils domUtils, int viewId, String headerName) {
        // Publishes the dialog and its field group on the activity, so that text changes,
        // onSelection responses and lookup results can refresh it while it is showing. If showing
        // fails, the exception is printed and those activity fields still point at this dialog.
        curFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(mContext, curFieldGrp,parentFragment);
        if (mContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mContext).showingFieldGroupDialog = curFieldGroupDetailsDialog;
            ((MZBaseDyActivity) mContext).curFieldGrp = curFieldGrp;
        }
        try {
            curFieldGroupDetailsDialog.showDetailsDailog(fields, domUtils, viewId, headerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To set Value to EditText based on the domain value
     */
    private void setValueFromDomain() {
        // Fills the box from the stored value. A non-blank stored value is shown. A blank stored
        // value clears a box that has text, so stored "" with box "X" ends empty. A null value
        // leaves the box as it is.
        String value = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        if (value != null && !value.trim().isEmpty()) {
            value = MZDomainUtils.getValueForKey(value, ((MZBaseDyActivity) mzContext).domObjJSonString);
        }
        if (value != null) {
            if (!value.trim().isEmpty()) {
                mzbeaddresses_edit_text.setText(value);
            } else if (!mzbeaddresses_edit_text.getText().toString().trim().isEmpty()) {
                mzbeaddresses_edit_text.setText(value);
            }
        }
    }

    /**
     * Returns the text inside the last square-bracket pair of the mapModalKey, or "0" when there
     * is none. For "a[1].b[3].c" it returns "3". The brackets must appear as '[' then ']', because
     * the substring is taken between their last positions.
     */
    private String getRepeatedIndex() {
        String repeatedIndexValue;
        String mapModelKeyStr = getValueForKey("mapModalKey");
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.lastIndexOf('[');
            int endArrIndex = mapModelKeyStr.lastIndexOf(']');
            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZBEMULTADRS", "RepeatedIndex is : " + mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                repeatedIndexValue = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            } else {
                repeatedIndexValue = "0";
            }
        } else {
            repeatedIndexValue = "0";
        }
        return repeatedIndexValue;
    }

    /**
     * Returns the text inside the first square-bracket pair of the mapModalKey, or "0" when there
     * is none. For "a[1].b[3].c" it returns "1". getValueForModelKey uses it to fill "[index]"
     * placeholders.
     */
    private String getIndex() {
        String indexValue;
        String mapModelKeyStr = getValueForKey("mapModalKey");
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.indexOf("[");
            int endArrIndex = mapModelKeyStr.indexOf("]");
            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZBEMULTADRS", "Index is : " + mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                indexValue = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            } else {
                indexValue = "0";
            }
        } else {
            indexValue = "0";
        }
        return indexValue;

    }

    /**
     * To return Attribute Value for passed Key
     *
     * @param key
     * @return : String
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
     * Builds a SearchRequest from the lookup parameters, records the definition on the activity as
     * selLookupDefnObj, and starts LookupSearchResultDisplayActivity with request code 6003. The
     * chosen row comes back through onActivityResult. Without a definition, the request has no
     * attributes and an empty entity name.
     */
    private void getLookupValues(int pageIndex, LookupDefn lookupDefnObj) {

        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).mzBusinessEntityEdit = this;

        }

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributes = new ArrayList<>();

        if (lookupDefnObj != null && lookupDefnObj.getLookUpParams() != null) {
            for (LookupParam lookupParam : lookupDefnObj.getLookUpParams()) {
                // Each parameter gets a new attribute object, replacing the one created above, so
                // the entries in the list never share state.
                attribute = new SearchRequestAttribute();
                attribute.setName(lookupParam.getParamName());
                attribute.setCondition(lookupParam.getParamCondition());
                // Value rules by model object. With "NONE", the model key "SEARCHTEXT" takes the
                // box text, "NONE" takes "", and any other key is used as a literal value. With
                // "usersession", the value is read from the user session info as JSON. With
                // "self", it is read from the domain. Any other model object leaves the value
                // unset.
                if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("NONE")) {
                    if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        attribute.setValue(mzbeaddresses_edit_text.getText().toString());
                    } else if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue("");
                    } else if (lookupParam.getModelKey() != null && !lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue(lookupParam.getModelKey().trim());
                    }
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("usersession")) {
                    attribute.setValue(MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("self")){
                    attribute.setValue(domUtils.getValue(lookupParam.getModelKey()));
                }
                // The default applies to null and empty values. For example, a "self" key with no
                // domain value and default "ALL" sends "ALL".
                if ((attribute.getValue() == null || (attribute.getValue() != null && attribute.getValue().isEmpty()))
                        && lookupParam.getDefaultValue() != null) {
                    attribute.setValue(lookupParam.getDefaultValue());
                }
                attributes.add(attribute);

            }
            searchRequest.setEntityName(lookupDefnObj.getEntityName());
        } else {
            searchRequest.setEntityName("");
        }
        searchRequest.setAttributes(attributes);
        ((MZBaseDyActivity) mzContext).selLookupDefnObj =  lookupDefnObj;
        Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("sb_name", MZDyUtils.getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        mBundle.putString("sb_img_font", MZDyUtils.getSBIcon(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME));
        // The definition's own display keys are used when present; otherwise the bundled serial
        // lookup layout asset is used.
        mBundle.putString("json_name", (lookupDefnObj != null && lookupDefnObj.getDisplayKeys() != null) ?
                new Gson().toJson(lookupDefnObj.getDisplayKeys()) :
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        intent.putExtras(mBundle);
        mzContext.startActivityForResult(intent, 6003);

    }

    /**
     * Reports whether any attribute name equals the key, ignoring case. A null key gives false.
     * The array itself must not be null.
     */
    private boolean isAttrKeyPresent(String attrKey, Attributes[] attrArr) {
        boolean found = false;
        if (attrKey != null) {
            for (Attributes curAttr : attrArr) {
                if (attrKey.equalsIgnoreCase(curAttr.getName())) {
                    found = true;
                    return found;
                }
            }
        }
        return found;
    }


    /**
     * Handles the results of the screens this field starts. For 6003, the selected lookup row's
     * attributes are mapped into the domain and any onSelection and action follow-ups are run. For
     * 6001 and 6002, the created or edited entity's values are mapped through the BE map modal
     * keys. Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6003) {
            if (resultCode == Activity.RESULT_OK) {

                // The previous entity's values are cleared first, so keys that the new selection
                // does not supply do not keep stale data.
                removeContactDetails();
                // The selected row arrives as HomeList JSON under item_selected; its attribute
                // array is the source for every mapped key.
                String selObject = data.getStringExtra("item_selected");
                HomeList selHomeList = new Gson().fromJson(selObject, HomeList.class);
                Attributes[] attrArr = selHomeList.getAttributes();
                if (lookupDefnObj != null && lookupDefnObj.getMapModelKeys() != null) {
                    for (MapModelKeyObj curMapModel : lookupDefnObj.getMapModelKeys()) {
                        // When the selected row has the attribute, every attribute with that name
                        // is copied, so with duplicate names the last one wins. When it does not,
                        // the key receives the fixed modelValue if one is configured and is
                        // otherwise left as cleared above.
                        if (isAttrKeyPresent(curMapModel.getAttrKey(), attrArr)) {
                            for (Attributes curAttr : attrArr) {
                                if (curMapModel.getAttrKey() != null &&
                                        curMapModel.getAttrKey().equalsIgnoreCase(curAttr.getName())) {
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                    try {
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), curAttr.getValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                }
                            }
                        } else {
                            if (curMapModel.getModelValue() != null) {
                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), curMapModel.getModelValue(),
                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // The screen and open dialogs are refreshed before the follow-ups run.
                    // onSelection is then called with false and passes its gating because the
                    // search that led here set isLookupSelected.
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
                    // Runs after the mapping, so a SELF post body already contains the selected
                    // values.
                    if (lookupDefnObj.getOnSelection() != null) {
                        performOnSelection(lookupDefnObj.getOnSelection(), false);
                    }
                    // Only a serviceGET action with a URL leads to a service call; see
                    // performAction.
                    if (lookupDefnObj.getAction() != null) {
                        performAction(lookupDefnObj.getAction());
                    }
                }
                // Set for every successful lookup result, even when no definition was loaded and
                // nothing was mapped.
                MZBaseDyActivity.isDataChangeDetected = true;
            }
            // A cancelled lookup clears the pending selection, so a later auto-search onSelection
            // call is allowed again.
            if (resultCode == Activity.RESULT_CANCELED) {
                isLookupSelected = false;
                isDirty = false;
            }
        }

        /*
        * Result of creating or editing a business entity
        * */
        if (requestCode == 6001 || requestCode == 6002) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.getString("BUSINESS_ENTITY_OBJ") != null) {
                        Gson gson = new Gson();
                        BusinessEntity businessEntity = gson.fromJson(bundle.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
                        if (businessEntity != null) {
                            // True only when the entity has exactly one contact, which is what
                            // allows responseKeyMatcher keys to be mapped.
                            boolean isOnlyCstmrCntct = false;
                            if (businessEntity.getBeContact() != null &&
                                    businessEntity.getBeContact().size() == 1) {
                                isOnlyCstmrCntct = true;
                            }
                            // Wraps the returned entity JSON so that response keys can be read as
                            // paths, just like domain keys.
                            MZDomainUtils respDomUtils = MZDomainUtils.getInstance(bundle.getString("BUSINESS_ENTITY_OBJ"));
                            if (lookupDefnObj.getBEMapModalKeys() != null && lookupDefnObj.getBEMapModalKeys().size() > 0) {
                                boolean needUpdate = false;
                                for (MapModelKeyObj beMapModelKeyObj : lookupDefnObj.getBEMapModalKeys()) {
                                    JSONObject jsonValFromResp;
                                    String curResponseKey = beMapModelKeyObj.getResponseKey();
                                    // For each key, the returned value is checked as an object
                                    // first, then a string, then an array; the first type that
                                    // matches decides how it is written.
                                    if (respDomUtils.getJSONValue(curResponseKey) != null) {
                                        /*keys matching responseKeyMatcher are only mapped when the entity has a single contact*/
                                        if (responseKeyMatcher != null && !responseKeyMatcher.trim().isEmpty() && curResponseKey.contains(responseKeyMatcher)) {
                                            if (isOnlyCstmrCntct) {

                                                jsonValFromResp = respDomUtils.getJSONValue(curResponseKey);
                                                try {
                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(beMapModelKeyObj.getModelKey(), jsonValFromResp,
                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                    needUpdate = true;
                                                } catch (JSONException e) {
                                                    Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            jsonValFromResp = respDomUtils.getJSONValue(curResponseKey);
                                            try {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(beMapModelKeyObj.getModelKey(), jsonValFromResp,
                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                needUpdate = true;
                                            } catch (JSONException e) {
                                                Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (respDomUtils.getValue(curResponseKey) != null) {
                                        String respVal = respDomUtils.getValue(curResponseKey);
                                        try {
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(beMapModelKeyObj.getModelKey(), respVal,
                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            needUpdate = true;
                                        } catch (JSONException e) {
                                            Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
                                            e.printStackTrace();
                                        }
                                    } else if (respDomUtils.getJSArrayValue(curResponseKey) != null) {
                                        JSONArray jsonArrValFromResp = respDomUtils.getJSArrayValue(curResponseKey);
                                        // With all three condition fields set, one element is
                                        // picked: the first whose conditionKey value equals
                                        // conditionValue, ignoring case. For
                                        // [{type:"BILL"},{type:"SHIP"}] with conditionKey "type"
                                        // and value "SHIP", the second element is picked. Without
                                        // them, the whole array is copied.
                                        if (beMapModelKeyObj.getConditionKey() != null && beMapModelKeyObj.getConditionResponseKey() != null
                                                && beMapModelKeyObj.getConditionValue() != null) {
                                            JSONObject suitJSON = null;
                                            if (jsonArrValFromResp.length() != 0) {
                                                for (int jsArInd = 0; jsArInd < jsonArrValFromResp.length(); jsArInd++) {
                                                    JSONObject innerJSObj = jsonArrValFromResp.getJSONObject(jsArInd);
                                                                    /*compare the value alone*/
                                                    if (innerJSObj.has(beMapModelKeyObj.getConditionKey()) &&
                                                            MZDomainUtils.getValueForKey(beMapModelKeyObj.getConditionKey(), innerJSObj.toString()) != null
                                                            && MZDomainUtils.getValueForKey(beMapModelKeyObj.getConditionKey(), innerJSObj.toString()).equalsIgnoreCase(beMapModelKeyObj.getConditionValue())) {
                                                        suitJSON = innerJSObj;
                                                        break;
                                                    }
                                                }
                                            } else if (beMapModelKeyObj.getConditionResponseKey() != null) {
                                                /*If Template contain Array then we have to seNd array or else we have to send JsonObject*/
                                                if (domUtils.getJSArrayValueForKey(beMapModelKeyObj.getModelKey(),
                                                        ((MZBaseDyActivity) mzContext).templateJSONObject.toString()) != null) {
                                                    if (beMapModelKeyObj.getConditionResponseKey().equalsIgnoreCase("NONE") ||
                                                            beMapModelKeyObj.getConditionResponseKey().equalsIgnoreCase("SELF")) {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(beMapModelKeyObj.getModelKey(),
                                                                domUtils.getJSArrayValueForKey(beMapModelKeyObj.getModelKey(),
                                                                        ((MZBaseDyActivity) mzContext).templateJSONObject.toString()).toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                    }
                                                } else if (MZDomainUtils.getJSONObjValueForKey(beMapModelKeyObj.getModelKey(),
                                                        ((MZBaseDyActivity) mzContext).templateJSONObject.toString()) != null) {
                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(beMapModelKeyObj.getModelKey(), (new JSONObject("{}")),
                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                }
                                            }
                                            //Fall back to the first object of the array
                                            if (suitJSON == null && jsonArrValFromResp.optJSONObject(0) != null) {
                                                suitJSON = jsonArrValFromResp.getJSONObject(0);
                                            }
                                            try {
                                                // Writing rules: with no element, {} is written. A
                                                // condition response key other than NONE and SELF
                                                // writes that sub-object of the element. NONE or
                                                // SELF writes the element wrapped in a one-element
                                                // array when the template holds an array there, and
                                                // the element itself otherwise.
                                                if (suitJSON == null) {
                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(beMapModelKeyObj.getModelKey(), (new JSONObject("{}")), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                                                } else if (beMapModelKeyObj.getConditionResponseKey() != null) {
                                                    if (!beMapModelKeyObj.getConditionResponseKey().equalsIgnoreCase("NONE") &&
                                                            !beMapModelKeyObj.getConditionResponseKey().equalsIgnoreCase("SELF")) {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(beMapModelKeyObj.getModelKey(), suitJSON.optJSONObject(beMapModelKeyObj.getConditionResponseKey()),
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                    } else if (domUtils.getJSArrayValueForKey(beMapModelKeyObj.getModelKey(),
                                                            ((MZBaseDyActivity) mzContext).templateJSONObject.toString()) != null) {
                                                        JSONArray suitJsonArray = new JSONArray();
                                                        suitJsonArray.put(suitJSON);
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(beMapModelKeyObj.getModelKey(),
                                                                suitJsonArray.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                    } else {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(beMapModelKeyObj.getModelKey(), suitJSON,
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                    }
                                                }
                                                needUpdate = true;
                                            } catch (JSONException e) {
                                                Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // With no condition configured, the response array
                                            // replaces the domain array unchanged.
                                            try {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(beMapModelKeyObj.getModelKey(),
                                                        jsonArrValFromResp.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                needUpdate = true;
                                            } catch (JSONException e) {
                                                Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }

                                // The screen and dialogs are refreshed once, and only when at
                                // least one key was written.
                                if (needUpdate) {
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
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MZBaseDyActivity.isDataChangeDetected = true;
            }
        }
    }

    /**
     * Outside MODE 3, shows only the search icon, and with isOnlyEditOption not even that. In MODE
     * 3 it hides all four action icons instead.
     */
    private void enableOnlySearchOpertaionIcon() {
        if (((MZBaseDyActivity) mzContext).MODE != 3) {
            mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
            mzbeaddresses_add_icon.setVisibility(View.GONE);
            mzbeaddresses_edit_icon.setVisibility(View.GONE);
            mzbeaddresses_remove_icon.setVisibility(View.GONE);
            if (isOnlyEditOption) {
                mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
            }
        } else {
            disableAllOperations();
        }
    }

    /**
     * Outside MODE 3, shows search and add and hides edit and remove; isOnlyEditOption hides
     * search and add as well, leaving no action icon.
     */
    private void enableAddSearchOpertaionIcons() {
        if (((MZBaseDyActivity) mzContext).MODE != 3) {
            mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
            mzbeaddresses_add_icon.setVisibility(View.VISIBLE);
            mzbeaddresses_edit_icon.setVisibility(View.GONE);
            mzbeaddresses_remove_icon.setVisibility(View.GONE);
            if (isOnlyEditOption) {
                mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
                mzbeaddresses_add_icon.setVisibility(View.GONE);
            }
        } else {
            disableAllOperations();
        }
    }

    /**
     * Outside MODE 3, shows every action icon, except that the edit icon is hidden for technician
     * and dealer users when checkBlueStar() holds. With isOnlyEditOption only edit can remain
     * visible, and the clear icon is hidden too.
     */
    private void enableAllOpertaionIcons() {
        if (((MZBaseDyActivity) mzContext).MODE != 3) {
            mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
            mzbeaddresses_add_icon.setVisibility(View.VISIBLE);
            boolean isBlueStar = checkBlueStar();
            if (isBlueStar && isTechnician() || isBlueStar && isDealer()) {
                mzbeaddresses_edit_icon.setVisibility(View.GONE);
            } else {
                mzbeaddresses_edit_icon.setVisibility(View.VISIBLE);
            }
            mzbeaddresses_remove_icon.setVisibility(View.VISIBLE);
            if (isOnlyEditOption) {
                mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
                mzbeaddresses_add_icon.setVisibility(View.GONE);
                mzbeaddresses_remove_icon.setVisibility(View.GONE);
                mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
            }
        } else {
            disableAllOperations();
        }
    }

    /**
     * Compares the user's group name with "dealer", ignoring case; getGroupName must not return
     * null.
     */
    private boolean isDealer() {
        return CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("dealer");
    }

    private boolean isTechnician() {
        return CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("technician");
    }

    /**
     * Hides the four action icons; the clear icon is left unchanged.
     */
    private void disableAllOperations() {
        mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
        mzbeaddresses_add_icon.setVisibility(View.GONE);
        mzbeaddresses_edit_icon.setVisibility(View.GONE);
        mzbeaddresses_remove_icon.setVisibility(View.GONE);
    }

    /**
     * Joins the short description of each app message, each followed by a newline, and shows them
     * in one info dialog. Messages "A" and "B" give "A\nB\n". With no messages, no dialog is
     * shown. Exceptions are printed and ignored.
     */
    public void handleFailureData(ResponseMeta meta) {

        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for(int i = 0; i< meta.getAppMessages().size(); i++) {
                    metaStr = metaStr+meta.getAppMessages().get(i).getShortDesc()+ "\n";
                }
                CommonUtilities.getInstance().showDialog(mzContext,null, mzContext.getString(R.string.MSG_INFO),metaStr, mzContext.getString(R.string.MSG_OK));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls the onSelection service after a value is chosen; URL, service type and post body must
     * all be non-blank, or nothing happens. POST with body SELF sends the whole domain JSON and
     * replaces it with the first returned item. POSTJSONSTR sends the configured body with domain
     * values filled in and maps the response keys back. GET does nothing.
     */
    private void performOnSelection(SelctionDefn onSelection, boolean isSlectionFromAutoSearch) {
        if (onSelection.getServiceURL() != null && onSelection.getServiceURL().trim().length() > 0 &&
                onSelection.getServiceType() != null && onSelection.getServiceType().trim().length() > 0 &&
                onSelection.getPostBody() != null && onSelection.getPostBody().trim().length() > 0) {
            if (onSelection.getServiceType().equalsIgnoreCase("POST")) {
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
                            // Cleared as soon as a response arrives, whether or not it succeeded,
                            // so the next auto search can call again.
                            isLookupSelected = false;
                            if (mizeResponse != null && mizeResponse.getMeta() != null &&
                                    mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                Gson gson = new Gson();
                                if (mizeResponse.getItems() != null) {
                                    // The first returned item replaces the whole domain JSON, so
                                    // the service has to return the complete domain object and not
                                    // just the changed fields.
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = jsonString;
                                    domUtils = MZDomainUtils.getInstance(jsonString);
                                    ((MZBaseDyActivity) mzContext).updateUI();

                                    if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).curFieldGrp != null &&
                                            ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                        ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                    }
                                    if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null &&
                                            ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                                        ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
                                    }

                                }
                            }
                        }
                    };

                    Bundle bundle = new Bundle();
                    // A leading slash is added when missing, so "svc/select" and "/svc/select"
                    // both become "/svc/select".
                    if (onSelection.getServiceURL().trim().startsWith("/")) {
                        bundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
                    } else {
                        bundle.putString("SERVICE_URL", "/" + onSelection.getServiceURL().trim());
                    }

                    bundle.putString("POST_DATA", ((MZBaseDyActivity) mzContext).domObjJSonString);
                    onSelectionAsyncTaskPost asyncPost;
                    // The post runs in two cases: a lookup selection (isLookupSelected true,
                    // called from a lookup result) or an auto search with no pending lookup. An
                    // auto search while a lookup is pending, or a lookup call without the flag,
                    // sends nothing.
                    if ((isLookupSelected && !isSlectionFromAutoSearch) || (!isLookupSelected && isSlectionFromAutoSearch)) {
                        asyncPost = new onSelectionAsyncTaskPost(mzContext, bundle, oSelectionListener, false);
                        asyncPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }

                }
            } else if (onSelection.getServiceType().equalsIgnoreCase("GET")) {
                //TODO- NEED TO PERFORM ON SELECT WITH GET METHOD
            } else if (onSelection.getServiceType().equalsIgnoreCase("POSTJSONSTR")) {


                // The body is a template in which each SELF model key is replaced by its current
                // domain value. For the body {"serial":"req.serial"} and the value A"1, the result
                // is {"serial":"A\"1"}. Keys with no domain value, and parameters that are not
                // SELF, stay as literal text.
                String POSTJSONSTR = onSelection.getPostBody();

                ArrayList<LookupParam> replaceKeys = onSelection.getReplaceKeys();
                if (replaceKeys != null && replaceKeys.size() > 0) {
                    for (LookupParam curParam : replaceKeys) {
                        if (curParam.getModelKey() != null && curParam.getModelObject() != null) {
                            if (curParam.getModelObject().equalsIgnoreCase("SELF")) {
                                if (POSTJSONSTR.contains(curParam.getModelKey()) &&
                                        domUtils.getValue(curParam.getModelKey()) != null) {
                                    String escapedValue = JSONObject.quote(domUtils.getValue(curParam.getModelKey()));
                                    // JSONObject.quote escapes the value and adds surrounding
                                    // quotes, and the substring drops those quotes, because the
                                    // template already has its own.
                                    POSTJSONSTR = POSTJSONSTR.replace((curParam.getModelKey()), escapedValue.substring(1, escapedValue.length() - 1));
                                }
                            }
                        }
                    }
                    Log.e("POSTJSONSTR", POSTJSONSTR);
                }
                // Unlike the SELF case, the response is merged key by key through onSelection's
                // map model keys, and isLookupSelected is left unchanged.
                AsyncTaskListener oSelectionListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        if (mizeResponse != null && mizeResponse.getMeta() != null &&
                                mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            if (mizeResponse.getItems() != null) {
                                try {
                                    boolean needUpdate = false;
                                    JSONObject respJson = new JSONObject(gson.toJson(mizeResponse.getItems().get(0)));
                                    if (onSelection != null && onSelection.getMapModelKeys() != null && onSelection.getMapModelKeys().size() > 0) {
                                        MZDomainUtils respDomUtils = MZDomainUtils.getInstance(respJson.toString());
                                        for (MapModelKeyObj curMapModel : onSelection.getMapModelKeys()) {
                                            JSONObject jsonValFromResp;
                                            String curResponseKey = curMapModel.getResponseKey();
                                            // Here a string is checked first, then an object, then
                                            // an array, which is a different order from the entity
                                            // mapping in onActivityResult.
                                            if (respDomUtils.getValue(curResponseKey) != null) {
                                                String respVal = respDomUtils.getValue(curResponseKey);
                                                try {
                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), respVal,
                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                    needUpdate = true;
                                                } catch (JSONException e) {
                                                    Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
                                                    e.printStackTrace();
                                                }
                                            } else if (respDomUtils.getJSONValue(curResponseKey) != null) {
                                                jsonValFromResp = respDomUtils.getJSONValue(curResponseKey);
                                                try {
                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), jsonValFromResp,
                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                    needUpdate = true;
                                                } catch (JSONException e) {
                                                    Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                    e.printStackTrace();
                                                }

                                            } else if (respDomUtils.getJSArrayValue(curResponseKey) != null) {
                                                JSONArray jsonArrValFromResp = respDomUtils.getJSArrayValue(curResponseKey);
                                                if (curMapModel.getConditionKey() != null && curMapModel.getConditionResponseKey() != null
                                                        && curMapModel.getConditionValue() != null) {
                                                    JSONObject suitJSON = null;
                                                    // Element selection and the reset of an empty array
                                                    // work as in the entity mapping of onActivityResult.
                                                    if (jsonArrValFromResp.length() != 0) {
                                                        for (int jsArInd = 0; jsArInd < jsonArrValFromResp.length(); jsArInd++) {
                                                            JSONObject innerJSObj = jsonArrValFromResp.getJSONObject(jsArInd);
                                                                    /*compare the value alone*/
                                                            if (innerJSObj.has(curMapModel.getConditionKey()) &&
                                                                    MZDomainUtils.getValueForKey(curMapModel.getConditionKey(), innerJSObj.toString()) != null &&
                                                                    MZDomainUtils.getValueForKey(curMapModel.getConditionKey(), innerJSObj.toString()).equalsIgnoreCase(curMapModel.getConditionValue())) {
                                                                suitJSON = innerJSObj;
                                                                break;
                                                            }

                                                        }
                                                    } else if (curMapModel.getConditionResponseKey() != null) {
                                                        /*If Template contain Array then we have to seNd array or else we have to send JsonObject*/
                                                        if (domUtils.getJSArrayValueForKey(curMapModel.getModelKey(),
                                                                ((MZBaseDyActivity) mzContext).templateJSONObject.toString()) != null) {
                                                            if (curMapModel.getConditionResponseKey().equalsIgnoreCase("NONE") ||
                                                                    curMapModel.getConditionResponseKey().equalsIgnoreCase("SELF")) {
                                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(),
                                                                        domUtils.getJSArrayValueForKey(curMapModel.getModelKey(),
                                                                                ((MZBaseDyActivity) mzContext).templateJSONObject.toString()).toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                            }
                                                        } else if (MZDomainUtils.getJSONObjValueForKey(curMapModel.getModelKey(),
                                                                ((MZBaseDyActivity) mzContext).templateJSONObject.toString()) != null) {
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), (new JSONObject("{}")),
                                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                        }
                                                    }
                                                    //Fall back to the first object of the array
                                                    if (suitJSON == null && jsonArrValFromResp.optJSONObject(0) != null) {
                                                        suitJSON = jsonArrValFromResp.getJSONObject(0);
                                                    }
                                                    try {
                                                        if (suitJSON == null) {
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), (new JSONObject("{}")), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                                                        } else if (curMapModel.getConditionResponseKey() != null) {
                                                            // Unlike onActivityResult, a template array here
                                                            // always receives the whole picked element wrapped
                                                            // in a one-element array, and only a non-array
                                                            // target receives the conditionResponseKey
                                                            // sub-object.
                                                            if (!curMapModel.getConditionResponseKey().equalsIgnoreCase("NONE") &&
                                                                    !curMapModel.getConditionResponseKey().equalsIgnoreCase("SELF")) {
                                                                if (domUtils.getJSArrayValueForKey(curMapModel.getModelKey(),
                                                                        ((MZBaseDyActivity) mzContext).templateJSONObject.toString()) != null) {
                                                                    JSONArray suitJsonArray = new JSONArray();
                                                                    suitJsonArray.put(suitJSON);
                                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(),
                                                                            suitJsonArray.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                                } else {
                                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), suitJSON.optJSONObject(curMapModel.getConditionResponseKey()),
                                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                                }
                                                            } else if (domUtils.getJSArrayValueForKey(curMapModel.getModelKey(),
                                                                    ((MZBaseDyActivity) mzContext).templateJSONObject.toString()) != null) {
                                                                JSONArray suitJsonArray = new JSONArray();
                                                                suitJsonArray.put(suitJSON);
                                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(),
                                                                        suitJsonArray.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                            } else {
                                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), suitJSON,
                                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                            }
                                                        }
                                                        needUpdate = true;
                                                    } catch (JSONException e) {
                                                        Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    try {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(),
                                                                jsonArrValFromResp.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                        needUpdate = true;
                                                    } catch (JSONException e) {
                                                        Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                        // Rebuilt once after all writes, so the dialog refresh
                                        // below gets the merged domain.
                                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                                        if (needUpdate) {
                                            // When checkBlueStar() holds, only the main screen is
                                            // refreshed and open field-group dialogs are not
                                            // invalidated.
                                            if (checkBlueStar()) {
                                                if (mzContext instanceof MZBaseDyActivity) {
                                                    ((MZBaseDyActivity) mzContext).updateUI();

                                                }
                                            } else {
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
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any failure while mapping, such as an empty items list, is
                                    // only logged; keys written before the failure stay in the
                                    // domain.
                                    Log.e("MZLookupView", "Action - GET - RESP ERR " + ex.getMessage());
                                }
                            }
                        }
                    }
                };

                Bundle bundle = new Bundle();
                if (onSelection.getServiceURL().trim().startsWith("/")) {
                    bundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
                } else {
                    bundle.putString("SERVICE_URL", "/" + onSelection.getServiceURL().trim());
                }
                bundle.putString("POST_DATA", POSTJSONSTR);
                onSelectionAsyncTaskPost asyncPost;
                // Unlike the SELF case, this post is not gated by isLookupSelected and runs on
                // every call.
                asyncPost = new onSelectionAsyncTaskPost(mzContext, bundle, oSelectionListener, false);
                asyncPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }

    }


    /**
     * Opens the customer 360 view. The first argument is already the domain value and becomes the
     * customer id; String.valueOf turns a null id into the text "null".
     */
    private void launchCustomer360(String infoParamKey, String enteredText) {
        SBNavUtils sbNavUtils = new SBNavUtils();
        Bundle bundle = new Bundle();
        bundle.putString("CUSTOMER_ID", String.valueOf(infoParamKey));
        bundle.putString("CUSTOMER_REF", enteredText);
        sbNavUtils.openCustomer360View(mzContext, bundle);
    }

    /**
     * Fetches product information for the model and tenant. On a SUCCESS response with items, it
     * opens the product details screen, named by the ACTIVITY_PRODUCT_DETAILS intent property,
     * with the first item as JSON. Failures and empty results do nothing.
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
                if (mizeResponse != null && mizeResponse.getMeta() != null
                        && mizeResponse.getMeta().getStatus().
                        equalsIgnoreCase("SUCCESS")
                        && mizeResponse.getItems() != null) {

                    try {
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(mizeResponse.getItems());
                        if (jsonString != null) {
                            JSONArray jsonArray = new JSONArray(jsonString);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObj = jsonArray.getJSONObject(0);
                                if (jsonObj != null) {
                                    //Launch Activity
                                    Bundle bundle = new Bundle();
                                    bundle.putString("JSON_STRING", jsonObj.toString());
                                    bundle.putBoolean("isFromSO", true);

                                    String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_DETAILS");
                                    Intent intent = new Intent(intentName);
                                    // Limits the implicit intent to this app's own package, so
                                    // only its own product details screen can receive it.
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

        Bundle bundle = new Bundle();
        bundle.putString("model", m_modelNum);
        bundle.putString("tenantCode", m_tenantCode);
        GetProductInfoAsyncTaskPost prodcutInfoObj = new GetProductInfoAsyncTaskPost(mzContext, bundle, productDetailsAsyncTask);
        prodcutInfoObj.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

    }


    /*
    * Performs the lookup's configured action (only serviceGET is handled)
    * */
    private void performAction(DropdownAction curAction) {
        if (curAction != null) {
            if (curAction.getActionType() != null && curAction.getServiceURL() != null) {
                if (curAction.getActionType().equalsIgnoreCase("serviceGET")) {
                    performGetAction(curAction);
                }
            }
        }
    }

    /**
     * Collects query parameters from the action's service params and posts them to the action URL.
     * The response's first item is mapped into the domain, and a null response clears the mapped
     * keys instead. A duplicate param key keeps its last value. Nothing is sent when the device is
     * offline; an info dialog is shown instead.
     */
    private void performGetAction(DropdownAction curAction) {
        //GET call
        ArrayList<ServiceParams> sParamsList = curAction.getServiceParams();
        Map<String, String> queryParameters = new HashMap<>();
        for (ServiceParams sParam : sParamsList) {
            String value = getValueForModelKey(sParam.getModelObject(), sParam.getModelKey(), mzContext);
            queryParameters.put(sParam.getParamKey(), value);
        }

        //make service call
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_LIST", new Gson().toJson(queryParameters));
        // A slash is always prepended here, unlike performOnSelection, so a URL configured with a
        // leading slash gets a double slash.
        bundle.putString("SERVICE_URL", "/" + curAction.getServiceURL().trim());

        {
            GetMizeRespListener getMizeRespListener = new GetMizeRespListener() {
                // Lives on the listener object, so it records whether any key was written during
                // the one call this listener serves.
                boolean needUpdate = false;

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null) {
                        try {

                            JSONObject respJson = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                            if (curAction != null && curAction.getMapModelKeys() != null && curAction.getMapModelKeys().size() > 0) {
                                MZDomainUtils respDomUtils = MZDomainUtils.getInstance(respJson.toString());
                                for (MapModelKeyObj curMapModel : curAction.getMapModelKeys()) {
                                    JSONObject jsonValFromResp;
                                    String curResponseKey = curMapModel.getResponseKey();
                                    if (respDomUtils.getValue(curResponseKey) != null) {
                                        String respVal = respDomUtils.getValue(curResponseKey);
                                        try {
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), respVal,
                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            needUpdate = true;
                                        } catch (JSONException e) {
                                            Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
                                            e.printStackTrace();
                                        }
                                    } else if (respDomUtils.getJSONValue(curResponseKey) != null) {
                                        jsonValFromResp = respDomUtils.getJSONValue(curResponseKey);
                                        try {
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), jsonValFromResp,
                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            needUpdate = true;
                                        } catch (JSONException e) {
                                            Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                            e.printStackTrace();
                                        }
                                    } else if (respDomUtils.getJSArrayValue(curResponseKey) != null) {
                                        JSONArray jsonArrValFromResp = respDomUtils.getJSArrayValue(curResponseKey);
                                        // There is no reset from the template here: a picked
                                        // element always contributes its conditionResponseKey
                                        // sub-object, and with no element, {} is written.
                                        if (curMapModel.getConditionKey() != null && curMapModel.getConditionResponseKey() != null && curMapModel.getConditionValue() != null) {
                                            JSONObject suitJSON = null;
                                            for (int jsArInd = 0; jsArInd < jsonArrValFromResp.length(); jsArInd++) {
                                                JSONObject innerJSObj = jsonArrValFromResp.getJSONObject(jsArInd);
                                                            /*compare the value alone*/
                                                if (innerJSObj.has(curMapModel.getConditionKey()) &&
                                                        MZDomainUtils.getValueForKey(curMapModel.getConditionKey(), innerJSObj.toString()) != null
                                                        && MZDomainUtils.getValueForKey(curMapModel.getConditionKey(), innerJSObj.toString()).equalsIgnoreCase(curMapModel.getConditionValue())) {
                                                    suitJSON = innerJSObj;
                                                    break;
                                                }

                                            }
                                            //Fall back to the first object of the array
                                            if (suitJSON == null && jsonArrValFromResp.optJSONObject(0) != null) {
                                                suitJSON = jsonArrValFromResp.getJSONObject(0);
                                            }
                                            try {
                                                if (suitJSON == null) {
                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), (new JSONObject("{}")), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                } else {
                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), suitJSON.optJSONObject(curMapModel.getConditionResponseKey()),
                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                }
                                                needUpdate = true;
                                            } catch (JSONException e) {
                                                Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(),
                                                        jsonArrValFromResp.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                needUpdate = true;
                                            } catch (JSONException e) {
                                                Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                if (needUpdate) {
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
                            }
                        } catch (Exception ex) {
                            Log.e("MZLookupView", "Action - GET - RESP ERR " + ex.getMessage());
                        }
                    } else {
                        // A null response clears every mapped key by type: a non-blank string to
                        // "", an object to {}, an array to []. Only then does the UI refresh.
                        if (curAction != null && curAction.getMapModelKeys() != null && curAction.getMapModelKeys().size() > 0) {
                            for (MapModelKeyObj curMapModel : curAction.getMapModelKeys()) {
                                String curMapModelKey = curMapModel.getModelKey();
                                if ((domUtils.getValue(curMapModelKey) != null && !domUtils.getValue(curMapModelKey).trim().isEmpty())) {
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
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapModel.getModelKey(), jsonValFromResp,
                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                        needUpdate = true;
                                    } catch (JSONException e) {
                                        Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                        e.printStackTrace();
                                    }
                                } else if (domUtils.getJSArrayValue(curMapModelKey) != null) {
                                    try {
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curMapModel.getModelKey(),
                                                "[]", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                        needUpdate = true;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (needUpdate) {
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
                        }
                    }
                }
            };
            // Connectivity is checked before the task is created, so offline users see the network
            // message and the domain stays unchanged.
            if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
                GetMizeRespAsyncTaskPost getAsync = new GetMizeRespAsyncTaskPost(mzContext, bundle, getMizeRespListener, true);
                getAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
            }
        }

    }

    /**
     * Resolves a service parameter value. For "self", the "[index]" placeholder in the model key
     * is replaced with the field's index before the domain lookup, so "items[index].code" with
     * index "0" reads "items[0].code". For "userSession", the value is read from the session info.
     * Any other model object gives "". The model object must not be null.
     */
    private String getValueForModelKey(String modelObject, String modelKey, Activity mzContext) {
        String value;
        if (modelObject.equalsIgnoreCase("self")) {
            Log.e("MZDDC", "Actual modelKey : " + modelKey);
            String updatedModelKey;
            if (modelKey.indexOf("[index]") != -1) {
                updatedModelKey = modelKey.replace("[index]", "[" + index + "]");
            } else {
                updatedModelKey = modelKey;
            }

            Log.e("MZDDC", "updated modelKey : " + updatedModelKey);
            value = domUtils.getValue(updatedModelKey);
        } else {
            value = modelObject.equalsIgnoreCase("userSession") ?
                    MZDomainUtils.getValueForKey(modelKey, new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))) :
                    "";
        }
        return value;
    }

    /**
     * True when the configured cloud source's tenant code equals a fixed tenant code, ignoring
     * case; a missing source or tenant code gives false.
     */
    private boolean checkBlueStar() {
        return CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar");
    }

    /**
     * Same test as checkBlueStar against a second fixed tenant code; getView gives this tenant the
     * add and search icons, plus edit and remove once an entity is linked.
     */
    private boolean checkCSMD() {

        return CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd");
    }

}
