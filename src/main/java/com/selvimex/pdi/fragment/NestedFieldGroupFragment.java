package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.AttachmentUploadListener;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.ValidationHelper;
import com.selvimex.deviceintegrations.spike_point_to_point.SpikedataP2P;
import com.selvimex.deviceintegrations.spike_single_capture.Location;
import com.selvimex.deviceintegrations.spike_single_capture.Measurement;
import com.selvimex.deviceintegrations.spike_single_capture.Spikedata;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.web.UploadAttachmentAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NestedFieldGroupFragment extends Fragment {
    /**
     * Set to the fragment in onCreateView and again in onResume, so getInstance returns the
     * fragment that most recently created its view or resumed, and null before any has.
     */
    private static NestedFieldGroupFragment instance = null;
    private TextView textTitle;
    private TextView subTitle;
    FloatingActionButton fab_button_table_row;
    FrameLayout newFabFrameLayout;
    TextView fab_icon_plus;
    private LinearLayout mainLayout;
    public LinearLayout fieldGroupsLayout;
    public LinearLayout fieldGroupTextLayout;
    protected Form mForm;
    protected String mID;
    public ProgressDialog progressBar;
    public String inspFormStatus;
    public String inspFormStatusName;
    public TextView labelTxt, tvSpinner;
    public Button fieldGroupSpinnerArrow, tvSpinnerArrow;
    public String master_InspectionCode;
    public SpinnerAdapter adapter;
    public String master_id;
    /**
     * Filled by getField() with the section group and section positions of the matched field when
     * the form has section groups. onResume passes them to setFields, which also forwards them to
     * FormFragment.init; on flat forms childIndex instead indexes mForm.getFields().
     */
    public int groupIndex,childIndex;
    /**
     * Raised while the template loop in the measurement loaders visits its last instance; an
     * upload callback that runs once it is true finishes the host activity and lowers it again.
     */
    boolean isLastIndexReached=false;
    /**
     * Parallel lists rebuilt by setQuestions: entry i is the label of the section's i-th field
     * and, in questionStatus, "true" when that field or any of its children has a validation
     * error.
     */
    public List<String> questionArray = new ArrayList<String>();
    public List<String> questionStatus = new ArrayList<String>();
    /**
     * Spinner size taken from the adapter built in setQuestions; setQuestionsCount falls back to a
     * total of 1 while it is still 0.
     */
    public int totalQuestions = 0;
    public int currQuestion = 0;
    /**
     * Position of the matched field in its section's field list and of the target inside that
     * field's own list, both filled by getField() for section-group forms; setFields walks the
     * form with them, and setQuestionsCount shows fieldGroupIndex plus one as the current
     * question.
     */
    public int fieldGroupIndex=0;
    public int subFieldGroupIndex=0;
    /**
     * These two flags choose the branch of setFields that walks a flat form: the sub-field-group
     * branch wins over the field-group branch, and with both false the current field itself or an
     * alias lookup supplies the fields.
     */
    public boolean isSubFieldGroupIndexAvailable=false;
    public boolean isFieldGroupIndexAvailable=false;
    protected boolean mOverwrite = true;
    public InspectionForm inspectionForm;
    /**
     * Rebuilt by setQuestionsList with one single-element list per field of the current section,
     * in the section's order.
     */
    public List<List<Field>> listItems = new ArrayList<>();
    /**
     * Renders the chosen field list into mainLayout and fieldGroupsLayout through init, then
     * getCatalogs; setFields reuses this single instance on every redraw.
     */
    private FormFragment formFragment = new FormFragment() {
    };
    /**
     * Numeric id from the NESTED_FIELD_LIST_ID argument; it stays -1 when the argument is missing
     * or negative, and getField() matches section-group forms against it.
     */
    public int fieldID=-1;
    /**
     * Alias from the NESTED_FIELD_LIST_ALIAS_ID argument, used to find the field on flat forms;
     * the measurement loaders overwrite it with the first part of the reference before getField()
     * runs.
     */
    public String fieldAliasID=null;
    /**
     * Assigned from getField() on each resume; setFields, addSectionField, deleteSectionField and
     * the add task's onPostExecute all branch on whether its type is fieldGroup.
     */
    public Field currentField=null;//current field for add delete section
    public FormNestedFieldGroupActivity formNestedFieldGrpActivityInstance=null;
    /**
     * The template instance whose mapping asked for the measurement image; addFileToQueue attaches
     * the uploaded file to this field.
     */
    Field spike_deviceField;
    Field fieldAddDeletSection=null;//need to add section/fieldgroup on click of plus icon. Parent section/fieldgroup

    /**
     * Raised in onViewCreated and copied into the static FormFragment._isOnCreateViewCalled at the
     * end of every onResume.
     */
    boolean isOncreatedCalled = false;
    /**
     * Parsed from the second underscore token of the last instance's alias by getUpdatedCount; the
     * add code places it in the DYN_ prefix only while isPrevDynamicEnabled is true.
     */
    private int sectionGroupIndex=0;
    /**
     * Raised by the lookups when the path to the target field passes through a non-table field
     * with isdynamic=Y; addSectionField and getUpdatedCount then use the longer prefix and alias
     * layouts.
     */
    boolean isPrevDynamicEnabled=false;
    String fieldGroupAddAlias=null;
    /**
     * Guard in the alias-based getField so only the first add-enabled field on a search path has
     * its instances searched as an add root; it is lowered again when that search misses.
     */
    boolean isPrevAddEnabled=false;
    /**
     * Raised by getFieldList when the search enters a fieldgroup with add=Y, so nested add-enabled
     * groups do not replace fieldAddDeletSection; lowered when that branch yields no match.
     */
    boolean isFieldGroupAddEnabled=false;
    /**
     * Returns the static reference kept in instance, which may belong to a fragment whose view is
     * already gone.
     */
    public static NestedFieldGroupFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, binds widgets, shows a loading dialog and reads which field to show;
        // the field is only resolved later, in onResume.
        View view = inflater.inflate(R.layout.nested_fieldgroup_fragment, container, false);
        instance = this;
        // Clears the update request before onViewCreated and onActivityCreated test it, so their
        // refresh branch runs only if the flag is set again after this point.
        MainActivity.getMainActivityInstance()._isFormUpdateRequired=false;
        formNestedFieldGrpActivityInstance =  FormNestedFieldGroupActivity.getInstance();
        fieldGroupSpinnerArrow = (Button) view.findViewById(R.id.fieldGroupSpinnerArrow);
        newFabFrameLayout = (FrameLayout) view.findViewById(R.id.newFabFrameLayout);
        fab_button_table_row = (FloatingActionButton) view.findViewById(R.id.fab_button_table_row);
        fieldGroupTextLayout = (LinearLayout) view.findViewById(R.id.fieldGroupTextLayout);
        textTitle = (TextView) view.findViewById(R.id.textTitle);
        subTitle = (TextView) view.findViewById(R.id.subTitle);
        labelTxt = (TextView) view.findViewById(R.id.labelTxt);

        // The label stays hidden, but getField still writes the matched field's name into it.
        labelTxt.setVisibility(View.GONE);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        fieldGroupsLayout = (LinearLayout) view.findViewById(R.id.fieldGroupsLayout);
        tvSpinner = (TextView) view.findViewById(R.id.tvSpinner);

        // Inside the form builder the fragment shows no options menu; otherwise
        // onCreateOptionsMenu fills it from FormDefinitionFragment.
        if(InspectionFormActivity.getInstance() != null && InspectionFormActivity.getInstance().isFromFormBuilder) {
            setHasOptionsMenu(false);
        }else{
            setHasOptionsMenu(true);
        }
        // Dismisses a dialog left from an earlier view of this fragment before a new one replaces
        // the reference, so the old one does not stay on screen.
        if (progressBar != null) {
            progressBar.dismiss();
            progressBar = null;
        }
        // Non-cancelable and indeterminate; the dialog is handed to FormFragment.init in
        // setFields, and onResume dismisses it itself when no field is found.
        progressBar = ProgressDialog.show(formNestedFieldGrpActivityInstance, null, null, true, false);
        progressBar.setContentView(R.layout.progress);
        TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);
        // The localized loading text is used only when the lookup returns non-null; otherwise the
        // layout's own text stays.
        if(LocalizationHelper.getMessageDisplayValue(FormNestedFieldGroupActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait))!=null) {
            bar.setText(LocalizationHelper.getMessageDisplayValue(FormNestedFieldGroupActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)));
        }
        // Both the inspection form and mForm are read through MainActivity, so changes made
        // through mForm are seen by other screens that read that form.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        mForm =  MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

        // The id is taken only when present and not negative, and the form status is read only in
        // that case; the alias is read on its own, so either or both may be set.
        if(getArguments() != null) {
            if (getArguments().containsKey("NESTED_FIELD_LIST_ID") && getArguments().getInt("NESTED_FIELD_LIST_ID") >= 0) {
                fieldID = getArguments().getInt("NESTED_FIELD_LIST_ID");
                inspFormStatus=getArguments().getString("FORM_STATUS");
            }
            if (getArguments().containsKey("NESTED_FIELD_LIST_ALIAS_ID") && getArguments().getString("NESTED_FIELD_LIST_ALIAS_ID")!=null) {
                fieldAliasID = getArguments().getString("NESTED_FIELD_LIST_ALIAS_ID");
            }
        }
        //ADD/DELETE SECTION/FIELDGROUP
        fab_button_table_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the expandable list as edited before the add task runs, so the change is
                // flagged even if the add itself makes no change.
                ExpandableListFragment.isEdited = true;
                new AddSectionDynamicAsyncTask().execute();
            }
        });
        return view;
    }

    /**
     * Appends one new instance, either to the current field group (when currentField is a
     * fieldGroup) or to the section found by the lookup. The instance is a deep copy of the
     * template whose ids, aliases and formula keys carry a numbered prefix. It runs on the add
     * task's worker thread; any exception ends in that task's catch.
     */
    private void addSectionField() {
        // fieldAddDeletSection is set only by getFieldList, and its field list must be non-empty;
        // otherwise nothing is added.
        if (fieldAddDeletSection != null && fieldAddDeletSection.getFieldList() != null && fieldAddDeletSection.getFieldList().size() > 0) {
            // Field groups clone currentField and append to currentField's own instances; every
            // other type clones the section held in fieldAddDeletSection.
            if (currentField != null && currentField.getType()!=null && currentField.getType().equalsIgnoreCase("fieldGroup")) {
                //Add dynamic field group

                boolean isSectionAddEnabled = false;//Add section

                // True only when the parent held in fieldAddDeletSection has type section and
                // add=Y; this chooses which alias token getUpdatedCount reads and which prefix
                // shape is built.
                if (fieldAddDeletSection != null && isSectionAddEnabled(fieldAddDeletSection.getAttrs(), fieldAddDeletSection.getType())) {
                    isSectionAddEnabled = true;
                }
                // A Gson round trip builds new objects, so rewriting ids and aliases on the copy
                // leaves currentField and its existing instances as they were.
                String jsonField = new Gson().toJson(currentField);
                Field currentRowFieldList = new Gson().fromJson(jsonField, Field.class);

                // The clone has the same instance list as currentField, so a null list there means
                // currentField cannot take instances and nothing is added.
                if (currentRowFieldList.getInstance() != null ) {
                    // Reads the number of the last existing instance from its alias; 0 when there
                    // are none, so the first new instance is numbered 1.
                    int instanceCount = getUpdatedCount(currentField, isSectionAddEnabled);
                    String prefix = null;
                    String prevAliasReplace=null;
                    // Under a dynamic ancestor both cases build the alias minus its last token,
                    // then the id and next number with no separator in between. Example: alias
                    // DYN_2_15_3_G, id 9 and no instances give DYN_2_15_3 + 9 + _1 =
                    // DYN_2_15_39_1.
                    if (isPrevDynamicEnabled) {
                        if (isSectionAddEnabled) {
                            prevAliasReplace=getReplacedFGAlias(currentField.getAlias());
                            prefix = prevAliasReplace + currentField.getId()  + "_" + (instanceCount + 1);
                        } else {
                            prevAliasReplace=getReplacedFGAlias(currentField.getAlias());
                            prefix = prevAliasReplace + currentField.getId() + "_" + (instanceCount + 1);//for fixed field group directly
                        }
                    } else {
                        // Example: alias S_G with id 9 and 0 existing instances gives prefix
                        // S_9_1.
                        if (isSectionAddEnabled) {
                            prevAliasReplace=getReplacedFGAlias(currentField.getAlias());
                            prefix = prevAliasReplace + "_" + currentField.getId() + "_" + (instanceCount + 1);
                        } else {
                            // Example: field id 9 with two existing instances numbered up to 2
                            // gives DYN_9_3; prevAliasReplace stays null, so aliases below are
                            // prefixed, not substituted.
                            prefix = "DYN_" + currentField.getId() + "_" + (instanceCount + 1);
                        }
                    }
                    // Sets the clone's id to the new number, its map key to the original id, and
                    // prefixes every braced alias key in the formulas beneath it with prefix plus
                    // an underscore.
                    currentRowFieldList = updateFieldFormula(currentRowFieldList, currentRowFieldList.getId(), (instanceCount + 1), prefix);
                    // Aliases containing prevAliasReplace have it swapped for prefix_, others get
                    // prefix_ in front. Example: DYN_2_15_3_G becomes DYN_2_15_39_1__G, whose
                    // fifth token is the instance number that getUpdatedCount reads.
                    currentRowFieldList = updateFieldGroupAliasIds(currentRowFieldList, prefix + "_",prevAliasReplace,prefix + "_");
                    // The copy came with the parent's existing instances; an empty list keeps the
                    // new instance from nesting copies of its siblings.
                    currentRowFieldList.setInstance(new ArrayList<Field>());
                    currentField.getInstance().add(currentRowFieldList);
                    // The parent's value holds the instance count as text, e.g. "3" after the
                    // third instance is added.
                    currentField.setValue("" + currentField.getInstance().size());
                    // Renumbers ids 1..n in list order, overriding the id the formula step gave
                    // the clone; ids then match positions, which deleteSectionField relies on when
                    // it renumbers.
                    for (int count = 0; count < currentField.getInstance().size(); count++) {
                        currentField.getInstance().get(count).setId(count + 1);
                    }
                    // Writes the changed parent back into mForm; FormFragment._tableType is passed
                    // through unchanged.
                    ValidationHelper.getUpdatedForm(mForm, currentField, FormFragment._tableType);
                    // Registers the aliases of the instances held by fieldAddDeletSection in
                    // MainActivity's alias map, so alias lookups such as allFieldsMap in getField
                    // can find new fields.
                    MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldAddDeletSection.getInstance());
                }
            } else {
                //Add dynamic section

                String jsonField = new Gson().toJson(fieldAddDeletSection);
                // The section itself is the template: the copy carries its full field list and is
                // then reduced to one instance.
                Field currentRowFieldList = new Gson().fromJson(jsonField, Field.class);
                // A null instance list on the section means it cannot take instances, so nothing
                // is added.
                if (currentRowFieldList.getInstance() != null) {
                    // getUpdatedCount returns -1 when no number can be read; clamping to 0 makes
                    // the new instance number 1.
                    int instanceCount = Math.max(getUpdatedCount(fieldAddDeletSection), 0);
                    // Uses the three-argument overload, whose prefix is built from
                    // isPrevDynamicEnabled and sectionGroupIndex in the same shape as the alias
                    // prefix below.
                    currentRowFieldList = updateFieldFormula(currentRowFieldList, currentRowFieldList.getId(), (instanceCount + 1));
                    String prefix = null;
                    // Example: section id 15, section group 2 and three existing instances give
                    // DYN_2_15_4_ under a dynamic ancestor, or DYN_15_4_ otherwise.
                    if (isPrevDynamicEnabled) {
                        prefix = "DYN_" + sectionGroupIndex + "_" + fieldAddDeletSection.getId() + "_" + (instanceCount + 1) + "_";
                    } else {
                        prefix = "DYN_" + fieldAddDeletSection.getId() + "_" + (instanceCount + 1) + "_";
                    }
                    // Prepends the prefix to every alias in the copy; rows inside data tables also
                    // get their row id and row number, matching the formula rewrite.
                    currentRowFieldList = updateFieldAliasIds(currentRowFieldList, prefix);
                    currentRowFieldList.setInstance(new ArrayList<Field>());
                    // The instance is added to the live section, so the change is visible through
                    // mForm before the write-back below.
                    fieldAddDeletSection.getInstance().add(currentRowFieldList);
                    fieldAddDeletSection.setValue("" + fieldAddDeletSection.getInstance().size());
                    for (int count = 0; count < fieldAddDeletSection.getInstance().size(); count++) {
                        fieldAddDeletSection.getInstance().get(count).setId(count + 1);
                    }
                    ValidationHelper.getUpdatedForm(mForm, fieldAddDeletSection, FormFragment._tableType);
                    MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldAddDeletSection.getInstance());
                }
            }
        }
    }

    // Removes the last "_"-separated part of the alias
    private String getReplacedFGAlias(String strAlias) {
        // Examples: DYN_2_15_3_G gives DYN_2_15_3; a single-token alias such as G gives an empty
        // string, as does null.
        String strRemovedAlias="";
        if(strAlias!=null){
            String strAliasArray[]=strAlias.split("_");
            String strRemovedAliasArray[]=new String[strAliasArray.length-1 ];
            if(strAliasArray.length>0){
                for(int count=0; count < strAliasArray.length-1;count++){
                    strRemovedAliasArray[count]=strAliasArray[count];
                }
                if(strRemovedAliasArray!=null && strRemovedAliasArray.length>0){
                    strRemovedAlias=TextUtils.join("_",strRemovedAliasArray);
                }
            }else{
                strRemovedAlias=strAlias;
            }
        }
        return strRemovedAlias;
    }

    /**
     * Prepends the prefix to the field's alias and walks its field list; a direct child that is a
     * table with tableType dataTable is walked with that table type so its rows get row-numbered
     * prefixes. A null prefix returns the field unchanged.
     */
    private Field updateFieldAliasIds(Field field, String prefix) {
        if (prefix != null) {
            field.setAlias(prefix + field.getAlias());
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        // getTableType expects the child's attribute list to be non-null.
                        String tableType = getTableType(field.getFieldList().get(fieldCount).getAttrs());
                        if (field.getFieldList().get(fieldCount).getType() != null && field.getFieldList().get(fieldCount).getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                            Field updatedField = updateInnerFieldAliasIds(field.getFieldList().get(fieldCount), prefix, tableType);
                            field.getFieldList().set(fieldCount, updatedField);
                        } else {
                            Field updatedField = updateInnerFieldAliasIds(field.getFieldList().get(fieldCount), prefix, null);
                            field.getFieldList().set(fieldCount, updatedField);
                        }
                    }
                }
            }
        }
        return field;
    }

    /**
     * Like updateFieldAliasIds, except an alias that contains checkAlias has every occurrence of
     * it replaced by replaceAlias instead of being prefixed. A null checkAlias makes every alias
     * prefixed.
     */
    private Field updateFieldGroupAliasIds(Field field, String prefix,String checkAlias,String replaceAlias) {
        if (prefix != null) {
            // String.contains and replace work on any position, not only the start of the alias.
            if(checkAlias!=null && field.getAlias().contains(checkAlias)) {
               String strNewAlias=field.getAlias().replace(checkAlias,replaceAlias);
               field.setAlias(strNewAlias);
            }else{
                field.setAlias(prefix + field.getAlias());
            }
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        String tableType = getTableType(field.getFieldList().get(fieldCount).getAttrs());
                        if (field.getFieldList().get(fieldCount).getType() != null && field.getFieldList().get(fieldCount).getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                            Field updatedField = updateInnerFieldGroupAliasIds(field.getFieldList().get(fieldCount), prefix, tableType,checkAlias,replaceAlias);
                            field.getFieldList().set(fieldCount, updatedField);
                        } else {
                            Field updatedField = updateInnerFieldGroupAliasIds(field.getFieldList().get(fieldCount), prefix, null,checkAlias,replaceAlias);
                            field.getFieldList().set(fieldCount, updatedField);
                        }
                    }
                }
            }
        }
        return field;
    }

    /**
     * Prefixes the alias, then walks children. A row inside a data table descends into each of its
     * instances with a longer prefix; a row without instances and any other field descend into
     * their field list with the same prefix.
     */
    private Field updateInnerFieldAliasIds(Field field, String prefix, String tableType) {
        if (prefix != null) {
            field.setAlias(prefix + field.getAlias());
            // tableType is passed down unchanged, so every row anywhere below a dataTable child
            // takes this branch.
            if (tableType != null && tableType.equalsIgnoreCase("dataTable") && field.getType() != null && field.getType().equalsIgnoreCase("row")) {
                if (field.getInstance() != null && field.getInstance().size() > 0) {
                    for (int fieldCount = 0; fieldCount < field.getInstance().size(); fieldCount++) {
                        if (field.getInstance().get(fieldCount) != null) {
                            // Example: prefix DYN_15_3_, row id 4, second row instance gives
                            // DYN_15_3_4_2_ in front of every alias inside that row instance.
                            Field updatedField = updateInnerFieldAliasIds(field.getInstance().get(fieldCount), prefix + field.getId() + "_" + (fieldCount + 1) + "_", tableType);
                            field.getInstance().set(fieldCount, updatedField);
                        }
                    }
                } else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                    // A row without instances keeps the plain prefix for its field list, as
                    // non-row fields do.
                    for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                        if (field.getFieldList().get(fieldCount) != null) {
                            Field updatedField = updateInnerFieldAliasIds(field.getFieldList().get(fieldCount), prefix, tableType);
                            field.getFieldList().set(fieldCount, updatedField);
                        }
                    }
                }
            } else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        Field updatedField = updateInnerFieldAliasIds(field.getFieldList().get(fieldCount), prefix, tableType);
                        field.getFieldList().set(fieldCount, updatedField);
                    }
                }
            }
        }
        return field;
    }

    /**
     * Same walk as updateInnerFieldAliasIds, but each alias first tries the checkAlias
     * substitution before falling back to prefixing.
     */
    private Field updateInnerFieldGroupAliasIds(Field field, String prefix, String tableType,String checkAlias,String replaceAlias) {
        if (prefix != null) {
            if(checkAlias!=null && field.getAlias().contains(checkAlias)) {
                String strNewAlias=field.getAlias().replace(checkAlias,replaceAlias);
                field.setAlias(strNewAlias);
            }else{
                field.setAlias(prefix + field.getAlias());
            }
            if (tableType != null && tableType.equalsIgnoreCase("dataTable") && field.getType() != null && field.getType().equalsIgnoreCase("row")) {
                if (field.getInstance() != null && field.getInstance().size() > 0) {
                    for (int fieldCount = 0; fieldCount < field.getInstance().size(); fieldCount++) {
                        if (field.getInstance().get(fieldCount) != null) {
                            Field updatedField = updateInnerFieldGroupAliasIds(field.getInstance().get(fieldCount), prefix + field.getId() + "_" + (fieldCount + 1) + "_", tableType,checkAlias,replaceAlias);
                            field.getInstance().set(fieldCount, updatedField);
                        }
                    }
                } else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                    for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                        if (field.getFieldList().get(fieldCount) != null) {
                            Field updatedField = updateInnerFieldGroupAliasIds(field.getFieldList().get(fieldCount), prefix, tableType,checkAlias,replaceAlias);
                            field.getFieldList().set(fieldCount, updatedField);
                        }
                    }
                }
            } else if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        Field updatedField = updateInnerFieldGroupAliasIds(field.getFieldList().get(fieldCount), prefix, tableType,checkAlias,replaceAlias);
                        field.getFieldList().set(fieldCount, updatedField);
                    }
                }
            }
        }
        return field;
    }

    /**
     * Gives field the next instance number of currentRowFieldList and prefixes its formula keys
     * with DYN_<id>_<count+1>_. It changes nothing when the source has no instances or its
     * instance list is null.
     */
    private Field updateFieldFormula(Field field, Field currentRowFieldList) {
        if (field != null && currentRowFieldList != null && currentRowFieldList.getInstance() != null && currentRowFieldList.getInstance().size() > 0) {
            // Example: source id 15 with 2 instances gives the field id 3, map key "15" and prefix
            // DYN_15_3_.
            int prevInstanceCount = currentRowFieldList.getInstance().size();
            field.setId((prevInstanceCount + 1));
            field.setMapKey(currentRowFieldList.getId() + "");
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        Field field1 = field.getFieldList().get(fieldCount);
                        // The prefix is rebuilt for each child, but with identical values every
                        // time.
                        String prefix = "DYN_" + currentRowFieldList.getId() + "_" + (prevInstanceCount + 1) + "_";
                        Field updatedField = getUpdatedFieldGroupFormulas(field.getFieldList().get(fieldCount), prefix, currentRowFieldList.getId() + "");
                        field.getFieldList().set(fieldCount, updatedField);
                    }
                }
            }
        }
        return field;
    }

    /**
     * Section version: the prefix is always built here as DYN_<id>_<n>_ or DYN_<sg>_<id>_<n>_,
     * matching the alias prefix set in addSectionField. An instanceSize of 0 or less leaves the
     * field untouched, with no new id and no formula changes. addSectionField raises a -1 from
     * getUpdatedCount to 0 first, so it always passes 1 or more.
     */
    private Field updateFieldFormula(Field field, int currentFieldId, int instanceSize) {
        if (field != null && instanceSize > 0) {
            int prevInstanceCount = instanceSize;
            // The id set here is the instance number, which addSectionField's renumbering loop
            // later overwrites with the list position.
            field.setId(prevInstanceCount);
            field.setMapKey(currentFieldId + "");
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        Field field1 = field.getFieldList().get(fieldCount);
                        String prefix = "";
                        // Each direct child and, through getUpdatedFieldGroupFormulas, everything
                        // below it use this one prefix.
                        if (isPrevDynamicEnabled) {
                            prefix = "DYN_" + sectionGroupIndex + "_" + currentFieldId + "_" + prevInstanceCount + "_";
                        } else {
                            prefix = "DYN_" + currentFieldId + "_" + prevInstanceCount + "_";
                        }
                        Field updatedField = getUpdatedFieldGroupFormulas(field.getFieldList().get(fieldCount), prefix, currentFieldId + "");
                        field.getFieldList().set(fieldCount, updatedField);
                    }
                }
            }
        }
        return field;
    }

    /**
     * Sets the instance number as id and the original field id as map key, then rewrites formula
     * keys in every child with prefix plus an underscore.
     */
    private Field updateFieldFormula(Field field, int currentFieldId, int instanceSize, String prefix) {
        if (field != null && instanceSize > 0) {
            int prevInstanceCount = instanceSize;
            field.setId(prevInstanceCount);
            field.setMapKey(currentFieldId + "");
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        Field field1 = field.getFieldList().get(fieldCount);
                        // addSectionField always passes a non-null prefix, so this fallback is
                        // built only when prefix is null; once built it is kept for the remaining
                        // children.
                        if (prefix == null) {
                            if (isPrevDynamicEnabled) {
                                prefix = "DYN_" + sectionGroupIndex + "_" + "DYN_" + currentFieldId + "_" + prevInstanceCount;
                            } else {
                                prefix = "DYN_" + currentFieldId + "_" + prevInstanceCount;
                            }
                        }
                        // An underscore is added here, so the prefix from addSectionField, e.g.
                        // DYN_9_3, becomes DYN_9_3_ in front of each formula key.
                        Field updatedField = getUpdatedFieldGroupFormulas(field.getFieldList().get(fieldCount), prefix + "_", currentFieldId + "");
                        field.getFieldList().set(fieldCount, updatedField);
                    }
                }
            }
        }
        return field;
    }

    /**
     * Stamps the section id as map key, prefixes the field's formula keys, and recurses. Children
     * of a data table go to the five-argument overload so rows get default instances and
     * row-numbered prefixes; other children keep the same prefix.
     */
    private Field getUpdatedFieldGroupFormulas(Field field, String fieldGroupPreFix, String sectionId) {
        field.setMapKey(sectionId);
        // The formula step runs only when the field has a non-null field list; fields whose list
        // is null keep their formulas unchanged.
        Field field1 = updateFieldFormula(field.getFieldList(), field, fieldGroupPreFix);
        String tableType = getTableType(field1.getAttrs());
        // Only a table whose tableType attribute equals dataTable, ignoring case, is treated as a
        // data table; other tables recurse like plain groups.
        if (field1.getType() != null && field1.getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
            // Read once per table and handed to each row; 0 when the attribute is absent.
            int defaultRowCount = getDefaultRowsCount(field1.getAttrs());
            if (field1.getFieldList() != null && field1.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field1.getFieldList().size(); fieldCount++) {
                    if (field1.getFieldList().get(fieldCount) != null) {
                        Field field2 = field1.getFieldList().get(fieldCount);
                        String prefix = fieldGroupPreFix;
                        // Data-table children keep the caller's prefix; the row-specific part is
                        // added inside the five-argument overload.
                        Field updatedField = getUpdatedFieldGroupFormulas(field1.getFieldList().get(fieldCount), prefix, sectionId, tableType, defaultRowCount);
                        field1.getFieldList().set(fieldCount, updatedField);
                    }
                }
            }
        } else if (field1.getFieldList() != null && field1.getFieldList().size() > 0) {
            for (int fieldCount = 0; fieldCount < field1.getFieldList().size(); fieldCount++) {
                if (field1.getFieldList().get(fieldCount) != null) {
                    Field field2 = field1.getFieldList().get(fieldCount);
                    String prefix = fieldGroupPreFix;
                    // Plain nesting does not lengthen the prefix, so formulas anywhere in the
                    // clone refer to keys carrying the same prefix as their aliases.
                    Field updatedField = getUpdatedFieldGroupFormulas(field1.getFieldList().get(fieldCount), prefix, sectionId);
                    field1.getFieldList().set(fieldCount, updatedField);
                }
            }
        }
        return field1;
    }

    /**
     * For a row in a data table, fills an empty instance list with defaultRowCount copies, then
     * recurses into each row instance with a row-numbered prefix. Other children get the field's
     * id added to the prefix.
     */
    private Field getUpdatedFieldGroupFormulas(Field field, String fieldGroupPreFix, String sectionId, String tableType, int defaultRowCount) {
        field.setMapKey(sectionId);
        Field field1 = updateFieldFormula(field.getFieldList(), field, fieldGroupPreFix);
        if (field1.getType() != null && field1.getType().equalsIgnoreCase("row") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
             // Only an empty, non-null list is filled; a null list or one with existing rows is
             // left as it is.
             if (field1.getInstance() != null && field1.getInstance().size() == 0) {
                 List<Field> fieldListRow = new ArrayList<Field>();
                 Gson gson = new Gson();
                 for (int count = 0; count < defaultRowCount; count++) {
                     // Each default row is a separate Gson copy of the row template with its own
                     // empty instance list, so editing one row does not change the others.
                     Field fieldRow = gson.fromJson(gson.toJson(field1), Field.class);
                     fieldListRow.add(fieldRow);
                     if (fieldListRow.get(count) != null) {
                         fieldListRow.get(count).setInstance(new ArrayList<Field>());
                     }
                 }
                 field1.setInstance(fieldListRow);
                 // Example: defaultRows 2 creates two row instances and stores "2" as the row's
                 // value.
                 field1.setValue(defaultRowCount + "");
             }
            if (field1.getInstance() != null && field1.getInstance().size() > 0) {
                for (int fieldCount = 0; fieldCount < field1.getInstance().size(); fieldCount++) {
                    if (field1.getInstance().get(fieldCount) != null) {
                        Field field2 = field1.getInstance().get(fieldCount);
                        // Example: prefix DYN_15_3_, row id 4 and the second row instance give
                        // DYN_15_3_4_2_, the same shape updateInnerFieldAliasIds uses for aliases.
                        String prefix = fieldGroupPreFix + field1.getId() + "_" + (fieldCount + 1) + "_";
                        Field updatedField = getUpdatedFieldGroupFormulas(field1.getInstance().get(fieldCount), prefix, sectionId);
                        field1.getInstance().set(fieldCount, updatedField);
                    }
                }
            }
        } else if (field1.getFieldList() != null && field1.getFieldList().size() > 0) {
            for (int fieldCount = 0; fieldCount < field1.getFieldList().size(); fieldCount++) {
                if (field1.getFieldList().get(fieldCount) != null) {
                    Field field2 = field1.getFieldList().get(fieldCount);
                    // Example: prefix DYN_15_3_ and field id 7 give DYN_15_3_7_ for each child of
                    // that field.
                    String prefix = fieldGroupPreFix + field1.getId() + "_";
                    Field updatedField = getUpdatedFieldGroupFormulas(field1.getFieldList().get(fieldCount), prefix, sectionId);
                    field1.getFieldList().set(fieldCount, updatedField);
                }
            }
        }
        return field1;
    }

    /**
     * Returns the value of the first attribute named tableType, ignoring case, whose value is
     * non-null; null when none exists. The list must be non-null.
     */
    private String getTableType(List<FieldProperties> attributesList) {
        String tableType = null;
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("tableType") && attributesList.get(att).getValue() != null) {
                tableType = attributesList.get(att).getValue();
                break;
            }
        }
        return tableType;
    }

    /**
     * Returns the first defaultRows attribute with a non-null value as an int, or 0 when it is
     * absent.
     */
    private int getDefaultRowsCount(List<FieldProperties> attributesList) {
        int tableRows = 0;

        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("defaultRows") && attributesList.get(att).getValue() != null) {
                // A non-numeric value makes Integer.parseInt throw; in addSectionField that
                // exception reaches the add task's catch and the add stops part way.
                tableRows = Integer.parseInt(attributesList.get(att).getValue());
                break;
            }
        }
        return tableRows;
    }

    // Prefixes every alias key in {...} of the field's formulas
    private Field updateFieldFormula(List<Field> fieldList, Field field, String preFix) {
        if (fieldList != null && field != null) {
            // The main formula is rewritten only when it holds at least one '{' and the
            // FormFragment.getCountOf counts of '{' and '}' match; otherwise it stays as it is.
            if (field.getFormula() != null && field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                String formula = field.getFormula();
                if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                    int formulaCount = FormFragment.getCountOf(formula, '{');
                    String aliasKey = "", prevAliasKey = "";
                    int indexOfBe = 0;
                    int indexOfEnd = 0;
                    String formulaOriginal = new String(formula);
                    // Positions are searched in the unchanged copy, because each replacement
                    // lengthens formula and would shift indexes in it.
                    for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                        indexOfBe = formulaOriginal.indexOf('{', indexOfBe);
                        indexOfEnd = formulaOriginal.indexOf('}', indexOfBe + 1);
                        aliasKey = formulaOriginal.substring(indexOfBe + 1, indexOfEnd);
                        if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                            prevAliasKey = aliasKey;
                            //To check, spaces exist in formula. if yes doesn't do anything
                            if (aliasKey.indexOf(' ') == -1) {
                                // String.replace swaps every braced occurrence of the key in the
                                // whole formula, so a repeated key is prefixed only once.
                                formula = formula.replace("{" + aliasKey + "}", "{" + preFix + aliasKey + "}");
                            }
                        }
                        // Moving the start to the closing brace makes the next indexOf find the
                        // following key.
                        indexOfBe = indexOfEnd;
                    }
                    field.setFormula(formula);
                }
            }
            // Attribute formulas get the same rewrite, one attribute at a time.
            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null && field.getAttrs().get(attrCount).getFormula() != null && !field.getAttrs().get(attrCount).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrCount).getFormula();
                        if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                            int formulaCount = FormFragment.getCountOf(formula, '{');
                            String aliasKey = "", prevAliasKey = "";
                            int indexOfBe = 0;
                            int indexOfEnd = 0;
                            String formulaOriginal = new String(formula);
                            // Keys already handled in this attribute are remembered, so a key that
                            // comes back later is not handled a second time.
                            ArrayList<String> replacedAliasKeys = new ArrayList<String>();
                            for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                indexOfBe = formulaOriginal.indexOf('{', indexOfBe);
                                indexOfEnd = formulaOriginal.indexOf('}', indexOfBe + 1);
                                aliasKey = formulaOriginal.substring(indexOfBe + 1, indexOfEnd);

                                // Example: {A}+{B}*{A} with prefix P_ becomes {P_A}+{P_B}*{P_A};
                                // the second A is skipped because it is in replacedAliasKeys.
                                if (!prevAliasKey.equalsIgnoreCase(aliasKey) && replacedAliasKeys.contains(aliasKey) != true) {
                                    replacedAliasKeys.add(aliasKey);
                                    prevAliasKey = aliasKey;
                                    //To check, spaces exist in formula. if yes doesn't do anything
                                    if (aliasKey.indexOf(' ') == -1) {
                                        formula = formula.replace("{" + aliasKey + "}", "{" + preFix + aliasKey + "}");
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
        return field;
    }

    /**
     * Fills the spinner data for one section: a label and an error flag per field, then a
     * SpinnerAdapter over them and the "n of total" text. The form must have the given section
     * group and section.
     */
    public void setQuestions(int groupPos, int childPos) {
        questionArray.clear();
        questionStatus.clear();
        for (int i = 0; i < mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().size(); i++) {
            boolean allTrue = false;

            // Instruction and fieldGroup fields take their status from their children; any child
            // with an error marks the whole entry "true".
            if (mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getType().equals("instruction") ||
                    mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getType().equals("fieldGroup")) {
                questionArray.add(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                int fieldListSize = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getFieldList().size();
                for(int j=0;j<fieldListSize;j++){
                    Field field = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getFieldList().get(j);
                    // The loop stops at the first child with an error; a field with no children
                    // keeps the status "false".
                    if (!isErrorExists(field)) {
                        allTrue = false;
                    }else{
                        allTrue = true;
                        break;
                    }
                }
            } else {
                questionArray.add(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                Field field = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i);
                if (!isErrorExists(field)) {
                    allTrue = false;
                }else{
                    allTrue = true;
                }
            }

            // Statuses are stored as the strings "true" and "false" for the adapter.
            if (allTrue) {
                questionStatus.add("true");
            } else {
                questionStatus.add("false");
            }
        }
        if (questionArray.size() > 0) {
            // Copies both lists into String arrays of the same length for the adapter constructor.
            Object[] mStringArray = questionArray.toArray();
            Object[] mStatusArray = questionStatus.toArray();
            String[] mStringArray1 = new String[questionArray.size()];
            String[] mStatusArray1 = new String[questionStatus.size()];
            for (int ind = 0; ind < mStringArray.length; ind++) {
                mStringArray1[ind] = (String) mStringArray[ind];
                mStatusArray1[ind] = (String) mStatusArray[ind];
            }
            adapter = new SpinnerAdapter(FormNestedFieldGroupActivity.getInstance(), mStringArray1, mStatusArray1);
            totalQuestions = adapter.getCount();
            // The first + adds two ints before any string appears, so currQuestion 0 with 5
            // questions shows "1 of 5".
            tvSpinner.setText(currQuestion + 1 + " of " + totalQuestions);
        }
    }

    /**
     * Picks the field list to show and renders it. Forms with section groups are indexed by
     * groupPos, childPos, fieldGroupIndex and subFieldGroupIndex; flat forms use childIndex and
     * fieldGroupIndex, or the current field, or an alias lookup. When the form has neither section
     * groups nor fields, nothing is rendered.
     */
    public void setFields(int groupPos, int childPos) {
        List<Field> fields=null;
        if(mForm!=null && mForm.getSectionGroups()!=null && mForm.getSectionGroups().size() >0) {

            // The single-question setting is compared as the lowercase text "true".
            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                fieldGroupTextLayout.setVisibility(View.VISIBLE);
                // The type is read from ExpandableListFragment.sectionGroup while the fields come
                // from mForm; both branches load the same list, and only non-fieldGroup fields
                // also rebuild listItems.
                if (ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType() != null &&
                        ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")) {
                    fields = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getFieldList();
                } else {
                    setQuestionsList(groupPos, childPos);
                    fields = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getFieldList();
                }
            } else {
                fieldGroupTextLayout.setVisibility(View.GONE);
                fields = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getFieldList();
            }
            // Header texts come from the first localized label with any "&nbsp;" removed.
            FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(mForm.getSectionGroups().get(groupPos).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
            FormNestedFieldGroupActivity.getInstance().txtSection.setText(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
            // Sets MainActivity's NA flags from the skip rules of the section group and the
            // section.
            setNAFlagStatus(mForm, groupPos, childPos);
            // Clears old views so FormFragment.init draws into an empty container.
            mainLayout.removeAllViews();
            formFragment.init(FormNestedFieldGroupActivity.getInstance(), fields, mForm,
                    mainLayout, fieldGroupsLayout,
                    inspFormStatus, progressBar,groupIndex,childIndex,fieldGroupIndex);
            formFragment.getCatalogs();
        }else if(mForm!=null && mForm.getFields()!=null && mForm.getFields().size() > 0) {
            // i is always 0, so the lookup block below always runs.
            int i=0;
            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                fieldGroupTextLayout.setVisibility(View.VISIBLE);

                // Clears the lookup flags first so values left from earlier lookups cannot change
                // the path getFieldList takes.
                if(i==0){
                    isPrevDynamicEnabled=false;
                    isPrevAddEnabled=false;
                    isFieldGroupAddEnabled=false;
                    fields=getFieldList(mForm.getFields(),false,fieldAliasID,false);
                }
                // Single-question mode on flat forms always resolves the fields by alias.
                setNAFlagStatus(mForm,childIndex,fieldGroupIndex,isFieldGroupIndexAvailable);

            } else {
                fieldGroupTextLayout.setVisibility(View.GONE);
                // Three levels are checked from the top down for isdynamic=Y: the top field, then
                // the field group, then the sub group. The first dynamic level decides whether an
                // instance list or a field list is read, and a missing list becomes an empty list.
                if(isSubFieldGroupIndexAvailable) {

                    // A dynamic top field is read through its instances, so fieldGroupIndex
                    // indexes an instance here, not a child field.
                    if(mForm.getFields().get(childIndex).getAttrs() != null && isDynamicEnabled(mForm.getFields().get(childIndex).getAttrs())) {
                        //Get sub fieldgroup
                        if(mForm.getFields().get(childIndex).getInstance().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getFieldList()!=null) {
                            fields = mForm.getFields().get(childIndex).getInstance().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getFieldList();
                        }else{
                            fields = new ArrayList<>();
                        }
                        FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(mForm.getFields().get(childIndex).getInstance().get(fieldGroupIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                        FormNestedFieldGroupActivity.getInstance().txtSection.setText(mForm.getFields().get(childIndex).getInstance().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                    }else if(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getAttrs() != null && isDynamicEnabled(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getAttrs())) {
                        //Get sub fieldgroup
                        if(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getInstance().get(subFieldGroupIndex).getFieldList()!=null) {
                            fields = mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getInstance().get(subFieldGroupIndex).getFieldList();
                        }else{
                            fields = new ArrayList<>();
                        }
                        FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                        FormNestedFieldGroupActivity.getInstance().txtSection.setText(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getInstance().get(subFieldGroupIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                    }else {
                        // When only the sub group is dynamic, its instances themselves are the
                        // fields shown.
                        if(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getAttrs() != null && isDynamicEnabled(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getAttrs())) {
                            if(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getInstance()!=null) {
                                fields = mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getInstance();
                            }else{
                                fields = new ArrayList<>();
                            }
                        }else {
                            fields = mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getFieldList();
                        }
                        FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                        FormNestedFieldGroupActivity.getInstance().txtSection.setText(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getFieldList().get(subFieldGroupIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                    }
                    setNAFlagStatus(mForm,childIndex,fieldGroupIndex,isFieldGroupIndexAvailable);
                }else if(isFieldGroupIndexAvailable) {

                    // Same checks one level higher: a dynamic top field or a dynamic field group
                    // supplies its instances, otherwise the field group's own field list is used.
                    if(mForm.getFields().get(childIndex).getAttrs() != null && isDynamicEnabled(mForm.getFields().get(childIndex).getAttrs())) {
                        //Get sub fieldgroup
                        if( mForm.getFields().get(childIndex).getInstance()!=null && mForm.getFields().get(childIndex).getInstance().get(fieldGroupIndex).getFieldList()!=null) {
                            fields = mForm.getFields().get(childIndex).getInstance().get(fieldGroupIndex).getFieldList();
                        }else{
                            fields = new ArrayList<>();
                        }
                        FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(mForm.getFields().get(childIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                        FormNestedFieldGroupActivity.getInstance().txtSection.setText(mForm.getFields().get(childIndex).getInstance().get(fieldGroupIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                    }else if(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getAttrs() != null && isDynamicEnabled(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getAttrs())) {
                        //Get sub fieldgroup
                        if(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getInstance()!=null) {
                            fields = mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getInstance();
                        }else{
                            fields = new ArrayList<>();
                        }
                        FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(mForm.getFields().get(childIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                        FormNestedFieldGroupActivity.getInstance().txtSection.setText(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                    } else {
                        fields = mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getFieldList();
                        FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(mForm.getFields().get(childIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                        FormNestedFieldGroupActivity.getInstance().txtSection.setText(mForm.getFields().get(childIndex).getFieldList().get(fieldGroupIndex).getLabel().getIntl().get(0).getName().toString().replace("&nbsp;", ""));
                    }
                    setNAFlagStatus(mForm,childIndex,fieldGroupIndex,isFieldGroupIndexAvailable);
                }else {

                    // The current field must be non-null here; onResume only calls setFields after
                    // getField returned a field.
                    if (i == 0) {
                        isPrevDynamicEnabled=false;
                        isPrevAddEnabled=false;
                        isFieldGroupAddEnabled=false;
                        // A field without section or field-group add, not dynamic and not a
                        // template shows its own children and label directly, and
                        // fieldAddDeletSection is not set in this case.
                        if(!isFieldGroupAddEnabled(currentField.getAttrs(),currentField.getType()) && !isSectionAddEnabled(currentField.getAttrs(),currentField.getType())
                                && !isDynamicEnabled(currentField.getAttrs()) && (currentField.getType() ==null || !currentField.getType().equalsIgnoreCase("template"))){
                            FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(currentField.getLabel().getIntl().get(0).getName().replace("&nbsp;",""));
                            fields = currentField.getFieldList();
                        }else{
                            // The alias lookup returns the children and sets the header labels,
                            // fieldAddDeletSection and isPrevDynamicEnabled, which the add
                            // button's task reads later.
                            fields = getFieldList(mForm.getFields(),false,fieldAliasID,false);
                        }
                    }
                    setNAFlagStatus(mForm, childIndex, fieldGroupIndex, isFieldGroupIndexAvailable);
                }
            }

            // The flat-form path repeats the render, then refreshes both options menus so items
            // depending on the loaded field are rebuilt.
            mainLayout.removeAllViews();
            formFragment.init(FormNestedFieldGroupActivity.getInstance(), fields, mForm,
                    mainLayout, fieldGroupsLayout,
                    inspFormStatus, progressBar,groupIndex,childIndex,fieldGroupIndex);
            // The definition fragment's activity may differ from this one, so its menu is
            // invalidated separately.
            if(FormDefinitionFragment.getInstance()!=null && FormDefinitionFragment.getInstance().getActivity()!=null) {
                FormDefinitionFragment.getInstance().getActivity().invalidateOptionsMenu();
            }
            getActivity().invalidateOptionsMenu();
            // Registers this fragment as current, so later refreshFragment calls such as the one
            // in onViewCreated act on it.
            NavigationHandler.getInstance().setCurrentFragment(this);
            formFragment.getCatalogs();

        }
    }

    /**
     * Depth-first search by numeric id. On a match it returns the instance list of a dynamic
     * non-table field, the instances of a template, or otherwise the field list; null when nothing
     * matches. Matching and ancestor fields also write their labels into the activity's header
     * texts.
     */
    private List<Field> getFieldList(List<Field> fieldList, boolean isDynamic, int selectedFieldID) {
        if(fieldList!=null && fieldList.size() > 0){
            for(int count=0; count < fieldList.size();count++){
                if(fieldList.get(count)!=null){
                    if(fieldList.get(count).getId()==selectedFieldID){
                        // Fields reached through a dynamic field's instances are searched with
                        // isDynamic true, so a nested dynamic field there returns its field list
                        // instead of its instances.
                        if(!isDynamic && (fieldList.get(count).getType()!=null && !fieldList.get(count).getType().equalsIgnoreCase("table")) && fieldList.get(count).getAttrs() !=null && isDynamicEnabled(fieldList.get(count).getAttrs())){
                            if(fieldList.get(count).getLabel()!=null && fieldList.get(count).getLabel().getIntl()!=null && fieldList.get(count).getLabel().getIntl().size() > 0 && fieldList.get(count).getLabel().getIntl().get(0).getName()!=null){
                                // A match that is not first in its list goes to the section text
                                // when the group text is non-empty; otherwise it sets the group
                                // text itself.
                                if(count!=0 && (FormNestedFieldGroupActivity.getInstance().txtSectionGroup.getText()==null || !FormNestedFieldGroupActivity.getInstance().txtSectionGroup.getText().toString().isEmpty())){
                                    FormNestedFieldGroupActivity.getInstance().txtSection.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }else {
                                    FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }
                            }
                            return fieldList.get(count).getInstance();
                        }else{
                            if(fieldList.get(count).getLabel()!=null && fieldList.get(count).getLabel().getIntl() !=null && fieldList.get(count).getLabel().getIntl().size() > 0 && fieldList.get(count).getLabel().getIntl().get(0).getName()!=null){
                                if(count!=0 && (FormNestedFieldGroupActivity.getInstance().txtSectionGroup.getText()==null || !FormNestedFieldGroupActivity.getInstance().txtSectionGroup.getText().toString().isEmpty())){
                                    FormNestedFieldGroupActivity.getInstance().txtSection.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }else {
                                    FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }
                            }
                            if(fieldList.get(count).getType()!=null && fieldList.get(count).getType().equalsIgnoreCase("template")){
                                return fieldList.get(count).getInstance();
                            }else {
                                return fieldList.get(count).getFieldList();
                            }
                        }
                    }else{
                        List<Field> fieldList1=null;
                        // Ancestors set the group text as the result travels back up, so the
                        // outermost ancestor's label ends up in txtSectionGroup.
                        if(!isDynamic && (fieldList.get(count).getType()!=null && !fieldList.get(count).getType().equalsIgnoreCase("table")) && fieldList.get(count).getAttrs() !=null && isDynamicEnabled(fieldList.get(count).getAttrs())){
                            fieldList1=getFieldList(fieldList.get(count).getInstance(),true,selectedFieldID);
                            if(fieldList1!=null){
                                if(fieldList.get(count).getLabel()!=null && fieldList.get(count).getLabel().getIntl()!=null && fieldList.get(count).getLabel().getIntl().size() > 0 && fieldList.get(count).getLabel().getIntl().get(0).getName()!=null){
                                    FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }
                                return fieldList1;
                            }
                        } else{
                            fieldList1=getFieldList(fieldList.get(count).getFieldList(),false,selectedFieldID);
                            if(fieldList1!=null){
                                if(fieldList.get(count).getLabel()!=null && fieldList.get(count).getLabel().getIntl()!=null && fieldList.get(count).getLabel().getIntl().size() > 0 && fieldList.get(count).getLabel().getIntl().get(0).getName()!=null){
                                    FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }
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
     * Depth-first search by alias, ignoring case, returning the children to show for the match. It
     * also records along the path the field that the add button should extend
     * (fieldAddDeletSection), and whether a dynamic ancestor was crossed (isPrevDynamicEnabled).
     * isAddEnabled marks a search already inside an add-enabled field.
     */
    private List<Field> getFieldList(List<Field> fieldList, boolean isDynamic, String selectedFieldAliasID,boolean isAddEnabled) {
        if(fieldList!=null && fieldList.size() > 0){
            for(int count=0; count < fieldList.size();count++){
                if(fieldList.get(count)!=null){
                    // Every visited field must have a non-null alias for this comparison.
                    if(fieldList.get(count).getAlias().equalsIgnoreCase(selectedFieldAliasID)){
                        // A dynamic match returns its instances; when it is also a section with
                        // add=Y it becomes the field the add button extends.
                        if(!isDynamic && (fieldList.get(count).getType()!=null && !fieldList.get(count).getType().equalsIgnoreCase("table")) && fieldList.get(count).getAttrs() !=null && isDynamicEnabled(fieldList.get(count).getAttrs())){
                            isPrevDynamicEnabled=true;

                            if(fieldList.get(count).getLabel()!=null && fieldList.get(count).getLabel().getIntl()!=null && fieldList.get(count).getLabel().getIntl().size() > 0 && fieldList.get(count).getLabel().getIntl().get(0).getName()!=null){
                                if(count!=0 && (FormNestedFieldGroupActivity.getInstance().txtSectionGroup.getText()==null || !FormNestedFieldGroupActivity.getInstance().txtSectionGroup.getText().toString().isEmpty())){
                                    FormNestedFieldGroupActivity.getInstance().txtSection.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }else {
                                    FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }
                            }
                            // Section add needs type section and add=Y; a dynamic field group with
                            // add=Y is not recorded here.
                            if(isSectionAddEnabled(fieldList.get(count).getAttrs(),fieldList.get(count).getType())){
                                fieldAddDeletSection=fieldList.get(count);
                            }
                            return fieldList.get(count).getInstance();

                        }else{
                            // The first add-enabled field on the path returns its instances and,
                            // if it is a section or a field group with add=Y, becomes the add
                            // target.
                            if(!isAddEnabled && fieldList.get(count).getAttrs() !=null && isAddEnabled(fieldList.get(count).getAttrs())){
                                if(fieldList.get(count).getLabel()!=null && fieldList.get(count).getLabel().getIntl()!=null && fieldList.get(count).getLabel().getIntl().size() > 0 && fieldList.get(count).getLabel().getIntl().get(0).getName()!=null){
                                    if(count!=0 && (FormNestedFieldGroupActivity.getInstance().txtSectionGroup.getText()==null || !FormNestedFieldGroupActivity.getInstance().txtSectionGroup.getText().toString().isEmpty())){
                                        FormNestedFieldGroupActivity.getInstance().txtSection.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                    }else {
                                        FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                    }
                                }
                                if(isSectionAddEnabled(fieldList.get(count).getAttrs(),fieldList.get(count).getType())){
                                    fieldAddDeletSection=fieldList.get(count);
                                }
                                // A field group already recorded during descent keeps its place as
                                // target.
                                if(!isFieldGroupAddEnabled){
                                    if(isFieldGroupAddEnabled(fieldList.get(count).getAttrs(),fieldList.get(count).getType())){
                                        fieldAddDeletSection=fieldList.get(count);
                                    }
                                }
                                return fieldList.get(count).getInstance();
                            }else {
                                if(fieldList.get(count).getLabel()!=null && fieldList.get(count).getLabel().getIntl() !=null && fieldList.get(count).getLabel().getIntl().size() > 0 && fieldList.get(count).getLabel().getIntl().get(0).getName()!=null){
                                    if(count!=0 && (FormNestedFieldGroupActivity.getInstance().txtSectionGroup.getText()==null || !FormNestedFieldGroupActivity.getInstance().txtSectionGroup.getText().toString().isEmpty())){
                                        FormNestedFieldGroupActivity.getInstance().txtSection.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                    }else {
                                        FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                    }
                                }
                                if(isSectionAddEnabled(fieldList.get(count).getAttrs(),fieldList.get(count).getType())){
                                    fieldAddDeletSection=fieldList.get(count);
                                }
                                if(fieldList.get(count).getType()!=null && fieldList.get(count).getType().equalsIgnoreCase("template")){
                                    return fieldList.get(count).getInstance();
                                }else{
                                    // An add-enabled field group shows its instances once there
                                    // are any, and its template children before the first add.
                                    if(fieldList.get(count).getType().equalsIgnoreCase("fieldGroup") && (isFieldGroupAddEnabled(fieldList.get(count).getAttrs(),fieldList.get(count).getType()) )) {
                                        if(fieldList.get(count).getInstance()!=null && fieldList.get(count).getInstance().size() > 0){
                                            return fieldList.get(count).getInstance();
                                        }else{
                                            return fieldList.get(count).getFieldList();
                                        }
                                    }else{
                                        return fieldList.get(count).getFieldList();
                                    }
                                }
                            }
                        }
                    }else{
                        List<Field> fieldList1=null;
                        // isPrevDynamicEnabled is raised before the descent and stays raised even
                        // when that branch finds nothing.
                        if(!isDynamic && (fieldList.get(count).getType()!=null && !fieldList.get(count).getType().equalsIgnoreCase("table")) && fieldList.get(count).getAttrs() !=null && isDynamicEnabled(fieldList.get(count).getAttrs())){
                            isPrevDynamicEnabled=true;
                            fieldList1=getFieldList(fieldList.get(count).getInstance(),true,selectedFieldAliasID,isAddEnabled);
                            if(fieldList1!=null){
                                if(fieldList.get(count).getLabel()!=null && fieldList.get(count).getLabel().getIntl()!=null && fieldList.get(count).getLabel().getIntl().size() > 0 && fieldList.get(count).getLabel().getIntl().get(0).getName()!=null){
                                    FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }
                                if(isSectionAddEnabled(fieldList.get(count).getAttrs(),fieldList.get(count).getType())){
                                    fieldAddDeletSection=fieldList.get(count);
                                }
                                return fieldList1;
                            }
                        }else if( !isAddEnabled && (fieldList.get(count).getAttrs() !=null && isAddEnabled(fieldList.get(count).getAttrs())) )  {

                            // The first add-enabled field group met on the way down becomes the
                            // add target; deeper ones are searched with isAddEnabled true.
                            if(!isFieldGroupAddEnabled){
                                if(isFieldGroupAddEnabled(fieldList.get(count).getAttrs(),fieldList.get(count).getType())){
                                    isFieldGroupAddEnabled=true;
                                    fieldAddDeletSection=fieldList.get(count);
                                }
                            }
                            // The descent keeps the caller's isDynamic value and marks the search
                            // as inside an add-enabled field.
                            fieldList1=getFieldList(fieldList.get(count).getInstance(),isDynamic,selectedFieldAliasID,true);
                            if(fieldList1!=null){
                                if(fieldList.get(count).getLabel()!=null && fieldList.get(count).getLabel().getIntl()!=null && fieldList.get(count).getLabel().getIntl().size() > 0 && fieldList.get(count).getLabel().getIntl().get(0).getName()!=null){
                                    FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }
                                if(isSectionAddEnabled(fieldList.get(count).getAttrs(),fieldList.get(count).getType())){
                                    fieldAddDeletSection=fieldList.get(count);
                                }
                                return fieldList1;
                            }
                            // A miss in this branch lowers the field-group flag, so a later
                            // sibling branch can record its own add target.
                            isFieldGroupAddEnabled=false;
                        } else{
                            // Templates are searched through their instances, and add-enabled
                            // field groups through their instances once any exist; all other
                            // fields through their field list.
                            if(fieldList.get(count).getType()!=null && fieldList.get(count).getType().equalsIgnoreCase("template")){
                                fieldList1=getFieldList(fieldList.get(count).getInstance(),isDynamic,selectedFieldAliasID,isAddEnabled);
                            }else if(fieldList.get(count).getType()!=null && fieldList.get(count).getType().equalsIgnoreCase("fieldGroup") && (isFieldGroupAddEnabled(fieldList.get(count).getAttrs(),fieldList.get(count).getType()) )) {
                                if(fieldList.get(count).getInstance()!=null && fieldList.get(count).getInstance().size() > 0){
                                    fieldList1=getFieldList(fieldList.get(count).getInstance(),isDynamic,selectedFieldAliasID,isAddEnabled);
                                }else{
                                    fieldList1=getFieldList(fieldList.get(count).getFieldList(),isDynamic,selectedFieldAliasID,isAddEnabled);
                                }
                            }else {
                                fieldList1=getFieldList(fieldList.get(count).getFieldList(),isDynamic,selectedFieldAliasID,isAddEnabled);
                            }
                            if(fieldList1!=null){
                                if(fieldList.get(count).getLabel()!=null && fieldList.get(count).getLabel().getIntl()!=null && fieldList.get(count).getLabel().getIntl().size() > 0 && fieldList.get(count).getLabel().getIntl().get(0).getName()!=null){
                                    FormNestedFieldGroupActivity.getInstance().txtSectionGroup.setText(fieldList.get(count).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));
                                }
                                return fieldList1;
                            }
                        }
                    }
                }
            }
        }
        // Null means no field in this subtree has the alias.
        return null;
    }
    /**
     * True when some attribute is named isdynamic and has the value Y, both ignoring case; an
     * empty list gives false.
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
     * Checks add=Y, ignoring case, for any field type; isSectionAddEnabled and
     * isFieldGroupAddEnabled apply the same test limited to one type.
     */
    private boolean isAddEnabled(List<FieldProperties> attributesList) {
        boolean isDynamic = false;
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                isDynamic = true;
                break;
            }
        }
        return isDynamic;
    }

    /**
     * Compares the field id as text with each key of MainActivity's application error messages; id
     * 42 matches the key "42".
     */
    private boolean isErrorExists(Field field) {

        boolean isError = false;
        // All entries are scanned even after a match; the result only depends on whether some key
        // matches.
        for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()){
            String fieldkey = entry.getKey();
            if (String.valueOf(field.getId()).equals(fieldkey)) {
                isError = true;
            }
        }

        return isError;
    }

    /**
     * Replaces listItems with one list per field of the given section; an empty or missing section
     * leaves it empty.
     */
    private void setQuestionsList(int groupPos, int childPos) {
        listItems = new ArrayList<>();
        if (mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0 && mForm.getSectionGroups().get(groupPos) != null
                && mForm.getSectionGroups().get(groupPos).getSections() != null && mForm.getSectionGroups().get(groupPos).getSections().size() > 0
                && mForm.getSectionGroups().get(groupPos).getSections().get(childPos) != null && mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields() != null
                && mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().size() > 0) {
            List<Field> tempList = new ArrayList<>();
            for (int j = 0; j < mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().size(); j++) {
                tempList.add(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(j));
                // A fresh list is made after each add, so every entry of listItems is a different
                // list holding one field.
                listItems.add(tempList);
                tempList = new ArrayList<>();
            }
        }
    }

    /**
     * Sets MainActivity's parent NA flag from the section group's skip rule and the NA flag from
     * the section's; only the exact value "Y" counts.
     */
    private void setNAFlagStatus(Form form, int groupPos, int childPos) {
        if (form.getSectionGroups().get(groupPos).getSkiprules() != null && form.getSectionGroups().get(groupPos).getSkiprules().equals("Y")) {
            MainActivity.getMainActivityInstance().setParentNAFlag(true);
        } else {
            MainActivity.getMainActivityInstance().setParentNAFlag(false);
        }
        if (form.getSectionGroups().get(groupPos).getSections().get(childPos).getSkiprules() != null && form.getSectionGroups().get(groupPos).getSections().get(childPos).getSkiprules().equals("Y")) {
            MainActivity.getMainActivityInstance().setNAFlag(true);
        } else {
            MainActivity.getMainActivityInstance().setNAFlag(false);
        }
    }
    /**
     * Flat-form version: the parent NA flag follows the skip rule of the top-level field at
     * groupPos, which callers fill with childIndex.
     */
    private void setNAFlagStatus(Form form, int groupPos, int childPos,boolean isFieldGroupIndexAvailable) {
        if (form.getFields() != null && form.getFields().size() > 0 && form.getFields().get(groupPos) != null && form.getFields().get(groupPos).getSkiprules() != null && form.getFields().get(groupPos).getSkiprules().equals("Y")) {
            MainActivity.getMainActivityInstance().setParentNAFlag(true);
        } else {
            MainActivity.getMainActivityInstance().setParentNAFlag(false);
        }
        // The section-level NA flag is always cleared on flat forms.
        MainActivity.getMainActivityInstance().setNAFlag(false);
    }

    /**
     * Shows fieldGroupIndex plus one as the current question and toggles the text row by the
     * single-question setting; the field-groups layout is always hidden.
     */
    public void setQuestionsCount() {
        currQuestion =fieldGroupIndex;
        if (totalQuestions > 0) {
            tvSpinner.setText(currQuestion + 1 + " of " + totalQuestions);
        } else {
            // Without a built spinner the total shows as 1, so fieldGroupIndex 2 gives "3 of 1".
            tvSpinner.setText((currQuestion + 1) + " of " + 1);
        }
        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")) {
            fieldGroupTextLayout.setVisibility(View.GONE);
        } else {
            fieldGroupTextLayout.setVisibility(View.VISIBLE);
        }
        // fieldGroupsLayout is hidden unconditionally, whatever the mode.
        fieldGroupsLayout.setVisibility(View.GONE);

    }

    /**
     * Finds the field to show. Section-group forms are scanned for fieldID and the four index
     * fields are stored; flat forms use the alias, first through MainActivity.allFieldsMap and
     * then by tree search. Any exception is printed and the field found so far, or null, is
     * returned.
     */
    public Field getField() {
        Field field=null;
        try {
            // Only children of section fields are checked, so a section field itself or anything
            // deeper cannot match fieldID.
            if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
                for (int groupCount = 0; groupCount < mForm.getSectionGroups().size(); groupCount++) {
                    for (int j = 0; j < mForm.getSectionGroups().get(groupCount).getSections().size(); j++) {
                        if (mForm.getSectionGroups().get(groupCount).getSections().get(j) != null && mForm.getSectionGroups().get(groupCount).getSections().get(j).getFields() != null && mForm.getSectionGroups().get(groupCount).getSections().get(j).getFields().size() > 0) {
                            for (int k = 0; k < mForm.getSectionGroups().get(groupCount).getSections().get(j).getFields().size(); k++) {
                                if (mForm.getSectionGroups().get(groupCount).getSections().get(j).getFields().get(k).getFieldList() != null && mForm.getSectionGroups().get(groupCount).getSections().get(j).getFields().get(k).getFieldList().size() > 0) {
                                    for (int l = 0; l < mForm.getSectionGroups().get(groupCount).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {

                                        // The first match in group, section, field, child order
                                        // wins; its four positions drive setFields.
                                        if (mForm.getSectionGroups().get(groupCount).getSections().get(j).getFields().get(k).getFieldList().get(l).getId()==(fieldID)) {
                                            field = mForm.getSectionGroups().get(groupCount).getSections().get(j).getFields().get(k).getFieldList().get(l);
                                            groupIndex = groupCount;
                                            childIndex = j;
                                            fieldGroupIndex = k;
                                            subFieldGroupIndex=l;

                                            labelTxt.setText(field.getLabel().getIntl().get(0).getName());
                                            return field;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }else if (mForm!=null && mForm.getFields() !=null  && mForm.getFields().size() > 0) {
                int i = 0;
                // i is always 0, so the flags are always cleared before the lookup.
                if(i==0){
                    isPrevDynamicEnabled=false;
                    isPrevAddEnabled=false;
                    isFieldGroupAddEnabled=false;
                    // A field already in the alias map is returned directly, and no tree search
                    // runs.
                    if(MainActivity.getMainActivityInstance().allFieldsMap !=null && MainActivity.getMainActivityInstance().allFieldsMap.size() >0 && MainActivity.getMainActivityInstance().allFieldsMap.get(fieldAliasID) !=null){
                        field=MainActivity.getMainActivityInstance().allFieldsMap.get(fieldAliasID);
                        labelTxt.setText(field.getLabel().getIntl().get(0).getName());
                    }else {
                        // The tree search can raise isPrevDynamicEnabled and isPrevAddEnabled, and
                        // they stay raised when it finds the field.
                        field = getField(mForm.getFields(), false, fieldAliasID, false);
                    }

                }
            }
        }catch(Exception e){
            // A failure is printed only; onResume treats the null result as "no field" and
            // dismisses the dialog.
            e.printStackTrace();
        }

        return field;
    }

    /**
     * Depth-first search by numeric id. The first dynamic non-table field on a path has its
     * instances searched, with isPrevDynamicEnabled raised; deeper dynamic fields are searched
     * through their field lists or template instances.
     */
    private Field getField(List<Field> fieldList, boolean isDynamic, int selectedFieldID) {
        if(fieldList!=null && fieldList.size() > 0){
            for(int count=0; count < fieldList.size();count++){
                if(fieldList.get(count)!=null){
                    if(fieldList.get(count).getId()==selectedFieldID){
                        return fieldList.get(count);
                    }else{
                        Field field=null;
                        // isPrevDynamicEnabled stays raised when the field is found, so later code
                        // sees that the path crossed a dynamic field.
                        if(!isPrevDynamicEnabled && !isDynamic && (fieldList.get(count).getType()!=null && !fieldList.get(count).getType().equalsIgnoreCase("table")) && fieldList.get(count).getAttrs() !=null && isDynamicEnabled(fieldList.get(count).getAttrs())){
                            isPrevDynamicEnabled=true;
                            field=getField(fieldList.get(count).getInstance(),true,selectedFieldID);
                            if(field!=null){
                                return field;
                            }else{
                                // A miss lowers the flag again so siblings can start their own
                                // dynamic descent.
                                isPrevDynamicEnabled=false;
                            }
                        }else {
                            // Templates are searched through their instances, everything else
                            // through its field list.
                            if(fieldList.get(count).getType()!=null && fieldList.get(count).getType().equalsIgnoreCase("template")){
                                field=getField(fieldList.get(count).getInstance(),false,selectedFieldID);
                                if(field!=null){
                                    return field;
                                }
                            }else {
                                field=getField(fieldList.get(count).getFieldList(),false,selectedFieldID);
                                if(field!=null){
                                    return field;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Depth-first search by alias, ignoring case, that also writes the match's label into
     * labelTxt. Dynamic and add-enabled fields have their instances searched, with flags that
     * limit this to the first such field on a path.
     */
    private Field getField(List<Field> fieldList, boolean isDynamic, String selectedFieldAliasID,boolean isAddEnabled) {
        if(fieldList!=null && fieldList.size() > 0){
            for(int count=0; count < fieldList.size();count++){
                if(fieldList.get(count)!=null){
                    // The match must have a label with at least one localized name, or the lookup
                    // throws and getField() prints and returns null.
                    if(fieldList.get(count).getAlias().equalsIgnoreCase(selectedFieldAliasID)){
                        labelTxt.setText(fieldList.get(count).getLabel().getIntl().get(0).getName());
                        return fieldList.get(count);
                    }else{
                        Field field=null;
                        // After a miss in a dynamic field's instances, the checks below still run
                        // for the same field.
                        if(!isPrevDynamicEnabled && !isDynamic && (fieldList.get(count).getType()!=null && !fieldList.get(count).getType().equalsIgnoreCase("table")) && fieldList.get(count).getAttrs() !=null && isDynamicEnabled(fieldList.get(count).getAttrs())){
                            isPrevDynamicEnabled=true;
                            field=getField(fieldList.get(count).getInstance(),true,selectedFieldAliasID,isAddEnabled);
                            if(field!=null){
                                return field;
                            }else{
                                isPrevDynamicEnabled=false;
                            }
                        }
                        // A field that is not add-enabled falls to the else branch, so a dynamic
                        // field is then also searched through its field list. The attribute list
                        // must be non-null here.
                        if(!isPrevAddEnabled && !isAddEnabled && isAddEnabled(fieldList.get(count).getAttrs())){
                            isPrevAddEnabled=true;
                            field=getField(fieldList.get(count).getInstance(),true,selectedFieldAliasID,true);
                            if(field!=null){
                                return field;
                            }else{
                                isPrevAddEnabled=false;
                            }
                        }else {
                            // Templates and plain fields keep the caller's isDynamic and
                            // isAddEnabled values as they go down.
                            if(fieldList.get(count).getType()!=null && fieldList.get(count).getType().equalsIgnoreCase("template")){
                                field=getField(fieldList.get(count).getInstance(),isDynamic,selectedFieldAliasID,isAddEnabled);
                                if(field!=null){
                                    return field;
                                }
                            }else {
                                field=getField(fieldList.get(count).getFieldList(),isDynamic,selectedFieldAliasID,isAddEnabled);
                                if(field!=null){
                                    return field;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds this fragment's menu from FormDefinitionFragment, whose instance must be non-null
     * whenever the menu is created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FormDefinitionFragment.getInstance().onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Forwards every item to FormDefinitionFragment; the forwarded result is not used, and the
     * base Fragment's result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FormDefinitionFragment.getInstance().onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only for type section, ignoring case, with an attribute add=Y; for example type
     * fieldGroup with add=Y gives false. The type must be non-null.
     */
    private boolean isSectionAddEnabled(List<FieldProperties> attributesList,String currentFieldType) {
        boolean isDynamic = false;

        if(currentFieldType.equalsIgnoreCase("section")) {
            for (int att = 0; att < attributesList.size(); att++) {
                if (attributesList.get(att).getName().equalsIgnoreCase("add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                    isDynamic=true;
                    break;
                }
            }
        }
        return isDynamic;
    }

    /**
     * Same test limited to type fieldgroup, ignoring case; the type must be non-null.
     */
    private boolean isFieldGroupAddEnabled(List<FieldProperties> attributesList,String currentFieldType) {
        boolean isDynamic = false;

        if(currentFieldType.equalsIgnoreCase("fieldgroup")) {
            for (int att = 0; att < attributesList.size(); att++) {
                if (attributesList.get(att).getName().equalsIgnoreCase("add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                    isDynamic=true;
                    break;
                }
            }
        }
        return isDynamic;
    }
    /**
     * Reads the file with the platform default charset and adds "\n" after every line, so CRLF
     * endings become "\n" and non-empty content ends with a newline.
     */
    private String readFileToString(String filePath) throws IOException {
        InputStream is = new FileInputStream(filePath);
        BufferedReader buf = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            String line = buf.readLine();
            while(line != null) {
                sb.append(line).append("\n");
                line = buf.readLine();
            }
        } finally {
            // Closing the BufferedReader closes the FileInputStream under it as well.
            buf.close();
        }
        String fileAsString = sb.toString();
        // The full file text is printed to standard output on every call.
        System.out.println("Contents : " + fileAsString);
        return fileAsString;
    }
    /**
     * Hides the soft keyboard through the static activity reference when the fragment leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(FormNestedFieldGroupActivity.activityInstance);
    }

    /**
     * Refreshes the status, then, unless returning from an attachment result, re-registers, reads
     * measurement data from the intent, resolves the field, sets the add button and renders. The
     * flag is then cleared, and for client "lp" a subtitle is built from the equipment extension.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The status is refreshed from the shared form each time, so it reflects changes made
        // while the fragment was paused.
        if(MainActivity.getMainActivityInstance().getInspectionForm()!=null) {
            inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
            getActivity().invalidateOptionsMenu();
        }
        // After FormAttachmentsView's activity result the form is not rebuilt, so the attachment
        // change is not lost by a redraw.
        if (FormAttachmentsView.isOnActivityResultCalled == false) {
            NavigationHandler.getInstance().setCurrentFragment(this);
            instance = this;

            // The static activity reference is restored to the activity captured in onCreateView,
            // so code that reads it while this fragment resumes sees its host.
            FormNestedFieldGroupActivity.activityInstance = formNestedFieldGrpActivityInstance;
            //Set formcontainer in InspectionSpecs

            InspectionSpecs.getInstance().setFormContainerID(FormNestedFieldGroupActivity.activityInstance,R.id.frame_fieldgroup);
            //Load spike device measurements when the fragment resumes
            try {
                // Measurement results arrive as the host intent's data URI; without it this step
                // is skipped.
                if (FormNestedFieldGroupActivity.activityInstance != null && FormNestedFieldGroupActivity.activityInstance.getIntent() != null && FormNestedFieldGroupActivity.activityInstance.getIntent().getData()!=null ) {
                    String spikeData = FormNestedFieldGroupActivity.activityInstance.getIntent().getData().toString();
                    // Both reference and capture-id must appear in the text; a
                    // combo-image-identifier selects the point-to-point loader, otherwise an
                    // image-identifier selects the single-capture loader.
                    if (spikeData.isEmpty() == false && spikeData.contains("reference") && spikeData.contains("capture-id")) {
                        Uri spikeDataUri = Uri.parse(spikeData);
                        String strAliasStatus = spikeDataUri.getQueryParameter("reference");
                        String strXMLCaptureId = spikeDataUri.getQueryParameter("capture-id");
                        String strImgIdentifier = spikeDataUri.getQueryParameter("image-identifier");

                        String strComboImgIdentifier = spikeDataUri.getQueryParameter("combo-image-identifier");
                        // The loaders run before getField, and they overwrite fieldAliasID and
                        // inspFormStatus from the reference, so the field resolved below is the
                        // one named there.
                        if (strComboImgIdentifier != null && strComboImgIdentifier.isEmpty() == false) {
                            loadDataFromSpikeP2PDevice(strAliasStatus, strXMLCaptureId, strComboImgIdentifier);
                        } else if (strImgIdentifier != null && strImgIdentifier.isEmpty() == false) {
                            loadDataFromSpikeDevice(strAliasStatus, strXMLCaptureId, strImgIdentifier);
                        }
                    }
                }
            }catch(Exception ex) {
                ex.printStackTrace();
            }

            // The result drives both the add button and the render below; null means nothing is
            // rendered.
            currentField = getField();
            System.out.println("#insp fieldAliasID :"+ fieldAliasID);
            if(currentField != null) {

                String currentFieldType=currentField.getType();
                // Section add shows the button only when isFieldsEnabled allows edits; for client
                // "hp" it additionally needs at least one instance.
                if(currentFieldType!=null && isFieldsEnabled() && isSectionAddEnabled(currentField.getAttrs(), currentFieldType)) {
                    if(Utils.getInstance().isAClient("hp")) {
                        if(currentField.getInstance()!=null && currentField.getInstance().size()>0) {
                            //template
                            newFabFrameLayout.setVisibility(View.VISIBLE);
                        }else{
                            newFabFrameLayout.setVisibility(View.GONE);
                        }
                    }else{
                        newFabFrameLayout.setVisibility(View.VISIBLE);
                    }
                }else if(isFieldGroupAddEnabled(currentField.getAttrs(), currentFieldType)){
                    if(currentField.getInstance()!=null && currentField.getInstance().size()>0) {
                        //template
                        newFabFrameLayout.setVisibility(View.VISIBLE);
                    }else{
                        newFabFrameLayout.setVisibility(View.GONE);
                    }
                }else {
                    newFabFrameLayout.setVisibility(View.GONE);
                }
                setFields(groupIndex, childIndex);
            }else{
                // setFields will not run, so the loading dialog from onCreateView is dismissed
                // here.
                progressBar.dismiss();
            }
        }
        // Cleared on every resume, so only the resume that follows the attachment result skips the
        // rebuild.
        FormAttachmentsView.isOnActivityResultCalled = false;
        // Reports to FormFragment whether onViewCreated has run for this fragment.
        FormFragment._isOnCreateViewCalled = isOncreatedCalled;
        // For client "lp" the section text becomes "Location:<extn09> | Level:<extn08> |
        // Section:<extn10>", with a missing value left empty; e.g. A, null, C gives "Location:A |
        // Level: | Section:C".
        if(Utils.getInstance().isAClient("lp")){
            String subSectionTitle = "";
            // Location | Level | Section
            InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            // An equipment row is read only when FormDefinitionFragment.sectionGroupIndex is not
            // -1 and lies inside the list; otherwise the subtitle is an empty string.
            if(inspectionForm!=null && inspectionForm.getInspectionEquipments()!=null && FormDefinitionFragment.sectionGroupIndex !=-1 && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().size()>FormDefinitionFragment.sectionGroupIndex) {
                Extension extension = inspectionForm.getInspectionEquipments().get(FormDefinitionFragment.sectionGroupIndex).getExtension();
                subSectionTitle = "Location:";

                if (extension != null && extension.getExtn09Value() != null) {
                    subSectionTitle += extension.getExtn09Value();
                }
                subSectionTitle += " | ";
                subSectionTitle += "Level:";

                if (extension != null && extension.getExtn08Value() != null) {
                    subSectionTitle += extension.getExtn08Value();
                }
                subSectionTitle += " | ";
                subSectionTitle += "Section:";

                if (extension != null && extension.getExtn10Value() != null) {
                    subSectionTitle += extension.getExtn10Value();
                }
            }
            // The section text is made visible at size 12 even when the subtitle is empty.
            FormNestedFieldGroupActivity.getInstance().txtSection.setText(subSectionTitle);
            FormNestedFieldGroupActivity.getInstance().txtSection.setVisibility(View.VISIBLE);
            FormNestedFieldGroupActivity.getInstance().txtSection.setTextSize(12);
        }
    }


    //CC: Load data from Spike device. Capture measurement data form the spike device.
    private void loadDataFromSpikeDevice(String strAliasStatus,String strXMLCaptureId,String strImgIdentifier)
    {
        // Reads the captured image and its XML capture file from fixed external-storage folders
        // and converts the XML to a Spikedata object. It collects formatted values in a Bundle and
        // copies them into the instances of the template named in the reference. The image is
        // uploaded for an instance mapped to measurement_attachment. Any exception is printed and
        // the load stops.
        try{
            File imgFolder = new File("/sdcard/Android/data/com.ikegps.spike.app/files/images/");
            File imgFile = new  File("/sdcard/Android/data/com.ikegps.spike.app/files/images/"+strImgIdentifier+".jpg");
            // isInsideFolder compares canonical paths, so an identifier that resolves outside the
            // images folder, for example through "../", is rejected along with missing files.
            if(isInsideFolder(imgFile, imgFolder) && imgFile.exists())
            {
                Bundle bundle = new Bundle();
                XmlToJson.Builder xmlBuilder ;
                File xmlFolder = new File("/sdcard/Android/data/com.ikegps.spike.app/files/spikes/");
                File xmlFile = new File("/sdcard/Android/data/com.ikegps.spike.app/files/spikes/"+strXMLCaptureId+".spike/spike.xml");
                // When the XML file is missing or outside its folder, only the empty
                // measurement_attachment entry is set, so only the image upload can happen.
                if(isInsideFolder(xmlFile, xmlFolder) && xmlFile.exists()){
                    // The XML is read whole and turned into a JSONObject by XmlToJson; its
                    // spikedata member is then mapped onto Spikedata with Gson.
                    xmlBuilder = new XmlToJson.Builder(readFileToString(xmlFile.getAbsolutePath()));
                    XmlToJson xmlToJson = xmlBuilder.build();
                    JSONObject jsonObject = xmlToJson.toJson();
                    String jsonString = xmlToJson.toString();
                    System.out.println("#spike data : "+jsonString);
                    // Without a spikedata member no measurement values are collected.
                    if(jsonObject.has("spikedata")){
                        Spikedata spikeObj = new Gson().fromJson(jsonObject.get("spikedata").toString(),Spikedata.class) ;
                        if(spikeObj.getCapture()!=null && spikeObj.getCapture().getSteps()!=null && spikeObj.getCapture().getSteps().getStep()!=null){
                            if(spikeObj.getCapture()!=null && spikeObj.getCapture().getSteps().getStep().getLocation()!=null && spikeObj.getCapture().getSteps().getStep().getLocation().size() >0){
                                for (Location locationLocal:spikeObj.getCapture().getSteps().getStep().getLocation()) {
                                    // A location of type local fills the phone keys and one of
                                    // type target fills the target keys; other types are ignored.
                                    if(locationLocal.getType().equalsIgnoreCase("local")) {
                                        // Coordinates keep five decimals plus a degree sign; this
                                        // String.format uses the default locale, so the decimal
                                        // separator follows the device setting. A non-numeric
                                        // value throws and ends the whole load in the outer catch.
                                        bundle.putString("phone_latitude", String.format("%.5f",Float.parseFloat(locationLocal.getLatitude()))+"\u00b0");
                                        bundle.putString("phone_longitude", String.format("%.5f",Float.parseFloat(locationLocal.getLongitude()))+"\u00b0");
                                        if(locationLocal.getAltitude()!=null && !locationLocal.getAltitude().isEmpty()){
                                            // The altitude is multiplied by 3.281 and shown with
                                            // one decimal in feet; 100 becomes "328.1ft".
                                            float temp = Float.parseFloat(locationLocal.getAltitude());
                                            temp = temp * 3.281f;
                                            String altitude=String.format("%.1f", temp)+"ft";
                                            bundle.putString("phone_altitude", altitude );
                                        }
                                    } else if(locationLocal.getType().equalsIgnoreCase("target")) {
                                        bundle.putString("target_latitude", String.format("%.5f",Float.parseFloat(locationLocal.getLatitude()))+"\u00b0");
                                        bundle.putString("target_longitude", String.format("%.5f",Float.parseFloat(locationLocal.getLongitude()))+"\u00b0");
                                        if(locationLocal.getAltitude()!=null && !locationLocal.getAltitude().isEmpty()){
                                            float temp = Float.parseFloat(locationLocal.getAltitude());
                                            temp = temp * 3.281f;
                                            String altitude=String.format("%.1f", temp)+"ft";
                                            bundle.putString("target_altitude", altitude );
                                        }
                                    }
                                }
                            }
                            if(spikeObj.getCapture().getSteps().getStep().getOrientation()!=null){
                                if(spikeObj.getCapture().getSteps().getStep().getOrientation().getRoll()!=null) {
                                    // Roll, pitch and the bearing content are each shown with one
                                    // decimal and a degree sign, and each only when present.
                                    bundle.putString("roll", String.format("%.1f",Float.parseFloat(spikeObj.getCapture().getSteps().getStep().getOrientation().getRoll()))+"\u00b0");
                                }
                                if(spikeObj.getCapture().getSteps().getStep().getOrientation().getPitch()!=null) {
                                    bundle.putString("pitch", String.format("%.1f",Float.parseFloat(spikeObj.getCapture().getSteps().getStep().getOrientation().getPitch()))+"\u00b0");
                                }
                                if(spikeObj.getCapture().getSteps().getStep().getOrientation().getBearing()!=null) {
                                    if(spikeObj.getCapture().getSteps().getStep().getOrientation().getBearing().getContent()!=null){
                                        bundle.putString("true_bearing", String.format("%.1f",Float.parseFloat(spikeObj.getCapture().getSteps().getStep().getOrientation().getBearing().getContent()))+"\u00b0");
                                    }
                                    if(spikeObj.getCapture().getSteps().getStep().getOrientation().getBearing().getDeclination()!=null){
                                        String targetDistStr = spikeObj.getCapture().getSteps().getStep().getOrientation().getBearing().getDeclination() ;
                                        // A value containing '-' is negated, so "-1.5" becomes
                                        // 1.5, then 4.92ft after the 3.281 factor with two
                                        // decimals in US format.
                                        if(targetDistStr!=null && targetDistStr.contains("-")){
                                            targetDistStr = (-1f*Float.parseFloat(targetDistStr))+"";
                                        }
                                        float temp = Float.parseFloat(targetDistStr);
                                        temp = temp * 3.281f;
                                        String distance=String.format(Locale.US,"%.2f", temp)+"ft";
                                        bundle.putString("target_distance",distance );
                                    }
                                }
                            }

                        }
                        // Measurements are read on their own, even when the steps above were
                        // missing.
                        if(spikeObj.getCapture()!=null && spikeObj.getCapture().getMeasurements() !=null && spikeObj.getCapture().getMeasurements().getMeasurement() !=null && spikeObj.getCapture().getMeasurements().getMeasurement().size() > 0){
                            String area= "";
                            ArrayList<String> cutoutList= new ArrayList<>();
                            ArrayList<String> lineList=new ArrayList<>();
                            for (Measurement measurementData:spikeObj.getCapture().getMeasurements().getMeasurement()) {
                                if(measurementData!=null && measurementData.getType()!=null && measurementData.getType().equalsIgnoreCase("main")){
                                    if(measurementData.getArea()!=null && !measurementData.getArea().isEmpty()){
                                        // Areas are multiplied by 10.764 and kept with two
                                        // decimals; 10 becomes "107.64" and is stored with "sqft"
                                        // under area.
                                        float areaFloat=Float.parseFloat(measurementData.getArea());
                                        areaFloat = areaFloat * 10.764f;
                                        area = String.format(Locale.US,"%.2f", areaFloat);
                                        bundle.putString("area", area+"sqft");
                                    }
                                }else if(measurementData!=null && measurementData.getType()!=null && measurementData.getType().equalsIgnoreCase("cutout")){
                                    if(measurementData.getArea()!=null && !measurementData.getArea().isEmpty()){
                                        float areaFloat=Float.parseFloat(measurementData.getArea());
                                        areaFloat = areaFloat * 10.764f;
                                        String stCutout = String.format(Locale.US,"%.2f", areaFloat);
                                        cutoutList.add(stCutout);
                                    }
                                }else if(measurementData!=null && measurementData.getType()!=null && measurementData.getType().equalsIgnoreCase("line")){
                                    if(measurementData.getCircumference()!=null && !measurementData.getCircumference().isEmpty()){
                                        // Line circumferences use the 3.281 factor with two
                                        // decimals; 2 becomes "6.56".
                                        float circumferenceFloat=Float.parseFloat(measurementData.getCircumference());
                                        circumferenceFloat = circumferenceFloat * 3.281f;
                                        String lineInFeet = String.format(Locale.US,"%.2f", circumferenceFloat);

                                        lineList.add(lineInFeet);
                                    }
                                }
                            }
                            // The cutout text has one "Cutout i:<value>sqft" line per cutout, and
                            // main_cutouts is the main area minus their sum. Example: 107.64 with
                            // cutouts 5.38 and 10.76 gives "91.50sqft".
                            if(cutoutList.size()>0){
                                Float cutoutSum=0f;
                                String cutoutsValue="";
                                for(int i = 0; i < cutoutList.size(); i++) {
                                    cutoutSum=cutoutSum + Float.parseFloat(cutoutList.get(i));
                                    cutoutsValue=cutoutsValue + "Cutout " + (i + 1) + ":"+ cutoutList.get(i)+"sqft\n";
                                }
                                bundle.putString("cutout", cutoutsValue);
                                // No main area means no main_cutouts entry, though the cutout list
                                // is still stored.
                                if (!area.isEmpty()) {
                                    bundle.putString("main_cutouts", String.format(Locale.US,"%.2f", Float.parseFloat(area) - cutoutSum) + "sqft");
                                }
                            }
                            if(lineList.size()>0){
                                String lineValues="";
                                for(int i = 0; i < lineList.size(); i++) {
                                    lineValues=lineValues + "Line " + (i + 1) + ":"+ lineList.get(i)+"ft\n";
                                }
                                bundle.putString("line", lineValues);
                            }
                        }
                    }
                }
                // An empty but non-null value lets a field mapped to measurement_attachment pass
                // the lookup check below and take the upload branch.
                bundle.putString("measurement_attachment","");
                // Reference format: fieldAlias/formStatus/templateAlias
                if(strAliasStatus!=null && strAliasStatus.contains("/")) {
                    // The reference must split on "/" into at least three parts; a/b/c sets
                    // fieldAliasID to a, inspFormStatus to b and looks up template c.
                    String strAliasStatusArray[]=strAliasStatus.split("/");
                    if(strAliasStatusArray !=null && strAliasStatusArray.length >2) {
                        fieldAliasID=strAliasStatusArray[0];
                        inspFormStatus=strAliasStatusArray[1];
                        String templateAlias=strAliasStatusArray[2];

                        // The template is found by alias in MainActivity.allFieldsMap; if it is
                        // not there, nothing is filled.
                        Field templateField=MainActivity.getMainActivityInstance().allFieldsMap.get(templateAlias);

                        if(templateField!=null){
                            isLastIndexReached=false;
                            try {
                                // The flag is raised at the last index before that instance's
                                // upload starts, so an upload callback that runs after the loop
                                // sees it raised.
                                for (int count = 0; count < templateField.getInstance().size(); count++) {
                                    if(count==templateField.getInstance().size()-1) {
                                        isLastIndexReached = true;
                                    }
                                    Field deviceField = templateField.getInstance().get(count);
                                    // Only the first source mapping's first field mapping is read;
                                    // its path names the Bundle key whose value fills the
                                    // instance.
                                    if(deviceField.getSourceMapping()!=null && deviceField.getSourceMapping().size() > 0 && deviceField.getSourceMapping().get(0)!=null && deviceField.getSourceMapping().get(0).getFieldMapping()!=null && deviceField.getSourceMapping().get(0).getFieldMapping().size() > 0) {
                                        String fieldPath = deviceField.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();
                                        if(fieldPath!=null && bundle.getString(fieldPath) !=null) {
                                            // Paths with no Bundle entry leave the instance
                                            // unchanged.
                                            if (!fieldPath.equalsIgnoreCase("measurement_attachment")) {
                                                deviceField.setValue(bundle.getString(fieldPath));
                                                templateField.getInstance().set(count, deviceField);
                                            }else{
                                                // The position is captured as final so the callback
                                                // can put the updated field back at the same index.
                                                final int position=count;
                                                String spike_attachment_local_Path=imgFile.getAbsolutePath();
                                                spike_deviceField = deviceField;
                                                BitmapManager bitmapManager = new BitmapManager(FormNestedFieldGroupActivity.activityInstance);
                                                FileUtils mFileUtils = new FileUtils();
                                                if(spike_attachment_local_Path!=null) {
                                                    // On success the response is read as an MZUploadFile
                                                    // array; the bytes are saved locally under the
                                                    // generated name and the attachment is added to
                                                    // spike_deviceField. On failure a dialog is shown.
                                                    final AttachmentUploadListener attachmentUploadListener = new AttachmentUploadListener() {
                                                        @Override
                                                        public void onUploadCompleted(final byte[] bytes, final String jsonString, final boolean isSuccess) {
                                                            try {
                                                                if (isSuccess) {
                                                                    // The template is replaced in place only when the
                                                                    // response has at least one entry and bytes were
                                                                    // returned.
                                                                    MZUploadFile[] uploadFileResponse = new Gson().fromJson(jsonString, MZUploadFile[].class);
                                                                    if (uploadFileResponse != null && uploadFileResponse.length != 0 && bytes != null) {
                                                                        Log.d("CC# FomSpiner", "file name:" + uploadFileResponse[0].getGeneratedFileName());
                                                                        BitmapManager bitmapManager = new BitmapManager(MainActivity.getInstance());
                                                                        bitmapManager.copyInputStreamToFile(MainActivity.getInstance(), bytes, uploadFileResponse[0].getGeneratedFileName());
                                                                        // addFileToQueue works on spike_deviceField, the
                                                                        // last measurement_attachment instance seen by the
                                                                        // loop, not on the instance at position.
                                                                        Field updatedThermalField = addFileToQueue(uploadFileResponse[0].getFileName(), uploadFileResponse[0].getGeneratedFileName());
                                                                        templateField.getInstance().set(position, updatedThermalField);
                                                                    }
                                                                } else {
                                                                    MizeUtil.showDialog(FormNestedFieldGroupActivity.activityInstance, MainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed));
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }finally {
                                                                // Runs after success, failure or exception, so the
                                                                // host activity finishes even when the upload fails.
                                                                if(isLastIndexReached){
                                                                    if(FormNestedFieldGroupActivity.activityInstance !=null) {
                                                                        FormNestedFieldGroupActivity.activityInstance.finish();
                                                                    }
                                                                    isLastIndexReached = false;
                                                                }
                                                            }
                                                        }
                                                    };
                                                    try {
                                                        // A null bitmap, being offline, or cellular data not
                                                        // allowed means no upload, no callback, and the
                                                        // field is left without an attachment.
                                                        Bitmap thermal_Bitmap = BitmapManager.getBitMapFromLocalPath(spike_attachment_local_Path);
                                                        String fileName = FileUtils.getFileName(spike_attachment_local_Path);
                                                        File thermal_bitMapFile = new File(spike_attachment_local_Path);
                                                        if (thermal_Bitmap != null && (MainActivity.getMainActivityInstance().connectedToInternet() || NetworkDetector.isOnline) && ((MainActivity.isDownloadOKWithCellular && NetworkDetector.isCellularNetworkNotificationRequired()) || (NetworkDetector.isWifi))) {
                                                            new UploadAttachmentAsyncTaskPost(FormNestedFieldGroupActivity.activityInstance, thermal_Bitmap, fileName, "-1", bitmapManager.convertFileToBytes(thermal_bitMapFile), FileUtils.getExtension(spike_attachment_local_Path), attachmentUploadListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }catch(Exception ex) {
                                ex.printStackTrace();
                            } finally{
                                // Runs even when the loop threw, so values filled before the
                                // failure are still written into mForm and their aliases
                                // registered.
                                ValidationHelper.getUpdatedForm(mForm, templateField,FormFragment._tableType);
                                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(templateField.getInstance());
                            }
                        }
                    }
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    //CC: Load data from Spike point to point device. Capture measurement data form the spike point to point device.
    private void loadDataFromSpikeP2PDevice(String strAliasStatus,String strXMLCaptureId,String strImgIdentifier)
    {
        // Same flow as loadDataFromSpikeDevice, but every value comes from the image's EXIF
        // description, read as JSON into SpikedataP2P; no XML file is read.
        try{
            File imgFolder = new File("/sdcard/Android/data/com.ikegps.spike.app/files/images/");
            File imgFile = new  File("/sdcard/Android/data/com.ikegps.spike.app/files/images/"+strImgIdentifier+".jpg");
            if(isInsideFolder(imgFile, imgFolder) && imgFile.exists())
            {
                Bundle bundle = new Bundle();
                // ExifInterface reads the tags from the file at that path; TAG_IMAGE_DESCRIPTION
                // is null when the image has none.
                ExifInterface exifInterface = new ExifInterface(imgFile.getAbsolutePath());
                String strImageDesc = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
                System.out.println("exif : "+strImageDesc);

                // Gson returns null for a null or empty description, which skips the distance
                // block.
                SpikedataP2P spikeObj = new Gson().fromJson(strImageDesc, SpikedataP2P.class) ;

                if(spikeObj!=null && spikeObj.getP2P() !=null){
                    if(spikeObj.getP2P().getHorizontal_distance() !=null && !spikeObj.getP2P().getHorizontal_distance().isEmpty()){
                        // Horizontal distance uses one decimal, the others two, all after the
                        // 3.281 factor; 10 becomes "32.8ft".
                        float hfeet=Float.parseFloat(spikeObj.getP2P().getHorizontal_distance());
                        hfeet = hfeet * 3.281f;
                        String hDistance = String.format(Locale.US,"%.1f", hfeet);
                        bundle.putString("hdistance",hDistance+"ft");
                    }
                    if(spikeObj.getP2P().getDistance() !=null && !spikeObj.getP2P().getDistance().isEmpty()){
                        float distanceFeet=Float.parseFloat(spikeObj.getP2P().getDistance());
                        distanceFeet = distanceFeet * 3.281f;
                        String distance = String.format(Locale.US,"%.2f", distanceFeet);
                        bundle.putString("distance",distance+"ft");
                    }
                    if(spikeObj.getP2P().getVertical_distance() !=null && !spikeObj.getP2P().getVertical_distance().isEmpty()){
                        float vfeet=Float.parseFloat(spikeObj.getP2P().getVertical_distance());
                        vfeet = vfeet * 3.281f;
                        String vdistance = String.format(Locale.US,"%.2f", vfeet);
                        bundle.putString("vdistance",vdistance+"ft");
                    }
                    // The gradient is kept as given, with one decimal and a degree sign.
                    if(spikeObj.getP2P().getGradient() !=null && !spikeObj.getP2P().getGradient().isEmpty()){
                        float angleValue=Float.parseFloat(spikeObj.getP2P().getGradient());
                        String gradientValue = String.format(Locale.US,"%.1f",angleValue);
                        bundle.putString("angle",gradientValue+"\u00b0");
                    }
                    if(spikeObj.getP2P().getHorizontal_distance() != null && !spikeObj.getP2P().getHorizontal_distance().isEmpty() && spikeObj.getP2P().getVertical_distance()!=null && !spikeObj.getP2P().getVertical_distance().isEmpty()){
                        //percentage gradient = vertical distance / horizontal distance * 100
                        float hPercentage=Float.parseFloat( spikeObj.getP2P().getHorizontal_distance());
                        float vPercentage=Float.parseFloat(spikeObj.getP2P().getVertical_distance());
                        // Example: vertical 1.5 over horizontal 10 gives "15.0%"; a horizontal of
                        // 0 makes float division give Infinity or NaN, which is formatted as that
                        // text.
                        float percentage=(vPercentage/hPercentage)*100;
                        String stpercentage = String.format(Locale.US,"%.1f",percentage);
                        bundle.putString("percentage",stpercentage+"%");

                    }
                }
                // Set after the values, so the image upload branch is open even when the EXIF
                // block was skipped.
                bundle.putString("measurement_attachment","");
                // Reference format: fieldAlias/formStatus/templateAlias
                if(strAliasStatus!=null && strAliasStatus.contains("/")) {
                    String strAliasStatusArray[]=strAliasStatus.split("/");
                    if(strAliasStatusArray !=null && strAliasStatusArray.length >2) {
                        fieldAliasID=strAliasStatusArray[0];
                        inspFormStatus=strAliasStatusArray[1];
                        String templateAlias=strAliasStatusArray[2];

                        // Looked up by the third part of the reference; a missing template leaves
                        // everything unchanged.
                        Field templateField=MainActivity.getMainActivityInstance().allFieldsMap.get(templateAlias);

                        if(templateField!=null){
                            isLastIndexReached=false;
                            try {
                                // Same loop as the single-capture loader, with the same last-index
                                // flag and finish behaviour.
                                for (int count = 0; count < templateField.getInstance().size(); count++) {
                                    if(count==templateField.getInstance().size()-1) {
                                        isLastIndexReached = true;
                                    }
                                    Field deviceField = templateField.getInstance().get(count);
                                    if(deviceField.getSourceMapping()!=null && deviceField.getSourceMapping().size() > 0 && deviceField.getSourceMapping().get(0)!=null && deviceField.getSourceMapping().get(0).getFieldMapping()!=null && deviceField.getSourceMapping().get(0).getFieldMapping().size() > 0) {
                                        String fieldPath = deviceField.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();
                                        if(fieldPath!=null && bundle.getString(fieldPath) !=null) {
                                            if (!fieldPath.equalsIgnoreCase("measurement_attachment")) {
                                                deviceField.setValue(bundle.getString(fieldPath));
                                                templateField.getInstance().set(count, deviceField);
                                            }else{
                                                final int position=count;
                                                String spike_attachment_local_Path=imgFile.getAbsolutePath();
                                                spike_deviceField = deviceField;
                                                BitmapManager bitmapManager = new BitmapManager(FormNestedFieldGroupActivity.activityInstance);
                                                FileUtils mFileUtils = new FileUtils();
                                                if(spike_attachment_local_Path!=null) {
                                                    // Identical to the single-capture callback: it saves
                                                    // the file, attaches it and finishes the activity
                                                    // once the flag is raised.
                                                    final AttachmentUploadListener attachmentUploadListener = new AttachmentUploadListener() {
                                                        @Override
                                                        public void onUploadCompleted(final byte[] bytes, final String jsonString, final boolean isSuccess) {
                                                            try {
                                                                if (isSuccess) {
                                                                    MZUploadFile[] uploadFileResponse = new Gson().fromJson(jsonString, MZUploadFile[].class);
                                                                    if (uploadFileResponse != null && uploadFileResponse.length != 0 && bytes != null) {
                                                                        Log.d("CC# FomSpiner", "file name:" + uploadFileResponse[0].getGeneratedFileName());
                                                                        BitmapManager bitmapManager = new BitmapManager(MainActivity.getInstance());
                                                                        bitmapManager.copyInputStreamToFile(MainActivity.getInstance(), bytes, uploadFileResponse[0].getGeneratedFileName());
                                                                        Field updatedThermalField = addFileToQueue(uploadFileResponse[0].getFileName(), uploadFileResponse[0].getGeneratedFileName());
                                                                        templateField.getInstance().set(position, updatedThermalField);
                                                                    }
                                                                } else {
                                                                    MizeUtil.showDialog(FormNestedFieldGroupActivity.activityInstance, MainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed));
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }finally {
                                                                if(isLastIndexReached){
                                                                    if(FormNestedFieldGroupActivity.activityInstance !=null) {
                                                                        FormNestedFieldGroupActivity.activityInstance.finish();
                                                                    }
                                                                    isLastIndexReached = false;
                                                                }
                                                            }
                                                        }
                                                    };
                                                    try {
                                                        Bitmap thermal_Bitmap = BitmapManager.getBitMapFromLocalPath(spike_attachment_local_Path);
                                                        String fileName = FileUtils.getFileName(spike_attachment_local_Path);
                                                        File thermal_bitMapFile = new File(spike_attachment_local_Path);
                                                        // Same network rule: an upload needs a bitmap, a
                                                        // connection, and either Wi-Fi or permitted cellular
                                                        // data.
                                                        if (thermal_Bitmap != null && (MainActivity.getMainActivityInstance().connectedToInternet() || NetworkDetector.isOnline) && ((MainActivity.isDownloadOKWithCellular && NetworkDetector.isCellularNetworkNotificationRequired()) || (NetworkDetector.isWifi))) {
                                                            new UploadAttachmentAsyncTaskPost(FormNestedFieldGroupActivity.activityInstance, thermal_Bitmap, fileName, "-1", bitmapManager.convertFileToBytes(thermal_bitMapFile), FileUtils.getExtension(spike_attachment_local_Path), attachmentUploadListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }catch(Exception ex) {
                                ex.printStackTrace();
                            } finally{
                                // Writes the template back and registers its instance aliases even
                                // after a failure in the loop.
                                ValidationHelper.getUpdatedForm(mForm, templateField,FormFragment._tableType);
                                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(templateField.getInstance());
                            }
                        }
                    }
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the prefix test; the test throws
     * IOException if either path cannot be resolved.
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        // The trailing separator keeps a sibling folder whose name merely begins the same way from
        // passing the test.
        String folderPath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Builds an attachment named after the uploaded file, with the generated name as URL and
     * included in the report. It appends it to spike_deviceField's list and returns that field, or
     * null when no device field was recorded.
     */
    private Field addFileToQueue(String picturePath,String genFileName) {
        Field deviceFile=spike_deviceField;
        Attachments tempAttach = new Attachments();

        tempAttach.setName(picturePath);
        // A null generated name gives a null URL, the same as leaving it unset.
        if( genFileName !=null ) {
            tempAttach.setUrl(genFileName);
        }else {
            tempAttach.setUrl(null);
        }
        tempAttach.setIsIncludeInReport("Y");
        if(deviceFile!=null) {
            List<Attachments> attachment = deviceFile.getAttachments();
            // A missing list is created with the attachment first; an existing list gets it at the
            // end.
            if (attachment == null) {
                attachment = new ArrayList<>();
                attachment.add(0, tempAttach);
            } else {
                attachment.add(tempAttach);
            }
            deviceFile.setAttachments(attachment);
        }
        return  deviceFile;
    }

    /**
     * Tells whether the current inspection can be edited; the add button for sections depends on
     * it.
     */
    private boolean isFieldsEnabled() {
        if(MainActivity.getMainActivityInstance().getInspectionForm()!=null) {
            String inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
            // These statuses are compared case-sensitively; any other status, or null, goes on to
            // the entity-lock check.
            if (inspFormStatus != null &&
                    (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected")
                            || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted")
                            || inspFormStatus.equals("Pending") || inspFormStatus.equals("InReview"))) {
                return false;
            }else{
                // With the ENABLE_ENTITY_LOCK feature on, an inspection outside the user's entity
                // lock is read-only.
                if(AccessControlManager.getInstance().isFeatureIncluded(FormNestedFieldGroupActivity.activityInstance, "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock){
                    return false;
                }else {
                    return true;
                }
            }
        }else {
            // With no inspection form loaded, editing is allowed.
            return true;
        }

    }

    /**
     * Marks the view as created for FormFragment and, when an update was requested and not yet
     * done, refreshes the current fragment once and skips the rest.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FormFragment._isOnCreateViewCalled =true;
        isOncreatedCalled = true;
        // _isFormUpdated makes the refresh happen once: this call raises it, and the next pass
        // through this check finds it raised and takes the else branch.
        if (MainActivity.getMainActivityInstance()._isFormUpdateRequired && !(MainActivity.getMainActivityInstance()._isFormUpdated)) {
            MainActivity.getMainActivityInstance()._isFormUpdated = true;
            NavigationHandler.getInstance().refreshFragment(getFragmentManager(), getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
            return;
        } else {
            // Clearing it here lets the next update request refresh again.
            MainActivity.getMainActivityInstance()._isFormUpdated = false;
        }
    }

    /**
     * Repeats the update check after the activity is created; it runs after onViewCreated, so a
     * refresh started there is followed here by the else branch clearing _isFormUpdated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FormFragment._isOnCreateViewCalled =true;
        if (MainActivity.getMainActivityInstance()._isFormUpdateRequired && !(MainActivity.getMainActivityInstance()._isFormUpdated)) {
            MainActivity.getMainActivityInstance()._isFormUpdated = true;
            NavigationHandler.getInstance().refreshFragment(getFragmentManager(), getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
            return;
        } else {
            MainActivity.getMainActivityInstance()._isFormUpdated = false;
        }
    }

    /**
     * Runs addSectionField off the main thread behind a modal dialog, then either opens the new
     * instance in a new activity or redraws this fragment.
     */
    private class AddSectionDynamicAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * This dialog is separate from the fragment's own progressBar, which it hides inside the
         * task.
         */
        ProgressDialog progressBar;

        @Override
        protected Void doInBackground(Void... voids) {
            // Exceptions are only printed, so onPostExecute still dismisses the dialog and redraws
            // after a failed add.
            try {
                addSectionField();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the static activity instance before the background work starts, and
            // dismissed in onPostExecute.
            progressBar = ProgressDialog.show(FormNestedFieldGroupActivity.getInstance(), null, null, true, false);
            progressBar.setContentView(R.layout.progress);
            TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);
            if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Label_LoadingPlsWait)) != null) {
                bar.setText(LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Label_LoadingPlsWait)));
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed only while it is still showing.
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // For client "hp" the added item opens in a new FormNestedFieldGroupActivity; other
            // clients redraw this fragment in place.
            if(Utils.getInstance().isAClient("hp")) {
                // open the added item in a new activity
                Bundle bundle = new Bundle();
                // A field group reopens itself, so the new instance appears in its list; a section
                // opens its newest instance by id and alias.
                if(currentField!=null && currentField.getType()!=null && currentField.getType().equalsIgnoreCase("fieldGroup")) {
                    bundle.putInt("NESTED_FIELD_LIST_ID", currentField.getId());
                    bundle.putString("NESTED_FIELD_LIST_ALIAS_ID", currentField.getAlias());
                }else if(fieldAddDeletSection!=null && fieldAddDeletSection.getInstance()!=null && fieldAddDeletSection.getInstance().size() > 0 && fieldAddDeletSection.getInstance().get(fieldAddDeletSection.getInstance().size()-1)!=null){
                    // The last instance is the one just added, since addSectionField appends.
                    bundle.putInt("NESTED_FIELD_LIST_ID",fieldAddDeletSection.getInstance().get(fieldAddDeletSection.getInstance().size()-1).getId());
                    bundle.putString("NESTED_FIELD_LIST_ALIAS_ID", fieldAddDeletSection.getInstance().get(fieldAddDeletSection.getInstance().size()-1).getAlias());
                }

                Intent intent = new Intent(getActivity(), FormNestedFieldGroupActivity.class);
                bundle.putString("FORM_STATUS", inspFormStatus);
                intent.putExtras(bundle);
                // Started from the static activity instance so the result returns to that
                // activity; the form status is passed on.
                FormNestedFieldGroupActivity.getInstance().startActivityForResult(intent, 1948);

            }else{
                // The redraw runs onResume again, which re-resolves the field and shows the new
                // instance.
                NavigationHandler.getInstance().refreshFragment(getActivity().getFragmentManager(), getActivity().getFragmentManager().beginTransaction(), NestedFieldGroupFragment.this);
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Removes the instance at position from the current field group, or from the section held in
     * fieldAddDeletSection, and renumbers the rest. A position of -1 or an empty list changes
     * nothing; an index out of range throws into the delete task's catch.
     */
    private void deleteSectionField(int position) {
        if (currentField != null && currentField.getType()!=null && currentField.getType().equalsIgnoreCase("fieldGroup")) {
            //Delete dynamic field group
            if (currentField != null && currentField.getInstance() != null && currentField.getInstance().size() > 0 && position != -1) {
                // Only ids are renumbered; aliases keep their numbers, and getUpdatedCount later
                // reads the last remaining alias to number the next instance.
                if (currentField.getInstance().get(position) != null) {
                    currentField.getInstance().remove(position);
                    // Example: ids 1..4 with position 1 removed leave ids 1, 2, 3, the former 3
                    // and 4 becoming 2 and 3.
                    for (int deletedCount = position; deletedCount < currentField.getInstance().size(); deletedCount++) {
                        currentField.getInstance().get(deletedCount).setId(deletedCount + 1);
                    }
                    // The stored count follows the list size, and the parent is written back into
                    // mForm.
                    currentField.setValue("" + currentField.getInstance().size());
                    ValidationHelper.getUpdatedForm(mForm, currentField, FormFragment._tableType);
                }
            }
        } else if (fieldAddDeletSection != null && fieldAddDeletSection.getInstance() != null && fieldAddDeletSection.getInstance().size() > 0 && position != -1) {
            // Same removal for a section; the alias map is not updated here.
            if (fieldAddDeletSection.getInstance().get(position) != null) {
                fieldAddDeletSection.getInstance().remove(position);
                for (int deletedCount = position; deletedCount < fieldAddDeletSection.getInstance().size(); deletedCount++) {
                    fieldAddDeletSection.getInstance().get(deletedCount).setId(deletedCount + 1);
                }
                fieldAddDeletSection.setValue("" + fieldAddDeletSection.getInstance().size());
                ValidationHelper.getUpdatedForm(mForm, fieldAddDeletSection, FormFragment._tableType);
            }
        }
    }

    /**
     * Deletes one instance in the background and redraws the fragment; the context must be an
     * Activity, because onPostExecute casts it.
     */
    public class DeleteSectionDynamicAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressBar;
        int position = -1;
        Context context;

        /**
         * position is the list index to remove; -1 makes the task only redraw.
         */
        public DeleteSectionDynamicAsyncTask(Context context, int position) {
            this.position = position;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Exceptions are printed only, so the dialog is still dismissed and the screen
                // redrawn.
                deleteSectionField(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = ProgressDialog.show(context, null, null, true, false);
            progressBar.setContentView(R.layout.progress);
            TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);
            if (LocalizationHelper.getMessageDisplayValue(context.getResources().getString(R.string.Label_LoadingPlsWait)) != null) {
                bar.setText(LocalizationHelper.getMessageDisplayValue(context.getResources().getString(R.string.Label_LoadingPlsWait)));
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // Redraws through the context's fragment manager so the list shows the remaining
            // instances.
            NavigationHandler.getInstance().refreshFragment(((Activity) context).getFragmentManager(), ((Activity) context).getFragmentManager().beginTransaction(), NestedFieldGroupFragment.this);

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Shows a one-item chooser; choosing its single entry asks for confirmation before deleting
     * the instance at position.
     */
    public void showOptionsDialog(final Context context, final int position) {
        final String[] temp = {"Delete"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(temp, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Index 0 is the only entry of temp, "Delete".
                        displayItemDeleteConfirmationMessage(context, position);
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Confirmation dialog: OK marks the list as edited and starts the delete task; Cancel just
     * closes.
     */
    private void displayItemDeleteConfirmationMessage(final Context context, final int position) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(context.getResources().getString(R.string.MSG_INFO));
        alertDialog.setMessage(context.getResources().getString(R.string.delete_msg));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.MSG_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The edited flag is raised before the deletion runs, as the add button does.
                ExpandableListFragment.isEdited = true;
                new DeleteSectionDynamicAsyncTask(context, position).execute();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    // Reads the instance number from the alias of the last instance
    private int getUpdatedCount(Field fieldAddDeletSection) {
        // -1 means "no number found": no instances, a null last instance or alias, or too few
        // tokens.
        int updatedPrefix = -1;
        if (fieldAddDeletSection != null && fieldAddDeletSection.getInstance() != null && fieldAddDeletSection.getInstance().size() > 0) {
            int instanceSize = fieldAddDeletSection.getInstance().size();
            if (fieldAddDeletSection.getInstance().get(instanceSize - 1) != null && fieldAddDeletSection.getInstance().get(instanceSize - 1).getAlias() != null) {
                String strAliasArray[] = fieldAddDeletSection.getInstance().get(instanceSize - 1).getAlias().split("_");
                // Aliases under a dynamic ancestor look like DYN_<sg>_<id>_<n>_<alias>;
                // DYN_2_15_3_Q1 splits into five tokens, giving 3 here and section group 2 below.
                if (isPrevDynamicEnabled) {
                    if (strAliasArray.length > 4 && strAliasArray[4] != null ) {
                        updatedPrefix = 0;
                        try {
                            // A non-numeric fourth token returns 0 at once and leaves
                            // sectionGroupIndex unchanged.
                            updatedPrefix = Integer.parseInt(strAliasArray[3]);
                        } catch (Exception e) {
                            return updatedPrefix;
                        }
                    }
                    // sectionGroupIndex is read even when too few tokens gave no instance number;
                    // a non-numeric token resets it to 0.
                    if (strAliasArray.length > 1 && strAliasArray[1] != null) {
                        try {
                            sectionGroupIndex = Integer.parseInt(strAliasArray[1]);
                        } catch (Exception e) {
                            sectionGroupIndex = 0;
                        }
                    }
                } else {
                    // Without a dynamic ancestor the shape is DYN_<id>_<n>_<alias>; DYN_15_3_Q1
                    // gives 3, and a non-numeric token gives 0.
                    if (strAliasArray.length > 2 && strAliasArray[2] != null ) {
                        updatedPrefix = 0;
                        try {
                            updatedPrefix = Integer.parseInt(strAliasArray[2]);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        return updatedPrefix;
    }

    /**
     * Field-group version: it starts at 0, so the first instance gets number 1. It reads the token
     * position that matches the prefix shape addSectionField chose for the same flags.
     */
    private int getUpdatedCount(Field fieldAddDeletSection, boolean isSectionAddEnabled) {
        int updatedPrefix = 0;
        if (fieldAddDeletSection != null && fieldAddDeletSection.getInstance() != null && fieldAddDeletSection.getInstance().size() > 0) {
            int instanceSize = fieldAddDeletSection.getInstance().size();
            if (fieldAddDeletSection.getInstance().get(instanceSize - 1) != null && fieldAddDeletSection.getInstance().get(instanceSize - 1).getAlias() != null) {

                String strAliasArray[] = fieldAddDeletSection.getInstance().get(instanceSize - 1).getAlias().split("_");
                // Under a dynamic ancestor a section-enabled parent reads token 6 and a plain
                // field group token 4.
                if (isPrevDynamicEnabled) {
                    if (isSectionAddEnabled) {
                        // Fewer than seven tokens, or a non-numeric one, leaves 0.
                        if (strAliasArray.length > 6 && strAliasArray[6] != null) {
                            try {
                                updatedPrefix = Integer.parseInt(strAliasArray[6]);
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        // Example: DYN_2_15_39_1__G splits into DYN, 2, 15, 39, 1, an empty token
                        // and G, so token 4 gives 1 and the next instance is 2.
                        if (strAliasArray.length > 4 && strAliasArray[4] != null) {
                            try {
                                updatedPrefix = Integer.parseInt(strAliasArray[4]);
                            } catch (Exception e) {
                                return updatedPrefix;
                            }
                        }
                        //strAliasArray[1] =sectionGroup id
                        if (strAliasArray.length > 1 && strAliasArray[1] != null) {
                            // The second token becomes the section group index used in later
                            // prefixes; a non-numeric token resets it to 0.
                            try {
                                sectionGroupIndex = Integer.parseInt(strAliasArray[1]);
                            } catch (Exception e) {
                                sectionGroupIndex = 0;
                            }
                        }
                    }
                } else {
                    // Without a dynamic ancestor a section-enabled parent reads token 4; a failed
                    // parse leaves 0.
                    if (isSectionAddEnabled) {
                        if (strAliasArray.length > 4 && strAliasArray[4] != null) {
                            try {
                                updatedPrefix = Integer.parseInt(strAliasArray[4]);
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        // Plain field groups read token 2: DYN_9_2_X gives 2, so the next prefix
                        // is DYN_9_3.
                        if (strAliasArray.length > 2 && strAliasArray[2] != null) {
                            try {
                                updatedPrefix = Integer.parseInt(strAliasArray[2]);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }

        }
        return updatedPrefix;
    }
}
