/*
 * Hosts the global keyword search. onCreate styles the action bar through CXBranding, adjusts the
 * launch intent's extras and hands them to an MZSearchKeyWordsFragment placed in display_result. A
 * static field, kept in step by onCreate, onResume and onDestroy, exposes the latest instance, and
 * a getter exposes a database helper for mz_inbox_database.db. When a result is chosen,
 * showDetails reads a record id and status from the item's attributes. It then routes them through
 * SBNavUtils to the module named by launch_sb_name, with a separate mapping when the intent flags
 * isFromMyProducts.
 */
package com.selvimex.components.globalsearch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.couchbase.lite.util.Log;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.SBNavUtils;
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class MZGlobalSearchActivity extends Activity{

	public ProgressDialog prDialog;
	/**
	 * Holds the most recently created or resumed instance until it is destroyed. It is null until the first onCreate.
	 */
	public static MZGlobalSearchActivity mzGlobalSearchActivity = null;
	private MZDatabaseHelper dbHelper;
	/**
	 * Both are read from the extras only when entityName is present; showDetails does nothing
	 * without entityName, and openSelectedRecord switches on LAUNCH_SB_NAME.
	 */
	public String LAUNCH_SB_NAME;
	public String entityName;
	/**
	 * Intent.getExtras returns a copy, so the edits made in onCreate reach only the fragment's
	 * arguments, not the intent that openSelectedRecord reads again later.
	 */
	Bundle extras;
	
	public static MZGlobalSearchActivity getMZGlobalSearchActivityInstance() {
		return mzGlobalSearchActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Assigned before setAppTheme, which reads the activity back through
		// getMZGlobalSearchActivityInstance.
		mzGlobalSearchActivity = this;
		prDialog = new ProgressDialog(this);
		setAppTheme();
		setContentView(R.layout.activity_mzglobal_search);
		dbHelper = new MZDatabaseHelper(this, "mz_inbox_database.db");
		
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.mz_actionbar_in_keywords);
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);		
		Button button_scan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);		
		Button button = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		Button button_clear_txt = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		TextView btnResultSkip = (TextView) actionBar.getCustomView().findViewById(R.id.btnResultSkip);
		
		// The back arrow, scan, clear-text and skip controls are tinted by CXBranding, then the
		// whole custom bar is coloured.
		CXBranding.getInstance().setActionBarBackArrowColor(this, back_arrow);
		CXBranding.getInstance().setActionBarBackArrowColor(this, button_scan);
		CXBranding.getInstance().setActionBarBackArrowColor(this, button_clear_txt);
		CXBranding.getInstance().setActionBarBackArrowColor(this, btnResultSkip);
		CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
		
		
		Intent intent = getIntent();
		extras = intent.getExtras();
		// Without extras no fragment is added to display_result.
		if (extras != null) {
			if (extras.getString("entityName") != null) {
				entityName = extras.getString("entityName");
				LAUNCH_SB_NAME = extras.getString("launch_sb_name");
			}
			// Only the exact value lookup_search sets go_to_results to 1; every other search type
			// sets 0.
			if(extras.getString("type_of_search").equals("lookup_search")) {
				extras.putInt("go_to_results",1);
			} else {
				extras.putInt("go_to_results", 0);
			}
			if(extras.containsKey("serialNum")){
				// Writes the intent's string value for serialNum back into the bundle handed to
				// the fragment.
				extras.putString("serialNum",getIntent().getStringExtra("serialNum"));
			}
			// The four selection keys are rewritten only as a group, when all four are present; if
			// any is missing none are rewritten, though the originals still travel in the bundle.
			if(extras.containsKey("SELECTED_CUST_REF")&&extras.containsKey("SELECTED_ATTR_NAME")
					&&extras.containsKey("SELECTED_ATTR_TYPE")&&extras.containsKey("SELECTED_ATTR_TYPE_VAL")){
				extras.putString("SELECTED_CUST_REF",getIntent().getStringExtra("SELECTED_CUST_REF"));
				extras.putString("SELECTED_ATTR_NAME",getIntent().getStringExtra("SELECTED_ATTR_NAME"));
				extras.putString("SELECTED_ATTR_TYPE",getIntent().getStringExtra("SELECTED_ATTR_TYPE"));
				extras.putString("SELECTED_ATTR_TYPE_VAL",getIntent().getStringExtra("SELECTED_ATTR_TYPE_VAL"));
			}
			MZSearchKeyWordsFragment searchKeyWordsFragment = new MZSearchKeyWordsFragment();
			searchKeyWordsFragment.setArguments(extras);
			// replace, not add, so any fragment already in display_result, such as one restored on
			// recreation, is swapped out rather than stacked.
			getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
		}
	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(getMZGlobalSearchActivityInstance(),R.style.BlueActionBarTheme);
	}

	public MZDatabaseHelper getMZDbHelper() {
		return dbHelper;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Taken back on resume, as another instance's onDestroy may have cleared it.
		mzGlobalSearchActivity = this;
		// Portrait is forced only when the access-control feature is included; otherwise the
		// requested orientation is left as it was.
		if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer instance set by its own onCreate or
		// onResume is not dropped.
		if (mzGlobalSearchActivity == this) {
			mzGlobalSearchActivity = null;
		}
		super.onDestroy();
	}

	public void showDetails(HomeList itemSelected) {
		Log.e("MZGL","showdetails");
		// Records are opened only when entityName came in the launch extras; otherwise the
		// selection is just logged.
		if(entityName != null){
			openSelectedRecord(itemSelected);
		}
	}


	private void openSelectedRecord(HomeList itemSelected) {

		// Both stay empty unless a matching attribute is found. The four status names all write
		// Status, so the last one in array order wins: master_StatusCode=A followed by
		// master_EntityStatus=B leaves Status as B.
		String record_id = "";
		String Status = "";
		if (itemSelected != null) {
			if (itemSelected.getAttributes() != null) {
				for (int j = 0; j < itemSelected.getAttributes().length; j++) {
					switch (itemSelected.getAttributes()[j].getName()) {
						case "master_Id":
							record_id = itemSelected.getAttributes()[j].getValue();
							break;
						case "master_StatusCode":
							Status = itemSelected.getAttributes()[j].getValue();
							break;
						case "master_InspectionStatusName":
							Status = itemSelected.getAttributes()[j].getValue();
							break;
						case "master_EntityStatusName":
							Status = itemSelected.getAttributes()[j].getValue();
							break;
						case "master_EntityStatus":
							Status = itemSelected.getAttributes()[j].getValue();
							break;
						default:
							break;
					}
				}
			}
		}

		// Map the launching module to a menu index, then open the record in that module
		int menuIndex = -1;
		// Three routings follow: the isFromMyProducts flag, a normal launch with extras, and a
		// launch without extras, where the last two share one table. Each maps LAUNCH_SB_NAME to
		// an index and then opens that index, so a name with no case leaves -1 and nothing opens.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getBoolean("isFromMyProducts")) {
				// In this table SB_SERVICE_ORDER and SB_SUPPORT go through openItemFromMyProducts
				// with the intent's extras and the rest through openItemFromSB; form_builder and
				// WARRANTY_CUSTMR_360 have no entry. Example: SB_FORMS maps to 5 and opens
				// sb_forms.
				switch (LAUNCH_SB_NAME) {
					case "SB_REGISTRATION":
						menuIndex = 0;
						break;
					case "SB_SERVICE_ORDER":
						menuIndex = 1;
						break;
					case "SB_SERVICE_QUOTE":
						menuIndex = 2;
						break;
					case "SB_WARRANTY":
						menuIndex = 3;
						break;
					case "SB_INSPECTION":
						menuIndex = 4;
						break;
					case "SB_FORMS":
						menuIndex = 5;
						break;
					case "SB_PARTS_SUPPORT":
						menuIndex = 6;
						break;
					case "SB_SUPPORT":
						menuIndex = 7;
						break;
				}

				switch (menuIndex) {
					case 0:
						SBNavUtils objSBNavUtils0 = new SBNavUtils();
						objSBNavUtils0.openItemFromSB(this, "SB_REGISTRATION", record_id, 3, Status);
						break;
					case 1:
						SBNavUtils objSBNavUtils1 = new SBNavUtils();
						objSBNavUtils1.openItemFromMyProducts(this, "SERVICE_ORDER", record_id, 3, Status, getIntent().getExtras());
						break;
					case 2:
						SBNavUtils objSBNavUtils2 = new SBNavUtils();
						objSBNavUtils2.openItemFromSB(this, "SERVICE_QUOTE", record_id, 3, Status);
						break;
					case 3:
						SBNavUtils objSBNavUtils3 = new SBNavUtils();
						objSBNavUtils3.openItemFromSB(this, "SB_WARRANTY", record_id, 3, Status);
						break;
					case 4:
						SBNavUtils objSBNavUtils4 = new SBNavUtils();
						objSBNavUtils4.openItemFromSB(this, "SB_INSPECTION", record_id, 3, Status);
						break;
					case 5:
						SBNavUtils objSBNavUtils5 = new SBNavUtils();
						objSBNavUtils5.openItemFromSB(this, "sb_forms", record_id, 3, Status);
						break;
					case 6:
						SBNavUtils objSBNavUtils6 = new SBNavUtils();
						objSBNavUtils6.openItemFromSB(this, "SB_PARTS_SUPPORT", record_id, 3, Status);
						break;
					case 7:
						SBNavUtils objSBNavUtils7 = new SBNavUtils();
						objSBNavUtils7.openItemFromMyProducts(this, "SB_SUPPORT", record_id, 3, Status, getIntent().getExtras());
						break;
				}
			}else {
				// Here the indices shift: WARRANTY_CUSTMR_360 takes 3 and SB_WARRANTY takes 4, and
				// both open SB_WARRANTY. form_builder takes 6 and is the only one opened through
				// openItemFromMyProducts. Example: SB_FORMS maps to 7 and opens sb_forms.
				switch (LAUNCH_SB_NAME) {
					case "SB_REGISTRATION":
						menuIndex = 0;
						break;
					case "SB_SERVICE_ORDER":
						menuIndex = 1;
						break;
					case "SB_SERVICE_QUOTE":
						menuIndex = 2;
						break;
					case "SB_WARRANTY":
						menuIndex = 4;
						break;
					case "SB_INSPECTION":
						menuIndex = 5;
						break;
					case "SB_FORMS":
						menuIndex = 7;
						break;
					case "form_builder":
						menuIndex = 6;
						break;
					case "SB_PARTS_SUPPORT":
						menuIndex = 8;
						break;
					case "SB_SUPPORT":
						menuIndex = 9;
						break;
					case "WARRANTY_CUSTMR_360":
						menuIndex = 3;
						break;
				}

				switch (menuIndex) {
					case 0:
						SBNavUtils objSBNavUtils0 = new SBNavUtils();
						objSBNavUtils0.openItemFromSB(this, "SB_REGISTRATION", record_id, 3, Status);
						break;
					case 1:
						SBNavUtils objSBNavUtils1 = new SBNavUtils();
						objSBNavUtils1.openItemFromSB(this, "SERVICE_ORDER", record_id, 3, Status);
						break;
					case 2:
						SBNavUtils objSBNavUtils2 = new SBNavUtils();
						objSBNavUtils2.openItemFromSB(this, "SERVICE_QUOTE", record_id, 3, Status);
						break;
					case 3:
					case 4:
						SBNavUtils objSBNavUtils3 = new SBNavUtils();
						objSBNavUtils3.openItemFromSB(this, "SB_WARRANTY", record_id, 3, Status);
						break;
					case 5:
						SBNavUtils objSBNavUtils4 = new SBNavUtils();
						objSBNavUtils4.openItemFromSB(this, "SB_INSPECTION", record_id, 3, Status);
						break;
					case 6:
						SBNavUtils objSBNavUtils5 = new SBNavUtils();
						objSBNavUtils5.openItemFromMyProducts(this, "form_builder", record_id, 3, Status, getIntent().getExtras());
						break;
					case 7:
						SBNavUtils objSBNavUtils6 = new SBNavUtils();
						objSBNavUtils6.openItemFromSB(this, "sb_forms", record_id, 3, Status);
						break;
					case 8:
						SBNavUtils objSBNavUtils7 = new SBNavUtils();
						objSBNavUtils7.openItemFromSB(this, "SB_PARTS_SUPPORT", record_id, 3, Status);
						break;
					case 9:
						SBNavUtils objSBNavUtils8 = new SBNavUtils();
						objSBNavUtils8.openItemFromSB(this, "SB_SUPPORT", record_id, 3, Status);
						break;
				}
			}
		} else {
			// Same table as the normal launch above, so both paths open the same module for the
			// same name.
			switch (LAUNCH_SB_NAME) {
				case "SB_REGISTRATION":
					menuIndex = 0;
					break;
				case "SB_SERVICE_ORDER":
					menuIndex = 1;
					break;
				case "SB_SERVICE_QUOTE":
					menuIndex = 2;
					break;
				case "SB_WARRANTY":
					menuIndex = 4;
					break;
				case "SB_INSPECTION":
					menuIndex = 5;
					break;
				case "SB_FORMS":
					menuIndex = 7;
					break;
				case "form_builder":
					menuIndex = 6;
					break;
				case "SB_PARTS_SUPPORT":
					menuIndex = 8;
					break;
				case "SB_SUPPORT":
					menuIndex = 9;
					break;
				case "WARRANTY_CUSTMR_360":
					menuIndex = 3;
					break;
			}

			switch (menuIndex) {
				case 0:
					SBNavUtils objSBNavUtils0 = new SBNavUtils();
					objSBNavUtils0.openItemFromSB(this, "SB_REGISTRATION", record_id, 3, Status);
					break;
				case 1:
					SBNavUtils objSBNavUtils1 = new SBNavUtils();
					objSBNavUtils1.openItemFromSB(this, "SERVICE_ORDER", record_id, 3, Status);
					break;
				case 2:
					SBNavUtils objSBNavUtils2 = new SBNavUtils();
					objSBNavUtils2.openItemFromSB(this, "SERVICE_QUOTE", record_id, 3, Status);
					break;
				case 3:
				case 4:
					SBNavUtils objSBNavUtils3 = new SBNavUtils();
					objSBNavUtils3.openItemFromSB(this, "SB_WARRANTY", record_id, 3, Status);
					break;
				case 5:
					SBNavUtils objSBNavUtils4 = new SBNavUtils();
					objSBNavUtils4.openItemFromSB(this, "SB_INSPECTION", record_id, 3, Status);
					break;
				case 6:
					SBNavUtils objSBNavUtils5 = new SBNavUtils();
					objSBNavUtils5.openItemFromMyProducts(this, "form_builder", record_id, 3, Status, getIntent().getExtras());
					break;
				case 7:
					SBNavUtils objSBNavUtils6 = new SBNavUtils();
					objSBNavUtils6.openItemFromSB(this, "sb_forms", record_id, 3, Status);
					break;
				case 8:
					SBNavUtils objSBNavUtils7 = new SBNavUtils();
					objSBNavUtils7.openItemFromSB(this, "SB_PARTS_SUPPORT", record_id, 3, Status);
					break;
				case 9:
					SBNavUtils objSBNavUtils8 = new SBNavUtils();
					objSBNavUtils8.openItemFromSB(this, "SB_SUPPORT", record_id, 3, Status);
					break;
			}
		}
	}
}
