/*
 * Runs the attachments step of a support request: it shows a horizontal strip of attachment tiles,
 * lets the user pick files, photos or videos, uploads each one and records it on the shared
 * service entity. A pick returns through onActivityResult, is read by AttachmentManager
 * (optionally after an image editor), is sent by uploadAttachment, and on success becomes an
 * EntityAttachment in attachments plus a tile built by addBitMap. Existing attachments come from a
 * download task followed by setData, or, in entity-activity edit mode, from EntityActivityHandler
 * followed by setDatafromMap. The tile count in imagesLayout is the running total held against the
 * cap of 25.
 */
package com.selvimex.support.fragment;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductAttachment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.ImageDownloadListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportDownloadAttachmentsAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.DownloadImageHelper;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The screen's state is split between these fields and app-wide singletons: SupportSpecs supplies
 * the activity, typeface and container IDs, SupportProductDetails supplies the service entity, and
 * SupportActionHandler does validation, save, submit and navigation. The service entity is changed
 * in place through setAttachments whenever an attachment is added or removed here.
 */
public class SupportNewRequestAttachmentsFragment extends Fragment implements Constants {

    TextView leftArrowIcon;
    TextView rightArrowIcon;
    TextView uploadIcon;
    TextView tv_cc_home_section_name;
    TextView req_new_attach_txt_mandatory_field;
    TextView su_new_req_txt_edit_attachments;
    TextView text_new_registration_attachment_types_hint;
    Button btnFindAttachment;
    Button btnSave;
    Button btnSubmit;
    Button btn_entitySave;
    LinearLayout ll_find_attachment;
    /**
     * Attachment records for this visit. It is null until onResume assigns it, then grows by one
     * entry per successful upload and shrinks when a tile's close button is confirmed. Outside
     * entity-activity edit mode it is whatever list the entity's getAttachments returned, and it
     * is written back to the entity after each change.
     */
    List<EntityAttachment> attachments;
    /**
     * Read once in onCreateView from SupportProductDetails; its status, code and category drive
     * most visibility, locking and navigation rules in this screen.
     */
    ServiceEntity serviceEntity;
    /**
     * Set to "request" in setUpSectionHeader and used as the key into SupportActionHandler's child
     * items map, both when the spinner adapter is built and again inside the spinner's selection
     * callback.
     */
    String groupCodeOfScreen;
    /**
     * Created in onCreateView before checkForEditMode runs, because the offline path of
     * downloadAttachments calls setData at once and setData reads cached images through this
     * manager.
     */
    public BitmapManager bitmapManager;
    TextView attachmentName;
    /**
     * Describes this screen inside its group: title, locale code, screen number and the screen
     * codes used by the left and right arrows when section-header navigation is on.
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * Describes the whole group rather than this screen; its summary items feed the dropdown
     * spinner and its title becomes the action bar title when such items exist.
     */
    private SupportSummaryDomain actionBarInfo;
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    boolean isFinalLoop = false;
    /**
     * Number of fetches that have completed in the current multi-select; reset to zero at the
     * start of each clip-data pick and raised by one in each fetch callback.
     */
    int countAttachment = 0;
    /**
     * Set when a fetched file of a multi-select is over the size limit; the selection loop reads
     * it after each item and stops issuing further fetches once it is set.
     */
    boolean isLimitReached = false;
    private TextView attachmentsInfoHeader;
    /**
     * Built in code and placed inside the horizontal scroll view; each child is one tile
     * FrameLayout, so getChildCount is the number of attachments shown and is what the cap of 25
     * is checked against.
     */
    private LinearLayout imagesLayout;
    private LinearLayout ll_save_submit;
    private LinearLayout ll_base_save_layout;
    private SupportHelper supportHelper;
    private ActionBarSpinner tv_spinner;
    private HorizontalScrollView hscrollView;
    private Bitmap bitmap;
    private Uri mPhotoURL;
    /**
     * Chooses between the web-view preview and openFile when a tile is tapped; with the value as
     * initialized, taps go to the openFile or toast path, and video extensions never reach the web
     * view.
     */
    private boolean showInWebView = false;
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;
    /**
     * The included save layout; it is shown only in entity-activity edit mode, where its common
     * button posts the collected attachments as an entity activity.
     */
    View include_view;

    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the only dot
     * is the first character. For example "a1b2.pdf" gives "pdf", ".hidden" gives "" and "notes"
     * gives "". The path must not be null, since lastIndexOf is called on it directly.
     */
    public static String getFileExtension(String file_path) {
        String fileExtension = "";
        if (file_path.lastIndexOf(".") != -1 && file_path.lastIndexOf(".") != 0) {
            fileExtension = file_path.substring(file_path.lastIndexOf(".") + 1);
        }
        return fileExtension;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below run in a fixed order: views are found first, the section-header objects
        // are picked before the action bar and header are set up, and the header view is found
        // before branding and labels are applied to it.
        View view = inflater.inflate(R.layout.support_new_attachments, container, false);
        // Must come first: every listener and styling step below uses the views this finds, and
        // btnSave is bound to one of two button IDs depending on the save/submit layout feature.
        initializeViews(view);
        setHasOptionsMenu(true);


        // These two client feature flags, called the first and second client flags in the comments
        // below, decide which header group is used, where the arrows lead, which statuses lock the
        // screen and which buttons show.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Picks the header group. With the second client flag, an entity that already has a code
        // uses "case_activity" and a new one uses "problem"; every other case uses "request".
        // sectionHeader asks for this screen's own code, while actionBarInfo passes null to get
        // the group-level object.
        if (isTRIMBLE_Client) {
            if (serviceEntity.getEntityCode() != null) {
                sectionHeader = supportHelper.getSectionHeaderObject("case_activity", "cas_actvt_request_attachments");
                actionBarInfo = supportHelper.getSectionHeaderObject("case_activity", null);
            } else {
                sectionHeader = supportHelper.getSectionHeaderObject("problem", "request_attachments");
                actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
            }
        } else {
            sectionHeader = supportHelper.getSectionHeaderObject("request", "request_attachments");
            actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        }

        // The tile row is created here and added to the scroll view before any tile can exist,
        // because addBitMap only appends to imagesLayout and never creates it.
        imagesLayout = new LinearLayout(SupportSpecs.getInstance().getActivityInstance());
        imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);
        hscrollView.addView(imagesLayout);
        bitmapManager = new BitmapManager(SupportSpecs.getInstance().getActivityInstance());
        // Relies on sectionHeader and actionBarInfo, which were just assigned; in section-header
        // mode it reads their titles and summary items.
        setUpActionBar();
        // The left arrow goes back one step. With section-header navigation it uses the header's
        // left screen code. Otherwise, under the first client flag, a "Resolved", "Closed" or
        // "Resolved-WDF" entity goes to the feedback screen and any other status to requestor
        // info, while an entity with no status does nothing; other clients go to the comment
        // screen.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                } else {
                    if (isAAGCO_Client) {
                        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                            String statusName = serviceEntity.getEntityStatus();
                            if (statusName != null) {
                                if (statusName.equalsIgnoreCase("Resolved") || statusName.equalsIgnoreCase("Closed")
                                        || statusName.equalsIgnoreCase("Resolved-WDF")) {
                                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                                            new SupportNewFeedBackFragment());
                                } else {
                                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                                            new SupportNewRequestorInfoFragment());
                                }
                            }
                        }
                    } else {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                                new SupportNewCommentFragment());
                    }
                }
            }
        });
        // The right arrow goes to the header's right screen code in section-header mode. Otherwise
        // it opens product info for every client except the first, where it does nothing.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                } else {
                    if (!isAAGCO_Client) {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),getFragmentManager().beginTransaction(),
                                new SupportNewProductInfoFragment());
                    }
                }
            }
        });
        // The find button and the upload icon start the same flow, so both are held to the same
        // cap and network checks in getAttachments.
        btnFindAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAttachments();
            }
        });
        uploadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAttachments();
            }
        });
        // Save runs only after SupportActionHandler's client-side validation passes; the refresh
        // flag is raised before saveData so the saved state is reloaded afterwards. Submit and the
        // options menu follow the same pattern.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });
        // Must run before applyBranding and displayLocaleLabels: it is where attachmentsInfoHeader
        // is found, and both of those later steps style or relabel that view.
        setUpSectionHeader(view);
        // Loads the branding object before applyBranding reads it; the loader substitutes an empty
        // object when none is configured, so applyBranding always has one to read.
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        // Starts loading the existing attachment tiles and may disable the picker for locked
        // statuses, so it runs after all the views and listeners it touches are in place.
        checkForEditMode(view);
        // This choice matches the btnSave binding in initializeViews, so the layout made visible
        // is the one that holds the Save button that has just been wired.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                }
            }
        });
        // Runs last, so the Save and Submit visibility it sets replaces whatever
        // handleFieldsBasedOnStatus chose when the entity has a status.
        displayFieldsBasedOnFeaturesAndConditions();
        return view;
    }

    /**
     * Sets Save and Submit visibility from status-based access rules; when there is no entity or
     * no status, both keep their layout defaults. Under the second client flag, Submit also needs
     * a status other than "Draft" or "Additional Info Required": an "Open" entity allowed to
     * submit shows it, while a "Draft" one hides it.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE",
                    "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT",
                    "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                if (isTRIMBLE_Client) {
                    if (isTRIMBLE_Client) {
                        if (serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                                !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") &&
                                !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                            btnSubmit.setVisibility(View.VISIBLE);
                        } else {
                            btnSubmit.setVisibility(View.GONE);
                        }
                    }
                } else {
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            } else {
                btnSubmit.setVisibility(View.GONE);
            }
        }

        // Two feature switches hide the edit label and the attachment-types hint regardless of
        // status.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_HIDE_EDIT_ATTACHMENTS_LABEL")) {
            su_new_req_txt_edit_attachments.setVisibility(View.GONE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_HIDE_HINT_IN_ATTACHMENTS_SCREEN")) {
            text_new_registration_attachment_types_hint.setVisibility(View.GONE);
        }

    }

    /**
     * Finds and prepares every view used later. The arrows and upload icon are TextViews drawn in
     * the shared SupportSpecs typeface, so they show glyphs from that font.
     */
    private void initializeViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        uploadIcon = (TextView) view.findViewById(R.id.uploadIcon);
        uploadIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        btnFindAttachment = (Button) view.findViewById(R.id.btnFindAttachment);
        ll_find_attachment = (LinearLayout) view.findViewById(R.id.ll_find_attachment);
        hscrollView = (HorizontalScrollView) view.findViewById(R.id.hrScrollView);
        req_new_attach_txt_mandatory_field = (TextView) view.findViewById(R.id.req_new_attach_txt_mandatory_field);
        // The save/submit layout has its own Save button with a separate ID; the same feature
        // check in onCreateView decides which of the two layouts is shown.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = (Button) view.findViewById(R.id.btnSave2);
        } else {
            btnSave = (Button) view.findViewById(R.id.btnSave);
        }
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        su_new_req_txt_edit_attachments = (TextView) view.findViewById(R.id.su_new_req_txt_edit_attachments);
        text_new_registration_attachment_types_hint = (TextView) view.findViewById(R.id.text_new_registration_attachment_types_hint);
        // Fills the "XX" placeholder in the hint with 25, the same cap getAttachments enforces; a
        // hint reading "up to XX files" becomes "up to 25 files".
        String hintText = text_new_registration_attachment_types_hint.getText().toString().replace("XX", "25");
        text_new_registration_attachment_types_hint.setText(hintText);

        ll_save_submit = (LinearLayout) view.findViewById(R.id.ll_save_submit);
        ll_base_save_layout = (LinearLayout) view.findViewById(R.id.ll_base_save_layout);
        attachmentName = (TextView) view.findViewById(R.id.supportAttachmentName);
        // The included save layout holds a generic common button, which checkForEditMode relabels
        // and wires up only in entity-activity edit mode.
        include_view = view.findViewById(R.id.ll_save_attachments);
        btn_entitySave = (Button) include_view.findViewById(R.id.common_button);


    }

    /**
     * Runs after onCreateView, so attachments is still null while the view is being built. It is
     * rebuilt on every resume, including the return from the chooser, except in entity-activity
     * edit mode, where it is created once and kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the current one with NavigationHandler each time it comes to
        // the front.
        NavigationHandler.getInstance().setCurrentFragment(this);
        // Pairs with goToPickPhoto, which stores the current container ID as the sub container
        // before leaving; on every resume, including the return from the chooser or the editor,
        // that stored ID is written back as the container ID for the sub activity.
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
        // In entity-activity edit mode the list starts empty and is kept across the chooser, so
        // saveAttachments posts every file uploaded during this visit. Otherwise it starts from the entity's own attachments. This
        // branch reads serviceEntity without a null check.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY") && SupportConstants.IS_IN_EDIT_MODE) {
            if (attachments == null) {
                attachments = new ArrayList<EntityAttachment>();
            }
        } else {
            if (serviceEntity.getAttachments() != null && serviceEntity.getAttachments().size() > 0) {
                attachments = serviceEntity.getAttachments();
            } else {
                attachments = new ArrayList<EntityAttachment>();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for Save whether or not validation passes, and for Submit only when it
        // passes; every other item, including the create, copy, delete, reopen and print actions
        // that still run, returns false.
        boolean isHandled = true;
        // The superclass is called first, but its return value is not used in the result.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            }
        } else if (item.getItemId() == R.id.support_submit) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else {
                isHandled = false;
            }
        } else {
            isHandled = false;
            // The action items below run their SupportActionHandler call with the current entity,
            // while the method still reports them as not handled.
            if (item.getItemId() == R.id.support_create_so) {
                SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
            } else if (item.getItemId() == R.id.support_create_sq) {
                SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
            } else if (item.getItemId() == R.id.support_create_claim) {
                SupportActionHandler.getInstance().createClaim(serviceEntity);
            } else if (item.getItemId() == R.id.support_copy) {
                // Copy mode works from a stored copy target, so the current entity is handed to
                // SupportActionHandler before the copy screen opens.
                SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
                SupportActionHandler.getInstance().openInCopyMode();
            } else if (item.getItemId() == R.id.support_delete) {
                SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            } else if (item.getItemId() == R.id.support_reopen) {
                SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
            } else if (item.getItemId() == R.id.support_print_pdf) {
                SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
            }
        }
        return isHandled;
    }

    /**
     * Chooses how existing attachments load and then locks the picker for some statuses. In
     * entity-activity edit mode the activity's attachments come from EntityActivityHandler and the
     * extra upload button is shown; otherwise the request's own attachments are downloaded.
     */
    private void checkForEditMode(View view) {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY") && SupportConstants.IS_IN_EDIT_MODE) {
            // Builds the attachment list from the entity-activity items held by
            // SupportActionHandler; its tiles are drawn once all downloads finish.
            ArrayList<HomeList> attachmentsList = EntityActivityHandler.getInstance().getEntityAttachmentsHomeList(SupportActionHandler.getInstance().entityActivityItemsList);
            include_view.setVisibility(View.VISIBLE);
            btn_entitySave.setText("Upload Attachment");
            downloadAllAttachments(attachmentsList);
            btn_entitySave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts everything uploaded so far in this edit-mode visit; uploads alone only
                    // add to the list and the strip.
                    saveAttachments();
                }
            });
        } else {
            // Normal mode: fetch the request's "SRRequest" attachments, then draw them through
            // copyAttachments and setData.
            downloadAttachments();
        }

        // Locking applies only in edit mode or during a submit action, and only when the entity
        // has a status. For clients with neither flag, "Resolved", "Pending" or "Resolved-WDF"
        // locks the picker while "Open" does not. Under the first client flag, "Resolved",
        // "Closed", "Deleted" or "Resolved-WDF" locks it.
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            if (isAAGCO_Client) {
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                    handleFieldsBasedOnStatus(view);
                }
            } else if (isTRIMBLE_Client) {
                // Under the second client flag, "Resolved" locks only when the category is not
                // "SupportRequest", while the other listed statuses lock in every category. The
                // category is read without a null check, so it must be set whenever this branch
                // runs.
                if ((!serviceEntity.getEntityCategory().equalsIgnoreCase("SupportRequest")
                        && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Denied")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Expired")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Approved")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Parts")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Credit Approval")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Scrap")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Refurb Pending")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected")) {
                    handleFieldsBasedOnStatus(view);
                }
            } else {
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                    handleFieldsBasedOnStatus(view);
                }
            }
        }
    }

    /**
     * Hands the list to EntityActivityHandler for download; only the finished callback acts,
     * drawing tiles from the handler's URL map. The trailing false is passed through as given.
     */
    private void downloadAllAttachments(ArrayList<HomeList> attachmentsList) {
        EntityActivityHandler.getInstance().downloadAttachments(getActivity(), attachmentsList, new ImageDownloadListener() {
            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadFinished() {
                // Runs only after every download has ended, so setDatafromMap finds the cached
                // files it reads through bitmapManager.
                setDatafromMap();

            }
        }, false);
    }

    /**
     * Makes the picker unusable: the label is greyed, the find button and icon are disabled and
     * the find row is hidden. Tiles already drawn are untouched, and their close buttons follow
     * only addBitMap's own rules.
     */
    private void handleFieldsBasedOnStatus(View view) {
        su_new_req_txt_edit_attachments.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        btnFindAttachment.setEnabled(false);
        ll_find_attachment.setVisibility(View.GONE);
        uploadIcon.setEnabled(false);

        // Save stays visible only for the listed working statuses. For example, a locked "Closed"
        // entity loses Save while a locked "Resolved" one keeps it, though
        // displayFieldsBasedOnFeaturesAndConditions runs later and can change it again.
        if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Open")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
            btnSave.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the header title and the dropdown spinner that jumps to sibling screens. In
     * section-header mode everything comes from the header objects; otherwise the first client
     * flag gets a static page label and other clients get a spinner fed from
     * SupportActionHandler's child items map.
     */
    private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        attachmentsInfoHeader = (TextView) view.findViewById(R.id.attachmentsInfoHeader);
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            attachmentsInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            // The spinner appears only when the group has summary items. Tapping the header opens
            // it, and choosing item N navigates to the code of the Nth summary item.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                attachmentsInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });

                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                // With no summary items there is no dropdown, so the spinner is hidden and the
                // header's compound drawables are cleared.
                tv_spinner.setVisibility(View.GONE);
                attachmentsInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // For the first client flag, the page label depends on status: "Resolved", "Closed"
            // and "Resolved-WDF" use the 7-of-7 label string, and any other status uses the 5-of-5
            // one. With no status the label is left as laid out.
            if (isAAGCO_Client) {
                attachmentsInfoHeader.setCompoundDrawables(null, null, null, null);
                tv_spinner.setVisibility(View.GONE);
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                    if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
                            && !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_5_OF_5));
                    } else {
                        tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_7_OF_7));
                    }
                }
            } else {
                attachmentsInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                groupCodeOfScreen = "request";
                // The adapter is set only when the map has an entry for "request"; otherwise the
                // spinner has no adapter.
                if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0) {
                    if (SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen) != null) {
                        SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen));
                        tv_spinner.setAdapter(adapterSpinner);
                    }
                }
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The map is looked up again at selection time, so the chosen position is
                        // resolved against the map as it is then.
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen).get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }
    }

    /**
     * Configures the host activity's action bar through static fields of either
     * SupportCopyActivity or SupportNewActivity, picked by the copy-mode flag. Title taps open the
     * activity's spinner; the back arrow goes to the summary screen, by the code "summery" in
     * section-header mode or by a direct fragment change otherwise.
     */
    private void setUpActionBar() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String actionBarTitle;
            // The group title is used when the group has summary items; otherwise the screen's own
            // title is shown.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            // The copy and new activities each own their action bar views, so the same setup is
            // repeated against whichever one is hosting this fragment.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(actionBarTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        } else {
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    // Under the first client flag the title is the localized attachments label
                    // when one exists, falling back to the attachments string resource; other
                    // clients show the request string.
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)) != null) {
                        SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)));
                    } else {
                        SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_ATTACHMENTS));
                    }
                } else {
                    SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                }
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),getFragmentManager().beginTransaction(),
                                new SupportNewSummeryFragment());
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)) != null) {
                        SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)));
                    } else {
                        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_ATTACHMENTS));
                    }
                } else {
                    SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                }
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),getFragmentManager().beginTransaction(),
                                new SupportNewSummeryFragment());
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    /**
     * Gatekeeper for picking. With fewer than 25 tiles it opens the chooser at once when there is
     * no internet or on Wi-Fi, and on any other connection it opens it directly only when the
     * cellular warning is disabled, otherwise after the Yes in the warning dialog. For example, 24
     * tiles on mobile data shows the warning first, while 25 tiles shows the limit dialog instead.
     */
    private void getAttachments() {
        if (imagesLayout != null) {
            if (imagesLayout.getChildCount() < 25) {
                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    if (ConnectionManager.getInstance().isWifiEnabled(getActivity())) {
                        goToPickPhoto();
                    } else {
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "DISABLE_CELLULAR_NETWORK_MSG_FOR_ATTACHMENTS")) {
                            goToPickPhoto();
                        } else {
                            showCellularNetworkDialog("");
                        }
                    }

                } else {
                    goToPickPhoto();
                }

            } else {
                // The limit message is built by joining the limit text, " 25 " and the attachments
                // word.
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                        SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                        SupportSpecs.getInstance().activityInstance.getResources()
                                .getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " + SupportSpecs.getInstance().activityInstance.getResources().getString(R.string
                                .ATTACHMENTS),
                        SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
            }
        }

    }

    /**
     * Before leaving for the chooser, the current container ID is stored as the sub container so
     * onResume and onActivityResult can restore it; request code 0 routes the result to the
     * chooser branch of onActivityResult.
     */
    private void goToPickPhoto() {
        SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
        startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(SupportSpecs.getInstance().getActivityInstance()), 0);
    }

    /**
     * Handles two request codes: 0 from the chooser and 1099 from the image editor. A chooser
     * result is one of four sources, checked in order: multi-select clip data, a single content
     * URI, a camera photo file or a video file. Each source ends in the same fetch, size check and
     * upload.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            if (requestCode == 0) {
                if (resultCode == Activity.RESULT_OK) {
                    // The container ID is restored before any further screens or dialogs are
                    // started from this result.
                    SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
                    // When image annotation is on, a single picked image goes through the image
                    // editor first, and its edited copy is what gets uploaded.
                    boolean isFeatureImgAnnatnsExist = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_IMAGE_ANNOTATION");
                    if ((data != null && data.getData() != null) || (data != null && data.getClipData() != null)) {
                        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                            countAttachment = 0;
                            isLimitReached = false;
                            // Tiles are added only later, by the upload callbacks, so the count is
                            // taken once at the pick and each completed fetch is counted against
                            // this snapshot.
                            final int tilesAtSelection = imagesLayout != null ? imagesLayout.getChildCount() : 0;
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                // The extension only matters when exactly one item was picked, in
                                // which case item 0 is that item.
                                String temp_extension = FileUtils.getFileExtension(SupportSpecs.getInstance().getActivityInstance(), data.getClipData()
                                        .getItemAt(0).getUri());
                                // A single picked image with annotation on goes to the editor;
                                // everything else is fetched and uploaded directly, one fetch per
                                // item.
                                if (data.getClipData().getItemCount() == 1 && (temp_extension != null && isFeatureImgAnnatnsExist
                                        && (temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg") || temp_extension
                                        .equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif") || temp_extension
                                        .equalsIgnoreCase("bmp")))) {

                                    // The editor gets a file URI when the content resolves to a
                                    // local file, and the original content URI string otherwise;
                                    // its output goes to a freshly created image file.
                                    File file = FileUtils.getFile(SupportSpecs.getInstance().getActivityInstance(), data.getClipData().getItemAt(0).getUri());
                                    String strUri;
                                    if (file == null) {
                                        strUri = data.getClipData().getItemAt(0).getUri().toString();
                                    } else {
                                        strUri = Uri.fromFile(file).toString();
                                    }

                                    startEditImageActivity(strUri, Uri.fromFile(FileUtils.createImageFile(SupportSpecs.getInstance()
                                            .getActivityInstance())).toString(), 1099);
                                } else {
                                    AttachmentManager.getInstance().fetchAttachment(SupportSpecs.getInstance().getActivityInstance(), data.getClipData()
                                            .getItemAt(i).getUri(), new AttachmentListener() {

                                        @Override
                                        public void onAttachmentFetchingStarted() {
                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            countAttachment++;
                                            // Each finished fetch is counted against the
                                            // thumbnails on screen at the pick, so the cap of
                                            // 25 covers the whole multi-select. For example, with
                                            // 23 thumbnails shown, the first two completed fetches
                                            // pass (24 and 25) and the third (26) gets the limit
                                            // dialog instead of being uploaded.
                                            if ((imagesLayout != null && (tilesAtSelection + countAttachment) <= 25)) {
                                                // Files with a size of 50 or more are refused with a
                                                // warning: a size of 49 uploads while 50 does not.
                                                // In a multi-select a refused file also sets
                                                // isLimitReached.
                                                if (attachmentDetails.getFileSize() < 50) {
                                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(),
                                                            attachmentDetails.getFileExtension());
                                                } else {
                                                    Utils.getInstance().showAttachmentSizeWarning(SupportSpecs.getInstance().getActivityInstance(), attachmentDetails
                                                            .getFileSize());
                                                    isLimitReached = true;
                                                }
                                            } else {
                                                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                                                        SupportSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                                                        SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) +
                                                                "25" + SupportSpecs.getInstance().activityInstance.getResources().getString(R.string
                                                                .ATTACHMENTS),
                                                        SupportSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
                                            }
                                        }
                                    });
                                }
                                // Once a refused file has set the flag, no fetches are started for
                                // the remaining items.
                                if (isLimitReached) {
                                    break;
                                }
                            }
                        } else {
                            if (data.getData() != null) {
                                try {
                                    // A single non-clip pick follows the same editor-or-upload
                                    // rule as a one-item multi-select, except that the fetch is
                                    // given the whole result Intent.
                                    String temp_extension = FileUtils.getFileExtension(SupportSpecs.getInstance().getActivityInstance(), data.getData());
                                    if ((isFeatureImgAnnatnsExist && temp_extension != null
                                            && (temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg") || temp_extension
                                            .equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif") || temp_extension
                                            .equalsIgnoreCase("bmp")))) {

                                        File file = FileUtils.getFile(SupportSpecs.getInstance().getActivityInstance(), data.getData());
                                        String strUri;
                                        if (file == null) {
                                            strUri = data.getData().toString();
                                        } else {
                                            strUri = Uri.fromFile(file).toString();
                                        }

                                        startEditImageActivity(strUri, Uri.fromFile(FileUtils.createImageFile(SupportSpecs.getInstance()
                                                .getActivityInstance())).toString(), 1099);
                                    } else {
                                        AttachmentManager.getInstance().fetchAttachment(SupportSpecs.getInstance().getActivityInstance(), data, new AttachmentListener() {
                                            @Override
                                            public void onAttachmentFetchingStarted() {
                                            }

                                            @Override
                                            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                                if (attachmentDetails.getFileSize() < 50) {
                                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails
                                                            .getFileName(), attachmentDetails.getFileExtension());
                                                } else {
                                                    Utils.getInstance().showAttachmentSizeWarning(SupportSpecs.getInstance().getActivityInstance(), attachmentDetails
                                                            .getFileSize());
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (AttachmentManager.getInstance().getImageFile() != null && AttachmentManager.getInstance().getImageFile().exists()) {
                        try {
                            // With annotation on the photo goes to the editor; if starting the
                            // editor fails for any reason, the photo is fetched and uploaded
                            // unedited instead.
                            if (isFeatureImgAnnatnsExist) {
                                startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(), Uri.fromFile(FileUtils.createImageFile
                                        (getActivity())).toString(), 1099);
                            } else {
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                        } catch (Exception e) {
                            fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                        }
                    } else if (AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()) {
                        // A recorded video is fetched from its file and uploaded with the same
                        // size rule.
                        fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                    }
                } else {
                    // A cancelled or failed chooser still restores the container ID, because
                    // goToPickPhoto changed it before leaving.
                    SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
                }
            }
            // Result of the image editor started with request code 1099
            if (requestCode == 1099) {
                // The editor hands back the output path under the same "extra_output" key that
                // startEditImageActivity filled in; only that edited file is fetched and uploaded.
                if (data != null && data.getStringExtra("extra_output") != null) {
                    AttachmentManager.getInstance().fetchAttachment(SupportSpecs.getInstance().getActivityInstance(), Uri.parse(data.getStringExtra("extra_output")), new AttachmentListener() {
                        @Override
                        public void onAttachmentFetchingStarted() {
                        }

                        @Override
                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                            if (attachmentDetails.getFileSize() < 50) {
                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(),
                                        attachmentDetails.getFileExtension());

                            } else {
                                Utils.getInstance().showAttachmentSizeWarning(SupportSpecs.getInstance().getActivityInstance(), attachmentDetails.getFileSize());
                            }
                        }
                    });
                }
            }
        } catch (final Exception e) {
            // Any failure while handling the result is reported to the user; running out of memory
            // on a large image is only logged. The pick then adds no thumbnail and no attachment.
            System.out.println("exception in adding photo: " + e.getMessage());
            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared fetch for the camera and video paths: reads the file through AttachmentManager and
     * uploads it when its size is under 50, otherwise shows the size warning.
     */
    private void fetchAttachment(Uri uri) {
        AttachmentManager.getInstance().fetchAttachment(getActivity(), uri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {
            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                if (attachmentDetails.getFileSize() < 50) {
                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails
                            .getFileExtension());
                } else {
                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                }
            }
        });
    }

    /**
     * An empty source path shows a toast and opens nothing. Otherwise the source goes in under
     * both "file_path" and "intent_uri" and the output path under "extra_output"; every caller
     * passes request code 1099, the code onActivityResult checks for edited images.
     */
    private void startEditImageActivity(String editImagePath, String outputPath, int requestCode) {
        if (TextUtils.isEmpty(editImagePath)) {
            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.no_choose, Toast.LENGTH_SHORT).show();
        } else {
            Intent intentEditImageActivity = new Intent(SupportSpecs.getInstance().getActivityInstance(), EditImageActivity.class);
            intentEditImageActivity.putExtra("file_path", editImagePath);
            intentEditImageActivity.putExtra("extra_output", outputPath);
            intentEditImageActivity.putExtra("intent_uri", editImagePath);
            startActivityForResult(intentEditImageActivity, requestCode);
        }
    }

    /**
     * Used only by the edit-mode upload button. It wraps the collected attachments in an
     * EntityActivity of type "Attachment", serialises it with Gson into the "postString" bundle
     * entry and posts it through EntityActivityHandler. With an empty or null list it only asks
     * the user to add an attachment.
     */
    private void saveAttachments() {
        if (attachments != null && attachments.size() > 0) {
            AsyncTaskListener listner = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // On "SUCCESS" the saved-state refresh is raised and the activity entity
                    // reloaded; a failure with metadata goes to the shared failure handler, and a
                    // reply with no metadata shows the upload-failure toast.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                        SupportActionHandler.getInstance().refreshActivityEntity();
                        CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Attachment Saved", "ok");
                    } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                    } else {
                        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
                    }
                    System.out.println("alex----attachmentsave---" + String.valueOf(mizeResponse));
                }
            };
            Bundle bundle = new Bundle();

            EntityActivity entAct = new EntityActivity();
            entAct.setEntityCode(serviceEntity.getEntityCode());
            entAct.setEntityType(SupportSpecs.getInstance().getSupportType());
            // The entity code doubles as the numeric entity ID, so it must be a decimal number;
            // anything else makes Long.valueOf throw and nothing is posted.
            entAct.setEntityId(Long.valueOf(serviceEntity.getEntityCode()));
            entAct.setType("Attachment");
            entAct.setEntityStatus(serviceEntity.getEntityStatus());
            entAct.setAttachments(attachments);
            bundle.putString("postString", new Gson().toJson(entAct));
            EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, listner, false);
        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Please Add an Attachment", "ok");
        }

    }

    /**
     * Uploads one file through BitmapManager and, on success, records and displays it. The
     * callback does nothing for a null response or a null item list, and only prints exceptions,
     * so a failed parse adds neither a record nor a tile.
     */
    public void uploadAttachment(final String filepath, final byte[] bytes, final String fileName, String fileExtension) {
        System.out.println("attach...filename === " + fileName);
        BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
            @Override
            public void onBitmapUploadTaskStarted() {
            }

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                try {
                    Gson gson = new Gson();
                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems());
                                    // The items are re-serialised to a JSON array and only its
                                    // first element is read as the upload result; an empty array
                                    // throws JSONException, which is caught below.
                                    jsonString = new JSONArray(jsonString).getJSONObject(0).toString();
                                    MZUploadFile uploadFile = new Gson().fromJson(jsonString, MZUploadFile.class);

                                    ProductAttachment productAttachment = new ProductAttachment();
                                    EntityAttachment entityAttachment = new EntityAttachment();
                                    // The type marks where the attachment belongs: "Activity" in
                                    // entity-activity edit mode, "SRRequest" otherwise. setData
                                    // later draws only "SRRequest" entries.
                                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY") && SupportConstants.IS_IN_EDIT_MODE) {
                                        entityAttachment.setType("Activity");
                                    } else {
                                        entityAttachment.setType("SRRequest");
                                    }
                                    // The URL holds the server's generated name, and the shown
                                    // name is the picked name plus the generated name's extension.
                                    // For example, a pick named "scan" stored as "a1b2.jpg" is
                                    // listed as "scan.jpg". The tile's close button later matches
                                    // on that URL.
                                    entityAttachment.setUrl(uploadFile.getGeneratedFileName());
                                    String fileExtension = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
                                    entityAttachment.setName(fileName + "." + fileExtension);
                                    System.out.println("attach...uploaded filename === " + fileName);
                                    // Appends to the list onResume assigned and writes it back to
                                    // the entity, so a later save or submit includes the new
                                    // attachment.
                                    attachments.add(entityAttachment);
                                    serviceEntity.setAttachments(attachments);
                                    String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
                                    System.out.println("attach...uploadGenFile filename === " + uploadGenFile);
                                    // The bytes are written locally under the encoded generated
                                    // name, the same name the tile's click later passes to
                                    // openFile, so the file can be opened without downloading it
                                    // again.
                                    bitmapManager.copyInputStreamToFile(SupportSpecs.getInstance().getActivityInstance(), bytes, uploadGenFile);
                                    addBitMap(bytes, entityAttachment.getName(), uploadFile.getGeneratedFileName(), null);
                                }
                            } else {
                                SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                            }
                        } else {

                            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        bitmapManager.uploadBitmap(SupportSpecs.getInstance().getActivityInstance(), filepath, fileName, fileExtension, bitmapUploadListener);
    }

    /**
     * Builds one tile and appends it to the strip: an image or icon, a close button overlay and a
     * hidden play overlay. The id argument is null for fresh uploads and non-null for attachments
     * that were loaded; null bytes mark the file as corrupt. Any exception is printed and the tile
     * is left out, since it is added to the strip last.
     */
    public void addBitMap(byte[] file, final String fileName, final String generatedFileName, final Long id) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            (SupportSpecs.getInstance().getActivityInstance()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The thumbnail is a square one fifth of the screen width, replacing the 200 by 200
            // size set just before; a 1080 pixel wide display gives 216 pixel tiles, each with a
            // 20 pixel margin on every side.
            int image_width = metrics.widthPixels / 5;

            final FrameLayout tempLayout = new FrameLayout(SupportSpecs.getInstance().getActivityInstance());
            tempLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            final ImageView temp = new ImageView(SupportSpecs.getInstance().getActivityInstance());
            FrameLayout.LayoutParams paramsImageView = new FrameLayout.LayoutParams(200, 200);
            paramsImageView.setMargins(20, 20, 20, 20);
            temp.setLayoutParams(paramsImageView);
            temp.getLayoutParams().width = image_width;
            temp.getLayoutParams().height = image_width;
            temp.requestLayout();
            FrameLayout buttonLayout_play = new FrameLayout(SupportSpecs.getInstance().getActivityInstance());
            FrameLayout.LayoutParams buttonLayout_play_Params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonLayout_play_Params.gravity = Gravity.CENTER;
            buttonLayout_play.setLayoutParams(buttonLayout_play_Params);
            TextView playbutton = new TextView(SupportSpecs.getInstance().getActivityInstance());
            playbutton.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.PLAY_IMAGE));
            playbutton.setTypeface(SupportSpecs.getInstance().typeFace);
            playbutton.setTextSize(30);
            playbutton.setPadding(10, 10, 10, 10);
            playbutton.setGravity(Gravity.CENTER);
            playbutton.setTextColor(Color.WHITE);
            playbutton.setAlpha(0.80f);
            FrameLayout.LayoutParams paramsButton_play = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsButton_play.gravity = Gravity.CENTER;
            playbutton.setLayoutParams(paramsButton_play);
            buttonLayout_play.addView(playbutton);
            buttonLayout_play.setVisibility(View.GONE);

            String fileExtension;
            // Without bytes the extension is forced to "corrupt", which matches no known type, so
            // the tile falls to the default icon and its click shows the corrupted-file toast.
            if (file == null) {
                fileExtension = "corrupt";
            } else {
                fileExtension = getFileExtension(generatedFileName);
            }
            if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                    || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")
                    || fileExtension.equalsIgnoreCase("bmp")) {
                // Images are decoded from the bytes with 240 by 240 as the target size, then
                // scaled to exactly 200 by 200.
                Bitmap scaledBitmap = BitmapManager.bytesToBitMap(file, 240, 240);
                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 200, 200, true);
                temp.setImageBitmap(scaledBitmap);
                temp.setImageBitmap(scaledBitmap);
            } else if (fileExtension.equalsIgnoreCase("txt") || fileExtension.equalsIgnoreCase("log")) {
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
            } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob") ||
                    fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") ||
                    fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi") ||
                    fileExtension.equalsIgnoreCase("3g2")) {
                // Video thumbnails are read from the app's files directory under the generated
                // name; when none can be made a stock video icon is used, and the play overlay is
                // shown either way.
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(SupportSpecs.getInstance().getActivityInstance().getFilesDir().getPath().toString() + "/" +
                        generatedFileName, MediaStore.Images.Thumbnails.MICRO_KIND);
                if (thumbnail != null) {
                    temp.setImageBitmap(thumbnail);
                } else {
                    temp.setImageResource(R.drawable.image_video);
                }
                buttonLayout_play.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("mov")) {
                temp.setBackgroundColor(Color.rgb(132, 112, 255));
                buttonLayout_play.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")) {
                temp.setImageResource(R.drawable.registration_ppt);
            } else {
                // The tag marks tiles that have no viewer; the click handler checks it to show a
                // toast instead of opening the file.
                temp.setImageResource(R.drawable.default_img);
                temp.setTag(R.drawable.default_img);
            }
            final String extension = fileExtension;
            temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With web preview on, every type except video opens in the web view.
                    // Otherwise a default-icon tile toasts as corrupt or unsupported and any other
                    // tile opens the local copy by its encoded name. Each tap also shows the
                    // tile's name below the strip.
                    if (showInWebView && !extension.equalsIgnoreCase("mp4") && !extension.equalsIgnoreCase("vob") && !extension
                            .equalsIgnoreCase("mkv") && !extension.equalsIgnoreCase("FLV") && !extension.equalsIgnoreCase("3gp") && !
                            extension.equalsIgnoreCase("avi") && !extension.equalsIgnoreCase("mov") && !extension.equalsIgnoreCase("3g2")) {
                        ViewProjector.getInstance().showInWebView(fileName, generatedFileName, SupportSpecs.getInstance().getActivityInstance());
                        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
                    } else {
                        if (temp.getTag() != null) {
                            if (((int) temp.getTag() == R.drawable.default_img)) {
                                if (extension.equalsIgnoreCase("corrupt")) {
                                    Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R
                                                    .string.MSG_CORRUPTED_FILE),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SupportSpecs.getInstance().getActivityInstance(),LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.LOCALE_MSG_UNSUPPORTED_FILE,R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                String tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                                ViewProjector.getInstance().openFile(tempFileName, SupportSpecs.getInstance().getActivityInstance());
                            }
                        } else {
                            String tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                            ViewProjector.getInstance().openFile(tempFileName, SupportSpecs.getInstance().getActivityInstance());
                        }
                    }
                    attachmentName.setText(fileName);
                    attachmentName.setVisibility(View.VISIBLE);
                }
            });
            FrameLayout buttonLayout = new FrameLayout(SupportSpecs.getInstance().getActivityInstance());
            FrameLayout.LayoutParams buttonLayout_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonLayout_params.gravity = Gravity.RIGHT;
            buttonLayout.setLayoutParams(buttonLayout_params);
            final TextView closeButton = new TextView(SupportSpecs.getInstance().getActivityInstance());
            closeButton.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_CLOSE_IMAGE));
            closeButton.setTypeface(SupportSpecs.getInstance().typeFace);
            closeButton.setTextSize(20);
            closeButton.setTextColor(Color.RED);
            FrameLayout.LayoutParams paramsButton = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsButton.gravity = Gravity.RIGHT | Gravity.TOP;
            closeButton.setLayoutParams(paramsButton);
            closeButton.setGravity(Gravity.END);
            closeButton.setGravity(Gravity.RIGHT);
            // The generated name is stored on the close button, and the delete handler matches it
            // against each attachment's URL to find the record to remove.
            closeButton.setTag(generatedFileName);
            buttonLayout.addView(closeButton);
            // With this feature on, tiles for attachments that were loaded (non-null id) on an
            // entity that has a code lose their close button, while tiles for fresh uploads keep
            // it.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT")) {
                if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                    if (id != null) {
                        closeButton.setVisibility(View.GONE);
                    }
                }
            }
            // For clients without the second client flag, a "Resolved" or "Resolved-WDF" entity
            // hides the whole close layout, so no tile can be removed.
            if (!isTRIMBLE_Client) {
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF"))) {
                    buttonLayout.setVisibility(View.GONE);
                }
            }
            // Deleting asks for confirmation in a dialog that cannot be cancelled by tapping
            // outside. Yes removes the first attachment whose URL equals the tag, clears the name
            // label if it was showing that attachment, writes the list back to the entity and
            // removes the tile; the tile is removed even when no record matched.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    final String attachmentView = view.getTag().toString();
                    final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
                    String strYes = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
                    String strCancel = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            alertDialog.dismiss();

                            if (attachments != null && attachments.size() > 0) {
                                for (int i = 0; i < attachments.size(); i++) {
                                    if (attachmentView.equals(attachments.get(i).getUrl())) {
                                        if (attachmentName.getText() != null && attachmentName.getText().toString().trim().equalsIgnoreCase(attachments.get(i).getName
                                                ())) {
                                            attachmentName.setText("");
                                            attachmentName.setVisibility(View.GONE);
                                        }
                                        attachments.remove(i);
                                        break;
                                    }
                                }
                            }
                            serviceEntity.setAttachments(attachments);
                            deleteImage(tempLayout);
                        }
                    });

                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });

            // A FrameLayout draws later children on top, so the close and play overlays are added
            // after the image to sit above it.
            tempLayout.addView(temp);
            tempLayout.addView(buttonLayout);
            tempLayout.addView(buttonLayout_play);
            imagesLayout.addView(tempLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteImage(FrameLayout tempLayout) {
        if (imagesLayout != null)
            imagesLayout.removeView(tempLayout);
    }

    /**
     * Draws tiles for edit-mode attachments from the handler's URL-to-name map once the downloads
     * finish. Images come from bitmapManager's cache and are re-encoded to JPEG at quality 100 for
     * addBitMap; a missing image gives a corrupt tile. Other types get a 10-byte placeholder,
     * non-null so their real extension decides the icon. The label ends on the last entry's name,
     * in the map's iteration order.
     */
    private void setDatafromMap() {
        HashMap<String, String> urlMap = EntityActivityHandler.getInstance().getEntityActivtyManager().getAttachmentsUrlMap();

        String fileExtension;
        if (urlMap != null) {
            try {
                // Every tile drawn here gets id 0, which counts as a loaded attachment for the
                // close-button rule in addBitMap.
                if (urlMap.size() > 0) {
                    for (Map.Entry<String, String> map : urlMap.entrySet()) {
                        String url = map.getKey();
                        String name = map.getValue();
                        fileExtension = FileUtils.getExtension(name);
                        attachmentName.setText(name);
                        attachmentName.setVisibility(View.VISIBLE);
                        if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                                || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")
                                || fileExtension.equalsIgnoreCase("bmp")) {

                            Bitmap bitmap = bitmapManager.getAttachment(getActivity(), url);
                            if (bitmap != null) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                byte[] bytes = bos.toByteArray();
                                addBitMap(bytes, name, url, 0L);
                            } else {
                                if (bitmap == null && name != null && url != null) {
                                    addBitMap(null, name, url, 0L);
                                }
                            }
                        } else {
                            byte[] bytes = new byte[10];
                            addBitMap(bytes, name, url, 0L);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws a tile for each "SRRequest" attachment of the entity. Images come from the local cache
     * and are re-encoded to JPEG bytes; a missing image draws a corrupt tile only when its name,
     * URL and id are all set. Other types get a 10-byte placeholder. The name label is set from
     * the first attachment only when that one is "SRRequest"; with no attachments the label is
     * hidden. A null type throws, and the catch ends the loop.
     */
    private void setData() {
        try {
            if (serviceEntity != null && serviceEntity.getAttachments() != null && serviceEntity.getAttachments().size() > 0) {
                String fileExtension;
                for (int index = 0; index < serviceEntity.getAttachments().size(); index++) {
                    if (serviceEntity.getAttachments().get(index).getType().equalsIgnoreCase("SRRequest")) {
                        fileExtension = FileUtils.getExtension(serviceEntity.getAttachments().get(index).getUrl());
                        if (index == 0) {
                            attachmentName.setText(serviceEntity.getAttachments().get(0).getName());
                            attachmentName.setVisibility(View.VISIBLE);
                        }
                        if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                                || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")
                                || fileExtension.equalsIgnoreCase("bmp")) {

                            Bitmap bitmap = bitmapManager.getAttachment(SupportSpecs.getInstance().getActivityInstance(), serviceEntity.getAttachments().get(index).getUrl());
                            if (bitmap != null) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                byte[] bytes = bos.toByteArray();
                                addBitMap(bytes, serviceEntity.getAttachments().get(index).getName(), serviceEntity.getAttachments().get(index).getUrl(),
                                        serviceEntity.getAttachments().get(index).getId());
                            } else {
                                if (bitmap == null && serviceEntity.getAttachments().get(index).getName() != null && serviceEntity.getAttachments().get(index).getUrl
                                        () != null && serviceEntity.getAttachments().get(index).getId() != null) {
                                    addBitMap(null, serviceEntity.getAttachments().get(index).getName(), serviceEntity.getAttachments().get(index).getUrl(),
                                            serviceEntity.getAttachments().get(index).getId());
                                }
                            }
                        } else {
                            byte[] bytes = new byte[10];
                            addBitMap(bytes, serviceEntity.getAttachments().get(index).getName(), serviceEntity.getAttachments().get(index).getUrl(),
                                    serviceEntity.getAttachments().get(index).getId());
                        }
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
     * Downloads the request's "SRRequest" attachments and then draws them. A fresh map is set on
     * DownloadImageHelper first, so copyAttachments sees only this download's files. Without
     * internet the download is skipped and setData draws from whatever is already cached.
     */
    private void downloadAttachments() {
        Bundle downloadImgBunble = new Bundle();
        downloadImgBunble.putString("typeOfAttachment", "SRRequest");
        DownloadImageHelper.getInstance().setmMapImages(new LinkedHashMap<String, byte[]>());
        AsyncTaskListener downloadAttachmentListner = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                copyAttachments();
            }
        };
        if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().activityInstance)) {
            new SupportDownloadAttachmentsAsyncTaskPost(SupportSpecs.getInstance().activityInstance, downloadImgBunble, downloadAttachmentListner).execute();
        } else {
            setData();
        }
    }

    /**
     * Saves each downloaded name-to-bytes entry as a local file, skipping null keys or values,
     * then runs setData, which reads those files back through bitmapManager. setData runs even
     * when the map is null.
     */
    public void copyAttachments() {
        try {
            Map<String, byte[]> mMapImages = DownloadImageHelper.getInstance().getmMapImages();
            if (mMapImages != null) {
                for (Map.Entry<String, byte[]> entry : mMapImages.entrySet()) {
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        bitmapManager.copyInputStreamToFile(SupportSpecs.getInstance().getActivityInstance(), entry.getValue(), entry.getKey());
                    }
                }
            }
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Falls back to an empty properties object when no branding is configured, so applyBranding
     * always has an object to read.
     */
    private void initBrandPropertiesObject() {

        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }

    }

    /**
     * Each property is applied only when it is set and not empty. Colours go through
     * Color.parseColor, so "#FF0000" works but an unparsable value throws; sizes go through
     * Float.parseFloat, so "18" sets 18 scaled pixels. Exceptions are not caught here and would
     * leave onCreateView. Button colours from CXBranding are applied last, whatever the properties
     * hold.
     */
    private void applyBranding(View view) {
        if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            BrandingHelper.getInstance();
            BrandingHelper.changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance();
            BrandingHelper.changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
            attachmentsInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }
        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
            attachmentsInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
            req_new_attach_txt_mandatory_field.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }
        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
            req_new_attach_txt_mandatory_field.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }
        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }
        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        }
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            su_new_req_txt_edit_attachments.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }
        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            su_new_req_txt_edit_attachments.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }
        if (mzSupportBrandProps.getAttachmentTextImage() != null && !mzSupportBrandProps.getAttachmentTextImage().equals("")) {
            BrandingHelper.getInstance();
            BrandingHelper.changeBrandIcon(uploadIcon, mzSupportBrandProps.getAttachmentTextImage(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getAttachmentTextImageColor() != null && !mzSupportBrandProps.getAttachmentTextImageColor().equals("")) {
            uploadIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getAttachmentTextImageColor()));
        }
        if (mzSupportBrandProps.getAttachmentTextImageSize() != null && !mzSupportBrandProps.getAttachmentTextImageSize().equals("")) {
            uploadIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getAttachmentTextImageSize()));
        }
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
            btnFindAttachment.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
            btnFindAttachment.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }
        if (mzSupportBrandProps.getShortDescriptionTextColor() != null && !mzSupportBrandProps.getShortDescriptionTextColor().equals("")) {
            text_new_registration_attachment_types_hint.setTextColor(Color.parseColor(mzSupportBrandProps.getShortDescriptionTextColor()));
        }
        if (mzSupportBrandProps.getShortDescriptionTextSize() != null && !mzSupportBrandProps.getShortDescriptionTextSize().equals("")) {
            text_new_registration_attachment_types_hint.setTextSize(Float.parseFloat(mzSupportBrandProps.getShortDescriptionTextSize()));
        }
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnFindAttachment);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), ll_find_attachment, null, uploadIcon);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
    }

    /**
     * Replaces each label with its localized value when the lookup returns one, and keeps the
     * layout text otherwise. It runs after setUpSectionHeader, so a localized attachments label
     * replaces the header title set there.
     */
    public void displayLocaleLabels(View v) {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            req_new_attach_txt_mandatory_field.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)) != null) {
            attachmentsInfoHeader.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EDIT_ATTACHMNT)) != null) {
            su_new_req_txt_edit_attachments.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EDIT_ATTACHMNT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIND_ATTACHMNT)) != null) {
            btnFindAttachment.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIND_ATTACHMNT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            btnSave.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }
    }

    /**
     * Warns before picking on a connection other than Wi-Fi. Yes opens the chooser through
     * goToPickPhoto and Cancel only closes the dialog; the type argument is not read.
     */
    private void showCellularNetworkDialog(final String type) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getActivity().getResources().getString(R.string.str_mobile_data_alert_title));
        alertDialog.setMessage(getActivity().getResources().getString(R.string.str_mobile_data_alert));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToPickPhoto();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
