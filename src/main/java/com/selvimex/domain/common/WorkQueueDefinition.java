package com.selvimex.domain.common;

import java.io.Serializable;

public class WorkQueueDefinition implements Serializable {

	private static final long serialVersionUID = 1L;
}
