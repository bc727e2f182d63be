package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityExtension;
import java.io.Serializable;

/**
 * How a service request was resolved.
 */
public class ServiceEntityRequestResolution implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resolutionCode;
	private String resolutionDate;
	private String resolutionBy;
	private String resolutionDescription;
	private EntityExtension extension;

	public String getResolutionCode() {
		return resolutionCode;
	}

	public void setResolutionCode(String resolutionCode) {
		this.resolutionCode = resolutionCode;
	}

	public String getResolutionDate() {
		return resolutionDate;
	}

	public void setResolutionDate(String resolutionDate) {
		this.resolutionDate = resolutionDate;
	}

	public String getResolutionBy() {
		return resolutionBy;
	}

	public void setResolutionBy(String resolutionBy) {
		this.resolutionBy = resolutionBy;
	}

	public String getResolutionDescription() {
		return resolutionDescription;
	}

	public void setResolutionDescription(String resolutionDescription) {
		this.resolutionDescription = resolutionDescription;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

}
