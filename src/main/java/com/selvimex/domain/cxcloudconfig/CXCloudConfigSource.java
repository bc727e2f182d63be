package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;
import java.util.List;

/**
 * The cloud configuration of an organisation: environments, branding and feature switches.
 */
public class CXCloudConfigSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Env> env;
	private Branding branding;
	private boolean hasWithOutLoginFeatures;
	private String tenantCode;
	private boolean removeDefaultBrandSelection;
	private boolean enableRegisterButtonInRegistration;
	private boolean hasSoftwareRegistrationOption;
	private boolean enableHomeScreenIndicator;
	private boolean enableAnnouncementDrawer;
	private String aboutScreenData;
	private boolean hasTechDashBoard;
	private boolean hasCalenderIcon;
	private boolean enableProductInformationCart;
	private boolean enableProductInformationCompare;
	private boolean enableProductInformationDrive;
	private boolean enableProductInformationLocator;
	private boolean enableProductInformationQuote;
	private boolean hasDefaultCustomerAddIcon;

	public List<Env> getEnv() {
		return env;
	}

	public Branding getBranding() {
		return branding;
	}

	public boolean isHasWithOutLoginFeatures() {
		return hasWithOutLoginFeatures;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public boolean isRemoveDefaultBrandSelection() {
		return removeDefaultBrandSelection;
	}

	public boolean isEnableRegisterButtonInRegistration() {
		return enableRegisterButtonInRegistration;
	}

	public boolean isHasSoftwareRegistrationOption() {
		return hasSoftwareRegistrationOption;
	}

	public boolean isEnableHomeScreenIndicator() {
		return enableHomeScreenIndicator;
	}

	public boolean isEnableAnnouncementDrawer() {
		return enableAnnouncementDrawer;
	}

	public String getAboutScreenData() {
		return aboutScreenData;
	}

	public boolean isHasTechDashBoard() {
		return hasTechDashBoard;
	}

	public boolean isHasCalenderIcon() {
		return hasCalenderIcon;
	}

	public boolean isEnableProductInformationCart() {
		return enableProductInformationCart;
	}

	public boolean isEnableProductInformationCompare() {
		return enableProductInformationCompare;
	}

	public boolean isEnableProductInformationDrive() {
		return enableProductInformationDrive;
	}

	public boolean isEnableProductInformationLocator() {
		return enableProductInformationLocator;
	}

	public boolean isEnableProductInformationQuote() {
		return enableProductInformationQuote;
	}

	public boolean isHasDefaultCustomerAddIcon() {
		return hasDefaultCustomerAddIcon;
	}
}
