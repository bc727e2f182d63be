/*
 * Holds shared string keys, field-type names, integer codes and a few mutable mode flags for the
 * inspection code, all as static members of one class that is never instantiated by anything shown
 * here. Most entries are plain string literals that callers compare against or use as lookup keys.
 * Some keys are built to be joined with others, and several names share the same value. The four
 * boolean flags are the only state that can change, and every user of the class sees the same
 * copy.
 */
package com.selvimex.common;

public class InspConstants {
	public static final String BRAND_CODE = "brand.code";
	public static final String INSPECTION_CODE = "master_InspectionCode";
	public static final String INSPECTION_FORM = "InspectionForm";
	public static final String ENTITY_ACTIVITY_CODE = "ENTITY_ACTIVITY_CODE";
	public static final String FORM_NAME_CODE = "FORM_NAME_CODE";
	public static final String SCREEN_NAME = "screenName";
	public static final String CUSTOMER_INFORMATION_CODE = "CUS_INFO";
	public static final String LOCATION_INFORMATION_CODE = "LOC_INFO";
	public static final String INSPECTION_FORM_OBJ = "INSPECTION_FORM_OBJ";
	public static final String ENTITY_NAME_BUSINESS_ENTITY = "entity_name_business_entity";
	public static final String ENTITY_NAME_CUSTOMER_BUSINESS_ENTITY = "entity_name_customer_business_entity";
	public static final String ENTITY_NAME_RELATIONAL_BUSINESS_ENTITY = "entity_name_relational_business_entity";
	public static final String ENTITY_NAME_PRODUCT_CATEGORY = "entity_name_product_category";
	public static final String ENTITY_NAME_PRODUCT_MODEL = "entity_name_product_model";

	/**
	 * Prefix for indexed equipment keys: joining it with an index and a suffix from below gives,
	 * for example, "inspectionEquipments_" + "0" + "_equipmentCode" =
	 * "inspectionEquipments_0_equipmentCode".
	 */
	public static final String INSP_INSPECTION_EQUIPEMNTS = "inspectionEquipments_";
	/**
	 * Precomputed form of the prefix plus index 0 plus INSP_EQUIPMENT_CODE; changing either part
	 * leaves this literal out of step.
	 */
	public static final String INSP_INSPECTION_EQUIPEMNTS_0_EQUIPMENT_CODE = "inspectionEquipments_0_equipmentCode";
	/**
	 * Same pattern as the line above, but with INSP_EQUIPMENT_SERIAL as the suffix.
	 */
	public static final String INSP_INSPECTION_EQUIPEMNTS_0_EQUIPMENT_SERIAL = "inspectionEquipments_0_equipmentSerial";

    public static final String INSP_LOC_REF_ENTITY_NAME = "BusinessEntityLookup";
	public static final String INSP_ENTITY_NAME_PRODUCT_SERIAL = "ProductSerialLookup";
	public static final String INSP_ENTITY_NAME_PRODUCT_SERIAL_WEB_SERVICE_LOOKUP = "ProductSerialWebServiceLookup";
	/**
	 * Holds the same value as INSP_ENTITY_NAME_PRODUCT_SERIAL, so an equality check cannot tell
	 * the two names apart.
	 */
	public static final String INSP_ENTITY_NAME_PRODUCT_SERIAL_CUSTOMER = "ProductSerialLookup";
	public static final String INSP_INSPECTION_TYPE = "inspectionType";
	/**
	 * Begins with an underscore so it can follow a prefix and index directly, as in the equipment
	 * keys above.
	 */
	public static final String INSP_EQUIPMENT_CODE = "_equipmentCode";
	public static final String INSP_EQUIPMENT_TYPE = "_equipmentType";
	public static final String INSP_EQUIPMENT_SERIAL = "_equipmentSerial";
	public static final String INSP_FORM_INSTANCE_FORM_DEFN_FORM_CODE = "formInstance_formDefinition_formCode";
	public static final String ATTACHMENTS_CODE = "ATTACHMENTS_CODE";
	/**
	 * Equal to INSPECTION_FORM, so either name matches the same text.
	 */
	public static final String ATTACHMENTS_TYPE = "InspectionForm";
	/**
	 * Equal to PDI further down.
	 */
	public static final String ATTACHMENTS_TYPE_PDI = "PDI";
	public static final String COMMENTS_CODE = "COMMENTS_CODE";
	public static final String PRODUCT_ID = "product_id";
	public static final String RELATED_ENTITIES_CODE = "RELATED_ENT";
	public static final String RELATED_INSPECTION_CODE = "RELATED_INSP";
	public static final String PRODUCT_INFORMATION_CODE = "PROD_INFO";
	public static final String CATALOG_UOM = "catalog_uom";
	public static final String CATALOG_ADDRESS_TYPE = "catalog_address_type";
	public static final String CATALOG_PHONE_TYPE = "catalog_phone_type";
	public static final String CATALOG_CUSTOMER_TYPE = "catalog_customer_type";
	public static final String CATALOG_CUSTOMER_SUB_TYPE = "catalog_customer_sub_type";
	public static final String CATALOG_LOCATION_TYPE = "catalog_location_type";
	public static final String CATALOG_LOCALE = "catalog_locale";
	public static final String CATALOG_INSPECTION_TYPE = "catalog_inspection_type";
	public static final String ENTITY_NAME_CUSTOMER_ENTITY_CONTACT = "entity_name_business_entity_contacts_lookup";
	public static final String IS_IT_FROM_INSPECT = "IS_IT_FROM_INSPECT";
	public static final String ENTITY_NAME_PRODUCT_SERIAL = "entity_name_product_serial";
	public static final String WORK_QUEUE = "WORK_QUEUE";
	public static final String PDI = "PDI";
	
	/**
	 * These four flags are not final and start as false; nothing here resets them, so any value
	 * written stays set for every later reader until some code changes it again.
	 */
	public static boolean IS_IT_IN_EDIT_MODE = false;
	public static boolean IS_IT_IN_COPY_MODE = false;
	public static boolean IS_IT_NEW_INSPECTION = false;
	public static boolean IS_IT_FROM_OTHER_INSPECTION = false;
	
	public static final String ITEM_STATUS_NAME = "item_status_name";
	
	/**
	 * Zero here means the first group and first child when no position is given.
	 */
	public static final int DEFAULT_GROUP_POSITION = 0;
	public static final int DEFAULT_CHILD_POSITION = 0;

	public static final String INSP_STATUS_RESOLVED_NEED_INFO_CODE = "Resolved-WDF";
	public static final String MASTER_UPDATED_DATE = "master_UpdatedDate";

	public static final String POST_STRING = "postString";
	public static final String PROD_INFO_BUNDLE = "prod_info_bundle";

	public static final String INSP_INFORMATION_CODE = "INSP_INFO";
	public static final String INSP_INSP_REQUESTOR_CODE = "requestor_code";
	public static final String IS_COMPLETED_REQ = "isCompleted_required";

	public static final String MODEL = "model";

    /**
     * Field type names used as plain string tags; a field whose type text matches none of these is
     * not covered by any constant here.
     */
    public static final String FIELD_TYPE_TEXT = "text";
    public static final String FIELD_TYPE_TEXT_AREA = "textarea";
    public static final String FIELD_TYPE_NUMERIC = "numeric";
    public static final String FIELD_TYPE_CATALOG = "catalog";
    public static final String FIELD_TYPE_RADIO_GROUP = "radioGroup";
    public static final String FIELD_TYPE_CHECK_BOX = "checkbox";
    public static final String FIELD_TYPE_DOCUMENT = "document";
    public static final String FIELD_TYPE_ATTACHMENT = "attachment";
    public static final String FIELD_NESTED_FIELD_GROUP = "fieldGroup";

    /**
     * The three codes are distinct consecutive integers, so code that compares a returned code can
     * tell which of the three it belongs to.
     */
    public static final int ACTIVITY_REQ_CODE_NESTED_FIELD_GROUP = 1948;
    public static final int ACTIVITY_REQ_CODE_TABLE_VIEW = 1949;
    public static final int ACTIVITY_REQ_CODE_FAILURE_SUMMARY = 1950;

    /**
     * Two message kinds stored as text; comparisons against them are case-sensitive under
     * String.equals.
     */
    public static final String MSG_TYPE_VALIDATION = "Validation";
    public static final String MSG_TYPE_APPLICATION = "Application";
    /**
     * A dotted path made of two names, unlike most keys here, which are single words or
     * underscore-joined.
     */
    public static final String PRODUCT_CATEGORY_CODE ="productCategory.categoryCode";

}
