package com.selvimex.domain.product;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;

import java.io.Serializable;
import java.util.List;

/**
 * A product registration: the registered serial, the customer and dealer, dates, entitlements,
 * attachments, comments and status.
 */
public class ProductRegistration implements Serializable {

	private static final long serialVersionUID = 1L;

	private String statusCode;
	private ProductSerial productSerial;
	private Long id;
	private String registrationDate;
	private BusinessEntity customer;
	private String code;
	private List<ProductRegistrationRelation> relatedRegistration;
	private List<EntityAttachment> attachments;
	private String registrationRef;
	private String salesPerson;
	private String registrationApplication;
	private String industry;
	private String createdDate;
	private String updatedDate;
	private String invoiceBETypeCode;
	private String invoiceBECode;
	private String invoiceBEName;
	private String purchaseDate;
	private String invoiceNumber;
	private String purchasePrice;
	private List<EntityComment> comments;
	private String registrationType;
	private String customerDeliveryDate;
	private String usageValue1;
	private String usageUOM1;
	private String customerBETypeCode;
	private String customerBECode;
	private String dealerCustomerReference;
	private String customerBEName;
	private String customerBESubTypeCode;
	private EntityAddress customerAddress;
	private Locale locale;
	private List<ProductRegistrationEntitlement> entitlements;
	private EntityContact invoiceBEContact;
	private String installedDate;
	private EntityExtension extension;
	private EntityContact customerBEContact;
	private String customerBEReference;
	private Locale customerBELocale;
	private String email;
	private String usedAs;
	private String registrationSource;
	private String entitySource;
	private List<ProductRegistrationParty> parties;
	private String dbStatus;
	private String tenantCode;
	private EntityLock entityLockInfo;
	private List<Reason> reasons;
	private String productCode;
	private List<ProductIntl> productIntl;
	private Long invoiceBEId;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public ProductSerial getProductSerial() {
		return productSerial;
	}

	public void setProductSerial(ProductSerial productSerial) {
		this.productSerial = productSerial;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(String registrationDate) {
		this.registrationDate = registrationDate;
	}

	public BusinessEntity getCustomer() {
		return customer;
	}

	public void setCustomer(BusinessEntity customer) {
		this.customer = customer;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<ProductRegistrationRelation> getRelatedRegistration() {
		return relatedRegistration;
	}

	public void setRelatedRegistration(List<ProductRegistrationRelation> relatedRegistration) {
		this.relatedRegistration = relatedRegistration;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getRegistrationRef() {
		return registrationRef;
	}

	public void setRegistrationRef(String registrationRef) {
		this.registrationRef = registrationRef;
	}

	public String getSalesPerson() {
		return salesPerson;
	}

	public void setSalesPerson(String salesPerson) {
		this.salesPerson = salesPerson;
	}

	public String getRegistrationApplication() {
		return registrationApplication;
	}

	public void setRegistrationApplication(String registrationApplication) {
		this.registrationApplication = registrationApplication;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getInvoiceBETypeCode() {
		return invoiceBETypeCode;
	}

	public void setInvoiceBETypeCode(String invoiceBETypeCode) {
		this.invoiceBETypeCode = invoiceBETypeCode;
	}

	public String getInvoiceBECode() {
		return invoiceBECode;
	}

	public void setInvoiceBECode(String invoiceBECode) {
		this.invoiceBECode = invoiceBECode;
	}

	public String getInvoiceBEName() {
		return invoiceBEName;
	}

	public void setInvoiceBEName(String invoiceBEName) {
		this.invoiceBEName = invoiceBEName;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getRegistrationType() {
		return registrationType;
	}

	public void setRegistrationType(String registrationType) {
		this.registrationType = registrationType;
	}

	public String getCustomerDeliveryDate() {
		return customerDeliveryDate;
	}

	public void setCustomerDeliveryDate(String customerDeliveryDate) {
		this.customerDeliveryDate = customerDeliveryDate;
	}

	public String getUsageValue1() {
		return usageValue1;
	}

	public void setUsageValue1(String usageValue1) {
		this.usageValue1 = usageValue1;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

	public String getCustomerBETypeCode() {
		return customerBETypeCode;
	}

	public void setCustomerBETypeCode(String customerBETypeCode) {
		this.customerBETypeCode = customerBETypeCode;
	}

	public String getCustomerBECode() {
		return customerBECode;
	}

	public void setCustomerBECode(String customerBECode) {
		this.customerBECode = customerBECode;
	}

	public String getDealerCustomerReference() {
		return dealerCustomerReference;
	}

	public void setDealerCustomerReference(String dealerCustomerReference) {
		this.dealerCustomerReference = dealerCustomerReference;
	}

	public String getCustomerBEName() {
		return customerBEName;
	}

	public void setCustomerBEName(String customerBEName) {
		this.customerBEName = customerBEName;
	}

	public String getCustomerBESubTypeCode() {
		return customerBESubTypeCode;
	}

	public void setCustomerBESubTypeCode(String customerBESubTypeCode) {
		this.customerBESubTypeCode = customerBESubTypeCode;
	}

	public EntityAddress getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(EntityAddress customerAddress) {
		this.customerAddress = customerAddress;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public List<ProductRegistrationEntitlement> getEntitlements() {
		return entitlements;
	}

	public void setEntitlements(List<ProductRegistrationEntitlement> entitlements) {
		this.entitlements = entitlements;
	}

	public EntityContact getInvoiceBEContact() {
		return invoiceBEContact;
	}

	public void setInvoiceBEContact(EntityContact invoiceBEContact) {
		this.invoiceBEContact = invoiceBEContact;
	}

	public String getInstalledDate() {
		return installedDate;
	}

	public void setInstalledDate(String installedDate) {
		this.installedDate = installedDate;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public EntityContact getCustomerBEContact() {
		return customerBEContact;
	}

	public void setCustomerBEContact(EntityContact customerBEContact) {
		this.customerBEContact = customerBEContact;
	}

	public String getCustomerBEReference() {
		return customerBEReference;
	}

	public void setCustomerBEReference(String customerBEReference) {
		this.customerBEReference = customerBEReference;
	}

	public Locale getCustomerBELocale() {
		return customerBELocale;
	}

	public void setCustomerBELocale(Locale customerBELocale) {
		this.customerBELocale = customerBELocale;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsedAs() {
		return usedAs;
	}

	public void setUsedAs(String usedAs) {
		this.usedAs = usedAs;
	}

	public String getRegistrationSource() {
		return registrationSource;
	}

	public void setRegistrationSource(String registrationSource) {
		this.registrationSource = registrationSource;
	}

	public String getEntitySource() {
		return entitySource;
	}

	public void setEntitySource(String entitySource) {
		this.entitySource = entitySource;
	}

	public List<ProductRegistrationParty> getParties() {
		return parties;
	}

	public void setParties(List<ProductRegistrationParty> parties) {
		this.parties = parties;
	}

	public String getDbStatus() {
		return dbStatus;
	}

	public void setDbStatus(String dbStatus) {
		this.dbStatus = dbStatus;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public List<Reason> getReasons() {
		return reasons;
	}

	public void setReasons(List<Reason> reasons) {
		this.reasons = reasons;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public List<ProductIntl> getProductIntl() {
		return productIntl;
	}

	public void setProductIntl(List<ProductIntl> productIntl) {
		this.productIntl = productIntl;
	}

	public Long getInvoiceBEId() {
		return invoiceBEId;
	}

	public void setInvoiceBEId(Long invoiceBEId) {
		this.invoiceBEId = invoiceBEId;
	}

	/**
	 * Reads usedAs, the value setUsedAs writes. Jackson skips it: getUsedAs sends the field.
	 */
	@JsonIgnore
	public String getUsedAS() {
		return usedAs;
	}
}
