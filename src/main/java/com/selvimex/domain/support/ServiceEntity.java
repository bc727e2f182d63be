package com.selvimex.domain.support;

import java.io.Serializable;

/**
 * A support record as the support searches answer it.
 */
public class ServiceEntity implements Serializable {

	private static final long serialVersionUID = 1L;


}
