/*
 * Shows one call-log activity on a read-only screen and lets the user share it, tag it or view its
 * share history through bottom sheets. onCreateView reads the activity id, entity type and entity
 * code from the arguments, binds the labels and asks EntityActivityHandler for the record. The
 * callback fills the labels in setValuesToFields and turns the options menu on unless the sub-type
 * is "External". The share and tag menu items open an options sheet. Its checkboxes fill the
 * selectedParticipants set, and its button builds an EntityActivity request and posts it through
 * HotSpotActionAsyncTask. The history item fetches the record again and lists its share details in
 * a second sheet.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.ShareDetails;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.HotSpotActionAsyncTask;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.common.EntityActivityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * A platform android.app.Fragment, so getArguments, getActivity and setHasOptionsMenu are the
 * framework versions. The action bar, back arrow and font assets are reached through the
 * EntityActivity.getInstance() singleton, so that activity must exist while this fragment is
 * shown.
 */
public class EAViewCallFragment extends Fragment {

    /**
     * Set from the fragment arguments in onCreateView. When no "activityTypeId" argument is given,
     * activity_type_id keeps its current value, which starts as null, and onCreateView then starts
     * no fetch.
     */
    String activity_type_id=null, entityType=null, entityCode=null;
    /**
     * Rebuilt on each setValuesToFields call whose record has a priority. It holds the entries of
     * the first "ActivityPriority" catalog plus whatever CatalogUtils.addEmptyValues adds, and is
     * used only to map the priority code to a display name.
     */
    ArrayList<CatalogEntryCaches> priorityCatalogEntryCaches;
    /**
     * Icon font loaded from the app assets in onCreateView. The close headers of both bottom
     * sheets are drawn in it, so it must be loaded before either sheet is built.
     */
    Typeface typeface_images;

    /* BottomSheet widgets */
    private LinearLayout ll_action_items;
    /**
     * Rebound by initializeBottomSheetOptions each time the options sheet is built. The click
     * handlers and prepareEntityActivityForRespectedAction read these fields, so they act on
     * whichever options sheet was built last.
     */
    private TextView tv_header_name, tv_header_dropdown;
    /**
     * Notification channel boxes. Each checked box adds one NotificationDefinition to the request:
     * "E-mail" for email, "Push" for push and "Notify" for alert.
     */
    private CheckBox chk_email, chk_alert, chk_push;
    private TextView tv_notify_heading;
    /**
     * Its text, trimmed, becomes the note of the share or tag request.
     */
    EditText et_description;
    private LinearLayout ll_notify, ll_notify_desc;
    private Button btn_action;

    /* BottomSheet widgets */
    private LinearLayout ll_history_items;
    /**
     * Bound by initializeBottomSheetHistory. A click on it dismisses the history sheet.
     */
    private TextView tv_header_history_dropdown;

    private TextView tv_options_header_dropdown;

    /**
     * The options sheet is created anew on every share or tag. Before it opens, the history sheet
     * dismisses both of these dialogs, and the options sheet dismisses the second one.
     */
    Dialog bottomSheetHotSpotOptions,bottomSheetHotSpotOptionsmenu;
    /**
     * Kept in a field so onDestroy can dismiss it. The dialog is built on the activity context and
     * would otherwise stay on screen after the fragment is gone.
     */
    Dialog bottomSheetWithActivityHistory;

    /**
     * Labels of the checked hotspot rows in the options sheet. It is replaced with an empty set
     * each time that sheet opens, filled and emptied by onParticipantSelection, and read by
     * prepareEntityActivityForRespectedAction. Because it is a HashSet, iteration order is
     * unspecified, so hotspots may reach the request in a different order from the sheet.
     */
    private HashSet<String> selectedParticipants;

    /**
     * Label and value views of the call layout, bound in initViews. setValuesToFields writes the
     * *_value views, and it writes txt_call_view_type only for the one client case.
     */
    TextView txt_call_view_phone, txt_call_view_phone_value, txt_call_view_first_name, txt_call_view_first_name_value, txt_call_view_last_name,txt_call_view_last_name_value;
    TextView txt_call_view_date, txt_call_view_date_value, txt_call_view_type, txt_call_view_type_value, txt_call_view_priority,txt_call_view_priority_value;
    TextView txt_call_view_desc, txt_call_view_desc_value;
    /**
     * Comma-joined hotspot names taken from the fetched record's access details. When the options
     * sheet opens, this string is passed to excludeListOfExistingHotspotOptions. setValuesToFields
     * appends to the existing value rather than starting from null.
     */
    String hotSpotValues=null;

    /**
     * Share history taken from the latest successful history fetch. onCreateView resets it to
     * null, so a new view starts with no history.
     */
    private List<ShareDetails> resShareDetails = null;


    /**
     * Must run before any fetch result arrives, because setValuesToFields writes into these views
     * without checking them for null.
     */
    private void initViews(View view) {
        txt_call_view_phone = (TextView)view.findViewById(R.id.txt_call_view_phone);
        txt_call_view_phone_value= (TextView)view.findViewById(R.id.txt_call_view_phone_value);
        txt_call_view_first_name = (TextView)view.findViewById(R.id.txt_call_view_first_name);
        txt_call_view_first_name_value = (TextView)view.findViewById(R.id.txt_call_view_first_name_value);
        txt_call_view_last_name = (TextView)view.findViewById(R.id.txt_call_view_last_name);
        txt_call_view_last_name_value = (TextView)view.findViewById(R.id.txt_call_view_last_name_value);
        txt_call_view_date_value = (TextView)view.findViewById(R.id.txt_call_view_date_value);
        txt_call_view_type_value = (TextView)view.findViewById(R.id.txt_call_view_type_value);
        txt_call_view_priority = (TextView)view.findViewById(R.id.txt_call_view_priority);
        txt_call_view_priority_value = (TextView)view.findViewById(R.id.txt_call_view_priority_value);
        txt_call_view_desc_value = (TextView)view.findViewById(R.id.txt_call_view_desc_value);


        txt_call_view_date= (TextView) view.findViewById(R.id.txt_call_view_date);
        txt_call_view_type = (TextView) view.findViewById(R.id.txt_call_view_type);
        txt_call_view_desc = (TextView) view.findViewById(R.id.txt_call_view_desc);

    }

    /**
     * Reads the arguments first, then binds the views, then starts the fetch. This order
     * guarantees the asynchronous callback finds the ids and the views already in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ea_view_call, container, false);
        // Clears any history list kept from an earlier view of this same fragment instance.
        resShareDetails = null;
        typeface_images = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        // activityTypeId is assigned only when it is present, while entityCode and entityType are
        // assigned even when they are null.
        if(getArguments()!=null) {
            if(getArguments().getString("activityTypeId")!=null)
                activity_type_id = getArguments().getString("activityTypeId");
            entityCode = getArguments().getString("entityCode");
            entityType = getArguments().getString("entityType");
        }

        initViews(view);

        // The title and the back arrow belong to the host activity. The arrow's listener is
        // replaced each time this view is created, and a click sends a back press to that
        // activity.
        EntityActivity.getInstance().text_actionbar_title.setText("Call Logs");
        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityActivity.getInstance().onBackPressed();
            }
        });

        // With no id, the labels keep their layout defaults and the options menu is never turned
        // on.
        if(activity_type_id!=null) retrieveCallDetails(activity_type_id);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bottomSheetWithActivityHistory != null) {
            bottomSheetWithActivityHistory.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.ea_actionmode_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.ea_share) {
            String action = getActivity().getResources().getString(R.string.label_option_share);
            displayHotspotOptionsInBottomSheet(activity_type_id,hotSpotValues,action);
        } else if (item.getItemId() == R.id.ea_tag) {
            String action = getActivity().getResources().getString(R.string.label_option_tag);
            displayHotspotOptionsInBottomSheet(activity_type_id,hotSpotValues,action);
        } else if (item.getItemId() == R.id.ea_history) {
            processAndDisplayRespectedHistoryInBottomSheet(activity_type_id);
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Fetches the record again by id and shows its share details. A null id does nothing. The
     * finally block opens the sheet even when the status is not SUCCESS or parsing throws; in that
     * case it shows the list kept from an earlier successful fetch, or the "no history" row when
     * that list is null.
     */
    private void processAndDisplayRespectedHistoryInBottomSheet(String actitvityId) {
        AsyncTaskListener retrieveListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int value) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                            && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null
                            && response.getItems().size() > 0 && response.getItems().get(0) != null) {
                        // Serializes the first response item back to JSON and parses that JSON as
                        // the domain EntityActivity, turning whatever object getItems holds into a
                        // typed record. If the shape does not match, Gson throws and control lands
                        // in the catch.
                        com.selvimex.domain.common.EntityActivity historyEntityActivity = new Gson().fromJson(new Gson().toJson(response.getItems().get(0)), com.selvimex.domain.common.EntityActivity.class);
                        if (historyEntityActivity != null) {
                            resShareDetails = historyEntityActivity.getShareDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    displayRespectedHistoryInBottomSheet(resShareDetails);
                }
            }
        };
        if (actitvityId != null) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(), actitvityId, retrieveListener, true);
        }
    }

    /**
     * Builds a new history sheet on each call after dismissing any options sheets. It adds one row
     * per non-null entry. A "Share" entry (any case) with user u1, hotspots A and B, date d and
     * comment ok reads "u1\nShared To A,B on d : ok". Any other entry reads "u1\nTagged on d :
     * ok". A null or empty list gives a single msg_no_history_found row.
     */
    private void displayRespectedHistoryInBottomSheet(List<ShareDetails> resShareDetails) {
        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        bottomSheetWithActivityHistory = new BottomSheetDialog(getActivity());
        bottomSheetWithActivityHistory.setContentView(R.layout.hotspot_history);
        initializeBottomSheetHistory(bottomSheetWithActivityHistory);

        try {
            if (resShareDetails != null && resShareDetails.size() > 0) {
                for (ShareDetails shareDetails : resShareDetails) {
                    if (shareDetails != null) {
                        ll_history_items.setVisibility(View.VISIBLE);

                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View historyView = inflater.inflate(R.layout.hotspot_history_item, null);
                        TextView tv_history_item = (TextView) historyView.findViewById(R.id.tv_history_item);

                        // Only a non-blank comment is appended, after the " : " separator. A null
                        // or blank comment adds nothing.
                        String comments = null;
                        if (shareDetails.getComments() != null && !shareDetails.getComments().trim().isEmpty()) {
                            comments = " : " + shareDetails.getComments();
                        }
                        String participants = "";
                        // An entry with no action is shown like any other non-share entry.
                        if ("Share".equalsIgnoreCase(shareDetails.getAction())) {
                            // A Share entry without access details names no hotspots.
                            if (shareDetails.getAccessDetails() != null && shareDetails.getAccessDetails().size() > 0) {
                                for (AccessDetails accessDetails : shareDetails.getAccessDetails()) {
                                    if (accessDetails != null && accessDetails.getHotSpot() != null) {
                                        // The first hotspot is assigned directly and each later
                                        // one is added after a comma, while null hotspots are
                                        // skipped. For example, hotspots A, null and B give "A,B".
                                        if (participants != null && !participants.trim().isEmpty()) {
                                            participants = participants + "," + accessDetails.getHotSpot();
                                        } else {
                                            participants = accessDetails.getHotSpot();
                                        }
                                    }
                                }
                                if (participants != null && !participants.trim().isEmpty() && participants.contains(",") && participants.endsWith(",")) {
                                    participants = participants.substring(0, participants.lastIndexOf(","));
                                }
                            }
                            StringBuffer history_info = new StringBuffer();
                            if (shareDetails.getCreatedByUser() != null && !shareDetails.getCreatedByUser().trim().isEmpty()) {
                                history_info.append(shareDetails.getCreatedByUser());
                            }
                            // When no hotspot was collected, participants is empty and the text
                            // reads "Shared To  on" followed by the date.
                            history_info.append("\nShared To " + participants);
                            // The date is appended as stored. Java string concatenation turns a
                            // null date into the text "null".
                            history_info.append(" on " + shareDetails.getCreatedDate());
                            if (comments != null) {
                                history_info.append(comments);
                            }
                            tv_history_item.setText(history_info.toString());
                        } else {
                            StringBuffer history_info = new StringBuffer();
                            if (shareDetails.getCreatedByUser() != null && !shareDetails.getCreatedByUser().trim().isEmpty()) {
                                history_info.append(shareDetails.getCreatedByUser());
                            }
                            history_info.append("\nTagged on " + shareDetails.getCreatedDate());
                            if (comments != null) {
                                history_info.append(comments);
                            }
                            tv_history_item.setText(history_info.toString());
                        }

                        // Rows are appended in list order, so the newest entry appears wherever
                        // the server placed it in the list.
                        ll_history_items.addView(historyView);
                    }
                }
            } else {
                // Fallback for a null or empty history: one row with the localized "no history"
                // message.
                ll_history_items.setVisibility(View.VISIBLE);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View historyView = inflater.inflate(R.layout.hotspot_history_item, null);
                TextView tv_history_item = (TextView) historyView.findViewById(R.id.tv_history_item);
                tv_history_item.setText(getActivity().getResources().getString(R.string.msg_no_history_found));
                ll_history_items.addView(historyView);
            }

            // Wired after the rows are added. It dismisses the sheet, and the next history request
            // builds a fresh one.
            tv_header_history_dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetWithActivityHistory.dismiss();
                }
            });

            bottomSheetWithActivityHistory.setCancelable(true);
            // Forces the sheet to the expanded state instead of its peek height, so all rows are
            // visible at once. It looks up the support library's design_bottom_sheet container
            // that wraps the content. If the lookup or show throws, the catch prints the stack
            // trace and the sheet is not shown.
            BottomSheetBehavior.from((FrameLayout) bottomSheetWithActivityHistory.findViewById(android.support.design.R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetWithActivityHistory.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the share or tag sheet. The hotspot rows come from
     * excludeListOfExistingHotspotOptions for the entity type and the record's current hotspots,
     * and defaults are pre-checked. With a null or blank entityType no rows are added, so nothing
     * can be selected and the action button sends nothing.
     */
    public void displayHotspotOptionsInBottomSheet(String actitvityId, String hotspotValue, String selectedAction) {
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);
        initializeBottomSheetOptions(bottomSheetHotSpotOptions, selectedAction);
        // A new set for each sheet, so choices from an earlier sheet do not carry over. It must
        // exist before the performClick calls below, because onParticipantSelection adds to it.
        setSelectedParticipants(new HashSet<String>());

        if (entityType != null && !entityType.trim().isEmpty()) {
            LinkedList<String> existingOptions = EntityActivityUtils.getInstance().excludeListOfExistingHotspotOptions(getActivity(), entityType, hotspotValue);
            if (existingOptions != null && existingOptions.size() > 0) {

                for (int i = 0; i < existingOptions.size(); i++) {
                    if (existingOptions.get(i) != null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View hotspotView = inflater.inflate(R.layout.hotspot_option_item, null);
                        CheckBox chk_box_participant = (CheckBox) hotspotView.findViewById(R.id.chk_box_participant);
                        chk_box_participant.setText(existingOptions.get(i));
                        chk_box_participant.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onParticipantSelection(v);
                            }
                        });
                        // Appended at the end, so rows follow the list order. The next loop reads
                        // row i by the same index i.
                        ll_action_items.addView(hotspotView, ll_action_items.getChildCount());
                    }
                }

                // Runs as a second pass, once every row exists. performClick toggles the box and
                // runs its click listener, so default rows go through onParticipantSelection just
                // as a user tap would, including the "External" rule that unchecks and disables
                // the other rows.
                for (int i = 0; i < existingOptions.size(); i++) {
                    if (existingOptions.get(i) != null && ll_action_items.getChildCount() > 0 && ll_action_items.getChildAt(i) != null) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                        if (EntityActivityUtils.getInstance().isActivityDefault(getActivity(), existingOptions.get(i), entityType)) {
                            chk_box_participant.performClick();
                        }
                    }
                }
            }
        }

        tv_header_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetHotSpotOptions.dismiss();
            }
        });

        // Builds the request once to check that it has content, then calls processRespectedAction,
        // which builds it again from the same widgets and sends it. The sheet is dismissed in
        // every case, after the widgets have been read.
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.selvimex.domain.common.EntityActivity entityActivity = prepareEntityActivityForRespectedAction(actitvityId, selectedAction);
                if (entityActivity != null && entityActivity.getAction() != null) {
                    processRespectedAction(actitvityId, selectedAction);
                }
                bottomSheetHotSpotOptions.dismiss();
            }
        });

        bottomSheetHotSpotOptions.setCancelable(true);
        // Same expansion as the history sheet, so every hotspot row is visible without dragging.
        BottomSheetBehavior.from((FrameLayout) bottomSheetHotSpotOptions.findViewById(android.support.design.R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetHotSpotOptions.show();
    }

    /**
     * Fetches the call record and fills the labels from the first item returned. A null or empty
     * id shows an "Invalid Call Id" toast instead of fetching.
     */
    private void retrieveCallDetails(String callId){
        AsyncTaskListener lisner = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int val) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Concatenation calls toString on the response, or prints "null" when there is
                // none, before any null check.
                System.out.println("alex---id--"+response);
                if(response!=null) {
                    if(response.getItems()!=null) {
                        // The items list is serialized and parsed back as an EntityActivity array,
                        // and only element 0 is displayed.
                        String json = new Gson().toJson(response.getItems());
                        com.selvimex.domain.common.EntityActivity[] entity = new Gson().fromJson(json, com.selvimex.domain.common.EntityActivity[].class);
                        if(entity!=null) {
                            if(entity.length>0)
                                setValuesToFields(entity[0]);
                        }
                    }
                }
            }
        };

        if(callId!=null && !callId.isEmpty()) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(), callId, lisner, false);
        } else {
            Toast.makeText(getActivity(),"Invalid Call Id",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the labels, decides whether the menu is offered and builds hotSpotValues. A sub-type
     * of "External" in any case hides the share, tag and history menu. Any other sub-type, or
     * none, shows the menu.
     */
    private void setValuesToFields(com.selvimex.domain.common.EntityActivity entity){
        if(entity!=null){
            if (entity.getSubType() != null && (entity.getSubType() != null && entity.getSubType().equalsIgnoreCase("External"))) {
                setHasOptionsMenu(false);
            } else {
                setHasOptionsMenu(true);
            }
            List<String> hotspotCodes = new LinkedList<String>();
            List<AccessDetails> accessDetailsList = entity.getAccessDetails();
            if (accessDetailsList != null && accessDetailsList.size() > 0) {
                for (AccessDetails accessDetail : accessDetailsList) {
                    if (accessDetail != null && accessDetail.getHotSpot() != null) {
                        // Each non-null hotspot is appended after a comma, or becomes the whole
                        // value when the value is still null. For example, hotspots A then B turn
                        // null into "A" and then "A,B", and a second call would continue from
                        // "A,B".
                        hotSpotValues = hotSpotValues != null ? (hotSpotValues + "," + accessDetail.getHotSpot()) : accessDetail.getHotSpot();
                    }
                }
                if (hotSpotValues != null && !hotSpotValues.trim().isEmpty() && hotSpotValues.contains(",") && hotSpotValues.endsWith(",")){
                    hotSpotValues = hotSpotValues.substring(0, hotSpotValues.lastIndexOf(","));
                }
            }


            if(entity.getContact()!=null){
                if(entity.getContact().getFirstName()!=null)
                    txt_call_view_first_name_value.setText(entity.getContact().getFirstName());
                if(entity.getContact().getLastName()!=null)
                    txt_call_view_last_name_value.setText(entity.getContact().getLastName());
                // Phone and extension are shown as phone-ext, so "123" and "4" give "123-4". With
                // only an extension the text starts with "-". With neither, an empty string clears
                // the label.
                String strPhone="";
                if(entity.getContact().getPhone()!=null){
                    strPhone=strPhone+entity.getContact().getPhone();
                }
                if(entity.getContact().getPhoneExt()!=null){
                    strPhone=strPhone+"-"+entity.getContact().getPhoneExt();
                }
                txt_call_view_phone_value.setText(strPhone);
            }

            if(entity.getDate()!=null){
                txt_call_view_date_value.setText(entity.getDate());
            }

            if(entity.getSubType()!=null){
                txt_call_view_type_value.setText(entity.getSubType());
            }

            // For the client checked here, the type row is relabelled "Call type" and shows the
            // extn01 code, overwriting the sub-type written just above.
            if ( Utils.getInstance().isAClient("bluestar") && entity.getExtension() != null && entity.getExtension().getExtn01Code() != null ){
                txt_call_view_type.setText("Call type");
                txt_call_view_type_value.setText(entity.getExtension().getExtn01Code());
            }

            if(entity.getPriority()!=null){
                // Loads the "ActivityPriority" catalog from the local database and takes the
                // entries of its first catalog, then applies addEmptyValues. The first entry whose
                // code matches the priority, ignoring case, supplies the label, so "h" matches
                // code "H". With no match the label keeps its previous text.
                priorityCatalogEntryCaches=new ArrayList<CatalogEntryCaches>();
                List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("ActivityPriority", com.selvimex.entityactivity.activity.EntityActivity.getInstance());
                if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                    priorityCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
                }
                priorityCatalogEntryCaches=CatalogUtils.getInstance().addEmptyValues(priorityCatalogEntryCaches);
                if(priorityCatalogEntryCaches.size()>0){
                    for(int count=0;count<priorityCatalogEntryCaches.size();count++){
                        if(entity.getPriority().equalsIgnoreCase(priorityCatalogEntryCaches.get(count).getEntryCode())){
                            txt_call_view_priority_value.setText(priorityCatalogEntryCaches.get(count).getEntryName());
                            break;
                        }
                    }
                }
            }

            if(entity.getDescription()!=null){
                txt_call_view_desc_value.setText(entity.getDescription());
            }
        }
    }

    /**
     * Binds the history sheet's list container and close header. It must follow setContentView on
     * that dialog, because findViewById searches its content.
     */
    private void initializeBottomSheetHistory(Dialog bottomSheet) {
        ll_history_items = (LinearLayout) bottomSheet.findViewById(R.id.ll_history_items);
        tv_header_history_dropdown = (TextView) bottomSheet.findViewById(R.id.tv_header_history_dropdown);
        tv_header_history_dropdown.setTypeface(typeface_images);
        tv_header_history_dropdown.bringToFront();
    }

    /**
     * Binds all the options sheet widgets to fields and puts the action label on both the header
     * and the button. It must follow setContentView on that dialog.
     */
    public void initializeBottomSheetOptions(Dialog bottomSheet, String selectedAction) {
        ll_action_items = (LinearLayout) bottomSheet.findViewById(R.id.ll_action_items);
        tv_header_name = (TextView) bottomSheet.findViewById(R.id.tv_header_name);
        tv_header_dropdown = (TextView) bottomSheet.findViewById(R.id.tv_header_dropdown);
        tv_header_dropdown.setTypeface(typeface_images);
        tv_header_dropdown.bringToFront();

        ll_notify = (LinearLayout) bottomSheet.findViewById(R.id.ll_notify);
        tv_notify_heading = (TextView) bottomSheet.findViewById(R.id.tv_notify_heading);
        chk_email = (CheckBox) bottomSheet.findViewById(R.id.chk_email);
        chk_alert = (CheckBox) bottomSheet.findViewById(R.id.chk_alert);
        chk_push = (CheckBox) bottomSheet.findViewById(R.id.chk_push);
        ll_notify_desc = (LinearLayout) bottomSheet.findViewById(R.id.ll_notify_desc);
        et_description = (EditText) bottomSheet.findViewById(R.id.et_description);
        btn_action = (Button) bottomSheet.findViewById(R.id.btn_action);

        tv_header_name.setText(selectedAction);
        btn_action.setText(selectedAction);
    }

    public HashSet<String> getSelectedParticipants() {
        return selectedParticipants;
    }

    public void setSelectedParticipants(HashSet<String> selectedParticipants) {
        this.selectedParticipants = selectedParticipants;
    }

    /**
     * Click handler for each hotspot row. It finds the checkbox again through the parent view, so
     * v may be the box itself or a sibling in the same row. For example, checking A gives {A}.
     * Then checking External gives {External}, with A unchecked and disabled. Unchecking External
     * then gives an empty set, with A enabled again but left unchecked.
     */
    public void onParticipantSelection(View v) {
        CheckBox chk_box_participant = (CheckBox) ((View) v.getParent()).findViewById(R.id.chk_box_participant);
        if (chk_box_participant.isChecked()) {
            selectedParticipants.add(chk_box_participant.getText().toString());
            setSelectedParticipants(selectedParticipants);

            if (chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                // setChecked on the other boxes does not fire their click listeners, so the set is
                // emptied directly before External is added back.
                getSelectedParticipants().clear();
                selectedParticipants.add(chk_box_participant.getText().toString());
                setSelectedParticipants(selectedParticipants);

                if (ll_action_items.getChildCount() > 0) {
                    for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox disable_chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                        if (!disable_chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                            disable_chk_box_participant.setChecked(false);
                            disable_chk_box_participant.setEnabled(false);
                            disable_chk_box_participant.setFocusable(false);
                        }
                    }
                }
            }
        } else {
            // Unchecking removes the label only if the set holds it. Unchecking External
            // re-enables every row, including External itself.
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0 && getSelectedParticipants().contains(chk_box_participant.getText().toString())) {
                getSelectedParticipants().remove(chk_box_participant.getText().toString());
                if (chk_box_participant.getText().toString().equalsIgnoreCase("External") && ll_action_items.getChildCount() > 0) {
                    for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox disable_chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                        disable_chk_box_participant.setEnabled(true);
                        disable_chk_box_participant.setFocusable(true);
                    }
                }
            }
        }
    }

    /**
     * Builds the share or tag request from the current sheet. It returns null when nothing is
     * selected or any step throws. Each name is trimmed and wrapped in braces, so a selection of
     * {A, B} with email checked gives notificationTo "{A},{B}", access hotspots "{A}" and "{B}",
     * one E-mail definition and notify "Y".
     */
    private com.selvimex.domain.common.EntityActivity prepareEntityActivityForRespectedAction(String actitvityId, String selectedAction) {
        com.selvimex.domain.common.EntityActivity entityActivity = null;
        try {
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                Iterator<String> iterator = getSelectedParticipants().iterator();

                if (iterator != null) {
                    Notification notification = new Notification();
                    List<AccessDetails> accessDetailsList = new LinkedList<AccessDetails>();
                    String tempNotificationTo = null;
                    while (iterator.hasNext()) {
                        AccessDetails accessDetails = new AccessDetails();
                        String tempHotSpot = iterator.next();
                        if (tempHotSpot != null && !tempHotSpot.toString().trim().isEmpty()) {
                            if (tempNotificationTo != null) {
                                tempNotificationTo = tempNotificationTo + ",{" + tempHotSpot.toString().trim() + "}";
                            } else {
                                tempNotificationTo = "{" + tempHotSpot.toString().trim() + "}";
                            }
                            accessDetails.setHotSpot("{" + tempHotSpot.toString().trim() + "}");
                        }
                        // A blank name still adds an AccessDetails entry, just without a hotspot.
                        accessDetailsList.add(accessDetails);
                        if (tempNotificationTo != null) {
                            if (tempNotificationTo.trim().endsWith(",")) {
                                tempNotificationTo = tempNotificationTo.substring(0, tempNotificationTo.lastIndexOf(","));
                            }
                            notification.setNotificationTo(tempNotificationTo);
                        }
                        // These flags are set on every pass with the same values, so the
                        // notification carries them whenever at least one name was selected.
                        notification.setIsActive("Y");
                        notification.setEntityAsAttachment("N");
                        notification.setIsDefault("N");
                    }
                    List<NotificationDefinition> notificationDefinitionList = new LinkedList<NotificationDefinition>();
                    NotificationDefinition emialDefinition = null;

                    if (chk_email.isChecked()) {
                        emialDefinition = new NotificationDefinition();
                        emialDefinition.setNotificationType("E-mail");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            emialDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        emialDefinition.setIsActive("Y");
                        emialDefinition.setGroupEntities("N");
                    }

                    NotificationDefinition pushDefinition = null;

                    if (chk_push.isChecked()) {
                        pushDefinition = new NotificationDefinition();
                        pushDefinition.setNotificationType("Push");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            pushDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        pushDefinition.setIsActive("Y");
                        pushDefinition.setGroupEntities("N");
                    }

                    NotificationDefinition smsDefinition = null;
                    if (chk_alert.isChecked()) {
                        smsDefinition = new NotificationDefinition();
                        smsDefinition.setNotificationType("Notify");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            smsDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        smsDefinition.setIsActive("Y");
                        smsDefinition.setGroupEntities("N");
                    }

                    if (emialDefinition != null) {
                        notificationDefinitionList.add(emialDefinition);
                    }

                    if (pushDefinition != null) {
                        notificationDefinitionList.add(pushDefinition);
                    }

                    if (smsDefinition != null) {
                        notificationDefinitionList.add(smsDefinition);
                    }

                    // Definitions are added in a fixed order: email, then push, then notify, each
                    // only when its box was checked.
                    notification.setDefns(notificationDefinitionList);

                    entityActivity = new com.selvimex.domain.common.EntityActivity();
                    entityActivity.setEntityType(entityType);
                    entityActivity.setEntityCode(entityCode);
                    entityActivity.setNote(et_description.getText() != null ? et_description.getText().toString().trim() : "");
                    entityActivity.setNotify("N");
                    // notify becomes "Y" exactly when at least one channel box was checked.
                    if (notification != null && notification.getDefns() != null && notification.getDefns().size() > 0) {
                        entityActivity.setNotify("Y");
                    }
                    entityActivity.setIsQueueAssign("Y");
                    entityActivity.setIsQueueDelete("N");

                    // The request date is the current time in the configured "DateTime" format,
                    // falling back to the default format when no "DateTime" format is configured.
                    SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");

                    if (daeFormat == null) {
                        daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                    }
                    String currentDateAndTime = daeFormat.format(new Date());
                    entityActivity.setDate(currentDateAndTime);

                    entityActivity.setAction(selectedAction);

                    if (actitvityId != null) {
                        try {
                            // A non-numeric id throws NumberFormatException, which is caught here,
                            // so the request is built without an id.
                            long acvtId = Long.parseLong(actitvityId);
                            entityActivity.setId(acvtId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    entityActivity.setNotification(notification);
                    entityActivity.setAccessDetails(accessDetailsList);
                    Log.d("CC#"+ String.valueOf(EAViewCallFragment.class), "entityActivity:" + entityActivity.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityActivity;
    }

    /**
     * Rebuilds the request, puts its JSON under "postString" and runs HotSpotActionAsyncTask. The
     * action "Tag" (any case) selects the activity_action_tag URL from
     * entityActivity_services.properties, and every other action selects activity_action_share. A
     * missing property leaves service_url null.
     */
    private void processRespectedAction(String actitvityId, String selectedAction) {
        com.selvimex.domain.common.EntityActivity entityActivity = prepareEntityActivityForRespectedAction(actitvityId, selectedAction);

        if (entityActivity != null && entityActivity.getAction() != null) {
            try {
                final String action = entityActivity.getAction();
                String entityActivityJson = new Gson().toJson(entityActivity);
                if (entityActivityJson != null && !entityActivityJson.trim().isEmpty()) {
                    AsyncTaskListener actionActivityListener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int value) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse response) {
                            if (response != null && response.getMeta() != null) {
                                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    // Only a successful Share clears the cached filters and search
                                    // criteria and leaves the screen. A successful Tag keeps the
                                    // current view open, and a failure is not reported.
                                    if (selectedAction.equalsIgnoreCase("Share")) {
                                        EntityActivityUtils.getInstance().setSelctedFilters(null);
                                        EntityActivityUtils.getInstance().setSearchCriteria(null);
                                        EntityActivity.getInstance().onBackPressed();
                                    }
                                }
                            }
                        }
                    };


                    Bundle reqBundle = new Bundle();
                    reqBundle.putString("postString", entityActivityJson);


                    if (!action.isEmpty()) {
                        String serviceUrl = null;
                        Properties entityActivityProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "entityActivity_services.properties");
                        if (action.equalsIgnoreCase("Tag")) {
                            if (entityActivityProperties.getProperty("activity_action_tag") != null) {
                                serviceUrl = entityActivityProperties.getProperty("activity_action_tag");
                            }
                        } else {
                            if (entityActivityProperties.getProperty("activity_action_share") != null) {
                                serviceUrl = entityActivityProperties.getProperty("activity_action_share");
                            }
                        }

                        reqBundle.putString("service_url", serviceUrl);
                    }

                    HotSpotActionAsyncTask hotSpotActionAsyncTask = new HotSpotActionAsyncTask(getActivity(), reqBundle, actionActivityListener);
                    hotSpotActionAsyncTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
