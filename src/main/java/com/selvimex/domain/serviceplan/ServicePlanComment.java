package com.selvimex.domain.serviceplan;

import java.io.Serializable;

/**
 * A comment on a service plan.
 */
public class ServicePlanComment implements Serializable {

	private static final long serialVersionUID = 1L;


}
