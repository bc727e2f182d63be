package com.selvimex.domain.product;

import com.selvimex.domain.common.EntityAttachment;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private String model;
	private String productType;
	private List<ProductIntl> productIntl;
	private ProductBrand brand;
	private ProductCategory productCategory;
	private List<EntityAttachment> attachments;
	private String productCode;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public List<ProductIntl> getProductIntl() {
		return productIntl;
	}

	public void setProductIntl(List<ProductIntl> productIntl) {
		this.productIntl = productIntl;
	}

	public ProductBrand getBrand() {
		return brand;
	}

	public void setBrand(ProductBrand brand) {
		this.brand = brand;
	}

	public ProductCategory getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(ProductCategory productCategory) {
		this.productCategory = productCategory;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
}
