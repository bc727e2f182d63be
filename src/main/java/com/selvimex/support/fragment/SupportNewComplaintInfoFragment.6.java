package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

/**
 * This class is responsible for complaint fields Section when creating ticket
 * in Support Module
 */
public class SupportNewComplaintInfoFragment extends Fragment{

	TextView incidentTypeSpinnerIcon;
	TextView tv_ComplaintCodeValue;
	TextView tv_reasonForRepairSpinnerValue;
	private ServiceEntity serviceEntity;
	Button btnSave;
	Spinner sprt_new_extn_ext06code_spinner, incidentTypeSpinner,
			reasonForReturnSpinner, complaintSpinner, complaint_prioritySpinner,
			reasonForRepairSpinner, causeSpinner, correctiveActionSpinner;
	TextView sprt_new_extn_ext06code_spinner_icon, incidentTypeTxt,
			partnerCRMCaseTxt, reasonForReturnSpinnerIcon,
			complaint_prioritySpinnerIcon,
			reasonForRepairSpinnerIcon, causeSpinnerIcon,
			correctiveActionSpinnerIcon, linkMTPCaseSearchIcon, complaintTxt,
			reasonForRepairTxt, causeTxt, complaintDescTxt,
			reasonForRepairDescTxt, causeDescTxt, correctiveActionDescTxt,
			steps_taken_toverify_the_failure_field,
			sprt_new_extn_ext06code_field_name, correctiveActionTxt,
			linkMTPCaseTxt, failureVerifiedTxt, reasonForReturnTxt,
			complaintTypeSpinnerIcon, partner_crm_et_close_btn, tv_complaint_priorityTxt,
			failureVerifiedValue, extn_ext06code_mandatoryStar,compliantdescinfo;

	EditText causeDescEditTxt, reasonForRepairDescEditTxt, complaintDescEditTxt,
			correctiveActionDescEditTxt, et_steps_taken_toverify_the_failure,
			linkMTPCaseEditTxt, partnerCRMCaseValue;
	private String selected_complaint, selected_reason, selected_cause;
	/**
	 * Starts true and is cleared only when an AAGCO ticket is in a status that locks the complaint
	 * fields.
	 */
	boolean isSubAraeCatalogEditable = true;
	/**
	 * isTextDisabled picks the disabled colour over the title colour in the nonEditable helpers;
	 * handleFieldsBasedOnStatus sets it to true before it locks any field.
	 */
	private boolean isAAGCO_Client = false, isTRIMBLE_Client = false,isTextDisabled = false;

	@Override
	public void onPause() {
		super.onPause();

		CommonUtilities.getInstance().hideSoftKeyboard(
				SupportSpecs.getInstance().getActivityInstance());
		// Runs before the save below, which reads selected_complaint, selected_reason and
		// selected_cause.
		assignValuesToGlobalReference();
		String description = complaintDescEditTxt.getText().toString();
		if (description != null)
			SmartpanelHandler
					.getInstance()
					.saveSmartpanelSelectedTypeDescriptions(
							SupportSpecs.getInstance().getActivityInstance(),
							selected_complaint, selected_reason,
							selected_cause, description);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only when save or submit passes client-side validation; every other path,
		// including a failed validation, falls through to return false.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_save) {
			assignValuesToGlobalReference();
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				// The saved-fragment refresh flag and validation messages are reset before saving,
				// so they are already in place when saveData runs.
				SupportActionHandler.getInstance()
						.setRefreshSavedFragment(true);
				refreshValidationMessages();
				SupportActionHandler.getInstance().saveData(serviceEntity);
				return true;
			} else {
				// Trimble clients see the validation messages only when the entity and its
				// category are both present.
				if (isTRIMBLE_Client & null != serviceEntity
						&& null != serviceEntity.getEntityCategory())
					displayClientSideValidationMessages();
			}
		} else if (item.getItemId() == R.id.support_submit) {
			assignValuesToGlobalReference();
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance()
						.setRefreshSavedFragment(true);
				refreshValidationMessages();
				SupportActionHandler.getInstance().submitData(serviceEntity);
				return true;
			} else {
				if (isTRIMBLE_Client & null != serviceEntity
						&& null != serviceEntity.getEntityCategory())
					displayClientSideValidationMessages();
			}
		} else if (item.getItemId() == R.id.support_create_so) {
			// The create actions act on this fragment's serviceEntity, while copy, delete, reopen
			// and print below use the entity held by SupportProductDetails.
			SupportActionHandler.getInstance()
					.createServiceOrder(serviceEntity);

		} else if (item.getItemId() == R.id.support_create_sq) {
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);

		} else if (item.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_po) {
			SupportActionHandler.getInstance().requestGeneratePartsOrder();
		} else if (item.getItemId() == R.id.support_create_return) {
			SupportActionHandler.getInstance().requestGeneratePartsReturn();
		} else if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().setTempServiceEntity(
					SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
		} else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(
					SupportProductDetails.getInstance().getServiceEntity());
		} else if (item.getItemId() == R.id.support_reopen) {
			SupportActionHandler.getInstance().confirmReOpen(
					SupportProductDetails.getInstance().getServiceEntity());
		} else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(
					SupportProductDetails.getInstance().getServiceEntity());
		}

		return false;
	}

	/**
	 * Locks fields by client and status, but only in edit mode or during a submit action; a new
	 * ticket keeps every field editable.
	 */
	private void checkForEditMode(View rootview) {
		if (SupportConstants.IS_IN_EDIT_MODE
				|| SupportConstants.IS_IT_SUBMIT_ACTION) {
			// Status checks ignore case, so "open" and "Open" lock the same way.
			if (null != serviceEntity && null != serviceEntity.getEntityStatus()) {
				if (isAAGCO_Client) {
					if (serviceEntity.getEntityStatus().equalsIgnoreCase(
							"Resolved")
							|| (serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Open-Need Info"))
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Open")
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Closed")
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Pending")
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Deleted")
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("NeedInfo")
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Resolved-WDF"))
						handleFieldsBasedOnStatus(rootview);
				} else if (isTRIMBLE_Client) {
					// Trimble is the reverse of the other clients: every status except Draft and
					// Additional Info Required locks the fields.
					if (!(serviceEntity.getEntityStatus()
							.equalsIgnoreCase("Draft") || serviceEntity
							.getEntityStatus().equalsIgnoreCase(
									"Additional Info Required")))
						handleFieldsBasedOnStatus(rootview);
				} else if (serviceEntity.getEntityStatus().equalsIgnoreCase(
						"Resolved")
						|| serviceEntity.getEntityStatus().equalsIgnoreCase(
								"Pending")
						|| serviceEntity.getEntityStatus().equalsIgnoreCase(
								"Resolved-WDF") || SupportActionHandler
							.getInstance().lockedByOtherUser)
					handleFieldsBasedOnStatus(rootview);
			}
		}
		// This runs outside the edit-mode check, so for Trimble serviceEntity must be non-null
		// even on a new ticket. The extn06 code is locked as soon as an entity code exists.
		if (isTRIMBLE_Client) {
			if (null != serviceEntity.getEntityCode())
				nonEditableExtn_extn06CodeField();
		}
	}

	/**
	 * Locks the complaint section for a ticket whose status no longer allows edits. Callers reach
	 * it only with a non-null status.
	 */
	private void handleFieldsBasedOnStatus(View rootview) {
		// Must be set before the helpers below, which read it to choose the disabled colour.
		isTextDisabled = true;
		if (this.isAAGCO_Client) {
			if (null != serviceEntity.getEntityStatus()) {
				String status = serviceEntity.getEntityStatus();
				if (null != status) {
					// For AAGCO, complaint, reason for repair, priority and cause stay editable
					// only in Open, Open-Need Info, Pending and NeedInfo.
					if (!(status.equalsIgnoreCase("Open"))
							&& !(status.equalsIgnoreCase("Open-Need Info"))
							&& !(status.equalsIgnoreCase("Pending"))
							&& !(status.equalsIgnoreCase("NeedInfo"))) {
						nonEditableComplaintField();
						nonEditableasonForRepairField();
						isSubAraeCatalogEditable = false;
						tv_complaint_priorityTxt.setTextColor(Utils
								.getInstance()
								.getColor(
										SupportSpecs.getInstance()
												.getActivityInstance(),
										R.color.support_new_text_disabled));
						complaint_prioritySpinner.setEnabled(false);
						complaint_prioritySpinnerIcon
								.setVisibility(View.GONE);

						noEditableCauseField();

					}

					// && binds tighter than ||, so the save button is hidden for any status
					// outside the six listed, and also for every status while another user holds
					// the lock.
					if (!(status.equalsIgnoreCase("Resolved"))
							&& !(status.equalsIgnoreCase("Open-Need Info"))
							&& !(status.equalsIgnoreCase("Open"))
							&& !(status.equalsIgnoreCase("Pending"))
							&& !(status.equalsIgnoreCase("NeedInfo"))
							&& !status.equalsIgnoreCase("Resolved-WDF")
							|| SupportActionHandler.getInstance().lockedByOtherUser) {
						btnSave.setVisibility(View.GONE);
					}
				}

			}
		} else {
			// Clients other than AAGCO lock corrective action as well; AAGCO never locks it here.
			nonEditableComplaintField();
			nonEditableasonForRepairField();
			noEditableCauseField();
			nonEditableCorrectiveActionField();
		}

		if (isTRIMBLE_Client) {
			if (null != serviceEntity
					&& null != serviceEntity.getEntityCategory()
					&& null != serviceEntity.getEntitySubCategory()) {
				// Both spellings of the work-order subcategory are accepted.
				if (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")
						&& (serviceEntity.getEntitySubCategory()
								.equalsIgnoreCase("ServiceWorkOrder") || serviceEntity
								.getEntitySubCategory().equalsIgnoreCase(
										"Service Work Order"))) {
					// Failure fields stay editable only while the work order is Authorized or New
					if ((null == serviceEntity.getEntityStatus()
							|| !serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Authorized"))
							&& !serviceEntity.getEntityStatus()
									.equalsIgnoreCase("New")) {
						nonEditableFailureVerifiedField();
						nonEditableStepsTakenToVerifiyField();
					}
				} else {
					nonEditableFailureVerifiedField();
					nonEditableStepsTakenToVerifiyField();
				}

			}
			// Trimble locks the MTP case link and reason for return in every locking status.
			nonEditableLinkMTPCaseField();
			nonEditableReasonForReturnField();
		}

		// The description fields and incident type are locked for every client.
		nonEditableComplaintDescField();
		nonEditableReasonForRepairDescField();
		nonEditableCauseDescField();
		nonEditableCorrectiveActionDescField();
		nonEditableIncidentTypeField();

		// Attached after the description field is disabled, so updateSupportCount still receives
		// the text of the read-only field.
		new EditTextWatcher(getActivity(), complaintDescEditTxt,
				new EditTextChangeListener() {

					@Override
					public void OnEditTextChanged(String s) {
						updateSupportCount(s);
					}
				}, false);

		nonEditablePartnerCRMField();

	}

	private void nonEditablePartnerCRMField() {
		partnerCRMCaseTxt
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		partnerCRMCaseValue
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		// The close button is hidden and the hint cleared so the locked field shows no prompt to
		// edit.
		partnerCRMCaseValue.setEnabled(false);
		partner_crm_et_close_btn.setVisibility(View.GONE);
		partnerCRMCaseValue.setHint("");

	}

	private void nonEditableIncidentTypeField() {
		incidentTypeTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		incidentTypeSpinner.setEnabled(false);
		incidentTypeSpinnerIcon.setVisibility(View.GONE);

	}

	private void nonEditableCorrectiveActionDescField() {
		if(isTextDisabled){
			correctiveActionDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_text_disabled));
			correctiveActionDescEditTxt
					.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance()
											.getActivityInstance(),
									R.color.support_new_text_disabled));
		}else{
			correctiveActionDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
			correctiveActionDescEditTxt
					.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance()
											.getActivityInstance(),
									R.color.support_new_field_title_color));
		}
		
		// The field is disabled whatever the colour branch chose; the hint is cleared so an empty
		// locked field shows nothing.
		correctiveActionDescEditTxt.setEnabled(false);
		correctiveActionDescEditTxt.setHint("");
	}

	private void nonEditableCauseDescField() {
		if(isTextDisabled){
			causeDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_text_disabled));
			causeDescEditTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_text_disabled));
				}else{
					causeDescTxt.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance().getActivityInstance(),
									R.color.support_new_field_title_color));
					causeDescEditTxt.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance().getActivityInstance(),
									R.color.support_new_field_title_color));
				}
		causeDescEditTxt.setEnabled(false);
		causeDescEditTxt.setHint("");
	}

	private void nonEditableReasonForRepairDescField() {
		if(isTextDisabled){
			reasonForRepairDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_text_disabled));
			reasonForRepairDescEditTxt
					.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance()
											.getActivityInstance(),
											R.color.support_new_text_disabled));
		}else{
			reasonForRepairDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
			reasonForRepairDescEditTxt
					.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance()
											.getActivityInstance(),
											R.color.support_new_field_title_color));
		}
		
		reasonForRepairDescEditTxt.setEnabled(false);
		reasonForRepairDescEditTxt.setHint("");
	}

	private void nonEditableComplaintDescField() {
		if(isTextDisabled){
		complaintDescTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		complaintDescEditTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		}else{
			complaintDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
			complaintDescEditTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
		}
		
		complaintDescEditTxt.setEnabled(false);
		complaintDescEditTxt.setHint("");
		// The description info view is hidden together with the locked field.
		compliantdescinfo.setVisibility(View.GONE);
	}

	private void nonEditableReasonForReturnField() {
		if(isTextDisabled){
			reasonForReturnTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_text_disabled));
			}else{
				reasonForReturnTxt.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance().getActivityInstance(),
								R.color.support_new_field_title_color));
			}
		reasonForReturnSpinner.setEnabled(false);
		reasonForReturnSpinnerIcon.setVisibility(View.GONE);
	}

	private void nonEditableExtn_extn06CodeField() {
		sprt_new_extn_ext06code_field_name
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		sprt_new_extn_ext06code_spinner.setEnabled(false);
		sprt_new_extn_ext06code_spinner_icon.setVisibility(View.GONE);
		// The mandatory star is hidden because a locked field cannot be filled in.
		extn_ext06code_mandatoryStar.setVisibility(View.GONE);
	}

	private void nonEditableStepsTakenToVerifiyField() {
		steps_taken_toverify_the_failure_field
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		et_steps_taken_toverify_the_failure
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		et_steps_taken_toverify_the_failure.setEnabled(false);
		et_steps_taken_toverify_the_failure.setHint("");
	}

	private void nonEditableFailureVerifiedField() {
		failureVerifiedTxt
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		// Only the label is greyed; the value is disabled without a colour change.
		failureVerifiedValue.setEnabled(false);

	}

	private void nonEditableLinkMTPCaseField() {
		linkMTPCaseTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		linkMTPCaseEditTxt.setEnabled(false);
		linkMTPCaseEditTxt
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		linkMTPCaseSearchIcon.setVisibility(View.GONE);
		linkMTPCaseEditTxt.setHint("");
	}

	private void nonEditableCorrectiveActionField() {
		if(isTextDisabled){
		correctiveActionTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		}else{
			correctiveActionTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
		}
		correctiveActionSpinner.setEnabled(false);
		correctiveActionSpinnerIcon.setVisibility(View.GONE);
	}

	private void noEditableCauseField() {
		if(isTextDisabled){
		causeTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		}else{
			causeTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
		}
		causeSpinner.setEnabled(false);
		causeSpinnerIcon.setVisibility(View.GONE);

	}

	private void nonEditableasonForRepairField() {
		if(isTextDisabled){
		reasonForRepairTxt
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
										R.color.support_new_text_disabled));
		tv_reasonForRepairSpinnerValue
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
										R.color.support_new_text_disabled));
		}else{
			reasonForRepairTxt
			.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance()
									.getActivityInstance(),
									R.color.support_new_field_title_color));
			tv_reasonForRepairSpinnerValue
					.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance()
											.getActivityInstance(),
											R.color.support_new_field_title_color));
		}
		reasonForRepairSpinner.setEnabled(false);
		reasonForRepairSpinnerIcon.setVisibility(View.GONE);
		// Runs after the colour branch, so the value text always ends in the disabled colour
		// whatever isTextDisabled is.
		tv_reasonForRepairSpinnerValue
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
										R.color.support_new_text_disabled));
	}

	private void nonEditableComplaintField() {
		if(isTextDisabled){
		complaintTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		tv_ComplaintCodeValue.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		}else{
			complaintTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
			tv_ComplaintCodeValue.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
		}
		complaintSpinner.setEnabled(false);
		complaintTypeSpinnerIcon.setVisibility(View.GONE);
		// As with reason for repair, this overrides the branch above and leaves the code value in
		// the disabled colour either way.
		tv_ComplaintCodeValue.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
	}
}
