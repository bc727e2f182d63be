/*
 * Builds a feedback form at runtime from a definition fetched from the server, then posts the
 * user's answers back. onCreateView wires the submit button and calls getFeedBackForm, whose
 * callback keeps the returned JSON in rawFormDefinitionString and passes it to createForm.
 * createForm parses the first item into formDefinitionObj and adds one bordered container per
 * section, holding headers, labels, radio groups and text areas. Listeners on those widgets keep
 * setValuestoObj current, keyed by view id. On submit, updateFormDefinitionData reparses the raw
 * JSON into a copy and writes the recorded values into it by matching ids; the copy is then sent
 * inside a VocForm built from the session user.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.channelconnect.asynctaskpost.FeedbackFormASyncTaskPost;
import com.selvimex.channelconnect.asynctaskpost.FeedbackSubmitASyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.voc.VocForm;

import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedbackFragment extends Fragment implements Constants {

	LinearLayout llmainContainer,llbtn;
	/**
	 * JSON array text of the fetched form items, kept so the submit path can parse a fresh copy of
	 * the same definition.
	 */
	String rawFormDefinitionString;
	/**
	 * Parsed from the first array element; its section groups drive the widgets, and at submit
	 * they are replaced by the filled-in copy.
	 */
	FormDefinition formDefinitionObj;
	FormDefinition tempFormDefobj;
	/**
	 * Keeps pointing at the originally parsed list even after submit swaps the form's groups, so
	 * later submits still walk the same structure.
	 */
	List<SectionGroup> sectionGroups;
	List<SectionGroup> tempsectionGroups;
	/**
	 * Maps a view id to its answer: a radio option id maps to "Y", a textarea field id maps to its
	 * current text. Example: options 11 and 12 and textarea 20 could leave {12:"Y", 20:"ok"}.
	 */
	HashMap<Integer,String> setValuestoObj;
	/**
	 * Loop counters shared by createForm's nested loops; the widget listeners read ids from their
	 * own views rather than from these counters.
	 */
	int sectionGroupIndex,sectionIndex,sectionLabelIndex,sectionLabelIntlIndex,fieldIndex,fieldLabelIntlIndex,fieldOptionIndex,optionLabelIntlIndex;
	public static UserFeedbackFragment instance;
	private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();
	Button btn_feedback_submit;
	VocForm vocForm;
	UserSessionInfo userSessionIfo;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.user_feedback_layout, container,
				false);
		initBrandPropertiesObject();
		setValuestoObj = new HashMap<Integer, String>();
		llmainContainer = (LinearLayout) v.findViewById(R.id.llmainContainer);
		llmainContainer.setBackgroundDrawable(new Border(Color.LTGRAY, 5));
		llbtn=(LinearLayout) v.findViewById(R.id.llbtn);
		btn_feedback_submit=(Button) v.findViewById(R.id.btn_submit);

		// Session user whose email, login, company and name fill the submitted VocForm.
		userSessionIfo = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());

		 btn_feedback_submit.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View v) {

				 // Rebuilds the section groups from the raw definition plus the recorded answers,
				 // then attaches them to the form being submitted.
				 formDefinitionObj.getForm().setSectionGroups(updateFormDefinitionData(rawFormDefinitionString));

				 FormInstance formInstance=new FormInstance();
				 formInstance.setFormDefinition(formDefinitionObj);

				 vocForm=new VocForm();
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
				 // The whole VocForm is sent as one Gson JSON string under the "feedbackSubmit"
				 // key.
				 bundle.putString("feedbackSubmit", new Gson().toJson(vocForm));

				 AsyncTaskListener feedBackSubmitListner = new AsyncTaskListener() {
					 @Override
					 public void OnTaskStarted() {
					 }

					 @Override
					 public void OnTaskInProgress(int value) {
					 }

					 @Override
					 public void OnTaskCompleted(MizeResponse mizeResponse) {

						 // A null response or a response without meta shows nothing to the user.
						 if(mizeResponse!=null && mizeResponse.getMeta()!=null) {
							 Gson gson=new Gson();
							 if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								 final AlertDialog alertDialog = new AlertDialog.Builder(
										 ProfileNewActivity.getInstance()).create();
								 alertDialog.setTitle(ProfileNewActivity.getInstance().getString(R.string.info));
								 alertDialog.setMessage("Feedback submitted Successfully");
								 alertDialog.setButton(ProfileNewActivity.getInstance().getString(R.string.Label_OK), new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int which) {
										 alertDialog.dismiss();
										 // Closing the success dialog also closes the hosting
										 // profile activity.
										 ProfileNewActivity.getInstance().finish();
									 }
								 });
								 alertDialog.show();
							 }else{
								 String metaStr = "";
								 // Each app message's short description is followed by a newline,
								 // so messages "A" and "B" give "A\nB\n".
								 for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
									 metaStr = metaStr+mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
								 }
								 CommonUtilities.getInstance().showDialog(
										 ProfileNewActivity.getInstance(),
										 "Failed to Submit ", "Info", metaStr, "Ok");
							 }
						 }
					 }
				 };

              new FeedbackSubmitASyncTaskPost(ProfileNewActivity.getInstance(), bundle,
					feedBackSubmitListner).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

			 }
		 });


		// Published for getInstance only after the views and the submit listener are in place.
		instance = this;
		ProfileNewActivity.text_actionbar_title.setText("Feedback");
		setHasOptionsMenu(false);
		addBackKeyListener(v);
		// The form is requested last; widgets appear only when the async callback reaches
		// createForm.
		getFeedBackForm();
		return v;
	}

	private void getFeedBackForm() {

		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("formCategory", "Feedback");
			jsObj.put("inspectionType", "Application");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Bundle bundle = new Bundle();
		// The request JSON asks for the "Feedback" form category with inspection type
		// "Application".
		bundle.putString("feedback", jsObj.toString());

		AsyncTaskListener feedBackFormListner = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if(mizeResponse!=null && mizeResponse.getMeta()!=null){
					Gson gson=new Gson();
					// Only a SUCCESS status with non-null items builds the form; otherwise the
					// container stays empty.
					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
							&& mizeResponse.getItems()!=null){
						// Items are re-serialized to JSON so the same text can be parsed now and
						// reparsed at submit.
						String  jsonString = gson.toJson(mizeResponse.getItems());
						rawFormDefinitionString=jsonString;
						createForm(jsonString);
					}
				}
			}
		};

        new FeedbackFormASyncTaskPost(ChannelConnectActivity.getInstance(), bundle,
				feedBackFormListner).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

	/**
	 * Returns the fragment whose onCreateView ran most recently, or null if none has run yet.
	 */
	public static UserFeedbackFragment getInstance() {
		return instance;
	}

	/**
	 * Drawable that outlines its bounds with a stroked rectangle in the given colour and width;
	 * used as the background of the main container and of each section.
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
			// The bounds are stored so draw can outline exactly the area the view assigns.
			bounds_rect = bounds;
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawRect(bounds_rect, paint);
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		/**
		 * Alpha and colour filter requests have no effect, so the outline always uses the
		 * constructor's paint.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

	}

	private void createForm(String jsonString) {

		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				// Only the first element of the items array is used as the form definition.
				JSONObject regObj = jsonArray.getJSONObject(0);

				if (null != regObj) {

					formDefinitionObj=new Gson().fromJson(regObj.toString(),
							FormDefinition.class);
					sectionGroups=formDefinitionObj.getForm().getSectionGroups();
					for ( sectionGroupIndex = 0; sectionGroupIndex < sectionGroups.size(); sectionGroupIndex++) {
						for ( sectionIndex = 0; sectionIndex < sectionGroups.get(sectionGroupIndex).getSections().size(); sectionIndex++) {

							LinearLayout sectionContainer=new LinearLayout(ChannelConnectActivity.getInstance());
							sectionContainer.setOrientation(LinearLayout.VERTICAL);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.setMargins(10, 10, 10, 10);
							sectionContainer.setLayoutParams(layoutParams);
							// Each section gets a thicker outline (width 8) than the main
							// container (width 5).
							sectionContainer.setBackgroundDrawable(new Border(Color.LTGRAY, 8));

							GradientDrawable gradientDrawable=new GradientDrawable();

							// Bound of 1 makes this loop run once per section; it only groups the
							// header and field building.
							for (sectionLabelIndex = 0; sectionLabelIndex < 1; sectionLabelIndex++) {

								// One blue header and one 4-pixel grey rule are added for each
								// international label entry of the section.
								for (sectionLabelIntlIndex = 0; sectionLabelIntlIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getLabel().getIntl().size(); sectionLabelIntlIndex++) {


									TextView txtSectionHdr=new TextView(ChannelConnectActivity.getInstance());
									txtSectionHdr.setText(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getLabel().getIntl().get(sectionLabelIntlIndex).getName());
									txtSectionHdr.setTextColor(Color.BLUE);
									LinearLayout.LayoutParams txtSectionHdrlayoutParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									txtSectionHdrlayoutParams.setMargins(15, 15, 15, 15);
									txtSectionHdr.setLayoutParams(txtSectionHdrlayoutParams);

									View drawLine = new View(ChannelConnectActivity.getInstance());
									LinearLayout.LayoutParams drawLinelayoutParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT, 4);
									drawLine.setLayoutParams(drawLinelayoutParams);
									drawLine.setBackgroundColor(Color.LTGRAY);


									sectionContainer.addView(txtSectionHdr);
									sectionContainer.addView(drawLine);
								}


								for (fieldIndex = 0; fieldIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().size(); fieldIndex++) {

									for (fieldLabelIntlIndex = 0; fieldLabelIntlIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getLabel().getIntl().size(); fieldLabelIntlIndex++) {

										TextView txtsectionlbl=new TextView(ChannelConnectActivity.getInstance());
										LinearLayout.LayoutParams txtsectionlbllayoutParams = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										txtsectionlbllayoutParams.setMargins(15, 15, 15, 15);
										txtsectionlbl.setLayoutParams(txtsectionlbllayoutParams);
										// Field labels go through Html.fromHtml, so markup in the
										// label text is rendered rather than shown literally.
										txtsectionlbl.setText(android.text.Html.fromHtml(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getLabel().getIntl().get(fieldLabelIntlIndex).getName()));
										sectionContainer.addView(txtsectionlbl);
									}



										// Only "radioGroup" and "textarea" field types
										// (case-insensitive) get an input widget; other types show
										// their label only.
										if (sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getType().equalsIgnoreCase("radioGroup")) {
											RadioGroup radioGroup=new RadioGroup(ChannelConnectActivity.getInstance());
											for (fieldOptionIndex = 0; fieldOptionIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().size(); fieldOptionIndex++) {
												// Options whose type is not "radio" are left out of
												// the group.
												if (sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(fieldOptionIndex).getType().equalsIgnoreCase("radio")) {
													RadioButton rb=new RadioButton(ChannelConnectActivity.getInstance());
													// The option id becomes the button id, which is the
													// key the listener records and the submit path looks
													// up.
													rb.setId(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(fieldOptionIndex).getId());
													// Each entry overwrites the text, so with labels "A"
													// then "B" the button shows "B".
													for (optionLabelIntlIndex = 0; optionLabelIntlIndex < sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(fieldOptionIndex).getLabel().getIntl().size(); optionLabelIntlIndex++) {
														rb.setText(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getFieldList().get(fieldOptionIndex).getLabel().getIntl().get(optionLabelIntlIndex).getName());
													}
													// A RadioGroup unchecks the previously checked
													// button when another is checked, so that button's
													// entry is removed and the map holds only the
													// current choice for the group.
													rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
														@Override
														public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
															// Checking a button records its "Y". Unchecking a
															// button removes its entry.
															if(isChecked) {
																setValuestoObj.put(buttonView.getId(), "Y");
															} else {
																setValuestoObj.remove(buttonView.getId());
															}

														}
													});
													radioGroup.addView(rb);
												}
											}

											sectionContainer.addView(radioGroup);
										}


										if (sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getType().equalsIgnoreCase("textarea")) {
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);
											lp.setMargins(5,0,5,5);
											final EditText edtComments=new EditText(ChannelConnectActivity.getInstance());
											edtComments.setLayoutParams(lp);
											// The field id becomes the view id, so typed text is
											// keyed by the field, not by an option.
											edtComments.setId(sectionGroups.get(sectionGroupIndex).getSections().get(sectionIndex).getFields().get(fieldIndex).getId());
											edtComments.setHint("Please enter here..");
											edtComments.addTextChangedListener(new TextWatcher() {
												@Override
												public void beforeTextChanged(CharSequence s, int start, int count, int after) {

												}

												@Override
												public void onTextChanged(CharSequence s, int start, int before, int count) {

												}

												@Override
												public void afterTextChanged(Editable s) {
													// Stores the full text after every edit; clearing
													// the box stores an empty string rather than
													// removing the key.
													setValuestoObj.put(edtComments.getId(),edtComments.getText().toString());
												}
											});
											sectionContainer.addView(edtComments);
										}
								}
							}

							llmainContainer.addView(sectionContainer);
                             // The submit buttons become visible once the first section has been
                             // added.
                             llbtn.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			catch (JSONException e) {e.printStackTrace();}
			catch (Exception e) {e.printStackTrace();}
		}
	}

	/**
	 * Parses a fresh copy of the raw definition and copies recorded answers onto it, walking the
	 * original groups and the copy at the same indexes, which line up because both come from the
	 * same JSON. A fresh copy on every call means an option unchecked since an earlier submit is
	 * not left marked. On null input or a parse failure it returns whatever copy the previous call
	 * left, which is null on the first call.
	 */
	private List<SectionGroup> updateFormDefinitionData(String formDefinition) {

		if(formDefinition!=null){
		try {
			JSONArray jsonArray = new JSONArray(formDefinition);
			JSONObject regObj = jsonArray.getJSONObject(0);

			if (null != regObj) {

				tempFormDefobj=new Gson().fromJson(regObj.toString(),
						FormDefinition.class);
				tempsectionGroups=tempFormDefobj.getForm().getSectionGroups();

				for (int i = 0; i < sectionGroups.size(); i++) {
					for (int j = 0; j < sectionGroups.get(i).getSections().size(); j++) {

						for (int k = 0; k < sectionGroups.get(i).getSections().get(j).getFields().size(); k++) {

							// A textarea answer keyed by the field id becomes the copy's field
							// value, for example {20:"ok"} sets field 20's value to "ok".
							if(setValuestoObj.containsKey(sectionGroups.get(i).getSections().get(j).getFields().get(k).getId()))
							{
								tempsectionGroups.get(i).getSections().get(j).getFields().get(k).setValue(setValuestoObj.get(tempsectionGroups.get(i).getSections().get(j).getFields().get(k).getId()));

							}

							for (int l = 0; l < sectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {

								// Any option whose id is currently recorded is marked "Y" on the copy.
								if(setValuestoObj.containsKey(sectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getId()))
								{
									System.out.println("Id Value::"+ sectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getValue());
									tempsectionGroups.get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).setValue("Y");
								}

							}

						}
					}
				}
			}}
		catch (JSONException e) {e.printStackTrace();}
		catch (Exception e) {e.printStackTrace();}
		}
		// Returns the copy's section groups, not the original list held in sectionGroups.
		return  tempsectionGroups;
	}

	private void initBrandPropertiesObject(){
		// Branding properties are looked up by fully qualified class name; a null result falls
		// back to a default instance.
		mzProfileBrandProperties = (MZProfileBrandProperties)ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
		if(mzProfileBrandProperties == null){
			mzProfileBrandProperties = new MZProfileBrandProperties();
		}
	}

	public void addBackKeyListener(View view){

		// The root must be focusable in touch mode and hold focus, or the key listener receives no
		// key events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Acts only on the release of Back; the press and all other keys return false and
				// are handled normally.
				if( keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				{
					// Consuming Back here finishes the whole hosting activity rather than popping
					// just this fragment.
					getActivity().finish();
					return true;
				}

				return false;
			}
		});
	}

}
