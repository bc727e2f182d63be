package com.selvimex.domain.purchaseorder;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.relatedentity.Relation;
import java.io.Serializable;
import java.util.List;

/**
 * A parts order or return: its items, requester, shipment, payment, amounts, tracking and
 * attachments.
 */
public class PurchaseOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PurchaseOrderItem> orderItems;
	private String number;
	private String status;
	private Long id;
	private String type;
	private EntityLock entityLockInfo;
	private PurchaseOrderPayment payment;
	private String requestType;
	private List<PurchaseOrderTracking> orderTrackings;
	private String createdDate;
	private String updatedDate;
	private String orderDate;
	private List<EntityAttachment> attachments;
	private PurchaseOrderRequester requester;
	private PurchaseOrderShipment shipment;
	private PurchaseOrderAmount amount;
	private Long errorSeverity;
	private String model;
	private String productSerial;
	private List<Relation> entityRelationList;
	private String pickListCode;
	private String importFrom;
	private String importJobCode;
	private List<Reason> reasons;
	private String importFileName;
	private PurchaseOrderForwardShipment frwdShipment;

	public List<PurchaseOrderItem> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<PurchaseOrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public PurchaseOrderPayment getPayment() {
		return payment;
	}

	public void setPayment(PurchaseOrderPayment payment) {
		this.payment = payment;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public List<PurchaseOrderTracking> getOrderTrackings() {
		return orderTrackings;
	}

	public void setOrderTrackings(List<PurchaseOrderTracking> orderTrackings) {
		this.orderTrackings = orderTrackings;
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

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public PurchaseOrderRequester getRequester() {
		return requester;
	}

	public void setRequester(PurchaseOrderRequester requester) {
		this.requester = requester;
	}

	public PurchaseOrderShipment getShipment() {
		return shipment;
	}

	public void setShipment(PurchaseOrderShipment shipment) {
		this.shipment = shipment;
	}

	public PurchaseOrderAmount getAmount() {
		return amount;
	}

	public void setAmount(PurchaseOrderAmount amount) {
		this.amount = amount;
	}

	public Long getErrorSeverity() {
		return errorSeverity;
	}

	public void setErrorSeverity(Long errorSeverity) {
		this.errorSeverity = errorSeverity;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProductSerial() {
		return productSerial;
	}

	public void setProductSerial(String productSerial) {
		this.productSerial = productSerial;
	}

	public List<Relation> getEntityRelationList() {
		return entityRelationList;
	}

	public void setEntityRelationList(List<Relation> entityRelationList) {
		this.entityRelationList = entityRelationList;
	}

	public String getPickListCode() {
		return pickListCode;
	}

	public void setPickListCode(String pickListCode) {
		this.pickListCode = pickListCode;
	}

	public String getImportFrom() {
		return importFrom;
	}

	public void setImportFrom(String importFrom) {
		this.importFrom = importFrom;
	}

	public String getImportJobCode() {
		return importJobCode;
	}

	public void setImportJobCode(String importJobCode) {
		this.importJobCode = importJobCode;
	}

	public List<Reason> getReasons() {
		return reasons;
	}

	public void setReasons(List<Reason> reasons) {
		this.reasons = reasons;
	}

	public String getImportFileName() {
		return importFileName;
	}

	public void setImportFileName(String importFileName) {
		this.importFileName = importFileName;
	}

	public PurchaseOrderForwardShipment getFrwdShipment() {
		return frwdShipment;
	}

	public void setFrwdShipment(PurchaseOrderForwardShipment frwdShipment) {
		this.frwdShipment = frwdShipment;
	}

}
