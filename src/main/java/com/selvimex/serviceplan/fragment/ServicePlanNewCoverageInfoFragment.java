/*
 * Shows the coverage step of building a new service plan: it lists the entitlements of the plan's
 * first product with a total-amount footer, and routes taps to a coverage detail fragment.
 * onCreateView wires the activity-wide action bar views, applies an icon font, and reads the plan
 * from the shared ServicePlanDetails singleton. It then calls initializeViews before
 * displayAllCoverageList, so the list view exists when it is filled. The plus button opens the
 * same detail fragment in adding mode through addNewCoverage, passing the current entitlement
 * count. A list tap instead passes the chosen entitlement's fields as a bundle, and onResume
 * redraws the rows when an adapter was created.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanCoverageListAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

public class ServicePlanNewCoverageInfoFragment extends Fragment {

	TextView tv_cc_home_section_name;
	private TextView leftArrow, rightArrow, circle_Indicator1,
			circle_Indicator2, circle_Indicator3, circle_Indicator4,
			circle_Indicator5, plus_icon, add_dropdown;
	private Spinner brandSpinner, coverage_numberAddSpinner;
	private LinearLayout addrow;
	/**
	 * Taken once in onCreateView from the ServicePlanDetails singleton; the list, the added count
	 * and the tap bundle all read the first entry of its product list.
	 */
	private ServicePlan servicePlan;
	private ActionBarSpinner tv_spinner;
	private Button sp_plus_Button;
	/**
	 * Stays null unless displayAllCoverageList found at least one entitlement, which is why
	 * onResume checks it.
	 */
	private ServicePlanCoverageListAdapter adapter;

	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.service_plan_new_coverage_info, container, false);

		// These are static views of ServicePlanNewActivity shared by every step fragment, so each
		// fragment makes the spinner visible again and replaces the back-arrow and title listeners
		// with its own.
		ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanNewActivity.text_back_arrow_img
				.setText(R.string.SP_ICON_LEFT_ARROW);
		// The back arrow leaves this step for the plan summary fragment.
		ServicePlanNewActivity.text_back_arrow_img
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						NewServicePlanSummeryFragment planInfo = new NewServicePlanSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								ServicePlanNewCoverageInfoFragment.this
										.getFragmentManager(),
								ServicePlanNewCoverageInfoFragment.this
										.getFragmentManager()
										.beginTransaction(), planInfo);

					}
				});

		ServicePlanNewActivity.text_actionbar_title
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the title opens the action bar spinner by simulating a click on
						// it.
						ServicePlanNewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});

		// The asset font is set on every TextView here that shows an arrow, dot, plus or dropdown
		// icon; a view left without it renders with the default font instead.
		final Typeface typeFace = Typeface.createFromAsset(
				this.getActivity().getAssets(), "fonts/ccmize.ttf");

		setHasOptionsMenu(true);

		sp_plus_Button = (Button) view
				.findViewById(R.id.button_new_sp_coverage_add);

		leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
		leftArrow.setTypeface(typeFace);
		rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
		rightArrow.setTypeface(typeFace);

		brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);

		circle_Indicator1 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);

		addrow = (LinearLayout) view.findViewById(R.id.sp_new_coverage_plus_layout);
		plus_icon = (TextView) view.findViewById(R.id.sp_new_coverage_plus_image);
		plus_icon.setTypeface(typeFace);
		coverage_numberAddSpinner = (Spinner) view
				.findViewById(R.id.sp_new_spinner_coverage_number);
		add_dropdown = (TextView) view
				.findViewById(R.id.sp_add_dropdown_image);
		add_dropdown.setTypeface(typeFace);

		// Read before displayAllCoverageList and addNewCoverage, which both use this field; a null
		// plan leaves the list empty and the added count at 0.
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();

		// Must precede displayAllCoverageList, which dereferences coverageListView.
		initializeViews(view);
		displayAllCoverageList();
		sp_plus_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addNewCoverage();
			}
		});

		// The previous arrow goes back to the customer info step.
		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ServicePlanNewCustomerInfoFragment custInfo = new ServicePlanNewCustomerInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(),
						ServicePlanNewCoverageInfoFragment.this
								.getFragmentManager(),

						ServicePlanNewCoverageInfoFragment.this
								.getFragmentManager().beginTransaction(),
						custInfo);
			}

		});

		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		return view;
	}
	/**
	 * When there is no plan, no product or no entitlement list, the count passed on is 0.
	 */
	private void addNewCoverage()
	{
		int listsize = 0;
		if (servicePlan != null
				&& servicePlan.getServicePlanProducts() != null
				&& servicePlan.getServicePlanProducts().size() > 0
				&& servicePlan
						.getServicePlanProducts().get(0)
						.getEntitlements() != null) {
			// Counts only the first product's entitlements; entitlements of any other product are
			// not included.
			listsize = servicePlan
			.getServicePlanProducts().get(0)
			.getEntitlements().size();
		}
		
		// The flag and count travel as fragment arguments through setArguments, and null is passed
		// as navigateToFragment's bundle; for a first product with three entitlements,
		// COVERAGELISTSIZE is 3.
		Bundle mBundle = new Bundle();
		
		mBundle.putBoolean("NEWCOVERAGEADDING", true);
		mBundle.putInt("COVERAGELISTSIZE", listsize);
		ServicePlanNewCoverageDescFragment coverageDescFragment = new ServicePlanNewCoverageDescFragment();
		coverageDescFragment.setArguments(mBundle);
		NavigationHandler.getInstance().navigateToFragment(
				ServicePlanSpecs.getServicePlanSpecsInstance()
						.getContainerID(),
				getFragmentManager(),
				getFragmentManager().beginTransaction(),
				coverageDescFragment, null);
	}
	/**
	 * Looks up the list view that displayAllCoverageList fills; until this runs, coverageListView
	 * is null.
	 */
	private void initializeViews(View view) {
		coverageListView = (ListView) view.findViewById(R.id.newcoverageList);
	}
	private ListView coverageListView;
	
	/**
	 * Builds the adapter and footer only when the first product has at least one entitlement, then
	 * installs the item click listener in every case, even on an empty list.
	 */
	private void displayAllCoverageList() {
		try {
			// get(0) on an empty product list throws here; the catch below prints it and the list
			// is left without adapter or footer.
			if (servicePlan != null
					&& servicePlan.getServicePlanProducts() != null
					&& servicePlan
							.getServicePlanProducts().get(0)
							.getEntitlements() != null
					&& servicePlan
							.getServicePlanProducts().get(0)
							.getEntitlements().size() > 0) {

				adapter = new ServicePlanCoverageListAdapter(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getActivityInstance(),
						servicePlan
								.getServicePlanProducts().get(0)
								.getEntitlements());
				// Footer row showing the plan's total amount
				final TextView totalAmtTxt = new TextView(ServicePlanSpecs
						.getServicePlanSpecsInstance().getActivityInstance());
				// Without an amount object the footer stays blank but is still added.
				if (servicePlan.getServicePlanAmount() != null) {
					totalAmtTxt.setText("Total Amt  "
							+ servicePlan.getServicePlanAmount()
									.getTotalAmount());
				}
				totalAmtTxt.setGravity(Gravity.END);
				totalAmtTxt.setPadding(0, 8, 20, 5);
				totalAmtTxt.setTextSize(17);
				totalAmtTxt.setTextColor(getResources().getColor(
						R.color.sp_label_value_color));
				// The empty listener makes the footer clickable, so taps on it are handled here
				// and do nothing.
				totalAmtTxt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
				// addFooterView is called before setAdapter because older platform versions reject
				// a footer added after an adapter is set.
				coverageListView.addFooterView(totalAmtTxt);

				coverageListView.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		coverageListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// No header view is added, so position indexes the first product's entitlement
				// list directly: tapping the third row reads entitlement 2.
				Bundle bundle = new Bundle();
				try {

					// policyId and duration are boxed numbers, so they are checked for null before
					// Long.toString or Integer.toString would unbox them; a missing value becomes
					// an empty string, and a policy id of 42 becomes "42".
					if (servicePlan
							.getServicePlanProducts().get(0).getEntitlements()
							.get(position).getEntityEntitlement().getPolicyId() != null) {
						bundle.putString(
								"policyId",
								Long.toString(servicePlan
										.getServicePlanProducts().get(0)
										.getEntitlements().get(position)
										.getEntityEntitlement().getPolicyId()));
					} else {
						bundle.putString("policyId", "");
					}
					bundle.putString(
							"coverageType",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntityEntitlement().getTermType());
					bundle.putString(
							"coverageNum",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntityEntitlement().getTermCode());
					bundle.putString(
							"coverageName",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntityEntitlement().getTermName());
					if (servicePlan
							.getServicePlanProducts().get(0).getEntitlements()
							.get(position).getEntityEntitlement().getDuration() != null) {
						bundle.putString(
								"duration",
								Integer.toString(servicePlan
										.getServicePlanProducts().get(0)
										.getEntitlements().get(position)
										.getEntityEntitlement().getDuration()));
					} else {
						bundle.putString("duration", "");
					}
					bundle.putString(
							"durationUOM",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntityEntitlement().getDurationUOM());
					bundle.putString(
							"startDate",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntityEntitlement().getStartDate());
					bundle.putString(
							"endDate",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntityEntitlement().getEndDate());
					bundle.putString(
							"usageFrom",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntityEntitlement()
									.getUsageFromValue1());
					bundle.putString(
							"usageTo",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntityEntitlement().getUsageToValue1());
					bundle.putString(
							"UOM",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntityEntitlement().getUsageUOM1());

					// netPrice is filled from the requested amount and listPrice from the adjusted
					// amount.
					bundle.putString(
							"netPrice",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntitlementAmount().getRequestedAmount());
					bundle.putString(
							"listPrice",
							servicePlan
									.getServicePlanProducts().get(0)
									.getEntitlements().get(position)
									.getEntitlementAmount().getAdjustedAmount());

				} catch (Exception e) {
					// If any getter in the chain fails, the bundle keeps the keys already put and
					// navigation still goes ahead below.
					e.printStackTrace();
				}
				// Unlike addNewCoverage, this passes the bundle as navigateToFragment's last
				// argument rather than through setArguments, and sets no NEWCOVERAGEADDING flag.
				ServicePlanNewCoverageDescFragment coverageDescFragment = new ServicePlanNewCoverageDescFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						coverageDescFragment, bundle);
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on return to this fragment; adapter is null when no entitlements were
		// shown.
		if(adapter!=null)
		{
		adapter.notifyDataSetChanged();
		}
	}
}
