/*
 * Shows the current record's comments of the selected comment type in a list, lets the user post a
 * new one, and lets permitted users edit or delete one through a long-press menu. The record is a
 * domain object shared through the GlobalAttachmentsCommentsActivity singleton. Matching comments
 * are copied into filteredCommentsList, which backs the adapter. Every change is written back to
 * the domain's comment list, and then the whole domain is passed to
 * GlobalAttachmentsAndCommentsSave. After a successful delete on the KO path, the record returned
 * by the server replaces the domain and the list is rebuilt from it.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.GlobalAttachmentsAndCommentsSave;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.channelconnect.adapters.GlobalCommentsAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.attachmentandcomments.GlobalComment;
import com.selvimex.domain.attachmentandcomments.KCGlobalAttachmentAndComment;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;

public class GlobalCommentsFragment extends Fragment{

	ListView list_view_global_comments;
	TextView txt_send;
	EditText edt_comment_send;
	GlobalCommentsAdapter globalCommentsAdapter;
	/**
	 * Holds only the comments whose type matches the activity's selected type, in adapter order,
	 * so list and context-menu positions index straight into it.
	 */
	public List<GlobalComment> filteredCommentsList;
	/**
	 * Local reference to the activity's domain, taken in onCreateView and reassigned after a
	 * successful delete reload.
	 */
	GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;
	LinearLayout ll_comment_send;
	String json_attachment_comments=null;
	/**
	 * Decided once in onCreateView; while false the send row is hidden but the list still shows.
	 */
	boolean isEditable = false;
	/**
	 * Kept as a field so the dialog's save click can dismiss the dialog it belongs to.
	 */
	Dialog dialog;
	
	CheckBox isPublic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here: views are bound first, then the list is created, the domain is
		// fetched and the adapter is built, because the adapter fills the list and the listeners
		// below use the bound views.
		View view = inflater.inflate(R.layout.fragment_global_comments, container, false);
		// Registers this fragment with the activity so the activity can reach it.
		GlobalAttachmentsCommentsActivity.getInstance().setGlobalCommentsFragment(this);
		initializeViews(view);
		// Must be a fresh, empty list before setAdapterToListView, which only appends to it.
		filteredCommentsList = new ArrayList<GlobalComment>();
		globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
		setAdapterToListView();
		GlobalAttachmentsCommentsActivity.getInstance().relativeLayoutSave.setVisibility(View.GONE);
		
		// Opting in makes onCreateOptionsMenu and onPrepareOptionsMenu run, and both clear the
		// menu.
		setHasOptionsMenu( true );		
		
		// Uses the localized label when one exists, otherwise the literal "Comments".
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMMENTS)) !=null){
			GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMMENTS)));
		}else{
			GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Comments");
		}
		
		// The edit/delete context menu is registered only when this feature is on and the screen
		// was opened from KO; otherwise a long press shows nothing.
		if(AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_EDIT_DELETE_OPTIONS_FOR_GLOBAL_COMMENTS")
				&& GlobalAttachmentsCommentsActivity.getInstance().isFromKO){
		 registerForContextMenu(list_view_global_comments);
		}
		
		GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setText(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.arrow_left8));
		// Back replaces this fragment in the attachments-and-comments frame with the result
		// fragment.
		GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AttachmentAndCommentsResultFragment attachmentAndCommentsResultFragment = new AttachmentAndCommentsResultFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_attachments_comments, getFragmentManager(), getFragmentManager().beginTransaction(), attachmentAndCommentsResultFragment);	
			}
		});

		
		txt_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {

					String enteredComment = edt_comment_send.getText().toString();
					
					// Empty input is ignored, so no comment is created and nothing is saved.
					if(enteredComment != null && !enteredComment.isEmpty()) {
						GlobalComment globalComment = new GlobalComment();
						globalComment.setComments(enteredComment);

						// The session id is parsed as an integer for createdBy; a non-numeric id
						// throws, and the catch below then skips adding the comment.
						if(CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()) != null && CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()).getId() != null) {
							globalComment.setCreatedBy(Integer.parseInt(CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()).getId()));
						}

						globalComment.setCreatedByUser(CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()).getName());

						// The date is formatted with the user's "DateTime" format when one is
						// configured, else the default format.
						SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(GlobalAttachmentsCommentsActivity.getInstance(), "DateTime");
						if(daeFormat ==null){
							daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();

						}
						String currentDateAndTime = daeFormat.format(new Date());
						globalComment.setCreatedDate(currentDateAndTime);

						// The selected type is stamped on the new comment so the type filter in
						// setAdapterToListView keeps it after a reload.
						if(GlobalAttachmentsCommentsActivity.globalCommentType != null) {
							globalComment.setCommentType(GlobalAttachmentsCommentsActivity.globalCommentType);
						}

						if(AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_EDIT_DELETE_OPTIONS_FOR_GLOBAL_COMMENTS")
								&& GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
							if(isPublic.isChecked()) {
			
							}
						}
						// The comment goes into both the domain list, which is what gets saved,
						// and the filtered list, which is what is displayed. setAdapterToListView
						// made sure the domain list is not null.
						GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments().add(globalComment);
						filteredCommentsList.add(globalComment);
						globalCommentsAdapter.notifyDataSetChanged();

						// Hands the entry field to the activity.
						GlobalAttachmentsCommentsActivity.getInstance().setCommentsEdiText(edt_comment_send);

						// Saves the whole domain with the new comment included.
						saveInfo();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// For ProductRegistration, ProductSupport and Claim (any case), the activity checks the
		// matching edit privilege pair against the record's statusCode. For example, "claim" uses
		// the WARRANTY_CLAIM pair. Any other entity name, including null, is editable. With no
		// domain at all, commenting is allowed only from KO with the KO feature on.
		if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()!=null) {
			if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductRegistration")) {
				isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("REGISTRATION_EDIT", "REGISTRATION_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);   
			}else if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductSupport")){
				isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
			}else if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("Claim")){
				isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("WARRANTY_CLAIM_EDIT", "WARRANTY_CLAIM_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
			}else{
				isEditable = true;
			}
		}else{
			if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO && (AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO"))) {
				isEditable = true;
			}
		}
		
		if(!isEditable){
			ll_comment_send.setVisibility(View.GONE);
		}

		isPublic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		displayLocalLabels();

		return view;
	}

	@Override
	public void onPrepareOptionsMenu( Menu menu ) {
		super.onPrepareOptionsMenu( menu);
		menu.clear();
	}

	public void displayLocalLabels() {
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.locale_label_send)) !=null){
			txt_send.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.locale_label_send)));
		}
		isPublic.setText(LocalizationHelper.getInstance().getLocaleString(getString(R.string.locale_is_public), getString(R.string.label_is_public)));
	}

	/**
	 * Appends the domain's comments whose type equals the selected type, ignoring case, and skips
	 * comments with no type. For example, types "Internal", null and "internal" with the selected
	 * type "INTERNAL" keep the first and third. Because it appends, callers must pass in a fresh
	 * list. With no domain, no adapter is created.
	 */
	private void setAdapterToListView() {
		if(globalAttachmentAndCommentsDomain !=null){
			// A record without comments yet, such as the empty one a knowledge item without any
			// gets, is given an empty list, which a new comment then joins.
			if(globalAttachmentAndCommentsDomain.getComments() == null) {
				globalAttachmentAndCommentsDomain.setComments(new ArrayList<GlobalComment>());
			}
			for(int count=0;count<globalAttachmentAndCommentsDomain.getComments().size();count++){
				if(globalAttachmentAndCommentsDomain.getComments().get(count).getCommentType()!=null){
					if(globalAttachmentAndCommentsDomain.getComments().get(count).getCommentType().equalsIgnoreCase(GlobalAttachmentsCommentsActivity.getInstance().globalCommentType)){
						filteredCommentsList.add(globalAttachmentAndCommentsDomain.getComments().get(count));
					}
				}
			}
			globalCommentsAdapter = new GlobalCommentsAdapter(GlobalAttachmentsCommentsActivity.getInstance(), filteredCommentsList);
			list_view_global_comments.setAdapter(globalCommentsAdapter);
		}
	}


	/**
	 * Binds the layout's views to fields; the listeners set in onCreateView depend on this running
	 * first.
	 */
	private void initializeViews(View view)
	{
		list_view_global_comments =(ListView) view.findViewById(R.id.list_view_global_comments);
		txt_send =(TextView) view.findViewById(R.id.txt_send);
		edt_comment_send =(EditText) view.findViewById(R.id.edt_comment_send);
		ll_comment_send=(LinearLayout) view.findViewById(R.id.ll_comment_send);
		isPublic = (CheckBox) view.findViewById(R.id.isPublic);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();

	}


	/**
	 * Sends the fragment's domain to be saved, flagging KO saves with IS_KO in a Bundle. No
	 * listener is passed, so the save result is not handled here.
	 */
	public void saveInfo() {
		GlobalAttachmentsAndCommentsSave globalAttachmentsAndCommentsSave = new GlobalAttachmentsAndCommentsSave(GlobalAttachmentsCommentsActivity.getInstance());
		if (GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("IS_KO", true);
			globalAttachmentsAndCommentsSave.saveAttachmentsAndComments(globalAttachmentAndCommentsDomain, bundle);
		} else {
			globalAttachmentsAndCommentsSave.saveAttachmentsAndComments(globalAttachmentAndCommentsDomain);

		}
	}
	
	@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 (edit) and 2 (delete) are the ids onContextItemSelected matches. Users
		// without permission for the pressed comment get no items.
		if(v.getId() ==R.id.list_view_global_comments){
			AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;
			  if (isEditOptionRequired(filteredCommentsList.get(info.position))) {
			        menu.add(Menu.NONE, 1, 1, LocalizationHelper.getInstance().getLocaleString(getString(R.string.edit), getString(R.string.Label_Edit)));
			        menu.add(Menu.NONE, 2, 2, LocalizationHelper.getInstance().getLocaleString(getString(R.string.locale_label_delete), getString(R.string.label_delete)));
			  }
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  // The permission is checked again for the chosen row. Returning false for other ids, or for
	  // a null entry on edit, leaves the selection to other handlers.
	  AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
	  if (isEditOptionRequired(filteredCommentsList.get(info.position))) {
		  if (item.getItemId() == 1) {
			  if(filteredCommentsList.get(info.position) !=null){
			  showEditCommentDialog(info.position);
				  return true;  
			  }
		  } else if (item.getItemId() == 2) {
			  if(filteredCommentsList.get(info.position) !=null){
				  // The comment is marked with the "delete" action rather than removed, so it
				  // stays in the list until a reload replaces it.
				  filteredCommentsList.get(info.position).setAction("delete");
				  // The domain's comments are rebuilt from its comments of other types and the
				  // filtered list, with the deleted one marked "delete".
				  GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().setComments(mergeFilteredComments(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments()));
				  deleteInfo();
			  }
			  return true;
		  }
	  }
	  return false;
	}
	
	/**
	 * True when the session's business entity type code is "company" (any case), or when the
	 * comment's createdBy, as a string, equals the session id. For example, createdBy 42 and
	 * session id "42" give true. A null session gives false.
	 */
	private boolean isEditOptionRequired(GlobalComment globalComment) {
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance());
		if((userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")) 
				|| (userSessionInfo != null && globalComment != null && globalComment.getCreatedBy() != null && globalComment.getCreatedBy().toString().equalsIgnoreCase(userSessionInfo.getId()))) {
			return true;
		}
		return false;	
	}

	private void deleteInfo() {
		// Only the KO save at the end passes this listener, so the success message and the reload
		// below happen only on the KO path.
		AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {

				String metaStatus = null;

				if (result != null) {

					if (result.getMeta() != null && result.getMeta().getStatus() != null) {
						metaStatus = result.getMeta().getStatus();
					}
					// Anything but a "SUCCESS" meta status goes to the activity's failure handler;
					// a null result is ignored.
					if (metaStatus != null && metaStatus.equalsIgnoreCase("SUCCESS")) {
						String msgDeleteSuccess = getString(R.string.msg_delete_success);
						// The localized success message is used when one exists, otherwise the
						// resource string.
						if(LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.locale_msg_delete_success))!=null){
							msgDeleteSuccess = LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.locale_msg_delete_success));
						}
						CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), getString(R.string.msg_delete_success),LocalizationHelper.getInstance().getLocaleString(getString(R.string.Label_INFO), getString(R.string.COMMON_LABEL_INFO_TXT)),msgDeleteSuccess,LocalizationHelper.getInstance().getLocaleString(getString(R.string.COMMON_LABEL_OK), getString(R.string.COMMON_LABEL_OK_TEXT)));

						if(result.getItems() != null && result.getItems().size()>0){
							JSONArray jSonList;
							try {

								// The first returned item is turned back into JSON with Gson and
								// parsed as the domain type for this path:
								// KCGlobalAttachmentAndComment for KO, the base domain otherwise.
								jSonList = new JSONArray(new Gson().toJson(result.getItems()));
								String jsonString = jSonList.getJSONObject(0).toString();
								if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO){
									GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(new Gson().fromJson(jsonString, KCGlobalAttachmentAndComment.class));
									// On KO, the attachments are run through a Gson round trip
									// into a typed List<EntityAttachment> and given to the
									// activity as its main attachments. The domain is then parsed
									// again from the same JSON.
									if(GlobalAttachmentsCommentsActivity.getInstance().globalAttachmentAndCommentsDomain.getAttachments() != null){
										String jsonAttachmentsArray =null;
										Gson gsonParse = new Gson();
										jsonAttachmentsArray=gsonParse.toJson(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments());
										List<EntityAttachment> attachmentList = (List<EntityAttachment>) gsonParse.fromJson(jsonAttachmentsArray, new TypeToken<List<EntityAttachment>>(){}.getType());
										GlobalAttachmentsCommentsActivity.getInstance().setMainAttachments(attachmentList);
										GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(new Gson().fromJson(jsonString, KCGlobalAttachmentAndComment.class));
									}

								}else{
									GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(new Gson().fromJson(jsonString, GlobalAttachmentAndCommentsDomain.class));
								}
								// The local domain is refreshed, and the list replaced with a new
								// one, before the rebuild, because setAdapterToListView appends
								// into the list and a new adapter is bound to it.
								globalAttachmentAndCommentsDomain=GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
								filteredCommentsList = new ArrayList<GlobalComment>();
								setAdapterToListView(); 
							}catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						(GlobalAttachmentsCommentsActivity.getInstance()).handleServiceFailure(result.getMeta());
					}
				}
			}
		};
		GlobalAttachmentsAndCommentsSave globalAttachmentsAndCommentsSave = new GlobalAttachmentsAndCommentsSave(GlobalAttachmentsCommentsActivity.getInstance());
		if (GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("IS_KO", true);
			globalAttachmentsAndCommentsSave.saveAttachmentsAndComments(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain(), bundle, mAsyncTaskListener);
		} else {
			globalAttachmentsAndCommentsSave.saveAttachmentsAndComments(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain());

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard when leaving, but only if the activity instance exists.
		if(GlobalAttachmentsCommentsActivity.getInstance() !=null){
			CommonUtilities.getInstance().hideSoftKeyboard(GlobalAttachmentsCommentsActivity.getInstance());
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.print("check for rotation");
	}
	
	/**
	 * Opens a dialog prefilled with the comment at this filtered-list position. Saving changes
	 * that entry in place and marks it "edit".
	 */
	private void showEditCommentDialog(final int position){
		try{

			// custom dialog

			dialog = new Dialog(GlobalAttachmentsCommentsActivity.getInstance());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.global_comment_edit_dialog);
			// Sizes the dialog after its content is set.
			setLayoutParamsToDialog(dialog);

			final EditText commentsEditText = (EditText) dialog.findViewById(R.id.commentsEditText);
			TextView btn_save = (TextView) dialog.findViewById(R.id.btn_save);
			btn_save.setText(LocalizationHelper.getInstance().getLocaleString(getActivity().getString(R.string.LABEL_SEND), getActivity().getString(R.string.LABEL_SEND)));

			if(filteredCommentsList.get(position).getComments() !=null){
				commentsEditText.setText(filteredCommentsList.get(position).getComments());
			}
			btn_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is changed on the shared comment object itself, then the domain
					// list is rebuilt with mergeFilteredComments.
					if(filteredCommentsList.get(position) != null && commentsEditText.getText() != null){
						filteredCommentsList.get(position).setComments(commentsEditText.getText().toString());
						filteredCommentsList.get(position).setAction("edit");
						if( GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()!= null){
							// As with delete, the domain's comments are rebuilt from its other
							// types and the filtered list, with the edited entry marked "edit".
							GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().setComments(mergeFilteredComments(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments()));
							dialog.dismiss();
							globalCommentsAdapter.notifyDataSetChanged();
						}
					}
					// Runs on every save click, even when the domain was null and the dialog
					// stayed open.
					saveInfo();
				}
			});

			dialog.show();

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Keeps the domain comments whose type is null or differs from the selected type, then appends
	 * the whole filtered list. For example, domain [A(X), B(Y), C(null)] with type Y and filtered
	 * [B] gives [A, C, B]. Comments of the selected type therefore always end up last, in filtered
	 * order.
	 */
	private List<GlobalComment> mergeFilteredComments(List<GlobalComment> domainComments) {
		List<GlobalComment> merged = new ArrayList<GlobalComment>();
		if (domainComments != null) {
			for (GlobalComment comment : domainComments) {
				if (comment.getCommentType() == null || !comment.getCommentType().equalsIgnoreCase(GlobalAttachmentsCommentsActivity.globalCommentType)) {
					merged.add(comment);
				}
			}
		}
		merged.addAll(filteredCommentsList);
		return merged;
	}

	private void setLayoutParamsToDialog(Dialog dialog) {
		DisplayMetrics displayMetrics = GlobalAttachmentsCommentsActivity.getInstance().getResources().getDisplayMetrics();
		int dialogWidth = displayMetrics.widthPixels;
		int dialogHeight = displayMetrics.heightPixels;
		// The width is six sevenths of the screen width, using integer division: a 1080 px screen
		// gives 6480 / 7 = 925 px. The height wraps the content.
		dialog.getWindow().setLayout((6 * dialogWidth) / 7, LayoutParams.WRAP_CONTENT);
	}
}
