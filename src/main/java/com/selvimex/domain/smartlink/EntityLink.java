package com.selvimex.domain.smartlink;

import java.io.Serializable;

/**
 * A link from one record to another.
 */
public class EntityLink implements Serializable {

	private static final long serialVersionUID = 1L;


}
