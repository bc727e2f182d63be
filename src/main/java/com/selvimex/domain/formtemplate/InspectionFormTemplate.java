package com.selvimex.domain.formtemplate;

import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.inspection.InspectionForm;
import java.io.Serializable;

/**
 * An inspection form kept offline, with its sync state.
 */
public class InspectionFormTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer formReadyToSyncStatus;
	private InspectionForm[] inspectionForm;
	private String inspectionId;
	private Integer formSyncStatus;
	private String inspectionFormName;
	private String inspectionFormCode;
	private FormDefinition[] formDefinition;

	public Integer getFormReadyToSyncStatus() {
		return formReadyToSyncStatus;
	}

	public void setFormReadyToSyncStatus(Integer formReadyToSyncStatus) {
		this.formReadyToSyncStatus = formReadyToSyncStatus;
	}

	public InspectionForm[] getInspectionForm() {
		return inspectionForm;
	}

	public void setInspectionForm(InspectionForm[] inspectionForm) {
		this.inspectionForm = inspectionForm;
	}

	public String getInspectionId() {
		return inspectionId;
	}

	public void setInspectionId(String inspectionId) {
		this.inspectionId = inspectionId;
	}

	public Integer getFormSyncStatus() {
		return formSyncStatus;
	}

	public void setFormSyncStatus(Integer formSyncStatus) {
		this.formSyncStatus = formSyncStatus;
	}

	public String getInspectionFormName() {
		return inspectionFormName;
	}

	public void setInspectionFormName(String inspectionFormName) {
		this.inspectionFormName = inspectionFormName;
	}

	public String getInspectionFormCode() {
		return inspectionFormCode;
	}

	public void setInspectionFormCode(String inspectionFormCode) {
		this.inspectionFormCode = inspectionFormCode;
	}

	public FormDefinition[] getFormDefinition() {
		return formDefinition;
	}

	public void setFormDefinition(FormDefinition[] formDefinition) {
		this.formDefinition = formDefinition;
	}

}
