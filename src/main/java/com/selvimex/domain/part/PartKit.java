package com.selvimex.domain.part;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import java.io.Serializable;
import java.util.List;

/**
 * A kit of parts: its items, substitutes, price method and dates.
 */
public class PartKit implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private List<EntityComment> comments;
	private List<EntityAttachment> attachments;
	private Part part;
	private String type;
	private String priceMethod;
	private String startDate;
	private String endDate;
	private List<PartKitItem> partKitItems = new java.util.ArrayList<>();
	private List<PartSubstitute> partSubstitutes;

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

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPriceMethod() {
		return priceMethod;
	}

	public void setPriceMethod(String priceMethod) {
		this.priceMethod = priceMethod;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public List<PartKitItem> getPartKitItems() {
		return partKitItems;
	}

	public void setPartKitItems(List<PartKitItem> partKitItems) {
		this.partKitItems = partKitItems;
	}

	public List<PartSubstitute> getPartSubstitutes() {
		return partSubstitutes;
	}

	public void setPartSubstitutes(List<PartSubstitute> partSubstitutes) {
		this.partSubstitutes = partSubstitutes;
	}

}
