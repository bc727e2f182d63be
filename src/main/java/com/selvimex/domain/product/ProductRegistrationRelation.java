package com.selvimex.domain.product;

import java.io.Serializable;

public class ProductRegistrationRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private ProductRegistration relatedProductRegistration;

	public ProductRegistration getRelatedProductRegistration() {
		return relatedProductRegistration;
	}

	public void setRelatedProductRegistration(ProductRegistration relatedProductRegistration) {
		this.relatedProductRegistration = relatedProductRegistration;
	}
}
