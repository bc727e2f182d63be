package com.selvimex.domain.user;

import com.selvimex.domain.brand.BrandIntl;

import java.io.Serializable;

public class UserBrand implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private BrandIntl[] intls;
	private String isDefault;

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

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
