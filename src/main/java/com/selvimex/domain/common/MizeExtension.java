package com.selvimex.domain.common;

/**
 * An audited entity that also carries the extension attributes (EntityExtension).
 */
public class MizeExtension extends MizeSceEntityAudit {

	private EntityExtension extension;

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}
}
