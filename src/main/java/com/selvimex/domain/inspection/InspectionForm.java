package com.selvimex.domain.inspection;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.product.RelatedEntities;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A pre-delivery inspection: the form instance filled in, the equipment, requestor and owner,
 * status, attachments and audits.
 */
public class InspectionForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String inspectionStatus;
	private FormInstance formInstance;
	private String formCategory;
	private String inspectionType;
	private InspectionFormRequestor requestor;
	private String inspectedBy;
	private String inspectionCode;
	private List<InspectionFormEquipment> inspectionEquipments;
	private String createdByUser;
	private String updatedDate;
	private Integer errorSeverity;
	private String recordStatus;
	private String recordStatusCode;
	private boolean syncStatus;
	private String inspectionStatusName;
	private String createdDate;
	private List<EntityAttachment> attachments;
	private EntityExtension extension;
	private InspectionFormEquipmentOwner equipmentOwner;
	private List<RelatedEntities> entityRelations;
	private EntityLock entityLockInfo;
	private String inspectionDate;
	private Locale locale;
	private List<EntityComment> comments;
	private String source;
	private LinkedList<EntityExtension> extensionList;
	private String inspectionResult;
	private List<InspectionFormAudit> audits;
	private String inspectionReference;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getInspectionStatus() {
		return inspectionStatus;
	}

	public void setInspectionStatus(String inspectionStatus) {
		this.inspectionStatus = inspectionStatus;
	}

	public FormInstance getFormInstance() {
		return formInstance;
	}

	public void setFormInstance(FormInstance formInstance) {
		this.formInstance = formInstance;
	}

	public String getFormCategory() {
		return formCategory;
	}

	public void setFormCategory(String formCategory) {
		this.formCategory = formCategory;
	}

	public String getInspectionType() {
		return inspectionType;
	}

	public void setInspectionType(String inspectionType) {
		this.inspectionType = inspectionType;
	}

	public InspectionFormRequestor getRequestor() {
		return requestor;
	}

	public void setRequestor(InspectionFormRequestor requestor) {
		this.requestor = requestor;
	}

	public String getInspectedBy() {
		return inspectedBy;
	}

	public void setInspectedBy(String inspectedBy) {
		this.inspectedBy = inspectedBy;
	}

	public String getInspectionCode() {
		return inspectionCode;
	}

	public void setInspectionCode(String inspectionCode) {
		this.inspectionCode = inspectionCode;
	}

	public List<InspectionFormEquipment> getInspectionEquipments() {
		return inspectionEquipments;
	}

	public void setInspectionEquipments(List<InspectionFormEquipment> inspectionEquipments) {
		this.inspectionEquipments = inspectionEquipments;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public void setCreatedByUser(String createdByUser) {
		this.createdByUser = createdByUser;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public Integer getErrorSeverity() {
		return errorSeverity;
	}

	public void setErrorSeverity(Integer errorSeverity) {
		this.errorSeverity = errorSeverity;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}

	public String getRecordStatusCode() {
		return recordStatusCode;
	}

	public void setRecordStatusCode(String recordStatusCode) {
		this.recordStatusCode = recordStatusCode;
	}

	public boolean isSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(boolean syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getInspectionStatusName() {
		return inspectionStatusName;
	}

	public void setInspectionStatusName(String inspectionStatusName) {
		this.inspectionStatusName = inspectionStatusName;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public InspectionFormEquipmentOwner getEquipmentOwner() {
		return equipmentOwner;
	}

	public void setEquipmentOwner(InspectionFormEquipmentOwner equipmentOwner) {
		this.equipmentOwner = equipmentOwner;
	}

	public List<RelatedEntities> getEntityRelations() {
		return entityRelations;
	}

	public void setEntityRelations(List<RelatedEntities> entityRelations) {
		this.entityRelations = entityRelations;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public String getInspectionDate() {
		return inspectionDate;
	}

	public void setInspectionDate(String inspectionDate) {
		this.inspectionDate = inspectionDate;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public LinkedList<EntityExtension> getExtensionList() {
		return extensionList;
	}

	public void setExtensionList(LinkedList<EntityExtension> extensionList) {
		this.extensionList = extensionList;
	}

	public String getInspectionResult() {
		return inspectionResult;
	}

	public void setInspectionResult(String inspectionResult) {
		this.inspectionResult = inspectionResult;
	}

	public List<InspectionFormAudit> getAudits() {
		return audits;
	}

	public void setAudits(List<InspectionFormAudit> audits) {
		this.audits = audits;
	}

	public String getInspectionReference() {
		return inspectionReference;
	}

	public void setInspectionReference(String inspectionReference) {
		this.inspectionReference = inspectionReference;
	}
}
