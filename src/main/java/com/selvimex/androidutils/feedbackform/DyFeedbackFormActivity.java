/*
 * Builds a feedback form at runtime from a JSON form definition passed in the launching intent,
 * then submits the user's answers. onCreate hands the definition to createForm, which adds one
 * bordered box per section holding header lines and, for each field, radio groups, text inputs or
 * nested field groups through loadFieldGroup. Each control's view id is set to its field id, and
 * its listener records answers in setValuestoObj under that id. On submit,
 * updateFormDefinitionData re-parses the raw JSON, copies the recorded answers into matching
 * positions, and the result is wrapped with session details into a VocForm sent by an async post.
 */
package com.selvimex.androidutils.feedbackform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.channelconnect.asynctaskpost.FeedbackSubmitASyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.voc.VocForm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DyFeedbackFormActivity extends Activity {
	Typeface typeface;
	String formDefnStr;
	/**
	 * Model parsed from the intent JSON and drawn on screen; sectionGroups points at its list.
	 * Submit replaces that list on this object with the answered copy, but sectionGroups keeps
	 * pointing at the original list, so a later submit walks the same shape again.
	 */
	FormDefinition formDefinitionObj;
	FormDefinition tempFormDefobj;
	/**
	 * Kept unchanged so that every submit can parse a fresh, answer-free copy of the definition.
	 */
	String rawFormDefinitionString;
	LinearLayout llbtn;
	VocForm vocForm;
	UserSessionInfo userSessionIfo;
	/**
	 * Answers keyed by view id, which equals the form field id: the current text of a text input,
	 * or "Y" for a checked radio option. Only radio answers are ever removed; a cleared text input
	 * stays as an empty string.
	 */
	HashMap<Integer, String> setValuestoObj;
	List<SectionGroup> sectionGroups;
	List<SectionGroup> tempsectionGroups;

	Button btn_feedback_submit;
	LinearLayout llmainContainer;
	/**
	 * Loop counters kept as fields instead of locals: loadFieldGroup reads fieldLabelIndex as the
	 * field loop in createForm left it and reuses radioLabelIndex, so their values at the time of
	 * that call matter.
	 */
	int groupIndex, sectionIndex, labelIndex, labelIntlIndex, fieldIndex, fieldLabelIndex, fieldGrpInd,radioLabelIndex,fieldListIndex;
    /**
     * Starts as a default instance so the field is non-null before initBrandPropertiesObject runs.
     */
    private MZProfileBrandProperties mzProfileBrandProperties=new MZProfileBrandProperties();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dy_feedback_layout);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		// Null when the intent carries no such extra; createForm then builds nothing, and a submit
		// shows the read error dialog because updateFormDefinitionData returns null.
		formDefnStr = getIntent().getStringExtra("FORM_DEFN_STR");
		rawFormDefinitionString = formDefnStr;
        initBrandPropertiesObject();
		// Created before createForm runs, because the listeners that createForm attaches write
		// into this map.
		setValuestoObj = new HashMap<Integer, String>();
		llmainContainer = (LinearLayout) findViewById(R.id.llmainContainer);
		llmainContainer.setBackgroundDrawable(new Border(Color.LTGRAY, 5));
		llbtn = (LinearLayout) findViewById(R.id.llbtn);
		btn_feedback_submit = (Button) findViewById(R.id.btn_submit);
		userSessionIfo = CommonUtilities.getInstance().getUserSessionInfo(DyFeedbackFormActivity.this);

		btn_feedback_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result covers a missing definition as well as any parse failure or
				// failure while walking the positions.
				List<SectionGroup> updatedSectionGroups = updateFormDefinitionData(rawFormDefinitionString);
				if (updatedSectionGroups == null) {
					CommonUtilities.getInstance().showDialog(DyFeedbackFormActivity.this, "Failed to Submit ", "Info", "Unable to read the form definition.", "Ok");
					return;
				}
				formDefinitionObj.getForm().setSectionGroups(updatedSectionGroups);
				FormInstance formInstance = new FormInstance();
				formInstance.setFormDefinition(formDefinitionObj);
				vocForm = new VocForm();
				vocForm.setCategory("Feedback");
				vocForm.setEmail(userSessionIfo.getEmail());
				vocForm.setLoginId(userSessionIfo.getLoginId());
				vocForm.setOrgCode(userSessionIfo.getCompany().getCode());
				vocForm.setOrgType(userSessionIfo.getCompany().getTypeCode());
				vocForm.setUserName(userSessionIfo.getName());
				vocForm.setStatus("Submitted");
				vocForm.setType("Application");
				vocForm.setFormInstance(formInstance);
				Bundle bundle = new Bundle();
				// The whole VocForm, including the answered form definition, is sent as one JSON
				// string under this key.
				bundle.putString("feedbackSubmit", new Gson().toJson(vocForm));
				new FeedbackSubmitASyncTaskPost(DyFeedbackFormActivity.this, bundle, new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {
					}

					@Override
					public void OnTaskInProgress(int progress) {
					}

					@Override
					public void OnTaskCompleted(MizeResponse mizeResponse) {
						// A null response, or one without meta, shows nothing and leaves the
						// screen open.
						if (mizeResponse != null && mizeResponse.getMeta() != null) {
							Gson mGson = new Gson();
							// The status match ignores case; any other status takes the failure
							// branch below.
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								final AlertDialog alertDialog = new AlertDialog.Builder(DyFeedbackFormActivity.this).create();
								alertDialog.setTitle(getString(R.string.info));
								alertDialog.setMessage("Feedback submitted Successfully");
								alertDialog.setButton(getString(R.string.REGISTRATION_OK), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										alertDialog.dismiss();
										finish();
									}
								});
								alertDialog.show();
							} else {
								// Joins the short description of each app message, one per line;
								// with no messages the dialog body is empty.
								String metaStr = "";
								for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
									metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(DyFeedbackFormActivity.this, "Failed to Submit ", "Info", metaStr, "Ok");
							}
						}
					}
				}).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

			}
		});
		// Runs last, after the answer map and the submit listener exist; every built view goes
		// under llmainContainer.
		createForm(formDefnStr);

	}
    /**
     * Loads brand.properties from assets into the shared branding manager. A missing or unreadable
     * file is only logged; the lookup still runs, and a null result falls back to a default
     * instance, so mzProfileBrandProperties is non-null once this returns normally.
     */
    private void initBrandPropertiesObject() {
        MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
        AssetManager mngr = this.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = mngr.open("brand.properties");
            brandManager.init(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mzProfileBrandProperties = (MZProfileBrandProperties) brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
        if (mzProfileBrandProperties == null) {
            mzProfileBrandProperties = new MZProfileBrandProperties();
        }
    }

	/**
	 * Parses the JSON with Gson and appends views in document order: for each section, a bordered
	 * vertical box with its header lines, then each field's labels and controls. Any exception,
	 * such as a null list or a bad index, is logged and stops the build at that point; boxes added
	 * before it stay on screen, while the box being built is dropped because it is only attached
	 * at its end.
	 */
	private void createForm(String formDefinitionJson1) {
		if (formDefinitionJson1 != null) {
			try {
				Gson gson = new Gson();
				formDefinitionObj = gson.fromJson(formDefinitionJson1, FormDefinition.class);
				sectionGroups = formDefinitionObj.getForm().getSectionGroups();

				for (groupIndex = 0; groupIndex < sectionGroups.size(); groupIndex++) {
					for (sectionIndex = 0; sectionIndex < sectionGroups.get(groupIndex).getSections().size(); sectionIndex++) {

						LinearLayout mSectionContainer = new LinearLayout(this);
						mSectionContainer.setOrientation(LinearLayout.VERTICAL);
						LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						lp1.setMargins(10, 10, 10, 10);
						mSectionContainer.setLayoutParams(lp1);
						mSectionContainer.setBackgroundDrawable(new Border(Color.LTGRAY, 8));
						GradientDrawable gd = new GradientDrawable();

						// The outer loop runs at most once; the inner loop adds one header pair per
						// entry in the section label's intl list, and the fields are added once.
						// With no entries the section is an empty bordered box.
						for (labelIndex = 0; labelIndex < Math.min(1, sectionGroups.get(groupIndex).getSections().get(sectionIndex).getLabel().getIntl().size()); labelIndex++) {

							for (labelIntlIndex = 0; labelIntlIndex < sectionGroups.get(groupIndex).getSections().get(sectionIndex).getLabel().getIntl().size(); labelIntlIndex++) {
								TextView txtSectionHdr = new TextView(DyFeedbackFormActivity.this);
								txtSectionHdr.setText(sectionGroups.get(groupIndex).getSections().get(sectionIndex).getLabel().getIntl().get(labelIntlIndex).getName());
								txtSectionHdr.setTextColor(Color.BLUE);
								LayoutParams txtSectionHdrlayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								txtSectionHdrlayoutParams.setMargins(15, 15, 15, 15);
								txtSectionHdr.setLayoutParams(txtSectionHdrlayoutParams);

								View drawLine = new View(this);
								LayoutParams drawLinelayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 4);
								drawLine.setLayoutParams(drawLinelayoutParams);
								drawLine.setBackgroundColor(Color.LTGRAY);

								mSectionContainer.addView(txtSectionHdr);
								mSectionContainer.addView(drawLine);
							}

							// The label and the field's control are both added inside the loop
							// over the field's intl labels, so a field with two label entries
							// shows its label and control twice, and a field with no entries shows
							// neither.
							for (fieldIndex = 0; fieldIndex < sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().size(); fieldIndex++) {
								for (fieldLabelIndex = 0; fieldLabelIndex < sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getLabel().getIntl().size(); fieldLabelIndex++) {

									TextView txtsectionlbl = new TextView(this);
									LayoutParams txtsectionlbllayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									txtsectionlbllayoutParams.setMargins(15, 15, 15, 15);
									txtsectionlbl.setLayoutParams(txtsectionlbllayoutParams);
									txtsectionlbl.setText(sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getLabel().getIntl().get(fieldLabelIndex).getName());
									mSectionContainer.addView(txtsectionlbl);
									/**
									 * For radio group
									 */
									if (sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getType().equalsIgnoreCase("radioGroup")) {

										// Each field-list entry of type "radio" becomes a button
										// whose id is that entry's id; entries of any other type
										// are skipped.
										RadioGroup radioGroup = new RadioGroup(DyFeedbackFormActivity.this);
										for (fieldListIndex = 0; fieldListIndex < sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().size(); fieldListIndex++) {
											{
												if(sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(fieldListIndex).getType().equalsIgnoreCase("radio")) {
													RadioButton rb  = new RadioButton(DyFeedbackFormActivity.this);
													rb.setId(sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(fieldListIndex).getId());
													// Each intl entry overwrites the button text, so the
													// name of the last entry is the one shown.
													for (radioLabelIndex = 0; radioLabelIndex < sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(fieldListIndex).getLabel().getIntl().size(); radioLabelIndex++) {
														rb.setText(sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(fieldListIndex).getLabel().getIntl().get(radioLabelIndex).getName());
													}


													rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
														@Override
														public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
															// The entry is added when the option is checked and
															// removed when it is unchecked.
															if(isChecked)
															{
																setValuestoObj.put(buttonView.getId(), "Y");
															} else {
																setValuestoObj.remove(buttonView.getId());
															}
														}
													});
													radioGroup.addView(rb);

												}
											}
										}
										mSectionContainer.addView(radioGroup);
									}
									// Each edit stores the whole current text under the field id,
									// so the map always holds the latest text.
									if (sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getType().equalsIgnoreCase("textarea")) {
										LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
										lp.setMargins(5, 0, 5, 5);
										final EditText edtComments = new EditText(this);
										edtComments.setLayoutParams(lp);
										edtComments.setId(sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getId());
										edtComments.setHint("Please enter here..");
										edtComments.addTextChangedListener(new TextWatcher() {
											@Override
											public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
											}

											@Override
											public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
											}

											@Override
											public void afterTextChanged(Editable editable) {
												setValuestoObj.put(edtComments.getId(), edtComments.getText().toString());
											}
										});
										mSectionContainer.addView(edtComments);
									}

									// Sub-fields are built by loadFieldGroup into this same
									// section box, not into a box of their own.
									if (sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getType().equalsIgnoreCase("fieldGroup")) {
										loadFieldGroup(mSectionContainer, sectionGroups.get(groupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex));
									}

								}
							}
						}
						llmainContainer.addView(mSectionContainer);
						// Set only after a section box has been added, so a form that builds no
						// section leaves the button row as the layout defines it.
						llbtn.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds a label and a control for each entry of a fieldGroup field, following the same radio
	 * and text rules as createForm. Each label is taken from the entry's intl list at the current
	 * value of fieldLabelIndex from the enclosing loop, so with fieldLabelIndex at 1 every entry
	 * needs at least two names; a shorter list throws, and createForm's catch ends the build.
	 */
	private void loadFieldGroup(LinearLayout mSectionContainer, Field curField) {
		for(int fgId = 0; fgId < curField.getFieldList().size(); fgId++) {
			TextView txtsectionlbl = new TextView(this);
			LayoutParams txtsectionlbllayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			txtsectionlbllayoutParams.setMargins(15, 15, 15, 15);
			txtsectionlbl.setLayoutParams(txtsectionlbllayoutParams);
			txtsectionlbl.setText(curField.getFieldList().get(fgId).getLabel().getIntl().get(fieldLabelIndex).getName());
			mSectionContainer.addView(txtsectionlbl);
			// Radio options are read only from this entry's own field list; entries of other types
			// there are skipped.
			if(curField.getFieldList().get(fgId).getType().equalsIgnoreCase("radioGroup")) {
				RadioGroup radioGroup = new RadioGroup(DyFeedbackFormActivity.this);
				for (int p = 0; p < curField.getFieldList().get(fgId).getFieldList().size(); p++) {
					if(curField.getFieldList().get(fgId).getFieldList().get(p).getType().equalsIgnoreCase("radio"))
					{
						RadioButton rb  = new RadioButton(DyFeedbackFormActivity.this);
						rb.setId(curField.getFieldList().get(fgId).getFieldList().get(p).getId());
						for (radioLabelIndex = 0; radioLabelIndex < curField.getFieldList().get(fgId).getFieldList().get(p).getLabel().getIntl().size(); radioLabelIndex++) {
						  rb.setText(curField.getFieldList().get(fgId).getFieldList().get(p).getLabel().getIntl().get(radioLabelIndex).getName());
						}
						rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if(isChecked)
								{
									setValuestoObj.put(buttonView.getId(), "Y");
								} else {
									setValuestoObj.remove(buttonView.getId());
								}
							}
						});

						radioGroup.addView(rb);
				}
				}
				mSectionContainer.addView(radioGroup);
			}
			// Text entries follow the same rule as top-level ones: the full current text is stored
			// under the entry's id after each change.
			if (curField.getFieldList().get(fgId).getType().equalsIgnoreCase("textarea")) {
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0, 5, 5);
				final EditText edtComments = new EditText(this);
				edtComments.setLayoutParams(lp);
				edtComments.setId(curField.getFieldList().get(fgId).getId());
				edtComments.setHint("Please enter here..");
				edtComments.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable editable) {
						setValuestoObj.put(edtComments.getId(), edtComments.getText().toString());
					}
				});
				mSectionContainer.addView(edtComments);
			}
		}
	}

	/**
	 * Parses a fresh copy of the definition from the intent's JSON object. It then copies
	 * collected answers into that copy by walking the displayed sectionGroups with the same
	 * i/j/k/l positions, so both must have the same shape. On null input it returns whatever
	 * tempsectionGroups already held, which is null before the first success; on any exception it
	 * returns null.
	 */
	private List<SectionGroup> updateFormDefinitionData(String rawFormDefinitionString1){
		if(rawFormDefinitionString1!=null){
			try {
				Gson gson = new Gson();
				// Parsing into a JSONObject first rejects text that is not a JSON object with a
				// JSONException, before Gson maps the same text.
				JSONObject regObj = new JSONObject(rawFormDefinitionString1);
				if(regObj!=null) {
					tempFormDefobj = gson.fromJson(regObj.toString(), FormDefinition.class);
					tempsectionGroups = tempFormDefobj.getForm().getSectionGroups();

					// Positions come from the displayed list and are reused unchanged on the copy;
					// if sectionGroups is null, as after a definition that failed to parse, the
					// general catch makes the result null.
					for (int i = 0; i < sectionGroups.size(); i++) {
						for (int j = 0; j < sectionGroups.get(i).getSections().size(); j++) {
							for (int k = 0; k < sectionGroups.get(i).getSections().get(j).getFields().size(); k++) {
								if (setValuestoObj.containsKey(sectionGroups.get(i).getSections().get(j).getFields().get(k).getId())) {
									// For top-level fields the stored value itself, text or "Y",
									// is copied into the copy.
									tempsectionGroups.get(i).getSections().get(j).getFields().get(k).setValue(setValuestoObj.get(tempsectionGroups.get(i).getSections().get(j).getFields().get(k).getId()));
								}
								// Entries one level down get the literal "Y" whenever their id is
								// in the map, whatever was stored for them; entries nested deeper
								// than this are not visited.
								for (int l = 0; l < sectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {
									if (setValuestoObj.containsKey(sectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getId())) {
										System.out.println("Id Value::" + sectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getValue());
										tempsectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).setValue("Y");
									}
								}
							}

						}
					}
				}
		}catch (JSONException e) {
				e.printStackTrace();
				tempsectionGroups = null;
			} catch (Exception e) {
				e.printStackTrace();
				tempsectionGroups = null;
			}
	}


		return tempsectionGroups;
	}
	/**
	 * Border class
	 */
	public class Border extends Drawable {
		public Paint paint = new Paint();
		public Rect bounds_rect;

		public Border(int colour, int width) {
			paint.setColor(colour);
			paint.setStrokeWidth(width);
			paint.setStyle(Paint.Style.STROKE);
		}

		@Override
		public void onBoundsChange(Rect bounds) {
			// draw uses the most recent rectangle stored here.
			bounds_rect = bounds;
		}

		@Override
		public void draw(Canvas canvas) {
			// Android centres a stroke on the rectangle's edges, so half of the stroke width falls
			// outside the bounds.
			canvas.drawRect(bounds_rect, paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return 0;
		}
	}
}
