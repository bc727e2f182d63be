/*
 * Shows offline-saved Couchbase documents as an expandable list of folders, and offers download,
 * delete and rename actions on them. Each group is a CDBOfflineDataModel that supplies the folder
 * title, the count and a list of Documents, and each child row renders one of those Documents.
 * Tapping a child's status icon stores that Document in CDBOfflineDataHolder, and
 * downloadOrUpdateDocument reads it back and passes it to DownloadHtmlManager, whose listener
 * switches the row between a progress bar and a done or warning icon. The pen icon on a group
 * opens a dialog that deletes or renames the folder through CouchbaseHandler, then rebuilds the
 * whole list from getSBDocuments(selectedSBType). The shared viewHolder and documentList fields
 * are assigned in getChildView right before setValues and setDownloadImage read them, so those
 * helpers only work straight after a bind.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CDBOfflineDataModel;
import com.selvimex.couchbase.CouchbaseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;

/**
 * Group positions index cdbOfflineDataModelList, and child positions index that model's
 * getDocumentList().
 */
public class OfflineDownloadsExpandableListAdapter extends BaseExpandableListAdapter {

    Activity activity;
    Typeface typeface;
    /**
     * Read once from CDBOfflineDataHolder at construction, and used later as the key to reload
     * documents after a delete or rename.
     */
    private String selectedSBType;
    SimpleDateFormat sdf;

    /**
     * Holds the holder of the row bound most recently, in either getGroupView or getChildView.
     * setValues and setDownloadImage write into this field rather than into a parameter.
     */
    ViewHolder viewHolder = null;

    List<CDBOfflineDataModel> cdbOfflineDataModelList;
    /**
     * The document list of the group whose child was bound last; setValues indexes into it.
     */
    List<Document> documentList;

    public OfflineDownloadsExpandableListAdapter(ChannelConnectActivity instance, List<CDBOfflineDataModel> cdbOfflineDataModelList, Typeface typeFace) {

        super();
        this.activity = instance;
        this.cdbOfflineDataModelList = cdbOfflineDataModelList;
        this.typeface = typeFace;
        selectedSBType = CDBOfflineDataHolder.getInstance().getSelectedSBName();
        sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    }

    @Override
    public int getGroupCount() {
        return cdbOfflineDataModelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the model's count string, not from the size of its document
        // list. For example, "3" gives 3, while a null or non-numeric value such as "abc" throws,
        // is printed, and falls back to 1.
        int count = 1;
        try {
            count = Integer.parseInt(cdbOfflineDataModelList.get(groupPosition).getCount());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;


    }

    @Override
    public Object getGroup(int groupPosition) {
        return cdbOfflineDataModelList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Any exception is swallowed, so an out-of-range index or a missing document list yields
        // null instead of failing.
        Object object = null;
        try {
            object = cdbOfflineDataModelList.get(groupPosition).getDocumentList().get(childPosition);
        } catch (Exception ex) {
        }
        return object;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        /**
         * The following piece code is used for reusing the old view instead of creating a new view each time.
         */

        if (convertView == null) {
            // The row is inflated without a parent, and its holder is cached in the tag so
            // recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(activity).inflate(getParentLayout(), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Fills the folder name and the "(count)" text, reading the list passed in here by index.
        viewHolder.build(groupPosition, cdbOfflineDataModelList);
        // Must run on every bind, because a recycled row may have been drawn for a group in the
        // other expansion state.
        setFolderImage(viewHolder, isExpanded);

        viewHolder.folderIcon.setTextColor(activity.getResources().getColor(R.color.offline_folder_icon_color));
        viewHolder.recordCount.setTextColor(activity.getResources().getColor(R.color.CC_Text_Heading_Color));
        viewHolder.penIcon.setTextColor(activity.getResources().getColor(R.color.offline_pen_icon_color));
        viewHolder.recordCount.setBackground(null);

        //pen icon onClick listener, opens the folder options
        viewHolder.penIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(groupPosition);
            }
        });

        return convertView;
    }

    /**
     * Uses the icon_folder glyph for an expanded group and ICON_SIMPLE_FOLDER for a collapsed one,
     * relying on the typeface set in build to render the text as an icon.
     */
    private void setFolderImage(ViewHolder viewHolder, boolean isExpanded) {

        if (isExpanded) {
            viewHolder.folderIcon.setText(activity.getResources().getText(R.string.icon_folder));
        } else {
            viewHolder.folderIcon.setText(activity.getResources().getText(R.string.ICON_SIMPLE_FOLDER));
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ViewHolder selected_ViewHolder;


        if (convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(getChildLayout(), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        documentList = cdbOfflineDataModelList.get(groupPosition).getDocumentList();
        // keep this group's list, the shared field changes as other children are drawn
        final List<Document> childDocuments = documentList;
        // The click listener needs this bind's holder, because the viewHolder field is reassigned
        // whenever another row is drawn before the tap happens.
        selected_ViewHolder = viewHolder;

        selected_ViewHolder.downloadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a connection, the only effect is the info dialog: no document is
                // selected and the row keeps its icon.
                if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                    try {
                        // The tapped document becomes the shared selection that
                        // downloadOrUpdateDocument reads back. If the lookup throws, the exception
                        // is printed and whatever document was selected before stays selected.
                        CDBOfflineDataHolder.getInstance().setDocumentObj(childDocuments.get(childPosition));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The holder captured for this row is passed so that the progress and result
                    // icons update this row, not the one bound last.
                    downloadOrUpdateDocument(selected_ViewHolder);
                } else {
                    CommonUtilities.getInstance().showDialog(activity, null,
                            activity.getResources().getString(R.string.info),
                            LocalizationHelper.getInstance().getLocaleString(activity,R.string.Msg_NoInternetConn, R.string.internetconnection_info), "OK");
                }

            }
        });

        // Must follow the assignments of viewHolder and documentList above, since setValues reads
        // both fields rather than taking them as arguments.
        setValues(childPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private int getParentLayout() {
        return R.layout.offline_expndlist_item;
    }

    private int getChildLayout() {
        return R.layout.kc_offline_view_layout;
    }

    /**
     * position is a child index into documentList. The text fields are cleared first, so on a
     * recycled row a missing property leaves its field empty.
     */
    private void setValues(int position) {

        // When documentList is null, nothing is set, so a recycled row keeps the texts of whatever
        // it showed before.
        if (documentList != null && documentList.get(position) != null) {

            viewHolder.offlineTitleName.setText("");
            viewHolder.offlineTxt.setText("");
            viewHolder.offlinecurrentdate.setText("");
            viewHolder.offlineTitleDetails.setText("");

            if (documentList.get(position).getProperty("title") != null) {
                String Addtional_title = "";
                // For example, a title "Intro" with addlTitle_string "Part 2" is shown as "Intro -
                // Part 2". An empty additional title adds nothing.
                if (documentList.get(position).getProperty("addlTitle_string") != null && !documentList.get(position).getProperty("addlTitle_string").toString().isEmpty()) {
                    Addtional_title = " - " + documentList.get(position).getProperty("addlTitle_string").toString();
                }
                // Jsoup parsing keeps only the text, so "<b>Intro</b>" becomes "Intro". The same
                // is done for content and source.
                String title = Jsoup.parse(documentList.get(position).getProperty("title").toString()).text();
                viewHolder.offlineTitleName.setText(title + Addtional_title);
            }

            if (documentList.get(position).getProperty("content") != null) {
                String text = documentList.get(position).getProperty("content").toString();
                String con = Jsoup.parse(text).text();
                viewHolder.offlineTxt.setText(con);
            }

            viewHolder.offlineTitleIcon.setTypeface(typeface);
            viewHolder.downloadimage.setTypeface(typeface);
            viewHolder.offlinecurrentdate.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
            viewHolder.offlinedate_statustext.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
            viewHolder.offlineTitleName.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));

            if (documentList.get(position).getProperty("timeStamp") != null) {
                // The stored timeStamp string is shown as-is after the prefix, without any date
                // parsing.
                viewHolder.offlinecurrentdate.setText("Updated : " + documentList.get(position).getProperty("timeStamp").toString());
            }


            if (documentList.get(position).getProperty("source") != null) {
                String source = Jsoup.parse(documentList.get(position).getProperty("source").toString()).text();
                viewHolder.offlineTitleDetails.setText(source);
            }

            // A missing downloadStatus shows the done icon, but unlike setDownloadImage this
            // branch leaves the visibility of the progress bar and icon as the recycled row had
            // it.
            if (documentList.get(position).getProperty("downloadStatus") != null) {
                setDownloadImage(documentList.get(position).getProperty("downloadStatus").toString());
            }else {
                viewHolder.downloadimage.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
            }
            if (documentList.get(position).getProperty("contentType") != null) {
                String offline_contentType = documentList.get(position).getProperty("contentType").toString();
                if (offline_contentType != null && !offline_contentType.isEmpty()) {
                    // "pdf" and "application/pdf" both get the PDF icon. Any other type hides the
                    // icon; it is made visible again here so a recycled row shows known types.
                    viewHolder.offlineTitleIcon.setVisibility(View.VISIBLE);
                    switch (offline_contentType) {
                        case "video":
                            viewHolder.offlineTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_VIDEO));
                            break;
                        case "application/pdf":
                            viewHolder.offlineTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
                            break;
                        case "text/html":
                            viewHolder.offlineTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
                            break;
                        case "pdf":
                            viewHolder.offlineTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
                            break;
                        default:
                            viewHolder.offlineTitleIcon.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.offlineTitleIcon.setVisibility(View.GONE);
                }
            } else {
                viewHolder.offlineTitleIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads and writes the shared viewHolder field. "Success" or "true" in any letter case, or an
     * empty string, shows the done icon in the header color. Any other value, such as "failed",
     * shows the warning icon in the download_failed color.
     */
    private void setDownloadImage(final String isDownloaded) {
        viewHolder.progressbar.setVisibility(View.GONE);
        viewHolder.downloadimage.setVisibility(View.VISIBLE);
        if (isDownloaded.equalsIgnoreCase("Success") || isDownloaded.equalsIgnoreCase("true") || isDownloaded.equalsIgnoreCase("")) {
            viewHolder.downloadimage.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
            viewHolder.downloadimage.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
        }
        else{
            viewHolder.downloadimage.setText(activity.getResources().getString(R.string.ICON_WARNING));
            viewHolder.downloadimage.setTextColor(activity.getResources().getColor(R.color.download_failed));
        }
    }

    /**
     * Function used to start downloading/updating the last selected document
     *
     * @param viewHolder
     */
    public void downloadOrUpdateDocument(ViewHolder viewHolder) {
        // The document comes from the shared holder set by the click listener, not from the row.
        // If it is null, the method does nothing and the row keeps its current icon.
        Document selectedDocument = CDBOfflineDataHolder.getInstance().getDocumentObj();
        if (selectedDocument != null) {
            // The progress bar replaces the icon until onDownloadCompleted swaps them back.
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            viewHolder.downloadimage.setVisibility(View.GONE);

            String selected_contentType = null;
            String selected_resultsummarytxt = null;
            String selected_resultdetails = null;
            String selected_title = null;
            String selected_ko_id = null;
            String weburl_offline = null;
            String selected_type = null;

            if (selectedDocument.getProperty("id") != null) {
                selected_ko_id = selectedDocument.getProperty("id").toString();
            }
            if (selectedDocument.getProperty("content") != null) {
                selected_resultsummarytxt = selectedDocument.getProperty("content").toString();
            }
            if (selectedDocument.getProperty("source") != null) {
                selected_resultdetails = selectedDocument.getProperty("source").toString();
            }
            if (selectedDocument.getProperty("contentType") != null) {
                selected_contentType = selectedDocument.getProperty("contentType").toString();
            }
            if (selectedDocument.getProperty("title") != null) {
                selected_title = selectedDocument.getProperty("title").toString();
            }
            // The property name for the document type is supplied by CouchbaseHandler. If that
            // property is absent, the type defaults to "KO".
            if (selectedDocument.getProperty(CouchbaseHandler.getInstance().getCouchDBDocTypeKey()) != null) {
                selected_type = selectedDocument.getProperty(CouchbaseHandler.getInstance().getCouchDBDocTypeKey()).toString();
            } else {
                selected_type = "KO";
            }

            if (selectedDocument.getProperty("accessURL") != null) {
                weburl_offline = selectedDocument.getProperty("accessURL").toString();
            }

            // The brand is taken from the holder's current offline object, not from the folder the
            // row belongs to.
            String selectedBrand = CDBOfflineDataHolder.getInstance().getCDBOfflineObject().getBrand().toString();

            startDownloadingHTMLPage(selected_title, selected_type, selected_ko_id, selectedBrand, weburl_offline, selected_contentType,
                    selected_resultsummarytxt, selected_resultdetails, viewHolder);


        }
    }

    private void startDownloadingHTMLPage(final String selected_title,final String selected_type,final String selected_ko_id,final String selectedBrand,final String weburl_offline,
                                          final String selected_contentType, final String selected_resultsummarytxt, final String selected_resultdetails,final ViewHolder viewHolder) {
        // The row holder travels through the download as the payload object, and the listener
        // receives it back to update that exact row.
        DownloadHtmlManager.getInstance().download(activity, selected_title, selected_type, selected_ko_id, weburl_offline, selectedBrand,
                selected_contentType, selected_resultsummarytxt, selected_resultdetails, viewHolder, new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                    }

                    @Override
                    public void onDownloadProgress(Integer i) {
                    }

                    @Override
                    public boolean onDownloadCompleted(boolean downloadHTMLStatus, Object object) {
                        // The cast relies on the object being the ViewHolder passed into download
                        // above.
                        ViewHolder vh = (ViewHolder) object;
                        vh.progressbar.setVisibility(View.GONE);
                        vh.downloadimage.setVisibility(View.VISIBLE);
                        if (downloadHTMLStatus) {
                            vh.downloadimage.setText(R.string.ICON_DOWNLOAD_DONE);
                            vh.downloadimage.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
                        }else{
                            vh.downloadimage.setText(R.string.ICON_WARNING);
                            vh.downloadimage.setTextColor(activity.getResources().getColor(R.color.download_failed));
                        }
                        // Redraws every row from the document properties, so what persists is the
                        // downloadStatus stored on each document, not the icon set just above.
                        notifyDataSetChanged();

                        return downloadHTMLStatus;
                    }
                });
    }



    /**
     * Function used to show the dialog with options
     * <p>
     * Here the folders are deleted or renamed based on the selected option
     */

    public void showOptionsDialog(final int parentPosition) {

        // The dialog index matches this array, so 0 means Delete and 1 means Rename.
        final String[] temp = new String[]{"Delete", "Rename"};

        // The builder uses ChannelConnectActivity.getInstance() rather than the activity field.
        final AlertDialog.Builder builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());

        builder.setTitle("Pick an Action").setItems(temp, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {

                if (position == 1) {
                    showDialogForRename(parentPosition, cdbOfflineDataModelList.get(parentPosition).getBrand());
                } else if (position == 0) {
                    deleteFolder(cdbOfflineDataModelList.get(parentPosition).getBrand(), cdbOfflineDataModelList.get(parentPosition).getDocumentList());
                }

            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Function used to Delete Offline folders
     *
     * @param selectedFolderName --> selected folder name
     */
    private void deleteFolder(final String selectedFolderName, final List<Document> offlineDocuments) {

        final AlertDialog.Builder builder1 = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
        builder1.setMessage("Are you sure want to Delete ?");
        builder1.setCancelable(true);

        builder1.setPositiveButton
                ("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The list is reloaded only when CouchbaseHandler reports success.
                                // The reload replaces the list reference, so the list given to the
                                // constructor is no longer read.
                                if (CouchbaseHandler.getInstance().deleteFolder(activity, selectedFolderName, offlineDocuments)) {
                                    System.out.println("deleted succussfully......");
                                    List<Document> kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBType);
                                    cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
                                    notifyDataSetChanged();
                                }
                            }
                        });
        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Function to Rename the older folder with new name
     *
     * @param selectedFolderName
     */

    private void showDialogForRename(final int parentPosition, final String selectedFolderName) {
        // Rename uses the dialog_offline layout, showing its name field, cancel and ok views and
        // hiding the error text until it is needed.
        final Dialog dialog = new Dialog(ChannelConnectActivity.getInstance());
        dialog.setContentView(R.layout.dialog_offline);
        final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
        final TextView error_txt = (TextView) dialog.findViewById(R.id.error_text);
        et_brandname.setVisibility(View.VISIBLE);
        et_brandname.setHint("Please Enter a Name");
        error_txt.setVisibility(View.GONE);
        dialog.setTitle("Rename");
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, so a blank or whitespace-only name shows the error text and
                // keeps the dialog open.
                if (et_brandname.getText() != null && !et_brandname.getText().toString().trim().isEmpty()) {
                    // The dialog closes whether or not the rename succeeds, but the list is
                    // rebuilt only when the rename reports success.
                    boolean status = CouchbaseHandler.getInstance().renameFolder(selectedFolderName, et_brandname.getText().toString().trim(), cdbOfflineDataModelList.get(parentPosition).getDocumentList());
                    dialog.dismiss();
                    if (status) {
                        List<Document> kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBType);
                        cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);

                        System.out.println("renamed succussfully......");
                        notifyDataSetChanged();
                    }
                } else {
                    error_txt.setVisibility(View.VISIBLE);
                    error_txt.setText("Folder name can not be Empty");
                }

            }
        });
        dialog.show();
    }

    private void sortDocumentList() {
        Collections.sort(documentList,
                new Comparator<Document>() {
                    Date date1, date2;

                    public int compare(Document o1,
                                       Document o2) {
                        try {
                            date1 = sdf.parse(o1.getProperty("timeStamp").toString());
                            date2 = sdf.parse(o2.getProperty("timeStamp").toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return -(date1.compareTo(date2));
                    }
                });
    }

    /**
     * One holder type serves both layouts. On a group row the child fields stay as findViewById
     * returned them, and on a child row the same is true of the group fields, so each path touches
     * only its own fields.
     */
    public class ViewHolder {

        TextView folderName;
        TextView folderIcon;
        TextView penIcon;
        TextView recordCount;

        TextView offlineTitleName;
        TextView offlineTxt;
        TextView offlineTitleDetails;
        TextView offlinedate_statustext;
        TextView offlinecurrentdate;
        TextView offlineTitleIcon;
        ProgressBar progressbar;
        TextView downloadimage;

        public ViewHolder(View convertView) {
            this.folderName = (TextView) convertView.findViewById(R.id.folderName);
            this.folderIcon = (TextView) convertView.findViewById(R.id.folder_icon);
            this.penIcon = (TextView) convertView.findViewById(R.id.edit_penImage);
            this.recordCount = (TextView) convertView.findViewById(R.id.list_count);

            this.offlineTitleName = (TextView) convertView.findViewById(R.id.kcOfflineTitle);
            this.offlineTxt = (TextView) convertView.findViewById(R.id.kcOfflineSummary);
            this.offlineTitleDetails = (TextView) convertView.findViewById(R.id.kcofflineDetails);
            this.offlinedate_statustext = (TextView) convertView.findViewById(R.id.date_statustext);
            this.offlinecurrentdate = (TextView) convertView.findViewById(R.id.currentdate);
            this.offlineTitleIcon = (TextView) convertView.findViewById(R.id.kcOfflineTitleIcon);
            this.progressbar = (ProgressBar) convertView.findViewById(R.id.progress_Status);
            this.downloadimage = (TextView) convertView.findViewById(R.id.img_Status);
        }

        /**
         * Called only for group rows. It writes the pen glyph, the typefaces, the trimmed title,
         * and the count wrapped in parentheses, for example "(3)".
         */
        public void build(int groupPosition, List<CDBOfflineDataModel> cdbOfflineDataModelList) {

            System.out.println("position- " + groupPosition);
            penIcon.setText(activity.getResources().getString(R.string.ICON_PEN));
            penIcon.setTypeface(typeface);
            folderIcon.setTypeface(typeface);
            folderName.setText(cdbOfflineDataModelList.get(groupPosition).getTitle().toString().trim());
            recordCount.setText("(" + cdbOfflineDataModelList.get(groupPosition).getCount() + ")");
        }

    }

}
