/*
 * Shows only the field groups of the current inspection form that are marked as failures, rendered
 * through a helper FormFragment, and handles the inspection menu actions for that screen.
 * onCreateView shows a progress dialog and reads the inspection form and its form definition from
 * MainActivity. onResume calls setFields, which walks section groups, sections and their fields
 * and tests each top-level field group for a failure attribute. Matching groups collect in
 * sectionFieldList and are rendered either directly or, in formula mode, by loadForm once every
 * asynchronous evaluation has reported. The dialog, the list and the flag isFormulaFieldGroup are
 * shared by these steps.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.EvaluateExp;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormFailureSummaryActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormSignatureViewInsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FailureSummaryFragment extends Fragment{

    /**
     * Set in onCreateView, so getInstance returns null until this fragment's view has been created
     * once.
     */
    private static FailureSummaryFragment instance=null;

    public LinearLayout fieldGroupTextLayout,fieldGroupsLayout;
    private LinearLayout mainLayout;
    public Button fieldGroupSpinnerArrow,tvSpinnerArrow;
    private TextView textTitle,subTitle;
    public int childIndex;
    public TextView tvSpinner,labelTxt,txtNoFailQuestion;
    public SpinnerAdapter adapter;
    public List<String> questionArray = new ArrayList<String>();
    public List<String> questionStatus = new ArrayList<String>();
    public int totalQuestions = 0;
    public int currQuestion = 0;
    public ProgressDialog progressBar = null;
    public int groupIndex,fieldGroupIndex=0,subFieldGroupIndex=0;
    protected Form mForm;
    public InspectionForm inspectionForm;
    public String inspFormStatusName,inspFormStatus;
    public List<List<Field>> listItems = new ArrayList<List<Field>>();
    protected String mID;
    protected boolean mOverwrite = true;
    /**
     * Anonymous subclass used only as a helper here: setFields and loadForm call its
     * initFieldHiddenList, init and loadForm to build the views into mainLayout.
     */
    private FormFragment formFragment = new FormFragment() {};
    public int  fieldID=-1;

    public String master_id,master_InspectionCode;
    /**
     * When true, a group counts as failed from its stored formula result, checked synchronously;
     * when false, its formula is evaluated through EvaluateExp with callbacks.
     */
    public boolean EVALUATE_FAILURE_BASED_ON_FORMULA_RESULT = true;

    public static FailureSummaryFragment getInstance(){
        return instance;
    }
    public List<Field> sectionFieldList = new ArrayList<Field>();
    private FormSignatureViewInsp currentSignView;
    /**
     * Holds the signature view that is waiting for a result; onActivityResult forwards request
     * 1947 to it once and then clears it.
     */
    public void setCurrentSignView(FormSignatureViewInsp currentSignView) {
        this.currentSignView = currentSignView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.failure_summary_fragment, container, false);

        instance = this;

        fieldGroupSpinnerArrow = (Button) view.findViewById(R.id.fieldGroupSpinnerArrow);
        fieldGroupTextLayout = (LinearLayout) view.findViewById(R.id.fieldGroupTextLayout);
        textTitle = (TextView) view.findViewById(R.id.textTitle);
        subTitle = (TextView) view.findViewById(R.id.subTitle);
        labelTxt = (TextView) view.findViewById(R.id.labelTxt);
        txtNoFailQuestion = (TextView) view.findViewById(R.id.txtNoFailQuestion);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        fieldGroupsLayout = (LinearLayout) view.findViewById(R.id.fieldGroupsLayout);
        tvSpinner = (TextView) view.findViewById(R.id.tvSpinner);
        setHasOptionsMenu(true);

        if(progressBar != null) {
            progressBar = null;
        }
        // Indeterminate and not cancelable, so it stays up until setFields or loadForm dismisses
        // it, or formFragment handles it after it is passed to init;
        // FormFailureSummaryActivity.getInstance() must already be set.
        progressBar = ProgressDialog.show(FormFailureSummaryActivity.getInstance(), null, null, true, false);
        progressBar.setContentView(R.layout.progress);
        TextView loadingText= (TextView)progressBar.findViewById(R.id.txtLoading);
        // The localized text replaces the layout's default only when the lookup returns non-null.
        if(LocalizationHelper.getMessageDisplayValue(FormFailureSummaryActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait))!=null)
            loadingText.setText(LocalizationHelper.getMessageDisplayValue(FormFailureSummaryActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)));

        // MainActivity's instance and its inspection form must be available here, since the chain
        // to the form definition is not null-checked.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
        inspFormStatus=inspectionForm.getInspectionStatus();
        return view;
    }

    public void setFields(){
        // Reset on each pass so the no-failure check below reflects only the groups found in this
        // walk.
        isFormulaFieldGroup = false;
        if ((mForm != null) && (mForm.getSectionGroups()!= null)){
            // Compared in lower case, so "TRUE" or "True" also shows the field group text layout.
            if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                fieldGroupTextLayout.setVisibility(View.VISIBLE);
            } else {
                fieldGroupTextLayout.setVisibility(View.GONE);
            }
            // Views from a previous pass are cleared before the hidden-field list is rebuilt and
            // groups are rendered again.
            mainLayout.removeAllViews();
            formFragment.initFieldHiddenList();
            List<SectionGroup> sectionGroups = mForm.getSectionGroups();
            if(sectionGroups!=null  && sectionGroups.size()>0){
                for(int i=0;i<sectionGroups.size();i++) {

                    List<Section> sections = sectionGroups.get(i).getSections();
                    for (int j = 0; j < sections.size(); j++) {

                        List<Field> fieldList = sections.get(j).getFields();
                        for (int k = 0; k < fieldList.size(); k++) {
                            // Only fields of type fieldgroup directly inside a section are tested
                            // for failure; other field types are skipped.
                            if (fieldList.get(k).getType().equalsIgnoreCase("fieldgroup")) {
                                checkFailureCase(fieldList.get(k));
                                if (fieldList.get(k).getFieldList() != null && fieldList.get(k).getFieldList().size() > 0) {
                                    for (int l = 0; l < fieldList.get(k).getFieldList().size(); l++) {
                                        if (fieldList.get(k).getFieldList().get(l).getType().trim().equalsIgnoreCase("fieldgroup")) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // In stored-result mode the list is already complete here; groups added by formula
                // callbacks are rendered by loadForm instead.
                if (sectionFieldList != null && sectionFieldList.size() > 0) {
                    formFragment.init(FormFailureSummaryActivity.getInstance(), sectionFieldList, mForm, mainLayout, fieldGroupsLayout,
                            inspFormStatus, progressBar, 0, 0, fieldGroupIndex, true);
                    formFragment.loadForm();

                    // A fresh list is created, not cleared, so the list handed to
                    // formFragment.init is left as it was and the next pass starts empty.
                    sectionFieldList = new ArrayList<Field>();
                }
            }
            // A false flag means no group qualified, or in formula mode none was sent for
            // evaluation, so the no-failure message is shown and the dialog is closed here;
            // otherwise the dialog stays up.
            if((!isFormulaFieldGroup)  && (progressBar != null && progressBar.isShowing() )){
                txtNoFailQuestion.setVisibility(View.VISIBLE);
                progressBar.dismiss();
            }
        }
    }
    /**
     * Routes one field group to the synchronous or the asynchronous failure test according to
     * EVALUATE_FAILURE_BASED_ON_FORMULA_RESULT.
     */
    private void checkFailureCase(Field fieldType) {
        if(EVALUATE_FAILURE_BASED_ON_FORMULA_RESULT){
            if(isFailureFieldGroupBasedOnFormulaResult(fieldType)) {
                sectionFieldList.add(fieldType);
                isFormulaFieldGroup = true;
            }
        }
        else{
            evalFieldGroupFormula(fieldType);
        }
    }
    /**
     * Name, value and result are trimmed and compared ignoring case, so an attribute " Failure "
     * with value "y" and result "TRUE" qualifies; the first match ends the scan.
     */
    public boolean isFailureFieldGroupBasedOnFormulaResult(Field fieldType){
        boolean isFailureFieldGroup = false;
        if(fieldType.getAttrs() != null && fieldType.getAttrs().size() > 0){
            for(int i = 0  ; i < fieldType.getAttrs().size() ; i++){
                if(fieldType.getAttrs().get(i).getName()!= null && fieldType.getAttrs().get(i).getName().trim().equalsIgnoreCase("failure")
                        && fieldType.getAttrs().get(i).getValue()!= null && fieldType.getAttrs().get(i).getValue().trim().equalsIgnoreCase("Y")
                        && fieldType.getAttrs().get(i).getFmlaResult() != null
                        && fieldType.getAttrs().get(i).getFmlaResult().trim().equalsIgnoreCase("true") ) {
                    isFailureFieldGroup = true;
                    break;
                }
            }
        }
        return isFailureFieldGroup;
    }
    /**
     * Only the first attribute named failure with value Y and a non-null formula is evaluated; any
     * exception is printed and swallowed, so the walk in setFields continues with the next group.
     */
    public void evalFieldGroupFormula(Field fieldType){
        String formula = null;
        try {
            if (fieldType.getAttrs() != null && fieldType.getAttrs().size() > 0) {
                for (int i = 0; i < fieldType.getAttrs().size(); i++) {
                    if (fieldType.getAttrs().get(i).getName() != null && fieldType.getAttrs().get(i).getName().trim().equalsIgnoreCase("failure")
                            && fieldType.getAttrs().get(i).getValue() != null && fieldType.getAttrs().get(i).getValue().trim().equalsIgnoreCase("Y")
                            && fieldType.getAttrs().get(i).getFormula() != null) {
                        formula = fieldType.getAttrs().get(i).getFormula().trim();
                        evaluateFormulaResult(fieldType,formula);
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    boolean isFormulaFieldGroup = false;
    /**
     * counter counts evaluations started and resultCount counts callbacks received; neither is
     * reset in setFields, so both keep growing across passes and are compared only for equality.
     */
    int counter=0;
    int resultCount = 0;
    public void evaluateFormulaResult(final Field fieldType,String formula){
        // Counted before the call, so with three groups started, counter is 3 and loadForm runs on
        // the third callback, when resultCount reaches 3. If the evaluator reports before the next
        // evaluation starts, the counts match after each one and loadForm runs each time.
        counter++;
        HashMap<String, Object> aliasValues = getHashMapObj(fieldType,formula);
        // Set as soon as an evaluation starts, whatever its result, so setFields leaves the dialog
        // for loadForm to close.
        isFormulaFieldGroup = true;
        new EvaluateExp().JSEvaluateString(FormFailureSummaryActivity.getInstance(), formula, aliasValues, new EvalListener() {
            @Override
            public void onResult(String result) {
                resultCount++;
                // Only a result reading true, trimmed and ignoring case, adds the group; any other
                // text, or null, still counts toward the total.
                if (result != null && result.trim().equalsIgnoreCase("true")) {
                    sectionFieldList.add(fieldType);
                }
                if(counter == resultCount && counter > 0 && resultCount > 0){
                    loadForm();
                }
            }
            @Override
            public void onError(String error) {
                // Errors count as finished without adding the group, so one failing formula does
                // not hold back loadForm.
                resultCount++;
                if(counter == resultCount && counter > 0 &&  resultCount>0){
                    loadForm();
                }
            }
        });
    }
    /**
     * Maps each alias found in the formula to the value of a direct child field with the same
     * alias, compared trimmed and ignoring case. Child field groups are skipped, unmatched aliases
     * get no entry, and a later matching child overwrites an earlier one. A group with no children
     * gives an empty map.
     */
    private HashMap<String,Object> getHashMapObj(Field fieldType,String formula){
        HashMap<String,Object> hashMapObj = new HashMap<String,Object>();
        if(fieldType.getFieldList() != null && fieldType.getFieldList().size() > 0){
            List<String> aliasList =  new EvaluateExp().getAliasList(formula);
            if(aliasList != null && aliasList.size() > 0){
                for(int i = 0 ; i < aliasList.size() ; i++){
                    for(int j = 0 ; j < fieldType.getFieldList().size() ; j++){
                        if(!fieldType.getFieldList().get(j).getType().trim().equalsIgnoreCase("fieldgroup") &&
                                aliasList.get(i).trim().equalsIgnoreCase(fieldType.getFieldList().get(j).getAlias().trim())){
                            hashMapObj.put(aliasList.get(i).trim(),fieldType.getFieldList().get(j).getValue());
                        }
                    }
                }
            }
        }
        return hashMapObj;
    }
    /**
     * Called from the evaluation callbacks. It renders any collected groups, starts a new list,
     * then closes the dialog if it is still showing and shows the no-failure text in that case.
     */
    private void loadForm(){
        if(sectionFieldList!=null && sectionFieldList.size()>0){
            formFragment.init(FormFailureSummaryActivity.getInstance(), sectionFieldList, mForm, mainLayout, fieldGroupsLayout,
                    inspFormStatus, progressBar, 0, 0, fieldGroupIndex, true);
            formFragment.loadForm();
            sectionFieldList = new ArrayList<Field>();
        }
        if((progressBar != null && progressBar.isShowing() )){
            txtNoFailQuestion.setVisibility(View.VISIBLE);
            progressBar.dismiss();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean response = true;
        if (item.getItemId() == R.id.saveItem) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
        } else if (item.getItemId() == R.id.submit) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            }
        } else if (item.getItemId() == R.id.inspectItem) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
        } else if (item.getItemId() == R.id.copy) {
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline(getActivity(), inspectionForm);
        } else if (item.getItemId() == R.id.printPdf) {
            // The three print entries send the same form id and service path and differ only in
            // the printBlankPdf and filterPdf flags.
            if (inspectionForm.getId() != null) {
                Bundle args = new Bundle();
                args.putString("formId", String.valueOf(inspectionForm.getId()));
                args.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), args, false);
            }
        } else if (item.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm.getId() != null) {
                Bundle args = new Bundle();
                args.putString("formId", String.valueOf(inspectionForm.getId()));
                args.putString("serviceUrl", "/inspectionForm/generatePdf");
                args.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), args, false);
            }
        } else if(item.getItemId()==R.id.printFilterForm) {
            if (inspectionForm.getId() != null) {
                Bundle args = new Bundle();
                args.putString("formId", String.valueOf(inspectionForm.getId()));
                args.putString("serviceUrl", "/inspectionForm/generatePdf");
                args.putBoolean("printBlankPdf", false);
                args.putBoolean("filterPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), args, false);
            }
        }else if (item.getItemId() == R.id.createQuote) {
            if(inspectionForm != null && inspectionForm.getId()!=null)
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
        }
        else if (item.getItemId() == R.id.approve) {
            if(inspectionForm !=null && inspectionForm.getId()!=null) {
                // The status is set before the changed-form step and the save, so the saved form
                // carries "Approved".
                inspectionForm.setInspectionStatus("Approved");
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
        } else {
            response = false;
        }
        return response;
    }
    @Override
    public void onResume() {
        super.onResume();
        // setFields runs before the three fields below are re-read, so it renders from the form
        // and status read in onCreateView or the previous resume.
        setFields();
        NavigationHandler.getInstance().setCurrentFragment(this);
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
        inspFormStatus=inspectionForm.getInspectionStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1947 is forwarded; the pending view is cleared afterwards
        // so a later result is not delivered to it again.
        if (requestCode == 1947 && resultCode == Activity.RESULT_OK) {
            if(currentSignView != null) {
                currentSignView.onActivityResult(requestCode, resultCode, data);
                currentSignView = null;
            }
        }
    }
}
