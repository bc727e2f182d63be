package com.selvimex.domain.partscatalog;

import com.selvimex.domain.part.PartAttribute;
import com.selvimex.domain.part.PartAvailability;
import java.io.Serializable;
import java.util.List;

/**
 * A part as the parts catalog and the pick lists carry it.
 */
public class Part implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String type;
	private List<PartIntl> partIntl;
	private List<com.selvimex.domain.part.PartAvailability> partAvailabilities;
	private List<PartPrice> partPrices;
	private List<PartAttribute> partAttributes;
	private String uom;
	private String isSerialized;
	private String isReturnable;
	private String isActive;
	private String isKit;
	private String isServiceable;
	private String isStockable;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<PartIntl> getPartIntl() {
		return partIntl;
	}

	public void setPartIntl(List<PartIntl> partIntl) {
		this.partIntl = partIntl;
	}

	public List<com.selvimex.domain.part.PartAvailability> getPartAvailabilities() {
		return partAvailabilities;
	}

	public void setPartAvailabilities(List<com.selvimex.domain.part.PartAvailability> partAvailabilities) {
		this.partAvailabilities = partAvailabilities;
	}

	public List<PartPrice> getPartPrices() {
		return partPrices;
	}

	public void setPartPrices(List<PartPrice> partPrices) {
		this.partPrices = partPrices;
	}

	public List<PartAttribute> getPartAttributes() {
		return partAttributes;
	}

	public void setPartAttributes(List<PartAttribute> partAttributes) {
		this.partAttributes = partAttributes;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getIsSerialized() {
		return isSerialized;
	}

	public void setIsSerialized(String isSerialized) {
		this.isSerialized = isSerialized;
	}

	public String getIsReturnable() {
		return isReturnable;
	}

	public void setIsReturnable(String isReturnable) {
		this.isReturnable = isReturnable;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsKit() {
		return isKit;
	}

	public void setIsKit(String isKit) {
		this.isKit = isKit;
	}

	public String getIsServiceable() {
		return isServiceable;
	}

	public void setIsServiceable(String isServiceable) {
		this.isServiceable = isServiceable;
	}

	public String getIsStockable() {
		return isStockable;
	}

	public void setIsStockable(String isStockable) {
		this.isStockable = isStockable;
	}

}
