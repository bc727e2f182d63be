/*
 * Shows the warranty entitlements of the current product registration as a list, inside a screen
 * that also drives the hosting activity's shared action bar and a section header with arrows to
 * neighbouring screens. onCreateView runs the setup steps in a fixed order. The views in
 * initializeViews must exist before setUpSectionHeader adds the header into them. The header's
 * arrows and title must exist before applyBranding styles them. The registration must be loaded
 * before displayWarrantyList and featureFlagCheck read it. Action bar widgets are static fields of
 * RegistrationViewActivity or RegistrationRelatedActivity, chosen by global flags in
 * RegistrationConstants.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationWarrantyListAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

public class RegistrationWarrantyDetailFragment extends Fragment implements RegConstants {
	
	/**
	 * leftArrow, rightArrow and warrantyInfoHeaderTxt stay null until setUpSectionHeader assigns
	 * them, so applyBranding must run after it; the invalid-warranty views are assigned in
	 * initializeViews.
	 */
	private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4,// section header items
	circle_Indicator5, rightArrow,  leftArrow, warrantyInfoHeaderTxt, txt_reg_section_page_indicator, tv_invalid_warrenty_message,invalid_warrenty_icon;
	private ActionBarSpinner tv_spinner;
	private RegistrationWarrantyListAdapter adapter;	
	/**
	 * Both are filled from the same lookup key; actionBarInfo only supplies the action bar title,
	 * while sectionHeader supplies the header title, page number and arrow targets.
	 */
	private RegistrationSummeryItem sectionHeader, actionBarInfo;
	private RegistrationHelper registrationHelper;
	private ListView warrantyListView;
	/**
	 * Starts as a default instance so it is never null, and is replaced by
	 * initBrandPropertiesObject during onCreateView.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	private LinearLayout ll_section_header, ll_header_reg_view_warranty_details, ll_invalid_warrenty_info;	//section header items
	/**
	 * Read once from the ProductRegistrationDetails singleton in onCreateView; the menu handler,
	 * list click handler and feature check all use this field.
	 */
	ProductRegistration productRegistration;
	/**
	 * The following method is used to set-up layout
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {  
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.registration_warranty_detail, container, false);
		registrationHelper=new RegistrationHelper();
		actionBarInfo = registrationHelper.getSectionHeaderObject("warranty_information", null);
		sectionHeader = registrationHelper.getSectionHeaderObject("warranty_information", null);
        //Set-up Action bar
		setUpActionBar();
		//Section Head
		initializeViews(view);
        setUpSectionHeader();
        // Without this call the activity's menu clicks are not routed to onOptionsItemSelected in
        // this fragment.
        setHasOptionsMenu(true);
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        displayWarrantyList();
        initBrandPropertiesObject();
    	applyBranding();
    	displayLocaleLabels();
    	// Runs after displayWarrantyList so it can hide the already populated list when the serial
    	// is void.
    	featureFlagCheck();
		return view;
	}
	
	/**
	 * The following method is used to set up Action Bar DATA
	 */
	private void setUpActionBarData(){
		String actionBarTitle = "";
		// The action bar takes actionBarInfo's title only when it has at least one summary item;
		// otherwise it falls back to sectionHeader's title, which is not null-checked here.
		if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && 
				actionBarInfo.getSummeryItems().size() > 0) {
			actionBarTitle =LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
		} else {
			actionBarTitle =LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
		}
		// Plain view mode uses RegistrationViewActivity; either related mode uses
		// RegistrationRelatedActivity. The view branch needs the activity's intent to carry a
		// "regViewBundle" extra, because it is dereferenced directly.
		if (!RegistrationConstants.IS_RELATED_VIEW_MODE && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
			RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
			RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_title.setText(actionBarTitle);
			RegistrationViewActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			// Back always returns to RegistrationViewFragment in the container reported by
			// RegistrationSpecs.
			RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					RegistrationViewFragment registrationViewFragment=new RegistrationViewFragment();
					NavigationHandler.getInstance()
					.navigateToFragment(com.selvimex.registration.common.RegistrationSpecs.getInstance().getContainerID(), RegistrationWarrantyDetailFragment.this.getFragmentManager(),
							RegistrationWarrantyDetailFragment.this.getFragmentManager().beginTransaction(), registrationViewFragment);
				}
			});
			// Tapping the title area opens the dropdown by simulating a click on the activity's
			// spinner.
			RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					RegistrationViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
		} else {
			// In related mode the spinner layout ends up hidden, because the later GONE call on it
			// overrides this VISIBLE one.
			RegistrationRelatedActivity.text_actionbar_title.setVisibility(View.GONE);
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);		
			// The record id text is set only when "regRelBundle" holds a non-null relatedId;
			// otherwise it keeps whatever text it already had.
			if (getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId") != null) {
				String relatedId=getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId");
				RegistrationRelatedActivity.text_actionbar_Record_id.setText(relatedId);
			}			
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);			
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is read when the arrow is tapped, not when the listener is set. A
					// new-mode edit returns to the summary screen; any other related mode returns
					// to the view screen.
					if(RegistrationConstants.IS_RELATED_EDIT_NEW_MODE)
					{						
						NewRegistrationSummeryFragment registrationSummaryFragment=new NewRegistrationSummeryFragment();
						NavigationHandler.getInstance()
						.navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationWarrantyDetailFragment.this.getFragmentManager(),
								RegistrationWarrantyDetailFragment.this.getFragmentManager().beginTransaction(), registrationSummaryFragment);	
					}
					else
					{
						RegistrationViewFragment registrationViewFragment=new RegistrationViewFragment();
						NavigationHandler.getInstance()
						.navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationWarrantyDetailFragment.this.getFragmentManager(),
								RegistrationWarrantyDetailFragment.this.getFragmentManager().beginTransaction(), registrationViewFragment);	
					}
				}
			});
			RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
		}	
	}	
	/**
	 * Returns true for the delete, edit, copy and transfer ids and false for any other id. Delete,
	 * edit and copy still return true when the registration or its id is missing, while transfer
	 * returns false in that case. The result of the super call is ignored.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){		
		boolean handled = true;
		String id;
		// Handle item selection
		super.onOptionsItemSelected(item);
		
		if(item.getItemId() == R.id.register_delete){
			if(productRegistration!=null && productRegistration.getId()!=null) {
				id=String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(id);			
			}
			
		}else if(item.getItemId() == R.id.register_edit){
			if(productRegistration!=null && productRegistration.getId()!=null) {
				// The global edit flag is set before the handler opens the registration, so
				// screens opened next see edit mode.
				RegistrationConstants.IS_IN_EDIT_MODE=true;
				id=String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInEditMode(id, 8);
			}
		}else if(item.getItemId() == R.id.register_copy){
			if(productRegistration!=null && productRegistration.getId()!=null) {
				id=String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(id);
			}
			
		}else if(item.getItemId() == R.id.register_transfer){
			if(productRegistration!=null && productRegistration.getId()!=null) {
				// Transfer is passed the whole registration object, not its id; the same 8 is also
				// passed to openInEditMode above.
				RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 8);
			} else {
				handled=false;
				return handled;
			}
		} else {
			handled=false;
			return handled;
		}
		return handled;
	}
	private void initializeViews(View view)
	{
		// The icon font is loaded from assets so that the invalid-warranty icon text renders as a
		// glyph; setUpSectionHeader loads the same font again for its own views.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		warrantyListView =(ListView) view.findViewById(R.id.warrantyList);
		ll_header_reg_view_warranty_details = (LinearLayout )view.findViewById(  R.id.ll_header_reg_view_warranty_details);
	  	 ll_header_reg_view_warranty_details.setBackgroundColor( getResources().getColor(R.color.red));
	  	 
	  	ll_invalid_warrenty_info = (LinearLayout )view.findViewById(  R.id.ll_invalid_warrenty_info);
	  	tv_invalid_warrenty_message = (TextView )view.findViewById(  R.id.tv_invalid_warrenty_message);
	  	invalid_warrenty_icon= (TextView) view.findViewById(R.id.invalid_warrenty_icon);
	  	
	  	invalid_warrenty_icon.setTypeface(typeFace);
	}
	/**
	 * An adapter is built only when there is at least one entitlement. With none, the field keeps
	 * its earlier value, which is null on first creation, so the list shows nothing. When the
	 * registration itself is null, no adapter is set but the click listener is still attached.
	 */
	private void displayWarrantyList(){
		if(productRegistration!=null){
			if( productRegistration.getEntitlements()!=null && productRegistration.getEntitlements().size()>0)
			{
				adapter=new RegistrationWarrantyListAdapter(getActivity(), productRegistration.getEntitlements());
			}
			warrantyListView.setAdapter(adapter);		
		}
		warrantyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long index) {

				// Stores the tapped position in a static field of
				// RegistrationNewWarrantyHomeFragment for it to read later.
				RegistrationNewWarrantyHomeFragment.warrantyItemNo=position;
				Bundle bundle=new Bundle();
				// Read outside the try block. A missing policy id becomes an empty "policyId"
				// string rather than an absent key.
				Long policyId=productRegistration.getEntitlements().get(position).getEntityEntitlement().getPolicyId();
				// Any exception while filling the bundle is only printed. Navigation below still
				// happens, with whatever keys were set before the failure.
				try{
					if(policyId !=null)
						bundle.putString("policyId", Long.toString(policyId));	
					else
						bundle.putString("policyId", "");
					bundle.putString("policyType", productRegistration.getEntitlements().get(position).getEntityEntitlement().getPolicyType());	
					bundle.putString("policyName", productRegistration.getEntitlements().get(position).getEntityEntitlement().getPolicyName());	
					bundle.putString("coverageName", productRegistration.getEntitlements().get(position).getEntityEntitlement().getTermName());	
					bundle.putString("policyNum", productRegistration.getEntitlements().get(position).getEntityEntitlement().getPolicyCode());	
					bundle.putString("status", productRegistration.getEntitlements().get(position).getEntityEntitlement().getStatus());	
					bundle.putString("coveragetype", productRegistration.getEntitlements().get(position).getEntityEntitlement().getTermType());	
					bundle.putString("coverageNum", productRegistration.getEntitlements().get(position).getEntityEntitlement().getTermCode());	
					bundle.putString("startdate", productRegistration.getEntitlements().get(position).getEntityEntitlement().getStartDate());	
					bundle.putString("enddate", productRegistration.getEntitlements().get(position).getEntityEntitlement().getEndDate());	
					bundle.putString("usagefrom", productRegistration.getEntitlements().get(position).getEntityEntitlement().getUsageFromValue1());	
					bundle.putString("usageto", productRegistration.getEntitlements().get(position).getEntityEntitlement().getUsageToValue1());	
					bundle.putString("uom", productRegistration.getEntitlements().get(position).getEntityEntitlement().getUsageUOM1());	
					// The duration is truncated to an int and then printed as a float; for
					// example, 12.7 becomes 12 and then "12.0". A null duration throws here, which
					// leaves durationUOM, entityType and entityNo unset.
					bundle.putString("duration", Float.toString(productRegistration.getEntitlements().get(position).getEntityEntitlement().getDuration().intValue()));	
					bundle.putString("durationUOM", productRegistration.getEntitlements().get(position).getEntityEntitlement().getDurationUOM());	
					bundle.putString("entityType", productRegistration.getEntitlements().get(position).getEntityEntitlement().getEntityType());	
					bundle.putString("entityNo", productRegistration.getEntitlements().get(position).getEntityEntitlement().getEntityCode());	
				}catch(Exception e)
				{
					e.printStackTrace();
				}

				// The bundle travels to the description fragment as its arguments through
				// NavigationHandler.
				RegistrationViewWarantyIdDescriptionFragment registrationWarrantyDescrption = new RegistrationViewWarantyIdDescriptionFragment();
				NavigationHandler.getInstance()
				.navigateToFragment(com.selvimex.registration.common.RegistrationSpecs.getInstance().getContainerID(), RegistrationWarrantyDetailFragment.this.getFragmentManager(),
						RegistrationWarrantyDetailFragment.this.getFragmentManager().beginTransaction(),registrationWarrantyDescrption,bundle);
			}

		});
	}
	/**
	 * Properties are looked up by fully qualified class name. A null result is replaced with a
	 * default instance, so applyBranding never sees null from this path.
	 */
	private void initBrandPropertiesObject() {
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}			
	}
	/**
	 * Each property is applied only when it is non-null and non-empty. Colours go through
	 * Color.parseColor, which throws IllegalArgumentException on an unknown colour string, and
	 * sizes go through Float.parseFloat, which throws NumberFormatException. setTextSize(float)
	 * treats the number as scaled pixels.
	 */
	public void applyBranding() {
		if (null != mzRegistrationBrandProps) {

			//Left Arrow and right Arrow Branding
			if (null != mzRegistrationBrandProps.getLeftArrowFontImg() &&
					!mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(leftArrow,mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			if (null != mzRegistrationBrandProps.getArrowFontImgColor() &&
					!mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
			{
				// The left arrow always uses the normal arrow colour, even in related view mode.
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (null != mzRegistrationBrandProps.getArrowFontImgSize() &&
					!mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
			{
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			if (null != mzRegistrationBrandProps.getRightArrowFontImg() && 
					!mzRegistrationBrandProps.getRightArrowFontImg().equals("")) 
			{
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,mzRegistrationBrandProps.getRightArrowFontImg());
			}
			// Only IS_RELATED_VIEW_MODE switches the right arrow to the deactive colour; the
			// related edit modes keep the normal arrow colour.
			if(!RegistrationConstants.IS_RELATED_VIEW_MODE)
			{
				if (null != mzRegistrationBrandProps.getArrowFontImgColor()
						&& !mzRegistrationBrandProps.getArrowFontImgColor()
						.equals("")) 
				{
					rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
				}
			}
			else
			{
				if (null != mzRegistrationBrandProps.getDeactiveArrowFontImgColor()
						&& !mzRegistrationBrandProps.getDeactiveArrowFontImgColor()
						.equals("")) 
				{
					rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDeactiveArrowFontImgColor()));
				}
			}
			if (null != mzRegistrationBrandProps.getArrowFontImgSize() && 
					!mzRegistrationBrandProps
					.getArrowFontImgSize().equals("")) 
			{
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}

			// warrantyInfoHeaderTxt
			if (null != mzRegistrationBrandProps.getNewInformationHeaderTextColor()
					&& !mzRegistrationBrandProps.getNewInformationHeaderTextColor()
					.equals(""))
			{
				// Colour comes from the "new information" header property, while size comes from
				// the plain information header property.
				warrantyInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
			}
			if (null != mzRegistrationBrandProps.getInformationHeaderTextSize() && 
					!mzRegistrationBrandProps.getInformationHeaderTextSize().equals(""))
			{
				warrantyInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
			}
		}
	}	 
	public void displayLocaleLabels(){
    	
	}
    /**
	 * The following method is used to set-up Action Bar
	 */
	private void setUpActionBar() {	
		// Take Location based Action Bar Setup
		setUpActionBarData();
	}
	/**
	 * The following method is used to set-up Section Header
	 */
	private void setUpSectionHeader() {
		// Inflated with a null parent through the activity instance held by RegistrationSpecs, so
		// the XML root's layout params are ignored; the view is then appended to the warranty
		// header container at the end of this method.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		View section_header_view = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater().inflate(R.layout.registration_section_layout, null);
		leftArrow=(TextView)section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow=(TextView)section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both arrows navigate by screen codes stored on sectionHeader, resolved by
				// RegistrationActionHandler when tapped.
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
			}
		});
		circle_Indicator1 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		warrantyInfoHeaderTxt = (TextView)section_header_view.findViewById(R.id.txt_reg_section_header);
		warrantyInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
		ll_section_header = (LinearLayout)section_header_view.findViewById(R.id.ll_section_header);	
		txt_reg_section_page_indicator =(TextView)section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
		tv_spinner=(ActionBarSpinner)section_header_view.findViewById(R.id.spinner_reg_section_dropdown);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);				
		ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.register_header_color));
		// Clears any compound drawables so the header title shows text only.
		warrantyInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
		ll_header_reg_view_warranty_details.addView(section_header_view);	 	
	}
	/**
	 * Applies only when the client feature is included. The serial status matches "Stolen" or
	 * "Replaced" ignoring case. Users allowed REGISTRATION_APPROVER still see the list; everyone
	 * else sees the list replaced by a hard-coded message. For example, status "STOLEN" for a
	 * non-approver hides the list and shows "Reported Stolen : Warranty Void".
	 */
	private void featureFlagCheck()
	{
		if(AccessControlManager.getInstance().isFeatureIncluded(com.selvimex.registration.common.RegistrationSpecs.getInstance().getActivityInstance(),  "FEATURE_TRIMBLE_CLIENT"))
		{
			if(productRegistration!=null &&  productRegistration.getProductSerial()!=null && 
					productRegistration.getProductSerial().getStatusCode()!=null &&
					(productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen")||
					productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Replaced")))
			{				
				if(AccessControlManager.getInstance().isAccessAllowed(com.selvimex.registration.common.RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_APPROVER", null, null))
				{
					//Dont Hide
				}
				else
				{
					//Hide
					warrantyListView.setVisibility(View.GONE);					
					String invalid_message="";
					if(productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen") ){
						
						invalid_message="Reported Stolen : Warranty Void";
					}
					else
					{
						// Reached only for "Replaced", since the outer condition admitted just the
						// two statuses.
						invalid_message="Product Replaced : Warranty Void";
					}
					tv_invalid_warrenty_message.setText(invalid_message);
					ll_invalid_warrenty_info.setVisibility(View.VISIBLE);
										
					
				}
			}
		}
		
		
	}
	

}
