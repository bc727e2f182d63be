/*
 * Turns a list of HomeList records into card rows for an Android ListView, building each row in
 * populateRow from the record's Attributes. A row is either a generic card assembled from the
 * Inbox_new_card.json asset when loadNewCard is set, or header, body and footer maps laid out
 * against the CardDisplayFormat chosen at construction. Whenever a path produces a card, it hands
 * a LinearLayout to addCardToView, which wraps it in a CardView and wires the footer action,
 * checkbox and download icon listeners. The selected SB, its offline flag and the JSON asset are
 * read once in the constructor. The offline document list and the status are refreshed for every
 * row.
 */
package com.selvimex.dyadapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.common.NavMenu;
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

import models.CardDisplayFormat;
import models.CardItem;
import models.GenericInboxCardItem;
import models.GenericInboxCardObj;
import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its own inboxList reference, which getCount and populateRow read in place of the adapter's
 * internal list.
 */
public class MZInboxListAdapter extends ArrayAdapter<HomeList> {

    private ArrayList<HomeList> inboxList;

    /**
     * Optional; when it is null, addCardToView attaches no click handler to the download icon.
     */
    private DownloadIconClickListener downloadIconListenr;

    public Activity activity;

    /**
     * Maps attribute names to display labels; these labels become the keys of the header, body and
     * footer maps and rename keys in generic body items.
     */
    public HashMap<String, String> labelNamesMap ;

    private int rowLayout;

    /**
     * Must be non-null with at least one CardDisplayFormat, since the constructor reads it before
     * any null check.
     */
    private InboxCardObject inboxCardObject ;

   /**
    * Taken from CDBOfflineDataHolder at construction; its item src selects the JSON config entry,
    * the severity rule, the offline document set and the layout variant.
    */
   private NavMenu selectedSB;

    /**
     * Fixed at construction; it gates both the offline flags and the download icon wiring.
     */
    private boolean isOfflineEnabled;

    /**
     * Row-scoped value that populateRow clears first and getRequiredCardLayout reads, so it must
     * be resolved before that call; after a draw it holds the last populated row's status.
     */
    public String status=null ;

    /**
     * Resolved once by getInboxCardDisplayFormat and supplies the header, body and footer item
     * lists for every row.
     */
    private CardDisplayFormat inboxCardDisplayFormat=null;

    /**
     * Replaced on each populateRow call while the USE_COUCHDB feature is on; isRecordDownloaded
     * searches it.
     */
    private List<Document> offlineDocsList = null;

    /**
     * Raw JSON text that the generic-card path queries with indexed key paths such as
     * inboxNewCard[0].bodyList.
     */
    private final String newInboxJson;

    private GenericInboxCardObj inboxCard;

    /**
     * Rebuilt for each row in the generic-card path; setOfflineDownloadValues appends to
     * cardFooterList, so these lists must exist before the header loop runs.
     */
    List<GenericInboxCardItem>  cardHeaderList;
    List<GenericInboxCardItem>  cardFooterList;
    List<GenericInboxCardItem>  cardBodyList;

    /**
     * Keys of the outer cardData map handed to CardLayout through SearchCardData.
     */
    public static final String SP_LABEL_HEADER = "header";
    public static final String SP_LABEL_BODY = "body";
    public static final String SP_LABEL_FOOTER = "footer";

    /**
     * Shared by the footer action1 view and the checkbox; when it is null, neither view gets a
     * handler.
     */
    private View.OnClickListener action1ClickListner;

    private View.OnClickListener action2ClickListner;

    /**
     * Selects the generic-card path in populateRow; both constructors leave it false.
     */
    private boolean loadNewCard;
    /**
     * Variant without action listeners, so addCardToView wires no footer actions or checkbox for
     * cards built through it.
     */
    public MZInboxListAdapter(Activity context, ArrayList<HomeList> inboxList, HashMap<String, String> labelMapKey, InboxCardObject inboxCard, DownloadIconClickListener downloadIconListener) {
        super(context, R.layout.mzinbox_list_adapter, inboxList);
        this.activity = context;
        rowLayout = R.layout.mzinbox_list_adapter;
        this.inboxList = inboxList;
        this.labelNamesMap = labelMapKey;
        this.inboxCardObject = inboxCard;
        if(downloadIconListener != null){
        downloadIconListenr  = downloadIconListener;
        }

        // get the card display information based on type
        inboxCardDisplayFormat = getInboxCardDisplayFormat(inboxCard);

        // The selected SB is read from the shared holder once, and the activity title is set only
        // when the SB has a name.
        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        if( selectedSB != null && selectedSB.getItemName() != null){
            context.setTitle(selectedSB.getItemName());
        }

        // Offline counts as enabled only when an SB is selected and Couchbase reports offline
        // support for its src.
        isOfflineEnabled=selectedSB != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(context, selectedSB.getItemSrc());

        // Loaded once per adapter and then parsed again on every generic-card row.
        newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "Inbox_new_card.json");

    }

    /**
     * Constructor that also takes the click listeners for the card footer actions.
     */
    public MZInboxListAdapter(Activity context, ArrayList<HomeList> inboxList, HashMap<String, String> labelMapKey, InboxCardObject inboxCard, DownloadIconClickListener downloadIconListener,View.OnClickListener action1ClickListner, View.OnClickListener action2ClickListner) {
        super(context, R.layout.mzinbox_list_adapter, inboxList);
        this.activity = context;
        rowLayout = R.layout.mzinbox_list_adapter;
        this.inboxList = inboxList;
        this.labelNamesMap = labelMapKey;
        this.inboxCardObject = inboxCard;
        if(downloadIconListener != null){
            downloadIconListenr  = downloadIconListener;
        }

        this.action2ClickListner=action2ClickListner;
        this.action1ClickListner= action1ClickListner;

        // get the card display information based on type
        inboxCardDisplayFormat = getInboxCardDisplayFormat(inboxCard);

        selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        if( selectedSB != null && selectedSB.getItemName() != null){
            context.setTitle(selectedSB.getItemName());
        }

        isOfflineEnabled=selectedSB != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(context, selectedSB.getItemSrc());

        newInboxJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "Inbox_new_card.json");

        loadNewCard=false;


    }


    // Keeps reference to the views for each row
    class ViewHolder {
        /**
         * Receives the CardView; its tag carries the record's master id for the download click.
         */
        LinearLayout mainLayout;
        /**
         * Separator view, hidden once a card has been added.
         */
        View lineView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled convertView brings its ViewHolder through the tag; in both cases populateRow
        // rebuilds the row's content.
        if (convertView == null) {


            // Inflate the row layout
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);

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

    private void populateRow(ViewHolder mViewHolder, int position) {
        // Cleared so that a status from the previous row does not carry over into this one.
        status=null;

        // With USE_COUCHDB on, the SB's documents are fetched again for every row; otherwise any
        // list from an earlier call, or null, stays in place.
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")) {

        offlineDocsList= CouchbaseHandler.getInstance().getSBDocuments(selectedSB != null ? selectedSB.getItemSrc() : null);


        }
        // Without a card object or format, nothing is drawn and a recycled row keeps its earlier
        // content.
        if(inboxCardObject!= null && inboxCardDisplayFormat != null) {
            String enableDownload;
            List<CardItem> headerList = inboxCardDisplayFormat.getHeaderCardItems();
            List<CardItem> bodyList = inboxCardDisplayFormat.getBodyCardItems();
            List<CardItem> footerList = inboxCardDisplayFormat.getFooterCardItems();

            // The attributes of the record at this position supply every value below.
            Attributes[] attributesArray = inboxList.get(position).getAttributes();

            enableDownload=inboxCardDisplayFormat.getEnableDownload();

            if(loadNewCard){

                inboxCard = new GenericInboxCardObj();


                cardHeaderList = new ArrayList<  >();
                cardFooterList = new ArrayList<  >();
                cardBodyList = new ArrayList<  >();


                List<List<GenericInboxCardItem>>  newCardheaderList = new ArrayList<  >();
                List<List<GenericInboxCardItem>>  newCardFooterList = new ArrayList<  >();
                List<List<GenericInboxCardItem>>  newCardBodyList = new ArrayList<  >();

                // Each inboxNewCard entry describes one SB; the first entry whose sbSrcName
                // matches the selected SB's src, ignoring case, is built and the method returns.
                JSONArray inboxNewCardJson = MZDomainUtils.getJSONArrValueForKey("inboxNewCard", newInboxJson);
                for (int i = 0; i < inboxNewCardJson.length() ; i++){
                    String sbSrc =MZDomainUtils.getValueForKey("inboxNewCard["+ i +"].sbSrcName" , newInboxJson );
                    if(selectedSB != null && selectedSB.getItemSrc() != null && selectedSB.getItemSrc().equalsIgnoreCase(sbSrc)){
                        JSONObject genericItemCard;
                        // Body items take the value of the attribute named by inboxKey and fall
                        // back to the JSON value; on a match the key is replaced by its
                        // labelNamesMap label, which is null when unmapped.
                        String key = "inboxNewCard["+ i +"].bodyList" ;
                        JSONArray bodyListArray = MZDomainUtils.getJSONArrValueForKey(key, newInboxJson);

                        int k;
                        for (k = 0; k < bodyListArray.length(); k++){
                            try {
                                genericItemCard = bodyListArray.getJSONObject(k);
                                GenericInboxCardItem genericInboxCardItem = new GenericInboxCardItem();

                                String label = genericItemCard.getString("label");
                                String keyCard = genericItemCard.getString("inboxKey");
                                String value = genericItemCard.getString("value");
                                if(keyCard != null) {
                                    for (int j = 0; j < attributesArray.length; j++) {
                                        if (attributesArray[j].getName().equalsIgnoreCase(keyCard) ) {
                                            value = attributesArray[j].getValue();
                                            keyCard=labelNamesMap.get(keyCard);
                                        }
                                    }
                                }
                                genericInboxCardItem.setLabel(label);
                                genericInboxCardItem.setKey(keyCard);
                                genericInboxCardItem.setValue(value);

                                cardBodyList.add(genericInboxCardItem);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Header items resolve values the same way but keep the raw inboxKey.
                        key = "inboxNewCard["+ i +"].headerList" ;
                        JSONArray headListArray = MZDomainUtils.getJSONArrValueForKey(key, newInboxJson);
                        for (k = 0; k < headListArray.length(); k++){
                            try {
                                genericItemCard = headListArray.getJSONObject(k);
                                GenericInboxCardItem genericInboxCardItem = new GenericInboxCardItem();

                                String label = genericItemCard.getString("label");
                                String keyCard = genericItemCard.getString("inboxKey");
                                String value = genericItemCard.getString("value");
                                if(keyCard != null) {
                                    for (int j = 0; j < attributesArray.length; j++) {
                                        if (attributesArray[j].getName().equalsIgnoreCase(keyCard)) {
                                            value = attributesArray[j].getValue();
                                        }
                                    }
                                }
                                // A recordId header item adds the two offline flags to
                                // cardFooterList, ahead of every footer item.
                                if(label!= null && label.equalsIgnoreCase("recordId"))
                                {
                                    String formId= value;
                                    setOfflineDownloadValues( formId);
                                }
                                genericInboxCardItem.setLabel(label);
                                genericInboxCardItem.setKey(keyCard);
                                genericInboxCardItem.setValue(value);

                                cardHeaderList.add(genericInboxCardItem);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Footer items use the JSON value, except a severity item, which takes
                        // getSeverityValue and is therefore null outside sb_forms and
                        // sb_Inspection.
                        key = "inboxNewCard["+ i +"].footerList" ;
                        JSONArray findListArray = MZDomainUtils.getJSONArrValueForKey(key, newInboxJson);
                        for (k = 0; k < findListArray.length(); k++){
                            try {
                                genericItemCard = findListArray.getJSONObject(k);
                                GenericInboxCardItem genericInboxCardItem = new GenericInboxCardItem();

                                String label = genericItemCard.getString("label");
                                String keyCard = genericItemCard.getString("inboxKey");
                                String value;
                                if(label!= null && label.equalsIgnoreCase("severity")) {
                                    value = getSeverityValue( attributesArray);
                                }
                                else{
                                     value = genericItemCard.getString("value");
;

                                }
                                genericInboxCardItem.setLabel(label);
                                genericInboxCardItem.setKey(keyCard);
                                genericInboxCardItem.setValue(value);

                                cardFooterList.add(genericInboxCardItem);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Each section is wrapped as a list holding one list of items, matching
                        // the nested list type that GenericInboxCardObj's setters take.
                        newCardBodyList.add(cardBodyList);
                        newCardFooterList.add(cardFooterList);
                        newCardheaderList.add(cardHeaderList);


                        inboxCard.setBodyList(newCardBodyList);
                        inboxCard.setFooterList(newCardFooterList);
                        inboxCard.setHeaderList(newCardheaderList);

                        LinearLayout linearLayout = new CardLayout().getNewInboxCard(activity, inboxCard);
                        addCardToView(linearLayout, mViewHolder);
                        return;

                    }


                }
                // No config entry matches the SB, so nothing is added and the row is left as it
                // was.
                return;

            }

            SearchCardData cardItem = new SearchCardData();

            Map<String, Map<String, String>> cardData = new HashMap<String, Map<String, String>>();

            Map<String, String> headerData = new LinkedHashMap<String, String>();
            Map<String, String> bodyData = new LinkedHashMap<String, String>();
            Map<String, String> footerData = new LinkedHashMap<String, String>();

            String masterId = null;
            int j ;
            // Status comes from the first attribute named master_EntityStatus or
            // master_EntityStatusName, and a null value becomes the empty string.
            for( j=0;j<attributesArray.length;j++) {
                if (attributesArray[j].getName().equalsIgnoreCase("master_EntityStatus") || attributesArray[j].getName().equalsIgnoreCase("master_EntityStatusName")){
                    status = (attributesArray[j].getValue() != null)?attributesArray[j].getValue():"";
                    break;
                }
            }
            // check for the status with else condition starts
            if(status == null || status.trim().length() <=0 ){
                // Fallback for a missing or blank status: whichever master_EntityStatusName or
                // master_StatusName attribute comes first in array order wins.
                for (j = 0; j < attributesArray.length; j++) {
                    if (attributesArray[j].getName().equalsIgnoreCase("master_EntityStatusName")) {
                        status = (attributesArray[j].getValue() != null) ? attributesArray[j].getValue() : "";
                        break;

                    }
                    if (attributesArray[j].getName().equalsIgnoreCase("master_StatusName")) {
                        status = (attributesArray[j].getValue() != null) ? attributesArray[j].getValue() : "";
                        break;

                    }
                }
            }
            // check for the status with else condition end

            int i;
            // Header items are walked from last to first, and each takes the first attribute with
            // the same name, so format order [A, B] gives map order B, A. The key is the mapped
            // label when it is non-empty, else the raw display key.
            for (i = headerList.size() -1 ; i >= 0 ; i--) {

                for (j = 0; j < attributesArray.length; j++) {
                    if (headerList.get(i).getDisplayKey().equalsIgnoreCase(attributesArray[j].getName())) {
                        if (labelNamesMap.get(headerList.get(i).getDisplayKey()) != null && !labelNamesMap.get(headerList.get(i).getDisplayKey()).isEmpty()) {
                            headerData.put( labelNamesMap.get(headerList.get(i).getDisplayKey()), attributesArray[j].getValue());

                        } else {
                            headerData.put(headerList.get(i).getDisplayKey(), attributesArray[j].getValue());
                        }

                        // Any of these three code keys makes the row carry master_Id's value, not
                        // the matched attribute's, as the layout tag; with no master_Id attribute
                        // the tag becomes null.
                        if (headerList.get(i).getDisplayKey().equalsIgnoreCase("master_EntityCode")||
                                headerList.get(i).getDisplayKey().equalsIgnoreCase("master_InspectionCode")||
                                headerList.get(i).getDisplayKey().equalsIgnoreCase("master_Id")){
                             masterId = getMasterId(attributesArray);

                                mViewHolder.mainLayout.setTag(masterId);
                        }

                        break;
                    }

                }
            }

            //add offline ready label in card
            if (masterId != null &&  !masterId.isEmpty() && isOfflineEnabled && !weberCheck(enableDownload)) {
                Document doc = isRecordDownloaded(masterId);
                if (offlineDocsList !=  null && doc != null) {
                    headerData.put("master_Download_Offline", "true");
                    // syncReady is copied only when the document has that property; otherwise only
                    // the download flag is set.
                    if (doc.getProperty("syncReady") != null) {
                        headerData.put("syncReady", String.valueOf(doc.getProperty("syncReady")));
                    }
                } else {
                    headerData.put("master_Download_Offline", "false");
                    headerData.put("syncReady", "false");
                }

            }
            // Footer data is filled only when the format defines footer items, leaving an empty
            // footer map otherwise.
            if (footerList != null && footerList.size() > 0 ) {
                addFooterData(footerData, footerList, attributesArray, position);
            }
            // Body items also run in reverse, and date items are reformatted by getDateTime. Keys
            // come straight from labelNamesMap, so an unmapped display key is stored under null
            // and a later such entry replaces it.
            for (i = bodyList.size() -1  ; i >= 0 ; i--) {
                for (j = 0; j < attributesArray.length; j++) {
                    if (bodyList.get(i).getDisplayKey().equalsIgnoreCase(attributesArray[j].getName())) {
                        if (bodyList.get(i).getItemType().equalsIgnoreCase("date")) {
                            bodyData.put(labelNamesMap.get(bodyList.get(i).getDisplayKey()), getDateTime(attributesArray[j].getValue()));
                        } else {
                            bodyData.put(labelNamesMap.get(bodyList.get(i).getDisplayKey()), attributesArray[j].getValue());
                        }
                        break;
                    }

                }
            }

            cardData.put(SP_LABEL_HEADER, headerData);
            cardData.put(SP_LABEL_BODY, bodyData);
            cardData.put(SP_LABEL_FOOTER, footerData);
            // Logs the whole card map at error level for every row drawn.
            Log.e("CARD_DATA", cardData.toString());
            cardItem.setCardData(cardData);

            LinearLayout linearLayout;
            // A non-null severity selects the layout overload that takes it as an int.
            String severity = getSeverityValue(attributesArray);
            linearLayout = getRequiredCardLayout(cardItem, severity);
            addCardToView(linearLayout, mViewHolder);
        }else{
            System.out.println("Error in MZInboxAdapter.class =========inboxCardObject is null");
        }
    }

    private boolean weberCheck(String showDownloadIconInInbox) {

        // True only for the weber client when the format's enableDownload is NO, ignoring case;
        // populateRow then skips the offline flags.
        return Utils.getInstance().isAClient("weber") && showDownloadIconInInbox.equalsIgnoreCase("NO");

    }

    private String getMasterId(Attributes[] attributesArray) {
        String masterId = null;
        // Returns the value of the first attribute named master_Id, skipping null names, or null
        // when there is none.
        for(int count = 0 ; count < attributesArray.length ; count ++){
            if(attributesArray[count].getName() != null && attributesArray[count].getName().equalsIgnoreCase("master_Id")) {
                masterId = attributesArray[count].getValue();
                break;
            }
        }
        return masterId;
    }


    public void addFooterData(Map<String, String> footerData, List<CardItem> footerList, Attributes[] attributesArray, int position) {
        // Footer items keep the format's order, skipping null items; each takes the first matching
        // attribute and is keyed by its label from labelNamesMap.
        for (int i = 0; i < footerList.size(); i++) {
            for (int j = 0; j < attributesArray.length; j++) {
                if (footerList.get(i) != null && footerList.get(i).getDisplayKey().equalsIgnoreCase(attributesArray[j].getName())) {
                    footerData.put(labelNamesMap.get(footerList.get(i).getDisplayKey()), attributesArray[j].getValue());
                    break;
                }
            }
        }
    }

    public LinearLayout getRequiredCardLayout(SearchCardData cardItem, String severity) {
        LinearLayout linearLayout;
        // The severity must be a decimal integer string, since Integer.valueOf throws
        // NumberFormatException otherwise; getSeverityValue supplies 0 for an empty value. Both
        // overloads receive the status resolved in populateRow.
        if (severity != null) {
            linearLayout = new CardLayout().getCardLayout(activity, cardItem, null, status, false, Integer.valueOf(severity), selectedSB != null ? selectedSB.getItemSrc() : null);
        } else {
            linearLayout = new CardLayout().getCardLayout(activity, cardItem, null, status, selectedSB != null ? selectedSB.getItemSrc() : null);
        }
        return linearLayout;
    }

    private void setOfflineDownloadValues(String formId) {
        // Appends syncReady and master_Download_Offline items to cardFooterList, so it must run
        // while the generic card's lists exist; nothing is added for an empty id or with offline
        // off.
        if (formId != null && !formId.isEmpty() && isOfflineEnabled) {

            Document doc = isRecordDownloaded(formId);
            if (offlineDocsList !=  null && doc != null) {

                GenericInboxCardItem genericInboxCardItem = new GenericInboxCardItem();
                genericInboxCardItem.setLabel("download");
                genericInboxCardItem.setKey("syncReady");
                // String.valueOf on a missing property yields the text null rather than false.
                genericInboxCardItem.setValue(String.valueOf(doc.getProperty("syncReady")));
                cardFooterList.add(genericInboxCardItem);

                genericInboxCardItem = new GenericInboxCardItem();
                genericInboxCardItem.setLabel("download");
                genericInboxCardItem.setKey("master_Download_Offline");
                genericInboxCardItem.setValue(String.valueOf(true));
                cardFooterList.add(genericInboxCardItem);

                 } else {

                // When the record is not found locally or no offline list is loaded, both flags
                // are false.
                GenericInboxCardItem genericInboxCardItem = new GenericInboxCardItem();
                genericInboxCardItem.setLabel("download");
                genericInboxCardItem.setKey("syncReady");
                genericInboxCardItem.setValue(String.valueOf(false));
                cardFooterList.add(genericInboxCardItem);

                genericInboxCardItem = new GenericInboxCardItem();
                genericInboxCardItem.setLabel("download");
                genericInboxCardItem.setKey("master_Download_Offline");
                genericInboxCardItem.setValue(String.valueOf(false));
                cardFooterList.add(genericInboxCardItem);
            }


        }
    }

    private Document isRecordDownloaded(String masterId) {
        // Linear scan that returns the first document whose id property equals the given id; it
        // returns null when the list is null or nothing matches.
        if(offlineDocsList != null) {
            for (Document document : offlineDocsList) {
                if (document.getProperty("id").equals(masterId)) {
                    return document;
                }
            }
        }
        return null;
    }

    /**
     * Method to get the card item formats
     */
    private CardDisplayFormat getInboxCardDisplayFormat(InboxCardObject inboxCardObject) {
        CardDisplayFormat cardDisplayFormatObj;
        CardDisplayFormat[] cardDisplayFormatArray = inboxCardObject.getCardDisplayFormat();

        // The first format whose cardType is Inbox, ignoring case, wins; otherwise the first
        // format is used, so the array needs at least one entry.
        for(CardDisplayFormat cardDisplayObj : cardDisplayFormatArray) {
            if(cardDisplayObj.getCardType() != null && cardDisplayObj.getCardType().equalsIgnoreCase("Inbox")) {
                cardDisplayFormatObj = cardDisplayObj;
                return cardDisplayFormatObj;
            }

        }
        cardDisplayFormatObj = inboxCardObject.getCardDisplayFormat()[0];
        return cardDisplayFormatObj;
    }


    @Override
    public int getCount() {
        // Counts the adapter's own list and gives 0 when it is null.
        return inboxList != null ? inboxList.size() : 0;

    }

    public void updateResults(ArrayList<HomeList> homeList) {
        // Only the field is replaced; getCount and populateRow read it, so the refresh shows the
        // new records.
        inboxList = homeList;
        notifyDataSetChanged();
    }

    private String getDateTime(String previousFormat) {
        String dateTime = "";
        // Parses MM-dd-yyyy HH:mm:ss and reformats it as dd MMM yy hh:mm a in the default locale,
        // which turns hour 14 into 02 PM; null, empty or unparseable input gives an empty string.
        DateFormat previousFormat1 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        DateFormat newFormat = new SimpleDateFormat("dd MMM yy hh:mm a");

        if (previousFormat != null && !previousFormat.isEmpty()) {

            try {
                Date thedate = previousFormat1.parse(previousFormat);
                dateTime = newFormat.format(thedate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return dateTime;
    }

    private String getSeverityValue(Attributes[] attributesArray) {
        String severity=null;
        // Severity applies only to the sb_forms and sb_Inspection SBs, trimmed and ignoring case.
        // It comes from the first master_ErrorSeverity attribute, with 0 for a null or empty
        // value, and is null when not applicable or not found.
        if (selectedSB != null && selectedSB.getItemSrc() != null && (selectedSB.getItemSrc().trim().equalsIgnoreCase("sb_forms")||selectedSB.getItemSrc().trim().equalsIgnoreCase("sb_Inspection"))) {
            for (int j = 0; j < attributesArray.length; j++) {
                if (attributesArray[j].getName().equalsIgnoreCase("master_ErrorSeverity")) {
                    severity = (attributesArray[j].getValue() != null && !attributesArray[j].getValue().isEmpty()) ? attributesArray[j].getValue() : "0";

                    break;
                }
            }
        }

        return severity;
    }

    private void addCardToView(LinearLayout linearLayout, ViewHolder viewHolder) {
        // Clearing first stops a recycled row from stacking a second card.
        viewHolder.mainLayout.removeAllViews();

        /*Adding a Card View*/
        CardView card = new CardView(activity);
        LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins, radius, padding and elevation are raw pixel values, and the same params object
        // is reused for the inner layout.
        cardViewParams.setMargins(8, 0, 8, 5);
        card.setLayoutParams(cardViewParams);
        card.setRadius(5);
        card.setPadding(5, 5, 5, 5);
        card.setCardElevation(5);
        card.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        linearLayout.setLayoutParams(cardViewParams);
        /*End*/
        card.addView(linearLayout);
        viewHolder.mainLayout.addView(card);
        viewHolder.lineView.setVisibility(View.GONE);
        // Views are looked up inside the card just added; any of them may be absent depending on
        // which CardLayout method built it, hence the null checks.
        CardView layout = (CardView) viewHolder.mainLayout.getChildAt(0);

        final TextView downloadIcon = (TextView) layout.findViewById(R.id.inbx_download);
        TextView action1 = (TextView ) layout.findViewById(R.id.new_card_footer_action1);
        TextView action2 = (TextView ) layout.findViewById(R.id.new_card_footer_action2);
        // The checkbox is found by a fixed numeric id parsed from a string, and its clicks go to
        // the action1 listener.
        CheckBox checkBox = (CheckBox) layout.findViewById(Integer.parseInt("1234"));
        if (checkBox != null && action1ClickListner != null) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action1ClickListner.onClick(v);
                }
            });
        }
        if (action1 != null && action1ClickListner != null) {
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action1ClickListner.onClick(v);
                }
            });
        }
        if (action2 != null && action2ClickListner != null) {
            action2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action2ClickListner.onClick(v);
                }
            });
        }

            // The icon is wired only when offline is on, both views are present and a listener was
            // given. The click passes the progress bar, the icon and this mainLayout's tag, which
            // holds the value last set on it.
            if (isOfflineEnabled) {
            final ProgressBar downloadProgrss = (ProgressBar) layout.findViewById(R.id.inbx_dwld_progress);


            if (downloadIcon != null && downloadProgrss != null && downloadIconListenr != null && isOfflineEnabled) {
                downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadIconListenr.onDownloadIconClicked(downloadProgrss, downloadIcon,(String)viewHolder.mainLayout.getTag());
                    }
                });
            }
        }


    }
}
