package com.selvimex.domain.form;

import java.io.Serializable;

public class EntityXRefResultList implements Serializable {

	private static final long serialVersionUID = 1L;

	private ResultList[] resultList;

	public ResultList[] getResultList() {
		return resultList;
	}

	public void setResultList(ResultList[] resultList) {
		this.resultList = resultList;
	}
}
