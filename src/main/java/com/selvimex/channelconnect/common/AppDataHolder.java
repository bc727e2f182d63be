/*
 * Starts the download of the app's cached reference data and builds the fixed lists of codes those
 * downloads ask for. downloadCompleteAppCache makes one CacheHandler request after another on the
 * calling thread and hands the same Context and ResultReceiver to each of them. Properties,
 * catalogs, labels and messages are requested on every call. The date format, locale, per-module
 * metadata and a SyncHandler sync follow only when CommonUtilities reports a login. Label and
 * message codes are mostly read from the Context's string resources, with some label codes written
 * inline, while catalog names are all literals; no state is kept between calls.
 */
package com.selvimex.channelconnect.common;

import android.content.Context;
import android.os.ResultReceiver;

import com.selvimex.CommonUtilities;
import com.selvimex.cache.CacheHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has only static methods and no fields, so nothing carries over from one call to the
 * next. Each of the three list builders returns a new ArrayList, so the caller owns the returned
 * list and can change it without affecting later calls. Entries are appended in source order, and
 * that order is the order in which the codes reach CacheHandler. Repeated entries stay in the list
 * as separate items.
 */
public class AppDataHolder
{
	/**
	 * The requests run in source order with no try/catch, so an exception in any step skips every
	 * step after it, and the requests already made stay made. One resultReceiver instance goes to
	 * every CacheHandler call, so every report those calls send lands on the same receiver. The
	 * method returns nothing, so a caller learns about progress only through that receiver.
	 * CacheHandler.getInstance() is called again for each request rather than stored in a local
	 * variable.
	 */
	public static void downloadCompleteAppCache(Context context,ResultReceiver resultReceiver)
	{
		// The first four requests come before the login check and are made even when no user is
		// logged in. If context is null, the label builder in the third request calls
		// getResources() on it. A NullPointerException is therefore thrown there at the latest,
		// after the properties and catalog requests have already been made.
		CacheHandler.getInstance().downloadAppProperties(context,resultReceiver);
		// Java evaluates all arguments before the call, so the catalog name list is fully built
		// before downloadAppCatalogs is entered. That builder needs no Context. The trailing flag
		// is false here and in the label and message requests, while every metadata request in the
		// logged-in branch passes true. When moving a call between the two groups, keep its flag
		// with it.
		CacheHandler.getInstance().downloadAppCatalogs(context,AppDataHolder.getCatalogNamesList(),resultReceiver,false);
		// getChannelConnectLabelCodes runs to completion on the calling thread before
		// downloadAppLabels starts, doing one resource lookup per resource-backed entry. The text
		// getString returns follows the Context's current resource configuration. So wherever a
		// string has qualified variants, a Context with a different configuration yields different
		// code strings.
		CacheHandler.getInstance().downloadAppLabels(context,getChannelConnectLabelCodes(context),resultReceiver,false);
		// Message codes are built by a separate method. A few resource ids are added both here and
		// in the label list, so the builder that adds an id decides which download it reaches; its
		// name does not.
		CacheHandler.getInstance().downloadAppMessages(context,getChannelConnectMessageCodes(context),resultReceiver,false);
		// isLogeedin is evaluated once, after the four unconditional requests have been made, and
		// is not checked again between the calls in the branch. When it returns false the method
		// ends, and none of the metadata downloads or the SyncHandler call run.
		if(CommonUtilities.getInstance().isLogeedin(context))
		{
			// Date format and locale are requested first inside the logged-in branch. These two
			// calls take only the Context and the receiver: no flag and no code list.
			CacheHandler.getInstance().downloadDateFormat(context,resultReceiver);
			CacheHandler.getInstance().downloadLocale(context,resultReceiver);
			// Each metadata download from here down takes the same three arguments: the Context,
			// the literal true and the shared receiver. They are issued one after another in this
			// fixed order. To cover another module, add one more call to this block with the same
			// argument pattern.
			CacheHandler.getInstance().downloadCompleteSOMeta(context, true, resultReceiver);
			CacheHandler.getInstance().downloadCompletePMSMeta(context,true,resultReceiver);
			// downloadBulkChecklistMeta sits among the downloadComplete...Meta calls and takes the
			// same three arguments, even though its name lacks the Complete prefix.
			CacheHandler.getInstance().downloadBulkChecklistMeta(context, true, resultReceiver);
			CacheHandler.getInstance().downloadCompleteClaimMeta(context, true, resultReceiver);
			CacheHandler.getInstance().downloadCompleteORMeta(context, true, resultReceiver);
			CacheHandler.getInstance().downloadCompletePOMeta(context, true, resultReceiver);
			CacheHandler.getInstance().downloadCompletePRDSPMeta(context, true, resultReceiver);
			CacheHandler.getInstance().downloadCompletePRTSPMeta(context, true, resultReceiver);
			// downloadCompletePRDREG_Meta here and downloadCompleteSRVCPLN_Meta below have an
			// underscore before Meta. The calls must use CacheHandler's method names exactly,
			// because Java binds them at compile time and a mismatch does not compile.
			CacheHandler.getInstance().downloadCompletePRDREG_Meta(context, true, resultReceiver);
			CacheHandler.getInstance().downloadCompleteSQMeta(context, true, resultReceiver);
			CacheHandler.getInstance().downloadCompleteSRVCPLN_Meta(context, true, resultReceiver);

			// Inspection metadata is the last CacheHandler request and comes after the other
			// metadata calls. It passes the same true flag and receiver as they do.
			CacheHandler.getInstance().downloadCompleteInspectionMeta(context,true,resultReceiver);
			// The sync is the final step and runs only after every CacheHandler call above has
			// returned. It receives the Context and the literal "Web" but not the resultReceiver,
			// so this method sends nothing the sync reports to the receiver.
			SyncHandler.getInstance().syncAllClientMeta(context, "Web");
		}
	}

	/**
	 * Builds the ordered list of label codes passed to downloadAppLabels. Most entries come from
	 * getString on the Context's Resources, and since only getResources() is used, any Context
	 * works, not just an Activity. The remaining entries are string literals, appended as written
	 * and the same under every configuration. If a referenced string has no value for the current
	 * configuration, getString throws Resources.NotFoundException and no list is returned.
	 */
	public static List<String> getChannelConnectLabelCodes(Context activity)
	{
		// The list starts at ArrayList's default capacity and grows as entries are added. Every
		// add appends at the end, so source order becomes list order and repeats are kept.
		List<String> labelCodes = new ArrayList<String>();
	// This block is indented one tab less than the blocks further down; indentation has no effect.
	// Every resource entry in the method follows the same pattern: a new getResources() call, then
	// getString with one string id.
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_FORM_BUILDER));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_REPAIR_DT));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_PRT_TOT_AMT));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_TOT_AMT));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_LBR_AMT_TOT_AMT));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_CHRG_TOT_AMT));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_SO_NUMBER));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_INSP_DT));
	// LOCAL_LABEL_INVNTRY is added here and again after LOCAL_LABEL_SECTION, so the returned list
	// holds its text twice.
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_INVNTRY));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_SEARCH_CONTACTS));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ADD_SKU));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ORDERS));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_REQUEST_DATE));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_INSP_SUMMARY));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_INSPECTOR));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_INSPECTOR_NO));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_REQUESTER_NO));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_NAME));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_CLAIM_SUMMARY));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_CONTCT_TYPE));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_PROD_SKU_INFO));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_CLAIM_FORM_SIGNED));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ADDITIONAL_ATTENDS));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ATTEND_4));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ATTEND_NOTE));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_NUM));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_PRESENT_FOR_INSP));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_LOCATION));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_SIZE));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_LEVEL));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_DESC));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_SECTION));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_INVNTRY));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_STOCK));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_OWNERSHIP_CLASS));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_PROD_SKU));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ISSUE));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_PROD_INSTLD));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_NAME));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_TYP_OF_STRCR));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ZIP_POSTALCODE));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ADDRESS_3));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ADDRESS_2));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ADDRESS_1));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_INSTAL_DT));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_TYPE));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_UNDR_CONSTRN));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_BUSINESS));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_NO_OF_STRUCTURES));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_UNDER_CONSTRN));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_STRUCTURE_NM));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ATTEND_3));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ATTEND_2));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ATTEND_1));
	labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_INSP_LOC_NO));
	// Label_Change_Password is added again after Label_Address in the profile group, so its text
	// appears twice in the list.
	labelCodes.add(activity.getResources().getString(R.string.Label_Change_Password));
	labelCodes.add(activity.getResources().getString(R.string.Label_Location_Info));
	// REGISTRATION_LABEL_BULK_REG_BY_INV is a different id from REGISTRATION_LABEL_BULK_REG, which
	// is added further down. Both go into this one label list, so placing them in different groups
	// only changes their order.
	labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_BULK_REG_BY_INV));
	labelCodes.add(activity.getResources().getString(R.string.Label_UserId));
	labelCodes.add(activity.getResources().getString(R.string.Label_Email));
	labelCodes.add(activity.getResources().getString(R.string.Label_OrgType));
	labelCodes.add(activity.getResources().getString(R.string.Label_Organization));
	labelCodes.add(activity.getResources().getString(R.string.Label_Locale));
	labelCodes.add(activity.getResources().getString(R.string.Label_Help));
	labelCodes.add(activity.getResources().getString(R.string.Label_Help_About));
	// Label_Brand is added here and again after Label_InspLocationType. LABEL_BRAND, added much
	// later, is a separate id because Java identifiers are case-sensitive, so it is looked up on
	// its own.
	labelCodes.add(activity.getResources().getString(R.string.Label_Brand));
	labelCodes.add(activity.getResources().getString(R.string.Label_Save));
	labelCodes.add(activity.getResources().getString(R.string.Label_Apply));
	labelCodes.add(activity.getResources().getString(R.string.Label_Profile));
	// Label_UserProfile is added here and again just before PF_LABEL_RECORDS. Label_Profile, just
	// above, is repeated in the settings group after Label_Avail_Storage.
	labelCodes.add(activity.getResources().getString(R.string.Label_UserProfile));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ABOUT));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360));
	// This is the first literal entry. It is appended exactly as written, with no resource lookup,
	// so it does not change with the Context's configuration and cannot throw NotFoundException.
	// Changing a literal code means editing this source, not a resource file.
	labelCodes.add("PRTNER_NM");
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_COMANY_CONTACT));
	// This literal is added again a few entries below, between the customer-category literal and
	// the job-title literal, so the list holds it twice.
	labelCodes.add("WEBER_NAV_CD");
	labelCodes.add("WEBER_CMPNY");
	labelCodes.add("PRNT_BE_TYP");
	labelCodes.add("PRNT_BE_NO");
	labelCodes.add("WBER_CRR_REF");
	labelCodes.add("WEBER_CUST_HRCHY_RLTN");
	labelCodes.add("WBER_WHRHUSE");
	labelCodes.add("WBER_SALES_TERRITORY");
	labelCodes.add("WBER_SALES_CHANEL");
	labelCodes.add("PAYMENT_TERM");
	labelCodes.add("WEBER_INSP_SDS_PARTNER");
	labelCodes.add("WEBER_INSP_SDS_WORLD");
	labelCodes.add("WEBER_INSP_COMPETITOR");
	labelCodes.add("WEBER_CUST_CAT_TIER");
	labelCodes.add("WEBER_NAV_CD");
	labelCodes.add("WEBER_JOB_TITLE");
	// The literals from here through PRM_ZIP are appended verbatim in the order written, and each
	// one is its own entry.
	labelCodes.add("PARTNER_360");
	labelCodes.add("CHNLPARTNER");
	labelCodes.add("WQ_NM");
	labelCodes.add("PARTNER_CD");
	labelCodes.add("CHP_BE_NM");
	labelCodes.add("PRM_ADR_1");
	labelCodes.add("PRM_ADR_CITY");
	labelCodes.add("PRM_STATE_NM");
	labelCodes.add("PRM_ZIP");
	// Label_New_Password and Label_Confirm_New_Password are added again after Label_Old_Password
	// in the password group further down, so both appear twice.
	labelCodes.add(activity.getResources().getString(R.string.Label_Current_Password));
	labelCodes.add(activity.getResources().getString(R.string.Label_New_Password));
	labelCodes.add(activity.getResources().getString(R.string.Label_Confirm_New_Password));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_APPLICATION));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_SUPPORT));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_LOCATOR));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_INBOX));
	// Label_QKVIEW is added here and again after Label_enhancedSchematics.
	labelCodes.add(activity.getResources().getString(R.string.Label_QKVIEW));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_DOWNLOADS));
	labelCodes.add(activity.getResources().getString(R.string.Label_helpnAbout));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_FORMS));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_PARTS));
	labelCodes.add(activity.getResources().getString(R.string.Label_KNOWLEDGE_CNTR));
	labelCodes.add(activity.getResources().getString(R.string.Label_notifications));
	labelCodes.add(activity.getResources().getString(R.string.label_instant_help));
	labelCodes.add(activity.getResources().getString(R.string.locale_label_location_tracking));
	// Label_profile here and Label_Profile above differ only in case. Java treats them as two
	// resource ids, so both are looked up and both texts are sent, even if the two texts match.
	labelCodes.add(activity.getResources().getString(R.string.Label_profile));
	labelCodes.add(activity.getResources().getString(R.string.Label_Youtube_channel));

	// Label_quickLinks is a different id from Label_Quick_Links, which is added twice further
	// down, so all three adds produce entries.
	labelCodes.add(activity.getResources().getString(R.string.Label_quickLinks));
	labelCodes.add(activity.getResources().getString(R.string.label_knowledge_objects));
	labelCodes.add(activity.getResources().getString(R.string.label_latest_assembly_instructions));
	labelCodes.add(activity.getResources().getString(R.string.label_latest_operator_manuals));
	labelCodes.add(activity.getResources().getString(R.string.label_latest_workshop_manuals));
	// REGISTRATION_LABEL_BULK_REG and REGISTRATION_LABEL_QUICK_LINKS sit inside this run of
	// knowledge labels. Their position sets only where they fall in the list.
	labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_BULK_REG));
	labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_QUICK_LINKS));
	labelCodes.add(activity.getResources().getString(R.string.label_latest_service_bulletins));
	labelCodes.add(activity.getResources().getString(R.string.label_latest_fault_codes));
	labelCodes.add(activity.getResources().getString(R.string.label_searh_knowledge_objects));
	labelCodes.add(activity.getResources().getString(R.string.label_searh_assembly_instructions));
	labelCodes.add(activity.getResources().getString(R.string.label_searh_operator_manuals));
	labelCodes.add(activity.getResources().getString(R.string.label_searh_work_shop_manuals));
	labelCodes.add(activity.getResources().getString(R.string.label_searh_service_bulletins));
	labelCodes.add(activity.getResources().getString(R.string.label_searh_fault_codes));
	labelCodes.add(activity.getResources().getString(R.string.label_Recently_Viewed));

	// Blank lines only separate groups in the source. The entries on both sides go into the same
	// list with nothing marking where a group starts.
	labelCodes.add(activity.getResources().getString(R.string.LABEL_REGISTRATION));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_SERVICE));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_SUPPORT_MAIN));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_LOGOUT));

	labelCodes.add(activity.getResources().getString(R.string.Label_Serviceplan));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_HOME));
	labelCodes.add(activity.getResources().getString(R.string.Label_Myproducts));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_HEADER_SERVICES));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_HEADER_APPLICATION));
	// Label_Inspection is added again after Label_Select_from. Other entries in this group recur
	// as well: Label_PDI in the Common group, and Label_Source and Label_Parts_Order in the group
	// that starts with Label_Operator_Instructions.
	labelCodes.add(activity.getResources().getString(R.string.Label_Inspection));
	labelCodes.add(activity.getResources().getString(R.string.Label_PDI));
	// Label_Parts_catalog is added here and again in the long group after Label_Download.
	// Label_Parts_Catalog, which differs only in case, and LABEL_PARTS_CATALOG are two further
	// distinct ids, and each is looked up.
	labelCodes.add(activity.getResources().getString(R.string.Label_Parts_catalog));
	labelCodes.add(activity.getResources().getString(R.string.Label_Parts_Order));
	// The run from Label_Maintance_Inspection to Label_Optimization is added again in the long
	// group that begins with Label_Download. There it comes in a slightly different order, with
	// Label_Warranty and Label_Parts_catalog mixed in, and every repeat is a new entry.
	labelCodes.add(activity.getResources().getString(R.string.Label_Maintance_Inspection));
	labelCodes.add(activity.getResources().getString(R.string.Label_Advanced_Inspection));
	labelCodes.add(activity.getResources().getString(R.string.Label_Operator_Manuals));
	labelCodes.add(activity.getResources().getString(R.string.Label_Workshop_Manuals));
	labelCodes.add(activity.getResources().getString(R.string.Label_Source));
	labelCodes.add(activity.getResources().getString(R.string.Label_Fault_Codes));
	labelCodes.add(activity.getResources().getString(R.string.Label_Assembly_Instructions));
	labelCodes.add(activity.getResources().getString(R.string.Label_Optimization));
	labelCodes.add(activity.getResources().getString(R.string.Label_serviceBulletin));
	labelCodes.add(activity.getResources().getString(R.string.Label_techPrep));
	labelCodes.add(activity.getResources().getString(R.string.Label_enhancedSchematics));
	labelCodes.add(activity.getResources().getString(R.string.Label_QKVIEW));
	labelCodes.add(activity.getResources().getString(R.string.Label_chose_a_service));
	// Label_Quick_Links is added again between Label_Completed and Label_Manufacture_Location.
	labelCodes.add(activity.getResources().getString(R.string.Label_Quick_Links));
	// KC_LABEL_ENTER_SEARCH_CRITERIA is added here and again in the knowledge-center group, after
	// KC_LABEL_KNOWLEDGE_CENTER.
	labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_ENTER_SEARCH_CRITERIA));
	labelCodes.add(activity.getResources().getString(R.string.Label_Machine_History));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_CUSTOMER_360));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_SELECTED_PRODUCT));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_CLEAR));
	// LABEL_HISTORY is added here and again after LABEL_START_TYPING.
	labelCodes.add(activity.getResources().getString(R.string.LABEL_HISTORY));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_BRANDS));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_CATEGORY));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_SERIES));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_MACHINE_TYPE));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_MODEL_NUMBER));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_MODEL));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_APPLY));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_ENTITY_TYPE));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_PRODUCT_REGISTRATION_ID));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_PRODUCT_ID));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_SUPPORT_REQUEST_ID));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_INTERNAL_COMMENTS));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_COMMENTS));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_FILES));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_VIEW_ALL));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_ADD_COMMENTS));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_ADD_FILES));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_ATTACHMENTS));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_FIND_ATTACHMENTS));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_SEND));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_SEARCH));
	// The status labels from LABEL_DRAFT to LABEL_NEED_INFO_STATUS have REGISTRATION_LABEL_
	// counterparts in the registration group. Those are different ids, so both sets are looked up
	// and sent.
	labelCodes.add(activity.getResources().getString(R.string.LABEL_DRAFT));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_DELETED));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_STOLEN));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_TRANSFER));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_REPLACE));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_REOPEN));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_REGISTERED));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_PENDING));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_NEED_INFO_STATUS));

	labelCodes.add(activity.getResources().getString(R.string.Label_UserProfile));
	
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_RECORDS));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_CHOOSE));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_YES));
	// PF_LABEL_CANCEL is added on two lines in a row, so the list gets two adjacent copies of the
	// same text.
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_CANCEL));
	labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_CANCEL));
	
	labelCodes.add(activity.getResources().getString(R.string.Label_INFO));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_NOTIFICATION_CLEARALL));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_START_TYPING));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_HISTORY));
	// SUPPORT_LOCAL_LABEL_WAS, ON, SUBMITTED, COPIED, VIEWED and SAVED are added here and again,
	// in the same order, at the end of the support labeling group.
	// SUPPORT_LABEL_LABEL_WASUPDATEDAS appears only here.
	labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
	labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_LABEL_WASUPDATEDAS));
	labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ON));
	labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
	labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));
	labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
	labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_PARTS_CATALOG));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_FILTER));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_FILTER_RESULTS));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_STATUS));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SEARCH_WITHIN_RESULTS));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CLEAR_FILTER));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_START_DATE));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_END_DATE));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SEARCH_APPLY));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_HINT_SEARCH_QUERY));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_EXIT_FILTER));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_APPLY_EXIT));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_EXIT_ANYWAY));
	// The four COMMON_ strings starting here are separate ids from the SUPPORT_COMMON_ four and
	// the three KC_COMMON_ strings added later. Each set is looked up on its own.
	labelCodes.add(activity.getResources().getString(R.string.COMMON_LABEL_OK));
	labelCodes.add(activity.getResources().getString(R.string.COMMON_LOADING_PLS_WT));
	labelCodes.add(activity.getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN));
	labelCodes.add(activity.getResources().getString(R.string.COMMON_CANT_CONNECT_TO_SERVER));
	// Label_Select_from is added here and again after Label_COMPETITOR.
	labelCodes.add(activity.getResources().getString(R.string.Label_Select_from));
	labelCodes.add(activity.getResources().getString(R.string.Label_Inspection));
	labelCodes.add(activity.getResources().getString(R.string.Label_Search));
	labelCodes.add(activity.getResources().getString(R.string.Label_SavedSearch));
	labelCodes.add(activity.getResources().getString(R.string.Label_Model));
	labelCodes.add(activity.getResources().getString(R.string.Label_Serial));
	labelCodes.add(activity.getResources().getString(R.string.Label_FormType));
	labelCodes.add(activity.getResources().getString(R.string.Label_Updatedby));
	labelCodes.add(activity.getResources().getString(R.string.Label_New));
	labelCodes.add(activity.getResources().getString(R.string.Label_DRAFT));
	labelCodes.add(activity.getResources().getString(R.string.Label_Logout));
	labelCodes.add(activity.getResources().getString(R.string.Label_SyncAll));
	// Label_Save repeats the account group's entry. LOCALE_LABEL_SAVE, REGISTRATION_LABEL_SAVE and
	// SUPPORT_LOCAL_LABEL_BTN_SAVE are separate ids that are also added.
	labelCodes.add(activity.getResources().getString(R.string.Label_Save));
	labelCodes.add(activity.getResources().getString(R.string.Label_InspDetails));
	labelCodes.add(activity.getResources().getString(R.string.Label_PrdInfo));
	// insp_Label_PrdInfo and Label_PrdInfo are different ids because the prefix is part of the
	// identifier, so both are looked up.
	labelCodes.add(activity.getResources().getString(R.string.insp_Label_PrdInfo));
	labelCodes.add(activity.getResources().getString(R.string.Label_InspLocation));
	labelCodes.add(activity.getResources().getString(R.string.Label_InspLocationType));
	labelCodes.add(activity.getResources().getString(R.string.Label_Brand));
	labelCodes.add(activity.getResources().getString(R.string.Label_Category));
	labelCodes.add(activity.getResources().getString(R.string.Label_ProductSerial));
	
	// Label_Type is added here and again after Label_Customer_Address. Label_Sub_Type, added near
	// that repeat, is a separate id.
	labelCodes.add(activity.getResources().getString(R.string.Label_Type));
	labelCodes.add(activity.getResources().getString(R.string.Label_InspectionForm));
	labelCodes.add(activity.getResources().getString(R.string.Label_InspectionDate));
	labelCodes.add(activity.getResources().getString(R.string.Label_InspectedBy));
	labelCodes.add(activity.getResources().getString(R.string.Label_DealerContact));
	labelCodes.add(activity.getResources().getString(R.string.Label_DealerMail));
	labelCodes.add(activity.getResources().getString(R.string.Label_Inspect));
	labelCodes.add(activity.getResources().getString(R.string.Label_Insp_Info));
	labelCodes.add(activity.getResources().getString(R.string.Label_Loc_Info));
	labelCodes.add(activity.getResources().getString(R.string.Label_Dealer_Info));
	labelCodes.add(activity.getResources().getString(R.string.Label_Downloads));
	labelCodes.add(activity.getResources().getString(R.string.Label_Submit));
	labelCodes.add(activity.getResources().getString(R.string.Label_Approve));
	labelCodes.add(activity.getResources().getString(R.string.Label_Reject));
	labelCodes.add(activity.getResources().getString(R.string.Label_Home));
	labelCodes.add(activity.getResources().getString(R.string.Label_Inbox));
	labelCodes.add(activity.getResources().getString(R.string.locale_label_sync_inspection));
	labelCodes.add(activity.getResources().getString(R.string.locale_label_sync_contact));
	labelCodes.add(activity.getResources().getString(R.string.Label_Product360));
	// Common
	labelCodes.add(activity.getResources().getString(R.string.LABEL_SERIAL_NUMBER_STATUS));
	labelCodes.add(activity.getResources().getString(R.string.Label_YES));
	labelCodes.add(activity.getResources().getString(R.string.Label_NO));
	labelCodes.add(activity.getResources().getString(R.string.Label_OK));
	// Label_PDI repeats the navigation group's entry; like every repeat in this method, it is
	// kept.
	labelCodes.add(activity.getResources().getString(R.string.Label_PDI));
	
	labelCodes.add(activity.getResources().getString(R.string.Label_Operator_Instructions));
	labelCodes.add(activity.getResources().getString(R.string.Label_Connect_To_Vehicle));
	// Label_Source and Label_Parts_Order repeat navigation-group entries. Label_Parts_Catalog
	// differs only in case from Label_Parts_catalog and is looked up on its own.
	labelCodes.add(activity.getResources().getString(R.string.Label_Source));
	labelCodes.add(activity.getResources().getString(R.string.Label_EDT));
	labelCodes.add(activity.getResources().getString(R.string.Label_Parts_Catalog));
	labelCodes.add(activity.getResources().getString(R.string.Label_Parts_Order));
	labelCodes.add(activity.getResources().getString(R.string.Label_BOM));
	labelCodes.add(activity.getResources().getString(R.string.Label_Avail_Storage));
	
	// Label_Profile, Label_Email and Label_Change_Password in this group repeat account-group
	// entries; the other entries here are new.
	labelCodes.add(activity.getResources().getString(R.string.Label_Profile));
	labelCodes.add(activity.getResources().getString(R.string.Label_App_Settings));
	labelCodes.add(activity.getResources().getString(R.string.Label_Lang_Selection));
	labelCodes.add(activity.getResources().getString(R.string.Label_Email_Notification));
	labelCodes.add(activity.getResources().getString(R.string.Label_Phone));
	labelCodes.add(activity.getResources().getString(R.string.Label_Email));
	labelCodes.add(activity.getResources().getString(R.string.Label_DOB));
	labelCodes.add(activity.getResources().getString(R.string.Label_Gender));
	labelCodes.add(activity.getResources().getString(R.string.Label_Address));
	labelCodes.add(activity.getResources().getString(R.string.Label_Change_Password));
	
	// The LOCALE_LEBEL_ ids are written with the spelling they are declared under. Renaming the
	// resource without changing this reference stops the code from compiling.
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LEBEL_CALENDAR));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LEBEL_ATACHMNTS));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LEBEL_CMTS));
	
	// LOCALE_MSG_DWND_SUCESS has a message-style name but is added to the label list, so it is
	// requested through downloadAppLabels, not downloadAppMessages.
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_MSG_DWND_SUCESS));
	
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LEBEL_NOTIFICATIONS));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LEBEL_REFRESH));
	labelCodes.add(activity.getResources().getString(R.string.Label_About));
	labelCodes.add(activity.getResources().getString(R.string.Label_Edit));
	
	// Label_New_Password and Label_Confirm_New_Password repeat the pair added after
	// Label_Current_Password. Label_Old_Password and Label_Current_Password are two distinct ids.
	labelCodes.add(activity.getResources().getString(R.string.Label_Old_Password));
	labelCodes.add(activity.getResources().getString(R.string.Label_New_Password));
	labelCodes.add(activity.getResources().getString(R.string.Label_Confirm_New_Password));
	
	labelCodes.add(activity.getResources().getString(R.string.Label_Change_Profile));
	
	labelCodes.add(activity.getResources().getString(R.string.Label_First_Name));
	labelCodes.add(activity.getResources().getString(R.string.Label_Last_Name));
	labelCodes.add(activity.getResources().getString(R.string.Label_Address_Type));
	labelCodes.add(activity.getResources().getString(R.string.Label_Address_Line1));
	labelCodes.add(activity.getResources().getString(R.string.Label_Address_Line2));
	labelCodes.add(activity.getResources().getString(R.string.Label_Address_Line3));
	labelCodes.add(activity.getResources().getString(R.string.Label_Country));
	labelCodes.add(activity.getResources().getString(R.string.Label_City));
	labelCodes.add(activity.getResources().getString(R.string.Label_State));
	labelCodes.add(activity.getResources().getString(R.string.Label_ZIP_Code));
	labelCodes.add(activity.getResources().getString(R.string.Label_Add_Photo));
	
	labelCodes.add(activity.getResources().getString(R.string.Label_Registered_EmailId));
	labelCodes.add(activity.getResources().getString(R.string.Label_Reset_Password));
	labelCodes.add(activity.getResources().getString(R.string.Label_Version));
	labelCodes.add(activity.getResources().getString(R.string.Label_Build));
	labelCodes.add(activity.getResources().getString(R.string.Label_Powered_By));
	labelCodes.add(activity.getResources().getString(R.string.Label_Settings));
	labelCodes.add(activity.getResources().getString(R.string.Label_Support));
	labelCodes.add(activity.getResources().getString(R.string.Label_Form_Name));
	labelCodes.add(activity.getResources().getString(R.string.Label_Form_Definition));
	
	labelCodes.add(activity.getResources().getString(R.string.LABEL_CART));
	
	labelCodes.add(activity.getResources().getString(R.string.Label_Download));
	// Label_Downloads repeats the entry added after Label_Dealer_Info. Label_Download,
	// Label_Download_Offline and Label_Download_for_offline are three more distinct ids.
	labelCodes.add(activity.getResources().getString(R.string.Label_Downloads));
	labelCodes.add(activity.getResources().getString(R.string.Label_Download_Offline));
	labelCodes.add(activity.getResources().getString(R.string.Label_Customer_Info));
	labelCodes.add(activity.getResources().getString(R.string.Label_Customer_Address));
	// Label_Type repeats the entry added after Label_ProductSerial.
	labelCodes.add(activity.getResources().getString(R.string.Label_Type));
	labelCodes.add(activity.getResources().getString(R.string.Label_Customer_Num));
	labelCodes.add(activity.getResources().getString(R.string.Label_Ref));
	labelCodes.add(activity.getResources().getString(R.string.Label_Sub_Type));
	labelCodes.add(activity.getResources().getString(R.string.Label_Name));
	labelCodes.add(activity.getResources().getString(R.string.Label_New_Pdi));
	labelCodes.add(activity.getResources().getString(R.string.Label_PRE_PDI));
	labelCodes.add(activity.getResources().getString(R.string.Label_My_Pdi));
	labelCodes.add(activity.getResources().getString(R.string.Label_My_Branch_Pdi));
	labelCodes.add(activity.getResources().getString(R.string.Label_My_Work));
	labelCodes.add(activity.getResources().getString(R.string.Label_YouTube_Channel));
	labelCodes.add(activity.getResources().getString(R.string.Label_Completed));
	labelCodes.add(activity.getResources().getString(R.string.Label_Quick_Links));
	labelCodes.add(activity.getResources().getString(R.string.Label_Manufacture_Location));
	labelCodes.add(activity.getResources().getString(R.string.Label_Date_of_Manufacture));
	labelCodes.add(activity.getResources().getString(R.string.Label_Unit_of_Measure));
	labelCodes.add(activity.getResources().getString(R.string.Label_Machine_Usage));
	labelCodes.add(activity.getResources().getString(R.string.Label_External_Comments));
	labelCodes.add(activity.getResources().getString(R.string.Label_Region));
	labelCodes.add(activity.getResources().getString(R.string.Label_PDI_Number));
	labelCodes.add(activity.getResources().getString(R.string.Label_Dealer_Name));
	labelCodes.add(activity.getResources().getString(R.string.Label_Engine_Serial_Number));
	labelCodes.add(activity.getResources().getString(R.string.Label_Status));
	labelCodes.add(activity.getResources().getString(R.string.Label_Access_Code_Error_Title));
	labelCodes.add(activity.getResources().getString(R.string.Label_Access_Code_Error_Desc));
	// These entries repeat the navigation group's Label_Maintance_Inspection through
	// Label_Optimization, with Label_Warranty new among them. Label_Help further down repeats the
	// account group's entry, and each repeat is appended as a new item.
	labelCodes.add(activity.getResources().getString(R.string.Label_Maintance_Inspection));
	labelCodes.add(activity.getResources().getString(R.string.Label_Advanced_Inspection));
	labelCodes.add(activity.getResources().getString(R.string.Label_Operator_Manuals));
	labelCodes.add(activity.getResources().getString(R.string.Label_Workshop_Manuals));
	labelCodes.add(activity.getResources().getString(R.string.Label_Warranty));
	labelCodes.add(activity.getResources().getString(R.string.Label_Fault_Codes));
	labelCodes.add(activity.getResources().getString(R.string.Label_Parts_catalog));
	labelCodes.add(activity.getResources().getString(R.string.Label_Machine_History));
	labelCodes.add(activity.getResources().getString(R.string.Label_Optimization));
	labelCodes.add(activity.getResources().getString(R.string.Label_Help));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LEBEL_FEEDBACK));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LEBEL_ACTIVITY));
	labelCodes.add(activity.getResources().getString(R.string.Label_Download_for_offline));
	labelCodes.add(activity.getResources().getString(R.string.Label_User_name));
	labelCodes.add(activity.getResources().getString(R.string.Label_Device_Uid));
	labelCodes.add(activity.getResources().getString(R.string.Label_InspectionInformation));
	labelCodes.add(activity.getResources().getString(R.string.Label_OfflineMode));
	labelCodes.add(activity.getResources().getString(R.string.Label_HmeOflineMesg));
	labelCodes.add(activity.getResources().getString(R.string.Label_turnInternetDesc));
	labelCodes.add(activity.getResources().getString(R.string.Label_No_downloaded_forms));
	// Label_Apply repeats the account group's entry. Label_Cancel, PF_LABEL_CANCEL,
	// KC_LABEL_CANCEL and LOCALE_LABEL_CANCEL are four distinct ids, and all of them are looked
	// up.
	labelCodes.add(activity.getResources().getString(R.string.Label_Apply));
	labelCodes.add(activity.getResources().getString(R.string.Label_Cancel));
	
	// Attachment Module
	labelCodes.add(activity.getResources().getString(R.string.Label_ATTACHMENT_MAN));
	// Like every resource entry, the attachment labels are looked up through the Context passed
	// in, not through any stored Context.
	labelCodes.add(activity.getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO));
	
	// The module labels from LABEL_SERVICE_ORDER to LABEL_CLAIM are ordinary resource lookups, and
	// the identifiers are used exactly as spelled.
	labelCodes.add(activity.getResources().getString(R.string.LABEL_SERVICE_ORDER));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_SERVICE_QUOTE));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_RETURNS));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_COMPAIGN));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_COMPAIGN_JOB));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_COMPAIGN_REQUEST));
	labelCodes.add(activity.getResources().getString(R.string.LABEL_CLAIM));

	labelCodes.add(activity.getResources().getString(R.string.Label_Report_Missing_Serial));
	labelCodes.add(activity.getResources().getString(R.string.Label_Please_Take_Picture));
	labelCodes.add(activity.getResources().getString(R.string.Label_Browse));
	labelCodes.add(activity.getResources().getString(R.string.Label_Close));
	labelCodes.add(activity.getResources().getString(R.string.Label_Missing_Serial_Report_Sent));
	labelCodes.add(activity.getResources().getString(R.string.Label_Reported_Missing_Serial));
	labelCodes.add(activity.getResources().getString(R.string.Label_Report_Missing_Serial_No));

	labelCodes.add(activity.getResources().getString(R.string.Label_SDS));
	labelCodes.add(activity.getResources().getString(R.string.Label_COMPETITOR));

	// Label_Select_from repeats the entry added before Label_Inspection.
	labelCodes.add(activity.getResources().getString(R.string.Label_Select_from));
	
	//Registration Locales
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SALUTATION));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CERTIFICATE_INF));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_USER_EXIST));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_DEPART));
	labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_NEWS_LETTER));
	
		/*
		 * Support labels
		 */
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INBOX));
		// The support group below is indented with two tabs instead of one. This does not change
		// how entries are added.
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CATEGORY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_NAME));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PURCHASE_DATE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EXTERNAL_COMMENTS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SOURCE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FAILURE_DATE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPONENT_CODE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.label_customer_ref));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADRS_INFON));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LAST_NAME));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DPMT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO));
		// Label_startSearching sits inside the support group without the SUPPORT_ prefix. The code
		// ignores prefixes; only an entry's position in the list matters.
		labelCodes.add(activity.getResources().getString(R.string.Label_startSearching));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_NEW_REQUEST));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_GET_STARTED));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_WHAT_TYPE_OF_SUPPORT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_SKIP));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_NEXT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_APPLY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_SUPPORT_RELATED_REQUEST));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_MAINTENANCE_ISSUE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_REASON));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_CAUSE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_ENTER_DESCRIPTION));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_HIDE_SUMMARY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_RECORDS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION_DETAILS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_DATE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTLY_VIEWED));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEW_INCIDENT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUPPORT_OPTION));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECORDS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_START_TYPING));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SCAN_BARCODE));
		
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_FILTER));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTS_HISTORY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLEAR));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIND_ATTACHMNT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE));
		// SUPPORT_LABEL_REQUESTOR and SUPPORT_LOCAL_LABEL_REQUESTER differ in prefix and spelling.
		// They are two ids, and both are looked up.
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_REQUESTOR));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADD_COMMENT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EXT_COMMENT));
		//btn
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN));
		
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN));
		//labeling
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OK));
		// These six repeat, in the same order, the SUPPORT_LOCAL_LABEL_ entries added around
		// SUPPORT_LABEL_LABEL_WASUPDATEDAS.
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ON));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));
		
		// Label_Checkout stands alone between the support labeling entries and the SUPPORT_COMMON_
		// group. Its position sets only its place in the list.
		labelCodes.add(activity.getResources().getString(R.string.Label_Checkout));
		
		//common strings
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER));
		
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_NO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERVICER_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERVICER_NO));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SRC));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_AMT_SUMMARY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CURRENCY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_TOT_AMT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TOT_LAB_AMT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TOT_OTHER_AMT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TOTAL_AMT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TICKET_REF));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SYSTEM));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SALESFORCE_INST));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CASE_RECORD_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REMEDY_ASSGN_GRP));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_STATUS));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TICKET_CREATED_DATE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_BY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TICKET_UPDATED_DATE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_BY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DETAILS));
		/*
		 * Knowledge center Language labels
		 */
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_GET_STARTED));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_QUICK_SEARCH));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_RECENTLY_VIEWED));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_KNOWLEDGE_CENTER));
		// KC_LABEL_ENTER_SEARCH_CRITERIA repeats the entry added after Label_Quick_Links in the
		// navigation group.
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_ENTER_SEARCH_CRITERIA));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_HIDE_SUMMARY));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_RECORDS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_START_TYPING));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SCAN_BARCODE));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_PRODUCT_FILTER));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_RECENTS_HISTORY));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_CLEAR));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_OK));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_CANCEL));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_YES));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_RATE_THE_RESULTS));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_DESCRIPTION));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_EMAIL_ADDRESS));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_HELPFUL));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_NOT_HELPFUL));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_SUBMIT));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_GO));
		labelCodes.add(activity.getResources().getString(R.string.KC_COMMON_LOADING_PLS_WT));
		labelCodes.add(activity.getResources().getString(R.string.KC_COMMON_PLZ_CK_INET_CONN));
		labelCodes.add(activity.getResources().getString(R.string.KC_COMMON_CANT_CONNECT_TO_SERVER));
		labelCodes.add(activity.getResources().getString(R.string.KC_LOCAL_LABEL_INFO));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Operator_Manuals));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Workshop_Manuals));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Fault_Codes));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_serviceBulletin));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Assembly_Instructions));
		// These lines are indented with spaces rather than tabs; whitespace does not change the
		// entries.
		labelCodes.add(activity.getResources().getString(R.string.locale_label_brand));
        labelCodes.add(activity.getResources().getString(R.string.locale_label_type));
        labelCodes.add(activity.getResources().getString(R.string.locale_languages));
        labelCodes.add(activity.getResources().getString(R.string.LOCALE_TOPICS));
		// LOCALE_LANGUAGE_CODE is added here and again after LOCALE_PUBLICATION_ID.
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LANGUAGE_CODE));
		labelCodes.add(activity.getResources().getString(R.string.label_kc_hint_search_publications));
		labelCodes.add(activity.getResources().getString(R.string.label_common_publication_ids));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_open));
		//service request
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT));
		//parts details
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_PRICE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_QTY));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_UOM));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTAL));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TITLE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MORE));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MOREDETAIL));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTALAMOUNT));

		/*
		 * Contact module
		 */
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CUSTOMER));
		// The contact-module labels below use the LOCALE_LABEL_ prefix in upper case. They are
		// separate ids from the mixed-case Locale_Label_ contact entries added a little later.
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SUMMARY));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_NO));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_NAME));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_BUSINESS_REF_NO));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PARENT_ENTITY_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PARENT_ENTITY_NO));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_IS_ACTIVE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SAVE));

		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ADDRESS));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ADDRESS_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY_ADDRESS));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ADDRESS_LINE_1));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ADDRESS_LINE_2));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ADDRESS_LINE_3));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CITY));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ZIP_CODE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_COUNTRY));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_STATE_PROVINCE));

		// LOCALE_LABEL_EMAIl, like SUPPORT_LOCAL_LABEL_EMAIl and REGISTRATION_LABEL_EMAIl, ends in
		// a lowercase letter in its identifier. It must be written exactly that way to compile.
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_EMAIl));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ADD_PHONE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PHONE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PHONE_NO));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PHONE_EXT));

		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ADD));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_INFO));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_OK));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CANCEL));

		// continue_local_lable, username_locale_lable and message_for_local_name_local_lable are
		// used with their spelling as declared. They are looked up the same way as every other
		// resource entry.
		labelCodes.add(activity.getResources().getString(R.string.continue_local_lable));
		labelCodes.add(activity.getResources().getString(R.string.username_locale_lable));
		labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER));
		labelCodes.add(activity.getResources().getString(R.string.message_for_local_name_local_lable));

		//Response messages
		labelCodes.add(activity.getResources().getString(R.string.Msg_NoInternetConn));

		// Mesg
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR_NTWRK));
		// The Locale_Label_ entries use a different prefix and case from the LOCALE_LABEL_ contact
		// entries above. For example, Locale_Label_Phone and LOCALE_LABEL_PHONE are two ids, and
		// both are looked up.
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_Contact_Type));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_First_Name));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_Last_Name));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_Department));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_Phone));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_Email));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_Preferred_Contact_Method));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_Certification_Info));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_User_Exists));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_No));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_Contact));

		//file cabinet
		labelCodes.add(activity.getResources().getString(R.string.Label_Offline_Documents));

		//case module
		labelCodes.add(activity.getResources().getString(R.string.locale_label_case));

		// Semi force update
		labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_NEW_UPDATE));
		// The update-prompt labels follow the same pattern. LOCAL_LABEL_MANDATORY_HINT is just
		// another entry here, with no special handling.
		labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_WHATS_NEW));
		labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_REMIND_LATER));
		labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_UPDATE_NOW));
		labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_MANDATORY_HINT));

		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SOURCE_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SOURCE_ENTITY_REF));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_RELATION_STATUS));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_MESSAGE));

		// LOCALE_LABEL_ABOUT repeats the entry added after Label_UserProfile in the account group.
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ABOUT));


		labelCodes.add(activity.getResources().getString(R.string.locale_label_business_entity));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_folders));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_documents));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_used_space));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_free_space));

		// Language Names
		labelCodes.add(activity.getResources().getString(R.string.lan_Chineese));
		// Language names are looked up through getString like every other entry. Where these
		// resources have qualified variants, the text sent follows the Context's configuration
		// rather than staying fixed.
		labelCodes.add(activity.getResources().getString(R.string.lan_Danish));
		labelCodes.add(activity.getResources().getString(R.string.lan_Dutch));
		labelCodes.add(activity.getResources().getString(R.string.lan_English));
		labelCodes.add(activity.getResources().getString(R.string.lan_Finish));
		labelCodes.add(activity.getResources().getString(R.string.lan_German));
		labelCodes.add(activity.getResources().getString(R.string.lan_Italian));
		labelCodes.add(activity.getResources().getString(R.string.lan_Norwegian));
		labelCodes.add(activity.getResources().getString(R.string.lan_Polish));
		labelCodes.add(activity.getResources().getString(R.string.lan_Portuguese));
		labelCodes.add(activity.getResources().getString(R.string.lan_Russian));
		labelCodes.add(activity.getResources().getString(R.string.lan_Swedish));
		labelCodes.add(activity.getResources().getString(R.string.lan_Turkish));
		labelCodes.add(activity.getResources().getString(R.string.lan_Spanish));
		labelCodes.add(activity.getResources().getString(R.string.lan_English_Uk));

		labelCodes.add(activity.getResources().getString(R.string.SCRN_LANG));

		labelCodes.add(activity.getResources().getString(R.string.LOCALE_PUBLICATION_ID));
		// LOCALE_LANGUAGE_CODE repeats the knowledge-center entry.
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LANGUAGE_CODE));
		labelCodes.add(activity.getResources().getString(R.string.lan_French));

		labelCodes.add(activity.getResources().getString(R.string.NOA));

		// lan_Spanish_1, lan_Norwegian1 and lan_Portuguese1 are separate ids from lan_Spanish,
		// lan_Norwegian and lan_Portuguese above, so both forms are looked up and sent.
		labelCodes.add(activity.getResources().getString(R.string.lan_Spanish_1));
		labelCodes.add(activity.getResources().getString(R.string.lan_Norwegian1));
		labelCodes.add(activity.getResources().getString(R.string.lan_Portuguese1));
		// Label_Adavanced_Inspection is a different id from Label_Advanced_Inspection, which is
		// added twice elsewhere. The spelling here must match its resource declaration.
		labelCodes.add(activity.getResources().getString(R.string.Label_Adavanced_Inspection));
		labelCodes.add(activity.getResources().getString(R.string.label_delete));


		labelCodes.add(activity.getResources().getString(R.string.Label_Tech_Ready));
		// LABEL_BRAND differs from Label_Brand only in case and is looked up separately.
		labelCodes.add(activity.getResources().getString(R.string.LABEL_BRAND));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_GET_LOCATIONS));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_SERVICE_LOCATOR));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_TRAINING_LOCATOR));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_RESULTS));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_RECORDS));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_WEBSITE));



		// LABEL_CERTIFICATE_YEAR and LABEL_SERVC_DISCLAIMER follow the blank lines as ordinary
		// entries. The extra blank lines before them do not affect the list.
		labelCodes.add(activity.getResources().getString(R.string.LABEL_CERTIFICATE_YEAR));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_SERVC_DISCLAIMER));

		// Product Registration
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INBOX));
		// The registration group below holds REGISTRATION_LABEL_ ids. Several share their final
		// word with ids in other groups, such as DRAFT or STOLEN, but they are different ids and
		// each is looked up.
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADVANCE_SEARCH));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_IMPORT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW_NEW));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_RECORDS));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_MODEL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOCATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_information));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_BRAND));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS));
		// REGISTRATION_LABEL_CUSTOMER_NAME is added here and again right after
		// REGISTRATION_LABEL_EMAIl, so it appears twice.
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_EMAIl));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOCALE));
		
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_ADDRESS));
		
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CITY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY));
		// REGISTRATION_LABEL_STATE_PROVISION is written as declared, and
		// LOCALE_LABEL_STATE_PROVINCE in the contact group is a different id.
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION));

		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_START_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_END_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_UOM));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INTERNAL));

		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DRAFT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_RELATED));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INVOICE_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PRD_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SAVE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ASSOCIATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION_DASHBOARD));

		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STOLEN));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REPLACE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOC_CONTACT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PHONE));

		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REOPEN));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PENDING));

		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DELETE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COPY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DELETED));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS));

		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STATUS));
		// REGISTRATION_CUST_INFO_GENERIC_MSG has a message-style name but is added to the labels,
		// so it travels with the label download.
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG));
		
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_TYPE_OF_CONTRACT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PPLAN_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_MAXDURATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CANCELDURATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LAPSDURATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_EWWARRANTY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_FLEET));

		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CONTACTS));

		//Channel Partner Main Section Label
		labelCodes.add(activity.getResources().getString(R.string.reg_section_locale_label_registration));
		labelCodes.add(activity.getResources().getString(R.string.reg_section_locale_label_product_information));
		labelCodes.add(activity.getResources().getString(R.string.reg_section_locale_label_registration_information));

		labelCodes.add(activity.getResources().getString(R.string.sales_rep_loc_label));

		labelCodes.add(activity.getResources().getString(R.string.csm_room_loc_label));
		labelCodes.add(activity.getResources().getString(R.string.csm_building_loc_label));
		labelCodes.add(activity.getResources().getString(R.string.csm_dep_loc_label));
		labelCodes.add(activity.getResources().getString(R.string.csm_floor_loc_label));
		labelCodes.add(activity.getResources().getString(R.string.csm_loctn_desc_loc_label));
		labelCodes.add(activity.getResources().getString(R.string.csm_color_loc_label));
		labelCodes.add(activity.getResources().getString(R.string.customer_no_loc_label));
		labelCodes.add(activity.getResources().getString(R.string.customer_name_loc_label));
		labelCodes.add(activity.getResources().getString(R.string.customer_ref_no_loc_label));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_PROD_TYPE_LOCAL_LABEL));
		labelCodes.add(activity.getResources().getString(R.string.product_360_loc_label));

		// The lowercase local_label_ and locale_label_ ids here are separate from the upper-case
		// LOCAL_LABEL_ and LOCALE_LABEL_ ids, even where the rest of the name matches.
		labelCodes.add(activity.getResources().getString(R.string.local_label_register));
		labelCodes.add(activity.getResources().getString(R.string.local_label_print_pdf));
		labelCodes.add(activity.getResources().getString(R.string.local_label_sub_type));
		labelCodes.add(activity.getResources().getString(R.string.local_label_web_address));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_participants));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_INSPECTION));
		labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL));
		labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LEBEL_CONTACT));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LEBEL_ORDER));
		labelCodes.add(activity.getResources().getString(R.string.locale_business_entity_code));
		labelCodes.add(activity.getResources().getString(R.string.locale_business_entity_name));
		labelCodes.add(activity.getResources().getString(R.string.locale_business_reference));
		labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NAME));
		labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_ISN));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_copied));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_Sync_Insp));
		labelCodes.add(activity.getResources().getString(R.string.Locale_Label_pref_contact_method));
		// Literal codes resume here and run through INSTAL_DT. Each is appended exactly as
		// written, in this order, with no resource lookup.
		labelCodes.add("ODR_INFO");
		labelCodes.add("LOC_NM");
		labelCodes.add("VNDR_INFO");
		labelCodes.add("VNDR_TYP");
		labelCodes.add("VNDR");
		labelCodes.add("VNDR_NM");
		labelCodes.add("TRNOVR_CRNT_YEAR");
		labelCodes.add("TRNOVR_LAST_YEAR");
		labelCodes.add("SHP_COMP_ODR");
		labelCodes.add("ADD_ITEMS");
		labelCodes.add("IMPRT");
		labelCodes.add("ORDR_DETAIL");
		labelCodes.add("ITEM_NM");
		labelCodes.add("DISC_PRC");
		labelCodes.add("EXT_AMT");
		labelCodes.add("ODR_CD");
		labelCodes.add("SHP");
		labelCodes.add("SHP_OVERVIEW");
		labelCodes.add("SHP_CRR");
		labelCodes.add("SHP_MTHD");
		labelCodes.add("EST_SHP_DAYS");
		labelCodes.add("WEBER_BACKORDR_ALLOWED");
		labelCodes.add("BILL_TO");
		labelCodes.add("SHP_AC_NO");
		labelCodes.add("SHP_CMTS");
		labelCodes.add("SHP_TO_LOC_TYP");
		labelCodes.add("SHP_TO_LOC");
		labelCodes.add("SHP_TO_LOC_NM");
		labelCodes.add("PYMT");
		labelCodes.add("PYMT_MTHD");
		labelCodes.add("STK_PO_NO");
		labelCodes.add("ENTITY_REL");
		labelCodes.add("ACTVTI");
		labelCodes.add("TRCKG");
		labelCodes.add("TRCKG_NO");
		labelCodes.add("SHP_NO");
		labelCodes.add("SHP_STS");
		labelCodes.add("SO_SHIP_SHIPMENTCARRIER");
		labelCodes.add("SO_SHIP_SHIPMENTMETHOD");
		labelCodes.add("SO_SHIP_SHIPDATE");
		labelCodes.add("SHP_AMT");
		labelCodes.add("CNFRM_DT");
		labelCodes.add("RMA_INFO");
		labelCodes.add("RTNS");
		labelCodes.add("RTN_DT");
		labelCodes.add("RTN_RQST");
		labelCodes.add("PRT_DTLS");
		labelCodes.add("SHP_FRM_LOC_TYP");
		labelCodes.add("SHP_FRM_LOC_NO");
		labelCodes.add("SHP_FRM_LOC_NM");
		labelCodes.add("SHP_TO_LOC_NO");
		labelCodes.add("ITEM_OLD_SERIAL_NO");
		labelCodes.add("ITEM_NEW_SERIAL_NO");
		labelCodes.add("SRVC_DATE");
		labelCodes.add("INSTAL_DT");
		// Resource lookups resume between two runs of literals. Mixing the two kinds in any order
		// works, because both give a String appended at the end.
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_RESULT));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_already_downloaded));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_update));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_choose_folders_to_delete));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_plz_select_folder));
		// These literal codes, the BS_ group among them, run through QUNTY and are appended
		// without any change.
		labelCodes.add("ORIGINAL_ISN");
		labelCodes.add("BS_CUST_REF_NO");
		labelCodes.add("BS_CTGRY");
		labelCodes.add("BS_SUB_CTGRY");
		labelCodes.add("BS_IS_NAMO_DRCT_CUST_SALE");
		labelCodes.add("BS_IS_DRCT_CUST_SALE");
		labelCodes.add("BS_INST_DT");
		labelCodes.add("BS_INV_LOC_TYP");
		labelCodes.add("BS_INV_LOC_NO");
		labelCodes.add("BS_INV_LOC_NM");
		labelCodes.add("BS_VOLTAGE");
		labelCodes.add("BS_AMPHERE");
		labelCodes.add("BS_TEMP");
		labelCodes.add("BS_EQ_LOC");
		labelCodes.add("BS_TDS");
		labelCodes.add("BS_PSI");
		labelCodes.add("BS_PH");
		labelCodes.add("BS_WRTY_COM");
		labelCodes.add("BS_SDE_TYPE");
		labelCodes.add("BS_SDE_EMAIL");
		labelCodes.add("BS_SDE_NM"); 
		labelCodes.add("BS_BRANCH_LOC_TYP");
		labelCodes.add("BS_BRANCH_LOC_NO");
		labelCodes.add("BS_BRANCH_LOC_NM");
		labelCodes.add("BS_DEPT_LOC_TYP");
		labelCodes.add("BS_DEPT_LOC_NO");
		labelCodes.add("BS_DEPT_LOC_NM");
		labelCodes.add("QUNTY");

		// The MSG_ ids below are added to the label list, not the message list, so they go to
		// downloadAppLabels.
		labelCodes.add(activity.getResources().getString(R.string.MSG_ALREDY_LIVE));
		labelCodes.add(activity.getResources().getString(R.string.MSG_NO_LIVESTREAMS));
		labelCodes.add(activity.getResources().getString(R.string.MSG_PLS_ENTRY_FILE_NUMBER));
		labelCodes.add(activity.getResources().getString(R.string.MSG_JOIN));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_START_BROADCAST));
		labelCodes.add(activity.getResources().getString(R.string.label_under_construction));

		labelCodes.add(activity.getResources().getString(R.string.LABEL_LIVE_SUPPORT));
		// PRIMARY_INV_MTHD and PRIMARY_INV_METHOD, two entries below, are different literals, and
		// both are kept.
		labelCodes.add("PRIMARY_INV_MTHD");
		labelCodes.add("INV_FREE");
		labelCodes.add("PRIMARY_INV_METHOD");
		labelCodes.add("INV_PRIORITY");
		labelCodes.add("FREE_TO_INSPECT");
		labelCodes.add("INV_COMMENTS");
		labelCodes.add("RQSTR_TYPE");
		labelCodes.add("CLM_CD");
		labelCodes.add("ADRS_1");
		labelCodes.add("ADRS_2");
		labelCodes.add("ADRS_3");
		labelCodes.add("PARTIES");
		labelCodes.add("CONTACT_SRCH_FLTR");
		labelCodes.add("PROP_ADDR");
		labelCodes.add("ISSUE_DESC");
		labelCodes.add("PROCESSING_CENTER");
		labelCodes.add("PROD_LOC");
		labelCodes.add("FAMILY");
		labelCodes.add("BUSINESS");
		labelCodes.add("CLM_START_DT");
		labelCodes.add("PRD");
		labelCodes.add("RELATIONSHIP_TO_CASE");
		labelCodes.add("OWNERSHIP_ESTABLISHED");
		// The literal MILL here and the catalog name Mill in getCatalogNamesList are different
		// strings in different lists; Java's String.equals would not treat them as equal.
		labelCodes.add("MILL");
		labelCodes.add("PROD_END_USE");
		labelCodes.add("PRODUCTION_DT");
		labelCodes.add("PRIMARY_OBSRVN");
		labelCodes.add("EXCLUDED_OBSRVN");
		labelCodes.add("TOTAL_PRODUCT");
		labelCodes.add("TOTAL_DAMAGED");
		labelCodes.add("DETAILED_OBSERVATIONS");
		labelCodes.add("TOTAL_EXCLUDED");
		labelCodes.add("FORM_NME");
		labelCodes.add("PRNTIN_PDF");
		labelCodes.add("TECH_NM");
		labelCodes.add("STUS");
		labelCodes.add("NME");
		labelCodes.add("ITM_TYPE");
		labelCodes.add("ITM_NO");
		labelCodes.add("ITM_SRL_NO");
		labelCodes.add("ITEM_NME");
		labelCodes.add("CUST_NM");
		// TECH_MANAGEMENT is the only resource lookup in this run of literals; AVL and RL_NT after
		// it are literals again.
		labelCodes.add(activity.getResources().getString(R.string.TECH_MANAGEMENT));
		labelCodes.add("AVL");
		labelCodes.add("RL_NT");

		// The LABLE_ ids are written with the spelling they are declared under, and are looked up
		// like the others.
		labelCodes.add(activity.getResources().getString(R.string.LABLE_SHPMNT_CONFIRM));
		labelCodes.add(activity.getResources().getString(R.string.LABLE_AUTH_FAILD_MSG));
		labelCodes.add(activity.getResources().getString(R.string.LABLE_BACKTOLGN));

		labelCodes.add(activity.getResources().getString(R.string.locale_preparing_offline));
		labelCodes.add(activity.getResources().getString(R.string.Label_downloading_pls_wait));

		// The list is returned without removing repeats or sorting. Its size equals the number of
		// add calls above, repeats included.
		return labelCodes;
	}

	/**
	 * Returns the catalog names passed to downloadAppCatalogs. Every entry is a literal and the
	 * method takes no arguments, so the result does not depend on resources or configuration. A
	 * new ArrayList is built on each call in insertion order, and repeated names are left in
	 * place. For example, ClaimStatus ends up in the list three times.
	 */
	public static List<String> getCatalogNamesList()
	{
		// The list is local to the call and handed straight to the caller. Changes the caller
		// makes to it are not seen by later calls.
		List<String> catalogNames = new ArrayList<String>();
		// The names are written exactly as sent, with their case. Any change to a name changes the
		// string that downloadAppCatalogs receives.
		catalogNames.add("UserOrganizationType");
		catalogNames.add("StockLocationType");
		catalogNames.add("RegistrationCustomerType");
		catalogNames.add("CustomerBusinessEntityType");
		catalogNames.add("BusinessEntityType");
		catalogNames.add("Region");
		catalogNames.add("ClaimProviderType");
		catalogNames.add("PartsOrderType");
		// ChargeUOM is added here, again in the claim group, and a third time after Resolution, so
		// the list holds it three times.
		catalogNames.add("ChargeUOM");
		catalogNames.add("PartsUOM");
		// PartsUOM and PartUOM differ by one letter and are separate names. PartUOM is added a
		// second time in the claim group.
		catalogNames.add("PartUOM");
		catalogNames.add("ServiceRequestType");
		// ClaimStatus is added here and twice more in the claim group. OrderStatus and
		// ServiceOrderStatus are different names.
		catalogNames.add("ClaimStatus");
		catalogNames.add("OrderStatus");
		// PurchaseOrderLocationType is added again in the group that follows CoverageType.
		catalogNames.add("PurchaseOrderLocationType");
		catalogNames.add("PurchaseOrderType");
		catalogNames.add("OrderReturnType");
		catalogNames.add("OrderImportType");
		// ReturnReasonType is added again after TClaimType.
		catalogNames.add("ReturnReasonType");
		// SOProviderType is added again at the start of the shipment group. SRProviderType and
		// ClaimProviderType are different names.
		catalogNames.add("SOProviderType");
		catalogNames.add("SORequesterType");
		catalogNames.add("Currency");
		// PartAttributeType and PartAttributeUOM are both added a second time in the claim group,
		// in the same order.
		catalogNames.add("PartAttributeType");
		catalogNames.add("PartAttributeUOM");
		catalogNames.add("ShippingCarrier");
		catalogNames.add("ShippingMethod");
		catalogNames.add("ShippingDays");
		catalogNames.add("ShippingLocationType");
		catalogNames.add("PhoneType");
		catalogNames.add("ReturnShipToLocationType");
		catalogNames.add("OrderBillTo");
		catalogNames.add("PaymentMethod");
		catalogNames.add("FormCategory");
		catalogNames.add("InspectionStatus");
		catalogNames.add("InspectionOfflineStatus");
		catalogNames.add("Obligations");
		catalogNames.add("InspectionLocationType");
		catalogNames.add("InspectionType");
		catalogNames.add("UserInspectionType");
		catalogNames.add("InspectionFormCustomerType");
		// CustomerSubType is added here and again nine entries later, right after PolicyType.
		catalogNames.add("CustomerSubType");
		catalogNames.add("JOIGClassification");
		catalogNames.add("CustomerTitle");
		// The run from AddressType to PolicyType appears again, entry for entry and in the same
		// order, in the registration group.
		catalogNames.add("AddressType");
		catalogNames.add("ProductRegistrationType");
		catalogNames.add("PurchaseLocationType");
		catalogNames.add("RegistrationApplicationType");
		catalogNames.add("RegistrationIndustryType");
		// PolicyType is added three times in all: here, in the Channel Partner group and in the
		// registration group.
		catalogNames.add("PolicyType");
		catalogNames.add("CustomerSubType");
		catalogNames.add("EntityType");
		catalogNames.add("ReturnForwardLocationType");
		catalogNames.add("relatedgroupName");
		catalogNames.add("ReasonType");
		catalogNames.add("ShoppingCartPurchaseType");
		//claimModule
		catalogNames.add("ClaimStatus");
		catalogNames.add("ServiceRequestType");
		catalogNames.add("ClaimCustomerType");
		catalogNames.add("ServiceResponsibleBEType");
		catalogNames.add("Complaint");
		catalogNames.add("ReasonForRepair");
		catalogNames.add("Cause");
		catalogNames.add("CorrectiveAction");
		catalogNames.add("ReasonForDelay");
		catalogNames.add("RepairSiteType");
		catalogNames.add("PartType");
		catalogNames.add("PartAttributeType");
		catalogNames.add("PartAttributeUOM");
		// PartImportType here, PartsImportTypes in the Channel Partner group and PartImportTypes
		// in the locator group are three different strings, and all three are kept.
		catalogNames.add("PartImportType");
		catalogNames.add("PartUOM");
		catalogNames.add("LaborType");
		catalogNames.add("SRTType");
		catalogNames.add("OtherChargeType");
		catalogNames.add("ChargeUOM");
		catalogNames.add("OtherChargeDocumentType");
		// ClaimStatus is added here for the third time, still within the claim group.
		catalogNames.add("ClaimStatus");
		catalogNames.add("BusinessEntityDepartmentType");
		catalogNames.add("PreferredContactMethod");
		catalogNames.add("BusinessEntityContactType");
		catalogNames.add("WorkType");
		catalogNames.add("SOCustomerType");
		// OtherChargeDocumentType is added here for the second time within the claim group.
		catalogNames.add("OtherChargeDocumentType");
		// TechnicianFailureCode is added again in the support request group, after SRProviderType.
		catalogNames.add("TechnicianFailureCode");
		
		// These three names repeat, in the same order, the three added a few entries up in the
		// claim group.
		catalogNames.add("BusinessEntityDepartmentType");
		catalogNames.add("PreferredContactMethod");
		catalogNames.add("BusinessEntityContactType");
		
		//Channel Partner
		catalogNames.add("SupportRequestCategory");
		catalogNames.add("GeographicRegion");
		catalogNames.add("PolicyType");
		catalogNames.add("InternalOrderTypes");
		// UsageUOM is added again after PolicyType in the registration group.
		catalogNames.add("UsageUOM");
		catalogNames.add("DealerOrderTypes");
		catalogNames.add("ServiceOrderStatus");
		catalogNames.add("ActivityType");
		catalogNames.add("FeedActivityType");
		catalogNames.add("ActivitySubType");
		// ActivityPriority is added again in the Channel Partner enhancement group, after
		// WorkQueueAssigneeType.
		catalogNames.add("ActivityPriority");
		catalogNames.add("IsdCodes");
		// PartsImportTypes and BulkRegistrationImportTypes end in a plural s. They are matched as
		// written, distinct from the singular-style names elsewhere.
		catalogNames.add("PartsImportTypes");
		catalogNames.add("BulkRegistrationImportTypes");
		
		catalogNames.add("VendorType");
		catalogNames.add("ReturnLocationType");
		catalogNames.add("ReturnBillTo");
		catalogNames.add("OrderType");
		catalogNames.add("Knowledge_Type");
		
		// SOProviderType repeats the first block's entry and is appended again.
		catalogNames.add("SOProviderType");
		catalogNames.add("ShipmentToLocationType");
		catalogNames.add("ShipmentFromLocationType");
		catalogNames.add("PackageWeightUOM");
		catalogNames.add("PackageSizeUOM");
		catalogNames.add("UPSShippingMethod");
		catalogNames.add("FedexShippingMethod");
		catalogNames.add("OtherShippingMethod");
		catalogNames.add("UPSDeliveryConformation");
		catalogNames.add("FedexDeliveryConformation");
		catalogNames.add("ReturnShipBillTo");
		
		//support request
		catalogNames.add("WeberSaluation");
		catalogNames.add("WeberNewsletter");
		catalogNames.add("SRCustomerType");
		// ServiceRequestType is added here for the third time.
		catalogNames.add("ServiceRequestType");
		catalogNames.add("SRSource");
		catalogNames.add("SRPriority");
		catalogNames.add("TreadComponentCode");
		// PartType repeats the claim group's entry.
		catalogNames.add("PartType");
		catalogNames.add("MAIN_AREA");
		catalogNames.add("SUB_AREA");
		// MAIN_AREA, SUB_AREA and UOM_Odometer break the camel-case pattern of their neighbours.
		// They are kept exactly as written.
		catalogNames.add("UOM_Odometer");
		catalogNames.add("SRStatus");
		catalogNames.add("SRProviderType");
		catalogNames.add("TechnicianFailureCode");
		catalogNames.add("ProductSource");
		catalogNames.add("PartRequestType");
		catalogNames.add("Resolution");

		// ChargeUOM is added here for the third time.
		catalogNames.add("ChargeUOM");
		catalogNames.add("ProductOrigin");
		catalogNames.add("TClaimType");
		catalogNames.add("ReturnReasonType");


		// Names starting with T, such as TShippingMethod and TCurrency, are different strings from
		// ShippingMethod and Currency added earlier, and both sets are kept.
		catalogNames.add("TShippingMethod");
		catalogNames.add("TFormOfPayment");
		catalogNames.add("TAccCondition");
		catalogNames.add("TCurrency");
		catalogNames.add("Analysis");
		catalogNames.add("Failure");
		catalogNames.add("Reason");
		catalogNames.add("Symptom");
		catalogNames.add("ProformaInvoiceCountry");
		catalogNames.add("SRUsecase");
		catalogNames.add("SRMachineType");

		//registration
		catalogNames.add("RegistrationCustomerType");
		// This group repeats the first block's run from AddressType to PolicyType.
		// RegistrationCustomerType, added just above, occurs three times in all.
		catalogNames.add("AddressType");
		catalogNames.add("ProductRegistrationType");
		catalogNames.add("PurchaseLocationType");
		catalogNames.add("RegistrationApplicationType");
		catalogNames.add("RegistrationIndustryType");
		catalogNames.add("PolicyType");

		// UsageUOM is added here for the second time.
		catalogNames.add("UsageUOM");
		catalogNames.add("InspectionEquipmentType");

		// The locator and parts names below are literals like every catalog entry and are appended
		// in this order.
		catalogNames.add("ServiceLocatorRadius");
		catalogNames.add("LocatorEntityType");
		catalogNames.add("TrimbleTrainingLocatorIndustry");
		catalogNames.add("PartImportTypes");
		catalogNames.add("ProductIndustry");
		catalogNames.add("ProductUsedAs");
		catalogNames.add("PartSupplier");
		catalogNames.add("PartKitPriceMethod");
		catalogNames.add("PartKitType");
		catalogNames.add("SubstituteCodeType");
		catalogNames.add("ReturnShipFromLocationType");
		catalogNames.add("RMAOrderItemType");
		// The name color is all lowercase and is kept exactly in that case.
		catalogNames.add("color");
		// SRPriority repeats the support request group's entry.
		catalogNames.add("SRPriority");
		catalogNames.add("OrderRequestImportTypes");
		catalogNames.add("ServicePlanType");
		catalogNames.add("ServicePlanPurchaseSource");
		catalogNames.add("ServicePlanLocationType");
		catalogNames.add("Hours");
		catalogNames.add("Minutes");
		catalogNames.add("TimeFormat");


		catalogNames.add("TechnicianActivityType");
		catalogNames.add("InvoiceLocationType");
		catalogNames.add("BOMItemImportType");

		catalogNames.add("IPC_Symptom");
		catalogNames.add("IPC_OOBF");
		catalogNames.add("IPC_Intermittent_Failure");
		catalogNames.add("BSContactDesignation");
		// InvoiceLocationType is added here for the second time, a few entries after the first.
		catalogNames.add("InvoiceLocationType");



		// brandsByUser is camel-cased unlike its neighbours. It is followed by
		// RegistrationCustomerType for the third time.
		catalogNames.add("brandsByUser");
		catalogNames.add("RegistrationCustomerType");
		catalogNames.add("CoverageType");

		catalogNames.add("CallType");
		catalogNames.add("SOSource");
		catalogNames.add("ActionOnDefectiveMachine");
		catalogNames.add("DispatchAddressType");
		// PurchaseOrderLocationType repeats the first block's entry.
		catalogNames.add("PurchaseOrderLocationType");
		catalogNames.add("EquipmentType");
		catalogNames.add("FailureObservedAt");
		catalogNames.add("SubDefect2");
		catalogNames.add("SubDefect1");
		catalogNames.add("MainDefect");
		catalogNames.add("RecommendSalesReturn");
		catalogNames.add("ClassificationType");

		// SourceOfCall, BSServicerLocationType and FormType are appended after the defect group as
		// ordinary entries.
		catalogNames.add("SourceOfCall");
		catalogNames.add("BSServicerLocationType");
		catalogNames.add("FormType");

		catalogNames.add("SRRequesterType");
		catalogNames.add("StructureName");
		catalogNames.add("StructureType");
		// Mill here is a separate string from the label literal MILL and from any other case
		// variant.
		catalogNames.add("Mill");
		catalogNames.add("ProductEndUse");
		catalogNames.add("ClaimComplaint");
		catalogNames.add("PrimaryObservation");
		catalogNames.add("DetailObservation");
		catalogNames.add("ExcludedObservation");
		// Channel Partner Enhancement Catalogs
		catalogNames.add("LPSRRequesterType");
		// The enhancement group below adds new names and one repeat, ActivityPriority.
		catalogNames.add("RequestorRelationType");
		catalogNames.add("OwnershipClass");
		catalogNames.add("Elevation");
		catalogNames.add("Location");
		catalogNames.add("ReturnStatus");
		catalogNames.add("WQBusinessEntityType");
		catalogNames.add("WorkQueueAssigneeType");
		// ActivityPriority repeats the Channel Partner group's entry.
		catalogNames.add("ActivityPriority");
		catalogNames.add("ReturnRequestStatus");
		catalogNames.add("TimeOffCategory");
		catalogNames.add("LocatorRequestType");
		catalogNames.add("PaymentType");

		// ProductSupportRating is the last name added before the list is returned.
		catalogNames.add("ProductSupportRating");


		// The catalog list is returned with all repeats in place, so callers receive every add in
		// source order.
		return catalogNames;
	}
	/**
	 * Builds the ordered list of message codes passed to downloadAppMessages, using the same
	 * getString lookup as the label builder. Only getResources() is used, so any Context works. A
	 * null Context fails on the first entry, and a string with no value for the current
	 * configuration throws Resources.NotFoundException. A new ArrayList is returned on each call,
	 * with repeats kept.
	 */
	public static List<String> getChannelConnectMessageCodes(Context activity)
	{
		// Like the label list, this list grows from the default capacity and keeps insertion
		// order.
		List<String> msgCodes = new ArrayList<String>();
		// Which download a code goes to depends only on being added here. Several entries have
		// label-style or SUPPORT_ names and are still sent as messages.
		msgCodes.add(activity.getResources().getString(R.string.CLEAR_ALL_FILTER));
		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MSG_FILTER_SELECTION));
		msgCodes.add(activity.getResources().getString(R.string.Msg_NoResultsFound));
		// Label_LoadingPlsWait has a label-style name but is sent as a message code because this
		// list adds it.
		msgCodes.add(activity.getResources().getString(R.string.Label_LoadingPlsWait));
		msgCodes.add(activity.getResources().getString(R.string.Msg_MaxAttchLmt));
		// Msg_NoInternetConn is also added to the label list, under the Response messages comment,
		// so it is requested by both downloads.
		msgCodes.add(activity.getResources().getString(R.string.Msg_NoInternetConn));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Form_Saved_Success));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Form_Submit_Success));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Form_Delete_Confirmation));
		msgCodes.add(activity.getResources().getString(R.string.Msg_NeedInfo_Confirmation));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Reject_Confirmation));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Val_Upload_File));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Val_Required));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Minimum));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Maximum));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Form_Modified));
		msgCodes.add(activity.getResources().getString(R.string.Msg_WntToSave));
		msgCodes.add(activity.getResources().getString(R.string.Msg_NetworkError));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Select_Record));
		
		msgCodes.add(activity.getResources().getString(R.string.Msg_Submit_Failed));
		// Msg_Copyright and Msg_Rights_Reserved are looked up like every other entry. Their text
		// depends on the resources, not on this code.
		msgCodes.add(activity.getResources().getString(R.string.Msg_Copyright));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Rights_Reserved));
		msgCodes.add(activity.getResources().getString(R.string.Msg_offlineTitle));
		msgCodes.add(activity.getResources().getString(R.string.Msg_offlineDesc));
		
		msgCodes.add(activity.getResources().getString(R.string.Msg_Saving));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Submitting));
		msgCodes.add(activity.getResources().getString(R.string.msg_label_form_not_applicable));
		
		msgCodes.add(activity.getResources().getString(R.string.Msg_confirm_delete));
		msgCodes.add(activity.getResources().getString(R.string.msg_label_bulk_update_success));
		
		
		// These SUPPORT_LOCAL_LABEL_ and SUPPORT_LOCAL_MSG_ ids go to the message download, even
		// though other SUPPORT_LOCAL_LABEL_ ids are in the label list.
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL_REQUIRED));
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND_NAME_REQUIRED));
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS));
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS));
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SERIAL_IS_REQUIRED));
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD));
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED));
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED));
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOCTYPE_REQUIRED));
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED));
		msgCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED));
		// REQUIRED_SELECT_LOCALE closes the support message group. Its position sets only its
		// place in the list.
		msgCodes.add(activity.getResources().getString(R.string.REQUIRED_SELECT_LOCALE));
		
		//Msg
		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1));
		// LOCALE_MESG_CELLULAR1 and LOCALE_MESG_CELLULAR2 are separate ids, and both are looked
		// up.
		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2));
		// LOCALE_MESG_CELLULAR_NTWRK is also in the label list, so it is requested by both
		// downloads.
		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR_NTWRK));
		// LOCALE_MSG_SAVED_SUCCESS, LOCALE_MESG_SAVE_SUCCESS and SUPPORT_LOCAL_MSG_SAVE_SUCCESS
		// are three distinct ids, and all three are in this list.
		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS));
		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MSG_VALID_ADDRESS_TYPE));
		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MSG_VALID_PHONE_TYPE));
		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MSG_CONFIRM_DELETE));

		msgCodes.add(activity.getResources().getString(R.string.Locale_Mesg_Valid_Contact_type_Message));

		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MSG_UNSUPPORTED_FILE));

		// label_parts_help_text has a label-style name but is added to the message list.
		msgCodes.add(activity.getResources().getString(R.string.label_parts_help_text));
		msgCodes.add(activity.getResources().getString(R.string.locale_msg_delete_success));

		// Product Registration Messages
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_SERIAL));
		// REGISTRATION_FIELD_PROD_CATEGORY is added here and again after
		// REGISTRATION_FIELD_PROD_BRAND, so it appears twice.
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CATEGORY));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_TYPE));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_ADDR1));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_ZIP));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_CITY));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_NUM));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_TYPE));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_ADD_TYPE));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_MODEL));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_BRAND));
		// This is the second copy of REGISTRATION_FIELD_PROD_CATEGORY in this list.
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CATEGORY));
		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MESG_SAVE_SUCCESS));
		msgCodes.add(activity.getResources().getString(R.string.local_label_productSerial_serialNumber_required));
		msgCodes.add(activity.getResources().getString(R.string.local_label_model_required));
		msgCodes.add(activity.getResources().getString(R.string.local_label_registration_type_required));
		msgCodes.add(activity.getResources().getString(R.string.local_label_brand_required));
		msgCodes.add(activity.getResources().getString(R.string.local_label_alert_reg_type_change));
		// msg_code_device_block and msg_code_device_block_title are separate ids, and both are
		// looked up.
		msgCodes.add(activity.getResources().getString(R.string.msg_code_device_block));
		msgCodes.add(activity.getResources().getString(R.string.msg_code_device_block_title));
		msgCodes.add(activity.getResources().getString(R.string.msg_code_valid_model_number));

		// The message list is returned unsorted with its repeat in place. Its size equals the
		// number of add calls above.
		return msgCodes;
	}
}
