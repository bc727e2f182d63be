package com.selvimex.domain.form;

import java.io.Serializable;

public class EntityResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private FormEntity[] entities;

	public FormEntity[] getEntities() {
		return entities;
	}

	public void setEntities(FormEntity[] entities) {
		this.entities = entities;
	}
}
