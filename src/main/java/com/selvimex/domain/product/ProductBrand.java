package com.selvimex.domain.product;

import com.selvimex.domain.brand.BrandIntl;

import java.io.Serializable;
import java.util.List;

/**
 * The brand block of a product: its code and localized names.
 */
public class ProductBrand implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BrandIntl> intls;
	private String code;

	public List<BrandIntl> getIntls() {
		return intls;
	}

	public void setIntls(List<BrandIntl> intls) {
		this.intls = intls;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
