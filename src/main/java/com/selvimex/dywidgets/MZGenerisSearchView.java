/*
 * Shows a clickable label that opens a report screen for the current entity. The constructor reads
 * the "genericSearchName" attribute, loads the stored generic-search definitions to get an entity
 * name, and parses the activity's domain JSON to find the schedule of the logged-in user. getView
 * inflates the label and attaches a click handler. For "timeReported", "attendanceReport" or
 * "preAudit", the handler reloads the definition and starts the
 * "com.selvimex.activity_time_reported" action inside this app with the technician and entity
 * details as extras. The context must be an MZBaseDyActivity, because its SB_NAME,
 * domObjJSonString and MODE are read.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericSearchDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MZGenerisSearchView extends MZDynamicView {
	TextView genericSearchLable;
	LayoutInflater mzInfalter;
	MZMetaField fieldObj;
	Typeface typeface;
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;
	Activity mzContext;
	/**
	 * Overwritten by each getGenSerchDefn call that finds a definition; entityName is copied from
	 * it.
	 */
	private GenericSearchDefn genSearchDefnObj;
	private String entityName;
	/**
	 * Stored by the constructor and not read again in this class.
	 */
	int mode = -1;
	private String genericSearchName;
	private String technicianName;
	private String technicianStatus;
	private String technicianUserId;
	private String statusCode;
	private String scheduleCode;
	private String resourceDefId;
	private String entityId;

	public MZGenerisSearchView(Activity context, MZMetaField fieldObj,
			MZDomainUtils domUtils, int mode) {
		this.mzContext = context;
		mzInfalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = fieldObj;
		this.typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		this.attrArr = fieldObj.getAttrs();
		this.domUtils = domUtils;
		this.mode = mode;
		genericSearchName = MZDomainUtils.getValueFrmAttrs(
				"genericSearchName",
				fieldObj.getAttrs());
		getGenSerchDefn();
		initializeTimeReportEntities();
	}

	/**
	 * Reads the definitions JSON stored under the meta storage name plus "_GEN_SEARCH_DEFN" and
	 * uses Gson with a TypeToken to turn it into a name-to-definition map. It then looks up the
	 * trimmed attribute name. If the map or the entry is missing, entityName keeps its previous
	 * value, which is null after construction.
	 */
	@SuppressWarnings("unchecked")
	private void getGenSerchDefn() {
		if (genericSearchName != null) {
			HashMap<String, GenericSearchDefn> genSearchDefnMap = null;
			String orgEntityJsonStr = new OfflineDataHelper().getEntityFromDB(
					mzContext,
					Utils.getInstance().getMetaStorageName(mzContext,
							((MZBaseDyActivity) mzContext).SB_NAME)
							+ "_GEN_SEARCH_DEFN");
			Gson genSearchJson = new Gson();
			genSearchDefnMap = (HashMap<String, GenericSearchDefn>) genSearchJson
					.fromJson(
							orgEntityJsonStr,
							new TypeToken<HashMap<String, GenericSearchDefn>>() {
							}.getType());
			if (genSearchDefnMap != null) {
				genSearchDefnObj = genSearchDefnMap
						.get(genericSearchName.trim());
				if (genSearchDefnObj != null) {
					entityName = genSearchDefnObj.getEntityName();
				}
			}

		}
	}

	/**
	 * Same lookup as the no-argument version, but by an explicit name, so the click handler can
	 * resolve the fixed report names.
	 */
	private void getGenSerchDefn(String genSearchName) {
		if (genSearchName != null) {
			HashMap<String, GenericSearchDefn> genSearchDefnMap = null;
			String orgEntityJsonStr = new OfflineDataHelper().getEntityFromDB(
					mzContext,
					Utils.getInstance().getMetaStorageName(mzContext,
							((MZBaseDyActivity) mzContext).SB_NAME)
							+ "_GEN_SEARCH_DEFN");
			Gson genSearchJson = new Gson();
			genSearchDefnMap = (HashMap<String, GenericSearchDefn>) genSearchJson
					.fromJson(
							orgEntityJsonStr,
							new TypeToken<HashMap<String, GenericSearchDefn>>() {
							}.getType());
			if (genSearchDefnMap != null) {
				genSearchDefnObj = genSearchDefnMap
						.get(genSearchName.trim());
				if (genSearchDefnObj != null) {
					entityName = genSearchDefnObj.getEntityName();
				}
			}
		}
	}

	/**
	 * Collects the values passed as intent extras later: the entity code and status from domUtils,
	 * and the technician details from the schedule assigned to the current session user.
	 */
	private void initializeTimeReportEntities() {

		entityId = domUtils.getValue("entityCode");
		statusCode = domUtils
				.getValue("entityStatus");
		EntitySchedule respSchedule = null;
		Gson gson = new Gson();
		ServiceEntity updServiceOrder = gson.fromJson(
				((MZBaseDyActivity) this.mzContext).domObjJSonString,
				ServiceEntity.class);
		List<EntitySchedule> schedules = updServiceOrder.getSchedules();

		// Pick the schedule assigned to the logged-in user
		outerloop: if (schedules != null && schedules.size() > 0) {
			for (EntitySchedule curSch : schedules) {
				if (curSch != null && curSch.getUserId() != null) {
					if (curSch
							.getUserId()
							.toString()
							.equalsIgnoreCase(
									CommonUtilities.getInstance()
											.getUserSessionInfo(mzContext)
											.getId())) {
						respSchedule = curSch;
						break outerloop;
					}
				}
			}
		}
		if (respSchedule != null) {
			technicianName = respSchedule.getResourceDisplayName();
			// Concatenating with "" turns the ids into strings; a resource id of 42 becomes "42",
			// and a null id becomes "null".
			resourceDefId = "" + respSchedule.getResourceId();
			scheduleCode = respSchedule.getCode();
			technicianStatus = respSchedule.getStatus();
			technicianUserId = "" + respSchedule.getUserId();
		} else {
			// With no matching schedule, only the user id is filled from the session; technician
			// name, status, schedule code and resource id stay null in the extras.
			technicianUserId = CommonUtilities.getInstance()
					.getUserSessionInfo(mzContext).getId();
		}
	}

	@Override
	public View getView(int idNum) throws UIException {
		View inflatedView = mzInfalter.inflate(R.layout.mzgeneric_search_view,
				null);
		try {
			// A failure to set the id is logged with a timestamp, and the view is still built.
			inflatedView.setId(idNum);
		} catch (Exception ex1) {
			Log.e("ERR----", ex1.getMessage());
			Log.e("ERR----", " " + System.currentTimeMillis());
		}
		genericSearchLable = (TextView) inflatedView
				.findViewById(R.id.genericSearchLable);
		// Offsetting the label's layout id by idNum gives each instance a distinct label id.
		genericSearchLable.setId(genericSearchLable.getId() + idNum);

		// Text is set only when an internationalized label exists; otherwise the layout's own text
		// stays.
		if (fieldObj.getLabel().getIntl() != null) {
			genericSearchLable.setText(MZDomainUtils.getDispValue(fieldObj
					.getLabel().getIntl(), 0));
		}
		genericSearchLable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The attribute is read again on each click. Names are compared ignoring case, and
				// any name other than the three handled below makes the click do nothing.
				if (MZDomainUtils.getValueFrmAttrs("genericSearchName",
						attrArr) != null) {

					if (MZDomainUtils.getValueFrmAttrs("genericSearchName",
							attrArr).equalsIgnoreCase("timeReported")) {
						// Reloading by the fixed name refreshes entityName before it is put into
						// the extras.
						getGenSerchDefn("timeReported");
						Intent refreshIntent = new Intent(
								"com.selvimex.activity_time_reported");
						// Setting the package limits resolution of the action to activities in
						// this app.
						refreshIntent
								.setPackage(mzContext.getPackageName());
						refreshIntent.putExtra("ENTITY_ID", entityId);
						refreshIntent.putExtra("TOTAL_TIME_STR", "");
						refreshIntent.putExtra("TECH_NAME", technicianName);
						refreshIntent.putExtra("TECH_STATUS", technicianStatus);
						refreshIntent.putExtra("TECH_USER_ID", technicianUserId);
						refreshIntent.putExtra("statusCode", statusCode);
						refreshIntent.putExtra("scheduleCode", scheduleCode);
						refreshIntent.putExtra("resourceDefId", resourceDefId);
						refreshIntent.putExtra("REPORT_TYPE", "Time Reported");
						refreshIntent.putExtra("ENTITY_NAME", entityName);
						refreshIntent.putExtra("MODE",
								((MZBaseDyActivity) mzContext).MODE);
						mzContext.startActivity(refreshIntent);

					} else if (MZDomainUtils
							.getValueFrmAttrs("genericSearchName", attrArr)
							.equalsIgnoreCase("attendanceReport")) {
						// Unlike the time-reported branch, this intent carries no scheduleCode or
						// resourceDefId extras.
						getGenSerchDefn("attendanceReport");
						Intent refreshIntent = new Intent(
								"com.selvimex.activity_time_reported");
						refreshIntent
								.setPackage(mzContext.getPackageName());
						refreshIntent.putExtra("ENTITY_ID", entityId);
						refreshIntent.putExtra("TOTAL_TIME_STR", "");
						refreshIntent.putExtra("TECH_NAME", technicianName);
						refreshIntent.putExtra("TECH_STATUS", technicianStatus);
						refreshIntent.putExtra("TECH_USER_ID", technicianUserId);
						refreshIntent.putExtra("statusCode", statusCode);
						refreshIntent.putExtra("REPORT_TYPE",
								"Attendance Report");
						refreshIntent.putExtra("ENTITY_NAME", entityName);
						refreshIntent.putExtra("MODE",
								((MZBaseDyActivity) mzContext).MODE);
						mzContext.startActivity(refreshIntent);
					} else if (MZDomainUtils
							.getValueFrmAttrs("genericSearchName", attrArr)
							.equalsIgnoreCase("preAudit")) {
						// Sends the same extras as the attendance branch; only REPORT_TYPE
						// ("Pre-Audit") differs.
						getGenSerchDefn("preAudit");
						Intent refreshIntent = new Intent(
								"com.selvimex.activity_time_reported");
						refreshIntent
								.setPackage(mzContext.getPackageName());
						refreshIntent.putExtra("ENTITY_ID", entityId);
						refreshIntent.putExtra("TOTAL_TIME_STR", "");
						refreshIntent.putExtra("TECH_NAME", technicianName);
						refreshIntent.putExtra("TECH_STATUS", technicianStatus);
						refreshIntent.putExtra("TECH_USER_ID", technicianUserId);
						refreshIntent.putExtra("statusCode", statusCode);
						refreshIntent.putExtra("REPORT_TYPE", "Pre-Audit");
						refreshIntent.putExtra("ENTITY_NAME", entityName);
						refreshIntent.putExtra("MODE",
								((MZBaseDyActivity) mzContext).MODE);
						mzContext.startActivity(refreshIntent);
					}
				}

			}
		});

		return inflatedView;
	}

	private void launchGS(String string) {
	}
}
