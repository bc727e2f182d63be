/*
 * Shows the comments of one entity activity in a list and lets the user post a new comment. It
 * also lets the user tag or share the activity, or a single comment, with hotspot participants
 * through bottom sheets. onCreateView reads the fragment arguments and picks a mode that decides
 * whether the send bar is shown. It then wires the click listeners and, when an activity id was
 * passed, fetches that activity's comments into externalCommentsList, which backs the list
 * adapter. Sending goes through saveCommentsToEntityActivity, which posts the comment as a JSON
 * activity and, on success, reloads the entity's activity list and redraws the comments. The
 * participant sheet collects checked labels into selectedParticipants and reads the notification
 * checkboxes; prepareEntityActivityForRespectedAction turns both into an EntityActivity that is
 * either posted at once or, for an activity not yet saved, kept in newEntityActivity until the
 * next comment is sent.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.ActionMode;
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
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.ShareDetails;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.domain.search.SearchEntityAdditionalAttribute;
import com.selvimex.dyadapters.DYCommentsAdapter;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.HotSpotActionAsyncTask;
import com.selvimex.entityactivity.common.ActivityOptionsList;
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
import java.util.TimeZone;

/**
 * Most view references are plain fields because the bottom-sheet views are looked up again each
 * time a sheet is built. After any sheet opens, fields such as chk_email, et_description,
 * ll_action_items and btn_action point at the views of the most recently created sheet, and later
 * reads see that sheet.
 */
public class EANewCommentsFragment extends Fragment {
    LinearLayout ll_comment_segments, ll_external_cmts, ll_internal_cmts, ll_comment_send, ll_main, ll_ea_option_tag, ll_ea_option_share, ll_ea_option_history, ll_action_items, ll_history_items;
    TextView tv_external_cmts, tv_header_history_dropdown, tv_options_header_dropdown, txt_option_tag, txt_option_share, txt_option_history, txt_option_tag_icon, txt_option_share_icon, txt_option_history_icon, tv_header_dropdown, txt_new_option, txt_send, cmtstitle, back_arraow_cmtstitle, tv_internal_cmts, tv_header_name, tv_notify_heading;
    EditText edt_comment_send, et_description;
    private Button btn_action;
    /**
     * Each display method dismisses the other sheet before creating a new dialog, so at most one
     * of the options sheet and the options-menu sheet is meant to be on screen; onPause dismisses
     * both.
     */
    Dialog bottomSheetHotSpotOptions, bottomSheetHotSpotOptionsmenu, bottomSheetWithActivityHistory;
    /**
     * The three notification checkboxes stay null until the first options sheet is built, which is
     * why prepareEntityActivityForRespectedAction checks each one for null before reading it.
     */
    private CheckBox chk_email;
    private CheckBox chk_alert;
    private CheckBox chk_push;
    LinearLayout ll_notify, ll_notify_desc;
    Typeface typeface_images;
    ListView list_view_comments;
    MZCommentsView mzCommentsView;
    /**
     * Rebuilt on every render; each render creates a new adapter over externalCommentsList rather
     * than updating this one.
     */
    DYCommentsAdapter cmtsAdapter = null;
    /**
     * Mirrors the comments added to externalCommentsList, and is replaced wholesale by the comment
     * list returned when the entity's activities are reloaded after a save.
     */
    List<EntityComment> commentList;
    List entityActivityList;
    /**
     * Despite its name this list holds both external comments and, when the user has ACTIVITY_SAVE
     * access, the other comment types; it is the list the adapter shows and the list the
     * long-press handler indexes by row position.
     */
    ArrayList<EntityComment> externalCommentsList;
    ArrayList<EntityComment> internalCommentsList;
    /**
     * Id of the activity being shown; null means the activity has not been saved yet. The first
     * successful save fills it from the response, after which later saves send this id so they
     * update the same activity.
     */
    String activity_type_id;
    /**
     * Set to 3 or 4 in onCreateView and possibly back to 3 after a reload; the checks treat 4 and
     * 5 alike, making the send bar visible and making a sent comment appear in the list at once,
     * while 3 leaves the send bar to the argument checks in
     * displayFieldsOptionsBasedOnFeaturesAndConditions.
     */
    int mode = -1;
    private String entityCode = null;
    private String entityActivityTypeId = null;
    private String entityStatus = "";
    /**
     * Filled from the same "entityType" argument as entityType; it is the entity type written on
     * the activity that saveCommentsToEntityActivity posts.
     */
    private String SbName = "";
    /**
     * Holds "External" or "Internal" as chosen on the segment control; used as the comment type
     * whenever no type can be taken from the first listed comment.
     */
    private String comment_type = "External";
    private String entityId = null, entityType = null;
    /**
     * Labels of the hotspot participants checked in the current options sheet. A fresh empty set
     * is installed every time an options sheet opens, so selections never carry over between
     * sheets.
     */
    private HashSet<String> selectedParticipants;
    /**
     * Tag or share settings chosen for an activity that has not been saved yet.
     * saveCommentsToEntityActivity uses it as the base of the posted activity so the participants
     * travel with the first comment, and clears it after a successful save.
     */
    private EntityActivity newEntityActivity = null;
    private LinearLayout layoutComments;
    /**
     * Sub type of the fetched activity; when it equals "External", long-pressing a comment no
     * longer selects it and the options menu is switched off.
     */
    private String subType = null;
    /**
     * Code of the fetched activity, copied onto tag and share requests made for this existing
     * activity.
     */
    private String retrieveEntityCode = null;
    /**
     * Non-null only while a comment is selected; onDestroyActionMode resets it so the next
     * selection starts a new mode.
     */
    private ActionMode mActionMode = null;
    private String selectedCommentId;
    private View selectedCommentView;
    private boolean isEntityActivity;
    /**
     * Comma-joined hotspot values from the fetched activity's access details, handed to the share
     * sheet opened from the action mode and from there to excludeListOfExistingHotspotOptions.
     */
    private String hotSpotValues = null;
    private List<ShareDetails> resShareDetails = null;
    /**
     * When true the send bar is hidden and mode is forced to 3, whatever the other arguments say.
     */
    private boolean isViewModeOnly = false;
    /**
     * Drives the contextual bar that selectItem starts when a comment is long-pressed; its share
     * item opens the participant sheet for the selected comment.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            // Tag and history items are hidden right after inflating, so of the items this
            // callback handles, only share remains reachable from the bar.
            inflater.inflate(R.menu.ea_actionmode_menu, menu);
            MenuItem mnuTag = menu.findItem(R.id.ea_tag);
            mnuTag.setVisible(false);
            MenuItem mnuHistory = menu.findItem(R.id.ea_history);
            mnuHistory.setVisible(false);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed on this pass.
            return false; // Return false if nothing is done
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Share is treated as handled even when no comment is selected, so the click is
            // consumed either way; every other item returns false and is left to the framework.
            boolean isOptionSelected = false;
            if (item.getItemId() == R.id.ea_share) {
                if (getSelectedCommentId() != null) {
                    String selectedAction = getActivity().getResources().getString(R.string.label_option_share);
                    // The sheet gets the shown activity's id, the selected comment id and the
                    // activity's hotspot values, and isNewComment is false, so its action button
                    // posts the share at once through processRespectedAction instead of storing
                    // it.
                    displayHotspotOptionsInBottomSheet(activity_type_id, getSelectedCommentId(), hotSpotValues, selectedAction, false);
                    // Finishing the mode runs onDestroyActionMode, which restores the row colors
                    // and clears the stored selection.
                    mActionMode.finish();
                }
                isOptionSelected = true;
            }
            return isOptionSelected;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The deselect is wrapped so that a failure while recoloring the row cannot stop the
            // finally block from clearing the selection state and the mode reference.
            try {
                deSelectItem(getSelectedCommentId(), getSelectedCommentView());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                setSelectedCommentId(null);
                setSelectedCommentView(null);
                mActionMode = null;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rowviewcomData = inflater.inflate(R.layout.mzcomments_details_view, container, false);
        // Cleared so that a view built again on the same fragment instance does not start with
        // share history loaded for an earlier view.
        resShareDetails = null;
        // The icon font comes from the host activity's assets and must be loaded before
        // initializeLayouViews, which applies it to the new-option icon; the bottom sheets reuse
        // the same typeface.
        typeface_images = Typeface.createFromAsset(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        initializeLayouViews(rowviewcomData);
        selectedParticipants = new HashSet<>();
        // Without arguments, activity_type_id stays null and mode stays -1, so the fragment
        // behaves as a new, unsaved activity with the send bar left at its layout default.
        if (getArguments() != null) {
            activity_type_id = getArguments().getString("activityTypeId");
            entityCode = getArguments().getString("entityCode");
            entityId = getArguments().getString("entityId");
            entityStatus = getArguments().getString("entityStatus");
            entityType = getArguments().getString("entityType");
            SbName = getArguments().getString("entityType");
            // The "ACTIVITY_TYPE_MODE" argument must be present, since equalsIgnoreCase is called
            // on it directly. "new" gives mode 4; any other value gives 3 when
            // DISABLE_REPLY_COMMENT_OPTION is set and 4 otherwise. For example "edit" with the
            // flag false and IS_VIEW_MODE true first yields 4, then the view-mode check below
            // turns it into 3.
            if (getArguments().getString("ACTIVITY_TYPE_MODE").equalsIgnoreCase("new")) {
                mode = 4;
            } else {
                if (getArguments().getBoolean("DISABLE_REPLY_COMMENT_OPTION")) {
                    mode = 3;
                } else {
                    mode = 4;
                }
            }
            isViewModeOnly = getArguments().getBoolean("IS_VIEW_MODE", false);
            if (isViewModeOnly) {
                mode = 3;
            }
        }
        // Check here if entity activity options exists for this entity or not
        String eaOptions = EntityActivityUtils.getInstance().getActivityOptionsFromLocalDB(getActivity(), entityType);
        if (eaOptions != null) {
            try {
                // A malformed options string only prints a stack trace; the fragment carries on
                // building its view.
                ActivityOptionsList activityOptionsList = new Gson().fromJson(eaOptions, ActivityOptionsList.class);
                if (activityOptionsList != null && activityOptionsList.getActivityOptionsList() != null && activityOptionsList.getActivityOptionsList().size() > 0) {
                    for (int k = 0; k < activityOptionsList.getActivityOptionsList().size(); k++) {
                        SearchEntityAdditionalAttribute searchEntityAdditionalAttribute = activityOptionsList.getActivityOptionsList().get(k);
                        if (searchEntityAdditionalAttribute != null && searchEntityAdditionalAttribute.getHotspotName() != null) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is the only assignment in the class, so the send handler always takes the path that
        // saves the comment to the server.
        isEntityActivity = true;
        // The host activity is reached through its static instance; its title is set to the
        // comments label and its back arrow is rewired to the host's own back handling.
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText(getResources().getString(R.string.activity_comment_txt_str));
        ll_main.setVisibility(View.GONE);
        cmtstitle.setText(getResources().getString(R.string.activity_comment_txt_str));
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
            }
        });
        //SetActionbarColor
        CXBranding.getInstance().setActionBarColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), ll_main);
        CXBranding.getInstance().setActionBarTitleColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), back_arraow_cmtstitle);
        CXBranding.getInstance().setActionBarTitleColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), cmtstitle);
        // Must run after mode, isViewModeOnly and activity_type_id have been read from the
        // arguments, because all three decide which controls are visible.
        displayFieldsOptionsBasedOnFeaturesAndConditions();

        // An existing list is kept, so a view recreated on the same instance does not drop
        // comments already gathered.
        if (commentList == null) {
            commentList = new ArrayList<>();
        }

        // The segment control only reacts when switching to the other type: it moves the selected
        // background and text color to the tapped segment and records the type that the send
        // handler falls back on.
        ll_external_cmts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!comment_type.equalsIgnoreCase("External")) {
                    ll_external_cmts.setBackground(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getDrawable(R.drawable.segment_selected_corner));
                    tv_external_cmts.setTextColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getColor(R.color.ea_comment_segment_border));
                    ll_internal_cmts.setBackground(null);
                    tv_internal_cmts.setTextColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getColor(R.color.white));
                    comment_type = "External";
                }
            }
        });

        ll_internal_cmts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!comment_type.equalsIgnoreCase("Internal")) {
                    ll_internal_cmts.setBackground(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getDrawable(R.drawable.segment_selected_corner));
                    tv_internal_cmts.setTextColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getColor(R.color.ea_comment_segment_border));
                    ll_external_cmts.setBackground(null);
                    tv_external_cmts.setTextColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getColor(R.color.white));
                    comment_type = "Internal";
                }
            }
        });

        // Opens the share sheet for an activity that has no id yet; with isNewComment true its
        // button stores the chosen participants in newEntityActivity rather than posting them.
        txt_new_option.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String selectedAction = getActivity().getResources().getString(R.string.label_option_share);
                displayHotspotOptionsInBottomSheet(null, null, null, selectedAction, true);
            }
        });

        // The row position is used as an index into externalCommentsList, which is the list the
        // adapter was built from, so it picks the comment of the pressed row. Selection is allowed
        // when the activity's sub type is unknown or anything other than "External", and the long
        // press is consumed in every case.
        list_view_comments.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (externalCommentsList != null && position >= 0 && externalCommentsList.get(position) != null && externalCommentsList.get(position).getId() != null) {
                    if (subType == null || (subType != null && !subType.equalsIgnoreCase("External"))) {
                        selectItem(externalCommentsList.get(position).getId(), view);
                    }
                }
                return true;// consume the long click
            }
        });

        txt_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new comment reuses the type of the first listed comment when that type is
                // known. Otherwise, for a new activity whose new-option icon is visible and which
                // has no pending share, a share to "External" is prepared first, so the first
                // comment of such an activity is shared externally by default.
                if (isEntityActivity) {
                    if (externalCommentsList != null && externalCommentsList.size() > 0 && externalCommentsList.get(0).getCommentType() != null) {
                        saveCommentsToEntityActivity(edt_comment_send, externalCommentsList.get(0).getCommentType());
                    } else {
                        if (txt_new_option.getVisibility() == View.VISIBLE && getNewEntityActivity() == null) {
                            HashSet<String> defaultValue = new HashSet<>();
                            defaultValue.add("External");
                            setSelectedParticipants(defaultValue);
                            // If no options sheet has been opened yet the notification checkboxes
                            // are still null, so the prepared share carries an empty list of
                            // notification definitions.
                            setNewEntityActivity(prepareEntityActivityForRespectedAction(null, null, "Share", true));
                        }
                        saveCommentsToEntityActivity(edt_comment_send, comment_type);
                    }
                }

                // Adds the comment to the list straight away, stamped with the session user's name
                // and the current time, while the save request runs. The text is read here before
                // this handler clears the field below.
                if (mode == 4 || mode == 5) {
                    String enteredComment = edt_comment_send.getText().toString().trim();
                    if (edt_comment_send != null && enteredComment.length() > 0) {
                        EntityComment globalComment = new EntityComment();
                        globalComment.setComments(enteredComment);
                        globalComment.setCreatedByUser(CommonUtilities.getInstance().getUserSessionInfo(com.selvimex.entityactivity.activity.EntityActivity.getInstance()).getName());
                        // Get formatted date and time
                        SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "DateTime");
                        // When no "DateTime" format is configured the default format is used
                        // instead.
                        if (daeFormat == null) {
                            daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                        }
                        // The timestamp is shown in the session user's time zone when one is set,
                        // and in the format's own zone otherwise.
                        if (CommonUtilities.getInstance().getUserSessionInfo(com.selvimex.entityactivity.activity.EntityActivity.getInstance()).getTimezone() != null) {
                            daeFormat.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(com.selvimex.entityactivity.activity.EntityActivity.getInstance()).getTimezone()));
                        }
                        String currentDateAndTime = daeFormat.format(new Date());
                        globalComment.setCreatedDate(currentDateAndTime);
                        // The comment type is only set when sharing in activities is disabled,
                        // matching the type handling in saveCommentsToEntityActivity.
                        if (!CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
                            if (externalCommentsList != null && externalCommentsList.size() > 0 && externalCommentsList.get(0).getCommentType() != null) {
                                globalComment.setCommentType(externalCommentsList.get(0).getCommentType());
                            } else {
                                globalComment.setCommentType(comment_type);
                            }
                        }
                        if (externalCommentsList == null) {
                            externalCommentsList = new ArrayList<>();
                            externalCommentsList.add(globalComment);
                        } else {
                            externalCommentsList.add(globalComment);
                        }
                        // Rebuilds the adapter over the updated list so the new comment shows at
                        // the bottom.
                        renderCommentsView();
                        edt_comment_send.setText("");
                        commentList.add(globalComment);
                    }
                }
            }
        });

        // An existing activity is loaded from the server, and the new-option icon is hidden
        // because sharing a saved activity goes through the long-press action mode instead.
        if (activity_type_id != null) {
            retriveCommentDetails(activity_type_id);
            txt_new_option.setVisibility(View.GONE);
        }

        return rowviewcomData;
    }

    private void displayHotspotOptionsMenuInBottomSheet(String hotspotValue, String actitvityId, boolean isNewComment) {
        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }
        bottomSheetHotSpotOptionsmenu = new BottomSheetDialog(getActivity());
        bottomSheetHotSpotOptionsmenu.setContentView(R.layout.hotspot_options_menu);

        initializeBottomSheetOptionsMenuViews(bottomSheetHotSpotOptionsmenu);
        // The tag option is hidden for new comments and for private activities
        if (isNewComment || EntityActivityUtils.getInstance().isHotSpotExist(hotspotValue, "Private")) {
            ll_ea_option_tag.setVisibility(View.GONE);
        }
        if (isNewComment) {
            ll_ea_option_history.setVisibility(View.GONE);
        }
        setSelectedParticipants(new HashSet<String>());
        ll_ea_option_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedAction = getActivity().getResources().getString(R.string.label_option_tag);
                displayHotspotOptionsInBottomSheet(actitvityId, null, hotspotValue, selectedAction, isNewComment);
            }
        });
        ll_ea_option_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedAction = getActivity().getResources().getString(R.string.label_option_share);
                displayHotspotOptionsInBottomSheet(actitvityId, null, hotspotValue, selectedAction, isNewComment);
            }
        });
        ll_ea_option_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processAndDisplayRespectedHistoryInBottomSheet(actitvityId);
                bottomSheetHotSpotOptionsmenu.dismiss();
            }
        });
        tv_options_header_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetHotSpotOptionsmenu.dismiss();
            }
        });
        bottomSheetHotSpotOptionsmenu.setCancelable(true);
        bottomSheetHotSpotOptionsmenu.show();
    }

    private void processAndDisplayRespectedHistoryInBottomSheet(String actitvityId) {

        AsyncTaskListener retrieveListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressCount) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                            EntityActivity historyEntityActivity = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), EntityActivity.class);
                            if (historyEntityActivity != null) {
                                resShareDetails = historyEntityActivity.getShareDetails();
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
                        String comments = null;
                        if (shareDetails.getComments() != null && !shareDetails.getComments().trim().isEmpty()) {
                            comments = " : " + shareDetails.getComments();
                        }
                        String participants = "";
                        if (shareDetails.getAction().equalsIgnoreCase("Share")) {
                            if (shareDetails.getAccessDetails() != null && shareDetails.getAccessDetails().size() > 0) {
                                for (AccessDetails accessDetails : shareDetails.getAccessDetails()) {
                                    if (accessDetails != null && accessDetails.getHotSpot() != null) {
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
                                StringBuffer history_info = new StringBuffer();
                                if (shareDetails.getCreatedByUser() != null && !shareDetails.getCreatedByUser().trim().isEmpty()) {
                                    history_info.append(shareDetails.getCreatedByUser());
                                }
                                history_info.append("\nShared To " + participants);
                                history_info.append(" on " + shareDetails.getCreatedDate());
                                if (comments != null) {
                                    history_info.append(comments);
                                }
                                tv_history_item.setText(history_info.toString());
                            }
                        } else {
                            StringBuffer history_info = new StringBuffer();
                            if (shareDetails.getCreatedByUser() != null && !shareDetails.getCreatedByUser().trim().isEmpty()) {
                                history_info.append(shareDetails.getCreatedByUser());
                            }
                            history_info.append("Tagged on " + shareDetails.getCreatedDate());
                            if (comments != null) {
                                history_info.append(comments);
                            }
                            tv_history_item.setText(history_info.toString());
                        }
                        ll_history_items.addView(historyView);
                    }
                }
            } else {
                ll_history_items.setVisibility(View.VISIBLE);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View historyView = inflater.inflate(R.layout.hotspot_history_item, null);
                TextView tv_history_item = (TextView) historyView.findViewById(R.id.tv_history_item);
                tv_history_item.setText(getActivity().getResources().getString(R.string.msg_no_history_found));
                ll_history_items.addView(historyView);
            }
            tv_header_history_dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetWithActivityHistory.dismiss();
                }
            });
            bottomSheetWithActivityHistory.setCancelable(true);
            BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) bottomSheetWithActivityHistory.findViewById(android.support.design.R.id.design_bottom_sheet));
            mBottomSheetBehavior.setState(3);
            bottomSheetWithActivityHistory.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the tag/share sheet. It lists one checkbox per hotspot option for the
     * entity type, ticks the options chosen earlier or marked as default, restores the
     * notification checkboxes of a pending new-activity share, and wires the action button. With
     * isNewComment true the button only stores the selection in newEntityActivity; otherwise it
     * posts the action for activity_type_id and commentId at once.
     */
    public void displayHotspotOptionsInBottomSheet(String actitvityId, String commentId, String hotspotValue, String selectedAction, final boolean isNewComment) {
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
        // The fresh set must be in place before the preselection clicks below, so they start from
        // an empty selection.
        setSelectedParticipants(new HashSet<String>());
        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);

        // Binds ll_action_items, the notification checkboxes, et_description and btn_action to
        // this new sheet; everything below relies on those fields pointing at it.
        initializeBottomSheetOptions(bottomSheetHotSpotOptions, selectedAction, isNewComment);

        // Without an entity type no participant rows are added, and the button then finds no
        // selection, so prepareEntityActivityForRespectedAction returns null.
        if (entityType != null && !entityType.trim().isEmpty()) {
            LinkedList<String> existingOptions = EntityActivityUtils.getInstance().excludeListOfExistingHotspotOptions(getActivity(), entityType, hotspotValue);
            if (existingOptions != null && existingOptions.size() > 0) {

                for (int i = 0; i < existingOptions.size(); i++) {
                    if (existingOptions.get(i) != null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View hotspotView = inflater.inflate(R.layout.hotspot_option_item, null);
                        CheckBox chk_box_participant = (CheckBox) hotspotView.findViewById(R.id.chk_box_participant);
                        chk_box_participant.setText(existingOptions.get(i));
                        // Each tap goes through onParticipantSelection, which keeps
                        // selectedParticipants in step with the checkbox and applies the rule that
                        // "External" excludes the others.
                        chk_box_participant.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onParticipantSelection(v);
                            }
                        });
                        // Rows are appended in the order of existingOptions, which the
                        // preselection loop below relies on when it reads rows back by index.
                        ll_action_items.addView(hotspotView, ll_action_items.getChildCount());
                    }
                }

                // Now implement the logic for automatic selecting of hotspot participants that was defined by the user in entity setup or provide by the user in new tag/share dialog
                for (int i = 0; i < existingOptions.size(); i++) {
                    // Preselection uses performClick so that onParticipantSelection runs and
                    // records the label. For a new activity the pending notificationTo string
                    // decides: with "{External},{Owner}" the rows labelled External and Owner get
                    // ticked. Otherwise each option is ticked when isActivityDefault reports it as
                    // a default for the entity type.
                    if (existingOptions.get(i) != null && ll_action_items.getChildCount() > 0 && ll_action_items.getChildAt(i) != null) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                        if (isNewComment && getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null && getNewEntityActivity().getNotification().getNotificationTo() != null) {
                            if (existingOptions.get(i) != null && !existingOptions.get(i).trim().isEmpty() && getNewEntityActivity().getNotification().getNotificationTo().contains("{" + existingOptions.get(i) + "}")) {
                                chk_box_participant.performClick();
                            }
                        } else {
                            if (EntityActivityUtils.getInstance().isActivityDefault(getActivity(), existingOptions.get(i), entityType)) {
                                chk_box_participant.performClick();
                            }
                        }
                    }

                }
            }
        }

        // For a new activity the notification checkboxes are restored from the pending share's
        // definitions, so reopening the sheet shows what was chosen before; the description row is
        // hidden in this case.
        if (isNewComment) {
            if (getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null && getNewEntityActivity().getNotification().getDefns() != null && getNewEntityActivity().getNotification().getDefns().size() > 0) {
                for (NotificationDefinition notificationDefinition : getNewEntityActivity().getNotification().getDefns()) {
                    if (notificationDefinition != null && notificationDefinition.getNotificationType() != null) {
                        // The type strings must match the ones
                        // prepareEntityActivityForRespectedAction writes, "Push", "Notify" and
                        // "E-mail"; any other type is ignored.
                        switch (notificationDefinition.getNotificationType()) {
                            case "Push":
                                chk_push.setChecked(true);
                                break;
                            case "Notify":
                                chk_alert.setChecked(true);
                                break;
                            case "E-mail":
                                chk_email.setChecked(true);
                                break;
                        }
                    }
                }
            }
            ll_notify_desc.setVisibility(View.GONE);
        }

        tv_header_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetHotSpotOptions.dismiss();
            }
        });
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prepareEntityActivityForRespectedAction returns null when no participant is
                // checked; in that case the earlier pending share, if any, is left unchanged.
                if (isNewComment) {
                    EntityActivity entityActivity = prepareEntityActivityForRespectedAction(actitvityId, commentId, selectedAction, isNewComment);
                    if (entityActivity != null && entityActivity.getAction() != null) {
                        setNewEntityActivity(entityActivity);
                    }
                } else {
                    // The request uses the shown activity's id field rather than the actitvityId
                    // parameter, together with the comment id this sheet was opened for.
                    processRespectedAction(activity_type_id, commentId, selectedAction, false);
                }
                bottomSheetHotSpotOptions.dismiss();
            }
        });
        bottomSheetHotSpotOptions.setCancelable(true);
        BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) bottomSheetHotSpotOptions.findViewById(android.support.design.R.id.design_bottom_sheet));
        // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully expanded instead of
        // peeking.
        mBottomSheetBehavior.setState(3);
        bottomSheetHotSpotOptions.show();
    }

    /**
     * Keeps selectedParticipants in step with a participant checkbox. Checking "External" makes it
     * exclusive: the set is cleared to just "External", and every other row is unchecked and
     * disabled. For example, with Owner and Team ticked, checking External leaves the set as
     * {External}. Unchecking External enables all rows again; unchecking any other label just
     * removes it.
     */
    public void onParticipantSelection(View v) {
        // The clicked view is a checkbox, and it is found again through its parent row by id.
        CheckBox chk_box_participant = (CheckBox) ((View) v.getParent()).findViewById(R.id.chk_box_participant);
        if (chk_box_participant.isChecked()) {
            selectedParticipants.add(chk_box_participant.getText().toString());
            // After this call the field and the getter refer to the same set, so the clear below
            // empties the set that was just added to.
            setSelectedParticipants(selectedParticipants);
            if (chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                // The set is emptied directly because setChecked on the other boxes does not fire
                // their click listeners, so onParticipantSelection would never remove those labels
                // itself.
                getSelectedParticipants().clear();
                selectedParticipants.add(chk_box_participant.getText().toString());
                setSelectedParticipants(selectedParticipants);
                // Disable all hotspot options except "External" option, if external option is selected for tag/share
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
            // A label is removed only if it is in the set; unchecking a box that was never
            // recorded leaves the set as it is.
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                if (getSelectedParticipants().contains(chk_box_participant.getText().toString())) {
                    getSelectedParticipants().remove(chk_box_participant.getText().toString());
                    if (chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                        // Enable all hotspot options again once "External" is deselected
                        if (ll_action_items.getChildCount() > 0) {
                            for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                                View checkedView = ll_action_items.getChildAt(i);
                                CheckBox disable_chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                                // Rows are only re-enabled, not re-checked; the user has to tick
                                // the other participants again.
                                disable_chk_box_participant.setEnabled(true);
                                disable_chk_box_participant.setFocusable(true);
                            }
                        }
                    }
                }
            }
        }
    }

    private void initializeBottomSheetHistory(Dialog bottomSheet) {
        ll_history_items = (LinearLayout) bottomSheet.findViewById(R.id.ll_history_items);
        tv_header_history_dropdown = (TextView) bottomSheet.findViewById(R.id.tv_header_history_dropdown);
        tv_header_history_dropdown.setTypeface(typeface_images);
        tv_header_history_dropdown.bringToFront();
    }

    public void initializeBottomSheetOptionsMenuViews(Dialog bottomSheet) {
        ll_ea_option_tag = (LinearLayout) bottomSheet.findViewById(R.id.ll_ea_option_tag);
        ll_ea_option_share = (LinearLayout) bottomSheet.findViewById(R.id.ll_ea_option_share);
        ll_ea_option_history = (LinearLayout) bottomSheet.findViewById(R.id.ll_ea_option_history);
        txt_option_tag = (TextView) bottomSheet.findViewById(R.id.txt_option_tag);
        txt_option_share = (TextView) bottomSheet.findViewById(R.id.txt_option_share);
        txt_option_history = (TextView) bottomSheet.findViewById(R.id.txt_option_history);
        txt_option_tag_icon = (TextView) bottomSheet.findViewById(R.id.txt_option_tag_icon);
        txt_option_share_icon = (TextView) bottomSheet.findViewById(R.id.txt_option_share_icon);
        txt_option_history_icon = (TextView) bottomSheet.findViewById(R.id.txt_option_history_icon);
        tv_options_header_dropdown = (TextView) bottomSheet.findViewById(R.id.tv_options_header_dropdown);
        txt_option_tag_icon.setTypeface(typeface_images);
        txt_option_share_icon.setTypeface(typeface_images);
        txt_option_history_icon.setTypeface(typeface_images);
        tv_options_header_dropdown.setTypeface(typeface_images);
        tv_options_header_dropdown.bringToFront();
    }

    /**
     * Binds the option sheet's views to the shared fields and labels the header with the chosen
     * action. For a new activity the button reads "Done", because it only stores the selection;
     * otherwise it carries the action name, since it posts the action.
     */
    public void initializeBottomSheetOptions(Dialog bottomSheet, String selectedAction, boolean isNewComment) {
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
        if (isNewComment) {
            btn_action.setText("Done");
        } else {
            btn_action.setText(selectedAction);
        }
    }

    /**
     * Binds the main layout's views. The new-option icon is shown by default and hidden for one
     * named client or when the DISABLE_ACTVT_HOTSPOT feature is included; for another named client
     * the send button is relabelled with the save string.
     */
    private void initializeLayouViews(View rowviewcomData) {
        list_view_comments = (ListView) rowviewcomData.findViewById(R.id.list_view_comments);
        back_arraow_cmtstitle = (TextView) rowviewcomData.findViewById(R.id.back_arraow_cmtstitle);
        ll_main = (LinearLayout) rowviewcomData.findViewById(R.id.ll_main);
        ll_comment_segments = (LinearLayout) rowviewcomData.findViewById(R.id.ll_comment_segments);
        ll_external_cmts = (LinearLayout) rowviewcomData.findViewById(R.id.ll_external_cmts);
        ll_internal_cmts = (LinearLayout) rowviewcomData.findViewById(R.id.ll_internal_cmts);
        tv_external_cmts = (TextView) rowviewcomData.findViewById(R.id.tv_external_cmts);
        tv_internal_cmts = (TextView) rowviewcomData.findViewById(R.id.tv_internal_cmts);
        edt_comment_send = (EditText) rowviewcomData.findViewById(R.id.edt_comment_send);
        ll_comment_send = (LinearLayout) rowviewcomData.findViewById(R.id.ll_comment_send);
        txt_send = (TextView) rowviewcomData.findViewById(R.id.txt_send);
        txt_new_option = (TextView) rowviewcomData.findViewById(R.id.txt_new_option);
        txt_new_option.setTypeface(typeface_images);
        txt_new_option.setVisibility(View.VISIBLE);
        if (Utils.getInstance().isAClient("bluestar") || AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "DISABLE_ACTVT_HOTSPOT")) {
            txt_new_option.setVisibility(View.GONE);
        }
        if (Utils.getInstance().isAClient("HP")) {
            txt_send.setText(getActivity().getResources().getString(R.string.STRING_SAVE));
        }
        cmtstitle = (TextView) rowviewcomData.findViewById(R.id.cmtstitle);
    }

    /**
     * Posts a tag or share for an existing activity. The request is built from the current sheet's
     * selection, serialised with Gson and sent by HotSpotActionAsyncTask to a service URL chosen
     * by the action. Only a success status is acted on: the shared filters and search criteria are
     * cleared and the host activity goes back.
     */
    private void processRespectedAction(String actitvityId, String commentId, String selectedAction, boolean isNewComment) {
        EntityActivity entityActivity = new EntityActivity();
        entityActivity = prepareEntityActivityForRespectedAction(actitvityId, commentId, selectedAction, isNewComment);
        // Nothing is sent when no participant was selected, because
        // prepareEntityActivityForRespectedAction then returns null.
        if (entityActivity != null && entityActivity.getAction() != null) {
            try {
                String action = entityActivity.getAction();
                String entityActivityJson = new Gson().toJson(entityActivity);
                if (entityActivityJson != null && !entityActivityJson.trim().isEmpty()) {
                    AsyncTaskListener actionActivityListener = new AsyncTaskListener() {

                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progressCount) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                EntityActivityUtils.getInstance().setSelctedFilters(null);
                                EntityActivityUtils.getInstance().setSearchCriteria(null);
                                com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
                            }
                        }
                    };
                    Bundle reqBundle = new Bundle();
                    reqBundle.putString("postString", entityActivityJson);
                    // Tag and share actions are posted to different service URLs
                    if (!action.isEmpty()) {
                        String serviceUrl = null;
                        Properties entityActivityProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "entityActivity_services.properties");
                        // Only "Tag", ignoring case, goes to the tag URL; every other action,
                        // including "Share", goes to the share URL. A missing property leaves
                        // service_url null in the request bundle.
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
                    new HotSpotActionAsyncTask(getActivity(), reqBundle, actionActivityListener).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the EntityActivity for a tag or share from the current selection and sheet state, or
     * returns null when nothing is selected or any step throws. Each label becomes a braced
     * hotspot in the access details and in a comma-joined notificationTo; each checked
     * notification box adds one definition aimed at the same recipients. For an existing activity
     * the activity code, entity id and comment id are added as well.
     */
    private EntityActivity prepareEntityActivityForRespectedAction(String actitvityId, String commentId, String selectedAction, boolean isNewComment) {
        EntityActivity entityActivity = null;
        try {
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                Iterator<String> iterator = getSelectedParticipants().iterator();
                if (iterator != null) {

                    Notification notification = new Notification();
                    List<AccessDetails> accessDetailsList = new LinkedList<>();

                    String tempNotificationTo = null;
                    // HashSet iteration order is unspecified, so the order of hotspots in
                    // notificationTo and in the access details may differ from the order they were
                    // ticked.
                    while (iterator.hasNext()) {
                        AccessDetails accessDetails = new AccessDetails();
                        String tempHotSpot = iterator.next();
                        // Example: labels Owner and External give notificationTo
                        // "{Owner},{External}" (in set order) and two access details "{Owner}" and
                        // "{External}". A blank label still adds an access detail, but one with no
                        // hotspot.
                        if (tempHotSpot != null && !tempHotSpot.toString().trim().isEmpty()) {
                            if (tempNotificationTo != null) {
                                tempNotificationTo = tempNotificationTo + ",{" + tempHotSpot.toString().trim() + "}";
                            } else {
                                tempNotificationTo = "{" + tempHotSpot.toString().trim() + "}";
                            }
                            accessDetails.setHotSpot("{" + tempHotSpot.toString().trim() + "}");
                        }
                        accessDetailsList.add(accessDetails);
                        // The trailing-comma trim is a guard; the notification flags are written
                        // with the same values on every pass.
                        if (tempNotificationTo != null) {
                            if (tempNotificationTo.trim().endsWith(",")) {
                                tempNotificationTo = tempNotificationTo.substring(0, tempNotificationTo.lastIndexOf(","));
                            }
                            notification.setNotificationTo(tempNotificationTo);
                        }
                        notification.setIsActive("Y");
                        notification.setEntityAsAttachment("N");
                        notification.setIsDefault("N");
                    }

                    // One definition per checked box, added in the order e-mail, push, notify;
                    // each gets the joined recipients when there are any.
                    List<NotificationDefinition> notificationDefinitionList = new LinkedList<>();
                    NotificationDefinition emialDefinition = null;
                    if (chk_email != null && chk_email.isChecked()) {
                        emialDefinition = new NotificationDefinition();
                        emialDefinition.setNotificationType("E-mail");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            emialDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        emialDefinition.setIsActive("Y");
                        emialDefinition.setGroupEntities("N");
                    }

                    NotificationDefinition pushDefinition = null;
                    if (chk_push != null && chk_push.isChecked()) {
                        pushDefinition = new NotificationDefinition();
                        pushDefinition.setNotificationType("Push");
                        if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
                            pushDefinition.setNotificationTo(notification.getNotificationTo());
                        }
                        pushDefinition.setIsActive("Y");
                        pushDefinition.setGroupEntities("N");
                    }

                    NotificationDefinition smsDefinition = null;
                    if (chk_alert != null && chk_alert.isChecked()) {
                        smsDefinition = new NotificationDefinition();
                        // The alert checkbox maps to the "Notify" type, the same string the
                        // options sheet uses when restoring it.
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
                    notification.setDefns(notificationDefinitionList);

                    entityActivity = new EntityActivity();
                    entityActivity.setEntityType(entityType);
                    entityActivity.setEntityCode(entityCode);
                    if (et_description != null) {
                        entityActivity.setNote(et_description.getText() != null ? et_description.getText().toString().trim() : "");
                    }
                    // Notify becomes "Y" only when at least one notification definition was added;
                    // with no box checked it stays "N".
                    entityActivity.setNotify("N");
                    if (notification != null) {
                        if (notification.getDefns() != null && notification.getDefns().size() > 0) {
                            entityActivity.setNotify("Y");
                        }
                    }

                    entityActivity.setIsQueueAssign("Y");
                    entityActivity.setIsQueueDelete("N");
                    // Get formatted date and time
                    SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                    if (daeFormat == null) {
                        daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                    }
                    String currentDateAndTime = daeFormat.format(new Date());
                    entityActivity.setDate(currentDateAndTime);
                    entityActivity.setAction(selectedAction);
                    // A new activity has no id yet, so the code, entity id and comment id are only
                    // sent for an existing one. A non-numeric entity or comment id prints a stack
                    // trace and that field is left unset, without dropping the request.
                    if (!isNewComment) {
                        if (retrieveEntityCode != null) {
                            entityActivity.setCode(retrieveEntityCode);
                        }
                        if (entityId != null) {
                            try {
                                long enttId = Long.parseLong(entityId);
                                entityActivity.setEntityId(enttId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (commentId != null) {
                            try {
                                long cmtId = Long.parseLong(commentId);
                                entityActivity.setCommentId(cmtId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    entityActivity.setNotification(notification);
                    entityActivity.setAccessDetails(accessDetailsList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityActivity;
    }

    /**
     * Sets the visibility of the send bar and the comment-type segment control. Modes 4 and 5 show
     * the send bar, mode 3 hides it only when DISABLE_REPLY_COMMENT_OPTION is set, and view-only
     * mode hides it in every case. The segment control is shown only when the user has
     * ACTIVITY_SAVE access, there is no activity id, mode is not 3, and the client feature flag
     * checked here is included.
     */
    private void displayFieldsOptionsBasedOnFeaturesAndConditions() {

        if (mode == 4 || mode == 5) {
            ll_comment_send.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            if (getArguments() != null) {
                if (getArguments().getBoolean("DISABLE_REPLY_COMMENT_OPTION", false)) {
                    ll_comment_send.setVisibility(View.GONE);
                }
            }
        }

        if (isViewModeOnly) {
            ll_comment_send.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isAccessAllowed(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "ACTIVITY_SAVE", null, null)) {
            // Reading the condition the other way round: the segments become visible only with a
            // blank activity id, a mode other than 3 and the feature present. For example, a new
            // activity in mode 4 with the feature included shows them.
            if ((activity_type_id != null && !activity_type_id.trim().isEmpty()) || mode == 3 || !AccessControlManager.getInstance().isFeatureIncluded(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                ll_comment_segments.setVisibility(View.GONE);
            } else {
                ll_comment_segments.setVisibility(View.VISIBLE);
            }
        } else {
            ll_comment_segments.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the activity with the given id and fills the comment list from it. The task's start
     * callback makes sure both lists exist. Completion reads the first returned activity: it
     * records its sub type and code, switches the options menu, joins its hotspots and adds its
     * comments. External comments are always added; the others are added only with ACTIVITY_SAVE
     * access. A null or empty id only shows a toast.
     */
    private void retriveCommentDetails(String id) {

        AsyncTaskListener lisner = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                if (externalCommentsList == null) {
                    externalCommentsList = new ArrayList<>();
                }
                if (commentList == null) {
                    commentList = new ArrayList<>();
                }
            }

            @Override
            public void OnTaskInProgress(int progressCount) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                System.out.println("jonas---id--" + mizeResponse);
                if (mizeResponse != null) {
                    if (mizeResponse.getItems() != null) {
                        String json = new Gson().toJson(mizeResponse.getItems());
                        Bundle bundle = new Bundle();
                        bundle.putString("CommentsJSON", json);
                        // The response items are converted to JSON and read back as an array so
                        // that they can be handled as typed EntityActivity objects; only the first
                        // element is used.
                        EntityActivity entity[] = new Gson().fromJson(json, EntityActivity[].class);
                        if (entity != null && entity.length > 0) {
                            if ((entity != null) && (entity[0].getComments() != null)) {
                                subType = entity[0].getSubType();
                                retrieveEntityCode = entity[0].getCode();
                                // The options menu is switched off only when the sub type equals
                                // "External"; a null or any other sub type turns it on, which also
                                // lets onCreateOptionsMenu hide the host's icons.
                                if (subType != null && (subType == null || subType.equalsIgnoreCase("External"))) {
                                    setHasOptionsMenu(false);
                                } else {
                                    setHasOptionsMenu(true);
                                }
                                List<AccessDetails> accessDetailsList = entity[0].getAccessDetails();
                                if (accessDetailsList != null && accessDetailsList.size() > 0) {
                                    for (AccessDetails accessDetail : accessDetailsList) {
                                        if (accessDetail != null && accessDetail.getHotSpot() != null) {
                                            // Example: access details with hotspots "{A}" and
                                            // "{B}" give "{A},{B}". The value is appended to what
                                            // is already there.
                                            hotSpotValues = hotSpotValues != null ? hotSpotValues + "," + accessDetail.getHotSpot() : accessDetail.getHotSpot();
                                        }
                                    }
                                }

                                if (entity[0].getComments().size() > 0) {
                                    for (int i = 0; i < entity[0].getComments().size(); i++) {
                                        EntityComment tempEntityComment = entity[0].getComments().get(i);
                                        // A comment with no type fails this comparison and falls
                                        // to the permission check, so it is only listed for users
                                        // with ACTIVITY_SAVE access.
                                        if (tempEntityComment != null && "External".equalsIgnoreCase(tempEntityComment.getCommentType())) {
                                            externalCommentsList.add(tempEntityComment);
                                            commentList.add(tempEntityComment);
                                        } else {
                                            //check the permission's, whether can he view Internal or not
                                            if (AccessControlManager.getInstance().isAccessAllowed(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "ACTIVITY_SAVE", null, null)) {
                                                externalCommentsList.add(tempEntityComment);
                                                commentList.add(tempEntityComment);
                                            }
                                        }
                                    }
                                }
                                //Check the feature is enabled or disabled
                                //FEATURE_TRIMBLE_CLIENT
                                if (AccessControlManager.getInstance().isFeatureIncluded(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                                    renderCommentsView(entity[0]);
                                } else {
                                    renderCommentsView(entity[0]);
                                }
                            }
                        }
                    }
                }
            }
        };

        if (id != null && !id.isEmpty()) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(), id, lisner, false);
        } else {
            Toast.makeText(getActivity(), "Invalid Comment Id", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The framework calls this only while setHasOptionsMenu is on, so the host's filter and
     * attachment icons are hidden only for activities whose sub type is not "External".
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.GONE);
    }

    /**
     * Used after a local append; the adapter gets this fragment as its third argument.
     */
    private void renderCommentsView() {
        cmtsAdapter = new DYCommentsAdapter(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), externalCommentsList, this);
        list_view_comments.setAdapter(cmtsAdapter);
        cmtsAdapter.notifyDataSetChanged();
    }

    /**
     * Used after loading or saving; the adapter gets the activity itself as its third argument,
     * over the same externalCommentsList.
     */
    private void renderCommentsView(EntityActivity entityActivity) {
        cmtsAdapter = new DYCommentsAdapter(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), externalCommentsList, entityActivity);
        list_view_comments.setAdapter(cmtsAdapter);
        cmtsAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the edited text as a one-comment activity. A pending share from newEntityActivity is
     * used as the base, so its participants and notifications go out with the comment. The
     * activity id is added once known, and entityId must be a numeric string because Long.valueOf
     * parses it. On success the pending share is cleared, the first save's id is kept, a
     * confirmation is shown, and the entity's activity list is reloaded before the comments are
     * redrawn.
     */
    private void saveCommentsToEntityActivity(final EditText edt_comment_send, String commentType) {

        AsyncTaskListener listner = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressCount) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                System.out.println("peter----MzCommentsView save---" + mizeResponse);
                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    setNewEntityActivity(null);
                    // Only the first save of a new activity takes its id from the response; from
                    // then on activity_type_id is set, so later saves update the same activity and
                    // the new-option icon stays hidden.
                    if (activity_type_id == null) {
                        if (mizeResponse.getItems().size() > 0) {
                            if (mizeResponse.getItems().get(0) != null) {
                                try {
                                    EntityActivity tempEntityActivity = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), EntityActivity.class);
                                    if (tempEntityActivity.getId() != null) {
                                        activity_type_id = Long.toString(tempEntityActivity.getId());
                                        if (txt_new_option != null) {
                                            txt_new_option.setVisibility(View.GONE);
                                        }
                                    }
                                    renderCommentsView(tempEntityActivity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // One named client gets a short toast; every other client gets a modal info
                    // dialog.
                    if (Utils.getInstance().isAClient("HP")) {
                        Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "Comment Saved Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        CommonUtilities.getInstance().showDialog(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), null, "Info", "Comment Saved Successfully", "Ok");
                    }
                    retrieveEntityActivityList(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), entityId, entityType, new UpdateListener() {
                        @Override
                        public void updateFinished(Object obj) {
                            // The list is redrawn from the activity in this save's response, not
                            // from the object the reload passes in.
                            EntityActivity tempEntityActivity = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), EntityActivity.class);
                            System.out.println("peter MzCommentsView comments saved succesfully.........");
                            renderCommentsView(tempEntityActivity);
                        }
                    }, false);
                    edt_comment_send.setText("");
                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    // A failed save with metadata is handed to the host activity's failure
                    // handling; the typed text is kept in the field.
                    com.selvimex.entityactivity.activity.EntityActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                }
            }
        };

        // The emptiness check is made on the trimmed text, and the text is trimmed when stored.
        if (edt_comment_send != null && edt_comment_send.getText() != null && !edt_comment_send.getText().toString().trim().isEmpty()) {
            Bundle bundle = new Bundle();
            EntityComment comment = new EntityComment();
            ArrayList<EntityComment> commentsList = new ArrayList<>();
            comment.setComments(edt_comment_send.getText().toString().trim());
            // The type is only written when sharing in activities is disabled; an empty or null
            // commentType falls back to the segment choice.
            if (!CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
                if (commentType != null && !commentType.isEmpty()) {
                    comment.setCommentType(commentType);
                } else {
                    comment.setCommentType(comment_type);
                }
            }
            commentsList.add(comment);
            EntityActivity entAct = null;
            if (getNewEntityActivity() != null) {
                entAct = getNewEntityActivity();
            } else {
                entAct = new EntityActivity();
            }

            // parseLong expects the stored id to be numeric, which holds for ids this fragment
            // writes, since they come from Long.toString.
            if (activity_type_id != null) {
                entAct.setId(Long.parseLong(activity_type_id));
            }
            entAct.setEntityCode(entityCode);
            entAct.setEntityType(SbName);
            entAct.setEntityId(Long.valueOf(entityId));
            entAct.setType("Comment");
            entAct.setNotify("Y");
            if (!CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
                entAct.setSubType(commentType);
            }
            entAct.setEntityStatus(entityStatus);
            entAct.setComments(commentsList);
            bundle.putString("postString", new Gson().toJson(entAct));
            // The shared filters and search criteria are cleared before posting so that the next
            // list screen starts without them.
            EntityActivityUtils.getInstance().setSelctedFilters(null);
            EntityActivityUtils.getInstance().setSearchCriteria(null);
            EntityActivityHandler.getInstance().saveEntityActivity(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), bundle, listner, false);
        } else {
            Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "Comment can not be empty...", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reloads every activity of the entity, then fetches their comments and hands the result to
     * the listener after replacing commentList. On success it also resets mode to 3 when reply is
     * disabled and recomputes visibility; that step runs as soon as the activity list arrives,
     * without waiting for the comment fetch.
     */
    private void retrieveEntityActivityList(Activity context, String entityCode, String entityType, final UpdateListener listener, boolean hideProgress) {

        AsyncTaskListener listner = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressCount) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            entityActivityList = mizeResponse.getItems();
                            ArrayList<HomeList> commentsHomeList = EntityActivityHandler.getInstance().getEntityActivtyCommentsHomeList(mizeResponse.getItems());
                            EntityActivityHandler.getInstance().retrieveListOfEntityComments(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), commentsHomeList, new UpdateListener() {

                                @Override
                                public void updateFinished(Object obj) {
                                    commentList = (List<EntityComment>) obj;
                                    listener.updateFinished(commentList);
                                }
                            }, hideProgress);
                            if (getArguments() != null) {
                                if (getArguments().getBoolean("DISABLE_REPLY_COMMENT_OPTION", false)) {
                                    mode = 3;
                                }
                            }
                            displayFieldsOptionsBasedOnFeaturesAndConditions();
                        }
                    }
                }
            }
        };

        EntityActivityHandler.getInstance().retrieveEntityActivityList(context, entityCode, entityType, listner, hideProgress);
    }

    /**
     * The sheet's click handler and prepareEntityActivityForRespectedAction share this set; each
     * options sheet replaces it with a new one.
     */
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

    public String getSelectedCommentId() {
        return selectedCommentId;
    }

    public void setSelectedCommentId(String selectedCommentId) {
        this.selectedCommentId = selectedCommentId;
    }

    public View getSelectedCommentView() {
        return selectedCommentView;
    }

    public void setSelectedCommentView(View selectedCommentView) {
        this.selectedCommentView = selectedCommentView;
    }

    /**
     * Recolors a row built by DYCommentsAdapter, whose ViewHolder must be stored as the view's
     * tag; the three colors are resource ids resolved through the activity's resources. Nothing
     * happens when the id or the view is null.
     */
    public void setColorForSelectedCard(String id, View view, int cmt_bdy_color, int txt_cmt_bdy_color, int txt_cmt_usr_color) {
        if (id != null && view != null) {
            DYCommentsAdapter.ViewHolder viewHolder = (DYCommentsAdapter.ViewHolder) view.getTag();
            LinearLayout ll_comment_body = viewHolder.ll_comment_body;
            TextView txt_comment_body = viewHolder.txt_comment_body;
            TextView txt_comment_user = viewHolder.txt_comment_user;

            // Changing select item color
            if (ll_comment_body != null) {
                ll_comment_body.setBackgroundColor(getActivity().getResources().getColor(cmt_bdy_color));
            }
            if (txt_comment_body != null) {
                txt_comment_body.setTextColor(getActivity().getResources().getColor(txt_cmt_bdy_color));
            }

            if (txt_comment_user != null) {
                txt_comment_user.setTextColor(getActivity().getResources().getColor(txt_cmt_usr_color));
            }

        }

    }

    /**
     * Toggles the highlighted comment. Pressing the selected comment again removes the highlight
     * and ends the mode. Pressing another one removes the old highlight, ends the old mode,
     * highlights the new row in white on the header color, stores it, and starts a new mode whose
     * share item acts on this comment.
     */
    public void selectItem(String id, View view) {
        if (isSameItemSelected(id, view)) {
            deSelectItem(getSelectedCommentId(), getSelectedCommentView());
            mActionMode.finish();
        } else {
            deSelectItem(getSelectedCommentId(), getSelectedCommentView());
            // Finishing the old mode clears the stored id and view through onDestroyActionMode,
            // which is why the new id and view are stored only after this step.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            if (id != null && view != null) {
                LinearLayout ll_comment_body = (LinearLayout) view.findViewById(R.id.ll_comment_body);
                TextView txt_comment_body = (TextView) view.findViewById(R.id.txt_comment_body);
                TextView txt_comment_user = (TextView) view.findViewById(R.id.txt_comment_user);

                // Changing select item color
                if (ll_comment_body != null) {
                    ll_comment_body.setBackgroundColor(getActivity().getResources().getColor(R.color.activity_bottom_optins_header));
                }
                if (txt_comment_body != null) {
                    txt_comment_body.setTextColor(getActivity().getResources().getColor(R.color.white));
                }

                if (txt_comment_user != null) {
                    txt_comment_user.setTextColor(getActivity().getResources().getColor(R.color.white));
                }

                setSelectedCommentId(id);
                setSelectedCommentView(view);

                if (mActionMode != null) {
                    mActionMode = null;
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                } else {
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                }
            }
        }
    }

    /**
     * Puts a row back to a white background with gray text; a null id or view leaves everything as
     * it is.
     */
    public void deSelectItem(String id, View view) {
        if (id != null && view != null) {
            LinearLayout ll_comment_body = (LinearLayout) view.findViewById(R.id.ll_comment_body);
            TextView txt_comment_body = (TextView) view.findViewById(R.id.txt_comment_body);
            TextView txt_comment_user = (TextView) view.findViewById(R.id.txt_comment_user);

            // Changing deselect item color
            if (ll_comment_body != null) {
                ll_comment_body.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            }

            if (txt_comment_body != null) {
                txt_comment_body.setTextColor(getActivity().getResources().getColor(R.color.gray));
            }

            if (txt_comment_user != null) {
                txt_comment_user.setTextColor(getActivity().getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * Matches on the comment id alone, ignoring case; the view argument plays no part, and with no
     * stored selection the result is false.
     */
    public boolean isSameItemSelected(String id, View view) {
        boolean isSameItem = false;
        if (getSelectedCommentId() != null) {
            if (id != null) {
                if (id.equalsIgnoreCase(getSelectedCommentId())) {
                    isSameItem = true;
                }
            }
        }
        return isSameItem;
    }

    /**
     * Ending the action mode removes the row highlight through onDestroyActionMode, and both
     * option sheets are dismissed so that none stays attached while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mActionMode != null) {
            mActionMode.finish();
        }
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }
    }
}
