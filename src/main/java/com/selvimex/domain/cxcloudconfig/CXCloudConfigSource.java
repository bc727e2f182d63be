package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;
import java.util.List;

public class CXCloudConfigSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Env> env;
	private Branding branding;
	private Boolean hasWithOutLoginFeatures;
	private String tenantCode;
	private Boolean removeDefaultBrandSelection;
	private Boolean enableRegisterButtonInRegistration;
	private Boolean hasSoftwareRegistrationOption;
	private Boolean enableHomeScreenIndicator;
	private Boolean enableAnnouncementDrawer;
	private String aboutScreenData;
	private Boolean hasTechDashBoard;
	private Boolean hasCalenderIcon;
	private Boolean enableProductInformationCart;
	private Boolean enableProductInformationCompare;
	private Boolean enableProductInformationDrive;
	private Boolean enableProductInformationLocator;
	private Boolean enableProductInformationQuote;
	private Boolean hasDefaultCustomerAddIcon;

	public List<Env> getEnv() {
		return env;
	}

	public Branding getBranding() {
		return branding;
	}

	public Boolean isHasWithOutLoginFeatures() {
		return hasWithOutLoginFeatures;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public Boolean isRemoveDefaultBrandSelection() {
		return removeDefaultBrandSelection;
	}

	public Boolean isEnableRegisterButtonInRegistration() {
		return enableRegisterButtonInRegistration;
	}

	public Boolean isHasSoftwareRegistrationOption() {
		return hasSoftwareRegistrationOption;
	}

	public Boolean isEnableHomeScreenIndicator() {
		return enableHomeScreenIndicator;
	}

	public Boolean isEnableAnnouncementDrawer() {
		return enableAnnouncementDrawer;
	}

	public String getAboutScreenData() {
		return aboutScreenData;
	}

	public Boolean isHasTechDashBoard() {
		return hasTechDashBoard;
	}

	public Boolean isHasCalenderIcon() {
		return hasCalenderIcon;
	}

	public Boolean isEnableProductInformationCart() {
		return enableProductInformationCart;
	}

	public Boolean isEnableProductInformationCompare() {
		return enableProductInformationCompare;
	}

	public Boolean isEnableProductInformationDrive() {
		return enableProductInformationDrive;
	}

	public Boolean isEnableProductInformationLocator() {
		return enableProductInformationLocator;
	}

	public Boolean isEnableProductInformationQuote() {
		return enableProductInformationQuote;
	}

	public Boolean isHasDefaultCustomerAddIcon() {
		return hasDefaultCustomerAddIcon;
	}
}
