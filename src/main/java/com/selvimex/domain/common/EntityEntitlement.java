package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityEntitlement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String termName;
	private String termCode;
	private String termType;
	private String durationUOM;
	private String startDate;
	private String endDate;
	private String usageFromValue1;
	private String usageToValue1;
	private String usageUOM1;
	private Integer duration;
	private Long policyId;
	private String policyType;
	private String policyName;
	private String policyCode;
	private String status;
	private String entityType;
	private String entityCode;
	private String termPriority;
	private String quantity;
	private Long entityId;
	private EntityExtension extension;
	private Long id;

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getTermCode() {
		return termCode;
	}

	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getDurationUOM() {
		return durationUOM;
	}

	public void setDurationUOM(String durationUOM) {
		this.durationUOM = durationUOM;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getUsageFromValue1() {
		return usageFromValue1;
	}

	public void setUsageFromValue1(String usageFromValue1) {
		this.usageFromValue1 = usageFromValue1;
	}

	public String getUsageToValue1() {
		return usageToValue1;
	}

	public void setUsageToValue1(String usageToValue1) {
		this.usageToValue1 = usageToValue1;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(Long policyId) {
		this.policyId = policyId;
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getPolicyCode() {
		return policyCode;
	}

	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public String getTermPriority() {
		return termPriority;
	}

	public void setTermPriority(String termPriority) {
		this.termPriority = termPriority;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
