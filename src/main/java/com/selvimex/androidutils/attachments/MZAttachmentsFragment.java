/*
 * Shows an entity's attachments in a list and lets the user add more by picking content,
 * optionally annotating a picked image, and uploading it. onCreateView creates the shared
 * attachmentsList, then calls the subclass hooks: showAttachments fills the list and
 * addRequiredSBEntityDetails sets the public entity fields. Picked content flows from showChooser
 * (request 1120) into onActivityResult. From there it either goes to EditImageActivity (request
 * 1099) or goes through AttachmentManager.fetchAttachment, a size check, uploadAttachment and
 * BitmapManager.uploadBitmap. A successful upload appends an EntityAttachment and rebuilds the
 * adapter, and tapping a row opens a full-screen activity or falls back to openAttachment.
 */
package com.selvimex.androidutils.attachments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base fragment for attachment screens; subclasses decide where existing attachments come from and
 * which entity new uploads belong to, while this class owns the picking, editing and upload flow.
 */
public abstract class MZAttachmentsFragment extends Fragment
{
    private LinearLayout empty_layout;
    private FloatingActionButton fabAddAttach;
    /**
     * Shared with subclasses: filled by showAttachments and appended to after each successful
     * upload. uploadAttachment refuses new uploads once it holds 25 entries.
     */
    public ArrayList<EntityAttachment> attachmentsList;
    /**
     * Stays null until setAdapterToList first runs. While null, row taps go to openAttachment
     * instead of the full-screen activity, and getAttachmentsList returns null.
     */
    private MZAttachmentAdapter attachmentsListAdapter;
    /**
     * Written from the fetch callback in the multi-select loop so that an oversized file stops the
     * remaining items from being fetched.
     */
    private boolean isLimitReached;
    private ListView attachmentsListView;
    private BitmapManager bitmapManager;

    /**
     * Must be non-empty by the time an upload completes, or the uploaded file is logged and not
     * added to the list; subclasses are expected to set it in addRequiredSBEntityDetails.
     */
    public String entityAttachmentType;
    /**
     * Optional: only copied onto new attachments when non-empty.
     */
    public String entityAttachmentEntityName;
    /**
     * Optional: copied with the entity name onto new attachments when non-empty.
     */
    public String entityId;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.entity_attachments_frag, container, false);
        initViews(view);
        // The list is created before showAttachments runs so the subclass can add to it; each new
        // view starts from an empty list.
        attachmentsList = new ArrayList<EntityAttachment>();
        fabAddAttach.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                uploadAttachments();
            }
        });
        // get Attachments
       showAttachments();

        // An empty list leaves the ListView without an adapter, so the adapter stays null until
        // the first upload rebuilds it.
        if (attachmentsList.size() > 0) {
            setAdapterToList(attachmentsList, false);
        }

        // Runs after the existing attachments load; the entity fields it sets are read later,
        // inside the upload callback.
        addRequiredSBEntityDetails();
        attachmentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The whole adapter list is serialized to JSON so the full-screen activity can
                // page through every attachment, not only the tapped one.
                if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("ENTITY_ATTACHMENT", new Gson().toJson(attachmentsListAdapter.getAttachmentList()));
                    // A row with a null URL still opens the full-screen activity, but without a
                    // selected item.
                    if (attachmentsListAdapter.getAttachmentList().get(position).getUrl() != null) {
                        bundle.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
                        // Non-image URLs also get DIRECT_OPEN_URL; for example "report.pdf" gets
                        // both extras, while "photo.JPG" gets only SELECTED_IMAGE because the
                        // extension check ignores case.
                        if (!isImageExtension(attachmentsListAdapter.getAttachmentList().get(position).getUrl()))
                            bundle.putString("DIRECT_OPEN_URL", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
                    }
                    Intent intent = new Intent(getActivity(), AttachmentFullScreenActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // The thumbnail's tag tells openAttachment whether the row shows the default
                    // placeholder image.
                    openAttachment(position, view.getTag(R.id.iv_attachment_thumbnail));
                }

            }


        });
        return view;
    }

    /**
     * Hook for subclasses to set entityAttachmentType, entityAttachmentEntityName and entityId
     * before any upload finishes.
     */
    public abstract void addRequiredSBEntityDetails();

    /**
     * Hook for subclasses to fill attachmentsList; it runs before the adapter is first set.
     */
    public abstract void showAttachments();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The add button only opens the chooser; uploads start from the chooser's result.
     */
    private void uploadAttachments() {
        showChooser();
    }

    private void initViews(View view)
    {
        attachmentsListView = (ListView) view.findViewById(R.id.ea_attachments_list);
        empty_layout = (LinearLayout) view.findViewById(R.id.ll_empty);
        // One BitmapManager per view, used both to upload files and to store the uploaded bytes
        // under the server's generated name.
        bitmapManager = new BitmapManager(getActivity());
        this.fabAddAttach = ((FloatingActionButton) view.findViewById(R.id.ea_fab_attachment));
        fabAddAttach.setImageResource(R.drawable.icon_plus);
        fabAddAttach.setSize(FloatingActionButton.SIZE_NORMAL);

    }

    private void showChooser() {

        // Request code 1120 is matched in onActivityResult to handle the chooser's result.
        startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(getActivity()), 1120);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The annotation feature flag is only read for a successful chooser result; other
            // paths leave it false.
            boolean isFeatureImgAnnatnsExist = false;
            if (requestCode == 1120)
            {
                if (resultCode == getActivity().RESULT_OK) {
                    isFeatureImgAnnatnsExist = AccessControlManager.getInstance().isFeatureIncluded(
                            getActivity(), "FEATURE_IMAGE_ANNOTATION");
                    // A result carrying a URI or clip data came from the gallery or file picker.
                    // Otherwise the capture files held by AttachmentManager are checked, first the
                    // photo and then the video.
                    if (data != null && data.getData() != null
                            || (data != null && data.getClipData() != null))
                    { // user selected from gallery or files
                        // Clip data is checked before getData, so a multi-select result always
                        // takes the loop even if a single URI is also set.
                        if (data.getClipData() != null && data.getClipData().getItemCount() > 0)
                        {
                            isLimitReached = false;
                            for (int i = 0; i < data.getClipData().getItemCount(); i++)
                            {
                                String temp_extension = FileUtils.getFileExtension(getActivity(), data.getClipData().getItemAt(0).getUri());
                                // Only a one-item clip whose extension is png, jpg, jpeg, gif or
                                // bmp goes to the editor, and only with the feature enabled. For
                                // example, one "jpg" goes to the editor, while two "jpg" items are
                                // each fetched and uploaded directly.
                                if (data.getClipData().getItemCount() == 1 && temp_extension != null
                                        && isFeatureImgAnnatnsExist && (temp_extension.equalsIgnoreCase("png")
                                        || temp_extension.equalsIgnoreCase("jpg")
                                        || temp_extension.equalsIgnoreCase("jpeg")
                                        || temp_extension.equalsIgnoreCase("gif")
                                        || temp_extension.equalsIgnoreCase("bmp")))
                                {  // user select 1 image form gallary or file
                                    File file = FileUtils.getFile(getActivity(), data.getClipData().getItemAt(0).getUri());
                                    String strUri;
                                    // If the URI cannot be resolved to a local file, the raw
                                    // content URI string is passed to the editor instead.
                                    if (file == null)
                                        strUri = data.getClipData().getItemAt(0).getUri().toString();
                                    else
                                        strUri = Uri.fromFile(file).toString();
                                    // A fresh image file is created as the editor's output target;
                                    // the editor returns that path in "extra_output", which the
                                    // 1099 branch reads.
                                    startEditImageActivity(strUri, Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(),
                                            1099);
                                } else {  // user select multiple images or imgAnnotationFeature not exist
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data.getClipData().getItemAt(i).getUri(),
                                            new AttachmentListener() {
                                                @Override
                                                public void onAttachmentFetchingStarted() {
                                                }

                                                @Override
                                                public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                                    // Files whose reported size is 50 or more are not
                                                    // uploaded; a warning is shown and the flag is set
                                                    // so the loop stops after this item.
                                                    if (attachmentDetails.getFileSize() < 50.0F) {
                                                        uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(),
                                                                attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                                    } else {
                                                        Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                                        isLimitReached = true;
                                                    }
                                                }
                                            });
                                }
                                // isLimitReached is a field set from the fetch callback and is
                                // cleared before each loop starts.
                                if (isLimitReached) {
                                    break;
                                }
                            }
                        }
                        else if (data.getData() != null)
                        {  // user select only 1 image form gallary or file
                            try {
                                String temp_extension = FileUtils.getFileExtension(getActivity(), data.getData());
                                // Same image-extension rule as the multi-select branch, applied to
                                // the single picked URI.
                                if (isFeatureImgAnnatnsExist && temp_extension != null && (temp_extension.equalsIgnoreCase("png")
                                        || temp_extension.equalsIgnoreCase("jpg")
                                        || temp_extension.equalsIgnoreCase("jpeg")
                                        || temp_extension.equalsIgnoreCase("gif")
                                        || temp_extension.equalsIgnoreCase("bmp")))
                                {
                                    File file = FileUtils.getFile(getActivity(), data.getData());
                                    String strUri;
                                    if (file == null)
                                        strUri = data.getData().toString();
                                    else
                                    {
                                        strUri = Uri.fromFile(file).toString();
                                    }
                                    startEditImageActivity(strUri,
                                            Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(), 1099);
                                } else {
                                    // Passes the whole result Intent rather than just its URI.
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data, new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {
                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            if (attachmentDetails.getFileSize() < 50.0F) {
                                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                            } else {
                                                Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                            }

                                        }
                                    });
                                }
                            }catch (Exception ex) {
                                // A failure on this single-item path is only logged; it never
                                // reaches the outer catch, so no toast is shown.
                                ex.printStackTrace();
                            }
                        }
                    } else if (AttachmentManager.getInstance().getImageFile() != null && AttachmentManager.getInstance().getImageFile().exists()) {
                        try
                        {
                            // A camera photo goes to the editor only when the annotation feature
                            // is enabled; otherwise it is uploaded as captured.
                            if (isFeatureImgAnnatnsExist) {
                                startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(),
                                        Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(), 1099);
                            } else {
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                        } catch (Exception e) {
                            // If starting the editor throws, the unedited photo is uploaded
                            // instead, so the capture is not lost.
                            fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());

                        }
                    } else if (AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()) {
                        // Recorded video never goes through the editor; it is fetched and uploaded
                        // directly.
                        fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                    }
                }
            }
            // The editor's result is handled without checking resultCode; it proceeds only when
            // the returned Intent carries the "extra_output" path.
            if (requestCode == 1099) {
                if (data != null && data.getStringExtra("extra_output") != null) {
                    AttachmentManager.getInstance().fetchAttachment(getActivity(), Uri.parse(data.getStringExtra("extra_output")),
                            new AttachmentListener() {
                                @Override
                                public void onAttachmentFetchingStarted() {
                                }

                                @Override
                                public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                    if (attachmentDetails.getFileSize() < 50.0F) {
                                        uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(),
                                                attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                                    } else {
                                        Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            // Any exception in the handling above becomes a generic toast. An OutOfMemoryError is
            // only logged, with no message to the user.
            System.out.println("exception in adding photo: " + e.getMessage());
            Toast.makeText(getActivity(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one fetched file and, on success, turns the server's first returned item into an
     * EntityAttachment that is appended to attachmentsList and shown.
     */
    private void uploadAttachment(String path, final byte[] bytes, final String fileName, String fileExtension) {
        System.out.println("attach...filename === "+fileName);
        // The 25-entry cap is checked when the upload starts: a list of 24 may upload, a list of
        // 25 gets the limit dialog instead.
        if(attachmentsList!=null && attachmentsList.size() < 25) {
            BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
                @Override
                public void onBitmapUploadTaskStarted() {
                }

                @Override
                public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null) {
                        final Gson gson = new Gson();
                        if (mizeResponse != null) {
                            try {
                                // A response with no meta or no status gets a plain "upload
                                // failed" toast. A status other than SUCCESS shows the server's
                                // messages.
                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            String jsonString = gson.toJson(mizeResponse.getItems());
                                            // The items are serialized back to JSON and only the
                                            // first element is read. An empty array throws
                                            // JSONException, which is caught and logged below.
                                            jsonString = new JSONArray(jsonString).getJSONObject(0).toString();
                                            MZUploadFile uploadFile = new Gson().fromJson(jsonString, MZUploadFile.class);

                                            //set entity Attachment.
                                            if (entityAttachmentType!=null && !entityAttachmentType.isEmpty()) {
                                                EntityAttachment entityAttachment = new EntityAttachment();
                                                entityAttachment.setType(entityAttachmentType);

                                                if (entityAttachmentEntityName != null && !entityAttachmentEntityName.isEmpty()) {
                                                    entityAttachment.setEntityName(entityAttachmentEntityName);
                                                }

                                                if (entityId != null && !entityId.isEmpty()) {
                                                    entityAttachment.setEntityName(entityAttachmentEntityName);
                                                    entityAttachment.setEntityId(entityId);
                                                }

                                                // The URL is the server-generated name, and the
                                                // display name joins the original name with that
                                                // name's extension. For example, fileName "IMG_1"
                                                // and generated "a1b2.jpg" give "IMG_1.jpg".
                                                entityAttachment.setUrl(uploadFile.getGeneratedFileName());
                                                String fileExtension = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
                                                entityAttachment.setName(fileName + "." + fileExtension);
                                                System.out.println("attach...uploaded filename === "+fileName);

                                                attachmentsList.add(entityAttachment);

                                                // The encoded name is only logged here;
                                                // openAttachment computes the same encoding when a
                                                // row is opened.
                                                String uploadGenFile = CommonUtilities.getInstance().
                                                        getEncodedFileName(uploadFile.getGeneratedFileName());

                                                System.out.println("attach...uploadGenFile filename === "+uploadGenFile);

                                                // Stores the fetched bytes under the generated file
                                                // name, which is the same value saved as the
                                                // attachment's URL.
                                                bitmapManager.copyInputStreamToFile(getActivity(), bytes, uploadFile.getGeneratedFileName());
                                                // isNewMode true marks the rebuilt adapter as
                                                // showing a list that includes new uploads.
                                                setAdapterToList(attachmentsList, true);

                                            } else {
                                                Log.e("MZATTACHMENTSFRAGMENT", "entityType is null/empty...");
                                            }
                                        }
                                    } else {
                                        // Server rejections are reported through the response's
                                        // app messages instead of a generic toast.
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
        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.info),
                    getString(R.string.MAX_ATTACH_LIMIT_MSG) +" 25 "+getString(R.string.ATTACHMENTS),
                    getString(R.string.Label_OK));
        }

    }
    /**
     * Builds a new adapter each time instead of notifying the old one, so the ListView always
     * reflects the list passed in.
     */
    public void setAdapterToList(ArrayList<EntityAttachment> attachmentsList, boolean isNewMode)
    {
        attachmentsListAdapter = new MZAttachmentAdapter(getActivity(), attachmentsList, isNewMode);
        attachmentsListView.setAdapter(attachmentsListAdapter);
    }

    /**
     * Joins each message's shortDesc with a trailing newline; for example, messages "A" and "B"
     * give "A\nB\n". No dialog is shown when there are no messages.
     */
    private void handleFailureData(ResponseMeta meta) {
        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), metaStr, getActivity().getString(R.string.ok));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same source path is sent as both "file_path" and "intent_uri"; an empty path shows a
     * toast and does not start the editor.
     */
    private void startEditImageActivity(String editImagePath, String outputPath, int requestCode) {
        if (TextUtils.isEmpty(editImagePath)) {
            Toast.makeText(getActivity(), R.string.no_choose, Toast.LENGTH_SHORT).show();
        } else {
            Intent intentEditImageActivity = new Intent(getActivity(),
                    EditImageActivity.class);
            intentEditImageActivity.putExtra("file_path", editImagePath);
            intentEditImageActivity.putExtra("extra_output", outputPath);
            intentEditImageActivity.putExtra("intent_uri", editImagePath);
            startActivityForResult(intentEditImageActivity, requestCode);
        }
    }

    /**
     * Shared fetch, size check and upload used for camera photos and videos; it does not touch the
     * multi-select limit flag.
     */
    private void fetchAttachment(Uri uri) {
        AttachmentManager.getInstance().fetchAttachment(getActivity(), uri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {
            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                if (attachmentDetails.getFileSize() < 50.0F) {
                    uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(),
                            attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
                } else {
                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                }
            }
        });
    }


    /**
     * Only reached when the adapter is null. It indexes attachmentsList directly with the tapped
     * position and does nothing if that list is null or empty.
     */
    private void openAttachment(int pos, Object imgTag) {
        if (attachmentsList != null && attachmentsList.size() > 0) {
            String tempFileName;
            String generatedFileName = attachmentsList.get(pos).getUrl();
            String fileExtension = FileUtils.getExtension(generatedFileName);

            // The tag is cast to int, so the thumbnail tag is expected to be an Integer drawable
            // id. A row still showing the default image gets a corrupted-file or unsupported-file
            // toast instead of opening.
            if (imgTag != null && (int) imgTag == R.drawable.default_img) {
                // A "corrupt" extension on the stored URL selects the corrupted-file message;
                // every other extension gets the localized unsupported-file message.
                if (fileExtension.equalsIgnoreCase("corrupt")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.MSG_CORRUPTED_FILE), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                }
            } else {

                // The generated name is encoded the same way as after upload before being handed
                // to ViewProjector to open.
                tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                ViewProjector.getInstance().openFile(tempFileName, getActivity());
            }
        }
    }

    /**
     * Returns true for png, jpg, jpeg, gif or bmp in any case; for example, "a.PNG" is true, while
     * "a.pdf", null and "" are false.
     */
    private boolean isImageExtension(String filename){
        boolean isImage = false;
        if(filename!=null && !filename.isEmpty()){
            String temp_extension = FilenameUtils.getExtension(filename);
            if (temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg") ||temp_extension.equalsIgnoreCase("jpeg")
                    || temp_extension.equalsIgnoreCase("gif") || temp_extension.equalsIgnoreCase("bmp")) {
                isImage = true;
            }
        }
        return isImage;
    }

    /***
     * add/update attachment adapter to show updated/filtered attachment list
     * after updating the selected attachment list by user.
     * @param  isNew
     */
    public void updateAdapter(boolean isNew){
        // Rebuilds from the fragment's own attachmentsList, so changes made to that list by
        // callers become visible.
        setAdapterToList(attachmentsList, isNew);
    }

    /**
     * get selected attachment
     * @return the adapter's attachments, or null if no adapter is set
     */
    public List<EntityAttachment> getAttachmentsList(){
        return attachmentsListAdapter!=null?attachmentsListAdapter.getAttachmentsList():null;
    }



}
