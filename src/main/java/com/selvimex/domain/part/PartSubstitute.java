package com.selvimex.domain.part;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import java.io.Serializable;
import java.util.List;

/**
 * A part that substitutes another one.
 */
public class PartSubstitute implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private List<EntityComment> comments;
	private List<EntityAttachment> attachments;
	private Part originalPart;
	private Part substitutedPart;
	private String familyCode;
	private String code;
	private String date;
	private Long sequenceNo;
	private String endDate;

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

	public Part getOriginalPart() {
		return originalPart;
	}

	public void setOriginalPart(Part originalPart) {
		this.originalPart = originalPart;
	}

	public Part getSubstitutedPart() {
		return substitutedPart;
	}

	public void setSubstitutedPart(Part substitutedPart) {
		this.substitutedPart = substitutedPart;
	}

	public String getFamilyCode() {
		return familyCode;
	}

	public void setFamilyCode(String familyCode) {
		this.familyCode = familyCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Long getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(Long sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
