package com.selvimex.domain.search;

import java.io.Serializable;
import java.util.List;

/**
 * An item of the knowledge center tree.
 */
public class KnowledgeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String path;
	private String source;
	private String id;
	private String accessUrl;
	private List<KnowledgeItem> children;
	private String preSignedUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public List<KnowledgeItem> getChildren() {
		return children;
	}

	public void setChildren(List<KnowledgeItem> children) {
		this.children = children;
	}

	public String getPreSignedUrl() {
		return preSignedUrl;
	}

	public void setPreSignedUrl(String preSignedUrl) {
		this.preSignedUrl = preSignedUrl;
	}

}
