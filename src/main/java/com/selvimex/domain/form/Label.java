package com.selvimex.domain.form;

import java.io.Serializable;
import java.util.List;

public class Label implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Intl> intl;

	public List<Intl> getIntl() {
		return intl;
	}
}
