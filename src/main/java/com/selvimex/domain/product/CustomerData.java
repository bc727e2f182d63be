package com.selvimex.domain.product;

import java.io.Serializable;

public class CustomerData implements Serializable {

	private static final long serialVersionUID = 1L;
}
