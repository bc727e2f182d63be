package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

public class Hits implements Serializable {

	private static final long serialVersionUID = 1L;

	private CXCloudConfigSource _source;

	public CXCloudConfigSource get_source() {
		return _source;
	}
}
