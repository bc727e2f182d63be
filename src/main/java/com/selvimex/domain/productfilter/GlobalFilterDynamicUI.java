package com.selvimex.domain.productfilter;

import java.io.Serializable;
import java.util.List;

/**
 * The fields of the product filter screen.
 */
public class GlobalFilterDynamicUI implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<GlobalFilterDisplayFormat> globalFilterDisplayFormat;

	public List<GlobalFilterDisplayFormat> getGlobalFilterDisplayFormat() {
		return globalFilterDisplayFormat;
	}

	public void setGlobalFilterDisplayFormat(List<GlobalFilterDisplayFormat> globalFilterDisplayFormat) {
		this.globalFilterDisplayFormat = globalFilterDisplayFormat;
	}

}
