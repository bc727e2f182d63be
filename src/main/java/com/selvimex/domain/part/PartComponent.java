package com.selvimex.domain.part;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import java.io.Serializable;
import java.util.List;

/**
 * A component of a part in its structure.
 */
public class PartComponent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private List<EntityComment> comments;
	private List<EntityAttachment> attachments;
	private String category;
	private String structureCode;
	private String structureName;
	private String isActive;
	private Part part;
	private String hasAttchmnt;
	private String code;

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getStructureCode() {
		return structureCode;
	}

	public void setStructureCode(String structureCode) {
		this.structureCode = structureCode;
	}

	public String getStructureName() {
		return structureName;
	}

	public void setStructureName(String structureName) {
		this.structureName = structureName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public String getHasAttchmnt() {
		return hasAttchmnt;
	}

	public void setHasAttchmnt(String hasAttchmnt) {
		this.hasAttchmnt = hasAttchmnt;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
