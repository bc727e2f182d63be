/*
 * Holds one product serial's data as it relates to a service plan: product, brand and category
 * descriptors, serial and registration details, three unit/value usage slots, warranty bounds,
 * plan status fields, and links to ServicePlan, ServicePlanProduct, ProductRegistration and
 * ServicePlanAmount objects. No method here validates, parses or derives a value, and every date
 * is kept as an unparsed String, so callers decide the format. Besides the accessors, the class
 * defines value equality, a matching hash code and a diagnostic string. equals and hashCode read
 * the same subset of fields in the same order, each also combined with the MizeExtension
 * superclass result, so equal objects hash alike.
 */
package com.selvimex.domain.serviceplan;

import com.selvimex.domain.common.MizeExtension;
import com.selvimex.domain.product.ProductRegistration;

import java.math.BigDecimal;

/**
 * Mutable bean: every instance field starts as null, except the primitive updated, which starts
 * false. The class only changes a field through its setter, so an instance made with the implicit
 * no-argument constructor carries nothing until populated.
 */
public class ServicePlanProductSerial extends MizeExtension {

	/**
	 * Fixed serialization version; if instances go through standard Java serialization, changing
	 * this value makes previously written forms fail to load.
	 */
	private static final long serialVersionUID = -5164157658794712001L;

	/**
	 * The product, brand, category and subcategory fields are copied in and out unchanged and are
	 * left out of equals, hashCode and toString, so two serials that differ only in this
	 * descriptive data compare equal.
	 */
	private Long productId;
	
	private String productSource;

	private String productName;
	private String productDescription;
	private String model;
	private String productCode;
	private String productType;

	private Long brandId;
	private String brandCode;
	private String brandName;
	
	private Long categoryId;
	private String categoryCode;
	private String categoryName;

	private Long subCategoryId;
	private String subCategoryCode;
	private String subCategoryName;

	/**
	 * These identifiers take part in equals and hashCode and lead the toString output.
	 */
	private Long productSerialId;
	private Long productRegistrationId;
	private String productSerialNumber;

	/**
	 * Dates are plain Strings compared character by character, so the same day written in two
	 * different formats makes two instances unequal.
	 */
	private String customerDeliveryDate;
	private String serialShipDate;
	private String serialBuildDate;
	private String serialInvoiceDate;
	private String serialInvoiceNumber;

	/**
	 * Held as text only; nothing here resolves them to another serial or model object.
	 */
	private String parentSerialNumber;
	private String parentModel;

	/**
	 * Each registration field is compared as an exact string in equals and is hashed and printed.
	 */
	private String registrationPurchaseDate;
	private String registrationInvoiceNumber;
	private String registrationType;
	private String registrationCode;
	private String registrationDate;
	/**
	 * The accessors use this same spelling, so a rename must change the field, getter, setter,
	 * equals, hashCode and toString together.
	 */
	private String registrationRefernce;
	private String registrationIndustry;
	private String registrationApplication;
	private String registrationStatus;

	/**
	 * Three independent unit/value slots; nothing here pairs a unit with its value or requires
	 * both to be set.
	 */
	private String usageUOM1;
	private BigDecimal usageValue1;
	private String usageUOM2;
	private BigDecimal usageValue2;
	private String usageUOM3;
	private BigDecimal usageValue3;

	/**
	 * The warranty bounds are printed by toString but excluded from equals and hashCode.
	 */
	private String minStdWarrantyStartDate;
	private String maxExtWarrantyEndDate;

	/**
	 * planStatus, status, message, productPlanCode and productPlanId all take part in equals and
	 * hashCode.
	 */
	private String planStatus;
	private String status;
	private String message;
	/**
	 * selected is a String rather than a boolean, so callers must agree on its text values; it is
	 * excluded from equals, hashCode and toString.
	 */
	private String selected;
	private String productPlanCode;
	private Long productPlanId;

	/**
	 * The servicePlanProduct and servicePlan references are excluded from equals, hashCode and
	 * toString, so comparing or printing a serial never reads those objects.
	 */
	private ServicePlanProduct servicePlanProduct;

	/**
	 * Included in equals, hashCode and toString, which delegate to ProductRegistration's own
	 * equals, hashCode and toString.
	 */
	private ProductRegistration productRegistration;

	private ServicePlan servicePlan;
	
	/**
	 * Compared and hashed through ServicePlanAmount's own equals and hashCode, but not printed by
	 * toString.
	 */
	private ServicePlanAmount serialAmount;
	
	/**
	 * Included in equals and hashCode; toString prints it under the label serialStatus.
	 */
	private String productSerialStatus;
	
	/**
	 * relatedPlanProductSrlId, updated and modified are carry-along state excluded from equals,
	 * hashCode and toString.
	 */
	private Long relatedPlanProductSrlId;
	
	/**
	 * Primitive, so it defaults to false and cannot be null.
	 */
	private boolean updated;
	
	private String modified;
	
	/**
	 * The last field folded into hashCode and compared in equals, and the last one printed by
	 * toString.
	 */
	private String installedDate;

	public String getInstalledDate() {
		return installedDate;
	}

	public void setInstalledDate(String installedDate) {
		this.installedDate = installedDate;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	/**
	 * The is prefix lets bean introspection expose this as the boolean property updated.
	 */
	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public Long getRelatedPlanProductSrlId() {
		return relatedPlanProductSrlId;
	}

	public void setRelatedPlanProductSrlId(Long relatedPlanProductSrlId) {
		this.relatedPlanProductSrlId = relatedPlanProductSrlId;
	}

	public ProductRegistration getProductRegistration() {
		return productRegistration;
	}

	/**
	 * Stores the reference as given, without a copy; because the registration takes part in equals
	 * and hashCode, later changes made through that reference change both results for this serial.
	 */
	public void setProductRegistration(ProductRegistration productRegistration) {
		this.productRegistration = productRegistration;
	}

	public String getMinStdWarrantyStartDate() {
		return minStdWarrantyStartDate;
	}

	public String getMaxExtWarrantyEndDate() {
		return maxExtWarrantyEndDate;
	}

	public void setMaxExtWarrantyEndDate(String maxExtWarrantyEndDate) {
		this.maxExtWarrantyEndDate = maxExtWarrantyEndDate;
	}

	public void setMinStdWarrantyStartDate(String minStdWarrantyStartDate) {
		this.minStdWarrantyStartDate = minStdWarrantyStartDate;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public ServicePlan getServicePlan() {
		return servicePlan;
	}

	public void setServicePlan(ServicePlan servicePlan) {
		this.servicePlan = servicePlan;
	}

	/**
	 * Returns the id field inherited from MizeExtension; this class declares no id field and no
	 * setter for it.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public ServicePlanProduct getServicePlanProduct() {
		return servicePlanProduct;
	}

	public Long getProductId() {
		return productId;
	}

	public String getProductSource() {
		return productSource;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public String getModel() {
		return model;
	}

	public Long getBrandId() {
		return brandId;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public String getBrandName() {
		return brandName;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public Long getSubCategoryId() {
		return subCategoryId;
	}

	public String getSubCategoryCode() {
		return subCategoryCode;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductType() {
		return productType;
	}

	public Long getProductSerialId() {
		return productSerialId;
	}

	public Long getProductRegistrationId() {
		return productRegistrationId;
	}

	public String getProductSerialNumber() {
		return productSerialNumber;
	}

	public String getCustomerDeliveryDate() {
		return customerDeliveryDate;
	}

	public String getRegistrationType() {
		return registrationType;
	}

	public String getRegistrationDate() {
		return registrationDate;
	}

	public String getRegistrationRefernce() {
		return registrationRefernce;
	}

	public String getRegistrationIndustry() {
		return registrationIndustry;
	}

	public String getRegistrationApplication() {
		return registrationApplication;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public BigDecimal getUsageValue1() {
		return usageValue1;
	}

	public String getUsageUOM2() {
		return usageUOM2;
	}

	public BigDecimal getUsageValue2() {
		return usageValue2;
	}

	public String getUsageUOM3() {
		return usageUOM3;
	}

	public BigDecimal getUsageValue3() {
		return usageValue3;
	}

	public String getRegistrationInvoiceNumber() {
		return registrationInvoiceNumber;
	}

	public String getRegistrationPurchaseDate() {
		return registrationPurchaseDate;
	}

	public String getSerialInvoiceNumber() {
		return serialInvoiceNumber;
	}

	public String getSerialShipDate() {
		return serialShipDate;
	}

	public String getSerialBuildDate() {
		return serialBuildDate;
	}

	public String getSerialInvoiceDate() {
		return serialInvoiceDate;
	}

	public String getParentSerialNumber() {
		return parentSerialNumber;
	}

	public String getParentModel() {
		return parentModel;
	}

	public String getRegistrationStatus() {
		return registrationStatus;
	}

	public String getRegistrationCode() {
		return registrationCode;
	}

	public Long getProductPlanId() {
		return productPlanId;
	}

	public String getProductPlanCode() {
		return productPlanCode;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getPlanStatus() {
		return planStatus;
	}

	public ServicePlanAmount getSerialAmount() {
		return serialAmount;
	}

	public String getProductSerialStatus() {
		return productSerialStatus;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public void setProductSource(String productSource) {
		this.productSource = productSource;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setBrandId(Long brandId) {
		this.brandId = brandId;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setSubCategoryId(Long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public void setSubCategoryCode(String subCategoryCode) {
		this.subCategoryCode = subCategoryCode;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public void setSerialInvoiceNumber(String serialInvoiceNumber) {
		this.serialInvoiceNumber = serialInvoiceNumber;
	}

	public void setSerialShipDate(String serialShipDate) {
		this.serialShipDate = serialShipDate;
	}

	public void setSerialBuildDate(String serialBuildDate) {
		this.serialBuildDate = serialBuildDate;
	}

	public void setSerialInvoiceDate(String serialInvoiceDate) {
		this.serialInvoiceDate = serialInvoiceDate;
	}

	public void setParentSerialNumber(String parentSerialNumber) {
		this.parentSerialNumber = parentSerialNumber;
	}

	public void setParentModel(String parentModel) {
		this.parentModel = parentModel;
	}

	public void setRegistrationStatus(String registrationStatus) {
		this.registrationStatus = registrationStatus;
	}

	public void setRegistrationPurchaseDate(String registrationPurchaseDate) {
		this.registrationPurchaseDate = registrationPurchaseDate;
	}

	public void setRegistrationInvoiceNumber(String registrationInvoiceNumber) {
		this.registrationInvoiceNumber = registrationInvoiceNumber;
	}

	public void setProductSerialId(Long productSerialId) {
		this.productSerialId = productSerialId;
	}

	public void setProductRegistrationId(Long productRegistrationId) {
		this.productRegistrationId = productRegistrationId;
	}

	public void setProductSerialNumber(String productSerialNumber) {
		this.productSerialNumber = productSerialNumber;
	}

	public void setCustomerDeliveryDate(String customerDeliveryDate) {
		this.customerDeliveryDate = customerDeliveryDate;
	}

	public void setRegistrationType(String registrationType) {
		this.registrationType = registrationType;
	}

	public void setRegistrationDate(String registrationDate) {
		this.registrationDate = registrationDate;
	}

	public void setRegistrationRefernce(String registrationRefernce) {
		this.registrationRefernce = registrationRefernce;
	}

	public void setRegistrationIndustry(String registrationIndustry) {
		this.registrationIndustry = registrationIndustry;
	}

	public void setRegistrationApplication(String registrationApplication) {
		this.registrationApplication = registrationApplication;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

	/**
	 * The scale is kept exactly as passed, which matters because equals and hashCode treat 2.5 and
	 * 2.50 as different.
	 */
	public void setUsageValue1(BigDecimal usageValue1) {
		this.usageValue1 = usageValue1;
	}

	public void setUsageUOM2(String usageUOM2) {
		this.usageUOM2 = usageUOM2;
	}

	public void setUsageValue2(BigDecimal usageValue2) {
		this.usageValue2 = usageValue2;
	}

	public void setUsageUOM3(String usageUOM3) {
		this.usageUOM3 = usageUOM3;
	}

	public void setUsageValue3(BigDecimal usageValue3) {
		this.usageValue3 = usageValue3;
	}

	public void setRegistrationCode(String registrationCode) {
		this.registrationCode = registrationCode;
	}

	public void setServicePlanProduct(ServicePlanProduct servicePlanProduct) {
		this.servicePlanProduct = servicePlanProduct;
	}

	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setProductPlanCode(String productPlanCode) {
		this.productPlanCode = productPlanCode;
	}

	public void setProductPlanId(Long productPlanId) {
		this.productPlanId = productPlanId;
	}

	/**
	 * Stores the reference as given, without a copy, so later changes to the amount object alter
	 * this serial's equals and hashCode results.
	 */
	public void setSerialAmount(ServicePlanAmount serialAmount) {
		this.serialAmount = serialAmount;
	}

	/**
	 * The parameter is named serialStatus, but the value lands in productSerialStatus.
	 */
	public void setProductSerialStatus(String serialStatus) {
		this.productSerialStatus = serialStatus;
	}

	/**
	 * Starts from the superclass hash and folds in each field with the multiplier 31; a null field
	 * adds 0. For example, if super.hashCode() gives 1 and customerDeliveryDate is null, the
	 * result becomes 31*1+0 = 31, and a null message then makes it 31*31+0 = 961. The int
	 * arithmetic wraps silently on overflow. Any field hashed here must also be compared in
	 * equals, otherwise equal objects could hash differently.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Seeding with the superclass hash means two serials whose fields match here still hash
		// apart if their inherited state differs.
		int result = super.hashCode();
		result = prime
				* result
				+ ((customerDeliveryDate == null) ? 0 : customerDeliveryDate
						.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result
				+ ((parentModel == null) ? 0 : parentModel.hashCode());
		result = prime
				* result
				+ ((parentSerialNumber == null) ? 0 : parentSerialNumber
						.hashCode());
		result = prime * result
				+ ((planStatus == null) ? 0 : planStatus.hashCode());
		result = prime
				* result
				+ ((productPlanCode == null) ? 0 : productPlanCode.hashCode());
		result = prime
				* result
				+ ((productPlanId == null) ? 0 : productPlanId.hashCode());
		// Delegates to ProductRegistration.hashCode, so a change inside the linked registration
		// changes this serial's hash. Use an instance as a HashMap key or HashSet member only
		// while it and its linked objects stay unchanged.
		result = prime * result
				+ ((productRegistration == null) ? 0 : productRegistration.hashCode());
		result = prime
				* result
				+ ((productRegistrationId == null) ? 0 : productRegistrationId
						.hashCode());
		result = prime
				* result
				+ ((productSerialId == null) ? 0 : productSerialId.hashCode());
		result = prime
				* result
				+ ((productSerialNumber == null) ? 0 : productSerialNumber
						.hashCode());
		result = prime
				* result
				+ ((registrationApplication == null) ? 0 : registrationApplication
						.hashCode());
		result = prime
				* result
				+ ((registrationCode == null) ? 0 : registrationCode.hashCode());
		result = prime
				* result
				+ ((registrationDate == null) ? 0 : registrationDate.hashCode());
		result = prime
				* result
				+ ((registrationIndustry == null) ? 0 : registrationIndustry
						.hashCode());
		result = prime
				* result
				+ ((registrationInvoiceNumber == null) ? 0
						: registrationInvoiceNumber.hashCode());
		result = prime
				* result
				+ ((registrationPurchaseDate == null) ? 0
						: registrationPurchaseDate.hashCode());
		result = prime
				* result
				+ ((registrationRefernce == null) ? 0 : registrationRefernce
						.hashCode());
		result = prime
				* result
				+ ((registrationStatus == null) ? 0 : registrationStatus
						.hashCode());
		result = prime
				* result
				+ ((registrationType == null) ? 0 : registrationType.hashCode());
		result = prime * result
				+ ((serialBuildDate == null) ? 0 : serialBuildDate.hashCode());
		result = prime
				* result
				+ ((serialInvoiceDate == null) ? 0 : serialInvoiceDate.hashCode());
		result = prime
				* result
				+ ((serialInvoiceNumber == null) ? 0 : serialInvoiceNumber
						.hashCode());
		result = prime * result
				+ ((serialShipDate == null) ? 0 : serialShipDate.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result
				+ ((usageUOM1 == null) ? 0 : usageUOM1.hashCode());
		result = prime * result
				+ ((usageUOM2 == null) ? 0 : usageUOM2.hashCode());
		result = prime * result
				+ ((usageUOM3 == null) ? 0 : usageUOM3.hashCode());
		// BigDecimal.hashCode depends on scale as well as value, which matches the scale-sensitive
		// comparison in equals.
		result = prime * result
				+ ((usageValue1 == null) ? 0 : usageValue1.hashCode());
		result = prime * result
				+ ((usageValue2 == null) ? 0 : usageValue2.hashCode());
		result = prime * result
				+ ((usageValue3 == null) ? 0 : usageValue3.hashCode());
		result = prime * result
				+ ((serialAmount == null) ? 0 : serialAmount.hashCode());
		result = prime * result
				+ ((productSerialStatus == null) ? 0 : productSerialStatus
						.hashCode());
		// Same null-to-zero rule, written with the condition reversed.
		result = prime * result
				+ ((installedDate != null ? installedDate.hashCode() : 0));
		return result;
	}

	/**
	 * Returns true only when the superclass check passes, the runtime classes match exactly, and
	 * every compared field is equal or null on both sides. Fields are checked in the same order as
	 * in hashCode, and the first mismatch returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		// Same reference short-circuits before any field is read.
		if (this == obj)
			return true;
		// Inherited state is compared first; a false result there ends the check before any field
		// of this class is read.
		if (!super.equals(obj))
			return false;
		// An exact class match rather than instanceof, so a subclass instance never equals this
		// one, the relation stays symmetric, and the cast below cannot throw ClassCastException.
		if (getClass() != obj.getClass())
			return false;
		ServicePlanProductSerial other = (ServicePlanProductSerial) obj;
		// Each block treats two nulls as equal, null against non-null as unequal, and otherwise
		// uses the field's own equals. For example, a null customerDeliveryDate here against a
		// non-null one in other returns false, while null in both moves on to message.
		if (customerDeliveryDate == null) {
			if (other.customerDeliveryDate != null)
				return false;
		} else if (!customerDeliveryDate.equals(other.customerDeliveryDate))
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (parentModel == null) {
			if (other.parentModel != null)
				return false;
		} else if (!parentModel.equals(other.parentModel))
			return false;
		if (parentSerialNumber == null) {
			if (other.parentSerialNumber != null)
				return false;
		} else if (!parentSerialNumber.equals(other.parentSerialNumber))
			return false;
		if (planStatus == null) {
			if (other.planStatus != null)
				return false;
		} else if (!planStatus.equals(other.planStatus))
			return false;
		if (productPlanCode == null) {
			if (other.productPlanCode != null)
				return false;
		} else if (!productPlanCode.equals(other.productPlanCode))
			return false;
		if (productPlanId == null) {
			if (other.productPlanId != null)
				return false;
		} else if (!productPlanId.equals(other.productPlanId))
			return false;
		// Delegates to ProductRegistration.equals, so two serials linked to distinct registration
		// objects still match if those objects are equal to each other.
		if (productRegistration == null) {
			if (other.productRegistration != null)
				return false;
		} else if (!productRegistration.equals(other.productRegistration))
			return false;
		if (productRegistrationId == null) {
			if (other.productRegistrationId != null)
				return false;
		} else if (!productRegistrationId.equals(other.productRegistrationId))
			return false;
		if (productSerialId == null) {
			if (other.productSerialId != null)
				return false;
		} else if (!productSerialId.equals(other.productSerialId))
			return false;
		if (productSerialNumber == null) {
			if (other.productSerialNumber != null)
				return false;
		} else if (!productSerialNumber.equals(other.productSerialNumber))
			return false;
		if (registrationApplication == null) {
			if (other.registrationApplication != null)
				return false;
		} else if (!registrationApplication.equals(other.registrationApplication))
			return false;
		if (registrationCode == null) {
			if (other.registrationCode != null)
				return false;
		} else if (!registrationCode.equals(other.registrationCode))
			return false;
		if (registrationDate == null) {
			if (other.registrationDate != null)
				return false;
		} else if (!registrationDate.equals(other.registrationDate))
			return false;
		if (registrationIndustry == null) {
			if (other.registrationIndustry != null)
				return false;
		} else if (!registrationIndustry.equals(other.registrationIndustry))
			return false;
		if (registrationInvoiceNumber == null) {
			if (other.registrationInvoiceNumber != null)
				return false;
		} else if (!registrationInvoiceNumber
				.equals(other.registrationInvoiceNumber))
			return false;
		if (registrationPurchaseDate == null) {
			if (other.registrationPurchaseDate != null)
				return false;
		} else if (!registrationPurchaseDate
				.equals(other.registrationPurchaseDate))
			return false;
		if (registrationRefernce == null) {
			if (other.registrationRefernce != null)
				return false;
		} else if (!registrationRefernce.equals(other.registrationRefernce))
			return false;
		if (registrationStatus == null) {
			if (other.registrationStatus != null)
				return false;
		} else if (!registrationStatus.equals(other.registrationStatus))
			return false;
		if (registrationType == null) {
			if (other.registrationType != null)
				return false;
		} else if (!registrationType.equals(other.registrationType))
			return false;
		if (serialBuildDate == null) {
			if (other.serialBuildDate != null)
				return false;
		} else if (!serialBuildDate.equals(other.serialBuildDate))
			return false;
		if (serialInvoiceDate == null) {
			if (other.serialInvoiceDate != null)
				return false;
		} else if (!serialInvoiceDate.equals(other.serialInvoiceDate))
			return false;
		if (serialInvoiceNumber == null) {
			if (other.serialInvoiceNumber != null)
				return false;
		} else if (!serialInvoiceNumber.equals(other.serialInvoiceNumber))
			return false;
		if (serialShipDate == null) {
			if (other.serialShipDate != null)
				return false;
		} else if (!serialShipDate.equals(other.serialShipDate))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		if (usageUOM1 == null) {
			if (other.usageUOM1 != null)
				return false;
		} else if (!usageUOM1.equals(other.usageUOM1))
			return false;
		if (usageUOM2 == null) {
			if (other.usageUOM2 != null)
				return false;
		} else if (!usageUOM2.equals(other.usageUOM2))
			return false;
		if (usageUOM3 == null) {
			if (other.usageUOM3 != null)
				return false;
		} else if (!usageUOM3.equals(other.usageUOM3))
			return false;
		// BigDecimal.equals also compares scale, so 2.5 here against 2.50 in other returns false
		// even though compareTo would report them equal.
		if (usageValue1 == null) {
			if (other.usageValue1 != null)
				return false;
		} else if (!usageValue1.equals(other.usageValue1))
			return false;
		if (usageValue2 == null) {
			if (other.usageValue2 != null)
				return false;
		} else if (!usageValue2.equals(other.usageValue2))
			return false;
		if (usageValue3 == null) {
			if (other.usageValue3 != null)
				return false;
		} else if (!usageValue3.equals(other.usageValue3))
			return false;
		// Compared through ServicePlanAmount.equals.
		if (serialAmount == null) {
			if (other.serialAmount != null)
				return false;
		} else if (!serialAmount.equals(other.serialAmount))
			return false;
		if (productSerialStatus == null) {
			if (other.productSerialStatus != null)
				return false;
		} else if (!productSerialStatus.equals(other.productSerialStatus))
			return false;

		if (installedDate == null) {
			if (other.installedDate != null)
				return false;
		} else if (!installedDate.equals(other.installedDate))
			return false;

		// Reaching here means every compared field matched; fields outside this list never affect
		// the result.
		return true;
	}

	@Override
	public String toString() {
		// String concatenation renders null fields as the text null and calls
		// productRegistration's toString, so printing a serial also prints its registration.
		// Product, brand and category data, selected, the plan links and serialAmount are left
		// out, while id and both warranty bounds are included. installedDate follows a comma with
		// no space.
		return "ServicePlanProductSerial [productSerialId="
				+ productSerialId
				+ ", productRegistrationId="
				+ productRegistrationId
				+ ", productSerialNumber="
				+ productSerialNumber
				+ ", serialInvoiceNumber="
				+ serialInvoiceNumber
				+ ", customerDeliveryDate="
				+ customerDeliveryDate
				+ ", serialShipDate="
				+ serialShipDate
				+ ", serialBuildDate="
				+ serialBuildDate
				+ ", serialInvoiceDate="
				+ serialInvoiceDate
				+ ", parentSerialNumber="
				+ parentSerialNumber
				+ ", parentModel="
				+ parentModel
				+ ", registrationPurchaseDate="
				+ registrationPurchaseDate
				+ ", registrationInvoiceNumber="
				+ registrationInvoiceNumber
				+ ", registrationType="
				+ registrationType
				+ ", registrationCode="
				+ registrationCode
				+ ", registrationDate="
				+ registrationDate
				+ ", registrationRefernce="
				+ registrationRefernce
				+ ", registrationIndustry="
				+ registrationIndustry
				+ ", registrationApplication="
				+ registrationApplication
				+ ", registrationStatus="
				+ registrationStatus
				+ ", usageUOM1="
				+ usageUOM1
				+ ", usageValue1="
				+ usageValue1
				+ ", usageUOM2="
				+ usageUOM2
				+ ", usageValue2="
				+ usageValue2
				+ ", usageUOM3="
				+ usageUOM3
				+ ", usageValue3="
				+ usageValue3
				+ ", planStatus="
				+ planStatus
				+ ", status="
				+ status
				+ ", message="
				+ message
				+ ", productPlanCode="
				+ productPlanCode
				+ ", productPlanId="
				+ productPlanId
				+ ", productRegistration="
				+ productRegistration
				+ ", minStdWarrantyStartDate="
				+ minStdWarrantyStartDate
				+ ", maxExtWarrantyEndDate=" + maxExtWarrantyEndDate + ", id="
				+ id + ", serialStatus="+ productSerialStatus + ",installedDate=" + installedDate + "]"; 
	}

}
