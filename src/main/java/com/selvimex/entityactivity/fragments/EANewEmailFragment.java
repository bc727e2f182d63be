/*
 * Composes and sends an email activity for the entity named in the fragment arguments.
 * onCreateView binds the form and reads the arguments: cart mode shows the priority, notify and
 * comment inputs, and reply mode later hides the attach icon. It also loads the priority catalog
 * and starts fetching the entity's email templates. Picking a template fills recipient, subject
 * and body, while picked, captured or edited files return through onActivityResult and are
 * uploaded before joining the attachments list. The send icon in the host activity validates the
 * form, builds an EntityActivity with one Notification and posts it. The host is reached
 * throughout through the static EntityActivity.getInstance(), so the fragment reuses and rewires
 * that activity's action bar views.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EmailTemplatesActivity;
import com.selvimex.entityactivity.adapter.EntityActivityAttachmentsListAdapter;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZVerticalListView;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class EANewEmailFragment extends Fragment {

	TextView txt_activity_email_to, txt_activity_email_sub, txt_activity_email_template_icon, txt_activity_email_templates;
	EditText edt_activity_email_to, edt_activity_email_subject, edt_activity_email_compose;
	Typeface typeface_images;
	/**
	 * Service URLs keyed by property name, loaded from entityActivity_services.properties; both
	 * template requests return early when their key is missing.
	 */
	Properties entityActivityProperties;
	LinearLayout ll_email_templates, spinnerLayout,commentsLayout;
	/**
	 * Filled with addAll when the template list arrives, so a second retrieval would append to the
	 * earlier entries rather than replace them.
	 */
	List<Notification> notificationsList;
	/**
	 * Parallel lists: index i of each describes the same template, code in the first and id as
	 * text in the second. Both stay null until the template response arrives, and the template row
	 * ignores taps while they are null or empty.
	 */
	ArrayList<String> strArrayTemplates, strArrayTemplatesIds;
	/**
	 * The argument bundle, kept for the send and template requests. Its entityId is parsed with
	 * Long.parseLong, so a non-numeric value throws NumberFormatException there.
	 */
	Bundle extras;
	/**
	 * Rebuilt on each send tap and read again by the group-mail dialog buttons, which run after
	 * the tap handler has returned.
	 */
	EntityActivity entityActivityDomain;
	private Spinner prioritySpinner;
	private EditText et_comments;
	private CheckBox notifyCheckBox, entityAsAttach;
	/**
	 * Read from the "activityTypeId" argument; when present it becomes the id of the activity
	 * being saved.
	 */
	String entityTypeId;
	private boolean isFromCart;

	MZVerticalListView mz_vertical_list_view_email;
	public BitmapManager bitmapManager;
	/**
	 * Attachments already uploaded to the server. Each successful upload appends one entry, and a
	 * successful send replaces the list with an empty one.
	 */
	List<EntityAttachment> attachments;
	private EntityActivityAttachmentsListAdapter attachmentsListAdapter;
	/**
	 * Number of fetch callbacks received for the current multi-select pick; reset to 0 at the
	 * start of each pick and checked against the limit of 25.
	 */
	int countAttachment = 0;
	/**
	 * Set by a fetch callback when a file is too large; the multi-select loop stops requesting
	 * further items once it is true.
	 */
	boolean isLimitReached = false;
	boolean isEmailReplay = false;
	/**
	 * One listener shared by all three send paths: direct send, and the Yes and No buttons of the
	 * group-mail dialog.
	 */
	AsyncTaskListener sendMailListner;
	/**
	 * Priority entries backing the spinner; the spinner position at send time indexes directly
	 * into this list.
	 */
	ArrayList<CatalogEntryCaches> colorCatalogEntryCaches = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_ea_new_email, container, false);
		// Icon font loaded from the host's assets and applied only to the template icon glyph.
		typeface_images = Typeface.createFromAsset(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
		ll_email_templates = (LinearLayout) view.findViewById(R.id.ll_email_templates);
		commentsLayout = (LinearLayout) view.findViewById(R.id.ll_activity_email_comments);
		spinnerLayout = (LinearLayout) view.findViewById(R.id.ll_activity_email_priority);
		prioritySpinner = (Spinner) view.findViewById(R.id.spnr_activity_email_compose);
		et_comments = (EditText)view.findViewById(R.id.et_activity_email_comments);
		notifyCheckBox = (CheckBox)view.findViewById(R.id.cb_activity_email_compose);
		entityAsAttach = (CheckBox)view.findViewById(R.id.ea_email_entity_as_attch);
		mz_vertical_list_view_email = (MZVerticalListView)view.findViewById(R.id.mz_vertical_list_view_email);

		mz_vertical_list_view_email.setExpanded(true);
		mz_vertical_list_view_email.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A tap on an attachment row opens the full-screen viewer positioned at that row.
				openAttachment(position, view.getTag(R.id.iv_attachment_thumbnail));

			}
		});

		notificationsList = new ArrayList<>();
		// Must be loaded before retrieveAllEmailNotifications runs below, because that call reads
		// its service URL from these properties.
		entityActivityProperties = CommonUtilities.getInstance().getServiceProperties(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "entityActivity_services.properties");
		bitmapManager = new BitmapManager(com.selvimex.entityactivity.activity.EntityActivity.getInstance());
		attachments = new ArrayList<EntityAttachment>();

		txt_activity_email_to = (TextView) view.findViewById(R.id.txt_activity_email_to);
		txt_activity_email_sub = (TextView) view.findViewById(R.id.txt_activity_email_sub);
		txt_activity_email_template_icon = (TextView) view.findViewById(R.id.txt_activity_email_template_icon);
		txt_activity_email_templates = (TextView) view.findViewById(R.id.txt_activity_email_templates);

		edt_activity_email_to = (EditText) view.findViewById(R.id.edt_activity_email_to);
		edt_activity_email_subject = (EditText) view.findViewById(R.id.edt_activity_email_subject);
		edt_activity_email_compose = (EditText) view.findViewById(R.id.edt_activity_email_compose);

		txt_activity_email_template_icon.setTypeface(typeface_images);

		// With no arguments, the cart and reply flags stay false and every optional section keeps
		// its layout default.
		extras = getArguments();
		if(getArguments() != null){
			entityTypeId = getArguments().getString("activityTypeId");
			isFromCart = getArguments().getBoolean("IS_FROM_CART");
			// These three inputs feed the saved activity only when isFromCart is true; in other
			// modes they stay hidden and are never read.
			if(isFromCart){
				spinnerLayout.setVisibility(View.VISIBLE);
				notifyCheckBox.setVisibility(View.VISIBLE);
				commentsLayout.setVisibility(View.VISIBLE);
			}
			isEmailReplay = getArguments().getBoolean("IS_EMAIL_REPLY");
			if(getArguments().getBoolean("IS_HIDE_EMAIL_TEMPLATES")){
				ll_email_templates.setVisibility(View.GONE);
			}
			
		}
		
		
		
		// The picker opens only once at least one template has loaded; it receives both parallel
		// lists and returns the chosen code and id to onActivityResult.
		ll_email_templates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(strArrayTemplates != null && strArrayTemplates.size() > 0){
					Intent templtesIntent = new Intent(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), EmailTemplatesActivity.class);
					templtesIntent.putExtra("TEMPLATES_LIST", strArrayTemplates);
					templtesIntent.putExtra("TEMPLATES_IDS_LIST", strArrayTemplatesIds);
					// 2087: request code of the template picker, handled in onActivityResult
					startActivityForResult(templtesIntent, 2087);
					com.selvimex.entityactivity.activity.EntityActivity.getInstance().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_in_left);
				}
			}
		});

		setPrioritySpinnerAdapter();
		// The title and back arrow belong to the shared host activity, so this fragment overwrites
		// whatever another screen set on them.
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText("Email");
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
			}
		});
		// Without this, onCreateOptionsMenu is never called, and the send and attach icons would
		// keep the handlers of an earlier screen.
		setHasOptionsMenu(true);

		// Asynchronous: it returns at once, and the template lists fill in when the response
		// arrives.
		retrieveAllEmailNotifications();
		
		// These prefills are applied right after the template request starts; a template applied
		// later replaces the recipient and subject set here.
		if(getArguments() != null && getArguments().getString("TO_EMAIL") != null) {
			edt_activity_email_to.setText(getArguments().getString("TO_EMAIL"));
		}
		if(getArguments() != null && getArguments().getString("SUBJECT") != null) {
			edt_activity_email_subject.setText(getArguments().getString("SUBJECT"));
		}
		
		return view;
	}

	/**
	 * Loads the "ActivityPriority" catalog from the local database and takes the entries of its
	 * first catalog, or none when the result is null or empty. addEmptyValues then adjusts the
	 * list before it backs the spinner, and the default entry is preselected. Any exception is
	 * only printed, which leaves the spinner as it was.
	 */
	private void setPrioritySpinnerAdapter(){
		try {
			colorCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("ActivityPriority",getActivity());
			if(catalogListFromDB != null && catalogListFromDB.size() != 0) {
				colorCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
			}
			colorCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(colorCatalogEntryCaches);
			CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(),
					colorCatalogEntryCaches);

			prioritySpinner.setAdapter(catalogAdapter);
			prioritySpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(colorCatalogEntryCaches));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until an upload has created the adapter. The whole attachment list is passed as
	 * JSON under ENTITY_ATTACHMENT, and the tapped entry's URL, when it has one, under
	 * SELECTED_IMAGE.
	 */
	private void openAttachment(int pos, Object imgTag) {
		if (attachmentsListAdapter !=  null && attachmentsListAdapter.getAttachmentList() != null) {
			Bundle bundle = new Bundle();
			bundle.putString("ENTITY_ATTACHMENT",new Gson().toJson(attachmentsListAdapter.getAttachmentList()));
			if (attachmentsListAdapter.getAttachmentList().get(pos).getUrl() != null) {
				bundle.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList().get(pos).getUrl());
			}
			Intent intent = new Intent(getActivity(), AttachmentFullScreenActivity.class);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Repurposes two icons of the host action bar: txt_attachment_icon becomes the send button and
	 * txt_filter_icon becomes the add-attachment button. The add-attachment button is hidden when
	 * replying.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.VISIBLE);
		if (isEmailReplay) {
			com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
		}else {
			com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setVisibility(View.VISIBLE);
		}

		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setText(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.icon_email_send));
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setText(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.icon_attachments));
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(validateEmail()) {
					// Clears the filters and search criteria shared through EntityActivityUtils
					// before the activity is saved.
					EntityActivityUtils.getInstance().setSelctedFilters(null);
					EntityActivityUtils.getInstance().setSearchCriteria(null);
					// Sending needs entityCode, entityId and entityType in the arguments; without
					// any of them the tap passes validation and then does nothing.
					if(extras != null && extras.getString("entityCode") != null && extras.getString("entityId") != null && extras.getString("entityType") != null) {
						entityActivityDomain = new EntityActivity();
						entityActivityDomain.setEntityType(extras.getString("entityType"));
						entityActivityDomain.setEntityId(Long.parseLong(extras.getString("entityId")));
						entityActivityDomain.setEntityCode(extras.getString("entityCode"));
						entityActivityDomain.setEntityStatus(extras.getString("entityStatus"));
						if(isFromCart){
							List<EntityComment> commentsList= new ArrayList<EntityComment>();
							EntityComment comment= new EntityComment();
							String compnayTag;
							if (CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("company")) {
								compnayTag  = "Internal";
								comment.setComments(compnayTag);
							} else {
								compnayTag  = "External";
								comment.setComments(compnayTag);
							}

							comment.setComments(et_comments.getText().toString());
							commentsList.add(comment);
							entityActivityDomain.setComments(commentsList);
							// In cart mode the notify flag follows the checkbox, Y or N; outside
							// cart mode it is always set to Y below.
							if(notifyCheckBox.isChecked()){
								entityActivityDomain.setNotify("Y");
							}else{
								entityActivityDomain.setNotify("N");
							}
							// Maps the selected spinner position to the entry code of the same
							// index in colorCatalogEntryCaches.
							if(prioritySpinner != null && prioritySpinner.getSelectedItemPosition() != -1 && colorCatalogEntryCaches != null){
								String code = colorCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()).getEntryCode();
								entityActivityDomain.setPriority(String.valueOf(code));
							}
						}
						if (entityTypeId != null){
							entityActivityDomain.setId(Long.parseLong(entityTypeId));
						}

						entityActivityDomain.setType("Email");
						entityActivityDomain.setSubType("External");
						if (!isFromCart) {
							entityActivityDomain.setNotify("Y");
						}
						Notification notification= new Notification();
						notification.setType("E-mail");
						// The entity is sent as an attachment only when the checkbox exists and is
						// checked; otherwise the flag is N.
						if(entityAsAttach != null && entityAsAttach.isChecked()) {
							notification.setEntityAsAttachment("Y");
						} else {
							notification.setEntityAsAttachment("N");
						}
						notification.setNotificationTo(edt_activity_email_to.getText().toString());
						// An empty attachment list is left off the notification rather than sent
						// as an empty list.
						if(attachments != null && attachments.size() > 0){
							notification.setAttachments(attachments);
						}
						List<NotificationDefinition> defns=new ArrayList<>();
						NotificationDefinition notificationDefinition =new NotificationDefinition();
						// Body and subject are passed through getEncodedJson before the whole
						// activity is serialized with Gson.
						notificationDefinition.setBody(CommonUtilities.getInstance().getEncodedJson(edt_activity_email_compose.getText().toString()));
						notificationDefinition.setSubject(CommonUtilities.getInstance().getEncodedJson(edt_activity_email_subject.getText().toString()));
						defns.add(notificationDefinition);
						notification.setDefns(defns);
						entityActivityDomain.setNotification(notification);

						// Success needs items, meta and a SUCCESS status. It shows a confirmation,
						// clears the fields, resets the attachment list and leaves the screen
						// through the host's back handling. A failure that carries meta goes to
						// the host's handleFailureData, and a null response is ignored.
						sendMailListner=new AsyncTaskListener() {
							@Override
							public void OnTaskStarted() {
							}
							@Override
							public void OnTaskInProgress(int i) {

							}
							@Override
							public void OnTaskCompleted(MizeResponse mizeResponse) {
								System.out.println("sam----save---"+mizeResponse);
								if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
									CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Email sent Successfully", "Ok");
									edt_activity_email_subject.setText("");
									edt_activity_email_to.setText("");
									edt_activity_email_compose.setText("");
									attachments = new ArrayList<>();
									attachmentsListAdapter = new EntityActivityAttachmentsListAdapter(getActivity(), new ArrayList<EntityAttachment>(), true);
									com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();

								} else if (mizeResponse != null && mizeResponse.getMeta() != null) {
									com.selvimex.entityactivity.activity.EntityActivity.getInstance().handleFailureData(mizeResponse.getMeta());
								}

							}
						};
						if(isMultipleMailIdsExisting(edt_activity_email_to.getText().toString())) {

							// several recipients: ask whether to send one group mail
							AlertDialog groupMailDialog=new AlertDialog.Builder(getActivity()).create();
							groupMailDialog.setMessage(getActivity().getResources().getString(R.string.use_group_mail));
							groupMailDialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(entityActivityDomain.getNotification() == null){
										Notification temp = new Notification();
										entityActivityDomain.setNotification(temp);
									}
									// Choosing Yes marks the notification as one group email; No
									// posts the same activity without that flag.
									entityActivityDomain.getNotification().setIsGroupEmail("Y");
									String postData= new Gson().toJson(entityActivityDomain);
									Bundle bundle= new Bundle();
									bundle.putString("postString", postData);
									EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, sendMailListner, false);

								}
							});
							groupMailDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String postData= new Gson().toJson(entityActivityDomain);
									Bundle bundle= new Bundle();
									bundle.putString("postString", postData);
									EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, sendMailListner, false);
								}
							});
							// The dialog cannot be dismissed, so the mail is posted only once the
							// user picks Yes or No.
							groupMailDialog.setCancelable(false);
							groupMailDialog.show();

						}else{
							// A single recipient is posted at once, with no dialog.
							String postData= new Gson().toJson(entityActivityDomain);
							Bundle bundle= new Bundle();
							bundle.putString("postString", postData);
							EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, sendMailListner, false);
						}

					}
				}
			}
		});
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				goToPickPhoto();

			}
		});
	}

	private boolean validateEmail(){
		boolean isValid = false;
		String[] mailIds = null;
		String emailID =edt_activity_email_to.getText().toString();

		// recipients may be separated by ',' or ';'
		if(emailID != null && !emailID.trim().isEmpty() ) {
			if(emailID.contains(",") || emailID.contains(";")){
				if(emailID.contains(";")) {
					emailID = emailID.replaceAll(";", ",");
				}
				if(emailID.contains(",")){
					mailIds = emailID.split(",");
				}
			}
			else{
				mailIds = new String[]{emailID};
			}
		}
		// Blank or empty recipient text goes to the else branch, which shows the generic recipient
		// error.
		if (!emailID.isEmpty()  && edt_activity_email_to.getText().toString().trim().length() > 0) {
			if(!edt_activity_email_subject.getText().toString().isEmpty()&& edt_activity_email_subject.getText().toString().trim().length() > 0) {
				isValid = true;
			} else {
				Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), R.string.EMAIL_SUBJECT_FAILED, Toast.LENGTH_LONG).show();
			}
			boolean isAllValidMmailds =false;
			String invalidmail ="";
			if(mailIds != null  && mailIds.length > 0) {
				for(int k=0; k< mailIds.length; k++) {
					if(mailIds[k] != null && !mailIds[k].trim().isEmpty()) {
						invalidmail ="";
						if(CommonUtilities.getInstance().validEmail(mailIds[k]) == false) {
							isAllValidMmailds = false;
							invalidmail = mailIds[k];
							break;
						}else {
							isAllValidMmailds = true;
						}
					}
				}
			}
			if(!isAllValidMmailds) {
				isValid = false;
				Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.EMAIL_TO_FAILED) + " " + invalidmail, Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), R.string.EMAIL_TO_FAILED, Toast.LENGTH_LONG).show();
		}
		return  isValid;
	}

	/**
	 * The chooser's result comes back with request code 0. For camera captures the file locations
	 * are kept by AttachmentManager, which onActivityResult reads when no data is returned.
	 */
	private void goToPickPhoto() {

		Intent intent = AttachmentManager.getInstance().getAttachmentChooserIntent(com.selvimex.entityactivity.activity.EntityActivity.getInstance());
		startActivityForResult(intent, 0);


	}

	/**
	 * Handles three request codes: 2087 from the template picker, 0 from the attachment chooser or
	 * camera, and 1099 from the image editor. Any Exception is reported with a toast, and an
	 * OutOfMemoryError is only printed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			if(requestCode == 2087 && resultCode == Activity.RESULT_OK && data != null) {
				if(data.hasExtra("ACTIVITY_EMAIL_TEMPLATE_CODE") && data.hasExtra("ACTIVITY_EMAIL_TEMPLATE_ID")) {
					retrieveSelectedTemplateData(data.getStringExtra("ACTIVITY_EMAIL_TEMPLATE_CODE"), data.getStringExtra("ACTIVITY_EMAIL_TEMPLATE_ID"));
				}
			}
			if(requestCode == 0) {
				if(resultCode == com.selvimex.entityactivity.activity.EntityActivity.getInstance().RESULT_OK) {
					// When the annotation feature is enabled, images are sent through the image
					// editor before upload.
					boolean isFeatureImgAnnatnsExist = AccessControlManager.getInstance().isFeatureIncluded(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "FEATURE_IMAGE_ANNOTATION");
					if((data != null && data.getData() != null) || (data != null && data.getClipData() != null)) {
						// Multi-select results arrive as ClipData; the counter and flag are reset
						// here so the limits apply to each pick separately.
						if(data.getClipData() != null && data.getClipData().getItemCount() > 0) {
							countAttachment = 0;
							isLimitReached = false;
							for(int i=0; i< data.getClipData().getItemCount(); i++) {
								// The extension is read from the first item, and it is used only
								// when the pick holds exactly one item.
								String temp_extension = FileUtils.getFileExtension(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data.getClipData().getItemAt(0).getUri());
								// a single picked image goes to the image editor first when annotation is enabled
								if(data.getClipData().getItemCount() == 1  && temp_extension != null && isFeatureImgAnnatnsExist) {
									if(temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg") || temp_extension.equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif") || temp_extension.equalsIgnoreCase("bmp")) {
										File file = FileUtils.getFile(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data.getClipData().getItemAt(0).getUri());
										String strUri ;
										if (file == null) {
											strUri =data.getClipData().getItemAt(0).getUri().toString();
										}else {
											strUri =Uri.fromFile(file).toString();
										}

										// The editor writes to a newly created image file, and its
										// result returns with request code 1099.
										startEditImageActivity(strUri, Uri.fromFile(FileUtils.createImageFile(com.selvimex.entityactivity.activity.EntityActivity.getInstance())).toString(), 1099);
									} else {
										AttachmentManager.getInstance().fetchAttachment(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
											@Override
											public void onAttachmentFetchingStarted() {
											}

											@Override
											public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
												// Counts completed fetches. The 26th and later ones
												// show the maximum-attachments dialog instead of
												// uploading. Files whose getFileSize is 50.0 or more
												// get a size warning and set isLimitReached.
												countAttachment++;
												if(countAttachment <= 25) {
													if (attachmentDetails.getFileSize() < 50.0F) {
														uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
													} else {
														Utils.getInstance().showAttachmentSizeWarning(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), attachmentDetails.getFileSize());
														isLimitReached = true;
													}
												}else {
													String regMsgLbl = com.selvimex.entityactivity.activity.EntityActivity.getInstance().getString(R.string.REGISTRATION_INFO);
													String regMsgokBtn = com.selvimex.entityactivity.activity.EntityActivity.getInstance().getString(R.string.REGISTRATION_OK);
													CommonUtilities.getInstance().showDialog(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), null, regMsgLbl, com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) + "25" + com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.ATTACHMENTS), regMsgokBtn);
												}
											}
										});
									}

								} else {

									AttachmentManager.getInstance().fetchAttachment(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
										@Override
										public void onAttachmentFetchingStarted() {
										}

										@Override
										public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
											countAttachment++;
											if(countAttachment <= 25) {
												if (attachmentDetails.getFileSize() < 50.0F) {
													uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
												} else {
													Utils.getInstance().showAttachmentSizeWarning(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), attachmentDetails.getFileSize());
													isLimitReached = true;
												}
											}else {
												String regMsgLbl = com.selvimex.entityactivity.activity.EntityActivity.getInstance().getString(R.string.REGISTRATION_INFO);
												String regMsgokBtn = com.selvimex.entityactivity.activity.EntityActivity.getInstance().getString(R.string.REGISTRATION_OK);
												CommonUtilities.getInstance().showDialog(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), null, regMsgLbl, com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) + "25" + com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.ATTACHMENTS), regMsgokBtn);
											}
										}
									});
								}
								// Stops requesting further items once a callback has flagged an
								// oversized file.
								if(isLimitReached) {
									break;
								}
							}
						}else if(data.getData() != null){
							try {
								String temp_extension = FileUtils.getFileExtension(com.selvimex.entityactivity.activity.EntityActivity.getInstance(),data.getData());
								if(isFeatureImgAnnatnsExist && temp_extension != null){
									if(temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg") || temp_extension.equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif") || temp_extension.equalsIgnoreCase("bmp")) {
										File file = FileUtils.getFile(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data.getData());
										String strUri ;
										if (file == null) {
											strUri =data.getData().toString();
										}else {
											strUri =Uri.fromFile(file).toString();
										}
										startEditImageActivity(strUri, Uri.fromFile(FileUtils.createImageFile(com.selvimex.entityactivity.activity.EntityActivity.getInstance())).toString(), 1099);
									} else {
										// This overload receives the whole result intent rather
										// than a single URI.
										AttachmentManager.getInstance().fetchAttachment(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data, new AttachmentListener() {
											@Override
											public void onAttachmentFetchingStarted() {
											}

											@Override
											public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
												if (attachmentDetails.getFileSize() < 50.0F) {
													uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
												} else {
													Utils.getInstance().showAttachmentSizeWarning(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), attachmentDetails.getFileSize());

												}
											}
										});
									}
								} else {
									AttachmentManager.getInstance().fetchAttachment(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data, new AttachmentListener() {
										@Override
										public void onAttachmentFetchingStarted() {
										}

										@Override
										public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
											if (attachmentDetails.getFileSize() < 50.0F) {
												uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
											} else {
												Utils.getInstance().showAttachmentSizeWarning(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), attachmentDetails.getFileSize());

											}
										}
									});
								}
							}catch (Exception ex){
								ex.printStackTrace();
								Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
							}
						}
					}else{
						// no data returned: the result came from the camera (photo or video)
						if((AttachmentManager.getInstance().getImageFile() != null) && AttachmentManager.getInstance().getImageFile().exists()){
							try {
								// With annotation enabled the captured photo goes to the editor;
								// any exception there falls back to uploading the photo directly.
								if (isFeatureImgAnnatnsExist) {
									startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(), Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(), 1099);
								} else {
									fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
								}
							}catch (Exception e){
								fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
							}
						}else if((AttachmentManager.getInstance().getVideoFile() != null) && AttachmentManager.getInstance().getVideoFile().exists()){
							fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
						}
					}
				}
			}
			// 1099: result of the image editor
			if(requestCode == 1099 && data != null && data.getStringExtra("extra_output") != null) {
				// The edited image is read from the path in "extra_output", the same key
				// startEditImageActivity used to pass the output path.
				AttachmentManager.getInstance().fetchAttachment(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), Uri.parse(data.getStringExtra("extra_output")), new AttachmentListener() {
					@Override
					public void onAttachmentFetchingStarted() {
					}

					@Override
					public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
						if (attachmentDetails.getFileSize() < 50.0F) {
							uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
						} else {
							Utils.getInstance().showAttachmentSizeWarning(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), attachmentDetails.getFileSize());

						}
					}
				});
			}
		}catch (Exception ex) {
			System.out.println("exception in adding photo: "+ex.getMessage());
			Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
		}catch (OutOfMemoryError ex){
			ex.printStackTrace();
		}

	}

	/**
	 * Fetches the file behind the URI and uploads it when getFileSize reports less than 50.0;
	 * otherwise it shows the size warning.
	 */
	private void fetchAttachment(Uri uri) {

		AttachmentManager.getInstance().fetchAttachment(getActivity(), uri, new AttachmentListener() {
			@Override
			public void onAttachmentFetchingStarted() {
			}
			@Override
			public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
				if (attachmentDetails.getFileSize() < 50.0F) {
					uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
				} else {
					Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());

				}
			}
		});
	}

	/**
	 * Uploads the file at filepath. On SUCCESS with items, the first returned item is read as an
	 * MZUploadFile. Its generated name becomes the attachment URL, and the display name takes the
	 * original fileName plus the generated name's extension, so "report" uploaded as "abc123.pdf"
	 * is shown as "report.pdf". A failed status goes to handleFailureData, missing meta shows a
	 * toast, and a null response is ignored.
	 */
	public void uploadAttachment(String filepath, byte[] bytes, String fileName, String fileExtension){
		System.out.println("attach...filename === "+fileName);
		BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
			@Override
			public void onBitmapUploadTaskStarted() {
			}
			@Override
			public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
				try {
					Gson gson = new Gson();
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								if(mizeResponse.getItems() != null){
									String jsonString = gson.toJson(mizeResponse.getItems());
									final JSONArray jsonarray = new JSONArray(jsonString);
									String jsonString2 = jsonarray.getJSONObject(0).toString();
									MZUploadFile uploadFile =  new Gson().fromJson(jsonString2, MZUploadFile.class);
									EntityAttachment entityAttachment = new EntityAttachment();
									entityAttachment.setType("Activity");
									entityAttachment.setUrl(uploadFile.getGeneratedFileName());
									String fileExtension = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
									entityAttachment.setName(fileName + "." +  fileExtension);
									attachments.add(entityAttachment);
									String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
									System.out.println("attach...uploadGenFile filename === "+uploadGenFile);
									// Keeps a local copy of the uploaded bytes under the generated
									// name, then rebuilds the list so the new attachment appears.
									bitmapManager.copyInputStreamToFile(getActivity(), bytes, uploadFile.getGeneratedFileName());

									setAdapterToListView(attachments);

								}
							}
							else {
								com.selvimex.entityactivity.activity.EntityActivity.getInstance().handleFailureData(mizeResponse.getMeta());

							}

						} else {
							Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), R.string.FILE_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		bitmapManager.uploadBitmap(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), filepath, fileName, fileExtension,bitmapUploadListener);
	}

	/**
	 * Builds a new adapter over the given list on every call; openAttachment reads the list
	 * through this adapter.
	 */
	private void setAdapterToListView(List<EntityAttachment> attachmentsList){
		attachmentsListAdapter = new EntityActivityAttachmentsListAdapter(getActivity(), attachmentsList,true);
		mz_vertical_list_view_email.setAdapter(attachmentsListAdapter);
	}

	/**
	 * An empty source path shows a toast and launches nothing. The source path goes into both
	 * "file_path" and "intent_uri", and the result arrives in onActivityResult under requestCode.
	 */
	private void startEditImageActivity(String editImagePath,String outputPath, int requestCode) {
		if (TextUtils.isEmpty(editImagePath)) {
			Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), R.string.no_choose, Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intentEditImageActivity = new Intent(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), EditImageActivity.class);
		intentEditImageActivity.putExtra("file_path", editImagePath);
		intentEditImageActivity.putExtra("extra_output", outputPath);
		intentEditImageActivity.putExtra("intent_uri", editImagePath);

		startActivityForResult(intentEditImageActivity, requestCode);
	}

	/**
	 * Needs the "entityActivity_email_retrieveAllNotifications" URL plus entityId and entityType;
	 * otherwise no request is made. It posts the entity with notification type "E-mail", and the
	 * first returned entity's notifications supply the template lists.
	 */
	private void retrieveAllEmailNotifications() {

		if(entityActivityProperties != null && entityActivityProperties.getProperty("entityActivity_email_retrieveAllNotifications") != null && extras != null && extras.getString("entityId") != null && extras.getString("entityType") != null) {
			EntityActivity entityActivityDomain = new EntityActivity();
			entityActivityDomain.setEntityType(extras.getString("entityType"));
			entityActivityDomain.setEntityId(Long.parseLong(extras.getString("entityId")));
			entityActivityDomain.setNotificationType("E-mail");
			String postData = new Gson().toJson(entityActivityDomain);
			String serviceUrl = entityActivityProperties.getProperty("entityActivity_email_retrieveAllNotifications");

			Bundle bundle = new Bundle();
			bundle.putString("POST_DATA", postData);
			bundle.putString("SERVICE_URL",serviceUrl);

			AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					System.out.println("kim---id--" + mizeResponse);

					// The template row is hidden when the response has no items or when the first
					// entity returns an empty notification list. A null list leaves the row
					// visible.
					if (mizeResponse != null && mizeResponse.getItems() != null) {
						String json = new Gson().toJson(mizeResponse.getItems());
						EntityActivity[] entity = new Gson().fromJson(json, EntityActivity[].class);

						if (entity != null && entity.length > 0) {
							if (entity[0].getNotifications() != null) {
								notificationsList.addAll(entity[0].getNotifications());
								if(notificationsList.size() > 0) {
									strArrayTemplates = new ArrayList<>();
									strArrayTemplatesIds = new ArrayList<>();
									for(Notification notification : notificationsList) {
										// Only templates with a code and an id of 0 or more are
										// offered, and codes and ids are added together so the two
										// lists stay aligned.
										if(notification.getCode() != null && notification.getId() >= 0) {
											strArrayTemplates.add(notification.getCode());
											strArrayTemplatesIds.add(String.valueOf(notification.getId()));
										}
									}

									String templateCode = null, templateId = null;
									if(strArrayTemplates != null && strArrayTemplates.size() > 0) {
										templateCode = strArrayTemplates.get(0);
									}
									if(strArrayTemplatesIds != null && strArrayTemplatesIds.size() > 0) {
										templateId = strArrayTemplatesIds.get(0);
									}
									// this client gets the first template filled in right away
									if(Utils.getInstance().isAClient("bluestar")) {
										retrieveSelectedTemplateData(templateCode, templateId);
									}
								}else {
									ll_email_templates.setVisibility(View.GONE);
								}
							}
						}
					}else {
						ll_email_templates.setVisibility(View.GONE);
					}
				}

			};

			EntityActivityHandler.getInstance().getEntityActivtyManager().retrieveEmailNotifications(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), bundle, asyncTaskListener, false);
		}
	}

	/**
	 * Posts the chosen template's id, parsed as a long, and its code to the
	 * "entityActivity_retrieve_notification" URL through the same manager call used for the
	 * template list. The response's first notification fills the recipient, the subject from its
	 * first definition, and the body.
	 */
	private void retrieveSelectedTemplateData(String templateCode, String templateId) {
		if(templateCode != null && templateId != null && entityActivityProperties != null && entityActivityProperties.getProperty("entityActivity_retrieve_notification") != null && templateCode != null && extras != null && extras.getString("entityId") != null && extras.getString("entityType") != null) {
			EntityActivity entityActivityDomain = new EntityActivity();
			entityActivityDomain.setEntityType(extras.getString("entityType"));
			entityActivityDomain.setEntityId(Long.parseLong(extras.getString("entityId")));
			entityActivityDomain.setNotificationType("E-mail");
			Notification notification = new Notification();
			notification.setId(Long.parseLong(templateId));
			notification.setCode(templateCode);
			entityActivityDomain.setNotification(notification);
			String postData = new Gson().toJson(entityActivityDomain);

			Bundle bundle = new Bundle();
			bundle.putString("POST_DATA", postData);
			bundle.putString("SERVICE_URL",entityActivityProperties.getProperty("entityActivity_retrieve_notification"));

			AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					System.out.println("kim---id--" + mizeResponse);

					if (mizeResponse != null && mizeResponse.getItems() != null) {
						String json = new Gson().toJson(mizeResponse.getItems());
						EntityActivity[] entity = new Gson().fromJson(json, EntityActivity[].class);

						if (entity != null && entity.length > 0) {
							if (entity[0].getNotification() != null) {
								if(entity[0].getNotification().getNotificationTo() != null) {
									edt_activity_email_to.setText(entity[0].getNotification().getNotificationTo());
								}
								if(entity[0].getNotification().getDefns() != null && entity[0].getNotification().getDefns().get(0) != null && entity[0].getNotification().getDefns().get(0).getSubject() != null) {
									edt_activity_email_subject.setText(entity[0].getNotification().getDefns().get(0).getSubject());
								}
								if(entity[0].getNotification().getDefns() != null  && entity[0].getNotification().getDefns().get(0) != null && entity[0].getNotification().getDefns().get(0).getBody() != null) {
									// Each "&nbsp;" becomes a plain space before Html.fromHtml
									// turns the markup into styled text for the editor.
									String strBody = entity[0].getNotification().getDefns().get(0).getBody().replace("&nbsp;", " ");
									edt_activity_email_compose.setText(Html.fromHtml(strBody));
								}
							}
						}
					}
				}

			};
			EntityActivityHandler.getInstance().getEntityActivtyManager().retrieveEmailNotifications(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), bundle, asyncTaskListener, false);
		}
	}


	public boolean isMultipleMailIdsExisting(String email){

		if(email != null && !email.trim().isEmpty()) {
			if(email.contains(",") ||
					email.contains(";")){
				return true;
			}
			else{
				return false;
			}
		}
		return false;
	}
}
