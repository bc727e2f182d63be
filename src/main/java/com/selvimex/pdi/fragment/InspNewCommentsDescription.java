/*
 * Shows one inspection comment from the fragment arguments. When the ENTITY_ACTIVITY feature is
 * on, the "CommentsJSON" argument is parsed into EntityActivity records, and the first record's
 * comments are drawn as rows under a reply box; otherwise plain strings from the bundle fill fixed
 * text views. A reply is posted through EntityActivityHandler. On success the record is fetched
 * again by id, and the thread is redrawn by clearing the rows and calling displayActivtyChanges
 * again. The activity's shared back arrow is pointed at InspNewCommentsFragment.
 */
package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;

public class InspNewCommentsDescription extends Fragment
{
	private Bundle bundle;
	private TextView txt_commentDate,txt_commentBy,txt_commentDesc,txt_comment_type;
	LinearLayout ll_reply;
    RelativeLayout rl_comments_rply,rl_comments;
    EditText et_comment_rply;
    Button btn_comment_rply;
    InspectionForm inspectionForm;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.insp_comments_description, container, false);
		bundle = getArguments();
		setUpActionBar();
		initializeViews(view);
		displayInitializedValues();
		// Assigned after the values are displayed, but it is read only in saveComments when the
		// reply button is tapped, so it is set by then.
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		setHasOptionsMenu(true);
		displayFieldsBasedOnFeturesAndConditions();
		return view;
	}


	/**
	 * The reply panel shows whenever the feature is on, even if displayActivtyChanges finds no
	 * comments to list.
	 */
	private void displayFieldsBasedOnFeturesAndConditions() {
		if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY"))
			rl_comments_rply.setVisibility(View.VISIBLE);
	}
	
	private void initializeViews(View view)
	{

		txt_commentDate = (TextView)view.findViewById(R.id.txt_commentDate);
		txt_commentBy = (TextView)view.findViewById(R.id.txt_commentBy);
		txt_commentDesc = (TextView)view.findViewById(R.id.txt_commentDesc);
		txt_comment_type =(TextView)view.findViewById(R.id.txt_comment_Type);
		rl_comments_rply = (RelativeLayout)view.findViewById(R.id.rl_comments_rply);
		rl_comments = (RelativeLayout)view.findViewById(R.id.rl_comments);
		ll_reply = (LinearLayout)view.findViewById(R.id.ll_rply);
		et_comment_rply = (EditText)view.findViewById(R.id.et_comment_rply);
		btn_comment_rply = (Button)view.findViewById(R.id.btn_comment_rply);
		
	}
	/**
	 * These views belong to InspectionNewActivity and are shared, so this replaces whatever click
	 * listeners an earlier fragment set on them.
	 */
	private void setUpActionBar()
	{
		InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
		InspectionNewActivity.getInstance().setActionBarTitle(getString(R.string.inspection));

		//To handle action bar back arrow click
		InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InspNewCommentsFragment commentFragment = new InspNewCommentsFragment();
				NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager().beginTransaction(), commentFragment);
			}
		});

		// Tapping the title opens the activity's spinner, as if the spinner itself were clicked.
		InspectionNewActivity.getInstance().text_actionbar_title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InspectionNewActivity.getInstance().actionBarSpinner.performClick();
			}
		});

	}

	private void displayInitializedValues()
	{
		// Any exception while filling the views is only printed, leaving those views blank.
		try {

			if(bundle!= null)
			{
				if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY"))
				{
					// A missing argument becomes "", which Gson parses to null, so no rows are
					// drawn and the reply button's null check blocks saving.
					displayActivtyChanges(bundle.getString("CommentsJSON")!= null?bundle.getString("CommentsJSON"):"" );
				}
				else
				{
					txt_commentDate.setText(bundle.getString("commentDate")!= null?bundle.getString("commentDate"):"" );
					txt_commentBy.setText(bundle.getString("commentBy")!= null?bundle.getString("commentBy"):"" );
					txt_commentDesc.setText(bundle.getString("commentDesc")!= null?bundle.getString("commentDesc"):"" );
					txt_comment_type.setText(bundle.getString("comment_type")!= null?bundle.getString("comment_type"):"" );
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Clearing the menu removes all items, so this screen shows no options even though
		// setHasOptionsMenu(true) was called.
		menu.clear();
		return;
	}
	

	/**
	 * Only the first record is used. Each comment becomes a vertical row with "createdDate |
	 * createdByUser" in gray above the comment text; two comments give two appended rows. The
	 * static rl_comments block is hidden while the rows are shown.
	 */
	private void displayActivtyChanges(String json) {
		txt_comment_type.setText("Comments");
		final EntityActivity[] entity  =  new Gson().fromJson(json, EntityActivity[].class);
		
		if(entity!= null && entity.length>0 && entity[0].getComments()!=null) {
			ll_reply.setVisibility(View.VISIBLE);
			rl_comments_rply.setVisibility(View.VISIBLE);
			TableLayout.LayoutParams textViewParams = new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, so each row sits 7 px below the previous one whatever the
			// screen density.
			llParams.setMargins(0, 7, 0, 0);
			rl_comments.setVisibility(View.GONE);
			for (int position = 0; position < entity[0].getComments().size() ; position++) {
				LinearLayout llayout = new LinearLayout(getActivity());
				llayout.setOrientation(LinearLayout.VERTICAL);
				llayout.setLayoutParams(llParams);
				TextView date = new TextView(getActivity());
				date.setTextColor(getResources().getColor(R.color.gray_bg));
				date.setText(entity[0].getComments().get(position).getCreatedDate()+ " | " + entity[0].getComments().get(position).getCreatedByUser());
				TextView comment = new TextView(getActivity());
				comment.setTextColor(getResources().getColor(R.color.label_Value_text_color));
				comment.setText(entity[0].getComments().get(position).getComments());
				date.setLayoutParams(textViewParams);
				comment.setLayoutParams(textViewParams);
				llayout.addView(date);
				llayout.addView(comment);
				ll_reply.addView(llayout);
			}
		}
		// The listener is rebound on every call, so after a refresh it captures the newly parsed
		// records rather than the old ones.
		btn_comment_rply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(entity != null) {
					saveComments(entity);
				}
			}
		});
	}
	/**
	 * Blank input, or input that trims to nothing, only shows a toast and posts nothing.
	 */
	private void saveComments(final EntityActivity[] entity)
	{
		if(et_comment_rply.getText()!= null && !et_comment_rply.getText().toString().trim().isEmpty()) {
			AsyncTaskListener listner = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int value) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					System.out.println("save---" + mizeResponse);
					// Success requires items, meta and a status of "SUCCESS" (any case); a null
					// response or any other status shows the error toast.
					if(mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta()!= null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(), String.valueOf(entity[0].getId()), new AsyncTaskListener() {
							@Override
							public void OnTaskStarted() {

							}

							@Override
							public void OnTaskInProgress(int value) {

							}

							@Override
							public void OnTaskCompleted(MizeResponse mizeResponse) {
								if(mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems()!= null) {
									// Rows are cleared first because displayActivtyChanges only
									// appends, so without this the thread would appear twice.
									ll_reply.removeAllViews();
									String json = new Gson().toJson(mizeResponse.getItems());
									displayActivtyChanges(json);
								}
							}
						}, false);
						// The input is cleared as soon as the refetch starts, without waiting for
						// it to finish.
						et_comment_rply.setText("");
					}
					else
						Toast.makeText(getActivity(), "Something went wrong...", Toast.LENGTH_SHORT).show();
				}
			};
			// The reply is built only when a first record exists; otherwise the tap does nothing.
			if (entity != null && entity.length > 0 && entity[0] != null) {
				Bundle bundle = new Bundle();

				EntityComment comment = new EntityComment();
				ArrayList<EntityComment> commentsList = new ArrayList<>();
				comment.setComments(et_comment_rply.getText().toString().trim());
				if(entity[0].getComments() != null && entity[0].getComments().size()>0) {
					// The reply takes the first existing comment's type, or "External" when the
					// record has no comments.
					comment.setCommentType(entity[0].getComments().get(0).getCommentType());
				}
				else
					comment.setCommentType("External");
				commentsList.add(comment);
				EntityActivity entAct = new EntityActivity();
				entAct.setId(entity[0].getId());
				entAct.setEntityCode(entity[0].getEntityCode());
				String entityType = "InspectionForm";
				// The entity type stays "InspectionForm" unless the form's first relation group
				// has a first relation with a non-null type.
				if (inspectionForm != null && inspectionForm.getEntityRelations() != null && inspectionForm.getEntityRelations().size() > 0 && inspectionForm.getEntityRelations() .get(0) != null && inspectionForm.getEntityRelations() .get(0).getEntityRelationList() != null && inspectionForm.getEntityRelations() .get(0).getEntityRelationList().size() > 0 && inspectionForm.getEntityRelations() .get(0).getEntityRelationList().get(0) != null && inspectionForm.getEntityRelations() .get(0).getEntityRelationList().get(0).getType() != null) {
					entityType = inspectionForm.getEntityRelations() .get(0).getEntityRelationList().get(0).getType();
				}
				entAct.setEntityType(entityType);
				// Long.valueOf throws NumberFormatException when the entity code is not a whole
				// number, so the post is never sent.
				entAct.setEntityId(Long.valueOf(entity[0].getEntityCode()));
				entAct.setType("Comment");
				// The subtype mirrors the comment type chosen above, so "External" is used here
				// too when no earlier comment exists.
				entAct.setSubType(comment.getCommentType());
				entAct.setEntityStatus(entity[0].getEntityStatus());
				entAct.setComments(commentsList);
				// The whole activity record is sent as JSON under the "postString" key, the only
				// entry in this bundle.
				bundle.putString("postString", new Gson().toJson(entAct));
				EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, listner, false);
			}
		}
		else
		{
			Toast.makeText(getActivity(), "Comment can not be empty...", Toast.LENGTH_SHORT).show();
		}
	}
}
