/*
 * Carries the data for one lock on an entity: the entity's id, type, code, category and sub-kinds;
 * the lock holder as a numeric id, a display string, a login id and a User; two time values kept
 * as text; status, action and flag strings; a token; and ten spare attributes. Every method is a
 * plain getter or setter, so no value is checked, converted or derived, and keeping related fields
 * consistent is left to callers. A list of further EntityLock objects can be attached, so one
 * instance can carry several locks.
 */
package com.selvimex.domain.entitylock;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.common.MizeSceEntity;

import java.util.List;

public class EntityLock extends MizeSceEntity{

	/**
	 * Fixed serialization id. Java compares it when reading back a serialized EntityLock, so
	 * changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -4595805163290064209L;
	
	/**
	 * Numeric id of the locked entity. It is separate from businessEntityId, and nothing here
	 * keeps the two in step.
	 */
	private Long entityId;

	private String entityType;
	
	private String entityCode;
	
	private String entityCategory;
	
	/**
	 * Lock attributes from here on are stored exactly as given, with no parsing, defaults or
	 * checks in this class.
	 */
	private String lockAction;
	
	/**
	 * Times are kept as text rather than date types, so comparing or ordering them requires the
	 * caller to parse them in whatever format was stored.
	 */
	private String inactiveStartTime;
	
	private String lockDate;
	
	/**
	 * The lock holder appears in four independent forms: this numeric id, a display string, a
	 * login id and a full User. Setting one does not update the others.
	 */
	private Long lockedBy;
	
	private String lockedByUser;
	
	private String loginId;

	/**
	 * Boxed Boolean, so it can be null as well as true or false. Unboxing it when it was never set
	 * throws a NullPointerException.
	 */
	private Boolean isLocked;
    
	/**
	 * Nested locks of the same type, letting one object carry a batch. It starts null, not empty.
	 */
	private List<EntityLock> entityLocks;
	
	private String entityStatus;
	
	private String entityTypeName;
	
	/**
	 * This flag and its neighbours are strings, not booleans, so any test on them must compare
	 * text.
	 */
	private String renewLock;
	
	private String forceAcquiredLock;
	
	private String entitySubCategory;
	
	private String entitySubType;
	
	private String holdLock;
	
	private Long businessEntityId;
	
	/**
	 * Opaque string; this class neither generates nor compares it.
	 */
	private String lockToken;
	
	private String lockStatus;
	
	/**
	 * Ten spare string slots with no meaning assigned in this class; what they hold depends
	 * entirely on the caller.
	 */
	private String additionalAttribute1;
	
	private String additionalAttribute2;
	
	private String additionalAttribute3;
	
	private String additionalAttribute4;
	
	private String additionalAttribute5;
	
	private String additionalAttribute6;
	
	private String additionalAttribute7;
	
	private String additionalAttribute8;
	
	private String additionalAttribute9;
	
	private String additionalAttribute10;
	
	private User user;
	
	public Long getLockedBy() {
		return lockedBy;
	}

	public void setLockedBy(Long lockedBy) {
		this.lockedBy = lockedBy;
	}

	public String getLockedByUser() {
		return lockedByUser;
	}

	public void setLockedByUser(String lockedByUser) {
		this.lockedByUser = lockedByUser;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	/**
	 * The accessor pair named getLocked/setLocked exposes the isLocked field as a bean property
	 * called locked. This matters to anything that maps properties by name.
	 */
	public Boolean getLocked() {
		return isLocked;
	}

	public void setLocked(Boolean locked) {
		isLocked = locked;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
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

	public String getLockAction() {
		return lockAction;
	}

	public void setLockAction(String lockAction) {
		this.lockAction = lockAction;
	}

	public String getLockDate() {
		return lockDate;
	}

	public void setLockDate(String lockDate) {
		this.lockDate = lockDate;
	}

	public String getInactiveStartTime() {
		return inactiveStartTime;
	}

	public void setInactiveStartTime(String inactiveStartTime) {
		this.inactiveStartTime = inactiveStartTime;
	}

	/**
	 * Returns the stored list itself, so changes made through the result alter this object's list.
	 */
	public List<EntityLock> getEntityLocks() {
		return entityLocks;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setEntityLocks(List<EntityLock> entityLocks) {
		this.entityLocks = entityLocks;
	}

	public String getEntityStatus() {
		return entityStatus;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public String getEntityTypeName() {
		return entityTypeName;
	}

	public void setEntityTypeName(String entityTypeName) {
		this.entityTypeName = entityTypeName;
	}

	public String getRenewLock() {
		return renewLock;
	}

	public void setRenewLock(String renewLock) {
		this.renewLock = renewLock;
	}

	public String getForceAcquiredLock() {
		return forceAcquiredLock;
	}

	public void setForceAcquiredLock(String forceAcquiredLock) {
		this.forceAcquiredLock = forceAcquiredLock;
	}

	public String getHoldLock() {
		return holdLock;
	}

	public void setHoldLock(String holdLock) {
		this.holdLock = holdLock;
	}

	public Long getBusinessEntityId() {
		return businessEntityId;
	}

	public void setBusinessEntityId(Long businessEntityId) {
		this.businessEntityId = businessEntityId;
	}

	public String getLockToken() {
		return lockToken;
	}

	public void setLockToken(String lockToken) {
		this.lockToken = lockToken;
	}

	public String getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(String lockStatus) {
		this.lockStatus = lockStatus;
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

	public String getEntitySubType() {
		return entitySubType;
	}

	public void setEntitySubType(String entitySubType) {
		this.entitySubType = entitySubType;
	}

	public String getAdditionalAttribute1() {
		return additionalAttribute1;
	}

	public void setAdditionalAttribute1(String additionalAttribute1) {
		this.additionalAttribute1 = additionalAttribute1;
	}

	public String getAdditionalAttribute2() {
		return additionalAttribute2;
	}

	public void setAdditionalAttribute2(String additionalAttribute2) {
		this.additionalAttribute2 = additionalAttribute2;
	}

	public String getAdditionalAttribute3() {
		return additionalAttribute3;
	}

	public void setAdditionalAttribute3(String additionalAttribute3) {
		this.additionalAttribute3 = additionalAttribute3;
	}

	public String getAdditionalAttribute4() {
		return additionalAttribute4;
	}

	public void setAdditionalAttribute4(String additionalAttribute4) {
		this.additionalAttribute4 = additionalAttribute4;
	}

	public String getAdditionalAttribute5() {
		return additionalAttribute5;
	}

	public void setAdditionalAttribute5(String additionalAttribute5) {
		this.additionalAttribute5 = additionalAttribute5;
	}

	public String getAdditionalAttribute6() {
		return additionalAttribute6;
	}

	public void setAdditionalAttribute6(String additionalAttribute6) {
		this.additionalAttribute6 = additionalAttribute6;
	}

	public String getAdditionalAttribute7() {
		return additionalAttribute7;
	}

	public void setAdditionalAttribute7(String additionalAttribute7) {
		this.additionalAttribute7 = additionalAttribute7;
	}

	public String getAdditionalAttribute8() {
		return additionalAttribute8;
	}

	public void setAdditionalAttribute8(String additionalAttribute8) {
		this.additionalAttribute8 = additionalAttribute8;
	}

	public String getAdditionalAttribute9() {
		return additionalAttribute9;
	}

	public void setAdditionalAttribute9(String additionalAttribute9) {
		this.additionalAttribute9 = additionalAttribute9;
	}

	public String getAdditionalAttribute10() {
		return additionalAttribute10;
	}

	public void setAdditionalAttribute10(String additionalAttribute10) {
		this.additionalAttribute10 = additionalAttribute10;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
