/*
 * Holds one extra charge line belonging to a ServiceEntityRequest: its charge codes, text, status
 * flags, invoice number, amount and the identity of a source entity, all behind plain getters and
 * setters. The class extends MizeExtension, and its equals method defers to the parent first.
 * Equality looks at only part of the state: the charge fields, the invoice number and the status
 * flags. The line number, owning request, source fields, isInvoiced and isShipItem are left out.
 * toString prints a similar subset.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.MizeExtension;

public class ServiceEntityRequestOther extends MizeExtension {
	
	/**
	 * Fixed serialization identity; if instances are serialized through the parent type, changing
	 * this value makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1955038213931636949L;
	private String lineNumber;
	/**
	 * Reference back to the owning request. It is excluded from equals and toString, so two lines
	 * under different requests can still compare equal.
	 */
	private ServiceEntityRequest serviceEntityRequest;
	private String chargeType;
	private String chargeCode;
	private String chargeDescription;
	private String chargeStatus;
	private String chargeUOM;
	private String invoiceNumber;
	private String chargeFlwUpCode;
	/**
	 * The flag fields are free-form Strings, and this class enforces no allowed values. equals
	 * compares them by exact String equality, so "Y" and "y" count as different.
	 */
	private String isRejected;
	private String isVerified;
	private String termBasis;
	/**
	 * The source fields (name, type code, id, code, reference) are kept only for lookup. None of
	 * them takes part in equals or toString.
	 */
	private String sourceBEName;
	private String sourceBETypeCode;
	private Long sourceBEId;
	private String sourceBECode;
	private String sourceBEReference;
	/**
	 * Like isShipItem below, this flag is stored and exposed but ignored by equals.
	 */
	private String isInvoiced;
	private String isShipItem;
	
	/**
	 * Compared through ServiceEntityAmount.equals, so the meaning of amount equality comes from
	 * that class.
	 */
	private ServiceEntityAmount chargeAmount;
	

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
	
	public String getSourceBEReference() {
		return sourceBEReference;
	}
	public void setSourceBEReference(String sourceBEReference) {
		this.sourceBEReference = sourceBEReference;
	}
	public String getIsInvoiced() {
		return isInvoiced;
	}
	public String getIsShipItem() {
		return isShipItem;
	}
	public void setIsShipItem(String isShipItem) {
		this.isShipItem = isShipItem;
	}
	public void setIsInvoiced(String isInvoiced) {
		this.isInvoiced = isInvoiced;
	}
	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}
	public ServiceEntityRequest getServiceEntityRequest() {
		return serviceEntityRequest;
	}
	public void setServiceEntityRequest(ServiceEntityRequest serviceEntityRequest) {
		this.serviceEntityRequest = serviceEntityRequest;
	}
	public String getChargeType() {
		return chargeType;
	}
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
	public String getChargeCode() {
		return chargeCode;
	}
	public void setChargeCode(String chargeCode) {
		this.chargeCode = chargeCode;
	}
	public String getChargeDescription() {
		return chargeDescription;
	}
	public void setChargeDescription(String chargeDescription) {
		this.chargeDescription = chargeDescription;
	}
	public String getChargeStatus() {
		return chargeStatus;
	}
	public void setChargeStatus(String chargeStatus) {
		this.chargeStatus = chargeStatus;
	}
	public String getChargeUOM() {
		return chargeUOM;
	}
	public void setChargeUOM(String chargeUOM) {
		this.chargeUOM = chargeUOM;
	}
	public String getInvoiceNumber() {
		return invoiceNumber;
	}
	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}
	public String getChargeFlwUpCode() {
		return chargeFlwUpCode;
	}
	public void setChargeFlwUpCode(String chargeFlwUpCode) {
		this.chargeFlwUpCode = chargeFlwUpCode;
	}
	public String getIsRejected() {
		return isRejected;
	}
	public void setIsRejected(String isRejected) {
		this.isRejected = isRejected;
	}
	public String getIsVerified() {
		return isVerified;
	}
	public void setIsVerified(String isVerified) {
		this.isVerified = isVerified;
	}
	public String getTermBasis() {
		return termBasis;
	}
	public void setTermBasis(String termBasis) {
		this.termBasis = termBasis;
	}
	public ServiceEntityAmount getChargeAmount() {
		return chargeAmount;
	}
	public void setChargeAmount(ServiceEntityAmount chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Parent state must match before any field here is examined. A false result from
		// MizeExtension.equals ends the comparison.
		if (!super.equals(obj))
			return false;
		// Exact runtime-class check rather than instanceof, so an instance of a subclass never
		// equals an instance of this class, even when every field matches.
		if (getClass() != obj.getClass())
			return false;
		ServiceEntityRequestOther other = (ServiceEntityRequestOther) obj;
		// Each field below follows the same null-tolerant pattern. Both null counts as equal,
		// exactly one null as unequal, otherwise the value's own equals decides. For example,
		// chargeCode null versus "X" returns false.
		if (chargeAmount == null) {
			if (other.chargeAmount != null)
				return false;
		} else if (!chargeAmount.equals(other.chargeAmount))
			return false;
		if (chargeCode == null) {
			if (other.chargeCode != null)
				return false;
		} else if (!chargeCode.equals(other.chargeCode))
			return false;
		if (chargeDescription == null) {
			if (other.chargeDescription != null)
				return false;
		} else if (!chargeDescription.equals(other.chargeDescription))
			return false;
		if (chargeFlwUpCode == null) {
			if (other.chargeFlwUpCode != null)
				return false;
		} else if (!chargeFlwUpCode.equals(other.chargeFlwUpCode))
			return false;
		if (chargeStatus == null) {
			if (other.chargeStatus != null)
				return false;
		} else if (!chargeStatus.equals(other.chargeStatus))
			return false;
		if (chargeType == null) {
			if (other.chargeType != null)
				return false;
		} else if (!chargeType.equals(other.chargeType))
			return false;
		if (chargeUOM == null) {
			if (other.chargeUOM != null)
				return false;
		} else if (!chargeUOM.equals(other.chargeUOM))
			return false;
		if (invoiceNumber == null) {
			if (other.invoiceNumber != null)
				return false;
		} else if (!invoiceNumber.equals(other.invoiceNumber))
			return false;
		
		if (isRejected == null) {
			if (other.isRejected != null)
				return false;
		} else if (!isRejected.equals(other.isRejected))
			return false;
		if (isVerified == null) {
			if (other.isVerified != null)
				return false;
		} else if (!isVerified.equals(other.isVerified))
			return false;
		if (termBasis == null) {
			if (other.termBasis != null)
				return false;
		} else if (!termBasis.equals(other.termBasis))
			return false;
		// Reached only when the parent check and all eleven compared fields (amount, the seven
		// charge and invoice fields, and the three flags) have matched.
		return true;
	}
	/**
	 * Lists only the ten charge and flag fields. It leaves out chargeAmount, the line number, the
	 * owning request and the source fields, so log output cannot tell apart lines that differ only
	 * in those.
	 */
	@Override
	public String toString() {
		return "ServiceEntityRequestOther [chargeType=" + chargeType + ", chargeCode=" + chargeCode
				+ ", chargeDescription=" + chargeDescription + ", chargeStatus=" + chargeStatus + ", chargeUOM="
				+ chargeUOM + ", invoiceNumber=" + invoiceNumber + ", chargeFlwUpCode=" + chargeFlwUpCode
				+ ", isRejected=" + isRejected + ", isVerified=" + isVerified + ", termBasis=" + termBasis + "]";
	}
	

}
