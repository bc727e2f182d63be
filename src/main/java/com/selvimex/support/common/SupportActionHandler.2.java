package com.selvimex.support.common;
import android.os.Bundle;
import android.util.Log;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportViewAdditionalInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportViewProductCommentsDetailsFragment;
import com.selvimex.support.fragment.SupportViewProductInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestComplainttInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestInfoFragment;
import com.selvimex.support.fragment.SupportViewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewResolutionInfoFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActionHandler {

	/**
	 * Shared by all handlers. It is cleared after a successful save and when a failed save drops
	 * the unsaved last comment.
	 */
	public static EntityComment tempSupportRequestComment = null;

	/**
	 * Written as the source on the entity for the AGCO client before sending.
	 */
	String sorce_default;

	private String servicecEntityCode;
	/**
	 * Set to true after a successful save.
	 */
	public boolean isSaveOrSubmitAction;

	/**
	 * Goes to viewChild fragment on click onChildItemRow fragment
	 * 
	 * @param groupPos
	 *            selected group pos
	 * @param childPosition
	 *            selected child pos
	 */
	public void goToViewChildFragment(int groupPos, int childPosition) {
		// Group and child positions are those of the expandable support list. Groups 3 and 4 and
		// unknown children open nothing. The customer group opens its fragment whatever the child
		// position.
		switch (groupPos) {
		case 0:
			// Product Information
			switch (childPosition) {
			case 0:// Product Information -Basic Info
				SupportViewProductInfoDetailsFragment supViewproductInfo = new SupportViewProductInfoDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supViewproductInfo,
						SupportSpecs.getInstance().getActivityInstance()
								.getIntent().getBundleExtra(
										"supViewBundle"));
				break;
			case 1:// Product Information -Additional Info
				SupportViewAdditionalInfoDetailsFragment supportViewAdditionalInfoDetailsFragment = new SupportViewAdditionalInfoDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewAdditionalInfoDetailsFragment,
						SupportSpecs.getInstance().getActivityInstance()
								.getIntent().getBundleExtra(
										"supViewBundle"));
				break;
			case 2:// Product Information -Product Comments
				SupportViewProductCommentsDetailsFragment supportViewProductCommentsDetailsFragment = new SupportViewProductCommentsDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewProductCommentsDetailsFragment,
						SupportSpecs.getInstance().getActivityInstance()
								.getIntent().getBundleExtra(
										"supViewBundle"));
				break;

			default:
				break;
			}
			break;

		case 1:
			// Request
			switch (childPosition) {
			case 0:
				// Request -Request Info
				SupportViewRequestInfoFragment supportViewRequestInfoFragment = new SupportViewRequestInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewRequestInfoFragment,
						SupportSpecs.getInstance().getActivityInstance()
								.getIntent().getBundleExtra(
										"supViewBundle"));
				break;
			case 1: // Request -Complaint Info

				SupportViewRequestComplainttInfoFragment supportViewRequestComplainttInfoFragment = new SupportViewRequestComplainttInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewRequestComplainttInfoFragment,
						SupportSpecs.getInstance().getActivityInstance()
								.getIntent().getBundleExtra(
										"supViewBundle"));

				break;
			case 2: // Request -Casual Part Info

				SupportViewRequestCasualPartInfoFragment supportViewRequestCasualPartInfoFragment = new SupportViewRequestCasualPartInfoFragment();
				// Unlike the product and request-info screens, this fragment and those below
				// receive no "supViewBundle" from the activity intent.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewRequestCasualPartInfoFragment);
				break;
			case 3: // Request -Request Attachments
				SupportViewRequestAttachmentsFragment supportViewRequestAttachmentsFragment = new SupportViewRequestAttachmentsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewRequestAttachmentsFragment);
				break;

			default:
				break;
			}
			break;

		case 2:
			// Customer Info
			SupportViewCustomerInfoFragment supportViewCustomerInfoFragment = new SupportViewCustomerInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
					SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
					supportViewCustomerInfoFragment);
			break;

		case 5:
			// Resolution
			switch (childPosition) {
			case 0: // Resolution -Resolution Info
				SupportViewResolutionInfoFragment supportViewResolutionInfoFragment = new SupportViewResolutionInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewResolutionInfoFragment);
				break;
			case 1: // Resolution -Resolution Attachments
				SupportViewResolutionAttachmentsFragment supportViewResolutionAttachmentsFragment = new SupportViewResolutionAttachmentsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewResolutionAttachmentsFragment);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the app messages of a failed response in a dialog
	 * 
	 * @param meta
	 */
	public void handleFailureData(ResponseMeta meta) {

		try {

			// Nothing is shown when the meta is null or holds no app messages. Otherwise every
			// short description is put on its own line in one dialog.
			if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
				String metaStr = "";

				for (int i = 0; i < meta.getAppMessages().size(); i++) {
					metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";

				}
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), metaStr,
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));

			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * set Support Object for product detail screen
	 * 
	 * @param jsonString
	 */
	public void setServiceEntityObj(String jsonString) {
		// Only the first element of the JSON array is used. Null, empty or unparsable input leaves
		// the stored service entity unchanged.
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray.length() > 0) {
					JSONObject supportObj = jsonArray.getJSONObject(0);
					if (supportObj != null) {
						ServiceEntity serviceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
						SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns Service entity Object for product detail screen
	 * 
	 */
	public ServiceEntity getServiceEntityObj(String jsonString) {
		// Null, an empty array or unparsable input gives null. Only the first array element is
		// converted.
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray.length() > 0) {
					JSONObject supportObj = jsonArray.getJSONObject(0);
					if (supportObj != null) {
						ServiceEntity serviceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);

						return serviceEntity;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Saves a support request, online through a background task or offline into the local store. A
	 * null entity does nothing. Any exception is printed and the save is dropped without a
	 * message.
	 */
	public void saveData(final ServiceEntity serviceEntity) {

		try {

			AsyncTaskListener saveListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null) {
						setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
						// Server messages are stored and displayed before the status is checked,
						// so validations appear after both successful and failed saves.
						if (AccessControlManager.getInstance().isFeatureIncluded(
								SupportSpecs.getInstance().activityInstance,
								"SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
							removeBrandModelCategoryAppMessages();
						}
						displayServerSideValidations();
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							// The pending comment is forgotten only once the server has accepted
							// the save.
							tempSupportRequestComment = null;
							isSaveOrSubmitAction = true;
							if (mizeResponse.getItems() != null) {

								String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
								setServiceEntityObj(serviceEntityObj);

								String sbSrc = getSupportType(serviceEntity);
								// The response is written back to the local store under the
								// temporary offline ID. This happens only if a form was sent as
								// new from offline storage and offline storage is enabled for this
								// support type.
								if (getTempOfflineNewFormID() != null && CouchbaseHandler.getInstance()
										.isOfflineEnableForSB(SupportSpecs.getInstance().getActivityInstance(), sbSrc)) {

									MasterDataDownloadHandler.getInstance()
											.saveRecordToCouch(
													SupportSpecs.getInstance()
															.getActivityInstance(),
													sbSrc,
													getTempOfflineNewFormID(),
													mizeResponse);
								}

								if (!AccessControlManager.getInstance().isFeatureIncluded(
										SupportSpecs.getInstance().getActivityInstance(),
										"FEATURE_AGCO_CLIENT")) {

									prepareChildItemsData(prepareGroupItemsData(null), null);
									if (SupportProductDetails.getInstance().getServiceEntity() != null) {
										// The summary is opened only when no code was known before
										// the save and the server has now assigned one. Later
										// saves of the same record stay on the current screen.
										if (servicecEntityCode == null && SupportProductDetails.getInstance()
												.getServiceEntity().getEntityCode() != null) {
											servicecEntityCode = SupportProductDetails.getInstance()
													.getServiceEntity().getEntityCode();

											SupportActionHandler.getInstance().goToFragment("summery", false);
										}
									}
								}
								Log.d("CC##" + String.valueOf(SupportActionHandler.class), "response:" + serviceEntityObj);

								if (mizeResponse.getMeta().getAppMessages() != null
										&& mizeResponse.getMeta().getAppMessages().size() > 0) {

									String msg = "";
									// Only messages of type "Application" go into the success
									// dialog. If there are none, the plain saved message is shown.
									for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
										if (appMessage != null && appMessage.getMsgType() != null
												&& appMessage.getMsgType().equalsIgnoreCase("Application")) {
											msg = msg + appMessage.getShortDesc() + "\n";
										}

									}
									if (msg != null && !msg.isEmpty()) {
										CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper
														.getInstance()
														.getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance()
															.getResources()
															.getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)),
												SupportSpecs.getInstance().getActivityInstance().getResources()
															.getString(R.string.SUPPORT_INFO),
												msg,
												SupportSpecs.getInstance().getActivityInstance().getResources()
														.getString(R.string.SUPPORT_OK));
									} else {
										showSavedSuccessfullyMsg();
									}

								} else {
									showSavedSuccessfullyMsg();
								}

								// The AGCO client records the entry as a save under a fixed entity
								// name. Other clients record it as an edit under the name from the
								// entity properties.
								if (AccessControlManager.getInstance().isFeatureIncluded(
										SupportSpecs.getInstance().getActivityInstance(),
										"FEATURE_AGCO_CLIENT")) {
									OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
									offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(),
											SupportProductDetails.getInstance().getServiceEntity().getId() + "",
											"WQProductSupport",
											OfflineDataConstants.ACTION_ENUM.ACTION_SAVE.getActionCode(),
											new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
											SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),
											SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
								} else {
									OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
									offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(),
											SupportProductDetails.getInstance().getServiceEntity().getId() + "",
											SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
											OfflineDataConstants.ACTION_ENUM.ACTION_EDIT.getActionCode(),
											new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
											SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),
											SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
								}

								// These refreshes run after the stored service entity was replaced
								// from the response, so views read the saved data.
								refreshActivityEntity();

								refreshCurrentFragment();

							}
						} else {
							handleFailureData(mizeResponse.getMeta());

							// drop the unsaved last comment after a failed save
							if (SupportProductDetails.getInstance().getServiceEntity().getComments() != null
									&& SupportProductDetails.getInstance().getServiceEntity().getComments()
											.size() > 0) {
								int commentLastPos = SupportProductDetails.getInstance().getServiceEntity()
										.getComments().size() - 1;

								if (SupportProductDetails.getInstance().getServiceEntity().getComments()
										.get(commentLastPos) != null
										&& SupportProductDetails.getInstance().getServiceEntity().getComments()
												.get(commentLastPos).getId() == null) {

									SupportProductDetails.getInstance().getServiceEntity().getComments()
											.remove(SupportProductDetails.getInstance().getServiceEntity().getComments()
													.size() - 1);
									if (getResetEditText() != null) {
										getResetEditText().setText("");
									}

									tempSupportRequestComment = null;
								}

							}
							// After a failed save, any items the server returns still replace the
							// local entity, and the current fragment is redrawn.
							if (mizeResponse.getItems() != null) {

								String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
								setServiceEntityObj(serviceEntityObj);

								NavigationHandler.getInstance().refreshFragment(
										SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
										SupportSpecs.getInstance().getActivityInstance().getFragmentManager()
												.beginTransaction(),
										NavigationHandler.getInstance().getCurrentFragment());

							}
						}
					}
				}
			};
			if (serviceEntity != null) {
				ServiceEntity addcomment = addComment(serviceEntity);

				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_AGCO_CLIENT")) {
					addcomment.setSource(sorce_default);
					// For the AGCO client, the status "Resolved-WDF" is sent as "Resolved", and
					// the source is overwritten with sorce_default.
					if (addcomment.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
						addcomment.setEntityStatus("Resolved");
					}
				}
				String serviceUrl = null;
				if (!AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_AGCO_CLIENT")) {
					// This runs before the offline branch clears the entity code, so
					// servicecEntityCode keeps the local code. A brand new form has no code, which
					// leaves this null, and the success handler then opens the summary once.
					servicecEntityCode = addcomment.getEntityCode();
				}

				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT")) {
					servicecEntityCode = addcomment.getEntityCode();

					// Only a Trimble client with a Pending entity uses the separate
					// attachments-and-comments endpoint. In every other case the bundle carries a
					// null service URL.
					if (addcomment.getEntityStatus().equalsIgnoreCase("Pending")) {
						serviceUrl = SupportSpecs.getInstance().support_service_properties
								.getProperty("SUPPORT_REQUEST_SAVECUSTOMERATTACHMENTANDCOMMENTS");
					}
				}

				if (ConnectionManager.getInstance().isInternetAvailable(
						SupportSpecs.getInstance().getActivityInstance())) {

					// a form first stored offline is sent as new, its local code is kept aside
					Document doc = getDocumentIfExist(addcomment.getEntityCode());
					// A form first stored offline still carries its local entity code. When
					// offline storage is enabled for the support type, that code is set aside as
					// the temporary offline ID and cleared on the request. The server then creates
					// the record as new, and the success handler can overwrite the local copy
					// under the old code.
					if (doc != null && (boolean) doc.getProperty("isNewForm")) {

						boolean isOffEnable = CouchbaseHandler.getInstance().isOfflineEnableForSB(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								SupportSpecs.getInstance().supportTypeSrc);

						if (isOffEnable) {
							setTempOfflineNewFormID(addcomment.getEntityCode());
							addcomment.setEntityCode(null);
						}
					}
				}
				String serviceEntityObj = new Gson().toJson(addcomment);
				Log.d("CC##" + String.valueOf(SupportActionHandler.class), "request:" + serviceEntityObj);

				Bundle bundle = new Bundle();
				bundle.putString("serviceEntityObj", serviceEntityObj);
				bundle.putString("service_url", serviceUrl);
				if (ConnectionManager.getInstance().isInternetAvailable(
						SupportSpecs.getInstance().getActivityInstance())) {
					new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,
							saveListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL,
							new Void[]{});
				} else {
					// Offline saving requires both the USE_COUCHDB feature and offline storage
					// enabled for the entity's support type. The record is stored under its
					// current entity code. Without both, only the network message is shown and
					// nothing is saved.
					String supportTypeSrc = getSupportType(addcomment);
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().activityInstance,
							"USE_COUCHDB")
							&& CouchbaseHandler.getInstance()
							.isOfflineEnableForSB(SupportSpecs.getInstance()
									.getActivityInstance(), supportTypeSrc)) {

						/* Save Request as Offline request */
						MasterDataDownloadHandler.getInstance().saveRecordToCouch(
								SupportSpecs.getInstance().activityInstance,
								supportTypeSrc,
								addcomment.getEntityCode(),
								addcomment);

						SupportNewActivity.getInstance().checkCompleteNDisplay();

						/* Show saved alert */
						showSavedSuccessfullyMsg();

					} else {
						/* Can't save offline, show the network alert */
						CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
								SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
								SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
								SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
