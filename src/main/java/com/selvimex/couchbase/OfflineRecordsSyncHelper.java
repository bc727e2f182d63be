package com.selvimex.couchbase;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.IntentServiceListener;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;

/**
 * Handles offline support documents sync service calls and saving. 
 * Converts fetched document into json(serviceEntityJson).
 * Uploads Attachments using Bitmap Manager.
 * Saves record Id in response to document of the respective ServiceEntity.
 * Updates progress dialog status.
 * 
 * For editted and newly created form saves in couchbase along with entity as json, for later use.
 */
public class OfflineRecordsSyncHelper {

	private ProgressDialog progressDialog;

	/**
	 * Creates and sets up the progress dialog shown while syncing.
	 * 
	 * @param context
	 */
	private void initProgressBar(Context context) {
		// The dialog is created once per helper instance, so later calls reuse the first context
		// and overwrite only its message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Syncing ...  please wait");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
	}

	/**
	 * Controller for syncing offline(Product and Parts) SupportRequest documents.
	 * Initializes the progress dialog and calls individual document sync method.
	 * Sync calls are made at once.
	 * 
	 * @param context
	 * @param selectedSBSrc
	 */
	public void startSyncingSupportOfflineDocs(Context context, String selectedSBSrc) {
		initProgressBar(context);
		List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSBSrc);
		if (offlineDocsList != null && offlineDocsList.size() > 0) {
			String sbName = "";
			if (selectedSBSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
				sbName = "PartsSupport";
			} else if (selectedSBSrc.equalsIgnoreCase("SB_SUPPORT")) {
				sbName = "ProductSupport";
			} else {
				sbName = selectedSBSrc;
			}
			Bundle bundle = new Bundle();
			bundle.putString("serviceUrl", "/supportrequest/save");
			bundle.putString("selected_SmartBlox", sbName);
			bundle.putString("selected_smartBlox_src", selectedSBSrc);
			// Each document is started without waiting for the previous one. Their results arrive
			// independently through the listener in syncRecord.
			for (int docIndex = 0; docIndex < offlineDocsList.size(); docIndex++) {
				syncNsaveSupportDocument(context, offlineDocsList.get(docIndex), selectedSBSrc);
			}
		}
	}

	/**
	 * Controller for syncing offline(ServiceOrder/ServiceQuote) documents.
	 * Initializes the progress dialog and calls individual document sync method.
	 * Sync calls are made at once. (Not Sequentially)
	 * 
	 * @param context
	 * @param selectedSBSrc
	 */
	public void startSyncingSOOfflineDocs(Context context, String selectedSBSrc) {
		initProgressBar(context);
		List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSBSrc);
		if (offlineDocsList != null && offlineDocsList.size() > 0) {
			Bundle bundle = new Bundle();
			String sbName = "";
			String serviceUrl = "";
			// Any source other than SB_SERVICE_ORDER is sent as a service quote.
			if (selectedSBSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
				sbName = "ServiceOrder";
				serviceUrl = "/serviceorder/save";
			} else {
				sbName = "ServiceQuote";
				serviceUrl = "/servicequote/save";
			}
			bundle.putString("serviceUrl", serviceUrl);
			bundle.putString("selected_SmartBlox", sbName);
			bundle.putString("selected_smartBlox_src", selectedSBSrc);
			for (int docIndex = 0; docIndex < offlineDocsList.size(); docIndex++) {
				syncNsaveDocument(context, offlineDocsList.get(docIndex), bundle);
			}
		}
	}

	/**
	 * Controller for syncing offline(Warranty) documents.
	 * Initializes the progress dialog and calls individual document sync method.
	 * Sync calls are made at once (Not Sequentially).
	 * 
	 * @param context
	 * @param selectedSBSrc
	 */
	public void startSyncingWarrantyOfflineDocs(Context context, String selectedSBSrc) {
		initProgressBar(context);
		List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSBSrc);
		if (offlineDocsList != null && offlineDocsList.size() > 0) {
			Bundle bundle = new Bundle();
			String serviceUrl = "/claim/save";
			bundle.putString("serviceUrl", serviceUrl);
			bundle.putString("selected_SmartBlox", "Warranty");
			bundle.putString("selected_smartBlox_src", selectedSBSrc);
			for (int docIndex = 0; docIndex < offlineDocsList.size(); docIndex++) {
				syncNsaveDocument(context, offlineDocsList.get(docIndex), bundle);
			}
		}
	}

	/**
	 * Controller for syncing offline Contact documents.
	 * Initializes the progress dialog and calls the record sync for each sync ready document.
	 * 
	 * @param context
	 */
	public void startSyncingContacts(Context context) {
		initProgressBar(context);
		progressDialog.setMessage(LocalizationHelper.getInstance().getLocaleString(
				context.getString(R.string.locale_label_sync_contact), "Syncing Contact"));
		List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("off_contacts");
		if (offlineDocsList != null && offlineDocsList.size() > 0) {
			String serviceUrl = "/beContact/save";
			for (int docIndex = 0; docIndex < offlineDocsList.size(); docIndex++) {
				Document doc = offlineDocsList.get(docIndex);
				// Only documents marked syncReady are sent. A missing flag counts as not ready.
				if (doc != null && doc.getProperty("syncReady") != null
						&& (Boolean) doc.getProperty("syncReady")) {
					startProgressDialog();
					String serviceEntityJson = (String) doc.getProperty("entityData");
					syncRecord(context, serviceUrl, "Contacts", "off_contacts",
							String.valueOf(doc.getProperty("id")), serviceEntityJson);
				}
			}
		} else {
			// When there are no offline contacts, the dialog is closed at once.
			closeProgressDialog(null);
		}
	}

	/**
	 * Calls respective sync Methods based on SmartBlox.
	 * 
	 * @param context
	 * @param selectedDoc
	 * @param selectedSB
	 */
	public void saveNsyncDocument(Context context, Document selectedDoc, String selectedSB) {
		// Sources are matched case-insensitively. A source not listed here does nothing.
		if (selectedSB.equalsIgnoreCase("SB_SUPPORT")
				|| selectedSB.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
			syncNsaveSupportDocument(context, selectedDoc, selectedSB);
		} else if (selectedSB.equalsIgnoreCase("SB_SERVICE_ORDER")
				|| selectedSB.equalsIgnoreCase("SB_SERVICE_QUOTE")
				|| selectedSB.equalsIgnoreCase("SB_WARRANTY")) {
			syncNsaveSODocument(context, selectedDoc, selectedSB);
		} else if (selectedSB.equalsIgnoreCase("off_contacts")) {
			// Contacts are not synced one by one: every sync-ready contact is sent, not just
			// selectedDoc.
			startSyncingContacts(context);
		}
	}

	/**
	 * Checks for sync readiness of product/parts support documents.
	 * Uploads attachments if any or initiates syncRecord method.
	 * 
	 * @param context
	 * @param selectedDoc
	 * @param selectedSB
	 */
	private void syncNsaveSupportDocument(Context context, Document selectedDoc, String selectedSB) {
		if (selectedDoc != null) {
			initProgressBar(context);
			if (selectedDoc.getProperty("syncReady") != null
					&& (Boolean) selectedDoc.getProperty("syncReady")) {
				startProgressDialog();
				String serviceEntityJson = (String) selectedDoc.getProperty("entityData");
				ServiceEntity serviceEntityObj = new Gson().fromJson(serviceEntityJson, ServiceEntity.class);
				String sbName = "";
				if (selectedSB.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
					sbName = "PartsSupport";
				} else if (selectedSB.equalsIgnoreCase("SB_SUPPORT")) {
					sbName = "ProductSupport";
				} else {
					sbName = selectedSB;
				}
				String recordId = (String) selectedDoc.getProperty("id");
				List<EntityAttachment> attachmentsList = serviceEntityObj.getAttachments();
				// When attachments are present, they are uploaded first and the record is sent
				// from the upload callback instead of here.
				if (attachmentsList != null && attachmentsList.size() > 0) 
					syncAttachments(context, attachmentsList, serviceEntityObj, selectedDoc, sbName, selectedSB, "/supportrequest/save", recordId);
				else syncRecord(context, "/supportrequest/save", sbName, selectedSB, recordId, serviceEntityJson);
			}
		}
	}
	
	/**
	 * Iterates through the list of attachments associated with the record and uploads the attachments to server by BitMapManager.
	 * Each uploaded attachment gets added to a list of EntityAttachment.
	 * When the upload of the last attachment completes, this set of attachments is updated in the servicEntity object (contains the record to be uploaded), and syncRecord is called (actual record sync).
	 * @param context
	 * @param attachmentsList
	 * @param servicEntity
	 * @param selectedDoc
	 * @param sbName
	 * @param sbSrc
	 * @param serviceUrl
	 * @param recordId
	 */
	private void syncAttachments(final Context context, final List<EntityAttachment> attachmentsList, final ServiceEntity servicEntity, 
			Document selectedDoc, final String sbName, final String sbSrc, final String serviceUrl, final String recordId){
		final List<EntityAttachment> uploadedAttachmentList = new ArrayList<EntityAttachment>();
		BitmapManager bitmapManager = new BitmapManager(context);
		int lastIndex = -1;
		for (int index = 0; index < attachmentsList.size(); index++) {
			if (attachmentsList.get(index).getUrl() != null) lastIndex = index;
		}
		final int lastUploadIndex = lastIndex;
		if (lastUploadIndex < 0) {
			servicEntity.setAttachments(uploadedAttachmentList);
			syncRecord(context, serviceUrl, sbName, sbSrc, recordId, new Gson().toJson(servicEntity));
			return;
		}
		for (int index = 0; index < attachmentsList.size(); index++) {
			final int attachmentSerialNo = index;
			final EntityAttachment attachment = attachmentsList.get(index);
			// Attachments without a url are not uploaded.
			if(attachment.getUrl() != null)
			bitmapManager.uploadBitmap(context, FileUtils.getFile(context, attachment.getUrl()).getAbsolutePath(), attachment.getUrl(),
					FilenameUtils.getExtension(attachment.getUrl()), new BitmapUploadListener() {
						@Override
						public void onBitmapUploadTaskStarted() {
							System.out.println("Uploading Attachments of id: "+recordId);
						}

						@Override
						public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
							if(mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0){
								EntityAttachment attachments = setAttachmentsToTxnObj(context, sbSrc, attachment.getUrl(), mizeResponse.getItems());
								if(attachments != null) uploadedAttachmentList.add(attachments);
							} else {
								System.out.println("Attachment error of id : "+recordId);
							}
							// Only the callback for the last attachment with a url sends the
							// record, using whatever uploadedAttachmentList holds when that
							// callback runs. Failed uploads are left out of the list, so the
							// record goes out without them.
							if (attachmentSerialNo == lastUploadIndex) {
								// The local attachment entries are replaced by the uploaded ones,
								// which carry the server-generated file names in place of local
								// paths.
								servicEntity.setAttachments(null);
								servicEntity.setAttachments(uploadedAttachmentList);
								String serviceEntity = new Gson().toJson(servicEntity);
								syncRecord(context, serviceUrl, sbName, sbSrc, recordId, serviceEntity);
							}
						}

					});
		}
	}

	/**
	 * Calls syncOfflineSBRecords method of syncHandler
	 * Gets Bundle value on finishing of IntentService.
	 * Updates the progress dialog.
	 * Saves the record in couchbase using SmartBlox Label and ID followed by updating progress dialog.
	 * 
	 * @param context
	 * @param serviceUrl
	 * @param sbName
	 * @param sbSrc
	 * @param recordId
	 * @param serviceEntity
	 */
	private void syncRecord(final Context context, final String serviceUrl, final String sbName, final String sbSrc, 
			final String recordId, final String serviceEntity) {
		
		final Gson gson = new Gson();
		ServiceEntity service = null;
		BusinessEntityContact newContact = null;
		// The stored document is looked up by recordId and source so its isNewForm flag can decide
		// what is sent.
		Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, sbSrc);
		String entityData = serviceEntity;
		
		// The payload may be a JSON array. Only its first element is kept, and it is re-serialized
		// as a single object before sending.
		if(serviceEntity.startsWith("[")){
			if(sbSrc.equalsIgnoreCase("off_contacts")){
				newContact = gson.fromJson(serviceEntity, BusinessEntityContact[].class)[0]; 
				entityData = gson.toJson(newContact, BusinessEntityContact.class);
			} else {
				service = gson.fromJson(serviceEntity, ServiceEntity[].class)[0];
				entityData = gson.toJson(service, ServiceEntity.class);
			}
		} else {
			if(sbSrc.equalsIgnoreCase("off_contacts"))
				newContact = gson.fromJson(serviceEntity, BusinessEntityContact.class);
			else service = gson.fromJson(serviceEntity, ServiceEntity.class); 
		}
		
		// For records first created offline (isNewForm true, written by saveOrUpdateRecord), the
		// contact id or entity code is cleared before sending. The local recordId is still passed
		// on separately and is used as the Couchbase key when the response is saved.
		if(doc != null && doc.getProperty("isNewForm") != null
				&& (Boolean)doc.getProperty("isNewForm")){
			if(newContact != null){
				newContact.setId(null);
				entityData = gson.toJson(newContact);
			}
			if(service != null){
				service.setEntityCode(null);
				entityData = gson.toJson(service);
			}
		}
		
		SyncHandler.getInstance().syncOfflineSBRecords(context, serviceUrl, sbName, recordId, entityData,
			new IntentServiceListener(new Handler()) {
				
				/**
				 * Receives the result of the sync IntentService.
				 */
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);
					try {
						// Interim status updates only change the dialog message. Saving, toasts
						// and closing the dialog happen only for a result that is not a status
						// update.
						if (!updateProgressDialog(resultData)) {
							if (resultData != null && resultData.containsKey("RECORD_ID")
									&& resultData.get("RECORD_ID") != null) {
								String Id = (String) resultData.get("RECORD_ID");
								System.out.println("JORDANNN...check intentservice id : "+Id);
							}

							if (resultData != null && resultData.containsKey("intent_service_result")
									&& resultData.get("intent_service_result") != null) {
								String response = (String)resultData.get("intent_service_result");
								JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
								MizeResponse<MizeResponse> mizeResponse = jsonParser.covertJsonToDomain(response);
								if(mizeResponse != null && mizeResponse.getMeta().getStatus().equals("SUCCESS")){
									// The response is written back under the local recordId on
									// both success and failure, so the stored record reflects the
									// latest server reply either way.
									MasterDataDownloadHandler.getInstance().saveRecordToCouch(context, sbSrc, recordId, mizeResponse);
									Toast.makeText(context, "Sync Successful \n"+sbName+" id : "+recordId, Toast.LENGTH_SHORT).show();
								} else {
									handleFailure(context, mizeResponse);
									MasterDataDownloadHandler.getInstance().saveRecordToCouch(context, sbSrc, recordId, mizeResponse);
									Toast.makeText(context, "Sync failed \n"+sbName+"id : "+recordId, Toast.LENGTH_SHORT).show();
								}
								// For contacts, the server-assigned contact id replaces the
								// offline id in the owning partner's relatedContacts list.
								if(mizeResponse != null && !mizeResponse.getItems().isEmpty()
										&& sbSrc.equalsIgnoreCase("off_contacts")){
										String entityData = gson.toJson(mizeResponse.getItems().get(0));
										BusinessEntityContact businessEntity = gson.fromJson(entityData, BusinessEntityContact.class);
										updateChannelPartnerContacts(recordId, businessEntity.getEntityContact().getId(),
													businessEntity.getBusinessEntity().getId());
								}
							}
							closeProgressDialog(resultData);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "Sync failed \n"+sbName+" id : "+recordId, Toast.LENGTH_SHORT).show();
						closeProgressDialog(resultData);
					}
				}
			});
	}
	
	/**
	 * Builds the attachment to send from the first item of the upload response. The url is set to
	 * the generated file name and the name to the original local path. Any exception returns null,
	 * and the caller then skips this attachment.
	 */
	private EntityAttachment setAttachmentsToTxnObj(final Context context, final String sbSrc, final String fileName, List items) {
		try {
			String jsonString = new Gson().toJson(items);
			jsonString = new JSONArray(jsonString).getJSONObject(0).toString();
			MZUploadFile uploadFile = new Gson().fromJson(jsonString, MZUploadFile.class);
			EntityAttachment attachment = new EntityAttachment();
			// Latitude and longitude are set only when a current location is available.
			Location location = GPSHandler.getInstance().getCurrentLocation();
			if (location != null) {
				attachment.setLatitude(location.getLatitude());
				attachment.setLongitude(location.getLongitude());
			}

			// The attachment type is "Activity" when the ENTITY_ACTIVITY feature is included.
			// Otherwise it comes from the SmartBlox source.
			if(AccessControlManager.getInstance().isFeatureIncluded(context, "ENTITY_ACTIVITY"))
				attachment.setType("Activity");
			else attachment.setType(CouchbaseHandler.getInstance().getEntityAttachmentType(context, sbSrc));
			attachment.setUrl(uploadFile.getGeneratedFileName());
			FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
			attachment.setName(fileName);
			System.out.println("attach...uploaded filename === " + fileName);
			return attachment;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * checks if the intitialized progress bar is not active then calls show from ProgressDialog class
	 */
	private void startProgressDialog() {
		// Showing is skipped if the dialog is already visible, so starting several documents does
		// not stack dialogs.
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}
	
	/**
	 * Updates the channel partner contacts relationship
	 */
	private void updateChannelPartnerContacts(String replacableId, Long contactId, Long channelPartnerId){
		// The partner document is looked up under SB_PARTNER360 using the partner id from the
		// response. If it is not stored locally, nothing is updated.
		Document document = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(channelPartnerId), "SB_PARTNER360");
		if(document != null){
			Map<String, Object> dObjectMap = document.getUserProperties();
			@SuppressWarnings("unchecked")
			ArrayList<String> contactsList = (ArrayList<String>) document.getProperty("relatedContacts");
			if(contactsList == null) contactsList = new ArrayList<String>();
			contactsList.add(String.valueOf(contactId));
			
			// The HashSet pass removes duplicates but does not keep list order. For example,
			// ["12","off-1"] with replacableId "off-1" and contactId 45 becomes "12" and "45" in
			// any order.
			Set<String> set = new HashSet<String>(contactsList);
			contactsList.clear();
			contactsList.addAll(set);
			// The offline id is removed only when it differs from the server id. Otherwise the
			// entry just added would be removed again.
			if(!replacableId.equalsIgnoreCase(String.valueOf(contactId))) contactsList.remove(replacableId);
			dObjectMap.put("relatedContacts", contactsList);
			CouchbaseHandler.getInstance().updateDocument(document, dObjectMap);
		}
	}
	
	/**
	 * Updates the progress dialog with name of the smartblox and record id.
	 * @param resultData
	 * @return
	 */
	private boolean updateProgressDialog(Bundle resultData) {
		// Returns true only when the status-update flag is set and a SmartBlox name is present. A
		// flag without a name is treated as a final result.
		boolean updateProgressDialog = false;
		if (resultData != null && resultData.containsKey("intent_service_status_update")
				&& resultData.getBoolean("intent_service_status_update", false)) {
			if (resultData.containsKey("smartblox_name")
					&& resultData.getString("smartblox_name", null) != null) {
				if (progressDialog != null) {
					progressDialog.setMessage(
							"please wait...\nSyncing "+resultData.getString("smartblox_name", null)+": "+resultData.getString("RECORD_ID"));
				}
				updateProgressDialog = true;
			}
		}
		return updateProgressDialog;

	}

	/**
	 * Closes the progress dialog.
	 * @param resultData
	 */
	private void closeProgressDialog(Bundle resultData) {
		// The dialog stays open while other sync intents are still waiting.
		if (resultData != null && resultData.getInt("waitingIntentCount") <= 0 && progressDialog != null) {
			progressDialog.dismiss();
		} else if (resultData == null && progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	private void handleFailure(Context context, MizeResponse mizeResponse) {
		if (mizeResponse != null && mizeResponse.getMeta().getAppMessages() != null
				&& mizeResponse.getMeta().getAppMessages().size() > 0) {
			StringBuffer errorMsg = new StringBuffer();
			for (int msgIndex = 0; msgIndex < mizeResponse.getMeta().getAppMessages()
					.size(); msgIndex++) {
				errorMsg.append(mizeResponse.getMeta().getAppMessages()
						.get(msgIndex).getShortDesc()
						+ "\n");
			}
			// A toast is shown only when some short description contains this exact text. All
			// other errors are only printed.
			if (errorMsg.toString().contains("Cannot connect to server !"))
				Toast.makeText(context, "Cannot connect to server ! Try Again..",
						Toast.LENGTH_SHORT).show();
			System.out.println("saving errors : " + errorMsg);
		}
	}
	
	/**
	 * Checks sync readiness for ServiceOrder/ServiceQuotation/Warranty documents.
	 * 
	 * @param context
	 * @param selectedDoc
	 * @param selectedSB
	 */
	private void syncNsaveSODocument(Context context, Document selectedDoc, String selectedSB){
		if (selectedDoc != null) {
			initProgressBar(context);
			if (selectedDoc.getProperty("syncReady") != null
					&& (Boolean) selectedDoc.getProperty("syncReady")) {
				startProgressDialog();
				String serviceEntityJson = (String) selectedDoc.getProperty("entityData");
				ServiceEntity serviceEntityObj = new Gson().fromJson(serviceEntityJson, ServiceEntity.class);
				String sbName = "";
				String serviceUrl = "";
				// saveNsyncDocument routes only these three sources to this method.
				if(selectedSB.equalsIgnoreCase("SB_SERVICE_ORDER")){
					sbName = "ServiceOrder";
					serviceUrl = "/serviceorder/save";
				} else if(selectedSB.equalsIgnoreCase("SB_SERVICE_QUOTE")){
					sbName = "ServiceQuote";
					serviceUrl = "/servicequote/save";
				} else if(selectedSB.equalsIgnoreCase("SB_WARRANTY")){
					sbName = "Warranty";
					serviceUrl = "/claim/save";
				}
				String recordId = (String) selectedDoc.getProperty("id");
				List<EntityAttachment> attachmentsList = serviceEntityObj.getAttachments();
				if (attachmentsList != null && attachmentsList.size() > 0)
					syncAttachments(context, attachmentsList, serviceEntityObj, selectedDoc, sbName, selectedSB, serviceUrl, recordId);
				else syncRecord(context, serviceUrl, sbName, selectedSB, recordId, serviceEntityJson);
			}
		}
	}

	/**
	 * Checks sync readiness of a document and syncs it using the service url and SmartBlox held in the bundle.
	 * 
	 * @param context
	 * @param selectedDoc
	 * @param bundle
	 */
	private void syncNsaveDocument(Context context, Document selectedDoc, Bundle bundle) {
		if ((selectedDoc != null && bundle != null)) {
			initProgressBar(context);
			String serviceUrl = bundle.getString("serviceUrl");
			String sbName = bundle.getString("selected_SmartBlox");
			String selectedSB = bundle.getString("selected_smartBlox_src");
			// The document is sent only when it is sync-ready and the bundle holds a non-empty
			// service url and source.
			if (selectedDoc.getProperty("syncReady") != null
					&& (Boolean) selectedDoc.getProperty("syncReady")
							&& (serviceUrl != null && !serviceUrl.isEmpty()) 
								&& (selectedSB != null && !selectedSB.isEmpty())) {
									startProgressDialog();
									String serviceEntityJson = (String) selectedDoc.getProperty("entityData");
									ServiceEntity serviceEntityObj = new Gson().fromJson(serviceEntityJson, ServiceEntity.class);
									String recordId = (String) selectedDoc.getProperty("id");
									List<EntityAttachment> attachmentsList = serviceEntityObj.getAttachments();
									if (attachmentsList != null && attachmentsList.size() > 0)
										syncAttachments(context, attachmentsList, serviceEntityObj, selectedDoc, sbName, selectedSB, serviceUrl, recordId);
									else syncRecord(context, serviceUrl, sbName, selectedSB, recordId, serviceEntityJson);
			}
		}
	}
	
	/**
	 * Saves an editted record to its respective document inside couchbase. 
	 * @param context
	 * @param selectedDoc
	 * @param recordId
	 * @param sbSrc
	 * @param entityData
	 */
	public void saveOrUpdateRecord(final Context context, Document selectedDoc, final String recordId, final String sbSrc, 
			final String entityData) {

			// New documents get an empty entityMeta and are flagged as both new and sync-ready.
			// Existing documents keep their stored id and entityMeta, and are flagged as not new.
			Map<String, Object> property = new HashMap<String, Object>();
			if (selectedDoc == null) {
				property.put("id", recordId);
				property.put("entityData", entityData);
				property.put("entityMeta", "");
				property.put("isNewForm", true);
				property.put("syncReady", true);
				CouchbaseHandler.getInstance().createOfflineDocument(context, sbSrc, property);
			} else {
				property.put("id", selectedDoc.getProperty("id"));
				property.put("entityData", entityData);
				property.put("entityMeta", selectedDoc.getProperty("entityMeta"));
				property.put("isNewForm", false);
				property.put("syncReady", true);
				CouchbaseHandler.getInstance().updateDocument(selectedDoc, property);
			}
	}
	
	/**
	 * Saves an editted/newly created record to its respective document inside couchbase. 
	 * @param context
	 * @param selectedDoc
	 * @param recordId
	 * @param sbSrc
	 * @param entityData
	 * @param syncReady
	 */
	public void saveOrUpdateRecord(final Context context, Document selectedDoc, final String recordId, final String sbSrc, 
			final String entityData, boolean syncReady) {

			// The syncReady argument applies only to existing documents. A new document is always
			// created as sync-ready. For an existing document, the stored id is overwritten with
			// recordId.
			Map<String, Object> property = new HashMap<String, Object>();
			if (selectedDoc == null) {
				property.put("id", recordId);
				property.put("entityData", entityData);
				property.put("entityMeta", "");
				property.put("isNewForm", true);
				property.put("syncReady", true);
				CouchbaseHandler.getInstance().createOfflineDocument(context, sbSrc, property);
			} else {
				property.put("id", recordId);
				property.put("entityData", entityData);
				property.put("entityMeta", selectedDoc.getProperty("entityMeta"));
				property.put("isNewForm", false);
				property.put("syncReady", syncReady);
				CouchbaseHandler.getInstance().updateDocument(selectedDoc, property);
			}
	}
}
