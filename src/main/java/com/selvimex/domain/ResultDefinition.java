package com.selvimex.domain;

import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.io.Serializable;

public class ResultDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private ResultAttribute[] attributes;

	public ResultAttribute[] getAttributes() {
		return attributes;
	}
}
