/*
 * Runs the downloaded-forms screen. On resume it registers the receiver, clears the new and
 * sync-all action flags, sets the localized title, and loads forms on a background task. It also
 * shows free storage, rebuilds the options menu and, when connected, calls gotoOnline. gotoOnline
 * either drops any offline dialog and starts a sync, or shows a single blocking dialog whose OK
 * returns to the landing fragment. The menu creates buttonSync, whose visibility
 * showOrHiddenSyncallButton keeps in line with NetworkDetector.isOnline.
 */
package com.selvimex.pdi.agco;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.DownloadFragment;
import com.selvimex.pdi.fragment.SavedSearchFragment;

import java.net.URL;

public class AgcoDownloadFragment extends DownloadFragment {
    boolean isDisplayed = false;
    /**
     * Holds the offline dialog while it is shown; null means none is open, which stops repeated
     * offline calls from stacking dialogs.
     */
    public AlertDialog alertDialog;
    TextView buttonSync= null;
    
    @Override
    public void gotoOnline() {
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            // Once the connection is back, a dialog left from an earlier offline call is closed
            // and forgotten, so a later loss of connection can show a new one.
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            // Updates the Sync All button, which is skipped if the menu has not yet created it.
            showOrHiddenSyncallButton();
            syncForms();
        }
        else {
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
                String strOk=getResources().getString(R.string.ok);
                alertDialog.setCancelable(false);

                
                        // Uses the localized no-connection text only when it is neither null nor
                        // empty, otherwise the built-in string.
                        if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn))!=null && !LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals(""))
                            alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
                        else
                alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is not reset here, so while it still holds this dialog a later
                        // offline call shows no new one until the online branch clears it.
                        alertDialog.dismiss();

                        // Navigates to the landing screen only if the activity still exists and
                        // has a floating menu helper.
                        if (MainActivity.getInstance() != null) {
                            
                            if (MainActivity.getMainActivityInstance().getFloatingMenuHelper() != null) {

                                // Standard mode is set first so the landing fragment is not shown
                                // under tabs.
                                MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                                AgcoLandingFragment newFragment = new AgcoLandingFragment();
                                MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                            }
                        }
                    }
                });
                alertDialog.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBR();
        // Tabs are turned off while offline.
        if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
            MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
        // Both flags are cleared before invalidateOptionsMenu below asks the activity to rebuild
        // its menu.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().fields.mShowSyncAllAction = false;
        displayLocaleLabels();
        GetFormsTask getFormsTask = new GetFormsTask();
        // The null URL array gives the task no arguments. THREAD_POOL_EXECUTOR lets it run
        // alongside other tasks rather than queue behind them.
        getFormsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (URL[]) null);

        TextView tv_available_storage = (TextView) MainActivity.getInstance().findViewById(R.id.tv_available_storage);

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Avail_Storage)) != null)
            tv_available_storage.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Avail_Storage)));

        // The value view is null-checked, so a missing view or an unknown storage figure leaves
        // the text as it was.
        TextView tv_available_storage_value = (TextView) MainActivity.getInstance().findViewById(R.id.tv_available_storage_value);
        String storage = getStorage();
        if ((storage != null) && (tv_available_storage_value != null)) {
            tv_available_storage_value.setText(storage);
        }
        MainActivity.getInstance().invalidateOptionsMenu();

        // When online, this syncs right away on resume without waiting for a tap.
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            gotoOnline();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public SavedSearchFragment getSavedSearchFragment() {
        // Supplies the Agco saved-search screen wherever the base fragment asks for one.
        return new AgcoSavedSearchFragment();
    }

    @Override
    public void displayLocaleLabels() {
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)) != null)
            MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)));
        else
            MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.downloads));

        MainActivity.getInstance().setTitle(getResources().getString(R.string.downloads));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu1, MenuInflater inflater) {

        MenuInflater menuInflater = MainActivity.getInstance().getMenuInflater();
        // Clearing first stops a rebuilt menu from holding the items twice.
        menu1.clear();
        menuInflater.inflate(R.menu.agco_new_menu, menu1);
        View v = menu1.findItem(R.id.newItem).getActionView();

        buttonSync = (TextView) v.findViewById(R.id.textViewNew);
        // English fallback, replaced below when a localized Sync All label exists.
        buttonSync.setText("Sync All");
        
        // gotoOnline may have run before this button existed and skipped it, so visibility is set
        // as soon as the button is created.
        showOrHiddenSyncallButton();
        
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_SyncAll)) != null)
            buttonSync.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_SyncAll)));

        buttonSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncForms();
            }
        });

    }

    public void syncForms() {
        FloatingMenuHelper.closeNavigationDrawer();
        Activity activity = MainActivity.getInstance();
        // Only a loaded but empty list gives the toast; a null list still goes on to syncAll.
        if (mPdiList != null && mPdiList.size() == 0) {
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_No_downloaded_forms)) != null)
                Toast.makeText(activity, LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_No_downloaded_forms)), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, getResources().getString(R.string.no_downloaded_forms), Toast.LENGTH_SHORT).show();
        }
        else
            SyncHelper.syncAll(activity, null, "sync_all");
    }

    @Override
    protected void showOrHiddenSyncallButton() {
        // Does nothing before onCreateOptionsMenu has created the button.
        if (null!=buttonSync) {
            if (NetworkDetector.isOnline) {
                buttonSync.setVisibility(TextView.VISIBLE);
            } else {
                buttonSync.setVisibility(TextView.GONE);
            }
        }
    }
}
