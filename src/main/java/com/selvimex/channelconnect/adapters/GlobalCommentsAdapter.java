/*
 * Binds a list of global comments to chat-style rows. getView reuses rows through a ViewHolder
 * kept in the row tag and fills the author, body and date, clearing any field whose value is null.
 * Each row is then placed on one side or the other by comparing the comment's author name or
 * creator id with the signed-in user's session info. The constructor reads a feature flag once for
 * the whole adapter instance. The holder loads an icon font for the avatar and edit views.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.domain.attachmentandcomments.GlobalComment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

import models.UserSessionInfo;

public class GlobalCommentsAdapter extends BaseAdapter {

    Activity context;
    List<GlobalComment> globalCommentsList;
    LayoutInflater inflater;
    Dialog dialog;
    boolean isEditOptionEnabled = false;

    public GlobalCommentsAdapter(Activity context, List<GlobalComment> globalCommentsList) {
        this.context = context;
        this.globalCommentsList = globalCommentsList;
        inflater = LayoutInflater.from(this.context);

        // The flag is evaluated once per adapter, so a later change to access settings has no
        // effect until a new adapter is built.
        isEditOptionEnabled = AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(),
                "ENABLE_EDIT_DELETE_OPTIONS_FOR_GLOBAL_COMMENTS");
    }

    @Override
    public int getCount() {
        // The list must be non-null here, because size is called on it with no guard.
        return globalCommentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return globalCommentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if(convertView == null){
            // The holder is built only when a row is inflated and is stored as the tag, so
            // recycled rows skip the view lookups.
            convertView = inflater.inflate(R.layout.global_comments_custom_list_layout,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Each text field is set from its value when non-null, and cleared when the value is null.
        if(globalCommentsList.get(position).getCreatedByUser() != null){
            // The author is shown with a dash prefix: an author "Admin" displays as "- Admin".
            holder.txt_comment_user.setText("- " + globalCommentsList.get(position).getCreatedByUser());
        }else{
            holder.txt_comment_user.setText("");
        }

        if(globalCommentsList.get(position).getComments() != null){
            holder.txt_comment_body.setText(globalCommentsList.get(position).getComments());
        }else{
            holder.txt_comment_body.setText("");
        }

        if(globalCommentsList.get(position).getCreatedDate() != null){
            holder.txt_comments_date_time.setText(globalCommentsList.get(position).getCreatedDate());
        }else{
            holder.txt_comments_date_time.setText("");
        }

        // Comments of the signed-in user are shown on the right, others on the left
        if ((globalCommentsList.get(position).getCreatedByUser() != null && globalCommentsList.get(position).getCreatedByUser().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()).getName())) ||
                (globalCommentsList.get(position).getCreatedBy() != null && globalCommentsList.get(position).getCreatedBy().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()).getId()))) {

            // Both branches set the visibility of both avatars, the date gravity and the
            // background, so a recycled row never keeps the side of the comment it showed before.
            holder.txt_user_me_img.setVisibility(View.VISIBLE);
            holder.txt_user_other_img.setVisibility(View.GONE);
            holder.txt_comments_date_time.setGravity(Gravity.RIGHT);
            holder.ll_comment_body.setBackgroundResource(R.drawable.rectangle_border_global_comments_user_bg);
        }else{
            holder.txt_user_other_img.setVisibility(View.VISIBLE);
            holder.txt_user_me_img.setVisibility(View.GONE);
            holder.txt_comments_date_time.setGravity(Gravity.LEFT);
            holder.ll_comment_body.setBackgroundResource(R.drawable.rectangle_border_global_comments_other_user_bg);
        }

        return convertView;
    }

    /**
     * Looks up all row views once per inflated row and loads the icon font from assets for each
     * new holder.
     */
    private class ViewHolder{
        TextView txt_comments_date_time, txt_comment_body, txt_comment_user, txt_user_other_img, txt_user_me_img;
        TextView edit_icon;
        LinearLayout ll_comment_body, ll_comment;
        View view_line;

        public ViewHolder(View view){
            txt_comments_date_time = (TextView) view.findViewById(R.id.txt_comments_date_time);
            txt_comment_body = (TextView) view.findViewById(R.id.txt_comment_body);
            txt_comment_user = (TextView) view.findViewById(R.id.txt_comment_user);
            txt_user_other_img = (TextView) view.findViewById(R.id.txt_user_other_img);
            txt_user_me_img = (TextView) view.findViewById(R.id.txt_user_me_img);
            edit_icon = (TextView) view.findViewById(R.id.edit_icon);
            ll_comment_body = (LinearLayout) view.findViewById(R.id.ll_comment_body);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            view_line = view.findViewById(R.id.view_line);

            // The icon font is applied to the two avatar views and the edit icon so the text they
            // hold is drawn in that font.
            Typeface typeface_images = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_user_me_img.setTypeface(typeface_images);
            txt_user_other_img.setTypeface(typeface_images);
            edit_icon.setTypeface(typeface_images);
        }
    }

    private boolean isEditOptionRequired(GlobalComment globalComment){
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance());
        return ((userSessionInfo!=null) && (userSessionInfo.getBusinessEntity()!=null) && (userSessionInfo.getBusinessEntity().getTypeCode()!=null) &&
                (userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))) ||
                (globalComment!=null && globalComment.getCreatedBy()!=null && globalComment.getCreatedBy().toString().equalsIgnoreCase(userSessionInfo.getId()));
    }
}
