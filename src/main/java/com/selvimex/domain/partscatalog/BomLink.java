package com.selvimex.domain.partscatalog;

import java.io.Serializable;

/**
 * The product (brand, category, model) that a parts catalog's bill of materials belongs to.
 */
public class BomLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private String brand;
	private String category;
	private String model;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

}
