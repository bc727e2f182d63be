package com.selvimex.domain.servicepolicy;

import java.io.Serializable;

/**
 * A service policy: its durations and term.
 */
public class ServicePolicy implements Serializable {

	private static final long serialVersionUID = 1L;

	private ServicePolicyTerm servicePolicyTerm;
	private String maxDuration;
	private String maxDurationUoM;
	private String cancelDuration;
	private String cancelDurationUOM;
	private String lapseDuration;
	private String lapseDurationUOM;

	public ServicePolicyTerm getServicePolicyTerm() {
		return servicePolicyTerm;
	}

	public void setServicePolicyTerm(ServicePolicyTerm servicePolicyTerm) {
		this.servicePolicyTerm = servicePolicyTerm;
	}

	public String getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(String maxDuration) {
		this.maxDuration = maxDuration;
	}

	public String getMaxDurationUoM() {
		return maxDurationUoM;
	}

	public void setMaxDurationUoM(String maxDurationUoM) {
		this.maxDurationUoM = maxDurationUoM;
	}

	public String getCancelDuration() {
		return cancelDuration;
	}

	public void setCancelDuration(String cancelDuration) {
		this.cancelDuration = cancelDuration;
	}

	public String getCancelDurationUOM() {
		return cancelDurationUOM;
	}

	public void setCancelDurationUOM(String cancelDurationUOM) {
		this.cancelDurationUOM = cancelDurationUOM;
	}

	public String getLapseDuration() {
		return lapseDuration;
	}

	public void setLapseDuration(String lapseDuration) {
		this.lapseDuration = lapseDuration;
	}

	public String getLapseDurationUOM() {
		return lapseDurationUOM;
	}

	public void setLapseDurationUOM(String lapseDurationUOM) {
		this.lapseDurationUOM = lapseDurationUOM;
	}

}
