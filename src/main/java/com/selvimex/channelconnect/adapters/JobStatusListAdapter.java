/*
 * Renders a list of job statuses as cards, one per entry, each showing the status name, its count
 * padded to two digits and a colored strip chosen from the name. The names and counts are two
 * parallel lists read at the same position, so the counts list must have at least as many entries
 * as the names list. An optional selected position gives one card a highlighted background. Every
 * row is inflated anew in getView, so nothing from a previously drawn row carries over.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.channelconnect.R;

import java.util.ArrayList;
import java.util.List;

public class JobStatusListAdapter extends BaseAdapter {

    Context context;
    /**
     * Status labels. Their count is the row count, and each label also picks the strip color in
     * getView.
     */
    List<String> statusNameList;
    /**
     * Counts as numeric strings, read at the same index as statusNameList.
     */
    List<String> statusCount;
    Typeface typeFace;
    LayoutInflater inflater;
    /**
     * -1 means no card is highlighted. Any other value is compared with each row's position.
     */
    int selectedPosition = -1;


    /**
     * Builds an adapter with no highlighted card, since selectedPosition keeps its default of -1.
     */
    public JobStatusListAdapter(Context context,
                                                List<String> statusNameList,
                                                ArrayList<String> statusCount,
                                                Typeface typeFace)
    {
        this.context = context;
        this.statusNameList = statusNameList;
        this.statusCount = statusCount;
        this.typeFace = typeFace;

        // The inflater is only obtained when a context is given. getView uses both inflater and
        // context, so rows can only be drawn by an adapter built with a non-null context.
        if(context!=null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    /**
     * Same as the first constructor, but it also records the position whose card gets the selected
     * background.
     */
    public JobStatusListAdapter(Context context,
                                                List<String> statusNameList,
                                                ArrayList<String> statusCount,
                                                Typeface typeFace,
                                                int selectedPosition)
    {
        this.context = context;
        this.statusNameList = statusNameList;
        this.statusCount = statusCount;
        this.typeFace = typeFace;
        this.selectedPosition = selectedPosition;
        if(context!=null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return statusNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {




        // convertView is not reused and a fresh row is inflated on every call. A card drawn for
        // the selected position therefore never lends its highlighted background or strip color to
        // another row.
        View listItemView = inflater.inflate(R.layout.tech_jobstatus_list_item,
                parent,false);

        CardView home_card = (CardView) listItemView.findViewById(R.id.so_card_view);
        TextView textJobsStatus = (TextView) listItemView.findViewById(R.id.textJobsStatus);
        TextView textJobsCount = (TextView) listItemView.findViewById(R.id.textJobsCount);

        View statusColorView =listItemView.findViewById(R.id.jobStatusColor);
        textJobsStatus.setText(statusNameList.get(position));
        // The count string is parsed and zero-padded to two digits, so "7" shows as "07" and "123"
        // stays "123". A non-numeric count throws NumberFormatException.
        textJobsCount.setText(String.format("%02d",(Integer.parseInt(statusCount.get(position)) )));

        // Names are matched ignoring case, so "in work" and "IN WORK" get the same color. Each
        // check is separate, and a name that matches none of them keeps the strip's color from the
        // layout.
        if(statusNameList.get(position).equalsIgnoreCase("In Work") || statusNameList.get(position).equalsIgnoreCase("Work Started"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_inwork));
        }

        if(statusNameList.get(position).equalsIgnoreCase("Draft"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_draft_so));
        }

        if(statusNameList.get(position).equalsIgnoreCase("Allocated"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_allocated));
        }

        if(statusNameList.get(position).equalsIgnoreCase("Completed"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_completed));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Unallocated"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_unallocated));
        }

        if(statusNameList.get(position).equalsIgnoreCase("Deleted"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_deleted));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Cancelled"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.STATUS_CANCELLED));
        }
        // These two statuses share one color.
        if(statusNameList.get(position).equalsIgnoreCase("Stop Work") || statusNameList.get(position).equalsIgnoreCase("Work Completed"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.STATUS_ESTIMATE_REJECT));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Need Info"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_need_info));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Rejected"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_rejected));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Re Work"))
        {
            statusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_rework));
        }

        // With the default -1 no row is highlighted. Otherwise only the row whose position equals
        // selectedPosition gets the selected drawable.
        if(selectedPosition!=-1) {
            if (selectedPosition == position) {
                home_card.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selected_tech_status_dashboard));
            }
        }

        return listItemView;
    }
}
