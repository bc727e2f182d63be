/*
 * Shows one service plan record: onCreate builds a custom action bar showing the plan number from
 * the launching intent, and a three-entry dropdown (Plan, Customer, Coverage) whose selection
 * swaps the matching fragment into the content frame. The summary fragment is shown first.
 * Fragment moves read the container ID from the shared ServicePlanSpecs singleton, so that ID is
 * set in onCreate before the first move, set again in onResume, and handed back to the
 * sub-activity's container in onPause. The action bar views sit in static fields so other classes
 * can reach them, and onDestroy clears them.
 */
package com.selvimex.serviceplan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarParentSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.fragment.ServicePlanViewCoverageInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanViewCustomerInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanViewProductInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanViewSummaryFragment;

import java.util.ArrayList;

public class ServicePlanViewActivity extends Activity {

	 /**
	  * Records which instance last ran onCreate, so onDestroy can tell whether the static view
	  * fields still belong to this instance.
	  */
	 private static ServicePlanViewActivity activityinstance;
	 ArrayList<String> filteredData = new ArrayList<String>();

	public static ActionBarSpinner spinnerDropdownActionbar;
	private TextView text_spinner_img;
	public static TextView text_back_arrow_img;
	public static TextView text_actionbar_title;
	public static TextView text_actionbar_Record_id;
	public static LinearLayout titleLayout;
	public static LinearLayout layout_spinner;




	/**
	 * These positions follow the order of dropDownItems: 0 is Plan, 1 is Customer, 2 is Coverage.
	 */
	final int PARENT_POSITION_PLAN = 0;
	final int PARENT_POSITION_CUSTOMER = 1;
	final int PARENT_POSITION_COVERAGE = 2;


	String[] dropDownItems = {"Plan", "Customer", "Coverage"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityinstance = this;
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout and the action bar
		// use it.
		setAppTheme();
		setContentView(R.layout.service_plan_view_activity);

		CommonUtilities.getInstance().supportOptionsMenu(ServicePlanViewActivity.this);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		final LayoutInflater mInflater = LayoutInflater.from(this);
		final Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/ccmize.ttf");
		final View customViewActionBar = mInflater.inflate(R.layout.service_plan_custom_actionbar, null);

		// Copies the three labels into the list that backs the dropdown adapter; its size gives
		// the dropdown's item count.
		for(int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++){
			filteredData.add(dropDownItems[spinnerItemPosition]);
		}
		final ServicePlanActionBarParentSpinnerAdapter adapterSpinner = new ServicePlanActionBarParentSpinnerAdapter(ServicePlanViewActivity.this, filteredData);
		text_spinner_img = (TextView) customViewActionBar.findViewById(R.id.sp_submodules_dropdown_img);
		text_spinner_img.setTypeface(typeFace);
		text_spinner_img.setVisibility(View.VISIBLE);

		text_spinner_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow icon forwards its tap to the spinner, so tapping the icon opens the
				// same dropdown.
				spinnerDropdownActionbar.performClick();
			}
		});

		text_actionbar_title = (TextView)customViewActionBar.findViewById(R.id.text_new_sp_actionbar_title);
		text_actionbar_Record_id = (TextView)customViewActionBar.findViewById(R.id.text_Record_id);

		// The launching intent must carry a bundle under "spViewBundle" holding "planNumber"; if
		// the bundle is absent, spViewBundle is null and the next line throws a
		// NullPointerException.
		Bundle spViewBundle = getIntent().getBundleExtra("spViewBundle");
		String plan_number = spViewBundle.getString("planNumber");
		text_actionbar_Record_id.setText(plan_number);

		text_actionbar_Record_id.setVisibility(View.VISIBLE);

		layout_spinner = (LinearLayout) customViewActionBar.findViewById(R.id.layout_spinner_sp_submodules);
		// The plain title is hidden and the plan number takes its place in the bar.
		text_actionbar_title.setVisibility(View.GONE);
		text_actionbar_title.setText(R.string.ACTIVITY_SERVICEPLAN);
		text_back_arrow_img = (TextView)customViewActionBar.findViewById(R.id.text_sp_cross2_Image);
		text_back_arrow_img.setText(R.string.SP_LEFT_ARROW);
		text_back_arrow_img.setTypeface(typeFace);
		titleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.layout_Record_id_title);
		spinnerDropdownActionbar = (ActionBarSpinner)customViewActionBar.findViewById(R.id.new_sp_Spinner_in_actionbar);
		spinnerDropdownActionbar.setAdapter(adapterSpinner);



		// Each selected position goes to goToParentFragments, so position 1, for example, loads
		// the customer information fragment.
		spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					  @Override
					  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

						  goToParentFragments(position);

					  }

					  @Override
					  public void onNothingSelected(AdapterView<?> parent) {
					  }
				});

		// The empty listener makes the title area clickable, so taps on it are absorbed without
		// any action.
		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);
		// This must run before moveToFragment below, which reads the container ID back from
		// ServicePlanSpecs.
		ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanViewActivity.this, R.id.content_frame_view);


		moveToFragment(new ServicePlanViewSummaryFragment());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Portrait is forced only when the access control feature flag is on; the check is made
		// against the activity that ServicePlanSpecs holds, not against this activity.
		if(AccessControlManager.getInstance().isFeatureIncluded(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Registers this frame again because onPause hands the shared container ID to the
		// sub-activity.
		ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanViewActivity.this, R.id.content_frame_view);

	}

	/*
	 * Change the App Theme
	 */
	private void setAppTheme()
	{
			this.setTheme(R.style.BlueActionBarTheme2);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Hands the shared container slot back to the sub-activity and its container, both stored
		// in ServicePlanSpecs.
		ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getSubActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getSubContainer());

	}

	@Override
	protected void onDestroy() {
		// The statics are cleared only if no newer instance has replaced this one; otherwise an
		// older instance being destroyed late would null out the newer instance's views.
		if (activityinstance == this) {
			activityinstance = null;
			spinnerDropdownActionbar = null;
			text_back_arrow_img = null;
			text_actionbar_title = null;
			text_actionbar_Record_id = null;
			titleLayout = null;
			layout_spinner = null;
		}
		super.onDestroy();
	}

	/**
	 * Navigates with an empty bundle into the registered container; any exception is printed and
	 * swallowed, so a failed move leaves the current fragment on screen.
	 */
	public void moveToFragment(Fragment fragment){
		try{
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			Bundle bundle = new Bundle();
			navigationHandler.navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
					fragmentTransaction, fragment,bundle);

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Each call builds a new fragment and a new transaction. Positions other than 0 to 2 do
	 * nothing.
	 */
	private void goToParentFragments(int childPosition) {

		switch (childPosition) {
			case PARENT_POSITION_PLAN:
				ServicePlanViewProductInfoFragment spViewProductInfo = new ServicePlanViewProductInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(), spViewProductInfo);
				break;
			case PARENT_POSITION_CUSTOMER:
				ServicePlanViewCustomerInfoFragment spViewCustomerInfo = new ServicePlanViewCustomerInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						spViewCustomerInfo);
				break;
			case PARENT_POSITION_COVERAGE:
				ServicePlanViewCoverageInfoFragment spViewcoverageInfo = new ServicePlanViewCoverageInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						spViewcoverageInfo);
				break;
			default:
				break;

		}
	}

	}
