package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

/**
 * A contact person of a located business entity, with their certification.
 */
public class BeContact implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityContact entityContact;
	private String certificationInfo;
	private String certificationYear;
	private String contentLabel;

	public EntityContact getEntityContact() {
		return entityContact;
	}

	public void setEntityContact(EntityContact entityContact) {
		this.entityContact = entityContact;
	}

	public String getCertificationInfo() {
		return certificationInfo;
	}

	public void setCertificationInfo(String certificationInfo) {
		this.certificationInfo = certificationInfo;
	}

	public String getCertificationYear() {
		return certificationYear;
	}

	public void setCertificationYear(String certificationYear) {
		this.certificationYear = certificationYear;
	}

	public String getContentLabel() {
		return contentLabel;
	}

	public void setContentLabel(String contentLabel) {
		this.contentLabel = contentLabel;
	}

}
