package com.selvimex.domain.form;

import com.selvimex.domain.partscatalog.AttachmentInfo;

import java.io.Serializable;
import java.util.List;

public class Attachments implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String name;
	private String isIncludeInReport;
	private String description;
	private Label label;
	private String type;
	private String image3dUrl;
	private List<AttachmentInfo> attachmentInfos;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsIncludeInReport() {
		return isIncludeInReport;
	}

	public void setIsIncludeInReport(String isIncludeInReport) {
		this.isIncludeInReport = isIncludeInReport;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage3dUrl() {
		return image3dUrl;
	}

	public void setImage3dUrl(String image3dUrl) {
		this.image3dUrl = image3dUrl;
	}

	public List<AttachmentInfo> getAttachmentInfos() {
		return attachmentInfos;
	}

	public void setAttachmentInfos(List<AttachmentInfo> attachmentInfos) {
		this.attachmentInfos = attachmentInfos;
	}
}
