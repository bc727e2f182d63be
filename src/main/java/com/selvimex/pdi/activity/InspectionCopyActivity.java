/*
 * New-inspection activity that starts from the form held by MainActivity and opens the summary
 * fragment. It blanks the form's identity and history fields so the form can be saved as a fresh
 * draft.
 */
package com.selvimex.pdi.activity;

import android.os.Bundle;

import com.selvimex.domain.inspection.InspectionForm;

public class InspectionCopyActivity extends InspectionNewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
			initInspectionFormOBJ(MainActivity.getMainActivityInstance().getInspectionForm());
		}
		moveToSummeryFragment();
	}

	@Override
	public void setValuesBasedOnMode() {
		InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		if (inspectionForm != null) {
			inspectionForm.setId(null);
			inspectionForm.setComments(null);
			inspectionForm.setAttachments(null);
			inspectionForm.setInspectionCode(null);
			if (inspectionForm.getRequestor() != null) {
				inspectionForm.getRequestor().setId(null);
				inspectionForm.getRequestor().setRequestorAddress(null);
				inspectionForm.getRequestor().setRequestorId(null);
			}
			if (inspectionForm.getEquipmentOwner() != null) {
				inspectionForm.getEquipmentOwner().setId(null);
				if(inspectionForm.getEquipmentOwner().getOwnerAddress() != null)
					inspectionForm.getEquipmentOwner().getOwnerAddress().setId(null);
			}
			inspectionForm.setAudits(null);
			inspectionForm.setInspectionStatus("Draft");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
