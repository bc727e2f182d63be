package com.selvimex.domain.labor;

import java.io.Serializable;

/**
 * A labor hour record that labor attachments, comments and relations belong to.
 */
public class LaborHour implements Serializable {

	private static final long serialVersionUID = 1L;


}
