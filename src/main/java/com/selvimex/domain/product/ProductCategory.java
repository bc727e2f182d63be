package com.selvimex.domain.product;

import java.io.Serializable;
import java.util.List;

/**
 * The category block of a product: its localized names.
 */
public class ProductCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ProductCategoryIntl> intls;

	public List<ProductCategoryIntl> getIntls() {
		return intls;
	}

	public void setIntls(List<ProductCategoryIntl> intls) {
		this.intls = intls;
	}
}
