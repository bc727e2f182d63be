/*
 * Holds one flat set of client-wide settings as a mutable bean. Every field is private and is
 * reached only through its own public getter and setter, and no method reads or writes any field
 * but its own. All settings are text except enableGoogleAutoSuggest and
 * enableMapMyIndiaAutoSuggest, which are primitive booleans. No constructor is declared, so the
 * implicit no-argument one yields an instance with every String null and both booleans false, and
 * values arrive only as callers set them, one at a time and in any order. Setters store exactly
 * what they receive, with no parsing, trimming or checks, and getters return that same reference.
 */
package com.selvimex.domain.clientproperties;

/**
 * Declares no equals, hashCode or toString, so Object's defaults apply. Two instances holding
 * identical settings compare unequal and usually hash differently, and printing one shows only the
 * class name and an identity hash. The class does not implement Serializable. Because every field
 * is private, a subclass can reach settings only through the accessors.
 */
public class ClientProperties {
    
	/**
	 * Held as text, so any numeric use needs parsing by the caller. Integer.parseInt("30") gives
	 * 30, whereas parseInt on "30m", or on the null left when the setter was never called, throws
	 * NumberFormatException.
	 */
	private String accessTokenSessionTime;
    /**
     * Like most allow, enable and include settings here, this flag is a String rather than a
     * boolean. "true", "TRUE", "Y", "" and null are therefore all distinct stored values, and how
     * each is treated is decided by whoever reads it, not by this class.
     */
    private String allowAddressValidations;
    private String allowSEMultipleSerials;
    private String allowSEMultipleCustomers;
    private String allowCombinedCatlogInfo;
    /**
     * No unit or range is attached to this interval, so "0", "-5" and "60" are all accepted and
     * stored the same way. The alertAutoDelete setting next to it is set separately, and nothing
     * here links the two.
     */
    private String alertsRefreshInterval;
    private String alertAutoDelete;
    private String allowEntityOverride;
    private String allowUploadDateFallback;
    /**
     * Each allowed-extension or file-type setting is a single String, not a collection. Any list
     * it carries is packed into that text, and splitting it is left to callers.
     * allowedImportFileTypes, declared further down, is a separate field with its own accessors
     * and is not derived from any of these three.
     */
    private String allowedCsvExtensions;
    private String allowedXmlExtensions;
    private String allowedFileTypes;
    /**
     * The field starts with a capital, but its accessors getAllowXRefCriteria and
     * setAllowXRefCriteria give the java.beans property name allowXRefCriteria. Introspector
     * lower-cases the first letter when the second letter is lower case. Mapping by field name
     * therefore sees "AllowXRefCriteria", while mapping by accessors sees "allowXRefCriteria".
     */
    private String AllowXRefCriteria;
    
    /**
     * A length kept as text: "8" must be converted before it can size anything. No lower bound is
     * kept, so "0", "" or null pass through the setter untouched.
     */
    private String authorizationCodeLength;
    /**
     * The index name and URL are independent fields, so setting one never fills or checks the
     * other, and a URL may sit beside a null index name. The URL is a plain String rather than a
     * URI, so a malformed value is only detected where a caller parses it.
     */
    private String applicationLogIndexName;
    private String applicationLogURL;
    /**
     * Three separate policy flags. Setting the general autoDeterminePolicy does not copy its value
     * into the registration or plan variants, and each getter returns only its own field, which is
     * null if never set.
     */
    private String autoDeterminePolicy;
    private String autoDetermineRegistrationPolicy;
    private String autoDeterminePlanPolicy;
    /**
     * Independent of alertsRefreshInterval and alertAutoDelete above. Nothing in this class makes
     * those values depend on this flag or clears them when it is changed.
     */
    private String enableAlerts;
    private String indexWithDefaultLocale;
   
    private String cognosNamespace;
    /**
     * The environment, password, username and URL fields below are set and read separately. The
     * class never checks that all four were supplied together, so a partly filled set can exist on
     * an instance.
     */
    private String couchDBEnvironment;
    private String couchDBPassword;
    private String couchDBUsername;
    private String couchDBURL;
    private String customerURL;
    /**
     * Uses the same capital-first naming as AllowXRefCriteria, so the accessor-derived property
     * name is singleEntitlementRequestTypes while the field itself is named
     * SingleEntitlementRequestTypes.
     */
    private String SingleEntitlementRequestTypes;
    private String uniqueEntityAddress;
    
    /**
     * The locale and format defaults are raw strings. Nothing here checks that defaultDateFormat
     * is a valid pattern or that defaultTimeZone names a real zone. A bad value fails only where a
     * caller hands it to a formatter or to ZoneId.of, which throws for an unknown zone id.
     */
    private String defaultCountryCode;
    private String defaultCurrencyCode;
    private String defaultLanguageCode;
    private String defaultNumberFormat;
    private String defaultBrandCode;
    private String defaultDateFormat;
    /**
     * defaultTimeZone and defaultUserTimeZone below are two distinct fields. Neither getter falls
     * back to the other when its own value is null.
     */
    private String defaultTimeZone;
    private String defaultDateTimeFormat;
    private String defaultDecimalFormat;
    private String defaultUserTimeZone;
    private String dispatchCalenderInterval;
    /**
     * The tenant code and tenant id are stored independently of each other and of isMultiTenant.
     * An instance can hold a code with no id, or tenant defaults while isMultiTenant is null, and
     * no consistency rule is applied here.
     */
    private String defaultTenantCode;
    private String defaultTenantId;
    private String initialDataCopyAllowed;
    /**
     * Separate from enableEntityLock further down. Setting a renew value does not turn locking on,
     * and turning locking off leaves this value in place.
     */
    private String entityLockRenew;
    
    private String enableSignatureInPlan;
    
    /**
     * Held as text. If it carries a number, plain string comparison would place "10" before "9",
     * so a reader ranking severities must convert the value first.
     */
    private String formProgressMaxSeverity;
    /**
     * Two key fields with near-identical names and separate accessors. Neither getter falls back
     * to the other, and googleAPIURL, googleClientId and googleChannelName below are likewise
     * stored without reference to these keys.
     */
    private String googleWebAPIdefaultKey;
    private String googleAPIdefaultKey;
    private String googleAPIURL;
    private String googleClientId;
    private String googleChannelName;
    /**
     * Stored only as a name. A caller that turns it into a Charset with Charset.forName gets an
     * exception for an unknown name or for null, so a bad value goes unnoticed until that
     * conversion.
     */
    private String characterEncoding;
    private String allowMultiPartItem;
    private String allowParentItem;
    /**
     * Accessor names follow each field's exact spelling, so callers that look these settings up by
     * name must match it letter for letter, for example getIncludeSmartLinkinPolicy versus
     * getIncludeSmartLinksInLaborRate. IncludeSmartLinksInServiceRate also begins with a capital,
     * but its property name is includeSmartLinksInServiceRate.
     */
    private String includeExclusionsinPolicy;
    private String includeSmartLinkinCampaignPolicy;
    private String includeSmartLinkinPolicy;
    private String includeSmartLinksInLaborRate;
    private String IncludeSmartLinksInServiceRate;
    private String includeSmartLinkinGoodwill;
    private String includeSmartLinkinReturnPolicy;
    private String includeSmartLinkinReason;
    private String includeSmartLinkinPaymentPolicy;
    private String includeSmartLinkinEntityTemplate;
    
    /**
     * The inbound, outbound, service-log, application-log and upload index names are all separate
     * fields. Setting one does not supply a default for any other.
     */
    private String inboundMessageLogIndexName;
    private String indexUploadFile;
    
    /**
     * These String fields already begin with "is", so their getters are getIsSingleCustomer and
     * getIsMultiTenant. The derived property names keep the prefix (isSingleCustomer,
     * isMultiTenant) rather than becoming singleCustomer or multiTenant.
     */
    private String isSingleCustomer;
    private String isMultiTenant;
    private String languageRequiredInPublisher;
    
    private String outboundMessageLogIndexName;
    /**
     * The field begins with a lower-case letter, but its getter getOCRSecurityKeyFilePath yields
     * the java.beans property OCRSecurityKeyFilePath. Because the first two letters after "get"
     * are capitals, Introspector keeps the name unchanged, so field-based and accessor-based
     * mapping see different names.
     */
    private String oCRSecurityKeyFilePath;
    /**
     * publisherEntites and languageRequiredInPublisher are stored independently. Setting the
     * entity list does not make the language flag required, and the reverse is also true.
     */
    private String publisherEntites;
    
    /**
     * Stored apart from the two key fields above. Nothing in this class selects which key applies
     * when this flag is set.
     */
    private String useGoogleLicensedKey;
    
    /**
     * The type name, index name and URL for the service log are three unrelated fields here. Any
     * combination of them may be null at the same time.
     */
    private String serviceLogTypeName;
    private String serviceLogIndexName;
    private String serviceLogURL;
   
    /**
     * Kept as a String. If version-like values such as "10.2" and "9.5" are compared directly,
     * they compare by characters and "10.2" sorts first. enableReleaseNotesPopup is a separate
     * flag and does not read this value.
     */
    private String releaseNumber;
    private String rulesEngineEnabled;
    /**
     * samlSSOEnabled, ssoEnabled, casSSOEnabled and loginType are independent. Nothing keeps them
     * mutually exclusive, so two SSO flags may both hold "true" at once.
     */
    private String samlSSOEnabled;
    private String schematicColorCodes;
    private String ssoEnabled;
    private String casSSOEnabled;
    private String loginType;
    private String streamURL;
    /**
     * A count held as text. No method here increments it; it changes only when setUsageCount is
     * called with a whole new value.
     */
    private String usageCount;
    private String warrantyProdTypes;
    private String xrefSecurityType;
    /**
     * Capital-first field whose property name, taken from its accessors, is customerSignUpSupport.
     */
    private String CustomerSignUpSupport;
    /**
     * Unlike the capital-first fields above, the property name here keeps its leading capitals.
     * getSRDisplayProductSource yields SRDisplayProductSource, because java.beans leaves a name
     * unchanged when its first two letters are both upper case.
     */
    private String SRDisplayProductSource;
    private String ClaimDisplayProductSource;
    /**
     * A primitive boolean, so it starts false and can never be null. Its getter uses the get
     * prefix rather than is, which java.beans still accepts for boolean properties, giving the
     * property enableGoogleAutoSuggest.
     */
    private boolean enableGoogleAutoSuggest;
    private String useDetermineStatusForSalesOrder;
    /**
     * OneReturnPerClaim, OneReturnPerPart, OneReturnPerRequest and OneSupplierClaimPerRequest are
     * separate flags. Nothing here prevents several of them from being set together or decides
     * which one takes precedence.
     */
    private String OneReturnPerClaim;
    /**
     * The part-price and product-price flags are independent; setting one leaves the other as it
     * was.
     */
    private String enablePartPrice;
    private String enableProductPrice;
    /**
     * useSupplierPartInfo and UseSupplierRateInfo are two distinct settings that differ in their
     * first letter's case. The accessors are getUseSupplierPartInfo and getUseSupplierRateInfo.
     */
    private String  useSupplierPartInfo;
    /**
     * The field name itself begins with "get", so its accessors become getGetGeoLocation and
     * setGetGeoLocation, and the derived property name is getGeoLocation.
     */
    private String getGeoLocation;
    private String IncludeSupplierInParts;
    private String MultiTabLookupForUserInSupport;
    private String individualBomItem;
    /**
     * These three line-level adjustment flags are independent of the SQ and SW variants declared
     * further down, making nine separate fields in total. Setting enablePartLineLevelAdjustment
     * changes neither enableSQPartLineLevelAdjustment nor enableSWPartLineLevelAdjustment.
     */
    private String enablePartLineLevelAdjustment;
    private String enableLaborLineLevelAdjustment;
    private String enableOtherLineLevelAdjustment;
    /**
     * A row count stored as text under a capital-first name. Its accessor-based property is
     * defaultRows, and "25" stays the string "25" until a reader converts it.
     */
    private String DefaultRows;
    /**
     * PolicyCommentType, BomItemCommentType, PartCommentType and TermCommentType are four
     * unrelated fields, so each must be set on its own.
     */
    private String PolicyCommentType;
    /**
     * There are eight separate MultiRequest flags, one for each kind of request named below. No
     * general switch overrides them, so each getter reports only its own stored value.
     */
    private String allowStandardJobMultiRequest ;
    private String allowCampaignDefinitionMultiRequest ;
    private String allowCampaignRequestMultiRequest;
    private String allowClaimMultiRequest;
    private String allowServiceOrderMultiRequest;
    private String allowTradeInRequestMultiRequest;
    private String allowServiceQuoteMultiRequest;
    private String allowSupplierClaimMultiRequest;
    private String  UseSupplierRateInfo;
    private String enableReleaseNotesPopup;
    
    /**
     * defaultView acts as no fallback for the per-entity default views. For example,
     * getClaimDefaultView returns null when ClaimDefaultView was never set, even if defaultView
     * holds a value, and the same holds for every other defaultView field in the class.
     */
    private String defaultView;
    private String IncludePartComponent;
    private String customerBEType;
    private String showInEdit;
    private String supportRequestBasicView;
    
    /**
     * The six DisplayProductSource fields (service quote, SR, claim, SO, SW claim and service
     * order) are independent. Their property names differ in style:
     * serviceQuoteDisplayProductSource is lower-cased, while SRDisplayProductSource,
     * SODisplayProductSource and SWClaimDisplayProductSource keep their leading capitals.
     */
    private String ServiceQuoteDisplayProductSource;
    private String ServiceQuotedefaultView;
    private String supportRequestdefaultView;
    private String ClaimDefaultView;
    private String includeParentInCustomer;
    private String IncludePartSerial;
    private String IncludeProductConfig;
    private String DisplaySRParts;
    private String includeRequestorInSO;
    private String IncludeTreadComponentCode;
    private String enableEntityLock;
    /**
     * The display and copy flags for claim comments and attachments are stored separately. Copying
     * does not require the matching display flag, and DisplayClaimAttachments further down is
     * likewise its own field.
     */
    private String DisplayClaimComments;
    private String CopyClaimComments;
    private String CopyClaimAttachments;
    
    /**
     * The second primitive boolean, defaulting to false. It is independent of
     * enableGoogleAutoSuggest, so both can be true at once, and nothing here chooses between them.
     */
    private boolean enableMapMyIndiaAutoSuggest;
    private String enableOTPForSOSchedule;
    /**
     * Separate from allowedFileTypes and from the CSV and XML extension settings. Changing any of
     * those leaves this value untouched.
     */
    private String allowedImportFileTypes;
    private String DisplayClaimAttachments;
    private String includeClaimPayments;
    private String rentalRequestdefaultView;

    private String BomItemCommentType;
    private String OneReturnPerPart;
    private String OneReturnPerRequest;
    private String OneSupplierClaimPerRequest;
    private String PartCommentType;
    private String SODisplayProductSource;
    private String SWClaimDisplayProductSource;
    private String ServiceOrderDisplayProductSource;
    private String ServiceOrderdefaultView;
    /**
     * Capital-first field with accessor-based property serviceRateBasedOnBE. The trailing capitals
     * do not affect decapitalization, because only the first two letters are checked.
     */
    private String ServiceRateBasedOnBE;
    /**
     * The four Skip*Types settings each hold their whole value in one String. Any list inside must
     * be split by the reader, and an empty string and null are stored as different values.
     */
    private String SkipLaborRateTypes;
    private String SkipLaborTypes;
    private String SkipPartTypes;
    private String SkipProductSourceTypes;
    private String TermCommentType;
    private String allowInspectionFromClaim;
    private String allowMultipleClaimsGeneration;
    /**
     * Held as a single text value with no structure imposed here. Whatever format it uses is
     * interpreted only by its readers.
     */
    private String clientMetaFilters;
    /**
     * The start and end defaults are separate Strings. Nothing checks that they parse as dates or
     * that the start comes before the end.
     */
    private String defaultEndDate;
    private String defaultStartDate;
    private String enableDealerinCustomerPortal;
    private String enableImportProcessSchedulerJob;
    private String enableLaborQty;
    private String enableSQLaborLineLevelAdjustment;
    private String enableSQOtherLineLevelAdjustment;
    private String enableSQPartLineLevelAdjustment;
    private String enableSWLaborLineLevelAdjustment;
    private String enableSWOtherLineLevelAdjustment;
    private String enableSWPartLineLevelAdjustment;
    private String enableShareInActivity;
    private String exportEntityXrefFullData;
    /**
     * importAsyncProcess and enableImportProcessSchedulerJob are set independently, so either may
     * be on while the other is null.
     */
    private String importAsyncProcess;
    private String includeCatalogEntry;
    private String productAsPolicy;
    private String purchaseOrderdefaultView;
    private String returnRequestdefaultView;
    /**
     * A different field from indexUploadFile above, despite the similar words. Each has its own
     * getter and setter, and neither reads the other.
     */
    private String uploadIndexName;

	public String getRentalRequestdefaultView() {
		return rentalRequestdefaultView;
	}

	public void setRentalRequestdefaultView(final String rentalRequestdefaultView) {
		this.rentalRequestdefaultView = rentalRequestdefaultView;
	}

	public String getIncludeClaimPayments() {
		return includeClaimPayments;
	}

	public void setIncludeClaimPayments(final String includeClaimPayments) {
		this.includeClaimPayments = includeClaimPayments;
	}

	public String getDisplayClaimAttachments() {
		return DisplayClaimAttachments;
	}

	public void setDisplayClaimAttachments(final String displayClaimAttachments) {
		this.DisplayClaimAttachments = displayClaimAttachments;
	}

	public String getAllowedImportFileTypes() {
		return allowedImportFileTypes;
	}

	public void setAllowedImportFileTypes(final String allowedImportFileTypes) {
		this.allowedImportFileTypes = allowedImportFileTypes;
	}

	public String getEnableOTPForSOSchedule() {
		return enableOTPForSOSchedule;
	}

	public void setEnableOTPForSOSchedule(final String enableOTPForSOSchedule) {
		this.enableOTPForSOSchedule = enableOTPForSOSchedule;
	}

	/**
	 * Boolean getter with a get prefix. Standard bean introspection still pairs it with
	 * setEnableMapMyIndiaAutoSuggest as the property enableMapMyIndiaAutoSuggest.
	 */
	public boolean getEnableMapMyIndiaAutoSuggest() {
		return enableMapMyIndiaAutoSuggest;
	}

	/**
	 * Takes a primitive boolean, so passing a null Boolean unboxes and throws NullPointerException
	 * before the assignment. The field therefore can never hold an unset state.
	 */
	public void setEnableMapMyIndiaAutoSuggest(final boolean enableMapMyIndiaAutoSuggest) {
		this.enableMapMyIndiaAutoSuggest = enableMapMyIndiaAutoSuggest;
	}

	public String getCopyClaimAttachments() {
		return CopyClaimAttachments;
	}

	public void setCopyClaimAttachments(final String copyClaimAttachments) {
		this.CopyClaimAttachments = copyClaimAttachments;
	}

	public String getCopyClaimComments() {
		return CopyClaimComments;
	}

	public void setCopyClaimComments(final String copyClaimComments) {
		this.CopyClaimComments = copyClaimComments;
	}

	public String getDisplayClaimComments() {
		return DisplayClaimComments;
	}

	public void setDisplayClaimComments(final String displayClaimComments) {
		this.DisplayClaimComments = displayClaimComments;
	}

	public String getEnableEntityLock() {
		return enableEntityLock;
	}

	public void setEnableEntityLock(final String enableEntityLock) {
		this.enableEntityLock = enableEntityLock;
	}

	public String getIncludeTreadComponentCode() {
		return IncludeTreadComponentCode;
	}

	public void setIncludeTreadComponentCode(final String includeTreadComponentCode) {
		this.IncludeTreadComponentCode = includeTreadComponentCode;
	}

	public String getIncludeRequestorInSO() {
		return includeRequestorInSO;
	}

	public void setIncludeRequestorInSO(final String includeRequestorInSO) {
		this.includeRequestorInSO = includeRequestorInSO;
	}

	public String getDisplaySRParts() {
		return DisplaySRParts;
	}

	public void setDisplaySRParts(final String displaySRParts) {
		this.DisplaySRParts = displaySRParts;
	}

	public String getIncludeProductConfig() {
		return IncludeProductConfig;
	}

	public void setIncludeProductConfig(final String includeProductConfig) {
		this.IncludeProductConfig = includeProductConfig;
	}

	public String getIncludePartSerial() {
		return IncludePartSerial;
	}

	public void setIncludePartSerial(final String includePartSerial) {
		this.IncludePartSerial = includePartSerial;
	}

	public String getIncludeParentInCustomer() {
		return includeParentInCustomer;
	}

	public void setIncludeParentInCustomer(final String includeParentInCustomer) {
		this.includeParentInCustomer = includeParentInCustomer;
	}

	public String getClaimDefaultView() {
		return ClaimDefaultView;
	}

	/**
	 * Assigns without this, which works only because the parameter claimDefaultView differs in
	 * case from the field ClaimDefaultView. If the parameter were renamed to ClaimDefaultView, the
	 * line would assign the parameter to itself and leave the field unchanged.
	 */
	public void setClaimDefaultView(final String claimDefaultView) {
		ClaimDefaultView = claimDefaultView;
	}

	public String getSupportRequestdefaultView() {
		return supportRequestdefaultView;
	}

	public void setSupportRequestdefaultView(final String supportRequestdefaultView) {
		this.supportRequestdefaultView = supportRequestdefaultView;
	}

	public String getServiceQuotedefaultView() {
		return ServiceQuotedefaultView;
	}

	public void setServiceQuotedefaultView(final String serviceQuotedefaultView) {
		this.ServiceQuotedefaultView = serviceQuotedefaultView;
	}

	public String getServiceQuoteDisplayProductSource() {
        return ServiceQuoteDisplayProductSource;
    }

    public void setServiceQuoteDisplayProductSource(final String serviceQuoteDisplayProductSource) {
        this.ServiceQuoteDisplayProductSource = serviceQuoteDisplayProductSource;
    }

    public String getCustomerBEType() {
		return customerBEType;
	}

	public void setCustomerBEType(final String customerBEType) {
		this.customerBEType = customerBEType;
	}

	public String getShowInEdit() {
		return showInEdit;
	}

	public void setShowInEdit(final String showInEdit) {
		this.showInEdit = showInEdit;
	}

	public String getIncludePartComponent() {
		return IncludePartComponent;
	}

	public void setIncludePartComponent(final String includePartComponent) {
		this.IncludePartComponent = includePartComponent;
	}

	public String getUniqueEntityAddress() {
		return uniqueEntityAddress;
	}

	public void setUniqueEntityAddress(final String uniqueEntityAddress) {
		this.uniqueEntityAddress = uniqueEntityAddress;
	}

	public String getDefaultView() {
		return defaultView;
	}

	public void setDefaultView(final String defaultView) {
		this.defaultView = defaultView;
	}

	public String getEnablePartLineLevelAdjustment() {
        return enablePartLineLevelAdjustment;
    }

    public void setEnablePartLineLevelAdjustment(final String enablePartLineLevelAdjustment) {
        this.enablePartLineLevelAdjustment = enablePartLineLevelAdjustment;
    }

    public String getEnableLaborLineLevelAdjustment() {
        return enableLaborLineLevelAdjustment;
    }

    public void setEnableLaborLineLevelAdjustment(final String enableLaborLineLevelAdjustment) {
        this.enableLaborLineLevelAdjustment = enableLaborLineLevelAdjustment;
    }

    public String getEnableOtherLineLevelAdjustment() {
        return enableOtherLineLevelAdjustment;
    }

    public void setEnableOtherLineLevelAdjustment(final String enableOtherLineLevelAdjustment) {
        this.enableOtherLineLevelAdjustment = enableOtherLineLevelAdjustment;
    }

    public String getEnableReleaseNotesPopup() {
        return enableReleaseNotesPopup;
    }

    public void setEnableReleaseNotesPopup(final String enableReleaseNotesPopup) {
        this.enableReleaseNotesPopup = enableReleaseNotesPopup;
    }

    public String getReleaseNumber() {
        return releaseNumber;
    }

    public void setReleaseNumber(final String releaseNumber) {
        this.releaseNumber = releaseNumber;
    }

    public String getPolicyCommentType() {
        return PolicyCommentType;
    }

    public void setPolicyCommentType(final String policyCommentType) {
        this.PolicyCommentType = policyCommentType;
    }

    public boolean getEnableGoogleAutoSuggest() {
        return enableGoogleAutoSuggest;
    }

    public void setEnableGoogleAutoSuggest(final boolean enableGoogleAutoSuggest) {
        this.enableGoogleAutoSuggest = enableGoogleAutoSuggest;
    }

    public String getUseDetermineStatusForSalesOrder() {
        return useDetermineStatusForSalesOrder;
    }

    public void setUseDetermineStatusForSalesOrder(final String useDetermineStatusForSalesOrder) {
        this.useDetermineStatusForSalesOrder = useDetermineStatusForSalesOrder;
    }

    public String getOneReturnPerClaim() {
        return OneReturnPerClaim;
    }

    public void setOneReturnPerClaim(final String oneReturnPerClaim) {
        this.OneReturnPerClaim = oneReturnPerClaim;
    }

    public String getCustomerSignUpSupport() {
        return CustomerSignUpSupport;
    }

    public void setCustomerSignUpSupport(final String customerSignUpSupport) {
        this.CustomerSignUpSupport = customerSignUpSupport;
    }

    public String getIncludeSupplierInParts() {
        return IncludeSupplierInParts;
    }

    public void setIncludeSupplierInParts(final String includeSupplierInParts) {
        this.IncludeSupplierInParts = includeSupplierInParts;
    }

    public String getIncludeSmartLinksInServiceRate() {
        return IncludeSmartLinksInServiceRate;
    }

    public void setIncludeSmartLinksInServiceRate(final String includeSmartLinksInServiceRate) {
        this.IncludeSmartLinksInServiceRate = includeSmartLinksInServiceRate;
    }

    public String getUseSupplierRateInfo() {
        return UseSupplierRateInfo;
    }

    public void setUseSupplierRateInfo(final String useSupplierRateInfo) {
        this.UseSupplierRateInfo = useSupplierRateInfo;
    }

    /**
     * Its name repeats "Get" because the field is named getGeoLocation. Renaming the field without
     * renaming both accessors would break the pairing that bean mapping relies on.
     */
    public String getGetGeoLocation() {
        return getGeoLocation;
    }

    public void setGetGeoLocation(final String getGeoLocation) {
        this.getGeoLocation = getGeoLocation;
    }

    public String getIncludeSmartLinkinReturnPolicy() {
        return includeSmartLinkinReturnPolicy;
    }

    public void setIncludeSmartLinkinReturnPolicy(final String includeSmartLinkinReturnPolicy) {
        this.includeSmartLinkinReturnPolicy = includeSmartLinkinReturnPolicy;
    }

    public String getAllowStandardJobMultiRequest() {

        return allowStandardJobMultiRequest;
    }

    public void setAllowStandardJobMultiRequest(final String allowStandardJobMultiRequest) {

        this.allowStandardJobMultiRequest = allowStandardJobMultiRequest;
    }

    public String getAllowCampaignDefinitionMultiRequest() {
        return allowCampaignDefinitionMultiRequest;
    }

    public void setAllowCampaignDefinitionMultiRequest(final String allowCampaignDefinitionMultiRequest) {
        this.allowCampaignDefinitionMultiRequest = allowCampaignDefinitionMultiRequest;
    }

    public String getAllowCampaignRequestMultiRequest() {
        return allowCampaignRequestMultiRequest;
    }

    public void setAllowCampaignRequestMultiRequest(final String allowCampaignRequestMultiRequest) {

        this.allowCampaignRequestMultiRequest = allowCampaignRequestMultiRequest;
    }

    public String getAllowClaimMultiRequest() {
        return allowClaimMultiRequest;
    }

    public void setAllowClaimMultiRequest(final String allowClaimMultiRequest) {

        this.allowClaimMultiRequest = allowClaimMultiRequest;
    }

    public String getAllowServiceOrderMultiRequest() {
        return allowServiceOrderMultiRequest;
    }

    public void setAllowServiceOrderMultiRequest(final String allowServiceOrderMultiRequest) {

        this.allowServiceOrderMultiRequest = allowServiceOrderMultiRequest;
    }

    public String getAllowTradeInRequestMultiRequest() {
        return allowTradeInRequestMultiRequest;
    }

    public void setAllowTradeInRequestMultiRequest(final String allowTradeInRequestMultiRequest) {

        this.allowTradeInRequestMultiRequest = allowTradeInRequestMultiRequest;
    }

    public String getAllowServiceQuoteMultiRequest() {
        return allowServiceQuoteMultiRequest;
    }

    public void setAllowServiceQuoteMultiRequest(final String allowServiceQuoteMultiRequest) {

        this.allowServiceQuoteMultiRequest = allowServiceQuoteMultiRequest;
    }

    public String getAllowSupplierClaimMultiRequest() {
        return allowSupplierClaimMultiRequest;
    }

    public void setAllowSupplierClaimMultiRequest(final String allowSupplierClaimMultiRequest) {

        this.allowSupplierClaimMultiRequest = allowSupplierClaimMultiRequest;
    }

    public String getMultiTabLookupForUserInSupport() {
        return MultiTabLookupForUserInSupport;
    }

    public void setMultiTabLookupForUserInSupport(final String multiTabLookupForUserInSupport) {

        this.MultiTabLookupForUserInSupport = multiTabLookupForUserInSupport;
    }

    public String getIndividualBomItem() {
        return individualBomItem;
    }

    public void setIndividualBomItem(final String individualBomItem) {
        this.individualBomItem = individualBomItem;
    }

    public String getIncludeSmartLinksInLaborRate() {
        return includeSmartLinksInLaborRate;
    }

    public void setIncludeSmartLinksInLaborRate(final String includeSmartLinksInLaborRate) {
        this.includeSmartLinksInLaborRate = includeSmartLinksInLaborRate;
    }

    public String getServiceLogTypeName() {
        return serviceLogTypeName;
    }

    public void setServiceLogTypeName(final String serviceLogTypeName) {
        this.serviceLogTypeName = serviceLogTypeName;
    }

    public String getServiceLogIndexName() {
        return serviceLogIndexName;
    }

    public void setServiceLogIndexName(final String serviceLogIndexName) {
        this.serviceLogIndexName = serviceLogIndexName;
    }

    public String getServiceLogURL() {
        return serviceLogURL;
    }

    public void setServiceLogURL(final String serviceLogURL) {
        this.serviceLogURL = serviceLogURL;
    }

    public String getAccessTokenSessionTime() {

		return accessTokenSessionTime;
	}

	public void setAccessTokenSessionTime(final String accessTokenSessionTime) {
		this.accessTokenSessionTime = accessTokenSessionTime;
	}

    /**
     * The backing field is declared after these accessors. Java allows methods to refer to fields
     * declared later in the class, and with no initializer it still starts null like the others.
     */
    public String getEnableKnowledgeComments() {
        return enableKnowledgeComments;
    }

    public void setEnableKnowledgeComments(final String enableKnowledgeComments) {
        this.enableKnowledgeComments = enableKnowledgeComments;
    }

    private String enableKnowledgeComments;

    public String getAllowedFileTypes() {
        return allowedFileTypes;
    }

    public void setAllowedFileTypes(final String allowedFileTypes) {
        this.allowedFileTypes = allowedFileTypes;
    }

    public String getAllowedXmlExtensions() {
        return allowedXmlExtensions;
    }

    public void setAllowedXmlExtensions(final String allowedXmlExtensions) {
        this.allowedXmlExtensions = allowedXmlExtensions;
    }

    public String getAllowedCsvExtensions() {
        return allowedCsvExtensions;
    }

    public void setAllowedCsvExtensions(final String allowedCsvExtensions) {
        this.allowedCsvExtensions = allowedCsvExtensions;
    }

    public String getAllowUploadDateFallback() {
        return allowUploadDateFallback;
    }

    public void setAllowUploadDateFallback(final String allowUploadDateFallback) {
        this.allowUploadDateFallback = allowUploadDateFallback;
    }

    public String getAllowEntityOverride() {
        return allowEntityOverride;
    }

    public void setAllowEntityOverride(final String allowEntityOverride) {
        this.allowEntityOverride = allowEntityOverride;
    }

    public String getAlertAutoDelete() {
        return alertAutoDelete;
    }

    public void setAlertAutoDelete(final String alertAutoDelete) {
        this.alertAutoDelete = alertAutoDelete;
    }

    public String getAlertsRefreshInterval() {
        return alertsRefreshInterval;
    }

    public void setAlertsRefreshInterval(final String alertsRefreshInterval) {
        this.alertsRefreshInterval = alertsRefreshInterval;
    }

    public String getAllowCombinedCatlogInfo() {
        return allowCombinedCatlogInfo;
    }

    public void setAllowCombinedCatlogInfo(final String allowCombinedCatlogInfo) {
        this.allowCombinedCatlogInfo = allowCombinedCatlogInfo;
    }

    public String getIncludeSmartLinkinGoodwill() {
        return includeSmartLinkinGoodwill;
    }

    public void setIncludeSmartLinkinGoodwill(final String includeSmartLinkinGoodwill) {
        this.includeSmartLinkinGoodwill = includeSmartLinkinGoodwill;
    }

    public String getAllowCatalogEntryDelete() {
        return allowCatalogEntryDelete;
    }

    public void setAllowCatalogEntryDelete(final String allowCatalogEntryDelete) {
        this.allowCatalogEntryDelete = allowCatalogEntryDelete;
    }

    private String allowCatalogEntryDelete;

    public String getOutboundMessageLogIndexName() {
        return outboundMessageLogIndexName;
    }

    public void setOutboundMessageLogIndexName(final String outboundMessageLogIndexName) {
        this.outboundMessageLogIndexName = outboundMessageLogIndexName;
    }

    /**
     * Returns the isFlatPayment field declared near the end of the class. The derived property
     * name keeps the "is" and is therefore isFlatPayment.
     */
    public String getIsFlatPayment() {

        return isFlatPayment;
    }

    public void setIsFlatPayment(final String isFlatPayment) {
        this.isFlatPayment = isFlatPayment;
    }

    public String getWarrantyProdTypes() {
        return warrantyProdTypes;
    }

    public void setWarrantyProdTypes(final String warrantyProdTypes) {
        this.warrantyProdTypes = warrantyProdTypes;
    }

    public String getInboundMessageLogIndexName() {
        return inboundMessageLogIndexName;
    }

    public void setInboundMessageLogIndexName(final String inboundMessageLogIndexName) {
        this.inboundMessageLogIndexName = inboundMessageLogIndexName;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public void setGoogleClientId(final String googleClientId) {
        this.googleClientId = googleClientId;
    }

    public String getAllowCatalogEntryCodeAutoGeneration() {
        return allowCatalogEntryCodeAutoGeneration;
    }

    public void setAllowCatalogEntryCodeAutoGeneration(final String allowCatalogEntryCodeAutoGeneration) {
        this.allowCatalogEntryCodeAutoGeneration = allowCatalogEntryCodeAutoGeneration;
    }

    private String allowCatalogEntryCodeAutoGeneration;

    public String getIndexUploadFile() {
        return indexUploadFile;
    }

    public void setIndexUploadFile(final String indexUploadFile) {
        this.indexUploadFile = indexUploadFile;
    }

    public String getIncludeSmartLinkinCampaignPolicy() {
        return includeSmartLinkinCampaignPolicy;
    }

    public void setIncludeSmartLinkinCampaignPolicy(final String includeSmartLinkinCampaignPolicy) {
        this.includeSmartLinkinCampaignPolicy = includeSmartLinkinCampaignPolicy;
    }

    public String getAllowAddressValidations() {
        return allowAddressValidations;
    }

    public void setAllowAddressValidations(final String allowAddressValidations) {
        this.allowAddressValidations = allowAddressValidations;
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }

    public void setCharacterEncoding(final String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    public String getEntityLockRenew() {
        return entityLockRenew;
    }

    public void setEntityLockRenew(final String entityLockRenew) {
        this.entityLockRenew = entityLockRenew;
    }

    public String getGoogleChannelName() {
        return googleChannelName;
    }

    public void setGoogleChannelName(final String googleChannelName) {
        this.googleChannelName = googleChannelName;
    }

    public String getAllowSEMultipleSerials() {
        return allowSEMultipleSerials;
    }

    public void setAllowSEMultipleSerials(final String allowSEMultipleSerials) {
        this.allowSEMultipleSerials = allowSEMultipleSerials;
    }

    /**
     * The backing field allowAutoClaimCreationFromSO is declared a few lines below this pair and
     * has no initializer, so it is null until the setter runs.
     */
    public String getAllowAutoClaimCreationFromSO() {
        return allowAutoClaimCreationFromSO;
    }

    public void setAllowAutoClaimCreationFromSO(final String allowAutoClaimCreationFromSO) {
        this.allowAutoClaimCreationFromSO = allowAutoClaimCreationFromSO;
    }

    public String getAllowSEMultipleCustomers() {
        return allowSEMultipleCustomers;
    }

    public void setAllowSEMultipleCustomers(final String allowSEMultipleCustomers) {
        this.allowSEMultipleCustomers = allowSEMultipleCustomers;
    }

    private String allowAutoClaimCreationFromSO;

    public String getDefaultUserTimeZone() {
        return defaultUserTimeZone;
    }

    public void setDefaultUserTimeZone(final String defaultUserTimeZone) {
        this.defaultUserTimeZone = defaultUserTimeZone;
    }

    public String getCasSSOEnabled() {
        return casSSOEnabled;
    }

    public void setCasSSOEnabled(final String casSSOEnabled) {
        this.casSSOEnabled = casSSOEnabled;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(final String loginType) {
        this.loginType = loginType;
    }

    public String getSsoEnabled() {
        return ssoEnabled;
    }

    public void setSsoEnabled(final String ssoEnabled) {
        this.ssoEnabled = ssoEnabled;
    }

    public String getRulesEngineEnabled() {
        return rulesEngineEnabled;
    }

    public void setRulesEngineEnabled(final String rulesEngineEnabled) {
        this.rulesEngineEnabled = rulesEngineEnabled;
    }

    public String getApplicationLogIndexName() {
        return applicationLogIndexName;
    }

    public void setApplicationLogIndexName(final String applicationLogIndexName) {
        this.applicationLogIndexName = applicationLogIndexName;
    }

    public String getApplicationLogURL() {
        return applicationLogURL;
    }

    public void setApplicationLogURL(final String applicationLogURL) {
        this.applicationLogURL = applicationLogURL;
    }

    public String getAutoDeterminePolicy() {
        return autoDeterminePolicy;
    }

    public void setAutoDeterminePolicy(final String autoDeterminePolicy) {
        this.autoDeterminePolicy = autoDeterminePolicy;
    }

    public String getAllowMultiPartItem() {
        return allowMultiPartItem;
    }

    public void setAllowMultiPartItem(final String allowMultiPartItem) {
        this.allowMultiPartItem = allowMultiPartItem;
    }

    public String getAllowParentItem() {
        return allowParentItem;
    }

    public void setAllowParentItem(final String allowParentItem) {
        this.allowParentItem = allowParentItem;
    }

    public String getIncludeExclusionsinPolicy() {
        return includeExclusionsinPolicy;
    }

    public void setIncludeExclusionsinPolicy(final String includeExclusionsinPolicy) {
        this.includeExclusionsinPolicy = includeExclusionsinPolicy;
    }

    public String getIncludeSmartLinkinPolicy() {
        return includeSmartLinkinPolicy;
    }

    public void setIncludeSmartLinkinPolicy(final String includeSmartLinkinPolicy) {
        this.includeSmartLinkinPolicy = includeSmartLinkinPolicy;
    }

    public String getIncludeSmartLinkinReason() {
        return includeSmartLinkinReason;
    }

    public void setIncludeSmartLinkinReason(final String includeSmartLinkinReason) {
        this.includeSmartLinkinReason = includeSmartLinkinReason;
    }

    public String getIncludeSmartLinkinPaymentPolicy() {
        return includeSmartLinkinPaymentPolicy;
    }

    public void setIncludeSmartLinkinPaymentPolicy(final String includeSmartLinkinPaymentPolicy) {
        this.includeSmartLinkinPaymentPolicy = includeSmartLinkinPaymentPolicy;
    }

    public String getIncludeSmartLinkinEntityTemplate() {
        return includeSmartLinkinEntityTemplate;
    }

    public void setIncludeSmartLinkinEntityTemplate(final String includeSmartLinkinEntityTemplate) {
        this.includeSmartLinkinEntityTemplate = includeSmartLinkinEntityTemplate;
    }

    public String getAutoDetermineRegistrationPolicy() {
        return autoDetermineRegistrationPolicy;
    }

    public void setAutoDetermineRegistrationPolicy(final String autoDetermineRegistrationPolicy) {
        this.autoDetermineRegistrationPolicy = autoDetermineRegistrationPolicy;
    }

    public String getAutoDeterminePlanPolicy() {
        return autoDeterminePlanPolicy;
    }

    public void setAutoDeterminePlanPolicy(final String autoDeterminePlanPolicy) {
        this.autoDeterminePlanPolicy = autoDeterminePlanPolicy;
    }

    public String getEnableAlerts() {
        return enableAlerts;
    }

    public void setEnableAlerts(final String enableAlerts) {
        this.enableAlerts = enableAlerts;
    }

    public String getIndexWithDefaultLocale() {
        return indexWithDefaultLocale;
    }

    public void setIndexWithDefaultLocale(final String indexWithDefaultLocale) {
        this.indexWithDefaultLocale = indexWithDefaultLocale;
    }

    public String getOCRSecurityKeyFilePath() {
        return oCRSecurityKeyFilePath;
    }

    public void setOCRSecurityKeyFilePath(final String oCRSecurityKeyFilePath) {
        this.oCRSecurityKeyFilePath = oCRSecurityKeyFilePath;
    }

    public String getPublisherEntites() {
        return publisherEntites;
    }

    public void setPublisherEntites(final String publisherEntites) {
        this.publisherEntites = publisherEntites;
    }

    public String getLanguageRequiredInPublisher() {
        return languageRequiredInPublisher;
    }

    public void setLanguageRequiredInPublisher(final String languageRequiredInPublisher) {
        this.languageRequiredInPublisher = languageRequiredInPublisher;
    }

    public String getDefaultTenantId() {
        return defaultTenantId;
    }

    public void setDefaultTenantId(final String defaultTenantId) {
        this.defaultTenantId = defaultTenantId;
    }

    public String getDefaultTenantCode() {
        return defaultTenantCode;
    }

    public void setDefaultTenantCode(final String defaultTenantCode) {
        this.defaultTenantCode = defaultTenantCode;
    }

    public String getUseGoogleLicensedKey() {
        return useGoogleLicensedKey;
    }

    /**
     * The parameter is named useGoogleAPILicensedKey but is written into useGoogleLicensedKey. The
     * property name comes from the accessor names, so it is useGoogleLicensedKey, and the
     * parameter name has no effect on mapping.
     */
    public void setUseGoogleLicensedKey(final String useGoogleAPILicensedKey) {
        this.useGoogleLicensedKey = useGoogleAPILicensedKey;
    }

    /**
     * Reads enableShipWay, one of four fields declared together further down after their
     * accessors. Placement does not change their null starting value.
     */
    public String getEnableShipWay() {
        return enableShipWay;
    }

    public void setEnableShipWay(final String enableShipWay) {
        this.enableShipWay = enableShipWay;
    }

    public String getEnableSignatureInPlan() {
        return enableSignatureInPlan;
    }

    public void setEnableSignatureInPlan(final String enableSignatureInPlan) {
        this.enableSignatureInPlan = enableSignatureInPlan;
    }

    /**
     * The field IncludeBOM starts with a capital, but Introspector lower-cases it to includeBOM
     * because the second letter is lower case. Field-based and accessor-based mapping therefore
     * disagree on the name.
     */
    public String getIncludeBOM() {
        return IncludeBOM;
    }

    public void setIncludeBOM(final String includeBOM) {
        this.IncludeBOM = includeBOM;
    }

    public String getIsMultiTenant() {
        return isMultiTenant;
    }

    public void setIsMultiTenant(final String isMultiTenant) {
        this.isMultiTenant = isMultiTenant;
    }

    public String getDefaultNumberFormat() {
        return defaultNumberFormat;
    }

    public void setDefaultNumberFormat(final String defaultNumberFormat) {
        this.defaultNumberFormat = defaultNumberFormat;
    }

    public String getDefaultDecimalFormat() {
        return defaultDecimalFormat;
    }

    public void setDefaultDecimalFormat(final String defaultDecimalFormat) {
        this.defaultDecimalFormat = defaultDecimalFormat;
    }

    public String getDefaultBrandCode() {
        return defaultBrandCode;
    }

    public void setDefaultBrandCode(final String defaultBrandCode) {
        this.defaultBrandCode = defaultBrandCode;
    }

    public String getAllowXRefCriteria() {
        return AllowXRefCriteria;
    }

    public void setAllowXRefCriteria(final String allowXRefCriteria) {
        this.AllowXRefCriteria = allowXRefCriteria;
    }

    public String getGoogleWebAPIdefaultKey() {
        return googleWebAPIdefaultKey;
    }

    public void setGoogleWebAPIdefaultKey(final String googleWebAPIdefaultKey) {
        this.googleWebAPIdefaultKey = googleWebAPIdefaultKey;
    }

    public String getGoogleAPIdefaultKey() {
        return googleAPIdefaultKey;
    }

    public void setGoogleAPIdefaultKey(final String googleAPIdefaultKey) {
        this.googleAPIdefaultKey = googleAPIdefaultKey;
    }

    public String getExportEntityXrefFullData() {
        return exportEntityXrefFullData;
    }

    public void setExportEntityXrefFullData(final String exportEntityXrefFullData) {
        this.exportEntityXrefFullData = exportEntityXrefFullData;
    }

    public String getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(final String usageCount) {
        this.usageCount = usageCount;
    }

    /**
     * includeMultipleOrganizationsInUser and orgType are stored independently, and neither
     * constrains the other.
     */
    public String getIncludeMultipleOrganizationsInUser() {
        return includeMultipleOrganizationsInUser;
    }

    public void setIncludeMultipleOrganizationsInUser(final String includeMultipleOrganizationsInUser) {
        this.includeMultipleOrganizationsInUser = includeMultipleOrganizationsInUser;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(final String orgType) {
        this.orgType = orgType;
    }

    public String getCouchDBEnvironment() {
        return couchDBEnvironment;
    }

    public void setCouchDBEnvironment(final String couchDBEnvironment) {
        this.couchDBEnvironment = couchDBEnvironment;
    }

    public String getHelpContentURL() {
        return helpContentURL;
    }

    public void setHelpContentURL(final String helpContentURL) {
        this.helpContentURL = helpContentURL;
    }

    /**
     * Three fields are declared here, between accessor pairs. Their position is irrelevant to
     * behaviour, since none has an initializer.
     */
    private String includeMultipleOrganizationsInUser;
    private String orgType;
    private String helpContentURL;
    public String getDispatchCalenderInterval() {
        return dispatchCalenderInterval;
    }

    public void setDispatchCalenderInterval(final String dispatchCalenderInterval) {
        this.dispatchCalenderInterval = dispatchCalenderInterval;
    }

    public String getCouchDBURL() {
        return couchDBURL;
    }

    public void setCouchDBURL(final String couchDBURL) {
        this.couchDBURL = couchDBURL;
    }

    public String getSkipLaborRateTypes() {
        return SkipLaborRateTypes;
    }

    public void setSkipLaborRateTypes(final String skipLaborRateTypes) {
        this.SkipLaborRateTypes = skipLaborRateTypes;
    }

    public String getSkipLaborTypes() {
        return SkipLaborTypes;
    }

    public void setSkipLaborTypes(final String skipLaborTypes) {
        this.SkipLaborTypes = skipLaborTypes;
    }

    public String getSkipPartTypes() {
        return SkipPartTypes;
    }

    public void setSkipPartTypes(final String skipPartTypes) {
        this.SkipPartTypes = skipPartTypes;
    }

    public String getCouchDBPassword() {
        return couchDBPassword;
    }

    public void setCouchDBPassword(final String couchDBPassword) {
        this.couchDBPassword = couchDBPassword;
    }

    public String getCouchDBUsername() {
        return couchDBUsername;
    }

    public void setCouchDBUsername(final String couchDBUsername) {
        this.couchDBUsername = couchDBUsername;
    }

    public String getInitialDataCopyAllowed() {
        return initialDataCopyAllowed;
    }

    public void setInitialDataCopyAllowed(final String initialDataCopyAllowed) {
        this.initialDataCopyAllowed = initialDataCopyAllowed;
    }

    public String getXrefSecurityType() {
        return xrefSecurityType;
    }

    public void setXrefSecurityType(final String xrefSecurityType) {
        this.xrefSecurityType = xrefSecurityType;
    }

    public String getSchematicColorCodes() {
        return schematicColorCodes;
    }

    public void setSchematicColorCodes(final String schematicColorCodes) {
        this.schematicColorCodes = schematicColorCodes;
    }

    /**
     * customerTypes is distinct from customerBEType and isSingleCustomer; the getter reads only
     * this field.
     */
    public String getCustomerTypes() {
        return customerTypes;
    }

    public void setCustomerTypes(final String customerTypes) {
        this.customerTypes = customerTypes;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public void setStreamURL(final String streamURL) {
        this.streamURL = streamURL;
    }

    public String getIsSingleCustomer() {
        return isSingleCustomer;
    }

    public void setIsSingleCustomer(final String isSingleCustomer) {
        this.isSingleCustomer = isSingleCustomer;
    }

    public String getGoogleAPIURL() {
        return googleAPIURL;
    }

    public void setGoogleAPIURL(final String googleAPIURL) {
        this.googleAPIURL = googleAPIURL;
    }

    public String getCustomerURL() {
        return customerURL;
    }

    public void setCustomerURL(final String customerURL) {
        this.customerURL = customerURL;
    }

    /**
     * A second group of late-declared fields used by accessors earlier in the class. IncludeBOM is
     * the only capital-first one of the four.
     */
    private String IncludeBOM;
	private String isFlatPayment;
    private String customerTypes;
    private String enableShipWay;

    public String getClaimDisplayProductSource() {
        return ClaimDisplayProductSource;
    }

    public void setClaimDisplayProductSource(final String claimDisplayProductSource) {
        this.ClaimDisplayProductSource = claimDisplayProductSource;
    }

	public String getDefaultCountryCode() {
		return defaultCountryCode;
	}

	public void setDefaultCountryCode(final String defaultCountryCode) {
		this.defaultCountryCode = defaultCountryCode;
	}

	public String getDefaultCurrencyCode() {
		return defaultCurrencyCode;
	}

	public void setDefaultCurrencyCode(final String defaultCurrencyCode) {
		this.defaultCurrencyCode = defaultCurrencyCode;
	}

	public String getDefaultLanguageCode() {
		return defaultLanguageCode;
	}

	public void setDefaultLanguageCode(final String defaultLanguageCode) {
		this.defaultLanguageCode = defaultLanguageCode;
	}

	public String getDefaultDateFormat() {
		return defaultDateFormat;
	}

	public void setDefaultDateFormat(final String defaultDateFormat) {
		this.defaultDateFormat = defaultDateFormat;
	}

	public String getDefaultTimeZone() {
		return defaultTimeZone;
	}

	public void setDefaultTimeZone(final String defaultTimeZone) {
		this.defaultTimeZone = defaultTimeZone;
	}

	public String getDefaultDateTimeFormat() {
		return defaultDateTimeFormat;
	}

	public void setDefaultDateTimeFormat(final String defaultDateTimeFormat) {
		this.defaultDateTimeFormat = defaultDateTimeFormat;
	}

	/**
	 * Returns the raw text of DefaultRows. A caller wanting a count must convert it and handle
	 * null as well as non-numeric strings.
	 */
	public String getDefaultRows() {
		return DefaultRows;
	}

	public void setDefaultRows(final String defaultRows) {
		this.DefaultRows = defaultRows;
	}

	public String getSingleEntitlementRequestTypes() {
		return SingleEntitlementRequestTypes;
	}

	public void setSingleEntitlementRequestTypes(final String singleEntitlementRequestTypes) {
		this.SingleEntitlementRequestTypes = singleEntitlementRequestTypes;
	}

	public String getSupportRequestBasicView() {
		return supportRequestBasicView;
	}

	public void setSupportRequestBasicView(final String supportRequestBasicView) {
		this.supportRequestBasicView = supportRequestBasicView;
	}

	public String getEnableDealerinCustomerPortal() {
		return enableDealerinCustomerPortal;
	}

	public void setEnableDealerinCustomerPortal(final String enableDealerinCustomerPortal) {
		this.enableDealerinCustomerPortal = enableDealerinCustomerPortal;
	}

    public String getOneReturnPerRequest() {
        return OneReturnPerRequest;
    }

    public void setOneReturnPerRequest(final String oneReturnPerRequest) {
        this.OneReturnPerRequest = oneReturnPerRequest;
    }

    public String getUploadIndexName() {
        return uploadIndexName;
    }

    public void setUploadIndexName(final String uploadIndexName) {
        this.uploadIndexName = uploadIndexName;
    }

    public String getEnablePartPrice() {
        return enablePartPrice;
    }

    public void setEnablePartPrice(final String enablePartPrice) {
        this.enablePartPrice = enablePartPrice;
    }

    public String getOneSupplierClaimPerRequest() {
        return OneSupplierClaimPerRequest;
    }

    public void setOneSupplierClaimPerRequest(final String oneSupplierClaimPerRequest) {
        this.OneSupplierClaimPerRequest = oneSupplierClaimPerRequest;
    }

    public String getEnableSQPartLineLevelAdjustment() {
        return enableSQPartLineLevelAdjustment;
    }

    public void setEnableSQPartLineLevelAdjustment(final String enableSQPartLineLevelAdjustment) {
        this.enableSQPartLineLevelAdjustment = enableSQPartLineLevelAdjustment;
    }

    public String getPartCommentType() {
        return PartCommentType;
    }

    public void setPartCommentType(final String partCommentType) {
        this.PartCommentType = partCommentType;
    }

    public String getDefaultStartDate() {
        return defaultStartDate;
    }

    public void setDefaultStartDate(final String defaultStartDate) {
        this.defaultStartDate = defaultStartDate;
    }

    public String getServiceOrderDisplayProductSource() {
        return ServiceOrderDisplayProductSource;
    }

    public void setServiceOrderDisplayProductSource(final String serviceOrderDisplayProductSource) {
        this.ServiceOrderDisplayProductSource = serviceOrderDisplayProductSource;
    }

    public String getServiceRateBasedOnBE() {
        return ServiceRateBasedOnBE;
    }

    public void setServiceRateBasedOnBE(final String serviceRateBasedOnBE) {
        this.ServiceRateBasedOnBE = serviceRateBasedOnBE;
    }

    public String getFormProgressMaxSeverity() {
        return formProgressMaxSeverity;
    }

    public void setFormProgressMaxSeverity(final String formProgressMaxSeverity) {
        this.formProgressMaxSeverity = formProgressMaxSeverity;
    }

    public String getEnableLaborQty() {
        return enableLaborQty;
    }

    public void setEnableLaborQty(final String enableLaborQty) {
        this.enableLaborQty = enableLaborQty;
    }

    public String getUseSupplierPartInfo() {
        return useSupplierPartInfo;
    }

    public void setUseSupplierPartInfo(final String useSupplierPartInfo) {
        this.useSupplierPartInfo = useSupplierPartInfo;
    }

    public String getSkipProductSourceTypes() {
        return SkipProductSourceTypes;
    }

    public void setSkipProductSourceTypes(final String skipProductSourceTypes) {
        this.SkipProductSourceTypes = skipProductSourceTypes;
    }

    public String getProductAsPolicy() {
        return productAsPolicy;
    }

    public void setProductAsPolicy(final String productAsPolicy) {
        this.productAsPolicy = productAsPolicy;
    }

    public String getAuthorizationCodeLength() {
        return authorizationCodeLength;
    }

    public void setAuthorizationCodeLength(final String authorizationCodeLength) {
        this.authorizationCodeLength = authorizationCodeLength;
    }

    /**
     * Leaves the name as SRDisplayProductSource when deriving the property, so a binder keyed on
     * srDisplayProductSource or sRDisplayProductSource would not match this pair.
     */
    public String getSRDisplayProductSource() {
        return SRDisplayProductSource;
    }

    public void setSRDisplayProductSource(final String sRDisplayProductSource) {
        this.SRDisplayProductSource = sRDisplayProductSource;
    }

    public String getEnableSQOtherLineLevelAdjustment() {
        return enableSQOtherLineLevelAdjustment;
    }

    public void setEnableSQOtherLineLevelAdjustment(final String enableSQOtherLineLevelAdjustment) {
        this.enableSQOtherLineLevelAdjustment = enableSQOtherLineLevelAdjustment;
    }

    public String getSamlSSOEnabled() {
        return samlSSOEnabled;
    }

    public void setSamlSSOEnabled(final String samlSSOEnabled) {
        this.samlSSOEnabled = samlSSOEnabled;
    }

    public String getAllowInspectionFromClaim() {
        return allowInspectionFromClaim;
    }

    public void setAllowInspectionFromClaim(final String allowInspectionFromClaim) {
        this.allowInspectionFromClaim = allowInspectionFromClaim;
    }

    public String getClientMetaFilters() {
        return clientMetaFilters;
    }

    public void setClientMetaFilters(final String clientMetaFilters) {
        this.clientMetaFilters = clientMetaFilters;
    }

    public String getBomItemCommentType() {
        return BomItemCommentType;
    }

    public void setBomItemCommentType(final String bomItemCommentType) {
        this.BomItemCommentType = bomItemCommentType;
    }

    public String getPurchaseOrderdefaultView() {
        return purchaseOrderdefaultView;
    }

    public void setPurchaseOrderdefaultView(final String purchaseOrderdefaultView) {
        this.purchaseOrderdefaultView = purchaseOrderdefaultView;
    }

    public String getDefaultEndDate() {
        return defaultEndDate;
    }

    public void setDefaultEndDate(final String defaultEndDate) {
        this.defaultEndDate = defaultEndDate;
    }

    public String getEnableShareInActivity() {
        return enableShareInActivity;
    }

    public void setEnableShareInActivity(final String enableShareInActivity) {
        this.enableShareInActivity = enableShareInActivity;
    }

    public String getEnableImportProcessSchedulerJob() {
        return enableImportProcessSchedulerJob;
    }

    public void setEnableImportProcessSchedulerJob(final String enableImportProcessSchedulerJob) {
        this.enableImportProcessSchedulerJob = enableImportProcessSchedulerJob;
    }

    public String getEnableSQLaborLineLevelAdjustment() {
        return enableSQLaborLineLevelAdjustment;
    }

    public void setEnableSQLaborLineLevelAdjustment(final String enableSQLaborLineLevelAdjustment) {
        this.enableSQLaborLineLevelAdjustment = enableSQLaborLineLevelAdjustment;
    }

    public String getEnableSWOtherLineLevelAdjustment() {
        return enableSWOtherLineLevelAdjustment;
    }

    public void setEnableSWOtherLineLevelAdjustment(final String enableSWOtherLineLevelAdjustment) {
        this.enableSWOtherLineLevelAdjustment = enableSWOtherLineLevelAdjustment;
    }

    /**
     * Derives the property SODisplayProductSource with its capitals kept, while the setter's
     * parameter uses the lower-first form sODisplayProductSource, which has no effect on the
     * property name.
     */
    public String getSODisplayProductSource() {
        return SODisplayProductSource;
    }

    public void setSODisplayProductSource(final String sODisplayProductSource) {
        this.SODisplayProductSource = sODisplayProductSource;
    }

    public String getEnableSWLaborLineLevelAdjustment() {
        return enableSWLaborLineLevelAdjustment;
    }

    public void setEnableSWLaborLineLevelAdjustment(final String enableSWLaborLineLevelAdjustment) {
        this.enableSWLaborLineLevelAdjustment = enableSWLaborLineLevelAdjustment;
    }

    public String getEnableSWPartLineLevelAdjustment() {
        return enableSWPartLineLevelAdjustment;
    }

    public void setEnableSWPartLineLevelAdjustment(final String enableSWPartLineLevelAdjustment) {
        this.enableSWPartLineLevelAdjustment = enableSWPartLineLevelAdjustment;
    }

    public String getServiceOrderdefaultView() {
        return ServiceOrderdefaultView;
    }

    public void setServiceOrderdefaultView(final String serviceOrderdefaultView) {
        this.ServiceOrderdefaultView = serviceOrderdefaultView;
    }

    public String getSWClaimDisplayProductSource() {
        return SWClaimDisplayProductSource;
    }

    /**
     * The parameter keeps the lower-first form of the field's spelling. The property name
     * SWClaimDisplayProductSource comes from the method name, not from the parameter.
     */
    public void setSWClaimDisplayProductSource(final String sWClaimDisplayProductSource) {
        this.SWClaimDisplayProductSource = sWClaimDisplayProductSource;
    }

    public String getImportAsyncProcess() {
        return importAsyncProcess;
    }

    public void setImportAsyncProcess(final String importAsyncProcess) {
        this.importAsyncProcess = importAsyncProcess;
    }

    public String getTermCommentType() {
        return TermCommentType;
    }

    public void setTermCommentType(final String termCommentType) {
        this.TermCommentType = termCommentType;
    }

    public String getCognosNamespace() {
        return cognosNamespace;
    }

    public void setCognosNamespace(final String cognosNamespace) {
        this.cognosNamespace = cognosNamespace;
    }

    public String getIncludeCatalogEntry() {
        return includeCatalogEntry;
    }

    public void setIncludeCatalogEntry(final String includeCatalogEntry) {
        this.includeCatalogEntry = includeCatalogEntry;
    }

    public String getReturnRequestdefaultView() {
        return returnRequestdefaultView;
    }

    public void setReturnRequestdefaultView(final String returnRequestdefaultView) {
        this.returnRequestdefaultView = returnRequestdefaultView;
    }

    /**
     * Independent of allowClaimMultiRequest; enabling generation of several claims does not set
     * that flag, and the reverse is also true.
     */
    public String getAllowMultipleClaimsGeneration() {
        return allowMultipleClaimsGeneration;
    }

    public void setAllowMultipleClaimsGeneration(final String allowMultipleClaimsGeneration) {
        this.allowMultipleClaimsGeneration = allowMultipleClaimsGeneration;
    }

    public String getOneReturnPerPart() {
        return OneReturnPerPart;
    }

    public void setOneReturnPerPart(final String oneReturnPerPart) {
        this.OneReturnPerPart = oneReturnPerPart;
    }

    /**
     * Like every pair in the class, this one adds no state beyond its single field. A new setting
     * needs a field plus a getFoo and setFoo pair whose names match, so that bean mapping can pair
     * them as the property foo.
     */
    public String getEnableProductPrice() {
        return enableProductPrice;
    }

    public void setEnableProductPrice(final String enableProductPrice) {
        this.enableProductPrice = enableProductPrice;
    }

}
