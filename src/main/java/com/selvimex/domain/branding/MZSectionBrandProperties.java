package com.selvimex.domain.branding;

public class MZSectionBrandProperties extends MZBrandCommon {

	private static final long serialVersionUID = 1L;
}
