package com.selvimex.pushnotification;

/**
 * Interface representing constants used for PushNotification Service.
 */
public interface PushNotificationConstants {

    /*--------- Push Notification Service Related Constants ---------*/
    static final String PUSH_NOTIFICATION_SERVICE_PROPERTIES_NAME = "push_notification_services";
    static final String PUSH_NOTIFICATION_SERVICE_DEVICE_REGISTER_KEY = "PUSH_NOTIFICATION_DEVICE_REGISTER";
    static final String PUSH_NOTIFICATION_SERVICE_DEVICE_DE_REGISTER_KEY = "PUSH_NOTIFICATION_DEVICE_DE_REGISTER";
    static final String PUSH_NOTIFICATION_PREF = "push_notification";

    // Names of the parameters to be send to server for Device Register
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    static final String REQUEST_METHOD_POST = "POST";
    static final String NOTIFICATION_ALERT = "alert";

    // Field Names and Table Name to be used for DB operations
    static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    static final String NOTIFICATION_JSON = "notification_json";
    static final String NOTIFICATION_USERID = "_id";
    static final String NOTIFICATION_COMMENTS = "comments";
    static final String NOTIFICATION_ATTACHMENTS_COUNT = "attachmentsCount";
    static final String NOTIFICATION_ENTITY_ID = "entityId";
    static final String NOTIFICATION_ENTITY_TYPE = "entityType";
    static final String NOTIFICATION_ENTITY_STATUS = "entityStatus";
    static final String NOTIFICATION_CATEGORY = "category";
    static final String NOTIFICATION_SERIAL_NUMBER = "serialNumber";
    static final String NOTIFICATION_MODEL = "model";
    static final String PUSH_NOTIFICATION_DATABASE_NAME = "push_notifications.db";
    static final String TABLE_UN_READ_NOTIFICATIONS = "UnReadNotifications";
    static final String COLUMN_SAVED_TIME = "updatedTime";
    static final String INTENT_APP_FOREGROUND_KEY = "FOREGROUND_KEY";

    static final String CREATE_TABLE = "create table ";
    static final String SELECT_FROM = "Select * from ";
    static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    static final String DEFAULT_DATETIME = " DATETIME DEFAULT CURRENT_TIMESTAMP";
    static final String TEXT = " text, ";
    static final String WHERE = " where ";
    static final String AND = " and ";
    static final String ORDER_BY = " order by ";
    static final String DESCENDING = " desc";
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // Field Names to be used for read/unread operations
    static final String NOTIFICATIONS_RETRIEVE_URL = "NOTIFICATIONS_RETRIEVE_URL";
    static final String NOTIFICATIONS_DELETE_URL = "NOTIFICATIONS_DELETE_URL";
    static final String NOTIFICATIONS_READ_UNREAD_URL = "NOTIFICATIONS_READ_UNREAD_URL";
    static final String NOTIFICATIONS_COUNT_URL = "NOTIFICATIONS_COUNT_URL";
    static final String TAB_OVERVIEW = "OVERVIEW";
    static final String TAB_INBOX = "INBOX";
    static final String NOTIFICATION_LIST = "NOTIFICATION_LIST";
    static final String NOTIFICATION_DATA = "NOTIFICATION_DATA";

    static final String REG_SB_SRC = "sb_registration";
    static final String SUPPORT_SB_SRC = "sb_support";
    static final String PARTS_SUPPORT_SB_SRC = "sb_parts_support";
    static final String POST_DATA = "POST_DATA";
    static final String IS_FROM_PUSH = "IS_FROM_PUSH";
    static final String FOREGROUND = "FOREGROUND";
    static final String HANDLE_FOREGROUND_MODE = "HANDLE_FOREGROUND_MODE";
    static final String NOTIFICATION_SHARED = "NOTIFICATION_SHARED";
    static final String REMOVE_NOTIFICATION_RECEIVER = "REMOVE_NOTIFICATION";

    static final String SUPPORT_VIEW_BUNDLE = "supViewBundle";
    static final String REG_VIEW_BUNDLE = "regViewBundle";
    static final String CLOUD_TO_DEVICE_RECEIVER = "com.google.android.c2dm.intent.RECEIVE";
    static final int NOTIFICATION_REQUEST_CODE = 1234;
    static final int NOTIFICATIONS_COUNT_PER_PAGE = 10;

    static final String NOTIFICATION_SORDER_SB = "serviceorder";
    static final String NOTIFICATION_CLAIM_SB = "claim";
    static final String NOTIFICATION_PORDER_SB = "partsorder";
    static final String NOTIFICATION_RMA_SB = "return";
    static final String NOTIFICATION_SERVICE_PLAN_SB = "serviceplan";
    static final String NOTIFICATION_SQUOTE_SB = "servicequote";
    static final String NOTIFICATION_ORDER_SB = "order";
    static final String NOTIFICATION_RETURN_REQUEST_SB = "returnrequest";
    static final String NOTIFICATION_INSPECTION_SB = "inspection";
    static final String NOTIFICATION_INSPECTION_FORM_SB = "inspectionform";
    static final String NOTIFICATION_PDI_SB = "pdi";
    static final String NOTIFICATION_REG_SB = "productregistration";
    static final String NOTIFICATION_SUPPORT_REQ_SB = "supportrequest";
    static final String NOTIFICATION_SUPPORT_PROD_SB = "productsupport";
    static final String NOTIFICATION_SUPPORT_PARTS_SB = "partssupport";

    /// Note : UA specific Constants
    static final String UA_ALERT_KEY = "com.urbanairship.push.ALERT";
    static final String INTENT_EXTRA_JSON = "JSON_PUSH_EXTRA";
    static final String UA_SENT_NOTIFICATION_JSON = "notification";
}
