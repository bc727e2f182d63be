/*
 * Evaluates per-field formulas that decide whether form fields are hidden or shown, and whether
 * they are disabled or enabled. A formula comes from a field attribute named hidden or displayonly
 * whose value is Y. Each {alias} placeholder in it is replaced with that alias's current value
 * from FormFragment, as an escaped JavaScript string in single quotes. The finished expression
 * goes to FormFragment.getEvaluatedExpressionValue, and any non-null result is passed, with the
 * field's index, to hideOrShowFields or disableOrEnableFields. validateResultCode handles the
 * fields linked to the given field and then the field itself, while validateResultCodeHideDisplay
 * handles only the field itself.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.util.Log;

import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.validation.ValidatorFactory;

import java.util.List;

/**
 * Holds no state of its own; every call works on the field list it is given and on FormFragment's
 * static helpers.
 */
public class FormFormulaCalculations {

    /**
     * Re-evaluates visibility and enabled-state formulas for the field at _index and for the
     * fields linked to it. _index must be a valid position in _fieldData, or the first get throws
     * IndexOutOfBoundsException. The same list object and indexes into it are handed on to
     * FormFragment's static helpers.
     */
    public static void validateResultCode(final Context _activity, final Form form, final List<Field> _fieldData, int _index) {
        String itemValue = null;
        List<Field> fieldData = _fieldData;
        int i = _index;

        System.out.println("Index in formulaCalculations: "+_index);

        // The returned strings are matched against each field's id in text form. A null or empty
        // list skips the dependent pass completely, and control goes straight to the field's own
        // attributes below.
        List<String> fieldList = ValidatorFactory.getFormValidator().getFormulaFields(fieldData.get(i), fieldData);
        // Counts the fields that match, so the scan can stop once as many fields have matched as
        // the list has entries.
        int formulaIterCount = 0;
        if (fieldList != null && fieldList.size() > 0) {
            for (int j = 0; j < fieldData.size(); j++) {
                // getId() + "" turns the id into text so it can be looked up in the string list. A
                // field whose id is not listed is skipped and is not counted.
                if (fieldList.contains(fieldData.get(j).getId() + "")) {
                    if (fieldData.get(j).getAttrs() != null && fieldData.get(j).getAttrs().size() > 0) {
                        for (int att = 0; att < fieldData.get(j).getAttrs().size(); att++) {
                            // Attribute names are matched without regard to case, and only a value
                            // of Y in either case turns the rule on. A null value or any other
                            // value falls through to the displayonly test, whose name cannot
                            // match.
                            if (fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && fieldData.get(j).getAttrs().get(att).getValue() != null && fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                                // A formula that is null or exactly one space leaves the dependent
                                // field as it is. Unlike the field's own pass further down, no
                                // default state is applied here.
                                if (fieldData.get(j).getAttrs().get(att).getFormula() != null && !fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                                    // j changes on every iteration, so it is copied into jCount,
                                    // which is effectively final and can be captured by the
                                    // anonymous listener below.
                                    int jCount = j;
                                    String formulaExpression = fieldData.get(j).getAttrs().get(att).getFormula();
                                    // Only formulas with at least one { and equal numbers of { and
                                    // } go on to substitution and evaluation. Only the counts are
                                    // compared, not the order: in }{ the search from { finds no
                                    // later }, so nothing is replaced. A formula that fails this
                                    // test changes nothing.
                                    if (formulaExpression != null && formulaExpression.contains("{") && getCountOf(formulaExpression, '{') > 0 && (getCountOf(formulaExpression, '{') == getCountOf(formulaExpression, '}'))) {
                                        // The number of passes is fixed from the text before
                                        // substitution, one pass per opening brace.
                                        int indxExprMatch = getCountOf(formulaExpression, '{');
                                        // Replace each {alias} placeholder with its quoted value
                                        for (int cbIn = 0, searchFrom = 0; cbIn < indxExprMatch; cbIn++) {
                                            int indx = 0;
                                            int indx1 = 1;
                                            // Each pass takes the next { at or after searchFrom
                                            // and the first } after it. The text between them is
                                            // the alias name.
                                            indx = formulaExpression.indexOf('{', searchFrom);
                                            indx1 = formulaExpression.indexOf('}', indx + 1);
                                            if (indx != -1 && indx1 != -1) {
                                                String cbName = formulaExpression.substring(indx + 1, indx1);
                                                // Moving past the } before looking the name up means
                                                // a placeholder that is skipped or has no value
                                                // stays in the text and is not found again on a
                                                // later pass.
                                                searchFrom = indx1 + 1;
                                                // A name that contains a space is treated as literal
                                                // text, not as a placeholder, and is left in the
                                                // expression unchanged.
                                                if (cbName.indexOf(' ') == -1) {
                                                    itemValue = FormFragment.getAliasKeyValueFromMap(cbName);
                                                    if (itemValue != null) {
                                                        // The value is escaped and wrapped in single quotes,
                                                        // so it stays one JS string literal. For example,
                                                        // O'Neil becomes 'O\'Neil'. Each occurrence of a
                                                        // placeholder is substituted on its own pass, and the
                                                        // scan resumes after the inserted value.
                                                        String quotedValue = "'" + escapeJsString(itemValue) + "'";
                                                        formulaExpression = formulaExpression.substring(0, indx) + quotedValue + formulaExpression.substring(indx1 + 1);
                                                        // Trace: {a} + {b} with a=5 and b=7. Pass one
                                                        // replaces positions 0 to 2 with '5', which is three
                                                        // characters, giving '5' + {b} and searchFrom 3.
                                                        // Pass two finds { at 6 and } at 8, giving '5' +
                                                        // '7'.
                                                        searchFrom = indx + quotedValue.length();
                                                    }
                                                }
                                            }
                                        }
                                        EvalListener listener = new EvalListener() {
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
                                        // The value comes back as a return value. A null result
                                        // leaves the dependent field unchanged; any other string
                                        // is passed on as it is, with jCount naming the field to
                                        // update.
                                        String expressionResult = FormFragment.getEvaluatedExpressionValue(formulaExpression);
                                        if (expressionResult != null) {
                                            FormFragment.hideOrShowFields(fieldData, jCount, expressionResult);
                                        }
                                    }
                                }
                            } else if (fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly") && fieldData.get(j).getAttrs().get(att).getValue() != null && fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                                if (fieldData.get(j).getAttrs().get(att).getFormula() != null && !fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                                    // Copied for the same capture reason as in the hidden branch.
                                    int jCount = j;
                                    String formulaExpression = fieldData.get(j).getAttrs().get(att).getFormula();
                                    if (formulaExpression != null && formulaExpression.contains("{") && getCountOf(formulaExpression, '{') > 0 && (getCountOf(formulaExpression, '{') == getCountOf(formulaExpression, '}'))) {
                                        int indxExprMatch = getCountOf(formulaExpression, '{');
                                        // Replace each {alias} placeholder with its quoted value
                                        for (int cbIn = 0, searchFrom = 0; cbIn < indxExprMatch; cbIn++) {
                                            int indx = 0;
                                            int indx1 = 1;
                                            indx = formulaExpression.indexOf('{', searchFrom);
                                            indx1 = formulaExpression.indexOf('}', indx + 1);
                                            if (indx != -1 && indx1 != -1) {
                                                String cbName = formulaExpression.substring(indx + 1, indx1);
                                                searchFrom = indx1 + 1;
                                                if (cbName.indexOf(' ') == -1) {
                                                    itemValue = FormFragment.getAliasKeyValueFromMap(cbName);
                                                    if (itemValue != null) {
                                                        String quotedValue = "'" + escapeJsString(itemValue) + "'";
                                                        formulaExpression = formulaExpression.substring(0, indx) + quotedValue + formulaExpression.substring(indx1 + 1);
                                                        searchFrom = indx + quotedValue.length();
                                                    }
                                                }
                                            }
                                        }
                                        EvalListener listener = new EvalListener() {
                                            @Override
                                            public void onResult(String results) {
                                                Log.e("ON_RES", results);
                                                if (results != null) {
                                                    FormFragment.disableOrEnableFields(_fieldData, jCount, results);
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {
                                                Log.e("ON_ERR", error);
                                            }
                                        };
                                        // A non-null result sets the dependent field's enabled
                                        // state; a null one leaves it untouched.
                                        String expressionResult = FormFragment.getEvaluatedExpressionValue(formulaExpression);
                                        if (expressionResult != null) {
                                            FormFragment.disableOrEnableFields(fieldData, jCount, expressionResult);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Counted once for each matching field, whether or not any of its attributes
                    // held a formula. Example: with two listed ids, the loop breaks right after
                    // the second matching field and never visits fields further down. If only one
                    // id matches, the scan runs to the end of the list.
                    formulaIterCount = formulaIterCount + 1;
                    if (formulaIterCount >= fieldList.size()) {
                        break;
                    }
                }
            }
        }

        // Second pass: the field at _index applies its own hidden and displayonly rules after its
        // dependents. Unlike the dependent pass, it falls back to a fixed state when no formula is
        // set.
        if (fieldData.get(i).getAttrs() != null && fieldData.get(i).getAttrs().size() > 0) {
            for (int att = 0; att < fieldData.get(i).getAttrs().size(); att++) {
                if (fieldData.get(i).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && fieldData.get(i).getAttrs().get(att).getValue() != null && fieldData.get(i).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                    if (fieldData.get(i).getAttrs().get(att).getFormula() != null && !fieldData.get(i).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                        String formulaExpression = fieldData.get(i).getAttrs().get(att).getFormula();
                        int jCount = i;
                        // A formula with no { or with unbalanced braces is neither evaluated nor
                        // replaced by the default, so the field keeps its current state.
                        if (formulaExpression != null && formulaExpression.contains("{") && getCountOf(formulaExpression, '{') > 0 && (getCountOf(formulaExpression, '{') == getCountOf(formulaExpression, '}'))) {
                            int indxExprMatch = getCountOf(formulaExpression, '{');
                            // Replace each {alias} placeholder with its quoted value
                            for (int cbIn = 0, searchFrom = 0; cbIn < indxExprMatch; cbIn++) {
                                int indx = 0;
                                int indx1 = 1;
                                indx = formulaExpression.indexOf('{', searchFrom);
                                indx1 = formulaExpression.indexOf('}', indx + 1);
                                if (indx != -1 && indx1 != -1) {
                                    String cbName = formulaExpression.substring(indx + 1, indx1);
                                    searchFrom = indx1 + 1;
                                    if (cbName.indexOf(' ') == -1) {
                                        itemValue = FormFragment.getAliasKeyValueFromMap(cbName);
                                        if (itemValue != null) {
                                            String quotedValue = "'" + escapeJsString(itemValue) + "'";
                                            formulaExpression = formulaExpression.substring(0, indx) + quotedValue + formulaExpression.substring(indx1 + 1);
                                            searchFrom = indx + quotedValue.length();
                                        }
                                    }
                                }
                            }
                            EvalListener listener = new EvalListener() {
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
                            // The field's own index goes with the result, so the field that
                            // changed is the one shown or hidden.
                            String expressionResult = FormFragment.getEvaluatedExpressionValue(formulaExpression);
                            if (expressionResult != null) {
                                FormFragment.hideOrShowFields(fieldData, jCount, expressionResult);
                            }
                        }
                    } else {
                        // With no usable formula, meaning null or a single space, the field is
                        // given the literal "true", the same string form a formula result takes.
                        FormFragment.hideOrShowFields(fieldData, i, "true");
                    }

                }

                // This is a separate if, not an else-if, so every attribute is tested against both
                // names. An attribute can still match at most one of them, because the names
                // differ.
                if (fieldData.get(i).getAttrs().get(att).getName().equalsIgnoreCase("displayonly") && fieldData.get(i).getAttrs().get(att).getValue() != null && fieldData.get(i).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                    int jCount = i;
                    if (fieldData.get(i).getAttrs().get(att).getFormula() != null && !fieldData.get(i).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                        String formulaExpression = fieldData.get(i).getAttrs().get(att).getFormula();
                        if (formulaExpression != null && formulaExpression.contains("{") && getCountOf(formulaExpression, '{') > 0 && (getCountOf(formulaExpression, '{') == getCountOf(formulaExpression, '}'))) {
                            int indxExprMatch = getCountOf(formulaExpression, '{');
                            // Replace each {alias} placeholder with its quoted value
                            for (int cbIn = 0, searchFrom = 0; cbIn < indxExprMatch; cbIn++) {
                                int indx = 0;
                                int indx1 = 1;
                                indx = formulaExpression.indexOf('{', searchFrom);
                                indx1 = formulaExpression.indexOf('}', indx + 1);
                                if (indx != -1 && indx1 != -1) {
                                    String cbName = formulaExpression.substring(indx + 1, indx1);
                                    searchFrom = indx1 + 1;
                                    if (cbName.indexOf(' ') == -1) {
                                        itemValue = FormFragment.getAliasKeyValueFromMap(cbName);
                                        if (itemValue != null) {
                                            String quotedValue = "'" + escapeJsString(itemValue) + "'";
                                            formulaExpression = formulaExpression.substring(0, indx) + quotedValue + formulaExpression.substring(indx1 + 1);
                                            searchFrom = indx + quotedValue.length();
                                        }
                                    }
                                }
                            }
                            EvalListener listener = new EvalListener() {
                                @Override
                                public void onResult(String results) {
                                    Log.e("ON_RES", results);
                                    if (results != null) {
                                        FormFragment.disableOrEnableFields(_fieldData, jCount, results);
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    Log.e("ON_ERR", error);
                                }
                            };
                            // A null result leaves the enabled state as it is.
                            String expressionResult = FormFragment.getEvaluatedExpressionValue(formulaExpression);
                            if (expressionResult != null) {
                                FormFragment.disableOrEnableFields(fieldData, jCount, expressionResult);
                            }
                        }
                    } else {
                        // With no usable formula, the field is given the literal "false" instead
                        // of an evaluated result.
                        FormFragment.disableOrEnableFields(fieldData, jCount, "false");
                    }

                }
            }
        }
    }


    /**
     * Applies only the field's own hidden and displayonly rules, with the same steps as the second
     * pass of validateResultCode. It does not call getFormulaFields and does not touch any other
     * field. _index must be a valid position in _fieldData.
     */
    public static void validateResultCodeHideDisplay(final Context _activity, final Form form, final List<Field> _fieldData, int _index) {
        String itemValue = null;
        List<Field> fieldData = _fieldData;
        int i = _index;

        System.out.println("Index in hidedisplay: "+_index);

        if (fieldData.get(i).getAttrs() != null && fieldData.get(i).getAttrs().size() > 0) {
            for (int att = 0; att < fieldData.get(i).getAttrs().size(); att++) {
                // Hidden rule for this field: evaluate the formula if one is set, otherwise fall
                // back to "true".
                if (fieldData.get(i).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && fieldData.get(i).getAttrs().get(att).getValue() != null && fieldData.get(i).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                    if (fieldData.get(i).getAttrs().get(att).getFormula() != null && !fieldData.get(i).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                        String formulaExpression = fieldData.get(i).getAttrs().get(att).getFormula();
                        int jCount = i;
                        // Formulas without braces, or with unequal brace counts, are left
                        // unevaluated and no default is applied.
                        if (formulaExpression != null && formulaExpression.contains("{") && getCountOf(formulaExpression, '{') > 0 && (getCountOf(formulaExpression, '{') == getCountOf(formulaExpression, '}'))) {
                            int indxExprMatch = getCountOf(formulaExpression, '{');
                            // Replace each {alias} placeholder with its quoted value
                            for (int cbIn = 0, searchFrom = 0; cbIn < indxExprMatch; cbIn++) {
                                int indx = 0;
                                int indx1 = 1;
                                indx = formulaExpression.indexOf('{', searchFrom);
                                indx1 = formulaExpression.indexOf('}', indx + 1);
                                if (indx != -1 && indx1 != -1) {
                                    String cbName = formulaExpression.substring(indx + 1, indx1);
                                    searchFrom = indx1 + 1;
                                    if (cbName.indexOf(' ') == -1) {
                                        itemValue = FormFragment.getAliasKeyValueFromMap(cbName);
                                        if (itemValue != null) {
                                            String quotedValue = "'" + escapeJsString(itemValue) + "'";
                                            formulaExpression = formulaExpression.substring(0, indx) + quotedValue + formulaExpression.substring(indx1 + 1);
                                            searchFrom = indx + quotedValue.length();
                                        }
                                    }
                                }
                            }
                            EvalListener listener = new EvalListener() {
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
                            // A non-null result is passed with this field's index to
                            // hideOrShowFields.
                            String expressionResult = FormFragment.getEvaluatedExpressionValue(formulaExpression);
                            if (expressionResult != null) {
                                FormFragment.hideOrShowFields(fieldData, jCount, expressionResult);
                            }
                        }
                    } else {
                        // The fixed fallback used when the formula is null or a single space.
                        FormFragment.hideOrShowFields(fieldData, i, "true");
                    }

                }

                // Separate if, so the same attribute is also checked for the displayonly name.
                if (fieldData.get(i).getAttrs().get(att).getName().equalsIgnoreCase("displayonly") && fieldData.get(i).getAttrs().get(att).getValue() != null && fieldData.get(i).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                    int jCount = i;
                    if (fieldData.get(i).getAttrs().get(att).getFormula() != null && !fieldData.get(i).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                        String formulaExpression = fieldData.get(i).getAttrs().get(att).getFormula();
                        // Same brace test as the hidden branch; a failing formula leaves the
                        // enabled state unchanged.
                        if (formulaExpression != null && formulaExpression.contains("{") && getCountOf(formulaExpression, '{') > 0 && (getCountOf(formulaExpression, '{') == getCountOf(formulaExpression, '}'))) {
                            int indxExprMatch = getCountOf(formulaExpression, '{');
                            // Replace each {alias} placeholder with its quoted value
                            for (int cbIn = 0, searchFrom = 0; cbIn < indxExprMatch; cbIn++) {
                                int indx = 0;
                                int indx1 = 1;
                                indx = formulaExpression.indexOf('{', searchFrom);
                                indx1 = formulaExpression.indexOf('}', indx + 1);
                                if (indx != -1 && indx1 != -1) {
                                    String cbName = formulaExpression.substring(indx + 1, indx1);
                                    searchFrom = indx1 + 1;
                                    if (cbName.indexOf(' ') == -1) {
                                        itemValue = FormFragment.getAliasKeyValueFromMap(cbName);
                                        if (itemValue != null) {
                                            String quotedValue = "'" + escapeJsString(itemValue) + "'";
                                            formulaExpression = formulaExpression.substring(0, indx) + quotedValue + formulaExpression.substring(indx1 + 1);
                                            searchFrom = indx + quotedValue.length();
                                        }
                                    }
                                }
                            }
                            EvalListener listener = new EvalListener() {
                                @Override
                                public void onResult(String results) {
                                    Log.e("ON_RES", results);
                                    if (results != null) {
                                        FormFragment.disableOrEnableFields(_fieldData, jCount, results);
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    Log.e("ON_ERR", error);
                                }
                            };
                            // A non-null result goes to disableOrEnableFields for this field.
                            String expressionResult = FormFragment.getEvaluatedExpressionValue(formulaExpression);
                            if (expressionResult != null) {
                                FormFragment.disableOrEnableFields(fieldData, jCount, expressionResult);
                            }
                        }
                    } else {
                        // With no usable formula, the field is given the literal "false".
                        FormFragment.disableOrEnableFields(fieldData, jCount, "false");
                    }

                }
            }
        }
    }


    /**
     * Evaluates a JavaScript expression with the jsevaluator library and relays the outcome to
     * evalListener: onResult gets the value as a string, and onError gets the error text. Each is
     * also printed to standard output. A new JsEvaluator is built from the given context on every
     * call, so nothing is shared between evaluations, and the outcome arrives through the callback
     * rather than as a return value.
     */
    private static void JSEvaluateString(Context context, String finalExpression, final EvalListener evalListener) {

        JsEvaluator jsEvaluator = new JsEvaluator(context);

        jsEvaluator.evaluate(finalExpression, new JsCallback() {
            @Override
            public void onResult(String s) {
                System.out.println("raj JSEvaluateString onResult: " + s);
                evalListener.onResult(s);
            }

            @Override
            public void onError(String s) {
                System.out.println("raj JSEvaluateString onError: " + s);
                evalListener.onError(s);
            }
        });
    }


    /**
     * Makes value fit between single quotes in a JavaScript string literal. Each input character
     * is mapped once, so the backslashes added for other characters are never escaped again. Both
     * quote kinds are escaped, so the result also works between double quotes. Example: the three
     * characters a, backslash, b come out as four characters, a, backslash, backslash, b. Other
     * characters, including non-ASCII ones, are copied unchanged. value must not be null.
     */
    private static String escapeJsString(String value) {
        // Starts with room for the input length; escapes only lengthen the output, so the builder
        // may grow.
        StringBuilder sb = new StringBuilder(value.length());
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Line and paragraph separators are written as backslash-u escapes, so the literal
                // holds no raw separator.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Counts occurrences of someChar in a single linear scan and returns 0 when the character is
     * absent. It is used to check that a formula's braces balance and to fix the number of
     * substitution passes. Example: {a}+{b} gives 2 for { and 2 for }.
     */
    private static int getCountOf(String mainStr, char someChar) {
        int count = 0;

        for (int i = 0; i < mainStr.length(); i++) {
            if (mainStr.charAt(i) == someChar) {
                count++;
            }
        }
        return count;
    }
}
