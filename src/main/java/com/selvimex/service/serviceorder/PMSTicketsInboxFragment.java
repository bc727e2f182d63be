/*
 * Lets the user tick PMS ticket rows in an inbox list and turn the ticked tickets into one
 * inspection checklist on the server. The checkbox listener and the shared selectedCheckList are
 * handed to MZCustomListView, so ticking a row adds or removes its HomeList in that list. The
 * create_check_list menu action first validates the selection with isSimilarCheckList. It then
 * posts the tickets' master_Id values through OfflineSyncIntentService and waits on a
 * ResultReceiver. On a SUCCESS reply and the user's OK, it refreshes the list, opens the new
 * checklist from the first returned item and clears the selection.
 */
package com.selvimex.service.serviceorder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.common.MZCustomListView;
import com.selvimex.common.SBNavUtils;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.bulkUpdate.BulkUpdate;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZInboxListView;
import com.selvimex.parser.JSONParser;
import com.selvimex.service.R;
import com.selvimex.syncengine.OfflineSyncIntentService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PMSTicketsInboxFragment extends MZInboxFragment {

    /**
     * The same list instance is passed to the list view in getMzInboxListView, so rows and this
     * fragment see one selection; it must be mutated in place, never reassigned.
     */
    private List<HomeList> selectedCheckList = new ArrayList<HomeList>();

    /**
     * Created lazily on the first checklist request and reused afterwards; the result receiver
     * dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void showEntityOptions(HomeList item, int position) {
    }

    @Override
    protected void launchNew() {

    }

    @Override
    protected void launchGlobalSearch() {

    }

    public void getDetails(String selId) {

    }

    @Override
    public void getDetails(HomeList selId) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pms_inbox_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the checklist item whether or not a request was sent, and false for
        // every other id even after the parent has handled it.
        super.onOptionsItemSelected(item);


        switch (item.getItemId()) {
            case R.id.create_check_list:
                // An empty selection only shows a toast; when validation fails, isSimilarCheckList
                // shows its own message and nothing is sent.
                if (selectedCheckList != null && selectedCheckList.size() > 0) {
                    if (isSimilarCheckList()) {
                        createCheckList();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please select at least one record", Toast.LENGTH_LONG).show();
                }

                return true;
        }


        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the parent's title and icon views are reset to this inbox's
        // values after returning from another screen.
        textView_inboxTitle.setText("PMS Tickets");
        textView_smartBloxIcon.setText(getResources().getString(R.string.PMSTickets_icon));
    }

    /**
     * Builds a body like {"entityType":"ServiceOrder","entityIds":["11","12"]}, shows the loading
     * dialog, then starts the sync service with a POST to the inspection bulk-update endpoint; the
     * reply arrives later in the receiver below.
     */
    private void createCheckList() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("entityType", "ServiceOrder");
            // This is null only for an empty selection, which the menu handler already rules out.
            // Tickets without a master_Id add no entry, so three ticked rows where one lacks it
            // give a two-element array.
            if (getEntityIdJsonArray(selectedCheckList) != null) {
                jsonObject.put("entityIds", getEntityIdJsonArray(selectedCheckList));
            }

            System.out.println("jdoe_post_string_check_list" + jsonObject.toString());


            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            // Uses the localised text when one is loaded and falls back to the app's string
            // resource otherwise.
            String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (loadingmessage == null) {
                progressDialog.setMessage(getString(R.string.msg_loading));
            } else {
                progressDialog.setMessage(loadingmessage);
            }
            progressDialog.show();
            Intent checkListIntentService = new Intent(getActivity(), OfflineSyncIntentService.class);
            Bundle bundleClientMeta = new Bundle();
            // The request is described entirely through extras: endpoint path, HTTP method, JSON
            // body, and save_to_realm set to false.
            bundleClientMeta.putString("URL", "/bulkUpdate/inspection");
            bundleClientMeta.putString("ServiceRequestType", "POST");
            bundleClientMeta.putString("postString", jsonObject.toString());
            bundleClientMeta.putBoolean("save_to_realm", false);

            // The Handler is created on the thread running the menu callback, so onReceiveResult
            // is posted back to that UI thread. This is what allows the dialog and toast calls
            // inside it.
            bundleClientMeta.putParcelable("intent_service_listener", new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);

                    // Dismissed before any check, so the spinner goes away even when the bundle or
                    // response string is missing; in those cases nothing else is shown.
                    progressDialog.dismiss();

                    if (resultData != null) {
                        String response = resultData.getString("intent_service_result");

                        if (response != null) {
                            JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();

                            final MizeResponse mizeResponse = jsonParser.covertJsonToDomain(response);

                            // The status is compared case-insensitively; any other status goes to
                            // the shared failure dialog built from the same response.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                System.out.println("jdoe_create_check_list Success");

                                CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Checklist created successfully", "OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This runs only when the user taps OK. The order is:
                                        // redraw rows, navigate to the created checklist, then
                                        // empty the shared selection so the next request starts
                                        // clean.
                                        updateAdapter();
                                        openChecklist(mizeResponse.getItems());

                                        if (selectedCheckList != null) {
                                            selectedCheckList.clear();
                                        }
                                    }
                                });
                            } else {
                                CommonUtilities.getInstance().showFailureDialog(mizeResponse, getActivity());
                            }
                        }
                    }
                }
            });

            checkListIntentService.putExtras(bundleClientMeta);
            getActivity().startService(checkListIntentService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response items come back as an untyped list, so the first item is serialised to JSON and
     * read back as BulkUpdate. Its extension's extn01Long is then used as the id to open under
     * SB_INSPECTION. Nothing opens if any link in that chain is null.
     */
    private void openChecklist(List itemsList) {

        if (itemsList != null) {


            Gson gson = new Gson();

            String jsonString = gson.toJson(itemsList.get(0));

            BulkUpdate bulkUpdate = gson.fromJson(jsonString, BulkUpdate.class);

            if (bulkUpdate != null && bulkUpdate.getExtension() != null && bulkUpdate.getExtension().getExtn01Long() != null) {
                SBNavUtils sbNavUtils = new SBNavUtils();

                sbNavUtils.openItemFromSB(getActivity(), "SB_INSPECTION", bulkUpdate.getExtension().getExtn01Long() + "", 4, "");
            }
        }
    }

    /**
     * Each checkbox's tag under check_box_id holds the row's master_EntityCode, which getItem uses
     * to find the HomeList. Ticking adds the row unless the list already contains it; unticking
     * removes the entry with the same master_EntityCode.
     */
    View.OnClickListener pmsaction1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {

                    String selectedId = checkBox.getTag(R.string.check_box_id).toString();

                    HomeList item = getItem(selectedId);

                    if (item != null) {
                        if (!selectedCheckList.contains(item)) {
                            selectedCheckList.add(item);
                        }
                    }

                    checkBox.setChecked(true);
                } else {

                    String selectedId = checkBox.getTag(R.string.check_box_id).toString();

                    HomeList item = getItem(selectedId);

                    if (item != null) {
                        removeItemFromCheckedList(item);
                    }
                }
            }
        }
    };

    /**
     * Reads master_EntityCode from the given item, then removes the first selected entry whose
     * master_EntityCode matches ignoring case, and returns at once. For example, unticking "PM-7"
     * removes a stored "pm-7" entry and leaves the rest. Nothing is removed when the item has no
     * such attribute or no entry matches.
     */
    private void removeItemFromCheckedList(HomeList item) {

        if (selectedCheckList != null && selectedCheckList.size() > 0) {
            if(item !=null && item.getAttributes()!=null && item.getAttributes().length >0){
                for(int i=0; i<item.getAttributes().length; i++){
                    if(item.getAttributes()[i].getName()!=null && item.getAttributes()[i].getName().equalsIgnoreCase("master_EntityCode")){

                        String master_EntityCode = item.getAttributes()[i].getValue();

                        for(int j=0; j<selectedCheckList.size(); j++){
                            HomeList homeListItem = selectedCheckList.get(j);

                            if(homeListItem!=null && homeListItem.getAttributes()!=null && homeListItem.getAttributes().length >0){
                                for(int k=0; k<homeListItem.getAttributes().length; k++){
                                    if(homeListItem.getAttributes()[k].getName()!=null && homeListItem.getAttributes()[k].getName().equalsIgnoreCase("master_EntityCode")){

                                        if(master_EntityCode!=null && homeListItem.getAttributes()[k].getValue()!=null && master_EntityCode.equalsIgnoreCase(homeListItem.getAttributes()[k].getValue())){

                                            selectedCheckList.remove(j);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    private boolean isAllowToCheck(HomeList item) {

        if (item != null && selectedCheckList != null && selectedCheckList.size() > 0) {
            if (selectedCheckList.get(0) != null) {


            }
        }
        return false;
    }

    /**
     * Linear scan of the list view's current rows. It returns the first row whose
     * master_EntityCode equals selectedId ignoring case, or null when the list is null or nothing
     * matches.
     */
    private HomeList getItem(String selectedId) {

        if (mzInboxListView.inboxHomeList != null) {
            for (int i = 0; i < mzInboxListView.inboxHomeList.size(); i++) {

                if (mzInboxListView.inboxHomeList.get(i) != null && mzInboxListView.inboxHomeList.get(i).getAttributes() != null && mzInboxListView.inboxHomeList.get(i).getAttributes().length > 0) {
                    for (int j = 0; j < mzInboxListView.inboxHomeList.get(i).getAttributes().length; j++) {

                        if (mzInboxListView.inboxHomeList.get(i).getAttributes()[j] != null && mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getName() != null) {

                            if (mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getName().toString().equalsIgnoreCase("master_EntityCode")) {

                                if (mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getValue() != null && mzInboxListView.inboxHomeList.get(i).getAttributes()[j].getValue().equalsIgnoreCase(selectedId)) {
                                    return mzInboxListView.inboxHomeList.get(i);
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public MZInboxListView getMzInboxListView(String metaStrJson, DownloadIconClickListener downloadIconClickListener, View.OnClickListener action1Listener, View.OnClickListener action2Listener) {
        // The action1Listener argument is not passed on; pmsaction1Listener goes in its place,
        // together with selectedCheckList, so the rows drive this fragment's selection.
        return new MZCustomListView(getActivity(), metaStrJson, entityNameFromBundle, getAttributes().toString(),
                "mz_inbox_database.db", false, downloadIconClickListener, pmsaction1Listener, action2Listener, selectedCheckList);
    }

    // A checklist needs model and serial on every ticket; several tickets must also share
    // provider, requester, sub-category and technician.
    private boolean isSimilarCheckList() {

        if (selectedCheckList != null && selectedCheckList.size() > 0) {

            // A single ticket only needs a non-empty model and serial; provider, requester and the
            // other codes are not checked here.
            if (selectedCheckList.size() == 1) {

                HomeList homeListItem = selectedCheckList.get(0);
                String master_ContactCode = getAttributeValue(homeListItem, "product_Model");
                String master_SiteContactCode = getAttributeValue(homeListItem, "product_Serial");

                if (master_ContactCode != null && !master_ContactCode.isEmpty()) {

                    if (master_SiteContactCode != null && !master_SiteContactCode.isEmpty()) {

                        return true;
                    } else {
                        CommonUtilities.getInstance().showDialog(getActivity(), null, "info", " Model and Serial are required to create Checklist", "ok");
                        return false;
                    }
                } else {

                    CommonUtilities.getInstance().showDialog(getActivity(), null, "info", " Model and Serial are required to create Checklist", "ok");
                    return false;
                }

            } else {

                HomeList firstItem = selectedCheckList.get(0);

                String master_CompCode = getAttributeValue(firstItem, "master_Provider_Code");
                String master_ContactCode = getAttributeValue(firstItem, "master_Requester_Code");
                String product_SubCategoryCode = getAttributeValue(firstItem, "product_SubCategoryCode");
                String schedule_ResourceCode = getAttributeValue(firstItem, "schedule_ResourceCode");
                String product_Model = getAttributeValue(firstItem, "product_Model");
                String product_Serial = getAttributeValue(firstItem, "product_Serial");

                // The first ticket's provider, requester, sub-category and resource codes become
                // the reference values; if any is null, validation stops before the loop.
                if(master_CompCode !=null && master_ContactCode != null && product_SubCategoryCode !=null && schedule_ResourceCode!=null ){

                }else {
                    Toast.makeText(getActivity(), "Criteria not matched", Toast.LENGTH_LONG).show();
                    return false;
                }

                // The loop starts at index 0, so the first ticket is also checked for model,
                // serial and non-null codes, and compared with itself.
                for (int i = 0; i < selectedCheckList.size(); i++) {

                    HomeList homeListItem = selectedCheckList.get(i);

                    String master_CompCode_Next = getAttributeValue(homeListItem, "master_Provider_Code");
                    String master_ContactCode_Next = getAttributeValue(homeListItem, "master_Requester_Code");
                    String schedule_ResourceCode_Next = getAttributeValue(homeListItem, "schedule_ResourceCode");
                    String product_SubCategoryCode_Next = getAttributeValue(homeListItem, "product_SubCategoryCode");
                    String product_Model_Next = getAttributeValue(homeListItem, "product_Model");
                    String product_Serial_Next = getAttributeValue(homeListItem, "product_Serial");

                    // Each ticket's resource code is not null-checked here. A null value fails the
                    // equalsIgnoreCase comparison below instead, which gives the same "Criteria
                    // not matched" toast.
                    if (master_CompCode_Next != null && master_ContactCode_Next != null && product_SubCategoryCode_Next != null) {


                    } else {
                        Toast.makeText(getActivity(), "Criteria not matched", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if (product_Model_Next == null || product_Model_Next.isEmpty()
                            || product_Serial_Next == null || product_Serial_Next.isEmpty()) {
                        CommonUtilities.getInstance().showDialog(getActivity(), null, "info", " Model and Serial are required to create Checklist", "ok");
                        return false;
                    }

                    // All four codes are compared ignoring case, so "P1" and "p1" count as the
                    // same provider. The first mismatch ends validation.
                    if (master_CompCode.equalsIgnoreCase(master_CompCode_Next) &&
                            product_SubCategoryCode.equalsIgnoreCase(product_SubCategoryCode_Next) &&
                            master_ContactCode.equalsIgnoreCase(master_ContactCode_Next) &&
                            schedule_ResourceCode.equalsIgnoreCase(schedule_ResourceCode_Next)) {

                        // True is returned only after the last ticket passes, so a selection of
                        // three needs all three to match.
                        if (i == selectedCheckList.size() - 1)
                            return true;
                    } else {
                        Toast.makeText(getActivity(), "Criteria not matched", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }

        }
        // Reached only when the selection is null or empty.
        Toast.makeText(getActivity(), "Criteria not matched", Toast.LENGTH_LONG).show();

        return false;
    }

    /**
     * Returns the value of the first attribute whose name equals the key ignoring case. The result
     * is null when the item, its attributes or a matching name is missing, and can also be null
     * when the attribute itself has no value.
     */
    private String getAttributeValue(HomeList homeListItem, String key) {

        if (homeListItem != null && homeListItem.getAttributes() != null && homeListItem.getAttributes().length > 0) {
            for (int i = 0; i < homeListItem.getAttributes().length; i++) {

                if (homeListItem.getAttributes()[i].getName() != null && homeListItem.getAttributes()[i].getName().equalsIgnoreCase(key)) {
                    return homeListItem.getAttributes()[i].getValue();
                }
            }

        }
        return null;
    }

    /**
     * Returns null for a null or empty list, otherwise a new array holding each item's first
     * master_Id value in selection order.
     */
    private JSONArray getEntityIdJsonArray(List selectedCheckList) {

        JSONArray entityIdJsonArray = null;

        if (selectedCheckList != null && selectedCheckList.size() > 0) {
            entityIdJsonArray = new JSONArray();
            for (int i = 0; i < selectedCheckList.size(); i++) {
                HomeList homeListItem = (HomeList) selectedCheckList.get(i);

                if (homeListItem != null && homeListItem.getAttributes() != null && homeListItem.getAttributes().length > 0) {

                    for (int l = 0; l < homeListItem.getAttributes().length; l++) {

                        if (homeListItem.getAttributes()[l] != null && homeListItem.getAttributes()[l].getName() != null && homeListItem.getAttributes()[l].getName().equalsIgnoreCase("master_Id")) {

                            String master_Id = homeListItem.getAttributes()[l].getValue();

                            entityIdJsonArray.put(master_Id);

                            break;
                        }
                    }
                }
            }
        }

        return entityIdJsonArray;
    }

    /**
     * Matches on master_Id rather than master_EntityCode. Within one item, the attribute scan
     * stops after a removal, but the outer scan continues with the next index.
     */
    private void removeItemFromCheckedList(String selectedId) {

        if (selectedCheckList != null && selectedCheckList.size() > 0) {
            for (int i = 0; i < selectedCheckList.size(); i++) {
                HomeList homeListItem = selectedCheckList.get(i);

                if (homeListItem != null && homeListItem.getAttributes() != null && homeListItem.getAttributes().length > 0) {

                    for (int l = 0; l < homeListItem.getAttributes().length; l++) {

                        if (homeListItem.getAttributes()[l] != null && homeListItem.getAttributes()[l].getName() != null && homeListItem.getAttributes()[l].getName().equalsIgnoreCase("master_Id")) {


                            if (homeListItem.getAttributes()[l].getValue().equalsIgnoreCase(selectedId)) {

                                selectedCheckList.remove(i);
                                break;
                            }
                        }
                    }
                }
            }

        }

    }
}
