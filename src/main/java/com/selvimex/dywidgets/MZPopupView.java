/*
 * Renders a form described by a meta JSON inside a full-screen dialog shown over a host activity.
 * The constructor unpacks the domain JSON, the meta and an optional error map from a Bundle, and
 * seeds a detached MZEmptyActivity that serves as the formula context. showPopup must run before
 * reloadUI, because it sets the host activity and the content layout that reloadUI reuses. Loading
 * walks each section group and section, and decides for each field whether to show it from its
 * hidden flag or its display condition. attachView then picks a widget class by the field's type
 * and adds its view, with an id made from a section-and-field base number plus a per-type offset.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MZPopupView implements MZDynamicViewContainer {

    /**
     * Formula-evaluation context, set in the constructor to an MZEmptyActivity and never to the
     * host activity, so evalFormula in loadDynamicUI reads the popup's copy of the domain data.
     */
    public Activity mzContext = null;
    public JSONObject templateJSONObject;
    public LayoutInflater mzInflater;
    /**
     * The activity the dialog is shown on. It is null until showPopup runs, and reloadUI reuses it
     * to rebuild the widgets.
     */
    private Activity hostActivity = null;
    /**
     * Container inside the dialog that every field view is added to. It stays null until showPopup
     * inflates the layout.
     */
    LinearLayout content_layout = null;
    public MZMetaSummary summaryMetaObj;
    public MZLookupView curLookupView;
    /**
     * Base id for the field being attached. loadDynamicUI writes it just before each attachView
     * call and attachView reads it, so that order must hold.
     */
    int mSectionIndex = 0;
    //The domain object json string and domain utils
    public String domObjJSonString;
    public MZDomainUtils domUtils;
    public Bundle inBundle ;
    public LookupDefn selLookupDefnObj;
    /**
     * Field errors parsed from the ERR_MAP bundle entry. It stays null when the entry is absent or
     * fails to parse.
     */
    public Map<String, AppMessage> errorMsgMap;

    public MZPopupView(Bundle mBundle){
        inBundle = mBundle;
        // A missing DOMAIN_OBJECT becomes an empty string, and MZDomainUtils is built from that
        // string.
        domObjJSonString = inBundle.getString("DOMAIN_OBJECT", "");
        // META_JSON has no default, and the whole layout is driven by this summary.
        summaryMetaObj = new Gson().fromJson(inBundle.getString("META_JSON"), MZMetaSummary.class);
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        if (inBundle.containsKey("ERR_MAP")){
            try{
                String errorStr = inBundle.getString("ERR_MAP");
                Gson jsonObj = new Gson();
                // The anonymous TypeToken subclass keeps the generic Map<String,AppMessage> type,
                // so Gson builds AppMessage values rather than plain maps.
                Type errorMapType = new TypeToken<Map<String,AppMessage>>(){}.getType();
                Map<String,AppMessage> curErrMap = jsonObj.fromJson(errorStr,errorMapType);
                errorMsgMap = curErrMap;
            } catch(Exception ex){
                ex.printStackTrace();
                errorMsgMap = null;
            }
        }
        // MZEmptyActivity must be an MZBaseDyActivity, or these casts throw ClassCastException. It
        // holds the popup's own copy of the domain JSON, meta and utils, with MODE fixed at 4.
        // reloadUI reads its domain JSON, and formulas are always evaluated against it.
        mzContext = new MZEmptyActivity();
        ((MZBaseDyActivity)mzContext).domObjJSonString = domObjJSonString;
        ((MZBaseDyActivity)mzContext).summaryMetaObj = summaryMetaObj;
        ((MZBaseDyActivity)mzContext).domUtils = domUtils;
        ((MZBaseDyActivity)mzContext).MODE = 4;
    }
    /**
     * Builds the dialog and loads the widgets before show, so the dialog opens with its content
     * already in place.
     */
    public void showPopup(Activity mContext){
        hostActivity = mContext;
        mzInflater = mContext.getLayoutInflater();
        final Dialog summaryDialog = new Dialog(mContext, R.style.FullScreenDialogTheme);
        // The layout is inflated with a null parent because setContentView makes the dialog its
        // parent.
        View dialogView = mzInflater.inflate(R.layout.mzpopup_view_layout, null);
        summaryDialog.setContentView(dialogView);
        content_layout = (LinearLayout) dialogView.findViewById(R.id.content_layout);
        // Widgets are created against the host activity passed here, while formulas still use the
        // MZEmptyActivity held in the field.
        loadDYWidgets(content_layout,mContext);
        summaryDialog.setCancelable(true);
        // A transparent window background lets the layout's own drawables define the visible
        // shape.
        summaryDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        summaryDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
        summaryDialog.show();
    }

    @Override
    public void reloadUI() {
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
        loadDYWidgets(content_layout, hostActivity);
    }

    private void loadDYWidgets(LinearLayout contentLayout, Activity mContext){
        // Clearing first makes repeated calls from reloadUI replace the widgets instead of
        // duplicating them.
        contentLayout.removeAllViews();
        /**
         * Check the section groups of the meta and proceed
         */
        if (summaryMetaObj.getSectionGroups() != null && summaryMetaObj.getSectionGroups().length > 0){
            // Running count of sections across all groups. For example, two groups of three
            // sections give indexes 0 to 5.
            int secCount = 0;
            for (int sgIn = 0; sgIn < summaryMetaObj.getSectionGroups().length; sgIn++){
                if (summaryMetaObj.getSectionGroups()[sgIn].getSections() != null &&
                        summaryMetaObj.getSectionGroups()[sgIn].getSections().size() > 0){
                    // The index passed on is a count across all groups, not the section's
                    // position within its own group.
                    for (int secIn = 0; secIn < summaryMetaObj.getSectionGroups()[sgIn].getSections().size() ; secIn++){
                        MZMetaSection selectedSection = summaryMetaObj.getSectionGroups()[sgIn].getSections().get(secIn);
                        // The index is taken before the fields check, so a section without fields
                        // still uses up a number.
                        int sectionIndex = secCount++;
                        try {
                            if (selectedSection.getFields() != null && selectedSection.getFields().length > 0) {
                                loadDynamicUI(selectedSection, sectionIndex, contentLayout, mContext);
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * Method that loads the dynamic widgets based on the meta of the passed section
     * @throws UIException is thrown by method or the constructors
     */
    private void loadDynamicUI(MZMetaSection selectedSection, int sectionIndex, LinearLayout contentLayout, Activity mContext) throws UIException {

        /**
         * Retrieve the meta fields and attributes and process the same
         */
        MZMetaField[] fieldListArr = selectedSection.getFields();
        /**
         * Temp curView object
         */
        View curView = null;
        /**
         * Loop through the array and process
         */
        for (int in = 0; in < fieldListArr.length; in++){
            /**
             * Create a unique index id for each widgets
             */
            mSectionIndex = ((sectionIndex+1) * 1000) + ((in+1) * 100);
            /**
             * Points to the MZMetaField object
             */
            MZMetaField curField = fieldListArr[in];
            /**
             * Retrieve the display condition values
             */
            String displayModalKey = MZDomainUtils.getValueFrmAttrs("displayModalKey", curField.getAttrs());
            // Display conditions are read for every field but are consulted only when the field
            // has no hidden flag of y.
            String displayCondition = MZDomainUtils.getValueFrmAttrs("displayCondition", curField.getAttrs());
            String displayValue = MZDomainUtils.getValueFrmAttrs("displayValue", curField.getAttrs());
            //Retrieve the attribute
            MZMetaAttrs curAttr = MZDomainUtils.getAttrFromList("hidden", curField.getAttrs());
            // A hidden value of y, in any case, hands the decision to the formula. The field is
            // attached when it has no formula or the formula evaluates false against the
            // MZEmptyActivity, and it is left out only when the formula is true.
            if (null != curAttr && curAttr.getValue() != null && curAttr.getValue().equalsIgnoreCase("y")) {
                if (null == curAttr.getFormula() || !domUtils.evalFormula(mzContext, curAttr.getFormula())) {
                    attachView(curView, curField, contentLayout, mContext);
                }
            } else if (displayModalKey != null && displayCondition != null && displayValue != null) {
                /**
                 * For neq condition
                 */
                if (displayCondition.equalsIgnoreCase("NEQ")) {
                    /**
                     * If modal val is not equal to displayValue then display the same
                     */
                    if (!displayValue.equalsIgnoreCase(domUtils.getValue(displayModalKey))) {
                        // The field is shown when the domain value at displayModalKey differs from
                        // displayValue ignoring case, which includes a null domain value. A
                        // condition other than NEQ attaches nothing.
                        attachView(curView, curField, contentLayout, mContext);
                    }
                }
            } else {
                // Fields with no hidden flag and an incomplete key/condition/value triplet are
                // always attached.
                attachView(curView, curField, contentLayout, mContext);
            }
        }
    }

    /**
     * Attach the view to the passed in parameter
     * @param curView
     * @param curField
     * @param contentLayout
     * @param mzContext
     * @throws UIException
     */
    private void attachView(View curView, MZMetaField curField, LinearLayout contentLayout, Activity mzContext) throws UIException {
        // mSectionIndex arrives as (section+1)*1000 + (field+1)*100, so section 0, field 2 gives
        // 1300, and a text field there gets 1307 from its +7 offset. The mzContext parameter
        // shadows the field: here it is the host activity, so the MODE and listener lookups below
        // read the host.
        View view = null;
        /**
         * Check the widget type and load the widgets dynamically.
         */
        switch (curField.getType().toLowerCase()) {
            // A null type makes toLowerCase throw before any case is matched. That exception ends
            // the current section in loadDYWidgets.
            case "lookup":
            case "searchandscan":
                // A lookup flagged isContactLookup Y is rendered as a contact view with offset 4
                // instead of as a lookup widget.
                if (null != MZDomainUtils.getValueFrmAttrs("isContactLookup", curField.getAttrs()) &&
                        MZDomainUtils.getValueFrmAttrs("isContactLookup", curField.getAttrs()).equalsIgnoreCase("Y")) {
                    view = new MZContactView(mzContext, curField, domUtils).getView(mSectionIndex + 4);
                    view.setTag(curField);
                } else {
                    // This popup is handed to the lookup widget as its MZDynamicViewContainer, as
                    // it is to the text, address, sku and date widgets below.
                    view = (new MZLookupView(mzContext, curField, domUtils, this)).getView(mSectionIndex + 1);
                    view.setTag(curField);
                }
                break;
            case "importlookup":
                view = (new MZLookupView(mzContext, curField, domUtils, this)).getView(mSectionIndex + 2);
                view.setTag(curField);
                break;

            case "twinlookup":
                view = (new MZTwinLookUp(mzContext, curField, domUtils)).getView(mSectionIndex+25);
                view.setTag(curField);
                break;
            case "contact":
                view = (new MZContactView(mzContext, curField, domUtils)).getView(mSectionIndex + 4);
                view.setTag(curField);
                break;
            case "phone":
                view = (new MZPhoneView(mzContext, curField, domUtils)).getView(mSectionIndex + 4);
                view.setTag(curField);
                break;
            case "discountandtax":
                view = (new MZDiscountAndTaxView(mzContext, curField, domUtils)).getView(mSectionIndex + 40);
                view.setTag(curField);
                break;
            case "relatedentity":
                view = (new MZRelatedEntityView(mzContext, curField, domUtils)).getView(mSectionIndex + 3);
                view.setTag(curField);
                break;
            case "contactview":
                view = (new MZContactView(mzContext, curField, domUtils)).getView(mSectionIndex + 4);
                view.setTag(curField);
                break;
            case "dropdown":
                view = (new MZCatalogView(mzContext, curField, domUtils)).getView(mSectionIndex + 5);
                view.setTag(curField);
                break;
            case "editabledropdown":
                view = (new MZEditableSpinnerView(mzContext, curField, domUtils)).getView(mSectionIndex + 6);
                view.setTag(curField);
                break;
            case "text":
                view = (new MZEditTextWithLable(mzContext, curField, domUtils, this)).getView(mSectionIndex + 7);
                view.setTag(curField);
                break;
            case "autofilladdress":
                view = (new MZEditTextLocationView(mzContext, curField, domUtils, this)).getView(mSectionIndex + 17);
                view.setTag(curField);
                break;
            case "productsku":
                view = (new MZEditTextWithIcon(mzContext, curField, domUtils, this)).getView(mSectionIndex + 18);
                view.setTag(curField);
                break;
            case "formname":
                view = (new MZFormNameCatalog(mzContext, curField, domUtils)).getView(mSectionIndex + 19);
                view.setTag(curField);
                break;
            case "textarea":
                // The extra false argument is what sets textarea apart from text, which uses the
                // same widget class.
                view = (new MZEditTextWithLable(mzContext, curField, domUtils, this)).getView(mSectionIndex + 8, false);
                view.setTag(curField);
                break;
            case "decimal":
                view = (new MZEditTextWithLable(mzContext, curField, domUtils, this)).getView(mSectionIndex + 9);
                view.setTag(curField);
                break;
            case "instruction":
            case "label":
                view = (new MZLabel(mzContext, curField, domUtils)).getView(mSectionIndex + 10);
                view.setTag(curField);
                break;
            case "checkbox":
                view = (new MZCheckBox(mzContext, curField, domUtils)).getView(mSectionIndex + 11);
                view.setTag(curField);
                break;
            case "address":
                view = (new MZAddressView(mzContext, curField, domUtils)).getView(mSectionIndex + 12);
                view.setTag(curField);
                break;
            case "date":
                view = (new MZDateView(mzContext, curField, domUtils, this)).getView(mSectionIndex + 13);
                view.setTag(curField);
                break;
            case "datetime":
                // Datetime ends up with offset 31, that is 13 plus 18.
                view = (new MZDateTimeView(mzContext, curField, domUtils)).getView(mSectionIndex + 13+18);
                view.setTag(curField);
                break;
            case "attachments":
                // MODE is read from the host activity, which must be an MZBaseDyActivity, not from
                // the MZEmptyActivity's fixed 4. The same holds for comments and genericsearch.
                view = (new MZAttachmentsView(mzContext, curField, domUtils, null, ((MZBaseDyActivity) mzContext).MODE)).getView(mSectionIndex + 14);
                view.setTag(curField);
                break;
            case "comments":
                ArrayList<MZMetaAttrs> curAttrs = curField.getAttrs();
                view = (new MZCommentsView(mzContext, curField, domUtils, null, ((MZBaseDyActivity) mzContext).MODE)).getView(mSectionIndex + 15);
                view.setTag(curField);
                break;
            case "genericsearch":
                view = (new MZGenerisSearchView(mzContext, curField, domUtils, ((MZBaseDyActivity) mzContext).MODE)).getView(mSectionIndex + 16);
                view.setTag(curField);
                break;
            case "textfloatlable":
                try {
                    view = (new MZEditTextFloatingLabel(mzContext, curField)).getView(mSectionIndex + 20);
                    view.setTag(curField);
                } catch(JSONException e){
                    e.printStackTrace();
                }
                break;
            case "button":
            case "action":
                // A button gets a click listener only from a host that is an MZActivity or an
                // MZActivity_Edit_SO with a listener set. Otherwise it is built without one.
                if (null != mzContext && mzContext instanceof MZActivity && ((MZActivity) mzContext).buttonClickListener != null) {
                    view = (new MZButton(mzContext, curField, domUtils)).getView(mSectionIndex + 26, ((MZActivity) mzContext).buttonClickListener);
                } else if (null != mzContext && mzContext instanceof MZActivity_Edit_SO && ((MZActivity_Edit_SO) mzContext).buttonClickListener != null) {
                    view = (new MZButton(mzContext, curField, domUtils)).getView(mSectionIndex + 26, ((MZActivity_Edit_SO) mzContext).buttonClickListener);
                } else {
                    view = (new MZButton(mzContext, curField, domUtils)).getView(mSectionIndex + 26);
                }
                view.setTag(curField);
                break;
            case "amounts":
                view = (new MZAmountView(mzContext, curField, domUtils)).getView(mSectionIndex + 21);
                view.setTag(curField);
                break;
            case "addentity":
                view = (new MZAddEntityView(mzContext, curField, domUtils)).getView(mSectionIndex + 5);
                view.setTag(curField);
                break;
            case "importentity":
                view = (new MZBottomSheetSpinner(mzContext, curField, domUtils)).getView(mSectionIndex + 23);
                view.setTag(curField);
                break;
            // Unrecognised types are still rendered, as a label with offset 24.
            default:
                view = (new MZLabel(mzContext, curField, domUtils)).getView(mSectionIndex + 24);
                view.setTag(curField);
                break;
        }
        // Skips adding when no view was built, as after a failed floating-label widget.
        if (null != view) {
            contentLayout.addView(view);
        }
    }
}
