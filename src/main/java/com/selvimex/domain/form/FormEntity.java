package com.selvimex.domain.form;

import java.io.Serializable;

public class FormEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private boolean outOfSync;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isOutOfSync() {
		return outOfSync;
	}

	public void setOutOfSync(boolean outOfSync) {
		this.outOfSync = outOfSync;
	}
}
