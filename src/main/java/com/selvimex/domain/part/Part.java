package com.selvimex.domain.part;

import com.selvimex.domain.common.EntityAttachment;
import java.io.Serializable;
import java.util.List;

/**
 * A part as part information answers it: code, type, names, prices, attributes, availability and
 * attachments.
 */
public class Part implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String isActive;
	private String isKit;
	private String uom;
	private String type;
	private Long id;
	private List<PartIntl> partIntl;
	private List<PartPrice> partPrices;
	private String hsnCode;
	private List<PartAttribute> partAttributes;
	private List<PartAvailability> partAvailabilities;
	private List<EntityAttachment> attachments;
	private String requestedQuantity;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<PartIntl> getPartIntl() {
		return partIntl;
	}

	public void setPartIntl(List<PartIntl> partIntl) {
		this.partIntl = partIntl;
	}

	public List<PartPrice> getPartPrices() {
		return partPrices;
	}

	public void setPartPrices(List<PartPrice> partPrices) {
		this.partPrices = partPrices;
	}

	public String getHsnCode() {
		return hsnCode;
	}

	public void setHsnCode(String hsnCode) {
		this.hsnCode = hsnCode;
	}

	public List<PartAttribute> getPartAttributes() {
		return partAttributes;
	}

	public void setPartAttributes(List<PartAttribute> partAttributes) {
		this.partAttributes = partAttributes;
	}

	public List<PartAvailability> getPartAvailabilities() {
		return partAvailabilities;
	}

	public void setPartAvailabilities(List<PartAvailability> partAvailabilities) {
		this.partAvailabilities = partAvailabilities;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getRequestedQuantity() {
		return requestedQuantity;
	}

	public void setRequestedQuantity(String requestedQuantity) {
		this.requestedQuantity = requestedQuantity;
	}

}
