/*
 * Lets the user pick one email template from lists passed in by the starting screen and hands the
 * choice back as a result. onCreate reads two parallel string lists from the intent extras and
 * shows the codes in a ListView under a branded custom action bar. A tap returns the code and the
 * id at the same position with RESULT_OK and closes the screen. The back arrow and the back key
 * close it without a result, and every exit uses the same slide-out animation.
 */
package com.selvimex.entityactivity.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;

import java.util.ArrayList;

public class EmailTemplatesActivity extends Activity {
	ListView listview_templates;
	ArrayList<String> templatesCodeList;
	ArrayList<String> templatesIdsList;
	public TextView text_actionbar_title,text_back_arrow_img,txt_actionbar_filter_icon;
	Typeface typeface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated layout and the action bar
		// pick it up.
		setAppTheme();
		setContentView(R.layout.activity_email_templates);
		
		// The font is loaded through this screen's own assets.
		typeface = Typeface.createFromAsset(getAssets(),"fonts/ccmize.ttf");
		listview_templates = (ListView) findViewById(R.id.listview_templates);
		// The lists are taken only when both extras are present. If either is missing, both fields
		// stay null and the list gets no adapter.
		if(getIntent().getSerializableExtra("TEMPLATES_LIST")!=null && getIntent().getSerializableExtra("TEMPLATES_IDS_LIST")!=null){
			templatesCodeList = (ArrayList<String>) getIntent().getSerializableExtra("TEMPLATES_LIST");
			templatesIdsList = (ArrayList<String>) getIntent().getSerializableExtra("TEMPLATES_IDS_LIST");
		}

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		View customViewActionBar = mInflater.inflate(R.layout.actionbar_entity_activity_layout, null);
		
		text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.txt_title);
		txt_actionbar_filter_icon = (TextView) customViewActionBar.findViewById(R.id.txt_actionbar_filter_icon);
		text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_cross_Image);
		text_actionbar_title.setText("Templates");
		text_actionbar_title.setTypeface(null,Typeface.BOLD);
		
		text_back_arrow_img.setText(R.string.arrow_left8);
		text_back_arrow_img.setTypeface(typeface);
		txt_actionbar_filter_icon.setTypeface(typeface);
		txt_actionbar_filter_icon.setVisibility(View.GONE);
		
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing here sets no result, so the caller receives RESULT_CANCELED.
				finish();
				overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
			}
		});
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
		
		// The custom view is attached only after the branding colors have been applied to it.
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);
		
		if(templatesCodeList!=null){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,android.R.id.text1, templatesCodeList);
			listview_templates.setAdapter(adapter);
		}
		listview_templates.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				
				// The tapped position indexes both lists, so the ids list must hold each code's id
				// at the same index; for example, position 2 returns the third code and the third
				// id.
				intent.putExtra("ACTIVITY_EMAIL_TEMPLATE_CODE", templatesCodeList.get(position));
				intent.putExtra("ACTIVITY_EMAIL_TEMPLATE_ID", templatesIdsList.get(position));
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
			}
		});
	}
	private void setAppTheme(){
		CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super so the slide animation replaces the default closing one.
		overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
	}
}
