/*
 * List screen for PDI or advanced inspections, built on PdiListFragment, that supplies its
 * filters, menu and delete flow. getEntity and onResume read and set static flags in
 * InspectionSpecs and TabListener to choose the form category, scope and title. setDealers fills
 * dealersString, which getAdditionalAttributes later uses as the requestor filter for dealer users
 * in branch mode. A long press on a deletable row highlights it, records mDeletePosition and
 * starts an action mode; its delete item asks for confirmation, then deleteCurrentItem downloads
 * the form, marks it Deleted and saves it back. Failed responses go to
 * handleDeviceBlockForPdiList, which picks the blocked-device alert, the no-results view or a
 * plain dialog.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.TabListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePdiListFragment extends PdiListFragment
{
    // ActionMode is used to handle the deletion of items.
    private ActionMode mActionMode = null;

    /**
     * Row highlighted red by the last long press; it is turned back to white when the action mode
     * ends or the delete is declined.
     */
    private View selectedView;

    /**
     * Dealer codes gathered by setDealers. The array is never cleared, so a second call appends
     * the same codes again.
     */
    private JSONArray dealersList = new JSONArray();
    /**
     * Comma-separated dealer codes other than the user's own CODE preference. For example, codes
     * A, B, C with user code B give "A,C". An empty value means no other dealer was found, which
     * getAdditionalAttributes treats as "filter on own code".
     */
    String dealersString = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getEntity(){
        // The category is stored in the static ApplicationContext.formCategory as well as
        // returned, so other code sees the last value chosen here. For the advanced source, MY_PDI
        // is tested first, so with both flags true the result is AdvancedInspection, and branch
        // scope wins only when MY_PDI is false.
        if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")){
            if(InspectionSpecs.MY_PDI){
                ApplicationContext.formCategory = "AdvancedInspection";
            }
            else if(InspectionSpecs.MY_BRANCH_PDI){
                ApplicationContext.formCategory = "MyAdvancedBranchPDI";
            }
            else{
                ApplicationContext.formCategory = "AdvancedInspection";
            }

        }
        else{
            if(InspectionSpecs.MY_PDI){
                // The following if/else overwrites this value in every case, so for non-advanced
                // sources only MY_BRANCH_PDI decides: true gives MyBranchPDI, false gives PDI.
                ApplicationContext.formCategory = "PDI";
            }

            if(InspectionSpecs.MY_BRANCH_PDI){
                ApplicationContext.formCategory = "MyBranchPDI";
            }
            else{
                ApplicationContext.formCategory = "PDI";
            }
        }
        return ApplicationContext.formCategory;
    }

    @Override
    public void onResume() {

        super.onResume();
        MainActivity.getMainActivityInstance().tempSerialNumber = null;

        // The base tab clears both scope flags. The my-PDI tab only sets MY_PDI and leaves
        // MY_BRANCH_PDI as it was, so if both tab flags are set, MY_PDI ends up true.
        if(TabListener.BASE_PDI) {
            InspectionSpecs.MY_BRANCH_PDI = false;
            InspectionSpecs.MY_PDI = false;
        }

        if(TabListener.MY_PDI) {
            InspectionSpecs.MY_PDI = true;
        }

        // This screen always shows the search bar and hides the saved-search row.
        searchLayout.setVisibility(View.VISIBLE);
        savedSearchRow.setVisibility(View.GONE);
        if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")){
            MainActivity.getInstance().setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.Label_Adavanced_Inspection), getResources().getString(R.string.adv_insp)));
        }
        else{
            MainActivity.getInstance().setTitle(getResources().getString(R.string.PDI));
        }

        // A TYPECODE containing "admin" in any letter case hides the New action and the options
        // menu; getAdditionalAttributes uses the same test to send no extra filters.
        if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("admin")) {
            MainActivity.getMainActivityInstance().fields.mShowNewAction= false;
            setHasOptionsMenu(false);
        } else {
            /* Show the New button for non-admin users */
            MainActivity.getMainActivityInstance().fields.mShowNewAction= true;
            setHasOptionsMenu(true);
        }
        // Invalidating forces onCreateOptionsMenu to run again with the new mShowNewAction value.
        MainActivity.getInstance().invalidateOptionsMenu();
    }

    /* Adding New option to the Action Bar for Manual Inspection Form */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared in both branches, so items left by earlier menus are removed before
        // agco_new_menu is inflated or the menu is left empty.
        if (MainActivity.getMainActivityInstance().fields.mShowNewAction) {

            menu.clear();
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.agco_new_menu, menu);

            View v = menu.findItem(R.id.newItem).getActionView();
            TextView buttonSave = (TextView) v.findViewById(R.id.textViewNew);

            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New)) != null)
                buttonSave.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New)));

            // The New label in the action view is the click target, not the menu item, so
            // onOptionsItemSelected never sees this action.
            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                    MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);

                }
            });

        }
        else {
            menu.clear();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves item selection to the activity's normal handling.
        return false;
    }

    /**
     * Shows the yes/no delete confirmation for the current action mode. Each text comes from the
     * resource string unless LocalizationHelper returns a localized value.
     */
    public void confirmDelete(final ActionMode mode) {

        String strDeleteConfirmation = getResources().getString(R.string.dialog_confirm_delete);
        String strYes = getResources().getString(R.string.yes);
        String strNo = getResources().getString(R.string.no);

        if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Delete_Confirmation)) != null)
            strDeleteConfirmation = LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Delete_Confirmation));
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null)
            strYes = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES));
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO)) != null)
            strNo = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO));

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
        builder.setMessage(strDeleteConfirmation).setPositiveButton(strYes,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        // The delete must run before mode.finish, because finishing triggers
                        // onDestroyActionMode, which resets mDeletePosition to -1 and would make
                        // deleteCurrentItem do nothing.
                        deleteCurrentItem();
                        mode.finish();
                    }
                }).setNegativeButton(strNo, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Finishing also runs onDestroyActionMode, which repeats the highlight and
                // position reset done here.
                mode.finish();

                if(selectedView!=null)
                    selectedView.setBackgroundColor(Color.WHITE);
                mDeletePosition = -1;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void deleteCurrentItem() {
        // A value of -1 means no row is selected. The size check needs at least position + 1
        // items, so position 4 requires 5 rows and a shrunken list skips the delete.
        if (mDeletePosition >= 0) {

            if (mPdiList.size() >= mDeletePosition + 1) {
                HomeList item_selected = mPdiList.get(mDeletePosition);
                String item_id = "";

                if (item_selected != null) {
                    // Every attribute is scanned, so the last master_Id wins. If there is none,
                    // item_id stays empty and the request is still sent with it.
                    for (int i = 0; i < item_selected.getAttributes().length; i++) {
                        if (item_selected.getAttributes()[i].getName().equals("master_Id"))
                            item_id = item_selected.getAttributes()[i].getValue();
                    }

                    isDelete = true;

                    // Without a connection no request is sent and no message is shown, but the
                    // selection is still cleared below.
                    if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
                        new PdiDetailsAsyncTaskPost(
                                MainActivity.getInstance(), item_id, "download_type") {

                            @Override
                            public void onPostExecute(String jsonString) {

                                // On success, the downloaded form is re-saved with status Deleted
                                // through SaveFormDefinitionAsyncTaskPost. Any JSON or save-setup
                                // error is logged and its text shown in a dialog.
                                if (checkForSuccess()) {
                                    Log.e("onPostExecute", "onPostExecute method");
                                    try {
                                        progress.dismiss();
                                        JSONObject result = new JSONObject(mReturnString);

                                        // Fetch only the inspection forms from the response
                                        String resultString = result.get("items").toString();

                                        Gson gson = new Gson();
                                        // Only the first form in items is changed. An empty array
                                        // throws here and the error is shown.
                                        InspectionForm[] formDefDataObject = gson.fromJson(resultString, InspectionForm[].class);
                                        formDefDataObject[0].setInspectionStatus("Deleted");
                                        String InspectionFormStr = new Gson().toJson(formDefDataObject[0]);

                                        SaveFormDefinitionAsyncTaskPost saveFD = new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), InspectionFormStr, 0);
                                        saveFD.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                                    } catch (Exception e) {
                                        Log.e("onPostExecute", String.valueOf(e.getMessage()), e);
                                        MizeUtil.showDialog(MainActivity.getInstance(), e.toString());
                                    }
                                }
                                else{

                                    try {

                                        // On failure, handleDeviceBlockForPdiList parses the reply
                                        // again and chooses the dialog. The finally block
                                        // dismisses the progress dialog whichever path ran.
                                        if (mReturnString != null) {
                                            Meta resp = null;

                                            resp = new Gson().fromJson(mReturnString, Meta.class);
                                            handleDeviceBlockForPdiList(mReturnString);


                                        }
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if(progress.isShowing())
                                            progress.dismiss();
                                    }
                                }
                            }
                        }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    }
                }
            }

            // The selection is cleared as soon as the request is started, not when it completes,
            // because the task runs asynchronously on the thread pool.
            mDeletePosition = -1;
        }
    }

    @Override
    public void hideSearchItems()
    {
        // Hides the saved-search controls: the floppy icon, the select-from label and the
        // save-search button.
        imgFloppy.setVisibility(View.GONE);
        txt_select_from.setVisibility(View.GONE);
        save_search.setVisibility(View.GONE);
    }
    // get the dealers list
    @Override
    public void setDealers (String jsonString){
        // Each dealer's code is appended to dealersList, and the string below is rebuilt from the
        // whole array.
        BusinessEntity[] businessEntity = new Gson().fromJson(jsonString, BusinessEntity[].class);

        for(int i=0; i<businessEntity.length; i++){
            dealersList.put(businessEntity[i].getCode());

        }

        if(dealersList.length()>0){
            // The user's own code is skipped, and commas go only between entries. Because
            // dealersString is not reset, a repeat call appends another ",A,C" to the existing
            // "A,C".
            for(int i=0; i<dealersList.length(); i++){
                try {
                    if(!dealersList.get(i).equals(MainActivity.getMainActivityInstance().getPreference("CODE"))) {
                        if (dealersString.equals("")) {
                            dealersString = dealersString + dealersList.get(i);
                        } else {
                            dealersString = dealersString + "," + dealersList.get(i);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // adding additional attributes
    @Override
    public JSONArray getAdditionalAttributes(){
        // Admins and users whose TYPECODE has neither admin nor dealer get an empty array. Dealers
        // get two filters, Draft status and requestor. Branch scope is tested before MY_PDI, so
        // branch wins when both flags are set, and with neither flag the array stays empty.
        JSONArray addattributes = new JSONArray();
        if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("admin")) {
            addattributes = new JSONArray();
        } else {

            if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {

                try {
                    if(InspectionSpecs.MY_BRANCH_PDI){
                        JSONObject attributesvalue = new JSONObject();
                        try {
                            attributesvalue.put("name", "master_InspectionStatus");
                            attributesvalue.put("value", "Draft");
                            attributesvalue.put("condition", "EQ");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject attributesvalue2 = new JSONObject();
                        attributesvalue2.put("name", "master_RequestorCode");
                        // With no other dealers, the requestor filter falls back to the user's own
                        // code with condition EQN; otherwise the collected codes are sent as one
                        // comma-separated value with IN.
                        if(dealersString.equals(""))
                        {
                            attributesvalue2.put("value", MainActivity.getMainActivityInstance().getPreference("CODE"));
                            attributesvalue2.put("condition", "EQN");
                        }
                        else{
                            attributesvalue2.put("value", dealersString);
                            attributesvalue2.put("condition", "IN");
                        }
                        addattributes.put(attributesvalue);
                        addattributes.put(attributesvalue2);

                    }else if(InspectionSpecs.MY_PDI){
                        JSONObject attributesvalue = new JSONObject();
                        try {
                            attributesvalue.put("name", "master_InspectionStatus");
                            attributesvalue.put("value", "Draft");
                            attributesvalue.put("condition", "EQ");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject attributesvalue2 = new JSONObject();
                        attributesvalue2.put("name", "master_RequestorCode");
                        // In my-PDI mode the requestor must equal the user's own code.
                        attributesvalue2.put("value", MainActivity.getMainActivityInstance().getPreference("CODE"));
                        attributesvalue2.put("condition", "EQ");

                        addattributes.put(attributesvalue);
                        addattributes.put(attributesvalue2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return addattributes;
    }

    // add red color to selected view on long press
    @Override
    public boolean handleLongPress(final View view, final int position){
        boolean flag = false;

        // A long press while a row is already selected ends the current mode first. Finishing runs
        // onDestroyActionMode, which clears mActionMode, so the new row can then start its own
        // mode.
        if (mDeletePosition >= 0) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
        if (mActionMode == null) {
            // The item_id variable here holds the inspection status. The first
            // master_InspectionStatus attribute is used, and a row without one keeps an empty
            // status and counts as deletable.
            HomeList item_selected = mPdiList.get(position);
            String item_id = "";

            if (item_selected != null) {
                for (int i = 0; i < item_selected.getAttributes().length; i++) {
                    if (item_selected.getAttributes()[i].getName()
                            .equals("master_InspectionStatus")) {
                        item_id = item_selected.getAttributes()[i]
                                .getValue();
                        break;
                    }
                }
            }

            // Pending and in-review inspections cannot be deleted
            if(!item_id.equalsIgnoreCase("pending")&& !item_id.equalsIgnoreCase("InReview")){
                // The red highlight stays until onDestroyActionMode resets it. The method returns
                // true only when a delete mode was started.
                view.setBackgroundColor(Color.RED);
                selectedView = view;
                mActionMode = MainActivity.getInstance()
                        .startActionMode(mActionModeCallback);
                mDeletePosition = position;
                flag= true;
            }
        }
        return flag;
    }

    @Override
    public void handleDeviceBlockForPdiList(String jsonString)
    {
        // A parse failure leaves mResponse null and nothing is shown. Otherwise the first
        // message's code picks the blocked-device alert, the no-results view for
        // NO_RESULTS_FOUND_001, or a dialog with its short description.
        Meta mResponse = null;

        try {
            mResponse = new Gson().fromJson(jsonString, Meta.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() >0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {

            if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED"))
                showTryAgainDialog(MainActivity.getInstance(), mResponse);
            else if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("NO_RESULTS_FOUND_001")){
                displayNoResults(jsonString);
            }
            else
                MizeUtil.showDialog(MainActivity.getInstance(),mResponse.getAppMessages().get(0).getShortDesc());

        }
    }

    @Override
    public void displayNoResults(String jsonString)
    {
        // The jsonString argument is not read; the header is set, the list is hidden and the
        // no-results text is shown instead.
        setHeader();
        list_pdi.setVisibility(View.GONE);
        noResultsTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the same blocked-device alert as AgcoSyncHelper, using resource strings or their
     * localized labels, with the server's short description appended to the body.
     */
    public void showTryAgainDialog(Activity activity, Meta resp) {
        if(activity != null && resp != null && resp.getAppMessages() != null && resp.getAppMessages().size() >0 && resp.getAppMessages().get(0).getShortDesc() != null) {
            String title = activity.getResources().getString(R.string.deactivation_title);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null)
                title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
            String msg = activity.getResources().getString(R.string.deactivation_msg);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null)
                msg = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            String strOk = activity.getResources().getString(R.string.Label_OK);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK)) != null)
                strOk = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK));
            msg = msg + "\n" + resp.getAppMessages().get(0).getShortDesc();
            CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), msg, title, msg, strOk);
        }
    }

    /**
     * Contextual bar for a long-pressed row. It offers the delete item from context_menu, sends
     * delete to confirmDelete, and on exit clears the selection state used by handleLongPress and
     * deleteCurrentItem.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_menu, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after
        // onCreateActionMode,
        // but may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing is changed when the mode is re-shown, so false is returned.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    confirmDelete(mode);
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the position, restores the row colour and redraws the list. Setting
            // mActionMode to null lets the next long press start a new mode.
            mDeletePosition = -1;

            if(selectedView!=null)
                selectedView.setBackgroundColor(Color.WHITE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            mActionMode = null;
        }
    };
}
