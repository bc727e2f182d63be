package com.selvimex.androidutils.genericform.form;

/**
 * How far a section or section group of a form has been filled in: its fields,
 * the fields completed, the section groups completed and whether the group is marked N/A.
 */
public class FormProgressResponse {

	private int totalFields;
	private int completedFields;
	private int totalCompletedSectionGroups;
	private boolean checkSectionGroupNA;

	public int getTotalFields() {
		return totalFields;
	}

	public void setTotalFields(int totalFields) {
		this.totalFields = totalFields;
	}

	public int getCompletedFields() {
		return completedFields;
	}

	public void setCompletedFields(int completedFields) {
		this.completedFields = completedFields;
	}

	public int getTotalCompletedSectionGroups() {
		return totalCompletedSectionGroups;
	}

	public void setTotalCompletedSectionGroups(int totalCompletedSectionGroups) {
		this.totalCompletedSectionGroups = totalCompletedSectionGroups;
	}

	public boolean isCheckSectionGroupNA() {
		return checkSectionGroupNA;
	}

	public void setCheckSectionGroupNA(boolean checkSectionGroupNA) {
		this.checkSectionGroupNA = checkSectionGroupNA;
	}
}
