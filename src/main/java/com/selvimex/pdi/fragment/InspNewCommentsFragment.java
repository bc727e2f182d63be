/*
 * A fragment for the comments page of the multi-page inspection flow, which edits the comments of
 * the inspection form held by MainActivity. Text from the edit fields is written into that form's
 * comment list on pause, on Save and before most menu actions, and the form is then passed to
 * InspectionActionHandler to save, submit or inspect. When the ENTITY_ACTIVITY feature is on, the
 * list shows comment activities from InspectionActionHandler. New comments are posted as separate
 * entity activities through EntityActivityHandler, and tapping a row fetches its details. The host
 * activity's arrow icons lead to the previous and next pages, and the form's status or entity lock
 * can make the page read-only.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.adapter.EntityActivityListAdapter;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.InspNewCommentAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are bound once in initializeViews, and every later method assumes that has
 * already run for the current view.
 */
public class InspNewCommentsFragment extends Fragment {

	/**
	 * commentEditTxt holds the External comment and internalCommentEditTxt the Internal one,
	 * matching the types that setComment and assignValuesToGlobalReference use.
	 */
	EditText commentEditTxt,internalCommentEditTxt;
	/**
	 * Shared with MainActivity, not a copy of its own: assignValuesToGlobalReference replaces this
	 * form's comment list, and the approve action changes its status.
	 */
	InspectionForm inspectionForm; 
	Button btnSave;
	TextView commentValue_et_close_btn, internalCommentValue_et_close_btn, addCommentTxt, text_hint_no_characters, text_comments_external;
	View activity_savecomments;
	LinearLayout ll_comment_segments, ll_external_comments, ll_internal_comments, internalCommentLayout,externalCommentLayout;

	/**
	 * Set by the segment taps and read only by assignCommentToTempObj to choose the "External" or
	 * "Internal" type.
	 */
	private boolean isExternalComment = true;
	TextView tv_external_comments, tv_internal_comments;
	Button save_activity_comment_btn;
	
	ListView commentsListView;
	LinearLayout commentsListViewLayout;
	/**
	 * Holds External comments for the non-activity list, and row positions index into it.
	 */
	List<EntityComment> externalList;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself.
		final View view = inflater.inflate(R.layout.insp_new_comment, container, false);
		// Must run before the steps below, since they use the views bound here.
		initializeViews(view);
		setUpActionBar();
		setUpHeaderLayout();
		setHasOptionsMenu(true);

		displayLocaleLabels();

		// setOnClickListener replaces the host's previous listener, so the arrows follow whichever
		// page created its view last; left leads to the form-name page.
		InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationHandler.getInstance().navigateToFragment(
						InspectionSpecs.getInstance().getContainer_ID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						new InspNewFormNameFragment()
						);
			}
		});

		InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationHandler.getInstance().navigateToFragment(
						InspectionSpecs.getInstance().getContainer_ID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						new InspNewAttachmentsFragment()
						);
			}
		});

		// The form is read after the listeners are registered, and none of them can fire before
		// onCreateView returns.
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		// A new list for each created view, so rows from an earlier view are not carried over.
		externalList=new ArrayList<>();
		// With the activity feature on, rows are comment activities opened by id; otherwise rows
		// index externalList and open with the fields in the bundle.
		if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")) {
			showCommentsList();

		}else{
			if(inspectionForm != null){

			}
			commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The guard checks the form's comment list, but the bundle values come
						// from externalList at the tapped position; any exception is printed and
						// the tap is ignored.
						if (inspectionForm!=null && inspectionForm.getComments() != null && inspectionForm.getComments().size() > 0) {
							Bundle bundle = new Bundle();
							bundle.putString("commentDate", externalList.get(position).getCreatedDate());
							bundle.putString("commentBy", externalList.get(position).getCreatedByUser());
							bundle.putString("commentDesc", externalList.get(position).getComments());
							bundle.putString("comment_type","External Comments");
							InspNewCommentsDescription inspNewCommentsDescription = new InspNewCommentsDescription();
							NavigationHandler.getInstance().navigateToFragment(
									InspectionSpecs.getInstance().getContainer_ID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									inspNewCommentsDescription,
									bundle);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}

		// Copies the edit fields into the form first, so the save sends what is on screen.
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				assignValuesToGlobalReference();
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			}
		});

		save_activity_comment_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCommentsInActivity();
			}
		});
		
		// Without this privilege the segment row keeps the visibility set by the layout, and only
		// the External comment is edited.
		if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().activityInstance,"INSPECTION_SHOW_ALL_COMMENTS", null, null)){
			ll_comment_segments.setVisibility(View.VISIBLE);
		}
		
		ll_external_comments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marking External as active gives the Internal segment the selected-corner
				// drawable and gray text, while External loses its background and shows white
				// text; the internal tap below does the mirror image.
				isExternalComment = true;

				internalCommentLayout.setVisibility(View.GONE);
				externalCommentLayout.setVisibility(View.VISIBLE);

				ll_internal_comments.setBackground(getResources().getDrawable(R.drawable.layout_segment_selected_corner));
				tv_internal_comments.setTextColor(getResources().getColor(R.color.gray));

				ll_external_comments.setBackground(null);
				tv_external_comments.setTextColor(getResources().getColor(R.color.white));

			}
		});

		ll_internal_comments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isExternalComment = false;
				
				internalCommentLayout.setVisibility(View.VISIBLE);
				externalCommentLayout.setVisibility(View.GONE);
				
				ll_external_comments.setBackground(getResources().getDrawable(R.drawable.layout_segment_selected_corner));
				tv_external_comments.setTextColor(getResources().getColor(R.color.gray));

				ll_internal_comments.setBackground(null);
				tv_internal_comments.setTextColor(getResources().getColor(R.color.white));
			}
		});
		
		// Visibility for the feature is set before the mode check, so read-only mode can hide the
		// activity save row after it has been shown.
		displayFieldsBasedOnFeturesAndConditions();
		checkModeAndDisplay();
		return view;
	}

	private void displayFieldsBasedOnFeturesAndConditions() {
		// Shows the activity comment save row only when entity activities are enabled.
		if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")){
			activity_savecomments.setVisibility(View.VISIBLE);
			save_activity_comment_btn.setText("Save Comment");
		}
	}

	private void setUpHeaderLayout() {
		// The header title and page label belong to the host activity, and each page sets them
		// when its view is created.
		InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(
				InspectionSpecs.getActivityInstance(),R.string.Label_Comments,R.string.COMMENTS_TITLE));
		InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_6_OF_7);
	}

	private void displayLocaleLabels() {
		addCommentTxt.setText(LocalizationHelper.getInstance().getLocaleString(
				InspectionSpecs.getActivityInstance(), R.string.Label_Add_Comment,
				R.string.insp_add_comment));

		commentEditTxt.setHint(LocalizationHelper.getInstance().getLocaleString(
				InspectionSpecs.getActivityInstance(),R.string.Label_Hint_Add_Comment,R.string.COMMENTS_HINT));

		text_hint_no_characters.setHint(LocalizationHelper.getInstance().getLocaleString(
				InspectionSpecs.getActivityInstance(), R.string.Label_Hint_Max_Char, R.string.insp_hint_max_char));

		text_comments_external.setText(LocalizationHelper.getInstance().getLocaleString(
				InspectionSpecs.getActivityInstance(), R.string.Label_External_Comments, R.string.external_comments));

		btnSave.setText(LocalizationHelper.getInstance().getLocaleString(
				InspectionSpecs.getActivityInstance(),R.string.Label_Save, R.string.Save));
	}
	
	/**
	 * Copying the fields on pause keeps typed comments in the shared form when the user moves to
	 * another page.
	 */
	@Override
	public void onPause() {
		super.onPause();
		assignValuesToGlobalReference();
	}

	/**
	 * The status check runs first; the lock check can then force read-only even if the status
	 * allows editing.
	 */
	private void checkModeAndDisplay(){
		if(inspectionForm != null && inspectionForm.getInspectionStatus() != null){
			if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())){
				handleFieldsEditMode();
			}else{
				handleFieldsNonEditableMode();
			}
		}
		// A form locked by another user is always shown read-only
		if(inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId())!= null
				&& AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(),"ENABLE_ENTITY_LOCK")){
			if(MainActivity.getMainActivityInstance().isOutsideEntityLock){
				handleFieldsNonEditableMode();
			}
		}
	}

	private void handleFieldsEditMode() {

	}

	/**
	 * Disables the External field and hides Save. The activity save row is hidden only when that
	 * feature is on, because only then was it shown.
	 */
	private void handleFieldsNonEditableMode() {
		commentEditTxt.setEnabled(false);
		btnSave.setVisibility(View.GONE);
		if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")){
			activity_savecomments.setVisibility(View.GONE);
		}
	}

	/**
	 * Save, submit, inspect and approve copy the fields into the form first. When the form has an
	 * id, getChangedInspectionForm is called before the action. Copy, delete and download use the
	 * form as it is. Handled items return true, and any other item returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.saveItem) {

			assignValuesToGlobalReference();
			if(inspectionForm!=null && inspectionForm.getId()!=null) {
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			}else{
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			}
			return true;
		} else if (item.getItemId() == R.id.submit) {
			assignValuesToGlobalReference();

			if(inspectionForm!=null && inspectionForm.getId()!=null) {
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
			}else{
				InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
			}

			return true;
		} else if (item.getItemId() == R.id.inspectItem) {
			assignValuesToGlobalReference();

			if(inspectionForm!=null && inspectionForm.getId()!=null) {
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().doInspection(inspectionForm);
			}else{
				InspectionActionHandler.getInstance().doInspection(inspectionForm);
			}
			return true;
		} else if (item.getItemId() == R.id.copy) {
			InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
			return true;
		}else if (item.getItemId() == R.id.delete) {
			InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
			return true;
		}else if (item.getItemId() == R.id.download) {

			InspectionActionHandler.getInstance().downloadFormOffline(getActivity(),inspectionForm);
			return true;
		}
		else if (item.getItemId() == R.id.printPdf) {
			// A PDF is requested only for a form that already has an id, and the form id and
			// service path go in the bundle.
			if(inspectionForm.getId() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
			}
			return true;
		}else if (item.getItemId() == R.id.printBlankPdf) {
			if(inspectionForm.getId() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				// Same request as printPdf, plus a flag asking for the blank variant.
				bundle.putBoolean("printBlankPdf",true);
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
			}
			return true;
		} else if (item.getItemId() == R.id.createQuote) {
			if(inspectionForm!=null && inspectionForm.getId()!=null) {
				InspectionActionHandler.getInstance().createQuote(inspectionForm);
			}
			return true;
		}else if (item.getItemId() == R.id.approve) {
			if(inspectionForm!=null && inspectionForm.getId()!=null) {
				// The status is set before the fields are copied and the form saved, so the save
				// carries "Approved".
				inspectionForm.setInspectionStatus("Approved");
				assignValuesToGlobalReference();
				if(inspectionForm!=null && inspectionForm.getId()!=null) {
					InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
					InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
				}else{
					InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
				}
			}
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Stores the trimmed External text under the type chosen by the segment when the privilege is
	 * granted, or as "External" otherwise. Blank or missing text clears tempComment instead of
	 * storing an empty comment.
	 */
	private void assignCommentToTempObj() {
		if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().activityInstance,"INSPECTION_SHOW_ALL_COMMENTS", null, null)){
			if(commentEditTxt != null && !commentEditTxt.getText().toString().trim().isEmpty()){
				if(isExternalComment){
					InspectionActionHandler.getInstance().saveCommentTemporarly(commentEditTxt.getText().toString().trim(),
							"External");
				}else{
					InspectionActionHandler.getInstance().saveCommentTemporarly(commentEditTxt.getText().toString().trim(),
							"Internal");
				}

			}else{
				InspectionActionHandler.getInstance().tempComment = null;
			}
		}else{
			if(commentEditTxt != null && !commentEditTxt.getText().toString().trim().isEmpty()){
				InspectionActionHandler.getInstance().saveCommentTemporarly(commentEditTxt.getText().toString().trim(),
						"External");
			}else{
				InspectionActionHandler.getInstance().tempComment = null;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this page as the current fragment each time it resumes, then refills the
		// fields from the form.
		NavigationHandler.getInstance().setCurrentFragment(this);
		setComment();
	}

	/**
	 * Walks the form's comments in order, so a later comment of a type overwrites an earlier one.
	 * For example, [External "a", Internal "b", External "c"] leaves "c" in the External field and
	 * "b" in the Internal field; other types are ignored.
	 */
	private void setComment() {
		if(inspectionForm != null && inspectionForm.getComments() != null && inspectionForm.getComments().size() > 0){
			for(int i = 0; i < inspectionForm.getComments().size(); i++){
				if(inspectionForm.getComments().get(i).getCommentType().equalsIgnoreCase("External")){
					commentEditTxt.setText(inspectionForm.getComments().get(i).getComments());
				}
				else if(inspectionForm.getComments().get(i).getCommentType().equalsIgnoreCase("Internal")){
					internalCommentEditTxt.setText(inspectionForm.getComments().get(i).getComments());
				}
			}
		}
	}
	
	/**
	 * For each External entry at index j of lstComment, adds the form's comment at that same index
	 * to externalList. The list is not cleared, so repeated calls append. Nothing changes for a
	 * null or empty list, and exceptions are printed and swallowed.
	 */
	private void setAdapterForCommentsList(List<EntityComment> lstComment) {
		try {
			if (lstComment != null && lstComment.size() > 0) {
				for(int j=0;j<lstComment.size();j++){
					if(lstComment.get(j).getCommentType().equalsIgnoreCase("External")){
						externalList.add(inspectionForm.getComments().get(j));
					}
				}

				InspNewCommentAdapter adapter = new InspNewCommentAdapter(InspectionSpecs.getInstance().getActivityInstance(), externalList);
				commentsListViewLayout.setVisibility(View.VISIBLE);
				commentsListView.setAdapter(adapter);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * save_activity_comment_btn is looked up inside the included activity_savecomments layout, so
	 * that layout must be found first.
	 */
	private void initializeViews(View view) {
		commentEditTxt = (EditText)view.findViewById(R.id.commentEditTxt);
		internalCommentEditTxt = (EditText)view.findViewById(R.id.internalCommentEditTxt);
		commentsListView= (ListView) view.findViewById(R.id.commentsListView);
		commentsListViewLayout= (LinearLayout) view.findViewById(R.id.commentsListViewLayout);
		commentValue_et_close_btn = (TextView) view.findViewById(R.id.commentValue_et_close_btn);
		internalCommentValue_et_close_btn = (TextView) view.findViewById(R.id.internalCommentValue_et_close_btn);

		externalCommentLayout = (LinearLayout) view.findViewById(R.id.externalCommentLayout);

		btnSave = (Button)view.findViewById(R.id.btnSave);
		CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance, btnSave);
		addCommentTxt = (TextView) view.findViewById(R.id.addCommentTxt);
		text_hint_no_characters = (TextView) view.findViewById(R.id.text_hint_no_characters);
		text_comments_external = (TextView) view.findViewById(R.id.text_comments_external);
		
		// Ties each edit field to its close button, using the shared typeface.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(commentEditTxt, commentValue_et_close_btn, 
				InspectionSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(internalCommentEditTxt, internalCommentValue_et_close_btn,
				InspectionSpecs.getInstance().typeFace);
		activity_savecomments=view.findViewById(R.id.ll_activity_savecomments);
		save_activity_comment_btn=(Button)activity_savecomments.findViewById(R.id.common_button);

		ll_comment_segments = (LinearLayout) view.findViewById(R.id.ll_comment_segments);
		tv_external_comments = (TextView) view.findViewById(R.id.tv_external_comments);
		tv_internal_comments = (TextView) view.findViewById(R.id.tv_internal_comments);
		ll_external_comments = (LinearLayout) view.findViewById(R.id.ll_external_comments);
		ll_internal_comments = (LinearLayout) view.findViewById(R.id.ll_internal_comments);
		internalCommentLayout = (LinearLayout) view.findViewById(R.id.internalCommentLayout);
	}


	/**
	 * The back arrow returns to the summary page rather than the previous page.
	 */
	private void setUpActionBar() {
		InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
		InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(
				InspectionSpecs.activityInstance, R.string.Label_Comments,R.string.insp_comments));
		InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InspectionNewActivity.getInstance().moveToSummeryFragment();
			}
		});
	}
	private void showCommentsList(){
		updateCommentsList();
		// The row view's tag under R.id.txt_comment_date is used as the comment id; rows without
		// that tag do nothing when tapped.
		commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if(view.getTag(R.id.txt_comment_date) != null){
					retriveCommentDetails(view.getTag(R.id.txt_comment_date).toString());
				}
			}				
		});
	}

	/**
	 * Rebuilds the adapter from the activity items the handler currently holds. When they are
	 * null, the list keeps whatever adapter it already had.
	 */
	private void updateCommentsList() {
		if(InspectionActionHandler.getInstance().entityActivityItemsList != null){

			ArrayList<HomeList> lstHome = new ArrayList<HomeList>();
			// Converts the handler's entity activity items into home-list rows of comment entries
			// for EntityActivityListAdapter.
			lstHome = EntityActivityHandler.getInstance().getEntityActivtyCommentsHomeList(InspectionActionHandler.getInstance().entityActivityItemsList);
			EntityActivityListAdapter adapter = new EntityActivityListAdapter(
					MainActivity.getInstance(), lstHome);
			commentsListView.setAdapter(adapter);
		}
	}
	/**
	 * A null or empty id shows a toast and makes no request. Otherwise the details arrive
	 * asynchronously, and their items, serialized to JSON under "CommentsJSON", open the
	 * description page.
	 */
	private void retriveCommentDetails(String id) {

		AsyncTaskListener lisner = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				System.out.println("---id--" + mizeResponse);
				// A null response, or one without items, leaves the user on this page with no
				// message.
				if(mizeResponse!= null ){
					try {
						if(mizeResponse.getItems() != null){
							Gson gsonObj = new Gson();
							String responseJson = gsonObj.toJson(mizeResponse.getItems());
							Bundle bundle = new Bundle();
							bundle.putString("CommentsJSON", responseJson);
							InspNewCommentsDescription inspNewCommentsDescription = new InspNewCommentsDescription();
							NavigationHandler.getInstance().navigateToFragment(
									InspectionSpecs.getInstance().getContainer_ID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									inspNewCommentsDescription,
									bundle);

						}

					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		};

		if(id != null && !id.isEmpty()){
			EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(),id,lisner,false);
		}else{
			Toast.makeText(getActivity(), "Invalid Comment Id",Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Posts the External field as a new "Comment" activity of subtype "External" holding that one
	 * comment. The later reload refreshes the list. Blank text shows a toast and sends nothing.
	 */
	private void saveCommentsInActivity() {

		if(commentEditTxt.getText()!= null && !commentEditTxt.getText().toString().trim().isEmpty()){

			AsyncTaskListener listner = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					System.out.println("---save---" + mizeResponse);
					// Success needs items, meta and a status equal to "SUCCESS" in any case; any
					// other response shows nothing.
					if(mizeResponse!= null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null){
						if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
							CommonUtilities.getInstance().showDialog(getActivity(), null, "Info",
									"Comment Saved Successfully", "Ok");
							// Reload the activity list so the new comment shows up
							InspectionActionHandler.getInstance().retrieveEntityActivtyList(MainActivity.getInstance(), inspectionForm.getInspectionCode(),"", new UpdateListener() {
								@Override
								public void updateFinished(Object obj) {
									updateCommentsList();
								}
							});
							// The field is cleared only after a success, so the text stays for a
							// retry when the save fails.
							commentEditTxt.setText("");
						}

					}


				}
			};

			Bundle bundle = new Bundle();
			String commentType = "External";
			EntityComment comment = new EntityComment();
			List<EntityComment> commentsList = new ArrayList<EntityComment>();
			comment.setComments(commentEditTxt.getText().toString().trim());
			comment.setCommentType(commentType);
			commentsList.add(comment);
			EntityActivity entAct = new EntityActivity();
			entAct.setEntityCode(inspectionForm.getInspectionCode());
			// Falls back to "InspectionForm" unless the first relation list of the first entity
			// relation has a typed first entry. For example, a relation list whose first entry has
			// type "Vehicle" gives entityType "Vehicle".
			String entityType = "InspectionForm";
			if(inspectionForm != null && inspectionForm.getEntityRelations() != null
					&& inspectionForm.getEntityRelations().size() > 0 && inspectionForm.getEntityRelations().get(0) != null &&
					inspectionForm.getEntityRelations().get(0).getEntityRelationList() != null
					&& inspectionForm.getEntityRelations().get(0).getEntityRelationList().size() > 0
					&& inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0) != null &&
					inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0).getType() != null){
				entityType = inspectionForm.getEntityRelations().get(0).getEntityRelationList().get(0).getType();
			}
			entAct.setEntityType(entityType);
			if(inspectionForm.getInspectionCode() != null){
				// Long.valueOf throws NumberFormatException unless the trimmed inspection code is
				// a decimal long; with a null code no entity id is set.
				entAct.setEntityId(Long.valueOf(inspectionForm.getInspectionCode().trim()));
			}
			
			entAct.setType("Comment");
			entAct.setSubType(commentType);
			entAct.setEntityStatus(inspectionForm.getInspectionStatus());
			entAct.setComments(commentsList);

			Gson gsonObj = new Gson();
			String entityActivityJson = gsonObj.toJson(entAct);
			// The activity is sent as JSON under "postString", the key that
			// EntityActivityHandler's save reads from the bundle.
			bundle.putString("postString",entityActivityJson);
			EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle,listner,false);
		}else{
			Toast.makeText(getActivity(),"Comment can not be empty...",Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Replaces the form's whole comment list: [Internal, External] with the privilege, otherwise
	 * [External] alone. Blank fields still become comments with "" text rather than being skipped.
	 * If an exception occurs before setComments, it is printed and the form's list stays as it
	 * was.
	 */
	private void assignValuesToGlobalReference() {
		try {
			
			if(inspectionForm != null) {
				List<EntityComment> commentList = new ArrayList<EntityComment>();
				EntityComment comment = new EntityComment();
				
				if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().activityInstance,"INSPECTION_SHOW_ALL_COMMENTS", null, null)){
					comment = new EntityComment();
					comment.setComments(internalCommentEditTxt.getText() != null ? internalCommentEditTxt.getText().toString().trim() : "");
					comment.setCommentType("Internal");
					commentList.add(comment);
					
				}
					comment = new EntityComment();
						comment.setComments(commentEditTxt.getText() != null ? commentEditTxt.getText().toString().trim() : "");
					comment.setCommentType("External");
				commentList.add(comment);
				inspectionForm.setComments(commentList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
