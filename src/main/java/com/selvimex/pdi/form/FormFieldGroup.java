/*
 * Builds the card view for a field group: a title row with an optional "Not Applicable" switch,
 * above a vertical stack of the child widgets' views and a severity line when the field has one.
 * Toggling the switch writes "Y" or "N" into the field's skip rule, copies it to fields with the
 * same id in the form's section tree, and re-runs whole-form validation through the AGCO or
 * standard helper, chosen by the FEATURE_AGCO_CLIENT feature. During construction,
 * validateResultCode evaluates "hidden" attribute formulas of fields tied to the checkbox at
 * FormCheckBox._index_static. It shows or hides their layouts kept in FormFragment's static maps,
 * and the finished layout is then registered in FormFragment.nestedFieldGroupLayout under the
 * field alias.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * FormFieldGroup renders the view for FIELDGROUP.
 */

public class FormFieldGroup extends FormWidget {

    /**
     * Form whose section groups, sections and fields setNASwitchButton walks to copy the skip
     * rule, and which is handed to form validation.
     */
    public Form  		mForm;

    /**
     * Holds the vertical stack of child widget views; it sits below the title row inside the card.
     */
    protected RelativeLayout widgetsContainerLayout=null;
    protected android.app.Activity _activity;
    /**
     * _label shows the group title; _naLabel is the "Not Applicable" caption beside the switch.
     */
    protected TextView  	_label,_naLabel;
   private Field _field;
   /**
    * Checked means the group is not applicable, stored as skip rule "Y" on _field.
    */
   private Switch naSwitch;
   /**
    * Sibling fields of this group; indexed both by mIndex and by FormCheckBox._index_static, so
    * both must be valid positions before use.
    */
   private List<Field> _fieldList=null;
   /**
    * Zero-based position of this group, used for the AGCO title number; validateResultCode may
    * move it to the last index.
    */
   private int mIndex=0;
    /**
     * @param form
     * @param fieldList
     * @param fieldData
     * @param _widgets
     */
    public FormFieldGroup(Form form, List<Field> fieldList,final   Field  fieldData,String property,Context context, ArrayList<FormWidget> _widgets ,int index) {
        // context is cast to Activity below, so it must be an Activity. The _widgets must already
        // be built, since only their getView() results are stacked here, in list order.
        super(context, property);

        this.mForm = form;
        this._fieldList = fieldList;
        _field=fieldData;
        _activity=(android.app.Activity) context;
        this.mIndex = index;
        widgetsContainerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams widgetsContainerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        widgetsContainerLayoutParams.setMargins(15, 15, 15, 15);
        widgetsContainerLayout.setLayoutParams(widgetsContainerLayoutParams);
        widgetsContainerLayout.setPadding(20, 20, 20, 20);

        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(15, 15, 15, 15);

        LinearLayout widgetsLayout;
        widgetsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams widgetsLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        widgetsLayoutParams.setMargins(15, 0, 15, 20);
        widgetsLayout.setLayoutParams(widgetsLayoutParams);
        widgetsLayout.setOrientation(LinearLayout.VERTICAL);

        for (int i=0; i<_widgets.size(); i++) {
            widgetsLayout.addView(_widgets.get(i).getView());
        }
        // The severity block is appended after all child widgets, and only when a severity value
        // exists.
        if (fieldData.getFailureSeverity() != null){
            widgetsLayout.addView(getFormSeverityView(context, fieldData));
        }
        widgetsContainerLayout.addView(widgetsLayout, linearLayoutParams);


        // Only the exact value "Y" passes false; a null or any other skip rule passes true.
        if (_field.getSkiprules() != null && _field.getSkiprules().equals("Y")) {
            setWidgetsVisibility(false);
        }else
        {
            setWidgetsVisibility(true);
        }

        RelativeLayout.LayoutParams titleHolderParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleHolderParams.setMargins(40,0,40,0);
        LinearLayout titleHolderLayout = new LinearLayout(context);
        titleHolderLayout.setLayoutParams(titleHolderParams);

        LinearLayout  titlelayout = new LinearLayout(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titlelayout.setPadding(20, 20, 20, 0);
        titlelayout.setLayoutParams(titleParams);
        titlelayout.setOrientation(LinearLayout.VERTICAL);
        _label	    = new TextView(context);

        // With the AGCO client feature the title is numbered from one, e.g. index 2 and property
        // "Brakes" give "3. Brakes"; otherwise the plain property is shown. The text is set before
        // validateResultCode can change mIndex.
        if(!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
            _label.setText(property);
        }else{
            _label.setText(mIndex + 1 + ". " + property);
        }

        // Groups rendered inside a data table show no title of their own.
        if(FormFragment._tableType!=null&&FormFragment._tableType.equalsIgnoreCase("dataTable")){

            _label.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _label.setLayoutParams(textParams);

        _label.setPadding(15,0,15,0);
        _label.setTextSize(16);

        _label.setTextColor(context.getResources().getColor(R.color.form_label_header_color));
        _label.measure(0, 0);
        int noOfLines=(_label.getText().length()/40);

        int i=noOfLines*_label.getLineHeight();
        LinearLayout imgLayout= new LinearLayout(context);
        LinearLayout.LayoutParams imgParams= new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgParams.weight=(float) (0.001);
        imgLayout.setLayoutParams(imgParams);
        imgLayout.setGravity(Gravity.RIGHT);
        imgLayout.setPadding(20,0,0,0);
        imgLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Fixed 120 by 90 pixel switch, scaled down and given custom drawables; its on and off
        // texts are emptied so only the drawables show.
        naSwitch = new Switch(context);
        naSwitch.setScaleX(0.88f);
        naSwitch.setScaleY(0.88f);
        LinearLayout.LayoutParams mParam=new LinearLayout.LayoutParams(120,90);
        mParam.setMargins(40, 10, 10, 0);
        naSwitch.setLayoutParams(mParam);
        naSwitch.setText("   ");

        naSwitch.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
        naSwitch.setTextOff("");
        naSwitch.setTextOn("");
        naSwitch.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
        naSwitch.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
        naSwitch.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
        // Any user toggle marks the list as edited before applying the new state.
        naSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ExpandableListFragment.isEdited = true;
                setNASwitchButton(isChecked);
            }
        });
        _naLabel	    = new TextView(context);

        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        _naLabel.setLayoutParams(textParam);
        _naLabel.setText("Not Applicable");
        _naLabel.setGravity(Gravity.CENTER_VERTICAL);
        _naLabel.setTextSize(14);
        _naLabel.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
        imgLayout.addView(_naLabel);
        imgLayout.addView(naSwitch);
        imgLayout.setVisibility(View.GONE);
        // The NA row stays hidden unless the field allows skipping with exactly "Y"; then the
        // switch starts in the state of the current skip rule.
        if(_field.getCanskiprules()!=null&&_field.getCanskiprules().equals("Y")) {

                if(_field.getSkiprules()!=null&&_field.getSkiprules().equals("Y")){
                    // setChecked fires the listener only when the state actually changes, so the
                    // nested setNASwitchButton call it triggers sets the same state again without
                    // recursing further.
                    setNASwitchButton(true);

                }else {
                    setNASwitchButton(false);

                }
            imgLayout.setVisibility(View.VISIBLE);
        }
        // Adds the title, then the NA row, into the vertical title layout.
        setLayout(titlelayout,imgLayout);



        titleHolderLayout.addView(titlelayout);

        LinearLayout innerLayout= new LinearLayout(context);
        innerLayout.setLayoutParams(FormFragment.defaultLayoutParams);
        innerLayout.setOrientation(LinearLayout.VERTICAL);

        CardView cardView =new CardView(context);
        ViewGroup.LayoutParams cardParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(cardParams);
        cardView.setRadius( 9);
        cardView.setCardBackgroundColor(context.getResources().getColor(R.color.form_card_view_color));
        cardView.setMaxCardElevation(15);
        cardView.setCardElevation(5);
        innerLayout.addView(titleHolderLayout);
        innerLayout.addView(widgetsContainerLayout);

        // Runs the hidden-formula pass once while building, before the card is attached to
        // _layout.
        validateResultCode(mForm);


        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 15));
        view.setBackground(context.getResources().getDrawable(R.color.form_detials_bg));
        cardView.addView(innerLayout);
        // The card is followed by a 15 pixel spacer view that separates consecutive groups.
        _layout.addView(cardView);
        _layout.addView(view);


        // Makes this group's whole layout reachable by its field alias for other form code.
        FormFragment.nestedFieldGroupLayout.put(_field.getAlias(), _layout);

        // Receives the constructor's index argument, not mIndex, which validateResultCode may have
        // changed.
        FormFormulaCalculations.validateResultCodeHideDisplay(_activity, form, fieldList, index);



    }

    /**
     * Builds a two-line block: the caption "Severity" and the severity value; both text views
     * share one set of params of full width, 25 dp height and 10 pixel side margins.
     */
    private LinearLayout getFormSeverityView(Context context, Field field) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mParamsMain = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(mParamsMain);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) MizeUtil.convertDpToPixel(25, context));
        mParams.setMargins(10, 0, 10, 0);
        TextView txtLabel=new TextView(context);
        txtLabel.setText("Severity");
        txtLabel.setLayoutParams(mParams);
        txtLabel.setTextColor(context.getResources().getColor(R.color.form_label_color));
        linearLayout.addView(txtLabel);
        TextView txtValue=new TextView(context);
        // Codes A, B and C match case-insensitively and keep their original case, e.g. "b" shows
        // "b = Impaired Functionality"; any other code is shown as it stands.
        if(field.getFailureSeverity().equalsIgnoreCase("A"))
            txtValue.setText(field.getFailureSeverity()+" = Machine Immobilized");
        else if(field.getFailureSeverity().equalsIgnoreCase("B"))
            txtValue.setText(field.getFailureSeverity()+" = Impaired Functionality");
        else if(field.getFailureSeverity().equalsIgnoreCase("C"))
            txtValue.setText(field.getFailureSeverity()+" = Nuisance");
        else
            txtValue.setText(field.getFailureSeverity());

        txtValue.setLayoutParams(mParams);
        linearLayout.addView(txtValue);
        return  linearLayout;
    }

    /**
     * Applies the switch state to the checkbox, the field's skip rule and the widget visibility,
     * then copies the skip rule into the form model and re-validates. It runs both from the
     * constructor and from the switch listener.
     */
    private void setNASwitchButton(boolean isChecked) {


        if(isChecked){

            naSwitch.setChecked(true);
            _field.setSkiprules("Y");

            setWidgetsVisibility(false);
        }
        else {

            naSwitch.setChecked(false);
            _field.setSkiprules("N");


            setWidgetsVisibility(true);
        }

        // Propagate the skip rule to every matching field in the form
        if(mForm.getSectionGroups()!=null) {
            // Walks section groups, sections and fields, skipping null groups and null section or
            // field lists at each level.
            for (int index = 0; index < mForm.getSectionGroups().size(); index++) {

                if (mForm.getSectionGroups().get(index) != null && mForm.getSectionGroups().get(index).getSections() != null) {

                    for (int i = 0; i < mForm.getSectionGroups().get(index).getSections().size(); i++) {
                        if (mForm.getSectionGroups().get(index).getSections().get(i).getFields() != null) {

                            for (int j = 0; j < mForm.getSectionGroups().get(index).getSections().get(i).getFields().size(); j++) {
                                // Only fields that carry a nested field list are examined; such a
                                // field gets the rule when its own id matches, and so does each
                                // nested field whose id matches.
                                if (mForm.getSectionGroups().get(index).getSections().get(i).getFields().get(j).getFieldList() != null) {
                                    // Ids are compared with ==, and every match in every section
                                    // is updated, not just the first one.
                                    if(_field.getId()==mForm.getSectionGroups().get(index).getSections().get(i).getFields().get(j).getId()){
                                        mForm.getSectionGroups().get(index).getSections().get(i).getFields().get(j).setSkiprules(_field.getSkiprules());
                                    }
                                    for (int k = 0; k < mForm.getSectionGroups().get(index).getSections().get(i).getFields().get(j).getFieldList().size(); k++) {
                                        if(_field.getId()==mForm.getSectionGroups().get(index).getSections().get(i).getFields().get(j).getFieldList().get(k).getId()){
                                            mForm.getSectionGroups().get(index).getSections().get(i).getFields().get(j).getFieldList().get(k).setSkiprules(_field.getSkiprules());
                                        }

                                    }

                                }

                            }
                        }


                    }


                }
            }
        }
        // Re-validates the form with the updated skip rules.
        if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
            AgcoValidationHelper.validateForm(_activity, mForm, _fieldList);
        }else{
            ValidationHelper.validateForm(_activity, mForm, _fieldList);
        }

    }

    /**
     * Label first, then the NA row, so in the vertical title layout the switch row appears below
     * the title.
     */
    public void setLayout(LinearLayout titlelayout, LinearLayout imgLayout){

        titlelayout.addView(_label);
        titlelayout.addView(imgLayout);

    }

    /**
     * Receives false when the group is marked not applicable (skip rule "Y") and true otherwise,
     * from the constructor and from setNASwitchButton.
     */
    public void setWidgetsVisibility(boolean visiblity){

    }


    /**
     * For the checkbox field at FormCheckBox._index_static, finds the fields its formula refers to
     * and, for each "hidden" attribute set to "Y" with a formula, shows or hides that field's
     * layouts by the formula's result.
     */
    public void validateResultCode(Form form) {
        System.out.println("Index in FieldGroup: " + mIndex);

        // Outside the AGCO client, if the field at mIndex can be skipped, mIndex moves to the last
        // position, e.g. with five fields an index of 1 becomes 4.
        if ( _fieldList.size() > mIndex
                && _fieldList.get(mIndex).getCanskiprules() != null
                && !AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            mIndex = _fieldList.size()-1;
        }

        // Nothing is evaluated when no checkbox index is set (-1) or it lies beyond the field
        // list.
        if (FormCheckBox._index_static == -1
                || _fieldList.size() <= FormCheckBox._index_static) {
            return;
        }

        List<String> list=ValidatorFactory.getFormValidator().getFormulaFields(_fieldList.get(FormCheckBox._index_static),_fieldList);


        for(int i=0;i<list.size();i++){


            for(int j=0;j<_fieldList.size();j++){


                // Formula fields are given as id strings, so each field id is turned into text and
                // compared ignoring case.
                if(list.get(i).equalsIgnoreCase(""+_fieldList.get(j).getId())){

                    if(_fieldList.get(j).getAttrs()!=null&&_fieldList.get(j).getAttrs().size()>0) {
                        for (int att = 0; att < _fieldList.get(j).getAttrs().size(); att++) {

                            // The attribute must be named "hidden" (any case), have value "Y" and
                            // a formula that is not null and not a single space.
                            if (_fieldList.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && _fieldList.get(j).getAttrs().get(att).getValue() != null && _fieldList.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y") && _fieldList.get(j).getAttrs().get(att).getFormula() != null &&!_fieldList.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                                String actualExp = FormValidatorImpl.stripFormula(_fieldList.get(j).getAttrs().get(att).getFormula());

                                // The shared isHidden flags are cleared before each evaluation and
                                // set again only when the field is hidden, so they end up
                                // reflecting the last attribute processed.
                                FormSpinner.isHidden = false;
                                FormAttachmentsView.isHidden = false;
                                FormEditText.isHidden = false;
                                if (processFormula(actualExp)) {


                                            FormFragment.hideField(_fieldList.get(j).getType(), _fieldList.get(j).getAlias());

                                            FormSpinner.isHidden=true;
                                            FormAttachmentsView.isHidden=true;
                                            FormEditText.isHidden=true;
                                            // Each of the three layout maps may have no entry for
                                            // the alias, so every lookup is null-checked before
                                            // changing visibility.
                                            if(FormFragment.resultCodeLayout.get(_fieldList.get(j).getAlias())!=null)
                                                FormFragment.resultCodeLayout.get(_fieldList.get(j).getAlias()).setVisibility(View.GONE);
                                            if(FormFragment.resultLayout.get(_fieldList.get(j).getAlias())!=null)
                                                FormFragment.resultLayout.get(_fieldList.get(j).getAlias()).setVisibility(View.GONE);
                                            if(FormFragment.checkBoxLayout.get(_fieldList.get(j).getAlias())!=null)
                                                FormFragment.checkBoxLayout.get(_fieldList.get(j).getAlias()).setVisibility(View.GONE);
                                            showHideAttachment(true,j);

                                        }
                                        else {
                                            if(FormFragment.resultCodeLayout.get(_fieldList.get(j).getAlias())!=null)
                                                FormFragment.resultCodeLayout.get(_fieldList.get(j).getAlias()).setVisibility(View.VISIBLE);
                                            if(FormFragment.resultLayout.get(_fieldList.get(j).getAlias())!=null)
                                                FormFragment.resultLayout.get(_fieldList.get(j).getAlias()).setVisibility(View.VISIBLE);
                                            if(FormFragment.checkBoxLayout.get(_fieldList.get(j).getAlias())!=null)
                                                FormFragment.checkBoxLayout.get(_fieldList.get(j).getAlias()).setVisibility(View.VISIBLE);

                                            showHideAttachment(false,j);


                                        }
                                    }
                                }
                        }
                    }


                }
            }


    }

    /**
     * Evaluates a one-operator formula against the value of the checkbox field at
     * FormCheckBox._index_static; a formula with neither "!=" nor "==" yields false, and "!=" is
     * checked first.
     */
    public boolean processFormula(String formula){
        boolean result=false;
        if(formula.contains("!=")){
            StringTokenizer st = new StringTokenizer(formula);

            // The first token is discarded; passing "!=" switches the delimiters to the characters
            // '!' and '=', which stay in force, so the next token is what follows the operator.
            // E.g. "x!='Y'" yields "'Y'". Spaces are no longer delimiters, so they stay inside the
            // token, and if nothing follows the operator, nextToken throws NoSuchElementException.
            st.nextToken("!=");

            String value=st.nextToken();
            // Value of the checkbox field; this reads _fieldList at _index_static without a range
            // check of its own.
            String flag=_fieldList.get(FormCheckBox._index_static).getValue();
            if(value.equalsIgnoreCase("\"Y\"")||value.equalsIgnoreCase("'Y'"))
                value="Y";
            if(value.equalsIgnoreCase("\"N\"")||value.equalsIgnoreCase("'N'"))
                value="N";
            // Case-sensitive comparison; a null flag counts as different, so "!=" then yields
            // true. E.g. "x!='Y'" with flag "N" compares "Y" with "N" and returns true.
            if(!value.equals(flag))
                result=true;
            else result=false;

        }
        else  if(formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);

            st.nextToken("==");

            String value=st.nextToken();

            String flag=_fieldList.get(FormCheckBox._index_static).getValue();

            if(value.equalsIgnoreCase("\"Y\"")||value.equalsIgnoreCase("'Y'"))
                value="Y";
            if(value.equalsIgnoreCase("\"N\"")||value.equalsIgnoreCase("'N'"))
                value="N";
            // Quoted Y/N are unquoted as in the "!=" branch; unlike there, the comparison
            // ignores case.
            if(value.equalsIgnoreCase(flag))
                result=true;
            else result=false;

        }

        return result;
    }

    /**
     * validateResultCode calls this with isHide true when a field's hidden formula holds and false
     * otherwise, j being that field's position in _fieldList.
     */
    public void showHideAttachment(boolean isHide, int j){

    }
}
