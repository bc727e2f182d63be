package com.selvimex.domain.support;

import java.io.Serializable;

/**
 * A support request as the save and print services answer it.
 */
public class SupportRequest implements Serializable {

	private static final long serialVersionUID = 1L;


}
