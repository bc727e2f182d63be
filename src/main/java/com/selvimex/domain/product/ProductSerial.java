package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;

import java.io.Serializable;
import java.util.List;

/**
 * A product serial: the product, its owner and dealers, dates, entitlements and status.
 */
public class ProductSerial implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serialNumber;
	private String statusCode;
	private String invoiceBETypeCode;
	private String invoiceBECode;
	private String replacedWithSerialNumber;
	private String model;
	private String brandCode;
	private String categoryCode;
	private String brandName;
	private String productName;
	private BusinessEntity customer;
	private String productDescription;
	private List<EntityAttachment> attachments;
	private List<ProductSerialEntitlement> entitlements;
	private EntityExtension extension;
	private List<ProductSerialRelation> productSerialRelations;
	private Long id;
	private String tenantCode;
	private String responsibleBECode;
	private String replacedDate;
	private String categoryName;
	private String invoiceNumber;
	private String invoiceDate;
	private String productType;
	private String shipDate;
	private String buildDate;
	private String stdWarrantyEndDate;
	private String extWarrantyEndDate;
	private String warrantyEndDate;
	private String responsibleBETypeCode;
	private String responsibleBEName;
	private List<EntityComment> comments;
	private EntityContact customerBEContact;
	private String shipBECode;
	private String invoiceBEName;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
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

	public String getReplacedWithSerialNumber() {
		return replacedWithSerialNumber;
	}

	public void setReplacedWithSerialNumber(String replacedWithSerialNumber) {
		this.replacedWithSerialNumber = replacedWithSerialNumber;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public BusinessEntity getCustomer() {
		return customer;
	}

	public void setCustomer(BusinessEntity customer) {
		this.customer = customer;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public List<ProductSerialEntitlement> getEntitlements() {
		return entitlements;
	}

	public void setEntitlements(List<ProductSerialEntitlement> entitlements) {
		this.entitlements = entitlements;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public List<ProductSerialRelation> getProductSerialRelations() {
		return productSerialRelations;
	}

	public void setProductSerialRelations(List<ProductSerialRelation> productSerialRelations) {
		this.productSerialRelations = productSerialRelations;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getResponsibleBECode() {
		return responsibleBECode;
	}

	public void setResponsibleBECode(String responsibleBECode) {
		this.responsibleBECode = responsibleBECode;
	}

	public String getReplacedDate() {
		return replacedDate;
	}

	public void setReplacedDate(String replacedDate) {
		this.replacedDate = replacedDate;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getShipDate() {
		return shipDate;
	}

	public void setShipDate(String shipDate) {
		this.shipDate = shipDate;
	}

	public String getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(String buildDate) {
		this.buildDate = buildDate;
	}

	public String getStdWarrantyEndDate() {
		return stdWarrantyEndDate;
	}

	public void setStdWarrantyEndDate(String stdWarrantyEndDate) {
		this.stdWarrantyEndDate = stdWarrantyEndDate;
	}

	public String getExtWarrantyEndDate() {
		return extWarrantyEndDate;
	}

	public void setExtWarrantyEndDate(String extWarrantyEndDate) {
		this.extWarrantyEndDate = extWarrantyEndDate;
	}

	public String getWarrantyEndDate() {
		return warrantyEndDate;
	}

	public void setWarrantyEndDate(String warrantyEndDate) {
		this.warrantyEndDate = warrantyEndDate;
	}

	public String getResponsibleBETypeCode() {
		return responsibleBETypeCode;
	}

	public void setResponsibleBETypeCode(String responsibleBETypeCode) {
		this.responsibleBETypeCode = responsibleBETypeCode;
	}

	public String getResponsibleBEName() {
		return responsibleBEName;
	}

	public void setResponsibleBEName(String responsibleBEName) {
		this.responsibleBEName = responsibleBEName;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public EntityContact getCustomerBEContact() {
		return customerBEContact;
	}

	public void setCustomerBEContact(EntityContact customerBEContact) {
		this.customerBEContact = customerBEContact;
	}

	public String getShipBECode() {
		return shipBECode;
	}

	public void setShipBECode(String shipBECode) {
		this.shipBECode = shipBECode;
	}

	public String getInvoiceBEName() {
		return invoiceBEName;
	}

	public void setInvoiceBEName(String invoiceBEName) {
		this.invoiceBEName = invoiceBEName;
	}
}
