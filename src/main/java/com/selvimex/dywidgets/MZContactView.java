/*
 * Renders one contact field of a dynamic form: a label, a search box for looking up a contact, the
 * contact's name, email and phone, and icons to search, clear, add and edit. The constructor reads
 * the field's attributes and the host activity's domain JSON to find the current contact and the
 * business-entity code and type code. getView then inflates the layout, loads the lookup
 * definition from offline storage and applies visibility rules in sequence, with later rules
 * overriding earlier ones. Search, add and edit each start another activity under its own request
 * code, and onActivityResult writes the returned data into the activity's domObjJSonString and
 * refreshes the UI, so getView must have run before a result arrives.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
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
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.UIException;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be an MZBaseDyActivity: the constructor and most methods cast mzContext to it
 * without checking, so any other Activity fails with a ClassCastException.
 */
public class MZContactView extends MZDynamicView {
    /*Action types to be shown in contacts page*/
    public static final String ACTION = "action";
    /**
     * ADD and EDIT are the values put under the ACTION key of the bundle that launches
     * ContactNeworEditActivity.
     */
    public static final String ADD = "add";
    public static final String EDIT = "edit";
    /**
     * Bundle key that carries the Gson JSON of the BusinessEntityContact when the edit screen is
     * launched.
     */
    public static final String BUNDLE_KEY_CONTACT = "contact";
    public static final String REMOVE = "remove";

    /**
     * Set in getView from the offline lookup map; it stays null when the field has no lookupName
     * or the map has no entry for that name, and then clearing does nothing and a lookup result
     * writes nothing into the domain.
     */
    LookupDefn lookupDefnObj;
    TextView lableText, iscompulsoryText, mzcontact_view_fname,
            mzcontact_view_lname, mzcontact_lookup_ttf_clear_icon,
            mzcontact_lookup_ttf_search_icon, mzcontact_add_icon, mzcontact_lable_info_icon,
            mzcontact_error_msg, mzcontact_error_icon, mzcontact_edit_icon, mzcontact_clear_icon, icon_email, icon_phone,
            mzcontact_email_value_text, mzcontact_phone_value_text;

    /**
     * Shows the contact's name from setValueFromDomain and also supplies the search text for
     * lookup parameters whose model key is SEARCHTEXT.
     */
    EditText contactLookupEditText;
    String lookupName;
    View inflatedView;
    Typeface typeface;
    /**
     * Set once in the constructor from a feature check; when true, the add and edit launches put
     * extra booleans in their bundles.
     */
    boolean isTRIMBLE_Client = false;

    LinearLayout contactLookUpValueLayout, mzcontact_email_layout,
            mzcontact_phone_layout;

    MZFieldGroupDetailsDialog curFieldGroupDetailsDialog;

    /**
     * Trimmed "Y", ignoring case, adds the isSearchEntityResults flag to the lookup search bundle;
     * any other value, including null, adds nothing.
     */
    private String isSearchEntityResults;

    public MZSectionFragment parentFragment = null;

    /**
     * Asset file whose JSON is sent as json_name when the lookup definition has no display keys.
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";
    LinearLayout contact_outline_view;

    /**
     * Kept as an Activity so it can start the lookup, add and edit screens for a result.
     */
    Activity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    /**
     * Re-created from the activity's current domain JSON before and after each domain write, so
     * reads after a write see the new values.
     */
    MZDomainUtils domUtils;
    ArrayList<MZMetaAttrs> attrArr;
    /**
     * index comes from the first bracket pair of the map modal key and repeatedIndex from the
     * last; both default to "0".
     */
    String index;
    String repeatedIndex;

    /**
     * Reset to 0 whenever a new search is started from the icon or the keyboard.
     */
    private int prevVisibleItem = 0;

    /**
     * Set to "Serial" before each search started from this view.
     */
    private String mSearchType = "";


    /*Init  MZ context, inflater, mzfield, domain utils  and attribute values*/

    protected int mPdiPageIndex = 1;

    /**
     * Resolves the contact and the business-entity code and type code before any view exists;
     * getView relies on entityContact, codeStr and typeCodeStr being set here.
     */
    public MZContactView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils) {
        super();
        this.mzContext = context;
        mzInfalter = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        this.domUtils = domUtils;
        // The icons are glyphs of this font, so each icon TextView gets this typeface in getView.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        // attrArr has to be assigned before getIndex and getRepeatedIndex run, because both read
        // it through getValueForKey.
        attrArr = fieldObj.getAttrs();
        index = getIndex();
        repeatedIndex = getRepeatedIndex();

        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT");

        // Reads the object stored at the field's mapModalKey in the domain JSON; when present it
        // becomes the displayed contact and its raw JSON is kept for the edit request.
        JSONObject jsObj = MZDomainUtils.getJSONObjValueForKey(
                MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), ((MZBaseDyActivity) this.mzContext).domObjJSonString);
        if (jsObj != null) {
            entityContactStr = jsObj.toString();
            entityContact = new Gson().fromJson(entityContactStr, EntityContact.class);
        }
        // contactEntityType picks one of the branches below: provider, requester or requestor,
        // invoiceBEContact or customerBEContact; other values leave codeStr and typeCodeStr null.
        serviceEntityType = MZDomainUtils.getValueFrmAttrs("contactEntityType", attrArr);

        beCode = MZDomainUtils.getValueFrmAttrs("contactCodeKey", attrArr);

        beTypeCode = MZDomainUtils.getValueFrmAttrs("contactTypeCodeKey", attrArr);


        // jsObj is reused for the object stored at the entity-type key, for example the provider
        // or requester object, which differs from the contact object read above.
        jsObj = MZDomainUtils.getJSONObjValueForKey(serviceEntityType, ((MZBaseDyActivity) this.mzContext).domObjJSonString);

        // For a provider the code and type code come from the provider object itself, and
        // launchEditContact later prefers this object.
        if (serviceEntityType != null && serviceEntityType.equalsIgnoreCase("provider") && jsObj != null) {
            serviceEntityProvider = new Gson().fromJson(jsObj.toString(), ServiceEntityProvider.class);
            codeStr = serviceEntityProvider.getCode();
            typeCodeStr = serviceEntityProvider.getTypeCode();
        }

        // Both spellings, requester and requestor, are accepted.
        if (serviceEntityType != null && (serviceEntityType.equalsIgnoreCase("requester") || serviceEntityType.equalsIgnoreCase("requestor")) && jsObj != null) {
            serviceEntityRequester = new Gson().fromJson(jsObj.toString(), ServiceEntityRequester.class);
            codeStr = serviceEntityRequester.getCode();
            typeCodeStr = serviceEntityRequester.getTypeCode();
        }

        // Fallback chain: the configured contactCodeKey and contactTypeCodeKey are used when both
        // are non-blank and both resolve; if either key is blank, the code is missing, or the type
        // code is missing, the pair is read from invoiceBECode and invoiceBETypeCode instead.
        // Example: code found as "C1" but type code null, so both are re-read from the invoice
        // keys.
        if (serviceEntityType != null && serviceEntityType.equalsIgnoreCase("invoiceBEContact")) {

            if (beCode != null && beTypeCode != null && !beCode.trim().isEmpty() && !beTypeCode.trim().isEmpty()) {
                codeStr = MZDomainUtils.getValueForKey(beCode, ((MZBaseDyActivity) this.mzContext).domObjJSonString);

                if (codeStr != null) {
                    typeCodeStr = MZDomainUtils.getValueForKey(beTypeCode, ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                    if (typeCodeStr == null) {
                        codeStr = MZDomainUtils.getValueForKey("invoiceBECode", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                        typeCodeStr = MZDomainUtils.getValueForKey("invoiceBETypeCode", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                    }
                } else {
                    codeStr = MZDomainUtils.getValueForKey("invoiceBECode", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                    typeCodeStr = MZDomainUtils.getValueForKey("invoiceBETypeCode", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                }

            } else {

                codeStr = MZDomainUtils.getValueForKey("invoiceBECode", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                typeCodeStr = MZDomainUtils.getValueForKey("invoiceBETypeCode", ((MZBaseDyActivity) this.mzContext).domObjJSonString);

            }

            // Here entityContactStr is replaced by the JSON found at the entity-type key, while
            // entityContact still holds the object read from mapModalKey.
            if (jsObj != null) {
                entityContactStr = jsObj.toString();
            }

        }

        // Same fallback chain as the invoice branch, but the fallback keys are customer.code and
        // customer.typeCode.
        if (serviceEntityType != null && serviceEntityType.equalsIgnoreCase("customerBEContact")) {

            if (beCode != null && beTypeCode != null && !beCode.trim().isEmpty() && !beTypeCode.trim().isEmpty()) {
                codeStr = MZDomainUtils.getValueForKey(beCode, ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                if (codeStr != null) {
                    typeCodeStr = MZDomainUtils.getValueForKey(beTypeCode, ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                    if (typeCodeStr == null) {
                        codeStr = MZDomainUtils.getValueForKey("customer.code", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                        typeCodeStr = MZDomainUtils.getValueForKey("customer.typeCode", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                    }
                } else {
                    codeStr = MZDomainUtils.getValueForKey("customer.code", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                    typeCodeStr = MZDomainUtils.getValueForKey("customer.typeCode", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                }
            } else {
                codeStr = MZDomainUtils.getValueForKey("customer.code", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
                typeCodeStr = MZDomainUtils.getValueForKey("customer.typeCode", ((MZBaseDyActivity) this.mzContext).domObjJSonString);
            }

            if (jsObj != null) {
                entityContactStr = jsObj.toString();
            }

        }

        // A trimmed "Y", ignoring case, makes the lookup search bundle carry
        // useEntityDefination=true.
        useEntityDefination = MZDomainUtils.getValueFrmAttrs("useEntityDefination", attrArr);

        isSearchEntityResults = MZDomainUtils.getValueFrmAttrs("isSearchEntityResults", attrArr);
    }

    /*Returns the view after inflating the layout and setting values from domain*/
    @Override
    public View getView(int index) throws UIException {
        /*Load the model layout and set initial value for different type of views*/
        inflatedView = mzInfalter.inflate(R.layout.mzcontact_view_layout,
                null);

        // The outline layout's parent is the anchor view for the label tooltip.
        contact_outline_view = (LinearLayout) inflatedView.findViewById(R.id.contact_outline_view);

        lableText = (TextView) inflatedView.findViewById(R.id.mzcontact_lable_text);

        mzcontact_error_icon = (TextView) inflatedView.findViewById(R.id.mzcontact_error_icon);
        // The error icon starts hidden or shown by the layout; setErrorMessage decides its final
        // state.
        mzcontact_error_icon.setTypeface(typeface);

        mzcontact_error_msg = (TextView) inflatedView.findViewById(R.id.mzcontact_error_msg);

        iscompulsoryText = (TextView) inflatedView.findViewById(R.id.iscompulsoryText);
        /*Find all the referenced views*/
        contactLookupEditText = (EditText) inflatedView.findViewById(R.id.mzcontact_edit_text);
        mzcontact_email_value_text = (TextView) inflatedView.findViewById(R.id.mzcontact_email_value_text);
        mzcontact_phone_value_text = (TextView) inflatedView.findViewById(R.id.mzcontact_phone_value_text);
        mzcontact_view_fname = (TextView) inflatedView.findViewById(R.id.mzcontact_view_fname);
        mzcontact_view_lname = (TextView) inflatedView.findViewById(R.id.mzcontact_view_lname);
        mzcontact_lable_info_icon = (TextView) inflatedView.findViewById(R.id.mzcontact_lable_info_icon);

        mzcontact_lable_info_icon.setTypeface(typeface);

        contactLookUpValueLayout = (LinearLayout) inflatedView.findViewById(R.id.contactLookUpValueLayout);
        mzcontact_edit_icon = (TextView) inflatedView.findViewById(R.id.mzcontact_edit_icon);

        mzcontact_add_icon = (TextView) inflatedView.findViewById(R.id.mzcontact_add_icon);
        mzcontact_lookup_ttf_clear_icon = (TextView) inflatedView.findViewById(R.id.mzcontact_lookup_ttf_clear_icon);
        mzcontact_lookup_ttf_search_icon = (TextView) inflatedView.findViewById(R.id.mzcontact_lookup_ttf_search_icon);
        mzcontact_clear_icon = (TextView) inflatedView.findViewById(R.id.mzcontact_clear_icon);
        icon_email = (TextView) inflatedView.findViewById(R.id.icon_email);
        icon_phone = (TextView) inflatedView.findViewById(R.id.icon_phone);

        mzcontact_lookup_ttf_clear_icon.setTypeface(typeface);
        mzcontact_lookup_ttf_search_icon.setTypeface(typeface);
        mzcontact_edit_icon.setTypeface(typeface);
        mzcontact_add_icon.setTypeface(typeface);
        mzcontact_clear_icon.setTypeface(typeface);
        icon_email.setTypeface(typeface);
        icon_phone.setTypeface(typeface);

        mzcontact_email_layout = (LinearLayout) inflatedView.findViewById(R.id.mzcontact_email_layout);
        mzcontact_phone_layout = (LinearLayout) inflatedView.findViewById(R.id.mzcontact_phone_layout);

        /*if required  is Y then set to visible */
        if (MZDomainUtils.getValueFrmAttrs("required", attrArr) != null && MZDomainUtils.getValueFrmAttrs("required", attrArr).equalsIgnoreCase("Y")) {
            iscompulsoryText.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
        }

        iscompulsoryText.setTypeface(typeface);



        /*Load lookup defn from offline storage*/
        lookupName = MZDomainUtils.getValueFrmAttrs("lookupName", fieldObj.getAttrs());
        // The lookup definitions are stored as one JSON map keyed by lookup name under the
        // solution's meta storage name plus "_LOOKUP_DEFN".
        if (lookupName != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, LookupDefn>>() {
            }.getType();
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            /*Get lookup defn for the given lookup*/
            HashMap<String, LookupDefn> lookupDefnMap = gson.fromJson(offlineDataHelper
                    .getEntityFromDB(mzContext, Utils.getInstance()
                            .getMetaStorageName(mzContext, ((MZBaseDyActivity) this.mzContext).SB_NAME) + "_LOOKUP_DEFN"), type);



            // A missing map aborts getView with a UIException, while a map without this lookup
            // name leaves lookupDefnObj null and the view still renders.
            if (lookupDefnMap != null) {
                /*Get current lookup defn object*/
                lookupDefnObj = lookupDefnMap.get(lookupName);
            } else {
                throw new UIException("LookupDefnMap cannot be null");
            }
        }
        /*Load Label value, localized by label code when present*/
        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            // With both a label code and an intl value, the localized string for the code is shown
            // and the intl display value is the fallback.
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),
                    MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0),mzcontact_lable_info_icon));
        } else if (fieldObj.getLabel().getIntl() != null) {

            if (fieldObj.getLabel().getCode() == null) {
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        } else if (fieldObj.getLabel().getCode() != null) {
            // With only a code, the code itself is the fallback text when no localized string
            // exists.
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(),mzcontact_lable_info_icon));
        }

        /*Show the tooltip text on click of icon*/
        mzcontact_lable_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tooltip text is the label description looked up by the label code.
                new MZSnackbar().showToolTip(mzContext, (View) contact_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));

            }
        });



        /*Handle value change events for lookup field*/
        /*Clear the contents of lookup textbox*/
        mzcontact_lookup_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher below, which hides this clear icon.
                contactLookupEditText.setText("");
                /*Mark data as changed*/
                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }
        });

        /*Search using search icon*/
        mzcontact_lookup_ttf_search_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.e(" TODO ", "Lookup using icon " + contactLookupEditText.getText().toString().trim());

                /*Dismiss keyboard*/
                InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contactLookupEditText.getWindowToken(), 0);

                // Each new search starts at page 1 with the scroll position reset, and the lookup
                // definition loaded above is passed along.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getLookupValues(mPdiPageIndex,lookupDefnObj);
            }
        });


        /*Search using keyboard ok*/
        contactLookupEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a lookup; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e(" TODO ", "Lookup using ime " + contactLookupEditText.getText().toString().trim());


                    /*Dismiss keyboard*/
                    InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(contactLookupEditText.getWindowToken(), 0);


                    mPdiPageIndex = 1;
                    prevVisibleItem = 0;
                    mSearchType = "Serial";
                    getLookupValues(mPdiPageIndex,lookupDefnObj);
                    return true;
                }
                return false;
            }
        });

        contactLookupEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box holds text, including text set by
                // code such as the contact name.
                if (s.length() > 0) {
                    mzcontact_lookup_ttf_clear_icon.setVisibility(View.VISIBLE);
                } else {
                    mzcontact_lookup_ttf_clear_icon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        // Runs before the mode, bulk-registration and attribute rules below, so those can still
        // hide the add icon it shows.
        enableOrDisableAddContact();
        // The field definition is attached to the add icon as its tag.
        mzcontact_add_icon.setTag(fieldObj);
        mzcontact_add_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MZDomainUtils.getValueFrmAttrs("showContactInMeta", attrArr);
                // Opens the add-contact screen with the resolved code and type code; its result
                // comes back under request code 2349.
                launchAddContactActivity();
            }
        });

        mzcontact_edit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrieves the full contact from the service first and opens the edit screen only
                // when that call returns.
                launchEditContact();
            }
        });

        mzcontact_clear_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanks the domain keys mapped by the lookup definition and refreshes the UI.
                clearContactDetails();

                /*Mark data as changed*/
                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }
        });

        // Applies the configured component style to the label, box, icons and email and phone
        // texts.
        MZStyleUtils.loadContactStytle(iscompulsoryText, lableText,
                contactLookupEditText, mzcontact_lookup_ttf_search_icon, mzcontact_email_value_text,
                mzcontact_phone_value_text, icon_phone, icon_email, typeface);

        // Fills the name, email and phone before the mode rules; setting the contact name here
        // also shows the lookup clear icon through the text watcher.
        setValueFromDomain();
        /*If mode is View then disable all operations*/


        if (mzContext instanceof MZBaseDyActivity) {
            // In mode 3 every action icon is hidden and the box is disabled with a grey
            // background, overriding the add icon state set earlier.
            if (((MZBaseDyActivity) mzContext).MODE == 3) {

                disableAllOperations();
                contactLookupEditText.setEnabled(false);
                contactLookupEditText.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                mzcontact_lookup_ttf_clear_icon.setVisibility(View.GONE);
                iscompulsoryText.setVisibility(View.GONE);
            }

            // In modes 4 and 5, clear and edit are offered only when a contact with a non-empty
            // first name is present; when isBEContactAdd is "Y", ContactHandler also has to allow
            // adding for this type code and entity id.
            if (((MZBaseDyActivity) mzContext).MODE == 4 || ((MZBaseDyActivity) mzContext).MODE == 5) {

                if (entityContact != null && entityContact.getFirstName() != null && !entityContact.getFirstName().isEmpty()) {
                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactCodeKey", attrArr));

                    String typeCode = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactTypeCodeKey", attrArr));

                    String isBEContactAdd = MZDomainUtils.getValueFrmAttrs("isBEContactAdd", attrArr);
                    String businessEntityId = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactId", attrArr));

                    if (isBEContactAdd != null && isBEContactAdd.equalsIgnoreCase("Y")) {

                        if (ContactHandler.getInstance().isBusinessEntityContactCanAdd(mzContext, typeCode, businessEntityId)) {
                            mzcontact_clear_icon.setVisibility(View.VISIBLE);
                            mzcontact_edit_icon.setVisibility(View.VISIBLE);
                        } else {
                            mzcontact_clear_icon.setVisibility(View.GONE);
                            mzcontact_edit_icon.setVisibility(View.GONE);

                        }
                    } else {
                        mzcontact_clear_icon.setVisibility(View.VISIBLE);
                        mzcontact_edit_icon.setVisibility(View.VISIBLE);
                    }


                } else {

                    mzcontact_clear_icon.setVisibility(View.GONE);
                    mzcontact_edit_icon.setVisibility(View.GONE);
                }


                // The box is re-enabled for searching; INVISIBLE hides the clear icon that the
                // contact name made visible while keeping its space, and typing shows it again.
                contactLookupEditText.setEnabled(true);
                mzcontact_lookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
                mzcontact_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
            }
        }


        /*Bulk registration admin without contact edit access cannot clear, edit or add contacts*/
        String sbName = getSBName(((MZBaseDyActivity) mzContext).SB_NAME);
        // Runs after the mode rules so it can hide clear, edit and add even where a mode showed
        // them. It is true only when admin access is granted and the SB display name equals
        // Bulk Registration ignoring case.
        if (isBulkRegAdmin(sbName) && !AccessControlManager.getInstance().isAccessAllowed(mzContext, "CONTACT_EDIT_AVAILABLE", null, null)) {

            mzcontact_clear_icon.setVisibility(View.GONE);
            mzcontact_edit_icon.setVisibility(View.GONE);
            mzcontact_add_icon.setVisibility(View.GONE);

        }


        mzcontact_error_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error icon toggles the message between shown and hidden.
                if (mzcontact_error_msg.getVisibility() == View.VISIBLE) {
                    mzcontact_error_msg.setVisibility(View.GONE);
                } else {
                    mzcontact_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });


        // Runs after the visibility rules because it only touches the error icon and message.
        setErrorMessage();


        // readOnlyAddress acts only when its value is "Y": with a formula, the hiding happens in
        // the listener when the formula returns "true"; without one, the icons and value layout
        // are hidden at once.
        MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList(
                "readOnlyAddress", attrArr);
        if (editableAttr != null && editableAttr.getValue() != null) {
            if (editableAttr.getFormula() != null) {
                if (editableAttr.getValue().equalsIgnoreCase("Y")) {
                    /*Get formula and evaluate to display or hide*/
                    EvalListener editTextListener = new EvalListener() {
                        @Override
                        public void onResult(String result) {
                            // Only a trimmed "true", ignoring case, hides anything; "false", other
                            // text and null leave the view as it is.
                            if (result != null && result.trim().equalsIgnoreCase("true")) {
                                iscompulsoryText.setEnabled(false);
                                mzcontact_edit_icon.setVisibility(View.GONE);
                                mzcontact_clear_icon.setVisibility(View.GONE);
                                contactLookUpValueLayout.setVisibility(View.GONE);
                                mzcontact_lookup_ttf_search_icon.setVisibility(View.GONE);
                            } else if (result != null && result.trim().equalsIgnoreCase("false")) {
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Log.e("Edit Text OnErr:", error);
                        }
                    };

                    /*Evaluate formula*/
                    domUtils.evalJSFormula(mzContext,
                            editableAttr.getFormula().trim(), editTextListener);
                }
            } else {
                if (editableAttr.getValue().equalsIgnoreCase("Y")) {
                    iscompulsoryText.setEnabled(false);
                    mzcontact_edit_icon.setVisibility(View.GONE);
                    mzcontact_clear_icon.setVisibility(View.GONE);
                    contactLookUpValueLayout.setVisibility(View.GONE);
                    mzcontact_lookup_ttf_search_icon.setVisibility(View.GONE);
                }
            }
        }


        // hideEdit follows the same value-and-formula pattern as readOnlyAddress but hides only
        // the edit icon.
        editableAttr = MZDomainUtils.getAttrFromList(
                "hideEdit", attrArr);

        if (editableAttr != null && editableAttr.getValue() != null) {
            if (editableAttr.getFormula() != null) {
                if (editableAttr.getValue().equalsIgnoreCase("Y")) {
                    /*Get formula and evaluate to display or hide*/
                    EvalListener editTextListener = new EvalListener() {
                        @Override
                        public void onResult(String result) {
                            if (result != null && result.trim().equalsIgnoreCase("true")) {
                                mzcontact_edit_icon.setVisibility(View.GONE);
                            } else if (result != null && result.trim().equalsIgnoreCase("false")) {
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Log.e("Edit Text OnErr:", error);
                        }
                    };

                    /*Evaluate formula*/
                    domUtils.evalJSFormula(mzContext,
                            editableAttr.getFormula().trim(), editTextListener);
                }
            } else {
                if (editableAttr.getValue().equalsIgnoreCase("Y")) {
                    mzcontact_edit_icon.setVisibility(View.GONE);
                }
            }
        }

        // Applied last, so isOnlyLookup "Y" leaves just the search icon even where an earlier rule
        // showed clear, edit or add.
        if (MZDomainUtils.getValueFrmAttrs("isOnlyLookup", attrArr) != null && MZDomainUtils.getValueFrmAttrs("isOnlyLookup", attrArr).equalsIgnoreCase("Y")) {
            enableOnlySearchOpertaionIcon();
        }


        // Callers get the view with listeners attached; the index argument is not read here.
        return inflatedView;
    }

    /**
     * True when the user's group name equals "dealer", ignoring case.
     */
    private boolean isDealer() {
        return CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("dealer");
    }

    /**
     * True when the user's group name equals "technician", ignoring case.
     */
    private boolean isTechnician() {
        return CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("technician");
    }

    /*@into: sets error message for the view*/
    private void setErrorMessage() {
        /*If the activity is not in view mode , display error message*/
        if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).MODE != 3) {
            // With no error map on the activity, the error icon and message keep their layout
            // state.
            if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
                // Errors are looked up under the key derived from the field's mapModalKey.
                String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey",
                        fieldObj.getAttrs()));


                // For one client checked through isAClient, a missing or null entry for this field
                // falls back to the requester address contact search field's error, if that one is
                // present.
                if (Utils.getInstance().isAClient("csmd")) {
                    /*Fall back to the requester contact search field error when no error is present for this field*/
                    if ((!((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) || ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey) == null)
                            && ((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey("requester_address_contact_searchField") && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get("requester_address_contact_searchField") != null) {
                        updErrKey = "requester_address_contact_searchField";
                    }


                    if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey) != null) {
                        AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey);
                        //Show contact error indicator and message
                        String colorStr;
                        // A message without a short description changes nothing, so an icon
                        // already visible stays visible.
                        if (appMessage != null && appMessage.getShortDesc() != null) {
                            // The severity must have an entry in the component style's error
                            // colour map, since Color.parseColor needs a valid colour string.
                            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                            mzcontact_error_icon.setVisibility(View.VISIBLE);/*Show errorIcon*/
                            mzcontact_error_icon.setTextColor(Color.parseColor(colorStr));/*Set error text and icon color to severity color */
                            mzcontact_error_msg.setText(appMessage.getShortDesc());
                            mzcontact_error_msg.setTextColor(Color.parseColor(colorStr));
                            mzcontact_error_msg.setVisibility(View.VISIBLE);/*Display current error message*/
                        }
                    } else {
                        //Hide error indicator
                        mzcontact_error_icon.setVisibility(View.GONE);
                    }
                } else {
                    if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey) != null) {
                        AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey);
                        //Show contact error indicator and message
                        String colorStr;
                        if (appMessage != null && appMessage.getShortDesc() != null) {
                            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                            mzcontact_error_icon.setVisibility(View.VISIBLE);/*Show errorIcon*/
                            mzcontact_error_icon.setTextColor(Color.parseColor(colorStr));/*Set error text and icon color to severity color */
                            mzcontact_error_msg.setText(appMessage.getShortDesc());
                            mzcontact_error_msg.setTextColor(Color.parseColor(colorStr));
                            mzcontact_error_msg.setVisibility(View.VISIBLE);/*Display current error message*/
                        }
                    } else {
                        //Hide error indicator
                        mzcontact_error_icon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Enables or disables add contact button depending on whether contact can be added
     */
    private void enableOrDisableAddContact() {

        // Reads code, type code and entity id from a fresh snapshot of the domain so values
        // written since construction are seen.
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
        String code = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactCodeKey", attrArr));

        String typeCode = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactTypeCodeKey", attrArr));

        String isBEContactAdd = MZDomainUtils.getValueFrmAttrs("isBEContactAdd", attrArr);

        String businessEntityId = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactId", attrArr));


        // The add icon needs both a code and a type code: for example code "C1" with a blank type
        // code hides it.
        if (code == null || typeCode == null || code.trim().isEmpty() || typeCode.trim().isEmpty()) {
            mzcontact_add_icon.setVisibility(View.GONE);
        } else {

            // When isBEContactAdd is "Y", ContactHandler decides from the type code and entity id;
            // otherwise adding is shown without a check.
            if (isBEContactAdd != null && isBEContactAdd.equalsIgnoreCase("Y")) {
                if (ContactHandler.getInstance().isBusinessEntityContactCanAdd(mzContext, typeCode, businessEntityId)) {
                    mzcontact_add_icon.setVisibility(View.VISIBLE);
                } else {
                    mzcontact_add_icon.setVisibility(View.GONE);
                }
            } else {
                mzcontact_add_icon.setVisibility(View.VISIBLE);
            }
        }

    }


    private boolean isBulkRegAdmin(String sbName) {
        // sbName is the display name from getSBName, so the match is against "Bulk Registration"
        // and not the raw solution key; a null sbName would throw.
        return AccessControlManager.getInstance().isAccessAllowed(mzContext, "ActivityAdmin", null, null) && sbName.equalsIgnoreCase("Bulk Registration");
    }

    /*Clears the domain values mapped by the lookup definition*/
    private void clearContactDetails() {
        // Without a lookup definition there are no mapped keys to clear, so the domain and UI stay
        // untouched.
        if (lookupDefnObj == null) {
            return;
        }

        // removeMapModelKeys wins whenever it is non-null, even when empty, in which case nothing
        // is blanked but the UI is still refreshed; mapModelKeys is used only when the remove list
        // is null.
        if (lookupDefnObj.getRemoveMapModelKeys() != null) {
            /*Set values into domain for given attributes of parent field and child fields.*/
            for (MapModelKeyObj curMapModel : lookupDefnObj.getRemoveMapModelKeys()) {
                String mapModelKeyStr = curMapModel.getModelKey();
                /*Get current model info*/
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                JSONObject domJsonObj = null;
                try {
                    domJsonObj = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                    JSONObject templateJSONObjectTemp = null;
                    templateJSONObjectTemp = ((MZBaseDyActivity) mzContext).templateJSONObject;
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKeyStr, "",
                            domJsonObj, templateJSONObjectTemp).toString();
                } catch (JSONException e) {
                    // A JSON parse failure leaves that key's value unchanged and the loop goes on
                    // to the next key.
                    e.printStackTrace();
                }

                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
            }

            if (mzContext instanceof MZActivity) {
                ((MZActivity) mzContext).updateUI();
            } else if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).updateUI();

            }
            // Redraws the whole window after the activity has rebuilt its fields from the updated
            // domain.
            inflatedView.getRootView().invalidate();

        } else if (lookupDefnObj.getMapModelKeys() != null) {
            /*Set values into domain for given attributes of parent field and child fields.*/
            for (MapModelKeyObj curMapModel : lookupDefnObj.getMapModelKeys()) {
                // Same per-key blanking as the loop above, over the keys the lookup fills when a
                // result is chosen.
                String mapModelKeyStr = curMapModel.getModelKey();
                /*Get current model info*/
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                JSONObject domJsonObj = null;
                try {
                    domJsonObj = new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString);
                    JSONObject templateJSONObjectTemp = null;
                    templateJSONObjectTemp = ((MZBaseDyActivity) mzContext).templateJSONObject;
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKeyStr, "",
                            domJsonObj, templateJSONObjectTemp).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
            }

            if (mzContext instanceof MZActivity) {
                ((MZActivity) mzContext).updateUI();
            } else if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).updateUI();

            }
            inflatedView.getRootView().invalidate();

        }


    }

    /**
     * These fields are filled by the constructor and read by the launch methods and the result
     * handling.
     */
    String serviceEntityType = null;
    String beCode = null;
    String beTypeCode = null;
    String entityContactStr;
    EntityContact entityContact;
    ServiceEntityProvider serviceEntityProvider;
    /**
     * Sent as code and typeCode to the add and edit screens.
     */
    String codeStr;
    String typeCodeStr;
    ServiceEntityRequester serviceEntityRequester;
    private String useEntityDefination;

    /**
     * Launch service entity  contact
     */
    private void launchEditContact() {
        // The activity keeps a reference to the contact view that started the request.
        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).curContactView = MZContactView.this;
        }
        final BusinessEntityContact businessEntityContact = new BusinessEntityContact();

        // A requester takes precedence over a provider; its own business entity object, or a new
        // one, gets the requester's type code and code written into it before it is attached.
        if (serviceEntityRequester != null) {
            businessEntityContact.setEntityContact(serviceEntityRequester.getContact());
            BusinessEntity businessEntity = null;
            if (serviceEntityRequester.getBusinessEntity() != null) {
                businessEntity = serviceEntityRequester.getBusinessEntity();
            } else {
                businessEntity = new BusinessEntity();
            }
            if (serviceEntityRequester.getTypeCode() != null) {
                businessEntity.setTypeCode(serviceEntityRequester.getTypeCode());
            }

            if (serviceEntityRequester.getCode() != null) {
                businessEntity.setCode(serviceEntityRequester.getCode());
            }
            businessEntityContact.setBusinessEntity(businessEntity);
        } else if (serviceEntityProvider != null) {
            businessEntityContact.setEntityContact(serviceEntityProvider.getContact());
            BusinessEntity businessEntity = null;
            if (serviceEntityProvider.getBusinessEntity() != null) {
                businessEntity = serviceEntityProvider.getBusinessEntity();
            } else {
                businessEntity = new BusinessEntity();
            }
            if (serviceEntityProvider.getTypeCode() != null) {
                businessEntity.setTypeCode(serviceEntityProvider.getTypeCode());
            }

            if (serviceEntityProvider.getCode() != null) {
                businessEntity.setCode(serviceEntityProvider.getCode());
            }

            businessEntityContact.setBusinessEntity(businessEntity);
        } else if (serviceEntityType != null) {
            // Without a requester or provider object, the contact comes from the stored JSON and
            // the business entity from codeStr and typeCodeStr; a parse error leaves the contact
            // unset; if serviceEntityType is also null the request carries an empty
            // BusinessEntityContact.
            if (entityContactStr != null && !entityContactStr.trim().isEmpty()) {
                try {
                    EntityContact entityContact = new Gson().fromJson(entityContactStr, EntityContact.class);
                    businessEntityContact.setEntityContact(entityContact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            BusinessEntity businessEntity = new BusinessEntity();
            businessEntity.setTypeCode(typeCodeStr);
            businessEntity.setCode(codeStr);
            businessEntityContact.setBusinessEntity(businessEntity);
        }

        // The edit screen opens from getBEContactAfterRetrieved, so nothing is launched when the
        // retrieve call does not reach that callback.
        final BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {


                Bundle bundle = new Bundle();
                bundle.putString(ACTION, EDIT);
                // The edit screen receives the retrieved contact, not the one built locally,
                // together with the resolved code and type code.
                bundle.putString(BUNDLE_KEY_CONTACT, new Gson().toJson(businessEntityContact));
                bundle.putString("typeCode", typeCodeStr);
                bundle.putString("code", codeStr);
                if (isTRIMBLE_Client) {
                    bundle.putBoolean("IS_EMAIL_EDITABLE", true);
                    bundle.putBoolean("HIDE_CERTIFICATE", true);
                }
                Intent intent = new Intent(mzContext, ContactNeworEditActivity.class);
                intent.putExtras(bundle);
                // Request code 9234 is the one onActivityResult handles for edits.
                mzContext.startActivityForResult(intent, 9234);

            }
        };

        final Bundle contactBundle = new Bundle();
        contactBundle.putString("contact", new Gson().toJson(businessEntityContact));
        // The service URL tells the task which endpoint retrieves the contact details.
        contactBundle.putString("service_url", "/beContactDetails/retrieve");

        BEContactTask beContactTask = new BEContactTask(businessEntityContactRetrieveTaskListener);
        beContactTask.retrieveBEContactDetails(mzContext, contactBundle);
    }


    /**
     * Adding needs no retrieve call: the new-contact screen gets only the code, type code and the
     * add action.
     */
    private void launchAddContactActivity() {
        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).curContactView = MZContactView.this;
        }
        Bundle bundle = new Bundle();
        bundle.putString("typeCode", typeCodeStr);
        bundle.putString("code", codeStr);
        bundle.putString(ACTION, ADD);
        if (isTRIMBLE_Client) {
            bundle.putBoolean("IS_EMAIL_EDITABLE", true);
        }
        Intent intent = new Intent(mzContext, ContactNeworEditActivity.class);
        intent.putExtras(bundle);
        // Request code 2349 is the one onActivityResult handles for added contacts.
        mzContext.startActivityForResult(intent, 2349);
    }


    /**
     * This overload hands the add to the activity's own launchBEContact with an empty argument
     * instead of opening the screen here.
     */
    private void launchAddContactActivity(View view) {
        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).launchBEContact("");
        }
    }


    /*Applies the style for the given textview*/
    private void applyStyleToNameStr(TextView textView, String titleStr, String valueStr) {

        // Builds "title: value" with separate colours and sizes, for example "First Name: Ann"
        // with the title in the title style and "Ann" in the value style.
        final SpannableString span1 = new SpannableString(
                titleStr);
        span1.setSpan(
                new ForegroundColorSpan(
                        Color.parseColor(MZStyleUtils.componentStyle.getTitle().getTextColor())), 0,
                titleStr.length(), 0);
        // Font sizes in the style are whole sp numbers as strings; a non-integer string makes
        // Integer.parseInt throw.
        span1.setSpan(new AbsoluteSizeSpan(convertSpToPixels(Integer.parseInt(MZStyleUtils.componentStyle.getTitle().getFontSize()), mzContext)), 0, titleStr.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        final SpannableString span2 = new SpannableString(
                valueStr);
        span2.setSpan(
                new ForegroundColorSpan(
                        Color.parseColor(MZStyleUtils.componentStyle.getValue().getTextColor())), 0,
                valueStr.length(), 0);
        span2.setSpan(new AbsoluteSizeSpan(convertSpToPixels(Integer.parseInt(MZStyleUtils.componentStyle.getValue().getFontSize()), mzContext)), 0, valueStr.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The ": " separator between the two spans carries no span of its own.
        final CharSequence finalText = TextUtils.concat(span1, ": ", span2);

        textView.setText(finalText);

    }

    /*@into :This method converts sp unit to equivalent pixels, depending on device density.*/
    public static int convertSpToPixels(float sp, Context context) {
        // Scales by the display's font scale: 14 sp at a scaled density of 2.0 gives 28 px, and
        // the cast drops any fraction, so 14 sp at 1.5 gives 21.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());

        return px;
    }

    /*Renders the contact details from the domain*/

    private void setValueFromDomain() {
        // An empty contact lets the checks below run without null guards on the object and leaves
        // the fields at their layout defaults.
        if (entityContact == null) {
            entityContact = new EntityContact();
        }
        if (entityContact != null) {
            // Name, email and phone rows are shown only for non-blank values; nothing here hides a
            // row that was already visible.
            if (entityContact.getFirstName() != null && entityContact.getFirstName().trim().length() > 0) {
                mzcontact_view_fname.setVisibility(View.VISIBLE);
                applyStyleToNameStr(mzcontact_view_fname, "First Name",
                        entityContact.getFirstName());
            }
            if (entityContact.getLastName() != null && entityContact.getLastName().trim().length() > 0) {
                mzcontact_view_lname.setVisibility(View.VISIBLE);
                applyStyleToNameStr(mzcontact_view_lname, "Last Name",
                        entityContact.getLastName());
            }
            if (entityContact.getEmail() != null && entityContact.getEmail().trim().length() > 0) {
                mzcontact_email_layout.setVisibility(View.VISIBLE);
                mzcontact_email_value_text.setText(entityContact.getEmail());
            }
            // The phone row is built whenever a phone is set, even an empty one.
            if (entityContact.getPhone() != null) {

                String PhNum = entityContact.getPhone();

                if (entityContact.getPhoneExt() != null && !entityContact.getPhoneExt().isEmpty()) {
                    // The extension is joined with "X": phone "5551234" and extension "12" give
                    // "5551234X12".
                    PhNum = PhNum + "X" + entityContact.getPhoneExt();
                }
                // Removes any "null" text, so a phone stored as "null" becomes empty and its row
                // stays hidden.
                PhNum = PhNum.replaceAll("null", "");

                // The number is underlined as a link only when the raw phone, without extension,
                // passes the phone check.
                if (CommonUtilities.getInstance().isPhoneNumber(entityContact.getPhone())) {

                    mzcontact_phone_value_text.setTextAppearance(mzContext, R.style.view_auto_link_text_value_style);
                    mzcontact_phone_value_text.setPaintFlags(mzcontact_phone_value_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                mzcontact_phone_value_text.setText(PhNum);
                // A result of one character or less leaves the phone row hidden.
                if (PhNum.trim().length() > 1) {
                    mzcontact_phone_value_text.setText(PhNum);
                    mzcontact_phone_layout.setVisibility(View.VISIBLE);
                }
            }
            // The contact name becomes the search box text, which also triggers the clear icon
            // watcher.
            contactLookupEditText.setText(entityContact
                    .getContactName());

            mzcontact_phone_value_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dialing uses the raw phone without the extension, and only numbers
                        // passing the phone check are dialed.
                        if (CommonUtilities.getInstance().isPhoneNumber(entityContact.getPhone())) {

                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            PackageManager packageManager = mzContext.getPackageManager();
                            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
                            // When no app handles ACTION_DIAL the tap does nothing and shows no
                            // message; the toast appears only when apps exist but none resolves
                            // the tel: intent.
                            if (infos.size() > 0) {
                                intent.setData(Uri.parse("tel:" + entityContact.getPhone()));
                                packageManager = mzContext.getPackageManager();
                                if (intent.resolveActivity(packageManager) != null) {
                                    mzContext.startActivity(intent);
                                } else {
                                    Toast.makeText(mzContext, mzContext.getResources().getString(R.string.label_no_apps_available), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }


    }


    /**
     * Takes the text inside the last bracket pair of the map modal key: "items[2].contacts[5]"
     * gives "5"; a key without brackets, or no key, gives "0".
     */
    private String getRepeatedIndex() {
        String s;
        String mapModelKeyStr = this.getValueForKey("mapModalKey");
        if (mapModelKeyStr != null) {
            // lastIndexOf is taken separately for each bracket, so the pair must be well formed
            // for substring to succeed.
            int startArrIndex = mapModelKeyStr.lastIndexOf('[');
            int endArrIndex = mapModelKeyStr.lastIndexOf(']');
            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZCATVIEW", "RepeatedIndex is : " + mapModelKeyStr.substring((startArrIndex + 1), endArrIndex));
                s = mapModelKeyStr.substring((startArrIndex + 1), endArrIndex);
            } else {
                s = "0";
            }
        } else {
            s = "0";
        }
        return s;
    }

    /**
     * Takes the text inside the first bracket pair: "items[2].contacts[5]" gives "2", while
     * "contact" gives "0".
     */
    private String getIndex() {
        String s;
        String mapModelKeyStr = this.getValueForKey("mapModalKey");
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.indexOf("[");
            int endArrIndex = mapModelKeyStr.indexOf("]");

            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZCATVIEW", "Index is : " + mapModelKeyStr.substring((startArrIndex + 1), endArrIndex));
                s = mapModelKeyStr.substring((startArrIndex + 1), endArrIndex);
            } else {
                s = "0";
            }
        } else {
            s = "0";
        }
        return s;
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches the key, ignoring case,
     * or the field's map modal key when none matches.
     */
    public String getValueForKey(String key) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int in = 0; in < attrArr.size(); in++) {
                if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
                    // The matched attribute must have a value, since trim is called on it.
                    return attrArr.get(in).getValue().trim();
                }
            }
        }
        // The fallback is the field's map modal key whatever key was asked for.
        return fieldObj.getMapModalKey();
    }

    /**
     * Builds a SearchRequest from the lookup definition's parameters and opens the lookup search
     * screen; the chosen item comes back under request code 234.
     */
    private void getLookupValues(int pageIndex, LookupDefn lookupDefnObj) {

        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).curContactView = MZContactView.this;
        }

        final SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        /*After the lookup defn is loaded related info , form search request object*/
        if (lookupDefnObj != null && lookupDefnObj.getLookUpParams() != null) {
            for (LookupParam lookupParam : lookupDefnObj.getLookUpParams()) {
                attribute = new SearchRequestAttribute();
                attribute.setName(lookupParam.getParamName());
                attribute.setCondition(lookupParam.getParamCondition());

                /*If model object refers to NONE, then check the modelKey value. If it is SEARCHTEXT
                then take the value from contactLookupEditText, if it is NONE use an empty value
                 */
                if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("NONE")) {
                    // SEARCHTEXT sends the box text untrimmed; NONE sends an empty value, which
                    // the default below can replace.
                    if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        attribute.setValue(contactLookupEditText.getText().toString());
                    } else if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue("");
                    }
                } /*Check for model object as session the get value from session*/
                else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("usersession")) {
                    // The key is read from the user session info serialised to JSON.
                    attribute.setValue(MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                } /*Check for model object as self, then get value for current modelKey*/ else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("self")) {
                    // self reads the key from the domain snapshot held in domUtils.
                    attribute.setValue(domUtils.getValue(lookupParam.getModelKey()));
                }
                /*In case no value is available from the above conditions, use the default value if defined*/
                if (attribute.getValue() == null || (attribute.getValue() != null && attribute.getValue().isEmpty())) {
                    // A null or empty value falls back to the parameter's default value, if one is
                    // defined; otherwise it is sent as is. Example: SEARCHTEXT with an empty box
                    // and default "%" sends "%".
                    if (lookupParam.getDefaultValue() != null) {
                        attribute.setValue(lookupParam.getDefaultValue());

                    }
                }
                attributes.add(attribute);
            }
            // The entity name is set only when the definition has parameters.
            searchRequest.setEntityName(lookupDefnObj.getEntityName());

        } else {/*If no params are present in the lookup defn then set an empty entity name */
            // Without a definition or parameters the request carries an empty entity name and no
            // attributes.
            searchRequest.setEntityName("");
        }
        searchRequest.setAttributes(attributes);


        /*Launch the lookup search activity with the search request and required info.*/

        ((MZBaseDyActivity) mzContext).selLookupDefnObj = lookupDefnObj;


        // The chosen lookup definition is stored on the activity before the search screen opens.
        Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search",
                "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        // The search screen reads from the fixed database name registration.db.
        mBundle.putString("dbName", "registration.db");
        // Passes the display name of the solution, for example "Service Order", not the raw key.
        mBundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        mBundle.putString("sb_img_font", MZDyUtils.getSBIcon(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME));
        // Display keys from the definition decide the result columns; without them the product
        // serial asset JSON is sent.
        mBundle.putString("json_name", lookupDefnObj != null && lookupDefnObj.getDisplayKeys() != null? new Gson().toJson(lookupDefnObj.getDisplayKeys()) : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));

        // The trimmed value must be "Y", ignoring case, to add the flag; a blank value adds
        // nothing.
        if (useEntityDefination != null && !useEntityDefination.trim().isEmpty() && useEntityDefination.trim().equalsIgnoreCase("Y")) {
            mBundle.putBoolean("useEntityDefination", true);
        }

        if (isSearchEntityResults != null && !isSearchEntityResults.trim().isEmpty() && isSearchEntityResults.trim().equalsIgnoreCase("Y")) {
            mBundle.putBoolean("isSearchEntityResults", true);
        }

        intent.putExtras(mBundle);
        // 234 is the request code onActivityResult maps back into the domain.
        mzContext.startActivityForResult(intent, 234);
    }

    /**
     * Handles the three request codes this view starts: 234 for a lookup choice, 2349 for an added
     * contact and 9234 for an edited one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 234) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful lookup result must carry item_selected as HomeList JSON.
                HomeList selHomeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                // This local array of returned attributes hides the field of the same name inside
                // this block.
                Attributes[] attrArr = selHomeList.getAttributes();
                /*Set values into domain for given attributes of parent field and child fields.*/
                if (lookupDefnObj != null && lookupDefnObj.getMapModelKeys() != null) {
                    for (MapModelKeyObj curMapModel : lookupDefnObj
                            .getMapModelKeys()) {
                        /*Get values for current attribute key of the lookup from attrArr before setting to domain*/
                        for (Attributes curAttr : attrArr) {
                            // Each mapped attribute key is matched by name, ignoring case, against
                            // the returned attributes, and every match writes its value into the
                            // mapped model key.
                            if (curMapModel.getAttrKey().equalsIgnoreCase(
                                    curAttr.getName())) {
                                String mapModelKeyStr = curMapModel
                                        .getModelKey();

                                /*Get current model info*/
                                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);


                                // The domain JSON is re-parsed for each match so successive writes
                                // build on one another.
                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKeyStr, curAttr.getValue(),
                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                            }
                        }
                    }

                    /*Update UI for all fields */
                    if (mzContext instanceof MZActivity) {
                        ((MZActivity) mzContext).updateUI();
                    } else if (mzContext instanceof MZBaseDyActivity) {
                        ((MZBaseDyActivity) mzContext).updateUI();

                    }
                    // Repaints only when the definition has map model keys, while data change is
                    // marked for any successful lookup.
                    inflatedView.getRootView().invalidate();
                }


                /*Mark data as changed*/
                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled lookup clears the dirty flag.
                isDirty = false;
            }
        }
        // An added contact arrives as JSON under the business_entity_conact extra.
        if (requestCode == 2349) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getStringExtra("business_entity_conact") != null) {
                        BusinessEntityContact businessEntityContact = new Gson().fromJson(data.getStringExtra("business_entity_conact"), BusinessEntityContact.class);
                        if (businessEntityContact != null) {
                            EntityContact tempEntityContact = businessEntityContact.getEntityContact();
                            if (tempEntityContact != null) {
                                // The previous contact is kept when the result has no entity
                                // contact, and that previous contact is written back below.
                                entityContact = tempEntityContact;
                            }

                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                            // The whole contact object is written at the field's mapModalKey, so
                            // the next getView shows the new contact.
                            try {
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",
                                        attrArr), new JSONObject(new Gson().toJson(entityContact)), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                            if (mzContext instanceof MZActivity) {
                                ((MZActivity) mzContext).updateUI();
                            } else if (mzContext instanceof MZBaseDyActivity) {
                                ((MZBaseDyActivity) mzContext).updateUI();
                            }
                        }
                    }

                }
                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }
        }
        // An edited contact is handled the same way as an added one, replacing the object at
        // mapModalKey.
        if (requestCode == 9234) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getStringExtra("business_entity_conact") != null) {
                        BusinessEntityContact businessEntityContact = new Gson().fromJson(data.getStringExtra("business_entity_conact"), BusinessEntityContact.class);
                        if (businessEntityContact != null) {
                            EntityContact tempEntityContact = businessEntityContact.getEntityContact();
                            if (tempEntityContact != null) {
                                entityContact = tempEntityContact;
                            }

                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                            try {
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",
                                        attrArr), new JSONObject(new Gson().toJson(entityContact)), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                            if (mzContext instanceof MZActivity) {
                                ((MZActivity) mzContext).updateUI();
                            } else if (mzContext instanceof MZBaseDyActivity) {
                                ((MZBaseDyActivity) mzContext).updateUI();
                            }
                        }
                    }

                }
                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }
        }

    }


    /**
     * Maps a solution key to its display name; the first match wins, and keys matching nothing are
     * returned unchanged.
     */
    private String getSBName(String sb_name) {
        if (sb_name.contains("WARRANTY")) {
            sb_name = "Warranty";
        } else if (sb_name.contains("ORDER")) {
            sb_name = "Service Order";
        } else if (sb_name.contains("QUOTE")) {
            sb_name = "Service Quote";
        } else if (sb_name.contains("SERVICE_PLAN")) {
            sb_name = "Service Plan";
        } else if (sb_name.contains("SB_PARTS_SUPPORT")) {
            sb_name = "Parts Support";
        } else if (sb_name.contains("SB_SUPPORT")) {
            sb_name = "Product Support";
        } else if (sb_name.contains("BULK_REGISTRATION_BY_INVOICE")) {
            sb_name = "Registration By Invoice";
        } else if (sb_name.contains("BULK_REGISTRATION")) {
            sb_name = "Bulk Registration";
        } else if (sb_name.equalsIgnoreCase("SB_REGISTRATION")) {
            sb_name = "Registration";
        } else if (sb_name.contains("SB_INSPECTION")) {
            sb_name = "Inspection";

        }

        // A null argument fails on the first contains call.
        return sb_name;
    }

    /**
     * Checks whether the client is  blue star or not
     */
    private boolean checkBlueStar() {
        // True only when the branding config source and its tenant code are present and the tenant
        // code equals a fixed value, ignoring case.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enables  Only Search Opertaion Icons
     */
    private void enableOnlySearchOpertaionIcon() {
        // Leaves search as the only action icon, hiding clear, edit and add.
        mzcontact_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
        mzcontact_clear_icon.setVisibility(View.GONE);
        mzcontact_edit_icon.setVisibility(View.GONE);
        mzcontact_add_icon.setVisibility(View.GONE);
    }


    private void enableAddSearchOpertaionIcons() {
        // Shows search and add and hides clear and edit.
        mzcontact_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
        mzcontact_clear_icon.setVisibility(View.GONE);
        mzcontact_edit_icon.setVisibility(View.GONE);
        mzcontact_add_icon.setVisibility(View.VISIBLE);
    }

    private void enableAllOpertaionIcons() {
        // Shows all four action icons.
        mzcontact_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
        mzcontact_clear_icon.setVisibility(View.VISIBLE);
        mzcontact_edit_icon.setVisibility(View.VISIBLE);
        mzcontact_add_icon.setVisibility(View.VISIBLE);
    }

    private void disableAllOperations() {
        // Hides all four action icons; getView uses it for mode 3.
        mzcontact_lookup_ttf_search_icon.setVisibility(View.GONE);
        mzcontact_clear_icon.setVisibility(View.GONE);
        mzcontact_edit_icon.setVisibility(View.GONE);
        mzcontact_add_icon.setVisibility(View.GONE);
    }

}
