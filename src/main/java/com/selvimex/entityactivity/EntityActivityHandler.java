/*
 * Singleton front for entity activity work: it loads the service endpoint properties and passes
 * each request either to a single EntityActivtyManager or to an async task. The save, delete,
 * detail and list calls load the properties before starting, while the attachment download and
 * conversion calls go straight to the manager. The video-stream calls fill a bundle with a GET
 * request type and a URL taken from the properties, then hand it to the manager's generic task.
 * Downloaded image bytes are stored and read back through the manager.
 */
package com.selvimex.entityactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EntityActivityHandler {
	
	/**
	 * Package-private so that tasks in this package, such as the delete task, read endpoints from
	 * it directly; stays null until loadEntityActivityProperties succeeds.
	 */
	Properties entityActivityProperties;
	/**
	 * Created eagerly at class load, so getInstance never returns null and the manager exists from
	 * the start.
	 */
	private static EntityActivityHandler instance = new EntityActivityHandler();
	private EntityActivtyManager entityActivtyManager; 
	
	private EntityActivityHandler(){
		if(entityActivtyManager == null){
			entityActivtyManager = new EntityActivtyManager();
		}
	}

	public static EntityActivityHandler getInstance() {
		return instance;
	}
	
	public EntityActivtyManager getEntityActivtyManager(){
		return entityActivtyManager;
	}
	
	/**
	 * Loads only while the field is null. If loading throws, the error is printed, the field stays
	 * null, and the next call tries again.
	 */
	private void loadEntityActivityProperties(Activity context){
		try {
			if(entityActivityProperties == null) {
				entityActivityProperties = CommonUtilities.getInstance().getServiceProperties(context, "entityActivity_services.properties");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void saveEntityActivity(Activity context, Bundle bundle, AsyncTaskListener listner, boolean hideProgress){
		loadEntityActivityProperties(context);
		saveEntityActivityAsyncTaskPost saveAsyncTaskPost = new saveEntityActivityAsyncTaskPost(context, bundle, listner, hideProgress);
		saveAsyncTaskPost.execute();
	}
	
	public void deleteEntityActivity(Activity context, Bundle bundle, AsyncTaskListener listner, boolean hideProgress){
		// A null bundle is ignored: no task runs and the listener is never called.
		if(bundle!=null){
			loadEntityActivityProperties(context);
			EntityActivityDeleteAsyncTask entityActivityDeleteAsyncTask = new EntityActivityDeleteAsyncTask(context, bundle, listner, hideProgress);
			entityActivityDeleteAsyncTask.execute();
		}
	}
	
	public void retrieveDetailsFromId(Activity context, String id, AsyncTaskListener listner, boolean hideProgress){
		loadEntityActivityProperties(context);
		getEntityActivtyManager().retrieveDetailsById(context, id, listner, hideProgress);
	}
	
	public void retrieveEntityActivityList(Activity context,  String entityCode,  String searchEntityType, AsyncTaskListener listner, boolean hideProgress){
		// Defaults to no filters, no search criteria and the first page, index 0.
		retrieveEntityActivityList(context, entityCode, searchEntityType, "", "",listner, hideProgress, 0L);
	}
	
	public void retrieveEntityActivityList(Activity context,  String entityCode,  String searchEntityType, String selctedFilters, String searchCriteria, AsyncTaskListener listner, boolean hideProgress, long page_index){
		loadEntityActivityProperties(context);
		getEntityActivtyManager().checkResultDefAtributes(context, entityCode, searchEntityType, selctedFilters, searchCriteria, listner, hideProgress, page_index);
	}
	
	/**
	 * The three download overloads skip the properties load. They differ only in input: home list
	 * items, entity attachments, or one URL with its file name.
	 */
	public void downloadAttachments(Activity context, ArrayList<HomeList> attachmentsList,
			ImageDownloadListener imageDownloadListener, boolean hideProgress) {
		getEntityActivtyManager().downloadAllAttachments(context, attachmentsList, imageDownloadListener, hideProgress);
	}
	
	public void downloadAttachments(Activity context, List<EntityAttachment> attachmentsList,
			ImageDownloadListener imageDownloadListener, boolean hideProgress) {
		getEntityActivtyManager().downloadAllAttachments(context, attachmentsList, imageDownloadListener, hideProgress);
	}
	
	public void downloadAttachments(Activity context,  String  url, String  filename,
			ImageDownloadListener imageDownloadListener, boolean hideProgress) {
		getEntityActivtyManager().downloadAllAttachments(context, url, filename, imageDownloadListener, hideProgress);
	}
	/**
	 * These converters only delegate to the manager and start no background work.
	 */
	public ArrayList<HomeList> getEntityAttachmentsHomeList(List items) {
		return getEntityActivtyManager().getAttachmentsHomeList(items);
	}
	public ArrayList<String> getEntityAttachmentsIdList(List items) {
		return getEntityActivtyManager().getAttachmentsIdsList(items);
	}
	public ArrayList<HomeList> getEntityActivtyCommentsHomeList(List items) {
		return getEntityActivtyManager().getCommentsHomeList(items);
	}
	
	public void retrieveListOfEntityAttachments(Activity context, List totalHomeList, UpdateListener listner, boolean hideProgress) {
		// The literal category name passed here, Attachments or comments, is all that separates
		// the two list calls.
		getEntityActivtyManager().EntityActivityListOf(context, totalHomeList, listner, hideProgress, "Attachments");
	}
	
	public void retrieveListOfEntityComments(Activity context, List totalHomeList, UpdateListener listner, boolean hideProgress) {
		getEntityActivtyManager().EntityActivityListOf(context, totalHomeList, listner, hideProgress, "comments");
		
	}
	
	/**
	 * Returns what the download task stored through setDownloadedImageMap, keyed by attachment
	 * URL.
	 */
	public Map<String, byte[]> getDownloadedImageMap() {
		return getEntityActivtyManager().getDownloadedAttachmentsMap();
	}
	
	public void setDownloadedImageMap(Map<String, byte[]> mMapImages) {
		getEntityActivtyManager().setDownloadedAttachmentsMap(mMapImages);
	}
	
	/**
	 * True when the user's role grants the Activity_Attachment_Delete function, as checked by
	 * AccessControlManager.
	 */
	public boolean isEAAttachmentDeleteFnAvailable(Context context) {
		String [] functions = {"Activity_Attachment_Delete"};
		return AccessControlManager.getInstance().isUserRoleExist(context, Arrays.asList(functions));
	}
	

	/**
	 * Same role check as the attachment variant, for the Activity_Comments_Delete function.
	 */
	public boolean isEACommentDeleteFnAvailable(Context context) {
		String [] functions = {"Activity_Comments_Delete"};
		return AccessControlManager.getInstance().isUserRoleExist(context, Arrays.asList(functions));
	}
	
	/**
	 * Each video-stream call creates a bundle when none is given, then sets REQUEST_TYPE to GET
	 * and URL to its own property. This overwrites any values already stored under those keys. The
	 * properties are read right after loading, so the call relies on that load having succeeded.
	 */
	public void retrieveOnVideoStreamsList(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress){
		if(bundle == null){
			bundle = new Bundle();
		}
		loadEntityActivityProperties(context);
		// A key absent from the properties gives a null URL, which is still placed in the bundle.
		String url = entityActivityProperties.getProperty("on_video_get_streams");
		bundle.putString("REQUEST_TYPE", "GET");
		bundle.putString("URL", url);
		getEntityActivtyManager().genericOnVideosAsyncTask(context, bundle, listener, hideProgress);
	}
	
	
	public void stopVideoRecordingStreams(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress){
		if(bundle == null){
			bundle = new Bundle();
		}
		loadEntityActivityProperties(context);
		// Same flow as retrieveOnVideoStreamsList; only the property key differs.
		String url = entityActivityProperties.getProperty("on_video_stop_record");
		bundle.putString("REQUEST_TYPE", "GET");
		bundle.putString("URL", url);
		getEntityActivtyManager().genericOnVideosAsyncTask(context, bundle, listener, hideProgress);
	}
	
	public void startRecordingVideoStreams(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress){
		if(bundle == null){
			bundle = new Bundle();
		}
		loadEntityActivityProperties(context);
		// Same flow again, reading the on_video_record_streams key.
		String url = entityActivityProperties.getProperty("on_video_record_streams");
		bundle.putString("REQUEST_TYPE", "GET");
		bundle.putString("URL", url);
		getEntityActivtyManager().genericOnVideosAsyncTask(context, bundle, listener, hideProgress);
	}
	
	public void retrieveStreamInfo(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress){
		if(bundle == null){
			bundle = new Bundle();
		}
		loadEntityActivityProperties(context);
		// Same flow again, reading the on_video_get_streamInfo key.
		String url = entityActivityProperties.getProperty("on_video_get_streamInfo");
		bundle.putString("REQUEST_TYPE", "GET");
		bundle.putString("URL", url);
		getEntityActivtyManager().genericOnVideosAsyncTask(context, bundle, listener, hideProgress);
	}
	

}
