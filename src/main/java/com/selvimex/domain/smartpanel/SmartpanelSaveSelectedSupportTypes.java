package com.selvimex.domain.smartpanel;

import java.io.Serializable;

/**
 * What the user picked in the support smart panel: the support type (name and code) and the
 * complaint, reason, cause and typed description that go with it.
 */
public class SmartpanelSaveSelectedSupportTypes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String selectedSupportTypeName;
	private String selectedSupportTypeCode;
	private String selectedComplaintType;
	private String selectedReason;
	private String selectedCause;
	private String searchedText;

	public void setSelectedSupportType(String selectedSupportTypeName, String selectedSupportTypeCode) {
		this.selectedSupportTypeName = selectedSupportTypeName;
		this.selectedSupportTypeCode = selectedSupportTypeCode;
	}

	public void setSelectedSupportDescriptions(String selectedComplaint, String selectedReason,
			String selectedCause, String typedDescription) {
		this.selectedComplaintType = selectedComplaint;
		this.selectedReason = selectedReason;
		this.selectedCause = selectedCause;
		this.searchedText = typedDescription;
	}

	public String getSelectedSupportTypeName() {
		return selectedSupportTypeName;
	}

	public void setSelectedSupportTypeName(String selectedSupportTypeName) {
		this.selectedSupportTypeName = selectedSupportTypeName;
	}

	public String getSelectedSupportTypeCode() {
		return selectedSupportTypeCode;
	}

	public void setSelectedSupportTypeCode(String selectedSupportTypeCode) {
		this.selectedSupportTypeCode = selectedSupportTypeCode;
	}

	public String getSelectedComplaintType() {
		return selectedComplaintType;
	}

	public void setSelectedComplaintType(String selectedComplaintType) {
		this.selectedComplaintType = selectedComplaintType;
	}

	/** The selected complaint; the same value as getSelectedComplaintType. */
	public String getSelectedcomplaint() {
		return selectedComplaintType;
	}

	public void setSelectedcomplaint(String selectedcomplaint) {
		this.selectedComplaintType = selectedcomplaint;
	}

	public String getSelectedReason() {
		return selectedReason;
	}

	public void setSelectedReason(String selectedReason) {
		this.selectedReason = selectedReason;
	}

	public String getSelectedCause() {
		return selectedCause;
	}

	public void setSelectedCause(String selectedCause) {
		this.selectedCause = selectedCause;
	}

	public String getSearchedText() {
		return searchedText;
	}

	public void setSearchedText(String searchedText) {
		this.searchedText = searchedText;
	}
}
