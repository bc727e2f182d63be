package com.selvimex.domain.product;

import java.io.Serializable;
import java.util.List;

public class RelatedStatusList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RelatedStatus> entityStatusList;

	public List<RelatedStatus> getEntityStatusList() {
		return entityStatusList;
	}

	public void setEntityStatusList(List<RelatedStatus> entityStatusList) {
		this.entityStatusList = entityStatusList;
	}
}
