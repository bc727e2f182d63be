/*
 * Holds text settings for a floating menu by extending MZBrandCommon with one private String per
 * setting and a plain getter and setter for each. Most fields end in ImageName or TTFName, and a
 * few hold colors and a font size. Nothing is computed, checked or converted: a setter stores the
 * reference it is given and the matching getter hands that same reference back. Every field starts
 * as null until its setter runs, and the calls may come in any order.
 */
package com.selvimex.domain.branding;

/**
 * No constructor is declared, so the implicit no-arg one runs and calls MZBrandCommon's no-arg
 * constructor, leaving every field below null.
 */
public class MZFloatingMenuBrandProperties extends MZBrandCommon{
    /**
     * Each accessor pair is named after its field exactly, so renaming a field means renaming its
     * getter and setter too, or callers of the old accessor stop compiling.
     */
    private String returnsTTFName;
    /**
     * This field and three others (AboutImageName, LogoutTTFName, HelpImageName) start with a
     * capital letter, unlike the rest; their setters rely on that case difference to assign
     * without this.
     */
    private String SettingsImageName;
    private String AboutImageName;
    private String LogoutTTFName;
    private String customer360TTFName;
    private String HelpImageName;
    private String formsImageName;
    /**
     * Colors such as this one and backgroundColor are kept as raw strings; no format is checked,
     * so any text or null is stored as given.
     */
    private String selectedItemBackgroundColor;
    private String homeImageName;
    private String downloadsImageName;
    private String pdiImageName;
    private String backgroundColor;
    private String inspectionImageName;
    private String supportImageName;
    private String optionsFontColor;
    /**
     * The font size is a String, not a number: storing "14" gives back the same text "14", and any
     * parsing is left to whoever reads it.
     */
    private String optionsFontSize;
    private String maintenanceImageName;
    private String  advancedImageName;
    private String warrantyImageName ;
    private String operatorManualsImageName;
    private String workshopManualsImageName;
    private String sourceImageName;
    private String faultCodesImageName;
    private String optimizationImageName;
    private String partsCatalogImageName;
    private String machineHistoryImageName;
    /**
     * trPrivacyPolictTTFName and trEulaTTFName share the tr prefix and, being private like every
     * field here, are reached from outside only through their own accessor pair.
     */
    private String trPrivacyPolictTTFName;
    private String trEulaTTFName;
    private String profileImageName;
    private String logoutImageName;

    /**
     * From here on every field ends in TTFName; together with returnsTTFName, LogoutTTFName,
     * customer360TTFName and the two tr fields above, they form a second family beside the
     * ImageName fields.
     */
    private String homeTTFName;
    private String servicePlanTTFName;
    private String settingsTTFName;
    private String accountTTFName;
    private String helpTTFName;
    private String partsOrderTTFName;
    private String partsTTFName;
    private String inspectionsTTFName;
    private String locatorTTFName;
    private String serviceTTFName;
    private String iotTTFName;
    private String supportTTFName;
    private String warrantyTTFName;
    private String registrationTTFName;
    private String disCoveryTTFName;
    private String communityTTFName;
    private String offersTTFName;
    private String ratingsTTFName;
    private String feedbackTTFName;
    private String loyaltyTTFName;
    private String socializeTTFName;
    private String commerceTTFName;
    private String subscritionsTTFName;
    private String plansTTFName;
    private String knowledgeTTFName;
    private String servicebulletinsTTFName;
    private String assemblyInstructionsTTFName;
    private String faultTTFName;
    /**
     * workshop_manualsTTFName and operatormanualsTTFName do not follow the camel case of their
     * neighbours, and their accessors copy the field names exactly, underscore included.
     */
    private String workshop_manualsTTFName;
    private String operatormanualsTTFName;
    private String inboxTTFName;
    private String downloadsTTFName;
    private String profileTTFName;
    private String myProductsTTFName;
    private String productInfoTTFName;
    private String attachmentsCommentsTTFName;
    private String liveSupportTTFName;
    private String serviceOrderTTFName;
    private String serviceQuoteTTFName;

    /**
     * Getters return the stored reference untouched; before its setter has run, each one returns
     * null.
     */
    public String getReturnsTTFName() {
        return returnsTTFName;
    }

    /**
     * Setters overwrite without comparing against the old value, so passing null clears the field
     * and a repeat call with the same value changes nothing.
     */
    public void setReturnsTTFName(String returnsTTFName) {
        this.returnsTTFName = returnsTTFName;
    }

    /**
     * Reads the capitalized field HelpImageName; this class has no field spelled helpImageName,
     * and helpTTFName further down is unrelated.
     */
    public String getHelpImageName() {
        return HelpImageName;
    }

    /**
     * The parameter helpImageName differs from the field HelpImageName only in case, so the bare
     * assignment writes the field; renaming the parameter to HelpImageName would make it assign to
     * itself and leave the field null.
     */
    public void setHelpImageName(String helpImageName) {
        HelpImageName = helpImageName;
    }

    public String getLogoutTTFName() {
        return LogoutTTFName;
    }

    /**
     * Uses the same case split as setHelpImageName: LogoutTTFName is the field and logoutTTFName
     * is the parameter, so no this. is needed.
     */
    public void setLogoutTTFName(String logoutTTFName) {
        LogoutTTFName = logoutTTFName;
    }

    public String getCustomer360TTFName() {
        return customer360TTFName;
    }

    public void setCustomer360TTFName(String customer360TTFName) {
        this.customer360TTFName = customer360TTFName;
    }

    public String getFormsImageName() {
        return formsImageName;
    }

    public void setFormsImageName(String formsImageName) {
        this.formsImageName = formsImageName;
    }

    public String getAboutImageName() {
        return AboutImageName;
    }

    /**
     * AboutImageName is assigned directly for the same case reason; no lowercase aboutImageName
     * field exists for the parameter to collide with.
     */
    public void setAboutImageName(String aboutImageName) {
        AboutImageName = aboutImageName;
    }

    public String getSelectedItemBackgroundColor() {
        return selectedItemBackgroundColor;
    }

    /**
     * Stored apart from backgroundColor; the two color fields are independent and neither setter
     * touches the other.
     */
    public void setSelectedItemBackgroundColor(String selectedItemBackgroundColor) {
        this.selectedItemBackgroundColor = selectedItemBackgroundColor;
    }

    public String getHomeImageName() {
        return homeImageName;
    }

    /**
     * homeImageName and homeTTFName are separate fields, so setting one leaves the other null
     * until its own setter runs.
     */
    public void setHomeImageName(String homeImageName) {
        this.homeImageName = homeImageName;
    }

    public String getDownloadsImageName() {
        return downloadsImageName;
    }

    public void setDownloadsImageName(String downloadsImageName) {
        this.downloadsImageName = downloadsImageName;
    }

    public String getPdiImageName() {
        return pdiImageName;
    }

    public void setPdiImageName(String pdiImageName) {
        this.pdiImageName = pdiImageName;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getInspectionImageName() {
        return inspectionImageName;
    }

    public void setInspectionImageName(String inspectionImageName) {
        this.inspectionImageName = inspectionImageName;
    }

    public String getSupportImageName() {
        return supportImageName;
    }

    public void setSupportImageName(String supportImageName) {
        this.supportImageName = supportImageName;
    }

    /**
     * Returns the capitalized SettingsImageName field, which is distinct from the lowercase
     * settingsTTFName declared further down.
     */
    public String getSettingsImageName() {
        return SettingsImageName;
    }

    /**
     * The bare assignment works because the field SettingsImageName and the parameter
     * settingsImageName differ in case; settingsTTFName is a different field and is not affected.
     */
    public void setSettingsImageName(String settingsImageName) {
        SettingsImageName = settingsImageName;
    }

    public String getOptionsFontColor() {
        return optionsFontColor;
    }

    public void setOptionsFontColor(String optionsFontColor) {
        this.optionsFontColor = optionsFontColor;
    }

    public String getOptionsFontSize() {
        return optionsFontSize;
    }

    /**
     * No range or unit is enforced, so a value such as "abc" is stored exactly as "14" would be.
     */
    public void setOptionsFontSize(String optionsFontSize) {
        this.optionsFontSize = optionsFontSize;
    }

    public String getMaintenanceImageName() {
        return maintenanceImageName;
    }

    public void setMaintenanceImageName(String maintenanceImageName) {
        this.maintenanceImageName = maintenanceImageName;
    }

    public String getAdvancedImageName() {
        return advancedImageName;
    }

    public void setAdvancedImageName(String advancedImageName) {
        this.advancedImageName = advancedImageName;
    }

    public String getWarrantyImageName() {
        return warrantyImageName;
    }

    public void setWarrantyImageName(String warrantyImageName) {
        this.warrantyImageName = warrantyImageName;
    }

    public String getOperatorManualsImageName() {
        return operatorManualsImageName;
    }

    public void setOperatorManualsImageName(String operatorManualsImageName) {
        this.operatorManualsImageName = operatorManualsImageName;
    }

    public String getWorkshopManualsImageName() {
        return workshopManualsImageName;
    }

    public void setWorkshopManualsImageName(String workshopManualsImageName) {
        this.workshopManualsImageName = workshopManualsImageName;
    }

    public String getSourceImageName() {
        return sourceImageName;
    }

    public void setSourceImageName(String sourceImageName) {
        this.sourceImageName = sourceImageName;
    }

    public String getFaultCodesImageName() {
        return faultCodesImageName;
    }

    public void setFaultCodesImageName(String faultCodesImageName) {
        this.faultCodesImageName = faultCodesImageName;
    }

    public String getOptimizationImageName() {
        return optimizationImageName;
    }

    public void setOptimizationImageName(String optimizationImageName) {
        this.optimizationImageName = optimizationImageName;
    }

    public String getPartsCatalogImageName() {
        return partsCatalogImageName;
    }

    public void setPartsCatalogImageName(String partsCatalogImageName) {
        this.partsCatalogImageName = partsCatalogImageName;
    }

    public String getMachineHistoryImageName() {
        return machineHistoryImageName;
    }

    public void setMachineHistoryImageName(String machineHistoryImageName) {
        this.machineHistoryImageName = machineHistoryImageName;
    }

    /**
     * The accessor keeps the field's spelling, so callers must use getTrPrivacyPolictTTFName
     * exactly as written.
     */
    public String getTrPrivacyPolictTTFName() {
        return trPrivacyPolictTTFName;
    }

    public void setTrPrivacyPolictTTFName(String trPrivacyPolictTTFName) {
        this.trPrivacyPolictTTFName = trPrivacyPolictTTFName;
    }

    public String getTrEulaTTFName() {
        return trEulaTTFName;
    }

    public void setTrEulaTTFName(String trEulaTTFName) {
        this.trEulaTTFName = trEulaTTFName;
    }

    public String getProfileImageName() {
        return profileImageName;
    }

    public void setProfileImageName(String profileImageName) {
        this.profileImageName = profileImageName;
    }

    /**
     * logoutImageName is a lowercase field separate from LogoutTTFName; the two accessor pairs
     * never share storage.
     */
    public String getLogoutImageName() {
        return logoutImageName;
    }

    public void setLogoutImageName(String logoutImageName) {
        this.logoutImageName = logoutImageName;
    }

    /**
     * settingsTTFName differs from SettingsImageName by more than case, so this setter needs this.
     * only to tell the field from its own parameter.
     */
    public String getSettingsTTFName() {
        return settingsTTFName;
    }

    public void setSettingsTTFName(String settingsTTFName) {
        this.settingsTTFName = settingsTTFName;
    }

    public String getAccountTTFName() {
        return accountTTFName;
    }

    public void setAccountTTFName(String accountTTFName) {
        this.accountTTFName = accountTTFName;
    }

    public String getHelpTTFName() {
        return helpTTFName;
    }

    public void setHelpTTFName(String helpTTFName) {
        this.helpTTFName = helpTTFName;
    }

    /**
     * Accessors are not in declaration order (homeTTFName is declared before settingsTTFName but
     * its accessors come after), and the order has no effect on behavior.
     */
    public String getHomeTTFName() {
        return homeTTFName;
    }

    public void setHomeTTFName(String homeTTFName) {
        this.homeTTFName = homeTTFName;
    }

    public String getPartsOrderTTFName() {
        return partsOrderTTFName;
    }

    public void setPartsOrderTTFName(String partsOrderTTFName) {
        this.partsOrderTTFName = partsOrderTTFName;
    }

    public String getPartsTTFName() {
        return partsTTFName;
    }

    public void setPartsTTFName(String partsTTFName) {
        this.partsTTFName = partsTTFName;
    }

    public String getInspectionsTTFName() {
        return inspectionsTTFName;
    }

    public void setInspectionsTTFName(String inspectionsTTFName) {
        this.inspectionsTTFName = inspectionsTTFName;
    }

    public String getLocatorTTFName() {
        return locatorTTFName;
    }

    public void setLocatorTTFName(String locatorTTFName) {
        this.locatorTTFName = locatorTTFName;
    }

    public String getServiceTTFName() {
        return serviceTTFName;
    }

    public void setServiceTTFName(String serviceTTFName) {
        this.serviceTTFName = serviceTTFName;
    }

    public String getSupportTTFName() {
        return supportTTFName;
    }

    public void setSupportTTFName(String supportTTFName) {
        this.supportTTFName = supportTTFName;
    }

    public String getWarrantyTTFName() {
        return warrantyTTFName;
    }

    public void setWarrantyTTFName(String warrantyTTFName) {
        this.warrantyTTFName = warrantyTTFName;
    }

    public String getRegistrationTTFName() {
        return registrationTTFName;
    }

    public void setRegistrationTTFName(String registrationTTFName) {
        this.registrationTTFName = registrationTTFName;
    }

    /**
     * The accessor is getDisCoveryTTFName with the capital C kept from the field, so a call
     * spelled any other way will not compile.
     */
    public String getDisCoveryTTFName() {
        return disCoveryTTFName;
    }

    public void setDisCoveryTTFName(String disCoveryTTFName) {
        this.disCoveryTTFName = disCoveryTTFName;
    }

    public String getCommunityTTFName() {
        return communityTTFName;
    }

    public void setCommunityTTFName(String communityTTFName) {
        this.communityTTFName = communityTTFName;
    }

    public String getOffersTTFName() {
        return offersTTFName;
    }

    public void setOffersTTFName(String offersTTFName) {
        this.offersTTFName = offersTTFName;
    }

    public String getRatingsTTFName() {
        return ratingsTTFName;
    }

    public void setRatingsTTFName(String ratingsTTFName) {
        this.ratingsTTFName = ratingsTTFName;
    }

    public String getFeedbackTTFName() {
        return feedbackTTFName;
    }

    public void setFeedbackTTFName(String feedbackTTFName) {
        this.feedbackTTFName = feedbackTTFName;
    }

    public String getLoyaltyTTFName() {
        return loyaltyTTFName;
    }

    public void setLoyaltyTTFName(String loyaltyTTFName) {
        this.loyaltyTTFName = loyaltyTTFName;
    }

    public String getSocializeTTFName() {
        return socializeTTFName;
    }

    public void setSocializeTTFName(String socializeTTFName) {
        this.socializeTTFName = socializeTTFName;
    }

    public String getCommerceTTFName() {
        return commerceTTFName;
    }

    public void setCommerceTTFName(String commerceTTFName) {
        this.commerceTTFName = commerceTTFName;
    }

    /**
     * getSubscritionsTTFName follows the field spelling exactly, and callers must match it letter
     * for letter.
     */
    public String getSubscritionsTTFName() {
        return subscritionsTTFName;
    }

    public void setSubscritionsTTFName(String subscritionsTTFName) {
        this.subscritionsTTFName = subscritionsTTFName;
    }

    public String getPlansTTFName() {
        return plansTTFName;
    }

    public void setPlansTTFName(String plansTTFName) {
        this.plansTTFName = plansTTFName;
    }

    public String getKnowledgeTTFName() {
        return knowledgeTTFName;
    }

    public void setKnowledgeTTFName(String knowledgeTTFName) {
        this.knowledgeTTFName = knowledgeTTFName;
    }

    public String getServicebulletinsTTFName() {
        return servicebulletinsTTFName;
    }

    public void setServicebulletinsTTFName(String servicebulletinsTTFName) {
        this.servicebulletinsTTFName = servicebulletinsTTFName;
    }

    public String getAssemblyInstructionsTTFName() {
        return assemblyInstructionsTTFName;
    }

    public void setAssemblyInstructionsTTFName(String assemblyInstructionsTTFName) {
        this.assemblyInstructionsTTFName = assemblyInstructionsTTFName;
    }

    public String getFaultTTFName() {
        return faultTTFName;
    }

    public void setFaultTTFName(String faultTTFName) {
        this.faultTTFName = faultTTFName;
    }

    /**
     * The underscore in workshop_manualsTTFName carries into the accessor names;
     * workshopManualsImageName above is a separate field with its own pair.
     */
    public String getWorkshop_manualsTTFName() {
        return workshop_manualsTTFName;
    }

    public void setWorkshop_manualsTTFName(String workshop_manualsTTFName) {
        this.workshop_manualsTTFName = workshop_manualsTTFName;
    }

    /**
     * operatormanualsTTFName is independent of operatorManualsImageName, so the two must be set
     * separately even though their names differ only in case and suffix.
     */
    public String getOperatormanualsTTFName() {
        return operatormanualsTTFName;
    }

    public void setOperatormanualsTTFName(String operatormanualsTTFName) {
        this.operatormanualsTTFName = operatormanualsTTFName;
    }

    public String getInboxTTFName() {
        return inboxTTFName;
    }

    public void setInboxTTFName(String inboxTTFName) {
        this.inboxTTFName = inboxTTFName;
    }

    public String getDownloadsTTFName() {
        return downloadsTTFName;
    }

    public void setDownloadsTTFName(String downloadsTTFName) {
        this.downloadsTTFName = downloadsTTFName;
    }

    public String getProfileTTFName() {
        return profileTTFName;
    }

    public void setProfileTTFName(String profileTTFName) {
        this.profileTTFName = profileTTFName;
    }

    public String getMyProductsTTFName() {
        return myProductsTTFName;
    }

    public void setMyProductsTTFName(String myProductsTTFName) {
        this.myProductsTTFName = myProductsTTFName;
    }

    /**
     * iotTTFName and servicePlanTTFName are declared early, but their accessors sit here near the
     * end; where the accessors are placed does not matter.
     */
    public String getIotTTFName() {
        return iotTTFName;
    }

    public void setIotTTFName(String iotTTFName) {
        this.iotTTFName = iotTTFName;
    }

    public String getServicePlanTTFName() {
        return servicePlanTTFName;
    }

    public void setServicePlanTTFName(String servicePlanTTFName) {
        this.servicePlanTTFName = servicePlanTTFName;
    }

    public String getProductInfoTTFName() {
        return productInfoTTFName;
    }

    public void setProductInfoTTFName(String productInfoTTFName) {
        this.productInfoTTFName = productInfoTTFName;
    }

    public String getAttachmentsCommentsTTFName() {
        return attachmentsCommentsTTFName;
    }

    public void setAttachmentsCommentsTTFName(String attachmentsCommentsTTFName) {
        this.attachmentsCommentsTTFName = attachmentsCommentsTTFName;
    }

    public String getLiveSupportTTFName() {
        return liveSupportTTFName;
    }

    public void setLiveSupportTTFName(String liveSupportTTFName) {
        this.liveSupportTTFName = liveSupportTTFName;
    }

    public String getServiceOrderTTFName() {
        return serviceOrderTTFName;
    }

    public void setServiceOrderTTFName(String serviceOrderTTFName) {
        this.serviceOrderTTFName = serviceOrderTTFName;
    }

    /**
     * This is the last pair; like every setter in this class, setServiceQuoteTTFName returns void,
     * so setter calls cannot be chained.
     */
    public String getServiceQuoteTTFName() {
        return serviceQuoteTTFName;
    }

    public void setServiceQuoteTTFName(String serviceQuoteTTFName) {
        this.serviceQuoteTTFName = serviceQuoteTTFName;
    }
}
