package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * One hit of the cloud configuration search answer; _source holds the configuration.
 */
public class Hits implements Serializable {

	private static final long serialVersionUID = 1L;

	private CXCloudConfigSource _source;

	public CXCloudConfigSource get_source() {
		return _source;
	}

	public void set_source(CXCloudConfigSource _source) {
		this._source = _source;
	}
}
