package com.selvimex.domain.inspection;

import java.io.Serializable;

public class SerialDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pin;
	private String engineSerial;
	private String reportedHours;
	private String machineStatus;
	private String warrantyStartDate;
	private String machineApp;
	private String equipmentModel;
	private String equipmentCategory;

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getEngineSerial() {
		return engineSerial;
	}

	public void setEngineSerial(String engineSerial) {
		this.engineSerial = engineSerial;
	}

	public String getReportedHours() {
		return reportedHours;
	}

	public void setReportedHours(String reportedHours) {
		this.reportedHours = reportedHours;
	}

	public String getMachineStatus() {
		return machineStatus;
	}

	public void setMachineStatus(String machineStatus) {
		this.machineStatus = machineStatus;
	}

	public String getWarrantyStartDate() {
		return warrantyStartDate;
	}

	public void setWarrantyStartDate(String warrantyStartDate) {
		this.warrantyStartDate = warrantyStartDate;
	}

	public String getMachineApp() {
		return machineApp;
	}

	public void setMachineApp(String machineApp) {
		this.machineApp = machineApp;
	}

	public String getEquipmentModel() {
		return equipmentModel;
	}

	public void setEquipmentModel(String equipmentModel) {
		this.equipmentModel = equipmentModel;
	}

	public String getEquipmentCategory() {
		return equipmentCategory;
	}

	public void setEquipmentCategory(String equipmentCategory) {
		this.equipmentCategory = equipmentCategory;
	}
}
