/*
 * Builds and drives one dropdown field of an Android inspection form, whose items come either from
 * catalog entries or from the field's own defect-code list, in single-choice or multi-choice form.
 * The constructor finds the field in the shared field list by alias, builds the rows, selects the
 * stored value and runs a first validation pass. After that, user selections go through
 * SelectionHandler or the multi-select dialog, which write the chosen code back into the Field,
 * rebuild the form held by MainActivity and re-run validation. Fields named in this field's
 * formulas are revalidated, shown, hidden or disabled by validateResultCode, validateCatalog and
 * validateSpinner. Template fields fetch their sub-form from the server through
 * getTemplateSubForm. Much of the shared state lives in static maps and flags on FormFragment and
 * the sibling widget classes, keyed by alias or field id.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.AttachmentUploadListener;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.ValidationHelper;
import com.selvimex.deviceintegrations.DeviceSelectionListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.NestedFieldGroupFragment;
import com.selvimex.pdi.web.UploadAttachmentAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * The spinner shows display names, but the field stores codes; _propmap turns the selected name
 * back into its code, so getValue returns a code and not the visible text.
 */
public class FormSpinner extends FormWidget{

	/**
	 * The constructor's context cast to Activity; used for resources, dialogs, fragment refreshes
	 * and as the owner of the network and upload tasks.
	 */
	protected Activity _activity;
	/**
	 * Shared list of all form fields. This widget reads and writes the entry at _index, and also
	 * reads and writes other entries when formulas or templates link them to this one.
	 */
	protected List<Field> _fieldData;
	protected Form mForm;
	protected ArrayAdapter<String> _adapter;
	/**
	 * Maps each visible item name to its stored code. It is filled while the item list is built,
	 * and getValue looks up the selected name here.
	 */
	protected Map<String, String> _propmap;
	protected Spinner _spinner;
	/**
	 * Catalog entries offered by the field. In catalog mode, the constructor replaces a null list
	 * with a single placeholder entry whose code is "0".
	 */
	private List<CatalogEntryCaches> catalogEntryCache;
	protected String _aliasId;
	protected Map<String,String> _appMesagesMap;
	/**
	 * Position in _fieldData of the field whose alias matches _aliasId; it keeps its default of 0
	 * when no alias matches.
	 */
	protected int _index;

	TextView txtIcon;
	/**
	 * txtSpinnerValue is added beside the spinner but starts hidden and opens the spinner when
	 * tapped. txtSpinnerMultiSelect exists only in multi-select mode and shows the chosen names,
	 * one per line.
	 */
	TextView txtSpinnerValue,txtSpinnerMultiSelect;
	/**
	 * Assigned each time the multi-select dialog opens; the OK handler reads the checked positions
	 * from it.
	 */
	ListView listView_custom_multi_select_item;
	/**
	 * Field that receives the uploaded thermal attachment. It is set before the upload starts and
	 * read by addFileToQueue when the upload completes.
	 */
	Field thermal_deviceField;


	/**
	 * Catalog entry code to display name; used to label the catalog items.
	 */
	protected HashMap<String,String> _options;

	/**
	 * The same array given to the adapter, kept so setValue can match a name against it.
	 */
	private String[] items;
	protected LinearLayout spinLayout;
	protected Switch _checkboxCanSkipRule;
	protected TextView checkTextCanSkipRule;
	protected TextView _label;
	/**
	 * Static, so it is shared by every spinner instance; the formula passes reset it to false
	 * together with the same flag on the other widget classes.
	 */
	public static boolean isHidden=false;
	protected Typeface typeface;
	/**
	 * Set by the touch listeners. SelectionHandler writes the selection into the field only when
	 * this is true, so selection events raised before the user touches the control leave the
	 * stored value alone.
	 */
	protected boolean isTouched = false;
	/**
	 * Used in defect mode only: maps a defect code to its defect name, so the stored code can be
	 * shown by name and a chosen name can be mapped back to its code.
	 */
	protected Map<String,String> nameValuePairs;
	/**
	 * Field value captured before each selection is written. It is compared with the new value to
	 * decide whether the form must be refreshed.
	 */
	protected String prevNumericValue = null;
	/**
	 * Shared with the asynchronous device and upload callbacks. The device loop sets it when it
	 * reaches its last field, and the upload callback refreshes the fragment once and then clears
	 * it.
	 */
	boolean isLastIndexReached = false;
	/**
	 * Builds the widget for the field whose alias matches aliasId, then selects that field's
	 * stored value and runs validation once. options maps catalog codes to names, and
	 * appMesagesMap holds error texts keyed by field id.
	 */
	public FormSpinner(List<Field> fieldData, Form form,Context context, String labelText,
			HashMap<String,String> options, int index,
			String aliasId, Map<String, String> appMesagesMap, String strSkipResn, List<CatalogEntryCaches> catalogEntryCaches) {
		super(context, labelText);
		_options = options;
		_fieldData = fieldData;
		mForm = form;
		_aliasId = aliasId;
		catalogEntryCache = catalogEntryCaches;
		_appMesagesMap = appMesagesMap;
		_activity = (Activity)context;
		typeface=Typeface.createFromAsset(_activity.getAssets(),"fonts/ccmize.ttf");
		// The loop has no break and compares ignoring case, so with duplicate aliases the last
		// match wins; with no match, _index stays 0.
		for(int i=0;i<fieldData.size();i++){
			if(_aliasId.equalsIgnoreCase(fieldData.get(i).getAlias())){
				_index=i;
			}
		}




		if(_fieldData!=null) {
			if(_fieldData.get(_index)!=null)
			{
				// The "Not Applicable" switch is built only when canskiprules is "Y" (any case).
				// Its starting state follows skiprules, and it sits in its own row above the
				// label.
				if(_fieldData.get(_index).getCanskiprules()!=null && _fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y"))
				{
					LinearLayout imgLayout = new LinearLayout(context);
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					imgParams.weight=1;
					imgLayout.setLayoutParams(imgParams);
					imgLayout.setGravity(Gravity.LEFT);
					imgLayout.setPadding(10,0,0,0);
					imgLayout.setOrientation(LinearLayout.HORIZONTAL);
					_checkboxCanSkipRule = new Switch(context);
					_checkboxCanSkipRule.setScaleX((float) 0.88);
					_checkboxCanSkipRule.setScaleY((float) 0.88);
					LinearLayout.LayoutParams mParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mParam.setMargins(30,10,10,0);
					mParam.weight=(float) 0.3;
					_checkboxCanSkipRule.setLayoutParams(mParam);
					_checkboxCanSkipRule.setText("   ");
					_checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
					_checkboxCanSkipRule.setTextOff("");
					_checkboxCanSkipRule.setTextOn("");
					_checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
					_checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
					_checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));

					_checkboxCanSkipRule.setChecked(false);
					if(_fieldData.get(_index).getSkiprules()!=null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")){
						_checkboxCanSkipRule.setChecked(true);


					}
					_checkboxCanSkipRule.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The click handler runs after the switch has toggled, so the stored
							// flag is "Y" when the switch is now on and "N" when it is off.
							if(_checkboxCanSkipRule.isChecked())
								_fieldData.get(_index).setSkiprules("Y");
							else
								_fieldData.get(_index).setSkiprules("N");


							// The form is rebuilt with the new flag first, so the validation calls
							// below see the changed skip state.
							Form updatedForm = null;
							if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
								updatedForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
							}else{
								updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
							}



							// With the client feature flag on, only the catalog and result-code
							// passes run. Otherwise this field is first validated with its
							// selected text (empty when nothing is selected), then the fields its
							// formula names are validated.
							if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
								validateCatalog(updatedForm);
								validateResultCode(updatedForm);
							}else{

								if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
									AgcoValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());

								}else{
									ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _spinner.getSelectedItem() != null ? _spinner.getSelectedItem().toString() : "");

								}
								validateSpinner(updatedForm);
								validateCatalog(updatedForm);
								validateResultCode(updatedForm);
							}


						}
					});
					checkTextCanSkipRule = new TextView(context);
					// Label and switch share the row by weight, 0.7 for the text and 0.3 for the
					// switch.
					LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					textParam.weight = (float) 0.7;
					checkTextCanSkipRule.setLayoutParams(textParam);

					checkTextCanSkipRule.setText("Not Applicable");

					checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
					checkTextCanSkipRule.setTextSize(14);

					checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));

					imgLayout.addView(checkTextCanSkipRule);
					imgLayout.addView(_checkboxCanSkipRule);

					// Added to the container before the label, so the skip row appears above the
					// field.
					_layout.addView(imgLayout);
				}}}
		_label = new TextView(context);
		// An empty label hides the label view, while a null label leaves it visible with no text.
		if(labelText!=null && labelText.isEmpty()) {
			_label.setVisibility(View.GONE);
		}
		_label.setText(labelText);
		
		_label.setLayoutParams(FormFragment.defaultLayoutParams);

		_label.setPadding(10,0,0,0);
		_label.setTextSize(14);
		_label.setTextColor(context.getResources().getColor(R.color.form_label_color));

		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,50);
		spinLayout = new LinearLayout(context);
		LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		spinLayout.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));
		margins.setMargins(5,5,5,5);
		spinLayout.setGravity(Gravity.CENTER);
		spinLayout.setLayoutParams(margins);


		_spinner = new Spinner(context);

		LinearLayout.LayoutParams paramsSpinner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsSpinner.weight = 1.0f;

		_spinner.setLayoutParams(paramsSpinner);

		LinearLayout.LayoutParams paramsTxtSpinner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsTxtSpinner.weight = 1.0f;

		txtSpinnerValue = new TextView(_activity);
		txtSpinnerValue.setLayoutParams(paramsTxtSpinner);
		txtSpinnerValue.setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));
		txtSpinnerValue.setTextColor(context.getResources().getColor(R.color.spinner_txt_color));
		txtSpinnerValue.setVisibility(View.GONE);
		txtSpinnerValue.setPadding(5, 3, 5, 3);
		txtSpinnerValue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Tapping the text view opens the spinner's own dropdown list.
				_spinner.performClick();

			}
		});
		// One red, hidden error label per alias is kept in the static FormFragment map, replacing
		// any earlier label stored under the same alias. It is added under the field at the end of
		// the constructor and filled from appMesagesMap.
		FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(),new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setPadding(10, 0, 0, 10);

		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

		_propmap = new HashMap<String, String>();
		_adapter = new ArrayAdapter<String>(context,
				R.layout.form_custom_spinner_layout);
		// Starts as a single blank item; each mode below replaces this array.
		String[] items = new String[] {""};
		String spinValue =_fieldData.get(_index).getValue();
		nameValuePairs = new HashMap<String,String>();
		int defectNamesCount = 0;
		// There are two sources for the items. In defect mode, names come from the field's
		// "code-name" list, limited to the selected codes; otherwise they come from the catalog
		// entries, looked up through options.
		if(isDefectCodeEnabled(_fieldData, _index)) {

			if(_fieldData.get(_index).getSelectedDefectCodes() != null && !_fieldData.get(_index).getSelectedDefectCodes().isEmpty()) {
				String strSelectedDefectCodesArray[] = _fieldData.get(_index).getSelectedDefectCodes().split(",");

				if(strSelectedDefectCodesArray == null) {
					items = new String[] {""};
				}else {
					// One slot per selected code plus a leading blank. Slots stay blank for
					// selected codes that have no matching pair.
					items = new String[strSelectedDefectCodesArray.length + 1];
					Arrays.fill(items, "");
				}
				if(_fieldData.get(_index).getDefectCodes() != null && !_fieldData.get(_index).getDefectCodes().isEmpty()) {
					String[] defectCodesArray = _fieldData.get(_index).getDefectCodes().split(",");

					if(defectCodesArray != null && defectCodesArray.length > 0) {

						for(int selectedCount = 0; selectedCount < strSelectedDefectCodesArray.length; selectedCount++) {

							for(int count = 0; count < defectCodesArray.length; count++) {

								// Pairs are split on every hyphen, so only the text between the
								// first and second hyphen becomes the name. Example: defectCodes
								// "D1-Crack,D2-Dent" with selected "D2" gives items {"", "Dent"},
								// nameValuePairs D2→Dent and _propmap Dent→D2.
								String[] nameValuePair = defectCodesArray[count].split("-");

								if(nameValuePair.length >= 2 && strSelectedDefectCodesArray[selectedCount].equalsIgnoreCase(nameValuePair[0])) {
									// Incremented before use, so names fill from index 1 and index
									// 0 stays the blank item.
									defectNamesCount++;
									items[defectNamesCount] = nameValuePair[1];
									nameValuePairs.put(nameValuePair[0], nameValuePair[1]);
									_propmap.put(nameValuePair[1], nameValuePair[0]);
									break;
								}

							}
						}
					}
				}
			}
			// A null stored value counts as empty. A stored code that is a key of nameValuePairs
			// is swapped for its defect name, so it can be matched against the items.
			if(spinValue==null){


				spinValue="";
			}
			for(int i =0;i<nameValuePairs.size();i++){
				if(nameValuePairs.containsKey(spinValue)){
					spinValue=nameValuePairs.get(spinValue);
				}
			}
			if(spinValue==null || spinValue.equals(""))
				spinValue="";

		}else {
			// With no cache, a single placeholder entry is made so the adapter still gets one
			// item.
			if(catalogEntryCache == null) {
				catalogEntryCache = new ArrayList<CatalogEntryCaches>();
				CatalogEntryCaches item = new CatalogEntryCaches();
				item.setEntryCode("0");
				item.setEntryName("");
				catalogEntryCache.add(item);
				items = new String[catalogEntryCache.size()];
			}else if(FormFragment.isMultiSelectEnabled(_fieldData.get(_index).getAttrs())){
				items = new String[catalogEntryCache.size()];
			} else {
				items = new String[catalogEntryCache.size()+1];
				items[0] = "";
			}
			// Each name comes from options by entry code and is recorded in _propmap, so a
			// selection can be mapped back to its code.
			for(int i=0 ;i<catalogEntryCache.size();i++){
				if(FormFragment.isMultiSelectEnabled(_fieldData.get(_index).getAttrs())){
					if(catalogEntryCache.get(i).getEntryCode()!="0")
					{items[i]= _options.get(catalogEntryCache.get(i).getEntryCode()); _propmap.put(items[i], catalogEntryCache.get(i).getEntryCode());}
					else
					{items[i]= "";}
				}
				else {
					if(catalogEntryCache.get(i).getEntryCode()!="0")
					{items[i+1]= _options.get(catalogEntryCache.get(i).getEntryCode()); _propmap.put(items[i+1], catalogEntryCache.get(i).getEntryCode());}
					else
					{items[i]= "";}
				}
			}
			if(spinValue==null){

				spinValue="";
			}
			// The stored code is replaced by the matching entry's name. If no entry matches, the
			// code is kept as it is and may match no item.
			for(int i =0;i<catalogEntryCache.size();i++){
				if(spinValue.equals(catalogEntryCache.get(i).getEntryCode())){
					spinValue =  catalogEntryCache.get(i).getEntryName();
				}
			}
			if(spinValue==null || spinValue.equals(""))
				spinValue="";
		}

		// The adapter is filled before it is attached to the spinner, and this.items keeps the
		// same array for setValue.
		_adapter.addAll(items);
		this.items = items;
		_spinner.setBackgroundColor(context.getResources().getColor(R.color.white));

		_spinner.setAdapter(_adapter);

		// The first item equal to spinValue is selected. With no match, the spinner stays at
		// position 0.
		if(items != null && items.length > 0) {
			for(int count = 0; count < items.length; count++) {
				if(items[count].equals(spinValue)) {
					_spinner.setSelection(count);
					break;

				}
			}
		}


		// Returning false lets the spinner still handle the touch and open its list.
		_spinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouched = true;
				return false;
			}

		});

		txtIcon= new TextView(context);
		LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(45, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsButton.setMargins(0, 0, 10, 0);
		paramsButton.gravity = Gravity.CENTER;
		txtIcon.setLayoutParams(paramsButton);
		txtIcon.setTextSize(18);
		txtIcon.setText(context.getResources().getString(R.string.INSP_DROPDOWN_IMAGE));
		txtIcon.setTypeface(typeface);
		spinLayout.setWeightSum(1.0f);

		// Read-only forms hide the dropdown icon and grey both the container and the spinner.
		if(FormFragment.isFieldsEnabled(_activity)){
			txtIcon.setVisibility(View.VISIBLE);
		}else {
			spinLayout.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
			_spinner.setBackgroundColor(context.getResources().getColor(R.color.light_grey_fill));
			txtIcon.setVisibility(View.GONE);
		}

		// In multi-select mode, the label row gets an edit icon and the value is shown as a text
		// list edited through a dialog. The spinner is not added to the layout, but several calls
		// still read its selected item.
		if(FormFragment.isMultiSelectEnabled(_fieldData.get(_index).getAttrs())){

			LinearLayout labelLayout = new LinearLayout(context);
			LinearLayout.LayoutParams marginsEditLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			marginsEditLayout.setMargins(10,5,10,5);
			labelLayout.setGravity(Gravity.CENTER);
			labelLayout.setLayoutParams(marginsEditLayout);

			TextView txtEditIcon= new TextView(context);
			LinearLayout.LayoutParams paramsButtonEditIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			paramsButtonEditIcon.gravity = Gravity.CENTER;
			txtEditIcon.setLayoutParams(paramsButtonEditIcon);
			txtEditIcon.setPadding(5, 5, 5, 5);
			txtEditIcon.setTextSize(18);
			txtEditIcon.setText(context.getResources().getString(R.string.edit_icon));
			txtEditIcon.setTypeface(typeface);

			LinearLayout.LayoutParams paramsLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsLabel.weight = 1.0f;
			_label.setLayoutParams(paramsLabel);
			labelLayout.addView(_label);
			labelLayout.addView(txtEditIcon);
			if(FormFragment.isFieldsEnabled(_activity)) {
				txtEditIcon.setVisibility(View.VISIBLE);
			}else {
				txtEditIcon.setVisibility(View.GONE);
			}
			txtEditIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					txtSpinnerMultiSelect.performClick();

				}
			});

			// Kept final so the click listener passes the same item array to the dialog on every
			// click.
			final String[] itemsMultiSelect = items;
			LinearLayout.LayoutParams paramsSpinnerMulti = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsSpinnerMulti.weight = 1.0f;

			txtSpinnerMultiSelect = new TextView(_activity);
			txtSpinnerMultiSelect.setLayoutParams(paramsSpinnerMulti);
			txtSpinnerMultiSelect.setPadding(15, 5, 5, 5);
			txtSpinnerMultiSelect.setTextColor(_activity.getResources().getColor(R.color.spinner_txt_color));
			txtSpinnerMultiSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Whether fields are enabled is checked at click time, so the dialog opens
					// only while the form is editable.
					if(FormFragment.isFieldsEnabled(_activity)) {
						showMultiSelectDialog(itemsMultiSelect);
					}
				}
			});


			ArrayList<String> selectedNamesList= new ArrayList<String>();


			// The stored value is a comma-separated list of codes; each code is looked up in the
			// cache and its name is shown on its own line. Example: value "3,7" with entries 3→Red
			// and 7→Blue shows "Red\nBlue".
			if(_fieldData.get(_index).getValue() != null && !_fieldData.get(_index).getValue().isEmpty() && itemsMultiSelect != null && itemsMultiSelect.length  >0) {

				String[] selectedCodes = _fieldData.get(_index).getValue().split(",");

				for(int i = 0; i < selectedCodes.length; i++) {
					for(int count = 0; count < catalogEntryCache.size(); count++) {
						if(selectedCodes[i].equals(catalogEntryCache.get(count).getEntryCode())) {
							selectedNamesList.add(catalogEntryCache.get(count).getEntryName());
							break;
						}
					}
				}

				String selectedNames ="";

				if(selectedNamesList.size()>0){
					selectedNames = TextUtils.join("\n",selectedNamesList);
				}

				txtSpinnerMultiSelect.setText(selectedNames);

			}


			spinLayout.addView(txtSpinnerMultiSelect);
			_layout.addView(labelLayout);
		}
		else{
			// The single-select row holds, in order: the hidden text view, the spinner and the
			// icon.
			spinLayout.addView(txtSpinnerValue);
			spinLayout.addView(_spinner);
			spinLayout.addView(txtIcon);
			_layout.addView(_label);
		}


		// A touch anywhere on the row or on the icon marks the field as touched and opens the
		// spinner's list; returning false lets the touch go on to the view.
		spinLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouched =true;

				_spinner.performClick();
				return false;
			}

		});
		txtIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouched =true;

				_spinner.performClick();
				return false;
			}
		});

		_layout.addView(spinLayout);
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));

		// The whole container is registered under the alias, so other code can reach this field's
		// layout.
		FormFragment.resultCodeLayout.put(_fieldData.get(_index).getAlias(), _layout);

		// A pending hide request for this alias is applied once and then removed from the set.
		if(FormFragment.hideSpinnerField != null && FormFragment.hideSpinnerField.size() > 0 && FormFragment.hideSpinnerField.contains(""+_fieldData.get(_index).getAlias())){
			_layout.setVisibility(View.GONE);
			FormFragment.hideSpinnerField.remove(""+_fieldData.get(_index).getAlias());
		}

		// Hands the spinner, its items and its views to FormFragment's value mapping for this
		// field.
		FormFragment.setValueMapping(form, _fieldData.get(_index),_spinner,items, txtSpinnerValue, spinLayout, txtIcon);
		// A stored error message for this field id is shown unless either NA flag is set on
		// MainActivity.
		if(MainActivity.getMainActivityInstance().getParentNAFlag() !=true &&
				MainActivity.getMainActivityInstance().getNAFlag() != true) {

			// error message
			if (_appMesagesMap.get(_fieldData.get(_index).getId() + "") != null) {
				String errMsg = _appMesagesMap.get("" + _fieldData.get(_index).getId());
				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
			}
		}

		// This first pass mirrors the switch handler, except that with the feature flag off, the
		// result-code pass runs only in multi-select mode.
		if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
			validateCatalog(form);
			validateResultCode(form);
		}else{


			if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
				AgcoValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
			}else{
				ValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _spinner.getSelectedItem() != null ? _spinner.getSelectedItem().toString() : "");
			}
			validateSpinner(form);
			validateCatalog(form);

			if(FormFragment.isMultiSelectEnabled(_fieldData.get(_index).getAttrs())){
				validateResultCode(mForm);
			}

		}
		// Starts cleared; only the device loop in getTemplateSubForm sets it.
		isLastIndexReached = false;


	}

	/**
	 * Returns true when any attribute is named "showDefectCodes" with the value "Y", both compared
	 * ignoring case. Returns false for a null or empty attribute list, and stops at the first
	 * match.
	 */
	private boolean isDefectCodeEnabled(List<Field> fieldData, int index) {
		boolean showDefectCodes = false;

		if(_fieldData != null && _fieldData.size() > 0 && _fieldData.get(index) != null 
				&& _fieldData.get(index).getAttrs() != null && _fieldData.get(index).getAttrs().size() > 0) {

			for(FieldProperties fieldProperties : _fieldData.get(index).getAttrs()) {
				if(fieldProperties.getName() != null && fieldProperties.getName().equalsIgnoreCase("showDefectCodes") 
						&& fieldProperties.getValue() != null && fieldProperties.getValue().equalsIgnoreCase("Y")) {
					showDefectCodes = true;
					break;
				}
			}
		}
		return showDefectCodes;
	}

	/**
	 * Runs in two passes. The first goes over the fields this field's formula names, as reported
	 * by the form validator, syncing template fields and evaluating their hidden formulas. The
	 * second applies this field's own hidden and displayonly rules. It is called from the
	 * constructor, the skip switch, each selection and the multi-select OK.
	 */
	public void validateResultCode(Form form){
		int j = 0;

		System.out.println("Index in Catalog: "+_index);

		// The ids come back as strings and are matched against each field's id, ignoring case.
		List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		for(int i = 0; i < list.size(); i++) {
			for(j = 0; j < _fieldData.size(); j++){

				if(list.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId())){
					if(_fieldData.get(j).getType()!=null && _fieldData.get(j).getType().equalsIgnoreCase("template"))
					{
						// For a template field, when this field's value differs, ignoring case,
						// from the template's value, the value is copied over and the sub-form for
						// that code is fetched.
						if(_fieldData.get(j).getValue()!=null && _fieldData.get(_index).getValue()!=null){

							if(!_fieldData.get(_index).getValue().equalsIgnoreCase(_fieldData.get(j).getValue()))
							{
								_fieldData.get(j).setValue(_fieldData.get(_index).getValue());
								getTemplateSubForm(_activity, _fieldData.get(j),_fieldData.get(_index).getValue());
							}

						}
						else
						{
							// Reached when either value is null. A value on this field is copied
							// to the template and its sub-form is fetched.
							if(_fieldData.get(_index).getValue()!=null) {
								_fieldData.get(j).setValue(_fieldData.get(_index).getValue());
								getTemplateSubForm(_activity, _fieldData.get(j),_fieldData.get(_index).getValue());
							}
							else {
								// Clear an already added sub form when the selection was removed
								if(_fieldData.get(j).getValue()!=null && !_fieldData.get(j).getValue().isEmpty()){
									_fieldData.get(j).setValue(_fieldData.get(_index).getValue());
									addSubFormToTemplateField(_fieldData.get(j), new ArrayList());

								}
							}
						}
					}
					else if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0)
					{
						for(int att = 0;att<_fieldData.get(j).getAttrs().size();att++)
						{
							// Any "hidden" attribute, whatever its value, is evaluated when its
							// formula is set and is not a single space.
							if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden"))
							{
								if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null&&!_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
								{

									String actualExp =FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
									// The visibility flags on the sibling widget classes are reset
									// before each evaluation.
									isHidden = false;
									FormAttachmentsView.isHidden = false;
									FormEditText.isHidden=false;
									final int jCount = j;
									String strToEval = _fieldData.get(j).getAttrs().get(att).getFormula();

									// Substitution runs only when the formula holds at least one
									// '{' and equal counts of '{' and '}'; otherwise nothing is
									// evaluated for this attribute.
									if(strToEval != null && strToEval.contains("{") && FormFragment.getCountOf(strToEval, '{') > 0 && FormFragment.getCountOf(strToEval, '{') == FormFragment.getCountOf(strToEval, '}')){
										int formulaCount = FormFragment.getCountOf(strToEval, '{');
										// Replace each {alias} placeholder with the quoted value of that field
										int searchFrom = 0;
										for(int cbIn = 0; cbIn < formulaCount; cbIn++){
											int indexOfBe = 0;
											int indexOfEnd = 1;

											// Each pass searches from just after the placeholder
											// handled on the previous pass, so one that contains
											// a space or has no value is stepped over.
											indexOfBe = strToEval.indexOf('{', searchFrom);
											indexOfEnd = strToEval.indexOf('}', indexOfBe);

											if (indexOfBe != -1 && indexOfEnd != -1) {
												String aliasKey = strToEval.substring(indexOfBe + 1, indexOfEnd);
												searchFrom = indexOfEnd + 1;


												if (aliasKey.indexOf(' ') == -1) {

													String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
													if (aliasValue != null) {
														// Backslashes are doubled before quotes are escaped,
														// so O'Neil becomes 'O\'Neil'. Example: "{A}=='x'"
														// with A holding y becomes "'y'=='x'". replace swaps
														// every copy of the same placeholder at once.
														aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
														strToEval = strToEval.replace("{" + aliasKey + "}", "'" + aliasValue + "'");
														// The quoted value is two characters longer than the
														// value, so the next search starts just past its
														// closing quote.
														searchFrom = indexOfBe + aliasValue.length() + 2;
													}
												}
											}
										}
										EvalListener asyncEvalListener=new EvalListener() {
											@Override
											public void onResult(String results) {
												Log.e("ON_RES",results);
												if(results!=null){
													FormFragment.hideOrShowFields(_fieldData,jCount,results);
												}
											}
											@Override
											public void onError(String error) {
												Log.e("ON_ERR",error);
											}
										};
									// Evaluated synchronously. A non-null result goes, with the
									// dependent field's index, to hideOrShowFields, which sets
									// that field's visibility from it.
									String results = FormFragment.getEvaluatedExpressionValue(strToEval);
									if(results!=null){
										FormFragment.hideOrShowFields(_fieldData,jCount,results);
									}
									}


								}
							}

						}
					}
				}
			}}

		// The second pass works on this field itself.
		j=_index;
		if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0)
		{



			for(int att = 0;att<_fieldData.get(j).getAttrs().size();att++)
			{
				// Here the hidden attribute must also have the value "Y". Without a usable
				// formula, hideOrShowFields is called with "true" directly.
				if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(att).getValue()!=null &&_fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y"))
				{
					if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
					{
						isHidden = false;
						FormAttachmentsView.isHidden = false;
						FormEditText.isHidden=false;
						FormTextArea.isHidden=false;
						final int jCount = j;
						String strToEval = _fieldData.get(j).getAttrs().get(att).getFormula();

						if(strToEval != null && strToEval.contains("{") && FormFragment.getCountOf(strToEval, '{') > 0 && FormFragment.getCountOf(strToEval, '{') == FormFragment.getCountOf(strToEval, '}')){
							int formulaCount = FormFragment.getCountOf(strToEval, '{');
							int searchFrom = 0;
							for(int cbIn = 0; cbIn < formulaCount; cbIn++){
								int indexOfBe = 0;
								int indexOfEnd = 1;

								indexOfBe = strToEval.indexOf('{', searchFrom);
								indexOfEnd = strToEval.indexOf('}', indexOfBe);

								if (indexOfBe != -1 && indexOfEnd != -1) {
									String aliasKey = strToEval.substring(indexOfBe + 1, indexOfEnd);
									searchFrom = indexOfEnd + 1;

									if (aliasKey.indexOf(' ') == -1) {

										String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
										if (aliasValue != null) {
											aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
											strToEval = strToEval.replace("{" + aliasKey + "}", "'" + aliasValue + "'");
											searchFrom = indexOfBe + aliasValue.length() + 2;
										}
									}
								}
							}
							EvalListener asyncEvalListener=new EvalListener() {
								@Override
								public void onResult(String results) {
									Log.e("ON_RES",results);
									if(results!=null){
										FormFragment.hideOrShowFields(_fieldData,jCount,results);
									}
								}
								@Override
								public void onError(String error) {
									Log.e("ON_ERR",error);
								}
							};
							String results = FormFragment.getEvaluatedExpressionValue(strToEval);
							if(results!=null){
								FormFragment.hideOrShowFields(_fieldData,jCount,results);
							}

						}
					}
					else
					{
						FormFragment.hideOrShowFields(_fieldData,j,"true");
					}
				}


				else if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly"))
				{
					if(_fieldData.get(j).getAttrs().get(att).getValue()!=null &&_fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y"))
					{

						if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null&&!_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
						{

							String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
							// Disable this element when the referenced field matches the formula
							String label = null;
							// The alias is the text before the first '!' or '=', because
							// StringTokenizer treats the string as a set of delimiter characters.
							// Example: "Ready == 'Y'" tests the field with alias Ready, and if it
							// holds "Y" this widget is disabled.
							if(actualExp.contains("!=")){
								StringTokenizer st = new StringTokenizer(actualExp);
								label = st.nextToken("!=").trim();
							}
							else if(actualExp.contains("==")){
								StringTokenizer st = new StringTokenizer(actualExp);
								label = st.nextToken("==").trim();
							}
							// Only the first field with that alias is tested, since both branches
							// break. Enabling restores the icon but not the backgrounds set on
							// disabling.
							if(label != null && !label.isEmpty()) {
								for(int i = 0; i < _fieldData.size(); i++) {
									if(label.equalsIgnoreCase(_fieldData.get(i).getAlias())) {
										if(processFormula(actualExp,i))
										{
											spinLayout.setEnabled(false);
											_spinner.setEnabled(false);
											txtIcon.setEnabled(false);

											txtSpinnerValue.setEnabled(false);
											txtIcon.setVisibility(View.GONE);
											spinLayout.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));

											_spinner.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
											if(_spinner.getSelectedView() != null)
												((TextView)_spinner.getSelectedView()).setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));

											break;
										}
										else
										{
											spinLayout.setEnabled(true);
											_spinner.setEnabled(true);
											txtIcon.setEnabled(true);
											txtSpinnerValue.setEnabled(true);
											txtIcon.setVisibility(View.VISIBLE);

											break;
										}
									}
								}
							}

						}
						else
						{
							// displayonly "Y" with no usable formula always disables and greys the
							// widget.
							spinLayout.setEnabled(false);
							_spinner.setEnabled(false);
							txtIcon.setEnabled(false);
							txtSpinnerValue.setEnabled(false);
							txtIcon.setVisibility(View.GONE);
							spinLayout.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
							_spinner.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
							if(_spinner.getSelectedView() != null)
								((TextView)_spinner.getSelectedView()).setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));

						}


					}
				}

			}
		}
	}
	/**
	 * Runs only the second pass of validateResultCode: it applies this field's own hidden and
	 * displayonly rules and leaves the fields its formula names untouched. Unlike
	 * validateResultCode, disabling here leaves the spinner's own background unchanged.
	 */
	public  void validateResultCodeHideDisplay(Form form) {
		int j = 0;

		System.out.println("Index in Catalog hidedisplay: "+_index);

		j=_index;
		if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0)
		{



			for(int att = 0;att<_fieldData.get(j).getAttrs().size();att++)
			{
				if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(att).getValue()!=null &&_fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y"))
				{
					if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
					{
						isHidden = false;
						FormAttachmentsView.isHidden = false;
						FormEditText.isHidden=false;
						FormTextArea.isHidden=false;
						final int jCount = j;
						String strToEval = _fieldData.get(j).getAttrs().get(att).getFormula();

						if(strToEval != null && strToEval.contains("{") && FormFragment.getCountOf(strToEval, '{') > 0 && FormFragment.getCountOf(strToEval, '{') == FormFragment.getCountOf(strToEval, '}')){
							int formulaCount = FormFragment.getCountOf(strToEval, '{');
							int searchFrom = 0;
							for(int cbIn = 0; cbIn < formulaCount; cbIn++){
								int indexOfBe = 0;
								int indexOfEnd = 1;

								indexOfBe = strToEval.indexOf('{', searchFrom);
								indexOfEnd = strToEval.indexOf('}', indexOfBe);

								if (indexOfBe != -1 && indexOfEnd != -1) {
									String aliasKey = strToEval.substring(indexOfBe + 1, indexOfEnd);
									searchFrom = indexOfEnd + 1;

									if (aliasKey.indexOf(' ') == -1) {

										String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
										if (aliasValue != null) {
											aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
											strToEval = strToEval.replace("{" + aliasKey + "}", "'" + aliasValue + "'");
											searchFrom = indexOfBe + aliasValue.length() + 2;
										}
									}
								}
							}
							EvalListener asyncEvalListener=new EvalListener() {
								@Override
								public void onResult(String results) {
									Log.e("ON_RES",results);
									if(results!=null){
										FormFragment.hideOrShowFields(_fieldData,jCount,results);
									}
								}
								@Override
								public void onError(String error) {
									Log.e("ON_ERR",error);
								}
							};
							String results = FormFragment.getEvaluatedExpressionValue(strToEval);
							if(results!=null){
								FormFragment.hideOrShowFields(_fieldData,jCount,results);
							}

						}
					}
					else
					{
						FormFragment.hideOrShowFields(_fieldData,j,"true");
					}
				}


				else if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly"))
				{
					if(_fieldData.get(j).getAttrs().get(att).getValue()!=null &&_fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y"))
					{

						if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null&&!_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
						{

							String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
							// Disable this element when the referenced field matches the formula
							String label = null;
							if(actualExp.contains("!=")){
								StringTokenizer st = new StringTokenizer(actualExp);
								label = st.nextToken("!=").trim();
							}
							else if(actualExp.contains("==")){
								StringTokenizer st = new StringTokenizer(actualExp);
								label = st.nextToken("==").trim();
							}
							if(label != null && !label.isEmpty()) {
								for(int i = 0; i < _fieldData.size(); i++) {
									if(label.equalsIgnoreCase(_fieldData.get(i).getAlias())) {
										if(processFormula(actualExp,i))
										{
											spinLayout.setEnabled(false);
											_spinner.setEnabled(false);
											txtIcon.setEnabled(false);

											txtSpinnerValue.setEnabled(false);
											txtIcon.setVisibility(View.GONE);
											spinLayout.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
											if(_spinner.getSelectedView() != null)
												((TextView)_spinner.getSelectedView()).setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));

											break;
										}
										else
										{
											spinLayout.setEnabled(true);
											_spinner.setEnabled(true);
											txtIcon.setEnabled(true);
											txtSpinnerValue.setEnabled(true);
											txtIcon.setVisibility(View.VISIBLE);

											break;
										}
									}
								}
							}

						}
						else
						{
							spinLayout.setEnabled(false);
							_spinner.setEnabled(false);
							txtIcon.setEnabled(false);
							txtSpinnerValue.setEnabled(false);
							txtIcon.setVisibility(View.GONE);
							spinLayout.setBackground(_activity.getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
							if(_spinner.getSelectedView() != null)
								((TextView)_spinner.getSelectedView()).setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));

						}


					}
				}

			}
		}
	}

	public  void showHideAttachment(boolean isHidden,int id){
	}

	@Override
	public String getValue() {
		// Looks up the code for the selected name in _propmap, returning null when the name has no
		// mapping; the stored field value is not read.
		return _propmap.get(_adapter.getItem(_spinner.getSelectedItemPosition()));
	}
	/**
	 * Takes a display name, not a code. A name found in items selects its adapter position; an
	 * unknown or null name leaves the selection as it is.
	 */
	@Override
	public void setValue(String value) {

		if(items != null && items.length > 0){
			for(int i=0;i<items.length;i++){
				String name=items[i];
				if(name.equals(value)){
					_spinner.setSelection(_adapter.getPosition(value));

				}
			}}
	}

	/**
	 * The selection listener is attached only here, so no selection reaches SelectionHandler
	 * before a toggle handler is set.
	 */
	@Override
	public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler){
		super.setToggleHandler(handler);
		_spinner.setOnItemSelectedListener(
				new SelectionHandler(this));
	}

	/**
	 * Turns spinner selections into stored codes. It notifies the toggle handler and re-runs the
	 * result-code rules; once the user has touched the field, it also writes the code, rebuilds
	 * the form in MainActivity, validates, and may request a refresh.
	 */
	class SelectionHandler implements
			AdapterView.OnItemSelectedListener {

		protected FormWidget _widget;
		public SelectionHandler(FormWidget widget)
		{
			_widget = widget;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			if(_handler != null) {
				_handler.toggle(_widget);
			}

			// On read-only forms, the selected view is greyed again on each selection, since the
			// view is redrawn.
			if(!FormFragment.isFieldsEnabled(_activity) && parent.getChildAt(0) != null) {
				((TextView) parent.getChildAt(0)).setBackgroundColor(_activity.getResources().getColor(R.color.light_grey_fill));
			}

			String strValueToSet = "";
			// Captured before validateResultCode runs and before the new code is written; the
			// refresh check below compares against it.
			prevNumericValue = _fieldData.get(_index).getValue();
			// Runs on every selection, touched or not, while the field still holds the value from
			// before this selection.
			validateResultCode(mForm);
			if(isTouched) {
				ExpandableListFragment.isEdited = true;

				// Defect names map back through nameValuePairs, and catalog names through the
				// entries. There is no break in the catalog loop, so the last entry with that name
				// wins; a name with no code stores "".
				if (!_spinner.getSelectedItem().toString().equals("")) {
					String selectedValue = _spinner.getSelectedItem().toString();
					String selectedCode = "";
					if(isDefectCodeEnabled(_fieldData, _index)) {


						if(nameValuePairs != null && nameValuePairs.size() > 0) {
							for (Map.Entry<String, String> entry :
									nameValuePairs.entrySet()
							) {
								if (Objects.equals(selectedValue, entry.getValue())) {
									selectedCode = entry.getKey();
									break;
								}
							}
						}
					}else {
						for (int i = 0; i < catalogEntryCache.size(); i++) {
							if (selectedValue.equals(catalogEntryCache.get(i).getEntryName())) {
								selectedCode = catalogEntryCache.get(i).getEntryCode();
							}
						}
					}

					// The field now holds the code, so the rebuilt form and the validation below
					// see it.
					_fieldData.get(_index).setValue(selectedCode);
				} else {
					_fieldData.get(_index).setValue("");
				}
				Form updatedForm = null;
				// Both branches rebuild the form with the new code and store it in MainActivity's
				// inspection form, then pass the inspection form back through its setter.
				if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
					updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
					MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(updatedForm);
					MainActivity.getMainActivityInstance().setInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
				} else {
					updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
					MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(updatedForm);
					MainActivity.getMainActivityInstance().setInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());

				}

				if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
					ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
				} else {
					ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
				}

				// With the flag on, the catalog and result-code passes run; with it off, the
				// dependent-field validation and result-code passes run.
				if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
					validateCatalog(updatedForm);
					validateResultCode(updatedForm);
				} else {
					validateSpinner(updatedForm);
					validateResultCode(updatedForm);
				}

				if(_spinner.getSelectedItem()!=null){
					// The target mapping receives the display name, not the code.
					FormFragment.setTargetValueMapping(_activity, updatedForm,_fieldData.get(_index),_spinner.getSelectedItem().toString());
				}

				if(_spinner.getSelectedItem()!=null){
					strValueToSet=_spinner.getSelectedItem().toString();
					// Refresh handling runs only when a previous value existed and differs,
					// ignoring case, from the newly stored value.
					if(prevNumericValue != null && !prevNumericValue.equalsIgnoreCase(_fieldData.get(_index).getValue())) {
						// In a data table, the table-edited flag is raised as well.
						if(FormFragment._tableType != null && FormFragment._tableType.equalsIgnoreCase("dataTable")) {
							ExpandableListFragment.isTableFieldsEdited = true;
						}
						// A refresh happens only when FormFragment reports that this field affects
						// others. A table view activity rebuilds its current pager page; a built
						// form marks MainActivity updated and refreshes nested group fragments.
						// Otherwise the update-required flag is toggled: it is set when clear, and
						// cleared once an update has happened.
						if(FormFragment.isRefreshRequired(_fieldData.get(_index),_fieldData)){

							if(_activity instanceof FormTableViewActivity){
								MainActivity.getMainActivityInstance()._isFormUpdated = true;
								if(((FormTableViewActivity)_activity).formTableViewPagerAdapter != null) {
									((FormTableViewActivity)_activity).formTableViewPagerAdapter.getView(((FormTableViewActivity)_activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity)_activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity)_activity).tableViewPager.getCurrentItem());
								}
							}else if(FormFragment._isOnCreateViewCalled){
								MainActivity.getMainActivityInstance()._isFormUpdated = true;

								if(_activity instanceof FormTableViewActivity) {
									if(((FormTableViewActivity)_activity).formTableViewPagerAdapter != null) {
										((FormTableViewActivity)_activity).formTableViewPagerAdapter.getView(((FormTableViewActivity)_activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity)_activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity)_activity).tableViewPager.getCurrentItem());
									}

								}else if(_activity instanceof FormNestedFieldGroupActivity){
									NavigationHandler.getInstance().refreshFragment(_activity.getFragmentManager(), _activity.getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
								}


							}else{
								if (MainActivity.getMainActivityInstance()._isFormUpdateRequired) {
									if (MainActivity.getMainActivityInstance()._isFormUpdated) {
										MainActivity.getMainActivityInstance()._isFormUpdateRequired = false;
									}
								} else {
									MainActivity.getMainActivityInstance()._isFormUpdateRequired = true;
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}

	/**
	 * Re-validates each field this field's formula names, using that field's own value. A null
	 * value is first stored as "", so validation receives a string.
	 */
	private void validateSpinner(Form form){

		List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		for(int i = 0; i < list.size(); i++) {
			for(int j = 0; j < _fieldData.size(); j++){
				if(list.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId())){

					if(_fieldData.get(j).getValue() == null){
						_fieldData.get(j).setValue("");
					}

					if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
						AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
					}else{
						ValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
					}

				}}}
	}

	/**
	 * For each field named in this field's formula, every "hidden" attribute with a formula is
	 * tested with processFormula against this spinner's stored value. The outcome is recorded in
	 * FormNumeric.hiddenMap by field id and applied to that field's numeric layout, when one is
	 * registered under its alias.
	 */
	public void validateCatalog(Form form){
		List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		for(int i = 0; i < list.size(); i++) {
			for(int j = 0; j < _fieldData.size(); j++){
				if(list.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId())){

					if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0)
					{
						for(int att = 0;att<_fieldData.get(j).getAttrs().size();att++)
						{
							if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden"))
							{
								if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
								{
									String actualExp =FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());

									FormNumeric.hiddenMap.put(_fieldData.get(j).getId()+"", false);
									if(processFormula(actualExp)){
										FormNumeric.hiddenMap.put(_fieldData.get(j).getId()+"", true);
										if(FormFragment.NumericFieldLayout.get(_fieldData.get(j).getAlias()) != null){
											FormFragment.NumericFieldLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.GONE);
										}
									}else{
										FormNumeric.hiddenMap.put(_fieldData.get(j).getId()+"", false);
										if(FormFragment.NumericFieldLayout.get(_fieldData.get(j).getAlias()) != null){
											FormFragment.NumericFieldLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.VISIBLE);
										}
									}

								}
							}}}
			}
		}
	}
	}
	/**
	 * Tests a stripped formula against this field's own value, not against the field named on its
	 * left. For "Temp != 'Celsius'", the tokenizer yields "Temp " and " 'Celsius'", which trims
	 * and unquotes to Celsius. Only the listed literals lose their quotes; OK is matched ignoring
	 * case, and Checked is handled only with "==". The comparison is exact, and a null value makes
	 * "!=" true and "==" false.
	 */
	public boolean processFormula(String actualExp)
	{
		boolean result= false;
		if(actualExp.contains("!="))
		{
			StringTokenizer st = new StringTokenizer(actualExp);
			String label = st.nextToken("!=").trim();
			String value = st.nextToken().trim();
			String flag=_fieldData.get(_index).getValue();
			if(value.contains("'Celsius'") || value.contains("\"Celsius\""))
			{
				value="Celsius";
			}
			if(value.contains("'Fahrenheit'") || value.contains("\"Fahrenheit\""))
			{
				value="Fahrenheit";
			}
			if(value.toUpperCase().contains("'OK'")|| value.toUpperCase().contains("\"OK\""))
			{
				value="OK";
			}
			if (value.contains("'Abnormal'") || value.contains("\"Abnormal\""))
			{
				value="Abnormal";
			}
			System.out.println("flat != value: "+flag);
			if(!value.equals(flag))
			{
				result =  true;
			}
			else
				result =   false;

		}
		else if(actualExp.contains("=="))
		{

			StringTokenizer st = new StringTokenizer(actualExp);
			String label = st.nextToken("==").trim();
			String value = st.nextToken().trim();
			String flag=_fieldData.get(_index).getValue();
			if(value.contains("'Celsius'") || value.contains("\"Celsius\""))
			{
				value="Celsius";
			}
			if(value.contains("'Fahrenheit'") || value.contains("\"Fahrenheit\""))
			{
				value="Fahrenheit";
			}
			if(value.toUpperCase().contains("'OK'")|| value.toUpperCase().contains("\"OK\""))
			{
				value="OK";
			}
			if (value.contains("'Abnormal'") || value.contains("\"Abnormal\""))
			{
				value="Abnormal";
			}
			if(value.contains("'Checked'") || value.contains("\"Checked\""))
			{
				value="Checked";
			}
			System.out.println("flag == value: "+flag);
			if(value.equals(flag))
			{
				result =  true;

			}
			else
				result = false;
		}
		return result;
	}
	/**
	 * Same parsing, but compared against the value of field i. Only the Y and N literals are
	 * unquoted. With "!=" and "==", both single and double quotes are accepted.
	 */
	public boolean processFormula(String actualExp,int i)
	{
		// A quoted Y or N, matched ignoring case, becomes plain uppercase, but the comparison with
		// field i's value is exact, so a stored "y" never equals "Y". A null value makes "!=" true
		// and "==" false.
		boolean result= false;
		if(actualExp.contains("!="))
		{
			StringTokenizer st = new StringTokenizer(actualExp);
			String label = st.nextToken("!=").trim();
			String value = st.nextToken().trim();
			String flag=_fieldData.get(i).getValue();
		 	if(value.equalsIgnoreCase("\"Y\"")||value.equalsIgnoreCase("'Y'"))
			{
				value="Y";
			}
            if(value.equalsIgnoreCase("\"N\"")||value.equalsIgnoreCase("'N'"))
			{
				value="N";
			}
			if(!value.equals(flag))
			{
				result =  true;
			}
			else
				result =  false;

		}
		else if(actualExp.contains("=="))
		{

			StringTokenizer st = new StringTokenizer(actualExp);
			String label = st.nextToken("==").trim();
			String value = st.nextToken().trim();
			String flag=_fieldData.get(i).getValue();
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
			{
				value="Y";
			}
			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
			{
				value="N";
			}
			if(value.equals(flag))
			{
				result =  true;

			}
			else
				result =  false;
		}
		return result;
	}
	/**
	 * Asks the server for the form definition whose code is strRes and attaches its fields to the
	 * template field as a sub-form. The request is asynchronous, and all the work happens in
	 * OnTaskCompleted. A failed status clears the template to an empty sub-form. A response with
	 * no items or no fields leaves the template as it was, and any exception is caught and
	 * printed.
	 */
	private void getTemplateSubForm(final Context context, final Field fieldTemplate, String strRes) {
		Bundle bundle = new Bundle();
		Map<String, String> queryParameters = new HashMap<>();
		queryParameters.put("formCode", strRes);
		String url = "/form/definition/retrieve";
		bundle.putString("SERVICE_URL", url);
		// The query parameters are sent as one JSON string under PARAM_LIST.
		bundle.putString("PARAM_LIST", new Gson().toJson(queryParameters));

		GetMizeRespListener asyncTaskListener = new GetMizeRespListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(final MizeResponse mizeResponse) {
				if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
					try {
						if(mizeResponse.getItems() != null && mizeResponse.getItems().get(0) != null) {

							String strFormTemplate = new Gson().toJson(mizeResponse.getItems().get(0));
							final FormDefinition formDefinitionTemplate = new Gson().fromJson(strFormTemplate, FormDefinition.class);
							if(formDefinitionTemplate.getForm() != null && formDefinitionTemplate.getForm().getFields() != null && formDefinitionTemplate.getForm().getFields().size() > 0){
								// For the client matched by isAClient, four device codes hand the
								// sub-form to FormDefinitionFragment together with a listener that
								// fills it from the device result. Two capture codes add the
								// sub-form and then open an external capture app by a view intent.
								// Any other code, and every other client, only adds the sub-form.
								if(Utils.getInstance().isAClient("HP")){
									if(strRes != null ){
										if(strRes.equalsIgnoreCase("seekThermal") || strRes.equalsIgnoreCase("seAirQuality") || strRes.equalsIgnoreCase("seNoiseMeter")|| strRes.equalsIgnoreCase("seVibrationMeter")) {

											final DeviceSelectionListener deviceSelectionListener = new DeviceSelectionListener() {
												@Override
												public void OnResponseUpdate(Intent data) {
													try {
														// The listener rebuilds the sub-form from the
														// fetched definition, re-aliasing its fields under
														// the template's prefix before filling them from the
														// result intent.
														final String prefixAlias = getPrefix(fieldTemplate);

														List<Field> fieldListUpdated = FormFragment.getAliasUpdatedFieldList(formDefinitionTemplate.getForm().getFields(), prefixAlias,fieldTemplate);
														for (int count = 0; count < fieldListUpdated.size(); count++) {
															// Set on the last field, so an upload finishing
															// after the loop sees it and performs the refresh.
															if(count == fieldListUpdated.size() - 1)
																isLastIndexReached = true;

															Field deviceField = fieldListUpdated.get(count);
															String fieldPath = null;

															if (data != null) {

																// The source path comes from the first field mapping
																// of the first source mapping. For the three meter
																// codes, the first localized label name is the
																// fallback.
																if (deviceField.getSourceMapping() != null && deviceField.getSourceMapping().size() > 0 && deviceField.getSourceMapping().get(0) != null && deviceField.getSourceMapping().get(0).getFieldMapping() != null && deviceField.getSourceMapping().get(0).getFieldMapping().size() > 0) {
																	fieldPath = deviceField.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();
																}

																if (fieldPath == null && (strRes.equalsIgnoreCase("seAirQuality") || strRes.equalsIgnoreCase("seNoiseMeter")|| strRes.equalsIgnoreCase("seVibrationMeter")) &&
																		deviceField.getLabel() != null && deviceField.getLabel().getIntl() != null && deviceField.getLabel().getIntl().size() > 0 && deviceField.getLabel().getIntl().get(0) != null && deviceField.getLabel().getIntl().get(0).getName() != null) {
																	fieldPath = deviceField.getLabel().getIntl().get(0).getName();
																}



																if (fieldPath != null) {
																	// An extra stored under the path is copied into the
																	// field verbatim.
																	if (data.getStringExtra(fieldPath) != null) {
																		deviceField.setValue(data.getStringExtra(fieldPath));
																		// A thermal attachment path starts an upload of that
																		// image. Nothing is uploaded unless the bitmap
																		// decodes, the device is online, and Wi‑Fi is in use
																		// or cellular downloads are allowed or need no prompt.
																		if (fieldPath.equalsIgnoreCase("thermal_attachment")) {
																				final int position = count;
																				String thermal_attachment_local_Path = data.getStringExtra(fieldPath);
																				thermal_deviceField = deviceField;

																					BitmapManager bitmapManager = new BitmapManager(_activity);
																					FileUtils objFileUtils = new FileUtils();
																				if (thermal_attachment_local_Path != null) {

																						final AttachmentUploadListener attachmentUploadListener = new AttachmentUploadListener() {
																							@Override
																							public void onUploadCompleted(byte[] bitmapByteArray, String gsonStr, boolean isSuccess) {
																								try {
																									if (isSuccess) {
																										Gson gson = new Gson();

																										// The upload response is parsed as an array. Its
																										// first entry's generated name is used to save the
																										// bytes locally and becomes the attachment URL.
																										MZUploadFile[] uploadFileResponse = gson.fromJson(gsonStr, MZUploadFile[].class);

																										if (uploadFileResponse != null && uploadFileResponse.length != 0 && bitmapByteArray != null) {
																											Log.d("CC# FomSpiner", "file name:" + uploadFileResponse[0].getGeneratedFileName());
																											BitmapManager bmManager = new BitmapManager(MainActivity.getInstance());

																											bmManager.copyInputStreamToFile(MainActivity.getInstance(),
																													bitmapByteArray, uploadFileResponse[0].getGeneratedFileName());

																											// addFileToQueue returns thermal_deviceField, which
																											// replaces the entry at the position captured when
																											// the upload started.
																											Field updatedThermalField = addFileToQueue(uploadFileResponse[0].getFileName(), uploadFileResponse[0].getGeneratedFileName());
																											fieldListUpdated.set(position, updatedThermalField);
																										}

																									} else {
																										MizeUtil.showDialog(_activity, MainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed));
																									}
																								} catch (Exception e) {
																									e.printStackTrace();
																								} finally {
																									// Only a callback that arrives after the loop set
																									// the flag performs the refresh, and clearing the
																									// flag keeps it to one refresh.
																									if (isLastIndexReached) {
																										NavigationHandler.getInstance().refreshFragment(_activity.getFragmentManager(), _activity.getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
																										isLastIndexReached = false;
																									}
																								}


																							}
																						};

																						try {
																							Bitmap thermal_Bitmap = BitmapManager.getBitMapFromLocalPath(thermal_attachment_local_Path); // decoding the bitmap path to bitmap
																							String fileName = FileUtils.getFileName(thermal_attachment_local_Path);
																							File thermal_bitMapFile = new File(thermal_attachment_local_Path);
																							// When the bitmap decodes but these network
																							// conditions fail, nothing is uploaded and no
																							// message is shown; a dialog appears only for a
																							// bitmap that does not decode or an exception.
																							if (thermal_Bitmap != null && (MainActivity.getMainActivityInstance().connectedToInternet() || NetworkDetector.isOnline)
																									&& (MainActivity.isDownloadOKWithCellular || !NetworkDetector.isCellularNetworkNotificationRequired() || NetworkDetector.isWifi)) {
																								new UploadAttachmentAsyncTaskPost(_activity, thermal_Bitmap, fileName,
																										"-1", bitmapManager.convertFileToBytes(thermal_bitMapFile),
																										objFileUtils.getExtension(thermal_attachment_local_Path), attachmentUploadListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
																							} else if (thermal_Bitmap == null) {
																								MizeUtil.showDialog(_activity, MainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed));
																							}
																						} catch (Exception e) {
																							e.printStackTrace();
																							MizeUtil.showDialog(_activity, MainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed));
																						}

																				}

																		} else {
																			// Non-attachment values are stored back at the same
																			// position.
																			fieldListUpdated.set(count, deviceField);
																		}

																	} else if (deviceField != null && deviceField.getType() != null && deviceField.getType().equalsIgnoreCase("table")) {

																		// For table fields, the second child must be of type
																		// "row", and each of its fields is filled from the
																		// extras by label. A table with a single child
																		// is mapped like a plain field.
																		if (deviceField.getFieldList() != null && deviceField.getFieldList().size() > 1 && deviceField.getFieldList().get(1) != null && deviceField.getFieldList().get(1).getType() != null && deviceField.getFieldList().get(1).getType().equalsIgnoreCase("row")) {

																			if (deviceField.getFieldList().get(1).getFieldList() != null && deviceField.getFieldList().get(1).getFieldList().size() > 0) {
																				for (int countRow = 0; countRow < deviceField.getFieldList().get(1).getFieldList().size(); countRow++) {

																					Field deviceFieldRow = deviceField.getFieldList().get(1).getFieldList().get(countRow);
																					String fieldPathRow = null;
																					if (deviceFieldRow.getSourceMapping() != null && deviceFieldRow.getSourceMapping().size() > 0 && deviceFieldRow.getSourceMapping().get(0) != null && deviceFieldRow.getSourceMapping().get(0).getFieldMapping() != null && deviceFieldRow.getSourceMapping().get(0).getFieldMapping().size() > 0) {
																						fieldPathRow = deviceFieldRow.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();
																					}

																					if (fieldPathRow == null && strRes.equalsIgnoreCase("seVibrationMeter")&&
																							deviceFieldRow.getLabel() != null && deviceFieldRow.getLabel().getIntl() != null && deviceFieldRow.getLabel().getIntl().size() > 0 && deviceFieldRow.getLabel().getIntl().get(0) != null && deviceFieldRow.getLabel().getIntl().get(0).getName() != null) {
																						fieldPathRow = deviceFieldRow.getLabel().getIntl().get(0).getName();
																					}
																						// Each row value is looked up by label name, and a
																						// row with no path gets "".
																						String returnValue=fieldPathRow != null ? getValueWithLabelName(fieldPathRow, data) : "";
						                                                                deviceFieldRow.setValue(returnValue);

																					deviceField.getFieldList().get(1).getFieldList().set(countRow, deviceFieldRow);
																				}
																				fieldListUpdated.set(count, deviceField);
																			}
																		} else {
																			String returnValue=getValueWithLabelName(fieldPath, data);
                                                                            deviceField.setValue(returnValue);
																			fieldListUpdated.set(count, deviceField);
																		}
																	} else {
																		// The path is set but no extra has that name, so the
																		// value is derived from the label through
																		// getValueWithLabelName.
																		String returnValue=getValueWithLabelName(fieldPath, data);
                                                                        deviceField.setValue(returnValue);
																		fieldListUpdated.set(count, deviceField);
																	}
																}
															}
														}
														// The filled list becomes the template's instance,
														// the form is rebuilt and the aliases are
														// registered. The finally block then refreshes the
														// current fragment even when filling threw.
														fieldTemplate.setInstance(fieldListUpdated);
														ValidationHelper.getUpdatedForm(mForm, fieldTemplate, FormFragment._tableType);
														MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldTemplate.getInstance());

													} catch (Exception e) {
														e.printStackTrace();
													} finally {
														NavigationHandler.getInstance().refreshFragment(_activity.getFragmentManager(), _activity.getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());

													}
												}
											};

											// Filling happens later, only when the device listener
											// fires.
											FormDefinitionFragment.getInstance().addSubFormToTemplateField(fieldTemplate, formDefinitionTemplate.getForm().getFields(), strRes, _activity, mForm, deviceSelectionListener);
										} else if (strRes.equalsIgnoreCase("spike")) {

											addSubFormToTemplateField(fieldTemplate,formDefinitionTemplate.getForm().getFields(),strRes);

											// The return reference joins the nested group's field
											// alias, its form status and this template's alias
											// with slashes.
											Intent spike = new Intent(Intent.ACTION_VIEW, Uri.parse("spike-partner://capture-single?return-scheme=Mize://HPForms/&measure-mode=full-measure&return-reference="+ NestedFieldGroupFragment.getInstance().fieldAliasID + "/" + NestedFieldGroupFragment.getInstance().inspFormStatus +"/" + fieldTemplate.getAlias() ));
											_activity.startActivity(spike);
										} else if (strRes.equalsIgnoreCase("spike-Point-to-Point")) {
											addSubFormToTemplateField(fieldTemplate,formDefinitionTemplate.getForm().getFields(),strRes);
											Intent spike = new Intent(Intent.ACTION_VIEW, Uri.parse("spike-partner://capture-p2p?return-scheme=Mize://HPForms/&return-reference="+ NestedFieldGroupFragment.getInstance().fieldAliasID + "/" + NestedFieldGroupFragment.getInstance().inspFormStatus + "/"+ fieldTemplate.getAlias() ));
											_activity.startActivity(spike);
										}
										else{
											addSubFormToTemplateField(fieldTemplate,formDefinitionTemplate.getForm().getFields(),strRes);

										}
									}
								}
								else{ // Other customers


									addSubFormToTemplateField(fieldTemplate,formDefinitionTemplate.getForm().getFields(),strRes);
								}

							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}else{

					// A failed or missing status clears the template by attaching an empty
					// sub-form.
					addSubFormToTemplateField(fieldTemplate,new ArrayList<Field>());

				}

			}
		};

		// The context is cast to Activity, so callers pass the hosting activity.
		new GetMizeRespAsyncTaskPost((Activity) context, bundle, asyncTaskListener, false).execute();
	}
	/**
	 * Maps a lowercased label to an extra of the device result and returns it as text; labels with
	 * no case return "". "min" is derived as 2 × average − max, for example average 60 and max 75
	 * give 45.0, and only when both are present and not empty. A missing extra becomes the text
	 * "null" through concatenation, which is then turned into "". A non-numeric value throws
	 * NumberFormatException, which the device listener catches.
	 */
	private String getValueWithLabelName(String fieldPath, Intent data) {
		String value="";
		switch (fieldPath.toLowerCase()) {
			case "peak voc":value=""+data.getExtras().get("VOC");break;
			case "peak co2":value=""+data.getExtras().get("CO2");break;
			case "measured noise":value=""+data.getExtras().get("CURRENT_DB");break;
			case "min":
				if(data.getExtras().get("MAX_DB")!=null && !"".equals(data.getExtras().get("MAX_DB")) && data.getExtras().get("AVG_DB")!=null && !"".equals(data.getExtras().get("AVG_DB"))){
				float max=Float.parseFloat(""+data.getExtras().get("MAX_DB"));
				float avg=Float.parseFloat(""+data.getExtras().get("AVG_DB"));
				value=""+((2*avg)-max);}break;
			case "max":value=""+data.getExtras().get("MAX_DB");break;
			case "average":value=""+data.getExtras().get("AVG_DB");break;
			case "location":value=""+data.getExtras().get("GPSN");break;
			case "maxx":value="" + data.getExtras().get("x limit");break;
			case "maxy":value=""+data.getExtras().get("y limit");break;
			case "maxz":value=""+data.getExtras().get("z limit");break;

			case "max x time":value=""+data.getExtras().get("");break;
			case "max y time":value=""+data.getExtras().get("");break;
			case "max z time":value=""+data.getExtras().get("");break;
			case "fundamental frequency":value=""+data.getExtras().get("Fundamental Frequency");break;
			case "start time":value=""+data.getExtras().get("");break;
			case "end time":value=""+data.getExtras().get("");break;
		}
		if(value.equals("null"))
			value="";
		return value;
	}


	/**
	 * Same as the three-argument form, with no form code.
	 */
	private void addSubFormToTemplateField(Field fieldTemplate, List<Field> subFormFieldList){
		addSubFormToTemplateField(fieldTemplate, subFormFieldList, null);
	}

	/**
	 * Re-aliases subFormFieldList under the template's prefix, stores it as the template's
	 * instance, rebuilds mForm, registers the new aliases in MainActivity and refreshes the
	 * current fragment. Passing an empty list clears the sub-form.
	 */
	private void addSubFormToTemplateField(Field fieldTemplate, List<Field> subFormFieldList, String selectedFormCode){

		String prefixAlias = getPrefix(fieldTemplate);

		List<Field> fieldListUpdated = FormFragment.getAliasUpdatedFieldList(subFormFieldList, prefixAlias,fieldTemplate);
		fieldTemplate.setInstance(fieldListUpdated);
		ValidationHelper.getUpdatedForm(mForm, fieldTemplate, FormFragment._tableType);
		MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldTemplate.getInstance());
		NavigationHandler.getInstance().refreshFragment(_activity.getFragmentManager(), _activity.getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());


	}
	/**
	 * Builds the alias prefix for a template's sub-form fields. An alias that does not start with
	 * "DYN" or lacks "_" gives "DYN_" plus the id, so id 12 gives DYN_12; DYN_12_5, whose second
	 * part is the id, also gives DYN_12. Otherwise the parts are rejoined: the first as is, the
	 * third after "-", the others after "_", and the last replaced by "-" plus the id, so
	 * DYN_7_3_9 with id 12 gives DYN_7-3-12.
	 */
	private String getPrefix(Field templateField){
		String templateAlias = templateField.getAlias();
		String updatedPrefix = "";
		if(templateAlias != null && !templateAlias.isEmpty() && templateAlias.contains("_") && templateAlias.startsWith("DYN")){
			String[] strAliasArray = templateAlias.split("_");
			if(strAliasArray != null && strAliasArray.length > 0){
				if(strAliasArray.length > 2 && strAliasArray[1].equalsIgnoreCase(templateField.getId()+"")){
					updatedPrefix = "DYN_"+templateField.getId();
				}else {

					// Rebuild the nested prefix, ending with this template field's id
					for (int count = 0; count < strAliasArray.length; count++) {
						if (count == strAliasArray.length - 1) {
							updatedPrefix += "-" + templateField.getId();
						} else if (count == 2) {
							updatedPrefix += "-" + strAliasArray[count];
						} else if (count == 0) {
							updatedPrefix = strAliasArray[count];
						} else {
							updatedPrefix += "_" + strAliasArray[count];
						}

					}
				}
			}
		}else{
			updatedPrefix = "DYN_"+templateField.getId();
		}
		return updatedPrefix;


	}

	/**
	 * Shows a dialog that cannot be cancelled by back or outside taps, with one checkbox per item
	 * and the stored codes pre-checked. Cancel closes it without changes. OK turns the checked
	 * names into codes through the catalog, stores them comma-separated in the field, shows the
	 * names one per line and re-runs the form update and validation.
	 */
	private void showMultiSelectDialog(final String itemsMultiSelect[]) {
		final Dialog dialog = new Dialog(_activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.form_custom_spinner_layout_multi_select);

		TextView txt_custom_multi_select_list_item_title= (TextView) dialog.findViewById(R.id.txt_custom_multi_select_list_item_title);
		TextView txt_multi_select_alert_cancel= (TextView) dialog.findViewById(R.id.txt_multi_select_alert_cancel);
		TextView txt_multi_select_alert_ok= (TextView) dialog.findViewById(R.id.txt_multi_select_alert_ok);
		listView_custom_multi_select_item = (ListView) dialog.findViewById(R.id.listView_custom_multi_select_item);


		if(_label!=null && _label.getText() !=null && _label.getText().toString() !=null)
			txt_custom_multi_select_list_item_title.setText(_label.getText().toString());
		// List positions equal itemsMultiSelect indexes, so a checked position maps straight back
		// to its name.
		listView_custom_multi_select_item.setAdapter(new ArrayAdapter(_activity, android.R.layout.simple_list_item_multiple_choice, itemsMultiSelect));
		listView_custom_multi_select_item.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		if(_fieldData.get(_index).getValue() != null && !_fieldData.get(_index).getValue().isEmpty() && itemsMultiSelect.length  >0) {

			// Each stored code is mapped to its entry name, and that name's position in
			// itemsMultiSelect is checked.
			String[] selectedCodes = _fieldData.get(_index).getValue().split(",");

			for(int i = 0; i < selectedCodes.length; i++) {
				for(int count = 0; count < catalogEntryCache.size(); count++) {
					if(selectedCodes[i].equals(catalogEntryCache.get(count).getEntryCode())) {

						for (int count1=0;count1 <itemsMultiSelect.length; count1++){

							if(catalogEntryCache.get(count).getEntryName().equals(itemsMultiSelect[count1])) {
								listView_custom_multi_select_item.setItemChecked(count1, true);
								break;
							}
						}

						listView_custom_multi_select_item.setItemChecked(count, true);
						break;
					}
				}
			}

		}





		txt_multi_select_alert_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		txt_multi_select_alert_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SparseBooleanArray sp = listView_custom_multi_select_item.getCheckedItemPositions();
				ArrayList<String> selectedCodeList= new ArrayList<String>();
				ArrayList<String> selectedNamesList= new ArrayList<String>();

				for(int i=0;i <sp.size(); i++){
					// The checked-positions array can also hold positions that were unchecked,
					// stored as false, so only true entries are read.
					if(sp.valueAt(i)){


						String strSelectedName = itemsMultiSelect[sp.keyAt(i)];

						for(int count = 0; count < catalogEntryCache.size(); count++) {
							// The first catalog entry with that name wins, and names with no entry
							// are dropped. Example: checking Red and Blue, with codes 3 and 7,
							// stores "3,7" and shows "Red\nBlue".
							if(strSelectedName.equals(catalogEntryCache.get(count).getEntryName())) {
								selectedCodeList.add(catalogEntryCache.get(count).getEntryCode());
								selectedNamesList.add(catalogEntryCache.get(count).getEntryName());
								break;
							}
						}

					}
				}

				String selectedCodes = "";
				String selectedNames = "";

				if(selectedCodeList.size()>0){
					selectedCodes = TextUtils.join(",",selectedCodeList);
				}

				if(selectedNamesList.size() > 0) {
					selectedNames = TextUtils.join("\n", selectedNamesList);
				}

				txtSpinnerMultiSelect.setText(selectedNames);

				// An empty selection stores "", so the field then counts as having no value.
				_fieldData.get(_index).setValue(selectedCodes);
				Form updatedForm = null;

				// With the flag on, validation receives the spinner's selected text; with it off,
				// it receives the joined codes, and the dependent fields are validated too.
				if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
					updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
					MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(updatedForm);
					MainActivity.getMainActivityInstance().setInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());

					ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _spinner.getSelectedItem() != null ? _spinner.getSelectedItem().toString() : "");

					validateCatalog(updatedForm);
					validateResultCode(updatedForm);
				} else {
					updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
					MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(updatedForm);
					MainActivity.getMainActivityInstance().setInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());

					ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, selectedCodes);
					validateSpinner(updatedForm);
					validateResultCode(updatedForm);

				}
				// The target mapping receives the joined codes, but only runs when the hidden
				// spinner has a selection.
				if(_spinner.getSelectedItem()!=null){
					FormFragment.setTargetValueMapping(_activity, updatedForm,_fieldData.get(_index),selectedCodes);
				}

				dialog.dismiss();




			}
		});
		dialog.show();
	}
	/**
	 * Builds an attachment named picturePath, with the generated name as its URL and marked for
	 * the report, and appends it to thermal_deviceField's attachments, creating the list when
	 * absent. Returns that field; with no thermal field it returns null and the attachment is not
	 * kept anywhere.
	 */
	private Field addFileToQueue(String picturePath, String genFileName) {
		Attachments tempAttach = new Attachments();
		tempAttach.setName(picturePath);
		if (genFileName != null)
			tempAttach.setUrl(genFileName);
		else
			tempAttach.setUrl(null);
		tempAttach.setIsIncludeInReport("Y");

		if(thermal_deviceField!=null)
		{
			List<Attachments> attachment = thermal_deviceField.getAttachments();
			if(attachment == null){
				attachment = new ArrayList<>();
				attachment.add(0,tempAttach);
			}else{
				attachment.add(tempAttach);
			}
			thermal_deviceField.setAttachments(attachment);
		}
		return thermal_deviceField;
	}

}
