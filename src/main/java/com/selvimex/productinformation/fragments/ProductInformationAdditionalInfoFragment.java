/*
 * Shows the additional-information section of a product registration: reference, sales person,
 * application, industry, and created and updated dates, each under a localized label. onCreateView
 * inflates the layout, binds the views, and configures the hosting activity's shared static
 * action-bar widgets. It takes the registration from the view activity's singleton, lets a JSON
 * argument override it, and then fills the fields. A section dropdown and two arrow buttons
 * replace this fragment with other section fragments in the same content frame through
 * NavigationHandler. Attachment code can download each attachment's bytes on a background task
 * into mMapImages, then build a row of thumbnails or file-type icons that open the file when
 * tapped.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationRelatedActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationActionBarChildSpinnerAdapter;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ProductInformationAdditionalInfoFragment extends Fragment {
	/**
	 * Created in initializeViews with the activity context. It downloads attachments, writes their
	 * bytes to files and decodes image bytes for thumbnails.
	 */
	private BitmapManager bitmapManager;
	/**
	 * Maps the file name returned by each download to its raw bytes. It is filled on the
	 * background thread in doInBackground and read on the UI thread in onPostExecute. As a HashMap
	 * it gives thumbnails no fixed order, and a repeated file name overwrites the earlier bytes.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	
	/**
	 * Chooses which of the two open paths a thumbnail tap takes in addBitMap: the web view or
	 * openFile with an encoded name.
	 */
	private  boolean   showInwebView  = true;
	/**
	 * Serialized to JSON under "registration_form" for most dropdown navigations. It starts as a
	 * new, empty ProductRegistration.
	 */
	ProductRegistration   registrationFormObj = new  ProductRegistration();
	private TextView rightArrow,leftArrow;
	/**
	 * These positions must match the indices of dropDownItems, because the dropdown reports
	 * adapter positions. They are final fields with literal values, so they are compile-time
	 * constants and can serve as switch case labels.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 3;
	final int CHILD_POSITION_COMMENTS = 4;
	final int CHILD_POSITION_ATTACHMENTS = 5;
	/**
	 * Literal labels copied into filteredData as the dropdown entries; this class does not
	 * localize them.
	 */
	String dropDownItems[] = new String[] {  "PRODUCT Information",
			"Registration Information", "Additional Information", "Purchase Location Contact", "Comments","Attachments"};
	
	/**
	 * Cleared before it is refilled, so a fragment instance whose view is created again does not
	 * list each section twice.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	private TextView referenceValue, salesPersonValue, applicationValue,industryValue,createdDateValue,updatedDateValue;
	private LinearLayout imagesLayout;
	/**
	 * Source of the displayed values and the attachment list. It stays null if both lookups in
	 * onCreateView fail. doInBackground and getFileName dereference it, so they need it non-null.
	 */
	private ProductRegistration  productRegistration;
	private TextView registrationInfoHeaderTxt;
	private  ActionbarSpinner  tv_spinner;
	/**
	 * Page-indicator dots; like the arrows, they draw glyphs from the font loaded from assets.
	 */
	private  TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.product_info_additional_info_detail,
				container, false);
		setHasOptionsMenu(true);
		// Runs before the views are bound because it touches only the activity's static widgets.
		// onResume runs it again.
		setUpActionBarData();
		initializeViews(view);
		// leftArrow and rightArrow must already be bound by initializeViews, or the next two calls
		// throw NullPointerException.
		Typeface typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
		circle_Indicator1=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(typeFace);
		// First source is the registration held by the view activity's singleton. Any exception,
		// such as a missing instance, is swallowed and leaves the field null.
		try {
	       	productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();;
	        
		}catch(Exception e) {
		
		}
		// A "PROD_REG_OBJ" argument, parsed with Gson, takes precedence over the activity's
		// object. When no arguments were set, getArguments() returns null and the resulting
		// exception is swallowed, so the earlier value stays.
		try {
			if (getArguments().containsKey("PROD_REG_OBJ")) {
				
				productRegistration =  new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
			}
		}catch(Exception e) {
			
		}
		// Runs after both lookups, so the argument's values are the ones shown.
		displayAdditionalInfoDetails();
		// Must come before displayLocaleLabels, because registrationInfoHeaderTxt is bound inside
		// this call.
		addingRegistrationChildSpinner(view);
		leftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				

				// Passes the activity registration's id as "productNumber" only when that
				// registration exists; otherwise the bundle stays empty.
				Bundle  bundle = new  Bundle();
				if (ProductInformationViewActivity.getInstance().getProdRegObj() != null) {
					bundle.putString("productNumber", ProductInformationViewActivity.getInstance().getProdRegObj().getId().toString());
				}


				// The left arrow always opens ProductInformationDetailsFragment, no matter which
				// mode is active.
				ProductInformationDetailsFragment  RegtDetailsFragment = new  ProductInformationDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(),getFragmentManager().beginTransaction() , RegtDetailsFragment,bundle);	
			}
		});
		rightArrow.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right arrow opens the purchase location contact fragment without an
				// arguments bundle.
				ProductInformationPurchaseLocationContactFragment regViewPurchaseLocationContactFragment = new ProductInformationPurchaseLocationContactFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(),getFragmentManager().beginTransaction() , regViewPurchaseLocationContactFragment);
			}
		});
		displayLocaleLabels(view);
		// Lets the view activity update its own spinner's visibility now that this section is
		// showing.
		ProductInformationViewActivity.getInstance().setSpinnerVisibility();
		return view;
	}
	
	/**
	 * Configures the static widgets of one of two activities, chosen by the global
	 * IS_RELATED_VIEW_MODE flag. Both branches show the title and record id, point the back arrow
	 * at ProductInformationViewFragment, and make a title tap open the activity's dropdown. The
	 * record id comes from an intent bundle extra, so the intent must carry that bundle; otherwise
	 * getBundleExtra returns null and the getString call throws.
	 */
	private void  setUpActionBarData()  {
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
			ProductInformationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);	
			ProductInformationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			// Related mode sets a fixed string resource as the title, while view mode routes its
			// label through the activity's displayLocaleLabels.
			ProductInformationRelatedActivity.text_actionbar_title.setText(R.string.title_activity_registration);
			ProductInformationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
			ProductInformationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			ProductInformationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ProductInformationViewFragment registrationViewFragment = new ProductInformationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(),getFragmentManager().beginTransaction() , registrationViewFragment);
				}
			});	
			
			// Tapping anywhere on the title area opens the activity's action-bar dropdown by
			// simulating a click.
			ProductInformationRelatedActivity.titleLayout.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {					
					ProductInformationRelatedActivity.spinnerDropdownActionbar.performClick();					
				}
			});
		}
		else {
			ProductInformationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.displayLocaleLabels(getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
			ProductInformationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
			ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
					ProductInformationViewFragment registrationViewFragment = new ProductInformationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(),getFragmentManager().beginTransaction() , registrationViewFragment);
				}
			});	
			ProductInformationViewActivity.titleLayout.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {					
					ProductInformationViewActivity.spinnerDropdownActionbar.performClick();					
				}
			});
		}
	}
	
	/**
	 * Fills the in-layout dropdown with the section labels and routes each selection to a
	 * navigation method that depends on the current mode.
	 */
	private void addingRegistrationChildSpinner(View  view) {
		
		filteredData.clear();
		for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
			filteredData.add(dropDownItems[spinnerItemPosition]);
		}
		registrationInfoHeaderTxt =(TextView) view.findViewById(R.id.prod_info_txt_reg_info_header);
		tv_spinner = (ActionbarSpinner) view.findViewById(R.id.spinner_prod_info_dropdown);
		// Tapping the section header opens the dropdown, so the header works as the dropdown's
		// visible trigger.
		registrationInfoHeaderTxt.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		
		ProductInformationActionBarChildSpinnerAdapter adapterSpinner = new ProductInformationActionBarChildSpinnerAdapter(getActivity(), filteredData);
		tv_spinner.setAdapter(adapterSpinner);
		
		// Related mode handles only positions 0 to 3; positions 4 and 5 reach its default case and
		// do nothing. View mode handles all six positions.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			 @Override
		     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			     if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
			    	 goToRelatedChildFragments(position);
			     } else {
			    	 goToChildFragments(position);
			     }
			 }
		     @Override
		     public void onNothingSelected(AdapterView<?> parent) {
			 }
		 });
	}

	/**
	 * Each handled case serializes registrationFormObj into "registration_form", sets the bundle
	 * as the new fragment's arguments, and also passes the same bundle to navigateToFragment. In
	 * related mode, position 2 maps to the comments fragment and position 3 to the attachments
	 * fragment.
	 */
	private void goToRelatedChildFragments(int childPosition) {
			Bundle bundle = new Bundle();
		switch (childPosition) {
		case CHILD_POSITION_PRODUCTINFORMATION: // for product Information in related ,nested fragments

			ProductInformationProductDetailsFragment   productInfo= new  ProductInformationProductDetailsFragment();	
			String regStr = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr);
			productInfo.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
					getFragmentManager(), getFragmentManager()
					.beginTransaction(), productInfo,bundle);
			
			break;
		case CHILD_POSITION_REGISTRATIONINFORMATION:	// for  registration Information in related ,nested fragments				
			
			ProductInformationDetailsFragment   registrationInfo= new  ProductInformationDetailsFragment();	
			String regStr2 = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStr2);
			registrationInfo.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
					getFragmentManager(), getFragmentManager()
					.beginTransaction(), registrationInfo,bundle);
			
			break;
		case CHILD_POSITION_ADDITIONALINFORMATION:	// opens comments in related ,nested fragments				
			ProductInformationCommentsDetailsFragment commentFragment = new ProductInformationCommentsDetailsFragment();
			String regStrC = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStrC);
			commentFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
					getFragmentManager(), getFragmentManager()
					.beginTransaction(), commentFragment,bundle);
			
			break;
		case CHILD_POSITION_PURCHASE_LOC_CONTACT:// opens attachments in related ,nested fragments
			
			ProductInformationAttachmentDetails attachmentFragment = new ProductInformationAttachmentDetails();
			String regStrAttachment = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStrAttachment);
			attachmentFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
					getFragmentManager(), getFragmentManager()
					.beginTransaction(), attachmentFragment,bundle);
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * Maps all six dropdown positions to section fragments. Every case except purchase location
	 * contact sends registrationFormObj as JSON under "registration_form".
	 */
	private void goToChildFragments(int childPosition) {
		Bundle bundle = new Bundle();
		switch (childPosition) {
		case CHILD_POSITION_PRODUCTINFORMATION: //  For  product information Child
			ProductInformationProductDetailsFragment productInfo = new ProductInformationProductDetailsFragment();
			String regStrProduct = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStrProduct);
			productInfo.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
					getFragmentManager(), getFragmentManager()
							.beginTransaction(), productInfo, bundle);
			break;
		case CHILD_POSITION_REGISTRATIONINFORMATION://  For  registration information Child
			ProductInformationDetailsFragment registrationInfo = new ProductInformationDetailsFragment();
			String regStrReg = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStrReg);
			registrationInfo.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
					getFragmentManager(), getFragmentManager()
							.beginTransaction(), registrationInfo, bundle);
			break;
		case CHILD_POSITION_ADDITIONALINFORMATION: //  For  Additional information  Child
			// Selecting the current section replaces this fragment with a new instance. Its
			// arguments have no "PROD_REG_OBJ" key, so the new instance shows the activity's
			// registration.
			ProductInformationAdditionalInfoFragment  additional_info_view=new ProductInformationAdditionalInfoFragment(); 
			String regStrAddinfo = new Gson().toJson(registrationFormObj); 
			bundle.putString("registration_form",regStrAddinfo); 
			additional_info_view.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
					getFragmentManager(), getFragmentManager()
					.beginTransaction(), additional_info_view, bundle);
			break;
		 case CHILD_POSITION_PURCHASE_LOC_CONTACT: //  For  purchase location contact  Child
		 // Unlike the other cases, this fragment gets no arguments bundle.
		 ProductInformationPurchaseLocationContactFragment purchaseLocationContactFragment = new ProductInformationPurchaseLocationContactFragment();
		 NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
		 												    getFragmentManager(), getFragmentManager().beginTransaction(), purchaseLocationContactFragment);
		 break; 
		case CHILD_POSITION_COMMENTS: //  For  comments  Child 
			ProductInformationCommentsDetailsFragment commentFragment = new ProductInformationCommentsDetailsFragment();
			String regStrComment = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStrComment);
			commentFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
					getFragmentManager(), getFragmentManager().beginTransaction(), commentFragment, bundle);
			break;
			
		case CHILD_POSITION_ATTACHMENTS: //  For Attachments
			ProductInformationAttachmentDetails attachmentFragment = new ProductInformationAttachmentDetails();
			String regStrAttachment = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form", regStrAttachment);
			attachmentFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
					getFragmentManager(), getFragmentManager()
					.beginTransaction(), attachmentFragment,bundle);
			
			break;

		

		default:
			break;
		}
	}
	

	/**
	 * The action-bar widgets are static and shared by every section fragment, so running this
	 * again on resume restores this fragment's title, record id and back-arrow handler.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setUpActionBarData();
	}
	/**
	 * When productRegistration is null, nothing is set and the layout's default texts remain.
	 */
	private void displayAdditionalInfoDetails() {
		if(productRegistration != null)    {
			referenceValue.setText(productRegistration.getRegistrationRef());
			salesPersonValue.setText(productRegistration.getSalesPerson());
			applicationValue.setText(productRegistration.getRegistrationApplication());
			industryValue.setText(productRegistration.getIndustry());
			createdDateValue.setText(productRegistration.getCreatedDate());
			updatedDateValue.setText(productRegistration.getUpdatedDate());
		} 
		
	}

	/**
	 * Must run before the font is applied and before displayAdditionalInfoDetails, both of which
	 * use the fields bound here.
	 */
	private void initializeViews(View view) {
		referenceValue = (TextView) view.findViewById(R.id.referenceValue);
		salesPersonValue = (TextView) view.findViewById(R.id.salesPersonValue);
		applicationValue = (TextView) view.findViewById(R.id.applicationValue);
		industryValue = (TextView) view.findViewById(R.id.industrytypeValue);
		createdDateValue = (TextView) view.findViewById(R.id.createdDateValue);
		updatedDateValue = (TextView) view.findViewById(R.id.updatedDateValue);
		leftArrow  = (TextView) view.findViewById(R.id.prod_info_add_info_image_arrow_prev);
		rightArrow  = (TextView) view.findViewById(R.id.prod_info__add_info_image_arrow_next);
		bitmapManager = new BitmapManager(getActivity());
	}

	/**
	 * onPreExecute shows a modal progress dialog on the UI thread. doInBackground downloads each
	 * attachment in turn, and onPostExecute dismisses the dialog and builds the thumbnails from
	 * mMapImages.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

		ProgressDialog progress;	

		@Override
		protected void onPreExecute() {
			// The arguments are context, null title, null message, indeterminate true and
			// cancelable false. setContentView then replaces the dialog's content with the custom
			// loading layout.
			progress = ProgressDialog.show(getActivity(), null, null, true,
					false);
			progress.setContentView(R.layout.product_info_progress);
			TextView  view   = (TextView) progress.findViewById(R.id.txtLoading);
			progress.show();
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			System.out.println(mMapImages.size());			
			displayAttachments();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Needs productRegistration and its attachment list to be non-null. downloadAttachment
			// catches its own exceptions, so one failed download does not stop the loop.
			for (int i = 0; i < productRegistration.getAttachments().size(); i++) {
				
				downloadAttachment(productRegistration.getAttachments().get(i).getUrl(),productRegistration.getAttachments().get(i).getName());
			
			}
			return null;
		}
	}
	private void downloadAttachments() {
		// Runs on the shared thread pool executor instead of AsyncTask's default serial executor.
		new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);		
	}	

	/**
	 * Stores the bytes under the file name reported by the returned attachment, not under the
	 * fileName argument. A null result adds nothing, and an exception is printed and leaves no
	 * entry.
	 */
	public void downloadAttachment(final String url, String fileName) {
		try{
			FileAttachment attachment = bitmapManager.downloadBitmap(url,fileName);
			if(attachment!=null)
				mMapImages.put(attachment.getFileName(), attachment.getInputStream());

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a new imagesLayout on each call. For each downloaded entry, it first writes the bytes
	 * to a file named by the key and then adds a tappable thumbnail for that name.
	 */
	public void displayAttachments() {
		Iterator<Entry<String, byte[]>> it = mMapImages.entrySet().iterator();
		imagesLayout = new LinearLayout(getActivity());
		imagesLayout
		.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
		imagesLayout.setHorizontalScrollBarEnabled(true);

		while (it.hasNext()) {
			Map.Entry<String, byte[]> pairs = it
					.next();

			bitmapManager.copyInputStreamToFile(getActivity(), pairs.getValue(),
					pairs.getKey());
			addBitMap(pairs.getKey(), pairs.getValue());
		}

	}
	public void addBitMap(final String generatedFileName, byte[] file) {

		DisplayMetrics metrics = new DisplayMetrics();
		ProductInformationViewActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each thumbnail side is one fifth of the screen width; for example, a 1080-pixel-wide
		// screen gives 216 pixels. The next lines overwrite the 200-by-200 layout params with this
		// size.
		int image_width = metrics.widthPixels/5;
		FrameLayout tempLayout = new FrameLayout(getActivity());
		tempLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageView temp = new ImageView(getActivity());
		LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(200, 200);
		temp.setLayoutParams(paramsImageView);
		temp.getLayoutParams().width = image_width;
		temp.getLayoutParams().height = image_width;
		// The padding is 10 pixels on the left and bottom, and none on the top and right.
		temp.setPadding(10, 0, 0, 10);

		// The extension chooses the picture. Image types are decoded from the bytes with the
		// arguments 240 and 240 and scaled to a 200-by-200 bitmap. Known document types get a
		// bundled icon. Any other extension leaves the ImageView empty, but it still accepts taps.
		String fileExtension = getFileExtension(generatedFileName);
		if (fileExtension.equalsIgnoreCase("png")
				|| fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("jpeg")
				|| fileExtension.equalsIgnoreCase("gif")) {

			Bitmap resized = Bitmap.createScaledBitmap(
					BitmapManager.bytesToBitMap(file, 240, 240), 200,
					200, true);
			temp.setImageBitmap(resized);
			
			temp.setImageBitmap(resized);
		} else if (fileExtension.equalsIgnoreCase("txt")) {
			temp.setImageResource(R.drawable.registration_txt2);
		}else if (fileExtension.equalsIgnoreCase("docx")
				|| fileExtension.equalsIgnoreCase("doc")) {

			temp.setImageResource(R.drawable.registration_dox2);

		} else if (fileExtension.equalsIgnoreCase("pdf")) {

			temp.setImageResource(R.drawable.registration_pdf2);

		} else if (fileExtension.equalsIgnoreCase("xlsx")
				|| fileExtension.equalsIgnoreCase("xls")) {

			temp.setImageResource(R.drawable.registration_xls2);

		} else if (fileExtension.equalsIgnoreCase("css")) {

			temp.setImageResource(R.drawable.registration_css2);

		} else if (fileExtension.equalsIgnoreCase("xml")) {

			temp.setImageResource(R.drawable.registration_xml2);

		}

		temp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// getFileName looks up the display name by matching generatedFileName against the
				// attachments' URLs; the other path opens the file under its encoded name.
				if (showInwebView) {
					ViewProjector .getInstance().showInWebView(getFileName(generatedFileName), generatedFileName, ProductInformationViewActivity.getInstance());
				} else {
					String tempFileName = CommonUtilities.getInstance() .getEncodedFileName(generatedFileName);	
					ViewProjector .getInstance().openFile(tempFileName, ProductInformationViewActivity.getInstance());
				}

			}
		});

		tempLayout.addView(temp);

		imagesLayout.addView(tempLayout);

	}
	
	/**
	 * Returns the text after the last dot unless there is no dot or the only dot comes first. For
	 * example, "report.PDF" gives "PDF" (callers compare ignoring case), "a.tar.gz" gives "gz",
	 * ".profile" gives "" and "name." gives "". A null fileName throws NullPointerException.
	 */
	public static  String  getFileExtension(String  fileName) {
		return  fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0 ? fileName
				.substring(fileName.lastIndexOf(".") + 1) : "";

	}
	/**
	 * Checks every attachment without stopping at the first match, so the last attachment whose
	 * URL equals the argument, ignoring case, sets the name. Returns null when none matches.
	 */
	private  String getFileName(String  url) {
		String generateFileName = null;
		for (int i = 0; i < productRegistration.getAttachments().size(); i++) {
			if (productRegistration.getAttachments().get(i).getUrl() != null
					&& productRegistration.getAttachments().get(i).getUrl().equalsIgnoreCase(url)) {
				generateFileName =productRegistration.getAttachments().get(i).getName();
			}
		}
		return 	generateFileName;
	}
	/**
	 * For each label key, asks LocalizationHelper for a display value and replaces the layout's
	 * text only when that value is non-null; otherwise the layout default stays.
	 * registrationInfoHeaderTxt must already be bound by addingRegistrationChildSpinner.
	 */
	public  void displayLocaleLabels(View v){
		TextView referenceTxt = (TextView) v.findViewById(R.id.reference);
		TextView salesPersonTxt = (TextView) v.findViewById(R.id.salesPerson);
		TextView applicationTxt = (TextView) v.findViewById(R.id.application);
		TextView industryTypeTxt = (TextView) v.findViewById(R.id.industryType);
		TextView createdDateTxt = (TextView) v.findViewById(R.id.createdDate);
		TextView updatedDateTxt = (TextView) v.findViewById(R.id.updatedDate);
		
		// Each lookup runs twice, once for the null check and once for the text, so both calls
		// must return the same value.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)) != null) {
			registrationInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)) != null) {
		referenceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)) != null) {
		salesPersonTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)) != null) {
		applicationTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)) != null) {
		industryTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)) != null) {
		createdDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)) != null) {
		updatedDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)));
		}
	}
}
