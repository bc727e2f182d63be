/*
 * Binds support search results into card rows of a list, with an optional offline download for
 * each record. getView reuses rows through a ViewHolder, and populateRow parses the display-key
 * JSON and matches header, body and footer keys case-insensitively against each row's attribute
 * names. It passes the labelled values and an entity status to CardLayout.getCardLayout and wraps
 * the result in a CardView. When offline support is enabled for the support type, the header
 * entity code is stored as the row container's tag and checked against locally stored Couchbase
 * documents. The card's download icon then calls downloadData, which downloads that record and
 * redraws the list when done.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used as list adapter in the  activity class.
 *
 */
public class SupportSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    public static final String SP_LABEL_HEADER = "header";
    public static final String SP_LABEL_BODY = "body";
    public static final String SP_LABEL_FOOTER = "footer";
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
    String jsonString;
    private Activity activity;
    private ArrayList<HomeList> supportList;
    private HashMap<String, String> labelNamesMap;
    private int rowLayout;
    /**
     * Reloaded at the start of every populateRow, so it reflects downloads that finished since the
     * previous bind.
     */
    private List<Document> offlineDocsList;
    /**
     * Fixed at construction; it decides whether rows get offline flags and a download click
     * listener.
     */
    private final boolean isOfflineEnabled;

    /**
     * Constructor
     *
     * @param context         The current context, context of calling activity
     * @param homeList        The list of search results to be displayed in the list
     * @param DisplayTextList Display labels for the keys of each UI part(header,body and footer)
     * @param jsonDislplayList JSON of the display keys for each UI part
     */
    public SupportSearchResultsDisplayAdapter(Activity context, ArrayList<HomeList> homeList, HashMap<String, String> DisplayTextList, String jsonDislplayList) {
        super(context, R.layout.support_search_results_display, homeList);
        this.activity = context;
        rowLayout = R.layout.support_search_results_display;
        this.supportList = homeList;
        this.labelNamesMap = DisplayTextList;
        this.jsonString = jsonDislplayList;
        // Offline support is checked once, here, for the current supportTypeSrc.
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(context, SupportSpecs.getInstance().supportTypeSrc);
        initBrandPropertiesObject();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A row is inflated only when there is no recycled view; otherwise the holder kept in the
        // view's tag supplies the container, which populateRow clears before adding a new card.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(rowLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
            viewHolder.lineView = convertView.findViewById(R.id.lower_view_in_search);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        populateRow(viewHolder, position);

        return convertView;
    }

    /**
     * Update the contents of each UI part(header,body and footer) according to
     * the keys from server
     */
    private void populateRow(final ViewHolder viewHolder, int position) {

        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(SupportSpecs.getInstance().supportTypeSrc);

        // Parse the display keys of each UI section from the JSON string

        DisplayKeys gson = new Gson().fromJson(jsonString, DisplayKeys.class);
        List<Key> headerValues = gson.getHeader();
        List<Key> bodyValues = gson.getBody();
        List<Key> footerValues = gson.getFooter();

        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> cardData = new HashMap<String, Map<String, String>>();
        // All three section maps keep insertion order, so card fields follow the order of the JSON
        // display keys.
        Map<String, String> headerMap = new LinkedHashMap<String, String>();
        Map<String, String> bodyMap = new LinkedHashMap<String, String>();
        Map<String, String> footerMap = new LinkedHashMap<String, String>();

        String status = null;
        String offlineId = null;
        // The tag is cleared first because a recycled row may still carry a previous record's
        // entity code, and its download icon would then fetch that record.
        viewHolder.mainLayout.setTag(null);

        Attributes[] attributes = supportList.get(position).getAttributes();

        // Status comes from the first attribute named master_EntityStatus or
        // master_EntityStatusName. A null value becomes an empty string, and with neither
        // attribute the status stays null.
        for (int j = 0; j < attributes.length; j++) {
            if (attributes[j].getName() != null && (attributes[j].getName().equalsIgnoreCase("master_EntityStatus") || attributes[j].getName().equalsIgnoreCase("master_EntityStatusName"))) {
                if (attributes[j].getValue() != null) {
                    status = attributes[j].getValue();
                } else {
                    status = "";
                }
                break;
            }
        }

        for (int i = 0; i < headerValues.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (headerValues.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    headerMap.put(labelNamesMap.get(headerValues.get(i).getKey()), attributes[j].getValue());
                    // Here setting entityCode as TAG so that a click on the download icon can start downloading it.
                    if (isOfflineEnabled && headerValues.get(i).getKey().equalsIgnoreCase("master_EntityCode")) {
                        viewHolder.mainLayout.setTag(attributes[j].getValue());
                        offlineId = attributes[j].getValue();
                    }
                    break;
                }
            }
        }

        // Example: a header code X matching a stored document whose id is X adds
        // master_Download_Offline true plus that document's syncReady value when it has one; with
        // no match both flags are set to false.
        if (offlineId != null && !offlineId.isEmpty() && isOfflineEnabled) {

            /**For showing downloaded documents correctly, here we are checking every search result item with downloaded documents from local db.
             * If it matches, means document is downloaded. Document's downloaded information saved as boolean value**/
            com.couchbase.lite.Document document = isRecordDownloaded(offlineId);

            if (offlineDocsList != null && document != null) {
                //If document not null means document is downloaded.
                headerMap.put("master_Download_Offline", "true");
                if (document.getProperty("syncReady") != null) {
                    headerMap.put("syncReady", String.valueOf(document.getProperty("syncReady")));
                }
            } else {
                // Otherwise the document is not downloaded.
                headerMap.put("master_Download_Offline", "false");
                headerMap.put("syncReady", "false");
            }
        }

        // With no footer keys the footer entry is null rather than an empty map, and it is passed
        // to CardLayout that way.
        if (footerValues == null || footerValues.size() <= 0) {
            footerMap = null;
        } else {
            for (int i = 0; i < footerValues.size(); i++) {
                for (int j = 0; j < attributes.length; j++) {
                    if (null != footerValues.get(i) && footerValues.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                        // Map the key and values to hash map

                        footerMap.put(labelNamesMap.get(footerValues.get(i).getKey()), attributes[j].getValue());
                        break;
                    }
                }

            }
        }

        for (int i = 0; i < bodyValues.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (bodyValues.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    // Map the key and values to hash map
                    bodyMap.put(labelNamesMap.get(bodyValues.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        cardData.put(SP_LABEL_HEADER, headerMap);
        cardData.put(SP_LABEL_BODY, bodyMap);
        cardData.put(SP_LABEL_FOOTER, footerMap);

        System.out.print(cardData);

        searchCardData.setCardData(cardData);
        // The status string goes to the card layout, and the content-type argument is null for
        // these rows.
        LinearLayout globalSearchLayout = new CardLayout().getCardLayout(activity, searchCardData, mzGlobalSearchCardBrandProperties, status, null);
        // Earlier children must be removed because a recycled container still holds the card of
        // the row it showed before.
        viewHolder.mainLayout.removeAllViews();
        final CardView cardView = new CardView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins, radius, padding and elevation are raw pixel values, not density-scaled; the
        // same LayoutParams object is set on both the card and its inner layout.
        layoutParams.setMargins(10, 0, 10, 5);
        cardView.setLayoutParams(layoutParams);
        cardView.setRadius(5);
        cardView.setPadding(5, 5, 5, 5);
        cardView.setCardElevation(5);
        cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        globalSearchLayout.setLayoutParams(layoutParams);
        cardView.addView(globalSearchLayout);
        viewHolder.lineView.setVisibility(View.GONE);
        viewHolder.mainLayout.addView(cardView);

        // Add action listener for download icon based on off line enable or not.
        if (isOfflineEnabled) {
            // Child 0 is the card added just above, so the download icon and progress bar must
            // exist inside the layout that CardLayout builds.
            CardView cv = (CardView) viewHolder.mainLayout.getChildAt(0);
            final TextView downloadIcon = (TextView) cv.findViewById(R.id.card_offline_download_icon);
            final ProgressBar downloadProgrss = (ProgressBar) cv.findViewById(R.id.card_offline_download_progress);
            downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadData(viewHolder, downloadProgrss, downloadIcon);
                }
            });
        }
    }

    /**
     * Scans offlineDocsList, loaded at the start of populateRow, for a document whose id property
     * equals the entity code. It returns the first match, or null for a null or empty code or when
     * nothing matches.
     */
    private com.couchbase.lite.Document isRecordDownloaded(String contentEntityCode) {
        if (contentEntityCode == null || contentEntityCode.isEmpty()) {
            return null;
        }
        for (com.couchbase.lite.Document doc : offlineDocsList) {
            if (contentEntityCode.equals(doc.getProperty("id"))) {
                return doc;
            }
        }
        return null;
    }

    /**
     * On click of download icon this method is triggered.
     */

    private void downloadData(final ViewHolder viewHolder, final ProgressBar downloadProgrss, final TextView downloadIcon) {
        // The entity code comes from the tag set in populateRow; without one, the click does
        // nothing.
        String selectedId = (String) viewHolder.mainLayout.getTag();

        if (selectedId != null) {
            MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, selectedId, SupportSpecs.getInstance().supportTypeSrc, new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                    // While the download runs, the icon is hidden and the progress bar takes its
                    // place.
                    downloadIcon.setVisibility(View.INVISIBLE);
                    downloadProgrss.setVisibility(View.VISIBLE);
                    System.out.println("JORDAN support record download started id :" + selectedId);
                }

                @Override
                public void onDownloadProgress(Integer progress) {

                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object object) {
                    // On success the icon switches to the done colour and glyph, on failure to the
                    // retry glyph. notifyDataSetChanged then rebinds the rows, so populateRow
                    // reloads the stored documents and refreshes the offline flags.
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadProgrss.setVisibility(View.INVISIBLE);
                    if (status) {
                        downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                        downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                    } else {
                        downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                        downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                    }
                    notifyDataSetChanged();
                    return status;
                }
            }, true);
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (supportList != null) {
            return supportList.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches a row's card container and separator so recycled views skip the findViewById lookups.
     */
    class ViewHolder {
        LinearLayout mainLayout;
        View lineView;
    }

    /**
     * Branding comes only from SupportSpecs here; a null result is replaced by a default object.
     */
    private void initBrandPropertiesObject() {
        mzGlobalSearchCardBrandProperties = (MZGlobalSearchCardBrandProperties) SupportSpecs.getInstance().brandManager
                .getBrandingProperties(MZGlobalSearchCardBrandProperties.class.getName());

        if (mzGlobalSearchCardBrandProperties == null) {
            mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
        }
    }

    /**
     * getCount and populateRow read supportList, so the new results appear once the redraw runs.
     */
    public void updateResults(ArrayList<HomeList> results) {
        supportList = results;
        notifyDataSetChanged();
    }
}
