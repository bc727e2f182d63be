package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityEntitlement;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntitySchedule;
import java.io.Serializable;
import java.util.List;

/**
 * One request of a service record: the products, parts, labor and other charges, the complaint,
 * cause and resolution.
 */
public class ServiceEntityRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntitySchedule> schedules;
	private List<ServiceEntityRequestPart> parts;
	private List<ServiceEntityRequestProduct> product;
	private String requestStatus;
	private String jobCode;
	private String importFrom;
	private String pickListCode;
	private String importFileType;
	private ServiceEntityAmount partAmount;
	private ServiceEntityAmount laborAmount;
	private ServiceEntityAmount otherAmount;
	private String tenantCode;
	private String requestType;
	private String complaintDescription;
	private Long id;
	private String failureDate;
	private String repairDate;
	private String servicePartCode;
	private String servicePartName;
	private String complaintName;
	private String requestCode;
	private List<ServiceEntityRequestLabor> labors;
	private List<ServiceEntityRequestOther> otherCharges;
	private ServiceEntityAmount totalAmount;
	private String complaintCode;
	private String causeCode;
	private String servicePartPstnCode;
	private String servicePartPstnName;
	private String servicePartSerial;
	private String isSrvcPart;
	private String servicePartStructureCode;
	private String servicePartStructureName;
	private EntityExtension extension;
	private String correctiveActionCode;
	private String reasonRepairDescription;
	private String causeDescription;
	private String correctiveActionDescription;
	private String reasonRepairCode;
	private String priority;
	private ServiceEntityRequestResolution resolution;
	private String requestDate;
	private String usageValue1;
	private String servicePartDescription;
	private String usageUOM1;
	private String isUpdated;
	private String resolvedDate;
	private List<EntityExtension> extensionList;
	private String importFileName;
	private String treadStrCode;
	private String srvcPartConditionCode;
	private String repairSiteName;
	private EntityAddress repairSiteAddress;
	private String coverage;
	private EntityEntitlement entitlement;

	public List<EntitySchedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(List<EntitySchedule> schedules) {
		this.schedules = schedules;
	}

	public List<ServiceEntityRequestPart> getParts() {
		return parts;
	}

	public void setParts(List<ServiceEntityRequestPart> parts) {
		this.parts = parts;
	}

	public List<ServiceEntityRequestProduct> getProduct() {
		return product;
	}

	public void setProduct(List<ServiceEntityRequestProduct> product) {
		this.product = product;
	}

	public String getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public String getImportFrom() {
		return importFrom;
	}

	public void setImportFrom(String importFrom) {
		this.importFrom = importFrom;
	}

	public String getPickListCode() {
		return pickListCode;
	}

	public void setPickListCode(String pickListCode) {
		this.pickListCode = pickListCode;
	}

	public String getImportFileType() {
		return importFileType;
	}

	public void setImportFileType(String importFileType) {
		this.importFileType = importFileType;
	}

	public ServiceEntityAmount getPartAmount() {
		return partAmount;
	}

	public void setPartAmount(ServiceEntityAmount partAmount) {
		this.partAmount = partAmount;
	}

	public ServiceEntityAmount getLaborAmount() {
		return laborAmount;
	}

	public void setLaborAmount(ServiceEntityAmount laborAmount) {
		this.laborAmount = laborAmount;
	}

	public ServiceEntityAmount getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(ServiceEntityAmount otherAmount) {
		this.otherAmount = otherAmount;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getComplaintDescription() {
		return complaintDescription;
	}

	public void setComplaintDescription(String complaintDescription) {
		this.complaintDescription = complaintDescription;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFailureDate() {
		return failureDate;
	}

	public void setFailureDate(String failureDate) {
		this.failureDate = failureDate;
	}

	public String getRepairDate() {
		return repairDate;
	}

	public void setRepairDate(String repairDate) {
		this.repairDate = repairDate;
	}

	public String getServicePartCode() {
		return servicePartCode;
	}

	public void setServicePartCode(String servicePartCode) {
		this.servicePartCode = servicePartCode;
	}

	public String getServicePartName() {
		return servicePartName;
	}

	public void setServicePartName(String servicePartName) {
		this.servicePartName = servicePartName;
	}

	public String getComplaintName() {
		return complaintName;
	}

	public void setComplaintName(String complaintName) {
		this.complaintName = complaintName;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public List<ServiceEntityRequestLabor> getLabors() {
		return labors;
	}

	public void setLabors(List<ServiceEntityRequestLabor> labors) {
		this.labors = labors;
	}

	public List<ServiceEntityRequestOther> getOtherCharges() {
		return otherCharges;
	}

	public void setOtherCharges(List<ServiceEntityRequestOther> otherCharges) {
		this.otherCharges = otherCharges;
	}

	public ServiceEntityAmount getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(ServiceEntityAmount totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getComplaintCode() {
		return complaintCode;
	}

	public void setComplaintCode(String complaintCode) {
		this.complaintCode = complaintCode;
	}

	public String getCauseCode() {
		return causeCode;
	}

	public void setCauseCode(String causeCode) {
		this.causeCode = causeCode;
	}

	public String getServicePartPstnCode() {
		return servicePartPstnCode;
	}

	public void setServicePartPstnCode(String servicePartPstnCode) {
		this.servicePartPstnCode = servicePartPstnCode;
	}

	public String getServicePartPstnName() {
		return servicePartPstnName;
	}

	public void setServicePartPstnName(String servicePartPstnName) {
		this.servicePartPstnName = servicePartPstnName;
	}

	public String getServicePartSerial() {
		return servicePartSerial;
	}

	public void setServicePartSerial(String servicePartSerial) {
		this.servicePartSerial = servicePartSerial;
	}

	public String getIsSrvcPart() {
		return isSrvcPart;
	}

	public void setIsSrvcPart(String isSrvcPart) {
		this.isSrvcPart = isSrvcPart;
	}

	public String getServicePartStructureCode() {
		return servicePartStructureCode;
	}

	public void setServicePartStructureCode(String servicePartStructureCode) {
		this.servicePartStructureCode = servicePartStructureCode;
	}

	public String getServicePartStructureName() {
		return servicePartStructureName;
	}

	public void setServicePartStructureName(String servicePartStructureName) {
		this.servicePartStructureName = servicePartStructureName;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getCorrectiveActionCode() {
		return correctiveActionCode;
	}

	public void setCorrectiveActionCode(String correctiveActionCode) {
		this.correctiveActionCode = correctiveActionCode;
	}

	public String getReasonRepairDescription() {
		return reasonRepairDescription;
	}

	public void setReasonRepairDescription(String reasonRepairDescription) {
		this.reasonRepairDescription = reasonRepairDescription;
	}

	public String getCauseDescription() {
		return causeDescription;
	}

	public void setCauseDescription(String causeDescription) {
		this.causeDescription = causeDescription;
	}

	public String getCorrectiveActionDescription() {
		return correctiveActionDescription;
	}

	public void setCorrectiveActionDescription(String correctiveActionDescription) {
		this.correctiveActionDescription = correctiveActionDescription;
	}

	public String getReasonRepairCode() {
		return reasonRepairCode;
	}

	public void setReasonRepairCode(String reasonRepairCode) {
		this.reasonRepairCode = reasonRepairCode;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public ServiceEntityRequestResolution getResolution() {
		return resolution;
	}

	public void setResolution(ServiceEntityRequestResolution resolution) {
		this.resolution = resolution;
	}

	public String getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public String getUsageValue1() {
		return usageValue1;
	}

	public void setUsageValue1(String usageValue1) {
		this.usageValue1 = usageValue1;
	}

	public String getServicePartDescription() {
		return servicePartDescription;
	}

	public void setServicePartDescription(String servicePartDescription) {
		this.servicePartDescription = servicePartDescription;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

	public String getIsUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(String isUpdated) {
		this.isUpdated = isUpdated;
	}

	public String getResolvedDate() {
		return resolvedDate;
	}

	public void setResolvedDate(String resolvedDate) {
		this.resolvedDate = resolvedDate;
	}

	public List<EntityExtension> getExtensionList() {
		return extensionList;
	}

	public void setExtensionList(List<EntityExtension> extensionList) {
		this.extensionList = extensionList;
	}

	public String getImportFileName() {
		return importFileName;
	}

	public void setImportFileName(String importFileName) {
		this.importFileName = importFileName;
	}

	public String getTreadStrCode() {
		return treadStrCode;
	}

	public void setTreadStrCode(String treadStrCode) {
		this.treadStrCode = treadStrCode;
	}

	public String getSrvcPartConditionCode() {
		return srvcPartConditionCode;
	}

	public void setSrvcPartConditionCode(String srvcPartConditionCode) {
		this.srvcPartConditionCode = srvcPartConditionCode;
	}

	public String getRepairSiteName() {
		return repairSiteName;
	}

	public void setRepairSiteName(String repairSiteName) {
		this.repairSiteName = repairSiteName;
	}

	public EntityAddress getRepairSiteAddress() {
		return repairSiteAddress;
	}

	public void setRepairSiteAddress(EntityAddress repairSiteAddress) {
		this.repairSiteAddress = repairSiteAddress;
	}

	public String getCoverage() {
		return coverage;
	}

	public void setCoverage(String coverage) {
		this.coverage = coverage;
	}

	public EntityEntitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(EntityEntitlement entitlement) {
		this.entitlement = entitlement;
	}

}
