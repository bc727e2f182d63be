package com.selvimex.domain.attachmentandcomments;

/**
 * The attachments and comments of a knowledge item; the same shape as
 * GlobalAttachmentAndCommentsDomain.
 */
public class KCGlobalAttachmentAndComment extends GlobalAttachmentAndCommentsDomain {

	private static final long serialVersionUID = 1L;


}
