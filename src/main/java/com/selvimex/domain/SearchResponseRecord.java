package com.selvimex.domain;

import java.io.Serializable;

public class SearchResponseRecord implements Serializable {

	private static final long serialVersionUID = 1L;
}
