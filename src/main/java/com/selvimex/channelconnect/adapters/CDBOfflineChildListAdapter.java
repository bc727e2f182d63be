/*
 * Binds a list of Couchbase Lite documents to offline rows and lets the user start a download from
 * a row. Each row shows a title, summary, timestamp, source, a content-type icon and a
 * download-status icon. getView recycles rows through a ViewHolder kept as the view tag and
 * assigns it to the shared viewHolder field. setValues and setDownloadImage then write through
 * that field, so they must run only after getView sets it. Tapping the status icon stores the
 * row's document in the CDBOfflineDataHolder singleton. downloadOrUpdateDocument reads it back and
 * extracts its fields, and startDownloadingHTMLPage hands them to DownloadHtmlManager, whose
 * completion callback restores the icon and rebinds the list.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.channelconnect.R;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;

import java.util.List;

public class CDBOfflineChildListAdapter extends BaseAdapter {

    Activity context;
    LayoutInflater inflater = null;
    /**
     * Holder of the row most recently bound by getView; setValues and setDownloadImage take no
     * holder argument and write through this field, which every getView call overwrites.
     */
    ViewHolder viewHolder = null;
    List<Document> documentList;
    boolean downloadStatus;
    /**
     * Font applied to the two icon TextViews, which display the ICON_* string resources as text.
     */
    Typeface typeFace;


    /**
     * documentList must not be null, because getCount calls size() on it directly.
     */
    public CDBOfflineChildListAdapter(Activity context, List<Document> documentList) {
        this.documentList = documentList;
        this.context = context;
    }

    public int getCount() {
        return documentList.size();
    }

    public Object getItem(int position) {
        return documentList.get(position);

    }

    /**
     * Returns 0 for every position, so row ids do not tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = context.getLayoutInflater();
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kc_offline_view_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.offlineTitleName = (TextView) convertView.findViewById(R.id.kcOfflineTitle);
            viewHolder.offlineTxt = (TextView) convertView.findViewById(R.id.kcOfflineSummary);
            viewHolder.offlineTitleDetails = (TextView) convertView.findViewById(R.id.kcofflineDetails);
            viewHolder.offlinedate_statustext = (TextView) convertView.findViewById(R.id.date_statustext);
            viewHolder.offlinecurrentdate = (TextView) convertView.findViewById(R.id.currentdate);
            viewHolder.offlineTitleIcon = (TextView) convertView.findViewById(R.id.kcOfflineTitleIcon);
            viewHolder.progressbar = (ProgressBar) convertView.findViewById(R.id.progress_Status);
            viewHolder.downloadimage = (TextView) convertView.findViewById(R.id.img_Status);

            viewHolder.downloadimage.setTypeface(typeFace);
            viewHolder.offlineTitleIcon.setTypeface(typeFace);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Captures this row's holder in a final local so the click listener updates this row even
        // after later getView calls reassign the viewHolder field.
        final ViewHolder selected_ViewHolder = viewHolder;

        // The listener is replaced on every bind, so a recycled row's icon downloads the document
        // at the row's current position.
        viewHolder.downloadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CDBOfflineDataHolder.getInstance().setDocumentObj(documentList.get(position));
                downloadOrUpdateDocument(selected_ViewHolder);
            }
        });

        // Must come after viewHolder is assigned above, since setValues writes through that field.
        setValues(position);

        return convertView;
    }

    /**
     * Reads the document from the singleton rather than from a parameter, so it acts on the
     * document stored last; if none is stored it does nothing.
     */
    public void downloadOrUpdateDocument(ViewHolder viewHolder) {

        Document selectedDocument = CDBOfflineDataHolder.getInstance().getDocumentObj();

        if (selectedDocument != null) {
            // The progress bar replaces the status icon until onDownloadCompleted swaps them back.
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            viewHolder.downloadimage.setVisibility(View.GONE);
            String contentType = null;
            // Every property here except contentType is converted with toString() unchecked, so
            // the document must carry id, content, source, title, accessURL and the type key named
            // by CouchbaseHandler.
            String selected_ko_id = selectedDocument.getProperty("id").toString();
            String selected_resultsummarytxt = selectedDocument.getProperty("content").toString();
            String selected_resultdetails = selectedDocument.getProperty("source").toString();
            if (selectedDocument.getProperty("contentType") != null)
                contentType = selectedDocument.getProperty("contentType").toString();
            String docTitle = selectedDocument.getProperty("title").toString();
            String selected_type = selectedDocument.getProperty(CouchbaseHandler.getInstance().getCouchDBDocTypeKey()).toString();

            String weburl_offline = selectedDocument.getProperty("accessURL").toString();
            // The brand comes from the offline object held in the singleton, not from the
            // document.
            String selectedBrand = CDBOfflineDataHolder.getInstance().getCDBOfflineObject().getBrand().toString();

            startDownloadingHTMLPage(docTitle, selected_type, selected_ko_id, selectedBrand, weburl_offline, contentType, selected_resultsummarytxt, selected_resultdetails,viewHolder);

        }
    }

    private void startDownloadingHTMLPage(final String docTitle, final String selected_type, final String selected_ko_id, final String selectedBrand,
                                          final String weburl_offline,final String contentType,final String selected_resultsummarytxt,final String selected_resultdetails, final ViewHolder viewHolder ) {

        // The holder is passed to the manager and is expected back as the object argument of
        // onDownloadCompleted.
        DownloadHtmlManager.getInstance().download(context, docTitle, selected_type, selected_ko_id, weburl_offline, selectedBrand, contentType, selected_resultsummarytxt, selected_resultdetails, viewHolder,new DownloadListener() {
            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadProgress(final Integer syncProgress) {
            }

            @Override
            public boolean onDownloadCompleted(boolean status,Object object) {
                // Casts the returned object back to a row holder, so the manager must pass back
                // the ViewHolder it was given.
                ViewHolder vh = (ViewHolder) object;
                vh.progressbar.setVisibility(View.GONE);
                vh.downloadimage.setVisibility(View.VISIBLE);
                // true shows the done icon in the header colour; false shows the warning icon in
                // the failure colour.
                if (status) {
                    vh.downloadimage.setText(R.string.ICON_DOWNLOAD_DONE);
                    vh.downloadimage.setTextColor(context.getResources().getColor(R.color.expListGroupHdrColor));

                } else {
                    vh.downloadimage.setText(R.string.ICON_WARNING);
                    vh.downloadimage.setTextColor(context.getResources().getColor(R.color.download_failed));
                }
                // Rebinding makes getView call setValues again, which resets each row's icon from
                // its document's downloadStatus property.
                notifyDataSetChanged();
                return status;
            }
        });
    }

    private void setValues(int position) {
        // When the list or this position's document is null, nothing is bound and a recycled row
        // keeps its previous text.
        if (documentList != null && documentList.get(position) != null) {
            viewHolder.offlineTitleName.setText(documentList.get(position).getProperty("title").toString());
            viewHolder.offlineTxt.setText(documentList.get(position).getProperty("content").toString());
            viewHolder.offlinecurrentdate.setText(documentList.get(position).getProperty("timeStamp").toString());
            viewHolder.offlineTitleDetails.setText(documentList.get(position).getProperty("source").toString());
            setDownloadImage(documentList.get(position).getProperty("downloadStatus").toString());

            // Without a contentType, the icon falls back to the HTML icon, as for unknown types.
            if (documentList.get(position).getProperty("contentType") != null) {
                String offline_contentType = documentList.get(position).getProperty("contentType").toString();
                if(offline_contentType!=null) {
                    // Matching is on exact strings: "text/html" and any unlisted value such as
                    // "image/png" both get the HTML icon.
                    switch (offline_contentType) {
                        case "text/html":
                            viewHolder.offlineTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_HTML));
                        	break;
                        case "application/pdf":
                            viewHolder.offlineTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_PDF));
                       	    break;
                        case "video":
                             viewHolder.offlineTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_VIDEO));
                       	 	break;
                        default:
                            viewHolder.offlineTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_HTML));
                       	 	break;
                    }
                }

             } else {
                viewHolder.offlineTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_HTML));
             }

        }
    }

    /**
     * Only "Success" or "true", in any letter case, count as downloaded; any other value, such as
     * "false", shows the warning icon. Hiding the progress bar here undoes the state set by
     * downloadOrUpdateDocument.
     */
    private void setDownloadImage(String isDownloaded) {
        viewHolder.progressbar.setVisibility(View.GONE);
        viewHolder.downloadimage.setVisibility(View.VISIBLE);
        if (isDownloaded.equalsIgnoreCase("Success") || isDownloaded.equalsIgnoreCase("true")) {
            viewHolder.downloadimage.setText(context.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
            viewHolder.downloadimage.setTextColor(context.getResources().getColor(R.color.expListGroupHdrColor));

        } else {
            viewHolder.downloadimage.setText(context.getResources().getString(R.string.ICON_WARNING));
            viewHolder.downloadimage.setTextColor(context.getResources().getColor(R.color.download_failed));

        }
    }

    /**
     * Caches a row's views so recycled rows skip findViewById; each instance is stored as its row
     * view's tag.
     */
    class ViewHolder {

        TextView offlineTitleName;
        TextView offlineTxt;
        TextView offlineTitleDetails;
        TextView offlinedate_statustext;
        TextView offlinecurrentdate;
        TextView offlineTitleIcon;
        ProgressBar progressbar;
        TextView downloadimage;
    }
}
