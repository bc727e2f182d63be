package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.ServiceOrderSaveAsyncTaskPost;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

	/**
	 * Offline id of a record created without a connection, set only when such a record is sent
	 * online.
	 */
	private String tempOfflineNewFormID = null;

	/**
	 * Removes empty labor, part and other-charge lines from the entity and sends it
	 * to the server, or saves it locally when no connection is available.
	 * @param inDomObjJSonString
	 *            - Entity Object JSON String
	 */
	public void sendAndSaveInfo(final String inDomObjJSonString) {

		final AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(final MizeResponse mizeResponse) {
				Log.e("DONE", String.valueOf(mizeResponse));
				final ServiceEntity serviceEntityObj;
				try {

					// The pending-change flag is cleared before the response is checked, so it is
					// cleared even on failure.
					MZBaseDyActivity.isDataChangeDetected = false;

					// A null response or meta shows no dialog at all.
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						final Gson gson = getGson();

						// build the per-section messages from the response
						curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
						setErrorMsgMap(curErrMsgMap);



						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {


							if (mizeResponse.getItems() != null) {
								// Only the first returned item is used. An empty item list throws
								// here, and the catch below swallows it without a dialog.
								String jsonString = gson.toJson(mizeResponse.getItems().get(0));
								serviceEntityObj = gson.fromJson(jsonString, ServiceEntity.class);

								// A record first created offline is overwritten in the local store
								// under its offline id with the server response.
								if(tempOfflineNewFormID != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceOrderEditActivity.this, "SB_SERVICE_ORDER"))
									MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrderEditActivity.this, "SB_SERVICE_ORDER", tempOfflineNewFormID, mizeResponse);

								// Screen metadata is read from the local store under the storage
								// name plus "_META_JSON".
								String metaData = new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON");
								MZMetaSummary soSummMetaObj = gson.fromJson(metaData, MZMetaSummary.class);

								updateMetaForGivenEntity(gson.toJson(serviceEntityObj), soSummMetaObj);

								// update metadata in activity level
								sectionGrpArr = soSummMetaObj.getSectionGroups();
								MZDataController.getInstance().setSectionGroupArr(gson.toJson(sectionGrpArr));
								MZDataController.getInstance().setDomObjJSonString(gson.toJson(serviceEntityObj));

								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "info",
										getAlertMessage(),
										"ok",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// reopen the screen with the saved entity

												Intent refreshIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
												refreshIntent.putExtras(getIntent().getExtras());
												refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
												refreshIntent.putExtra("ERR_MAP", gson.toJson(curErrMsgMap));
												refreshIntent.putExtra("MODE", 4);
												if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)){
													if(getCurSelectedItem() > 4){
														refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
													}else{
														refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
													}
												}
												else{
													refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
												}

												// after a save the screen is reopened in edit mode
												MODE = 4;


												// for a new entry the selected section index is shifted back by two
												if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
													if (getCurSelectedItem() > 4) {
														refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
													} else {
														refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
													}
												} else {
													refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
												}

												refreshIntent.putExtra("isFrmSaveFailure", false);
												refreshIntent.putExtra("IS_NEW", false);

												// The zero transitions around startActivity and
												// finish make the reload look like an in-place
												// refresh.
												overridePendingTransition(0, 0);
												startActivity(refreshIntent);
												overridePendingTransition(0, 0);
												finish();
											}
										});
							}

						} else {

							if (mizeResponse.getItems() != null) {

								String jsonString = gson.toJson(mizeResponse.getItems().get(0));

								String metaData = new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON");
								MZMetaSummary soSummMetaObj = gson.fromJson(metaData, MZMetaSummary.class);
								updateMetaForGivenEntity(jsonString, soSummMetaObj);
								// update metadata in activity level
								sectionGrpArr = soSummMetaObj.getSectionGroups();

								curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
								setErrorMsgMap(curErrMsgMap);

								// On failure the entity returned by the server becomes the current
								// screen state.
								domObjJSonString = jsonString;
								domUtils = MZDomainUtils.getInstance(domObjJSonString);
								serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

								MZDataController.getInstance().setSectionGroupArr(gson.toJson(sectionGrpArr));
								MZDataController.getInstance().setDomObjJSonString(jsonString);

								final Intent refreshIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
								refreshIntent.putExtras(getIntent().getExtras());
								refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
								refreshIntent.putExtra("ERR_MAP", gson.toJson(curErrMsgMap));
								// A failed save reopens in the current mode, while a successful
								// one always reopens in mode 4.
								refreshIntent.putExtra("MODE", MODE);
								if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
									if (getCurSelectedItem() > 4) {
										refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
									} else {
										refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
									}
								} else {
									refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
								}

								MODE = 4;
								// MODE is already 4 at this point, so only the IS_NEW extra
								// decides here, and this CUR_SEL_IND replaces the one set above.
								if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
									if (getCurSelectedItem() > 4) {
										refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
									} else {
										refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
									}
								} else {
									refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
								}

								refreshIntent.putExtra("IS_NEW", false);

								refreshIntent.putExtra("isFrmSaveFailure", true);

								// Each message ends with a newline. Example: messages "A" and "B"
								// give "A\nB\n".
								String err = "";
								for (int x = 0; x < mizeResponse.getMeta().getAppMessages().size(); x++) {
									err += ((AppMessage) mizeResponse.getMeta().getAppMessages().get(x)).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failure",
										err, "OK", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												startActivity(refreshIntent);
												finish();
											}
										});
							} else {

								curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
								setErrorMsgMap(curErrMsgMap);

								String err = "";
								for (int x = 0; x < mizeResponse.getMeta().getAppMessages().size(); x++) {
									err += ((AppMessage) mizeResponse.getMeta().getAppMessages().get(x)).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failure",
										err, "OK");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Collections are handled by CollectionAdapter in both directions of conversion.
		Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(
				Collection.class, new CollectionAdapter()).create();

		ServiceEntity serviceEntity = gson.fromJson(inDomObjJSonString, ServiceEntity.class);
		// The entity code is read before any changes, so it stays the key for the local record
		// even if the entity code is cleared later.
		String recordId = serviceEntity.getEntityCode();

		// The result still goes through the plain empty-code filters below, which check isEmpty
		// without trimming.
		ServiceEntity updatedSE = getUpdatedSEforInvalidLabor(serviceEntity);

		String updatedDomObjJSonString = gson.toJson(updatedSE);


		// an entity without service requests takes the requests of the bundled template
		if(updatedSE != null) {
			// A null or empty request list is replaced by the requests from the
			// service_order_new.json asset, if that template has any.
			if (updatedSE.getServiceRequests() == null || updatedSE.getServiceRequests().size() <= 0) {
				String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_new.json");
				ServiceEntity newSE = getGson().fromJson(jsObjIns, ServiceEntity.class);
				if (newSE.getServiceRequests() != null && newSE.getServiceRequests().size() > 0) {
					updatedSE.setServiceRequests(newSE.getServiceRequests());
					updatedDomObjJSonString = getGson().toJson(updatedSE);
				}
			}
		}

		if(updatedSE != null && updatedSE.getServiceRequests() != null) {

			for (ServiceEntityRequest sr : updatedSE.getServiceRequests()) {

				if (sr.getParts() != null) {
					List<ServiceEntityRequestPart> parts = new ArrayList<ServiceEntityRequestPart>();
					for (ServiceEntityRequestPart part : sr.getParts()) {
						if (part.getPartCode() != null && !part.getPartCode().isEmpty()) {
							parts.add(part);
						}
					}
					// When no lines remain, the existing list is cleared in place instead of
					// replaced, so the field stays a non-null empty list.
					if (parts.size() > 0) {
						sr.setParts(parts);
					} else {
						sr.getParts().clear();
					}
				}

				if (sr.getLabors() != null) {
					List<ServiceEntityRequestLabor> labors = new ArrayList<ServiceEntityRequestLabor>();
					for (ServiceEntityRequestLabor labor : sr.getLabors()) {
						if (labor.getLaborCode() != null && !labor.getLaborCode().isEmpty()) {
							labors.add(labor);
						}
					}
					if (labors.size() > 0) {
						sr.setLabors(labors);
					} else {
						sr.getLabors().clear();
					}
				}

				// Other-charge lines are filtered here only when checkBlueStar() returns false.
				if (!checkBlueStar()) {
					if (sr.getOtherCharges() != null) {
						List<ServiceEntityRequestOther> others = new ArrayList<ServiceEntityRequestOther>();
						for (ServiceEntityRequestOther other : sr.getOtherCharges()) {
							if (other.getChargeDescription() != null && !other.getChargeDescription().isEmpty()) {
								others.add(other);
							}
						}
						if (others.size() > 0) {
							sr.setOtherCharges(others);
						} else {
							sr.getOtherCharges().clear();
						}
					}
				}
			}

			updatedDomObjJSonString = getGson().toJson(updatedSE);
		}

		// online: send to the server, offline: save the record locally
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {

			Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, "SB_SERVICE_ORDER");

			// A stored document whose isNewForm property is true was created offline; its id is
			// kept in tempOfflineNewFormID and the entity code is cleared on updatedSE.
			if(doc != null && doc.getProperty("isNewForm") != null && (boolean)doc.getProperty("isNewForm"))
			{
				tempOfflineNewFormID  = recordId;
				updatedSE.setEntityCode(null);
			}
			try {

				JSONObject j = null;
				j = new JSONObject(updatedDomObjJSonString);
				// The JSON goes through removeObjectFromJson twice, first with "0.00" and then
				// with an empty string, and each pass parses the output of the one before.
				updatedDomObjJSonString = removeObjectFromJson(j, "0.00").toString();

				j = new JSONObject(updatedDomObjJSonString);
				updatedDomObjJSonString = removeObjectFromJson(j, "").toString();

				// The thread-pool executor lets this save run alongside other AsyncTasks instead
				// of waiting in the default serial queue.
				new ServiceOrderSaveAsyncTaskPost(this, updatedDomObjJSonString, new Bundle(), saveTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Offline, the record is stored locally under its original id and nothing is sent.
			isDataChangeDetected = false;
			MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrderEditActivity.this, "SB_SERVICE_ORDER", recordId, updatedSE);
			checkNDisplayOptions(updatedSE, "SB_SERVICE_ORDER");
		}
	}

	/**
	 * Drops null lines and lines whose code or description is blank after trimming. Only requests
	 * with at least one labor line are filtered; other requests are kept unchanged and in order.
	 * The same instance is changed and returned, and null or empty input is returned as it is.
	 */
	private ServiceEntity getUpdatedSEforInvalidLabor(ServiceEntity serviceEntity){

		if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0){

			List<ServiceEntityRequest> serviceEntityRequestList = new ArrayList<ServiceEntityRequest>();

			try{
				for(ServiceEntityRequest serviceEntityRequest : serviceEntity.getServiceRequests()){
					if(serviceEntityRequest != null && serviceEntityRequest.getLabors() != null && serviceEntityRequest.getLabors().size() > 0){
						ServiceEntityRequestLabor serviceEntityRequestLabor;
						List<ServiceEntityRequestLabor> laborsList = new ArrayList();
						for(int count=0;count < serviceEntityRequest.getLabors().size();count++){
							serviceEntityRequestLabor = serviceEntityRequest.getLabors().get(count);
							if(serviceEntityRequestLabor != null && serviceEntityRequestLabor.getLaborCode() != null && serviceEntityRequestLabor.getLaborCode().trim().length() > 0){
								laborsList.add(serviceEntityRequestLabor);
							}
						}
						serviceEntityRequest.setLabors(laborsList);

						if(serviceEntityRequest.getParts() != null){
							ServiceEntityRequestPart serviceEntityRequestPart;
							List<ServiceEntityRequestPart> partsList = new ArrayList();
							for(int count=0;count < serviceEntityRequest.getParts().size();count++){
								serviceEntityRequestPart = serviceEntityRequest.getParts().get(count);
								if(serviceEntityRequestPart != null && serviceEntityRequestPart.getPartCode() != null && serviceEntityRequestPart.getPartCode().trim().length() > 0){
									partsList.add(serviceEntityRequestPart);
								}
							}
							serviceEntityRequest.setParts(partsList);
						}

						if(serviceEntityRequest.getOtherCharges() != null){
							ServiceEntityRequestOther serviceEntityRequestOther;
							List<ServiceEntityRequestOther> othersList = new ArrayList();
							for(int count=0;count < serviceEntityRequest.getOtherCharges().size();count++){
								serviceEntityRequestOther = serviceEntityRequest.getOtherCharges().get(count);
								if(serviceEntityRequestOther != null && serviceEntityRequestOther.getChargeDescription() != null && serviceEntityRequestOther.getChargeDescription().trim().length() > 0){
									othersList.add(serviceEntityRequestOther);
								}
							}
							serviceEntityRequest.setOtherCharges(othersList);
						}
					}
					// If an exception stops the loop, only the requests handled so far are set
					// back on the entity.
					serviceEntityRequestList.add(serviceEntityRequest);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			serviceEntity.setServiceRequests(serviceEntityRequestList);
		}
		return serviceEntity;
	}
}
