/*
 * Drawer list adapter over a HomeList array whose row text joins the attributes named
 * attribute_CodeName and attribute_Value. getView reuses rows, applies the typeface to the
 * check-mark view, and clears the title when a row has fewer than two attributes. getItem returns
 * the same joined text. getAttributeValue and getAttributeID each pick one attribute by name from
 * the row at a given index, which lets a caller read the chosen entry's value and id apart from
 * the displayed label.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

public class TreeViewAttributeAdapter extends BaseAdapter {


    Context context;
    HomeList[] attrHomeLists;


    /**
     * Overwritten on each getView, so these fields refer to the row bound last.
     */
    TextView title;
    Typeface typeface;
    private final LayoutInflater inflater;
    boolean showSelection;

    private TextView checkIcon;

    public TreeViewAttributeAdapter(Context context, HomeList[] attrHomeList, Typeface _typeface) {
        this.context = context;
        this.attrHomeLists = attrHomeList;
        this.typeface = _typeface;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return attrHomeLists != null ? attrHomeLists.length : 0;
    }

    @Override
    public String getItem(int i) {
        // Gives the same joined text as the row label but untrimmed and without getView's null and
        // length guards.
        return getAttributeDesc(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {

            view = inflater.inflate(R.layout.tree_drawer_layout_item, null);


        }

        title = (TextView) view.findViewById(R.id.txtBrand);
        checkIcon = (TextView) view.findViewById(R.id.txtCheck);
        checkIcon.setTypeface(typeface);

        // With fewer than two attributes the title is cleared, so a reused view shows no earlier
        // text.
        if (attrHomeLists[position] != null && attrHomeLists[position].getAttributes() != null && attrHomeLists[position].getAttributes().length > 1) {
            // The guard counts attributes, but the text comes from matching names, so a row with
            // two or more attributes and neither name shows an empty title.
            title.setText(getAttributeDesc(position).trim());
        } else {
            title.setText("");
        }

        return view;
    }

    // Joins the code name and value attributes as "codeName : value"
    public String getAttributeDesc(int index) {

        // Matches are appended in the attribute array's order, so a value listed first gives
        // "value : codeName". The separator is added only once the trimmed text is non-empty, so
        // after a blank first match the next value follows with no " : ". A null value is appended
        // as "null", and the row's attribute array must not be null.
        StringBuilder desc = new StringBuilder();
        if (attrHomeLists != null && attrHomeLists.length > 0) {
            Attributes[] arributes = attrHomeLists[index].getAttributes();
            for (Attributes attributes : arributes) {
                if (attributes.getName() != null) {
                    if (attributes.getName().equalsIgnoreCase("attribute_CodeName") ||
                            attributes.getName().equalsIgnoreCase("attribute_Value")) {
                        desc.append(desc.toString().trim().isEmpty() ?
                                attributes.getValue() : " : " + attributes.getValue());
                    }
                }

            }
        }

        return desc.toString();
    }

    /**
     * Scans all attributes, so the last one named attribute_Value wins; returns "" when the list
     * is null or empty or no name matches.
     */
    public String getAttributeValue(int index) {
        String value = "";
        if (attrHomeLists != null && attrHomeLists.length > 0) {
            Attributes[] arributes = attrHomeLists[index].getAttributes();
            for (Attributes attributes : arributes) {
                if (attributes.getName() != null) {
                    if (attributes.getName().equalsIgnoreCase("attribute_Value")) {
                        value = attributes.getValue();
                    }
                }
            }
        }
        return value;
    }

    /**
     * Same scan for attribute_Id: the last match wins, and "" means no match or no list.
     */
    public String getAttributeID(int index) {
        String value = "";
        if (attrHomeLists != null && attrHomeLists.length > 0) {
            Attributes[] arributes = attrHomeLists[index].getAttributes();
            for (Attributes attributes : arributes) {
                if (attributes.getName() != null) {
                    if (attributes.getName().equalsIgnoreCase("attribute_Id")) {
                        value = attributes.getValue();
                    }
                }
            }
        }
        return value;
    }
}
