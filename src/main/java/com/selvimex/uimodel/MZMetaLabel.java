package com.selvimex.uimodel;

import com.selvimex.domain.form.Intl;
import java.io.Serializable;
import java.util.List;

/**
 * The label of a metadata element: its code and localized texts.
 */
public class MZMetaLabel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private List<Intl> intl;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<Intl> getIntl() {
		return intl;
	}

	public void setIntl(List<Intl> intl) {
		this.intl = intl;
	}

}
