package com.selvimex.domain.shipping;

import com.selvimex.domain.common.EntityComment;
import java.io.Serializable;
import java.util.List;

/**
 * A shipment of an order, with its tracking number and items.
 */
public class ShipmentTracking implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityType;
	private String shipingAmount;
	private String trackingNumber;
	private String confirmationDate;
	private List<ShipmentItem> shipmentItems;
	private Long id;
	private List<EntityComment> comments;
	private String entityCode;
	private String method;
	private String carrier;
	private String fromEntity;

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getShipingAmount() {
		return shipingAmount;
	}

	public void setShipingAmount(String shipingAmount) {
		this.shipingAmount = shipingAmount;
	}

	public String getTrackingNumber() {
		return trackingNumber;
	}

	public void setTrackingNumber(String trackingNumber) {
		this.trackingNumber = trackingNumber;
	}

	public String getConfirmationDate() {
		return confirmationDate;
	}

	public void setConfirmationDate(String confirmationDate) {
		this.confirmationDate = confirmationDate;
	}

	public List<ShipmentItem> getShipmentItems() {
		return shipmentItems;
	}

	public void setShipmentItems(List<ShipmentItem> shipmentItems) {
		this.shipmentItems = shipmentItems;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getFromEntity() {
		return fromEntity;
	}

	public void setFromEntity(String fromEntity) {
		this.fromEntity = fromEntity;
	}

}
