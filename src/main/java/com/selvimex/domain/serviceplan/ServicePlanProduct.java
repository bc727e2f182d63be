package com.selvimex.domain.serviceplan;

import java.io.Serializable;
import java.util.List;

/**
 * A product that a service plan covers.
 */
public class ServicePlanProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ServicePlanEntitlement> entitlements;
	private String productSerialNumber;
	private Long id;
	private ServicePlanAmount productAmount;
	private List<ServicePlanProductSerial> productSerials;
	private String productRegistrationId;
	private String registrationType;
	private String registrationStatus;
	private String registrationDate;
	private String customerDeliveryDate;
	private String registrationPurchaseDate;
	private String serialShipDate;
	private String brandName;
	private String categoryName;
	private String model;
	private String productName;
	private String parentModel;
	private String parentSerialNumber;
	private String usageValue1;
	private String usageUOM1;

	public List<ServicePlanEntitlement> getEntitlements() {
		return entitlements;
	}

	public void setEntitlements(List<ServicePlanEntitlement> entitlements) {
		this.entitlements = entitlements;
	}

	public String getProductSerialNumber() {
		return productSerialNumber;
	}

	public void setProductSerialNumber(String productSerialNumber) {
		this.productSerialNumber = productSerialNumber;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ServicePlanAmount getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(ServicePlanAmount productAmount) {
		this.productAmount = productAmount;
	}

	public List<ServicePlanProductSerial> getProductSerials() {
		return productSerials;
	}

	public void setProductSerials(List<ServicePlanProductSerial> productSerials) {
		this.productSerials = productSerials;
	}

	public String getProductRegistrationId() {
		return productRegistrationId;
	}

	public void setProductRegistrationId(String productRegistrationId) {
		this.productRegistrationId = productRegistrationId;
	}

	public String getRegistrationType() {
		return registrationType;
	}

	public void setRegistrationType(String registrationType) {
		this.registrationType = registrationType;
	}

	public String getRegistrationStatus() {
		return registrationStatus;
	}

	public void setRegistrationStatus(String registrationStatus) {
		this.registrationStatus = registrationStatus;
	}

	public String getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(String registrationDate) {
		this.registrationDate = registrationDate;
	}

	public String getCustomerDeliveryDate() {
		return customerDeliveryDate;
	}

	public void setCustomerDeliveryDate(String customerDeliveryDate) {
		this.customerDeliveryDate = customerDeliveryDate;
	}

	public String getRegistrationPurchaseDate() {
		return registrationPurchaseDate;
	}

	public void setRegistrationPurchaseDate(String registrationPurchaseDate) {
		this.registrationPurchaseDate = registrationPurchaseDate;
	}

	public String getSerialShipDate() {
		return serialShipDate;
	}

	public void setSerialShipDate(String serialShipDate) {
		this.serialShipDate = serialShipDate;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getParentModel() {
		return parentModel;
	}

	public void setParentModel(String parentModel) {
		this.parentModel = parentModel;
	}

	public String getParentSerialNumber() {
		return parentSerialNumber;
	}

	public void setParentSerialNumber(String parentSerialNumber) {
		this.parentSerialNumber = parentSerialNumber;
	}

	public String getUsageValue1() {
		return usageValue1;
	}

	public void setUsageValue1(String usageValue1) {
		this.usageValue1 = usageValue1;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

}
