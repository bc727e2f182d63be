package com.selvimex.domain.attachmentandcomments;

import com.selvimex.domain.home.Attributes;
import java.io.Serializable;

/**
 * The attributes of a record, as a global search answers them.
 */
public class GlobalAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	private Attributes[] attributes;

	public Attributes[] getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes[] attributes) {
		this.attributes = attributes;
	}

}
