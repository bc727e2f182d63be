/*
 * Shows one form field's file attachments inside a dynamic form and lets the user add, view and
 * delete them. The constructor reads the field's attributes, and getView builds the list UI and
 * loads the attachments. They are loaded either from the server's entity activities or from the
 * JSON array that the form's domain object holds under the field's mapModalKey. The add buttons
 * start a chooser that returns through the host activity to onActivityResult, which can first send
 * a single picked image through an annotation editor. Each picked file is uploaded through
 * BitmapManager, and the resulting EntityAttachment is appended to attachmentList. Uploads and
 * deletions write the list back into the host's domObjJSonString, so the form saves it.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.MZAttachmentAdapter;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.DownloadHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZVerticalListView;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attachment list lives in attachmentList, which downloads, uploads, deletions and the list
 * adapter all share. Besides the adapter-based list, the class keeps a horizontal strip of
 * thumbnail tiles with a large preview. The strip is built by initView, addBitMap and
 * displayPreView, and it is used when newAttachmentsUI is false.
 */
public class MZAttachmentsView extends MZDynamicView {

    Activity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    private Button bsBtnAddAttach;
    private FloatingActionButton fabAddAttach;
    ArrayList<MZMetaAttrs> attrArr;
    /**
     * The constructor sets this to a non-null list. downloadAttachmentDetails replaces it later
     * with the list it loads, and uploads append to it. Adapter delete callbacks, strip deletions
     * and updateMainObject remove from it and serialise it back to the host.
     */
    List<EntityAttachment> attachmentList;
    /**
     * Set by getView from the mode and from the editable and editableStatus attributes. It decides
     * whether the add button, the strip's close buttons and, for adapters built without a
     * listener, the delete option are shown.
     */
    boolean isEditable = false;
    private TextView txt_attachment_types_hint;
    LinearLayout ll_btnAttachment;
    private LinearLayout imagesLayout;
    MZDomainUtils domUtils;
    private BitmapManager bitmapManager;
    Button btnFindAttachment;
    ImageView previewImg;
    /**
     * The first attachment added to the strip also fills the large preview. The flag is cleared
     * after that, so later tiles don't replace the preview while the list is being built.
     */
    boolean isFirstAttachment = true;
    LinearLayout attachment_label;
    ProgressBar attachmentsProgressBar;
    TextView txt_attachment_name;
    TextView palyimage_preview;
    private HorizontalScrollView hscrollView;
    private Button save_attachments;
    private MZVerticalListView attachmentsListView;
    private MZAttachmentAdapter newAttachmentsAdapter;
    /**
     * Raw item list from the entity-activity service. It is passed on to EntityActivityHandler to
     * fetch the attachments of those activities.
     */
    private List entityActivityList;
    /**
     * Only the attachments uploaded since this view was created. It is created lazily when an
     * upload starts, and saveAttachmentsToActivity posts it as one activity.
     */
    List<EntityAttachment> uploadAttachList;
    private TextView uploadIcon,iscompulsoryAtmt;
    private TextView mzattachment_lable_text;
    private TextView atmt_error_msg;
    private View include_view;
    /**
     * Form mode from the caller. Only 4 and 5 allow editing, and 4 also shows the save button in
     * entity-activity mode.
     */
    int mode = -1;
    int idNum;
    /**
     * Per-pick counter of fetched items. onActivityResult resets it at each multi-item pick and
     * adds it to the tile count for the 25 limit.
     */
    int countAttachment = 0;
    /**
     * Set when a picked file is too large, so the multi-item loop stops taking further items of
     * that pick.
     */
    boolean isLimitReached = false;
    /**
     * Entity type read from the domain object. Entity-activity mode needs it to be non-null and
     * sends it as the activity's entity type.
     */
    private String SbName = "";
    private String entityStatus = "";
    private String entityCode = "";
    private boolean isEntityActivity = false;
    private boolean showInWebView = false;
    /**
     * When true and attachmentEntityType is set, only attachments of that type are listed,
     * downloaded and shown.
     */
    private boolean isFilterByTypeRequired = false;
    /**
     * Selects the adapter list path over the thumbnail strip in checkDownloads,
     * displayAttachments, getNonMetaDownloads and uploadAttachment. getView sets it to true.
     */
    private boolean newAttachmentsUI = false;
    private String attachmentEntityType = null;
    private String attachment_label_value = null;
    private Location currentLocation = null;
    /**
     * When true, a plain button replaces the floating add button, as long as the field is
     * editable.
     */
    private boolean disableFAB = false;
    private boolean isRequired=false;

    /**
     * domUtils must be non-null, because it is read right away for the entity code, status and
     * type. A null attachments list becomes an empty ArrayList so later size checks work. The
     * attribute flags read here are fixed for the life of the view.
     */
    public MZAttachmentsView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils, List<EntityAttachment> attachments, int mode) {

        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        // The font supplies the glyph icons drawn as text on the upload icon, the play overlays
        // and the delete button.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        if (fieldObj != null) {
            this.attrArr = fieldObj.getAttrs();
        }
        if (attachments == null) {
            this.attachmentList = new ArrayList<>();
        } else {
            this.attachmentList = attachments;
        }
        this.domUtils = domUtils;
        this.mode = mode;
        this.bitmapManager = new BitmapManager(mzContext);
        this.entityCode = domUtils.getValue("entityCode");
        this.entityStatus = domUtils.getValue("entityStatus");
        // Some domain objects keep the state under "status" rather than "entityStatus", so that
        // key is tried when the first is empty.
        if (entityStatus == null || entityStatus.isEmpty()) {
            entityStatus = domUtils.getValue("status");
        }
        this.SbName = domUtils.getValue("entityType");
        // Entity-activity mode needs both the attribute set to Y and a non-null entity type.
        // Otherwise attachments come from the domain JSON.
        if ((MZDomainUtils.getValueFrmAttrs("IsEntityActivity", attrArr) != null) && (MZDomainUtils.getValueFrmAttrs("IsEntityActivity", attrArr).equalsIgnoreCase("Y"))) {
            if (SbName != null) {
                isEntityActivity = true;
            }
        }

        if (MZDomainUtils.getValueFrmAttrs("disableFAB", attrArr) != null && MZDomainUtils.getValueFrmAttrs("disableFAB", attrArr).equalsIgnoreCase("Y")) {
            disableFAB = true;

        }
        
        if (MZDomainUtils.getValueFrmAttrs("required", attrArr) != null && MZDomainUtils.getValueFrmAttrs("required", attrArr).equalsIgnoreCase("Y")) {
        	isRequired = true;
        }

        // The label row in initNewViews is shown only when this attribute has non-blank text. The
        // trimmed value is kept only as that switch.
        if (MZDomainUtils.getValueFrmAttrs("attachment_label", attrArr) != null && !MZDomainUtils.getValueFrmAttrs("attachment_label", attrArr).trim().isEmpty()) {
            attachment_label_value = MZDomainUtils.getValueFrmAttrs("attachment_label", attrArr).trim();
        }
    }

    /**
     * Get the file extension
     *
     * @param uri:String  The name of the file
     * @return The file extension, or an empty string if there is none
     */
    public static String getFileExtension(String uri) {
        int dot = uri.lastIndexOf(".");
        return (dot == -1 || dot == 0) ? "" : uri.substring(dot + 1);
    }

    @Override
    public View getView(int idNum) throws UIException {
        // idNum is kept for the base view. Setting newAttachmentsUI before anything is loaded
        // makes every later display step use the adapter list.
        this.idNum = idNum;
        newAttachmentsUI = true;
        View rl = mzInfalter.inflate(R.layout.mz_attachments, null);
        initNewViews(rl);
        // The save button that downloadAttachmentDetails shows in entity-activity mode 4.
        include_view = rl.findViewById(R.id.ll_mzattachments);
        save_attachments = (Button) include_view.findViewById(R.id.common_button);
        // When an adapter exists, the full-screen activity gets the whole adapter list as JSON
        // plus the tapped URL. A tapped URL that isn't an image (png, jpg, jpeg, gif or bmp) is
        // also passed as DIRECT_OPEN_URL. Without an adapter, openAttachment uses the row's
        // thumbnail tag to detect unsupported files.
        attachmentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (newAttachmentsAdapter != null && newAttachmentsAdapter.getAttachmentList() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ENTITY_ATTACHMENT", new Gson().toJson(newAttachmentsAdapter.getAttachmentList()));
                    if (newAttachmentsAdapter.getAttachmentList().get(position).getUrl() != null) {
                        bundle.putString("SELECTED_IMAGE", newAttachmentsAdapter.getAttachmentList().get(position).getUrl());
                        if (!isImageExtension(newAttachmentsAdapter.getAttachmentList().get(position).getUrl())) {
                            bundle.putString("DIRECT_OPEN_URL", newAttachmentsAdapter.getAttachmentList().get(position).getUrl());
                        }
                    }
                    Intent mActionIntent = new Intent(mzContext,
                            AttachmentFullScreenActivity.class);
                    mActionIntent.putExtras(bundle);
                    mzContext.startActivity(mActionIntent);
                } else {
                    openAttachment(position, view.getTag(R.id.iv_attachment_thumbnail));
                }
            }
        });
        // Shows any validation error for this field before the content loads.
        setErrorMessage();
        // The filter flags must be set before the attachments load below, because
        // getFilteredAttachmentList and the download task read them.
        if (MZDomainUtils.getValueFrmAttrs("shouldFilterByType", attrArr) != null && MZDomainUtils.getValueFrmAttrs("shouldFilterByType", attrArr).equalsIgnoreCase("Y")) {
            isFilterByTypeRequired = true;
        }
        if (isFilterByTypeRequired && MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr) != null && !MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr).isEmpty()) {
            attachmentEntityType = MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr);
        }
        // The cast assumes the host is an MZBaseDyActivity; any other Activity throws
        // ClassCastException here. MODE 3 hides both add buttons.
        if (((MZBaseDyActivity) mzContext).MODE == 3) {
            bsBtnAddAttach.setVisibility(View.GONE);
            fabAddAttach.setVisibility(View.GONE);
        }
        // With field attributes, attachments come from the entity activities or the domain JSON.
        // With none, the list passed to the constructor is shown as it is.
        if (attrArr != null && attrArr.size() > 0) {
            downloadAttachmentDetails();
        } else {
            getNonMetaDownloads();
        }
        // Only modes 4 and 5 can be editable. When no editable attribute exists the field is
        // editable. When the attribute has a formula and the value N, the formula's result
        // decides. When it has a formula and any other value, isEditable stays false. Without a
        // formula, the attribute object's string form is compared with Y.
        if (mode == 4 || mode == 5) {
            MZMetaAttrs obj = MZDomainUtils.getAttrFromList("editable", attrArr);
            if (obj != null) {
                if (obj.getFormula() != null) {
                    if (obj.getValue().equalsIgnoreCase("N")) {
                        if (domUtils.evalFormula(mzContext, obj.getFormula())) {
                            isEditable = true;
                        } else {
                            isEditable = false;
                        }
                    }
                } else {
                    if (obj.toString().equalsIgnoreCase("Y")) {
                        isEditable = true;
                    } else {
                        isEditable = false;
                    }
                }
            } else {
                isEditable = true;
            }
            // editableStatus narrows the result above when the entity has a status. For example,
            // with "OPEN,DRAFT" and status "draft" the field stays editable, while with status
            // "CLOSED" it becomes read-only. With an empty status, the earlier result stands.
            if (MZDomainUtils.getValueFrmAttrs("editableStatus", attrArr) != null) {
                String[] statusArr = MZDomainUtils.getValueFrmAttrs("editableStatus", attrArr).split(",");
                if (statusArr != null && statusArr.length > 0) {
                    if (entityStatus != null && !entityStatus.isEmpty()) {
                        isEditable = false;
                        for (String str : statusArr) {
                            if (str.equalsIgnoreCase(entityStatus)) {
                                isEditable = true;
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            isEditable = false;
        }
        // getView set newAttachmentsUI to true, so here only the floating button follows
        // isEditable.
        if (newAttachmentsUI) {
            if (isEditable) {
                fabAddAttach.setVisibility(View.VISIBLE);
            } else {
                fabAddAttach.setVisibility(View.GONE);
            }
        } else {
            if (!isEditable) {
                ll_btnAttachment.setVisibility(View.GONE);
                txt_attachment_types_hint.setVisibility(View.GONE);
            } else {
                ll_btnAttachment.setVisibility(View.VISIBLE);
                txt_attachment_types_hint.setVisibility(View.VISIBLE);
            }
        }
        // With disableFAB, an editable field shows the plain button instead of the floating one.
        // Every other case hides the plain button.
        if (isEditable && disableFAB) {
            bsBtnAddAttach.setVisibility(View.VISIBLE);
            fabAddAttach.setVisibility(View.GONE);
        } else {
            bsBtnAddAttach.setVisibility(View.GONE);
        }
        // MODE 3 is applied again because the steps above can make the buttons visible a second
        // time.
        if (((MZBaseDyActivity) mzContext).MODE == 3) {
            bsBtnAddAttach.setVisibility(View.GONE);
            fabAddAttach.setVisibility(View.GONE);
        }
        return rl;
    }

    /**
     * Wires both add buttons to getAttachments and sets up the optional label row. The label text
     * is chosen from the field label. With both a code and an intl value, the code is localised
     * with the intl value as fallback. With only an intl value, that value is shown. With only a
     * code, the code is localised with itself as fallback. fieldObj must be non-null when
     * attachment_label is set.
     */
    private void initNewViews(View rl) {
        attachmentsListView = (MZVerticalListView) rl.findViewById(R.id.ea_attachments_list);
        attachmentsListView.setExpanded(true);
        fabAddAttach = (FloatingActionButton) rl.findViewById(R.id.ea_fab_attachment);
        fabAddAttach.setImageResource(R.drawable.icon_plus);
        fabAddAttach.setSize(FloatingActionButton.SIZE_NORMAL);
        bsBtnAddAttach = (Button) rl.findViewById(R.id.ea_btn_attachment);
        // This reflects only the attribute. getView sets the final visibility once editability is
        // known.
        if (disableFAB) {
            bsBtnAddAttach.setVisibility(View.VISIBLE);
            fabAddAttach.setVisibility(View.GONE);
        }
        bsBtnAddAttach.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachments();
            }
        });
        fabAddAttach.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getAttachments();
            }
        });
        attachment_label=(LinearLayout)rl.findViewById(R.id.attachment_label);
        iscompulsoryAtmt=(TextView)rl.findViewById(R.id.iscompulsoryAtmt);
        mzattachment_lable_text=(TextView)rl.findViewById(R.id.mzattachment_lable_text);
        atmt_error_msg=(TextView)rl.findViewById(R.id.atmt_error_msg);
        
         if (attachment_label_value != null && !attachment_label_value.trim().isEmpty()) {
        	    if(fieldObj.getLabel().getIntl() != null  &&
        	    		fieldObj.getLabel().getCode() != null) {
        	    	
        	    	mzattachment_lable_text.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),  MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzattachment_lable_text));
        	    }
        	    else if (fieldObj.getLabel().getIntl() != null) {
        	    	
        	    	if (fieldObj.getLabel().getCode() == null) {
        	    		mzattachment_lable_text.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));		
        	    	}
        	    }
        	    else if(fieldObj.getLabel().getCode() != null){
        	    	mzattachment_lable_text.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzattachment_lable_text));
        	    }
        	    attachment_label.setVisibility(View.VISIBLE);
        }
        else{
        	attachment_label.setVisibility(View.GONE);
        }
         // The required marker shows only when the field's required attribute is Y.
         if(isRequired){
        	 iscompulsoryAtmt.setVisibility(View.VISIBLE); 
         }else{
        	 iscompulsoryAtmt.setVisibility(View.GONE);
         }
    }

    /**
     * Sets up the thumbnail-strip layout. The "XX" placeholder in the hint text becomes 25, the
     * same limit that getAttachments enforces. Both of its add controls also go through
     * getAttachments.
     */
    private void initView(View rl) {
        include_view = rl.findViewById(R.id.ll_mzattachments);
        save_attachments = (Button) include_view.findViewById(R.id.common_button);
        save_attachments.setText("Upload Attachment");
        btnFindAttachment = (Button) rl.findViewById(R.id.btn_find_attach);
        uploadIcon = (TextView) rl.findViewById(R.id.uploadImageIcon);
        txt_attachment_types_hint = (TextView) rl.findViewById(R.id.txt_attachment_types_hint);
        uploadIcon.setTypeface(typeface);
        ll_btnAttachment = (LinearLayout) rl.findViewById(R.id.btnAttachmentLay);

        hscrollView = (HorizontalScrollView) rl.findViewById(R.id.horiztScrollView);
        imagesLayout = new LinearLayout(mzContext);
        imagesLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);
        previewImg = (ImageView) rl.findViewById(R.id.image_preview);
        palyimage_preview = (TextView) rl.findViewById(R.id.palyimage_preview);
        palyimage_preview.setTypeface(typeface);
        txt_attachment_name = (TextView) rl.findViewById(R.id.txt_attachment_name);
        attachmentsProgressBar = (ProgressBar) rl.findViewById(R.id.attachmentsProgressBar);
        String txt = txt_attachment_types_hint.getText().toString();
        txt = txt.replace("XX", "25");
        txt_attachment_types_hint.setText(txt);
        CXBranding.getInstance().setButtonColor(mzContext, ll_btnAttachment, null, uploadIcon);
        CXBranding.getInstance().setButtonColor(mzContext, btnFindAttachment);

        btnFindAttachment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getAttachments();
            }
        });

        uploadIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getAttachments();
            }
        });
    }

    /**
     * Opens the picker only while fewer than 25 attachments exist. For example, 24 opens it and 25
     * shows the limit dialog. A null list also shows the dialog.
     */
    private void getAttachments() {
        if ((attachmentList != null) && (attachmentList.size() < 25)) {
            goToPickPhoto();

        } else {
            CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " + mzContext.getString(R.string.ATTACHMENTS), mzContext.getString(R.string.MSG_OK));
        }
    }

    /**
     * Registering this view on the host lets the host send the chooser result back to
     * onActivityResult. Request code 3456 must match the check there.
     */
    private void goToPickPhoto() {
        if (mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).curAttachmentsView = this;
        }
        Intent intent = AttachmentManager.getInstance().getAttachmentChooserIntent(mzContext);
        mzContext.startActivityForResult(intent, 3456);
    }

    /**
     * Rebuilds the thumbnail strip from attachmentList. Image URLs are turned into bitmaps by
     * bitmapManager, re-encoded as JPEG at quality 100 and handed to addBitMap; a null bitmap
     * skips that item. Other files pass a 10-byte placeholder so the preview's non-empty check
     * passes while an icon is shown. The first added item fills the preview.
     */
    private void setPreviousData() {
        String previousGeneratedExtension = "";
        try {
            if (attachmentList != null && attachmentList.size() > 0) {
                for (int i = 0; i < attachmentList.size(); i++) {
                    previousGeneratedExtension = FileUtils.getExtension(attachmentList.get(i).getUrl());
                    if (previousGeneratedExtension.equalsIgnoreCase("png")
                            || previousGeneratedExtension.equalsIgnoreCase("jpg")
                            || previousGeneratedExtension.equalsIgnoreCase("jpeg")
                            || previousGeneratedExtension.equalsIgnoreCase("gif")) {
                        Bitmap bitmap = bitmapManager.getAttachment(mzContext, attachmentList.get(i).getUrl());
                        if (bitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(CompressFormat.JPEG, 100, bos);
                            byte[] bitmapdata = bos.toByteArray();
                            addBitMap(bitmapdata, attachmentList.get(i).getName(), attachmentList.get(i).getUrl(), "");
                            if (isFirstAttachment) {
                                showPreview(i);
                                isFirstAttachment = false;
                            }
                        }
                    } else {
                        byte[] data = new byte[10];
                        addBitMap(data, attachmentList.get(i).getName(), attachmentList.get(i).getUrl(), "");
                        if (isFirstAttachment) {
                            showPreview(i);
                            isFirstAttachment = false;
                        }

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The entity-activity path loads asynchronously and replaces attachmentList in its callback.
     * The domain path reads the array at mapModalKey at once, and a missing array is parsed as
     * "[]", giving an empty list.
     */
    private void downloadAttachmentDetails() {
        String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        if( isEntityActivity) {
            // In mode 4 the save button posts this session's uploads as a new entity activity.
            if (mode == 4) {
                include_view.setVisibility(View.VISIBLE);
                save_attachments.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAttachmentsToActivity();
                    }

                });
            }
            // The entity type is passed as "", so only the entity code selects the activities.
            // checkDownloads runs only once the attachments of those activities arrive.
            retrieveEntityActivityList(mzContext, entityCode, "",new UpdateListener() {
                @Override
                public void updateFinished(Object obj) {
                    attachmentList = (List<EntityAttachment>) obj;
                    System.out.println("jdoe mzattachmentsLists download");
                    checkDownloads();
                }
            }, false);
        } else {
            JSONArray arr = domUtils.getJSArrayValue(mapModalKey);
            attachmentList = new Gson().fromJson(arr != null ? arr.toString() : "[]", new TypeToken<ArrayList<EntityAttachment>>() {
            }.getType());
            // Without a mapModalKey there is nothing to display from, so checkDownloads is
            // skipped.
            if (mapModalKey != null)
            {
                try {
                    checkDownloads();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Nothing happens for an empty list. Online, the adapter path shows the list at once, with
     * delete hidden when hideDeleteOption is Y or either known host activity is in MODE 3. Offline
     * with items, displayAttachments shows what is there.
     */
    private void checkDownloads() {
        if (attachmentList != null && attachmentList.size() > 0) {
            if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
                if (newAttachmentsUI) {
                    boolean shouldHideDelete = false;
                    if(MZDomainUtils.getValueFrmAttrs("hideDeleteOption",attrArr) != null && MZDomainUtils.getValueFrmAttrs("hideDeleteOption", attrArr).equalsIgnoreCase("Y")) {
                        shouldHideDelete = true;
                    }
                    if (mzContext instanceof MZActivity) {
                        if (((MZActivity) mzContext).MODE == 3) {
                            shouldHideDelete = true;
                        }
                    } else if (mzContext instanceof MZActivity_Edit_SO) {
                        if (((MZActivity_Edit_SO) mzContext).MODE == 3) {
                            shouldHideDelete = true;
                        }
                    }
                    setNewAttachmentsAdapter(attachmentList, false, new UpdateListener() {
                        @Override
                        public void updateFinished(Object obj) {
                            updateAttachmentsList(obj);
                        }
                    }, shouldHideDelete);
                } else {
                    downloadAttachments();
                }
            } else if (attachmentList.size() > 0) {
                displayAttachments();
            } else {
                CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
            }
        }
        else {
            System.out.println("jdoe mzattachmentsList null");
        }
    }

    /**
     * The adapter reports the deleted attachment, which is removed from attachmentList through
     * List.remove(Object) and then written back to the host JSON. getFilteredAttachmentList passes
     * the same instances, so an object the adapter reports is one that attachmentList holds.
     */
    private void updateAttachmentsList(Object obj) {
        EntityAttachment attachment = (EntityAttachment) obj;
        attachmentList.remove(attachment);
        updateMainObject(attachmentList);
    }

    /**
     * The adapter list comes from getFilteredAttachmentList, which reads the attachmentList field.
     * With a delete listener, hideMZDelete decides whether delete is hidden. Without one, delete
     * is hidden exactly when the field isn't editable.
     */
    private void setNewAttachmentsAdapter(List<EntityAttachment> attachmentList, boolean isActivity, UpdateListener l, boolean hideMZDelete) {
        if (l != null) {
            newAttachmentsAdapter = new MZAttachmentAdapter(mzContext, getFilteredAttachmentList(), isActivity, l, hideMZDelete);
        } else {
            boolean shouldHideDelete = false;
            if (!isEditable) {
                shouldHideDelete = true;
            }
            newAttachmentsAdapter = new MZAttachmentAdapter(mzContext, getFilteredAttachmentList(), isActivity, shouldHideDelete);
        }
        attachmentsListView.setAdapter(newAttachmentsAdapter);
    }

    /**
     * Used when the field has no attributes. A non-empty list is shown through the adapter when
     * online, and an offline device gets the network dialog instead.
     */
    private void getNonMetaDownloads() {
        try {
            if (attachmentList != null && attachmentList.size() > 0) {
                if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
                    if (newAttachmentsUI) {
                        setNewAttachmentsAdapter(attachmentList, false, new UpdateListener() {
                            @Override
                            public void updateFinished(Object obj) {
                                updateAttachmentsList(obj);
                            }
                        }, false);
                    } else {
                        downloadAttachments();
                    }
                } else {
                    CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the attachments not yet cached in DownloadHelper's map. The check key is the URL
     * with each space replaced by %20, so "my file.pdf" is looked up as "my%20file.pdf".
     * onPostExecute writes the cache to files on the UI thread and then rebuilds the display.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            attachmentsProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            attachmentsProgressBar.setVisibility(View.GONE);
            saveAttachments();
            displayAttachments();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Adding THREAD_PRIORITY_MORE_FAVORABLE (-1) to THREAD_PRIORITY_BACKGROUND (10) gives
            // 9, a little above normal background priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            try {
                // When filtering is on, only attachments whose type matches attachmentEntityType,
                // ignoring case, are downloaded. Entries that are null or have no type are
                // skipped.
                if (isFilterByTypeRequired && attachmentEntityType != null) {
                    for (int i = 0; i < attachmentList.size(); i++) {
                        if (attachmentList.get(i) != null && attachmentList.get(i).getType() != null
                                && attachmentEntityType.equalsIgnoreCase(attachmentList.get(i).getType())) {
                            if (!DownloadHelper.getInstance().getmMapImages().containsKey(attachmentList.get(i).getUrl().replaceAll(" ", "%20"))) {
                                downloadAttachment(attachmentList.get(i).getUrl(), attachmentList.get(i).getName());
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < attachmentList.size(); i++) {
                        if (!DownloadHelper.getInstance().getmMapImages().containsKey(attachmentList.get(i).getUrl().replaceAll(" ", "%20"))) {
                            downloadAttachment(attachmentList.get(i).getUrl(), attachmentList.get(i).getName());
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in the
     * default serial queue.
     */
    private void downloadAttachments() {
        System.out.println("jdoe mzattachmentsLists download starting...");
        DownloadAttachment downTask = new DownloadAttachment();
        downTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes every entry in DownloadHelper's map to a file named by its key. The map holds
     * whatever was cached through DownloadHelper, not only this view's downloads. Errors are
     * printed and the remaining entries are skipped.
     */
    public void saveAttachments() {
        try {
            Iterator<Entry<String, byte[]>> it = DownloadHelper.getInstance().getmMapImages().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, byte[]> pairs = it.next();
                bitmapManager.copyInputStreamToFile(mzContext, pairs.getValue(), pairs.getKey());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only png, jpg, jpeg and gif names are decoded. The bytes are decoded within 240×240 bounds
     * and then scaled to 200×200. An empty array skips decoding.
     */
    public void saveBitmap(byte[] bitmapdata, String genFileName) {
        Bitmap resized = null;
        if (bitmapdata.length > 0) {
            String previousGeneratedExtension = getFileExtension(genFileName);

            if (previousGeneratedExtension.equalsIgnoreCase("png")
                    || previousGeneratedExtension.equalsIgnoreCase("jpg")
                    || previousGeneratedExtension.equalsIgnoreCase("jpeg")
                    || previousGeneratedExtension.equalsIgnoreCase("gif")) {
                resized = Bitmap.createScaledBitmap(BitmapManager.bytesToBitMap(bitmapdata, 240, 240), 200, 200, true);

            }
        }
    }

    /**
     * Caches the downloaded bytes under the file name that BitmapManager reports, then writes them
     * to a file named by id. Callers pass the attachment's display name as id. A null result or an
     * exception leaves the cache unchanged.
     */
    public void downloadAttachment(String url, String id) {
        try {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(url, id);
            if (fileAttachment != null) {
                DownloadHelper.getInstance().getmMapImages().put(fileAttachment.getFileName(), fileAttachment.getInputStream());
                DownloadHelper.getInstance().setmMapImages(DownloadHelper.getInstance().getmMapImages());
                bitmapManager.copyInputStreamToFile(mzContext, DownloadHelper.getInstance().getmMapImages().get(fileAttachment.getFileName()), id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On the adapter path, delete is hidden when the SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT feature is
     * on. On the strip path, each attachment, filtered by type when required, becomes a tile in
     * the same way as in setPreviousData.
     */
    public void displayAttachments() {
        try {
            if (newAttachmentsUI) {
                boolean shouldHideDelete = false;
                if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT")) {
                    shouldHideDelete = true;
                }
                setNewAttachmentsAdapter(attachmentList, false, new UpdateListener() {
                    @Override
                    public void updateFinished(Object obj) {
                        updateAttachmentsList(obj);
                    }
                }, shouldHideDelete);
            } else {
                String previousGeneratedExtension = "";
                if (attachmentList != null && attachmentList.size() > 0) {
                    if(isFilterByTypeRequired && attachmentEntityType != null) {
                        for (int i = 0; i < attachmentList.size(); i++) {
                            if(attachmentList.get(i) != null && attachmentList.get(i).getType() != null && attachmentEntityType.equalsIgnoreCase(attachmentList.get(i).getType())) {
                                previousGeneratedExtension = FileUtils.getExtension(attachmentList.get(i).getUrl());
                                if (previousGeneratedExtension.equalsIgnoreCase("png")
                                        || previousGeneratedExtension.equalsIgnoreCase("jpg")
                                        || previousGeneratedExtension.equalsIgnoreCase("jpeg")
                                        || previousGeneratedExtension.equalsIgnoreCase("gif")) {
                                    Bitmap bitmap = bitmapManager.getAttachment(mzContext, attachmentList.get(i).getUrl());
                                    if (bitmap != null) {
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        bitmap.compress(CompressFormat.JPEG, 100, bos);
                                        byte[] bitmapdata = bos.toByteArray();
                                        addBitMap(bitmapdata, attachmentList.get(i).getName(), attachmentList.get(i).getUrl(), "");
                                        if (isFirstAttachment) {
                                            showPreview(i);
                                            isFirstAttachment = false;
                                        }
                                    }
                                } else {
                                    byte[] data = new byte[10];
                                    addBitMap(data, attachmentList.get(i).getName(), attachmentList.get(i).getUrl(), "");
                                    if (isFirstAttachment) {
                                        showPreview(i);
                                        isFirstAttachment = false;
                                    }

                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < attachmentList.size(); i++) {
                            previousGeneratedExtension = FileUtils.getExtension(attachmentList.get(i).getUrl());
                            if (previousGeneratedExtension.equalsIgnoreCase("png")
                                    || previousGeneratedExtension.equalsIgnoreCase("jpg")
                                    || previousGeneratedExtension.equalsIgnoreCase("jpeg")
                                    || previousGeneratedExtension.equalsIgnoreCase("gif")) {
                                Bitmap bitmap = bitmapManager.getAttachment(mzContext, attachmentList.get(i).getUrl());
                                if (bitmap != null) {
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap.compress(CompressFormat.JPEG, 100, bos);
                                    byte[] bitmapdata = bos.toByteArray();
                                    addBitMap(bitmapdata, attachmentList.get(i).getName(), attachmentList.get(i).getUrl(), "");
                                    if (isFirstAttachment) {
                                        showPreview(i);
                                        isFirstAttachment = false;
                                    }
                                }
                            } else {
                                byte[] data = new byte[10];
                                addBitMap(data, attachmentList.get(i).getName(), attachmentList.get(i).getUrl(), "");
                                if (isFirstAttachment) {
                                    showPreview(i);
                                    isFirstAttachment = false;
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * hscrollView and imagesLayout are created in initView, so that method must run first. Adding
     * imagesLayout twice would throw, because a view can have only one parent.
     */
    private void prePopulateData() {
        bitmapManager = new BitmapManager(mzContext);
        hscrollView.addView(imagesLayout);
    }


    /**
     * Show Preview of the selected Image
     *
     * @param i : The position of Image
     */

    public void showPreview(int i) {
        String previousGeneratedExtension = "";
        if (attachmentList.size() > 0) {
            if (attachmentList.get(i) != null) {
                previousGeneratedExtension = FileUtils.getExtension(attachmentList.get(i).getUrl());
                if (previousGeneratedExtension.equalsIgnoreCase("png")
                        || previousGeneratedExtension.equalsIgnoreCase("jpg")
                        || previousGeneratedExtension.equalsIgnoreCase("jpeg")
                        || previousGeneratedExtension.equalsIgnoreCase("gif")) {
                    Bitmap bitmap = bitmapManager.getAttachment(mzContext, attachmentList.get(i).getUrl());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        bitmap.compress(CompressFormat.JPEG, 100, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        displayPreView(bitmapdata, attachmentList.get(i).getUrl(), attachmentList.get(i).getName());
                    }
                } else {
                    byte[] data = new byte[10];
                    displayPreView(data, attachmentList.get(i).getUrl(), attachmentList.get(i).getName());
                }
            }
        } else {
            previewImg.setVisibility(View.GONE);
            txt_attachment_name.setVisibility(View.GONE);
            palyimage_preview.setVisibility(View.GONE);
        }
    }

    /**
     * Display Preview
     *
     * @param bitmapdata       : The bytearray of image
     * @param genFileName: The generated file name of the attachment
     * @param fileName:    The display name of the attachment
     */

    private void displayPreView(byte[] bitmapdata, final String genFileName, final String fileName) {
        Bitmap resized = null;
        if (bitmapdata.length > 0) {
            previewImg.setVisibility(View.VISIBLE);
            txt_attachment_name.setVisibility(View.VISIBLE);
            txt_attachment_name.setText(fileName);
            String previousGeneratedExtension = getFileExtension(genFileName);
            if (previousGeneratedExtension.equalsIgnoreCase("png")
                    || previousGeneratedExtension.equalsIgnoreCase("jpg")
                    || previousGeneratedExtension.equalsIgnoreCase("jpeg")
                    || previousGeneratedExtension.equalsIgnoreCase("gif")) {
                resized = Bitmap.createScaledBitmap(BitmapManager.bytesToBitMap(bitmapdata, 240, 240), 200, 200, true);
                previewImg.setImageBitmap(resized);
            } else if (previousGeneratedExtension.equalsIgnoreCase("txt")) {
                previewImg.setImageResource(R.drawable.registration_txt2);
            } else if (previousGeneratedExtension.equalsIgnoreCase("docx") || previousGeneratedExtension.equalsIgnoreCase("doc")) {
                previewImg.setImageResource(R.drawable.registration_dox2);
            } else if (previousGeneratedExtension.equalsIgnoreCase("pdf")) {
                previewImg.setImageResource(R.drawable.registration_pdf2);
            } else if (previousGeneratedExtension.equalsIgnoreCase("xlsx") || previousGeneratedExtension.equalsIgnoreCase("xls")) {
                previewImg.setImageResource(R.drawable.registration_xls2);
            } else if (previousGeneratedExtension.equalsIgnoreCase("css")) {
                previewImg.setImageResource(R.drawable.registration_css2);
            } else if (previousGeneratedExtension.equalsIgnoreCase("xml")) {
                previewImg.setImageResource(R.drawable.registration_xml2);
            } else if (previousGeneratedExtension.equalsIgnoreCase("mp4") || previousGeneratedExtension.equalsIgnoreCase("vob")
                    || previousGeneratedExtension.equalsIgnoreCase("mkv") || previousGeneratedExtension.equalsIgnoreCase("FLV")
                    || previousGeneratedExtension.equalsIgnoreCase("3gp") || previousGeneratedExtension.equalsIgnoreCase("avi")
                    || previousGeneratedExtension.equalsIgnoreCase("3g2")) {
                // The thumbnail is read from the app's files directory, so "clip.mp4" is read from
                // <filesDir>/clip.mp4. When no thumbnail can be made, a generic video image is
                // shown.
                Bitmap bitmapThumbnail = ThumbnailUtils.createVideoThumbnail(mzContext.getFilesDir().getPath().toString() + "/" + genFileName, Thumbnails.MICRO_KIND);
                if(bitmapThumbnail != null) {
                    previewImg.setImageBitmap(bitmapThumbnail);
                } else{
                    previewImg.setImageResource(R.drawable.image_video);
                }
                palyimage_preview.setVisibility(View.VISIBLE);
            } else if (previousGeneratedExtension.equalsIgnoreCase("mov")) {
                previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
                palyimage_preview.setVisibility(View.VISIBLE);
            } else if (previousGeneratedExtension.equalsIgnoreCase("ppt") || previousGeneratedExtension.equalsIgnoreCase("pptx") || previousGeneratedExtension.equalsIgnoreCase("pptm")) {
                previewImg.setImageResource(R.drawable.registration_ppt);
            } else {
                previewImg.setImageResource(R.drawable.default_img);
                previewImg.setTag(R.drawable.default_img);
            }
            // A tap opens the file in a web view when showInWebView is set. Otherwise it opens the
            // local copy under its encoded name, which is the name uploadAttachment writes.
            previewImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if (showInWebView) {
                        ViewProjector.getInstance().showInWebView(fileName, genFileName, mzContext);
                    } else if (previewImg.getTag() != null && (int) previewImg.getTag() == R.drawable.default_img) {
                        Toast.makeText(mzContext, LocalizationHelper.getInstance().getLocaleString(mzContext, R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                    } else {
                        String generatedName = CommonUtilities.getInstance().getEncodedFileName(genFileName);
                        ViewProjector.getInstance().openFile(generatedName, mzContext);
                    }
                }
            });
        }
    }


    /**
     * Builds one tile: a square thumbnail, a play overlay for videos and a delete icon when
     * editable. The tile is appended to imagesLayout. Tapping a tile copies it into the large
     * preview and points the preview's click at that file. id controls whether the feature flag
     * may hide the delete icon.
     */
    public void addBitMap(final byte[] bitmapdata, final String fileName,
                          final String generatedFileName, String id) {
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mzContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Tiles are a fifth of the screen width, so a 1080 px wide display gives 216 px tiles.
            // This replaces the 200×200 size set just below.
            int image_width = displaymetrics.widthPixels / 5;
            Bitmap resized = null;
            final FrameLayout fl = new FrameLayout(mzContext);
            fl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            final ImageView temp = new ImageView(mzContext);
            FrameLayout.LayoutParams paramsImageView = new FrameLayout.LayoutParams(200, 200);
            paramsImageView.setMargins(20, 20, 20, 20);
            temp.setLayoutParams(paramsImageView);
            temp.getLayoutParams().width = image_width;
            temp.getLayoutParams().height = image_width;
            temp.requestLayout();

            final FrameLayout buttonLayout_play = new FrameLayout(mzContext);
            FrameLayout.LayoutParams buttonLayout_play_Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout_play_Params.gravity = Gravity.CENTER;
            buttonLayout_play.setLayoutParams(buttonLayout_play_Params);

            final TextView playbutton = new TextView(mzContext);
            playbutton.setText(mzContext.getString(R.string.PLAY_IMAGE));
            playbutton.setTypeface(this.typeface);
            playbutton.setTextSize(30);
            playbutton.setPadding(10, 10, 10, 10);
            playbutton.setGravity(Gravity.CENTER);
            playbutton.setTextColor(Color.WHITE);
            playbutton.setAlpha(0.8f);
            FrameLayout.LayoutParams paramsButton_play = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsButton_play.gravity = Gravity.CENTER;
            playbutton.setLayoutParams(paramsButton_play);
            buttonLayout_play.addView(playbutton);
            buttonLayout_play.setVisibility(View.GONE);

            final String fileExtension = getFileExtension(generatedFileName);
            if (fileExtension.equalsIgnoreCase("png")
                    || fileExtension.equalsIgnoreCase("jpg")
                    || fileExtension.equalsIgnoreCase("jpeg")
                    || fileExtension.equalsIgnoreCase("gif")) {

                resized = Bitmap.createScaledBitmap(BitmapManager.bytesToBitMap(bitmapdata, 240, 240), 200, 200, true);
                temp.setImageBitmap(resized);

                temp.setImageBitmap(resized);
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
                    || fileExtension.equalsIgnoreCase("3g2")) {
                temp.setImageBitmap(ThumbnailUtils.createVideoThumbnail(mzContext.getFilesDir().getPath().toString() + "/" + generatedFileName, Thumbnails.MICRO_KIND));
                buttonLayout_play.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("mov")) {
                temp.setBackgroundColor(Color.rgb(132, 112, 255));
                buttonLayout_play.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")) {
                temp.setImageResource(R.drawable.registration_ppt);
            } else {
                // The tag marks the file type as unsupported, and the click handlers check it
                // before opening the file.
                temp.setImageResource(R.drawable.default_img);
                temp.setTag(R.drawable.default_img);
            }

            // For videos, the preview gets the flat colour and no bitmap. Otherwise the tile's
            // bitmap is copied into the preview at 200×200 without filtering.
            temp.setOnClickListener(new OnClickListener() {


                public void onClick(View arg0) {
                    if (fileExtension.equalsIgnoreCase("mov")
                            || fileExtension.equalsIgnoreCase("vob")
                            || fileExtension.equalsIgnoreCase("mkv")
                            || fileExtension.equalsIgnoreCase("FLV")
                            || fileExtension.equalsIgnoreCase("3gp")
                            || fileExtension.equalsIgnoreCase("avi")
                            || fileExtension.equalsIgnoreCase("mp4")
                            || fileExtension.equalsIgnoreCase("3g2")) {

                        previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
                        previewImg.setImageBitmap(null);
                    } else {
                        BitmapDrawable drawable = (BitmapDrawable) temp.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        if (bitmap != null) {
                            previewImg.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 200, 200, false));
                            previewImg.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    if (fileExtension.equalsIgnoreCase("mp4")
                            || fileExtension.equalsIgnoreCase("vob")
                            || fileExtension.equalsIgnoreCase("mkv")
                            || fileExtension.equalsIgnoreCase("FLV")
                            || fileExtension.equalsIgnoreCase("3gp")
                            || fileExtension.equalsIgnoreCase("avi")
                            || fileExtension.equalsIgnoreCase("mov")
                            || fileExtension.equalsIgnoreCase("3g2")) {
                        palyimage_preview.setVisibility(View.VISIBLE);
                    } else {
                        palyimage_preview.setVisibility(View.GONE);
                    }

                    txt_attachment_name.setText(fileName);
                    previewImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            if (showInWebView) {
                                ViewProjector.getInstance().showInWebView(fileName, generatedFileName, mzContext);
                            } else {
                                if (temp.getTag() != null && (int) temp.getTag() == R.drawable.default_img) {
                                    Toast.makeText(mzContext, LocalizationHelper.getInstance().getLocaleString(mzContext, R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();

                                } else {
                                    String generatedName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                                    ViewProjector.getInstance().openFile(generatedName, mzContext);
                                }
                            }
                        }
                    });

                }
            });

            final LinearLayout buttonLayout = new LinearLayout(mzContext);
            buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            buttonLayout.setGravity(Gravity.RIGHT);
            final TextView closeButton = new TextView(mzContext);
            closeButton.setText(mzContext.getString(R.string.delete_icon));
            closeButton.setTypeface(typeface);
            closeButton.setTextSize(20);

            closeButton.setTextColor(mzContext.getResources().getColor(R.color.attachment_remove_icon_color));
            LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin of tile width minus 15 pushes the delete icon to the tile's right
            // edge.
            paramsButton.setMargins(image_width - 15, 0, 20, 0);
            closeButton.setLayoutParams(paramsButton);
            closeButton.setGravity(Gravity.RIGHT);
            // The tag holds the generated file name, which the delete handler matches against each
            // attachment's URL.
            closeButton.setTag(generatedFileName);
            buttonLayout.addView(closeButton);

            // Only tiles created with a non-null id lose the delete icon under this feature flag.
            // setPreviousData and displayAttachments pass "" while uploadAttachment passes null,
            // so files uploaded in this session stay deletable.
            if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT")) {
                if (id != null) {
                    closeButton.setVisibility(View.GONE);
                }
            }

            closeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    final String attachmentView = view.getTag().toString();

                    final AlertDialog alertDialog = new AlertDialog.Builder(mzContext).create();
                    String strYes = "Yes";
                    String strCancel = "Cancel";

                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to Delete?");

                    // After confirmation, the first attachment whose URL equals the tag is removed
                    // and the tile is taken out of the strip. The preview then moves to the new
                    // last item, and the list is written back to the host JSON.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            if (attachmentList != null && attachmentList.size() > 0) {
                                for (int i = 0; i < attachmentList.size(); i++) {
                                    if (attachmentView.equals(attachmentList.get(i).getUrl())) {
                                        attachmentList.remove(i);
                                        break;
                                    }
                                }
                            }
                            deleteImage(fl);
                            showPreview(attachmentList.size() - 1);
                            updateMainObject(attachmentList);
                        }
                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();

                }
            });

            fl.addView(temp);
            fl.addView(buttonLayout_play);
            // The delete icon is added only for editable fields, so read-only tiles have no delete
            // control.
            if (isEditable) {
                fl.addView(buttonLayout);
            }
            imagesLayout.addView(fl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updating the JSON
     *
     * @param attachments: The List of Attachments
     */
    private void updateMainObject(List<EntityAttachment> attachments) {
        try {
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).domObjJSonString = (domUtils.setValueAndRetUpdateJSONArray(
                        MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(attachments), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString))).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Remove ImageLayout
     *
     * @param fl:FrameLayout The Framelayout
     */
    private void deleteImage(FrameLayout fl) {
        if (imagesLayout != null) {
            imagesLayout.removeView(fl);
        }
    }

    /**
     * Capture the result and on Activity Result
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        try {

            boolean isFeatureImgAnnatnsExist = AccessControlManager.getInstance().isFeatureIncluded(this.mzContext, "FEATURE_IMAGE_ANNOTATION");
             /*picking photo from the gallery*/

            if (requestCode == 3456) {
                ((MZBaseDyActivity) mzContext).curAttachmentsView = null;
                if (resultCode == Activity.RESULT_OK) {

                    // A chooser can return several items in ClipData or a single one in getData.
                    // The camera path returns neither and leaves the captured file in
                    // AttachmentManager.
                    if ((intent != null && intent.getData() != null) || (intent != null && intent.getClipData() != null)) {
                        if ((intent.getClipData() != null) && (intent.getClipData().getItemCount() > 0)) {
                            countAttachment = 0;
                            isLimitReached = false;
                            // The tile count is taken once, before any fetch completes, so tiles
                            // added during this pick don't shift the limit check below.
                            final int tilesAtSelection = imagesLayout != null ? imagesLayout.getChildCount() : 0;
                            for (int i = 0; i < intent.getClipData().getItemCount(); i++) {

                                // Annotation applies only when exactly one item was picked, so
                                // reading item 0 matches that item.
                                String temp_extension = FileUtils.getFileExtension(this.mzContext, intent.getClipData().getItemAt(0).getUri());
                                // With the FEATURE_IMAGE_ANNOTATION feature, a single png, jpg,
                                // jpeg, gif or bmp opens the editor. The editor writes to a new
                                // image file and returns with request code 1009.
                                if (intent.getClipData().getItemCount() == 1 && temp_extension != null && (isFeatureImgAnnatnsExist) && (temp_extension.equalsIgnoreCase("png")
                                        || temp_extension.equalsIgnoreCase("jpg")
                                        || temp_extension.equalsIgnoreCase("jpeg")
                                        || temp_extension.equalsIgnoreCase("gif")
                                        || temp_extension.equalsIgnoreCase("bmp"))) {
                                    File f = FileUtils.getFile(this.mzContext, intent.getClipData().getItemAt(0).getUri());
                                    String capturedImgPath = null;

                                    // When the URI can't be turned into a file, the raw URI string
                                    // is given to the editor instead.
                                    if(f == null){
                                        f = FileUtils.getFile(this.mzContext, intent.getClipData().getItemAt(0).getUri());
                                        capturedImgPath = intent.getClipData().getItemAt(0).getUri().toString();
                                    }else{
                                        capturedImgPath = Uri.fromFile(f).toString();
                                    }

                                    EditImageActivity.start(this.mzContext, capturedImgPath,
                                            Uri.fromFile(FileUtils.createImageFile(this.mzContext)).toString(), 1009);
                                    if (this.mzContext instanceof MZBaseDyActivity) {
                                        ((MZBaseDyActivity) this.mzContext).curAttachmentsView = this;
                                    }
                                } else {
                                    AttachmentManager.getInstance().fetchAttachment(mzContext, intent.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {
                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            countAttachment++;
                                            // On the adapter path, the limit check uses the
                                            // current list size, and a file is uploaded when its
                                            // reported size is below 50.
                                            if ((newAttachmentsUI) && (attachmentList != null) && (attachmentList.size() <= 25)) {
                                                // A file whose reported size is 50 or more gets the
                                                // size warning. It also sets isLimitReached, which
                                                // the loop reads to stop taking further items.
                                                if (attachmentDetails.getFileSize() < 50) {
                                                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                                } else {
                                                    Utils.getInstance().showAttachmentSizeWarning(mzContext, attachmentDetails.getFileSize());
                                                    isLimitReached = true;
                                                }
                                            } else {
                                                // This path counts the thumbnails shown at the pick plus
                                                // the items fetched so far in this pick. For
                                                // example, with 20 thumbnails the 6th fetched item
                                                // gives 20 + 6 = 26, which is over 25, so the limit
                                                // dialog is shown instead of an upload.
                                                if ((imagesLayout != null) && (tilesAtSelection + countAttachment <= 25)) {
                                                    if (attachmentDetails.getFileSize() < 50) {
                                                        uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                                    } else {
                                                        Utils.getInstance().showAttachmentSizeWarning(mzContext, attachmentDetails.getFileSize());
                                                        isLimitReached = true;
                                                    }
                                                } else {
                                                    CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.REGISTRATION_INFO), mzContext.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " + mzContext.getResources().getString(R.string.ATTACHMENTS), mzContext.getString(R.string.REGISTRATION_OK));
                                                }
                                            }
                                        }
                                    });
                                }
                                if (isLimitReached) {
                                    break;
                                }
                            }
                        } else if (intent != null && intent.getData() != null) {
                            try {
                                String temp_extension = FileUtils.getFileExtension(this.mzContext, intent.getData());
                                if (isFeatureImgAnnatnsExist && temp_extension != null && (temp_extension.equalsIgnoreCase("png")
                                        || temp_extension.equalsIgnoreCase("jpg")
                                        || temp_extension.equalsIgnoreCase("jpeg")
                                        || temp_extension.equalsIgnoreCase("gif")
                                        || temp_extension.equalsIgnoreCase("bmp"))) {
                                    FileUtils.getPath(this.mzContext, intent.getData());
                                    File f = FileUtils.getFile(this.mzContext, intent.getData());
                                    String capturedImgPath = null;

                                    if(f == null){
                                        // When the content URI doesn't resolve to a file, a lookup
                                        // by its path is tried and the URI string is passed to the
                                        // editor.
                                        f = FileUtils.getFile(this.mzContext, Uri.parse(intent.getData().getPath()));
                                        capturedImgPath = intent.getData().toString();
                                    }else {
                                        capturedImgPath = Uri.fromFile(f).toString();
                                    }

                                    EditImageActivity.start(this.mzContext, capturedImgPath,
                                            Uri.fromFile(FileUtils.createImageFile(this.mzContext)).toString(), 1009);
                                    if(this.mzContext instanceof MZBaseDyActivity)
                                    {
                                        ((MZBaseDyActivity)this.mzContext).curAttachmentsView = this;
                                    }
                                }
                                else{
                                    // Without annotation, the single item is fetched and uploaded
                                    // when its reported size is below 50. Otherwise the size
                                    // warning is shown.
                                    AttachmentManager.getInstance().fetchAttachment(mzContext, intent, new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {
                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            if (attachmentDetails.getFileSize() < 50) {
                                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                            } else {
                                                Utils.getInstance().showAttachmentSizeWarning(mzContext, attachmentDetails.getFileSize());
                                            }
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if (AttachmentManager.getInstance().getImageFile() != null && AttachmentManager.getInstance().getImageFile().exists()) {
                        try {
                            if(isFeatureImgAnnatnsExist){
                                EditImageActivity.start(this.mzContext, AttachmentManager.getInstance().getMakePhotoUri().toString(),
                                        Uri.fromFile(FileUtils.createImageFile(this.mzContext)).toString(), 1009);
                                if(this.mzContext instanceof MZBaseDyActivity)
                                {
                                    ((MZBaseDyActivity)this.mzContext).curAttachmentsView = this;
                                }
                            }else {
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                        } catch (Exception e) {
                            fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                        }
                    } else if (AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()) {
                        fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                    }
                    ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
                }
            }
            if (requestCode == 1009) {
                // The editor returns the edited image's location as a string in extra_output.
                // Without it, nothing is uploaded.
                if (intent != null && intent.getStringExtra("extra_output") != null) {
                    AttachmentManager.getInstance().fetchAttachment(this.mzContext, Uri.parse(intent.getStringExtra("extra_output")), new AttachmentListener() {
                        @Override
                        public void onAttachmentFetchingStarted() {
                        }

                        @Override
                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                            if (attachmentDetails.getFileSize() < 50) {
                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                            } else {
                                Utils.getInstance().showAttachmentSizeWarning(mzContext, attachmentDetails.getFileSize());
                            }
                        }
                    });
                }
                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }

        } catch (Exception e) {
            System.out.println("exception in adding photo: " + e.getMessage());
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Fetches the file behind photoUri and uploads it when its reported size is below 50.
     * Otherwise the size warning is shown.
     */
    private void fetchAttachment(Uri photoUri) {
        AttachmentManager.getInstance().fetchAttachment(mzContext, photoUri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {
            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                if (attachmentDetails.getFileSize() < 50) {
                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                } else {
                    Utils.getInstance().showAttachmentSizeWarning(mzContext, attachmentDetails.getFileSize());
                }
            }
        });
    }

    /**
     * Upload the Attachment to server
     *
     * @param filepath The path of the file
     * @param bytes The content of the file
     * @param fileName
     * @param extension
     */
    public void uploadAttachment(String filepath, final byte[] bytes, final String fileName, String extension) {
        BitmapUploadListener listener = new BitmapUploadListener() {

            @Override
            public void onBitmapUploadTaskStarted() {
                // The session upload list is created lazily here, so saveAttachmentsToActivity
                // finds it null until an upload has started.
                if (uploadAttachList == null) {
                    uploadAttachList = new ArrayList<EntityAttachment>();
                }
            }


            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse mResponse) {
                try {
                    Gson gson = new Gson();

                    if (mResponse != null) {
                        if (mResponse.getMeta() != null && mResponse.getMeta().getStatus() != null && mResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mResponse.getItems() != null) {

                                String json = gson.toJson(mResponse.getItems());
                                JSONArray array = new JSONArray(json);
                                json = array.getJSONObject(0).toString();
                                MZUploadFile ActualAtt = new Gson().fromJson(json, MZUploadFile.class);
                                EntityAttachment attachment = new EntityAttachment();
                                if (isEntityActivity) {
                                    attachment.setType("Activity");
                                } else if (MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr) != null) {
                                    String type = MZDomainUtils.getValueFrmAttrs("attachmentEntityType", attrArr);

                                    // A "+" joins two parts and the square brackets are dropped.
                                    // For example, "Claim+[Part]" gives "Claim" and " Part ",
                                    // which becomes "ClaimPart". Inner spaces survive, so
                                    // "Claim+[Big Part]" becomes "ClaimBig Part". 43 is the char
                                    // code of '+'.
                                    if (type.contains("+")) {
                                        String str1 = type.substring(0, type.indexOf(43));

                                        String str2 = type.substring(type.indexOf(43) + 1);

                                        if (str2.contains("["))
                                            str2 = str2.replace('[', ' ');

                                        if (str2.contains("]")) {
                                            str2 = str2.replace(']', ' ');
                                        }

                                        type = str1 + str2.trim();
                                    }

                                    attachment.setType(type);
                                } else {
                                    // With neither entity-activity mode nor an
                                    // attachmentEntityType attribute, the type defaults to
                                    // "Claim".
                                    attachment.setType("Claim");
                                }
                                // The host's last known location is stored on the attachment when
                                // there is one. Otherwise latitude and longitude stay unset.
                                currentLocation = ((MZBaseDyActivity) mzContext).mCurrentLocation;
                                if (currentLocation != null) {
                                    Double Longitude = currentLocation.getLongitude();
                                    Double Latitude = currentLocation.getLatitude();
                                    attachment.setLongitude(Longitude);
                                    attachment.setLatitude(Latitude);
                                }
                                attachment.setUpdatedDate(getCurrentDate());
                                attachment.setUrl(ActualAtt.getGeneratedFileName());
                                // The display name keeps the user's file name but takes the
                                // server's extension. For example, "receipt" with a generated name
                                // "file_7.jpg" gives "receipt.jpg".
                                attachment.setName(fileName + "." + FilenameUtils.getExtension(ActualAtt.getGeneratedFileName()));
                                uploadAttachList.add(attachment);
                                attachmentList.add(attachment);
                                try {
                                    if (mzContext instanceof MZBaseDyActivity) {
                                        if (((MZBaseDyActivity) mzContext).domObjJSonString != null) {
                                            if (domUtils != null) {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = (domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(attachmentList), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString))).toString();
                                            }
                                        }
                                    }
                                } catch(JSONException e){
                                    e.printStackTrace();
                                }

                                // The local copy is saved under the encoded generated name, the
                                // same name the open handlers build with getEncodedFileName. This
                                // lets the file open without a download.
                                String uploadedFileName = CommonUtilities.getInstance().getEncodedFileName(ActualAtt.getGeneratedFileName());
                                bitmapManager.copyInputStreamToFile(mzContext, bytes, uploadedFileName);
                                if (newAttachmentsUI) {
                                    // Passing true marks the adapter as an activity list. The full
                                    // list is shown again with delete enabled.
                                    setNewAttachmentsAdapter(attachmentList, true, new UpdateListener() {
                                        @Override
                                        public void updateFinished(Object obj) {
                                            updateAttachmentsList(obj);
                                        }
                                    }, false);
                                } else {
                                    addBitMap(bytes, attachment.getName(), ActualAtt.getGeneratedFileName(), null);
                                    showPreview(attachmentList.size() - 1);
                                }
                            }

                        } else if (mResponse.getMeta() != null) {
                            // A response that isn't SUCCESS shows its app messages. A null
                            // response or null meta is ignored without any message.
                            handleServiceFailure(mResponse.getMeta());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        bitmapManager.uploadBitmap(mzContext, filepath, fileName, extension, listener);
    }

    /**
     * Joins each message's short description and ends each with a newline, so two messages "A" and
     * "B" become "A\nB\n". With no messages, no dialog is shown.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        String msg = "";

        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {

            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                msg = msg + meta.getAppMessages().get(i).getShortDesc() + "" + "\n";
            }
            CommonUtilities.getInstance().showDialog(mzContext, null, "Info", msg, "Ok");
        }
    }

    /**
     * Takes two calls: the activities of the entity are fetched first, then the attachments of
     * those activities. l is called only after a SUCCESS response with items, so after a failure
     * the view keeps its earlier list. The response's meta must be non-null here.
     */
    private void retrieveEntityActivityList(Activity context, String entityCode, String entityType, final UpdateListener l, boolean hideDialog) {

        AsyncTaskListener listner = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int taskStatus) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse taskResult) {
                System.out.println("jdoe mzattachmentsLists retrive");
                if ((taskResult != null) && taskResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && (taskResult.getItems() != null)) {
                    entityActivityList = taskResult.getItems();
                    EntityActivityHandler.getInstance().retrieveListOfEntityAttachments(mzContext, entityActivityList, new UpdateListener() {
                        @Override
                        public void updateFinished(Object obj) {
                            System.out.println("jdoe mzattachmentsList found");
                            l.updateFinished(obj);
                        }
                    },false);
                }
            }
        };
        EntityActivityHandler.getInstance().retrieveEntityActivityList(context, entityCode, entityType, listner, hideDialog);


    }

    /**
     * Posts only this session's uploads, as one EntityActivity of type "Attachment" built from the
     * entity's code, type and status. With no uploads, the user is asked to add one.
     */
    private void saveAttachmentsToActivity() {
        if ((uploadAttachList != null) && (uploadAttachList.size() > 0)) {
            AsyncTaskListener listner = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int taskStatus) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse taskResult) {
                    // A SUCCESS response shows a saved message, and a null response shows a
                    // not-saved message. Any other response shows the server's messages.
                    if ((taskResult != null) && taskResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        CommonUtilities.getInstance().showDialog(mzContext, null, "Info", "Attachment Saved", "ok");
                        System.out.println("jdoe MZattachmentview save success---" + taskResult.toString());
                    } else if (taskResult == null) {
                        CommonUtilities.getInstance().showDialog(mzContext, null, "Info", "Attachment not saved", "ok");
                    } else {
                        handleServiceFailure(taskResult.getMeta());
                    }
                }
            };

            Bundle bundle = new Bundle();
            EntityActivity entityActivity = new EntityActivity();
            entityActivity.setEntityCode(entityCode);
            entityActivity.setEntityType(SbName);
            // entityCode is parsed as a long here. If it is not a decimal number, nothing is
            // posted and the user is told.
            try {
                entityActivity.setEntityId(Long.valueOf(entityCode));
            } catch (NumberFormatException e) {
                CommonUtilities.getInstance().showDialog(mzContext, null, "Info", "Attachment not saved", "ok");
                return;
            }
            entityActivity.setType("Attachment");
            entityActivity.setEntityStatus(entityStatus);
            entityActivity.setAttachments(uploadAttachList);
            bundle.putString("postString", new Gson().toJson(entityActivity));
            EntityActivityHandler.getInstance().saveEntityActivity(mzContext, bundle, listner, false);
        } else {
            CommonUtilities.getInstance().showDialog(mzContext, null, "Info", "Please add an Attachment", "ok");
        }
    }

    /**
     * Decides by the extension after the last dot, ignoring case, so "docs/photo.JPG" counts as an
     * image. Unlike the other extension checks in this class, bmp is included. Null or empty URLs
     * return false.
     */
    private boolean isImageExtension(String url) {
        boolean result = false;
        if ((url != null) && !url.isEmpty()) {
            String temp_extension = FilenameUtils.getExtension(url);
            if(temp_extension.equalsIgnoreCase("png")
                    || temp_extension.equalsIgnoreCase("jpg")
                    || temp_extension.equalsIgnoreCase("jpeg")
                    || temp_extension.equalsIgnoreCase("gif")
                    || temp_extension.equalsIgnoreCase("bmp")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * position indexes the unfiltered attachmentList. A default_img tag means the file type isn't
     * supported, and the extension "corrupt" gets its own message.
     */
    private void openAttachment(int position, Object obj) {
        if (attachmentList != null && attachmentList.size() > 0) {
            String generatedFileName = attachmentList.get(position).getUrl();
            String fileExtension = FileUtils.getExtension(generatedFileName);
            if(obj != null && (int) obj == R.drawable.default_img){
                if(fileExtension.equalsIgnoreCase("corrupt")){
                    Toast.makeText(mzContext, mzContext.getResources().getString(R.string.MSG_CORRUPTED_FILE), Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(mzContext, LocalizationHelper.getInstance().getLocaleString(mzContext, R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
            }else {
                String generatedName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                ViewProjector.getInstance().openFile(generatedName, mzContext);
            }
        }
    }

    /**
     * With type filtering, returns a new LinkedList of matching entries. For example, types
     * [Claim, Activity, null] with the filter "claim" keep one entry. Without filtering, it
     * returns attachmentList itself, not a copy, so the adapter and this view share one list.
     */
    private List<EntityAttachment> getFilteredAttachmentList() {
        List<EntityAttachment> filteredList = new LinkedList<>();
        if (attachmentList != null && attachmentList.size() > 0) {
            if (isFilterByTypeRequired && attachmentEntityType != null) {
                for (int i = 0; i < attachmentList.size(); i++) {
                    if (attachmentList.get(i) != null && attachmentList.get(i).getType() != null
                            && attachmentEntityType.equalsIgnoreCase(attachmentList.get(i).getType())) {
                        filteredList.add(attachmentList.get(i));
                    }
                }
            } else {
                filteredList = attachmentList;
            }
        } else {
            filteredList = attachmentList;
        }
        return filteredList;
    }

    /**
     * Formats the current time with the app's "DateTime" format. The result becomes each uploaded
     * attachment's updated date.
     */
    private String getCurrentDate() {
        DateFormat df = CommonUtilities.getInstance().getDateFormat(mzContext, "DateTime");
        return df.format(new Date());

    }

    /**
     * Shows the server error stored for this field, in the colour set for its severity. The error
     * map is keyed by the updated form of the field's mapModalKey. Nothing is shown in MODE 3, or
     * when the host isn't an MZBaseDyActivity.
     */
    private void setErrorMessage() {
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE != 3 && ((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
                String errorKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs());
                String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(errorKey);

                if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey) != null) {
                    AppMessage appmsg = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey);

                    if (appmsg != null && appmsg.getShortDesc() != null) {
                        String colorCode = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appmsg.getSeverity()));
                        atmt_error_msg.setText(appmsg.getShortDesc());
                        atmt_error_msg.setTextColor(Color.parseColor(colorCode));
                        atmt_error_msg.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
