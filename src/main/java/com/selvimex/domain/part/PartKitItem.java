/*
 * One line of a part kit: a single Part within a PartKit, with a quantity and a price. The
 * three-argument constructor fills part, kit and quantity, leaving id and price null until they
 * are set.
 */
package com.selvimex.domain.part;

import java.beans.Transient;
import java.math.BigDecimal;

public class PartKitItem  {

	private static final long serialVersionUID = 1L;

	
	private Long id ;
	private Part part;
	private PartKit partKit;
	/**
	 * Held as BigDecimal so fractional quantities stay exact.
	 */
	private BigDecimal partQty;
	private BigDecimal partPrice;
	
	
	public PartKitItem() {
		
	}
	public PartKitItem(Part part,PartKit partKit ,BigDecimal qty) {
		this.part=part;
		this.partKit = partKit;
		this.partQty=qty;
		
	}
	
	
	public Long getId() {
		return id;
	}
	
	public Part getPart() {
		return part;
	}


	public PartKit getPartKit() {
		return partKit;
	}


	public BigDecimal getPartQty() {
		return partQty;
	}


	public void setPart(Part part) {
		this.part = part;
	}


	public void setPartKit(PartKit partKit) {
		this.partKit = partKit;
	}


	public void setPartQty(BigDecimal partQty) {
		this.partQty = partQty;
	}

	/**
	 * The java.beans Transient annotation marks the price property as transient for bean encoders
	 * such as XMLEncoder, so they skip it when writing this object.
	 */
	@Transient
	public BigDecimal getPartPrice() {
		return partPrice;
	}


	public void setPartPrice(BigDecimal partPrice) {
		this.partPrice = partPrice;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		return false;
	}

	
	@Override
	public String toString() {
		return ", partQty=" + partQty + ", id=" + id + "]";
	}
	
	
}
