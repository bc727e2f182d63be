package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ToggleButton;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.deviceintegrations.DeviceSelectionListener;
import com.selvimex.deviceintegrations.seek_thermal.SeekThermalCapture;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class FormDefinitionFragment extends Fragment
{
	public ToggleButton notApplyBtn;
	public int groupIndex, childIndex;
	private AlertDialog exitConfirmationDialog;
    DeviceSelectionListener deviceSelectionListener;
    public static FormDefinitionFragment instance = null;
    /**
     * Running counter for renumbering. It is only ever incremented here, so it must hold the
     * wanted starting value before a renumbering pass.
     */
    public int instanceStartRepeatableId = 0;
    public void showDialogOnBackPress()
    {

        // The dialog is rebuilt on every call and replaces the previous one in the field. The
        // themed wrapper is used only for the "HP" client.
        if(Utils.getInstance().isAClient("HP")){
            exitConfirmationDialog= new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.getInstance() , R.style.customizedDailouge)).create();
        } else{
            exitConfirmationDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        }

        String strFormModified=(String)getActivity().getResources().getString(R.string.frm_modified);
        String strWntToSave=(String)getActivity().getResources().getString(R.string.wntToSave);
        String strYes=(String)getActivity().getResources().getString(R.string.yes);
        String strCancel=(String)getActivity().getResources().getString(R.string.cancel);
        String strNo=(String)getActivity().getResources().getString(R.string.No);

        // Each resource string is a fallback. A non-null localized message or label replaces it.
        if(LocalizationHelper.getMessageDisplayValue((String)getActivity().getResources().getString(R.string.Msg_Form_Modified))!=null){
            strFormModified=LocalizationHelper.getMessageDisplayValue((String)getActivity().getResources().getString(R.string.Msg_Form_Modified));
        }
        if(LocalizationHelper.getMessageDisplayValue((String)getActivity().getResources().getString(R.string.Msg_WntToSave))!=null){
            strWntToSave=LocalizationHelper.getMessageDisplayValue((String)getActivity().getResources().getString(R.string.Msg_WntToSave));
        }
        if(LocalizationHelper.getLabelDisplayValue((String)getActivity().getResources().getString(R.string.Label_YES))!=null){
            strYes=LocalizationHelper.getLabelDisplayValue((String)getActivity().getResources().getString(R.string.Label_YES));
        }
        if(LocalizationHelper.getLabelDisplayValue((String)getActivity().getResources().getString(R.string.Label_Cancel))!=null){
            strCancel=LocalizationHelper.getLabelDisplayValue((String)getActivity().getResources().getString(R.string.Label_Cancel));
        }
        if(LocalizationHelper.getLabelDisplayValue((String)getActivity().getResources().getString(R.string.Locale_Label_No))!=null){
            strNo=LocalizationHelper.getLabelDisplayValue((String)getActivity().getResources().getString(R.string.Locale_Label_No));
        }

        exitConfirmationDialog.setTitle(strFormModified);
        exitConfirmationDialog.setMessage(strWntToSave);
        exitConfirmationDialog.setButton(DialogInterface.BUTTON_POSITIVE,strYes, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                exitConfirmationDialog.dismiss();
                // Yes clears the edited flag and then saves with argument 0.
                ExpandableListFragment.isEdited = false;
                saveForm(0);
            }
        });
        exitConfirmationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strNo, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {

                    exitConfirmationDialog.dismiss();
                    // No discards the edits: the flag is cleared and the form is closed in one of
                    // three ways. It closes after refreshing the summary object when the summary
                    // feature is on, through the entity lock operation when a lock token exists,
                    // or directly otherwise.
                    ExpandableListFragment.isEdited = false;

                    if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY")){
                        InspectionFormActivity.getInstance().updateSummeryFormObject();
                        InspectionFormActivity.getInstance().finish();
                        InspectionFormActivity.getInstance().overridePendingTransition(R.anim.slide_from_left,
                                R.anim.slide_to_right);
                    } else if(MainActivity.getMainActivityInstance().entityLockedToken != null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()){
                        //Below we have to pass though its false, because we don't want to relaunch form from here just update the entity object.
                        InspectionFormActivity.getInstance().performEntityLockOperation(false, true, MainActivity.getMainActivityInstance().getInspectionForm(), MainActivity.getMainActivityInstance().entityLockedToken, true);
                    } else{
                        InspectionFormActivity.getInstance().finish();
                        InspectionFormActivity.getInstance().overridePendingTransition(R.anim.slide_from_left,
                                R.anim.slide_to_right);
                    }
                } catch (Exception e) {
                    // A failure while closing is only printed. The dialog has already been
                    // dismissed by then.
                    e.printStackTrace();
                }

            }
        });
        // Only the "HP" client gets a third button, Cancel, which just closes the dialog.
        if(Utils.getInstance().isAClient("HP")){
            exitConfirmationDialog.setButton(AlertDialog.BUTTON_NEUTRAL, strCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitConfirmationDialog.dismiss();
                }
            });
        }
        exitConfirmationDialog.show();
    }
    private void checkForNotApplicableBtn()
    {
        // groupIndex and childIndex must point at an existing group and section before this runs.
        if (ExpandableListFragment.sectionGroup!=null && ExpandableListFragment.sectionGroup.size()>0 && ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.get(groupIndex) != null &&
                ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size()>0 &&
                ((Section) ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex))
                        .getCanskiprules() != null && ((Section) ExpandableListFragment.sectionGroup
                .get(groupIndex).getSections().get(childIndex)).getCanskiprules()
                .equals("Y")) {
            // The button is shown only when canskiprules is exactly "Y", case-sensitive. It is
            // reset to unchecked first so a reused button does not keep the previous section's
            // state, and skiprules "Y" then checks it.
            notApplyBtn.setVisibility(View.VISIBLE);
            notApplyBtn.setChecked(false);
            if (((Section) ExpandableListFragment.sectionGroup.get(groupIndex)
                    .getSections().get(childIndex)).getSkiprules() != null
                    && ((Section) ExpandableListFragment.sectionGroup.get(groupIndex)
                    .getSections().get(childIndex)).getSkiprules()
                    .equals("Y")) {
                notApplyBtn.setChecked(true);
            }
        } else {
            notApplyBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Flattens one level: returns the children of each top-level field, in order, but not the
     * top-level fields themselves or anything deeper. getFields and every child list must be
     * non-null.
     */
    public List<Field> getAllSectionFields(Section section)
    {
        List<Field> tempFields = new ArrayList<>();

        for (int ind = 0; ind < section.getFields().size(); ind++)
        {
            for (int j = 0; j < ((Field) section.getFields().get(ind)).getFieldList().size(); j++)
            {
                tempFields.add(((Field) section.getFields().get(ind)).getFieldList().get(j));
            }

        }
        return tempFields;
    }

    public void addSubFormToTemplateField(Field fieldTemplate, List<Field> subFormFieldList, String selectedFormCode, Activity activity, Form mForm, DeviceSelectionListener listener)
    {
        // The listener is stored before the client check, so it is kept even when no capture is
        // launched.
        deviceSelectionListener = listener;
        if(Utils.getInstance().isAClient("HP")){

            /*For SEEK THERMAL Capture*/
            if(activity!=null && (selectedFormCode!=null && selectedFormCode.equalsIgnoreCase("seekThermal")))
            {
                Intent tempIntent = new Intent(activity,SeekThermalCapture.class);
                // The request code lets this result be told apart when it returns to the
                // activity's onActivityResult.
                activity.startActivityForResult(tempIntent, 20021);

            } else if(activity!=null && (selectedFormCode!=null && selectedFormCode.equalsIgnoreCase("seAirQuality"))) {
                Intent serviceIntent = new Intent();
                // Package plus action make this an explicit intent. If no matching activity is
                // installed, startActivityForResult throws ActivityNotFoundException.
                serviceIntent.setPackage("com.hsp.measurement");
                serviceIntent.setAction("com.hsp.measurement.ui.airquality");
                activity.startActivityForResult(serviceIntent, 8991);
            } else if(activity!=null && (selectedFormCode!=null && selectedFormCode.equalsIgnoreCase("seNoiseMeter"))) {
                Intent serviceIntent = new Intent();
                serviceIntent.setPackage("com.hsp.measurement");
                serviceIntent.setAction("com.hsp.measurement.ui.noisemeter");
                activity.startActivityForResult(serviceIntent, 8993);
            } else if(activity!=null && (selectedFormCode!=null && selectedFormCode.equalsIgnoreCase("seVibrationMeter"))) {
                Intent serviceIntent = new Intent();
                serviceIntent.setPackage("com.hsp.measurement");
                serviceIntent.setAction("com.hsp.measurement.ui.vibrationtest");
                activity.startActivityForResult(serviceIntent, 8994);
            }
        }
    }

    /**
     * Returns the id of the last field, descending recursively into nested field lists.
     * @param lastField
     * @return
     */
    private int getLastFieldIdFromFormFields(Field lastField)
    {
        // A field with a non-empty nested list reports its last leaf's id, not its own. The result
        // is -1 when the field is null or is a leaf whose id is -1.
        int lastFieldId = -1;
        if(lastField != null && lastField.getFieldList() != null && lastField.getFieldList().size() > 0)
            lastFieldId = getLastFieldIdFields(lastField.getFieldList());
        else if(lastField != null && (lastField.getId() != -1) )
            lastFieldId = lastField.getId();

        return lastFieldId;
    }

    /**
     * It can recursively get last field and id as well
     * @param fieldList
     * @return
     */
    private int getLastFieldIdFields(List<Field> fieldList)
    {
        // Follows the last element of each nested list down to a leaf and returns that leaf's id.
        // Returns -1 for a null or empty list.
        int lastFieldId = -1;
        if(fieldList != null && fieldList.size() > 0)
        {
            //Check for last added field is part of complex structure or not and how it's properties are defined
            if(fieldList.get(fieldList.size() - 1) != null && fieldList.get(fieldList.size() - 1).getFieldList() != null && fieldList.get(fieldList.size() - 1).getFieldList().size() > 0)
                lastFieldId = getLastFieldIdFields(fieldList.get(fieldList.size() - 1).getFieldList());
            else
                lastFieldId = fieldList.get(fieldList.size() - 1).getId();
        }

        return lastFieldId;
    }

    /**
     * It can be recursively
     * @param fieldList
     */
    private void getUpdatedFieldIds(List<Field> fieldList, int prevId)
    {
        // Renumbers in pre-order from the shared counter: each non-null field takes counter + 1
        // before its children do, so with the counter at 10 a field and its two children become
        // 11, 12 and 13. Children come from getFieldList when it has entries, otherwise from
        // getInstance, never both. A null or empty list leaves the counter unchanged.
        if(fieldList != null && fieldList.size() > 0)
        {
            for(Field instanceField : fieldList)
            {
                if(instanceField != null)
                {
                    // A table of type "dataTable" still takes the next counter id, but its
                    // children go through the row-aware overload.
                    if (instanceField.getType().equalsIgnoreCase("table") && FormFragment.getTableType(instanceField.getAttrs()).equalsIgnoreCase("dataTable")) {
                        instanceStartRepeatableId = instanceStartRepeatableId + 1;
                        instanceField.setId(instanceStartRepeatableId);

                        if (instanceField.getFieldList() != null && instanceField.getFieldList().size() > 0)
                            getUpdatedFieldIds(instanceField.getFieldList(), prevId, "dataTable");
                        else if (instanceField.getInstance() != null && instanceField.getInstance().size()>0)
                            getUpdatedFieldIds(instanceField.getInstance(), prevId, "dataTable");

                    } else {
                        instanceStartRepeatableId = instanceStartRepeatableId + 1;
                        instanceField.setId(instanceStartRepeatableId);

                        if (instanceField.getFieldList() != null && instanceField.getFieldList().size() > 0)
                            getUpdatedFieldIds(instanceField.getFieldList(), prevId);
                        else if (instanceField.getInstance() != null && instanceField.getInstance().size()>0)
                            getUpdatedFieldIds(instanceField.getInstance(), prevId);
                    }
                }
            }
        }
    }

    /**
     * It can be recursively
     * @param fieldList
     */
    private void getUpdatedFieldIds(List<Field> fieldList, int prevId, String tableType)
    {
        // Row-aware pass for data table children. Rows that carry instances take shared counter
        // ids and recurse into both their field list and their instances. Other fields behave as
        // in the two-argument version.
        if(fieldList != null && fieldList.size() > 0)
        {
            // Starts at 1 on every call, so plain row numbering is local to this list and does not
            // advance the shared counter.
            int tableRowIds = 1;
            for(Field instanceField : fieldList)
            {
                if(instanceField != null){
                    if (instanceField.getType().equalsIgnoreCase("row")) {
                        if (instanceField.getInstance() != null && instanceField.getInstance().size() > 0) {
                            instanceStartRepeatableId = instanceStartRepeatableId + 1;
                            instanceField.setId(instanceStartRepeatableId);

                            if (instanceField.getFieldList() != null && instanceField.getFieldList().size() > 0)
                                getUpdatedFieldIds(instanceField.getFieldList(), prevId, "dataTable");
                            getUpdatedFieldIds(instanceField.getInstance(), prevId, "dataTable");
                        } else {
                            // A plain row gets its position among plain rows (1, 2, 3...) and its
                            // cells are numbered 1..n inside that row, so cells in different rows
                            // can share an id.
                            instanceField.setId(tableRowIds);
                            tableRowIds++;
                            getUpdatedRowFieldIds(instanceField.getFieldList(), 1);
                        }
                    } else {
                        instanceStartRepeatableId = instanceStartRepeatableId + 1;
                        instanceField.setId(instanceStartRepeatableId);

                        if (instanceField.getFieldList() != null && instanceField.getFieldList().size() > 0)
                            getUpdatedFieldIds(instanceField.getFieldList(), prevId);
                        else if (instanceField.getInstance() != null && instanceField.getInstance().size() > 0)
                            getUpdatedFieldIds(instanceField.getInstance(), prevId);
                    }

                }
            }
        }
    }
    /**
     * Numbers non-null fields consecutively from the given start. Null entries are skipped without
     * using up a number.
     */
    private void getUpdatedRowFieldIds(List<Field> fieldList, int prevId)
    {
        if(fieldList != null && fieldList.size() > 0)
        {
            for(Field instanceField : fieldList)
            {
                if(instanceField != null){
                    instanceField.setId(prevId);
                    prevId = prevId + 1;
                }
            }
        }
    }


}
