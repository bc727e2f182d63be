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
import com.selvimex.pdi.fragment.FormTableRowsFragment;

/**
 * Lists the rows of a data table of the inspection form (FormTableRowsFragment) on a screen of
 * its own. The intent extras (FIELD_ID, FIELD_ALIAS_ID, TABLE_TYPE, IS_DISPLAY_LABEL, FORM_STATUS)
 * go to the fragment; the action bar shows the section group and section names that the fragment
 * sets. A row opens in FormTableViewActivity, and the list is drawn again when it returns.
 */
public class FormTableRowsActivity extends Activity {

	private static final String KEY_FRAME_VIEW_ID = "frameViewId";
	private static FormTableRowsActivity activityInstance;
	public TextView txtSection, txtSectionGroup, txtCloseIcon;
	private FrameLayout frameView;
	private Typeface typeface;

	public static FormTableRowsActivity getInstance() {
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
		frameView.setId(savedInstanceState != null
				? savedInstanceState.getInt(KEY_FRAME_VIEW_ID, View.generateViewId())
				: View.generateViewId());
		setContentView(frameView);
		InspectionSpecs.getInstance().setFormContainerID(this, frameView.getId());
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
			FormTableRowsFragment newFragment = new FormTableRowsFragment();
			NavigationHandler.getInstance().navigateToFragment(frameView.getId(), getFragmentManager(),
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_FRAME_VIEW_ID, frameView.getId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityInstance = this;
		InspectionSpecs.getInstance().setFormContainerID(this, frameView.getId());
	}
}
