/*
 * Builds a labelled date field whose text is kept in the shared field list and validated on each
 * change. Editable forms show an EditText with a calendar button that opens a DatePickerDialog; a
 * picked date is written as MM-dd-yyyy into the EditText, and its TextWatcher then stores and
 * validates it. Read-only forms (status 3) show a plain TextView instead. The constructor also
 * registers a red validation label in FormFragment.validationLabels and the whole layout in
 * FormFragment.resultLayout, and applies the static isHidden flag once.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FormDate extends FormWidget {
	protected Form mForm;
	protected TextView _label;
	protected EditText _input;
	protected TextView _input_view;
	protected List<Field> _fieldData;
	protected Activity _activity;
	protected int _index;
	protected Map<String, String> _appMesagesMap;
	
	/**
	 * Set from outside before construction; the next FormDate built is hidden and clears it, so
	 * the flag affects one widget only.
	 */
	public static boolean isHidden = false;

	public FormDate(List<Field> datas, Form form, Context context,
			String property, int id, Map<String, String> map,
			String errMsg, int statusFlag) {
		super(context, property);

		_appMesagesMap = map;
		mForm = form; 
		_activity = (Activity) context;

		// Label height is 25dp converted to pixels, so it scales with screen density.
		int l_height = (int) CommonUtilities.getInstance().convertDpToPixel(25, _activity);

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				l_height);

		mParams.setMargins(10, 0, 10, 0);

		_fieldData = datas;

		// Last matching id wins; with no match _index stays 0.
		for (int i = 0; i < datas.size(); i++) {
			if (id == datas.get(i).getId())
				_index = i;
		}

		_label = new TextView(context);

		_label.setText(property);

		_label.setLayoutParams(mParams);

		_label.setTypeface(null, Typeface.BOLD);

		_label.setTextSize(18);

		// A new label replaces any earlier one stored under this field id; it starts empty and
		// hidden until an error message is set.
		FormFragment.validationLabels.put((Integer) _fieldData.get(_index).getId(), new TextView(context));

		FormFragment.validationLabels.get(((Integer) _fieldData.get(_index).getId())).setText("");

		FormFragment.validationLabels.get(((Integer) _fieldData.get(_index).getId())).setLayoutParams(mParams);

		FormFragment.validationLabels.get(((Integer) _fieldData.get(_index).getId())).setTextColor(
				context.getResources().getColor(R.color.red));

		FormFragment.validationLabels.get(((Integer) _fieldData.get(_index).getId())).setTextSize(16);

		FormFragment.validationLabels.get(((Integer) _fieldData.get(_index).getId())).setVisibility(
				TextView.GONE);

		_input = new EditText(context);

		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);

		_input.setSingleLine(true);

		_input.setPadding(25, 15, 0, 15);

		// Filled before the TextWatcher is attached, so the initial value does not trigger
		// validation.
		if (datas.get(_index).getValue() != null) 
		 _input.setText(datas.get(_index).getValue());
		else _input.setText("");

		// Width 0 with weight 4.5 out of the row's weight sum of 5 leaves 0.5 for the button, a
		// tenth of the row.
		LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(0,
				75, (float) 4.5);

		mParams2.setMargins(10, 0, 0, 30);

		_input.setLayoutParams(mParams2);
		
		_input.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));

		_input.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each keystroke, and each programmatic setText from updateLabel or setValue,
				// stores the trimmed text in the field and revalidates it.
				_fieldData.get(_index).setValue(_input.getText().toString().trim());

				System.out.println("On Text change listener.....");

				Form mSelForm;

				mSelForm = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));

				VOCValidationHelper.validateField(_activity, mSelForm, _fieldData.get(_index), _index, _input.getText().toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		final Activity mAct = _activity;
		_input_view = new TextView(mAct);

		_input_view.setPadding(25, 15, 5, 15);

		_input_view.setSingleLine(true);

		if (datas.get(_index).getValue() != null) 
			 _input_view.setText(datas.get(_index).getValue());
			else _input_view.setText("");

		// Shares mParams2 with _input; only one of the two is added to the row, depending on
		// statusFlag.
		_input_view.setLayoutParams(mParams2);

		_input_view.setBackgroundColor(_activity.getResources().getColor(R.color.form_detials_bg));

		LinearLayout _layout1 = new LinearLayout(_activity);
		_layout1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		_layout1.setWeightSum((float) 5.0);
		
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				0, 74, (float) 0.5);

		final Button buttonDatePicker = new Button(_activity);

		buttonParams.setMargins(5, 0, 10, 0);
		buttonDatePicker.setLayoutParams(buttonParams);
		buttonDatePicker.setBackgroundResource(R.drawable.calendar1);

		if (statusFlag == 3)
			_layout1.addView(_input_view);
		else {
			_layout1.addView(_input);
			_layout1.addView(buttonDatePicker);
		}

		_layout.addView(_label);
		_layout.addView(_layout1);
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));

		// Registered by the field's position, not its id as validationLabels is.
		FormFragment.resultLayout.put(_index, _layout);
		
		if(isHidden) {
			_layout.setVisibility(View.GONE);
			isHidden = false;
		}
		
		// The stored message for this field id is shown when the parent NA flag is off or the NA
		// flag is on, and only if a message exists.
		if ((!VOCMainActivity.getMainActivityInstance()
				.getParentNAFlag() || VOCMainActivity
				.getMainActivityInstance().getNAFlag()) && _appMesagesMap.get(""+_fieldData.get(_index).getId()) != null) {

			errMsg = _appMesagesMap.get(""+_fieldData.get(_index).getId());

			FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(errMsg);

			FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(TextView.VISIBLE);
		}

		/* code for calendar */
		
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
		    public void onDateSet(DatePicker view, int year, int monthOfYear,
		            int dayOfMonth) {
		        // monthOfYear is zero-based as Calendar.MONTH expects, so it is stored as given;
		        // the formatter prints month 0 as 01.
		        myCalendar.set(Calendar.YEAR, year);
		        myCalendar.set(Calendar.MONTH, monthOfYear);
		        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		        updateLabel();
		    }

		};

	    buttonDatePicker.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            	
	            // Opens on myCalendar's date: the current date at first, then the last picked one;
	            // the text already in the field is not parsed.
	            new DatePickerDialog(_activity, date, myCalendar
		                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
		                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
	        }
	    });
		
		// Tapping the text field opens the same picker as the button.
		_input.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonDatePicker.performClick();
			}
		});
	    
	}
	
	/**
	 * Initialised with the instance before the constructor body runs, so the listeners above can
	 * use it though it is declared later.
	 */
	Calendar myCalendar = Calendar.getInstance();
	
	private void updateLabel() {

		// Locale.US fixes the digits and zero padding, so month 2 and day 7 always print as 03-07
		// before the year.
		String myFormat = "MM-dd-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		_input.setText(sdf.format(myCalendar.getTime()));
	}

	@Override
	public String getValue() {
		// Reads the EditText even in read-only mode, where _input holds the same initial text but
		// is not shown.
		return _input.getText().toString();
	}

	@Override
	public void setValue(String value) {
		// Goes through the TextWatcher, so it also stores and validates the field.
		_input.setText(value);
	}

	@Override
	public void setHint(String value) {
		_input.setHint(value);
	}

}
