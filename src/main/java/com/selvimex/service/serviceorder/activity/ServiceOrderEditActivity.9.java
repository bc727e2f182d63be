package com.selvimex.service.serviceorder.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for a service order. Results from launched screens are routed by request code either
 * to the current attachment, lookup or contact view, or into changes to the order JSON followed by
 * a save or a UI reload.
 */
public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

	/**
	 * Key of the service request that pick list and purchase order imports go into.
	 */
	private String importToModalKey;
	/**
	 * Schedule used for clock-in; null until updateRespSch fills it.
	 */
	EntitySchedule respSch = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// The result code is not checked; the updated activity is read from MZDataController, not
		// from the intent.
		case 2662:
			if (MZDataController.getInstance().getDomObjJSonString() != null){
				try {
					ResourceActivity resourceActivity = getGson().fromJson(MZDataController.getInstance().getDomObjJSonString(), ResourceActivity.class);
					boolean isrefreshUI = false;
					if (resourceActivity != null) {
						String resEntityStatus = resourceActivity.getEntityStatus();
						if (resEntityStatus != null && !resEntityStatus.trim().isEmpty()) {
							serviceOrder.setEntityStatus(resourceActivity.getEntityStatus());
							isrefreshUI = true;
						}
						// Schedule statuses are matched by list position, not by schedule
						// identity; a null entry on either side or a null status leaves that
						// schedule unchanged.
						if (resourceActivity.getServiceEntityschedules() != null && resourceActivity.getServiceEntityschedules().size() > 0 && serviceOrder.getSchedules() != null && serviceOrder.getSchedules().size() > 0) {
							isrefreshUI = true;
							for (int raPos = 0; raPos < resourceActivity.getServiceEntityschedules().size(); raPos++) {
								if (serviceOrder.getSchedules().get(raPos) != null && resourceActivity.getServiceEntityschedules().get(raPos) != null && resourceActivity.getServiceEntityschedules().get(raPos).getStatus() != null) {
									serviceOrder.getSchedules().get(raPos).setStatus(resourceActivity.getServiceEntityschedules().get(raPos).getStatus());
								}
							}
						}
						// Reserialize and reload only when a status changed; domObjJSonString is
						// rebuilt from serviceOrder first because updateAndReloadUI reads the
						// string.
						if (isrefreshUI) {
							this.domObjJSonString = getGson().toJson(this.serviceOrder);
							// The meta summary is read from offline storage under the SB_NAME
							// storage name plus "_META_JSON_UPDATED".
							updateAndReloadUI(this.domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
						}
					}
				} catch (Exception e) {
					// Any failure is printed and the screen is left as it was.
					e.printStackTrace();
				}
			}
			break;
		case 1009:
			if (resultCode == RESULT_OK) {
				if (this.curAttachmentsView != null) {
					this.curAttachmentsView.onActivityResult(
							requestCode, resultCode, data);
				}
			}
			break;
		// Lookup results are forwarded whatever the result code.
		case 1224:
			if (curLookupView != null) {
				curLookupView.onActivityResult(requestCode, resultCode, data);
			}
			break;

		case 234:
			if (resultCode == RESULT_OK) {
				if (curContactView != null) {
					curContactView
							.onActivityResult(requestCode, resultCode, data);
				}
			}
			break;
		// This code and 9234 forward both OK and cancelled results to the contact view; 234
		// forwards only OK.
		case 2349:
			if (resultCode == RESULT_OK) {
				if (curContactView != null) {
					curContactView
							.onActivityResult(requestCode, resultCode, data);
				}
			} else if (resultCode == RESULT_CANCELED) {
				if (curContactView != null) {
					curContactView
							.onActivityResult(requestCode, resultCode, data);
				}
			}
			break;
		case 9234:
			if (resultCode == RESULT_OK) {
				if (curContactView != null) {
					curContactView
							.onActivityResult(requestCode, resultCode, data);
				}
			} else if (resultCode == RESULT_CANCELED) {
				if (curContactView != null) {
					curContactView
							.onActivityResult(requestCode, resultCode, data);
				}
			}
			break;
		case 3456:
			if (resultCode == RESULT_OK) {
				if (this.curAttachmentsView != null) {
					this.curAttachmentsView.onActivityResult(
							requestCode, resultCode, data);
				}
			}
			break;
		case 2018:
			// Upload the captured customer signature and store it as the order's first attachment
			if (data != null) {
				byte[] imgByteArr = data.getByteArrayExtra("imageBytes");
				String attachmentName = "CustomerSignatureImage.jpg";
				// The extension is passed separately: "CustomerSignatureImage.jpg" is cut at the
				// first "." to "CustomerSignatureImage", with "jpg" as the type.
				bitmapManager.uploadBitmap(ServiceOrderEditActivity.this, imgByteArr, attachmentName.substring(0, ((attachmentName.indexOf(".")))), "jpg", new BitmapUploadListener() {
					@Override
					public void OnBitmapUploadTaskCompleted(
							MizeResponse response) {
						Gson gson = getGson();
						if (response != null) {
							if (response.getMeta() != null
									&& response.getMeta().getStatus() != null
									&& response
											.getMeta()
											.getStatus()
											.equalsIgnoreCase(
													"SUCCESS")) {

								String jsonString = gson.toJson(response
										.getItems().get(0));
								try {
									JSONObject respJsonObj = new JSONObject(jsonString);
									// Index 0 is the signature slot: if any attachment exists,
									// whatever is first is overwritten and retyped
									// "CustomerSignature" rather than a second signature being
									// added; an empty list gets a new attachment inserted at index
									// 0.
									if (serviceOrder.getAttachments().size() > 0) {
										serviceOrder.getAttachments().get(0).setName(respJsonObj.getString("fileName"));
										serviceOrder.getAttachments().get(0).setUrl(respJsonObj.getString("generatedFileName"));
										serviceOrder.getAttachments().get(0).setType("CustomerSignature");
									} else {
										EntityAttachment entityAttachment = new EntityAttachment();
										entityAttachment.setName(respJsonObj.getString("fileName"));
										entityAttachment.setUrl(respJsonObj.getString("generatedFileName"));
										entityAttachment.setType("CustomerSignature");
										serviceOrder.getAttachments().add(0, entityAttachment);
									}
									// Serialize only after the attachment list is updated, so the
									// saved JSON includes the signature.
									domObjJSonString = gson.toJson(serviceOrder);
									sendAndSaveInfo(domObjJSonString);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (response.getMeta() != null
									&& response.getMeta().getAppMessages() != null
									&& response.getMeta().getAppMessages()
											.size() > 0) {
								// Messages are joined one per line, each followed by "\n"; two
								// messages "A" and "B" give "A\nB\n".
								String metaStr = "";
								for (int i = 0; i < response.getMeta()
										.getAppMessages().size(); i++) {
									metaStr += response.getMeta()
											.getAppMessages().get(i)
											.getShortDesc()
											+ "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null,
										"Info", metaStr, "Ok");
							}
						}
					}

					@Override
					public void onBitmapUploadTaskStarted() {
					}
				});
			}
			break;
		case 21888:
			if (resultCode == RESULT_OK) {
				if (data.getExtras() != null
						&& data.getExtras().containsKey("reasons")
						&& data.getStringExtra("reasons") != null) {
					ArrayList<Reason> reasons = getGson().fromJson(
							data.getStringExtra("reasons"),
							new TypeToken<ArrayList<Reason>>() {
							}.getType());
					// Works on a copy parsed from domObjJSonString, so this.serviceOrder is not
					// changed on the reject path; only the copy with reasons is sent.
					ServiceEntity tempServiceOrder = getGson().fromJson(
							this.domObjJSonString, ServiceEntity.class);
					boolean isTechnicianReject = false;
					// An "Allocated" order means a technician reject: with checkBlueStar true the
					// reasons get "DispatchAccepted" and go to soTechRejectWithReasons, otherwise
					// "DispatchRejected" and the order is saved with actionName "reject". With
					// checkBlueStar false both always become "Stop Work".
					if(tempServiceOrder.getEntityStatus() != null && tempServiceOrder.getEntityStatus().equalsIgnoreCase("Allocated")) {
						isTechnicianReject = true;
					}
					for (Reason reason : reasons) {
						if (this.checkBlueStar()) {
							if (isTechnicianReject) {
								reason.setEntityStatus("DispatchAccepted");
							} else {
								reason.setEntityStatus("DispatchRejected");
							}
						} else {
							reason.setEntityStatus("Stop Work");
						}
						reason.setEntityType("ServiceOrder");
					}
					if (this.checkBlueStar()) {
						if (isTechnicianReject) {
							soTechRejectWithReasons(reasons);
						} else {
							tempServiceOrder.setEntityStatus("DispatchRejected");
							tempServiceOrder.setReasons(reasons);
							this.actionName = "reject";
							String temp_domObjJSonString = getGson().toJson(
									tempServiceOrder);
							sendAndSaveInfo(temp_domObjJSonString);
						}
					} else {
						tempServiceOrder.setEntityStatus("Stop Work");
						tempServiceOrder.setReasons(reasons);
						this.actionName = "reject";
						String temp_domObjJSonString = getGson().toJson(tempServiceOrder);
						sendAndSaveInfo(temp_domObjJSonString);
					}
				}
			}
			break;
		case 22188:
			if (resultCode == RESULT_OK) {
				if (data.getExtras() != null
						&& data.getExtras().containsKey("reasons")
						&& data.getStringExtra("reasons") != null) {
					ArrayList<Reason> reasons = getGson().fromJson(
							data.getStringExtra("reasons"),
							new TypeToken<ArrayList<Reason>>() {
							}.getType());

					ServiceEntity tempServiceOrder = getGson().fromJson(
							this.domObjJSonString, ServiceEntity.class);
					// Only under checkBlueStar are the reasons and the order set to "Cancelled";
					// otherwise the order keeps its current status, but the reasons are still
					// attached and actionName is still "Cancelled".
					for (Reason reason : reasons) {
						if (this.checkBlueStar()) {
							reason.setEntityStatus("Cancelled");
						}
						reason.setEntityType("ServiceOrder");
					}
					if (this.checkBlueStar()) {
						tempServiceOrder.setEntityStatus("Cancelled");
					}
					tempServiceOrder.setReasons(reasons);
					this.actionName = "Cancelled";
					String temp_domObjJSonString = getGson().toJson(tempServiceOrder);
					sendAndSaveInfo(temp_domObjJSonString);
				}
			}
			break;
		case 11133:
			if (resultCode == RESULT_OK) {
				// Both "schedules" and "entityStatus" must be present and non-null; otherwise the
				// result is ignored.
				if (data != null && data.getExtras() != null
						&& data.getExtras().containsKey("schedules")
						&& data.getExtras().getString("schedules") != null
						&& data.getExtras().containsKey("entityStatus")
						&& data.getExtras().getString("entityStatus") != null) {
					String entitySchedule = data.getExtras().getString(
							"schedules");
					String entityStatus = data.getExtras().getString(
							"entityStatus");
					EntitySchedule schedule = getGson().fromJson(
							entitySchedule, EntitySchedule.class);
					ServiceEntity tempServiceEntity = getGson().fromJson(
							this.domObjJSonString, ServiceEntity.class);
					tempServiceEntity.setEntityStatus(entityStatus);
					List<EntitySchedule> schedules = tempServiceEntity
							.getSchedules();
					// A null schedule list is treated as empty, so the first schedule starts a new
					// list.
					if (schedules == null) {
						schedules = new ArrayList<EntitySchedule>();
					}
					// Replace an existing schedule with the same identity instead of duplicating it
					int pos = getPosIfScheduleExits(schedule, schedules);
					// -1 means no matching schedule. The new schedule is always appended, so a
					// replaced schedule moves to the end of the list.
					if (pos != -1) {
						schedules.remove(pos);
					}
					schedules.add(schedule);
					tempServiceEntity.setSchedules(schedules);
					this.domObjJSonString = getGson()
							.toJson(tempServiceEntity);
					// domUtils is rebuilt from the new JSON so it reads the updated entity.
					domUtils = MZDomainUtils.getInstance(this.domObjJSonString);
					this.serviceOrder = tempServiceEntity;
					CatalogUtils.getInstance().getNameFromCatalog(this, "ServiceOrderStatus", this.serviceOrder.getEntityStatus());
					updateAndReloadUI(this.domObjJSonString,
							getGson().fromJson(
									new OfflineDataHelper()
											.getEntityFromDB(
													this,
													Utils.getInstance()
															.getMetaStorageName(
																	this, SB_NAME)
															+ "_META_JSON_UPDATED"),
									MZMetaSummary.class), 0);
					invalidateOptionsMenu();
					this.serviceOrder = tempServiceEntity;
				}
			}
			break;
		case 24489:
			// Clock the technician in on the responsible schedule
			if (resultCode == RESULT_OK) {
				ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);
				// respSch is filled by updateRespSch only on first use; later clock-ins reuse the
				// same schedule.
				if(this.respSch == null) {
					updateRespSch();
				}
				ResourceActivity techResActivity = new ResourceActivity();
				CommonUtilities.getInstance().getUserSessionInfo(this).getUserProfile().getUser();
				ResourceDefinition resDefn = new ResourceDefinition();
				resDefn.setCode(respSch.getResourceCode());
				resDefn.setId(respSch.getResourceId());
				techResActivity.setResourceDefinition(resDefn);
				techResActivity.setScheduleCode(respSch.getCode());
				// Appending "" turns the user id into a string.
				techResActivity.setUserId(respSch.getUserId()+"");
				techResActivity.setUserName(respSch.getResourceDisplayName());
				techResActivity.setEmail(respSch.getEmail());
				techResActivity.setType("Clock In");
				techResActivity.setEntityId(updSE.getId());
				techResActivity.setEntityCode(updSE.getEntityCode());
				techResActivity.setEntityType(updSE.getEntityType());
				techResActivity.setEntityStatus(updSE.getEntityStatus());
				// Dates come from the first schedule event only; with no events they stay unset.
				if(respSch.getScheduleEvents() != null && respSch.getScheduleEvents().size() > 0) {
					techResActivity.setScheduleEndDate(respSch.getScheduleEvents().get(0).getScheduledEndDate());
					techResActivity.setScheduleStartDate(respSch.getScheduleEvents().get(0).getScheduledStartDate());
				}
				// The lock info is forwarded with holdLock set to "Y"; the EntityLock object taken
				// from updSE is the one changed.
				if (updSE.getEntityLockInfo() != null) {
					EntityLock seEntityLockInfo = updSE.getEntityLockInfo();
					seEntityLockInfo.setHoldLock("Y");
					techResActivity.setEntityLockInfo(seEntityLockInfo);
				}
				if (updSE.getEntityLockInfo() != null) {
					EntityLock seEntityLockInfo = updSE.getEntityLockInfo();
					seEntityLockInfo.setHoldLock("Y");
					techResActivity.setEntityLockInfo(seEntityLockInfo);
				}
				String reqJsonStr = getGson().toJson(techResActivity);
				if(reqJsonStr != null && reqJsonStr.length() > 0) {
					sendTechActivityAndUpdateUI(reqJsonStr);
				}
			}
			break;
		case 12249: 
			// Both PICK_LIST_JSON and FROM_CART must be present; the FROM_CART value itself is not
			// read.
			if (data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")) {
	        	try {
	        		JSONObject pickListJson = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
			        List<PickListItem> cartPickLIst = getGson().fromJson(pickListJson.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
			        }.getType());
			        // The target service request comes from this result's "importToModalKey"
			        // extra, not from the field; without it nothing is imported.
			        String checkOutTo = data.getExtras().getString("importToModalKey");
			        if (checkOutTo != null) {
			        	int srIndex = getIndex(checkOutTo);
			        	// Reparsed from domObjJSonString so serviceOrder matches the current JSON
			        	// before parts are appended to it.
			        	this.serviceOrder = getGson().fromJson(this.domObjJSonString, ServiceEntity.class);
			        	List<ServiceEntityRequestPart> curSRParts = this.serviceOrder.getServiceRequests().get(srIndex).getParts();
			        	// Picked items are appended; parts already on the request are kept.
			        	curSRParts.addAll(convertPickListToParts(cartPickLIst));
			        	this.serviceOrder.getServiceRequests().get(srIndex).setParts(curSRParts);
			        	this.domObjJSonString = getGson().toJson(this.serviceOrder);
			        	updateAndReloadUI(this.domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
			        }
				} catch (Exception e1) {
						Log.e("ERROR 111", e1.getMessage());
				}
			}
			break;
		case 24449:
			// The feedback screen opens only when checkBlueStar is true.
			if (resultCode == RESULT_OK && this.checkBlueStar()) {
				try {
					showUserFeedbackScreen();
				} catch (UIException e1) {
					e1.printStackTrace();
				}
			}
			break;
		case 31125:
			if (resultCode == RESULT_OK) {
				// If several attributes are named master_PickListCode (case-insensitive), the last
				// one wins; with none, the code stays "".
				HomeList PartsCatalogListItem = getGson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				Attributes[] attributes = PartsCatalogListItem.getAttributes();
				String pickListCode = "";
				for (int i = 0; i < attributes.length; i++) {
					if (attributes[i].getName().equalsIgnoreCase("master_PickListCode")) {
						pickListCode = attributes[i].getValue();
					}
				}
				int srIndex = getIndex(this.importToModalKey);
				this.serviceOrder = getGson().fromJson(this.domObjJSonString, ServiceEntity.class);
				ServiceEntityRequest curServiceEntityReq = this.serviceOrder.getServiceRequests().get(srIndex);
				// The server runs the import: the request is flagged with the job code and pick
				// list, the whole order is posted to /serviceorder/pickList, and the first
				// returned item replaces domObjJSonString.
				curServiceEntityReq.setJobCode("serviceEntityRequestPartImportJob");
				curServiceEntityReq.setImportFrom("PickList");
				curServiceEntityReq.setPickListCode(pickListCode);
				this.serviceOrder.getServiceRequests().set(srIndex, curServiceEntityReq);
				this.domObjJSonString = getGson().toJson(this.serviceOrder);
				Bundle bundle = new Bundle();
				bundle.putString("URL", "/serviceorder/pickList");
				bundle.putString("postString", this.domObjJSonString);
				new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this, bundle, new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {

					}

					@Override
					public void OnTaskInProgress(int value) {

					}

					@Override
					public void OnTaskCompleted(MizeResponse mzResponse) {
						try {
							if (mzResponse != null && mzResponse.getMeta() != null) {
								Gson gson = getGson();
								// Only the first returned item is used. On failure the error map
								// is set and every short description is shown under "Failed to
								// Save".
								if (mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
									if (mzResponse.getItems() != null) {
										String jsonString = gson.toJson(mzResponse.getItems().get(0));
										ServiceEntity tempServiceEntity = getGson().fromJson(jsonString, ServiceEntity.class);
										domObjJSonString = getGson().toJson(
												tempServiceEntity);
										updateAndReloadUI(domObjJSonString, getGson().fromJson(
														new OfflineDataHelper()
																.getEntityFromDB(
																		ServiceOrderEditActivity.this,
																		Utils.getInstance()
																				.getMetaStorageName(
																						ServiceOrderEditActivity.this, SB_NAME)
																				+ "_META_JSON_UPDATED"),
												MZMetaSummary.class), 0);
									}
								} else {
									String metaStr = "";
									setErrorMsgMap(createErrorMsgMap(mzResponse.getMeta().getAppMessages()));
									for (int i = 0; i < mzResponse.getMeta().getAppMessages().size(); i++) {
										metaStr += mzResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
									}
									CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).execute();
			}
			break;
		case 31126:
			if (resultCode == RESULT_OK) {
				List<PurchaseOrderItem> orderItems = getGson().fromJson(data.getStringExtra("importOrders"), new TypeToken<List<PurchaseOrderItem>>() {
				}.getType());
				int srIndex = getIndex(this.importToModalKey);
				this.serviceOrder = getGson().fromJson(this.domObjJSonString, ServiceEntity.class);
				ServiceEntityRequest curServiceEntityReq = this.serviceOrder.getServiceRequests().get(srIndex);
				List<ServiceEntityRequestPart> parts = curServiceEntityReq.getParts();
				// Each purchase order item becomes a "Standard" part whose part code is the item
				// number and whose requested quantity is copied; the server then computes the
				// amounts via calculatePartAmounts.
				for (PurchaseOrderItem purchaseOrderItem : orderItems) {
					ServiceEntityRequestPart part = new ServiceEntityRequestPart();
					part.setPartType("Standard");
					part.setPartCode(purchaseOrderItem.getNumber());
					ServiceEntityAmount entityAmount = new ServiceEntityAmount();
					entityAmount.setRequestedQty(purchaseOrderItem.getRequestedQuantity());
					part.setPartAmount(entityAmount);
					parts.add(part);
				}
				curServiceEntityReq.setParts(parts);
				this.serviceOrder.getServiceRequests().set(srIndex, curServiceEntityReq);
				this.domObjJSonString = getGson().toJson(this.serviceOrder);
				Bundle bundle = new Bundle();
				bundle.putString("URL", "/serviceorder/calculatePartAmounts");
				bundle.putString("postString", this.domObjJSonString);
				new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this, bundle, new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {

					}

					@Override
					public void OnTaskInProgress(int value) {

					}

					@Override
					public void OnTaskCompleted(MizeResponse mzResponse) {
						try {
							if (mzResponse != null && mzResponse.getMeta() != null) {
								Gson gson = getGson();
								if (mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
									if (mzResponse.getItems() != null) {
										String jsonString = gson.toJson(mzResponse.getItems().get(0));
										ServiceEntity tempServiceEntity = getGson().fromJson(jsonString, ServiceEntity.class);
										domObjJSonString = getGson().toJson(tempServiceEntity);
										updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
									}
								} else {
									String metaStr = "";
									setErrorMsgMap(createErrorMsgMap(mzResponse.getMeta().getAppMessages()));
									for (int i = 0; i < mzResponse.getMeta().getAppMessages().size(); i++) {
										metaStr += mzResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
									}
									CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).execute();
			}
			break;
			// Both import codes share importPartsFromExcelCSV.
			case 31018: 
			if(resultCode == RESULT_OK) {           
				importPartsFromExcelCSV(data);
			}
			break;
			case 31019:
			if(resultCode == RESULT_OK) {           
				importPartsFromExcelCSV(data);
			}
			break;
			case 20188:
			if (resultCode == RESULT_OK && data != null) {
				final String relations = data.getStringExtra("importRelations");
				if(relations != null) {
					ServiceEntity entity =  getGson().fromJson(domObjJSonString, ServiceEntity.class);
					List<Relation> importRelations =  getGson().fromJson(relations, new TypeToken<List<Relation>>() {
					}.getType());
					entity.setImportRelations(importRelations);
					Bundle bundle = new Bundle();
					// Resolves to "/serviceorder/importServiceRequests".
					bundle.putString("URL", String.format("/%s/importServiceRequests", "serviceorder"));
					bundle.putString("postString", getGson().toJson(entity));
					// Runs on the thread pool executor, unlike the other posts here, which use
					// execute() and the serial executor.
					new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
						@Override
						public void OnTaskStarted() {
						}
						@Override
						public void OnTaskInProgress(final int percent) {
						}
						@Override
						public void OnTaskCompleted(MizeResponse returnedResponse) {
							try {
								if (returnedResponse != null) {
									if (returnedResponse != null && returnedResponse.getMeta() != null) {
										Gson gson = getGson();
										// The error map is rebuilt from the response messages on
										// success too, so earlier errors are replaced.
										curErrMsgMap = createErrorMsgMap(returnedResponse.getMeta().getAppMessages());
										setErrorMsgMap(curErrMsgMap);
										if (returnedResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
											if (returnedResponse.getItems() != null) {
												String jsonString = gson.toJson(returnedResponse.getItems().get(0));
												ServiceEntity serviceEntityObj =  getGson().fromJson(jsonString, ServiceEntity.class);
												domObjJSonString = getGson().toJson(serviceEntityObj);
												MODE = 4;
												updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
											}
										} else {
											String metaStr = "";
											curErrMsgMap = createErrorMsgMap(returnedResponse.getMeta().getAppMessages());
											setErrorMsgMap(curErrMsgMap);
											for (int i = 0; i < returnedResponse.getMeta().getAppMessages().size(); i++) {
												metaStr += returnedResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
											}
											CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
    	 break;
		default:
			// Request codes not listed here go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
