/*
 * Shows an inspection form's attachments as a strip of thumbnail tiles and lets the user add
 * files, photos or videos and delete them. A picked item runs through onActivityResult and may
 * first pass through the image editor (request code 1099). It is then fetched through
 * AttachmentManager and sent up by uploadAttachment, which appends the returned entry to the
 * shared attachments list and adds a tile through addBitMap. When the view opens, existing
 * attachments are downloaded through one of two paths. With the ENTITY_ACTIVITY feature they go
 * through EntityActivityHandler, and the list can be posted back with saveAttachments; without it
 * they come from an async task, copyAttachments and setData. The strip's child count enforces the
 * 25-item limit, and attachments must be bound in onResume before any upload or delete.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.InspDownloadImageHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.product.ProductAttachment;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.ImageDownloadListener;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.InspDownloadAttachmentsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for selecting and uploading and editing attachment
 */
public class InspNewAttachmentsFragment extends Fragment {
    /**
     * attachmentName shows the name of the attachment last opened or loaded; uploadIcon is a
     * second tap target that behaves exactly like the find button.
     */
    TextView attachmentName, uploadIcon;
    private TextView insp_edit_attachments;
    Button btnFindAttachment, btnSave , save_activity_attachments_btn;
    private HorizontalScrollView hscrollView;
    private LinearLayout imagesLayout;
    public BitmapManager bitmapManager;
    InspectionForm inspectionForm;
    /**
     * The list that uploads append to and deletions remove from; it is bound in onResume and
     * written back with setAttachments after every change, so it must not be null when an upload
     * completes.
     */
    List<EntityAttachment> attachments;
    /**
     * Counts completed fetches within one multi-item selection; it is reset to zero at the start
     * of each such selection and added to the tile snapshot for the limit check.
     */
    int countAttachment = 0;
    /**
     * Set only when an item in a multi-item selection fails the size check; the selection loop
     * reads it after each item and stops.
     */
    boolean isLimitReached = false;
    /**
     * Container for the entity-activity upload button; it is made visible only when the
     * ENTITY_ACTIVITY feature is included.
     */
    View save_activity_attachments;
    /**
     * Hint label whose text has its "XX" placeholder replaced with the attachment limit in
     * initializeViews.
     */
    private TextView txt_attachment_types_hint;

    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot is the first
     * character. Examples: "report.final.pdf" gives "pdf", ".hidden" gives "", and "name." gives
     * "". A null name throws. addBitMap relies on this, and an empty result falls through to the
     * default icon.
     */
    public static String getFileExtension(String fileName) {
        int dotIndex;
        String extension = "";
        dotIndex = fileName.lastIndexOf(".");
        // A dot at index 0 marks a hidden-style name with no extension, so it is treated the same
        // as no dot at all.
        if (dotIndex != -1 && dotIndex != 0) {
            extension = fileName.substring(dotIndex + 1);
        }
        return extension;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initializeViews must run first, because the header, locale-label and listener steps
        // below all use the view fields it assigns.
        View view = inflater.inflate(R.layout.insp_new_attachments, container, false);
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        setHasOptionsMenu(true);
        displayLocaleLabels();
        // The form is taken from MainActivity and shared with every InspectionActionHandler call,
        // so edits made here act on the same object the other inspection pages use.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        // The tile row is built in code and placed inside the scroll view; every tile made by
        // addBitMap is added here, and its child count drives the 25-item limit in getAttachments.
        imagesLayout = new LinearLayout(InspectionSpecs.getActivityInstance());
        LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imagesLayout.setLayoutParams(paramss);
        imagesLayout.setHorizontalScrollBarEnabled(true);
        hscrollView.addView(imagesLayout);
        // One BitmapManager serves uploads, writes of downloaded or uploaded bytes to local files,
        // and reads of cached images for thumbnails.
        bitmapManager = new BitmapManager(InspectionSpecs.getActivityInstance());

        // The find button and the upload icon both route to getAttachments, so the limit and
        // network checks apply to either.
        btnFindAttachment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAttachments();
            }
        });
        uploadIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAttachments();
            }
        });
        // This page is the last of the sequence, so the left arrow goes back to the comments page
        // through the container id held by InspectionSpecs.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(
                        InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager()
                                .beginTransaction(), new InspNewCommentsFragment());
            }
        });
        // The right arrow gets an empty handler, and it is also hidden on this page by
        // setUpHeaderLayout and onResume.
        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });

        // The save button saves the form as it stands, without the getChangedInspectionForm step
        // that the menu save uses for existing forms.
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
        });
        // The ENTITY_ACTIVITY feature decides both where existing attachments are loaded from and
        // whether the separate upload button is shown.
        if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")){
            // The attachment home list is built from the entity activity items already held by
            // InspectionActionHandler.
            final ArrayList<HomeList> attachmentsList = EntityActivityHandler.getInstance().getEntityAttachmentsHomeList(InspectionActionHandler.getInstance().entityActivityItemsList);

            save_activity_attachments.setVisibility(View.VISIBLE);
            save_activity_attachments_btn.setText("Upload Attachment");
            // Downloads the entity-activity attachments; when the download finishes,
            // setDatafromMap builds the tiles.
            downloadAllAttachments(attachmentsList);
            // In this mode, saving the attachment list is a separate entity-activity post rather
            // than part of the form save.
            save_activity_attachments_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAttachments();
                }
            });

        }else {
            // Without the feature, form attachments are downloaded by an async task whose
            // completion runs copyAttachments and then setData.
            downloadAttachments();
        }

        // Runs after every listener is set, so that disabling the controls for read-only forms is
        // not undone by later setup.
        checkModeAndDisplay();
        return view;
    }

    /**
     * The form status decides editability first; a separate entity-lock check can then force
     * read-only even for an editable status, but it can never make a form editable.
     */
    private void checkModeAndDisplay() {
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                handleFieldsEditMode();
            } else {
                handleFieldsNonEditableMode();
            }
        }
        if(inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId()) != null){
            // The lock check applies only when the ENABLE_ENTITY_LOCK feature is included and
            // MainActivity reports that the form is outside the lock.
            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(),"ENABLE_ENTITY_LOCK")){
                if(MainActivity.getMainActivityInstance().isOutsideEntityLock){
                    handleFieldsNonEditableMode();
                }
            }
        }
    }

    private void handleFieldsEditMode() {
    }

    /**
     * Disables both pick controls and hides save; the delete markers on tiles are decided
     * separately in addBitMap from the form status alone.
     */
    private void handleFieldsNonEditableMode() {
        uploadIcon.setEnabled(false);
        btnFindAttachment.setEnabled(false);
        btnSave.setVisibility(View.GONE);
    }

    /**
     * Sets up the shared activity header: the localized attachments title, a hidden right arrow,
     * and the page label for the last page.
     */
    private void setUpHeaderLayout() {
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(
                InspectionSpecs.getActivityInstance(), R.string.Label_Attachments, R.string.ATTACHMENTS_TITLE));
        InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.INVISIBLE);
        InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_7_OF_7);
    }

    /**
     * Each label comes from LocalizationHelper using a pair of string resources, so the text
     * follows the active locale settings.
     */
    private void displayLocaleLabels() {
        insp_edit_attachments.setText(LocalizationHelper.getInstance().getLocaleString(
                InspectionSpecs.getActivityInstance(), R.string.Label_Edit_Attch,
                R.string.INSP_EDIT_ATTACHMENTS));
        btnFindAttachment.setText(LocalizationHelper.getInstance().getLocaleString(
                InspectionSpecs.getActivityInstance(), R.string.Label_Find_Attachment,
                R.string.INSP_FIND_ATTACHMENTS));
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),
                R.string.Label_Save, R.string.Save));
    }

    /**
     * Registers this page as the current fragment and binds the attachments list; inspectionForm
     * must already be set by onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.INVISIBLE);
        // A non-empty form list is reused directly, so uploads append to whatever list the getter
        // returns. An empty or null list is replaced by a fresh one, which becomes the form's list
        // only when an upload or delete calls setAttachments.
        if (inspectionForm.getAttachments() != null && inspectionForm.getAttachments().size() > 0) {
            attachments = inspectionForm.getAttachments();
        } else {
            attachments = new ArrayList<EntityAttachment>();
        }
    }

    /**
     * The right arrow is restored when this page is left, because the other pages in the sequence
     * need it.
     */
    @Override
    public void onPause() {
        super.onPause();
        InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Maps menu ids to InspectionActionHandler actions and returns true for a handled id, false
     * otherwise. For save, submit and inspect on a form that already has an id,
     * getChangedInspectionForm runs before the action; a new form skips that step.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.saveItem) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
        } else if (item.getItemId() == R.id.submit) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            }
        } else if (item.getItemId() == R.id.inspectItem) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
        } else if (item.getItemId() == R.id.copy) {
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline(getActivity(), inspectionForm);
        } else if (item.getItemId() == R.id.printPdf) {
            // Printing needs a saved form id; the bundle names the form and the server path, and
            // the blank variant below adds the printBlankPdf flag set to true.
            if (inspectionForm.getId() != null) {
                Bundle serviceBundle = new Bundle();
                serviceBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                serviceBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), serviceBundle, false);
            }
        } else if (item.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm.getId() != null) {
                Bundle serviceBundle = new Bundle();
                serviceBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                serviceBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                serviceBundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), serviceBundle, false);
            }
        } else if (item.getItemId() == R.id.createQuote) {
            // A quote can only be created for a form that has already been saved with an id.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
        } else if (item.getItemId() == R.id.approve) {
            //set inspection status to approved
            if(inspectionForm != null && inspectionForm.getId() != null){
                // Approval changes the local status first and then goes through the same
                // changed-form save as the save item, so the new status is part of the saved form.
                inspectionForm.setInspectionStatus("Approved");
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                } else {
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                }
            }
        }   else {
            // Ids not listed here report false, so other handlers can take the menu event.
            status = false;
        }

        return status;
    }

    /**
     * Checks the limit before opening a picker. Under 25 tiles: with internet on Wi-Fi the picker
     * opens at once, with internet on another network a confirmation dialog opens first, and with
     * no internet the picker still opens. At 25 tiles, an info dialog is shown instead.
     */
    private void getAttachments() {
        if (imagesLayout != null) {
            int childCount = imagesLayout.getChildCount();
            // The count includes tiles loaded from the server, so existing attachments use up part
            // of the 25 slots; for example, 20 downloaded tiles leave room for five more.
            if (childCount < 25) {
                if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getActivityInstance())) {
                    if (ConnectionManager.getInstance().isWifiEnabled(InspectionSpecs.getActivityInstance())) {
                        goToPickPhoto();
                    } else {
                        showCellularNetworkDialog("");
                    }
                } else {
                    goToPickPhoto();// network is not present , selecting
                    // attachment will not initiate anything
                }
            } else {
                // The limit message is built as the localized prefix, then " 25 ", then the
                // localized word for attachments.
                String title = InspectionSpecs.activityInstance.getString(R.string.info);
                String strMsg = InspectionSpecs.activityInstance.getResources()
                        .getString(R.string.MAX_ATTACH_LIMIT_MSG)
                        + " 25 "
                        + InspectionSpecs.activityInstance.getResources().getString(R.string.ATTACHMENTS);
                CommonUtilities.getInstance().showDialog(InspectionSpecs.activityInstance, null, title, strMsg,
                        InspectionSpecs.activityInstance.getString(R.string.ok));
            }

        }
    }

    /**
     * Warns before a pick while not on Wi-Fi; Yes opens the picker and Cancel only closes the
     * dialog.
     */
    @SuppressWarnings("deprecation")
    private void showCellularNetworkDialog(String strAlert) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getActivity().getResources().getString(R.string.str_mobile_data_alert_title));
        alertDialog.setMessage(getActivity().getResources().getString(R.string.str_mobile_data_alert));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                goToPickPhoto();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /*
     * This method will navigate to the photo selector or file selector view
     */
    private void goToPickPhoto() {
        // To retrieve the attachments
        InspectionSpecs.getInstance().setAttachmentContainerID(InspectionSpecs.getActivityInstance(),
                InspectionSpecs.getInstance().getContainer_ID());
        // The container id saved just above is restored in onActivityResult, and registering this
        // fragment on the activity lets the activity reach it while the chooser is open.
        if (InspectionNewActivity.getInstance() != null) {
            InspectionNewActivity.getInstance().inspNewAttachmentsFragment = this;
        }
        // AttachmentManager builds the chooser intent; the camera paths in onActivityResult read
        // back the photo or video file that the AttachmentManager instance holds.
        Intent cameraIntent = AttachmentManager.getInstance().getAttachmentChooserIntent(
                InspectionSpecs.getActivityInstance());
        // Request code 0 is the value onActivityResult tests for the chooser result.
        startActivityForResult(cameraIntent, 0);
    }

    /**
     * Handles the result of the attachment chooser (request code 0) and of the image editor
     * (request code 1099).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The whole handler is guarded: an Exception shows a retry toast, while an
        // OutOfMemoryError only prints its trace.
        try {
            if (requestCode == 0) {
                if (resultCode == Activity.RESULT_OK) {
                    // Restores the container id saved by goToPickPhoto; the cancelled branch below
                    // does the same, so both outcomes leave InspectionSpecs pointing at this
                    // page's container.
                    InspectionSpecs.getInstance().setContainer_ID(
                            InspectionSpecs.getInstance().getAttachActivityInstance(),
                            InspectionSpecs.getInstance().getAttachContainerID());
                    // When the image-annotation feature is included, image picks and camera photos
                    // go through EditImageActivity first and return under request code 1099.
                    boolean isFeatureImgAnnatnsExist = AccessControlManager.getInstance().isFeatureIncluded(
                            MainActivity.getInstance(), "FEATURE_IMAGE_ANNOTATION");
                    // For Selected an attachments
                    if (data != null && data.getData() != null || (data != null && data.getClipData() != null)) {
                        // Multi-item selections arrive as clip data, which is checked before the
                        // single data Uri.
                        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                            // Fresh counters for this selection, so results from an earlier
                            // selection do not affect the limit.
                            countAttachment = 0;
                            isLimitReached = false;
                            // Snapshot of the tiles present when the selection was made; completed
                            // fetches are counted against this fixed number rather than the live
                            // child count.
                            final int tilesAtSelection = imagesLayout != null ? imagesLayout.getChildCount() : 0;
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                // Only the first item's extension is read, and it is used only
                                // when the selection holds exactly one item.
                                String temp_extension = FileUtils.getFileExtension(MainActivity.getInstance(), data
                                        .getClipData().getItemAt(0).getUri());
                                // A one-item selection of png, jpg, jpeg, gif or bmp goes to the
                                // editor when annotation is enabled; any larger selection is
                                // fetched item by item with no editing.
                                if (data.getClipData().getItemCount() == 1 && temp_extension != null
                                        && isFeatureImgAnnatnsExist
                                        && (temp_extension.equalsIgnoreCase("png")
                                                || temp_extension.equalsIgnoreCase("jpg")
                                                || temp_extension.equalsIgnoreCase("jpeg")
                                                || temp_extension.equalsIgnoreCase("gif") || temp_extension
                                                    .equalsIgnoreCase("bmp"))) {
                                    // A file resolved from the content Uri is passed as a file
                                    // Uri; otherwise the raw Uri string is passed. The editor
                                    // writes its output to a new image file created by FileUtils.
                                    File file = FileUtils.getFile(MainActivity.getInstance(), data.getClipData()
                                            .getItemAt(0).getUri());
                                    String strUri;
                                    if (file == null) {
                                        strUri = data.getClipData().getItemAt(0).getUri().toString();
                                    } else {
                                        strUri = Uri.fromFile(file).toString();
                                    }
                                    EditImageActivity.start(InspectionSpecs.getActivityInstance(), strUri, Uri
                                            .fromFile(
                                                    FileUtils.createImageFile(InspectionSpecs.getActivityInstance()))
                                            .toString(), 1099);
                                } else {
                                    // Each item i is fetched separately, and each completion
                                    // callback applies its own size and limit checks before
                                    // uploading.
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(),
                                            data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {

                                                @Override
                                                public void onAttachmentFetchingStarted() {

                                                }

                                                @Override
                                                public void onAttachmentFetchingCompleted(
                                                        AttachmentDetails detailsOfProjectedAttachment) {
                                                    countAttachment++;
                                                    // The limit check adds the completed-fetch count to
                                                    // the tiles on screen at selection. For example, 23 tiles
                                                    // plus a third completed item gives 26 and is
                                                    // refused, while the first two items still pass at
                                                    // 24 and 25.
                                                    if (imagesLayout != null
                                                            && (tilesAtSelection + countAttachment) <= 25) {
                                                        // Only a file size below 50 is uploaded; a larger
                                                        // one shows the size warning and sets the flag that
                                                        // stops the selection loop.
                                                        if (detailsOfProjectedAttachment.getFileSize() < 50) {
                                                            uploadAttachment(
                                                                    detailsOfProjectedAttachment.getFile_path(),
                                                                    detailsOfProjectedAttachment.getBytes(),
                                                                    detailsOfProjectedAttachment.getFileName(),
                                                                    detailsOfProjectedAttachment.getFileExtension());
                                                        } else {
                                                            Utils.getInstance()
                                                                    .showAttachmentSizeWarning(getActivity(),
                                                                            detailsOfProjectedAttachment.getFileSize());
                                                            isLimitReached = true;
                                                            return;
                                                        }
                                                    } else {
                                                        // The limit dialog here uses the REGISTRATION_INFO
                                                        // and REGISTRATION_OK strings for its title and
                                                        // button, unlike the dialog in getAttachments.
                                                        String title = InspectionSpecs.getActivityInstance()
                                                                .getString(R.string.REGISTRATION_INFO);
                                                        String strMsg = InspectionSpecs.getActivityInstance()
                                                                .getResources()
                                                                .getString(R.string.MAX_ATTACH_LIMIT_MSG)
                                                                + " 25 "
                                                                + InspectionSpecs.getActivityInstance().getResources()
                                                                        .getString(R.string.ATTACHMENTS);
                                                        CommonUtilities.getInstance().showDialog(
                                                                InspectionSpecs.getActivityInstance(),
                                                                null,
                                                                title,
                                                                strMsg,
                                                                InspectionSpecs.getActivityInstance()
                                                                        .getString(R.string.REGISTRATION_OK));
                                                    }
                                                }
                                            });
                                }
                                // Stops walking the selection once a completion callback has
                                // reported a file over the size limit.
                                if (isLimitReached) {
                                    break;
                                }
                            }
                        } else if (data.getData() != null) {
                            // A single pick uses the same extension test, but without an item
                            // count, so any supported image goes to the editor when annotation is
                            // enabled.
                            try {
                                String temp_extension = FileUtils.getFileExtension(MainActivity.getInstance(), data
                                        .getData());
                                if (isFeatureImgAnnatnsExist && temp_extension != null
                                        && (temp_extension.equalsIgnoreCase("png")
                                                || temp_extension.equalsIgnoreCase("jpg")
                                                || temp_extension.equalsIgnoreCase("jpeg")
                                                || temp_extension.equalsIgnoreCase("gif") || temp_extension
                                                    .equalsIgnoreCase("bmp"))) {
                                    File file = FileUtils.getFile(MainActivity.getInstance(), data.getData());
                                    String strUri;
                                    if (file == null) {
                                        strUri = data.getData().toString();
                                    } else {
                                        strUri = Uri.fromFile(file).toString();
                                    }
                                    EditImageActivity.start(InspectionSpecs.getActivityInstance(), strUri, Uri
                                            .fromFile(
                                                    FileUtils.createImageFile(InspectionSpecs.getActivityInstance()))
                                            .toString(), 1099);
                                } else {
                                    // The single-pick fetch receives the whole result Intent
                                    // rather than a Uri.
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data,
                                            new AttachmentListener() {

                                                @Override
                                                public void onAttachmentFetchingStarted() {

                                                }

                                                @Override
                                                public void onAttachmentFetchingCompleted(
                                                        AttachmentDetails detailsOfProjectedAttachment) {
                                                    // A single pick applies only the size rule and no
                                                    // 25-item check, because getAttachments already
                                                    // checked the tile count before the picker opened.
                                                    if (detailsOfProjectedAttachment.getFileSize() < 50) {
                                                        uploadAttachment(detailsOfProjectedAttachment.getFile_path(),
                                                                detailsOfProjectedAttachment.getBytes(),
                                                                detailsOfProjectedAttachment.getFileName(),
                                                                detailsOfProjectedAttachment.getFileExtension());
                                                    } else {
                                                        Utils.getInstance().showAttachmentSizeWarning(getActivity(),
                                                                detailsOfProjectedAttachment.getFileSize());
                                                    }

                                                }
                                            });
                                }

                            } catch (Exception e) {
                                // A failure while handling a single pick is only printed, so the
                                // outer toast is not shown for it.
                                e.printStackTrace();
                            }
                        }
                    }
                    // For image taken from the camera
                    else if (AttachmentManager.getInstance().getImageFile() != null
                            && AttachmentManager.getInstance().getImageFile().exists()) {
                        // For a captured photo, any exception while starting the editor falls back
                        // to fetching the photo directly, so the capture is still uploaded.
                        try {
                            if (isFeatureImgAnnatnsExist) {
                                EditImageActivity.start(InspectionSpecs.getActivityInstance(), AttachmentManager
                                        .getInstance().getMakePhotoUri().toString(), Uri.fromFile(
                                        FileUtils.createImageFile(InspectionSpecs.getActivityInstance())).toString(),
                                        1099);
                            } else {
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                        } catch (Exception e) {
                            fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                        }

                    }
                    // For video files taken from the camera
                    else if (AttachmentManager.getInstance().getVideoFile() != null
                            && AttachmentManager.getInstance().getVideoFile().exists()) {
                        // Captured videos are never sent to the editor; the stored video file is
                        // fetched and uploaded directly.
                        fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                    }
                } else {
                    // A cancelled or failed chooser still restores the container id saved before
                    // the chooser opened.
                    InspectionSpecs.getInstance().setContainer_ID(
                            InspectionSpecs.getInstance().getAttachActivityInstance(),
                            InspectionSpecs.getInstance().getAttachContainerID());
                }
            }
            // Checked separately from request code 0. The editor returns the edited image location
            // in the "extra_output" extra, which is parsed, fetched and uploaded under the same
            // size rule.
            if (requestCode == 1099) {
                if (data != null && data.getStringExtra("extra_output") != null) {
                    AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(),
                            Uri.parse(data.getStringExtra("extra_output")), new AttachmentListener() {

                                @Override
                                public void onAttachmentFetchingStarted() {

                                }

                                @Override
                                public void onAttachmentFetchingCompleted(
                                        final AttachmentDetails detailsOfProjectedAttachment) {
                                    if (detailsOfProjectedAttachment.getFileSize() < 50) {
                                        uploadAttachment(detailsOfProjectedAttachment.getFile_path(),
                                                detailsOfProjectedAttachment.getBytes(),
                                                detailsOfProjectedAttachment.getFileName(),
                                                detailsOfProjectedAttachment.getFileExtension());
                                    } else {
                                        Utils.getInstance().showAttachmentSizeWarning(getActivity(),
                                                detailsOfProjectedAttachment.getFileSize());
                                    }
                                }
                            });

                }
            }
        } catch (Exception e) {
            // The message is printed and the user sees a generic retry toast; the attachment list
            // is not changed.
            System.out.println("exception in adding photo: " + e.getMessage());
            Toast.makeText(InspectionSpecs.getActivityInstance(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }

    }

    /**
     * Shared by both camera paths: fetches the file at the given Uri and uploads it if its size is
     * below 50, otherwise shows the size warning.
     */
    private void fetchAttachment(Uri fileUri) {
        AttachmentManager.getInstance().fetchAttachment(getActivity(), fileUri, new AttachmentListener() {

            @Override
            public void onAttachmentFetchingStarted() {

            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails detailsOfProjectedAttachment) {
                if (detailsOfProjectedAttachment.getFileSize() < 50) {
                    uploadAttachment(detailsOfProjectedAttachment.getFile_path(),
                            detailsOfProjectedAttachment.getBytes(), detailsOfProjectedAttachment.getFileName(),
                            detailsOfProjectedAttachment.getFileExtension());
                } else {
                    Utils.getInstance().showAttachmentSizeWarning(getActivity(),
                            detailsOfProjectedAttachment.getFileSize());
                }

            }
        });
    }

    /**
     * Never set to true in this class, so tile taps always take the openFile branch in addBitMap.
     */
    private boolean showInWebView = false;

    /**
     * Sends the file through BitmapManager, and on a SUCCESS response records it: a new
     * EntityAttachment is appended and written back to the form, the bytes are stored locally, and
     * a tile is added. The fileExtension argument goes only to the upload, while the stored name
     * takes its extension from the server's generated name.
     */
    public void uploadAttachment(String filepath, byte[] bytes, String fileName, final String fileExtension) {
        BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {

            @Override
            public void onBitmapUploadTaskStarted() {

            }

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                try {

                    Gson gson = new Gson();
                    // A null response does nothing: no toast and no tile.
                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if ( mizeResponse.getItems() != null) {
                                    // The items are turned into JSON with Gson and reparsed as a
                                    // JSONArray so that element 0 can be read; an empty array
                                    // throws a JSONException, which is caught and only printed.
                                    String jsonString = gson.toJson(mizeResponse.getItems());
                                    JSONArray json2 = new JSONArray(jsonString);

                                    // only the first uploaded file is used
                                    JSONObject objCond_json2 = json2.getJSONObject(0);

                                    String respData = objCond_json2.toString();
                                    MZUploadFile uploadFile = new Gson().fromJson(respData, MZUploadFile.class);
                                    ProductAttachment productAttachement = new ProductAttachment();
                                    EntityAttachment attachMent = new EntityAttachment();
                                    // The attachment type is "Activity" with the ENTITY_ACTIVITY
                                    // feature; otherwise it is "PDI" when the selected source is
                                    // SB_FORMS, and "InspectionForm" for any other source.
                                    if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),"ENTITY_ACTIVITY")){
                                        attachMent.setType("Activity");
                                    }else {
                                        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                                            attachMent.setType("PDI");
                                        } else {
                                            attachMent.setType("InspectionForm");
                                        }
                                    }
                                    // The server's generated file name becomes the attachment url;
                                    // deletion and tile taps both identify the attachment by this
                                    // value.
                                    attachMent.setUrl(uploadFile.getGeneratedFileName());
                                    String extension = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());

                                    // The display name joins the local name with the generated
                                    // name's extension. For example, a local name "crack" and a
                                    // generated name "ab12.jpg" give "crack.jpg".
                                    attachMent.setName(fileName + "." + extension);
                                    System.out.println("attach...uploaded filename === " + fileName);
                                    // The append and the write-back both need the attachments list
                                    // bound in onResume; without it, this callback throws and the
                                    // exception is only printed.
                                    attachments.add(attachMent);
                                    inspectionForm.setAttachments(attachments);
                                    String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
                                    System.out.println("attach...uploadGenFile filename === " + uploadGenFile);
                                    // The uploaded bytes are written to a local file named by the
                                    // encoded generated name, so the file can be opened later
                                    // without downloading it again.
                                    bitmapManager.copyInputStreamToFile(InspectionSpecs.getActivityInstance(),
                                            bytes, uploadGenFile);
                                    // The tile gets a null id, so the feature that hides the close
                                    // marker never applies to a tile added by an upload.
                                    addBitMap(bytes, attachMent.getName(), uploadFile.getGeneratedFileName(),null);
                                }

                            }else{
                                // A non-success status is handed to InspectionActionHandler with
                                // its meta; a missing status or meta shows the upload-failure
                                // toast instead.
                                InspectionActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                            }
                        }else{
                            Toast.makeText(InspectionSpecs.getActivityInstance(),
                                    R.string.FILE_UPLOAD_FAILURE_MSG,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The upload starts here, and all of the handling above runs later in the listener
        // callback.
        bitmapManager.uploadBitmap(InspectionSpecs.getActivityInstance(), filepath, fileName, fileExtension,
                bitmapUploadListener);
    }

    /**
     * Builds one tile and appends it to the strip. The tile is a FrameLayout holding a square
     * thumbnail, a close marker at the top right when the form is editable, and a centred play
     * overlay shown only for videos. The thumbnail kind is chosen from the generated file name's
     * extension, not from the display name.
     */
    public void addBitMap(byte[] file, final String fileName, final String generatedFileName,String id) {

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            InspectionSpecs.getActivityInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Each thumbnail is a square one fifth of the screen width; for example, a
            // 1080-pixel-wide display gives 216 by 216 pixels.
            int image_width = metrics.widthPixels / 5;
            final FrameLayout tempLayout = new FrameLayout(InspectionSpecs.getActivityInstance());
            FrameLayout.LayoutParams paramss = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            tempLayout.setLayoutParams(paramss);
            final ImageView temp = new ImageView(InspectionSpecs.getActivityInstance());
            // The fixed 200 by 200 size is replaced by the computed width just below; only the
            // 20-pixel margins on each side remain from these params.
            FrameLayout.LayoutParams paramsImageView = new FrameLayout.LayoutParams(200, 200);
            paramsImageView.setMargins(20, 20, 20, 20);
            temp.setLayoutParams(paramsImageView);
            temp.getLayoutParams().width = image_width;
            temp.getLayoutParams().height = image_width;
            temp.requestLayout();

            // The play overlay is built for every tile but stays hidden unless the extension is a
            // video type.
            final FrameLayout buttonLayout_play = new FrameLayout(InspectionSpecs.getActivityInstance());
            FrameLayout.LayoutParams buttonLayout_play_Params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout_play_Params.gravity = Gravity.CENTER;
            buttonLayout_play.setLayoutParams(buttonLayout_play_Params);
            TextView playbutton = new TextView(InspectionSpecs.getActivityInstance());
            playbutton.setText(InspectionSpecs.getActivityInstance().getString(R.string.PLAY_IMAGE));
            playbutton.setTypeface(InspectionSpecs.getInstance().typeFace);
            playbutton.setTextSize(30);
            playbutton.setPadding(10, 10, 10, 10);
            playbutton.setGravity(Gravity.CENTER);
            playbutton.setTextColor(Color.WHITE);
            playbutton.setAlpha(.8f);
            FrameLayout.LayoutParams paramsButton_play = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsButton_play.gravity = Gravity.CENTER;
            playbutton.setLayoutParams(paramsButton_play);
            buttonLayout_play.addView(playbutton);
            buttonLayout_play.setVisibility(View.GONE);

            // The extension is taken from the generated name; an empty extension falls through
            // every branch below to the default icon.
            final String fileExtension = getFileExtension(generatedFileName);
            if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                    || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")) {
                // Image bytes are decoded at 240 by 240 and scaled to 200 by 200; null or
                // undecodable bytes fall back to the default image. bmp is not in this list, so a
                // bmp tile gets the default icon and its tag.
                Bitmap bitmap = file != null ? BitmapManager.bytesToBitMap(file, 240, 240) : null;
                if (bitmap != null) {
                    Bitmap bitResizeImage = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                    temp.setImageBitmap(bitResizeImage);
                    temp.setImageBitmap(bitResizeImage);
                } else {
                    temp.setImageResource(R.drawable.default_img);
                }
            } else if (fileExtension.equalsIgnoreCase("txt")) {
                temp.setImageResource(R.drawable.registration_txt2);
            } else if (fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc")) {
                temp.setImageResource(R.drawable.registration_dox2);
            } else if (fileExtension.equalsIgnoreCase("pdf")) {
                temp.setImageResource(R.drawable.registration_pdf2);
            } else if (fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")) {
                temp.setImageResource(R.drawable.registration_xls2);
            } else if (fileExtension.equalsIgnoreCase("css")) {
                temp.setImageResource(R.drawable.registration_css2);
            } else if (fileExtension.equalsIgnoreCase("xml")) {
                temp.setImageResource(R.drawable.registration_xml2);
            } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob")
                    || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV")
                    || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi")
                    || fileExtension.equalsIgnoreCase("mov") || fileExtension.equalsIgnoreCase("3g2")) {
                // The video thumbnail is read from the file with the generated name in the app's
                // files directory; if no thumbnail can be made, the generic video icon is used.
                Bitmap thumbImage = ThumbnailUtils.createVideoThumbnail(InspectionSpecs.getActivityInstance()
                        .getFilesDir().getPath().toString()
                        + "/" + generatedFileName, MediaStore.Video.Thumbnails.MICRO_KIND);
                if (thumbImage != null) {
                    temp.setImageBitmap(thumbImage);
                } else {
                    temp.setImageResource(R.drawable.image_video);
                }
                buttonLayout_play.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")
                    || fileExtension.equalsIgnoreCase("pptm")) {
                temp.setImageResource(R.drawable.registration_ppt);
            } else {
                // Only this branch tags the image view, and the click handler reads the tag to
                // reject opening files it cannot show.
                temp.setImageResource(R.drawable.default_img);
                temp.setTag(R.drawable.default_img);
            }

            // Because showInWebView is false, a tap either shows the unsupported-file toast for
            // default-tagged tiles or opens the file by its generated name, and in both cases puts
            // the display name in the name label.
            temp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (showInWebView && !fileExtension.equalsIgnoreCase("mp4") && !fileExtension.equalsIgnoreCase("vob")
                            &&
                            !fileExtension.equalsIgnoreCase("mkv") &&
                            !fileExtension.equalsIgnoreCase("FLV") && !fileExtension.equalsIgnoreCase("3gp")
                            && !fileExtension.equalsIgnoreCase("avi")
                            &&
                            !fileExtension.equalsIgnoreCase("mov") && !fileExtension.equalsIgnoreCase("3g2")) {
                        // This is to open files/images in WEB VIEW
                        ViewProjector.getInstance().showInWebView(fileName, generatedFileName,
                                InspectionSpecs.getActivityInstance());
                        InspectionSpecs.getInstance().setContainer_ID(
                                InspectionSpecs.getInstance().getAttachActivityInstance(),
                                InspectionSpecs.getInstance().getAttachContainerID());
                    } else {
                        // The tag is set only on the default-icon branch, so any non-null tag on
                        // this view is the default image resource id.
                        if (temp.getTag() != null && Integer.parseInt(temp.getTag().toString()) == R.drawable.default_img) {
                            Toast.makeText(InspectionSpecs.getActivityInstance(),
                                    LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance,
                                            R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            ViewProjector.getInstance().openFile(generatedFileName, InspectionSpecs.getActivityInstance());
                        }
                        attachmentName.setText(fileName);
                        attachmentName.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The close marker sits at the top right of the tile and carries the generated file
            // name as its tag for matching during deletion.
            final FrameLayout buttonLayout = new FrameLayout(InspectionSpecs.getActivityInstance());
            FrameLayout.LayoutParams buttonLayout_params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout_params.gravity = Gravity.RIGHT;
            buttonLayout.setLayoutParams(buttonLayout_params);
            final TextView closeButton = new TextView(InspectionSpecs.getActivityInstance());
            closeButton.setText(InspectionSpecs.getActivityInstance().getString(R.string.CLOSE_IMAGE));
            closeButton.setTypeface(InspectionSpecs.getInstance().typeFace);
            closeButton.setTextSize(20);
            closeButton.setTextColor(Color.RED);
            FrameLayout.LayoutParams paramsButton = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsButton.gravity = Gravity.TOP | Gravity.RIGHT;
            closeButton.setLayoutParams(paramsButton);
            closeButton.setGravity(Gravity.END);
            closeButton.setGravity(Gravity.RIGHT);
            closeButton.setTag(generatedFileName);
            buttonLayout.addView(closeButton);
            // The marker is hidden only when the feature is included and the id is non-empty;
            // every call in this class passes null or "", so this check never hides it here.
            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(),
                    "SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT") && id != null && !id.isEmpty()){
                closeButton.setVisibility(View.GONE);
            }
            // Asks for confirmation in a dialog that cannot be dismissed by tapping outside it. On
            // Yes, the first attachment whose url equals the tag is removed, the name label is
            // cleared if it shows that attachment, the list is written back to the form, and the
            // tile is removed even if no attachment matched.
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view1) {

                    final String attachmentView = view1.getTag().toString();
                    final Activity activityInstance = InspectionSpecs.getActivityInstance();
                    @SuppressWarnings("deprecation") final AlertDialog alertDialog = new AlertDialog.Builder(
                            activityInstance).create();
                    String strYes = InspectionSpecs.getActivityInstance().getResources().getString(R.string.yes);
                    String strCancel = InspectionSpecs.getActivityInstance().getResources().getString(R.string.cancel);
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(InspectionSpecs.getActivityInstance().getResources()
                            .getString(R.string.dialog_confirm_delete));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            alertDialog.dismiss();
                            if (attachments != null && attachments.size() > 0) {
                                for (int i = 0; i < attachments.size(); i++) {
                                    if (attachmentView.equals(attachments.get(i).getUrl())) {
                                        // The label is cleared only when its trimmed text matches
                                        // the removed attachment's name, ignoring case, so a label
                                        // showing a different attachment stays as it is.
                                        if(attachmentName.getText() != null
                                                && attachmentName.getText().toString().trim().equalsIgnoreCase(attachments.get(i).getName())){
                                            attachmentName.setText("");
                                            attachmentName.setVisibility(View.GONE);
                                        }
                                        attachments.remove(i);
                                        break;
                                    }
                                }
                            }
                            inspectionForm.setAttachments(attachments);
                            deleteImage(tempLayout);
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();

                }
            });
            tempLayout.addView(temp);
            // The close marker is added only for an editable form status; with a null status or
            // null form, the tile has no delete option.
            if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                    tempLayout.addView(buttonLayout);
                }
            }
            // The play overlay is added after the thumbnail, so it draws on top of it.
            tempLayout.addView(buttonLayout_play);
            imagesLayout.addView(tempLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * This method will delete only the particular image(ref layout) specified
     */
    private void deleteImage(FrameLayout tempLayout) {
        if (imagesLayout != null) {
            imagesLayout.removeView(tempLayout);
        }
    }

    /**
     * Downloads the form's stored attachments. The type is "PDI" for the SB_FORMS source and
     * "InspectionForm" for any other source, the same rule uploadAttachment uses when no entity
     * activity is involved.
     */
    private void downloadAttachments() {
        Bundle downloadImgBunble = new Bundle();
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            downloadImgBunble.putString("typeOfAttachment", "PDI");
        } else {
            downloadImgBunble.putString("typeOfAttachment", "InspectionForm");
        }
        // The shared image map is emptied before the task runs, so copyAttachments writes only
        // what this download fills in.
        InspDownloadImageHelper.getInstance().setmMapImages(new HashMap<String, byte[]>());
        AsyncTaskListener downloadAttachmentListner=new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse responseValue) {

                // Completion always goes on to copyAttachments, whatever the response, so existing
                // tiles are still built from the form's list.
                copyAttachments();
            }
        };
        InspDownloadAttachmentsAsyncTaskPost inspDownloadAttachmentsAsyncTaskPost =new InspDownloadAttachmentsAsyncTaskPost(InspectionSpecs.activityInstance, downloadImgBunble,downloadAttachmentListner);
        inspDownloadAttachmentsAsyncTaskPost.execute();
    }

    /**
     * Writes each downloaded entry to a local file named by its key, skipping entries with a null
     * key or null bytes, and then builds the tiles through setData.
     */
    public void copyAttachments() {
        try {
            Iterator iterate = null;
            Map<String, byte[]> mMapImages = InspDownloadImageHelper.getInstance().getmMapImages();
            if (mMapImages != null) {
                iterate = mMapImages.entrySet().iterator();
                while (iterate.hasNext()) {
                    @SuppressWarnings("unchecked")
                    Map.Entry<String, byte[]> entry = (Map.Entry<String, byte[]>) iterate.next();
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        bitmapManager.copyInputStreamToFile(InspectionSpecs.getActivityInstance(),
                                entry.getValue(), entry.getKey());
                    }
                }
            }
            setData();
        } catch (Exception exception) {
        }
    }

    /**
     * Builds one tile per form attachment in list order and shows the first attachment's name in
     * the label; an empty or missing list hides the label.
     */
    private void setData() {
        try {
            if (inspectionForm.getAttachments()!=null && inspectionForm.getAttachments().size() > 0) {

                for (int index = 0; index < inspectionForm.getAttachments().size(); index++) {
                    String type = inspectionForm.getAttachments().get(index).getType();
                    final String fileExtension = FileUtils.getExtension(inspectionForm.getAttachments().get(index)
                            .getUrl());
                    if(index==0){
                        attachmentName.setText(inspectionForm.getAttachments().get(0).getName());
                        attachmentName.setVisibility(View.VISIBLE);
                    }
                    if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                            || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")) {
                        // Image attachments are read from local storage by their url and
                        // recompressed as JPEG at quality 100, so addBitMap can decode them; a
                        // missing bitmap passes null bytes and gives the default image.
                        Bitmap bitmap = bitmapManager.getAttachment(InspectionSpecs.getActivityInstance(),
                                inspectionForm.getAttachments().get(index).getUrl());
                        byte[] bytes = null;
                        if (bitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bytes = bos.toByteArray();
                        }
                        addBitMap(bytes, inspectionForm.getAttachments().get(index).getName(), inspectionForm
                                .getAttachments().get(index).getUrl(),"");
                    } else {
                        // Non-image tiles never decode their bytes, so a small placeholder array
                        // is enough to pass.
                        byte[] bytes = new byte[10];
                        addBitMap(bytes, inspectionForm.getAttachments().get(index).getName(), inspectionForm
                                .getAttachments().get(index).getUrl(),"");
                    }
                }
            } else {
                attachmentName.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the view fields, applies branding colours to the buttons and the upload row, and fills
     * in the hint text.
     */
    private void initializeViews(View view) {
        uploadIcon = (TextView) view.findViewById(R.id.uploadIcon);
        uploadIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        btnFindAttachment = (Button) view.findViewById(R.id.btnFindAttachment);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        hscrollView = (HorizontalScrollView) view.findViewById(R.id.hrScrollView);
        insp_edit_attachments = (TextView) view.findViewById(R.id.insp_edit_attachments);
        attachmentName = (TextView) view.findViewById(R.id.inspAttachmentName);
        LinearLayout ll_attachments = (LinearLayout) view.findViewById(R.id.ll_attachments);

        CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance,btnSave);
        CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance,btnFindAttachment);
        CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance,ll_attachments,null,uploadIcon);
        save_activity_attachments = view.findViewById(R.id.save_activity_attachments);
        save_activity_attachments_btn = (Button) save_activity_attachments.findViewById(R.id.common_button);
        txt_attachment_types_hint= (TextView) view.findViewById(R.id.text_attachment_types_hint);
        // The layout's hint holds an "XX" placeholder that becomes the 25-item limit; for example,
        // "Up to XX files" becomes "Up to 25 files".
        String hintText = txt_attachment_types_hint.getText().toString().replace("XX","25");
        txt_attachment_types_hint.setText(hintText);
    }

    /**
     * The back arrow returns to the summary page rather than to the previous page.
     */
    private void setUpActionBar() {
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(
                InspectionSpecs.activityInstance, R.string.Label_Attachments, R.string.insp_attachments));
        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InspectionNewActivity.getInstance().moveToSummeryFragment();
            }
        });
    }

    /**
     * Starts the entity-activity download; only its finished callback does any work, and that
     * callback builds the tiles with setDatafromMap.
     */
    private void downloadAllAttachments(ArrayList<HomeList> attachmentsList) {

        EntityActivityHandler.getInstance().downloadAttachments(MainActivity.getInstance(), attachmentsList, new ImageDownloadListener() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProgress(int percentLoaded) {

            }

            @Override
            public void onDownloadFinished() {
                setDatafromMap();
            }
        },false);

    }

    /**
     * Builds a tile for each url-to-name entry in the map. The name label is overwritten on each
     * pass, so it ends showing whichever entry the HashMap yields last. These tiles are not added
     * to the attachments list, so deleting one removes only the tile.
     */
    private void setDatafromMap() {
        HashMap<String, String> urlMap = EntityActivityHandler.getInstance().getEntityActivtyManager().getAttachmentsUrlMap();
        if (urlMap != null) {
            try {
                if(urlMap.size() > 0){
                    for (Map.Entry<String, String> map : urlMap.entrySet()) {
                        final String url = map.getKey();
                        final String name = map.getValue();
                        // Here the extension is read from the display name, whereas setData reads
                        // it from the url.
                        final String fileExtension = FileUtils.getExtension(name);
                        Bitmap bitmap = null;
                        attachmentName.setText(name);
                        attachmentName.setVisibility(View.VISIBLE);

                        if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                                || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif") || fileExtension.equalsIgnoreCase("bmp")) {
                            bitmap = bitmapManager.getAttachment(MainActivity.getInstance(), url);
                            if(bitmap != null){
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                byte[] bytes = bos.toByteArray();
                                addBitMap(bytes, name, url,"");
                            }else if(bitmap == null && name != null && url != null){
                                addBitMap(null, name, url,"");
                            }
                        } else {
                            byte[] bytes = new byte[10];
                            addBitMap(bytes, name, url,"");
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the current attachments list as an entity activity of type "Attachment". On SUCCESS,
     * the activity list is refreshed and a confirmation dialog is shown; otherwise each app
     * message's short description is shown, one per line.
     */
    private void saveAttachments() {
        AsyncTaskListener listner = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse responseValue) {
                if (responseValue != null && responseValue.getMeta() != null
                        && responseValue.getMeta().getStatus() != null
                        && responseValue.getMeta().getStatus().equalsIgnoreCase
                        ("SUCCESS")) {
                    InspectionActionHandler.getInstance().refreshEntityActivityList(inspectionForm.getInspectionCode());
                    CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Attachment Saved", "Ok");
                } else {
                    ResponseMeta meta = responseValue != null ? responseValue.getMeta() : null;
                    if (meta != null) {
                        try {
                            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                                String metaStr = "";
                                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                    // Messages are joined with a trailing newline after each one;
                                    // for example, "A" and "B" give "A\nB\n".
                                    metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(getActivity(), null,
                                        getActivity().getString(R.string.MSG_INFO), metaStr,
                                        getActivity().getString(R.string.MSG_OK));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                System.out.println("----attachmentsave---" + String.valueOf(responseValue));
            }
        };

        Bundle bundle = new Bundle();
        EntityActivity entAct = new EntityActivity();
        entAct.setEntityCode(inspectionForm.getInspectionCode());

        // The entity type is taken from the first entry of the first relation's list when every
        // step of that chain is present; otherwise it defaults to "InspectionForm".
        String entityType ="InspectionForm";
        if(inspectionForm!= null && inspectionForm.getEntityRelations() != null && inspectionForm.getEntityRelations().size() > 0
                && inspectionForm.getEntityRelations().get(0) != null
                && inspectionForm.getEntityRelations().get(0).getEntityRelationList() != null
                && inspectionForm.getEntityRelations().get(0).getEntityRelationList().size() > 0
                && inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0) != null
                && inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0).getType() != null){

            entityType = inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0).getType();
        }
        entAct.setEntityType(entityType);
        // The inspection code is trimmed and parsed as a long, so a non-null code must contain
        // only digits or the parse throws.
        if(inspectionForm.getInspectionCode()!= null)
            entAct.setEntityId(Long.valueOf(inspectionForm.getInspectionCode().trim()));
        entAct.setType("Attachment");
        entAct.setEntityStatus(inspectionForm.getInspectionStatus());
        entAct.setAttachments(attachments);
        Gson g = new Gson();
        // The activity is serialized with Gson and sent under the "postString" key, which the save
        // handler reads from the bundle.
        bundle.putString("postString", g.toJson(entAct));
        EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, listner,false);

    }

}
