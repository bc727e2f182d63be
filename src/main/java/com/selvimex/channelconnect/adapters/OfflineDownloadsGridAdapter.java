/*
 * Shows the same offline folders as a grid, with one cell per CDBOfflineDataModel showing its
 * title and count. getView recycles cells through a GridViewHolder kept in the view tag. getCount
 * and getItem read this class's own list reference, which is also handed to
 * BaseDynamicGridAdapter.
 */
package com.selvimex.channelconnect.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.common.BaseDynamicGridAdapter;
import com.selvimex.couchbase.CDBOfflineDataModel;

import java.util.List;

public class OfflineDownloadsGridAdapter extends BaseDynamicGridAdapter {

    List<CDBOfflineDataModel> offlineDataHolderList;
    Typeface typeFace;

    public OfflineDownloadsGridAdapter(ChannelConnectActivity activity, List<CDBOfflineDataModel> offlineDataHolderList, Typeface typeFace) {
        // The list and the value 4 go to BaseDynamicGridAdapter, and the same list reference is
        // kept here for getCount, getItem and binding.
        super(activity, offlineDataHolderList, 4);
        this.offlineDataHolderList = offlineDataHolderList;
        this.typeFace = typeFace;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final GridViewHolder viewHolder;
        // A new cell is inflated without a parent and its holder stored in the tag. Recycled cells
        // reuse that holder.
        if(view == null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.ko_offline_gridview_layout,null);
            viewHolder = new GridViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder)view.getTag();
        }
        viewHolder.build(position,offlineDataHolderList);

        return view;
    }

    @Override
    public int getCount() {
        return offlineDataHolderList.size();
    }

    @Override
    public Object getItem(int position) {
        return offlineDataHolderList.get(position);
    }

    private class GridViewHolder {
        private TextView folderIcon;
        private TextView tv_record;          // records in each folder
        private TextView tv_brand;

        private GridViewHolder(View view) {
            this.folderIcon = (TextView) view.findViewById(R.id.tv_foldericon);
            this.tv_record = (TextView) view.findViewById(R.id.records);
            this.tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        }

        void build(final int position, List<CDBOfflineDataModel> cdbOfflineDataModelList) {
            System.out.println("position- "+position);
            folderIcon.setTypeface(typeFace);
            tv_record.setTypeface(typeFace);
            tv_brand.setText(cdbOfflineDataModelList.get(position).getTitle());
            // The count string is shown as-is, with no parentheses and no numeric parsing, unlike
            // the group rows of the expandable list.
            tv_record.setText(cdbOfflineDataModelList.get(position).getCount());
        }

    }

}
