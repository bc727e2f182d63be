/*
 * Builds one form widget for a graph-type field: a caption, an optional line chart of numbers
 * taken from another field, and a red validation message. The constructor finds the field by
 * alias, reads its settings from the attribute list, stacks the views in the inherited layout and
 * records the validation label and layout in FormFragment's static maps under the alias. It then
 * calls validateResultCode, which re-validates the fields that depend on this one, applies
 * "hidden" formulas through FormFragment, and enables or disables the chart through "displayonly"
 * formulas using processFormula. getRadioGroup and getEditText build rating and numeric inputs
 * that write each change straight back into the field's value.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Puts its views into _layout, which it inherits from FormWidget, and works on the shared
 * _fieldData list, so value changes made here are seen by every other widget holding that list.
 */
public class FormGraph extends FormWidget {


    /**
     * Chart type from the field's graph type; only "line", in any case, produces a chart.
     */
    String displayType = "";
    /**
     * Holds a "{alias}" reference; getLineChart reads the comma-separated numbers stored in that
     * field's value.
     */
    String xAttributes = "";
    String yAttributes = "";
    String xMin = "";
    String xMax = "";
    /**
     * Lower end of the chart's y axis and of its green limit line; the "0" default keeps
     * Float.parseFloat from failing when no "yMin" attribute is given.
     */
    String yMin = "0";
    String yMax = "0";

    public static boolean isHidden = false;
    /**
     * Number of radio buttons getRadioGroup creates, labelled 1 to this value; a missing "scale"
     * value becomes 0 and so gives no buttons.
     */
    int ratingMaxScale;
    float rating;
    float ratingStepSize = (float) 0.1;
    /**
     * Built by getLineChart; the fill formatter reads its left-axis minimum when the chart draws,
     * so it must stay the same instance.
     */
    LineChart lineChart;

    /**
     * Messages keyed by the field id as a string; an entry makes the constructor show that text
     * under the widget.
     */
    protected Map<String, String> _appMesagesMap;
    protected Form mForm;
    protected List<FieldProperties> fieldAttrs;
    protected Activity _activity;
    protected List<Field> _fieldData;
    /**
     * Position of this widget's field in _fieldData; every method reads and writes the field
     * through this index.
     */
    protected int _index;
    protected TextView _label;

    /**
     * Order matters: attributes and the index must be known before the views are built, and the
     * views must be in place before validateResultCode, which may enable or disable the chart.
     */
    public FormGraph(List<Field> fieldData,Form form, Context context, String val, int id,
                         String alias, Map<String, String> mAppMesagesMap, List<FieldProperties> attrs)
    {

        super(context, val);

        this._appMesagesMap = mAppMesagesMap;
        this.mForm = form;
        this.fieldAttrs = attrs;
        this._activity = (Activity) context;

        // 25dp-high row with 10px side margins, shared by the caption and the validation label.
        LinearLayout.LayoutParams  mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)MizeUtil.convertDpToPixel(25, _activity));
        mParams.setMargins(10, 0, 10, 0);

        _fieldData = fieldData;

        // First field whose alias matches, ignoring case; if none matches, _index stays 0 and the
        // widget silently uses the first field.
        for(int i=0;i<fieldData.size();i++)
        {
            if(alias.equalsIgnoreCase(fieldData.get(i).getAlias()))
            {
                _index = i;
                break;
            }
        }

        // A later attribute with the same name overwrites an earlier one, and unknown names are
        // ignored; the null check is needed because a switch on a null String throws
        // NullPointerException.
        for(int j=0;j<fieldAttrs.size();j++)
        {
            if(fieldAttrs.get(j).getName() != null)
            {
                switch (fieldAttrs.get(j).getName())
                {
                    case "scale":
                        // A non-numeric "scale" value throws NumberFormatException out of the
                        // constructor.
                        ratingMaxScale = Integer.parseInt(fieldAttrs.get(j).getValue()!=null ?fieldAttrs.get(j).getValue() : "0");
                        break;

                    case "Xattributes":
                        xAttributes = fieldAttrs.get(j).getValue();
                        break;

                    case "Yattributes":
                        yAttributes = fieldAttrs.get(j).getValue();
                        break;

                    case "xMin":
                        xMin = fieldAttrs.get(j).getValue();
                        break;

                    case "xMax":
                        xMax = fieldAttrs.get(j).getValue();
                        break;

                    case "yMax":
                        yMax = fieldAttrs.get(j).getValue();
                        break;

                    case "yMin":
                        yMin = fieldAttrs.get(j).getValue();
                        break;
                }
            }
        }
        //Label of the Form Fields
        displayType = _fieldData.get(_index).getGraphType() != null ? _fieldData.get(_index).getGraphType() : "";

        _label = new TextView(context);
        // Only an exactly empty caption hides the label; a null caption leaves it visible.
        if(val != null && val.isEmpty())
        {
            _label.setVisibility(View.GONE);
        }
        _label.setText(val);
        _label.setLayoutParams(mParams);
        _label.setTextSize(14f);
        _label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));


        // Puts a new label into the static map, replacing any label stored earlier under the same
        // alias; it starts empty and hidden until a message is set.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(mParams);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14f);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);



        // Views are stacked as caption, then chart if one exists, then validation label.
        _layout.addView(_label);

        //Line chart for the field
        View imageView = null;
        // For any other graph type imageView stays null, and validateResultCode skips the
        // displayonly handling for it.
        if(displayType.equalsIgnoreCase("line"))
        {
            imageView = getLineChart();
            _layout.addView(imageView);
        }

        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
        // Lets FormFragment find this widget's container by the field alias.
        FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(),_layout);

        // Gets the chart view, or null, so displayonly formulas can enable or disable it.
        validateResultCode(imageView);

        //If field is amber or red then to populate text
        if(!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag() &&_appMesagesMap.get(""+_fieldData.get(_index).getId()) != null)
        {
            String errMsg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
            FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
            FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works in two passes. First, for each field id that getFormulaFields returns for this field,
     * it finds that field, applies its hidden formula if it has one, and runs ValidationHelper on
     * it. Second, it applies this field's own "hidden" and "displayonly" attributes, the latter to
     * the view passed in.
     */
    public void validateResultCode(View view)
    {

        System.out.println("Index in TextArea: "+_index);
        List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index),_fieldData);

        if(list.size() > 0 )
        {
            for(int i=0;i<list.size();i++)
            {
                int j = 0;
                for(j=0;j<_fieldData.size();j++) {
                    // Ids are matched as text, so the numeric id is turned into a string and
                    // compared ignoring case.
                    if(list.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId()))
                    {

                        if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0)
                        {
                            for (int att=0;att<_fieldData.get(j).getAttrs().size();att++)
                            {
                                // Attribute names are dereferenced directly, so every attribute of
                                // a dependent field must have a non-null name. A formula of a
                                // single space counts as no formula.
                                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden")
                                        && _fieldData.get(j).getAttrs().get(att).getValue() != null
                                        && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")
                                        && _fieldData.get(j).getAttrs().get(att).getFormula() != null
                                        && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
                                {

                                    final int jCount = j;
                                    String formula = _fieldData.get(j).getAttrs().get(att).getFormula();

                                    // Formulas are only evaluated when they contain at least one
                                    // '{' and as many '{' as '}'; one with no placeholders is
                                    // never evaluated here.
                                    if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                        int formulaCount = FormFragment.getCountOf(formula, '{');
                                        int searchFrom = 0;

                                        for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                            int indexOfBe = 0;
                                            int indexOfEnd = 1;

                                            // Each pass searches from just after the previous
                                            // placeholder, so it finds the next one, whether or
                                            // not the previous one was replaced. For "{a} == 'Y'"
                                            // with a mapped to N, the result is "'N' == 'Y'".
                                            indexOfBe = formula.indexOf('{', searchFrom);
                                            // If no '{' remains, indexOf with -1 searches from the
                                            // start, but the check below still skips the pass
                                            // because indexOfBe is -1.
                                            indexOfEnd = formula.indexOf('}', indexOfBe);

                                            if (indexOfBe != -1 && indexOfEnd != -1) {
                                                String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                                // Set before the lookup, so an unknown or
                                                // space-containing key is left in the formula and
                                                // the next pass moves past it.
                                                searchFrom = indexOfEnd + 1;
                                                // A key with a space is not treated as an alias, so
                                                // something like "{a b}" stays as written.
                                                if (aliasKey.indexOf(' ') == -1) {
                                                    String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);

                                                    if (aliasValue != null) {
                                                        // Backslashes are escaped before quotes so the
                                                        // backslash added in front of each quote is not
                                                        // doubled; O'Brien becomes O\'Brien and sits safely
                                                        // inside the single quotes.
                                                        aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
                                                        // String.replace swaps every copy of this
                                                        // placeholder at once, so later passes never see it
                                                        // again.
                                                        formula = formula.replace("{" + aliasKey + "}", "'" + aliasValue + "'");
                                                        // Resumes just past the inserted literal: a value
                                                        // "ab" becomes "'ab'", which spans four characters
                                                        // from indexOfBe, so the search restarts at
                                                        // indexOfBe + 4.
                                                        searchFrom = indexOfBe + aliasValue.length() + 2;
                                                    }
                                                }
                                            }
                                        }

                                        EvalListener mListener = new EvalListener() {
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

                                        // Evaluated in place; a non-null result decides through
                                        // hideOrShowFields whether the dependent field at jCount
                                        // is shown.
                                        String results = FormFragment.getEvaluatedExpressionValue(formula);

                                        if (results != null) {
                                            FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                        }


                                    }

                                }
                            }
                        }
                        // Empty text replaces a null value so validateField always receives a
                        // non-null value.
                        if(_fieldData.get(j).getValue() == null)
                        {
                            _fieldData.get(j).setValue("");
                        }
                        ValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue());
                        // Only the first field with a matching id is validated for each id in the
                        // list.
                        break;
                    }
                }
            }
        }

        // Second pass: this widget's own field.
        final int j=_index;
        if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0)
        {
            for (int att=0;att<_fieldData.get(j).getAttrs().size();att++)
            {
                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(att).getValue() !=null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y"))
                {

                    if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
                    {
                        // The static hidden flags of the spinner, attachment, edit-text and
                        // text-area widgets are set to false before this field's formula is
                        // applied.
                        FormSpinner.isHidden = false;
                        FormAttachmentsView.isHidden = false;
                        FormEditText.isHidden = false;
                        FormTextArea.isHidden = false;
                        final int jCount = j;
                        String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
                        if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}'))
                        {
                            int formulaCount = FormFragment.getCountOf(formula, '{');
                            int searchFrom = 0;

                            for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                int indexOfBe = 0;
                                int indexOfEnd = 1;

                                indexOfBe = formula.indexOf('{', searchFrom);
                                indexOfEnd = formula.indexOf('}', indexOfBe);

                                if (indexOfBe != -1 && indexOfEnd != -1) {
                                    String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                    searchFrom = indexOfEnd + 1;
                                    if (aliasKey.indexOf(' ') == -1) {
                                        String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);

                                        if (aliasValue != null) {
                                            aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
                                            formula = formula.replace("{" + aliasKey + "}", "'" + aliasValue + "'");
                                            searchFrom = indexOfBe + aliasValue.length() + 2;
                                        }
                                    }
                                }
                            }

                            EvalListener mListener = new EvalListener() {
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

                            String results = FormFragment.getEvaluatedExpressionValue(formula);

                            if (results != null) {
                                FormFragment.hideOrShowFields(_fieldData, jCount, results);
                            }


                        }
                    }
                    else
                    {
                        // hidden = Y without a formula passes the fixed result "true" to
                        // hideOrShowFields, as if a formula had evaluated to true.
                        FormFragment.hideOrShowFields(_fieldData, j, "true");
                    }


                }
                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly") && _fieldData.get(j).getAttrs().get(att).getValue() !=null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y"))
                {
                    // No view is created for graph types other than "line"
                    if (view == null)
                    {
                        // Skips only this attribute; later attributes of the field are still
                        // checked.
                        continue;
                    }
                    if(_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
                    {
                        // The label is the text before the first '!' or '=', because nextToken
                        // treats the two operator characters as a set of single delimiters: for
                        // "flag == 'Y'" it is "flag".
                        String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
                        String label = null;
                        if (actualExp.contains("!="))
                        {
                            StringTokenizer st = new StringTokenizer(actualExp);
                            label = st.nextToken("!=").trim();
                        }
                        else if (actualExp.contains("=="))
                        {
                            StringTokenizer st = new StringTokenizer(actualExp);
                            label = st.nextToken("==").trim();

                        }
                        if(label != null && !label.isEmpty())
                        {

                            for(int aliasCount=0; aliasCount<_fieldData.size();aliasCount++)
                            {
                                // The label must equal a field alias, ignoring case; the first
                                // match is used, and if none matches the view's enabled state is
                                // left as it is.
                                if(label.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias()))
                                {

                                    boolean res = processFormula(actualExp,aliasCount);
                                    // A true comparison disables the chart and a false one enables
                                    // it again, so the state follows the other field's current
                                    // value.
                                    if(res)
                                    {
                                        view.setEnabled(false);
                                    }
                                    else
                                    {
                                        view.setEnabled(true);
                                    }
                                    break;
                                }
                            }
                        }

                    }
                    else
                    {
                        // displayonly = Y without a formula always disables the chart.
                        view.setEnabled(false);
                    }
                }
            }
        }

    }

    /**
     * Compares the right side of the first "!=" or "==" with this widget's own field value. The
     * first nextToken("!=") changes the tokenizer's delimiters to '!' and '=', so the plain
     * nextToken() that follows also uses them and returns the text after the operator: for "flag
     * == 'Y'" it gives " 'Y'", trimmed to "'Y'", which becomes Y. A quoted Y or N, in either case,
     * becomes uppercase Y or N; any other value is compared exactly and case-sensitively. A null
     * field value gives true for "!=" and false for "=="; a formula with neither operator gives
     * false, and one with nothing after the operator throws NoSuchElementException.
     */
    public boolean processFormula(String formula)
    {
        boolean result = false;
        if (formula.contains("!="))
        {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();

            String flag = _fieldData.get(_index).getValue();
            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                value = "Y";
            if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                value = "N";
            if (!value.equals(flag))
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else if (formula.contains("=="))
        {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            String value = st.nextToken().trim();

            String flag = _fieldData.get(_index).getValue();
            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                value = "Y";
            if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                value = "N";
            if (value.equals(flag))
            {
                result = true;
            }
            else
            {
                result = false;
            }

        }

        return result;
    }

    /**
     * Same comparison as processFormula(String), but against the value of the field at aliasIndex;
     * the displayonly handling in validateResultCode calls this form with the index of the field
     * its label names.
     */
    public boolean processFormula(String formula, int aliasIndex)
    {
        boolean result = false;
        if (formula.contains("!="))
        {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();

            String flag = _fieldData.get(aliasIndex).getValue();
            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                value = "Y";
            if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                value = "N";
            if (!value.equals(flag))
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else if (formula.contains("=="))
        {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            String value = st.nextToken().trim();

            String flag = _fieldData.get(aliasIndex).getValue();
            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                value = "Y";
            if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                value = "N";
            if (value.equals(flag))
            {
                result = true;
            }
            else
            {
                result = false;
            }

        }

        return result;
    }

    /**
     * Returns a 600px-high chart. It stays empty when xAttributes is blank, when the referenced
     * field or its value is missing, or when parsing fails, since any exception is caught and the
     * bare chart is still returned.
     */
    public View getLineChart()
    {
        LinearLayout.LayoutParams  mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                600);
        mParams.setMargins(10, 0, 10, 0);

        lineChart = new LineChart(_activity);
        lineChart.setLayoutParams(mParams);

        try
        {
            if(xAttributes != null && !xAttributes.isEmpty())
            {
                // Takes the text between the first '{' and the first '}'; without both braces,
                // substring throws and the catch below leaves the chart empty.
                String xAttributesAlias = xAttributes.substring(xAttributes.indexOf("{") + 1, xAttributes.indexOf("}"));
                if (xAttributesAlias != null && MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0 && MainActivity.getMainActivityInstance().allFieldsMap.get(xAttributesAlias)!=null)
                {
                    String xAttributesValue = MainActivity.getMainActivityInstance().allFieldsMap.get(xAttributesAlias).getValue();

                    if (xAttributesValue != null)
                    {
                        // Every item must parse as a float; a single bad item, including a blank
                        // one from ",," or a trailing comma, throws and the chart gets no data.
                        String [] xAttributeArray = xAttributesValue.split(",");
                        if (xAttributeArray != null && xAttributeArray.length > 0)
                        {
                            List<Entry> entries = new ArrayList<>();
                            float xCoOrdinatesStart = 0;
                            int startPosition = 0;
                            float maxPosition = 0;
                            // Only the last 50 values are plotted
                            if (xAttributeArray.length > 50) {
                                startPosition = xAttributeArray.length - 50;
                            }
                            for (int count = startPosition; count < xAttributeArray.length; count++) {
                                float valueFloat = Float.parseFloat(xAttributeArray[count]);
                                // Because the maximum starts at 0, data that is all negative still
                                // gets a top of 0 before the margin is added.
                                if (valueFloat > maxPosition) {
                                    maxPosition = valueFloat;
                                }
                                entries.add(new Entry(xCoOrdinatesStart, valueFloat));
                                xCoOrdinatesStart = xCoOrdinatesStart + 1;
                            }

                            // The y axis ends 5 above the largest value: a largest value of 20
                            // puts the top and the red limit line at 25.
                            maxPosition = maxPosition + 5;
                            XAxis xAxis = lineChart.getXAxis();
                            YAxis yAxis = lineChart.getAxisLeft();
                            yAxis.setAxisMaximum(maxPosition);
                            yAxis.setAxisMinimum(Float.parseFloat(yMin));
                            yAxis.setTextColor(_activity.getResources().getColor(R.color.label_title_color));


                            // Fahrenheit is derived as C × 9 / 5 + 32, so a top of 25.0 is
                            // labelled 25.0°C/77.0°F, using the degree_symbol string resource.
                            String frnhtValueMax = String.valueOf((Double.valueOf(Double.parseDouble(maxPosition + "")) * 9 / 5.0 + 32));
                            String degree_symbol = _activity.getResources().getString(R.string.degree_symbol);
                            String MaxLimitStr = maxPosition + degree_symbol + "C" + "/" + frnhtValueMax + degree_symbol + "F";
                            LimitLine ll1 = new LimitLine(maxPosition, MaxLimitStr);
                            ll1.setLineWidth(2f);
                            ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                            ll1.setTextSize(10f);
                            ll1.setTextColor(_activity.getResources().getColor(R.color.red));
                            ll1.setLineColor(_activity.getResources().getColor(R.color.red));

                            // The lower limit line uses the yMin text as written: the default "0"
                            // gives the label 0°C/32.0°F.
                            String frnhtValue = String.valueOf((Double.valueOf(Double.parseDouble(yMin)) * 9 / 5.0 + 32));
                            String minumLimitStr = yMin + degree_symbol + "C" + "/" + frnhtValue + degree_symbol + "F";
                            LimitLine ll2 = new LimitLine(Float.parseFloat(yMin), minumLimitStr);
                            ll2.setLineWidth(2f);
                            ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                            ll2.setTextSize(10f);
                            ll2.setTextColor(_activity.getResources().getColor(R.color.green));
                            ll2.setLineColor(_activity.getResources().getColor(R.color.green));

                            yAxis.addLimitLine(ll1);
                            yAxis.addLimitLine(ll2);
                            yAxis.setDrawLimitLinesBehindData(true);

                            LineDataSet dataSet = new LineDataSet(entries, "");

                            dataSet.setLineWidth(1f);
                            dataSet.setDrawIcons(false);
                            dataSet.setDrawCircleHole(false);
                            dataSet.setDrawCircles(false);
                            dataSet.setDrawValues(false);
                            dataSet.setFormLineWidth(1f);

                            // The fill reaches down to the left axis minimum, which is yMin, read
                            // from the chart each time it draws.
                            dataSet.setFillFormatter(new IFillFormatter() {
                                @Override
                                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                                    return lineChart.getAxisLeft().getAxisMinimum();
                                }
                            });

                            // Only the left axis is shown; x labels and all grid lines are off,
                            // and zooming is disabled.
                            lineChart.getAxisRight().setEnabled(false);
                            lineChart.setDescription(null);
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            lineChart.setBackgroundColor(_activity.getResources().getColor(R.color.black_color));
                            lineChart.setDrawGridBackground(false);
                            lineChart.getXAxis().setDrawLabels(false);
                            lineChart.getAxisLeft().setDrawGridLines(false);
                            lineChart.getXAxis().setDrawGridLines(false);
                            LineData lineData = new LineData(dataSet);
                            lineChart.setData(lineData);
                            lineChart.setScaleEnabled(false);
                            lineChart.invalidate(); // refresh
                        }
                    }
                }
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return lineChart;
    }

    private void validateRatingBar(){

            List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index),_fieldData);

            for(int i=0;i<list.size();i++)
            {
                int j = 0;
                for(j=0;j<_fieldData.size();j++) {
                    if(list.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId()))
                    {

                        if(_fieldData.get(j).getValue() == null)
                        {
                            _fieldData.get(j).setValue("");
                        }
                        if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
                        {
                            AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
                        }else{
                            ValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
                        }
                    }
                }
            }

    }

    /**
     * Builds a horizontally scrolling row of radio buttons labelled 1 to ratingMaxScale and checks
     * the one equal to the current value. A value that is not an integer, including "", makes
     * Integer.parseInt throw while the buttons are built.
     */
    public View getRadioGroup()
    {
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(_activity);

        LinearLayout ratingBarLayout = new LinearLayout(_activity);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingBarLayout.setLayoutParams(barParams);
        ratingBarLayout.setPadding(10, 10, 10, 10);
        ratingBarLayout.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout.LayoutParams  mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams.setMargins(10, 10, 10, 10);

        final RadioGroup _radioGroup =new RadioGroup(_activity);
        _radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        _radioGroup.setLayoutParams(mParams);
        // Replaced on every loop pass; after the loop it holds the last button built, or this
        // unattached button when the scale is 0.
        RadioButton radioButton = new RadioButton(_activity);

        for (int i=1;i<=ratingMaxScale;i++)
        {
            radioButton =  new  RadioButton(_activity);
            radioButton.setLayoutParams(mParams);
            radioButton.setText(""+i);                   // Sets the label for the radio button
            radioButton.setTextSize(14f);
            _radioGroup.addView(radioButton);

            //Check the radio button matching the current value
            if(_fieldData!= null && _fieldData.get(_index) != null && _fieldData.get(_index).getValue() != null && i==Integer.parseInt(_fieldData.get(_index).getValue()))
            {
                radioButton.setChecked(true);
            }
        }
        ratingBarLayout.addView(_radioGroup);
        horizontalScrollView.addView(ratingBarLayout);

        // The value is the button's position plus one, so checking the third button stores "3";
        // this works because the buttons are the group's only children, added in order.
        _radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        ExpandableListFragment.isEdited = true;
                        // This will get the radiobutton that has changed in its check state
                        RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);
                        int index = _radioGroup.indexOfChild(checkedRadioButton);
                        _fieldData.get(_index).setValue(""+(index+1));
                    }
                });

        // Set on the one button the variable holds after the loop, not on each button; the group
        // listener above marks the form edited for every button.
        radioButton.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        ExpandableListFragment.isEdited = true;
                    }
                });
        return horizontalScrollView;
    }

    /**
     * Builds a single-line input with a numeric, decimal keyboard, 75px high. Each edit stores the
     * trimmed text as the field's value and marks the form as edited.
     */
    public View getEditText()
    {
        final EditText _input = new EditText(_activity);
        _input.setSingleLine(true);
        // setRawInputType only chooses the keyboard; it does not stop other text from being
        // entered.
        _input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        _input.setPadding(25, 15, 5, 15);
        // The starting text is set before the watcher is added, so filling in the saved value
        // neither marks the form edited nor rewrites the value.
        if(_fieldData.get(_index).getValue() != null)
        {
            _input.setText(_fieldData.get(_index).getValue());
        }
        else
            {
            _input.setText("");
        }
        LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                75);
        mParams2.setMargins(10, 0, 10, 10);

        _input.setLayoutParams(mParams2);
        _input.setBackground(_activity.getResources().getDrawable(R.drawable.background_border_form_def_elements));
        _input.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3)
            {
                System.out.println("On Text change listener.....");
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3)
            {

            }

            @Override
            public void afterTextChanged(Editable cs)
            {
                ExpandableListFragment.isEdited = true;
                // The trimmed text is stored, so spaces typed at either end never reach the field
                // value.
                _fieldData.get(_index).setValue(_input.getText().toString().trim());

                System.out.println("afterTextChanged listener.....");
            }

        });

        return _input;
    }
}
