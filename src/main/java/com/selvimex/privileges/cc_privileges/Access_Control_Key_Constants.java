package com.selvimex.privileges.cc_privileges;

/**
 * Keys of the access control (privileges) data, used unqualified by AccessControlManager and the
 * screens that implement this interface, and the role sets that unlock single actions: a user may
 * take the action when the role set saved at sign-in (ROLESET) holds one of the listed role codes
 * (AccessControlManager.isUserRoleExist).
 */
public interface Access_Control_Key_Constants {

    /** Service orders (BLSTR installations): may copy an order. */
    String[] SO_COPY_ROLES_BLSTR = {"BLSTR_Dealer_Admin", "BLSTR_Service_Manager"};

    /** Service orders (BLSTR): may create an order with a field gathered report (FGR). */
    String[] SO_CREATE_FGR_ROLES_BLSTR = {"BLSTR_Dealer_Admin", "BLSTR_Service_Manager", "BLSTR_Technician"};

    /** Service orders (BLSTR): roles that may not create orders with an FGR, whatever else they hold. */
    String[] SO_CREATE_NO_FGR_ROLES_BLSTR = {"BLSTR_Read_Only"};

    /** Service orders (BLSTR): may create an order from an inspection. */
    String[] SO_CREATE_INSP_ROLES_BLSTR = {"BLSTR_Dealer_Admin", "BLSTR_Service_Manager", "BLSTR_Technician"};

    /** Part returns: may copy a return order. */
    String[] ORDER_RETURN_COPY_ROLES = {"Dealer_Admin", "Parts_Manager"};

    /** Part returns: may print the RMA of a return. */
    String[] PRINT_RMA_ROLES = {"Dealer_Admin", "Parts_Manager", "Parts_User"};

    /** Part returns: may mark an RMA completed. */
    String[] RMA_COMPLETED_ROLES = {"Warranty_Admin", "Parts_Admin"};

    /** Part returns: may create a service order from an RMA. */
    String[] RMA_CREATE_SO_ROLES = {"Warranty_Admin", "Parts_Admin"};

    /** Part returns: may generate a parts order from an RMA. */
    String[] RMA_GENERATE_PARTS_ORDER_ROLES = {"Warranty_Admin", "Parts_Admin"};

    /** Part returns: may print the summary of an RMA that still needs information. */
    String[] RMA_PRINT_SUMMARY_EXEMPTION_ROLES = {"Warranty_Admin"};
}
