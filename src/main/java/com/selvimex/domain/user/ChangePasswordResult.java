package com.selvimex.domain.user;

import java.io.Serializable;

public class ChangePasswordResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
