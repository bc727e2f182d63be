package com.selvimex.pdi.form;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.domain.form.Field;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Base for form fragments. The static helpers read field values by alias, test simple formulas and
 * show, hide, enable or disable field layouts. All of that state is shared across instances.
 */
public abstract class FormFragment extends Fragment {
    protected List<com.selvimex.domain.form.Field> _fieldData;
    /**
     * Shared by every fragment. This is the fallback source when an alias is not found in a
     * fragment's own fields.
     */
    protected static List<com.selvimex.domain.form.Field> completeFieldData;
    /**
     * These maps are keyed by field alias. The hide and enable helpers look each alias up in all
     * six maps and skip maps with no entry.
     */
    public static Map<String, LinearLayout> resultCodeLayout = new HashMap<String, LinearLayout>();
    public static Map<String, LinearLayout> resultLayout = new HashMap<String, LinearLayout>();
    public static Map<String, LinearLayout> attachmentLayout = new HashMap<String, LinearLayout>();
    public static Map<String, LinearLayout> checkBoxLayout = new HashMap<String, LinearLayout>();
    public static Map<String, LinearLayout> nestedFieldGroupLayout = new HashMap<String, LinearLayout>();
    public static Map<String, LinearLayout> tableViewLayout = new HashMap<String, LinearLayout>();
    /**
     * These flags and table types are static, so one lookup's settings carry into the next until
     * they are reset.
     */
    public static boolean isPrevDynamicEnabledTable = false;
    public static boolean isInstanceRowSelected = false;
    public static String _prevTableType = null;
    public static String _tableType = null;

    /**
     * Aliases match case-insensitively, and the first match ends the search. Its value loses every
     * ' and " character, so O'Neil becomes ONeil. A null value returns null. An empty value
     * returns "" unless the type is numeric or decimal, which gives "0". Table fields met before a
     * match are searched with their own table type, and the first non-null result wins.
     */
    public static String getAliasKeyValue(List<com.selvimex.domain.form.Field> _fieldData, String aliasKey)
    {
        String value = null;
        for(int j = 0; j < _fieldData.size(); j++)
        {
            if(null != _fieldData.get(j) && null != _fieldData.get(j).getAlias() && _fieldData.get(j).getAlias().equalsIgnoreCase(aliasKey))
            {
                if(_fieldData.get(j).getValue() != null)
                {
                    if(!_fieldData.get(j).getValue().isEmpty())
                    {
                        value = _fieldData.get(j).getValue();
                        if(_fieldData.get(j).getValue().contains("'"))
                        {
                            value = value.replace("'","");
                        }
                        if(_fieldData.get(j).getValue().contains("\""))
                        {
                            value = value.replace("\"","");
                        }
                    }
                    else
                    {
                        value = _fieldData.get(j).getValue();
                        if(_fieldData.get(j).getType() != null && (_fieldData.get(j).getType().equalsIgnoreCase("numeric") || _fieldData.get(j).getType().equalsIgnoreCase("decimal")))
                        {
                            value = "0";
                        }
                    }
                }
                return value;
            }
            else
            {
                if(null != _fieldData.get(j) && _fieldData.get(j).getType() != null && _fieldData.get(j).getType().equalsIgnoreCase("table"))
                {
                    value = getAliasKeyValueTable(_fieldData.get(j).getFieldList(), aliasKey, getTableType(_fieldData.get(j).getAttrs()));
                    if(null != value)
                    {
                        return value;
                    }
                }
            }
        }
        // No direct match: look the alias up in the complete form data
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;
        if(_prevTableType == null)
        {
            value = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);
        }
        else
        {
            value = getAliasValue(completeFieldData, false, aliasKey, _prevTableType, false);
        }
        return value;
    }

    /**
     * The map lookup is case-sensitive, unlike the list searches. It returns null when the map is
     * empty or the alias is absent. A null value becomes "", or "0" for numeric and decimal types.
     */
    public static String getAliasKeyValueFromMap(String aliasKey)
    {
        String value = null;
        Field fieldObj;

        if(MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0) {
            fieldObj = MainActivity.getMainActivityInstance().allFieldsMap.get(aliasKey);
            if(fieldObj != null) {
                if (fieldObj.getValue() != null && !fieldObj.getValue().isEmpty()) {
                    value = fieldObj.getValue();
                    if (fieldObj.getValue().contains("'")) {
                        value = value.replace("'", "");
                    }
                    if (fieldObj.getValue().contains("\"")) {
                        value = value.replace("\"", "");
                    }
                } else {
                    value = fieldObj.getValue();
                    if (value == null) {
                        value = "";
                    }
                    if (fieldObj.getType() != null && (fieldObj.getType().equalsIgnoreCase("numeric") || fieldObj.getType().equalsIgnoreCase("decimal"))) {
                        value = "0";
                    }
                }
            }
        }
        return value;
    }

    /**
     * Clears the shared table flags and then searches only the given list with the given table
     * type.
     */
    public static String getAliasKeyValueTable(List<com.selvimex.domain.form.Field> completeFieldData, String aliasKey, String _tableType)
    {
        String value;
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;
        value = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);
        return value;
    }

    /**
     * Unlike the list-only overload, an empty value of a non-numeric field returns null here, not
     * "". Table fields in _fieldData are not searched.
     */
    public static String getAliasKeyValue(List<com.selvimex.domain.form.Field> completeFieldData, List<com.selvimex.domain.form.Field> _fieldData, String aliasKey, String _tableType)
    {
        String value = null;
        for(int j = 0; j < _fieldData.size(); j++)
        {
            if(null != _fieldData.get(j) && null != _fieldData.get(j).getAlias() && _fieldData.get(j).getAlias().equalsIgnoreCase(aliasKey))
            {
                if(_fieldData.get(j).getValue() != null)
                {
                    if(!_fieldData.get(j).getValue().isEmpty())
                    {
                        value = _fieldData.get(j).getValue();
                        if(_fieldData.get(j).getValue().contains("'"))
                        {
                            value = value.replace("'","");
                        }
                        if(_fieldData.get(j).getValue().contains("\""))
                        {
                            value = value.replace("\"","");
                        }
                    }
                    else
                    {
                        if(_fieldData.get(j).getType() != null && (_fieldData.get(j).getType().equalsIgnoreCase("numeric") || _fieldData.get(j).getType().equalsIgnoreCase("decimal")))
                        {
                            value = "0";
                        }
                    }
                }
                return value;
            }
        }
        // No direct match: look the alias up in the complete form data
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;
        if(_prevTableType == null)
        {
            value = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);
        }
        else
        {
            value = getAliasValue(completeFieldData, false, aliasKey, _prevTableType, false);
        }
        return value;
    }

    /**
     * Returns the first index whose alias matches case-insensitively, or -1 when none does or the
     * list is null or empty.
     */
    public static int getPositionOfAliasKey(List<com.selvimex.domain.form.Field> _fieldData, String aliasKey)
    {
        if(_fieldData != null && _fieldData.size() > 0)
        {
            for(int i=0;i<_fieldData.size();i++)
            {
                if(_fieldData.get(i) != null && _fieldData.get(i).getAlias() != null && _fieldData.get(i).getAlias().equalsIgnoreCase(aliasKey))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Collects column position from every row of every "row" field. Instances are read when the
     * current or previous table type is dataTable; otherwise the nested field lists are read. An
     * empty value counts as "0", and a null cell is skipped, so the result can be shorter than the
     * number of rows. A row with fewer than position+1 columns throws IndexOutOfBoundsException.
     */
    private static ArrayList<String> getRowValues(int position,List<com.selvimex.domain.form.Field> completeFieldData)
    {
        ArrayList<String> strAliasValues = new ArrayList<String>();
        for (com.selvimex.domain.form.Field field : completeFieldData)
        {
            if(field!=null && field.getType()!=null && field.getType().equalsIgnoreCase("row"))
            {
                if((_tableType != null && _tableType.equalsIgnoreCase("dataTable")) || (_prevTableType != null && _prevTableType.equalsIgnoreCase("dataTable")))
                {
                    for (int count = 0; count < field.getInstance().size(); count++)
                    {
                        if (field.getInstance().get(count) != null && field.getInstance().get(count).getFieldList() != null && field.getInstance().get(count).getFieldList().get(position) != null && field.getInstance().get(count).getFieldList().get(position).getValue() != null) {
                            if(field.getInstance().get(count).getFieldList().get(position).getValue().isEmpty())
                            {
                                strAliasValues.add("0");
                            }
                            else
                            {
                                strAliasValues.add(field.getInstance().get(count).getFieldList().get(position).getValue());
                            }
                        }
                    }
                }
                else
                {
                    for (int count = 0; count < field.getFieldList().size(); count++)
                    {
                        if (field.getFieldList().get(count) != null && field.getFieldList().get(count).getFieldList() != null && field.getFieldList().get(count).getFieldList().get(position) != null && field.getFieldList().get(count).getFieldList().get(position).getValue() != null) {
                            if(field.getFieldList().get(count).getFieldList().get(position).getValue().isEmpty())
                            {
                                strAliasValues.add("0");
                            }
                            else
                            {
                                strAliasValues.add(field.getFieldList().get(count).getFieldList().get(position).getValue());
                            }
                        }
                    }
                }
            }
        }
        return strAliasValues;
    }

    /**
     * Same as the overload above, but only the given table type picks between instances and field
     * lists.
     */
    private static ArrayList<String> getRowValues(int position,List<com.selvimex.domain.form.Field> completeFieldData, String _tableType)
    {
        ArrayList<String> strAliasValues = new ArrayList<String>();
        for (com.selvimex.domain.form.Field field : completeFieldData)
        {
            if(field!=null && field.getType()!=null && field.getType().equalsIgnoreCase("row"))
            {
                if(_tableType != null && _tableType.equalsIgnoreCase("dataTable"))
                {
                    for (int count = 0; count < field.getInstance().size(); count++)
                    {
                        if (field.getInstance().get(count) != null && field.getInstance().get(count).getFieldList() != null && field.getInstance().get(count).getFieldList().get(position) != null && field.getInstance().get(count).getFieldList().get(position).getValue() != null) {
                            if(field.getInstance().get(count).getFieldList().get(position).getValue().isEmpty())
                            {
                                strAliasValues.add("0");
                            }
                            else
                            {
                                strAliasValues.add(field.getInstance().get(count).getFieldList().get(position).getValue());
                            }
                        }
                    }
                }
                else
                {
                    for (int count = 0; count < field.getFieldList().size(); count++)
                    {
                        if (field.getFieldList().get(count) != null && field.getFieldList().get(count).getFieldList() != null && field.getFieldList().get(count).getFieldList().get(position) != null && field.getFieldList().get(count).getFieldList().get(position).getValue() != null) {
                            if(field.getFieldList().get(count).getFieldList().get(position).getValue().isEmpty())
                            {
                                strAliasValues.add("0");
                            }
                            else
                            {
                                strAliasValues.add(field.getFieldList().get(count).getFieldList().get(position).getValue());
                            }
                        }
                    }
                }
            }
        }
        return strAliasValues;
    }

    /**
     * Only the first field of type "row" is searched. Its header index is returned, and -1 is
     * returned if that row has no match or no headers. A null or empty aliasKey also gives -1.
     */
    private static int getColumnPosition(List<com.selvimex.domain.form.Field> completeFieldData, String aliasKey)
    {
        int headerCount = 0;
        for (int count = 0; completeFieldData != null && count < completeFieldData.size() && aliasKey != null && !aliasKey.isEmpty(); count++)
        {
            if (completeFieldData.get(count) != null && completeFieldData.get(count).getType() != null && completeFieldData.get(count).getType().equalsIgnoreCase("row"))
            {
                if(completeFieldData.get(count).getFieldList() != null && completeFieldData.get(count).getFieldList().size() > 0)
                {
                    for (headerCount = 0; headerCount < completeFieldData.get(count).getFieldList().size(); headerCount++) {
                        if (completeFieldData.get(count).getFieldList().get(headerCount) != null && completeFieldData.get(count).getFieldList().get(headerCount).getAlias() != null && completeFieldData.get(count).getFieldList().get(headerCount).getAlias().equalsIgnoreCase(aliasKey)) {
                            return headerCount;
                        }
                    }
                    return -1;
                }
                else
                {
                    return -1;
                }
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean processFormula(String formula, List<Field> _fieldData, int _index)
    {
        boolean flag = false;
        // The "!=" test comes first, so a formula holding both operators takes this path. The
        // right operand is compared only with the value of the field at _index, never with the
        // left operand. A formula with neither operator returns false.
        if( formula.contains("!="))
        {
            // nextToken("!=") switches the delimiters to the characters '!' and '=' and drops the
            // left operand. The next token is the right operand, so "a != 'Y'" gives "'Y'". Any
            // '!' or '=' inside the right operand cuts it short.
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String aliasKeyValue = st.nextToken().trim();
            String value = _fieldData.get(_index).getValue();

            if(_fieldData.get(_index).getType()!=null && _fieldData.get(_index).getType().equalsIgnoreCase("checkbox"))
            {
                // For checkboxes, a quoted Y or N is unquoted, in either case, and then compared
                // case-sensitively with the stored value.
                if(aliasKeyValue.equalsIgnoreCase("\"Y\"") || aliasKeyValue.equalsIgnoreCase("'Y'"))
                {
                    aliasKeyValue = "Y";
                }
                if(aliasKeyValue.equalsIgnoreCase("\"N\"") || aliasKeyValue.equalsIgnoreCase("'N'"))
                {
                    aliasKeyValue = "N";
                }

                if(!aliasKeyValue.equals(value))
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }
            }
            else
            {
                // Surrounding quotes are dropped only when the text inside equals the value, so
                // "'abc'" matches "abc". A null value is never equal, which makes "!=" true.
                if(aliasKeyValue.equals("'"+value+"'") || aliasKeyValue.equals("\""+value+"\""))
                {
                    aliasKeyValue=value;
                }

                if(!aliasKeyValue.equals(value))
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }
            }

        }
        else if(formula.contains("=="))
        {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            String aliasKeyValue = st.nextToken().trim();
            String value = _fieldData.get(_index).getValue();

            if(_fieldData.get(_index).getType()!=null && _fieldData.get(_index).getType().equalsIgnoreCase("checkbox"))
            {
                if(aliasKeyValue.equalsIgnoreCase("'Y'"))
                {
                    aliasKeyValue = "Y";
                }
                if(aliasKeyValue.equalsIgnoreCase("'N'"))
                {
                    aliasKeyValue = "N";
                }
                if(aliasKeyValue.equals(value))
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }
            }
            else
            {
                if(aliasKeyValue.equals("'"+value+"'") || aliasKeyValue.equals("\""+value+"\""))
                {
                    aliasKeyValue=value;
                }

                if(!aliasKeyValue.equals(value))
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }
            }

        }
        return flag;
    }

    public static void hideOrShowFields(boolean hideOrShow)
    {
    }

    /**
     * "true" hides and "false" shows; any other string does nothing. The isHidden flags are static
     * on each view class and are set for all of them whatever the field's type, so the last call
     * wins. Only hiding calls hideField.
     */
    public static void hideOrShowFields(List<Field> _fieldData, int jCount, String hideOrShow)
    {
        if(hideOrShow.equalsIgnoreCase("true"))
        {
            hideField(_fieldData.get(jCount).getType(),_fieldData.get(jCount).getAlias());
            FormSpinner.isHidden = true;
            FormAttachmentsView.isHidden = true;
            FormEditText.isHidden = true;
            FormTextArea.isHidden = true;
            FormTableView.isHidden = true;
            FormNestedFieldGroup.isHidden = true;

            if(null != resultCodeLayout.get(_fieldData.get(jCount).getAlias()))
            {
                resultCodeLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
            if(null != resultLayout.get(_fieldData.get(jCount).getAlias()))
            {
                resultLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
            if(null != checkBoxLayout.get(_fieldData.get(jCount).getAlias()))
            {
                checkBoxLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
            if(null != attachmentLayout.get(_fieldData.get(jCount).getAlias()))
            {
                attachmentLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
            if(null != nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()))
            {
                nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
            if(null != tableViewLayout.get(_fieldData.get(jCount).getAlias()))
            {
                tableViewLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
        }
        else if(hideOrShow.equalsIgnoreCase("false"))
        {
            FormSpinner.isHidden = false;
            FormAttachmentsView.isHidden = false;
            FormEditText.isHidden = false;
            FormTextArea.isHidden = false;
            FormTableView.isHidden = false;
            FormNestedFieldGroup.isHidden = false;

            if(null != resultCodeLayout.get(_fieldData.get(jCount).getAlias()))
            {
                resultCodeLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
            if(null != resultLayout.get(_fieldData.get(jCount).getAlias()))
            {
                resultLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
            if(null != checkBoxLayout.get(_fieldData.get(jCount).getAlias()))
            {
                checkBoxLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
            if(null != attachmentLayout.get(_fieldData.get(jCount).getAlias()))
            {
                attachmentLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
            if(null != nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()))
            {
                nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
            if(null != tableViewLayout.get(_fieldData.get(jCount).getAlias()))
            {
                tableViewLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the direct children are passed on. The same flag is given twice to enableDisableView.
     */
    public static void disableOrEnableFields(LinearLayout linearLayout, boolean enableOrDisable)
    {
        for (int i = 0; i < linearLayout.getChildCount(); i++)
        {
            View view = linearLayout.getChildAt(i);
            enableDisableView(view, enableOrDisable, enableOrDisable);
        }
    }

    /**
     * Only "true" yields true. Every other string, including one that is neither "true" nor
     * "false", passes false to every matching layout.
     */
    public static void disableOrEnableFields(List<Field> _fieldData, int jCount, String hideOrShow)
    {
        boolean enableOrDisable = false;
        if(hideOrShow.equalsIgnoreCase("true"))
        {
            enableOrDisable = true;
        }
        else if(hideOrShow.equalsIgnoreCase("false"))
        {
            enableOrDisable = false;
        }
        if(null != resultCodeLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(resultCodeLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
        if(null != resultLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(resultLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
        if(null != checkBoxLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(checkBoxLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
        if(null != attachmentLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(attachmentLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
        if(null != nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
        if(null != tableViewLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(tableViewLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
    }

    /**
     * Counts exact char matches, so getCountOf("a.b.c", '.') is 2. A null mainStr throws.
     */
    public static int getCountOf(String mainStr, char someChar)
    {
        int count = 0;
        for (int i=0; i < mainStr.length(); i++)
        {
            if (mainStr.charAt(i) == someChar)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * A new evaluator is created on every call. The result reaches the caller only through
     * evalListener's callbacks, never as a return value.
     */
    public static void JSEvaluateString(Context context,String finalExpression, final EvalListener evalListener)
    {
        final JsEvaluator mWebView = new JsEvaluator(context);
        mWebView.evaluate(finalExpression, new JsCallback() {
            @Override
            public void onResult(final String s) {
                System.out.println("dbg JSEvaluateString onResult: " + s);
                evalListener.onResult(s);
            }

            @Override
            public void onError(String s)
            {
                System.out.println("dbg JSEvaluateString onError: " + s);
                evalListener.onError(s);
            }
        });
    }

    /**
     * Renames aliases in place and returns the same list. A top-level field at index count gets
     * prefix_(count+1), so with prefix "tbl" the second field "qty" becomes "tbl_2_qty". Its
     * children keep that same "tbl_2" prefix. Running this twice prefixes again, giving
     * "tbl_2_tbl_2_qty". Null entries are skipped.
     */
    public static List<com.selvimex.domain.form.Field> getAliasUpdatedFieldList(List<com.selvimex.domain.form.Field> templateFieldList, String prefix, com.selvimex.domain.form.Field fieldTemplate)
    {
        for(int count=0;count<templateFieldList.size();count++)
        {
            if(null != templateFieldList.get(count))
            {
                com.selvimex.domain.form.Field fieldTest = getAliasUpdatedField(templateFieldList.get(count), prefix + "_" + (count + 1), fieldTemplate);
                templateFieldList.set(count, fieldTest);
            }
            if(null != templateFieldList.get(count) && templateFieldList.get(count).getFieldList() != null && templateFieldList.get(count).getFieldList().size() > 0)
            {
                List<com.selvimex.domain.form.Field> fieldListUpdate = getAliasUpdatedFieldList(templateFieldList.get(count).getFieldList(), prefix + "_" + (count + 1), count + 1, fieldTemplate);
                templateFieldList.get(count).setFieldList(fieldListUpdate);
            }
        }
        return templateFieldList;
    }

    /**
     * Every field at every depth gets the same prefix it was given; templateIndex does not change
     * the result.
     */
    public static List<com.selvimex.domain.form.Field> getAliasUpdatedFieldList(List<com.selvimex.domain.form.Field> templateFieldList, String prefix, int templateIndex, com.selvimex.domain.form.Field fieldTemplate)
    {
        for(int count=0;count<templateFieldList.size();count++)
        {
            if(null != templateFieldList.get(count))
            {
                com.selvimex.domain.form.Field fieldTest = getAliasUpdatedField(templateFieldList.get(count), prefix, fieldTemplate);
                templateFieldList.set(count, fieldTest);
            }
            if(null != templateFieldList.get(count) && templateFieldList.get(count).getFieldList() != null && templateFieldList.get(count).getFieldList().size() > 0)
            {
                List<com.selvimex.domain.form.Field> fieldListUpdate = getAliasUpdatedFieldList(templateFieldList.get(count).getFieldList(), prefix, templateFieldList.get(count).getId(), fieldTemplate);
                templateFieldList.get(count).setFieldList(fieldListUpdate);
            }
        }
        return templateFieldList;
    }

    private static com.selvimex.domain.form.Field getAliasUpdatedField(com.selvimex.domain.form.Field field, String preFix, com.selvimex.domain.form.Field fieldTemplate)
    {
        // updateFieldFormula gets the field before its alias is prefixed. The returned object
        // replaces the field in its list, and its map key becomes the template's id.
        field = updateFieldFormula(field, preFix, fieldTemplate);
        field.setAlias(preFix + "_" + field.getAlias());
        field.setMapKey("" + fieldTemplate.getId());
        return field;
    }
}
