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

	public String getEngineSerial() {
		return engineSerial;
	}

	public String getReportedHours() {
		return reportedHours;
	}

	public String getMachineStatus() {
		return machineStatus;
	}

	public String getWarrantyStartDate() {
		return warrantyStartDate;
	}

	public String getMachineApp() {
		return machineApp;
	}

	public String getEquipmentModel() {
		return equipmentModel;
	}

	public String getEquipmentCategory() {
		return equipmentCategory;
	}
}
