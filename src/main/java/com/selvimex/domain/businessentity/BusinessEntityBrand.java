package com.selvimex.domain.businessentity;

import com.selvimex.domain.brand.BrandItem;
import java.io.Serializable;

/**
 * A brand that a business entity carries.
 */
public class BusinessEntityBrand implements Serializable {

	private static final long serialVersionUID = 1L;

	private BrandItem brand;

	public BrandItem getBrand() {
		return brand;
	}

	public void setBrand(BrandItem brand) {
		this.brand = brand;
	}

}
