package com.selvimex.domain.common;

import java.io.Serializable;

public class TrimbleServiceCentere implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceCenterPhNum;
	private String serviceCenterName;

	public String getServiceCenterPhNum() {
		return serviceCenterPhNum;
	}

	public String getServiceCenterName() {
		return serviceCenterName;
	}
}
