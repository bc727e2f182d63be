/*
 * Shows a product's comments split into an external list and an internal list, and links this page
 * to its sibling product-information pages. onCreateView inflates the layout and sets up the host
 * activity's action bar according to the static related-view flag. It loads the product
 * registration and serial from the view activity, then overrides them with JSON strings from the
 * fragment arguments when those are present. displayCommnetDetails then fills both lists from
 * whichever object the access-control feature check selects, and tapping a row opens a description
 * fragment with that comment's fields. The arrows and the child spinner replace this fragment in
 * the shared content frame with a neighbouring page.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationRelatedActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationActionBarChildSpinnerAdapter;
import com.selvimex.productinformation.common.ProductInformationCommentsListAdapter;
import com.selvimex.productinformation.common.ProductInformationInternalCommentsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductInformationCommentsDetailsFragment extends Fragment{
	private TextView registrationInfoHeaderTxt; 
	private ListView listViewExternal;
	private ListView listViewInternal;
	LinearLayout layoutExternal,layoutInternal;
	private ActionbarSpinner tv_spinner;
	/**
	 * Spinner labels chosen by setUpActionBarData: four entries in related view mode and six
	 * otherwise. addingRegistrationChildSpinner reads dropDownItems.length, so setUpActionBarData
	 * must run before it or that call throws NullPointerException.
	 */
	String[] dropDownItems;
	/**
	 * Filled by displayCommnetDetails and handed to the adapters as the same list instances. The
	 * row click listeners index into these lists by the clicked position, so list order must match
	 * adapter order.
	 */
	List<EntityComment> externalList;
	List<EntityComment> internalList;
	TextView tv_cc_home_section_name;
	private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4
	,circle_Indicator5;
	private TextView leftArrow;
	private TextView rightArrow;
	private ProductInformationCommentsListAdapter commentsExternalAdapter;
	private ProductInformationInternalCommentsListAdapter commentsInternalAdapter;
	/**
	 * These positions match the indices of the six-item dropDownItems array used outside related
	 * mode; for example "Comments" sits at index 4. goToChildFragments switches on them, while
	 * related mode uses literal 0 to 3 because its four-item array has a different order.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION=0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION=1;
	final int CHILD_POSITION_ADDITIONALINFORMATION=2;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT=3;
	final int CHILD_POSITION_COMMENTS=4;
	final int CHILD_POSITION_ATTACHMENTS=5;
	/**
	 * Serialized to JSON under "registration_form" for every spinner navigation except purchase
	 * location contact. This class assigns it only here, so the JSON always describes a freshly
	 * constructed ProductRegistration.
	 */
	ProductRegistration registrationFormObj = new ProductRegistration();
	/**
	 * Comment sources for displayCommnetDetails. Either may stay null if both the activity lookup
	 * and the arguments fail; the matching list then stays without an adapter.
	 */
	private ProductRegistration productRegistration;
	private ProductSerial productSerial;
	private boolean showInwebView = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view=inflater.inflate(R.layout.product_info_view_commetns_detail, container,false);
		// Recreated on every onCreateView so a rebuilt view starts empty instead of appending the
		// same comments a second time.
		internalList=new ArrayList<EntityComment>();
		externalList=new ArrayList<EntityComment>();
		// Runs first because addingRegistrationChildSpinner, called later, needs the dropDownItems
		// array set here.
		setUpActionBarData();
		// Must run before the typeface calls below, because leftArrow and rightArrow are assigned
		// only inside initializeViews.
		initializeViews(view);
		// The same asset font is applied to both arrows and all five dot indicators.
		// Typeface.createFromAsset throws a RuntimeException if the asset is not found.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(typeFace);
		// The comments page is the third of four entries in the related spinner, so the section
		// label is swapped for that string resource; outside related mode the layout's own text
		// stays.
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE)
		{
			tv_cc_home_section_name.setText(R.string.REGISTRATION_PAGE_LABEL_NO_3_OF_4);
		}
		
		// Any exception here is swallowed and leaves the corresponding field as it was, null on a
		// fresh view.
		try {
			productRegistration=ProductInformationViewActivity.getInstance().getProdRegObj();
			productSerial=ProductInformationViewActivity.getInstance().getProductSerialObj();
		} catch (Exception e1) {
			// the view activity may not be available; arguments below can still supply the data
		}
		// Argument values take precedence over the activity values loaded above. If the fragment
		// has no arguments, getArguments() returns null and containsKey throws
		// NullPointerException; that is caught, so the activity values are kept. The spinner
		// navigation in this class passes only "registration_form", so neither key matches for an
		// instance it creates.
		try
		{
			if(getArguments().containsKey("PROD_REG_OBJ"))
			{
				productRegistration = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
			}
			if(getArguments().containsKey("PROD_SERIAL_OBJ"))
			{
				productSerial = new Gson().fromJson(getArguments().getString("PROD_SERIAL_OBJ"), ProductSerial.class);
			}
		}
		catch(Exception e1)
		{
			// arguments are optional
		}
		// Must follow both loading blocks, since it reads productRegistration or productSerial and
		// the list views from initializeViews.
		displayCommnetDetails();
		addingRegistrationChildSpinner(view);
		// Previous page: in related mode this is registration details, the entry before Comments
		// in the four-item order. Otherwise it is purchase location contact, the entry before
		// Comments in the six-item order. Neither target receives arguments.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ProductInfoConstatns.IS_RELATED_VIEW_MODE){
					ProductInformationDetailsFragment registrationInfo=new ProductInformationDetailsFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
				}
				else{
					ProductInformationPurchaseLocationContactFragment regViewPurchaseLocationContactFragment=new ProductInformationPurchaseLocationContactFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), regViewPurchaseLocationContactFragment);
				}
			}
		});
		// Next page in both modes is the attachments page, which follows Comments in both spinner
		// orders.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductInformationAttachmentDetails regAttachmentInfoFragment=new ProductInformationAttachmentDetails();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), regAttachmentInfoFragment);
			}
		});

		// Lets this fragment take part in the host activity's options menu.
		setHasOptionsMenu(true);
		displayLocaleLabels(view);
		ProductInformationViewActivity.getInstance().setSpinnerVisibility();
		// Needs layoutInternal, so it must stay after initializeViews.
		checkPrivilegeToShowComments();
		return view;
	}


	/**
	 * The internal section is visible only when session info exists and its business entity type
	 * code equals "company", ignoring case. In every other case it is set to GONE, leaving only
	 * the external comments visible.
	 */
	private void checkPrivilegeToShowComments(){
		if(CommonUtilities.getInstance().getUserSessionInfo(getActivity())!=null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode().toString().equalsIgnoreCase("company"))
			layoutInternal.setVisibility(View.VISIBLE);
		else
			layoutInternal.setVisibility(View.GONE);
	}


	/**
	 * Configures action bar widgets held as static fields on the host activity. Related mode uses
	 * ProductInformationRelatedActivity and shows the "relatedId" from the "regRelBundle" intent
	 * extra. Otherwise it uses ProductInformationViewActivity and shows the "productNumber" from
	 * the "regViewBundle" extra. If the expected bundle extra is absent, getBundleExtra returns
	 * null and the getString call throws, with no catch here.
	 */
	private void setUpActionBarData() {
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE){
			ProductInformationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_title.setText(R.string.title_activity_registration);
			ProductInformationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
			ProductInformationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			// In both modes the back arrow returns to ProductInformationViewFragment in the shared
			// content frame.
			ProductInformationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationViewFragment ProductInformationViewFragment=new ProductInformationViewFragment(); 
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), ProductInformationViewFragment);
				}
			});
			// Tapping the title area opens the activity's spinner dropdown by simulating a click
			// on it.
			ProductInformationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
			// The order here defines the positions that goToRelatedChildFragments switches on: 0
			// product, 1 registration, 2 comments, 3 attachments.
			dropDownItems = new String[] { "PRODUCT Information",
					"Registration Information", "Comments", "Attachments"};
		}
		else{
			ProductInformationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.displayLocaleLabels(getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION));
			ProductInformationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
			ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationViewFragment ProductInformationViewFragment=new ProductInformationViewFragment(); 
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), ProductInformationViewFragment);
				}
			});
			ProductInformationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
			// The order here must match the CHILD_POSITION constants, from 0 for product
			// information to 5 for attachments.
			dropDownItems = new String[] { "PRODUCT Information",
					"Registration Information", "Additional Information",
					"Purchase Location Contact", "Comments","Attachments"};
		}
	}
	/**
	 * Field reused across calls, so it is cleared first to keep labels from piling up when the
	 * view is rebuilt.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	private void addingRegistrationChildSpinner(View view) {

		filteredData.clear();
		// Labels are copied in order, so spinner position i always refers to dropDownItems[i].
		for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
			filteredData.add(dropDownItems[spinnerItemPosition]);
		}

		registrationInfoHeaderTxt = (TextView)view.findViewById(R.id.prod_info_txt_reg_info_header);
		tv_spinner = (ActionbarSpinner) view.findViewById(R.id.spinner_prod_info_dropdown);
		// The header text acts as a second trigger for the in-page spinner.
		registrationInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});

		ProductInformationActionBarChildSpinnerAdapter  adapterSpinner=new ProductInformationActionBarChildSpinnerAdapter (getActivity(), filteredData);
		tv_spinner.setAdapter(adapterSpinner);
		// The selected position is routed to the navigation method for the current mode. Choosing
		// "Comments" builds a fresh instance of this same fragment rather than staying on this
		// one.
		tv_spinner
		.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,  int position, long id) {
				if(ProductInfoConstatns.IS_RELATED_VIEW_MODE){
					goToRelatedChildFragments(position);
				}
				else{
					goToChildFragments(position);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	// the related view has only four spinner entries: product, registration, comments, attachments
	private void goToRelatedChildFragments(int childPosition) {

		Bundle bundle=null;		
		switch (childPosition) {
		case 0:
			ProductInformationProductDetailsFragment productInfo=new ProductInformationProductDetailsFragment();
			bundle=new Bundle();
			// The same bundle is both set as the new fragment's arguments and passed to
			// navigateToFragment.
			String regStr=new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr);
			productInfo.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), productInfo,bundle);
			break;
		case 1:
			ProductInformationDetailsFragment registrationInfo=new ProductInformationDetailsFragment();
			bundle=new Bundle();
			regStr=new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr);
			registrationInfo.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo,bundle);
			break;

		// A reselected comments page gets only "registration_form", so it falls back to the
		// activity's registration and serial objects.
		case 2:
			ProductInformationCommentsDetailsFragment commentFragment=new ProductInformationCommentsDetailsFragment();
			bundle=new Bundle();
			regStr=new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr);
			commentFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), commentFragment,bundle);
			break;
		case 3:
			ProductInformationAttachmentDetails attachmentFragment=new ProductInformationAttachmentDetails();
			bundle=new Bundle();
			regStr=new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr);
			attachmentFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), attachmentFragment,bundle);
			break;
		}

	}

	/**
	 * Used outside related mode, with the six-entry spinner order.
	 */
	private void goToChildFragments(int childPosition) {

		Bundle bundle=null;		
		switch (childPosition) {
		case CHILD_POSITION_PRODUCTINFORMATION:
			ProductInformationProductDetailsFragment productInfo=new ProductInformationProductDetailsFragment();
			bundle=new Bundle();
			String regStr=new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr);
			productInfo.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), productInfo,bundle);
			break;
		case CHILD_POSITION_REGISTRATIONINFORMATION:
			ProductInformationDetailsFragment registrationInfo=new ProductInformationDetailsFragment();
			bundle=new Bundle();
			regStr=new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr);
			registrationInfo.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo,bundle);
			break;
		case CHILD_POSITION_ADDITIONALINFORMATION:
			ProductInformationAdditionalInfoFragment additional_info_view=new ProductInformationAdditionalInfoFragment();
			bundle=new Bundle();
			regStr=new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr);
			additional_info_view.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), additional_info_view,bundle);
			break;
		// This is the only case that builds no bundle; the target fragment is opened without
		// arguments.
		case CHILD_POSITION_PURCHASE_LOC_CONTACT:
			ProductInformationPurchaseLocationContactFragment purchaseLocationContactFragment=new ProductInformationPurchaseLocationContactFragment();
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), purchaseLocationContactFragment);
			break;
		case CHILD_POSITION_COMMENTS:
			ProductInformationCommentsDetailsFragment commentFragment=new ProductInformationCommentsDetailsFragment();
			bundle=new Bundle();
			regStr=new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr);
			commentFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), commentFragment,bundle);
			break;
		case CHILD_POSITION_ATTACHMENTS:
			ProductInformationAttachmentDetails attachmentFragment=new ProductInformationAttachmentDetails();
			bundle=new Bundle();
			regStr=new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr);
			attachmentFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), attachmentFragment,bundle);
			break;
		}

	}
	/**
	 * The feature check decides the source: when the feature is included the comments come from
	 * productRegistration, otherwise from productSerial. Each comment whose type equals "External"
	 * or "Internal", ignoring case, goes into the matching list, and any other type is dropped.
	 * For example, types [External, internal, Note] give one external and one internal entry.
	 * Adapters and click listeners are attached only when the chosen source is non-null and has at
	 * least one comment. A null comment list or null type throws, and the outer catch prints it,
	 * leaving any entries added so far with no adapters set.
	 */
	private void displayCommnetDetails()
	{
		try
		{
			if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
			{
			if(productRegistration!=null && productRegistration.getComments().size() > 0){

				System.out.println("Comments:::"+productRegistration.getComments());
				for(int i=0;i<productRegistration.getComments().size();i++)
				{
					// The two checks are independent, but a type can match at most one of them
					// because the two strings differ.
					if(productRegistration.getComments().get(i).getCommentType().equalsIgnoreCase("External"))
					{
						externalList.add(productRegistration.getComments().get(i));
					}
					if(productRegistration.getComments().get(i).getCommentType().equalsIgnoreCase("Internal"))
					{
						internalList.add(productRegistration.getComments().get(i));
					}
				}
				System.out.println("Internal and External List size :::"+internalList.size()+"External List"+externalList.size());
				// Each adapter receives the same list instance that its click listener indexes, so
				// positions line up.
				commentsExternalAdapter=new ProductInformationCommentsListAdapter(getActivity(), externalList);
				commentsInternalAdapter=new ProductInformationInternalCommentsListAdapter(getActivity(), internalList);
				listViewInternal.setAdapter(commentsInternalAdapter);
				listViewExternal.setAdapter(commentsExternalAdapter);
				// A row tap copies the tapped comment's id, text, created date and updated-by
				// user, plus its position, into a bundle and opens the description fragment. Any
				// exception, such as an out-of-range position, is printed and navigation is
				// skipped.
				listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {


					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try
						{
							Bundle bundle=new Bundle();
							bundle.putString("Id", externalList.get(position).getId());
							bundle.putString("commentDesc", externalList.get(position).getComments());
							bundle.putString("commentDate", externalList.get(position).getCreatedDate());
							bundle.putString("commentBy", externalList.get(position).getUpdatedByUser());
							// The description fragment must read the position with exactly this
							// key spelling.
							bundle.putInt("selectedPOsition", position);

							ProductInformationCommentDescriptionFragment registrationCOmmentDesc=new ProductInformationCommentDescriptionFragment();
							NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), registrationCOmmentDesc,bundle);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				// It uses the same bundle keys as the external listener; the bundle carries no
				// marker for which list the comment came from.
				listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {


					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try
						{
							Bundle bundle=new Bundle();
							bundle.putString("Id", internalList.get(position).getId());
							bundle.putString("commentDesc", internalList.get(position).getComments());
							bundle.putString("commentDate", internalList.get(position).getCreatedDate());
							bundle.putString("commentBy", internalList.get(position).getUpdatedByUser());
							bundle.putInt("selectedPOsition", position);

							ProductInformationCommentDescriptionFragment registrationCOmmentDesc=new ProductInformationCommentDescriptionFragment();
							NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), registrationCOmmentDesc,bundle);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}}
			else
			{
				// It mirrors the registration branch above, but reads its comments from the
				// product serial.
				if(productSerial != null && productSerial.getComments().size() > 0){

					System.out.println("Comments:::"+productSerial.getComments());
					for(int i=0;i<productSerial.getComments().size();i++)
					{
						if(productSerial.getComments().get(i).getCommentType().equalsIgnoreCase("External"))
						{
							externalList.add(productSerial.getComments().get(i));
						}
						if(productSerial.getComments().get(i).getCommentType().equalsIgnoreCase("Internal"))
						{
							internalList.add(productSerial.getComments().get(i));
						}
					}
					System.out.println("Internal and External List size :::"+internalList.size()+"External List"+externalList.size());
					commentsExternalAdapter=new ProductInformationCommentsListAdapter(getActivity(), externalList);
					commentsInternalAdapter=new ProductInformationInternalCommentsListAdapter(getActivity(), internalList);
					listViewInternal.setAdapter(commentsInternalAdapter);
					listViewExternal.setAdapter(commentsExternalAdapter);
					// The external row tap here builds the same bundle as in the registration
					// branch.
					listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {


						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							try
							{
								Bundle bundle=new Bundle();
								bundle.putString("Id", externalList.get(position).getId());
								bundle.putString("commentDesc", externalList.get(position).getComments());
								bundle.putString("commentDate", externalList.get(position).getCreatedDate());
								bundle.putString("commentBy", externalList.get(position).getUpdatedByUser());
								bundle.putInt("selectedPOsition", position);

								ProductInformationCommentDescriptionFragment registrationCOmmentDesc=new ProductInformationCommentDescriptionFragment();
								NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), registrationCOmmentDesc,bundle);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					});
					// The internal row tap here also builds the same bundle as in the registration
					// branch.
					listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {


						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							try
							{
								Bundle bundle=new Bundle();
								bundle.putString("Id", internalList.get(position).getId());
								bundle.putString("commentDesc", internalList.get(position).getComments());
								bundle.putString("commentDate", internalList.get(position).getCreatedDate());
								bundle.putString("commentBy", internalList.get(position).getUpdatedByUser());
								bundle.putInt("selectedPOsition", position);

								ProductInformationCommentDescriptionFragment registrationCOmmentDesc=new ProductInformationCommentDescriptionFragment();
								NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), registrationCOmmentDesc,bundle);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
		catch(Exception e)
		{
			// The exception is only printed; the page still appears, with whatever lists were set
			// up before the failure.
			e.printStackTrace();
		}
	}





	/**
	 * Looks up the views that other methods use through fields. The spinner and header fields are
	 * not set here; addingRegistrationChildSpinner looks those up itself.
	 */
	private void initializeViews(View view) {
		leftArrow=(TextView)view.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow=(TextView)view.findViewById(R.id.prod_info_image_arrow_next);
		listViewExternal=(ListView)view.findViewById(R.id.listViewExternal);
		listViewInternal=(ListView)view.findViewById(R.id.listViewInternal);
		layoutInternal=(LinearLayout)view.findViewById(R.id.layoutInternal);
		layoutExternal=(LinearLayout)view.findViewById(R.id.layoutExternal);
		tv_cc_home_section_name=(TextView)view.findViewById(R.id.tv_cc_home_section_name);
	}
	/**
	 * Replaces the header and "External" label texts with localized display values, but only when
	 * LocalizationHelper returns non-null for the resource-string key; otherwise the layout's text
	 * stays. The local header variable shadows the field but finds the same view.
	 */
	public void displayLocaleLabels(View v)
	{

		TextView registrationInfoHeaderTxt = (TextView)v.findViewById(R.id.prod_info_txt_reg_info_header);
		TextView txtExternalTxt = (TextView)v.findViewById(R.id.txtExternal);
		// Each label is looked up twice, once for the null test and once to set the text.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS))!=null)
		{
			registrationInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL))!=null)
		{
			txtExternalTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL)));
		}
	}
}
