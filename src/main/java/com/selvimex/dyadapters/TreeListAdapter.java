/*
 * Drawer list adapter over a HomeList array that shows each row's second attribute value, trimmed,
 * in the tree_drawer_layout_item layout. getView reuses rows and clears the title when a row has
 * too few attributes. getItem returns the same attribute but without those guards, and the
 * check-mark text view is styled with the given typeface.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.home.HomeList;

public class TreeListAdapter extends BaseAdapter {


    Context context;
    HomeList[] homeLists;


    /**
     * Rebound on every getView call, so these fields point at the views of the row bound last.
     */
    TextView title;
    Typeface typeface;
    private final LayoutInflater inflater;
    boolean showSelection;

    CheckBox checkBox;
    private TextView checkIcon;

    public TreeListAdapter(Context context, HomeList[] list, Typeface _typeface) {
        this.context = context;
        this.homeLists = list;
        this.typeface = _typeface;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return homeLists != null ? homeLists.length : 0;
    }

    @Override
    public String getItem(int i) {
        // Reads attribute index 1 directly, so the row and its attribute array must exist with at
        // least two entries.
        return homeLists[i].getAttributes()[1].getValue();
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

            // Inflated without a parent; later calls reuse the view passed in and only rebind its
            // text.
            view = inflater.inflate(R.layout.tree_drawer_layout_item, null);


        }
        title = (TextView) view.findViewById(R.id.txtBrand);
        checkIcon = (TextView) view.findViewById(R.id.txtCheck);
        checkIcon.setTypeface(typeface);

        // A row with fewer than two attributes gets an empty title, so a reused view does not keep
        // its earlier text.
        if (homeLists[position] != null && homeLists[position].getAttributes() != null && homeLists[position].getAttributes().length > 1) {
            title.setText(homeLists[position].getAttributes()[1].getValue().trim());
        } else {
            title.setText("");
        }


        return view;
    }
}
