/*
 * Shows one summary row per group in cmtTypeList, giving the group's type label, its last comment
 * and a View All link with the count. Tapping the link opens a full-screen dialog listing that
 * group through DYCommentsAdapter; in modes 4 and 5 the dialog also accepts a new comment. The new
 * comment is appended to the group and to allCommentList, and the whole list is written as JSON
 * into the hosting MZBaseDyActivity's domObjJSonString. Adding sets isDirty, so closing or
 * cancelling the dialog asks an MZActivity host to updateUI. typeCommentsList, typeCommentsCount,
 * typeStr and cmtsAdapter are shared by all rows, so each click reloads them for its own position.
 */
package com.selvimex.dyadapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.dywidgets.MZActivity;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DyCommentsByTypeAdapter extends BaseAdapter {

	
	Activity context;
	ArrayList<ArrayList<EntityComment>> cmtTypeList;
	LayoutInflater inflater;
	MZDomainUtils domUtils;
	TextView txt_view_all_type_comments,txt_type_comments,txt_type_comment_desc;
	MZMetaField fieldObj;
	String commentsType,commentsSubType;
	ArrayList<MZMetaAttrs> attrArr;
	List<EntityComment> allCommentList,typeCommentsList;
	int typeCommentsCount = 0;
	Typeface typeface;
	int mode = -1;
	
	private boolean isDirty;
	
	DYCommentsAdapter cmtsAdapter = null;
	String typeStr = "";
	
		/**
		 * commentsType and commentsSubType are read from the field's attrs and later decide each
		 * row's type label; with a null fieldObj, attrArr stays null.
		 */
		public DyCommentsByTypeAdapter(Activity context, MZMetaField fieldObj, ArrayList<ArrayList<EntityComment>> cmtTypeList,List<EntityComment> allCommentList,MZDomainUtils domUtils,int mode){
			this.context = context;
			this.cmtTypeList = cmtTypeList;
			this.mode = mode;
			this.fieldObj = fieldObj; 
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
			if(fieldObj != null)
				attrArr = fieldObj.getAttrs();
			
			this.allCommentList = allCommentList;
			this.domUtils = domUtils;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 commentsType = MZDomainUtils.getValueFrmAttrs("commentsType", attrArr);
			 commentsSubType = MZDomainUtils.getValueFrmAttrs("commentsSubType", attrArr);
			 
			 // A null or empty group list is replaced by a single empty group, so the adapter
			 // still shows one row reading "No ... Comments".
			 if(cmtTypeList == null || cmtTypeList.size() == 0){
				 this.cmtTypeList = initializeDummyCommentsType(cmtTypeList);
			 }
		}
	
		private ArrayList<ArrayList<EntityComment>> initializeDummyCommentsType(
				ArrayList<ArrayList<EntityComment>> cmtTypeList2) {
			ArrayList<ArrayList<EntityComment>> dummyTypeList = new ArrayList<ArrayList<EntityComment>>();
			dummyTypeList.add(new ArrayList<EntityComment>());
			return dummyTypeList;
		}

		@Override
		public int getCount() {
			return cmtTypeList != null ? cmtTypeList.size() : 1;
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * The label is the first comment's type, or commentsSubType for an empty group;
		 * commentsType "other" blanks it, and commentsSubType "Technician" overrides both, so
		 * commentsType "Other" with subtype "Technician" gives "Technician".
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	
			
			 typeCommentsList = cmtTypeList.get(position);
			 typeCommentsCount = typeCommentsList != null ?  typeCommentsList.size() : 0; 
			
			if(typeCommentsList != null && typeCommentsList.size() > 0)
				typeStr = typeCommentsList.get(0).getCommentType();
			else
				typeStr = commentsSubType;
	
			if((commentsType != null) && commentsType.equalsIgnoreCase("other"))
				typeStr="";
			
			if ((commentsSubType != null) && (commentsSubType.equalsIgnoreCase("Technician")))
				typeStr ="Technician";
			
			// The row views are held in shared fields, so every row gets a freshly inflated view
			convertView = inflater.inflate(R.layout.comments_bytype_item_layout, parent, false);
				
			txt_view_all_type_comments = (TextView) convertView.findViewById(R.id.txt_view_all_type_comments);
			 txt_type_comment_desc = (TextView) convertView.findViewById(R.id.txt_type_comment_desc);
			 txt_type_comments = (TextView) convertView.findViewById(R.id.txt_type_comments);	
				
			txt_type_comments.setText(typeStr+" comments");
			// Kept per row because typeStr is overwritten by whichever row was bound last; the
			// click handler restores it from here.
			final String rowTypeStr = typeStr;
			 
			// The description shows the group's last comment, the one this adapter appends new
			// comments after; for three comments that is index 2.
			txt_type_comment_desc.setText(typeCommentsCount == 0 ? "No "+ typeStr+"  Comments" : typeCommentsList.get(typeCommentsCount-1).getComments());

			localLabelForViewAllOrAddComments(txt_view_all_type_comments,typeCommentsCount,mode);
				txt_view_all_type_comments.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						typeCommentsList = cmtTypeList.get(position);
						typeCommentsCount = typeCommentsList != null ?  typeCommentsList.size() : 0;
						typeStr = rowTypeStr;
						// In mode 3 an empty group opens no dialog, while modes 4 and 5 open it
						// even with no comments so one can be added.
						if (typeCommentsCount > 0 || mode == 4
								|| mode == 5) {
							final Dialog dialog = new Dialog(context,
									R.style.FullScreenDialogTheme);

							dialog.setContentView(R.layout.mzcomments_details_view);
							final ListView list_view_comments = (ListView) dialog.findViewById(R.id.list_view_comments);

							// Built with the two-argument constructor, so the listed comments show
							// no delete icon and no selected highlight.
							cmtsAdapter = new DYCommentsAdapter(context, typeCommentsList);
							list_view_comments.setAdapter(cmtsAdapter);

							TextView back_arraow_cmtstitle = (TextView) dialog.findViewById(R.id.back_arraow_cmtstitle);
							back_arraow_cmtstitle.setTypeface(typeface);
							back_arraow_cmtstitle.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Refreshing here redraws the summary rows so a newly added
									// comment and the new count appear.
									notifyDataSetChanged();
								}
							});

							TextView cmtstitle = (TextView) dialog.findViewById(R.id.cmtstitle);
							cmtstitle.setText(typeStr+" Comments");

							final EditText edt_comment_send = (EditText) dialog.findViewById(R.id.edt_comment_send);
							LinearLayout ll_comment_send = (LinearLayout) dialog.findViewById(R.id.ll_comment_send);
							// Mode 3 hides the input bar; other modes leave it as the layout
							// defines it.
							if (mode == 4 || mode == 5) {
								ll_comment_send.setVisibility(View.VISIBLE);
							}else if(mode == 3){
								ll_comment_send.setVisibility(View.GONE);
							}
							TextView txt_send = (TextView) dialog.findViewById(R.id.txt_send);
							if(Utils.getInstance().isAClient("HP")){
								txt_send.setText(context.getResources().getString(R.string.STRING_SAVE));
							}
							txt_send.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (mode == 4 || mode == 5) {
										String enteredComment = edt_comment_send.getText().toString().trim();
										// Blank or whitespace-only input is trimmed to empty and
										// ignored.
										if (edt_comment_send != null
												&& enteredComment.length() > 0) {
											EntityComment globalComment = new EntityComment();
											globalComment.setComments(enteredComment);
											globalComment.setCreatedByUser(CommonUtilities.getInstance().getUserSessionInfo(context).getName());
											// The "DateTime" format from CommonUtilities is used
											// for the timestamp, falling back to the default
											// format when none is configured.
											SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(context,"DateTime");
											if(daeFormat == null)
												daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
											String currentDateAndTime = daeFormat.format(new Date());
											globalComment.setCreatedDate(currentDateAndTime);
											
											globalComment.setCommentType(typeStr);

											// A null group gets a fresh list and adapter holding
											// the new comment; otherwise the comment is appended
											// and the existing dialog adapter is notified.
											if (typeCommentsList == null) {
												typeCommentsList = new ArrayList<EntityComment>();
												typeCommentsList.add(globalComment);

												cmtsAdapter = new DYCommentsAdapter(
														context, typeCommentsList);
												list_view_comments.setAdapter(cmtsAdapter);
											} else {
												typeCommentsList.add(globalComment);
												cmtsAdapter.notifyDataSetChanged();
											}
											edt_comment_send.setText("");

											allCommentList.add(globalComment);
											
											isDirty = true;
											
											// The entire allCommentList is serialized and stored
											// under the field's mapModalKey in the host's domain
											// JSON; this runs only when the host is an
											// MZBaseDyActivity with non-null JSON and domUtils is
											// set, and a JSON parse failure is printed, leaving
											// the change only in the lists.
											try {
												if(context instanceof MZBaseDyActivity 
														&&	((MZBaseDyActivity)context).domObjJSonString != null && domUtils != null)
												((MZBaseDyActivity)context).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(allCommentList), new JSONObject(((MZBaseDyActivity)context).domObjJSonString)).toString();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}
							});
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									// isDirty is set by any comment added through this adapter, so
									// the host is asked to refresh only after an addition.
									if(isDirty){
										if(context instanceof MZActivity){
											((MZActivity)context).updateUI();
										}
									}
									dialog.dismiss();
									notifyDataSetChanged();
									
								}
							});
							
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									// Cancel also refreshes a dirty host, because back-press
									// cancelling may close the dialog without going through the
									// back arrow.
									if(isDirty){
										if(context instanceof MZActivity){
											((MZActivity)context).updateUI();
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
			return convertView;
	}
		
		/**
		 * Builds the link text from the count, adding " / Add Comments " in modes 4 and 5; count 3
		 * in mode 4 gives "View All (3) / Add Comments ".
		 */
		public void localLabelForViewAllOrAddComments(TextView textView ,int count,int mode){
			String localLabel = getViewAllLocalText(count);
			if(mode == 4 || mode == 5){
				localLabel += " / Add Comments ";
			}
			textView.setText(localLabel);
		}
		
		public String getViewAllLocalText(int count) {
			String localLabel = "View All ";
			localLabel += "(" + String.valueOf(count) + ")";
			return localLabel;
		}
	
}
