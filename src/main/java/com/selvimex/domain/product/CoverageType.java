package com.selvimex.domain.product;

import java.io.Serializable;
import java.util.List;

public class CoverageType implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Result> resultList;

	public List<Result> getResultList() {
		return resultList;
	}

	public void setResultList(List<Result> resultList) {
		this.resultList = resultList;
	}
}
