/*
 * Renders one form field as a date text plus hour, minute and, when enabled, AM/PM spinners, and
 * keeps a "date hh:mm:ss" value in the hosting activity's JSON domain string under the field's
 * mapModalKey. The constructors read the field's attributes and the two AM/PM switches. getView
 * builds the layout, reads the stored value into the date, hours, minutes and seconds fields, and
 * starts asynchronous catalog loads that later fill and position the spinners. Picking a date or
 * changing a spinner writes the combined value back, rebuilds domUtils from the new JSON and may
 * call updateModelKeyField to derive related keys. The calendar, the date-limit flags and
 * isTimeChanged are static and shared by every instance, and the activity's domObjJSonString and
 * tempMap are shared with the rest of the screen.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.UIException;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves a single metadata field. The listeners and initializeValues cast the
 * context to MZBaseDyActivity without checking, so the activity passed in must be of that type for
 * storing to work.
 */
public class MZDateTimeView extends MZDynamicView {

    Activity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    /**
     * Looked up in getView and null until it runs, so the listeners and initializeValues rely on
     * getView having been called first.
     */
    TextView lableText,date_error_msg,dateTimeText,mz_date_icon,iscompulsoryText,mzdate_view_ttf_calendar_icon,mzdate_lable_info_icon;
    LinearLayout date_outline_view,date_time_layout,dateValueLinearLayout;
    private LinearLayout timeValueLinearLayout;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    /**
     * Read once in the constructors; updateModelKeyField uses them to choose its path and the keys
     * it writes.
     */
    private String updateModelKey;
    private String updateReferenceModelKey;
    private String updateHourModelKey;
    private String updateMinuteModelKey;
    /**
     * Read and positioned by setTime and getSelectedCode; the meridian spinner is only made
     * visible and filled when both AM/PM switches are on.
     */
    private MZTouchSpinner hour_spinner;
    private MZTouchSpinner minute_spinner;
    private MZTouchSpinner meridian_spinner;
    private DecimalFormat dFormat;
    /**
     * Each list is null until its catalog load completes. On completion a blank entry is inserted
     * at index 0, so spinner positions equal list indices and position 0 means no choice.
     */
    ArrayList<DropdownModel> hourCatalogList = null;
    ArrayList<DropdownModel> minuteCatalogList = null;
    ArrayList<DropdownModel> meridianCatalogList = null;
    /**
     * date holds the text before the first space of the stored value. hours, minutes and seconds
     * hold either the two-digit strings written by initializeValues or the codes the spinners
     * gave. seconds starts at "00" and only changes when a stored value is read.
     */
    private String date;
    private String hours;
    private String minutes;
    private String seconds;
    /**
     * Starts as "AM" and is changed by initializeValues, onDateSet and the meridian spinner; it is
     * appended to hours and minutes before each 24-hour conversion.
     */
    private String meridian = "AM";
    private String meridianTimeInUI;
    /**
     * Set only by the four-argument constructor, from the value stored under mapModalKey at that
     * moment. updateModelKeyField parses it as the start time of its estimate path, and nothing
     * refreshes it afterwards.
     */
    private String mapModelKeyValue = "";
    /**
     * Whole-number strings parsed with Integer.parseInt in updateModelKeyField; a non-numeric
     * value throws there, is caught, and no offset is written. Only the four-argument constructor
     * sets them.
     */
    private String defaultTimeDiffinHours;
    private String defaultTimeDiffinMins;
    /**
     * The application property and the field attribute must both be on for any AM/PM behaviour;
     * every AM/PM branch tests the two together.
     */
    private boolean appProperty_EnableAMPMFormat = false;
    private boolean enableAMPMFormat = false;
    /**
     * Definitions returned with each catalog; when one has an onSelection entry, the matching
     * spinner listener passes it to performOnSelection.
     */
    private CatalogDefn hourCatDhefn;
    private CatalogDefn minCatDhefn;
    private CatalogDefn meridianCatDhefn;

    /**
     * Null when the view is built with the three-argument constructor, in which case
     * updateModelKeyField skips the reload.
     */
    MZDynamicViewContainer m_parentViewContainer;

    /**
     * Leaves the default offsets, mapModelKeyValue and m_parentViewContainer unset and does not
     * register itself on the activity. Views built this way therefore only reach
     * updateModelKeyField through a reference key.
     */
    public MZDateTimeView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils) {
        mzContext = context;
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        // The font is read from assets for every instance; the icon text views and the adapter
        // rows use it.
        this.typeface=Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        this.seconds = "00";
        attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        updateModelKey = MZDomainUtils.getValueFrmAttrs("updateModalKey", attrArr);
        updateReferenceModelKey = MZDomainUtils.getValueFrmAttrs("updateReferenceModalKey", attrArr);
        updateHourModelKey = MZDomainUtils.getValueFrmAttrs("updateHourModelKey", attrArr);
        updateMinuteModelKey = MZDomainUtils.getValueFrmAttrs("updateMinuteModelKey", attrArr);
        meridianTimeInUI = MZDomainUtils.getValueFrmAttrs("ui_convert_time_into_meridian", attrArr);
        // The property counts as on only when it equals "yes" ignoring case; a missing property or
        // any other value leaves AM/PM off.
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext,"enableAMPMFormat") != null && CommonUtilities.getInstance().
                getAppPropertiesValueByUsingKey(mzContext,"enableAMPMFormat").equalsIgnoreCase("yes")) {
            this.appProperty_EnableAMPMFormat = true;
        } else {
            this.appProperty_EnableAMPMFormat = false;
        }

        // The attribute must trim to "Y" in any case; null, blank or other text keeps the field in
        // 24-hour mode.
        if (meridianTimeInUI != null && !meridianTimeInUI.trim().isEmpty() && meridianTimeInUI.trim().equalsIgnoreCase("Y")) {
            enableAMPMFormat = true;
        } else {
            enableAMPMFormat = false;
        }
    }

    /**
     * Same setup as the three-argument constructor, plus the default offsets, the parent container
     * and the captured mapModelKeyValue. It also stores a reference to this view on the activity,
     * which assumes the context is an MZBaseDyActivity.
     */
    public MZDateTimeView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils,MZDynamicViewContainer m_parentViewContainer) {
        mzContext = context;
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        this.typeface=Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        this.seconds = "00";
        attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        updateModelKey = MZDomainUtils.getValueFrmAttrs("updateModalKey", attrArr);
        updateReferenceModelKey = MZDomainUtils.getValueFrmAttrs("updateReferenceModalKey", attrArr);
        updateHourModelKey = MZDomainUtils.getValueFrmAttrs("updateHourModelKey", attrArr);
        updateMinuteModelKey = MZDomainUtils.getValueFrmAttrs("updateMinuteModelKey", attrArr);
        defaultTimeDiffinHours = MZDomainUtils.getValueFrmAttrs("defaultTimeDiffinHours", attrArr);
        defaultTimeDiffinMins = MZDomainUtils.getValueFrmAttrs("defaultTimeDiffinMins", attrArr);
        this.m_parentViewContainer = m_parentViewContainer;

        ((MZBaseDyActivity) mzContext).mzDateTimeView =this;
        // Read once here; a later date pick changes the stored value but not this copy.
        mapModelKeyValue = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr));
        meridianTimeInUI = MZDomainUtils.getValueFrmAttrs("ui_convert_time_into_meridian", attrArr);
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext,"enableAMPMFormat") != null && CommonUtilities.getInstance().
                getAppPropertiesValueByUsingKey(mzContext,"enableAMPMFormat").equalsIgnoreCase("yes")) {
            this.appProperty_EnableAMPMFormat = true;
        } else {
            this.appProperty_EnableAMPMFormat = false;
        }

        if (meridianTimeInUI != null && !meridianTimeInUI.trim().isEmpty() && meridianTimeInUI.trim().equalsIgnoreCase("Y")) {
            enableAMPMFormat = true;
        } else {
            enableAMPMFormat = false;
        }
    }

    @Override
    public View getView(int indexId)  throws UIException{
        // Inflated without a parent, so the caller attaches the returned view to its own
        // container.
        View convertView =mzInfalter.inflate(R.layout.mzdatetime_view_layout, null);
        lableText = (TextView)convertView.findViewById(R.id.mzdatetime_view_lable_text);
        mz_date_icon=(TextView)convertView.findViewById(R.id.mz_date_icon);
        mz_date_icon.setTypeface(typeface);
        date_error_msg = (TextView)convertView.findViewById(R.id.date_error_msg);
        iscompulsoryText=(TextView)convertView.findViewById(R.id.iscompulsoryText);
        dateTimeText = (TextView)convertView.findViewById(R.id.mzdatetime_view_edit_text);
        date_time_layout = (LinearLayout)convertView.findViewById(R.id.date_time_layout);
        dateValueLinearLayout = (LinearLayout)convertView.findViewById(R.id.dateValueLinearLayout);
        timeValueLinearLayout = (LinearLayout)convertView.findViewById(R.id.timeValueLinearLayout);
        date_outline_view=(LinearLayout)convertView.findViewById(R.id.date_outline_view);
        mzdate_lable_info_icon=(TextView)convertView.findViewById(R.id.mzdate_lable_info_icon);
        mzdate_lable_info_icon.setTypeface(typeface);
        hour_spinner = (MZTouchSpinner)convertView.findViewById(R.id.hour_spinner);
        minute_spinner = (MZTouchSpinner)convertView.findViewById(R.id.minute_spinner);
        meridian_spinner =(MZTouchSpinner)convertView.findViewById(R.id.meridian_spinner);
        // IDs are shifted by indexId plus a distinct step per view, so several date fields on one
        // screen get different IDs. For indexId 10 the label gets its base ID plus 10, the icon
        // plus 11, the date text plus 12, and so on up to the meridian spinner at plus 18.
        lableText.setId(lableText.getId() + indexId);
        mz_date_icon.setId(mz_date_icon.getId() + indexId + 1);
        dateTimeText.setId(dateTimeText.getId() + indexId + 2);
        dateValueLinearLayout.setId(dateValueLinearLayout.getId() + indexId + 3);
        timeValueLinearLayout.setId(timeValueLinearLayout.getId() + indexId + 4);
        date_outline_view.setId(date_outline_view.getId() + indexId + 5);
        hour_spinner.setId(hour_spinner.getId() + indexId + 6);
        minute_spinner.setId(minute_spinner.getId() + indexId + 7);
        meridian_spinner.setId(meridian_spinner.getId() + indexId + 8);

        // With weights 1.1 and 0.9 out of 2, the date part takes about 55% of the row and the time
        // part about 45%, leaving room for the third spinner shown here.
        if (enableAMPMFormat && appProperty_EnableAMPMFormat) {
            date_time_layout.setWeightSum(2f);
            dateValueLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int)mzContext.getResources().getDimension(R.dimen.value_layout_height), 1.1f));
            timeValueLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int)mzContext.getResources().getDimension(R.dimen.value_layout_height), 0.9f));
            meridian_spinner.setVisibility(View.VISIBLE);
        }

        // getValueForKey returns the field's mapModalKey when no attribute has this name, so the
        // marker shows only when an attribute value, or that fallback, equals "Y".
        if(getValueForKey("required")!=null && getValueForKey("required").equalsIgnoreCase("Y")) {
            iscompulsoryText.setVisibility(View.VISIBLE);
        }else {
            iscompulsoryText.setVisibility(View.GONE);
        }

        // These write static flags shared by all instances; the last view built decides them for
        // any picker that opens without arguments.
        if(getValueForKey("setMaxDate")!=null && getValueForKey("setMaxDate").equalsIgnoreCase("Y")) {
            isMaxDate = true;
        } else {
            isMaxDate = false;
        }

        if(getValueForKey("setMinDate")!=null && getValueForKey("setMinDate").equalsIgnoreCase("Y")) {
            isMinDate = true;
        } else {
            isMinDate = false;
        }

        // A label with both text and code is localized with the text as fallback. Text alone is
        // shown as it is, and a code alone is localized with itself as fallback. With neither, the
        // layout's own label text stays.
        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),
                    MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzdate_lable_info_icon));
        } else if (fieldObj.getLabel().getIntl() != null) {
            if (fieldObj.getLabel().getCode() == null) {
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        } else if (fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzdate_lable_info_icon));
        }

        // The tooltip is anchored to the outline view's parent and shows the description found for
        // the label code.
        mzdate_lable_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MZSnackbar().showToolTip(mzContext, (View) date_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
            }
        });

        // Must exist before initializeValues, which formats hour, minute and second with it; "00"
        // pads 9 to "09" and leaves 14 as "14".
        dFormat = new DecimalFormat("00");
        // Cleared so a rebuilt view does not position spinners from an earlier build's lists
        // before its own catalogs arrive.
        hourCatalogList = null;
        minuteCatalogList = null;
        meridianCatalogList = null;
        // Reads the stored value first, so hours and minutes are set before any spinner listener
        // can fire; setTime sets the spinner positions later, as each catalog finishes loading.
        initializeValues(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),domUtils);
        loadCatalogList(hour_spinner, "Hours", true);
        loadCatalogList(minute_spinner, "Minutes", false);
        if (enableAMPMFormat && appProperty_EnableAMPMFormat) {
            // The meridian catalog is only requested in AM/PM mode, so otherwise
            // meridianCatalogList and its listener stay unset.
            loadCatalogList(meridian_spinner,"TimeFormat", false);
        }

        mzdate_view_ttf_calendar_icon=(TextView)convertView.findViewById(R.id.mzdate_view_ttf_calendar_icon);
        mzdate_view_ttf_calendar_icon.setTypeface(typeface);

        // Opens the date picker with this instance's own limit arguments. The change flag is
        // raised when the dialog opens, even if no date is then picked.
        mzdate_view_ttf_calendar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new MZDatePickerFragment(mzContext, dateTimeText,(hours+":"+minutes+":"+seconds),domUtils,attrArr,onDateSetListener);
                applyDateLimits(newFragment);
                newFragment.show(mzContext.getFragmentManager(), "datePicker");
                ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
            }
        });

        // Tapping the date text opens the same picker as the calendar icon, with the same
        // arguments and listener.
        dateTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new MZDatePickerFragment(mzContext, dateTimeText,(hours+":"+minutes+":"+seconds),domUtils,attrArr,onDateSetListener);
                applyDateLimits(newFragment);
                newFragment.show(mzContext.getFragmentManager(), "datePicker");
                ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
            }
        });

        // Called here and again after every catalog load, so the error state reflects the
        // activity's error map at each of those points.
        setErrorMessage();

        if(mzContext instanceof MZBaseDyActivity) {
            // The field stays editable only when MODE is not 3 and isEditableBasedOnFormula
            // agrees. Otherwise the icon is removed, the hint cleared, the time row hidden but
            // still taking space, and the required marker hidden.
            if(((MZBaseDyActivity) mzContext).MODE != 3 && isEditableBasedOnFormula()) {
                mzdate_view_ttf_calendar_icon.setEnabled(true);
                mzdate_view_ttf_calendar_icon.setVisibility(View.VISIBLE);
                dateTimeText.setEnabled(true);
                timeValueLinearLayout.setVisibility(View.VISIBLE);
                dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
            } else {
                mzdate_view_ttf_calendar_icon.setEnabled(false);
                mzdate_view_ttf_calendar_icon.setVisibility(View.GONE);
                dateTimeText.setEnabled(false);
                dateTimeText.setHint("");
                timeValueLinearLayout.setVisibility(View.INVISIBLE);
                dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                iscompulsoryText.setVisibility(View.GONE);
            }
        }

        // A second pass over the editable attribute. A value of "N" with no formula disables the
        // field even if the first pass enabled it, while a value with a formula changes nothing
        // here.
        MZMetaAttrs editableMetaAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
        if (editableMetaAttr != null) {
            if (editableMetaAttr.getValue() != null) {
                if(editableMetaAttr.getFormula() != null && !editableMetaAttr.getFormula().isEmpty()) {
                    if(editableMetaAttr.getValue().equalsIgnoreCase("N") && domUtils.evalFormula(mzContext, editableMetaAttr.getFormula().trim())) {
                    }
                }else if (editableMetaAttr.getValue().equalsIgnoreCase("N")) {
                    mzdate_view_ttf_calendar_icon.setEnabled(false);
                    mzdate_view_ttf_calendar_icon.setVisibility(View.GONE);
                    dateTimeText.setEnabled(false);
                    dateTimeText.setHint("");
                    timeValueLinearLayout.setVisibility(View.INVISIBLE);
                    dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                    iscompulsoryText.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Returns true when there is no editable attribute or its value is null. When a formula is
     * present, the result is the formula's outcome whatever the value is. A non-null value without
     * a formula gives false.
     */
    private boolean isEditableBasedOnFormula() {
        MZMetaAttrs editableMetaAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
        boolean isEditable = false;
        if (editableMetaAttr != null && editableMetaAttr.getValue() != null) {
            if (editableMetaAttr.getFormula() != null && !editableMetaAttr.getFormula().isEmpty()) {
                if (editableMetaAttr.getValue().equalsIgnoreCase("Y")) {
                    if (domUtils.evalFormula(mzContext, editableMetaAttr.getFormula().trim())) {
                        isEditable = true;
                    }
                } else {
                    if (domUtils.evalFormula(mzContext, editableMetaAttr.getFormula().trim())) {
                        isEditable = true;
                    }
                }
            }
        } else {
            isEditable = true;
        }
        return isEditable;
    }

    /**
     * Runs when a date is picked. It shows the date, moves the spinners to the current time, fills
     * any empty hour or minute, and converts to 24-hour form in AM/PM mode. It then stores the
     * result and updates derived keys.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Writes into the static calendar, so a later pick in any other instance overwrites
            // these fields for every view.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The shown text uses the locale's date format, and this same text becomes the date
            // part of the stored value.
            String displayDate = DateFormatManager.getDateFormatForLocale(mzContext).format(calendar.getTime());
            dateTimeText.setText(displayDate);
            // With setNoDefaultCurrentTime "Y", the current moment is formatted with the user's
            // default date format; otherwise it uses the date-time format. setTime always parses
            // with the date-time format, and it catches a parse failure itself, leaving the
            // spinners where they are.
            String defaultCurrentTime = MZDomainUtils.getValueFrmAttrs("setNoDefaultCurrentTime", attrArr);
            if(defaultCurrentTime != null && defaultCurrentTime.equalsIgnoreCase("Y")) {
                SimpleDateFormat sdfTime = CommonUtilities.getInstance().getDefaultDateFormatOfUser(mzContext);
                if (CommonUtilities.getInstance().getUserSessionInfo(mzContext) != null && CommonUtilities.getInstance().
                        getUserSessionInfo(mzContext).getTimezone() != null && !CommonUtilities.getInstance().getUserSessionInfo(mzContext).getTimezone().isEmpty()) {
                    // When the session time zone is set and non-empty, it is applied so the
                    // current time is read in that zone rather than the device's.
                    sdfTime.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(mzContext).getTimezone()));
                }
                String currentTime = sdfTime.format(Calendar.getInstance().getTime());
                // setTime selects spinner positions with their listeners detached, so the spinners
                // move without storing a value before the date is written below. It does not touch
                // the hours or minutes fields.
                setTime(currentTime);
            } else {
                SimpleDateFormat sdfTime = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(mzContext);
                if (CommonUtilities.getInstance().getUserSessionInfo(mzContext) != null && CommonUtilities.getInstance().
                        getUserSessionInfo(mzContext).getTimezone() != null && !CommonUtilities.getInstance().getUserSessionInfo(mzContext).getTimezone().isEmpty()) {
                    sdfTime.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(mzContext).getTimezone()));
                }
                String currentTime = sdfTime.format(Calendar.getInstance().getTime());
                setTime(currentTime);
            }
            // Stores "displayDate hh:mm:ss" under mapModalKey, for example a date followed by
            // 09:30:00. An hour or minute that is still empty is taken from the spinners, or from
            // the shared calendar when they show none.
            try {
                // Because setTime leaves hours and minutes alone, a field that already holds a
                // value keeps it even if the spinner now shows the current time. The meridian is
                // taken from its spinner only when the hour itself came from a spinner.
                if ((hours == null) || ((hours != null && hours.trim().isEmpty()))) {
                    hours = getSelectedCode(hour_spinner, hourCatalogList);
                    if (hours == null) {
                        // HOUR_OF_DAY runs from 0 to 23, so a calendar at 18:05 gives "18" here
                        // and "05" for the minute below.
                        hours = dFormat.format(calendar.get(Calendar.HOUR_OF_DAY));
                    } else if (getSelectedCode(meridian_spinner, meridianCatalogList) != null) {
                        meridian = getSelectedCode(meridian_spinner, meridianCatalogList);
                    }
                }

                if ((minutes == null) || ((minutes != null && minutes.trim().isEmpty()))) {
                    minutes = getSelectedCode(minute_spinner, minuteCatalogList);
                    if (minutes == null) {
                        minutes = dFormat.format(calendar.get(Calendar.MINUTE));
                    }
                }

                // Hours above 12 are already in 24-hour form and give PM. Other hours are read
                // with the current meridian and stored in 24-hour form. A value that isn't numeric
                // leaves the meridian as it was.
                String timeValue = hours+":"+minutes+":"+seconds;
                if(enableAMPMFormat && appProperty_EnableAMPMFormat && hours != null && !hours.trim().isEmpty()) {
                    if(CommonUtilities.getInstance().isNumeric(hours)) {
                        try {
                            // Example: hours "03", minutes "15" and meridian "PM" send "03:15 PM"
                            // to the conversion, and its result replaces timeValue. A parse
                            // failure resets the meridian to "AM".
                            if (Integer.parseInt(hours) > 12) {
                                meridian = "PM";
                            } else {
                                timeValue = get24HoursValueForHours(hours + ":" + minutes + " " + meridian);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            meridian = "AM";
                        }
                    }
                }

                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
                        displayDate+" "+timeValue, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                        ((MZBaseDyActivity)mzContext).templateJSONObject).toString();

                // Rebuilt from the new JSON so later reads, including the log below and
                // updateModelKeyField, see the value just written.
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                // Derived keys are updated when a reference key is set, or when a target key and
                // at least one default offset are set; the hour and minute listeners use the same
                // test.
                if ((updateReferenceModelKey != null) || ((updateModelKey !=null) && (defaultTimeDiffinHours != null || defaultTimeDiffinMins != null))) {
                    updateModelKeyField();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logged at error level after every pick, whether or not storing succeeded.
            Log.e("SETVALUE AFTER", " key : " + MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr) + " # value : " +
                    domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));
        }
    };

    /**
     * Writes values derived from this field's stored time into other keys. These are hour and
     * minute differences from a reference time, an end time shifted by a measured span, or an end
     * time shifted by the default offsets. Any parse or JSON failure aborts the rest and is only
     * printed.
     */
    public void updateModelKeyField() {
        try {
            // Every date string parsed here, including mapModelKeyValue and the reference value,
            // must match the user's default date-time format.
            SimpleDateFormat sdf = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(mzContext);
            if (updateReferenceModelKey != null && domUtils.getValue(updateReferenceModelKey) != null) {
                if (updateHourModelKey !=null && updateHourModelKey != null) {
                    // Difference in whole seconds from the reference time to this field's time.
                    // For 10:00:00 to 12:30:00 it is 9000, which goes to the hour and minute
                    // helpers whose results are written below.
                    long startTime = sdf.parse(domUtils.getValue(updateReferenceModelKey)).getTime();
                    long endTime = sdf.parse(domUtils.getValue(getValueForKey("mapModalKey"))).getTime();
                    long difference = ((endTime - startTime) / 1000L);
                    // A time equal to or before the reference writes "0" to both keys instead of a
                    // negative duration.
                    if (difference > 0) {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(updateHourModelKey,
                                CommonUtilities.getInstance().getHoursFromSeconds(difference),
                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(updateMinuteModelKey,
                                CommonUtilities.getInstance().getMinutesFromSeconds(difference),
                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    } else if (difference <= 0) {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(updateHourModelKey, "0",
                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(updateMinuteModelKey, "0",
                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    }
                } else if (domUtils.getValue(getValueForKey("mapModalKey")) !=null && updateModelKey !=null) {
                    Date date1 = sdf.parse(mapModelKeyValue);
                    Date date2 = sdf.parse(domUtils.getValue(updateReferenceModelKey));
                    long difference = ((date2.getTime() - date1.getTime()) / 1000L);
                    String hourModelKeyValue = domUtils.getValue(getValueForKey("estimatedHourModelKey"));
                    String minModelKeyValue = domUtils.getValue(getValueForKey("estimatedMinuteModelKey"));
                    // The estimated keys only act as a gate here; the shift comes from the
                    // measured difference, not from their values.
                    if ((hourModelKeyValue !=null && !hourModelKeyValue.trim().equalsIgnoreCase("0"))
                            || (minModelKeyValue !=null && !minModelKeyValue.trim().equalsIgnoreCase("0"))) {
                        int hour = Integer.parseInt(CommonUtilities.getInstance().getHoursFromSeconds(difference));
                        int min = Integer.parseInt(CommonUtilities.getInstance().getMinutesFromSeconds(difference));
                        Calendar calendar=Calendar.getInstance();
                        calendar.setTime(sdf.parse(domUtils.getValue(getValueForKey("mapModalKey"))));
                        // Calendar.set is lenient by default, so overflow rolls forward: 22:30
                        // plus 3 hours sets hour 25, which becomes 01:30 the next day.
                        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY)+hour,
                                calendar.get(Calendar.MINUTE)+min,calendar.get(Calendar.SECOND));
                        ((MZBaseDyActivity) mzContext).domObjJSonString =domUtils.setValueAndRetUpdateJSON(updateModelKey, sdf.format(calendar.getTime()),
                                new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();

                        domUtils =MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    }
                }
                // Reloads the parent whenever the reference path runs, even when nothing was
                // written.
                if(m_parentViewContainer != null) {
                    m_parentViewContainer.reloadUI();
                }
            } else if ((defaultTimeDiffinHours != null) || (defaultTimeDiffinMins != null)) {
                // A missing offset counts as zero, so only one of the two needs to be set.
                int hour = 0;
                if (defaultTimeDiffinHours != null) {
                    hour = Integer.parseInt(defaultTimeDiffinHours);
                }
                int min = 0;
                if (defaultTimeDiffinMins != null) {
                    min = Integer.parseInt(defaultTimeDiffinMins);
                }
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(sdf.parse(domUtils.getValue(getValueForKey("mapModalKey"))));
                calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY)+hour,
                        calendar.get(Calendar.MINUTE)+min,calendar.get(Calendar.SECOND));

                ((MZBaseDyActivity) mzContext).domObjJSonString =domUtils.setValueAndRetUpdateJSON(updateModelKey, sdf.format(calendar.getTime()),
                        new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();

                domUtils =MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                if(m_parentViewContainer != null) {
                    m_parentViewContainer.reloadUI();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These are static so MZDatePickerFragment, a static class with no reference to this view, can
     * read them. Each getView overwrites both; the picker falls back to them only when it wasn't
     * given the opening view's own limits as arguments.
     */
    public static boolean isMaxDate = false;
    public static boolean isMinDate = false;

    /**
     * Static so the framework can recreate it. The fields set by the six-argument constructor are
     * not kept in saved state, so a recreated instance has a null listener and onDateSet then does
     * nothing.
     */
    public static class MZDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        Activity context;
        TextView dateTxtView;
        MZDomainUtils domUtils;
        ArrayList<MZMetaAttrs> attrArr;
        String  time;
        DatePickerDialog.OnDateSetListener onDateSetListener;

        /**
         * DialogFragment needs a public no-argument constructor for recreation; it leaves every
         * field null.
         */
        public MZDatePickerFragment() {
        }

        public MZDatePickerFragment(Activity context, TextView dateTxtView, String time, MZDomainUtils domUtils, ArrayList<MZMetaAttrs> attrArr, DatePickerDialog.OnDateSetListener onDateSetListener) {
            this.context = context;
            this.dateTxtView = dateTxtView;
            this.domUtils = domUtils;
            this.attrArr = attrArr;
            this.time = time;
            this.onDateSetListener = onDateSetListener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // The picker opens on today's date, not on the stored value. The activity from
            // getActivity is used when no context was passed.
            DatePickerDialog datePicker = new DatePickerDialog(context != null ? context : getActivity(), this, year, month, day);
            // Arguments from applyDateLimits take priority; the static flags are used only when no
            // arguments were set or a key is missing.
            boolean maxDate = isMaxDate;
            boolean minDate = isMinDate;
            if (getArguments() != null) {
                maxDate = getArguments().getBoolean("setMaxDate", isMaxDate);
                minDate = getArguments().getBoolean("setMinDate", isMinDate);
            }
            if(maxDate) {
                // A max date of now forbids future days and a min date of now forbids past days;
                // with both set, only today can be picked.
                datePicker.getDatePicker().setMaxDate(new Date().getTime());
            }

            if(minDate) {
                datePicker.getDatePicker().setMinDate(new Date().getTime());
            }

            return datePicker;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Forwards to the view's listener, which does all the storing; the fragment keeps no
            // result itself.
            if (onDateSetListener != null) {
                onDateSetListener.onDateSet(view, year, month, day);
            }
        }
    }

    /**
     * Matches names ignoring case and returns the first match's value, trimmed. When no attribute
     * matches, or the list is null or empty, it returns the field's mapModalKey, so a missing
     * attribute yields that key rather than null.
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
     * Expects the stored value to have a date and a time separated by a space. Without a space,
     * substring throws, the exception is printed, and hours, minutes and seconds keep their
     * earlier values.
     */
    private void initializeValues(String inKeyStr,MZDomainUtils domUtils) {
        try {
            if (inKeyStr != null && inKeyStr.trim().length() > 0) {
                String mapModalKeyValue = domUtils.getValue(inKeyStr);
                if (mapModalKeyValue != null) {
                    this.date = mapModalKeyValue.substring(0, mapModalKeyValue.indexOf(" "));
                    // The whole value is parsed again with the user's date-time format to get
                    // hour, minute and second. A mismatch throws after date is already set,
                    // leaving the time fields unchanged.
                    SimpleDateFormat sdf = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(mzContext);
                    Date d1 = sdf.parse(mapModalKeyValue);
                    Calendar calendarNew = Calendar.getInstance();
                    calendarNew.setTimeInMillis(d1.getTime());
                    // Hour, minute and second become two-digit strings, so 9 becomes "09". Hours
                    // of 12 and above set PM.
                    hours = dFormat.format(Double.parseDouble(calendarNew.get(Calendar.HOUR_OF_DAY)+""));
                    minutes = dFormat.format(Double.parseDouble(calendarNew.get(Calendar.MINUTE)+""));
                    seconds = dFormat.format(Double.parseDouble(calendarNew.get(Calendar.SECOND)+""));
                    if(enableAMPMFormat && appProperty_EnableAMPMFormat && hours != null && !hours.trim().isEmpty()) {
                        if (CommonUtilities.getInstance().isNumeric(hours.trim())) {
                            try {
                                if (Integer.parseInt(hours) >= 12) {
                                    meridian = "PM";
                                } else {
                                    meridian = "AM";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // When MODE is 3, the text shows the full stored value, date and time. In
                    // every other mode it shows only the date part, and the time lives in the
                    // spinners.
                    if(((MZBaseDyActivity) mzContext).MODE == 3) {
                        if(enableAMPMFormat && appProperty_EnableAMPMFormat) {
                            // In AM/PM mode the value is split into "dt" and "tm" parts and the
                            // time is converted to meridian form; the text is replaced only when
                            // both parts came back.
                            HashMap<String, String> hmp = CommonUtilities.getInstance().getDateTimeIndividually(mzContext, mapModalKeyValue.trim());
                            if (hmp != null && hmp.size() > 0) {
                                String dateUI = null;
                                String timeUI = null;

                                if (hmp.containsKey("dt") && hmp.get("dt") != null) {
                                    dateUI = hmp.get("dt");
                                }

                                if (hmp.containsKey("tm") && hmp.get("tm") != null) {
                                    String tempTime = hmp.get("tm");
                                    timeUI = CommonUtilities.getInstance().getMeridianTimeAsString(hmp.get("tm"));
                                }

                                if (dateUI != null && timeUI != null) {
                                    mapModalKeyValue = dateUI + " " + timeUI;
                                }
                            }
                        }
                        dateTimeText.setText(mapModalKeyValue);
                    } else {
                        dateTimeText.setText(date);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One calendar is shared by every instance of this class. onDateSet writes the picked year,
     * month and day into it. When no hour or minute is set yet and the spinners show none, it
     * then falls back to this calendar's hour and minute, which are whatever it has held since
     * the class was loaded or last changed.
     */
    final private static Calendar calendar = Calendar.getInstance();

    /**
     * Positions the spinners for a date-time string without firing their listeners. It records the
     * raw hour and minute in the activity's tempMap under the mapModalKey with "_hrs" and "_mins"
     * appended, for the hour and minute listeners to compare against.
     */
    private void setTime(String value) {
        try {
            if (value != null && !value.trim().isEmpty()) {
                SimpleDateFormat sdf = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(mzContext);
                // A string that doesn't match the user's date-time format throws here; the
                // exception is printed, and tempMap and all spinners stay unchanged.
                Date d1 = sdf.parse(value);
                Calendar calendarNew = Calendar.getInstance();
                calendarNew.setTimeInMillis(d1.getTime());
                int mztempHours = calendarNew.get(Calendar.HOUR_OF_DAY);
                int mztempMinutes = calendarNew.get(Calendar.MINUTE);
                String isMeridian="AM";

                ((MZBaseDyActivity) mzContext).tempMap.put(getValueForKey("mapModalKey") + "_hrs", mztempHours + "");
                ((MZBaseDyActivity) mzContext).tempMap.put(getValueForKey("mapModalKey") + "_mins", mztempMinutes + "");

                // 24-hour values map to the 12-hour list as follows: 13 becomes 1 PM. Hours 0 and
                // 12 are left as they are, since only hours above 12 are shifted; 0 is marked AM
                // and 12 PM.
                if (enableAMPMFormat && appProperty_EnableAMPMFormat) {
                    if (mztempHours >= 12) {
                        if (mztempHours > 12) {
                            mztempHours = mztempHours - 12;
                        }
                        isMeridian = "PM";
                    }

                    // Only possible once the meridian catalog has arrived; a code that isn't found
                    // falls back to position 0, the blank entry.
                    if (meridian_spinner != null && meridianCatalogList != null && meridianCatalogList.size() > 0) {
                        meridian_spinner.setOnItemSelectedListener(null);
                        boolean isExist = false;
                        for(int in = 0; in < meridianCatalogList.size(); in++) {
                            if(meridianCatalogList.get(in).getCode().equalsIgnoreCase(isMeridian)) {
                                meridian_spinner.setSelection(in, false, true);
                                isExist = true;
                                break;
                            }
                        }

                        if(!isExist) {
                            meridian_spinner.setSelection(0, false, true);
                        }

                        meridian_spinner.setOnItemSelectedListener(meridianSpinnerSelectedListener);
                    }
                }

                if (hour_spinner != null && hourCatalogList != null && hourCatalogList.size() > 0) {
                    hour_spinner.setOnItemSelectedListener(null);
                    boolean isExist =false;
                    for(int in = 0; in < hourCatalogList.size(); in++) {
                        // Codes are compared with the unpadded number, so 9 matches a code "9" but
                        // not "09"; with no match the hour spinner shows the blank entry.
                        if(hourCatalogList.get(in).getCode().equalsIgnoreCase(mztempHours + "")) {
                            hour_spinner.setSelection(in, false, true);
                            isExist = true;
                            break;
                        }
                    }
                    if(!isExist) {
                        hour_spinner.setSelection(0, false, true);
                    }
                    hour_spinner.setOnItemSelectedListener(hourSpinnerSelectedListener);
                }

                if (minute_spinner != null && minuteCatalogList != null && minuteCatalogList.size() > 0) {
                    minute_spinner.setOnItemSelectedListener(null);
                    // Starts at the blank entry and moves only if a matching code is found, the
                    // same outcome as the hour search.
                    minute_spinner.setSelection(0, false, true);
                    for(int in = 0; in < minuteCatalogList.size(); in++) {
                        if(minuteCatalogList.get(in).getCode().equalsIgnoreCase(mztempMinutes + "")) {
                            minute_spinner.setSelection(in, false, true);
                            break;
                        }
                    }

                    minute_spinner.setOnItemSelectedListener(minuteSpinnerSelectedListener);
                }
            }else {
                // An empty value selects position 1, the first real catalog entry after the
                // inserted blank, rather than the blank itself.
                if (hour_spinner != null && hourCatalogList != null && hourCatalogList.size() > 0) {
                    hour_spinner.setOnItemSelectedListener(null);
                    hour_spinner.setSelection(1,false,true);
                    hour_spinner.setOnItemSelectedListener(hourSpinnerSelectedListener);
                }

                if (minute_spinner != null && minuteCatalogList != null && minuteCatalogList.size() > 0) {
                    minute_spinner.setOnItemSelectedListener(null);
                    minute_spinner.setSelection(1,false,true);
                    minute_spinner.setOnItemSelectedListener(minuteSpinnerSelectedListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class so rows can use the view's typeface and context. It holds the list passed in, so
     * the blank at index 0 appears as an empty row.
     */
    public class MZCatalogAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        Context context;
        ArrayList<DropdownModel> objectList;
        int textViewResourceId;
        TextView textView, text_selected_Image;
        Spinner spinner;

        public MZCatalogAdapter(Context context, int textViewResourceId, Spinner spinner, ArrayList<DropdownModel> objectList) {
            this.context = context;
            this.objectList = objectList;
            this.spinner = spinner;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the spinner shows no rows.
            return objectList != null ? objectList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return objectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates a new one otherwise; the row
            // layout must contain text1 and text_selected_Image.
            if (convertView == null) {
                convertView = inflater.inflate(textViewResourceId, null);
            }

            textView = (TextView) convertView.findViewById(R.id.text1);
            textView.setText(objectList.get(position).getName());

            text_selected_Image = (TextView) convertView.findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeface);

            if(mzContext instanceof MZBaseDyActivity) {
                if(((MZBaseDyActivity) mzContext).MODE == 3) {
                    text_selected_Image.setVisibility(View.GONE);
                }
            }

            // The selection mark is hidden on every row of the closed spinner, which therefore
            // shows only the item's name.
            text_selected_Image.setVisibility(View.GONE);
            textView.setTextColor(mzContext.getResources().getColor(R.color.label_title_color));
            convertView.setTag(objectList.get(position));
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(textViewResourceId, null);
            }
            textView = (TextView) convertView.findViewById(R.id.text1);
            textView.setText(objectList.get(position).getName());
            text_selected_Image = (TextView) convertView.findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeface);

            // In the open list the selected row uses the header colour, except the blank row at
            // position 0, which always uses the title colour.
            if (position == spinner.getSelectedItemPosition()) {
                textView.setTextColor(mzContext.getResources().getColor(R.color.labelHeaderColor));
            }else {
                textView.setTextColor(mzContext.getResources().getColor(R.color.label_title_color));
            }

            if(position == 0) {
                textView.setTextColor(mzContext.getResources().getColor(R.color.label_title_color));
            }

            text_selected_Image.setVisibility(View.GONE);
            convertView.setTag(objectList.get(position));
            return convertView;
        }
    }

    /**
     * Each is replaced whenever its catalog finishes loading.
     */
    MZCatalogAdapter hourAdapter, minuteAdapter, meridianAdapter;

    /**
     * Records the chosen hour. When a date is shown, it stores the date with the new time and runs
     * any onSelection service. If the hour differs from the one setTime last recorded in tempMap,
     * it updates that record and the derived keys. Nothing is stored while the date text is empty,
     * but the hours field still changes.
     */
    AdapterView.OnItemSelectedListener hourSpinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (hourCatalogList != null && hourCatalogList.size() > 0) {
                // Position 0 is the blank entry, so choosing it sets hours to an empty code.
                hours = hourCatalogList.get(position).getCode();
                try {
                    if (dateTimeText.getText().toString() != null && !dateTimeText.getText().toString().isEmpty()) {
                        String data = dateTimeText.getText().toString() + " " + hours
                                + ":" + minutes + ":" + seconds;
                        if(enableAMPMFormat && appProperty_EnableAMPMFormat) {
                            // In AM/PM mode the stored time is converted to 24-hour form. The
                            // string sent to performOnSelection below keeps the spinner's hour and
                            // the seconds.
                            data = dateTimeText.getText().toString() + " " + get24HoursValueForHours(hours + ":" + minutes + " " + meridian);
                        }
                        ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",
                                attrArr),data, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity)mzContext).templateJSONObject).toString();

                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        if (hourCatDhefn != null && hourCatDhefn.getOnSelection() !=null) {
                            performOnSelection(hourCatDhefn.getOnSelection(), dateTimeText.getText().toString()+" "+ hours
                                    + ":" + minutes + ":" + seconds);
                        }

                        // No derived update runs while tempMap has no entry for this key, which is
                        // the case until setTime has parsed a value.
                        if (((MZBaseDyActivity) mzContext).tempMap.get(getValueForKey("mapModalKey") + "_hrs") != null
                                && (!((MZBaseDyActivity) mzContext).tempMap.get(getValueForKey("mapModalKey") + "_hrs").equalsIgnoreCase(hours))) {
                            ((MZBaseDyActivity) mzContext).tempMap.put(getValueForKey("mapModalKey") + "_hrs", hours+"");
                            if ((updateReferenceModelKey != null) || ((updateModelKey !=null) && (defaultTimeDiffinHours != null || defaultTimeDiffinMins != null))) {
                                updateModelKeyField();
                            }
                        }

                        // Static, so a change in any instance sets it for all of them.
                        isTimeChanged = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Records the chosen meridian and writes it to the start and end format keys. When a date is
     * shown, it stores the time converted to 24-hour form, runs any onSelection service and
     * updates derived keys.
     */
    AdapterView.OnItemSelectedListener meridianSpinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (meridianCatalogList != null && meridianCatalogList.size() > 0) {
                meridian = meridianCatalogList.get(position).getCode();
                try {
                    // getValueForKey falls back to the field's mapModalKey, so this check passes
                    // whenever that key is non-null, even without the attribute. The key actually
                    // written is looked up separately with getValueFrmAttrs.
                    if (getValueForKey("updateStartTimeFormatKey") != null) {
                        ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("updateStartTimeFormatKey",
                                attrArr), meridian, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                    }

                    if (getValueForKey("endStartTimeFormatKey") != null) {
                        ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("endStartTimeFormatKey",
                                attrArr), meridian, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                    }

                    if (dateTimeText.getText().toString() != null && !dateTimeText.getText().toString().isEmpty()) {
                        String data = dateTimeText.getText().toString() + " " + hours
                                + ":" + minutes + ":" + seconds;
                        // Always converted here, since this listener is only attached in AM/PM
                        // mode.
                        data = dateTimeText.getText().toString() + " " + get24HoursValueForHours(hours + ":" + minutes + " " + meridian);
                        ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",
                                attrArr),data, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity)mzContext).templateJSONObject).toString();

                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        if (meridianCatDhefn != null && meridianCatDhefn.getOnSelection() !=null) {
                            performOnSelection(meridianCatDhefn.getOnSelection(), dateTimeText.getText().toString()+" "+ hours
                                    + ":" + minutes + ":" + seconds);
                        }

                        // Unlike the hour and minute listeners, no tempMap comparison guards this
                        // call. Every meridian pick with a date present reaches
                        // updateModelKeyField when the keys are configured.
                        if ((updateReferenceModelKey != null) || ((updateModelKey !=null) && (defaultTimeDiffinHours != null || defaultTimeDiffinMins != null))) {
                            updateModelKeyField();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Same flow as the hour listener, for minutes and the "_mins" tempMap entry.
     */
    AdapterView.OnItemSelectedListener minuteSpinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (minuteCatalogList != null && minuteCatalogList.size() > 0) {
                minutes = minuteCatalogList.get(position).getCode();
                try {
                    if (dateTimeText.getText().toString() != null && !dateTimeText.getText().toString().isEmpty()) {
                        String data = dateTimeText.getText().toString() + " " + hours + ":" + minutes + ":" + seconds;
                        if(enableAMPMFormat && appProperty_EnableAMPMFormat) {
                            data = dateTimeText.getText().toString() + " " + get24HoursValueForHours(hours + ":" + minutes + " " + meridian);
                        }
                        ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",
                                attrArr),data, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        if (minCatDhefn != null && minCatDhefn.getOnSelection() !=null) {
                            performOnSelection(minCatDhefn.getOnSelection(), dateTimeText.getText().toString()+" "+ hours + ":" + minutes + ":" + seconds);
                        }

                        if (((MZBaseDyActivity)mzContext).tempMap.get(getValueForKey("mapModalKey") + "_mins") != null
                                && (!((MZBaseDyActivity) mzContext).tempMap.get(getValueForKey("mapModalKey") + "_mins").equalsIgnoreCase(minutes))) {
                            ((MZBaseDyActivity) mzContext).tempMap.put(getValueForKey("mapModalKey") + "_mins", minutes+"");
                            if ((updateReferenceModelKey != null) || ((updateModelKey !=null) && (defaultTimeDiffinHours != null || defaultTimeDiffinMins != null))) {
                                updateModelKeyField();
                            }

                        }
                        isTimeChanged = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Static and shared by every instance; the hour and minute listeners set it when a date is
     * shown.
     */
    private static boolean  isTimeChanged = false;

    /**
     * Requests one named catalog asynchronously. When it arrives, the catalog is installed in the
     * matching spinner and the stored time is applied again. Catalog definitions are loaded before
     * the item request. Each completion calls setTime, which positions every spinner whose list
     * has arrived by then.
     */
    private void loadCatalogList(final MZTouchSpinner spinner, final String catalogName,final boolean isHour) throws UIException {
        GetAsyncTaskListener getAsyncTaskListener = new GetAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // The spinner is hidden while a load runs with a connection and kept visible
                // without one; completion always shows it again.
                if (ConnectionManager.getInstance().isInternetAvailable(mzContext))
                {
                    spinner.setVisibility(View.GONE);
                } else
                {
                    spinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> catalogItems, CatalogDefn cDefn) {
                spinner.setVisibility(View.VISIBLE);
                // The blank entry makes position 0 mean nothing chosen and keeps spinner positions
                // equal to list indices for setTime and the listeners.
                DropdownModel dm = new DropdownModel();
                dm.setCode("");
                dm.setName("");

                if (catalogName.equalsIgnoreCase("Hours")) {
                    hourCatalogList = catalogItems;
                    hourCatDhefn = cDefn;
                    if (hourCatalogList != null) {
                        hourCatalogList.add(0, dm);
                    } else {
                        // A null catalog becomes an empty list without the blank, so the adapter
                        // shows nothing and setTime skips this spinner.
                        hourCatalogList = new ArrayList<>();
                    }
                    // In AM/PM mode, numeric codes above 12 are removed when the list has more
                    // than 12 entries, the blank included. Codes 0 to 23 plus the blank (25
                    // entries) leave the blank and 0 to 12.
                    if (enableAMPMFormat && appProperty_EnableAMPMFormat) {
                        if (hourCatalogList != null && hourCatalogList.size() > 12) {
                            Iterator<DropdownModel> iterator = hourCatalogList.iterator();
                            if (iterator != null) {
                                while (iterator.hasNext()) {
                                    DropdownModel dropdownModel = iterator.next();
                                    if (dropdownModel != null && dropdownModel.getCode() != null) {
                                        if (CommonUtilities.getInstance().isNumeric(dropdownModel.getCode().trim())) {
                                            int temp = Integer.parseInt(dropdownModel.getCode().trim());
                                            if (temp > 12) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    hourAdapter = new MZCatalogAdapter(mzContext, R.layout.mzcatalog_item_view, spinner, hourCatalogList);
                    spinner.setAdapter(hourAdapter);
                    if (spinner != null) {
                        spinner.setOnItemSelectedListener(null);
                        spinner.setOnItemSelectedListener(hourSpinnerSelectedListener);
                    }
                } else if(catalogName.equalsIgnoreCase("Minutes")) {
                    minuteCatalogList = catalogItems;
                    minCatDhefn = cDefn;
                    if (minuteCatalogList != null) {
                        minuteCatalogList.add(0, dm);
                    } else {
                        minuteCatalogList = new ArrayList<>();
                    }
                    minuteAdapter = new MZCatalogAdapter(mzContext, R.layout.mzcatalog_item_view, spinner, minuteCatalogList);
                    spinner.setAdapter(minuteAdapter);
                    if (spinner != null) {
                        spinner.setOnItemSelectedListener(null);
                        spinner.setOnItemSelectedListener(minuteSpinnerSelectedListener);
                    }
                } else if (catalogName.equalsIgnoreCase("TimeFormat")) {
                    meridianCatalogList = catalogItems;
                    meridianCatDhefn = cDefn;
                    if (meridianCatalogList != null) {
                        meridianCatalogList.add(0, dm);
                    } else {
                        meridianCatalogList = new ArrayList<>();
                    }
                    meridianAdapter = new MZCatalogAdapter(mzContext, R.layout.mzcatalog_item_view, spinner, meridianCatalogList);
                    spinner.setAdapter(meridianAdapter);
                    if (spinner != null) {
                        spinner.setOnItemSelectedListener(null);
                        spinner.setOnItemSelectedListener(meridianSpinnerSelectedListener);
                    }
                }

                // Applies the stored value again after each load. Listeners are detached around
                // the call so positioning the spinners does not write the value back.
                if(domUtils.getValue(getValueForKey("mapModalKey"))!=null) {
                    hour_spinner.setOnItemSelectedListener(null);
                    minute_spinner.setOnItemSelectedListener(null);
                    setTime(domUtils.getValue(getValueForKey("mapModalKey")));
                    hour_spinner.setOnItemSelectedListener(hourSpinnerSelectedListener);
                    minute_spinner.setOnItemSelectedListener(minuteSpinnerSelectedListener);
                }

                setErrorMessage();

                if(mzContext instanceof MZBaseDyActivity) {
                    // MODE 3 disables the spinner; every other mode enables it, whatever the
                    // editable attribute said.
                    if(((MZBaseDyActivity) mzContext).MODE == 3) {
                        spinner.setEnabled(false);
                    } else {
                        spinner.setEnabled(true);
                    }
                }
            }
        };
        //Load Catalog Metadata before calling any list item
        MZDropdownController.getInstance().loadCatalogDefnFromJSON(mzContext);
        // The name travels in the bundle under CATALOG_NAME; a null or blank name sends an empty
        // bundle.
        Bundle bundle = new Bundle();
        if (catalogName != null && catalogName.trim().length() > 0) {
            bundle.putString("CATALOG_NAME", catalogName);
        }
        MZDropdownController.getInstance().getCatalogItemList(bundle, mzContext, getAsyncTaskListener);
    }

    /**
     * Shows the activity's error for this field, found under the key derived from mapModalKey,
     * with the text and icon tinted by the severity's colour. When no entry exists, the icon is
     * hidden but any earlier error text stays visible. Nothing happens when MODE is 3.
     */
    private void setErrorMessage() {
        if(mzContext instanceof MZBaseDyActivity) {
            if(((MZBaseDyActivity) mzContext).MODE != 3) {
                if(((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
                    String curFieldName = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
                    if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(curFieldName) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(curFieldName) != null) {
                        AppMessage errorMsg = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(curFieldName);
                        if(errorMsg != null && errorMsg.getShortDesc() != null) {
                            // The severity is turned into a string to look up its colour; a
                            // missing colour makes Color.parseColor throw, and nothing here
                            // catches it.
                            String severityStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(errorMsg.getSeverity()));
                            mz_date_icon.setVisibility(View.VISIBLE);
                            mz_date_icon.setTextColor(Color.parseColor(severityStr));
                            date_error_msg.setVisibility(View.VISIBLE);
                            date_error_msg.setText(errorMsg.getShortDesc());
                            date_error_msg.setTextColor(Color.parseColor(severityStr));
                        }
                    } else {
                        mz_date_icon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Runs only when URL, type and body are all set, the type is POST and the body is "SELF". The
     * data controller's performed-action map ensures the same alias and value pair is posted at
     * most once.
     */
    private void performOnSelection(SelctionDefn onSelection, String valueSel) {
        if (onSelection.getServiceURL() != null && onSelection.getServiceURL().trim().length() > 0
                && onSelection.getServiceType() != null && onSelection.getServiceType().trim().length() > 0
                && (onSelection.getPostBody() != null && onSelection.getPostBody().trim().length() > 0)) {
            String metaFieldAttrName = fieldObj.getAlias();
            int updInd = 0;
            int updRepInd = 0;
            // updInd and updRepInd are both 0 here, so repeats are told apart by alias and
            // selected value alone.
            if (onSelection.getServiceType().equalsIgnoreCase("POST") && !MZDataController.getInstance().isActionPerformed(metaFieldAttrName + "_ONSELECTION", valueSel, updInd, updRepInd)) {
                MZDataController.getInstance().addToActionPeformedMap(metaFieldAttrName + "_ONSELECTION", valueSel, updInd, updRepInd);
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
                            // On success, the first returned item replaces the whole domain JSON
                            // and domUtils is rebuilt. The activity and any open field-group
                            // dialogs are then refreshed.
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                Gson gson = new Gson();
                                if (mizeResponse.getItems() != null) {
                                    String jsonStr = gson.toJson(mizeResponse.getItems().get(0));
                                    ((MZBaseDyActivity)mzContext).domObjJSonString = jsonStr;
                                    domUtils = MZDomainUtils.getInstance(jsonStr);
                                    if (mzContext instanceof MZBaseDyActivity) {
                                        ((MZBaseDyActivity) mzContext).updateUI();
                                        if(((MZBaseDyActivity) mzContext).showingFieldGroupDialog !=null && ((MZBaseDyActivity) mzContext).curFieldGrp !=null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                            ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                        }
                                        if(((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog!=null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog!=null && ((MZBaseDyActivity) mzContext).curFGFieldGrp !=null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                                            ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
                                        }
                                    }
                                }
                            }
                        }
                    };

                    Bundle bundle = new Bundle();
                    // A URL without a leading slash gets one, so "a/b" is sent as "/a/b".
                    if (onSelection.getServiceURL().trim().startsWith("/")) {
                        bundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
                    } else {
                        bundle.putString("SERVICE_URL", "/" + onSelection.getServiceURL().trim());
                    }
                    // The whole current domain JSON is the request body.
                    bundle.putString("POST_DATA", ((MZBaseDyActivity)mzContext).domObjJSonString);
                    onSelectionAsyncTaskPost asyncPostData = new onSelectionAsyncTaskPost(mzContext, bundle, oSelectionListener, false);
                    // Runs on the thread pool, so it does not wait behind other AsyncTasks on the
                    // serial executor.
                    asyncPostData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Returns the code at the spinner's position. It returns null when the spinner or list is
     * null, nothing is selected (position -1), the position is past the list, or the code is
     * blank, so the inserted blank entry reads as null.
     */
    private String getSelectedCode(MZTouchSpinner spinner, ArrayList<DropdownModel> list) {
        if (spinner != null && list != null) {
            int pos = spinner.getSelectedItemPosition();
            if (pos >= 0 && pos < list.size() && list.get(pos).getCode() != null && !list.get(pos).getCode().trim().isEmpty()) {
                return list.get(pos).getCode();
            }
        }
        return null;
    }

    /**
     * Reads this view's own setMaxDate and setMinDate attributes into the fragment's arguments, so
     * the picker does not depend on static flags a later getView may have changed. A missing
     * attribute compares the mapModalKey fallback with "Y".
     */
    private void applyDateLimits(DialogFragment fragment) {
        Bundle args = new Bundle();
        args.putBoolean("setMaxDate", "Y".equalsIgnoreCase(getValueForKey("setMaxDate")));
        args.putBoolean("setMinDate", "Y".equalsIgnoreCase(getValueForKey("setMinDate")));
        fragment.setArguments(args);
    }

    /**
     * Passes an "hh:mm AM" style string to the shared conversion; null or blank input returns
     * null.
     */
    private String get24HoursValueForHours(String meridian24HrsTime) {
        if(meridian24HrsTime != null && !meridian24HrsTime.trim().isEmpty()) {
            return CommonUtilities.getInstance().getNonMeridianTimeAsString(meridian24HrsTime.trim());
        }
        return null;
    }

    /**
     * Normalises a numeric hour through Integer.parseInt, so "07" becomes "7" and "0" becomes
     * "00". A non-numeric hour, or a blank hour or meridian, is returned unchanged. The meridian
     * itself is never applied to the result.
     */
    private String get24HoursValueForHours(String hours, String meridian) {
        if(hours != null && !hours.trim().isEmpty() && meridian != null && !meridian.trim().isEmpty()) {
            int temp = -1;
            if (CommonUtilities.getInstance().isNumeric(hours)) {
                try {
                    temp = Integer.parseInt(hours);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (temp > -1) {
                hours = temp + "";
                if(hours != null && !hours.trim().isEmpty() && hours.equalsIgnoreCase("0")) {
                    hours = "00";
                }
            }
        }
        return hours;
    }
}
