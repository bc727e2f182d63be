/*
 * Lets the user add, preview and delete file attachments for one business entity, and sends the
 * changes back to the entity's record. It reads and rewrites the GlobalAttachmentAndCommentsDomain
 * held by the GlobalAttachmentsCommentsActivity singleton. A file comes in from the chooser or
 * from a share. Its size is checked and it is uploaded through BitmapManager. On a successful
 * response the fragment builds an EntityAttachment, appends it to the domain's list, stores the
 * bytes locally, adds a thumbnail tile to a horizontal strip and previews it. onResume points the
 * attachments field at the domain's list, so uploads and deletions done after it change that same
 * list; an upload that completes before attachments is set fails inside the callback and adds
 * nothing. The menu's save action calls saveInfo, which copies the inherited attachment list into
 * the domain and hands the domain to GlobalAttachmentsAndCommentsSave.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.selvimex.androidutils.attachments.MZAttachmentsFragment;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.GlobalAttachmentsAndCommentsSave;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds on MZAttachmentsFragment, whose inherited fields (attachmentsList, entityAttachmentType,
 * entityAttachmentEntityName, entityId) this class fills and reads. It implements Constants only
 * to reach its shared constant values without qualification.
 */
public class GlobalAddAttachmentsFragment extends MZAttachmentsFragment implements Constants {

    /**
     * Created in prePopulateData. It must exist before uploadAttachment, showPreview or
     * setPreviousData run, because each of them calls it to upload, copy or load attachment
     * bitmaps.
     */
    public BitmapManager bitmapManager;
    /**
     * Request code given to startActivityForResult along with the attachment chooser intent, so
     * the chooser's result can be told apart from other activity results.
     */
    private static final int REQUEST_CODE_GALLERY = 1001;

    /**
     * Working list of attachments. When the domain has items, onResume makes this the domain's own
     * list object; otherwise it is a fresh empty list. Uploads append to it and deletions remove
     * from it, and both then write it back through setAttachments.
     */
    List<EntityAttachment> attachments;
    /**
     * Row of tile FrameLayouts, built in code rather than inflated. addBitMap appends one tile per
     * attachment and deleteImage removes one.
     */
    private LinearLayout imagesLayout;
    LinearLayout ll_btnAttachment;
    private HorizontalScrollView hscrollView;
    String imageFileName = "";
    private TextView uploadIcon;
    private TextView txt_attachment_types_hint;
    Typeface typeFace;
    ImageView previewImg;
    TextView palyimage_preview, txt_attachment_name;
    Button btnFindAttachment;
    /**
     * Entity whose attachments are edited here: it supplies the entity name that selects type
     * mappings, the id copied into each attachment, and the attachment list itself.
     */
    GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;
    /**
     * Starts false and is set by setEditFields. While it is false, onPrepareOptionsMenu empties
     * the menu and addBitMap leaves the delete button off each tile.
     */
    boolean isEditable = false;
    /**
     * Lets setPreviousData preview only the first tile it builds; it is cleared after that first
     * preview.
     */
    boolean isFirstAttachment = true;
    /**
     * Holds the decoded and rotated image inside getImageAndUpload until clearBitmap releases it.
     */
    private Bitmap bitmap;
    private LinearLayout mainLayout;
    private Uri mPhotoURL;
    int countAttachment = 0;
    /**
     * Flag to keep track of whether the attachment limit is exceeded or not
     **/
    boolean isLimitReached = false;
    /**
     * Flag to keep track of whether the attachment to be opened should be shown
     * in web view or should be opened in the default application of the device
     **/
    private boolean showInWebView = false;
    /**
     * The save button
     */
    private RelativeLayout relativeLayoutSave;

    /**
     * To get File Extension
     **/
    public static String getFileExtension(String file) {

        // Returns the text after the last dot, or "" when there is no dot or the only dot is the
        // first character. Examples: "report.pdf" gives "pdf", "a.tar.gz" gives "gz", "readme"
        // gives "", ".env" gives "". A null argument throws NullPointerException.
        return file.lastIndexOf(".") != -1 && file.lastIndexOf(".") != 0 ? file.substring(file.lastIndexOf(".") + 1) : "";

    }

    /**
     * Sets up edit permissions, the options menu, the back arrow and the localized labels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the view. The domain is then read from the activity singleton,
        // so that activity must already have its domain set before this fragment is created.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();

        // isEditable is computed here, before the menu callbacks enabled by setHasOptionsMenu read
        // it, and before any tile decides whether to show its delete button.
        setEditFields();
        setHasOptionsMenu(true);
        handleBackArrowClick();
        displayLocalLabels();
        return view;

    }

    /**
     * Handle the back arrow click
     */
    private void handleBackArrowClick() {

        // Sets the left-arrow glyph from a string resource, which is drawn in an icon font. The
        // listener replaces any earlier one on the activity's shared back-arrow view, so while
        // this fragment is shown, back leads to the results screen.
        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setText(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.arrow_left8));

        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        {
                            // A new results fragment is created on every click and put into the
                            // attachments/comments container through NavigationHandler.
                            AttachmentAndCommentsResultFragment attachmentAndCommentsResultFragment = new AttachmentAndCommentsResultFragment();

                            NavigationHandler.getInstance().navigateToFragment(
                                    R.id.content_frame_attachments_comments,
                                    getFragmentManager(),
                                    getFragmentManager().beginTransaction(),
                                    attachmentAndCommentsResultFragment);
                        }

                    }
                });
    }

    /**
     * Decide on whether to enable/disable edit based on the configuration
     */
    private void setEditFields() {
        // Decision table. If the domain exists, "ProductRegistration", "ProductSupport" and
        // "Claim" (ignoring case) each ask the activity with their own privilege key, status key
        // and the current status code. Any other name, including null, makes the screen editable.
        // If the domain is null, editing is allowed only when the screen was opened from KO and
        // the KO feature flag is on; otherwise isEditable keeps its initial false.
        if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain() != null) {
            if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null
                    && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductRegistration")) {
                // The activity decides from the edit privilege, the edit-status key and the
                // entity's status code; this class only stores the boolean it returns.
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("REGISTRATION_EDIT", "REGISTRATION_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null
                    && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductSupport")) {
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null
                    && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("Claim")) {
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("WARRANTY_CLAIM_EDIT", "WARRANTY_CLAIM_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else {
                isEditable = true;
            }
        } else if (GlobalAttachmentsCommentsActivity.getInstance().isFromKO && AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO")) {
            // allow edit when coming from KO with the feature enabled
            isEditable = true;
        }
    }

    /**
     * Read the attachments passed to this screen into the attachments list.
     */
    @Override
    public void showAttachments() {
        // Re-reads the domain in case the activity has replaced it. The list is not cleared first,
        // so each call appends the domain's items after whatever attachmentsList already holds. A
        // null or empty list adds nothing.
        globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
        if (globalAttachmentAndCommentsDomain != null && globalAttachmentAndCommentsDomain.getAttachments() != null && globalAttachmentAndCommentsDomain.getAttachments().size() > 0) {
            attachmentsList.addAll(globalAttachmentAndCommentsDomain.getAttachments());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The base class builds its items first. Clearing afterwards removes everything, including
        // the save action, when the entity is read-only.
        super.onPrepareOptionsMenu(menu);
        if (!isEditable) {
            menu.clear();
        }

    }

    /**
     * The label lookup returns null when there is no localized text. In that case the button keeps
     * its layout text and the action bar title falls back to "Attachments". The button is null
     * until initView has run, so it is skipped until then.
     */
    public void displayLocalLabels() {
        if (btnFindAttachment != null && LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_FIND_ATTACHMENTS)) != null) {
            btnFindAttachment.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_FIND_ATTACHMENTS)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS)) != null) {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS)));
        } else {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Attachments");
        }

    }

    /**
     * method to add shared attachment
     */
    public void addAttachmentFromShare(Uri uri) {

        // Reads the shared file path from the activity instead of the uri argument. The domain's
        // attachment list must be non-null here. With 24 existing attachments the fetch goes
        // ahead; with 25 or more a limit dialog is shown. A null share path does nothing.
        Uri shareFilePath = GlobalAttachmentsCommentsActivity.getInstance().shareFilePath;
        if (globalAttachmentAndCommentsDomain.getAttachments().size() < 25) {
            if (shareFilePath != null) {
                AttachmentManager.getInstance().fetchAttachment(GlobalAttachmentsCommentsActivity.getInstance(), shareFilePath, new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingStarted() {

                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                        // Only files whose reported size is below 50 are uploaded; for example 49
                        // uploads, while 50 shows the size warning with the actual size. The same
                        // threshold is used in fetchAttachment.
                        if (attachmentDetails.getFileSize() < 50) {
                            uploadAttachment(attachmentDetails.getFile_path(),
                                    attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                        } else {
                            Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                        }
                    }
                });
            }
        } else {
            CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null, getString(R.string.info),
                    getString(R.string.MAX_ATTACH_LIMIT_MSG) + " " + 25 + " " + getString(R.string.ATTACHMENTS),
                    getString(R.string.Label_OK));
            // Clears the pending share so it is not processed again once the limit is reached. On
            // the success path the upload callback clears the same two fields.
            GlobalAttachmentsCommentsActivity.getInstance().isFromShare = false;
            GlobalAttachmentsCommentsActivity.getInstance().shareFilePath = null;
        }
    }

    private void initView(View view) {

        // Loads the icon font. typeFace is also used by addBitMap for the play and close glyphs,
        // so initView must run before any tile is built.
        typeFace = Typeface.createFromAsset(GlobalAttachmentsCommentsActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        btnFindAttachment = view.findViewById(R.id.btn_find_attach);
        uploadIcon = view.findViewById(R.id.uploadImageIcon);
        txt_attachment_types_hint = view.findViewById(R.id.txt_attachment_types_hint);
        // Fills the "XX" placeholder in the hint with 25, the same limit that getAttachments and
        // addAttachmentFromShare enforce.
        String hintText = txt_attachment_types_hint.getText().toString().replace("XX", "25");
        txt_attachment_types_hint.setText(hintText);
        uploadIcon.setTypeface(typeFace);
        ll_btnAttachment = view.findViewById(R.id.btnAttachmentLay);
        hscrollView = view.findViewById(R.id.horiztScrollView);
        // The row is created in code and attached to the scroll view later by prePopulateData. A
        // HorizontalScrollView accepts only one direct child, so prePopulateData must run only
        // once per view.
        imagesLayout = new LinearLayout(getActivity());
        imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);
        previewImg = view.findViewById(R.id.image_preview);
        palyimage_preview = view.findViewById(R.id.palyimage_preview);
        palyimage_preview.setTypeface(typeFace);
        txt_attachment_name = view.findViewById(R.id.txt_attachment_name);
        // Applies the branding colour to the find button and to the upload layout together with
        // its icon.
        CXBranding.getInstance().setButtonColor(GlobalAttachmentsCommentsActivity.getInstance(), btnFindAttachment);
        CXBranding.getInstance().setButtonColor(GlobalAttachmentsCommentsActivity.getInstance(), ll_btnAttachment, null, uploadIcon);
    }

    private void prePopulateData() {
        // Creates the bitmap helper before the row is attached. Any upload or preview needs this
        // instance.
        bitmapManager = new BitmapManager(GlobalAttachmentsCommentsActivity.getInstance());
        hscrollView.addView(imagesLayout);

    }

    private void getAttachments() {

        // Does nothing when the domain or its list is null. Below 25 attachments it opens the
        // chooser; at 25 or more it shows the limit dialog with the same message format as the
        // share path.
        globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
        if (globalAttachmentAndCommentsDomain != null && globalAttachmentAndCommentsDomain.getAttachments() != null) {
            if (globalAttachmentAndCommentsDomain.getAttachments().size() < 25) {
                goToPickPhoto();
            } else {
                CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null, getString(R.string.info),
                        getString(R.string.MAX_ATTACH_LIMIT_MSG) + " " + 25 + " " + getString(R.string.ATTACHMENTS),
                        getString(R.string.Label_OK));
            }
        }
    }

    private void goToPickPhoto() {
        // The chooser intent comes from AttachmentManager; its result comes back to this fragment
        // with REQUEST_CODE_GALLERY.
        startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(GlobalAttachmentsCommentsActivity.getInstance()), REQUEST_CODE_GALLERY);
    }


    /**
     * Builds a string of the requested length from the 26 lowercase letters, each picked uniformly
     * at random. Zero or a negative length gives "". For example, a length of 3 gives a value such
     * as "kqd".
     */
    public String getRandomString(int sizeOfRandomString) {
        String ALLOWED_CHARACTERS = "abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sizeOfRandomString; ++i)
                sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    private File createImageFile(String docName) {

        // Only builds a File object under the external storage root with the given name; nothing
        // is created on disk here.
        File imageFile = new File(Environment.getExternalStorageDirectory(), docName);

        return imageFile;
    }

    /**
     * Same fetch-then-size-check flow as the share path, but for a uri chosen in the picker, and
     * with the fragment's activity as context.
     */
    private void fetchAttachment(Uri uri) {
        AttachmentManager.getInstance().fetchAttachment(getActivity(), uri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {

            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                if (attachmentDetails.getFileSize() < 50) {
                    uploadAttachment(attachmentDetails.getFile_path(),
                            attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                } else {
                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                }
            }
        });
    }

    /**
     * Maps the domain's entity name onto the inherited attachment type and entity name, then sets
     * entityId from the domain id. The KO path uses fixed values and leaves entityId unchanged.
     * Outside KO, the entity name and id must be non-null, or a NullPointerException follows.
     */
    @Override
    public void addRequiredSBEntityDetails() {

        if (GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
            entityAttachmentType = "KnowledgeItem";
            entityAttachmentEntityName = "KnowledgeItem";
        } else {
            if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ProductRegistration")) {
                entityAttachmentType = "Registration";
                entityAttachmentEntityName = "ProductRegistration";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ProductSupport")) {
                entityAttachmentType = "SRRequest";
                entityAttachmentEntityName = "ServiceEntity";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("Claim")) {
                entityAttachmentType = "Claim";
                entityAttachmentEntityName = "ServiceEntity";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("InspectionForm")) {
                entityAttachmentType = "InspectionForm";
                entityAttachmentEntityName = "InspectionForm";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PurchaseOrder")) {
                // The entity name field is read before the domain is renamed to "Order", so it
                // receives "PurchaseOrder". After the rename, later passes through this chain see
                // "Order", which no branch matches, so they leave the fields as they were.
                entityAttachmentType = "Order";
                entityAttachmentEntityName = globalAttachmentAndCommentsDomain.getEntityName();
                globalAttachmentAndCommentsDomain.setEntityName("Order");
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PartsReturn")) {
                // Same rename pattern as PurchaseOrder: the domain becomes "Return", which no
                // branch matches on a later call.
                entityAttachmentType = "Return";
                entityAttachmentEntityName = "PurchaseOrder";
                globalAttachmentAndCommentsDomain.setEntityName("Return");
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PartsSupport")) {
                entityAttachmentType = "SRRequest";
                entityAttachmentEntityName = "ServiceEntity";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PDI")) {
                entityAttachmentType = "PDI";
                entityAttachmentEntityName = "InspectionForm";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PlanRegistration")) {
                entityAttachmentType = "Plan";
                entityAttachmentEntityName = "ServicePlan";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("SupportRequest")) {
                // Only the type is set here; entityAttachmentEntityName keeps whatever value it
                // had before.
                entityAttachmentType = "SupportRequest";
            } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServiceOrder")) {
                entityAttachmentType = "ServiceOrder";
                entityAttachmentEntityName = "ServiceEntity";
            }else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServicePlan")) {
                entityAttachmentType = "Plan";
                entityAttachmentEntityName = "ServicePlan";
            }else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServiceQuote")) {
                entityAttachmentType = "ServiceQuote";
                entityAttachmentEntityName = "ServiceEntity";
            }else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("CampaignDefinition")) {
                entityAttachmentType = "CampaignDefinition";
                entityAttachmentEntityName = "ServiceEntity";
            }else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("CampaignRequest")) {
                entityAttachmentType = "CampaignRequest";
                entityAttachmentEntityName = "ServiceEntity";
            }else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("SupplierClaim")) {
                entityAttachmentType = "SupplierClaim";
                entityAttachmentEntityName = "ServiceEntity";
            }

            // The id is required here; a null id throws before the log call below.
            entityId = globalAttachmentAndCommentsDomain.getId().toString();


            Log.d("EntityName...",globalAttachmentAndCommentsDomain.getEntityName());
        }
    }

    /**
     * An empty or null path shows a toast and returns. Otherwise EditImageActivity starts with the
     * input path under two extras and the output path under a third. The result returns to this
     * fragment with the given request code.
     */
    private void startEditImageActivity(String editImagePath, String outputPath, int code) {
        if (TextUtils.isEmpty(editImagePath)) {
            Toast.makeText(GlobalAttachmentsCommentsActivity.getInstance(), R.string.no_choose, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent intent = new Intent(GlobalAttachmentsCommentsActivity.getInstance(), EditImageActivity.class);
        intent.putExtra("file_path", editImagePath);
        intent.putExtra("extra_output", outputPath);
        intent.putExtra("intent_uri", editImagePath);
        startActivityForResult(intent, code);
    }

    /**
     * Decodes the file sampled to fit within 300 by 300 pixels and lets BitmapManager rotate it.
     * It then compresses it as a JPEG at quality 100 into memory and releases the bitmap.
     */
    public void getImageAndUpload(String imgPath) {
        int IMAGE_MAX_SIZE = 300;
        Bitmap bitmap2 = BitmapManager.decodeSampledBitmap(imgPath, IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);
        bitmap = bitmapManager.getRotatedImg(imgPath, bitmap2);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.toByteArray();
        bitmapManager.clearBitmap(bitmap);

    }


    /**
     * The uri is what BitmapManager uploads. The raw bytes are kept for the local copy and the
     * thumbnail, and the name and extension form the display name. All of the work that follows
     * the upload happens in the listener.
     */
    public void uploadAttachment(String uri,
                                 final byte[] file, final String fileName, final String fileExt) {
        BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {

            @Override
            public void onBitmapUploadTaskStarted() {

            }

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse bresponse) {
                try {
                    Gson gson = new Gson();
                    if (bresponse != null) {
                        // The response counts as a success only when the meta status equals
                        // "SUCCESS", ignoring case. A failure with meta present goes to
                        // handleServiceFailure. A null response, or a success without items,
                        // changes nothing.
                        if (bresponse.getMeta() != null && bresponse.getMeta().getStatus() != null && bresponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (bresponse.getItems() != null) {
                                // Items are serialized with Gson and re-read as a JSONArray to
                                // take the first element, which is then parsed into MZUploadFile.
                                // An empty item list makes getJSONObject(0) throw a JSONException,
                                // which the catch below logs, and nothing is added.
                                String fileJsonString = gson.toJson(bresponse.getItems());
                                JSONArray jsonArray = new JSONArray(fileJsonString);
                                fileJsonString = jsonArray.getJSONObject(0).toString();
                                // The pending share is cleared only after a successful upload. A
                                // failed share upload leaves the flag and path set.
                                GlobalAttachmentsCommentsActivity.getInstance().isFromShare = false;
                                GlobalAttachmentsCommentsActivity.getInstance().shareFilePath = null;
                                MZUploadFile mzFilenew = new Gson().fromJson(fileJsonString, MZUploadFile.class);
                                EntityAttachment fav = new EntityAttachment();

                                // Same entity-name mapping as addRequiredSBEntityDetails, but
                                // written onto the new attachment instead of onto fragment fields.
                                // The two chains have to be kept in step when an entity type is
                                // added.
                                if (GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
                                    fav.setType("KnowledgeItem");
                                    fav.setEntityName("KnowledgeItem");

                                } else {
                                    if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ProductRegistration")) {
                                        fav.setType("Registration");
                                        fav.setEntityName("ProductRegistration");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ProductSupport")) {
                                        fav.setType("SRRequest");
                                        fav.setEntityName("ServiceEntity");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("Claim")) {
                                        fav.setType("Claim");
                                        fav.setEntityName("ServiceEntity");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("InspectionForm")) {
                                        fav.setType("InspectionForm");
                                        fav.setEntityName("InspectionForm");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PurchaseOrder")) {
                                        // The attachment's entity name is copied before the domain
                                        // is renamed to "Order", so the attachment gets
                                        // "PurchaseOrder". Uploads after the rename match no
                                        // branch and leave type and entity name unset.
                                        fav.setEntityName(globalAttachmentAndCommentsDomain.getEntityName());
                                        fav.setType("Order");
                                        globalAttachmentAndCommentsDomain.setEntityName("Order");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PartsReturn")) {
                                        fav.setType("Return");
                                        fav.setEntityName("PurchaseOrder");
                                        globalAttachmentAndCommentsDomain.setEntityName("Return");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PartsSupport")) {
                                        fav.setType("SRRequest");
                                        fav.setEntityName("ServiceEntity");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PDI")) {
                                        fav.setType("PDI");
                                        fav.setEntityName("InspectionForm");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("PlanRegistration")) {
                                        fav.setType("Plan");
                                        fav.setEntityName("ServicePlan");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("SupportRequest")) {
                                        // Only the type is set; the new attachment's entity name
                                        // stays at the EntityAttachment default.
                                        fav.setType("SupportRequest");
                                    } else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServiceOrder")) {
                                        fav.setType("ServiceOrder");
                                        fav.setEntityName("ServiceEntity");
                                    }else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServicePlan")) {
                                        fav.setType("Plan");
                                        fav.setEntityName("ServicePlan");
                                    }else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("ServiceQuote")) {
                                        fav.setType("ServiceQuote");
                                        fav.setEntityName("ServiceEntity");
                                    }else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("CampaignDefinition")) {
                                        fav.setType("CampaignDefinition");
                                        fav.setEntityName("ServiceEntity");
                                    }else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("CampaignRequest")) {
                                        fav.setType("CampaignRequest");
                                        fav.setEntityName("ServiceEntity");
                                    }else if (globalAttachmentAndCommentsDomain.getEntityName().equalsIgnoreCase("SupplierClaim")) {
                                        fav.setType("SupplierClaim");
                                        fav.setEntityName("ServiceEntity");
                                    }

                                    Log.d("EntityName...",globalAttachmentAndCommentsDomain.getEntityName());
                                }
                                // The server-generated file name becomes the url. The close button
                                // and showPreview use this value as the key to find or load the
                                // attachment.
                                fav.setUrl(mzFilenew.getGeneratedFileName());
                                // The display name joins the picked name and extension, for
                                // example "invoice" and "pdf" give "invoice.pdf".
                                fav.setName(fileName + "." + fileExt);
                                fav.setEntityId(globalAttachmentAndCommentsDomain.getId().toString());
                                System.out.println("attach...uploaded filename === " + fileName);
                                // attachments must already have been set by onResume; if it is
                                // null, the exception is caught below and nothing is added.
                                // Writing the list back keeps the domain in step even when
                                // attachments was a fresh list.
                                attachments.add(fav);
                                globalAttachmentAndCommentsDomain.setAttachments(attachments);
                                // The encoded form of the generated name becomes the local file
                                // name. The click handlers apply the same encoding before
                                // ViewProjector.openFile, so they find this copy.
                                String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(mzFilenew.getGeneratedFileName());
                                System.out.println("attach...uploadGenFile filename === " + uploadGenFile);
                                bitmapManager.copyInputStreamToFile(getActivity(), file, uploadGenFile);
                                // The tile chooses its icon from the extension of the generated
                                // name, not from the display name.
                                addBitMap(file, fav.getName(), mzFilenew.getGeneratedFileName());

                                // Previews the attachment just appended, which is the last index
                                // of the domain's list.
                                showPreview(globalAttachmentAndCommentsDomain.getAttachments().size() - 1);

                            }
                        } else if (bresponse.getMeta() != null) {
                            handleServiceFailure(bresponse.getMeta());
                        }
                    }
                } catch (JSONException e) {
                    // Any failure in handling the response is only logged. No tile or preview is
                    // added, and the share state is not reset if the failure happened before those
                    // lines.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // Starts the upload; the listener above runs when BitmapManager reports completion.
        bitmapManager.uploadBitmap(GlobalAttachmentsCommentsActivity.getInstance(), uri, fileName,
                fileExt, bitmapUploadListener);
    }


    /**
     * Joins the short description of each app message, each followed by a newline; for example "A"
     * and "B" give "A\nB\n". A null meta or an empty message list shows no dialog.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null) {
            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";

                }
                CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null, "Info", metaStr, "Ok");
            }
        }
    }

    /**
     * Builds one tile: a FrameLayout holding the thumbnail, a centred play glyph shown only for
     * video, and a top-right delete glyph added only when editable. The square side is one fifth
     * of the screen width; for example 1080 pixels gives 216, which replaces the initial 200 by
     * 200 size.
     */
    public void addBitMap(byte[] file, String fileName, final String generatedFileName) {

        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            GlobalAttachmentsCommentsActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int image_width = (displaymetrics.widthPixels / 5);

            FrameLayout tempLayout = new FrameLayout(GlobalAttachmentsCommentsActivity.getInstance());
            tempLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final ImageView temp = new ImageView(GlobalAttachmentsCommentsActivity.getInstance());
            FrameLayout.LayoutParams paramsImageView = new FrameLayout.LayoutParams(
                    200, 200);

            paramsImageView.setMargins(20, 20, 20, 20);
            temp.setLayoutParams(paramsImageView);
            temp.getLayoutParams().width = image_width;
            temp.getLayoutParams().height = image_width;
            temp.requestLayout();

            FrameLayout buttonLayout_play = new FrameLayout(GlobalAttachmentsCommentsActivity.getInstance());
            FrameLayout.LayoutParams buttonLayout_play_Params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLayout_play_Params.gravity = Gravity.CENTER;
            buttonLayout_play.setLayoutParams(buttonLayout_play_Params);

            TextView playbutton = new TextView(GlobalAttachmentsCommentsActivity.getInstance());
            playbutton.setText(GlobalAttachmentsCommentsActivity.getInstance().getString(R.string.PLAY_IMAGE));
            playbutton.setTypeface(typeFace);
            playbutton.setTextSize(30);
            playbutton.setPadding(10, 10, 10, 10);
            playbutton.setGravity(Gravity.CENTER);
            playbutton.setTextColor(Color.GRAY);
            playbutton.setAlpha(0.8f);
            FrameLayout.LayoutParams paramsButton_play = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsButton_play.gravity = Gravity.CENTER;

            playbutton.setLayoutParams(paramsButton_play);
            buttonLayout_play.addView(playbutton);
            buttonLayout_play.setVisibility(View.GONE);

            // The extension of the generated name decides the thumbnail. Images are decoded from
            // the given bytes, bounded at 240 pixels, then scaled to 200 by 200.
            final String fileExtension = getFileExtension(generatedFileName);
            if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg")
                    || fileExtension.equalsIgnoreCase("gif")) {

                byte[] attachBytes = file;
                Bitmap bitmap = BitmapManager.bytesToBitMap(attachBytes, 240, 240);
                Bitmap bm = Bitmap.createScaledBitmap(bitmap,
                        200, 200, true);

                temp.setImageBitmap(bm);
                temp.setImageBitmap(bm);
            } else {
                // Known document types get a fixed icon. Any other type falls through to
                // default_img and is tagged with that resource id, so the click handler can detect
                // it as unsupported.
                if (fileExtension.equalsIgnoreCase("txt")) {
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
                } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob")) {


                    // The video thumbnail is read from the app's files directory joined with the
                    // generated name. If no frame can be read, the ImageView stays empty, and the
                    // play glyph is shown anyway.
                    Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(GlobalAttachmentsCommentsActivity.getInstance().getFilesDir().getPath().toString() + "/" + generatedFileName, MediaStore.Images.Thumbnails.MICRO_KIND);
                    temp.setImageBitmap(thumbBitmap);
                    buttonLayout_play.setVisibility(View.VISIBLE);

                } else if (fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi")
                        || fileExtension.equalsIgnoreCase("mov") || fileExtension.equalsIgnoreCase("3g2")) {

                    Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(GlobalAttachmentsCommentsActivity.getInstance().getFilesDir().getPath().toString() + "/" + generatedFileName, MediaStore.Images.Thumbnails.MICRO_KIND);
                    temp.setImageBitmap(thumbBitmap);
                    buttonLayout_play.setVisibility(View.VISIBLE);


                } else if (fileExtension.equalsIgnoreCase("mov")) {

                    temp.setBackgroundColor(Color.rgb(132, 112, 255));
                    buttonLayout_play.setVisibility(View.VISIBLE);

                } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")) {
                    temp.setImageResource(R.drawable.registration_ppt);
                } else {
                    temp.setImageResource(R.drawable.default_img);
                    temp.setTag(R.drawable.default_img);
                }
            }
            temp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cast needs every drawable set above to be a BitmapDrawable. A null
                    // bitmap leaves the preview with a plain coloured background instead of an
                    // image.
                    BitmapDrawable drawable = (BitmapDrawable) temp.getDrawable();
                    Bitmap previewBitmap = drawable.getBitmap();
                    if (previewBitmap != null) {
                        previewImg.setImageBitmap(Bitmap.createScaledBitmap(
                                previewBitmap, 200, 200, false));
                        previewImg.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
                        previewImg.setImageBitmap(null);
                    }
                    // The "videoFile" tag on the shared play overlay is what the delete handler
                    // checks before hiding it.
                    if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi")
                            || fileExtension.equalsIgnoreCase("mov") || fileExtension.equalsIgnoreCase("3g2")) {
                        palyimage_preview.setVisibility(View.VISIBLE);
                        palyimage_preview.setTag("videoFile");
                    } else {
                        palyimage_preview.setVisibility(View.GONE);
                        palyimage_preview.setTag(null);
                    }
                    txt_attachment_name.setText(fileName);
                    // The preview's click listener is replaced on every tile click, so tapping the
                    // preview opens the file of the tile tapped last.
                    previewImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (showInWebView) {
                                ViewProjector.getInstance().showInWebView(fileName, generatedFileName, GlobalAttachmentsCommentsActivity.getInstance());
                            } else {
                                // A tile tagged with default_img shows the localized
                                // unsupported-file toast. Any other tile opens the local copy
                                // under the encoded generated name.
                                if(temp.getTag()!=null && (int)temp.getTag() == R.drawable.default_img){
                                    Toast.makeText(GlobalAttachmentsCommentsActivity.getInstance(), LocalizationHelper.getInstance().getLocaleString(GlobalAttachmentsCommentsActivity.getInstance(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                                }else{
                                    String tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                                    ViewProjector.getInstance().openFile(tempFileName, GlobalAttachmentsCommentsActivity.getInstance());
                                }
                            }
                        }
                    });
                }
            });

            FrameLayout buttonLayout = new FrameLayout(getActivity());
            FrameLayout.LayoutParams buttonLayout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLayout_params.gravity = Gravity.RIGHT;
            buttonLayout.setLayoutParams(buttonLayout_params);

            // The close glyph carries the generated name as its tag; the delete handler compares
            // that tag with each attachment's url.
            TextView closeButton = new TextView(GlobalAttachmentsCommentsActivity.getInstance());
            closeButton.setText(GlobalAttachmentsCommentsActivity.getInstance().getString(R.string.close_img_icon));
            closeButton.setTypeface(typeFace);
            closeButton.setTextSize(20);
            closeButton.setTextColor(Color.RED);
            FrameLayout.LayoutParams paramsButton = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsButton.gravity = Gravity.TOP | Gravity.RIGHT;

            closeButton.setLayoutParams(paramsButton);
            closeButton.setGravity(Gravity.END);
            closeButton.setGravity(Gravity.RIGHT);
            closeButton.setTag(generatedFileName);
            buttonLayout.addView(closeButton);

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog cannot be cancelled by tapping outside it, so only Yes or Cancel
                    // closes it.
                    String attachmentView = v.getTag().toString();
                    final AlertDialog alertDialog = new AlertDialog.Builder(GlobalAttachmentsCommentsActivity.getInstance()).create();
                    String strYes = "Yes";
                    String strCancel = "Cancel";
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to Delete?");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            // Removes only the first attachment whose url matches the tag, because
                            // of the break, even if two entries share a url. If the preview showed
                            // a video, its play overlay is hidden. The list is then written back,
                            // the tile removed, and the new last item previewed; an empty list
                            // hides the preview.
                            if (attachments != null && attachments.size() > 0) {
                                for (int i = 0; i < attachments.size(); i++) {

                                    if (attachmentView.equals(attachments.get(i).getUrl())) {
                                        if (palyimage_preview.getTag() != null && palyimage_preview.getTag().equals("videoFile")) {
                                            palyimage_preview.setVisibility(View.GONE);
                                        }
                                        attachments.remove(i);
                                        break;
                                    }
                                }
                            }
                            globalAttachmentAndCommentsDomain.setAttachments(attachments);
                            deleteImage(tempLayout);
                            showPreview(globalAttachmentAndCommentsDomain.getAttachments().size() - 1);

                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();

                }
            });

            // Children are added in drawing order: thumbnail, then play overlay, then the delete
            // button, so the later ones are drawn on top.
            tempLayout.addView(temp);
            tempLayout.addView(buttonLayout_play);

            if (isEditable) {
                tempLayout.addView(buttonLayout);
            }

            imagesLayout.addView(tempLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the tile from the row; the attachment list is updated separately by the caller.
     */
    private void deleteImage(FrameLayout tempLayout) {
        if (imagesLayout != null) {
            imagesLayout.removeView(tempLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);

        if (globalAttachmentAndCommentsDomain != null) {
            if (globalAttachmentAndCommentsDomain.getAttachments() != null && globalAttachmentAndCommentsDomain.getAttachments().size() > 0) {
                attachments = globalAttachmentAndCommentsDomain.getAttachments();
                attachmentsList = (ArrayList<EntityAttachment>) globalAttachmentAndCommentsDomain.getAttachments();
            } else {
                attachments = new ArrayList<EntityAttachment>();
            }
        }
    }

    /**
     * The position must be a valid index; callers pass either the last index or a loop index. For
     * images, the stored bitmap is loaded by url and re-encoded as JPEG; if it cannot be loaded,
     * nothing changes. An empty list hides all preview views.
     */
    public void showPreview(int position) {
        if (globalAttachmentAndCommentsDomain.getAttachments().size() > 0) {

            if (globalAttachmentAndCommentsDomain.getAttachments().get(position) != null) {

                String extension = FileUtils.getExtension(globalAttachmentAndCommentsDomain.getAttachments()
                        .get(position).getUrl());

                if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
                    Bitmap previewBitmap = bitmapManager.getAttachment(GlobalAttachmentsCommentsActivity.getInstance(), globalAttachmentAndCommentsDomain.getAttachments()
                            .get(position).getUrl());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    if (previewBitmap != null) {
                        previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        byte[] data = bos.toByteArray();
                        displayPreView(data, globalAttachmentAndCommentsDomain.getAttachments()
                                .get(position).getUrl(), globalAttachmentAndCommentsDomain.getAttachments()
                                .get(position).getName());
                    }
                } else {
                    // Placeholder bytes: the non-image branches of displayPreView ignore the
                    // contents, and the length of 10 only has to pass its non-empty check.
                    byte[] data = new byte[10];
                    displayPreView(data, globalAttachmentAndCommentsDomain.getAttachments()
                            .get(position).getUrl(), globalAttachmentAndCommentsDomain.getAttachments()
                            .get(position).getName());
                }
            }
        } else {
            previewImg.setVisibility(View.GONE);
            txt_attachment_name.setVisibility(View.GONE);
            palyimage_preview.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds a tile for each stored attachment. An image whose stored bitmap cannot be loaded
     * gets no tile. The first tile built is previewed. An exception stops the loop, and the tiles
     * built so far remain.
     */
    private void setPreviousData() {
        try {
            if (globalAttachmentAndCommentsDomain.getAttachments() != null && globalAttachmentAndCommentsDomain.getAttachments().size() > 0) {
                for (int i = 0; i < globalAttachmentAndCommentsDomain.getAttachments().size(); i++) {
                    String extension = FileUtils.getExtension(globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                    if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
                        Bitmap previewBitmap = bitmapManager.getAttachment(GlobalAttachmentsCommentsActivity.getInstance(), globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                        if (previewBitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] file = bos.toByteArray();
                            addBitMap(file, globalAttachmentAndCommentsDomain.getAttachments().get(i).getName(), globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                            if (isFirstAttachment) {
                                showPreview(i);
                                isFirstAttachment = false;
                            }
                        }
                    } else {
                        // Same 10-byte placeholder as in showPreview; for non-image types
                        // addBitMap ignores the contents too.
                        byte[] file = new byte[10];
                        addBitMap(file, globalAttachmentAndCommentsDomain.getAttachments().get(i).getName(), globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                        if (isFirstAttachment) {
                            showPreview(i);
                            isFirstAttachment = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty byte array does nothing. Otherwise the preview and name become visible and the
     * image is picked by the url's extension, following the same table as addBitMap.
     */
    private void displayPreView(byte[] attach, final String fileUrl, final String fileName) {

        if (attach.length > 0) {

            previewImg.setVisibility(View.VISIBLE);
            txt_attachment_name.setVisibility(View.VISIBLE);
            txt_attachment_name.setText(fileName);

            final String fileExtension = getFileExtension(fileUrl);
            if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg")
                    || fileExtension.equalsIgnoreCase("gif")) {


                byte[] attachBytes = attach;
                Bitmap bitmap = BitmapManager.bytesToBitMap(attachBytes, 240, 240);
                Bitmap bm = Bitmap.createScaledBitmap(bitmap,
                        200, 200, true);
                previewImg.setImageBitmap(bm);
            } else {
                if (fileExtension.equalsIgnoreCase("txt")) {
                    previewImg.setImageResource(R.drawable.registration_txt2);
                } else if (fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc")) {
                    previewImg.setImageResource(R.drawable.registration_dox2);
                } else if (fileExtension.equalsIgnoreCase("pdf")) {
                    previewImg.setImageResource(R.drawable.registration_pdf2);
                } else if (fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")) {
                    previewImg.setImageResource(R.drawable.registration_xls2);
                } else if (fileExtension.equalsIgnoreCase("css")) {
                    previewImg.setImageResource(R.drawable.registration_css2);
                } else if (fileExtension.equalsIgnoreCase("xml")) {
                    previewImg.setImageResource(R.drawable.registration_xml2);
                } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob")) {
                    // Unlike the tiles, the preview falls back to the image_video drawable when no
                    // frame can be read.
                    Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(GlobalAttachmentsCommentsActivity.getInstance().getFilesDir().getPath().toString() + "/" + fileUrl, MediaStore.Images.Thumbnails.MICRO_KIND);
                    if (thumbBitmap != null) {
                        previewImg.setImageBitmap(thumbBitmap);
                    } else {
                        previewImg.setImageResource(R.drawable.image_video);
                    }
                    palyimage_preview.setVisibility(View.VISIBLE);
                    palyimage_preview.setTag("videoFile");
                } else if (fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi")
                        || fileExtension.equalsIgnoreCase("mov") || fileExtension.equalsIgnoreCase("3g2")) {
                    Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(GlobalAttachmentsCommentsActivity.getInstance().getFilesDir().getPath().toString() + "/" + fileUrl, MediaStore.Images.Thumbnails.MICRO_KIND);
                    if (thumbBitmap != null) {
                        previewImg.setImageBitmap(thumbBitmap);
                    } else {
                        previewImg.setImageResource(R.drawable.image_video);
                    }
                    palyimage_preview.setVisibility(View.VISIBLE);
                    palyimage_preview.setTag("videoFile");


                } else if (fileExtension.equalsIgnoreCase("mov")) {
                    previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
                    palyimage_preview.setVisibility(View.VISIBLE);
                    palyimage_preview.setTag("videoFile");
                } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")) {
                    previewImg.setImageResource(R.drawable.registration_ppt);
                } else {
                    // Tagging with default_img makes the click handler below show the
                    // unsupported-file toast instead of opening the file.
                    previewImg.setImageResource(R.drawable.default_img);
                    previewImg.setTag(R.drawable.default_img);
                }
            }
            // The listener is replaced on each call, so a tap opens the attachment previewed last.
            previewImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (showInWebView) {
                        ViewProjector.getInstance().showInWebView(fileName, fileUrl, GlobalAttachmentsCommentsActivity.getInstance());
                    } else {
                        if(previewImg.getTag()!=null && (int)previewImg.getTag() == R.drawable.default_img){
                            Toast.makeText(GlobalAttachmentsCommentsActivity.getInstance(), LocalizationHelper.getInstance().getLocaleString(GlobalAttachmentsCommentsActivity.getInstance(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                        }else{
                            String tempFileName = CommonUtilities.getInstance().getEncodedFileName(fileUrl);
                            ViewProjector.getInstance().openFile(tempFileName, GlobalAttachmentsCommentsActivity.getInstance());
                        }
                    }
                }
            });
        }

    }

    /**
     * Requires a domain and a non-null inherited list. The domain's entity name is overwritten
     * with whatever entityAttachmentEntityName holds. The KO path sends an IS_KO bundle and
     * handles the result here; the other path passes only the domain, so the response is handled
     * by the save helper.
     */
    public void saveInfo() {
        if (globalAttachmentAndCommentsDomain != null && getAttachmentsList() != null) {
            globalAttachmentAndCommentsDomain.setAttachments(getAttachmentsList());
            globalAttachmentAndCommentsDomain.setEntityName(entityAttachmentEntityName);

            GlobalAttachmentsAndCommentsSave attachmentsAndCommentsSave = new GlobalAttachmentsAndCommentsSave(GlobalAttachmentsCommentsActivity.getInstance());
            if (GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
                Bundle bun = new Bundle();
                bun.putBoolean("IS_KO", true);
                attachmentsAndCommentsSave.saveAttachmentsAndComments(globalAttachmentAndCommentsDomain, bun, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int percent) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse result) {
                        // On success, the first returned item replaces the activity's domain, its
                        // attachments become attachmentsList and the activity's main attachments,
                        // and the adapter is refreshed before the confirmation dialog.
                        if (result != null && result.getMeta() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            // Gson round trip that turns the untyped first item into a
                            // GlobalAttachmentAndCommentsDomain.
                            String globalAttchmentDomain = new Gson().toJson(result.getItems().get(0));
                            GlobalAttachmentAndCommentsDomain attachmentAndCommentsDomain = new Gson().fromJson(globalAttchmentDomain, GlobalAttachmentAndCommentsDomain.class);
                            GlobalAttachmentsCommentsActivity.getInstance().globalAttachmentAndCommentsDomain = attachmentAndCommentsDomain;
                            attachmentsList = (ArrayList<EntityAttachment>) attachmentAndCommentsDomain.getAttachments();
                            GlobalAttachmentsCommentsActivity.getInstance().setMainAttachments(attachmentsList);
                            updateAdapter(false);

                            CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null, getString(R.string.info), "Saved Successfully", getString(R.string.ok));

                        }
                    }
                });

            } else {
                attachmentsAndCommentsSave.saveAttachmentsAndComments(globalAttachmentAndCommentsDomain);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // The save menu is shown when there are no extras or when IS_FROM_GLOBAL_ACTIVITY is
        // false. getBoolean returns false for a missing key, so extras without that key also show
        // it.
        if((getActivity().getIntent().getExtras()==null) ||(getActivity().getIntent().getExtras() != null
                && !getActivity().getIntent().getExtras().getBoolean("IS_FROM_GLOBAL_ACTIVITY"))) {
            inflater.inflate(R.menu.global_attachments_comments_save, menu);

            View menuCustomView = menu.findItem(
                    R.id.attachments_comments_save).getActionView();

            TextView txt_save = (TextView) menuCustomView
                    .findViewById(R.id.btn_save);
            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources()
                    .getString(R.string.Label_Save)) != null) {
                txt_save.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources()
                        .getString(R.string.Label_Save)));
            }

            CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), txt_save);
            // The save button is the custom action view's layout; tapping it runs saveInfo.
            relativeLayoutSave = (RelativeLayout) menuCustomView
                    .findViewById(R.id.saveLayout);

            // i) Set to visible
            relativeLayoutSave.setVisibility(View.VISIBLE);

            // ii) Handle properties and set Listeners
            relativeLayoutSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveInfo();
                }
            });
            // The base menu hook runs only when this branch inflated the save menu.
            super.onCreateOptionsMenu(menu, inflater);
        }
    }
}
