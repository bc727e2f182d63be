package com.selvimex.pdi.form;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.squareup.duktape.Duktape;
import java.util.ArrayList;
import java.util.List;

/**
 * The <code>FormFragment</code> class is the superclass for form fragments.
 *
 */
public abstract class FormFragment extends Fragment {

    /**
     * This field is static, so the prefix form chosen in addSectionField applies to every form
     * fragment.
     */
    static boolean isPrevDynamicEnabled = false;

    public static String _tableType;
    protected Context _context;
    protected List<Field> _fieldData;

    public static boolean _isOnCreateViewCalled = false;
    /**
     * This field is static. When isPrevDynamicEnabled is set, its value becomes part of the alias
     * prefix.
     */
    private static int sectionGroupIndex = 0;

    // Prefixes every alias key found in {} of the field's formula and its attributes' formulas.
    private static Field updateFieldFormula(Field field, String preFix, Field fieldTemplate) {
        if(field!=null) {
            if (field.getFormula() != null) {
                if (field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                    String formula = field.getFormula();
                    if (formula != null && formula.contains("{")) {
                        // Rewriting runs only when the formula has at least one '{' and as many
                        // '}' as '{'. Otherwise the field formula stays unchanged, and the
                        // attribute formulas below are still processed.
                        if ((getCountOf(formula, '{') > 0)
                                && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                            int formulaCount = getCountOf(formula, '{');
                            int indexOfBe = 0;
                            int indexOfEnd = 0;
                            String newAliasKey = "";
                            String oldAliasKey = "";
                            for (int i = 0; i < formulaCount; i++) {
                                indexOfBe = formula.indexOf('{', indexOfBe);
                                indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                oldAliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                // A key is prefixed only when it differs, ignoring case, from the
                                // key just handled. In "{a}+{a}" the second key is skipped because
                                // the first replace already covered every copy. A key holding a
                                // space is left as it is.
                                if (!newAliasKey.equalsIgnoreCase(oldAliasKey)) {
                                    newAliasKey = oldAliasKey;
                                    if (newAliasKey.indexOf(' ') == -1) {
                                        // String.replace rewrites every occurrence of the key text
                                        // in the whole formula, not only the one inside the
                                        // current braces. With prefix "P", "{a}+{b}" becomes
                                        // "{P_a}+{P_b}", and a key that also appears as plain text
                                        // is prefixed there too.
                                        formula = formula.replace(newAliasKey, preFix + "_" + newAliasKey);
                                    }
                                }
                                // The next search starts from the old position of the closing
                                // brace. The replace only adds text at or before that brace, so
                                // this position still lies at or before the next '{'.
                                indexOfBe = indexOfEnd;
                            }
                            field.setFormula(formula);
                        }
                    }
                }
            }

            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null && field.getAttrs().get(attrCount).getFormula() != null && !field.getAttrs().get(attrCount).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrCount).getFormula();
                        if (formula != null && formula.contains("{")) {
                            if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                                int formulaCount = getCountOf(formula, '{');
                                int indexOfBe = 0;
                                int indexOfEnd = 0;
                                String newAliasKey = "";
                                String oldAliasKey = "";
                                for (int i = 0; i < formulaCount; i++) {
                                    indexOfBe = formula.indexOf('{', indexOfBe);
                                    indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                    oldAliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                    if (!newAliasKey.equalsIgnoreCase(oldAliasKey)) {
                                        newAliasKey = oldAliasKey;
                                        if (newAliasKey.indexOf(' ') == -1) {
                                            formula = formula.replace(newAliasKey, preFix + "_" + newAliasKey);
                                        }
                                    }
                                    indexOfBe = indexOfEnd;
                                }
                                field.getAttrs().get(attrCount).setFormula(formula);
                            }
                        }
                    }
                }
            }
        }
        return field;
    }

    // Same as above, but only for formulas that start with '{'.
    private static Field updateFieldFormula(Field field, String preFix) {
        if(field!=null) {
            if (field.getFormula() != null) {
                if (field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                    String formula = field.getFormula();
                    // This overload rewrites a formula only when it starts with '{'. So "x+{a}" is
                    // left alone here, though the other overload would prefix it.
                    if (formula != null && formula.startsWith("{")) {
                        if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                            int formulaCount = getCountOf(formula, '{');
                            int indexOfBe = 0;
                            int indexOfEnd = 0;
                            String newAliasKey = "";
                            String oldAliasKey = "";
                            for (int i = 0; i < formulaCount; i++) {
                                indexOfBe = formula.indexOf('{', indexOfBe);
                                indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                oldAliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                if (!newAliasKey.equalsIgnoreCase(oldAliasKey)) {
                                    newAliasKey = oldAliasKey;
                                    if (newAliasKey.indexOf(' ') == -1) {
                                        formula = formula.replace(newAliasKey, preFix + "_" + newAliasKey);
                                    }
                                }
                                indexOfBe = indexOfEnd;
                            }
                            field.setFormula(formula);
                        }
                    }
                }
            }

            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null && field.getAttrs().get(attrCount).getFormula() != null && !field.getAttrs().get(attrCount).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrCount).getFormula();
                        if (formula != null && formula.startsWith("{")) {
                            if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                                int formulaCount = getCountOf(formula, '{');
                                int indexOfBe = 0;
                                int indexOfEnd = 0;
                                String newAliasKey = "";
                                String oldAliasKey = "";
                                for (int i = 0; i < formulaCount; i++) {
                                    indexOfBe = formula.indexOf('{', indexOfBe);
                                    indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                    oldAliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                    if (!newAliasKey.equalsIgnoreCase(oldAliasKey)) {
                                        newAliasKey = oldAliasKey;
                                        if (newAliasKey.indexOf(' ') == -1) {
                                            formula = formula.replace(newAliasKey, preFix + "_" + newAliasKey);
                                        }
                                    }
                                    indexOfBe = indexOfEnd;
                                }
                                field.getAttrs().get(attrCount).setFormula(formula);
                            }
                        }
                    }
                }
            }
        }
        return field;
    }

    // Escapes a value so that it stays a single-quoted string literal inside a formula.
    private static String escapeFormulaLiteral(String value) {
        // Null passes through unchanged. A caller that concatenates the result gets the text
        // "null".
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Backslash and single quote are escaped so the value cannot close the '...'
                // literal it is placed in; for example, it's becomes it\'s. CR, LF, U+2028 and
                // U+2029 are written as escapes because each of them ends a line in JavaScript
                // source.
                case '\\': escaped.append("\\\\"); break;
                case '\'': escaped.append("\\'"); break;
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                case '\u2028': escaped.append("\\u2028"); break;
                case '\u2029': escaped.append("\\u2029"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public static boolean isSectionAddEnabled(List<FieldProperties> attributesList, String currentFieldType) {
        boolean isDynamic = false;
        // Only a "section" type, in any case, can be dynamic. The first "add" attribute with value
        // "Y" enables it.
        if (currentFieldType.equalsIgnoreCase("section")) {
            for (int att = 0; att < attributesList.size(); att++) {
                if (attributesList.get(att).getName().equalsIgnoreCase("add"))
                {
                    if(attributesList.get(att).getValue().equalsIgnoreCase("Y")){
                        isDynamic = true;
                        break;
                    }
                }
            }
        }
        return isDynamic;
    }

    public static boolean isFieldGroupAddEnabled(List<FieldProperties> attributesList, String currentFieldType) {
        boolean isDynamic = false;
        // Only a "fieldgroup" type, in any case, can be dynamic. The first "add" attribute with
        // value "Y" enables it.
        if (currentFieldType.equalsIgnoreCase("fieldgroup")) {
            for (int att = 0; att < attributesList.size(); att++) {
                if (attributesList.get(att).getName().equalsIgnoreCase("add"))
                {
                    if(attributesList.get(att).getValue().equalsIgnoreCase("Y")){
                        isDynamic = true;
                        break;
                    }
                }
            }
        }
        return isDynamic;
    }


    /**
     * Returns true when fields stay editable. It returns false for Approved, Rejected, Deleted,
     * Submitted or InReview, or when ENABLE_ENTITY_LOCK is included and the main activity is
     * outside the entity lock. A null status skips the status check.
     */
    public static boolean enableOrDisableFields(Context context, String inspFormStatus){
        boolean disableFields = false;
        if(inspFormStatus!=null && (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected")
                || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted") || inspFormStatus.equals("InReview"))){
            disableFields = true;
        }else if((AccessControlManager.getInstance().isFeatureIncluded(context, "ENABLE_ENTITY_LOCK")&&MainActivity.getMainActivityInstance().isOutsideEntityLock)){
            disableFields = true;
        }
        return !disableFields;
    }

    public static  boolean isFieldCountable(List<FieldProperties> attributesList) {
        boolean found =false;
        for(int j=0;j<attributesList.size();j++){
            // Name and value are compared case-sensitively here, unlike in the section and
            // field-group checks.
            if(attributesList != null && attributesList.size() > 0 && attributesList.get(j).getName().equals("countable") &&
                    attributesList.get(j).getValue().equals("Y")){
                found =true;
                break;
            }
        }
        return found;
    }

    public static  boolean isFieldHidden(List<FieldProperties> attributesList) {
        boolean found =false;
        for(int j=0;j<attributesList.size();j++){
            if(attributesList != null && attributesList.size() > 0 && attributesList.get(j).getName().equals("hidden") &&
                    attributesList.get(j).getValue().equals("Y")){
                found =true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns true only when "displayonly" is present with value "N". A field with no such
     * attribute counts as not editable.
     */
    public static  boolean isFieldEditable(List<FieldProperties> attributesList) {
        boolean found =false;
        for(int j=0;j<attributesList.size();j++){
            if(attributesList != null && attributesList.size() > 0 && attributesList.get(j).getName().equals("displayonly") &&
                    attributesList.get(j).getValue().equals("N")){
                found =true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns true when fields may be edited. Pending locks fields here for every user, unlike in
     * enableOrDisableFields.
     */
    public static boolean isFieldsEnabled(Context _activity){
        String inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
        boolean disableFields = false;
        if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") &&
                (inspFormStatus.equals("Pending") || inspFormStatus.equals("Approved") ||
                        inspFormStatus.equals("Submitted") || inspFormStatus.equals("InReview"))){
            disableFields = true;
        }else if(inspFormStatus!=null && (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected")
                || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted") || inspFormStatus.equals("Pending") || inspFormStatus.equals("InReview"))){
            disableFields = true;
        }else if((AccessControlManager.getInstance().isFeatureIncluded(_activity, "ENABLE_ENTITY_LOCK")&&MainActivity.getMainActivityInstance().isOutsideEntityLock)){
            disableFields = true;
        }
        return !disableFields;
    }



    public static  boolean isMultiSelectEnabled(List<FieldProperties> attributesList) {
        boolean found =false;
        for(int j=0;j<attributesList.size();j++){
            if(attributesList != null && attributesList.size() > 0 && attributesList.get(j).getName().equals("isMultiSelect") &&
                    attributesList.get(j).getValue().equals("Y")){
                found =true;
                break;
            }
        }
        return found;
    }

    public static String getTableType(List<FieldProperties> attributesList) {
        // This default applies when no "tableType" attribute has a non-null value. Otherwise the
        // first non-null one wins.
        String tableType = "blockTable";
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("tableType"))
            {
                if (attributesList.get(att).getValue() != null) {
                    tableType = attributesList.get(att).getValue();
                    break;
                }
            }
        }
        return tableType;
    }

    public static boolean isSectionHidden(Context activity, Field field, List<Field> _fieldData){
        List<FieldProperties> attributesList = field.getAttrs();
        boolean isHiddenEnabled = false;
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("hidden"))
            {
                if(attributesList.get(att).getValue().equalsIgnoreCase("Y")){
                    if(attributesList.get(att).getFormula() != null && !attributesList.get(att).getFormula().isEmpty()){
                        String formula = attributesList.get(att).getFormula();
                        if(formula!=null && formula.contains("{")) {
                            if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                                int formulaCount = getCountOf(formula, '{');
                                for (int i = 0; i < formulaCount; i++) {
                                    // Both indexes restart on every pass. The search always takes
                                    // the first '{' and the first '}' after index 1, relying on
                                    // the previous replace having removed the earlier braced key.
                                    int indexOfBe = 0;
                                    int indexOfEnd = 1;
                                    indexOfBe = formula.indexOf('{', indexOfBe);
                                    indexOfEnd = formula.indexOf('}', indexOfEnd);
                                    if (formula.contains("{")) {
                                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                        if (aliasKey.indexOf(' ') == -1) {
                                            String aliasValue = getAliasKeyValueFromMap(aliasKey);
                                            // A missing alias value is placed as the literal
                                            // 'null', because string concatenation renders null
                                            // that way.
                                            formula = formula.replace("{" + aliasKey + "}", "'" + escapeFormulaLiteral(aliasValue) + "'");
                                        }
                                    }
                                }
                                // Formulas without braces, or with unbalanced braces, are never
                                // evaluated, so the section stays shown.
                                MZDomainUtils mzDomainUtils = MZDomainUtils.getInstance("");
                                isHiddenEnabled= mzDomainUtils.evalFormulaForNonMeta(activity, formula);
                            }

                        }

                    }else{
                        // A "hidden" attribute with value "Y" and no formula hides the section
                        // outright.
                        isHiddenEnabled = true;
                    }
                    // Only the first "hidden" attribute with value "Y" is considered.
                    break;
                }
            }
        }
        return isHiddenEnabled;
    }

    public static boolean isRefreshRequired(Field field, List<Field> _fieldData){
        boolean isRefreshRequired = false;
        if(field!=null && field.getAlias()!=null&& !field.getAlias().isEmpty()) {
            for (int j = 0; j < _fieldData.size(); j++) {
                // The contains test matches substrings, so alias "qty" also matches a formula that
                // uses "{qty2}".
                if (_fieldData.get(j) != null && _fieldData.get(j).getFormula() != null && _fieldData.get(j).getFormula().contains(field.getAlias())) {
                        return true;
                }
            }
        }
        return isRefreshRequired;
    }

    public static String getEvaluatedExpressionValue(String formula) {
        String results = null;
        // The engine is created before the try block so the finally block closes it on every path.
        // That includes the early return for a null formula and any evaluation error.
        Duktape duktape = Duktape.create();

        try {
            if (formula == null) {
                results = "";
                return results;
            }
            if (formula.contains("!=") || formula.contains("==")) {
                String[] strValues = null;
                String joinerStr = "";
                // "!=" is checked first, so a formula holding both operators is split on "!="
                // only.
                if (formula.contains("!=")) {
                    strValues = formula.split("!=");
                    joinerStr = "!=";
                } else if (formula.contains("==")) {
                    strValues = formula.split("==");
                    joinerStr = "==";
                }
                // Quoting applies only when the formula splits into exactly two parts, that is, a
                // single comparison.
                if (strValues != null && strValues.length == 2)
                    for (int count = 0; count < strValues.length; count++) {
                        // Quote the right-hand operand of the comparison
                        if ((count % 2 == 1)) {
                            // The right operand is wrapped in single quotes unless it is already
                            // quoted or holds && or ||. For example, "abc!=def" is evaluated as
                            // "abc!='def'".
                            if (strValues[count] != null && !strValues[count].startsWith("'") && !strValues[count].contains("&&") && !strValues[count].contains("||")) {
                                strValues[count] = "'" + strValues[count];
                                if (!strValues[count].endsWith("'")) {
                                    strValues[count] = strValues[count] + "'";
                                }
                            }
                        }
                        formula = TextUtils.join(joinerStr, strValues);
                    }
                results = duktape.evaluate(formula).toString();
                // A NaN result is reported as "0". Any exception during evaluation yields null.
                if (results != null && results.equalsIgnoreCase("NaN")) {
                    return "0";
                }
                return results;
            } else {
                results = duktape.evaluate(formula).toString();
                if (results != null && results.equalsIgnoreCase("NaN")) {
                    results = "0";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            results = null;
        } finally {
            duktape.close();
        }

        return results;
    }



    public static boolean isFieldVisible(Field fieldCalculate) {
        if (fieldCalculate.getAttrs() != null && fieldCalculate.getAttrs().size() > 0) {
            for (int att = 0; att < fieldCalculate.getAttrs().size(); att++) {
                if (fieldCalculate.getAttrs().get(att).getName().equalsIgnoreCase("hidden")) {
                    if (fieldCalculate.getAttrs().get(att).getValue() != null && fieldCalculate.getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                        // A "hidden" attribute with value "Y" hides the field when its formula is
                        // null or a single space. A formula without braces, or with unbalanced
                        // braces, is skipped and the next attribute is checked.
                        if (fieldCalculate.getAttrs().get(att).getFormula() != null && !fieldCalculate.getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                            String formula = fieldCalculate.getAttrs().get(att).getFormula();
                            if(formula!=null && formula.contains("{")) {
                                if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                                    int formulaCount = getCountOf(formula, '{');
                                    for (int i = 0; i < formulaCount; i++) {
                                        int indexOfBe = 0;
                                        int indexOfEnd = 1;
                                        indexOfBe = formula.indexOf('{', indexOfBe);
                                        indexOfEnd = formula.indexOf('}', indexOfEnd);
                                        if (formula.contains("{")) {
                                            String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                            if (aliasKey.indexOf(' ') == -1) {
                                                String aliasValue = getAliasKeyValueFromMap(aliasKey);
                                                // A key with no value stays in the formula as {key}.
                                                if (aliasValue != null) {
                                                    formula = formula.replace("{" + aliasKey + "}", "'" + escapeFormulaLiteral(aliasValue) + "'");
                                                }
                                            }
                                        }
                                    }
                                    String results = getEvaluatedExpressionValue(formula);
                                    // A formula that evaluates to "true" hides the field. Any
                                    // other result, including null from a failed evaluation,
                                    // leaves it visible.
                                    if (results != null && results.equalsIgnoreCase("true")) {
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }
                                // end of field formula evaluation

                            }
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    public static boolean isFieldVisible(List<FieldProperties> attributesList) {
        if (attributesList != null && attributesList.size() > 0) {
            for (int att = 0; att < attributesList.size(); att++) {
                if (attributesList.get(att).getName().equalsIgnoreCase("hidden"))
                {
                    if (attributesList.get(att).getValue() != null && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                        // This overload follows the same rules as the Field overload: a null or
                        // single-space formula hides the field, an evaluated "true" hides it, and
                        // anything else leaves it visible.
                        if (attributesList.get(att).getFormula() != null && !attributesList.get(att).getFormula().equalsIgnoreCase(" ")) {
                            String formula = attributesList.get(att).getFormula();
                            if(formula!=null && formula.contains("{")) {
                                if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                                    int formulaCount = getCountOf(formula, '{');
                                    for (int i = 0; i < formulaCount; i++) {
                                        int indexOfBe = 0;
                                        int indexOfEnd = 1;
                                        indexOfBe = formula.indexOf('{', indexOfBe);
                                        indexOfEnd = formula.indexOf('}', indexOfEnd);
                                        if (formula.contains("{")) {
                                            String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                            if (aliasKey.indexOf(' ') == -1) {
                                                String aliasValue = getAliasKeyValueFromMap(aliasKey);
                                                if (aliasValue != null) {
                                                    formula = formula.replace("{" + aliasKey + "}", "'" + escapeFormulaLiteral(aliasValue) + "'");
                                                }
                                            }
                                        }
                                    }
                                    String results = getEvaluatedExpressionValue(formula);
                                    if (results != null && results.equalsIgnoreCase("true")) {
                                        return false;
                                    } else {
                                        return true;
                                    }}

                            }
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _isOnCreateViewCalled = true;
        if (MainActivity.getMainActivityInstance()._isFormUpdateRequired && !MainActivity.getMainActivityInstance()._isFormUpdated) {
            // The flag is set before refreshing. If the refresh creates this view again, that call
            // takes the else branch and clears the flag instead of refreshing once more.
            MainActivity.getMainActivityInstance()._isFormUpdated = true;
            // For table views, only the page currently shown in the pager is rebuilt.
            if ((_context instanceof FormTableViewActivity)) {
                if (((FormTableViewActivity) _context).formTableViewPagerAdapter != null)
                    ((FormTableViewActivity) _context).formTableViewPagerAdapter.getView(((FormTableViewActivity) _context).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _context).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _context).tableViewPager.getCurrentItem());
            } else if (_context instanceof FormNestedFieldGroupActivity) {
                NavigationHandler.getInstance().refreshFragment(((Activity) _context).getFragmentManager(), ((Activity) _context).getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
            }
        } else {
            MainActivity.getMainActivityInstance()._isFormUpdated = false;
        }
    }

    public static void addSectionField(Form _form, Field fieldAddDeletSection, String serialNumber) {
        Field currentRowFieldList;
        if (fieldAddDeletSection != null && fieldAddDeletSection.getFieldList() != null && fieldAddDeletSection.getFieldList().size() > 0) {
            // Deep copy of the section through JSON
            String jsonField = new Gson().toJson(fieldAddDeletSection);
            currentRowFieldList = new Gson().fromJson(jsonField, Field.class);
            // The new instance is added only when the section already holds an instance list.
            if (currentRowFieldList.getInstance() != null) {
                int instanceCount = getUpdatedCount(fieldAddDeletSection);
                currentRowFieldList = updateFieldFormula(currentRowFieldList, currentRowFieldList.getId(), instanceCount+1, serialNumber);
                String prefix = "";
                // Prefix example: section id 12 with an updated count of 2 gives "DYN_12_3_". With
                // isPrevDynamicEnabled set and sectionGroupIndex 0, it gives "DYN_0_12_3_".
                if(isPrevDynamicEnabled)
                    prefix = "DYN"+"_"+sectionGroupIndex+"_"+fieldAddDeletSection.getId()+"_"+(instanceCount+1)+"_";
                else
                    prefix = "DYN"+"_"+fieldAddDeletSection.getId()+"_"+(instanceCount+1)+"_";
                // Aliases are prefixed before the copy joins the section, so each instance keeps
                // alias names distinct from the other instances.
                currentRowFieldList = updateFieldAliasIds(currentRowFieldList, prefix);
                // The list is cleared so the new instance does not hold copies of the earlier
                // instances inside it.
                currentRowFieldList.setInstance(new ArrayList<Field>());

                fieldAddDeletSection.getInstance().add(currentRowFieldList);
                // The section value holds the instance count as text; after a third add it is "3".
                fieldAddDeletSection.setValue(fieldAddDeletSection.getInstance().size()+"");
                // Ids are renumbered 1..n after every add, so an instance id is always its
                // position plus one.
                for (int count = 0; count < fieldAddDeletSection.getInstance().size(); count++) {
                    fieldAddDeletSection.getInstance().get(count).setId((count + 1));
                }
                // This runs after renumbering and prefixing, so the form and the alias map see the
                // final ids and alias names.
                ValidationHelper.getUpdatedForm(_form, fieldAddDeletSection, _tableType);
                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldAddDeletSection.getInstance());
            }
        }
    }

}
