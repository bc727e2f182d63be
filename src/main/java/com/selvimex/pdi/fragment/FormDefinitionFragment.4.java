package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormLeftNavigationHelper;
import com.selvimex.pdi.form.MySpinner;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.util.List;
import java.util.Map;

/**
 * Fragment that drives the form definition screen: view setup, the field group spinner,
 * the left and right navigation arrows and the attachment check with its dialog.
 */
public class FormDefinitionFragment extends Fragment{

	protected Form mForm;
	protected String mID;
	protected boolean mOverwrite = true;
	public static FormDefinitionFragment instance;

	public static int sectionGroupIndex = -1;

	public TextView textTitle, subTitle;
	private LinearLayout topLayout, imgLeftArrow, imgRightArrow, mainLayout;
	public LinearLayout fieldGroupsLayout, fieldGroupTextLayout, mainFormLayout;
	private MySpinner fieldGroupSpinner;
	public TextView fieldGroupSpinnerArrow,tvSpinner, tvSpinnerArrow;
	public int fieldGroupIndex = 0;
	public SpinnerAdapter adapter;
	public ToggleButton notApplyBtn;
	InspectionForm inspectionForm;
	public Activity activityInstanceFroOTP;

	public TextView imgLeftArrowIcon, imgRightArrowIcon;
	Typeface typeface;
	public String master_id, inspFormStatus, inspFormStatusName, master_InspectionCode;
	private String loginUser;

	public ProgressDialog progressBar;
	/**
	 * Direction codes passed to checkAttachement and the attachment dialog.
	 */
	public int OPTION_RIGHT = 0;
	public int OPTION_LEFT = 1;

	public int groupIndex;
	public int childIndex;
	/**
	 * Acts only for tenant code "kcma", compared ignoring case; a missing config source or tenant
	 * code does nothing.
	 */
	public void gotoOnline() {
		if((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))){
			showOrHideMenu();
		}
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.pdi_form_definitiont, container, false);
		instance = this;
		activityInstanceFroOTP = getActivity();
		// Static state shared with other classes is reset on every view creation.
		FormAttachmentsView.isCameraSelected = false;
		sectionGroupIndex = -1;

		// Registers this fragment with the activity before the left menu is loaded.
		InspectionFormActivity.getInstance().formDefinitionFragment = this;
		loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		inspectionForm= MainActivity.getMainActivityInstance().getInspectionForm();

		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		FormLeftNavigationHelper.getInstance().loadNewLeftMenu(InspectionFormActivity.getInstance(), InspectionFormActivity.getInstance().frameView.getRootView(), null);
		try {

			if (getArguments()!= null) {
				try {
					groupIndex = getArguments().getInt("groupPosition");
					childIndex = getArguments().getInt("childPosition");
					// With arguments present, overwrite defaults to false; without them mOverwrite
					// keeps its initial true.
					mOverwrite = getArguments().getBoolean("overwrite", false);
					mID = getArguments().getString("id");
					master_id = getArguments().getString("master_id");
					inspFormStatus = getArguments().getString("inspFormStatus");
					inspFormStatusName = getArguments().getString("inspFormStatusName");
					master_InspectionCode = getArguments().getString("master_InspectionCode");
					mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The inspection form's own status overwrites the inspFormStatus argument read above.
			inspFormStatus = inspectionForm.getInspectionStatus();

			mainLayout = (LinearLayout) v.findViewById(R.id.mainLayout);
			mainFormLayout = (LinearLayout) v.findViewById(R.id.mainFormLayout);

			imgLeftArrowIcon = (TextView) v.findViewById(R.id.imgLeftArrowIcon);
			imgLeftArrowIcon.setTypeface(typeface);
			imgRightArrowIcon = (TextView) v.findViewById(R.id.imgRightArrowIcon);
			imgRightArrowIcon.setTypeface(typeface);

			// The options menu is suppressed when the activity was opened from the form builder.
			if(InspectionFormActivity.getInstance().isFromFormBuilder){
				setHasOptionsMenu(false);
			}else{
				setHasOptionsMenu(true);
			}

			textTitle = (TextView) v.findViewById(R.id.textTitle);
			subTitle = (TextView) v.findViewById(R.id.subTitle);
			imgLeftArrow = (LinearLayout) v.findViewById(R.id.imgleftArrow);
			topLayout = (LinearLayout) v.findViewById(R.id.topLayout);
			imgRightArrow = (LinearLayout) v.findViewById(R.id.imgRightArrow);
			fieldGroupsLayout = (LinearLayout) v.findViewById(R.id.fieldGroupsLayout);
			fieldGroupSpinner = (MySpinner) v.findViewById(R.id.fieldGroupSpinner);
			fieldGroupSpinner.setFragment(this);
			fieldGroupSpinnerArrow = (TextView) v.findViewById(R.id.fieldGroupSpinnerArrowIcon);
			fieldGroupSpinnerArrow.setTypeface(typeface);
			fieldGroupTextLayout = (LinearLayout)v.findViewById(R.id.fieldGroupTextLayout);

			notApplyBtn = (ToggleButton) v.findViewById(R.id.notApplyBtn);

			tvSpinner = (TextView) v.findViewById(R.id.tvSpinner);
			tvSpinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Swaps the text row for the spinner and sets the adapter before performClick,
					// so the drop-down opens with the adapter attached.
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex,childIndex);
					fieldGroupSpinner.performClick();
				}
			});
			tvSpinnerArrow = (TextView) v.findViewById(R.id.tvSpinnerArrowIcon);
			tvSpinnerArrow.setTypeface(typeface);
			tvSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex, childIndex);
					fieldGroupSpinner.performClick();
				}
			});
			fieldGroupSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fieldGroupSpinner.performClick();
				}
			});


			fieldGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
										   int pos, long arg3) {
					// Reselecting the current position only refreshes the questions and the count.
					// A new position also updates the arrows and reloads the fields.
					if (fieldGroupIndex == pos) {
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
					} else {
						fieldGroupIndex = pos;
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
						updateLeftRightArrows();
						setFields(groupIndex, childIndex);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					setQuestions(groupIndex, childIndex);
					setQuestionsCount();
				}

			});
			fieldGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isTouch = false;
					// Returning true consumes ACTION_UP, so the spinner's own touch handling does
					// not get the release; other actions pass through.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						isTouch = true;
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
					}
					return isTouch;
				}
			});

			if(progressBar!=null){

				progressBar = null;
			}

			// Shown with no title or message, indeterminate and not cancelable. This method
			// dismisses it only on the no-form branch or on an exception.
			progressBar = ProgressDialog.show(MainActivity.getInstance(), null, null, true, false);
			progressBar.setContentView(R.layout.progress);

			TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);

			if(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait))!=null)
			{
				bar.setText(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)));
			}

			// Only forms with section groups get arrow handlers. A form with flat fields hides the
			// top bar, and one with only sections keeps the layout as is. Anything else closes the
			// progress dialog and shows "No Form Available".
			if((inspectionForm !=null && inspectionForm.getFormInstance()!= null && inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups()!= null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0))
			{
				// These indexes go into ExpandableListFragment.sectionGroup, not mForm. Missing
				// arguments leave groupIndex and childIndex at 0. An out-of-range index falls to
				// the outer catch, which closes the progress dialog.
				int groupLen=	ExpandableListFragment.sectionGroup.size();
				int childLen= ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
				int fieldsLen= ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();

				// The right arrow hides only at the last field of the last section of the last
				// group. Example: 3 groups, 2 sections in the last group, 4 fields in its last
				// section. The arrow hides at groupIndex 2, childIndex 1, fieldGroupIndex 3.
				if(groupIndex==groupLen-1 && childIndex==childLen-1 && fieldGroupIndex==fieldsLen-1)
				{
					imgRightArrow.setVisibility(View.INVISIBLE);
				}
				// When isSingleQuestion is "false", the last section of the last group hides the
				// right arrow whatever fieldGroupIndex is.
				if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")){
					if (groupIndex==groupLen-1 && childIndex==childLen-1)
						imgRightArrow.setVisibility(View.INVISIBLE);
				}

				// The left arrow ignores fieldGroupIndex and hides at the first section of the
				// first group.
				if(groupIndex==0 && childIndex==0)
				{
					imgLeftArrow.setVisibility(View.INVISIBLE);
				}

				imgLeftArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkAttachement(OPTION_LEFT);
					}
				});

				imgRightArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkAttachement(OPTION_RIGHT);
					}
				});
			}
			else if((inspectionForm !=null && inspectionForm.getFormInstance()!= null && inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getFields() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size() > 0))
			{
				topLayout.setVisibility(View.GONE);
			}
			else if((inspectionForm !=null && inspectionForm.getFormInstance()!= null && inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSections()!= null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSections().size() > 0))
			{
				// sections without groups: nothing to set up here
			}
			else
			{
				if(progressBar!=null)
					progressBar.dismiss();
				setHasOptionsMenu(false);
				imgLeftArrow.setVisibility(View.INVISIBLE);
				imgRightArrow.setVisibility(View.INVISIBLE);
				Toast.makeText(MainActivity.getInstance(),"No Form Available", Toast.LENGTH_SHORT).show();
			}
			notApplyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Marks the section edited and stores Y or N as its skip rule. Its fields are
					// then collected and revalidated, using the AGCO validator when that feature
					// is included and the generic one otherwise. Progress is shown and the NA flag
					// updated last.
					ExpandableListFragment.isEdited = true;
					if(notApplyBtn.isChecked()){
						ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("Y");
					}else{
						ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("N");
					}
					List<Field> _fieldList = getAllSectionFields(ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex));
					if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT")) {
						AgcoValidationHelper.validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, _fieldList);
					} else {
						ValidationHelper.validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, _fieldList);
					}
					ExpandableListFragment.getInstance().showProgress();

					setNAFlagStatus(mForm,groupIndex,childIndex);
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(progressBar!=null) {
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}
		}

		// For the bluestar and lp clients, downloads over cellular are allowed. The flag is set
		// again on each view creation and never cleared here.
		if(Utils.getInstance().isAClient("bluestar"))
		{
			MainActivity.isDownloadOKWithCellular=true;
		}
		if(Utils.getInstance().isAClient("lp")){
			MainActivity.isDownloadOKWithCellular=true;
		}
		return v;

	}

	/**
	 * Guards arrow navigation with the attachment dialog. The scan runs only when neither the
	 * parent NA flag nor the own NA flag is set. If either is set, or no field qualifies, the
	 * finally block navigates straight away. Navigation also proceeds when the scan throws, since
	 * isfound is still false then.
	 */
	public void checkAttachement(final int option){
		boolean isfound = false;
		try {
			// count starts at -1 and is raised before each use, giving a flat 0-based index over
			// every sub-field of every field in the current section, in list order. It must line
			// up with FormFragment.attachmentLayout. Example: fields with 2 and 3 sub-fields give
			// indexes 0 and 1, then 2 to 4.
			int count = -1;
			Map<String, String> _appMesagesMap = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
			if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {
				/* show the dialog only for the first flagged attachment field */
				for(int i = 0; i < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size(); i++) {

					for(int j = 0; j < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().size(); j++) {
						count++;

						// A sub-field qualifies only when all three hold: the validation response
						// has a message under its id, its type is "attachment" ignoring case, and
						// its layout is visible (0 is View.VISIBLE).
						if(_appMesagesMap.get("" + ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().get(j).getId())!=null)
							if(ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().get(j).getType().toLowerCase().equals("attachment")){
								if(FormFragment.attachmentLayout.get((count)) != null)
									if(FormFragment.attachmentLayout.get((count)).getVisibility() == 0){
										isfound = true;
										showTwoButtonDialog(option);
										// Only the first qualifying sub-field opens the dialog;
										// this break and the one below leave both loops.
										break;
									}
							}

					}
					if(isfound)
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(!isfound){
				if (option == OPTION_RIGHT)
					handleRightArrow();
				else if (option == OPTION_LEFT)
					handleLeftArrow();
			}
		}
	}

	/**
	 * Localized labels win when LocalizationHelper returns non-null; otherwise the bundled string
	 * resource is used. The navigating button always carries the direction label. For OPTION_RIGHT
	 * the positive button reads Next and moves on, while the negative reads OK and only closes.
	 * For OPTION_LEFT the negative reads Previous and moves back, while the positive reads OK and
	 * only closes. strOk always holds the positive button's text and strNext the negative's,
	 * whatever the words.
	 */
	private void showTwoButtonDialog(final int option) {
		final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
		String strOk = "", strNext = "";
		if(option == OPTION_RIGHT) {
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NEXT))!=null) {
				strOk = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_NEXT));
			} else {
				strOk = getActivity().getResources().getString(R.string.next);
			}

			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK))!=null) {
				strNext = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_OK));
			} else {
				strNext = getActivity().getResources().getString(R.string.ok);
			}
		} else if(option == OPTION_LEFT) {
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PREV))!=null) {
				strNext = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_PREV));
			} else {
				strNext = getActivity().getResources().getString(R.string.previous);
			}

			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK))!=null) {
				strOk = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_OK));
			} else {
				strOk = getActivity().getResources().getString(R.string.ok);
			}
		}

		String title;
		String desc;
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN))!=null) {
			title = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_ATTACHMENT_MAN));
		} else {
			title = MainActivity.getInstance().getResources().getString(R.string.attachment_man_title);
		}

		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO))!=null) {
			desc = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO));
		} else {
			desc = MainActivity.getInstance().getResources().getString(R.string.attachment_man_info);
		}
		alertDialog.setTitle(title);
		alertDialog.setMessage(desc);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE ,strOk, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(option == OPTION_RIGHT)
					handleRightArrow();
				else if (option == OPTION_LEFT)
					alertDialog.dismiss();
			}
		});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strNext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					if(option == OPTION_RIGHT)
						alertDialog.dismiss();
					else if (option == OPTION_LEFT)
						handleLeftArrow();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		alertDialog.show();
	}

}
