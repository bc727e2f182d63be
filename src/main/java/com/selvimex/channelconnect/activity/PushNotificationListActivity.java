/*
 * Shows the user's notifications from the server in pages of ten, and lets the user open them,
 * mark them read, delete them or clear them all. Loading goes through getNotificationsList. Its
 * callback, onNotificationsRetrieveTaskCompleted, rebuilds the list and adapter and then requests
 * the notification count that feeds the badge. Tapping a row copies its attributes into
 * extraNotificationData, then deletes the notification or marks it read, depending on the
 * auto-delete setting. The success callback of either call runs doFinish, which hands the record
 * data to SmartBlockHandler. Pull-to-refresh, onResume and the scroll listener each reset or
 * advance mPageIndex before fetching. The count and pending delete ids are shared through
 * PushNotificationHandler.
 */
package com.selvimex.channelconnect.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.adapters.NotificationsAdapter;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.PushNotificationDBManager;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.pushnotification.domain.Extra;
import com.selvimex.pushnotification.notificationrequest.NotificationEntityName;
import com.selvimex.pushnotification.notificationrequest.NotificationsDeleteList;
import com.selvimex.pushnotification.notificationrequest.NotificationsReadUnRead;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTask;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.pushnotification.notificationsdelete.NotificationsDeleteTask;
import com.selvimex.pushnotification.notificationsdelete.NotificationsDeleteTaskListner;
import com.selvimex.pushnotification.notificationsreadunread.NotificationsReadUnReadTask;
import com.selvimex.pushnotification.notificationsreadunread.NotificationsReadUnReadTaskListener;
import com.selvimex.pushnotification.notificationsretrieve.GetNotificationsList;
import com.selvimex.pushnotification.notificationsretrieve.NotificationsRetrieveTaskListener;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.widget.MZSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Class to display all the New Notifications available, helps perform certain actions upon the Notifications.
 * 
 */
public class PushNotificationListActivity extends Activity implements PushNotificationConstants,
		NotificationsRetrieveTaskListener , NotificationsReadUnReadTaskListener, AbsListView.OnScrollListener, NotificationsDeleteTaskListner, NotificationsCountTaskListener {

	/**
	 * Set in onCreate and returned by getInstance. It stays null until the first onCreate. The
	 * bottom-bar click handlers pass it to SBNavUtils.
	 */
	private static PushNotificationListActivity instance;
	/**
	 * Static, so every instance shares it. It shows the totalRecords value of the latest retrieve
	 * response whose meta carries a total.
	 */
	public static TextView txt_no_of_notifications;
	/**
	 * 1-based page index sent to the server. Refresh, resume and clear-all reset it to 1, and
	 * getNotificationsOnScroll raises it by one for each load-more. handleNotificationsList reads
	 * it to choose between replacing the list (page 1) and appending to it.
	 */
	public int mPageIndex = 1;
	/**
	 * The paging arithmetic in getNotificationsOnScroll and displayNotificationsList uses the
	 * literal 10, which matches this value.
	 */
	public int mPageSize = 10;
	/**
	 * Row index last passed to setSelection by displayNotificationsList. When fewer than ten rows
	 * are listed, it is reused unchanged.
	 */
	public int mFocusedIndex = 0;
	ListView list_view_notifications;
	Button button_notification_clear_all;
	TextView text_title, text_cross_img;
	public TextView badge_layout_txt_number,
			bottomBar_notification_bell_img;
	public ProgressBar bottomBar_notification_badge_progress;
	public View bottomBarLayout, notification_view;
	public Button bottom_bar_homeIcon, btm_bar_customer360_icon,
			btm_bar_product360_icon, btm_bar_indirect_time_icon, bottom_bar_calendar_icon;
	/**
	 * First visible row at the last load-more check at the end of the list. A new page is
	 * requested only when the current first visible row is not above it. A value of 0 is also part
	 * of the test that shows the empty message after a failed load.
	 */
	public int prevVisibleItem = 0;
	/**
	 * Backs the adapter, and row clicks look items up in it by position. Page 1 replaces it; later
	 * pages append to it.
	 */
	public ArrayList<HomeList> notificationsList;
	public Typeface typeFace;
	public TextView txt_no_notifications_display;
	/**
	 * Options-menu badge views. They are null until onCreateOptionsMenu runs and stay null while
	 * the badge item is hidden, so the count callbacks check for null first.
	 */
	public TextView txt_notification_badge = null;
	private TextView txt_notification_bell_img = null;

	/**
	 * Rebuilt on each row click and serialized by doFinish once the read or delete call succeeds.
	 */
	Extra extraNotificationData;
	/**
	 * True while a clear-all delete is pending. onNotificationsDeleteTaskCompleted reads it to
	 * reload the list instead of opening a record.
	 */
	boolean clearAll = false;
	NotificationsAdapter notificationsAdapter;

	PushNotificationDBManager notificationDBManager;
	SQLiteDatabase database;
	private ProgressBar notifications_badge_progress;

	/**
	 * Copies of the last onScroll arguments. The load-more decision reads them later, when the
	 * scroll state changes.
	 */
	private int visibleItemCount;
	private int totalItemCount;
	private int currentScrollState = 0;
	/**
	 * Set by pull-to-refresh so that the next display jumps to the top. Only the branch of
	 * displayNotificationsList that uses it clears it again.
	 */
	private boolean isPulltoRefresh = false;
	private int firstVisibleItem;
	SwipeRefreshLayout swipe_to_refresh;

	public static PushNotificationListActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The branded theme is applied before setContentView, the point by which an activity's
		// theme must be set for the inflated layout to use it. The slide animation here is
		// reversed on close and on back.
		setAppTheme();
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		setContentView(R.layout.activity_push_notification);

		
		// Published before the click handlers below are created, since they pass the instance on.
		instance = this;
		list_view_notifications = (ListView) findViewById(R.id.list_view_notifications);
		swipe_to_refresh = (SwipeRefreshLayout) findViewById(R.id.noftctn_swipe_to_refresh);
		swipe_to_refresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Sets the shared hideProgressBar flag, reloads page 1 and disables the
						// list during the reload. handleSwipeToRefresh undoes the flag and the
						// disabled list once the response arrives, or at once when there is no
						// connection.
						CommonUtilities.getInstance().hideProgressBar = true;
						isPulltoRefresh = true;
						mPageIndex = 1;
						prevVisibleItem = 0;
						list_view_notifications.setEnabled(false);
						getNotificationsList();
					}
				});
		
		swipe_to_refresh.setColorSchemeResources(com.selvimex.widget.MZSelector
				.getInstance().getSwipeToRefreshColors());

		// The icon font has to load before the cross icon and initializeBottomBarViews apply it;
		// otherwise they would be given null.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

		notificationDBManager = new PushNotificationDBManager(this);

 		button_notification_clear_all = (Button) findViewById(R.id.button_notification_clear_all);
		txt_no_notifications_display = (TextView) findViewById(R.id.txt_no_notifications_display);
		
		ActionBar actionBar = getActionBar();
		// The platform home and title views are switched off, so only the custom view inflated
		// below shows in the action bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		View customViewActionBar = mInflater.inflate(R.layout.push_notification_actionbar_custom, null);

		text_title = (TextView) customViewActionBar.findViewById(R.id.text_new_notification_actionbar_title);
		text_cross_img = (TextView) customViewActionBar.findViewById(R.id.text_notification_cross_Image);
		text_cross_img.setText(R.string.icon_cross);
		text_cross_img.setTypeface(typeFace);
		text_cross_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing runs the reverse slide of the one in onCreate, the same pair
				// onBackPressed uses.
				PushNotificationListActivity.this.finish();
				PushNotificationListActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
			}
		});

		CXBranding.getInstance().setActionBarTitleColor(this, text_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_cross_img);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);

		txt_no_of_notifications = (TextView) findViewById(R.id.txt_no_of_notifications);

		// Initializing Bottombar views

		initializeBottomBarViews();

		bottom_bar_homeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SBNavUtils().launchChannelConnectActivity(instance);
			}
		});

		btm_bar_product360_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Product 360 is opened with fixed name and source values and IS_FROM_PROD_INFO
				// set to false.
				Bundle bun = new Bundle();
				bun.putString("CURRENT_SB_NAME", "Product 360");
				bun.putString("CURRENT_SB_SRC", "sb_product_information");
				bun.putBoolean("IS_FROM_PROD_INFO", false);
				new SBNavUtils().openProductInfoSearchActivity(instance, bun);

			}
		});

		btm_bar_customer360_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bun = new Bundle();
				// Customer 360 is opened with an empty name and source.
				bun.putString("CURRENT_SB_NAME", "");
				bun.putString("CURRENT_SB_SRC", "");
				new SBNavUtils().openCustomer360SearchActivity(instance, bun);
			}
		});

		btm_bar_indirect_time_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SBNavUtils().launchServiceOverviewActivity(getInstance());
			}
		});

		// This activity is its own scroll listener: onScroll stores positions and
		// onScrollStateChanged decides whether to load more.
		list_view_notifications.setOnScrollListener(this);

		list_view_notifications
				.setOnItemClickListener(new AdapterSingleClickListener() {

					@Override
					public void onAdapterSingleClick(AdapterView<?> parent,
							View view, int position, long id) {

						// The tapped item is looked up by position in notificationsList, so that
						// list must hold the same rows as the adapter.
						HomeList item = notificationsList.get(position);

						String entityId = null;
						String entityType = null;
						String entityStatus = null;
						String entityCode = null;
						String master_Id = null;
						String submittedBy = null;
						String additionalInfo = null;
						// Attribute names not listed below are ignored, missing ones leave their
						// variable null, and a repeated name keeps its last value.
						Attributes[] attribute = item.getAttributes();
						for (int i = 0; i < attribute.length; i++) {
							String property = attribute[i].getName();
							String value = attribute[i].getValue();

							switch (property) {
							case "entityId":
								entityId = value;
								break;
							case "entityType":
								entityType = value;
								break;
							case "entityStatus":
								entityStatus = value;
								break;
							case "entityCode":
								entityCode = value;
								break;
							// The notificationAttribute1 value is what gets stored as submittedBy.
							case "notificationAttribute1":
								submittedBy = value;
								break;
							case "master_Id":
								master_Id = value;
								break;
							case "additionalInfo":
								additionalInfo = value;
								break;

							}
						}

						extraNotificationData = new Extra();
						extraNotificationData.setEntityId(entityId);
						extraNotificationData.setEntityStatus(entityStatus);
						extraNotificationData.setEntityType(entityType);
						extraNotificationData.setEntityCode(entityCode);
						extraNotificationData.setSubmittedBy(submittedBy);

						// additionalInfo is split on '&'. Any token containing "tab=" or "goto="
						// contributes everything after its first '=' as the tab or the section.
						// For example, "tab=2&goto=notes" gives tab "2" and section "notes". When
						// a key repeats, the later token wins.
						if (additionalInfo != null && !additionalInfo.isEmpty()) {
							StringTokenizer strTok = new StringTokenizer(additionalInfo, "&");
							while (strTok != null && strTok.hasMoreElements()) {
								String resultToken = strTok.nextToken();
								if (resultToken != null && resultToken != null) {
									if (resultToken.contains("tab=")) {
										extraNotificationData.setTab(resultToken.substring(resultToken.indexOf('=') + 1, resultToken.length()));
									}
									if (resultToken.contains("goto=")) {
										extraNotificationData.setSection(resultToken.substring(resultToken.indexOf('=') + 1, resultToken.length()));
									}
								}
							}
						}

						// master_Id identifies the notification for the read or delete call; it is
						// null if that attribute was absent. The record opens only from that
						// call's success callback.
						changeStatusOfNotificationRead(master_Id);
					}
				});
		
		button_notification_clear_all
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The dialog cannot be cancelled by back or an outside tap. Its button
						// labels come from ChannelConnectActivity's resources, so that activity's
						// instance must exist.
						final AlertDialog alertDialog = new AlertDialog.Builder(
								PushNotificationListActivity.this).create();

						String strYes = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_YES);
						String strCancel = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_CANCEL);

						alertDialog.setCancelable(false);
						alertDialog.setMessage(getResources().getString(R.string.NOTIFICATION_CLEAR_ALL_MSG));

						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.dismiss();
										// The ids to clear are the single string held in
										// PushNotificationHandler.deleteIds. When it is empty,
										// nothing is sent and clearAll stays false.
										if (!PushNotificationHandler.getInstance().deleteIds.equals("")) {
											deleteNotifications(PushNotificationHandler.getInstance().deleteIds);
											// Marks the pending delete as clear-all for
											// onNotificationsDeleteTaskCompleted.
											clearAll = true;
										}

									}
								});
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.dismiss();

									}
								});

						alertDialog.show();

					}
				});

		// Labels are set last, once text_title and the clear-all button have been found.
		displayLocalLabel();
		
	}
	
	/**
	 * To display localised local labels.
	 */
	private void displayLocalLabel() {
		// For the client matched by isAClient, the title also shows the cached count, for example
		// "Notifications(5)". onNotificationsCountTaskCompleted refreshes it.
		if (Utils.getInstance().isAClient("HP")) {
			text_title.setText(setLocalizationToString(
					R.string.Label_notifications, R.string.Notifications)
					+ "(" + PushNotificationHandler.getInstance().notificationsCount + ")");
		} else {
			text_title.setText(setLocalizationToString(
					R.string.Label_notifications, R.string.Notifications));
		}
		
		button_notification_clear_all.setText(setLocalizationToString(
				R.string.LABEL_NOTIFICATION_CLEARALL , R.string.Notification_clearAll));
		
	}
 

	/**
	 * Forces portrait orientation when the feature is enabled and reloads the notifications.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		// When this feature flag is included, every resume locks the orientation to portrait.
		if (AccessControlManager.getInstance().isFeatureIncluded(this,
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Each resume refetches from page 1, so returning from an opened record
		// reloads the list.
		mPageIndex = 1;
		prevVisibleItem = 0;
		getNotificationsList();

	}

	/**
	 * The label key is read from ChannelConnectActivity's resources and looked up in
	 * LocalizationHelper. If the lookup returns null, the fallback resource string is returned. A
	 * successful lookup runs twice, and ChannelConnectActivity.getInstance() must not be null.
	 */
	private String setLocalizationToString(int localizationLabel,
			int inCaseFailureString) {
		String localizationString;

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				ChannelConnectActivity.getInstance().getResources()
						.getString(localizationLabel)) != null) {
			localizationString = LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							ChannelConnectActivity.getInstance()
									.getResources()
									.getString(localizationLabel));
		} else {
			localizationString = ChannelConnectActivity
					.getInstance()
					.getResources()
					.getString(inCaseFailureString);
		}

		return localizationString;

	}
 
	public void getNotificationsCount() {
		// Requests the count for the entity name stored under NotificationWQResultsCount in
		// entity_names.properties. The count callbacks toggle the badge spinner and store the
		// result. With no connection, only a toast appears.
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {

			NotificationEntityName notificationEntityName = new NotificationEntityName();
			notificationEntityName.setEntityName(CommonUtilities
					.getInstance()
					.getPropertyValueFromProperties(
							ChannelConnectActivity.getInstance(),
							"entity_names.properties",
							"NotificationWQResultsCount"));

			new NotificationsCountTask(this).getNotificationsCount(this, null,
					notificationEntityName);

		} else {
			Toast.makeText(getApplicationContext(),
					"Please check internet connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void changeStatusOfNotificationRead(String master_Id) {

		System.out.println("AlertsAutoDelete : "
				+ CommonUtilities.getInstance().isAlertsAutoDelete(this));

		// The auto-delete setting picks the path: delete this single notification, or mark it
		// "Read". Success of either call opens the record through doFinish. With no connection,
		// nothing opens.
		if (CommonUtilities.getInstance().isAlertsAutoDelete(this)) {

			deleteNotifications(master_Id);

		} else {

			if (ConnectionManager.getInstance().isInternetAvailable(this)) {

				NotificationsReadUnRead notificationsRead = new NotificationsReadUnRead();
				notificationsRead.setNotificationStatus("Read");
				notificationsRead.setWqNotificationIds(new String[] { master_Id });
				new NotificationsReadUnReadTask(this)
						.markNotificationsReadUnRead(
								ChannelConnectActivity.getInstance(), null, notificationsRead);

			} else {
				Toast.makeText(getApplicationContext(),
						"Please check internet connection",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void deleteNotifications(String master_Ids) {

		if (ConnectionManager.getInstance().isInternetAvailable(this)) {

			NotificationsDeleteList notificationsDelete = new NotificationsDeleteList();
			// The whole argument goes in as one element of the id array. This holds both for a
			// single tapped id and for the clear-all string from PushNotificationHandler.
			notificationsDelete.setWqNotificationIds(new String[] { master_Ids });

			System.out.println("Delete notification ids :" + master_Ids);

			new NotificationsDeleteTask(this).deleteNotifications(this, null,
					notificationsDelete);

		} else {
			Toast.makeText(getApplicationContext(),
					"Please check internet connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void setAppTheme() {
		// Hands theme selection to CXBranding, with BlueActionBarTheme as the style argument.
		CXBranding.getInstance().setAppTheme(this,
				R.style.BlueActionBarTheme);
	}

	/**
	 * To get all the Notifications available for the user.
	 */
	public void getNotificationsList() {

		// Requests page mPageIndex of mPageSize rows for the entity name stored under
		// NotificationWQ. The response arrives in onNotificationsRetrieveTaskCompleted. With no
		// connection it shows a toast and ends any pull-to-refresh, so the spinner does not stay
		// on.
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {

			GetNotificationsList getNotificationsList = new GetNotificationsList();
			
			Bundle bundleExtras = new Bundle();
			bundleExtras.putString(
									"entityName",
									CommonUtilities
											.getInstance()
											.getPropertyValueFromProperties(
													ChannelConnectActivity.getInstance(),
													"entity_names.properties",
													"NotificationWQ"));
 
			getNotificationsList.getNotificationsList(this, bundleExtras, mPageIndex, mPageSize, this);
 
		} else {
			Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
			handleSwipeToRefresh();
		} 
	}

	/**
	 * Fetches the notifications for the given page index and page size.
	 */
	public void getNotificationsListAfterDelete(int tempPageIndex, int tempPageSize) {
 
		// Fetches like getNotificationsList but with a caller-given page, leaving mPageIndex
		// untouched. handleNotificationsList still decides between replacing and appending from
		// mPageIndex, not from tempPageIndex. With no connection it does not call
		// handleSwipeToRefresh.
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {

			GetNotificationsList getNotificationsList = new GetNotificationsList();
			
			Bundle bundleExtras = new Bundle();
			bundleExtras.putString(
									"entityName",
									CommonUtilities
											.getInstance()
											.getPropertyValueFromProperties(
													ChannelConnectActivity.getInstance(),
													"entity_names.properties",
													"NotificationWQ"));
			
			getNotificationsList.getNotificationsList(this, bundleExtras,tempPageIndex, tempPageSize , this);
 
		} else {
			Toast.makeText(getApplicationContext(), "Please check internet connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNotificationsRetrieveTaskStarted() {
	}

	@Override
	public void onNotificationsRetrieveTaskProgress(int progress) {
	}

	@Override
	public void onNotificationsRetrieveTaskCompleted(MizeResponse mizeResponse) {

		if (mizeResponse != null) {
			// The counter text and the clear-all button visibility change only when the response
			// meta carries totalRecords.
			if (mizeResponse.getMeta() != null
					&& mizeResponse.getMeta().getTotalRecords() != null) {
				if (txt_no_of_notifications != null) {
					txt_no_of_notifications.setText(mizeResponse.getMeta()
							.getTotalRecords().toString());
				}
				
				// When the delete feature is included, clear-all is shown only with
				// NOTIFICATION_DELETE access. Without the feature, it is always shown.
				if (AccessControlManager.getInstance().isFeatureIncluded(this,
						"FEATURE_NOTIFICATION_DEDLETE")){
					if (AccessControlManager.getInstance()
							.isAccessAllowed(this,
									"NOTIFICATION_DELETE",
									null, null)) {
						button_notification_clear_all.setVisibility(View.VISIBLE);
					}else{
						button_notification_clear_all.setVisibility(View.GONE);
					} 
				}else{
					button_notification_clear_all.setVisibility(View.VISIBLE);
				}
			}

			// A missing or non-SUCCESS status ends the refresh, requests the count and keeps
			// whatever list is on screen. The empty message shows only if no adapter is set, or if
			// the adapter is empty and prevVisibleItem is at most 0.
			if (mizeResponse.getMeta() == null
					|| mizeResponse.getMeta().getStatus() == null
					|| !mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {

				handleSwipeToRefresh();
				getNotificationsCount();
 
				if (list_view_notifications.getAdapter() != null) {
					if (prevVisibleItem <= 0
							&& list_view_notifications.getAdapter().getCount() <= 0) {
						handleZeroNotifications(mizeResponse);

					}
				} else {
					handleZeroNotifications(mizeResponse);
				}

				return;
			}
 
			if (mizeResponse.getItems() != null) {

				// The items make a round trip through Gson, to JSON text and back as HomeList[] in
				// handleNotificationsList, which turns whatever getItems returns into typed rows.
				// A SUCCESS response with null items leaves the list unchanged but still ends the
				// refresh.
				String jsonString = new Gson().toJson(mizeResponse.getItems());
 
				handleNotificationsList(jsonString);
 
				getNotificationsCount();

			}
			handleSwipeToRefresh();
		} else {
			handleSwipeToRefresh();
		}
	}

	private void handleSwipeToRefresh() {
		// Acts only during a pull-to-refresh. It stops the spinner, clears hideProgressBar and
		// re-enables the list, undoing what onRefresh set.
		if (swipe_to_refresh != null) {
			if (swipe_to_refresh.isRefreshing()) {
				swipe_to_refresh.setRefreshing(false);
				CommonUtilities.getInstance().hideProgressBar = false;
				list_view_notifications.setEnabled(true);
			}
		}

	}

	private void handleServiceFailure(ResponseMeta meta) {
		// Joins the short description of every app message, one per line, into a single Info
		// dialog. Nothing is shown when meta has no messages.
		if (meta != null && meta.getAppMessages() != null
				&& meta.getAppMessages().size() > 0) {

			String metaStr = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
			}

			CommonUtilities.getInstance().showDialog(this, null, "Info", metaStr, 
					"Ok");

		}
	}

	/**
	 * Only reveals the empty message; the response argument is not read.
	 */
	private void handleZeroNotifications(MizeResponse response) { 
		txt_no_notifications_display.setVisibility(View.VISIBLE);
	}

	/**
	 * To display all the available Notifications.
	 * @param tempResponseData
	 */
	private void handleNotificationsList(String tempResponseData) {
  
		// On page 1 with an existing list, a fresh list replaces it; any other page appends. For
		// example, page 2 adds ten parsed rows to the first ten, giving twenty. A null or empty
		// parse adds nothing, but the display still refreshes.
		HomeList[] tempStrings = new Gson().fromJson(tempResponseData, HomeList[].class);

		if (notificationsList == null) {
			notificationsList = new ArrayList<HomeList>();
		}
		if (notificationsList.size() >= 1 && mPageIndex == 1) {
			notificationsList = new ArrayList<HomeList>();
		}

		if (tempStrings != null && tempStrings.length > 0) { 
			for (int i = 0; i < tempStrings.length; i++) {
				notificationsList.add(tempStrings[i]);
			}
		}

		displayNotificationsList();

	}
 

	private void displayNotificationsList() {
 
		if (this.notificationsList != null) {

			// Each response installs a new adapter, which resets the scroll position, so the
			// selection below puts the list back at a chosen row.
			notificationsAdapter = new NotificationsAdapter(this, notificationsList);
			list_view_notifications.setAdapter(notificationsAdapter);

			// Calculation for default Position..
			if (this.notificationsList.size() > 10
					&& this.notificationsList.size() < 20) {
				this.list_view_notifications.setSelection(notificationsList
						.size());
			} else if (this.notificationsList.size() >= 10) {

				if (PushNotificationHandler.deletedNotificationsCount > 0) {
					mFocusedIndex = firstVisibleItem;
					this.list_view_notifications.setSelection(mFocusedIndex);
					PushNotificationHandler.deletedNotificationsCount = 0;
				} else if (isPulltoRefresh) {
					mFocusedIndex = 0;
					this.list_view_notifications.setSelection(mFocusedIndex);
					isPulltoRefresh = false;
				} else {
					mFocusedIndex = ((this.notificationsList.size() - 1) / 10) * 10;
					this.list_view_notifications.setSelection(mFocusedIndex - 2);
				}
			} else {
				this.list_view_notifications.setSelection(mFocusedIndex);
			}

			// Remove the ListView's default divider.
			list_view_notifications.setDivider(null);
			list_view_notifications.setDividerHeight(0);
		}

	}

	@Override
	public void onNotificationsReadUnReadTaskStarted() { 
	}

	@Override
	public void onNotificationsReadUnReadTaskProgress() {
	}

	@Override
	public void onNotificationsReadUnReadTaskCompleted(MizeResponse mizeResponse) {
   		
		// Success opens the record. A failure with meta shows its messages. A null response does
		// nothing.
		if (mizeResponse != null && mizeResponse.getMeta() != null
				&& mizeResponse.getMeta().getStatus() != null
				&& mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
			
 			doFinish();
			
		} else if (mizeResponse != null && mizeResponse.getMeta() != null) {
 
			handleServiceFailure(mizeResponse.getMeta());

		}
	}

	public void doFinish() {
		try {
			// extraNotificationData must already be set by a row click. An IOException from
			// serialization is only printed, and no record opens.
			String notificationData = new JSONParser<Extra>().convertDomainToJson(extraNotificationData);
 			SmartBlockHandler smartBlockHandler = new SmartBlockHandler(this);
			smartBlockHandler.openRecordWithOutInbox(notificationData);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Each scroll-state change re-runs the load-more check, using the positions onScroll
		// stored last.
		currentScrollState = scrollState;
		System.out.println("dev scrollState :" + scrollState);
		getNotificationsOnScroll();
	}

	public void getNotificationsOnScroll() {
		// Load-more applies when the last visible row reaches the end of the list. For example,
		// with 20 rows and mPageIndex 2, totalPages is 2 and 2 <= 2 holds, so page 3 is requested.
		// If that brings 25 rows, totalPages stays 2 and mPageIndex 3 stops further requests. The
		// list must also be idle and not scrolled up since the last check.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		System.out.println("dev firstVisibleItem :" + firstVisibleItem);
		System.out.println("dev visibleItemCount :" + visibleItemCount);
		System.out.println("dev totalItemCount onScrollStateChanged :"
				+ totalItemCount);
		System.out.println("dev loadMore :" + loadMore);
		System.out.println("dev prevVisibleItem :" + prevVisibleItem);

		int totalPages = totalItemCount / 10;

		if (loadMore && totalItemCount > 0) {
			if (currentScrollState == SCROLL_STATE_IDLE
					&& prevVisibleItem <= firstVisibleItem
					&& mPageIndex <= totalPages) {
				++mPageIndex;
				getNotificationsList();
			}
			// prevVisibleItem advances only while the end of the list is reached.
			if (prevVisibleItem != firstVisibleItem) {
				prevVisibleItem = firstVisibleItem;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only stores the positions. onScroll fires many times during a scroll, so fetching waits
		// for the idle state in onScrollStateChanged.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.notification_menu, menu);
		View menu_notification_view = menu.findItem(R.id.notificationBadge).getActionView(); 
		
		// For the matched client the badge is hidden, and the badge fields stay null. For others,
		// the badge shows the cached count until the count task returns.
		if (Utils.getInstance().isAClient("HP")) {
			menu.findItem(R.id.notificationBadge).setVisible(false);
		} else {
			menu.findItem(R.id.notificationBadge).setVisible(true); 
			txt_notification_badge = (TextView) menu_notification_view.findViewById(R.id.notification_badge_number);
			notifications_badge_progress = (ProgressBar) menu_notification_view.findViewById(R.id.notifications_badge_progress); 
			txt_notification_bell_img = (TextView) menu_notification_view.findViewById(R.id.txt_notification_bell);
			txt_notification_bell_img.setTypeface(typeFace); 
			if (PushNotificationHandler.getInstance().notificationsCount != null) {
				txt_notification_badge.setText(PushNotificationHandler.getInstance().notificationsCount);
			}
			CXBranding.getInstance().setActionBarBackArrowColor(this, txt_notification_bell_img);
		}

		return true;
	}

	@Override
	public void onNotificationsDeleteTaskStarted() {
	}

	@Override
	public void onNotificationsDeleteTaskProgress() {
	}

	@Override
	public void onNotificationsDeleteTaskCompleted(MizeResponse mizeResponse) {
		

		if (mizeResponse != null && mizeResponse.getMeta() != null
				&& mizeResponse.getMeta().getStatus() != null
				&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

			// Clear-all success clears the shared deleteIds and empties the list in place, so the
			// same object handed to the adapter ends up empty. It then resets paging and reloads
			// page 1. A single delete opens the record instead.
			if (clearAll) {
				PushNotificationHandler.getInstance().setDeleteIds("");
				clearAll = false;
				if (notificationsList != null) {
 					while(notificationsList.size() > 0) { 
						notificationsList.remove(0); 
					}
				}
 				prevVisibleItem = 0;
				mPageIndex = 1;
				getNotificationsList();
				notificationsAdapter.notifyDataSetChanged();
				
			} else { 
				doFinish();
			}

		} else if (mizeResponse != null && mizeResponse.getMeta() != null) {
   			handleServiceFailure(mizeResponse.getMeta());
		}
	}


	@Override
	public void onNotificationsCountTaskStarted() {
		// The badge views exist only once the options menu has been created with the badge shown.
		if (notifications_badge_progress != null) {
			notifications_badge_progress.setVisibility(View.VISIBLE);
		}
		if (txt_notification_badge != null) {
			txt_notification_badge.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onNotificationsCountTaskProgress() {
	}

	@Override
	public void onNotificationsCountTaskCompleted(MizeResponse mizeResponse) {
		// The spinner is hidden and the badge shown whatever the outcome. On success with a
		// non-negative total, both the badge and PushNotificationHandler's shared count take that
		// total. A failure shows the meta messages.
		if (notifications_badge_progress != null) {
			notifications_badge_progress.setVisibility(View.INVISIBLE);
		}
		if (txt_notification_badge != null) {
			txt_notification_badge.setVisibility(View.VISIBLE);
		}
		if (mizeResponse != null && mizeResponse.getMeta() != null
				&& mizeResponse.getMeta().getStatus() != null
				&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
			if (mizeResponse != null && mizeResponse.getMeta().getTotalRecords() != null
					&& mizeResponse.getMeta().getTotalRecords() >= 0) {
				if (txt_notification_badge != null) {
					txt_notification_badge.setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
				}
				PushNotificationHandler.getInstance().notificationsCount = String.valueOf(mizeResponse.getMeta().getTotalRecords());
			}
		} else if (mizeResponse != null && mizeResponse.getMeta() != null) {
			handleServiceFailure(mizeResponse.getMeta());

		}
		
		// For the matched client, the title is rebuilt with the shared count, even after a failed
		// count request.
		if (Utils.getInstance().isAClient("HP")) {
			text_title.setText(setLocalizationToString(
					R.string.Label_notifications,
					R.string.Notifications)
					+ "("
					+ PushNotificationHandler.getInstance().notificationsCount
					+ ")"); 
		} 
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears shared static state, so the next screen does not inherit the deletion counter or
		// pending delete ids.
		PushNotificationHandler.deletedNotificationsCount = 0;
		PushNotificationHandler.getInstance().setDeleteIds("");
	}
	 
	private void openSelectedRecord() {
		
		// Maps the notification's entity type to a target name for SBNavUtils.openItemFromSB,
		// passing the entity id and status. It runs only when an entity id is present.
		if (extraNotificationData != null  && extraNotificationData.getEntityId() != null) { 
			String id = extraNotificationData.getEntityId();
			String status = extraNotificationData.getEntityStatus();
			String LAUNCH_SB_NAME = extraNotificationData.getEntityType();

			// Under this client feature flag, a missing entity type defaults to "supportrequest".
			if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				if (LAUNCH_SB_NAME == null) {
					LAUNCH_SB_NAME = "supportrequest";
				}
			}

			// Both "productsupport" and "supportrequest" become "productsupport", whichever branch
			// runs.
			if (LAUNCH_SB_NAME.toLowerCase().equalsIgnoreCase("productsupport") ||
				LAUNCH_SB_NAME.toLowerCase().equalsIgnoreCase("supportrequest")) {
				if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
					LAUNCH_SB_NAME = "productsupport";
				} else {
					LAUNCH_SB_NAME = "productsupport";
				}
			}
			
			// Types are matched in lower case. "partsorder", "order" and any unlisted type open
			// nothing.
			switch (LAUNCH_SB_NAME.toLowerCase()) { 
			case "productregistration":
				new SBNavUtils().openItemFromSB(this, "SB_REGISTRATION", id, 3, status );
				break;
			case "serviceorder" :
				new SBNavUtils().openItemFromSB(this, "SERVICE_ORDER", id, 3, status );
				break; 
			case "servicequote":
				new SBNavUtils().openItemFromSB(this, "SERVICE_QUOTE", id, 3, status );
				break;
			case "claim":
				new SBNavUtils().openItemFromSB(this, "SB_WARRANTY", id, 3, status );
				break;
			case "inspection":
				new SBNavUtils().openItemFromSB(this, "SB_INSPECTION", id, 3, status );
				break;
			case "SB_FORMS":
				new SBNavUtils().openItemFromSB(this, "sb_forms", id, 3, status );
				break; 
			case "partssupport":
				// With the edit-mode feature, this sets the shared
				// SupportConstants.IS_IN_EDIT_MODE flag and passes 4 instead of 3. Nothing here
				// resets the flag.
				if (AccessControlManager
						.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
								"FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {
					SupportConstants.IS_IN_EDIT_MODE = true;
					new SBNavUtils().openItemFromSB(this, "SB_PARTS_SUPPORT", id, 4, status );
				} else {
					new SBNavUtils().openItemFromSB(this, "SB_PARTS_SUPPORT", id, 3, status );
				}
				break; 
			case "productsupport":
				if (AccessControlManager
						.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
								"FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {
					SupportConstants.IS_IN_EDIT_MODE = true;
					new SBNavUtils().openItemFromSB(this, "SB_SUPPORT", id, 4, status );
				} else {
					new SBNavUtils().openItemFromSB(this, "SB_SUPPORT", id, 3, status );
				} 
				break;

			case "partsorder":
				break;
			
			case "order":
				break; 
			}
		} 
	}

	public void openRegistration(final Activity mzContext,
			String entityId, int mode, final String sb_name,
			String entityStatus, Bundle inBundle) {
		// Passes the product number, record status, tab index 1 and FROM_NAV_UTILS under
		// regViewBundle. The mode, sb_name and inBundle parameters are not read.
		Bundle bundle = new Bundle();
		bundle.putString("productNumber", entityId);
		bundle.putString("recordStatus", entityStatus);
		bundle.putInt("tabIndex", 1);
		bundle.putBoolean("FROM_NAV_UTILS", true);

		String intentName = Utils
				.getInstance()
				.getIntentProperty(
						mzContext, "ACTIVITY_REGISTRATION_VIEW");

		// The intent action is read from the ACTIVITY_REGISTRATION_VIEW property, and setPackage
		// keeps the match inside this app's own package.
		Intent regViewInt = new Intent(intentName);
		regViewInt.setPackage(mzContext.getPackageName());
		regViewInt.putExtra("regViewBundle", bundle);
		mzContext.startActivity(regViewInt);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back plays the same reverse slide as the cross icon.
		overridePendingTransition(R.anim.slide_from_left,  R.anim.slide_to_right);
	}
	
	
	/**
	 * Common Bottom Bar initialisation method
	 */
	private void initializeBottomBarViews() {
		// The bell view is shown, but its count frame is hidden. That frame's id comes from
		// another package's R class.
		notification_view = findViewById(R.id.common_btm_bar_notification_icon);

		bottomBarLayout = findViewById(R.id.bottom_bar_layout);
		bottom_bar_homeIcon = (Button) bottomBarLayout
				.findViewById(R.id.btm_bar_home_icon);
		btm_bar_customer360_icon = (Button) bottomBarLayout
				.findViewById(R.id.btm_bar_customer360_icon);
		btm_bar_product360_icon = (Button) bottomBarLayout
				.findViewById(R.id.btm_bar_product360_icon);
		bottom_bar_calendar_icon = (Button) bottomBarLayout
				.findViewById(R.id.btm_bar_calendar_icon);
		btm_bar_indirect_time_icon = (Button) bottomBarLayout
				.findViewById(R.id.btm_bar_indirect_time_icon);

		// The calendar icon gets only the typeface here. The other buttons also go through
		// setIconForBottomBar below, which sets the typeface again and the size.
		bottom_bar_calendar_icon.setTypeface(typeFace);
		btm_bar_customer360_icon.setTypeface(typeFace);
		btm_bar_product360_icon.setTypeface(typeFace);
 		btm_bar_indirect_time_icon.setTypeface(typeFace);
 
 
		notification_view.setVisibility(View.VISIBLE);
		((FrameLayout) notification_view.findViewById(com.selvimex.productinformation.R.id.badge_layout_count))
				.setVisibility(View.GONE);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				bottom_bar_homeIcon);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				bottom_bar_calendar_icon);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				btm_bar_customer360_icon);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				btm_bar_product360_icon);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				btm_bar_indirect_time_icon);

		
		badge_layout_txt_number = (TextView) notification_view
				.findViewById(R.id.badge_layout_txt_number);
		bottomBar_notification_badge_progress = (ProgressBar) notification_view
				.findViewById(R.id.badge_layout_progress);
		bottomBar_notification_bell_img = (TextView) notification_view
				.findViewById(R.id.badge_layout_txt_icon); 
		bottomBar_notification_bell_img.setText(R.string.notification_bell);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				bottomBar_notification_bell_img);

  
		setIconForBottomBar(bottomBar_notification_bell_img);

		setIconForBottomBar(bottom_bar_homeIcon);
		setIconForBottomBar(btm_bar_customer360_icon);
		setIconForBottomBar(btm_bar_product360_icon);
  		setIconForBottomBar(btm_bar_indirect_time_icon);
 	}
	
	private void setIconForBottomBar(TextView tv) {
		// setTextSize with a single argument uses sp units, so the icons scale with the user's
		// font size.
		tv.setTypeface(typeFace);
		tv.setTextSize(20);
	}
 
}
