/*
 * Activity that applies branding colours to its theme and action bar, stores the chosen colour in
 * ApplicationContext, and builds an options menu whose items are shown or hidden by flags in its
 * MainActivityFields. onCreate runs setAppTheme before setContentView so the theme is in place
 * when the layout is inflated. A background Thread can download a bitmap and then post to
 * imageHandler, which converts the attachment on the main thread.
 */
package com.selvimex.pdi.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvimex.CommonUtilities;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.pdi.R;
import com.selvimex.pdi.form.BitmapUtils;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class InspectionActivity extends Activity {

	public MainActivityFields fields = new MainActivityFields();
	/**
	 * Set by setAppTheme; null means no branding was available, and the menu button colouring is
	 * then skipped.
	 */
	public MZBrandCommon branding = null;
	private RelativeLayout newInspectionFormLayout;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAppTheme();
		setContentView(R.layout.activity_inspection);
		CommonUtilities.getInstance().supportOptionsMenu(this);
		InspectionSpecs.getInstance().initInspectionSpecs(this, com.selvimex.pdi.R.id.activity_main, null, null, "");

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		boolean is_portrait = AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT");
		if(is_portrait){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	private void setAppTheme() {
		setTheme(com.selvimex.pdi.R.style.BlueActionBarTheme);

		branding = InspectionSpecs.getInstance().getMZBranding();
		int color = 0;
		if (branding != null) {
			// color becomes the font colour only if every parse before it succeeds; for example,
			// an unparsable nav bar colour throws at the first parseColor, the catch swallows it,
			// color stays 0 and both ApplicationContext colours become 0.
			try {
				setTheme(com.selvimex.pdi.R.style.BlueActionBarTheme);

				MainActivity.getMainActivityInstance().isSingleQuestion = branding.getIsSingleQuestion();
				int navBarColor = Color.parseColor(branding.getNavBarColor());
				color = Color.parseColor(branding.getFontColor());
				getActionBar().setBackgroundDrawable(new ColorDrawable(navBarColor));
				getActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor(branding.getViewBgColor())));
			} catch (IllegalArgumentException | NullPointerException e) {
			}
		} else {

			setTheme(com.selvimex.pdi.R.style.BlueActionBarTheme);

			color = getResources().getColor(com.selvimex.pdi.R.color.status_bar_color);
			color = getResources().getColor(com.selvimex.pdi.R.color.PDI_blue);
		}
		// The app colour and the button colour always get the same value.
		ApplicationContext.mAppColor = color;
		ApplicationContext.mButtonColor = color;

		downloadAppIcons(null, null);
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is being constructed, so
	 * it is bound to the main thread's Looper and the download thread's message is handled on the
	 * UI thread.
	 */
	public Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If BitmapUtils.attachment is still null when the message arrives, nothing happens.
			if (BitmapUtils.attachment != null)
				FormAttachmentsView.bytesToBitMap(BitmapUtils.attachment.getInputStream());
		}
	};

	private void callDownloadThread(final Activity activity, final String url, final String filename) {
		// A second call replaces the reference in fields.t while the earlier thread keeps running.
		fields.t = new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile(url, filename);
				imageHandler.sendEmptyMessage(0);
			}
		});
		fields.t.start();
	}

	/**
	 * The first argument is used both as generatedFileName and as the download source for
	 * BitmapUtils; callDownloadThread passes its url here.
	 */
	public void downloadFile(String genFileName, String fileName) {
		Bundle bundle = new Bundle();
		bundle.putString("generatedFileName", genFileName);
		bundle.putString("fileName", fileName);
		bundle.putInt("index", 0);
		BitmapUtils.downloadBitmap(bundle, genFileName);
	}

	/**
	 * A download thread starts only when both url and filename are non-null.
	 */
	private void downloadAppIcons(final String url, final String filename) {
		if (url != null && filename != null) {
			callDownloadThread(InspectionActivity.this, url, filename);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		fields.mOptionsMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(setMenu(), fields.mOptionsMenu);
		// The menu resource must contain registrationSave with an action view holding menuButton,
		// plus syncAll, inspect and saveForm, or the lookups below return null.
		final MenuItem menuItem = fields.mOptionsMenu.findItem(R.id.registrationSave);
		View v = menuItem.getActionView();
		newInspectionFormLayout = (RelativeLayout) v.findViewById(R.id.menuButton);

		// If Color.parseColor rejects the nav bar colour, the button keeps its default background.
		if (branding != null && branding.getNavBarColor() != null && !branding.getNavBarColor().equals("")) {
			try {
				newInspectionFormLayout.setBackgroundColor(Color.parseColor(branding.getNavBarColor()));
			} catch (IllegalArgumentException e) {
			}
		}

		newInspectionFormLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatingMenuHelper.closeNavigationDrawer();
				MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
			}
		});

		// These flags are read only while the menu is being built, so a changed flag takes effect
		// when the menu is recreated.
		if (fields.mShowNewAction) {
			fields.mOptionsMenu.findItem(R.id.registrationSave).setVisible(true);
		} else {
			fields.mOptionsMenu.findItem(R.id.registrationSave).setVisible(false);
		}

		if (fields.mShowSyncAllAction) {
			fields.mOptionsMenu.findItem(R.id.syncAll).setVisible(true);
		} else {
			fields.mOptionsMenu.findItem(R.id.syncAll).setVisible(false);
		}

		if (fields.mShowInspectAction) {
			fields.mOptionsMenu.findItem(R.id.inspect).setVisible(true);
		} else {
			fields.mOptionsMenu.findItem(R.id.inspect).setVisible(false);
		}
		if (fields.mShowSave) {
			fields.mOptionsMenu.findItem(R.id.saveForm).setVisible(true);
		} else {
			fields.mOptionsMenu.findItem(R.id.saveForm).setVisible(false);
		}

		return true;
	}

	public int setMenu() {

		return com.selvimex.pdi.R.menu.new_inspection_form;
	}

}
