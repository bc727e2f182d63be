package com.selvimex.domain.user;

import java.io.Serializable;

public class UserGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private Group userGroup;
	private Group group;

	public Group getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(Group userGroup) {
		this.userGroup = userGroup;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}
}
