package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityExtension;
import java.io.Serializable;

/**
 * Amounts and quantities of a service record or of one of its lines.
 */
public class ServiceEntityAmount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adjustedTotalAmount;
	private String requestedQty;
	private String requestedTotalAmount;
	private String actualLaborHrs;
	private String requestedAmount;
	private String totalAmount;
	private String requestedLaborHrs;
	private String adjustedLaborHrs;
	private String actualQty;
	private String adjustedAmount;
	private String discountAmount;
	private String taxAmount;
	private String deductibleAmount;
	private String discountPercentage;
	private String adjustedPercentage;
	private String actualAmount;
	private EntityExtension extension;
	private String termMaxAmount;
	private Long id;

	public String getAdjustedTotalAmount() {
		return adjustedTotalAmount;
	}

	public void setAdjustedTotalAmount(String adjustedTotalAmount) {
		this.adjustedTotalAmount = adjustedTotalAmount;
	}

	public String getRequestedQty() {
		return requestedQty;
	}

	public void setRequestedQty(String requestedQty) {
		this.requestedQty = requestedQty;
	}

	public String getRequestedTotalAmount() {
		return requestedTotalAmount;
	}

	public void setRequestedTotalAmount(String requestedTotalAmount) {
		this.requestedTotalAmount = requestedTotalAmount;
	}

	public String getActualLaborHrs() {
		return actualLaborHrs;
	}

	public void setActualLaborHrs(String actualLaborHrs) {
		this.actualLaborHrs = actualLaborHrs;
	}

	public String getRequestedAmount() {
		return requestedAmount;
	}

	public void setRequestedAmount(String requestedAmount) {
		this.requestedAmount = requestedAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getRequestedLaborHrs() {
		return requestedLaborHrs;
	}

	public void setRequestedLaborHrs(String requestedLaborHrs) {
		this.requestedLaborHrs = requestedLaborHrs;
	}

	public String getAdjustedLaborHrs() {
		return adjustedLaborHrs;
	}

	public void setAdjustedLaborHrs(String adjustedLaborHrs) {
		this.adjustedLaborHrs = adjustedLaborHrs;
	}

	public String getActualQty() {
		return actualQty;
	}

	public void setActualQty(String actualQty) {
		this.actualQty = actualQty;
	}

	public String getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(String adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(String taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getDeductibleAmount() {
		return deductibleAmount;
	}

	public void setDeductibleAmount(String deductibleAmount) {
		this.deductibleAmount = deductibleAmount;
	}

	public String getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(String discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public String getAdjustedPercentage() {
		return adjustedPercentage;
	}

	public void setAdjustedPercentage(String adjustedPercentage) {
		this.adjustedPercentage = adjustedPercentage;
	}

	public String getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getTermMaxAmount() {
		return termMaxAmount;
	}

	public void setTermMaxAmount(String termMaxAmount) {
		this.termMaxAmount = termMaxAmount;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
