/*
 * Builds and drives one attachment field of a generic form: a bold label and an attach icon in one
 * row, a horizontally scrolling strip of thumbnail tiles below it, and a red validation label. The
 * strip, the icon, the validation label and the whole layout are stored in FormFragment's static
 * maps, keyed by the field's position or, for the label, by its id. _fieldData and mForm are
 * static as well, so each call to the main constructor overwrites them for every instance. Picking
 * goes through goToPickPhoto, the chooser intent and onActivityResult, which fetches each chosen
 * item, stores its bytes under a random name, adds a tile with addBitmap and may queue it in the
 * field's attachment list and the form. Existing attachments are loaded by a background task that
 * walks the list with downloadFile, and each step posts a message to imageHandler, which reads the
 * bytes and adds a tile.
 */
package com.selvimex.androidutils.genericform.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.genericform.AttachmentUploadListener;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * <p/>
 * This class is for layout creation for field of
 * type Attachment.
 */

public class FormAttachmentsView extends FormWidget implements AttachmentUploadListener {
    /**
     * Static, so it is shared by all instances and replaced by each call to the main constructor;
     * every instance reads it with its own _index, so all of them see the list passed in most
     * recently.
     */
    public static List<Field> _fieldData;
    /**
     * Set to this instance by the main constructor and passed to BitmapUtils.downloadBitmap as the
     * receiver of download results.
     */
    public FormAttachmentsView view;
    protected Activity _activity;
    /**
     * Messages keyed by a field id written as a string; createLayout looks up this field's id here
     * to show a message that was already present when the view was built.
     */
    protected Map<String, String> _appMesagesMap;
    private String property;
    /**
     * Position in _fieldData of the field whose id matched the constructor's id. The same number
     * is the key into FormFragment.imagesLayout, imgViewAttach and attachmentLayout for this
     * field. If no id matches, it keeps its default of 0.
     */
    public int _index;
    private static String _inspectionStatus;
    /**
     * Static form that addFileToQueue updates through getUpdatedAttachment and then hands to the
     * main activity's inspection form definition; it is replaced by each call to the main
     * constructor.
     */
    public static Form mForm;
    private int _groupIndex;
    private int _childIndex;
    /**
     * Maps a section key "group/child" to the FormFragment.imagesLayout map. addBitmap stores the
     * same map object under each section key, not a copy.
     */
    public static HashMap<String, HashMap<Integer, LinearLayout>> sectionImagesLayout = new HashMap<String, HashMap<Integer, LinearLayout>>();
    /**
     * One-shot flag: if it is true when createLayout runs, the field's layout is hidden and the
     * flag is reset to false, so only the next field built is affected.
     */
    public static boolean isHidden = false;
    /**
     * Set to true whenever the picker is shown or an attachment is opened through showAttachment;
     * nothing in this class sets it back to false.
     */
    public static boolean isCameraSelected = false;
    public FileAttachment attachment;
    /**
     * Large spinner that sits at the end of the thumbnail strip while more tiles are expected.
     * addBitmap removes it before appending a tile and may re-add it afterwards.
     */
    public ProgressBar bar;
    /**
     * Cursor into this field's attachment list. Each downloadFile call reads the entry at this
     * position and then advances it by one, whatever loop index the caller is at.
     */
    public int indexAttach = 0;

    public static String currIndex;
    public String[] fileName = new String[6];
    /**
     * Reset for each multi-select result and counted up in the fetch callback.
     */
    int countAttachment = 0;
    /**
     * Set by a fetch callback when a file is over the size limit. The picking loop stops only if
     * the flag is already true when fetchAttachment returns.
     */
    boolean isLimitReached = false;
    private String loggerTag = getClass().getName();
    /**
     * UPLOAD and DOWNLOAD are the tokens passed to showCellularNetworkDialog; they choose what the
     * Yes button does after it allows cellular use.
     */
    private String UPLOAD = "upload";
    private String DOWNLOAD = "download";



    /**
     * Any message delivered to this handler opens the cellular-network dialog in download mode. On
     * Yes, that dialog sets the cellular flag and runs downloadAttachments again.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            showCellularNetworkDialog(DOWNLOAD);
        }

    };

    /**
     * Chooses what a tile click does in addBitmap. While false, every click takes the openFile
     * branch. When true, only non-video files are shown in a web view.
     */
    private boolean showInWebView = false;

    /**
     * Minimal constructor: it only keeps the context as the activity. It builds no layout and
     * leaves the static field list and form as they were.
     */
    public FormAttachmentsView(Context context) {
        super(context, "");
        _activity = (Activity) context;

    }

    /**
     * The fields must all be assigned before createLayout runs at the end, because createLayout
     * and the methods it calls read _index, _fieldData, _activity and _appMesagesMap.
     */
    public FormAttachmentsView(Form form, List<Field> fieldData, Context context, String property, int id, Map<String, String> appMesagesMap, String skipStatus, String inspectionStatus, int groupIndex, int childIndex) {
        super(context, property);

        view = this;
        _appMesagesMap = appMesagesMap;
        _inspectionStatus = inspectionStatus;
        this.property = property;

        // Scans the whole list without breaking, so if several fields share the id the last one
        // wins. If none matches, _index stays 0.
        for (int i = 0; i < fieldData.size(); i++) {
            if (id == fieldData.get(i).getId()) {
                _index = i;
            }
        }
        _fieldData = fieldData;

        _activity = (Activity) context;
        mForm = form;
        _groupIndex = groupIndex;
        _childIndex = childIndex;
        // Records the current section as "group_child"; for example, group 2 and child 1 give
        // "2_1".
        VOCMainActivity.current_section=_groupIndex+"_"+_childIndex;
        createLayout(skipStatus);


    }

    /**
     * Decodes the whole array. A decode failure, a null array (its length access throws inside the
     * try) or running out of memory all end in a null result instead of an exception.
     */
    public static Bitmap bytesToBitMap(byte[] bytes) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.getMessage();
        }
        return bmp;
    }

    /**
     * This method is used for updating field with attachment
     */
    public static Form getUpdatedAttachment(Form _form, Field field, List<Attachments> files) {
        // Walks section groups, then sections, then fields, then each field's nested fieldList,
        // and sets the given attachment list on every nested field whose id equals field's id.
        // Only the nested fieldList level is searched. Null group, section or field lists are
        // skipped. The form is changed in place and the same reference is returned.
        if (_form.getSectionGroups() != null) {
            for (int i = 0; i < _form.getSectionGroups().size(); i++) {
                if (_form.getSectionGroups().get(i) != null && _form.getSectionGroups().get(i).getSections() != null) {
                    for (int j = 0; j < _form.getSectionGroups().get(i).getSections().size(); j++) {
                        if (_form.getSectionGroups().get(i).getSections().get(j).getFields() != null) {
                            for (int k = 0; k < _form.getSectionGroups().get(i).getSections().get(j).getFields().size(); k++) {

                                if (_form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList() != null) {
                                    for (int l = 0; l < _form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {

                                        // There is no break, so every nested field with a matching
                                        // id receives the same list object.
                                        if (field.getId() == _form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getId()) {

                                            _form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList()
                                                    .get(l).setAttachments(files);

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return _form;
    }

    /**
     * <p/>
     * This method creates layout for field and adds it to parent layout.
     */
    @SuppressLint("NewApi")
    public void createLayout(String skipStatus) {

        // The top row holds the label and the attach icon, centred vertically.
        LinearLayout horLayout = new LinearLayout(_activity);
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        horLayout.setLayoutParams(paramsLayout);
        horLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imgLayout.weight = 2.0f;
        // This second set of layout params, with weight 2, replaces the ones set just above.
        horLayout.setLayoutParams(imgLayout);
        horLayout.setOrientation(LinearLayout.HORIZONTAL);
        // createErrorLabel must run before the validation label is fetched by field id further
        // down, or that lookup would find nothing to add.
        createLabel();
        createErrorLabel();
        LinearLayout linear = createAttachViewLayout();
        HorizontalScrollView sv = new HorizontalScrollView(_activity);

        // Creates a new horizontal strip for this field under _index and replaces any strip stored
        // there before. addBitmap, deleteImage and showPhotoPicker all find the strip through this
        // map.
        FormFragment.imagesLayout.put(_index, new LinearLayout(_activity));
        FormFragment.imagesLayout.get(_index).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FormFragment.imagesLayout.get(_index).setHorizontalScrollBarEnabled(true);
        FormFragment.imagesLayout.get(_index).setOrientation(LinearLayout.HORIZONTAL);
        // The spinner is always created, but it is added to the strip only when the field already
        // has attachments.
        bar = new ProgressBar(_activity, null, android.R.attr.progressBarStyleLarge);
        // When attachments exist, the spinner goes into the strip first and the download task
        // starts. The tiles arrive later through imageHandler.
        if (_fieldData.get(_index).getAttachments() != null
                && _fieldData.get(_index).getAttachments().size() > 0) {
            FormFragment.imagesLayout.get(_index).addView(bar);

            callDownloadThread();
        }
        horLayout.addView(_label);
        horLayout.addView(linear);
        _layout.addView(horLayout);
        // Wrapping the strip in a HorizontalScrollView lets it grow past the screen width as tiles
        // are added.
        sv.addView(FormFragment.imagesLayout.get(_index));
        _layout.addView(sv);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));
        // Registers the finished field layout under _index so other form code can find it by
        // position.
        FormFragment.attachmentLayout.put(_index, _layout);

        if (isHidden) {
            _layout.setVisibility(View.GONE);
            isHidden = false;
        }


        // A stored message for this field is shown only when neither of the main activity's NA
        // flags is set and the message map has an entry for this field's id.
        if ((!VOCMainActivity.getMainActivityInstance().getParentNAFlag() &&
                !VOCMainActivity.getMainActivityInstance().getNAFlag()) &&
                _appMesagesMap.get("" + (_fieldData.get(_index).getId())) != null) {

            String errMsg = _appMesagesMap.get("" + (_fieldData.get(_index).getId()));
            FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(errMsg);
            FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the right-hand cell holding the attach icon. The icon is kept in
     * FormFragment.imgViewAttach under _index, so setValue can later replace its image. Tapping it
     * opens the picker.
     */
    private LinearLayout createAttachViewLayout() {
        LinearLayout linear = new LinearLayout(_activity);
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsLayout.weight = 0.001f;
        linear.setLayoutParams(paramsLayout);
        linear.setGravity(Gravity.RIGHT);

        FormFragment.imgViewAttach.put(_index, new ImageView(_activity));
        FormFragment.imgViewAttach.get(_index).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        FormFragment.imgViewAttach.get(_index).setImageDrawable(_activity.getResources().getDrawable(R.drawable.icon_attachment));
        // These fixed 100 by 80 params with top and right margins replace the wrap-content params
        // set two lines above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 80);
        params.setMargins(0, 10, 10, 0);
        FormFragment.imgViewAttach.get(_index).setLayoutParams(params);
        FormFragment.imgViewAttach.get(_index).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goToPickPhoto();

            }
        });

        linear.addView(FormFragment.imgViewAttach.get(_index));

        return linear;
    }

    /**
     * Records this field's position in the static FormFragment.imgIndex before the picker opens.
     * onActivityResult, getImageAndUpload and addFileToQueue use imgIndex, not _index, to find the
     * field the result belongs to.
     */
    private void goToPickPhoto() {


        FormFragment.imgIndex = _index;
        showPhotoPicker(_activity);
    }


    /**
     * <p/>
     * This method creates label object
     */
    private void createLabel() {
        // The label shows the property string passed to the constructor.
        _label = new TextView(_activity);
        _label.setText(property);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.weight = 0.1f;
        _label.setLayoutParams(params1);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setPadding(10, 0, 0, 10);
        _label.setTextSize(18);
    }

    /**
     * <p/>
     * This method creates error label object
     */
    private void createErrorLabel() {
        // Validation labels are keyed by field id, not by position, and start out empty and hidden
        // until createLayout or the validator fills them.
        FormFragment.validationLabels.put(_fieldData.get(_index).getId(), new TextView(_activity));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setPadding(10, 0, 0, 10);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(_activity.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);
    }

    /**
     * <p/>
     * This method calls async thread to
     * download attachments from server.
     */

    private void callDownloadThread() {
        // Runs on MizeAsyncTask's shared thread pool instead of the default serial executor.
        new DownloadImages().executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * <p/>
     * Check if attachments for field are available.
     */
    private boolean isAttachmentCountAvailable() {

        // Returns true at the first non-null entry in this field's attachment list. An empty list,
        // or an _index past the end of _fieldData, gives false.
        boolean isAttachmentAvailable = false;
        for (int i = 0; _index < _fieldData.size() && i < _fieldData.get(_index).getAttachments().size(); i++) {
            if (_fieldData.get(_index).getAttachments().size() > 0) {
                if (_fieldData.get(_index).getAttachments().get(i) != null) {
                    isAttachmentAvailable = true;
                    break;
                }
            }
        }
        return isAttachmentAvailable;
    }

    /**
     * <p/>
     * This method handles the response of an attachment upload
     */
    @Override
    public void onUploadCompleted(byte[] imageByteArray,
                                  String response, boolean isSuccess) {
        // Parses the JSON response as an array of upload results and uses only the first one. On
        // success with image bytes present, it writes the bytes under the server's generated name
        // and queues an entry whose name is the file name and whose url is the generated name. On
        // failure it shows the upload-failed dialog. Any exception is printed and swallowed.
        try {
            if (isSuccess) {
                Gson gson = new Gson();
                MZUploadFile[] uploadResponse = gson.fromJson(response, MZUploadFile[].class);
                if (uploadResponse != null && (uploadResponse.length != 0) && imageByteArray != null) {
                    // previous_url is static, so a generated name that was already handled, by
                    // this instance or by another one, is not written or queued a second time.
                    if (!previous_url.equals(uploadResponse[0].getGeneratedFileName())) {
                        new BitmapManager(VOCMainActivity.getInstance()).copyInputStreamToFile(VOCMainActivity.getInstance(), imageByteArray, uploadResponse[0].getGeneratedFileName());
                        addFileToQueue(uploadResponse[0].getFileName(), uploadResponse[0].getGeneratedFileName(), bitmap);
                    }
                    // Updated even when the entry was skipped, so it always holds the last
                    // generated name received.
                    previous_url = uploadResponse[0].getGeneratedFileName();
                }
            } else {
                CommonUtilities.getInstance().showDialog(_activity, VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Info", VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Ok");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Calls downloadFile once for each non-null entry. downloadFile reads position indexAttach,
     * not i, so the calls move through the list from wherever indexAttach stood when this method
     * began.
     */
    private void downloadAttachments() {
        for (int i = 0; _index < _fieldData.size() && i < _fieldData.get(_index).getAttachments().size(); i++) {
            if (_fieldData.get(_index).getAttachments().size() > 0) {
                if (_fieldData.get(_index).getAttachments().get(i) != null) {
                    downloadFile();
                }
            }
        }

    }

    /**
     * Takes the url (the generated name) and the name of the entry at indexAttach. If a url
     * exists, it starts BitmapUtils.downloadBitmap, but only when Wi-Fi is on, or when cellular
     * use was accepted and the cellular notification is required. Either way it then advances the
     * cursor and asks imageHandler to build a tile for the entry it just handled.
     */
    public void downloadFile() {
        String genFileName = null;
        String fileName = null;

        if (_fieldData.get(_index) != null && _fieldData.get(_index).getAttachments() != null
                && _fieldData.get(_index).getAttachments().get(indexAttach) != null) {

            genFileName = _fieldData.get(_index).getAttachments().get(indexAttach).getUrl();

            fileName = _fieldData.get(_index).getAttachments().get(indexAttach).getName();
        }

        if (genFileName != null) {
            Bundle b = new Bundle();
            b.putString("generatedFileName", genFileName);
            b.putString("fileName", fileName);
            b.putInt("index", _index);
            b.putInt("groupIndex", _groupIndex);
            b.putInt("childIndex", _childIndex);
            // currIndex carries the section key in "group_child" form, the same format as
            // VOCMainActivity.current_section.
            b.putString("currIndex", _groupIndex + "_"
                    + _childIndex);
            if (
                    (ConnectionManager.getInstance().isWifiEnabled(VOCMainActivity.getInstance())
                            || (VOCMainActivity.isDownloadOKWithCellular
                            && ConnectionManager.getInstance().isCellularNetworkNotificationRequired(VOCMainActivity.getInstance()))
                    ))
                BitmapUtils.downloadBitmap(b, view);
        }
        // Example: with indexAttach at 0, entry 0 is handled, the cursor becomes 1 and the message
        // carries arg1 = 0. imageHandler was created with the default constructor, so it is bound
        // to the thread that built this view, and the tile is added there even though this method
        // runs on a pool thread.
        indexAttach = indexAttach + 1;
        Message msg = new Message();
        msg.arg1 = indexAttach - 1;
        imageHandler.sendMessage(msg);

    }

    /**
     * Set an ImageView value
     */
    public void setValue(Bitmap bm) {
        // Replaces the attach icon of this field with the given bitmap.
        FormFragment.imgViewAttach.get(_index).setImageBitmap(bm);

    }

    /**
     * Stops at 25 children in the strip of the field at FormFragment.imgIndex and shows a limit
     * dialog instead. The spinner counts as a child when it is present. Otherwise it starts the
     * attachment chooser with request code 0, the only code onActivityResult handles. Exceptions
     * are printed and swallowed.
     */
    public void showPhotoPicker(final Activity activity) {

        isCameraSelected = true;

        try {
            if ((FormFragment.imagesLayout.get(FormFragment.imgIndex) != null) && (FormFragment.imagesLayout.get(FormFragment.imgIndex).getChildCount() >= 25)) {

                CommonUtilities.getInstance().showDialog(_activity, null, _activity.getString(R.string.info), _activity.getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " + _activity.getResources().getString(R.string.ATTACHMENTS), _activity.getString(R.string.ok));
            } else {

                activity.startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(_activity), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a string of the given length from lowercase letters, with a new Random for each call.
     * A length of 0 gives an empty string, and the results are not checked for uniqueness.
     */
    public String getRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz";

        Random rand = new Random();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            buf.append(chars.charAt(rand.nextInt(chars.length())));
        }
        return buf.toString();
    }

    /**
     * Only builds a File object under the external storage root; nothing is created on disk here.
     */
    private File createImageFile(String docName) {
        // Create an image file in external storage
        File file = new File(Environment.getExternalStorageDirectory(), docName);

        return file;
    }

    /**
     * Handles only request code 0, the code showPhotoPicker uses. The receiver is registered
     * before the result code is checked, so it is registered even when the user cancels. Chosen
     * items take one of three paths: several items in ClipData, one item in the intent data, or,
     * when data is null, the camera photo at AttachmentManager's prepared URI.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0) {
            try {
                registerBR();
                if (resultCode == VOCMainActivity.getInstance().RESULT_OK) {
                    if (data != null) {
                        // A multi-select result arrives as ClipData; each item URI is fetched on
                        // its own.
                        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                            countAttachment = 0;
                            isLimitReached = false;
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                AttachmentManager.getInstance().fetchAttachment(VOCMainActivity.getInstance(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
                                    @Override
                                    public void onAttachmentFetchingStarted() {

                                    }

                                    @Override
                                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                        countAttachment++;
                                        // The limit is 50 in whatever unit AttachmentDetails
                                        // reports for file size, and the same limit is used on all
                                        // three paths. Smaller files are stored and tiled; larger
                                        // ones only produce a size warning.
                                        if (attachmentDetails.getFileSize() < 50) {
                                            getImageAndUpload(attachmentDetails.getFile_path(), attachmentDetails);
                                        } else {
                                            Utils.getInstance().showAttachmentSizeWarning(VOCMainActivity.getInstance(), attachmentDetails.getFileSize());
                                            isLimitReached = true;
                                        }
                                    }
                                });
                                // The loop stops only if the flag was already set when
                                // fetchAttachment returned, meaning a callback for an oversized
                                // file ran before this check.
                                if (isLimitReached) {
                                    break;
                                }
                            }
                        } else {
                            AttachmentManager.getInstance().fetchAttachment(VOCMainActivity.getInstance(), data, new AttachmentListener() {
                                @Override
                                public void onAttachmentFetchingStarted() {

                                }

                                @Override
                                public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                    if (attachmentDetails.getFileSize() < 50) {
                                        getImageAndUpload(attachmentDetails.getFile_path(), attachmentDetails);
                                    } else {
                                        Utils.getInstance().showAttachmentSizeWarning(VOCMainActivity.getInstance(), attachmentDetails.getFileSize());
                                    }
                                }
                            });
                        }
                    } else {
                        // A camera capture returns no data intent, so the photo is read from the
                        // URI AttachmentManager prepared when it built the chooser.
                        AttachmentManager.getInstance().fetchAttachment(VOCMainActivity.getInstance(), AttachmentManager.getInstance().getMakePhotoUri(), new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingStarted() {

                            }

                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                if (attachmentDetails.getFileSize() < 50) {
                                    getImageAndUpload(attachmentDetails.getFile_path(), attachmentDetails);
                                } else {
                                    Utils.getInstance().showAttachmentSizeWarning(VOCMainActivity.getInstance(), attachmentDetails.getFileSize());
                                }
                            }
                        });

                    }

                }

            } catch (Exception e) {
                // Any exception leaves a console line and a long toast. Running out of memory is
                // caught with no message at all.
                System.out.println("exception in adding photo: " + e.getMessage());
                Toast.makeText(_activity, "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
            } catch (OutOfMemoryError er) {

            }

        }

    }

    /**
     * Names the copy "file" plus five random characters plus the extension; a jpg, for example,
     * becomes something like "fileabcde.jpg". It writes the bytes into app storage under that
     * name, adds a tile to the strip at imgIndex, and then may queue an entry that has only a
     * name.
     */
    private void getImageAndUpload(String picturePath, AttachmentDetails attachmentDetails) {
        String fileName = "file" + FileUtils.getRandomString(5) + "." + attachmentDetails.getFileExtension();
        BitmapManager bManager = new BitmapManager(VOCMainActivity.getInstance());
        bManager.copyInputStreamToFile(VOCMainActivity.getInstance(), attachmentDetails.getBytes(), fileName);
        addBitmap(attachmentDetails, FormFragment.imgIndex, fileName);
        // By Java precedence this reads: no internet, OR (cellular not accepted or cellular
        // notification not required) AND Wi-Fi off. Example: internet up, Wi-Fi off and cellular
        // not accepted make the second part true, so the file is queued. With Wi-Fi on and
        // internet up, neither part holds and nothing is queued here.
        if (!ConnectionManager.getInstance().isInternetAvailable(VOCMainActivity.getInstance())
                || (!VOCMainActivity.isDownloadOKWithCellular || !ConnectionManager.getInstance()
                .isCellularNetworkNotificationRequired(VOCMainActivity.getInstance()))
                && !ConnectionManager.getInstance().isWifiEnabled(VOCMainActivity.getInstance())
                ) {
            // Queued with a null generated name. The entry's name is the random name the bytes
            // were stored under.
            addFileToQueue(fileName, null, null);
        }
    }

    /**
     * Reads the EXIF orientation of the file at img_path and rotates the bitmap by 90, 180 or 270
     * degrees to match. Any other orientation value uses an angle of 0. If anything fails,
     * including reading EXIF, the bitmap passed in is returned unchanged.
     */
    @SuppressLint("NewApi")
    private Bitmap getRotatedImg(String img_path, Bitmap temp) {
        try {
            final ExifInterface pictureExif = new ExifInterface(img_path);
            final int o = pictureExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int rotationAngle = 0;
            if (o == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
            else if (o == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180;
            else if (o == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270;

            Matrix matr = new Matrix();
            matr.postRotate(rotationAngle);
            temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matr, true);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return temp;
    }

    /**
     * Writes the bitmap as a JPEG to app-private storage as "thumb_" plus the name plus ".jpg",
     * then loads it back through getOfflineImages under the "thumb_" name. A null bitmap writes
     * nothing and returns null.
     */
    private Bitmap getThumbImg(Bitmap temp, String file_name, int valueToCompress) {
        String fileName = "thumb_" + file_name;
        if (temp != null) {
            try {

                FileOutputStream fo = VOCMainActivity.getInstance().openFileOutput(fileName + ".jpg", Context.MODE_PRIVATE);

                // Quality drops as the bitmap's in-memory size grows. For example, a 200 by 200
                // ARGB_8888 bitmap takes 4 bytes per pixel, so 160000 bytes; that is above 100000
                // but not above 250000, so quality 40 is used. Bitmaps of 20000 bytes or less are
                // kept at 100.
                if (temp.getByteCount() > 1000000) {
                    temp.compress(Bitmap.CompressFormat.JPEG, 20, fo);
                }

                else if (temp.getByteCount() > 500000) {
                    temp.compress(Bitmap.CompressFormat.JPEG, 30, fo);
                }

                else if (temp.getByteCount() > 250000) {
                    temp.compress(Bitmap.CompressFormat.JPEG, 35, fo);
                }

                else if (temp.getByteCount() > 100000) {
                    temp.compress(Bitmap.CompressFormat.JPEG, 40, fo);
                }

                else if (temp.getByteCount() > 50000) {
                    temp.compress(Bitmap.CompressFormat.JPEG, 45, fo);
                }

                else if (temp.getByteCount() > 20000) {
                    temp.compress(Bitmap.CompressFormat.JPEG, 50, fo);
                }

                else {
                    temp.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                }

                fo.flush();
                fo.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            temp = VOCMainActivity.getMainActivityInstance().getOfflineImages(fileName);
        }
        return temp;
    }

    /**
     * Appends an entry with the given name and url to the list of the field at
     * FormFragment.imgIndex. A null genFileName leaves url null. A null list is replaced by a new
     * one. The list is then written back to the field, copied into every matching nested field of
     * mForm, and the updated form is set on the main activity's inspection form definition.
     */
    private void addFileToQueue(String picturePath, String genFileName, Bitmap temp) {


        Attachments tempAttach = new Attachments();
        tempAttach.setName(picturePath);
        if (genFileName != null) {
            tempAttach.setUrl(genFileName);
        } else {
            tempAttach.setUrl(null);
        }

        // Uses imgIndex, so the entry goes to the field whose picker was opened last, not
        // necessarily to this instance's _index.
        List<Attachments> attachment = _fieldData.get(FormFragment.imgIndex).getAttachments();

        if (attachment == null) {
            attachment = new ArrayList<Attachments>();
            attachment.add(0, tempAttach);
        } else {
            attachment.add(tempAttach);
        }


        _fieldData.get(FormFragment.imgIndex).setAttachments(attachment);

        mForm = getUpdatedAttachment(mForm, _fieldData.get(FormFragment.imgIndex), attachment);
        VOCMainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(mForm);

    }

    /**
     * Only asks the VM for a garbage collection when a bitmap is passed; the bitmap itself is not
     * recycled.
     */
    public void clearBitmap(Bitmap btm) {
        if (btm != null) {
            System.gc();
        }
    }

    /**
     * Static, so every instance shares it; onUploadCompleted uses it to drop repeated upload
     * responses.
     */
    private static String previous_url = "";
    private Bitmap bitmap;
    private static String imageFileName = "";
    protected MZUploadFile[] uploadResponse;
    public TextView _label;

    /**
     * Listens for the upload-return broadcast. On success it unregisters itself. On failure it
     * shows the upload-failed dialog and stays registered for later broadcasts.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selvimex.pdi.upload_attachment_return_intent")) {
                boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.upload_attachment_success_value", false);
                if (isSuccess) {
                    unregisterBR();
                } else {
                    CommonUtilities.getInstance().showDialog(_activity, VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Info", VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Ok");
                }
            }
        }

    };

    /**
     * Called from onActivityResult for every result with request code 0.
     */
    private void registerBR() {
        _activity.registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.upload_attachment_return_intent"));
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException on Android,
     * so this call is wrapped and the error is only printed.
     */
    private void unregisterBR() {
        try {
            _activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one tile, a FrameLayout holding a 200 by 200 preview, a close label at the top right
     * and a play overlay that only videos show, and appends it to the strip at index. The preview
     * depends on the extension: images are decoded from the bytes, videos get a micro thumbnail
     * read from the files directory, mov gets a plain colour, and known document types get an
     * icon. Any other extension leaves the preview empty. Afterwards the field's value becomes the
     * strip's child count and the field is validated again. All errors, including running out of
     * memory, are logged.
     */
    public void addBitmap(final AttachmentDetails attachmentDetails, final int index, final String generatedFileName) {

        try {

            if (FormFragment.imagesLayout.get(index) != null) {

                System.out.println("length of " + index + " is "
                        + FormFragment.imagesLayout.get(index).getChildCount());
            }


            // Final because the delete dialog's listener captures it and later passes it to
            // deleteImage to find its position in the strip.
            final FrameLayout tempLayout = new FrameLayout(_activity);

            LinearLayout.LayoutParams parmaImageView = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            tempLayout.setLayoutParams(parmaImageView);

            ImageView temp = new ImageView(_activity);

            LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(
                    200, 200);
            temp.setLayoutParams(paramsImageView);
            temp.setPadding(10, 0, 0, 10);

            // A null extension throws at the first comparison below, the catch at the end logs it,
            // and no tile is added.
            final String fileExtension = attachmentDetails.getFileExtension();

            FrameLayout buttonLayout_play = new FrameLayout(VOCMainActivity.getInstance());

            FrameLayout.LayoutParams parmaImageView_play = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            parmaImageView_play.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            buttonLayout_play.setLayoutParams(parmaImageView_play);

            TextView playbutton = new TextView(VOCMainActivity.getInstance());
            playbutton.setText(VOCMainActivity.getInstance().getString(R.string.INSP_PLAY_IMAGE));
            playbutton.setTextSize(30);
            playbutton.setPadding(10, 10, 10, 10);
            playbutton.setGravity(Gravity.CENTER);
            playbutton.setTextColor(Color.WHITE);
            playbutton.setAlpha(0.8f);
            FrameLayout.LayoutParams paramsButton_play = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsButton_play.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
            playbutton.setLayoutParams(paramsButton_play);
            buttonLayout_play.addView(playbutton);
            buttonLayout_play.setVisibility(View.GONE);
            if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") ||
                    fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")) {
                // The image is decoded at 240 by 240 and then scaled to exactly 200 by 200, so its
                // aspect ratio is not kept. If decoding gives null, the scaling call throws and
                // the catch logs it, so no tile is added.
                Bitmap bitmap = BitmapManager.bytesToBitMap(attachmentDetails.getBytes(),240,240);
                Bitmap b = Bitmap.createScaledBitmap(bitmap, 200,200, true);
                temp.setImageBitmap(b);
                temp.setImageBitmap(b);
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
                // Builds the video thumbnail from the app's files directory path plus "/" plus
                // generatedFileName, so a thumbnail appears only if the file was written under
                // that name there.
                temp.setImageBitmap(ThumbnailUtils.createVideoThumbnail(
                        VOCMainActivity.getInstance().getFilesDir().getPath().toString() + "/" + generatedFileName,
                        MediaStore.Images.Thumbnails.MICRO_KIND));
                buttonLayout_play.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("mov")) {
                temp.setBackgroundColor(Color.rgb(132, 112, 255));
                buttonLayout_play.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")
                    || fileExtension.equalsIgnoreCase("pptm")) {
                temp.setImageResource(R.drawable.registration_ppt);
            }

            temp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (showInWebView
                            && !(fileExtension.equalsIgnoreCase("mp4")
                            || fileExtension.equalsIgnoreCase("vob")
                            || fileExtension.equalsIgnoreCase("mkv")
                            || fileExtension.equalsIgnoreCase("FLV")
                            || fileExtension.equalsIgnoreCase("3gp")
                            || fileExtension.equalsIgnoreCase("avi")
                            || fileExtension.equalsIgnoreCase("mov")
                            || fileExtension.equalsIgnoreCase("3g2"))
                            ) {

                        ViewProjector.getInstance().showInWebView(FileUtils.getFileName(attachmentDetails.getFile_path()), generatedFileName, VOCMainActivity.getInstance());
                    } else {
                        // The generated name is passed through getEncodedFileName before it is
                        // opened.
                        String tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                        ViewProjector.getInstance().openFile(tempFileName, VOCMainActivity.getInstance());
                    }
                }
            });

            FrameLayout buttonLayout = new FrameLayout(_activity);

            FrameLayout.LayoutParams buttonLayout_params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            buttonLayout_params.gravity = Gravity.RIGHT;

            buttonLayout.setLayoutParams(buttonLayout_params);


            TextView buttonclose = new TextView(_activity);
            buttonclose.setText(_activity.getResources().getString(R.string.PDI_CLOSE_IMAGE));
            buttonclose.setTextSize(20);
            buttonclose.setTextColor(Color.RED);

            FrameLayout.LayoutParams paramsButton = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            paramsButton.gravity = Gravity.TOP
                    | Gravity.RIGHT;
            // The 200-pixel left margin moves the close label to the right edge of the 200-pixel
            // preview.
            paramsButton.setMargins(200, 0, 0, 0);
            buttonclose.setLayoutParams(paramsButton);
            buttonclose.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.END);
            buttonclose.setGravity(Gravity.RIGHT);
            buttonLayout.addView(buttonclose);

            String typeCode = VOCMainActivity.getMainActivityInstance().getPreference("TYPECODE");
            buttonclose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Builds a confirmation dialog that cannot be cancelled by touch. The Yes and
                    // Cancel labels use LocalizationHelper's values when it returns non-null and
                    // otherwise the resource strings. The message uses the localized confirm text
                    // when it is non-null and non-empty, and otherwise the delete_image_msg
                    // resource.
                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            VOCMainActivity.getInstance()).create();

                    String strYes = _activity.getResources().getString(R.string.yes);
                    String strCancel = _activity.getResources().getString(R.string.cancel);
                    alertDialog.setCancelable(false);
                    if (LocalizationHelper.getInstance()
                            .getLabelDisplayValue(
                                    _activity.getResources().getString(
                                            R.string.Label_YES)) != null) {
                        strYes = LocalizationHelper.getInstance()
                                .getLabelDisplayValue(
                                        _activity
                                                .getResources()
                                                .getString(
                                                        R.string.Label_YES));

                    }

                    if (LocalizationHelper.getInstance()
                            .getLabelDisplayValue(
                                    _activity.getResources().getString(
                                            R.string.Label_Cancel)) != null) {
                        strCancel = LocalizationHelper.getInstance()
                                .getLabelDisplayValue(
                                        _activity
                                                .getResources()
                                                .getString(
                                                        R.string.Label_Cancel));

                    }
                    if (LocalizationHelper.getInstance()
                            .getMessageDisplayValue(
                                    VOCMainActivity.getInstance().getResources()
                                            .getString(R.string.Msg_confirm_delete)) != null &&
                            !LocalizationHelper.getInstance()
                                    .getMessageDisplayValue(
                                            VOCMainActivity.getInstance().getResources()
                                                    .getString(R.string.Msg_confirm_delete)).equals("")) {

                        alertDialog
                                .setMessage(LocalizationHelper.getInstance()
                                        .getMessageDisplayValue(
                                                VOCMainActivity.getInstance().getResources()
                                                        .getString(R.string.Msg_confirm_delete)));
                    } else {
                        alertDialog
                                .setMessage(VOCMainActivity.getInstance().getResources()
                                        .getString(R.string.delete_image_msg));
                    }

                    // Yes closes the dialog first and then removes this tile and its list entry
                    // for the captured field index.
                    alertDialog.setButton(
                            AlertDialog.BUTTON_POSITIVE,
                            strYes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    alertDialog.dismiss();
                                    deleteImage(index, tempLayout);
                                }
                            });

                    alertDialog.setButton(
                            AlertDialog.BUTTON_NEGATIVE,
                            strCancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    alertDialog.dismiss();
                                }
                            });

                    alertDialog.show();
                }
            });


            tempLayout.addView(temp);
            tempLayout.addView(buttonLayout);
            tempLayout.addView(buttonLayout_play);
            // The spinner is taken out before the tile is added, so tiles stay in list order at
            // the front of the strip and the spinner can only come back at the end. deleteImage
            // relies on a tile's position in the strip matching its position in the attachment
            // list.
            if (bar != null) {
                FormFragment.imagesLayout.get(index).removeView(bar);
            }
            FormFragment.imagesLayout.get(index).addView(tempLayout);
            // Stores the whole strip map under a key such as "0/2" for group 0 and child 2.
            sectionImagesLayout.put(_groupIndex + "/" + _childIndex, FormFragment.imagesLayout);

            // Adds the spinner back while fewer children exist than attachments. Example with 3
            // attachments: after the first tile there is 1 child, 1 < 3, so the spinner makes 2;
            // the second call removes it (1), adds a tile (2), 2 < 3, so it makes 3; the third
            // call removes it (2), adds a tile (3), and 3 < 3 is false, so no spinner remains.
            if (VOCMainActivity.isProgressRequiredForAttachment && bar != null
                    && FormFragment.imagesLayout.get(index).getChildCount() < _fieldData.get(_index).getAttachments().size()) {
                FormFragment.imagesLayout.get(index).addView(bar);
            }
            Log.v("Images count is : ", "" + FormFragment.imagesLayout.get(index).getChildCount());
            // The field's value is the strip's child count written as a string, and the validator
            // receives the same count.
            _fieldData.get(index).setValue("" + FormFragment.imagesLayout.get(index).getChildCount());

            VOCValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index, "" + FormFragment.imagesLayout.get(index).getChildCount());


        } catch (ArrayIndexOutOfBoundsException aBoundsException) {
            Log.e(loggerTag, aBoundsException.getMessage(), aBoundsException);
        } catch (IllegalStateException illegalStateException) {
            Log.e(loggerTag, illegalStateException.getMessage(), illegalStateException);
        } catch (OutOfMemoryError error) {
            Log.e(loggerTag, error.getMessage(), error);
        } catch (Exception exception) {
            Log.e(loggerTag, exception.getMessage(), exception);
        }

    }

    /**
     * Uses the tile's position in the strip as the position in the attachment list and removes
     * that entry only if it lies within the list's size. It then removes the tile and the spinner,
     * stores the new child count as the field value and validates the field again.
     */
    private void deleteImage(int index, FrameLayout tempLayout) {
        int ind = 0;

        ind = FormFragment.imagesLayout.get(index).indexOfChild(tempLayout);

        if (_fieldData.get(index).getAttachments().size() > 0
                && _fieldData.get(index).getAttachments().size() > ind) {


            _fieldData.get(index).getAttachments().remove(ind);


        }
        FormFragment.imagesLayout.get(index).removeView(tempLayout);

        if (bar != null) {

            FormFragment.imagesLayout.get(index).removeView(bar);
        }
        _fieldData.get(index).setValue("" + FormFragment.imagesLayout.get(index).getChildCount());
        VOCValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index, "" + FormFragment.imagesLayout.get(index).getChildCount());

    }

    private View.OnClickListener showAttachment(final String picPath) {
        return new View.OnClickListener() {


            public void onClick(View v) {

                try {

                    isCameraSelected = true;


                    if (picPath == null) {
                        return;
                    }

                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
                    Intent intent = Intent.createChooser(target, "Open File");
                    try {
                        if (intent.resolveActivity(_activity.getPackageManager()) != null) {
                            _activity.startActivity(intent);
                        } else {
                            System.out.println("in else of view intent");
                        }

                    } catch (Exception e) {
                        try {
                            System.out.println("Problem in opening pdf...");
                        } catch (Exception e2) {
                        }

                    }
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Opens a stream only to check that the file can be read; decoding is then done again from the
     * path with the options above, and the stream is closed in the finally block. A missing file
     * or a decode error gives null.
     */
    private Bitmap getImage(String path) {
        Bitmap b = null;

        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither = false;                     //Disable Dithering mode
        bfOptions.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
        bfOptions.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
        // Gives the decoder a 32 times 1024 = 32768-byte scratch buffer instead of letting it
        // allocate its own.
        bfOptions.inTempStorage = new byte[32 * 1024];


        File file = new File(path);
        FileInputStream fs = null;
        try {

            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }

        try {

            if (fs != null) {
                try {
                    b = BitmapFactory.decodeFile(file.getAbsolutePath(), bfOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return b;
    }

    /**
     * Decodes the whole stream and returns null on failure. The stream is left open, so closing it
     * is the caller's job.
     */
    public Bitmap inputstreamToBitMap(InputStream inputStream) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeStream(inputStream);

        } catch (Exception ex) {
            ex.getMessage();
        }
        return bmp;
    }

    /**
     * Runs downloadAttachments on a pool thread and hides the spinner on the UI thread when it
     * ends. Tiles are not built here; each downloadFile call posts to imageHandler instead.
     */
    private class DownloadImages extends MizeAsyncTask {

        @Override
        protected Void doInBackground() {


            downloadAttachments();

            return null;

        }

        @Override
        protected void onPostExecute() {

            _activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // addBitmap re-adds this same ProgressBar object, so once it is set to GONE
                    // here it stays invisible even when it is put back in the strip.
                    bar.setVisibility(View.GONE);


                }
            });

        }
    }

    /**
     * Builds the tile for the attachment at position msg.arg1. The lookup name is the entry's url,
     * or its name when url is null. The first branch runs when BitmapUtils holds no downloaded
     * attachment and cellular use is either accepted or needs no notification; it reads the bytes
     * from the local file if one exists. Otherwise the second branch reads the local file, or
     * falls back to BitmapUtils.attachment's bytes. Both branches add the tile to this instance's
     * strip.
     */
    public Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Stays this literal only if the url lookup below throws and leaves it unchanged.
            String temp = "TestingImagesFileName";

            AttachmentDetails attachmentDetails = new AttachmentDetails();

            try {
                temp = _fieldData.get(_index)
                        .getAttachments().get(msg.arg1).getUrl();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Attachments that were queued without an upload have no url, so their stored name is
            // used to find the local file.
            if (temp == null) {

                try {
                    temp = _fieldData.get(_index)
                            .getAttachments().get(msg.arg1).getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if ((BitmapUtils.attachment == null)
                    && (VOCMainActivity.isDownloadOKWithCellular ||
                    !ConnectionManager.getInstance().isCellularNetworkNotificationRequired(VOCMainActivity.getInstance()))) {

                File file = null;

                BitmapManager bmp = new BitmapManager(
                        VOCMainActivity.getInstance());

                String file_path = bmp.getAttachmentPath(
                        VOCMainActivity.getInstance(), temp);

                file = new File(file_path);

                // When no local file exists, the bytes stay unset and only the path and extension
                // are filled in before addBitmap is called.
                if (file.exists()) {
                    try {

                        InputStream inputStream = new FileInputStream(file);
                        byte[] imageBytes = FileUtils.getBytesFromInputStream(inputStream);
                        attachmentDetails.setBytes(imageBytes);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                attachmentDetails.setFile_path(file_path);
                attachmentDetails.setFileExtension(FileUtils.getFileExtension(VOCMainActivity.getInstance(), temp));
                addBitmap(attachmentDetails, _index, temp);

            } else {

                BitmapManager bmp = new BitmapManager(
                        VOCMainActivity.getInstance());
                String file_path = bmp.getAttachmentPath(
                        VOCMainActivity.getInstance(), temp);


                // Covers the case where cellular use was refused, a notification is required and
                // no local path exists; the path is then kept null, so the fallback below is used.
                if (!VOCMainActivity.isDownloadOKWithCellular
                        && ConnectionManager
                        .getInstance()
                        .isCellularNetworkNotificationRequired(
                                VOCMainActivity.getInstance())
                        && file_path == null) {

                    BitmapFactory.decodeResource(
                            VOCMainActivity.getInstance().getResources(),
                            R.drawable.no_image);
                    file_path = null;
                }

                File file = null;
                file = file_path != null ? new File(file_path) : null;

                if (file != null && file.exists()) {
                    try {
                        InputStream inputStream = new FileInputStream(file);
                        byte[] imageBytes = FileUtils.getBytesFromInputStream(inputStream);
                        attachmentDetails.setBytes(imageBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (BitmapUtils.attachment != null) {
                    // When no local file exists, the bytes come from BitmapUtils.attachment when one is held.
                    attachmentDetails.setBytes(BitmapUtils.attachment.getInputStream());
                }
                attachmentDetails.setFile_path(file_path);
                attachmentDetails.setFileExtension(FileUtils.getFileExtension(VOCMainActivity.getInstance(), temp));
                addBitmap(attachmentDetails, _index, temp);
            }
        }
    };

    /**
     * Shows a Yes/No dialog about using the cellular network. Its title, message and button labels
     * come from LocalizationHelper with the resource strings as defaults. Yes stores the consent
     * in the static VOCMainActivity.isDownloadOKWithCellular and then reopens the picker for
     * UPLOAD or continues downloading for DOWNLOAD. No stores a refusal and closes the dialog.
     */
    private void showCellularNetworkDialog(String type) {
        final AlertDialog alertDialog = new AlertDialog.Builder(_activity).create();
        String strYes;
        String strNo;

        LocalizationHelper tempLocalizationHelper = LocalizationHelper.getInstance();

        alertDialog.setTitle(tempLocalizationHelper.getLocaleString(_activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), _activity.getResources().getString(R.string.MESG_CELLULAR1)));
        alertDialog.setMessage(tempLocalizationHelper.getLocaleString(_activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), _activity.getResources().getString(R.string.MESG_CELLULAR2)));

        strYes = tempLocalizationHelper.getLocaleString(_activity.getResources().getString(R.string.Label_YES), _activity.getResources().getString(R.string.yes));
        strNo = tempLocalizationHelper.getLocaleString(_activity.getResources().getString(R.string.Label_NO), _activity.getResources().getString(R.string.no));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                VOCMainActivity.isDownloadOKWithCellular = true;

                if (type.equalsIgnoreCase(UPLOAD)) {
                    goToPickPhoto();
                } else if (type.equalsIgnoreCase(DOWNLOAD)) {
                    // Runs on the thread that handles the dialog click and continues from the
                    // current indexAttach, not from the start of the list.
                    downloadAttachments();
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                VOCMainActivity.isDownloadOKWithCellular = false;
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

}
