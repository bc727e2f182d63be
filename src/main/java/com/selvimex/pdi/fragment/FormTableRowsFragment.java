package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.google.gson.Gson;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormTableRowsActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.adapter.TableRowsAdapter;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dalnelio.niltonvasques.com.dalnelio.DalneLio;

/**
 * Shows the rows and the footer of a table field of the inspection form.
 */
public class FormTableRowsFragment extends Fragment {
	/**
	 * Set in onCreateView and returned by getInstance(); it is null until a view has been created
	 * and then refers to the last fragment that created one.
	 */
	private static FormTableRowsFragment instance;
	public SpinnerAdapter adapter;
	protected Form mForm;
	/**
	 * Loading dialog shared by the render, add and delete tasks; showProgress replaces it and
	 * renderTablefooter dismisses it once the footer is built.
	 */
	public ProgressDialog progressBar;
	private TextView textTitle;
	public LinearLayout fieldGroupTextLayout;
	public LinearLayout fieldGroupsLayout;
	public TextView labelTxt;
	public TextView tvSpinner;
	CardView ll_footer_card_view;
	LinearLayout ll_footer_layout;
	FloatingActionButton fab_button_table_row;
	TextView fab_icon_plus;
	MZVerticalListView listView_table_rows;
	/**
	 * Master Inspection ID
	 */
	public String master_id;
	/**
	 * Master Inspection Code
	 */
	public String master_InspectionCode;

	/**
	 * Set by getField in section-group forms to the position of the section that holds the table;
	 * in field-only forms setFields uses it as the index of the top-level field.
	 */
	public int childIndex;

	/**
	 * Set by getField to the position of the section group that holds the table.
	 */
	public int groupIndex;
	private LinearLayout mainLayout;
	private TextView subTitle;
	protected String mID;
	public InspectionForm inspectionForm;
	public Button fieldGroupSpinnerArrow;
	public String inspFormStatus;
	public String inspFormStatusName;
	public List<String> questionArray = new ArrayList<String>();
	public List<String> questionStatus = new ArrayList<String>();
	TextView txt_footer_label;
	TextView txt_footer_label_value;
	/**
	 * Total Questions Count
	 */
	public int totalQuestions = 0;
	/**
	 * Current Question
	 */
	public int currQuestion = 0;
	/**
	 * Value of the table field's "tableType" attribute, or "blockTable" when none is set; only
	 * "dataTable" enables the add button and row deletion.
	 */
	String tableType;
	/**
	 * Both indices are set by getField to the table's position inside its section: the field and
	 * then the child within that field.
	 */
	public int fieldGroupIndex = 0;
	public int subFieldGroupIndex = 0;
	public Button tvSpinnerArrow;
	public boolean isSubFieldGroupIndexAvailable = false;
	public boolean isFieldGroupIndexAvailable = false;
	/**
	 * Table field resolved by getField in onCreateView; renderTableRows reads its children, so it
	 * must be non-null before the render task runs.
	 */
	Field currentField;
	protected boolean mOverwrite = true;
	/**
	 * List Items
	 */
	public List<List<Field>> listItems = new ArrayList<List<Field>>();
	/**
	 * Anonymous FormFragment that setFields uses to render the chosen fields into mainLayout and
	 * load their catalogs.
	 */
	private FormFragment formFragment = new FormFragment() {
	};
	/**
	 * Numeric id taken from a non-negative "FIELD_ID" argument; stays -1 otherwise. getField
	 * compares it with field ids in section-group forms.
	 */
	public int fieldID = -1;
	/**
	 * Alias from the "FIELD_ALIAS_ID" argument, used to find the table in field-only forms and
	 * passed on to the row detail screen.
	 */
	String fieldAliasID;
	/**
	 * The same list object as allTableFields, assigned in renderTableRows. The add and delete
	 * tasks change it in place, so the changes land directly in the form's field tree.
	 */
	List<Field> fieldsAddDeletRow = null;
	boolean isOncreateCalled = false;
	/**
	 * Guards shared by the alias-based getField overloads. While one is true, the search does not
	 * enter the instance list of another field of that kind. Callers reset both to false before a
	 * top-level search.
	 */
	boolean isPrevAddEnabled = false;
	boolean isPrevDynamicEnabled = false;

	/**
	 * Returns the fragment that most recently created its view, or null if none has.
	 */
	public static FormTableRowsFragment getInstance() {
		return instance;
	}

	/**
	 * Id and alias of the "footer" child recorded by getTableFooterList and sent to the footer
	 * edit screen; they stay -1 and null when the table has no footer child.
	 */
	int footerId = -1;
	String footerAlias = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.table_row_list_fragment,
				container, false);
		// Published before any lookups so that code started from here, and later callers, can
		// reach this fragment through getInstance().
		instance = this;

		// The add button's plus glyph is drawn with an icon font loaded from
		// FormTableRowsActivity's assets.
		Typeface typeface_images = Typeface.createFromAsset(
				FormTableRowsActivity.getInstance().getAssets(),
				"fonts/ccmize.ttf");
		fieldGroupSpinnerArrow = (Button) rootView
				.findViewById(R.id.fieldGroupSpinnerArrow);
		fab_button_table_row = (FloatingActionButton) rootView
				.findViewById(R.id.fab_button_table_row);
		fieldGroupTextLayout = (LinearLayout) rootView
				.findViewById(R.id.fieldGroupTextLayout);
		ll_footer_card_view = (CardView) rootView
				.findViewById(R.id.ll_footer_card_view);
		textTitle = (TextView) rootView.findViewById(R.id.textTitle);
		subTitle = (TextView) rootView.findViewById(R.id.subTitle);
		labelTxt = (TextView) rootView.findViewById(R.id.labelTxt);
		fab_icon_plus = (TextView) rootView.findViewById(R.id.fab_icon_plus);
		fab_icon_plus.setTypeface(typeface_images);
		newFabFrameLayout = (FrameLayout) rootView.findViewById(R.id.newFabFrameLayout);
		listView_table_rows = (MZVerticalListView) rootView
				.findViewById(R.id.listView_table_rows);
		mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
		ll_footer_layout = (LinearLayout) rootView
				.findViewById(R.id.ll_footer_layout);
		fieldGroupsLayout = (LinearLayout) rootView
				.findViewById(R.id.fieldGroupsLayout);
		tvSpinner = (TextView) rootView.findViewById(R.id.tvSpinner);
		// The options menu is turned off only when InspectionFormActivity exists and was opened
		// from the form builder; in every other case it is on.
		if (InspectionFormActivity.getInstance() != null
				&& InspectionFormActivity.getInstance().isFromFormBuilder) {
			setHasOptionsMenu(false);
		} else {
			setHasOptionsMenu(true);
		}
		// The dialog shown here stays up until the first render task finishes and
		// renderTablefooter dismisses it.
		showProgress();
		isOncreateCalled = true;
		// The form definition comes from the inspection form held by MainActivity, the same object
		// that the add and delete tasks later update through ValidationHelper.
		inspectionForm = MainActivity.getMainActivityInstance()
				.getInspectionForm();
		mForm = MainActivity.getMainActivityInstance().getInspectionForm()
				.getFormInstance().getFormDefinition().getForm();
		// FIELD_ID and FORM_STATUS are read together and only when the id is zero or more.
		// Otherwise fieldID stays -1 and inspFormStatus stays null, and enableOrDisableFields
		// treats a null status as editable unless the entity lock applies.
		if (getArguments() != null && getArguments().containsKey("FIELD_ID")
				&& getArguments().getInt("FIELD_ID") >= 0) {
			fieldID = getArguments().getInt("FIELD_ID");
			inspFormStatus = getArguments().getString("FORM_STATUS");
		}
		if (getArguments() != null
				&& getArguments().containsKey("FIELD_ALIAS_ID")
				&& getArguments().getString("FIELD_ALIAS_ID") != null) {
			fieldAliasID = getArguments().getString("FIELD_ALIAS_ID");
		}
		// isDisplayLabelEnabled becomes true only when the argument is present and true; otherwise
		// it keeps its default of false.
		if (getArguments() != null
				&& getArguments().containsKey("IS_DISPLAY_LABEL")
				&& getArguments().getBoolean("IS_DISPLAY_LABEL")) {
			isDisplayLabelEnabled = getArguments().getBoolean(
					"IS_DISPLAY_LABEL");
		}
		// Besides returning the table, getField sets labelTxt, and in section-group forms it also
		// sets the four position fields used by setFields.
		currentField = getField();
		if (currentField != null) {
			// Only a "dataTable" shows the add button; "blockTable", which is the default, and any
			// other value hide it.
			tableType = getTableType(currentField.getAttrs());
			if (tableType != null
					&& tableType.equalsIgnoreCase("dataTable")) {
				newFabFrameLayout.setVisibility(View.VISIBLE);
			}else{
				newFabFrameLayout.setVisibility(View.GONE);
			}
			// The label set by getField becomes the header title without "&nbsp;". An empty label
			// shows "Table".
			if (labelTxt != null
					&& labelTxt.getText() != null
					&& (!labelTxt.getText().toString().isEmpty() || labelTxt
							.getText().toString().equalsIgnoreCase("Enter Field Name"))) {
				FormTableRowsActivity.getInstance().txtSectionGroup
						.setText(labelTxt.getText().toString()
								.replace("&nbsp;", ""));
			} else {
				FormTableRowsActivity.getInstance().txtSectionGroup
						.setText("Table");
			}
			// Client-specific subtitle built from the extension of the equipment at
			// FormDefinitionFragment.sectionGroupIndex. For example, extension values "A", "2" and
			// "S1" give "Location:A | Level:2 | Section:S1", and a null value leaves its slot
			// empty after the label.
			if (Utils.getInstance().isAClient("lp")) {
				String subSectionTitle = "";
				InspectionForm inspectionForm = MainActivity
						.getMainActivityInstance().getInspectionForm();
				// The size checks keep the get call within range. When they fail, the subtitle
				// stays an empty string but is still set and made visible.
				if (inspectionForm != null
						&& inspectionForm.getInspectionEquipments() != null
						&& FormDefinitionFragment.sectionGroupIndex != -1
						&& inspectionForm.getInspectionEquipments().size() > 0
						&& inspectionForm.getInspectionEquipments().size() > FormDefinitionFragment.sectionGroupIndex) {
					Extension extension = inspectionForm
							.getInspectionEquipments()
							.get(FormDefinitionFragment.sectionGroupIndex)
							.getExtension();
					subSectionTitle = "Location:";
					if (extension != null && extension.getExtn09Value() != null) {
						subSectionTitle += extension.getExtn09Value();
					}
					subSectionTitle += " | Level:";
					if (extension != null && extension.getExtn08Value() != null) {
						subSectionTitle += extension.getExtn08Value();
					}
					subSectionTitle += " | Section:";
					if (extension != null && extension.getExtn10Value() != null) {
						subSectionTitle += extension.getExtn10Value();
					}
				}
				FormTableRowsActivity.getInstance().txtSection
						.setText(subSectionTitle);
				FormTableRowsActivity.getInstance().txtSection
						.setVisibility(View.VISIBLE);
				FormTableRowsActivity.getInstance().txtSection.setTextSize(12);
			}
		}
		// A read-only status or an entity lock hides the add button even for a data table,
		// overriding the choice made above.
		if (!enableOrDisableFields()) {
			newFabFrameLayout.setVisibility(View.GONE);
		}
		// Marks the form as edited before the row is added in the background; the add task then
		// starts a new render task to refresh the rows and the footer.
		fab_button_table_row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExpandableListFragment.isEdited = true;
				AddRowDynamicAsyncTask dynamicAsyncTask = new AddRowDynamicAsyncTask();
				dynamicAsyncTask.execute();
			}
		});
		// Opens the row detail screen for the tapped position. The id, alias, table type, label
		// flag and status are passed so that screen can find the same table, and the result
		// returns to FormTableRowsActivity under request code 1949.
		listView_table_rows
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								FormTableRowsActivity.getInstance(),
								FormTableViewActivity.class);
						Bundle b = new Bundle();
						b.putInt("FIELD_ID", fieldID);
						b.putString("FIELD_ALIAS_ID", fieldAliasID);
						b.putString("TABLE_TYPE", tableType);
						b.putBoolean("IS_DISPLAY_LABEL", isDisplayLabelEnabled);
						b.putString("FORM_STATUS", inspFormStatus);
						b.putInt("TABLE_ROW_POSITION", position);
						intent.putExtras(b);
						FormTableRowsActivity.getInstance().startActivityForResult(intent,
								1949);
					}
				});

		// Deletion is offered only when editing is allowed, the table is a "dataTable" and the
		// position is above 0, so the first row cannot be deleted from here.
		listView_table_rows
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (enableOrDisableFields() && position > 0 && tableType != null
								&& tableType.equalsIgnoreCase("dataTable")) {
							showOptionsDialog(position);
						}
						// Returning true consumes every long press, including those that show no
						// dialog, so no item click follows it.
						return true;
					}
				});

		listView_table_rows.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside
			// ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// First render of this view; onResume starts another render task each time the fragment
		// resumes, which includes right after it is first created.
		new RowFooterRenderAsyncTask().execute();
		// The back key closes the whole FormTableRowsActivity, not only this fragment.
		addBackKeyListener(rootView);
		return rootView;
	}
	/**
	 * Loads the table's children off the UI thread, then rebuilds the row adapter and footer on
	 * the UI thread. A new instance is started on creation, on each resume and after each add or
	 * delete.
	 */
	private class RowFooterRenderAsyncTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// A dialog is shown only when one exists and is hidden; renderTablefooter dismisses it
			// at the end of onPostExecute.
			if (progressBar != null && !progressBar.isShowing()) {
				showProgress();
			}
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Any exception is only logged, so onPostExecute still runs with whatever
				// allTableFields holds at that point.
				renderTableRows();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// getTableRowList chooses which children become list items based on tableType; a null
			// allTableFields gives an empty list.
			TableRowsAdapter tableRowsAdapter = new TableRowsAdapter(
					FormTableRowsActivity.getInstance(), getTableRowList(allTableFields),
					allTableFields, tableType);
			listView_table_rows.setAdapter(tableRowsAdapter);
			// The footer is rebuilt from scratch on every run and ends by dismissing progressBar.
			renderTablefooter();
		}
	}
	/**
	 * Appends one row to the data table in the background, then starts a new render task so the
	 * list and footer show it.
	 */
	private class AddRowDynamicAsyncTask extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Failures are only logged; the render task still runs and shows whatever state
				// the list reached.
				addRowFieldDynamically();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (progressBar != null && !progressBar.isShowing()) {
				showProgress();
			}
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			new RowFooterRenderAsyncTask().execute();

		}
	}
	/**
	 * Removes the row at a list position, renumbers the rows after it in the background, and then
	 * starts a new render task.
	 */
	private class DeleteRowDynamicAsyncTask extends
			AsyncTask<String, String, String> {
		/**
		 * List position from the long-press handler, used directly as an index into the row's
		 * instance list; for a data table, list items are exactly those instances.
		 */
		int position;
		public DeleteRowDynamicAsyncTask(int position) {
			this.position = position;
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				deleteSelectedRow(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressBar != null && !progressBar.isShowing()) {
				showProgress();
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			new RowFooterRenderAsyncTask().execute();

		}
	}
	/**
	 * Container of the add button; it is visible only for editable data tables.
	 */
	FrameLayout newFabFrameLayout;
	/**
	 * Forwarded unchanged to the row detail screen.
	 */
	boolean isDisplayLabelEnabled;

	/**
	 * Shows a one-item menu; choosing "Delete" (index 0) opens a confirmation before anything is
	 * removed. Back or a tap outside closes the menu without changes.
	 */
	public void showOptionsDialog(final int position) {
		String[] temp = { "Delete" };
		AlertDialog.Builder alert = new AlertDialog.Builder(
				FormTableRowsActivity.getInstance());
		alert.setItems(temp, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					displayItemDeleteConfirmationMessage(position);
				}
			}
		});
		AlertDialog dialog = alert.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * The positive button marks the form as edited and starts the delete task for the captured
	 * position; the negative button only cancels the dialog. Title, message and button texts come
	 * from string resources.
	 */
	private void displayItemDeleteConfirmationMessage(final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(
				FormTableRowsActivity.getInstance()).create();
		alertDialog.setTitle(this.getString(R.string.MSG_INFO));
		alertDialog.setMessage(this.getString(R.string.delete_msg));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				this.getString(R.string.MSG_OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						ExpandableListFragment.isEdited = true;
						DeleteRowDynamicAsyncTask dynamicAsyncTask = new DeleteRowDynamicAsyncTask(position);
						dynamicAsyncTask.execute();
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				this.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.cancel();
					}

				});
		alertDialog.show();
	}
	/**
	 * Detects the back key and finishes the table rows activity.
	 * 
	 * @param view
	 *            This holds the view.
	 */

	public void addBackKeyListener(View view) {
		// Key events go to the focused view, so the root must be focusable in touch mode and hold
		// focus for the listener below to receive the back key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Only ACTION_UP finishes the activity, so the key-down event returns false
					// and passes on, and the activity is finished once per press.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						FormTableRowsActivity.getInstance().finish();
						return true;
					}
				}
				return false;
			}
		});

	}
	
	/**
	 * Renders again on every resume, for example after returning from the row detail or footer
	 * edit screen, so changes made there become visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		new RowFooterRenderAsyncTask().execute();
	}

	/**
	 * Creates a new indeterminate, non-cancelable dialog on FormTableRowsActivity with the custom
	 * progress layout and stores it in progressBar for later dismissal.
	 */
	private void showProgress() {
		if (progressBar != null) {
			progressBar = null;
		}
		progressBar = ProgressDialog.show(FormTableRowsActivity.getInstance(), null,
				null, true, false);
		progressBar.setContentView(R.layout.progress);
		TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);
		// The loading text is replaced only when LocalizationHelper returns a non-null value for
		// the resource string; otherwise the layout's own text stays.
		if (LocalizationHelper.getMessageDisplayValue(FormTableRowsActivity
				.getInstance().getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			bar.setText(LocalizationHelper.getMessageDisplayValue(FormTableRowsActivity
					.getInstance().getResources()
					.getString(R.string.Label_LoadingPlsWait)));
		}
	}
	List<Field> footerFieldList;
	/**
	 * Builds the footer. Each visible footer field gets an inflated label and value item, and
	 * formula fields also start a CalculateFormulasAsyncTask. If a visible field is editable and
	 * the form allows editing, a divider and an "Edit" button are added that open
	 * FormTableViewActivity in "footer" mode. It changes views, so it must run on the UI thread,
	 * as it does from onPostExecute.
	 */
	private void renderTablefooter() {
		LinearLayout table_footer_item_layout;
		LayoutInflater _inflater;
		_inflater = (LayoutInflater) FormTableRowsActivity.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cleared first so that repeated renders replace the footer items instead of adding to
		// them.
		ll_footer_layout.removeAllViews();
		if (allTableFields != null) {
			List<Field> footerFieldList;
			// This call also records footerId and footerAlias, which the Edit button sends on.
			footerFieldList = getTableFooterList(allTableFields);
			if(footerFieldList != null && footerFieldList.size() > 0){
				List<Field> footerColumnFieldsList = new ArrayList<Field>();
				// Flattens the footer's nested levels into one ordered list of fields; see
				// getFooterFieldList.
				footerColumnFieldsList = getFooterFieldList(footerFieldList, 0);
				// Becomes true at the first visible field that is editable; hidden fields never
				// count.
				boolean isEditEnabled = false;
				for (int fieldCount = 0; fieldCount < footerColumnFieldsList.size(); fieldCount++) {
					if (!FormFragment.isFieldHidden(footerColumnFieldsList
							.get(fieldCount).getAttrs())) {
						if(!isEditEnabled && FormFragment.isFieldEditable(footerColumnFieldsList
								.get(fieldCount).getAttrs())
								){
							isEditEnabled = true;
						}
						table_footer_item_layout = (LinearLayout) _inflater
								.inflate(R.layout.table_footer_item_layout, null);

						// These fields are reassigned for every footer item, so after the loop
						// they refer to the last item's views. CalculateFormulasAsyncTask writes
						// its result to the view it was given.
						txt_footer_label = (TextView) table_footer_item_layout
								.findViewById(R.id.txt_footer_label);
						txt_footer_label_value = (TextView) table_footer_item_layout
								.findViewById(R.id.txt_footer_label_value);

						Field columnField = footerColumnFieldsList
								.get(fieldCount);
						if (columnField.getLabel() != null
								&& columnField.getLabel().getIntl() != null
								&& columnField.getLabel().getIntl().size() > 0
								&& columnField.getLabel().getIntl().get(0) != null
								&& columnField.getLabel().getIntl().get(0)
								.getName() != null) {
							txt_footer_label.setText(columnField.getLabel().getIntl().get(0)
									.getName());
						}
						// The stored value is shown at once so the item is not blank while the
						// formula task runs; the task then overwrites this item's value view and
						// saves the result into the field.
						if (columnField.getFormula() != null
								&& !columnField.getFormula().isEmpty()) {
							txt_footer_label_value.setText(columnField.getValue());
							CalculateFormulasAsyncTask calculateFooterAsyncTask = new CalculateFormulasAsyncTask(columnField, footerColumnFieldsList, txt_footer_label_value);
							calculateFooterAsyncTask.execute();
						}else if(columnField.getValue() != null){
							txt_footer_label_value.setText(columnField.getValue());
						}else{
							txt_footer_label_value.setText("");
						}
						ll_footer_layout.addView(table_footer_item_layout);

					}
				}
				// The Edit button needs both a visible editable field and a form status that
				// allows editing.
				if(isEditEnabled && enableOrDisableFields()){
					LinearLayout.LayoutParams layoutParamsView = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1);
					View viewLine  = new View(FormTableRowsActivity.getInstance());
					viewLine.setLayoutParams(layoutParamsView);
					viewLine.setBackgroundColor(FormTableRowsActivity.getInstance().getResources()
							.getColor(R.color.insp_new_field_title_color));
					ll_footer_layout.addView(viewLine);
					TextView txtEdit = new TextView(FormTableRowsActivity.getInstance());
					// The Edit button is 100 pixels high, a raw pixel value that is not scaled for
					// screen density.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							100);
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					txtEdit.setText("Edit");
					txtEdit.setTextSize(16);
					txtEdit.setGravity(Gravity.CENTER_HORIZONTAL);
					txtEdit.setLayoutParams(layoutParams);
					txtEdit.setPadding(5, 5, 5, 5);
					txtEdit.setBackgroundColor(FormTableRowsActivity.getInstance().getResources()
							.getColor(R.color.footer_bg_color));
					txtEdit.setTextColor(FormTableRowsActivity.getInstance().getResources()
							.getColor(R.color.insp_new_field_title_color));
					txtEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									FormTableRowsActivity.getInstance(),
									FormTableViewActivity.class);
							Bundle b = new Bundle();
							b.putInt("FIELD_ID", footerId);
							b.putString("FIELD_ALIAS_ID", footerAlias);
							b.putString("TABLE_TYPE", "footer");
							b.putString("PREV_TABLE_TYPE", tableType);
							b.putString("FORM_STATUS", inspFormStatus);
							intent.putExtras(b);
							// Started with startActivity rather than for a result; changes made
							// there appear through the render task that onResume starts.
							startActivity(intent);
						}
					});
					ll_footer_layout.addView(txtEdit);
				}
			}
		}
		// Ends the loading dialog from onCreateView or from the onPreExecute of the render, add or
		// delete task.
		if(progressBar != null && progressBar.isShowing())
			progressBar.dismiss();
	}

	/**
	 * Collects the fields two levels below each entry, in order, skipping null entries and empty
	 * lists. For example, an entry whose children are C1 {f1, f2} and C2 {f3} gives [f1, f2, f3].
	 * An empty input gives an empty list.
	 */
	private List<Field> getFooterFieldList(List<Field> fieldList, int numRows) {
		List<Field> fieldList1 = new ArrayList<Field>();
		if(fieldList.size() > 0){
			for(int count = 0; count < fieldList.size(); count++){
				if(fieldList.get(count) != null
						&& fieldList.get(count).getFieldList() != null
						&& fieldList.get(count).getFieldList().size() > 0){
					for(int countColumn = 0; countColumn < fieldList.get(count).getFieldList().size(); countColumn++){
						if(fieldList.get(count) != null
								&& fieldList.get(count).getFieldList().get(countColumn) != null
								&& fieldList.get(count).getFieldList().get(countColumn).getFieldList() != null
								&& fieldList.get(count).getFieldList().get(countColumn).getFieldList().size() > 0){
							fieldList1.addAll(fieldList.get(count).getFieldList().get(countColumn).getFieldList());
						}
					}
				}
			}
		}
		return fieldList1;
	}

	/**
	 * Sizes a ListView so that all rows fit without scrolling. Each adapter view is measured with
	 * the list width as an UNSPECIFIED hint and unbounded height, the heights are summed, and one
	 * divider is added per gap. For example, rows of 40, 50 and 60 px with a 2 px divider give 150
	 * + 2×2 = 154.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		View view = null;
		// In UNSPECIFIED mode the list width is only a hint, so each row reports the width it
		// wants.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);
			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth,
					View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Returns the value of the first attribute named "tableType" (compared ignoring case) whose
	 * value is non-null, and "blockTable" when there is none. attributesList must not be null.
	 */
	private String getTableType(List<FieldProperties> attributesList) {

		String tableType = "blockTable";
		for (int att = 0; att < attributesList.size(); att++) {
			if (attributesList.get(att).getName()
					.equalsIgnoreCase("tableType")
					&& attributesList.get(att).getValue() != null) {
				tableType = attributesList.get(att).getValue();
				break;
			}
		}
		return tableType;
	}

	/**
	 * Points allTableFields and fieldsAddDeletRow at currentField's own child list rather than a
	 * copy, so the add and delete code edits the form structure directly. If currentField is null,
	 * the calling task catches and logs the exception.
	 */
	private void renderTableRows() {
		allTableFields = currentField.getFieldList();
		fieldsAddDeletRow = allTableFields;
	}
	/**
	 * Children of the table field; the code looks among them for entries of type "row" and
	 * "footer".
	 */
	List<Field> allTableFields;
	/**
	 * For a "dataTable", returns the instances of the first "row" child that has any, so each list
	 * item is one added row. For any other table type, every "row" child becomes a list item.
	 * Example: children [row A with instances r1 and r2, footer F] give [r1, r2] for a data table
	 * and [A] for a block table.
	 */
	private List<Field> getTableRowList(List<Field> fieldList) {
		List<Field> rowList = new ArrayList<Field>();
		if(fieldList != null && fieldList.size() > 0){
			for(int i = 0; i < fieldList.size(); i++){
				if(fieldList.get(i).getType() != null 
						&& fieldList.get(i).getType().equalsIgnoreCase("row")){
					if(tableType != null && tableType.equalsIgnoreCase("dataTable")){
						if(fieldList.get(i).getInstance() != null
								&& fieldList.get(i).getInstance().size() > 0){
							rowList.addAll(fieldList.get(i).getInstance());
							break;
						}
					}else{
						if(fieldList.get(i) != null){
							rowList.add(fieldList.get(i));
						}
					}
				}
			}
		}
		return rowList;
	}
	
	/**
	 * Returns the children of the first "footer" child that has any. Every footer child visited
	 * before that also overwrites footerId and footerAlias, so they end up naming the footer whose
	 * children were used, or the last childless footer seen. An empty list means no footer
	 * content.
	 */
	private List<Field> getTableFooterList(List<Field> fieldList) {
		List<Field> fotList = new ArrayList<Field>();
		if(fieldList != null && fieldList.size() > 0){
			for(int i = 0; i < fieldList.size(); i++){
				if(fieldList.get(i).getType() != null 
						&& fieldList.get(i).getType().equalsIgnoreCase("footer")){
					footerId = fieldList.get(i).getId();
					footerAlias = fieldList.get(i).getAlias();
					if(fieldList.get(i).getFieldList() != null
							&& fieldList.get(i).getFieldList().size() > 0){
						fotList.addAll(fieldList.get(i).getFieldList());
						break;
					}
				}
			}
		}
		return fotList;
	}

	/**
	 * Sets the question for Spinner
	 * 
	 * @param groupPos
	 *            The view group position
	 * @param childPos
	 *            The view child position
	 */
	public void setQuestions(int groupPos, int childPos) {
		// Both lists are cleared so that repeated calls rebuild them instead of adding to them.
		questionArray.clear();
		questionStatus.clear();
		for (int i = 0; i < mForm.getSectionGroups().get(groupPos)
				.getSections().get(childPos).getFields().size(); i++) {
			boolean b = false;
			// For "instruction" and "fieldGroup" entries the status comes from their children, and
			// the loop stops at the first child with an error. For example, children whose errors
			// are [no, yes, no] give "true". An entry with no children gives "false".
			if (mForm.getSectionGroups().get(groupPos).getSections()
					.get(childPos).getFields().get(i).getType()
					.equals("instruction")
					|| mForm.getSectionGroups().get(groupPos).getSections()
							.get(childPos).getFields().get(i).getType()
							.equals("fieldGroup")) {
				questionArray.add(mForm.getSectionGroups().get(groupPos)
						.getSections().get(childPos).getFields().get(i)
						.getLabel().getIntl().get(0).getName().toString());
				int fieldListSize = mForm.getSectionGroups().get(groupPos)
						.getSections().get(childPos).getFields().get(i)
						.getFieldList().size();
				for (int j = 0; j < fieldListSize; j++) {
					Field field = mForm.getSectionGroups().get(groupPos)
							.getSections().get(childPos).getFields().get(i)
							.getFieldList().get(j);
					// Each field's status comes from isErrorExists, which checks the validation
					// error map in MainActivity.
					if (isErrorExists(field)) {
						b = true;
						break;
					} else {
						b = false;
					}
				}
			} else {
				questionArray.add(mForm.getSectionGroups().get(groupPos)
						.getSections().get(childPos).getFields().get(i)
						.getLabel().getIntl().get(0).getName().toString());
				Field field = mForm.getSectionGroups().get(groupPos)
						.getSections().get(childPos).getFields().get(i);
				if (isErrorExists(field)) {
					b = true;
				} else {
					b = false;
				}
			}
			if (b) {
				questionStatus.add("true");
			} else {
				questionStatus.add("false");
			}
		}
		// The lists are copied into String arrays of equal length, so SpinnerAdapter gets labels
		// and statuses by index. The adapter and counter are left unchanged when the section has
		// no fields.
		if (questionArray.size() > 0) {
			Object[] mStringArray = questionArray.toArray();
			Object[] mStatusArray = questionStatus.toArray();
			String[] mStringArray1 = new String[questionArray.size()];
			String[] mStatusArray1 = new String[questionStatus.size()];
			for (int ind = 0; ind < mStringArray.length; ind++) {
				mStringArray1[ind] = (String) mStringArray[ind];
				mStatusArray1[ind] = (String) mStatusArray[ind];
			}
			adapter = new SpinnerAdapter(FormTableRowsActivity.getInstance(),
					mStringArray1, mStatusArray1);
			totalQuestions = adapter.getCount();
			// For example, currQuestion 0 with five entries shows "1 of 5".
			tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
		}
	}

	/**
	 * Chooses the fields to show and hands them to formFragment to render into mainLayout, setting
	 * the headers in FormTableRowsActivity on the way. Section-group forms take the child at
	 * fieldGroupIndex and subFieldGroupIndex of the section. Field-only forms pick the source by
	 * available indices and by "isdynamic" attributes, using instance lists for dynamic levels.
	 * The chained get calls have no bounds checks, so every index must be in range.
	 */
	public void setFields(int groupPos, int childPos) {
		List<Field> fields;
		if (mForm != null && mForm.getSectionGroups() != null
				&& mForm.getSectionGroups().size() > 0) {
			// isSingleQuestion must be non-null; it is compared as lower-case text with "true",
			// and single-question mode also shows the question counter layout.
			if (MainActivity.getMainActivityInstance().isSingleQuestion
					.toLowerCase().equals("true")) {
				fieldGroupTextLayout.setVisibility(View.VISIBLE);
				// The type check reads ExpandableListFragment.sectionGroup at groupIndex and
				// childIndex, while the fields come from mForm at groupPos and childPos. Both
				// branches take the same field list, and only the non-fieldGroup branch also
				// rebuilds listItems.
				if (ExpandableListFragment.sectionGroup.get(groupIndex)
						.getSections().get(childIndex).getFields()
						.get(fieldGroupIndex).getType() != null
						&& ExpandableListFragment.sectionGroup.get(groupIndex)
								.getSections().get(childIndex).getFields()
								.get(fieldGroupIndex).getType()
								.equals("fieldGroup")) {
					fields = mForm.getSectionGroups().get(groupPos)
							.getSections().get(childPos).getFields()
							.get(fieldGroupIndex).getFieldList()
							.get(subFieldGroupIndex).getFieldList();
				} else {
					setQuestionsList(groupPos, childPos);
					fields = mForm.getSectionGroups().get(groupPos)
							.getSections().get(childPos).getFields()
							.get(fieldGroupIndex).getFieldList()
							.get(subFieldGroupIndex).getFieldList();

				}
			} else {
				fieldGroupTextLayout.setVisibility(View.GONE);
				// Setting the field list
				fields = mForm.getSectionGroups().get(groupPos).getSections()
						.get(childPos).getFields().get(fieldGroupIndex)
						.getFieldList().get(subFieldGroupIndex).getFieldList();
			}
			// Headers show the section group and section labels with "&nbsp;" removed; each label
			// must have at least one localized name.
			FormTableRowsActivity.getInstance().txtSectionGroup.setText(mForm
					.getSectionGroups().get(groupPos).getLabel().getIntl()
					.get(0).getName().toString().replace("&nbsp;", ""));
			FormTableRowsActivity
					.getInstance().txtSection
					.setText(mForm.getSectionGroups().get(groupPos)
							.getSections().get(childPos).getLabel().getIntl()
							.get(0).getName().toString()
							.replace("&nbsp;", ""));
			// Sets the NA flags from the skip rules of the section group and the section.
			setNAFlagStatus(mForm, groupPos, childPos);

			// The old views are removed before init so that the new fields replace them.
			mainLayout.removeAllViews();
			// This path passes FormTableRowsActivity as the context, while the field-only path
			// below passes MainActivity.getInstance().
			formFragment.init(FormTableRowsActivity.getInstance(), fields,
					mForm, mainLayout, fieldGroupsLayout, inspFormStatus,
					progressBar, groupIndex, childIndex, fieldGroupIndex);

			formFragment.getCatalogs();
		} else if (mForm != null && mForm.getFields() != null
				&& mForm.getFields().size() > 0) {
			// i is 0 when it is tested, so the alias search below runs whenever single-question
			// mode is on.
			int i = 0;
			fields = null;
			if (MainActivity.getMainActivityInstance().isSingleQuestion
					.toLowerCase().equals("true")) {
				fieldGroupTextLayout.setVisibility(View.VISIBLE);
				if (i == 0) {
					isPrevDynamicEnabled = false;
					isPrevAddEnabled = false;
					fields = getFieldList(mForm.getFields(), false, fieldAliasID);
				}
			} else {
				fieldGroupTextLayout.setVisibility(View.GONE);
				// Three depths are handled: with a sub field group index the fields are three
				// levels down (childIndex, fieldGroupIndex, subFieldGroupIndex), with a field
				// group index they are two levels down, and otherwise the table is found by alias.
				if (isSubFieldGroupIndexAvailable) {

					// The first level marked dynamic decides the path: its instance list replaces
					// its plain children at that step. For example, a dynamic top field gives
					// instance[fieldGroupIndex].children[subFieldGroupIndex].children.
					if (mForm.getFields().get(childIndex).getAttrs() != null
							&& isDynamicEnabled(mForm.getFields()
									.get(childIndex).getAttrs())) {
						if (mForm.getFields().get(childIndex).getInstance()
								.get(fieldGroupIndex).getFieldList()
								.get(subFieldGroupIndex).getFieldList() != null) {
							fields = mForm.getFields().get(childIndex)
									.getInstance().get(fieldGroupIndex)
									.getFieldList().get(subFieldGroupIndex)
									.getFieldList();
						} else {
							// A missing list becomes an empty one, so init always receives a
							// non-null list on this path.
							fields = new ArrayList<Field>();
						}
						FormTableRowsActivity
								.getInstance().txtSectionGroup
								.setText(mForm
										.getFields()
										.get(childIndex)
										.getInstance()
										.get(fieldGroupIndex)
										.getLabel()
										.getIntl()
										.get(0)
										.getName()
										.toString()
										.replace("&nbsp;",
												""));
						FormTableRowsActivity
								.getInstance().txtSection
								.setText(mForm
										.getFields()
										.get(childIndex)
										.getInstance()
										.get(fieldGroupIndex)
										.getFieldList()
										.get(subFieldGroupIndex)
										.getLabel()
										.getIntl()
										.get(0)
										.getName()
										.toString().replace("&nbsp;", ""));
					} else if (mForm.getFields().get(childIndex).getFieldList()
							.get(fieldGroupIndex).getAttrs() != null
							&& isDynamicEnabled(mForm.getFields()
									.get(childIndex).getFieldList()
									.get(fieldGroupIndex).getAttrs())) {
						if (mForm.getFields().get(childIndex).getFieldList()
								.get(fieldGroupIndex).getInstance()
								.get(subFieldGroupIndex).getFieldList() != null) {
							fields = mForm.getFields().get(childIndex)
									.getFieldList().get(fieldGroupIndex)
									.getInstance().get(subFieldGroupIndex)
									.getFieldList();
						} else {
							fields = new ArrayList<Field>();
						}
						FormTableRowsActivity
								.getInstance().txtSectionGroup
								.setText(mForm.getFields().get(childIndex)
										.getFieldList().get(fieldGroupIndex)
										.getLabel().getIntl().get(0).getName()
										.toString().replace("&nbsp;", ""));
						FormTableRowsActivity
								.getInstance().txtSection
								.setText(mForm
										.getFields()
										.get(childIndex)
										.getFieldList()
										.get(fieldGroupIndex)
										.getInstance()
										.get(subFieldGroupIndex)
										.getLabel().getIntl().get(0).getName()
										.toString().replace("&nbsp;", ""));
					} else {
						// Here only the deepest level is dynamic, and its instances become the
						// field list directly.
						if (mForm.getFields().get(childIndex).getFieldList()
								.get(fieldGroupIndex).getFieldList()
								.get(subFieldGroupIndex).getAttrs() != null
								&& isDynamicEnabled(mForm.getFields()
										.get(childIndex).getFieldList()
										.get(fieldGroupIndex).getFieldList()
										.get(subFieldGroupIndex).getAttrs())) {
							if (mForm.getFields().get(childIndex)
									.getFieldList().get(fieldGroupIndex)
									.getFieldList().get(subFieldGroupIndex)
									.getInstance() != null) {
								fields = mForm.getFields().get(childIndex)
										.getFieldList().get(fieldGroupIndex)
										.getFieldList()
										.get(subFieldGroupIndex).getInstance();
							} else {
								fields = new ArrayList<Field>();
							}
						} else {
							fields = mForm.getFields().get(childIndex)
									.getFieldList().get(fieldGroupIndex)
									.getFieldList().get(subFieldGroupIndex)
									.getFieldList();
						}
						FormTableRowsActivity
								.getInstance().txtSectionGroup
								.setText(mForm.getFields().get(childIndex)
										.getFieldList().get(fieldGroupIndex)
										.getLabel().getIntl().get(0).getName()
										.toString().replace("&nbsp;", ""));
						FormTableRowsActivity
								.getInstance().txtSection
								.setText(mForm
										.getFields()
										.get(childIndex)
										.getFieldList()
										.get(fieldGroupIndex)
										.getFieldList()
										.get(subFieldGroupIndex)
										.getLabel().getIntl().get(0).getName()
										.toString().replace("&nbsp;", ""));
					}
					// This overload reads only the top-level field's skip rules and clears the
					// section NA flag.
					setNAFlagStatus(mForm, childIndex, fieldGroupIndex,
							isFieldGroupIndexAvailable);
				} else if (isFieldGroupIndexAvailable) {

					if (mForm.getFields().get(childIndex).getAttrs() != null
							&& isDynamicEnabled(mForm.getFields()
									.get(childIndex).getAttrs())) {
						if (mForm.getFields().get(childIndex).getInstance() != null 
								&&  mForm.getFields().get(childIndex)
								.getInstance().get(fieldGroupIndex)
								.getFieldList() != null) {
							fields = mForm.getFields().get(childIndex)
									.getInstance().get(fieldGroupIndex)
									.getFieldList();
						} else {
							fields = new ArrayList<Field>();
						}
						FormTableRowsActivity
								.getInstance().txtSectionGroup
								.setText(mForm.getFields().get(childIndex)
										.getLabel().getIntl().get(0).getName()
										.toString().replace("&nbsp;", ""));
						FormTableRowsActivity
								.getInstance().txtSection
								.setText(mForm
										.getFields()
										.get(childIndex)
										.getInstance()
										.get(fieldGroupIndex)
										.getLabel()
										.getIntl()
										.get(0)
										.getName()
										.toString()
										.replace("&nbsp;",
												""));
					} else if (mForm.getFields().get(childIndex).getFieldList()
							.get(fieldGroupIndex).getAttrs() != null
							&& isDynamicEnabled(mForm.getFields()
									.get(childIndex).getFieldList()
									.get(fieldGroupIndex).getAttrs())) {
						if (mForm.getFields().get(childIndex).getFieldList()
								.get(fieldGroupIndex).getInstance() != null) {
							fields = mForm.getFields().get(childIndex)
									.getFieldList().get(fieldGroupIndex)
									.getInstance();
						} else {
							fields = new ArrayList<Field>();
						}
						FormTableRowsActivity
								.getInstance().txtSectionGroup
								.setText(mForm.getFields().get(childIndex)
										.getLabel().getIntl().get(0).getName()
										.toString().replace("&nbsp;", ""));
						FormTableRowsActivity
								.getInstance().txtSection
								.setText(mForm
										.getFields()
										.get(childIndex)
										.getFieldList()
										.get(fieldGroupIndex)
										.getLabel()
										.getIntl()
										.get(0)
										.getName()
										.toString()
										.replace("&nbsp;",
												""));
					} else {
						fields = mForm.getFields().get(childIndex)
								.getFieldList().get(fieldGroupIndex)
								.getFieldList();
						FormTableRowsActivity
								.getInstance().txtSectionGroup
								.setText(mForm.getFields().get(childIndex)
										.getLabel().getIntl().get(0).getName()
										.toString().replace("&nbsp;", ""));
						FormTableRowsActivity
								.getInstance().txtSection
								.setText(mForm
										.getFields()
										.get(childIndex)
										.getFieldList()
										.get(fieldGroupIndex)
										.getLabel()
										.getIntl()
										.get(0)
										.getName()
										.toString()
										.replace("&nbsp;",
												""));
					}
					setNAFlagStatus(mForm, childIndex, fieldGroupIndex,
							isFieldGroupIndexAvailable);
				} else {
					// i is still 0, so the search flags are reset and the alias search runs.
					if (i == 0) {
						isPrevDynamicEnabled = false;
						isPrevAddEnabled = false;
						// Setting the field list
						fields = getFieldList(mForm.getFields(), false, fieldAliasID);
					}
					setNAFlagStatus(mForm, childIndex, fieldGroupIndex,
							isFieldGroupIndexAvailable);
				}

			}
			mainLayout.removeAllViews();
			// Like the section-group path, the layout is cleared and the catalogs are loaded after
			// init.
			formFragment.init(MainActivity.getInstance(), fields, mForm,
					mainLayout, fieldGroupsLayout, inspFormStatus, progressBar,
					groupIndex, childIndex, fieldGroupIndex);
			formFragment.getCatalogs();
		}
	}

	/**
	 * Get field list if field alias matches on recursive iterative 
	 * @param fieldList List of fields
	 * @param isDynamic Whether the list is the instance list of a dynamic field
	 * @param selectedFieldID Selected field alias
	 * @return Selected field list
	 */
	private List<Field> getFieldList(List<Field> fieldList, boolean isDynamic, String selectedFieldID) {
		// Depth-first search by alias, ignoring case, in list order; the first match wins. A
		// matched dynamic field that is not a table and is not inside an instance list returns its
		// instances; any other match returns its children. Non-matching dynamic fields are
		// searched through their instances and all others through their children. Returns null
		// when nothing matches.
		if (fieldList != null && fieldList.size() > 0) {
			for (int count = 0; count < fieldList.size(); count++) {
				if (fieldList.get(count) != null) {
					// Every non-null field reached must have a non-null alias.
					if (fieldList.get(count).getAlias().equalsIgnoreCase(selectedFieldID)) {
						// isDynamic is true inside an instance list, so a match there always
						// returns its children rather than its instances.
						if(!isDynamic
								&& fieldList.get(count).getType() != null 
								&& !fieldList.get(count).getType().equalsIgnoreCase("table")
								&& fieldList.get(count).getAttrs() != null
								&& isDynamicEnabled(fieldList.get(count).getAttrs())){
							if (fieldList.get(count).getLabel() != null
									&& fieldList.get(count).getLabel().getIntl() != null
									&& fieldList.get(count).getLabel().getIntl().size() > 0
									&& fieldList.get(count).getLabel().getIntl().get(0)
									.getName() != null) {
								// The subtitle changes only for a match at an index above 0, and
								// only when the section-group header text is null or not empty.
								if(count != 0 
										&& (FormTableRowsActivity
										.getInstance().txtSectionGroup.getText() == null
										|| !FormTableRowsActivity
										.getInstance().txtSectionGroup.getText().toString().isEmpty())){
									FormTableRowsActivity
									.getInstance().txtSection.setText(fieldList
											.get(count).getLabel().getIntl().get(0).getName()
											.replace("&nbsp;", ""));
								}
							}
							return fieldList.get(count).getInstance();
						}
						if (fieldList.get(count).getLabel() != null
								&& fieldList.get(count).getLabel().getIntl() != null
								&& fieldList.get(count).getLabel().getIntl().size() > 0
								&& fieldList.get(count).getLabel().getIntl().get(0)
								.getName() != null) {
							if(count != 0 
									&& (FormTableRowsActivity
											.getInstance().txtSectionGroup.getText() == null
											|| !FormTableRowsActivity
											.getInstance().txtSectionGroup.getText().toString().isEmpty())){
								FormTableRowsActivity
								.getInstance().txtSection.setText(fieldList
										.get(count).getLabel().getIntl().get(0).getName()
										.replace("&nbsp;", ""));
							}
						}
						
						return fieldList.get(count).getFieldList();
					} else {
						List<Field> fieldList1;
						if(!isDynamic
								&& fieldList.get(count).getType() != null 
								&& !fieldList.get(count).getType().equalsIgnoreCase("table")
								&& fieldList.get(count).getAttrs() != null
								&& isDynamicEnabled(fieldList.get(count).getAttrs())){
							// Instances are searched with isDynamic true; a hit in a nested list
							// is returned at once, so later siblings are not searched.
							fieldList1 = getFieldList(fieldList.get(count).getInstance(), true, selectedFieldID);
							if (fieldList1 != null) {
								if (fieldList.get(count).getLabel() != null
										&& fieldList.get(count).getLabel().getIntl() != null
										&& fieldList.get(count).getLabel().getIntl().size() > 0
										&& fieldList.get(count).getLabel().getIntl()
										.get(0).getName() != null) {
									return fieldList1;
								}
								return fieldList1;
							}
						}else {
							// Non-dynamic fields, tables included, are searched through their
							// plain children.
							fieldList1 = getFieldList(fieldList.get(count)
									.getFieldList(), false, selectedFieldID);
							if (fieldList1 != null) {
								if (fieldList.get(count).getLabel() != null
										&& fieldList.get(count).getLabel().getIntl() != null
										&& fieldList.get(count).getLabel().getIntl().size() > 0
										&& fieldList.get(count).getLabel().getIntl()
										.get(0).getName() != null) {
									return fieldList1;
								}
								return fieldList1;
							}
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * True when an attribute named "isdynamic" (ignoring case) has the value "Y" (ignoring case).
	 * The list must not be null, and a matching attribute must have a non-null value.
	 */
	private boolean isDynamicEnabled(List<FieldProperties> attributesList) {
		boolean isDynamic = false;
		for (int att = 0; att < attributesList.size(); att++) {
			if (attributesList.get(att).getName()
					.equalsIgnoreCase("isdynamic")
					&& attributesList.get(att).getValue()
							.equalsIgnoreCase("Y")) {
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}
	
	/**
	 * Same test as isDynamicEnabled, but for the attribute named "add".
	 */
	private boolean isAddEnabled(List<FieldProperties> attributesList) {
		boolean isDynamic = false;
		for (int att = 0; att < attributesList.size(); att++) {
			if (attributesList.get(att).getName()
					.equalsIgnoreCase("add")
					&& attributesList.get(att).getValue()
							.equalsIgnoreCase("Y")) {
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}

	/**
	 * Compares the field's numeric id, as text, with every key of the app error map in
	 * MainActivity's validation response. For example, id 42 matches the key "42". Any match gives
	 * true.
	 */
	private boolean isErrorExists(Field field) {
		boolean isError = false;

		for (Map.Entry<String, String> entry : MainActivity
				.getMainActivityInstance().getValidationResponse()
				.getAppErrorMessages().entrySet()) {
			String fieldkey = entry.getKey();
			if (String.valueOf(field.getId()).equals(fieldkey)) {
				isError = true;
			}
		}
		return isError;
	}

	/**
	 * Sets the question list
	 * 
	 * @param groupPos
	 *            The view group position
	 * @param childPos
	 *            The view child position
	 */
	private void setQuestionsList(int groupPos, int childPos) {
		// A new list object is assigned on each call, so references taken earlier keep their old
		// contents. Example: fields [a, b, c] give [[a], [b], [c]].
		listItems = new ArrayList<List<Field>>();
		if (mForm.getSectionGroups().get(groupPos).getSections()
				.get(childPos).getFields() != null
				&& mForm.getSectionGroups().get(groupPos).getSections()
						.get(childPos).getFields().size() > 0) {
			List<Field> tempList = new ArrayList<Field>();
			for (int j = 0; j < mForm.getSectionGroups().get(groupPos)
					.getSections().get(childPos).getFields().size(); j++) {
				tempList.add(mForm.getSectionGroups().get(groupPos)
						.getSections().get(childPos).getFields().get(j));
				listItems.add(tempList);
				tempList = new ArrayList<Field>();
			}
		}
	}

	/**
	 * Sets the NA (not applicable) flags from the skip rules of the section
	 * group and the section.
	 * 
	 * @param form
	 *            The form
	 * @param groupPos
	 *            The view group position.
	 * @param childPos
	 *            The view child position
	 */
	private void setNAFlagStatus(final Form form, final int groupPos,
			final int childPos) {
		// The parent NA flag follows the section group's skip rules and the NA flag follows the
		// section's. Only the exact text "Y" sets a flag; null or any other value clears it.
		if (form.getSectionGroups().get(groupPos).getSkiprules() != null
				&& form.getSectionGroups().get(groupPos).getSkiprules()
						.equals("Y")) {
			MainActivity.getMainActivityInstance().setParentNAFlag(true);
		} else {
			MainActivity.getMainActivityInstance().setParentNAFlag(false);
		}
		if (form.getSectionGroups().get(groupPos).getSections().get(childPos)
				.getSkiprules() != null
				&& form.getSectionGroups().get(groupPos).getSections()
						.get(childPos).getSkiprules().equals("Y")) {
			MainActivity.getMainActivityInstance().setNAFlag(true);
		} else {
			MainActivity.getMainActivityInstance().setNAFlag(false);
		}
	}

	/**
	 * Sets the NA (not applicable) flags for forms built from fields only.
	 * 
	 * @param form
	 *            The form
	 * @param groupPos
	 *            Position of the top level field
	 * @param childPos
	 *            The view child position
	 * @param isFieldGroupIndexAvailable
	 *            Whether a field group index is available
	 */
	private void setNAFlagStatus(final Form form, final int groupPos,
			final int childPos, boolean isFieldGroupIndexAvailable) {
		// Only the top-level field at groupPos is checked, and only an exact "Y" in its skip rules
		// sets the parent NA flag.
		if (form.getFields() != null
				&& form.getFields().size() > 0
				&& form.getFields().get(groupPos) != null
				&& form.getFields().get(groupPos).getSkiprules() != null
				&& form.getFields().get(groupPos).getSkiprules().equals("Y")) {
			MainActivity.getMainActivityInstance().setParentNAFlag(true);
		} else {
			MainActivity.getMainActivityInstance().setParentNAFlag(false);
		}
		// For field-only forms the section NA flag is cleared on every call.
		MainActivity.getMainActivityInstance().setNAFlag(false);
	}

	/**
	 * Resolves the table field. In section-group forms it scans every group, section, field and
	 * child, matching the child's id to fieldID, and records the four positions of the first
	 * match. Only that fourth level is compared. In field-only forms it looks up fieldAliasID in
	 * MainActivity's alias map, then falls back to a recursive search. Exceptions are logged and
	 * whatever was found so far is returned.
	 */
	public Field getField() {
		Field field = null;
		int i = 0;
		try {
			if (mForm != null && mForm.getSectionGroups() != null
					&& mForm.getSectionGroups().size() > 0) {
				// Sections, fields and children must be non-null lists where they are indexed;
				// null sections and empty field lists are skipped.
				for (int i1 = 0; i1 < mForm.getSectionGroups().size(); i1++) {
					for (int j = 0; j < mForm.getSectionGroups().get(i1)
							.getSections().size(); j++) {
						if (mForm.getSectionGroups().get(i1).getSections()
								.get(j) != null
								&& mForm.getSectionGroups().get(i1)
										.getSections().get(j).getFields() != null
								&& mForm.getSectionGroups().get(i1)
										.getSections().get(j).getFields()
										.size() > 0) {
							for (int k = 0; k < mForm.getSectionGroups()
									.get(i1).getSections().get(j).getFields()
									.size(); k++) {
								if (mForm.getSectionGroups().get(i1)
										.getSections().get(j).getFields()
										.get(k).getFieldList() != null
										&& mForm.getSectionGroups().get(i1)
												.getSections().get(j)
												.getFields().get(k)
												.getFieldList().size() > 0) {
									for (int l = 0; l < mForm.getSectionGroups()
											.get(i1).getSections().get(j)
											.getFields().get(k).getFieldList()
											.size(); l++) {
										// The first match also sets labelTxt, which onCreateView
										// then uses for the header title.
										if (mForm.getSectionGroups().get(i1)
												.getSections().get(j)
												.getFields().get(k)
												.getFieldList().get(l).getId() == fieldID) {
											field = mForm.getSectionGroups()
													.get(i1).getSections()
													.get(j).getFields().get(k)
													.getFieldList().get(l);
											groupIndex = i1;
											childIndex = j;
											fieldGroupIndex = k;
											subFieldGroupIndex = l;
											labelTxt.setText(field.getLabel()
													.getIntl().get(0).getName());
											return field;
										}
									}
								}
							}
						}
					}
				}

			} else if (mForm != null && mForm.getFields() != null
					&& mForm.getFields().size() > 0) {
				// i is 0 here, so this block runs for every field-only form.
				if(i == 0 ){
					isPrevDynamicEnabled = false;
					isPrevAddEnabled = false;
					// The map lookup by alias avoids walking the tree when MainActivity already
					// holds the field.
					if(MainActivity.getMainActivityInstance().allFieldsMap != null
							&& MainActivity.getMainActivityInstance().allFieldsMap.size() > 0
							&& MainActivity.getMainActivityInstance().allFieldsMap.get(fieldAliasID) != null){
						field = MainActivity.getMainActivityInstance().allFieldsMap.get(fieldAliasID);
						labelTxt.setText(field.getLabel()
								.getIntl().get(0).getName());
					}else{
						// Falls back to a tree search starting outside any dynamic or add-enabled
						// instance list.
						field = getField(mForm.getFields(),
								false, fieldAliasID, false);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return field;
	}
	
	/**
	 * Depth-first alias search that can enter four kinds of containers: instances of a dynamic
	 * non-table field, instances of an "add" field, instances of a "template" field, or plain
	 * children. Aliases must be non-null. On a match it sets labelTxt and returns the field; if
	 * nothing matches it returns null.
	 */
	private Field getField(List<Field> fieldList, boolean isDynamic, String selectedFieldAliasID, boolean isAddEnabled) {
		if (fieldList != null && fieldList.size() > 0) {
			for (int count = 0; count < fieldList.size(); count++) {
				if (fieldList.get(count) != null) {
					if (fieldList.get(count).getAlias().equalsIgnoreCase(selectedFieldAliasID)) {
						labelTxt.setText(fieldList.get(count)
								.getLabel().getIntl().get(0).getName());
						return fieldList.get(count);
					} else {
						Field field = null;
						// The dynamic branch runs only outside any dynamic list.
						// isPrevDynamicEnabled is set before it descends and cleared when that
						// subtree has no match, so later siblings can be entered the same way;
						// after a match it stays true.
						if (!isPrevDynamicEnabled && !isDynamic
								&& fieldList.get(count).getType() != null 
								&& !fieldList.get(count).getType().equalsIgnoreCase("table")
								&& fieldList.get(count).getAttrs() != null
								&& isDynamicEnabled(fieldList.get(count).getAttrs())){
							isPrevDynamicEnabled = true;
							field = getField(fieldList.get(count).getInstance(), true, selectedFieldAliasID, isAddEnabled);
							if (field != null) {
								return field;
							}else{
								isPrevDynamicEnabled = false;
							}
						}
						// This test is separate from the dynamic one above, so a dynamic field
						// whose instances had no match is searched again through this chain.
						if(!isPrevAddEnabled && !isAddEnabled && fieldList.get(count).getAttrs() != null
								&& isAddEnabled(fieldList.get(count).getAttrs())){
							isPrevAddEnabled = true;
							field = getField(fieldList.get(count).getInstance(), true, selectedFieldAliasID, true);
							if (field != null) {
								return field;
							}else{
								isPrevAddEnabled = false;
							}
						}else if(fieldList.get(count).getType() != null 
								&& fieldList.get(count).getType().equalsIgnoreCase("template")){
							// Template instances are searched with the caller's flags unchanged,
							// so a template adds no depth of its own.
							field = getField(fieldList.get(count).getInstance(), isDynamic, selectedFieldAliasID, isAddEnabled);
							if (field != null) {
								return field;
							}
						} else {
							field = getField(fieldList.get(count)
									.getFieldList(), isDynamic, selectedFieldAliasID, isAddEnabled);
							if (field != null) {
								return field;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Same search as the overload above but without the "add" branch. Here the dynamic, template
	 * and plain-children cases form one chain, so each field is searched in exactly one way.
	 */
	private Field getField(List<Field> fieldList, boolean isDynamic, String selectedFieldID) {
		if (fieldList != null && fieldList.size() > 0) {
			for (int count = 0; count < fieldList.size(); count++) {
				if (fieldList.get(count) != null) {
					if (fieldList.get(count).getAlias().equalsIgnoreCase(selectedFieldID)) {
						labelTxt.setText(fieldList.get(count)
								.getLabel().getIntl().get(0).getName());
						return fieldList.get(count);
					} else {
						Field field = null;
						if (!isPrevDynamicEnabled && !isDynamic
								&& fieldList.get(count).getType() != null 
								&& !fieldList.get(count).getType().equalsIgnoreCase("table")
								&& fieldList.get(count).getAttrs() != null
								&& isDynamicEnabled(fieldList.get(count).getAttrs())){
							isPrevDynamicEnabled = true;
							field = getField(fieldList.get(count).getInstance(), true, selectedFieldID);
							if (field != null) {
								return field;
							}else{
								isPrevDynamicEnabled = false;
							}
						}else if(fieldList.get(count).getType() != null 
								&& fieldList.get(count).getType().equalsIgnoreCase("template")){
							// Template instances are searched with isDynamic false, so dynamic
							// fields inside them can still be entered.
							field = getField(fieldList.get(count).getInstance(), false, selectedFieldID);
							if (field != null) {
								return field;
							}
						} else {
							field = getField(fieldList.get(count)
									.getFieldList(), false, selectedFieldID);
							if (field != null) {
								return field;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sets the question count.
	 */
	public void setQuestionsCount() {
		// The counter shows fieldGroupIndex + 1 out of totalQuestions, or "of 1" while
		// totalQuestions is 0. For example, fieldGroupIndex 2 with five questions shows "3 of 5".
		currQuestion = fieldGroupIndex;
		if (totalQuestions > 0) {
			tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
		} else {
			tvSpinner.setText((currQuestion + 1) + " of 1");
		}
		// The counter layout is hidden only when isSingleQuestion is exactly "false", ignoring
		// case; any other text shows it.
		if (MainActivity.getMainActivityInstance().isSingleQuestion
				.toLowerCase().equals("false")) {
			fieldGroupTextLayout.setVisibility(View.GONE);
		} else {
			fieldGroupTextLayout.setVisibility(View.VISIBLE);
		}
		fieldGroupsLayout.setVisibility(View.GONE);
	}

	/**
	 * Counts how often a character occurs in a string
	 * 
	 * @param mainStr
	 *            Main String
	 * @param someChar
	 *            Character
	 * @return Count
	 */
	private int getCountOf(String mainStr, char someChar) {
		// mainStr must not be null. For example, "{a}+{b}" with '{' gives 2; calculateFormula uses
		// this to test that the braces are balanced.
		int count = 0;
		for (int i = 0; i < mainStr.length(); i++) {
			if (mainStr.charAt(i) == someChar) {
				count++;
			}
		}
		return count;
	}
	/**
	 * Evaluates a footer formula in one of two forms. Without "[", each {alias} is filled from the
	 * global alias map, the result is evaluated by FormFragment, and it is converted and
	 * returned. With "[", each ["{alias}"] is filled from this table's fields, the
	 * formula is lower-cased and evaluated by Utils. Unbalanced braces, or no braces at all,
	 * return an empty string.
	 */
	private String calculateFormula(Field field, List<Field> _fieldData) {
		// The result starts as an empty string and stays empty when no branch assigns it.
		String calculatedValue = "";
		try {
			if (field != null
					&& field.getFormula() != null
					&& !field.getFormula().isEmpty()) {
				EvalListener evl = new EvalListener() {

					@Override
					public void onResult(String s) {
						Log.e("ON_RES", s);
						if (s != null) {
							try {
								txt_footer_label_value
										.setText(s);
							} catch (Exception e) {
								e.printStackTrace();
								txt_footer_label_value
								.setText(s);
							}
						}
					}

					@Override
					public void onError(String s) {
						Log.e("ON_ERR", s);
					}
				};

				String formula = field.getFormula();
				// The presence of "[" selects the syntax. In either form there must be at least
				// one "{" and as many "{" as "}".
				if (formula != null && !formula.contains("[")) {
					if (getCountOf(formula, '{') > 0
							&& getCountOf(
									formula, '{') == getCountOf(
									formula, '}')) {
						int formulaCount = getCountOf(formula,
								'{');
						// Each pass searches from the start of the formula, which works because
						// the previous placeholder has already been replaced. For example,
						// "{a}+{b}" with a = 2 becomes "2+{b}" after the first pass, and the
						// second pass finds "{b}". A key with no value stays in the formula.
						for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
							int indexOfBe = 0,indexOfEnd = 1;
							indexOfBe = formula
									.indexOf('{',
											indexOfBe);
							indexOfEnd = formula
									.indexOf('}',
											indexOfEnd);
							String aliasKey = formula
									.substring(indexOfBe + 1, indexOfEnd);
							// Keys containing a space are left in the formula as written.
							if (aliasKey.indexOf(' ') == -1) {
								String aliasValue = FormFragment
										.getAliasKeyValueFromMap(
												aliasKey);
								if(aliasValue != null){
									// Values are converted with getEngConvertedDecimalValue before
									// they are inserted, and the evaluated result is converted
									// back with getFranceConvertedDecimalValue, whether or not it
									// is empty.
									formula = formula.replace("{"+aliasKey +"}", 
											"" + FormFragment
											.getEngConvertedDecimalValue(FormTableRowsActivity.getInstance(), aliasValue));
								}								
							}
						}

						if (formula != null && !formula.isEmpty()) {
							String result = FormFragment.
									getEvaluatedExpressionValue(formula);
							if (result !=  null){
								try{
									if(!result.isEmpty()){
										calculatedValue = (
												FormFragment
												.getFranceConvertedDecimalValue(
														FormTableRowsActivity.getInstance(), 
														result));
									}else{
										calculatedValue = (FormFragment
												.getFranceConvertedDecimalValue(
														FormTableRowsActivity.getInstance(), 
														result));
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}

						// The "{alias}" form always returns here, even when the result is empty.
						return calculatedValue;
					}
				} else if (getCountOf(formula,
						'{') > 0 && getCountOf(formula, '{') == getCountOf(
						formula, '}')) {
					// In the bracket form each ["{alias}"] is replaced whole by a value from
					// FormFragment.getAliasKeyValue for this table. For example,
					// ["{qty}"]*["{price}"] with values 3 and 4 becomes 3*4.
					int formulaCount = getCountOf(formula,
							'{');
					DalneLio dalneLio = new DalneLio();
					for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
						int indexOfBe = 0,indexOfEnd = 1;
						indexOfBe = formula
								.indexOf('{',
										indexOfBe);
						indexOfEnd = formula
								.indexOf('}',
										indexOfEnd);
						String aliasKey = formula
								.substring(indexOfBe + 1, indexOfEnd);
						// As in the first form, keys with a space are skipped and keys without a
						// value are left in the formula.
						if (aliasKey.indexOf(' ') == -1) {
							String aliasValue = FormFragment
									.getAliasKeyValue(
											allTableFields
											,
											_fieldData,
											aliasKey,
											formula,
											tableType);
							if(aliasValue != null){
								formula = formula.replace("[\"" + "{"+aliasKey +"}" +"\"]", aliasValue);
							}									
						}
					}
					if (formula != null && !formula.isEmpty()) {
						// The whole substituted formula, including the inserted values, is
						// lower-cased before Utils evaluates it.
						calculatedValue = Utils.getInstance().getCalculatedFormulaValue(FormTableRowsActivity.getInstance(),
								formula.toLowerCase());
						try {
							if (calculatedValue != null && !calculatedValue.isEmpty()) {
								calculatedValue = FormFragment
										.getFranceConvertedDecimalValue(
												FormTableRowsActivity.getInstance(), 
												calculatedValue);
							} else {
								calculatedValue = FormFragment
										.getFranceConvertedDecimalValue(
												FormTableRowsActivity.getInstance(), 
												calculatedValue);
							}
							return calculatedValue;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calculatedValue;
	}
	/**
	 * Evaluates a JavaScript expression with JsEvaluator on the UI thread of the given context,
	 * which must be an Activity. A new evaluator is created for each call, and its results and
	 * errors are printed and forwarded to evalListener.
	 */
	public void JSEvaluateString(final Context context,
			final String finalExpression,
			final EvalListener evalListener) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JsEvaluator jsEvaluator = new
						JsEvaluator(context);
				jsEvaluator.evaluate(finalExpression,
						new JsCallback() {
							@Override
							public void onResult(final String result) {
								System.out.println("alex JSEvaluateString onResult: " + result);
								evalListener.onResult(result);
							}

							@Override
							public void onError(final String errorMessage) {
								System.out.println("alex JSEvaluateString onError: " + errorMessage);
								evalListener.onError(errorMessage);
							}
						});
			}
		});
	}

	/**
	 * Evaluates one footer formula off the UI thread behind its own progress dialog, separate from
	 * the fragment's progressBar. A non-null result is shown in the item's value view, stored as
	 * the field's value and merged into mForm.
	 */
	private class CalculateFormulasAsyncTask extends AsyncTask<String, String, String> {
		ProgressDialog progressBar;
		Field field;
		List<Field> _fieldData;
		/**
		 * The value view of the footer item this task belongs to, captured at creation so the
		 * result reaches that item even though the fragment's field of the same name moves on to
		 * later items.
		 */
		TextView txt_footer_label_value;
		public CalculateFormulasAsyncTask(Field field, List<Field> _fieldData, TextView txt_footer_label_value) {
			this.field = field;
			this._fieldData = _fieldData;
			this.txt_footer_label_value = txt_footer_label_value;
		}

		/**
		 * Each formula task shows its own dialog, so a footer with several formulas opens one
		 * dialog per task.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = ProgressDialog.show(FormTableRowsActivity.getInstance(), null,
					null, true, false);
			progressBar.setContentView(R.layout.progress);
			TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);
			if (LocalizationHelper.getMessageDisplayValue(FormTableRowsActivity
					.getInstance().getResources()
					.getString(R.string.Label_LoadingPlsWait)) != null) {
				bar.setText(LocalizationHelper.getMessageDisplayValue(FormTableRowsActivity
						.getInstance().getResources()
						.getString(R.string.Label_LoadingPlsWait)));
			}
		}

		protected String doInBackground(String... url) {
			String formulaResult = null;
			try {
				// calculateFormula catches its own exceptions; this catch only covers anything
				// that still escapes, and then the result stays null.
				formulaResult =calculateFormula(field, _fieldData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return formulaResult;
		}

		// -- gets called just after doInBackground() has finished
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only this task's own dialog is dismissed; the fragment's progressBar is handled by
			// renderTablefooter.
			if(progressBar != null
					&& progressBar.isShowing()){
				progressBar.dismiss();
			}
			// With a null result the view, the field and the form are left unchanged.
			if (result != null && txt_footer_label_value != null) {
				txt_footer_label_value.setText(result);
				field.setValue(result);
				// The form returned by ValidationHelper replaces mForm, carrying the new footer
				// value.
				mForm = ValidationHelper.getUpdatedForm(mForm, field, FormFragment._tableType);
			}
		}
	}
	/**
	 * Add field dynamically in table
	 */
	private void addRowFieldDynamically() {
		// Works only on the first "row" child and then returns. The "row" field is deep-copied
		// with a Gson round trip so the new row shares no objects with it. The copy is then
		// renumbered for the next position, given an empty instance list and appended to the row's
		// instances. The row's value, the form and MainActivity's alias map are updated to match.
		Field fieldAddDeletRow = null;
		String jsonField;
		Field currentRowFieldList;
		if(fieldsAddDeletRow != null){
			for(int count = 0; count < fieldsAddDeletRow.size(); count++){
				if(fieldsAddDeletRow.get(count) != null 
						&& fieldsAddDeletRow.get(count).getType() != null
						&& fieldsAddDeletRow.get(count).getType().equalsIgnoreCase("row")){
					fieldAddDeletRow = fieldsAddDeletRow.get(count);
					jsonField = new Gson().toJson(fieldAddDeletRow); // Serializing Field
					currentRowFieldList = new Gson().fromJson(jsonField, Field.class); // Deserializing Field
					// Formulas must be rewritten before aliases, because updateFieldFormula finds
					// alias positions by the copy's children's current aliases. For example, with
					// 2 existing rows the copy gets id 3, map key "21" and references such as
					// {qty_row3col1}. With no existing rows both calls leave the copy unchanged.
					currentRowFieldList = updateFieldFormula(currentRowFieldList, fieldAddDeletRow);
					// Renames the copy from the last existing row's alias and appends
					// "_row<n>col<k>" to each child alias, for example "qty_row3col1".
					currentRowFieldList = updateFieldAliasIds(currentRowFieldList, fieldAddDeletRow);
					// Cleared so that the new row does not carry a copy of the existing rows
					// inside it.
					currentRowFieldList.setInstance(new ArrayList<Field>());
					// The row is appended to the original row's instance list, which belongs to
					// the form's field tree.
					fieldsAddDeletRow.get(count).getInstance().add(currentRowFieldList);
					// The row's value holds the row count as text, for example "3" after adding a
					// third row.
					fieldsAddDeletRow.get(count).setValue("" + fieldsAddDeletRow.get(count).getInstance().size());
					ValidationHelper.getUpdatedForm(mForm, fieldsAddDeletRow.get(count), tableType);
					// The new aliases are registered so that later alias lookups, such as the map
					// path in getField, find the new row.
					MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldsAddDeletRow.get(count).getInstance());
					return;
				}
			}
		}
	}

	/**
	 * Update field formula that is used to add row in table
	 * @param field Selected field definition
	 * @param currentRowFieldList Current field list
	 * @return Updated field
	 */
	private Field updateFieldFormula(Field field, Field currentRowFieldList) {
		// Renumbers only when the source row already has at least one instance; otherwise the
		// field is returned unchanged. With n existing instances the copy gets id n + 1 and map
		// key n followed by "1", for example "21" for n = 2. Children get ids and map keys 1, 2, 3
		// and so on, and their formulas are rewritten for row n + 1.
		if(field != null 
				&& currentRowFieldList != null
				&& currentRowFieldList.getInstance() != null
				&& currentRowFieldList.getInstance().size() > 0){
			int prevInstanceCount = currentRowFieldList.getInstance().size();
			field.setId(prevInstanceCount + 1);
			field.setMapKey(prevInstanceCount + "1");
			if(field.getFieldList() != null
					&& field.getFieldList().size() > 0){
				for(int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++){
					if(field.getFieldList().get(fieldCount) != null){
						field.getFieldList().get(fieldCount).setId(fieldCount + 1);
						field.getFieldList().get(fieldCount).setMapKey("" + (fieldCount + 1));
						Field field1 = field.getFieldList().get(fieldCount);
						Field updatedField = updateFieldFormula(field.getFieldList(), field.getFieldList().get(fieldCount), prevInstanceCount + 1);
						field.getFieldList().set(fieldCount, updatedField);
					}
				}
			}
		}
		return field;
	}

	/**
	 * Update field formula that is used to add row in table
	 * @param fieldList Field list
	 * @param field Selected field definition
	 * @param rowPosition Position of row
	 * @return Updated field definition
	 */
	private Field updateFieldFormula(List<Field> fieldList, Field field, int rowPosition){
		// Rewrites each placeholder {alias} whose alias is in fieldList to {alias_row<R>col<C>},
		// where C is the alias's position in fieldList plus 1. This applies to the field's
		// formula, only when it has no "[", and to every attribute formula that contains "{".
		// Example: "{qty}*{price}" with positions 0 and 1 and row 3 becomes
		// "{qty_row3col1}*{price_row3col2}".
		if(fieldList != null
				&& field != null){
			if(field.getFormula() != null
					&& field != null 
					&& field.getFormula() != null 
					&& !field.getFormula().isEmpty()){
				String formula = field.getFormula();
				if (formula != null && !formula.contains("[")) {
					if (FormFragment.getCountOf(formula, '{') > 0
							&& FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
						int formulaCount = FormFragment.getCountOf(formula, '{');
						int indexOfBe = 0;
						int indexOfEnd;
						String prevAliasKey = "";
						// Each pass resumes at the previous placeholder's closing index.
						// String.replace rewrites every occurrence of a key at once, and
						// prevAliasKey skips a key equal to the one just handled.
						for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
							indexOfBe = formula
									.indexOf('{',
											indexOfBe);
							indexOfEnd = formula
									.indexOf('}',
											indexOfBe + 1);
							String aliasKey = formula
									.substring(indexOfBe + 1, indexOfEnd);
							// Keys with a space or not found in fieldList (position -1) are left
							// as written.
							if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
								prevAliasKey = aliasKey;
								if (aliasKey.indexOf(' ') == -1) {
									int aliasPosition = FormFragment.getPositionOfAliasKey(fieldList, aliasKey);
									if(aliasPosition != -1){
										formula = formula.replace("{" + aliasKey + "}",
														"{" + aliasKey+"_row" + rowPosition + "col" + (aliasPosition + 1) + "}");
									}
								}
							}
							indexOfBe = indexOfEnd;
						}
						field.setFormula(formula);
					}
				}
			}
			// Attribute formulas are renumbered the same way, so formulas stored on attributes
			// follow the new row too.
			if(field.getAttrs() != null 
					&& field.getAttrs().size() > 0){
				for(int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++){
					if(field.getAttrs().get(attrCount) != null
							&& field.getAttrs().get(attrCount).getFormula() != null 
							&& !field.getAttrs().get(attrCount).getFormula().isEmpty()){
						String formula = field.getAttrs().get(attrCount).getFormula();
						if (formula != null && formula.contains("{")) {
							if (FormFragment.getCountOf(formula, '{') > 0
									&& FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
								int formulaCount = FormFragment.getCountOf(formula, '{');
								String prevAliasKey = "";
								int indexOfBe = 0;
								int indexOfEnd;
								for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
									indexOfBe = formula
											.indexOf('{',
													indexOfBe);
									indexOfEnd = formula
											.indexOf('}',
													indexOfBe + 1);
									String aliasKey = formula
											.substring(indexOfBe + 1, indexOfEnd);
									if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
										prevAliasKey = aliasKey;
										if (aliasKey.indexOf(' ') == -1) {
											int aliasPosition = FormFragment.getPositionOfAliasKey(fieldList, aliasKey);
											if(aliasPosition != -1){
												formula = formula.replace("{" + aliasKey + "}",
														"{" + aliasKey+"_row" + rowPosition + "col" + (aliasPosition + 1) + "}");
											}
										}
									}
									indexOfBe = indexOfEnd;
								}
								field.getAttrs().get(attrCount).setFormula(formula);
							}
						}
					}
				}
			}
		}
		return field;
	}

	/**
	 * Update field alias id that is used to add row in table
	 * @param field Selected field definition
	 * @param currentRowFieldList Current field list
	 * @return Updated field
	 */
	private Field updateFieldAliasIds(Field field, Field currentRowFieldList) {
		// Renumbers the copy's aliases for row n + 1, where n is the source row's instance count.
		// The copy's own alias comes from getUpdatedInstanceFieldAlias, and each child alias gets
		// "_row<n+1>col<k>" appended. For example, with 2 existing rows child "qty" becomes
		// "qty_row3col1". Nothing changes when the source has no instances.
		if(field != null 
				&& currentRowFieldList != null
				&& currentRowFieldList.getInstance() != null
				&& currentRowFieldList.getInstance().size() > 0){
			int prevInstanceCount = currentRowFieldList.getInstance().size();
			// getUpdatedInstanceFieldAlias writes the new alias onto the row it is given, so the
			// row's own alias is saved here and restored on the next line but one.
			String rowFieldAlias = currentRowFieldList.getAlias();
			field.setAlias(getUpdatedInstanceFieldAlias(currentRowFieldList).getAlias());
			currentRowFieldList.setAlias(rowFieldAlias);
			field.setMapKey(prevInstanceCount + "1");
			if(field.getFieldList() != null
					&& field.getFieldList().size() > 0){
				for(int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++){
					if(field.getFieldList().get(fieldCount) != null){
						Field updatedField = field.getFieldList().get(fieldCount);
						if(updatedField.getAlias() != null){
							updatedField.setAlias(updatedField.getAlias() + "_row" + (prevInstanceCount + 1) + "col" + (fieldCount + 1));
						}
						field.getFieldList().set(fieldCount, updatedField);
					}
				}
			}
		}
		return field;
	}

	/**
	 * Update field alias id that is used to add row in table
	 * @param fieldAddDeletRow Selected field definition
	 * @return Updated field alias
	 */
	private Field getUpdatedInstanceFieldAlias(Field fieldAddDeletRow) {
		// Builds the next alias from the last instance's alias: it splits on "_", adds 1 to part
		// [1] and joins the parts again. For example, "r_4_a" becomes "r_5_a", and a non-numeric
		// part becomes "1". It sets the result on the given field and returns that same object.
		// Without instances or without "_", the alias is unchanged.
		int updatedPrefix = -1;
		if(fieldAddDeletRow != null
				&& fieldAddDeletRow.getInstance() != null
				&& fieldAddDeletRow.getInstance().size() > 0){
			int instanceSize = fieldAddDeletRow.getInstance().size();
			if(fieldAddDeletRow.getInstance().get(instanceSize-1) != null
					&& fieldAddDeletRow.getInstance().get(instanceSize-1).getAlias() != null){
				String[] strAliasArray = fieldAddDeletRow.getInstance().get(instanceSize - 1).getAlias().split("_");
				if(strAliasArray.length > 1
						&& strAliasArray[1] != null){
					try {
						updatedPrefix = Integer.parseInt(strAliasArray[1]);
					}catch(Exception e){
						// A non-numeric part counts as 0, so the new part becomes "1".
						updatedPrefix = 0;
					}
					if(updatedPrefix != -1){
						strAliasArray[1] = (updatedPrefix + 1)+"";
						String updatedAlias = TextUtils.join("_", strAliasArray);
						fieldAddDeletRow.setAlias(updatedAlias);
					}
				}
			}
		}
		return fieldAddDeletRow;
	}

	/**
	 * Update fields alias ids
	 * @param field Selected field definition
	 * @param currentRowFieldList Field list
	 * @param position Positin of field to update alias ids
	 * @return Updated field definition
	 */
	private Field updateFieldAliasIds(Field field, Field currentRowFieldList, int position) {
		// Used after a delete. Each child alias is rebuilt from its text before the first "_" plus
		// "_row<position+1>col<k>". For example, at position 1 the second child "price_row3col2"
		// becomes "price_row2col2". Every non-null child alias must contain "_".
		if(field != null 
				&& currentRowFieldList != null
				&& currentRowFieldList.getInstance() != null
				&& currentRowFieldList.getInstance().size() > 0){
			int prevInstanceCount = position;
			if(field.getFieldList() != null
					&& field.getFieldList().size() > 0){
				for(int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++){
					if(field.getFieldList().get(fieldCount) != null){
						Field updatedField = field.getFieldList().get(fieldCount);
						if(updatedField.getAlias() != null){
							String alisMain = updatedField.getAlias().substring(0, updatedField.getAlias().indexOf("_"));
							updatedField.setAlias(alisMain + "_row" + (prevInstanceCount + 1) + "col" + (fieldCount + 1));
						}
						field.getFieldList().set(fieldCount, updatedField);
					}
				}
			}
		}
		return field;
	}

	/**
	 * On delete Row
	 * @param rowPosition
	 */
	private void deleteSelectedRow(int rowPosition) {
		// Works only on the first "row" child. It removes the instance at rowPosition, then
		// deep-copies, renumbers and puts back every later instance so that ids, map keys,
		// formulas and aliases match the new indices. The row's value and the form are updated to
		// match. rowPosition must be below the instance count.
		if(fieldsAddDeletRow != null
				&& fieldsAddDeletRow.size() > 0){
			for(int count = 0; count < fieldsAddDeletRow.size(); count++){
				if(fieldsAddDeletRow.get(count) != null 
						&& fieldsAddDeletRow.get(count).getType() != null
						&& fieldsAddDeletRow.get(count).getType().equalsIgnoreCase("row")){
					// The get call throws for an out-of-range position; the delete task catches
					// and logs that, so nothing is removed.
					if(rowPosition != -1
							&& fieldsAddDeletRow.get(count).getInstance() != null
							&& fieldsAddDeletRow.get(count).getInstance().size() > 0
							&& fieldsAddDeletRow.get(count).getInstance().get(rowPosition) != null){
						fieldsAddDeletRow.get(count).getInstance().remove(rowPosition);
						Field currentRowFieldList;
						String jsonField;
						// For example, with four rows and index 1 deleted, the rows now at indices
						// 1 and 2 get ids 2 and 3, map keys "11" and "21", and references like
						// {qty_row2col1} and {qty_row3col1}.
						for(int deletedCount = rowPosition; deletedCount < fieldsAddDeletRow.get(count).getInstance().size(); deletedCount++){
							jsonField = new Gson().toJson(fieldsAddDeletRow.get(count).getInstance().get(deletedCount)); // Serializing Field
							currentRowFieldList = new Gson().fromJson(jsonField, Field.class); // Deserializing Field
							currentRowFieldList.setInstance(new ArrayList<Field>());
							// Formulas are renumbered before aliases, because the position lookup
							// matches the children's old aliases, which are still present at this
							// point.
							currentRowFieldList = updateFieldFormula(currentRowFieldList, fieldsAddDeletRow.get(count), deletedCount);
							currentRowFieldList = updateFieldAliasIds(currentRowFieldList, fieldsAddDeletRow.get(count), deletedCount);
							fieldsAddDeletRow.get(count).getInstance().set(deletedCount, currentRowFieldList);
						}
						// The value becomes the new row count as text, for example "3" after
						// deleting one of four rows.
						fieldsAddDeletRow.get(count).setValue("" + fieldsAddDeletRow.get(count).getInstance().size());
						ValidationHelper.getUpdatedForm(mForm, fieldsAddDeletRow.get(count), tableType);
					}
					// Returns after the first "row" child whether or not a row was removed, so
					// later "row" children are never touched.
					return;
				}
			}
		}
	}

	/**
	 * Update field formula
	 * @param field Selected field definition
	 * @param currentRowFieldList Field list
	 * @param position Position of field to be update
	 * @return Updated field
	 */
	private Field updateFieldFormula(Field field, Field currentRowFieldList, int position) {
		// Same renumbering as the add version, but with the row index given explicitly: position p
		// gives id p + 1, map key p followed by "1", and child formulas for row p + 1. For
		// example, position 2 gives id 3 and map key "21".
		if(field != null 
				&& currentRowFieldList != null
				&& currentRowFieldList.getInstance() != null
				&& currentRowFieldList.getInstance().size() > 0){
			int prevInstanceCount = position;
			field.setId(prevInstanceCount + 1);
			field.setMapKey(prevInstanceCount + "1");
			if(field.getFieldList() != null
					&& field.getFieldList().size() > 0){
				for(int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++){
					if(field.getFieldList().get(fieldCount) != null){
						field.getFieldList().get(fieldCount).setId(fieldCount + 1);
						field.getFieldList().get(fieldCount).setMapKey("" + (fieldCount + 1));
						Field field1 = field.getFieldList().get(fieldCount);
						Field updatedField = updateFieldFormula(field.getFieldList(), field.getFieldList().get(fieldCount), prevInstanceCount + 1, 0);
						field.getFieldList().set(fieldCount, updatedField);
					}
				}
			}
		}
		return field;
	}

	/**
	 * Update field formula
	 * @param fieldList List of fields
	 * @param field Selected field to update its formula parameters.
	 * @param rowPosition Position of row
	 * @param columnPosition Position of column
	 * @return Updated field
	 */
	private Field updateFieldFormula(List<Field> fieldList, Field field, int rowPosition,int columnPosition){
		// Like the three-argument version, but it keeps only the key's text before the first "_"
		// before adding the suffix, so references already numbered are renumbered. For example,
		// {qty_row4col1} at row 3 becomes {qty_row3col1}. The position is looked up with the full
		// old key, and any matched key must contain "_".
		if(fieldList != null
				&& field != null){
			if(field.getFormula() != null
					&& field != null 
					&& field.getFormula() != null 
					&& !field.getFormula().isEmpty()){
				String formula = field.getFormula();
				// Unlike the add version, the main formula is processed whenever it contains "{",
				// even if it also contains "[".
				if (formula != null && formula.contains("{")) {
					if (FormFragment.getCountOf(formula, '{') > 0
							&& FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
						int formulaCount = FormFragment.getCountOf(formula,
								'{');
						int indexOfBe = 0;
						int indexOfEnd;
						String prevAliasKey = "";
						for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
							indexOfBe = formula
									.indexOf('{',
											indexOfBe);
							indexOfEnd = formula
									.indexOf('}',
											indexOfBe + 1);
							String aliasKey = formula
									.substring(indexOfBe + 1, indexOfEnd);
							if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
								prevAliasKey = aliasKey;
								if (aliasKey.indexOf(' ') == -1) {
									int aliasPosition = FormFragment.getPositionOfAliasKey(fieldList, aliasKey);
									if(aliasPosition != -1){
										// The base name is the text before the first "_", so a
										// base alias containing "_" itself is cut at that point.
										String alisMain = aliasKey.substring(0, aliasKey.indexOf("_"));
										formula = formula.replace("{" + aliasKey + "}",
												"{" + alisMain+""+"_row" + rowPosition+ "col" + (aliasPosition + 1) + "}");
									}
								}
							}
							indexOfBe = indexOfEnd;
						}
						field.setFormula(formula);
					}
				}
			}
			if(field.getAttrs() != null 
					&& field.getAttrs().size() > 0){
				for(int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++){
					if(field.getAttrs().get(attrCount) != null
							&& field.getAttrs().get(attrCount).getFormula() != null 
							&& !field.getAttrs().get(attrCount).getFormula().isEmpty()){
						String formula = field.getAttrs().get(attrCount).getFormula();
						if (formula != null && formula.contains("{")) {
							if (FormFragment.getCountOf(formula, '{') > 0
									&& FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
								int formulaCount = FormFragment.getCountOf(formula,
										'{');
								String prevAliasKey = "";
								int indexOfBe = 0;
								int indexOfEnd;
								for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
									indexOfBe = formula
											.indexOf('{',
													indexOfBe);
									indexOfEnd = formula
											.indexOf('}',
													indexOfBe + 1);
									String aliasKey = formula
											.substring(indexOfBe + 1, indexOfEnd);
									if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
										prevAliasKey = aliasKey;
										if (aliasKey.indexOf(' ') == -1) {
											int aliasPosition = FormFragment.getPositionOfAliasKey(fieldList, aliasKey);
											if(aliasPosition != -1){
												String alisMain = aliasKey.substring(0, aliasKey.indexOf("_"));
												formula = formula.replace("{" + aliasKey + "}",
														"{" + alisMain+""+ "_row" + rowPosition + "col" + (aliasPosition + 1) + "}");
											}
										}
									}
									indexOfBe = indexOfEnd;
								}
								field.getAttrs().get(attrCount).setFormula(formula);
							}
						}
					}
				}
			}
		}
		return field;
	}
	/**
	 * <p>
	 * Determine whether fields are to be edited.
	 * </p>
	 * @return The boolean value denoting whether to enable or disable the fields.
	 */
	private boolean enableOrDisableFields() {
		// Fields are read-only for the statuses Approved, Rejected, Deleted, Submitted, Pending
		// and InReview (exact case), or when ENABLE_ENTITY_LOCK is included and MainActivity
		// reports isOutsideEntityLock. Otherwise, including when the status is null, editing is
		// allowed. This decides the add button, the row long press and the footer Edit button.
		if (inspFormStatus != null && (inspFormStatus.equals("Approved")
				|| inspFormStatus.equals("Rejected")
				|| inspFormStatus.equals("Deleted")
				|| inspFormStatus.equals("Submitted")
				|| inspFormStatus.equals("Pending")
				|| inspFormStatus.equals("InReview"))
				|| (AccessControlManager.getInstance().isFeatureIncluded(FormTableRowsActivity.getInstance(), "ENABLE_ENTITY_LOCK") 
						&& MainActivity.getMainActivityInstance().isOutsideEntityLock)
				) {
			return false;
		}
		return true;
	}

}
