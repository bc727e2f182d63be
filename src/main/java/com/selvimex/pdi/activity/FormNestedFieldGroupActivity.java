package com.selvimex.pdi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.pdi.R;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.NestedFieldGroupFragment;

/**
 * Shows one nested field group of the inspection form (NestedFieldGroupFragment) on a screen of
 * its own. The intent extras (NESTED_FIELD_LIST_ID, NESTED_FIELD_LIST_ALIAS_ID, FORM_STATUS) go to
 * the fragment; the action bar shows the section group and section names that the fragment
 * sets.
 */
public class FormNestedFieldGroupActivity extends Activity {

	public static FormNestedFieldGroupActivity activityInstance;
	public TextView txtSection, txtSectionGroup, txtCloseIcon;
	public FormAttachmentsView formAttachmentsView;
	private FrameLayout frameView;
	private Typeface typeface;

	public static FormNestedFieldGroupActivity getInstance() {
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so getInstance already returns this activity while the
		// fragment is created.
		activityInstance = this;
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

		frameView = new FrameLayout(this);
		frameView.setId(R.id.frame_fieldgroup);
		setContentView(frameView);
		InspectionSpecs.getInstance().setFormContainerID(this, R.id.frame_fieldgroup);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		setUpActionBar();
		moveToFragment();
	}

	public void setUpActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		View customViewActionBar = LayoutInflater.from(this).inflate(R.layout.nested_field_actionbar_layout, null);
		txtCloseIcon = (TextView) customViewActionBar.findViewById(R.id.txtCloseIcon);
		txtCloseIcon.setTypeface(typeface);
		txtSectionGroup = (TextView) customViewActionBar.findViewById(R.id.txtSectionGroup);
		txtSection = (TextView) customViewActionBar.findViewById(R.id.txtSection);
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		CXBranding.getInstance().setActionBarTitleColor(this, txtSectionGroup);
		CXBranding.getInstance().setActionBarTitleColor(this, txtSection);
		CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

		txtCloseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	public void moveToFragment() {
		try {
			NestedFieldGroupFragment newFragment = new NestedFieldGroupFragment();
			NavigationHandler.getInstance().navigateToFragment(R.id.frame_fieldgroup, getFragmentManager(),
					getFragmentManager().beginTransaction(), newFragment, getIntent().getExtras());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns to the form with RESULT_OK, so the caller redraws the group.
	 */
	private void close() {
		setResult(RESULT_OK, getIntent());
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() > 1) {
			super.onBackPressed();
		} else {
			close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityInstance = this;
		InspectionSpecs.getInstance().setFormContainerID(this, R.id.frame_fieldgroup);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		InspectionSpecs.getInstance().setFormContainerID(this, R.id.frame_fieldgroup);
		// Codes 0 and 1099 are attachment picks; the rest go to the form's list fragment.
		if (requestCode == 0 || requestCode == 1099) {
			if (formAttachmentsView != null) {
				formAttachmentsView.onActivityResult(requestCode, resultCode, data);
			}
		} else if (ExpandableListFragment.getInstance() != null) {
			ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}
}
