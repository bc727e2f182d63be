/*
 * Runs two-way synchronization of inspection forms between the device and the server, keeping all
 * progress in static fields that the methods share. syncAll may ask before using a cellular
 * connection, then processFormSync gathers the forms, sends the existing ones in one entity-sync
 * request and saves new offline forms one by one. The entity reply is walked one entry at a time
 * through mFormIndex: processForm either downloads an out-of-sync form (details, attachment
 * images, field setup) or uploads local changes through setFormData, which uploads pending
 * attachments before saving the form definition. Each save reply, or an attachment-download
 * broadcast, advances mFormIndex and processes the next entry. syncreceiver handles the same
 * results when they arrive as broadcasts, and notifySyncCompletion tells the starting screen the
 * run is over. mActivity and mSyncPageType must be set, through syncAll or getPDIForms, before
 * most methods can work.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Entities;
import com.selvimex.domain.form.EntityResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormEntity;
import com.selvimex.domain.form.FormEntityRequest;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.util.Formatter;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.fragment.DownloadFragment;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.web.DownloadImageAsyncTaskPost;
import com.selvimex.pdi.web.FormSyncAsyncTaskPost;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.UploadAttachmentAsyncTaskPost;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every field is static, so all methods act on one shared sync run; starting another run resets
 * mFormIndex and delayToast for whatever run is still in progress.
 */
public class SyncHelper {

	/**
	 * Used for dialogs, toasts, broadcasts and async tasks; it is set only by getPDIForms and
	 * syncAll.
	 */
	protected static Activity mActivity = null;
	protected static Logger logger = LoggerFactory.getLogger(SyncHelper.class);
	/**
	 * The form being uploaded; setFormData sets it and handleUploadAttachmentOffline writes each
	 * uploaded file name back into it before it is saved.
	 */
	private static InspectionForm minspectionForm1 = null;
	/**
	 * Form definition of minspectionForm1; handleUploadAttachmentOffline replaces it with the copy
	 * that holds the server file names.
	 */
	private static Form mForm;
	/**
	 * Server reply to the entity-sync request; only element 0 is read, and its entities array is
	 * walked by mFormIndex.
	 */
	private static EntityResponse[] entityResponse = null; 
	/**
	 * mFormIndex is the position in entityResponse[0] entities; totalAtttachmentsCount is the
	 * number of pending uploads for the current form and attchmentCount the number of replies
	 * received, and the form is saved once the two are equal.
	 */
	private static int mFormIndex,totalAtttachmentsCount, attchmentCount;
	private static Gson gson;
	/**
	 * The forms passed to the latest syncAll call; this class only writes it.
	 */
	public static InspectionForm[] formForBlock;
	
	public static List<Field> _fieldData = null;
	protected  static AlertDialog device_block_alertDialog;
	/**
	 * Cleared at the start of each processFormSync; after the first client-specific toast it is
	 * set, so later toasts in the same run are posted 2 seconds late.
	 */
	private static boolean delayToast = false;
	/**
	 * Set to true by each downloadDataForOffline call; nothing in this class sets it back to
	 * false.
	 */
	public static boolean IS_FORMDOWNLOAD = true;
	/**
	 * UPLOAD and DOWNLOAD are the type keys for showCellularNetworkDialog, compared ignoring case
	 * to pick what its Yes button does.
	 */
	private static String UPLOAD="upload"; 
	private static String DOWNLOAD="download";
	/**
	 * Screen that started the sync; notifySyncCompletion picks its broadcast action from this
	 * value.
	 */
	public static String mSyncPageType;
	 
	
	/**
	 * Keeps registerSyncBR from registering twice and unregisterSyncBR from unregistering a
	 * receiver that is not registered.
	 */
	public static boolean isSyncReceiverRegistered = false;
	/**
	 * Set while a new-form save for a matching offline id is in progress and cleared when it
	 * completes; this class only writes it.
	 */
	private static boolean isDuplicate = false;
	
	/*************************************************************************************************************
	* @Function:				getGson()
	* @Description:				This method is used to return the shared Gson instance, creating it on first use.
	* @return					Gson
	**************************************************************************************************************/
	public static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * Handles the reply to saving one form definition and then moves to the next entity. A success
	 * goes to handleSaveFormDefinition; a failure shows the server messages and broadcasts
	 * completion. In both cases mFormIndex then advances, and the next entity is processed if one
	 * remains.
	 */
	private static void handleFormDefinationSync(boolean isSuccess, String jsonString) {
		MizeResponse mResponse = null;
			try {
				logger.debug("SAVE_SYNC_FORM_DEFINITION_RETURN_INTENT : "+isSuccess);
				  		if (isSuccess) {
				  			//reset the flag after sync Success button is pressed.
				  			MainActivity.isTryAgainPressed = false;
				  			SyncHelper.handleSaveFormDefinition(isSuccess, jsonString);
				  		} else {
				  			// The failed reply is parsed back into a MizeResponse, turned into
				  			// JSON again and its "meta" object read as a Meta.
				  			mResponse = getGson().fromJson(jsonString,MizeResponse.class);
							Meta meta = getGson().fromJson(new JSONObject(getGson().toJson(mResponse)).get("meta").toString(), Meta.class);
							ShowDialog(meta, jsonString);
							// On failure, completion is broadcast at once, even though the code
							// below may still go on to the next entity.
							notifySyncCompletion();						
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after both branches and after a JSONException, so a failed form still moves the
			// walk on; with 3 entities and mFormIndex 0, this moves to 1 and processes entity 1,
			// and after entity 2 nothing more is called.
			mFormIndex++;
    		if (entityResponse != null && entityResponse[0]!=null && entityResponse[0].getEntities()!=null && mFormIndex < entityResponse[0].getEntities().length ) {
								processForm(mFormIndex);
			} 
	}
	
	public static void notifySyncCompletion(){
		//to notify search page for completing the sync
		try{
			// Comparisons ignore case: "inbox_screen" and "search_screen" each have their own
			// action, four other page types share the general one, and any other value sends
			// nothing. A null mSyncPageType throws here; the catch prints it and no broadcast is
			// sent.
			if (mSyncPageType.equalsIgnoreCase("inbox_screen")) {
				Intent i = new Intent("com.selvimex.pdi.inbox_sync_complete_intent");
				mActivity.sendBroadcast(i);
			} else if(mSyncPageType.equalsIgnoreCase("search_screen")){
				Intent i = new Intent("com.selvimex.pdi.search_sync_complete_intent");
				mActivity.sendBroadcast(i);
			} else if(mSyncPageType.equalsIgnoreCase("download_screen") || mSyncPageType.equalsIgnoreCase("sync_all")|| mSyncPageType.equalsIgnoreCase("auto_sync") 
					|| mSyncPageType.equalsIgnoreCase("login_sync")){
				Intent i = new Intent("com.selvimex.pdi.sync_complete_intent");
				mActivity.sendBroadcast(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Finds the attachment list of the field whose id, turned into a string, equals id ignoring
	 * case. It searches every section group, section and field, plus one level of nested field
	 * lists, and a later match overwrites an earlier one, so the last match wins. A form with no
	 * section groups falls back to MainActivity's allFieldsMap looked up by id. Returns null when
	 * nothing matches; a null field id compares as the text "null".
	 */
	public static List<Attachments> getAttachmentsForFieldId(String id, Form mForm) {
		List<Attachments> list = null;
		if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0 && !Formatter.isEmpty(mForm.getSectionGroups())) {
			List<SectionGroup> sectionGroups = mForm.getSectionGroups();
			for (SectionGroup group : sectionGroups) {
				if (group != null && !Formatter.isEmpty(group.getSections())) {
					List<Section> sections = group.getSections();
					for (Section section : sections) {
						if (section != null && !Formatter.isEmpty(section.getFields())) {
							List<Field> fields = section.getFields();
							for (Field fieldobj : fields) {
								// Fields that match but have a null attachment list are skipped,
								// so an earlier match stays.
								if (("" + fieldobj.getId()).equalsIgnoreCase(id) && fieldobj.getAttachments() != null) {
									list = fieldobj.getAttachments();
								}
								if (fieldobj.getFieldList() != null) {
									List<Field> fieldGroup = fieldobj.getFieldList();
									for (Field fieldlist : fieldGroup) {
										// Nested fields are matched by their own id.
										if (("" + fieldlist.getId()).equalsIgnoreCase(id) && fieldlist.getAttachments() != null) {
											list = fieldlist.getAttachments();
										}
									}
								}
							}
						}
					}
				}
			}
		} else if (MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.containsKey(id)) {
			Field field = MainActivity.getMainActivityInstance().allFieldsMap.get(id);
			if (field != null && field.getAttachments() != null) {
				list = field.getAttachments();
			}
		}
		return list;

	}
	
	/**
	 * Has two modes. When the form has section groups, a field whose alias matches fieldId has its
	 * attachments cut down to the uploaded ones, and the nested children of a matching parent are
	 * cut down the same way; the attachments argument is not used in this branch. Otherwise the
	 * field is looked up by alias, given the passed attachments, and ValidationHelper builds the
	 * updated form. The form is returned, or null when it was null.
	 */
	public static Form getUpdatedAttachmentsForm(Form mForm, String fieldId, List<Attachments> attachments) {
		if (mForm != null && !Formatter.isEmpty(mForm.getSectionGroups())) {
			List<SectionGroup> sectionGroups = mForm.getSectionGroups();
			for (SectionGroup group : sectionGroups) {
				if (group != null && !Formatter.isEmpty(group.getSections())) {
					List<Section> sections = group.getSections();
					for (Section section : sections) {
						if (section != null && !Formatter.isEmpty(section.getFields())) {
							List<Field> fields = section.getFields();
							for (Field fieldobj : fields) {
								if (("" + fieldobj.getAlias()).equalsIgnoreCase(fieldId)
										&& fieldobj.getAttachments() != null) {

									// Keeps only attachments that have a url; if none has one the
									// field's list is set to null.
									List<Attachments> updatedAttachments = retreiveImageAttachments(fieldobj.getAttachments());
									fieldobj.setAttachments(updatedAttachments);
								}
								if (fieldobj.getFieldList() != null) {
									List<Field> fieldGroup = fieldobj.getFieldList();
									for (Field fieldlist : fieldGroup) {
										// The alias tested here is the parent's, so every child of
										// a matching parent is filtered, whatever its own alias.
										if (("" + fieldobj.getAlias()).equalsIgnoreCase(fieldId)
												&& fieldlist.getAttachments() != null) {
											List<Attachments> tempAttachments = fieldlist.getAttachments();
											List<Attachments> updatedAttachments = retreiveImageAttachments(tempAttachments);
											fieldlist.setAttachments(updatedAttachments);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		else if(mForm != null && fieldId != null && !fieldId.isEmpty()){
		  // The alias map is rebuilt from this form's flat field list before the lookup below, so
		  // it reflects this form and not a previously opened one.
		  MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(mForm.getFields());
		  if (MainActivity.getMainActivityInstance().allFieldsMap != null 
				  && MainActivity.getMainActivityInstance().allFieldsMap.get(fieldId) != null) {
				  
				  Field attchField = MainActivity.getMainActivityInstance().allFieldsMap.get(fieldId);
				  attchField.setAttachments(attachments);
				  mForm = ValidationHelper.getUpdatedForm(mForm, attchField, FormFragment._tableType);
		  }
		}
		return mForm;
	}
	
	/**
	 * Returns the attachments that have a non-null url, in their original order, or null instead
	 * of an empty list when none has one; for [a(url), b(no url), c(url)] the result is [a, c].
	 */
	private static List<Attachments> retreiveImageAttachments(List<Attachments> attachments) {
		List<Attachments> updatedAttachments = null;
		for (Attachments attachment : attachments) {
			String attachURL = attachment.getUrl();
			if (attachURL != null) {
				if (updatedAttachments == null) {
					updatedAttachments = new ArrayList<Attachments>();
					updatedAttachments.add(0, attachment);
				} else {
					updatedAttachments.add(attachment);
				}
			}
		}
		return updatedAttachments;
	}

	/**
	 * Saves activity for later callbacks, then loads the stored forms; any failure is printed and
	 * null is returned.
	 */
	public static ArrayList<InspectionForm[]> getPDIForms(Activity activity) {
		mActivity = activity;
		ArrayList<InspectionForm[]> form = null; 
		try {
			form = getForms(activity);
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return form;

	}

	public static ArrayList<InspectionForm[]> getForms(Activity activity) {
		// With no data source, null is returned instead of an empty list.
		if (MainActivity.getMainActivityInstance().fields.datasource == null)
			return null;
		return MainActivity.getMainActivityInstance().fields.datasource.getForms(activity);
	}

	/**
	 * Starts the upload of one form, but only while online. Pending field attachments are gathered
	 * into attachmentsMap and uploaded one request per file; each reply goes to
	 * handleUploadAttachmentOffline, which saves the form once every reply has arrived. With no
	 * pending field attachments, the form's own attachments are uploaded through BitmapManager and
	 * the form is saved after the last callback, or at once when there are none.
	 */
	public static void setFormData(InspectionForm[] inspectionForm,Activity activity) throws FileNotFoundException{  
			// Only element 0 is read; a null array throws before any work starts.
			minspectionForm1 = inspectionForm[0];
		if(minspectionForm1!=null){
			mForm = inspectionForm[0].getFormInstance().getFormDefinition().getForm();
		   MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(mForm.getFields());
		}
		
		if(MainActivity.getMainActivityInstance().connectedToInternet() || NetworkDetector.isOnline) {
			try {
				// The map is static, so it is cleared first; otherwise names gathered for an
				// earlier form would be uploaded again for this one.
				attachmentsMap.clear();
				getAllAttachmentsForUpload(inspectionForm[0]);
				// Both counters go back to zero before any upload starts, so the equality test in
				// handleUploadAttachmentOffline counts this form's replies only.
				totalAtttachmentsCount = 0;
				attchmentCount = 0;
				if(attachmentsMap.size() > 0){
					totalAtttachmentsCount = getAttachmentCount(attachmentsMap);
					if(totalAtttachmentsCount > 0){
						// On a connection that needs a cellular prompt, the uploads wait until the
						// user taps Yes; No starts nothing and the form is not saved.
						if (NetworkDetector.isCellularNetworkNotificationRequired()) {
							showCellularNetworkDialog(UPLOAD,attachmentsMap, null,inspectionForm);
						} else {
							uploadFormImages(attachmentsMap);
						}
					}else{
						// The map can hold keys whose lists are empty, because
						// getAttachmentsFieldsList may store an empty list; no upload starts then,
						// so the form is saved right away.
						uploadFormImages(attachmentsMap);
						saveForm(inspectionForm[0]);
					}
				}else{
					if (inspectionForm != null && inspectionForm[0]!= null) {
						List<EntityAttachment> attachmentsList = inspectionForm[0].getAttachments();
						BitmapManager bitmapManager = new BitmapManager(activity);
						// Counts finished upload callbacks for this path; the form is saved when
						// the count reaches the attachment list's size.
						attachmentsCount = 0;
					
						for(final EntityAttachment attachment : attachmentsList){
							if(attachment != null){
								File image = FileUtils.getFile(activity, attachment.getUrl());
								// The file found from the stored url is sent with the attachment
								// name and the extension taken from that name.
								bitmapManager.uploadBitmap(activity, image.getAbsolutePath(), attachment.getName(), FilenameUtils.getExtension(attachment.getName()), new BitmapUploadListener(){
									@Override
									public void onBitmapUploadTaskStarted() {}

									@Override
									public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
										if (mizeResponse != null && mizeResponse.getMeta() != null  && mizeResponse.getMeta().getStatus() !=null) {
											 if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
												 if(mizeResponse.getItems()!=null){
													 // Counted only for a success that carries items; a
													 // success with no items is not counted.
													 attachmentsCount++; 
													 String jsonString = gson.toJson(mizeResponse.getItems().get(0));
													 MZUploadFile uploadFile = new Gson().fromJson(jsonString, MZUploadFile.class);
													 final EntityAttachment entityAttachment = new EntityAttachment();
													 
													 // Location is added only when GPS has a fix;
													 // otherwise the new attachment has no coordinates.
													 Location location = GPSHandler.getInstance().getCurrentLocation();
													 if (location != null) 
													 {
														 entityAttachment.setLongitude(location.getLongitude());
														 entityAttachment.setLatitude(location.getLatitude());
													 }
						
													 entityAttachment.setType("InspectionForm");
													 // The new entry keeps the old name but takes the
													 // server's generated file name as url, and the local
													 // file is copied under the encoded form of that name
													 // before the old entry is swapped for the new one.
													 entityAttachment.setUrl(uploadFile.getGeneratedFileName());
													 entityAttachment.setName(attachment.getName());
													 
													//renaming files
													String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
													try {
														bitmapManager.copyInputStreamToFile(activity,org.apache.commons.io.FileUtils.readFileToByteArray(image),uploadGenFile);
														attachmentsList.remove(attachment);
														attachmentsList.add(entityAttachment);
													} catch (IOException e) {
														e.printStackTrace();
													}
												}	
											}else{
												// A reply whose status is not SUCCESS still counts,
												// so one failed file does not keep the form from
												// being saved.
												attachmentsCount++;
											}
										  inspectionForm[0].setAttachments(attachmentsList);
										  // With 2 attachments, the save is sent when the second
										  // counted callback arrives.
										  if(attachmentsCount == attachmentsList.size()){
											  saveForm(inspectionForm[0]);
										 }
									}
								}
							});
						}
					}
					// With an empty attachment list no callback would ever call saveForm, so the
					// form is saved here directly.
					if(attachmentsList != null && attachmentsList.size() == 0){
						saveForm(inspectionForm[0]);
					}
				}
					logger.info("Inside setFormData ELSE Calling SaveFormDefinition ...........");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	

	/**
	 * Counter for the form-level attachment path in setFormData, kept apart from the field-level
	 * counters above.
	 */
	static int attachmentsCount = 0;
	
	/**
	 * Sends the whole form as JSON to be saved. A reply with meta goes to handleFormDefinationSync
	 * as success when its status equals SUCCESS ignoring case, and as failure otherwise; a null
	 * reply or null meta ends here and mFormIndex does not advance.
	 */
	private static void saveForm(InspectionForm inspectionForm) {
	   String inspectionFormStr = getGson().toJson(inspectionForm);
		new SaveFormDefinitionAsyncTaskPost(mActivity, inspectionFormStr, inspectionForm.getInspectionCode(),new AsyncTaskListener(){

			@Override
			public void OnTaskStarted() {}

			@Override
			public void OnTaskInProgress(int progress) {}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null){
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ){	
						handleFormDefinationSync(true,getGson().toJson(mizeResponse));
					} else {
						handleFormDefinationSync(false,getGson().toJson(mizeResponse));
					}
				}
			}
		   }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}
			
	/**
	 * Static map from a field key (the id from grouped forms, the alias from flat ones) to the
	 * names of that field's files that still lack a url.
	 */
	static Map<String, List<String>> attachmentsMap = new HashMap<String, List<String>>();
	/**
	 * Starts one upload per file name without waiting for the one before, so replies may arrive in
	 * any order; the counters, not the order, decide when the form is saved.
	 */
	private static void uploadFormImages(Map<String, List<String>> attachmentsMap)throws FileNotFoundException {
		for (Map.Entry<String, List<String>> entry : attachmentsMap.entrySet()) {

			String fieldId = entry.getKey();
			List<String> imageNames = entry.getValue();
			
			// imageNames holds image names of each entry
			
			for (int i = 0; i < imageNames.size(); i++) {
				// mActivity is passed as the context, so it must be set before this runs.
				processImageAndUpload(fieldId, imageNames.get(i), mActivity); 
			}
			System.out.println("@@@@@@@@@@@loop@@@@@--ended@@@@@@");
		}
	}
	
	/**
	 * Adds up the list sizes; {"12":[a,b], "15":[c]} gives 3.
	 */
	private static int getAttachmentCount(Map<String, List<String>> attachmentsMap) {
		int attchmentCnt = 0;
		for (Map.Entry<String, List<String>> entry : attachmentsMap.entrySet()) {
			List<String> imageNames = entry.getValue();

			// imageNames holds image names of each entry
			for (int i = 0; i < imageNames.size(); i++) {
				attchmentCnt++;
			}
		}
		return attchmentCnt;
	}
	
	/**
	 * Uploads one pending file of field id. The local path comes from BitmapManager, and the bytes
	 * are read only when the file exists, so a missing or unreadable file is sent with null bytes.
	 * The reply listener counts the reply, keeps a local copy under the server's generated name
	 * when possible, and hands the result to handleUploadAttachmentOffline.
	 */
	private static void processImageAndUpload(final String id, final String attachment, Activity activity) throws FileNotFoundException 
	{
		logger.info("Inside processImageAndUpload ....");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		BitmapManager bitmapManager = new BitmapManager(MainActivity.getInstance());
		String image_uri = bitmapManager.getAttachmentPath(MainActivity.getInstance(), attachment);
		File file = new File(image_uri);
		byte[] bytes = null;
		if(file.exists()){	
			try {
				bytes = FileUtils.getBytesFromInputStream(new FileInputStream(file));
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		
		AttachmentUploadListener attachmentUploadListener = new AttachmentUploadListener()
		{
			@Override
			public void onUploadCompleted(final byte[] bytes, final String jsonString, final boolean isSuccess)
			{
				MZUploadFile[] uploadFileResponse = null;
				try
				{
					// Every reply is counted first, success or not, so with 3 uploads the third
					// reply is the one that lets the form be saved.
					attchmentCount++;
					if(isSuccess){
						uploadFileResponse = getGson().fromJson(jsonString, MZUploadFile[].class);
					    // A success with an empty reply or no local bytes is passed on as "[]", so
					    // no attachment changes but the count check in
					    // handleUploadAttachmentOffline still runs.
					    if (uploadFileResponse != null && uploadFileResponse.length != 0 && (bytes != null)) {
						  // The generated name comes from the server; the copy is written only
						  // when that name resolves inside the app files directory.
						  if (isInsideFilesDir(uploadFileResponse[0].getGeneratedFileName())) {
							  BitmapManager bitmapManager = new BitmapManager(MainActivity.getInstance());
							  bitmapManager.copyInputStreamToFile(MainActivity.getInstance(),bytes,uploadFileResponse[0].getGeneratedFileName());
						  }
						  handleUploadAttachmentOffline(id, true, jsonString);
						} else {
						  handleUploadAttachmentOffline(id, false, "[]");
						}
					}else{
						// A failed reply is passed on unchanged; handleUploadAttachmentOffline
						// updates an attachment only if it still parses as a non-empty file list.
						handleUploadAttachmentOffline(id, false, jsonString);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
			// The extension is worked out from the local attachment name through FileUtils.
			new UploadAttachmentAsyncTaskPost(activity, null, attachment, id,bytes, FileUtils.getFileExtension(MainActivity.getInstance(), attachment) ,
																	   attachmentUploadListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}
	
	/**
	 * Entry point for a sync run. If a cellular prompt is needed and the user has not already
	 * accepted one, a Yes/No dialog decides; otherwise the sync starts at once. mActivity,
	 * mSyncPageType and formForBlock are set before processFormSync because its callbacks read
	 * them.
	 */
	public static void syncAll(final Activity activity,final InspectionForm[] form, final String pageType) {
			if (NetworkDetector.isCellularNetworkNotificationRequired() && (!MainActivity.is3GAlreadyAccepted)) {
				final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
				alertDialog.setTitle(tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), activity.getResources().getString(R.string.MESG_CELLULAR1)));
				alertDialog.setMessage(tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2),  activity.getResources().getString(R.string.MESG_CELLULAR2)));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_YES),  activity.getResources().getString(R.string.yes)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.isDownloadOKWithCellular = true;
							// The state is set only when the user taps Yes, so No leaves the
							// previous run's activity and page type in place.
							mActivity = activity;
							mSyncPageType = pageType;
							formForBlock = form;
							SyncHelper.processFormSync(activity, form);
							
						}
					});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_NO), activity.getResources().getString(R.string.no)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								// No only records the refusal and closes the dialog; nothing is
								// synced.
								MainActivity.isDownloadOKWithCellular = false;
								alertDialog.dismiss();
						}
					});
			// If the dialog cannot be shown the failure is only logged and no sync starts.
			try {
				alertDialog.show();
		  } catch (Exception e1) {
			Log.d("alert", "Error showing cellular alert");
		}				
	} else {
			// The flag is cleared once it has let the prompt be skipped, so an earlier acceptance
			// covers only this call.
			MainActivity.is3GAlreadyAccepted = false;
			mActivity = activity;
			mSyncPageType = pageType;
			formForBlock = form;
			SyncHelper.processFormSync(activity, form);
	}	
	}	
									
	 /**
	  * Does nothing while offline. Builds the list of forms to sync: the given form, or every
	  * stored form when form is null, plus the offline documents of the selected source that are
	  * marked sync-ready. Existing forms join one entity-sync request that is posted after the
	  * last of them; new forms are saved one by one as new records.
	  */
	 private static void processFormSync(final Activity activity,InspectionForm[] form)
	  {	
		 
			if(MainActivity.getMainActivityInstance().connectedToInternet() || NetworkDetector.isOnline)
			{
					FormEntityRequest formEntRequest = new FormEntityRequest();
					List<Entities> entityList = new ArrayList<Entities>();
					entityList.clear();
					InspectionForm inspectionForm[] = form;
					ArrayList<InspectionForm[]> pdilist;
					// The given array becomes the single entry of the list.
					if(form != null){
						pdilist = new ArrayList();
						pdilist.add(0,inspectionForm);
					}else{
						pdilist = new ArrayList();
						// With no form given, every stored form is synced; this can be null, and
						// then nothing below runs.
						pdilist = MainActivity.getMainActivityInstance().getForms();
					}
					
					// The offline documents of the selected source whose syncReady flag is true
					// join the list built from form above.
					ArrayList<Document> OfflineList = (ArrayList<Document>) CouchbaseHandler.getInstance().getSBDocuments(InspectionSpecs.getInstance().selectedSrc.toLowerCase());
					ArrayList<InspectionForm[]> syncReadyList = getSyncReadyRecordsList(OfflineList);
					// Sync-ready offline records are added only when both lists exist.
					if (pdilist != null && syncReadyList != null) pdilist.addAll(syncReadyList);
				
					if (pdilist != null && pdilist.size() > 0) {
					Entities[] entityRequest = new Entities[pdilist.size()];
					ArrayList mPdiList = DownloadFragment.mPdiList;
					// The entity walk and toast delay start over for each run.
					mFormIndex = 0;
					delayToast = false;
					for(int i=0; i<pdilist.size(); i++)
					{
						InspectionForm insForm[] = pdilist.get(i);
						
						// A form is new only when offline storage is on for this source and it has
						// no inspection code yet; such forms are saved as new records instead of
						// joining the entity request.
						boolean isNewForm = false;
						if (isCouchEnabled() && (insForm[0].getInspectionCode() == null || insForm[0].getInspectionCode().isEmpty())) {
							isNewForm = true;
						}
						
						//Check whether the Form is New or not we get POST request for save else for saving formdefinition
						//insForm[0] refers to the single inspection form in pdilist
						if((insForm[0] != null && insForm[0].getId() != null) && !isNewForm )
						{
							entityRequest[i] = new Entities();
							
							try{
								
								if(insForm[0].getUpdatedDate()!= null){
									insForm[0].getUpdatedDate();
								}
								// Each entity carries the form's id, inspection code, entity name
								// from the "search_entity" property and last update date.
								entityRequest[i].setId(insForm[0].getId().toString());
								entityRequest[i].setCode(insForm[0].getInspectionCode());
								entityRequest[i].setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("search_entity"));
								entityRequest[i].setUpdatedDate(insForm[0].getUpdatedDate());
								entityList.add(entityRequest[i]);
								
								// Calling entity-formsync service when sync all pressed
								if(!entityList.isEmpty() && !hasExistingFormAfter(pdilist, i))
								{
									// Reached once, for the last existing form; for [existing A,
									// new B, existing C] nothing is posted at A since C follows,
									// and at C one request with A and C is posted.
									formEntRequest.setEntities(entityList);
									//sync details service call send post method
									new FormSyncAsyncTaskPost( mActivity, formEntRequest,new AsyncTaskListener(){
										@Override
										public void OnTaskStarted() {
		
										}
		
										@Override
										public void OnTaskInProgress(int progress) {}
		
										@Override
										public void OnTaskCompleted(
												MizeResponse mizeResponse) {
											// The reply items are turned into JSON again and
											// parsed as EntityResponse[], then the walk starts at
											// the current mFormIndex, which is 0 for a new run.
											Gson gson = getGson();
											String jsonString = gson.toJson(mizeResponse.getItems());
											entityResponse =  gson.fromJson(jsonString, EntityResponse[].class);
											if( entityResponse != null && processEntityResponse( entityResponse ) ) {
												logger.info("SyncAll Call is done ....");
											}
										}
									}).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
								
								}
							}catch(Exception e){
									//An exception occurred during EntityFormSync
									logger.error("the EntityFormSync Service Failed" + e.getMessage());
									e.printStackTrace();
								}
							
						}
						
						
						//When availability of new form is true post requires for save form
						else 
						if (insForm[0] != null && insForm[0].getId() != null)
						{
						  // The offline id is kept before the form's id is cleared, so the server
						  // creates a new record and the matching offline document can be deleted
						  // on success.
						  String offlineId = pdilist.get(i)[0].getId().toString(); 
						  insForm[0].setId(null);
						  String inspectionform = getGson().toJson(insForm[0]);
						  String inspectionFormStr = MainActivity.getMainActivityInstance().getSupportedJson(inspectionform);

						  // Each new-form save gets its own listener holding its offlineId, so
						  // replies for other records are ignored by the id checks below.
						  OfflineRecordSaveListener listner = new OfflineRecordSaveListener() {
									
									@Override
									public void saveInProgress(String offlineRecordId) {
										if(offlineId.equals(offlineRecordId)){
										  isDuplicate = true;
										  System.out.println("Laika offline id is duplicate: " + offlineRecordId);
									    }
									}
									
									@Override
									public void saveCompleted(MizeResponse response,String offlineRecordId) {
									try{	
										 if(offlineId.equals(offlineRecordId)){
											 isDuplicate = false;
											 System.out.println("Laika offline id is duplicate: " + offlineRecordId);
										 }
										
										// The status is compared case-sensitively here; only a
										// SUCCESS reply that has items is stored and deletes the
										// offline document.
										if((response.getMeta().getStatus().equals("SUCCESS")) && (response.getItems() != null)){
										 saveDataToDB(response);
										 CouchbaseHandler.getInstance().deleteDocument(MainActivity.getMainActivityInstance().getDocument(offlineId));
										 Toast.makeText(activity,"New Form saved successfully ", Toast.LENGTH_SHORT).show();
										}else{
											// On failure the meta is stored against the offline id
											// so the record's errors stay with it, and the server
											// messages are shown.
											Meta meta = getGson().fromJson(new JSONObject(getGson().toJson(response)).get("meta").toString(), Meta.class);
											MainActivity.getMainActivityInstance().saveMetaToDB(meta, offlineRecordId);
											ShowDialog(meta,null);
										}
										// Each new-form save reply broadcasts completion, success
										// or not.
										notifySyncCompletion();
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							};
							
					     // Save requests go out one per new form; their replies do not touch
					     // mFormIndex.
					     System.out.println("Laika offline saving: " + offlineId);
						 //saving form to server 
						 new NewSaveFormDefinitionAsyncTaskPost(activity,inspectionFormStr,0,offlineId,listner).execute();
						}						
					}	
				}
		}
	}
	
	private static void ShowDialog(Meta meta, String objString) {
	
		// Without server messages, a generic "can not connect" toast is shown instead.
		if(meta != null && meta.getAppMessages()!= null && meta.getAppMessages().size() > 0)
		{
			// Short descriptions are joined with a comma after each one, so ["A","B"] shows as
			// "A,B,".
			StringBuffer appMsg = new StringBuffer();
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				appMsg.append(meta.getAppMessages().get(i).getShortDesc().toString() + ",");
			}
			
			try {
		   InspectionForm[] formItem = null;
		   
		   // The failed form is read from the reply's "items" only when the reply text was given.
		   formItem = objString == null ? null : getGson().fromJson(new JSONObject(objString).get("items").toString(), InspectionForm[].class);
		   // The toast with the inspection code is shown only for the "lp" client when the reply
		   // holds a form; otherwise the short toast with just the messages is shown.
		   if( objString != null && Utils.getInstance().isAClient("lp") && formItem != null && formItem[0] != null)
				if( delayToast )
				{
					final InspectionForm[] fmItem = formItem;
					final StringBuffer msg = appMsg; 
					Handler handler = new Handler(); 
					handler.postDelayed(new Runnable() { 
					     public void run() { 
					    	// Notify on sync failure
								Toast.makeText(mActivity, "Sync Failed : \nInvestigation #" + fmItem[0].getInspectionCode() +"\n"+ msg.toString(), Toast.LENGTH_LONG).show();
					     } 
					}, 2000);
						
				} else {
					// The first failure toast of a run shows at once and sets the flag; later ones
					// wait 2 seconds.
					delayToast = true;
					// Notify on sync failure
					Toast.makeText(mActivity, "Sync Failed : \nInvestigation #" + formItem[0].getInspectionCode() +"\n"+ appMsg.toString(), Toast.LENGTH_LONG).show();
				}
		   else
			   Toast.makeText(mActivity, "Sync Failed : \n" + appMsg.toString(), Toast.LENGTH_SHORT).show();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
			
	  } else {
	         
	    // Notify on sync failure
		Toast.makeText(mActivity, "Sync Failed : " + "\ncan not connect to server", Toast.LENGTH_SHORT).show();
     }
	
   }
	
	/*************************************************************************************************************
	* @Function:        getSyncReadyRecordsList()
	* @Description:     This method is used to fetch the offline records which are ready for sync
	*					i.e., syncReady flag in DB is true.
	* @param            offline documents
	* @return           list of records which are ready for sync, or null when there are no offline documents.
	**************************************************************************************************************/
	private static ArrayList<InspectionForm[]> getSyncReadyRecordsList(ArrayList<Document> offlineList) {
		ArrayList<InspectionForm[]> list = null;
		InspectionForm[] form;
		if (offlineList != null && offlineList.size() > 0) 
		{
			list = new ArrayList<InspectionForm[]>();
		    for(Document doc : offlineList)
		    {
		    	// The property is turned into text before parsing, so a boolean true or the text
		    	// "true" in any case counts as ready, and a missing property reads as "null" and
		    	// counts as not ready. With documents but none ready, an empty list is returned.
		    	boolean syncReady = Boolean.valueOf(String.valueOf(doc.getProperty("syncReady")));
		    	if(syncReady)
		    	{
		    		String formData = (String)doc.getProperty("entityData");
		    		form = getGson().fromJson(formData, InspectionForm[].class);
		    		list.add(form);
		    	}
		    }
		
		}
		return list;
	}
	
	/**
	 * Does nothing when mActivity is null.
	 */
	private static void showDialog(String message){
		if(mActivity != null){
			CommonUtilities.getInstance().showDialog(mActivity, null,mActivity.getString(R.string.MSG_INFO), message, mActivity.getString(R.string.MSG_OK));
		}
	}
	
	 /**
	  * Stores the server's reply for a newly saved form: the forms in "items" are saved to the
	  * local database, and the meta is stored under the first form's id.
	  */
	 private static void saveDataToDB(MizeResponse response) {
		 	String responseJson = getGson().toJson(response);
			try {
				//Saving Meta data to DB
				Meta meta = getGson().fromJson(new JSONObject(responseJson).get("meta").toString(), Meta.class);
				InspectionForm formDefDataObject[] = getGson().fromJson(new JSONObject(responseJson).get("items").toString(), InspectionForm[].class);
		        MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject,true);
				if (meta != null) {
					MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		 }
	 
	/**
	 * Handles the entity at mFormIndex; the work it starts advances the index. True only means processForm
	 * did not throw; the work it starts finishes asynchronously.
	 */
	public static boolean processEntityResponse( EntityResponse[] entityResponse ) {
		boolean isSuccess = false;
		try {
			// The argument is not read; processForm works on the static entityResponse, so callers
			// assign that field first, as both callers here do.
			processForm( mFormIndex );
			isSuccess= true;
		} catch(Exception e) {
			e.printStackTrace();
			logger.error("processEntityResponse failed" + e.getMessage());
		}
		return isSuccess;
	}
	
	/**
	 * Handles entity j of the reply. An out-of-sync entity is downloaded; otherwise a stored form
	 * that PdiListFragment does not report as synced is uploaded; in every other case the walk
	 * moves straight on, or completion is broadcast after the last entity. With 3 entities where 1
	 * and 2 need nothing, a call for 1 recurses to 2 and then notifies.
	 */
	private static void processForm(int j)  {
		ArrayList<InspectionForm[]> pdilist = MainActivity.getMainActivityInstance().getForms();
		InspectionForm[] item = null;
		// The stored form is found by id; null means there is no local copy, and such an entity
		// can still be downloaded.
		item = getInspectionForm(entityResponse[0].getEntities()[j],pdilist);
		if( item != null )
			item[0].setSyncStatus(false);
		// Download and upload both advance mFormIndex later, from their own reply handlers, not
		// here.
		if( entityResponse[0].getEntities()[j].isOutOfSync() )
		{
			downloadForm(entityResponse, item, j);
		}
		else {
			if( item != null && !(PdiListFragment.getSyncedForm(item[0].getId().toString(), MainActivity.getInstance())))
			{
				uploadForm(item);
			}else {
				// Skipped entities advance the index here, since no reply handler would do it.
				mFormIndex++;
				if (mFormIndex < entityResponse[0].getEntities().length) {
					processForm(mFormIndex);
				}else{
					notifySyncCompletion();
				}				
				
			}
		}	
	}
	
	private static void downloadForm(EntityResponse[] entityResponse, final InspectionForm[] item, int j) {
		final String tempId;
		// The entity id is cut at its first dot before the details request, so "1234.0" becomes
		// "1234".
		if(entityResponse[0].getEntities()[j].getId().contains("."))
			{
			  tempId = entityResponse[0].getEntities()[j].getId().substring(0, entityResponse[0].getEntities()[j].getId().indexOf("."));
			}
		   else
			 tempId = entityResponse[0].getEntities()[j].getId();
		try {
				// Without internet no request is sent, and nothing here advances mFormIndex.
				if( (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) ) 
				{	PdiDetailsAsyncTaskPost pdiDetailsTask = new PdiDetailsAsyncTaskPost( mActivity, tempId,"sync_type" )
				{
			    	 @Override
			    	 public void onPostExecute(String jsonString) 
			    	 {
			    		 // checkForSuccess, progress and mReturnString belong to
			    		 // PdiDetailsAsyncTaskPost; on success the progress dialog closes before
			    		 // the details are stored and completion is broadcast.
			    		 if( checkForSuccess() )
			    		 {
			    			 Log.e("onPostExecute", "onPostExecute method");
			    			 try {
			    				 progress.dismiss();
				    			 handleSyncPDIDetails(true, mReturnString);
				    			 notifySyncCompletion();
			    			 } catch (Exception e2) {
			    				 progress.dismiss();
			    				 if( item != null )
			    				 	item[0].setSyncStatus(false);
			    				 Log.e("onPostExecute", String.valueOf(e2.getMessage()));
			    			 }
			    		 } else {
			    			 // A failed request only clears the form's sync status.
			    			 progress.dismiss();
			    			 if( item != null )
			    			 	item[0].setSyncStatus(false);
			    		 }
	    			 }
	    		 };
	    		 pdiDetailsTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	    		 
				}
			} catch ( Exception e ) {
			   logger.error("PdiDetails Failed" + e.getMessage());
			   if( item != null )
			   	item[0].setSyncStatus(false);
			}			
	}
	
	/**
	 * Uploads through setFormData; any failure clears the form's sync status.
	 */
	private static void uploadForm(InspectionForm[] item) {
	    if (item != null) {
			try {
				setFormData(item, mActivity);
			} catch (Exception e) {
				logger.error("SaveForm  Failed" + e.getMessage());
				item[0].setSyncStatus(false);
			}
		}
	}		
	
	/**
	 * Returns the entry whose first form id equals the entity id, or null when nothing matches.
	 */
	private static InspectionForm[] getInspectionForm(FormEntity entresponse,ArrayList<InspectionForm[]> mpdiList) {
		InspectionForm item[] = null;
		// A null list skips the loop and null is returned.
		for (int i = 0; mpdiList != null && i < mpdiList.size(); i++) {
			item = mpdiList.get(i);
			// Entries with a null id are passed over.
			if( item[0].getId()!= null && entresponse.getId().equals(item[0].getId().toString()))
			return item;
			}
		 return null;
	}
	
	/* Method to handle SyncPDIDetails from server */
	private static void handleSyncPDIDetails(boolean isSuccess,String jsonString) 
	{
			// Does nothing unless isSuccess is true. Reads meta and forms from the reply, then
			// downloads the details; when the form has uploaded attachments and the connection
			// needs a cellular prompt, the download waits for the user's answer.
			Meta meta = null;
			InspectionForm formDefDataObject[] = null;
			
			if( isSuccess ) {
				try {
					meta = getGson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
					
					formDefDataObject = getGson().fromJson(new JSONObject(jsonString).get("items").toString(),InspectionForm[].class);
					
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					Toast.makeText(mActivity, "HandlePDIDetailsResult catch",Toast.LENGTH_SHORT).show();
					e1.printStackTrace();
				}
				// Only uploaded attachments (name and url both set) count here, since only those
				// can be fetched.
				if (getAttachmentsCountForDownload(formDefDataObject[0])){
					if(NetworkDetector.isCellularNetworkNotificationRequired()){
						showCellularNetworkDialog(DOWNLOAD,null,meta,formDefDataObject);
					}else{
						downloadData(formDefDataObject,meta);
					}
				}else{
					downloadData(formDefDataObject,meta);
				}
			}
	}
	
	/**
	 * Starts the offline download of images and field setup, stores the meta on the activity, then
	 * marks the form synced and saves it and its meta locally, in that order.
	 */
	private static void downloadData(InspectionForm[] formDefDataObject, Meta meta){	
		 downloadDataForOffline(formDefDataObject,"sync_type");
		 MainActivity.getMainActivityInstance().setMetaData(meta);		 
		//saving data to couchbase and Server
		  formDefDataObject[0].setSyncStatus(true);
		  MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject,true);
		  System.out.println("saveFormToDB --> downloadData in sync helper" );
		  MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());
	}
	
	/* handling the uploaded Form Definition*/
	public static void handleSaveFormDefinition(boolean isSuccess,String jsonString) {
		// Handles a successful definition save: for each stored form with the same id, the
		// attachment names and urls of the stored copy are merged into the returned form, which is
		// saved with its meta. Failures are printed.
		InspectionForm[] formItem = null;
	
		if (isSuccess) 
		{
		try {
			//reset the flag after sync Success button is pressed.
			MainActivity.isTryAgainPressed = false;
			// The reply's "items" hold the form as the server saved it; only element 0 is used.
			formItem = getGson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
			ArrayList<InspectionForm[]> mPdiList = MainActivity.getMainActivityInstance().getForms();
			if( mPdiList != null ) 
			{
				for (int i = 0; i < mPdiList.size(); i++) 
				{
					// Ids are compared with equals, so they must be of the same type; every stored
					// entry that matches is handled.
					if (formItem[0].getId().equals(mPdiList.get(i)[0].getId())) 
					{
						logger.info("The inspectionForm from Save Form" + mPdiList.get(i)[0].getId() + "syncStatus" + mPdiList.get(i)[0].isSyncStatus());
						// Only the "lp" client gets a success toast; the first shows at once and
						// later ones in the run wait 2 seconds.
						if(Utils.getInstance().isAClient("lp"))
						{
							if( delayToast )
							{
								final InspectionForm[] fmItem = formItem;
								Handler handler = new Handler(); 
								handler.postDelayed(new Runnable() { 
								     public void run() { 
								    	// Notify on sync success
											Toast.makeText(mActivity, "Sync Successful" + " \nInvestigation #" + fmItem[0].getInspectionCode(), Toast.LENGTH_LONG).show();
								     } 
								}, 2000);
							}
							else
							{
								Toast.makeText(mActivity, "Sync Successful" + " \nInvestigation #" + formItem[0].getInspectionCode(), Toast.LENGTH_LONG).show();
								delayToast = true;
							}
						}
						
						//saving data to couchbase and Server
					  	InspectionForm updForm = mergeFormAttachments(formItem[0],mPdiList.get(i)[0]);
					  	// The merged form is wrapped in an array because saveFormToDB takes one.
					  	InspectionForm[] updInspectionForm = {updForm};
					    MainActivity.getMainActivityInstance().saveFormToDB(updInspectionForm,true);
					    System.out.println("saveFormToDB --> handleSaveFormDefinition in sync helper" );
					    // The meta is stored against the form id and also set on the activity.
					    Meta meta = getGson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
					    MainActivity.getMainActivityInstance().saveMetaToDB(meta,formItem[0].getId().toString());
					    MainActivity.getMainActivityInstance().setMetaData(meta);					   
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	   }
	}
	
	/**
	 * Records one upload reply and saves the form when it is the last. A reply with at least one
	 * file creates an attachment named after it whose url is the generated name; if the field had
	 * no list it gets a new one holding only this attachment, otherwise the first entry with the
	 * same name, ignoring case, gets the url. The updated form is written back into
	 * minspectionForm1. The save is posted only when attchmentCount equals totalAtttachmentsCount:
	 * with 2 uploads, the first reply saves nothing and the second posts the save.
	 */
	public static void handleUploadAttachmentOffline(String fieldId, boolean Success, String jsonString) {
		MZUploadFile[] uploadResponse = null;
		uploadResponse = getGson().fromJson(jsonString, MZUploadFile[].class);
		// A failed or "[]" reply parses to no files, so the form is left unchanged but the count
		// check still runs.
		if (uploadResponse != null && uploadResponse.length > 0) {
			Attachments tempAttach = new Attachments();
			tempAttach.setName(uploadResponse[0].getFileName());
			tempAttach.setUrl(uploadResponse[0].getGeneratedFileName());
			List<Attachments> attachments = SyncHelper.getAttachmentsForFieldId(fieldId, mForm);
			if (attachments == null) {
				attachments = new ArrayList<Attachments>();
				attachments.add(0, tempAttach);
			} else if (attachments.size() > 0) {
				for (int count = 0; count < attachments.size(); count++) {
					if (attachments.get(count) != null && attachments.get(count).getName() != null 
							&& attachments.get(count).getName().equalsIgnoreCase(uploadResponse[0].getFileName())) {
						attachments.get(count).setUrl(uploadResponse[0].getGeneratedFileName());
						break;
					}
				}
			}

			// The form's section groups decide whether getUpdatedAttachmentsForm matches this key
			// by alias or by map lookup.
			mForm = getUpdatedAttachmentsForm(mForm, fieldId, attachments);
			FormInstance formInst = minspectionForm1.getFormInstance();
			FormDefinition formDef = formInst.getFormDefinition();
			formDef.setForm(mForm);
			formInst.setFormDefinition(formDef);
			minspectionForm1.setFormInstance(formInst);
			
		}
		 String inspectionFormStr = getGson().toJson(minspectionForm1);
		 // The count is compared after the update above, so the last reply's file is already in
		 // the saved form.
		 if(attchmentCount == totalAtttachmentsCount){
			 new SaveFormDefinitionAsyncTaskPost(mActivity, inspectionFormStr, minspectionForm1.getInspectionCode(),new AsyncTaskListener(){

				@Override
				public void OnTaskStarted() {}

				@Override
				public void OnTaskInProgress(int progress) {}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					if (mizeResponse != null && mizeResponse.getMeta() != null){
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ){	
							handleFormDefinationSync(true,getGson().toJson(mizeResponse));
						} else {
							handleFormDefinationSync(false,getGson().toJson(mizeResponse));
						}
					}
				}
			   }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		 }
	}
	/*****************************************************************************************************
	 * @Function:       getAllAttachmentsForUpload(InspectionForm form)
	 * @Description:    This method will parse and collect all attachments list from inspectionForm 
	 *               
	 * @param           InspectionForm
	 * @return          void
	 *****************************************************************************************************/
	public static void getAllAttachmentsForUpload(InspectionForm form) {
		
		// Collects the names of attachments that still lack a url. Fields are keyed by their id,
		// as getAttachmentsForFieldId reads them, and a later field with the same key replaces the earlier
		// entry.
		if(form != null && form.getFormInstance() != null && form.getFormInstance().getFormDefinition() != null
				&& form.getFormInstance().getFormDefinition().getForm() != null
				&& form.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null  
				    && form.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0 ){ 
			
		// Used when the form has at least one section group; otherwise the flat field list is
		// searched through getAttachmentsFieldsList.
		for (int g = 0; g < form.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); g++)  
		{
			for (int h = 0; h < form.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections()
					.size(); h++)
			{
				List<com.selvimex.domain.form.Field> fields = form.getFormInstance().getFormDefinition().getForm()
						.getSectionGroups().get(g).getSections().get(h).getFields();
				try
				{
					for (Field fieldobj : fields)
					{
						// Pending means a name with no url yet; fields whose attachments are all
						// uploaded add no key.
						if (fieldobj.getAttachments() != null) 
						{
							List<Attachments> attachment = fieldobj.getAttachments();

							if (attachment.size() > 0)
							{
								List<String> listAttachments = new ArrayList<String>();

								for (Attachments attachments : attachment)
								{
									if (attachments.getName() != null && attachments.getUrl() == null)
									{
										listAttachments.add(attachments.getName());
									}
								}
								if (listAttachments.size() > 0) {
									attachmentsMap.put("" + fieldobj.getId(),listAttachments);
								}
							}
						}

						if (fieldobj.getFieldList() != null) 
						{
							// A new list is started after each child that adds names, so each child
							// key holds only its own pending names.
							List<String> listAttachments = new ArrayList<String>();
							for (Field fieldobj1 : fieldobj.getFieldList()) 
							{									
								List<Attachments> attachmentList = fieldobj1.getAttachments();
								// A child with a null attachment list throws, and the catch below
								// ends the rest of that section.
								for (int j = 0; j < attachmentList.size(); j++) 
								{
									if (attachmentList.get(j).getUrl() == null)
									{
										String genFileName = attachmentList.get(j).getName();
										listAttachments.add(genFileName);
									}
								}
								if (listAttachments.size() > 0) {
								     attachmentsMap.put("" + fieldobj1.getId(),listAttachments);
								     listAttachments = new ArrayList<String>();
								}
							}
						}
					}
				} catch (Exception e) {
					// A failure in one section is logged and the walk goes on with the next
					// section.
					logger.error("Problem in getting attachments",
							"Problem in getting attachments");
				}
			}
		}
		} else if (form != null && form.getFormInstance().getFormDefinition() != null
				&& form.getFormInstance().getFormDefinition().getForm() != null ){
			
			// Flat forms are keyed by alias, starting from non-dynamic mode.
			getAttachmentsFieldsList(form.getFormInstance().getFormDefinition().getForm().getFields(), false);
			
		}
	}
				
	/*******************************************************************************************
	 * @Function:	getAttachmentName
	 * @Description : Returns the name of the first attachment in the given fields that has
	 *                a name but no url yet.
	 * @input: 		fields and field index
	 * @output: 	attachment name, or null if none is pending
	 *******************************************************************************************/
	public static String getAttachmentName(List<Field> fields, int i) {
		String groupName = null;
		outer:
		for (Field field : fields) {
			if (field.getAttachments() != null && field.getAttachments().size() > 0) {
				for (Attachments attachment : field.getAttachments()) {
					if (attachment != null && attachment.getName() != null && attachment.getUrl() == null) {
						groupName = attachment.getName();
						break outer;
					}
				}
			}
		}
		return groupName;
	}
	
	
	/*******************************************************************************************************************
	 * This method collects the pending attachment names of the given fields into attachmentsMap.
	 * 
	 * @param fieldList
	 * @param isDynamic
	 */
	private static Map<String, List<String>> getAttachmentsFieldsList(List<Field> fieldList, boolean isDynamic) {

		// Adds to the shared attachmentsMap and returns it; a null or empty list adds nothing.
		if (fieldList != null && fieldList.size() > 0) {

			for (int count = 0; count < fieldList.size(); count++) {
				if (fieldList.get(count) != null) {
					ArrayList<String> attachmentsList = new ArrayList<String>();
					// Attachment fields store their trimmed pending names under their alias.
					if (fieldList.get(count).getType() != null	&& fieldList.get(count).getType().equalsIgnoreCase("attachment")) {
						
						// The check covers the whole list, not this field, so an attachment field
						// with nothing pending is still stored with an empty list when another
						// field has a pending name; fields [X with "a.jpg" pending, Y all
						// uploaded] give {"X":["a.jpg"], "Y":[]}.
						if (getAttachmentName(fieldList, count) != null && attachmentsList != null) {
							for (Attachments attachment : fieldList.get(count).getAttachments()) {
								if (attachment != null && attachment.getName() != null && attachment.getUrl() == null) {
									attachmentsList.add(attachment.getName().trim());
								}
							}
							// The alias is joined with an empty string, so a null alias becomes
							// the key "null".
							attachmentsMap.put("" + fieldList.get(count).getAlias(), attachmentsList);
						}
					} else if (!isDynamic && fieldList.get(count).getType() != null
							&& !fieldList.get(count).getType().equalsIgnoreCase("table")
							&& fieldList.get(count).getAttrs() != null
							&& isDynamicEnabled(fieldList.get(count).getAttrs())) {
						//Check for isDynamic as true in attrs list
						getAttachmentsFieldsList(fieldList.get(count).getInstance(), true);
					} else
						{
						   // Other fields are searched through both their nested list and their
						   // instance list, keeping the current dynamic mode; non-table fields
						   // marked dynamic are searched only through their instance, and only
						   // while not already in dynamic mode.
						   getAttachmentsFieldsList(fieldList.get(count).getFieldList(), isDynamic);
						   getAttachmentsFieldsList(fieldList.get(count).getInstance(), isDynamic);
					}
			  }
		   }
		}
		return attachmentsMap;
	}
	
	/**
	 * True when any attribute is named "isdynamic" with value "Y", both ignoring case; an
	 * attribute with a null name or value throws.
	 */
	private static boolean isDynamicEnabled(List<FieldProperties> attributesList)  {
		
		
		boolean isDynamic = false;
		for( int att=0; att<attributesList.size(); att++){
			if(attributesList.get(att).getName().equalsIgnoreCase("isdynamic") && attributesList.get(att).getValue().equalsIgnoreCase("Y"))
			{
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}
	  
    public static void registerSyncBR()
	{
    	// The receiver is registered for four actions; its branch for the PDI-details action is
    	// not among these filters.
    	if( syncreceiver != null && (!isSyncReceiverRegistered) ) {
    		MainActivity.getInstance().registerReceiver(syncreceiver, new IntentFilter("com.selvimex.pdi.form_sync_return_intent"));
    		MainActivity.getInstance().registerReceiver(syncreceiver, new IntentFilter("com.selvimex.pdi.save_sync_form_definition_return_intent"));
    		MainActivity.getInstance().registerReceiver(syncreceiver, new IntentFilter("com.selvimex.pdi.upload_attachment_return_intent_offline"));
    		MainActivity.getInstance().registerReceiver(syncreceiver, new IntentFilter("com.selvimex.pdi.download_attachment_return_intent"));
    		isSyncReceiverRegistered = true;
    	}
	}
	
   public static void unregisterSyncBR() {
		try{
			// One unregister call removes the receiver from all four actions it was registered
			// for.
			if (syncreceiver != null && isSyncReceiverRegistered) {
				MainActivity.getInstance().unregisterReceiver(syncreceiver);
				isSyncReceiverRegistered = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Sends each sync result to the matching handler, chosen by the intent action. Any failure is
	 * caught and logged, so one bad result does not stop the receiver.
	 */
	private static BroadcastReceiver syncreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				logger.debug("Inside syncreceiver in SyncHelper" + intent.toString());

				if (intent.getAction().equals("com.selvimex.pdi.save_sync_form_definition_return_intent")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.save_sync_form_definition_success_value", false);
					String jsonString = intent.getStringExtra("com.selvimex.pdi.save_sync_form_definition_return_object");
					handleFormDefinationSync(success, jsonString);
				}else if (intent.getAction().equals("com.selvimex.pdi.form_sync_return_intent")) {
					String jsonString = intent.getStringExtra("com.selvimex.pdi.form_sync_return_values");
					// mFormIndex is not reset here; the walk starts from the value processFormSync
					// set.
					entityResponse =  getGson().fromJson(jsonString, EntityResponse[].class);
					if( processEntityResponse( entityResponse ) ) {
						logger.info("SyncAll Call is done ....");
					}
				}else if (intent.getAction().equals("com.selvimex.pdi.get_sync_pdi_details_return_intent")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_sync_pdi_details_success_value", false);
					if( success ) {
						handleSyncPDIDetails(true,intent.getStringExtra("com.selvimex.pdi.get_sync_pdi_details_return_object"));
						notifySyncCompletion();
					}
					else
						logger.info("Failure in getting sync PDI Details");
				}else if (intent.getAction().equals("com.selvimex.pdi.upload_attachment_return_intent_offline")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.upload_attachment_success_value_offline", false);
					// The field id arrives as an int, 0 when missing, and is turned into text for
					// the lookup.
					int fieldId = intent.getIntExtra("com.selvimex.pdi.upload.attachment.return_int", 0);
					// Counted before the success check, so failed uploads still count, but only a
					// successful one reaches handleUploadAttachmentOffline, which is where the
					// save happens.
					attchmentCount++;
                     String jsonString = intent.getStringExtra("com.selvimex.pdi.upload_attachment_return_object_offline");
                     if (success) {
					      SyncHelper.handleUploadAttachmentOffline(""+ fieldId, success, jsonString);
					 }else if(MizeUtil.connectionAvailable(mActivity) && !success){
					 }
				  }else if (intent.getAction().equals("com.selvimex.pdi.download_attachment_return_intent")) {
				      // A finished attachment download advances the walk; after the last entity no
				      // completion is broadcast from here.
				      mFormIndex++;
					 if (entityResponse != null && entityResponse[0] != null && entityResponse[0].getEntities()!=null && 
					     (mFormIndex < entityResponse[0].getEntities().length) )
						  	processForm(mFormIndex);
				  }
			} catch (Exception e) {
				logger.debug("Failure of DonwloadFragment BroadcastReceiver" + intent.toString());
			    e.printStackTrace();
			}
		}
	};
	
	/**
	 * Background images are fetched only on Wi-Fi, or on cellular after the user allowed it. Then
	 * every section of every group is set up through setFields. A form with no form definition is
	 * skipped after the image step; downloadType is not read.
	 */
	public static void downloadDataForOffline(InspectionForm form[], String downloadType) {
		 IS_FORMDOWNLOAD = true;
		 if( (NetworkDetector.isCellularNetworkNotificationRequired() &&  MainActivity.isDownloadOKWithCellular) || NetworkDetector.isWifi )  {
			new DownloadImageAsyncTaskPost(MainActivity.getInstance(),form).execute((Void[])null);// Download Bg Images
		}
		
		//populating form fields starts here
		if (form[0].getFormInstance().getFormDefinition().getForm() != null) 
	      {	 
			 int groupPosition,childPosition;
	         List<SectionGroup> sectionGroups = form[0].getFormInstance().getFormDefinition().getForm().getSectionGroups();
	         for( groupPosition = 0; groupPosition < sectionGroups.size(); groupPosition++ ) 
		     {
	        	 List<Section> sectionList = sectionGroups.get(groupPosition).getSections();
	        	 for( childPosition = 0; childPosition < sectionList.size(); childPosition++ )
	        	 {
			            if( sectionGroups != null) 
				        {
	        	  			setFields(groupPosition,childPosition, sectionGroups, form);
			            }
				    	else {
						   Toast.makeText(mActivity, "Form elements not integrated", Toast.LENGTH_LONG ).show();
						   return;
						}
	        	 }    
	        	    	
	        	// Checked inside the group loop, so it fires only for the last group: when the
	        	// user refused cellular and a list item is selected, its details screen opens.
	        	if ( NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular && 
						 		(groupPosition == (sectionGroups.size() - 1)) && PdiListFragment.getSelectedItem() != null ) {
								PdiListFragment.getInstance().gotoDetails(PdiListFragment.getSelectedItem(),"");
				}
	        }  
		 }	
	}
	
	/**
	 * Runs the form's field setup without a visible screen: a throwaway FormFragment subclass is
	 * given the section's fields, a 0×0 layout as both containers and a progress dialog, then
	 * loads its catalogs.
	 */
	private static void setFields(int groupPos, int childPos, List<SectionGroup> sectionGroup, InspectionForm[] form) {
		List<Field> fields = sectionGroup.get(groupPos).getSections().get(childPos).getFields();
		FormFragment activity = new FormFragment()
		{  
		};
		// The 0×0 layout is passed as both containers, so views built into it take no space.
		LinearLayout hiddenLayout = new LinearLayout( MainActivity.getInstance());
		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(0,0);
		hiddenLayout.setLayoutParams(mParam);
		hiddenLayout.removeAllViews();
		String inspectionStatus = null;
		if( form[0] != null ){ 
			inspectionStatus = form[0].getInspectionStatus();
		}
		
		// Shown at once; the last argument false makes it impossible to cancel, and init receives
		// it.
		final ProgressDialog progressBar = ProgressDialog.show(MainActivity.getInstance(), null, null,true, false);
		progressBar.setContentView(R.layout.progress);						 	
		Handler progressBarHandler = new Handler();
		progressBarHandler.post(new Runnable() {
		public void run() {
		    progressBar.show();
		}});

		if(form[0] != null && form[0].getFormInstance() != null && form[0].getFormInstance().getFormDefinition() != null 
				&& form[0].getFormInstance().getFormDefinition().getForm() != null) {
			activity.init(MainActivity.getInstance(), fields,
			form[0].getFormInstance().getFormDefinition().getForm(), hiddenLayout, hiddenLayout,inspectionStatus, progressBar, groupPos, childPos, 0);
            activity.getCatalogs();
		}
	}
	
	/**
	 * Downloads every uploaded attachment of form[0]; a null form[0] does nothing.
	 */
	public static void getFormAttachments(InspectionForm[] form) {
		if(form[0]!=null){
		getAllAttachmentsForDownload(form[0]);
		}
	}
	
	/*downloading images for off-line for selected pdi*/
    private static void dowloadImage(Bundle mParameters) {
    	 // Fetches one attachment into the app files directory unless the file already exists. The
    	 // generated file name is checked to resolve inside that directory before anything is
    	 // downloaded or written; any failure is only logged.
    	 FileAttachment attachment = null;
    	 BitmapManager bitmapManager = null;
        	  try{
        	  String filePath = MainActivity.getInstance().getFilesDir().getPath().toString() + "/"+ mParameters.getString("generatedFileName");
              File file = new File(filePath);
              if (!file.exists() && isInsideFilesDir(mParameters.getString("generatedFileName"))){
            	  MZPDIManager manager = PdiFactory.getMZPDIManager();
            	  Map<String, String> queryParameters = new HashMap<String, String>();
            	  queryParameters.put("generatedFileName", mParameters.getString("generatedFileName"));
            	  queryParameters.put("fileName", mParameters.getString("fileName"));
            	  // Both names go into the request; the first returned item's stream is copied to
            	  // a file named after the generated name.
            	  MizeResponse<FileAttachment> response = manager.downloadAttachment(queryParameters);
            	if(response.getItems()!= null){
            	   attachment = response.getItems().get(0);
            	   bitmapManager = new BitmapManager(MainActivity.getInstance());
            	   bitmapManager.copyInputStreamToFile(MainActivity.getInstance(),attachment.getInputStream(),mParameters.getString("generatedFileName"));
            	}
              }
           }catch(Exception e){
        	  logger.error(e.getMessage());
           }
   }
	
	/**
	 * Compares canonical paths, so ".." parts and links are resolved first. "img/p.jpg" gives
	 * true, "../x" gives false, and "." gives false because the result must lie strictly inside
	 * the directory, not be the directory itself. A null name or an IOException gives false.
	 */
	private static boolean isInsideFilesDir(String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			File base = MainActivity.getInstance().getFilesDir().getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Walks groups, sections, fields and nested fields like the upload walk but picks uploaded
	 * attachments (name and url both set) and downloads each one; a failure in one section is
	 * logged and the next section is tried.
	 */
	private static void getAllAttachmentsForDownload(InspectionForm form) {
		if(form.getFormInstance().getFormDefinition().getForm() != null)
		{
			if(form.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null)
			{
				for (int g = 0; g < form.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); g++) 
				{
					for (int h = 0; h < form.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().size(); h++) 
					{
						List<com.selvimex.domain.form.Field> fields = form.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().get(h).getFields();
						try {
							for (Field fieldobj : fields) 
							{
								if (fieldobj.getAttachments() != null) 
								{
									List<Attachments> attachment = fieldobj.getAttachments();

									if (attachment.size() > 0) 
									{
										for (Attachments attachments : attachment) 
										{
											if (attachments.getName() != null && attachments.getUrl() != null) 
											{
												getImage(attachments);
											}
										}
									}
								}

								if (fieldobj.getFieldList() != null) 
								{
									for (Field fieldobj1 : fieldobj.getFieldList())
									{
										List<Attachments> attachmentList = fieldobj1.getAttachments();
										for (int j = 0; j < attachmentList.size(); j++) 
										{
											if (attachmentList.get(j).getName() != null && attachmentList.get(j).getUrl() != null)
											{
												getImage(attachmentList, j);
											}
										}
									}
								}
							}
						} catch (Exception e) {
							logger.error("Problem in getting attachments", "Problem in getting attachments");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Packs the attachment's name and generated url into a Bundle for dowloadImage.
	 */
	private static void getImage(List<Attachments> attachmentList, int j) 
	{
		Bundle bundle = new Bundle();
		bundle.putString("fileName", attachmentList.get(j).getName());
		bundle.putString("generatedFileName", attachmentList.get(j).getUrl());
		dowloadImage(bundle);
	}
	
	/**
	 * Same as the list form above, for a single attachment.
	 */
	private static void getImage(Attachments attachments) 
	{
		Bundle bundle = new Bundle();
		bundle.putString("fileName", attachments.getName());
		bundle.putString("generatedFileName", attachments.getUrl());
		dowloadImage(bundle);
	}
	
	/*Sync All Cellular Dialog*/
	public static void showCellularNetworkDialog(final String type, final Map<String,List<String>> attachmentsMap,final Meta meta,final InspectionForm []form){
	    // Built on mActivity, so mActivity must be set. Yes allows cellular and, depending on
	    // type, uploads the given map's files or stores the downloaded form; No only records the
	    // refusal.
	    final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
		LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
		alertDialog.setTitle(tempLocalizationHelper.getLocaleString(mActivity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), mActivity.getResources().getString(R.string.MESG_CELLULAR1)));
		alertDialog.setMessage(tempLocalizationHelper.getLocaleString(mActivity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2),  mActivity.getResources().getString(R.string.MESG_CELLULAR2)));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, tempLocalizationHelper.getLocaleString(mActivity.getResources().getString(R.string.Label_YES),  mActivity.getResources().getString(R.string.yes)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.isDownloadOKWithCellular = true;
							// The type is compared ignoring case; any value other than the two
							// keys does nothing beyond setting the flag.
							if(type.equalsIgnoreCase(UPLOAD)){
									try {
										uploadFormImages(attachmentsMap);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
							}else if(type.equalsIgnoreCase(DOWNLOAD)){
								   downloadData(form, meta);
							}
						}
					});
	// The No label is a fixed string, unlike the localized title, message and Yes label.
	alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								MainActivity.isDownloadOKWithCellular = false;
								alertDialog.dismiss();
						}
					});
			alertDialog.show();	
	}
	
	
	/**
	 * Returns true as soon as one uploaded attachment (name and url both set) is found in a
	 * top-level or nested field, and false when none is. A failure in one section is logged and
	 * the scan goes on with the next.
	 */
	public static boolean getAttachmentsCountForDownload(InspectionForm form){
		boolean isAttachmentsAvailable = false;
		for (int g = 0; g < form.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); g++) 
		{
			for (int h = 0; h < form.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().size(); h++) 
			{
				List<com.selvimex.domain.form.Field> _fieldData = form.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().get(h).getFields();

				try {
					for (Field fieldobj : _fieldData) 
					{
						if (fieldobj.getAttachments() != null) 
						{
							List<Attachments> attachment = fieldobj.getAttachments();

							if (attachment.size() > 0) 
							{
								for (Attachments attachments : attachment) 
								{
									if (attachments.getName() != null && attachments.getUrl() != null) 
									{
										isAttachmentsAvailable = true;
										return isAttachmentsAvailable;
									}
								}
							}
						}

						if (fieldobj.getFieldList() != null) 
						{
							for (Field fieldobj1 : fieldobj.getFieldList())
							{
								List<Attachments> attachmentList = fieldobj1.getAttachments();
								for (int j = 0; j < attachmentList.size(); j++) 
								{
									if (attachmentList.get(j).getName() != null && attachmentList.get(j).getUrl() != null)
									{
										isAttachmentsAvailable = true;
										return isAttachmentsAvailable;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					logger.error("Problem in getting attachments", "Problem in getting attachments");
				}
			}
		}
		return isAttachmentsAvailable;
	}
	
	/**
	 * This method is used to merge attachments details present in Downloaded InspectionForm
	 * and Response from save server.
	 *
	 */
	private static InspectionForm mergeFormAttachments( InspectionForm inspectionForm,  InspectionForm oldInspectionForm )
	{
		// Merges by position: for each section, field index, nested child j and attachment k, the
		// name and url at the same place in the stored form are copied into the returned form.
		// Only nested field lists are merged; top-level attachments are left alone. If the two
		// forms differ in shape the copy throws, and the catch ends the merge for that section.
		for (int g = 0; g < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); g++)
		{
			for (int h = 0; h < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().size(); h++)
			{
				List<com.selvimex.domain.form.Field> _fieldData = inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().get(h).getFields();
				List<com.selvimex.domain.form.Field> existingFieldData = oldInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().get(h).getFields();

				try {
					for ( int _index = 0; _index < _fieldData.size(); _index++)
					{
						for (int j = 0; _fieldData.get(_index).getFieldList() != null && j < _fieldData.get(_index).getFieldList().size(); j++)
						{
							 for (int k = 0; k < _fieldData.get(_index).getFieldList().get(j).getAttachments().size(); k++) 
							 {
								// The stored copy keeps the local names and generated urls, which
								// overwrite those in the server's reply.
								_fieldData.get(_index).getFieldList().get(j).getAttachments().get(k).setName(existingFieldData.get(_index).getFieldList().get(j).getAttachments().get(k).getName());
								_fieldData.get(_index).getFieldList().get(j).getAttachments().get(k).setUrl(existingFieldData.get(_index).getFieldList().get(j).getAttachments().get(k).getUrl());
								inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().get(h).setFields(_fieldData);
							} 
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return inspectionForm;
	}
	/*device Block*/
	public void handleDeviceBlock(String jsonString) {
		// Reads a Meta from the text. A first message coded DEVICE_BLOCKED, ignoring case, shows
		// the block alert; any other first message is shown in an error dialog and the retry flag
		// is cleared. An unparsable text, no messages or a first message with no short description
		// shows nothing.
		Meta mResponse = null;
		try {
			 mResponse = getGson().fromJson(jsonString,Meta.class);
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		}
		if(mResponse != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null ){
			// Title, message and OK label each use the localized label when one exists and the
			// resource text otherwise.
			if("DEVICE_BLOCKED".equalsIgnoreCase(mResponse.getAppMessages().get(0).getCode()))
			{
				if(mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null){
					String title = mActivity.getResources().getString(R.string.deactivation_title);
					if(LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null){
						title = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title));
					}
					
					String msg = mActivity.getResources().getString(R.string.deactivation_msg);
					if(LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null){
						msg = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg));
					}
					
					String strOk = mActivity.getResources().getString(R.string.Label_OK);
					if(LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_OK)) != null){
						strOk = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_OK));
					}
					//show device block alert.
					String blockMsg = (msg + "\n"+ mResponse.getAppMessages().get(0).getShortDesc());
					CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), blockMsg, title, blockMsg, strOk);				
				}
			}else{
				//show error dialog here
				MizeUtil.showDialog(mActivity, mResponse.getAppMessages().get(0).getShortDesc());
				//reset the flag after sync Success button
				MainActivity.isTryAgainPressed = false;
			}
		}
	}
	
	/**
	 * True when a form after index i is an existing form that joins the entity sync request.
	 */
	private static boolean hasExistingFormAfter(ArrayList<InspectionForm[]> pdilist, int i) {
		// Scans only the entries after index i, so the last existing form in the list returns
		// false.
		for (int n = i + 1; n < pdilist.size(); n++) {
			InspectionForm[] f = pdilist.get(n);
			// Uses the same new-form rule as processFormSync, so the two agree on which entries
			// join the entity request.
			boolean isNew = isCouchEnabled() && (f[0].getInspectionCode() == null || f[0].getInspectionCode().isEmpty());
			if (f[0] != null && f[0].getId() != null && !isNew) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when the USE_COUCHDB feature is included and offline storage is enabled for the
	 * selected source.
	 */
	private static boolean isCouchEnabled() {
			return (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "USE_COUCHDB") &&
			CouchbaseHandler.getInstance().isOfflineEnableForSB(MainActivity.getInstance(), InspectionSpecs.getInstance().selectedSrc));

	}
	
}
