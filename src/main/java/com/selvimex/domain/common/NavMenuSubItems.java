package com.selvimex.domain.common;

import java.io.Serializable;

public class NavMenuSubItems implements Serializable {

	private static final long serialVersionUID = 1L;
}
