package com.selvimex.domain.form;

import java.io.Serializable;
import java.util.List;

/**
 * The label of a form element, with its localized texts.
 */
public class Label implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Intl> intl;

	public List<Intl> getIntl() {
		return intl;
	}

	public void setIntl(List<Intl> intl) {
		this.intl = intl;
	}
}
