/*
 * Shows the current product registration's comments in two lists, external and internal. They sit
 * under a section header that has previous and next arrows and a dropdown of sibling sections, and
 * tapping a comment opens it in a description screen. onCreateView builds the section metadata,
 * fills the host activity's action bar and finds the views. It then attaches the header, splits
 * the registration's comments by type and finally applies branding and localized labels. Action
 * bar views are static fields of the two host activities, chosen by a global related-view flag.
 * Options-menu delete, edit, copy and transfer go to the shared action handler with the
 * registration's id.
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
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.adapter.RegistrationViewCommentsListAdapter;
import com.selvimex.registration.adapter.RegistrationViewInternalCommentsListAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

public class RegistrationViewCommentsDetailsFragment extends Fragment implements RegConstants{
	private LinearLayout ll_header_reg_view_comment_details;
	private TextView commenstDetailsHeaderTxt;
	/**
	 * Both arrows are first bound to views in this fragment's layout by initializeViews, then
	 * rebound by setUpSectionHeader to the inflated header's arrows, so click handlers and
	 * branding end up on the header's arrows.
	 */
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	/**
	 * Dropdown in the section header listing the sibling sections from actionBarInfo's summary
	 * items; picking one navigates to that section's screen.
	 */
	private ActionBarSpinner tv_spinner;
	private RegistrationViewCommentsListAdapter commentsExternalAdapter;
	private RegistrationViewInternalCommentsListAdapter commentsInternalAdapter;
	/**
	 * Filled by displayCommentDetails and read again by the row click handlers, which index them
	 * by the clicked position, so they must not change after the adapters are set.
	 */
	List<EntityComment> externalList;
	List<EntityComment> internalList;
	private ListView listViewExternal;
	private ListView listViewInternal;
	LinearLayout layoutInternal,layoutExternal;
    TextView txt_reg_section_page_indicator;
	/**
	 * Metadata for this comments screen inside the registration information group: title, locale
	 * code, screen number and the screen codes the left and right arrows lead to.
	 */
	private RegistrationSummeryItem sectionHeader;
	private ProductRegistration  productRegistration;
	private boolean showInwebView = true;
	public MZRegistrationBrandProperties mzRegistrationBrandProps=new MZRegistrationBrandProperties();
	ProductRegistration registrationFormObj = new ProductRegistration();
	private RegistrationHelper registrationHelper;
	/**
	 * Metadata for the whole group, requested with a null section code; its summary items decide
	 * the action bar title and feed the section dropdown.
	 */
	private RegistrationSummeryItem actionBarInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order of the steps below matters: each step reads fields that an earlier step sets.
		View view = inflater.inflate(R.layout.registration_view_commetns_detail, container, false);
		registrationHelper = new RegistrationHelper();
		actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
		sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "comments");
		internalList = new ArrayList<EntityComment>();
		externalList = new ArrayList<EntityComment>();
		// Needs both header objects above but no views from this layout, so it can run before
		// initializeViews.
		setUpActionBar();
		// Must precede setUpSectionHeader, which appends the header into
		// ll_header_reg_view_comment_details found here.
		initializeViews(view);
		setUpSectionHeader();
		// Taken from the shared details singleton; when it is null, displayCommentDetails leaves
		// both lists without adapters.
		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		displayCommentDetails();
		setHasOptionsMenu(true); //required for activating the overflow menu
		// Branding runs after setUpSectionHeader because it styles the header title and the header
		// arrows created there.
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		return view;
	}

	/**
	* setup action bar title and filling action bar information with its content
	*/
	private void setUpActionBarData() {
		
		String actionBarTitle;
		// Example: if the group has three summary items, the group's title is used; with a null or
		// empty list, the comments section's own title is used instead.
		if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
			actionBarTitle= LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
		}else{
			actionBarTitle= LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
		}
		
		// The related view and the plain view put the same title into different activities; the
		// record id shown comes from the "relatedId" extra in one and "productNumber" in the
		// other, read from the "regRelBundle" and "regViewBundle" bundles, which must be present.
		if(RegistrationConstants.IS_RELATED_VIEW_MODE){
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_title.setText(actionBarTitle);
			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			// The back arrow shows a new RegistrationViewFragment in the container given by
			// RegistrationSpecs.
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
				}
			});
			// Tapping the title area opens the host activity's dropdown by simulating a click on
			// it.
			RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
		}
		else{
			RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			// In this mode the title is passed to the activity's own displayLocaleLabels helper
			// instead of being set directly.
			RegistrationViewActivity.displayLocaleLabels(actionBarTitle);
			RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
			RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
				}
			});
			RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RegistrationViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
		}
	}

	/**
	 * Adding RegistrationChildSpinner
	 */
	private void addingRegistrationChildSpinner() {
		// Tapping the section header title opens the section dropdown, so the title acts as its
		// visible trigger.
		commenstDetailsHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		// actionBarInfo must be non-null here; its summary items are the dropdown's rows in order.
		RegistrationActionBarChildSpinnerAdapter adapterSpinner = new  RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
		tv_spinner.setAdapter(adapterSpinner);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					// Example: selecting position 2 goes to the screen named by the third summary
					// item's code; an item without a code does nothing.
					if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().get(position) != null  && actionBarInfo.getSummeryItems().get(position).getCode() != null){
						RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(),true);
					}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}               
		});
	}

	/**
	 * Splits the registration comments into internal and external lists.
	 * After clicking a row the details of that comment are sent to
	 * RegistrationViewCommentDescriptionFragment, where its description is displayed.
	 */
	private void displayCommentDetails(){
		// Any exception while splitting, including a null comment list from getComments, is
		// printed and swallowed, which can leave the lists without adapters.
		try{
			// With no comments, neither the adapters nor the click listeners are set.
			if(productRegistration != null && productRegistration.getComments().size()>0){
				System.out.println("Comments:::"+productRegistration.getComments());
				for(int i =0 ;i<productRegistration.getComments().size();i++){
					// Type matching ignores case, so "external" and "EXTERNAL" both count. A
					// comment whose type is neither, or is missing, goes into no list.
					if("External".equalsIgnoreCase(productRegistration.getComments().get(i).getCommentType())){
						externalList.add(productRegistration.getComments().get(i));
					}
					if("Internal".equalsIgnoreCase(productRegistration.getComments().get(i).getCommentType())){
						internalList.add(productRegistration.getComments().get(i));
					}
				}
				System.out.println("Internal and External List size :::"+ internalList.size()+"External List"+externalList.size());
				// Each adapter receives the same list object that its row click handler indexes
				// below.
				commentsExternalAdapter = new RegistrationViewCommentsListAdapter(getActivity(), externalList);
				commentsInternalAdapter = new RegistrationViewInternalCommentsListAdapter(getActivity(), internalList);
				listViewInternal.setAdapter(commentsInternalAdapter);
				listViewExternal.setAdapter(commentsExternalAdapter);
				listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							Bundle bundle = new Bundle();
							// The description screen gets the comment text, date and author as
							// strings plus a fixed label naming the comment kind.
							bundle.putString("commentDesc", externalList.get(position).getComments());
							bundle.putString("commentDate", externalList.get(position).getCreatedDate());
							bundle.putString("commentBy", externalList.get(position).getCreatedByUser());
							bundle.putString("comment_type", "External Comments");
							RegistrationViewCommentDescriptionFragment registrationCOmmentDesc = new RegistrationViewCommentDescriptionFragment();
							NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationCOmmentDesc,bundle);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							Bundle bundle = new Bundle();
							// Same bundle as for external rows, but read from internalList and
							// labelled as internal.
							bundle.putString("commentDesc", internalList.get(position).getComments());
							bundle.putString("commentDate", internalList.get(position).getCreatedDate());
							bundle.putString("commentBy", internalList.get(position).getCreatedByUser());
							bundle.putString("comment_type", "Internal Comments");
							RegistrationViewCommentDescriptionFragment registrationCOmmentDesc = new RegistrationViewCommentDescriptionFragment();
							NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationCOmmentDesc,bundle);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every recognized item reports handled even when no registration is loaded and nothing
		// runs. Transfer is the exception: its registration check is part of its branch condition,
		// so without a registration it falls to the unhandled branch.
		boolean eventHandled = true;
		// The superclass result is ignored; the return value is decided only by the branches
		// below.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.register_delete) {
			if (productRegistration!=null && productRegistration.getId() != null) {				
				String id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(id);
			}
		} else if (item.getItemId() == R.id.register_edit) {
			if (productRegistration!=null && productRegistration.getId() != null) {
				// The global edit flag is set before openInEditMode, so it is already true when
				// the editor opens.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				String id = String.valueOf(productRegistration.getId());
				// If this feature is included, 5 is passed to the handler, otherwise 4; transfer
				// below makes the same choice.
				boolean showContactLocationInSeperateScreen=AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN");
				if (showContactLocationInSeperateScreen) {
					RegistrationActionHandler.getInstance().openInEditMode(id, 5);
				}else{
					RegistrationActionHandler.getInstance().openInEditMode(id, 4);
				}						
			}
		} else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration!=null && productRegistration.getId() != null) {				
				String id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(id);
			}
		} else if (item.getItemId() == R.id.register_transfer && productRegistration!=null && productRegistration.getId() != null) {
			boolean showContactLocationInSeperateScreen=AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN");
			if (showContactLocationInSeperateScreen) {
				RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 5);
			}else{
				RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 4);
			}
		} else {
			eventHandled = false;
		}
		return eventHandled;
	}
	
	/**
	 * Initializing views
	 * @param view
	 */
	private void initializeViews(View view) {
		// These arrow lookups are replaced by setUpSectionHeader, which runs right after this
		// method in onCreateView.
		leftArrow = (TextView) view.findViewById(R.id.registration_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.registration_image_arrow_next);
		listViewExternal = (ListView) view.findViewById(R.id.listViewExternal);
		listViewInternal = (ListView) view.findViewById(R.id.listViewInternal);
		layoutInternal = (LinearLayout)view.findViewById(R.id.layoutInternal);
		layoutExternal = (LinearLayout) view.findViewById(R.id.layoutExternal);
		// Container for the inflated section header; it must be found before setUpSectionHeader
		// adds the header to it.
		ll_header_reg_view_comment_details = (LinearLayout) view.findViewById(R.id.ll_header_reg_view_comment_details);


	}
	/**
	 * initBrandPropertiesObject
	 */
	private void initBrandPropertiesObject(){
		// Looks up branding properties by fully qualified class name; when none are registered, a
		// default instance is used so applyBranding can call its getters.
		mzRegistrationBrandProps =  (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if(mzRegistrationBrandProps == null){
			mzRegistrationBrandProps= new MZRegistrationBrandProperties();
		}
	}
	/**
	 * dynamic branding
	 */
	public void applyBranding(View v) {
		if(mzRegistrationBrandProps!=null){
			// Each property is applied only when it is non-null and non-empty; otherwise the view
			// keeps its layout default.
			if(mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")){
				RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			// Colors must be strings Color.parseColor accepts, such as "#3366CC". Sizes must parse
			// as floats and are given to setTextSize as scaled pixels, so "14" gives 14sp.
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			if(mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("") ){
				RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
			}
			if(mzRegistrationBrandProps.getInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("") ){
				commenstDetailsHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));
			}
			if(mzRegistrationBrandProps.getInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("") ){
				commenstDetailsHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
			}
			// The external-comments label is found in the fragment's root view passed in, not in
			// the section header.
			TextView txtExternalTxt = (TextView) v.findViewById(R.id.txtExternal);
			if(mzRegistrationBrandProps.getInfoLabelTextColor() != null && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")){
				txtExternalTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			}
			if(mzRegistrationBrandProps.getInfoLabelTextSize() != null && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")){
				txtExternalTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
			}
		}
	}
	/**
	 * displayLocaleLabels
	 */
	public void displayLocaleLabels(View v){
		TextView txtExternalTxt = (TextView) v.findViewById(R.id.txtExternal);
		// The label's resource string is the lookup key, and the layout text is replaced only when
		// the lookup returns non-null.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL)) != null) {
			txtExternalTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL)));
		}
	
	}
		
	private void setUpActionBar() {
		setUpActionBarData();
		// Called on RegistrationViewActivity's instance in both modes, including the related view.
		RegistrationViewActivity.getInstance().setSpinnerVisibility();
	}
	/**
	 * 
	 * header part : parent screen (Registration In...) : view comments
	 */
	private void setUpSectionHeader(){
		// The arrows and the five dot indicators below all get this typeface loaded from the app's
		// assets.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// Inflated without a parent; it joins the fragment's view only at the final addView.
		View section_header_view =RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater().inflate(R.layout.registration_section_layout, null);
		leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Each arrow goes to the neighbouring screen whose code the section header object
                // gives for that side.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),true);

			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),true);
			}
		});
		circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		commenstDetailsHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_reg_section_header);
		// The localized title is looked up by the section's locale code, with its plain title as
		// the fallback argument.
		commenstDetailsHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
		txt_reg_section_page_indicator = (TextView) section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
		tv_spinner = (ActionBarSpinner) section_header_view.findViewById(R.id.spinner_reg_section_dropdown);

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		// Must follow the lookups above, because it wires the header title and the spinner found
		// there.
		addingRegistrationChildSpinner();
		// The header appears only after this call; applyBranding later styles the views inside it.
		ll_header_reg_view_comment_details.addView(section_header_view);
	}
}
