package models;

import java.io.Serializable;

/**
 * An entity that the inbox lists.
 */
public class InboxEntityListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String localeCodeDefault;
	private String entityName;

	public String getLocaleCodeDefault() {
		return localeCodeDefault;
	}

	public void setLocaleCodeDefault(String localeCodeDefault) {
		this.localeCodeDefault = localeCodeDefault;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

}
