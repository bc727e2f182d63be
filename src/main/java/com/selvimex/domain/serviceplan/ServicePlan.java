package com.selvimex.domain.serviceplan;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.entitylock.EntityLock;
import java.io.Serializable;
import java.util.List;

/**
 * A service plan (extended warranty) bought for products: its products, amounts, invoice data,
 * attachments and comments.
 */
public class ServicePlan implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String status;
	private Long id;
	private List<ServicePlanProduct> servicePlanProducts;
	private ServicePlanAmount servicePlanAmount;
	private String reference;
	private String currencyCode;
	private String createdDate;
	private String updatedDate;
	private EntityContact invoiceBEContact;
	private List<EntityAttachment> attachments;
	private String type;
	private String purchaseSource;
	private String invoiceBETypeCode;
	private String invoiceBECode;
	private String invoiceBEName;
	private String invoiceNumber;
	private String purchaseDate;
	private String effectiveDate;
	private List<EntityComment> comments;
	private EntityLock entityLockInfo;
	private String category;
	private String source;
	private String cancellationDate;
	private String invoiceBEId;
	private EntityAddress invoiceAddress;
	private String invoiceBELocale;
	private BusinessEntity customer;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<ServicePlanProduct> getServicePlanProducts() {
		return servicePlanProducts;
	}

	public void setServicePlanProducts(List<ServicePlanProduct> servicePlanProducts) {
		this.servicePlanProducts = servicePlanProducts;
	}

	public ServicePlanAmount getServicePlanAmount() {
		return servicePlanAmount;
	}

	public void setServicePlanAmount(ServicePlanAmount servicePlanAmount) {
		this.servicePlanAmount = servicePlanAmount;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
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

	public EntityContact getInvoiceBEContact() {
		return invoiceBEContact;
	}

	public void setInvoiceBEContact(EntityContact invoiceBEContact) {
		this.invoiceBEContact = invoiceBEContact;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPurchaseSource() {
		return purchaseSource;
	}

	public void setPurchaseSource(String purchaseSource) {
		this.purchaseSource = purchaseSource;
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

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCancellationDate() {
		return cancellationDate;
	}

	public void setCancellationDate(String cancellationDate) {
		this.cancellationDate = cancellationDate;
	}

	public String getInvoiceBEId() {
		return invoiceBEId;
	}

	public void setInvoiceBEId(String invoiceBEId) {
		this.invoiceBEId = invoiceBEId;
	}

	public EntityAddress getInvoiceAddress() {
		return invoiceAddress;
	}

	public void setInvoiceAddress(EntityAddress invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}

	public String getInvoiceBELocale() {
		return invoiceBELocale;
	}

	public void setInvoiceBELocale(String invoiceBELocale) {
		this.invoiceBELocale = invoiceBELocale;
	}

	public BusinessEntity getCustomer() {
		return customer;
	}

	public void setCustomer(BusinessEntity customer) {
		this.customer = customer;
	}

}
