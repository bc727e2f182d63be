/*
 * Decides, from a roles JSON document, whether a screen's menu option is enabled for the current
 * user and an entity status. It also decides whether an inbox is enabled from synced client
 * metadata. isMenuOptionEnabled combines role lists, checked through AccessControlManager, with
 * allowed and disallowed status lists, and determineIsViewOnly reuses it on IS_USER and
 * IS_CUSTOMER entries. One shared instance is reached through getInstance and holds no state of
 * its own.
 */
package com.selvimex.actions;

import android.content.Context;

import com.selvimex.Constants;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionsHelper implements Constants {

	/**
	 * Created eagerly when the class loads, and the private constructor leaves this as the only
	 * instance.
	 */
	private static ActionsHelper actionHelperInstance = new ActionsHelper();

	private ActionsHelper() {

	}

	public static ActionsHelper getInstance() {
		return actionHelperInstance;
	}

	/**
	 * Compares each element, read as a string, to statusCode ignoring case; an empty array or a
	 * null statusCode gives false. Example: ["Draft","Pending"] with "draft" gives true.
	 */
	public static boolean containsStatus(JSONArray statuses, String statusCode) {
		for (int i = 0; i < statuses.length(); i++) {
			if (statuses.optString(i).equalsIgnoreCase(statusCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * To get MenuOption enabled or not from the String Containing the roles
	 *
	 * @param context
	 * @param rolesDataJson
	 * @param SBName
	 * @param menuCode
	 * @param statusCode
	 * @return boolean
	 */
	public boolean isMenuOptionEnabled(Context context,String rolesDataJson, String SBName, String menuCode, String statusCode) {

		// Stays false unless a rule below grants access, so any exception thrown while parsing
		// also yields false.
		boolean isAccess = false;

		try {

			JSONObject jsonObjectScreenData = new JSONObject(rolesDataJson);
			if (jsonObjectScreenData != null) {

				JSONObject jsonObjectSB;
				if (jsonObjectScreenData.getString(SBName) != null) {
					// The SBName entry is read back as text and parsed again into the object whose
					// keys are menu codes; getString and getJSONObject throw on a missing key, and
					// the catch below turns that into false.
					jsonObjectSB = new JSONObject(jsonObjectScreenData.getString(SBName));
					JSONObject jsonObjSBMenu = null;
					if (jsonObjectSB != null) {
						if (jsonObjectSB.getJSONObject(menuCode) != null) {
							jsonObjSBMenu = jsonObjectSB.getJSONObject(menuCode);

							if (jsonObjSBMenu != null) {
								// A non-empty security array lists the roles that open the option;
								// an absent or empty one falls through to the security_notallowed
								// branch.
								if (jsonObjSBMenu.has("security") && jsonObjSBMenu.getJSONArray("security") != null
										&& jsonObjSBMenu.getJSONArray("security").length() > 0) {

									JSONArray jsonArraySecurity = jsonObjSBMenu.getJSONArray("security");


									int roleCount = 0;
									List<String> rolesList = new ArrayList<String>();

									while (roleCount < jsonArraySecurity.length()) {

										// Each element is converted with toString, so non-string
										// role entries are passed on in their text form.
										rolesList.add(jsonArraySecurity.get(roleCount).toString());
										roleCount++;
									}

									// The status filter runs only when AccessControlManager
									// reports the role list as existing for the user; otherwise
									// access is denied.
									if (AccessControlManager.getInstance().isUserRoleExist(context,rolesList)) {

										//Check for entityStatus, entityStatus_notallowed
										if (statusCode != null && !statusCode.isEmpty()) {

											// Reached only with a non-empty statusCode. A
											// non-empty entityStatus list grants access only when
											// it contains the status, and when both lists are
											// present only this one is consulted. Example:
											// entityStatus ["Open"] with status "Closed" gives
											// false, even if entityStatus_notallowed is empty.
											if (jsonObjSBMenu.has("entityStatus")
													&& jsonObjSBMenu.getJSONArray("entityStatus") != null
													&& jsonObjSBMenu.getJSONArray("entityStatus").length() > 0) {

												// This is a case-insensitive test against each
												// element of the array.
												if (containsStatus(jsonObjSBMenu.getJSONArray("entityStatus"), statusCode)) {

													isAccess = true;

												} else {
													isAccess = false;
												}

											} else {

												// Consulted only when entityStatus is absent or
												// empty; with neither list present, access is
												// granted.
												if (jsonObjSBMenu.has("entityStatus_notallowed")
														&& jsonObjSBMenu.getJSONArray("entityStatus_notallowed") != null
														&& jsonObjSBMenu.getJSONArray("entityStatus_notallowed")
														.length() > 0) {

													if (containsStatus(jsonObjSBMenu.getJSONArray("entityStatus_notallowed"), statusCode)) {

														isAccess = false;
													} else {
														isAccess = true;
													}

												} else {
													isAccess = true;
												}
											}
										} else {
											isAccess = true;
										}
									} else {
										isAccess = false;
									}

								} else {


									// Roles here work inversely: the status filter runs only when
									// isUserRoleExist returns false for this list, and a true
									// result denies access.
									if (jsonObjSBMenu.has("security_notallowed")
											&& jsonObjSBMenu.getJSONArray("security_notallowed") != null
											&& jsonObjSBMenu.getJSONArray("security_notallowed").length() > 0) {

										JSONArray jsonArraySecurity = jsonObjSBMenu.getJSONArray("security_notallowed");

										int roleCount = 0;
										List<String> rolesList = new ArrayList<String>();

										while (roleCount < jsonArraySecurity.length()) {

											rolesList.add(jsonArraySecurity.get(roleCount).toString());
											roleCount++;
										}

										if (!AccessControlManager.getInstance().isUserRoleExist(context,rolesList)) {

											//Check for entityStatus, entityStatus_notallowed
											if (statusCode != null && !statusCode.isEmpty()) {

												if (jsonObjSBMenu.has("entityStatus")
														&& jsonObjSBMenu.getJSONArray("entityStatus") != null
														&& jsonObjSBMenu.getJSONArray("entityStatus").length() > 0) {

													if (containsStatus(jsonObjSBMenu.getJSONArray("entityStatus"), statusCode)) {

														isAccess = true;

													} else {
														isAccess = false;
													}

												} else {

													if (jsonObjSBMenu.has("entityStatus_notallowed")
															&& jsonObjSBMenu.getJSONArray("entityStatus_notallowed") != null
															&& jsonObjSBMenu.getJSONArray("entityStatus_notallowed")
															.length() > 0) {

														if (containsStatus(jsonObjSBMenu.getJSONArray("entityStatus_notallowed"), statusCode)) {

															isAccess = false;
														} else {
															isAccess = true;
														}

													} else {
														isAccess = true;
													}
												}
											} else {
												isAccess = true;
											}
										} else {
											isAccess = false;
										}

									} else {   // Do entityStatus checking


										// With neither role list present, only the status lists
										// decide. As in the branches above, a non-empty status with
										// neither status list present grants access.
										if (statusCode != null && !statusCode.isEmpty()) {

											if (jsonObjSBMenu.has("entityStatus")
													&& jsonObjSBMenu.getJSONArray("entityStatus") != null
													&& jsonObjSBMenu.getJSONArray("entityStatus").length() > 0) {

												if (containsStatus(jsonObjSBMenu.getJSONArray("entityStatus"), statusCode)) {

													isAccess = true;

												} else {
													isAccess = false;
												}

											} else {

												if (jsonObjSBMenu.has("entityStatus_notallowed")
														&& jsonObjSBMenu.getJSONArray("entityStatus_notallowed") != null
														&& jsonObjSBMenu.getJSONArray("entityStatus_notallowed").length() > 0) {

													if (containsStatus(jsonObjSBMenu.getJSONArray("entityStatus_notallowed"), statusCode)) {

														isAccess = false;
													} else {
														isAccess = true;
													}

												} else {
													isAccess = true;
												}
											}
										} else {
											isAccess = true;
										}
									}

								}

							}

						}
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAccess;
	}

	/**
	 * Decides whether the entity is view only, based on the user's role and the entity status
	 *
	 * @param context
	 * @param rolesJson
	 * @param sbCode
	 * @param status
	 *            : status of the entity
	 * @param isAdmin
	 *
	 * @return boolean
	 */
	private boolean determineIsViewOnly(Context context, String rolesJson, String sbCode, String status,
										boolean isAdmin) {

		// Checks run in the order admin, user, customer, and a later check is still reached when
		// an earlier one fails its status test. Admin and user are view only unless the status is
		// Draft, NeedInfo, Pending, Stolen or Replaced, ignoring case; customer is view only
		// unless it is Draft or NeedInfo. Example: isAdmin with "Pending" fails the first rule,
		// but if IS_CUSTOMER is enabled the third rule returns true.
		boolean viewOnly = false;
		boolean isUser = false;
		boolean isCustomer = false;

		// IS_USER and IS_CUSTOMER are looked up as menu codes under sbCode with the same status
		// filter. status must be non-null because equalsIgnoreCase is called on it below.
		isUser = isMenuOptionEnabled(context,rolesJson, sbCode, "IS_USER", status);
		isCustomer = isMenuOptionEnabled(context,rolesJson, sbCode, "IS_CUSTOMER", status);


		if (isAdmin && !status.equalsIgnoreCase("Draft") && !status.equalsIgnoreCase("NeedInfo")
				&& !status.equalsIgnoreCase("Pending") && !status.equalsIgnoreCase("Stolen")
				&& !status.equalsIgnoreCase("Replaced")) {

			viewOnly = true;

		} else if (isUser && !status.equalsIgnoreCase("Draft") && !status.equalsIgnoreCase("NeedInfo")
				&& !status.equalsIgnoreCase("Pending") && !status.equalsIgnoreCase("Stolen")
				&& !status.equalsIgnoreCase("Replaced")) {

			viewOnly = true;

		} else if (isCustomer && !status.equalsIgnoreCase("Draft") && !status.equalsIgnoreCase("NeedInfo")) {

			viewOnly = true;

		}

		return viewOnly;
	}

    /**
     * False unless SyncHandler returns metadata for inBoxCode with a non-null security value,
     * which AccessControlManager then judges.
     */
    public boolean isInboxEnabled(Context context,String inBoxCode){

        boolean isInboxEnabled = false;

        ClientMeta clientMetaDetails = SyncHandler.getInstance().getSBClientMetaData(context,inBoxCode);
        if(clientMetaDetails != null){

            if(clientMetaDetails.getSecurity() != null){
				isInboxEnabled = AccessControlManager.getInstance().isInboxEnabled(context, clientMetaDetails.getSecurity());
            }

        }
        return isInboxEnabled;

    }
}
