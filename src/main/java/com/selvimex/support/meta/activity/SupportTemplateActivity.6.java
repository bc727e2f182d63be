package com.selvimex.support.meta.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.List;

/**
 * Edit screen for a support service entity. It posts the current domain object as a new service
 * order, service quote or claim. On success it restarts itself with the saved entity; on failure
 * it shows the server messages.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO {

	private ServiceEntity serviceEntity;


	/**
	 * Read into MZDataController after updateMetaTemplate runs on a successful save.
	 */
	MZMetaSectionGroup[] updSGArr = null;

	/**
	 * Posts the domain object to the SUPPORT_CREATE_SERVICE_ORDER URL on the shared thread pool.
	 * The listener handles the reply once the task completes.
	 */
	private void createServiceOrder() {

		AsyncTaskListener serviceOrderListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("ServiceOrder Created : ", mizeResponse.toString());
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta()
								.getAppMessages()));
						// The status is compared without regard to case. Any value other than
						// SUCCESS takes the failure path.
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (mizeResponse.getItems() != null) {

								// Only the first item is used. It goes through Gson to JSON and
								// back to turn it into a ServiceEntity. An empty list throws here
								// and ends in the catch, so the screen stays as it was.
								String jsonString = gson.toJson(mizeResponse
										.getItems().get(0));
								ServiceEntity serviceEntity = (ServiceEntity) new Gson()
										.fromJson(jsonString,
												ServiceEntity.class);

								// The meta is read under the storage name for supportTypeSrc plus
								// "_META_JSON". The failure path below reads it under SB_NAME
								// instead.
								String metaJsonInDB = new OfflineDataHelper()
										.getEntityFromDB(
												SupportTemplateActivity.this,
												Utils.getInstance()
														.getMetaStorageName(
																SupportTemplateActivity.this,
																SupportSpecsMeta
																		.getInstance().supportTypeSrc)
														+ "_META_JSON");
								MZMetaSummary supportMetaSummeryObj = getGson()
										.fromJson(metaJsonInDB,
												MZMetaSummary.class);
								updateMetaTemplate(jsonString,
										supportMetaSummeryObj);
								MZDataController.getInstance().setDomObjJSonString(jsonString);
								// updSGArr is serialized only after updateMetaTemplate has run
								// with the returned entity and the stored meta.
								MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
								String msg = "";
								// The last message of type Application wins. If there is none, the
								// toast shows an empty string.
								if (mizeResponse.getMeta().getAppMessages() != null) {
									List<AppMessage> appMsgList = mizeResponse
											.getMeta().getAppMessages();
									for (AppMessage cuMsg : appMsgList) {
										if (cuMsg.getMsgType() != null
												&& cuMsg.getMsgType()
														.equalsIgnoreCase(
																"Application")) {
											msg = cuMsg.getShortDesc();
										}
									}

								}
								Toast.makeText(SupportTemplateActivity.this,
										msg, Toast.LENGTH_SHORT).show();
								Intent refreshIntent = new Intent(
										SupportTemplateActivity.this,
										SupportTemplateActivity.class);
								// The incoming extras are copied first so that the putExtra calls
								// below overwrite keys of the same name, such as IS_NEW, MODE and
								// CUR_SEL_IND.
								refreshIntent.putExtras(getIntent().getExtras());
								refreshIntent.putExtra("DOMAIN_OBJECT",
										jsonString);
								refreshIntent
										.putExtra(
												"TEMPLATE_JSON_OBJ",
												CommonUtilities
														.getInstance()
														.getJsonFromLoaddedAssets(
																SupportTemplateActivity.this,
																"support_service_entity_domain.json"));
								// The restarted screen is never treated as new, whatever the
								// incoming IS_NEW was.
								refreshIntent.putExtra("IS_NEW", false);

								// A Pending entity reopens in mode 3 with no CUR_SEL_IND extra.
								// Any other status reopens in mode 4 with the selected index.
								if (serviceEntity.getEntityStatus()
										.equalsIgnoreCase("Pending")) {
									MODE = 3;
								} else {

									if (MODE == 5
											|| getIntent().getBooleanExtra(
													"IS_NEW", false)) {
										// When the screen was opened as new or in mode 5, a
										// selected index above 5 is passed on two lower, so 7
										// becomes 5 while 5 stays 5. Any other case passes the
										// index unchanged.
										if(getCurSelectedItem() > 5){
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem() - 2);
										}else{
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										}
									} else {
										refreshIntent.putExtra("CUR_SEL_IND",
												getCurSelectedItem());
									}
									MODE = 4;

								}
								refreshIntent.putExtra("MODE", MODE);
								refreshIntent.putExtra("REFRESH", true);
								refreshIntent.putExtra("STATUS_CODE",
										serviceEntity.getEntityStatus());
								// The same messages already set on this instance are passed as
								// JSON, so the new instance can rebuild its error map.
								refreshIntent
										.putExtra(
												"ERR_MAP",
												new Gson()
														.toJson(createErrorMsgMap(mizeResponse
																.getMeta()
																.getAppMessages())));
								// A new instance of this screen is started with the saved entity
								// and this one is finished, so the result is shown by the new
								// instance and not applied to this one.
								startActivity(refreshIntent);
								finish();

							}

						} else {
							String metaStr = "";
							setErrorMsgMap(createErrorMsgMap(mizeResponse
									.getMeta().getAppMessages()));
							// Every message's short description goes into the dialog, one per
							// line. A null message list throws here and ends in the catch, so no
							// dialog is shown.
							for (int i = 0; i < mizeResponse.getMeta()
									.getAppMessages().size(); i++) {
								metaStr += mizeResponse.getMeta()
										.getAppMessages().get(i).getShortDesc()
										+ "\n";
							}
							CommonUtilities.getInstance().showDialog(
									SupportTemplateActivity.this, "",
									"Failed to Save", metaStr, "OK");
							// If the response carries an entity, it is redrawn in this instance
							// through updateAndReloadUI instead of by starting a new one.
							if (mizeResponse != null
									&& mizeResponse.getItems() != null
									&& mizeResponse.getItems().size() > 0
									&& mizeResponse.getItems().get(0) != null) {
								String failureserviceEntityJson = new Gson()
										.toJson(mizeResponse.getItems().get(0));

								if (failureserviceEntityJson != null) {

									// The entity is decoded only to check that it is not null. Its
									// JSON string is what gets passed on to updateAndReloadUI.
									ServiceEntity serviceEntity = (ServiceEntity) new Gson()
											.fromJson(
													failureserviceEntityJson,
													ServiceEntity.class);

									if (serviceEntity != null) {
										String metaJsonInDB_failure = new OfflineDataHelper()
												.getEntityFromDB(
														SupportTemplateActivity.this,
														Utils.getInstance()
																.getMetaStorageName(
																		SupportTemplateActivity.this,
																		SB_NAME)
																+ "_META_JSON");
										MZMetaSummary metaSummaryObj = new Gson()
												.fromJson(metaJsonInDB_failure,
														MZMetaSummary.class);
										updateAndReloadUI(
												failureserviceEntityJson,
												metaSummaryObj, 0);

									}
								}
							}

						}

					}
				} catch (Exception e) {

					// Any exception while handling the response is only printed. The user sees
					// nothing beyond what was already shown.
					e.printStackTrace();
				}
			}

		};

		// Without a domain object nothing is sent and no message is shown.
		if (domObjJSonString != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("postString",
						checkSingleServiceEntityRequestProduct( domObjJSonString));

				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String serviceUrl = SupportSpecsMeta
							.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_SERVICE_ORDER");
					// If the property is missing, the bundle carries no URL.
					if (serviceUrl != null) {
						bundle.putString("URL", serviceUrl);
					}

				}
				// When offline, only a dialog is shown and no request is made.
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					new GenericPostDataAsyncTaskPost(this, bundle,
							serviceOrderListener).executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(this, null,
							getString(com.selvimex.support.R.string.SUPPORT_INFO),
							getString(com.selvimex.support.R.string.Label_netWorkMsg),
							getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts the domain object to the SUPPORT_CREATE_SERVICE_QUOTE URL. The reply is handled as for
	 * a service order, except for the index cut-off when the screen restarts.
	 */
	private void createServiceQuote() {
		AsyncTaskListener serviceQuoteListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("ServiceQuote Created : ", mizeResponse.toString());
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta()
								.getAppMessages()));
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (mizeResponse.getItems() != null) {

								String jsonString = gson.toJson(mizeResponse
										.getItems().get(0));
								ServiceEntity serviceEntity = (ServiceEntity) new Gson()
										.fromJson(jsonString,
												ServiceEntity.class);

								String metaJsonInDB = new OfflineDataHelper()
										.getEntityFromDB(
												SupportTemplateActivity.this,
												Utils.getInstance()
														.getMetaStorageName(
																SupportTemplateActivity.this,
																SupportSpecsMeta
																		.getInstance().supportTypeSrc)
														+ "_META_JSON");
								MZMetaSummary supportMetaSummeryObj = getGson()
										.fromJson(metaJsonInDB,
												MZMetaSummary.class);
								updateMetaTemplate(jsonString,
										supportMetaSummeryObj);
								MZDataController.getInstance().setDomObjJSonString(jsonString);
								MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
								String msg = "";
								if (mizeResponse.getMeta().getAppMessages() != null) {
									List<AppMessage> appMsgList = mizeResponse
											.getMeta().getAppMessages();
									for (AppMessage cuMsg : appMsgList) {
										if (cuMsg.getMsgType() != null
												&& cuMsg.getMsgType()
														.equalsIgnoreCase(
																"Application")) {
											msg = cuMsg.getShortDesc();
										}
									}

								}
								Toast.makeText(SupportTemplateActivity.this,
										msg, Toast.LENGTH_SHORT).show();
								Intent refreshIntent = new Intent(
										SupportTemplateActivity.this,
										SupportTemplateActivity.class);
								refreshIntent.putExtras(getIntent().getExtras());
								refreshIntent.putExtra("DOMAIN_OBJECT",
										jsonString);
								refreshIntent
										.putExtra(
												"TEMPLATE_JSON_OBJ",
												CommonUtilities
														.getInstance()
														.getJsonFromLoaddedAssets(
																SupportTemplateActivity.this,
																"support_service_entity_domain.json"));
								refreshIntent.putExtra("IS_NEW", false);

								if (serviceEntity.getEntityStatus()
										.equalsIgnoreCase("Pending")) {
									MODE = 3;
								} else {

									if (MODE == 5
											|| getIntent().getBooleanExtra(
													"IS_NEW", false)) {
										// When the screen was opened as new or in mode 5, a
										// selected index above 4 is passed on two lower, so 5
										// becomes 3 while 4 stays 4.
										if(getCurSelectedItem() > 4){
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem() - 2);
										}else{
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										}
									} else {
										refreshIntent.putExtra("CUR_SEL_IND",
												getCurSelectedItem());
									}
									MODE = 4;

								}
								refreshIntent.putExtra("MODE", MODE);
								refreshIntent.putExtra("REFRESH", true);
								refreshIntent.putExtra("STATUS_CODE",
										serviceEntity.getEntityStatus());
								refreshIntent
										.putExtra(
												"ERR_MAP",
												new Gson()
														.toJson(createErrorMsgMap(mizeResponse
																.getMeta()
																.getAppMessages())));
								startActivity(refreshIntent);
								finish();

							}

						} else {
							String metaStr = "";
							setErrorMsgMap(createErrorMsgMap(mizeResponse
									.getMeta().getAppMessages()));
							for (int i = 0; i < mizeResponse.getMeta()
									.getAppMessages().size(); i++) {
								metaStr += mizeResponse.getMeta()
										.getAppMessages().get(i).getShortDesc()
										+ "\n";
							}
							CommonUtilities.getInstance().showDialog(
									SupportTemplateActivity.this, "",
									"Failed to Save", metaStr, "OK");
							if (mizeResponse != null
									&& mizeResponse.getItems() != null
									&& mizeResponse.getItems().size() > 0
									&& mizeResponse.getItems().get(0) != null) {
								String failureserviceEntityJson = new Gson()
										.toJson(mizeResponse.getItems().get(0));

								if (failureserviceEntityJson != null) {

									ServiceEntity serviceEntity = (ServiceEntity) new Gson()
											.fromJson(
													failureserviceEntityJson,
													ServiceEntity.class);

									if (serviceEntity != null) {

										String metaJsonInDB_failure = new OfflineDataHelper()
												.getEntityFromDB(
														SupportTemplateActivity.this,
														Utils.getInstance()
																.getMetaStorageName(
																		SupportTemplateActivity.this,
																		SB_NAME)
																+ "_META_JSON");
										MZMetaSummary metaSummaryObj = new Gson()
												.fromJson(metaJsonInDB_failure,
														MZMetaSummary.class);

										updateAndReloadUI(
												failureserviceEntityJson,
												metaSummaryObj, 0);

									}
								}
							}

						}

					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		};

		if (domObjJSonString != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("postString",
						checkSingleServiceEntityRequestProduct( domObjJSonString));

				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String serviceUrl = SupportSpecsMeta
							.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_SERVICE_QUOTE");
					if (serviceUrl != null) {
						bundle.putString("URL", serviceUrl);
					}

				}
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					new GenericPostDataAsyncTaskPost(this, bundle,
							serviceQuoteListener).executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(this, null,
							getString(com.selvimex.support.R.string.SUPPORT_INFO),
							getString(com.selvimex.support.R.string.Label_netWorkMsg),
							getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts the domain object to the SUPPORT_CREATE_CLAIM URL. The reply is handled as for a
	 * service quote, including the index cut-off of 4.
	 */
	private void createClaim() {

		AsyncTaskListener serviceClaimListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("ServiceOrder Created : ", mizeResponse.toString());
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta()
								.getAppMessages()));
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (mizeResponse.getItems() != null) {

								String jsonString = gson.toJson(mizeResponse
										.getItems().get(0));
								ServiceEntity serviceEntity = (ServiceEntity) new Gson()
										.fromJson(jsonString,
												ServiceEntity.class);

								String metaJsonInDB = new OfflineDataHelper()
										.getEntityFromDB(
												SupportTemplateActivity.this,
												Utils.getInstance()
														.getMetaStorageName(
																SupportTemplateActivity.this,
																SupportSpecsMeta
																		.getInstance().supportTypeSrc)
														+ "_META_JSON");
								MZMetaSummary supportMetaSummeryObj = getGson()
										.fromJson(metaJsonInDB,
												MZMetaSummary.class);
								updateMetaTemplate(jsonString,
										supportMetaSummeryObj);
								MZDataController.getInstance().setDomObjJSonString(jsonString);
								MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
								String msg = "";
								if (mizeResponse.getMeta().getAppMessages() != null) {
									List<AppMessage> appMsgList = mizeResponse
											.getMeta().getAppMessages();
									for (AppMessage cuMsg : appMsgList) {
										if (cuMsg.getMsgType() != null
												&& cuMsg.getMsgType()
														.equalsIgnoreCase(
																"Application")) {
											msg = cuMsg.getShortDesc();
										}
									}

								}
								Toast.makeText(SupportTemplateActivity.this,
										msg, Toast.LENGTH_SHORT).show();
								Intent refreshIntent = new Intent(
										SupportTemplateActivity.this,
										SupportTemplateActivity.class);
								refreshIntent.putExtras(getIntent().getExtras());
								refreshIntent.putExtra("DOMAIN_OBJECT",
										jsonString);
								refreshIntent
										.putExtra(
												"TEMPLATE_JSON_OBJ",
												CommonUtilities
														.getInstance()
														.getJsonFromLoaddedAssets(
																SupportTemplateActivity.this,
																"support_service_entity_domain.json"));
								refreshIntent.putExtra("IS_NEW", false);

								if (serviceEntity.getEntityStatus()
										.equalsIgnoreCase("Pending")) {
									MODE = 3;
								} else {

									if (MODE == 5
											|| getIntent().getBooleanExtra(
													"IS_NEW", false)) {
										// When the screen was opened as new or in mode 5, a
										// selected index above 4 is passed on two lower, so 6
										// becomes 4 while 4 stays 4.
										if(getCurSelectedItem() > 4){
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem() - 2);
										}else{
											refreshIntent.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										}
									} else {
										refreshIntent.putExtra("CUR_SEL_IND",
												getCurSelectedItem());
									}
									MODE = 4;

								}
								refreshIntent.putExtra("MODE", MODE);
								refreshIntent.putExtra("STATUS_CODE",
										serviceEntity.getEntityStatus());
								refreshIntent
										.putExtra(
												"ERR_MAP",
												new Gson()
														.toJson(createErrorMsgMap(mizeResponse
																.getMeta()
																.getAppMessages())));
								refreshIntent.putExtra("REFRESH", true);
								startActivity(refreshIntent);
								finish();

							}

						} else {
							String metaStr = "";
							setErrorMsgMap(createErrorMsgMap(mizeResponse
									.getMeta().getAppMessages()));
							for (int i = 0; i < mizeResponse.getMeta()
									.getAppMessages().size(); i++) {
								metaStr += mizeResponse.getMeta()
										.getAppMessages().get(i).getShortDesc()
										+ "\n";
							}
							CommonUtilities.getInstance().showDialog(
									SupportTemplateActivity.this, "",
									"Failed to Save", metaStr, "OK");
							if (mizeResponse != null
									&& mizeResponse.getItems() != null
									&& mizeResponse.getItems().size() > 0
									&& mizeResponse.getItems().get(0) != null) {
								String failureserviceEntityJson = new Gson()
										.toJson(mizeResponse.getItems().get(0));

								if (failureserviceEntityJson != null) {

									ServiceEntity serviceEntity = (ServiceEntity) new Gson()
											.fromJson(
													failureserviceEntityJson,
													ServiceEntity.class);

									if (serviceEntity != null) {
										String metaJsonInDB_failure = new OfflineDataHelper()
												.getEntityFromDB(
														SupportTemplateActivity.this,
														Utils.getInstance()
																.getMetaStorageName(
																		SupportTemplateActivity.this,
																		SB_NAME)
																+ "_META_JSON");
										MZMetaSummary metaSummaryObj = new Gson()
												.fromJson(metaJsonInDB_failure,
														MZMetaSummary.class);
										updateAndReloadUI(
												failureserviceEntityJson,
												metaSummaryObj, 0);

									}
								}
							}

						}

					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		};

		if (domObjJSonString != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("postString",
						checkSingleServiceEntityRequestProduct(domObjJSonString));

				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String serviceUrl = SupportSpecsMeta
							.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_CLAIM");
					if (serviceUrl != null) {
						bundle.putString("URL", serviceUrl);
					}

				}
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					new GenericPostDataAsyncTaskPost(this, bundle,
							serviceClaimListener).executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(this, null,
							getString(com.selvimex.support.R.string.SUPPORT_INFO),
							getString(com.selvimex.support.R.string.Label_netWorkMsg),
							getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
