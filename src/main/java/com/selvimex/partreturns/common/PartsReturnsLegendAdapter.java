/*
 * Backs a legend list with one row per key of the map it is given. Each row shows a coloured text
 * in a font loaded from assets, the key turned into a label, and the key's count. Rows follow the
 * map's key iteration order, copied once in the constructor. colrsArray must hold at least as many
 * entries as there are keys, matched by position.
 */
package com.selvimex.partreturns.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.partscatalog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartsReturnsLegendAdapter extends BaseAdapter {

    Activity context;
    int[] colrsArray;
    Map<String,Long> nonZerofacetRespValMap;
    LayoutInflater inflater;

    /**
     * A snapshot of the map's keys taken in the constructor. Keys added to the map later do not
     * add rows, but counts are read from the map whenever a row is built.
     */
    private List<String> keyArr = new ArrayList<String>();

    public PartsReturnsLegendAdapter(Activity context, Map<String , Long> nonZerofacetRespValMap, int[] colrsArray){
        this.context = context;
        this.nonZerofacetRespValMap = nonZerofacetRespValMap;
        this.colrsArray = colrsArray;
        keyArr.addAll(nonZerofacetRespValMap.keySet());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The font is loaded once and applied to every row's colour TextView.
        typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        return keyArr != null ? keyArr.size() : 0 ;
    }

    @Override
    public Object getItem(final int position) {
        return keyArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These view fields are overwritten on every getView call, so they hold only the most recently
     * built row's views.
     */
    Typeface typeFace = null;
    TextView legendColorFont, facetName, facetValue;
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view argument is not reused.
        View rowview = inflater.inflate(R.layout.legend_item_layout, viewGroup,false);
        legendColorFont = (TextView) rowview.findViewById(R.id.legendColorFont);
        facetName = (TextView) rowview.findViewById(R.id.facetName);
        facetValue = (TextView) rowview.findViewById(R.id.facetValue);

        legendColorFont.setTypeface(typeFace);
        // colrsArray holds colour resource ids and is indexed by row position, so row 2 uses
        // colrsArray[2].
        legendColorFont.setTextColor(context.getResources().getColor(colrsArray[position]));
        facetName.setText(modifyToLabel(keyArr.get(position)));
        // The Long count is shown through intValue; a key with a null value throws here.
        facetValue.setText("" + nonZerofacetRespValMap.get(keyArr.get(position)).intValue());
        // The row's tag is an entry whose key and value are read live from keyArr and the map when
        // called; setValue changes nothing and returns null.
        Map.Entry<String, Long> entry = new Map.Entry<String, Long>() {
            @Override
            public String getKey() {
                return keyArr.get(position);
            }

            @Override
            public Long getValue() {
                return nonZerofacetRespValMap.get(keyArr.get(position));
            }

            @Override
            public Long setValue(Long object) {
                return null;
            }
        };
        rowview.setTag(entry);
        return rowview;
    }

    /**
     * Maps two status keys to spaced labels, ignoring case; for example, "in_process" becomes "In
     * Process" and "NEEDINFO" becomes "Need Info". Any other key is returned unchanged.
     */
    private String modifyToLabel(String inLable){
        if(inLable.equalsIgnoreCase("In_Process")){
            inLable = "In Process";
        }
        else if(inLable.equalsIgnoreCase("NeedInfo")){
            inLable = "Need Info";
        }
        return inLable;
    }
}
