package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Fragment that displays the fields of an inspection form definition.
 */
public class FormDefinitionFragment extends Fragment {
	public ProgressDialog progressBar;


	protected Form mForm;
    public int groupIndex;
    public int childIndex;
    public int fieldGroupIndex = 0;

    public TextView textTitle, subTitle;

    //Linear Layout used for adding questions from single to All compc
	public LinearLayout fieldGroupsLayout, fieldGroupTextLayout;
	private LinearLayout mainLayout;
	private LinearLayout resultLayout;
    private FormFragment activity = new FormFragment() {};

	public int instanceStartRepeatableId = 0;

	public ToggleButton notApplyBtn;
	
	public String inspFormStatus;

	InspectionForm inspectionForm;

	//Adding for questions mapping
	public List<List<Field>> listItems = new ArrayList<List<Field>>();

	public Activity activityInstanceFroOTP;

	/**
	 * Static, so the last status set by any instance is shared across the app.
	 */
	public static String master_status="";

	/**
	 * For kcma the title carries the form status name, with "NeedInfo" shown as "Need Info".
	 * Otherwise the catalog name of the inspection status is used, falling back to the raw status.
	 * Without a form or a status the title is left unchanged.
	 */
	public void showHeader(String formDisplayName) {
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			if(MainActivity.getMainActivityInstance().getFormStatusName().equalsIgnoreCase("NeedInfo")){
				InspectionFormActivity.getInstance().setActionBarTitle(getResources().getString(R.string.kcma_app_name)+" # "+ExpandableListFragment.mast_id+" Need Info");
			}else {
				InspectionFormActivity.getInstance().setActionBarTitle(getActivity().getResources().getString(R.string.kcma_app_name)+" # "+ExpandableListFragment.mast_id+" "+MainActivity.getMainActivityInstance().getFormStatusName());

			}
		}else {
			if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
				String statusName = CatalogUtils.getInstance().getNameFromCatalog(InspectionFormActivity.getInstance(), "InspectionStatus", inspectionForm.getInspectionStatus());
				if (statusName != null)
					InspectionFormActivity.getInstance().setActionBarTitle(formDisplayName + " # " + ExpandableListFragment.master_InspectionCode + " " + statusName);
				else
					InspectionFormActivity.getInstance().setActionBarTitle(formDisplayName + " # " + ExpandableListFragment.master_InspectionCode + " " + inspectionForm.getInspectionStatus());
			}
		}
	}

	/**
	 * Prefers the localized label and falls back to the string resource. Returns "" when
	 * selectedSrc is neither SB_FORMS nor SB_INSPECTION.
	 */
	public String displayActionBarTitle(){
		String formDisplayName = "";
		if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI))!=null)
			formDisplayName = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_PDI));
			else
				formDisplayName = MainActivity.getInstance().getResources().getString(R.string.Label_PDI);
		} else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection))!=null)
			formDisplayName = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Inspection));
			else
				formDisplayName = MainActivity.getInstance().getResources().getString(R.string.app_name);
		}
		return  formDisplayName;
	}

	public void onResume() {
		super.onResume();
		activityInstanceFroOTP=getActivity();
		// After an activity result the form is neither reloaded nor redrawn, so views and
		// attachments added meanwhile stay in place. The flag is cleared below, so the next resume
		// rebuilds normally.
		if(!FormAttachmentsView.isOnActivityResultCalled) {
			inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		}
		if(!FormAttachmentsView.isOnActivityResultCalled&&inspectionForm!=null&&inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null &&
				inspectionForm.getFormInstance().getFormDefinition().getForm() != null &&
				inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null &&
				inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0) {
	if(inspectionForm.getInspectionStatus()!=null){
		inspFormStatus = inspectionForm.getInspectionStatus();
	}
			// The static layout maps are replaced before the fields are rendered, so views from an
			// earlier render are not reused for the new ones.
			FormFragment.imagesLayout = new HashMap<>();
			FormFragment.attachmentLayout = new HashMap<>();
			FormAttachmentsView.sectionImagesLayout = new HashMap<>();
			FormAttachmentsView.isRemoveAllWidgets = true;
			mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
			setQuestions(groupIndex,childIndex);
			setFields(groupIndex,childIndex);
			InspectionFormActivity.getInstance().invalidateOptionsMenu();

		}else if(!FormAttachmentsView.isOnActivityResultCalled && inspectionForm != null &&inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition()!=null && inspectionForm.getFormInstance().getFormDefinition().getForm()!=null &&
                inspectionForm.getFormInstance().getFormDefinition().getForm().getFields()!=null&& inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size()>0 ) {
			if(inspectionForm.getInspectionStatus()!=null){
				inspFormStatus = inspectionForm.getInspectionStatus();
			}
			FormFragment.imagesLayout = new HashMap<>();
			FormFragment.attachmentLayout = new HashMap<>();
			FormAttachmentsView.sectionImagesLayout = new HashMap<>();
			FormAttachmentsView.isRemoveAllWidgets = true;
			mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
			setQuestions(groupIndex,childIndex);
			setFields(groupIndex,childIndex);
			InspectionFormActivity.getInstance().invalidateOptionsMenu();

		}
		FormAttachmentsView.isOnActivityResultCalled = false;
		ApplicationContext.mFragmentName = "FORM_DEF_FRAGMENT";
		NavigationHandler.getInstance().setCurrentFragment(this);
		
		showHeader(displayActionBarTitle());
		registerBR();
		// Reloaded on every resume, including after an activity result, so the status checks below
		// see the current form.
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		if(Utils.getInstance().isAClient("csmd")) {
			if (inspectionForm != null && inspectionForm.getInspectionStatus() != null && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
				notApplyBtn.setEnabled(false);
			}
		}
      
        try {
            // The template asset is read and parsed only while this getter returns null. A read or
            // parse failure is printed and otherwise ignored.
            if(MainActivity.getMainActivityInstance().getJsonObjectInspectionFormFieldMapping() == null){
                    String strInspectionTemplate = CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),"inspection_template_domain.json");
                    MainActivity.getMainActivityInstance().setStrInspectionFormTemplate(strInspectionTemplate);
                    JSONObject jsonObject = new JSONObject(strInspectionTemplate);
                    MainActivity.getMainActivityInstance().setJsonObjInspectionFormTemplate(jsonObject);
            }

        }catch (Exception e){e.printStackTrace();}

		if(CXBranding.getInstance().getCxCloudConfigSource()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
			master_status = inspectionForm.getInspectionStatus();
			if(InspectionFormActivity.getInstance().isFromFormBuilder){
				setHasOptionsMenu(false);
			}else {
				setHasOptionsMenu(true);
			}
			registerBR();
		}
	}

	private String loginUser;
	/**
	 * Shows the fields of the selected section, or of the whole form when it has no section groups.
	 *
	 */
	public void setFields(int groupPos, int childPos) {
		
		List<Field> fields = null;

		if(mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {

			// The flag is a string compared to "true" ignoring case. Any other value shows the
			// whole section.
			if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
				fieldGroupTextLayout.setVisibility(View.VISIBLE);

				// In single-question mode a field of type "fieldGroup" shows the whole section.
				// Otherwise each field is a page of its own, selected by fieldGroupIndex.
				if(ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType()!=null &&
						ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")){
					fields = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields();
				}else{
					setQuestionsList(groupPos, childPos);
					fields=listItems.get(fieldGroupIndex);

				}

			}else{
				fieldGroupTextLayout.setVisibility(View.GONE);
				fields = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields();
			}

			// Uses the first localized name of the group label. A missing or empty label clears
			// the title.
			if(mForm.getSectionGroups().get(groupPos).getLabel() != null && mForm.getSectionGroups().get(groupPos).getLabel().getIntl() != null &&
					mForm.getSectionGroups().get(groupPos).getLabel().getIntl().size() > 0 &&
					mForm.getSectionGroups().get(groupPos).getLabel().getIntl().get(0).getName() != null){
				textTitle.setText(mForm.getSectionGroups().get(groupPos).getLabel().getIntl().get(0).getName().toString());
			}else{
				textTitle.setText("");
			}

			if(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel() != null &&
					mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel().getIntl() != null &&
					mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel().getIntl().size() > 0 &&
					mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel().getIntl().get(0).getName() != null){
				subTitle.setText(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel().getIntl().get(0).getName().toString());
			}else{
				subTitle.setText("");
			}

			setNAFlagStatus(mForm, groupPos, childPos);
			checkForNotApplicableBtn();
			// The layout is cleared before init so fields from the previous section are not added
			// twice.
			mainLayout.removeAllViews();
			activity.init(MainActivity.getInstance(), fields, mForm, mainLayout, fieldGroupsLayout,inspFormStatus,progressBar, groupIndex,childIndex,fieldGroupIndex);
			activity.getCatalogs();

		}
		else if(mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0){

			if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
				fieldGroupTextLayout.setVisibility(View.VISIBLE);
				fields = mForm.getFields();
				if(mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0){

					List<Field> fields1 = new ArrayList<Field>();
					for(int count = 0;count<mForm.getFields().size();count++){
						// Fields flagged isdynamic or Add are replaced by their instances. A field
						// of type "table" is always kept as itself, even when flagged.
						if(mForm.getFields().get(count).getAttrs() != null && !mForm.getFields().get(count).getType().equalsIgnoreCase("table") &&
								isDynamicAddEnabled(mForm.getFields().get(count).getAttrs())) {
							fields1.addAll(mForm.getFields().get(count).getInstance());

						}else {
							fields1.add(mForm.getFields().get(count));
						}
					}
					fields = fields1;

				}
			}
			else {
				fieldGroupTextLayout.setVisibility(View.GONE);

				fields = mForm.getFields();
				// Expand dynamic fields into their instances
				if(mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0){
					List<Field> fields1 = new ArrayList<Field>();
					for(int count = 0;count<mForm.getFields().size();count++){
						if(mForm.getFields().get(count).getAttrs() != null && !mForm.getFields().get(count).getType().equalsIgnoreCase("table") &&
								isDynamicAddEnabled(mForm.getFields().get(count).getAttrs())) {

							Field field = mForm.getFields().get(count);
							// Instances are synced with the inspection equipments only for a
							// "sectiongroup" field with isdynamic=Y that already has instances
							// while equipments exist.
							if(field.getType().equalsIgnoreCase("sectiongroup") && isDynamicEnabled(field.getAttrs())){
								if(field.getInstance()!=null && field.getInstance().size()>0 &&
										MainActivity.getMainActivityInstance().getInspectionForm()!=null &&
										MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()!=null &&
										MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size()>0){

									// Instances whose map key matches no equipment serial are
									// dropped. Once one is dropped, every later surviving instance
									// is re-added through addSectionGroupField at its own index i,
									// so the entries after the gap are rebuilt.
									boolean instanceRemovedOrAdded = false;
									for (int i = 0; i < field.getInstance().size(); i++) {
										Field instDynamicField = field.getInstance().get(i);
										boolean isExist = isInstanceExist(instDynamicField.getMapKey());


										if (instanceRemovedOrAdded && isExist) {
											if(Utils.getInstance().isAClient("LP")){
												FormFragment.addSectionGroupField(mForm, field, "SKU# " + (i+1), field.getInstance().get(i).getMapKey(), i);
											}else {
												String equName = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(i).getEquipmentSerial();
												FormFragment.addSectionGroupField(mForm, field, equName, equName, i);
											}

										}

										if (!isExist) {
											if(instDynamicField.getMapKey()!=null) {
												field.getInstance().remove(instDynamicField);
												// Step back after a removal, because the next
												// instance has shifted into index i and would
												// otherwise be skipped. An instance with a null map
												// key is never removed, even though isInstanceExist
												// reports it as missing.
												i--;
												instanceRemovedOrAdded = true;
											}
										}
									}


									// Adds one instance for each equipment beyond the current
									// instance count, appended with position -1. For example, with
									// 2 instances and 4 equipments, indices 2 and 3 are added.
									int equipmentSize = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size();
									for (int i = field.getInstance().size(); i < equipmentSize; i++) {

										if(Utils.getInstance().isAClient("LP")){


											// For the LP client the new key is the previous
											// instance's key plus one. For example, a previous key
											// of "3" gives "4", and that equipment's serial is set
											// to it so isInstanceExist matches it on the next
											// pass. A non-numeric key makes parseInt throw
											// NumberFormatException.
											String equName = field.getInstance().get(i - 1).getMapKey();
											if (equName == null) {
												equName = "";
											} else {
												equName = Integer.parseInt(field.getInstance().get(i - 1).getMapKey()) + 1 + "";
												if(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(i)!=null) {
													InspectionFormEquipment eq = (InspectionFormEquipment) MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(i);
													eq.setEquipmentSerial(equName);
												}
											}
												// The label is one-based: index 2 is shown as "SKU#
												// 3".
												FormFragment.addSectionGroupField(mForm, field, "SKU# "+(i+1), equName, -1);
										}else {
											String equName = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(i).getEquipmentSerial();
											FormFragment.addSectionGroupField(mForm, field, equName, equName, -1);
										}
									}

									// Renumbers the ids of this field's instances, starting from
									// the id found in the last field of the form.
									instanceStartRepeatableId = getLastFieldIdFromFormFields(mForm.getFields().get(mForm.getFields().size() - 1));
									getUpdatedFieldIds(mForm.getFields().get(count).getInstance(), instanceStartRepeatableId);

								}
							}
							fields1.addAll(mForm.getFields().get(count).getInstance());

						}else if(mForm.getFields().get(count).getAttrs() != null && !mForm.getFields().get(count).getType().equalsIgnoreCase("table") &&
								isFieldAddEnabled(mForm.getFields().get(count).getAttrs())) {
							fields1.addAll(mForm.getFields().get(count).getInstance());

						}else {
							fields1.add(mForm.getFields().get(count));
						}
					}
					fields = fields1;

				}
			}

			// Cleared before init so the previous fields are not duplicated.
			mainLayout.removeAllViews();
			activity.init(InspectionSpecs.getActivityInstance(), fields, mForm, mainLayout, fieldGroupsLayout,inspFormStatus,progressBar, groupIndex,childIndex,fieldGroupIndex);
			activity.getCatalogs();
			InspectionSpecs.getActivityInstance().invalidateOptionsMenu();

		}

		
	}


	/**
	 * The comparison ignores case. A null or empty value on either side never counts as a match.
	 */
	public boolean isInstanceExist(String serailNumber){
		boolean isInstanceExist = false;
		for(InspectionFormEquipment equipment :MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()){
			if(equipment.getEquipmentSerial()!=null && !equipment.getEquipmentSerial().isEmpty() &&
					serailNumber!=null && !serailNumber.isEmpty() &&
					serailNumber.equalsIgnoreCase(equipment.getEquipmentSerial())){
				isInstanceExist = true;
				break;
			}
		}
		return isInstanceExist;
	}

	/**
	 * Returns true when isdynamic=Y or Add=Y, with names and values compared ignoring case. Every
	 * attribute name must be non-null, and a value must be non-null whenever its name matches.
	 */
	private boolean isDynamicAddEnabled(List<FieldProperties> attributesList ){
		boolean isDynamic = false;
		for(int att = 0 ;att<attributesList.size();att++){
			if(attributesList.get(att).getName().equalsIgnoreCase("isdynamic") && attributesList.get(att).getValue().equalsIgnoreCase("Y") ||
				attributesList.get(att).getName().equalsIgnoreCase("Add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")		){
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}

	/**
	 * Like isDynamicAddEnabled, but only isdynamic=Y counts.
	 */
	private boolean isDynamicEnabled(List<FieldProperties> attributesList ){
		boolean isDynamic = false;
		for(int att = 0 ;att<attributesList.size();att++){
			if(attributesList.get(att).getName().equalsIgnoreCase("isdynamic") && attributesList.get(att).getValue().equalsIgnoreCase("Y")){
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}

	/**
	 * Only Add=Y counts.
	 */
	private boolean isFieldAddEnabled(List<FieldProperties> attributesList ){
		boolean isDynamic = false;
		for(int att = 0 ;att<attributesList.size();att++){
			if(attributesList.get(att).getName().equalsIgnoreCase("Add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")){
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}


	/**
	 * Replaces the child at position with resultLayout, so position must be a valid child index of
	 * mainLayout.
	 */
	public void updateList(int position) {
		mainLayout.removeViewAt(position);
		resultLayout.setVisibility(View.VISIBLE);
		mainLayout.addView(resultLayout, position);
	}

	private BroadcastReceiver receiver;
	
	@Override
	public void onPause() {
		super.onPause();
		CommonUtilities.getInstance().hideSoftKeyboard(InspectionFormActivity.getInstance());
		unregisterBR();
	}

	// Register Broadcast Reciever
	private void registerBR() {
		// The action listened for depends on the tenant: the save-return intent for kcma, the
		// connectivity-return intent for all others.
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"));

		}else {
			MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
		}
	}

	// Un-Register Broadcast Reciever
	private void unregisterBR() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. That exception is printed and ignored here.
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Adding for questions mapping
	private void setQuestionsList (int groupPos, int childPos){

		// Each field is wrapped in a one-element list, so a section with fields f0, f1, f2 gives
		// [[f0], [f1], [f2]]. An empty or null field list leaves listItems empty.
		listItems = new ArrayList<>();

		if(mForm!=null &&mForm.getSectionGroups()!=null&&mForm.getSectionGroups().size()>0 && mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields()!=null && mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().size()>0){
			List<Field> tempList = new ArrayList<Field>();
			for(int j=0; j<mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().size(); j++){
				tempList.add(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(j));
				listItems.add(tempList);
				tempList = new ArrayList<Field>();
			}
		}
	}

}
