/*
 * Lists search results, one row per HomeList entry. Each row shows the value of the first main
 * display key, a joined line of the second main key and both sub key values with optional labels,
 * and the number of selected SRs for that position. The display keys are parsed from displayJson
 * on every row render and every getItemId call, so that string must hold at least two main and two
 * sub keys. getView binds the shared text view fields before it calls populateRow, which writes
 * through them, so that order is required.
 */
package com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.domain.globalsearch.LookUpSearchDisplayKeys;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExpandableMultiLookUpAdapter extends BaseAdapter {
    private Activity activity;
    private int rowLayout;
    private final ArrayList<HomeList> resultHomeList;
    TextView srCount,textMainItem1,textMainItem2; //Text Views
    private final LinkedHashMap<Integer,Integer> noOfSRselected; //Number of SR Selected For Particular Item
    private final HashMap<String,String>labelNamesMap;  //Label Names Map for Display Sub-Items
    private final String displayJson; //Display keys settings as Json String
    /**
     * Holds the id of each rendered row at its own position; positions not yet rendered hold null.
     */
    private ArrayList<Long> itemIds = new ArrayList<Long>();


    public ExpandableMultiLookUpAdapter(Activity activity, ArrayList<HomeList> resultHomeList,LinkedHashMap<Integer,Integer> noOfSRselected,HashMap<String,String>labelNamesMap,String displayJson) {
        this.activity = activity;
        this.rowLayout = R.layout.expandable_multilookup_item;
        this.resultHomeList = resultHomeList;
        this.noOfSRselected = noOfSRselected;
        this.labelNamesMap=labelNamesMap;
        this.displayJson=displayJson;
    }

    @Override
    public int getCount() {
         return resultHomeList.size();
        }

    @Override
    public HomeList getItem(int i) {
        return resultHomeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is read from the row's data, so rows not yet rendered have one as well.
        Long id = readItemId(i);
        // A row without a parseable id falls back to its position, so position 3 with no numeric
        // id value returns 3.
        return id != null ? id : i;
    }

    private Long readItemId(int position) {
        try {
            LookUpSearchDisplayKeys keys = new Gson().fromJson(displayJson, LookUpSearchDisplayKeys.class);
            // The id is the value of the attribute named by the first main key, matched ignoring
            // case.
            String idKey = keys.getMain().get(0).getKey();
            for (Attributes attribute : resultHomeList.get(position).getAttributes()) {
                if (attribute.getName().equalsIgnoreCase(idKey) && attribute.getValue() != null) {
                    // A non-numeric value makes parseLong throw; the catch logs it and the method
                    // returns null.
                    return Long.parseLong(attribute.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View rowView;
        // A new row is inflated every time and convertView is not reused, so the count text left
        // unset for unselected rows shows the layout's default.
        rowView = inflater.inflate(rowLayout, viewGroup, false);
        Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        srCount= (TextView) rowView.findViewById(R.id.txtSRCount);
        textMainItem1= (TextView) rowView.findViewById(R.id.textMainItem1);
        textMainItem2= (TextView) rowView.findViewById(R.id.textMainItem2);
        populateRow(i);
        return rowView;
    }

    /**
     * <p>
     * Displays the the data in the list view
     * </p>
     * @param position: Positions of the Row Item
     */

    private void populateRow(int position) {
        LookUpSearchDisplayKeys keys;
        Gson gson = new Gson();
        keys = gson.fromJson(displayJson, LookUpSearchDisplayKeys.class);
        Attributes[] attributes = resultHomeList.get(position).getAttributes();
        try {
            if (noOfSRselected != null && noOfSRselected.size() > 0) {
                if (noOfSRselected.containsKey(position)) {
                    // Keys are row positions; a map of {2=5} shows "5" on row 2 only.
                    srCount.setText(""+ noOfSRselected.get(position));
                }
            }
            StringBuilder subtext=new StringBuilder("");
            for(int i=0;i<attributes.length;i++){
                //Text Main Item Key1 Of Display Json Settings
                if((attributes[i].getName().equalsIgnoreCase(keys.getMain().get(0).getKey()))){
                    if(attributes[i].getValue()!=null){
                        // Pads the list with nulls up to this position so that set is in range;
                        // with an empty list and position 3, four nulls are added.
                        while (itemIds.size() <= position) {
                            itemIds.add(null);
                        }
                        // If the value is not numeric, parseLong throws before the text is set,
                        // and the catch skips the rest of this row's attributes.
                        itemIds.set(position, Long.parseLong(attributes[i].getValue()));
                        textMainItem1.setText(attributes[i].getValue());}
                }
                //Text Main Item Key2 Of Display Json Settings
                if((attributes[i].getName().equalsIgnoreCase(keys.getMain().get(1).getKey()))){
                    if(attributes[i].getValue()!=null){
                        if(labelNamesMap.get(attributes[i].getName())!=null) {
                            // With a label map entry status=Status and a value of Open, this adds
                            // "Status : Open | "; without a label, only "Open | " is added.
                            subtext.append(labelNamesMap.get(attributes[i].getName()) + " : ");
                        }
                        subtext.append(attributes[i].getValue() + " | ");
                    }
                }


                //Text Sub Item Key1 Of Display Json Settings
                if((attributes[i].getName().equalsIgnoreCase(keys.getSub().get(0).getKey()))){
                    if(attributes[i].getValue()!=null){
                        if(labelNamesMap.get(attributes[i].getName())!=null) {
                            subtext.append(labelNamesMap.get(attributes[i].getName()) + " : ");
                        }
                        subtext.append(attributes[i].getValue() + " | ");
                    }
                }

                //Text Sub Item Key2 Of Display Json Settings
                if((attributes[i].getName().equalsIgnoreCase(keys.getSub().get(1).getKey()))){
                    if(attributes[i].getValue()!=null){
                        if(labelNamesMap.get(attributes[i].getName())!=null) {
                            subtext.append(labelNamesMap.get(attributes[i].getName()) + " : ");
                        }
                        // No separator follows this piece, but pieces are appended in attribute
                        // order, not key order, so the line can still end with " | " when this
                        // attribute is not the last match.
                        subtext.append(attributes[i].getValue());
                    }
                }
                // The text is set inside the loop, so the line built by the last iteration is what
                // stays; a row with no attributes leaves the text untouched.
                textMainItem2.setText(subtext.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
