package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZSectionBrandProperties implements Serializable {

	private static final long serialVersionUID = 1L;
}
