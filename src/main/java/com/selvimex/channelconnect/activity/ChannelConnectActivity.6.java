package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.os.Bundle;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.channelconnect.R;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.service.ServiceSpecs;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;

/**
 * Implementing Constants and PushNotificationConstants lets their constants be used here without
 * qualification. Every launch method shows its screen in R.id.content_frame and hands over the
 * drawer views from the NavigationMenuHelper singleton.
 */
public class ChannelConnectActivity extends Activity implements Constants,
		PushNotificationConstants {

	/**
	 * This method shows the inbox Transaction listing from the customer details
	 * page.
	 *
	 * @param sbItemSrc
	 *            This specifies the source of the request.
	 * @param sbName
	 *            it specifies the name of the forms.
	 * @param custRef
	 *            This specifies the selected customer's reference number.
	 * @param attrName
	 *            This specifies the selected attribute name.
	 * @param attrType
	 *            This specifies the selected attribute type.
	 * @param attrTypeVal
	 *            This specifies the selected attribute type value.
	 * @param entityName
	 *            This specifies the selected entity name.
	 */
	public void launchInboxFromCustomer360(String sbItemSrc, String sbName,
			String custRef, String attrName, String attrType,
			String attrTypeVal, String entityName) {

		// sbItemSrc is matched ignoring case, so "sb_support" and "SB_SUPPORT" take the same
		// branch. A null sbItemSrc throws a NullPointerException here. A value that matches no
		// branch launches nothing and leaves the drawer selection unchanged.
		if (sbItemSrc.equalsIgnoreCase("SB_SUPPORT")) {
			// The inbox path passes null where the New path passes jsonString. The final 0 is the
			// only argument that differs from the parts-support call below, which passes 1.
			SupportSpecs.getInstance().initSupportSpecs("INBOX", getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, custRef,
					attrName, attrType, attrTypeVal, null, 0);
			// Each branch stores the label in the shared static before refreshing the drawer and
			// selecting the item, so both of those steps see the same name.
			NavigationMenuHelper.mSelectedItemName = "Product Support";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT",
					NavigationMenuHelper.mSelectedItemName);

		} else if (sbItemSrc.equalsIgnoreCase("SB_FORMS")
				|| sbItemSrc.equalsIgnoreCase("SB_INSPECTION")) {
			// These keys are how the inspection screen receives the customer context. It gets no
			// separate custRef or attribute arguments the way the support screens do.
			Bundle bnd = new Bundle();
			bnd.putString("SELECTED_CUST_REF", custRef);
			bnd.putString("SELECTED_ATTR_NAME", attrName);
			bnd.putString("SELECTED_ATTR_TYPE", attrType);
			bnd.putString("SELECTED_ATTR_TYPE_VAL", attrTypeVal);
			bnd.putString("SELECTED_ENTITY_NAME", entityName);
			// sbItemSrc is passed through unchanged, so the inspection screen can still tell
			// SB_FORMS from SB_INSPECTION even though both highlight the same drawer entry.
			InspectionSpecs.getInstance().initInspectionSpecs("SEARCH", this,
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, bnd,
					sbItemSrc);
			// Unlike the other branches, the label comes from the caller's sbName rather than a
			// fixed string.
			NavigationMenuHelper.mSelectedItemName = sbName;
			updateLeftNavDrawerAdapter();
			// Both SB_FORMS and SB_INSPECTION select the "SB_FORMS" drawer item.
			NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS",
					NavigationMenuHelper.mSelectedItemName);

		} else if (sbItemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
			SupportSpecs.getInstance().initSupportSpecs("INBOX", getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, custRef,
					attrName, attrType, attrTypeVal, null, 1);
			NavigationMenuHelper.mSelectedItemName = "Parts Support";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_SUPPORT",
					NavigationMenuHelper.mSelectedItemName);

		} else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
			// The flag is set before the screen is initialised, so it is already true during
			// initialisation. Nothing in this class resets it.
			CommonUtilities.getInstance().isRedirectedFromSB = true;
			ServiceOrderSpecs.getInstance().initServiceOrderSpecs(getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList);
			NavigationMenuHelper.mSelectedItemName = "Service Order";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_ORDER",
					NavigationMenuHelper.mSelectedItemName);

		} else if (sbItemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
			// The inbox registration call takes no Bundle, unlike the New variant below.
			RegistrationSpecs.getInstance().initRegistrationSpecs("INBOX",
					getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList);
			NavigationMenuHelper.mSelectedItemName = "Registration";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_REGISTRATION",
					NavigationMenuHelper.mSelectedItemName);
		} else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
			CommonUtilities.getInstance().isRedirectedFromSB = true;
			ServiceQuoteSpecs.getInstance().initServiceQuoteSpecs(
					getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList);
			NavigationMenuHelper.mSelectedItemName = "Service Quote";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem(
					"SB_SERVICE_QUOTE", NavigationMenuHelper.mSelectedItemName);
		} else if (sbItemSrc.equalsIgnoreCase("SB_WARRANTY")) {
			CommonUtilities.getInstance().isRedirectedFromSB = true;
			WarrantyClaimsSpecs.getInstance().initSpecs(getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList);
			NavigationMenuHelper.mSelectedItemName = "Warranty";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_WARRANTY",
					NavigationMenuHelper.mSelectedItemName);
		}
	}

	/**
	 * This method shows the New option from the customer details page.
	 *
	 * @param sbItemSrc
	 *            This specifies the source of the request.
	 * @param custRef
	 *            This specifies the selected customer's reference number.
	 * @param attrName
	 *            This specifies the selected attribute name.
	 * @param attrType
	 *            This specifies the selected attribute type.
	 * @param attrTypeVal
	 *            This specifies the selected attribute type value.
	 * @param jsonString
	 *            This specifies the JSON data passed on to the support screen.
	 */
	private void launchNewFromCustomer360(String sbItemSrc, String custRef,
			String attrName, String attrType, String attrTypeVal, String jsonString) {

		// The same source keys as the inbox method are used here, but each branch opens the "NEW"
		// option. Null and unmatched inputs behave the same way as in the inbox method.
		if (sbItemSrc.equalsIgnoreCase("SB_SUPPORT")) {
			SupportSpecs.getInstance().initSupportSpecs("NEW",
					getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, custRef,
					attrName, attrType, attrTypeVal, jsonString, 0);
			NavigationMenuHelper.mSelectedItemName = "Product Support";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT",
					NavigationMenuHelper.mSelectedItemName);

		} else if (sbItemSrc.equalsIgnoreCase("SB_FORMS")
				|| sbItemSrc.equalsIgnoreCase("SB_INSPECTION")) {
			// In this branch the drawer is updated before the screen is initialised, which is the
			// reverse of the other branches. The label is always "PDI", whichever of the two
			// sources matched.
			NavigationMenuHelper.mSelectedItemName = "PDI";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS",
					NavigationMenuHelper.mSelectedItemName);
			// An empty Bundle is passed, so no customer context reaches the new inspection.
			Bundle bnd = new Bundle();
			InspectionSpecs.getInstance().initInspectionSpecs("NEW",
					getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, bnd,
					sbItemSrc);

		} else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
			// The New path for service orders goes through ServiceSpecs with a title string and
			// SELECTED_SB_OPT="NEW", not through ServiceOrderSpecs as the inbox path does.
			CommonUtilities.getInstance().isRedirectedFromSB = true;
			Bundle bnd = new Bundle();
			bnd.putString("SELECTED_SB_OPT", "NEW");
			ServiceSpecs.getInstance().initServiceSpecs(getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Order",
					bnd);
			NavigationMenuHelper.mSelectedItemName = "Service Order";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_ORDER",
					NavigationMenuHelper.mSelectedItemName);

		} else if (sbItemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
			Bundle bnd = new Bundle();
			bnd.putString("SELECTED_SB_OPT", "NEW");
			RegistrationSpecs.getInstance().initRegistrationSpecs("NEW",
					getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, bnd);
			NavigationMenuHelper.mSelectedItemName = "Registration";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_REGISTRATION",
					NavigationMenuHelper.mSelectedItemName);
		} else if (sbItemSrc.equalsIgnoreCase("SB_WARRANTY")) {
			CommonUtilities.getInstance().isRedirectedFromSB = true;
			Bundle bnd = new Bundle();
			bnd.putString("SELECTED_SB_OPT", "NEW");
			WarrantyClaimsSpecs.getInstance().initSpecs(getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, bnd);
			NavigationMenuHelper.mSelectedItemName = "Warranty";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_WARRANTY",
					NavigationMenuHelper.mSelectedItemName);
		} else if (sbItemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
			// The trailing 1 is the only argument that differs from the SB_SUPPORT call at the top
			// of this method.
			SupportSpecs.getInstance().initSupportSpecs("NEW",
					getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, custRef,
					attrName, attrType, attrTypeVal, jsonString, 1);
			NavigationMenuHelper.mSelectedItemName = "Parts Support";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_SUPPORT",
					NavigationMenuHelper.mSelectedItemName);
		} else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
			CommonUtilities.getInstance().isRedirectedFromSB = true;
			Bundle bnd = new Bundle();
			bnd.putString("SELECTED_SB_OPT", "NEW");
			// This uses the same entry point as the service-order branch. Only the title string
			// "Service Quote" differs.
			ServiceSpecs.getInstance().initServiceSpecs(getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Quote",
					bnd);
			NavigationMenuHelper.mSelectedItemName = "Service Quote";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_QUOTE",
					NavigationMenuHelper.mSelectedItemName);
		}
	}

	/**
	 * This method shows the New option from the product details page.
	 *
	 * @param sbItemSrc
	 *            This specifies the source of the request.
	 * @param sbItemOptionName
	 *            This specifies the name of the option in slide bar.
	 * @param sbName
	 *            This specifies the name of the selected slide bar item.
	 * @param serialNum
	 *            This specifies the selected product serial number.
	 */
	private void launchNewFromProduct360(String sbItemSrc,
			String sbItemOptionName, String sbName, String serialNum) {
		// Here sbItemOptionName is forwarded to the specs, while the customer-360 methods pass the
		// literal option names "INBOX" and "NEW".
		if (sbItemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
			Bundle bnd = new Bundle();
			bnd.putString("SELECTED_SB_OPT", "NEW");
			RegistrationSpecs.getInstance().initRegistrationSpecs(
					sbItemOptionName, getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, bnd);
		} else if (sbItemSrc.equalsIgnoreCase("SB_SUPPORT")) {
			// The product path identifies the record by serialNum alone and passes no customer or
			// attribute values. The drawer label is "Support" rather than "Product Support".
			SupportSpecs.getInstance().initSupportSpecs(sbItemOptionName,
					getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, serialNum);
			NavigationMenuHelper.mSelectedItemName = "Support";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT",
					NavigationMenuHelper.mSelectedItemName);
		} else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE")) {
			/* Nothing is launched for SB_SERVICE. */
		} else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
			// The label is assigned before initialisation, but this branch does not refresh the
			// drawer or select an item.
			NavigationMenuHelper.mSelectedItemName = "Service Quote";
			CommonUtilities.getInstance().isRedirectedFromSB = true;
			Bundle bnd = new Bundle();
			bnd.putString("SELECTED_SB_OPT", "NEW");
			ServiceSpecs.getInstance().initServiceSpecs(getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Quote",
					bnd);
		} else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
			NavigationMenuHelper.mSelectedItemName = "Service Order";
			CommonUtilities.getInstance().isRedirectedFromSB = true;
			Bundle bnd = new Bundle();
			bnd.putString("SELECTED_SB_OPT", "NEW");
			ServiceSpecs.getInstance().initServiceSpecs(getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Order",
					bnd);
		} else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
			// ServicePlanSpecs is reached through getServicePlanSpecsInstance() rather than
			// getInstance(). Nothing is changed in the drawer for this source.
			ServicePlanSpecs.getServicePlanSpecsInstance()
					.initServicePlanSpecs(sbItemOptionName, getInstance(),
							R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
							NavigationMenuHelper.getInstance().mLeftDrawerList);
		} else if (sbItemSrc.equalsIgnoreCase("SB_FORMS")) {
			NavigationMenuHelper.mSelectedItemName = "PDI";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS",
					NavigationMenuHelper.mSelectedItemName);
			Bundle bnd = new Bundle();
			InspectionSpecs.getInstance().initInspectionSpecs("NEW",
					getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, bnd,
					sbItemSrc);
		} else if (sbItemSrc.equalsIgnoreCase("SB_INSPECTION")) {
			// SB_INSPECTION selects the "SB_FORMS" drawer item with the label "PDI", the same as
			// the SB_FORMS branch above. Only the sbItemSrc passed to the specs differs.
			NavigationMenuHelper.mSelectedItemName = "PDI";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS",
					NavigationMenuHelper.mSelectedItemName);
			Bundle bnd = new Bundle();
			InspectionSpecs.getInstance().initInspectionSpecs("NEW",
					getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, bnd,
					sbItemSrc);
		} else if (sbItemSrc.equalsIgnoreCase("SB_WARRANTY")) {
			CommonUtilities.getInstance().isRedirectedFromSB = true;
			Bundle bnd = new Bundle();
			bnd.putString("SELECTED_SB_OPT", "NEW");
			WarrantyClaimsSpecs.getInstance().initSpecs(getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, bnd);
			NavigationMenuHelper.mSelectedItemName = "Warranty";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_WARRANTY",
					NavigationMenuHelper.mSelectedItemName);
		} else if (sbItemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
			Bundle bnd = new Bundle();
			bnd.putString("serialNum", serialNum);
			// The serial number goes to the support screen as a direct argument, followed by 1 for
			// the parts variant.
			SupportSpecs.getInstance().initSupportSpecs(sbItemOptionName,
					getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList, serialNum,
					1);
			NavigationMenuHelper.mSelectedItemName = "Parts Support";
			updateLeftNavDrawerAdapter();
			NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_SUPPORT",
					NavigationMenuHelper.mSelectedItemName);

		}
	}

}
