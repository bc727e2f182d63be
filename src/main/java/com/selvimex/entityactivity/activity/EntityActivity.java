/*
 * Hosts the new and view screens for emails, calls, attachments, comments, texts, print, assign
 * and inbox search results in one content frame, chosen from the intent extras. onCreate stores
 * itself in a static field and builds a branded custom action bar. It then routes on
 * ACTIVITY_TYPE_MODE and ACTIVITY_TYPE_NAME to a fragment loaded through NavigationHandler, or to
 * search results when IS_FROM_INBOX is present, and otherwise closes. Public helpers let fragments
 * reach the activity, format dates and report failed responses. Back presses close the screen once
 * the fragment stack has at most one entry.
 */
package com.selvimex.entityactivity.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.entityactivity.fragments.EAAttachmentsFragment;
import com.selvimex.entityactivity.fragments.EANewAttachmentsFragment;
import com.selvimex.entityactivity.fragments.EANewCallFragment;
import com.selvimex.entityactivity.fragments.EANewCommentsFragment;
import com.selvimex.entityactivity.fragments.EANewEmailFragment;
import com.selvimex.entityactivity.fragments.EANewTextFragment;
import com.selvimex.entityactivity.fragments.EAPrintFragment;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.entityactivity.fragments.EAViewCallFragment;
import com.selvimex.entityactivity.fragments.EAViewEmailFragment;
import com.selvimex.entityactivity.fragments.EAViewTextFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EntityActivity extends Activity{
	public TextView text_actionbar_title,text_back_arrow_img,txt_filter_icon;
	public TextView txt_actionbar_filter_icon,txt_attachment_icon;
	public List entityActivityItemsList;
	Typeface typeface;
	/**
	 * Holds the last created instance. It is set at the start of onCreate and never cleared, and
	 * getInstance returns null until then.
	 */
	static EntityActivity entityActivity;
	private boolean isBlueStarClient = false;
	public static EntityActivity getInstance(){
		return entityActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is set before anything else so that getInstance already works for the font load
		// below.
		entityActivity = this;
		super.onCreate(savedInstanceState);
		setAppTheme();
		setContentView(R.layout.activity_entity);
		
		typeface = Typeface.createFromAsset(getInstance().getAssets(),"fonts/ccmize.ttf");
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		// The check is done once here, and retrieveWorkQueEntity later uses it to widen who may
		// assign.
		isBlueStarClient = Utils.getInstance().isAClient("bluestar");
		
		View customViewActionBar = mInflater.inflate(R.layout.actionbar_entity_activity_layout, null);
		
		text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.txt_title);
		txt_actionbar_filter_icon = (TextView) customViewActionBar.findViewById(R.id.txt_actionbar_filter_icon);
		text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_cross_Image);
		text_actionbar_title.setTypeface(null,Typeface.BOLD);
		
		text_back_arrow_img.setText(R.string.arrow_left8);
		text_back_arrow_img.setTypeface(typeface);
		txt_actionbar_filter_icon.setTypeface(typeface);
		
		CXBranding.getInstance().setActionBarBackArrowColor(this,text_back_arrow_img);
		CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this,txt_actionbar_filter_icon);
		CXBranding.getInstance().setActionBarColor(this,customViewActionBar);
		
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);
		
		Bundle b = getIntent().getExtras();
		
		txt_actionbar_filter_icon.setVisibility(View.GONE);
		
		// Routing needs both name and mode. Otherwise an IS_FROM_INBOX key opens search results,
		// and anything else, including no extras at all, finishes the activity.
		if(b!=null && b.getString("ACTIVITY_TYPE_NAME") !=null && b.getString("ACTIVITY_TYPE_MODE") !=null){
			
			if(b.getString("ACTIVITY_TYPE_MODE").equalsIgnoreCase("new")){
				
				// The name is mapped to a number and then to a fragment. "attachment" and "video"
				// both open EANewAttachmentsFragment, and "assign" goes through a permission check
				// instead. An unknown name gives -1, which loads nothing and leaves the frame
				// empty. Names match case-sensitively, while the mode is compared ignoring case.
				int selection;
				switch (b.getString("ACTIVITY_TYPE_NAME")) {
				case "email":
					selection = 0;
					break;
				case "call":
					selection = 1;
					break;
				case "attachment":
					selection = 2;
					break;
				case "video":
					selection = 3;
					break;
				case "comment":
					selection = 4;
					break;
				case "text":
					selection = 5;
					break;
				case "assign":
					selection = 6;
					break;
				
				default:
					selection = -1;
					break;
				}
				switch (selection) {
				case 0:
					moveToFragment(new EANewEmailFragment(),b);
					break;
				case 1:
					moveToFragment(new EANewCallFragment(),b);
					break;
				case 2:
					moveToFragment(new EANewAttachmentsFragment(),b);
					break;
				case 3:
					moveToFragment(new EANewAttachmentsFragment(),b);
					break;
				case 4:
					moveToFragment(new EANewCommentsFragment(),b);
					break;
				case 5:
					moveToFragment(new EANewTextFragment(),b);
					break;
				case 6:
					retrieveWorkQueEntity();
					break;
					
				default:
					break;
				}
			}else if(b.getString("ACTIVITY_TYPE_MODE").equalsIgnoreCase("view")){
				switch (b.getString("ACTIVITY_TYPE_NAME")) {
				case "email":
					moveToFragment(new EAViewEmailFragment(),b);
					break;
				case "call":
					moveToFragment(new EAViewCallFragment(),b);
					break;
				case "attachment":
					moveToFragment(new EAAttachmentsFragment(),b);
					break;
				case "comment":
					moveToFragment(new EANewCommentsFragment(),b);
					break;
				case "video":
					moveToFragment(new EAAttachmentsFragment(),b);
					break;
				case "text":
					moveToFragment(new EAViewTextFragment(),b);
					break;
				case "print":
					moveToFragment(new EAPrintFragment(),b);
					break;
				case "assign":
					moveToFragment(new EAViewAssignFragment(),b);
					break;
				default:
					break;
				}
			}
		}else if(b!=null && b.containsKey("IS_FROM_INBOX")){
			moveToFragment(new EASearchResultFragment(),b);
		}else{
			finish();
		}
		// The title is applied independently of routing, so it is set even when the screen is
		// finishing.
		if(b!=null && b.getString("title")!=null){
			text_actionbar_title.setText(b.getString("title"));
		}
	}
	 
	// Assigning is allowed for company users, or for dealers of the BlueStar client on product registrations
	private void retrieveWorkQueEntity() {
		String user = CommonUtilities.getInstance().getGroupName(EntityActivity.this);
		// With no group name nothing happens, and the screen stays with an empty frame.
		if(user != null){
			boolean isOk  = user.equalsIgnoreCase("company") 
			|| (isBlueStarClient && user.equalsIgnoreCase("dealer") && getIntent().getExtras().get("entityType").equals("ProductRegistration") );

			if(isOk){
				moveToFragment(new EANewAssignFragment(),getIntent().getExtras());
			}
			else{
				// Closing the dialog with ok also closes the activity.
				CommonUtilities.getInstance().showDialog(EntityActivity.this, null, "info", "Not Allowed", "ok", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
	}

	private void setAppTheme(){
		CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme);
	}
	
	public void moveToFragment(Fragment fragment) {
		try {
			NavigationHandler navHandler = NavigationHandler.getInstance();
			// Each call begins a fresh transaction. Any exception from navigation is printed and
			// swallowed, so a failed navigation leaves the current fragment in place.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			navHandler.navigateToFragment(R.id.content_frame_entity_activity,getFragmentManager(), ft, fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void moveToFragment(Fragment fragment,Bundle bundle) {
		try {
			NavigationHandler navHandler = NavigationHandler.getInstance();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			navHandler.navigateToFragment(R.id.content_frame_entity_activity,getFragmentManager(), ft, fragment, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Converts hyphenated month-day-year text into day, short month name and two-digit year, with
	 * the month name in the default locale. It returns null when parsing fails.
	 */
	public String getDateFormat(String currentDate)
	{
		Date date = null;
		SimpleDateFormat dateFormat;
		String dateFormatedString = null;
		try {
			date = new SimpleDateFormat("MM-dd-yyyy").parse(currentDate);
			dateFormat = new SimpleDateFormat("dd MMM yy");
			dateFormatedString =  dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateFormatedString;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.entity_activity_menu, menu);
		
		
		// Each menu item's action view is searched separately for the id txt_filter_icon, which
		// yields two distinct TextViews. Both start hidden.
		View menu_activity_view = menu.findItem(R.id.filter_icon_item).getActionView();
		View menu_activity_view_attachment = menu.findItem(R.id.attachment_icon_item).getActionView();
		txt_filter_icon= (TextView) menu_activity_view.findViewById(R.id.txt_filter_icon);
		txt_attachment_icon= (TextView) menu_activity_view_attachment.findViewById(R.id.txt_filter_icon);
		txt_filter_icon.setTypeface(typeface);
		txt_attachment_icon.setTypeface(typeface);
		txt_filter_icon.setVisibility(View.GONE);
		txt_attachment_icon.setVisibility(View.GONE);
		
		
		CXBranding.getInstance().setActionBarBackArrowColor(this, txt_filter_icon);
		CXBranding.getInstance().setActionBarBackArrowColor(this, txt_attachment_icon);
		
		
		
		return true;
	}
	public void handleFailureData(ResponseMeta meta) {

		try{
			// Joins the short description of every app message, each followed by a newline, into
			// one dialog. A null meta or an empty message list shows nothing.
			if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
				String metaStr = "";
				for(int i = 0; i < meta.getAppMessages().size(); i++){
					metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
				}
				CommonUtilities.getInstance().showDialog(EntityActivity.this, null,
						getString(R.string.PF_INFO), metaStr,getString(R.string.PF_OK));
			}
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	@Override
	public void onBackPressed() {
		// With at most one entry the activity is finished first, so backing out of the first
		// fragment closes the screen instead of leaving an empty frame.
		if(getFragmentManager().getBackStackEntryCount()<=1){
			finish();
		}
		super.onBackPressed();
	}
}
