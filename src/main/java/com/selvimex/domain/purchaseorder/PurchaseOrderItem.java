package com.selvimex.domain.purchaseorder;

import com.selvimex.domain.part.Part;
import com.selvimex.domain.product.Product;
import com.selvimex.domain.servicepolicy.ServicePolicy;
import java.io.Serializable;
import java.util.List;

/**
 * One item (part, product or plan) of an order.
 */
public class PurchaseOrderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private PurchaseOrderAmount amount;
	private String number;
	private String requestedQuantity;
	private String name;
	private String type;
	private Long itemId;
	private List<PurchaseOrderItemSerial> itemSerials;
	private String tenantCode;
	private String source;
	private String isShipItem;
	private Product product;
	private ServicePolicy plan;
	private String description;
	private Part part;
	private String isReturnable;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public PurchaseOrderAmount getAmount() {
		return amount;
	}

	public void setAmount(PurchaseOrderAmount amount) {
		this.amount = amount;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRequestedQuantity() {
		return requestedQuantity;
	}

	public void setRequestedQuantity(String requestedQuantity) {
		this.requestedQuantity = requestedQuantity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public List<PurchaseOrderItemSerial> getItemSerials() {
		return itemSerials;
	}

	public void setItemSerials(List<PurchaseOrderItemSerial> itemSerials) {
		this.itemSerials = itemSerials;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIsShipItem() {
		return isShipItem;
	}

	public void setIsShipItem(String isShipItem) {
		this.isShipItem = isShipItem;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public ServicePolicy getPlan() {
		return plan;
	}

	public void setPlan(ServicePolicy plan) {
		this.plan = plan;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public String getIsReturnable() {
		return isReturnable;
	}

	public void setIsReturnable(String isReturnable) {
		this.isReturnable = isReturnable;
	}

}
