package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Complaint information screen of the support flow, covering labels, branding and the request type
 * lookup.
 */
public class SupportNewComplaintInfoFragment extends Fragment  {
	/**
	 * Switches which localisation keys fill the cause, description and header labels.
	 */
	private boolean isAAGCO_Client = false;

	TextView complaintInfoHeader,mandatoryFieldTxt,complaintTxt,reasonForReturnTxt,steps_taken_toverify_the_failure_field,
			linkMTPCaseInfo,reasonForRepairTxt,causeTxt,tv_cc_home_section_name,complaintDescTxt,complaintTypeSpinnerIcon,reasonForRepairDescTxt,reasonForRepairSpinnerIcon, causeDescTxt,causeSpinnerIcon,
			rightArrowIcon, leftArrowIcon, tv_complaint_priorityTxt;

	EditText causeDescEditTxt,complaintDescEditTxt,reasonForRepairDescEditTxt;
	Button btnSave,btnSubmit;
	/**
	 * applyBranding reads every styling value from this object.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

	/*
	 * ******** Branding Code for Complaint Info Screen *********
	 * Arrow, Header, Section Number, Label and Label Value, Dropdown Arrow, Buttons
	 * ***************************************************
	 */
	private void applyBranding(View view) {
		//Apply Left Arrow Branding
		if(mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
			BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		}
		// The same arrow colour and size properties style both the left and the right arrow.
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException on any other non-empty value. Only null and "" are skipped.
			leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
			// The string is parsed as a float in scaled pixels, so "14" gives 14sp. A non-numeric
			// value throws NumberFormatException.
			leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		//Apply Right Arrow Branding
		if(mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
			BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
			rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		//Apply Complaint Header Information Branding
		if(mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
			complaintInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));	
		}
		if(mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
			complaintInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
		}

		//Apply Mandatory Field Text Branding
		TextView mandatoryFieldText = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
		if(mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
			mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
		}
		if(mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
			mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
		}

		//Apply Section Number Text Branding
		if(mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
			tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
		}
		if(mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
			tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
		}

		//Apply New Complaint Info Label Branding
		if(mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {		
			complaintTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			complaintDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			reasonForRepairTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			reasonForRepairDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			causeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			causeDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		}
		if(mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
			complaintTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			complaintDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			reasonForRepairTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			reasonForRepairDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			causeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			causeDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		}

		//Apply New Complaint Info Label Value Branding
		if(mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
			complaintDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			reasonForRepairDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			causeDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		}

		//Apply Dropdown Arrow Branding
		if(mzSupportBrandProps.getDropdownFontImgName() != null && !mzSupportBrandProps.getDropdownFontImgName().equals("")) {
			BrandingHelper.getInstance().changeBrandIcon(complaintTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(reasonForRepairSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(causeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
		}
		// This property only switches the change on. The colour applied comes from the
		// spinner_dropdown_color resource, not from the property value.
		if(mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor().equals("")) {
			complaintTypeSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
			reasonForRepairSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
			causeSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
		}
		if(mzSupportBrandProps.getFontImgSize() != null && !mzSupportBrandProps.getFontImgSize().equals("")) {
			complaintTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			reasonForRepairSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			causeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		}

		//Apply Button Branding
		if(mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
			btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
		}
		if(mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
			btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
		}
		// These run with no property check, so both buttons always get the shared branding colour.
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
	}

	/**
	 * Fills the screen's labels from the localisation store. The view is used only to look up the
	 * incident type and mandatory field labels, and the other label fields must already be bound.
	 */
	public void displayLocaleLabels(View view){

		TextView incidentTypeTxt =(TextView) view.findViewById(R.id.incidentTypeTxt);

		//Mandatory Field Label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED))
				!=null)
			mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));

		//Complaint TXT Field Label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT))
				!=null)
			complaintTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT)));

		//Reason For Repair TXT Field Label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR))
				!=null){
			reasonForRepairTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)));
			// For the AAGCO client the cause label reuses the reason-for-repair text, and the
			// check below keeps the cause key from overwriting it.
			if(isAAGCO_Client){
				causeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)));
			}
		}
		if(!isAAGCO_Client && LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE))
				!=null){
			causeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE)));
		}
		
		//Complaint Description TXT Field Label
		complaintDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION_IN_COMPLAINT_SCREEN , R.string.SUPPORT_COMPLAINT_DESCRIPTION));

		//Steps Taken To Verify The Failure Label

		steps_taken_toverify_the_failure_field.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC, R.string.SUPPORT_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));
		
		//Reason For Repair Description TXT Field Label
		reasonForRepairDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR_DESCRIPTION , R.string.SUPPORT_REASON_FOR_REPAIR_DESCRIPTION));

		causeDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_CAUSE_DESCRIPTION , R.string.SUPPORT_CAUSE_DESCRIPTION));
		
		//Description Labels Override for AGCO client
		if(isAAGCO_Client){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC))
					!=null)
				complaintDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC)));

			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER))
					!=null)
				reasonForRepairDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER)));

			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ))
					!=null)
				causeDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ)));

		}

		//Incident Type Label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE))
				!=null)
			incidentTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));

		//Complaint Priority Label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY))
				!=null)
			tv_complaint_priorityTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY)));

		//New Complaint Save Button Override
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE))
				!=null)
			btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));

		//Complaint Information Header Label
		if(isAAGCO_Client){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT))
					!=null)
				complaintInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
		}
		else{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO))
					!=null)
				complaintInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO)));


		}

		reasonForReturnTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LABEL_REASON_FOR_RETURN, R.string.SUPPORT_REASON_FOR_RETURN));

		//Link MTP Case Info Label Override
		linkMTPCaseInfo.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.Local_Label_Link_MTP_Case_Info, R.string.Link_MTP_Case_Info));
	}

	/**
	 * Builds a ServiceRequestType cross-reference query filtered by the configured request type,
	 * posts it as JSON under "entityXRef", and hands the first returned cross-reference to
	 * setRequestTypesList.
	 */
	public void getRequestTypeCatalogValues()
	{
		// Setting data and constructing Entity XRef.
		final EntityXRef entityXRef = new EntityXRef();
		entityXRef.setType("ServiceRequestType");

		// Setting Criteria.
		final EntityXRefCriteria criteria = new EntityXRefCriteria();
		criteria.setType("ServiceEntity");
		// Without the serviceRequests_0_requestType property, the criterion is still sent with
		// type ServiceEntity but with no value set.
		if(SupportSpecs.getInstance().support_entities_properties != null && SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType") != null)
			criteria.setValue(SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());

		final List<EntityXRefCriteria> criteriaList = new ArrayList<EntityXRefCriteria>();
		criteriaList.add(criteria);
		entityXRef.setCriteriaList(criteriaList);

		// Setting an empty result list.
		final List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
		entityXRef.setResultList(resultList);
		final Bundle inputBundle = new Bundle();
		final String entityXrefString = new Gson().toJson(entityXRef);
		inputBundle.putString("entityXRef", entityXrefString);

		// Only completion is handled here. The start and progress callbacks do nothing.
		AsyncTaskListener xRefListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// A null response, or a missing meta or status, is ignored with no failure
				// handling. Only a non-SUCCESS status (compared case-insensitively) reaches
				// handleFailureData.
				if( mizeResponse != null ){
					if( mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null ){
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ) {
							// A successful reply with null or empty items also leaves the request
							// type list untouched.
							if(mizeResponse.getItems() != null)	{
								Gson gson = new Gson(); 
								// The items are serialised back to JSON and reparsed so the first
								// element can be turned into an EntityXRef, whatever object type
								// getItems returns.
								String jsonString = gson.toJson(mizeResponse.getItems());

								if(jsonString != null){
									JSONArray jsonArry;
									try {
										jsonArry = new JSONArray(jsonString);
										if(jsonArry.length() > 0)	{
											JSONObject supportObj=jsonArry.getJSONObject(0);
											if(supportObj != null){
												// This local shadows the outer request object and
												// holds the parsed reply, so only the first element
												// of the items array reaches setRequestTypesList.
												// Any further elements are dropped.
												EntityXRef entityXRef =  new Gson().fromJson(supportObj.toString(), EntityXRef.class);
												setRequestTypesList(entityXRef);
											}
										}									
									} catch (JSONException e) {
										e.printStackTrace();
									}
									catch (Exception e) {
										e.printStackTrace();
									}
								}

							}
						}else {
							SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			}
		};
		// The post runs on AsyncTaskManager.THREAD_POOL rather than a default serial executor, so
		// it is not queued behind other tasks.
		new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), inputBundle,xRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}
}
