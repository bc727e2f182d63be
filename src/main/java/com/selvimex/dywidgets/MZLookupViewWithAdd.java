/*
 * Renders one lookup form field with an extra add icon. getView inflates the layout, fills the
 * text box from the domain JSON held by the hosting MZBaseDyActivity, and wires the clear, scan,
 * search, info and add icons. Every edit writes the text back into that activity's
 * domObjJSonString and rebuilds domUtils from it, so that string is the state all handlers read
 * and replace. A search builds a SearchRequest from the lookup definition and starts a result
 * screen; onActivityResult maps the chosen row into the domain JSON, refreshes the screen and can
 * then run an on-selection POST or a GET action. getView must run first, because it assigns the
 * widgets and lookup definitions the other methods use.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.ServiceParams;
import com.selvimex.common.UIException;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widgets such as lookupEditText, lableText and the icons, plus attrArr, domUtils, index,
 * repeatedIndex and the lookup flags, are inherited from MZLookupView and are not declared here.
 */
public class MZLookupViewWithAdd extends MZLookupView {

    /**
     * Assigned in getView. Its visibility there depends on the activity's MODE, and its click
     * listener opens the add popup.
     */
    public TextView mzlookup_ttf_add_icon;
    ProgressBar country_progressbar;

    MZDropdownController mzDropdownController = null;
    GetAsyncTaskListener shippingMethodSpinnerListener = null;
    ProgressBar shipping_carrier_progressbar;
    MZTouchSpinner shipping_method_spinner, shipping_carrier_spinner;
    private ArrayList<DropdownModel> shippingMethodCatalogItemList;
    private ArrayList<DropdownModel> shippingCarrierCatalogItemList;
    private MZDynamicViewContainer mzDynamicViewContainer;

    /**
     * Passes every argument to MZLookupView. No widget exists until getView runs, so the
     * null-guarded setters below do nothing before then.
     */
    public MZLookupViewWithAdd(Activity context, MZMetaField m_fieldObj,
                        MZDomainUtils m_domUtils, MZDynamicViewContainer mzDynamicViewContainer) {
        super(context,
                m_fieldObj,
                m_domUtils,
                mzDynamicViewContainer);

    }

    /**
     * Does nothing before getView has assigned lableText. localeLable must not be null, because it
     * is trimmed.
     */
    @Override
    public void setLocaleLable(String localeLable) {
        if (lableText != null) {
            lableText.setText(localeLable.trim());
        }
    }

    /**
     * Unlike the label, the hint is set as given, without trimming. Calls made before getView do
     * nothing.
     */
    @Override
    public void setLocaleHint(String localeHint) {
        if (lookupEditText != null) {
            lookupEditText.setHint(localeHint);
        }
    }

    /**
     * Returns the trimmed text of the box, or null while the view has not been built. The domain
     * JSON holds the untrimmed text written by the TextWatcher.
     */
    @Override
    public String getValue() {
        return (lookupEditText != null) ? lookupEditText.getText().toString().trim() : null;
    }

    /**
     * Setting the text fires the TextWatcher that getView attaches. The value is therefore also
     * written into the activity's domain JSON under mapModalKey, and isDirty is set.
     */
    @Override
    public void setValue(String valueStr) {
        if (lookupEditText != null) {
            lookupEditText.setText(valueStr);
        }
    }

    private String getRepeatedIndex() {
        String mapModelKeyStr = getValueForKey("mapModalKey");
        String result;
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

    private String getIndex() {
        String mapModelKeyStr = getValueForKey("mapModalKey");
        String result;
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.indexOf("[");
            int endArrIndex = mapModelKeyStr.indexOf("]");
            if (startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZCATVIEW", "Index is : " + mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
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
     * The index parameter only offsets the widget ids at the end. Index substitution inside lookup
     * definitions uses the inherited index field instead.
     */
    @Override
    public View getView(final int index) throws UIException {

        // With a null root the inflated view is attached to no parent here. It is returned for the
        // caller to place.
        inflatedView = mzInfalter.inflate(R.layout.mzlookup_view_layout_with_add, null);
        lookup_outline_view = (LinearLayout) inflatedView.findViewById(R.id.lookup_outline_view);
        lableText = (TextView) inflatedView.findViewById(R.id.mzlookup_lable_text);
        mz_lookup_error_icon = (TextView) inflatedView.findViewById(R.id.mz_lookup_error_icon);
        // The icon TextViews are drawn with the inherited typeface, so each must get it before it
        // is shown.
        mz_lookup_error_icon.setTypeface(typeface);
        lookup_error_msg = (TextView) inflatedView.findViewById(R.id.lookup_error_msg);
        iscompulsoryText = (TextView) inflatedView.findViewById(R.id.iscompulsoryText);
        mzlookup_lable_info_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_lable_info_icon);
        mzlookup_show_info_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_show_info_icon);
        mzlookup_lable_info_icon.setTypeface(typeface);
        mzlookup_show_info_icon.setTypeface(typeface);
        lookupEditText = (EditText) inflatedView.findViewById(R.id.mzlookup_edit_text);
        lookUpValueLayout = (LinearLayout) inflatedView.findViewById(R.id.lookUpValueLayout);
        // Must come after the error icon and message views are found, because setErrorMessage
        // writes into them.
        setErrorMessage();
        // Runs before the TextWatcher is added further down. Filling in the stored value therefore
        // neither writes back into the domain JSON nor marks the field dirty.
        setValueFromDomain(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), lookupEditText, domUtils);

        // getValueForKey falls back to the field's mapModalKey when no "required" attribute
        // exists. The marker is shown only when the value equals Y, ignoring case. In MODE 3 it is
        // hidden again further down.
        if (getValueForKey("required") != null && getValueForKey("required").equalsIgnoreCase("Y")) {
            iscompulsoryText.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
        }

        // The info icon exists only for fields that carry an infoLinkType attribute. GONE means it
        // takes no space in the row.
        if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null) {
            mzlookup_show_info_icon.setVisibility(View.VISIBLE);
        } else {
            mzlookup_show_info_icon.setVisibility(View.GONE);
        }

        // The attribute is read again at click time. Nothing happens for blank text or for an
        // infoLinkType other than PRODUCT360 or PRODUCTINFO, compared ignoring case.
        mzlookup_show_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null) {
                    if (lookupEditText.getText().toString().trim().length() > 0) {
                        if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PRODUCT360")) {
                            // For PRODUCT360 the trimmed text is treated as a serial number and
                            // looked up through the service-policy task.
                            launchProduct360(lookupEditText.getText().toString().trim());
                        } else if (MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PRODUCTINFO")) {
                            // For PRODUCTINFO the trimmed text is sent as the model number, with
                            // the tenant code read from the domain path
                            // serviceEntityRequest[0].tenantCode.
                            launchProductInfo(domUtils.getValue("serviceEntityRequest[0].tenantCode"), lookupEditText.getText().toString().trim());
                        }
                    }
                }
            }
        });

        mzlookup_lable_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tooltip is anchored on the outline view's parent. Its text is the localized
                // description for the field's label code.
                new MZSnackbar().showToolTip(mzContext,(View) lookup_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
            }
        });


        // The lookup name is read from fieldObj's own attributes. With no lookupName neither
        // branch runs, and the lookup definitions stay as they were.
        lookupName = MZDomainUtils.getValueFrmAttrs("lookupName", fieldObj.getAttrs());
        if (lookupName != null && !isMultiTabLookup) {

            Gson gson = new Gson();
            // Lookup definitions are read from the offline store under the screen's meta storage
            // name plus "_LOOKUP_DEFN" and parsed as a map from lookup name to LookupDefn.
            // mzContext must be an MZBaseDyActivity here, since SB_NAME is read through a cast.
            HashMap<String, LookupDefn> lookupDefnMap = gson.fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_LOOKUP_DEFN"), new TypeToken<HashMap<String, LookupDefn>>() {
            }.getType());

            // A missing definition map aborts getView with a UIException. A name absent from the
            // map only yields a null lookupDefnObj.
            if (lookupDefnMap == null) {
                UIException lookUpDefnMapException = new UIException("LookupDefnMap cannot be null");
                throw lookUpDefnMapException;
            }

            // A null definition stays null through updateLookupDefnWithIndexes, because Gson
            // writes null as "null" and reads it back as null. getLookupValues then sends an empty
            // entity name.
            lookupDefnObj = lookupDefnMap.get(lookupName);
            //Update LookUpDefnObject with Indexes
            lookupDefnObj = updateLookupDefnWithIndexes(lookupDefnObj);

        } else if (lookupName != null && isMultiTabLookup) {
            Gson mTabGson = new Gson();
            // Multi-tab lookups read a map from lookup name to a list of definitions, stored under
            // the "_MULTI_LOOKUP_DEFN" suffix.
            HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap = mTabGson.fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_MULTI_LOOKUP_DEFN"), new TypeToken<HashMap<String, ArrayList<LookupDefn>>>() {
            }.getType());

            if (multiLookupDefnMap != null) {
                // The name is trimmed for this lookup only; the single-definition branch above
                // uses it untrimmed.
                multiLookupDefnList = multiLookupDefnMap.get(lookupName.trim());
                ArrayList<LookupDefn> updMultiLookupDefnList = new ArrayList<LookupDefn>();
                // A name with no list maps to an empty list, so multiLookupDefnList ends up empty
                // rather than null, and a search then starts nothing.
                for (LookupDefn cuLookupDfn : (multiLookupDefnList != null) ? multiLookupDefnList : new ArrayList<LookupDefn>()) {
                    LookupDefn updLookupDefn = updateLookupDefnWithIndexes(cuLookupDfn);
                    updMultiLookupDefnList.add(updLookupDefn);
                }
                multiLookupDefnList = updMultiLookupDefnList;
            } else {
                // When the whole map is missing, the error is only logged. multiLookupDefnList
                // keeps whatever value it already held.
                Log.e("Error : ", "multiLookupDefnMap - cannot be null");
            }
        }

        // With both an intl text and a code, the localized string for the code is used, with the
        // first intl display value also passed in. With only intl, that display value is shown as
        // it is. With only a code, the code is passed in both places. With neither, the layout's
        // text stays.
        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0),mzlookup_lable_info_icon));
        } else if (fieldObj.getLabel().getIntl() != null) {
            if (fieldObj.getLabel().getCode() == null) {
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        } else if (fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(),mzlookup_lable_info_icon));
        }
        mzlookup_ttf_clear_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_ttf_clear_icon);
        mzlookup_ttf_search_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_ttf_search_icon);
        mzlookup_ttf_scan_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_ttf_scan_icon);
        // The add icon exists only in this layout, which is what sets this class apart from its
        // parent.
        mzlookup_ttf_add_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_ttf_add_icon);
        mzlookup_ttf_clear_icon.setTypeface(typeface);
        mzlookup_ttf_search_icon.setTypeface(typeface);
        mzlookup_ttf_scan_icon.setTypeface(typeface);
        mzlookup_ttf_add_icon.setTypeface(typeface);
        // MODE is read only when the context is an MZBaseDyActivity. For any other context the add
        // icon keeps the layout's visibility.
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == 3) {
                mzlookup_ttf_add_icon.setVisibility(View.GONE);
            }else{
                mzlookup_ttf_add_icon.setVisibility(View.VISIBLE);
            }
        }
        mzlookup_ttf_add_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mzContext, "Clicked add", Toast.LENGTH_SHORT).show();
                // Delegates to showAddPopUp, which opens the activity's popup for this field's
                // metadata.
                showAddPopUp(fieldObj);
            }
        });

        mzlookup_ttf_scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registering this view as curLookupView before the scanner starts ties the scan
                // to this field. onActivityResult handles request code 1006 by putting the
                // barcodeString extra into the text box.
                if (mzContext instanceof MZBaseDyActivity) {
                    ((MZBaseDyActivity) mzContext).curLookupView = MZLookupViewWithAdd.this;
                }
                Intent intent = new Intent(mzContext, CameraTestActivity.class);
                mzContext.startActivityForResult(intent, 1006);

            }
        });

        mzlookup_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the TextWatcher also writes an empty value
                // into the domain JSON and hides the clear icon.
                lookupEditText.setText("");
            }
        });


        mzlookup_ttf_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon and the keyboard's search action both lead to the same
                // handleLookupIconClick.
                handleLookupIconClick();
            }
        });

        lookupEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only IME_ACTION_SEARCH is consumed. Any other action returns false, so the
                // EditText's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleLookupIconClick();
                    handled = true;
                }
                return handled;
            }
        });


        lookupEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while there is text and MODE is not 3.
                if (s.length() > 0) {
                    if (((MZBaseDyActivity) mzContext).MODE == 3) {
                        mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                    } else {
                        mzlookup_ttf_clear_icon.setVisibility(View.VISIBLE);
                    }
                } else {
                    mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                }



                // The whole current text, untrimmed, is written at this field's mapModalKey. The
                // activity's JSON string is replaced by the returned document, so other fields
                // reading it see the edit at once.
                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(
                            MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), s.toString(),
                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                } catch (JSONException e) {
                    // On a JSONException the activity's JSON string is left as it was, but the
                    // field is still marked dirty below.
                    Log.e(MZEditTextWithLable.class.getName(), " - MZLookupViewWithAdd Err in onTextChanged");
                    e.printStackTrace();
                }
                isDirty = true;
                // domUtils is rebuilt from the new JSON string so later reads in this view see the
                // edited value.
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                Log.e("SETVALUE AFTER", "MZLookupViewWithAdd  key : " + MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)
                        + " # value : " + domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit in MODE 3 the clear icon is forced hidden again, whatever
                // onTextChanged decided.
                if (((MZBaseDyActivity) mzContext).MODE == 3) {
                    mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                }
            }
        });

        MZStyleUtils.
                loadLookUpStytle(iscompulsoryText, lableText, lookupEditText, mzlookup_ttf_search_icon, typeface);

        // Adding the row index to each id keeps the ids apart when the same layout is inflated for
        // several rows; for example index 2 turns base id N into N + 2.
        lookupEditText.setId(lookupEditText.getId() + index);
        lableText.setId(lableText.getId() + index);
        mzlookup_ttf_search_icon.setId(mzlookup_ttf_search_icon.getId() + index);
        iscompulsoryText.setId(iscompulsoryText.getId() + index);

        // In MODE 3 the box and the search icon are disabled. Search and clear become INVISIBLE,
        // so they keep their space, the grey filled border is used and the required marker is
        // hidden. In other modes the clear icon is made visible here whatever the text, and the
        // TextWatcher adjusts it only on the next edit.
        if (((MZBaseDyActivity) mzContext).MODE == 3) {
            lookupEditText.setEnabled(false);
            mzlookup_ttf_search_icon.setEnabled(false);
            mzlookup_ttf_search_icon.setVisibility(View.INVISIBLE);
            mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
            lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            iscompulsoryText.setVisibility(View.GONE);
        } else {
            lookupEditText.setEnabled(true);
            mzlookup_ttf_search_icon.setEnabled(true);
            mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
            mzlookup_ttf_clear_icon.setVisibility(View.VISIBLE);
            lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_trans);
        }
        if (fieldObj.getIsValid() != null && fieldObj.getIsValid().equalsIgnoreCase("N")) {
        }

        // The error icon toggles the message text that setErrorMessage filled in. setErrorMessage
        // never shows the message by itself.
        mz_lookup_error_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lookup_error_msg.getVisibility()==View.VISIBLE){
                    lookup_error_msg.setVisibility(View.GONE);
                }else{
                    lookup_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });


        // The scan icon appears only for fields of type SearchAndScan, compared ignoring case, and
        // never in MODE 3.
        if (fieldObj.getType().equalsIgnoreCase("SearchAndScan")) {
            if (((MZBaseDyActivity) mzContext).MODE == 3) {
                mzlookup_ttf_scan_icon.setVisibility(View.GONE);
            } else {
                mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
            }
        } else {
            mzlookup_ttf_scan_icon.setVisibility(View.GONE);
        }

        return inflatedView;
    }

    /**
     * Nothing happens unless the context is an MZBaseDyActivity, which owns the popup.
     */
    private void showAddPopUp(MZMetaField mzMetaField) {
        if(mzContext instanceof MZBaseDyActivity){
            ((MZBaseDyActivity) mzContext).showPopupWindow(mzMetaField);
        }
    }

    /**
     * Sends the serial number, wrapped in a ProductSerial and serialized under "registrationObj",
     * to the service-policy task on AsyncTaskManager.THREAD_POOL. The result screen is opened
     * later, from the callback.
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
                    // Only a SUCCESS status with items goes on to setProductSerialObj. Any other
                    // response, or an exception here, such as a null status, gives the user no
                    // feedback.
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                            // The items are turned back into a JSON string so setProductSerialObj
                            // can read the first element as a plain JSONObject.
                            String jsonString = gson.toJson(mizeResponse.getItems());
                            setProductSerialObj(jsonString);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Gson gson = new Gson();
        String registrationObj =  gson.toJson(productSerial);
        Bundle bundle = new Bundle();
        bundle.putString("registrationObj", registrationObj);

        new ProductInformationServiccePolicyAsyncTaskPost(mzContext, bundle, servicePolicyAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
    }

    /**
     * Only the first element of the array is used. An empty array shows nothing, not even the
     * no-results dialog.
     */
    private void setProductSerialObj(String jsonString) {

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);

                if (regObj != null) {


                    ProductSerial productSerial = new Gson().fromJson(regObj.toString(), ProductSerial.class);
                    ProductRegistration registration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);

                    // A record counts as found only if it has a serial number and an id greater
                    // than zero. Otherwise the registration "no results" dialog is shown.
                    if (productSerial != null && productSerial.getSerialNumber() != null && productSerial.getId() != null && productSerial.getId() > 0) {

                        Bundle bundle = new Bundle();
                        bundle.putString("productNumber", "");
                        bundle.putString("recordStatus", productSerial.getStatusCode());
                        // The target screen receives these values nested under "regViewBundle",
                        // with tabIndex fixed at 1 and the full serial record as JSON under
                        // PROD_SERIAL_OBJ.
                        bundle.putInt("tabIndex", 1);
                        bundle.putString("Serial", productSerial.getSerialNumber());
                        bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productSerial));
                        bundle.putBoolean("isFromSO", true);

                        // The action name comes from the app's intent properties. setPackage
                        // limits the implicit intent to this app's own package.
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
     * Looks up product details by model number and tenant code. The first returned item is passed
     * on to the details screen.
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
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                        try {
                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                            // Only the first item is forwarded, as JSON_STRING. An empty result
                            // opens nothing and shows no message.
                            if (jsonString != null) {
                                JSONArray jsonArray = new JSONArray(jsonString);
                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                                    if (jsonObj != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("JSON_STRING", jsonObj.toString());
                                        bundle.putBoolean("isFromSO", true);
                                        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_DETAILS");
                                        Intent intent = new Intent(intentName);
                                        intent.setPackage(mzContext.getPackageName());
                                        // Unlike launchProduct360, the values are put straight
                                        // into the intent's extras rather than nested in a bundle
                                        // extra.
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
            }
        };
        Bundle detailsBundle = new Bundle();
        detailsBundle.putString("model", m_modelNum);
        detailsBundle.putString("tenantCode", m_tenantCode);
        new GetProductInfoAsyncTaskPost(mzContext, detailsBundle, productDetailsAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
    }

    private void handleLookupIconClick() {
        // Registering this view as curLookupView ties the coming result, request code 1224, to
        // this field.
        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).curLookupView = this;
        }

        Log.e(" TODO ", "Lookup using icon " + lookupEditText.getText().toString().trim());
        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(lookupEditText.getWindowToken(), 0);
        // Rebuilding domUtils from the activity's current JSON lets "self" search parameters see
        // values edited in other fields since this view was built.
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
        // The inherited paging and search-type state is reset, so every icon search starts from
        // page 1.
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        mSearchType = "Serial";

        // The multi-tab check comes first, so a field flagged as both multi-tab and import opens
        // the tabbed search.
        if (isMultiTabLookup) {
            getMultiLookupValues(mPdiPageIndex, multiLookupDefnList, false);
        } else if (isImportLookup) {
            getLookupValues(mPdiPageIndex, lookupDefnObj, true);
        } else {
            getLookupValues(mPdiPageIndex, lookupDefnObj);
        }
    }

    /**
     * Nothing is done in MODE 3 or when the activity has no error map. The message's own
     * visibility is left for the error icon to toggle.
     */
    private void setErrorMessage() {
        if (((MZBaseDyActivity) mzContext).MODE != 3 && ((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
            // The map key is derived from the field's mapModalKey by
            // MZDomainUtils.getUpdatedErrorMapKey, so it must match how the activity built the
            // error map.
            String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
            if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey) != null) {
                AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey);

                if (appMessage != null && appMessage.getShortDesc() != null) {
                    // The severity number is turned into a string to look up a color string in the
                    // component style. Color.parseColor then needs a valid color string.
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    mz_lookup_error_icon.setVisibility(View.VISIBLE);
                    mz_lookup_error_icon.setTextColor(Color.parseColor(colorStr));
                    lookup_error_msg.setText(appMessage.getShortDesc());
                    lookup_error_msg.setTextColor(Color.parseColor(colorStr));

                }
            } else {

                // An absent or null entry hides the icon. An entry without a short description
                // leaves the icon as the layout set it.
                mz_lookup_error_icon.setVisibility(View.GONE);
            }
        }
    }

    private Drawable getSeverityDrawable(Drawable drawable, Integer severity) {
        try {
            String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(severity.intValue()));

            drawable = MZDomainUtils.changeDrawableColor(R.drawable.indicator_input_error, colorStr, mzContext);
        } catch (Exception e) {

        }

        drawable.setBounds(0, 0, 50, 50);

        return drawable;
    }

    /**
     * Works on the whole definition as JSON text, so every string field is rewritten, not only the
     * model keys. For example, with index 2 and repeatedIndex 0,
     * "items[index].parts[repetableIndex].code" becomes "items[2].parts[0].code". The Gson round
     * trip also returns a fresh copy.
     */
    private LookupDefn updateLookupDefnWithIndexes(LookupDefn m_lookupDefnObj) {

        Gson gson = new Gson();
        String lookupDefnStr = gson.toJson(m_lookupDefnObj);
        if (lookupDefnStr.contains("[index]")) {
            lookupDefnStr = lookupDefnStr.replace("[index]", "[" + index + "]");
        }

        if (lookupDefnStr.contains("[repetableIndex]")) {
            lookupDefnStr = lookupDefnStr.replace("[repetableIndex]", "[" + repeatedIndex + "]");
        }

        return (gson.fromJson(lookupDefnStr, LookupDefn.class));
    }

    private void updaateLookupDefnWithIndexes(LookupDefn m_lookupDefnObj) throws UIException {
        if (m_lookupDefnObj == null) {
            UIException lookUpDefnException = new UIException("m_lookupDefnObj cannot be null for " + MZDomainUtils.getValueFrmAttrs("lookUpName", fieldObj.getAttrs()));
            throw lookUpDefnException;
        }
        if (m_lookupDefnObj.getMapModelKeys() == null) {
            UIException lookUpDefnException = new UIException("mapModelKeys cannot be null for " + MZDomainUtils.getValueFrmAttrs("lookUpName", fieldObj.getAttrs()));
            throw lookUpDefnException;
        }
        for (MapModelKeyObj curMapModel : m_lookupDefnObj.getMapModelKeys()) {
            if (curMapModel.getModelKey().contains("[index]")) {
                curMapModel.setModelKey(curMapModel.getModelKey().replace("[index]", "[" + index + "]"));
            }
            if (curMapModel.getModelKey().contains("[repetableIndex]")) {
                curMapModel.setModelKey(curMapModel.getModelKey().replace("[repetableIndex]", "[" + repeatedIndex + "]"));
            }
        }

    }

    /**
     * Builds one search attribute per LookupParam, then starts LookupSearchResultDisplayActivity
     * for request code 1224. modelObject chooses the value source: NONE takes the search text, an
     * empty value or the literal key; usersession and self read the user session or the domain
     * JSON. Any other modelObject leaves the value unset.
     */
    private void getLookupValues(int pageIndex, LookupDefn lookupDefnObj) {
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        if (lookupDefnObj != null && lookupDefnObj.getLookUpParams() != null) {
            List<LookupParam> lookupParams = lookupDefnObj.getLookUpParams();
            for (LookupParam lookupParam : lookupParams) {
                attribute = new SearchRequestAttribute();
                attribute.setName(lookupParam.getParamName());
                attribute.setCondition(lookupParam.getParamCondition());
                if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("NONE")) {
                    if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        // The search text is sent untrimmed, unlike getValue, which trims.
                        attribute.setValue(lookupEditText.getText().toString());
                    } else if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue("");
                    } else if (lookupParam.getModelKey() != null && !lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        // Any other key under modelObject NONE is sent as a fixed value, trimmed.
                        attribute.setValue(lookupParam.getModelKey().trim());
                    }
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("usersession")) {
                    // The user session object is serialized to JSON so the same key-path lookup
                    // used for the domain can read it.
                    attribute.setValue(MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("self")) {
                    attribute.setValue(domUtils.getValue(lookupParam.getModelKey()));
                }

                if (lookupParam.getDefaultParamValue() != null && lookupParam.getDefaultParamWithKey() != null) {
                    // The session-array default applies only when the value exists but is blank or
                    // the text NULL, ignoring case. A null value skips it.
                    if (attribute.getValue() != null &&
                            (attribute.getValue().trim().length() <= 0 ||
                                    attribute.getValue().trim().equalsIgnoreCase("NULL"))
                            ) {
                        if (lookupParam.getDefaultParamValue().startsWith("userSession")) {
                            // The "userSession." prefix is stripped to get the array path inside
                            // the serialized session.
                            JSONArray valArr = MZDomainUtils.getJSONArrValueForKey(
                                    lookupParam.getDefaultParamValue().replace("userSession.", ""),
                                    new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))
                            );
                            if (valArr != null && valArr.length() > 0) {
                                String outStr = "";
                                for (int jsInd = 0; jsInd < valArr.length(); jsInd++) {
                                    try {
                                        // The chosen key's value from each array element is joined
                                        // with no separator. For example, elements {"code":"A"}
                                        // and {"code":"B"} with key code give "AB"; an element
                                        // without the key adds "".
                                        outStr = outStr + valArr.getJSONObject(jsInd).optString(lookupParam.getDefaultParamWithKey());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                attribute.setValue(outStr);
                            }
                        }
                    }

                }

                // This later fallback needs an exactly empty string, so a value of spaces or NULL
                // that the session default could not replace is sent as it is.
                if (attribute.getValue() != null && attribute.getValue().isEmpty() && lookupParam.getDefaultValue() != null) {
                    attribute.setValue(lookupParam.getDefaultValue());
                }
                attributes.add(attribute);
            }
            searchRequest.setEntityName(lookupDefnObj.getEntityName());
        } else {
            searchRequest.setEntityName("");
        }


        searchRequest.setAttributes(attributes);
        ((MZBaseDyActivity) mzContext).selLookupDefnObj = lookupDefnObj;

        Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        // The result columns come from the definition's display keys. Without a definition or
        // keys, the bundled lookup_search_product_serial.json asset is used.
        mBundle.putString("json_name", (lookupDefnObj != null && lookupDefnObj.getDisplayKeys() != null) ?
                new Gson().toJson(lookupDefnObj.getDisplayKeys())
                : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
        intent.putExtras(mBundle);
        mzContext.startActivityForResult(intent, 1224);

    }

    /**
     * Variant for import lookups. It has the same per-parameter rules except the user-session
     * array default. It opens ExpandableMultiLookUpDisplayActivity with the import database, the
     * entity name and the inherited entityType. It shares request code 1224, so onActivityResult
     * treats its result like a plain lookup.
     */
    private void getLookupValues(int pageIndex, LookupDefn lookupDefnObj, boolean isImportLookup) {
        Bundle mBundle = new Bundle();
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        if (lookupDefnObj != null && lookupDefnObj.getLookUpParams() != null) {
            List<LookupParam> lookupParams = lookupDefnObj.getLookUpParams();
            for (LookupParam lookupParam : lookupParams) {
                attribute = new SearchRequestAttribute();
                attribute.setName(lookupParam.getParamName());
                attribute.setCondition(lookupParam.getParamCondition());
                if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("NONE")) {
                    if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        attribute.setValue(lookupEditText.getText().toString());
                    } else if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue("");
                    } else if (lookupParam.getModelKey() != null && !lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        attribute.setValue(lookupParam.getModelKey().trim());
                    }
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("usersession")) {
                    attribute.setValue(MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("self")) {
                    attribute.setValue(domUtils.getValue(lookupParam.getModelKey()));
                }
                if (attribute.getValue() != null && attribute.getValue().isEmpty() && lookupParam.getDefaultValue() != null) {
                    attribute.setValue(lookupParam.getDefaultValue());
                }
                attributes.add(attribute);
            }
            searchRequest.setEntityName(lookupDefnObj.getEntityName());
            // entityName is sent on its own as well as inside the search request. It is absent
            // from the bundle when there is no definition.
            mBundle.putString("entityName", lookupDefnObj.getEntityName());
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
        mBundle.putString("json_name", (lookupDefnObj != null && lookupDefnObj.getDisplayKeys() != null) ?
                new Gson().toJson(lookupDefnObj.getDisplayKeys())
                : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
        intent.putExtras(mBundle);
        intent.putExtra("dummyExtra", "HoHo");
        mzContext.startActivityForResult(intent, 1224);
    }

    /**
     * Builds one LookupTabItem per definition, each with its own search request and display JSON.
     * Each tab also carries the definition itself, so the result screen can return the chosen
     * tab's definition. A null or empty list opens nothing.
     */
    private void getMultiLookupValues(int pageIndex, ArrayList<LookupDefn> multiLookupDefnList, boolean isImportLookup) {

        if (multiLookupDefnList != null && multiLookupDefnList.size() > 0) {
            ArrayList<LookupTabItem> searchTabsList = new ArrayList<LookupTabItem>();

            for (LookupDefn curLookupDefn : multiLookupDefnList) {
                SearchRequest searchRequest = new SearchRequest();
                SearchRequestAttribute attribute = new SearchRequestAttribute();
                List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
                if (curLookupDefn != null && curLookupDefn.getLookUpParams() != null) {
                    List<LookupParam> lookupParams = curLookupDefn.getLookUpParams();
                    for (LookupParam lookupParam : lookupParams) {
                        attribute = new SearchRequestAttribute();
                        attribute.setName(lookupParam.getParamName());
                        attribute.setCondition(lookupParam.getParamCondition());
                        if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("NONE")) {
                            if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                                attribute.setValue(lookupEditText.getText().toString());
                            } else if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                                attribute.setValue("");
                            } else if (lookupParam.getModelKey() != null && !lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                                attribute.setValue(lookupParam.getModelKey().trim());
                            }
                        } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("usersession")) {
                            attribute.setValue(MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                        } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("self")) {
                            attribute.setValue(domUtils.getValue(lookupParam.getModelKey()));
                        }
                        if (attribute.getValue() != null && attribute.getValue().isEmpty() && lookupParam.getDefaultValue() != null) {
                            attribute.setValue(lookupParam.getDefaultValue());
                        }
                        attributes.add(attribute);
                    }
                    searchRequest.setEntityName(curLookupDefn.getEntityName());

                } else {
                    searchRequest.setEntityName("");
                }
                searchRequest.setAttributes(attributes);
                LookupTabItem curTabItem = new LookupTabItem();
                // Each tab is titled from its definition's lookup title, so each entry in the list
                // must be non-null.
                curTabItem.setTabName(curLookupDefn.getLookUpTitle());
                curTabItem.setTypeOfSearchFlag("lookup_search");
                curTabItem.setSearchRequest(searchRequest);
                curTabItem.setDbName("support.db");
                String displayJson = (curLookupDefn != null && curLookupDefn.getDisplayKeys() != null) ? new Gson().toJson(curLookupDefn.getDisplayKeys())
                        : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json");
                curTabItem.setJsonName(displayJson);
                curTabItem.setSbIconStr(mzContext.getResources().getString(R.string.SQUARE_IMAGE));
                curTabItem.setSbName(getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
                curTabItem.setIsMultiSelectedLookup(false);
                curTabItem.setHideSearch(true);
                // Every tab asks for up to 200 rows, hides its own search box and allows a single
                // selection only.
                curTabItem.setPageSize("200");
                curTabItem.setShowHelpText(false);
                curTabItem.setCurLookupDefn(curLookupDefn);
                searchTabsList.add(curTabItem);

            }


            Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            // The outer search request stays empty; the real requests travel inside
            // LOOKUP_TAB_ITEM_LIST.
            mBundle.putString("search_request", "");
            mBundle.putString("dbName", "registration.db");
            // The outer display JSON comes from the first definition alone. Per-tab columns come
            // from each tab's own JSON.
            mBundle.putString("json_name", (multiLookupDefnList.get(0) != null && multiLookupDefnList.get(0).getDisplayKeys() != null) ?
                    new Gson().toJson(multiLookupDefnList.get(0).getDisplayKeys())
                    : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
            mBundle.putString("sb_img_font", mzContext.getResources().getString(R.string.SQUARE_IMAGE));
            mBundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
            mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", false);
            mBundle.putBoolean("HIDE_SEARCH_IN_LOOKUP", false);
            mBundle.putBoolean("IS_MULTI_TAB_LOOKUP", true);
            // Tabs are passed as one JSON string. onActivityResult reads the chosen one back from
            // SELECTED_LOOKUP_TAB_ITEM.
            mBundle.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(searchTabsList));

            intent.putExtras(mBundle);
            mzContext.startActivityForResult(intent, 1224);
        }
    }

    /**
     * Maps a storage name to a display title through case-sensitive substring checks in a fixed
     * order. For example, "SERVICE_ORDER_QUOTE" matches ORDER before QUOTE and gives "Service
     * Order". Names with none of the three words are returned as they are. sb_name must not be
     * null.
     */
    private String getSBName(String sb_name) {
        if (sb_name.contains("WARRANTY")) {
            sb_name = "Warranty";
        } else if (sb_name.contains("ORDER")) {
            sb_name = "Service Order";
        } else if (sb_name.contains("QUOTE")) {
            sb_name = "Service Quote";
        }
        return sb_name;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // curLookupView is cleared for every lookup result, cancelled or not, so a later result is
        // not routed to this field.
        if (requestCode == 1224) {
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).curLookupView = null;
            }

            if (resultCode == Activity.RESULT_OK) {
                // The selected row arrives as a HomeList JSON in item_selected. Its attributes are
                // the source for every mapped model key.
                HomeList selHomeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                Attributes[] attrArr = selHomeList.getAttributes();
                // The single-definition path runs only for non-multi-tab fields with map model
                // keys. A multi-tab result with no selected tab extra changes nothing.
                if (lookupDefnObj != null && lookupDefnObj.getMapModelKeys() != null && !isMultiTabLookup) {

                    for (MapModelKeyObj curMapModel : lookupDefnObj.getMapModelKeys()) {
                        // A key the row provides copies the first matching attribute, compared
                        // ignoring case. A key the row lacks gets the definition's fixed
                        // modelValue, or an empty string, so stale values from an earlier pick are
                        // overwritten.
                        if (isAttrKeyPresent(curMapModel.getAttrKey(), attrArr)) {
                            for (Attributes curAttr : attrArr) {
                                if (curMapModel.getAttrKey() != null && curMapModel.getAttrKey().equalsIgnoreCase(curAttr.getName())) {
                                    try {
                                        ((MZBaseDyActivity) mzContext).domObjJSonString =
                                                domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(),
                                                        curAttr.getValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                            // domUtils is rebuilt after each key so the view's reader matches the
                            // JSON each later key writes on.
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } else {
                            if (curMapModel.getModelValue() != null) {
                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString =
                                            domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(),
                                                    curMapModel.getModelValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                    ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString =
                                            domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(),
                                                    "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                    ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                    // Only these two activity types are asked to redraw from the updated JSON.
                    if (mzContext instanceof MZActivity) {
                        ((MZActivity) mzContext).updateUI();
                    } else if (mzContext instanceof MZActivity_Edit_SO) {
                        ((MZActivity_Edit_SO) mzContext).updateUI();
                    }

                    // Open field-group dialogs are redrawn with the new values so they do not show
                    // the state from before the pick.
                    if (mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
                            ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                        }
                        if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
                            ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                        }
                    }

                    // Runs after the mapping, so the on-selection POST sends the JSON that already
                    // holds the picked values. Any GET action follows.
                    if (lookupDefnObj.getOnSelection() != null) {
                        performOnSelection(lookupDefnObj.getOnSelection());
                    }

                    if (lookupDefnObj.getAction() != null) {
                        performAction(lookupDefnObj.getAction());
                    }
                } else if (isMultiTabLookup && multiLookupDefnList != null && data != null &&
                        data.hasExtra("SELECTED_LOOKUP_TAB_ITEM") &&
                        data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM") != null) {
                    // The mapping uses the definition of the tab the user picked, read from the
                    // returned tab item, not from multiLookupDefnList.
                    LookupDefn selLookupDefn = (new Gson())
                            .fromJson(
                                    data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM"),
                                    LookupTabItem.class
                            ).getCurLookupDefn();

                    if (selLookupDefn != null && selLookupDefn.getMapModelKeys() != null) {
                        for (MapModelKeyObj curMapModel : selLookupDefn.getMapModelKeys()) {
                            if (isAttrKeyPresent(curMapModel.getAttrKey(), attrArr)) {
                                for (Attributes curAttr : attrArr) {
                                    if (curMapModel.getAttrKey() != null && curMapModel.getAttrKey().equalsIgnoreCase(curAttr.getName())) {
                                        try {
                                            ((MZBaseDyActivity) mzContext).domObjJSonString =
                                                    domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(),
                                                            curAttr.getValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                            } else {

                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString =
                                            domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(),
                                                    "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                    ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // After all keys are written, the view's domUtils and the activity's
                        // domUtils are both moved to the new JSON before the UI refresh.
                        domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity) mzContext).domObjJSonString);
                        ((MZBaseDyActivity) mzContext).domUtils = domUtils;

                        // On this path only MZActivity is asked to redraw.
                        if (mzContext instanceof MZActivity) {
                            ((MZActivity) mzContext).updateUI();
                        }

                        if (mzContext instanceof MZBaseDyActivity) {
                            if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
                                ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                            }
                            if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
                                ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                            }
                        }

                        if (selLookupDefn.getOnSelection() != null) {
                            performOnSelection(selLookupDefn.getOnSelection());
                        }

                        if (selLookupDefn.getAction() != null) {
                            performAction(selLookupDefn.getAction());
                        }
                    }
                }
            }
        } else if (requestCode == 1006) {
            // A scan result without data is ignored, even when it reports success.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    // setText fires the TextWatcher, so the scanned code also lands in the domain
                    // JSON.
                    lookupEditText.setText(barcodeString);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String msg = data.getStringExtra("failure");
                    // On cancel, the scanner's failure extra is shown as a short toast.
                    Toast.makeText(mzContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only the serviceGET action type, compared ignoring case and with a service URL, is carried
     * out. Any other action is ignored.
     */
    private void performAction(DropdownAction curAction) {
        if (curAction != null && curAction.getActionType() != null && curAction.getServiceURL() != null) {
            if (curAction.getActionType().equalsIgnoreCase("serviceGET")) {
                performGetAction(curAction);
            }
        }
    }

    private void performGetAction(final DropdownAction curAction) {

        // Each parameter's value is resolved through getValueForModelKey. The HashMap means a
        // repeated param key keeps only the last value.
        ArrayList<ServiceParams> sParamsList = curAction.getServiceParams();
        Map<String, String> queryParameters = new HashMap<String, String>();

        for (ServiceParams sParam : sParamsList) {
            String value = getValueForModelKey(sParam.getModelObject(), sParam.getModelKey(), mzContext);
            queryParameters.put(sParam.getParamKey(), value);
        }

        Bundle bundle = new Bundle();
        bundle.putString("PARAM_LIST", new Gson().toJson(queryParameters));
        // A slash is always put before the trimmed URL, whether or not it already starts with one.
        bundle.putString("SERVICE_URL", "/" + curAction.getServiceURL().trim());

        GetMizeRespListener getMizeRespListener = new GetMizeRespListener() {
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
                        // Only the first response item is mapped. A response without items ends in
                        // the catch below, and only a log entry is made.
                        JSONObject respJson = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                        if (curAction != null && curAction.getMapModelKeys() != null && curAction.getMapModelKeys().size() > 0) {
                            MZDomainUtils respDomUtils = MZDomainUtils.getInstance(respJson.toString());
                            for (MapModelKeyObj curMapModel : curAction.getMapModelKeys()) {
                                String curResponseKey = curMapModel.getResponseKey();

                                // Each response key is tried first as a plain value, then as a
                                // JSON object, then as an array, and the first kind found decides
                                // how the value is written.
                                if (respDomUtils.getValue(curResponseKey) != null) {
                                    String respVal = respDomUtils.getValue(curResponseKey);
                                    try {
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapModel.getModelKey(), respVal,
                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                        needUpdate = true;
                                    } catch (JSONException e) {
                                        Log.e(MZEditTextWithLable.class.getName(), " - Err in MZLookup get Action");
                                        e.printStackTrace();
                                    }
                                } else if (respDomUtils.getJSONValue(curResponseKey) != null) {
                                    JSONObject jsonValFromResp = respDomUtils.getJSONValue(curResponseKey);
                                    try {
                                        ((MZBaseDyActivity) mzContext).domObjJSonString =
                                                domUtils.setJsonObjValueAndRetUpdateJSON(
                                                        curMapModel.getModelKey(), jsonValFromResp,
                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                        needUpdate = true;
                                    } catch (JSONException e) {
                                        Log.e(MZEditTextWithLable.class.getName(), " - Err in MZlookup - get Act");
                                        e.printStackTrace();
                                    }
                                } else if (respDomUtils.getJSArrayValue(curResponseKey) != null) {
                                    JSONArray jsonArrValFromResp = respDomUtils.getJSArrayValue(curResponseKey);
                                    if (curMapModel.getConditionKey() != null && curMapModel.getConditionResponseKey() != null && curMapModel.getConditionValue() != null) {

                                        JSONObject suitJSON = null;
                                        // With condition keys set, the element kept is the last
                                        // one whose conditionKey value equals conditionValue,
                                        // ignoring case, because the loop does not stop at the
                                        // first match.
                                        for (int jsArInd = 0; jsArInd < jsonArrValFromResp.length(); jsArInd++) {
                                            JSONObject innerJSObj = jsonArrValFromResp.getJSONObject(jsArInd);
                                            if (innerJSObj.has(curMapModel.getConditionKey()) &&
                                                    MZDomainUtils.getValueForKey(curMapModel.getConditionKey(), innerJSObj.toString()) != null
                                                    && MZDomainUtils.getValueForKey(curMapModel.getConditionKey(), innerJSObj.toString())
                                                    .equalsIgnoreCase(curMapModel.getConditionValue())
                                                    ) {
                                                suitJSON = innerJSObj;
                                            }
                                        }
                                        if (suitJSON == null) {
                                            // When no element matches, the first element is used.
                                            // The sub-object under conditionResponseKey is then
                                            // written to the model key.
                                            suitJSON = jsonArrValFromResp.getJSONObject(0);
                                        }
                                        try {
                                            ((MZBaseDyActivity) mzContext).domObjJSonString =
                                                    domUtils.setJsonObjValueAndRetUpdateJSON(
                                                            curMapModel.getModelKey(),
                                                            suitJSON.optJSONObject(curMapModel.getConditionResponseKey()),
                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                            ((MZBaseDyActivity) mzContext).templateJSONObject
                                                    ).toString();
                                            needUpdate = true;
                                        } catch (JSONException e) {
                                            Log.e(MZEditTextWithLable.class.getName(), " - Err in MZlookup - get Act");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Without condition keys, the whole array is stored at the
                                        // model key.
                                        try {
                                            ((MZBaseDyActivity) mzContext).domObjJSonString =
                                                    domUtils.setValueAndRetUpdateJSONArray(
                                                            curMapModel.getModelKey(),
                                                            jsonArrValFromResp.toString(),
                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)
                                                    ).toString();
                                            needUpdate = true;
                                        } catch (JSONException e) {
                                            Log.e(MZEditTextWithLable.class.getName(), " - Err in MZlookup - get Act");
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                            // The activity redraws only when at least one key was written.
                            if (needUpdate && mzContext instanceof MZBaseDyActivity) {
                                ((MZBaseDyActivity) mzContext).updateUI();
                            }
                        }

                    } catch (Exception ex) {
                        Log.e("MZLookupViewWithAdd", "Action - GET - RESP ERR " + ex.getMessage());
                    }
                }
            }
        };

        // Offline, no request is made and a network message dialog is shown instead.
        if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
            new GetMizeRespAsyncTaskPost(mzContext, bundle, getMizeRespListener, true)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            CommonUtilities.getInstance().showDialog(mzContext, null,
                    mzContext.getString(R.string.MSG_INFO),
                    mzContext.getString(R.string.MSG_NETWORK_MSG),
                    mzContext.getString(R.string.MSG_OK));
        }
    }

    /**
     * "self" keys get [index] replaced by this view's index before the domain lookup; for example
     * "lines[index].qty" with index 1 reads "lines[1].qty". [repetableIndex] is not replaced.
     * "userSession" reads the serialized session. Any other modelObject gives "".
     */
    private String getValueForModelKey(String modelObject, String modelKey, Activity mzContext) {
        String value = "";
        if (modelObject.equalsIgnoreCase("self")) {
            Log.e("MZDDC", "Actual modelKey : " + modelKey);
            String updatedKey = (modelKey.indexOf("[index]") != -1) ? modelKey.replace("[index]", "[" + index + "]") : modelKey;
            Log.e("MZDDC", "updated modelKey : " + updatedKey);
            value = domUtils.getValue(updatedKey);
        } else if (modelObject.equalsIgnoreCase("userSession")) {
            value = MZDomainUtils.getValueForKey(modelKey, new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
        }

        return value;
    }

    private void performOnSelection(SelctionDefn onSelection) {

        // URL, service type and post body must all be non-blank, or nothing happens.
        if (onSelection.getServiceURL() != null && onSelection.getServiceURL().trim().length() > 0 &&
                onSelection.getServiceType() != null && onSelection.getServiceType().trim().length() > 0 &&
                onSelection.getPostBody() != null && onSelection.getPostBody().trim().length() > 0) {
            if (onSelection.getServiceType().equalsIgnoreCase("POST")) {
                // Only a POST whose body is SELF is carried out, and the whole current domain JSON
                // is sent as the body.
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
                            if (mizeResponse != null && mizeResponse.getMeta() != null &&
                                    mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                Gson gson = new Gson();
                                if (mizeResponse.getItems() != null) {
                                    // On SUCCESS the first item replaces the activity's domain
                                    // JSON entirely, not key by key.
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = jsonString;
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                    ((MZBaseDyActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString,
                                            new Gson().fromJson(
                                                    new OfflineDataHelper().getEntityFromDB
                                                            (mzContext, Utils.getInstance()
                                                                    .getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"),
                                                    MZMetaSummary.class),
                                            0
                                    );
                                    // A field-group dialog is refreshed only while it is showing
                                    // and has a current group.
                                    if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).curFieldGrp != null
                                            && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                        ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                    }
                                    if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null
                                            && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                                        ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
                                    }
                                }
                            }

                        }
                    };

                    Bundle bundle = new Bundle();
                    // A leading slash is added only when the trimmed URL lacks one.
                    if (onSelection.getServiceURL().trim().startsWith("/")) {
                        bundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
                    } else {
                        bundle.putString("SERVICE_URL", "/" + onSelection.getServiceURL().trim());
                    }
                    bundle.putString("POST_DATA", ((MZBaseDyActivity) mzContext).domObjJSonString);
                    onSelectionAsyncTaskPost asyncPost = new onSelectionAsyncTaskPost(mzContext, bundle, oSelectionListener, false);
                    asyncPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            } else if (onSelection.getServiceType().equalsIgnoreCase("GET")) {

            }
        }
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches, ignoring case. When no
     * attribute matches, the field's mapModalKey is returned rather than null, so callers see a
     * value even for attributes that are absent.
     */
    @Override
    public String getValueForKey(String key) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }

    /**
     * A blank key leaves the box untouched. A key with no domain value empties the box.
     */
    private void setValueFromDomain(String inKeyStr, EditText valueEditText,
                                    MZDomainUtils domUtils) {
        if (inKeyStr != null && inKeyStr.trim().length() > 0) {
            String valueFrmDom = domUtils.getValue(inKeyStr);
            Log.e("MZEDIT", "inKey : " + inKeyStr + " domVal : " + valueFrmDom);
            if (valueFrmDom != null) {
                valueEditText.setText(valueFrmDom);
            } else {
                valueEditText.setText("");
            }

        }
    }

    /**
     * Uses the EditText's own error popup, separate from the icon and message views that
     * setErrorMessage() fills.
     */
    @Override
    public void setErrorMessage(String errMsg) {
        lookupEditText.setError(errMsg);
    }

    /**
     * Matches names ignoring case. A null key is never found, and the array itself must not be
     * null.
     */
    private boolean isAttrKeyPresent(String attrKey, Attributes[] attrArr) {
        boolean found = false;
        if (attrKey != null) {
            for (Attributes curAttr : attrArr) {
                if (attrKey.equalsIgnoreCase(curAttr.getName())) {
                    found = true;
                    break;
                }
            }
            return found;

        }
        return found;
    }
}
