/*
 * Describes one work-queue item: the queue and definition it belongs to, the target entity (by
 * type, code, id, an id list or the entity object itself), its status, and who it is assigned to
 * and by. Auditing state comes from the superclass. Setters store values unchanged and no field is
 * derived from another, so callers must keep related fields consistent themselves.
 */
package com.selvimex.domain.common;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.workqueue.WorkQueue;

import java.util.List;

public class WorkQueueEntity extends MizeSceEntityAudit {

	private static final long serialVersionUID = -3725309680746498668L;
	private WorkQueue workQueue;
	private String entityType;
	private String entityCode;
	/**
	 * Single-target id; entityIds below holds several ids, and nothing here ties the two together
	 * or chooses between them.
	 */
	private Long entityId;
	private String assigneeType;
	private ServiceSchedule serviceEntity;
	private String status;
	/**
	 * Set independently and not computed from entityIds, so a list of 3 ids can sit beside any
	 * count.
	 */
	private Long entityCount;
	private List<Long> entityIds;
	private User user;
	private WorkQueueResult result;
	private String source;
	private String linkType;
	private String assignedBy;
	private WorkQueueDefinition workQueueDefinition;
	private MizeSceEntity entity;
 	/**
 	 * Held as a string rather than a boolean, so its allowed values are whatever callers store.
 	 */
 	private String isDealer;


	public WorkQueue getWorkQueue() {
		return workQueue;
	}

	public void setWorkQueue(WorkQueue workQueue) {
		this.workQueue = workQueue;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getAssigneeType() {
		return assigneeType;
	}

	public void setAssigneeType(String assigneeType) {
		this.assigneeType = assigneeType;
	}

	public ServiceSchedule getServiceEntity() {
		return serviceEntity;
	}

	public void setServiceEntity(ServiceSchedule serviceEntity) {
		this.serviceEntity = serviceEntity;
	}
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getEntityCount() {
		return entityCount;
	}

	public void setEntityCount(Long entityCount) {
		this.entityCount = entityCount;
	}

	public List<Long> getEntityIds() {
		return entityIds;
	}

	/**
	 * Keeps the caller's list itself, so later additions to it are visible through getEntityIds.
	 */
	public void setEntityIds(List<Long> entityIds) {
		this.entityIds = entityIds;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public WorkQueueResult getResult() {
		return result;
	}

	public void setResult(WorkQueueResult result) {
		this.result = result;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getAssignedBy() {
		return assignedBy;
	}

	public void setAssignedBy(String assignedBy) {
		this.assignedBy = assignedBy;
	}

	public WorkQueueDefinition getWorkQueueDefinition() {
		return workQueueDefinition;
	}

	public void setWorkQueueDefinition(WorkQueueDefinition workQueueDefinition) {
		this.workQueueDefinition = workQueueDefinition;
	}

	public MizeSceEntity getEntity() {
		return entity;
	}

	public void setEntity(MizeSceEntity entity) {
		this.entity = entity;
	}

	public String getIsDealer() {
		return isDealer;
	}

	public void setIsDealer(String isDealer) {
		this.isDealer = isDealer;
	}

	/**
	 * Static accessor for the serialization version id; changing the constant stops instances
	 * written under the old value from being deserialized.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
