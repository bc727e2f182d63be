/*
 * Binds a list of activity-type catalog entries to filter rows, each showing an icon-font glyph,
 * the entry name and a checkbox. The caller's position-keyed map records which rows are checked,
 * and each bind copies that state into the shared EntityActivityTypeFilter singleton's
 * selectedFilterSet. Whether the set holds entry codes or entry names depends on whether the
 * client feature flag is included. When the singleton's select-all flag is set, binding a row
 * clears the selection and disables the row.
 */
package com.selvimex.entityactivity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.entityactivity.activity.EntityActivityTypeFilter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EAFilterAdapter extends BaseAdapter {

    /**
     * Row data; getCount and getItem read this list directly, so positions here are the keys used
     * in checkedHashMap.
     */
    ArrayList<CatalogEntryCaches> activityTypeCatalogEntryCaches;
    LayoutInflater inflater;
    Context context;
    /**
     * Position-to-value map where a non-null value means the row is checked; unchecking stores
     * null rather than removing the key.
     */
    LinkedHashMap<Integer,String> checkedHashMap;



    /**
     * Stores the caller's map reference, so clicks made in this adapter are written straight into
     * the caller's map.
     */
    public EAFilterAdapter(Context context, ArrayList<CatalogEntryCaches> activityTypeCatalogEntryCaches, LinkedHashMap<Integer,String> checkedHashMap) {
        this.context = context;

        this.activityTypeCatalogEntryCaches = activityTypeCatalogEntryCaches;
        this.checkedHashMap=checkedHashMap;
        inflater = LayoutInflater.from(this.context);

    }

    @Override
    public int getCount() {
        return activityTypeCatalogEntryCaches.size();
    }

    @Override
    public Object getItem(int position) {
        return activityTypeCatalogEntryCaches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;


        // Inflates and builds a holder only for new rows; recycled rows reuse the tagged holder,
        // so every bind must reset all row state below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_card, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With an empty list no row state is set and the view is returned as it is.
        if ((activityTypeCatalogEntryCaches != null) && (activityTypeCatalogEntryCaches.size() > 0)) {
            CatalogEntryCaches catalogEntryCaches = activityTypeCatalogEntryCaches.get(position);

            String activityType=null;
            String activityTypeIcon=null;

                // Matching is case-insensitive, and plural codes such as "emails" map to the same
                // glyph as the singular. A code with no case leaves both the name and the icon
                // null.
                switch (catalogEntryCaches.getEntryCode().toLowerCase()) {
                    case "sms":
                        activityType = catalogEntryCaches.getEntryName();
                        activityTypeIcon = context.getResources().getString(R.string.icon_sms_text);
                        break;

                    case "email":
                    case "emails":
                        activityType = catalogEntryCaches.getEntryName();
                        activityTypeIcon = context.getResources().getString(R.string.icon_email);
                        break;

                    case "call":
                    case "calls":
                        activityType = catalogEntryCaches.getEntryName();
                        activityTypeIcon = context.getResources().getString(R.string.icon_phone);
                        break;
                    case "comment":
                    case "comments":
                        activityType = catalogEntryCaches.getEntryName();
                        activityTypeIcon = context.getResources().getString(R.string.icon_comments);
                        break;
                    case "attachment":
                    case "attachments":
                        activityType = catalogEntryCaches.getEntryName();
                        activityTypeIcon = context.getResources().getString(R.string.icon_attachments);
                        break;
                    // "all" and "assign" both use the assign glyph.
                    case "all":
                        activityType = catalogEntryCaches.getEntryName();
                        activityTypeIcon = context.getResources().getString(R.string.icon_assign);
                        break;
                    case "assign":
                        activityType = catalogEntryCaches.getEntryName();
                        activityTypeIcon = context.getResources().getString(R.string.icon_assign);
                        break;
                    case "video":
                        activityType = catalogEntryCaches.getEntryName();
                        activityTypeIcon = context.getResources().getString(R.string.icon_video);
                        break;
                   case "print":
                        activityType = catalogEntryCaches.getEntryName();
                        activityTypeIcon = context.getResources().getString(R.string.ICON_PRINT);
                        break;

                }

            holder.respected_filter_icon.setText(activityTypeIcon);
            holder.respected_filter_name.setText(activityType);
            // setChecked does not fire the click listener attached below, so these programmatic
            // resets do not write to the map or the set.
            holder.respected_filter_check.setChecked(false);

            // Tapping anywhere on the card calls performClick on the checkbox, which toggles it
            // and runs its click listener, so the card and the box share one update path.
            holder.rl_filter_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                 holder.respected_filter_check.performClick();

                }
            });


            // Rebuilds the selection from the map on every bind. For example, if position 2 maps
            // to "Calls", the box is checked and "Calls" (or its code) is added to the set again.
            // Adding the same value twice changes nothing if the set rejects duplicates.
            if(checkedHashMap.get(position)!=null) {

                holder.respected_filter_check.setChecked(true);
                if (AccessControlManager.getInstance().isFeatureIncluded(this.context,"FEATURE_TRIMBLE_CLIENT")) {
                    EntityActivityTypeFilter.getInstance().selectedFilterSet.add(activityTypeCatalogEntryCaches.get(position).getEntryCode());
                } else {
                    EntityActivityTypeFilter.getInstance().selectedFilterSet.add(activityTypeCatalogEntryCaches.get(position).getEntryName());
                }
            }
            else {

                holder.respected_filter_check.setChecked(false);
                if (AccessControlManager.getInstance().isFeatureIncluded(this.context,"FEATURE_TRIMBLE_CLIENT")) {
                    EntityActivityTypeFilter.getInstance().selectedFilterSet.remove(activityTypeCatalogEntryCaches.get(position).getEntryCode());
                } else {
                    EntityActivityTypeFilter.getInstance().selectedFilterSet.remove(activityTypeCatalogEntryCaches.get(position).getEntryName());
                }
            }
            // Reattached on each bind so that a recycled row's listener captures this bind's
            // position and holder rather than stale ones.
            holder.respected_filter_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The checkbox has already toggled by the time onClick runs, so isChecked is
                    // the new state.
                    if(holder.respected_filter_check.isChecked()){
                        if (AccessControlManager.getInstance().isFeatureIncluded(context,"FEATURE_TRIMBLE_CLIENT")) {
                            checkedHashMap.put(position,activityTypeCatalogEntryCaches.get(position).getEntryCode());
                            EntityActivityTypeFilter.getInstance().selectedFilterSet.add(activityTypeCatalogEntryCaches.get(position).getEntryCode());
                        } else {
                            checkedHashMap.put(position,activityTypeCatalogEntryCaches.get(position).getEntryName());
                            EntityActivityTypeFilter.getInstance().selectedFilterSet.add(activityTypeCatalogEntryCaches.get(position).getEntryName());
                        }

                    }else {
                            // Null marks the row as unchecked for the check in getView, and the
                            // key stays in the map.
                            checkedHashMap.put(position,null);
                        if (AccessControlManager.getInstance().isFeatureIncluded(context,"FEATURE_TRIMBLE_CLIENT")) {

                            EntityActivityTypeFilter.getInstance().selectedFilterSet.remove(activityTypeCatalogEntryCaches.get(position).getEntryCode());
                        } else {
                            EntityActivityTypeFilter.getInstance().selectedFilterSet.remove(activityTypeCatalogEntryCaches.get(position).getEntryName());
                        }
                        }

                }
            });

            // Runs after the map sync, so it overrides it. A row checked in the map is added to
            // the set and then cleared here, and its map entry is set to null.
            if(EntityActivityTypeFilter.getInstance().isSelectAllChecked){

                    holder.respected_filter_check.setChecked(false);
                    // Clears the whole set, not just this row's value, on each bind while
                    // select-all is on.
                    EntityActivityTypeFilter.getInstance().selectedFilterSet.clear();
                    checkedHashMap.put(position, null);
                    holder.respected_filter_check.setEnabled(false);
                    holder.respected_filter_check.setFocusable(false);
                    holder.rl_filter_card.setEnabled(false);
                    holder.rl_filter_card.setFocusable(false);
                } else {
                    holder.respected_filter_check.setEnabled(true);
                    holder.respected_filter_check.setFocusable(true);
                    holder.rl_filter_card.setEnabled(true);
                    holder.rl_filter_card.setFocusable(true);
                }

        }      
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById and font loading happen once per inflated
     * row, not on every bind.
     */
    private class ViewHolder {
        RelativeLayout rl_filter_card;
        TextView respected_filter_icon;
        TextView respected_filter_name;
        CheckBox respected_filter_check;



        public ViewHolder(View view) {

            // Loads the icon font from the app assets each time a row is inflated. The icon
            // TextView then renders the glyph strings chosen in getView.
            Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

            rl_filter_card = (RelativeLayout) view.findViewById(R.id.rl_filter_card);

            respected_filter_icon =  (TextView)view.findViewById(R.id.respected_filter_icon);
            respected_filter_icon.setTypeface(iconFont);

            respected_filter_name = (TextView)view.findViewById(R.id.respected_filter_name);
            respected_filter_check =  (CheckBox) view.findViewById(R.id.respected_filter_check);


        }
    }
}
