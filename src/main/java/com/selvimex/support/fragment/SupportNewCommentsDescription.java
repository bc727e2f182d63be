/*
 * Shows one support-case comment, either as plain fields from the fragment arguments or as a
 * thread parsed from a JSON array of activity records, and lets the user post a reply.
 * onCreateView reads the shared service entity from SupportProductDetails, looks up section-header
 * objects, binds the views, sets up the host activity's action bar, fills the content from the
 * arguments and then applies brand sizes and colors. When the arguments carry "CommentsJSON",
 * displayActivtyChanges draws one row per comment of the first record and wires the reply button
 * to saveComments. saveComments posts the new comment and, on success, fetches the record again
 * and redraws the thread. In setUpActionBar, SupportConstants.IS_IN_COPY_MODE decides whether the
 * SupportCopyActivity or the SupportNewActivity singleton is configured.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;

public class SupportNewCommentsDescription extends Fragment {

	/**
	 * Views for the single-comment layout; they are filled by displayInitializedValues and are the
	 * only views that applyBranding restyles.
	 */
	private TextView txt_support_commentDate, txt_support_commentBy,txt_support_commentDesc,txt_comment_type;
	private LinearLayout ll_comment_header;
	private RelativeLayout ll_comment_rply;
	/**
	 * Replaced in initBrandPropertiesObject; the initial instance keeps applyBranding from seeing
	 * null if that lookup is skipped.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * ll_dynamic receives the generated comment rows and starts hidden; ll_prev holds the static
	 * single-comment block and is hidden once a thread is drawn.
	 */
	LinearLayout ll_dynamic,ll_prev;
	EditText et_comment_rply;
	Button btn_comment_rply;
	private SupportHelper supportHelper;
	private ServiceEntity serviceEntity;
	/**
	 * Set in onCreateView from a feature check; in the section-header branch of setUpActionBar it
	 * switches the action bar to the record-id layout.
	 */
	private boolean isTRIMBLE_Client=false;
	/**
	 * These stay null when the service entity has no entity code; setUpActionBar then falls back
	 * to an empty title in its section-header branch.
	 */
	private SupportSummaryDomain sectionHeader,actionBarInfo;
	/**
	 * Argument bundle, which may be null; in that case neither display method runs and the views
	 * keep their layout defaults.
	 */
	private Bundle bundle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_product_comments_description, container, false);
		bundle=getArguments();
		// onCreateView dereferences this entity on the next lines, so the shared product details
		// must already hold a service entity when the fragment is created.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		isTRIMBLE_Client= isTRIMBLE_Client= AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT");
		supportHelper = new SupportHelper();
		// Header objects are looked up only when the entity has a code; otherwise both fields
		// remain null.
		if(serviceEntity.getEntityCode()!=null){
			sectionHeader = supportHelper.getSectionHeaderObject("case_activity","cas_actvt_product_comments");
			actionBarInfo = supportHelper.getSectionHeaderObject("case_activity",null);
	      }
		// initializeViews must run before setUpActionBar and the display methods, because they
		// write to ll_comment_header and the text views it binds.
		initializeViews(view);
		setUpActionBar();
		
		// A "CommentsJSON" argument takes precedence; the plain date, author, description and type
		// keys are read only when it is absent.
		if(bundle!=null)
			{
			if(bundle.get("CommentsJSON")!=null)
			{
				displayActivtyChanges(bundle.get("CommentsJSON").toString());
			}
			else
			{
				displayInitializedValues();
			}
		}
		// Branding runs after the content is set and needs the views bound; its sizes and colors
		// override the layout defaults for the static fields only.
		initBrandPropertiesObject();
		applyBranding(view);
		// Enables the options-menu callbacks, so onPrepareOptionsMenu gets the chance to clear the
		// menu.
		setHasOptionsMenu(true);
		return view;
	}

	/**
	 * Returns true only for a save that passes client-side validation and for submit; the create
	 * actions and any other item return false even when they trigger work.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
    {
		
		boolean isValid=true;
			// The result of the superclass call is ignored; the return value comes only from the
			// branches below.
			super.onOptionsItemSelected(item);
	        if(item.getItemId()==R.id.support_save)
	        {
	        	// The save request is sent only when client-side validation passes, and that
	        	// validation result becomes the return value.
	        	isValid=SupportActionHandler.getInstance().clientSideValidation();
	        
	        		if(isValid)
		        		 SupportActionHandler.getInstance().saveData(SupportProductDetails.getInstance().getServiceEntity());
			}
	        else if(item.getItemId()==R.id.support_submit)
	        {
	        		SupportActionHandler.getInstance().submitData(SupportProductDetails.getInstance().getServiceEntity());
			}
	        else if(item.getItemId()==R.id.support_create_so)
	        {
	        		SupportActionHandler.getInstance().createServiceOrder(SupportProductDetails.getInstance().getServiceEntity());
	        		// The service order is created, but false is still returned for this item.
	        		isValid=false;
			}
	        else if(item.getItemId()==R.id.support_create_sq)
	        {
	        		SupportActionHandler.getInstance().createServiceQuote(SupportProductDetails.getInstance().getServiceEntity());
	        		isValid=false;
			}
	        else if(item.getItemId()==R.id.support_create_claim)
	        {
	        		SupportActionHandler.getInstance().createClaim(SupportProductDetails.getInstance().getServiceEntity());
	        		isValid=false;
			}
	        else
	        {
	        		// Any item not matched above is reported as not handled.
	        		isValid=false;
	        }
	        
	        
	        return isValid;
    }
	

	/**
	 * The reply area (ll_dynamic and ll_comment_rply) starts hidden; only displayActivtyChanges
	 * makes it visible, and only when the thread has comments.
	 */
	private void initializeViews(View view) {
		ll_dynamic=(LinearLayout)view.findViewById(R.id.ll_rply);
		ll_dynamic.setVisibility(View.GONE);
		et_comment_rply=(EditText)view.findViewById(R.id.et_comments_rply);
		btn_comment_rply=(Button)view.findViewById(R.id.btn_comments_rply);
		txt_support_commentDate = (TextView) view.findViewById(R.id.txt_support_commentDate);
		txt_support_commentBy = (TextView) view.findViewById(R.id.txt_support_commentBy);
		txt_support_commentDesc = (TextView) view.findViewById(R.id.txt_support_commentDesc);
		txt_comment_type=(TextView) view.findViewById(R.id.txt_comment_Type);
		ll_comment_header=(LinearLayout)view.findViewById(R.id.ll_comment_header);
		ll_prev=(LinearLayout)view.findViewById(R.id.ll_comments);
		ll_comment_rply=(RelativeLayout)view.findViewById(R.id.ll_comments_rply);
		ll_comment_rply.setVisibility(View.GONE);
	}

	/** This will set data to action bar */
	private void setUpActionBar() {
		
		// Both branches apply the same logic to different host singletons, so a change in one must
		// be mirrored in the other. The title is chosen in this order: the first feature flag
		// gives the localized incident label or SUPPORT_REQUEST; the section-header flag gives
		// either the record-id layout or a title from the header objects; with neither flag the
		// title is SUPPORT_PRODUCT.
		if (SupportConstants.IS_IN_COPY_MODE) {

			// The knowledge-object counter is hidden on this screen; the back-arrow handler
			// restores it unless a flag says otherwise.
			SupportCopyActivity.getInstance().layout_knowledgeObject.setVisibility(View.GONE);
			SupportCopyActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
			SupportCopyActivity.getInstance().backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_AGCO_CLIENT")) {
				// A missing localized label returns null here, which selects the string resource
				// fallback.
				if (LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
					SupportCopyActivity.getInstance().setActionBarTitle(
							LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											getResources()
													.getString(
															R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
				} else {
					SupportCopyActivity.getInstance().setActionBarTitle(getString(
							R.string.SUPPORT_REQUEST));
				}
			} else if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
				if (isTRIMBLE_Client) {
					SupportCopyActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
					SupportCopyActivity.getInstance().text_actionbar_title.setVisibility(View.GONE);
					SupportCopyActivity.getInstance().actionBarSpinnerIcon.setVisibility(View.GONE);
					SupportCopyActivity.getInstance().text_Record_id.setVisibility(View.VISIBLE);
					SupportCopyActivity.getInstance().backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
					// A null bundle is replaced by an empty one, so getString falls back to its
					// default. For example, with no "comment_type" key the record-id text becomes
					// the localized Comments label.
					SupportCopyActivity.getInstance().text_Record_id.setText((bundle != null ? bundle : new Bundle()).getString("comment_type",LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS)));
					// The in-page header is hidden because the action bar now shows the comment
					// type.
					ll_comment_header.setVisibility(View.GONE);
				}
				else{
					String actionBarTitStr = "";
					// actionBarInfo supplies the title only when it has at least one summary item;
					// otherwise sectionHeader is used; if both are null the title stays empty.
					if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null
							&& actionBarInfo.getSummeryItems().size() > 0) {
						actionBarTitStr = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
					} else if (sectionHeader != null) {
						actionBarTitStr = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());					
					}
					SupportCopyActivity.getInstance().setActionBarTitle(actionBarTitStr);
				}
			} else {
				SupportCopyActivity.getInstance().setActionBarTitle(getString(
						R.string.SUPPORT_PRODUCT));
			}

			/** OnClick Action for back arrow icon */
			SupportCopyActivity.getInstance().backArrowIcon
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Back replaces this screen with a fresh SupportNewCommentFragment in
							// the shared container, then shows or hides the knowledge-object
							// counter according to the feature flag.
							SupportNewCommentFragment fragment = new SupportNewCommentFragment();
							NavigationHandler.getInstance().navigateToFragment(
									SupportSpecs.getInstance().getContainer_ID(),
									getFragmentManager(),
									getFragmentManager()
											.beginTransaction(), fragment);
							if (AccessControlManager.getInstance()
									.isFeatureIncluded(
											SupportSpecs.getInstance()
													.getActivityInstance(),
											"SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {
								SupportCopyActivity.getInstance().layout_knowledgeObject
										.setVisibility(View.GONE);
							} else {
								SupportCopyActivity.getInstance().layout_knowledgeObject
										.setVisibility(View.VISIBLE);

							}

						}
					});

			/** OnClick Action for text_actionbar_title */
			SupportCopyActivity.getInstance().text_actionbar_title
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping the title text opens the action-bar spinner, as if the
							// spinner itself were tapped.
							SupportCopyActivity.getInstance().actionBarSpinner
									.performClick();
						}
					});
			
		} else {
			
			// Same configuration as the copy-mode branch above, applied to the SupportNewActivity
			// host.
			SupportNewActivity.getInstance().layout_knowledgeObject.setVisibility(View.GONE);
			SupportNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
			SupportNewActivity.getInstance().backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_AGCO_CLIENT")) {
				if (LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
					SupportNewActivity.getInstance().setActionBarTitle(
							LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											getResources()
													.getString(
															R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
				} else {
					SupportNewActivity.getInstance().setActionBarTitle(getString(
							R.string.SUPPORT_REQUEST));
				}
			} else if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
				if (isTRIMBLE_Client) {
					SupportNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
					SupportNewActivity.getInstance().text_actionbar_title.setVisibility(View.GONE);
					SupportNewActivity.getInstance().text_Record_id.setVisibility(View.VISIBLE);
					SupportNewActivity.getInstance().backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
					SupportNewActivity.getInstance().actionBarSpinnerIcon.setVisibility(View.GONE);
					// As in the copy-mode branch, a missing bundle or key falls back to the
					// localized Comments label.
					SupportNewActivity.getInstance().text_Record_id.setText((bundle != null ? bundle : new Bundle()).getString("comment_type",LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS)));
					ll_comment_header.setVisibility(View.GONE);
				}
				else{
				String actionBarTitStr = "";
				// Same precedence as above: actionBarInfo with summary items first, then
				// sectionHeader, else an empty title.
				if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null
						&& actionBarInfo.getSummeryItems().size() > 0) {
					actionBarTitStr = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
				} else if (sectionHeader != null) {
					actionBarTitStr = LocalizationHelper.getInstance().getLocaleString(
							sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
				}
				SupportNewActivity.getInstance().setActionBarTitle(actionBarTitStr);
				}
			} else {
				SupportNewActivity.getInstance().setActionBarTitle(getString(
						R.string.SUPPORT_PRODUCT));
			}

			/** OnClick Action for back arrow icon */
			SupportNewActivity.getInstance().backArrowIcon
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SupportNewCommentFragment fragment = new SupportNewCommentFragment();
							NavigationHandler.getInstance().navigateToFragment(
									SupportSpecs.getInstance().getContainer_ID(),
									getFragmentManager(),
									getFragmentManager()
											.beginTransaction(), fragment);
							if (AccessControlManager.getInstance()
									.isFeatureIncluded(
											SupportSpecs.getInstance()
													.getActivityInstance(),
											"SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {
								SupportNewActivity.getInstance().layout_knowledgeObject
										.setVisibility(View.GONE);
							} else {
								SupportNewActivity.getInstance().layout_knowledgeObject
										.setVisibility(View.VISIBLE);

							}

						}
					});

			/** OnClick Action for text_actionbar_title */
			SupportNewActivity.getInstance().text_actionbar_title
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SupportNewActivity.getInstance().actionBarSpinner
									.performClick();
						}
					});
		}
	}

	/**
	 * Each missing key becomes an empty string rather than null. Any exception during the update
	 * is printed and swallowed, so the fragment still opens.
	 */
	private void displayInitializedValues() {
		try
		{
			if (bundle != null) {
			txt_support_commentDate.setText(bundle.getString("commentDate") != null ?
					bundle.getString("commentDate") : "");
			txt_support_commentBy.setText(bundle.getString("commentBy") !=null ?
					bundle.getString("commentBy") : "");
			txt_support_commentDesc.setText(bundle.getString("commentDesc") !=null ?
					bundle.getString("commentDesc") : "");
			txt_comment_type.setText(bundle.getString("comment_type") !=null ?
					bundle.getString("comment_type") : "");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Gson parses an array of activity records, but only the first record is drawn. If the array
	 * is null or empty, or the first record has no comment list, the reply area stays hidden, yet
	 * the reply listener below is still attached. Rows are appended to ll_dynamic without clearing
	 * it, so a caller that redraws must remove the old rows first.
	 */
	private void displayActivtyChanges(String commentsJSON) {
		// In thread mode the type label is this fixed text, whatever "comment_type" the arguments
		// hold.
		txt_comment_type.setText("Comments");
		final EntityActivity[] entity;
		entity= new Gson().fromJson(commentsJSON, EntityActivity[].class);
		if (entity!= null && entity.length> 0 && entity[0].getComments()!=null) {
			ll_dynamic.setVisibility(View.VISIBLE);
			ll_comment_rply.setVisibility(View.VISIBLE);
			
			// One pair of layout-param objects is shared by every row; the top margin of 7 is in
			// pixels, because setMargins takes pixels.
			TableLayout.LayoutParams txtModelParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams convCommentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			convCommentParam.setMargins(0, 7, 0, 0);
			// The static single-comment block is hidden so that only the generated thread is
			// shown.
			ll_prev.setVisibility(View.GONE);
			// Each comment becomes a vertical layout with a gray header line and the body text
			// below it. For example, three comments give three rows, each with a header such as
			// "createdDate | createdByUser".
			for(int position=0;position<entity[0].getComments().size();position++ )
			{
				LinearLayout llayout = new LinearLayout(getActivity());
				llayout.setOrientation(LinearLayout.VERTICAL);
				llayout.setLayoutParams(convCommentParam);

				// for header
				TextView date = new TextView(getActivity());
				date.setTextColor(getResources().getColor(R.color.gray_bg));
				date.setText(entity[0].getComments().get(position).getCreatedDate() + " | "
						+ entity[0].getComments().get(position).getCreatedByUser());

				

				// for comment
				TextView comment = new TextView(getActivity());
				comment.setTextColor(getResources()	.getColor(R.color.label_Value_text_color));
				comment.setText(entity[0].getComments().get(position).getComments());

				date.setLayoutParams(txtModelParams);
				comment.setLayoutParams(txtModelParams);
				// Add view in layout
				llayout.addView(date);
				llayout.addView(comment);

				// Add layout in the final layout
				

				ll_dynamic.addView(llayout);
				
				

			}
		}
		// The parsed array is captured in this listener, so a reply is always tied to the record
		// that was last drawn; nothing is sent if parsing gave null.
		btn_comment_rply.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(entity!=null)
				saveComments(entity);
			}
			
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one with NavigationHandler on every resume,
		// including a return from another screen.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Clearing the menu on each prepare leaves this fragment with no visible option items.
		menu.clear();
	}


	private void initBrandPropertiesObject(){
		
		// Brand properties are looked up by the fully qualified class name; if none are
		// registered, an empty instance is used instead.
		mzSupportBrandProps=(MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps==null){
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
		
	}
	
	/**
	 * Each property is applied only when it is non-null and non-empty. Sizes go through
	 * Float.parseFloat into setTextSize, which takes scaled pixels, so "14" becomes 14sp. Colors
	 * go through Color.parseColor, for example "#FF0000". A malformed value throws from these
	 * parsers and is not caught here.
	 */
	public void applyBranding(View v) {
		if (mzSupportBrandProps != null) {	
			
			if (mzSupportBrandProps.getInbxProdIdcommentDateTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentDateTxtSize().equals("")) {
				txt_support_commentDate.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentDateTxtSize()));
			}
			
			if (mzSupportBrandProps.getInbxProdIdcommentIDTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentIDTxtSize().equals("")) {
				txt_support_commentBy.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentIDTxtSize()));
			}
				
			if (mzSupportBrandProps.getInbxProdIdcommentIDTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentIDTxtColor().equals("")) {
				txt_support_commentBy.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdcommentIDTxtColor()));
			}
				
			if (mzSupportBrandProps.getInbxProdIdcommentDescTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentDescTxtSize().equals("")) {
				txt_support_commentDesc.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentDescTxtSize()));
				}
				
			if (mzSupportBrandProps.getInbxProdIdcommentDescTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentDescTxtColor().equals("")) {
				txt_support_commentDesc.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdcommentDescTxtColor()));
				}
			
		}

	}
	/**
	 * A blank or whitespace-only reply shows a toast and sends nothing. Otherwise a single-comment
	 * activity is built and posted, and the listener decides what happens next from the response.
	 */
	private void saveComments(final EntityActivity[] entity){
		if(et_comment_rply.getText()!=null && !et_comment_rply.getText().toString().trim().isEmpty())
		{
			AsyncTaskListener listner = new AsyncTaskListener() {
				
				@Override
				public void OnTaskStarted() {
					
				}
				
				@Override
				public void OnTaskInProgress(int progress) {
					
				}
				
				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					System.out.println("user----save---"+String.valueOf(mizeResponse));
					if(mizeResponse!=null){
						if(mizeResponse.getItems()!=null && mizeResponse.getMeta()!=null){
							// Success requires both items and meta to be present and a meta status
							// equal to "SUCCESS", ignoring case; every other outcome shows the
							// same toast.
							if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
								
								// The record is fetched again by id instead of appending the reply
								// locally, so the redrawn thread matches what the server stored.
								EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(),String.valueOf(entity[0].getId()),new AsyncTaskListener() {
									
									@Override
									public void OnTaskStarted() {
										
									}
									
									@Override
									public void OnTaskInProgress(int progress) {
										
									}
									
									@Override
									public void OnTaskCompleted(MizeResponse mizeResponse) {
										// The thread is redrawn only on a successful fetch that
										// returned items; otherwise the rows already on screen
										// stay as they were.
										if(mizeResponse!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&
												mizeResponse.getItems()!=null){
											// Old rows are removed first because
											// displayActivtyChanges only appends.
											ll_dynamic.removeAllViews();
											// The fetched items are turned back into JSON so that
											// displayActivtyChanges can parse them as an activity
											// array, as it does for the argument.
											String activityJson = new Gson().toJson(mizeResponse.getItems());
											displayActivtyChanges(activityJson);
										}
										
									}
								},false);
								
								
								// The input is cleared as soon as the save succeeds, before the
								// asynchronous fetch has finished.
								et_comment_rply.setText("");
							}
							else{
								Toast.makeText(getActivity(),"Something went wrong...", Toast.LENGTH_SHORT).show();
							}
						}
						else{
							Toast.makeText(getActivity(),"Something went wrong...", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(getActivity(),"Something went wrong...", Toast.LENGTH_SHORT).show();
					}
				}
			};
			
			// The request is built only when the first record is present.
			if(entity!=null && entity[0]!=null){
				// This local bundle shadows the fragment's argument field and carries only the
				// request payload.
				Bundle bundle =new Bundle();
				EntityComment comment = new EntityComment();
				ArrayList<EntityComment> commentsList= new ArrayList<EntityComment>();
				comment.setComments(et_comment_rply.getText().toString().trim());
				// The reply takes the type of the first existing comment, or "External" if there
				// is none. For example, if the first comment in a thread is "Internal", the reply
				// and the activity sub type below are both "Internal".
				if(entity[0].getComments()!=null && entity[0].getComments().size()>0){
					comment.setCommentType(entity[0].getComments().get(0).getCommentType());
				}else{
					comment.setCommentType("External");
				}
				
				commentsList.add(comment);
				EntityActivity entAct= new EntityActivity();
				entAct.setId(entity[0].getId());
				entAct.setEntityCode(entity[0].getEntityCode());
				// The entity type comes from the current support type in SupportSpecs, not from
				// the fetched record.
				entAct.setEntityType(SupportSpecs.getInstance().getSupportType());
				// The entity id is the entity code parsed as a long, so a non-numeric code throws
				// NumberFormatException here.
				entAct.setEntityId(Long.valueOf(entity[0].getEntityCode()));
				entAct.setType("Comment");
				// The sub type is the same as the new comment's type.
				entAct.setSubType(comment.getCommentType());
				entAct.setEntityStatus(entity[0].getEntityStatus());
				
				entAct.setComments(commentsList);
				// The whole activity is sent as JSON under "postString", which is the key
				// saveEntityActivity is given.
				bundle.putString("postString", new Gson().toJson(entAct));
				EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, listner,false);
			}
			
		}
		else{
			Toast.makeText(getActivity(), "Comment can not be empty...",
					Toast.LENGTH_SHORT).show();
		}
		
	}

	

}
