package com.selvimex.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The backend's answer to every REST call: meta (status, messages, paging) and the items.
 */
public class MizeResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ResponseMeta meta;
	private List<T> items;
	private boolean networkCallSuccess;

	public ResponseMeta getMeta() {
		return meta;
	}

	public void setMeta(ResponseMeta meta) {
		this.meta = meta;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public boolean isNetworkCallSuccess() {
		return networkCallSuccess;
	}

	public void setNetworkCallSuccess(boolean networkCallSuccess) {
		this.networkCallSuccess = networkCallSuccess;
	}

	@Override
	public String toString() {
		return "MizeResponse [meta=" + meta + ", items=" + items + "]";
	}
}
