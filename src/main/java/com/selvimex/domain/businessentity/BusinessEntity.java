package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Reason;
import java.io.Serializable;
import java.util.List;

/**
 * An organisation (dealer, customer, supplier, company, ...): its code and type, names,
 * addresses, contacts, brands, parties, relations, attachments, comments and extension values.
 */
public class BusinessEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeCode;
	private Long id;
	private List<BusinessEntityIntl> intl;
	private String code;
	private EntityExtension extension;
	private String businessEntityReference;
	private BusinessEntity parentBE;
	private String isActive;
	private String subTypeCode;
	private BusinessEntityAttribute beAttribute;
	private List<BusinessEntityAddress> addresses;
	private List<BusinessEntityContact> beContact;
	private String name;
	private Long tenantId;
	private String reference;
	private String createdByUser;
	private List<EntityAttachment> attachments;
	private List<BusinessEntityBrand> beBrand;
	private String currencyCode;
	private List<BusinessEntityParty> parties;
	private List<EntityComment> comments;
	private List<Reason> reasons;
	private Long entityAddrId;
	private String source;
	private List<BusinessEntityRelation> relatedEntities;
	private String referenceNumber;

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<BusinessEntityIntl> getIntl() {
		return intl;
	}

	public void setIntl(List<BusinessEntityIntl> intl) {
		this.intl = intl;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getBusinessEntityReference() {
		return businessEntityReference;
	}

	public void setBusinessEntityReference(String businessEntityReference) {
		this.businessEntityReference = businessEntityReference;
	}

	public BusinessEntity getParentBE() {
		return parentBE;
	}

	public void setParentBE(BusinessEntity parentBE) {
		this.parentBE = parentBE;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getSubTypeCode() {
		return subTypeCode;
	}

	public void setSubTypeCode(String subTypeCode) {
		this.subTypeCode = subTypeCode;
	}

	public BusinessEntityAttribute getBeAttribute() {
		return beAttribute;
	}

	public void setBeAttribute(BusinessEntityAttribute beAttribute) {
		this.beAttribute = beAttribute;
	}

	public List<BusinessEntityAddress> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<BusinessEntityAddress> addresses) {
		this.addresses = addresses;
	}

	public List<BusinessEntityContact> getBeContact() {
		return beContact;
	}

	public void setBeContact(List<BusinessEntityContact> beContact) {
		this.beContact = beContact;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getTenantId() {
		return tenantId;
	}

	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public void setCreatedByUser(String createdByUser) {
		this.createdByUser = createdByUser;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public List<BusinessEntityBrand> getBeBrand() {
		return beBrand;
	}

	public void setBeBrand(List<BusinessEntityBrand> beBrand) {
		this.beBrand = beBrand;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public List<BusinessEntityParty> getParties() {
		return parties;
	}

	public void setParties(List<BusinessEntityParty> parties) {
		this.parties = parties;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public List<Reason> getReasons() {
		return reasons;
	}

	public void setReasons(List<Reason> reasons) {
		this.reasons = reasons;
	}

	public Long getEntityAddrId() {
		return entityAddrId;
	}

	public void setEntityAddrId(Long entityAddrId) {
		this.entityAddrId = entityAddrId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public List<BusinessEntityRelation> getRelatedEntities() {
		return relatedEntities;
	}

	public void setRelatedEntities(List<BusinessEntityRelation> relatedEntities) {
		this.relatedEntities = relatedEntities;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

}
