package com.selvimex.domain.partscatalog;

import com.selvimex.domain.product.Product;
import com.selvimex.domain.purchaseorder.PurchaseOrderItemSerial;
import com.selvimex.domain.servicepolicy.ServicePolicy;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One item of a pick list: a part, product or plan with its quantity and amount.
 */
public class PickListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Part part;
	private BigDecimal partQty;
	private PickListAmount amount;
	private String itemType;
	private BigDecimal itemQty;
	private ServicePolicy plan;
	private Product product;
	private List<PurchaseOrderItemSerial> pickListItemSerials;

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public BigDecimal getPartQty() {
		return partQty;
	}

	public void setPartQty(BigDecimal partQty) {
		this.partQty = partQty;
	}

	public PickListAmount getAmount() {
		return amount;
	}

	public void setAmount(PickListAmount amount) {
		this.amount = amount;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public BigDecimal getItemQty() {
		return itemQty;
	}

	public void setItemQty(BigDecimal itemQty) {
		this.itemQty = itemQty;
	}

	public ServicePolicy getPlan() {
		return plan;
	}

	public void setPlan(ServicePolicy plan) {
		this.plan = plan;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public List<PurchaseOrderItemSerial> getPickListItemSerials() {
		return pickListItemSerials;
	}

	public void setPickListItemSerials(List<PurchaseOrderItemSerial> pickListItemSerials) {
		this.pickListItemSerials = pickListItemSerials;
	}

}
