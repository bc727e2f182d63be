package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;

import java.io.Serializable;
import java.util.List;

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

	public String getInvoiceBECode() {
		return invoiceBECode;
	}

	public String getReplacedWithSerialNumber() {
		return replacedWithSerialNumber;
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

	public BusinessEntity getCustomer() {
		return customer;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public List<ProductSerialEntitlement> getEntitlements() {
		return entitlements;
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

	public String getResponsibleBECode() {
		return responsibleBECode;
	}

	public String getReplacedDate() {
		return replacedDate;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public String getInvoiceDate() {
		return invoiceDate;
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

	public String getBuildDate() {
		return buildDate;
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

	public String getResponsibleBETypeCode() {
		return responsibleBETypeCode;
	}

	public String getResponsibleBEName() {
		return responsibleBEName;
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

	public String getShipBECode() {
		return shipBECode;
	}

	public String getInvoiceBEName() {
		return invoiceBEName;
	}
}
