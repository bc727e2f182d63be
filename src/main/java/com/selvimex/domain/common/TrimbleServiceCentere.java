package com.selvimex.domain.common;

import java.io.Serializable;

public class TrimbleServiceCentere implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceCenterPhNum;
	private String serviceCenterName;

	public String getServiceCenterPhNum() {
		return serviceCenterPhNum;
	}

	public void setServiceCenterPhNum(String serviceCenterPhNum) {
		this.serviceCenterPhNum = serviceCenterPhNum;
	}

	public String getServiceCenterName() {
		return serviceCenterName;
	}

	public void setServiceCenterName(String serviceCenterName) {
		this.serviceCenterName = serviceCenterName;
	}
}
