package com.selvimex.domain.productfilter;

import java.io.Serializable;

/**
 * The values of a saved product filter.
 */
public class ProductFilterSavedItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productSerial_value;
	private String brand_value;
	private String category_value;
	private String model_value;

	public String getProductSerial_value() {
		return productSerial_value;
	}

	public void setProductSerial_value(String productSerial_value) {
		this.productSerial_value = productSerial_value;
	}

	public String getBrand_value() {
		return brand_value;
	}

	public void setBrand_value(String brand_value) {
		this.brand_value = brand_value;
	}

	public String getCategory_value() {
		return category_value;
	}

	public void setCategory_value(String category_value) {
		this.category_value = category_value;
	}

	public String getModel_value() {
		return model_value;
	}

	public void setModel_value(String model_value) {
		this.model_value = model_value;
	}

}
