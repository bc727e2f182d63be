package com.selvimex.knowledgecenter.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.knowledgecenter.common.Document;

import java.util.List;

/**
 * Lists the owner-support documents of a product model: the document name as title (its url when
 * it has none), and its type and description under it. A click position indexes the same list.
 */
public class KCOwnerSupportResultsDisplayAdapter extends BaseAdapter {

    private Activity activity;
    private List<Document> documentList;

    public KCOwnerSupportResultsDisplayAdapter(Activity activity, List<Document> documentList) {
        this.activity = activity;
        this.documentList = documentList;
    }

    @Override
    public int getCount() {
        return documentList == null ? 0 : documentList.size();
    }

    @Override
    public Object getItem(int position) {
        return documentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        TextView details = (TextView) view.findViewById(android.R.id.text2);
        Document document = documentList.get(position);
        if (document == null) {
            title.setText("");
            details.setText("");
            return view;
        }
        title.setText(document.getName() != null && document.getName().length() > 0 ? document.getName() : document.getUrl());
        StringBuilder detail = new StringBuilder();
        if (document.getType() != null && document.getType().length() > 0) {
            detail.append(document.getType());
        }
        if (document.getDescription() != null && document.getDescription().length() > 0) {
            if (detail.length() > 0) {
                detail.append(" - ");
            }
            detail.append(document.getDescription());
        }
        details.setText(detail.toString());
        return view;
    }
}
