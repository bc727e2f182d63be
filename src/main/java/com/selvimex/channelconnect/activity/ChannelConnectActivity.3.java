package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.GetCartListAsyncTaskPost;
import com.selvimex.androidutils.cart.PickListDetails;
import com.selvimex.androidutils.cart.ShowCartViewActivity;
import com.selvimex.androidutils.cart.UpdatedCartItems;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.channelconnect.fragment.CustomeDownloadFragment;
import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.service.ServiceOverviewActivity;
import net.hockeyapp.android.UpdateManager;

/**
 * The home activity. It builds the bottom bar, handles permission results and routes fragments
 * into R.id.content_frame.
 */
public class ChannelConnectActivity extends Activity implements Constants,
		PushNotificationConstants {

	public Button bottom_bar_calendar_icon, btm_bar_indirect_time_icon,
			btm_bar_product360_icon, btm_bar_customer360_icon;
	public TextView bottomBar_notification_bell_img, cartIcon;
	public View bottomBarLayout, notification_view;
	public Button bottom_bar_global_Inbox, bottom_bar_homeIcon;
	public TextView badge_layout_txt_number;
	public TextView indicator_dot1, indicator_dot2;
	public boolean showRightDrawer;
	public MZBrandCommon branding = null;
	public TextView rightNavbtn;
	public FrameLayout ll_indicator;
	public Typeface typeface_images;
	public ProgressBar bottomBar_notification_badge_progress;
	public boolean isItFromDownloads = false;
	public View bottom_bar_cart_view;
	TextView cartCount;
	ProgressBar cartCountProgress;

	/**
	 * Code to implement the Views Bottom bar in Activity
	 */

	private void showBottomOptionsBar() {

		setSelectedHome(true);
		// Technicians with SHOW_TECH_DASHBOARD get setPagerHome(false). Every other user gets the
		// pager.
		if (CommonUtilities.getInstance().getGroupName(getInstance())
				.equalsIgnoreCase("technician")
				&& AccessControlManager.getInstance().isFeatureIncluded(
						getInstance(), "SHOW_TECH_DASHBOARD")) {
			setPagerHome(false);
		} else {
			setPagerHome(true);
		}

		// Right Navigation bar menu icon
		if (CommonUtilities.getInstance().isLogeedin(getInstance())) {
			// The right menu button appears only for a logged-in user without
			// DISABLE_RIGHT_NAV_IN_HOME.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					getInstance(), "DISABLE_RIGHT_NAV_IN_HOME")) {
				rightNavbtn.setVisibility(View.GONE);
			} else {
				rightNavbtn.setVisibility(View.VISIBLE);
			}

		} else {
			rightNavbtn.setVisibility(View.GONE);
		}

		rightNavbtn.setTypeface(typeface_images);
		rightNavbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing unless showRightDrawer is set.
				if (showRightDrawer) {
					RightNavigationMenuHelper.getInstance().mRightDrawerLayout
							.openDrawer(RightNavigationMenuHelper
									.getInstance().rightNavView);
				}
			}
		});
		GradientDrawable shape = new GradientDrawable();

		shape.setColor(getInstance().getResources().getColor(
				R.color.indicator_layout_bg));
		shape.setShape(GradientDrawable.RECTANGLE);
		// The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
		// only the two left corners are rounded by 8 px and the right edge stays square.
		shape.setCornerRadii(new float[] { 8, 8, 0, 0, 0, 0, 8, 8 });
		rightNavbtn.setBackgroundDrawable(shape);

		// indicator dots use the icon typeface
		indicator_dot1.setTypeface(typeface_images);
		indicator_dot2.setTypeface(typeface_images);

		// This must be assigned before the setIconForBottomBar calls below, which dereference
		// their argument.
		bottom_bar_global_Inbox = (Button) bottomBarLayout
				.findViewById(R.id.btm_bar_extra_icon);

		setIconForBottomBar(bottom_bar_homeIcon);
		setIconForBottomBar(bottom_bar_global_Inbox);
		setIconForBottomBar(btm_bar_customer360_icon);
		setIconForBottomBar(btm_bar_indirect_time_icon);
		setIconForBottomBar(btm_bar_product360_icon);

		bottom_bar_homeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkHomeFragmentInstance(NavigationHandler.getInstance());
				showOrHideRightNavMenu();
				isItFromDownloads = false;
			}
		});
		btm_bar_customer360_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent inbIntent = new Intent(ChannelConnectActivity.getInstance(),
						Customer360Activity.class);
				inbIntent.putExtra("CURRENT_SB_NAME", "");
				inbIntent.putExtra("CURRENT_SB_SRC", "");
				// Request codes tell the results apart: 9999 is Customer 360, 3456 is Product 360
				// and 9988 is the cart.
				ChannelConnectActivity.getInstance().startActivityForResult(inbIntent,
						9999);
				isItFromDownloads = false;
			}
		});
		btm_bar_indirect_time_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), ServiceOverviewActivity.class);
				getInstance().startActivity(intent);
				isItFromDownloads = false;
			}
		});
		btm_bar_product360_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inbIntent = new Intent(getInstance(), ProductInformationSearchActivity.class);
				inbIntent.putExtra("CURRENT_SB_NAME", "Product 360");
				inbIntent.putExtra("CURRENT_SB_SRC", "sb_product_information");
				inbIntent.putExtra("IS_FROM_PROD_INFO", false);
				ChannelConnectActivity.getInstance().startActivityForResult(inbIntent,
						3456);
				isItFromDownloads = false;
			}
		});
		bottom_bar_calendar_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), CalendarActivity.class);
				getInstance().startActivity(intent);
			}
		});

		// This feature hides the bar and indicator even for a logged-in user. Login is checked
		// only when the feature is absent.
		if (AccessControlManager.getInstance().isFeatureIncluded(this,
				"HIDE_HOME_BOTTOM_BAR")) {
			ll_indicator.setVisibility(View.GONE);
			bottomBarLayout.setVisibility(View.GONE);
		} else {
			if (CommonUtilities.getInstance().isLogeedin(getInstance())) {
				ll_indicator.setVisibility(View.VISIBLE);
				bottomBarLayout.setVisibility(View.VISIBLE);
			} else {
				ll_indicator.setVisibility(View.GONE);
				bottomBarLayout.setVisibility(View.GONE);
			}
		}

		bottom_bar_global_Inbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchInboxActivity();
			}
		});

		bottomBar_notification_bell_img = (TextView) notification_view
				.findViewById(R.id.badge_layout_txt_icon);
		setIconForBottomBar(bottomBar_notification_bell_img);
		bottomBar_notification_bell_img.setText(R.string.notification_bell);
		badge_layout_txt_number = (TextView) notification_view
				.findViewById(R.id.badge_layout_txt_number);
		bottomBar_notification_badge_progress = (ProgressBar) notification_view
				.findViewById(R.id.badge_layout_progress);
		// A null notification count is shown as "0".
		if (PushNotificationHandler.getInstance().notificationsCount != null) {
			badge_layout_txt_number.setText(PushNotificationHandler
					.getInstance().notificationsCount);
		} else {
			badge_layout_txt_number.setText("0");
		}

		notification_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenNotificationActivity();
				isItFromDownloads = false;
			}
		});

		bottom_bar_cart_view = (View) findViewById(R.id.btm_bar_cart_icon);
		if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(),
				"FEATURE_SHOW_CART")) {
			bottom_bar_cart_view.setVisibility(View.VISIBLE);
		} else {
			bottom_bar_cart_view.setVisibility(View.GONE);
		}
		// The icon, count and progress ids are reused inside notification_view. Looking them up
		// from bottom_bar_cart_view is what picks the cart's copies rather than the bell's.
		cartIcon = (TextView) bottom_bar_cart_view
				.findViewById(R.id.badge_layout_txt_icon);
		cartCount = (TextView) bottom_bar_cart_view
				.findViewById(R.id.badge_layout_txt_number);
		cartCountProgress = (ProgressBar) bottom_bar_cart_view
				.findViewById(R.id.badge_layout_progress);
		cartIcon.setText(R.string.cart_icon);
		setIconForBottomBar(cartIcon);

		bottom_bar_cart_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchCartActivity();
			}
		});
		
		// Branding colours are applied after every icon's typeface and text have been set above.
		CXBranding.getInstance().setActionBarBackArrowColor(this, cartIcon);
		CXBranding.getInstance().setActionBarBackArrowColor(this, bottomBar_notification_bell_img);
		CXBranding.getInstance().setActionBarBackArrowColor(this, bottom_bar_global_Inbox);
		CXBranding.getInstance().setActionBarBackArrowColor(this, bottom_bar_homeIcon);
		CXBranding.getInstance().setActionBarBackArrowColor(this, bottom_bar_calendar_icon);
		CXBranding.getInstance().setActionBarBackArrowColor(this, btm_bar_customer360_icon);
		CXBranding.getInstance().setActionBarBackArrowColor(this, btm_bar_indirect_time_icon);
		CXBranding.getInstance().setActionBarBackArrowColor(this, btm_bar_product360_icon);
	}
	
	/**
	 * Call Cart Activity
	 */
	public void launchCartActivity() {
		Intent intent = new Intent(this, ShowCartViewActivity.class);
		startActivityForResult(intent, 9988);
	}
	
	/**
	 * Loads the cart on a background task and refreshes the pick list and cart badge. Any
	 * exception is printed and swallowed.
	 */
	public void showCartCount() {
		try {
			AsyncTaskListener cartAsyncTaskListener = new AsyncTaskListener() {
				
				@Override
				public void OnTaskStarted() {
				}
				
				@Override
				public void OnTaskInProgress(int status) {
					
				}
				
				@Override
				public void OnTaskCompleted(MizeResponse mizResponse) {
					try {
					if(mizResponse != null && mizResponse.getMeta() != null
							&& mizResponse.getMeta().getStatus() != null && mizResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
							&& mizResponse.getItems() != null){
						// An empty item list throws at get(0). The catch below absorbs it, so the
						// pick list and the badge keep their previous values.
						if(mizResponse.getItems().get(0) != null){
							PickListDetails.getInstance().setPickList(new UpdatedCartItems(ChannelConnectActivity.this, mizResponse
									, cartCount).getUpdatedPickList());
						}
					} else if(mizResponse != null && mizResponse.getMeta() != null
							&& mizResponse.getMeta().getStatus() != null && mizResponse.getMeta().getStatus().equalsIgnoreCase("FAILURE")) {
						PickListDetails.getInstance().setPickList(null);
						if(cartCount != null)
							cartCount.setText("0");
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			Bundle cartInput = new Bundle();
			String serviceurl = "/cart/retrieve?id=undefined";

			cartInput.putString("CART_SERVICE_URL", serviceurl);
			
			GetCartListAsyncTaskPost	mGetCartlistAsyncTask = new GetCartListAsyncTaskPost(
					getInstance(), cartInput, cartAsyncTaskListener, cartCount, cartCountProgress);
			
			// The task runs on the shared AsyncTaskManager pool instead of AsyncTask's default
			// serial executor.
			mGetCartlistAsyncTask.executeOnExecutor(
					AsyncTaskManager.THREAD_POOL);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setSelectedHome(boolean value) {

		if (null != bottom_bar_homeIcon) {
			bottom_bar_homeIcon.setTextColor(getInstance().getResources().getColor(
					R.color.notification_bell_icon_color));
			bottom_bar_homeIcon.setSelected(value);
		}
		CXBranding.getInstance().setBottomBarColor(getInstance(), bottom_bar_homeIcon);
	}

	/**
	 * setTextSize(float) takes scaled pixels, so icons render at 20 sp.
	 */
	private void setIconForBottomBar(TextView tv) {
		tv.setTypeface(typeface_images);
		tv.setTextSize(20);
	}
	
	private boolean allPermissionsGranted = true;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {

		// A null or empty result, as when the request is interrupted, is treated like a denial and
		// also shows the dialog.
		if (grantResults != null && grantResults.length > 0) {
			for (int perIndex = 0; perIndex < grantResults.length; perIndex++) {
				if (grantResults[perIndex] != PackageManager.PERMISSION_GRANTED) {
					allPermissionsGranted = false;
					break;
				}
			}
			if (!allPermissionsGranted) { // Permission is denied by user.
				showPermissionAlertDialog();
			}
		} else {
			showPermissionAlertDialog();

		}

		switch (requestCode) {
		case 0:

			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			}
		}
	}

	/**
	 * Shows the mandatory-permissions notice. Its only button starts the request again.
	 */
	private void showPermissionAlertDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
		builder.setMessage("It is mandatory to give permissions to proceed to app");

		builder.setTitle("Info");

		final AlertDialog permDilog = builder.create();
		permDilog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Tapping OK calls checkAndRequestPermissions before dismissing, so each
						// denial leads back to the permission request.
						checkAndRequestPermissions();

						dialog.dismiss();
					}
				});
		permDilog.show();

	}

	/*
	 * Opens the left Navigation Drawer, or closes it when it is open.
	 */

	private void navigationDrawerMotion() {

		// The toggle is skipped when leftNavView is null, and otherwise flips the drawer between
		// open and closed.
		if (NavigationMenuHelper.getInstance().leftNavView != null) {
			if (NavigationMenuHelper.getInstance().mDrawerLayout
					.isDrawerOpen(NavigationMenuHelper.getInstance().leftNavView)) {

				NavigationMenuHelper.getInstance().mDrawerLayout
						.closeDrawer(NavigationMenuHelper.getInstance().leftNavView);

			} else {
				NavigationMenuHelper.getInstance().mDrawerLayout
						.openDrawer(NavigationMenuHelper.getInstance().leftNavView);

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UpdateManager.unregister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Location is fetched only when none is cached. A null callback result is ignored, so a
		// known location is never replaced by null.
		if(GPSHandler.getInstance().getCurrentLocation() == null) {
			GPSHandler.getInstance().getCurrentLocation(this, new GPSTrackerListener() {
				
				@Override
				public void onLocationFetched(Location location) {
					if(location != null) {
						GPSHandler.getInstance().setCurrentLocation(location);
					}
				}
			});
		}
		
		// The feature flag pins the screen to portrait. Otherwise the requested orientation is
		// SCREEN_ORIENTATION_USER.
		if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		// Both drawers are closed on every resume, so returning to this screen shows the content
		// rather than a drawer left open.
		NavigationMenuHelper.getInstance().mDrawerLayout.closeDrawers();

		checkForCrashes();
		
		// The single-question flag is copied only for tenant code "kcma", and only when every
		// object in the chain is non-null.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && 
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")
				&& MainActivity.getMainActivityInstance() != null && branding != null && branding.getIsSingleQuestion() != null) {
			MainActivity.getMainActivityInstance().isSingleQuestion = branding.getIsSingleQuestion();
		}
		
		
		// The bottom-bar handlers clear this flag. When it is still true at resume, the downloads
		// fragment is shown again.
		if(isItFromDownloads){
			moveToFragment(new CustomeDownloadFragment());
		}
	}

	/**
	 * Covered the moveFragment portion into one common place
	 * @param fragment
	 * 		destination fragment
	 */
	public void moveToFragment(Fragment fragment){
		// Any exception while navigating is printed and swallowed, so a failed transition leaves
		// the current fragment in place.
		try {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			navigationHandler.navigateToFragment(R.id.content_frame,
					getFragmentManager(), fragmentTransaction, (fragment));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as moveToFragment(Fragment), except option is passed through to NavigationHandler.
	 */
	public void moveToFragment(Fragment fragment, int option){
		try {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			navigationHandler.navigateToFragment(R.id.content_frame,
					getFragmentManager(), fragmentTransaction, (fragment), option);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as moveToFragment(Fragment), except bundle is passed through to NavigationHandler.
	 */
	public void moveToFragment(Fragment fragment, Bundle bundle){
		try {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			navigationHandler.navigateToFragment(R.id.content_frame,
					getFragmentManager(), fragmentTransaction, (fragment), bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void moveBidirectionalFragment(Fragment fragment) {
		try{
			NavigationHandler navigationHandler = NavigationHandler
					.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			navigationHandler.navigateToFragment(R.id.content_frame,
					getFragmentManager(), fragmentTransaction, fragment);			
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
}
