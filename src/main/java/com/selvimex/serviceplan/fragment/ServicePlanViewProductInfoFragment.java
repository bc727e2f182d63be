/*
 * Shows the first product of the current service plan as read-only text, as one page of a plan
 * viewer whose action bar widgets are static fields of ServicePlanViewActivity. onCreateView sets
 * up that shared action bar, reads the plan from ServicePlanDetails, binds the views and wires the
 * previous and next arrows and a section dropdown. It then fills in the product values, loads the
 * branding and applies it. Each navigation path swaps the fragment in the container from
 * ServicePlanSpecs through NavigationHandler. Branding must run after initializeViews and
 * addingRegistrationChildSpinner, because it styles views those two methods look up.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.domain.branding.MZServicePlanBrandProperties;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

/**
 * This class is used to show the Product Information of service plan in
 * read-only format.
 * 
 */
public class ServicePlanViewProductInfoFragment extends Fragment {

	/**
	 * Value views that displayProductDetails fills from the first product; applyBranding styles
	 * them with the label-value color and size.
	 */
	private TextView brandValue;
	private TextView categoryValue;
	private TextView modelValue;
	private TextView productNameValue;
	private TextView productSerialValue;
	private TextView parentModelValue;
	private TextView parentSerialValue;
	private TextView usageValue;
	private TextView uomValue;
	/**
	 * Package-private view styled with the page-number color and size in applyBranding; nothing in
	 * this class sets its text.
	 */
	TextView txtHomeSectionName;
	private TextView leftArrow;
	private TextView rightArrow;
	
	/**
	 * Caption views beside each value; applyBranding styles them with the label color and size.
	 */
	private TextView txtBrand;
	private TextView txtCategory;
	private TextView txtModel;
	private TextView txtProductName;
	private TextView txtProductSerial;
	private TextView txtParentModel;	
	private TextView txtParentSerial;
	private TextView txtProdDetailUsage;
	private TextView txtProdDetailUOM;
	/**
	 * Header view whose tap opens the section dropdown; it is found in
	 * addingRegistrationChildSpinner, not initializeViews, so it stays null until that method has
	 * run.
	 */
	private TextView prodInfoHeaderTxt;
	
	private ActionBarSpinner tv_spinner;	
	/**
	 * Spinner items backing the adapter; addingRegistrationChildSpinner refills this list from
	 * dropDownItems each time the view is created.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	/**
	 * Section titles whose indexes must match the CHILD_POSITION constants, because
	 * goToChildFragments switches on the selected index.
	 */
	String dropDownItems[];
	/**
	 * Plan read once in onCreateView; changes made after that do not show until the view is
	 * created again.
	 */
	ServicePlan servicePlan;
	
	/**
	 * Static handle to the fragment whose view currently exists; it is set in onCreateView and
	 * cleared in onDestroyView, so getInstance returns null between those calls.
	 */
	public static ServicePlanViewProductInfoFragment instance;

	public static ServicePlanViewProductInfoFragment getInstance() {
		return instance;
	}

	/**
	 * Starts as a default object; initBrandPropertiesObject replaces it with the configured
	 * properties when any exist.
	 */
	public MZServicePlanBrandProperties mzServicePlanBrandProperties = new MZServicePlanBrandProperties();


	@Override
	public void onDestroyView() {
		// Clears only when the handle still points here, so tearing down an older instance cannot
		// wipe a newer one that has already set itself.
		if (instance == this) {
			instance = null;
		}
		super.onDestroyView();
	}

	/**
	 * Inflates the View for ProductInformation Fragment, sets up the action
	 * bar, navigation arrows and child dropdown, and shows the product details
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		
		// The font asset is loaded on every view creation and is applied only to the two arrow
		// views, which show their arrows as text in this typeface.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		View view = inflater.inflate(
				R.layout.service_plan_view_product_details, container, false);
		// The activity's title, record id and spinner layout are shared statics, so this page must
		// turn them on and set them itself.
		ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
		// The activity intent must carry this bundle, and the bundle must hold "planNumber"; a
		// missing bundle makes the next line throw.
		Bundle bundle=getActivity().getIntent().getBundleExtra("spViewBundle");

		ServicePlanViewActivity.text_actionbar_Record_id.setText(bundle.getString("planNumber"));
		ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
		// The action bar back arrow leads to the summary page, the same target as leftArrow below.
		ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServicePlanViewSummaryFragment spViewSummaryFragment = new ServicePlanViewSummaryFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(), getFragmentManager(),
								getFragmentManager().beginTransaction(),
								spViewSummaryFragment);
			}
		});
		// A tap anywhere on the title area forwards to the action bar dropdown.
		ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
		
		// Order fixes the spinner positions: index 0 is this page, and index 6, "Attachments",
		// maps to CHILD_POSITION_ATTACHMENTS.
		dropDownItems = new String[] {"Product Information","Registration Information",  "Plan Information",  "Additional Information" , "Purchase Location Contact", "Comments", "Attachments"};

		servicePlan = ServicePlanDetails.getInstance().getServicePlan();

		// Must run before the arrow typeface calls, displayProductDetails and applyBranding, which
		// all use the views it binds.
		initializeViews(view);

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		// Also binds prodInfoHeaderTxt, which applyBranding needs.
		addingRegistrationChildSpinner(view);
		// The previous-page arrow goes back to the summary page, which comes before product
		// information.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServicePlanViewSummaryFragment spViewSummaryFragment = new ServicePlanViewSummaryFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(), getFragmentManager(),
								getFragmentManager().beginTransaction(),
								spViewSummaryFragment);
			}
		});

		// The next-page arrow goes to registration information, the entry after this page in
		// dropDownItems.
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServicePlanViewRegistrationInfoFragment registrationDetailsFragment = new ServicePlanViewRegistrationInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(), getFragmentManager(),
								getFragmentManager().beginTransaction(),
								registrationDetailsFragment);
			}
		});

		setHasOptionsMenu(true);
		// Filling the values, loading the properties and then styling must keep this order, since
		// applyBranding reads the properties that initBrandPropertiesObject sets.
		displayProductDetails();
		initBrandPropertiesObject();
		applyBranding();
		return view;
	}

	/**
	 * Intializes the view variables
	 * 
	 * @param view
	 */
	private void initializeViews(View view) {
		// Every lookup here casts to TextView, so each id must name a TextView in
		// service_plan_view_product_details.
		txtHomeSectionName = (TextView) view .findViewById(R.id.tv_cc_home_section_name);
		
		brandValue = (TextView) view.findViewById(R.id.brandValue);
		categoryValue = (TextView) view.findViewById(R.id.categoryValue);
		modelValue = (TextView) view.findViewById(R.id.modelValue);
		productSerialValue = (TextView) view
				.findViewById(R.id.productSerialValue);
		parentSerialValue = (TextView) view
				.findViewById(R.id.parentSerialValue);
		parentModelValue = (TextView) view.findViewById(R.id.parentModelValue);
		productNameValue = (TextView) view.findViewById(R.id.productNameValue);
		usageValue = (TextView) view
				.findViewById(R.id.sp_productdetails_usagevalue);
		uomValue = (TextView) view
				.findViewById(R.id.sp_productdetails_UOMvalue);
		// The arrows are TextViews so that their text, font, color and size can be branded.
		leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
		
		txtBrand = (TextView) view.findViewById(R.id.brand);
		txtCategory = (TextView) view.findViewById(R.id.category);
		txtModel = (TextView) view.findViewById(R.id.model);
		txtProductName = (TextView) view.findViewById(R.id.productName);
		txtProductSerial = (TextView) view.findViewById(R.id.productSerial);
		txtParentModel = (TextView) view.findViewById(R.id.parentModel);
		txtParentSerial = (TextView) view.findViewById(R.id.parentSerial);
		txtProdDetailUsage = (TextView) view.findViewById(R.id.sp_productdetails_usage);
		txtProdDetailUOM = (TextView) view.findViewById(R.id.sp_productdetails_UOM);
	}

	/**
	 * Positions in dropDownItems; for example, picking "Plan Information", the third item, yields
	 * 2, which selects CHILD_POSITION_PLANINFORMATION.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_PLANINFORMATION = 2;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT=4;
	final int CHILD_POSITION_COMMENTS=5;
	final int CHILD_POSITION_ATTACHMENTS=6;
    
    /**
     * Builds the section dropdown: copies the titles into filteredData, hands them to the adapter,
     * lets the header tap open the spinner and sends each selection to goToChildFragments.
     */
    private void addingRegistrationChildSpinner(View view) {

    	// Clearing first keeps the list at seven items when the same fragment object creates its
    	// view again; otherwise the titles would be appended twice.
    	filteredData.clear();
 		for(int spinnerItemPosition=0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++){
 			filteredData.add(dropDownItems[spinnerItemPosition]);
 		}
 		
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_prod_info_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_dropdown);

		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		
		ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(
				getActivity(), filteredData);
		
		tv_spinner.setAdapter(adapterSpinner);

		// Every reported position, including 0 for this page, is passed on to goToChildFragments.
		tv_spinner
		.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				goToChildFragments(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    }

	/**
	 * handles navigation to different Fragment based on the item selected in dropdown actionbar
	 */
	private void goToChildFragments(int childPosition) {

		// An empty bundle is passed to every target page, so no arguments travel with the
		// navigation.
		Bundle bundle = new Bundle();
		
		// Positions outside 0 to 6 fall through to default and leave the current page in place.
		switch (childPosition) {

		// Picking this page builds a new instance of it rather than keeping the current one, so
		// the view is rebuilt and the plan is read again.
		case CHILD_POSITION_PRODUCTINFORMATION:
			ServicePlanViewProductInfoFragment spViewProdInfo = new ServicePlanViewProductInfoFragment();
			NavigationHandler.getInstance()
					.navigateToFragment(
							ServicePlanSpecs.getServicePlanSpecsInstance()
									.getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(),
							spViewProdInfo, bundle);
			break;

		// Each case below follows the same pattern: build the target fragment and hand it to
		// NavigationHandler with the shared container id.
		case CHILD_POSITION_REGISTRATIONINFORMATION:
			ServicePlanViewRegistrationInfoFragment spViewRegInfo = new ServicePlanViewRegistrationInfoFragment();
			NavigationHandler.getInstance()
					.navigateToFragment(
							ServicePlanSpecs.getServicePlanSpecsInstance()
									.getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(),
							spViewRegInfo, bundle);
			break;

		case CHILD_POSITION_PLANINFORMATION:

			ServicePlanViewPlanInfoFragment spViewPlanInfo = new ServicePlanViewPlanInfoFragment();
			NavigationHandler.getInstance()
					.navigateToFragment(
							ServicePlanSpecs.getServicePlanSpecsInstance()
									.getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(),
							spViewPlanInfo, bundle);
			break;

		case CHILD_POSITION_ADDITIONALINFORMATION:

			ServicePlanViewAdditionalInfoFragment spViewAdditionalInfo = new ServicePlanViewAdditionalInfoFragment();
			NavigationHandler.getInstance()
					.navigateToFragment(
							ServicePlanSpecs.getServicePlanSpecsInstance()
									.getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(),
							spViewAdditionalInfo, bundle);
			break;
			
		case CHILD_POSITION_PURCHASE_LOC_CONTACT:
			ServicePlanViewPurchaseLocFragment spViewPurchaseloc = new ServicePlanViewPurchaseLocFragment();
			NavigationHandler.getInstance()
					.navigateToFragment(
							ServicePlanSpecs.getServicePlanSpecsInstance()
									.getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(),
							spViewPurchaseloc, bundle);
			break;
		
		case CHILD_POSITION_COMMENTS:
			ServicePlanViewCommentsFragment spViewComments = new ServicePlanViewCommentsFragment();
			NavigationHandler.getInstance()
					.navigateToFragment(
							ServicePlanSpecs.getServicePlanSpecsInstance()
									.getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(),
							spViewComments, bundle);
			break;

		case CHILD_POSITION_ATTACHMENTS:
			ServicePlanViewAttachmentFragment spViewAttachments = new ServicePlanViewAttachmentFragment();
			NavigationHandler.getInstance()
					.navigateToFragment(
							ServicePlanSpecs.getServicePlanSpecsInstance()
									.getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(),
							spViewAttachments, bundle);
			break;
			
		default:
			break;
		}

	}
	

	/**
	 * Method to display Product Information Details
	 */
	private void displayProductDetails() {
		// Any exception while filling the values is printed and swallowed, so the page still
		// appears with whatever fields were set before the failure.
		try {
			// A null plan returns early and leaves every value view as the layout defines it.
			if (servicePlan != null) {
				// Only the first product is shown; a plan with three products displays index 0
				// alone, and a null or empty list leaves the values unset.
				if (servicePlan.getServicePlanProducts() != null && servicePlan.getServicePlanProducts().size() != 0) {
					brandValue.setText(servicePlan.getServicePlanProducts().get(0).getBrandName());
					categoryValue.setText(servicePlan.getServicePlanProducts().get(0).getCategoryName());
					modelValue.setText(servicePlan.getServicePlanProducts().get(0).getModel());
					productNameValue.setText(servicePlan.getServicePlanProducts().get(0).getProductName());
					productSerialValue.setText(servicePlan.getServicePlanProducts().get(0).getProductSerialNumber());
					parentModelValue.setText(servicePlan.getServicePlanProducts().get(0).getParentModel());
					parentSerialValue.setText(servicePlan.getServicePlanProducts().get(0).getParentSerialNumber());
					// Only the first usage pair, value 1 with its unit 1, is shown.
					usageValue.setText(servicePlan.getServicePlanProducts().get(0).getUsageValue1());
					uomValue.setText(servicePlan.getServicePlanProducts().get(0).getUsageUOM1());
				}
			} 
			else {
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks the properties up by fully qualified class name; a null result is replaced with a
	 * default object, so after this call the field is never null.
	 */
	private void initBrandPropertiesObject(){
		mzServicePlanBrandProperties = (MZServicePlanBrandProperties) ServicePlanSpecs.getServicePlanSpecsInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZServicePlanBrandProperties");
		if(mzServicePlanBrandProperties == null){
			mzServicePlanBrandProperties = new MZServicePlanBrandProperties();
		}
	}
	
	/**
	 * Each property is applied only when it is non-null and non-empty. Colors go through
	 * Color.parseColor, which accepts forms such as "#RRGGBB" and throws IllegalArgumentException
	 * on an unknown string. Sizes go through Float.parseFloat, so "14" becomes 14.0 in scaled
	 * pixels and a non-numeric value throws NumberFormatException. Nothing here catches either
	 * exception, so it reaches onCreateView.
	 */
	public void applyBranding(){
		if(mzServicePlanBrandProperties != null){

			// The arrow icon is swapped through BrandingHelper, using the activity held by
			// ServicePlanSpecs.
			if(mzServicePlanBrandProperties.getLeftArrowFontImg() != null && !mzServicePlanBrandProperties.getLeftArrowFontImg().equals(""))
			{
				BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzServicePlanBrandProperties.getLeftArrowFontImg(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
			}
			// One arrow color and one arrow size serve both arrows, so both checks appear again
			// for rightArrow below.
			if(mzServicePlanBrandProperties.getArrowFontImgColor() != null && !mzServicePlanBrandProperties.getArrowFontImgColor().equals(""))
			{
				leftArrow.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getArrowFontImgColor()));
			}
			if(mzServicePlanBrandProperties.getArrowFontImgSize() != null && !mzServicePlanBrandProperties.getArrowFontImgSize().equals(""))
			{
				leftArrow.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getArrowFontImgSize()));
			}
			
			if(mzServicePlanBrandProperties.getRightArrowFontImg() != null && !mzServicePlanBrandProperties.getRightArrowFontImg().equals(""))
			{
				BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzServicePlanBrandProperties.getRightArrowFontImg(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
			}
			if(mzServicePlanBrandProperties.getArrowFontImgColor() != null && !mzServicePlanBrandProperties.getArrowFontImgColor().equals(""))
			{
				rightArrow.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getArrowFontImgColor()));
			}
			if(mzServicePlanBrandProperties.getArrowFontImgSize() != null && !mzServicePlanBrandProperties.getArrowFontImgSize().equals(""))
			{
				rightArrow.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getArrowFontImgSize()));
			}
			// The header color and size apply only to prodInfoHeaderTxt.
			if(mzServicePlanBrandProperties.getInfoHeaderTextColor() != null && !mzServicePlanBrandProperties.getInfoHeaderTextColor().equals("")){
				prodInfoHeaderTxt.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getInfoHeaderTextColor()));
	    	}
	    	if(mzServicePlanBrandProperties.getInfoHeaderTextSize() != null && !mzServicePlanBrandProperties.getInfoHeaderTextSize().equals("")){
	    		prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getInfoHeaderTextSize()));
	    	}
			// The page-number properties style txtHomeSectionName.
			if(mzServicePlanBrandProperties.getPageNoTextColor() != null && !mzServicePlanBrandProperties.getPageNoTextColor().equals("")){
	 			txtHomeSectionName.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getPageNoTextColor()));
	     	}
	     	if(mzServicePlanBrandProperties.getPageNoTextSize() != null && !mzServicePlanBrandProperties.getPageNoTextSize().equals("")){
	     		txtHomeSectionName.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getPageNoTextSize()));
	     	}
	     	// A single label color is parsed again for each of the nine caption views.
	     	if(mzServicePlanBrandProperties.getLabelTextColor() != null && !mzServicePlanBrandProperties.getLabelTextColor().equals("")){
				txtBrand.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
				txtCategory.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
				txtModel.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
				txtProductName.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
				txtProductSerial.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
				txtParentModel.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
				txtParentSerial.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
				txtProdDetailUsage.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
				txtProdDetailUOM.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
	    	}
	    	// A single label size is applied to the same nine captions.
	    	if(mzServicePlanBrandProperties.getLabelTextSize() != null && !mzServicePlanBrandProperties.getLabelTextSize().equals("")){
	    		txtBrand.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
	    		txtCategory.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
	    		txtModel.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
	    		txtProductName.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
	    		txtProductSerial.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
	    		txtParentModel.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
	    		txtParentSerial.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
	    		txtProdDetailUsage.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
	    		txtProdDetailUOM.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
	    	}
	    	// The value color goes to the nine views that displayProductDetails fills.
	    	if(mzServicePlanBrandProperties.getLabelValueTextColor() != null && !mzServicePlanBrandProperties.getLabelValueTextColor().equals("")){
				brandValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
				categoryValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
				modelValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
				productNameValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
				productSerialValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
				parentModelValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
				parentSerialValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
				usageValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
				uomValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
	    	}
	    	// The value size goes to those same nine value views.
	    	if(mzServicePlanBrandProperties.getLabelValueTextSize() != null && !mzServicePlanBrandProperties.getLabelValueTextSize().equals("")){
	    		brandValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
	    		categoryValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
	    		modelValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
	    		productNameValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
	    		productSerialValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
	    		parentModelValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
	    		parentSerialValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
	    		usageValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
	    		uomValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
	    	}
		}
	}
}
