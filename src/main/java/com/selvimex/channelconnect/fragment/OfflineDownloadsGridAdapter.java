/*
 * Backs a dynamic grid of offline download entries, one cell per CDBOfflineDataModel showing its
 * title and record count in the given typeface. Cells are recycled through a view holder stored in
 * each view's tag, and getCount and getItem read the same list passed to the base adapter.
 */
package com.selvimex.channelconnect.fragment;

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

    public OfflineDownloadsGridAdapter(ChannelConnectActivity instance, List<CDBOfflineDataModel> offlineDataHolderList, Typeface typeFace) {
        // The same list reference goes to the base class and to the field, so both see the same
        // entries.
        super(instance, offlineDataHolderList, 4);
        this.offlineDataHolderList = offlineDataHolderList;
        this.typeFace = typeFace;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GridViewHolder holder;
        if (view == null) {
            // Inflating with a null parent means the layout root's params are not resolved against
            // the grid.
            view = LayoutInflater.from(getContext()).inflate(R.layout.ko_offline_gridview_layout, null);
            holder = new GridViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder, so findViewById runs only once per
            // inflated cell.
            holder = (GridViewHolder) view.getTag();
        }
        holder.build(position, offlineDataHolderList);


        return view;
    }


    @Override
    public int getCount() {
        return offlineDataHolderList.size();
    }

    @Override
    public Object getItem(int i) {
        return offlineDataHolderList.get(i);
    }

    private class GridViewHolder {

        private TextView tv_brand, tv_record;
        private TextView folderIcon;

        private GridViewHolder(View view) {

            folderIcon = (TextView) view.findViewById(R.id.tv_foldericon);
            tv_record = (TextView) view.findViewById(R.id.records);
            tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        }


        /**
         * Every call overwrites both texts, so a recycled cell never keeps an earlier entry's
         * title or count. The typeface is applied to the icon and count, but not to the brand.
         */
        void build(int position, List<CDBOfflineDataModel> cdbOfflineDataModelList) {
            System.out.println("position- " + position);
            folderIcon.setTypeface(typeFace);
            tv_record.setTypeface(typeFace);

            tv_brand.setText(cdbOfflineDataModelList.get(position).getTitle());
            tv_record.setText(cdbOfflineDataModelList.get(position).getCount());
        }
    }

}
