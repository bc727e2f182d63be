/*
 * Builds a labelled date-entry row for a metadata-driven form. The constructor captures the field
 * metadata and domain helper, and getView inflates the layout, fills the label and current value,
 * applies the required, read-only and editable rules, and shows any stored validation message.
 * Tapping the value or the calendar icon opens MZDatePickerFragment, which starts at the date held
 * in a static Calendar shared by every instance and applies limits from its own field's
 * attributes. A picked date goes back through onDateSetListener, which shows it, writes it into
 * the host activity's domain JSON and may reload the parent container.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI component for an date view with label, calendar and date value.
 *
 */

public class MZDateView extends MZDynamicView {

    /**
     * These view fields are assigned only in getView, so the public setters and getValue check for
     * null when called before it.
     */
    LinearLayout date_outline_view,dateValueLinearLayout;
    TextView dateText;
    Typeface typeface;
    Activity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    TextView lableText,date_error_msg,mz_date_icon;
    TextView mzdate_view_ttf_calendar_icon,mzdate_lable_info_icon;
    MZDynamicViewContainer m_parentViewContainer;
    /**
     * Set only when the host is an MZBaseDyActivity and the reloadSection attribute equals Y in
     * any case; it makes each picked date call reloadUI on the parent container.
     */
    boolean hasSectionReload=false;
    TextView iscompulsoryText;
    public MZDateView(Activity context, MZMetaField fObj, MZDomainUtils dUtils,MZDynamicViewContainer m_parentViewContainer) {
        mzContext = context;
        mzInfalter = (LayoutInflater) mzContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fieldObj = fObj;
        // The icon TextViews draw their glyphs from this asset font, so it is applied to the error
        // icon, the info icon and the calendar icon through the style utils.
        typeface=Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        attrArr = fObj.getAttrs();
        this.domUtils = dUtils;
        this.m_parentViewContainer = m_parentViewContainer;
        // The null check must come first because getValueFrmAttrs returns null when the attribute
        // is absent, and equalsIgnoreCase on it would throw.
        if((mzContext instanceof MZBaseDyActivity) &&  MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs())!=null
                && MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs()).equalsIgnoreCase("Y")){
            hasSectionReload=true;
        }
    }

    @Override
    public View getView(int idNum) throws UIException {

        // Inflated with no parent, so the caller is responsible for adding the returned view to
        // its container.
        View inflatedView = mzInfalter.inflate(R.layout.mzdate_view_layout, null);
        lableText = (TextView) inflatedView
                .findViewById(R.id.mzdate_view_lable_text);
        mz_date_icon = (TextView) inflatedView.findViewById(R.id.mz_date_icon);
        mz_date_icon.setTypeface(typeface);
        date_error_msg=(TextView) inflatedView
                .findViewById(R.id.date_error_msg);
        iscompulsoryText=(TextView) inflatedView
                .findViewById(R.id.iscompulsoryText);
        dateText = (TextView) inflatedView
                .findViewById(R.id.mzdate_view_edit_text);
        dateValueLinearLayout  = (LinearLayout) inflatedView
                .findViewById(R.id.dateValueLinearLayout);

        date_outline_view=(LinearLayout) inflatedView
                .findViewById(R.id.date_outline_view);

        mzdate_lable_info_icon=(TextView)inflatedView.findViewById(R.id.mzdate_lable_info_icon);
        mzdate_lable_info_icon.setTypeface(typeface);
        // getValueForKey falls back to the field's map-modal key when no attribute named required
        // exists, so that fallback value is what gets compared with Y.
        if(getValueForKey("required").equalsIgnoreCase("Y"))
            iscompulsoryText.setVisibility(View.VISIBLE);
        else
            iscompulsoryText.setVisibility(View.GONE);

        // These assign the static flags shared by all instances, so the last getView call decides
        // their values.
        if(getValueForKey("setMaxDate")!=null && getValueForKey("setMaxDate").equalsIgnoreCase("Y"))
            isMaxDate=true;
        else
            isMaxDate=false;

        if(getValueForKey("setMinDate")!=null && getValueForKey("setMinDate").equalsIgnoreCase("Y"))
            isMinDate=true;
        else
            isMinDate=false;
        
        // With both intl and code, the localized lookup receives the code plus the first display
        // value of intl; with only code, the code is passed twice; with neither, the label keeps
        // its layout text.
        if(fieldObj.getLabel().getIntl()!=null && fieldObj.getLabel().getCode()!=null){
            lableText.setText(LocalizationHelper.getInstance().
                    getLocaleString(mzContext,fieldObj.getLabel().getCode(),
                            MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0),mzdate_lable_info_icon));
        }else if(fieldObj.getLabel().getIntl()!=null){
            if(fieldObj.getLabel().getCode()==null)
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));
        }else if(fieldObj.getLabel().getCode()!=null){
            lableText.setText(LocalizationHelper.getInstance().
                    getLocaleString(fieldObj.getLabel().getCode(),fieldObj.getLabel().getCode(),mzdate_lable_info_icon));
        }

        mzdate_lable_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tooltip is anchored to the outline's parent and shows the description looked
                // up by the label code.
                new MZSnackbar().showToolTip(mzContext,(View) date_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
            }
        });
        // The current domain value is loaded under the field's mapModalKey before any listener is
        // attached.
        setValueFromDomain(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), dateText, domUtils);
        mzdate_view_ttf_calendar_icon = (TextView) inflatedView.findViewById(R.id.mzdate_view_ttf_calendar_icon);
        mzdate_view_ttf_calendar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new fragment carrying this field's attrArr and the shared
                // listener; the data-changed flag is set on the tap itself, even if the dialog is
                // later cancelled.
                DialogFragment newFragment = new MZDatePickerFragment(mzContext,dateText,domUtils,attrArr,onDateSetListener);
                newFragment.show(mzContext.getFragmentManager(), "datePicker");
                MZBaseDyActivity.isDataChangeDetected = true;
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new MZDatePickerFragment(mzContext,dateText,domUtils,attrArr,onDateSetListener);
                newFragment.show(mzContext.getFragmentManager(), "datePicker");
                MZBaseDyActivity.isDataChangeDetected = true;
            }
        });

        MZStyleUtils.loadDateStyle(lableText,dateText,mzdate_view_ttf_calendar_icon,iscompulsoryText,typeface);



        // Adding idNum to each layout id keeps several date rows in one hierarchy distinct; with
        // idNum 5, every child id becomes its layout id plus 5.
        lableText.setId(lableText.getId() + idNum);
        iscompulsoryText.setId(iscompulsoryText.getId() + idNum);
        dateText.setId(dateText.getId() + idNum);
        mzdate_view_ttf_calendar_icon.setId(mzdate_view_ttf_calendar_icon.getId() + idNum);

        // MODE 3 is handled as view-only: text and icon are disabled, the icon and asterisk are
        // hidden and the background turns grey-filled. Any other mode re-enables them.
        if(mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity)mzContext).MODE == 3) {
                dateText.setEnabled(false);
                mzdate_view_ttf_calendar_icon.setEnabled(false);
                mzdate_view_ttf_calendar_icon.setVisibility(View.GONE);
                dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                iscompulsoryText.setVisibility(View.GONE);
            } else {
                dateText.setEnabled(true);
                mzdate_view_ttf_calendar_icon.setEnabled(true);
                mzdate_view_ttf_calendar_icon.setVisibility(View.VISIBLE);
                dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
            }
        }

        // The error icon toggles the message between shown and hidden.
        mz_date_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(date_error_msg.getVisibility()==View.VISIBLE) {
                    date_error_msg.setVisibility(View.GONE);
                }else{
                    date_error_msg.setVisibility(View.VISIBLE);
                }

            }
        });

        setErrorMessage();


        // With a formula, the field is locked only when the value is Y and the formula evaluates
        // false. Without a formula, any value other than Y locks it. A missing attribute or a null
        // value leaves the result of the mode handling unchanged.
        MZMetaAttrs editableAttr= MZDomainUtils.getAttrFromList("editable",attrArr);

        if(editableAttr!=null && editableAttr.getValue()!=null){
            if(editableAttr.getFormula()!=null){
                if(editableAttr.getValue().equalsIgnoreCase("Y") && !domUtils.evalFormula(mzContext,editableAttr.getFormula().trim())) {
                    mzdate_view_ttf_calendar_icon.setVisibility(View.GONE);
                    dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                    dateText.setEnabled(false);
                }
            }else if(!editableAttr.getValue().equalsIgnoreCase("Y")) {
                mzdate_view_ttf_calendar_icon.setVisibility(View.GONE);
                dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                dateText.setEnabled(false);
            }
        }


        return inflatedView;
    }

    DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // This writes into the static calendar, so the next picker of any date view opens at
            // this date. monthOfYear is zero-based like Calendar.MONTH, so it is passed through
            // unchanged.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The locale-formatted string is both displayed and stored, so the domain holds the
            // display format.
            String date = DateFormatManager.getDateFormatForLocale(mzContext).format(calendar.getTime());
            dateText.setText(date);

            try {

                // The host's JSON string is parsed, updated under mapModalKey against the template
                // and serialised back. A JSONException skips both the store and the reload, while
                // the new text stays visible.
                if (mzContext instanceof MZBaseDyActivity)
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), date, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                // The reload runs after the store so the reloaded section reads the new value.
                if(hasSectionReload && m_parentViewContainer !=null)
                    m_parentViewContainer.reloadUI();
            }catch (JSONException e){
               e.printStackTrace();
            }
        }
    };

    /**
     *  The method to get the validation error message from map by searching with mapModelKey as key.
     */

    private void setErrorMessage(){

        // Only runs for an MZBaseDyActivity outside MODE 3 that has an error map; otherwise the
        // icon and message keep their inflated visibility.
        if((mzContext instanceof MZBaseDyActivity) && ((MZBaseDyActivity)mzContext).MODE !=3 && ((MZBaseDyActivity)mzContext).getErrorMsgMap() !=null) {

            String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
            if (((MZBaseDyActivity)mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(updErrKey) != null) {
                AppMessage appMessage =  ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(updErrKey);
                if(appMessage!=null && appMessage.getShortDesc()!=null) {
                    // The severity number is turned into a string key to pick the colour, which
                    // both the icon and the message then use.
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    mz_date_icon.setVisibility(View.VISIBLE);
                    mz_date_icon.setTextColor(Color.parseColor(colorStr));
                    date_error_msg.setText(appMessage.getShortDesc());
                    date_error_msg.setVisibility(View.VISIBLE);
                    date_error_msg.setTextColor(Color.parseColor(colorStr));
                }
            } else {

                // With no entry for the key, only the icon is hidden; the message's visibility is
                // not touched here.
                mz_date_icon.setVisibility(View.GONE);
            }

        }

    }

    /**
     * To get the value for the mapModelKey using domUtils for the date view.
     */
    
    private void setValueFromDomain(String inKeyStr, TextView valueTextView, MZDomainUtils domUtils){
        // A null or blank key leaves the TextView's text as inflated.
        if(inKeyStr!=null && inKeyStr.trim().length()>0) {
            String domVal = domUtils.getValue(inKeyStr);
            // Logged at error level on every load.
            Log.e("MZDate", "inKey : " + inKeyStr + " domVal : " + domVal);
            if (domVal != null) {
                valueTextView.setText(domVal);
            } else {
                valueTextView.setText("");
            }
        }
    }

    /**
     * To set the Locale based lable description for the date view.
     */

    public void setLocaleLable(String localeLable) {
        if(lableText!=null)
            lableText.setText(localeLable.trim());

    }


    public void setLocaleHint(String localeHint) {
        if(dateText!=null)
            dateText.setHint(localeHint);

    }


    public void setValue(String valueStr) {
        if(dateText!=null)
            dateText.setText(valueStr);
    }


    /**
     * Returns the trimmed text, or null before getView has run.
     */
    public String getValue() {
        if(dateText!=null){
            return dateText.getText().toString().trim();
        }
        return null;
    }
    
    /**
     * Linear scan for the first attribute whose name matches case-insensitively, returning its
     * trimmed value. With no match or an empty list it returns the field's map-modal key rather
     * than null.
     */
    public String getValueForKey(String key){
        if(attrArr !=null && attrArr.size()>0){
            int in=0;
            while (in < attrArr.size()){
            	if(attrArr.get(in).getName().equalsIgnoreCase(key)) {
                    
            	return attrArr.get(in).getValue().trim();
                }
            	in++;
            }
           
        }
		return fieldObj.getMapModalKey();
    }
    
    /**
     * One Calendar serves every date view and picker in the process, so all pickers share the last
     * picked date.
     */
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * These flags are static and are overwritten by each getView call; each picker reads the
     * limits of its own field instead.
     */
    public static boolean isMaxDate=false;
    public static boolean isMinDate=false;

    /**
     * The dialog fragment to show the picker.
     */
    
    public static class MZDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
        Activity context;
        TextView dateTxtView;
        MZDomainUtils domUtils;
        ArrayList<MZMetaAttrs> attrArr;
        DatePickerDialog.OnDateSetListener dateSetListener;

        /**
         * The framework uses this no-argument constructor when it recreates the fragment. All
         * fields are then null, so onDateSet returns early and no date limits are applied.
         */
        public MZDatePickerFragment() {

        }

        public MZDatePickerFragment(Activity context, TextView dateTxtView, MZDomainUtils domUtils, ArrayList<MZMetaAttrs> attrArr, DatePickerDialog.OnDateSetListener onDateSetListener) {

            this.context = context;
            this.dateTxtView = dateTxtView;
            this.domUtils = domUtils;
            this.attrArr = attrArr;
            this.dateSetListener = onDateSetListener;

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start the picker at the last selected date (today until one is picked)
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), this, year, month, day);
            // Both limits use the current time. setMaxDate Y forbids future dates, setMinDate Y
            // forbids past dates, and with both set only today can be picked.
            if(attrArr != null && "Y".equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("setMaxDate", attrArr))){
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            }
            if(attrArr != null && "Y".equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("setMinDate", attrArr))){
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
            }
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // A fragment built without a listener ignores the selection.
            if (dateSetListener == null)
                return;
            dateSetListener.onDateSet(view, year, month, day);
            // Reads the domain value back after forwarding, which shows whether the listener's
            // write reached domUtils.
            Log.e("SETVALUE AFTER", " key : " + MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr) +
                    " # value : " + domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));
        }
    }
}
