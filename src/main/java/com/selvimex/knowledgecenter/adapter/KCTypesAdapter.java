/*
 * Shows catalog entry caches as a list of knowledge-center types, each row holding the entry's
 * name as a label and an icon-font glyph picked from its entry code. Rows are recycled: the first
 * bind inflates a row and stores a ViewHolder in its tag, and later binds reuse that holder. The
 * icon is chosen in two steps, first mapping the code to a number, then the number to a string
 * resource.
 */
package com.selvimex.knowledgecenter.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.knowledgecenter.R;

import java.util.ArrayList;

public class KCTypesAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<CatalogEntryCaches> kcTypesList;
    Typeface typeface;

    public KCTypesAdapter(Context context, ArrayList<CatalogEntryCaches> kcTypesList) {
        this.context = context;
        this.kcTypesList = kcTypesList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        return kcTypesList.size();
    }

    @Override
    public Object getItem(int position) {
        return kcTypesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;

        // Rows are recycled through the ViewHolder kept in the tag. The label and icon are cleared
        // on each bind, so with a null name the label stays empty, and with an unknown or null
        // code so does the icon.
        if (view == null) {
            // Inflated against the parent but not attached, as a list adapter row must be.
            view = inflater.inflate(R.layout.kc_types_list_item, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (kcTypesList != null && kcTypesList.size() > 0) {

            // The element itself may be null; then label and icon both stay blank.
            CatalogEntryCaches entryData = kcTypesList.get(position);

            // Clearing is needed because a recycled row still shows the previous entry's name and
            // icon.
            viewHolder.txt_kc_type_label.setText("");
            viewHolder.txt_kc_type_icon.setText("");

            if (entryData != null && entryData.getEntryName() != null) {
                viewHolder.txt_kc_type_label.setText(entryData.getEntryName());
            }

            if (entryData != null && entryData.getEntryCode() != null) {

                // -1 marks an unrecognized code: no case in the second switch matches it, so the
                // icon stays blank.
                int selection = -1;
                String entryCode = entryData.getEntryCode();
                // Codes match exactly, case included, so "ko" would not match "KO".
                switch (entryCode) {
                    case "OM":
                        selection = 2;
                        break;
                    case "WSM":
                        selection = 3;
                        break;
                    case "VIDEO":
                        selection = 4;
                        break;
                    case "SVG":
                        selection = 5;
                        break;
                    case "EC":
                        selection = 1;
                        break;
                    case "SR-KO":
                        selection = 6;
                        break;
                    case "KO":
                        selection = 7;
                        break;
                    case "INST":
                        selection = 8;
                        break;
                    case "SB":
                        selection = 9;
                        break;
                    case "FC":
                        selection = 10;
                        break;
                    case "AD":
                        selection = 0;
                        break;

                }

                // EC, SR-KO, KO and INST (1, 6, 7, 8) all show the knowledge-objects icon; AD
                // shows icon_files2 and VIDEO uses GLOBAL_SEARCH_VIDEO. E.g. code "SB" becomes 9
                // and then the service-bulletins icon.
                switch (selection) {
                    case 0:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_files2));
                        break;
                    case 1:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_knowledge_objects));
                        break;
                    case 2:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_operator_manuals));
                        break;
                    case 3:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_workshop_manuals));
                        break;
                    case 4:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.GLOBAL_SEARCH_VIDEO));
                        break;
                    case 5:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_schematics));
                        break;
                    case 6:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_knowledge_objects));
                        break;
                    case 7:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_knowledge_objects));
                        break;
                    case 8:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_knowledge_objects));
                        break;
                    case 9:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_service_bulletins));
                        break;
                    // As the last case it needs no break.
                    case 10:
                        viewHolder.txt_kc_type_icon.setText(context.getResources().getString(R.string.icon_fault_codes));
                }
            }
        }

        return view;
    }

    /**
     * Caches a row's two TextViews so recycled rows skip findViewById; the icon view gets the icon
     * font once, when the holder is created.
     */
    private class ViewHolder {
        TextView txt_kc_type_icon;
        TextView txt_kc_type_label;

        public ViewHolder(View rowView) {

            // A new Typeface is created from the asset file for every inflated row.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_kc_type_icon = (TextView) rowView.findViewById(R.id.txt_kc_type_icon);
            txt_kc_type_icon.setTypeface(typeface);
            txt_kc_type_label = (TextView) rowView.findViewById(R.id.txt_kc_type_label);
        }

    }
}
