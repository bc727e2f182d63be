/*
 * Shows, captures and uploads the signature image for one field of a form. The first constructor
 * finds the field in the shared field list, may add a "Not Applicable" switch that writes the
 * skip-rule flag, inflates the signature layout, applies hidden and display-only rules, and starts
 * a background download of the existing attachment. Tapping the edit control registers this widget
 * with a fragment and starts the signature activity with request code 1947. The result comes back
 * through onActivityResult, which shows the new bytes, uploads them and writes the returned names
 * into the field's first attachment. getValue and setValue expose the signature url, and
 * displayAttachments loads the bitmap for it.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.imageannotations.SignatureImageView;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.DownloadHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormFailureSummaryActivity;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FailureSummaryFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.NestedFieldGroupFragment;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.web.MizeAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSignatureViewInsp extends FormWidget {

	/**
	 * The form's field list, held by reference. _index selects this widget's field in it, and the
	 * skip switch and the upload callback write into that entry in place.
	 */
	private List<Field> _fieldData;

	/**
	 * Downloads, caches and uploads the signature bitmap; it is created in the first constructor.
	 */
	private BitmapManager bitmapManager;

	protected TextView _label;

	Activity context;

	protected TextView checkTextCanSkipRule;
	protected Switch _checkboxCanSkipRule;

	/**
	 * Position of this widget's field in _fieldData. It stays 0 when no field matches, so the
	 * first field is used then.
	 */
	private int _index;
	private String fieldId;
	/**
	 * Url of the current signature. It is null until an attachment url is read, setValue gets a
	 * non-empty value, or an upload returns generatedFileName.
	 */
	String signUrl = null;
	/**
	 * Name of the first attachment; onActivityResult defaults it to "attch_sign.jpg" and derives
	 * the upload name from it.
	 */
	private String attachmentName = null;
	/**
	 * JPEG bytes, at quality 100, of the last bitmap shown by displayAttachments.
	 */
	private byte[] singImgBytes;
	/**
	 * This instance, for the click listener, where "this" would be the listener itself.
	 */
	FormSignatureViewInsp signatureView;
	private ImageView mSignature;

	private TextView txtEditSign;

	public FormSignatureViewInsp(Form form, List<Field> fieldData, Context context, String fieldName, final int fieldId,
			String alias, int tableType) {
		super(context, fieldName);
		signatureView = this;
		bitmapManager = new BitmapManager(context);
		this.context = (Activity) context;
		_fieldData = fieldData;
		this.fieldId = String.valueOf(fieldId);

		// The first field whose alias equals alias, ignoring case, wins. An exception here, such
		// as one from a null alias, is printed and leaves _index at 0.
		try {
			for (int i = 0; i < fieldData.size(); i++) {
				if (alias.equalsIgnoreCase(fieldData.get(i).getAlias())) {
					_index = i;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The switch row is built only when canskiprules is "Y" in any case. It is added to
		// _layout before the label and signature, so it sits above them.
		if (_fieldData != null && _fieldData.get(_index) != null) {
			if (_fieldData != null && _fieldData.get(_index).getCanskiprules() != null) {
				if (_fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")) {

					LinearLayout imgLayout = new LinearLayout(context);
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					imgParams.weight = 1.0f;
					imgLayout.setLayoutParams(imgParams);
					imgLayout.setGravity(Gravity.LEFT);
					imgLayout.setPadding(10, 0, 0, 0);
					imgLayout.setOrientation(LinearLayout.HORIZONTAL);
					_checkboxCanSkipRule = new Switch(context);
					_checkboxCanSkipRule.setScaleX((float) 0.88);
					_checkboxCanSkipRule.setScaleY((float) 0.88);
					LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mParam.setMargins(30, 10, 10, 0);
					mParam.weight = (float) 0.3;
					_checkboxCanSkipRule.setLayoutParams(mParam);
					_checkboxCanSkipRule.setText("   ");
					_checkboxCanSkipRule.setBackgroundColor(context.getResources().getColor(R.color.trans));
					_checkboxCanSkipRule.setTextOff("");
					_checkboxCanSkipRule.setTextOn("");
					_checkboxCanSkipRule.setButtonDrawable(context.getResources().getDrawable(R.drawable.toggle_selector));
					_checkboxCanSkipRule.setThumbDrawable(context.getResources().getDrawable(R.drawable.track_bg));
					_checkboxCanSkipRule.setTrackDrawable(context.getResources().getDrawable(R.drawable.track_bg));
					// The switch starts from the stored skiprules: checked only for "Y" ignoring
					// case, otherwise unchecked.
					_checkboxCanSkipRule.setChecked(false);
					if (_fieldData.get(_index).getSkiprules() != null
							&& _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")) {
						_checkboxCanSkipRule.setChecked(true);
					}
					_checkboxCanSkipRule.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The switch state is written back as "Y" or "N". An updated form is
							// then built from null with FormFragment._tableType, and the field is
							// revalidated only when it already holds a value.
							if (_checkboxCanSkipRule.isChecked()) {
								_fieldData.get(_index).setSkiprules("Y");
							} else {
								_fieldData.get(_index).setSkiprules("N");
							}
							Form form = null;
							form = ValidationHelper.getUpdatedForm(form, _fieldData.get(_index), FormFragment._tableType);
							if (_fieldData.get(_index).getValue() != null) {
								ValidationHelper.validateField((Activity) context, form, _fieldData.get(_index), _index,
										_fieldData.get(_index).getValue());
							}
						}
					});

					// The text takes weight 0.7 against the switch's 0.3 in a horizontal row, and
					// it is added first so it sits left of the switch.
					checkTextCanSkipRule = new TextView(context);
					LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					textParam.weight = (float) 0.7;
					checkTextCanSkipRule.setLayoutParams(textParam);
					checkTextCanSkipRule.setText("Not Applicable");
					checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
					checkTextCanSkipRule.setTextSize(14.0f);
					checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));

					imgLayout.addView(checkTextCanSkipRule);
					imgLayout.addView(_checkboxCanSkipRule);

					_layout.addView(imgLayout);
				}
			}
		}
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(10, 10, 10, 10);

		_label = new TextView(context);
		// An empty field name hides the label; a null name leaves it visible with no text.
		if (fieldName != null) {
			if (fieldName.isEmpty()) {
				_label.setVisibility(View.GONE);
			}
		}
		_label.setText(fieldName);
		_label.setLayoutParams(mParams);
		_label.setTextSize(14.0f);
		_label.setTextColor(context.getResources().getColor(R.color.form_label_color));

		LinearLayout mContent = new LinearLayout(context);
		mContent.setLayoutParams(com.selvimex.androidutils.genericform.form.FormFragment.defaultLayoutParams);
		mContent.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View singView = inflater.inflate(R.layout.form_signature_layout, null);
		mSignature = (ImageView) singView.findViewById(R.id.img_voc_signaure);
		txtEditSign = (TextView) singView.findViewById(R.id.txt_edit_signature);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

		// Only the first attachment is read. signUrl and attachmentName must be set before the
		// task starts, since doInBackground reads both.
		if (fieldData.get(_index).getAttachments() != null && fieldData.get(_index).getAttachments().size() > 0) {
			signUrl = fieldData.get(_index).getAttachments().get(0).getUrl();
			attachmentName = fieldData.get(_index).getAttachments().get(0).getName();
		}
		// The download runs on MizeAsyncTask.THREAD_POOL; its onPostExecute then saves cached
		// images and shows the signature.
		new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);

		_layout.addView(_label);
		_layout.addView(singView);
		// Runs after both views are added, so the rules can hide singView or disable txtEditSign.
		validateResultCode(singView, txtEditSign);
		// Table type 3 hides the edit control, so the signature can only be viewed.
		if (tableType == 3) {
			txtEditSign.setVisibility(View.GONE);
		}
		txtEditSign.setTypeface(typeFace);
		txtEditSign.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View arg0) {

				// The host activity type picks the route. The widget is registered as the current
				// sign view with FormDefinitionFragment.instance or FailureSummaryFragment, and
				// the signature activity starts with request code 1947 from that fragment or from
				// the activity. A context of any other type starts nothing.
				Intent intent = new Intent(context, MZSignatureActivity.class);
				if (context instanceof InspectionFormActivity)
				{
					FormDefinitionFragment.instance.setCurrentSignView(signatureView);
					FormDefinitionFragment.instance.startActivityForResult(intent, 1947);
				}
					
				else if (context instanceof FormFailureSummaryActivity){
					FailureSummaryFragment.getInstance().setCurrentSignView(signatureView);
					FailureSummaryFragment.getInstance().startActivityForResult(intent, 1947);
				}
					
				else if (context instanceof FormNestedFieldGroupActivity){
					FormDefinitionFragment.instance.setCurrentSignView(signatureView);
					((FormNestedFieldGroupActivity)context).startActivityForResult(intent, 1947);
				}
				else if (context instanceof FormTableViewActivity){
					FormDefinitionFragment.instance.setCurrentSignView(signatureView);
					((FormTableViewActivity)context).startActivityForResult(intent, 1947);
				}
			}
		});
	}

	/**
	 * Finds the field by numeric id and shows a SignatureImageView in a horizontal row. It leaves
	 * context, bitmapManager and mSignature unset, so the download, upload and display methods
	 * work only on widgets built by the first constructor.
	 */
	public FormSignatureViewInsp(List<Field> fieldData, Form form, Context context, String mizeQuestion, int fieldId,
			Map<String, String> formApplicationMessages, String canskiprule) {

		super(context, mizeQuestion);

		_fieldData = fieldData;
		// There is no break, so with duplicate ids the last match is kept; no match leaves _index
		// at 0.
		for (int i = 0; i < fieldData.size(); i++) {
			if (fieldId == fieldData.get(i).getId()) {
				_index = i;
			}
		}

		LinearLayout titlelayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 2.0f;
		titlelayout.setLayoutParams(layoutParams);
		titlelayout.setOrientation(LinearLayout.HORIZONTAL);

		SignatureImageView mSignature = new SignatureImageView(context, null, titlelayout, "jpg");
		mSignature.setBackgroundColor(Color.WHITE);
		// Both -1 arguments are MATCH_PARENT, for width and height.
		titlelayout.addView(mSignature, -1, -1);

		_layout.addView(titlelayout);
	}
	/**
	 * Works in two passes. First, each field that this field's formulas reference is checked: a
	 * hidden="Y" attribute with a formula other than a single space is tested against this field's
	 * own value, hiding that field and singView when true, showing singView when false. Second,
	 * this field's own hidden and displayonly attributes are tested against the field named on the
	 * formula's left side.
	 */
	public void validateResultCode(View singView, TextView txtEditSign) {

		System.out.println("Index in TextArea: " + _index);
		// fields referenced by this field's formulas
		List<String> formulaFieldsAliasList = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index),
				_fieldData);
		// Each referenced alias is compared with a field's id as text, and only the first field
		// with that id is examined.
		if (formulaFieldsAliasList.size() > 0) {
			for (int formulaCount = 0; formulaCount < formulaFieldsAliasList.size(); formulaCount++) {
				for (int i = 0; i < _fieldData.size(); i++) {
					if (formulaFieldsAliasList.get(formulaCount).equalsIgnoreCase(_fieldData.get(i).getId() + "")) {

						if (_fieldData.get(i).getAttrs() != null && _fieldData.get(i).getAttrs().size() > 0) {
							for (int j = 0; j < _fieldData.get(i).getAttrs().size(); j++) {
								if (_fieldData.get(i).getAttrs().get(j).getName().equalsIgnoreCase("hidden")
										&& _fieldData.get(i).getAttrs().get(j).getValue() != null
										&& _fieldData.get(i).getAttrs().get(j).getValue().equalsIgnoreCase("Y")) {
									if (_fieldData.get(i).getAttrs().get(j).getFormula() != null
											&& !_fieldData.get(i).getAttrs().get(j).getFormula().equalsIgnoreCase(" ")) {
										String formula = FormValidatorImpl
												.stripFormula(_fieldData.get(i).getAttrs().get(j).getFormula());
										// These static flags are shared by all widgets of those
										// classes and are cleared before each formula is tested.
										FormSpinner.isHidden = false;
										FormAttachmentsView.isHidden = false;
										FormEditText.isHidden = false;
										FormTextArea.isHidden = false;
										if (processFormula(formula)) {
											FormFragment.hideField(_fieldData.get(i).getType(), _fieldData.get(i).getAlias());
											if (singView != null)
												singView.setVisibility(View.GONE);
										} else {
											if (singView != null)
												singView.setVisibility(View.VISIBLE);
										}
									}
								}
							}

						}
						break;
					}
				}
			}
		}

		int i = _index;
		if (_fieldData.get(i).getAttrs() != null && _fieldData.get(i).getAttrs().size() > 0) {
			for (int j = 0; j < _fieldData.get(i).getAttrs().size(); j++) {
				if (_fieldData.get(i).getAttrs().get(j).getName().equalsIgnoreCase("hidden")
						&& _fieldData.get(i).getAttrs().get(j).getValue() != null) {
					if (_fieldData.get(i).getAttrs().get(j).getValue().equalsIgnoreCase("Y")) {
						// With Formula
						if (_fieldData.get(i).getAttrs().get(j).getFormula() != null
								&& !_fieldData.get(i).getAttrs().get(j).getFormula().equalsIgnoreCase(" ")) {
							String formula = FormValidatorImpl
									.stripFormula(_fieldData.get(i).getAttrs().get(j).getFormula());
							// nextToken("!=") treats '!' and '=' as single delimiter characters.
							// For "status != 'Y'" the first token is "status ", trimmed to
							// "status"; "a == b" gives "a".
							String alias = null;
							if (formula.contains("!=")) {
								alias = new StringTokenizer(formula).nextToken("!=").trim();
							} else if (formula.contains("==")) {
								alias = new StringTokenizer(formula).nextToken("==").trim();
							}
							if (alias != null && !alias.isEmpty()) {
								// Only the first field with that alias is tested: true hides this
								// field and singView, false shows singView. An alias that matches
								// no field changes nothing.
								for (int aliasCount = 0; aliasCount < _fieldData.size(); aliasCount++) {
									if (alias.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())) {
										if (processFormula(formula, aliasCount)) {
											FormFragment.hideField(_fieldData.get(i).getType(), _fieldData.get(i).getAlias());
											if (singView != null)
												singView.setVisibility(View.GONE);
											break;
										} else {
											if (singView != null)
												singView.setVisibility(View.VISIBLE);
											break;
										}
									}
								}
							}
						} else // With Out Formula
						 {
							FormFragment.hideField(_fieldData.get(i).getType(), _fieldData.get(i).getAlias());
							if (singView != null)
								singView.setVisibility(View.GONE);
						}

					}
				}
				// displayonly parses formulas the same way, but it toggles whether txtEditSign is
				// enabled instead of visibility. With no formula the control is disabled outright.
				if (_fieldData.get(i).getAttrs().get(j).getName().equalsIgnoreCase("displayonly")
						&& _fieldData.get(i).getAttrs().get(j).getValue() != null) {
					if (_fieldData.get(i).getAttrs().get(j).getValue().equalsIgnoreCase("Y")) {
						// With Formula
						if (_fieldData.get(i).getAttrs().get(j).getFormula() != null
								&& !_fieldData.get(i).getAttrs().get(j).getFormula().equalsIgnoreCase(" ")) {
							String formula = FormValidatorImpl
									.stripFormula(_fieldData.get(i).getAttrs().get(j).getFormula());
							String alias = null;
							if (formula.contains("!=")) {
								alias = new StringTokenizer(formula).nextToken("!=").trim();
							} else if (formula.contains("==")) {
								alias = new StringTokenizer(formula).nextToken("==").trim();
							}
							if (alias != null && !alias.isEmpty()) {
								for (int aliasCount = 0; aliasCount < _fieldData.size(); aliasCount++) {
									if (alias.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())) {
										if (processFormula(formula, aliasCount)) {
											txtEditSign.setEnabled(false);
											break;
										} else {
											txtEditSign.setEnabled(true);
											break;
										}
									}
								}
							}
						} else // With Out Formula
						 {
							txtEditSign.setEnabled(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Tests the formula's right side against this field's own value. The delimiter set stays '!'
	 * and '=', so for "x != 'Y'" the second token is " 'Y'", trimmed and unwrapped to "Y"; the
	 * result is true when the value is not exactly "Y", including when it is null. A formula with
	 * neither operator gives false.
	 */
	public boolean processFormula(String formula) {
		boolean result = false;
		if (formula.contains("!=")) {
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("!=").trim();
			String value = st.nextToken().trim();
			String flag = _fieldData.get(_index).getValue();
			// Unwrapping ignores case, so "'y'" becomes "Y", but the comparison after it is
			// case-sensitive.
			if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
				value = "Y";
			}
			if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
				value = "N";
			}
			if (!value.equals(flag)) {
				result = true;
			} else {
				result = false;
			}
		} else if (formula.contains("==")) {
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("==").trim();
			String value = st.nextToken().trim();
			String flag = _fieldData.get(_index).getValue();
			// Y or N in either quote style is unwrapped here. A null field value never matches, so
			// the result is then false.
			if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
				value = "Y";
			}
			if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
				value = "N";
			}
			if (value.equals(flag)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Same comparison as the one-argument form, but against the value of the field at aliasIndex.
	 */
	public boolean processFormula(String formula, int aliasIndex) {
		boolean result = false;
		if (formula.contains("!=")) {
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("!=").trim();
			String value = st.nextToken().trim();
			String flag = _fieldData.get(aliasIndex).getValue();
			if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
				value = "Y";
			}
			if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
				value = "N";
			}
			if (!value.equals(flag)) {
				result = true;
			} else {
				result = false;
			}
		} else if (formula.contains("==")) {
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("==").trim();
			String value = st.nextToken().trim();
			String flag = _fieldData.get(aliasIndex).getValue();
			if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
				value = "Y";
			}
			if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
				value = "N";
			}
			if (value.equals(flag)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * requestCode and resultCode are not checked; null data does nothing. The bytes from the
	 * "imageBytes" extra are shown at once and then uploaded.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			byte[] bytes = null;
			bytes = data.getByteArrayExtra("imageBytes");
			// updateSignature reads bytes.length, so the extra must be present.
			updateSignature(bytes);
			if (attachmentName == null)
				attachmentName = "attch_sign.jpg";
			// The upload name is the attachment name up to its first '.'; for example,
			// "sign.v2.jpg" uploads as "sign". A name without '.' is used whole. The type is
			// always jpg.
			bitmapManager.uploadBitmap(context, bytes, attachmentName.indexOf(".") >= 0
					? attachmentName.substring(0, attachmentName.indexOf(".")) : attachmentName,
					"jpg", new BitmapUploadListener() {

						// The start callback does nothing.
						@Override
						public void onBitmapUploadTaskStarted() {

						}

						@Override
						public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

							// The first response item is turned into JSON with Gson and parsed
							// again to read fileName and generatedFileName. A missing key throws
							// JSONException, which is printed; the steps already applied before it
							// stay applied.
							Gson gson = new Gson();
							String jsonString = gson.toJson(mizeResponse.getItems().get(0));
							JSONObject respJsonObj;
							try {
								respJsonObj = new JSONObject(jsonString);

								// Ensures a first attachment exists. An existing first attachment
								// is overwritten rather than added to.
								if (_fieldData.get(_index).getAttachments() == null) {
									_fieldData.get(_index).setAttachments(new ArrayList<Attachments>());
								}

								if (_fieldData.get(_index).getAttachments() != null
										&& _fieldData.get(_index).getAttachments().size() == 0) {
									Attachments formAttch = new Attachments();
									_fieldData.get(_index).getAttachments().add(formAttch);
								}
								// Value "1" marks the field as signed. The type is the field id
								// plus "_Signature", so id 42 gives "42_Signature".
								_fieldData.get(_index).setValue("1");
								_fieldData.get(_index).getAttachments().get(0).setType(fieldId+"_Signature");
								_fieldData.get(_index).getAttachments().get(0).setName(respJsonObj.getString("fileName"));
								_fieldData.get(_index).getAttachments().get(0)
										.setUrl(respJsonObj.getString("generatedFileName"));
								signUrl = respJsonObj.getString("generatedFileName");
								// Marks the form as edited and calls onResume on the fragment for
								// the host activity; a FormTableViewActivity host is not refreshed
								// here.
								ExpandableListFragment.isEdited=true;
								if (context instanceof InspectionFormActivity)
									FormDefinitionFragment.instance.onResume();
								else if (context instanceof FormFailureSummaryActivity)
									FailureSummaryFragment.getInstance().onResume();
								else if (context instanceof FormNestedFieldGroupActivity)
									NestedFieldGroupFragment.getInstance().onResume();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}

	}

	/**
	 * The url of the signature's image, or "" when not signed.
	 */
	@Override
	public String getValue() {
		return signUrl != null ? signUrl : "";
	}

	/**
	 * Shows the signature image of that url.
	 */
	@Override
	public void setValue(String value) {
		// A null or empty value clears signUrl; displayAttachments then does nothing, so the old
		// image stays on screen.
		signUrl = value == null || value.isEmpty() ? null : value;
		displayAttachments();
	}

	private void updateSignature(byte[] bytes) {
		// The decoded bitmap is shown at full size, unlike displayAttachments, which scales to 378
		// by 150.
		Bitmap bitmaps = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		mSignature.setImageBitmap(bitmaps);

	}

	private void displayAttachments() {

		if (signUrl != null) {
			FileUtils.getExtension(signUrl);
			// A null bitmap changes nothing. singImgBytes holds the unscaled bitmap, while the
			// view shows a copy scaled to 378 by 150 pixels with filtering.
			Bitmap bitmap = bitmapManager.getAttachment(context, signUrl);
			if (bitmap != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				singImgBytes = bos.toByteArray();
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 378, 150, true);
				mSignature.setImageBitmap(scaledBitmap);
			}
		}
	}

	/**
	 * Runs on the task's background thread. The download is cached in the DownloadHelper singleton
	 * map under the returned file name, then written to a file named fileName. Failures are
	 * printed and not rethrown.
	 */
	public void downloadAttachment(String url, String fileName) {
		try {
			FileAttachment fileAttach = bitmapManager.downloadBitmap(url, fileName);
			if (fileAttach != null) {
				DownloadHelper.getInstance().getmMapImages().put(fileAttach.getFileName(), fileAttach.getInputStream());

				DownloadHelper.getInstance().setmMapImages(DownloadHelper.getInstance().getmMapImages());
				bitmapManager.copyInputStreamToFile(context,
						DownloadHelper.getInstance().getmMapImages().get(fileAttach.getFileName()), fileName);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes every entry of the singleton map to a file named by its key, so images cached by
	 * other widgets are written too. An exception ends the loop at that entry and is printed.
	 */
	public void saveAttachments() {
		try {

			for (Map.Entry<String, byte[]> entry : DownloadHelper.getInstance().getmMapImages().entrySet()) {
				bitmapManager.copyInputStreamToFile(context, entry.getValue(), entry.getKey());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows an indeterminate, non-cancelable progress dialog on the UI thread, downloads in the
	 * background, then dismisses the dialog, saves the cache and shows the signature.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(context, null, "Loading...", true, false);
			progress.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			saveAttachments();
			displayAttachments();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Skipped when the url or name is missing, or when the cache already has the url
				// with spaces encoded as a key; "my sign.jpg" is looked up as "my%20sign.jpg".
				if (signUrl != null && attachmentName != null) {
					if (!DownloadHelper.getInstance().getmMapImages().containsKey(signUrl.replaceAll(" ", "%20"))) {
						downloadAttachment(signUrl, attachmentName);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
	}

}
