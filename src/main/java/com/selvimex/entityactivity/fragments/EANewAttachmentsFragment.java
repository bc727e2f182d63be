/*
 * Lets the user pick files, photos or videos, sends images through an image editor when a feature
 * is enabled, and uploads each result to the server. The upload reply becomes an attachment row in
 * a list view. Tapping Save posts a new "Attachment" entity activity that carries only the rows
 * still lacking an id. The share menu opens a bottom sheet that records participants and
 * notification channels in a pending entity activity, and a later save builds on that activity.
 * The chooser result, editor result, upload callback and save callback all go through the shared
 * attachment list, its adapter and the location field captured in onResume.
 */
package com.selvimex.entityactivity.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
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
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.adapter.EntityActivityAttachmentsListAdapter;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Hosted by the entity activity screen, whose static instance supplies the title bar, back arrow,
 * assets and chooser context. Request code 0 marks chooser results and 1099 marks editor results.
 */
public class EANewAttachmentsFragment extends Fragment {

    private ListView listView;
    /**
     * Uploaded attachments in display order. saveAttachments and updateList replace it with the
     * adapter's list, so uploads after a save append to that list object.
     */
    private List<EntityAttachment> attachmentsList;
    /**
     * Filled asynchronously from onResume. If no fix has arrived by the time an upload completes,
     * the attachment is stored with null latitude and longitude.
     */
    private Location mCurrentLocation;
    private BitmapManager bitmapManager;
    /**
     * Rebuilt on every list change by setAdapterToList. saveAttachments reads its list, so the
     * adapter must exist before Save is tapped.
     */
    private EntityActivityAttachmentsListAdapter attachmentsListAdapter;

    private TextView tv_header_name, tv_header_dropdown,tv_options_header_dropdown;
    private LinearLayout ll_action_items, ll_notify, ll_notify_desc;
    private Button btn_action;
    /**
     * Participant names checked in the share sheet. It is replaced with an empty set each time the
     * sheet opens and filled by onParticipantSelection.
     */
    private HashSet<String> selectedParticipants;
    EditText et_description;
    private TextView tv_notify_heading;
    private CheckBox chk_email, chk_alert, chk_push;
    /**
     * Set when the share sheet's Done builds an activity with an action. saveAttachments reuses it
     * as the base object, so the chosen notification and access details go out with the save.
     */
    private EntityActivity newEntityActivity = null;
    private Typeface typeface_images;
    /**
     * Kept as fields so onPause can dismiss whichever sheet is showing.
     */
    Dialog bottomSheetHotSpotOptionsmenu, bottomSheetHotSpotOptions;

    private LinearLayout empty_layout;


    /**
     * Reads arguments, builds the list with its Save footer and opens the chooser right away, so
     * the picker appears as soon as the screen opens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.entity_attachments_frag, container, false);

        // Icon font used for the sheet header's dropdown glyph, loaded from the host activity's
        // assets.
        typeface_images = Typeface.createFromAsset(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        listView = (ListView) view.findViewById(R.id.ea_attachments_list);
        empty_layout= (LinearLayout) view.findViewById(R.id.ll_empty);
        bitmapManager = new BitmapManager(getActivity());
        attachmentsList = new ArrayList<>();
        FloatingActionButton fabAddAttach = (FloatingActionButton) view.findViewById(R.id.ea_fab_attachment);
        fabAddAttach.setImageResource(R.drawable.icon_plus);
        // 0 is the floating action button's normal (non-mini) size constant.
        fabAddAttach.setSize(0);
        // Without arguments these three fields stay null. A null entityType means the share sheet
        // lists no participant options.
        if (getArguments() != null) {
            activity_type_id = getArguments().getString("activityTypeId");
            entityCode = getArguments().getString("entityCode");
            entityType = getArguments().getString("entityType");
        }

        uploadAttachments();
        fabAddAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every adapter built after this shows rows in new-attachment mode, because
                // setAdapterToList passes this flag.
                isNewAttachment = true;
                uploadAttachments();
            }
        });

        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText("Attachments");
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
            }
        });

        // The footer has to be added before the first setAdapter call, which setFooterView itself
        // makes; older platform versions reject addFooterView after an adapter is set.
        setFooterView(inflater);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When the adapter has a list, the viewer activity gets the whole list as JSON
                // plus the tapped row's URL. Only URLs without an image extension are also passed
                // as DIRECT_OPEN_URL.
                if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ENTITY_ATTACHMENT", new Gson().toJson(attachmentsListAdapter.getAttachmentList()));
                    if (attachmentsListAdapter.getAttachmentList().get(position).getUrl() != null) {
                        bundle.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
                        if (!checkImageExtension(attachmentsListAdapter.getAttachmentList().get(position).getUrl())) {
                            bundle.putString("DIRECT_OPEN_URL", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
                        }

                    }
                    Intent intent = new Intent(getActivity(), AttachmentFullScreenActivity.class);
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else {
                    // Reached only when no adapter list exists. The thumbnail tag tells
                    // openAttachment whether a preview is possible.
                    openAttachment(position, view.getTag(R.id.iv_attachment_thumbnail));
                }

            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Copied from the arguments in onCreateView and used by the share sheet. saveAttachments reads
     * its own local copies from the arguments again.
     */
    String activity_type_id = null;
    String entityType = null;
    String entityCode = null;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes items added by the host activity or earlier inflations, so the menu either holds
        // this fragment's items or stays empty.
        menu.clear();

        // The action menu appears only when the client check fails and the activity-hotspot
        // disabling feature is absent. Tag and history are hidden, which leaves share reachable.
        if(!Utils.getInstance().isAClient("Bluestar") && !AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"DISABLE_ACTVT_HOTSPOT")) {
            inflater.inflate(R.menu.ea_actionmode_menu, menu);
            menu.findItem(R.id.ea_tag).setVisible(false);
            menu.findItem(R.id.ea_history).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.ea_share) {
            String actionName = getActivity().getResources().getString(R.string.label_option_share);
            // The current activity type id is passed as the sheet's activity id. When it is null,
            // the sheet instead restores channel checkboxes from the pending activity.
            displayHotspotOptionsInBottomSheet(activity_type_id, null, null, actionName);
        }
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false;
    }

    private List<EntityAttachment> getOnlyImagesList() {
        List<EntityAttachment> imagesList = new ArrayList<>();
        if (attachmentsList != null) {
            for (int i = 0; i < attachmentsList.size(); i++) {
                if (checkImageExtension(attachmentsList.get(i).getUrl())) {
                    imagesList.add(attachmentsList.get(i));
                }
            }
        }
        return imagesList;
    }

    /**
     * set footer view in list view
     *
     * @param inflater
     */
    private void setFooterView(LayoutInflater inflater) {
        View fotterView = inflater.inflate(R.layout.only_button, null);
        Button save = (Button) fotterView.findViewById(R.id.common_button);

        LinearLayout.LayoutParams butnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the 10-pixel side margins do not scale with screen
        // density.
        butnLp.setMargins(10, 0, 10, 0);
        save.setLayoutParams(butnLp);
        save.setText(LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().
                getString(R.string.Label_Save), getActivity().getResources().getString(R.string.STRING_SAVE)));
        save.setTextSize(15);
        save.setBackground(getResources().getDrawable(R.drawable.bg_button_save));
        save.setVisibility(View.VISIBLE);
        // Save sends the adapter's current list, not a snapshot taken here.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAttachments();
            }
        });
        listView.addFooterView(fotterView);

        setAdapterToList(attachmentsList);
        if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList().size() > 0) {
            empty_layout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

    }

    private void uploadAttachments() {
        goToPickPhoto();
    }

    /**
     * Joins every app message's short description with a newline, so messages "A" and "B" show as
     * "A\nB\n" in one dialog. A null meta or an empty message list shows nothing.
     */
    private void handleFailureData(ResponseMeta meta) {
        try {
            if (meta != null) {
                if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                    String metaStr = "";
                    for (int i = 0; i < meta.getAppMessages().size(); i++) {
                        metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                    }
                    CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), metaStr, getActivity().getString(R.string.ok));
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed into every new adapter. It is set true on resume and on each add tap, and nothing in
     * this class sets it back to false.
     */
    private boolean isNewAttachment = false;

    @Override
    public void onResume() {
        super.onResume();
        // Marks rows as new again after the screen returns, including after the chooser or editor
        // closes.
        isNewAttachment = true;
        // Each resume starts a fresh location request, and the latest callback overwrites the
        // previous location.
        GPSHandler.getInstance().getCurrentLocation(getActivity(), new GPSTrackerListener() {
            @Override
            public void onLocationFetched(Location location) {
                mCurrentLocation = location;
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Dismissed here so neither sheet stays attached to a screen that is no longer in front.
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }
    }

    /**
     * Posts one "External" activity of type "Attachment" that holds only the unsaved rows, then on
     * success marks every row as saved and shows a dialog that leaves the screen.
     */
    private void saveAttachments() {

        String entityCode = (String) getArguments().get("entityCode");
        String entityId = (String) getArguments().get("entityId");
        String entityStatus = (String) getArguments().get("entityStatus");
        String entityType = (String) getArguments().get("entityType");
        // The adapter's list is the source of truth because uploads and updateList rebuild the
        // adapter around it.
        attachmentsList = attachmentsListAdapter.getAttachmentList();

        // An empty list or any missing argument produces the same "Please Add an Attachment"
        // message, even when attachments exist but an argument is absent.
        if (attachmentsList== null || attachmentsList.size()<= 0 || entityType== null || entityId== null || entityCode== null) {
            CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Please Add an Attachment", "ok");
            return;
        }

        else if (attachmentsList != null && attachmentsList.size() > 0 && entityType != null && entityId != null && entityCode != null) {
            // The shared filter and search criteria in EntityActivityUtils are reset before the
            // save request is sent.
            EntityActivityUtils.getInstance().setSelctedFilters(null);
            EntityActivityUtils.getInstance().setSearchCriteria(null);
            AsyncTaskListener listner = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    // On success the ids are assigned first and the dialog comes second, so rows
                    // count as saved even if the user never taps ok.
                    if (mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        updateList();
                        showConfirmDialog();
                    } else {
                        // A null response passes null meta, and handleFailureData then shows
                        // nothing.
                        handleFailureData(mizeResponse != null ? mizeResponse.getMeta() : null);
                    }
                    System.out.println("debug----attachmentsave---" + mizeResponse);
                }
            };

            // Only rows with a null id are sent. Example: after one save the ids are 0, 100 and
            // 200, and a fourth upload has a null id, so the next save sends just that fourth row.
            ArrayList<EntityAttachment> newattchments = new ArrayList<EntityAttachment>();
            for (int i = 0; i < attachmentsList.size(); i++) {
                if (attachmentsList.get(i).getId() == null) {
                    newattchments.add(attachmentsList.get(i));
                }
            }
            EntityActivity entAct;
            Bundle bundle = new Bundle();
            // Building on the pending share activity keeps its notification, access details and
            // action. The fields set below overwrite entity, type, date and attachments.
            if (getNewEntityActivity() != null) {
                entAct = getNewEntityActivity();
            } else {
                entAct = new EntityActivity();
            }

            entAct.setEntityCode(entityCode);
            entAct.setEntityType(entityType);
            entAct.setSubType("External");
            // entityId must be a decimal string that fits in a long; anything else makes
            // Long.valueOf throw.
            entAct.setEntityId(Long.valueOf(entityId));
            entAct.setType("Attachment");
            // The date comes from the locale-specific format and is trimmed. A null format result
            // is sent as an empty string.
            String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(Calendar.getInstance().getTime());
            entAct.setDate(dateString != null ? dateString.trim() : "");
            entAct.setEntityStatus(entityStatus);
            entAct.setAttachments(newattchments);
            // The whole activity travels to the handler as a single JSON string under
            // "postString".
            bundle.putString("postString", new Gson().toJson(entAct));
            EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, listner, false);
        }


    }

    /**
     * The dialog cannot be cancelled, so leaving it requires tapping ok, which also backs out of
     * the screen.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Attachments Saved Successfully")
                .setTitle("info").setCancelable(false);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().onBackPressed();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Assigns each row an id equal to its index times 100, so positions 0, 1 and 2 get 0, 100 and
     * 200. The new adapter then reflects the saved state.
     */
    private void updateList() {
        if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null) {
            attachmentsList = attachmentsListAdapter.getAttachmentList();
            // a non-null id marks the attachment as already saved
            for (int i = 0; i < attachmentsList.size(); i++) {
                attachmentsList.get(i).setId((long) (i * 100));
            }
            setAdapterToList(attachmentsList);
        }
    }

    /**
     * Checks the text after the last dot, ignoring case, against png, jpg, jpeg, gif and bmp.
     * "scan.JPG" gives true, "notes.pdf" and "README" give false, and null or empty input gives
     * false.
     */
    private boolean checkImageExtension(String filename) {
        boolean isImage = false;

        if (filename == null || filename.isEmpty()) {
            return isImage;
        }
        String temp_extension = FilenameUtils.getExtension(filename);
        if (temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg") ||
                temp_extension.equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif") ||
                temp_extension.equalsIgnoreCase("bmp")) {
            isImage = true;
        }
        return isImage;
    }

    /**
     * Request code 0 is the value onActivityResult tests for chooser results.
     */
    private void goToPickPhoto() {
        startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(com.selvimex.entityactivity.activity.EntityActivity.getInstance()), 0);
    }

    /**
     * Written from fetch callbacks inside the multi-select loop in onActivityResult.
     */
    private boolean isLimitReached;
    private int countAttachment;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 0) {
                if (resultCode == getActivity().RESULT_OK) {
                    // With image annotation enabled, picked or captured images open in the editor
                    // before upload. Without it, they are fetched and uploaded directly.
                    boolean isFeatureImgAnnatnsExist = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_IMAGE_ANNOTATION");

                    // ClipData is checked first, so a result carrying both ClipData and a Uri goes
                    // down the multi-select path.
                    if ((data != null && data.getData() != null) || (data != null && data.getClipData() != null)) {
                        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                            isLimitReached = false;
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                // The extension comes from the first item. The editor branch also
                                // requires the selection to hold exactly one item, so that lone
                                // item is the one it examines.
                                String temp_extension = FileUtils.getFileExtension(getActivity(), data.getClipData().getItemAt(0).getUri());
                                if ((data.getClipData().getItemCount() == 1) && temp_extension != null && isFeatureImgAnnatnsExist && (temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg")
                                        || temp_extension.equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif") || temp_extension.equalsIgnoreCase("bmp"))) {
                                    File file = FileUtils.getFile(getActivity(), data.getClipData().getItemAt(0).getUri());
                                    String strUri;
                                    if (file == null) {
                                        strUri = data.getClipData().getItemAt(0).getUri().toString();
                                    } else {
                                        strUri = Uri.fromFile(file).toString();
                                    }

                                    // The editor writes its output to a newly created image file.
                                    // Its result comes back under request 1099 and is handled in
                                    // the switch below.
                                    startEditImageActivity(strUri, Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(), 1099);
                                } else {
                                    // Non-image items, or any item when several are selected, are
                                    // fetched one by one by index and uploaded from the fetch
                                    // callback.
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {
                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            countAttachment++;
                                            // getFileSize must be below 50 for an upload to start.
                                            // Larger files only show the size warning with the
                                            // reported size.
                                            if (attachmentDetails.getFileSize() < 50.0f) {
                                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                            } else {
                                                Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                                // The loop below stops once this is set. It is
                                                // cleared before each loop starts.
                                                isLimitReached = true;
                                            }
                                        }
                                    });
                                }

                                // The flag changes inside the fetch callback, so the loop stops
                                // only if that callback ran before this check.
                                if (isLimitReached) {
                                    break;
                                }
                            }
                        } else if (data.getData() != null) {
                            // A failure in this single-item branch shows a toast but still lets
                            // the outer method reach the switch.
                            try {
                                String temp_extension = FileUtils.getFileExtension(getActivity(), data.getData());
                                if (isFeatureImgAnnatnsExist && temp_extension != null && (temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg")
                                        || temp_extension.equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif")|| temp_extension.equalsIgnoreCase("bmp"))) {
                                    File file = FileUtils.getFile(getActivity(), data.getData());
                                    String strUri;
                                    if (file == null) {
                                        strUri = data.getData().toString();
                                    } else {
                                        strUri = Uri.fromFile(file).toString();
                                    }

                                    startEditImageActivity(strUri, Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(), 1099);
                                } else {
                                    // The whole result Intent is passed here, not just its Uri,
                                    // unlike the multi-select path.
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data, new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {
                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            if (attachmentDetails.getFileSize() < 50.0f) {
                                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                            } else {
                                                Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                            }
                                        }
                                    });
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (AttachmentManager.getInstance().getImageFile() != null && AttachmentManager.getInstance().getImageFile().exists()) {
                        try {
                            if (isFeatureImgAnnatnsExist) {
                                startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(), Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(), 1099);
                            } else {
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                        }
                        catch (Exception excep) {
                            fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                        }
                    } else if (AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()) {
                        fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                    }
                }
            }

            // Evaluated for every request code. Only the editor's result matches case 1099, and
            // request 0 falls through untouched.
            switch (requestCode) {
                case 1099:
                    // The editor reports its saved file under the same "extra_output" key that was
                    // used to request it. Without that extra, nothing is uploaded.
                    if (null != data && null != data.getStringExtra("extra_output")) {
                        AttachmentManager.getInstance().fetchAttachment(getActivity(), Uri.parse(data.getStringExtra("extra_output")), new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingStarted() {
                            }

                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

                                if (attachmentDetails.getFileSize() < 50.0f) {
                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                } else {
                                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                }

                            }
                        });
                    }
                    break;
            }


        } catch (Exception e1) {
            System.out.println("exception in adding photo: " + e1.getMessage());
            Toast.makeText(getActivity(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
        }catch (OutOfMemoryError ex ){
            ex.printStackTrace();
        }
    }

    /**
     * Fetches a single Uri and uploads it under the same size rule used for chooser results. It is
     * used for camera captures and as the editor fallback.
     */
    private void fetchAttachment(Uri uri) {
        AttachmentManager.getInstance().fetchAttachment(getActivity(), uri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {
            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                if (attachmentDetails.getFileSize() < 50.0f) {
                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                } else {
                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                }
            }
        });
    }

    /**
     * Uploads the file at path, and from the first returned item builds an attachment row. The row
     * is appended to the list, the bytes are saved locally under the generated name, and the
     * adapter is rebuilt.
     */
    private void uploadAttachment(final String path, final byte[] bytes, final String fileName, final String fileExtension) {
        System.out.println("attach...filename === " + fileName);
        BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {

            @Override
            public void onBitmapUploadTaskStarted() {
            }

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    Gson gson = new Gson();
                    if (mizeResponse != null) {
                        try {
                            // A response missing meta or status gives an "upload failed" toast. A
                            // non-success status shows the server's messages. A success without
                            // items changes nothing.
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {
                                        String jsonString = gson.toJson(mizeResponse.getItems());
                                        // Only the first element of the items array is read as the
                                        // uploaded file descriptor.
                                        jsonString = new JSONArray(jsonString).getJSONObject(0).toString();

                                        MZUploadFile uploadFile = new Gson().fromJson(jsonString, MZUploadFile.class);

                                        EntityAttachment entityAttachment = new EntityAttachment();
                                        entityAttachment.setType("Activity");

                                        Double longitude = null;
                                        Double latitude = null;
                                        if (mCurrentLocation != null) {
                                            longitude = mCurrentLocation.getLongitude();
                                            latitude = mCurrentLocation.getLatitude();
                                        }
                                        entityAttachment.setLongitude(longitude);
                                        entityAttachment.setLatitude(latitude);
                                        // The server-generated file name serves as the row's URL.
                                        // checkImageExtension and the viewer read it later.
                                        entityAttachment.setUrl(uploadFile.getGeneratedFileName());

                                        String fileExtension = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());

                                        // Joins the original base name with the generated file's
                                        // extension. Example: fileName "receipt" and generated
                                        // "ab12.jpg" give "receipt.jpg". A generated name without
                                        // a dot gives "receipt.".
                                        entityAttachment.setName(fileName + "." + fileExtension);
                                        System.out.println("attach...uploaded filename === " + fileName);
                                        // Appends to whichever list the field holds now, which
                                        // after a save is the adapter's list.
                                        attachmentsList.add(entityAttachment);

                                        String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
                                        System.out.println("attach...uploadGenFile filename === " + uploadGenFile);

                                        // Writes the uploaded bytes to a local file named after
                                        // the generated file name.
                                        bitmapManager.copyInputStreamToFile(getActivity(), bytes, uploadFile.getGeneratedFileName());
                                        setAdapterToList(attachmentsList);
                                    }
                                } else {
                                    handleFailureData(mizeResponse.getMeta());
                                }
                            } else {
                                Toast.makeText(getActivity(), "upload failed", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        bitmapManager.uploadBitmap(getActivity(), path, fileName, fileExtension, bitmapUploadListener);
    }

    /**
     * Builds a new adapter every time instead of notifying the old one. Row state lives in the
     * list objects and the isNewAttachment flag.
     */
    private void setAdapterToList(List<EntityAttachment> attachmentsList) {
        attachmentsListAdapter = new EntityActivityAttachmentsListAdapter(getActivity(), attachmentsList, isNewAttachment);
        listView.setAdapter(attachmentsListAdapter);
    }

    /**
     * Opens the row at pos through ViewProjector, unless its thumbnail tag equals the default
     * image. In that case it shows a corrupted-file message when the extension is "corrupt" and an
     * unsupported-file message otherwise.
     */
    private void openAttachment(int pos, Object imgTag) {
        if (attachmentsList != null && attachmentsList.size() > 0) {

            String generatedFileName = attachmentsList.get(pos).getUrl();
            String fileExtension = FileUtils.getExtension(generatedFileName);

            // The cast unboxes the tag, so a non-null tag must be an Integer drawable id.
            if (imgTag != null && (int) imgTag == R.drawable.default_img) {
                if (fileExtension.equalsIgnoreCase("corrupt")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(
                            R.string.MSG_CORRUPTED_FILE), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), LocalizationHelper.getInstance().getLocaleString(getActivity(),
                            R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();

                }
            } else {
                // The file is opened by its encoded name from CommonUtilities, not by the raw
                // generated name.
                String tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                ViewProjector.getInstance().openFile(tempFileName, getActivity());
            }
        }
    }

    /**
     * Attachment Edit Image
     *
     * @param editImagePath
     */
    private void startEditImageActivity(String editImagePath, String outputPath, int requestCode) {
        // An empty source path shows a toast and starts no editor, so no 1099 result will arrive.
        if (TextUtils.isEmpty(editImagePath)) {
            Toast.makeText(getActivity(), R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent intentEditImageActivity = new Intent(getActivity(), EditImageActivity.class);
            intentEditImageActivity.putExtra("file_path", editImagePath);
            intentEditImageActivity.putExtra("extra_output", outputPath);
            intentEditImageActivity.putExtra("intent_uri", editImagePath);
            // The requestCode passed in (1099 at every call here) picks the switch case that
            // uploads the edited output.
            startActivityForResult(intentEditImageActivity, requestCode);
        }
    }

    /**
     * Builds the share sheet. It adds one checkbox per participant option for the entity type,
     * pre-checks them from the pending activity or from type defaults, and on Done stores a new
     * pending activity built from the selections.
     */
    public void displayHotspotOptionsInBottomSheet(final String actitvityId, String attachmentId, String hotspotValue, final String selectedAction) {

        // The menu sheet is closed before the options sheet opens, so only one of the two is
        // shown.
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        bottomSheetHotSpotOptions = new BottomSheetDialog(this.getActivity());
        bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);
        // Binds the view fields first, because every step below reads ll_action_items, the channel
        // checkboxes or btn_action.
        initializeBottomSheetOptions(bottomSheetHotSpotOptions, selectedAction);
        // The set must be reset before the pre-check clicks below, since each click adds to it
        // through onParticipantSelection.
        setSelectedParticipants(new HashSet<String>());

        if (entityType != null && !entityType.trim().isEmpty()) {
            LinkedList<String> existingOptions = EntityActivityUtils.getInstance().excludeListOfExistingHotspotOptions(
                    this.getActivity(), entityType, hotspotValue);
            if (existingOptions != null && existingOptions.size() > 0) {


                // Null options get no row, and each row is added at the end, so rows follow option
                // order.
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

                        ll_action_items.addView(hotspotView, ll_action_items.getChildCount());
                    }
                }

                // Second pass over the same options. performClick both toggles the box and runs
                // its listener, so the selection set stays in step with the checked boxes.
                for (int i = 0; i < existingOptions.size(); i++) {
                    if (existingOptions.get(i) != null && ll_action_items.getChildCount() > 0 && ll_action_items.getChildAt(i) != null) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                        if (getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null && getNewEntityActivity().getNotification().getNotificationTo() != null) {
                            // An option counts as previously chosen when the stored recipients
                            // contain its braced form. For example, "Owner" matches
                            // "{Owner},{Dealer}".
                            if (existingOptions.get(i) != null && !existingOptions.get(i).trim().isEmpty() && getNewEntityActivity().getNotification().getNotificationTo().contains("{" + existingOptions.get(i) + "}")) {
                                chk_box_participant.performClick();
                            }
                        } else {
                            // With no stored recipients, each option's default comes from
                            // isActivityDefault for this entity type.
                            if (EntityActivityUtils.getInstance().isActivityDefault(getActivity(), existingOptions.get(i), entityType)) {
                                chk_box_participant.performClick();
                            }
                        }
                    }
                }
            }
        }

        // With no activity type id, the channel boxes are restored from the pending activity's
        // definitions and the description area is hidden.
        if (this.activity_type_id == null) {
            if (getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null &&
                    getNewEntityActivity().getNotification().getDefns() != null && getNewEntityActivity().getNotification().getDefns().size() > 0) {
                for (NotificationDefinition notificationDefinition: getNewEntityActivity().getNotification().getDefns()) {
                    if (notificationDefinition != null && notificationDefinition.getNotificationType() != null) {
                        // Maps stored types back to boxes: "Push" to push, "Notify" to alert,
                        // "E-mail" to email. Other types are ignored.
                        switch (notificationDefinition.getNotificationType()) {
                            case "Push": {
                                chk_push.setChecked(true);
                            }
                            break;
                            case "Notify": {
                                chk_alert.setChecked(true);
                            }
                            break;
                            case "E-mail": {
                                chk_email.setChecked(true);
                            }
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
        // Done keeps the previous pending activity when the builder returns null or no action,
        // which happens when no participant is selected.
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EntityActivity entityActivity = prepareEntityActivityForRespectedAction(actitvityId, null, selectedAction);
                if (entityActivity != null && entityActivity.getAction() != null) {
                    setNewEntityActivity(entityActivity);
                }
                bottomSheetHotSpotOptions.dismiss();
            }
        });
        bottomSheetHotSpotOptions.setCancelable(true);
        // The sheet opens fully expanded, so every option row is visible without dragging.
        BottomSheetBehavior.from((FrameLayout) bottomSheetHotSpotOptions.findViewById(android.support.design.R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetHotSpotOptions.show();

    }

    /**
     * Keeps selectedParticipants in step with a clicked box. "External" is exclusive: checking it
     * clears the set down to External and unchecks and locks the other boxes, and unchecking it
     * unlocks them again.
     */
    public void onParticipantSelection(View v) {
        // The listener gets the clicked view, and its parent row is searched, so this works
        // whether v is the box itself or a child of the row.
        View parentView = (View) v.getParent();
        final CheckBox chk_box_participant = (CheckBox) parentView.findViewById(R.id.chk_box_participant);

        if (chk_box_participant.isChecked()) {
            selectedParticipants.add(chk_box_participant.getText().toString());
            setSelectedParticipants(selectedParticipants);

            if (chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                // Clears the same set object that was just added to, then re-adds External,
                // leaving it as the only participant.
                getSelectedParticipants().clear();
                selectedParticipants.add(chk_box_participant.getText().toString());
                setSelectedParticipants(selectedParticipants);

                if (ll_action_items.getChildCount() > 0) {
                    for (int i = 0; i < ll_action_items.getChildCount(); i++) {
                        View checkedView = ll_action_items.getChildAt(i);
                        CheckBox disable_chk_box_participant = (CheckBox) checkedView.findViewById(R.id.chk_box_participant);
                        if (!(disable_chk_box_participant.getText().toString().equalsIgnoreCase("External"))) {
                            // setChecked does not fire OnClickListener, so these boxes are not
                            // removed one by one; clearing the set above already dropped them.
                            disable_chk_box_participant.setChecked(false);
                            disable_chk_box_participant.setEnabled(false);
                            disable_chk_box_participant.setFocusable(false);
                        }
                    }
                }
            }
        } else {

            // Only names already in the set are removed. Unchecking a box that was never recorded
            // does nothing.
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0 && getSelectedParticipants().contains(chk_box_participant.getText().toString())) {
                getSelectedParticipants().remove(chk_box_participant.getText().toString());
                if (chk_box_participant.getText().toString().equalsIgnoreCase("External")) {
                    if (ll_action_items.getChildCount() > 0) {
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
    }

    /**
     * Rebinds all the sheet's view fields to the given dialog. The fields then point at the newest
     * sheet, and older sheets' views are no longer reachable.
     */
    public void initializeBottomSheetOptions(Dialog bottomSheet, String selectedAction) {
        ll_action_items = (LinearLayout) bottomSheet.findViewById(R.id.ll_action_items);
        tv_header_name = (TextView) bottomSheet.findViewById(R.id.tv_header_name);
        tv_header_dropdown = (TextView) bottomSheet.findViewById(R.id.tv_header_dropdown);
        tv_header_dropdown.setTypeface(typeface_images);
        // Keeps the dropdown glyph drawn above the overlapping header name.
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
        btn_action.setText("Done");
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
     * Builds an activity whose notification lists every selected participant and every checked
     * channel. It returns null when the selection is empty, or when an exception occurs before the
     * activity object is created.
     */
    private EntityActivity prepareEntityActivityForRespectedAction(String actitvityId, String attachmentId, String selectedAction) {
        EntityActivity entityActivity = null;
        try {
            if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
                Iterator<String> iterator = getSelectedParticipants().iterator();
                if (iterator != null) {

                    Notification notification = new Notification();
                    List<AccessDetails> accessDetailsList = new LinkedList<>();
                    String tempNotificationTo = null;
                    // The order follows HashSet iteration, which is not fixed, so the order of
                    // recipients in the string can change between runs.
                    while (iterator.hasNext()) {
                        AccessDetails accessDetails = new AccessDetails();
                        String tempHotSpot = iterator.next();
                        if (tempHotSpot != null && !tempHotSpot.toString().trim().isEmpty()) {
                            // Joins braced names with commas. Selecting "Owner" and then "Dealer"
                            // gives "{Owner}" after the first pass and "{Owner},{Dealer}" after
                            // the second.
                            if (tempNotificationTo != null) {
                                tempNotificationTo = tempNotificationTo + ",{" + tempHotSpot.toString().trim() + "}";
                            } else {
                                tempNotificationTo = "{" + tempHotSpot.toString().trim() + "}";
                            }
                            accessDetails.setHotSpot("{" + tempHotSpot.toString().trim() + "}");
                        }

                        // An AccessDetails is added even for a blank name, but it carries no
                        // hotspot.
                        accessDetailsList.add(accessDetails);

                        if (tempNotificationTo != null) {
                            // Drops a trailing comma if one is present before the recipients are
                            // stored.
                            if (tempNotificationTo.trim().endsWith(",")) {
                                tempNotificationTo = tempNotificationTo.substring(0, tempNotificationTo.lastIndexOf(","));
                            }
                            notification.setNotificationTo(tempNotificationTo);
                        }
                        // These flags are reassigned on every pass and end with the same values.
                        notification.setIsActive("Y");
                        notification.setEntityAsAttachment("N");
                        notification.setIsDefault("N");

                    }

                    // Each checked channel gets one definition that carries the same recipient
                    // string. They are added in the order email, push, notify.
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
                    notification.setDefns(notificationDefinitionList);


                    entityActivity = new EntityActivity();
                    entityActivity.setEntityType(entityType);
                    entityActivity.setEntityCode(entityCode);
                    entityActivity.setNote(et_description.getText() != null ? et_description.getText().toString().trim() : "");
                    entityActivity.setNotify("N");
                    // notify becomes "Y" only when at least one channel box was checked.
                    if (notification != null && notification.getDefns() != null && notification.getDefns().size() > 0) {

                        entityActivity.setNotify("Y");
                    }
                    entityActivity.setIsQueueAssign("Y");
                    entityActivity.setIsQueueDelete("N");

                    // Uses the "DateTime" format and falls back to the default format when none is
                    // configured.
                    SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                    if (daeFormat == null)
                        daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                    String currentDateAndTime = daeFormat.format(new Date());
                    entityActivity.setDate(currentDateAndTime);

                    entityActivity.setAction(selectedAction);
                    // A non-numeric activity id is printed and ignored, so the activity is built
                    // without an id.
                    if (actitvityId != null) {
                        try {
                            long acvtId = Long.parseLong(actitvityId);
                            entityActivity.setId(acvtId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Both the notification and the per-participant access details travel with the
                    // activity, which Done may store as the pending activity for the next save.
                    entityActivity.setNotification(notification);

                    entityActivity.setAccessDetails(accessDetailsList);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityActivity;
    }
}
