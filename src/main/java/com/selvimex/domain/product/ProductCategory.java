package com.selvimex.domain.product;

import java.io.Serializable;

public class ProductCategory implements Serializable {

	private static final long serialVersionUID = 1L;
}
