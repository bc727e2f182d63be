/*
 * Shows the attachments of one entity activity in a list and lets the user share that activity or
 * view its sharing history through bottom-sheet dialogs. In onCreateView the fragment reads the
 * activity id, entity code and entity type from its arguments and fetches the activity through
 * EntityActivityHandler. showAttachments then fills the list, collects the activity's hotspots
 * into hotSpotValues and decides whether the options menu appears. The Share menu item opens a
 * sheet of hotspot checkboxes and notification channels, and its button builds an EntityActivity
 * from the checked hotspots and posts it as JSON through HotSpotActionAsyncTask. The History menu
 * item refetches the activity and lists its share details in a separate sheet; each sheet's views
 * are held in fields that its initialize method rebinds, so listeners act on the sheet built most
 * recently.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.ShareDetails;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.HotSpotActionAsyncTask;
import com.selvimex.entityactivity.adapter.EntityActivityAttachmentsListAdapter;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

/**
 * Relies on the singleton returned by EntityActivity.getInstance() for assets, the action bar
 * title, back navigation and switching fragments, so that host must exist before onCreateView
 * runs.
 */
public class EAAttachmentsFragment extends Fragment  {

    /**
     * Built in setAdapterToList once the fetch returns; while it is null, item clicks fall through
     * to openAttachment.
     */
    private EntityActivityAttachmentsListAdapter attachmentsListAdapter;
    ListView listView;
    /**
     * Starts empty in onCreateView and is replaced by the fetched activity's attachment list;
     * openAttachment and getOnlyImagesList read it by position.
     */
    private List<EntityAttachment> attachmentsList;
    /**
     * The option-sheet views from here to tv_options_header_dropdown are rebound by
     * initializeBottomSheetOptions each time a share sheet is built.
     */
    private LinearLayout ll_notify_desc;
    private TextView tv_notify_heading;
    private CheckBox chk_push;
    private CheckBox chk_alert;
    private CheckBox chk_email;
    private LinearLayout ll_notify;
    private Button btn_action;
    private TextView tv_header_name;
    private TextView tv_header_dropdown;
    /**
     * Holds one inflated checkbox row per hotspot option, appended in option order;
     * onParticipantSelection walks all of its children.
     */
    private LinearLayout ll_action_items;
    private TextView tv_options_header_dropdown;
    /**
     * Labels of the hotspot boxes currently checked; a fresh empty set is installed each time the
     * share sheet opens, and prepareEntityActivityForRespectedAction turns it into access details
     * and recipients.
     */
    private HashSet<String> selectedParticipants;
    /**
     * Typeface applied to the dropdown headers of both sheets.
     */
    private Typeface typeface_images;
    /**
     * Free-text note from the share sheet, sent trimmed as the activity note.
     */
    EditText et_description;
    Dialog bottomSheetHotSpotOptions;
    /**
     * Activity id from the arguments, used to fetch the attachments, as the id of the activity
     * that is shared, and to fetch its history.
     */
    String activity_type_id = null;
    String entityType = null,entityCode = null;
    private EntityActivity newEntityActivity = null;
    Dialog bottomSheetHotSpotOptionsmenu;
    /**
     * Comma-joined hotspots of the fetched activity, so hotspots A and B give "A,B"; null until
     * showAttachments finds one, and passed on when the share sheet asks for options.
     */
    String  hotSpotValues = null;
    private TextView tv_header_history_dropdown;
    private LinearLayout ll_history_items;
    /**
     * Sub type of the fetched activity; the value External, in any case, hides the options menu.
     */
    private String subType = null;
    /**
     * Share details from the last successful history fetch; reset in onCreateView, and if a later
     * fetch fails the finally block shows the value still held here.
     */
    private List<ShareDetails> resShareDetails = null;
    /**
     * History sheet, dismissed on the header tap or in onDestroy.
     */
    Dialog bottomSheetWithActivityHistory;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, since the fragment manager adds the returned
        // view itself.
        View view =  inflater.inflate(R.layout.entity_attachments_frag, container, false);
        resShareDetails = null;
        // Loads the header typeface from the host's assets; Typeface.createFromAsset throws if the
        // font file cannot be read.
        typeface_images = Typeface.createFromAsset(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        listView = (ListView)view.findViewById(R.id.ea_attachments_list);
        FloatingActionButton fabAddAttach = (FloatingActionButton)view.findViewById(R.id.ea_fab_attachment);
        fabAddAttach.setImageResource(R.drawable.icon_plus);
        fabAddAttach.setSize(FloatingActionButton.SIZE_NORMAL);
        fabAddAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands on this fragment's own arguments bundle, so the new-attachment screen gets
                // the same activity id, entity code and entity type.
                EANewAttachmentsFragment newAttachmentsFragment = new EANewAttachmentsFragment();
                newAttachmentsFragment.setArguments(getArguments());
                com.selvimex.entityactivity.activity.EntityActivity.getInstance().moveToFragment(newAttachmentsFragment);

            }
        });
        // The add button stays hidden, so its click handler only runs if something makes it
        // visible again.
        fabAddAttach.setVisibility(View.GONE);
        attachmentsList = new ArrayList<>();

        // Without arguments no fetch runs and entityType stays null, so the share sheet would open
        // with no hotspot options.
        if (getArguments() != null) {
            activity_type_id = getArguments().getString("activityTypeId");
            if (activity_type_id != null) {
                // Results arrive through the listener set up in getAttachments, which passes them
                // on to showAttachments.
                getAttachments(activity_type_id);
            }
            entityCode = getArguments().getString("entityCode");
            entityType = getArguments().getString("entityType");

        }
        // Sets the host's title and makes its back arrow act as the system back action while this
        // screen is shown.
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText("Attachments");
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With an adapter present, the full attachment list goes to the full-screen viewer
                // as JSON together with the tapped item's URL.
                if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ENTITY_ATTACHMENT", new Gson().toJson(attachmentsListAdapter.getAttachmentList()));
                    // An item with no URL shows a "File not found" toast instead of opening the
                    // viewer.
                    if (attachmentsListAdapter.getAttachmentList().get(position).getUrl() != null) {
                        bundle.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
                        // URLs without an image extension are also passed as DIRECT_OPEN_URL, e.g.
                        // "report.pdf" is sent that way while "photo.png" is not.
                        if(!checkImageExtension((attachmentsListAdapter.getAttachmentList().get(position).getUrl()))) {
                            bundle.putString("DIRECT_OPEN_URL", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
                        }
                        Intent intent = new Intent(getActivity(), AttachmentFullScreenActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else
                        Toast.makeText(getActivity(), "File not found", Toast.LENGTH_SHORT).show();

                }else {
                    // The row's tag stored under the thumbnail id is handed on, and openAttachment
                    // compares it with the default image drawable.
                    openAttachment(position, view.getTag(R.id.iv_attachment_thumbnail));
                }
            }
        });
        return view;
    }
    /**
     * Clears any items the host added and inflates the action-mode menu with the tag item hidden;
     * the menu only appears after showAttachments calls setHasOptionsMenu(true) for an activity
     * whose sub type is not External.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.ea_actionmode_menu, menu);
        menu.findItem(R.id.ea_tag).setVisible(false);
    }
    /**
     * Share opens the options sheet with the share label as action name, and that label later
     * becomes the request's action; History refetches the activity. Returning false marks the item
     * as not consumed, so the event may reach other handlers too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.ea_share) {
            String actionName = getActivity().getResources().getString(R.string.label_option_share);
            displayHotspotOptionsInBottomSheet(activity_type_id, null,hotSpotValues, actionName);
        }
        if (item.getItemId() == R.id.ea_history) {
            processAndDisplayRespectedHistoryInBottomSheet(activity_type_id);
        }
        return false;
    }

    /**
     * Refetches the activity by id and stores its share details when the meta status is SUCCESS
     * and the first item parses; the finally block opens the history sheet for every completion,
     * including failures and exceptions. A null id starts no fetch and shows no sheet.
     */
    private void processAndDisplayRespectedHistoryInBottomSheet(String actitvityId) {
        AsyncTaskListener retrieveListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null) {

                        if (mizeResponse.getMeta() != null) {
                            if (mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {

                                    if (mizeResponse.getItems().get(0) != null) {

                                        // Serializes the first untyped item back to JSON and
                                        // parses it as EntityActivity to get a typed object.
                                        EntityActivity historyEntityActivity = new Gson()
                                                .fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), EntityActivity.class);
                                        if (historyEntityActivity != null) {
                                            resShareDetails = historyEntityActivity.getShareDetails();
                                        }
                                    }
                                }
                            }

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
     * Closes any open option sheet, then builds a new history sheet with one row per non-null
     * share entry, or a single no-history row when the list is null or empty. A list holding only
     * null entries adds no rows at all.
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
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Each row is inflated without a parent and added to the items container
                        // below, in list order.
                        View historyView = inflater.inflate(R.layout.hotspot_history_item, null);
                        TextView tv_history_item = (TextView) historyView.findViewById(R.id.tv_history_item);

                        String comments = null;
                        // A comment is appended as " : text" only when it is not blank; otherwise
                        // nothing follows the date.
                        if (shareDetails.getComments() != null && !shareDetails.getComments().trim().isEmpty()) {
                            comments = " : " + shareDetails.getComments();
                        }
                        StringBuffer history_info = null;
                         // Starts empty so the first hotspot is taken without a leading comma.
                         String  participants = "";
                        // An entry with no action is shown like any other non-share entry.
                        if ("Share".equalsIgnoreCase(shareDetails.getAction())) {
                            // get Hotspots to show
                            if (shareDetails.getAccessDetails() != null && shareDetails.getAccessDetails().size() > 0) {

                                for (AccessDetails accessDetails : shareDetails.getAccessDetails()) {

                                    // Entries without a hotspot are skipped; the rest are joined
                                    // with commas, e.g. A then B give "A,B".
                                    if (accessDetails != null && accessDetails.getHotSpot() != null) {
                                        if (participants == null || participants.trim().isEmpty()) {
                                            participants = accessDetails.getHotSpot();
                                        } else {
                                            participants = participants + "," + accessDetails.getHotSpot();
                                        }

                                    }
                                }
                                if (participants != null && !participants.trim().isEmpty()) {
                                    // Drops one trailing comma, which can appear only when a
                                    // hotspot value itself ends in one, e.g. "A,B," becomes "A,B".
                                    if (participants.contains(",") && participants.endsWith(",")) {
                                        participants = participants.substring(0, participants.lastIndexOf(","));
                                    }
                                }
                            }
                            // Share text puts the creator on the first line, then the hotspots,
                            // the created date and any comment, e.g. creator X, hotspots A,B and
                            // comment c give "X", a line break, then "Shared To A,B on <date> :
                            // c".
                            history_info = new StringBuffer();
                            if (shareDetails.getCreatedByUser() != null && !shareDetails.getCreatedByUser().trim().isEmpty())
                                history_info.append(shareDetails.getCreatedByUser());
                            history_info.append("\nShared To " + participants);

                            history_info.append(" on " + shareDetails.getCreatedDate());
                            if (comments != null) {
                                history_info.append(comments);
                            }

                            // The text is set for every Share entry. Without access details
                            // the hotspot list is simply empty.
                            tv_history_item.setText(history_info.toString());
                        } else {
                            // Other entries show the creator, then "Tagged on" with the date and
                            // any comment; a blank creator leaves the text starting with the line
                            // break.
                            history_info = new StringBuffer();
                            if (shareDetails.getCreatedByUser() != null && !shareDetails.getCreatedByUser().trim().isEmpty())
                                history_info.append(shareDetails.getCreatedByUser());
                            history_info.append("\nTagged" + " on " + shareDetails.getCreatedDate());
                            if (comments != null) {
                                history_info.append(comments);
                            }
                            tv_history_item.setText(history_info.toString());
                        }
                        ll_history_items.addView(historyView);
                    }
                }
            } else {
                // Empty history still shows the sheet, with a single row carrying the localized
                // no-history message.
                ll_history_items.setVisibility(View.VISIBLE);
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View historyView = inflater.inflate(R.layout.hotspot_history_item, null);
                TextView tv_history_item = (TextView) historyView.findViewById(R.id.tv_history_item);
                tv_history_item.setText(getActivity().getResources().getString(R.string.msg_no_history_found));
                ll_history_items.addView(historyView);
            }
            // The header dropdown closes this history sheet.
            tv_header_history_dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetWithActivityHistory.dismiss();

                }
            });
            // Set cancelable so a tap outside or back also closes the sheet.
            bottomSheetWithActivityHistory.setCancelable(true);
            // Forces the sheet fully open rather than at its peek height, using the support
            // library's bottom-sheet frame found by its design id.
            BottomSheetBehavior.from((FrameLayout) bottomSheetWithActivityHistory.findViewById(android.support.design.R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetWithActivityHistory.show();
        } catch (Exception e) {
            // Any failure while building rows is printed and the sheet is not shown, because
            // show() is inside the try.
            e.printStackTrace();
        }
    }


    /**
     * Builds the share sheet: one checkbox per hotspot option that EntityActivityUtils returns for
     * the entity type and the current hotspot string, then clicks the boxes marked as default so
     * they pass through the same selection rules. Each opening starts with an empty selection, so
     * checks from an earlier sheet are dropped.
     */
    public void displayHotspotOptionsInBottomSheet(final String actitvityId, final String attachmentId, String hotspotValue, final String selectedAction) {
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }

        bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);
        // Must run before rows are added or listeners are set, since both use the fields this call
        // rebinds.
        initializeBottomSheetOptions(bottomSheetHotSpotOptions, selectedAction);
        setSelectedParticipants(new HashSet<String>());

        if (entityType != null && !entityType.trim().isEmpty()) {

            LinkedList<String> existingOptions = EntityActivityUtils
                    .getInstance()
                    .excludeListOfExistingHotspotOptions(getActivity(), entityType, hotspotValue);

            // A null or empty option list leaves the sheet with no checkboxes; the button then
            // sends nothing, because nothing can be selected.
            if (existingOptions != null && existingOptions.size() > 0) {
                for (int i = 0; i < existingOptions.size(); i++) {
                    if (existingOptions.get(i) != null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View hotspotView = inflater.inflate(R.layout.hotspot_option_item, null);
                        CheckBox chk_box_participant = (CheckBox) hotspotView.findViewById(R.id.chk_box_participant);
                        chk_box_participant.setText(existingOptions.get(i));
                        // Every box routes its clicks to onParticipantSelection, which keeps
                        // selectedParticipants in step with what is checked.
                        chk_box_participant.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onParticipantSelection(v);
                            }
                        });
                        ll_action_items.addView(hotspotView, ll_action_items.getChildCount());
                    }
                }

                // Second pass over the rows: for each option reported as default for the entity
                // type, performClick on the row at the same index toggles the box on and fires its
                // listener, so defaults enter the selection set.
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
        // Builds the request once to check that something is selected, then processRespectedAction
        // builds and sends it; the sheet closes whether or not anything was sent.
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EntityActivity entityActivity =  prepareEntityActivityForRespectedAction(actitvityId, null, selectedAction);
                if (entityActivity != null && entityActivity.getAction() != null) {
                    processRespectedAction(actitvityId, selectedAction);
                }
                bottomSheetHotSpotOptions.dismiss();
            }
        });
        bottomSheetHotSpotOptions.setCancelable(true);
        // Same forced expansion as the history sheet, so every option row is visible without
        // dragging.
        BottomSheetBehavior.from((FrameLayout) bottomSheetHotSpotOptions.findViewById(android.support.design.R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetHotSpotOptions.show();
    }

    /**
     * Keeps selectedParticipants matching the boxes, comparing labels ignoring case. Checking
     * External empties the set, then unchecks and disables every other box so External is shared
     * alone; unchecking it re-enables all boxes but leaves them unchecked. The set must already
     * exist, which displayHotspotOptionsInBottomSheet ensures before any row is added.
     */
    public void onParticipantSelection(View v) {

        // The box is looked up again through the clicked view's parent row, so it works whether v
        // is the box itself or another view in the row.
        CheckBox chk_box_participant = (CheckBox) ((View) v.getParent()).findViewById(R.id.chk_box_participant);
        if (chk_box_participant.isChecked()) {
            selectedParticipants.add(chk_box_participant.getText().toString());
            setSelectedParticipants(selectedParticipants);

            if (chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                // For example, with A and B checked, checking External leaves the set as
                // {External}.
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
        } else if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0 && getSelectedParticipants().contains(chk_box_participant.getText().toString())) {
            // Unchecking removes the label; the size and contains checks make unchecking a label
            // that is not in the set do nothing.
            getSelectedParticipants().remove(chk_box_participant.getText().toString());

            if (chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                if (ll_action_items.getChildCount() > 0) {
                    for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox disable_chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);

                        // Only enables the boxes again; their checked state and the selection set
                        // are not restored.
                        disable_chk_box_participant.setEnabled(true);
                        disable_chk_box_participant.setFocusable(true);

                    }
                }
            }

        }
    }



    /**
     * Rebinds the option-sheet fields to the views of the given dialog and shows the action name
     * both as the header and as the button label.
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
    /**
     * Rebinds the history fields to the given dialog; rows added later go into its items
     * container.
     */
    private void initializeBottomSheetHistory(Dialog bottomSheet) {
        ll_history_items = (LinearLayout) bottomSheet.findViewById(R.id.ll_history_items);
        tv_header_history_dropdown = (TextView) bottomSheet.findViewById(R.id.tv_header_history_dropdown);
        tv_header_history_dropdown.setTypeface(typeface_images);
        tv_header_history_dropdown.bringToFront();

    }

    /**
     * Returns a new list of the attachments whose URL has an image extension, in their original
     * order; a null or empty attachment list gives an empty list.
     */
    private  List<EntityAttachment> getOnlyImagesList(){
        ArrayList<EntityAttachment>  imagesList = new ArrayList<>();
        if(attachmentsList != null){
            for(int i = 0 ;i<attachmentsList.size(); i++){
                if(checkImageExtension(attachmentsList.get(i).getUrl())){
                    imagesList.add(attachmentsList.get(i));
                }
            }
        }
        return imagesList;
    }
    /**
     * Decides by the text after the last dot, ignoring case: png, jpg, jpeg, gif and bmp count, so
     * "a/b.JPG" is an image while "doc.pdf" or "x.png?v=1" is not. Null or empty names are never
     * images.
     */
    private boolean checkImageExtension(String filename){
        boolean isImage = false;
        String temp_extension = null;
        if(filename != null && !filename.isEmpty()) {
            temp_extension = FilenameUtils.getExtension(filename);
            if (temp_extension.equalsIgnoreCase("png")||
                    temp_extension.equalsIgnoreCase("jpg")||
                    temp_extension.equalsIgnoreCase("jpeg")||
                    temp_extension.equalsIgnoreCase("gif")||
                    temp_extension.equalsIgnoreCase("bmp")) {
                // Image
                isImage = true;
            }
        }
        return  isImage;
    }
    /**
     * Fetches the activity for the given id and hands the response items to showAttachments; a
     * null response or null items changes nothing and shows no message.
     */
    private void getAttachments(String attachmnetId) {
        EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(), attachmnetId, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // Guarantees a non-null list before results arrive.
                if (attachmentsList == null)
                    attachmentsList = new ArrayList<>();
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getItems() != null) {
                    showAttachments(mizeResponse.getItems());
                }
            }
        }, false);
    }
    /**
     * Converts the raw items to EntityActivity through JSON and uses only the first. Its sub type
     * toggles the options menu, its hotspots extend hotSpotValues and its attachments feed the
     * adapter; a missing or null first item shows a "No attachments Found" dialog instead.
     */
    private void showAttachments(List items) {
        String json = new Gson().toJson(items);
        EntityActivity[] entityActivities = new Gson().fromJson(json, EntityActivity[].class);
        if (entityActivities != null && entityActivities.length > 0 && entityActivities[0] != null) {
            subType = entityActivities[0].getSubType();
            // Only a sub type equal to External, in any case, hides the menu; null or any other
            // value shows it.
            if (subType != null && (subType == null || subType != null) && subType.equalsIgnoreCase("External")) {
                setHasOptionsMenu(false);
            } else {
                setHasOptionsMenu(true);
            }

            // hotSpotValues is not reset here, so these hotspots are appended to whatever it
            // already holds.
            List<AccessDetails> accessDetailsList = entityActivities[0].getAccessDetails();
            if (accessDetailsList != null && accessDetailsList.size() > 0) {

                for (AccessDetails accessDetail : accessDetailsList) {

                    if (accessDetail != null && accessDetail.getHotSpot() != null) {
                        if (hotSpotValues == null) {
                            hotSpotValues = accessDetail.getHotSpot();
                        } else {
                            hotSpotValues = hotSpotValues + "," + accessDetail.getHotSpot();
                        }
                    }
                }
                if(hotSpotValues != null && !hotSpotValues.trim().isEmpty()){
                    if(hotSpotValues.contains(",") && hotSpotValues.endsWith(",")){
                        // Removes one trailing comma, e.g. "A,B," becomes "A,B".
                        hotSpotValues = hotSpotValues.substring(0, hotSpotValues.lastIndexOf(","));

                    }
                }
            }
            // A null attachment list leaves the list view without an adapter and shows no message;
            // an empty one sets an adapter with no rows.
            if (entityActivities[0].getAttachments() != null) {
                attachmentsList = entityActivities[0].getAttachments();
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
                    setAdapterToList(attachmentsList, entityActivities[0]);
                }else{
                    setAdapterToList(attachmentsList, entityActivities[0]);

                }

            }

        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), "", "Info", "No attachments Found", "ok");
        }
    }
    /**
     * Replaces the adapter with one over the given list and activity; item clicks then read the
     * list back through getAttachmentList.
     */
    private void setAdapterToList(List<EntityAttachment> attachmentsList, EntityActivity entityActivity ) {
        attachmentsListAdapter = new EntityActivityAttachmentsListAdapter(getActivity(), attachmentsList, false , entityActivity);
        listView.setAdapter(attachmentsListAdapter);
    }

    /**
     * Same as above but the adapter is built without the activity.
     */
    private void setAdapterToList(List<EntityAttachment> attachmentsList) {
        attachmentsListAdapter = new EntityActivityAttachmentsListAdapter(getActivity(), attachmentsList, false);
        listView.setAdapter(attachmentsListAdapter);
    }
    /**
     * Looks at the row's thumbnail tag: when it equals the default image drawable id the file is
     * not opened, with a corrupted-file toast for the extension "corrupt" and an unsupported-file
     * toast otherwise. Any other tag, including null, opens the file through ViewProjector under
     * its encoded name. pos must be a valid index, and a present tag must be an Integer.
     */
    private void openAttachment(int pos, Object imgTag) {
        if (attachmentsList != null && attachmentsList.size() > 0) {
            String generatedFileName = attachmentsList.get(pos).getUrl();
            String fileExtension = FileUtils.getExtension(generatedFileName);
            if (imgTag != null && ((Integer) imgTag).intValue() == R.drawable.default_img) {
                if (fileExtension.equalsIgnoreCase("corrupt")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.MSG_CORRUPTED_FILE), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                }
            } else {
                String tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                ViewProjector.getInstance().openFile(tempFileName, getActivity());
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(bottomSheetHotSpotOptionsmenu!= null){
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        if(bottomSheetHotSpotOptions != null){
            bottomSheetHotSpotOptions.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bottomSheetWithActivityHistory != null) {
            bottomSheetWithActivityHistory.dismiss();
        }
    }


    public HashSet<String> getSelectedParticipants() {
        return selectedParticipants;
    }

    public void setSelectedParticipants(HashSet<String> selectedParticipants) {
        this.selectedParticipants = selectedParticipants;
    }

    public EntityActivity getNewEntityActivity() {
        return newEntityActivity;
    }

    public void setNewEntityActivity(EntityActivity newEntityActivity) {
        this.newEntityActivity = newEntityActivity;
    }

    /**
     * Builds the share or tag request from the current selection. Returns null when nothing is
     * selected; an exception thrown before the object is created also gives null, while one thrown
     * later returns the object as built so far.
     */
    private EntityActivity prepareEntityActivityForRespectedAction(final String actitvityId, String attachmentId, final String selectedAction) {
        EntityActivity entityActivity = null;
        try {
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {

                Iterator<String> iterator = getSelectedParticipants().iterator();
                if (iterator != null) {
                    Notification notification = new Notification();
                    List<AccessDetails> accessDetailsList = new LinkedList<>();
                    String tempNotificationTo = null;
                    while (iterator.hasNext()) {

                        AccessDetails accessDetails = new AccessDetails();
                        // Each selected label is trimmed and wrapped in braces, e.g. "A" becomes
                        // the hotspot "{A}".
                        String tempHotSpot = iterator.next();
                        // A blank label still adds an AccessDetails, but with no hotspot and no
                        // recipient.
                        if (tempHotSpot != null && !tempHotSpot.toString().trim().isEmpty()) {
                            if (tempNotificationTo != null) {
                                tempNotificationTo = tempNotificationTo + "," + "{" + tempHotSpot.toString().trim() + "}";
                            } else {
                                tempNotificationTo = "{" + tempHotSpot.toString().trim() + "}";
                            }
                            accessDetails.setHotSpot("{" + tempHotSpot.toString().trim() + "}");
                        }
                        accessDetailsList.add(accessDetails);
                        if (tempNotificationTo != null) {
                            if (tempNotificationTo.trim().endsWith(",")) {
                                tempNotificationTo = tempNotificationTo.substring(0, tempNotificationTo.lastIndexOf(","));
                            }
                            // Recipients are rewritten on each pass, so after the loop they hold
                            // every label, e.g. "{A},{B}"; the order follows the HashSet's
                            // iteration, not the order in which boxes were checked.
                            notification.setNotificationTo(tempNotificationTo);
                        }

                        notification.setIsActive("Y");
                        notification.setEntityAsAttachment("N");
                        notification.setIsDefault("N");
                    }

                    List<NotificationDefinition> notificationDefinitionList = new LinkedList<>();
                    NotificationDefinition emialDefinition = null, pushDefinition = null, smsDefinition = null;
                    // Each checked channel gets a definition with the same recipients; the list is
                    // always in the order e-mail, push, Notify, whatever order the boxes were
                    // checked in.
                    if (chk_email.isChecked()) {
                        emialDefinition = new NotificationDefinition();
                        emialDefinition.setNotificationType("E-mail");
                        if (notification != null && notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            emialDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        emialDefinition.setIsActive("Y");
                        emialDefinition.setGroupEntities("N");
                    }


                    if (chk_push.isChecked()) {
                        pushDefinition = new NotificationDefinition();
                        pushDefinition.setNotificationType("Push");
                        if (notification != null && notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            pushDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        pushDefinition.setIsActive("Y");
                        pushDefinition.setGroupEntities("N");
                    }


                    if (chk_alert.isChecked()) {
                        smsDefinition = new NotificationDefinition();
                        smsDefinition.setNotificationType("Notify");
                        if (notification != null && notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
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

                    notification.setDefns(notificationDefinitionList);

                    entityActivity = new EntityActivity();
                    entityActivity.setEntityType(entityType);
                    entityActivity.setEntityCode(entityCode);
                    // The note is the trimmed description text, or empty if the field returns no
                    // text.
                    entityActivity.setNote((et_description.getText() != null ? et_description.getText().toString().trim() : ""));
                    entityActivity.setNotify("N");

                    // Notify becomes Y only when at least one channel box is checked; with none,
                    // the notification keeps its recipients and an empty definition list.
                    if(notification != null && notification.getDefns() != null && notification.getDefns().size() > 0) {
                        entityActivity.setNotify("Y");
                    }
                    entityActivity.setIsQueueAssign("Y");
                    entityActivity.setIsQueueDelete("N");
                    // Uses the configured DateTime format and falls back to the default format
                    // when none is configured.
                    SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                    if (daeFormat == null) {
                        daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                    }
                    String currentDateAndTime = daeFormat.format(new Date());

                    entityActivity.setDate(currentDateAndTime);

                    // The action is the label the sheet was opened with, so processRespectedAction
                    // picks its service by that label.
                    entityActivity.setAction(selectedAction);
                    // A non-numeric id is printed and the id left unset, and the request is still
                    // returned.
                    if(actitvityId != null){
                        try {
                            long acvtId = Long.parseLong(actitvityId);
                            entityActivity.setId(acvtId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    entityActivity.setNotification(notification);
                    entityActivity.setAccessDetails(accessDetailsList);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return entityActivity;

    }

    /**
     * Serializes the request and posts it through HotSpotActionAsyncTask, with the service URL
     * chosen by action: Tag uses activity_action_tag and any other action uses
     * activity_action_share. On SUCCESS for a Share action the saved filters and search criteria
     * are cleared and the host navigates back.
     */
    private void processRespectedAction(final String actitvityId, final String selectedAction) {

        EntityActivity entityActivity = prepareEntityActivityForRespectedAction(actitvityId, null, selectedAction);
        if(entityActivity != null && entityActivity.getAction() != null) {

            try {
                String action = entityActivity.getAction();
                String entityActivityJson = new Gson().toJson(entityActivity);
                if(entityActivityJson != null && !entityActivityJson.trim().isEmpty()){
                    AsyncTaskListener actionActivityListener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                    if (mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        // selectedAction is the label passed from the menu,
                                        // compared with Share ignoring case; other successes leave
                                        // the screen as it is.
                                        if ( selectedAction.equalsIgnoreCase("Share")) {
                                            EntityActivityUtils.getInstance().setSelctedFilters(null);
                                            EntityActivityUtils.getInstance().setSearchCriteria(null);
                                            com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
                                        }
                                    }

                                }

                            }
                        }
                    };
                    Bundle reqBundle = new Bundle();
                    // The JSON goes to the task under postString, next to service_url below.
                    reqBundle.putString("postString", entityActivityJson);

                    // An empty action puts no service_url into the bundle, and a missing property
                    // puts a null one.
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
                    // Runs the task with no parameters, since everything it needs is in the
                    // bundle.
                    hotSpotActionAsyncTask.execute(new Void[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
