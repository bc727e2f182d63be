package com.selvimex.domain.purchaseorder;

import com.selvimex.domain.shipping.ShipmentTracking;
import java.io.Serializable;

/**
 * A tracking entry of an order's shipment.
 */
public class PurchaseOrderTracking implements Serializable {

	private static final long serialVersionUID = 1L;

	private ShipmentTracking shipment;

	public ShipmentTracking getShipment() {
		return shipment;
	}

	public void setShipment(ShipmentTracking shipment) {
		this.shipment = shipment;
	}

}
