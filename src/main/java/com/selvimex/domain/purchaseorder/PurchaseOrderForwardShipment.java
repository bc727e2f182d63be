package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

/**
 * A shipment that forwards a returned order.
 */
public class PurchaseOrderForwardShipment implements Serializable {

	private static final long serialVersionUID = 1L;


}
