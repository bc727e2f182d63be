package com.selvimex.support.meta.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.support.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequestResolution;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.asynctaskpost.SupportPdfDownloadAttachment;
import com.selvimex.support.asynctaskpost.SupportPrintPdfAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;
import org.json.JSONObject;

/**
 * Edit screen for a support service entity. Menu actions work on domObjJSonString, the entity held
 * as JSON: they parse a fresh copy, change its status or fields, and hand the re-serialised JSON
 * to saveServiceEntity.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO {
    private ServiceEntity serviceEntity;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The parent's handling runs first and its result is ignored, so this method's own return
		// value decides.
		super.onOptionsItemSelected(item);
		// Lock info held by the action handler is copied onto the shared product-details entity
		// before any action runs, so a save started from this menu carries the current lock.
		if(SupportActionHandler.getInstance().entityLockInfo!=null){
			SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(SupportActionHandler.getInstance().entityLockInfo);
		}
        if (item.getItemId() == R.id.support_save) {

			// Invalid data never reaches the save; the dialog lists the messages in curErrMsgMap.
			if (isValidData()) {
				prepareToSaveServiceEntity();
			} else {
				CommonUtilities utils = CommonUtilities.getInstance();
				utils.showDialog(this, null,
						"Validation errors", curErrMsgMap, "OK",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// On OK the screen is rebuilt. The meta summary is loaded from the
								// local store under the meta storage name plus "_META_JSON", and
								// the template is updated with the current domain JSON before its
								// section groups are read, so entered values are kept.
								OfflineDataHelper offDataHelper = new OfflineDataHelper();
								String metaSummStr = offDataHelper
										.getEntityFromDB(
												SupportTemplateActivity.this,
												Utils.getInstance().getMetaStorageName(
														SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
								MZMetaSummary soSummMetaObj = new Gson().fromJson(
										metaSummStr,
										MZMetaSummary.class);

								updateMetaTemplate(
										domObjJSonString, soSummMetaObj);
								sectionGrpArr = soSummMetaObj
										.getSectionGroups();

								setErrorMsgMap(curErrMsgMap);
								// Domain utilities, serviceOrder and the shared data controller
								// are refreshed before the relaunch, so the new instance reads the
								// same JSON and section groups.
								domUtils = MZDomainUtils
										.getInstance(domObjJSonString);
								serviceOrder = new Gson().fromJson(
										domObjJSonString, ServiceEntity.class);
								MZDataController
										.getInstance()
										.setSectionGroupArr(
												new Gson()
														.toJson(sectionGrpArr));
								MZDataController.getInstance()
										.setDomObjJSonString(domObjJSonString);
								// The new instance gets the original extras plus status, mode 4,
								// the error map as JSON and IS_NEW false. This one is finished, so
								// only the rebuilt screen remains.
								Intent refreshIntent = new Intent(
										SupportTemplateActivity.this,
										SupportTemplateActivity.class);
								refreshIntent.putExtras(getIntent()
										.getExtras());
								refreshIntent.putExtra("STATUS_CODE",
										serviceOrder.getEntityStatus());
								refreshIntent.putExtra("MODE",
										4);
								refreshIntent
										.putExtra(
												"ERR_MAP",
												new Gson()
														.toJson(curErrMsgMap));
								refreshIntent.putExtra("IS_NEW", false);
								startActivity(refreshIntent);
								finish();
							}

						}
						);
			}
			// Only save and submit return true; every other branch reaches the final return false.
			return true;
        } else if (item.getItemId() == R.id.support_submit) {
            if (isValidData()) {
            	// The complaint name is stripped before submitting. When validation fails, submit
            	// rebuilds the screen the same way save does.
            	resetNotRequiredValuesInDomain();
	            submitServiceEntity();
            }
            else {
                CommonUtilities utils = CommonUtilities.getInstance();
                utils.showDialog(this, null,
                        "Validation errors", curErrMsgMap, "OK",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                OfflineDataHelper offDataHelper = new OfflineDataHelper();
                                String metaSummStr = offDataHelper
                                        .getEntityFromDB(
                                                SupportTemplateActivity.this,
                                                Utils.getInstance().getMetaStorageName(
                                                        SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
                                MZMetaSummary soSummMetaObj = new Gson().fromJson(
                                        metaSummStr,
                                        MZMetaSummary.class);

                                updateMetaTemplate(domObjJSonString, soSummMetaObj);
                                sectionGrpArr = soSummMetaObj
                                        .getSectionGroups();

                                setErrorMsgMap(curErrMsgMap);
                                domUtils = MZDomainUtils
                                        .getInstance(domObjJSonString);
                                serviceOrder = new Gson().fromJson(
                                        domObjJSonString, ServiceEntity.class);
                                MZDataController
                                        .getInstance()
                                        .setSectionGroupArr(
                                                new Gson()
                                                        .toJson(sectionGrpArr));
                                MZDataController.getInstance()
                                        .setDomObjJSonString(domObjJSonString);
                                Intent refreshIntent = new Intent(
                                        SupportTemplateActivity.this,
                                        SupportTemplateActivity.class);
                                refreshIntent.putExtras(getIntent()
                                        .getExtras());
                                refreshIntent.putExtra("STATUS_CODE",
                                        serviceOrder.getEntityStatus());
                                refreshIntent.putExtra("MODE",
                                        4);
                                refreshIntent
                                        .putExtra(
                                                "ERR_MAP",
                                                new Gson()
                                                        .toJson(curErrMsgMap));
                                refreshIntent.putExtra("IS_NEW", false);
                                startActivity(refreshIntent);
                                finish();
                            }

                        }
                );
            }
            return true;
        } else if (item.getItemId() == R.id.support_create_so) {
            // Each create action first clears the complaint name in domObjJSonString, so the
            // created document starts from the entity without it.
            resetNotRequiredValuesInDomain();
            createServiceOrder();
        } else if (item.getItemId() == R.id.support_create_claim) {
            resetNotRequiredValuesInDomain();
            createClaim();
        } else if (item.getItemId() == R.id.support_create_sq) {
            resetNotRequiredValuesInDomain();
            createServiceQuote();
        } else if (item.getItemId() == R.id.support_create_po) {
            resetNotRequiredValuesInDomain();
            requestGeneratePartsOrder();
        } else if (item.getItemId() == R.id.support_create_return) {
            resetNotRequiredValuesInDomain();
            requestGeneratePartsReturn();
        } else if (item.getItemId() == R.id.support_create_inspection) {
            resetNotRequiredValuesInDomain();
            createNewInspectionForm();
        } else if (item.getItemId() == R.id.support_copy) {
            copySupportServiceEntity();
        } else if (item.getItemId() == R.id.support_delete) {
            confirmDelete();
        } else if (item.getItemId() == R.id.support_reopen) {
            // For client "KEA", reopen skips the confirmation and sets "Pending"; others confirm
            // first and set "Re-Opened".
            if (Utils.getInstance().isAClient("KEA")) {
                // The status is set on a parsed copy; domObjJSonString itself is not changed here.
                ServiceEntity tempServiceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                tempServiceEntity.setEntityStatus("Pending");
                saveServiceEntity(getGson().toJson(tempServiceEntity));
            }
            else {
                confirmReOpen();
            }
        } else if (item.getItemId() == R.id.support_print_pdf) {
            printPdf();
        }else if (item.getItemId() == R.id.support_reason) {
            showReasons("Reason");
        }else if (item.getItemId() == R.id.support_need_info) {
            showReasons("NeedInfo");
        }else if (item.getItemId() == R.id.support_reject) {
            showReasons("Rejected");
        }else if (item.getItemId() ==R.id.support_resolved){
            // The first service request is given a resolution, either the existing one or a new
            // empty one, so the saved JSON always carries a resolution object.
            ServiceEntity tempServiceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);

            tempServiceEntity.setEntityStatus("Resolved");
            ServiceEntityRequestResolution serviceEntityRequestResolution;
            if(tempServiceEntity.getServiceRequests().get(0)!=null && tempServiceEntity.getServiceRequests().get(0).getResolution()!=null)
                serviceEntityRequestResolution = tempServiceEntity.getServiceRequests().get(0).getResolution();
            else
                serviceEntityRequestResolution = new ServiceEntityRequestResolution();
            tempServiceEntity.getServiceRequests().get(0).setResolution(serviceEntityRequestResolution);
            if(Utils.getInstance().isAClient("KEA")) {
                // The resolution code, when present, becomes the entity status
                if (tempServiceEntity != null && tempServiceEntity.getServiceRequests() != null && tempServiceEntity.getServiceRequests().size() > 0 && tempServiceEntity.getServiceRequests().get(0) != null) {
                    if (tempServiceEntity.getServiceRequests().get(0).getResolution() != null) {
                        if (tempServiceEntity.getServiceRequests().get(0).getResolution().getResolutionCode() != null) {
                            if (!tempServiceEntity.getServiceRequests().get(0).getResolution().getResolutionCode().toString().trim().isEmpty()) {
                                // Example: a resolution code of " Fixed " makes the status
                                // "Fixed"; a blank or null code keeps "Resolved".
                                tempServiceEntity.setEntityStatus(tempServiceEntity.getServiceRequests().get(0).getResolution().getResolutionCode().trim().toString());
                            }
                        }
                    }
                }
                saveServiceEntity(getGson().toJson(tempServiceEntity));
            }else{
                saveServiceEntity(getGson().toJson(tempServiceEntity));
            }
        }else if(item.getItemId()== R.id.support_close){
            ServiceEntity tempServiceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            tempServiceEntity.setEntityStatus("Closed");
            saveServiceEntity(getGson().toJson(tempServiceEntity));
        }
        return false;
    }

    /**
     * Normalises products and the complaint name, then saves. The finally block means the save
     * always runs: null or empty JSON, or a parse failure, saves domObjJSonString exactly as it
     * was.
     */
    private void prepareToSaveServiceEntity(){
        try {

            if(domObjJSonString!=null && !domObjJSonString.isEmpty()){
                ServiceEntity prodServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                if(prodServiceEntity!=null && prodServiceEntity.getServiceRequests()!=null && prodServiceEntity.getServiceRequests().size()>0 && prodServiceEntity.getServiceRequests().get(0)!=null
                        && prodServiceEntity.getServiceRequests().get(0).getProduct()!=null && prodServiceEntity.getServiceRequests().get(0).getProduct()!=null &&
                        prodServiceEntity.getServiceRequests().get(0).getProduct().size()>0) {

                    // Products entered by hand carry their names as codes
                    for(int po=0;po<prodServiceEntity.getServiceRequests().get(0).getProduct().size();po++){

                        if(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po)!=null
                                && prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getProductSource()!=null
                                && prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getProductSource().equalsIgnoreCase("Other")){

                            // Applies only to products whose source is "Other", ignoring case.
                            // Their typed brand and category names are stored as the codes too.
                            prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).setBrandCode(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getBrandName());
                            prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).setCategoryCode(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getCategoryName());
                        }
                    }

                    if(prodServiceEntity.getServiceRequests()!=null && prodServiceEntity.getServiceRequests().size()>0
                            && prodServiceEntity.getServiceRequests().get(0)!=null
                            && prodServiceEntity.getServiceRequests().get(0).getComplaintName()!=null){
                        // This clearing sits inside the product check, so an entity with no
                        // products keeps its complaint name on save.
                        prodServiceEntity.getServiceRequests().get(0).setComplaintName(null);
                    }
                    // The re-serialised copy replaces domObjJSonString only when at least one
                    // product exists.
                    domObjJSonString = new Gson().toJson(prodServiceEntity);



                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveServiceEntity(domObjJSonString);
        }
    }

    /**
     * Clears the first service request's complaint name in domObjJSonString. Null or empty JSON is
     * left untouched. A parse failure leaves the string unchanged and only prints the stack trace.
     */
    private void resetNotRequiredValuesInDomain() {
        if (domObjJSonString != null && !domObjJSonString.isEmpty()) {
            try {
                ServiceEntity tempServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                if(tempServiceEntity!=null) {

                    if(tempServiceEntity.getServiceRequests()!=null && tempServiceEntity.getServiceRequests().size()>0
                            && tempServiceEntity.getServiceRequests().get(0)!=null
                            && tempServiceEntity.getServiceRequests().get(0).getComplaintName()!=null){
                        tempServiceEntity.getServiceRequests().get(0).setComplaintName(null);
                    }

                    // The JSON is rewritten through Gson even when there was no complaint name to
                    // clear.
                    domObjJSonString = new Gson().toJson(tempServiceEntity);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the entity id and type to the SUPPORT_PRINT_PDF service and, on success, downloads the
     * generated file.
     */
    private void printPdf() {
        AsyncTaskListener printPdfListener = new AsyncTaskListener() {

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
                    // Failure means a null response, missing meta, or a status other than
                    // "SUCCESS" (case ignored). A dialog appears only when app messages exist;
                    // otherwise the failure is silent.
                    if (mizeResponse == null || mizeResponse.getMeta() == null
                            || !mizeResponse.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {

                        String metaStr = "";

                        if (mizeResponse != null) {
                            ResponseMeta meta = mizeResponse.getMeta();
                            if (meta != null && meta.getAppMessages() != null
                                    && meta.getAppMessages().size() > 0) {

                                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                    // One short description per line, e.g. messages "A" and "B"
                                    // give "A\nB\n".
                                    metaStr += ((AppMessage) meta.getAppMessages().get(i)).getShortDesc()
                                            + "\n";
                                }

                                CommonUtilities utilObj = CommonUtilities
                                        .getInstance();
                                utilObj.showDialog(
                                        SupportTemplateActivity.this,
                                        null,
                                        getString(R.string.SUPPORT_DOWNLOAD_FAIL_INFO),
                                        metaStr,
                                        getString(R.string.SUPPORT_OK));

                            }
                        }
                    } else {
                        if (mizeResponse.getItems() != null) {
                            // Only the first item is read. If generatedPdfName or pdfName is
                            // missing, JSONObject.getString throws; the catch below absorbs it and
                            // no download starts.
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            JSONObject object = new JSONObject(jsonString);

                            if (object.getString("generatedPdfName") != null && object.getString("pdfName") != null) {
                                new SupportPdfDownloadAttachment(SupportTemplateActivity.this, object.getString("generatedPdfName"), object.getString("pdfName")).execute();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Bundle bundle = new Bundle();

        // A missing entity or id is sent as an empty string rather than omitted.
        bundle.putString("entityId", serviceEntity != null && serviceEntity.getId() != null ? serviceEntity.getId().toString() : "");
        bundle.putString("entityType", serviceEntity != null && serviceEntity.getEntityType() != null ? serviceEntity.getEntityType() : "");

        if (SupportSpecsMeta.getInstance().support_service_properties != null) {
            String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_PRINT_PDF");
            // The URL is added only when the property is defined.
            if (serviceUrl != null) bundle.putString("URL", serviceUrl);
        }

        SupportPrintPdfAsyncTaskPost printPdfAsync = new SupportPrintPdfAsyncTaskPost(SupportTemplateActivity.this, bundle, printPdfListener);
        printPdfAsync.execute();
    }

    /**
     * Asks before setting the status to "Re-Opened". Nothing is shown when domObjJSonString is
     * null.
     */
    private void confirmReOpen() {
        if (domObjJSonString != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(SupportTemplateActivity.this).create();

            String strYes = SupportTemplateActivity.this.getResources().getString(R.string.SUPPORT_YES);
            String strCancel = SupportTemplateActivity.this.getResources().getString(R.string.SUPPORT_CANCEL);

            // Back and outside touches cannot close the dialog; only its two buttons do.
            alertDialog.setCancelable(false);
            alertDialog.setMessage(getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                    try {
                        // domObjJSonString is read when Yes is pressed, not when the dialog was
                        // built, so the latest state is saved.
                        ServiceEntity delServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        delServiceEntity.setEntityStatus("Re-Opened");
                        saveServiceEntity(new Gson().toJson(delServiceEntity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

        }
    }

    /**
     * Delete is a status change to "Deleted" sent through the normal save, not a removal. Nothing
     * is shown when domObjJSonString is null.
     */
    private void confirmDelete() {
        if (domObjJSonString != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(SupportTemplateActivity.this).create();

            String strYes = SupportTemplateActivity.this.getResources().getString(R.string.SUPPORT_YES);
            String strCancel = SupportTemplateActivity.this.getResources().getString(R.string.SUPPORT_CANCEL);

            alertDialog.setCancelable(false);
            alertDialog.setMessage(getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                    try {
                        // As with reopen, the current JSON is parsed at click time, and a parse or
                        // save error is only printed.
                        ServiceEntity delServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        delServiceEntity.setEntityStatus("Deleted");
                        saveServiceEntity(new Gson().toJson(delServiceEntity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

        }
    }
}
