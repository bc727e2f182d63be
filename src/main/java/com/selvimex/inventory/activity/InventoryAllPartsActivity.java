/*
 * Hosts the inventory screens in one fragment container under a custom action bar, and shows a
 * reusable failure dialog. onCreate publishes the instance through a static field, applies the
 * theme, builds the action bar and reads an optional LAUNCH_FRAGMENT_TYPE extra. It then passes
 * the intent extras to moveToFragment, which swaps in the check-in/out fragment for the two check
 * types before navigating. A back press finishes the activity once the fragment back stack holds
 * one entry or none. showFailureDialog keeps one AlertDialog in a field, rebuilt after each OK
 * press, and tracks whether it is on screen.
 */
package com.selvimex.inventory.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.inventory.fragments.InventoryAllPartsFragment;
import com.selvimex.inventory.fragments.InventoryCheckInOutFragment;
import com.selvimex.partscatalog.R;

public class InventoryAllPartsActivity extends Activity {

	Typeface typeface_images;
	public TextView txt_actionbar_title;
	String fragType = null;
	/**
	 * getInstance returns this to any caller; it is null until the first onCreate runs.
	 */
	static InventoryAllPartsActivity activityInstance;
	public Button back_arrow;
	public LinearLayout layout_dynamic_keywords_display;
	/**
	 * The single failure dialog, reused across showFailureDialog calls until its OK button sets
	 * the field back to null.
	 */
	AlertDialog dialog = null;
	/**
	 * True from a successful show until the dialog's dismiss listener runs.
	 */
	boolean isFailureDialogShowing = false;

	public static InventoryAllPartsActivity getInstance() {
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before anything else because setUpActionBar fetches the action bar through
		// getInstance().
		activityInstance = this;
		super.onCreate(savedInstanceState);
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
		setContentView(R.layout.activity_inventory_all_parts);
		setUpActionBar();
		Bundle bundle = getIntent().getExtras(); 
		// fragType stays null when there are no extras or the key is absent, so moveToFragment
		// then keeps the fragment it is given.
		if(bundle!=null && bundle.getString("LAUNCH_FRAGMENT_TYPE")!=null){
			fragType=bundle.getString("LAUNCH_FRAGMENT_TYPE");
		}
		moveToFragment(new InventoryAllPartsFragment(), bundle);

	}

	/**
	 * The switch uses the fragType stored in onCreate, not the value in the passed bundle, so a
	 * later call whose bundle merely contains the key is routed by the type read at launch. Both
	 * branches navigate into content_frame_inventory the same way, passing the bundle along.
	 */
	public void moveToFragment(Fragment fragment, Bundle bundle) {
		if(bundle!=null && fragType!=null && bundle.getString("LAUNCH_FRAGMENT_TYPE")!=null){
			// Check-in and check-out both open the check-in/out screen; other types keep the given fragment
			switch(fragType){
			case "CHECK_IN":fragment = new InventoryCheckInOutFragment();
			break;
			case "CHECK_OUT":fragment = new InventoryCheckInOutFragment();
			break;
			}				
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_inventory, getFragmentManager(),
					getFragmentManager().beginTransaction(), fragment, bundle);	
		}else{
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_inventory, getFragmentManager(),
					getFragmentManager().beginTransaction(), fragment, bundle);

		}
	}

	private void setUpActionBar() {
		ActionBar actionBar = getInstance().getActionBar();
		LayoutInflater mInflater = LayoutInflater.from(this);
		View customViewActionBar = mInflater.inflate(
				R.layout.inventory_actionbar_in_keywords, null);
		typeface_images = Typeface.createFromAsset(getAssets(),
				"fonts/ccmize.ttf");
		back_arrow = (Button) customViewActionBar.findViewById(R.id.back_arrow);
		back_arrow.setTypeface(typeface_images);
		txt_actionbar_title = (TextView) customViewActionBar
				.findViewById(R.id.txt_actionbar_title);
		layout_dynamic_keywords_display = (LinearLayout) customViewActionBar
				.findViewById(R.id.layout_inv_dynamic_keywords_display);

		txt_actionbar_title.setVisibility(View.VISIBLE);
		txt_actionbar_title.setText("Inventory                ");
		
		// The client check runs after the default title is set, so for the "hp" client the title
		// is replaced with Truck Stock.
		if(Utils.getInstance().isAClient("hp")){
			txt_actionbar_title.setText("Truck Stock                ");
		}

		// Shows the inflated custom view in place of the home, up and standard title elements.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(customViewActionBar);

		back_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes through this activity's onBackPressed, so the back arrow follows the same
				// back-stack rule as the system back key.
				onBackPressed();
			}
		});
		// Branding runs after setCustomView because setActionBarColor reads the view back through
		// getCustomView().
		CXBranding.getInstance().setActionBarBackArrowColor(
				InventoryAllPartsActivity.this, back_arrow);
		CXBranding.getInstance().setActionBarTitleColor(
				InventoryAllPartsActivity.this, txt_actionbar_title);

		CXBranding.getInstance().setActionBarColor(InventoryAllPartsActivity.this,
				actionBar.getCustomView());

	}

	@Override
	public void onBackPressed() {
		// With one back-stack entry or none, finish() is called and super.onBackPressed still
		// runs; with two or more, only the top fragment is popped.
		if (getFragmentManager().getBackStackEntryCount() <= 1) {
			finish();
		}
		super.onBackPressed();
	}

	 /**
	  * The title uses the localized info text only when a title is passed and localization
	  * supplies one; otherwise it is the passed title, which may be null. The message prefers
	  * stringMsg over alternateMsg.
	  */
	 public void showFailureDialog(final Activity activity, String alternateMsg,
			String title, String stringMsg, String button_ok , final boolean callOnBackPress) {
		String localised_info_label = null;
		if(title != null && LocalizationCommonMessages.getInstance().getLocalised_info_text() != null){
			localised_info_label = LocalizationCommonMessages.getInstance().getLocalised_info_text();
		}else{
			localised_info_label = title;
		}
		String localised_ok_label = null;
		// Any non-null button_ok selects the localized OK label, with "OK" as the fallback; the
		// passed button text itself is never displayed.
		if(button_ok != null && LocalizationCommonMessages.getInstance().getLocalised_ok() != null){
			localised_ok_label = LocalizationCommonMessages.getInstance().getLocalised_ok();
		}else{
			localised_ok_label = "OK";
		}

		// Built once and kept, so a later call while it is still open only changes its title,
		// message and button in place rather than stacking a second dialog.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isFailureDialogShowing = false;
				
			}
		});
		dialog.setTitle(localised_info_label);
		if (stringMsg != null) {
			dialog.setMessage(stringMsg);
		} else {
			dialog.setMessage(alternateMsg);
		}
		// After dismissing, onBackPressed runs when callOnBackPress is true; the field is then
		// cleared so the next call builds a new dialog for that call's activity.
		dialog.setButton(localised_ok_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (InventoryAllPartsActivity.this.dialog != null
						&& InventoryAllPartsActivity.this.dialog.isShowing()) {
					InventoryAllPartsActivity.this.dialog.dismiss();
					if(callOnBackPress?true:false)
						InventoryAllPartsActivity.this.onBackPressed();
				}
				InventoryAllPartsActivity.this.dialog = null;
			}
		});
		
		// Showing is skipped while the dialog is already visible or the host activity is
		// finishing. If show throws, a short toast with stringMsg appears instead.
		if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
			try {
				dialog.show();
				isFailureDialogShowing = true;
			} catch (Exception exception) {
				System.out.println("com.selvimex.CommonUtilities.java exception: " + exception.toString());
				exception.printStackTrace();
				Toast.makeText(activity, stringMsg, Toast.LENGTH_SHORT).show();
			}

		}
	} 
}
