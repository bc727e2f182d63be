package com.selvimex.domain.attachmentandcomments;

import com.selvimex.domain.common.EntityAttachment;
import java.io.Serializable;
import java.util.List;

/**
 * The attachments and comments of one record (named by entityName and id), as the attachments-
 * and-comments screens load and save them.
 */
public class GlobalAttachmentAndCommentsDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntityAttachment> attachments;
	private List<GlobalComment> comments;
	private String entityName;
	private String id;

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public List<GlobalComment> getComments() {
		return comments;
	}

	public void setComments(List<GlobalComment> comments) {
		this.comments = comments;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
