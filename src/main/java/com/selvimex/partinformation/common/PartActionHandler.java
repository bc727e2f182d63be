/*
 * Saves, copies, opens, deletes and looks up part-related records (serials, kits, substitutes and
 * components), and adds parts to a cart, from one shared instance. Each save first validates the
 * object on the client and records the result as the client error map in ValidationsMap. If
 * nothing is missing, it serializes the object to JSON in a Bundle with a service path, checks
 * connectivity and runs a PartInfoSaveAsyncTaskPost on the shared thread pool. Its completion
 * listener stores the returned AppMessages on this instance and writes them into TextViews
 * registered in serverValidateMap. On success it parses the first returned item back into a typed
 * object for the caller or a static details holder and switches PartInfoConstants to edit mode.
 * The open methods also pass records to the next screen through those static holders and mode
 * flags, set before startActivity. Every screen shares the registered TextViews, the last messages
 * and the cart dialog held here.
 */
package com.selvimex.partinformation.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.part.PartKitItem;
import com.selvimex.domain.part.PartPrice;
import com.selvimex.domain.part.PartSerial;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.inventory.fragments.InventoryPartDetailsFragment;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.PartRelatedCopyPartComponentActivity;
import com.selvimex.partinformation.activity.PartRelatedCopyPartKitActivity;
import com.selvimex.partinformation.activity.PartRelatedCopyPartSubstActivity;
import com.selvimex.partinformation.activity.PartRelatedCopySerialActivity;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.activity.PartRltdPartSerialNewEditActivity;
import com.selvimex.partinformation.activity.PartRltdPartSubstNewActivity;
import com.selvimex.partinformation.asynctask.DeletePartInfoAsyncPost;
import com.selvimex.partinformation.asynctask.PartInfoSaveAsyncTaskPost;
import com.selvimex.partinformation.fragments.PartInfoSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import models.UserSessionInfo;

/**
 * Only one instance exists, so the field-to-TextView map and the last server messages written by
 * one screen's save are still in place for the next screen until something replaces them.
 */
public class PartActionHandler {

	/**
	 * Created eagerly when the class loads; the private constructor below keeps this the only
	 * instance.
	 */
	private static PartActionHandler ourInstance = new PartActionHandler();
	/**
	 * The cart dialog built by showCartDailog; its add button dismisses whatever dialog this field
	 * points to, which is the most recently created one.
	 */
	AlertDialog alert;

	/**
	 * Keys are server field keys, matched against AppMessage.getFieldKey(); values are the error
	 * TextViews to reveal. It starts empty, and while it is empty displayServerSideValidations
	 * shows nothing.
	 */
	private HashMap<String, TextView> serverValidateMap = new HashMap<>();
	/**
	 * Replaced as a whole, not appended to, by each save response that carries messages.
	 */
	List<AppMessage> appMessages = new ArrayList<>();

	public static PartActionHandler getInstance() {
		return ourInstance;
	}

	private PartActionHandler() {
	}

	/**
	 * Does nothing for a null serial. Unlike the other saves it takes no Activity: the dialogs,
	 * the connectivity check and the task all use
	 * PartRltdPartSerialNewEditActivity.getActivityInstance(), so that screen must be live. The
	 * saved serial goes back through partSerialListener rather than a static holder.
	 */
	public void savePartSerial(PartSerial partSerial, final PartSerialListener partSerialListener){
		if((partSerial != null)){

			// Validation also stores its map as the client error map in ValidationsMap, even when
			// the map is empty, so a clean pass replaces earlier client errors.
			HashMap<String,String>  validateFields = validatedSerialMap(partSerial);

			if(validateFields.size() == 0){
				Bundle bundle = new Bundle();
				// PARTSERIAL_SAVE carries the JSON body and SERVICEURL the path. Every save here
				// and addToCart use these two keys with the same PartInfoSaveAsyncTaskPost.
				String partSerialJson = new Gson().toJson(partSerial, PartSerial.class);
				bundle.putString("PARTSERIAL_SAVE", partSerialJson);
				bundle.putString("SERVICEURL", "/partSerial");

				AsyncTaskListener saveRegistrationListener = new AsyncTaskListener() {
					@Override public void OnTaskStarted() {}
					@Override public void OnTaskInProgress(int progress) {}

					@Override
					public void OnTaskCompleted(MizeResponse result) {
						Gson gson = new Gson();

						if(result != null){
							// Messages are stored and written into the registered TextViews before
							// the status is read, so field errors show on success and failure
							// alike.
							if (result.getMeta() != null && result.getMeta().getAppMessages() != null) {
								PartActionHandler.this.setAppMessages(result.getMeta().getAppMessages());
								displayServerSideValidations();
							}
							// The status is compared with "SUCCESS" ignoring case; any other
							// status takes the failure branch.
							if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (result.getItems() != null) {
									CommonUtilities.getInstance().showDialog(PartRltdPartSerialNewEditActivity.getActivityInstance(), "Saved Successfully", "Info", "Saved Successfully", "Ok");
									// Only the first returned item is used. It is turned back into
									// JSON and parsed as a PartSerial, so the untyped response
									// item becomes a typed object.
									String jsonString = gson.toJson(result.getItems().get(0));
									// A save made in new mode moves the screen to edit mode.
									// IS_NEW_MODE is not cleared here, unlike in the kit,
									// substitute and component saves.
									if (PartInfoConstants.IS_NEW_MODE) {
										PartInfoConstants.IS_EDIT_MODE = true;
									}
									// The listener receives the server's copy of the serial, not
									// the object that was passed in.
									setPartSerialObject(jsonString,partSerialListener);
									refreshPartCounts();
								}
							} else {

								// Failure branch: each message's short description is followed by
								// a newline in the dialog text, so messages "A" and "B" give
								// "A\nB\n". Any exception is swallowed, leaving whatever was
								// already shown.
								try{
									String metaStr = "";

									for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {

										metaStr = metaStr + result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
									}

									CommonUtilities.getInstance().showDialog(PartRltdPartSerialNewEditActivity.getActivityInstance(), "Failed to save : data missing", "Info", metaStr,"Ok");


									HashMap<String,String> serverSideValidationMap = new HashMap<String, String>();

									for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {

										// Field key maps to short description. When two messages
										// share a key, the later one overwrites the earlier.
										serverSideValidationMap.put(result.getMeta().getAppMessages().get(i).getFieldKey(),result.getMeta().getAppMessages().get(i).getShortDesc());
									}
									// The server map in ValidationsMap is replaced only when at
									// least one message arrived; with none, the previous server
									// errors stay.
									if(serverSideValidationMap != null && serverSideValidationMap.size()>0){
										ValidationsMap.getInstance().setServerErrorMap(serverSideValidationMap);
									}
								}catch (Exception e){}
							}
						}
					}
				};
				// Offline, no request is sent; only the network-message dialog appears.
				if(ConnectionManager.getInstance().isInternetAvailable(PartRltdPartSerialNewEditActivity.getActivityInstance())) {
					PartInfoSaveAsyncTaskPost partSerialInfoAsync = new PartInfoSaveAsyncTaskPost(PartRltdPartSerialNewEditActivity.getActivityInstance(), bundle, saveRegistrationListener);
					partSerialInfoAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				} else{
					CommonUtilities.getInstance().showDialog(PartRltdPartSerialNewEditActivity.getActivityInstance(), null, PartRltdPartSerialNewEditActivity.getActivityInstance().getString(R.string.info), PartRltdPartSerialNewEditActivity.getActivityInstance().getString(R.string.Label_netWorkMsg), PartRltdPartSerialNewEditActivity.getActivityInstance().getString(R.string.ok));
				}
			} else{
				// Client validation failed, so no request is sent and every missing-field message
				// is shown in one dialog.
				displayDialog(validateFields,PartRltdPartSerialNewEditActivity.getActivityInstance());
			}
		}
	}

	/** The part's screen under the add screen reads its sections' counts again. */
	private void refreshPartCounts() {
		// Guards the static fragment reference, so a save made while that fragment is not shown
		// skips the count refresh.
		if (PartInfoSummaryFragment.instance != null) {
			PartInfoSummaryFragment.instance.refreshCounts();
		}
	}

	private void setPartSerialObject(String partSerialObject, PartSerialListener partSerialListener) {
		// If parsing throws, the stack trace is printed and the listener is not called, so the
		// caller never learns of the save.
		if (partSerialObject != null) {
			try {
				PartSerial partSerial = new Gson().fromJson(partSerialObject, PartSerial.class);
				partSerialListener.onPartSerialSaveListner(partSerial);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	//SavePartKit
	public void savePartKitObject(PartKit partKit,Activity activity){
		// Same flow as savePartSerial, posting to /part/kit. On success the kit goes into
		// PartRelatedPartKitDetails rather than a callback. The offline and validation dialogs go
		// to PartRltdPartKitNewActivity.activityinstance, not to the activity that was passed in.
		if((partKit != null)){

			HashMap<String,String>  validateKitMap = validatedPartKitMap(partKit);

			if(validateKitMap.size() == 0){
				Bundle bundle = new Bundle();
				String partSerialJson = new Gson().toJson(partKit, PartKit.class);
				bundle.putString("PARTSERIAL_SAVE",partSerialJson);
				bundle.putString("SERVICEURL","/part/kit");

				AsyncTaskListener savePartKitListener = new AsyncTaskListener() {
					@Override public void OnTaskStarted() {}
					@Override public void OnTaskInProgress(int progress) {}

					@Override
					public void OnTaskCompleted(MizeResponse result) {
						Gson gson = new Gson();

						if(result != null){
							if (result.getMeta() != null && result.getMeta().getAppMessages() != null) {
								PartActionHandler.this.setAppMessages(result.getMeta().getAppMessages());
								displayServerSideValidations();
							}
							if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (result.getItems() != null) {
									CommonUtilities.getInstance().showDialog(activity, "Saved Successfully", "Info", "Saved Successfully", "Ok");
									String jsonString = gson.toJson(result.getItems().get(0));
									setPartKitObject(jsonString);
									// Both flags change together here: the record now exists, so
									// the screen leaves new mode for edit mode.
									PartInfoConstants.IS_NEW_MODE = false;
									PartInfoConstants.IS_EDIT_MODE = true;
									// The holder and flags are updated first, and the current
									// fragment is refreshed and the options menu rebuilt only
									// after them.
									NavigationHandler.getInstance().refreshFragment(activity.getFragmentManager(),activity.getFragmentManager().beginTransaction(),NavigationHandler.getInstance().getCurrentFragment());
									refreshPartCounts();
									activity.invalidateOptionsMenu();

								}
							} else {

								try{
									String metaStr = "";

									for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {

										metaStr = metaStr + result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
									}

									CommonUtilities.getInstance().showDialog(activity, "Failed to save : data missing", "Info", metaStr,"Ok");


									HashMap<String,String> serverSideValidationMap = new HashMap<String, String>();

									for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {

										serverSideValidationMap.put(result.getMeta().getAppMessages().get(i).getFieldKey(),result.getMeta().getAppMessages().get(i).getShortDesc());
									}
									if(serverSideValidationMap != null && serverSideValidationMap.size()>0){
										ValidationsMap.getInstance().setServerErrorMap(serverSideValidationMap);
									}
								}catch (Exception e){}
							}
						}
					}
				};
				if(ConnectionManager.getInstance().isInternetAvailable(activity)) {
					PartInfoSaveAsyncTaskPost partSerialInfoAsync = new PartInfoSaveAsyncTaskPost(activity, bundle, savePartKitListener);
					partSerialInfoAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				} else{
					CommonUtilities.getInstance().showDialog(PartRltdPartKitNewActivity.activityinstance, null, activity.getString(R.string.info), activity.getString(R.string.Label_netWorkMsg), activity.getString(R.string.ok));
				}
			} else{
				displayDialog(validateKitMap,PartRltdPartKitNewActivity.activityinstance);
			}
		}
	}

	//save Part Substitute
	public void savePartSubstituteObject(PartSubstitute partSubstitute,Activity activity) {

		if ((partSubstitute != null)) {

			// Same flow as the kit save, posting to /part/substitute/save, storing the result in
			// PartRelatedPartsubstDetails, and using the passed activity for every dialog.
			HashMap<String, String> validatePartSubstMap = validatedPartSubstituteMap(partSubstitute);

			if (validatePartSubstMap.size() == 0) {
				Bundle bundle = new Bundle();
				String partSerialJson = new Gson().toJson(partSubstitute, PartSubstitute.class);
				bundle.putString("PARTSERIAL_SAVE", partSerialJson);
				bundle.putString("SERVICEURL", "/part/substitute/save");

				AsyncTaskListener savePartKitListener = new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {
					}

					@Override
					public void OnTaskInProgress(int progress) {
					}

					@Override
					public void OnTaskCompleted(MizeResponse result) {
						Gson gson = new Gson();

						if (result != null) {
							if (result.getMeta() != null && result.getMeta().getAppMessages() != null) {
								PartActionHandler.this.setAppMessages(result.getMeta().getAppMessages());
								displayServerSideValidations();
							}
							if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (result.getItems() != null) {
									CommonUtilities.getInstance().showDialog(activity, "Saved Successfully", "Info", "Saved Successfully", "Ok");
									String jsonString = gson.toJson(result.getItems().get(0));
									setPartSubstituteObject(jsonString);
									PartInfoConstants.IS_NEW_MODE = false;
									PartInfoConstants.IS_EDIT_MODE = true;
									NavigationHandler.getInstance().refreshFragment(activity.getFragmentManager(),activity.getFragmentManager().beginTransaction(),NavigationHandler.getInstance().getCurrentFragment());
									refreshPartCounts();
									activity.invalidateOptionsMenu();
								}
							} else {

								try {
									String metaStr = "";

									for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {

										metaStr = metaStr + result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
									}

									CommonUtilities.getInstance().showDialog(activity, "Failed to save : data missing", "Info", metaStr, "Ok");


									HashMap<String, String> serverSideValidationMap = new HashMap<String, String>();

									for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {

										serverSideValidationMap.put(result.getMeta().getAppMessages().get(i).getFieldKey(), result.getMeta().getAppMessages().get(i).getShortDesc());
									}
									if (serverSideValidationMap != null && serverSideValidationMap.size() > 0) {
										ValidationsMap.getInstance().setServerErrorMap(serverSideValidationMap);
									}
								} catch (Exception e) {
								}
							}
						}
					}
				};
				if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
					PartInfoSaveAsyncTaskPost partSerialInfoAsync = new PartInfoSaveAsyncTaskPost(activity, bundle, savePartKitListener);
					partSerialInfoAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				} else {
					CommonUtilities.getInstance().showDialog(activity, null, activity.getString(R.string.info), activity.getString(R.string.Label_netWorkMsg), activity.getString(R.string.ok));
				}
			} else {
				displayDialog(validatePartSubstMap, activity);
			}
		}
	}

	//Setting PartKit Object
	private void setPartKitObject(String partkitObject) {
		// Replaces the shared kit in PartRelatedPartKitDetails. If parsing throws, the previous
		// kit stays there and only a stack trace is printed.
		if (partkitObject != null) {
			try {
				PartKit partKit = new Gson().fromJson(partkitObject, PartKit.class);
				PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	//Setting PartComponent Object
	private void setPartComponentObject(String partComponentObject) {
		// Same pattern for components, using PartRelatedPartComponentDetails; on a parse failure
		// the old component is kept.
		if (partComponentObject != null) {
			try {
				PartComponent partComponent = new Gson().fromJson(partComponentObject, PartComponent.class);
				PartRelatedPartComponentDetails.getInstance().setPartComponent(partComponent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//Setting PartSubstitute Object
	private void setPartSubstituteObject(String partSubstituteObject) {
		// Same pattern for substitutes, using PartRelatedPartsubstDetails; on a parse failure the
		// old substitute is kept.
		if (partSubstituteObject != null) {
			try {
				PartSubstitute partSubstitute = new Gson().fromJson(partSubstituteObject, PartSubstitute.class);
				PartRelatedPartsubstDetails.getInstance().setPartSubstitute(partSubstitute);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	//open particular partkit edit mode screen
	public void openPartKitInEditMode(Activity activity, PartKit partKit, int fragmentid) {
		// The edit flag is set before the screen starts. The kit travels through the shared
		// holder, not the intent, and "Edit_page_Number" is added only when a kit is given. With a
		// null kit, the holder keeps whatever it held before.
		PartInfoConstants.IS_EDIT_MODE = true;
		Intent intent = new Intent(activity, PartRltdPartKitNewActivity.class);

		if (partKit != null) {
			PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
			intent.putExtra("Edit_page_Number", fragmentid);
		}
		activity.startActivity(intent);


	}

	//open particular partkit copy mode screen
	public void openPartKitInCopyMode(Activity activity, PartKit partKit) {
		// Copy mode works on the caller's own object: the id, comments and attachments are cleared
		// in place before the holder receives that same instance.
		PartInfoConstants.IS_IN_COPYMODE = true;
		Intent intent = new Intent(activity, PartRelatedCopyPartKitActivity.class);
		if (partKit != null) {
			partKit.setId(null);
			partKit.setComments(null);
			partKit.setAttachments(null);
			PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
		}
		activity.startActivity(intent);


	}

	//open particular serial copy mode screen
	public void openPartSerialInCopyMode(Activity activity, PartSerial partSerial) {
		// For serials only the id is cleared before the object goes into the holder.
		PartInfoConstants.IS_IN_COPYMODE = true;
		Intent intent = new Intent(activity, PartRelatedCopySerialActivity.class);
		if (partSerial != null) {
			partSerial.setId(null);
			PartRelatedPartSerialDetails.getInstance().setPartSerial(partSerial);
		}
		activity.startActivity(intent);


	}

	//open particular partcomponent in editmode
	public void openPartComponentEditMode(Activity activity, PartComponent partComponent, int fragmentId) {
		// Mirrors openPartKitInEditMode for components: flag, optional page index in the intent,
		// and the record through PartRelatedPartComponentDetails.
		PartInfoConstants.IS_EDIT_MODE = true;
		Intent intent = new Intent(activity, PartRltdPartComponentNewActivity.class);
		if (partComponent != null) {
			intent.putExtra("Edit_page_Number", fragmentId);
			PartRelatedPartComponentDetails.getInstance().setPartComponent(partComponent);
		}
		activity.startActivity(intent);


	}

	//open particular partcomponent in copymode
	public void openPartComponentCopyMode(Activity activity, PartComponent partComponent) {
		// Mirrors the kit copy: id, comments and attachments are cleared on the passed component
		// itself.
		PartInfoConstants.IS_IN_COPYMODE = true;
		Intent intent = new Intent(activity, PartRelatedCopyPartComponentActivity.class);
		if (partComponent != null) {
			partComponent.setId(null);
			partComponent.setComments(null);
			partComponent.setAttachments(null);
			PartRelatedPartComponentDetails.getInstance().setPartComponent(partComponent);
		}
		activity.startActivity(intent);


	}

	//open particular partsubstitute in editmode
	public void openPartSubstituteInEditMode(Activity activity, PartSubstitute partSubstitute, int fragmentId) {
		// Mirrors openPartKitInEditMode for substitutes through PartRelatedPartsubstDetails.
		PartInfoConstants.IS_EDIT_MODE = true;
		Intent intent = new Intent(activity, PartRltdPartSubstNewActivity.class);
		if (partSubstitute != null) {
			intent.putExtra("Edit_page_Number", fragmentId);
			PartRelatedPartsubstDetails.getInstance().setPartSubstitute(partSubstitute);
		}
		activity.startActivity(intent);
	}

	//open particular partsubstitute in copymode
	public void openPartSubstituteInCopyMode(Activity activity, PartSubstitute partSubstitute) {
		// Mirrors the kit copy for substitutes; the passed object loses its id, comments and
		// attachments.
		PartInfoConstants.IS_IN_COPYMODE = true;
		Intent intent = new Intent(activity, PartRelatedCopyPartSubstActivity.class);
		if (partSubstitute != null) {
			partSubstitute.setId(null);
			partSubstitute.setComments(null);
			partSubstitute.setAttachments(null);
			PartRelatedPartsubstDetails.getInstance().setPartSubstitute(partSubstitute);
		}
		activity.startActivity(intent);
	}


	/**
	 * Keys name the screen fields the errors belong to. A null part adds both the part-type and
	 * the part-code error; for example, an empty serial number with a null part yields three
	 * entries.
	 */
	private HashMap<String,String> validatedSerialMap(PartSerial partSerial){
		HashMap<String,String> errorMap = new HashMap<String, String>();


		if(partSerial != null){
			if(partSerial.getSerialNumber() == null || partSerial.getSerialNumber().isEmpty()){
				errorMap.put("serialNumber","Serial # is required");
			}

			if(partSerial.getPart() == null || partSerial.getPart().getType() == null || partSerial.getPart().getType().isEmpty()){
				errorMap.put("txtparttypeerr","Valid Part type is required");
			}

			if(partSerial.getPart() == null || partSerial.getPart().getCode() == null || partSerial.getPart().getCode().isEmpty()){
				errorMap.put("part_code","Valid Part #  is required");
			}

			ValidationsMap.getInstance().setClientErrorMap(errorMap);
		}

		return errorMap;
	}

	//Validating Part Kit Object
	private HashMap<String,String> validatedPartKitMap(PartKit partKit){
		// The part code is checked only when a part is present, so a null part adds no part-code
		// error. Items are walked only when getPartKitItems() is non-null and each item has a
		// part. Every item with a missing code writes the same key, so three bad items still give
		// one entry.
		HashMap<String,String> errorMap = new HashMap<String, String>();


		if(partKit != null){
			if(partKit.getPart() != null){
				if(partKit.getPart().getCode() == null || partKit.getPart().getCode().isEmpty()){
					errorMap.put("part_code","Valid Part # is required");
				}
			}

			if(partKit.getType() == null || partKit.getType().isEmpty()){
				errorMap.put("txtparttypeerr","Valid PartKit Type # is required");
			}
			if(partKit.getPriceMethod() == null || partKit.getPriceMethod().isEmpty()){
				errorMap.put("txterrprcmethod","Valid Price Method is required");
			}
			if(partKit.getStartDate() == null || partKit.getStartDate().isEmpty()){
				errorMap.put("txterrstartdt","Valid StartDate is required");
			}
			if(partKit.getEndDate() == null || partKit.getEndDate().isEmpty()){
				errorMap.put("txterrenddt","Valid Enddate is required");
			}

			if(partKit.getPartKitItems().size()>0){
				for (int i=0;i<partKit.getPartKitItems().size();i++) {

					if(partKit.getPartKitItems().get(i).getPart().getCode() == null || partKit.getPartKitItems().get(i).getPart().getCode().isEmpty()){
						errorMap.put("partKitItems_0_part_code","Valid Part # is required");
					}

				}
			}

			ValidationsMap.getInstance().setClientErrorMap(errorMap);
		}

		return errorMap;
	}

	//Validating PartSubsititute Object
	private HashMap<String,String> validatedPartSubstituteMap(PartSubstitute partSubstitute){
		// The old and new part codes are checked only when those parts are present. The sequence
		// number is checked through toString(), so any non-null number passes.
		HashMap<String,String> errorMap = new HashMap<String, String>();


		if(partSubstitute != null){
			if(partSubstitute.getOriginalPart() != null){
				if(partSubstitute.getOriginalPart().getCode() == null || partSubstitute.getOriginalPart().getCode().isEmpty()){
					errorMap.put("originalPart_code","Valid Old Part # is required");
				}
			}

			if(partSubstitute.getSubstitutedPart() != null){
				if(partSubstitute.getSubstitutedPart().getCode() == null || partSubstitute.getSubstitutedPart().getCode().isEmpty()){
					errorMap.put("substitutedPart_code","Valid New Part # is required");
				}
			}
			if(partSubstitute.getFamilyCode() == null || partSubstitute.getFamilyCode().isEmpty()){
				errorMap.put("txterrfamilycode","Valid FamilyCode is required");
			}

			if(partSubstitute.getCode() == null || partSubstitute.getCode().isEmpty()){
				errorMap.put("txterrsubstcode","Valid Substitute Code is required");
			}

			if(partSubstitute.getDate() == null || partSubstitute.getDate().isEmpty()){
				errorMap.put("txterrsubstdate","Valid Substitute Date is required");
			}

			if(partSubstitute.getSequenceNo() == null || partSubstitute.getSequenceNo().toString().isEmpty()){
				errorMap.put("sequenceNo","Valid Sequence is required");
			}



			ValidationsMap.getInstance().setClientErrorMap(errorMap);
		}

		return errorMap;

	}


	//Display Dialog Based on MandatoryFields
	private void displayDialog(HashMap<String, String> mandatoryFields, Activity activity) {
		// Joins the map's values in HashMap iteration order, with a comma after each value but the
		// last, which gets a period. For example, two errors X and Y give "Please fill mandatory
		// fields: X, Y." in either order. An empty map would leave only the prefix, but callers
		// reach here only with errors.
		String errorMsg = "Please fill mandatory fields: ";

		List<String> valueList = new ArrayList<String>(mandatoryFields.values());

		for (int i = 0; i < valueList.size(); i++) {
			if (i == valueList.size() - 1) {
				errorMsg = errorMsg + valueList.get(i) + ".";
			} else {
				errorMsg = errorMsg + valueList.get(i) + ", ";
			}
		}

		CommonUtilities.getInstance().showDialog(activity, null, activity.getString(R.string.info), errorMsg, activity.getString(R.string.ok));
	}


	//Save Part Component
	public void savePartComponent(PartComponent partComponent,Activity activity){

		// Same flow as the kit save, posting to /partComponent/save and storing the result in
		// PartRelatedPartComponentDetails.
		if((partComponent != null)){

			HashMap<String,String> validateKitMap = validatedPartComponentMap(partComponent);

			if(validateKitMap.size() == 0){
				Bundle bundle = new Bundle();
				String partSerialJson = new Gson().toJson(partComponent, PartComponent.class);
				bundle.putString("PARTSERIAL_SAVE",partSerialJson);
				bundle.putString("SERVICEURL","/partComponent/save");

				AsyncTaskListener savePartKitListener = new AsyncTaskListener() {
					@Override public void OnTaskStarted() {}
					@Override public void OnTaskInProgress(int progress) {}

					@Override
					public void OnTaskCompleted(MizeResponse result) {
						Gson gson = new Gson();

						if(result != null){
							if (result.getMeta() != null && result.getMeta().getAppMessages() != null) {
								PartActionHandler.this.setAppMessages(result.getMeta().getAppMessages());
								displayServerSideValidations();
							}
							if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (result.getItems() != null) {
									CommonUtilities.getInstance().showDialog(activity, "Saved Successfully", "Info", "Saved Successfully", "Ok");
									String jsonString = gson.toJson(result.getItems().get(0));
									setPartComponentObject(jsonString);
									PartInfoConstants.IS_NEW_MODE = false;
									PartInfoConstants.IS_EDIT_MODE = true;
									NavigationHandler.getInstance().refreshFragment(activity.getFragmentManager(),activity.getFragmentManager().beginTransaction(),NavigationHandler.getInstance().getCurrentFragment());
									refreshPartCounts();
									activity.invalidateOptionsMenu();

								}
							} else {

								try{
									String metaStr = "";

									for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {

										metaStr = metaStr + result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
									}

									CommonUtilities.getInstance().showDialog(activity, "Failed to save : data missing", "Info", metaStr,"Ok");


									HashMap<String,String> serverSideValidationMap = new HashMap<String, String>();

									for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {

										serverSideValidationMap.put(result.getMeta().getAppMessages().get(i).getFieldKey(),result.getMeta().getAppMessages().get(i).getShortDesc());
									}
									if(serverSideValidationMap != null && serverSideValidationMap.size()>0){
										ValidationsMap.getInstance().setServerErrorMap(serverSideValidationMap);
									}
								}catch (Exception e){}
							}
						}
					}
				};
				if(ConnectionManager.getInstance().isInternetAvailable(activity)) {
					PartInfoSaveAsyncTaskPost partSerialInfoAsync = new PartInfoSaveAsyncTaskPost(activity, bundle, savePartKitListener);
					partSerialInfoAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				} else{
					CommonUtilities.getInstance().showDialog(activity, null, activity.getString(R.string.info), activity.getString(R.string.Label_netWorkMsg), activity.getString(R.string.ok));
				}
			} else{
				displayDialog(validateKitMap,activity);
			}
		}
	}

	/**
	 * The category is the only field checked for a component.
	 */
	private HashMap<String,String> validatedPartComponentMap(PartComponent partComponent){
		HashMap<String,String> errorMap = new HashMap<String, String>();


		if(partComponent != null){
			if(partComponent.getCategory() == null || partComponent.getCategory().isEmpty()){
				errorMap.put("txtitemcat","Valid Category is required");
			}

			ValidationsMap.getInstance().setClientErrorMap(errorMap);
		}

		return errorMap;
	}

	/**
	 * A null id sends nothing. This request uses the keys "id" and "serviceURL" and
	 * DeletePartInfoAsyncPost, with the path supplied by the caller as name. Server messages are
	 * not written into the registered TextViews here.
	 */
	public void deleteRecord(String recordId,Activity activity,String name) {
		if (recordId != null) {
			Bundle bundle = new Bundle();
			bundle.putString("id",recordId);
			bundle.putString("serviceURL",name);
			AsyncTaskListener deleteListener = new AsyncTaskListener() {
				@Override public void OnTaskStarted() {}
				@Override public void OnTaskInProgress(int progress) {}

				@Override
				public void OnTaskCompleted(MizeResponse result) {
					new Gson();

					if(result != null){
						if (result.getMeta() != null && result.getMeta().getAppMessages() != null) {
					}
						// A successful delete shows a dialog and finishes the calling activity,
						// but only when the response has items.
						if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (result.getItems() != null) {
								CommonUtilities.getInstance().showDialog(activity, "Deleted Successfully", "Info", "Deleted Successfully", "Ok");
								activity.finish();
							}
						} else {

							try{
								String metaStr = "";

								// Failure text is built the same way as in the saves: each short
								// description is followed by a newline.
								for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {

									metaStr = metaStr + result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(activity, "Failed to Delete : data missing", "Info", metaStr,"Ok");

							}catch (Exception e){}
						}
					}
				}
			};
			if(ConnectionManager.getInstance().isInternetAvailable(activity)) {
				DeletePartInfoAsyncPost deleteRecord = new DeletePartInfoAsyncPost(activity, bundle, deleteListener);
				deleteRecord.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else{
				CommonUtilities.getInstance().showDialog(activity, null, activity.getString(R.string.info), activity.getString(R.string.Label_netWorkMsg), activity.getString(R.string.ok));
			}
		}
	}

	/**
	 * No client validation happens here; a non-null pick list goes straight to /cart/add. On
	 * success the listener gets the part that was passed in, not anything read from the response.
	 */
	public void addToCart(PickList pickList, Activity context, final AddCartListener cartListener,final Part part){

		if((pickList != null)){
			Bundle bundle = new Bundle();
			String addcartJson = new Gson().toJson(pickList, PickList.class);
			bundle.putString("PARTSERIAL_SAVE", addcartJson);
			bundle.putString("SERVICEURL", "/cart/add");

			AsyncTaskListener addcartListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {
					Gson gson = new Gson();

					if (result != null) {
						if (result.getMeta() != null && result.getMeta().getAppMessages() != null) {
						}
						if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (result.getItems() != null) {
								CommonUtilities.getInstance().showDialog(context, "Added Part to cart Successfully", "Info", "Added Part to cart Successfully", "Ok");
								gson.toJson(result.getItems().get(0));
								cartListener.onAddcartSuccess(part);
							}
						} else {

							try {
								String metaStr = "";

								for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {

									metaStr = metaStr + result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(context, "Failed to add : data missing", "Info", metaStr, "Ok");

							} catch (Exception e) {
							}
						}
					}
				}
			};
			if (ConnectionManager.getInstance().isInternetAvailable(context)) {
				PartInfoSaveAsyncTaskPost partSerialInfoAsync = new PartInfoSaveAsyncTaskPost(context, bundle, addcartListener);
				partSerialInfoAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.info), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.ok));
			}
		}
	}

	/**
	 * Builds a dialog with a numeric quantity field, plus and minus controls and an add-to-cart
	 * button; the typeface is applied to the plus and minus controls only.
	 */
	public void showCartDailog(final Activity context, final Part part, Typeface typeFace, final AddCartListener addCartListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.partcartalert_layout, null);

		final TextView txtdelete = (TextView)view.findViewById(R.id.txtdelete);
		final EditText editadd=(EditText)view.findViewById(R.id.editadd);
		// Number input keeps the field to digits, so it holds either text Integer.parseInt can
		// read or an over-long value that the watcher below clears.
		editadd.setInputType(InputType.TYPE_CLASS_NUMBER);
		final TextView txtadd = (TextView)view.findViewById(R.id.txtadd);
		final TextView txtaddcart = (TextView)view.findViewById(R.id.txtaddbtn);

		txtdelete.setTypeface(typeFace);
		txtadd.setTypeface(typeFace);

		editadd.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {


			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count){
				if(!s.toString().isEmpty() && s.toString() != null){
					// Typing 0, a value that parses to 0, or more digits than an int holds
					// clears the field.
					int val;
					try {
						val = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						val = 0;
					}
					if(val<=0){
						editadd.setText("");
					}
				}
			}
		});

		// Plus: an empty field counts as 0, so the first tap shows 1; "4" becomes "5".
		txtadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int qty;
				if(editadd.getText() != null && !editadd.getText().toString().isEmpty()){
					qty = Integer.parseInt(editadd.getText().toString());
				}else{
					qty = Integer.parseInt("0");
				}

				if(qty>=0){
					qty = qty+1;
					editadd.setText(""+qty);
				}
			}
		});

		// Minus: an empty field is left as is, and the value never drops below 1; "2" becomes "1",
		// and "1" stays "1".
		txtdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int qty;
				if(editadd.getText() != null && !editadd.getText().toString().isEmpty()){
					qty = Integer.parseInt(editadd.getText().toString());
				}else{
					qty = Integer.parseInt("0");
				}
				if(editadd.getText() != null && !editadd.getText().toString().isEmpty()){
					if(qty>1){
						qty = qty-1;
						editadd.setText(""+qty);
					}
				}
			}
		});

		txtaddcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a positive quantity builds a request, because the watcher clears 0 and the
				// check below rejects it.
				if(editadd.getText() != null && !editadd.getText().toString().isEmpty()){
					int val = Integer.parseInt(editadd.getText().toString());

					if(val >0){
						// One PickListItem of type "Part" is built, with both its part quantity
						// and item quantity taken from the field text, and the entity key set to
						// "CpPickList".
						PickList pickList = new PickList();
						List<PickListItem> listItems = new ArrayList<PickListItem>();
						PickListItem pickListItem = new PickListItem();
						pickListItem.setPartQty(new BigDecimal(editadd.getText().toString()));
						pickListItem.setPart(part);
						pickListItem.setItemType("Part");
						pickListItem.setItemQty(new BigDecimal(editadd.getText().toString()));
						listItems.add(pickListItem);
						pickList.setListItems(listItems);
						pickList.setEntityKey("CpPickList");

						UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo((context));
						// The pick-list location is set only when the session and its business
						// entity exist; otherwise it is left unset.
						if(userSessionInfo != null){
							if(userSessionInfo.getBusinessEntity() != null){
								pickList.setPickListLocation(userSessionInfo.getBusinessEntity());
							}
						}

						addToCart(pickList,context,addCartListener,part);

						// The dialog closes as soon as the request is handed off, before any
						// response arrives.
						alert.dismiss();
					}
				}
			}
		});

		builder.setView(view);
		// alert is assigned before show(), so the add button's later click dismisses this dialog.
		alert = builder.create();
		alert.setTitle("Add to Cart");

		alert.show();
	}

	/**
	 * Looks a part up by code only; the caller's bundle is not sent and is read only when the
	 * response arrives. A successful response with items takes one of three routes: the inventory
	 * details fragment, a web view, or the part information screen.
	 */
	public void getThePartDetails(final String partCode, final Activity context,final boolean isFromctxMenu, final Bundle bundle){
		/**
		 * Assign Listener to AsynTask to get the response
		 * */
		AsyncTaskListener partDetailListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				// A null response or null meta ends the lookup silently, with no dialog.
				if(result != null && result.getMeta() != null){
					Gson gson = new Gson();

					if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
						if(result.getItems() != null) {
							try {
								String jsonString = gson.toJson(result.getItems().get(0));
                                // The part information intent carries the first item's JSON, the
                                // code, the context-menu flag and all of the caller's extras. Two
                                // of the three routes below use it.
                                Intent infointent = new Intent(context,PartInformationActivity.class);
                                infointent.putExtra("partObj", jsonString);
								infointent.putExtra("part_code", partCode);
								infointent.putExtra("PART_SUBSTITITE_FROM_CTXMENU",isFromctxMenu);
                                infointent.putExtras(bundle);

								// Route one, reached only from InventoryAllPartsActivity with the
								// navigate flag: the item is read as a PartKit to reach its part,
								// and the extra values are added to the caller's own bundle.
								if(bundle != null && bundle.getBoolean("navigate_Part_Details_Screen") && context != null && context instanceof InventoryAllPartsActivity){
									// open the inventory part details fragment with the price dates and item id
									PartKit partKit = gson.fromJson(jsonString, PartKit.class);
									com.selvimex.domain.part.Part partObj = partKit.getPart();
									if(partObj != null){
										// An empty price list adds no dates.
										if(partObj.getPartPrices() != null && !partObj.getPartPrices().isEmpty() && partObj.getPartPrices().get(0) != null && partObj.getPartPrices().get(0).getStartDate() != null){
											// Only the first price entry's dates are used; prices
											// [p1(start S1, end E1), p2] give start_Date S1 and
											// end_Date E1.
											bundle.putString("start_Date",partObj.getPartPrices().get(0).getStartDate());
										}
										if(partObj.getPartPrices() != null && !partObj.getPartPrices().isEmpty() && partObj.getPartPrices().get(0) != null && partObj.getPartPrices().get(0).getEndDate() != null){
											bundle.putString("end_Date",partObj.getPartPrices().get(0).getEndDate());
										}
										if(partObj.getId() != null){
											// The id is stored as text by concatenation, so 42
											// becomes "42".
											bundle.putString("master_ItemId",""+partObj.getId());
										}
									}

									// The enriched bundle goes to a new
									// InventoryPartDetailsFragment through the activity's static
									// instance, and no new activity is started on this route.
									InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryPartDetailsFragment(),bundle);

								}
								else if(bundle != null && bundle.getBoolean("isFromInventory")){
									// Route two, inventory without the navigate flag: a part with
									// an HSN code opens a web view with that value as its URL and
									// the part code as its title; otherwise the part information
									// screen opens.
									PartKit partKit = gson.fromJson(jsonString, PartKit.class);
									com.selvimex.domain.part.Part partObj = partKit.getPart();
									if(partObj != null && partObj.getHsnCode() != null){
										Intent intent_eula_web = new Intent(context, WebViewActivity.class);
										intent_eula_web.putExtra("ACCESS_URL", partObj.getHsnCode());
										intent_eula_web.putExtra("WEBVIEW_TITLE",partCode);
										context.startActivity(intent_eula_web);
									}else{
										context.startActivity(infointent);
									}
								}
								else{
									// Route three: any other caller goes to the part information
									// screen.
									context.startActivity(infointent);
								}
                            }catch (Exception e){
                                // Parsing or navigation errors are only printed, and the user sees
                                // no dialog.
                                e.printStackTrace();
                            }

						}

					}
				}
			}
		};

		/**
		 * Creating Bundle
		 * */
		Bundle bundle_local = new Bundle();
		// The request carries only the code under "code".
		bundle_local.putString("code", partCode);

		/**
		 * Checking  Internet Availability
		 * */
		if(ConnectionManager.getInstance().isInternetAvailable(context))
		{
			/**
			 * Start AsyncTask
			 * */

			GetPartInfoAsyncPost getPartInfoAsyc = new GetPartInfoAsyncPost(context, bundle_local,partDetailListener);
			// Runs on the same shared thread pool as the save and delete tasks.
			getPartInfoAsyc.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
		else
		{
			/**
			 * Internet is not available alert*/
			CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.INFO), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.OK));
		}
	}

	public void displayServerSideValidations(){

		// Works from the last messages stored by a save, so it only shows anything after a save
		// response that carried messages.
		List<AppMessage> appMessages = getAppMessages();
		// getInstance() returns this same object, so this is this instance's own map.
		HashMap<String,TextView> validationTextViewFields = getInstance().getServerValidateMap();

		if(validationTextViewFields != null && validationTextViewFields.size()>0){
			if(appMessages != null && appMessages.size()>0){
				for(AppMessage appMessage : appMessages){
					if(appMessage !=null){
						// Messages whose field key has no registered TextView, and messages with
						// no short description, are skipped. TextViews whose field has no message
						// are neither hidden nor cleared, so earlier error texts stay visible.
						if(validationTextViewFields.containsKey(appMessage.getFieldKey())){
							TextView textView = validationTextViewFields.get(appMessage.getFieldKey());
							if(textView != null&&appMessage.getShortDesc() != null){
								textView.setVisibility(View.VISIBLE);
								textView.setText(appMessage.getShortDesc());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the map itself, so screens can register their error TextViews straight into it.
	 */
	public HashMap<String, TextView> getServerValidateMap() {
		return serverValidateMap;
	}

	/**
	 * Replaces the whole map; TextViews registered in the old map stop receiving messages.
	 */
	public void setServerValidateMap(HashMap<String, TextView> serverValidateMap) {
		this.serverValidateMap = serverValidateMap;
	}

	public List<AppMessage> getAppMessages() {
		return appMessages;
	}

	/**
	 * Keeps the list reference that was given; save listeners pass the response's own message
	 * list.
	 */
	public void setAppMessages(List<AppMessage> appMessages) {
		this.appMessages = appMessages;
	}

}
