/*
 * Holds the data for one part line of a service entity request as a mutable bean that extends
 * MizeExtension, with plain getters and setters and no validation or parsing. The fields form
 * groups: the line's own part, a source part, a source BE, a supplier part, order, invoice and
 * return references, flags kept as Strings, prices, a return policy and a term. It also holds a
 * back reference to the owning ServiceEntityRequest and child lists of serials, kits and
 * relations. equals and toString look at only part of these fields, so which fields they include
 * decides when two lines count as the same.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.common.MizeExtension;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartPrice;
import com.selvimex.domain.relatedentity.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setter stores its argument as given and each getter returns the stored reference, so list
 * and object values are shared with the caller, not copied.
 */
public class ServiceEntityRequestPart extends MizeExtension {

	/**
	 * A fixed serialization id keeps Java serialization working across builds of the class;
	 * changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 609285366151566036L;

	/**
	 * Points back to the owning request. equals and toString leave it out, so two lines under
	 * different requests can still compare equal.
	 */
	private ServiceEntityRequest serviceEntityRequest;
	/**
	 * partId through partName, together with partDescription and partUom, describe the line's own
	 * part, and all of them take part in equals.
	 */
	private Long partId;
	private String partType;
	private String partCode;
	private String partName;
	/**
	 * None of the source part fields, nor sourceShipDate, is read by equals or toString. Two
	 * instances that differ only here are equal and print the same.
	 */
	private Long sourcePartId;
	private String sourcePartType;
	private String sourcePartCode;
	private String sourcePartName;
	private String sourcePartDescription;
	/**
	 * Dates are kept as raw Strings and are never parsed or checked, so the format is whatever the
	 * caller supplies.
	 */
	private String sourceShipDate;

	/**
	 * The source BE group (id, type code, code, name) is stored only. Nothing in this class reads
	 * it apart from its accessors.
	 */
	private Long sourceBEId;
	private String sourceBETypeCode;
	private String sourceBECode;
	private String sourceBEName;
	private String originalOrdernumber;
	private String sourceOrderReference;
    /**
     * lineNumber, sourceLineNumber and orderLineNumber are Strings, so any ordering done on them
     * elsewhere would be textual: "10" sorts before "9".
     */
    private String lineNumber;
	private String sourceLineNumber;
	private String sourceInvoiceNumber;
	private String partDescription;
	private String partUom;
	/**
	 * Flags are Strings and equals compares them with case-sensitive String.equals. Two spellings
	 * of the same flag that differ only in case make instances unequal, and a null flag matches
	 * only another null.
	 */
	private String isReturn;
	private String oldPartCode;
	private String isActive;
	private String sourcePartIsActive;
	/**
	 * One field serves four accessors: getIsUpdated and isUpdated() read it, and setUpdated and
	 * setIsUpdated write it. Changing how it is stored means changing all four.
	 */
	private String isUpdated;
	private String isSelected;
	/**
	 * invoiceNumber is part of equals, but invoicedDate and isInvoiced are not, so marking a line
	 * invoiced does not change its equality.
	 */
	private String invoiceNumber;
	private String invoicedDate;
	private String isInvoiced;
	private String partStatus;
	private String partFlwUpCode;
	private String orderReference;
	private String orderLineNumber;
	private String returnReference;
	private String isKit;
	private String isSrvcPart;
	private String isShipPart;
	private String isRejected;
	private String isVerified;
	private String isExpedite;
	/**
	 * The supplier part group (id, type, code, name, description) and termBasis all take part in
	 * equals, while the term and return policy fields below do not.
	 */
	private Long supplierPartId;
	private String supplierPartType;
	private String supplierPartCode;
	private String supplierPartName;
	private String supplierPartDesc;
	private String termBasis;
	private String partRqstType;
	private Long returnPolicyId;
	private String returnPolicyCode;
	private String returnPolicyName;
	private String returnPolicyDesc;
	private Long termId;
	private String termCode;
	/**
	 * The two price objects are held by reference and play no part in equals or toString.
	 */
	private PartPrice partPrice;
	private PartPrice supplierPartPrice;
	
	/**
	 * This list starts empty, so getEntityRelations returns a non-null list unless a caller sets
	 * null. entityRelationList, by contrast, starts null.
	 */
	private List<EntityRelation> entityRelations = new ArrayList<EntityRelation>();
	private List<Relation> entityRelationList;
	private Part part;
	/**
	 * The amount object is excluded from equals, so a line whose amount changes still equals its
	 * earlier copy.
	 */
	private ServiceEntityAmount partAmount;
	/**
	 * The serial and kit lists start empty. Their getters hand out the live lists, so adding
	 * through a getter changes this object directly.
	 */
	private List<ServiceEntityRequestPartSerial> partSerials = new ArrayList<ServiceEntityRequestPartSerial>();
	private List<ServiceEntityRequestPartKit> partKits = new ArrayList<ServiceEntityRequestPartKit>();
	



	public String getInvoicedDate() {
		return invoicedDate;
	}

	public void setInvoicedDate(String invoicedDate) {
		this.invoicedDate = invoicedDate;
	}

	public Long getReturnPolicyId() {
		return returnPolicyId;
	}

	public void setReturnPolicyId(Long returnPolicyId) {
		this.returnPolicyId = returnPolicyId;
	}

	public String getReturnPolicyCode() {
		return returnPolicyCode;
	}

	public void setReturnPolicyCode(String returnPolicyCode) {
		this.returnPolicyCode = returnPolicyCode;
	}

	public String getReturnPolicyName() {
		return returnPolicyName;
	}

	public void setReturnPolicyName(String returnPolicyName) {
		this.returnPolicyName = returnPolicyName;
	}

	public String getReturnPolicyDesc() {
		return returnPolicyDesc;
	}

	public void setReturnPolicyDesc(String returnPolicyDesc) {
		this.returnPolicyDesc = returnPolicyDesc;
	}

	public Long getTermId() {
		return termId;
	}

	public void setTermId(Long termId) {
		this.termId = termId;
	}

	public String getTermCode() {
		return termCode;
	}

	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}



	public PartPrice getPartPrice() {
		return partPrice;
	}

	public void setPartPrice(PartPrice partPrice) {
		this.partPrice = partPrice;
	}

	public PartPrice getSupplierPartPrice() {
		return supplierPartPrice;
	}

	public void setSupplierPartPrice(PartPrice supplierPartPrice) {
		this.supplierPartPrice = supplierPartPrice;
	}

	/**
	 * @return the sourceLineNumber
	 */
	public String getSourceLineNumber() {
		return sourceLineNumber;
	}

	/**
	 * @param sourceLineNumber
	 *            the sourceLineNumber to set
	 */
	public void setSourceLineNumber(String sourceLineNumber) {
		this.sourceLineNumber = sourceLineNumber;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getSourcePartIsActive() {
		return sourcePartIsActive;
	}

	public void setSourcePartIsActive(String sourcePartIsActive) {
		this.sourcePartIsActive = sourcePartIsActive;
	}

	public String getIsUpdated() {
		return isUpdated;
	}

	/**
	 * This static accessor returns the serialization constant above, not anything held by an
	 * instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * @return the isExpedite
	 */
	public String getIsExpedite() {
		return isExpedite;
	}

	/**
	 * @param isExpedite
	 *            the isExpedite to set
	 */
	public void setIsExpedite(String isExpedite) {
		this.isExpedite = isExpedite;
	}

	/**
	 * @return the lineNumber
	 */
	public String getLineNumber() {
		return lineNumber;
	}

	/**
	 * @param lineNumber
	 *            the lineNumber to set
	 */
	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * @return the partRqstType
	 */
	public String getPartRqstType() {
		return partRqstType;
	}

	/**
	 * @param partRqstType
	 *            the partRqstType to set
	 */
	public void setPartRqstType(String partRqstType) {
		this.partRqstType = partRqstType;
	}

	/**
	 * @return the orderLineNumber
	 */
	public String getOrderLineNumber() {
		return orderLineNumber;
	}

	/**
	 * @param orderLineNumber
	 *            the orderLineNumber to set
	 */
	public void setOrderLineNumber(String orderLineNumber) {
		this.orderLineNumber = orderLineNumber;
	}

	/**
	 * @return the orderReference
	 */
	public String getOrderReference() {
		return orderReference;
	}

	/**
	 * @param orderReference
	 *            the orderReference to set
	 */
	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	/**
	 * @return the returnReference
	 */
	public String getReturnReference() {
		return returnReference;
	}

	/**
	 * @param returnReference
	 *            the returnReference to set
	 */
	public void setReturnReference(String returnReference) {
		this.returnReference = returnReference;
	}

	public String getOriginalOrdernumber() {
		return originalOrdernumber;
	}

	public void setOriginalOrdernumber(String originalOrdernumber) {
		this.originalOrdernumber = originalOrdernumber;
	}

	/**
	 * @return the sourceBEId
	 */
	public Long getSourceBEId() {
		return sourceBEId;
	}

	/**
	 * @param sourceBEId
	 *            the sourceBEId to set
	 */
	public void setSourceBEId(Long sourceBEId) {
		this.sourceBEId = sourceBEId;
	}

	/**
	 * @return the sourceBETypeCode
	 */
	public String getSourceBETypeCode() {
		return sourceBETypeCode;
	}

	/**
	 * @param sourceBETypeCode
	 *            the sourceBETypeCode to set
	 */
	public void setSourceBETypeCode(String sourceBETypeCode) {
		this.sourceBETypeCode = sourceBETypeCode;
	}

	/**
	 * @return the sourceBECode
	 */
	public String getSourceBECode() {
		return sourceBECode;
	}

	/**
	 * @param sourceBECode
	 *            the sourceBECode to set
	 */
	public void setSourceBECode(String sourceBECode) {
		this.sourceBECode = sourceBECode;
	}

	/**
	 * @return the sourceBEName
	 */
	public String getSourceBEName() {
		return sourceBEName;
	}

	/**
	 * @param sourceBEName
	 *            the sourceBEName to set
	 */
	public void setSourceBEName(String sourceBEName) {
		this.sourceBEName = sourceBEName;
	}

	/**
	 * @return the sourceOrderReference
	 */
	public String getSourceOrderReference() {
		return sourceOrderReference;
	}

	/**
	 * @param sourceOrderReference
	 *            the sourceOrderReference to set
	 */
	public void setSourceOrderReference(String sourceOrderReference) {
		this.sourceOrderReference = sourceOrderReference;
	}

	/**
	 * @return the sourceInvoiceNumber
	 */
	public String getSourceInvoiceNumber() {
		return sourceInvoiceNumber;
	}

	/**
	 * @param sourceInvoiceNumber
	 *            the sourceInvoiceNumber to set
	 */
	public void setSourceInvoiceNumber(String sourceInvoiceNumber) {
		this.sourceInvoiceNumber = sourceInvoiceNumber;
	}

	public String getIsInvoiced() {
		return isInvoiced;
	}

	public void setIsInvoiced(String isInvoiced) {
		this.isInvoiced = isInvoiced;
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

	public String getSourceShipDate() {
		return sourceShipDate;
	}

	public void setSourceShipDate(String sourceShipDate) {
		this.sourceShipDate = sourceShipDate;
	}

	public ServiceEntityRequest getServiceEntityRequest() {
		return serviceEntityRequest;
	}

	public void setServiceEntityRequest(ServiceEntityRequest serviceEntityRequest) {
		this.serviceEntityRequest = serviceEntityRequest;
	}

	public Long getPartId() {
		return partId;
	}

	public void setPartId(Long partId) {
		this.partId = partId;
	}

	public String getPartType() {
		return partType;
	}

	public void setPartType(String partType) {
		this.partType = partType;
	}

	public String getPartCode() {
		return partCode;
	}

	public void setPartCode(String partCode) {
		this.partCode = partCode;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getPartDescription() {
		return partDescription;
	}

	public void setPartDescription(String partDescription) {
		this.partDescription = partDescription;
	}

	public String getPartUom() {
		return partUom;
	}

	public void setPartUom(String partUom) {
		this.partUom = partUom;
	}

	public String getIsReturn() {
		return isReturn;
	}

	public void setIsReturn(String isReturn) {
		this.isReturn = isReturn;
	}

	public String getOldPartCode() {
		return oldPartCode;
	}

	public void setOldPartCode(String oldPartCode) {
		this.oldPartCode = oldPartCode;
	}

	public String getPartStatus() {
		return partStatus;
	}

	public void setPartStatus(String partStatus) {
		this.partStatus = partStatus;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getPartFlwUpCode() {
		return partFlwUpCode;
	}

	public void setPartFlwUpCode(String partFlwUpCode) {
		this.partFlwUpCode = partFlwUpCode;
	}

	public String getIsKit() {
		return isKit;
	}

	public void setIsKit(String isKit) {
		this.isKit = isKit;
	}

	public String getIsSrvcPart() {
		return isSrvcPart;
	}

	public void setIsSrvcPart(String isSrvcPart) {
		this.isSrvcPart = isSrvcPart;
	}

	public String getIsShipPart() {
		return isShipPart;
	}

	public void setIsShipPart(String isShipPart) {
		this.isShipPart = isShipPart;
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

	public String getTermBasis() {
		return termBasis;
	}

	public void setTermBasis(String termBasis) {
		this.termBasis = termBasis;
	}

	public Part getPart() {
		return part;
	}

	/**
	 * The Part object is stored beside the flat partId, partCode and partName fields. Nothing here
	 * keeps the two in step, so they can disagree after separate setter calls.
	 */
	public void setPart(Part part) {
		this.part = part;
	}
	

	public ServiceEntityAmount getPartAmount() {
		return partAmount;
	}

	public void setPartAmount(ServiceEntityAmount partAmount) {
		this.partAmount = partAmount;
	}

	/**
	 * Despite the "is" prefix this returns the String field, the same value as getIsUpdated, not a
	 * boolean.
	 */
	public String isUpdated() {
		return isUpdated;
	}

	/**
	 * Has the same effect as setIsUpdated; the last call to either one decides the value.
	 */
	public void setUpdated(String isUpdated) {
		this.isUpdated = isUpdated;
	}

	public void setIsUpdated(String isUpdated) {
		this.isUpdated = isUpdated;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Returns the live list. A caller that replaces it through the setter with null gets null back
	 * here.
	 */
	public List<EntityRelation> getEntityRelations() {
		return entityRelations;
	}

	public void setEntityRelations(List<EntityRelation> entityRelations) {
		this.entityRelations = entityRelations;
	}

	public List<Relation> getEntityRelationList() {
		return entityRelationList;
	}

	public void setEntityRelationList(List<Relation> entityRelationList) {
		this.entityRelationList = entityRelationList;
	}

	public List<ServiceEntityRequestPartSerial> getPartSerials() {
		return partSerials;
	}

	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show up
	 * in this object.
	 */
	public void setPartSerials(List<ServiceEntityRequestPartSerial> partSerials) {
		this.partSerials = partSerials;
	}

	public List<ServiceEntityRequestPartKit> getPartKits() {
		return partKits;
	}

	public void setPartKits(List<ServiceEntityRequestPartKit> partKits) {
		this.partKits = partKits;
	}

	/**
	 * equals checks in this order: same reference, then super.equals, then exact runtime class,
	 * then each listed field. Because getClass is compared rather than using instanceof, an
	 * instance of a subclass never equals a plain instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// obj.getClass() runs only after super.equals has accepted obj, so a null obj has to be
		// rejected by super.equals before this line.
		if (getClass() != obj.getClass())
			return false;

		ServiceEntityRequestPart other = (ServiceEntityRequestPart) obj;
		// Every field check below has the same three cases: both null counts as equal, exactly one
		// null returns false, and otherwise the non-null side's equals decides. The first mismatch
		// returns false without checking the rest.
		if (invoiceNumber == null) {
			if (other.invoiceNumber != null)
				return false;
		} else if (!invoiceNumber.equals(other.invoiceNumber))
			return false;
		if (isKit == null) {
			if (other.isKit != null)
				return false;
		} else if (!isKit.equals(other.isKit))
			return false;
		if (isRejected == null) {
			if (other.isRejected != null)
				return false;
		} else if (!isRejected.equals(other.isRejected))
			return false;
		if (isReturn == null) {
			if (other.isReturn != null)
				return false;
		} else if (!isReturn.equals(other.isReturn))
			return false;
		if (isSelected == null) {
			if (other.isSelected != null)
				return false;
		} else if (!isSelected.equals(other.isSelected))
			return false;
		if (isShipPart == null) {
			if (other.isShipPart != null)
				return false;
		} else if (!isShipPart.equals(other.isShipPart))
			return false;
		if (isSrvcPart == null) {
			if (other.isSrvcPart != null)
				return false;
		} else if (!isSrvcPart.equals(other.isSrvcPart))
			return false;
		// isUpdated is compared like the other flags, so toggling it through any of its setters
		// makes an instance unequal to a copy taken before the change.
		if (isUpdated == null) {
			if (other.isUpdated != null)
				return false;
		} else if (!isUpdated.equals(other.isUpdated))
			return false;
		if (isVerified == null) {
			if (other.isVerified != null)
				return false;
		} else if (!isVerified.equals(other.isVerified))
			return false;
		if (oldPartCode == null) {
			if (other.oldPartCode != null)
				return false;
		} else if (!oldPartCode.equals(other.oldPartCode))
			return false;
		if (partCode == null) {
			if (other.partCode != null)
				return false;
		} else if (!partCode.equals(other.partCode))
			return false;
		if (partDescription == null) {
			if (other.partDescription != null)
				return false;
		} else if (!partDescription.equals(other.partDescription))
			return false;
		if (partFlwUpCode == null) {
			if (other.partFlwUpCode != null)
				return false;
		} else if (!partFlwUpCode.equals(other.partFlwUpCode))
			return false;
		// partId is a Long and is compared with equals, not ==. Two separately boxed values of
		// 1000 are different objects, so == would call them different, while equals compares 1000
		// with 1000 and finds them equal.
		if (partId == null) {
			if (other.partId != null)
				return false;
		} else if (!partId.equals(other.partId))
			return false;
		if (partName == null) {
			if (other.partName != null)
				return false;
		} else if (!partName.equals(other.partName))
			return false;
		if (partStatus == null) {
			if (other.partStatus != null)
				return false;
		} else if (!partStatus.equals(other.partStatus))
			return false;
		if (partType == null) {
			if (other.partType != null)
				return false;
		} else if (!partType.equals(other.partType))
			return false;
		if (partUom == null) {
			if (other.partUom != null)
				return false;
		} else if (!partUom.equals(other.partUom))
			return false;
		if (supplierPartCode == null) {
			if (other.supplierPartCode != null)
				return false;
		} else if (!supplierPartCode.equals(other.supplierPartCode))
			return false;
		if (supplierPartDesc == null) {
			if (other.supplierPartDesc != null)
				return false;
		} else if (!supplierPartDesc.equals(other.supplierPartDesc))
			return false;
		// supplierPartId also goes through Long.equals, so 5L against 5L is equal, and 5L against
		// null is unequal through the one-null branch above.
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
		if (supplierPartType == null) {
			if (other.supplierPartType != null)
				return false;
		} else if (!supplierPartType.equals(other.supplierPartType))
			return false;
		if (termBasis == null) {
			if (other.termBasis != null)
				return false;
		} else if (!termBasis.equals(other.termBasis))
			return false;
		// This is reached only when every listed field matched. Fields never checked (source part
		// and BE data, order and return references, line numbers, prices, policy, term, serials,
		// kits, relations, part and amount) have no effect on the result.
		return true;
	}

	@Override
	public String toString() {
		// Prints roughly the fields that equals compares, excluding the parent request and the
		// child lists. A null field prints as the word null through string concatenation, so this
		// method never throws on unset fields.
		return "ServiceEntityRequestPart [partId=" + partId + ", partType=" + partType + ", partCode=" + partCode
				+ ", partName=" + partName + ", partDescription=" + partDescription + ", partUom=" + partUom
				+ ", isReturn=" + isReturn + ", oldPartCode=" + oldPartCode + ", partStatus=" + partStatus
				+ ", invoiceNumber=" + invoiceNumber + ", partFlwUpCode=" + partFlwUpCode
				+ ", isKit=" + isKit + ", isSrvcPart=" + isSrvcPart + ", isShipPart=" + isShipPart
				+ ", isRejected=" + isRejected + ", isVerified=" + isVerified + ", supplierPartId="
				+ supplierPartId + ", supplierPartType=" + supplierPartType + ", supplierPartCode="
				+ supplierPartCode + ", supplierPartName=" + supplierPartName + ", supplierPartDesc="
				+ supplierPartDesc + ", termBasis=" + termBasis
				+ ", isUpdated=" + isUpdated + ", isSelected=" + isSelected + "]";
	}

}
