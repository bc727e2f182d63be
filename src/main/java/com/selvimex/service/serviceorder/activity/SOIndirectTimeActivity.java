/*
 * Shows one technician time-off record, called indirect time here, in the shared edit screen
 * inherited from MZActivity_Edit_SO, and sends its changes to the server. onCreate reads the
 * record JSON from the MZDataController singleton and picks an edit mode. For a new record it also
 * fetches the user's resource definition. The options menu then shows actions by status and by
 * access checks. Save, approve, reject, cancel and delete all post the record to the same save
 * endpoint through GenericAsyncTask, and their callbacks refresh domObjJSonString, domUtils and
 * the form from the locally stored meta JSON. New and copy restart this activity in MODE 5 and
 * finish the current one.
 */
package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resource.ResourceTimeOff;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;

/**
 * The record is held twice: as the parsed resourceTimeOff field and as the inherited
 * domObjJSonString. The menu reads the field, while the action methods re-parse the string.
 * Success callbacks therefore replace both at once.
 */
public class SOIndirectTimeActivity extends MZActivity_Edit_SO {
	/**
	 * Null when domObjJSonString is null or holds JSON null. In that case the menu hides every
	 * status-based action.
	 */
	ResourceTimeOff resourceTimeOff;
	/**
	 * SB_NAME, MODE, entityId and entityStatus are all set before super.onCreate, so the inherited
	 * setup already sees them. The navigation icons and the resource lookup are handled only after
	 * it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Key passed to getMetaStorageName to find this screen's stored meta and branding JSON.
		SB_NAME = "IndirectTime";
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		resourceTimeOff = new Gson().fromJson(domObjJSonString, ResourceTimeOff.class);
		// Branding from the intent becomes the shared static component style. A missing extra
		// makes Gson return null here.
		MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
		// getExtras() must not be null. A missing MODE key reads as 0, not -1, so the mode then
		// stays 0 and no automatic choice is made.
		MODE = getIntent().getExtras().getInt("MODE");
		// Example: MODE -1 with IS_NEW false and a record with a null id becomes 5. The same
		// record with an id becomes 4. A null record with IS_NEW false stays -1.
		if (MODE == -1) {
			if (getIntent().getBooleanExtra("IS_NEW",false)
					|| (resourceTimeOff != null && resourceTimeOff.getId() == null)) {
				MODE = 5; // new / copy
			} else if (resourceTimeOff != null && resourceTimeOff.getId() != null) {
				MODE = 4; // edit
			}
		}
		// The record is parsed again from the same string. entityId and entityStatus are
		// overwritten only when the record has them, so otherwise the inherited values stay.
		resourceTimeOff = new Gson().fromJson(domObjJSonString, ResourceTimeOff.class);
		if (resourceTimeOff != null) {
			if(resourceTimeOff.getId() != null) {
				// String concatenation gives the id's string form for the inherited entityId.
				entityId = "" + resourceTimeOff.getId();
			}

			if(resourceTimeOff.getStatus() != null) {
				entityStatus = resourceTimeOff.getStatus();
			}


		}
		super.onCreate(savedInstanceState);
		// Slide in from right
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		// The left navigation icon is hidden in both its closed and its opened form.
		txt_left_nav_icon.setVisibility(View.GONE);
		txt_left_nav_icon_opened.setVisibility(View.GONE);
		// A new time off is the signed-in user's: his resource definition is asked for.
		if (MODE == 5) {
			getResourceDefinitionByUser();
		}
	}


	/**
	 * Visibility is set in three passes, and later passes win. First, the status actions follow
	 * whether a status exists. Then save follows MODE. Last, when there is a status, each action
	 * follows an access check of that status. Example: in MODE 3 save is hidden, but if the status
	 * passes the save check it is shown again.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.indirect_time_menu, menu);
		// With no status, copy, delete, cancel, approve and reject are all hidden, and only new
		// and save remain.
		if (resourceTimeOff != null && resourceTimeOff.getStatus() != null &&
				!resourceTimeOff.getStatus().isEmpty()) {
			menu.findItem(R.id.menu_item_copy).setVisible(true);
			menu.findItem(R.id.menu_item_delete).setVisible(true);
			menu.findItem(R.id.menu_item_cancel).setVisible(true);
			menu.findItem(R.id.menu_item_approve).setVisible(true);
			menu.findItem(R.id.menu_item_reject).setVisible(true);
		} else {
			menu.findItem(R.id.menu_item_copy).setVisible(false);
			menu.findItem(R.id.menu_item_delete).setVisible(false);
			menu.findItem(R.id.menu_item_cancel).setVisible(false);
			menu.findItem(R.id.menu_item_approve).setVisible(false);
			menu.findItem(R.id.menu_item_reject).setVisible(false);

		}
		// New and save start visible. Save is then narrowed by MODE: 3 hides it, while 4 and 5
		// show it.
		menu.findItem(R.id.menu_item_new).setVisible(true);
		menu.findItem(R.id.menu_item_save).setVisible(true);
		if (MODE == 3) {
			menu.findItem(R.id.menu_item_save).setVisible(false);
		} else if (MODE == 4) {
			menu.findItem(R.id.menu_item_save).setVisible(true);
		} else if (MODE == 5) {
			menu.findItem(R.id.menu_item_save).setVisible(true);
		}
		if (resourceTimeOff != null && resourceTimeOff.getStatus() != null &&
				!resourceTimeOff.getStatus().isEmpty()) {
			// Every check passes the same group key, an action-specific key and the current
			// status. A false result hides the item regardless of the earlier passes.
			if (AccessControlManager.getInstance().isAccessAllowed(this,
					"TECHNICIAN_TIME_OFF_SAVE", "INDIRECT_TIME_SAVE_STATUS",
					resourceTimeOff.getStatus())) {
				menu.findItem(R.id.menu_item_save).setVisible(true);
			} else {
				menu.findItem(R.id.menu_item_save).setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(this,
					"TECHNICIAN_TIME_OFF_SAVE", "INDIRECT_TIME_COPY_STATUS",
					resourceTimeOff.getStatus())) {
				menu.findItem(R.id.menu_item_copy).setVisible(true);
			} else {
				menu.findItem(R.id.menu_item_copy).setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(this,
					"TECHNICIAN_TIME_OFF_SAVE", "INDIRECT_TIME_DELETE_STATUS",
					resourceTimeOff.getStatus())) {
				menu.findItem(R.id.menu_item_delete).setVisible(true);
			} else {
				menu.findItem(R.id.menu_item_delete).setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(this,
					"TECHNICIAN_TIME_OFF_SAVE", "INDIRECT_TIME_CANCEL_STATUS",
					resourceTimeOff.getStatus())) {
				menu.findItem(R.id.menu_item_cancel).setVisible(true);
			} else {
				menu.findItem(R.id.menu_item_cancel).setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(this,
					"TECHNICIAN_TIME_OFF_SAVE", "INDIRECT_TIME_APPROVED_STATUS",
					resourceTimeOff.getStatus())) {
				// Even when access allows it, approve is hidden while the status equals requested
				// in any letter case, such as Requested or REQUESTED.
				if (resourceTimeOff.getStatus().equalsIgnoreCase("requested")) {
					menu.findItem(R.id.menu_item_approve).setVisible(false);
				} else {
					menu.findItem(R.id.menu_item_approve).setVisible(true);
				}
			} else {
				menu.findItem(R.id.menu_item_approve).setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(this,
					"TECHNICIAN_TIME_OFF_SAVE", "INDIRECT_TIME_REJECT_STATUS",
					resourceTimeOff.getStatus())) {
				// Like approve, reject stays hidden while the status reads requested, ignoring
				// case.
				if (resourceTimeOff.getStatus().equalsIgnoreCase("requested")) {
					menu.findItem(R.id.menu_item_reject).setVisible(false);
				} else {
					menu.findItem(R.id.menu_item_reject).setVisible(true);
				}
			} else {
				menu.findItem(R.id.menu_item_reject).setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(this,
					"TECHNICIAN_TIME_OFF_SAVE", "INDIRECT_TIME_NEW_STATUS",
					resourceTimeOff.getStatus())) {
				menu.findItem(R.id.menu_item_new).setVisible(true);
			} else {
				menu.findItem(R.id.menu_item_new).setVisible(false);
			}
		}
		// Returning true lets Android display the menu.
		return true;
	}

	/**
	 * Respond to navigation items select
	 * @return true, otherwise normal process of menu item will be followed
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known id sets isHandled. Only ids not matched here fall through to the inherited
		// handler.
		boolean isHandled = false;
		if (item.getItemId() == android.R.id.home) {
			// Home acts as back, through the inherited onBackPressed.
			super.onBackPressed();
			isHandled = true;
		} else if(item.getItemId() == R.id.menu_item_new){
			// New starts from an empty record. The record and the meta section groups are put into
			// the MZDataController singleton, which onCreate of the new instance reads. The
			// branding, template and sb_name extras are passed on unchanged.
			ResourceTimeOff resAct = new ResourceTimeOff();
			OfflineDataHelper offlineObj = new OfflineDataHelper();
			Utils utils = Utils.getInstance();
			String st = utils.getMetaStorageName(this, SB_NAME);
			String metaSectionString = offlineObj.getEntityFromDB(this,
					st + "_META_JSON");
			MZMetaSummary resourceMetaObj = new Gson().fromJson(
					metaSectionString, MZMetaSummary.class);
			// If the meta JSON is missing, has no section groups, or anything in the block throws,
			// no screen opens. The item still counts as handled.
			if(resourceMetaObj != null) {
				try {
					if (resourceMetaObj.getSectionGroups() != null) {
						MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(resourceMetaObj.getSectionGroups()));
						MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resAct));
						Intent intent = new Intent(this, SOIndirectTimeActivity.class);
						intent.putExtra("BRANDING_JSON",getIntent().getExtras().getString("BRANDING_JSON"));//Branding Json as previous
						intent.putExtra("TEMPLATE_JSON_OBJ",getIntent().getExtras().getString("TEMPLATE_JSON_OBJ"));//Template Json as previous
						intent.putExtra("IS_NEW", true);
						intent.putExtra("sb_name", getIntent().getExtras().getString("sb_name"));//SB Name as previous
						intent.putExtra("MODE", 5);//Mode as new
						startActivity(intent);
						// Finishing here makes the new instance replace this screen instead of
						// stacking on it.
						finish();
					}
				} catch (Exception e) {
				}
			}
			isHandled = true;

		} else if(item.getItemId() == R.id.menu_item_save){
			// Save sends the current domObjJSonString.
			sendAndSaveInfo(domObjJSonString);
			isHandled = true;
		}
		else if(item.getItemId() == R.id.menu_item_copy){
			createCopy();
			isHandled = true;
		}
		else if(item.getItemId() == R.id.menu_item_delete){
			deleteInfo();
			isHandled = true;
		}else if(item.getItemId() == R.id.menu_item_cancel){
			cancelInfo();
			isHandled = true;
		}else if(item.getItemId() == R.id.menu_item_approve){
			doApprove();
			isHandled = true;
		}else if(item.getItemId() == R.id.menu_item_reject){
			doReject();
			isHandled = true;
		}
		if(!isHandled)
			isHandled = super.onOptionsItemSelected(item);
		return isHandled;

	}

	/**
	 * Builds the request from domObjJSonString with status Rejected and passes the old status to
	 * doRequiredAction, which writes it back if the server refuses. domObjJSonString must hold a
	 * record here, since getStatus is called on the parsed result.
	 */
	private void doReject() {
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		ResourceTimeOff resourceTimeOff = 	new Gson().fromJson(domObjJSonString, ResourceTimeOff.class);
		String previousStatus  = resourceTimeOff.getStatus();
		resourceTimeOff.setStatus("Rejected");
		String reqJsonStr = new Gson().toJson(resourceTimeOff);
		// Gson output for a non-null object is never empty, so the request is sent whenever
		// parsing succeeded.
		if (reqJsonStr != null && reqJsonStr.length() > 0)
			doRequiredAction(reqJsonStr, previousStatus);
	}

	/**
	 * Same steps as doReject, but the status sent is Approved. Success does not change MODE.
	 */
	private void doApprove() {
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		ResourceTimeOff resourceTimeOff = 	new Gson().fromJson(domObjJSonString, ResourceTimeOff.class);
		String previousStatus  = resourceTimeOff.getStatus();
		resourceTimeOff.setStatus("Approved");
		String reqJsonStr = new Gson().toJson(resourceTimeOff);
		if (reqJsonStr != null && reqJsonStr.length() > 0)
			doRequiredAction(reqJsonStr, previousStatus);
	}

	/**
	 * Same steps with Cancelled. On success doRequiredAction switches the screen to MODE 3.
	 */
	private void cancelInfo() {
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		ResourceTimeOff resourceTimeOff = 	new Gson().fromJson(domObjJSonString, ResourceTimeOff.class);
		String previousStatus  = resourceTimeOff.getStatus();
		resourceTimeOff.setStatus("Cancelled");
		String reqJsonStr = new Gson().toJson(resourceTimeOff);
		if (reqJsonStr != null && reqJsonStr.length() > 0)
			doRequiredAction(reqJsonStr, previousStatus);
	}

	/**
	 * Same steps with Deleted. Success also switches to MODE 3, which hides save unless the status
	 * access check shows it again.
	 */
	private void deleteInfo() {
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		ResourceTimeOff resourceTimeOff = 	new Gson().fromJson(domObjJSonString, ResourceTimeOff.class);
		String previousStatus  = resourceTimeOff.getStatus();
		resourceTimeOff.setStatus("Deleted");
		String reqJsonStr = new Gson().toJson(resourceTimeOff);
		if (reqJsonStr != null && reqJsonStr.length() > 0)
			doRequiredAction(reqJsonStr, previousStatus);
	}


	/**
	 * Copy restarts this screen in MODE 5 with the same record reset: status Requested, empty
	 * comments and attachments, and a null id. The null id marks it unsaved for the new onCreate.
	 */
	private void createCopy() {
		resourceTimeOff = new Gson().fromJson(domObjJSonString, ResourceTimeOff.class);
		// This is the same object as the field, not a separate copy, so the resets below also
		// change resourceTimeOff itself.
		ResourceTimeOff copyResourceTimeOff = resourceTimeOff;
		copyResourceTimeOff.setStatus("Requested");
		copyResourceTimeOff.setComments(new ArrayList<>());
		copyResourceTimeOff.setAttachments(new ArrayList<>());
		copyResourceTimeOff.setId(null);
		// jsonString goes out as DOMAIN_OBJECT. The new instance's onCreate reads its record from
		// MZDataController, which is set just below to the same content.
		String jsonString = new Gson().toJson(copyResourceTimeOff).toString();
		/*Resource Meta data*/
		OfflineDataHelper offlineObj = new OfflineDataHelper();
		String metaSectionString = offlineObj.getEntityFromDB(this,
				Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");
		MZMetaSummary resourceMetaObj = new Gson().fromJson(
				metaSectionString, MZMetaSummary.class);
		// resourceMetaObj is used without a null check, so stored meta JSON must exist for this
		// screen's SB_NAME.
		MZDataController.getInstance().setSectionGroupArr(
				new Gson().toJson(resourceMetaObj.getSectionGroups()));
		MZDataController.getInstance().setDomObjJSonString(
				new Gson().toJson(copyResourceTimeOff));
		Intent intent = new Intent(this, SOIndirectTimeActivity.class);
		intent.putExtra("DOMAIN_OBJECT", jsonString);
		intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
		// Unlike New, branding comes from local storage instead of the current intent, and the
		// template comes from the indirect_time_new.json asset.
		intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_BRANDING_JSON"));
		intent.putExtra("SB_NAME", "ReportTime");
		intent.putExtra("MODE", 5);
		intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "indirect_time_new.json"));
		intent.putExtra("IS_NEW", true);
		startActivity(intent);
		finish();

	}

	/**
	 * Parses the given string, splits its combined start and end texts into separate fields with
	 * assignDateTimeToDomain, and posts the result through saveIndirectTime.
	 */
	private void sendAndSaveInfo(String domObjJSonString) {
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		domUtils.getValue("entityCode");
		domUtils.getValue("type");
		domUtils.getValue("scheduleCode");
		domUtils.getValue("resourceDefinition.code");
		boolean isValidData = true;
		if (isValidData) {
			ResourceTimeOff resourceTimeOff = 	new Gson().fromJson(domObjJSonString, ResourceTimeOff.class);
			resourceTimeOff = assignDateTimeToDomain(resourceTimeOff);
			String reqJsonStr = new Gson().toJson(resourceTimeOff);
			if (reqJsonStr != null && reqJsonStr.length() > 0)
				saveIndirectTime(reqJsonStr);
		} else {
			OfflineDataHelper offlineObj = new OfflineDataHelper();
			String metaSectionString = offlineObj.getEntityFromDB(this,
					Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");
			MZMetaSummary resourceMetaObj = new Gson().fromJson(
					metaSectionString, MZMetaSummary.class);

			updateAndReloadUI(domObjJSonString, resourceMetaObj, 0);
		}
	}

	/**
	 * Splits startDate and endDate into a date part and hour and minute numbers. Example: "A
	 * 14:05" gives startDt "A", startHour 14 and startMinute 5. Without a space or a colon the
	 * fields stay unchanged. A non-numeric hour or minute throws NumberFormatException out of this
	 * method.
	 */
	private ResourceTimeOff assignDateTimeToDomain(ResourceTimeOff resourceTimeOff) {
		if(resourceTimeOff != null) {
			CommonUtilities.getInstance().getDefaultDateFormatOfUser(this);
			if(resourceTimeOff.getStartDate() != null && !resourceTimeOff.getStartDate().isEmpty()) {
				// Only the first two space-separated tokens are used. Any seconds after a second
				// colon, as in 14:05:30, are ignored.
				String tokens[] = resourceTimeOff.getStartDate().split(" ");
				if(tokens != null && tokens.length > 1) {
					resourceTimeOff.setStartDt(tokens[0]);
					String time[] = tokens[1].split(":");
					if(time != null && time.length > 1){
						resourceTimeOff.setStartHour(Integer.parseInt(time[0]) );
						resourceTimeOff.setStartMinute(Integer.parseInt(time[1]));
					}
				}
			}
			// End fields follow the same rule as the start fields.
			if(resourceTimeOff.getEndDate() != null && !resourceTimeOff.getEndDate().isEmpty()) {
				String tokens[] = resourceTimeOff.getEndDate().split(" ");
				if(tokens != null && tokens.length > 1) {
					resourceTimeOff.setEndDt(tokens[0]);
					String time[] = tokens[1].split(":");
					if(time != null && time.length > 1){
						resourceTimeOff.setEndHour(Integer.parseInt(time[0]) );
						resourceTimeOff.setEndMinute(Integer.parseInt(time[1]));
					}
				}
			}
		}
		return resourceTimeOff;
	}


	/**
	 * Posts the record to the save endpoint on the thread pool executor, so overlapping saves can
	 * run at once. The listener below updates this activity's shared fields when the response
	 * comes back.
	 */
	private void saveIndirectTime(final String reqJsonStr) {
		//create wo task listener
		AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				Log.e("1000-REQ", reqJsonStr);
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("1000-RESP", String.valueOf(mizeResponse));
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							Gson gson = new Gson();
							// A null meta status would throw here. The exception is caught below
							// and only printed, so no dialog appears.
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								// Messages are stored through setErrorMsgMap on success too,
								// before the form is reloaded.
								curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta()
										.getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
									// The first returned item, round-tripped through Gson into a
									// ResourceTimeOff, becomes the new record. Its id and status
									// are copied into the inherited record id and status.
									resourceTimeOff = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), ResourceTimeOff.class);
									domObjJSonString = new Gson().toJson(resourceTimeOff);
									domUtils = MZDomainUtils.getInstance(domObjJSonString);
									entityId = resourceTimeOff.getId();
									entityStatus = resourceTimeOff.getStatus();
									setRecordId(entityId);
									setRecordStatus(entityStatus);
								}
								// After any successful save MODE becomes 4, so a new record
								// continues as an edit. The menu is rebuilt from the new status.
								invalidateOptionsMenu();
								MODE = 4;
								updateAndReloadUI(
										domObjJSonString,
										gson.fromJson(new OfflineDataHelper().getEntityFromDB(
												SOIndirectTimeActivity.this,
												Utils.getInstance().getMetaStorageName(SOIndirectTimeActivity.this, SB_NAME)
														+ "_META_JSON"), MZMetaSummary.class), 0);
								CommonUtilities.getInstance().showDialog(
										SOIndirectTimeActivity.this, "",
										"Success ", "Saved Successfully", "OK");
							} else {
								// On failure the form reloads with the unchanged string, and the
								// short descriptions of all messages are joined one per line for
								// the dialog. Example: messages A and B give "A\nB\n".
								String metaStr = "";
								curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta()
										.getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								updateAndReloadUI(
										domObjJSonString,
										gson.fromJson(new OfflineDataHelper().getEntityFromDB(
												SOIndirectTimeActivity.this,
												Utils.getInstance().getMetaStorageName(SOIndirectTimeActivity.this, SB_NAME)
														+ "_META_JSON"), MZMetaSummary.class), 0);
								for (int i = 0; i < mizeResponse.getMeta().getAppMessages()
										.size(); i++) {
									metaStr += mizeResponse.getMeta().getAppMessages().get(i)
											.getShortDesc()
											+ "\n";
								}
								CommonUtilities.getInstance().showDialog(
										SOIndirectTimeActivity.this, "",
										"Failed ", metaStr, "OK");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};

		Bundle sBundle = new Bundle();
		// GenericAsyncTask reads the relative URL, the body and the HTTP method from these Bundle
		// keys.
		sBundle.putString("URL", "/technicianTimeOff/save");
		sBundle.putString("postString", reqJsonStr);
		sBundle.putString("REQUEST_TYPE", "POST");
		GenericAsyncTask updateTechTask = new GenericAsyncTask(
				SOIndirectTimeActivity.this, sBundle,
				updateTechTaskListener);
		updateTechTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}


	/**
	 * Posts a status change to the same endpoint as saveIndirectTime. priviousState is kept so the
	 * status can be written back locally when the server answers with anything but SUCCESS.
	 */
	private void doRequiredAction(final String reqJsonStr, final String priviousState) {
		//create wo task listener
		AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				Log.e("1001-REQ", reqJsonStr);
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("1001-RESP", String.valueOf(mizeResponse));
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta()
										.getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
									resourceTimeOff = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), ResourceTimeOff.class);
									domObjJSonString = new Gson().toJson(resourceTimeOff);
									domUtils = MZDomainUtils.getInstance(domObjJSonString);
								} else {
									resourceTimeOff = gson.fromJson(reqJsonStr, ResourceTimeOff.class);
									domObjJSonString = reqJsonStr;
									domUtils = MZDomainUtils.getInstance(domObjJSonString);
								}
								invalidateOptionsMenu();

								// Deleted, Cancelled or Rejected, in any letter case, switch to
								// MODE 3. Approved keeps the current mode.
								if("Deleted".equalsIgnoreCase(resourceTimeOff.getStatus()) ||  "Cancelled".equalsIgnoreCase(resourceTimeOff.getStatus())
										||  "Rejected".equalsIgnoreCase(resourceTimeOff.getStatus())
										){
									MODE = 3;
								}
								updateAndReloadUI(
										domObjJSonString,
										gson.fromJson(new OfflineDataHelper().getEntityFromDB(
												SOIndirectTimeActivity.this,
												Utils.getInstance().getMetaStorageName(SOIndirectTimeActivity.this, SB_NAME)
														+ "_META_JSON"), MZMetaSummary.class), 0);
								CommonUtilities.getInstance().showDialog(
										SOIndirectTimeActivity.this, "",
										"Success ", "Saved Successfully", "OK");
							} else {
								String metaStr = "";
								curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta()
										.getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								// The previous status is written into a local parse of
								// domObjJSonString, and that string is rebuilt from it before the
								// reload. The resourceTimeOff field is not touched.
								ResourceTimeOff resourceTimeOff = 	gson.fromJson(domObjJSonString, ResourceTimeOff.class);
								resourceTimeOff.setStatus(priviousState);
								domObjJSonString = gson.toJson(resourceTimeOff);
								updateAndReloadUI(
										domObjJSonString,
										gson.fromJson(new OfflineDataHelper().getEntityFromDB(
												SOIndirectTimeActivity.this,
												Utils.getInstance().getMetaStorageName(SOIndirectTimeActivity.this, SB_NAME)
														+ "_META_JSON"), MZMetaSummary.class), 0);
								for (int i = 0; i < mizeResponse.getMeta().getAppMessages()
										.size(); i++) {
									metaStr += mizeResponse.getMeta().getAppMessages().get(i)
											.getShortDesc()
											+ "\n";
								}
								CommonUtilities.getInstance().showDialog(
										SOIndirectTimeActivity.this, "",
										"Failed ", metaStr, "OK");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};

		Bundle sBundle = new Bundle();
		sBundle.putString("URL", "/technicianTimeOff/save");
		sBundle.putString("postString", reqJsonStr);
		sBundle.putString("REQUEST_TYPE", "POST");
		GenericAsyncTask updateTechTask = new GenericAsyncTask(
				SOIndirectTimeActivity.this, sBundle,
				updateTechTaskListener);
		updateTechTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}




	/**
	 * Sends a GET to /resourceDefinitionbyUser. On success the first item becomes the resource of
	 * the resourceTimeOff field, and domObjJSonString is rebuilt from that field before the form
	 * reloads. The field must be non-null when items come back, or setResource throws and the
	 * exception is only printed.
	 */
	private void getResourceDefinitionByUser() {
		//create wo task listener
		AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("1005-RESP", String.valueOf(mizeResponse));
				try {
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null) {
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta()
										.getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
									ResourceDefinition resourceDefinition = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), ResourceDefinition.class);
									resourceTimeOff.setResource(resourceDefinition);
									domObjJSonString = new Gson().toJson(resourceTimeOff);
									domUtils = MZDomainUtils.getInstance(domObjJSonString);
								}
								invalidateOptionsMenu();
								updateAndReloadUI(
										domObjJSonString,
										gson.fromJson(new OfflineDataHelper().getEntityFromDB(
												SOIndirectTimeActivity.this,
												Utils.getInstance().getMetaStorageName(SOIndirectTimeActivity.this, SB_NAME)
														+ "_META_JSON"), MZMetaSummary.class), 0);
							} else {
								// On failure only the error map is updated. No reload or dialog
								// follows.
								String metaStr = "";
								curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta()
										.getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								for (int i = 0; i < mizeResponse.getMeta().getAppMessages()
										.size(); i++) {
									metaStr += mizeResponse.getMeta().getAppMessages().get(i)
											.getShortDesc()
											+ "\n";
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};

		Bundle sBundle = new Bundle();
		sBundle.putString("URL", "/resourceDefinitionbyUser");
		sBundle.putString("REQUEST_TYPE", "GET");
		GenericAsyncTask updateTechTask = new GenericAsyncTask(
				SOIndirectTimeActivity.this, sBundle,
				updateTechTaskListener);
		updateTechTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Same request and rollback as doRequiredAction. The differences are that any success sets
	 * MODE 3 whatever status comes back, and with no returned items the record is left as it was.
	 */
	private void cancelIndirectTime(final String reqJsonStr, final String priviousState) {
		//create wo task listener
		AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				Log.e("1001-REQ", reqJsonStr);
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("1001-RESP", String.valueOf(mizeResponse));
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta()
										.getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
									resourceTimeOff = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), ResourceTimeOff.class);
									domObjJSonString = new Gson().toJson(resourceTimeOff);
									domUtils = MZDomainUtils.getInstance(domObjJSonString);
								}
								invalidateOptionsMenu();
								MODE = 3;
								updateAndReloadUI(
										domObjJSonString,
										gson.fromJson(new OfflineDataHelper().getEntityFromDB(
												SOIndirectTimeActivity.this,
												Utils.getInstance().getMetaStorageName(SOIndirectTimeActivity.this, SB_NAME)
														+ "_META_JSON"), MZMetaSummary.class), 0);
								CommonUtilities.getInstance().showDialog(
										SOIndirectTimeActivity.this, "",
										"Success ", "Saved Successfully", "OK");
							} else {
								String metaStr = "";
								curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta()
										.getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								// As in doRequiredAction, the previous status goes into a local
								// parse, and only domObjJSonString is rebuilt from it.
								ResourceTimeOff resourceTimeOff = 	gson.fromJson(domObjJSonString, ResourceTimeOff.class);
								resourceTimeOff.setStatus(priviousState);
								domObjJSonString = gson.toJson(resourceTimeOff);
								updateAndReloadUI(
										domObjJSonString,
										gson.fromJson(new OfflineDataHelper().getEntityFromDB(
												SOIndirectTimeActivity.this,
												Utils.getInstance().getMetaStorageName(SOIndirectTimeActivity.this, SB_NAME)
														+ "_META_JSON"), MZMetaSummary.class), 0);
								for (int i = 0; i < mizeResponse.getMeta().getAppMessages()
										.size(); i++) {
									metaStr += mizeResponse.getMeta().getAppMessages().get(i)
											.getShortDesc()
											+ "\n";
								}
								CommonUtilities.getInstance().showDialog(
										SOIndirectTimeActivity.this, "",
										"Failed ", metaStr, "OK");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};

		Bundle sBundle = new Bundle();
		sBundle.putString("URL", "/technicianTimeOff/save");
		sBundle.putString("postString", reqJsonStr);
		sBundle.putString("REQUEST_TYPE", "POST");
		GenericAsyncTask updateTechTask = new GenericAsyncTask(
				SOIndirectTimeActivity.this, sBundle,
				updateTechTaskListener);
		updateTechTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}


}
