package com.selvimex.domain.bulkUpdate;

import com.selvimex.domain.common.EntityExtension;
import java.io.Serializable;

/**
 * The answer to a bulk update; its extension carries the id of the record it created.
 */
public class BulkUpdate implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityExtension extension;

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

}
