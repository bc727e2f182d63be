/*
 * Shows the section groups of the current inspection form as the headers of an ExpandableListView,
 * with their sections as child rows, each row carrying a done/total field count, a coloured status
 * frame and an N/A toggle. Group rows count fields through FormProgressRules and store the result
 * per group position in two maps. Those maps are summed with the outside counts to drive the
 * overall progress label and bar, and to notify a listener once the last group is drawn. An N/A
 * toggle writes skiprules onto the shared SectionGroup or Section model, copies it into
 * MainActivity's allFieldsMap and the adapter's form, and re-validates the affected fields. It
 * then invalidates the list so every row recomputes. Both constructors read the form through the
 * MainActivity singleton, so an inspection form must already be loaded there.
 */
package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.CountUpdateListener;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.branding.MZSectionBrandProperties;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PdiDetailsExpandableFieldsListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used for view inflation, resources and asset loading, and passed to the validation helpers.
	 */
	public Activity activity;
	/**
	 * The list is the same object the caller passed in; N/A toggles change skiprules on its
	 * elements directly, so the caller sees those changes.
	 */
	public List<SectionGroup> sectionGroups;
	/**
	 * The form definition taken from MainActivity at construction; updateForm(Field) replaces it
	 * with the merged copy returned by ValidationHelper.
	 */
	public Form mForm;
	public ExpandableListFragment mFragment;
	public ExpandableListView expList;
	/**
	 * Compared by exact string ("Pending", "Submitted", "Approved", "Rejected", "Deleted") in
	 * isNAEnabled and setDisabled, so it must not be null.
	 */
	private String inspFormStatus;

	/**
	 * Keys are group positions; a group that is drawn again overwrites its own entry, and entries
	 * are never removed.
	 */
	public Map<Integer, Integer> percentageTotalCount = new HashMap<Integer, Integer>(); // use for percentage cal -> hold the total count per section group
	public Map<Integer, Integer> percentageCompletedCount = new HashMap<Integer, Integer>(); // use for percentage cal -> hold completed count per section group

	/**
	 * Only isNAEnabled reads this, comparing it with "dealer"; setDisabled reads the stored
	 * TYPECODE preference instead.
	 */
	private String loginUser;
	/**
	 * Icon font loaded from assets and applied to the error icon text.
	 */
	Typeface typeface;
	public MZSectionBrandProperties mzSectionBrandProps;

	/**
	 * Field counts that lie outside the section groups; getGroupView adds them to the summed group
	 * counts for the overall label and progress bar.
	 */
	int totalCountOutsideSG, completedCountOutsideSG;
	ProgressBar progressBar;
	TextView txtSectionStatus;
	/**
	 * Notified from getGroupView when the row at the last group position is bound.
	 */
	CountUpdateListener countUpdateListener;

	/**
	 * This constructor leaves the progress views, the listener and the outside counts unset.
	 * getGroupView updates txtSectionStatus and progressBar only when they are set.
	 */
	public PdiDetailsExpandableFieldsListAdapter(Activity activity, List<SectionGroup> listDataHeader, ExpandableListView expList, ExpandableListFragment fragment,
												 String inspFormStatus, String loginUser, MZSectionBrandProperties msbp) {
		// The first constructor does not set progressBar, txtSectionStatus or countUpdateListener,
		// so those stay null and the outside counts stay 0.
		this.activity = activity;
		this.sectionGroups = listDataHeader;
		mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
		this.expList = expList;
		this.mFragment = fragment;
		this.inspFormStatus = inspFormStatus;
		this.loginUser = loginUser;
		this.mzSectionBrandProps = msbp;

		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");


	}

	public PdiDetailsExpandableFieldsListAdapter(Activity activity, List<SectionGroup> listDataHeader, ExpandableListView expList, ExpandableListFragment fragment,
												 String inspFormStatus, String loginUser, MZSectionBrandProperties msbp, ProgressBar progressBar, TextView txtSectionStatus,
												 int totalCountOutsideSG, int completedCountOutsideSG, CountUpdateListener countUpdateListener) {
		this.activity = activity;
		this.sectionGroups = listDataHeader;
		this.totalCountOutsideSG = totalCountOutsideSG;
		this.completedCountOutsideSG = completedCountOutsideSG;
        mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
		this.expList = expList;
		this.mFragment = fragment;
		this.inspFormStatus = inspFormStatus;
		this.loginUser = loginUser;
		this.mzSectionBrandProps = msbp;
		this.progressBar = progressBar;
		this.txtSectionStatus = txtSectionStatus;
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
		// Both maps are replaced with new, empty ones here, so this adapter does not share them
		// with anything built before it.
		percentageTotalCount = new HashMap<Integer, Integer>();
		percentageCompletedCount = new HashMap<Integer, Integer>();
		this.countUpdateListener = countUpdateListener;

	}



	@Override
	public int getGroupCount() {
		return this.sectionGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// If the group or its section list cannot be read, any exception is swallowed and one
		// child is reported instead.
		int count = 1;
		try {
			return this.sectionGroups.get(groupPosition).getSections().size();
		} catch(Exception e) {

		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.sectionGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		Object obj = null;
		try {
			// Returns null when either index is out of range or the group has no readable section
			// list.
			obj =  this.sectionGroups.get(groupPosition).getSections().get(childPosititon);
		} catch (Exception e) {

		}
		return obj;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and a child id is unique only within its group, which is why
		// hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// The header shows the name of the first localized label entry; if that entry, its list or
		// the label is missing, the header shows an empty string.
		String headerTitle = "";
		if(sectionGroups.get(groupPosition).getLabel() != null && sectionGroups.get(groupPosition).getLabel().getIntl() != null && sectionGroups.get(groupPosition).getLabel().getIntl().size() > 0) {
			if(sectionGroups.get(groupPosition).getLabel().getIntl().get(0).getName() != null) {
				headerTitle = sectionGroups.get(groupPosition).getLabel().getIntl().get(0).getName();
			}
		}
		// A recycled header view is reused as is, so every widget below must be reset on each
		// bind.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.form_exp_list_header, null);
		}
		final  FrameLayout groupStatusFrame = (FrameLayout) convertView.findViewById(R.id.group_statusframe);
//        Handle error or group status here
		final TextView errorIconTxt = (TextView) convertView.findViewById(R.id.errorIconTxt);
		errorIconTxt.setTypeface(typeface);
//        Initialization of views
		TextView txtSecGroupName = (TextView) convertView.findViewById(R.id.tv_header_name);
		TextView plusIcon = (TextView) convertView.findViewById(R.id.plusIcon);
		plusIcon.setTypeface(Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf"));

		final ToggleButton imgSecGroupNA = (ToggleButton) convertView.findViewById(R.id.noApplyButtonLabel);
		// Disables the toggle for read-only form states; it is never enabled again here, so a
		// recycled view keeps whatever state it had.
		setDisabled(imgSecGroupNA);
		if(isExpanded) {
			plusIcon.setText(MainActivity.getInstance().getResources().getString(R.string.SUMMARY_UP_CIRCLE));
		} else {
			plusIcon.setText(MainActivity.getInstance().getResources().getString(R.string.SUMMARY_DOWN_CIRCLE));
		}

		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
		}

		txtSecGroupName.setText(headerTitle);

		final TextView txtCompleteSecGroups = (TextView) convertView.findViewById(R.id.tv_header_completed);
		int completedSections = 0;
		int completedCount = 0;
		int totalCount = 0;
		// When the feature is on, the count label is hidden but still filled in, because
		// updateGroupErrorStatus later parses its text.
		if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_PROGRESS_COUNT")) {
			txtCompleteSecGroups.setVisibility(View.GONE);
		} else {
			txtCompleteSecGroups.setVisibility(View.VISIBLE);
		}
		final FormProgressRules progress = MainActivity.getMainActivityInstance().getFormProgressRules();
		FormProgressResponse response = null;
		// Adds each section's counts into the group total. For sections at 3/5 and 2/2, totalCount
		// is 7, completedCount is 5, and completedSections is 1, because only the 2/2 section is
		// full.
		for (int i = 0; i < sectionGroups.get(groupPosition).getSections().size(); i++) {
			try {
				response = progress.getFieldsCount(sectionGroups.get(groupPosition).getSections().get(i));
				totalCount = totalCount + response.getTotalFields();
				if (response.getCompletedFields() == response.getTotalFields()) {
					completedSections = completedSections + 1;
				}
				completedCount = completedCount + response.getCompletedFields();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < sectionGroups.get(groupPosition).getFieldList().size(); i++) {
			try {
				// Fields that sit directly on the group are counted with both the group's and the
				// field's skiprules, so a skipped group or field can change their numbers.
				response = progress.getFieldsCount(sectionGroups.get(groupPosition).getFieldList().get(i),sectionGroups.get(groupPosition).getSkiprules(), sectionGroups.get(groupPosition).getFieldList().get(i).getSkiprules());
				totalCount = totalCount + response.getTotalFields();
				completedCount = completedCount + response.getCompletedFields();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// A group marked N/A shows its total as done. For a total of 8 the label reads 8/8, and
		// both maps store 8.
		if (sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
			txtCompleteSecGroups.setText(totalCount + "/" + totalCount);
			percentageTotalCount.put(groupPosition, totalCount);
			percentageCompletedCount.put(groupPosition, totalCount);
		} else {
			// For the "kcma" tenant, when nothing has been edited in ExpandableListFragment and
			// the device is online, the stored done and total counts on the SectionGroup model are
			// shown instead of the computed ones.
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				if (!ExpandableListFragment.isEdited && MainActivity.getMainActivityInstance().connectedToInternet()) {
					txtCompleteSecGroups.setText(sectionGroups.get(groupPosition).getDoneCount() + "/" + sectionGroups.get(groupPosition).getTotalCount());
					percentageTotalCount.put(groupPosition, sectionGroups.get(groupPosition).getTotalCount());
					percentageCompletedCount.put(groupPosition, sectionGroups.get(groupPosition).getDoneCount());

				} else {
					txtCompleteSecGroups.setText(completedCount + "/" + totalCount);
					percentageTotalCount.put(groupPosition, totalCount);
					percentageCompletedCount.put(groupPosition, completedCount);
				}
			} else {

				txtCompleteSecGroups.setText(completedCount + "/" + totalCount);
				percentageTotalCount.put(groupPosition, totalCount);
				percentageCompletedCount.put(groupPosition, completedCount);

			}

		}

		if (percentageTotalCount != null && percentageTotalCount.size() > 0 &&
				percentageCompletedCount != null && percentageCompletedCount.size() > 0) {
			int totalCountConst = 0;
			int completedCountConst = 0;
			// This loop sums every group position rendered so far, and both maps always hold the
			// same keys. The adapter's list of section groups
			// is in position order, and the maps are keyed by that position.
			for (Map.Entry<Integer, Integer> entry : percentageTotalCount.entrySet()) {
				totalCountConst = totalCountConst + entry.getValue();
				completedCountConst = completedCountConst + percentageCompletedCount.get(entry.getKey());
			}
			// Example: rendered groups at 6/8 and 3/4, with outside counts of 2 done out of 5,
			// give an overall 11/17.
			final int totalFieldsCountConst = totalCountConst + totalCountOutsideSG;
			final int completedFieldsCountConst = completedCountConst + completedCountOutsideSG;
			if (txtSectionStatus != null)
				txtSectionStatus.setText(completedFieldsCountConst + "/" + totalFieldsCountConst);
			if (Utils.getInstance().isAClient("hp")) {
				if (FormFragment.tv_progress_count != null) {
					FormFragment.tv_progress_count.setText(completedFieldsCountConst + "/" + totalFieldsCountConst);
					// The counts are read back by splitting the same "done/total" string, so
					// counts[0] is the completed total and counts[1] is the field total.
					final String[] counts = (completedFieldsCountConst + "/" + totalFieldsCountConst).split("/");
					if (counts.length > 1) {
						// The Handler binds to the looper of the thread running getGroupView, and
						// post defers the bar update to a later turn of that message queue.
						Handler progressBarHandler = new Handler();
						progressBarHandler.post(new Runnable() {

							@Override
							public void run() {
								FormFragment.progressBarCount.setMax(Integer.parseInt(counts[1]));
								FormFragment.progressBarCount.setProgress(Integer.parseInt(counts[0]));
							}
						});
					}
				}
			}

			// The listener fires only when the last group position is bound; until that row is
			// drawn, no update is sent.
			if (groupPosition == (getGroupCount() - 1)) {
				if (countUpdateListener != null)
					countUpdateListener.onUpdate();
			}

			// The progress bar update is posted for the same reason as above; progressBar is null
			// with the first constructor, so the runnable then does nothing.
			Handler progressBarHandler = new Handler();
			progressBarHandler.post(new Runnable() {

				@Override
				public void run() {
					if (progressBar != null) {
						progressBar.setMax(totalFieldsCountConst);
						progressBar.setProgress(completedFieldsCountConst);
					}
				}
			});
		}

		// This must run after the count label is set, because updateGroupErrorStatus chooses the
		// green frame by parsing that label's "done/total" text.
		updateGroupErrorStatus(groupPosition, groupStatusFrame, progress, false, errorIconTxt, txtCompleteSecGroups);

		// The N/A toggle appears only for groups whose canskiprules is "Y"; for other groups it is
		// hidden.
		if (sectionGroups.get(groupPosition).getCanskiprules() != null && sectionGroups.get(groupPosition).getCanskiprules().equals("Y")) {
			imgSecGroupNA.setChecked(false);
			imgSecGroupNA.setVisibility(View.VISIBLE);
			imgSecGroupNA.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isNAEnabled()) {
						// By the time OnClickListener runs, ToggleButton has already flipped, so
						// handleListNA reads the new checked state.
						handleListNA(groupPosition, imgSecGroupNA, groupStatusFrame, progress, false, errorIconTxt, txtCompleteSecGroups);
					}
				}
			});
			if (sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
				imgSecGroupNA.setChecked(true);
				setCheck(groupStatusFrame);
			} else {
				imgSecGroupNA.setChecked(false);
				// For a group not marked N/A, the frame takes the grey check at the first section
				// that getSectionStatus passes. Every failing section before it sets the
				// download_failed tint. For results [false, true], the tint is set first and then
				// replaced by the check.
				for (int i = 0; i < sectionGroups.get(groupPosition).getSections().size(); i++) {
					if (getSectionStatus(sectionGroups.get(groupPosition).getSections().get(i))) {
						setCheck(groupStatusFrame);
						break;
					} else {
						setError(activity.getResources().getColor(R.color.download_failed), groupStatusFrame);
					}
				}
			}
		} else {
			imgSecGroupNA.setVisibility(View.GONE);
		}
		return convertView;

	}

	// N/A toggling is blocked for dealers on pending/submitted forms and for everyone on closed forms
	public boolean isNAEnabled() {
		// Equality calls on loginUser and inspFormStatus require both to be non-null.
		if ((!loginUser.equals("dealer") || (!inspFormStatus.equals("Pending") && !inspFormStatus.equals("Submitted"))) && !inspFormStatus.equals("Approved") && !inspFormStatus.equals("Rejected") && !inspFormStatus.equals("Deleted"))
			return true;
		else return false;
	}
	/**
	 * Applies a group-level N/A change and redraws the list. ExpandableListFragment.isEdited is
	 * set first, which moves the "kcma" counts from stored values to computed ones.
	 */
	public void handleListNA(final int groupPosition, ToggleButton lblListNA, final FrameLayout frameLayout,
							 FormProgressRules progressRules, boolean errorExists, TextView errorIconTxt, TextView txtCompleteSecGroups) {
		ExpandableListFragment.isEdited = true;
		if (lblListNA.isChecked()) {
			// Only the group's own skiprules changes here; its sections keep their own values.
			sectionGroups.get(groupPosition).setSkiprules("Y");
		} else {
			sectionGroups.get(groupPosition).setSkiprules("N");
			// When N/A is cleared, the status frame is recoloured straight away from validation
			// errors and the count label, before the list is redrawn.
			updateGroupErrorStatus(groupPosition, frameLayout, progressRules, errorExists, errorIconTxt, txtCompleteSecGroups);
		}
		// The N/A value is copied onto the allFieldsMap entry keyed by the group alias, and that
		// entry is merged into mForm. If the alias is null or has no entry, mForm is not changed
		// here.
		if (sectionGroups.get(groupPosition).getAlias() != null && MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0) {
			if (MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getAlias()) != null) {
				MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getAlias()).setSkiprules(sectionGroups.get(groupPosition).getSkiprules());
				updateForm(MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getAlias()));
			}
		}
		// Validation runs over the nested entries of every field in every section of the group;
		// the feature flag picks the Agco helper or the default one.
		List<Field> _fieldList = getAllFields(sectionGroups.get(groupPosition).getSections());

		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
			AgcoValidationHelper.validateForm(activity, mForm, _fieldList);
		} else {
			ValidationHelper.validateForm(activity, mForm, _fieldList);
		}
		mFragment.showProgress();
		// Invalidating the list rebinds every visible row, so counts, the maps and the frames are
		// all recomputed from the updated skiprules.
		expList.invalidateViews();
	}

	/**
	 * Writes the status onto every section of the group and, through setFieldGroupStatus, onto
	 * each of their field groups.
	 */
	private void setChildStatus(SectionGroup sg, String status){
		for(int i=0;i<sg.getSections().size();i++) {
			sg.getSections().get(i).setSkiprules(status);
			setFieldGroupStatus(sg.getSections().get(i), status);
		}
	}
	private void setFieldGroupStatus(Section section,String status){
		// Only fields whose type is "fieldGroup" get the status; every field must have a non-null
		// type.
		for(int i=0;i<section.getFields().size();i++) {
			if(section.getFields().get(i).getType().equals("fieldGroup")){
				section.getFields().get(i).setSkiprules(status);
			}
		}
	}
	public void updateGroupErrorStatus(int groupPosition, FrameLayout groupStatusFrame, FormProgressRules progressRules
			, boolean errorExists, TextView errorIconTxt, TextView txtCompleteSecGroups) {
		// The error pass runs only when a validation response with an error map exists; otherwise
		// the frame is left to the block that follows.
		if(MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null ) {
			for(int i=0;i<sectionGroups.get(groupPosition).getSections().size();i++) {
				// Each error key is checked against the section through getSectionStatus. The
				// inner loop stops at the first match, and the outer break then ends the search
				// across sections.
				Iterator it = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pairs = (Map.Entry)it.next();
					String fieldkey = (String) pairs.getKey();
					if (progressRules.getSectionStatus(sectionGroups.get(groupPosition).getSections().get(i), fieldkey )) {
						errorExists = true;
						break;
					} else {
						errorExists = false;
					}
				}
				if(errorExists) {
					break;
				}
			}
			if(errorExists) {
				errorIconTxt.setVisibility(View.VISIBLE);
				// The frame colour comes from the group's errSeverity through setErrorColor; a
				// severity of 0 or below leaves the frame unchanged.
				setErrorColor(sectionGroups.get(groupPosition).getErrSeverity(), groupStatusFrame);
			} else {
				errorIconTxt.setVisibility(View.INVISIBLE);
				setCheck(groupStatusFrame);
			}
		}

		if(sectionGroups.get(groupPosition).getSections() != null) {
			// allSkipped becomes true only if the group has at least one section and every section
			// has skiprules "Y"; an empty section list leaves it false.
			boolean allSkipped = false;
			for (int i = 0; i < sectionGroups.get(groupPosition).getSections().size(); i++) {
				if (sectionGroups.get(groupPosition).getSections().get(i).getSkiprules() == null || !sectionGroups.get(groupPosition).getSections().get(i).getSkiprules().equals("Y")) {
					allSkipped = false;
					break;
				} else {
					allSkipped = true;
				}
			}
			if (allSkipped) {
				errorIconTxt.setVisibility(View.INVISIBLE);
				setCheck(groupStatusFrame);
			} else {
				// The label text decides the frame colour. "8/8" gets the green completed frame,
				// while "6/8" or a hidden or empty label gets the grey check.
				if (txtCompleteSecGroups != null && txtCompleteSecGroups.getText() != null && txtCompleteSecGroups.getText().toString() != null && txtCompleteSecGroups.getText().toString().contains("/")) {
					String strCount = txtCompleteSecGroups.getText().toString();
					String strArrayCount[] = strCount.split("/");
					if (strArrayCount.length == 2 && strArrayCount[0].equalsIgnoreCase(strArrayCount[1])) {
						errorIconTxt.setVisibility(View.INVISIBLE);
						setCheckCompleted(groupStatusFrame);
					} else {
						errorIconTxt.setVisibility(View.INVISIBLE);
						setCheck(groupStatusFrame);
					}
				} else {
					errorIconTxt.setVisibility(View.INVISIBLE);
					setCheck(groupStatusFrame);
				}
			}
		}
	}
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


		// A recycled child view is reused; inflating with parent and false applies the row's
		// layout params without attaching the view.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.form_exp_list_child,
					parent, false);
		}
		final FrameLayout childStatusFrame = (FrameLayout) convertView.findViewById(R.id.child_statusframe);
		final ToggleButton imgSectionNA = (ToggleButton) convertView.findViewById(R.id.noApplyButtonItem);

		setDisabled(imgSectionNA);
		TextView txtSectionName = (TextView) convertView.findViewById(R.id.tv_item_name);
		TextView txtCompleteSections = (TextView) convertView.findViewById(R.id.tv_item_completed);
		if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_PROGRESS_COUNT")) {
			txtCompleteSections.setVisibility(View.GONE);
		} else {
			txtCompleteSections.setVisibility(View.VISIBLE);
		}
		if(sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel() != null && sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel().getIntl() != null && sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel().getIntl().size() > 0) {
			txtSectionName.setText(sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel().getIntl().get(0).getName());
		}

		final FormProgressRules progress = MainActivity.getMainActivityInstance().getFormProgressRules();

		// Counts for this one section are computed on every bind and later passed to
		// updateSectionErrorStatus.
		final FormProgressResponse response = progress.getFieldsCount(sectionGroups.get(groupPosition).getSections().get(childPosition));
		// When the group is marked N/A, the child label shows the computed total as done. For
		// "kcma", that total is shown over the section's stored totalCount.
		if (sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
				txtCompleteSections.setText(response.getTotalFields() + "/" + sectionGroups.get(groupPosition).getSections().get(childPosition).getTotalCount());
			} else {
				txtCompleteSections.setText(response.getTotalFields() + "/" + response.getTotalFields());
			}

		} else {
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
				// Mirrors the header rule: for "kcma" with no edits and a connection, the stored
				// done and total counts on the Section model are shown.
				if (!ExpandableListFragment.isEdited && MainActivity.getMainActivityInstance().connectedToInternet()) {
					txtCompleteSections.setText(sectionGroups.get(groupPosition).getSections().get(childPosition).getDoneCount() + "/" + sectionGroups.get(groupPosition).getSections().get(childPosition).getTotalCount());
				} else {
					txtCompleteSections.setText(response.getCompletedFields() + "/" + response.getTotalFields());
				}
			} else {

				txtCompleteSections.setText(response.getCompletedFields() + "/" + response.getTotalFields());
			}

		}

		// Colours the frame from validation errors before the N/A and completion rules below,
		// which may set it again.
		updateSectionErrorStatus(groupPosition,childPosition,childStatusFrame,progress,response,false);

		// When the section can be marked N/A, a section marked N/A or a group marked N/A gives the
		// green frame. In the group case the toggle stays unchecked.
		if (sectionGroups.get(groupPosition).getSections().get(childPosition).getCanskiprules() != null && sectionGroups.get(groupPosition).getSections().get(childPosition).getCanskiprules().equals("Y")) {
			imgSectionNA.setChecked(false);
			imgSectionNA.setVisibility(View.VISIBLE);
			if(sectionGroups.get(groupPosition).getSections().get(childPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSections().get(childPosition).getSkiprules().equals("Y")) {
				imgSectionNA.setChecked(true);
				setCheckCompleted(childStatusFrame);
			} else if(sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
				setCheckCompleted(childStatusFrame);
			} else {
				imgSectionNA.setChecked(false);

			}

		} else {

			// For a section that cannot be marked N/A, a group marked N/A still shows a checked
			// toggle and the green frame. Otherwise the toggle is hidden and the label decides the
			// colour: "2/2" is green and "1/2" is grey.
			if (sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
				imgSectionNA.setChecked(true);
				setCheckCompleted(childStatusFrame);
			} else {
				imgSectionNA.setVisibility(View.GONE);
				if (txtCompleteSections != null && txtCompleteSections.getText() != null && txtCompleteSections.getText().toString() != null && txtCompleteSections.getText().toString().contains("/")) {
					String strCount = txtCompleteSections.getText().toString();
					String strArrayCount[] = strCount.split("/");
					if (strArrayCount.length == 2 && strArrayCount[0].equalsIgnoreCase(strArrayCount[1])) {
						setCheckCompleted(childStatusFrame);
					} else {
						setCheck(childStatusFrame);
					}
				} else {
					setCheck(childStatusFrame);
				}
			}
		}
		expList.invalidateViews();

		// The listener is attached on every bind, so it always captures the current positions and
		// this row's frame and response.
		imgSectionNA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNAEnabled()) {
					ExpandableListFragment.isEdited = true;
					// The form either has section groups or only flat fields, and both branches
					// apply the same steps. If mForm is null or has neither, only the progress
					// display and the redraw below happen.
					if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
						if (imgSectionNA.isChecked()) {
							// Checking the toggle marks the section N/A and shows the grey check
							// straight away; unchecking it recolours the frame from validation
							// errors.
							sectionGroups.get(groupPosition).getSections().get(childPosition).setSkiprules("Y");
							setCheck(childStatusFrame);
						} else {
							sectionGroups.get(groupPosition).getSections().get(childPosition).setSkiprules("N");
							updateSectionErrorStatus(groupPosition, childPosition, childStatusFrame, progress, response, false);
						}
						if (sectionGroups.get(groupPosition).getAlias() != null && MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0) {
							if (MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()) != null) {
								MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()).setSkiprules(sectionGroups.get(groupPosition).getSections().get(childPosition).getSkiprules());
								updateForm(MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()));
							}
						}
						// Only the nested entries of this section's fields are re-validated, not
						// the whole group.
						List<Field> _fieldList = getAllSectionFields(sectionGroups.get(groupPosition).getSections().get(childPosition));
						if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
							AgcoValidationHelper.validateForm(activity, mForm, _fieldList);
						} else {
							ValidationHelper.validateForm(activity, mForm, _fieldList);
						}
					} else if (mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {
						if (imgSectionNA.isChecked()) {
							sectionGroups.get(groupPosition).getSections().get(childPosition).setSkiprules("Y");
							setCheck(childStatusFrame);
						} else {
							sectionGroups.get(groupPosition).getSections().get(childPosition).setSkiprules("N");
							updateSectionErrorStatus(groupPosition, childPosition, childStatusFrame, progress, response, false);
						}
						if (sectionGroups.get(groupPosition).getAlias() != null && MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0) {
							if (MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()) != null) {
								MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()).setSkiprules(sectionGroups.get(groupPosition).getSections().get(childPosition).getSkiprules());
								updateForm(MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()));
							}
						}
						List<Field> _fieldList = getAllSectionFields(sectionGroups.get(groupPosition).getSections().get(childPosition));
						if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
							AgcoValidationHelper.validateForm(activity, mForm, _fieldList);
						} else {
							ValidationHelper.validateForm(activity, mForm, _fieldList);
						}
					}
					// Shows the fragment's progress display, then rebinds all visible rows so
					// group and child counts reflect the new skiprules.
					mFragment.showProgress();
					expList.invalidateViews();
				}

			}
		});
		txtSectionName.setTextColor(activity.getResources().getColor(R.color.black));
		return convertView;

	}

	public void setDisabled(ToggleButton toggleBtn) {
		// The dealer check reads the stored TYPECODE preference, not loginUser; that preference
		// must be non-null.
		if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") && (inspFormStatus.equals("Pending") || inspFormStatus.equals("Approved") || inspFormStatus.equals("Submitted"))) {
			toggleBtn.setEnabled(false);
		} else
		if (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected") || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted")) {
			toggleBtn.setEnabled(false);
		}
	}

	public void updateForm() {
		// Writes the adapter's section groups into mForm and stores that form back into
		// MainActivity's inspection form definition.
		mForm.setSectionGroups(sectionGroups);
		MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(mForm);
	}

	public void updateForm(Field field) {
		// mForm becomes the form returned by ValidationHelper.getUpdatedForm, built with the field
		// and the current FormFragment table type.
		mForm = ValidationHelper.getUpdatedForm(mForm, field, FormFragment._tableType);
	}

	public void updateSectionErrorStatusByNA(int groupPosition, int childPosition,FrameLayout childStatusFrame){
		// A section whose field groups are all marked N/A gets the grey check; any other section
		// gets the download_failed tint.
		if (getSectionStatus((sectionGroups.get(groupPosition).getSections().get(childPosition))))
			setCheck(childStatusFrame);
		else
			setError(activity.getResources().getColor(R.color.download_failed), childStatusFrame);
	}
	public void setCheck(FrameLayout frameLayout) {
		// On Lollipop and later, a tint list built from the colour resource is applied and then a
		// new background is set. Below Lollipop only the background is replaced, built from
		// resolved colour values.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			frameLayout.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.expandable_list_border_grey));
			GradientDrawable drawable = MZSelector.getInstance().getBackgroundToView(0, R.color.expandable_list_border_grey, "rectangle", 0, R.color.expandable_list_border_grey);
			frameLayout.setBackground(drawable);
		} else {
			GradientDrawable drawable = MZSelector.getInstance().getBackgroundToView(0, activity.getResources().getColor(R.color.expandable_list_border_grey), "rectangle", 0, activity.getResources().getColor(R.color.expandable_list_border_grey));
			frameLayout.setBackground(drawable);
		}
	}

	public void setCheckCompleted(FrameLayout frameLayout) {
		// Same steps as setCheck, using the green colour to mark a completed row.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			frameLayout.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.green));
			GradientDrawable drawable = MZSelector.getInstance().getBackgroundToView(0, R.color.green, "rectangle", 0, R.color.green);
			frameLayout.setBackground(drawable);
		} else {
			GradientDrawable drawable = MZSelector.getInstance().getBackgroundToView(0, activity.getResources().getColor(R.color.green), "rectangle", 0, activity.getResources().getColor(R.color.green));
			frameLayout.setBackground(drawable);
		}
	}

	// True only if every non-empty field group in the section is marked N/A
	public boolean getSectionStatus(Section _section) {
		// A section with no non-empty field groups also returns false, since isErr only becomes
		// true when such a group is marked "Y".
		boolean isErr = false;
		for (int i = 0; i < _section.getFields().size(); i++) {
			if (_section.getFields().get(i).getType().equals("fieldGroup")) {
				if (_section.getFields().get(i).getFieldList().size() > 0) {
					if (_section.getFields().get(i).getSkiprules() != null && _section.getFields().get(i).getSkiprules().equals("Y")) {
						isErr = true;
					} else if (_section.getFields().get(i).getSkiprules() != null && _section.getFields().get(i).getSkiprules().equals("N")) {
						return false;
					} else {
						return false;
					}
				}
			}
		}

		return isErr;
	}
	public void updateSectionErrorStatus(int groupPosition,int childPosition,FrameLayout childStatusFrame,FormProgressRules progress,FormProgressResponse response,boolean errExists) {
		if(MainActivity.getMainActivityInstance().getValidationResponse() != null) {
			// Unlike updateGroupErrorStatus, this reads the error map without a null check, so the
			// validation response must carry a non-null map.
			Iterator<Map.Entry<String, String>> it = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				String fieldkey = (String) pairs.getKey();
				if (progress.getSectionStatus(sectionGroups.get(groupPosition).getSections().get(childPosition), fieldkey )) {
					errExists = true;
					break;
				} else {
					errExists = false;
				}
			}
			// A matching error colours the frame by the section's errSeverity and ends the method,
			// so the grey check below is not applied.
			if(errExists) {
				setErrorColor(sectionGroups.get(groupPosition).getSections().get(childPosition).getErrSeverity(), childStatusFrame);
				return;
			}

			// With no matching error, the frame gets the grey check; if there is no validation
			// response, the frame is left as it was.
			if (!(response.getCompletedFields() != response.getTotalFields() && errExists )) {
				setCheck(childStatusFrame);
			}
		}

	}

	public void setError(int colorStr, FrameLayout childStatusFrame) {
		// -1 is the value getColorCode returns for an unmapped severity, and it leaves the frame
		// unchanged here.
		if (colorStr != -1) {
			try {
				// A single state set that is empty matches every view state, so the one colour
				// applies in all states.
				ColorStateList csl = new ColorStateList(new int[][]{new int[]{}}, new int[]{colorStr});
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					childStatusFrame.setBackgroundTintList(csl);
				} else {
					GradientDrawable drawable = MZSelector.getInstance().getBackgroundToView(0, colorStr, "rectangle", 0, colorStr);
					childStatusFrame.setBackground(drawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void setErrorColor(int errorSeverity, FrameLayout childStatusFrame) {
		if (errorSeverity > 0) {
			try {
				// The severity is turned into a colour through getColorCode; any exception while
				// building the tint or the background is logged and the frame keeps its previous
				// look.
				ColorStateList csl = new ColorStateList(new int[][]{new int[]{}}, new int[]{getColorCode(errorSeverity)});
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					childStatusFrame.setBackgroundTintList(csl);
					GradientDrawable drawable = MZSelector.getInstance().getBackgroundToView(0, getColorCode(errorSeverity), "rectangle", 0, getColorCode(errorSeverity));
					childStatusFrame.setBackground(drawable);
				} else {
					GradientDrawable drawable = MZSelector.getInstance().getBackgroundToView(0, getColorCode(errorSeverity), "rectangle", 0, getColorCode(errorSeverity));
					childStatusFrame.setBackground(drawable);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getColorCode(int errorSeverity) {
		// Severities 0 to 5 map to their colour resources; any other value returns -1.
		int colorCode = -1;
		if(errorSeverity==0) {
			colorCode = activity.getResources().getColor(R.color.error_severity_0_color);
		} else if(errorSeverity==1) {
			colorCode = activity.getResources().getColor(R.color.error_severity_1_color);
		} else if(errorSeverity==2) {
			colorCode = activity.getResources().getColor(R.color.error_severity_2_color);
		} else if(errorSeverity==3) {
			colorCode = activity.getResources().getColor(R.color.error_severity_3_color);
		}  else if(errorSeverity==4) {
			colorCode = activity.getResources().getColor(R.color.error_severity_4_color);
		} else if(errorSeverity==5) {
			colorCode = activity.getResources().getColor(R.color.error_severity_5_color);
		}
		return colorCode;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable, so clicks on child rows reach the list's child click
		// handling.
		return true;
	}

	private List<Field> getAllFields(List<Section> sections) {
		// Collects the nested entries of every field in every section, not the top-level fields
		// themselves. For example, two field groups holding 3 and 2 entries give 5 fields, and
		// every field must have a non-null field list.
		List<Field> tempFields = new ArrayList<>();
		for (int index = 0; index < sections.size(); index++) {
			for (int ind = 0; ind < sections.get(index).getFields().size(); ind++) {
				for (int j = 0; j < sections.get(index).getFields().get(ind).getFieldList().size(); j++) {
					tempFields.add(sections.get(index).getFields().get(ind).getFieldList().get(j));
				}
			}
		}
		return tempFields;
	}
	public List<Field> getAllSectionFields(Section section) {
		// Flattens one section the same way: only the entries inside each field's field list are
		// added, in order.
		List<Field> tempFields = new ArrayList<>();
		for (int ind = 0; ind < section.getFields().size(); ind++) {
			for (int j = 0; j < section.getFields().get(ind).getFieldList().size(); j++) {
				tempFields.add(section.getFields().get(ind).getFieldList().get(j));
			}
		}
		return tempFields;
	}

}
