package com.selvimex.domain.search;

import java.io.Serializable;

/**
 * An item of the inspections search answer.
 */
public class Searchtem implements Serializable {

	private static final long serialVersionUID = 1L;


}
