/*
 * Shows the downloaded attachments of the business entity held by Customer360ViewActivity as one
 * page among the paged Customer360 sections. onCreateView reads the entity, wires the
 * previous/next arrows to the activity and starts displayAttachmentDetails. When the entity has
 * attachments and the network is up, that starts a DownloadAttachment task. The task fetches every
 * attachment into mMapImages on a worker thread, then displayAttachments builds the attachment
 * layout on the UI thread. The activity singleton supplies the context, entity and paging for
 * every step.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Customer360AttachmentsFragment extends Fragment {

    private BitmapManager bitmapManager;
    private TextView leftArrow, rightArrow, screenCount;
    Typeface typeFace;
    BusinessEntity businessEntityObj;
    LinearLayout llmainLayout;
    /**
     * File name to downloaded bytes; filled by downloadAttachment during the background task and
     * read once by displayAttachments after it ends. Two attachments with the same file name leave
     * only the later one's bytes.
     */
    private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.customer360_attachments_details,
                container, false);
        // The icon font is loaded from the activity's assets each time the view is created and
        // applied to both arrow TextViews, whose text is drawn as glyphs.
        typeFace = Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        // May be null; displayAttachmentDetails then does nothing, so the page shows only its
        // layout and header.
        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
        this.initializeViews(view);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Customer360ViewActivity.getInstance().moveToPrev();
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Customer360ViewActivity.getInstance().moveToNext();
            }
        });
        // The activity's static back-arrow TextView gets its glyph from the shared back_arrow_font
        // string.
        Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
        // The download starts before the header label is set, but its results reach the layout
        // only later in onPostExecute.
        this.displayAttachmentDetails();
        this.displayLocaleLabels(view);

        return view;
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the activity gets this page's section
        // TextView whenever the page comes back into view.
        Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
    }

    private void initializeViews(final View view) {
        this.leftArrow = (TextView) view.findViewById(R.id.cust_info_image_arrow_prev);
        this.rightArrow = (TextView) view.findViewById(R.id.cust_info_image_arrow_next);
        this.screenCount = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        this.bitmapManager = new BitmapManager(Customer360ViewActivity.getInstance());
        this.llmainLayout = (LinearLayout) view.findViewById(R.id.main_attach_layout);

    }

    private void displayAttachmentDetails() {
        try {
            if (businessEntityObj != null) {
                // Nothing is downloaded and no dialog appears when the attachment list is null or
                // empty.
                if (businessEntityObj.getAttachments() != null && businessEntityObj.getAttachments().size() > 0) {
                    if (ConnectionManager.getInstance().isInternetAvailable(Customer360ViewActivity.getInstance())) {
                        this.downloadAttachments();
                    }
                    else {
                        // With no network, an info dialog is shown instead and no download is
                        // tried again from this fragment.
                        CommonUtilities.getInstance().showDialog(Customer360ViewActivity.getInstance(), null,
                                Customer360ViewActivity.getInstance().getString(R.string.MSG_INFO),
                                Customer360ViewActivity.getInstance().getString(R.string.MSG_NETWORK_INFO),
                                Customer360ViewActivity.getInstance().getString(R.string.MSG_OK));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void downloadAttachments() {
        // Runs on MizeAsyncTask.THREAD_POOL rather than AsyncTask's default serial executor.
        new DownloadAttachment().executeOnExecutor(
                MizeAsyncTask.THREAD_POOL);
    }

    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;

        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss it before onPostExecute
            // closes it.
            progress = ProgressDialog.show(getActivity(),
                    null, null, true, false);
            progress.setContentView(R.layout.progress_bar_layout);
            TextView t = (TextView) progress.findViewById(R.id.txtLoading);
            progress.show();
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Runs on the UI thread after every download has been tried, so the layout is built
            // once from the full map.
            displayAttachments();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            try {
                // Downloads run one after another in list order; a failure inside
                // downloadAttachment is caught there, so the remaining attachments are still
                // fetched.
                for (int i = 0; i < businessEntityObj.getAttachments().size(); i++) {
                    downloadAttachment(businessEntityObj.getAttachments().get(i).getUrl(), businessEntityObj.getAttachments().get(i).getName());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    public void downloadAttachment(String url, String attchName) {
        FileAttachment fileAttachment;
        try {
            // A null result, for example when nothing was downloaded, adds no entry to the map.
            fileAttachment = bitmapManager.downloadBitmap(url, attchName);
            if (fileAttachment != null) {
                this.mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    public void displayAttachments() {
        try {
            Iterator<Map.Entry<String, byte[]>> it = mMapImages.entrySet().iterator();
            AttachmentsView attachmentsView = new AttachmentsView();
            // The map's iterator is passed with the entity's attachment list. HashMap order need
            // not match the list order.
            RelativeLayout rLayout = attachmentsView.getAttachmentsLayout(Customer360ViewActivity.getInstance(), it,
                    businessEntityObj.getAttachments());

            // The built layout is added only if at least one download succeeded; with an empty map
            // the page stays blank.
            if (mMapImages.size() > 0) {
                this.llmainLayout.addView(rLayout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayLocaleLabels(View rootView) throws RuntimeException {
        TextView businessObjHeader = (TextView) rootView.findViewById(R.id.cust_info_txt_header);
        // The layout's own header text stays unless LocalizationHelper returns a value for the
        // attachments label key.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ATTACHMENTS)) != null) {
            businessObjHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ATTACHMENTS)));
        }
    }
}
