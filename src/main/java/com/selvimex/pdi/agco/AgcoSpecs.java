/*
 * Sets up the inspection screen for a host activity. The main initInspectionSpecs stores the
 * activity and container id, loads branding from the brand.properties asset, registers network and
 * sync hooks, and requests localized catalogs, labels and messages. It then loads service
 * endpoints and rebuilds the action bar with three tabs, each bound to a fragment. The two
 * overloads run that setup and then select a tab by index or by name. State set during setup is
 * read by later steps, so activityInstance must be set before branding loads, and actionBar must
 * be set before a tab is selected.
 */
package com.selvimex.pdi.agco;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MyApplication;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AgcoSpecs
{
	
	/**
	 * Shared InspectionSpecs held in a static field and returned by getInstance. It is created
	 * when the class loads and does not depend on any instance of this class.
	 */
	private static InspectionSpecs instance = new InspectionSpecs();
    /**
     * View id of the container where the tab listeners place their fragments. It is zero until
     * initInspectionSpecs stores the caller's value.
     */
    public int 				container_ID = 0;
	/**
	 * Host activity, assigned by initInspectionSpecs. getMZBranding reads its assets, so it must
	 * be set before branding is loaded.
	 */
	public Activity 		activityInstance = null;
	/**
	 * getMZBranding replaces this with a fresh manager from the factory before calling init on it.
	 */
	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	/**
	 * Result of getMZBranding. It stays null when brand.properties is not among the assets.
	 */
	public MZBrandCommon 	branding = null;
	/**
	 * Catalog names that getDefaultCatalogNames hands to the localization helper, in order from 1
	 * to 11.
	 */
	private String CATALOG1 = "InspectionStatus";
	private String CATALOG2 = "InspectionOfflineStatus";
	private String CATALOG3 = "UOM_Odometer";
	private String CATALOG4 = "Region";
	private String CATALOG5 = "InspectionType";
	private String CATALOG6 = "InspectionLocationType";
	private String CATALOG7 = "InspectionFormCustomerType";
	private String CATALOG8 = "CustomerSubType";
	private String CATALOG9 = "AddressType";
	private String CATALOG10 = "PhoneType";
	private String CATALOG11 = "ManufactLocation";
	ActionBar.Tab inboxTab,searchTab,downloadsTab;
	/**
	 * These initializers run while the object is being constructed. Each static main-activity
	 * accessor must therefore already return an activity, or construction fails with a
	 * NullPointerException. The fragments are fixed for the life of this object and are reused
	 * every time the tabs are rebuilt.
	 */
	Fragment firstFragmentTab = AgcoCustomActivity.getMainActivityInstance().getBasePdiListFragment();
	Fragment secondFragmentTab = MainActivity.getMainActivityInstance().getPdiListFragment();
	Fragment thirdFragmentTab = MainActivity.getMainActivityInstance().getDownloadFragment();
	/**
	 * Set on each init call and used afterwards by the tab-selecting overloads.
	 */
	ActionBar actionBar = null;
	public TextView txtActionBarTitleView;
	public ImageView txtActionBarImage;
	
    /**
     * Returns the shared InspectionSpecs instance, not an instance of this class.
     */
    public static InspectionSpecs getInstance() {
        return instance;
    }

    /**
     * Precondition: context must have an action bar, because removeAllTabs is called on the result
     * of getActionBar without a check.
     */
    public void initInspectionSpecs(Activity context,int container_id,DrawerLayout mDrawerLayout,ExpandableListView mLeftDrawerList){
        // Both fields are stored first because getMZBranding reads activityInstance, and the tab
        // listeners below read getActivityInstance().
        container_ID = container_id;
		activityInstance =context;
		branding = getMZBranding();
		// Network detection and sync hooks are registered before the localized data is requested.
		initializeInspectionOfflineData();

		getInspectionCacheData();
		// If the properties asset is missing or unreadable, a stack trace is printed and the
		// action bar setup below still runs.
		try{
	    	// Loading api endpoints
	        CommonUtilities.getInstance().loadServiceProperties(context.getAssets().open("inspection_services.properties"), context);

		}catch(IOException e) { e.printStackTrace(); }

		// The same typeface is passed to all three tabs.
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
		actionBar = context.getActionBar();
		// Existing tabs are cleared first, so each repeated call on the same activity starts from
		// an empty tab bar rather than adding to old tabs.
		actionBar.removeAllTabs();
		CustomActionBarSettings  customActionBarSettings = new CustomActionBarSettings();
		customActionBarSettings.setDefaultActionBarSettings(actionBar);
		// The helper returns a tab object, which is stored back into the field whose old value was
		// passed in. The tab texts shown are "Search", "MyPDI" and "Downloads", in that order.
		inboxTab = customActionBarSettings.setTabTextAndIcon(context,actionBar,inboxTab,R.layout.inspection_tab_layout,R.id.inspection_tab_layout,R.id.inspection_tab_textView,R.id.inspection_tab_imageView,"Search",context.getResources().getString(R.string.INSPECTION_INBOX_IMAGE),typeFace);
		searchTab = customActionBarSettings.setTabTextAndIcon(context,actionBar,searchTab,R.layout.inspection_tab_layout,R.id.inspection_tab_layout,R.id.inspection_tab_textView,R.id.inspection_tab_imageView,"MyPDI",context.getResources().getString(R.string.INSPECTION_NEW_IMAGE),typeFace);
		downloadsTab = customActionBarSettings.setTabTextAndIcon(context,actionBar,downloadsTab,R.layout.inspection_tab_layout,R.id.inspection_tab_layout,R.id.inspection_tab_textView,R.id.inspection_tab_imageView,"Downloads",context.getResources().getString(R.string.INSPECTION_DASHBOARD_IMAGE),typeFace);


		// Each listener gets the fragment to show in container_ID plus the drawer views. The
		// first, second and third tabs map to the first, second and third fragments fetched at
		// construction.
		inboxTab = customActionBarSettings.setTabListenerForSB(inboxTab,getActivityInstance().getFragmentManager(),firstFragmentTab,container_ID,mDrawerLayout,mLeftDrawerList) ;
		searchTab = customActionBarSettings.setTabListenerForSB(searchTab,getActivityInstance().getFragmentManager(),secondFragmentTab,container_ID,mDrawerLayout,mLeftDrawerList) ;
		downloadsTab = customActionBarSettings.setTabListenerForSB(downloadsTab,getActivityInstance().getFragmentManager(),thirdFragmentTab,container_ID,mDrawerLayout,mLeftDrawerList) ;

		// This add order sets the positions the int overload selects by: inboxTab, then searchTab,
		// then downloadsTab.
		customActionBarSettings.addTabsToActionBar(actionBar,inboxTab);
		customActionBarSettings.addTabsToActionBar(actionBar,searchTab);
		customActionBarSettings.addTabsToActionBar(actionBar, downloadsTab);

		// The database is set up after the tabs exist and before the sync below can run.
		MainActivity.getMainActivityInstance().setupDB(context);

		// A missing preference reads as false, so a user with no stored login never triggers the
		// sync below.
		boolean isLoggedOn = getActivityInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("LOGGEDIN",false);

		// Sync runs only when the user is logged in, this is the first launch, and the network
		// detector reports forms available. Any exception is swallowed, so setup finishes either
		// way.
		if(isLoggedOn && ApplicationContext.isFirstLaunch) {
		try {
				if(NetworkDetector.isFormsAvailableForAutoSync()){
					SyncHelper.syncAll(MainActivity.getInstance(), null, "login_sync");
				}
			} catch (Exception e) {
			}
		}
    }

	/**
	 * Runs the full setup, then selects by position. For example, tabPosition 2 selects the third
	 * tab added, downloadsTab.
	 */
	public  void initInspectionSpecs(int tabPosition,Activity context,int container_id,DrawerLayout mDrawerLayout,ExpandableListView mLeftDrawerList){
		initInspectionSpecs(context,container_id,mDrawerLayout,mLeftDrawerList);
		actionBar.selectTab(actionBar.getTabAt(tabPosition));
	}

	/**
	 * Matching is case-insensitive: "inbox" selects inboxTab, "Downloads" selects downloadsTab,
	 * and any other value selects nothing here. tabPosition must not be null, because
	 * equalsIgnoreCase is called on it.
	 */
	public  void initInspectionSpecs(String tabPosition,Activity context,int container_id,DrawerLayout mDrawerLayout,ExpandableListView mLeftDrawerList){
		initInspectionSpecs(context, container_id, mDrawerLayout, mLeftDrawerList);
		if(tabPosition.equalsIgnoreCase("INBOX"))
			actionBar.selectTab(inboxTab);
		else if(tabPosition.equalsIgnoreCase("DOWNLOADS"))
			actionBar.selectTab(downloadsTab);
	}

	public int getContainerID(){
        return container_ID;
    }
	
	public Activity getActivityInstance()
	{
		return activityInstance;
	}
	
    /**
     * Reads brand.properties from the host activity's assets into a freshly obtained branding
     * manager. It returns the common branding properties cast to whatever type the caller expects.
     * The cast is unchecked: because of erasure, a wrong T surfaces as a ClassCastException where
     * the caller uses the result. A missing file returns null immediately; any other IOException
     * is printed and the manager is still queried.
     */
    @SuppressWarnings("unchecked")
	public <T extends MZBrandCommon> T getMZBranding(){
    	T branding= null;
    	brandManager = BrandingFactory.getBrandingManager();
    	AssetManager assetManager = activityInstance.getAssets();
	    try {
		    InputStream is;
			is = assetManager.open("brand.properties");
			brandManager.init(is);
		} catch (FileNotFoundException e) {
			return branding;
		} catch (IOException e){
			e.printStackTrace();
		}
		// Properties are looked up by this fully qualified class name.
		branding = (T) brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
		return branding;
	}
	
	
	/**
	 * Builds a new list of the 11 catalog names on every call.
	 */
	private List<String> getDefaultCatalogNames()
	{
		List<String> catalogNames = new ArrayList<String>();
		catalogNames.add(CATALOG1);catalogNames.add(CATALOG2);catalogNames.add(CATALOG3);catalogNames.add(CATALOG4);catalogNames.add(CATALOG5);catalogNames.add(CATALOG6);catalogNames.add(CATALOG7);catalogNames.add(CATALOG8);catalogNames.add(CATALOG9);catalogNames.add(CATALOG10);catalogNames.add(CATALOG11);
		return catalogNames;
	}
	
	/**
	 * Resolves each string resource through the activity's resources, so the list holds the
	 * resolved text for the activity's current configuration, not resource names. Order follows
	 * the add calls. getInspectionCacheData passes this list to the helper under the "labels"
	 * group.
	 */
	protected List<String>  getLabelCodes(Activity activity){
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
		return labelCodes;
	}
	
	/**
	 * Same pattern as getLabelCodes, for 25 strings that are sent under the "messages" group. One
	 * entry, the loading text, comes from a Label_ resource.
	 */
	private List<String> getMessageCodes(Activity activity)
	{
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
	 * Sends catalogs, then labels, then messages to the localization helper. The activity is taken
	 * from the shared InspectionSpecs instance, not from activityInstance, so that instance must
	 * already hold an activity when this runs.
	 */
	private void getInspectionCacheData()
	{	
		LocalizationHelper.getInstance().getAppCatalogs(InspectionSpecs.getInstance().getActivityInstance(), getDefaultCatalogNames());
		LocalizationHelper.getInstance().getApplicationLabels(InspectionSpecs.getInstance().getActivityInstance(), "labels", getLabelCodes(InspectionSpecs.getInstance().getActivityInstance()));
		LocalizationHelper.getInstance().getApplicationLabels(InspectionSpecs.getInstance().getActivityInstance(), "messages", getMessageCodes(InspectionSpecs.getInstance().getActivityInstance()));
	}
    /**
     * Runs inside initInspectionSpecs before the localized data is requested. Because
     * isFirstTimeAppLaunch is set to true unconditionally, every init call marks a first launch.
     * The network detector is registered against the main activity instance, not the context
     * passed to init.
     */
    private void initializeInspectionOfflineData()
    {
    	NetworkDetector.isFirstTimeAppLaunch = true;
    	MyApplication.activityResumed();
    	NetworkDetector.registerNetworkDetector(MainActivity.getMainActivityInstance());
		SyncHelper.registerSyncBR();
    }
 }
