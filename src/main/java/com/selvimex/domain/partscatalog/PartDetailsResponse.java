package com.selvimex.domain.partscatalog;

import com.selvimex.domain.common.EntityComment;
import java.io.Serializable;
import java.util.List;

/**
 * The details of a part at a place of a parts catalog image.
 */
public class PartDetailsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String partItemType;
	private BomItem partBomItem;
	private String quantity;
	private String reference;
	private Part part;
	private Boolean isPartSubstitute;
	private List<EntityComment> comments;

	public String getPartItemType() {
		return partItemType;
	}

	public void setPartItemType(String partItemType) {
		this.partItemType = partItemType;
	}

	public BomItem getPartBomItem() {
		return partBomItem;
	}

	public void setPartBomItem(BomItem partBomItem) {
		this.partBomItem = partBomItem;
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

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public Boolean getIsPartSubstitute() {
		return isPartSubstitute;
	}

	public void setIsPartSubstitute(Boolean isPartSubstitute) {
		this.isPartSubstitute = isPartSubstitute;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

}
