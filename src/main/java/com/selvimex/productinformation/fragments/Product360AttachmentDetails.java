/*
 * Shows the attachments section of a product detail screen. On creation it sets up the host
 * activity's action bar, reads the current registration and serial from the view activity, and,
 * when there are attachments and a network connection, starts a background task. That task
 * downloads each attachment into mMapImages (file name to bytes); afterwards, on the UI thread, an
 * AttachmentsView layout built from that map is added to the main layout. The same
 * AccessControlManager feature check picks the registration's attachments when it passes and the
 * serial's otherwise, and it is repeated in displayAttachmentDetails, doInBackground,
 * displayAttachments and getFileName. Left and right arrows step to neighbouring sections through
 * the shared ProductInformationViewFragment instance.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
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

public class Product360AttachmentDetails extends Fragment {

	/**
	 * Preview image that saveBitmap and the thumbnail click handler in addBitMap write into.
	 */
	private ImageView imgPreview;
	private LinearLayout mainLayout;
	/**
	 * Container that addBitMap appends each thumbnail frame to.
	 */
	private LinearLayout imagesLayout;
	private BitmapManager bitmapManager;


	private TextView leftArrow;
	private TextView rightArrow;

	/**
	 * Looked up in onCreateView and given the icon font; nothing else in this class changes them.
	 */
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	private HorizontalScrollView hscrollView;


	/**
	 * Receives the AttachmentsView layout in displayAttachments once at least one download has
	 * succeeded.
	 */
	LinearLayout llmainLayout;
	/**
	 * Copied from the view activity in onCreateView before displayAttachmentDetails reads it; the
	 * background task and getFileName read it again later.
	 */
	private ProductRegistration productRegistration;
	private com.selvimex.domain.product.ProductSerial productSerial;
	/**
	 * Returns the text after the last dot, or an empty string when there is no dot or the only dot
	 * is at index 0. Examples: "report.pdf" gives "pdf", "archive.tar.gz" gives "gz", ".hidden"
	 * gives "", and "name." gives "" because the substring starts at the string's length. A null
	 * path throws NullPointerException.
	 */
	public static String getFileExtension(String pPath) {
		return pPath.lastIndexOf(".") != -1 && pPath.lastIndexOf(".") != 0 ? pPath
				.substring(pPath.lastIndexOf(".") + 1) : "";
	}
	private ActionbarSpinner tv_spinner;
	private TextView registrationInfoHeaderTxt;
	/**
	 * Filled in onCreateView: four entries in related view mode, six otherwise.
	 */
	String[] dropDownItems;

	/**
	 * These indices match the six-entry list; the four-entry related list is remapped onto them in
	 * the spinner listener.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 3;
	final int CHILD_POSITION_COMMENTS = 4;
	final int CHILD_POSITION_ATTACHMENTS = 5;
	/**
	 * A newly constructed ProductRegistration; goToChildFragments serializes it to JSON as the
	 * "registration_form" argument of each section fragment.
	 */
	ProductRegistration registrationFormObj = new ProductRegistration();
	/**
	 * Rebuilt from dropDownItems on each call to addingRegistrationChildSpinner; the spinner
	 * adapter is given this list.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	TextView tv_cc_home_section_name;
	/**
	 * While true, tapping the preview opens the attachment through showInWebView; the openFile
	 * branch runs only when this is false.
	 */
	private boolean showInwebView = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.product_360_view_attachments,
				container, false);
		
		// For Action Bar
		setHasOptionsMenu(true);
		// Works only on the host activities' static action bar views, not on rootView, so it can
		// run before initializeViews.
		setUpActionBarData();

		// Must run before the typeface calls below, which dereference leftArrow and rightArrow.
		initializeViews(rootView);
		// The arrows and dots are TextViews whose characters are drawn with this icon font.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		
		circle_Indicator1 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(typeFace);

		// Builds an "N of M" label from the position reported for the attachments label and the
		// number of section headers; for example, position 6 with six headers gives "6 of 6".
		tv_cc_home_section_name.setText(ProductInformationViewFragment.getInstance().getCurrentFragPosition(ProductInformationViewActivity.getInstance().getString(R.string.label_attachments))  + " of " + ProductInformationViewFragment.getInstance().listDataHeader.size());

		// Both objects must be set before displayAttachmentDetails runs, because it decides from
		// them whether to download anything.
		productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
		productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();
		// The download is asynchronous, so onCreateView finishes and returns its view before any
		// attachment arrives; onPostExecute adds the attachment layout later.
		displayAttachmentDetails();

		//initializing data to spinner
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE)
			dropDownItems = new String[] {
				"PRODUCT Information", "Registration Information",
				 "Comments",
				"Attachments"};
		else
			dropDownItems = new String[] {
					"PRODUCT Information", "Registration Information",
					"Additional Information", "Purchase Location Contact",
					"Comments", "Attachments" };
		// Moves to the previous section. The current section is identified by the localized
		// attachments label, so that label must match what the parent fragment uses.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Bundle bundle = new Bundle();
				if(ProductInformationViewActivity.getInstance().getProdRegObj() != null)
				{
					bundle.putString("productNumber", ProductInformationViewActivity.getInstance().getProdRegObj().getId().toString());
				}
				
					ProductInformationViewFragment.getInstance().moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.label_attachments));
				
			}
		});
		
		// Moves to the next section, with the current section identified the same way as for the
		// left arrow.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
					ProductInformationViewFragment.getInstance().moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.label_attachments));
				
			}
		});
	
		// Runs last, so the localized header text replaces whatever text the layout set.
		displayLocaleLabels(rootView);

		return rootView;
	}
	/**
	 * In related view mode, writes the related id into the related activity's static action bar
	 * and wires its back arrow and title. Otherwise it makes the view activity's title and record
	 * id visible and wires its back arrow. Both back arrows replace the content frame with a new
	 * ProductInformationViewFragment.
	 */
	private void setUpActionBarData(){
		
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE)
		{
			// The launching intent must carry a "regRelBundle" extra; without it getBundleExtra
			// returns null and this line throws NullPointerException.
			String relatedId = getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId");
			ProductInformationRelatedActivity.text_actionbar_Record_id.setText(relatedId);
				ProductInformationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
				ProductInformationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
	
						ProductInformationViewFragment registrationViewFragment = new ProductInformationViewFragment();
	
						NavigationHandler.getInstance().navigateToFragment(
								R.id.content_frame_product_information, getFragmentManager(),
								getFragmentManager().beginTransaction(), registrationViewFragment);
	
					}
				});
				ProductInformationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
				ProductInformationRelatedActivity.text_actionbar_title.setText(R.string.title_activity_registration);
				ProductInformationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
				
				// Tapping the title area opens the action bar dropdown by simulating a click on
				// its spinner.
				ProductInformationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						ProductInformationRelatedActivity.spinnerDropdownActionbar.performClick();
					}
				});
	
				
		}
		else
		{
			ProductInformationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.displayLocaleLabels(getResources().getString(R.string.product_360_loc_label));
			ProductInformationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					
					ProductInformationViewFragment registrationViewFragment = new ProductInformationViewFragment();

					NavigationHandler.getInstance().navigateToFragment(
							R.id.content_frame_product_information, getFragmentManager(),
							getFragmentManager().beginTransaction(), registrationViewFragment);
					
				}
			});
	
		}
	}
	

	/**
	 * Requires dropDownItems to be set first, because it is copied into filteredData, which the
	 * adapter shows. A tap on the header text opens the same spinner.
	 */
	private void addingRegistrationChildSpinner(View rootView){
		filteredData.clear();
		for (int i = 0; i < dropDownItems.length; i++){
			filteredData.add(dropDownItems[i]);}

		registrationInfoHeaderTxt = (TextView)rootView.findViewById(R.id.prod_info_txt_reg_info_header);
		tv_spinner = (ActionbarSpinner) rootView.findViewById(R.id.spinner_prod_info_dropdown);
		registrationInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_spinner.performClick();
			}
		});

		ProductInformationActionBarChildSpinnerAdapter adapterSpinner = new ProductInformationActionBarChildSpinnerAdapter(getActivity(),filteredData);
		tv_spinner.setAdapter(adapterSpinner);

		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {


			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				// The related list has no Additional or Purchase Location entries, so positions
				// from 2 upward are shifted by two. Related position 2 (Comments) becomes 4,
				// CHILD_POSITION_COMMENTS, and position 3 (Attachments) becomes 5; positions 0 and
				// 1 are passed unchanged.
				goToChildFragments(ProductInfoConstatns.IS_RELATED_VIEW_MODE && position >= CHILD_POSITION_ADDITIONALINFORMATION ? position + 2 : position);


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Each case except purchase location creates a new fragment. It stores registrationFormObj as
	 * JSON under "registration_form", sets that bundle as the fragment's arguments and also passes
	 * it to navigateToFragment. Positions outside 0 to 5 reach the default branch and do nothing.
	 */
	private void goToChildFragments(int childPosition) {

		Bundle bundle = null;

		switch (childPosition) {
			case CHILD_POSITION_PRODUCTINFORMATION:

				bundle = new Bundle();
				ProductInformationProductDetailsFragment productInfo = new ProductInformationProductDetailsFragment();

				Gson gson1 = new Gson();
				String regStr1 = gson1.toJson(registrationFormObj);

				bundle.putString("registration_form", regStr1);
				productInfo.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(
						R.id.content_frame_product_information,
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						productInfo, bundle);

				break;
			case CHILD_POSITION_REGISTRATIONINFORMATION:

				bundle = new Bundle();
				ProductInformationDetailsFragment registrationInfo = new ProductInformationDetailsFragment();

				Gson gson = new Gson();
				String regStr = gson.toJson(registrationFormObj);

				bundle.putString("registration_form", regStr);
				registrationInfo.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(
						R.id.content_frame_product_information,
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						registrationInfo, bundle);

				break;
			case CHILD_POSITION_ADDITIONALINFORMATION:

				bundle = new Bundle();
				ProductInformationAdditionalInfoFragment additional_info_view = new ProductInformationAdditionalInfoFragment();

				Gson gson4 = new Gson();
				String regStr4 = gson4.toJson(registrationFormObj);

				bundle.putString("registration_form", regStr4);
				additional_info_view.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(
						R.id.content_frame_product_information,
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						additional_info_view, bundle);

				break;
			// This section is opened with no arguments bundle.
			case CHILD_POSITION_PURCHASE_LOC_CONTACT:

				ProductInformationPurchaseLocationContactFragment purchaseLocationContactFragment = new ProductInformationPurchaseLocationContactFragment();

				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), purchaseLocationContactFragment);
				break;
			case CHILD_POSITION_COMMENTS:

				bundle = new Bundle();
				ProductInformationCommentsDetailsFragment commentFragment = new ProductInformationCommentsDetailsFragment();

				Gson gson2 = new Gson();
				String regStr2 = gson2.toJson(registrationFormObj); 

				bundle.putString("registration_form", regStr2);
				commentFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(
						R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), commentFragment,bundle);
				break;
			// Opens a new instance of this same fragment, which downloads the attachments again in
			// its own onCreateView.
			case CHILD_POSITION_ATTACHMENTS:

				bundle = new Bundle();
				Product360AttachmentDetails attachmentFragment = new Product360AttachmentDetails();

				Gson gson3 = new Gson();
				
					String regStr3 = gson3.toJson(registrationFormObj);

				bundle.putString("registration_form", regStr3);
				attachmentFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), attachmentFragment, bundle);
				break;

			default:
				break;
		}
	}

	
	/**
	 * Downloads nothing when the chosen source is null, its attachment list is null, or the list
	 * is empty. When attachments exist but no network is available, it shows an info dialog with
	 * the network message and an OK label instead of downloading.
	 */
	private void displayAttachmentDetails() {
		
		if (AccessControlManager.getInstance().isFeatureIncluded(
				ProductInformationViewActivity.getInstance(),
				"FEATURE_TRIMBLE_CLIENT")) {
			if(productRegistration!= null  && productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0) {
				
				
				if(ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance()))
				{
					downloadAttachments();
				}
				else
				{
					CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(),"","Info",ProductInformationViewActivity.getInstance().getString(R.string.Label_netWorkMsg),ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
				}
				
				
			}
		}
		else
		{
		if(productSerial != null && productSerial.getAttachments() != null && productSerial.getAttachments().size() > 0)
		{
			
			if(ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance()))
			{
				downloadAttachments();
			}
			else
			{
				CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(),"","Info",ProductInformationViewActivity.getInstance().getString(R.string.Label_netWorkMsg),ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
			}
			
		}
		
		}
	}

	/**
	 * bitmapManager is created here and must exist before downloadAttachment runs on the
	 * background thread.
	 */
	private void initializeViews(View rootView) {

		leftArrow = (TextView)rootView.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView)rootView.findViewById(R.id.prod_info_image_arrow_next);
		bitmapManager = new BitmapManager(getActivity());
		llmainLayout = (LinearLayout) rootView.findViewById(R.id.llmainlayout);
		tv_cc_home_section_name = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name);
	}

	/**
	 * Download attachments.
	 */
	private void downloadAttachments() {
		
		// Runs on MizeAsyncTask.THREAD_POOL rather than on AsyncTask's default serial executor.
		new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		
	}
	
	/**
	 * Shows a progress dialog, downloads the attachments one after another off the UI thread, then
	 * dismisses the dialog and builds the attachment layout.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			// The arguments are indeterminate true and cancelable false, so the user cannot close
			// the dialog while downloads run; the custom layout then replaces the dialog's default
			// content.
			progress = ProgressDialog.show(Product360AttachmentDetails.this.getActivity(), null, null, true,false);
			progress.setContentView(R.layout.product_info_progress);
			TextView txtLoading = (TextView)progress.findViewById(R.id.txtLoading);
			
			progress.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			
			System.out.println("Map Images ::::" + mMapImages.size());
			// Runs on the UI thread, which is required because displayAttachments adds views to
			// llmainLayout.
			displayAttachments();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// downloadAttachment catches its own exceptions, so one failed file does not stop the
			// loop. This outer catch handles errors outside that call, such as a null attachment
			// list, and it ends the remaining downloads.
			try
			{
				if (AccessControlManager.getInstance().isFeatureIncluded(
						ProductInformationViewActivity.getInstance(),
						"FEATURE_TRIMBLE_CLIENT")) 
				{
					for(int i =0; i<productRegistration.getAttachments().size(); i++)
					{
						downloadAttachment(productRegistration.getAttachments().get(i).getUrl(),productRegistration.getAttachments().get(i).getName());
					}
				}
				else
				{
					for(int i =0; i<productSerial.getAttachments().size(); i++)
					{
						downloadAttachment(productSerial.getAttachments().get(i).getUrl(),productSerial.getAttachments().get(i).getName());
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}
		
	}
	
	/**
	 * Maps a file name to the downloaded bytes. It is written in doInBackground and read in
	 * onPostExecute, and AsyncTask makes those background writes visible to onPostExecute. As a
	 * HashMap, it has no set iteration order, and a repeated file name keeps only the last
	 * download.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	
	/**
	 * The entry is keyed by the file name on the returned FileAttachment, not by
	 * generatedFileName. A null result adds nothing, and exceptions are printed and swallowed.
	 */
	public void  downloadAttachment(String generatedUrl,String generatedFileName)
	{
		try
		{
			FileAttachment fileAttachment = bitmapManager.downloadBitmap(generatedUrl, generatedFileName);
			
			if(fileAttachment!= null )
			{
				mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * The layout is built from an iterator over mMapImages together with the attachment list of
	 * the same source that the feature check picks. It is built even when the map is empty but
	 * added only when the map has entries, and any exception is printed and leaves the screen
	 * without attachments.
	 */
	public void displayAttachments()
	{
		
		try
		{
		
			Iterator<Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
			
			RelativeLayout hsView;
			if (AccessControlManager.getInstance().isFeatureIncluded(
					ProductInformationViewActivity.getInstance(),
					"FEATURE_TRIMBLE_CLIENT"))
			{
				 hsView = new AttachmentsView().getAttachmentsLayout(getActivity(), iterator, productRegistration.getAttachments());
			}
			else
			{
				 hsView = new AttachmentsView().getAttachmentsLayout(getActivity(), iterator, productSerial.getAttachments());
			}			
			
			if(mMapImages.size()>0)
			{
				llmainLayout.addView(hsView);
			}
			
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		
		
	}

	/**
	 * An empty array does nothing. Image extensions are matched case-insensitively, so "photo.JPG"
	 * gives "JPG", which matches "jpg"; those files are decoded and drawn as an image. Known
	 * document extensions get a fixed icon, and any other extension leaves the preview unchanged.
	 */
	public void saveBitmap(byte[] bitmap, String fileName) {
		System.out.println("INside saveBitmap :::");
		if (bitmap.length > 0) {

			String extn = getFileExtension(fileName);
			if (extn.equalsIgnoreCase("png") || extn.equalsIgnoreCase("jpg")
					|| extn.equalsIgnoreCase("jpeg")
					|| extn.equalsIgnoreCase("gif")) {
				Bitmap mutableBitmap = BitmapManager.bytesToBitMap(bitmap, 240, 240);

				// Scaling to a fixed 200 by 200 does not keep the aspect ratio, so non-square
				// images are stretched.
				Bitmap img = Bitmap.createScaledBitmap(mutableBitmap, 200, 200,
						true);

				imgPreview.setImageBitmap(img);
				
			} else if (extn.equalsIgnoreCase("txt")) {
				imgPreview.setImageResource(R.drawable.registration_txt2);
			} else if (extn.equalsIgnoreCase("docx")
					|| extn.equalsIgnoreCase("doc")) {
				imgPreview.setImageResource(R.drawable.registration_dox2);
			} else if (extn.equalsIgnoreCase("pdf")) {
				imgPreview.setImageResource(R.drawable.registration_pdf2);
			} else if (extn.equalsIgnoreCase("xlsx")
					|| extn.equalsIgnoreCase("xls")) {
				imgPreview.setImageResource(R.drawable.registration_xls2);
			} else if (extn.equalsIgnoreCase("css")) {
				imgPreview.setImageResource(R.drawable.registration_css2);
			} else if (extn.equalsIgnoreCase("xml")) {
				imgPreview.setImageResource(R.drawable.registration_xml2);
			}

		}
	}

	/**
	 * Adds a square thumbnail whose side is a fifth of the screen width; on a 1080-pixel-wide
	 * screen that is 216 pixels. The image or type icon is chosen with the same extension rules as
	 * saveBitmap. A tap on the thumbnail shows it in imgPreview and sets the preview's tap to open
	 * the file.
	 */
	public void addBitMap(String generatedFileName, byte[] bitmap) {
		System.out.println("Generted File Name::::" + generatedFileName);
		DisplayMetrics metrics = new DisplayMetrics();
		ProductInformationViewActivity.getInstance().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int image_width = metrics.widthPixels / 5;

		FrameLayout tempLayout = new FrameLayout(getActivity());

		tempLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final ImageView temp = new ImageView(getActivity());
		temp.buildDrawingCache();
		LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(
				200, 200);
		temp.setLayoutParams(paramsImageView);
		// These two assignments replace the 200 by 200 set just above with the screen-based size.
		temp.getLayoutParams().width = image_width;
		temp.getLayoutParams().height = image_width;
		temp.setPadding(10, 0, 0, 10);

		String extn = getFileExtension(generatedFileName);
		if (extn.equalsIgnoreCase("png") || extn.equalsIgnoreCase("jpg")
				|| extn.equalsIgnoreCase("jpeg") || extn.equalsIgnoreCase("gif")) 
		{
			Bitmap mutableBitmap = BitmapManager.bytesToBitMap(bitmap, 240, 240);

			Bitmap img = Bitmap.createScaledBitmap(mutableBitmap, 200, 200, true);

			temp.setImageBitmap(img);
			temp.setImageBitmap(img);
		}
		else if (extn.equalsIgnoreCase("txt")) {
			temp.setImageResource(R.drawable.registration_txt2);
		} else if (extn.equalsIgnoreCase("docx")
				|| extn.equalsIgnoreCase("doc")) {
			temp.setImageResource(R.drawable.registration_dox2);
		} else if (extn.equalsIgnoreCase("pdf")) {
			temp.setImageResource(R.drawable.registration_pdf2);
		} else if (extn.equalsIgnoreCase("xlsx")
				|| extn.equalsIgnoreCase("xls")) {
			temp.setImageResource(R.drawable.registration_xls2);
		} else if (extn.equalsIgnoreCase("css")) {
			temp.setImageResource(R.drawable.registration_css2);
		} else if (extn.equalsIgnoreCase("xml")) {
			temp.setImageResource(R.drawable.registration_xml2);
		}
		temp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the thumbnail's current bitmap for the preview, so the preview shows the
				// same scaled image or type icon.
				BitmapDrawable drawable = (BitmapDrawable) temp.getDrawable();
				Bitmap bitmap = drawable.getBitmap();
				imgPreview.setImageBitmap(bitmap);
				imgPreview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The web view is given the display name looked up by getFileName, which
						// is null when no attachment URL matches generatedFileName.
						if(showInwebView){
							ViewProjector.getInstance().showInWebView(getFileName(generatedFileName),  generatedFileName,
									ProductInformationViewActivity.getInstance());
						}else{
							String tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
							ViewProjector.getInstance().openFile(tempFileName, ProductInformationViewActivity.getInstance());

						}
					}
				});
			}
		});

		tempLayout.addView(temp);

		imagesLayout.addView(tempLayout);
	}
	/**
	 * Scans the chosen attachment list and compares each non-null URL case-insensitively with the
	 * given value. It returns the name of the last match, so if two attachments share a URL the
	 * later one's name wins; with no match it returns null.
	 */
	private String getFileName(String generatedFileName) {
		String newGenFileName = null;
		if (AccessControlManager.getInstance().isFeatureIncluded(
				ProductInformationViewActivity.getInstance(),
				"FEATURE_TRIMBLE_CLIENT"))
		{
			for(int i =0; i< productRegistration.getAttachments().size(); i++)
			{
				if(productRegistration.getAttachments().get(i).getUrl() != null  && productRegistration.getAttachments().get(i).getUrl().equalsIgnoreCase(generatedFileName)){
					newGenFileName =  productRegistration.getAttachments().get(i).getName();
				}
			}
		}
		else
		{
			for(int i =0; i<productSerial.getAttachments().size(); i++)
			{
				if(productSerial.getAttachments().get(i).getUrl() != null  && productSerial.getAttachments().get(i).getUrl().equalsIgnoreCase(generatedFileName))
					newGenFileName = productSerial.getAttachments().get(i).getName();
			}
		}

		return newGenFileName;
	}
	/**
	 * Replaces the header text with the localized attachments label only when the lookup returns
	 * non-null; otherwise the layout's text stays.
	 */
	public void displayLocaleLabels(View rootView) {

		registrationInfoHeaderTxt = (TextView)rootView.findViewById(R.id.prod_info_txt_reg_info_header);
		TextView reference = (TextView)rootView.findViewById(R.id.reference);

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null)
			registrationInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)));


	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one each time it resumes, including on return
		// from another screen.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	/**
	 * The obsolete and stolen items are handled by the view activity. The method returns false in
	 * every case, so Android does not treat the event as consumed and other handlers can still
	 * receive it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Take appropriate action for each action item click
		if (item.getItemId() == R.id.product_report_obsolete) {
			ProductInformationViewActivity.getInstance().confirmObsolete();
		} else if (item.getItemId() == R.id.product_report_stolen) {
			ProductInformationViewActivity.getInstance().confirmStolen();
		}
		return false;
	}
}
