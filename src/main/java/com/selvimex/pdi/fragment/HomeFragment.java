/*
 * Shows the home screen, where two images (Inspection and PDI) each set the global form category
 * and then switch the main activity to tab navigation, opening the first tab. Each resume sets the
 * title and standard navigation mode and registers a receiver for the label-download broadcast. It
 * then reads the login flag from the "USER_PREF" preferences, loads catalog data, and on the first
 * logged-in launch may start an auto-sync. Labels come from LocalizationHelper, and the layout's
 * text is kept wherever a lookup returns null. onPause unregisters the receiver and restores tab
 * mode, so registration is paired with each resume and pause.
 */
package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.DownloadListAdapter;

public class HomeFragment extends Fragment {

	// changes for brand asset
	private MZHomeListBrandProperties mzHomeListBrandProps = new MZHomeListBrandProperties();

	/**
	 * Bound in onCreateView and relabelled by displayLocaleLabels, so relabelling is only valid
	 * once the view exists; onResume and the receiver both run after that.
	 */
	private TextView txtView_PDI, txtView_Inspection,
			txtView_Operator_Instructions, txtView_Connect_To_Vehicle,
			txtView_Source, txtView_EDT, txtView_Parts_Catalog, txtView_BOM;
	protected MZUploadFile[] uploadResponse;

	private ImageView imgView_Inspection, imgView_PDI;

	/**
	 * getClass() returns the runtime class, so a subclass logs under its own name.
	 */
	private String loggerTag = getClass().getName();

	protected static DownloadListAdapter adapter;
	/**
	 * Registered on the activity rather than the fragment, so it must be undone in onPause through
	 * unregisterBR.
	 */
	protected void registerBR() {
		MainActivity.getInstance().registerReceiver(receiver,
				new IntentFilter(
						"com.selvimex.pdi.app_labels_download_complete_intent"));
	}

	/**
	 * The two flags are set before navigating, so any code that reads them while the tab fragment
	 * opens sees the new selection.
	 */
	protected void jumpToQueue() {
		ApplicationContext.IsSmartBlockSelected = true;
		ApplicationContext.isTabSelected = true;

		MainActivity.getInstance().getActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		MainActivity.getMainActivityInstance()
				.navigateToTabFragment(0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			MainActivity.getMainActivityInstance();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NavigateToListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// getLayout can be overridden, but the replacement layout must contain the same view ids,
		// or addClickEvents will be handed null images.
		View v = inflater.inflate(getLayout(), container, false);
		// changes for brand asset
		mzHomeListBrandProps = (MZHomeListBrandProperties)(
				MainActivity.getMainActivityInstance()).brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZHomeListBrandProperties");


		// The logo is replaced only when branding is present and names a non-empty logo; otherwise
		// the layout's default image stays.
		if (mzHomeListBrandProps != null
				&& mzHomeListBrandProps.getProduct360_logo() != null
				&& !mzHomeListBrandProps.getProduct360_logo().equals("")) {

			ImageView productLogo = (ImageView) v
					.findViewById(R.id.imageView1);

			BrandingHelper.changeBrandIcon(productLogo,
					mzHomeListBrandProps.getProduct360_logo());

		}

		imgView_PDI = (ImageView) v.findViewById(R.id.imgView_PDI);
		imgView_Inspection = (ImageView) v
				.findViewById(R.id.imgView_Inspection);
		txtView_PDI = (TextView) v.findViewById(R.id.txtView_PDI);
		txtView_Inspection = (TextView) v
				.findViewById(R.id.txtView_Inspection);
		txtView_Operator_Instructions = (TextView) v
				.findViewById(R.id.txtView_Operator_Instructions);
		txtView_Connect_To_Vehicle = (TextView) v
				.findViewById(R.id.txtView_Connect_To_Vehicle);
		txtView_Source = (TextView) v.findViewById(R.id.txtView_Source);
		txtView_EDT = (TextView) v.findViewById(R.id.txtView_EDT);
		txtView_Parts_Catalog = (TextView) v
				.findViewById(R.id.txtView_Parts_Catalog);
		txtView_BOM = (TextView) v.findViewById(R.id.txtView_BOM);

		addClickEvents(imgView_Inspection, imgView_PDI);
		return v;
	}

	/**
	 * A logged-out user loads nothing. A logged-in user fetches catalogs online only on the first
	 * call while connected; every later call, or any offline call, reads the offline data. The
	 * flag is cleared before the fetch, so later resumes take the offline path even if this fetch
	 * fails.
	 */
	private void getApplicationData(boolean loggedin) {

		if (loggedin) {

			if (ApplicationContext.isAppDataCachingFirstTime
					&& (NetworkDetector.isOnline
						|| MainActivity.getMainActivityInstance()
								.connectedToInternet())) {
				ApplicationContext.isAppDataCachingFirstTime = false;
				LocalizationHelper.getAppCatalogs(MainActivity
						.getInstance());
			} else {
				LocalizationHelper.getOfflineAppData();
			}

		}

	}

	/**
	 * Both listeners differ only in the category string they store before sharing jumpToQueue.
	 */
	public void addClickEvents(ImageView imgView_Inspection,
			ImageView imgView_PDI) {
		imgView_Inspection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplicationContext.formCategory = "InspectionForm";
				jumpToQueue();
			}
		});
		imgView_PDI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplicationContext.formCategory = "PDI";
				jumpToQueue();
			}
		});
	}

	protected int getLayout() {
		return R.layout.home_tab;
	}

	/**
	 * setHeader runs here and again inside displayLocaleLabels, so the title is set once before
	 * login handling and once after the labels refresh.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Close the new action
		(MainActivity.getMainActivityInstance()).fields.mShowNewAction = false;

		this.setHasOptionsMenu(true);
		setHeader();
		MainActivity.getInstance().getActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		this.registerBR();
		SharedPreferences msharedpreferences = MainActivity
				.getInstance()
				.getSharedPreferences("USER_PREF",
						Activity.MODE_PRIVATE);
		boolean loggedin = msharedpreferences.getBoolean(
				"LOGGEDIN", false);

		getApplicationData(loggedin);

		if (loggedin == true) {
			// the overview's Search offers the modules the user may search (as the main app's home builds them)
			com.selvimex.channelconnect.common.CouchDBUpdate.getInstance().makeGlobalSearchSBList(MainActivity.getInstance());
			// isFirstLaunch is cleared before the pending-forms check, so the auto-sync is
			// attempted on the first logged-in resume only, even if no forms are waiting then.
			if (ApplicationContext.isFirstLaunch) {
				ApplicationContext.isFirstLaunch = false;

				Log.d(loggerTag, "AutoSync Call from HomeFragment....................");

				if (NetworkDetector.isFormsAvailableForAutoSync()) {
					SyncHelper.syncAll(MainActivity.getInstance(), null, "login_sync");
				}

			}
		}

		// Exit the app when the back key is released
		this.getView().setFocusableInTouchMode(true);
		// Focus is needed so the key listener below receives hardware key events.
		this.getView().requestFocus();
		this.getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of the back key ends the process; the press, and every other
				// key, returns false so normal handling continues.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK)
						System.exit(0);
				}

				return false;
			}
		});
		displayLocaleLabels();
	}

	/**
	 * The resource string is the lookup key; when no localized value exists, the title falls back
	 * to the product_360 resource.
	 */
	public void setHeader() {
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
		R.string.Label_Product360)) != null)
		(MainActivity
		.getInstance())
		.setTitle(LocalizationHelper.getLabelDisplayValue(getResources()
		.getString(R.string.Label_Product360)));
		else
		(MainActivity.getInstance())
		.setTitle(getResources().getString(R.string.product_360));
	}

	@Override
	public void onPause() {
		super.onPause();

		// Paired with registerBR in onResume; unregisterBR catches the exception thrown when the
		// receiver is not registered.
		this.unregisterBR();
		MainActivity.getInstance().getActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

	}

	protected BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Re-applies labels once the download reports completion, replacing any fallback text
			// shown before the labels existed.
			if (action.equals("com.selvimex.pdi.app_labels_download_complete_intent")) {
					displayLocaleLabels();
			}
		}
	};

	private void unregisterBR() {
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each label, the localized value is applied only when non-null; otherwise the view keeps
	 * its current text, which may be an earlier localized value.
	 */
	public void displayLocaleLabels() {
		setHeader();

		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_PDI)) != null)
			txtView_PDI
					.setText(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_PDI)));
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Operator_Instructions)) != null)
			txtView_Operator_Instructions
					.setText(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_Operator_Instructions)));
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Connect_To_Vehicle)) != null)
			txtView_Connect_To_Vehicle
					.setText(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_Connect_To_Vehicle)));
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Source)) != null)
			txtView_Source
					.setText(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_Source)));
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_EDT)) != null)
			txtView_EDT
					.setText(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_EDT)));
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Parts_Catalog)) != null)
			txtView_Parts_Catalog
					.setText(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_Parts_Catalog)));
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_BOM)) != null)
			txtView_BOM
					.setText(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_BOM)));
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Inspection)) != null)
			txtView_Inspection
					.setText(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_Inspection)));

	}

}
