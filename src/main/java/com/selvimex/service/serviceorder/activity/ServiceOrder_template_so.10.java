package com.selvimex.service.serviceorder.activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.ServiceOrderSaveAsyncTaskPost;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Service-order screen that copies, deletes and saves a service order. Saves go to the server when
 * online and are stored in Couchbase under the entity code when offline.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {
	/**
	 * Offline id of a record first created offline. It is set only during an online save of a
	 * Couchbase document flagged isNewForm, and the save listener then stores the server result
	 * under this id. Nothing here resets it.
	 */
	public String tempOfflineNewFormID = null;

	public void showDeleteConfirmation() {
		AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "Delete Confirmation");
		// Not cancelable, so only Yes or No closes the dialog.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setMessage("Are you sure you want to Delete?");

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					delete();
				} finally {
					dialog.dismiss();
				}
			}
		});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		alertDialog.show();
	}

	/**
	 * Builds a new Draft service order from the current one and opens it as a new form. The lock
	 * on the current entity is released first, using the same call as after an exit save.
	 */
	private void createCopy() {
		performEntityLockOperation(ServiceOrder_template_so.this, false, true);

		serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		ServiceEntity copyServiceEntity = new ServiceEntity();
		copyServiceEntity.setEntityType("ServiceOrder");

		copyServiceEntity.setEntityStatus("Draft");

		copyServiceEntity.setProvider(serviceOrder.getProvider());
		copyServiceEntity.setRequester(serviceOrder.getRequester());

		// Initializing the attachments and comments in the service entity
		if (serviceOrder != null && serviceOrder.getServiceRequests() != null
				&& serviceOrder.getServiceRequests().size() > 0) {
			// The copied service requests are the source objects themselves, so the flags are
			// reset on them before they are attached to the copy.
			for (int count = 0; count < serviceOrder.getServiceRequests().size(); count++) {
				if (serviceOrder.getServiceRequests().get(count) != null
						&& serviceOrder.getServiceRequests().get(count).getProduct() != null
						&& serviceOrder.getServiceRequests().get(count).getProduct().size() > 0) {
					for (int productCount = 0; productCount < serviceOrder.getServiceRequests().get(count)
							.getProduct().size(); productCount++) {
						serviceOrder.getServiceRequests().get(count).getProduct().get(productCount)
								.setAttachments(new ArrayList<>());
						serviceOrder.getServiceRequests().get(count).getProduct().get(productCount)
								.setComments(new ArrayList<>());

						serviceOrder.getServiceRequests().get(count).getProduct().get(productCount)
								.setEntityRelationList(new ArrayList<>());

						// Clearing the inspect check box
						serviceOrder.getServiceRequests().get(count).getProduct().get(productCount).setIsInspect("N");

					}
					// Labor and other-charge flags are reset only for requests that have at least
					// one product.
					for (int productCount = 0; productCount < serviceOrder.getServiceRequests().get(count).getLabors()
							.size(); productCount++) {
						serviceOrder.getServiceRequests().get(count).getLabors().get(productCount).setIsInvoiced("N");
					}
					for (int productCount = 0; productCount < serviceOrder.getServiceRequests().get(count)
							.getOtherCharges().size(); productCount++) {
						serviceOrder.getServiceRequests().get(count).getOtherCharges().get(productCount)
								.setIsVerified("N");

						serviceOrder.getServiceRequests().get(count).getOtherCharges().get(productCount)
								.setIsInvoiced("N");

						serviceOrder.getServiceRequests().get(count).getOtherCharges().get(productCount)
								.setIsShipItem("N");
					}
				}
			}
		}

		copyServiceEntity.setServiceRequests(serviceOrder.getServiceRequests());
		copyServiceEntity.setPartAmount(serviceOrder.getPartAmount());
		copyServiceEntity.setLaborAmount(serviceOrder.getLaborAmount());
		copyServiceEntity.setOtherAmount(serviceOrder.getOtherAmount());
		copyServiceEntity.setTotalAmount(serviceOrder.getTotalAmount());

		// The copy keeps the source's relations and appends a COPY relation pointing back to the
		// source by id, code and type.
		List<Relation> entityRelationList = new ArrayList<Relation>();
		if (serviceOrder.getEntityRelationList() != null) {
			entityRelationList = serviceOrder.getEntityRelationList();
		}
		Relation newRelation = new Relation();
		newRelation.setEntityId(serviceOrder.getId());
		newRelation.setEntityCode(serviceOrder.getEntityCode());
		newRelation.setEntityType(serviceOrder.getEntityType());
		newRelation.setEntityRelationType("COPY");

		entityRelationList.add(newRelation);
		copyServiceEntity.setEntityRelationList(entityRelationList);

		String jsonString = getGson().toJson(copyServiceEntity).toString();

		Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
		// The domain JSON goes through the MZDataController singleton, not an intent extra. Mode 5
		// with IS_NEW true opens it as an unsaved form.
		MZDataController.getInstance().setServiceOrderDomain(jsonString);
		intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this,
				Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON"));
		intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this,
				Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_BRANDING_JSON"));
		intent.putExtra("SB_NAME", "SERVICE_ORDER");
		intent.putExtra("MODE", 5);
		intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_domain.json"));
		intent.putExtra("IS_NEW", true);
		startActivity(intent);
		// Closing this screen leaves only the copy on top.
		finish();

	}

	/**
	 * Deleting is a save with status "Deleted". On success the screen reopens in mode 3 with the
	 * returned entity and its status. On failure the server messages appear in a "Failed to Save"
	 * dialog.
	 */
	private void delete() {

		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				String domObjJSonString = ServiceOrder_template_so.this.domObjJSonString;
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("DONE", String.valueOf(response));
				try {
					if (response != null) {

						if (null != response.getMeta()) {
							String jsonString = "";
							Gson gson = getGson();
							if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								if ((null != response.getItems())) {
									// Only the first returned item is shown.
									jsonString = gson.toJson(response.getItems().get(0));
									ServiceEntity serviceEntity = getGson().fromJson(jsonString, ServiceEntity.class);

									Toast.makeText(ServiceOrder_template_so.this,
											serviceEntity.getEntityCode() + " Deleted Successfully", Toast.LENGTH_SHORT)
											.show();

									Intent intent = new Intent(ServiceOrder_template_so.this,
											ServiceOrder_template_so.class);
									MZDataController.getInstance().setServiceOrderDomain(jsonString);
									intent.putExtra("META_JSON",
											new OfflineDataHelper()
													.getEntityFromDB(ServiceOrder_template_so.this,
															Utils.getInstance().getMetaStorageName(
																	ServiceOrder_template_so.this, SB_NAME)
																	+ "_META_JSON"));
									intent.putExtra("BRANDING_JSON",
											new OfflineDataHelper()
													.getEntityFromDB(ServiceOrder_template_so.this,
															Utils.getInstance().getMetaStorageName(
																	ServiceOrder_template_so.this, SB_NAME)
																	+ "_BRANDING_JSON"));
									intent.putExtra("SB_NAME", "SERVICE_ORDER");
									intent.putExtra("MODE", 3);
									intent.putExtra("TEMPLATE_JSON_OBJ",
											CommonUtilities.getInstance().getJsonFromLoaddedAssets(
													ServiceOrder_template_so.this, "service_order_domain.json"));

									intent.putExtra("IS_NEW", false);
									intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

									startActivity(intent);
									finish();

								}
							} else {
								String metaStr = "";
								setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
								for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
									metaStr += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
										"Failed to Save", metaStr, "OK");
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Bundle args = new Bundle();
		args.putString("URL", "/serviceorder/save");

		ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		//Changing the status to "Deleted" and calling save api to delete a record
		serviceEntity.setEntityStatus("Deleted");
		
		args.putString("postString", getGson().toJson(serviceEntity));
		new GenericPostDataAsyncTaskPost(ServiceOrder_template_so.this, args, asyncTaskListener)
				.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

	}

	/**
	 * The exit flag defaults to false, so saves through this overload never release the entity
	 * lock.
	 */
	public void sendAndSaveInfo(String inDomObjJSonString) {
		sendAndSaveInfo(inDomObjJSonString, false);
	}

	public void sendAndSaveInfo(String inDomObjJSonString, final boolean isExitFromSO) {
		final Gson gson = getGson();
		AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("DONE", String.valueOf(response));
				boolean isAnyMsgToDisplay = false;
				try {
					if (response != null) {

						if (null != response.getMeta()) {
							String jsonString = "";
							
							// The message map and error count are refreshed on success too, so
							// warnings returned with a successful save are still shown.
							setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
							updateErrorCount(getErrorMsgMap());
							if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if ((null != response.getItems())) {
									// Only the first returned item is used as the saved entity.
									jsonString = gson.toJson(response.getItems().get(0));
									serviceEntityObj = gson.fromJson(jsonString, ServiceEntity.class);
									
									//If the record was first created offline, store the saved result in couch under its offline id
									if(null != tempOfflineNewFormID && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceOrder_template_so.this, "SB_SERVICE_ORDER")) {
										MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrder_template_so.this, "SB_SERVICE_ORDER", tempOfflineNewFormID, response);
									}
									
									MZDataController.getInstance().setServiceOrderDomain(jsonString);

									CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null,
											"info", getAlertMessage(), "ok", new View.OnClickListener() {

												@Override
												public void onClick(View view) {
													// The dialog button reopens this screen in mode 4
													// with the saved status. It reuses the original
													// extras but swaps META_JSON for the
													// "_META_JSON_UPDATED" entry and passes the messages
													// as ERR_MAP, because this instance finishes.
													MODE = 4;
													// Refresh the Activity
													Intent refreshIntent = new Intent(ServiceOrder_template_so.this,
															ServiceOrder_template_so.class);
													refreshIntent.putExtras(getIntent().getExtras());
													refreshIntent.putExtra("STATUS_CODE",
															serviceEntityObj.getEntityStatus());
													refreshIntent.putExtra("IS_NEW", false);
													refreshIntent.putExtra("META_JSON",
															new OfflineDataHelper()
																	.getEntityFromDB(ServiceOrder_template_so.this,
																			Utils.getInstance().getMetaStorageName(
																					ServiceOrder_template_so.this,
																					SB_NAME) + "_META_JSON_UPDATED"));
													refreshIntent.putExtra("MODE", 4);
													refreshIntent.putExtra("CUR_SEL_IND", 0);
													refreshIntent.putExtra("ERR_MAP", gson
															.toJson(createErrorMsgMap(response.getMeta().getAppMessages())));
													// Called around startActivity to suppress the
													// transition animation, so the reopen looks like an
													// in-place refresh.
													overridePendingTransition(0, 0);
													startActivity(refreshIntent);
													overridePendingTransition(0, 0);
													finish();
												}
											});

								}
							} else {
								String metaStr = "";
								setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
								updateErrorCount(getErrorMsgMap());
								for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
									metaStr += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
										"Failed to Save", metaStr, "OK");
								isAnyMsgToDisplay = true;
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					//When leaving after a save with changes and no error shown, release the entity lock
					if(AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "CONFIRMATION_ONBACK_SELECTION") && MZBaseDyActivity.isDataChangeDetected && isExitFromSO && !isAnyMsgToDisplay) {
						performEntityLockOperation(ServiceOrder_template_so.this, false, true);
					}
				}
			}
		};
		ServiceEntity serviceEntity = gson.fromJson(inDomObjJSonString, ServiceEntity.class);
		// Every change to serviceEntity is re-serialized into inDomObjJSonString, because that
		// string, not the object, is what gets posted.
		serviceEntity = getUpdatedSEforInvalidLabor(serviceEntity);
		inDomObjJSonString = gson.toJson(serviceEntity);

		// Checking if the service entity has any service requests and adding one
		// service request as default
		if (serviceEntity != null) {
			// A save with no service requests gets the ones from the service_order_new.json asset,
			// and only if that template has at least one.
			if (serviceEntity.getServiceRequests() == null
					|| serviceEntity.getServiceRequests().size() <= 0) {
				String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
						ServiceOrder_template_so.this, "service_order_new.json");
				ServiceEntity newServiceEntity = gson.fromJson(jsObjIns, ServiceEntity.class);

				if (newServiceEntity.getServiceRequests() != null && newServiceEntity.getServiceRequests().size() > 0) {
					serviceEntity.setServiceRequests(newServiceEntity.getServiceRequests());
					inDomObjJSonString = gson.toJson(serviceEntity);
				}
			}
		}
		
		// This is read before any code is cleared. It is the Couchbase key for both the offline
		// save and the online isNewForm lookup.
		String recordId = serviceEntity.getEntityCode();
		

		if (serviceEntity != null) {
			
			// Checking if the service entity has any service requests and adding
			// one service request as default
			if (serviceEntity != null) {
				if (serviceEntity.getServiceRequests() == null
						|| serviceEntity.getServiceRequests().size() <= 0) {
					String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
							ServiceOrder_template_so.this, "service_order_new.json");
					ServiceEntity newServiceEntity = gson.fromJson(jsObjIns, ServiceEntity.class);

					if (newServiceEntity.getServiceRequests() != null
							&& newServiceEntity.getServiceRequests().size() > 0) {
						serviceEntity.setServiceRequests(newServiceEntity.getServiceRequests());
						inDomObjJSonString = gson.toJson(serviceEntity);
					}
				}
			}

			if (serviceEntity.getServiceRequests() != null) {
				// Remove the additional line entered if no part code is entered
				for (ServiceEntityRequest serviceRequest : serviceEntity.getServiceRequests()) {
					if (serviceRequest.getParts() != null) {
						List<ServiceEntityRequestPart> ser = new ArrayList<ServiceEntityRequestPart>();
						for (ServiceEntityRequestPart ser_part : serviceRequest.getParts()) {
							if (ser_part.getPartCode() != null && !ser_part.getPartCode().isEmpty()) {
								ser.add(ser_part);
							}
						}
						if (ser.size() > 0) {
							serviceRequest.setParts(ser);
						} else {
							serviceRequest.getParts().clear();
						}
					}
					if (serviceRequest.getLabors() != null) {
						List<ServiceEntityRequestLabor> ser = new ArrayList<ServiceEntityRequestLabor>();
						for (ServiceEntityRequestLabor ser_part : serviceRequest.getLabors()) {
							if (ser_part.getLaborCode() != null && !ser_part.getLaborCode().isEmpty()) {
								ser.add(ser_part);
							}
						}
						if (ser.size() > 0) {
							serviceRequest.setLabors(ser);
						} else {
							serviceRequest.getLabors().clear();
						}
					}
					// Other-charge lines are left unfiltered when checkBlueStar() is true.
					if (!checkBlueStar()) {
						if (serviceRequest.getOtherCharges() != null) {
							List<ServiceEntityRequestOther> ser = new ArrayList<ServiceEntityRequestOther>();
							for (ServiceEntityRequestOther ser_part : serviceRequest.getOtherCharges()) {
								if (ser_part.getChargeDescription() != null
										&& !ser_part.getChargeDescription().isEmpty()) {
									ser.add(ser_part);
								}
							}
							if (ser.size() > 0) {
								serviceRequest.setOtherCharges(ser);
							} else {
								serviceRequest.getOtherCharges().clear();
							}
						}
					}

				}
				inDomObjJSonString = gson.toJson(serviceEntity);

			}
		}
		
		// Online saves post to the server. Offline saves only write to Couchbase.
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {
			// The Couchbase lookup uses recordId, which was read before the entity code is cleared
			// below.
			Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, "SB_SERVICE_ORDER");
			// A record created offline has a local code the server does not know. The code is
			// cleared so the server treats the record as new, and the local id is kept so the
			// saved result replaces the offline copy.
			if(null != doc && null != doc.getProperty("isNewForm") && (boolean)doc.getProperty("isNewForm")){
				tempOfflineNewFormID = recordId;
				serviceEntity.setEntityCode(null);
				inDomObjJSonString = gson.toJson(serviceEntity);
			}
			try {
				//The below line has added to remove the attributes with 0.00 value
				new ServiceOrderSaveAsyncTaskPost(ServiceOrder_template_so.this,
						removeObjectFromJson(new JSONObject(inDomObjJSonString), "0.00").toString(), new Bundle(), saveTaskListener)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Offline path: nothing is posted and saveTaskListener never runs. The change flag is
			// cleared once the record is queued in Couchbase.
			isDataChangeDetected = false;
			MasterDataDownloadHandler.getInstance().saveRecordToCouch(this, "SB_SERVICE_ORDER",
					recordId, serviceEntity);
			checkNDisplayOptions(serviceEntity, "SB_SERVICE_ORDER");

		}

	}
}
