/*
 * Binds EntityComment items to ListView rows, reusing each inflated row through a ViewHolder kept
 * as the view tag. Each row shows author, date and body, is styled as the current user's own when
 * its author matches the session user name, and is highlighted when its id matches the fragment's
 * selected comment id. With an entity activity and delete enabled, a delete icon opens a
 * confirmation dialog, then deleteActivity sends the activity carrying only that comment to
 * EntityActivityHandler and, on a SUCCESS reply, removes the comment from the shared list and
 * redraws. The constructor used decides whether entityActivity or eaNewCommentsFragment is set.
 */
package com.selvimex.dyadapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.fragments.EANewCommentsFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class DYCommentsAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	/**
	 * The caller's list itself; deleteActivity removes items from it, so the caller sees each
	 * successful deletion.
	 */
	List<EntityComment> globalCommentsList;
	/**
	 * Set only by the first constructor; while null, rows never show the delete icon and never
	 * take author or date from the extension.
	 */
	EntityActivity entityActivity;

	/**
	 * Set only by the third constructor; while null, no row is highlighted as selected.
	 */
	EANewCommentsFragment eaNewCommentsFragment;

	public DYCommentsAdapter(Activity context, List<EntityComment> globalCommentsList, EntityActivity entityActivity) {
		super();
		this.context = context;
		this.globalCommentsList = globalCommentsList;
		this.entityActivity = entityActivity;
		inflater = LayoutInflater.from(this.context);
	}
	
	public DYCommentsAdapter(Activity context,
			List<EntityComment> globalCommentsList) {
		super();
		this.context = context;
		this.globalCommentsList = globalCommentsList;
		inflater = LayoutInflater.from(this.context);
	}

	public DYCommentsAdapter(Activity context, List<EntityComment> globalCommentsList, EANewCommentsFragment eaNewCommentsFragment) {
		super();
		this.context = context;
		this.globalCommentsList = globalCommentsList;
		this.eaNewCommentsFragment = eaNewCommentsFragment;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {

		return globalCommentsList != null ? globalCommentsList.size() : 0;
	}

	@Override
	public EntityComment getItem(int position) {

		return globalCommentsList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The id is simply the position, so it shifts when an earlier comment is removed.
		return id;
	}

	/**
	 * Caches a row's subviews so findViewById runs once per inflated row; the constructor loads
	 * the icon font from assets and applies it to the three icon text views, once for each new
	 * holder.
	 */
	public class ViewHolder {

		TextView txt_comments_date_time;
		CardView card_view_comments;
		public TextView txt_comment_body;
		public TextView txt_comment_user;
		TextView txt_user_other_img, txt_user_me_img,txt_comment_delete;
		public LinearLayout ll_comment_body;
		LinearLayout ll_comment;

		public ViewHolder(View view) {
			txt_comments_date_time = (TextView) view.findViewById(R.id.txt_comments_date_time);
			card_view_comments = (CardView) view.findViewById(R.id.card_view_comments);
			txt_comment_body = (TextView) view.findViewById(R.id.txt_comment_body);
			txt_comment_user = (TextView) view.findViewById(R.id.txt_comment_user);
			txt_user_other_img = (TextView) view.findViewById(R.id.txt_user_other_img);
			txt_user_me_img = (TextView) view.findViewById(R.id.txt_user_me_img);
			ll_comment_body = (LinearLayout) view.findViewById(R.id.ll_comment_body);
			txt_comment_delete = (TextView) view.findViewById(R.id.txt_comment_delete);
			ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
			Typeface typeface_images = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
			txt_user_me_img.setTypeface(typeface_images);
			txt_comment_delete.setTypeface(typeface_images);
			txt_user_other_img.setTypeface(typeface_images);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means a new row must be inflated and given a holder; otherwise the
		// recycled row's holder is reused, and any field not set below keeps the text of the
		// comment it showed before.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mzcomments_view_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Under the client feature flag the comment id is parsed as a long; a non-numeric id
		// leaves commentId null, so the comment's own author and date are used.
		if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")){
			Long commentId = null;
			if(globalCommentsList.get(position).getId() != null){
				 try {
					 commentId = Long.parseLong(globalCommentsList.get(position).getId());
					} catch (Exception e) {
						e.printStackTrace(); 
					}
			}
			// Author and date come from the activity's extension when its id equals this comment's
			// id and its extn01 code is SalesForce or Remedy, ignoring case; for example extension
			// id 42, comment id "42" and code "remedy" shows "- " plus the extn03 value.
			if(entityActivity != null && entityActivity.getExtension() != null && commentId != null &&
					entityActivity.getExtension().getId() != null &&
					entityActivity.getExtension().getId().equals(commentId) && 
					entityActivity.getExtension().getExtn01Code() != null &&
					(entityActivity.getExtension().getExtn01Code().equalsIgnoreCase("SalesForce") ||
							entityActivity.getExtension().getExtn01Code().equalsIgnoreCase("Remedy"))){
				viewHolder.txt_comment_user.setText("- " + entityActivity.getExtension().getExtn03Value());
				viewHolder.txt_comments_date_time.setText(entityActivity.getExtension().getExtn01DateTime());
			}else{
				// A null author or date leaves the recycled row's previous text in place.
				if(globalCommentsList.get(position).getCreatedByUser() != null)
					viewHolder.txt_comment_user.setText("- " + globalCommentsList.get(position).getCreatedByUser());
				if(globalCommentsList.get(position).getCreatedDate() != null)
					viewHolder.txt_comments_date_time.setText(globalCommentsList.get(position).getCreatedDate());
			}
		}else{
			if(globalCommentsList.get(position).getCreatedByUser() != null)
				viewHolder.txt_comment_user.setText("- " + globalCommentsList.get(position).getCreatedByUser());
			if(globalCommentsList.get(position).getCreatedDate() != null)
				viewHolder.txt_comments_date_time.setText(globalCommentsList.get(position).getCreatedDate());
		}
		// Colours are reset to the plain style first because rows are recycled; without this a row
		// that once showed the selected comment would stay highlighted.
		viewHolder.ll_comment_body.setBackgroundColor(context.getResources().getColor(R.color.white));
		viewHolder.txt_comment_body.setTextColor(context.getResources().getColor(R.color.comments_desc_color));
		viewHolder.txt_comment_user.setTextColor(context.getResources().getColor(R.color.comments_desc_color));
		// The selected id is compared ignoring case, and only rows whose id matches get the header
		// background and white text.
		if (globalCommentsList != null && globalCommentsList.size() > 0 && globalCommentsList.get(position) != null
				&& globalCommentsList.get(position).getId() != null
				&& eaNewCommentsFragment != null && eaNewCommentsFragment.getSelectedCommentId() != null
				&& eaNewCommentsFragment.getSelectedCommentId().equalsIgnoreCase(globalCommentsList.get(position).getId())) {
			viewHolder.ll_comment_body.setBackgroundColor(context.getResources().getColor(R.color.activity_bottom_optins_header));
			viewHolder.txt_comment_body.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.txt_comment_user.setTextColor(context.getResources().getColor(R.color.white));
		}
		if(globalCommentsList.get(position).getComments() != null){
			viewHolder.txt_comment_body.setText(globalCommentsList.get(position).getComments());
		}
		
		if(!AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT") && globalCommentsList.get(position).getCreatedDate()!= null){
			viewHolder.txt_comments_date_time.setText(globalCommentsList.get(position).getCreatedDate());
		}
		
		// The listener captures this row's position, so the dialog receives the comment at that
		// position when the icon is tapped.
		if(entityActivity != null && EntityActivityHandler.getInstance().isEACommentDeleteFnAvailable(context)){
			viewHolder.txt_comment_delete.setVisibility(View.VISIBLE);
			
			viewHolder.txt_comment_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeleteDialog(entityActivity, globalCommentsList.get(position));
					
				}
			});
		}
		
		// The author is compared with the session user's name ignoring case; both branches set
		// icon visibility, date alignment and card colour, so a recycled row is fully restyled
		// either way.
		if(globalCommentsList != null && globalCommentsList.get(position) != null && globalCommentsList.get(position).getCreatedByUser() != null &&
				globalCommentsList.get(position).getCreatedByUser().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(context).getName())){
			viewHolder.txt_user_me_img.setVisibility(View.VISIBLE);
			viewHolder.txt_user_other_img.setVisibility(View.GONE);
			viewHolder.txt_comments_date_time.setGravity(Gravity.RIGHT);
			
			viewHolder.card_view_comments.setCardBackgroundColor(context.getResources().getColor(R.color.global_comments_user_background_color));
		}else{
			viewHolder.txt_user_other_img.setVisibility(View.VISIBLE);
			viewHolder.txt_user_me_img.setVisibility(View.GONE);
			viewHolder.txt_comments_date_time.setGravity(Gravity.LEFT);
			viewHolder.card_view_comments.setCardBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		return convertView;
	}
	
	
	/**
	 * The dialog cannot be dismissed by tapping outside; only Delete, which calls deleteActivity,
	 * or Cancel closes it.
	 */
	public void showDeleteDialog(final EntityActivity entityActivity,final EntityComment entityComment){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage("Do you want to delete this comment ?")
				.setCancelable(false)
				.setPositiveButton("Delete",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deleteActivity(entityActivity,entityComment);
					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle("Info");
		alert.show();
	}
	
	/**
	 * The comment is sent inside the activity: its comment list is replaced by a one-element list
	 * holding this comment, which changes the caller's EntityActivity object, and the Gson JSON
	 * goes into the bundle as postString with ACTIVITY_TYPE COMMENT.
	 */
	public void deleteActivity(EntityActivity entityActivity,final EntityComment entityComment){
		if(entityActivity != null){
			
			Bundle bundle = new Bundle();
			ArrayList<EntityComment> deleteList = new ArrayList<EntityComment>();
			deleteList.add(entityComment);
			entityActivity.setComments(null);
			entityActivity.setComments(deleteList);
		
			Gson gson;
			gson = new Gson();
			String postData = gson.toJson(entityActivity, EntityActivity.class);
			
			bundle.putString("postString", postData);
			bundle.putString("ACTIVITY_TYPE", "COMMENT");
			
			EntityActivityHandler.getInstance().deleteEntityActivity(context, bundle, new AsyncTaskListener() {
				
				@Override
				public void OnTaskStarted() {
					
				}
				
				@Override
				public void OnTaskInProgress(int percentage) {
					
				}
				
				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					// Only a response whose meta status equals SUCCESS, ignoring case, counts as
					// deleted; anything else just shows the failure toast and leaves the list
					// unchanged.
					if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
						Toast.makeText(context, "Comment Deleted Successfully", Toast.LENGTH_SHORT).show();
						// Removing from the shared list and then notifying is what makes the row
						// disappear, since getCount and getView read that list directly.
						globalCommentsList.remove(entityComment);
						DYCommentsAdapter.this.notifyDataSetChanged();
					}else{
						Toast.makeText(context, "Comment Deletion failed, please try again..", Toast.LENGTH_SHORT).show();
					}
					
				}
			}, false);
		}else{
			// With no activity nothing is sent and only a toast is shown.
			Toast.makeText(context, "Something went wrong please try again..", Toast.LENGTH_SHORT).show();
		}
	}

}
