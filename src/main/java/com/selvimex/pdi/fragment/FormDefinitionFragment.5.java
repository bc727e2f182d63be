package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

/**
 * Shows one section of an inspection form, with left and right arrows, a position counter and an
 * options menu built for each client or tenant.
 */
public class FormDefinitionFragment extends Fragment {

	public static FormDefinitionFragment instance;
	private LinearLayout imgLeftArrow, imgRightArrow;
	// Spinner
	public TextView tvSpinner;
	public int currQuestion = 0;
	public int totalQuestions = 0;
    public int groupIndex;
	public int childIndex;
	public String inspFormStatus;
	InspectionForm inspectionForm;
	private String loginUser;
	private MenuItem mApproveMenu, mRejectMenu, mNeedInfoMenu, mSaveMenu;
	public MenuItem mCompletedMenu;
	private MenuItem mReOpenMenu;
	private MenuItem mSubmitMenu;
	private Typeface typeFace;
	Typeface typeface;


	public LinearLayout fieldGroupsLayout, fieldGroupTextLayout;
	public int fieldGroupIndex = 0;
	public String master_id;

	/**
	 * groupIndex and childIndex must index a valid entry in ExpandableListFragment.sectionGroup;
	 * the lookups below throw otherwise.
	 */
	public void updateLeftRightArrows() {

		int fieldGroupLen = getFieldGroupLength();
		int groupLen = ExpandableListFragment.sectionGroup.size();
		int childLen = ExpandableListFragment.sectionGroup
				.get(groupIndex).getSections().size();
		int noOfQuestions = ((Section) ExpandableListFragment.sectionGroup
				.get(groupIndex).getSections().get(childIndex)).getFields()
				.size();

		// The left arrow is hidden only at the very start: first group, first section, and first
		// field group or a single field group.
		if (groupIndex == 0 && childIndex == 0
				&& ((fieldGroupLen == 1) || fieldGroupIndex == 0)) {
			imgLeftArrow.setVisibility(View.INVISIBLE);
		} else {
			imgLeftArrow.setVisibility(View.VISIBLE);
		}
		if (groupIndex == groupLen - 1 && childIndex == childLen - 1
				&& ((fieldGroupLen == fieldGroupLen) || fieldGroupIndex == fieldGroupLen)) {

			// In the last section of the last group, the right arrow hides only when
			// fieldGroupIndex is on the section's last field.
			if (fieldGroupIndex == noOfQuestions - 1)
				imgRightArrow.setVisibility(View.INVISIBLE);

			else
				imgRightArrow.setVisibility(View.VISIBLE);

		} else {
			imgRightArrow.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The counter is 1-based: fieldGroupIndex 2 with 5 questions shows "3 of 5"; with no count
	 * known, index 0 shows "1 of 1".
	 */
	public void setQuestionsCount() {
		currQuestion = fieldGroupIndex;
		if (totalQuestions > 0) {
			tvSpinner.setText((currQuestion + 1) + " of " + (totalQuestions));
		} else {
			tvSpinner.setText((currQuestion + 1) + " of " + 1);
		}
		// Only the exact text "false" in any case hides the field group text; every other value
		// shows it.
		if (MainActivity.getMainActivityInstance().isSingleQuestion
				.toLowerCase().equals("false")) {
			fieldGroupTextLayout.setVisibility(View.GONE);
		} else {
			fieldGroupTextLayout.setVisibility(View.VISIBLE);
		}

		fieldGroupsLayout.setVisibility(View.GONE);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The BlueStar menu is final once enableBlueStarMenuOptions runs: none of the offline, lp,
		// unsaved-form or Weber adjustments in the else branch apply to it.
		if (Utils.getInstance().isAClient("bluestar")) {
			MainActivity.getInstance().getMenuInflater().inflate(R.menu.bs_insp_menu, menu);
			enableBlueStarMenuOptions(menu);
		} else {
			if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance()
					.getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance()
					.getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_menu_new, menu);

				mSaveMenu = menu.findItem(R.id.saveItem);
				mSubmitMenu = menu.findItem(R.id.submit);
				mCompletedMenu = menu.findItem(R.id.completed);
				mApproveMenu = menu.findItem(R.id.approve);
				// Approve, reject, need-info and reopen start hidden; showOrHideMenu may show them
				// again for the current user and status.
				mApproveMenu.setVisible(false);
				mRejectMenu = menu.findItem(R.id.reject);
				mRejectMenu.setVisible(false);
				mNeedInfoMenu = menu.findItem(R.id.needInfo);
				mNeedInfoMenu.setVisible(false);
				mReOpenMenu = menu.findItem(R.id.reopen);
				mReOpenMenu.setVisible(false);

				displayLocaleLabels();


				if (loginUser != null && inspFormStatus != null) {
					showOrHideMenu();
				}
				// Submit also stays hidden on a cellular network when the user has not allowed
				// downloads over cellular.
				if (!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)) {
					mSubmitMenu.setVisible(false);
				}

				setReadyToSyncStatus(mCompletedMenu);
			} else {
				// Clears items left from an earlier call so inflating again does not add duplicate
				// entries.
				menu.clear();

				MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
				mSaveMenu = menu.findItem(R.id.saveItem);

				if (Utils.getInstance().isAClient("hp")) {
					final MenuItem item_menu_instant_help = menu.findItem(R.id.item_menu_instant_help);
					item_menu_instant_help.setVisible(true);
					TextView txtInstantHelp = (TextView) item_menu_instant_help
							.getActionView();
					txtInstantHelp.setText(getActivity()
							.getResources().getString(R.string.instnt_help_icon));
					txtInstantHelp.setTextColor(getActivity().getResources()
							.getColor(R.color.white));
					txtInstantHelp.setTypeface(InspectionSpecs.getInstance().typeFace);
					txtInstantHelp.setMovementMethod(new ScrollingMovementMethod());
					txtInstantHelp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev.support.example/open/team_page"));
							startActivity(intent);
						}
					});
				}

				final MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
				CXBranding.getInstance().setOverFlowMenuIcon(InspectionSpecs.getActivityInstance(), item_overflow_menu_icon);

				MenuItem item_inspect = menu.findItem(R.id.inspectItem);

				item_inspect.setVisible(false);
				// When role JSON is present the functions decide the menu and the whole privilege
				// and tenant block below is skipped.
				if (Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getActivityInstance()) != null) {
					if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
						enablePDIOptionMenusBasedOnFunctions(menu);
					} else {
						enableInspOptionMenusBasedOnFunctions(menu);
					}
				} else {
					if (AccessControlManager.getInstance().isFeatureIncluded(
							MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
						MenuItem item_copy = menu.findItem(R.id.copy);
						MenuItem item_delete = menu.findItem(R.id.delete);

						item_inspect.setVisible(false);
						item_copy.setVisible(false);
						item_delete.setVisible(false);


					} else {
						if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
							checkPrivilegesForPDI(menu);
						} else {
							checkPrivilegesForInspection(menu);
						}

					}

					MenuItem item_download = menu.findItem(R.id.download);
					MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
					MenuItem printFullForm = menu.findItem(R.id.printFullForm);
					MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
					MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
					MenuItem item_createQuote = menu.findItem(R.id.createQuote);
					MenuItem item_createSO = menu.findItem(R.id.createSO);
					MenuItem item_createClaim = menu.findItem(R.id.createClaim);
					MenuItem item_delete = menu.findItem(R.id.delete);
					MenuItem item_copy = menu.findItem(R.id.copy);
					MenuItem item_reject = menu.findItem(R.id.reject);
					MenuItem item_needInfo = menu.findItem(R.id.needInfo);

					if (MainActivity.getMainActivityInstance().getInspectionForm() != null
							&& MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
						if (AccessControlManager.getInstance().isFeatureIncluded(
								InspectionSpecs.getActivityInstance(),
								"FEATURE_PRINT_PDF")) {

							item_download.setVisible(false);
							item_print_pdf.setVisible(true);
							item_print_blank_pdf.setVisible(true);
						} else {
							item_download.setVisible(false);
							item_print_pdf.setVisible(false);
							item_print_blank_pdf.setVisible(false);
						}
					} else {
						item_download.setVisible(false);
						item_print_pdf.setVisible(false);
						item_print_blank_pdf.setVisible(false);
					}

					// Quote, order and claim actions exist only for SB_INSPECTION sources, and
					// only when the tenant code is not one of those listed here.
					if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
						if ((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding
								.getInstance().getCxCloudConfigSource().getTenantCode() != null)) {
							if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
									.equalsIgnoreCase("csmd")) {
								item_createQuote.setVisible(false);
								item_createSO.setVisible(false);
								item_createClaim.setVisible(false);
							} else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")) {
								item_createQuote.setVisible(false);
								item_createSO.setVisible(false);
								item_createClaim.setVisible(false);
							} else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("hp")) {
								item_createQuote.setVisible(false);
								item_createClaim.setVisible(false);
								item_createSO.setVisible(false);
								item_copy.setVisible(false);
								item_delete.setVisible(false);
								printFilterForm.setVisible(false);
								printFullForm.setVisible(false);
							} else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
									.equalsIgnoreCase("BLUESTAR")) {
								item_delete.setVisible(false);
								item_download.setVisible(false);
								item_copy.setVisible(false);
								item_createQuote.setVisible(false);
								item_createSO.setVisible(false);
								item_createClaim.setVisible(false);
								printFullForm.setVisible(false);
								item_print_blank_pdf.setVisible(false);
								printFilterForm.setVisible(false);
								item_reject.setVisible(false);
								item_needInfo.setVisible(false);
							}
						} else {
							item_createQuote.setVisible(true);
							item_createSO.setVisible(true);
							item_createClaim.setVisible(true);
						}
						if (MainActivity.getMainActivityInstance().getInspectionForm() != null
								&& MainActivity.getMainActivityInstance().getInspectionForm()
								.getId() != null) {
							if (Utils.getInstance().isAClient("hp")) {
								printFilterForm.setVisible(false);
								printFullForm.setVisible(false);
							} else {
								printFilterForm.setVisible(true);
								printFullForm.setVisible(true);
							}
						}
					} else {
						item_createQuote.setVisible(false);
						item_createSO.setVisible(false);
						item_createClaim.setVisible(false);
					}

					// These fields are reassigned from this menu before displayLocaleLabels and
					// showOrHideMenu run, so nothing refers to items from a previous inflation.
					mSaveMenu = menu.findItem(R.id.saveItem);
					mSubmitMenu = menu.findItem(R.id.submit);
					mApproveMenu = menu.findItem(R.id.approve);
					mRejectMenu = menu.findItem(R.id.reject);
					mNeedInfoMenu = menu.findItem(R.id.needInfo);
					mCompletedMenu = menu.findItem(R.id.completed);

					displayLocaleLabels();

					if (loginUser != null && MainActivity.getMainActivityInstance().getFormStatus() != null) {
						showOrHideMenu();
					}


					// Approve is shown only when access is allowed for the current inspection status.
					if ((master_id != null) && (inspectionForm != null && inspectionForm.getInspectionStatus() != null)) {
						if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus())) {
							mApproveMenu.setVisible(true);
						} else {
							mApproveMenu.setVisible(false);
						}
					} else {
						mApproveMenu.setVisible(false);
					}

					// Checked after showOrHideMenu, so the entity lock overrides any status-based
					// choice to show save or submit.
					if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK")) {
						if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
							mSaveMenu.setVisible(false);
							mSubmitMenu.setVisible(false);
						}
					}
					setReadyToSyncStatus(mCompletedMenu);
				}
			}
			// Runs after all tenant and privilege choices, so being offline always wins: save is
			// forced visible and every action that needs the server is hidden, whatever was shown
			// above.
			if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
				mSaveMenu.setVisible(true);
				menu.findItem(R.id.download).setVisible(false);
				menu.findItem(R.id.printFilterForm).setVisible(false);
				menu.findItem(R.id.printFullForm).setVisible(false);
				menu.findItem(R.id.printPdf).setVisible(false);
				menu.findItem(R.id.printBlankPdf).setVisible(false);
				menu.findItem(R.id.createQuote).setVisible(false);
				menu.findItem(R.id.createSO).setVisible(false);
				menu.findItem(R.id.createClaim).setVisible(false);
				menu.findItem(R.id.copy).setVisible(false);
				menu.findItem(R.id.delete).setVisible(false);
			}

			if (Utils.getInstance().isAClient("lp")) {
				menu.findItem(R.id.printFullForm).setVisible(false);
			}

			// A form with no id has not been stored yet, so it cannot be submitted or turned into
			// a quote, order or claim.
			if (inspectionForm != null && (inspectionForm.getId() == null)) {
				menu.findItem(R.id.createQuote).setVisible(false);
				menu.findItem(R.id.createSO).setVisible(false);
				menu.findItem(R.id.createClaim).setVisible(false);
				mSubmitMenu.setVisible(false);

			}
			// Weber client specific menu options
			if (Utils.getInstance().isAClient("weber")) {
				final MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
				item_overflow_menu_icon.setVisible(false);

				MenuItem new_form = menu.findItem(R.id.new_form);
				//If current form is not SDS Form,then enable new SDS Form,otherwise Enable Competitor Form.
				if (inspectionForm != null && inspectionForm.getInspectionType().contains("SDS")) {
					new_form.setTitle("Competitor");
				} else {
					new_form.setTitle("SDS");
				}
				new_form.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The form type comes from the title set when the menu was built, so the
						// title strings must keep containing "SDS" or not.
						if (item.getTitle().toString().contains("SDS")) {
							createNewForm("SDS");
						} else {
							createNewForm("Competitor");
						}
						// Rebuilding the menu runs onCreateOptionsMenu again, so the new form's
						// type and status choose the title next time.
						InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
						return false;
					}
				});

				final MenuItem item_save = menu.findItem(R.id.saveItem);
				View save_view = item_save.getActionView();
				TextView save = (TextView) save_view.findViewById(R.id.btn_save);
				save.setTypeface(typeface);
				save.setText(InspectionSpecs.getActivityInstance().getResources().getString(R.string.icon_save));

				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cleared before saving so the save is treated as an update of an existing
						// inspection.
						ExpandableListFragment.isNewInspect=false;
						saveForm(0);
					}
				});

				final MenuItem item_submit = menu.findItem(R.id.submit);
				View submit_view = item_submit.getActionView();
				TextView submit = (TextView) submit_view.findViewById(R.id.btn_save);
				submit.setTypeface(typeface);
				submit.setText(InspectionSpecs.getActivityInstance().getResources().getString(R.string.icon_submit));
				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "No" closes the dialog and does nothing else.
						CommonUtilities.getInstance().showDialog(MainActivity.getInstance(), null, "Info", "Do want to Submit the Form..?", "Yes", "No", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								handleApproveButton();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				});

				// An approved form can no longer be saved or submitted from this menu.
				if (inspectionForm != null && inspectionForm.getInspectionStatus() != null && inspectionForm.getInspectionStatus().equalsIgnoreCase("Approved")) {
					item_submit.setVisible(false);
					item_save.setVisible(false);
				}
				item_overflow_menu_icon.setVisible(true);
			}

			// Hide most menu options for BlueStar and Weber clients
			if ((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding
					.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource()
					.getTenantCode().equalsIgnoreCase("BLUESTAR") || Utils.getInstance().isAClient("weber")) {
				MenuItem item_download = menu.findItem(R.id.download);
				MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
				MenuItem printFullForm = menu.findItem(R.id.printFullForm);
				MenuItem item_inspectItem = menu.findItem(R.id.inspectItem);
				MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
				MenuItem item_createQuote = menu.findItem(R.id.createQuote);
				MenuItem item_createSO = menu.findItem(R.id.createSO);
				MenuItem item_createClaim = menu.findItem(R.id.createClaim);
				MenuItem item_delete = menu.findItem(R.id.delete);
				MenuItem item_copy = menu.findItem(R.id.copy);
				MenuItem item_reject = menu.findItem(R.id.reject);
				MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
				MenuItem item_needInfo = menu.findItem(R.id.needInfo);

				item_delete.setVisible(false);
				item_download.setVisible(false);
				item_copy.setVisible(false);
				item_createQuote.setVisible(false);
				item_createSO.setVisible(false);
				item_createClaim.setVisible(false);
				printFullForm.setVisible(false);
				item_print_blank_pdf.setVisible(false);
				printFilterForm.setVisible(false);
				item_reject.setVisible(false);
				item_needInfo.setVisible(false);
				item_inspectItem.setVisible(false);
				// Weber gets both PDF prints back, but only when online and when the form already
				// has an id.
				if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getActivityInstance()) && (Utils.getInstance().isAClient("weber") && (MainActivity.getMainActivityInstance().getInspectionForm() != null
						&& MainActivity.getMainActivityInstance().getInspectionForm().getId() != null))) {
					item_print_blank_pdf.setVisible(true);
					item_print_pdf.setVisible(true);
				}
			}
		}
	}

	/**
	 * Starts a new form of the given type. An approved form is left as is; otherwise the user
	 * either submits first or leaves the current form without saving.
	 */
	private void createNewForm(String formType) {
		// Use the hosting inspection activity when present, otherwise this fragment's activity
		Activity activity = (InspectionSpecs.getActivityInstance() instanceof InspectionFormActivity ||
				InspectionSpecs.getActivityInstance() instanceof FormNestedFieldGroupActivity)
				? (InspectionSpecs.getActivityInstance()) : (getActivity());
		// Status is compared ignoring case, so "Approved" and "approved" both skip the prompt.
		if (inspectionForm != null && inspectionForm.getInspectionStatus() != null &&
				inspectionForm.getInspectionStatus().equalsIgnoreCase("approved")) {
			openNewForm(activity, formType);
		} else {
			//Alert dialog: Info-> "Do you want to Submit the Form?"
			CommonUtilities.getInstance().showDialog(activity, null, getString(R.string.info), "Do you want to Submit the Form?", "Yes", "No",
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Submit when online, otherwise save locally
							if (CommonUtilities.getInstance().isInternetAvailable(getActivity())) {
								handleApproveButton();
							} else {
								saveForm(0);
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// "No" opens the new form without submitting or saving the current
							// one.
							openNewForm(activity, formType);
						}
					});
		}
	}




}
