/*
 * Lets the user attach files to a new service plan, uploads each one, and shows it as a removable
 * thumbnail in a horizontal strip. A tap on the upload icon or button checks the 25-tile limit,
 * then opens a chooser offering gallery, camera and any-file sources. onActivityResult resolves
 * the picked file to a path and turns it into bytes; image files are downsampled, rotated and
 * re-encoded as JPEG first. uploadAttachment sends the bytes, and its callback records an
 * EntityAttachment, saves a local copy and calls addBitMap to add a tile. The attachments list,
 * assigned in onResume from the service plan, is shared by the upload callback and the delete
 * dialog, which write it back with setAttachments. Arrows, the header spinner and the action-bar
 * back arrow replace this fragment with sibling screens through NavigationHandler.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.product.ProductAttachment;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanNewFragmentNav;
import com.selvimex.serviceplan.common.ServicePlanNewGoToChild;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.common.ViewProjector;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class ServicePlanNewAttachmentsInfoFragment extends Fragment implements ServicePlanNewFragmentNav{

	Button btnFindAttachment;

	private Button	btnSaveForm;
	private LinearLayout imagesLayout;
	private HorizontalScrollView	hscrollView;
	/**
	 * Uri of the camera output file, set before the chooser opens. Used as the source path when
	 * the result intent carries no data Uri.
	 */
	private Uri mPhotoURL;
	private TextView uploadIcon;
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	private Typeface typeFace;
	private ActionBarSpinner tv_spinner;
	ArrayList<String> filteredData = new ArrayList<String>();
	private ServicePlan servicePlan = null;
	public BitmapManager	bitmapManager;
	/**
	 * Assigned in onResume. A successful upload adds an entry and a confirmed delete removes one;
	 * after either change the list is passed to servicePlan.setAttachments.
	 */
	List<EntityAttachment>	attachments;
	TextView tv_cc_home_section_name;
	/**
	 * Last decoded and rotated image, handed to bitmapManager.clearBitmap once its bytes have been
	 * sent for upload.
	 */
	private  Bitmap bitmap;
	/**
	 * Never reassigned in this class, so thumbnail taps always go to ViewProjector.showInWebView.
	 */
	private boolean								showInWebView						= true;
	private Spinner								brandSpinner;
	/**
	 * Labels from ServicePlanNewGoToChild. A label's index is the position later passed back to
	 * goToChildFragments.
	 */
	String[] dropDownItems;
	ServicePlanNewGoToChild serviceplanGotoChild;
	private Fragment selectedFragment;
	private TextView attachmentInfoHeaderTxt;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.service_plan_new_attachments_info, container, false);

		// Attachment changes made on this screen are written back to this plan object through
		// setAttachments.
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();

		// Arrows, indicator dots, the upload icon and the close glyph all draw their text with
		// this asset font.
		this.typeFace = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/ccmize.ttf");

		setHasOptionsMenu(true);
		serviceplanGotoChild = new ServicePlanNewGoToChild();
		dropDownItems = serviceplanGotoChild.getChildDropDown();

		leftArrow = (TextView) view
				.findViewById(R.id.sp_image_arrow_prev);
		leftArrow.setTypeface(this.typeFace);

		rightArrow = (TextView) view
				.findViewById(R.id.sp_image_arrow_next);
		rightArrow.setTypeface(this.typeFace);


		brandSpinner = (Spinner) view
				.findViewById(R.id.brandSpinner);

		btnFindAttachment =(Button) view.findViewById(R.id.button_find_attachment_new_sp);

		btnSaveForm = (Button) view
				.findViewById(R.id.button_new_sp_product_info_save);

		hscrollView = (HorizontalScrollView) view.findViewById(R.id.hrScrollView);

		// Built in code rather than inflated. Each attachment becomes one FrameLayout child here,
		// and getAttachments counts these children to enforce the limit.
		imagesLayout = new LinearLayout(getActivity());
		LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		imagesLayout.setLayoutParams(imageLayoutParams);
		imagesLayout.setHorizontalScrollBarEnabled(true);

		// Uses the activity stored in ServicePlanSpecs rather than getActivity().
		bitmapManager = 
				new BitmapManager(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());

		hscrollView.addView(imagesLayout);


		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(this.typeFace);

		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(this.typeFace);

		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(this.typeFace);

		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(this.typeFace);

		circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(this.typeFace);

		uploadIcon = (TextView) view
				.findViewById(R.id.spUploadImage);
		uploadIcon.setTypeface(this.typeFace);

		// The icon and the button below start the same attachment flow.
		uploadIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				getAttachments();
			}
		});

		btnFindAttachment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				getAttachments();
			}
		});

		// The left arrow steps back to the comments screen and the right arrow moves on to
		// customer info, both in the container ID held by ServicePlanSpecs.
		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment commentsInfo = new ServicePlanNewCommentsInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID (), getFragmentManager(), getFragmentManager().beginTransaction(), commentsInfo);
			}
		});

		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment customer_info = new ServicePlanNewCustomerInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID (), getFragmentManager(), getFragmentManager().beginTransaction(), customer_info);
			}
		});


		DisplayParentNavigationSpinner();
		// Needs the inflated view to find the header text and the dropdown spinner.
		addingServicePlanChildSpinner(view);
		return view;
	}

	/**
	 * The limit counts thumbnail tiles, not list entries. With 24 tiles the picker opens; with 25
	 * a dialog shows MAX_ATTACH_LIMIT_MSG, then 25, then ATTACHMENTS. If imagesLayout is null,
	 * nothing happens.
	 */
	private void getAttachments() {
		if(imagesLayout!=null){
			if(imagesLayout.getChildCount()<25)
			goToPickPhoto();
			else CommonUtilities.getInstance().showDialog(
					ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, null, ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString (R.string.SP_INFO), ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) + " "
							+ 25 + " " + ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getResources().getString(R.string.ATTACHMENTS),
					ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString (R.string.SP_OK));
		}
	}


	private void goToPickPhoto() {
		// Saves the current activity and container as the sub-container, so onActivityResult can
		// restore them with setContainerID after the external app returns.
		ServicePlanSpecs.getServicePlanSpecsInstance().setSubContainerID (this.getActivity(), ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID ());

		// Determine Uri of camera image to  save.
		Intent intent1 = new Intent();
		intent1.setType("image/*");
		intent1.setAction(Intent.ACTION_PICK);
		Intent fileIntent = new Intent(Intent.	ACTION_GET_CONTENT);
		fileIntent.setType("*/*");
		final Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera file is named "Picture_" plus 12 random lowercase letters plus ".jpeg", for
		// example Picture_qwertyuiopas.jpeg, in the external storage root.
		String docName = "Picture_" + getRandomString (12) + ".jpeg";
		final File f = createImageFile(docName);
		final Uri outPutfileUri = Uri.fromFile(f);
		// Stored so onActivityResult can find the photo when the camera returns no data Uri.
		this.mPhotoURL = outPutfileUri;
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);

		String title = "Select or take a new File";

		// The gallery pick intent is the chooser's base; the camera and the any-type content
		// picker are added as extra initial options.
		Intent chooserIntent = Intent.createChooser (intent1, title);
		chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent, fileIntent });

		// Request code 0 is the only code onActivityResult handles.
		startActivityForResult(chooserIntent, 0);

	}

	/**
	 * Each of the count characters is drawn uniformly from 26 letters, so 12 letters give 26^12
	 * names. Uniqueness is not checked, and a count of 0 returns an empty string.
	 */
	public String getRandomString(int count) {
		String alphabet = "abcdefghijklmnopqrstuvwxyz";
		Random r = new Random();
		StringBuilder builder = new StringBuilder();
		for(int i=0; i<count; i++)
			builder.append(alphabet.charAt(r.nextInt(alphabet.length())));
		return builder.toString();
	}

	/**
	 * Only builds the File path; nothing is created on disk here.
	 */
	private File createImageFile(String docName) {

		File file = new File(Environment.getExternalStorageDirectory(), docName);

		return file;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			try {
				ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance();
				if (resultCode == Activity.RESULT_OK) {

					// Need to re-direct activity and container ID to the parent, after camera is closed
					ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID (ServicePlanSpecs.getServicePlanSpecsInstance().getSubActivityInstance (),
							ServicePlanSpecs.getServicePlanSpecsInstance().getSubContainer ());
					String filePath = null;
					// A gallery or file pick returns a content Uri that FileUtils resolves to a
					// path. Otherwise the camera's EXTRA_OUTPUT path is used. If both are null,
					// nothing is uploaded.
					if(data!=null && data.getData()!=null)
						filePath = FileUtils.getPath(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance (), data.getData());

					else if(mPhotoURL!=null)
						filePath = mPhotoURL.getPath();

					if (filePath != null) {

						// The suffix test is case-sensitive, so "IMG.JPG" takes the raw-bytes
						// branch. Image files are decoded with 240x240 as the requested size,
						// rotated, and re-encoded as JPEG at quality 100, while the original
						// extension is still passed on.
						if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png") || filePath.endsWith(".gif") || filePath.endsWith(".bmp")) {

							Bitmap bm = BitmapManager.decodeSampledBitmap(filePath, 240, 240);

							bitmap = bitmapManager.getRotatedImg(filePath, bm);

							ByteArrayOutputStream bos = new ByteArrayOutputStream();

							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

							byte[] bytes = bos.toByteArray();

							uploadAttachment(bytes, FileUtils.getFileName(filePath),
									FileUtils.getExtension(filePath));

							bitmapManager.clearBitmap(bitmap);
						} else {
							// Reached only when the path came from data.getData(), because the
							// camera fallback path always ends in ".jpeg". That makes data
							// non-null here.
							File file = FileUtils.getFile(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance (), data.getData ());
							byte[] byetes = bitmapManager.convertFileToBytes(file);
							uploadAttachment (byetes, FileUtils.getFileName(filePath), FileUtils.getExtension(filePath));
						}
					}
				} else {

					// Need to re-direct activity and container ID to the parent, after camera is closed
					ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID (ServicePlanSpecs.getServicePlanSpecsInstance().getSubActivityInstance (),
							ServicePlanSpecs.getServicePlanSpecsInstance().getSubContainer ());
				}
			} catch (Exception e) {
				// Errors are logged and reported with a toast rather than rethrown.
				// OutOfMemoryError is caught separately because it is an Error, not an Exception,
				// and decoding a large picture can raise it.
				System.out
				.println("exception in adding photo: " + e.getMessage());
				Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
			}
		}  

	}

	/**
	 * The upload runs through bitmapManager.uploadBitmap. All list, file and view updates happen
	 * later in the listener callback, which captures the bytes and names as finals.
	 */
	public void uploadAttachment(final byte[] bytes, final String fileName, final String fileExtension) {

		final BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {

			@Override
			public void onBitmapUploadTaskStarted() {
			}

			@Override
			public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

				try {

					Gson	gson	= new Gson();

					if (mizeResponse != null) {
						if (mizeResponse.getItems() != null) {
							String jsonString = gson.toJson(mizeResponse.getItems());
							// The items are serialized by Gson and parsed as a JSON array, and
							// only element 0 is read. An empty array throws JSONException, which
							// leads to the failure toast.
							jsonString = new JSONArray(jsonString).getJSONObject(0).toString();
							// Any status other than SUCCESS (ignoring case) ends silently. The
							// failure toast below appears only when items is null.
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								MZUploadFile uploadFile = new Gson().fromJson(jsonString, MZUploadFile.class);

								new ProductAttachment();

								// For example, fileName "photo" with extension "jpeg" gives the
								// name "photo.jpeg". The URL is the server-generated file name.
								EntityAttachment entityAttachment = new EntityAttachment();
								entityAttachment.setType("ServicePlan");
								entityAttachment.setUrl(uploadFile.getGeneratedFileName());
								entityAttachment.setName(fileName + "." + fileExtension);

								System.out.println("attach...uploaded filename === "+fileName);

								attachments.add(entityAttachment);
								servicePlan.setAttachments(attachments);

								// The encoded generated name serves as the local file name, as the
								// tile's tag, and as the key matched when deleting.
								String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
								System.out.println("attach...uploadGenFile filename === "+uploadGenFile);

								bitmapManager.copyInputStreamToFile (getActivity(), bytes, uploadGenFile);

								// The tile's icon is chosen from this generated name, not from the
								// original file name.
								addBitMap(bytes, entityAttachment.getName(), uploadGenFile);
								if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")  || fileExtension.equalsIgnoreCase("txt")) {
									bitmapManager .copyInputStreamToFile (getActivity(), bytes, uploadGenFile);
								}

							}
						} else {

							Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.string.SP_UPLOAD_FAILURE_MSG,
									Toast.LENGTH_LONG).show();

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.string.SP_UPLOAD_FAILURE_MSG,
							Toast.LENGTH_LONG).show();
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.string.SP_UPLOAD_FAILURE_MSG,
							Toast.LENGTH_LONG).show();
				}

			}
		};
		bitmapManager.uploadBitmap(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), bytes,
				fileExtension, bitmapUploadListener);

	}

	/**
	 * Tiles are square, a fifth of the screen width: a 1080-pixel-wide display gives 216-pixel
	 * tiles. The 200x200 params set first are overwritten by this width.
	 */
	public void addBitMap(byte[] file, String fileName,String generatedFileName) {
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance ().getWindowManager().getDefaultDisplay().getMetrics(metrics);

			int image_width = metrics.widthPixels/5;

			final FrameLayout tempLayout = new FrameLayout(getActivity());
			LayoutParams paramsLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tempLayout.setLayoutParams(paramsLayout);

			ImageView temp = new ImageView(getActivity());
			LayoutParams paramsImageView = new LinearLayout.LayoutParams(200, 200);
			temp.setLayoutParams(paramsImageView);

			temp.getLayoutParams().width = image_width;
			temp.getLayoutParams().height = image_width;
			temp.requestLayout();
			temp.setPadding(10, 0, 0, 10);

			String extension = ServicePlanNewRegistrationInfoFragment.getFileExtension(generatedFileName);
			// Image types are decoded with 240x240 as the requested size, then scaled to exactly
			// 200x200 without keeping the aspect ratio. Known document types get a fixed icon, and
			// any other extension leaves the ImageView empty.
			if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")|| extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
				Bitmap  bitmap = BitmapManager.bytesToBitMap(file,240, 240);
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
				temp.setImageBitmap(newBitmap);
				temp.setImageBitmap (newBitmap);
			}

			else if (extension.equalsIgnoreCase("txt")) {
				temp.setImageResource(R.drawable.registration_txt2);
			}

			else if (extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("doc")) {
				temp.setImageResource(R.drawable.registration_dox2);
			}

			else if (extension.equalsIgnoreCase("pdf")) {
				temp.setImageResource(R.drawable.registration_pdf2);
			}


			else if (extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xls")) {
				temp.setImageResource(R.drawable.registration_xls2);
			}


			else if (extension.equalsIgnoreCase("css")) {
				temp.setImageResource(R.drawable.registration_css2);
			}


			else if (extension.equalsIgnoreCase("xml")) {
				temp.setImageResource(R.drawable.registration_xml2);
			}

			final String tempFileName = fileName;
			final String tempGenFileName = generatedFileName;
			temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Captures the display name and the generated name so the viewer can open this
					// attachment's file.
					if (showInWebView) {
						ViewProjector.getInstance().showInWebView(tempFileName,tempGenFileName);
					}
					else {
						ViewProjector.getInstance().openFile(tempGenFileName);
					}
				}
			});

			LinearLayout buttonLayout = new LinearLayout(getActivity());
			LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			buttonLayout.setLayoutParams(buttonLayoutParams);
			buttonLayout.setGravity(Gravity.RIGHT);
			TextView closeButton = new TextView(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
			closeButton.setText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString (R.string.SP_CLOSE_IMAGE));
			closeButton.setTypeface (this.typeFace);
			closeButton.setTextSize(20);
			closeButton.setTextColor(Color.RED);
			LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(43, 43);
			// The button is 43x43 pixels with a left margin of tile width minus 20. A 216-pixel
			// tile gives a 196-pixel margin, which puts the glyph near the tile's right edge.
			paramsButton.setMargins(image_width - 20, 0, 10, 0);
			closeButton.setLayoutParams(paramsButton);
			closeButton.setGravity(Gravity.RIGHT);
			// The tag links the button to its list entry through the encoded generated name.
			closeButton.setTag (generatedFileName);
			buttonLayout.addView(closeButton);

			if(servicePlan!=null){
				// Plans with status "Registered" (ignoring case) hide the close button, so their
				// attachments can't be removed here.
				if(servicePlan.getStatus()!=null && servicePlan.getStatus().equalsIgnoreCase ("Registered")){
					buttonLayout.setVisibility(View.GONE);
				}
			}
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final String  attachmentView = view.getTag().toString ();
					final AlertDialog	alertDialog	= new AlertDialog.Builder (
							ServicePlanSpecs.getServicePlanSpecsInstance ().getActivityInstance ()).create ();
					String strYes = ServicePlanSpecs.getServicePlanSpecsInstance ().getActivityInstance ().getResources ().getString (R.string.SP_YES);
					String strCancel = ServicePlanSpecs.getServicePlanSpecsInstance ().getActivityInstance ().getResources ().getString (R.string.SP_CANCEL);

					alertDialog.setCancelable(false);
					alertDialog.setMessage(ServicePlanSpecs.getServicePlanSpecsInstance ().getActivityInstance ().getResources ().getString (R.string.SP_CONFIRM_DEL_MSG));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();

							// Removes only the first entry whose encoded URL equals the tag. The
							// break stops the loop right after the removal, so indexes are not
							// shifted mid-loop. If nothing matches, the list stays as it was but
							// the tile is still removed.
							if(attachments!=null&&attachments.size()>0){
								for(int i=0;i<attachments.size();i++){
									if (attachmentView.equals(CommonUtilities.getInstance().getEncodedFileName(attachments.get(i).getUrl()))) {
										attachments.remove(i);
										break;
									}
								} 
							}


							// Called whether or not an entry was removed.
							servicePlan.setAttachments(attachments);
							deleteImage(tempLayout);
						}

					});

					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}
			});
			tempLayout.addView(temp);
			tempLayout.addView(buttonLayout);
			imagesLayout.addView(tempLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removing the tile frees one of the 25 slots counted by getAttachments.
	 */
	private void deleteImage(FrameLayout tempLayout) {
		if (imagesLayout != null) {
			imagesLayout.removeView(tempLayout);
		}
	}
	private void addingServicePlanChildSpinner(View view){
		// Cleared first so that building the view again doesn't duplicate the entries.
		filteredData.clear();
		for (int i = 0; i < dropDownItems.length; i++) {

			filteredData.add(dropDownItems[i]);

		}
		attachmentInfoHeaderTxt = (TextView)view.findViewById(R.id.sp_txt_attachments_info_header);
		this.tv_spinner = (ActionBarSpinner)view.findViewById (R.id.spinner_sp_dropdown);
		// Tapping the header text opens the dropdown, as if the spinner itself were tapped.
		attachmentInfoHeaderTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
				
			}
		});
		
		ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter (
				getActivity(), filteredData);


		tv_spinner.setAdapter (adapterSpinner);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener (new OnItemSelectedListener () {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The chosen position is mapped to a sibling fragment, which replaces this one in
				// the current container.
				selectedFragment = serviceplanGotoChild.goToChildFragments (position);
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID (), getFragmentManager(), getFragmentManager().beginTransaction(), selectedFragment);

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}
	//to set the back navigation arrow on the top left of the action bar
	private void DisplayParentNavigationSpinner(){
		// Uses static views owned by ServicePlanNewActivity. The back arrow opens
		// NewServicePlanSummeryFragment, and tapping the title opens the action-bar dropdown.
		ServicePlanNewActivity.layout_spinner.setVisibility (View.VISIBLE);
		ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
		ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment registrationInfo = new NewServicePlanSummeryFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID (), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
			}
		});


		ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {

				ServicePlanNewActivity.spinnerDropdownActionbar.performClick();

			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();

		// A non-empty plan list is reused as the same reference, so later adds and removals change
		// the plan's list directly. Otherwise a new list is created, and it reaches the plan only
		// at the next setAttachments call.
		if (servicePlan.getAttachments() != null && servicePlan.getAttachments().size() > 0) {
			attachments = servicePlan.getAttachments();
		} else {
			attachments = new ArrayList<EntityAttachment>();
		}

	}
}
