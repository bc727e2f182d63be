package com.selvimex.domain.inspection;

import java.io.Serializable;

public class ModelDomain implements Serializable {

	private static final long serialVersionUID = 1L;
}
