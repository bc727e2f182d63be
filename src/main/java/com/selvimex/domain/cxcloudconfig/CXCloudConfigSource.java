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

	public void setEnv(List<Env> env) {
		this.env = env;
	}

	public Branding getBranding() {
		return branding;
	}

	public void setBranding(Branding branding) {
		this.branding = branding;
	}

	public boolean isHasWithOutLoginFeatures() {
		return hasWithOutLoginFeatures;
	}

	public void setHasWithOutLoginFeatures(boolean hasWithOutLoginFeatures) {
		this.hasWithOutLoginFeatures = hasWithOutLoginFeatures;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public boolean isRemoveDefaultBrandSelection() {
		return removeDefaultBrandSelection;
	}

	public void setRemoveDefaultBrandSelection(boolean removeDefaultBrandSelection) {
		this.removeDefaultBrandSelection = removeDefaultBrandSelection;
	}

	public boolean isEnableRegisterButtonInRegistration() {
		return enableRegisterButtonInRegistration;
	}

	public void setEnableRegisterButtonInRegistration(boolean enableRegisterButtonInRegistration) {
		this.enableRegisterButtonInRegistration = enableRegisterButtonInRegistration;
	}

	public boolean isHasSoftwareRegistrationOption() {
		return hasSoftwareRegistrationOption;
	}

	public void setHasSoftwareRegistrationOption(boolean hasSoftwareRegistrationOption) {
		this.hasSoftwareRegistrationOption = hasSoftwareRegistrationOption;
	}

	public boolean isEnableHomeScreenIndicator() {
		return enableHomeScreenIndicator;
	}

	public void setEnableHomeScreenIndicator(boolean enableHomeScreenIndicator) {
		this.enableHomeScreenIndicator = enableHomeScreenIndicator;
	}

	public boolean isEnableAnnouncementDrawer() {
		return enableAnnouncementDrawer;
	}

	public void setEnableAnnouncementDrawer(boolean enableAnnouncementDrawer) {
		this.enableAnnouncementDrawer = enableAnnouncementDrawer;
	}

	public String getAboutScreenData() {
		return aboutScreenData;
	}

	public void setAboutScreenData(String aboutScreenData) {
		this.aboutScreenData = aboutScreenData;
	}

	public boolean isHasTechDashBoard() {
		return hasTechDashBoard;
	}

	public void setHasTechDashBoard(boolean hasTechDashBoard) {
		this.hasTechDashBoard = hasTechDashBoard;
	}

	public boolean isHasCalenderIcon() {
		return hasCalenderIcon;
	}

	public void setHasCalenderIcon(boolean hasCalenderIcon) {
		this.hasCalenderIcon = hasCalenderIcon;
	}

	public boolean isEnableProductInformationCart() {
		return enableProductInformationCart;
	}

	public void setEnableProductInformationCart(boolean enableProductInformationCart) {
		this.enableProductInformationCart = enableProductInformationCart;
	}

	public boolean isEnableProductInformationCompare() {
		return enableProductInformationCompare;
	}

	public void setEnableProductInformationCompare(boolean enableProductInformationCompare) {
		this.enableProductInformationCompare = enableProductInformationCompare;
	}

	public boolean isEnableProductInformationDrive() {
		return enableProductInformationDrive;
	}

	public void setEnableProductInformationDrive(boolean enableProductInformationDrive) {
		this.enableProductInformationDrive = enableProductInformationDrive;
	}

	public boolean isEnableProductInformationLocator() {
		return enableProductInformationLocator;
	}

	public void setEnableProductInformationLocator(boolean enableProductInformationLocator) {
		this.enableProductInformationLocator = enableProductInformationLocator;
	}

	public boolean isEnableProductInformationQuote() {
		return enableProductInformationQuote;
	}

	public void setEnableProductInformationQuote(boolean enableProductInformationQuote) {
		this.enableProductInformationQuote = enableProductInformationQuote;
	}

	public boolean isHasDefaultCustomerAddIcon() {
		return hasDefaultCustomerAddIcon;
	}

	public void setHasDefaultCustomerAddIcon(boolean hasDefaultCustomerAddIcon) {
		this.hasDefaultCustomerAddIcon = hasDefaultCustomerAddIcon;
	}
}
