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

	public String getProductType() {
		return productType;
	}

	public List<ProductIntl> getProductIntl() {
		return productIntl;
	}

	public ProductBrand getBrand() {
		return brand;
	}

	public ProductCategory getProductCategory() {
		return productCategory;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
}
