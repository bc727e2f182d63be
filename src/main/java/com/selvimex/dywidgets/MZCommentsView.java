/*
 * Builds the comments widget of a dynamic form. getView inflates the layout and binds its views,
 * then loads comments either from the entity-activity service or from a JSON array in the domain
 * object under the field's mapModalKey attribute. setCommentsDetails groups those comments by
 * type, ignoring case: the External and Internal groups fill two fixed sections, and every other
 * type goes to a per-type list adapter. updateViews fills the labels and wires each "View All" tap
 * to a full-screen dialog; in modes 4 and 5 that dialog adds comments and writes them back into
 * the host activity's domain JSON string. Views are bound before loading starts, because
 * updateViews writes into them.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dyadapters.DYCommentsAdapter;
import com.selvimex.dyadapters.DyCommentsByTypeAdapter;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZVerticalListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZCommentsView extends MZDynamicView {
	Activity mzContext;
	LayoutInflater mzInfalter;
	MZMetaField fieldObj;
	Typeface typeface;
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;
	List<EntityComment> commentList;
	/**
	 * Both counts are set in updateViews and read later, when a "View All" label is tapped, to
	 * decide whether its dialog may open.
	 */
	int externalCommentsCount = 0, internalCommentsCount = 0;
	LinearLayout intExtcommentsLayout, ll_internal_comments;
	MZVerticalListView otherTypeCommentsListView;
	ArrayList<EntityComment> externalCommentsList, internalCommentsList;
	/**
	 * Set by the first comment added through either dialog and never cleared in this class, so
	 * closing any later dialog also refreshes the host activity.
	 */
	private boolean isDirty;
	/**
	 * Shared by both dialogs. Each dialog that opens replaces it, and its send handler then
	 * notifies whichever adapter was created last.
	 */
	DYCommentsAdapter cmtsAdapter = null;
	TextView txt_external_comments, txt_view_all_external_comments,
			txt_view_all_internal_comments, txt_external_comment_desc,
			txt_internal_comment_desc;
	/**
	 * Only 3, 4 and 5 are checked: 4 and 5 show the send row and allow adding, and 3 hides it.
	 * idNum keeps the id passed to getView.
	 */
	int mode = -1, idNum;
	/**
	 * commentsType "other" relabels the external section as plain "Comments". A non-blank
	 * commentsSubType switches the widget to the per-type list, and the value "Technician" retypes
	 * new external comments.
	 */
	String commentsType, commentsSubType;
	private boolean isEntityActivity;
	/**
	 * Raw items from the last successful entity-activity fetch. They are kept but not read
	 * elsewhere in this class.
	 */
	List entityActivityList;
	private String entityCode = null;
	private String entityStatus = "";
	private String SbName = "";
	/**
	 * commentsByTypeMap holds every typed group, keyed by the first spelling seen. The second map
	 * holds the groups other than Internal and External, in the same insertion order.
	 */
	LinkedHashMap<String, ArrayList<EntityComment>> commentsByTypeMap, filteredommentsByTypeMap;
	/**
	 * Holds the same groups as filteredommentsByTypeMap's values, in the same order. It is rebuilt
	 * as a side effect of getFilteredommentsByTypeMap and handed to the per-type adapter.
	 */
	ArrayList<ArrayList<EntityComment>> cmtTypeList;
	DyCommentsByTypeAdapter otherTypeCmtsAdapter;
	/**
	 * Read from the field attributes in getView. It is the last fallback in
	 * hasPrivForInternalComments.
	 */
	private String showInternalComments;

	/**
	 * Only stores state and reads settings; nothing is loaded until getView. When domUtils is
	 * null, entityCode, entityStatus, SbName and both comment types keep their defaults, and
	 * entity-activity mode stays off.
	 */
	public MZCommentsView(Activity context, MZMetaField fieldObj,
    		MZDomainUtils domUtils, List<EntityComment> commentsList,int mode) {
		mzContext = context;
		mzInfalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = fieldObj;
		// The font is loaded from assets for each instance and later applied to the back arrow in
		// both dialogs.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		if (fieldObj != null) {
			attrArr = fieldObj.getAttrs();
		}
		this.domUtils = domUtils;
		this.commentList = commentsList;
		this.mode = mode;
		if(domUtils!=null){
			this.entityCode = domUtils.getValue("entityCode");
			this.entityStatus = domUtils.getValue("entityStatus");
			this.SbName = domUtils.getValue("entityType");
			// commentsSubType can be overridden later by getView(int, String) before the view is
			// built.
			this.commentsType = MZDomainUtils.getValueFrmAttrs("commentsType", attrArr);
			this.commentsSubType = MZDomainUtils.getValueFrmAttrs("commentsSubType", attrArr);
			
			// Entity-activity mode needs three things: the branding config or its tenant code is
			// missing or differs from one specific code, the IsEntityActivity attribute is "Y" in
			// any case, and both entityType and entityCode are present.
			if(((CXBranding.getInstance().getCxCloudConfigSource() == null) || 
					(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()==null) || 
					!CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) && 
					(MZDomainUtils.getValueFrmAttrs("IsEntityActivity", attrArr) != null &&
					MZDomainUtils.getValueFrmAttrs("IsEntityActivity", attrArr).equalsIgnoreCase("Y")) && 
					(SbName != null && entityCode != null)){
				isEntityActivity = true;
			}
		}
		
	}
	
	
	/**
	 * Fetches in two stages: first the entity's activity list, then the comments that list refers
	 * to. The second result replaces commentList and is passed to listener. A response that isn't
	 * SUCCESS, or that has null items, stops the chain, so listener is never called.
	 */
	private void retrieveEntityActivityList(final Activity context,final String entityCode, final String entityType, final UpdateListener listener,final boolean hideProgress)
    {
        AsyncTaskListener listner = new AsyncTaskListener()
        {
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int progress) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if(mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null){
                		entityActivityList		= mizeResponse.getItems();
	                   	// Turns the activity items into the home-list form that the comment lookup
	                   	// expects.
	                   	ArrayList<HomeList> commentsHomeList = EntityActivityHandler.getInstance().getEntityActivtyCommentsHomeList(mizeResponse.getItems());
	                    EntityActivityHandler.getInstance().retrieveListOfEntityComments(mzContext, commentsHomeList, new UpdateListener() {
							
							@Override
							public void updateFinished(Object obj) {
								commentList = (List<EntityComment>) obj;
								listener.updateFinished(commentList);
							}
						}, hideProgress);
                }
            }
        };
        // Starts the first stage. Everything after it happens in the callbacks above.
        EntityActivityHandler.getInstance().retrieveEntityActivityList(context,entityCode,entityType, listner,hideProgress);
    }

	/**
	 * Every branch ends with setCommentsDetails followed by updateViews, because the views need
	 * the grouped lists. In entity-activity mode this happens only when the asynchronous fetch
	 * calls back.
	 */
	private void loadCommentsFromDomain() {
		if (isEntityActivity){
			retrieveEntityActivityList(mzContext,entityCode, "", new UpdateListener() {
				
				@Override
				public void updateFinished(Object obj) {
					setCommentsDetails();
					updateViews();
				}
			}, false);
		}
		else{
			// In the other mode, a missing mapModalKey attribute or a missing array under that key
			// keeps the commentList given to the constructor or to setCommentList.
			final String domMapKey = MZDomainUtils.getValueFrmAttrs(
					"mapModalKey", attrArr);
			if (domMapKey != null) {
				JSONArray comArr = domUtils.getJSArrayValue(domMapKey);
				if (comArr != null) {
					// Gson replaces commentList with a fresh ArrayList parsed from the stored JSON
					// array.
					commentList = new Gson().fromJson(comArr.toString(),new TypeToken<ArrayList<EntityComment>>() {}.getType());
					setCommentsDetails();
					updateViews();
				} else {
					setCommentsDetails();
					updateViews();
				}
			}else {
				setCommentsDetails();
				updateViews();
			}
		}
	}

	/**
	 * Groups commentList by type without regard to case, using a full scan for each new type.
	 * Example: for types External, external, Note, null and Internal, the map becomes
	 * External=[External, external], Note=[Note], Internal=[Internal]. The null type is dropped,
	 * and the second spelling finds the existing key and adds no group. When commentList is null,
	 * nothing here changes.
	 */
	private void setCommentsDetails() {

		if (commentList != null) {

			commentsByTypeMap = new LinkedHashMap<String, ArrayList<EntityComment>>();

			for (EntityComment comment : commentList) {
				String commentTypeKey = comment.getCommentType();
				if (commentTypeKey != null) {
					// getKeyIgnoreCase is what keeps "Note" and "NOTE" from becoming two groups.
					// Without it, both spellings would produce duplicate groups with the same
					// members.
					if (getKeyIgnoreCase(commentsByTypeMap, commentTypeKey) == null) {
						ArrayList<EntityComment> curCommentList = new ArrayList<EntityComment>();
						for(EntityComment curComment: commentList){
							if(commentTypeKey.equalsIgnoreCase(curComment.getCommentType())){
								curCommentList.add(curComment);
							}
						}
						commentsByTypeMap.put(commentTypeKey, curCommentList);
					}
				 }
			}
			
			// These lists are created only if absent and are appended to. Once created, they are
			// the objects the dialog adapters are built on.
			if(this.externalCommentsList == null) this.externalCommentsList = new ArrayList<EntityComment>();
			if(this.internalCommentsList == null) this.internalCommentsList = new ArrayList<EntityComment>();
			
			// The "External" and "Internal" groups, whatever the case of their key, feed the two
			// fixed sections. Every other type goes to the per-type list through
			// getFilteredommentsByTypeMap.
			String externalKey = getKeyIgnoreCase(commentsByTypeMap, "External");
			if(externalKey != null){
				if(commentsByTypeMap.get(externalKey)!= null && commentsByTypeMap.get(externalKey).size()>0){
					this.externalCommentsList.addAll(commentsByTypeMap.get(externalKey));
				}
			}
			
			String internalKey = getKeyIgnoreCase(commentsByTypeMap, "Internal");
			if(internalKey != null){
				if(commentsByTypeMap.get(internalKey)!= null && commentsByTypeMap.get(internalKey).size()>0){
					this.internalCommentsList.addAll(commentsByTypeMap.get(internalKey));
				}
			}
			
			
			// Also rebuilds cmtTypeList, which updateViews hands to the per-type adapter.
			filteredommentsByTypeMap = getFilteredommentsByTypeMap(commentsByTypeMap);
			if(filteredommentsByTypeMap!= null && filteredommentsByTypeMap.size()>0){
			}
		}
	}
	
	/**
	 * Returns null only when the input map is null. Otherwise it returns a map, possibly empty,
	 * holding every group whose key is neither Internal nor External, in the input's order.
	 */
	private LinkedHashMap<String, ArrayList<EntityComment>> getFilteredommentsByTypeMap(LinkedHashMap<String, ArrayList<EntityComment>> commentsByTypeMap) {
		LinkedHashMap<String, ArrayList<EntityComment>> retMap = null;
		if(commentsByTypeMap != null){
			cmtTypeList = new ArrayList<ArrayList<EntityComment>>();
			retMap = new LinkedHashMap<String, ArrayList<EntityComment>>();
			for (String commentTypeKey : commentsByTypeMap.keySet()) {
				if (!commentTypeKey.equalsIgnoreCase("Internal") && 
						!commentTypeKey.equalsIgnoreCase("External")) {
						retMap.put(commentTypeKey, commentsByTypeMap.get(commentTypeKey));
						cmtTypeList.add(commentsByTypeMap.get(commentTypeKey));
				}
			}
		}
		return retMap;
	}
	
	
	/**
	 * Overrides commentsSubType before building. A non-blank value makes updateViews show the
	 * per-type list instead of the internal and external sections.
	 */
	public View getView(int idNum,String commentsTypeStr) throws UIException {
		this.commentsSubType = commentsTypeStr;
		return getView(idNum);
	}

	/**
	 * Inflates without a parent, so the caller must attach the returned view. The id lets the host
	 * find this widget.
	 */
	@Override
	public View getView(int idNum) throws UIException {
		this.idNum = idNum;
		View inflatedView = mzInfalter.inflate(R.layout.mzcomments_view, null);
		inflatedView.setId(idNum);
		
		// Read here, before loading, because updateViews passes it to hasPrivForInternalComments.
		this.showInternalComments = MZDomainUtils.getValueFrmAttrs("showInternalComments", attrArr);

		intExtcommentsLayout		= (LinearLayout) inflatedView.findViewById(R.id.intExtcommentsLayout);
		ll_internal_comments		= (LinearLayout) inflatedView.findViewById(R.id.ll_internal_comments);
		otherTypeCommentsListView	= (MZVerticalListView) inflatedView.findViewById(R.id.otherTypeCommentsListView);
		txt_external_comments 		= (TextView) inflatedView.findViewById(R.id.txt_external_comments);
		txt_view_all_external_comments 	= (TextView) inflatedView.findViewById(R.id.txt_view_all_external_comments);
		txt_external_comment_desc 		= (TextView) inflatedView.findViewById(R.id.txt_external_comment_desc);
		txt_internal_comment_desc 		= (TextView) inflatedView.findViewById(R.id.txt_internal_comment_desc);
		txt_view_all_internal_comments 	= (TextView) inflatedView.findViewById(R.id.txt_view_all_internal_comments);
			// In entity-activity mode the view is returned before the fetch completes, so its
			// labels stay as the layout defines them until the callback runs updateViews.
			loadCommentsFromDomain();
		return inflatedView;
	}

	/**
	 * Runs inside one try block. Any exception is only printed and leaves the later steps undone,
	 * including the cast of mzContext to MZBaseDyActivity near the end.
	 */
	private void updateViews() {
		try{
			externalCommentsCount = this.externalCommentsList!= null? this.externalCommentsList.size():0;
			internalCommentsCount = this.internalCommentsList!= null? this.internalCommentsList.size():0;
			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(mzContext);
			// Example: 3 external comments in mode 4 give "View All (3) / Add Comments ".
			localLabelForViewAllOrAddComments(txt_view_all_external_comments, externalCommentsCount, mode);
			localLabelForViewAllOrAddComments(txt_view_all_internal_comments, internalCommentsCount, mode);
			
			// Shows the last element, which is the newest comment added through the dialog. With
			// no comments, a fixed placeholder is shown.
			txt_external_comment_desc.setText((externalCommentsCount == 0) ? "No External Comments" : externalCommentsList.get(externalCommentsCount - 1).getComments());
			txt_internal_comment_desc.setText((internalCommentsCount == 0) ? "No Internal Comments" : internalCommentsList.get(internalCommentsCount - 1).getComments());
			
			 // Either commentsType "other" or a session business entity whose type code is not
			 // "company" relabels the external section as plain "Comments". The same test is
			 // repeated for the dialog title.
			 if(commentsType!= null && commentsType.equalsIgnoreCase("other")){
					  txt_external_comments.setText("Comments");
					  txt_external_comment_desc.setText((externalCommentsCount == 0) ? "No Comments" : externalCommentsList.get(externalCommentsCount - 1).getComments());
			 	} else if(userSessionInfo!=null && userSessionInfo.getBusinessEntity()!=null && userSessionInfo.getBusinessEntity().getTypeCode()!=null && 
							!userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")){
					  txt_external_comments.setText("Comments");
					   txt_external_comment_desc.setText((externalCommentsCount == 0) ? "No Comments" : externalCommentsList.get(externalCommentsCount - 1).getComments());
			   }
			
			txt_view_all_external_comments.setOnClickListener(new View.OnClickListener() {
							@Override
				public void onClick(View v) {
									// The count is read when the label is tapped, not when the
									// listener is set. A section with no comments still opens in
									// modes 4 and 5 so the first comment can be added.
									if(externalCommentsCount > 0 || mode == 4 || mode == 5){
											final Dialog dialog = new Dialog(mzContext,R.style.FullScreenDialogTheme);
											dialog.setContentView(R.layout.mzcomments_details_view);
											ListView list_view_comments = (ListView) dialog.findViewById(R.id.list_view_comments);
											// The adapter wraps the live externalCommentsList, so
											// comments appended below appear after
											// notifyDataSetChanged.
											cmtsAdapter = new DYCommentsAdapter(mzContext,externalCommentsList);
											list_view_comments.setAdapter(cmtsAdapter);
											TextView back_arraow_cmtstitle = (TextView) dialog.findViewById(R.id.back_arraow_cmtstitle);
											LinearLayout ll_main = (LinearLayout) dialog.findViewById(R.id.ll_main);
											back_arraow_cmtstitle.setTypeface(typeface);
											back_arraow_cmtstitle.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																		dialog.dismiss();
															}
											});
											
											 UserSessionInfo userInfo = CommonUtilities.getInstance().getUserSessionInfo(mzContext);
											 TextView cmtstitle = (TextView) dialog.findViewById(R.id.cmtstitle);
											 cmtstitle.setText("External Comments");
											 
											 if(commentsType!= null && commentsType.equalsIgnoreCase("other")){
												 cmtstitle.setText("Comments");
												
											} else 
											if(userInfo!=null && userInfo.getBusinessEntity()!= null 
													&& userInfo.getBusinessEntity().getTypeCode()!=null 
													&&  !userInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")){
												cmtstitle.setText("Comments");	
											}
											
											CXBranding.getInstance().setActionBarColor(mzContext,ll_main);
											CXBranding.getInstance().setActionBarTitleColor(mzContext,back_arraow_cmtstitle);
											CXBranding.getInstance().setActionBarTitleColor(mzContext, cmtstitle);
											
											final EditText edt_comment_send = (EditText) dialog.findViewById(R.id.edt_comment_send);
											LinearLayout ll_comment_send 	= (LinearLayout) dialog.findViewById(R.id.ll_comment_send);
											
											
											// Modes other than 3, 4 and 5 leave the send row as
											// the layout defines it.
											if(mode == 4 || mode == 5){
												ll_comment_send.setVisibility(View.VISIBLE);
											}else if(mode == 3){
												ll_comment_send.setVisibility(View.GONE);
											}
											
											
											TextView txt_send = (TextView) dialog.findViewById(R.id.txt_send);
											txt_send.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													
													// In entity-activity mode the comment is posted to
													// the service. In modes 4 and 5 it is also added
													// locally and to the domain JSON, so both paths can
													// run for a single tap.
													if(isEntityActivity){
														saveCommentsToEntityActivity(edt_comment_send,"External");
													}
													if(mode == 4 || mode == 5){
														
														// The text is read and trimmed now, before the
														// asynchronous save's callback clears the field.
														String enteredComment = edt_comment_send.getText().toString().trim();
														
														if(edt_comment_send != null && enteredComment.length() > 0){
															EntityComment globalComment = new EntityComment();
																		globalComment.setComments(enteredComment);
															globalComment.setCreatedByUser(CommonUtilities.getInstance().getUserSessionInfo(mzContext).getName());
															// Uses the app's configured DateTime format if one
															// exists, otherwise the default format.
															SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(mzContext, "DateTime");
															if(daeFormat == null){daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();}
															String currentDateAndTime = daeFormat.format(new Date());
															globalComment.setCreatedDate(currentDateAndTime);
															globalComment.setCommentType("External");
															// A "Technician" subtype, in any case, stores that
															// subtype's spelling as the type, but the comment
															// still goes into the external list shown in this
															// dialog.
															if(commentsSubType!= null && commentsSubType.equalsIgnoreCase("Technician") ){
																globalComment.setCommentType(commentsSubType);	
															}
															
															// This branch covers a list that is still null, for
															// example when setCommentsDetails found no comments.
															// It builds a new list and a new adapter, because
															// the adapter made on opening wraps nothing usable.
															if(externalCommentsList == null){
																externalCommentsList = new ArrayList<EntityComment>();
																externalCommentsList.add(globalComment);
																cmtsAdapter = new DYCommentsAdapter(mzContext, externalCommentsList);
																list_view_comments.setAdapter(cmtsAdapter);
															}else{
																externalCommentsList.add(globalComment);
																cmtsAdapter.notifyDataSetChanged();
															}
															edt_comment_send.setText("");
															// Appending to commentList as well makes
															// getNoOfComments and the JSON written below include
															// the new comment.
															commentList.add(globalComment);
															isDirty = true;
															 if (mzContext instanceof MZBaseDyActivity) ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
															   try {
											  						    if(mzContext!= null && mzContext instanceof MZBaseDyActivity 
											  						    		&& ((MZBaseDyActivity)mzContext).domObjJSonString!= null)
											  						    {
											  						    	if (domUtils != null) {
											  						    		
											  						    		// Order matters here. domUtils is first rebuilt from
											  						    		// the host's current JSON string, then the whole
											  						    		// serialized commentList replaces the array under
											  						    		// mapModalKey. The host string is then replaced, and
											  						    		// domUtils is rebuilt again, so the dialog refresh
											  						    		// on dismiss reads the new comment.
											  						    		domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);   
											  						    		((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(
											  						    				MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
											  						    				new Gson().toJson(commentList),
											  						    				new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
											  						    		domUtils = MZDomainUtils
			  						    										.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
											  						    	}
											  					  
											  						    }
											  						  } catch (JSONException e) {
											  							 
											  						    // If the JSON update fails, the comment stays in the
											  						    // local lists but not in the host's domain string.
											  						    e.printStackTrace();
											  						 }
											  					
														}
												
													}
												}
											});
											
											
											// On close, the host UI is refreshed if anything was
											// added. Then any open field-group or nested
											// field-group dialog is redrawn from the updated
											// domUtils. Errors are only printed.
											dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(DialogInterface dialog) {
													 try {
														   if(isDirty){
															   
															if( mzContext instanceof MZBaseDyActivity){
																	((MZBaseDyActivity)mzContext).updateUI();
																}
														   }
														   
														    
														   
														   if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog!= null 
					            	                		&& ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog != null 
					            	                		&& ((MZBaseDyActivity)mzContext).curFieldGrp != null){
															   
															   if(mzContext instanceof MZBaseDyActivity &&  ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
					            	                			((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp);
															   }
					            	                	}
														   
														   
														   if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog!= null 
					            	                		&& ((MZBaseDyActivity)mzContext).curFGFieldGrp != null
					            	                		&& ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null){
					            	                		
															if(mzContext instanceof MZBaseDyActivity &&  ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
					            	                		((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFGFieldGrp);
					            	                	}
					            	                }
														   
														  } catch (Exception ex) {
															 
														    ex.printStackTrace();
														 }
													dialog.dismiss();
												}
											});
											
											// Android's Dialog.cancel also dismisses, so a
											// back-press runs this handler and then the dismiss
											// handler. The refresh steps can therefore run twice.
											dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
															
															@Override
															public void onCancel(DialogInterface dialog) {
												 
																try {
																   if(isDirty){
																	   
																	if( mzContext instanceof MZBaseDyActivity){
																			((MZBaseDyActivity)mzContext).updateUI();
																		}
																   }
																   
																   
																   if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog!= null 
									            	                		&& ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog != null 
									            	                		&& ((MZBaseDyActivity)mzContext).curFieldGrp != null){
																	   
																	   if(mzContext instanceof MZBaseDyActivity &&  ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
									            	                			((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp);
											     							}
									            	                	}
																   
																   
																   if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog!= null 
									            	                		&& ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null 
									            	                		&& ((MZBaseDyActivity)mzContext).curFGFieldGrp != null){
									            	                		
																	if(mzContext instanceof MZBaseDyActivity &&  ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
									            	                		((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFGFieldGrp);
									            	                	}
									            	                }
																   
    				 				
																  } catch (Exception ex) {
																	 
																    ex.printStackTrace();
																 }
																
												 						
												   dialog.cancel();
															}
														});	
											
													// Cancelable is set after show. It still applies to
													// back-press and outside taps from then on.
													dialog.show();
													dialog.setCancelable(true);
									}
							}
							
			});
			
			
			// Mirrors the external dialog, but the title is always "Internal Comments", new
			// comments are always typed "Internal", and there is no relabeling.
			txt_view_all_internal_comments.setOnClickListener(new View.OnClickListener() {
							@Override
				public void onClick(View v) {
									if(internalCommentsCount > 0 || mode == 4 || mode == 5){
											final Dialog dialog = new Dialog(mzContext,R.style.FullScreenDialogTheme);
											dialog.setContentView(R.layout.mzcomments_details_view);
											ListView list_view_comments = (ListView) dialog.findViewById(R.id.list_view_comments);
											// Wraps the live internalCommentsList. Replacing the
											// shared cmtsAdapter here means an external dialog
											// opened earlier would no longer be the one notified.
											cmtsAdapter = new DYCommentsAdapter(mzContext,internalCommentsList);
											list_view_comments.setAdapter(cmtsAdapter);
											TextView back_arraow_cmtstitle = (TextView) dialog.findViewById(R.id.back_arraow_cmtstitle);
											LinearLayout ll_main = (LinearLayout) dialog.findViewById(R.id.ll_main);
											back_arraow_cmtstitle.setTypeface(typeface);
											back_arraow_cmtstitle.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																		dialog.dismiss();
															}
											});
											
											TextView cmtstitle = (TextView) dialog.findViewById(R.id.cmtstitle);
											cmtstitle.setText("Internal Comments");
											
											CXBranding.getInstance().setActionBarColor(mzContext,ll_main);
											CXBranding.getInstance().setActionBarTitleColor(mzContext,back_arraow_cmtstitle);
											CXBranding.getInstance().setActionBarTitleColor(mzContext, cmtstitle);
											
											final EditText edt_comment_send = (EditText) dialog.findViewById(R.id.edt_comment_send);
											LinearLayout ll_comment_send 	= (LinearLayout) dialog.findViewById(R.id.ll_comment_send);
											
											
											if(mode == 4 || mode == 5){
												ll_comment_send.setVisibility(View.VISIBLE);
											}else if(mode == 3){
												ll_comment_send.setVisibility(View.GONE);
											}
											
											
											TextView txt_send = (TextView) dialog.findViewById(R.id.txt_send);
											txt_send.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													
													if(isEntityActivity){
														// Posts the comment with subtype "Internal" when
														// entity-activity mode is on. The local add below
														// still depends only on the mode.
														saveCommentsToEntityActivity(edt_comment_send,"Internal");
													}
													
													if(mode == 4 || mode == 5){
														
														String enteredComment = edt_comment_send.getText().toString().trim();
														
														if(edt_comment_send != null && enteredComment.length() > 0){
															EntityComment globalComment = new EntityComment();
															globalComment.setComments(enteredComment);
															
														globalComment.setCreatedByUser(CommonUtilities.getInstance().getUserSessionInfo(mzContext).getName());
															SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(mzContext, "DateTime");
															if(daeFormat == null){daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();}
															String currentDateAndTime = daeFormat.format(new Date());
															globalComment.setCreatedDate(currentDateAndTime);
															globalComment.setCommentType("Internal");
															
															if(internalCommentsList == null){
																internalCommentsList = new ArrayList<EntityComment>();
																internalCommentsList.add(globalComment);
																cmtsAdapter = new DYCommentsAdapter(mzContext, internalCommentsList);
																list_view_comments.setAdapter(cmtsAdapter);
															}else{
																internalCommentsList.add(globalComment);
																cmtsAdapter.notifyDataSetChanged();
															}
															edt_comment_send.setText("");
															commentList.add(globalComment);
															isDirty = true;
															 if (mzContext instanceof MZBaseDyActivity) ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
																										
															 try {
											  						    if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).domObjJSonString!= null)
											  						    {
											  						    	
											  						    	if (domUtils != null) {
											  						    		
											  						    		// Same write-back sequence as in the external
											  						    		// dialog. The serialized commentList includes both
											  						    		// internal and external entries.
											  						    		domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);   
											  						    		((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(
											  						    				MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
											  						    				new Gson().toJson(commentList),
											  						    				new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
											  						    		domUtils = MZDomainUtils
			  						    										.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
											  						    	}
											  					  
											  						    }
											  						  } catch (JSONException e) {
											  							 
											  						    e.printStackTrace();
											  						 }
														}
												
													}
												}
											});
											
											
											// Same refresh steps as the external dialog. Unlike
											// there, these handlers are not wrapped in a try
											// block, so an exception here is not caught in this
											// class.
											dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
															@Override
															public void onDismiss(DialogInterface dialog) {
												 											
																if(isDirty){
																	if( mzContext instanceof MZBaseDyActivity){
																		((MZBaseDyActivity)mzContext).updateUI();
																	}
																   }
																
																if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog!= null 
					            	                		&& ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog != null 
					            	                		&& ((MZBaseDyActivity)mzContext).curFieldGrp != null){
								            	                		
						            	                		if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
						            	                			((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp);
						            	                	}
														}
						            	                
															   if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog!= null 
							            	                		&& ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null 
							            	                		&& ((MZBaseDyActivity)mzContext).curFGFieldGrp != null){
							            	                		
								            	                		if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
								            	                		((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFGFieldGrp);
								            	                	}
								            	                }
															
																	dialog.dismiss();
																	
															}
											});
											
											dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
															
															@Override
															public void onCancel(DialogInterface dialog) {
												 					if(isDirty){
																		
																		if( mzContext instanceof MZBaseDyActivity){
																			((MZBaseDyActivity)mzContext).updateUI();
																		}
																	   }
																   
																   if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog!= null 
									            	                		&& ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog != null 
									            	                		&& ((MZBaseDyActivity)mzContext).curFieldGrp != null){
									            	                		
									            	                		if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
									            	                			((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp);
									            	                	}
									            	                }
																   
																   if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog!= null 
									            	                		&& ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null 
									            	                		&& ((MZBaseDyActivity)mzContext).curFGFieldGrp != null){
									            	                		
									            	                		if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
									            	                		((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFGFieldGrp);
									            	                	}
									            	                }
    				 				
												   dialog.cancel();
															}
														});	
											
													dialog.show();
													dialog.setCancelable(true);
									}
							}
							
			});
			
			// The per-type adapter gets the groups from cmtTypeList and the full commentList. It
			// is created even when the per-type list is hidden below.
			otherTypeCommentsListView.setExpanded(true);
			otherTypeCmtsAdapter = new DyCommentsByTypeAdapter(mzContext, fieldObj, cmtTypeList, commentList,domUtils,mode);	
			otherTypeCommentsListView.setAdapter(otherTypeCmtsAdapter);

			// A blank or whitespace-only subtype counts as absent, for example "  ".
			if(this.commentsSubType!= null && this.commentsSubType.trim().length()>0){
				intExtcommentsLayout.setVisibility(View.GONE);
				otherTypeCommentsListView.setVisibility(View.VISIBLE);
			}else {
				intExtcommentsLayout.setVisibility(View.VISIBLE);
				otherTypeCommentsListView.setVisibility(View.GONE);
			}
			
			
			// Hiding the internal block depends only on the privilege. The external section and
			// the per-type list are not affected.
			if(hasPrivForInternalComments(((MZBaseDyActivity)mzContext).SB_NAME)){
				ll_internal_comments.setVisibility(View.VISIBLE);
			}else{
				ll_internal_comments.setVisibility(View.GONE);
			}

		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Posts one comment of the given type, wrapped in an entity activity, as JSON under the bundle
	 * key "postString". On success it shows an info dialog, fetches the activity list again (which
	 * replaces commentList without regrouping or redrawing) and clears the text field.
	 */
	private void saveCommentsToEntityActivity(final EditText edt_comment_send, final String commentType){
    	AsyncTaskListener listner = new AsyncTaskListener()
        {
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int progress) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                System.out.println("dev----MzCommentsView save---"+mizeResponse);
                // Success needs a response, non-null items, non-null meta and a SUCCESS status in
                // any case. Any other outcome leaves the field as it is and gives no message here.
                if(mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta()!= null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                	
                	CommonUtilities.getInstance().showDialog(mzContext, null, "Info", "Comment Saved Successfully", "Ok");
                	
                	// The refresh only replaces commentList. Its listener just logs, so the open
                	// dialog and the sections keep their current lists.
                	retrieveEntityActivityList(mzContext,entityCode, "", new UpdateListener() {
 						
 						@Override
 						public void updateFinished(Object obj) {

    	  						System.out.println("dev MzCommentsView comments saved succesfully.........");
 						}
 					}, false);

                	edt_comment_send.setText("");
                }
            }
        };  
		
        // The emptiness check runs on the trimmed text. A non-empty entry is saved as a single
        // trimmed comment of the given type.
        if(edt_comment_send!= null && edt_comment_send.getText()!= null && !edt_comment_send.getText().toString().trim().isEmpty() ){
    		
    		// Any number of leading and trailing spaces is removed before saving, so "  ok " is
    		// saved as "ok".
    		Bundle bundle =  new Bundle();
    		EntityComment comment = new EntityComment();
    		ArrayList<EntityComment> commentsList = new ArrayList<EntityComment>();
    		comment.setComments(edt_comment_send.getText().toString().trim());
    		comment.setCommentType(commentType);
    		commentsList.add(comment);
    		
    		EntityActivity entAct = new EntityActivity();
    		entAct.setEntityCode(entityCode);
    		entAct.setEntityType(SbName);
    		// entityCode is used both as a code and as a numeric id. If it is not a decimal
    		// number, nothing is sent and a short toast is shown.
    		try {
    			entAct.setEntityId(Long.valueOf(entityCode));
    		} catch (NumberFormatException e) {
    			Toast.makeText(mzContext, "Comment can not be saved...", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		// Type "Comment" with the section name as subtype tells the service which section the
    		// comment belongs to.
    		entAct.setType("Comment");
    		entAct.setSubType(commentType);
    		entAct.setEntityStatus(entityStatus);
    		entAct.setComments(commentsList);
    		    		
    		bundle.putString("postString", new Gson().toJson(entAct));
    		EntityActivityHandler.getInstance().saveEntityActivity(mzContext, bundle, listner,false);
    		    
    	}else{
    		Toast.makeText(mzContext, "Comment can not be empty...", Toast.LENGTH_SHORT).show();
    	}
    	
    }
	
    
	/**
	 * Returns the key's stored spelling, so later get calls hit the real key. Insertion order
	 * decides which key is returned when several match. An empty map gives null.
	 */
	private String getKeyIgnoreCase(LinkedHashMap<String, ArrayList<EntityComment>> map, String key) {
		for (String existingKey : map.keySet()) {
			if (existingKey.equalsIgnoreCase(key)) {
				return existingKey;
			}
		}
		return null;
	}

	private void updateCommentsList() {
}
	
	/**
	 * Checks run in order and the first match decides. Service order, dispatch and quote share one
	 * privilege, and parts order and warranty each have their own. Four other entity types are
	 * granted only when the user's group is "Company". Example: SB_REGISTRATION with group
	 * "Dealer" and showInternalComments "Y" skips the company branch and returns true from the
	 * last check.
	 */
	private boolean hasPrivForInternalComments(String sbName){
		boolean retVal = false;
		// Fetched up front but used only by the company branches.
		String adminRole = CommonUtilities.getInstance().getGroupName(mzContext, sbName);
		
		 if(sbName.equalsIgnoreCase("SERVICE_ORDER") || sbName.equalsIgnoreCase("SO_DISPATCH") ){
				retVal = AccessControlManager.getInstance().isAccessAllowed(mzContext, "SERVICE_ORDER_INTERNAL_COMMENTS",null,null);
		} else if(sbName.equalsIgnoreCase("SERVICE_QUOTE") ){
			retVal = AccessControlManager.getInstance().isAccessAllowed(mzContext, "SERVICE_ORDER_INTERNAL_COMMENTS",null,null);
		} else if(sbName.equalsIgnoreCase("PARTS_ORDER") ){
			retVal = AccessControlManager.getInstance().isAccessAllowed(mzContext, "PARTS_ORDER_INTERNAL_COMMENTS",null,null);
		} else if(sbName.equalsIgnoreCase("SB_WARRANTY") ){
			retVal = AccessControlManager.getInstance().isAccessAllowed(mzContext, "WARRANTY_CLAIM_INTERNAL_COMMENTS",null,null);
	    }	else if(adminRole.equalsIgnoreCase("Company") && sbName.equalsIgnoreCase("BULK_REGISTRATION")){
	    	retVal = true;
	    } else if(adminRole.equalsIgnoreCase("Company") && sbName.equalsIgnoreCase("BULK_REGISTRATION_BY_INVOICE")){
	    	retVal = true;
	    }else if(adminRole.equalsIgnoreCase("Company") && sbName.equalsIgnoreCase("SB_REGISTRATION")){
	    	retVal = true;
	    }else if(adminRole.equalsIgnoreCase("Company") && sbName.equalsIgnoreCase("ReportTime")){
	    	retVal = true;
	    } else if (showInternalComments != null && showInternalComments.equalsIgnoreCase("Y")) {
	    	retVal = true;
	    }
				   
		return retVal;
	}
    
	// In add or browse mode the label also offers adding comments
	public void localLabelForViewAllOrAddComments(TextView textView, int count,int mode){

		// Example: count 0 in mode 3 gives "View All (0)".
		String localLabel = getViewAllLocalText(count);
		if(mode == 4 || mode == 5){
			localLabel = localLabel + " / Add Comments ";
		}
		textView.setText(localLabel);

	}

	/**
	 * Example: a count of 12 gives "View All (12)". Negative counts are not checked.
	 */
	public String getViewAllLocalText(int count){
		String localLabel = "View All ";
		localLabel += "(" + String.valueOf(count) + ")";
		return localLabel;
	}
	
	/**
	 * Counts matching types in the full commentList, ignoring case. It therefore includes comments
	 * added through the dialogs, and skips comments whose type is null. A null list gives 0.
	 */
	public int getNoOfComments(String commentType){
		int totalComments = 0;
		if(commentList!= null){
			for(int count= 0; count < commentList.size(); count++){

				if(commentList.get(count).getCommentType() != null && commentList.get(count).getCommentType().equalsIgnoreCase(commentType)){
					totalComments++;
				}
			}
		}
		return totalComments;
	}


	
	/**
	 * Returns the live list that the dialogs append to, not a copy.
	 */
	public List<EntityComment> getCommentList() {
		return commentList;
	}

	/**
	 * Only replaces the reference without regrouping. The new list takes effect when getView loads
	 * again, unless the entity fetch or a stored domain array replaces it first.
	 */
	public void setCommentList(List<EntityComment> commentList) {
		this.commentList = commentList;
	}

}
