/*
 * Builds the summary widget that stands for one table field on an inspection form: a titled,
 * clickable row showing a row count, an error icon and a red inline validation label below it. The
 * constructor locates the field in the shared field list, registers its label and layout in static
 * maps on FormFragment, runs field validation and then applies the field's hidden and display-only
 * attribute rules through validateResultCode. Tapping the row opens a separate activity for the
 * table's rows, picked by the table type attribute. Other widgets share state with this one
 * through those static maps and the static isHidden flags.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Intl;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormTableRowsActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormTableView extends FormWidget {

    /**
     * The field is located in fieldData, so the instance fields must be set in the order shown:
     * _fieldData and _index come before every later lookup by _fieldData.get(_index).
     */
    public FormTableView(List<Field> fieldData, Form form, Context fragment, Field field, final String content, final int fieldId, Map<String, String> appMesagesMap, String skipStatus, int fieldInd, int groupInd, int childInd, final String inspectionStatus) {
        super(fragment, content);
        mForm = form;
        _appMesagesMap = appMesagesMap;
        _activity = (Activity) fragment;
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) MizeUtil.convertDpToPixel(25, _activity));
        mParams.setMargins(10, 0, 10, 0);

        _fieldData = fieldData;
        // Matches the alias case-insensitively and keeps the first hit; if nothing matches, _index
        // keeps its default of 0 and the widget then works on the first field in the list.
        for(int i=0; i<fieldData.size(); i++) {
            if(field.getAlias().equalsIgnoreCase(fieldData.get(i).getAlias())) {
                _index = i;
                break;
            }
        }

        // The custom font supplies the glyphs drawn by the error and arrow icon text views.
        typeface = Typeface.createFromAsset(_activity.getAssets(),"fonts/ccmize.ttf");

        // Labels are keyed by alias in a static map, so a second widget with the same alias
        // replaces this entry and later lookups by alias reach the newer label.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(fragment));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(mParams);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(fragment.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(16);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

        LayoutInflater inflater = _activity.getLayoutInflater();
        // Inflated with no parent, so the root is a free-standing view that is added to _layout
        // further down.
        View nested_fieldgroup_view_layout = inflater.inflate(R.layout.nested_fieldgroup_view_layout, null);
        tableLayout = (LinearLayout) nested_fieldgroup_view_layout;
        _input = (TextView) nested_fieldgroup_view_layout.findViewById(R.id.txt_title);

        _input.setBackground(null);

        String title = content;
        // For one client configuration only, the title gets "-" plus the first translated name of
        // the first child field, and only when every link in that chain is present; otherwise the
        // title is just content.
        if(Utils.getInstance().isAClient("bluestar")) {
            if (field.getFieldList() != null && field.getFieldList().size() > 0 && field.getFieldList().get(0) != null &&
                    field.getFieldList().get(0).getLabel() != null && field.getFieldList().get(0).getLabel().getIntl() != null &&
                    field.getFieldList().get(0).getLabel().getIntl().size() > 0) {
                if (field.getFieldList().get(0).getLabel().getIntl().get(0).getName() != null) {
                    title = content + "-" + field.getFieldList().get(0).getLabel().getIntl().get(0).getName();
                }
            }
        }
        _input.setText(title);

        // getTableRowList returns a list and never null, so the count label below is always shown,
        // for example "2 rows" for a block table with two row children.
        List<Field> tableRowList = getTableRowList(field.getFieldList(), getTableType(field.getAttrs()));

        TextView rowCountTxt = (TextView) nested_fieldgroup_view_layout.findViewById(R.id.txt_rows_count);
        if(tableRowList != null) {
            rowCountTxt.setText(tableRowList.size() + " rows");
            rowCountTxt.setVisibility(View.VISIBLE);
        }

        TextView iconTxt = (TextView) nested_fieldgroup_view_layout.findViewById(R.id.txt_right_arrow_icon);

        TextView txt_errors_icon = (TextView) nested_fieldgroup_view_layout.findViewById(R.id.txt_errors_icon);

        txt_errors_icon.setTypeface(typeface);
        // Passes false as the starting error state; the icon is only turned visible, never hidden,
        // so it keeps the layout's own visibility when no error matches.
        updateSectionErrorStatus(_fieldData.get(_index), txt_errors_icon, new FormProgressRules(_activity), new FormProgressResponse(), false);

        iconTxt.setTypeface(typeface);

        tableLayout.setTag("TABLE");

        // The table row is added before the label, which puts the validation message directly
        // under the table entry.
        _layout.addView(tableLayout);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));


        // The outer layout is stored by alias so other code can reach and hide or show this whole
        // widget later.
        FormFragment.tableViewLayout.put(_fieldData.get(_index).getAlias(), _layout);

        // The table type is read again on each click rather than captured, and both branches pass
        // the same extras and the same request code; only the target activity differs.
        tableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tableType = getTableType(field.getAttrs());
                // Only the exact type "dataTable", ignoring case, opens the rows screen; the
                // default "blockTable" and any other value open the table view screen.
                if(tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                    Intent intentActivity = new Intent(_activity, FormTableRowsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FIELD_ID", fieldId);
                    bundle.putString("FIELD_ALIAS_ID", field.getAlias());
                    bundle.putString("TABLE_TYPE", getTableType(field.getAttrs()));
                    bundle.putBoolean("IS_DISPLAY_LABEL", isDisplayLabelEnabled(field.getAttrs()));
                    bundle.putString("FORM_STATUS", inspectionStatus);
                    intentActivity.putExtras(bundle);
                    _activity.startActivityForResult(intentActivity, 1949);
                }
                else {
                    Intent intentActivity = new Intent(_activity, FormTableViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FIELD_ID", fieldId);
                    bundle.putString("FIELD_ALIAS_ID", field.getAlias());
                    bundle.putString("TABLE_TYPE", getTableType(field.getAttrs()));
                    bundle.putBoolean("IS_DISPLAY_LABEL", isDisplayLabelEnabled(field.getAttrs()));
                    bundle.putString("FORM_STATUS", inspectionStatus);
                    intentActivity.putExtras(bundle);
                    _activity.startActivityForResult(intentActivity, 1949);
                }
            }
        });

        // Display inline validation errors for this field.
        if (!(ExpandableListFragment.isNewInspect)) {
            // The feature flag picks which helper runs; in both cases the value checked is the
            // title text shown in _input, not a user-entered value.
            if (AccessControlManager.getInstance().isFeatureIncluded(_activity, "FEATURE_AGCO_CLIENT")) {
                AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            } else {
                ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            }
        }

        // Server messages are keyed by the field id as a string, so id 42 is looked up as "42";
        // the message is shown only when neither N/A flag is set on the main activity.
        if(!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag() &&
                _appMesagesMap != null && _appMesagesMap.get(""+_fieldData.get(_index).getId()) != null) {
            String errMsg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
            FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
            FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
        }

        // Hiding here is one-shot: the alias is removed from the set after the layout is hidden,
        // so a later widget for the same alias starts visible unless the alias is added again.
        if(FormFragment.hideTableViewField != null && FormFragment.hideTableViewField.size() > 0
                && FormFragment.hideTableViewField.contains(""+_fieldData.get(_index).getAlias())) {
            _layout.setVisibility(View.GONE);
            FormFragment.hideTableViewField.remove(""+_fieldData.get(_index).getAlias());
        }

        // Runs last, so hidden and display-only rules act on a widget whose layout and
        // registrations already exist.
        validateResultCode();
    }

    /**
     * Scans every app error key and asks the progress rules whether it belongs to this section;
     * the errExists argument is overwritten on every pass, so with a non-empty map only the loop's
     * result counts, and with an empty map the passed value stands.
     */
    public void updateSectionErrorStatus(Field section, TextView txt_errors_icon, FormProgressRules progress, FormProgressResponse response, boolean errExists) {
        for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
            String fieldkey;
            // Keys may carry a suffix after a dash; only the part before the first dash is
            // compared, so "1203-2" is checked as "1203".
            if (entry.getKey() != null && entry.getKey().contains("-")) {
                String[] strIdsArray = entry.getKey().split("-");
                fieldkey = strIdsArray[0];
            } else {
                fieldkey = entry.getKey();
            }

            // The first matching key stops the scan with true; a non-matching key resets the flag
            // to false, so the result after the loop is true only when the loop broke on a match.
            if(progress.getSectionStatus(section, fieldkey)){
                errExists=true;
                break;
            }
            errExists=false;
        }

        // On error the icon is shown and coloured by the section's severity.
        if(errExists){
            txt_errors_icon.setVisibility(View.VISIBLE);
            setErrorColor(section.getErrSeverity(), txt_errors_icon);
        }

        else if(response.getCompletedFields()!=response.getTotalFields() && !errExists){
        }
    }

    /**
     * Severity 0 and below leave the icon's colour untouched, even though getColorCode has a
     * colour for 0; any exception while colouring is printed and swallowed.
     */
    public void setErrorColor(int errorSeverity, TextView txt_errors_icon) {

        if (errorSeverity > 0) {
            try {
                int[][] states = new int[][]{
                        new int[]{}
                };

                int[] colors = new int[]{
                        getColorCode(errorSeverity)
                };

                ColorStateList colorStateList = new ColorStateList(states, colors);
                txt_errors_icon.setTextColor(getColorCode(errorSeverity));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps severities 0 to 5 to their colour resources; any other value, such as 6 or -2, returns
     * -1 unchanged, which setTextColor then takes as a packed ARGB value.
     */
    public int getColorCode(int errorSeverity) {
        int colorCode = -1;
        if (errorSeverity == 0) {
            colorCode = _activity.getResources().getColor(R.color.error_severity_0_color);
        } else if (errorSeverity == 1) {
            colorCode = _activity.getResources().getColor(R.color.error_severity_1_color);
        } else if (errorSeverity == 2) {
            colorCode = _activity.getResources().getColor(R.color.error_severity_2_color);
        } else if (errorSeverity == 3) {
            colorCode = _activity.getResources().getColor(R.color.error_severity_3_color);
        } else if (errorSeverity == 4) {
            colorCode = _activity.getResources().getColor(R.color.error_severity_4_color);
        } else if (errorSeverity == 5) {
            colorCode = _activity.getResources().getColor(R.color.error_severity_5_color);
        }
        return colorCode;
    }

    // Checks whether the table's displayLabel attribute is set to "Y".
    private boolean isDisplayLabelEnabled(List<FieldProperties> attributesList) {
        boolean isDisplayLabel = false;
        // Both name and value are compared ignoring case, so "DisplayLabel" set to "y" also
        // enables labels; the loop stops at the first match.
        for(int att=0; att<attributesList.size(); att++) {
            if(attributesList.get(att).getName().equalsIgnoreCase("displayLabel") &&
                    attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                isDisplayLabel = true;
                break;
            }
        }
        return isDisplayLabel;
    }

    /**
     * Falls back to "blockTable"; the first tableType attribute with a non-empty value wins, so
     * for attributes tableType="" then tableType="dataTable" the result is "dataTable".
     */
    private String getTableType(List<FieldProperties> attributesList) {
        String tableType = "blockTable";
        for(int att=0; att<attributesList.size(); att++) {
            if(attributesList.get(att).getName().equalsIgnoreCase("tableType") &&
                    attributesList.get(att).getValue() != null &&
                    !attributesList.get(att).getValue().isEmpty()) {
                tableType = attributesList.get(att).getValue();
                break;
            }
        }
        return tableType;
    }

    /**
     * Applies only the first "hidden" and the first "displayonly" attribute of this field; later
     * duplicates are ignored because of the counters below.
     */
    public void validateResultCode() {
        System.out.println("Index in TextArea: " + _index);

        // Each counter rises to 1 when its attribute is first seen and is the guard that skips
        // repeats.
        int isHiddenCount=0;
        int isDisplayCount=0;

        if (_fieldData.get(_index).getAttrs() != null && _fieldData.get(_index).getAttrs().size() > 0) {
            for (int att = 0; att < _fieldData.get(_index).getAttrs().size(); att++) {
                // A hidden attribute whose value is not "Y" is still counted, so a later hidden
                // attribute set to "Y" is ignored.
                if (isHiddenCount==0 && _fieldData.get(_index).getAttrs().get(att).getName().equalsIgnoreCase("hidden")) {

                    // A section can be hidden and there won't any formula attached. So section has to be hidden in that case.
                    isHiddenCount = isHiddenCount+1;
                    if (_fieldData.get(_index).getAttrs().get(att).getValue() != null && _fieldData.get(_index).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                        // A null formula or one made of a single space means the field is
                        // unconditionally hidden; the method returns at once, so a display-only
                        // attribute after it is never processed.
                        if (_fieldData.get(_index).getAttrs().get(att).getFormula() == null
                                || _fieldData.get(_index).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                            FormFragment.hideOrShowFields(_fieldData, _index, "true");
                            return;
                        } else {
                            // The section has a formula: reset the hidden flags before evaluating it.
                            FormSpinner.isHidden = false;
                            FormAttachmentsView.isHidden = false;
                            FormEditText.isHidden = false;
                            FormTextArea.isHidden = false;
                            isHidden = false;
                            FormNestedFieldGroup.isHidden = false;
                        }

                        final int jCount = _index;
                        String formula = _fieldData.get(_index).getAttrs().get(att).getFormula();
                        // Substitution runs only when the formula has at least one "{" and the
                        // counts of "{" and "}" are equal; a formula without braces, or with
                        // unbalanced ones, is never evaluated and visibility is left as it is.
                        if(formula != null && formula.contains("{")) {
                            if(FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                int formulaCount = FormFragment.getCountOf(formula, '{');
                                // For "{" symbol
                                int searchFrom = 0;
                                for(int braceIdx = 0; braceIdx < formulaCount; braceIdx++) {
                                    int indexOfBe=0, indexOfEnd=1;
                                    // Each pass searches from just after the placeholder handled
                                    // on the previous pass, so one that contains a space is
                                    // stepped over. For
                                    // example, "{engine}=='Y'" becomes "'ON'=='Y'" when the map
                                    // gives engine the value ON.
                                    indexOfBe = formula.indexOf('{', searchFrom);
                                    indexOfEnd = formula.indexOf('}', indexOfBe);
                                    if(indexOfBe != -1 && indexOfEnd != -1) {
                                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                        searchFrom = indexOfEnd + 1;
                                        // Make sure there are no spaces for aliasKey.
                                        if(aliasKey.indexOf(' ') == -1) {
                                            String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
                                            // Backslashes are doubled and single quotes escaped
                                            // before wrapping in quotes, so a value O'Neil becomes
                                            // 'O\'Neil'; replace swaps every copy of the same
                                            // placeholder in one step.
                                            formula = formula.replace("{"+aliasKey+"}", "'" + String.valueOf(aliasValue).replace("\\", "\\\\").replace("'", "\\'") + "'");
                                            // Moves the search to just past the inserted literal,
                                            // its escaped length plus the two quotes, so
                                            // characters inside a substituted value are never
                                            // scanned as a new placeholder.
                                            searchFrom = indexOfBe + String.valueOf(aliasValue).replace("\\", "\\\\").replace("'", "\\'").length() + 2;
                                        }
                                    }
                                }
                                EvalListener listener = new EvalListener() {
                                    @Override
                                    public void onResult(String results) {
                                        Log.e("ON_RES", results);
                                        if(results != null) {
                                            FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                        }
                                    }
                                    @Override
                                    public void onError(String error) {
                                        Log.e("ON_ERR", error);
                                    }
                                };
                                // The expression is evaluated at once, and its result string is
                                // passed with the saved index to hideOrShowFields; a null result
                                // leaves visibility unchanged.
                                String results = FormFragment.getEvaluatedExpressionValue(formula);
                                if(results != null) {
                                    FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                }
                            }
                        }
                    }
                }

                // A display-only attribute set to "Y" with a formula disables the title only while
                // the formula holds; without a formula it is always disabled.
                if(isDisplayCount==0 && _fieldData.get(_index).getAttrs().get(att).getName().equalsIgnoreCase("displayonly")) {

                    // formula has to be checked if feild is a display only. Display only field will enable at some instances.
                    isDisplayCount=isDisplayCount+1;
                    if (_fieldData.get(_index).getAttrs().get(att).getValue() != null && _fieldData.get(_index).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                        if(_fieldData.get(_index).getAttrs().get(att).getFormula() != null
                                && !_fieldData.get(_index).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                            // The left side of the comparison is taken as an alias, with "!="
                            // tested first; the tokenizer delimiters are characters, so the label
                            // is the text before the first '!' or '='.
                            String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(_index).getAttrs().get(att).getFormula());
                            String label = null;
                            if (actualExp.contains("!=")) {
                                StringTokenizer st = new StringTokenizer(actualExp);
                                label = st.nextToken("!=").trim();
                            } else if (actualExp.contains("==")) {
                                StringTokenizer st = new StringTokenizer(actualExp);
                                label = st.nextToken("==").trim();
                            }
                            if(label != null && !label.isEmpty()) {
                                // The first field whose alias equals the label, ignoring case,
                                // decides the state; if no alias matches, the enabled state is
                                // left as it was.
                                for(int aliasCount=0; aliasCount < _fieldData.size(); aliasCount++) {
                                    if (label.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())) {
                                        if (processFormula(actualExp, aliasCount)) {
                                            _input.setEnabled(false);
                                        } else {
                                            _input.setEnabled(true);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            _input.setEnabled(false);
                        }
                    }
                }

                // Once both attributes have been handled, the remaining attributes are skipped.
                if(isDisplayCount==1 && isHiddenCount==1){
                    return;
                }

            }
        }
    }

    /**
     * Compares the right side of a "!=" or "==" formula with this table field's own value; a
     * formula with neither operator returns false.
     */
    public boolean processFormula(String formula) {
        boolean result =false;
        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            // nextToken with a delimiter string also makes it the tokenizer's delimiter set, so
            // the following nextToken skips the operator characters; for "engine == 'Y'" the value
            // read is "'Y'", unwrapped to "Y".
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();
            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            // The final comparison is case-sensitive and a null field value never equals the
            // literal, so with a null value "!=" gives true and "==" gives false.
            if(!value.equals(flag)) {
                result = true;
            }
            else {
                result = false;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();
            // In this branch single- and double-quoted Y and N are unwrapped.
            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if(value.equals(flag)) {
                result = true;
            }
            else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Works like processFormula(String) but reads the value of the field at aliasIndex, the field
     * named on the formula's left side; a quoted 'y' is matched ignoring case and becomes "Y"
     * before the case-sensitive comparison.
     */
    public boolean processFormula(String formula, int aliasIndex) {
        boolean result = false;
        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();
            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if(!value.equals(flag)) {
                result = true;
            }
            else {
                result = false;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();
            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if(value.equals(flag)) {
                result = true;
            }
            else {
                result = false;
            }
        }
        return result;
    }

    private List<Field> getFieldList(List<com.selvimex.domain.form.Field> fieldList, boolean isDynamic, int selectedFieldID) {

        if (fieldList != null && fieldList.size() > 0) {

            for (int count = 0; count < fieldList.size(); count++) {

                if (fieldList.get(count) != null) {

                    if (fieldList.get(count).getId() == selectedFieldID) {
                        // Do not change fieldList to instance object in Table type section & its child elements.
                        if (!isDynamic && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") && fieldList.get(count).getAttrs() != null && isDynamicEnabled(fieldList.get(count).getAttrs())) {
                            return fieldList.get(count).getInstance();
                        } else {
                            return fieldList.get(count).getFieldList();
                        }
                    } else {
                        List<Field> fieldList1;
                        // Do not change fieldList to instance object in Table type section & its child elements.
                        if (!isDynamic && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") && fieldList.get(count).getAttrs() != null && isDynamicEnabled(fieldList.get(count).getAttrs())) {
                            fieldList1 = getFieldList(fieldList.get(count).getInstance(), true, selectedFieldID);
                            if (fieldList1 != null) {
                                return fieldList1;
                            }
                        } else {
                            fieldList1 = getFieldList(fieldList.get(count).getFieldList(), false, selectedFieldID);
                            if (fieldList1 != null) {
                                return fieldList1;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only children of type "row" count. For a data table the result is the instance list of the
     * first row that has a non-empty one; for any other type it is the row children themselves, so
     * [row, header, row] yields two entries.
     */
    private List<Field> getTableRowList(List<Field> fieldList, String tableType) {

        List<Field> fieldList1 = new ArrayList<>();

        if (fieldList != null && fieldList.size() > 0) {

            for (int i = 0; i < fieldList.size(); i++) {

                if (fieldList.get(i).getType() != null && fieldList.get(i).getType().equalsIgnoreCase("row")) {

                    // A data-table row with a null or empty instance list is skipped and the
                    // search goes on to the next row; if none has instances the list comes back
                    // empty.
                    if (tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                        if (fieldList.get(i).getInstance() != null && fieldList.get(i).getInstance().size() > 0) {
                            fieldList1.addAll(fieldList.get(i).getInstance());
                            return fieldList1;
                        }
                    } else {
                        if (fieldList.get(i) != null) {
                            fieldList1.add(fieldList.get(i));
                        }
                    }
                }
            }
        }

        return fieldList1;
    }

    /**
     * True when an "isdynamic" attribute has the value "Y", both compared ignoring case; the first
     * match ends the loop.
     */
    private boolean isDynamicEnabled(List<FieldProperties> attributesList) {
        boolean isDynamic = false;
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("isdynamic") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                isDynamic = true;
                break;
            }
        }
        return isDynamic;
    }

    /**
     * Messages keyed by field id as a string, consulted once in the constructor for the inline
     * label.
     */
    protected Map<String, String> _appMesagesMap;
    protected Activity _activity;
    protected List<Field> _fieldData;
    /**
     * Position of this table field in _fieldData, set by the alias search and used by every later
     * lookup and by processFormula(String).
     */
    protected int _index;
    protected Form mForm;
    protected Typeface typeface;
    protected LinearLayout tableLayout;
    /**
     * Static, so one value is shared by every table widget; validateResultCode clears it together
     * with the matching flags of the other widget classes before a hidden formula is evaluated.
     */
    public static boolean isHidden = false;
    protected TextView _input;
}
