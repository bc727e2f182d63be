package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

public class InfoIconTextBranding implements Serializable {

	private static final long serialVersionUID = 1L;
}
