/*
 * Runs the attachments screen of a product registration form. It shows each attachment of the
 * shared registration as a thumbnail tile in a horizontal strip, lets the user add files from the
 * gallery, camera, a file picker or an image editor, uploads them, and lets permitted users remove
 * them. onCreateView wires the views, navigation, access flags and branding, then downloads
 * existing attachments on a background task and adds one tile per file on the UI thread. Picked
 * files come back through onActivityResult, pass a size check and go to uploadAttachment, whose
 * success callback appends to the attachments list bound in onResume and adds a tile.
 */
package com.selvimex.registration.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.product.ProductAttachment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.web.MizeAsyncTask;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNewAttachmentInfoFragment extends Fragment implements
		RegConstants {
	private static final String ENTITY_ATTACHMENT_TYPE = "ProductRegistration";
	public static int attachmentFileIndex = 0;
	private HorizontalScrollView hscrollView;
	private RegistrationHelper registrationHelper;
	private LinearLayout imagesLayout;
	public static HashMap<Integer, HashMap<String,String>> fileNamesMap = new HashMap<Integer, HashMap<String,String>>();
	/**
	 * Replaced by a new empty map on every onResume, so nothing put here survives the fragment
	 * returning to the foreground.
	 */
	public HashMap<String, String> attachmentsMap = new HashMap<String, String>();
	/**
	 * The registration being edited, read from the ProductRegistrationDetails singleton in
	 * onCreateView. Uploads and deletions write the changed list back to it with setAttachments,
	 * so other screens reading the singleton see the change.
	 */
	ProductRegistration productRegistration;
	ProductRegistration registrationFormObj = new ProductRegistration();
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	private LinearLayout ll_section_header;
	private Typeface typeFace;
	private LinearLayout ll_section_mainlayout;
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	private TextView txt_reg_section_page_indicator;
	private TextView uploadIcon;
	private TextView ProdInfoHeaderTxt;
	private RegistrationSummeryItem sectionHeader;
	private ActionBarSpinner tv_spinner;
	private RegistrationSummeryItem actionBarInfo;
	/**
	 * Holds the decoded, rotated photo only for the length of getImageAndUpload, which releases it
	 * through clearBitmap once uploadAttachment has been handed the compressed bytes.
	 */
	private Bitmap bitmap;
	/**
	 * Created in prePopulateData; every download, upload, byte conversion and local file copy in
	 * this class goes through it, so it must exist before setRegistrationData starts the download
	 * task.
	 */
	public BitmapManager bitmapManager;
	TextView tv_attachments;
	Button btnFindAttachment;
	/**
	 * Bound in onResume: when the registration already has attachments this is the same list
	 * object, so adds and removes change the registration in place; otherwise it is a new list
	 * that reaches the registration on the first upload or delete.
	 */
	List<EntityAttachment> attachments;
	private Button btnSaveForm;
	private LinearLayout mainLayout;
	private TextView attachmentName;
	TextView tv_cc_home_section_name;
	LinearLayout ll_btnAttachment;
	/**
	 * Random camera file name chosen in goToPickPhoto and reused in onActivityResult to rebuild
	 * the same file path, so the camera result can be found even when the returned Intent carries
	 * no data.
	 */
	String imageFileName = "";
	/**
	 * Number of fetch callbacks completed in the current multi-select batch, added to a tile count
	 * to enforce the 25-attachment limit.
	 */
	int countAttachment = 0;
	/**
	 * Set by a fetch callback when a file fails the size check; the multi-select loop reads it to
	 * stop issuing further fetches.
	 */
	boolean isLimitReached = false;
	TextView attachmentInfoHeaderTxt;
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	/**
	 * Chooses how a tile tap opens its file: true routes to ViewProjector.showInWebView, false to
	 * ViewProjector.openFile. Only the field initializer assigns it in this class.
	 */
	private boolean showInWebView = false;
	/**
	 * Maps a server field name to the view that shows its validation error; filled in
	 * intialcheckForFieldLevelErrors and handed to RegistrationActionHandler.
	 */
	private HashMap<String, TextView> validationFieldsTextView = new HashMap<String, TextView>();

	/**
	 * Returns the text after the last dot, or an empty string when there is no dot or the only dot
	 * is the first character. For example "scan.final.pdf" gives "pdf", ".hidden" gives "" and
	 * "report" gives "". A null argument throws NullPointerException.
	 */
	public static String getFileExtension(String file) {
		String ext = "";
		int i = file.lastIndexOf(".");
		if (i != -1 && i != 0) {
			ext = file.substring(i + 1);
		}
		return ext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_new_attachments_info,
				container, false);
		// The helper must exist before the two section header lookups below; both read the
		// "registration_information_group" group, one without a child code for the action bar and
		// one for the "attachments" child.
		registrationHelper = new RegistrationHelper();

		actionBarInfo = registrationHelper.getSectionHeaderObject(
				"registration_information_group", null);
		sectionHeader = registrationHelper.getSectionHeaderObject(
				"registration_information_group", "attachments");
		// Read before setUpActionBar and the view setup because later steps such as
		// showFieldsBasedOnScreenData and addBitMap read its status and attachments.
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();

		// Order matters below: intializeviews creates imagesLayout and the buttons that
		// prePopulateData, rearrangeDataBasedOnFlags and the click listeners use, and
		// setUpSectionHeader needs sectionHeader from above.
		setUpActionBar();
		intializeviews(view);
		setUpSectionHeader(view);
		setHasOptionsMenu(true);
		// Creates bitmapManager and mounts imagesLayout in the scroll view; it must precede
		// setRegistrationData, whose download task adds tiles through bitmapManager into
		// imagesLayout.
		prePopulateData();
		// Sets save button visibility from access rules; checkForEditMode below may change it
		// again for pending-type statuses.
		rearrangeDataBasedOnFlags(view);
		intialcheckForFieldLevelErrors();

		btnSaveForm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				saveRegistrationForm();
			}
		});

		// The find button and the upload icon run the same path, so the 25-tile limit in
		// getAttachments applies to both.
		btnFindAttachment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				getAttachments();
			}
		});
		uploadIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				getAttachments();
			}
		});

		// Branding properties are loaded before applyBranding reads them;
		// initBrandPropertiesObject guarantees a non-null object.
		initBrandPropertiesObject();
		applyBranding(view);
		// Starts the background download of existing attachments; tiles appear later as each
		// download finishes.
		setRegistrationData();
		displayLocaleLabels(view);
		// Edit-mode field restrictions are skipped when the form is opened in related-edit-new
		// mode.
		if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
			checkForEditMode(view);
		}
		TextView attachmentTypesHintText = (TextView) view
				.findViewById(R.id.text_new_registration_attachment_types_hint);
		// The hint text is built as "(25 " followed by the localized hint, matching the limit of
		// 25 enforced in getAttachments and the multi-select callbacks.
		attachmentTypesHintText.setText("(25 "
				+ RegistrationSpecs.getInstance().getActivityInstance()
				.getResources()
				.getString(R.string.label_attachments_hint));
		// Runs last, so when screen data is present its visibility choice for the attachment
		// button row takes precedence over the earlier access and edit-mode steps.
		showFieldsBasedOnScreenData();
		return view;
	}


	/**
	 * @return
	 * void
	 * @Description : It displays fields based on screen data json.
	 */
	private void showFieldsBasedOnScreenData() {
		// With no screen data JSON the method leaves all attachment controls as earlier steps set
		// them.
		String strJsonData = null;
		strJsonData = CXBranding.getInstance().getScreenDataJson();
		try {
			if (strJsonData != null) {
				JSONObject jsonObjectData = null;
				JSONObject jsonObjectScrData = null;
				JSONObject jsonObjectCodeAndStatus = null;
				JSONArray jsonArrayPrdInfo = null;
				// The button row is hidden before parsing; it becomes visible again only if an
				// ADD_ATTCHMNT entry is found. If getString or getJSONArray throws because a key
				// is missing, the JSONException is caught and the row stays hidden.
				ll_btnAttachment.setVisibility(View.GONE);
				jsonObjectData = new JSONObject(strJsonData);
				if (jsonObjectData != null && jsonObjectData.getString("SB_Registration") != null) {
					jsonObjectScrData = new JSONObject(jsonObjectData.getString("SB_Registration"));
					if (jsonObjectScrData != null && jsonObjectScrData.getJSONArray("Screen_Attachments") != null) {
						jsonArrayPrdInfo = jsonObjectScrData.getJSONArray("Screen_Attachments");
						if (jsonArrayPrdInfo != null) {
							// Each entry of Screen_Attachments is an object with a labelCode;
							// JSONObject.get throws on an entry without labelCode, which ends the
							// loop through the catch below.
							for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
								jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);
								if (jsonObjectCodeAndStatus != null &&  jsonObjectCodeAndStatus.get("labelCode") != null) {
									String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
									switch (strLabelCode) {
										// An ADD_ATTCHMNT entry makes the row visible;
										// isFieldEditable then decides, from the entry and the
										// registration, whether the icon and find button react to
										// taps. In both branches the icon and button stay visible.
										case "ADD_ATTCHMNT":
											ll_btnAttachment.setVisibility(View.VISIBLE);
											if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(),
													jsonObjectCodeAndStatus,productRegistration)){
												ll_btnAttachment.setEnabled(true);
												uploadIcon.setEnabled(true);
												btnFindAttachment.setEnabled(true);
												uploadIcon.setVisibility(View.VISIBLE);
												btnFindAttachment.setVisibility(View.VISIBLE);
											} else {
												btnFindAttachment.setEnabled(false);
												uploadIcon.setEnabled(false);
												btnFindAttachment.setEnabled(false);
												uploadIcon.setVisibility(View.VISIBLE);
												btnFindAttachment.setVisibility(View.VISIBLE);
											}
											break;
										default:
											break;
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the shared MizeAsyncTask pool rather than the default serial executor, so it does
	 * not wait behind other tasks queued in this app.
	 */
	private void downloadAttachments() {
		new DownloadAttachment().executeOnExecutor(
				MizeAsyncTask.THREAD_POOL, new Void[0]);
	}

	/**
	 * Downloads every non-signature attachment of the registration in doInBackground while a
	 * non-cancelable progress dialog covers the screen; the dialog is dismissed in onPostExecute
	 * after all downloads have been attempted.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable (the last two arguments), so the user cannot
			// interact with the screen until onPostExecute dismisses it.
			progress = ProgressDialog.show(RegistrationSpecs
					.getInstance().getActivityInstance(), null, null, true, false);
			progress.setContentView(R.layout.progress);
			progress.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Attachments are read straight from the registration on the background thread.
				// Null entries and those typed CustomerSignature or DealerSignature (compared
				// ignoring case) are skipped; an exception from any entry ends the loop for the
				// rest.
				for (int attachment = 0; attachment < productRegistration
						.getAttachments().size(); attachment++) {
					if (productRegistration.getAttachments().get(attachment) != null) {
						// signature attachments are not shown in the attachment list
						if (productRegistration.getAttachments().get(
								attachment).getType() != null
								&& productRegistration.getAttachments()
								.get(attachment).getType()
								.equalsIgnoreCase("CustomerSignature")) {

						} else if (productRegistration.getAttachments()
								.get(attachment).getType() != null
								&& productRegistration.getAttachments()
								.get(attachment).getType()
								.equalsIgnoreCase("DealerSignature")) {
						} else {
							downloadAttachment(productRegistration
									.getAttachments().get(attachment));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Called on the background thread: downloadBitmap blocks until the file is fetched, then the
	 * tile is built on the UI thread because views can only be changed there. A null result adds
	 * no tile; any exception is printed and swallowed.
	 */
	public void downloadAttachment(final EntityAttachment attachment) {
		try {

			final FileAttachment fileAttachment = bitmapManager
					.downloadBitmap(attachment.getUrl(),
									attachment.getName());
			if (fileAttachment != null) {
				getActivity().runOnUiThread(new Runnable() {

					public void run() {
						String fileExtension = FileUtils
								.getExtension(attachment.getUrl());
						if (fileExtension.equalsIgnoreCase("png")
								|| fileExtension.equalsIgnoreCase("jpg")
								|| fileExtension.equalsIgnoreCase("jpeg")
								|| fileExtension.equalsIgnoreCase("gif")) {
							// The attachment URL is passed as the generated file name, so
							// addBitMap chooses the thumbnail from the URL's extension and the
							// close button's tag matches attachments' getUrl values.
							addBitMap(fileAttachment.getInputStream(),
									fileAttachment.getFileName(),
									attachment.getUrl(),
									attachment.getName());
						} else {
							addBitMap(fileAttachment.getInputStream(),
									fileAttachment.getFileName(),
									attachment.getUrl(),
									attachment.getName());
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * @Description : This is setting actionbar data.
	 */
	private void setUpActionBar() {
		// The title comes from the action bar group when it has summary items, otherwise from the
		// attachments section header, each looked up through LocalizationHelper with its title as
		// fallback.
		String actionBarTitle = "";
		if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null
				&& actionBarInfo.getSummeryItems().size() > 0) {
			actionBarTitle = LocalizationHelper.getInstance()
					.getLocaleString(actionBarInfo.getLocaleCodeForTitle(),
							actionBarInfo.getTitle());
		} else {
			actionBarTitle = LocalizationHelper.getInstance()
					.getLocaleString(sectionHeader.getLocaleCodeForTitle(),
							sectionHeader.getTitle());
		}
		// Three host activities are possible: the related activity for related-edit and
		// related-new flows, the copy activity in copy mode, and the new-registration activity
		// otherwise. Each exposes its action bar views as static fields.
		if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE
				|| RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE
				|| RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
			// Only the two "new" related modes show the down spinner and hide the up spinner; the
			// related edit-edit mode keeps them as they were.
			if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM
					|| RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
				RegistrationRelatedActivity.layout_spinner
						.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.text_down_spinner_img
						.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.layout_up_spinner
						.setVisibility(View.GONE);
			}

			RegistrationRelatedActivity.text_up_spinner_img
					.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_back_arrow_img
					.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.displayLocaleLabels(actionBarTitle);
			// In the related flows the back arrow opens the summary fragment without clearing the
			// back stack.
			RegistrationRelatedActivity.text_back_arrow_img
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
							NavigationHandler.getInstance().navigateToFragment(
									RegistrationSpecs.getInstance().getContainerID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									registrationInfo);
						}
					});
			// Tapping the title area opens the action bar's dropdown spinner.
			RegistrationRelatedActivity.titleLayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							RegistrationRelatedActivity.spinnerDropdownActionbar
									.performClick();
						}
					});

		} else {
			if (RegistrationConstants.IS_IN_COPY_MODE) {
				RegistrationCopyActivity
				.getInstance().setSpinnerVisibility();
				RegistrationCopyActivity.text_back_arrow_img
				.setText(R.string.icon_left_arrow);
				RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);
				RegistrationCopyActivity.text_back_arrow_img
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
						// Passing null with POP_BACK_STACK_INCLUSIVE pops every entry, so the
						// summary fragment becomes the only screen on the stack and back from it
						// does not return here.
						getFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						NavigationHandler
						.getInstance().navigateToFragment(
								RegistrationSpecs
								.getInstance()
								.getContainerID(),
								getFragmentManager(),
								getFragmentManager()
								.beginTransaction(),
								registrationInfo);
					}
				});
			} else {
				RegistrationNewActivity
				.getInstance().setSpinnerVisibility();
				RegistrationNewActivity.text_back_arrow_img
				.setText(R.string.icon_left_arrow);
				RegistrationNewActivity.displayLocaleLabels(actionBarTitle);
				RegistrationNewActivity.text_back_arrow_img
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
						getFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						NavigationHandler
						.getInstance().navigateToFragment(
								RegistrationSpecs
								.getInstance()
								.getContainerID(),
								getFragmentManager(),
								getFragmentManager()
								.beginTransaction(),
								registrationInfo);
					}
				});
			}

		}
	}

	/**
	 * @param view
	 * @Description : This is initializing the views and setting the icon font.
	 */
	private void intializeviews(View view) {
		// The icon font supplies glyphs for the upload icon; the same asset is loaded again in
		// setUpSectionHeader and in every addBitMap call.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		tv_attachments = (TextView) view.findViewById(R.id.tv_attachments);
		btnFindAttachment = (Button) view
				.findViewById(R.id.button_find_attachment_new_registration);
		btnSaveForm = (Button) view.findViewById(R.id.saveRecord);
		uploadIcon = (TextView) view
				.findViewById(R.id.registrationUploadImage);
		uploadIcon.setTypeface(typeFace);
		mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
		ll_btnAttachment = (LinearLayout) view.findViewById(R.id.ll_btnAttachment);
		hscrollView = (HorizontalScrollView) view
				.findViewById(R.id.hrScrollView);
		// Built in code rather than the layout; each child is one attachment tile, so
		// getChildCount is used as the current attachment count. prePopulateData adds it to the
		// scroll view.
		imagesLayout = new LinearLayout(getActivity());
		imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		imagesLayout.setHorizontalScrollBarEnabled(true);
		attachmentName = (TextView) view.findViewById(R.id.regAttachmentName);
	}

	/**
	 * @param view
	 * @Description : This is setting section header data with fonts.
	 */
	@SuppressLint("RtlHardcoded")
	private void setUpSectionHeader(View view) {
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		ll_section_mainlayout = (LinearLayout) view
				.findViewById(R.id.ll_section_mainlayout);
		LayoutInflater inflater = (LayoutInflater) RegistrationSpecs
				.getInstance().getActivityInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The section header is inflated into its container here, so its arrows, page indicator
		// and spinner are found in llSectionLayout, while the five dot indicators are looked up in
		// the fragment view.
		View llSectionLayout = inflater.inflate(
				R.layout.registration_section_layout, null);
		ll_section_mainlayout.addView(llSectionLayout);
		ll_section_header = (LinearLayout) llSectionLayout.findViewById(R.id.ll_section_header);
		leftArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(typeFace);
		txt_reg_section_page_indicator = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_page_indicator);
		ProdInfoHeaderTxt = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_header);
		ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(
				sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
		// The screen number from the header object is shown as the page indicator text.
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
		leftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both arrows call saveRegistrationData before navigating to the neighbouring
				// screen code taken from sectionHeader.
				saveRegistrationData();
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getLeftScreenCode(), false);
			}
		});
		rightArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRegistrationData();
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getRightScreenCode(), false);
			}
		});
		settingSectionHeaderSpinner(llSectionLayout);
	}

	private void settingSectionHeaderSpinner(final View view) {
		// Reads the summary items of actionBarInfo, so that object must have been loaded in
		// onCreateView before this runs.
		tv_spinner = (ActionBarSpinner) view
				.findViewById(R.id.spinner_reg_section_dropdown);
		ProdInfoHeaderTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(
				RegistrationSpecs.getInstance().getActivityInstance(),
				actionBarInfo.getSummeryItems());
		tv_spinner.setAdapter(adapterSpinner);
		// The even-if-unchanged listener fires also when the current item is picked again, so
		// reselecting a screen still navigates to it.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
			public void onItemSelected(
					AdapterView<?> parent, View view,
					int position, long id) {
				// Navigation happens only for a non-null item with a non-null code; the item's
				// code is the target screen for goToFragment.
				if (actionBarInfo.getSummeryItems() != null
						&& actionBarInfo
						.getSummeryItems()
						.get(position) != null
						&& actionBarInfo
						.getSummeryItems()
						.get(position)
						.getCode() != null) {
					RegistrationActionHandler
					.getInstance()
					.goToFragment(
							actionBarInfo
							.getSummeryItems()
							.get(position)
							.getCode(),
							false);

				}
			}
			public void onNothingSelected(
					AdapterView<?> parent) {

			}
		});

	}

	private void prePopulateData() {
		bitmapManager = new BitmapManager(RegistrationSpecs.getInstance().getActivityInstance());
		// A HorizontalScrollView accepts a single direct child, so this must run once per created
		// view; a second addView would throw IllegalStateException.
		hscrollView.addView(imagesLayout);
		// Copy mode and new mode use different host activities, each asked to show its action bar
		// spinner.
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity
			.getInstance()
			.setActionBarSpinnerVisibility();
		} else {
			RegistrationNewActivity
			.getInstance()
			.setActionBarSpinnerVisibility();
		}

	}

	/**
	 * @Description: It is rearranging data based on access control flags.
	 */
	private void rearrangeDataBasedOnFlags(View view) {
		// The general save permission sets the first visibility; the status-specific check below,
		// when a status is known, overrides it either way.
		if (AccessControlManager.getInstance().isAccessAllowed(
				RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_SAVE", null, null)) {
			btnSaveForm.setVisibility(View.VISIBLE);
		} else {
			btnSaveForm.setVisibility(View.GONE);
		}
		String record_status = null;
		// The status comes first from the launching Intent's "regViewBundle" extra and is then
		// replaced by the singleton registration's status code when that is set. For example a
		// bundle status of Pending is overridden by a registration status of Registered.
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance()
				.getIntent().getBundleExtra("regViewBundle");
		if (bundle != null) {
			record_status = bundle.getString("recordStatus");
		}
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
				ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		if (record_status != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS",
					record_status)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				btnSaveForm.setVisibility(View.GONE);
			}
		}
	}

	private void getAttachments() {
		if (imagesLayout != null) {
			// The tile count stands for the attachment count; with 24 tiles the picker opens, with
			// 25 or more the limit dialog appears instead.
			int maxAttach = imagesLayout.getChildCount();
			if (maxAttach < 25) {
				goToPickPhoto();
			} else {
				CommonUtilities.getInstance().showDialog(
						RegistrationSpecs.getInstance().activityInstance, null,
						RegistrationSpecs.getInstance().activityInstance
								.getString(R.string.REGISTRATION_INFO),
						RegistrationSpecs.getInstance().activityInstance.getResources()
								.getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 "
								+ RegistrationSpecs.getInstance().activityInstance.getResources()
								.getString(R.string.ATTACHMENTS),
						RegistrationSpecs.getInstance().activityInstance
								.getString(R.string.REGISTRATION_OK));
			}
		}
	}

	/**
	 * @Description: It maps the field names to views to show server side
	 *               validation
	 */
	private void intialcheckForFieldLevelErrors() {
		// The "attachments" key lets server-side validation errors for that field be shown on
		// tv_attachments.
		validationFieldsTextView.put("attachments", tv_attachments);
		RegistrationActionHandler.getInstance().setServerValidationFieldsTextView(validationFieldsTextView);
	}


	private void goToPickPhoto() {
		// The current container is saved as the sub container so onActivityResult can restore it
		// after the external picker returns.
		RegistrationSpecs.getInstance().setSubContainerID(getActivity(),
				RegistrationSpecs.getInstance().getContainerID());
		// With the multiple-attachments feature the chooser comes from AttachmentManager and
		// returns under request code 1001; without it a local chooser returns under request code
		// 0.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
				"FEATURE_MULTIPLE_ATTACHMENTS")) {
			startActivityForResult(AttachmentManager.getInstance()
					.getAttachmentChooserIntent(RegistrationSpecs
							.getInstance().getActivityInstance()),
					1001);
		} else {
			Intent pickIntent = new Intent();
			pickIntent.setType("image/*");
			pickIntent.setAction(Intent.ACTION_PICK);
			Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
			fileIntent.setType("*/*");
			Intent takePhotoIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Produces a name such as img_ followed by 12 random lowercase letters and .jpeg; the
			// camera writes to that file in the external storage root.
			imageFileName = "img_" + getRandomString(12) + ".jpeg";
			File photoFile = createImageFile(imageFileName);
			Uri makePhotoUri = Uri.fromFile(photoFile);
			// Kept as a fallback path when the result Intent is null in the request 0 branch.
			mPhotoURL = makePhotoUri;
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);
			String pickTitle = "Select or take a new File";
			Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
			chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, makePhotoUri);

			// The gallery pick is the chooser's main target, while the camera and any-file intents
			// are offered as extra initial choices.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{
					takePhotoIntent, fileIntent });

			startActivityForResult(chooserIntent, 0);
		}
	}

	private Uri mPhotoURL;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// Read once per result; when true, images are first sent to the image editor and
			// uploaded after it returns under request code 1099.
			boolean isFeatureImgAnnatnsExist = AccessControlManager
					.getInstance()
					.isFeatureIncluded(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
							"FEATURE_IMAGE_ANNOTATION");
			// Request code 0 is the chooser started in the non-feature branch of goToPickPhoto.
			if (requestCode == 0) {
				Activity assignActivity = RegistrationSpecs
						.getInstance().getActivityInstance();
				if (resultCode == assignActivity.RESULT_OK) {

					// The saved container is restored whether the user picked something or
					// cancelled, so both branches make the same call.
					RegistrationSpecs
							.getInstance()
							.setContainerID(
									RegistrationSpecs.getInstance()
											.getSubActivityInstance(),
									RegistrationSpecs.getInstance()
											.getSubContainer());
					String filePath = null;
					boolean isCamera = false;

					// Rebuilds the camera file from imageFileName; a missing data URI, or one
					// equal to this file's URI, is treated as a camera capture.
					File imageFile = createImageFile(imageFileName);
					if ((data == null || data.getData() == null)
							|| (data.getData().equals(
									Uri.fromFile(imageFile)))) {
						isCamera = true;
					} else {
						isCamera = false;
					}
					if (isCamera) {
						// For a camera photo the editor receives the captured file and a new
						// output file from FileUtils; without annotations the photo is decoded,
						// compressed and uploaded directly.
						if (isFeatureImgAnnatnsExist) {
							startEditImageActivity(Uri.fromFile(imageFile).toString(),
									Uri.fromFile(FileUtils.createImageFile(RegistrationSpecs.getInstance()
											.getActivityInstance())).toString()
									, 1099);
						} else {
							filePath = FileUtils.getPath(getActivity(),
									Uri.fromFile(imageFile));
							getImageAndUpload(filePath);
						}
					} else {
						// A picked file's path is resolved from its content URI; the stored camera
						// URI path is used only when the Intent is null.
						if (data != null) {
							filePath = FileUtils.getPath(RegistrationSpecs
									.getInstance().getActivityInstance(), data
									.getData());
						} else if (mPhotoURL != null) {
							filePath = mPhotoURL.getPath();
						}
						if (filePath != null) {
							// Paths ending with these image suffixes go through the editor or
							// getImageAndUpload; every other file is read as raw bytes and
							// uploaded with the name and extension taken from its path.
							if (filePath.endsWith(".jpeg")
									|| filePath.endsWith("jpg")
										|| filePath.endsWith(".png")
										|| filePath.endsWith(".gif")
										|| filePath.endsWith(".bmp")
										) {
								if (isFeatureImgAnnatnsExist) {
									File file = FileUtils.getFile(RegistrationSpecs.getInstance().getActivityInstance()
											, data.getData());

									String strUri;
									if (file == null) {
										strUri = data.getData().toString();
									} else {
										strUri = Uri.fromFile(file).toString();
									}
									startEditImageActivity(strUri,
											Uri.fromFile(FileUtils.createImageFile(RegistrationSpecs.getInstance()
													.getActivityInstance())).toString()
											, 1099);
								} else {
									getImageAndUpload(filePath);
								}
							} else {
								File file = FileUtils.getFile(RegistrationSpecs
										.getInstance()
										.getActivityInstance(), data.getData());
								byte[] byetes = bitmapManager
										.convertFileToBytes(file);

								uploadAttachment(byetes, FileUtils.getAttachmentName(filePath), FileUtils.getExtension(filePath));
							}
						}
					}

				} else {
					RegistrationSpecs
							.getInstance()
							.setContainerID(
									RegistrationSpecs.getInstance()
											.getSubActivityInstance(),
									RegistrationSpecs.getInstance()
											.getSubContainer());
				}
			} else if (requestCode == 1001) {
				// Request code 1001 is the AttachmentManager chooser. Its result can carry several
				// items as clip data, a single data URI, or nothing, in which case the camera
				// image or video file recorded by AttachmentManager is used.
				Activity assignActivity = RegistrationSpecs
						.getInstance().getActivityInstance();
				if (resultCode == assignActivity.RESULT_OK) {

					RegistrationSpecs
							.getInstance()
							.setContainerID(
									RegistrationSpecs.getInstance()
											.getSubActivityInstance(),
									RegistrationSpecs.getInstance()
											.getSubContainer());

					System.out.println("sam Intent data: " + data);
					if ((data != null && data.getData() != null)
							|| (data != null && data.getClipData() != null)) {
						if (data.getClipData() != null
								&& data.getClipData().getItemCount() > 0) {
							// Both counters are reset for each multi-select batch. countAttachment
							// counts fetches completed in this batch, and tilesAtSelection the
							// tiles shown before it, so a tile added by this batch's upload is not
							// counted twice.
							countAttachment = 0;
							isLimitReached = false;
							final int tilesAtSelection = imagesLayout != null ? imagesLayout.getChildCount() : 0;
							for (int i = 0; i < data.getClipData().getItemCount(); i++) {
								String temp_extension = FileUtils.getFileExtension(
										RegistrationSpecs.getInstance()
												.getActivityInstance(),
										data.getClipData().getItemAt(0)
												.getUri());

								// A single clip item that is an image goes to the editor when
								// annotations are enabled; otherwise each item is fetched and
								// uploaded through a callback.
								if (data.getClipData().getItemCount() == 1) {
									if (temp_extension != null
											&& isFeatureImgAnnatnsExist
											&& (temp_extension.equalsIgnoreCase("png")
												|| temp_extension.equalsIgnoreCase("jpg")
												|| temp_extension.equalsIgnoreCase("jpeg")
												|| temp_extension.equalsIgnoreCase("gif")
												|| temp_extension.equalsIgnoreCase("bmp")
											)
											) {
										File file = FileUtils.getFile(
												RegistrationSpecs.getInstance().getActivityInstance(),
												data.getClipData()
												.getItemAt(0).getUri());
										String strUri;
										if (file == null) {
											strUri = data.getClipData().getItemAt(0).getUri().toString();
										} else {
											strUri = Uri.fromFile(file).toString();
										}
										startEditImageActivity(
												strUri,
												Uri.fromFile(FileUtils.createImageFile(RegistrationSpecs.getInstance()
														.getActivityInstance())).toString()
												, 1099);
									} else {

										AttachmentManager
												.getInstance()
												.fetchAttachment(
														getActivity(),
														data.getClipData()
																.getItemAt(
																		i)
																.getUri(),
														new AttachmentListener() {

															@Override
															public void onAttachmentFetchingStarted() {

															}

															@Override
															public void onAttachmentFetchingCompleted(
																	AttachmentDetails attachmentDetails) {
																// The limit check adds this batch's completed
																// fetches to the live tile count. For example with
																// 23 tiles, the first completed fetch gives 24 and
																// uploads, the second gives 25 and uploads, a third
																// would give 26 and shows the limit dialog.
																countAttachment += 1;
																if (imagesLayout != null && imagesLayout
																		.getChildCount()
																		+ countAttachment <= 25) {
																	// The size from getFileSize must be below 50 to
																	// upload; otherwise a size warning is shown and
																	// isLimitReached stops the loop below.
																	if (attachmentDetails
																			.getFileSize() < 50) {
																		uploadAttachment(
																				attachmentDetails
																						.getBytes(),
																				attachmentDetails
																						.getFileName(),
																				attachmentDetails
																						.getFileExtension());
																	} else {
																		Utils.getInstance()
																				.showAttachmentSizeWarning(
																						getActivity(),
																						attachmentDetails
																								.getFileSize());
																		isLimitReached = true;
																	}
																} else {
																	CommonUtilities
																			.getInstance()
																			.showDialog(
																					RegistrationSpecs
																							.getInstance().activityInstance,
																					null,
																					RegistrationSpecs
																							.getInstance().activityInstance
																							.getString(R.string.REGISTRATION_INFO),
																					RegistrationSpecs
																							.getInstance()
																							.activityInstance
																							.getResources()
																							.getString(R.string.REGISTRATION_MAX_ATTACH_LIMIT),
																					RegistrationSpecs
																							.getInstance().activityInstance
																							.getString(R.string.REGISTRATION_OK));
																}
															}
														});
									}
								} else {
									AttachmentManager
											.getInstance()
											.fetchAttachment(
													getActivity(),
													data.getClipData()
															.getItemAt(i)
															.getUri(),
													new AttachmentListener() {
														@Override
														public void onAttachmentFetchingStarted() {
														}

														@Override
														public void onAttachmentFetchingCompleted(
																AttachmentDetails attachmentDetails) {
															countAttachment += 1;
															// Here the tile count is fixed at selection time.
															// For example with 20 tiles and 7 items, items 1 to
															// 5 give 21 to 25 and upload, items 6 and 7 give 26
															// and 27 and show the limit dialog.
															if (imagesLayout != null
																	&& tilesAtSelection
																	+ countAttachment <= 25) {
																if (attachmentDetails
																		.getFileSize() < 50) {
																	uploadAttachment(
																			attachmentDetails
																					.getBytes(),
																			attachmentDetails
																					.getFileName(),
																			attachmentDetails
																					.getFileExtension());
																} else {
																	Utils.getInstance()
																			.showAttachmentSizeWarning(
																					getActivity(),
																					attachmentDetails
																							.getFileSize());
																	isLimitReached = true;
																}
															} else {
																CommonUtilities
																		.getInstance()
																		.showDialog(
																				RegistrationSpecs
																						.getInstance().activityInstance,
																				null,
																				RegistrationSpecs
																						.getInstance().activityInstance
																						.getString(R.string.REGISTRATION_INFO),
																				RegistrationSpecs
																						.getInstance()
																						.activityInstance
																						.getResources()
																						.getString(R.string.REGISTRATION_MAX_ATTACH_LIMIT),
																				RegistrationSpecs
																						.getInstance().activityInstance
																						.getString(R.string.REGISTRATION_OK));
															}
														}
													});
								}
								// The loop stops early only if a callback has already set
								// isLimitReached by the time fetchAttachment returns for the
								// current item.
								if (isLimitReached) {
									break;
								}
							}
						} else if (data.getData() != null) {
							// A single data URI is checked against the image extensions only when
							// annotations are enabled; without them the whole Intent is fetched
							// and uploaded directly, with no limit check in either path.
							try {
								String temp_extension = FileUtils.getFileExtension(
										RegistrationSpecs.getInstance().getActivityInstance(),
										data.getData());
								if (isFeatureImgAnnatnsExist) {
									if ( temp_extension != null &&
											(temp_extension.equalsIgnoreCase("png")
													|| temp_extension.equalsIgnoreCase("jpg")
													|| temp_extension.equalsIgnoreCase("jpeg")
													|| temp_extension.equalsIgnoreCase("gif")
													|| temp_extension.equalsIgnoreCase("bmp")
											)
											) {
										File file = FileUtils.getFile(RegistrationSpecs.getInstance().getActivityInstance(),
												data.getData());

										String strUri;
										if (file == null) {
											strUri = data.getData().toString();
										} else {
											strUri = Uri.fromFile(file).toString();
										}
										startEditImageActivity(strUri,
												Uri.fromFile(FileUtils
														.createImageFile(RegistrationSpecs.getInstance().getActivityInstance())).toString()
												, 1099);
									} else {
										AttachmentManager
												.getInstance()
												.fetchAttachment(
														getActivity(),
														data,
														new AttachmentListener() {
															@Override
															public void onAttachmentFetchingStarted() {
															}

															@Override
															public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
																// Single-file results skip the 25-tile check and
																// apply only the size check.
																if (attachmentDetails
																		.getFileSize() < 50) {
																	uploadAttachment(attachmentDetails.getBytes(),
																			attachmentDetails.getFileName(),
																			attachmentDetails
																					.getFileExtension());
																}
																else {
																	Utils.getInstance()
																			.showAttachmentSizeWarning(
																					getActivity(),
																					attachmentDetails
																							.getFileSize());
																}
															}
														});
									}

								} else {
									AttachmentManager
											.getInstance()
											.fetchAttachment(
													getActivity(),
													data,
													new AttachmentListener() {
														@Override
														public void onAttachmentFetchingStarted() {
														}

														@Override
														public void onAttachmentFetchingCompleted(
																AttachmentDetails attachmentDetails) {
															if (attachmentDetails
																	.getFileSize() < 50) {
																uploadAttachment(
																		attachmentDetails
																				.getBytes(),
																		attachmentDetails
																				.getFileName(),
																		attachmentDetails
																				.getFileExtension());
															} else {
																Utils.getInstance()
																		.showAttachmentSizeWarning(
																				getActivity(),
																				attachmentDetails
																						.getFileSize());
															}
														}
													});
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else if (AttachmentManager.getInstance().getImageFile() != null
							&& AttachmentManager.getInstance().getImageFile()
									.exists()) {
						// No Intent data but an existing image file recorded by AttachmentManager
						// means the chooser took a photo; it goes to the editor when annotations
						// are enabled, and any exception there falls back to a direct fetch and
						// upload.
						try {
							if (isFeatureImgAnnatnsExist) {
								startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(),
										Uri.fromFile(FileUtils
												.createImageFile(RegistrationSpecs.getInstance().getActivityInstance())).toString()
										, 1099);
							}  else {
								fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
							}
						} catch (Exception e) {
							fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
						}
					}  else if (AttachmentManager.getInstance().getVideoFile() != null
							&& AttachmentManager.getInstance().getVideoFile()
									.exists()) {
						// A recorded video file is fetched and uploaded from its file URI without
						// an editor step.
						fetchAttachment(Uri.fromFile(AttachmentManager
								.getInstance().getVideoFile()));
					}
				}
			}

			//edit image
			if (requestCode == 1099
					&& data != null
					&& data.getStringExtra(
					"extra_output") != null) {
				// The editor returns the output location under "extra_output", the same key
				// startEditImageActivity used to pass it; that file is fetched, size-checked and
				// uploaded.
				AttachmentManager
						.getInstance()
						.fetchAttachment(
								RegistrationSpecs
										.getInstance()
										.getActivityInstance(),
								Uri.parse(data
										.getStringExtra("extra_output")),
								new AttachmentListener() {
									@Override
									public void onAttachmentFetchingStarted() {
									}

									@Override
									public void onAttachmentFetchingCompleted(
											AttachmentDetails attachmentDetails) {
										if (attachmentDetails
												.getFileSize() < 50) {
											uploadAttachment(
													attachmentDetails.getBytes(),
													attachmentDetails
															.getFileName(),
													attachmentDetails
															.getFileExtension());
										} else {
											Utils.getInstance()
													.showAttachmentSizeWarning(
															getActivity(),
															attachmentDetails
																	.getFileSize());
										}
									}
								});
			}
		} catch (Exception e1) {
			// Any exception in the result handling ends it and shows a toast asking the user to
			// retry.
			System.out.println("exception in adding photo: " + e1.getMessage());
			Toast.makeText(getActivity(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
		} catch (OutOfMemoryError e1) {
			// Running out of memory while decoding or reading a file is caught separately and only
			// printed, so no toast appears.
			e1.printStackTrace();
		}
	}

	/**
	 * Fetches a single URI and uploads it when its reported size is below 50; larger files only
	 * show a size warning.
	 */
	private void fetchAttachment(Uri uri) {
		AttachmentManager.getInstance().fetchAttachment(getActivity(),
				uri, new AttachmentListener() {
					@Override
					public void onAttachmentFetchingStarted() {
					}

					@Override
					public void onAttachmentFetchingCompleted(
							AttachmentDetails attachmentDetails) {
						if (attachmentDetails.getFileSize() < 50) {

							uploadAttachment(attachmentDetails.getBytes(),
									attachmentDetails.getFileName(),
									attachmentDetails.getFileExtension());
						} else {
							Utils.getInstance().showAttachmentSizeWarning(
									getActivity(),
									attachmentDetails.getFileSize());
						}
					}
				});
	}

	/**
	 * @param editImagePath
	 * @param requestCode
	 * @description start edit image activity.
	 */
	private void startEditImageActivity(String editImagePath, String outputPath,
										int requestCode) {
		// An empty source path shows a toast and starts no editor, so no 1099 result follows.
		if (TextUtils.isEmpty(editImagePath)) {
			Toast.makeText(
					RegistrationSpecs.getInstance().getActivityInstance(), R.string.no_choose,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The source path is passed under both "file_path" and "intent_uri"; "extra_output"
		// carries the output location that onActivityResult reads back under request code 1099.
		Intent intentEditImageActivity = new Intent(
				RegistrationSpecs.getInstance().getActivityInstance(),EditImageActivity.class);
		intentEditImageActivity.putExtra(
				"file_path",
				editImagePath);
		intentEditImageActivity.putExtra(
				"extra_output",
				outputPath);
		intentEditImageActivity.putExtra(
				"intent_uri",
				editImagePath);
		startActivityForResult(intentEditImageActivity,
				requestCode);
	}

	public void getImageAndUpload(String filePath) {
		// The photo is decoded at reduced size (300 by 300 as the requested bounds), rotated by
		// getRotatedImg, and always compressed as JPEG at quality 100 before upload.
		Bitmap bm = BitmapManager.decodeSampledBitmap(filePath, 300, 300);
		bitmap = bitmapManager.getRotatedImg(filePath, bm);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] bytes = bos.toByteArray();
		String file_path = FileUtils.getFileName(filePath);
		String file_extension = FileUtils.getExtension(filePath);
		// The extension is removed from the name because uploadAttachment adds it back. For
		// example "IMG_1.jpeg" with extension "jpeg" becomes "IMG_1", and the stored display name
		// becomes "IMG_1.jpeg" again.
		if (file_path.endsWith(file_extension)) {
			file_path = file_path.substring(0, file_path.lastIndexOf("."
					+ file_extension));
		}
		uploadAttachment(bytes, file_path, file_extension);
		// The bitmap is released after uploadAttachment was given the byte array, which no longer
		// depends on the bitmap.
		bitmapManager.clearBitmap(bitmap);

	}

	/**
	 * Builds one tile: a FrameLayout holding the thumbnail, a close-button layer and a hidden play
	 * overlay, then appends it to imagesLayout. fileName and generatedFileName are used when
	 * opening the file, displayFileName for the name label. Any exception is printed and no tile
	 * is added.
	 */
	public void addBitMap(byte[] file, final String fileName,
						  final String generatedFileName, final String displayFileName) {
		try {

			Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
			DisplayMetrics metrics = new DisplayMetrics();
			RegistrationSpecs.getInstance().getActivityInstance().getWindowManager()
					.getDefaultDisplay().getMetrics(metrics);
			// Each thumbnail is a square one fifth of the screen width; on a 1080-pixel-wide
			// screen that is 216 pixels, which replaces the 200 by 200 set in the layout params
			// below.
			int image_width = metrics.widthPixels / 5;
			final FrameLayout tempLayout = new FrameLayout(RegistrationSpecs
					.getInstance().getActivityInstance());
			tempLayout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			final ImageView temp = new ImageView(RegistrationSpecs.getInstance()
					.getActivityInstance());

			FrameLayout.LayoutParams paramsImageView = new FrameLayout.LayoutParams(
					200, 200);
			paramsImageView.setMargins(20, 20, 20, 20);
			temp.setLayoutParams(paramsImageView);
			temp.getLayoutParams().width = image_width;
			temp.getLayoutParams().height = image_width;

			temp.requestLayout();

			// The play overlay starts hidden and is shown only for the video extensions further
			// down.
			final FrameLayout buttonLayout_play = new FrameLayout(
					RegistrationSpecs.getInstance().getActivityInstance());
			final FrameLayout.LayoutParams buttonLayout_play_Params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			buttonLayout_play_Params.gravity = Gravity.CENTER;
			buttonLayout_play.setLayoutParams(buttonLayout_play_Params);
			TextView playbutton = new TextView(RegistrationSpecs.getInstance()
					.getActivityInstance());

			playbutton.setText(RegistrationSpecs.getInstance().getActivityInstance()
					.getString(R.string.PLAY_IMAGE));
			playbutton.setTypeface(typeFace);
			playbutton.setTextSize(30.0f);
			playbutton.setPadding(10, 10, 10, 10);
			playbutton.setGravity(Gravity.CENTER);
			playbutton.setTextColor(Color.WHITE);
			playbutton.setAlpha(0.8f);
			FrameLayout.LayoutParams paramsButton_play = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			paramsButton_play.gravity = Gravity.CENTER;
			playbutton.setLayoutParams(paramsButton_play);
			buttonLayout_play.addView(playbutton);
			buttonLayout_play.setVisibility(View.GONE);
			// The type comes from the generated or URL name, not the display name, so a tile's
			// icon follows the stored file's extension.
			String fileExtension = getFileExtension(generatedFileName);
			Bitmap myBitmap = null;
			if (fileExtension.equalsIgnoreCase("png")
					|| fileExtension.equalsIgnoreCase("jpg")
					|| fileExtension.equalsIgnoreCase("jpeg")
					|| fileExtension.equalsIgnoreCase("gif")) {

				// Image bytes are decoded at reduced size (240 by 240 as the requested bounds) and
				// then scaled to exactly 200 by 200 for the thumbnail.
				Bitmap src = BitmapManager.bytesToBitMap(file, 240, 240);
				Bitmap resized = Bitmap.createScaledBitmap(src, 200, 200, true);
				temp.setImageBitmap(resized);
				myBitmap = resized;
				temp.setImageBitmap(myBitmap);
			} else if (fileExtension.equalsIgnoreCase("txt")) {
				temp.setImageResource(R.drawable.registration_txt2);
			} else if (fileExtension.equalsIgnoreCase("docx")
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
			} else if (fileExtension.equalsIgnoreCase("mp4")
					|| fileExtension.equalsIgnoreCase("vob")
					|| fileExtension.equalsIgnoreCase("mkv")
					|| fileExtension.equalsIgnoreCase("FLV")
					|| fileExtension.equalsIgnoreCase("3gp")
					|| fileExtension.equalsIgnoreCase("avi")
					|| fileExtension.equalsIgnoreCase("3g2")) {
				// The video thumbnail is read from the app's files directory under the generated
				// name, so the file must already have been saved there.
				Bitmap bitmap_video = ThumbnailUtils
						.createVideoThumbnail(
								RegistrationSpecs.getInstance().getActivityInstance()
										.getFilesDir().getPath().toString()
										+ "/" + generatedFileName,
								MediaStore.Video.Thumbnails.MICRO_KIND);
				temp.setImageBitmap(bitmap_video);
				buttonLayout_play.setVisibility(View.VISIBLE);
			} else if (fileExtension.equalsIgnoreCase("mov")) {
				// .mov files get a plain colored background instead of a frame thumbnail, with the
				// play overlay shown.
				temp.setBackgroundColor(Color.rgb(0x84, 0x70, 0xFF));
				buttonLayout_play.setVisibility(View.VISIBLE);
			} else if (fileExtension.equalsIgnoreCase("ppt")
					|| fileExtension.equalsIgnoreCase("pptx")
					|| fileExtension.equalsIgnoreCase("pptm")) {
				temp.setImageResource(R.drawable.registration_ppt);
			} else {
				// The tag marks the tile as an unsupported type; the click listener checks this
				// tag to show a message instead of opening the file.
				temp.setImageResource(R.drawable.default_img);
				temp.setTag(R.drawable.default_img);
			}


			temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// After either action the tapped file's display name is shown in the name
					// label.
					if (showInWebView) {
						ViewProjector.getInstance().showInWebView(fileName,
								generatedFileName, RegistrationSpecs
										.getInstance().activityInstance);
					} else {
						if (temp.getTag() != null
								&& (Integer) temp.getTag() == R.drawable.default_img) {
							Toast.makeText(
									RegistrationSpecs.getInstance()
											.getActivityInstance(),
									LocalizationHelper.getInstance()
											.getLocaleString(
													RegistrationSpecs
															.getInstance()
															.getActivityInstance(),
													R.string.LOCALE_MSG_UNSUPPORTED_FILE,
													R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
						} else {
							// The file is opened by its encoded generated name, the same name
							// uploadAttachment uses when saving the bytes locally.
							String tempFileName = CommonUtilities
									.getInstance().getEncodedFileName(
											generatedFileName);
							ViewProjector
									.getInstance()
									.openFile(
											tempFileName,
											RegistrationSpecs.getInstance()
													.getActivityInstance());
						}
					}
					attachmentName.setText(displayFileName);
					attachmentName.setVisibility(View.VISIBLE);
				}
			});

			// Close button for removing the attachment
			FrameLayout buttonLayout = new FrameLayout(getActivity());
			final FrameLayout.LayoutParams buttonLayout_params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			buttonLayout_params.gravity = Gravity.RIGHT;
			buttonLayout.setLayoutParams(buttonLayout_params);
			TextView closeButton = new TextView(RegistrationSpecs
					.getInstance().getActivityInstance());

			closeButton.setText(RegistrationSpecs.getInstance().getActivityInstance()
					.getString(R.string.REGISTRATION_CLOSE_IMAGE));
			closeButton.setTypeface(typeFace);
			closeButton.setTextSize(20.0f);

			closeButton.setTextColor(Color.RED);
			FrameLayout.LayoutParams paramsButton = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			paramsButton.gravity = Gravity.TOP | Gravity.RIGHT;
			closeButton.setLayoutParams(paramsButton);
			closeButton.setGravity(Gravity.END);
			closeButton.setGravity(Gravity.RIGHT);

			// The tag holds the generated name, which equals the matching attachment's URL, so the
			// delete handler can find that entry in attachments.
			closeButton.setTag(generatedFileName);

			// For a Registered registration the close button is never added to the tile. For any
			// other status it is added only when access for REGISTRATION_SAVE with that status is
			// allowed; with no registration or no status it is not added.
			if (productRegistration != null &&
					productRegistration.getStatusCode() != null) {
				UserSessionInfo userSessionInfo = CommonUtilities.getInstance()
						.getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
				if (userSessionInfo != null && productRegistration.getStatusCode().equalsIgnoreCase
						("Registered")) {
					if ((userSessionInfo.getTypeCode() != null &&
							userSessionInfo.getTypeCode().equalsIgnoreCase("company"))
							|| userSessionInfo.getTypeCode() == null
							|| !userSessionInfo.getTypeCode().equalsIgnoreCase("dealer")
							|| productRegistration == null
							|| productRegistration.getProductSerial() == null
							|| productRegistration.getProductSerial().getResponsibleBECode() == null
							|| userSessionInfo.getBusinessEntity() == null
							|| userSessionInfo.getBusinessEntity().getCode() == null
							|| !userSessionInfo.getBusinessEntity().getCode().
									equalsIgnoreCase(productRegistration.getProductSerial().
											getResponsibleBECode())) {
					}
				} else {
					String record_status = null;
					if (ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
							ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
						record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
					}
					if (record_status != null) {
						if (AccessControlManager.getInstance().isAccessAllowed(
								RegistrationSpecs.getInstance().getActivityInstance(),
								"REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", record_status)) {
							buttonLayout.addView(closeButton);
						}
					}
				}
			}
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Deletion asks for confirmation in a dialog that cannot be dismissed by
					// tapping outside; only Yes changes data.
					final String attachmentView = view.getTag().toString();
					final AlertDialog alertDialog = new AlertDialog.Builder(
							RegistrationSpecs.getInstance()
									.getActivityInstance()).create();
					String strYes = RegistrationSpecs.getInstance()
							.getActivityInstance().getResources()
							.getString(R.string.REGISTRATION_YES);
					String strCancel = RegistrationSpecs.getInstance()
							.getActivityInstance().getResources()
							.getString(R.string.REGISTRATION_CANCEL);
					alertDialog.setCancelable(false);
					alertDialog
							.setMessage(RegistrationSpecs.getInstance()
									.getActivityInstance().getResources()
									.getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							strYes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									alertDialog.dismiss();
									// Only the first attachment whose URL equals the tag is
									// removed; the name label is cleared too when it shows that
									// attachment's name, compared ignoring case and surrounding
									// spaces.
									if (attachments != null
											&& attachments.size() > 0) {

										for (int i = 0; i < attachments
												.size(); i++) {
											if (attachmentView
													.equals(attachments.get(i)
															.getUrl())) {
												if (attachmentName.getText() != null &&  attachmentName.getText().
														toString().trim().equalsIgnoreCase(attachments.get(i).getName())) {
													attachmentName.setText("");
													attachmentName.setVisibility(View.GONE);
												}
												attachments.remove(i);
												break;
											}
										}
									}
									// The list is set back on the registration even when no entry
									// matched, and the tile is removed in every case.
									productRegistration
											.setAttachments(attachments);
									deleteImage(tempLayout);
								}
							});
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							strCancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									alertDialog.dismiss();
								}
							});
					alertDialog.show();
				}
			});
			// The close layer is added after the image, so it draws on top of the thumbnail at the
			// top right.
			tempLayout.addView(temp);
			tempLayout.addView(buttonLayout);
			tempLayout.addView(buttonLayout_play);

			// Tiles are appended in the order uploads and downloads finish, and the child count
			// feeds the 25-attachment limit.
			imagesLayout.addView(tempLayout);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Removes the tile from the strip and clears the name label text, leaving the label's
	 * visibility as it was.
	 */
	private void deleteImage(final FrameLayout tempLayout) {
		if (imagesLayout != null) {
			imagesLayout.removeView(tempLayout);
			attachmentName.setText("");
		}
	}

	/**
	 * Uploads the bytes through bitmapManager; the completion callback turns a successful response
	 * into an EntityAttachment, saves the bytes locally and adds a tile. fileName is the base name
	 * without its extension.
	 */
	public void uploadAttachment(final byte[] bytes, final String fileName,
								 final String fileExtension) {
		BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
			@Override
			public void onBitmapUploadTaskStarted() {
			}

			@Override
			public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

				try {
					Gson gson = new Gson();
					// A null response does nothing, a null item list shows the failure toast, and
					// an empty list or a missing meta also shows the toast and returns.
					if (mizeResponse != null) {
						if (mizeResponse.getItems() != null) {
							String jsonString = gson.toJson(mizeResponse
									.getItems());
							JSONArray jsonArr = new JSONArray(jsonString);
							if (jsonArr.length() == 0 || mizeResponse.getMeta() == null) {
								Toast.makeText(
										RegistrationSpecs.getInstance().getActivityInstance(),
										R.string.REGISTRATION_UPLOAD_FAILURE_MSG,
										Toast.LENGTH_LONG).show();
								return;
							}
							// Only the first returned item is used; it is parsed into MZUploadFile
							// to get the generated and original file names.
							jsonString = jsonArr.getJSONObject(0).toString();
							// A null status from meta throws here and is caught by the generic
							// handler below, which only prints it.
							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								Gson gsonDetails = new Gson();
								MZUploadFile uploadFile = gsonDetails.fromJson(
										jsonString, MZUploadFile.class);
								ProductAttachment productAttachment = new ProductAttachment();
								EntityAttachment entityAttachment = new EntityAttachment();
								entityAttachment.setType("Registration");
								// The generated file name is stored as the URL; the close button
								// and downloads both rely on that match.
								entityAttachment.setUrl(uploadFile
										.getGeneratedFileName());
								// The display name is the base name plus the extension.
								entityAttachment.setName(
										fileName + "." + fileExtension);

								String uploadGenFile = CommonUtilities.getInstance()
												.getEncodedFileName(uploadFile.getGeneratedFileName());

								System.out.println("attach...uploadGenFile filename === " + uploadGenFile);
								// Requires onResume to have bound attachments; the list is then
								// set on the registration in case it is the new list created
								// there.
								attachments.add(entityAttachment);
								productRegistration
										.setAttachments(attachments);
								// The bytes are saved locally under the encoded generated name so
								// a later tap on the tile can open the file without downloading
								// it.
								bitmapManager.copyInputStreamToFile(
										RegistrationSpecs.getInstance().getActivityInstance(),
										bytes, uploadGenFile);
								addBitMap(bytes, uploadFile.getFileName(),
										uploadFile.getGeneratedFileName(),
										entityAttachment.getName());
							} else {
								// A non-success status with a meta shows the server's messages
								// through handleServiceFailure.
								if (mizeResponse.getMeta() != null) {
									handleServiceFailure(mizeResponse.getMeta());
								}
							}
						} else {
							Toast.makeText(
									RegistrationSpecs.getInstance().getActivityInstance(),
									R.string.REGISTRATION_UPLOAD_FAILURE_MSG,
									Toast.LENGTH_LONG).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		bitmapManager.uploadBitmap(RegistrationSpecs.getInstance()
						.getActivityInstance(), bytes, fileName, fileExtension,
				bitmapUploadListener);
	}

	/**
	 * @param meta
	 * @return void
	 * @Description : common method to handle all failure cases
	 */
	private void handleServiceFailure(ResponseMeta meta) {
		// Builds one line per app message, each short description followed by a newline; with no
		// messages no dialog is shown.
		String metaStr = "";
		if (meta != null && meta.getAppMessages() != null
				&& meta.getAppMessages().size() > 0) {
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr += meta.getAppMessages().get(i)
						.getShortDesc() + "\n";
			}
			CommonUtilities.getInstance().showDialog(
					RegistrationSpecs.getInstance().getActivityInstance(), null, "Info",
					metaStr, "Ok");
		}
	}

	/**
	 * Picks each character independently from the 26 lowercase letters with java.util.Random, so a
	 * length of 12 gives a name such as one with 12 letters and no digits.
	 */
	public String getRandomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz";
		Random rand = new Random();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < length; i++) {
			buf.append(chars.charAt(rand.nextInt(chars.length())));
		}
		return buf.toString();
	}

	/**
	 * Only builds the File object in the external storage root; nothing is created on disk here,
	 * the camera app writes the file.
	 */
	private File createImageFile(String docName) {
		File file = new File(
				Environment.getExternalStorageDirectory(), docName);
		return file;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Leaving the screen runs the same saveRegistrationData step as the arrows and the save,
		// submit and register actions.
		saveRegistrationData();
	}

	/**
	 * Returns true for handled items and false for unknown ones. Delete, email, PDF and copy act
	 * only when the registration has an id; stolen, replace and transfer return false when there
	 * is no registration.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
		} else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
		} else if (item.getItemId() == R.id.register_delete) {
			if (productRegistration != null && productRegistration.getId() != null) {
				final String id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(id);
			}
		} else if (item.getItemId() == R.id.register_email) {
			if (productRegistration != null && productRegistration.getId() != null) {
				RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
			}
		} else if (item.getItemId() == R.id.register_print_pdf) {
			if (productRegistration != null && productRegistration.getId() != null) {
				// The PDF request names the registration by id, the entity type
				// "ProductRegistration" and the "/generate/pdf" service path.
				Bundle bundle = new Bundle();
				bundle.putString("entityId", String
						.valueOf(productRegistration.getId()));
				bundle.putString("entityType", "ProductRegistration");
				bundle.putString("serviceUrl", "/generate/pdf");
				new PdfDownloadAsyncTask(
						RegistrationSpecs.getInstance().getActivityInstance(),
						bundle).execute();
			}
		} else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
		} else if (item.getItemId() == R.id.register_stolen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance()
						.changeStatusToStolen(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_replace) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance()
						.changeStatusToReplace(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_transfer) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance()
						.changeStatusToTransfer(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_reopen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(
						productRegistration);
			}
			// Reopen returns false even after the status change was requested.
			return false;
		} else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration != null && productRegistration.getId() != null) {
				String id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(id);
			}
		} else {
			return false;
		}

		return true;
	}

	// Attachments are applied to the registration as they are added or removed.
	private void saveRegistrationData() {
	}

	/**
	 * When the registration has attachments, the first one's name is shown unless it is a
	 * signature, and all attachments are downloaded; with none the name label is hidden. A null
	 * registration throws and is caught here.
	 */
	private void setRegistrationData() {
		try {
			if (productRegistration.getAttachments() != null
					&& productRegistration.getAttachments().size() > 0) {

				if (productRegistration.getAttachments().get(0).getType() == null
						|| (productRegistration.getAttachments().get(0).getType() != null
						&& !productRegistration.getAttachments().get(0)
						.getType()
						.equalsIgnoreCase("CustomerSignature") && !productRegistration
						.getAttachments().get(0).getType()
						.equalsIgnoreCase("DealerSignature"))) {
					if (productRegistration.getAttachments().get(0).getName() != null) {
						attachmentName.setText(productRegistration
								.getAttachments().get(0).getName());
						attachmentName.setVisibility(View.VISIBLE);
					}
				}
				// Downloads run in the background and add tiles later, after this method has
				// returned.
				downloadAttachments();
			} else {
				attachmentName.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: Saves the registration if client side validation passes.
	 */
	private void saveRegistrationForm() {
		// Saving goes ahead only when RegistrationActionHandler reports client-side validation
		// success; the submit and register methods below follow the same pattern with their own
		// action.
		saveRegistrationData();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().saveData(productRegistration);
		}
	}

	/**
	 * @Description: Submits the registration if client side validation passes.
	 */
	private void submitRegistrationForm() {
		saveRegistrationData();
		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().submitData(
					productRegistration);
		}
	}

	/**
	 * @Description: Registers the registration if client side validation passes.
	 */
	private void registerRegistrationForm() {
		saveRegistrationData();
		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().registerData(
					productRegistration);
		}
	}

	/**
	 * @Description: It is initializing brand properties object.
	 */

	private void initBrandPropertiesObject() {

		// The brand manager is asked by the properties class name; a null result is replaced by a
		// default object so applyBranding always has one.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps != null) {

		} else {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

	private void checkForEditMode(View v) {
		// Applies only in edit mode or new-form mode, and reads the status from the singleton
		// registration, not the field.
		if (RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
			ProductRegistration productRegistration = ProductRegistrationDetails.
					getInstance().getProductRegistration();
			if (productRegistration != null && productRegistration.getStatusCode() != null) {
				if (productRegistration.getStatusCode().equalsIgnoreCase
						("Registered")) {
					handleFieldsInRegisteredMode(v);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase
						("Pending") || productRegistration.getStatusCode().equalsIgnoreCase
						("Stolen") || productRegistration.getStatusCode().equalsIgnoreCase
						("Deleted")) {
					// Pending, Stolen and Deleted share one rule set; other statuses leave the
					// controls unchanged.
					handleFieldsInPendingMode(v);
				}
			}
		}
	}

	/**
	 * Hides the attachment button row, then shows the save button only when REGISTRATION_SAVE
	 * access is allowed for the current status.
	 */
	private void handleFieldsInPendingMode(View v) {
		setAttachmentsButtonDisabled(v);
		btnSaveForm.setVisibility(View.GONE);
		String record_status = null;
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
				ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		if (record_status != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS",
					record_status)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				btnSaveForm.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Replaces the edit-attachments label with the plain attachments text and hides the button
	 * row, leaving existing tiles visible.
	 */
	private  void setAttachmentsButtonDisabled(View v) {
		TextView editAttachmentsTxt = (TextView) v.findViewById(R.id.registration_txt_edit_attachments);
		editAttachmentsTxt.setText(R.string.attachments);
		ll_btnAttachment.setVisibility(View.GONE);
	}

	/**
	 * Without REGISTRATION_EDIT_REGISTERED access the attachment controls are disabled. With it,
	 * company users keep them; dealers keep them only when their business entity code equals the
	 * serial's responsible code ignoring case; other users keep them.
	 */
	private void handleFieldsInRegisteredMode(View v) {
		if( AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs
				.getInstance().getActivityInstance(),"REGISTRATION_EDIT_REGISTERED", null, null)){
			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().
					getUserSessionInfo(RegistrationSpecs.getInstance().
							getActivityInstance());
			// A user counts as company when either the user type or the business entity type is
			// "company", ignoring case.
			if (!((userSessionInfo != null && userSessionInfo.getTypeCode() != null  &&
					userSessionInfo.getTypeCode().equalsIgnoreCase("company"))||
					(userSessionInfo != null && userSessionInfo.
							getBusinessEntity() != null && userSessionInfo.
							getBusinessEntity().getTypeCode() != null  && userSessionInfo.
							getBusinessEntity().getTypeCode().equalsIgnoreCase("company")))){
				if (((userSessionInfo != null && userSessionInfo.getTypeCode() != null  &&
						userSessionInfo.getTypeCode().equalsIgnoreCase("dealer"))||
						(userSessionInfo != null && userSessionInfo.
								getBusinessEntity() != null && userSessionInfo.
								getBusinessEntity().getTypeCode() != null  && userSessionInfo.
								getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer")))) {
					// Example: a dealer with code "D100" on a serial responsible to "d100" keeps
					// the controls; "D200" loses them. Any missing code leaves the controls
					// enabled.
					if ( productRegistration != null && productRegistration
							.getProductSerial() != null &&
							productRegistration.getProductSerial().getResponsibleBECode()
									!= null && userSessionInfo != null && userSessionInfo.
							getBusinessEntity() != null && userSessionInfo.getBusinessEntity().
							getCode() != null && !(userSessionInfo.
							getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.
							getProductSerial().getResponsibleBECode()))) {
						setAttachmentsButtonDisabled(v);
					}
				}
			}
		} else {
			// No permission to edit registered records hides the attachment button row.
			setAttachmentsButtonDisabled(v);
		}
	}

	/**
	 * @Description: It is applying branding.
	 */

	public void applyBranding(View v) {
		// Each property is applied only when non-null and non-empty. Colors go through
		// Color.parseColor and sizes through Float.parseFloat, so values must be valid color
		// strings and numbers or those calls throw out of onCreateView.
		if (mzRegistrationBrandProps != null) {
			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor
						(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat
						(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());
			}
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				rightArrow.setTextColor(Color.parseColor
						(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float.parseFloat
						(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			if (mzRegistrationBrandProps.getProductInformationHeaderTextColor() != null
					&& !mzRegistrationBrandProps.getProductInformationHeaderTextColor()
					.equals("")) {
				ProdInfoHeaderTxt.setTextColor(Color.parseColor
						(mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null
					&& !mzRegistrationBrandProps.getNewInformationHeaderTextSize()
					.equals("")) {
				ProdInfoHeaderTxt.setTextSize(Float.parseFloat
						(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
			}
			TextView mandatoryFieldText = (TextView) v
					.findViewById(R.id.registration_txt_mandatory_field);
			if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextColor().equals("")) {
				mandatoryFieldText.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getMandatoryFieldTextColor()));
			}
			if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextSize().equals("")) {
				mandatoryFieldText.setTextSize(Float.parseFloat(
						mzRegistrationBrandProps.getMandatoryFieldTextSize()));
			}
			// dot indicators circle_Indicator1 to circle_Indicator5; the fifth
			// uses the highlight color
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1,
						mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator1.setTextColor(Color.parseColor
						(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator1.setTextSize(Float.parseFloat
						(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2,
						mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator2.setTextColor(Color.parseColor
						(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator2.setTextSize(Float.parseFloat
						(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3,
						mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator3.setTextColor(Color.parseColor
						(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator3.setTextSize(Float.parseFloat
						(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4,
						mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator4.setTextColor(Color.parseColor
						(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator4.setTextSize(Float.parseFloat
						(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5,
						mzRegistrationBrandProps.getDotsFontImage());
			}
			// The fifth dot uses the highlight color while the first four use the normal dot
			// color.
			if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals("")) {
				circle_Indicator5.setTextColor(Color.parseColor
						(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator5.setTextSize(Float.parseFloat
						(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
				btnSaveForm.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
				btnSaveForm.setTextSize(Float.parseFloat(
						mzRegistrationBrandProps.getRegButtonTextSize()));
			}

			TextView editAttachmentsText = (TextView) v
					.findViewById(R.id.registration_txt_edit_attachments);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
				editAttachmentsText.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				editAttachmentsText.setTextSize(Float.parseFloat(
						mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			TextView attachmentTypesHintText = (TextView) v
					.findViewById(R.id.text_new_registration_attachment_types_hint);
			if (mzRegistrationBrandProps.getCommentsHintTextColor() != null
					&& !mzRegistrationBrandProps.getCommentsHintTextColor().equals("")) {
				attachmentTypesHintText.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getCommentsHintTextColor()));
			}
			if (mzRegistrationBrandProps.getCommentsHintTextSize() != null
					&& !mzRegistrationBrandProps.getCommentsHintTextSize().equals("")) {
				attachmentTypesHintText.setTextSize(Float.parseFloat(
						mzRegistrationBrandProps.getCommentsHintTextSize()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
				btnFindAttachment.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
				btnFindAttachment.setTextSize(Float.parseFloat(
						mzRegistrationBrandProps.getRegButtonTextSize()));
			}
			if (mzRegistrationBrandProps.getAttachmentTextImage() != null
					&& !mzRegistrationBrandProps.getAttachmentTextImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon
						(uploadIcon, mzRegistrationBrandProps.getAttachmentTextImage());
			}
			if (mzRegistrationBrandProps.getAttachmentTextImageColor() != null
					&& !mzRegistrationBrandProps.getAttachmentTextImageColor().equals("")) {
				uploadIcon.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getAttachmentTextImageColor()));
			}
			if (mzRegistrationBrandProps.getAttachmentTextImageSize() != null
					&& !mzRegistrationBrandProps.getAttachmentTextImageSize().equals("")) {
				uploadIcon.setTextSize(Float.parseFloat(
						mzRegistrationBrandProps.getAttachmentTextImageSize()));
			}

		}
		// Button colors from CXBranding are applied whether or not brand properties were found.
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(),
				btnSaveForm);
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(),
				ll_btnAttachment, uploadIcon, null);
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(),
				btnFindAttachment);
	}

	/**
	 * @Description: It is setting values LocaleStrings for Labels and Items.
	 */

	public void displayLocaleLabels(View v) {
		TextView commentsLabelText = (TextView) v
				.findViewById(R.id.registration_txt_addcomments_lablel);
		TextView requiredText = (TextView) v
				.findViewById(R.id.registration_txt_mandatory_field);
		TextView editAttachmentsLabelText = (TextView) v
				.findViewById(R.id.registration_txt_edit_attachments);
		// The save label is replaced only when LocalizationHelper has a display value for it.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				(getResources().getString(R.string.REGISTRATION_LABEL_SAVE))) != null) {

			btnSaveForm.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_SAVE)));
		}
		// The header text is reset here from the main activity's resources, replacing the text set
		// in setUpSectionHeader.
		ProdInfoHeaderTxt.setText(LocalizationHelper
				.getInstance()
				.getLocaleString(
						RegistrationSpecs
								.getInstance()
								.getMainActivityInstance()
								.getResources()
								.getString(R.string.REGISTRATION_LABEL_ATTACHMENTS),
						RegistrationSpecs
								.getInstance()
								.getMainActivityInstance()
								.getResources()
								.getString(
										R.string.reg_section_label_Attachments)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				(getResources()
						.getString(R.string.REGISTRATION_LABEL_REQUIRED))) != null)

		{
			requiredText.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_REQUIRED)));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one with NavigationHandler each time it comes to
		// the foreground.
		NavigationHandler.getInstance().setCurrentFragment(this);

		attachmentsMap = new HashMap<String, String>();
		// Binding happens here rather than in onCreateView, so upload callbacks and the delete
		// dialog, which run after the fragment is resumed, always find a list.
		if (productRegistration.getAttachments() != null
				&& productRegistration.getAttachments().size() > 0) {
			attachments = productRegistration.getAttachments();
		} else {
			attachments = new ArrayList<EntityAttachment>();
		}
		// Shows server-side validation errors through the views registered in
		// intialcheckForFieldLevelErrors.
		RegistrationActionHandler.getInstance().displayServerSideValidations_legacy();

	}

}
