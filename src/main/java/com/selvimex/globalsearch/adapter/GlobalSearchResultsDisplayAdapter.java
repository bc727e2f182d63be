/*
 * Turns each search-result row into a card view inside a list. For every row, populateRow reads
 * the row's attributes and builds a card in one of two ways, depending on loadNewCard. One way
 * fills a new-style inbox card from a JSON asset template matched to the selected SB source. The
 * other fills header, body and footer maps from the display-keys JSON and hands them to
 * CardLayout. addCardToView places the result in a CardView inside the recycled row and, when
 * offline use is enabled, wires a download icon to downloadData. When a download finishes,
 * notifyDataSetChanged rebuilds the rows, and each row re-reads the stored Couchbase documents to
 * show its downloaded state. The selected SB, the offline flag and the template JSON are read once
 * in the constructors, while the card item lists and offlineDocsList are fields that each row
 * overwrites.
 */
package com.selvimex.globalsearch.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.GenericInboxCardItem;
import models.GenericInboxCardObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list given to super is the same list kept in registeredProductList, so the base class's
 * count and items match what populateRow reads by position.
 */
public class GlobalSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    /**
     * These three constants are the section keys of the cardData map that CardLayout.getCardLayout
     * receives.
     */
    public static final String LABEL_HEADER = "header";
    public static final String LABEL_BODY = "body";
    public static final String LABEL_FOOTER = "footer";
    public static final String LABEL_MASTER_PRODUCT_SERIAL_NUMBER = "master_ProductSerialNumber";
    /**
     * These lists are fields rather than locals so that setOfflineDownloadValues can add download
     * items to cardFooterList while the header items are being read; they are replaced for each
     * new-style card.
     */
    List<GenericInboxCardItem> cardBodyList;
    List<GenericInboxCardItem> cardFooterList;
    List<GenericInboxCardItem> cardHeaderList;
    /**
     * Rebuilt for each row in the new-card branch; it holds one header, one body and one footer
     * list, each wrapped in an outer list of size one.
     */
    private  GenericInboxCardObj inboxCard;
    private int rowLayout;
    private Activity activity;
    /**
     * Created when the field is declared; initBrandPropertiesObject only replaces it if it has
     * been set to null, for example through this public field.
     */
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
    private ArrayList<HomeList> registeredProductList;
    /**
     * Maps an attribute name to its display label; the label becomes the key in the card maps, so
     * a name missing here gives a null key, and two names with the same label overwrite each
     * other.
     */
    private HashMap<String, String> labelNamesMap;
    /**
     * After construction this flag is recomputed for every row in populateRow; once it turns false
     * it can never turn true again for this adapter.
     */
    private boolean enableAMPMFormat = false;
    /**
     * Read only in getView, where it adds a guard that position is not negative before the row is
     * filled.
     */
    private boolean isClearListRequired = false;
    /**
     * JSON for DisplayKeys, parsed again with Gson for every row; it lists the attribute names to
     * show in the header, body and footer.
     */
    String jsonString;
    /**
     * Read from CDBOfflineDataHolder once per adapter; it is dereferenced in the constructor
     * without a null check, so a selected SB must exist before the adapter is built.
     */
    private final NavMenu selectedSB;
    /**
     * Decides whether rows get offline-download flags and whether the download icon is wired;
     * fixed for the adapter's lifetime.
     */
    private boolean isOfflineEnabled;
    /**
     * Used only when the selected SB has no item source, to tell CardLayout which SB the card
     * belongs to.
     */
    private String mCurrentSb;
    /**
     * Template JSON loaded from the app assets; its inboxNewCard array holds, per SB source name,
     * the body, header and footer item definitions of a new-style card.
     */
    private final String newInboxJson;
    private  View.OnClickListener action2ClickListner;
    private  View.OnClickListener action1ClickListner;
    /**
     * Refreshed at the start of each populateRow so that a redraw after a download sees the newly
     * stored documents.
     */
    private List<Document> offlineDocsList;
    /**
     * Selects the template-driven card branch in populateRow and the wiring of the two footer
     * actions in addCardToView.
     */
    private boolean loadNewCard;

    /**
     * Keeps the AM/PM flag and the clear-list flag at their false defaults, and stores both action
     * listeners for the new-style card footer.
     */
    public GlobalSearchResultsDisplayAdapter(Activity activity, ArrayList<HomeList> registeredProductList, HashMap<String, String> labelNamesMap, String jsonString, View.OnClickListener action1Listener, View.OnClickListener action2Listener) {
        super(activity, R.layout.layout_global_search_results_display, registeredProductList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.registeredProductList = registeredProductList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        // The offline check is made per SB item source, so rows of the same adapter all share one
        // offline setting.
        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(activity, selectedSB.getItemSrc());
        initBrandPropertiesObject();
        // The asset is read once here and then queried by index in populateRow for every row.
        newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");
        action2ClickListner = action2Listener;
        action1ClickListner = action1Listener;
        loadNewCard = false;
    }

    /**
     * Same setup as the first constructor, but it also takes the AM/PM formatting flag and the
     * clear-list flag from the caller.
     */
    public GlobalSearchResultsDisplayAdapter(Activity activity, ArrayList<HomeList> registeredProductList, HashMap<String, String> labelNamesMap, String jsonString,View.OnClickListener action1Listener, View.OnClickListener action2Listener, boolean enableAMPMFormat, boolean isClearListRequired) {
        super(activity, R.layout.layout_global_search_results_display, registeredProductList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.registeredProductList = registeredProductList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(activity, selectedSB.getItemSrc());
        initBrandPropertiesObject();
        newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");
        action2ClickListner = action2Listener;
        action1ClickListner = action1Listener;
        loadNewCard = false;
        // The flag takes effect only if the app property enableAMPMFormat also equals yes,
        // ignoring case; populateRow re-checks this for each row.
        this.enableAMPMFormat = enableAMPMFormat;
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "enableAMPMFormat") != null) {
            if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "enableAMPMFormat").equalsIgnoreCase("yes")) {
            }
        }
        this.isClearListRequired = isClearListRequired;
    }

    /**
     * This constructor does not set the action listeners or loadNewCard. enableAMPMFormat is kept
     * as passed by the caller. mCurrentSb is the SB
     * name used when the selected SB has no item source.
     */
    public GlobalSearchResultsDisplayAdapter(String SBName, Activity activity, ArrayList<HomeList> registeredProductList, HashMap<String, String> labelNamesMap, String jsonString,View.OnClickListener action1ClickListener, View.OnClickListener action2ClickListener, boolean enableAMPMFormat, boolean isClearListRequired) {
        super(activity, R.layout.layout_global_search_results_display, registeredProductList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.registeredProductList = registeredProductList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(activity, selectedSB.getItemSrc());
        initBrandPropertiesObject();
        // Stored only so populateRow has a source name to pass to CardLayout when
        // selectedSB.getItemSrc() is null.
        this.mCurrentSb = SBName;
        this.enableAMPMFormat = enableAMPMFormat;
        newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "Inbox_new_card.json");
    }

    /**
     * Follows the view-holder pattern: a row layout is inflated only when no recycled view is
     * given, and its two child views are cached in the tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled convertView carries the ViewHolder set on first inflation, so the lookups by
        // id run once per row view.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
            viewHolder.lineView = convertView.findViewById(R.id.lower_view_in_search);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches call populateRow; the first adds only a guard that the position is not
        // negative.
        if (isClearListRequired) {
            if (position >= 0)
                populateRow(viewHolder, position);
        } else {
            populateRow(viewHolder, position);
        }
        return convertView;
    }

    /**
     * Builds the card for one row, taking the HomeList at position and its attribute name/value
     * pairs, and replaces whatever the recycled holder showed through addCardToView.
     */
    private void populateRow(ViewHolder viewHolder, final int position) {
        // Fetched per row rather than once, so download flags reflect documents stored since the
        // last draw.
        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB.getItemSrc());
        DisplayKeys displayKeys = new Gson().fromJson(jsonString, DisplayKeys.class);
        Attributes[] attributes = registeredProductList.get(position).getAttributes();
        // For example, a caller passing true with the app property set to YES keeps it true; a
        // caller passing true with the property missing sets it to false, and every later row then
        // stays false.
        if (enableAMPMFormat
                && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "enableAMPMFormat") != null
                && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "enableAMPMFormat").equalsIgnoreCase("yes")) {
            enableAMPMFormat = true;
        } else {
            enableAMPMFormat = false;
        }
        // New-style card: walks the template entries and uses the first whose sbSrcName equals the
        // selected SB source, ignoring case; it builds that card and returns.
        if(loadNewCard){
            inboxCard = new GenericInboxCardObj();
            cardHeaderList = new ArrayList<>();
            cardFooterList = new ArrayList<>();
            cardBodyList = new ArrayList<>();
            List<List<GenericInboxCardItem>> newCardheaderList = new ArrayList<>();
            List<List<GenericInboxCardItem>> newCardFooterList = new ArrayList<>();
            List<List<GenericInboxCardItem>> newCardBodyList = new ArrayList<>();
            // The template is queried through path strings such as inboxNewCard[0].bodyList, so
            // entry index i is built into every key.
            JSONArray inboxNewCardJson = MZDomainUtils.getJSONArrValueForKey("inboxNewCard", newInboxJson);
            for (int i = 0; i < inboxNewCardJson.length(); i++) {
                String sbSrc = MZDomainUtils.getValueForKey("inboxNewCard[" + i + "].sbSrcName", newInboxJson);
                if (selectedSB != null && selectedSB.getItemSrc() != null) {
                    if (selectedSB.getItemSrc().equalsIgnoreCase(sbSrc)) {
                        String bodyKey = "inboxNewCard[" + i + "].bodyList";
                        JSONArray bodyListArray = MZDomainUtils.getJSONArrValueForKey(bodyKey, newInboxJson);
                        // Each body template item gives a label, a globalSearchKey and a default
                        // value; when an attribute name matches the key, ignoring case, the value
                        // comes from the attribute and the key is swapped for its display label.
                        for (int k = 0; k < bodyListArray.length(); k++) {
                            try {
                                JSONObject genericItemCard = bodyListArray.getJSONObject(k);
                                GenericInboxCardItem genericInboxCardItem = new GenericInboxCardItem();
                                // getString throws JSONException when a field is missing, so an
                                // item without label, globalSearchKey or value is logged and left
                                // out of the card.
                                String label = genericItemCard.getString("label");
                                String key = genericItemCard.getString("globalSearchKey");
                                String value = genericItemCard.getString("value");
                                if(key != null) {
                                    for (int j = 0; j < attributes.length; j++) {
                                        if (attributes[j].getName().equalsIgnoreCase(key)) {
                                            value = attributes[j].getValue();
                                            key = labelNamesMap.get(key);
                                        }
                                    }
                                }
                                genericInboxCardItem.setLabel(label);
                                genericInboxCardItem.setKey(key);
                                genericInboxCardItem.setValue(value);
                                cardBodyList.add(genericInboxCardItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Header items take their value from the matching attribute like body
                        // items, but keep the raw globalSearchKey rather than a display label.
                        String headerKey = "inboxNewCard[" + i + "].headerList";
                        JSONArray headListArray = MZDomainUtils.getJSONArrValueForKey(headerKey, newInboxJson);
                        for (int k = 0; k < headListArray.length(); k++) {
                            try {
                                JSONObject genericItemCard = headListArray.getJSONObject(k);
                                GenericInboxCardItem genericInboxCardItem = new GenericInboxCardItem();
                                String label = genericItemCard.getString("label");
                                String key = genericItemCard.getString("globalSearchKey");
                                String value = genericItemCard.getString("value");
                                if (key != null) {
                                    for (int j = 0; j < attributes.length; j++) {
                                        if (attributes[j].getName().equalsIgnoreCase(key)) {
                                            value = attributes[j].getValue();
                                        }
                                    }
                                }

                                // The header item labelled recordId carries the record's id;
                                // setOfflineDownloadValues uses it to add download state items to
                                // cardFooterList before any footer template item is added, so
                                // those items come first in the footer.
                                if (label != null) {
                                    if (label.equalsIgnoreCase("recordId")) {
                                        String formId = value;
                                        setOfflineDownloadValues(formId);

                                    }
                                }
                                genericInboxCardItem.setLabel(label);
                                genericInboxCardItem.setKey(key);
                                genericInboxCardItem.setValue(value);
                                cardHeaderList.add(genericInboxCardItem);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Footer items keep the template value, except the item labelled severity,
                        // which takes the row's error severity from getSeverityValue and may
                        // therefore be null.
                        String arraykey = "inboxNewCard[" + i + "].footerList";
                        JSONArray footerListArray = MZDomainUtils.getJSONArrValueForKey(arraykey, newInboxJson);
                        for (int k = 0; k < footerListArray.length(); k++) {
                            try {
                                JSONObject genericItemCard = footerListArray.getJSONObject(k);
                                GenericInboxCardItem genericInboxCardItem = new GenericInboxCardItem();
                                String label = genericItemCard.getString("label");
                                String key = genericItemCard.getString("globalSearchKey");
                                String value;
                                if (label != null) {
                                    if (label.equalsIgnoreCase("severity")) {
                                        value = getSeverityValue(attributes);
                                    } else {
                                        value = genericItemCard.getString("value");
                                    }

                                } else {
                                    value = genericItemCard.getString("value");
                                }

                                // An action1 item whose value is print pdf, ignoring case, gets a
                                // null value, so the card gets no value for that action.
                                if(label != null)
                                {
                                    if(label.equalsIgnoreCase("action1")) {
                                        if(value.equalsIgnoreCase("print pdf"))
                                            value =null;
                                    }
                                }

                                genericInboxCardItem.setLabel(label);
                                genericInboxCardItem.setKey(key);
                                genericInboxCardItem.setValue(value);
                                cardFooterList.add(genericInboxCardItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // The three item lists are each wrapped in an outer list of size one
                        // before being set on the card object that CardLayout renders.
                        newCardBodyList.add(cardBodyList);
                        newCardFooterList.add(cardFooterList);
                        newCardheaderList.add(cardHeaderList);
                        inboxCard.setBodyList(newCardBodyList);
                        inboxCard.setFooterList(newCardFooterList);
                        inboxCard.setHeaderList(newCardheaderList);
                        LinearLayout linearLayout = (new CardLayout()).getNewInboxCard(activity, inboxCard);
                        addCardToView(linearLayout, viewHolder);
                        return;
                    }
                }
            }
        }else {
            // Display-keys card: each key list names attributes whose values go into the header,
            // body or footer map, keyed by display label.
            List<Key> headerList = displayKeys.getHeader();
            List<Key> bodyList = displayKeys.getBody();
            List<Key> footerList = displayKeys.getFooter();
            SearchCardData searchCardData = new SearchCardData();
            Map<String, Map<String, String>> cardData = new HashMap<String, Map<String, String>>();
            // Header and body use LinkedHashMap so entries keep the order of the display keys; the
            // footer uses HashMap, so its entry order is not kept.
            Map<String, String> headerData = new LinkedHashMap<String, String>();
            Map<String, String> bodyData = new LinkedHashMap<String, String>();
            Map<String, String> footerData = new HashMap<String, String>();
            String status = null;


            // Status is the value of the first attribute, in attribute order, whose name is one of
            // these six status names and whose value is not null; it stays null if none qualifies.
            for (int j = 0; j < attributes.length; j++) {
                if (attributes[j].getName().equalsIgnoreCase("master_StatusCode")
                        || attributes[j].getName().equalsIgnoreCase("master_EntityStatus")
                        || attributes[j].getName().equalsIgnoreCase("master_StatusName")
                        || attributes[j].getName().equalsIgnoreCase("master_EntityStatusName")
                        || attributes[j].getName().equalsIgnoreCase("master_Status")
                        || attributes[j].getName().equalsIgnoreCase("master_InspectionStatusName")) {
                    if (attributes[j].getValue() != null) {
                        status = attributes[j].getValue();
                        break;
                    }

                }
            }

            // recordId also becomes the row tag, which downloadData later reads as the id to
            // download.
            String recordId = null;
            for (int i = 0; i < headerList.size(); i++) {
                for (int j = 0; j < attributes.length; j++) {
                    // Checked for every attribute scanned before the header match breaks the loop,
                    // so for this client any master_Id attribute reached that way sets the tag
                    // even if master_Id is not a header key.
                    if (Utils.getInstance().isAClient("lp") && isOfflineEnabled) {
                        if (attributes[j].getName().equalsIgnoreCase("master_Id")) {
                            viewHolder.mainLayout.setTag(attributes[j].getValue());
                            recordId = attributes[j].getValue();
                        }
                    }
                    // The first attribute whose name matches the header key, ignoring case,
                    // supplies the value; break then moves on to the next header key.
                    if (headerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                        headerData.put(labelNamesMap.get(headerList.get(i).getKey()), attributes[j].getValue());
                        // When master_EntityCode and master_Id are both header keys, whichever
                        // header key comes later in the list sets the final tag and recordId.
                        if (isOfflineEnabled && headerList.get(i).getKey().equalsIgnoreCase("master_EntityCode")) {
                            viewHolder.mainLayout.setTag(attributes[j].getValue());
                            recordId = attributes[j].getValue();
                        } else if (isOfflineEnabled && headerList.get(i).getKey().equalsIgnoreCase("master_Id")) {
                            viewHolder.mainLayout.setTag(attributes[j].getValue());
                            recordId = attributes[j].getValue();
                        }
                        break;
                    }
                }
            }
            // Download flags are added to the header map only when a record id was found and
            // offline use is on; a record with a stored document gets master_Download_Offline
            // true.
            if (recordId != null && !recordId.isEmpty()) {
                if (isOfflineEnabled) {
                    Document doc = isRecordDownloaded(recordId);
                    if (offlineDocsList != null && doc != null) {
                        headerData.put("master_Download_Offline", "true");
                        // A stored document with a syncReady property adds syncReady as false; one
                        // without it adds no syncReady entry.
                        if (doc.getProperty("syncReady") != null) {
                            headerData.put("syncReady","false");
                        }
                    } else {
                        headerData.put("master_Download_Offline", "false");
                        headerData.put("syncReady","false");
                    }
                }
            }
            // Body values are copied from matching attributes, with two special cases: total time
            // in seconds and start/end dates.
            for (int i = 0; i < bodyList.size(); i++) {
                for (int j = 0; j < attributes.length; j++) {
                    try {
                        if (bodyList.get(i) != null && bodyList.get(i).getKey() != null) {
                            if (bodyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                                // For example, the value 90 is parsed as 90 seconds and shown
                                // through getDisplayTimeFromSec; a value that is not a number
                                // throws NumberFormatException, the catch logs it, and the scan
                                // continues, so the entry is left out.
                                if (bodyList.get(i).getKey().equalsIgnoreCase("master_TotalTime") && attributes[j].getValue() != null && !attributes[j].getValue().trim().isEmpty()) {
                                    Long seconds = Long.parseLong(attributes[j].getValue().trim());
                                    bodyData.put(labelNamesMap.get(bodyList.get(i).getKey()), CommonUtilities.getInstance().getDisplayTimeFromSec(seconds));
                                } else if (enableAMPMFormat && (bodyList.get(i).getKey().equalsIgnoreCase("master_StartDate") ||
                                        bodyList.get(i).getKey().equalsIgnoreCase("master_EndDate")) || bodyList.get(i).getKey().equalsIgnoreCase("scheduleEvent_ScheduledEndDate") || bodyList.get(i).getKey().equalsIgnoreCase("scheduleEvent_ScheduledStartDate")) {
                                    bodyData.put(labelNamesMap.get(bodyList.get(i).getKey()), getDateTime(attributes[j].getValue()));
                                } else {
                                    bodyData.put(labelNamesMap.get(bodyList.get(i).getKey()), attributes[j].getValue());
                                }
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // Unlike the header and body lists, the footer key list is checked for null, so
            // display keys without a footer give an empty footer map.
            if (footerList != null) {
                for (int i = 0; i < footerList.size(); i++) {
                    for (int j = 0; j < attributes.length; j++) {

                        // Footer dates are reformatted only for master_StartDate and
                        // master_EndDate, and only while the AM/PM flag is on.
                        if (footerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                            if (enableAMPMFormat && (footerList.get(i).getKey().equalsIgnoreCase("master_StartDate") || footerList.get(i).getKey().equalsIgnoreCase("master_EndDate"))) {
                                footerData.put(labelNamesMap.get(footerList.get(i).getKey()), getDateTime(attributes[j].getValue()));
                            } else {
                                footerData.put(labelNamesMap.get(footerList.get(i).getKey()), attributes[j].getValue());
                            }

                            break;
                        }
                    }
                }
            }


            cardData.put(LABEL_HEADER, headerData);
            cardData.put(LABEL_BODY, bodyData);
            // The footer section is added only when it has entries, so CardLayout sees no footer
            // key for an empty footer.
            if (footerData != null) {
                if (footerData.size() > 0) {
                    cardData.put(LABEL_FOOTER, footerData);
                }
            }

            System.out.print(cardData);


            searchCardData.setCardData(cardData);
            LinearLayout linearLayout = null;
            // A non-null severity is turned into an Integer, so a non-numeric master_ErrorSeverity
            // value throws NumberFormatException here; an empty value has already become 0.
            String severity = getSeverityValue(attributes);
            String currentSb;
            // The SB source passed to CardLayout comes from the selected SB if it has one, else
            // from the name given to the third constructor, which stays null for the other two.
            if (selectedSB != null && selectedSB.getItemSrc() != null) {
                currentSb = selectedSB.getItemSrc();
            } else {
                currentSb = mCurrentSb;
            }
            // Only the forms and inspection sources can give a severity, so only their cards use
            // the overload that takes a severity and the extra false flag.
            if (severity != null) {
                linearLayout = new CardLayout().getCardLayout(activity, searchCardData, mzGlobalSearchCardBrandProperties, status, false, Integer.valueOf(severity), currentSb);
            } else {
                linearLayout = new CardLayout().getCardLayout(activity, searchCardData, mzGlobalSearchCardBrandProperties, status, currentSb);
            }
            addCardToView(linearLayout, viewHolder);
        }
    }

    /**
     * Reformats a date string from the user's default date format into day, short month, two-digit
     * year and a 12-hour time with AM/PM marker.
     */
    private String getDateTime(String date) {
        String dateTime = "";
        DateFormat inputFormat = CommonUtilities.getInstance().getDefaultDateFormatOfUser(activity);
        // Built without a locale, so the month name and AM/PM marker follow the device's default
        // locale; for example, a time of 14:30 comes out as 02:30 PM.
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yy hh:mm a");

        // Null, empty or unparseable input yields an empty string, so the card shows a blank value
        // rather than the raw text.
        if (date != null && !date.isEmpty()) {
            try {
                Date temp = inputFormat.parse(date);
                dateTime = outputFormat.format(temp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return dateTime;
    }

    /**
     * Adds two download items to the new-style card footer, syncReady and master_Download_Offline,
     * both labelled download; cardFooterList must already be created, as populateRow does before
     * reading the header.
     */
    private void setOfflineDownloadValues(String formId) {
        if (formId != null && !formId.isEmpty()) {
            if (isOfflineEnabled) {
                Document doc = isRecordDownloaded(formId);
                if (offlineDocsList != null && doc != null) {
                    GenericInboxCardItem genericInboxCardItem = new GenericInboxCardItem();
                    genericInboxCardItem.setLabel("download");
                    genericInboxCardItem.setKey("syncReady");
                    // String.valueOf on the property gives the text null when the stored document
                    // has no syncReady property.
                    genericInboxCardItem.setValue(String.valueOf(doc.getProperty("syncReady")));
                    cardFooterList.add(genericInboxCardItem);
                    GenericInboxCardItem genericInboxCardItem1 = new GenericInboxCardItem();
                    genericInboxCardItem1.setLabel("download");
                    genericInboxCardItem1.setKey("master_Download_Offline");
                    genericInboxCardItem1.setValue(String.valueOf(true));
                    cardFooterList.add(genericInboxCardItem1);
                } else {
                    GenericInboxCardItem genericInboxCardItem = new GenericInboxCardItem();
                    genericInboxCardItem.setLabel("download");
                    genericInboxCardItem.setKey("syncReady");
                    genericInboxCardItem.setValue(String.valueOf(false));
                    cardFooterList.add(genericInboxCardItem);
                    GenericInboxCardItem genericInboxCardItem1 = new GenericInboxCardItem();
                    genericInboxCardItem1.setLabel("download");
                    genericInboxCardItem1.setKey("master_Download_Offline");
                    genericInboxCardItem1.setValue(String.valueOf(false));
                    cardFooterList.add(genericInboxCardItem1);
                }
            }
        }
    }


    /**
     * Finds the stored document whose id property equals the record id; the comparison is exact
     * and case-sensitive, the first match wins, and null means not downloaded.
     */
    private Document isRecordDownloaded(String recordId) {
        if (offlineDocsList != null) {
            for (Document document : offlineDocsList) {
                // Every stored document is expected to carry an id property, since equals is
                // called on it directly.
                if (document.getProperty("id").equals(recordId)) {
                    return document;
                }
            }
        }
        return null;
    }

    /**
     * Places the built card layout in the row and wires its download icon and, for new-style
     * cards, its two footer actions.
     */
    private void addCardToView(LinearLayout linearLayout, final ViewHolder viewHolder) {
        // Clearing first removes the card of whatever row this recycled holder showed before, so
        // the new card is always child zero.
        viewHolder.mainLayout.removeAllViews();
        CardView card = new CardView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so these spacings do not scale with screen density; the
        // same radius, padding and elevation numbers are also pixels.
        params.setMargins(8, 0, 8, 5);
        card.setLayoutParams(params);
        card.setRadius(5);
        card.setPadding(5, 5, 5, 5);
        card.setCardElevation(5);
        card.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        // The same LayoutParams object is given to both the card and its inner layout, so the
        // inner layout gets the same margins inside the card.
        linearLayout.setLayoutParams(params);
        card.addView(linearLayout);
        viewHolder.mainLayout.addView(card);
        // Always the CardView just added, because the container was emptied before addView.
        final CardView layout = (CardView) viewHolder.mainLayout.getChildAt(0);

        // The icon is looked up by id because only some card layouts contain it; cards without it
        // get no download handler.
        if (isOfflineEnabled) {
            final TextView downloadIcon = (TextView) layout.findViewById(R.id.inbx_download);
            final ProgressBar downloadProgrss = (ProgressBar) layout.findViewById(R.id.inbx_dwld_progress);
          if (downloadIcon != null) {
              downloadIcon.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                          downloadData(viewHolder, downloadProgrss, downloadIcon);
                      } else {
                          Toast.makeText(activity, "No Internet Connection...!", Toast.LENGTH_SHORT).show();
                      }
                  }
              });
          }
        }
        // The footer action views are looked up without a null check, so a new-style card must
        // contain both action ids; each click is passed on to the listener given at construction.
        if(loadNewCard){
            TextView action1 =(TextView) layout.findViewById(R.id.new_card_footer_action1);
            TextView action2 =(TextView) layout.findViewById(R.id.new_card_footer_action2);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action1ClickListner.onClick(view);
                }
            });
            action2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action2ClickListner.onClick(view);
                }
            });

        }
        // The divider below the row is hidden for every card drawn.
        viewHolder.lineView.setVisibility(View.GONE);

    }

    /**
     * Ensures the brand properties passed to CardLayout are never null when getCardLayout is
     * called.
     */
    private void initBrandPropertiesObject() {
        if (mzGlobalSearchCardBrandProperties == null) {
            mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
        }
    }

    /**
     * Starts the offline download of the row's record using the id stored in the row tag by
     * populateRow; there is no download when the tag is null.
     */
    private void downloadData(final ViewHolder viewHolder, final ProgressBar downloadProgrss, final TextView downloadIcon) {
        // The cast requires the tag to be a String, which is the attribute value type set in
        // populateRow.
        final String selectedId = (String) viewHolder.mainLayout.getTag();
        if (selectedId != null) {
            // The route depends on an access-control feature and, within it, on the SB source:
            // that source uses the related-records download, while other sources use the
            // single-record download.
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_WEBER_CLIENT")) {
                if (selectedSB.getItemSrc().equalsIgnoreCase("SB_PARTNER360")) {
                    MasterDataDownloadHandler.getInstance().downloadRelatedRecordsForWeberOffline(activity, selectedId, selectedSB.getItemSrc(), new DownloadListener() {
                        @Override
                        public void onDownloadStarted() {
                            downloadIcon.setVisibility(View.INVISIBLE);
                            downloadProgrss.setVisibility(View.VISIBLE);
                            System.out.println("OSKAR support record download started id :" + selectedId);
                        }

                        @Override
                        public void onDownloadProgress(Integer progress) {

                        }

                        // All three listeners react the same way: the progress bar is swapped back
                        // for the icon, its color and glyph show success or retry, and the adapter
                        // is refreshed so rows re-read the stored documents; progress updates are
                        // ignored.
                        @Override
                        public boolean onDownloadCompleted(boolean status, Object object) {
                            downloadIcon.setVisibility(View.VISIBLE);
                            downloadProgrss.setVisibility(View.INVISIBLE);
                            if (status) {
                                downloadIcon.setTextColor(activity.getResources().getColor(R.color.download_complete));
                                downloadIcon.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                            } else {
                                downloadIcon.setTextColor(activity.getResources().getColor(R.color.download_failed));
                                downloadIcon.setText(activity.getResources().getString(R.string.download_retry_icon));
                            }
                            updateAdapter();
                            return status;
                        }
                    },true);
                } else {
                    // Same single-record download and callbacks as the branch below, used when the
                    // feature is included but the SB source differs.
                    MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, selectedId, selectedSB.getItemSrc(), new DownloadListener() {
                        @Override
                        public void onDownloadStarted() {
                            downloadIcon.setVisibility(View.INVISIBLE);
                            downloadProgrss.setVisibility(View.VISIBLE);
                            System.out.println("OSKAR support record download started id :" + selectedId);
                        }

                        @Override
                        public void onDownloadProgress(Integer progress) {

                        }

                        @Override
                        public boolean onDownloadCompleted(boolean status, Object object) {
                            downloadIcon.setVisibility(View.VISIBLE);
                            downloadProgrss.setVisibility(View.INVISIBLE);
                            if (status) {
                                downloadIcon.setTextColor(activity.getResources().getColor(R.color.download_complete));
                                downloadIcon.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                            } else {
                                downloadIcon.setTextColor(activity.getResources().getColor(R.color.download_failed));
                                downloadIcon.setText(activity.getResources().getString(R.string.download_retry_icon));
                            }
                            updateAdapter();
                            return status;
                        }
                    },true);
                }
            } else {
                // Used when the access-control feature is not included, whatever the SB source.
                MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, selectedId, selectedSB.getItemSrc(), new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgrss.setVisibility(View.VISIBLE);
                        System.out.println("OSKAR support record download started id :" + selectedId);
                    }

                    @Override
                    public void onDownloadProgress(Integer progress) {

                    }

                    @Override
                    public boolean onDownloadCompleted(boolean status, Object object) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgrss.setVisibility(View.INVISIBLE);
                        if (status) {
                            downloadIcon.setTextColor(activity.getResources().getColor(R.color.download_complete));
                            downloadIcon.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(activity.getResources().getColor(R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(R.string.download_retry_icon));
                        }
                        updateAdapter();
                        return status;
                    }
                },true);
            }
        }
    }

    /**
     * notifyDataSetChanged causes getView to run again for the visible rows, which rebuilds each
     * card with fresh offline flags.
     */
    private void updateAdapter() {
        notifyDataSetChanged();
    }

    /**
     * Returns the master_ErrorSeverity value only for the two SB sources that carry it, compared
     * after trimming and ignoring case; any other source, or a row without the attribute, gives
     * null.
     */
    private String getSeverityValue(Attributes[] attributes) {
        if (selectedSB.getItemSrc() != null) {
            if (selectedSB.getItemSrc().trim().equalsIgnoreCase("sb_forms") || selectedSB.getItemSrc().trim().equalsIgnoreCase("sb_Inspection")) {
                for (int j = 0; j < attributes.length; j++) {
                    if (attributes[j].getName().equalsIgnoreCase("master_ErrorSeverity")) {
                        // For example, a null or empty severity gives 0, so the card uses the
                        // severity overload with 0 rather than the plain one.
                        String severity = (attributes[j].getValue() != null && !attributes[j].getValue().isEmpty()) ? attributes[j].getValue() : "0";
                        return severity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Caches the row's container, which receives the card, and its divider view, so a recycled row
     * needs no new lookups by id.
     */
    class ViewHolder {
        LinearLayout mainLayout;
        View lineView;
    }
}
