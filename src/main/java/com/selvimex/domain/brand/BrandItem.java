package com.selvimex.domain.brand;

import java.io.Serializable;

/**
 * A brand as the brand list answers it: its code, name and localized names.
 */
public class BrandItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String brandName;
	private String code;
	private BrandIntl[] intls;
	private String name;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public BrandIntl[] getIntls() {
		return intls;
	}

	public void setIntls(BrandIntl[] intls) {
		this.intls = intls;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
