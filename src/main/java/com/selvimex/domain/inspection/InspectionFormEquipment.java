package com.selvimex.domain.inspection;

import java.io.Serializable;
import java.util.List;

public class InspectionFormEquipment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String equipmentModel;
	private String equipmentSerial;
	private String equipmentBrand;
	private String equipmentCategory;
	private String equipmentCode;
	private String modified;
	private String lineNumber;
	private String equipmentType;
	private String equipmentParentSerial;
	private Extension extension;
	private String usage;
	private String usageUOM1;
	private String equipmentName;
	private List<ExtensionList> extensionList;
	private String equipmentParentModel;
	private String usageValue1;
	private List<InspectionFormEquipmentAttribute> equipmentAttributes;
	private String uom;

	public String getEquipmentModel() {
		return equipmentModel;
	}

	public void setEquipmentModel(String equipmentModel) {
		this.equipmentModel = equipmentModel;
	}

	public String getEquipmentSerial() {
		return equipmentSerial;
	}

	public void setEquipmentSerial(String equipmentSerial) {
		this.equipmentSerial = equipmentSerial;
	}

	public String getEquipmentBrand() {
		return equipmentBrand;
	}

	public void setEquipmentBrand(String equipmentBrand) {
		this.equipmentBrand = equipmentBrand;
	}

	public String getEquipmentCategory() {
		return equipmentCategory;
	}

	public void setEquipmentCategory(String equipmentCategory) {
		this.equipmentCategory = equipmentCategory;
	}

	public String getEquipmentCode() {
		return equipmentCode;
	}

	public void setEquipmentCode(String equipmentCode) {
		this.equipmentCode = equipmentCode;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getEquipmentType() {
		return equipmentType;
	}

	public void setEquipmentType(String equipmentType) {
		this.equipmentType = equipmentType;
	}

	public String getEquipmentParentSerial() {
		return equipmentParentSerial;
	}

	public void setEquipmentParentSerial(String equipmentParentSerial) {
		this.equipmentParentSerial = equipmentParentSerial;
	}

	public Extension getExtension() {
		return extension;
	}

	public void setExtension(Extension extension) {
		this.extension = extension;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public List<ExtensionList> getExtensionList() {
		return extensionList;
	}

	public void setExtensionList(List<ExtensionList> extensionList) {
		this.extensionList = extensionList;
	}

	public String getEquipmentParentModel() {
		return equipmentParentModel;
	}

	public void setEquipmentParentModel(String equipmentParentModel) {
		this.equipmentParentModel = equipmentParentModel;
	}

	public String getUsageValue1() {
		return usageValue1;
	}

	public void setUsageValue1(String usageValue1) {
		this.usageValue1 = usageValue1;
	}

	public List<InspectionFormEquipmentAttribute> getEquipmentAttributes() {
		return equipmentAttributes;
	}

	public void setEquipmentAttributes(List<InspectionFormEquipmentAttribute> equipmentAttributes) {
		this.equipmentAttributes = equipmentAttributes;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}
}
