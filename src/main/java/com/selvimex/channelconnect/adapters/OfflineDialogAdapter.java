package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The folder names offered in the copy and move dialogs of the offline documents, one row each.
 */
public class OfflineDialogAdapter extends BaseAdapter {

    Context context;
    List<String> foldersList;
    LayoutInflater inflater;

    public OfflineDialogAdapter(Context context, List<String> foldersList) {
        this.context = context;
        this.foldersList = foldersList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return foldersList == null ? 0 : foldersList.size();
    }

    @Override
    public Object getItem(int position) {
        return foldersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView folderName = (TextView) convertView.findViewById(android.R.id.text1);
        folderName.setText(foldersList.get(position));
        return convertView;
    }
}
