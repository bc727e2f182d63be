package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.relatedentity.Relation;
import java.io.Serializable;
import java.util.List;

/**
 * A product of a service request, with its customer.
 */
public class ServiceEntityRequestProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Relation> entityRelationList;
	private List<EntityAttachment> attachments;
	private List<EntityComment> comments;
	private String model;
	private String serialNumber;
	private String categoryCode;
	private String brandCode;
	private String customerBEReference;
	private String customerBEName;
	private String customerBECode;
	private EntityAddress customerAddress;
	private String customerBETypeCode;
	private String subCategoryCode;
	private String productSource;
	private List<EntityExtension> extensionList;
	private EntityExtension extension;
	private String brandName;
	private String categoryName;
	private String parentProdSerialNumber;
	private String isPrimary;
	private String productName;
	private String purchaseDate;
	private String usageValue1;
	private String invoiceNo;
	private String productDescription;
	private String isShipProduct;
	private String isReturn;
	private String usageUOM1;
	private Long productSerialId;
	private com.selvimex.domain.common.Locale customerBELocale;
	private Long id;
	private String isInspect;
	private String orderReference;
	private String returnReference;
	private Long customerBEId;
	private String customerBESubTypeCode;
	private String productType;
	private EntityContact customerBEContact;
	private String lineNumber;

	public List<Relation> getEntityRelationList() {
		return entityRelationList;
	}

	public void setEntityRelationList(List<Relation> entityRelationList) {
		this.entityRelationList = entityRelationList;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getCustomerBEReference() {
		return customerBEReference;
	}

	public void setCustomerBEReference(String customerBEReference) {
		this.customerBEReference = customerBEReference;
	}

	public String getCustomerBEName() {
		return customerBEName;
	}

	public void setCustomerBEName(String customerBEName) {
		this.customerBEName = customerBEName;
	}

	public String getCustomerBECode() {
		return customerBECode;
	}

	public void setCustomerBECode(String customerBECode) {
		this.customerBECode = customerBECode;
	}

	public EntityAddress getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(EntityAddress customerAddress) {
		this.customerAddress = customerAddress;
	}

	public String getCustomerBETypeCode() {
		return customerBETypeCode;
	}

	public void setCustomerBETypeCode(String customerBETypeCode) {
		this.customerBETypeCode = customerBETypeCode;
	}

	public String getSubCategoryCode() {
		return subCategoryCode;
	}

	public void setSubCategoryCode(String subCategoryCode) {
		this.subCategoryCode = subCategoryCode;
	}

	public String getProductSource() {
		return productSource;
	}

	public void setProductSource(String productSource) {
		this.productSource = productSource;
	}

	public List<EntityExtension> getExtensionList() {
		return extensionList;
	}

	public void setExtensionList(List<EntityExtension> extensionList) {
		this.extensionList = extensionList;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getParentProdSerialNumber() {
		return parentProdSerialNumber;
	}

	public void setParentProdSerialNumber(String parentProdSerialNumber) {
		this.parentProdSerialNumber = parentProdSerialNumber;
	}

	public String getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(String isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public String getUsageValue1() {
		return usageValue1;
	}

	public void setUsageValue1(String usageValue1) {
		this.usageValue1 = usageValue1;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getIsShipProduct() {
		return isShipProduct;
	}

	public void setIsShipProduct(String isShipProduct) {
		this.isShipProduct = isShipProduct;
	}

	public String getIsReturn() {
		return isReturn;
	}

	public void setIsReturn(String isReturn) {
		this.isReturn = isReturn;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

	public Long getProductSerialId() {
		return productSerialId;
	}

	public void setProductSerialId(Long productSerialId) {
		this.productSerialId = productSerialId;
	}

	public com.selvimex.domain.common.Locale getCustomerBELocale() {
		return customerBELocale;
	}

	public void setCustomerBELocale(com.selvimex.domain.common.Locale customerBELocale) {
		this.customerBELocale = customerBELocale;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIsInspect() {
		return isInspect;
	}

	public void setIsInspect(String isInspect) {
		this.isInspect = isInspect;
	}

	public String getOrderReference() {
		return orderReference;
	}

	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	public String getReturnReference() {
		return returnReference;
	}

	public void setReturnReference(String returnReference) {
		this.returnReference = returnReference;
	}

	public Long getCustomerBEId() {
		return customerBEId;
	}

	public void setCustomerBEId(Long customerBEId) {
		this.customerBEId = customerBEId;
	}

	public String getCustomerBESubTypeCode() {
		return customerBESubTypeCode;
	}

	public void setCustomerBESubTypeCode(String customerBESubTypeCode) {
		this.customerBESubTypeCode = customerBESubTypeCode;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public EntityContact getCustomerBEContact() {
		return customerBEContact;
	}

	public void setCustomerBEContact(EntityContact customerBEContact) {
		this.customerBEContact = customerBEContact;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

}
