/*
 * Binds EntityComment objects to list rows using the same row layout as the external comments
 * adapter, but without type labels, extra-info messages or branding. getView inflates a new row
 * for each position. populateRow then finds that row's views, hides the header, and copies date,
 * author and text from the comment at that position.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.support.R;

import java.util.List;

public class SupportViewInternalCommentsListAdapter extends ArrayAdapter{

    private Activity activity;
    private List<EntityComment> entityComments;
    private int rowLayout;

    /**
     * These fields hold the views of the row being filled; each populateRow call overwrites them.
     */
    private TextView txt_support_commentDate;
    private TextView txt_support_commentBy;
    private TextView txt_support_commentDesc;
    private LinearLayout ll_comment_header;


    public SupportViewInternalCommentsListAdapter(Activity activity,
                                                  List<EntityComment> externalSupportCommentList) {

        // The layout id given to the superclass is the same one getView inflates, so both agree on
        // what a row looks like.
        super(activity, R.layout.support_product_comments_description,externalSupportCommentList);
        this.activity=activity;
        this.entityComments=externalSupportCommentList;
        this.rowLayout=R.layout.support_product_comments_description;


    }

    @Override
    public int getCount() {

        return entityComments.size();
    }


    @Override
    public Object getItem(int position) {

        return entityComments.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position is returned as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Each call inflates a fresh row and ignores convertView, so nothing from an earlier row
        // carries over.
        View row = activity.getLayoutInflater().inflate(rowLayout, parent,false);
        populateRow(row,position);
        return row;
    }

    private void populateRow(View convertView, int position) {

        txt_support_commentDate = (TextView) convertView.findViewById(R.id.txt_support_commentDate);
        txt_support_commentBy = (TextView) convertView.findViewById(R.id.txt_support_commentBy);
        txt_support_commentDesc = (TextView) convertView.findViewById(R.id.txt_support_commentDesc);

        ll_comment_header =(LinearLayout)convertView.findViewById(R.id.ll_comment_header);

        // The header is hidden on every row.
        ll_comment_header.setVisibility(View.GONE);



        // A null comment leaves the inflated texts unchanged. Null fields become empty strings, so
        // a comment with only text shows a blank date and author.
        if(null!=entityComments.get(position)){

            txt_support_commentDate.setText((entityComments.get(position).getCreatedDate()!=null)?entityComments.get(position).getCreatedDate():"");
            txt_support_commentBy.setText((entityComments.get(position).getCreatedByUser()!=null)?entityComments.get(position).getCreatedByUser():"");
            txt_support_commentDesc.setText((entityComments.get(position).getComments()!=null)?entityComments.get(position).getComments():"");

        }

    }

}//SupportViewInternalCommentsListAdapter class
