/*
 * Holds one serial-number record under a ServiceEntityRequestPart: the part it came from, the
 * serial recorded on it and a new serial, its structure and position codes, and the supplier part
 * and supplier. It is a plain mutable bean in which every field has a getter and a setter that
 * store or return the value as given, with no validation, so nulls and empty strings are kept.
 * equals first defers to the superclass and then compares a fixed subset of this class's fields,
 * while toString prints a smaller subset.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.MizeSceEntity;

public class ServiceEntityRequestPartSerial extends MizeSceEntity {

	/**
	 * Fixed at 1, so serialized instances stay readable only while the field layout stays
	 * compatible with streams already written under this value.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The sourceBE and sourcePart groups describe where the serial came from; equals does not
	 * compare any of them and toString does not print them.
	 */
	private Long sourceBEId;
	private String sourceBETypeCode;
	private String sourceBECode;
	private String sourceBEName;
	private Long sourcePartId;
	private String sourcePartType;
	private String sourcePartCode;
	private String sourcePartName;
	private String sourcePartDescription;
	/**
	 * Link to the owning request part; equals and toString both leave it out, so the toString
	 * output never includes the parent object's own string.
	 */
	private ServiceEntityRequestPart serviceEntityRequestPart;
	private String status;
	/**
	 * productSerialBomId, partSerialId and partSerial identify the serial currently recorded, and
	 * all three take part in equals.
	 */
	private Long productSerialBomId;
	private Long partSerialId;
	private String partSerial;
	/**
	 * Unlike partSerialId, which is a Long, the new-serial id is typed as a String, so code that
	 * moves a value from one field to the other must convert it.
	 */
	private String newPartSerialId;
	private String newPartSerial;
	/**
	 * The structure and position code/name pairs are all compared in equals and printed by
	 * toString.
	 */
	private String partStrCode;
	private String partStrName;
	private String partPstnCode;
	private String partPstnName;
	/**
	 * Of the supplier-part group, equals compares only the id, code and name; supplierPartType and
	 * supplierPartDesc have no effect on equality, and toString also leaves out supplierPartType
	 * and supplierPartDesc.
	 */
	private Long supplierPartId;
	private String supplierPartType;
	private String supplierPartCode;
	private String supplierPartName;
	private String supplierPartDesc;
	/**
	 * All four supplier fields take part in equals and toString.
	 */
	private Long supplierId;
	private String supplierType;
	private String supplierCode;
	private String supplierName;
	
	/**
	 * Static accessor that always returns the constant 1, independent of any instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public Long getSourceBEId() {
		return sourceBEId;
	}

	public void setSourceBEId(Long sourceBEId) {
		this.sourceBEId = sourceBEId;
	}
	
	public String getSourceBETypeCode() {
		return sourceBETypeCode;
	}

	public void setSourceBETypeCode(String sourceBETypeCode) {
		this.sourceBETypeCode = sourceBETypeCode;
	}

	public String getSourceBECode() {
		return sourceBECode;
	}

	public void setSourceBECode(String sourceBECode) {
		this.sourceBECode = sourceBECode;
	}

	public String getSourceBEName() {
		return sourceBEName;
	}

	public void setSourceBEName(String sourceBEName) {
		this.sourceBEName = sourceBEName;
	}
	
	public Long getSourcePartId() {
		return sourcePartId;
	}

	public void setSourcePartId(Long sourcePartId) {
		this.sourcePartId = sourcePartId;
	}

	public String getSourcePartType() {
		return sourcePartType;
	}

	public void setSourcePartType(String sourcePartType) {
		this.sourcePartType = sourcePartType;
	}

	public String getSourcePartCode() {
		return sourcePartCode;
	}

	public void setSourcePartCode(String sourcePartCode) {
		this.sourcePartCode = sourcePartCode;
	}

	public String getSourcePartName() {
		return sourcePartName;
	}

	public void setSourcePartName(String sourcePartName) {
		this.sourcePartName = sourcePartName;
	}

	public String getSourcePartDescription() {
		return sourcePartDescription;
	}

	public void setSourcePartDescription(String sourcePartDescription) {
		this.sourcePartDescription = sourcePartDescription;
	}

	public ServiceEntityRequestPart getServiceEntityRequestPart() {
		return serviceEntityRequestPart;
	}

	/**
	 * Stores the reference as passed; nothing here sets a back-reference from the part to this
	 * serial, so callers keep both sides in step themselves.
	 */
	public void setServiceEntityRequestPart(
			ServiceEntityRequestPart serviceEntityRequestPart) {
		this.serviceEntityRequestPart = serviceEntityRequestPart;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getProductSerialBomId() {
		return productSerialBomId;
	}

	public void setProductSerialBomId(Long productSerialBomId) {
		this.productSerialBomId = productSerialBomId;
	}

	public Long getPartSerialId() {
		return partSerialId;
	}

	public void setPartSerialId(Long partSerialId) {
		this.partSerialId = partSerialId;
	}

	public String getPartSerial() {
		return partSerial;
	}

	public void setPartSerial(String partSerial) {
		this.partSerial = partSerial;
	}

	public String getNewPartSerialId() {
		return newPartSerialId;
	}

	/**
	 * Accepts any string, including an empty one, since no format or parsing is applied here.
	 */
	public void setNewPartSerialId(String newPartSerialId) {
		this.newPartSerialId = newPartSerialId;
	}

	public String getNewPartSerial() {
		return newPartSerial;
	}

	public void setNewPartSerial(String newPartSerial) {
		this.newPartSerial = newPartSerial;
	}

	public String getPartStrCode() {
		return partStrCode;
	}

	public void setPartStrCode(String partStrCode) {
		this.partStrCode = partStrCode;
	}

	public String getPartStrName() {
		return partStrName;
	}

	public void setPartStrName(String partStrName) {
		this.partStrName = partStrName;
	}

	public String getPartPstnCode() {
		return partPstnCode;
	}

	public void setPartPstnCode(String partPstnCode) {
		this.partPstnCode = partPstnCode;
	}

	public String getPartPstnName() {
		return partPstnName;
	}

	public void setPartPstnName(String partPstnName) {
		this.partPstnName = partPstnName;
	}

	public Long getSupplierPartId() {
		return supplierPartId;
	}

	public void setSupplierPartId(Long supplierPartId) {
		this.supplierPartId = supplierPartId;
	}

	public String getSupplierPartType() {
		return supplierPartType;
	}

	public void setSupplierPartType(String supplierPartType) {
		this.supplierPartType = supplierPartType;
	}

	public String getSupplierPartCode() {
		return supplierPartCode;
	}

	public void setSupplierPartCode(String supplierPartCode) {
		this.supplierPartCode = supplierPartCode;
	}

	public String getSupplierPartName() {
		return supplierPartName;
	}

	public void setSupplierPartName(String supplierPartName) {
		this.supplierPartName = supplierPartName;
	}

	public String getSupplierPartDesc() {
		return supplierPartDesc;
	}

	public void setSupplierPartDesc(String supplierPartDesc) {
		this.supplierPartDesc = supplierPartDesc;
	}

	public Long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierType() {
		return supplierType;
	}

	public void setSupplierType(String supplierType) {
		this.supplierType = supplierType;
	}

	public String getSupplierCode() {
		return supplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	/**
	 * Two serials are equal only if the superclass says so, they have exactly the same runtime
	 * class, and each compared field matches, with two nulls counting as a match; for example, two
	 * records that differ only in sourcePartName are equal, but records with status "A" and "B"
	 * are not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Checked before the class test, so whatever the superclass compares must already match
		// before any field here is examined.
		if (!super.equals(obj))
			return false;
		// Exact class comparison rather than instanceof, so an instance of a subclass is never
		// equal to a plain ServiceEntityRequestPartSerial even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail here because the class test above has already matched.
		ServiceEntityRequestPartSerial other = (ServiceEntityRequestPartSerial) obj;
		// Each block below follows the same pattern: a null field matches only a null field, and
		// otherwise String or Long equals decides, so a Long of 5 equals another Long of 5 even
		// when they are different objects.
		if (newPartSerial == null) {
			if (other.newPartSerial != null)
				return false;
		} else if (!newPartSerial.equals(other.newPartSerial))
			return false;
		if (newPartSerialId == null) {
			if (other.newPartSerialId != null)
				return false;
		} else if (!newPartSerialId.equals(other.newPartSerialId))
			return false;
		if (partPstnCode == null) {
			if (other.partPstnCode != null)
				return false;
		} else if (!partPstnCode.equals(other.partPstnCode))
			return false;
		if (partPstnName == null) {
			if (other.partPstnName != null)
				return false;
		} else if (!partPstnName.equals(other.partPstnName))
			return false;
		if (partSerial == null) {
			if (other.partSerial != null)
				return false;
		} else if (!partSerial.equals(other.partSerial))
			return false;
		if (partSerialId == null) {
			if (other.partSerialId != null)
				return false;
		} else if (!partSerialId.equals(other.partSerialId))
			return false;
		if (partStrCode == null) {
			if (other.partStrCode != null)
				return false;
		} else if (!partStrCode.equals(other.partStrCode))
			return false;
		if (partStrName == null) {
			if (other.partStrName != null)
				return false;
		} else if (!partStrName.equals(other.partStrName))
			return false;
		if (productSerialBomId == null) {
			if (other.productSerialBomId != null)
				return false;
		} else if (!productSerialBomId.equals(other.productSerialBomId))
			return false;
		// Status is compared case-sensitively, so "open" and "OPEN" make two records unequal.
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		if (supplierCode == null) {
			if (other.supplierCode != null)
				return false;
		} else if (!supplierCode.equals(other.supplierCode))
			return false;
		if (supplierId == null) {
			if (other.supplierId != null)
				return false;
		} else if (!supplierId.equals(other.supplierId))
			return false;
		if (supplierName == null) {
			if (other.supplierName != null)
				return false;
		} else if (!supplierName.equals(other.supplierName))
			return false;
		if (supplierPartCode == null) {
			if (other.supplierPartCode != null)
				return false;
		} else if (!supplierPartCode.equals(other.supplierPartCode))
			return false;
		if (supplierPartId == null) {
			if (other.supplierPartId != null)
				return false;
		} else if (!supplierPartId.equals(other.supplierPartId))
			return false;
		if (supplierPartName == null) {
			if (other.supplierPartName != null)
				return false;
		} else if (!supplierPartName.equals(other.supplierPartName))
			return false;
		if (supplierType == null) {
			if (other.supplierType != null)
				return false;
		} else if (!supplierType.equals(other.supplierType))
			return false;
		// Reached only when every compared field matched; fields outside the list above never
		// change the result.
		return true;
	}

	/**
	 * Builds the text by string concatenation, so null fields appear as the word null; the source
	 * fields, the parent part, supplierPartType and supplierPartDesc are not included.
	 */
	@Override
	public String toString() {
		return "ServiceEntityRequestPartSerial [status=" + status
				+ ", productSerialBomId=" + productSerialBomId
				+ ", partSerialId=" + partSerialId + ", partSerial="
				+ partSerial + ", newPartSerialId=" + newPartSerialId
				+ ", newPartSerial=" + newPartSerial + ", partStrCode="
				+ partStrCode + ", partStrName=" + partStrName
				+ ", partPstnCode=" + partPstnCode + ", partPstnName="
				+ partPstnName + ", supplierPartId=" + supplierPartId
				+ ", supplierPartCode=" + supplierPartCode
				+ ", supplierPartName=" + supplierPartName + ", supplierId="
				+ supplierId + ", supplierType=" + supplierType
				+ ", supplierCode=" + supplierCode + ", supplierName="
				+ supplierName + "]";
	}
	
}
