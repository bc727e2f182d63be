package com.selvimex.pdi.agco.domain;

import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;

import java.io.Serializable;

/**
 * A machine as the model lookup by serial number returns it: its manufacturing location and the
 * equipment found for the serial, each with its attributes (such as dateOfMFG and
 * mfgLocationCode).
 */
public class ModelDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mfgLocationName;
	private InspectionEquipment[] inspectionEquipments;

	public String getMfgLocationName() {
		return mfgLocationName;
	}

	public void setMfgLocationName(String mfgLocationName) {
		this.mfgLocationName = mfgLocationName;
	}

	public InspectionEquipment[] getInspectionEquipments() {
		return inspectionEquipments;
	}

	public void setInspectionEquipments(InspectionEquipment[] inspectionEquipments) {
		this.inspectionEquipments = inspectionEquipments;
	}

	public static class InspectionEquipment implements Serializable {

		private static final long serialVersionUID = 1L;

		private String equipmentSerial;
		private String equipmentModel;
		private String equipmentBrand;
		private InspectionFormEquipmentAttribute[] equipmentAttributes;

		public String getEquipmentSerial() {
			return equipmentSerial;
		}

		public void setEquipmentSerial(String equipmentSerial) {
			this.equipmentSerial = equipmentSerial;
		}

		public String getEquipmentModel() {
			return equipmentModel;
		}

		public void setEquipmentModel(String equipmentModel) {
			this.equipmentModel = equipmentModel;
		}

		public String getEquipmentBrand() {
			return equipmentBrand;
		}

		public void setEquipmentBrand(String equipmentBrand) {
			this.equipmentBrand = equipmentBrand;
		}

		public InspectionFormEquipmentAttribute[] getEquipmentAttributes() {
			return equipmentAttributes;
		}

		public void setEquipmentAttributes(InspectionFormEquipmentAttribute[] equipmentAttributes) {
			this.equipmentAttributes = equipmentAttributes;
		}
	}
}
