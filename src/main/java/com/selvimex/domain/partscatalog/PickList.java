package com.selvimex.domain.partscatalog;

import com.selvimex.domain.businessentity.BusinessEntity;
import java.io.Serializable;
import java.util.List;

/**
 * A pick list (cart) of parts, products and plans that an order is made from.
 */
public class PickList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PickListItem> listItems;
	private BusinessEntity pickListLocation;
	private String entityKey;
	private Long id;
	private String code;
	private PickListAmount amount;
	private String type;
	private String isActive;
	private Long createdBy;
	private String createdDate;
	private Long updatedBy;
	private String updatedDate;
	private String updatedByUser;
	private String createdByUser;
	private Long tenantId;
	private String loginId;
	private Long userId;
	private String userName;

	public List<PickListItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<PickListItem> listItems) {
		this.listItems = listItems;
	}

	public BusinessEntity getPickListLocation() {
		return pickListLocation;
	}

	public void setPickListLocation(BusinessEntity pickListLocation) {
		this.pickListLocation = pickListLocation;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public PickListAmount getAmount() {
		return amount;
	}

	public void setAmount(PickListAmount amount) {
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public Long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Long createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public Long getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(Long updatedBy) {
		this.updatedBy = updatedBy;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getUpdatedByUser() {
		return updatedByUser;
	}

	public void setUpdatedByUser(String updatedByUser) {
		this.updatedByUser = updatedByUser;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public void setCreatedByUser(String createdByUser) {
		this.createdByUser = createdByUser;
	}

	public Long getTenantId() {
		return tenantId;
	}

	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
