/*
 * Explains where to find a product barcode and lets the user start a scan from this screen.
 * Tapping ll_scan_barcode launches CameraTestActivity with request code 1006. On RESULT_OK,
 * onActivityResult returns the scanned "barcodeString" to this activity's caller and finishes; on
 * cancel it shows the "failure" text as a toast and stays open. The cross icon in the custom
 * action bar closes the screen without setting a result.
 */
package com.selvimex.productinformation.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;

public class ProductInformationFindBarcode extends Activity {

	TextView text_actionbar_title;
	Typeface typeFace;

	private LinearLayout scanBarCodeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// // load branding values
		setAppTheme();

		setContentView(R.layout.product_info_find_barcode);

		typeFace = Typeface.createFromAsset(this.getAssets(),
				"fonts/ccmize.ttf");

		/* Create Action Bar */
		ActionBar ab = getActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		TextView text_scan_img = (TextView) findViewById(R.id.registrationScanImage);
		text_scan_img.setTypeface(typeFace);

		scanBarCodeLayout = (LinearLayout) findViewById(R.id.ll_scan_barcode);
		scanBarCodeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Request code 1006 ties this launch to the check in onActivityResult.
				Intent intent = new Intent(ProductInformationFindBarcode.this,
						CameraTestActivity.class);
				// scan request code
				startActivityForResult(intent, 1006);

			}
		});

		/* custom title text */
		View customViewActionBar = mInflater.inflate(
				R.layout.product_info_actionbar_custom, null);

		/* text title */
		text_actionbar_title = (TextView) customViewActionBar
				.findViewById(R.id.text_prod_info_actionbar_title);

		text_actionbar_title.setText(R.string.HOW_DO_I_FIND_BARCODE);

		// Sets the title size to 17 by parsing a string constant; setTextSize(float) treats the
		// value as scaled pixels.
		text_actionbar_title.setTextSize(Float.parseFloat("17.0"));

		/* back arrow image */
		TextView text_back_arrow_img = (TextView) customViewActionBar
				.findViewById(R.id.text_prod_info_cross2_Image);
		text_back_arrow_img
				.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);

		// set action bar back arrow and title color
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				text_back_arrow_img);
		CXBranding.getInstance()
				.setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

		text_back_arrow_img.setTypeface(typeFace);
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Closes without calling setResult, so the caller receives RESULT_CANCELED.
				ProductInformationFindBarcode.this.finish();

			}

		});

		ab.setCustomView(customViewActionBar);
		ab.setDisplayShowCustomEnabled(true);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// check for force enable portrait mode feature
		if (AccessControlManager.getInstance().isFeatureIncluded(this,
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {

			// set portrait mode
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Results with another request code or with null data are ignored. On cancel the screen stays
	 * open, so the user can tap scan again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// check if request code corresponds to the scan request code
		if (requestCode == 1006
				&& data != null) {

			// check if the result is OK
			if (resultCode == Activity.RESULT_OK) {

				// get barcode text from the intent
				String barcodeString = data.getStringExtra("barcodeString");

				// send back barcode string to the parent activity
				Intent intent = new Intent();
				// The barcode is passed on unchanged; it is null if the scanner's result had no
				// "barcodeString" extra.
				intent.putExtra("barcodeString", barcodeString);
				setResult(Activity.RESULT_OK, intent);

				// close the activity
				finish();

			} else if (resultCode == Activity.RESULT_CANCELED) {

				// show the scan failure message
				String msg = data.getStringExtra("failure");

				Toast.makeText(this.getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Called in onCreate before setContentView, so the branded theme applies to the inflated
	 * layout and the action bar.
	 */
	private void setAppTheme() {

		// // load branding values
		CXBranding.getInstance().setAppTheme(this,
				R.style.BlueActionBarTheme2);
	}

}
