package com.selvimex.partscatalog.domain;

import com.selvimex.domain.partscatalog.Part;

import java.io.Serializable;

/**
 * One row of a parts catalog page's part list: the hotspot's part number, type, quantity and
 * reference with the part itself, and whether it can be added to the cart.
 */
public class PartItemCombinedModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String partNumber;
	private String type;
	private String quantity;
	private String reference;
	private boolean isCartEnable;
	private Part part;

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public boolean isCartEnable() {
		return isCartEnable;
	}

	public void setIsCartEnable(boolean isCartEnable) {
		this.isCartEnable = isCartEnable;
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}
}
