/*
 * Fetches localized UI labels, UI messages and catalog entries from a server, stores them through
 * the main activity's datasource, and loads them into the static maps on ApplicationContext that
 * the display-value getters read. The refresh is a chain driven by broadcasts. getAppCatalogs
 * posts a catalog request, and its return broadcast reaches appDataDownloadReceiver, which stores
 * or reloads the catalogs and then calls getApplicationLabels for labels. The labels reply then
 * requests messages while isAppMessagesDownloaded is still false. registerBRForApplicationData
 * must run before the chain starts, or the replies have no receiver. getOfflineAppData fills the
 * label and message maps from the database alone.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.CatalogsRefreshAsyncTaskPost;
import com.selvimex.pdi.web.LocalizationAsyncTaskPost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalizationHelper {

	protected static Logger logger = LoggerFactory.getLogger(LocalizationHelper.class);
	/**
	 * Holds the last label array parsed from a successful labels or messages reply; it is
	 * overwritten by each success and is not read anywhere in this class.
	 */
	protected static Label[] mLabels1;
	/**
	 * The thirteen default catalog names sent by getAppCatalogs, in the order
	 * getDefaultCatalogNames lists them.
	 */
	private static String CATALOG1 = "InspectionStatus";
	private static String CATALOG2 = "InspectionOfflineStatus";
	private static String CATALOG3 = "UOM_Odometer";
	private static String CATALOG4 = "Region";
	private static String CATALOG5 = "InspectionType";
	private static String CATALOG6 = "InspectionLocationType";
	private static String CATALOG7 = "InspectionFormCustomerType";
	private static String CATALOG8 = "CustomerSubType";
	private static String CATALOG9 = "addressType";
	private static String CATALOG10 = "PhoneType";
	private static String CATALOG11 = "ManufactLocation";
	private static String CATALOG12 = "InspectionEquipmentType";
	private static String CATALOG13 = "UsageUOM";
	/**
	 * The two item types passed as actionCode and carried back as the reply's type extra. They are
	 * compared with equalsIgnoreCase throughout, so "LABELS" selects the same branch as "labels".
	 */
	public static String LABEL = "labels";
	public static String MESSAGE = "messages";

	/**
	 * Set by the receiver as soon as a reply of that type arrives, whether or not it succeeded,
	 * and never reset in this class. isAppMessagesDownloaded stops the labels-to-messages chain
	 * after its first pass.
	 */
	protected static boolean isAppLabelsDownloaded = false;
	public static boolean isAppMessagesDownloaded = false;

	/**
	 * Builds the list of codes to request and posts it in the background. The reply arrives later
	 * as a broadcast handled by appDataDownloadReceiver, not as a return value.
	 */
	public static void getApplicationLabels(Activity activity, String actionCode) {

//		actionCode must be labels for getting labels and messages for getting messages
		List<String> labelCodes = null;
		// May be null when the datasource is not yet set; that case is handled like an empty
		// database below.
		List<Label> dbList = retrieveLocaleLabelsFromDB(activity, actionCode);
		if(actionCode.equalsIgnoreCase(LABEL)) {
			labelCodes = getLabelCodes(activity);
		} else if(actionCode.equalsIgnoreCase(MESSAGE)) {
			labelCodes = getMessageCodes(activity);
		}
//		Compare to see if there are new labels to add to the DB list
		List<Label> labelCodesList = null;
		// With stored rows, the request is the stored labels plus Label objects for resource codes
		// not yet in the database. Example: codes A, B, C against stored A gives A (as stored), B,
		// C. With no stored rows, every resource code is sent as a fresh Label.
		if(dbList != null && dbList.size() > 0) {

			List<Label> newLabelsList = compareWithDBList(labelCodes, dbList);
			if(newLabelsList.size() > 0) {
				for(int i=0; i<newLabelsList.size(); i++) {
					dbList.add(newLabelsList.get(i));
				}
			}
			// dbList is the list the datasource returned, now extended in place with the new
			// labels.
			labelCodesList = dbList;
		}
		else {
			labelCodesList = constructLabels(labelCodes);
		}

		// The task runs on the shared thread pool, so several label, message and catalog posts can
		// run at the same time.
		LocalizationAsyncTaskPost mPost = new LocalizationAsyncTaskPost(activity, labelCodesList, actionCode);
		mPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	/**
	 * Returns fresh Label objects for the codes that match no stored code. The match is a
	 * case-sensitive equals in a nested linear scan, costing codes times rows comparisons. A code
	 * listed twice in labelCodes and absent from the database yields two Labels.
	 */
	private static List<Label> compareWithDBList(List<String> labelCodes, List<Label> dbList) {

		List<Label> newLabelCodes = new ArrayList<Label>();
		List<String> newLabelsList = new ArrayList<String>();
		for(int x=0; x<labelCodes.size(); x++) {
			boolean isNewLabel = true;
			for(int y=0; y<dbList.size(); y++) {

				if(labelCodes.get(x).equals(dbList.get(y).getCode())) {
					isNewLabel = false;
					break;
				}
			}
			if(isNewLabel) {
				newLabelsList.add(labelCodes.get(x));
			}
		}
		newLabelCodes = constructLabels(newLabelsList);
		return newLabelCodes;
	}

	/**
	 * Wraps each code in a Label with a null last-accessed time and no name. Order is kept, and an
	 * empty list gives an empty result.
	 */
	private static List<Label> constructLabels(List<String> labelCodes) {
		List<Label> labelCodesList = new ArrayList<Label>();
		for(int i=0; i < labelCodes.size(); i++) {
			Label del = new Label();
			del.setCode(labelCodes.get(i));
			del.setLastAccessedTime(null);
			labelCodesList.add(del);
		}

		return labelCodesList;
	}

	/**
	 * The codes are the string values of these resources, not their ids. The resource text itself
	 * is the key sent to the server and later looked up in localeLabelsMap, so changing a resource
	 * value changes which label it maps to.
	 */
	protected static List<String> getLabelCodes(Activity activity) {

		List<String> labelCodes = new ArrayList<String>();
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
		labelCodes.add(activity.getResources().getString(R.string.Label_Save));
		labelCodes.add(activity.getResources().getString(R.string.Label_InspDetails));
		labelCodes.add(activity.getResources().getString(R.string.Label_PrdInfo));
		labelCodes.add(activity.getResources().getString(R.string.insp_Label_PrdInfo));
		labelCodes.add(activity.getResources().getString(R.string.Label_InspLocation));
		labelCodes.add(activity.getResources().getString(R.string.Label_InspLocationType));

		labelCodes.add(activity.getResources().getString(R.string.Label_Brand));
		labelCodes.add(activity.getResources().getString(R.string.Label_Category));
		labelCodes.add(activity.getResources().getString(R.string.Label_ProductSerial));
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
		labelCodes.add(activity.getResources().getString(R.string.Label_Product360));

		labelCodes.add(activity.getResources().getString(R.string.Label_YES));
		labelCodes.add(activity.getResources().getString(R.string.Label_NO));
		labelCodes.add(activity.getResources().getString(R.string.Label_OK));
		labelCodes.add(activity.getResources().getString(R.string.Label_PDI));
		labelCodes.add(activity.getResources().getString(R.string.Label_PRE_PDI));
		labelCodes.add(activity.getResources().getString(R.string.Label_Operator_Instructions));
		labelCodes.add(activity.getResources().getString(R.string.Label_Connect_To_Vehicle));
		labelCodes.add(activity.getResources().getString(R.string.Label_Source));
		labelCodes.add(activity.getResources().getString(R.string.Label_EDT));
		labelCodes.add(activity.getResources().getString(R.string.Label_Parts_Catalog));
		labelCodes.add(activity.getResources().getString(R.string.Label_BOM));
		labelCodes.add(activity.getResources().getString(R.string.Label_Avail_Storage));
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
		labelCodes.add(activity.getResources().getString(R.string.Label_About));
		labelCodes.add(activity.getResources().getString(R.string.Label_Edit));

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
		labelCodes.add(activity.getResources().getString(R.string.Label_Download));
		labelCodes.add(activity.getResources().getString(R.string.Label_Download_Offline));
		labelCodes.add(activity.getResources().getString(R.string.Label_Customer_Info));
		labelCodes.add(activity.getResources().getString(R.string.Label_Customer_Address));
		labelCodes.add(activity.getResources().getString(R.string.Label_Type));
		labelCodes.add(activity.getResources().getString(R.string.Label_Customer_Num));
		labelCodes.add(activity.getResources().getString(R.string.Label_Ref));
		labelCodes.add(activity.getResources().getString(R.string.Label_Sub_Type));
		labelCodes.add(activity.getResources().getString(R.string.Label_Name));

		labelCodes.add(activity.getResources().getString(R.string.Label_New_Pdi));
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
		labelCodes.add(activity.getResources().getString(R.string.Label_User_name));
		labelCodes.add(activity.getResources().getString(R.string.Label_Device_Uid));

		labelCodes.add(activity.getResources().getString(R.string.Label_InspectionInformation));
		labelCodes.add(activity.getResources().getString(R.string.Label_OfflineMode));
		labelCodes.add(activity.getResources().getString(R.string.Label_HmeOflineMesg));
		labelCodes.add(activity.getResources().getString(R.string.Label_turnInternetDesc));
		labelCodes.add(activity.getResources().getString(R.string.Label_No_downloaded_forms));
		labelCodes.add(activity.getResources().getString(R.string.Label_Apply));
		labelCodes.add(activity.getResources().getString(R.string.Label_Cancel));
		labelCodes.add(activity.getResources().getString(R.string.Label_Internet_Up));
		labelCodes.add(activity.getResources().getString(R.string.Label_Internet_Down));
		labelCodes.add(activity.getResources().getString(R.string.Label_TRYAGAIN));

		labelCodes.add(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
		labelCodes.add(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));

		return labelCodes;
	}

	/**
	 * Set the label codes and their respective values
	 * @param labels - Labels to store in the application label map
	 */
	public static void setApplicationLabels(Activity activity, List<Label> labels) {

		// A new map is assigned rather than the old one cleared. Codes missing from labels vanish
		// from lookups, and until the loop ends, readers see only the entries added so far.
		ApplicationContext.localeLabelsMap = new HashMap<String, String>();

		for(int i=0; i < labels.size(); i++) {

			// HashMap keeps the last put, so a code repeated in labels ends with the value of its
			// final occurrence.
			ApplicationContext.localeLabelsMap.put(labels.get(i).getCode(), labels.get(i).getName());
		}

		// Asks the activity to rebuild its options menu, so menu text fetched through
		// getLabelDisplayValue picks up the new values.
		MainActivity.getInstance().invalidateOptionsMenu();

		// Tells other components that the label map has been replaced. The message path sends no
		// such broadcast.
		Intent downloadCompletedIntent = new Intent("com.selvimex.pdi.app_labels_download_complete_intent");
		MainActivity.getInstance().sendBroadcast(downloadCompletedIntent);
	}

	public static void setApplicationMessages(Activity activity, List<Label> labels) {

		// Replaces the message map the same way the label map is replaced; the last duplicate code
		// wins.
		ApplicationContext.localeMessagesMap = new HashMap<String, String>();

		for(int i=0; i < labels.size(); i++) {

			ApplicationContext.localeMessagesMap.put(labels.get(i).getCode(), labels.get(i).getName());
		}
	}

	/**
	 * One receiver serves both registered actions and branches on the intent's action. Each branch
	 * ends by starting the next request in the chain, catalogs then labels then messages, so its
	 * final lines run on success and on failure alike.
	 */
	protected static BroadcastReceiver appDataDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("com.selvimex.pdi.retrieve_app_labels_return_intent")) {

				// The success flag defaults to false when the extra is missing, which sends the
				// reply down the Meta parsing path.
				boolean success = intent.getBooleanExtra("com.selvimex.pdi.retrieve_app_labels_success_value", false);
				String jsonString = intent.getStringExtra("com.selvimex.pdi.retrieve_app_labels_return_object");
				String type = intent.getStringExtra("com.selvimex.pdi.retrieve_app_labels_type_value");

				// The type flags are set before success is checked, so a failed reply still counts
				// as downloaded and is not retried from here.
				if(type.equalsIgnoreCase(LABEL)) {

					isAppLabelsDownloaded = true;
				}
				if(type.equalsIgnoreCase(MESSAGE)) {

					isAppMessagesDownloaded = true;
				}
				if(success) {

					// On success the JSON is an array of Label. It is written to the database, and
					// the map is rebuilt from what the database then returns.
					Label[] l1 = new Gson().fromJson(jsonString, Label[].class);
					mLabels1 = l1;
					
					saveLocaleLabelsToDB(MainActivity.getInstance(), l1, type);
				}
				else {
					// On failure the same JSON string is parsed as a Meta whose app messages
					// describe the error.
					Meta mResponse = new Gson().fromJson(jsonString, Meta.class);

					if(mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {

						// Only the NO_RESULTS_FOUND_001 code falls back to stored rows. Any other
						// error code leaves the current map unchanged.
						if(mResponse.getAppMessages().get(0).getCode() != null &&
								mResponse.getAppMessages().get(0).getCode().equals("NO_RESULTS_FOUND_001")) {

							List<Label> l1 = retrieveLocaleLabelsFromDB(MainActivity.getInstance(), type);
							if(l1 != null && type.equalsIgnoreCase(LABEL)) {
								setApplicationLabels(MainActivity.getInstance(), l1);
							}
							if(l1 != null && type.equalsIgnoreCase(MESSAGE)) {
								setApplicationMessages(MainActivity.getInstance(), l1);
							}
						}
					}
				}

				// After a labels reply, messages are still pending, so the floating menu adapter
				// is refreshed for the new labels and the messages request is posted. After the
				// messages reply the flag is true, so the chain stops there.
				if(!isAppMessagesDownloaded) {

					if(FloatingMenuHelper.mFloatingMenuAdapter != null) {
						FloatingMenuHelper.mFloatingMenuAdapter.notifyDataSetChanged();
					}
					getApplicationLabels(MainActivity.getInstance(), MESSAGE);
				}
			}else if(intent.getAction().equals("com.selvimex.pdi.catalog_refresh_return_intent")) {

				// The catalog reply carries its own success flag and JSON payload under different
				// extra names from the labels reply.
				boolean success = intent.getBooleanExtra("com.selvimex.pdi.catalog_refresh_success_value", false);
				String jsonString = intent.getStringExtra("com.selvimex.pdi.catalog_refresh_return_value");
				if(success) {

					// Example: a successful reply holding two catalog items with three and four
					// entries replaces catalogsMap with up to seven entries, read back from the
					// database.
					CatalogItem[] l1 = new Gson().fromJson(jsonString, CatalogItem[].class);
					if(l1 != null) {
						saveLocaleCatalogsToDB(MainActivity.getInstance(), l1);
					}
				}
				else {
					Meta mResponse = new Gson().fromJson(jsonString, Meta.class);

					// Unlike the labels branch, any non-empty error message list causes the
					// catalogs stored in the database to be loaded into the map.
					if(mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {

						List<CatalogItem> l1 = retrieveCatalogsFromDB(MainActivity.getInstance());
						setCatalogsData(l1);
					}
				}
				// Runs whether the catalog refresh succeeded or failed, so labels are always
				// requested after a catalog reply.
				getApplicationLabels(MainActivity.getInstance(), LABEL);
			}
		}
	};

	/**
	 * Save the labels to the device database
	 * @param labels - Labels to store
	 */
	public static void saveLocaleLabelsToDB(Activity activity, Label[] labels, String type) {
		// A null or empty array writes nothing and leaves the maps as they were.
		if(labels != null && labels.length > 0) {
			//Insert into database here
			MainActivity.getMainActivityInstance().fields.datasource.setLocaleLabels(type, labels, activity);
			// Reading back after the write makes the map match the stored rows for this type, not
			// just the downloaded array.
			List<Label> appLabels = retrieveLocaleLabelsFromDB(activity, type);

			if(type.equalsIgnoreCase(LABEL)) {
				setApplicationLabels(activity, appLabels);
			}
			if(type.equalsIgnoreCase(MESSAGE)) {
				setApplicationMessages(activity, appLabels);
			}
		}
	}

	/**
	 * Retrieve the labels from the device database
	 * @param activity - The activity context
	 * @return - Get a list of labels
	 */
	public static List<Label> retrieveLocaleLabelsFromDB(Activity activity, String itemType) {

		// Returns null without a datasource. Callers treat that as no stored labels.
		if(MainActivity.getMainActivityInstance().fields.datasource != null) {
			List<Label> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getLocaleLabels(itemType,activity);
			return labelsFromDB;
		}
		else {
			return null;
		}

	}

	/**
	 * Copies users.db from the app's databases directory to users.db.bak beside it, in the app's
	 * private storage (external storage is readable by other apps), overwriting any file of that
	 * name. Bytes move in 1024-byte chunks until read returns -1 at end of file.
	 */
	public static void backupDatabase() throws IOException {
		//Open your local db as the input stream
		String inFileName = "/data/data/com.selvimex.pdi/databases/users.db";
		File dbFile = new File(inFileName);
		// Open the backup file as the output stream
		String outFileName = inFileName+".bak";

		// Both streams are closed also when opening, reading or writing throws.
		try (FileInputStream fis = new FileInputStream(dbFile);
				OutputStream output = new FileOutputStream(outFileName)) {
			// Transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer))>0){
				output.write(buffer, 0, length);
			}
			output.flush();
		}
	}

	/**
	 * Retrieve the label value for the given label code
	 * @param labelCode
	 * @return - The label value if label found else null
	 */
	public static String getLabelDisplayValue(String labelCode) {

		String label = null;

		// Lookup order: the API label map first. If the map is filled but lacks the code, the
		// framework localization singleton is tried. If the map is null or empty, the framework is
		// tried directly. Otherwise the result is null and the miss is logged. The framework's
		// getLabelDisplayValue is called twice, once to test for null and once to fetch.
		if(ApplicationContext.localeLabelsMap != null && ApplicationContext.localeLabelsMap.size() > 0) {

			if(ApplicationContext.localeLabelsMap.get(labelCode) != null) {
				label = ApplicationContext.localeLabelsMap.get(labelCode);
			}
			else {//If required to get from framework values instead of the values from labels API
				if(com.selvimex.androidutils.localization.LocalizationHelper.getInstance() != null &&
						com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLabelDisplayValue(labelCode) != null) {
					label = com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLabelDisplayValue(labelCode);
				}
			}
		}
		//Default to framework values if the API labels not initialized
		else if(com.selvimex.androidutils.localization.LocalizationHelper.getInstance() != null &&
				com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLabelDisplayValue(labelCode) != null) {
			label = com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLabelDisplayValue(labelCode);
		}
		else {
			// Reached only when the API map is empty and the framework has no value for this code,
			// so the result is null.
			logger.info("Labels not initialized");
		}
		return label;
	}
	
	/**
	 * Unlike label lookup, there is no framework fallback: a missing code or an unloaded map gives
	 * null.
	 */
	public static String getMessageDisplayValue(String labelCode) {

		String label = null;

		if(ApplicationContext.localeMessagesMap != null && ApplicationContext.localeMessagesMap.size() > 0) {

			if(ApplicationContext.localeMessagesMap.get(labelCode) != null) {
				label = ApplicationContext.localeMessagesMap.get(labelCode);
			}
		} else {
			logger.info("Messages not initialized");
		}
		return label;
	}

	/**
	 * Builds catalogsMap from a flat list of entries keyed by entry code. The map is replaced, not
	 * merged.
	 */
	public static void setCatalogs(List<CatalogEntryCaches> catalogsList) {

		ApplicationContext.catalogsMap = new HashMap<String, String>();

		for(int i=0; i < catalogsList.size(); i++) {
			ApplicationContext.catalogsMap.put(catalogsList.get(i).getEntryCode(), catalogsList.get(i).getEntryName());
		}
	}
	
	/**
	 * Flattens every entry of every catalog into one map keyed by entry code alone. An entry code
	 * shared by two catalogs keeps the name from the later catalog in the list.
	 */
	public static void setCatalogsData(List<CatalogItem> catalogsList) {
		ApplicationContext.catalogsMap = new HashMap<String, String>();

		for(int i=0; i < catalogsList.size(); i++) {

			for(int j=0; j < catalogsList.get(i).getCatalogEntryCaches().size(); j++) {

				ApplicationContext.catalogsMap.put(catalogsList.get(i).getCatalogEntryCaches().get(j).getEntryCode(), 
						catalogsList.get(i).getCatalogEntryCaches().get(j).getEntryName());
			}
		}
	}

	/**
	 * Returns null for an unknown code, and also when the map is empty or not built; only the
	 * second case is logged.
	 */
	public static String getCatalogDisplayValue(String catalogCode) {

		String label = null;

		if(ApplicationContext.catalogsMap != null && ApplicationContext.catalogsMap.size() > 0) {

			if(ApplicationContext.catalogsMap.get(catalogCode) != null) {
				label = ApplicationContext.catalogsMap.get(catalogCode);
			}
		}
		else {
			logger.info("Catalogs not initialized");
		}
		return label;
	}

	/**
	 * Writes the catalogs, then rebuilds catalogsMap from the database read-back. A null or empty
	 * array changes nothing.
	 */
	public static void saveLocaleCatalogsToDB(Activity activity, CatalogItem[] catalogList) {
		if(catalogList != null && catalogList.length > 0) {
			//Insert into database here
			MainActivity.getMainActivityInstance().fields.datasource.setLocaleCatalogs(catalogList, activity);
			List<CatalogItem> catalogs = retrieveCatalogsFromDB(activity);
			setCatalogsData(catalogs);
		}
	}

	/**
	 * There is no datasource null check here, unlike retrieveLocaleLabelsFromDB.
	 */
	public static List<CatalogItem> retrieveCatalogsFromDB(Activity activity) {

		List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getLocaleCatalogs(activity);
		return labelsFromDB;
	}

	/**
	 * Sends one catalog refresh request holding every catalog name already in the DB, plus any
	 * default name not yet stored. Example: with Region and PhoneType stored, the request lists
	 * those two, then the other eleven defaults.
	 */
	public static void getAppCatalogs(Activity activity) {

		CatalogNamesArray DBCatalogs = new CatalogNamesArray();
		List<CatalogItem> DBCatalogsItems = retrieveCatalogsFromDB(activity);

//		Construct objects for the DB items retrieved
		DBCatalogs = constructRequestForDBCatalogs(DBCatalogsItems);

//		Get list of hard-coded data
		List<String> names = getDefaultCatalogNames();

//		construct objects for initial catalogs
		CatalogNamesArray defaultCatalogs = constructCatalogs(names);
		CatalogNamesArray catalogsRequest = null;
		// A null or empty DB result gives an empty name list, so the request falls back to the
		// thirteen defaults.
		if(DBCatalogs != null && DBCatalogs.getCatalogNames().size() > 0) {

			// Compares the default names against the stored items' catalog names, not against the
			// request objects built from them.
			CatalogNamesArray newCatalogs = compareWithDBCatalogs(defaultCatalogs, DBCatalogsItems);
			// The null check covers constructCatalogs leaving the name list unset when every
			// default is already stored.
			if(newCatalogs != null && newCatalogs.getCatalogNames() != null && newCatalogs.getCatalogNames().size() > 0) {

				for(int i=0; i < newCatalogs.getCatalogNames().size(); i++) {
					DBCatalogs.getCatalogNames().add(newCatalogs.getCatalogNames().get(i));
				}
			}
			// Stored catalogs come first in the request, in database order, followed by the
			// missing defaults in CATALOG order.
			catalogsRequest = DBCatalogs;
		}
		else {
			catalogsRequest = defaultCatalogs;
		}

		CatalogsRefreshAsyncTaskPost mPost = new CatalogsRefreshAsyncTaskPost(activity, catalogsRequest);
		mPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	/**
	 * Order matches CATALOG1 to CATALOG13.
	 */
	private static List<String> getDefaultCatalogNames() {

		List<String> names = new ArrayList<String>();
		names.add(CATALOG1);
		names.add(CATALOG2);
		names.add(CATALOG3);
		names.add(CATALOG4);
		names.add(CATALOG5);
		names.add(CATALOG6);
		names.add(CATALOG7);
		names.add(CATALOG8);
		names.add(CATALOG9);
		names.add(CATALOG10);
		names.add(CATALOG11);
		names.add(CATALOG12);
		names.add(CATALOG13);

		return names;
	}

	/**
	 * Builds one request entry per stored catalog, in the same shape createCatalog produces. A
	 * null or empty input gives an object with an empty list, which getAppCatalogs treats as no
	 * stored catalogs.
	 */
	private static CatalogNamesArray constructRequestForDBCatalogs(List<CatalogItem> catalogsFromDB) {

		CatalogNamesArray CatalogNamesObj = new CatalogNamesArray();
		List<CatalogNames> catalogNamesList = new ArrayList<CatalogNames>();

		if(catalogsFromDB != null && catalogsFromDB.size() > 0) {

			for(int i=0; i<catalogsFromDB.size(); i++) {

				CatalogNames catalogNames = new CatalogNames();
				Locale locale = new Locale();
				locale.setLanguageCode("");
				locale.setCountryCode("");

				CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
				catalogEntryIntl.setLocale(locale);

				List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<CatalogEntryIntl>();
				catalogEntryIntlList.add(catalogEntryIntl);

				CatalogEntry entry = new CatalogEntry();
				entry.setCatalogEntryIntl(catalogEntryIntlList);

				List<CatalogEntry> catalogEntryList = new ArrayList<CatalogEntry>();
				catalogEntryList.add(entry);

				// Only the catalog name is carried over from the stored item; its entries are
				// replaced by the single placeholder entry built above.
				catalogNames.setCatalogName(catalogsFromDB.get(i).getCatalogName());
				catalogNames.setCatalogEntry(catalogEntryList);
				catalogNames.setLastAccessedTime(null);
				catalogNamesList.add(catalogNames);
			}
		}
		CatalogNamesObj.setCatalogNames(catalogNamesList);
		return CatalogNamesObj;
	}

	/**
	 * Returns the default names that match no stored catalog name exactly, using the same linear
	 * scan as compareWithDBList. Example: thirteen defaults against stored Region and PhoneType
	 * gives eleven.
	 */
	private static CatalogNamesArray compareWithDBCatalogs(CatalogNamesArray defaultCatalogs, List<CatalogItem> dbCatalogs) {

		// Example: thirteen defaults with Region and PhoneType stored leaves the other eleven
		// names, rebuilt as fresh request objects by constructCatalogs.
		CatalogNamesArray newCatalogs = new CatalogNamesArray();
		List<String> newCatalogsNames = new ArrayList<String>();
		for(int x = 0; x < defaultCatalogs.getCatalogNames().size(); x++) {

			boolean isNewLabel = true;
			for(int y = 0; y < dbCatalogs.size(); y++) {

				if(defaultCatalogs.getCatalogNames().get(x).getCatalogName()
						.equals(dbCatalogs.get(y).getCatalogName())) {
					isNewLabel = false;
					break;
				}
			}
			if(isNewLabel) {
				newCatalogsNames.add(defaultCatalogs.getCatalogNames().get(x).getCatalogName());
			}
		}
		newCatalogs = constructCatalogs(newCatalogsNames);
		return newCatalogs;
	}

	/**
	 * Wraps each name through createCatalog, keeping order. When the list is null or empty,
	 * setCatalogNames is never called, so the returned object keeps whatever name list
	 * CatalogNamesArray starts with.
	 */
	private static CatalogNamesArray constructCatalogs(List<String> catalogNames) {

		CatalogNamesArray catalogNamesArray = new CatalogNamesArray();

		List<CatalogNames> catalogNamesList = new ArrayList<CatalogNames>();

		try {
			if(catalogNames != null && catalogNames.size() > 0) {
				for(int i=0; i<catalogNames.size(); i++) {

					CatalogNames catalogName = new CatalogNames();
					catalogNamesList.add(createCatalog(catalogNames.get(i), catalogName));
				}
				catalogNamesArray.setCatalogNames(catalogNamesList);
			}
		}catch(Exception e) {
			// Any exception is caught here, and the partly built list is then not set on the
			// result.
			e.getMessage();
		}

		return catalogNamesArray;
	}

	/**
	 * Fills and returns the given object. Each request entry gets its name, one CatalogEntry
	 * holding one CatalogEntryIntl whose Locale has both codes set to empty strings, and a null
	 * last-accessed time.
	 */
	private static CatalogNames createCatalog(String catalogName, CatalogNames cataloObject) {

		Locale locale = new Locale();
		locale.setLanguageCode("");
		locale.setCountryCode("");

		CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
		catalogEntryIntl.setLocale(locale);

		List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<CatalogEntryIntl>();
		catalogEntryIntlList.add(catalogEntryIntl);

		CatalogEntry entry = new CatalogEntry();
		entry.setCatalogEntryIntl(catalogEntryIntlList);

		List<CatalogEntry> catalogEntryList = new ArrayList<CatalogEntry>();
		catalogEntryList.add(entry);
		cataloObject.setCatalogName(catalogName);
		cataloObject.setCatalogEntry(catalogEntryList);
		cataloObject.setLastAccessedTime(null);

		return cataloObject;
	}

	/**
	 * As with label codes, these are resource string values used as server keys and as
	 * localeMessagesMap keys. Label_LoadingPlsWait is requested as a message, so it is looked up
	 * with getMessageDisplayValue.
	 */
	private static List<String> getMessageCodes(Activity activity) {

		List<String> msgCodes = new ArrayList<String>();
		msgCodes.add(activity.getResources().getString(R.string.Msg_NoResultsFound));
		msgCodes.add(activity.getResources().getString(R.string.Label_LoadingPlsWait));
		msgCodes.add(activity.getResources().getString(R.string.Msg_MaxAttchLmt));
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
		msgCodes.add(activity.getResources().getString(R.string.Msg_Copyright));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Rights_Reserved));
		msgCodes.add(activity.getResources().getString(R.string.Msg_offlineTitle));
		msgCodes.add(activity.getResources().getString(R.string.Msg_offlineDesc));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Saving));
		msgCodes.add(activity.getResources().getString(R.string.Msg_Submitting));
		msgCodes.add(activity.getResources().getString(R.string.Msg_confirm_delete));

		return msgCodes;
	}

	/**
	 * Registers the same receiver twice, once per action, so both kinds of reply reach onReceive.
	 * This must happen before getAppCatalogs or getApplicationLabels posts a request.
	 */
	public static void registerBRForApplicationData() {

		MainActivity.getInstance().registerReceiver(appDataDownloadReceiver, new IntentFilter("com.selvimex.pdi.retrieve_app_labels_return_intent"));
		MainActivity.getInstance().registerReceiver(appDataDownloadReceiver, new IntentFilter("com.selvimex.pdi.catalog_refresh_return_intent"));

	}

	public static void unregisterBRForApplicationData() {

		try {
			// A single unregisterReceiver call removes the receiver for both filters. Android
			// throws when the receiver is not registered, which is why the call is wrapped.
			MainActivity.getInstance().unregisterReceiver(appDataDownloadReceiver);
		}catch(Exception e) {
			// Receiver may not be registered
		}

	}

	/**
	 * Loads labels and messages from the database with no network request and no catalogs. A type
	 * with no stored rows keeps its current map, so a previously built map is not emptied.
	 */
	public static void getOfflineAppData() {

		List<Label> appLabels = retrieveLocaleLabelsFromDB(MainActivity.getInstance(), LABEL);
		if(appLabels != null && appLabels.size() > 0) {
			setApplicationLabels(MainActivity.getInstance(), appLabels);
		}
		List<Label> appMessages = retrieveLocaleLabelsFromDB(MainActivity.getInstance(), MESSAGE);
		if(appMessages != null && appMessages.size() > 0) {
			setApplicationMessages(MainActivity.getInstance(), appMessages);
		}
	}

	/**
	 * Get key label from API and if not found get value from values/strings.xml 
	 */
	public String getLocaleString(Activity context, int localizationLabel, int inCaseFailureString) {
		// Resolves localizationLabel to its string value, which serves as the label code, and
		// looks it up through getLabelDisplayValue. If nothing is found it returns the text of
		// inCaseFailureString. Any exception along the way gives an empty string instead.
		String localizationString = null;
		try {
			try {
				if(LocalizationHelper.getLabelDisplayValue(context.getResources().getString(localizationLabel)) != null) {
					localizationString = LocalizationHelper.getLabelDisplayValue(context.getResources().getString(localizationLabel));
				}
				else {
					localizationString = context.getResources().getString(inCaseFailureString);
				}
			}catch(Exception ex) {
				// An empty string, not null, signals that resource resolution or lookup threw.
				localizationString = "";
			}
		}
		catch(Throwable t) {
		}

		return localizationString;
	}

	/**
	 * Get key label from API and if not found use the given fallback string
	 */
	public String getLocaleString(String localizationLabel, String inCaseFailureString) {
		// Same lookup as the resource overload, but the code and the fallback are given as
		// strings. A null fallback is returned as is when no label is found.
		String localizationString = null;
		try {
			try {
				if(LocalizationHelper.getLabelDisplayValue(localizationLabel) != null) {
					localizationString = LocalizationHelper.getLabelDisplayValue(localizationLabel);
				}
				else {
					localizationString = inCaseFailureString;
				}
			}catch(Exception ex) {
				localizationString = "";
			}
		}
		catch(Throwable t) {
		}

		return localizationString;
	}
}
