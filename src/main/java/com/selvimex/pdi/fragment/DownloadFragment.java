/*
 * Lists the inspection forms stored on the device and opens a tapped form in
 * InspectionFormActivity. GetFormsTask loads forms in the background, filters and reverses them
 * into the static mPdiList, and displayPDIList binds that list to the ListView through a shared
 * static adapter. A tap fetches form details when online and then calls gotoDetails, which fills a
 * Bundle and starts the activity. A long press starts a contextual action mode whose delete item
 * confirms, removes the form from the database and reloads the list. syncCompletedReceiver is
 * registered in onResume and unregistered in onPause, and it reacts to sync-complete, connectivity
 * and form-type broadcasts.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.DownloadListAdapter;
import com.selvimex.pdi.web.GetFormTypeAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.savedsearch.UserTemplate;
import com.selvimex.web.MizeAsyncTask;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DownloadFragment extends Fragment {

	/**
	 * Static, so every instance of this fragment and the receiver share one list; GetFormsTask
	 * replaces it on each reload rather than appending to it.
	 */
	public static ArrayList<InspectionForm[]> mPdiList = null;
	public static List<Field> _fieldData;
	public static Form mForm;
	public ArrayList<UserTemplate> msearchlist = null;
	/**
	 * Row scrolled to after binding; it stays 0 until the list has at least ten entries.
	 */
	private int mFocusedIndex=0;
	private ActionMode mActionMode = null;
	/**
	 * List position chosen by long press for deletion, or -1 when nothing is selected; it is
	 * static, so it is reset in onDestroy and when the action mode ends.
	 */
	public static int mDeletePosition = -1;
	protected String mScreenName = "DOWNLOADS";
	protected Activity _activity;
	public boolean isDetails=false;
	public View v;
	protected MZUploadFile[] uploadResponse;
	/**
	 * Set once registerBR succeeds, so unregisterBR does not try to unregister a receiver that was
	 * never registered.
	 */
	private boolean isRecieverRegistered = false;
	public RelativeLayout syncLayout;
	/**
	 * Row passed to getDetails; the details broadcast branch reads it again when it calls
	 * gotoDetails.
	 */
	public InspectionForm[] item_selected;
	public String inspFormStatus;
	/**
	 * Static and replaced on every displayPDIList call; the form-type callbacks call
	 * notifyDataSetChanged on it so rows pick up newly saved form types.
	 */
	protected static DownloadListAdapter adapter;
	private String loggerTag = getClass().getName();
	private ListView list_pdi;
	private MZHomeListBrandProperties mzHomeListBrandProperties;
	private View selectedView;
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Inflates the context menu that holds the delete item handled in onActionItemClicked.
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.context_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed, because the delete
			// item never varies.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			int itemId = item.getItemId();
			boolean ret = false;
			// Only the delete item is handled; confirmDelete ends the mode itself once the user
			// answers.
			if (itemId == R.id.delete) {
				confirmDelete(mode);
				ret = true;
			}
			return ret;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clearing the selection and mActionMode here lets the next long press start a new
			// mode, and removes the red highlight left on the chosen row.
			mDeletePosition = -1;
			if (selectedView != null) {
				selectedView.setBackgroundColor(Color.WHITE);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			mActionMode = null;
		}
	};

	private BroadcastReceiver syncCompletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				Log.d (loggerTag, "Inside DownloadFragment BroadcastReceiver"+ intent.toString());
				// Sync finished, so the stored forms may have changed; reload the list from the
				// database.
				if (intent.getAction().equals(
						"com.selvimex.pdi.sync_complete_intent")) {
					GetFormsTask getFormsTask = new GetFormsTask();
					getFormsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (URL[]) null);
				}
				else if(intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
						//for syncAll button hide/show support when offline/online.
						gotoOnline();
						// Connectivity changed, so the Sync All button is shown when online and
						// hidden when offline.
						showOrHiddenSyncallButton();

				} else if (intent.getAction().equals("com.selvimex.pdi.get_form_type_return_intent")) {
					if (intent.getAction().equals(
							"com.selvimex.pdi.get_form_type_return_intent")) {
						boolean getResult = intent.getBooleanExtra(
								"com.selvimex.pdi.get_form_type_success_value", false);
						String jsonObject = intent.getStringExtra(
								"com.selvimex.pdi.get_form_type_return_object");

						// The payload's items[0].resultList is stored as the form types, and the
						// adapter is refreshed so rows can show them.
						if (getResult) {
							try {
								EntityXRefResultList[] entityXRefResultList = new Gson().fromJson(
										new JSONObject(jsonObject).get("items").toString(), EntityXRefResultList[].class);
								String jsonStr = new Gson().toJson(entityXRefResultList[0].getResultList());
								if (jsonStr != null && jsonStr.length() > 0) {
									MainActivity.getMainActivityInstance().saveFormTypes(jsonStr);
								}

								adapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						}

					}
				}else if (intent.getAction().equals("com.selvimex.pdi.get_pdi_details_return_intent")) {
					boolean getResult = intent.getBooleanExtra(
							"com.selvimex.pdi.get_pdi_details_success_value", false);
					String jsonObject = intent.getStringExtra(
							"com.selvimex.pdi.get_pdi_details_return_object");

					// Acts only while a tap from getDetails is pending; isDetails is cleared first
					// so one reply opens the form once.
					if(getResult && isDetails){
						isDetails=false;
						gotoDetails(item_selected,jsonObject);
					}
				}
			}catch (Exception e){
				Log.d(loggerTag, "Failure of DonwloadFragment BroadcastReceiver"+ intent.toString());
				e.printStackTrace();
			}
		}
	};

	public void gotoOnline() {

	}

	/**
	 * Does nothing until onCreateOptionsMenu has captured syncLayout from the Sync All action
	 * view.
	 */
	protected void showOrHiddenSyncallButton() {
		if (syncLayout != null) {
			if (!NetworkDetector.isOnline) {
				syncLayout.setVisibility(View.GONE);
			} else {
				syncLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows a Yes/No dialog with localized texts when LocalizationHelper has them, otherwise the
	 * string resources.
	 */
	public void confirmDelete(final ActionMode mode) {

		String strDeleteConfirmation = getResources().getString(R.string.dialog_confirm_delete);
		String strYes = getResources().getString(R.string.yes);
		String strNo = getResources().getString(R.string.no);

		// Each localized value is used only when it is non-null, so a missing translation falls
		// back to the resource text.
		if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Delete_Confirmation))!=null)
			strDeleteConfirmation = LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Delete_Confirmation));
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null)
			strYes = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES));
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO)) != null)
			strNo = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO));

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
		builder.setMessage(strDeleteConfirmation);

		// Yes deletes the selected row and then ends the action mode, which resets the selection
		// state.
		builder.setPositiveButton(strYes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				deleteCurrentItem();
				mode.finish();
			}
		});
		// No ends the mode and clears the highlight and position straight away, without touching
		// the database.
		builder.setNegativeButton(strNo, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				mode.finish();
				if (selectedView != null) {
					selectedView.setBackgroundColor(Color.WHITE);
				}
				mDeletePosition = -1;

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * Binds mPdiList to the ListView, scrolled so the last ten rows are in view.
	 */
	private void displayPDIList() {
		try {
			/*
				To populate FormType at DownloadFragment in case of if getForms call occured before getFormType.
			 */

			if(mPdiList!= null && mPdiList.size()>0) {
				// Form types are requested only when the list has rows and none are stored yet for
				// ApplicationContext.formCategory.
				String jsonStr = MainActivity.getMainActivityInstance().getFormTypes(ApplicationContext.formCategory);
				if (jsonStr == null || jsonStr.length() == 0) {
					getFormTypeBasedonFormCategory();
				}
			}

			adapter = MainActivity.getMainActivityInstance().getDownloadsListAdapter(MainActivity.getInstance(), mPdiList, this,mzHomeListBrandProperties);

			adapter.notifyDataSetChanged();
			list_pdi.setAdapter(adapter);
			 // With 15 forms mFocusedIndex becomes 5, so rows 5 to 14 fill the screen; with fewer
			 // than ten the previous index is kept.
			 if(mPdiList.size() >= 10) {
			  mFocusedIndex = mPdiList.size() - 10; 
			 } 
			list_pdi.setSelection(mFocusedIndex);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onResume() {

		// Restores the form container ID on InspectionSpecs whenever its main activity instance is
		// set.
		if (InspectionSpecs.getInstance().getMainActivityInstance() != null)
			InspectionSpecs.getInstance().setFormContainerID(InspectionSpecs.getInstance().getMainActivityInstance(),InspectionSpecs.getInstance().getMainContainerID());

		// Receivers are registered before the reload starts and are paired with unregisterBR in
		// onPause.
		registerBR();
		// These MainActivity flags pick which toolbar actions invalidateOptionsMenu shows: Sync
		// All on, New off while this screen is visible.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getMainActivityInstance().fields.mShowSyncAllAction = true;
		GetFormsTask getFormsTask = new GetFormsTask();
		getFormsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (URL[]) null);

		TextView tv_available_storage = (TextView) v.findViewById(R.id.tv_available_storage);

		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Avail_Storage)) != null)
			tv_available_storage.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Avail_Storage)));

		TextView tv_available_storage_value = (TextView) v.findViewById(R.id.tv_available_storage_value);

		// getStorage formats the byte count from MizeUtil into readable text such as "1.5 GB".
		String storage = getStorage();

		if (storage != null && tv_available_storage_value != null)
			tv_available_storage_value.setText(storage);

		if(MainActivity.getInstance() != null) {
			MainActivity.getInstance().invalidateOptionsMenu();

			// Only for tenant code "kcma" is the title forced to the downloads string on every
			// resume.
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
				MainActivity.getInstance().setTitle(getActivity().getResources().getString(R.string.downloads));
			}
		}


		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterBR();

		// Clears the OCR flags on the other fragments and hides both toolbar actions so they do
		// not linger on other screens.
		if(MainActivity.getMainActivityInstance() != null) {
			MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
			NewInspectionFormFragment.flag_ocr = false;
			LoginFragment.flag_ocr_sso = false;

			MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
			MainActivity.getMainActivityInstance().fields.mShowSyncAllAction = false;
			MainActivity.getInstance().invalidateOptionsMenu();
		}
	}


	/**
	 * Title chosen by ApplicationContext.formCategory; categories other than "PDI" and
	 * "InspectionForm" leave the title unchanged.
	 */
	public void updateAppTitle() {

		if (ApplicationContext.formCategory.equals("PDI")) {
			if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) != null)
				MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)));
			else
				MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.Label_PDI));
		} else if (ApplicationContext.formCategory.equals("InspectionForm")) {
			if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null)
				MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)));
			else
				MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.app_name));
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.download_tab, container, false);
		// The database is set up before anything here reads forms or branding.
		MainActivity.getMainActivityInstance().setupDB(getActivity());

		setBrandingToPdiList();
		setHasOptionsMenu(true);

		list_pdi = (ListView) v.findViewById(R.id.lv_pdi);

		// Localized labels are applied only when the "LOGGEDIN" preference is true.
		SharedPreferences shared = MainActivity.getInstance().getSharedPreferences("USER_PREF", MainActivity.MODE_PRIVATE);

		boolean loggedin = shared.getBoolean("LOGGEDIN",false);
		if(loggedin){
			displayLocaleLabels();
		}

		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Resets the earlier cellular download approval when a warning is required, so the
				// user is asked again for this download.
				if (NetworkDetector.isCellularNetworkNotificationRequired()) //Clear the previous selection of cellular data warning
					MainActivity.isDownloadOKWithCellular = false;
				// A tap while a delete selection is active first ends that action mode.
				if (mDeletePosition >= 0 && mActionMode != null) {
					mActionMode.finish();
				}
				
				item_selected = (InspectionForm[])parent.getItemAtPosition(position);
				getDetails(item_selected);


			}
		});

		list_pdi.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					int position, long id) {
				boolean ret = false;
				// A long press on another row first ends any earlier selection.
				if (mDeletePosition >= 0 && mActionMode != null) {
					mActionMode.finish();
				}

				// If an action mode is still active, the long press is not consumed and no new
				// selection starts.
				if (mActionMode != null) {
					return false;
				}
				// The red background marks the row to be deleted; onDestroyActionMode turns it
				// white again.
				view.setBackgroundColor(Color.RED);
				selectedView = view;
				mActionMode = MainActivity.getInstance().startActionMode(mActionModeCallback);
				mDeletePosition= position;
				ret = true;

				return ret;
			}
		});

		return v;
	}

	/**
	 * Sets isDetails, then either fetches details for the first form in the row or goes straight
	 * to gotoDetails with an empty string.
	 */
	public void getDetails(final InspectionForm[] item_selected){
		isDetails=true;
		String item_id = item_selected[0].getId().toString();

		// Details are fetched only when MainActivity reports a connection and ConnectionManager
		// confirms internet; otherwise the form opens from local data.
		if(MainActivity.getMainActivityInstance().connectedToInternet()) {
			if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
				new PdiDetailsAsyncTaskPost(MainActivity.getInstance(), item_id,"download_type") {
					@Override
					public void onPostExecute(String jsonString) {

						// On success the task's mReturnString is handed on; on failure the form
						// opens with "" after the progress dialog is dismissed.
						final boolean getResult = checkForSuccess();
						if (getResult) {
							Log.e("onPostExecute","onPostExecute method");
							try {
								progress.dismiss();
								String jsString = mReturnString;
								gotoDetails(item_selected, jsString);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("onPostExecute",e.getMessage());
							}
						}

						else{
							progress.dismiss();
							gotoDetails(item_selected, "");
						}
					}

				}.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
			} else {
				gotoDetails(item_selected, "");
			}
		}
		else{
			gotoDetails(item_selected, "");
		}

	}
	/**
	 * Builds the launch Bundle from the first InspectionForm in the row and copies its status into
	 * MainActivity and FormDefinitionFragment.
	 */
	private void gotoDetails(InspectionForm[] item_selected, String jsonString){
		// Field aliases from the form definition are registered before the form screen opens.
		MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(item_selected[0].getFormInstance().getFormDefinition().getForm().getFields());
		String item_id = item_selected[0].getId().toString();
		Bundle bundle= new Bundle();
		bundle.putString("product_id", item_id);
		bundle.putString("item_status", item_selected[0].getInspectionStatus());
		bundle.putString("item_status_name", item_selected[0].getInspectionStatusName());
		bundle.putString("master_InspectionCode", item_selected[0].getInspectionCode());
		// mScreenName, "DOWNLOADS" here, tells the form activity which list it came from.
		bundle.putString("screenName", mScreenName);
		bundle.putBoolean("isCompleted_required",false);

		if(jsonString != null && jsonString.length() > 0){
		}

			// The form status is copied whether or not jsonString has content.
			MainActivity.getMainActivityInstance().setFormStatus(item_selected[0].getInspectionStatus());
			MainActivity.getMainActivityInstance().setFormStatusName(item_selected[0].getInspectionStatusName());
			FormDefinitionFragment.master_status = item_selected[0].getInspectionStatusName();

		MainActivity.getMainActivityInstance().setScreenName("download_screen");
		launchFormActivity(bundle);

	}
	/**
	 * Starts InspectionFormActivity with the given extras after setting the sub-container from the
	 * current container ID.
	 */
	public void launchFormActivity(Bundle bundle) {
		// When there is no connection, isOutsideEntityLock is cleared before the form opens.
		if(!MainActivity.getMainActivityInstance().connectedToInternet())
			MainActivity.getMainActivityInstance().isOutsideEntityLock = false;

		InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
		Intent intent = new Intent(MainActivity.getInstance(), InspectionFormActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public SavedSearchFragment getSavedSearchFragment(){
		return new SavedSearchFragment();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		// Clients with the feature "FEATURE_AGCO_CLIENT" get an empty options menu, so syncLayout
		// stays unset and the Sync All handling below is skipped.
		if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
			menu.clear();
		}
		else {
			// The Sync All item uses a custom action view; its layout is kept in syncLayout for
			// later show or hide calls.
			MenuItem m = menu.findItem(R.id.syncAll);
			View v = m.getActionView();
			TextView buttonSync=(TextView)v.findViewById(R.id.text_syncall);
			syncLayout= (RelativeLayout)v.findViewById(R.id.synclayout);

			if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_SyncAll)) != null)
				buttonSync.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_SyncAll)));


			// Tenant "kcma" gets the branded background on the whole layout with width 2; other
			// tenants get it on the text with width 1.
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
				if(CXBranding.getInstance().getBrandingObj()!=null && CXBranding.getInstance().getBrandingObj().getButtonBranding()!=null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor()!=null){
					syncLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(),"#ffffff",2, 5));
					syncLayout.setPadding(6, 4, 6, 4);
				}
			}
			else {
				if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding()!=null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
					buttonSync.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff",1, 5));
					buttonSync.setPadding(6, 5, 6, 5);
				}
			}

			showOrHiddenSyncallButton();

			// Sync All needs internet; an empty list shows a toast instead of syncing.
			buttonSync.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity _activity = MainActivity.getInstance();
					String message = null;
					if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

						FloatingMenuHelper.closeNavigationDrawer();

						// A null list is not treated as empty, so it reaches SyncHelper.syncAll;
						// only a non-null list of size 0 shows the toast.
						if (mPdiList != null && mPdiList.size() == 0) {

							if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_No_downloaded_forms)) != null)
								message = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_No_downloaded_forms));
							else
								message = getResources().getString(R.string.no_downloaded_forms);

							Toast.makeText(_activity, message, Toast.LENGTH_SHORT).show();
						} else {
							SyncHelper.syncAll(_activity, null, "sync_all");
						}
					} else {
						message = getResources().getString(R.string.internetconnection_info);
						Toast.makeText(_activity, message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Reverses the static mPdiList in place and returns it, not the list given as the argument;
	 * lists of 0 or 1 items are left alone.
	 */
	public ArrayList<InspectionForm[]> reverse(ArrayList<InspectionForm[]> list) {
		if(mPdiList.size() > 1)
			Collections.reverse(mPdiList);
		return mPdiList;

	}

	protected String getStorage() {

		return (Formatter.formatFileSize(
				MainActivity.getInstance(), MizeUtil.calucluateStorage()));

	}

	/**
	 * Removes the long-pressed form from the database and reloads the list; the row is not removed
	 * from mPdiList directly.
	 */
	private void deleteCurrentItem() {
		if (mDeletePosition >= 0) {
			// Bounds check: position 3 needs at least 4 rows, so a list that shrank since the long
			// press deletes nothing.
			if(mPdiList.size() >= mDeletePosition + 1 ){
				InspectionForm[] item = mPdiList.get(mDeletePosition);
				if (item != null) {
					MainActivity.getMainActivityInstance().deleteFormFromDB(item[0].getId().toString());
					GetFormsTask getFormsTask = new GetFormsTask();
					getFormsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (URL[]) null);
				}

			}
			// Cleared even when no delete happened, so a stale position is never reused.
			mDeletePosition = -1;
		}
	}
	/**
	 * For tenants other than "kcma", deletes every form whose status is "Pending" or "Submitted"
	 * and starts one reload per deleted form.
	 */
	protected void filterPDIList() {
		if(CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()==null || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			for(int i = 0; i < mPdiList.size(); i++){
				if(mPdiList.get(i)[0].getInspectionStatus().equals("Pending") || mPdiList.get(i)[0].getInspectionStatus().equals("Submitted")){
					InspectionForm[] item = mPdiList.get(i);
					if (item != null) {
						MainActivity.getMainActivityInstance().deleteFormFromDB(item[0].getId().toString());
						GetFormsTask getFormsTask = new GetFormsTask();
						getFormsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (URL[]) null);
					}
				}
			}
		}
	}

	protected void registerBR() {
		try {
			if (syncCompletedReceiver != null) {
				// Sync-complete, connectivity and form-type actions are registered for the same
				// receiver; only the form-type filter passes RECEIVER_NOT_EXPORTED on API 33 and
				// above.
				MainActivity.getInstance().registerReceiver(syncCompletedReceiver,new IntentFilter("com.selvimex.pdi.sync_complete_intent"));
				MainActivity.getInstance().registerReceiver(syncCompletedReceiver,new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					MainActivity.getInstance().registerReceiver(syncCompletedReceiver, new IntentFilter("com.selvimex.pdi.get_form_type_return_intent"), Context.RECEIVER_NOT_EXPORTED);
				} else {
					MainActivity.getInstance().registerReceiver(syncCompletedReceiver, new IntentFilter("com.selvimex.pdi.get_form_type_return_intent"));
				}
				isRecieverRegistered = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregistering once drops every filter registered for this receiver; exceptions are logged
	 * instead of thrown.
	 */
	private void unregisterBR() {
		try {
			if (syncCompletedReceiver != null && isRecieverRegistered) {
				MainActivity.getInstance().unregisterReceiver(syncCompletedReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mDeletePosition is static, so it is reset to keep a later instance from seeing an old
		// selection.
		mDeletePosition = -1;

	}

	/**
	 * Loads forms off the main thread, then filters them and rebuilds the list on the main thread.
	 */
	public class GetFormsTask extends AsyncTask<URL, Integer, ArrayList<InspectionForm[]>> {

		@Override
		protected ArrayList<InspectionForm[]> doInBackground(URL... urls) {
			// If getForms throws, null is returned and onPostExecute displays an empty list.
			ArrayList<InspectionForm[]> form = null;

			try {
				form  = MainActivity.getMainActivityInstance().getForms();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return form;
		}

		@Override
		protected void onPostExecute(ArrayList<InspectionForm[]> result) {

			// A new list is created before the null check, so a failed load clears the screen
			// rather than keeping old rows.
			mPdiList = new ArrayList<InspectionForm[]>();


			if(result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					// Skips null entries, entries with no status and status "Deleted" after
					// trimming, and entries whose id is null or "1111".
					if (result.get(i) != null && result.get(i)[0].getInspectionStatus() != null && !result.get(i)[0].getInspectionStatus().trim().equals("Deleted") ) {
						if (result.get(i)[0].getId() != null && !result.get(i)[0].getId().toString().equals("1111"))
							mPdiList.add(result.get(i));
					}
				}
				// Reversal puts the last stored form first, e.g. stored [A, B, C] shows as [C, B,
				// A].
				reverse(mPdiList);
			}
			displayPDIList();
		}

	}

	/**
	 * Title uses the localized downloads label when it exists, otherwise the downloads string
	 * resource.
	 */
	public void displayLocaleLabels(){
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)) != null)
			MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)));
		else
			MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.downloads));
	}

	/**
	 * Falls back to default MZHomeListBrandProperties so the adapter factory never gets null from
	 * here.
	 */
	private void setBrandingToPdiList() {
		mzHomeListBrandProperties = (MZHomeListBrandProperties)
				MainActivity.getMainActivityInstance().brandManager
						.getBrandingProperties(
								"com.selvimex.domain.branding.MZHomeListBrandProperties");

		if (mzHomeListBrandProperties == null) {
			mzHomeListBrandProperties = new MZHomeListBrandProperties();
		}
	}

	/**
	 * Builds a FormType request (active "Y") for the saved language and country, filtered by the
	 * current form category and the user's organization type.
	 */
	private void getFormTypeBasedonFormCategory (){
		EntityXRefRequest entityRefObj = new EntityXRefRequest();
		entityRefObj.setType("FormType");
		entityRefObj.setIsActive("Y");
		SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences("USER_PREF",MainActivity.MODE_PRIVATE);
		String mLanguage_CODE = prefs.getString("LANG_CODE", "");
		String mCountry_CODE = prefs.getString("COUNTRY_CODE", "");
		com.selvimex.domain.form.Locale _locale = new com.selvimex.domain.form.Locale();
		_locale.setLanguageCode(mLanguage_CODE);
		_locale.setCountryCode(mCountry_CODE);
		entityRefObj.setLocale(_locale);

		CriteriaList[] criteriaList = new CriteriaList[2];

		CriteriaList cList = new CriteriaList();
		cList.setType("FormCategory");
		cList.setValue(ApplicationContext.formCategory);
		criteriaList[0] = cList;

		CriteriaList cList1 = new CriteriaList();
		cList1.setType("UserOrganizationType");
		String organizationType ="";
		// The organization type criterion gets a value only when the "TYPECODE" preference exists;
		// otherwise it is sent with its type alone.
		if(MainActivity.getMainActivityInstance().getPreference("TYPECODE") != null) {
			organizationType = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
			cList1.setValue(organizationType);
		}
		criteriaList[1] = cList1;
		entityRefObj.setCriteriaList(criteriaList);

		String jsonString = new Gson().toJson(entityRefObj);
		// Without internet no request is made and the list shows without form types until a later
		// call.
		if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
			new GetFormTypeAsyncTaskPost(MainActivity.getInstance(), jsonString) {
				@Override
				public void onPostExecute(String jsonString) {
					String jsonStr = mReturnString;
					// Parsing matches the form-type branch of the receiver: items[0].resultList is
					// saved, then the adapter is refreshed.
					if(checkForSuccess()) {
						try {
							progress.dismiss();

							EntityXRefResultList[] entityXRefResultList = new Gson().fromJson(
									new JSONObject(jsonStr).get("items").toString(), EntityXRefResultList[].class);
							String strFormTypeJson = new Gson().toJson(entityXRefResultList[0].getResultList());
							if (strFormTypeJson != null && strFormTypeJson.length() > 0) {
								MainActivity.getMainActivityInstance().saveFormTypes(strFormTypeJson);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						progress.dismiss();
					}
				}

			}.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
		}

	}
}
