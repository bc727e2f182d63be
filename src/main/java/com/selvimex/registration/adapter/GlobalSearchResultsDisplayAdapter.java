/*
 * Shows search results as a list of cards, one per HomeList record. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, then hands the row to populateRow. populateRow
 * parses the JSON display-key configuration, picks the record's attributes named by the header,
 * body and footer keys, relabels them through labelNamesMap and passes the three sections to
 * CardLayout to build the card content. Branding properties are looked up once in the constructor
 * and passed to every card, along with the record's master_StatusCode value as its status.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GlobalSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    private int rowLayout ;
    private Activity activity;
    private ArrayList<HomeList> registeredProductList;
    /**
     * Starts as a default instance so the field is never null, then is replaced by the brand
     * manager's properties in initBrandPropertiesObject.
     */
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();

    /**
     * Section names of the map handed to CardLayout; populateRow stores the header, body and
     * footer data under these keys.
     */
    public static final String LABEL_HEADER = "header";
    public static final String LABEL_BODY = "body";
    public static final String LABEL_FOOTER = "footer";
    public static final String LABEL_MASTER_PRODUCT_SERIAL_NUMBER = "master_ProductSerialNumber";

    /**
     * JSON that lists which attribute keys appear in each card section; populateRow parses it
     * again for every row it binds.
     */
    String jsonString;

    /**
     * Maps an attribute key from the display configuration to the label shown on the card; a key
     * with no entry gets a null label, so several such keys in one section end up as a single
     * null-keyed entry.
     */
    private HashMap<String,String> labelNamesMap;

    public GlobalSearchResultsDisplayAdapter(Activity activity, ArrayList<HomeList> registeredProductList,
                                             HashMap<String, String> labelNamesMap, String jsonString){
        // getView's position indexes registeredProductList, the same list handed to the
        // superclass, so getCount and the rows stay in step.
        super(activity, R.layout.layout_global_search_results_display, registeredProductList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.registeredProductList = registeredProductList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        initBrandPropertiesObject();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once and cached in a ViewHolder.
        if (convertView == null) {
            // Inflate row layout.
            convertView = this.activity.getLayoutInflater().inflate(this.rowLayout, parent, false);

            // Create view holder and store references to row elements.
            viewHolder = new ViewHolder();
            viewHolder.mainLayout = (LinearLayout)convertView.findViewById(R.id.mainHomeListLayout);
            viewHolder.lineView =  convertView.findViewById(R.id.lower_view_in_search);
            // Store view holder in tag.
            convertView.setTag(viewHolder);
        }else{
            // Recycled rows always carry a ViewHolder in their tag because only this branch's
            // sibling sets it when the row is first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Populate row elements.
        populateRow(viewHolder, position);

        // Return row view.
        return convertView;
    }

    /**
     * Caches the card container and the divider line of one row so rebinding skips findViewById.
     */
    class ViewHolder {
        LinearLayout mainLayout ;
        View lineView;
    }

    /**
     * Builds one card per call. Example: header keys [serial, model], attributes [{name "SERIAL",
     * value "X1"}, {name "model", value "M2"}] and labels serial to "Serial No", model to "Model"
     * give headerData {"Serial No" to "X1", "Model" to "M2"}; names match ignoring case and the
     * first matching attribute wins.
     */
    private void populateRow(ViewHolder viewHolder, int position){
        Gson gson = new Gson();

        DisplayKeys displayKeys = gson.fromJson(jsonString, DisplayKeys.class);
        List<Key> headerList = displayKeys.getHeader();
        List<Key> bodyList = displayKeys.getBody();
        List<Key> footerList = displayKeys.getFooter();

        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> cardData = new HashMap<>();
        // Header and body use LinkedHashMap so entries keep the order of the configured keys; the
        // footer's HashMap keeps no order.
        Map<String, String> headerData = new LinkedHashMap<>();
        Map<String, String> bodyData = new LinkedHashMap<>();
        Map<String, String> footerData = new HashMap<>();

        // Stays null when no attribute named master_StatusCode (any case) has a non-null value;
        // the first such value found is used.
        String findTaskStatus = null;
        Attributes[] attributes = this.registeredProductList.get(position).getAttributes();
        for(int m =0;m < attributes.length; m++){
            if(attributes[m].getName().equalsIgnoreCase("master_StatusCode")){
                if(attributes[m].getValue() != null){
                    findTaskStatus = attributes[m].getValue();
                    break;
                }
            }
        }

        // Keys with no matching attribute are simply left out of the section.
        for(int i =0; i <headerList.size(); i++){
            for(int j=0; j<attributes.length; j++){
                if(headerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
                    headerData.put(labelNamesMap.get(headerList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }
        for(int i =0; i <bodyList.size(); i++){
            for(int j=0; j<attributes.length; j++){
                if(bodyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
                    bodyData.put(labelNamesMap.get(bodyList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }
        for(int i =0; i <footerList.size(); i++){
            for(int j=0; j<attributes.length; j++){
                if(footerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
                    footerData.put(labelNamesMap.get(footerList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        cardData.put(LABEL_HEADER, headerData);
        cardData.put(LABEL_BODY, bodyData);
        cardData.put(LABEL_FOOTER, footerData);
        System.out.print(cardData);
        searchCardData.setCardData(cardData);
        CardLayout cardLayout =new CardLayout();
        // The branding properties and the status found above go to the card builder with this
        // section map.
        LinearLayout cardLayoutForCardView = cardLayout.getCardLayout(activity,searchCardData,mzGlobalSearchCardBrandProperties, findTaskStatus, null);

        // A recycled row still holds the card from its previous position, so it is cleared first;
        // without this, cards would pile up in the row.
        viewHolder.mainLayout.removeAllViews();

        // A new CardView is built on every bind; margins, radius, padding and elevation are given
        // in pixels.
        final CardView card = new CardView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10,0,10,5);
        card.setLayoutParams(params);
        card.setRadius(5);
        card.setPadding(5, 5, 5, 5);
        card.setCardElevation(5);
        card.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        // The same layout params object is shared by the inner layout, so it also fills the width,
        // wraps its height and gets the same margins.
        cardLayoutForCardView.setLayoutParams(params);
        card.addView(cardLayoutForCardView);

        viewHolder.mainLayout.addView(card);
        // The divider line under each result is always hidden.
        viewHolder.lineView.setVisibility(View.GONE);
    }

    private void initBrandPropertiesObject(){
        mzGlobalSearchCardBrandProperties = (MZGlobalSearchCardBrandProperties) RegistrationSpecs.getInstance().brandManager.
                getBrandingProperties(MZGlobalSearchCardBrandProperties.class.getName());
        // Falls back to a default instance when the brand manager has no properties for this
        // class, so cards always receive a non-null object.
        if (mzGlobalSearchCardBrandProperties==null) {
            mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
        }
    }
}
