/*
 * Builds the form row that stands for one nested field group: a title, an optional "Not
 * Applicable" switch, a summary of preview values, a completed-of-total progress count with an
 * error icon, and a red validation label below. The constructor finds the field by alias in the
 * shared field list, fills these views, and registers the label and the widget's layout in static
 * maps on FormFragment. A tap opens FormNestedFieldGroupActivity, and a long press may open the
 * add options dialog. Progress comes from FormProgressRules for each counted section, and
 * updateSectionErrorStatus shows the error icon when an app error message key belongs to one of
 * them. validateResultCode reads the field's hidden and displayonly attributes, and it runs at the
 * end of construction and after each switch tap.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.NestedFieldGroupFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * All views go into the inherited _layout in this order: the switch row when present, the inflated
 * group row, then the validation label.
 */
public class FormNestedFieldGroup extends FormWidget {

    /**
     * Inflated row that holds the title, counts, summary and icons; it receives the tap and
     * long-press listeners.
     */
    protected LinearLayout groupLayout;

    /**
     * The constructor casts its Context to Activity, so passing a non-Activity context throws
     * ClassCastException.
     */
    protected Activity _activity;

    /**
     * The caller's list is stored by reference, so the switch writes skip flags into the same
     * Field objects the caller holds.
     */
    protected List<Field> _fieldData;

    /**
     * Title view; its text is passed to validateField, and displayonly rules enable or disable it.
     */
    protected TextView _input;

    /**
     * Position of this widget's field in _fieldData; every later lookup goes through it.
     */
    protected int _index;

    protected String _aliasId;

    protected Form mForm;

    /**
     * Created only when the field's canskiprules is "Y", and stays null otherwise; its listener is
     * the only code that reads it.
     */
    protected Switch _checkboxCanSkipRule;

    /**
     * Error texts keyed by the field id written as a string; null is allowed and simply shows no
     * message.
     */
    protected Map<String, String> _appMesagesMap;
    protected Typeface typeface;
    protected TextView checkTextCanSkipRule;

    public static boolean isHidden = false;

    /**
     * Of the parameters, listId, aliasId, appMesagesMap and inspectionStatus drive behaviour here;
     * listId and inspectionStatus are captured by the click listeners. The constructor does a
     * fixed sequence of steps: find the field, build the switch, register the label, inflate the
     * row, count progress, wire listeners, validate, apply messages and hiding, and finally run
     * validateResultCode.
     */
    public FormNestedFieldGroup(List<Field> fieldData, Form form, Context context, String property, final int listId, String aliasId, Map<String, String> appMesagesMap, String skipStatus, int fieldInd, int groupInd, int childInd, final String inspectionStatus) {
        super(context, property);

        mForm = form;
        _aliasId = aliasId;
        _appMesagesMap = appMesagesMap;
        _activity = (Activity) context;

        // Layout for the validation label: full width, 25dp high converted to pixels, with 10px
        // side margins.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) MizeUtil.convertDpToPixel(25, _activity));
        mParams.setMargins(10, 0, 10, 0);

        _fieldData = fieldData;

        // Case-insensitive alias match; if several fields match, the last one wins, and if none
        // match _index keeps its default 0, so the first field is used. An empty list makes the
        // later get(_index) throw IndexOutOfBoundsException.
        for (int i = 0; i < fieldData.size(); i++) {
            if (_aliasId.equalsIgnoreCase(fieldData.get(i).getAlias())) {
                _index = i;
            }
        }

        // Icon font used for the arrow glyph and the error icon; it is loaded from assets each
        // time a widget is built.
        typeface = Typeface.createFromAsset(_activity.getAssets(), "fonts/ccmize.ttf");
        if (_fieldData != null && _fieldData.get(_index) != null) {
            // The switch row is built only when the field allows skipping, indicated by
            // canskiprules "Y" in any case.
            if (_fieldData.get(_index).getCanskiprules() != null && _fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")) {
                LinearLayout imgLayout = new LinearLayout(context);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                imgParams.weight = 1.0f;
                imgLayout.setLayoutParams(imgParams);
                imgLayout.setGravity(Gravity.LEFT);
                imgLayout.setPadding(10, 0, 0, 0);
                imgLayout.setOrientation(LinearLayout.HORIZONTAL);

                // Not-applicable switch
                _checkboxCanSkipRule = new Switch(context);
                _checkboxCanSkipRule.setScaleX(0.88f);
                _checkboxCanSkipRule.setScaleY(0.88f);
                LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mParam.setMargins(30, 10, 10, 0);
                mParam.weight = 0.3f;
                _checkboxCanSkipRule.setLayoutParams(mParam);
                _checkboxCanSkipRule.setText("   ");
                // The space text and empty on/off labels leave room for the drawables without
                // showing any words on the switch.
                _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
                _checkboxCanSkipRule.setTextOff("");
                _checkboxCanSkipRule.setTextOn("");
                _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
                _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
                _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
                _checkboxCanSkipRule.setChecked(false);
                // The switch starts checked only when skiprules is already "Y", so a rebuilt row
                // shows the stored state.
                if (_fieldData.get(_index).getSkiprules() != null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")) {
                    _checkboxCanSkipRule.setChecked(true);
                }
                _checkboxCanSkipRule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Writes "Y" or "N" back into the field first, because the form update and
                        // the re-validation below read that stored value.
                        if (_checkboxCanSkipRule.isChecked()) {
                            _fieldData.get(_index).setSkiprules("Y");
                        } else {
                            _fieldData.get(_index).setSkiprules("N");
                        }

                        // The AGCO client feature picks which helper recomputes the form from the
                        // changed field; the other helper also takes FormFragment's current table
                        // type.
                        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
                            AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                        else ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                        // Runs the hidden and displayonly rules again, since the new skip state
                        // can change their outcome.
                        validateResultCode();
                    }
                });

                checkTextCanSkipRule = new TextView(context);
                LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                textParam.weight = 0.7f;
                checkTextCanSkipRule.setLayoutParams(textParam);
                checkTextCanSkipRule.setText("Not Applicable");
                checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
                checkTextCanSkipRule.setTextSize(14);
                checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));

                // The label is added before the switch, so the text sits on the left at weight 0.7
                // and the switch on the right at weight 0.3.
                imgLayout.addView(checkTextCanSkipRule);
                imgLayout.addView(_checkboxCanSkipRule);
                _layout.addView(imgLayout);
            }
        }

        // add error label view below Nested FieldGroup
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(mParams);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(16);

        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

        View nested_fieldgroup_view_layout = _activity.getLayoutInflater().inflate(R.layout.nested_fieldgroup_view_layout, null);
        groupLayout = (LinearLayout) nested_fieldgroup_view_layout;

        _input = (TextView) nested_fieldgroup_view_layout.findViewById(R.id.txt_title);
        // Removing the background leaves only the title text visible in the row.
        _input.setBackground(null);

        _input.setText(property);

        TextView iconTxt = (TextView) nested_fieldgroup_view_layout.findViewById(R.id.txt_right_arrow_icon);
        iconTxt.setTypeface(typeface);
        iconTxt.setText(context.getResources().getString(R.string.INSP_RIGHT_ARROW));

        // Joins the values of preview-enabled children with " | " and skips null values. For
        // example, values "A", null and "B" give "A | B". If the first non-null value is an empty
        // string, the next value follows it with no separator.
        String summeryText = "";
        if (_fieldData.get(_index).getFieldList() != null && _fieldData.get(_index).getType() != null && (_fieldData.get(_index).getType().equalsIgnoreCase("section") || _fieldData.get(_index).getType().equalsIgnoreCase("sectiongroup"))) {
            for (Field field : _fieldData.get(_index).getFieldList()) {
                if (FormFragment.isPreviewEnabled(field.getAttrs())) {
                    if (summeryText.isEmpty() && field.getValue() != null) {
                        summeryText = summeryText + field.getValue();
                    } else if (field.getValue() != null) {
                        summeryText = summeryText + " | " + field.getValue();
                    }
                }
            }
        }

        // getting completed fields count
        FormProgressRules progress = MainActivity.getMainActivityInstance().getFormProgressRules();
        Gson gsonField = new Gson();
        int completedCount = 0, totalCount = 0;
        int completedSections = 0;

        LinearLayout layout1 = (LinearLayout) nested_fieldgroup_view_layout.findViewById(R.id.ll_filled_count);
        ProgressBar progressBar_count = (ProgressBar) nested_fieldgroup_view_layout.findViewById(R.id.progressBar_count);
        FrameLayout frame_count_layout = (FrameLayout) nested_fieldgroup_view_layout.findViewById(R.id.frame_count_layout);
        TextView txt_filled_questions_count = (TextView) nested_fieldgroup_view_layout.findViewById(R.id.txt_filled_questions_count);
        TextView txt_total_questions_count = (TextView) nested_fieldgroup_view_layout.findViewById(R.id.txt_total_questions_count);
        TextView txt_errors_icon = (TextView) nested_fieldgroup_view_layout.findViewById(R.id.txt_errors_icon);
        txt_errors_icon.setTypeface(typeface);

        // For a plain section, the instances are counted when it allows adding or is dynamic and
        // has at least one instance; otherwise the section itself is counted once.
        if (_fieldData.get(_index).getType() != null && _fieldData.get(_index).getType().equalsIgnoreCase("section")) {
            // The count frame is shown only when this feature is enabled; the totals are computed
            // either way.
            if (AccessControlManager.getInstance().isFeatureIncluded(_activity, "FEATURE_SHOW_PROGRESS_COUNT_FOR_SECTIONS"))
                frame_count_layout.setVisibility(View.VISIBLE);

            // One try covers the whole section branch, so an exception partway leaves the totals
            // with only the sections counted before it.
            try {
                if ((FormFragment.isSectionAddEnabled(_fieldData.get(_index).getAttrs(), _fieldData.get(_index).getType()) && _fieldData.get(_index).getInstance() != null && _fieldData.get(_index).getInstance().size() > 0) || (FormFragment.isDynamicEnabled(_fieldData.get(_index).getAttrs()) && _fieldData.get(_index).getInstance() != null && _fieldData.get(_index).getInstance().size() > 0)) {
                    for (Field instanceSectionField : _fieldData.get(_index).getInstance()) {
                        // The Gson round trip turns the Field into a Section. The field list is
                        // then set explicitly, so the Section carries the same child Field
                        // objects. For example, instances with 3 of 5 and 2 of 4 completed give 5
                        // of 9.
                        Section sectionField = gsonField.fromJson(gsonField.toJson(instanceSectionField), Section.class);
                        if (instanceSectionField.getFieldList() != null) {
                            sectionField.setFields(instanceSectionField.getFieldList());
                        }

                        FormProgressResponse response = progress.getFieldsCount(sectionField);
                        totalCount = totalCount + response.getTotalFields();
                        if (response.getCompletedFields() == response.getTotalFields()) {
                            completedSections++;
                        }
                        completedCount = completedCount + response.getCompletedFields();
                        updateSectionErrorStatus(sectionField, txt_errors_icon, progress, response, false);
                    }
                } else {
                    Section sectionField = gsonField.fromJson(gsonField.toJson(_fieldData.get(_index)), Section.class);
                    if (_fieldData.get(_index).getFieldList() != null) {
                        sectionField.setFields(_fieldData.get(_index).getFieldList());
                    }
                    FormProgressResponse response = progress.getFieldsCount(sectionField);
                    totalCount = totalCount + response.getTotalFields();
                    if (response.getCompletedFields() == response.getTotalFields()) {
                        completedSections++;
                    }
                    completedCount = completedCount + response.getCompletedFields();
                    updateSectionErrorStatus(sectionField, txt_errors_icon, progress, response, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (_fieldData.get(_index).getType() != null && _fieldData.get(_index).getType().equalsIgnoreCase("sectiongroup")) {
            if (AccessControlManager.getInstance().isFeatureIncluded(_activity, "FEATURE_SHOW_PROGRESS_COUNT_FOR_SECTIONS"))
                frame_count_layout.setVisibility(View.VISIBLE);

            SectionGroup sectionGroupField = gsonField.fromJson(gsonField.toJson(_fieldData.get(_index)), SectionGroup.class);
            List<Section> sectionsListFields = new ArrayList<Section>();
            Section uiSectionFields;
            List<Field> sectionList = _fieldData.get(_index).getFieldList();
            for (int j = 0; j < sectionList.size(); j++) {
                // The not-"table" tests always pass in this branch, because the group's type here
                // is "sectiongroup".
                if (sectionList.get(j).getType() != null && (sectionList.get(j).getType().equalsIgnoreCase("section") || (_fieldData.get(_index).getType() != null && !_fieldData.get(_index).getType().equalsIgnoreCase("table") && sectionList.get(j).getType().equalsIgnoreCase("header")) || (_fieldData.get(_index).getType() != null && !_fieldData.get(_index).getType().equalsIgnoreCase("table") && sectionList.get(j).getType().equalsIgnoreCase("footer")))) {

                    // Addable or dynamic children with instances contribute each visible instance;
                    // other children contribute themselves once.
                    if ((FormFragment.isSectionAddEnabled(sectionList.get(j).getAttrs(), sectionList.get(j).getType()) && sectionList.get(j).getInstance() != null && sectionList.get(j).getInstance().size() > 0) || (FormFragment.isDynamicEnabled(sectionList.get(j).getAttrs()) && sectionList.get(j).getInstance() != null && sectionList.get(j).getInstance().size() > 0)) {
                        for (Field instanceSectionField : sectionList.get(j).getInstance()) {
                            uiSectionFields = gsonField.fromJson(gsonField.toJson(instanceSectionField), Section.class);
                            if (instanceSectionField.getFieldList() != null)
                                uiSectionFields.setFields(instanceSectionField.getFieldList());
                            if (!FormFragment.isSectionHidden(_activity, instanceSectionField, sectionList)) {
                                sectionsListFields.add(uiSectionFields);
                            }
                        }
                    } else {
                        uiSectionFields = gsonField.fromJson(gsonField.toJson(sectionList.get(j)), Section.class);
                        if (sectionList.get(j).getFieldList() != null)
                            uiSectionFields.setFields(sectionList.get(j).getFieldList());
                        if (!FormFragment.isSectionHidden(_activity, sectionList.get(j), sectionList)) {
                            sectionsListFields.add(uiSectionFields);
                        }
                    }
                }
            }
            // The filtered list replaces the sections that Gson copied, so only visible sections
            // are counted below.
            sectionGroupField.setSections(sectionsListFields);

            for (int i = 0; i < sectionGroupField.getSections().size(); i++) {
                // Each section has its own try, so one failing section is skipped and the rest are
                // still counted.
                try {
                    FormProgressResponse response = progress.getFieldsCount(sectionGroupField.getSections().get(i));

                    totalCount = totalCount + response.getTotalFields();
                    if (response.getCompletedFields() == response.getTotalFields()) {
                        completedSections++;
                    }
                    completedCount = completedCount + response.getCompletedFields();
                    updateSectionErrorStatus(sectionGroupField.getSections().get(i), txt_errors_icon, progress, response, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The group's own field list is counted as well, passing the group's skip flag and
            // each field's skip flag to the counter. These do not add to completedSections.
            for (int i = 0; i < sectionGroupField.getFieldList().size(); i++) {
                try {
                    FormProgressResponse response = progress.getFieldsCount(sectionGroupField.getFieldList().get(i), sectionGroupField.getSkiprules(), sectionGroupField.getFieldList().get(i).getSkiprules());
                    totalCount = totalCount + response.getTotalFields();
                    completedCount = completedCount + response.getCompletedFields();
                    updateSectionErrorStatus(sectionGroupField.getFieldList().get(i), txt_errors_icon, progress, response, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The counts are set as strings; with nothing counted both show 0, and the bar has max 0.
        txt_filled_questions_count.setText("" + completedCount);
        txt_total_questions_count.setText("" + totalCount);

        progressBar_count.setMax(totalCount);
        progressBar_count.setProgress(completedCount);

        TextView summeryTextView = ((TextView) nested_fieldgroup_view_layout.findViewById(R.id.summeryTextView));

        summeryTextView.setText(summeryText);
        // An empty summary hides the summary view so it takes no space.
        if (!summeryText.isEmpty()) {
            summeryTextView.setVisibility(View.VISIBLE);
        } else {
            summeryTextView.setVisibility(View.GONE);
        }

        groupLayout.setTag("NESTED_FIELD_GROUP");
        _layout.addView(groupLayout);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));

        // Registers this widget's whole layout under the alias; a later widget with the same alias
        // replaces it.
        FormFragment.nestedFieldGroupLayout.put(_fieldData.get(_index).getAlias(), _layout);

        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The activity receives the list id, the field alias and the inspection status as
                // extras.
                Intent intent = new Intent(_activity, FormNestedFieldGroupActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("NESTED_FIELD_LIST_ID", listId);
                bundle.putString("NESTED_FIELD_LIST_ALIAS_ID", _fieldData.get(_index).getAlias());
                bundle.putString("FORM_STATUS", inspectionStatus);
                intent.putExtras(bundle);

                // Dynamic section group aliases carry a number after the first underscore, and
                // that number becomes the shared sectionGroupIndex before the activity starts. For
                // example, "grp_2" and "grp_2_x" both give 2. A non-numeric part such as "grp_a"
                // names no equipment, so it gives -1.
                if (_fieldData.get(_index).getType() != null && _fieldData.get(_index).getType().equalsIgnoreCase("SectionGroup") && FormFragment.isDynamicEnabled(_fieldData.get(_index).getAttrs())) {
                    String aliasId = _fieldData.get(_index).getAlias();
                    // When the alias has no underscore, sectionGroupIndex keeps whatever value it
                    // had before. For example, "grp__2" gives an empty second part, and parseInt
                    // throws, which sets -1.
                    if (aliasId != null && aliasId.contains("_")) {
                        String[] strAliasArray = _fieldData.get(_index).getAlias().split("_");
                        if (strAliasArray != null && strAliasArray.length > 1 && strAliasArray[1] != null) {
                            try {
                                FormDefinitionFragment.sectionGroupIndex = Integer.parseInt(strAliasArray[1]);
                            } catch (NumberFormatException e) {
                                FormDefinitionFragment.sectionGroupIndex = -1;
                            }
                        }
                    }
                }

                // The result comes back to _activity's onActivityResult with request code 1948.
                _activity.startActivityForResult(intent, 1948);
            }
        });

        groupLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                // Long press offers nothing for list 1 or when FormFragment reports the fields as
                // not editable for this status. Returning true consumes the press, so no tap
                // follows it.
                if (listId == 1 || !FormFragment.enableOrDisableFields(context, inspectionStatus)) {
                    // no options for the first list or when fields are disabled
                } else if (FormFragment.isSectionAddEnabled(_fieldData.get(_index).getAttrs(), _fieldData.get(_index).getType()) && (_fieldData.get(_index).getInstance() != null) && (_fieldData.get(_index).getInstance().size() == 0) && (NestedFieldGroupFragment.getInstance() != null)) {
                    NestedFieldGroupFragment.getInstance().showOptionsDialog(_activity, listId - 1);

                } else if (FormFragment.isFieldGroupAddEnabled(_fieldData.get(_index).getAttrs(), _fieldData.get(_index).getType()) && (NestedFieldGroupFragment.getInstance() != null)) {
                    NestedFieldGroupFragment.getInstance().showOptionsDialog(_activity, listId - 1);
                }

                return true;
            }
        });

        // Field validation runs only for an inspection that is not new; the AGCO feature picks the
        // helper, as with the switch.
        if (!ExpandableListFragment.isNewInspect) {

            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
                AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            else
                ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
        }

        // The message is shown only when neither the parent NA flag nor the NA flag is set.
        if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {
            // Messages are looked up by field id, not by alias, while the label itself is found by
            // alias.
            if (_appMesagesMap != null && _appMesagesMap.get("" + _fieldData.get(_index).getId()) != null) {
                String errMsg =  _appMesagesMap.get("" + _fieldData.get(_index).getId());

                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
            }
        }

        // Hiding happens once per request: the alias is removed after hiding, so the next widget
        // built for it stays visible unless the alias is added again.
        if ((FormFragment.hideNestedFieldGroupField != null) && (FormFragment.hideNestedFieldGroupField.size() > 0) && FormFragment.hideNestedFieldGroupField.contains("" + _fieldData.get(_index).getAlias())) {
            _layout.setVisibility(View.GONE);
            FormFragment.hideNestedFieldGroupField.remove("" + _fieldData.get(_index).getAlias());
        }

        // Runs last, after _input and the label exist, because displayonly rules change _input.
        validateResultCode();
    }

    /**
     * Each app error key is cut at the first "-" and the part before it is tested as a field key
     * against this section. For example, "123-2" is tested as "123". The loop stops at the first
     * key for which getSectionStatus is true, so errExists ends true when any key matches. With an
     * empty message map, errExists keeps the value passed in. This method only makes the icon
     * visible; it does not hide it.
     */
    public void updateSectionErrorStatus(Section section, TextView txt_errors_icon, FormProgressRules progress, FormProgressResponse response, boolean errExists) {
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
            Iterator<Map.Entry<String, String>> it = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();

                String fieldkey;
                if (pair.getKey() != null && pair.getKey().contains("-")) {
                    String[] strIdsArray = pair.getKey().split("-");
                    fieldkey = strIdsArray[0];
                } else {
                    fieldkey = pair.getKey();
                }

                // A key without "-" is tested whole, and a null key is passed on as null.
                if (progress.getSectionStatus(section, fieldkey)) {
                    errExists = true;
                    break;
                } else {
                    errExists = false;
                }
            }

            // The icon color follows the section's own error severity.
            if (errExists) {
                txt_errors_icon.setVisibility(View.VISIBLE);
                setErrorColor(section.getErrSeverity(), txt_errors_icon);
            } else {
                if (response.getCompletedFields() == response.getTotalFields()) {
                }
                if (!errExists) {
                }
            }
        }
    }

    /**
     * Same steps as the Section overload, but for a plain Field from the group's own field list.
     */
    public void updateSectionErrorStatus(Field section, TextView txt_errors_icon, FormProgressRules progress, FormProgressResponse response, boolean errExists) {
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
            Iterator<Map.Entry<String, String>> it = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();

                String fieldkey;
                if (pair.getKey() != null && pair.getKey().contains("-")) {
                    String[] strIdsArray = pair.getKey().split("-");
                    fieldkey = strIdsArray[0];
                } else {
                    fieldkey = pair.getKey();
                }

                // getSectionStatus is called with the Field overload, and each match ends the
                // search.
                if (progress.getSectionStatus(section, fieldkey)) {
                    errExists = true;
                    break;
                } else {
                    errExists = false;
                }
            }

            // Severity is read from the Field here.
            if (errExists) {
                txt_errors_icon.setVisibility(View.VISIBLE);
                setErrorColor(section.getErrSeverity(), txt_errors_icon);
            } else {
                if (response.getCompletedFields() == response.getTotalFields()) {
                }
                if (!errExists) {
                }
            }
        }
    }

    /**
     * Only a positive severity recolors the icon; zero or below leaves its current color.
     * Exceptions from the color lookup are printed and ignored.
     */
    public void setErrorColor(int errorSeverity, TextView txt_errors_icon) {
        if (errorSeverity > 0) {
            try {
                ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{}}, new int[]{getColorCode(errorSeverity)});
                txt_errors_icon.setTextColor(getColorCode(errorSeverity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Severities 0 to 5 map to their resource colors; any other value, such as 6 or -1, gives
     * white.
     */
    public int getColorCode(int errorSeverity) {
        int colorCode = Color.WHITE;
        if (errorSeverity == 0)
            colorCode = _activity.getResources().getColor(R.color.error_severity_0_color);
        else if (errorSeverity == 1)
            colorCode = _activity.getResources().getColor(R.color.error_severity_1_color);
        else if (errorSeverity == 2)
            colorCode = _activity.getResources().getColor(R.color.error_severity_2_color);
        else if (errorSeverity == 3)
            colorCode = _activity.getResources().getColor(R.color.error_severity_3_color);
        else if (errorSeverity == 4)
            colorCode = _activity.getResources().getColor(R.color.error_severity_4_color);
        else if (errorSeverity == 5)
            colorCode = _activity.getResources().getColor(R.color.error_severity_5_color);

        return colorCode;
    }

    /**
     * Only this widget's own field is examined: the loop runs once, with j equal to _index. Within
     * its attributes, only the first "hidden" and the first "displayonly" attribute are acted on,
     * and the scan stops once both have been seen.
     */
    public void validateResultCode() {

        System.out.println("Index in NestedFieldGrp: " + _index);
        boolean isDisplayChecked = false;
        boolean isHiddenChecked = false;
        for (int j = _index; j <= _index; j++) {
            if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
                for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
                    if (!isHiddenChecked && _fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden")) {
                        isHiddenChecked = true;
                        if (_fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {

                            // A formula made of a single space counts as no formula, which takes
                            // the else branch and hides with "true".
                            if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                                int jCount = j;
                                String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
                                // A formula without "{" is not evaluated at all, and the same
                                // applies when the counts of "{" and "}" differ.
                                if (formula != null && formula.contains("{")) {
                                    if (FormFragment.getCountOf(formula, '{') > 0) {
                                        if (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                            int formulaCount = FormFragment.getCountOf(formula, '{');

                                            // replace each {alias} placeholder with the quoted field value
                                            int searchFrom = 0;
                                            // Each pass finds the next "{...}" pair from
                                            // searchFrom. An alias with a space is left in place
                                            // and the search moves past it. An unknown alias, one
                                            // with a null value, is also left in place.
                                            for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                                int indexOfBe = 0;
                                                int indexOfEnd = 1;
                                                String aliasKey;
                                                String aliasValue;
                                                indexOfBe = formula.indexOf('{', searchFrom);
                                                indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                                if (indexOfBe != -1 && indexOfEnd != -1) {
                                                    aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                                    searchFrom = indexOfEnd + 1;
                                                    if (aliasKey.indexOf(' ') == -1) {
                                                        aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);

                                                        if (aliasValue != null) {
                                                            // Backslashes and single quotes are escaped so the
                                                            // value stays inside one quoted literal in the
                                                            // expression.
                                                            aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
                                                            // String.replace swaps every copy of this
                                                            // placeholder at once, so a repeated alias needs
                                                            // only one pass; the later passes find no "{" and do
                                                            // nothing. For example, {a} with value x'y becomes
                                                            // 'x\'y'.
                                                            formula = formula.replace("{" + aliasKey + "}", "'" + aliasValue + "'");
                                                            // The next search starts right after the inserted
                                                            // quoted value, whose length is the value plus its
                                                            // two quotes.
                                                            searchFrom = indexOfBe + aliasValue.length() + 2;
                                                        }
                                                    }
                                                }
                                            }

                                            EvalListener evalListener = new EvalListener() {

                                                @Override
                                                public void onResult(String results) {
                                                    Log.e("ON_RES", results);
                                                    if (results != null) {
                                                        FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                                    }
                                                }

                                                @Override
                                                public void onError(String error) {
                                                    Log.e("ON_ERR", error);
                                                }
                                            };

                                            // Evaluation is synchronous here, and a non-null
                                            // result decides whether hideOrShowFields hides or
                                            // shows, based on this field's index.
                                            String results = FormFragment.getEvaluatedExpressionValue(formula);
                                            if (results != null) {
                                                FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                            }
                                        }
                                    }
                                }

                            } else {
                                // Hidden "Y" with no formula always hides the field.
                                FormFragment.hideOrShowFields(_fieldData, j, "true");
                            }
                        }
                    }

                    if (!isDisplayChecked && _fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly")) {
                        isDisplayChecked = true;
                        if (_fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {

                            if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                                // The label is the text before the first '!' or '=' character,
                                // because nextToken takes its argument as a set of delimiter
                                // characters, not as a whole string. For example, "status != 'N'"
                                // gives the label "status".
                                String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());

                                boolean applyResultCode = false;
                                String label = null;
                                if (actualExp.contains("!=")) {
                                    StringTokenizer st = new StringTokenizer(actualExp);
                                    String tok = st.nextToken("!="); // label part
                                    label = tok.trim();
                                } else if (actualExp.contains("==")) {
                                    StringTokenizer st = new StringTokenizer(actualExp);
                                    String tok = st.nextToken("=="); // label part
                                    label = tok.trim();
                                }

                                // The label must match some field's alias, ignoring case; the
                                // first match decides, and with no match _input keeps its current
                                // state.
                                if ((label != null) && (!label.isEmpty())) {
                                    for (int aliasCount = 0; aliasCount < _fieldData.size(); aliasCount++) {
                                        if (label.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())) {
                                            // A true rule disables the title and a false rule
                                            // enables it.
                                            applyResultCode = processFormula(actualExp, aliasCount);

                                            if (applyResultCode) {
                                                _input.setEnabled(false);
                                            } else {
                                                _input.setEnabled(true);
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Displayonly "Y" without a usable formula always disables the
                                // title.
                                _input.setEnabled(false);
                            }
                        }
                    }

                    // Both attributes have been handled, so the rest of the list is skipped.
                    if (isHiddenChecked && isDisplayChecked) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Compares this widget's own field value with the literal on the right of the operator. For
     * "!=" and "==", both 'Y'/"Y" and 'N'/"N" are unwrapped. The comparison is case-sensitive.
     * A null field value makes "!=" true and "==" false. With no token after the operator,
     * nextToken throws NoSuchElementException. Example: "status != 'N'" with value "Y" gives
     * true.
     */
    public boolean processFormula(String formula) {
        boolean result = false;
        if (formula.contains("!=")) {
            // The delimiter set given to nextToken stays in force, so the second call also treats
            // '!' and '=' as separators and returns the literal after the operator.
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!="); // skip the label
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (!value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("=="); // skip the label
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Works like the one-argument overload, but compares the value of the field at aliasIndex.
     * validateResultCode passes the index whose alias matches the rule's label.
     */
    public boolean processFormula(String formula, int aliasIndex) {
        boolean result = false;
        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            // Skipping the label switches the delimiters to '!' and '='. The next call then passes
            // over both operator characters and returns the literal, as in " 'Y'", which is
            // trimmed to "'Y'" and unwrapped to "Y".
            st.nextToken("!="); // skip the label
            String value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            // A null field value never equals the literal, so "!=" gives true here.
            if (!value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }
        } else if (formula.contains("==")) {
            // Only '=' is a delimiter for this operator, so a '!' inside the label or the literal
            // stays part of that token.
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("=="); // skip the label
            String value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            // The comparison is case-sensitive, so a literal "y" does not match the value "Y".
            if (value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
