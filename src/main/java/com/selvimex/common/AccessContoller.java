/*
 * Decides whether a named menu entry or feature may be shown by combining login state, feature
 * flags from AccessControlManager and per-feature access rights. checkACL may grant a few titles
 * early, for logged-out users or under a knowledge-center flag. Otherwise it computes a default
 * from the title's own feature flag and access right, then lets the first matching special-case
 * branch override that default. One lazily created instance is shared through getInstance, and it
 * holds no state of its own.
 */
package com.selvimex.common;

import android.content.Context;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class AccessContoller {

	private static AccessContoller accessContoller = null;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static AccessContoller getInstance() {
		if (accessContoller == null) {
			accessContoller = new AccessContoller();
		}
		return accessContoller;
	}

	public boolean checkACL(Context mContext, String title) {

		boolean isLoggedin = CommonUtilities.getInstance().isLogeedin(
				mContext);

		// When the login-free flag is set, logged-out users get the locator, knowledge center,
		// registration and, unless the client is KEA, products; titles are compared ignoring case.
		if (!isLoggedin
				&& AccessControlManager
						.getInstance()
						.isFeatureIncluded(mContext,
								"FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {

				if (title.equalsIgnoreCase("sb_locator")
						|| title.equalsIgnoreCase("sb_knowledge_center")
						|| (!Utils.getInstance().isAClient("KEA") && title
								.equalsIgnoreCase("sb_products"))
						|| (title.equalsIgnoreCase("sb_registration"))) {
					return true;
				}
		}

		// Under this flag a logged-in user always gets the knowledge center, skipping its own
		// feature and access checks.
		if (AccessControlManager.getInstance().isFeatureIncluded(mContext,
				"FEATURE_TRIMBLE_SHOW_KC")) {
			if (title.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")
					&& CommonUtilities.getInstance().isLogeedin(mContext)) {
				return true;
			}
		}

		// Default answer: the upper-cased title must be both an included feature and an allowed
		// access right, so "sb_inventory" is checked as SB_INVENTORY.
		boolean checkACL = (AccessControlManager.getInstance()
				.isFeatureIncluded(mContext, title.toUpperCase()))
				&& (CheckSBAccess(mContext, title.toUpperCase())) ? true
				: false;
		// At most one branch below runs and it may replace the default; support, plan, service and
		// inspection entries are granted to logged-in users through any one of their sub-features,
		// for example service via SB_SERVICE_ORDER or SB_SERVICE_QUOTE.
		if((isLoggedin)&&(title.equalsIgnoreCase("SB_SUPPORT_MAIN")) &&
				((AccessControlManager.getInstance().isFeatureIncluded(
						mContext, "SB_SUPPORT") && CheckSBAccess(mContext,
						"SB_SUPPORT")) || (AccessControlManager.getInstance()
						.isFeatureIncluded(mContext, "SB_PARTS_SUPPORT") && CheckSBAccess(
						mContext, "SB_PARTS_SUPPORT")))){
			checkACL=true;
		} else if((isLoggedin)&&(title.equalsIgnoreCase("SB_PLAN")) &&	
				(AccessControlManager.getInstance().isFeatureIncluded(
						mContext, "SB_SERVICE_PLAN") && 
						CheckSBAccess(mContext,"SB_SERVICE_PLAN"))){
			checkACL=true;
		}  else if((isLoggedin)&&(title.equalsIgnoreCase("SB_SERVICE")) &&
				((AccessControlManager.getInstance().isFeatureIncluded(
						mContext, "SB_SERVICE_ORDER") && CheckSBAccess(mContext,
						"SB_SERVICE_ORDER")) || (AccessControlManager.getInstance()
								.isFeatureIncluded(mContext, "SB_SERVICE_QUOTE") && CheckSBAccess(
								mContext, "SB_SERVICE_QUOTE")))){
					checkACL=true;
				}
		else if((isLoggedin) && (title.equalsIgnoreCase("SB_INSPECTION_MAIN")) &&
			((AccessControlManager.getInstance().isFeatureIncluded(
				mContext, "SB_INSPECTION") && CheckSBAccess(mContext,
				"SB_INSPECTION")) || (
					AccessControlManager.getInstance().isFeatureIncluded(mContext, "SB_FORMS")
						&& CheckSBAccess(mContext,"SB_FORMS")))){
					checkACL=true;
		} else if ((title.equalsIgnoreCase("calendar"))
				&& (CommonUtilities
						.getInstance()
						.getGroupName(mContext)
						.equalsIgnoreCase(
								"technician"))
				&& !AccessControlManager.getInstance().isFeatureIncluded(mContext,
						"FEATURE_KCMA_CLIENT")
				&& !AccessControlManager.getInstance().isFeatureIncluded(mContext,
						"FEATURE_TRIMBLE_CLIENT")
				&& CommonUtilities.getInstance().isLogeedin(mContext)) {
				// The calendar is granted only to logged-in users in the technician group whose
				// client has neither of the two client flags.
				checkACL = true;
		} else if (title.equalsIgnoreCase("location_tracking")
				&& CommonUtilities.getInstance().isLogeedin(mContext) 
				&& (AccessControlManager.getInstance()
						.isFeatureIncluded(mContext,
								"FEATURE_LOCATION_TRACKING") == true)) {

				checkACL = true;

		} else if (title.equalsIgnoreCase("sb_live_support")
            && CommonUtilities.getInstance().isLogeedin(mContext)
            && (AccessControlManager.getInstance().isFeatureIncluded(
                mContext, "FEATURE_LIVE_SUPPORT") == true)){
			checkACL = true;
        }else if (title.equalsIgnoreCase("sb_attachments_comments")
				&& CommonUtilities.getInstance().isLogeedin(mContext)) {
			// Attachments and comments go to any logged-in user unless the KCMA client flag is
			// set, whatever the default said.
			if(AccessControlManager.getInstance().isFeatureIncluded(mContext, "FEATURE_KCMA_CLIENT")) {
				checkACL = false;
			} else {
				checkACL = true;
			}
		} else if (title.equalsIgnoreCase("sb_product_information")
				&& CommonUtilities.getInstance().isLogeedin(mContext)
				&& AccessControlManager.getInstance().isFeatureIncluded(mContext, "FEATURE_KCMA_CLIENT")) {
			// These two titles are denied for logged-in KCMA clients even if the default allowed
			// them; without login or the flag the default stands.
			checkACL = false;
		} else if (title.equalsIgnoreCase("sb_customer360")
				&& CommonUtilities.getInstance().isLogeedin(mContext)
				&& AccessControlManager.getInstance().isFeatureIncluded(mContext, "FEATURE_KCMA_CLIENT")) {
			checkACL = false;
		} else if ((title.equalsIgnoreCase("SB_PARTNER360"))
				&& CommonUtilities.getInstance().isLogeedin(mContext)) {
			// Partner 360 needs only a login, with no feature or access check.
			checkACL = true;
		} else if ((title.equalsIgnoreCase("SB_INVENTORY"))
				&& CommonUtilities.getInstance().isLogeedin(mContext)
				&& AccessControlManager.getInstance().isFeatureIncluded(mContext, "FEATURE_SHOW_INVENTORY")) {
			checkACL = true;
		}

		return checkACL;

	}

	/**
	 * Asks AccessControlManager whether the upper-cased name is allowed, passing null for its two
	 * extra arguments.
	 */
	private boolean CheckSBAccess(Context mContext, String sBAccessName) {

		return AccessControlManager.getInstance().isAccessAllowed(
				mContext, sBAccessName.toUpperCase(), null, null) ? true
				: false;
	}

}
