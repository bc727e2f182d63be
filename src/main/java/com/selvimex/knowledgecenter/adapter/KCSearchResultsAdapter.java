/*
 * Binds knowledge-center search results to list rows and runs each record's offline download,
 * update and delete flow. The constructor reads feature flags and one user preference once into
 * boolean fields, and getView checks those fields on every row. getView recycles rows through
 * KCViewHolder, points the row's model at the current progress bar and download icon, and wires
 * the copy and download buttons. Tapping the download icon picks a dialog or a direct update from
 * the model's download status. startDownloadOrUpdateDocument passes the record to
 * DownloadHtmlManager, whose listener writes the result back into the model and refreshes the
 * list, while showDeleteDialog removes the record from the Couchbase folders the user picks.
 */
package com.selvimex.knowledgecenter.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KCResultsListModel;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The result list is stored by reference, not copied, so changes the caller makes to it appear
 * after notifyDataSetChanged, and positions in getView index that same list.
 */
public class KCSearchResultsAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<KCResultsListModel> kcResultList;
    private final int rowLayout;
    private final LayoutInflater inflater;
    /**
     * The source key passed to CouchbaseHandler.getSBDocuments by the folder chooser, the update
     * dialog and the delete dialog, so all three read documents for the same source.
     */
    private String selectedSB;
    private Typeface typeFace;
    private boolean isAgcoClient;
    /**
     * The download icon flag starts true and the constructor clears it only in one case: the
     * summary-start-up flag is on and the item source is operator or workshop manuals.
     */
    private boolean isDownloadIconReq = true, isEnableKcOffline = false;
    private boolean isAdditionalTitle;
    /**
     * A true showSummary hides the summary text in getView. It is loaded from the IS_HIDE_SUMMARY
     * preference and later replaced by updateShowSummary.
     */
    private boolean isEnableCouchDB = false,showSummary=false;
    /**
     * Folder names shared by the chooser's list, its text watcher and its item click. They are
     * refilled from Couchbase only when USE_COUCHDB is on; otherwise the value from an earlier
     * dialog is kept.
     */
    ArrayList<String> brandlists;
    private boolean isCopyIconReq = false;

    /**
     * applyBranding parses the size strings with Float.parseFloat and the summary and details
     * colors with Color.parseColor, so they must stay numeric and in hex color form or binding
     * throws.
     */
    String titleIconColor = "#15537C";
    String titleIconSize = "14.0";
    String titleColor = "#15537C";
    String titleSize = "14.0";
    String summaryTxtColor = "#5C5E60";
    String summaryTxtSize = "12.0";
    String detailsTxtColor = "#5C5E60";
    String detailsTxtSize = "10.0";
    /**
     * These fields belong to the most recently opened dialog. Every tap on a download icon
     * overwrites them, and the listeners read the fields rather than locals, so they always act on
     * the latest dialog.
     */
    Dialog dialog = null;
    TextView ok = null;
    EditText et_brandname = null;

    /**
     * Every flag is read once here, so feature changes made after construction do not reach this
     * adapter; only the summary setting can change later, through updateShowSummary.
     */
    public KCSearchResultsAdapter(@NonNull Activity context, Typeface symbolTypeFace, List<KCResultsListModel> kcResultsList,String selectedSB) {
        this.activity = context;
        this.rowLayout = R.layout.kc_global_search_card_layout;
        this.kcResultList = kcResultsList;
        this.typeFace = symbolTypeFace;
        this.inflater = activity.getLayoutInflater();
        this.selectedSB=selectedSB;
        isAgcoClient = AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_AGCO_CLIENT");
        isAdditionalTitle = AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ADDITIONAL_TITLE");
        SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        // Both client checks read the same preference and differ only in the default used when it
        // is absent. The second runs last, so with both flags on and no stored value the summary
        // is hidden; with neither flag, showSummary stays false.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            showSummary = user_preferences.getBoolean("IS_HIDE_SUMMARY", false);

        }
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ELECTROLUX_CLIENT")) {
            showSummary = user_preferences.getBoolean("IS_HIDE_SUMMARY", true);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && ((KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))))) {
            isDownloadIconReq = false;
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "ENABLE_KC_OFFLINE")) {
            isEnableKcOffline = true;
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")) {
            isEnableCouchDB = true;
        }
        // Under the client flag, the copy icon also needs the item source to be
        // SB_KNOWLEDGE_CENTER; without that flag, the copy feature flag alone turns it on.
        if (isAgcoClient) {
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "SHOW_COPY_TO_CLIP_BOARD_ICON")) {
                if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER")) {
                    isCopyIconReq = true;
                }
            }
        }else{
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "SHOW_COPY_TO_CLIP_BOARD_ICON")) {
                isCopyIconReq = true;
            }
        }
    }

    @Override
    public int getCount() {
        return kcResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return kcResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The count is kept at least 1 because the list view rejects a type count below one.
     * BaseAdapter's default getItemViewType returns 0 for every row, so all rows still share one
     * recycle pool.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final KCViewHolder viewHolder;
        final KCResultsListModel kcDetails = kcResultList.get(position);
        // A new row looks up its widgets once and keeps them in the holder. The symbol typeface is
        // set only here because it stays on the recycled views.
        if (convertView == null) {
            convertView = inflater.inflate(this.rowLayout, parent, false);
            viewHolder = new KCViewHolder();

            viewHolder.resultsTitleIcon = (TextView) convertView.findViewById(R.id.kcResultTitleIcon);
            viewHolder.resultsTitleIcon.setTypeface(typeFace);
            viewHolder.resultsTitleTxt = (TextView) convertView.findViewById(R.id.kcResultTitle);
            viewHolder.resultsSummaryTxt = (TextView) convertView.findViewById(R.id.kcResultSummary);
            viewHolder.resultsDetailsTxt = (TextView) convertView.findViewById(R.id.kcResultDetails);
            viewHolder.resultsDetailsTxt = (TextView) convertView.findViewById(R.id.kcResultDetails);
            viewHolder.downloadimg = (TextView) convertView.findViewById(R.id.img_Status);
            viewHolder.fl_status = (FrameLayout) convertView.findViewById(R.id.fl_status);

            viewHolder.downloadimg.setTypeface(typeFace);
            viewHolder.copyClipBoard = (TextView) convertView.findViewById(R.id.copyClipBoard);
            viewHolder.copyClipBoard.setTypeface(typeFace);

            viewHolder.progressimg = (ProgressBar) convertView.findViewById(R.id.progress_Status);

            // A freshly inflated row attaches its model here, but the model gets the row's
            // progress bar and download icon only further down, before the status branch reads
            // them.
            viewHolder.kcModel = kcDetails;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (KCViewHolder) convertView.getTag();

            // The previous record is detached from this row's widgets, so that record no longer
            // refers to views that now show a different record.
            viewHolder.kcModel.setProgressBar(null);
            viewHolder.kcModel.setDownloadImg(null);
            viewHolder.kcModel = kcDetails;
            viewHolder.kcModel.setProgressBar(viewHolder.progressimg);
            viewHolder.kcModel.setDownloadImg(viewHolder.downloadimg);
        }

        // This hides the icon early; the visibility block after the status branch applies the same
        // rule again, because that branch can set the icon back to VISIBLE.
        if (!isEnableKcOffline) {
            viewHolder.downloadimg.setVisibility(View.GONE);
        }
        if(isEnableCouchDB){
            viewHolder.fl_status.setVisibility(View.VISIBLE);
        }
        // Under this flag the title joins both parts, for example title "Pump" and additional
        // title "A1" give "Pump - A1"; otherwise the plain title is set further down.
        if (isAdditionalTitle) {
            viewHolder.resultsTitleTxt.setText(kcDetails.getTitle() + " - " + kcDetails.getAdditionalTitle());

        }
        if(isCopyIconReq){
            viewHolder.copyClipBoard.setVisibility(View.VISIBLE);
        }else{
            viewHolder.copyClipBoard.setVisibility(View.GONE);
        }
        // The tag is updated on every bind, so the click reads the record the row shows now, not
        // the one it showed when it was inflated.
        viewHolder.copyClipBoard.setTag(kcDetails);
        viewHolder.copyClipBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied link is plain concatenation: the base URL followed directly by the
                // record's access URL, with no separator added.
                String baseurl = CommonUtilities.getInstance().getBaseURL(KnowledgeCenterSpecs.getInstance().getActivityInstance());
                if(v.getTag()!=null && v.getTag() instanceof KCResultsListModel) {
                    Utils.getInstance().copyToClipBoard(activity, baseurl+((KCResultsListModel)v.getTag()).getAccessUrl());
                }
            }
        });
        // The flag is fixed for the adapter's life, so hiding without a matching VISIBLE branch
        // still leaves every row consistent.
        if (isAgcoClient) {
            viewHolder.resultsTitleIcon.setVisibility(View.GONE);
            viewHolder.resultsDetailsTxt.setVisibility(View.GONE);

        }
        // The summary is hidden if either the adapter setting or the record's own isShowSummary
        // value is true.
        boolean hideSummary = showSummary;
        if(viewHolder.kcModel.isShowSummary()){

            hideSummary=true;
        }

        if (hideSummary) {
            viewHolder.resultsSummaryTxt.setVisibility(View.GONE);

        } else {
            viewHolder.resultsSummaryTxt.setVisibility(View.VISIBLE);
        }

        viewHolder.resultsDetailsTxt.setText(kcDetails.getResultDetails());
        viewHolder.resultsSummaryTxt.setText(kcDetails.getResultSummary());
        if (!isAdditionalTitle) {
            viewHolder.resultsTitleTxt.setText(kcDetails.getTitle());
        }
        // The model keeps this row's widgets, so the download code and the branch below work on
        // the views the record is shown in.
        kcDetails.setProgressBar(viewHolder.progressimg);
        kcDetails.setDownloadImg(viewHolder.downloadimg);


        /**
         * Download status
         * 0 : Not Downloaded
         * 1 : Downloaded
         * 2 : Update
         * 3 : Downloading
         */
        if (viewHolder.kcModel.getDownloadStatus() == 0) {
            viewHolder.kcModel.getDownloadImg().setText(R.string.ICON_DOWNLOAD);
            viewHolder.kcModel.getDownloadImg().setTextColor(activity.getResources().getColor(R.color.icon_download_color));
            viewHolder.kcModel.getDownloadImg().setVisibility(View.VISIBLE);
            viewHolder.kcModel.getProgressBar().setVisibility(View.GONE);
        } else if (viewHolder.kcModel.getDownloadStatus() == 3) {
            viewHolder.kcModel.getDownloadImg().setVisibility(View.GONE);
            viewHolder.kcModel.getProgressBar().setVisibility(View.VISIBLE);
        } else if (viewHolder.kcModel.getDownloadStatus() == 1) {
            viewHolder.kcModel.getDownloadImg().setText(R.string.ICON_DOWNLOAD_DONE);
            viewHolder.kcModel.getDownloadImg().setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
            viewHolder.kcModel.getDownloadImg().setVisibility(View.VISIBLE);
            viewHolder.kcModel.getProgressBar().setVisibility(View.GONE);
        }

        // The tag holds the holder rather than the model, so the click reads holder.kcModel at tap
        // time and gets the record shown then.
        viewHolder.downloadimg.setTag(viewHolder);
        viewHolder.downloadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof KCViewHolder) {
                    downloadOrUpdateRecordDocuments((KCViewHolder) v.getTag());
                }

            }
        });
        // This runs after the status branch and overrides its VISIBLE. Guided maps and a disabled
        // icon use INVISIBLE, which keeps the icon's space in the layout, while offline being off
        // uses GONE.
        if(!isDownloadIconReq || kcDetails.isGuidedMap()){
            viewHolder.downloadimg.setVisibility(View.INVISIBLE);
        } else if (!isEnableKcOffline) {
            viewHolder.downloadimg.setVisibility(View.GONE);
        }
        applyBranding(viewHolder);
        return convertView;
    }

    /**
     * A true argument hides the summaries. notifyDataSetChanged rebinds the visible rows, so the
     * change shows at once.
     */
    public void updateShowSummary(boolean showSummary){
        this.showSummary=showSummary;
        notifyDataSetChanged();
    }

    /**
     * Chooses the action from the record's status: 0 opens the folder chooser, 1 opens the update
     * and delete dialog, and 2 updates at once. Status 3, a running download, matches no branch,
     * so taps then do nothing.
     */
    private void downloadOrUpdateRecordDocuments(KCViewHolder viewHolder) {

        KCResultsListModel kcDetails = viewHolder.kcModel;
        if (kcDetails != null) {
            String selectedBrand = null;

            if (kcDetails.getDownloadStatus() == 0) {
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_brandchooser);
                et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
                ListView dialog_lv = (ListView) dialog.findViewById(R.id.dialog_listview);
                dialog_lv.setVisibility(View.VISIBLE);
                DialogAdapter dialogAdapter = null;
                // With Couchbase, folders are gathered from the selected source's documents.
                // Without it, the earlier brandlists is reused; if that is null, the dialog list
                // shows no rows.
                if (AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")) {

                    List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);

                    if (offlineDocsList != null) {

                        ArrayList<String> foldersLists = new ArrayList<>(CouchbaseHandler.getInstance().getFolders(offlineDocsList));
                        if (foldersLists != null) {
                            // brandlists is assigned the same list object before sorting, so it is
                            // sorted too and its positions match the rows the dialog adapter
                            // shows, which the item click relies on.
                            brandlists = foldersLists;
                            Collections.sort(foldersLists, String.CASE_INSENSITIVE_ORDER);
                            dialogAdapter = new DialogAdapter(activity, foldersLists);
                        }

                    }
                } else {
                    if (brandlists != null) {
                        Collections.sort(brandlists, String.CASE_INSENSITIVE_ORDER);
                    }
                    dialogAdapter = new DialogAdapter(activity, brandlists);
                }

                dialog_lv.setAdapter(dialogAdapter);
                et_brandname.setHint("");
                ok = (TextView) dialog.findViewById(R.id.ok);

                ok.setText(activity.getResources().getString(R.string.create_folder));
                // The button text switches to save when the typed text equals an existing folder
                // exactly, case-sensitive, and to create otherwise. Empty text or no known folders
                // leaves the text unchanged.
                new EditTextWatcher(activity, et_brandname, new EditTextChangeListener() {
                    @Override
                    public void OnEditTextChanged(String string) {
                        if (string != null && !string.isEmpty() && brandlists != null && brandlists.size() > 0) {
                            boolean isFolderExist = false;
                            for (int count = 0; count < brandlists.size(); count++) {
                                if (string.equals(brandlists.get(count))) {
                                    isFolderExist = true;
                                    break;
                                }
                            }
                            if (isFolderExist) {
                                ok.setText(activity.getResources().getString(R.string.STRING_SAVE));
                            } else {
                                ok.setText(activity.getResources().getString(R.string.create_folder));
                            }
                        }
                    }
                }, 1000, false);
                // Tapping a folder copies its trimmed name into the field, which also triggers the
                // watcher to relabel the button.
                dialog_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        et_brandname.setText(brandlists.get(position).toString().trim());

                    }
                });

                ok.setText(activity.getResources().getString(R.string.create_folder));
                ok.setTag(viewHolder);

                // The trimmed name is what gets saved, so surrounding spaces never reach the
                // download call.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The check runs on the trimmed text, so a name of only spaces is
                        // rejected.
                        if (!et_brandname.getText().toString().trim().isEmpty()) {
                            startDownloadOrUpdateDocument((KCViewHolder) v.getTag(), et_brandname.getText().toString().trim());
                            dialog.dismiss();
                        } else {
                            Toast.makeText(activity, "please enter folder name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                dialog.show();

            } else if (kcDetails.getDownloadStatus() == 1) {


                String folder_name = null;
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_brandchooser);
                et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
                et_brandname.setText("Already Downloaded");
                et_brandname.setEnabled(false);

                if (folder_name == null && AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")) {

                    List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);
                    if (offlineDocsList != null) {
                        for (int i = 0; i < offlineDocsList.size(); i++) {
                            // Records are matched by id, ignoring case, and the first entry of the
                            // matching document's folders list becomes the folder used for the
                            // update.
                            if (kcDetails.getId().equalsIgnoreCase(offlineDocsList.get(i).getProperty("id").toString())) {
                                ArrayList<String> brandArray = (ArrayList<String>) offlineDocsList.get(i).getProperty("folders");
                                if (brandArray != null) {
                                    folder_name = brandArray.get(0);
                                    et_brandname.setTag(folder_name);


                                    System.out.println("kcdebug brand check-------"+folder_name+" to the id "+kcDetails.getId());
                                }

                                break;
                            }
                        }
                    }

                }
                // Black text and no background make the disabled field look like a label instead
                // of an input.
                et_brandname.setTextColor(KnowledgeCenterSpecs.getInstance().activityInstance.getResources().getColor(R.color.black));

                et_brandname.setBackground(null);
                TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                // The dialog's cancel button is relabeled Delete and opens the folder delete
                // dialog rather than only closing.
                cancel.setText("Delete");
                cancel.setVisibility(View.VISIBLE);
                ok = (TextView) dialog.findViewById(R.id.ok);

                ok.setText("Update");
                ok.setTag(viewHolder);
                cancel.setTag(viewHolder);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When no folder was found, the update goes to "others", the same default
                        // startDownloadOrUpdateDocument uses for a null folder.
                        if (et_brandname.getTag() == null) {
                            et_brandname.setTag("others");
                            startDownloadOrUpdateDocument((KCViewHolder) v.getTag(), (String) et_brandname.getTag());

                        } else {
                            startDownloadOrUpdateDocument((KCViewHolder) v.getTag(), (String) et_brandname.getTag());
                        }
                        dialog.dismiss();


                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog((KCViewHolder) v.getTag());
                        dialog.dismiss();
                    }
                });


                dialog.show();

            } else if (kcDetails.getDownloadStatus() == 2) {
                // Status 2 skips the dialogs; the null folder becomes "others" inside
                // startDownloadOrUpdateDocument.
                startDownloadOrUpdateDocument(viewHolder, selectedBrand);
            }
        }
    }

    /**
     * Caches a row's widgets and the record it currently shows. The holder is also passed to
     * DownloadHtmlManager and comes back as the object in onDownloadCompleted.
     */
    class KCViewHolder {
        private TextView resultsTitleIcon;
        private TextView resultsTitleTxt;
        private TextView resultsSummaryTxt;
        private TextView resultsDetailsTxt;
        private TextView copyClipBoard;
        private TextView downloadimg;
        private int downloadedStatus = 0;
        private String selectedBrand;
        private String[] savedselectedBrand = null;
        private String selectedAccessUrl;
        private String selectedID;
        private ProgressBar progressimg;
        private FrameLayout fl_status;
        private String selectedContentType;
        /**
         * Replaced on every rebind; click handlers and the download dispatch read it at tap time
         * to find the record the row shows.
         */
        private KCResultsListModel kcModel;


    }

    /**
     * Marks the record as downloading, status 3, and swaps the icon for the progress bar before
     * the download begins, so a rebind during the download also shows the progress bar.
     */
    private void startDownloadOrUpdateDocument(KCViewHolder viewHolder, String selectedBrand) {

        try {
            if (selectedBrand == null) {
                selectedBrand = "others";
            }

            final KCResultsListModel kcDetails = viewHolder.kcModel;

            viewHolder.progressimg.setVisibility(View.VISIBLE);
            viewHolder.downloadimg.setVisibility(View.GONE);

            System.out.println("kcdebug download started id : "+kcDetails.getId());
            viewHolder.kcModel.setDownloadStatus(3);
            // The type sent to the download manager is resolved from the current entity name
            // through the Couchbase handler.
            String type = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());


            // kcDetails is captured as final, so the result is written to the record that started
            // the download even if the holder was rebound to another record meanwhile.
            DownloadHtmlManager.getInstance().download(activity,kcDetails.getTitle(), type, kcDetails.getId(), kcDetails.getAccessUrl(), selectedBrand, kcDetails.getContentType(), kcDetails.getResultSummary(), kcDetails.getResultDetails(), viewHolder, new DownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadProgress(Integer progress) {

                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object object) {
                    try {
                        KCViewHolder vh = (KCViewHolder) object;
                        KCResultsListModel kc = kcDetails;
                        System.out.println("kcdebug download started finished record id : "+kc.getId());

                        if (status) {

                            // Success sets status 1 and the done icon. Failure sets status 0,
                            // grays the icon and shows a toast, so the next tap opens the folder
                            // chooser again.
                            kc.setDownloadStatus(1);
                            vh.downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
                            vh.downloadimg.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
                        } else {

                            kc.setDownloadStatus(0);
                            vh.downloadimg.setTextColor(activity.getResources().getColor(R.color.gray));
                            Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();

                        }
                        vh.downloadimg.setVisibility(View.VISIBLE);
                        vh.progressimg.setVisibility(View.GONE);
                        // Rebinding lets getView redraw every visible row from the statuses just
                        // written, not only the row in the holder.
                        notifyDataSetChanged();


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The status is returned unchanged to the download manager, after the UI has
                    // been updated.
                    return status;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            notifyDataSetChanged();
        }
    }

    /**
     * Shows folder names in the chooser. A null list gives zero rows, and getItem returns the
     * position rather than the name, so clicks index brandlists instead.
     */
    private class DialogAdapter extends BaseAdapter {

        private int rowLayout;
        LayoutInflater inflater;
        private Activity activity;
        private class ViewHolder {
            TextView tv;

        }

        List<String> brands;



        public DialogAdapter(Activity activity, List<String> menucaptionsarr) {
            this.activity = activity;
            brands = menucaptionsarr;
            rowLayout = R.layout.dialogbrandlistview;
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return brands != null ? brands.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {

                convertView = inflater.inflate(rowLayout, parent, false);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView
                        .findViewById(R.id.dilog_lv_item);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Names are trimmed for display, the same way the item click trims them before filling
            // the field.
            holder.tv.setText(brands.get(position).toString().trim());
            return convertView;
        }
    }

    /**
     * Lists the record's folders as checkboxes and deletes it from the ones the user checks. The
     * delete button's tag carries the matching Couchbase document to the click handler.
     */
    private void showDeleteDialog(final KCViewHolder selected_viewHolder) {
        final KCResultsListModel kc = selected_viewHolder.kcModel;
        final Dialog checkBoxDialog = new Dialog(activity);
        checkBoxDialog.setContentView(R.layout.checkbox_dialog);
        checkBoxDialog.setTitle("Choose folders to delete");
        final LinearLayout ll_checkBox = (LinearLayout) checkBoxDialog.findViewById(R.id.ll_checkbox);
        TextView btn_ok = (TextView) checkBoxDialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = (TextView) checkBoxDialog.findViewById(R.id.btn_cancel);
        final TextView error_msg = (TextView) checkBoxDialog.findViewById(R.id.error_message);

        btn_ok.setText("Delete");
        btn_cancel.setText("Cancel");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxDialog.dismiss();
            }
        });
        final List<Document> offlineDocumentsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);
        if (offlineDocumentsList != null) {
            for (int i = 0; i < offlineDocumentsList.size(); i++) {

                // The loop does not stop at the first match, so every document whose id matches,
                // ignoring case, adds its folders, and the tag ends up holding the last match.
                if (kc.getId().equalsIgnoreCase(offlineDocumentsList.get(i).getProperty("id").toString())) {
                    final Document selectedDoc=offlineDocumentsList.get(i);
                    ArrayList<String> brandArray = (ArrayList<String>) selectedDoc.getProperty("folders");
                    btn_ok.setTag(selectedDoc);
                    if (brandArray != null) {
                        for (int j = 0; j < brandArray.size(); j++) {
                            CheckBox ch = new CheckBox(activity);
                            ch.setText(brandArray.get(j).toString());
                            ll_checkBox.addView(ch);
                        }

                    }
                }
            }
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each checked box deletes the record from that folder, closes the dialog, resets
                // the status to 0 and refreshes. An unchecked box shows the error, so with nothing
                // checked the dialog stays open; with no checkboxes, nothing happens.
                for (int k = 0; k < ll_checkBox.getChildCount(); k++) {

                    if (((CheckBox) ll_checkBox.getChildAt(k)).isChecked()) {

                        System.out.println("kcdebug deleting folder"+(((CheckBox) ll_checkBox.getChildAt(k))).getText().toString());
                        System.out.println("kcdebug deleing record id : "+kc.getId());

                        String selectedFolder = ((CheckBox) ll_checkBox.getChildAt(k)).getText().toString();

                        CouchbaseHandler.getInstance().deleteDocument(activity, (Document) v.getTag(), selectedFolder, offlineDocumentsList);
                        checkBoxDialog.dismiss();
                        selected_viewHolder.kcModel.setDownloadStatus(0);
                        notifyDataSetChanged();
                    } else {
                        error_msg.setVisibility(View.VISIBLE);
                        error_msg.setText("Please select a folder");
                    }
                }


            }
        });


        checkBoxDialog.show();
    }

    /**
     * Title icon and title take their color from a resource, while summary and details use the hex
     * fields. setTextSize with a float reads the value in scaled pixels, so "14.0" means 14sp.
     */
    public void applyBranding(KCViewHolder viewHolder) {
        viewHolder.resultsTitleIcon.setTextColor(activity.getResources().getColor(R.color.kc_recents_title_color));
        viewHolder.resultsTitleIcon.setTextSize(Float.parseFloat(titleIconSize));
        viewHolder.resultsTitleTxt.setTextColor(activity.getResources().getColor(R.color.kc_recents_title_color));
        viewHolder.resultsTitleTxt.setTextSize(Float.parseFloat(titleSize));
        viewHolder.resultsSummaryTxt.setTextColor(Color.parseColor(summaryTxtColor));
        viewHolder.resultsSummaryTxt.setTextSize(Float.parseFloat(summaryTxtSize));
        viewHolder.resultsDetailsTxt.setTextColor(Color.parseColor(detailsTxtColor));
        viewHolder.resultsDetailsTxt.setTextSize(Float.parseFloat(detailsTxtSize));
    }
}
