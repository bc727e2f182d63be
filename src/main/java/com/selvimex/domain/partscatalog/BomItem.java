package com.selvimex.domain.partscatalog;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Attachments;
import java.io.Serializable;
import java.util.List;

/**
 * An item of a parts catalog's bill of materials, with its child items, part and images.
 */
public class BomItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BomItem> childItems;
	private Integer id;
	private String code;
	private List<Attachments> attachments;
	private List<EntityComment> comments;
	private List<Object> bomItemToParts;
	private String structureName;
	private Part part;
	private String type;

	public List<BomItem> getChildItems() {
		return childItems;
	}

	public void setChildItems(List<BomItem> childItems) {
		this.childItems = childItems;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<Attachments> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachments> attachments) {
		this.attachments = attachments;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public List<Object> getBomItemToParts() {
		return bomItemToParts;
	}

	public void setBomItemToParts(List<Object> bomItemToParts) {
		this.bomItemToParts = bomItemToParts;
	}

	public String getStructureName() {
		return structureName;
	}

	public void setStructureName(String structureName) {
		this.structureName = structureName;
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

}
