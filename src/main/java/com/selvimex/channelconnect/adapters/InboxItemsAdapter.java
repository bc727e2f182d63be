/*
 * Builds the rows of an inbox grid from a list of string maps, one row per module, and starts a
 * background count request for each row. The constructor picks which properties file supplies
 * fallback entity names, based on whether the session's business entity type code is customer.
 * getView inflates a row and styles it either with home-grid branding colors and font icons or
 * with the plain navigation icon frame. It sets the localized title and icon through
 * applyBrandingToView, then calls loadInboxCount. That path maps the row's itemSrc to an entity
 * name in getServiceLabel, wraps it in a JSON request and, when online, runs a count task on a
 * shared pool; offline it shows zero and a dialog.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.components.asynctask.GetInboxCountForInBoxAysncTask;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.cxcloudconfig.HomeGrid;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.syncengine.SyncHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import models.UserSessionInfo;

import org.json.JSONObject;

/**
 * 
 * Adapter for the inbox grid. It shows one item per module with its branding and its inbox count.
 *
 */
public class InboxItemsAdapter extends BaseAdapter implements Access_Control_Key_Constants {

	LayoutInflater inflater = null;
	Context mContext;
    private MyDataBaseHelper mydbhelper;
    Typeface typeFace;
    TextView imgTextView;
    FrameLayout nav_icon_frame;
   
    /**
     * Rows as string maps; getView reads the itemName key for the title and the itemSrc key for
     * branding and for the count request, and positions index this list directly.
     */
    private ArrayList<Map<String,String>> sbList;
    FrameLayout  fl_fontIcons;
    ProgressBar itemProgress;
    /**
     * These view fields are reassigned on every getView call, so they always point at the row
     * inflated last; loadInboxCount receives them as arguments at call time, which ties each count
     * task to its own row's views.
     */
    TextView textOptionCount, textOptionName;
    /**
     * Holds the map of the row currently being bound, replaced on each getView call.
     */
    private Map<String,String> sbItem;
    TextView txt_sbIcon,txt_bgImage, titleTextView;
    /**
     * Loaded once in the constructor and read by getServiceLabel as the fallback source of entity
     * names when synced metadata has none.
     */
    public Properties inbox_entities;
    public static final  String INBOX_COUNT_ATTR="_InboxCount";
    /**
     * Static, so every adapter instance and every row share the same ten threads; a fixed pool
     * queues any extra tasks without bound, so with more than ten rows some count requests wait
     * their turn.
     */
    private static final ExecutorService INBOX_COUNT_EXECUTOR = Executors.newFixedThreadPool(10);
    ResultAttribute[] resultAttr;
    /**
     * Display names compared case-insensitively against an item's title in applyBrandingToView;
     * the whole title must match, not a prefix.
     */
    private String REGISTRATION = "Registration";
    private String FORMS = "Forms";
    private String INSPECTION = "Inspection";
    private String SUPPORT = "Support";
    private String SERVICEPLAN = "Service Plan";
    private String SERVICE = "Service";
    private String PRODUCT_SUPPORT = "Product Support";
    private String support_itemSrc = "sb_support";
    private String PARTS_SUPPORT = "Parts Support";
    private String PARTS_ORDER = "Parts Order";
    private String SERVICE_ORDER = "Service Order";
    private String SERVICE_QUOTE = "Service Quote";
    private String WARRANTY = "Warranty";
    private String RETURNS = "Returns";
  
  	/**
  	 * Overwritten by every getView call with that row's itemSrc.
  	 */
  	String selSBSrc;// the selected SB src
  	
  	/**
  	 * Set once in the constructor from the client check; it later renames the Returns title and
  	 * chooses which metadata entry getServiceLabel reads for returns.
  	 */
  	private boolean isBluestar = false;
  	
    /**
     * The context must be an Activity; it is kept as mContext and used for the inflater, resources
     * and localized labels.
     */
    public InboxItemsAdapter(Activity context, ArrayList<Map<String,String>> sbList, MyDataBaseHelper mDBhelper, Typeface typeFace) {
    	
        mContext = context;
        this.sbList = sbList;
        
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mydbhelper = mDBhelper;
        this.typeFace = typeFace;
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(context);
        // Only a session whose business entity type code equals customer, ignoring case, reads
        // myitems_entities; a missing session, entity or type code falls to the else branch and
        // reads inbox_entities instead.
        if(userSessionInfo != null
				&& userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
				InputStream inputStreamEntities = ServiceManager.getInstance().loadPropertiesFile(context, "myitems_entities");
				// When the stream cannot be opened, inbox_entities stays null.
				if(inputStreamEntities != null){
		    			inbox_entities = ServiceManager.getInstance().getServiceProperties(inputStreamEntities);
		    	}
				}else{
			    	//Get menu items for inbox page
			    	InputStream inputStreamEntities = ServiceManager.getInstance().loadPropertiesFile(context, "inbox_entities");
			    	if(inputStreamEntities != null){
			    			inbox_entities = ServiceManager.getInstance().getServiceProperties(inputStreamEntities);
			    	}
				}
        
        // Checked once here rather than per row, so the flag is fixed for the adapter's lifetime.
        if(Utils.getInstance().isAClient("bluestar")) {
    		isBluestar = true;
    	}
    }

    
    @Override
    public int getCount() {
    	
        // One grid cell per map in sbList; an empty list shows no cells.
        return sbList.size();
    }

    @Override
    public Object getItem(int position) {
        return sbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever rows are added or removed
        // ahead of a given row.
        return position;
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        sbItem = sbList.get(position);
       // A fresh row is inflated for every call; passing false for attachToRoot leaves attaching
       // the row to the grid.
       View view = inflater.inflate(R.layout.inbox_item_layout, parent, false);
        textOptionName = (TextView)view.findViewById(R.id.inbox_item_sb_name);
        textOptionCount = (TextView)view.findViewById(R.id.inbox_item_sb_count);
        itemProgress = (ProgressBar)view.findViewById(R.id.inbox_item_progressbar);
        imgTextView = (TextView)view.findViewById(R.id.imgActionItem);
        txt_bgImage=(TextView)view.findViewById(R.id.txt_bgImage);
        txt_sbIcon=(TextView)view.findViewById(R.id.txt_sbIcon);
        fl_fontIcons=(FrameLayout) view.findViewById(R.id.fl_fontIcons);
        nav_icon_frame=(FrameLayout) view.findViewById(R.id.nav_icon_frame);
        imgTextView.setTypeface(typeFace);
        txt_sbIcon.setTypeface(typeFace);
        txt_bgImage.setTypeface(typeFace);
    	HomeGrid homeGridBrandingObj=null;
    	 // Branding counts as present only when the singleton, its branding object and its home
    	 // grid are all non-null; any missing link selects the plain layout in the else branch.
    	 if (CXBranding.getInstance()!=null  && CXBranding.getInstance().getBrandingObj()!= null && CXBranding.getInstance().getBrandingObj().getHomeGrid() != null ) {
    		 homeGridBrandingObj=CXBranding.getInstance().getBrandingObj().getHomeGrid();
		}
        if(homeGridBrandingObj!=null){
    		// Branded rows hide the navigation icon frame and show the font-icon frame, placing
    		// the module icon in txt_sbIcon and the background glyph in txt_bgImage.
    		nav_icon_frame.setVisibility(View.GONE);
    		fl_fontIcons.setVisibility(View.VISIBLE);
    		if (CXBranding.getInstance()!= null) {
    			// Rows without an itemName key keep the layout's default title and icon.
    			if(sbItem.containsKey("itemName")){
       				 applyBrandingToView(sbItem.get("itemName"), textOptionName, txt_sbIcon, sbItem.get("itemSrc"));	
    			}
    			txt_bgImage.setText(mContext.getResources().getString(R.string.sb_icon_bg));
        		String 	hexColor=homeGridBrandingObj.getHexagonColor();;
     			String 	sbIconColor=homeGridBrandingObj.getIconColor();
     			String  titleColor=homeGridBrandingObj.getTitleColor();
     			String cardBgColor=homeGridBrandingObj.getCardBgColor();
     			// Each color is applied only when set; Color.parseColor accepts forms such as
     			// #RRGGBB or #AARRGGBB and throws IllegalArgumentException otherwise, so "#FF8800"
     			// works while "FF8800" throws.
     			if(hexColor!=null){
     				txt_bgImage.setTextColor(Color.parseColor(hexColor));
     			}
     			if(sbIconColor!=null){
     				txt_sbIcon.setTextColor(Color.parseColor(sbIconColor));
     			}
     			if(titleColor!=null){
     				textOptionName.setTextColor(Color.parseColor(titleColor));
     			}
            	
    		}
    		
    		
    	}else{
    		// The plain layout shows the navigation icon frame and places the icon glyph in
    		// imgTextView instead of txt_sbIcon.
    		fl_fontIcons.setVisibility(View.GONE);
    		nav_icon_frame.setVisibility(View.VISIBLE);
    		if(sbItem.containsKey("itemName")){
    			applyBrandingToView(sbItem.get("itemName"), textOptionName, imgTextView, sbItem.get("itemSrc"));
    		}
    	}
        // Each row starts in a loading state with its count hidden; the count path in
        // getSBOptionCount decides when these two views change.
        itemProgress.setVisibility(View.VISIBLE);
        textOptionCount.setVisibility(View.INVISIBLE);
		 
		selSBSrc = sbItem.get("itemSrc");		
		// The row's itemSrc is passed directly to loadInboxCount rather than through sbItem, so a
		// later getView call replacing sbItem does not change this request.
		loadInboxCount(sbItem.get("itemSrc"), textOptionCount, itemProgress);
       
        return view;
    }
    
    /**
     * Sets the title and icon glyph for one item by testing the branches in order and applying
     * only the first one whose name or source matches and whose font-icon name is non-null. A
     * matching name with a null icon name falls through to later branches, and when nothing
     * matches neither view is touched. Title text prefers the localized label for the branch's
     * resource key and otherwise uses the raw title or a fixed English string. title is
     * dereferenced without a null check.
     */
    public void applyBrandingToView(String title,TextView titleTextView, TextView imgTextView, String itemSrc) {
        // add the branding based on the title
        if ((title.equalsIgnoreCase(REGISTRATION) || itemSrc.equalsIgnoreCase("SB_REGISTRATION")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName() != null) {
            	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_REGISTRATION) )!= null)
        		{
            		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_REGISTRATION)));
        		}
            	else
            	{
            		titleTextView.setText(title);
            	}
            	BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName().trim());
        } else if (title.equalsIgnoreCase(FORMS) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_FORMS) )!= null)
    		{
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_FORMS)));
    		}
        	else
        	{
        		titleTextView.setText(title);
        	}
        	BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());
        	
        } else if ((title.equalsIgnoreCase(INSPECTION) || itemSrc.equalsIgnoreCase("SB_INSPECTION")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Inspection) )!= null)
    		{
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Inspection)));
    		}
        	else
        	{
        		titleTextView.setText(title);
        	}
        	BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());
        } else if (itemSrc!=null && itemSrc.equalsIgnoreCase(support_itemSrc)&& NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT) )!= null)
    		{
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT)));
    		}
        	else
        	{
        		titleTextView.setText(mContext.getResources().getString(R.string.product_support));
        	}
        	BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
        } else if (title.equalsIgnoreCase(PARTS_SUPPORT) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT) )!= null)
    		{
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT)));
    		}
        	else
        	{
        		titleTextView.setText("Parts Support");
        	}
        	BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
        } else if((title.equalsIgnoreCase(SERVICE))&& NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE) )!= null)
    		{
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE)));
    		}
        	else
        	{
        		titleTextView.setText(title);
        	}
            BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName().trim());
        } 
        else if(title.equalsIgnoreCase(SERVICEPLAN)&& NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Serviceplan) )!= null)
    		{
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Serviceplan)));
    		}
        	else
        	{
        		titleTextView.setText(title);
        	}
            BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName().trim());
        }else if ((title.equalsIgnoreCase(PARTS_ORDER) || title.equalsIgnoreCase("MR")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_PARTS_ORDER) )!= null)
    		{
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_PARTS_ORDER)));
    		}
        	else
        	{
        		titleTextView.setText("Parts Order");
        	}
        	BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsTTFName().trim());
        } else if ((title.equalsIgnoreCase(SERVICE_ORDER) || itemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceOrderTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE_ORDER) )!= null)
    		{
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE_ORDER)));
    		}
        	else
        	{
        		titleTextView.setText(mContext.getResources().getString(R.string.SERVICE_ORDER));
        	}
        	BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceOrderTTFName().trim());
        } else if(title.equalsIgnoreCase(SERVICE_QUOTE) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceQuoteTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE_QUOTE))!= null){
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE_QUOTE)));
    		}
        	else{
        		titleTextView.setText("Service Quote");
        	}
            BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceQuoteTTFName().trim());
        }else if (title.equalsIgnoreCase(WARRANTY) && NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Warranty) )!= null)
    		{
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Warranty)));
    		}
        	else
        	{
        		titleTextView.setText("Warranty");
        	}
            BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName().trim());
        } else if ((title.equalsIgnoreCase(RETURNS) || title.equalsIgnoreCase("FGR"))&& NavigationMenuHelper.mzFloatingMenuBrandProperties.getReturnsTTFName() != null) {
        	if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_RETURNS) )!= null)
    		{
        		titleTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_RETURNS)));
    		}
        	else
        	{
        		titleTextView.setText("Returns");
        	}
        	if (isBluestar) {
        		titleTextView.setText("FGR");
			} 
        	BrandingHelper.changeBrandIcon(imgTextView, NavigationMenuHelper.mzFloatingMenuBrandProperties.getReturnsTTFName().trim());
        }
    }
    
    /**
     * Resolves img_Name as a string resource in the activity's package and shows its text;
     * getIdentifier returns 0 when no resource has that name, which leaves the view unchanged, and
     * a null or empty name returns at once.
     */
    public void changeBrandIcon(TextView tView, String img_Name) {
        if (BrandingHelper.isEmptyOrNull(img_Name))
            return;

        int test = mContext.getResources().getIdentifier(img_Name, "string", ChannelConnectActivity.getInstance().getPackageName());
        if (test != 0) {            
            tView.setText(null);
            tView.setText(mContext.getResources().getText(mContext.getResources().getIdentifier(img_Name, "string", ChannelConnectActivity.getInstance().getPackageName())));
        }
    }

	/**
	 * An itemSrc that matches no branch in getServiceLabel resolves to an empty entity name, which
	 * is still sent in the request.
	 */
	private void loadInboxCount(String itemSrc, TextView textOptionCount, ProgressBar itemProgress){
		getSBOptionCount(getServiceLabel(itemSrc), textOptionCount, itemProgress);
	}
	
	private void getSBOptionCount(String itemSrc, TextView textOptionCount, ProgressBar progressBar) {
		// Prepare the inbox count request
		String jsonobj = null;
		try{
			JSONObject mainObj = new JSONObject();
			// The value put here is the entity name from getServiceLabel; for example, an entity
			// Abc yields a request holding entityName Abc, pageIndex 0 and pageSize 0.
			mainObj.put("entityName", itemSrc);
			mainObj.put("pageIndex", 0);
			mainObj.put("pageSize",  0);
		
			jsonobj = mainObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		// Online requests share one ten-thread pool rather than the default serial
		// executor, so the counts of many rows load in parallel.
		if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())){
			// fetch the inbox count in the background
			 new GetInboxCountForInBoxAysncTask(ChannelConnectActivity.getInstance(), 
					   jsonobj,progressBar,textOptionCount)
					  .executeOnExecutor(INBOX_COUNT_EXECUTOR);
			
		}else{
			// Offline, the row shows 0 at once and hides its progress bar; the dialog is raised
			// from each row bound while offline, so a grid of five rows raises five dialogs.
			textOptionCount.setText("0");
			textOptionCount.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), null,
					ChannelConnectActivity.getInstance().getString(R.string.REGISTRATION_INFO), 
					ChannelConnectActivity.getInstance().getString(R.string.Label_netWorkMsg), 
					ChannelConnectActivity.getInstance().getString(R.string.REGISTRATION_OK));
		}
	}
	
	/**
	 * Maps an itemSrc key, compared ignoring case, to the entity name used in the count request.
	 * Most keys prefer an entity key from synced client metadata and fall back to a property from
	 * inbox_entities, and keys matching no branch return an empty string. sbbName must be
	 * non-null. Properties.getProperty returns null for a missing key, and that null is what
	 * reaches the request.
	 */
	private String getServiceLabel(String sbbName ) {
	        String entityName = "";
	        if (sbbName.equalsIgnoreCase("SB_REGISTRATION")) {
				// A client feature flag together with the REGISTRATION_USER_WQ access right
				// selects the user work-queue property outright; otherwise INBOX-REGN wins over
				// INBOX-REGN-TECH, then registrationwq_entity. For example, INBOX-REGN absent and
				// INBOX-REGN-TECH with key K gives K.
				if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")
						 && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_USER_WQ", null, null)) {
					entityName = inbox_entities.getProperty("registrationuserwq_entity");
				}else{
					ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-REGN");
					ClientMeta clientMetaTech = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-REGN-TECH");
					if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
						entityName = clientMetaRg.getEntityKey();
					}
					else if (clientMetaTech!=null && clientMetaTech.getEntityKey() != null) {
						entityName=clientMetaTech.getEntityKey();
					} else{
						entityName = inbox_entities.getProperty("registrationwq_entity");
					}
				}
	        } else if (sbbName.equalsIgnoreCase("SB_FORMS")) {
	        	ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-PDI");
				if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
					entityName = clientMetaRg.getEntityKey();
				} else{
					entityName = inbox_entities.getProperty("formwq_entity");
				}
	        } else if (sbbName.equalsIgnoreCase("SB_INSPECTION")) {
	        	ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-INSP");
				if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
					entityName = clientMetaRg.getEntityKey();
				} else{
					entityName = inbox_entities.getProperty("inspectionwq_entity");
				}
	        } else if (sbbName.equalsIgnoreCase("SB_PARTS")) {
	        	// Parts reads its property directly, with no metadata lookup.
	        	entityName = inbox_entities.getProperty("partswq_entity");
	        }else if (sbbName.equalsIgnoreCase("SB_SUPPORT")) {
	        	// With role-based lookup enabled, the first non-null entity name among the four
	        	// role names, in the order shown, is returned at once; if all four are null the
	        	// result is empty and no property fallback is tried.
	        	if (AccessControlManager.getInstance().isFeatureIncluded(mContext, "SPRT_GET_ENITY_NAME_BASED_ONROLE")) {
	        		entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(mContext, "MyOrgSupportRequestWQ_Retrieve");
	    			if (entityName != null) {
	    				return entityName;
	    			}
	    			entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(mContext, "MyOrgSupportRequestAdminWQ_Retrieve");
	    			if (entityName != null) {
	    				return entityName;
	    			}
	    			entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(mContext, "MySupportRequestWQ_Retrieve");
	    			if (entityName != null) {
	    				return entityName;
	    			}
	    			entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(mContext, "MySupportRequestAdminWQ_Retrieve");
	    			if (entityName != null) {
	    				return entityName;
	    			}
	    			entityName = "";
				} else {
					// Without role-based lookup, support follows the usual pattern: the
					// INBOX-PRD_SPRT entity key first, then supportwq_entity.
					ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-PRD_SPRT");
					if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
						entityName = clientMetaRg.getEntityKey();
					} else{
						entityName = inbox_entities.getProperty("supportwq_entity");
					}
				}
	        }else if (sbbName.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
	        	ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-PARTS_SPRT");
				if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
					entityName = clientMetaRg.getEntityKey();
				}else{
					entityName = inbox_entities.getProperty("partssupportwq_entity");
				}
	        }
	        else if (sbbName.equalsIgnoreCase("SB_SERVICE")) {
	        	// Service reads its property directly, with no metadata lookup.
	        	entityName = inbox_entities.getProperty("servicewq_entity");
	        }else if (sbbName.equalsIgnoreCase("SB_SERVICE_PLAN")) {
	        	ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-SRVCPLAN");
				if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
					entityName = clientMetaRg.getEntityKey();
				}
				else{
					entityName = inbox_entities.getProperty("serviceplanwq_entity");
				}
	        }
	        else if (sbbName.equalsIgnoreCase("SB_WARRANTY")) {
	        	ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-CLMS");
				// A distributor claims entry, when present, replaces the plain claims entry. Both
				// present gives the distributor entity key, while a distributor entry with no
				// entity key falls to warrantywq_entity even when the plain entry had a key.
				if (SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-DISTRIBUTOR-CLMS") != null) {
					clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-DISTRIBUTOR-CLMS");
				}
				if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
					entityName = clientMetaRg.getEntityKey();
				}
				else{
					entityName = inbox_entities.getProperty("warrantywq_entity");
				}
	        }
	        else if (sbbName.equalsIgnoreCase("SB_PARTS_ORDER")) {
	        	ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-PRTSODR");
				if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
					entityName = clientMetaRg.getEntityKey();
				}
				else{
					entityName = inbox_entities.getProperty("partsorderwq_entity");
				}
	        }
	        else if (sbbName.equalsIgnoreCase("SB_SERVICE_ORDER")) {
	        	ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-SO");
				// INBOX-SO-TECHQUEUE is tried only when INBOX-SO is absent; an INBOX-SO entry with
				// a null entity key skips the tech queue and goes straight to
				// serviceorderwq_entity.
				if(clientMetaRg == null) {
					 clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-SO-TECHQUEUE");
				}
				if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
					entityName = clientMetaRg.getEntityKey();
				}
				else{
					entityName = inbox_entities.getProperty("serviceorderwq_entity");
				}
	        }
	        else if (sbbName.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
	        	ClientMeta clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-SOQUOTE");
				if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
					entityName = clientMetaRg.getEntityKey();
				}
				else{
					entityName = inbox_entities.getProperty("servicequotewq_entity");
				}
	        }
	        else if (sbbName.equalsIgnoreCase("SB_RETURNS")) {
	        	ClientMeta clientMetaRg=null;
				// The client flag chooses which single metadata entry is consulted for returns,
				// and both cases share the rmawq_entity fallback.
				if (isBluestar) {

					clientMetaRg = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-RTN_RQST");
				}else{
				clientMetaRg	= SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-RMA");
				}
			if (clientMetaRg!= null && clientMetaRg.getEntityKey() != null ) {
					entityName = clientMetaRg.getEntityKey();
				} else{
					entityName = inbox_entities.getProperty("rmawq_entity");
				}
	        }
	        return entityName;
	    }
}
