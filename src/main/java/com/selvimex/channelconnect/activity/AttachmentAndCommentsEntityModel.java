package com.selvimex.channelconnect.activity;

/**
 * The entity chosen on the attachments and comments search: its attributes entity name, entity type name, the JSON (metadata asset) name, and the smart block's name and image.
 */
public class AttachmentAndCommentsEntityModel {

	private String attributesEntityName;
	private String entityTypeName;
	private String jsonEntityTypeName;
	private String selectedSBImage;
	private String selectedSBName;

	public String getAttributesEntityName() {
		return attributesEntityName;
	}

	public void setAttributesEntityName(String attributesEntityName) {
		this.attributesEntityName = attributesEntityName;
	}

	public String getEntityTypeName() {
		return entityTypeName;
	}

	public void setEntityTypeName(String entityTypeName) {
		this.entityTypeName = entityTypeName;
	}

	public String getJsonEntityTypeName() {
		return jsonEntityTypeName;
	}

	public void setJsonEntityTypeName(String jsonEntityTypeName) {
		this.jsonEntityTypeName = jsonEntityTypeName;
	}

	public String getSelectedSBImage() {
		return selectedSBImage;
	}

	public void setSelectedSBImage(String selectedSBImage) {
		this.selectedSBImage = selectedSBImage;
	}

	public String getSelectedSBName() {
		return selectedSBName;
	}

	public void setSelectedSBName(String selectedSBName) {
		this.selectedSBName = selectedSBName;
	}
}
