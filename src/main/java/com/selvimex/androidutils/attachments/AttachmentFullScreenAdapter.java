/*
 * Supplies one full-screen page per attachment to a ViewPager. Each page is inflated from a row
 * layout with a zoomable image and a play label. Image URLs (png, jpg, jpeg, gif, bmp) are loaded
 * from a local file with Glide, and other extensions show a type icon, with the play label shown
 * for video. A single tap on a non-image page opens the file through ViewProjector. The object
 * returned for each page is its root view, which isViewFromObject and destroyItem cast to
 * FrameLayout.
 */
package com.selvimex.androidutils.attachments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.ZoomImageView;
import com.selvimex.domain.common.EntityAttachment;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class AttachmentFullScreenAdapter extends PagerAdapter {

    /**
     * Set only by the two-argument constructor. getCount and every page lookup read it.
     */
    List<EntityAttachment> attachmentList;
    Activity mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Reassigned in each instantiateItem, so the field refers to the label of the page built most
     * recently.
     */
    TextView play_button;
    private Typeface mTypeface;

    public AttachmentFullScreenAdapter(Activity context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public AttachmentFullScreenAdapter(Activity context, List<EntityAttachment> list) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        attachmentList = list;
        // The icon-font typeface used to draw the play label.
        mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }


    @Override
    public int getCount() {
        return attachmentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, so the row layout's root must be a FrameLayout
        // for these casts.
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added to the pager at index 0 further down.
        View itemView = inflater.inflate(R.layout.attachment_fullscreen_rowlayout, null);
        ZoomImageView imageView = (ZoomImageView) itemView.findViewById(R.id.imageView);
        imageView.resetMatrix();
        play_button = (TextView) itemView.findViewById(R.id.txt_pager_play);
        play_button.setTypeface(mTypeface);
        imageView.setDoubleTapEnabled(true);
        imageView.zoomTo(4, 50);
        // The tap listener is attached before content loads, so it is in place even if the loading
        // below throws.
        openClickedItem(imageView, position);
        try {
            // A page whose name or URL is null or empty is still added to the pager, but it gets
            // no image.
            if (attachmentList != null &&
                    attachmentList.size() != 0 &&
                    attachmentList.get(position).getName() != null &&
                    !attachmentList.get(position).getName().isEmpty() &&
                    attachmentList.get(position).getUrl() != null &&
                    !attachmentList.get(position).getUrl().isEmpty()) {
                // Takes the extension after the last dot, e.g. "docs/manual.PDF" gives "PDF",
                // which matches "pdf" case-insensitively and shows the PDF icon.
                String fileExtension = FilenameUtils.getExtension(attachmentList.get(position).getUrl());
                String url = attachmentList.get(position).getUrl();

                if (checkImageExtension(url)) {
                    // The URL is resolved to a local file. When FileUtils returns null, only the
                    // placeholder drawable is shown.
                    File image = FileUtils.getFile(mContext, attachmentList.get(position).getUrl());
                    if (image != null) {
                        Glide.with(mContext)
                                .load(image)
                                .placeholder(R.drawable.cc_placeholder_img)
                                .error(R.drawable.cc_placeholder_img)
                                .into(imageView);

                    } else {
                        Glide.with(mContext)
                                .load(R.drawable.cc_placeholder_img)
                                .placeholder(R.drawable.cc_placeholder_img)
                                .error(R.drawable.cc_placeholder_img)
                                .into(imageView);
                    }
                    // The play label is hidden only for image pages and shown only for video
                    // types. Other types keep the layout's own visibility.
                    play_button.setVisibility(View.GONE);

                } else if (fileExtension.equalsIgnoreCase("txt") ||
                        fileExtension.equalsIgnoreCase("log")) {
                    setImageToGlide(imageView, R.drawable.registration_txt2);
                } else if (fileExtension.equalsIgnoreCase("docx") ||
                        fileExtension.equalsIgnoreCase("doc")) {
                    setImageToGlide(imageView, R.drawable.registration_dox2);
                } else if (fileExtension.equalsIgnoreCase("pdf")) {
                    setImageToGlide(imageView, R.drawable.registration_pdf2);
                } else if (fileExtension.equalsIgnoreCase("xlsx") ||
                        fileExtension.equalsIgnoreCase("xls")) {
                    setImageToGlide(imageView, R.drawable.registration_xls2);
                } else if (fileExtension.equalsIgnoreCase("css")) {
                    setImageToGlide(imageView, R.drawable.registration_css2);
                } else if (fileExtension.equalsIgnoreCase("xml")) {
                    setImageToGlide(imageView, R.drawable.registration_xml2);
                } else if (fileExtension.equalsIgnoreCase("mp4") ||
                        fileExtension.equalsIgnoreCase("vob") ||
                        fileExtension.equalsIgnoreCase("mkv") ||
                        fileExtension.equalsIgnoreCase("FLV") ||
                        fileExtension.equalsIgnoreCase("3gp") ||
                        fileExtension.equalsIgnoreCase("avi") ||
                        fileExtension.equalsIgnoreCase("3g2")) {
                    setImageToGlide(imageView, R.drawable.image_video);
                    play_button.setText(mContext.getString(R.string.PLAY_IMAGE));
                    play_button.setVisibility(View.VISIBLE);
                }else if (fileExtension.equalsIgnoreCase("mov")) {
                    setImageToGlide(imageView, R.drawable.image_video);
                    play_button.setText(mContext.getString(R.string.PLAY_IMAGE));
                    play_button.setVisibility(View.VISIBLE);
                } else if (fileExtension.equalsIgnoreCase("ppt") ||
                        fileExtension.equalsIgnoreCase("pptx") ||
                        fileExtension.equalsIgnoreCase("pptm")) {
                    setImageToGlide(imageView, R.drawable.registration_ppt);
                } else {
                    setImageToGlide(imageView, R.drawable.default_img);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ViewPager) container).addView(itemView, 0);
        return itemView;
    }

    /**
     * Loads a drawable resource into the page, with the shared placeholder shown while loading and
     * on error.
     */
    private void setImageToGlide(ZoomImageView imageView, int imageSource){
        Glide.with(mContext)
                .load(imageSource)
                .placeholder(R.drawable.cc_placeholder_img)
                .error(R.drawable.cc_placeholder_img)
                .into(imageView);
    }

    //open the selected non-image file using ViewProjector.getInstance().openFile()
    private void openClickedItem(ZoomImageView page, final int pos) {
        // Taps on image pages do nothing. Any other page with a URL is opened through
        // ViewProjector using its encoded file name.
        page.setSingleTapListener(new ZoomImageView.OnZoomImageViewSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                Log.e("jdoe==TAG", "This page was clicked: " + pos);
                if(attachmentList != null &&
                        attachmentList.get(pos) != null &&
                        attachmentList.get(pos).getUrl() != null &&
                        !checkImageExtension(attachmentList.get(pos).getUrl())){

                    String tempFileName = CommonUtilities.getInstance().getEncodedFileName(attachmentList.get(pos).getUrl());
                    ViewProjector.getInstance().openFile(tempFileName, mContext);

                }

            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added to the container.
        container.removeView((FrameLayout) object);
    }

    /**
     * Returns true only for the five image extensions, compared case-insensitively, e.g.
     * "photo.JPG" gives true. A null or empty name, or one with no extension, gives false.
     */
    private boolean checkImageExtension(String filename) {
        boolean isImage = false;
        if (filename != null && !filename.isEmpty()) {
            String temp_extension = FilenameUtils.getExtension(filename);
            if (temp_extension.equalsIgnoreCase("png") ||
                    temp_extension.equalsIgnoreCase("jpg") ||
                    temp_extension.equalsIgnoreCase("jpeg") ||
                    temp_extension.equalsIgnoreCase("gif") ||
                    temp_extension.equalsIgnoreCase("bmp")) {
                isImage = true;
            }
        }

        return isImage;
    }
}
