/*
 * Describes one stock transfer between a source and a destination location, each given by a type,
 * a numeric id, a code and a name, together with a movement code, a status string and the list of
 * moved items. All state lives in plain fields read and written through accessors that do no
 * checks, so any mix of values, nulls included, can be stored.
 */
package com.selvimex.domain.stockitem;

import java.util.ArrayList;
import java.util.List;

/**
 * Represent a Stock Movement which holds information about stocks being
 * transferred
 * <p>
 * The stock information being transferred is modelled as StockMovementItem items
 * </p>
 * 
 */
public class StockMovement {

	private String stockMovementCode;

	private String status;

	private String fromLocationType;

	/**
	 * The id is a boxed Long, so it can be left unset as null, unlike a primitive long.
	 */
	private Long fromLocationId;

	private String fromLocationCd;

	private String fromLocationBEName;

	private String toLocationType;

	private Long toLocationId;

	private String toLocationCd;

	private String toLocationBEName;

	/**
	 * Starts as an empty list so a new movement reports no items rather than null; setStockItems
	 * can replace it, even with null.
	 */
	private List<StockMovementItem> stockItems = new ArrayList<StockMovementItem>();

	public String getStockMovementCode() {
		return stockMovementCode;
	}

	public void setStockMovementCode(String stockMovementCode) {
		this.stockMovementCode = stockMovementCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFromLocationType() {
		return fromLocationType;
	}

	public void setFromLocationType(String fromLocationType) {
		this.fromLocationType = fromLocationType;
	}

	public Long getFromLocationId() {
		return fromLocationId;
	}

	public void setFromLocationId(Long fromLocationId) {
		this.fromLocationId = fromLocationId;
	}

	public String getFromLocationCd() {
		return fromLocationCd;
	}

	public void setFromLocationCd(String fromLocationCd) {
		this.fromLocationCd = fromLocationCd;
	}

	public String getFromLocationBEName() {
		return fromLocationBEName;
	}

	public void setFromLocationBEName(String fromLocationBEName) {
		this.fromLocationBEName = fromLocationBEName;
	}

	public String getToLocationType() {
		return toLocationType;
	}

	public void setToLocationType(String toLocationType) {
		this.toLocationType = toLocationType;
	}

	public Long getToLocationId() {
		return toLocationId;
	}

	public void setToLocationId(Long toLocationId) {
		this.toLocationId = toLocationId;
	}

	public String getToLocationCd() {
		return toLocationCd;
	}

	public void setToLocationCd(String toLocationCd) {
		this.toLocationCd = toLocationCd;
	}

	public String getToLocationBEName() {
		return toLocationBEName;
	}

	public void setToLocationBEName(String toLocationBEName) {
		this.toLocationBEName = toLocationBEName;
	}

	/**
	 * Returns the held list itself, so items a caller adds or removes change this movement
	 * directly.
	 */
	public List<StockMovementItem> getStockItems() {
		return stockItems;
	}

	/**
	 * Keeps the caller's list reference as given, so later changes made through that reference
	 * show up here too.
	 */
	public void setStockItems(List<StockMovementItem> stockItems) {
		this.stockItems = stockItems;
	}

}
