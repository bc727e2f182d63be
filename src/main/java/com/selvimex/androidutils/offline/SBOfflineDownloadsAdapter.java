/*
 * Backs a list with one card per record map. Each row's map is split into header fields (status,
 * record id, sync flag) and body fields, wrapped in SearchCardData, rendered by CardLayout and
 * placed in a CardView. The selected NavMenu, and whether offline use is enabled for it, are read
 * once in the constructor, so every row uses those values. When offline is enabled, the card's
 * download icon calls downloadData. For inspection and form sources this only checks for a pending
 * sync; for other sources MasterDataDownloadHandler downloads the record, and a progress bar
 * replaces the icon until the listener reports completion.
 */
package com.selvimex.androidutils.offline;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.globalsearch.SearchCardData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SBOfflineDownloadsAdapter extends BaseAdapter {

    /**
     * Keys under which the header and body maps sit in each card's data map.
     */
    public final String SP_LABEL_HEADER = "header";
    public final String SP_LABEL_BODY = "body";

    /**
     * One map per row, held by reference; getCount and getItem index it directly.
     */
    ArrayList<HashMap<String, String>> mappingList;
    public Activity mActivity;
    NavMenu selectedSB;

    private final boolean isOfflineEnabled;

    public SBOfflineDownloadsAdapter(Activity context, ArrayList<HashMap<String, String>> dataMapsList) {
        mActivity = context;
        mappingList = dataMapsList;
        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        // Read once, so selectedSB must be non-null when the adapter is built.
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(context, selectedSB.getItemSrc());
    }


    @Override
    public int getCount() {
        return mappingList.size();
    }

    @Override
    public Object getItem(int position) {
        return mappingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled view; the tag carries the ViewHolder so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.dummylayout, parent, false);
            holder = new ViewHolder();
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.dummy);
            holder.unusedTv = (TextView) convertView.findViewById(R.id.mz_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        populateData(position, holder);
        return convertView;
    }

    private void populateData(final int position, final ViewHolder holder) {

        // Works on a copy so that removing keys below leaves the row map in mappingList intact;
        // LinkedHashMap keeps header entries in insertion order.
        Map<String, String> cardBodyData = new LinkedHashMap<>();
        Map<String, String> headerData = new LinkedHashMap<>();

        cardBodyData.putAll(mappingList.get(position));

        final String recordId = cardBodyData.get("recordId");
        String isNewForm = cardBodyData.get("isNewForm");
        // Only rows with a recordId get a header, and isNewForm must then be present. Example:
        // {recordId:7, isNewForm:false, recordStatus:Open, Sync Ready:true, Name:X} gives header
        // {Status:Open, recordId:7, master_Download_Offline:true, syncReady:true} and body
        // {Name:X}.
        if (cardBodyData.containsKey("recordId")) {
            if (isNewForm.equals("true")) {
                headerData.put("Status", "Draft");
                // New forms have no real id yet, so a "New Form" label goes under the key
                // "RecordId".
                headerData.put("RecordId", "New Form");
            } else {
                headerData.put("Status", cardBodyData.get("recordStatus"));
                headerData.put("recordId", recordId);
            }
            headerData.put("master_Download_Offline", "true");
            headerData.put("syncReady", cardBodyData.get("Sync Ready"));
            // Removes the bookkeeping keys so they do not show as body fields.
            cardBodyData.remove("isNewForm");
            cardBodyData.remove("recordId");
            cardBodyData.remove("recordStatus");
            cardBodyData.remove("Sync Ready");
        }

        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> cardData = new HashMap<>();
        cardData.put(SP_LABEL_BODY, cardBodyData);
        cardData.put(SP_LABEL_HEADER, headerData);
        searchCardData.setCardData(cardData);

        // The status is passed separately as well as inside the header data.
        LinearLayout linearLayout = new CardLayout().getCardLayout(mActivity, searchCardData, null, headerData.get("Status"), selectedSB.getItemSrc());

        // A recycled row still holds its previous card, so it is cleared before the new one is
        // added.
        holder.mainLayout.removeAllViews();

        CardView card = new CardView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 5, 0);
        card.setLayoutParams(params);
        card.setRadius(5);
        card.setPadding(0, 0, 0, 0);
        card.setCardElevation(5);
        card.setCardBackgroundColor(mActivity.getResources().getColor(R.color.white));

        linearLayout.setLayoutParams(params);
        card.addView(linearLayout);

        holder.unusedTv.setVisibility(View.GONE);
        holder.mainLayout.addView(card);

        //add toggle listener
        Typeface mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/ccmize.ttf");


        if (isOfflineEnabled) {
            // After removeAllViews the card added above is child 0. The icon and progress bar come
            // from CardLayout's output and may be missing, so the icon is checked for null.
            CardView layout = (CardView) holder.mainLayout.getChildAt(0);
            final TextView downloadIcon = layout.findViewById(R.id.inbx_download);
            final ProgressBar downloadProgrss = layout.findViewById(R.id.inbx_dwld_progress);

            if (downloadIcon != null) {
                //setting custom Fonts
                downloadIcon.setTypeface(mTypeface);
                downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // recordId is the final value captured for this row, so each card
                        // downloads its own record.
                        downloadData(holder, recordId, downloadProgrss, downloadIcon);
                    }
                });
            }
        }
    }

    public void initPDISyncing () {
    }

    private void downloadData(final ViewHolder holder, String recordId, final ProgressBar downloadProgrss, final TextView downloadIcon) {
        // Rows without a recordId get no header and do nothing when tapped.
        if (recordId != null) {

            if (selectedSB.getItemSrc() != null && (selectedSB.getItemSrc().equalsIgnoreCase("SB_INSPECTION")
                    || selectedSB.getItemSrc().equalsIgnoreCase("SB_FORMS"))) {

                // The icon's text doubles as state: syncing starts only when it shows the sync
                // glyph.
                if (downloadIcon.getText().toString().equalsIgnoreCase(mActivity.getResources().getString(R.string.download_sync_icon))) {
                    initPDISyncing();
                } else {
                    Toast.makeText(mActivity, "No changes to Sync..", Toast.LENGTH_SHORT).show();
                }
            } else {
                MasterDataDownloadHandler.getInstance().downloadSBRecord(mActivity, recordId, selectedSB.getItemSrc(), new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                        // Swaps the icon for the progress bar while the download runs.
                        downloadIcon.setVisibility(View.GONE);
                        downloadProgrss.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDownloadProgress(Integer progressPercentge) {

                    }

                    @Override
                    public boolean onDownloadCompleted(boolean status, Object object) {

                        // Restores the icon and marks the result: the done glyph on success, the
                        // retry glyph on failure. A later tap calls downloadSBRecord again either
                        // way.
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgrss.setVisibility(View.GONE);
                        if (status) {
                            downloadIcon.setTextColor(mActivity.getResources().getColor(R.color.download_complete));
                            downloadIcon.setText(mActivity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(mActivity.getResources().getColor(R.color.download_failed));
                            downloadIcon.setText(mActivity.getResources().getString(R.string.download_retry_icon));
                        }

                        // Asks the list to rebind its rows, then passes the status back to the
                        // download handler.
                        notifyDataSetChanged();
                        return status;
                    }
                }, true);
            }
        }
    }


    /**
     * Holds one row's container and text view between getView calls.
     */
    public class ViewHolder {
        LinearLayout mainLayout;
        TextView unusedTv;
    }
}
