package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntityPayment;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.relatedentity.Relation;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service record (support request, service order, quote, warranty claim, ...): its requests,
 * requester, provider, amounts, schedules, relations, attachments and comments.
 */
public class ServiceEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntitySchedule> schedules;
	private List<ServiceEntityRequest> serviceRequests = new ArrayList<ServiceEntityRequest>();
	private Long id;
	private String entityStatus;
	private String entityCode;
	private ServiceEntityRequester requester;
	private EntityLock entityLockInfo;
	private String entityType;
	private List<EntityAttachment> attachments;
	private String entityCategory;
	private String entitySubCategory;
	private String tenantCode;
	private List<EntityComment> comments;
	private String dbStatus;
	private String currencyCode;
	private ServiceEntityProvider provider;
	private List<Relation> entityRelationList;
	private List<Reason> reasons;
	private String createdDate;
	private String updatedDate;
	private ServiceEntityAmount totalAmount;
	private EntityExtension extension;
	private List<String> entityIds;
	private List<EntityRelation> entityRelations;
	private ServiceEntityAmount partAmount;
	private ServiceEntityAmount laborAmount;
	private ServiceEntityAmount otherAmount;
	private String entityReference;
	private String integrationReference;
	private String source;
	private EntityPayment payment;
	private List<EntityExtension> extensionList;
	private List<ServiceEntityParty> parties;
	private String entityReferenceId;
	private String integrationReferenceId;
	private String messages;
	private EntitySchedule schedule;
	private List<Relation> importRelations;
	private List<ServiceEntityTech> serviceEntityTechs;

	public List<EntitySchedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(List<EntitySchedule> schedules) {
		this.schedules = schedules;
	}

	public List<ServiceEntityRequest> getServiceRequests() {
		return serviceRequests;
	}

	public void setServiceRequests(List<ServiceEntityRequest> serviceRequests) {
		this.serviceRequests = serviceRequests;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEntityStatus() {
		return entityStatus;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public ServiceEntityRequester getRequester() {
		return requester;
	}

	public void setRequester(ServiceEntityRequester requester) {
		this.requester = requester;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getEntityCategory() {
		return entityCategory;
	}

	public void setEntityCategory(String entityCategory) {
		this.entityCategory = entityCategory;
	}

	public String getEntitySubCategory() {
		return entitySubCategory;
	}

	public void setEntitySubCategory(String entitySubCategory) {
		this.entitySubCategory = entitySubCategory;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getDbStatus() {
		return dbStatus;
	}

	public void setDbStatus(String dbStatus) {
		this.dbStatus = dbStatus;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public ServiceEntityProvider getProvider() {
		return provider;
	}

	public void setProvider(ServiceEntityProvider provider) {
		this.provider = provider;
	}

	public List<Relation> getEntityRelationList() {
		return entityRelationList;
	}

	public void setEntityRelationList(List<Relation> entityRelationList) {
		this.entityRelationList = entityRelationList;
	}

	public List<Reason> getReasons() {
		return reasons;
	}

	public void setReasons(List<Reason> reasons) {
		this.reasons = reasons;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public ServiceEntityAmount getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(ServiceEntityAmount totalAmount) {
		this.totalAmount = totalAmount;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public List<String> getEntityIds() {
		return entityIds;
	}

	public void setEntityIds(List<String> entityIds) {
		this.entityIds = entityIds;
	}

	public List<EntityRelation> getEntityRelations() {
		return entityRelations;
	}

	public void setEntityRelations(List<EntityRelation> entityRelations) {
		this.entityRelations = entityRelations;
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

	public String getEntityReference() {
		return entityReference;
	}

	public void setEntityReference(String entityReference) {
		this.entityReference = entityReference;
	}

	public String getIntegrationReference() {
		return integrationReference;
	}

	public void setIntegrationReference(String integrationReference) {
		this.integrationReference = integrationReference;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public EntityPayment getPayment() {
		return payment;
	}

	public void setPayment(EntityPayment payment) {
		this.payment = payment;
	}

	public List<EntityExtension> getExtensionList() {
		return extensionList;
	}

	public void setExtensionList(List<EntityExtension> extensionList) {
		this.extensionList = extensionList;
	}

	public List<ServiceEntityParty> getParties() {
		return parties;
	}

	public void setParties(List<ServiceEntityParty> parties) {
		this.parties = parties;
	}

	public String getEntityReferenceId() {
		return entityReferenceId;
	}

	public void setEntityReferenceId(String entityReferenceId) {
		this.entityReferenceId = entityReferenceId;
	}

	public String getIntegrationReferenceId() {
		return integrationReferenceId;
	}

	public void setIntegrationReferenceId(String integrationReferenceId) {
		this.integrationReferenceId = integrationReferenceId;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}

	public EntitySchedule getSchedule() {
		return schedule;
	}

	public void setSchedule(EntitySchedule schedule) {
		this.schedule = schedule;
	}

	public List<Relation> getImportRelations() {
		return importRelations;
	}

	public void setImportRelations(List<Relation> importRelations) {
		this.importRelations = importRelations;
	}

	public List<ServiceEntityTech> getServiceEntityTechs() {
		return serviceEntityTechs;
	}

}
