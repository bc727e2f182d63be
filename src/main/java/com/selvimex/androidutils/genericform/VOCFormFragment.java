/*
 * Shows a form one section at a time and moves between sections with left and right arrows.
 * onCreateView loads the form from the form activity, then setQuestions fills the spinner with
 * labels and setFields draws the section's fields through one shared FormFragment. Arrow clicks go
 * through checkAttachement, which may show a confirmation dialog when an attachment field has a
 * validation error. handleLeftArrow and handleRightArrow then update the position indices and
 * redraw. NA flags, metadata and validation errors live on the main activity instance, while
 * position state lives in this fragment's fields.
 */
package com.selvimex.androidutils.genericform;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.form.FormFragment;
import com.selvimex.androidutils.genericform.form.MyFormSpinner;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation uses three indices: groupIndex selects a section group, childIndex a section in it,
 * and fieldGroupIndex a block within the section when the main activity's isSingleQuestion is
 * "true". Every redraw reads all three.
 */
public class VOCFormFragment extends Fragment {
	/**
	 * Index of the current section inside the current section group; onCreateView resets it to 0.
	 */
	public int childIndex;
	public int groupIndex;
	private Button fieldGroupSpinnerArrow;
	private TextView textTitle;
	private TextView subTitle;
	private LinearLayout imgLeftArrow;
	private LinearLayout imgRightArrow;
	private MyFormSpinner fieldGroupSpinner;
	private LinearLayout fieldGroupsLayout;
	private LinearLayout mainLayout;
	private LinearLayout fieldGroupTextLayout;
	public TextView tvSpinner;
	/**
	 * Spinner labels for the current section, rebuilt by setQuestions and also cleared before each
	 * single-question move.
	 */
	public List<String> questionArray = new ArrayList<String>();
	public List<String> questionStatus = new ArrayList<String>();
	/**
	 * Number of spinner entries, taken from the adapter; it keeps its last value when a section
	 * yields no labels, since setQuestions only updates it when questionArray is non-empty.
	 */
	public int totalQuestions = 0;
	/**
	 * Question index that checkAttachement uses to find the fields to inspect, and that the "x of
	 * y" text shows; setQuestionsCount sets it back to 0.
	 */
	public int currQuestion = 0;
	/**
	 * Instruction-based blocks of the current section, built by setQuestionsList; empty when the
	 * section's first field is not an instruction.
	 */
	public List<List<Field>> listItems = new ArrayList<List<Field>>();
	/** Fragment mode, read from the "MODE" argument */
	public static int MODE = -1;
	private FormInstance formInstance;
	private Form mForm;
	private ProgressDialog progressBar;
	private FormSpinnerAdapter adapter;
	/**
	 * Direction codes passed to checkAttachement and showTwoButtonDialog: 0 moves forward, 1 moves
	 * back.
	 */
	public int OPTION_RIGHT = 0;
	public int OPTION_LEFT = 1;
	/**
	 * One instance renders every section; in single-question mode its catalogs list is cleared
	 * whenever the section changes.
	 */
	private FormFragment formFragment = new FormFragment() {
	};
	/**
	 * Block position inside the current section in single-question mode; for example, in a section
	 * split into three blocks it runs from 0 to 2 before the right arrow moves on to the next
	 * section.
	 */
	private int fieldGroupIndex = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.generic_form_definitiont, container,
				false);
		// Start at the first section, so the left arrow is hidden below and the first render
		// matches the indices.
		groupIndex = 0;
		childIndex = 0;
		mainLayout = (LinearLayout) v.findViewById(R.id.mainLayout);
		textTitle = (TextView) v.findViewById(R.id.textTitle);
		subTitle = (TextView) v.findViewById(R.id.subTitle);
		imgLeftArrow = (LinearLayout) v.findViewById(R.id.imgleftArrow);
		imgRightArrow = (LinearLayout) v.findViewById(R.id.imgRightArrow);
		fieldGroupsLayout = (LinearLayout) v
				.findViewById(R.id.fieldGroupsLayout);
		fieldGroupSpinner = (MyFormSpinner) v
				.findViewById(R.id.fieldGroupSpinner);
		fieldGroupSpinner.setFragment(this);
		fieldGroupSpinnerArrow = (Button) v
				.findViewById(R.id.fieldGroupSpinnerArrow);
		fieldGroupTextLayout = (LinearLayout) v
				.findViewById(R.id.fieldGroupTextLayout);
		tvSpinner = (TextView) v.findViewById(R.id.tvSpinner);
		try {
			// Resets the main activity's metadata to an empty Meta; any exception is only printed,
			// so the view still builds.
			VOCMainActivity.getMainActivityInstance().setMetaData(new Meta());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Bundle.getInt yields 0 when the key is absent; the value goes into the static MODE,
		// which all instances share.
		MODE = getArguments().getInt("MODE");
		// mForm must be set before setQuestions and setFields run, since both read it; it is also
		// published to VOCFormActivity.form.
		mForm = VOCFormActivity.getInstance().getVocForm().getFormInstance()
				.getFormDefinition().getForm();
		VOCFormActivity.form = mForm;
		// The dialog is indeterminate and not cancelable, and its content is replaced by the
		// custom progress layout.
		progressBar = ProgressDialog.show(VOCMainActivity.getInstance(), null,
				null, true, false);

		progressBar.setContentView(R.layout.progress);
		TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);
		// The localized loading text is used only when the lookup finds one; otherwise the
		// layout's own text stays.
		if (LocalizationHelper.getInstance().getMessageDisplayValue(
				VOCMainActivity.getInstance().getResources()
						.getString(R.string.Label_LoadingPlsWait)) != null)
			bar.setText(LocalizationHelper.getInstance().getMessageDisplayValue(
					VOCMainActivity.getInstance().getResources()
							.getString(R.string.Label_LoadingPlsWait)));
		// No previous page on the first section
		if (groupIndex == 0 && childIndex == 0) {
			imgLeftArrow.setVisibility(View.INVISIBLE);
		}
		// Both arrows go through checkAttachement, so a pending attachment error can interrupt
		// navigation.
		imgLeftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View aV) {
				checkAttachement(OPTION_LEFT);
			}
		});
		imgRightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View aV) {
				checkAttachement(OPTION_RIGHT);
			}
		});
		// Spinner labels are built before the fields are drawn, both for the first section.
		setQuestions(0, 0);
		setFields(0, 0);
		return v;
	}

	/**
	 * Shows a dialog if a mandatory attachment of the current question has an
	 * error, otherwise navigates in the given direction.
	 * 
	 * @param option
	 *            OPTION_RIGHT or OPTION_LEFT
	 */
	private void checkAttachement(int option) {
		// When isfound is set, the dialog decides whether to navigate; otherwise navigation
		// happens at once.
		boolean isfound = false;
		Map<String, String> _appMesagesMap = VOCMainActivity.getMainActivityInstance()
				.getValidationResponse().getAppErrorMessages();
		// The check runs only when setNAFlagStatus has flagged neither the group nor the section
		// as NA, so NA sections never block.
		if (!VOCMainActivity.getMainActivityInstance().getParentNAFlag()
				&& !VOCMainActivity.getMainActivityInstance().getNAFlag()) {
			// Walks the sub-fields of the field at currQuestion in the current section; errors are
			// looked up by the field id turned into a string, so id 42 looks up key "42".
			for (int j = 0; j < mForm.getSectionGroups().get(groupIndex)
					.getSections().get(childIndex).getFields().get(currQuestion)
					.getFieldList().size(); j++) {
				if (_appMesagesMap.get(""
						+ mForm.getSectionGroups().get(groupIndex).getSections()
								.get(childIndex).getFields().get(currQuestion)
								.getFieldList().get(j).getId()) != null) {
					// Only an error on a field whose type is "attachment", in any letter case,
					// triggers the dialog, and the loop stops at the first match.
					if (mForm
							.getSectionGroups()
							.get(groupIndex)
							.getSections()
							.get(childIndex)
							.getFields()
							.get(currQuestion)
							.getFieldList()
							.get(j)
							.getType()
							.toLowerCase()
							.equals("attachment")) {
						isfound = true;
						showTwoButtonDialog(option);
						break;
					}
				}
			}
		}
		if (!isfound) {
			if (option == OPTION_RIGHT) {
				handleRightArrow();
			} else if (option == OPTION_LEFT) {
				handleLeftArrow();
			}
		}
	}

	/**
	 * Handle the meta data from response and stores the Meta details in the
	 * MainActivity.
	 * 
	 * @param jsonString
	 *            JSON response containing a "meta" object.
	 */
	public void handlePDIDetailsResult(String jsonString) {
		try {
			// Only the "meta" object is read; Gson converts it to Meta and it is stored on the
			// main activity. A missing key or bad JSON raises JSONException, which is printed and
			// leaves the stored metadata as it was.
			JSONObject object = new JSONObject(jsonString);
			Meta meta = new Gson().fromJson(object.get("meta").toString(),
					Meta.class);
			VOCMainActivity.getMainActivityInstance().setMetaData(meta);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * To get lables of questions to show in spinner
	 * 
	 * @param groupPos
	 * @param childPos
	 * 
	 */
	public void setQuestions(int groupPos, int childPos) {

		// Both lists are cleared first, so labels from a previous section don't carry over.
		questionArray.clear();
		questionStatus.clear();
		// store questions in array to show spinner in dropDown
		if (mForm.getSectionGroups() != null
				&& mForm.getSectionGroups().size() > groupPos
				&& mForm.getSectionGroups().get(groupPos) != null
				&& mForm.getSectionGroups().get(groupPos).getSections() != null
				&& mForm.getSectionGroups().get(groupPos).getSections().size() > childPos
				&& mForm.getSectionGroups().get(groupPos).getSections()
						.get(childPos) != null) {
			// Each field whose type is "instruction" or "fieldGroup" and has a first Intl name
			// adds that name as a spinner label; other fields add no label.
			for (int i = 0; i < mForm.getSectionGroups().get(groupPos)
					.getSections().get(childPos).getFields().size(); i++) {
				if (mForm.getSectionGroups().get(groupPos).getSections()
						.get(childPos).getFields().get(i) != null) {
					if (mForm.getSectionGroups().get(groupPos).getSections()
							.get(childPos).getFields().get(i).getType() != null
							&& (mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getType().equals("instruction") || mForm
									.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getType().equals("fieldGroup"))
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel() != null
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel().getIntl() != null
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel().getIntl().size() > 0
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel().getIntl().get(0) != null
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel().getIntl().get(0)
									.getName() != null) {

						questionArray.add(mForm.getSectionGroups()
								.get(groupPos).getSections().get(childPos)
								.getFields().get(i).getLabel().getIntl().get(0)
								.getName().toString());
					}
					// Every non-null field also adds one status string, so getFieldList must not
					// return null here.
					int fieldListSize = mForm.getSectionGroups().get(groupPos)
							.getSections().get(childPos).getFields().get(i)
							.getFieldList().size();
					boolean allTrue = false;
					for (int j = 0; j < fieldListSize; j++) {
						Field field = mForm.getSectionGroups().get(groupPos)
								.getSections().get(childPos).getFields().get(i)
								.getFieldList().get(j);
						allTrue = false;
					}
					if (allTrue)
						questionStatus.add("true");
					else
						questionStatus.add("false");
				}
			}
		}
		// add questions total and current question
		if (questionArray.size() > 0) {
			// Copies both lists into String arrays for FormSpinnerAdapter; the copy loop runs over
			// the label count.
			Object[] mStringArray = questionArray.toArray();
			Object[] mStatusArray = questionStatus.toArray();
			String[] mStringArray1 = new String[questionArray.size()];
			String[] mStatusArray1 = new String[questionStatus.size()];
			for (int ind = 0; ind < mStringArray.length; ind++) {
				mStringArray1[ind] = (String) mStringArray[ind];
				mStatusArray1[ind] = (String) mStatusArray[ind];
			}
			adapter = new FormSpinnerAdapter(
					VOCMainActivity.getInstance(), mStringArray1,
					mStatusArray1);
			fieldGroupSpinner.setAdapter(adapter);
			// The counter then reads, for example, "1 of 4" when currQuestion is 0 and the adapter
			// holds four labels.
			totalQuestions = adapter.getCount();
			tvSpinner.setText(currQuestion + 1 + " of " + totalQuestions);
		}
	}

	/**
	 * Checks whether the validation response has an error message for the
	 * given field
	 * 
	 * @param field
	 */
	private boolean isErrorExists(Field field) {
		// Compares String.valueOf(field.getId()) with every key of the app error map and returns
		// true when any key matches; an empty map gives false.
		boolean isError = false;
		for (Map.Entry<String, String> entry : VOCMainActivity.getMainActivityInstance()
				.getValidationResponse().getAppErrorMessages().entrySet()) {
			String fieldkey = entry.getKey();
			if ((String.valueOf(field.getId()).equals(fieldkey))) {
				isError = true;
			}
		}
		return isError;
	}

	/**
	 * Shows the titles and fields of the given section
	 * 
	 * @param groupPos
	 * @param childPos
	 */
	public void setFields(int groupPos, int childPos) {
		// Nothing is drawn when the position lies outside the form or any level on the path is
		// null.
		if (mForm != null && mForm.getSectionGroups() != null
				&& mForm.getSectionGroups() != null
				&& mForm.getSectionGroups().size() > groupPos
				&& mForm.getSectionGroups().get(groupPos) != null
				&& mForm.getSectionGroups().get(groupPos).getSections() != null
				&& mForm.getSectionGroups().get(groupPos).getSections().size() > childPos
				&& mForm.getSectionGroups().get(groupPos).getSections()
						.get(childPos) != null) {

			List<Field> fields;

			// In single-question mode the choice looks at the very first field of the form's first
			// section, not the current section: a "fieldGroup" there means each section is passed
			// whole.
			if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase()
					.equals("true")) {
				fieldGroupTextLayout.setVisibility(View.VISIBLE);
				if (mForm.getSectionGroups().get(0).getSections().get(0) != null
						&& mForm.getSectionGroups().get(0).getSections().get(0)
								.getFields() != null
						&& mForm.getSectionGroups().get(0).getSections().get(0)
								.getFields().size() > 0
						&& mForm.getSectionGroups().get(0).getSections()
								.get(0).getFields().get(0) != null
						&& mForm.getSectionGroups().get(0).getSections()
								.get(0).getFields().get(0).getType() != null
						&& mForm.getSectionGroups().get(0).getSections()
								.get(0).getFields().get(0).getType()
								.equals("fieldGroup")) {
					fields = mForm.getSectionGroups().get(groupPos)
							.getSections().get(childPos).getFields();
				} else {
					// Otherwise the section is split into instruction blocks and the first block
					// is passed; a section that does not start with an instruction yields no
					// blocks and is passed whole.
					setQuestionsList(groupPos, childPos);
					fields = listItems.isEmpty() ? mForm.getSectionGroups().get(groupPos)
							.getSections().get(childPos).getFields() : listItems.get(0);
				}
			} else {
				fieldGroupTextLayout.setVisibility(View.GONE);
				fields = mForm.getSectionGroups().get(groupPos).getSections()
						.get(childPos).getFields();
			}

			// Title and subtitle come from the first Intl name of the group and section labels;
			// when a name is missing, the previous text stays on screen.
			if (mForm.getSectionGroups().get(groupPos).getLabel() != null
					&& mForm.getSectionGroups().get(groupPos).getLabel()
							.getIntl() != null
					&& mForm.getSectionGroups().get(groupPos).getLabel()
							.getIntl().size() > 0
					&& mForm.getSectionGroups().get(groupPos).getLabel()
							.getIntl().get(0) != null
					&& mForm.getSectionGroups().get(groupPos).getLabel()
							.getIntl().get(0).getName() != null) {
				textTitle.setText(mForm.getSectionGroups().get(groupPos)
						.getLabel().getIntl().get(0).getName().toString());
			}
			if (mForm.getSectionGroups().get(groupPos).getSections()
					.get(childPos) != null
					&& mForm.getSectionGroups().get(groupPos).getSections()
							.get(childPos).getLabel() != null
					&& mForm.getSectionGroups().get(groupPos).getSections()
							.get(childPos).getLabel().getIntl() != null
					&& mForm.getSectionGroups().get(groupPos).getSections()
							.get(childPos).getLabel().getIntl().size() > 0
					&& mForm.getSectionGroups().get(groupPos).getSections()
							.get(childPos).getLabel().getIntl().get(0) != null
					&& mForm.getSectionGroups().get(groupPos).getSections()
							.get(childPos).getLabel().getIntl().get(0)
							.getName() != null) {
				subTitle.setText(mForm.getSectionGroups().get(groupPos)
						.getSections().get(childPos).getLabel().getIntl()
						.get(0).getName().toString());
			}
			// NA flags are refreshed here, so checkAttachement sees the flags of the section now
			// shown.
			setNAFlagStatus(mForm, groupPos, childPos);
			// Old field views are removed before init renders the new fields into mainLayout, with
			// "Draft" and three zero arguments passed as given; catalogs are then requested.
			mainLayout.removeAllViews();
			formFragment.init(getActivity(), fields, mForm, mainLayout,
					fieldGroupsLayout, "Draft", progressBar, 0, 0, 0);
			formFragment.getCatalogs();
		}
	}

	/**
	 * set questions in list if the questions are instruction based
	 */
	private void setQuestionsList(int groupPos, int ChidPos) {
		// A fresh list replaces the old one, so blocks from the previous section never remain. The
		// section must have at least one field, and the first field's type must be non-null.
		listItems = new ArrayList<List<Field>>();
		int i = 0;
		if (mForm.getSectionGroups().get(groupPos).getSections().get(ChidPos)
				.getFields().get(0).getType().equals("instruction")) {
			List<Field> tempList = new ArrayList<Field>();
			i = 0;
			// A block closes at the end of the list or just before the next "instruction" field.
			// For example, types instruction, text, text, instruction, radio give two blocks of
			// three and two fields.
			while (i < mForm.getSectionGroups().get(groupPos).getSections()
					.get(ChidPos).getFields().size()) {
				tempList.add(mForm.getSectionGroups().get(groupPos)
						.getSections().get(ChidPos).getFields().get(i));
				i++;
				if (i == mForm.getSectionGroups().get(groupPos).getSections()
						.get(ChidPos).getFields().size()
						|| mForm.getSectionGroups().get(groupPos)
								.getSections().get(ChidPos).getFields().get(i)
								.getType().equals("instruction")) {
					listItems.add(tempList);
					tempList = new ArrayList<Field>();
				}
			}
		}
	}

	/**
	 * set NA flags for Parent and child
	 * 
	 * @param form
	 * @param groupPos
	 * @param childPos
	 */
	private void setNAFlagStatus(Form form, int groupPos, int childPos) {
		// Only the exact string "Y" sets a flag; null or any other value clears it, so flags from
		// the previous section never linger.
		if (form.getSectionGroups().get(groupPos).getSkiprules() != null
				&& form.getSectionGroups().get(groupPos).getSkiprules()
						.equals("Y")) {
			VOCMainActivity.getMainActivityInstance().setParentNAFlag(true);
		} else {
			VOCMainActivity.getMainActivityInstance().setParentNAFlag(false);
		}
		if (form.getSectionGroups().get(groupPos).getSections().get(childPos)
				.getSkiprules() != null
				&& form.getSectionGroups().get(groupPos).getSections()
						.get(childPos).getSkiprules().equals("Y")) {
			VOCMainActivity.getMainActivityInstance().setNAFlag(true);
		} else {
			VOCMainActivity.getMainActivityInstance().setNAFlag(false);
		}
	}

	/**
	 * show 1 of total questions on first form to fill if single question true
	 */
	public void setQuestionsCount() {
		// Shows "1 of N", or "1 of 1" when totalQuestions is 0, and hides fieldGroupsLayout.
		currQuestion = 0;
		if (totalQuestions > 0) {
			tvSpinner.setText(currQuestion + 1 + " of " + totalQuestions);
		} else {
			tvSpinner.setText(currQuestion + 1 + " of " + 1);
		}
		// The block text stays visible for any isSingleQuestion value other than "false".
		if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase()
				.equals("false")) {
			fieldGroupTextLayout.setVisibility(View.GONE);
		} else {
			fieldGroupTextLayout.setVisibility(View.VISIBLE);
		}
		fieldGroupsLayout.setVisibility(View.GONE);
	}

	/**
	 * get the left arrow's functionality
	 */
	private void handleLeftArrow() {
		// Both arrows are shown first; the first-position and last-position checks below may hide
		// one again.
		imgRightArrow.setVisibility(View.VISIBLE);
		imgLeftArrow.setVisibility(View.VISIBLE);
		mForm.getSectionGroups().get(groupIndex).getSections().size();
		int fieldGroupLen;
		if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase()
				.equals("true")) {
			questionArray.clear();
			// Steps back one block. At block 0 it moves to the previous section's last block, and
			// at a group's first section to the last section of the previous group.
			// getFieldGroupLength reads the field at fieldGroupIndex, which is still 0 here, so
			// the new section's first field decides its length.
			if (fieldGroupIndex > 0)
				fieldGroupIndex -= 1;
			else if (fieldGroupIndex == 0 && childIndex > 0) {
				childIndex -= 1;
				formFragment.catalogs.clear();
				fieldGroupIndex = getFieldGroupLength() - 1;
			} else if (fieldGroupIndex == 0 && childIndex == 0 && groupIndex > 0) {
				groupIndex -= 1;
				formFragment.catalogs.clear();
				childIndex = mForm.getSectionGroups().get(groupIndex)
						.getSections().size() - 1;
				fieldGroupIndex = getFieldGroupLength() - 1;
			}
			// The left arrow hides at the form's first section when the current block is 0 or the
			// section has only one block.
			fieldGroupLen = getFieldGroupLength();
			setQuestions(groupIndex, childIndex);
			fieldGroupSpinner.setSelection(fieldGroupIndex);
			setQuestionsCount();
			if (groupIndex == 0 && childIndex == 0
					&& (fieldGroupLen == 1 || fieldGroupIndex == 0)) {
				imgLeftArrow.setVisibility(View.INVISIBLE);
			}

		} else {
			// In section mode the step is one whole section; from group 1, section 0 it moves to
			// the last section of group 0.
			if (childIndex > 0)
				childIndex -= 1;
			else if (groupIndex > 0) {
				groupIndex -= 1;
				childIndex = mForm.getSectionGroups().get(groupIndex)
						.getSections().size() - 1;
			}
			if (groupIndex == 0 && childIndex == 0) {
				imgLeftArrow.setVisibility(View.INVISIBLE);
			}
		}
		// progressBar.show is posted to the current thread's queue, so it runs only after this
		// method finishes, including the synchronous setFields call below.
		Handler progressBarHandler = new Handler();
		progressBarHandler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.show();
			}
		});
		setFields(groupIndex, childIndex);
	}

	/**
	 * get the right arrow's functionality
	 */
	private void handleRightArrow() {
		imgRightArrow.setVisibility(View.VISIBLE);
		imgLeftArrow.setVisibility(View.VISIBLE);
		// groupLen is fixed for the form, while childLen is read again when the group changes, so
		// the last-position check compares against the new group's section count.
		int groupLen = mForm.getSectionGroups().size();
		int childLen = mForm.getSectionGroups().get(groupIndex).getSections()
				.size();
		int fieldGroupLen;
		if (VOCMainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase()
				.equals("true")) {
			questionArray.clear();
			fieldGroupLen = getFieldGroupLength();
			// Example: with three blocks and fieldGroupIndex at 2, the index cannot grow, so the
			// next section starts at block 0; at a group's last section, the next group starts at
			// section 0, block 0.
			if (fieldGroupIndex < fieldGroupLen - 1)
				fieldGroupIndex += 1;

			else if (childIndex < childLen - 1) {
				childIndex += 1;
				formFragment.catalogs.clear();
				// When entering a new section, the length is taken from getFieldGroupLength. This
				// value feeds the last-position check below.
				fieldGroupIndex = 0;
				fieldGroupLen = getFieldGroupLength();

			} else if (groupIndex < groupLen - 1) {
				groupIndex += 1;
				formFragment.catalogs.clear();
				childLen = mForm.getSectionGroups().get(groupIndex)
						.getSections().size();
				childIndex = 0;
				fieldGroupIndex = 0;
				fieldGroupLen = getFieldGroupLength();
			}
			setQuestions(groupIndex, childIndex);
			fieldGroupSpinner.setSelection(fieldGroupIndex);
			setQuestionsCount();
			// The right arrow hides only when group, section and block are all at their last
			// positions. For example, with 2 groups where group 1 has 3 sections, it hides at
			// group 1, section 2, last block.
			if (groupIndex == groupLen - 1 && childIndex == childLen - 1
					&& fieldGroupIndex == fieldGroupLen - 1) {
				imgRightArrow.setVisibility(View.INVISIBLE);
			}

		} else {

			// Section mode advances one section and wraps into the next group's first section; at
			// the form's end the indices stay put.
			if (childIndex < childLen - 1)
				childIndex += 1;
			else if (groupIndex < groupLen - 1) {
				groupIndex += 1;
				childLen = mForm.getSectionGroups().get(groupIndex)
						.getSections().size();
				childIndex = 0;
			}
			if (groupIndex == groupLen - 1 && childIndex == childLen - 1) {
				imgRightArrow.setVisibility(View.INVISIBLE);
			}

		}
		// As in handleLeftArrow, showing the progress dialog is deferred to the message queue
		// while the fields are redrawn at once.
		Handler progressBarHandler = new Handler();
			progressBarHandler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.show();
				}
			});
			setFields(groupIndex, childIndex);
		
		
	}

	/**
	 * get length of field group
	 * 
	 * @return number of field groups in the current section
	 */
	private int getFieldGroupLength() {
		int fieldGroupLen;
		// When the field at fieldGroupIndex is a "fieldGroup", every field of the section counts
		// as one block; otherwise the instruction split decides. fieldGroupIndex must be valid for
		// the current section, which is why callers set it to 0 before calling after a section
		// change.
		if ((mForm.getSectionGroups().get(groupIndex).getSections()
				.get(childIndex).getFields().get(fieldGroupIndex).getType() != null)
				&& (mForm.getSectionGroups().get(groupIndex).getSections()
						.get(childIndex).getFields().get(fieldGroupIndex)
						.getType().equals("fieldGroup"))) {
			fieldGroupLen = mForm.getSectionGroups().get(groupIndex)
					.getSections().get(childIndex).getFields().size();
		} else {
			setQuestionsList(groupIndex, childIndex);
			// A section whose first field is not an instruction is shown whole, as one block.
			fieldGroupLen = listItems.isEmpty() ? 1 : listItems.size();
		}
		return fieldGroupLen;
	}

	/**
	 * Going forward, the positive button is labelled next and moves on, while the negative one,
	 * labelled OK, only dismisses. Going back, the negative button is labelled previous and moves
	 * back, while the positive one, labelled OK, dismisses. Each label uses the localized value
	 * when present and the bundled string otherwise.
	 */
	private void showTwoButtonDialog(final int option) {
		final AlertDialog alertDialog = new AlertDialog.Builder(
				VOCMainActivity.getInstance()).create();
		String strOk = "", strNext = "";
		if (option == OPTION_RIGHT) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.Label_NEXT)) != null) {
				strOk = LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.Label_NEXT));
			} else {
				strOk = getResources().getString(R.string.next);
			}
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.Label_OK)) != null) {
				strNext = LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.Label_OK));
			} else {
				strNext = getResources().getString(R.string.ok);
			}
		} else if (option == OPTION_LEFT) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.Label_PREV)) != null) {
				strNext = LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.Label_PREV));
			} else {
				strNext = getResources().getString(R.string.previous);
			}
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.Label_OK)) != null) {
				strOk = LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.Label_OK));
			} else {
				strOk = getResources().getString(R.string.ok);
			}
		}
		String title;
		// Title and message follow the same localized-or-resource fallback, with the fallback read
		// through VOCMainActivity's resources.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.Label_ATTACHMENT_MAN)) != null) {
			title = LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.Label_ATTACHMENT_MAN));
		} else {
			title = VOCMainActivity.getInstance().getResources()
					.getString(R.string.attachment_man_title);
		}
		String desc;
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO)) != null) {
			desc = LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(
							R.string.Label_ATTACHMENT_MAN_INFO));
		} else {
			desc = VOCMainActivity.getInstance().getResources()
					.getString(R.string.attachment_man_info);
		}

		alertDialog.setTitle(title);
		alertDialog.setMessage(desc);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strOk,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (option == OPTION_RIGHT)
							handleRightArrow();
						else if (option == OPTION_LEFT) {
							alertDialog.dismiss();
						}
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strNext,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An exception thrown while moving back is printed rather than propagated
						// out of the click handler.
						try {
							if (option == OPTION_RIGHT)
								alertDialog.dismiss();
							else if (option == OPTION_LEFT) {
								handleLeftArrow();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		alertDialog.show();
	}
}
