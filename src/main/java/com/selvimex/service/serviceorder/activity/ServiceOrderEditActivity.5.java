package com.selvimex.service.serviceorder.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

	private void createCopy(){
	
		// The serviceOrder field is re-parsed from domObjJSonString, so the copy starts from the
		// JSON currently held by the screen. The request objects reset below are the same ones
		// handed to the copy.
		serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

		ServiceEntity copyServiceEntity = new ServiceEntity();
		copyServiceEntity.setEntityType("ServiceOrder");
		copyServiceEntity.setEntityStatus("Draft");
		copyServiceEntity.setProvider(serviceOrder.getProvider());
		copyServiceEntity.setRequester(serviceOrder.getRequester());
		if(serviceOrder!=null && serviceOrder.getServiceRequests()!=null && serviceOrder.getServiceRequests().size()>0){
			for (int count = 0; count < serviceOrder.getServiceRequests().size(); count++) {
				// Labor and other-charge flags are reset only for requests with at least one
				// product, because those loops sit inside this product check.
				if(serviceOrder.getServiceRequests().get(count)!=null && ((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getProduct()!=null && ((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getProduct().size()>0){
					for (int productCount = 0; productCount < ((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getProduct().size(); productCount++) {
							((ServiceEntityRequestProduct)(((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getProduct().get(productCount))).setAttachments(new ArrayList<>());
							((ServiceEntityRequestProduct)(((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getProduct().get(productCount))).setComments(new ArrayList<>());
							((ServiceEntityRequestProduct)(((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getProduct().get(productCount))).setEntityRelationList(new ArrayList<Relation>());
							((ServiceEntityRequestProduct)(((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getProduct().get(productCount))).setIsInspect("N");
					}
					for (int productCount = 0; productCount < ((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getLabors().size(); productCount++) {
						((ServiceEntityRequestLabor)(((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getLabors().get(productCount))).setIsInvoiced("N");
					}
					for (int productCount = 0; productCount < ((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getOtherCharges().size(); productCount++) {
						((ServiceEntityRequestOther)(((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getOtherCharges().get(productCount))).setIsVerified("N");
						((ServiceEntityRequestOther)(((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getOtherCharges().get(productCount))).setIsInvoiced("N");
						((ServiceEntityRequestOther)(((ServiceEntityRequest)serviceOrder.getServiceRequests().get(count)).getOtherCharges().get(productCount))).setIsShipItem("N");
					}
				}
			}
		}
		// The copy reuses the request lists reset above rather than building new ones.
		copyServiceEntity.setServiceRequests(serviceOrder.getServiceRequests());
		copyServiceEntity.setPartAmount(serviceOrder.getPartAmount());
		copyServiceEntity.setLaborAmount(serviceOrder.getLaborAmount());
		copyServiceEntity.setOtherAmount(serviceOrder.getOtherAmount());
		copyServiceEntity.setTotalAmount(serviceOrder.getTotalAmount());
		copyServiceEntity.setSchedules(serviceOrder.getSchedules());
		copyServiceEntity.setSchedule(serviceOrder.getSchedule());
		List<Relation> entityRelationList = new ArrayList<Relation>();
		// When the source already has a relation list, that same list receives the COPY relation.
		// Otherwise the new empty list is used.
		if(serviceOrder.getEntityRelationList()!=null){
		 entityRelationList = serviceOrder.getEntityRelationList();
		   }
		Relation newRelation = new Relation();
		newRelation.setEntityId(serviceOrder.getId());
		newRelation.setEntityCode(serviceOrder.getEntityCode());
		newRelation.setEntityType(serviceOrder.getEntityType());
		// The COPY relation points back at the source's id, code and type, which links the draft
		// to its origin.
		newRelation.setEntityRelationType("COPY");
		entityRelationList.add(newRelation);
		copyServiceEntity.setEntityRelationList(entityRelationList);
		EntityLock entityLock = new EntityLock();
		// The new draft is created with a hold lock of "Y".
		entityLock.setHoldLock("Y");
		copyServiceEntity.setEntityLockInfo(entityLock);
		
		String jsonString = getGson().toJson(copyServiceEntity).toString();
 		
		Intent intent = new Intent(ServiceOrderEditActivity.this,
					ServiceOrder_template_so.class);
			// The serialized copy is handed over through MZDataController, not as an intent extra.
			MZDataController.getInstance().setServiceOrderDomain(jsonString);
			intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this,  Utils.getInstance().getMetaStorageName(this, SB_NAME)+"_META_JSON"));
			intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this,  Utils.getInstance().getMetaStorageName(this, SB_NAME)+"_BRANDING_JSON"));
			intent.putExtra("SB_NAME", "SERVICE_ORDER");
			// MODE 4 with IS_NEW true opens the template screen on a new entity. The delete path
			// uses MODE 3 with IS_NEW false.
			intent.putExtra("MODE", 4);
			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
			intent.putExtra("IS_NEW", true);
			// CLEAR_TOP plus finish() means this editor does not stay behind the new screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		
		
		
	}
	

	/**
	 * Deletion posts the current order to /serviceorder/save with its status set to "Deleted". No
	 * separate delete call is made.
	 */
	private void delete() {
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			public void OnTaskStarted() {
				String currentJson = domObjJSonString;

			}

			public void OnTaskInProgress(int progress) {

			}

			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("DONE", mizeResponse.toString());

				try {

					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null) {
							Gson gson = getGson();

							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {

								if (mizeResponse.getItems() != null) {
									// Only the first returned item is used, both for the toast and
									// for the next screen.
									String jsonString = gson
											.toJson(mizeResponse.getItems().get(
													0));
									
									ServiceEntity serviceEntity = getGson()
											.fromJson(jsonString,
													ServiceEntity.class);

									Toast.makeText(
											ServiceOrderEditActivity.this,
											serviceEntity.getEntityCode()
													+ " Deleted Successfully",
											Toast.LENGTH_SHORT).show();

									Intent intent = new Intent(
											ServiceOrderEditActivity.this,
											ServiceOrder_template_so.class);
									MZDataController.getInstance()
											.setServiceOrderDomain(jsonString);
									intent.putExtra("META_JSON",
											new OfflineDataHelper()
													.getEntityFromDB(
															ServiceOrderEditActivity.this,
															Utils.getInstance()
																	.getMetaStorageName(
																			ServiceOrderEditActivity.this,
																			SB_NAME)
																	+ "_META_JSON"));
									intent.putExtra("BRANDING_JSON",
											new OfflineDataHelper()
													.getEntityFromDB(
															ServiceOrderEditActivity.this,
															Utils.getInstance()
																	.getMetaStorageName(
																			ServiceOrderEditActivity.this,
																			SB_NAME)
																	+ "_BRANDING_JSON"));
									intent.putExtra("SB_NAME",
											"SERVICE_ORDER");
									intent.putExtra("MODE", 3);
									intent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															ServiceOrderEditActivity.this,
															"service_order_domain.json"));
									intent.putExtra("IS_NEW", false);
									// STATUS_CODE comes from the server's response, not from the
									// local JSON.
									intent.putExtra("STATUS_CODE",
											serviceEntity.getEntityStatus());
									startActivity(intent);
									finish();
								}

							} else {

								String metaStr = "";
								setErrorMsgMap(createErrorMsgMap(mizeResponse
										.getMeta().getAppMessages()));
								// Each short description ends with a newline, so three messages
								// give three lines in the dialog.
								for (int i = 0; i < mizeResponse.getMeta()
										.getAppMessages().size(); i++) {
									metaStr = metaStr
											+ mizeResponse.getMeta()
													.getAppMessages().get(i)
													.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(
										ServiceOrderEditActivity.this, "",
										"Failed to Save", metaStr, "OK");

							}
						}

					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

		};

		Bundle bundle = new Bundle();
		bundle.putString("URL", "/serviceorder/save");
		ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString,
				ServiceEntity.class);
		serviceEntity.setEntityStatus("Deleted");
		bundle.putString("postString", getGson().toJson(serviceEntity));
		new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this,
				bundle, asyncTaskListener).executeOnExecutor(
				MizeAsyncTask.THREAD_POOL, new Void[] {});
	}

	private void printAndInvoiceServiceCall(boolean isInvoice) {
		// Without an id and an entity type, nothing is requested and nothing is shown.
		if (serviceOrder != null && serviceOrder.getId() != null
				&& serviceOrder.getEntityType() != null) {
			Bundle bundle = new Bundle();

			bundle.putString("entityId", String.valueOf(serviceOrder.getId()));
			bundle.putString("entityType", serviceOrder.getEntityType());
			bundle.putString("serviceUrl", "/generate/pdf");
			// templateType is sent only for invoices. A plain print omits it.
			if(isInvoice){
				bundle.putString("templateType", "Invoice");
			}
			PdfDownloadAsyncTaskPost pdfDownloadAsyncTaskPost = new PdfDownloadAsyncTaskPost(
					ServiceOrderEditActivity.this, bundle,
					new PdfDownloadAsyncTaskListener() {
						@Override
						public void onDownloadCompleted(MizeResponse mizeResponse) {
							try {
								if (mizeResponse != null
										&& mizeResponse.getMeta() != null) {
									Gson gson = getGson();
		
									if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
		
										if (mizeResponse.getItems() != null) {
											String jsonString = gson.toJson(mizeResponse.getItems().get(0));
											JSONObject pdfInfo;
											pdfInfo = new JSONObject(jsonString);

											// With org.json, a missing key makes getString throw
											// JSONException, which the catch below prints.
											if (pdfInfo.getString("generatedPdfName") != null&& pdfInfo.getString("pdfName") != null) {
												// The generated name and the display name are passed
												// on together to DownloadAttachment.
												new DownloadAttachment(pdfInfo.getString("generatedPdfName"),pdfInfo.getString("pdfName")).execute();
											}

										}
		
									} else {
		
										String metaStr = "";
										curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
										setErrorMsgMap(curErrMsgMap);
										for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
											metaStr = metaStr  + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
										}
										CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", metaStr,"OK");
		
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			pdfDownloadAsyncTaskPost.execute();
		}
	}

	@Override
	public void downloadAttachment(String url, String fileName) {

		try {

			FileAttachment mFileAttachment = bitmapManager.downloadBitmap(
					url, fileName);
			if (mFileAttachment != null)
				mMapImages.put(mFileAttachment.getFileName().replaceAll("%20",
						" "), mFileAttachment.getInputStream());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void saveAttachments() {

		try {
			// Every value in mMapImages is cast to byte[] here. Any exception ends the loop in the
			// catch, so the remaining entries are neither written nor opened.
			Iterator it = mMapImages.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry keyValue = (Map.Entry) it.next();
				// The file must be written before openFile is called on the same name.
				bitmapManager.copyInputStreamToFile(ServiceOrderEditActivity.this,(byte[]) keyValue.getValue(), (String) keyValue.getKey());
				System.out.println("##entryValue:" + keyValue.getValue() + ","+ keyValue.getKey());
				// Open the saved file, e.g. pdf, word document, xls etc
				ViewProjector.getInstance().openFile((String) keyValue.getKey(),
						ServiceOrderEditActivity.this);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The JSON first goes through removeObjectFromJson with "0.00" and then with "". If either
	 * parse fails, the string from the last successful step is what gets posted.
	 */
	private void createPO(String _domObjJSonString) {
		AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

			public void OnTaskStarted() {

			}

			public void OnTaskInProgress(int progress) {

			}

			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("DONE", mizeResponse.toString());
				ServiceEntity serviceEntityObj;
				try {

					// The change flag is cleared as soon as a response arrives, whether it
					// succeeded or failed.
					MZBaseDyActivity.isDataChangeDetected = false;
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = getGson();
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								String jsonString = gson.toJson(mizeResponse
										.getItems().get(0));
								 serviceEntityObj = ServiceOrderEditActivity.this
										.getGson().fromJson(jsonString,
												ServiceEntity.class);
								// Show the PO creation success message
								if (mizeResponse.getMeta().getAppMessages() != null
										&& mizeResponse.getMeta()
												.getAppMessages().size() > 0) {
									for (AppMessage curAppMessage : mizeResponse
											.getMeta().getAppMessages()) {
										// A toast appears only for messages of type "Application"
										// whose code matches "GEN_PO_SUCESS" exactly, apart from
										// case.
										if (curAppMessage.getMsgType()
												.equalsIgnoreCase("Application")
												&& curAppMessage
														.getCode()
														.equalsIgnoreCase(
																"GEN_PO_SUCESS")) {
											Toast.makeText(
													ServiceOrderEditActivity.this,
													curAppMessage
															.getShortDesc(),
													Toast.LENGTH_SHORT).show();
										}
									}
								}

								// The server's version replaces both the field and the
								// MZDataController copy before the page is restarted.
								domObjJSonString = jsonString;
								MZDataController
										.getInstance()
										.setSectionGroupArr(
												getGson().toJson(sectionGrpArr));
								MZDataController.getInstance()
										.setDomObjJSonString(jsonString);

								CommonUtilities
										.getInstance()
										.showDialog(
												ServiceOrderEditActivity.this,
												"",
												"info",
												getAlertMessage(),
												"OK",
												new android.view.View.OnClickListener() {
													public void onClick(
															View v) {
														// refresh the page
														Intent newIntent = new Intent(
																ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
														// The original extras are copied first, so the puts
														// below override only these keys.
														newIntent.putExtras(getIntent().getExtras());
														newIntent.putExtra("STATUS_CODE",
																serviceEntityObj.getEntityStatus());
														newIntent.putExtra(
																"IS_NEW",
																false);
														newIntent.putExtra(
																"CUR_SEL_IND",
																0);
														newIntent.putExtra(
																"MODE",
																MODE);
														// This second CUR_SEL_IND replaces the 0 set above,
														// so the current selection is kept.
														newIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
														// Disabling the transition on both sides of
														// startActivity makes the restart look like an
														// in-place refresh.
														overridePendingTransition(0, 0);
														startActivity(newIntent);
														overridePendingTransition(0, 0);
														finish();

													}
												});
							}
						} else {// Failure..

							String metaStr = "";

							// A failure with no app messages shows no dialog at all.
							if (mizeResponse.getMeta().getAppMessages() != null
									&& mizeResponse.getMeta().getAppMessages()
											.size() > 0) {
								for (AppMessage appMsg : mizeResponse.getMeta()
										.getAppMessages()) {
									// Each message is preceded by a newline, so the dialog text
									// begins with an empty line.
									metaStr = metaStr + "\n"
											+ appMsg.getShortDesc();
								}
								curErrMsgMap = createErrorMsgMap(mizeResponse
										.getMeta().getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								CommonUtilities
										.getInstance()
										.showDialog(
												ServiceOrderEditActivity.this,
												"", "Error..!", metaStr, "OK");
							}

						}
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}

		};
		Bundle createPOBundle = new Bundle();
		createPOBundle.putString("SERVICE_URL","/serviceorder/generatePartsOrder");
		try {
			_domObjJSonString = removeObjectFromJson(
					new JSONObject(_domObjJSonString), "0.00").toString();
			_domObjJSonString = removeObjectFromJson(
					new JSONObject(_domObjJSonString), "").toString();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		SOCreateInspAsyncTaskPost soCreateInspAsyncTaskPost = new SOCreateInspAsyncTaskPost(
				ServiceOrderEditActivity.this, _domObjJSonString,
				createPOBundle, saveTaskListener);
		// This runs on the parallel pool, so it does not queue behind tasks started with plain
		// execute(), such as the PDF download.
		soCreateInspAsyncTaskPost.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

}
