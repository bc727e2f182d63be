package com.selvimex.domain.category;

import java.io.Serializable;

/**
 * A product category as the category list answers it.
 */
public class CategoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String categoryCode;
	private CategoryIntl[] intls;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public CategoryIntl[] getIntls() {
		return intls;
	}

	public void setIntls(CategoryIntl[] intls) {
		this.intls = intls;
	}

}
