/*
 * Holds one request type as a name and code pair of strings, set together by the constructor and
 * changeable later through setters without any checks.
 */
package com.selvimex.domain.smartpanel;

public class SmartpanelSupportType {

	/**
	 * These fields have package access, so code in this package can read or change them without
	 * using the accessors.
	 */
	String requesttype_names;
	String requesttype_codes;

	public SmartpanelSupportType(String mRequestTypeName, String mRequestTypeCode) {

		this.requesttype_names = mRequestTypeName;
		this.requesttype_codes = mRequestTypeCode;
	}

	public String getRequesttype_names() {

		return requesttype_names;
	}

	public void setRequesttype_names(String requesttype_names) {

		this.requesttype_names = requesttype_names;
	}

	public String getRequesttype_codes() {

		return requesttype_codes;
	}

	public void setRequesttype_codes(String requesttype_codes) {

		this.requesttype_codes = requesttype_codes;
	}

}
