package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

public class Hits implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _source;

	public String get_source() {
		return _source;
	}
}
