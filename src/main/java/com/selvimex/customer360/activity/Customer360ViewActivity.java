/*
 * Hosts a customer 360 screen that pages through customer sections in a ViewPager and swaps single
 * fragments into a separate content frame, with a side drawer menu. onCreate sets a static
 * instance, parses the section grid from a bundled JSON asset, loads localized labels and builds
 * the custom action bar. It then attaches PagerAdapter and opens a first fragment chosen by the
 * IS_CONTACTS extra. The pager and the content frame are shown one at a time through
 * handlePageViewerVisibility, and back handling and the moveToNext and moveToPrev page steps
 * switch between them. Fragments reach shared state, such as the business entity, contact and
 * product lists, through the static getInstance accessor, and helpers here resolve catalog names
 * and start inspection form screens.
 */
package com.selvimex.customer360.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.SBNavUtils;
import com.selvimex.customer360.R;
import com.selvimex.customer360.common.Customer360Obj;
import com.selvimex.customer360.common.Customer360Section;
import com.selvimex.customer360.fragment.CompanyContactsFragment;
import com.selvimex.customer360.fragment.Customer360AddressDetailsFragment;
import com.selvimex.customer360.fragment.Customer360AttachmentsFragment;
import com.selvimex.customer360.fragment.Customer360BusinessEntityDetailsFragment;
import com.selvimex.customer360.fragment.Customer360CommentsFragment;
import com.selvimex.customer360.fragment.Customer360ContactDetailsFragment;
import com.selvimex.customer360.fragment.Customer360ProductsFragment;
import com.selvimex.customer360.fragment.Customer360RelatedFragment;
import com.selvimex.customer360.fragment.Customer360ViewFragment;
import com.selvimex.customer360.fragment.CustomerContactNewFragment;
import com.selvimex.customer360.fragment.CustomersEntityActivityFragment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class Customer360ViewActivity extends Activity {

	public Typeface typeFace = null;
	public ViewPager customer_360_pager;
	public LinearLayout leftMenuView;
	public ExpandableListView leftMenu;
	public FrameLayout frag_container;  
	public DrawerLayout drawerlayout;
	/**
	 * Static so fragments can reach the action bar views without a reference to the activity; both
	 * are assigned in createActionBar, which must run before onCreate wires the back icon.
	 */
	public static TextView text_back_arrow_img;
	public static TextView text_actionbar_title;
	/**
	 * Set as the first step of onCreate and never cleared here, so getInstance returns the most
	 * recently created instance, or null before any onCreate has run.
	 */
	private static Customer360ViewActivity activityInstance;
	/**
	 * Section grid parsed by loadJsonGrid; PagerAdapter reads its section list when it is
	 * constructed, so the grid must be loaded first.
	 */
	public Customer360Obj customer360Obj;
	/**
	 * Stays null until a caller uses setBusinessEntityObj; downloadInspectionForms returns early
	 * while it is null, and the activity page (section id 9) reads its code, id and type code.
	 */
	public BusinessEntity businessEntityObj=null;
	 List<BusinessEntityContact> businessEntityContactList;
	String CustomerRef,contactInfoCount,productsCount;
	List<ProductSerial> productSerialList;
	
	public Customer360Obj getCustomer360Obj(){
		return customer360Obj;
	}
	public List<ProductSerial> getProductSerialList() {
		return productSerialList;
	}
	public void setProductSerialList(List<ProductSerial> productSerialList) {
		this.productSerialList = productSerialList;
	}
	public List<BusinessEntityContact> getBusinessEntityContactList() {
		return businessEntityContactList;
	}
	public void setBusinessEntityContactList(
			List<BusinessEntityContact> businessEntityContactList) {
		this.businessEntityContactList = businessEntityContactList;
	}

	public String getProductsCount() {
		return productsCount;
	}
	public void setProductsCount(String productsCount) {
		this.productsCount = productsCount;
	}
	public String getContactInfoCount() {
		return contactInfoCount;
	}
	public void setContactInfoCount(String contactInfoCount) {
		this.contactInfoCount = contactInfoCount;
	}
	public String getCustomerRef() {
		return CustomerRef;
	}
	public void setCustomerRef(String customerRef) {
		CustomerRef = customerRef;
	}

	public static Customer360ViewActivity getInstance(){
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate because loadJsonGrid and the later helpers look the
		// activity up through getInstance rather than through this.
		activityInstance = this;
		super.onCreate(savedInstanceState);

		// Entry slides in from the right; the exit paths in createActionBar and onBackPressed use
		// the reversed pair of animations.
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		this.setAppTheme();
		setContentView(R.layout.activity_customer360_view);
		
		// Must come before the PagerAdapter is created below, since its field initializer calls
		// customer360Obj.getCustomerSectionsList.
		loadJsonGrid();
		// The icon font is loaded before the drawer buttons and createActionBar use it, so their
		// glyph strings render as icons.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		customer_360_pager = (ViewPager) findViewById(R.id.customer_360_pager);

		leftMenu = (ExpandableListView) this.findViewById(R.id.cust_360_nav_menu_list);
		drawerlayout = (DrawerLayout) this.findViewById(R.id.cust_360_drawer);
		TextView drawerOpen = (TextView) this.findViewById(R.id.cust_nav_menu_open);
		TextView drawerClose = (TextView) this.findViewById(R.id.cust_nav_menu_close);
		drawerOpen.setTypeface(typeFace);
		drawerClose.setTypeface(typeFace);
		drawerlayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		customer_360_pager.setOffscreenPageLimit(0);
		frag_container = (FrameLayout) this.findViewById(R.id.content_frame_cust360_info);

		// Fills the labelCodes field that the next call passes to LocalizationHelper, so this
		// order must hold; the returned list is the same one stored in the field.
		getLabelCodes(activityInstance);
		// Makes the drawer start closed; it goes through getInstance, which already points at this
		// activity.
		getInstance().drawerlayout.closeDrawers();
		LocalizationHelper.getInstance().getApplicationLabels(activityInstance, "labels", labelCodes);
		// Assigns the static title and back icon views; the click listener set on
		// text_back_arrow_img further down depends on this having run.
		createActionBar();
        
        CustomerRef = getIntent().getStringExtra("CUSTOMER_REF");
		 String CustomerId =getIntent().getStringExtra("CUSTOMER_ID");
		 // The extras come from the same intent the two values were read from, so the bundle
		 // handed to the first fragment carries the customer reference and id.
		 Bundle extras=getIntent().getExtras();
			extras.putString("CUSTOMER_REF", CustomerRef);
			extras.putString("CUSTOMER_ID", CustomerId);
		CatalogUtils catalogUtil =new CatalogUtils(); 
		PagerAdapter pagerAdapter =new PagerAdapter(getFragmentManager());
		customer_360_pager.setAdapter(pagerAdapter);
		// Only an IS_CONTACTS extra set to true opens the new contact fragment; a false value or a
		// missing key opens the main view fragment.
		if(extras.containsKey("IS_CONTACTS"))
		{
			if(extras.getBoolean("IS_CONTACTS"))
				moveToFragment(new CustomerContactNewFragment(), extras);
			else
				moveToViewFragment(extras);
		}
		else
			moveToViewFragment(extras);

		drawerClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerlayout.closeDrawers();
			} });
		
		drawerOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerlayout.openDrawer(Gravity.START);
			} });
		
		// Replaces the finish listener set in createActionBar, since a view keeps only one click
		// listener; the icon therefore goes through onBackPressed and its drawer and pager
		// handling.
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});        
		
		
	}
	/**
	 * Opens Customer360ViewFragment in the content frame with the given arguments; used as the
	 * default first screen.
	 */
	public void moveToViewFragment(Bundle bundle)
	{
		Fragment fragment = new Customer360ViewFragment();
		moveToFragment(fragment, bundle);
	}
	/**
	 * Reads the asset text through CommonUtilities with the static instance as context and maps it
	 * with Gson; the JSON field names must match Customer360Obj for any sections to load.
	 */
	public void loadJsonGrid() {
		String jsonStr = CommonUtilities
				.getInstance()
				.getJsonFromLoaddedAssets(Customer360ViewActivity.getInstance(), "customerpanelgrid.json");
		Gson gson = new Gson();
		customer360Obj = gson.fromJson(jsonStr, Customer360Obj.class);
	}
 
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the portrait lock is applied each time the activity comes
        // back to the front while the feature is included.
        if (AccessControlManager.getInstance().isFeatureIncluded(this,
                "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }	
	/**
	 * Shows the given fragment in the content frame, passing the bundle along.
	 * @param nextFragment
	 * @param bundle
	 */
	public void moveToFragment(Fragment nextFragment, Bundle bundle){

		// Any exception raised while the navigation handler swaps fragments is printed and
		// swallowed, so a failed navigation leaves the current screen in place.
		try{
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

			navigationHandler.navigateToFragment(R.id.content_frame_cust360_info, getFragmentManager(), 
					fragmentTransaction, nextFragment, bundle);



		}catch(Exception je){
			je.printStackTrace();
		}
	}     
	
	private void setAppTheme(){
		CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme2);

	}
	
	 /**
	  * Replaces the stock action bar content with an inflated custom layout that holds a bold
	  * localized title and a cross icon drawn in the icon font. It then applies branding colors to
	  * the bar, the title and the icon. The listener added here finishes the activity with the
	  * reverse slide.
	  */
	 protected ActionBar createActionBar() {
			ActionBar actionBar = this.getActionBar();
			actionBar.setDisplayShowHomeEnabled(false); 
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			LayoutInflater mInflater = LayoutInflater.from(this);
			View customViewActionBar = mInflater.inflate(R.layout.customer360_custom_actionbar, null);
			text_actionbar_title = (TextView)customViewActionBar.findViewById(R.id.actionbar_title);
			text_actionbar_title.setTypeface(null, Typeface.BOLD);
			// Called only after text_actionbar_title is found, because setActionBarTitle writes
			// straight into that static view.
			setActionBarTitle();
			text_back_arrow_img = (TextView)customViewActionBar.findViewById(R.id.back_arrow_icon);
			text_back_arrow_img.setText(getInstance().getResources().getString(R.string.cross_icon));
			text_back_arrow_img.setTypeface( typeFace);
			actionBar.setCustomView(customViewActionBar);
			actionBar.setDisplayShowCustomEnabled(true);
			text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
			        overridePendingTransition( R.anim.slide_from_left,R.anim.slide_to_right);
				}
			});
			CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
			CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
			CXBranding.getInstance().setActionBarTitleColor(this, text_back_arrow_img);
			return actionBar;
		}
	 
	/**
	 * The label code's display value, or the screen's name while the labels are still loading.
	 */
	public void setActionBarTitle() {
		
		// The code string resource is the lookup key, and the customer360 string is passed as the
		// second argument to getLocaleString.
		text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(getInstance().getResources().getString(R.string.LOCALE_LABEL_CUSTOMER360_CODE), getInstance().getResources().getString(R.string.customer360)));
	}
	public BusinessEntity getBusinessEntityObj() {
		return businessEntityObj;
	}

	public void setBusinessEntityObj(BusinessEntity businessEntityObj) {
		this.businessEntityObj = businessEntityObj;
	}
	
	/**
	 * Back works in three steps. An open drawer is closed first. If the pager is already hidden,
	 * the content frame is on screen and the activity finishes with the reverse slide. Otherwise
	 * the pager is hidden and the content frame shown instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if(drawerlayout !=null && drawerlayout.isDrawerOpen(Gravity.START)){
			drawerlayout.closeDrawers();
		}else if(customer_360_pager!=null && customer_360_pager.getVisibility()==View.GONE){
			finish();
			overridePendingTransition( R.anim.slide_from_left,R.anim.slide_to_right);
		}
		else
			this.handlePageViewerVisibility(false);
	}

	/**
	 * Label codes passed to LocalizationHelper in onCreate; getLabelCodes replaces this list with
	 * a freshly built one.
	 */
	List<String> labelCodes=new ArrayList<String>();
	
	/**
	 * Builds a new list on each call, so repeated calls never add duplicate codes to the field.
	 * Each of the 39 codes is a string resource read through the given activity, kept in the order
	 * listed.
	 */
	protected List<String> getLabelCodes(Activity activity) {
		
		labelCodes = new ArrayList<String>();
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CUSTOMER360_CODE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_NAME));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_LOCALE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CUSTOMER_NAME));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ADDRESS));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PHONE_INFO));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CONTACT));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CONT_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_LAST_NAME));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_DEPART));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PHONE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_EMAIL));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_RELATED));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ENTITY_REF));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_NAME));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ENTITY_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_REF_NO));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_COMMENTS));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_EXTERNAL));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_INTERNAL));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_ATTACHMENTS));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_REF));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_BRANDS));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_REGION));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CURRENCY));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CLAIM));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_INSPECTION));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PART_SUPPORT));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PDI));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PROD_REG));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_PROD_SUPPORT));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SERVICE_ORDER));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SHIP_ACC));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SUPP_CLAIMS));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_USERS));
	
	return labelCodes;
}
	
	/**
	 * Maps a catalog entry code to its display name. It searches the entry caches of the first
	 * catalog item returned for catalogName, compares codes without regard to case and stops at
	 * the first match. When the catalog is missing or empty, or no code matches, the key comes
	 * back unchanged. For example, key "ab" against an entry coded "AB" returns that entry's name,
	 * while "zz" with no such entry returns "zz".
	 */
	public String getNameFromCatalog(String catalogName,String keyName){

		List<CatalogItem> catalogItemList;
		List<CatalogEntryCaches> catalogEntryCaches=null;

		catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(Customer360ViewActivity.getInstance(), catalogName);
		if(catalogItemList!=null &&catalogItemList.size()!=0)
			catalogEntryCaches = catalogItemList.get(0).getCatalogEntryCaches();
		if(catalogEntryCaches!=null){
			for (int in = 0; in < catalogEntryCaches.size(); in++) {
				if(catalogEntryCaches.get(in).getEntryCode().equalsIgnoreCase(keyName)){ 
					keyName = catalogEntryCaches.get(in).getEntryName();
					break;
				}
			}
			return keyName;
		}
		else 
			return keyName;
	}

	/**
	 * Keeps the pager and the content frame mutually exclusive: true with a pager present shows
	 * the pager and hides the frame, and any other call does the opposite.
	 */
	public void handlePageViewerVisibility(boolean show){
		
		if(customer_360_pager!=null && show){
			customer_360_pager.setVisibility(View.VISIBLE);
			frag_container.setVisibility(View.GONE);
		}else {
			customer_360_pager.setVisibility(View.GONE);
			frag_container.setVisibility(View.VISIBLE);
		}
		
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only on request code 3000 with RESULT_OK and both product_id and sb_name extras
		// present; any other result does nothing. On a match it opens the inspection form screen
		// named by the ACTIVITY_INSP_FORM_ACTIVITY intent property, limited to this app's package,
		// in PDI list mode with the returned source.
		if(requestCode == 3000 && resultCode == Activity.RESULT_OK && data.getStringExtra("product_id")!=null 
					&& data.getStringExtra("sb_name")!=null) {
					Bundle bundle = new Bundle();
					String formActivitySb = Utils.getInstance().getIntentProperty(this, "ACTIVITY_INSP_FORM_ACTIVITY");

					Intent intent = new Intent(formActivitySb);
					intent.setPackage(getInstance().getPackageName());
					bundle.putString("product_id", data.getStringExtra("product_id"));
					bundle.putString("screenName", "PDI_LIST");
					bundle.putBoolean("isCompleted_required", false);
					bundle.putBoolean("FROM_NAV_UTILS", true);
					bundle.putString("SELECTED_SRC", data.getStringExtra("sb_name"));

					intent.putExtras(bundle);
					intent.putExtras(bundle);
					startActivity(intent);
		}
	}
	/**
	 * Advances one page and then shows the pager. With five enabled sections, index 2 moves to 3
	 * and index 4 returns to 0.
	 */
	public void moveToNext(){

		// Wraps around to the first page after the last one
		if(customer_360_pager == null || customer_360_pager.getAdapter()==null || customer_360_pager.getCurrentItem() == customer_360_pager.getAdapter().getCount() - 1)
			customer_360_pager.setCurrentItem(0);
		else
			customer_360_pager.setCurrentItem(customer_360_pager.getCurrentItem()+1);
		
		this.handlePageViewerVisibility(true);
	}

	/**
	 * Steps back one page without wrapping: index 3 goes to 2, and index 0 stays at 0. The pager
	 * is shown afterwards in either case.
	 */
	public void moveToPrev(){
		
		if(customer_360_pager ==null || customer_360_pager.getCurrentItem() == 0)
			customer_360_pager.setCurrentItem(0);
		else
			customer_360_pager.setCurrentItem(customer_360_pager.getCurrentItem()-1);
		this.handlePageViewerVisibility(true);
	}
	
	/**
	 * Registers a page listener that writes a one-based position; selecting index 2 of 5 shows "3
	 * of 5". The text changes only when a page is selected, and each call adds another listener
	 * alongside earlier ones. Nothing is registered when the pager or its adapter is missing.
	 */
	public void setScreenNumber(final TextView txtCount){
		if(customer_360_pager ==null || customer_360_pager.getAdapter() == null)
			return;
		 customer_360_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					txtCount.setText( (position + 1) + " of " + customer_360_pager.getAdapter().getCount()); 
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
	}

	/**
	 * Supplies one page per enabled section of the parsed grid, in grid order, and builds each
	 * page's fragment from the section id.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		/**
		 * Read once when the adapter is constructed; getEnabledSectionList filters this same list
		 * on every call.
		 */
		ArrayList<Customer360Section> sectionList = customer360Obj.getCustomerSectionsList();
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Rebuilds the filtered list on every call, dropping null and disabled sections. It
		 * returns null rather than an empty list when the grid has no sections, which getCount and
		 * getItem both check.
		 */
		private ArrayList<Customer360Section> getEnabledSectionList(){
			ArrayList<Customer360Section> enabledSectionList =null;
			
			if(sectionList != null && sectionList.size() >0){

				if(enabledSectionList == null){
					enabledSectionList = new ArrayList<Customer360Section>();
				}
				
				for(Customer360Section section : sectionList){
					if(section != null && section.isEnable())
							enabledSectionList.add(section);
				}
			}
			return enabledSectionList;
		}
		
		@Override
		public int getCount() {

			// Zero when the grid has no sections or none are enabled, which leaves the pager
			// empty.
			int enableSectionCount = (getEnabledSectionList()!=null ? getEnabledSectionList().size() : 0);
			return enableSectionCount;
		}

		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Position indexes the enabled list, not the full grid: with sections 1 to 4 where
			// section 2 is disabled, position 1 maps to section id 3. An id outside the cases
			// below leaves the fragment null.
			List<Customer360Section> enabledSectionList = getEnabledSectionList();
				if(enabledSectionList!=null && enabledSectionList.get(position).isEnable()){
					// Section ids: 1 details, 2 address, 3 contacts, 4 products, 5 related,
					// 6 comments, 7 attachments, 8 company contact, 9 activity
					switch(enabledSectionList.get(position).getId()){
					
					case	1:fragment = new Customer360BusinessEntityDetailsFragment(); break;
					case	2:fragment = getAddressDetailsFragment(); break;
					case	3:		fragment = getContactDetailsFragment(); break;
					case	4:  fragment = new Customer360ProductsFragment(); break;
					case	5: fragment = new Customer360RelatedFragment(); break;
					case	6: fragment = new Customer360CommentsFragment();  break;
					case	7: fragment = new Customer360AttachmentsFragment(); break;
					case	8: fragment = getCompanyContactFragment(); break;
					case	9: 
						
						
						// The activity page needs businessEntityObj set before it is created,
						// because it copies the entity's code, id and type code into the
						// arguments.
						Bundle bundle = new Bundle();
						bundle.putString("entityCode", businessEntityObj.getCode());
						bundle.putString("entityId", businessEntityObj.getId().toString());
						bundle.putString("entityType", businessEntityObj.getTypeCode());
						bundle.putBoolean("SB_PARTNER360", true);
						CustomersEntityActivityFragment fragment_template_so = new CustomersEntityActivityFragment();
						fragment_template_so.setArguments(bundle);
						fragment = fragment_template_so; 
						break;
					}
				}
			return fragment;
		}

		

	
	}
	


	/**
	 * Builds a draft inspection form request for the current business entity and opens the screen
	 * named by sbSrc, sending the form as a JSON post body to the applicable-form URL. inspFlag
	 * must be non-null: "Competitor" in any letter case selects that type, and any other value
	 * selects SDS. Nothing happens when no business entity is set.
	 */
	public void downloadInspectionForms(String sbSrc, String inspFlag){

		if(businessEntityObj==null)
			return;
		InspectionForm inspectionForm = new InspectionForm();
		inspectionForm.setFormInstance(new FormInstance());
		inspectionForm.setFormCategory("InspectionForm");
		inspectionForm.setInspectionStatus("Draft");
		if(inspFlag.equalsIgnoreCase("Competitor")){
			inspectionForm.setInspectionType("Competitor");
		}else		
		inspectionForm.setInspectionType("SDS");

		InspectionFormRequestor requestor = new InspectionFormRequestor();
		requestor.setTypeCode(businessEntityObj.getTypeCode());
		requestor.setCode(businessEntityObj.getCode());
		inspectionForm.setRequestor(requestor);

		// The entity's extension values move to shifted slots: its extn08 value becomes the form's
		// extn02 code, and its extn02 code becomes the form's extn01 code.
		EntityExtension inspExtension = new EntityExtension();
		inspExtension.setExtn02Code(businessEntityObj.getExtension().getExtn08Value());
		inspExtension.setExtn01Code(businessEntityObj.getExtension().getExtn02Code());
		inspectionForm.setExtension(inspExtension);

		inspectionForm.setInspectedBy(businessEntityObj.getCreatedByUser());
		Bundle bundle = new Bundle();
		bundle.putBoolean("DOWNLOADD_FORM_DEF", true);
		bundle.putString("SELECTED_SRC", sbSrc);
		bundle.putString("URL", "/inspectionForm/applicableForm");
		bundle.putString("postString", new Gson().toJson(inspectionForm));

		new SBNavUtils().openNewActivity(this, sbSrc, bundle);
	
	}
	/**
	 * One of the factory methods PagerAdapter.getItem uses for section ids 2, 3 and 8; each call
	 * returns a new fragment instance.
	 */
	public Fragment getAddressDetailsFragment(){
		return new Customer360AddressDetailsFragment();
	}

	

	public Fragment getContactDetailsFragment(){
		return new Customer360ContactDetailsFragment();
	}
	public Fragment getCompanyContactFragment(){
		return new CompanyContactsFragment();
	}
	
}
