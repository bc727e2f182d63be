package com.selvimex.support.common;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.asynctaskpost.SupportPdfDownloadAttachment;
import com.selvimex.support.asynctaskpost.SupportPrintPdfAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Opens, edits, copies, deletes, re-opens and prints support entities for the activity held by
 * SupportSpecs; server results arrive through AsyncTaskListener callbacks.
 */
public class SupportActionHandler {
	/**
	 * Passed to SupportNewActivity only when ENABLE_ENTITY_LOCK is on and a SupportViewActivity
	 * instance exists; it may still be null then.
	 */
	public String entityLockedToken;

    /**
     * Fetches the entity by id, may fetch contact info next, then runs the action; an action
     * string other than View, Edit, Copy or Deleted does nothing.
     */
    public void openInRequiredMode(final Long supportNumber, final String action, final Bundle values_bundle){
		// Reset on every open so a dialog can be shown again for this request.
		SupportConstants.IS_DAILOUGE_ALREADY_SHOWN=false;
		try {
			AsyncTaskListener supportDetailsListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					// A null response, meta or status ends here with nothing shown; any status
					// other than SUCCESS goes to handleFailureData.
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								// The items are stored as JSON and parsed back, so
								// existedServiceEntity comes from this response.
								final String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
								setServiceEntityObj(serviceEntityObj);
								final ServiceEntity existedServiceEntity = getServiceEntityObj(serviceEntityObj);
								// The category checks below read the entity held by
								// SupportProductDetails, not existedServiceEntity. With the call
								// feature on and no entity held there, no action runs.
								if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_ENABLE_CALL_FUNCTION")){
									if(SupportProductDetails.getInstance().getServiceEntity()!=null) {
										// Draft and Additional Info Required entities, or ones
										// without a category, skip the contact-info lookup and go
										// straight to the action.
										if (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Draft") && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
											switch (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory()) {
												case "SupportRequest":
													processSupportRequestContactInfoService(mizeResponse, existedServiceEntity, action, values_bundle);
													break;
												case "RMA":
													// An RMA with a null subcategory runs no action at
													// all.
													if (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory() != null) {
														// Defective product RMAs also load the contact info before the action
														switch (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory()) {
															case "Support Request - Defective Product":
															case "SupportRequestDefectiveProduct":
																processSupportRequestContactInfoService(mizeResponse, existedServiceEntity, action, values_bundle);
																break;
															default:
																processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);

																break;
														}
													}
													break;
												default:
													processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
													break;
											}
										} else {
											processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
										}
									}
								}else {
									processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
								}

							}
						} else {
							// Failure Scenario
							handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			};
			Bundle supportReqBundle = new Bundle();
			// A null supportNumber throws here, so no request is sent.
			supportReqBundle.putString("id", supportNumber.toString());
			new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), supportReqBundle, supportDetailsListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL,new Void[0]);

		} catch (Exception e) {

		}

	}
	/**
	 * Every outcome of the contact-info call ends in processRespectedAction. The fresh entity is
	 * used only on SUCCESS with items; otherwise the entity from the first response is kept.
	 */
	private void processSupportRequestContactInfoService(final MizeResponse mizeResponse, final ServiceEntity existedServiceEntity, final String action, final Bundle values_bundle){
		AsyncTaskListener supportRequestContactListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(final MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								final String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
								setServiceEntityObj(serviceEntityObj);
								final ServiceEntity existed_ServiceEntityfromNewResponse = getServiceEntityObj(serviceEntityObj);
								processRespectedAction(mizeResponse,existed_ServiceEntityfromNewResponse,action,values_bundle);

							}
							else{
								processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
							}
						} else {
							processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
						}
					}else{
						processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
					}
				} catch(Exception e) {
					// The action still runs after a parsing error, using the earlier entity.
					processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
					e.printStackTrace();
				}
			}
		};
		new SupportHelper().doSupportRequestContactInfoServiceCall(supportRequestContactListener);
	}
	private void processRespectedAction(MizeResponse mizeResponse, final ServiceEntity existedServiceEntity, String action) {

	}

	/**
	 * Action names are matched ignoring case; exceptions are only logged.
	 */
	private void processRespectedAction(MizeResponse mizeResponse, final ServiceEntity existedServiceEntity, String action, Bundle values_bundle) {
		try {
			if (action.equalsIgnoreCase("View")) {
				// The messages must be stored before displayServerSideValidations reads them.
				setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
				displayServerSideValidations();
				Intent supViewInt = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("master_EntityCode", existedServiceEntity.getEntityCode().toString());
				bundle.putString("recordStatus",existedServiceEntity.getEntityStatus());
				// The view screen opens on tab index 1.
				bundle.putInt("tabIndex", 1);
				bundle.putString("supportNumber", "" + existedServiceEntity.getId());
				supViewInt.putExtra("supViewBundle", bundle);
				SupportSpecs.getInstance().getActivityInstance().startActivity(supViewInt);
			} else if (action.equalsIgnoreCase("Edit")) {
				// Stored first so the client-specific removals below edit this list before it is
				// displayed.
				setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
				// Client specific feature START
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
					final List<AppMessage> appMessageList = mizeResponse.getMeta().getAppMessages();
					// Reason, complaint and extn07 validations are dropped only when messages
					// exist and the held entity's status is neither Draft nor Additional Info
					// Required.
					if (appMessageList!=null && appMessageList.size()>0 &&
							(SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Draft") && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
						// Remove required validations from reason code, complaint code and extn07 code only if the entity status is not Draft/Additional Info Required
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(SupportActionHandler.getInstance().getServerSideAppMessagesList(), "serviceRequests_0_reasonRepairCode");
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(SupportActionHandler.getInstance().getServerSideAppMessagesList(), "serviceRequests_0_complaintCode");
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(SupportActionHandler.getInstance().getServerSideAppMessagesList(), "serviceRequests_0_extension_extn07Code");
					}

					// The keys come from the unfiltered response messages, so a key already
					// removed above can still match here.
					final ArrayList<String> fieldKeysList = CommonUtilities.getInstance().getListOfappMessagesfieldKeys(mizeResponse.getMeta().getAppMessages());
					if(fieldKeysList!=null && fieldKeysList.size()>0){
						if(fieldKeysList.contains("serviceRequests_0_causeCode")){
							// The cause code validation is removed when the user lacks access to
							// that field.
							if(!AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getMainActivityInstance(), "SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE", null, null)){
								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(SupportActionHandler.getInstance().getServerSideAppMessagesList(), "serviceRequests_0_causeCode");
							}
						}
						if(fieldKeysList.contains("serviceRequests_0_correctiveActionCode")){
							// The corrective action code validation is removed when the user lacks
							// access to resolution codes.
							if(!AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getMainActivityInstance(), "SUPPORT_ENABLE_SERVICEENTITY_REQUEST_RESOLUTION_RESOLUTTIONCODE", null, null)){
								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(SupportActionHandler.getInstance().getServerSideAppMessagesList(), "serviceRequests_0_correctiveActionCode");
							}
						}
					}
				}
				// Client specific feature END
				displayServerSideValidations();
				// Tab and section are joined with an underscore, e.g. tab "2" and section "3" give
				// "2_3". Without both, page 0 opens.
				if (values_bundle != null && values_bundle.getString("tab") != null && values_bundle.getString("section") != null) {
					moveToSupportNewActivity(values_bundle.getString("tab") + "_" + values_bundle.getString("section"));
				} else {
					moveToSupportNewActivity(0);
				}
				// Insert into Recents table only its has FEATURE_SUPPORT_REMOVE_VIEW_MODE
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REMOVE_VIEW_MODE")){
					// Recorded with the view action code, using the entity held by
					// SupportProductDetails.
					new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), ""+SupportProductDetails.getInstance().getServiceEntity().getId(),SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
				}
			}else if (action.equalsIgnoreCase("Copy")) {

				// Copy runs only when an entity is held.
				if (SupportProductDetails.getInstance().getServiceEntity() != null) {
					openInCopyMode();
				}
			} else if (action.equalsIgnoreCase("Deleted")) {
				// Only opens the confirmation; confirmDelete ignores a null entity.
				confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * The entity code is sent as entityId and the type as entityType, each as "" when missing.
	 */
	public void printPdf(final ServiceEntity serviceEntity){
		AsyncTaskListener  printPdfListener=new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							// Only the first item is read; an empty list throws and is only
							// logged.
							String jsonString = gson.toJson(mizeResponse.getItems().get(0));
							JSONObject object = new JSONObject(jsonString);
								// Both generatedPdfName and pdfName must be present to start the
								// download.
								if (object.getString("generatedPdfName") != null &&object.getString("pdfName") != null) {
									new SupportPdfDownloadAttachment(SupportSpecs.getInstance().getActivityInstance(),
											object.getString("generatedPdfName"), object.getString("pdfName")).execute();
								}
						}
					} else {
						// Unsuccessful
						String metaStr = "";
						if (null != mizeResponse) {
							ResponseMeta meta = mizeResponse.getMeta();
							if (null != meta) {
								if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
									// Each message goes on its own line, e.g. "A" and "B" give
									// "A\nB\n".
									for(int i=0; i<meta.getAppMessages().size(); i++){
										metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
									}
									// Shown only when there is at least one message; a failure
									// without messages shows nothing.
									CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_DOWNLOAD_FAIL_INFO),
											metaStr, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};

		Bundle bundle = new Bundle();
		bundle.putString("entityId", serviceEntity!=null && serviceEntity.getEntityCode()!=null ? serviceEntity.getEntityCode() : "");
		bundle.putString("entityType", serviceEntity!=null && serviceEntity.getEntityType()!=null ? serviceEntity.getEntityType() : "");
		new SupportPrintPdfAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,printPdfListener).execute();
	}

	/**
	 * The dialog cannot be cancelled by touching outside; the passed entity is changed only when
	 * Yes is chosen.
	 */
	public void confirmDelete(final ServiceEntity serviceEntity) {
		if(serviceEntity!=null) {
			final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
			final String strYes = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
			final String strCancel = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
			alertDialog.setCancelable(false);
			alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					// Deleting is a save of the entity with status Deleted.
					serviceEntity.setEntityStatus("Deleted");
					deleteData(serviceEntity);

				}

			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();

				}

			});
			alertDialog.show();
		}
	}

	/**
	 * The dialog cannot be cancelled by touching outside; the status changes to Re-Opened only
	 * when Yes is chosen.
	 */
	public void confirmReOpen(final ServiceEntity serviceEntity) {
		if(serviceEntity!=null) {
			final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
			final String strYes = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
			final String strCancel = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
			alertDialog.setCancelable(false);
			alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_REOPEN_MSG));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					serviceEntity.setEntityStatus("Re-Opened");
					submitData(serviceEntity);

				}

			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();

				}

			});
			alertDialog.show();
		}
	}

	/**
	 * Sends the entity through the save task. Offline, only a network message is shown and nothing
	 * is sent.
	 */
	public void deleteData(final ServiceEntity serviceEntity) {
		try {
			AsyncTaskListener  deleteListener=new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
						if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems() != null) {
									final String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
									// The stored response is read back before the fragment refresh
									// and the recents entry below.
									setServiceEntityObj(serviceEntityObj);
									showSavedSuccessfullyMsg();
									NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),NavigationHandler.getInstance().getCurrentFragment());
									// The recents entry is built from the entity held by
									// SupportProductDetails, with the delete action code.
									new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), ""+SupportProductDetails.getInstance().getServiceEntity().getId(),SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),OfflineDataConstants.ACTION_ENUM.ACTION_DELETE.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
								}

							} else {
								// Failure Scenario
								handleFailureData(mizeResponse.getMeta());
							}
						}

				}
			};
			// A null entity sends nothing and shows nothing.
			if(serviceEntity!=null){
				final String serviceEntityObj = new Gson().toJson(serviceEntity);
				Bundle bundle = new Bundle();
				bundle.putString("serviceEntityObj",serviceEntityObj);
				if(ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())){
					new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,deleteListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL,new Void[0]);
				}else{
					CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
							SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
				}

			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens the edit screen at pageIndex and closes any open SupportViewActivity first, so only
	 * one of the two screens stays open.
	 */
	public void moveToSupportNewActivity(int pageIndex) {
		Intent supportNewIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportNewActivity.class);
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
			if(SupportViewActivity.getInstance()!=null){
				// The lock token goes along only when the view screen exists, since the token
				// belongs to the entity open there.
				supportNewIntent.putExtra("entityLockedToken", entityLockedToken);
			}
		}
		if(SupportViewActivity.getInstance()!=null){
			SupportViewActivity.getInstance().finish();
		}
		supportNewIntent.putExtra("Edit_page_Number", pageIndex);
		SupportSpecs.getInstance().getActivityInstance().startActivity(supportNewIntent);
	}
}
