package com.selvimex.pdi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormTableViewPagerAdapter;
import com.selvimex.pdi.fragment.ExpandableListFragment;

import java.util.List;

/**
 * Shows the rows (or, for other tables, the columns) of one table field of the inspection form as
 * pages of a ViewPager, one FormTableViewPagerAdapter page each. The intent extras are FIELD_ID,
 * FIELD_ALIAS_ID, TABLE_TYPE, IS_DISPLAY_LABEL, FORM_STATUS and, optionally, TABLE_ROW_POSITION,
 * the page to open on. It returns RESULT_OK so that the caller draws the table again.
 */
public class FormTableViewActivity extends Activity {

	private static FormTableViewActivity activityInstance;
	public ViewPager tableViewPager;
	public FormTableViewPagerAdapter formTableViewPagerAdapter;
	public FormAttachmentsView formAttachmentsView;
	public TextView txtSection, txtSectionGroup, txtCloseIcon;
	private Typeface typeface;

	/**
	 * Where the table field stands in the form: section group, section and field index.
	 */
	private int groupIndex, childIndex, fieldIndex;

	public static FormTableViewActivity getInstance() {
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityInstance = this;
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

		tableViewPager = new ViewPager(this);
		tableViewPager.setId(View.generateViewId());
		setContentView(tableViewPager);
		InspectionSpecs.getInstance().setFormContainerID(this, tableViewPager.getId());
		typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		setUpActionBar();
		loadTable();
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

	/**
	 * Finds the table field of the current form and pages through its rows.
	 */
	private void loadTable() {
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		int fieldId = extras.getInt("FIELD_ID", -1);
		String aliasId = extras.getString("FIELD_ALIAS_ID");
		String tableType = extras.getString("TABLE_TYPE");
		String formStatus = extras.getString("FORM_STATUS");
		boolean isDisplayLabel = extras.getBoolean("IS_DISPLAY_LABEL", false);

		if (MainActivity.getMainActivityInstance() == null || MainActivity.getMainActivityInstance().getInspectionForm() == null) {
			return;
		}
		Form form = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
		Field field = findField(form, fieldId, aliasId);
		if (field == null) {
			return;
		}
		if (txtSectionGroup != null && field.getLabel() != null && field.getLabel().getIntl() != null && !field.getLabel().getIntl().isEmpty()) {
			txtSectionGroup.setText(field.getLabel().getIntl().get(0).getName());
		}
		List<Field> pages = ("dataTable".equalsIgnoreCase(tableType) && field.getInstance() != null) ? field.getInstance() : field.getFieldList();
		if (pages == null) {
			return;
		}
		formTableViewPagerAdapter = new FormTableViewPagerAdapter(this, field, pages, formStatus, groupIndex, childIndex, fieldIndex,
				false, false, fieldId, tableType, FormFragment._tableType, isDisplayLabel);
		tableViewPager.setAdapter(formTableViewPagerAdapter);
		int position = extras.getInt("TABLE_ROW_POSITION", 0);
		if (position > 0 && position < pages.size()) {
			tableViewPager.setCurrentItem(position);
		}
	}

	/**
	 * The field with this alias (or, without an alias, this id), searched through the section
	 * groups and then through the form's own fields; records where it was found.
	 */
	private Field findField(Form form, int fieldId, String aliasId) {
		if (form == null) {
			return null;
		}
		if (form.getSectionGroups() != null) {
			for (int i = 0; i < form.getSectionGroups().size(); i++) {
				if (form.getSectionGroups().get(i).getSections() == null) {
					continue;
				}
				for (int j = 0; j < form.getSectionGroups().get(i).getSections().size(); j++) {
					List<Field> fields = form.getSectionGroups().get(i).getSections().get(j).getFields();
					if (fields == null) {
						continue;
					}
					for (int k = 0; k < fields.size(); k++) {
						Field found = findIn(fields.get(k), fieldId, aliasId);
						if (found != null) {
							groupIndex = i;
							childIndex = j;
							fieldIndex = k;
							return found;
						}
					}
				}
			}
		}
		if (form.getFields() != null) {
			for (int k = 0; k < form.getFields().size(); k++) {
				Field found = findIn(form.getFields().get(k), fieldId, aliasId);
				if (found != null) {
					groupIndex = k;
					return found;
				}
			}
		}
		return null;
	}

	private Field findIn(Field field, int fieldId, String aliasId) {
		if (field == null) {
			return null;
		}
		boolean matches = aliasId != null ? aliasId.equals(field.getAlias())
				: (fieldId >= 0 && String.valueOf(fieldId).equals(String.valueOf(field.getId())));
		if (matches) {
			return field;
		}
		if (field.getFieldList() != null) {
			for (Field child : field.getFieldList()) {
				Field found = findIn(child, fieldId, aliasId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns to the form with RESULT_OK, so the caller redraws the table.
	 */
	private void close() {
		setResult(RESULT_OK, getIntent());
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityInstance = this;
		InspectionSpecs.getInstance().setFormContainerID(this, tableViewPager.getId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		InspectionSpecs.getInstance().setFormContainerID(this, tableViewPager.getId());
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
