/*
 * Renders a phone-number field as rows built from the hosting MZBaseDyActivity's JSON, and keeps
 * that JSON in step with the rows. The constructor parses the arrays at mapModalKey and, when
 * configured, addPhoneMapModalKey into entity lists and reads the layout flags, so it must run
 * before getView. getView builds the container and, in dynamic mode, one row per loaded entity.
 * addPhoneLayout and addDetailsPhoneLayout each inflate a row, attach listeners that change the
 * matching entity and write its list back into domObjJSonString, then apply MODE and flag
 * settings. The rows share phoneViewList, detailsViewList, the catalog list
 * phoneTypeCatalogEntryCacheses and the domUtils field.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityContactDetails;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form widget for a field holding a list of phone numbers. Each row's position among the rows of
 * its kind links it to an entry in entityAddressPhoneList or entityContactDetailsList. Every edit
 * serializes the whole list with Gson back into the hosting activity's domObjJSonString.
 */
public class MZPhoneView extends MZDynamicView {

    /**
     * Helper that writes values into the activity's JSON. List writes replace it with an instance
     * rebuilt from the current domObjJSonString before and after each write, while static-mode
     * writes use whichever instance it holds at the time.
     */
    MZDomainUtils domUtils = null;
    /**
     * Hosting activity. The constructor and the listeners cast it to MZBaseDyActivity to reach
     * domObjJSonString, so the constructor throws ClassCastException for any other Activity type.
     */
    Activity mzContext = null;
    View inflatedView = null;
    LayoutInflater mzInfalter;
    Typeface typeface ;
    /**
     * Field attributes taken from fieldObj once; the mapping keys and both layout flags are looked
     * up in this list.
     */
    ArrayList<MZMetaAttrs> attrArr;
    /**
     * Entities behind address rows, loaded from mapModalKey. After each change to an address row,
     * the whole list is serialized back to that key.
     */
    ArrayList<EntityAddressPhone> entityAddressPhoneList;
    /**
     * Stays null unless addPhoneMapModalKey is configured, and that null decides whether the add
     * actions grow this list or entityAddressPhoneList.
     */
    ArrayList<EntityContactDetails> entityContactDetailsList;
    /**
     * Text between the first '[' and the first ']' of the mapping key, or "0"; see getIndex.
     */
    String index;
    /**
     * Text between the last '[' and the last ']' of the mapping key, or "0"; see getRepeatedIndex.
     */
    String repeatedIndex;
    /**
     * Catalog entries behind the type spinners. setPhoneTypeSpinnerValues replaces this field each
     * time a row is built, and each row's listener reads the field at event time, so a spinner
     * position is resolved against the most recently loaded list.
     */
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    /**
     * True when attribute isDynamicLayout is N, in any case. The form then shows one fixed row
     * without a type spinner or add and delete buttons, and its texts are written as single
     * values.
     */
    private boolean isNotDynamicLayout;
    /**
     * True when attribute isExtnFieldAvailable is N, in any case. Rows then hide the extension
     * input and widen the number input.
     */
    private boolean isNoExtnFieldAvailable;

    /**
     * Outer add controls. getView assigns them, and the row builders that read them are only
     * reached from getView or from listeners attached in it.
     */
    private TextView mz_add_phone_icon, mz_add_phone_txt;
    /**
     * ll_phone_main receives every row; ll_add_phone holds the add controls, shown only while no
     * row exists.
     */
    private LinearLayout ll_phone_main, ll_add_phone;
    /**
     * Row containers in display order. An address row's list index is its position among the rows
     * here that are not in detailsViewList.
     */
    ArrayList<LinearLayout> phoneViewList=new ArrayList<>();
    /** Contact-detail rows in display order; a row's position here is its detail list index. */
    ArrayList<LinearLayout> detailsViewList=new ArrayList<>();


    /**
     * Keeps references and reads configuration only; no view is built until getView. attrArr must
     * be assigned before getIndex and getRepeatedIndex run, because they read it through
     * getValueForKey.
     */
    public MZPhoneView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils) {
        mzContext=context;
        mzInfalter=(LayoutInflater) mzContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.fieldObj=fieldObj;

        this.domUtils=domUtils;
        // Loads the icon font once; the icon text views and buttons in every row reuse this
        // Typeface.
        typeface = Typeface.createFromAsset( mzContext.getAssets(), "fonts/ccmize.ttf" );
        attrArr=fieldObj.getAttrs();
        index=getIndex();
        repeatedIndex=getRepeatedIndex();

        // Reads the array stored at mapModalKey in the activity's current JSON. When there is
        // none, the address list starts empty rather than null, so later code always finds a list.
        JSONArray jsonArray = MZDomainUtils.getJSONArrValueForKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), (((MZBaseDyActivity)mzContext).domObjJSonString));
        // Gson turns the array's objects into EntityAddressPhone entries in order, so entity i
        // matches the i-th address row that getView draws.
        if (jsonArray != null)
            entityAddressPhoneList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<EntityAddressPhone>>() {
            }.getType());
        else
            entityAddressPhoneList = new ArrayList<>();

        // entityContactDetailsList exists only when addPhoneMapModalKey is configured, and it
        // is loaded from the array saved at that key, or starts empty when there is none.
        if (MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey",attrArr) != null) {
            JSONArray detailsJsonArray = MZDomainUtils.getJSONArrValueForKey(MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr), (((MZBaseDyActivity)mzContext).domObjJSonString));
            if (detailsJsonArray != null)
                entityContactDetailsList = new Gson().fromJson(detailsJsonArray.toString(), new TypeToken<List<EntityContactDetails>>() {
                }.getType());
            else
                entityContactDetailsList=new ArrayList<>();
        }

        // Both flags compare with equalsIgnoreCase, so n and N count alike. Any other value, or a
        // missing attribute, leaves the flag false.
        if( MZDomainUtils.getValueFrmAttrs("isDynamicLayout", attrArr)!=null && MZDomainUtils.getValueFrmAttrs("isDynamicLayout", attrArr).equalsIgnoreCase("N")){
            isNotDynamicLayout= true;
        }

        if( MZDomainUtils.getValueFrmAttrs("isExtnFieldAvailable", attrArr)!=null && MZDomainUtils.getValueFrmAttrs("isExtnFieldAvailable", attrArr).equalsIgnoreCase("N")){
            isNoExtnFieldAvailable= true;
        }

    }

    /**
     * Builds the outer layout, wires its add controls and draws the rows. In dynamic mode address
     * rows are drawn before detail rows, so right after loading phoneViewList holds every address
     * row first: two addresses and one detail give [A0, A1, D0].
     */
    @Override
    public View getView(int index) throws UIException {
        // Inflated with no parent, so layout params from the root of mz_phone_add_view are not
        // applied here.
        inflatedView= mzInfalter.inflate( R.layout.mz_phone_add_view, null);

        mz_add_phone_icon=(TextView) inflatedView.findViewById( R.id.mz_add_phone_icon );
        mz_add_phone_txt=(TextView) inflatedView.findViewById(R.id.mz_add_phone_txt);
        ll_phone_main=(LinearLayout)inflatedView.findViewById(R.id.ll_phone_main);
        ll_add_phone=(LinearLayout) inflatedView.findViewById(R.id.ll_add_phone);

        mz_add_phone_icon.setTypeface( typeface );


        // An empty address list gets its first address entry. Otherwise a configured details list
        // grows, and only without one does the address list grow again. For example, with one
        // saved address and addPhoneMapModalKey set, a click adds a detail row. domObjJSonString
        // is not rewritten here; the blank entry reaches it the next time its list is serialized,
        // such as on typing in a row.
        mz_add_phone_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entityAddressPhoneList != null) {
                    if (entityAddressPhoneList.size() == 0) {
                        entityAddressPhoneList.add(new EntityAddressPhone());
                        addPhoneLayout(null);
                    }else if (entityContactDetailsList != null) {
                        entityContactDetailsList.add(new EntityContactDetails());
                        addDetailsPhoneLayout(null);
                    } else {
                        entityAddressPhoneList.add(new EntityAddressPhone());
                        addPhoneLayout(null);
                    }
                    MZBaseDyActivity.isDataChangeDetected=true;
                }
            }
        });

        // Static mode hides the add controls and appends one blank address entry with its row.
        // Saved entries get no rows, because the drawing loops below run only in dynamic mode.
        if(isNotDynamicLayout){
            ll_add_phone.setVisibility(View.GONE);
            if (entityAddressPhoneList != null) {
                entityAddressPhoneList.add(new EntityAddressPhone());
                addPhoneLayout(null);
            }
        }

        // Unlike the icon, the text link always adds an address entry. It marks data changed
        // outside the null check.
        mz_add_phone_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entityAddressPhoneList != null) {
                    entityAddressPhoneList.add(new EntityAddressPhone());
                    addPhoneLayout(null);
                }
                MZBaseDyActivity.isDataChangeDetected=true;
            }
        });
        if(!isNotDynamicLayout){
            // Must run in list order, because each row's listeners find their entity again by
            // position.
            if (entityAddressPhoneList != null && entityAddressPhoneList.size() > 0) {
                for (int i = 0; i < entityAddressPhoneList.size(); i++) {
                    addPhoneLayout(entityAddressPhoneList.get(i));
                }
            }
        }

        // Draws a row for each entry in entityContactDetailsList, including those loaded in the
        // constructor.
        if(!isNotDynamicLayout){
            if (entityContactDetailsList != null && entityContactDetailsList.size() > 0) {
                for (int i = 0; i < entityContactDetailsList.size(); i++) {
                    addDetailsPhoneLayout(entityContactDetailsList.get(i));
                }
            }
        }


        // When MODE equals 3 the outer add controls are disabled. Each row handles MODE separately
        // inside its builder.
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == 3) {
                mz_add_phone_txt.setEnabled(false);
                mz_add_phone_icon.setEnabled(false);
            }
        }
        return inflatedView;
    }

    /**
     * Inflates one row for an address entry, registers it in phoneViewList only, and wires
     * listeners that find the entry through getAddressIndex at event time. A null argument draws a
     * blank row for an entry the caller has just appended; an entity also fills the controls. That
     * filling happens after the text watchers are attached, so restoring a saved number or
     * extension fires onTextChanged and rewrites the list at mapModalKey.
     */
    private void addPhoneLayout(final EntityAddressPhone entityAddressPhone) {
        View phoneView= mzInfalter.inflate( R.layout.mzphone_layout, null);

        final LinearLayout mz_ll_phoneLayout=(LinearLayout)phoneView.findViewById(R.id.mz_ll_phoneLayout);
        LinearLayout ll_phone_type_spinner=(LinearLayout) phoneView.findViewById(R.id.ll_phone_type_spinner);
        final TextView mz_phone_txt=(TextView) phoneView.findViewById(R.id.mz_phone_txt);
        final Spinner mzPhoneTypeSpinner=(Spinner) phoneView.findViewById(R.id.mzPhoneTypeSpinner);
        TextView mzPhoneTypeSpinnerIcon=(TextView) phoneView.findViewById(R.id.mzPhoneTypeSpinnerIcon);
        mzPhoneTypeSpinnerIcon.setTypeface( typeface );
        // Also replaces the shared phoneTypeCatalogEntryCacheses field with a freshly loaded list.
        setPhoneTypeSpinnerValues(mzPhoneTypeSpinner);

        final EditText mzPhoneValue = (EditText) phoneView.findViewById(R.id.mzPhoneValue);
        final EditText mzPhoneExtValue = (EditText) phoneView.findViewById(R.id.mzPhoneExtValue);
        final TextView tv_extn_seperator=(TextView)phoneView.findViewById(R.id.tv_extn_seperator);

        Button mz_btn_AddPhone = (Button) phoneView.findViewById(R.id.mz_btn_AddPhone);
        mz_btn_AddPhone.setTypeface(typeface);
        // Set Button Shape
        GradientDrawable addBtnShape = new GradientDrawable();
        addBtnShape.setColor(Utils.getInstance().getColor(mzContext,R.color.addBtnColor));
        // setCornerRadius takes pixels, so the rounding is 8 px at any screen density.
        addBtnShape.setCornerRadius(8);
        mz_btn_AddPhone.setBackground(addBtnShape);

        Button mz_btn_deletePhone = (Button) phoneView.findViewById(R.id.mz_btn_deletePhone);
        mz_btn_deletePhone.setTypeface(typeface);
        // Set Button Shape
        GradientDrawable removeBtnShape = new GradientDrawable();
        removeBtnShape.setColor(Utils.getInstance().getColor(mzContext,R.color.removeBtnColor));
        removeBtnShape.setCornerRadius(8);
        mz_btn_deletePhone.setBackground(removeBtnShape);

        // Registration order in phoneViewList is display order, which getAddressIndex relies on to
        // turn this row into a list index.
        phoneViewList.add(mz_ll_phoneLayout);
        // The tag records the row's position at the moment it is added and is never renumbered,
        // so the delete handlers remove their own row rather than look one up by tag.
        mz_ll_phoneLayout.setTag(phoneViewList.indexOf(mz_ll_phoneLayout));
        mz_btn_deletePhone.setTag(phoneViewList.indexOf(mz_ll_phoneLayout));
        ll_phone_main.addView(mz_ll_phoneLayout);
        // Any row present hides the add controls; the delete handlers show them again once
        // phoneViewList is empty.
        ll_add_phone.setVisibility(View.GONE);

        // Static mode shows the field label in the row. With both an intl value and a code, the
        // code is localized with the first intl display value as fallback. With only intl, that
        // display value is shown, and with only a code, the code is its own fallback. With
        // neither, the layout's text stays.
        if(isNotDynamicLayout){
            if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
                mz_phone_txt.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0)));
            } else if (fieldObj.getLabel().getIntl() != null) {
                if (fieldObj.getLabel().getCode() == null) {
                    mz_phone_txt.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
                }
            } else if (fieldObj.getLabel().getCode() != null) {
                mz_phone_txt.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode()));
            }
        }

        mzPhoneTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The row's position among the address rows of phoneViewList is taken as its index
                // in entityAddressPhoneList. It is looked up at event time, so earlier deletions are
                // taken into account.
                int selPhoneInd=getAddressIndex(mz_ll_phoneLayout);

                if (entityAddressPhoneList != null && entityAddressPhoneList.size() > selPhoneInd) {
                    String addPhoneMapModalKey= MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr);
                    // The two branches run the same steps: store the selected entry's code as the
                    // phone type, then write the whole address list at mapModalKey.
                    if (selPhoneInd > 0 && addPhoneMapModalKey!=null ) {
                        // The type is set only when the selected position holds a catalog entry
                        // with a non-null code. Otherwise the entity keeps its previous type, but
                        // the list is still written back.
                        if (phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size() >= mzPhoneTypeSpinner.getSelectedItemPosition()
                                && phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition())!=null
                                && phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null) {

                            entityAddressPhoneList.get(selPhoneInd).setPhoneType(phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition()).getEntryCode());

                        }

                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(entityAddressPhoneList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    } else {

                        if (phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size() >= mzPhoneTypeSpinner.getSelectedItemPosition()
                                && phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition())!=null
                                && phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null) {

                            entityAddressPhoneList.get(selPhoneInd).setPhoneType(phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition()).getEntryCode());

                        }
                        // domUtils is rebuilt from the JSON before the write and again from its
                        // result, so the next listener starts from the latest document.
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(entityAddressPhoneList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    }
                }
                // Set on every selection event, including ones where no entity matched the row.
                MZBaseDyActivity.isDataChangeDetected=true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mzPhoneValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In static mode the text is written as a single value at phnMapModalKey, with the
                // activity's templateJSONObject passed along. The entity list is not touched.
                if(isNotDynamicLayout){
                    // Exceptions are only printed. domObjJSonString keeps its old value, because
                    // it is assigned only after setValueAndRetUpdateJSON returns.
                    try {
                        ((MZBaseDyActivity)mzContext).domObjJSonString= domUtils.setValueAndRetUpdateJSON( MZDomainUtils.getValueFrmAttrs("phnMapModalKey", attrArr), (s!=null ? s.toString() : ""),new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    // Looked up on every keystroke, so the row stays tied to its entity after rows
                    // above it are deleted. For example, rows [A0, A1, A2] with A0 deleted make A2
                    // resolve to index 1, which matches the shifted list.
                    int selPhoneInd = getAddressIndex(mz_ll_phoneLayout);
                    if (entityAddressPhoneList != null && entityAddressPhoneList.size() > selPhoneInd) {
                        // The text watchers do not set isDataChangeDetected; in the row builders
                        // only the selection, add and delete handlers set it.
                        entityAddressPhoneList.get(selPhoneInd).setPhoneValue(s.toString());
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(entityAddressPhoneList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mzPhoneExtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the number input: static mode writes at extMapModalKey, and dynamic mode
                // stores the text with setPhoneExt before rewriting the list.
                if(isNotDynamicLayout){
                    try {
                        ((MZBaseDyActivity)mzContext).domObjJSonString= domUtils.setValueAndRetUpdateJSON( MZDomainUtils.getValueFrmAttrs("extMapModalKey", attrArr), (s!=null ? s.toString() : ""),new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    int selPhoneInd = getAddressIndex(mz_ll_phoneLayout);
                    if (entityAddressPhoneList != null && entityAddressPhoneList.size() > selPhoneInd) {
                        entityAddressPhoneList.get(selPhoneInd).setPhoneExt(s.toString());
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(entityAddressPhoneList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mz_btn_AddPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which list grows depends only on whether addPhoneMapModalKey was configured. The
                // new row is drawn by the builder for the list that grew.
                if (entityContactDetailsList != null ) {
                    entityContactDetailsList.add(new EntityContactDetails());
                    addDetailsPhoneLayout(null);
                    // Only the list that grew is rewritten, at its own key.
                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr), new Gson().toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    } catch (JSONException e) {
                        Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                        e.printStackTrace();
                    }
                }else if (entityAddressPhoneList != null ) {
                    entityAddressPhoneList.add(new EntityAddressPhone());
                    addPhoneLayout(null);
                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(entityAddressPhoneList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    } catch (JSONException e) {
                        Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                        e.printStackTrace();
                    }
                }
                MZBaseDyActivity.isDataChangeDetected=true;
            }
        });
        mz_btn_deletePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row itself is removed, and its position among the address rows gives the
                // entity to remove.
                int index=getAddressIndex(mz_ll_phoneLayout);
                View selViewToBeDel = mz_ll_phoneLayout;
                if(selViewToBeDel!=null){
                    // The index was taken before this removal, because afterwards getAddressIndex
                    // no longer finds the row and returns -1.
                    phoneViewList.remove(selViewToBeDel);
                    ll_phone_main.removeView(selViewToBeDel);
                    ll_phone_main.invalidate();
                    // The entity is removed only if one exists at that index, while the row leaves
                    // the screen either way.
                    if (entityAddressPhoneList != null && entityAddressPhoneList.size() > index) {
                        entityAddressPhoneList.remove(index);
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(entityAddressPhoneList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    }
                }
                // Counts rows of both kinds, so the add controls come back only when no address or
                // detail row is left.
                if(phoneViewList.size()==0){
                    ll_add_phone.setVisibility(View.VISIBLE);
                }
                MZBaseDyActivity.isDataChangeDetected=true;
            }
        });

        // Restores a saved entity into the new row. The type search starts at catalog position 1
        // and stops at the first code equal ignoring case. With no match, the spinner keeps the
        // position chosen in setPhoneTypeSpinnerValues.
        if(entityAddressPhone!=null){
            if(entityAddressPhone.getPhoneType()!=null && phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size()>0){
                for (int i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++) {
                    if (phoneTypeCatalogEntryCacheses.get(i)!=null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode()!=null
                            && entityAddressPhone.getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        mzPhoneTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }

            if(entityAddressPhone.getPhoneValue()!=null){
                mzPhoneValue.setText(entityAddressPhone.getPhoneValue());
            }
            if(entityAddressPhone.getPhoneExt()!=null){
                mzPhoneExtValue.setText(entityAddressPhone.getPhoneExt());
            }
        }

        // Captured once, after restoring, so the dial action below uses the number shown when the
        // row was built.
        final String phoneNumber = mzPhoneValue.getText().toString();

        // Only an MZBaseDyActivity host gets MODE handling. MODE 3 greys the inputs, hides the
        // buttons and type icon and disables the spinner; any other MODE makes those controls
        // enabled and visible.
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == 3) {
                mzPhoneExtValue.setEnabled(false);
                mz_btn_AddPhone.setVisibility(View.GONE);
                mz_btn_deletePhone.setVisibility(View.GONE);
                mzPhoneValue.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                mzPhoneExtValue.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                ll_phone_type_spinner.setEnabled(false);
                mzPhoneTypeSpinner.setEnabled(false);
                ll_phone_type_spinner.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                mzPhoneTypeSpinnerIcon.setVisibility(View.GONE);

                // Both inputs end enabled but not focusable, so they take clicks without taking
                // keyboard input. This overrides the setEnabled(false) applied to the extension
                // above.
                mzPhoneValue.setFocusable(false);
                mzPhoneValue.setClickable(true);
                mzPhoneValue.setEnabled(true);

                mzPhoneExtValue.setFocusable(false);
                mzPhoneExtValue.setClickable(true);
                mzPhoneExtValue.setEnabled(true);

                // Dials only when the captured number is non-empty. ACTION_DIAL with a tel: URI
                // opens a dialer without placing the call, and resolveActivity first checks that
                // some app handles it; otherwise a toast is shown.
                mzPhoneValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (phoneNumber != null && !phoneNumber.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            PackageManager packageManager = mzContext.getPackageManager();

                            if (intent.resolveActivity(packageManager) != null) {
                                mzContext.startActivity(intent);
                            }else {
                                Toast.makeText(mzContext,mzContext.getResources().getString(R.string.label_no_apps_available),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else {
                mzPhoneValue.setEnabled(true);
                mzPhoneExtValue.setEnabled(true);

                mz_btn_AddPhone.setVisibility(View.VISIBLE);
                mz_btn_deletePhone.setVisibility(View.VISIBLE);
                ll_phone_type_spinner.setEnabled(true);
                mzPhoneTypeSpinnerIcon.setVisibility(View.VISIBLE);
                mzPhoneTypeSpinner.setEnabled(true);

            }
        }
        // Runs after the MODE block, so static mode hides the spinner and buttons even where that
        // block made them visible.
        if (isNotDynamicLayout){
            ll_phone_type_spinner.setVisibility(View.GONE);
            mz_btn_AddPhone.setVisibility(View.GONE);
            mz_btn_deletePhone.setVisibility(View.GONE);
        }

        // Without an extension, the number input takes the freed space at full width and weight 1.
        // Its height is 40 dp in pixels, truncated by the int cast: at density 2.0 that is 40 ×
        // 2.0 = 80 px.
        if (isNoExtnFieldAvailable){
            mzPhoneExtValue.setVisibility(View.GONE);
            tv_extn_seperator.setVisibility(View.GONE);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,mzContext.getResources().getDisplayMetrics()));
            params.weight = 1;
            mzPhoneValue.setLayoutParams(params);
        }

    }

    /**
     * Builds the same row as addPhoneLayout for an EntityContactDetails entry. The row is
     * registered in both phoneViewList and detailsViewList and found by its detailsViewList
     * position. Dynamic-mode writes go to addPhoneMapModalKey, using typeCode, value and extValue
     * in place of phoneType, phoneValue and phoneExt. Every caller builds a detail row only while
     * entityContactDetailsList is non-null.
     */
    private void addDetailsPhoneLayout(final EntityContactDetails entityContactDetails) {
        View phoneView= mzInfalter.inflate( R.layout.mzphone_layout, null);

        final LinearLayout mz_ll_phoneLayout=(LinearLayout)phoneView.findViewById(R.id.mz_ll_phoneLayout);
        LinearLayout ll_phone_type_spinner=(LinearLayout) phoneView.findViewById(R.id.ll_phone_type_spinner);
        final TextView mz_phone_txt=(TextView) phoneView.findViewById(R.id.mz_phone_txt);
        final Spinner mzPhoneTypeSpinner=(Spinner) phoneView.findViewById(R.id.mzPhoneTypeSpinner);
        TextView mzPhoneTypeSpinnerIcon=(TextView) phoneView.findViewById(R.id.mzPhoneTypeSpinnerIcon);
        mzPhoneTypeSpinnerIcon.setTypeface( typeface );
        setPhoneTypeSpinnerValues(mzPhoneTypeSpinner);

        final EditText mzPhoneValue = (EditText) phoneView.findViewById(R.id.mzPhoneValue);
        final EditText mzPhoneExtValue = (EditText) phoneView.findViewById(R.id.mzPhoneExtValue);
        final TextView tv_extn_seperator=(TextView)phoneView.findViewById(R.id.tv_extn_seperator);

        Button mz_btn_AddPhone = (Button) phoneView.findViewById(R.id.mz_btn_AddPhone);
        mz_btn_AddPhone.setTypeface(typeface);
        // Set Button Shape
        GradientDrawable addBtnShape = new GradientDrawable();
        addBtnShape.setColor(Utils.getInstance().getColor(mzContext,R.color.addBtnColor));
        addBtnShape.setCornerRadius(8);
        mz_btn_AddPhone.setBackground(addBtnShape);

        Button mz_btn_deletePhone = (Button) phoneView.findViewById(R.id.mz_btn_deletePhone);
        mz_btn_deletePhone.setTypeface(typeface);
        // Set Button Shape
        GradientDrawable removeBtnShape = new GradientDrawable();
        removeBtnShape.setColor(Utils.getInstance().getColor(mzContext,R.color.removeBtnColor));
        removeBtnShape.setCornerRadius(8);
        mz_btn_deletePhone.setBackground(removeBtnShape);

        phoneViewList.add(mz_ll_phoneLayout);
        // Being in detailsViewList makes getAddressIndex skip this row, so address rows added
        // after it still get correct indexes.
        detailsViewList.add(mz_ll_phoneLayout);
        mz_ll_phoneLayout.setTag(phoneViewList.indexOf(mz_ll_phoneLayout));
        mz_btn_deletePhone.setTag(phoneViewList.indexOf(mz_ll_phoneLayout));
        ll_phone_main.addView(mz_ll_phoneLayout);
        ll_add_phone.setVisibility(View.GONE);

        // Same label choice as in addPhoneLayout.
        if(isNotDynamicLayout){
            if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
                mz_phone_txt.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0)));
            } else if (fieldObj.getLabel().getIntl() != null) {
                if (fieldObj.getLabel().getCode() == null) {
                    mz_phone_txt.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
                }
            } else if (fieldObj.getLabel().getCode() != null) {
                mz_phone_txt.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode()));
            }
        }
        mzPhoneTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Detail rows share phoneViewList with address rows, so the row's position in
                // detailsViewList is used as its index in entityContactDetailsList.
                int selPhoneInd = detailsViewList.indexOf(mz_ll_phoneLayout);

                // Writes go to addPhoneMapModalKey with the whole contact-details list, using the
                // index from above.
                if (entityContactDetailsList != null && entityContactDetailsList.size() > selPhoneInd) {
                    String addPhoneMapModalKey= MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr);
                    // Both branches run the same steps: set the type code when the catalog entry
                    // has one, then write the whole details list.
                    if (selPhoneInd > 0 && addPhoneMapModalKey!=null ) {
                        if (phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size() >= mzPhoneTypeSpinner.getSelectedItemPosition()
                                && phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition())!=null
                                && phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null) {

                            entityContactDetailsList.get(selPhoneInd).setTypeCode(phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition()).getEntryCode());

                        }
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr), new Gson().toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    } else {

                        if (phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size() >= mzPhoneTypeSpinner.getSelectedItemPosition()
                                && phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition())!=null
                                && phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null) {

                            entityContactDetailsList.get(selPhoneInd).setTypeCode(phoneTypeCatalogEntryCacheses.get(mzPhoneTypeSpinner.getSelectedItemPosition()).getEntryCode());

                        }
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr), new Gson().toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    }
                }
                MZBaseDyActivity.isDataChangeDetected=true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mzPhoneValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Static mode writes the number at phnMapModalKey, exactly as an address row does.
                if(isNotDynamicLayout){
                    try {
                        ((MZBaseDyActivity)mzContext).domObjJSonString= domUtils.setValueAndRetUpdateJSON( MZDomainUtils.getValueFrmAttrs("phnMapModalKey", attrArr), (s!=null ? s.toString() : ""),new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    // Position in detailsViewList; for example, rows [A0, D0, A1, D1] give D1 the
                    // index 1.
                    int selPhoneInd = detailsViewList.indexOf(mz_ll_phoneLayout);

                    if (entityContactDetailsList != null && entityContactDetailsList.size() > selPhoneInd) {
                        entityContactDetailsList.get(selPhoneInd).setValue(s.toString());
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr), new Gson().toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mzPhoneExtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isNotDynamicLayout){
                    try {
                        ((MZBaseDyActivity)mzContext).domObjJSonString= domUtils.setValueAndRetUpdateJSON( MZDomainUtils.getValueFrmAttrs("extMapModalKey", attrArr), (s!=null ? s.toString() : ""),new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    int selPhoneInd = detailsViewList.indexOf(mz_ll_phoneLayout);

                    if (entityContactDetailsList != null && entityContactDetailsList.size() > selPhoneInd) {
                        entityContactDetailsList.get(selPhoneInd).setExtValue(s.toString());
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr), new Gson().toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This button grows only the details list, never the address list.
        mz_btn_AddPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entityContactDetailsList != null ) {
                    entityContactDetailsList.add(new EntityContactDetails());
                    addDetailsPhoneLayout(null);
                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr), new Gson().toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    } catch (JSONException e) {
                        Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                        e.printStackTrace();
                    }
                }
                MZBaseDyActivity.isDataChangeDetected=true;
            }
        });
        mz_btn_deletePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken before detailsViewList.remove below, after which indexOf would return -1.
                int index=detailsViewList.indexOf(mz_ll_phoneLayout);
                View selViewToBeDel = mz_ll_phoneLayout;
                if(selViewToBeDel!=null){
                    phoneViewList.remove(selViewToBeDel);
                    detailsViewList.remove(selViewToBeDel);
                    ll_phone_main.removeView(selViewToBeDel);
                    ll_phone_main.invalidate();
                    // The row's position in detailsViewList is the detail list index, as the
                    // listeners use.
                    if (entityContactDetailsList != null && entityContactDetailsList.size() > index) {
                        entityContactDetailsList.remove(index);
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("addPhoneMapModalKey", attrArr), new Gson().toJson(entityContactDetailsList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                            e.printStackTrace();
                        }
                    }
                }
                // Counts rows of both kinds, as in the address row's delete handler.
                if(phoneViewList.size()==0){
                    ll_add_phone.setVisibility(View.VISIBLE);
                }
                MZBaseDyActivity.isDataChangeDetected=true;
            }
        });

        // Restores typeCode, value and extValue the same way address rows restore their fields.
        // Setting the texts fires the watchers, which rewrite the list at addPhoneMapModalKey.
        if(entityContactDetails!=null){
            if(entityContactDetails.getTypeCode()!=null && phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size()>0){
                for (int i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++) {
                    if (phoneTypeCatalogEntryCacheses.get(i)!=null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode()!=null
                            && entityContactDetails.getTypeCode().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        mzPhoneTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }

            if(entityContactDetails.getValue()!=null){
                mzPhoneValue.setText(entityContactDetails.getValue());
            }
            if(entityContactDetails.getExtValue()!=null){
                mzPhoneExtValue.setText(entityContactDetails.getExtValue());
            }
        }

        final String phoneNumber = mzPhoneValue.getText().toString();

        // Same MODE handling and dial action as address rows, using the number captured just
        // above.
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == 3) {
                mzPhoneExtValue.setEnabled(false);
                mz_btn_AddPhone.setVisibility(View.GONE);
                mz_btn_deletePhone.setVisibility(View.GONE);
                mzPhoneValue.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                mzPhoneExtValue.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                ll_phone_type_spinner.setEnabled(false);
                mzPhoneTypeSpinner.setEnabled(false);
                ll_phone_type_spinner.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                mzPhoneTypeSpinnerIcon.setVisibility(View.GONE);

                mzPhoneValue.setFocusable(false);
                mzPhoneValue.setClickable(true);
                mzPhoneValue.setEnabled(true);

                mzPhoneExtValue.setFocusable(false);
                mzPhoneExtValue.setClickable(true);
                mzPhoneExtValue.setEnabled(true);

                mzPhoneValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (phoneNumber != null && !phoneNumber.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            PackageManager packageManager = mzContext.getPackageManager();

                            if (intent.resolveActivity(packageManager) != null) {
                                mzContext.startActivity(intent);
                            }else {
                                Toast.makeText(mzContext,mzContext.getResources().getString(R.string.label_no_apps_available),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else {
                mzPhoneValue.setEnabled(true);
                mzPhoneExtValue.setEnabled(true);

                mz_btn_AddPhone.setVisibility(View.VISIBLE);
                mz_btn_deletePhone.setVisibility(View.VISIBLE);
                ll_phone_type_spinner.setEnabled(true);
                mzPhoneTypeSpinnerIcon.setVisibility(View.VISIBLE);
                mzPhoneTypeSpinner.setEnabled(true);

            }
        }

        if (isNotDynamicLayout){
            ll_phone_type_spinner.setVisibility(View.GONE);
            mz_btn_AddPhone.setVisibility(View.GONE);
            mz_btn_deletePhone.setVisibility(View.GONE);
        }

        // Same widening of the number input as for address rows when no extension is shown.
        if (isNoExtnFieldAvailable){
            mzPhoneExtValue.setVisibility(View.GONE);
            tv_extn_seperator.setVisibility(View.GONE);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,mzContext.getResources().getDisplayMetrics()));
            params.weight = 1;
            mzPhoneValue.setLayoutParams(params);
        }
    }

    /**
     * Fills a spinner with the entries of the first catalog returned for PhoneType from the local
     * database, passed through CatalogUtils.addEmptyValues, and selects the default position that
     * CatalogUtils reports. The shared field is reassigned before loading, so an exception midway
     * leaves it holding whatever was gathered, and the error is only printed.
     */
    private void setPhoneTypeSpinnerValues(Spinner phoneTypeSpinner) {
        try {
            phoneTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("PhoneType", mzContext);

            // With no catalog found, an empty list goes on to addEmptyValues.
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                phoneTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }

            // The returned list replaces the field, and the adapter is built from that same list,
            // so spinner positions index straight into it.
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(mzContext, phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(catalogAdapter);
            phoneTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row's position among the address rows of phoneViewList, or -1 when absent.
     */
    private int getAddressIndex(LinearLayout row) {
        // Counts the address rows ahead of the target and passes over detail rows. For example,
        // phoneViewList [A0, D0, A1] gives A1 the index 1. Each step also searches
        // detailsViewList, so the cost grows with the square of the row count.
        int addressIndex = 0;
        for (LinearLayout view : phoneViewList) {
            if (view == row) {
                return addressIndex;
            }
            if (!detailsViewList.contains(view)) {
                addressIndex++;
            }
        }
        return -1;
    }

    /**
     * Returns the text between the first '[' and the first ']' of the mapping key, for example 2
     * from phones[2].items[5]. Returns "0" when the key is absent or lacks either bracket.
     */
    private String getIndex() {
        String result;
        String mapModelKeyStr = getValueForKey("mapModalKey");
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.indexOf("[");
            int endArrIndex = mapModelKeyStr.indexOf("]");
            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZPHONEVIEW", "Index is : " + mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                result = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            } else {
                result = "0";
            }

        } else {
            result = "0";
        }
        return result;
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches key, ignoring case. With
     * no match, or no attributes, it returns fieldObj's mapModalKey, whatever key was asked for.
     */
    public String getValueForKey(String key) {

        if(attrArr!=null && attrArr.size()>0){
            for (int i=0;i<attrArr.size();i++){
                if(attrArr.get(i).getName().equalsIgnoreCase(key)){
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }

    /**
     * Like getIndex but uses the last '[' and the last ']', so phones[2].items[5] gives 5; with
     * only one pair, both methods return the same text.
     */
    private String getRepeatedIndex() {
        String result;
        String mapModelKeyStr = getValueForKey("mapModalKey");
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.lastIndexOf('[');
            int endArrIndex = mapModelKeyStr.lastIndexOf(']');
            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZCATVIEW", "RepeatedIndex is : " + mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                result = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            } else {
                result = "0";
            }

        } else {
            result = "0";
        }

        return result;
    }

}
