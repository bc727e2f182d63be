/*
 * Shows a technician's time, attendance or pre-audit records for one service entity, and opens the
 * screens that view or add a single record. onCreate reads the entity, schedule and technician
 * keys from the launching intent and builds a SearchRequest with one of the
 * createTimeReportRequest overloads. It sends that request as JSON through an asynchronous task,
 * and TimeDetailsTaskListener turns the returned items into HomeList rows, picks a list adapter by
 * timeReportType and relabels the action bar. Tapping a row either fetches a form for attendance
 * and pre-audit records, or loads one resource activity and opens TimeReportActivity with metadata
 * read from a bundled asset, after repeatable metadata sections have been expanded into one copy
 * per matching array element of the domain JSON. timeReportType, searchList and the
 * MZDataController singleton carry state between these steps, and a successful result from the
 * time report screen reloads the list.
 */
package com.selvimex.service.serviceorder.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.asynctask.TechnicianAttendanceReportAsyncTask;
import com.selvimex.service.serviceorder.asynctask.TechnicianTimeDetailsAsyncTask;
import com.selvimex.service.serviceorder.common.AttendanceAndAuditAdapter;
import com.selvimex.service.serviceorder.common.TechnicianTimeDetailsAdapter;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for taps on the rows of the time details list; onCreate registers this instance as
 * that listener.
 */
public class ServiceOrderTimeGSActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Bar colours in the order loadPieChart adds its categories: work, travel, break, other.
	 */
	public int[] TIME_COLORS = { Color.rgb(19, 83, 126),
			Color.rgb(2, 179, 2), Color.rgb(255, 139, 0),
			Color.rgb(190, 188, 188) };

	HorizontalBarChart barChart;
	ListView timeDetailsListView;
	/**
	 * Rows from the latest successful search; onItemClick indexes it by list position, so it must
	 * stay the same list the current adapter was built from.
	 */
	ArrayList<HomeList> searchList;
	/**
	 * Rebuilt by each createTimeReportRequest call and serialised with Gson right after, so the
	 * two steps must stay paired.
	 */
	SearchRequest searchRequest;

	String requestCode;
	String resourceCode;

	String scheduleCode;
	String scheduleStartTime;
	String scheduleEndTime;
	private String resourceDefId;
	private WebView graphWebview;
	/**
	 * Read by WebAppInterface for the JavaScript side; loadTimeGraph sums into local variables of
	 * the same names.
	 */
	int travelTime;
	int breakTime;
	int workTime;
	String travelTimeStr;
	String breakTimeStr;
	String workTimeStr;
	String totalTimeStr;
	/**
	 * Set by loadTimeGraph in pixels and handed to JavaScript through WebAppInterface.
	 */
	int webViewHt;
	int webviewWidth;
	private AttendanceAndAuditAdapter attendanceAndAuditAdapter;
	/**
	 * Taken from the intent extra "MODE", with -1 when absent; a value of 3 hides the options menu
	 * and is forwarded to VOCFormActivity.
	 */
	private int MODE;
	private LinearLayout technicianStatusLayout;
	private LinearLayout technicianNameLayout;
	/**
	 * Selects the request, adapter, title and click behaviour; the code compares it
	 * case-insensitively to "Time Reported", "Attendance Report" and "Pre-Audit".
	 */
	private String timeReportType = null;
	/**
	 * True when the user's group name for "ServiceOrder" is "technician"; picks which metadata
	 * asset openTimeReport loads and which header layout is shown.
	 */
	private boolean isTechnicanLoggedin = false;
	private Typeface typeface;
	private String entityName = null;

	// Technician current Status display
	TextView technicianCurStatus;
	private String technicianStatus;
	private String technicianName;
	private String technicianUserId;
	private ProgressDialog dialog;
	private String statusCode;
	private String entityId;
	/**
	 * Kept from onCreateOptionsMenu so updateActionBar can change item visibility later, after an
	 * asynchronous load finishes.
	 */
	private Menu menu_2;
	/**
	 * Title view of the custom action bar, created in createActionBar and relabelled by
	 * updateActionBar.
	 */
	private TextView text_actionbar_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The branded theme is applied before super.onCreate and setContentView so that the
		// inflated views pick it up.
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
		super.onCreate(savedInstanceState);

		// Icon font asset used for the back-arrow glyph in the custom action bar; it has to be
		// loaded before createActionBar runs.
		typeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/ccmize.ttf");

		// The group name is compared without regard to case, so "Technician" also counts as a
		// logged-in technician.
		if (Utils.getInstance().getGroupName(this, "ServiceOrder")
				.equalsIgnoreCase("technician")) {
			isTechnicanLoggedin = true;
		} else {
			isTechnicanLoggedin = false;
		}

		setContentView(R.layout.activity_time_details);

		barChart = (HorizontalBarChart) findViewById(R.id.piechart);
		timeDetailsListView = (ListView) findViewById(R.id.timeDetailsListView);
		technicianNameLayout = (LinearLayout) findViewById(R.id.technicianNameLayout);
		technicianStatusLayout = (LinearLayout) findViewById(R.id.technicianStatusLayout);
		dialog = new ProgressDialog(this);
		timeDetailsListView.setOnItemClickListener(this);

		technicianName = getIntent().getStringExtra("TECH_NAME");
		technicianStatus = getIntent().getStringExtra("TECH_STATUS");
		technicianUserId = getIntent().getStringExtra("TECH_USER_ID");
		entityName = getIntent().getStringExtra("ENTITY_NAME");
		resourceCode = getIntent().getStringExtra("resourceCode");
		requestCode = getIntent().getStringExtra("requestCode");
		scheduleCode = getIntent().getStringExtra("scheduleCode");
		scheduleStartTime = getIntent().getStringExtra("scheduleStartTime");
		scheduleEndTime = getIntent().getStringExtra("scheduleEndTime");

		// Appending an empty string turns a missing extra into the text "null", so resourceDefId
		// itself is never null.
		resourceDefId = getIntent().getStringExtra("resourceDefId") + "";
		entityId = getIntent().getStringExtra("ENTITY_ID");
		statusCode = getIntent().getStringExtra("statusCode");

		MODE = getIntent().getIntExtra("MODE", -1);
		// REPORT_TYPE must be supplied: createActionBar and the checks below call equalsIgnoreCase
		// on this value.
		timeReportType = getIntent().getStringExtra("REPORT_TYPE");

		// Setup action bar item for this page
		createActionBar(technicianName);

		TextView soNumTxt = (TextView) findViewById(R.id.soNumTxt);
		soNumTxt.setText(entityId);

		technicianCurStatus = (TextView) findViewById(R.id.technicianCurStatus);
		technicianCurStatus.setText(technicianStatus);
		TextView techName = (TextView) findViewById(R.id.technicianName);
		techName.setText(technicianName);

		// For users who are not technicians the name row replaces the status row, and in time
		// report mode row taps are switched off, so only technicians can open a single time report
		// from the list.
		if (!isTechnicanLoggedin) {
			technicianStatusLayout.setVisibility(View.GONE);
			technicianNameLayout.setVisibility(View.VISIBLE);
			if (timeReportType.equalsIgnoreCase("Time Reported")) {
				timeDetailsListView.setOnItemClickListener(null);
			}
		}
		// Time reports are filtered by resource definition and schedule (or by user for one
		// tenant), while attendance and pre-audit reports are filtered by the technician user id.
		if (timeReportType.equalsIgnoreCase("Time Reported")) {
			createTimeReportRequest(entityName, resourceDefId, scheduleCode,
					entityId);
		} else {
			createTimeReportRequest(entityName, technicianUserId, entityId);
		}

		// The request is sent as a JSON string; the result arrives later in
		// TimeDetailsTaskListener.
		String reqJsonStr = new Gson().toJson(searchRequest);

		loadTechnicanTimeDetails(reqJsonStr);
	}

	@Override
	protected void onResume() {
		// Restores the report layout and hides the fragment container, reversing what
		// moveToFragment does when the user comes back to this screen.
		super.onResume();
		findViewById(R.id.llTimeReport).setVisibility(View.VISIBLE);
		findViewById(R.id.attendance_frame).setVisibility(View.GONE);
	}

	/**
	 * Converts density-independent pixels using the display density, truncating toward zero; for
	 * example 400 dp at density 2.0 gives 800 pixels.
	 */
	public static int convertDpToPixels(float dp, Context context) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * Rounds half up at the given number of decimal places through BigDecimal; for example
	 * roundFloat(2.5f, 0) gives 3.0.
	 */
	public static float roundFloat(float d, int decimalPlace) {
		return BigDecimal.valueOf(d)
				.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The menu is cleared first so that repeated calls do not stack duplicate items.
		menu.clear();
		//Disabling menu for CSMD ( for technician report)
		if (!(CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null && CXBranding.getInstance()
				.getCxCloudConfigSource().getTenantCode()
				.equalsIgnoreCase("csmd"))) {
			// The reference is kept before any early return so updateActionBar can still reach the
			// items.
			getMenuInflater().inflate(R.menu.view_menu_timereport, menu);
			menu_2 = menu;
			// Returning false here keeps the menu from being shown in MODE 3 and for attendance or
			// pre-audit reports.
			if (MODE == 3 || !timeReportType.equalsIgnoreCase("Time Reported")) {
				return false;
			}
			// Only the item that adds a new time report stays visible; the mode-switch items are
			// hidden.
			menu.findItem(R.id.mode_new).setVisible(true);
			menu.findItem(R.id.mode_time).setVisible(false);
			menu.findItem(R.id.mode_attendance).setVisible(false);
			menu.findItem(R.id.mode_audit).setVisible(false);
		}
		return true;
	}

	/**
	 * Update action bar labels
	 */
	private void updateActionBar() {
		// Uses the same tenant check as onCreateOptionsMenu, and depends on menu_2 having been set
		// there; for the excluded tenant no items exist to change.
		if (!(CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null && CXBranding.getInstance()
				.getCxCloudConfigSource().getTenantCode()
				.equalsIgnoreCase("csmd"))) {
			// In time report mode the "new" item is left as onCreateOptionsMenu set it, while the
			// other two modes hide every item.
			if (timeReportType.equalsIgnoreCase("Time Reported")) {
				menu_2.findItem(R.id.mode_time).setVisible(false);
				menu_2.findItem(R.id.mode_attendance).setVisible(false);
				menu_2.findItem(R.id.mode_audit).setVisible(false);

				if (technicianName != null) {
					text_actionbar_title.setText(technicianName + " Time Report");
				} else {
					text_actionbar_title.setText("Technician Time Report");
				}
			} else if (timeReportType.equalsIgnoreCase("Attendance Report")) {
				menu_2.findItem(R.id.mode_new).setVisible(false);
				menu_2.findItem(R.id.mode_time).setVisible(false);
				menu_2.findItem(R.id.mode_attendance).setVisible(false);
				menu_2.findItem(R.id.mode_audit).setVisible(false);

				// set action bar text
				if (technicianName != null) {
					text_actionbar_title.setText(technicianName
							+ " Attendance Report");
				} else {
					text_actionbar_title.setText("Technician Attendance Report");
				}
			} else if (timeReportType.equalsIgnoreCase("Pre-Audit")) {
				menu_2.findItem(R.id.mode_new).setVisible(false);
				menu_2.findItem(R.id.mode_time).setVisible(false);
				menu_2.findItem(R.id.mode_attendance).setVisible(false);
				menu_2.findItem(R.id.mode_audit).setVisible(false);

				// set action bar text
				if (technicianName != null) {
					text_actionbar_title.setText(technicianName + " Pre-Audit");
				} else {
					text_actionbar_title.setText("Technician Pre-Audit");
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item not matched below returns false so the framework can handle it.
		boolean retValue = true;
		if (item.getItemId() == R.id.mode_time) {
			// timeReportType is changed before the request goes out because
			// TimeDetailsTaskListener reads it when the response arrives to choose the adapter and
			// title.
			timeReportType = "Time Reported";
			// This switch uses the fixed entity name "TechnicianActivityHistory" instead of the
			// ENTITY_NAME extra used by onCreate.
			createTimeReportRequest("TechnicianActivityHistory", resourceDefId,
					scheduleCode, entityId);
			String reqJsonStr = new Gson().toJson(searchRequest);
			loadTechnicanTimeDetails(reqJsonStr);
		} else if (item.getItemId() == R.id.mode_attendance) {
			// Attendance
			timeReportType = "Attendance Report";
			createTimeReportRequest("AttendanceReportUser", technicianUserId, entityId);
			String reqJsonStr = new Gson().toJson(searchRequest);
			loadTechnicanTimeDetails(reqJsonStr);
		}
		// pre-audit
		else if (item.getItemId() == R.id.mode_audit) {
			timeReportType = "Pre-Audit";
			createTimeReportRequest("PreAudit", technicianUserId, entityId);
			String reqJsonStr = new Gson().toJson(searchRequest);
			loadTechnicanTimeDetails(reqJsonStr);
		} else if (item.getItemId() == R.id.mode_new) {
			// A new report starts from the bundled template "time_report_new.json", which must
			// hold a resourceDefinition because its code is set below.
			String resourceDomain = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this,
							"time_report_new.json");
			ResourceActivity activity = new Gson().fromJson(resourceDomain,
					ResourceActivity.class);
			ResourceDefinition resourceDefinition = activity
					.getResourceDefinition();
			// entityId must be numeric when present, since Long.parseLong throws a
			// NumberFormatException otherwise.
			if (entityId != null) {
				activity.setEntityId(Long.parseLong(entityId));
				activity.setEntityCode(entityId);
			}
			// The resource code from the intent fills both the email field and the resource
			// definition code.
			activity.setEmail(resourceCode);
			activity.setScheduleCode(scheduleCode);
			activity.setScheduleStartDate(scheduleStartTime);
			activity.setScheduleEndDate(scheduleEndTime);

			resourceDefinition.setCode(resourceCode);
			activity.setResourceDefinition(resourceDefinition);

			activity.setRequestCode(requestCode);

			// isNew true makes openTimeReport start TimeReportActivity with MODE 5 and IS_NEW set.
			openTimeReport(new Gson().toJson(activity), true);
		} else {
			retValue = false;
		}

		return retValue;
	}

	/**
	 * Builds one bar entry per time category whose total is zero or more; each value is an
	 * hours.minutes figure from getTimeHHMM, paired with a fixed position 0 to 3 in the order
	 * work, travel, break, other.
	 */
	private void loadPieChart(int workTime, int travelTime, int breakTime,
			int otherTime) {

		float totTime = workTime + travelTime + breakTime + otherTime;

		ArrayList<BarEntry> yvalues = new ArrayList<BarEntry>();
		if (workTime >= 0) {
			yvalues.add(new BarEntry(getTimeHHMM(workTime), 0f));
		}
		if (travelTime >= 0) {
			yvalues.add(new BarEntry(getTimeHHMM(travelTime), 1f));
		}
		if (breakTime >= 0) {
			yvalues.add(new BarEntry(getTimeHHMM(breakTime), 2f));
		}
		if (otherTime >= 0) {
			yvalues.add(new BarEntry(getTimeHHMM(otherTime), 3f));
		}
		// create a dataset and give it a type
		BarDataSet set1 = new BarDataSet(yvalues, "Time Details");

		// The labels follow the same conditions and order as the entries, so label and bar stay
		// aligned when a category is left out.
		ArrayList<String> xVals = new ArrayList<String>();
		if (workTime >= 0) {

			xVals.add("Work");
		}
		if (travelTime >= 0) {

			xVals.add("Travel");
		}
		if (breakTime >= 0) {
			xVals.add("Break");
		}
		if (otherTime >= 0) {
			xVals.add("Other");
		}

		set1.setColors(TIME_COLORS);
		barChart.invalidate();
	}

	/**
	 * Builds a search on one technician user and entity; master_Type is chosen from entityName,
	 * for example "AttendanceReportUser" gives the condition EQ with "Attendance Report", and the
	 * activity history names give IN with "Clock In,Travel,Break".
	 */
	private void createTimeReportRequest(String entityName,
			String technicianUserId, String entityId) {
		searchRequest = new SearchRequest();
		searchRequest.setEntityName(entityName);

		ArrayList<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>(
				3);

		SearchRequestAttribute attr1 = new SearchRequestAttribute();
		attr1.setName("master_UserId");
		attr1.setValue(technicianUserId);
		attr1.setCondition("EQ");
		attrList.add(attr1);

		SearchRequestAttribute attr11 = new SearchRequestAttribute();
		attr11.setName("master_EntityId");
		attr11.setValue(entityId);
		attr11.setCondition("EQ");
		attrList.add(attr11);

		SearchRequestAttribute attr12 = new SearchRequestAttribute();
		attr12.setName("master_Type");
		// If entityName matches none of these cases, master_Type is still added but carries no
		// condition or value.
		if (entityName != null
				&& entityName.equalsIgnoreCase("TechnicianActivityHistory")) {
			attr12.setCondition("IN");
			attr12.setValue("Clock In,Travel,Break");

		} else if (entityName != null
				&& entityName.equalsIgnoreCase("ResourceActivityHistory")) {

			attr12.setCondition("IN");
			attr12.setValue("Clock In,Travel,Break");
		} else if (entityName != null
				&& (entityName.equalsIgnoreCase("AttendanceReportUser") || entityName
						.equalsIgnoreCase("AttendanceReport"))) {

			attr12.setCondition("EQ");
			attr12.setValue("Attendance Report");
		} else if (entityName != null
				&& (entityName.equalsIgnoreCase("PreAudit"))) {

			attr12.setCondition("EQ");
			attr12.setValue("Pre-Audit");
		}

		attrList.add(attr12);

		searchRequest.setAttributes(attrList);

		// Result columns for the activity history searches: user name, total reported time, start
		// date, end date and type name, which loadTimeGraph and the time adapter read back by
		// name.
		final ArrayList<SearchResponseAttribute> resDefnAttList = new ArrayList<SearchResponseAttribute>();
		SearchResponseAttribute resDefnAttr;
		resDefnAttr = new SearchResponseAttribute();
		resDefnAttr.setName("master_UserName");

		resDefnAttr.setType("STRING");
		resDefnAttr.setLabel("Name");
		resDefnAttr.setLabelCode("NAME");
		resDefnAttr.setDisplayType("STRING");

		resDefnAttr.setSearchable("Y");
		resDefnAttr.setHidden("N");
		resDefnAttr.setActive("Y");
		resDefnAttr.setSortable("Y");
		resDefnAttList.add(resDefnAttr);

		resDefnAttr = new SearchResponseAttribute();
		resDefnAttr.setSearchable("Y");
		resDefnAttr.setHidden("N");
		resDefnAttr.setActive("Y");
		resDefnAttr.setSortable("Y");
		resDefnAttr.setName("master_TotalTime");
		resDefnAttr.setType("LONG");
		resDefnAttr.setLabel("Total Reported Time");
		resDefnAttr.setLabelCode("TOT_RPRT_TIME");
		resDefnAttr.setDisplayType("NUMBER");
		resDefnAttList.add(resDefnAttr);

		resDefnAttr = new SearchResponseAttribute();
		resDefnAttr.setSearchable("Y");
		resDefnAttr.setHidden("N");
		resDefnAttr.setActive("Y");
		resDefnAttr.setSortable("Y");
		resDefnAttr.setName("master_StartDate");
		resDefnAttr.setLabelCode("STR_DT");
		resDefnAttr.setLabel("Start Date");
		resDefnAttr.setDisplayType("DATETIME");
		resDefnAttList.add(resDefnAttr);

		resDefnAttr = new SearchResponseAttribute();
		resDefnAttr.setSearchable("Y");
		resDefnAttr.setHidden("N");
		resDefnAttr.setActive("Y");
		resDefnAttr.setSortable("Y");
		resDefnAttr.setName("master_EndDate");
		resDefnAttr.setLabel("End Date");
		resDefnAttr.setLabelCode("END_DT");
		resDefnAttr.setDisplayType("DATETIME");
		resDefnAttList.add(resDefnAttr);

		resDefnAttr = new SearchResponseAttribute();
		resDefnAttr.setSearchable("Y");
		resDefnAttr.setHidden("N");
		resDefnAttr.setActive("Y");
		resDefnAttr.setSortable("Y");
		resDefnAttr.setName("master_TypeName");
		resDefnAttr.setLabel("Type");
		resDefnAttr.setLabelCode("TYP");
		resDefnAttr.setDisplayType("STRING");
		resDefnAttList.add(resDefnAttr);

		// Attendance and pre-audit searches ask only for the updated date column.
		final ArrayList<SearchResponseAttribute> auditResDefnAttList = new ArrayList<SearchResponseAttribute>();
		SearchResponseAttribute auditResDefnAttr;
		auditResDefnAttr = new SearchResponseAttribute();
		auditResDefnAttr = new SearchResponseAttribute();
		auditResDefnAttr.setSearchable("Y");
		auditResDefnAttr.setHidden("N");
		auditResDefnAttr.setActive("Y");
		auditResDefnAttr.setSortable("Y");
		auditResDefnAttr.setName("master_UpdatedDate");
		auditResDefnAttr.setLabel("Updated Date");
		auditResDefnAttr.setLabelCode("UPDT_DT");
		auditResDefnAttr.setDisplayType("DATETIME");
		auditResDefnAttr.setType("DATETIME");
		auditResDefnAttList.add(auditResDefnAttr);
		SearchMeta searchMeta = new SearchMeta();
		// entityName must not be null here, because equalsIgnoreCase is called on it;
		// "AttendanceReport" passes the type filter above but gets a result definition with no
		// attributes set.
		if (entityName
				.equalsIgnoreCase("TechnicianActivityHistory")
				|| entityName
						.equalsIgnoreCase("ResourceActivityHistory")) {
			searchMeta.setAttributes(resDefnAttList);
		} else if (entityName
				.equalsIgnoreCase("AttendanceReportUser") || 
				entityName
				   .equalsIgnoreCase("PreAudit")) {
			searchMeta.setAttributes(auditResDefnAttList);
		}
		searchRequest.setResultDefn(searchMeta);

	}

	/**
	 * Time report variant: for the tenant code in the check below it filters on the
	 * technicianUserId field (not on a parameter), and otherwise on the resource definition id and
	 * schedule code.
	 */
	private void createTimeReportRequest(String entityName,
			String resourceDefId, String scheduleCode, String entityId) {
		searchRequest = new SearchRequest();
		searchRequest.setEntityName(entityName);

		ArrayList<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>(
				3);

		SearchRequestAttribute attr1 = new SearchRequestAttribute();
		
		if(CXBranding.getInstance().getCxCloudConfigSource()!= null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
			attr1.setName("master_UserId");
			attr1.setValue(technicianUserId);
			attr1.setCondition("EQ");
			attrList.add(attr1);
		} else {
			attr1.setName("master_ResourceDefinitionId");
			attr1.setValue(resourceDefId);
			attr1.setCondition("EQ");
			attrList.add(attr1);

			attr1 = new SearchRequestAttribute();
			attr1.setName("master_ScheduleCode");
			attr1.setValue(scheduleCode);
			attr1.setCondition("EQ");
			attrList.add(attr1);
		}

		SearchRequestAttribute attr11 = new SearchRequestAttribute();
		attr11.setName("master_EntityId");
		attr11.setValue(entityId);
		attr11.setCondition("EQ");
		attrList.add(attr11);

		// attr1 is reused for the type filter after its earlier instances were already added to
		// the list.
		attr1 = new SearchRequestAttribute();
		attr1.setName("master_Type");
		if (entityName != null
				&& entityName
						.equalsIgnoreCase("TechnicianActivityHistory")) {
			attr1.setCondition("IN");
			attr1.setValue("Clock In,Travel,Break");

		} else if (entityName != null
				&& entityName
						.equalsIgnoreCase("ResourceActivityHistory")) {

			attr1.setCondition("IN");
			attr1.setValue("Clock In,Travel,Break");
		} else if (entityName != null
				&& entityName
						.equalsIgnoreCase("AttendanceReportUser")) {

			attr1.setCondition("EQ");
			attr1.setValue("Attendance Report");
		} 
		// For "PreAudit" the type attribute is left out entirely, and it is also left out when
		// entityName is null.
		if (entityName != null &&
				!entityName
						.equalsIgnoreCase("PreAudit")) {
			attrList.add(attr1);
		}

		searchRequest.setAttributes(attrList);

		final ArrayList<SearchResponseAttribute> resDefnAttList = new ArrayList<SearchResponseAttribute>();
		SearchResponseAttribute resDefnAttr;
		resDefnAttr = new SearchResponseAttribute();
		resDefnAttr.setName("master_UserName");

		resDefnAttr.setType("STRING");
		resDefnAttr.setLabel("Name");
		resDefnAttr.setLabelCode("NAME");
		resDefnAttr.setDisplayType("STRING");

		resDefnAttr.setSearchable("Y");
		resDefnAttr.setHidden("N");
		resDefnAttr.setActive("Y");
		resDefnAttr.setSortable("Y");
		resDefnAttList.add(resDefnAttr);

		resDefnAttr = new SearchResponseAttribute();
		resDefnAttr.setSearchable("Y");
		resDefnAttr.setHidden("N");
		resDefnAttr.setActive("Y");
		resDefnAttr.setSortable("Y");
		resDefnAttr.setName("master_TotalTime");
		resDefnAttr.setType("LONG");
		resDefnAttr.setLabel("Total Reported Time");
		resDefnAttr.setLabelCode("TOT_RPRT_TIME");
		resDefnAttr.setDisplayType("NUMBER");
		resDefnAttList.add(resDefnAttr);

		resDefnAttr = new SearchResponseAttribute();
		resDefnAttr.setSearchable("Y");
		resDefnAttr.setHidden("N");
		resDefnAttr.setActive("Y");
		resDefnAttr.setSortable("Y");
		resDefnAttr.setName("master_StartDate");
		resDefnAttr.setLabelCode("STR_DT");
		resDefnAttr.setLabel("Start Date");
		resDefnAttr.setDisplayType("DATETIME");
		resDefnAttList.add(resDefnAttr);

		resDefnAttr = new SearchResponseAttribute();
		resDefnAttr.setSearchable("Y");
		resDefnAttr.setHidden("N");
		resDefnAttr.setActive("Y");
		resDefnAttr.setSortable("Y");
		resDefnAttr.setName("master_EndDate");
		resDefnAttr.setLabel("End Date");
		resDefnAttr.setLabelCode("END_DT");
		resDefnAttr.setDisplayType("DATETIME");
		resDefnAttList.add(resDefnAttr);

		resDefnAttr = new SearchResponseAttribute();
		resDefnAttr.setSearchable("Y");
		resDefnAttr.setHidden("N");
		resDefnAttr.setActive("Y");
		resDefnAttr.setSortable("Y");
		resDefnAttr.setName("master_TypeName");
		resDefnAttr.setLabel("Type");
		resDefnAttr.setLabelCode("TYP");
		resDefnAttr.setDisplayType("STRING");
		resDefnAttList.add(resDefnAttr);

		final ArrayList<SearchResponseAttribute> auditResDefnAttList = new ArrayList<SearchResponseAttribute>();
		SearchResponseAttribute auditResDefnAttr;
		auditResDefnAttr = new SearchResponseAttribute();
		auditResDefnAttr = new SearchResponseAttribute();
		auditResDefnAttr.setSearchable("Y");
		auditResDefnAttr.setHidden("N");
		auditResDefnAttr.setActive("Y");
		auditResDefnAttr.setSortable("Y");
		auditResDefnAttr.setName("master_UpdatedDate");
		auditResDefnAttr.setLabel("Updated Date");
		auditResDefnAttr.setLabelCode("UPDT_DT");
		auditResDefnAttr.setDisplayType("DATETIME");
		auditResDefnAttr.setType("DATETIME");
		auditResDefnAttList.add(auditResDefnAttr);
		SearchMeta searchMeta = new SearchMeta();
		// As in the other overload, entityName must be non-null to reach this point without an
		// exception.
		if (entityName
				.equalsIgnoreCase("TechnicianActivityHistory")
				|| entityName
						.equalsIgnoreCase("ResourceActivityHistory")) {
			searchMeta.setAttributes(resDefnAttList);
		} else if (entityName
				.equalsIgnoreCase("AttendanceReportUser") || 
				entityName
				   .equalsIgnoreCase("PreAudit")) {
			searchMeta.setAttributes(auditResDefnAttList);
		}
		searchRequest.setResultDefn(searchMeta);

	}

	/**
	 * Replaces the default title and home views with a custom layout, sets its title from
	 * timeReportType (which must already be set), and wires the back glyph; the returned bar is
	 * not used by onCreate.
	 */
	private ActionBar createActionBar(String possibleHeaderName) {
		ActionBar actionBar = getActionBar();

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View customViewActionBar = mInflater.inflate(
				R.layout.time_report_action_bar, null);

		text_actionbar_title = (TextView) customViewActionBar
				.findViewById(R.id.text_new_reg_actionbar_title);
		// The title joins the technician name with the report kind, for example a name of "Ana"
		// gives "Ana Time Report", and falls back to a generic label when the name extra was
		// absent.
		if (timeReportType.equalsIgnoreCase("Time Reported")) {
			if (possibleHeaderName != null) {
				text_actionbar_title.setText(possibleHeaderName
						+ " Time Report");
			} else {
				text_actionbar_title.setText("Technician Time Report");
			}

		} else if (timeReportType.equalsIgnoreCase("Attendance Report")) {
			if (possibleHeaderName != null) {
				text_actionbar_title.setText(possibleHeaderName
						+ " Attendance Report");
			} else {
				text_actionbar_title.setText("Technician Attendance Report");
			}

		} else if (timeReportType.equalsIgnoreCase("Pre-Audit")) {
			if (possibleHeaderName != null) {
				text_actionbar_title
						.setText(possibleHeaderName + " Pre-Audit");
			} else {
				text_actionbar_title.setText("Technician Pre-Audit");
			}

		}
		text_actionbar_title.setTypeface(null, Typeface.BOLD);

		TextView text_back_arrow_img = (TextView) customViewActionBar
				.findViewById(R.id.text_registration_cross2_Image);
		// Set Font for Back arrow symbol
		text_back_arrow_img.setTypeface(this.typeface);

		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// Tapping the back glyph ends the screen with RESULT_OK, the same result onBackPressed
		// sets.
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();

			}
		});

		// Set Action Bar color
		CXBranding.getInstance().setActionBarTitleColor(this,
				text_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				text_back_arrow_img);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

		return actionBar;
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before finishing so the caller sees a positive result for a back press
		// too.
		setResult(Activity.RESULT_OK);
		this.finish();
		super.onBackPressed();
	}

	/**
	 * Handles the form fetched for a tapped attendance or pre-audit row; a successful response
	 * opens VOCFormActivity with the first item only when its form has at least one section group.
	 */
	AsyncTaskListener AttendanceReportListener = new AsyncTaskListener() {

		public void OnTaskStarted() {
		}

		@Override
		public void OnTaskInProgress(int value) {

		}

		public void OnTaskCompleted(MizeResponse mizeResponse) {

			Log.e("DONE", mizeResponse.toString());
			if (mizeResponse != null) {
				try {
					if (mizeResponse.getMeta() != null) {
						Gson gson = new Gson();

						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								// The first item is turned back into JSON so it can be parsed both
								// as a VocForm and as a raw JSONObject, whose formInstance part is
								// passed on as a string.
								String jsonString = gson.toJson(mizeResponse
										.getItems().get(0));
								JSONObject respJsonObj = new JSONObject(
										jsonString);
								VocForm vocForm = new Gson().fromJson(jsonString, VocForm.class);
								Form mForm = vocForm.getFormInstance().getFormDefinition().getForm();							
								JSONObject formInstanceObj = respJsonObj.getJSONObject("formInstance");
								if(mForm.getSectionGroups()!=null && mForm.getSectionGroups().size()>0) {
									Intent intent = new Intent(ServiceOrderTimeGSActivity.this, VOCFormActivity.class);
									intent.putExtra("VOC_FORM_RESP", jsonString);
									intent.putExtra("FORM_INSTANCE_STR", formInstanceObj.toString());
									// The screen title and MODE are forwarded so the form screen
									// matches the current report kind.
									intent.putExtra("ACTION_TITLE", timeReportType);
									intent.putExtra("MODE", MODE);
									startActivity(intent);
								}
								
							}						
						} else {
							handleFailureData(gson.toJson(mizeResponse
									.getMeta()));
						}
					}
				} catch (Exception e) {
					// for handling Json Resp
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Runs on the thread-pool executor so this load does not wait behind other AsyncTasks on the
	 * default serial executor.
	 */
	private void loadTechnicanTimeDetails(String reqJsonStr) {
		TechnicianTimeDetailsAsyncTask task = new TechnicianTimeDetailsAsyncTask(
				ServiceOrderTimeGSActivity.this, reqJsonStr, new Bundle(),
				TimeDetailsTaskListener);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Receives every list search started by onCreate, onOptionsItemSelected and onActivityResult.
	 */
	AsyncTaskListener TimeDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {
		}

		@Override
		public void OnTaskInProgress(int value) {

		}

		@Override
		public void OnTaskCompleted(MizeResponse mizeResponse) {
			Log.e("DONE", mizeResponse.toString());
			if (mizeResponse != null) {
				try {
					if (mizeResponse.getMeta() != null) {
						Gson gson = new Gson();

						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								// The items go through a Gson round trip to turn the generic
								// response list into typed HomeList objects.
								String jsonString = new Gson()
										.toJson(mizeResponse.getItems());
								searchList = new Gson().fromJson(jsonString,
										new TypeToken<List<HomeList>>() {
										}.getType());

								// An empty or missing list changes nothing, so the previous
								// adapter and title stay on screen.
								if (searchList != null && searchList.size() > 0) {
									if (timeReportType
											.equalsIgnoreCase("Time Reported")) {
										barChart.setVisibility(View.GONE);
										// The time totals are computed before the adapter is set;
										// a non-numeric total makes loadTimeGraph throw, and the
										// catch below then skips the adapter.
										loadTimeGraph(searchList);
										updateActionBar();

										timeDetailsListView
												.setAdapter(new TechnicianTimeDetailsAdapter(
														ServiceOrderTimeGSActivity.this,
														0, searchList));
									} else if (timeReportType
											.equalsIgnoreCase("Attendance Report")
											|| timeReportType
													.equalsIgnoreCase("Pre-Audit")) {
										barChart.setVisibility(View.GONE);
										// The adapter is kept in a field because onItemClick asks
										// it for the master id of the tapped row.
										attendanceAndAuditAdapter = new AttendanceAndAuditAdapter(
												ServiceOrderTimeGSActivity.this,
												0, searchList);
										updateActionBar();
										timeDetailsListView
												.setAdapter(attendanceAndAuditAdapter);
									}

								}

							}
						} else {
							handleFailureData(gson.toJson(mizeResponse
									.getMeta()));
						}
					}
				} catch (Exception e) {
					// for handling Json Resp
					e.printStackTrace();
				}
			}

		}

	};

	/**
	 * Joins the short description of each app message into one text, each followed by a newline,
	 * and shows it in an info dialog; for example two messages "A" and "B" give "A\nB\n".
	 */
	private void handleFailureData(String jsonString) {
		try {
			Meta meta = new Gson().fromJson(jsonString, Meta.class);
			String metaStr = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
			}
			if (meta != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance()
						.showDialog(
								ServiceOrderTimeGSActivity.this,
								null,
								getString(R.string.MSG_INFO),
								metaStr,
								getString(R.string.MSG_OK));
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums master_TotalTime by master_TypeName without regard to case: "travel", "work" and
	 * "break" go to their own totals and any other type, such as "Clock In", goes to otherTime.
	 * Rows missing either value are skipped.
	 */
	private void loadTimeGraph(ArrayList<HomeList> searchList) {

		int travelTime = 0;
		int breakTime = 0;
		int workTime = 0;
		int otherTime = 0;

		for (HomeList curHomeList : searchList) {

			String timeType = getValueForAttr(curHomeList, "master_TypeName");
			String totTimeStr = getValueForAttr(curHomeList, "master_TotalTime");

			if (timeType != null && totTimeStr != null) {
				// Totals must be whole numbers in text form; Integer.parseInt throws otherwise.
				int totTimeInt = Integer.parseInt(totTimeStr);
				if (timeType.equalsIgnoreCase("travel")) {

					travelTime += totTimeInt;

				} else if (timeType.equalsIgnoreCase("work")) {

					workTime += totTimeInt;
				} else if (timeType.equalsIgnoreCase("break")) {

					breakTime += totTimeInt;
				} else {
					otherTime += totTimeInt;
				}

			}
		}

		this.travelTimeStr = getDisplayTimeFromSecNoSpace(this.travelTime);
		this.breakTimeStr = getDisplayTimeFromSecNoSpace(this.breakTime);
		this.workTimeStr = getDisplayTimeFromSecNoSpace(this.workTime);

		loadPieChart(workTime, travelTime, breakTime, otherTime);
		// The chart area size is stored for the JavaScript bridge: 400 dp high and the screen
		// width less 50 pixels.
		this.webViewHt = convertDpToPixels(400, this);
		this.webviewWidth = getResources().getDisplayMetrics().widthPixels - 50;

	}

	/**
	 * Turns seconds into a float whose integer part is hours and whose fraction is the minutes
	 * digits, for example 5400 seconds gives "1.30" and 1.3.
	 */
	private float getTimeHHMM(int totalTime) {
		return Float.parseFloat(getDisplayTimeHHMMFromSec(totalTime));
	}

	/**
	 * Minutes are written without zero padding, so 3720 seconds gives "1.2" while 4320 seconds
	 * gives "1.12"; under one hour the result starts with "0.".
	 */
	private String getDisplayTimeHHMMFromSec(int totalTime) {
		int hours = totalTime / 3600;
		int minutes = (totalTime % 3600) / 60;
		String time = "";
		if (hours > 1) {
			time = hours + "." + minutes;
		} else if (hours == 1) {
			time = hours + "." + minutes;
		} else {
			time = "0." + minutes;
		}
		return time;
	}

	/**
	 * Formats seconds as hours and minutes, for example 7380 gives "2h:3m", while anything under
	 * one hour shows minutes only, so 300 gives "5m".
	 */
	private String getDisplayTimeFromSecNoSpace(int totalTime) {
		int hours = totalTime / 3600;
		int minutes = (totalTime % 3600) / 60;
		String time = "";
		if (hours > 1) {
			time = hours + "h:" + minutes + "m";
		} else if (hours == 1) {
			time = hours + "h:" + minutes + "m";
		} else {
			time = minutes + "m";
		}
		return time;
	}

	/**
	 * Returns the value of the first attribute whose name matches without regard to case, or null
	 * when the row has no attributes or none matches.
	 */
	private String getValueForAttr(HomeList curHomeList, String attrName) {
		String outVal = null;
		if (curHomeList.getAttributes() != null
				&& curHomeList.getAttributes().length > 0) {

			for (Attributes curAttr : curHomeList.getAttributes()) {
				if (curAttr.getName().equalsIgnoreCase(attrName)) {
					outVal = curAttr.getValue();
					break;
				}
			}
		}

		return outVal;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For attendance and pre-audit rows the adapter supplies the record's master id, and the
		// form fetch goes to AttendanceReportListener.
		if (timeReportType.equalsIgnoreCase("Attendance Report")
				|| timeReportType.equalsIgnoreCase("Pre-Audit")) {
			attendanceAndAuditAdapter.getSelectedMasterId(position);
			TechnicianAttendanceReportAsyncTask task = new TechnicianAttendanceReportAsyncTask(
					ServiceOrderTimeGSActivity.this,
					attendanceAndAuditAdapter.getSelectedMasterId(position),
					null, AttendanceReportListener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		// For time rows the master_Id is read from searchList at the same position; the loop does
		// not stop early, so the last non-null match wins, and a blank id opens nothing.
		if (timeReportType.equalsIgnoreCase("Time Reported")) {
			Attributes[] attributes = searchList.get(position).getAttributes();
			String reportId = "";
			for (int i = 0; i < attributes.length; i++) {
				if (attributes[i].getName().equalsIgnoreCase("master_Id")
						&& attributes[i].getValue() != null) {
					reportId = attributes[i].getValue();
				}
			}
			if (!reportId.trim().isEmpty()) {
				getTimeReportDetails(reportId);
			}
		}
	}

	/**
	 * Loads one resource activity by id through GetDetailsAsyncPost with the "/resourceActivity"
	 * path, then opens its first item read-only in TimeReportActivity.
	 */
	private void getTimeReportDetails(final String reportId) {
		// Get the listener
		AsyncTaskListener getDetailsTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null) {

						if (mizeResponse.getMeta() != null) {
							Gson gson = new Gson();

							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems() != null) {
									String jsonString = gson
											.toJson(mizeResponse.getItems()
													.get(0));
									// isNew false makes openTimeReport start the screen with MODE
									// 3.
									if (jsonString != null) {
										openTimeReport(jsonString, false);
									}
								}
							} else {
								handleFailureData(gson.toJson(mizeResponse
										.getMeta()));
							}
						}
					}
				} catch (Exception e) {
					// for handling Json Resp
					e.printStackTrace();
				}
			}

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}
		};
		// API Client call
		Bundle bundle = new Bundle();
		bundle.putString("id", reportId);
		bundle.putString("URL", "/resourceActivity");
		GetDetailsAsyncPost getDetailsAsyncPost = new GetDetailsAsyncPost(
				ServiceOrderTimeGSActivity.this, bundle,
				getDetailsTaskListener);
		// Uses execute(), so unlike the list load this task runs on the default serial executor.
		getDetailsAsyncPost.execute();
	}

	/**
	 * Loads time report metadata from an asset chosen by role, stores its parts for offline use,
	 * expands repeatable sections against the domain JSON and starts TimeReportActivity with
	 * request code 12368, which onActivityResult listens for.
	 */
	private void openTimeReport(String resourceDomainJson, boolean isNew) {
		String TIME_REPORT = "TIME_REPORT";
		String server_response = null;
		if (isTechnicanLoggedin) {
			server_response = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this,
							"timereport_meta.json");
		} else {
			server_response = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this,
							"timereport_meta_dealer.json");
		}

		Log.v("From JSON-SERVER", server_response);
		try {
			JSONObject jsonObject = new JSONObject(server_response);
			JSONObject hitsJSObj = jsonObject.getJSONObject("hits");
			// Only the first hit's _source is read, and only when total is above zero; otherwise
			// resourceMetaObj stays null and the launch below fails inside the try.
			int total = hitsJSObj.optInt("total", -1);
			JSONObject sourceJSObj = null;
			MZMetaSummary resourceMetaObj = null;
			if (total > 0) {
				JSONArray innerHitsArr = hitsJSObj.getJSONArray("hits");
				JSONObject hits_0 = innerHitsArr.getJSONObject(0);
				sourceJSObj = hits_0.getJSONObject("_source");
				if (sourceJSObj.has("meta-json")) {
					resourceMetaObj = new Gson().fromJson(
							sourceJSObj.getJSONObject("meta-json").toString(),
							MZMetaSummary.class);

					// Each part present in _source is saved under the storage name for
					// "TIME_REPORT" plus a suffix: _META_JSON, _CATALOG_DEFN, _LOOKUP_DEFN or
					// _MULTI_LOOKUP_DEFN.
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this,
									TIME_REPORT)
									+ "_META_JSON",
							sourceJSObj.getJSONObject("meta-json").toString());
				}
				if (sourceJSObj.has("catalog-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this,
									TIME_REPORT)
									+ "_CATALOG_DEFN",
							sourceJSObj.getJSONObject("catalog-defn")
									.toString());
				}
				if (sourceJSObj.has("lookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this,
									TIME_REPORT)
									+ "_LOOKUP_DEFN",
							sourceJSObj.getJSONObject("lookup-defn")
									.toString());
				}
				if (sourceJSObj.has("multilookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this,
									TIME_REPORT)
									+ "_MULTI_LOOKUP_DEFN",
							sourceJSObj.getJSONObject("multilookup-defn")
									.toString());
				}

			}

			// Update MetaJson
			updateMetaForGivenEntity(resourceDomainJson, resourceMetaObj);
			// The expanded section groups and the domain JSON are stored in the MZDataController
			// singleton; onActivityResult later reads the domain JSON back from it.
			MZDataController.getInstance().setSectionGroupArr(
					new Gson().toJson(
							resourceMetaObj.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(
					resourceDomainJson);

			Intent intent = new Intent(this, TimeReportActivity.class);
			intent.putExtra("DOMAIN_OBJECT", resourceDomainJson);
			intent.putExtra("META_JSON", new Gson()
					.toJson(resourceMetaObj));
			intent.putExtra(
					"BRANDING_JSON",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(
							this,
							"new_shipment_branding.json"));

			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this,
							"timereport_template.json"));

			intent.putExtra("IS_NEW", isNew);
			intent.putExtra("sb_name", TIME_REPORT);
			intent.putExtra("MODE", isNew ? 5 : 3);
			// The same code, 12368, is checked in onActivityResult before the list is reloaded.
			startActivityForResult(intent, 12368);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Both counters are 1-based and keep their last values after a walk.
	 */
	int secIndex, sgInd; // used in updateMetaObjectForDomain()

	/**
	 * Public wrapper that prints and swallows any exception from the expansion, leaving the meta
	 * object as far as it got.
	 */
	public void updateMetaForGivenEntity(String m_domObjJSonString,
			MZMetaSummary m_metaJson) {
		try {
			this.updateMetaObjectForDomain(m_metaJson, m_domObjJSonString);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Walks every section group and section, and for each section whose attributes have repeatable
	 * = "Y" and a mapModalKey, counts matching entries in the domain JSON and replaces the section
	 * with that many indexed copies.
	 */
	private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String domJson) throws Exception {

		if (metaSummary == null) {
			throw new UIException("meta-json cannot be null");
		}
		if (metaSummary.getSectionGroups() == null) {
			throw new UIException("SectionGroups cannot be null");
		}

		// sgInd is raised before use, so the first group is 1; secIndex restarts for each group
		// that has sections.
		sgInd = 0;
		for (MZMetaSectionGroup curSecGroup : metaSummary.getSectionGroups()) {
			sgInd++;
			if (curSecGroup.getSections() != null) {
				secIndex = 0;
			} else {
				continue;
			}
			for (MZMetaSection curSection : curSecGroup.getSections()) {
				secIndex++;
				if (curSection.getAttrs() == null || curSection.getAttrs().size() <= 0) {
					continue;
				}

				HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());

				// Sections that are not repeatable keep no group name or indexes from this method.
				if (!attrMap.containsKey("repeatable") || attrMap.get("repeatable") == null
						|| !attrMap.get("repeatable").equalsIgnoreCase("Y") || !attrMap.containsKey("mapModalKey")) {
					continue;
				}

				// Get number of such entities in domObj
				int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), domJson);
				// With no matching entries the single section stays in place but still gets its
				// group name and position.
				if (repeatCount == 0) {
					curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
					curSection.setSgIndex(sgInd);
					curSection.setSectionIndex(secIndex);
					continue;
				}
				// For example a count of 3 gives copies with curInd 0, 1 and 2, each with
				// repeatLength 3 and the same group and section index.
				ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
				for (int in = 0; in < repeatCount; in++) {
					// Create a clone of the section for this index
					MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, domJson);
					curIndexModifiedSection
							.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
					curIndexModifiedSection.setCurInd(in);
					curIndexModifiedSection.setRepeatLength(repeatCount);
					curIndexModifiedSection.setSgIndex(sgInd);
					curIndexModifiedSection.setSectionIndex(secIndex);
					updSectionArr.add(curIndexModifiedSection);
				}
				// The copies take the place of this section in the group's section list, and the
				// other sections stay. The for-each keeps walking the list it started with.
				ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
				int curSecPos = groupSections.indexOf(curSection);
				groupSections.remove(curSecPos);
				groupSections.addAll(curSecPos, updSectionArr);
				curSecGroup.setSections(groupSections);
			}
		}
	}
	
	/**
	 * Counts the entries that mapModelKey points to in the JSON object: a direct key gives its
	 * array length, "a[index].b" sums the length of b over every element of a, "a[2].b" looks at
	 * element 2 only, and "a.b" descends into object a; anything unresolved gives 0.
	 */
	private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
		try {
			int mapModelIndex;
			JSONObject jsObj = new JSONObject(jsObjStr);
			if (mapModelKey != null) {
				// A key present as-is wins over the path forms below, even if it contains dots or
				// brackets; a present key that is not an array throws inside, is printed, and
				// falls through to 0.
				if (jsObj.has(mapModelKey)) {
					JSONArray jsArr;
					try {
						jsArr = jsObj.getJSONArray(mapModelKey);
						if (jsArr != null) {
							return jsArr.length();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (mapModelKey.contains("[index]")) {
					
					int numOfRepForPrimKey = 0;
					// For "lines[index].parts" primKey is "lines" and secKey is "parts", and each
					// element of lines is counted by a recursive call.
					String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
					Log.e("primKey", primKey);
					JSONArray primArr = jsObj.getJSONArray(primKey);
					int priArrCount = primArr.length();
					for (int prIn = 0; prIn < priArrCount; prIn++) {
						JSONObject secJSObj = primArr.getJSONObject(prIn);
						String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].")
								+ "[index].".length());
						Log.e("secKey", secKey);
						numOfRepForPrimKey += getRepeatableCountFromDomain(secKey, secJSObj.toString());
					}
					
					// This yields numOfRepForPrimKey either way. A missing primKey throws a
					// JSONException and ends in the outer catch with 0; a missing secKey adds 0.
					return (numOfRepForPrimKey == 0) ? 0 : numOfRepForPrimKey;
				}else if(mapModelKey.contains("[") && mapModelKey.contains("]")
						 && mapModelKey.contains(".")
		 				 ) {
					
					// Only the first bracket pair is used; for "lines[1].parts" primKey is
					// "lines", the index is 1, and secKey starts two characters after "]" to skip
					// the ".", giving "parts".
					int firstArrStartIndex=mapModelKey.indexOf("[");
					int firstArrEndIndex = mapModelKey.indexOf("]");
					String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
					if( jsObj.has(primKey) ) {
						//Get SecondArr
						JSONArray primArr = jsObj.getJSONArray(primKey);
						if(primArr.length() > 0) {
							String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
							try {
								mapModelIndex = Integer.parseInt( mapModelKey.substring( firstArrStartIndex+1 ,  firstArrEndIndex ).trim() );
								Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain" );
							} catch(Exception e) {
								// A bracket content that is not a number falls back to element 0.
								mapModelIndex = 0;
								Log.e("ERR2",  "failed to convert " + mapModelKey.substring( firstArrStartIndex+1 ,  firstArrEndIndex ).trim()  + " to int");
							}
							// An index past the end of the array throws a JSONException, which the
							// outer catch turns into 0.
							JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
							if( curJSObj.has(secKey) ) {
								return curJSObj.getJSONArray(secKey).length();
							}
							else {
								// When secKey is not a direct key of that element, it is resolved
								// again as a path inside it.
								return getRepeatableCountFromDomain(secKey, curJSObj.toString());
							}
							
						}
					}
				} else if(mapModelKey.contains(".")) {
					String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
					Log.e("primKey for . ", primKey);
					String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
					// A missing primKey throws a JSONException here, giving 0; a present secKey
					// that is not an array also gives 0.
					JSONObject primaryObj = jsObj.getJSONObject(primKey);
					if( primaryObj.has(secKey) ) {
						if( primaryObj.get(secKey) instanceof JSONArray) {
							return primaryObj.getJSONArray(secKey).length();
						}
						return 0;
					} else {
						return getRepeatableCountFromDomain(secKey, primaryObj.toString() );
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Makes a separate copy of the section through a Gson round trip and replaces every "[index]"
	 * in its JSON text with the given index, for example "lines[index].qty" becomes "lines[2].qty"
	 * for index 2.
	 */
	private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
		String jsStr = new Gson().toJson(curSection);
		// Replace the index placeholder with the current index
		MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
		return retSec;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles only the code 12368 from openTimeReport with a positive result; other results
		// leave the screen unchanged.
		if( requestCode == 12368 && resultCode == RESULT_OK ) { // Time Report New
			
			if( MZDataController.getInstance().getDomObjJSonString() != null ) {
			ResourceActivity updatedResourceActivity = new Gson().fromJson(MZDataController.getInstance().getDomObjJSonString(), ResourceActivity.class);
			// The status of the last service entity schedule in the stored domain JSON, when
			// present and non-null, becomes the technician's shown status.
			int lastUpdatedScheduledReport = (updatedResourceActivity != null
					&& updatedResourceActivity.getServiceEntityschedules() != null)
					? updatedResourceActivity.getServiceEntityschedules().size() : 0;
			if(updatedResourceActivity != null &&
					updatedResourceActivity.getServiceEntityschedules() != null &&
					updatedResourceActivity.getServiceEntityschedules().size() > 0 &&
					updatedResourceActivity.getServiceEntityschedules().get(lastUpdatedScheduledReport-1) != null) {
				String lastUpdatedScheduledReportStatus = updatedResourceActivity.getServiceEntityschedules().get(
						lastUpdatedScheduledReport - 1).getStatus();
				if(lastUpdatedScheduledReportStatus != null) {
					technicianCurStatus.setText(lastUpdatedScheduledReportStatus);
				}
			}
			}
			
			// The reload uses the four-argument overload with the ENTITY_NAME extra, whatever
			// report kind is on screen.
			createTimeReportRequest(entityName, resourceDefId, scheduleCode, entityId);
			String reqJsonStr = new Gson().toJson(searchRequest);

			loadTechnicanTimeDetails(reqJsonStr);
			
		}
	}
	
	/**
	 * Hides the report layout and shows the fragment container before navigating; onResume
	 * reverses these visibility changes.
	 */
	private void moveToFragment(Fragment fragment, Bundle args) {
		findViewById(R.id.llTimeReport).setVisibility(View.GONE);
		findViewById(R.id.attendance_frame).setVisibility(View.VISIBLE);
		NavigationHandler.getInstance().navigateToFragment(
				R.id.attendance_frame, getFragmentManager(),
				getFragmentManager().beginTransaction(), fragment, args);
	}

	public class WebAppInterface {

		@JavascriptInterface
		public int getWebViewHt() {
			return webViewHt;
		}

		@JavascriptInterface
		public int getWebViewWidth() {
			return webviewWidth;
		}

		@JavascriptInterface
		public int getTravelTime() {
			return travelTime;
		}

		@JavascriptInterface
		public int getWorkTime() {
			return workTime;
		}

		@JavascriptInterface
		public int getBreakTime() {
			return breakTime;
		}

		@JavascriptInterface
		public String getTravelTimeStr() {
			return travelTimeStr;
		}

		@JavascriptInterface
		public String getWorkTimeStr() {
			return workTimeStr;
		}

		@JavascriptInterface
		public String getBreakTimeStr() {
			return breakTimeStr;
		}

		@JavascriptInterface
		public String getTotalTimeStr() {
			return totalTimeStr;
		}
	}

}
