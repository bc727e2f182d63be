package com.selvimex.domain.locator;

import java.io.Serializable;

/**
 * A phone number of a located address.
 */
public class LocatorAddressPhones implements Serializable {

	private static final long serialVersionUID = 1L;


}
