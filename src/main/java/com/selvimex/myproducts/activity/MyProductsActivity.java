/*
 * Hosts the My Products screen. onCreate opens a new DataSource shared through LocalizationHelper
 * and applies the theme before inflating the layout. It then has MyProductsSpecs set up
 * registration state and show the work-queue fragment in the activity_myproducts container. Each
 * resume points RegistrationSpecs back at this activity and may lock portrait orientation. On
 * destroy, the DataSource is closed only while it is still the shared one.
 */
package com.selvimex.myproducts.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.database.DataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.myproducts.R;
import com.selvimex.myproducts.common.MyProductsSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.common.RegistrationSpecs;

public class MyProductsActivity extends Activity {

	private DataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupDB();
		
		// The theme is applied before setContentView, so the inflated views pick up its styles.
		setAppTheme();
		setContentView(R.layout.activity_my_products);
		CommonUtilities.getInstance().supportOptionsMenu(this);

		// The drawer arguments are null; initMyProductsSpecs accepts them but never uses them.
		MyProductsSpecs.getInstance().initMyProductsSpecs(this, R.id.activity_myproducts, null, null);
	}

	private void setAppTheme() {
		// Mize Theming Code
		setTheme(R.style.BlueActionBarTheme);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The feature is checked against the activity currently stored in MyProductsSpecs, which
		// setContainerID may have switched away from this one.
		if(AccessControlManager.getInstance().isFeatureIncluded(MyProductsSpecs.getInstance().getActivityInstance(),"FEATURE_FORCE_ENABLE_PORTRAIT"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// This repeats on every resume, whereas initMyProductsSpecs sets the container only once,
		// in onCreate.
		RegistrationSpecs.getInstance().setContainerID(this, R.id.activity_myproducts);
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_my_products, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupDB() {
		// Any DataSource still shared through the helper, possibly opened by another activity, is
		// closed before this one replaces it, so the helper holds a single open source.
		if (LocalizationHelper.getInstance().datasource != null)
			LocalizationHelper.getInstance().datasource.close();
		dataSource = new DataSource(this);
		LocalizationHelper.getInstance().datasource = dataSource;
        LocalizationHelper.getInstance().datasource.open();
		
	}

	@Override
	protected void onDestroy() {
		// The identity check means that, if a later activity has already installed its own
		// DataSource in the helper, that newer source stays open.
		if (dataSource != null && LocalizationHelper.getInstance().datasource == dataSource)
			dataSource.close();
		super.onDestroy();
	}
	
	//Call on back pressed
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() is called after the default back handling.
		finish();
	}

}
