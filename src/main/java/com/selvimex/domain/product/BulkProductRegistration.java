package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;

import java.io.Serializable;
import java.util.List;

public class BulkProductRegistration implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ProductRegistration> productRegistrations;
	private BusinessEntity customer;
	private BusinessEntity invoiceEntity;
	private String purchaseDate;
	private List<EntityAttachment> attachments;
	private EntityContact customerBEContact;
	private EntityExtension extension;
	private String jobCode;
	private String registrationSource;
	private String entitySource;
	private String invoiceNumber;
	private String invoiceBEName;
	private String installedDate;
	private String statusCode;
	private String importFileName;

	public List<ProductRegistration> getProductRegistrations() {
		return productRegistrations;
	}

	public void setProductRegistrations(List<ProductRegistration> productRegistrations) {
		this.productRegistrations = productRegistrations;
	}

	public BusinessEntity getCustomer() {
		return customer;
	}

	public void setCustomer(BusinessEntity customer) {
		this.customer = customer;
	}

	public BusinessEntity getInvoiceEntity() {
		return invoiceEntity;
	}

	public void setInvoiceEntity(BusinessEntity invoiceEntity) {
		this.invoiceEntity = invoiceEntity;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public EntityContact getCustomerBEContact() {
		return customerBEContact;
	}

	public void setCustomerBEContact(EntityContact customerBEContact) {
		this.customerBEContact = customerBEContact;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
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

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getInvoiceBEName() {
		return invoiceBEName;
	}

	public void setInvoiceBEName(String invoiceBEName) {
		this.invoiceBEName = invoiceBEName;
	}

	public String getInstalledDate() {
		return installedDate;
	}

	public void setInstalledDate(String installedDate) {
		this.installedDate = installedDate;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getImportFileName() {
		return importFileName;
	}

	public void setImportFileName(String importFileName) {
		this.importFileName = importFileName;
	}
}
