package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.ValidationHelper;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormLeftNavigationHelper;
import com.selvimex.pdi.form.FormLookupSearch;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.form.FormSignatureViewInsp;
import com.selvimex.pdi.form.MySpinner;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONObject;

/**
 * Holds the paging position, the menu item references and the working form, and publishes the last
 * instance that built its view through a static field, so other screens and the spinner can reach
 * it.
 */
public class FormDefinitionFragmentOld extends Fragment {
	static Button btnDate;
	/**
	 * Set to the newest instance in onCreateView and never cleared here; onActivityResult uses it
	 * for request code 1950.
	 */
	public static FormDefinitionFragmentOld instance;
	/**
	 * Static, so every instance shares it. After a successful save it holds the status name from
	 * MainActivity, onResume on the kcma tenant sets it to the form's status code, and
	 * handleSaveFormDefinitionResult1 writes it back into the form when a submit is refused.
	 */
	public static String master_status = "";
	public ToggleButton notApplyBtn;
	/**
	 * Position of the current section group and section inside both
	 * ExpandableListFragment.sectionGroup and mForm; the same pair indexes both, so the two must
	 * have the same shape. The fragment arguments set it and the arrow handlers move it.
	 */
	public int groupIndex;
	public int childIndex;
	public TextView tvSpinner;
	public TextView tvSpinnerArrow;
	public LinearLayout fieldGroupsLayout;
	private MySpinner fieldGroupSpinner;
	public TextView fieldGroupSpinnerArrow;
	public LinearLayout fieldGroupTextLayout;
	public TextView subTitle;
	/**
	 * Filled by the progress calculations: totalCount sums the field totals over all sections, and
	 * completedCount holds the completed fields or, in the alternate calculation, a
	 * brand-dependent total.
	 */
	public int totalCount;
	public int completedCount;
	public String master_id;
	private MenuItem mSaveMenu;
	private MenuItem mSubmitMenu;
	public MenuItem mCompletedMenu;
	/**
	 * All menu references stay null until onCreateOptionsMenu runs. The visibility methods either
	 * check mSaveMenu for null or catch the exception, so they can be called before the menu
	 * exists. mReOpenMenu is found only on the kcma menu.
	 */
	private MenuItem mApproveMenu, mNeedInfoMenu, mRejectMenu, mReOpenMenu;
	public String master_InspectionCode;
	public String inspFormStatus;
	public String inspFormStatusName;
	protected Form mForm;
	protected String mID;
	/**
	 * True from the moment a status-changing action (submit, approve, reject, need info, reopen)
	 * starts until its reply is handled. It picks submit or save wording, decides whether the
	 * local copy is deleted after success, and decides whether Try Again repeats a status change.
	 */
	protected boolean isButtonSubmit = false;
	/**
	 * Index of the current question among the current section's fields in single-question mode.
	 * The arrows reset it to 0 or to the last question when they cross into another section.
	 */
	public int fieldGroupIndex = 0;
	private LinearLayout mainLayout;
	public LinearLayout mainFormLayout;
	public ProgressDialog progressBar;
	/**
	 * Defaults to true, but onCreateView replaces it with the "overwrite" argument, which defaults
	 * to false when arguments exist. saveFormData updates the stored copy only while it is true.
	 */
	protected boolean mOverwrite = true;
	public MZBrandCommon mzBrandCommon = new MZBrandCommon();
	/**
	 * currQuestion is 0-based and appears as currQuestion + 1 in the "x of y" label.
	 * totalQuestions is the adapter count from the last setQuestions call.
	 */
	public int currQuestion = 0;
	public int totalQuestions = 0;
	public Map<Integer, List<Field>> quesMap = new HashMap<Integer, List<Field>>();
	/**
	 * Holds one inner list per section field and is rebuilt by setQuestionsList, so in
	 * single-question mode listItems.get(fieldGroupIndex) is a one-field list for the current
	 * question.
	 */
	public List<List<Field>> listItems = new ArrayList<List<Field>>();
	private LinearLayout resultLayout;
	public int quesIndex = 0;
	/**
	 * Parallel lists rebuilt by setQuestions. Entry i is the label of field i, paired with "true"
	 * or "false" for whether that field or one of its sub-fields has a validation error; both feed
	 * the spinner adapter.
	 */
	public List<String> questionArray = new ArrayList<String>();
	public List<String> questionStatus = new ArrayList<String>();
	/**
	 * Holds the TYPECODE preference. The menu methods compare it with KCMADEALER to choose the
	 * dealer rules, without a null check, and rely on their catch blocks.
	 */
	private String loginUser;
	private LinearLayout imgLeftArrow;
	private LinearLayout imgRightArrow;
	public TextView textTitle;
	public TextView imgLeftArrowIcon;
	public TextView imgRightArrowIcon;
	public AlertDialog alertDialog;
	private AlertDialog device_block_alertDialog;
	Typeface typeface;
	public SpinnerAdapter adapter;
	/**
	 * Lookup widget waiting for the result of handleLookup. It is cleared once request code 3567
	 * returns OK with a parseable item.
	 */
	private FormLookupSearch curLookupClassObj;
	/**
	 * Signature view waiting for request code 1947; it is cleared after it receives an OK result.
	 */
	private FormSignatureViewInsp currentSignView;
	/**
	 * One FormFragment is reused for every redraw: setFields calls init with the current fields
	 * and then getCatalogs.
	 */
	private FormFragment activity = new FormFragment() {
	};

	/**
	 * Direction codes passed to checkAttachement and showTwoButtonDialog. They are instance
	 * fields, so comparisons use the values of the same instance.
	 */
	public int OPTION_RIGHT = 0;
	public int OPTION_LEFT = 1;
	public final String STATUS_REOPEN = "ReOpen";
	/**
	 * Status codes compared with equals in most menu rules, so case and spacing matter there; both
	 * NeedInfo and "Need Info" are accepted. determineIsViewOnly and the admin save rule compare
	 * ignoring case.
	 */
	public final String KCMADEALER = "dealer", STATUS_REJECTED = "Rejected",
			STATUS_APPROVED = "Approved", STATUS_DRAFT = "Draft",
			STATUS_NEED_INFO = "NeedInfo", STATUS_NEED_INFO1 = "Need Info",
			STATUS_PENDING = "Pending", STATUS_SUBMITTED = "Submitted",
			STATUS_DELETED = "Deleted", STATUS_IN_REVIEW = "InReview";
	/**
	 * REJECT and NEED_INFO select the confirmation text and the action in showConfirmationDialog.
	 * COMPLETED and NOT_COMPLETED are the two titles formCompletion toggles between.
	 */
	public final String REJECT = "Reject", NEED_INFO = "Need Info",
			NOT_COMPLETED = "Not Completed", COMPLETED = "Completed";
	/**
	 * Screen names compared with ExpandableListFragment's mScreenName. Only NEW_INSPECTION and
	 * WORK_QUEUE send an offline save to the offline inspections store.
	 */
	public final String NEW_INSPECTION = "NEW_INSPECTION", WORK_QUEUE = "WORK_QUEUE",
			DOWNLOADS = "DOWNLOADS";

	/**
	 * Returns the instance that last ran onCreateView, or null if none has yet.
	 */
	public static FormDefinitionFragmentOld getInstance() {
		return instance;
	}

	/**
	 * The view is kept until onActivityResult receives request code 1947 with RESULT_OK; that
	 * result is forwarded to the view and the reference is then dropped.
	 */
	public void setCurrentSignView(FormSignatureViewInsp currentSignView) {
		this.currentSignView = currentSignView;
	}

	/**
	 * Merges the reply's messages into MainActivity's validation response, then decides what to
	 * show. A SAVE_NOT_ALLOWED code takes precedence over every other message. Otherwise the
	 * messages are scanned in order, and the first Validation message (on failure), Application
	 * message, DEVICE_BLOCKED code or failure message decides the dialog.
	 */
	protected void showAppMsgError(Meta mResponse, String jsonString,
			boolean isSuccess) {
		ValidateResponse valid = MainActivity.getMainActivityInstance()
				.getValidationResponse();
		Map<String, String> tempList = valid.getAppErrorMessages();
		if (mResponse.getAppMessages() != null) {
			for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
				// Keys are built by string concatenation so they match the
				// String.valueOf(field.getId()) lookups in isErrorExists and isErrorField. A null
				// field key becomes "null".
				tempList.put(""
						+ mResponse.getAppMessages().get(i).getFieldKey(),
						mResponse.getAppMessages().get(i).getShortDesc());
			}
			// The merged map and the raw message list are written back, so the question spinner
			// and checkAttachement see these errors on the next redraw.
			valid.setAppErrorMessages(tempList);
			valid.setAppMessages(mResponse.getAppMessages());
			MainActivity.getMainActivityInstance().setValidationResponse(valid);
		}

		// Refreshes the working form so that later status restores act on MainActivity's current
		// form.
		inspectionForm = MainActivity.getMainActivityInstance()
				.getInspectionForm();
		if (mResponse != null && mResponse.getAppMessages() != null) {
			String errorString = "";
			boolean isValidation = false;
			for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
				// SAVE_NOT_ALLOWED stops the scan at the first match. During a submit, a fixed
				// sentence replaces the server text.
				if (mResponse.getAppMessages().get(i).getCode()
						.equals("SAVE_NOT_ALLOWED")) {
					isValidation = true;
					if (isButtonSubmit) {
						errorString = "Validation errors exist. Submit is not allowed. Please review and make changes.";
					} else {
						errorString = mResponse.getAppMessages().get(i)
								.getShortDesc().toString();
					}
					MainActivity.isTryAgainPressed = false;
					break;
				}

			}
			// Runs only when no SAVE_NOT_ALLOWED message was found. Per message: a Validation type
			// on failure becomes the error text, an Application type is shown at once, and a
			// DEVICE_BLOCKED code reparses jsonString for the block dialog; any other message on
			// failure is shown as it is. Each of these stops the scan.
			if (errorString.equals("")) {
				for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
					if (!isSuccess
							&& mResponse.getAppMessages().get(i)
									.getMessageType().getType() != null
							&& mResponse.getAppMessages().get(i)
									.getMessageType().getType()
									.equals("Validation")) {
						isValidation = true;
						errorString = mResponse.getAppMessages().get(i)
								.getShortDesc().toString();
						MainActivity.isTryAgainPressed = false;
						break;
					} else if (mResponse.getAppMessages().get(i)
							.getMessageType().getType() != null
							&& mResponse.getAppMessages().get(i)
									.getMessageType().getType()
									.equals("Application")) {
						MizeUtil.showDialog(MainActivity.getInstance(),
								mResponse.getAppMessages().get(i)
										.getShortDesc().toString());
						MainActivity.isTryAgainPressed = false;
						break;
					} else if (mResponse.getAppMessages().get(i).getCode()
							.equalsIgnoreCase("DEVICE_BLOCKED")) {
						handleDeviceBlock(jsonString);
						break;
					}
					if (!isSuccess) {
						MizeUtil.showDialog(MainActivity.getInstance(),
								mResponse.getAppMessages().get(i)
										.getShortDesc().toString());
						break;
					} else {
						// On success this branch has no break, so it runs once per remaining
						// message. isButtonSubmit is cleared on the first pass, so with two
						// messages during a submit the user sees "Submitted Successfully" and then
						// "Saved Successfully".
						if (isButtonSubmit) {
							isButtonSubmit = false;
							MizeUtil.showDialog(MainActivity.getInstance(),
									"Submitted Successfully");
						} else {
							MizeUtil.showDialog(MainActivity.getInstance(),
									"Saved Successfully");
						}
					}

				}

			}
			// Clearing isButtonSubmit makes a later Try Again or reply treat the form as a plain
			// save instead of repeating the refused status change.
			if (isValidation) {
				isButtonSubmit = false;
				MizeUtil.showDialog(MainActivity.getInstance(), errorString);
			}

		} else {
			// Reached when the reply carries no app messages.
			MizeUtil.showDialog(MainActivity.getInstance(), "SAVE NOT ALLOWED");

		}
	}

	/**
	 * Reparses the raw JSON and looks only at the first message. A DEVICE_BLOCKED code, in any
	 * case, opens the Try Again dialog; any other code shows its short description. Unparseable
	 * JSON is logged and nothing is shown, and a first message without a short description is
	 * ignored.
	 */
	public void handleDeviceBlock(String jsonString) {
		Gson gson = new Gson();
		Meta mResponse = null;
		try {
			mResponse = gson.fromJson(jsonString, Meta.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (mResponse != null && mResponse.getAppMessages() != null
				&& mResponse.getAppMessages().size() > 0
				&& mResponse.getAppMessages().get(0).getShortDesc() != null) {
			if (mResponse.getAppMessages().get(0).getCode()
					.equalsIgnoreCase("DEVICE_BLOCKED")) {
				showTryAgainDialog(MainActivity.getInstance());
			} else {
				MizeUtil.showDialog(
						MainActivity.getInstance(),
						mResponse.getAppMessages().get(0).getShortDesc());
			}
		}
	}

	/**
	 * At most one device-block dialog exists at a time: a new one is built only while the field is
	 * null, and the field is cleared when Try Again is pressed. The dialog cannot be cancelled or
	 * dismissed by touching outside, so Try Again is its only exit. Try Again repeats the last
	 * status change if isButtonSubmit is still set, and otherwise does a plain save with action
	 * type 0.
	 * Localized title, message and button text replace the resource strings when found.
	 */
	public void showTryAgainDialog(Activity activity) {
		if (device_block_alertDialog == null) {
			device_block_alertDialog = new AlertDialog.Builder(activity)
					.create();
			device_block_alertDialog.setTitle(activity.getResources()
					.getString(R.string.deactivation_title));

			if (LocalizationHelper.getLabelDisplayValue(activity.getResources()
					.getString(R.string.Label_Device_Blocked_Title)) != null) {
				device_block_alertDialog.setTitle(LocalizationHelper
						.getLabelDisplayValue(activity.getResources()
								.getString(R.string.Label_Device_Blocked_Title)));
			}

			device_block_alertDialog.setMessage(activity.getResources()
					.getString(R.string.deactivation_msg));

			if (LocalizationHelper.getLabelDisplayValue(activity.getResources()
					.getString(R.string.Label_Device_Blocked_Msg)) != null) {
				device_block_alertDialog.setMessage(LocalizationHelper
						.getLabelDisplayValue(activity.getResources()
								.getString(R.string.Label_Device_Blocked_Msg)));
			}

			device_block_alertDialog.setCancelable(false);
			device_block_alertDialog.setCanceledOnTouchOutside(false);

			String tryAgain = activity.getResources().getString(
					R.string.Label_TRYAGAIN);

			if (LocalizationHelper.getLabelDisplayValue(activity.getResources()
					.getString(R.string.Label_TRYAGAIN)) != null) {
				tryAgain = LocalizationHelper.getLabelDisplayValue(activity
						.getResources().getString(R.string.Label_TRYAGAIN));
			}

			device_block_alertDialog.setButton2(tryAgain,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							device_block_alertDialog.dismiss();
							device_block_alertDialog = null;
							// isButtonSubmit is still true here because the failure path of
							// handleSaveFormDefinitionResult leaves it set while this dialog
							// exists.
							if (isButtonSubmit) {
								changeStatus(pendingActionStatus);
							} else {
								saveForm(0);
							}

						}
					});

			if (device_block_alertDialog != null)
				device_block_alertDialog.show();
		}
	}

	/**
	 * Setting the flag before changeStatus makes the reply handlers treat the result as a submit.
	 * They then delete the local copy and show the submitted text, and on failure they keep the
	 * flag for Try Again.
	 */
	public void handleSubmitButton() {
		isButtonSubmit = true;
		changeStatus(STATUS_PENDING);
	}

	/**
	 * Sends the literal "Approved", which equals STATUS_APPROVED.
	 */
	protected void handleApproveButton() {
		isButtonSubmit = true;
		changeStatus("Approved");
	}

	/**
	 * Remembers the status for the device-block Try Again, writes it onto the working form and
	 * saves with action type 1, where the Save menu passes 0. saveForm serializes MainActivity's
	 * form, so the new status is posted only when inspectionForm is that same object; onCreateView
	 * and onResume arrange this by reading it from MainActivity.
	 */
	protected void changeStatus(String status) {
		pendingActionStatus = status;
		if (inspectionForm != null) {
			inspectionForm.setInspectionStatus(status);
		}
		saveForm(1);
	}

	/**
	 * Save path used by the Save item on the kcma tenant. It forces Pending during a submit,
	 * writes the working form back to MainActivity, serializes it and posts it through
	 * SaveFormDefinitionAsyncTaskPost without a callback. On this tenant registerBR listens for
	 * the save-result broadcast, and the receiver routes it to handleSaveFormDefinitionResult.
	 * Unlike saveForm, it neither copies the session locale nor clears the id of a form flagged
	 * new.
	 */
	public void saveForm1(int actionType) {
		if (isButtonSubmit) {
			MainActivity
					.getMainActivityInstance()
					.getInspectionForm()
					.setInspectionStatus(
							FormDefinitionFragmentOld.this.STATUS_PENDING);
		}
		MainActivity.getMainActivityInstance().setInspectionForm(
				inspectionForm);
		Gson gson = new Gson();
		String inspectionFormStr = gson.toJson(MainActivity
				.getMainActivityInstance().getInspectionForm());
		// Uses the same connectivity rule as saveForm, and getSupportedJson reshapes the JSON
		// before it is posted.
		if (MainActivity.getMainActivityInstance().connectedToInternet()
				&& ((!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular) || (NetworkDetector.isWifi))) {
			inspectionFormStr = MainActivity.getMainActivityInstance()
					.getSupportedJson(inspectionFormStr);
			SaveFormDefinitionAsyncTaskPost sfd = new SaveFormDefinitionAsyncTaskPost(
					MainActivity.getInstance(), inspectionFormStr, actionType);
			sfd.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		} else {
			// Without a post, the form is marked unedited and a toast reports success at once,
			// because the local store below is the only save.
			ExpandableListFragment.isEdited = false;
			// The localized message is used only when it is neither null nor empty; otherwise the
			// bundled resource string is shown.
			if (LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_Form_Saved_Success)) != null
					&& !LocalizationHelper.getMessageDisplayValue(
							getResources().getString(
									R.string.Msg_Form_Saved_Success)).equals(
							"")) {
				Toast.makeText(
						MainActivity.getInstance(),
						LocalizationHelper.getMessageDisplayValue(getResources()
								.getString(R.string.Msg_Form_Saved_Success)),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(MainActivity.getInstance(),
						getResources().getString(R.string.save_success),
						Toast.LENGTH_LONG).show();
			}
		}
		// The percentage is recomputed from the current answers and stored on the form instance
		// before the local save, so the stored copy carries it. This dereferences inspectionForm,
		// so a save needs a loaded form.
		inspectionForm.getFormInstance().setProgress(
				getOfflineFormProgress());
		saveFormData(inspectionForm);
	}

	/**
	 * Main save path for every tenant except kcma, and for all status changes on every tenant. It
	 * stamps the session locale on the form, applies the FEATURE_AGCO_CLIENT status override,
	 * posts the JSON when the network allows and then stores a local copy through saveFormData.
	 * The reply is handled by the onPostExecute override below, which calls
	 * handleSaveFormDefinitionResult.
	 */
	public void saveForm(int actionType) {
		CommonUtilities common = CommonUtilities.getInstance();
		UserSessionInfo userSessionInfo = common.getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance());
		// The form's locale is overwritten field by field, from the session's transient locale
		// when one is set and otherwise from the session's default locale. A form without a locale
		// object is sent unchanged.
		if (MainActivity.getMainActivityInstance().getInspectionForm() != null
				&& MainActivity.getMainActivityInstance().getInspectionForm()
						.getLocale() != null) {
			if (userSessionInfo != null && userSessionInfo.getTransientLocale() != null) {
				MainActivity
						.getMainActivityInstance()
						.getInspectionForm()
						.getLocale()
						.setId(userSessionInfo
								.getTransientLocale().getId());
				MainActivity
						.getMainActivityInstance()
						.getInspectionForm()
						.getLocale()
						.setLanguageCode(
								userSessionInfo
										.getTransientLocale().getLanguageCode());
				MainActivity
						.getMainActivityInstance()
						.getInspectionForm()
						.getLocale()
						.setCountryCode(
								userSessionInfo
										.getTransientLocale().getCountryCode());
				MainActivity
						.getMainActivityInstance()
						.getInspectionForm()
						.getLocale()
						.setName(userSessionInfo
								.getTransientLocale().getName());
			} else {
				MainActivity
						.getMainActivityInstance()
						.getInspectionForm()
						.getLocale()
						.setId(userSessionInfo.getLocale()
								.getId());
				MainActivity
						.getMainActivityInstance()
						.getInspectionForm()
						.getLocale()
						.setLanguageCode(
								userSessionInfo.getLocale()
										.getLanguageCode());
				MainActivity
						.getMainActivityInstance()
						.getInspectionForm()
						.getLocale()
						.setCountryCode(
								userSessionInfo.getLocale()
										.getCountryCode());
				MainActivity
						.getMainActivityInstance()
						.getInspectionForm()
						.getLocale()
						.setName(userSessionInfo.getLocale()
								.getName());
			}
		}

		// With this feature every status change is sent as Pending. For example,
		// changeStatus("Approved") still posts Pending, because isButtonSubmit is set and this
		// line overwrites the status that changeStatus wrote.
		if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),
				"FEATURE_AGCO_CLIENT")) {
			if (isButtonSubmit) {
				MainActivity
						.getMainActivityInstance()
						.getInspectionForm()
						.setInspectionStatus(
								FormDefinitionFragmentOld.this.STATUS_PENDING);
			}
		}

		// Sending needs a connection plus Wi-Fi, or cellular that needs no prompt or that the user
		// has allowed. Otherwise only the local save and a toast happen.
		if (MainActivity.getMainActivityInstance().connectedToInternet()
				&& ((!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular) || (NetworkDetector.isWifi))) {
			// The JSON is built from MainActivity's form, not from the inspectionForm field.
			InspectionForm form = MainActivity.getMainActivityInstance()
					.getInspectionForm();
			if (MainActivity.getMainActivityInstance().isCouchEnabled) {

				// When Couchbase storage is on and the stored document has isNewForm set to true,
				// the id is cleared on the form itself before serializing, so the post carries no
				// id for a form flagged new in local storage.
				Document savedDoc = CouchbaseHandler.getInstance()
						.getDocumentIfExist(String.valueOf(form.getId()), InspectionSpecs.getInstance().selectedSrc);
				if (savedDoc != null && savedDoc.getProperty("isNewForm") != null && (Boolean) savedDoc.getProperty("isNewForm")) {
					form.setId(null);
				}
			}
			Gson gson = new Gson();
			String inspectionFormStr = gson.toJson(form);
			inspectionFormStr = MainActivity.getMainActivityInstance()
					.getSupportedJson(inspectionFormStr);
			// A second check, through ConnectionManager. If it fails, nothing is posted and no
			// toast is shown, but the local save below still runs.
			if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance())) {
				// The form is marked unedited as soon as the post is queued, before the reply
				// arrives.
				ExpandableListFragment.isEdited = false;
				NewSaveFormDefinitionAsyncTaskPost sfd = new NewSaveFormDefinitionAsyncTaskPost(
						InspectionSpecs.getInstance().getActivityInstance(),
						inspectionFormStr, actionType) {
					// Both outcomes of checkForSuccess call the same handler with the task's
					// mSuccess and mReturnString, so the handler decides success from mSuccess
					// alone.
					@Override
					public void onPostExecute(String jsonString) {
						progress.dismiss();
						if (checkForSuccess()) {
							FormDefinitionFragmentOld.this.handleSaveFormDefinitionResult(mSuccess,
									mReturnString);
						} else {
							FormDefinitionFragmentOld.this.handleSaveFormDefinitionResult(mSuccess,
									mReturnString);
						}
					}
				};
				sfd.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		} else {
			ExpandableListFragment.isEdited = false;
			if (LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_Form_Saved_Success)) != null
					&& !LocalizationHelper.getMessageDisplayValue(
							getResources().getString(
									R.string.Msg_Form_Saved_Success)).equals(
							"")) {
				Toast.makeText(
						MainActivity.getInstance(),
						LocalizationHelper.getMessageDisplayValue(getResources()
								.getString(R.string.Msg_Form_Saved_Success)),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(MainActivity.getInstance(),
						getResources().getString(R.string.save_success),
						Toast.LENGTH_LONG).show();
			}
		}
		// This runs right after the task is queued, not after the reply, so the local copy holds
		// the form as it was sent. handleSaveFormDefinitionResult later overwrites it with the
		// server copy when a stored copy exists.
		inspectionForm.getFormInstance().setProgress(
				getOfflineFormProgress());
		saveFormData(inspectionForm);
	}

	/**
	 * Older local save. It overwrites the stored copy only when one exists and mOverwrite is set,
	 * and marks it synced whenever the device is connected, without applying the cellular rule.
	 */
	private void saveFormData1(InspectionForm inspectionForm) {
		InspectionForm[] array = new InspectionForm[1];
		array[0] = inspectionForm;
		boolean synced = false;
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			synced = true;
		}
		if (MainActivity.getMainActivityInstance().getForm(
				inspectionForm.getId().toString()) != null && mOverwrite) {
			MainActivity.getMainActivityInstance().saveFormToDB(array, synced);

			if (MainActivity.getMainActivityInstance()
					.getValidationResponse() != null) {
				MainActivity
						.getMainActivityInstance()
						.saveValidationResponseToDB(
								array,
								MainActivity.getMainActivityInstance()
										.getValidationResponse());
			}
		}
	}

	/**
	 * When offline on the new-inspection or work-queue screen, the form goes to the offline
	 * inspections store under master_id and keeps its existing sync state (0 means not synced, any
	 * other value means synced). Otherwise it overwrites the stored copy only when one already
	 * exists and mOverwrite is set; this method never inserts a new row. A form without an id is
	 * not stored on that path.
	 */
	private void saveFormData(InspectionForm inspectionForm) {
		InspectionForm[] array = new InspectionForm[1];
		array[0] = inspectionForm;
		// ExpandableListFragment.getInstance() must exist here, because its mScreenName decides
		// whether an offline save goes to the offline inspections store.
		if (!MainActivity.getMainActivityInstance().connectedToInternet()
				&& (ExpandableListFragment.getInstance().mScreenName.equals(NEW_INSPECTION) || ExpandableListFragment.getInstance().mScreenName.equals(WORK_QUEUE))) {
			boolean synced = false;
			// The sync state already stored under master_id is kept, so an offline edit does not
			// change whether that record counts as synced.
			int isSyncStatus = MainActivity.getMainActivityInstance()
					.getOfflineNewInspectionSyncStausById(master_id);
			if (isSyncStatus == 0) {
				synced = false;
			} else {
				synced = true;
			}
			MainActivity.getMainActivityInstance()
					.saveOfflineInspectionFormToDB(master_id, array, true,
							synced);
		} else {
			boolean synced = false;
			// The copy is marked synced only when the same network rule that allows the post
			// passes, so a form saved while the post was held back stays unsynced.
			if (MainActivity.getMainActivityInstance().connectedToInternet()
					&& ((!NetworkDetector
							.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular) || NetworkDetector.isWifi)) {
				synced = true;
			}
			if (inspectionForm.getId() != null
					&& MainActivity.getMainActivityInstance().getForm(
					inspectionForm.getId().toString()) != null && mOverwrite) {
				MainActivity.getMainActivityInstance().saveFormToDB(array,
						synced);
				System.out.println("saveformtodb --> saveFormData");
				// The current validation response is stored next to the form whenever MainActivity
				// holds one.
				if (MainActivity.getMainActivityInstance()
						.getValidationResponse() != null) {
					MainActivity
							.getMainActivityInstance()
							.saveValidationResponseToDB(
									array,
									MainActivity.getMainActivityInstance()
											.getValidationResponse());
				}
			}
		}
	}

	public void setTotalCount(int count) {
		totalCount = count;
	}

	public void setCompletedCount(int count) {
		completedCount = count;
	}

	/**
	 * Computes the completion percentage from the working form. totalCount collects each section's
	 * total fields and a local counter collects its completed fields, both from FormProgressRules.
	 * For example, 7 completed out of 9 fields gives floor(700 / 9.0) = 77.
	 */
	protected double getOfflineFormProgress() {
		setTotalCount(0);

		setCompletedCount(0);

		int total = 0;

		int completed = 0;

		// FormProgressRules gets the host activity from getActivity(), so the fragment must be
		// attached when this runs.
		FormProgressRules rules = new FormProgressRules(
				getActivity());

		if (inspectionForm != null
				&& inspectionForm.getFormInstance() != null
				&& inspectionForm.getFormInstance().getFormDefinition() != null
				&& inspectionForm.getFormInstance().getFormDefinition()
						.getForm() != null
				&& inspectionForm.getFormInstance().getFormDefinition()
						.getForm().getSectionGroups() != null) {
			for (int i = 0; i < inspectionForm.getFormInstance()
					.getFormDefinition().getForm().getSectionGroups().size(); i++) {
				FormProgressResponse countResponse = rules
						.getSectionGroupCount(inspectionForm.getFormInstance()
								.getFormDefinition().getForm()
								.getSectionGroups().get(i));
				if (countResponse.isCheckSectionGroupNA()) {
					total = total + countResponse.getTotalCompletedSectionGroups();
				}
				FormProgressResponse countResponse1 = null;
				for (int j = 0; j < inspectionForm.getFormInstance()
						.getFormDefinition().getForm().getSectionGroups()
						.get(i).getSections().size(); j++) {
					// The total is added only after getFieldsCount returns, so a section whose
					// count throws is logged and adds to neither count.
					try {
						countResponse1 = rules.getFieldsCount(inspectionForm
								.getFormInstance().getFormDefinition()
								.getForm().getSectionGroups().get(i)
								.getSections().get(j));
						setTotalCount(getTotalCount()
								+ countResponse1.getTotalFields());
						completed = completed
								+ countResponse1.getCompletedFields();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		setCompletedCount(completed);
		return Math.floor((getCompletedCount() * 100.0 / getTotalCount()));
	}

	/**
	 * Alternate calculation that reads sections from ExpandableListFragment.sectionGroups but
	 * takes its loop bounds from the form, so both must have the same shape; an index past either
	 * list throws outside the inner try. On the kcma tenant the completed count is the sum of
	 * completed fields. On other tenants it is the sum of getTotalCompletedSectionGroups for
	 * groups flagged by isCheckSectionGroupNA, plus the completed fields of groups not flagged.
	 */
	protected double getOfflineFormProgress1() {
		setTotalCount(0);

		setCompletedCount(0);

		int total = 0;

		int completed = 0;

		FormProgressRules rules = new FormProgressRules(
				InspectionFormActivity.getInstance());
		for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
			FormProgressResponse countResponse = rules
					.getSectionGroupCount(ExpandableListFragment.getInstance().sectionGroups
							.get(i));
			if (countResponse.isCheckSectionGroupNA()) {
				total += countResponse.getTotalCompletedSectionGroups();
			}
			FormProgressResponse countResponse1 = null;
			for (int j = 0; j < inspectionForm.getFormInstance()
					.getFormDefinition().getForm().getSectionGroups().get(i)
					.getSections().size(); j++) {
				try {
					countResponse1 = rules
							.getFieldsCount(ExpandableListFragment.getInstance().sectionGroups
									.get(i).getSections().get(j));
					setTotalCount(getTotalCount()
							+ countResponse1.getTotalFields());
					// SET COMPLETED COUNT BASED ON BRAND
					if (CXBranding.getInstance().getCxCloudConfigSource() != null
							&& CXBranding.getInstance()
									.getCxCloudConfigSource().getTenantCode() != null
							&& CXBranding.getInstance()
									.getCxCloudConfigSource().getTenantCode()
									.equalsIgnoreCase("kcma")) {
						completed += countResponse1.getCompletedFields();
					} else if (!countResponse.isCheckSectionGroupNA()) {
						total += countResponse1.getCompletedFields();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			System.out.println("total:" + i + " :" + total);
		}
		// SET COMPLETED COUNT BASED ON BRAND
		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {
			setCompletedCount(completed);
		} else {
			setCompletedCount(total);
		}
		System.out.println("getCompletedCount(): " + getCompletedCount());
		System.out.println("getTotalCount()(): " + getTotalCount());

		// Example for other tenants: one flagged group with 3 completed section groups, one
		// unflagged group with 4 completed fields and 10 fields in all give floor(7 * 100.0 / 10)
		// = 70.
		return Math.floor((getCompletedCount() * 100.0 / getTotalCount()));
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getCompletedCount() {
		return completedCount;
	}

	/**
	 * Older reply handler. On success with app messages during a submit, it shows the messages and
	 * puts master_status back on the form. Otherwise it takes items[0] as the new form, updates
	 * the status and status name, and refreshes the stored copy and its meta when a stored copy
	 * exists. It then either reports a failed submit or redraws the page. On failure it restores
	 * statuses in the store and shows the messages. Any exception, including a reply without
	 * items, is swallowed without output.
	 */
	public void handleSaveFormDefinitionResult1(boolean isSuccess, String jsonString) {
		try {
			if (isSuccess) {

				Meta mResponse = new Gson().fromJson(
						new JSONObject(jsonString).get("meta").toString(),
						Meta.class);
				MainActivity.getMainActivityInstance().setMetaData(mResponse);
				if (isButtonSubmit && mResponse.getAppMessages() != null
						&& mResponse.getAppMessages().size() > 0) {
					isButtonSubmit = false;
					showAppMsgError(mResponse,
							new JSONObject(jsonString).get("meta").toString(),
							isSuccess);
					inspectionForm = MainActivity.getMainActivityInstance()
							.getInspectionForm();
					inspectionForm.setInspectionStatus(master_status);

				} else {
					InspectionForm[] formItem = new Gson().fromJson(
							new JSONObject(jsonString).get("items").toString(),
							InspectionForm[].class);
					MainActivity.getMainActivityInstance().setInspectionForm(
							formItem[0]);
					MainActivity.getMainActivityInstance().setFormStatus(
							formItem[0].getInspectionStatus());
					// A missing name, or the literal text "null", falls back to the status code,
					// translated through the label table when a translation exists.
					if (formItem[0].getInspectionStatusName() != null
							&& !formItem[0].getInspectionStatusName().equals(
									"null")) {
						MainActivity.getMainActivityInstance()
								.setFormStatusName(
										formItem[0].getInspectionStatusName());
					} else {
						String statusName = formItem[0].getInspectionStatus();
						if (LocalizationHelper
								.getLabelDisplayValue(statusName) != null) {
							statusName = LocalizationHelper
									.getLabelDisplayValue(statusName);
						}
						MainActivity.getMainActivityInstance()
								.setFormStatusName(statusName);
					}

					// The stored copy is refreshed only when one already exists; a form that was
					// never stored is not inserted here.
					if (formItem != null
							&& formItem[0] != null
							&& MainActivity
									.getMainActivityInstance()
									.getForm(formItem[0].getId().toString()) != null) {
						MainActivity.getMainActivityInstance().saveFormToDB(
								formItem, true);

						Meta meta = new Gson().fromJson(
								new JSONObject(jsonString).get("meta")
										.toString(), Meta.class);
						if (meta != null && formItem[0].getId() != null) {
							MainActivity.getMainActivityInstance().saveMetaToDB(
									meta, formItem[0].getId().toString());
						}
					}

					inspectionForm = MainActivity.getMainActivityInstance()
							.getInspectionForm();

					// An unchanged status after a submit is reported as a failed submit, using the
					// localized message when it is neither null nor empty.
					if (
					MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()
							.equals(master_status)
							&& isButtonSubmit) {

						if (LocalizationHelper
								.getLabelDisplayValue(getResources().getString(
										R.string.Msg_Submit_Failed)) != null
								&& !LocalizationHelper.getLabelDisplayValue(
										getResources().getString(
												R.string.Msg_Submit_Failed))
										.equals("")) {
							MizeUtil.showDialog(
									MainActivity.getInstance(),
									getResources().getString(
											R.string.submit_failed),
									LocalizationHelper
											.getLabelDisplayValue(getResources()
													.getString(
															R.string.Msg_Submit_Failed)));
						} else {
							MizeUtil.showDialog(
									MainActivity.getInstance(),
									getResources().getString(
											R.string.submit_failed));
						}
					} else {
						inspFormStatus = formItem[0].getInspectionStatus();
						master_status = inspFormStatus;
						showHeader(displayActionBarTitle());
						showOrHideSubmitButton();
						mForm = MainActivity.getMainActivityInstance()
								.getInspectionForm().getFormInstance()
								.getFormDefinition().getForm();
						// FormFragment's static catalog cache is cleared before the redraw below,
						// so no catalogs from the old form remain in it.
						FormFragment.catalogs.clear();
						setQuestions(groupIndex, childIndex);
						setFields(groupIndex, childIndex);
						if (isButtonSubmit) {

							isButtonSubmit = false;
							showHeader(displayActionBarTitle());
							ExpandableListFragment.isEdited = false;
							NewInspectionFormFragment.isNewFormCreated = true;
							MainActivity.getMainActivityInstance()
									.setFormStatus(master_status);
							setHasOptionsMenu(false);

							if (LocalizationHelper
									.getMessageDisplayValue(getResources()
											.getString(
													R.string.Msg_Form_Submit_Success)) != null) {
								MizeUtil.showToast(
										MainActivity.getInstance(),
										LocalizationHelper
												.getMessageDisplayValue(getResources()
														.getString(
																R.string.Msg_Form_Submit_Success)));
							} else {
								MizeUtil.showToast(
										MainActivity.getInstance(),
										getResources().getString(
												R.string.submitted_success));
							}
							// After a submit, the local copy is deleted by id and the options menu
							// is removed, so the submitted form can no longer be saved from this
							// screen.
							MainActivity.getMainActivityInstance()
									.deleteFormFromDB(
											formItem[0].getId().toString());
							mForm = MainActivity.getMainActivityInstance()
									.getInspectionForm().getFormInstance()
									.getFormDefinition().getForm();
						} else {
							ExpandableListFragment.isEdited = false;

							showSuccessAlert();
						}
					}
				}

			} else {
				// show service content
				Meta mResponse = new Gson().fromJson(
						new JSONObject(jsonString).toString(), Meta.class);
				inspectionForm.setInspectionStatus(master_status);
				// Every stored form whose id matches, ignoring case, gets MainActivity's current
				// status and is saved again as synced.
				ArrayList<InspectionForm[]> dbFormsList = MainActivity
						.getMainActivityInstance().getForms();
				if (dbFormsList != null && dbFormsList.size() > 0) {
					for (int i = 0; i < dbFormsList.size(); i++) {
						if (dbFormsList.get(i)[0].getId() != null
								&& inspectionForm.getId() != null
								&& dbFormsList.get(i)[0].getId().toString()
										.equalsIgnoreCase(
												inspectionForm.getId()
														.toString())) {
							dbFormsList
									.get(i)[0]
									.setInspectionStatus(MainActivity
											.getMainActivityInstance()
											.getFormStatus());
							MainActivity.getMainActivityInstance()
									.saveFormToDB(dbFormsList.get(i), true);
						}
					}
				}
				showAppMsgError(mResponse, jsonString, isSuccess);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reply handler for saveForm, and on the kcma tenant also for the save-result broadcast. On
	 * success, the first entry of "items" replaces MainActivity's form, inspectionForm and mForm;
	 * the stored copy and its meta are refreshed when a stored copy exists, a submit deletes that
	 * copy, and the page is redrawn. On failure, the previous status is put back and the server
	 * messages are shown. A reply that cannot be parsed lands in the catch block, which also
	 * restores the status.
	 */
	public void handleSaveFormDefinitionResult(boolean isSuccess,
			String jsonString) {
		try {
			if (isSuccess) {
				MainActivity.isTryAgainPressed = false;
				InspectionForm[] formItem = (new Gson()).fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
				MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());
				// The status name is the server's name unless it is null or the text "null";
				// otherwise it is the code, translated through the label table when possible.
				// master_status then takes this name, not the code.
				if (formItem[0].getInspectionStatusName() != null && !formItem[0].getInspectionStatusName().equals("null")){
					MainActivity.getMainActivityInstance().setFormStatusName(formItem[0].getInspectionStatusName());
				}else{
					String statusName = formItem[0].getInspectionStatus();
					if (LocalizationHelper.getLabelDisplayValue(statusName) != null) {
						statusName = LocalizationHelper.getLabelDisplayValue(statusName);
					}				
					MainActivity.getMainActivityInstance().setFormStatusName(statusName);
				}				
				master_status = MainActivity.getMainActivityInstance().getFormStatusName();			
				// ExpandableListFragment's mast_stat gets the raw server name, which can be null
				// even when the status name above fell back to the code.
				ExpandableListFragment.getInstance().mast_stat = formItem[0].getInspectionStatusName();
				showHeader(displayActionBarTitle());
				// Menu visibility here is read from the form still held by MainActivity; the
				// server copy replaces that form on the next line.
				showOrHideSubmitButton();
				MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);
				inspectionForm = formItem[0];
				mForm = formItem[0].getFormInstance().getFormDefinition().getForm();

				if (formItem != null && formItem[0] != null && MainActivity.getMainActivityInstance().getForm(formItem[0].getId().toString()) != null) {
					MainActivity.getMainActivityInstance().saveFormToDB(formItem, true);
					System.out.println("saveformtodb --> handleSaveFormDefinitionResult");

					Meta meta = (new Gson()).fromJson( new JSONObject(jsonString).get("meta").toString(), Meta.class);
					if (meta != null && formItem[0].getId() != null) {
						MainActivity.getMainActivityInstance().saveMetaToDB(meta, formItem[0].getId().toString());
					}
				}				
				// A submit deletes the local copy by id, even though it may have been rewritten
				// just above, and refreshes the menu through the activity.
				if (isButtonSubmit) {
					showHeader(displayActionBarTitle());
					ExpandableListFragment.isEdited = false;
					NewInspectionFormFragment.isNewFormCreated = true;
					MainActivity.getMainActivityInstance().deleteFormFromDB(formItem[0].getId().toString());
					InspectionFormActivity.getInstance().invalidateOptionsMenu();
				} else {
					ExpandableListFragment.isEdited = false;
				}
				// showSuccessAlert reads isButtonSubmit to choose between submitted and saved
				// text, so the flag is cleared only after it.
				showSuccessAlert();	
				
				isButtonSubmit = false;
				// The page is redrawn from the returned form; any status other than Draft also
				// hands FormFragment the new inspFormStatus.
				if(formItem != null && formItem[0] != null &&
						formItem[0].getInspectionStatus() != null && !formItem[0].getInspectionStatus().equalsIgnoreCase(
								"Draft"))
				{	
					inspFormStatus = formItem[0].getInspectionStatus();
				}
				setQuestions(groupIndex, childIndex);
				setFields(groupIndex, childIndex);
			} else {
				// show service content
				Meta mResponse = (new Gson()).fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
				// On failure the form takes back MainActivity's status, undoing the status
				// changeStatus wrote before the post.
				inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
				ExpandableListFragment.getInstance().mast_stat = inspectionForm.getInspectionStatusName();
				showAppMsgError(mResponse, jsonString, false);				
				// While the device-block dialog is open the flag stays set, so Try Again repeats
				// the same status change; otherwise the next action starts as a plain save.
				if (device_block_alertDialog == null) {
					isButtonSubmit = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or display error restores the status, drops the submit flag and shows a
			// generic refusal.
			if (inspectionForm != null) {
				inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
			}
			isButtonSubmit = false;
			MizeUtil.showDialog(MainActivity.getInstance(), "SAVE NOT ALLOWED");
		}
	}

	/**
	 * Older visibility rule based on inspFormStatus. Dealers see Save and Submit only on Draft or
	 * either need-info spelling, and other users also keep Save on Pending. Submit is hidden
	 * offline, and also when cellular use needs a prompt the user has not granted. Exceptions,
	 * such as menus not yet created, are swallowed.
	 */
	public void showOrHideSubmitButton1() {
		try {
			if (loginUser.equals(KCMADEALER)) {
				if (inspFormStatus.equals(STATUS_DRAFT)
						|| inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1)) {
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
				} else {
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
				}

			} else {
				if (inspFormStatus.equals(STATUS_DRAFT)
						|| inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1)) {

					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
				} else if (inspFormStatus.equals(STATUS_PENDING)) {
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(false);
				} else {
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);

				}
			}
			if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
				mSubmitMenu.setVisible(false);
			}
			if (NetworkDetector.isCellularNetworkNotificationRequired()
					&& !MainActivity.isDownloadOKWithCellular) {
				mSubmitMenu.setVisible(false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets status-based visibility for Save, Submit, Approve, Need Info and Reject. The kcma
	 * tenant delegates to showOrHideMenu. Otherwise the status comes from MainActivity's form,
	 * falling back to MainActivity.getFormStatus(). Dealers get Save and Submit on Draft or
	 * need-info. Other users get the same, and on Pending they get Save, Approve, Need Info and
	 * Reject. Offline, only Save can stay visible. Errors such as a null status or login type are
	 * printed and stop the update where they occur.
	 */
	public void showOrHideSubmitButton() {
		try {
			if (CXBranding.getInstance().getCxCloudConfigSource() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode().equalsIgnoreCase("kcma")) {
				showOrHideMenu();
			} else {
				String inspFormStatus = "";
				if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
					inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
				} else {
					inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
				}
				// loginUser is the TYPECODE preference read in onCreateView or showOrHideMenu; the
				// literal "dealer" selects the dealer rules.
				if (loginUser.equals(KCMADEALER)) {
					if ((inspFormStatus.equals(STATUS_DRAFT) || inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1)) && mSaveMenu != null) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);

					} else {
						if(mSaveMenu != null) {
							mSaveMenu.setVisible(false);
							mSubmitMenu.setVisible(false);
							mApproveMenu.setVisible(false);
							mNeedInfoMenu.setVisible(false);
							mRejectMenu.setVisible(false);
						}
					}

				} else {
					if (inspFormStatus.equals(STATUS_DRAFT) || ((inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1)) && mSaveMenu != null)) {

						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					} else if (inspFormStatus.equals(STATUS_PENDING) && mSaveMenu != null) {

						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(true);
						mNeedInfoMenu.setVisible(true);
						mRejectMenu.setVisible(true);
					} else {
						if(mSaveMenu != null) {
							mSaveMenu.setVisible(false);
							mSubmitMenu.setVisible(false);
							mApproveMenu.setVisible(false);
							mNeedInfoMenu.setVisible(false);
							mRejectMenu.setVisible(false);
						}
					}
				}
				if (!MainActivity.getMainActivityInstance().connectedToInternet() && mSaveMenu != null) {
					mSubmitMenu.setVisible(false);
					mApproveMenu.setVisible(false);
					mNeedInfoMenu.setVisible(false);
					mRejectMenu.setVisible(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Older rule that rereads TYPECODE and uses inspFormStatus. It accepts only the NeedInfo
	 * spelling, without a space, and never changes Approve, Need Info or Reject.
	 */
	protected void showOrHideMenu1() {
		try {
			loginUser = MainActivity.getMainActivityInstance().getPreference(
					"TYPECODE");
			if (loginUser.equals(KCMADEALER)) {
				if (inspFormStatus.equals(STATUS_DRAFT)
						|| inspFormStatus.equals(STATUS_NEED_INFO)) {
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
				} else {
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
				}

			} else {
				if (inspFormStatus.equals(STATUS_DRAFT)
						|| inspFormStatus.equals(STATUS_NEED_INFO)) {

					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
				} else if (inspFormStatus.equals(STATUS_PENDING)) {
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(false);
				} else {
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
				}
			}
			if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
				mSubmitMenu.setVisible(false);
			}
			if (NetworkDetector.isCellularNetworkNotificationRequired()
					&& !MainActivity.isDownloadOKWithCellular)
				mSubmitMenu.setVisible(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows an Info dialog with the submitted or saved text, depending on isButtonSubmit; each
	 * text is localized when the lookup is neither null nor empty. OK dismisses the dialog and
	 * calls navigateToLandingScreen.
	 */
	protected void showSuccessAlert() {
		final AlertDialog alertDialog = new AlertDialog.Builder(
				InspectionSpecs.getInstance().getActivityInstance()).create();
		String strYes = getResources().getString(R.string.ok);
		alertDialog.setTitle("Info");
		if (isButtonSubmit) {

			if (LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_Form_Submit_Success)) != null
					&& !LocalizationHelper.getMessageDisplayValue(
							getResources().getString(
									R.string.Msg_Form_Submit_Success)).equals(
							"")) {
				alertDialog.setMessage(LocalizationHelper
						.getMessageDisplayValue(getResources().getString(
								R.string.Msg_Form_Submit_Success)));
			} else {
				alertDialog.setMessage(getResources().getString(
						R.string.submitted_success));
			}
		} else {

			if (LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_Form_Saved_Success)) != null
					&& !LocalizationHelper.getMessageDisplayValue(
							getResources().getString(
									R.string.Msg_Form_Saved_Success)).equals(
							"")) {
				alertDialog.setMessage(LocalizationHelper
						.getMessageDisplayValue(getResources().getString(
								R.string.Msg_Form_Saved_Success)));
			} else {
				alertDialog.setMessage(getResources().getString(
						R.string.save_success));
			}
		}
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						navigateToLandingScreen();
					}
				});

		alertDialog.show();

	}

	public void navigateToLandingScreen() {
	}

	/**
	 * Called when the connectivity broadcast arrives; only the kcma tenant refreshes its menu
	 * here.
	 */
	public void gotoOnline() {
		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {
			showOrHideMenu();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public FormDefinitionFragmentOld() {
	}

	/**
	 * Working copy of the form, read from MainActivity in onCreateView, onResume and the reply
	 * handlers. changeStatus, the progress calculation and the menu rules all read it, and between
	 * those refreshes it can differ from MainActivity's form.
	 */
	InspectionForm inspectionForm;
	// Status most recently passed to changeStatus, repeated by the device-block try-again.
	private String pendingActionStatus = STATUS_PENDING;

	/**
	 * Inflates the page and registers this instance as the static instance and with
	 * InspectionFormActivity. It then loads the left menu, reads the paging position and ids from
	 * the arguments, wires the spinner, arrows and Not Applicable toggle, and shows a progress
	 * dialog that setFields later hands to FormFragment. The fields are drawn in onResume through
	 * setQuestions and setFields. Any failure after the arguments are read is printed and
	 * dismisses the progress dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.pdi_form_definitiont, container,
				false);
		instance = this;
		// Resetting the static camera flag lets the connectivity broadcast call gotoOnline again.
		FormAttachmentsView.isCameraSelected = false;
		InspectionFormActivity.getInstance().formDefinitionFragmentOld = this;
		loginUser = MainActivity.getMainActivityInstance().getPreference(
				"TYPECODE");
		inspectionForm = MainActivity.getMainActivityInstance()
				.getInspectionForm();
		// Icon font used for the arrow and spinner glyphs.
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		FormLeftNavigationHelper.getInstance().loadNewLeftMenu(
				InspectionFormActivity.getInstance(),
				InspectionFormActivity.getInstance().frameView
						.getRootView(), null);

		try {
			if (getArguments() != null) {
				try {
					groupIndex = getArguments().getInt("groupPosition");
					childIndex = getArguments()
							.getInt("childPosition");
					mOverwrite = getArguments().getBoolean(
							"overwrite", false);
					mID = getArguments().getString("id");
					master_id = getArguments().getString("master_id");
					inspFormStatus = getArguments().getString(
							"inspFormStatus");
					inspFormStatusName = getArguments().getString(
							"inspFormStatusName");
					master_InspectionCode = getArguments().getString(
							"master_InspectionCode");
					// mForm is read inside the inner try, so a missing form is only printed and
					// mForm stays null; setQuestions and setFields then do nothing.
					mForm = MainActivity.getMainActivityInstance()
							.getInspectionForm().getFormInstance()
							.getFormDefinition().getForm();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
				// The form's own status replaces the inspFormStatus argument. A null
				// inspectionForm throws here, and the outer catch handles it.
				inspFormStatus = inspectionForm.getInspectionStatus();			

			mainLayout = (LinearLayout) v.findViewById(R.id.mainLayout);
			mainFormLayout = (LinearLayout) v.findViewById(R.id.mainFormLayout);
			imgLeftArrowIcon = (TextView) v.findViewById(R.id.imgLeftArrowIcon);
			imgLeftArrowIcon.setTypeface(typeface);

			imgRightArrowIcon = (TextView) v
					.findViewById(R.id.imgRightArrowIcon);
			imgRightArrowIcon.setTypeface(typeface);

			// The options menu is requested here and withdrawn below when the form has no content.
			setHasOptionsMenu(true);
			textTitle = (TextView) v.findViewById(R.id.textTitle);
			subTitle = (TextView) v.findViewById(R.id.subTitle);
			imgLeftArrow = (LinearLayout) v.findViewById(R.id.imgleftArrow);
			imgRightArrow = (LinearLayout) v.findViewById(R.id.imgRightArrow);
			fieldGroupsLayout = (LinearLayout) v
					.findViewById(R.id.fieldGroupsLayout);
			fieldGroupSpinner = (MySpinner) v.findViewById(R.id.fieldGroupSpinner);
			fieldGroupSpinner.setFragmentOld(this);
			fieldGroupSpinnerArrow = (TextView) v.findViewById(R.id.fieldGroupSpinnerArrowIcon);
			fieldGroupSpinnerArrow.setTypeface(typeface);
			fieldGroupTextLayout = (LinearLayout) v
					.findViewById(R.id.fieldGroupTextLayout);
			notApplyBtn = (ToggleButton) v.findViewById(R.id.notApplyBtn);
			tvSpinner = (TextView) v.findViewById(R.id.tvSpinner);
			// Tapping the "x of y" label swaps it for the spinner, rebuilds the question list so
			// the error flags are current, and opens the drop-down.
			tvSpinner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex,
							childIndex);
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
					setQuestions(groupIndex,
							childIndex);
					fieldGroupSpinner.performClick();
				}
			});
			fieldGroupSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fieldGroupSpinner.performClick();
				}
			});
			// Selecting the current position again, which a new adapter or setSelection can
			// report, only refreshes the list and label. A new position moves to that question,
			// updates the arrows and redraws the fields.
			fieldGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					if (fieldGroupIndex == pos) {
						setQuestions(groupIndex,
								childIndex);
						setQuestionsCount();
					} else {
						fieldGroupIndex = pos;
						setQuestions(groupIndex,
								childIndex);
						setQuestionsCount();
						updateLeftRightArrows();
						setFields(groupIndex, childIndex);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					setQuestions(groupIndex,
							childIndex);
					setQuestionsCount();
				}

			});
			// On ACTION_UP the list is rebuilt and the label refreshed. Returning true keeps that
			// event from the spinner's own touch handling, while other actions pass through.
			fieldGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean consumed = false;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						setQuestions(groupIndex,
								childIndex);
						setQuestionsCount();
						consumed = true;
					}
					return consumed;
				}
			});

			// A new non-cancelable, indeterminate dialog with the custom progress layout replaces
			// any earlier reference and is shown at once.
			if (progressBar != null) {
				progressBar = null;
			}
			progressBar = ProgressDialog.show(MainActivity.getInstance(), null,
					null, true, false);
			progressBar.setContentView(R.layout.progress);
			TextView loadingText = ((TextView) progressBar
					.findViewById(R.id.txtLoading));

			if (LocalizationHelper.getMessageDisplayValue(MainActivity
					.getInstance().getResources()
					.getString(R.string.Label_LoadingPlsWait)) != null) {
				loadingText.setText(LocalizationHelper
						.getMessageDisplayValue(MainActivity.getInstance()
								.getResources()
								.getString(R.string.Label_LoadingPlsWait)));
			}

			// The arrows start from the position given in the arguments and take their sizes from
			// ExpandableListFragment.sectionGroup. Example: with 3 groups, 2 sections in the last
			// group and 1 field in the last section, opening at group 2, section 1 hides the right
			// arrow.
			if (inspectionForm != null
					&& inspectionForm.getFormInstance() != null
					&& inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition()
							.getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition()
							.getForm().getSectionGroups() != null
					&& inspectionForm.getFormInstance().getFormDefinition()
							.getForm().getSectionGroups().size() > 0) {
				int groupLen = ExpandableListFragment.sectionGroup.size();
				int childLen = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
				int fieldsLen = (ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)).getFields().size();

				if (groupIndex == (groupLen - 1)
						&& childIndex == (childLen - 1)
						&& fieldGroupIndex == (fieldsLen - 1)) {
					imgRightArrow.setVisibility(View.INVISIBLE);
				}
				// Outside single-question mode the field position is ignored, and the last section
				// alone hides the right arrow.
				if (MainActivity.getMainActivityInstance().isSingleQuestion
						.toLowerCase().equals("false")) {

					if (groupIndex == groupLen - 1
							&& childIndex == childLen - 1) {
						imgRightArrow.setVisibility(View.INVISIBLE);
					}
				}
				if (groupIndex == 0 && childIndex == 0) {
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

			} else if (!(inspectionForm != null
					&& inspectionForm.getFormInstance() != null
					&& inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition()
							.getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition()
							.getForm().getFields() != null && inspectionForm
					.getFormInstance().getFormDefinition().getForm().getFields()
					.size() > 0)
					&& !(inspectionForm != null
							&& inspectionForm.getFormInstance() != null
							&& inspectionForm.getFormInstance()
									.getFormDefinition() != null
							&& inspectionForm.getFormInstance()
									.getFormDefinition().getForm() != null
							&& inspectionForm.getFormInstance()
									.getFormDefinition().getForm().getSections() != null && inspectionForm
							.getFormInstance().getFormDefinition().getForm()
							.getSections().size() > 0)) {
				// With no section groups, no top-level fields and no sections there is nothing to
				// show, so the progress dialog, menu and arrows go away and a toast says so. Forms
				// that have only fields or only sections get no arrow listeners.
				if (progressBar != null)
					progressBar.dismiss();
				setHasOptionsMenu(false);
				imgLeftArrow.setVisibility(View.INVISIBLE);
				imgRightArrow.setVisibility(View.INVISIBLE);
				Toast.makeText(MainActivity.getInstance(), "No Form Available",
						Toast.LENGTH_SHORT).show();
			}
			// Toggling Not Applicable writes "Y" or "N" into the section's skip rule. It then
			// revalidates every sub-field of the section with the validator chosen by
			// FEATURE_AGCO_CLIENT, and updates MainActivity's NA flags so that checkAttachement
			// skips its scan.
			notApplyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ExpandableListFragment.isEdited = true;
					if (notApplyBtn.isChecked())
					// skipRule
					{
						ExpandableListFragment.sectionGroup
								.get(groupIndex).getSections().get(childIndex)
								.setSkiprules("Y");
					} else {
						ExpandableListFragment.sectionGroup
								.get(groupIndex).getSections().get(childIndex)
								.setSkiprules("N");
					}
					List<Field> tempFields = getAllSectionFields(ExpandableListFragment.sectionGroup
							.get(groupIndex).getSections().get(childIndex));
					if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),
							"FEATURE_AGCO_CLIENT")) {
						AgcoValidationHelper.validateForm(InspectionSpecs
								.getInstance().getActivityInstance(), mForm, tempFields);
					} else {
						ValidationHelper.validateForm(InspectionSpecs
								.getInstance().getActivityInstance(), mForm, tempFields);
					}
					ExpandableListFragment.getInstance().showProgress();
					setNAFlagStatus(mForm, groupIndex, childIndex);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			if (progressBar != null && progressBar.isShowing())
				progressBar.dismiss();
		}
		return v;
	}

	/**
	 * Blocks arrow navigation with a dialog when the current section has a visible attachment
	 * field with a validation error; otherwise it moves in the given direction. The running count
	 * is a flat index over the sub-fields of every field, matching the keys of
	 * FormFragment.attachmentLayout: with field A holding 2 sub-fields and field B holding 1, B's
	 * sub-field is index 2. NA flags on the group or section skip the scan. Any exception, such as
	 * a missing validation response, still lets the move happen through the finally block.
	 */
	public void checkAttachement(int option) {

		boolean isfound = false;
		try {
			Map<String, String> tempList = MainActivity
					.getMainActivityInstance().getValidationResponse()
					.getAppErrorMessages();
			if (MainActivity.getMainActivityInstance().getParentNAFlag()
					|| MainActivity.getMainActivityInstance().getNAFlag()) {

			} else {
				// Starts at -1 so that the first sub-field gets index 0.
				int count = -1;
				jloop: for (int j = 0; j < ExpandableListFragment.sectionGroup
						.get(groupIndex).getSections().get(childIndex)
						.getFields().size(); j++) {

					for (int k = 0; k < ExpandableListFragment.sectionGroup
							.get(groupIndex).getSections().get(childIndex)
							.getFields().get(j).getFieldList().size(); k++) {
						count++;
						if (tempList
								.get(""
										+ ExpandableListFragment.sectionGroup
												.get(groupIndex).getSections()
												.get(childIndex).getFields()
												.get(j).getFieldList().get(k)
												.getId()) != null) {
							if (ExpandableListFragment.sectionGroup
									.get(groupIndex).getSections()
									.get(childIndex).getFields().get(j)
									.getFieldList().get(k).getType()
									.toLowerCase().equals("attachment")) {

								if (FormFragment.attachmentLayout
										.get(count) != null) {
									if (FormFragment.attachmentLayout
											.get(count).getVisibility() == View.VISIBLE) {

										isfound = true;
										showTwoButtonDialog(option);

										// Only the first match matters, so the labelled break
										// leaves both loops.
										break jloop;
									}
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Move on when no visible attachment with a validation error was found
			if (!isfound) {
				if (option == OPTION_RIGHT) {
					handleRightArrow();
				} else if (option == OPTION_LEFT) {
					handleLeftArrow();
				}
			}
		}
	}

	/**
	 * Warns about a mandatory attachment before moving. For the right arrow, the positive button
	 * carries the Next label and moves on, and the negative button carries OK and only closes. For
	 * the left arrow, the positive button carries OK and closes, and the negative button carries
	 * the Previous label and moves back.
	 */
	private void showTwoButtonDialog(final int option) {

		final AlertDialog alertDialog = new AlertDialog.Builder(
				MainActivity.getInstance()).create();
		String strOk = "", strNext = "";
		if (option == OPTION_RIGHT) {
			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_NEXT)) != null) {
				strOk = LocalizationHelper.getLabelDisplayValue(getResources()
						.getString(R.string.Label_NEXT));
			} else {
				strOk = getResources().getString(R.string.next);
			}
			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_OK)) != null) {
				strNext = LocalizationHelper.getLabelDisplayValue(getResources()
						.getString(R.string.Label_OK));
			} else {
				strNext = getResources().getString(R.string.ok);
			}
		} else if (option == OPTION_LEFT) {
			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_PREV)) != null) {
				strNext = LocalizationHelper.getLabelDisplayValue(getResources()
						.getString(R.string.Label_PREV));
			} else {
				strNext = getResources().getString(R.string.previous);
			}
			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_OK)) != null) {
				strOk = LocalizationHelper.getLabelDisplayValue(getResources()
						.getString(R.string.Label_OK));
			} else {
				strOk = getResources().getString(R.string.ok);
			}
		}
		// Title and text come from the label table when translated, and otherwise from
		// MainActivity's resources.
		String title = "";
		String desc = "";
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_ATTACHMENT_MAN)) != null) {
			title = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_ATTACHMENT_MAN));
		} else {
			title = MainActivity
					.getInstance()
					.getResources()
					.getString(
							R.string.attachment_man_title);
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_ATTACHMENT_MAN_INFO)) != null) {
			desc = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_ATTACHMENT_MAN_INFO));
		} else {
			desc = MainActivity.getInstance().getResources()
					.getString(R.string.attachment_man_info);
		}
		alertDialog.setTitle(title);
		alertDialog.setMessage(desc);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strOk,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (option == OPTION_RIGHT) {
							handleRightArrow();
						} else if (option == OPTION_LEFT) {
							alertDialog.dismiss();
						}
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strNext,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							if (option == OPTION_RIGHT) {
								alertDialog.dismiss();
							} else if (option == OPTION_LEFT) {
								handleLeftArrow();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		alertDialog.show();
	}

	/**
	 * Recomputes arrow visibility after a spinner choice. The left arrow hides only at the first
	 * question of the first section. On the last section of the last group, the right arrow hides
	 * when fieldGroupIndex is the section's last field: with 4 fields, index 3 hides it and index
	 * 2 shows it. Anywhere else both arrows show.
	 */
	public void updateLeftRightArrows() {

		// getFieldGroupLength may rebuild listItems as a side effect.
		int fieldGroupLen = getFieldGroupLength();

		int groupLen = ExpandableListFragment.sectionGroup.size();
		int childLen = ExpandableListFragment.sectionGroup.get(groupIndex)
				.getSections().size();
		int noOfQuestions = ExpandableListFragment.sectionGroup
				.get(groupIndex).getSections().get(childIndex).getFields()
				.size();
		if ((groupIndex == 0 && childIndex == 0)
				&& (fieldGroupLen == 1 || fieldGroupIndex == 0)) {
			imgLeftArrow.setVisibility(View.INVISIBLE);
		} else {
			imgLeftArrow.setVisibility(View.VISIBLE);
		}
		if (groupIndex == (groupLen - 1) && childIndex == (childLen - 1)
				&& (fieldGroupLen == fieldGroupLen || fieldGroupIndex == fieldGroupLen)) {
			if (fieldGroupIndex == (noOfQuestions - 1)) {
				imgRightArrow.setVisibility(View.INVISIBLE);
			} else {
				imgRightArrow.setVisibility(View.VISIBLE);
			}
		} else {
			imgRightArrow.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the 1-based position, so index 2 of 5 questions reads "3 of 5"; with no questions
	 * counted yet the label ends in "of 1". The label row shows only in single-question mode, and
	 * the spinner row is always hidden again.
	 */
	public void setQuestionsCount() {
		currQuestion = fieldGroupIndex;
		if (totalQuestions > 0) {
			tvSpinner.setText((currQuestion + 1) + " of "
					+ totalQuestions);
		} else {
			tvSpinner.setText((currQuestion + 1) + " of 1");
		}

		if (MainActivity.getMainActivityInstance().isSingleQuestion
				.toLowerCase().equals("false")) {
			fieldGroupTextLayout.setVisibility(View.GONE);
		} else {
			fieldGroupTextLayout.setVisibility(View.VISIBLE);
		}
		fieldGroupsLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the options menu per tenant. The kcma tenant inflates its own menu, hides the review
	 * and reopen items and lets showOrHideMenu decide the rest. Other tenants inflate the
	 * inspection menu and apply either the role rules from the menu-options JSON or, when there is
	 * no JSON, the privilege checks plus the print, quote, service order and claim rules. A final
	 * offline pass forces Save visible and hides every item that needs the server.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {

		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {
			MainActivity.getInstance().getMenuInflater()
					.inflate(R.menu.save_menu_new, menu1);
			mSaveMenu = menu1.findItem(R.id.saveItem);
			mSubmitMenu = menu1.findItem(R.id.submit);
			mCompletedMenu = menu1.findItem(R.id.completed);
			mApproveMenu = menu1.findItem(R.id.approve);
			mApproveMenu.setVisible(false);
			mRejectMenu = menu1.findItem(R.id.reject);
			mRejectMenu.setVisible(false);
			mNeedInfoMenu = menu1.findItem(R.id.needInfo);
			mNeedInfoMenu.setVisible(false);
			mReOpenMenu = menu1.findItem(R.id.reopen);
			mReOpenMenu.setVisible(false);
			displayLocaleLabels();
			// showOrHideMenu runs only when both the login type and a status are known.
			if (loginUser != null && inspFormStatus != null) {
				showOrHideMenu();
			}
			if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
				mSubmitMenu.setVisible(false);
			}
			if (NetworkDetector.isCellularNetworkNotificationRequired()
					&& !MainActivity.isDownloadOKWithCellular)
				mSubmitMenu.setVisible(false);
			// Called last, so the completed item ends up hidden.
			setReadyToSyncStatus(mCompletedMenu);
		} else {
			// other than KCMADealer
			menu1.clear();
			MainActivity.getInstance().getMenuInflater()
					.inflate(R.menu.inspection_save_menu, menu1);
			mSaveMenu = menu1.findItem(R.id.saveItem);
			MenuItem item_overflow_menu_icon = menu1.findItem(R.id.item_overflow_menu_icon);
			CXBranding.getInstance().setOverFlowMenuIcon(InspectionSpecs.getInstance().getActivityInstance(), item_overflow_menu_icon);
			MenuItem item_inspect = menu1.findItem(R.id.inspectItem);
			item_inspect.setVisible(false);

			String rolesJson = Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getInstance().getActivityInstance());
			// With role JSON present, the role rules set every item and the rest of this branch is
			// skipped; SB_FORMS uses the PDI rules.
			if (rolesJson != null) {
				if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
					enablePDIOptionMenusBasedOnFunctions(menu1);
				}else {
					enableInspOptionMenusBasedOnFunctions(menu1);
				}

			} else {
				
				// Under FEATURE_AGCO_CLIENT, copy and delete stay hidden; otherwise the copy and
				// delete privileges for PDI or inspection decide them.
				if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
					MenuItem item_copy = menu1.findItem(R.id.copy);
					MenuItem item_delete = menu1.findItem(R.id.delete);
					
					item_inspect.setVisible(false);
					item_copy.setVisible(false);
					item_delete.setVisible(false);
				} else {
	                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
	                	checkPrivilegesForPDI(menu1);
					} else {
					  checkPrivilegesForInspection(menu1);
					}
				}
				
				MenuItem item_download = menu1.findItem(R.id.download);
				MenuItem item_print_pdf = menu1.findItem(R.id.printPdf);
				MenuItem printFilterForm = menu1.findItem(R.id.printFilterForm);
				MenuItem item_print_blank_pdf = menu1
						.findItem(R.id.printBlankPdf);
				// quote
				MenuItem item_createQuote = menu1.findItem(R.id.createQuote);
				// service order
				MenuItem item_createSO = menu1.findItem(R.id.createSO);
				// claim
				MenuItem item_createClaim = menu1.findItem(R.id.createClaim);

				// Print items need a saved form, meaning a non-null id, and FEATURE_PRINT_PDF;
				// download is always hidden here.
				if (MainActivity.getMainActivityInstance().getInspectionForm() != null
						&& MainActivity.getMainActivityInstance()
								.getInspectionForm().getId() != null) {
					if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),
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
				// Create Quote, Service Order and Claim are only offered for "SB_INSPECTION"
				if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){

					// Hide create quote, service order and claim for the csmd tenant
					if (CXBranding.getInstance().getCxCloudConfigSource() != null
							&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
							&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
						item_createQuote.setVisible(false);
						item_createSO.setVisible(false);
						item_createClaim.setVisible(false);
					} else {
						item_createQuote.setVisible(true);
						item_createSO.setVisible(true);
						item_createClaim.setVisible(true);
					}


					// Show the form filter print option for saved forms
				    if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {					
					    printFilterForm.setVisible(true);
				    }
				} else {
					item_createQuote.setVisible(false);
					item_createSO.setVisible(false);
					item_createClaim.setVisible(false);
				}

				// The status items are found again here because this branch needs them for
				// showOrHideMenu and for the approve check below.
				mSaveMenu = menu1.findItem(R.id.saveItem);
				mSubmitMenu = menu1.findItem(R.id.submit);

				mApproveMenu = menu1.findItem(R.id.approve);
				mRejectMenu = menu1.findItem(R.id.reject);
				mNeedInfoMenu = menu1.findItem(R.id.needInfo);
				mCompletedMenu = menu1.findItem(R.id.completed);
				displayLocaleLabels();
				if (loginUser != null
						&& MainActivity.getMainActivityInstance().getFormStatus() != null) {
					showOrHideMenu();
				}

				// The approve privilege check runs after showOrHideMenu, so its result replaces
				// whatever visibility the status rules gave Approve.
				if (master_id != null && inspectionForm != null
						&& inspectionForm.getInspectionStatus() != null) {
					
					if (AccessControlManager
							.getInstance().isAccessAllowed(
									InspectionSpecs.getInstance()
											.getActivityInstance(),
									"INSP_APPROVE", "INSP_APPROVE_STATUS",
									inspectionForm.getInspectionStatus())) {
						mApproveMenu.setVisible(true);

					} else {
						mApproveMenu.setVisible(false);
					}
				} else {
					mApproveMenu.setVisible(false);
				}
				
				// When isOutsideEntityLock is set, Save and Submit are hidden after all the other
				// rules in this branch.
				if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK")) {
					if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
					}
				}
			
				// setReadyToSyncStatus hides the completed item after showOrHideMenu, which may
				// have shown it while offline.
				setReadyToSyncStatus(mCompletedMenu);
			}
		}

		// Offline, Save is forced visible even where the role rules hid it, and every item that
		// needs the server is hidden. These lookups are not null-checked, so every id used here
		// must exist in whichever menu was inflated.
		if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
			mSaveMenu.setVisible(true);
			menu1.findItem(R.id.download).setVisible(false);
			menu1.findItem(R.id.printFilterForm).setVisible(false);
			menu1.findItem(R.id.printPdf).setVisible(false);
			menu1.findItem(R.id.printBlankPdf).setVisible(false);
			menu1.findItem(R.id.createQuote).setVisible(false);
			menu1.findItem(R.id.createSO).setVisible(false);
			menu1.findItem(R.id.createClaim).setVisible(false);
			menu1.findItem(R.id.copy).setVisible(false);
			menu1.findItem(R.id.delete).setVisible(false);
		}
	}

	/**
	 * Applies the PDI role rules. Every item is hidden first, then each one is shown when
	 * isMenuOptionEnabled allows its function code for the current status. Items for saved forms
	 * (id above 0) also need a connection, and status changes also need the form to be editable
	 * according to determineIsViewOnly. Save depends only on editability: the SAVE code for this
	 * status, or an admin on Pending.
	 */
	private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {
		
		InspectionForm currentForm = MainActivity.getMainActivityInstance().getInspectionForm();
		boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance());
		String rolesJson = Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getInstance().getActivityInstance());
		boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, "PDI", "IS_ADMIN", currentForm.getInspectionStatus());
		boolean isViewOnly = determineIsViewOnly(rolesJson, currentForm.getInspectionStatus(), isAdmin);
		boolean isSaveEnabledForStatus = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, "PDI", "SAVE", currentForm.getInspectionStatus());

		MenuItem item_save = menu.findItem(R.id.saveItem);
		MenuItem item_submit = menu.findItem(R.id.submit);
		MenuItem item_copy = menu.findItem(R.id.copy);
		MenuItem item_delete = menu.findItem(R.id.delete);
		MenuItem item_approve = menu.findItem(R.id.approve);
		MenuItem item_needInfo = menu.findItem(R.id.needInfo);
		MenuItem item_reject = menu.findItem(R.id.reject);
		MenuItem item_completed = menu.findItem(R.id.completed);
		MenuItem item_download = menu.findItem(R.id.download);
		MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
		MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);

		MenuItem item_createQuote = menu.findItem(R.id.createQuote);
		MenuItem item_createSO = menu.findItem(R.id.createSO);
		MenuItem item_createClaim = menu.findItem(R.id.createClaim);

		item_createSO.setVisible(false);
		item_createClaim.setVisible(false);

		item_save.setVisible(false);
		item_submit.setVisible(false);
		item_copy.setVisible(false);
		item_delete.setVisible(false);
		item_download.setVisible(false);
		item_print_pdf.setVisible(false);
		item_print_blank_pdf.setVisible(false);
		item_createQuote.setVisible(false);
		item_approve.setVisible(false);
		item_needInfo.setVisible(false);
		item_reject.setVisible(false);
		item_completed.setVisible(false);

		if (currentForm != null && currentForm.getInspectionStatus() != null) {
			
			if(currentForm.getId() != null && currentForm.getId() > 0) {
				
				// COPY permission
				if(isInternetAvailable) {
					if(Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, "PDI", "COPY", currentForm.getInspectionStatus())) {
							item_copy.setVisible(true);	
					}
				}	
				
				// NEED INFO permission
				if(isInternetAvailable && !isViewOnly){	
					if(Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, "PDI", "NEED_INFO", currentForm.getInspectionStatus())) {
						item_needInfo.setVisible(true);
					}
				}	
				
				// REJECT permission
				if(isInternetAvailable && !isViewOnly){	
					if(Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, "PDI", "RJCT", currentForm.getInspectionStatus())) {
						item_reject.setVisible(true);
					}
				}	
				
				// DELETE permission
				if(isInternetAvailable && !isViewOnly){	
					if(Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, "PDI", "DELETE", currentForm.getInspectionStatus())) {
						item_delete.setVisible(true);
					}
				}	
				
				// CREATE QUOTE permission
				if(isInternetAvailable){	
					if(Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, "PDI", "CREATE_QUOTE", currentForm.getInspectionStatus())) {
						item_createQuote.setVisible(true);
					}
				}	
				
				// APPROVE permission
				if(isInternetAvailable && !isViewOnly){	
					if(Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, "PDI", "APPR", currentForm.getInspectionStatus())) {
						item_approve.setVisible(true);
					}
				}	
				
				// SUBMIT permission
				if(isInternetAvailable && !isViewOnly){	
					if(Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, "PDI", "SUBMIT", currentForm.getInspectionStatus())) {
						item_submit.setVisible(true);
					}
				}	
				
				// PRINT PDF options
				if(isInternetAvailable){	
					item_download.setVisible(false);
					item_print_pdf.setVisible(true);
					item_print_blank_pdf.setVisible(true);
				}				
				
			}
			
			// SAVE permission
			if(!isViewOnly) {
				// Example: an admin on "pending" without the SAVE code still gets Save, because
				// the status is compared ignoring case.
				if(isSaveEnabledForStatus || (isAdmin && currentForm.getInspectionStatus().equalsIgnoreCase(STATUS_PENDING))) {
					item_save.setVisible(true);
				}
			}
			
			// COMPLETED permission
			if(!isInternetAvailable) {
				// Completed is offered only when no connection is available.
				if(Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, "PDI", "CMPLTD", currentForm.getInspectionStatus())) {
					item_completed.setVisible(true);
				}
			}					
		}
	}

	/**
	 * Same scheme as the PDI rules, using the Inspection function codes and MainActivity as
	 * context. The differences are that Copy does not need a connection, the filtered print item
	 * shows for any saved form, and Create Quote is decided again after its role check: it shows
	 * only in edit mode, for SB_INSPECTION, and not on the csmd tenant.
	 */
	private void enableInspOptionMenusBasedOnFunctions(Menu menu) {
		InspectionForm currentForm = MainActivity.getMainActivityInstance().getInspectionForm();
		boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance());
		String rolesJson = Utils.getInstance().getMenuOptionsRolesJson(MainActivity.getInstance());
		boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), rolesJson, "Inspection", "IS_ADMIN", currentForm.getInspectionStatus());
		boolean isViewOnly= determineIsViewOnly(rolesJson, currentForm.getInspectionStatus(), isAdmin);
		boolean isSaveEnabledForStatus = Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), rolesJson, "Inspection", "SAVE", currentForm.getInspectionStatus());

		MenuItem item_save = menu.findItem(R.id.saveItem);
		MenuItem item_submit = menu.findItem(R.id.submit);
		MenuItem item_copy = menu.findItem(R.id.copy);
		MenuItem item_delete = menu.findItem(R.id.delete);
		MenuItem item_approve = menu.findItem(R.id.approve);
		MenuItem item_needInfo = menu.findItem(R.id.needInfo);
		MenuItem item_reject = menu.findItem(R.id.reject);
		MenuItem item_completed = menu.findItem(R.id.completed);
		MenuItem item_download = menu.findItem(R.id.download);
		MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
		MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);

		MenuItem item_createQuote = menu.findItem(R.id.createQuote);
		MenuItem item_createSO = menu.findItem(R.id.createSO);
		MenuItem item_createClaim = menu.findItem(R.id.createClaim);
		MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);

		item_createSO.setVisible(false);
		item_createClaim.setVisible(false);
		printFilterForm.setVisible(false);

		item_save.setVisible(false);
		item_submit.setVisible(false);
		item_copy.setVisible(false);
		item_delete.setVisible(false);
		item_download.setVisible(false);
		item_print_pdf.setVisible(false);
		item_print_blank_pdf.setVisible(false);
		item_createQuote.setVisible(false);
		item_approve.setVisible(false);
		item_needInfo.setVisible(false);
		item_reject.setVisible(false);
		item_completed.setVisible(false);

		if (currentForm != null && currentForm.getInspectionStatus() != null) {
			
			if(currentForm.getId() != null && currentForm.getId() > 0) {
				
				// PRINT FORM FILTER permission
				if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {					
					    printFilterForm.setVisible(true);				
				 }
				
				// COPY permission
				if(Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), rolesJson, "Inspection", "COPY", currentForm.getInspectionStatus())) {
						item_copy.setVisible(true);	
				}
				
				// NEED INFO permission
				if(isInternetAvailable && !isViewOnly){	
					if(Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), rolesJson, "Inspection", "NEED_INFO", currentForm.getInspectionStatus())) {
						item_needInfo.setVisible(true);
					}
				}	
				
				// REJECT permission
				if(isInternetAvailable && !isViewOnly){	
					if(Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), rolesJson, "Inspection", "RJCT", currentForm.getInspectionStatus())) {
						item_reject.setVisible(true);
					}
				}	
				
				// DELETE permission
				if(isInternetAvailable && !isViewOnly){	
					if(Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), rolesJson, "Inspection", "DELETE", currentForm.getInspectionStatus())) {
						item_delete.setVisible(true);
					}
				}	
				
				// CREATE QUOTE permission
				if(isInternetAvailable){	
					if(Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), rolesJson, "Inspection", "CREATE_QUOTE", currentForm.getInspectionStatus())) {
						item_createQuote.setVisible(true);
					}
				}	
				
				// Create Quote is only offered for "SB_INSPECTION" in edit mode
				if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE){

					// Hide create quote for the csmd tenant
					if (CXBranding.getInstance().getCxCloudConfigSource() != null
							&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
							&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
						item_createQuote.setVisible(false);
					} else {
						item_createQuote.setVisible(true);
					}

				} else {
					item_createQuote.setVisible(false);
				}
								
				// APPROVE permission
				if(isInternetAvailable && !isViewOnly){	
					if(Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), rolesJson, "Inspection", "APPR", currentForm.getInspectionStatus())) {
						item_approve.setVisible(true);
					}
				}	
				
				// SUBMIT permission
				if(isInternetAvailable && !isViewOnly){	
					if(Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), rolesJson, "Inspection", "SUBMIT", currentForm.getInspectionStatus())) {
						item_submit.setVisible(true);
					}
				}	
				
				// PRINT PDF options
				if(isInternetAvailable){	
					item_download.setVisible(false);
					item_print_pdf.setVisible(true);
					item_print_blank_pdf.setVisible(true);
				}				
				
			}
			
			// SAVE permission
			if(!isViewOnly) {
				if(isSaveEnabledForStatus || (isAdmin && currentForm.getInspectionStatus().equalsIgnoreCase(STATUS_PENDING))) {
					item_save.setVisible(true);
				}
			}
			
			// COMPLETED permission
			if(!isInternetAvailable) {
				if(Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), rolesJson, "Inspection", "CMPLTD", currentForm.getInspectionStatus())) {
					item_completed.setVisible(true);
				}
			}				
			
			
		}
	}

	/**
	 * Decides whether the form is read-only for the current user. Approved, Deleted and Rejected
	 * are always read-only. A user role makes every status except NeedInfo and Draft read-only,
	 * and this check comes before the admin check, so a user who is also an admin is read-only on
	 * Pending. Otherwise an admin or a user may edit, and anyone with neither role may not.
	 * Example: an admin-only user on Pending gets false, and a user on Pending gets true.
	 */
	private boolean determineIsViewOnly(String rolesJson, String currentFormStatus, boolean isAdmin) {
		boolean isViewOnly = false;
		boolean isUser = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), rolesJson, InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS") ? "PDI" : "Inspection", "IS_USER", currentFormStatus);
		
		if(currentFormStatus.equalsIgnoreCase(STATUS_APPROVED) || currentFormStatus.equalsIgnoreCase(STATUS_DELETED) || currentFormStatus.equalsIgnoreCase(STATUS_REJECTED)) {
			isViewOnly = true;
		} else if(isUser && !currentFormStatus.equalsIgnoreCase(STATUS_NEED_INFO) && !currentFormStatus.equalsIgnoreCase(STATUS_DRAFT)) {
			isViewOnly = true;
		} else if(isAdmin || isUser) {
			// isViewOnly is false, implies canSave = true
		} else {
			isViewOnly = true;
		}
		return isViewOnly;
	}

	/**
	 * Copy and Delete for PDI forms follow the PDI_COPY and PDI_DELETE access control entries for
	 * the current status, and stay hidden until master_id and a status are known.
	 */
	private void checkPrivilegesForPDI(Menu menu) {
		MenuItem item_copy = menu.findItem(R.id.copy);
		MenuItem item_delete = menu.findItem(R.id.delete);

		
		if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
			
			if(AccessControlManager
					.getInstance().isAccessAllowed(
					InspectionSpecs.getInstance()
							.getActivityInstance(),
					"PDI_COPY", "PDI_COPY_STATUS",inspectionForm.getInspectionStatus())) {
				
				//Show the 'Copy' option in the menu options
				item_copy.setVisible(true);
				
			} else {
				//Disable the 'Copy' option in the menu options
				item_copy.setVisible(false);
			}
			
		} else {
			//Disable the 'Copy' option in the menu options
			item_copy.setVisible(false);
		}				
			
		if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
			
			if(AccessControlManager
					.getInstance().isAccessAllowed(InspectionSpecs
							.getInstance()
							.getActivityInstance(),
					"PDI_DELETE", "PDI_DELETE_STATUS",inspectionForm.getInspectionStatus())) {

				//Show the 'Delete' option in the menu options
				item_delete.setVisible(true);
				
			} else {
				//Disable the 'Delete' option in the menu options
				item_delete.setVisible(false);
			}
			
		} else {
			//Disable the 'Delete' option in the menu options
			item_delete.setVisible(false);
		}	
	}

	/**
	 * Same checks as the PDI version, using the INSP_COPY and INSP_DELETE entries.
	 */
	private void checkPrivilegesForInspection(Menu menu) {
		MenuItem item_copy = menu.findItem(R.id.copy);
		MenuItem item_delete = menu.findItem(R.id.delete);


		if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {

			if(AccessControlManager
					.getInstance().isAccessAllowed(
							InspectionSpecs.getInstance().getActivityInstance(),
							"INSP_COPY", "INSP_COPY_STATUS", inspectionForm.getInspectionStatus())) {

				//Show the 'Copy' option in the menu options
				item_copy.setVisible(true);

			} else {
				//Disable the 'Copy' option in the menu options
				item_copy.setVisible(false);
			}

		} else {
			//Disable the 'Copy' option in the menu options
			item_copy.setVisible(false);
		}

		if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {

			if(AccessControlManager
					.getInstance().isAccessAllowed(InspectionSpecs
							.getInstance()
							.getActivityInstance(),
					"INSP_DELETE", "INSP_DELETE_STATUS", inspectionForm.getInspectionStatus())) {

				//Show the 'Delete' option in the menu options
				item_delete.setVisible(true);

			} else {
				//Disable the 'Delete' option in the menu options
				item_delete.setVisible(false);
			}

		} else {
			//Disable the 'Delete' option in the menu options
			item_delete.setVisible(false);
		}
	}

	/**
	 * Dispatches menu items, ignoring the superclass result. On the kcma tenant, only Save
	 * (through saveForm1) and Submit are handled here, and other items return false so another
	 * handler can take them. On other tenants each known item runs its action and returns true,
	 * and unknown items return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		super.onOptionsItemSelected(item);
		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {
			if (item.getItemId() == R.id.saveItem) {
				FloatingMenuHelper.closeNavigationDrawer();
				saveForm1(0);
				return retVal;
			} else if (item.getItemId() == R.id.submit) {
				handleSubmitButton();
				return retVal;
			}
		} else {
			if (item.getItemId() == R.id.saveItem) {
				FloatingMenuHelper.closeNavigationDrawer();
				ExpandableListFragment.isNewInspect = false;
				saveForm(0);
				return retVal;
			} else if (item.getItemId() == R.id.submit) {
				handleSubmitButton();
				return retVal;
			} else if (item.getItemId() == R.id.approve) {
				handleApproveButton();
				return retVal;
			} else if (item.getItemId() == R.id.reject) {
				showConfirmationDialog(REJECT);
				return retVal;
			} else if (item.getItemId() == R.id.needInfo) {
				showConfirmationDialog(NEED_INFO);
				return retVal;
			} else if (item.getItemId() == R.id.completed) {
				formCompletion(item);
				return retVal;
			} else if (item.getItemId() == R.id.reopen) {
				handleReOpenButton();
				return retVal;
			} else if (item.getItemId() == R.id.copy) {
				InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
				return retVal;
			} else if (item.getItemId() == R.id.delete) {
				InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
				return retVal;
			} else if (item.getItemId() == R.id.download) {
				InspectionActionHandler.getInstance().downloadFormOffline(getActivity(), inspectionForm);
				return retVal;
			} else if (item.getItemId() == R.id.printPdf) {
				// All three print items post to the same generatePdf service, and the
				// printBlankPdf and filterPdf flags choose the variant. Nothing happens for a form
				// without an id.
				if (inspectionForm.getId() != null) {
					Bundle mBundle = new Bundle();
					mBundle.putString("formId",  String.valueOf(inspectionForm.getId()));
					mBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
					InspectionActionHandler.getInstance().formPrintPdf(getActivity(), mBundle, false);
				}
				return retVal;
			} else if (item.getItemId() == R.id.printBlankPdf) {
				if (inspectionForm.getId() != null) {
					Bundle mBundle = new Bundle();
					mBundle.putString("formId",  String.valueOf(inspectionForm.getId()));
					mBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
					mBundle.putBoolean("printBlankPdf", true);
					InspectionActionHandler.getInstance().formPrintPdf(getActivity(), mBundle, false);
				}
				return retVal;
			} else if (item.getItemId() == R.id.printFilterForm) {
				if (inspectionForm.getId() != null) {
					Bundle mBundle = new Bundle();
					mBundle.putString("formId",  String.valueOf(inspectionForm.getId()));
					mBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
					mBundle.putBoolean("printBlankPdf", false);
					mBundle.putBoolean("filterPdf", true);
					InspectionActionHandler.getInstance().formPrintPdf(getActivity(), mBundle, false);
				}
				return retVal;
			} else if (item.getItemId() == R.id.createQuote) {

				if (inspectionForm != null && inspectionForm.getId() != null) {
					InspectionActionHandler.getInstance().createQuote(inspectionForm);
				}
				return retVal;
			} else if (item.getItemId() == R.id.createSO) {

				if (inspectionForm != null && inspectionForm.getId() != null) {
					InspectionActionHandler.getInstance().createSO(inspectionForm, false);
				}
				return retVal;
			} else if (item.getItemId() == R.id.createClaim) {

				if (inspectionForm != null && inspectionForm.getId() != null) {
					InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
				}
				return retVal;
			}
		}
		return false;
	}

	/**
	 * Hides mCompletedMenu, whatever item is passed in.
	 */
	public void setReadyToSyncStatus(MenuItem item) {
		mCompletedMenu.setVisible(false);
	}

	/**
	 * The Save and Submit titles take the localized labels when available; callers run this only
	 * after the menu items are found.
	 */
	protected void displayLocaleLabels() {
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Save)) != null) {
			mSaveMenu
					.setTitle(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_Save)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Submit)) != null) {
			mSubmitMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity
					.getInstance().getResources()
					.getString(R.string.Label_Submit)));
		}
	}

	/**
	 * Moves one step back. In single-question mode it steps back within the section first, then to
	 * the last question of the previous section, then to the last question of the last section of
	 * the previous group. At the very first question nothing moves, but the page still redraws.
	 * Example: at group 1, section 0, question 0, with group 0 holding 3 sections, it moves to
	 * group 0, section 2 and that section's last question. Outside single-question mode it steps
	 * by whole sections.
	 */
	private void handleLeftArrow() {
		imgRightArrow.setVisibility(View.VISIBLE);
		imgLeftArrow.setVisibility(View.VISIBLE);
		int fieldgrouplen = 0;
		if (ExpandableListFragment.sectionGroup != null
				&& ExpandableListFragment.sectionGroup.size() > 0) {
			int childLen = ExpandableListFragment.sectionGroup.get(groupIndex)
					.getSections().size();
			if (MainActivity.getMainActivityInstance().isSingleQuestion
					.toLowerCase().equals("true")) {
				questionArray.clear();
				if (fieldGroupIndex > 0) {
					fieldGroupIndex = fieldGroupIndex - 1;
				} else if (fieldGroupIndex == 0 && childIndex > 0) {
					childIndex = childIndex - 1;
					// fieldGroupIndex still holds 0 here, so getFieldGroupLength reads the new
					// section's first field to decide how to count.
					fieldgrouplen = getFieldGroupLength();
					fieldGroupIndex = fieldgrouplen - 1;
				} else if (fieldGroupIndex == 0 && childIndex == 0
						&& groupIndex > 0) {
					groupIndex = groupIndex - 1;
					childIndex = ExpandableListFragment.sectionGroup
							.get(groupIndex).getSections().size() - 1;
					fieldgrouplen = getFieldGroupLength();
					fieldGroupIndex = fieldgrouplen - 1;
				}

				fieldgrouplen = getFieldGroupLength();
				setQuestions(groupIndex,
						childIndex);
				// setSelection may fire onItemSelected; because fieldGroupIndex already equals
				// that position, the listener only refreshes the label.
				fieldGroupSpinner.setSelection(fieldGroupIndex);
				setQuestionsCount();

				if (groupIndex == 0 && childIndex == 0
						&& (fieldgrouplen == 1 || fieldGroupIndex == 0)) {
					imgLeftArrow.setVisibility(View.INVISIBLE);
				}

			} else {
				if (childIndex > 0) {
					childIndex = childIndex - 1;
				} else if (groupIndex > 0) {
					groupIndex = groupIndex - 1;
					childIndex = ExpandableListFragment.sectionGroup
							.get(groupIndex).getSections().size() - 1;
				}

				if (groupIndex == 0 && childIndex == 0) {
					imgLeftArrow.setVisibility(View.INVISIBLE);
				}
			}
		}
		// The dialog is shown through a posted runnable, so it appears only after this call and
		// the synchronous part of setFields have returned; FormFragment receives the same dialog
		// in init.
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
	 * Mirror of handleLeftArrow. In single-question mode it steps to the next question, then to
	 * question 0 of the next section, then to question 0 of the first section in the next group;
	 * at the last question nothing moves, but the page redraws. Example: in a section of 3
	 * questions, index 2 moves to the next section at index 0. The right arrow hides when the new
	 * position is the last question of the last section.
	 */
	private void handleRightArrow() {
		imgRightArrow.setVisibility(View.VISIBLE);
		imgLeftArrow.setVisibility(View.VISIBLE);
		int fieldgrouplen = 0;
		int groupLen = ExpandableListFragment.sectionGroup.size();
		int childLen = ExpandableListFragment.sectionGroup.get(groupIndex)
				.getSections().size();

		if (MainActivity.getMainActivityInstance().isSingleQuestion
				.toLowerCase().equals("true")) {
			questionArray.clear();

			fieldgrouplen = getFieldGroupLength();

			if (fieldGroupIndex < (fieldgrouplen - 1)) {
				fieldGroupIndex = fieldGroupIndex + 1;
			} else if (childIndex < (childLen - 1)) {
				childIndex = childIndex + 1;
				// fieldgrouplen is reset to the new section's field count, so the end check below
				// compares against the section just entered.
				fieldgrouplen = (ExpandableListFragment.sectionGroup
						.get(groupIndex).getSections().get(childIndex))
						.getFields().size();
				fieldGroupIndex = 0;
			} else if (groupIndex < (groupLen - 1)) {
				groupIndex = groupIndex + 1;
				childLen = ExpandableListFragment.sectionGroup.get(groupIndex)
						.getSections().size();
				childIndex = 0;
				fieldgrouplen = (ExpandableListFragment.sectionGroup
						.get(groupIndex).getSections().get(childIndex))
						.getFields().size();
				fieldGroupIndex = 0;
			}
			setQuestions(groupIndex,
					childIndex);
			fieldGroupSpinner.setSelection(fieldGroupIndex);
			setQuestionsCount();

			if (groupIndex == (groupLen - 1) && childIndex == (childLen - 1)
					&& fieldGroupIndex == (fieldgrouplen - 1)) {
				imgRightArrow.setVisibility(View.INVISIBLE);
			}

		} else {
			if (childIndex < (childLen - 1)) {
				childIndex = childIndex + 1;
			} else if (groupIndex < (groupLen - 1)) {
				groupIndex = groupIndex + 1;
				childLen = ExpandableListFragment.sectionGroup.get(groupIndex)
						.getSections().size();
				childIndex = 0;
			}

			if (groupIndex == (groupLen - 1) && childIndex == (childLen - 1)) {
				imgRightArrow.setVisibility(View.INVISIBLE);
			}
		}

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
	 * Reports whether a step back is possible. It is false at the first section of the first
	 * group; in single-question mode, that position also has to be at its first question, or in a
	 * section that counts a single question.
	 */
	public boolean movePreviousScreen() {
		boolean isPrevious = false;
		if (MainActivity.getMainActivityInstance().isSingleQuestion
				.toLowerCase().equals("true")) {
			int len = getFieldGroupLength();
			if (groupIndex == 0 && childIndex == 0
					&& (len == 1 || fieldGroupIndex == 0)) {
				isPrevious = false;
			} else {
				isPrevious = true;
			}
		} else {
			if (groupIndex == 0 && childIndex == 0)
				isPrevious = false;
			else
				isPrevious = true;
		}
		return isPrevious;
	}

	/**
	 * Counts the questions in the current section. When the current field is a fieldGroup, it
	 * takes the section's field count; otherwise it rebuilds listItems with one entry per field
	 * and takes its size, which is also the field count. fieldGroupIndex must be a valid index
	 * into the current section's fields, or the lookup throws.
	 */
	private int getFieldGroupLength() {
		int fieldgrouplen = 0;

		if (ExpandableListFragment.sectionGroup
				.get(groupIndex).getSections().get(childIndex).getFields()
				.get(fieldGroupIndex).getType() != null
				&& ExpandableListFragment.sectionGroup
						.get(groupIndex).getSections().get(childIndex)
						.getFields().get(fieldGroupIndex).getType().equals(
						"fieldGroup")) {
			fieldgrouplen = ExpandableListFragment.sectionGroup
					.get(groupIndex).getSections().get(childIndex).getFields()
					.size();
		} else {
			setQuestionsList(groupIndex, childIndex);
			fieldgrouplen = listItems.size();
		}
		return fieldgrouplen;
	}

	/**
	 * Redraws the page unless the resume comes from an attachment activity result. A redraw first
	 * replaces the static layout maps of FormFragment and FormAttachmentsView so that views from
	 * the previous draw are not reused, then reloads mForm from MainActivity, redraws and
	 * refreshes the menu. It then registers the fragment as current, sets the title and registers
	 * the broadcast receiver that onPause removes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(!FormAttachmentsView.isOnActivityResultCalled) {
			if (inspectionForm != null
					&& inspectionForm.getFormInstance() != null
					&& inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition()
							.getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition()
							.getForm().getSectionGroups() != null
					&& inspectionForm.getFormInstance().getFormDefinition()
							.getForm().getSectionGroups().size() > 0) {

				if(inspectionForm.getInspectionStatus() != null)
				inspFormStatus = inspectionForm.getInspectionStatus();

				FormFragment.imagesLayout = new HashMap<>();
				FormFragment.attachmentLayout = new HashMap<>();
				FormAttachmentsView.sectionImagesLayout = new HashMap<>();
				FormAttachmentsView.isRemoveAllWidgets = true;

				mForm = MainActivity.getMainActivityInstance()
						.getInspectionForm().getFormInstance()
						.getFormDefinition().getForm();

				setQuestions(groupIndex,
						childIndex);
				setFields(groupIndex, childIndex);
				InspectionFormActivity.getInstance().invalidateOptionsMenu();
			} else if ((inspectionForm != null
					&& inspectionForm.getFormInstance() != null
					&& inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition()
							.getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition()
							.getForm().getFields() != null && inspectionForm
					.getFormInstance().getFormDefinition().getForm().getFields()
					.size() > 0)) {

				if(inspectionForm.getInspectionStatus() != null)
					inspFormStatus = inspectionForm.getInspectionStatus();

				FormFragment.imagesLayout = new HashMap<>();
				FormFragment.attachmentLayout = new HashMap<>();
				FormAttachmentsView.sectionImagesLayout = new HashMap<>();
				FormAttachmentsView.isRemoveAllWidgets = true;

				mForm = MainActivity.getMainActivityInstance()
						.getInspectionForm().getFormInstance()
						.getFormDefinition().getForm();

				setQuestions(groupIndex,
						childIndex);
				setFields(groupIndex, childIndex);
				InspectionFormActivity.getInstance().invalidateOptionsMenu();
			}
		}
		// The flag is consumed on every resume, so only the first resume after an attachment
		// result skips the redraw.
		FormAttachmentsView.isOnActivityResultCalled = false;
		ApplicationContext.mFragmentName = "FORM_DEF_FRAGMENT";
		NavigationHandler.getInstance().setCurrentFragment(this);
		// Display the actionbar title
		showHeader(displayActionBarTitle());

		registerBR();
		// inspectionForm is reloaded only after the redraw above, so the checks there see the
		// reference held before this resume.
		inspectionForm = MainActivity.getMainActivityInstance()
				.getInspectionForm();

		// The kcma tenant also rereads the login type, resets master_status to the form's status
		// code and requests the options menu again.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
			master_status = inspectionForm.getInspectionStatus();
			setHasOptionsMenu(true);
			registerBR();
		}

	}

	/**
	 * Sets the action bar title from a form name, the id in ExpandableListFragment.mast_id and a
	 * status. The kcma tenant uses its app name and MainActivity's status name, and shows NeedInfo
	 * (in any case) as "Need Info". Other tenants use formCategory and the form's status code,
	 * translated through the catalog table when possible.
	 */
	public void showHeader(String formCategory) {
		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {

			if (MainActivity.getMainActivityInstance().getFormStatusName().equalsIgnoreCase("NeedInfo")) {
				InspectionFormActivity.getInstance().setActionBarTitle(
						getResources().getString(R.string.kcma_app_name)
								+ " # " + ExpandableListFragment.mast_id + " Need Info");
			} else {
				InspectionFormActivity.getInstance().setActionBarTitle(
						getResources().getString(R.string.kcma_app_name)
								+ " # " + ExpandableListFragment.mast_id + " " + MainActivity.getMainActivityInstance().getFormStatusName());
			}

		} else {
			if (LocalizationHelper.getCatalogDisplayValue(inspectionForm.getInspectionStatus()) != null) {
				InspectionFormActivity.getInstance().setActionBarTitle(
						formCategory + " # "
								+ ExpandableListFragment.mast_id + " "
								+ LocalizationHelper.getCatalogDisplayValue(inspectionForm.getInspectionStatus()));
			} else {
				InspectionFormActivity.getInstance().setActionBarTitle(
						formCategory + " # "
								+ ExpandableListFragment.mast_id + " "
								+ inspectionForm.getInspectionStatus());
			}

		}
	}

	/**
	 * Picks the form name from selectedSrc: the PDI label for SB_FORMS, the Inspection label or
	 * the app name for SB_INSPECTION, and an empty string for any other source.
	 */
	public String displayActionBarTitle() {
		String formName = "";
		if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) != null) {
				formName = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI));
			} else {
				formName = MainActivity.getInstance().getResources().getString(R.string.Label_PDI);
			}
		} else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null) {
				formName = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection));
			} else {
				formName = MainActivity.getInstance().getResources().getString(R.string.app_name);
			}
		}
		return formName;
	}

	/**
	 * Pairs with registerBR in onResume; unregistering a receiver that was already removed only
	 * prints the error.
	 */
	@Override
	public void onPause() {
		super.onPause();
		unregisterBR();
	}

	/**
	 * The kcma tenant listens for save results and the other tenants for connectivity changes;
	 * both go to the same receiver.
	 */
	private void registerBR() {
		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {
			registerAppReceiver(new IntentFilter(
					"com.selvimex.pdi.save_form_definition_return_intent"));
		} else {
			registerAppReceiver(new IntentFilter(
					"com.selvimex.pdi.get_network_connectivity_return_intent"));
		}
	}

	/**
	 * From API 33 the receiver is registered as not exported, so only this app's broadcasts reach
	 * it. Below 33 the flag does not exist, so the receiver asks for the app's own signature
	 * permission instead, which other apps do not hold.
	 */
	private void registerAppReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			MainActivity.getInstance().registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			MainActivity.getInstance().registerReceiver(receiver, filter,
					MainActivity.getInstance().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	private void unregisterBR() {
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The connectivity action calls gotoOnline unless the camera flag is set, and clears that flag
	 * either way, so one broadcast is skipped after the camera was chosen. The save-result action
	 * is handled only on the kcma tenant, and a missing success extra counts as false.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.selvimex.pdi.get_network_connectivity_return_intent")) {
				if (!FormAttachmentsView.isCameraSelected) {
					FormAttachmentsView.isCameraSelected = false;
					gotoOnline();
				}
				if (FormAttachmentsView.isCameraSelected) {
					FormAttachmentsView.isCameraSelected = false;
				}
			}

			if (CXBranding.getInstance().getCxCloudConfigSource() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode().equalsIgnoreCase("kcma")) {
				if (intent.getAction().equals(
						"com.selvimex.pdi.save_form_definition_return_intent")) {
					handleSaveFormDefinitionResult(intent.getBooleanExtra(
							"com.selvimex.pdi.save_form_definition_success_value",
							false), intent
							.getStringExtra("com.selvimex.pdi.save_form_definition_return_object"));
				}
			}

		}
	};

	public void updateList(int i) {
		mainLayout.removeViewAt(i);
		resultLayout.setVisibility(View.VISIBLE);
		mainLayout.addView(resultLayout, i);

	}

	/**
	 * Draws the current page. For forms with section groups it first picks the fields: in
	 * single-question mode, the whole section when the current field is a fieldGroup and otherwise
	 * the one-field list at fieldGroupIndex; outside that mode, the whole section. It then sets
	 * the group and section titles, the NA flags and the Not Applicable button, clears mainLayout
	 * and hands the fields, position, status and progress dialog to FormFragment. Forms with only
	 * top-level fields take the second branch, which shows all of them outside single-question
	 * mode.
	 */
	public void setFields(int groupPos, int childPos) {
		List<Field> fields1 = null;
		if (mForm != null && mForm.getSectionGroups() != null
				&& mForm.getSectionGroups().size() > 0) {
			if (MainActivity.getMainActivityInstance().isSingleQuestion
					.toLowerCase().equals("true")) {
				fieldGroupTextLayout.setVisibility(View.VISIBLE);

				if (ExpandableListFragment.sectionGroup
						.get(groupIndex).getSections().get(childIndex)
						.getFields().get(fieldGroupIndex).getType() != null
						&& ExpandableListFragment.sectionGroup
								.get(groupIndex).getSections().get(childIndex)
								.getFields().get(fieldGroupIndex).getType()
								.equals("fieldGroup")) {

					fields1 = mForm
							.getSectionGroups()
							.get(groupPos)
							.getSections()
							.get(childPos)
							.getFields();

				} else {

					setQuestionsList(groupPos, childPos);
					fields1 = listItems.get(fieldGroupIndex);

				}
			} else {
				fieldGroupTextLayout.setVisibility(View.GONE);
				fields1 = mForm.getSectionGroups().get(groupPos).getSections()
						.get(childPos).getFields();
			}

			// Titles come from the first internationalized label entry; a missing label, list or
			// name leaves the text empty.
			if (mForm.getSectionGroups().get(groupPos).getLabel() != null
					&& mForm.getSectionGroups().get(groupPos).getLabel()
							.getIntl() != null) {
				if (mForm.getSectionGroups().get(groupPos).getLabel().getIntl()
						.size() > 0
						&& mForm.getSectionGroups().get(groupPos).getLabel()
								.getIntl().get(0).getName() != null)
					textTitle.setText(mForm.getSectionGroups().get(groupPos)
							.getLabel().getIntl().get(0).getName().toString());
				else
					textTitle.setText("");
			} else {
				textTitle.setText("");
			}

			if (mForm.getSectionGroups().get(groupPos).getSections()
					.get(childPos).getLabel() != null) {
				if (mForm.getSectionGroups().get(groupPos).getSections()
						.get(childPos).getLabel().getIntl() != null) {
					if (mForm.getSectionGroups().get(groupPos).getSections()
							.get(childPos).getLabel().getIntl().size() > 0
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getLabel()
									.getIntl().get(0).getName() != null)
						subTitle.setText(mForm.getSectionGroups()
								.get(groupPos).getSections().get(childPos)
								.getLabel().getIntl().get(0).getName()
								.toString());
					else
						subTitle.setText("");
				} else {
					subTitle.setText("");
				}
			} else {
				subTitle.setText("");
			}
			setNAFlagStatus(mForm, groupPos, childPos);
			checkForNotApplicableBtn();
			// mainLayout is emptied before init so that the new page replaces the old views.
			mainLayout.removeAllViews();
			activity.init(MainActivity.getInstance(), fields1, mForm,
					mainLayout, fieldGroupsLayout, inspFormStatus, progressBar,
					groupIndex, childIndex, fieldGroupIndex);
			activity.getCatalogs();
		} else if (mForm != null && mForm.getFields() != null
				&& mForm.getFields().size() > 0) {
			if (MainActivity.getMainActivityInstance().isSingleQuestion
					.toLowerCase().equals("true")) {
				fieldGroupTextLayout.setVisibility(View.VISIBLE);

				if (ExpandableListFragment.sectionGroup
						.get(groupIndex).getSections().get(childIndex)
						.getFields().get(fieldGroupIndex).getType() != null
						&& ExpandableListFragment.sectionGroup
								.get(groupIndex).getSections().get(childIndex)
								.getFields().get(fieldGroupIndex).getType()
								.equals("fieldGroup")) {

					fields1 = mForm
							.getSectionGroups()
							.get(groupPos)
							.getSections()
							.get(childPos)
							.getFields();

				} else {

					setQuestionsList(groupPos, childPos);
					fields1 = listItems.get(fieldGroupIndex);

				}
			} else {
				fieldGroupTextLayout.setVisibility(View.GONE);
				fields1 = mForm.getFields();
			}

			mainLayout.removeAllViews();
			activity.init(MainActivity.getInstance(), fields1, mForm,
					mainLayout, fieldGroupsLayout, inspFormStatus, progressBar,
					groupIndex, childIndex, fieldGroupIndex);
			activity.getCatalogs();
		}

	}

	/**
	 * Wraps each field of the section in its own list: fields f0, f1 and f2 give [[f0], [f1],
	 * [f2]], so listItems.get(i) is the single question at index i.
	 */
	private void setQuestionsList(int groupPos, int childPos) {
		listItems = new ArrayList<List<Field>>();
		List<Field> tempList = new ArrayList<Field>();
		if (mForm.getSectionGroups().get(groupPos).getSections().get(childPos)
				.getFields() != null
				&& mForm.getSectionGroups().get(groupPos).getSections()
						.get(childPos).getFields().size() > 0) {
			for (int j = 0; j < mForm.getSectionGroups().get(groupPos)
					.getSections().get(childPos).getFields().size(); j++) {
				tempList.add(mForm.getSectionGroups().get(groupPos)
						.getSections().get(childPos).getFields().get(j));
				listItems.add(tempList);
				tempList = new ArrayList<Field>();
			}
		}
	}

	/**
	 * Rebuilds the question spinner for one section. Each field adds its label and a status that
	 * is "true" when the field has a validation error, or, for the instruction and fieldGroup
	 * types, when any of its sub-fields has one. It handles forms built from section groups, from
	 * top-level fields and from sections alone, in that order of preference. The label is set from
	 * currQuestion, which can lag behind fieldGroupIndex until setQuestionsCount runs. Example:
	 * three fields where only the second has an error give false, true, false and the label "1 of
	 * 3" when currQuestion is 0.
	 */
	public void setQuestions(int groupPos, int childPos) {
		questionArray.clear();
		questionStatus.clear();

		if (mForm != null && mForm.getSectionGroups() != null
				&& mForm.getSectionGroups().size() > 0) {
			for (int i = 0; i < mForm.getSectionGroups().get(groupPos)
					.getSections().get(childPos).getFields().size(); i++) {
				boolean isErrorExists = false;
				// Grouping types check their sub-fields and stop at the first error; other types
				// check the field's own id.
				if ((mForm
						.getSectionGroups()
						.get(groupPos)
						.getSections().get(childPos).getFields().get(i).getType()
						.equals("instruction") || mForm
						.getSectionGroups()
						.get(groupPos)
						.getSections().get(childPos).getFields().get(i).getType()
						.equals("fieldGroup"))) {

					if (mForm.getSectionGroups().get(groupPos).getSections()
							.get(childPos).getFields().get(i).getLabel() != null
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel().getIntl() != null
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel().getIntl().size() > 0
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel().getIntl().get(0)
									.getName() != null)
						questionArray.add(mForm.getSectionGroups()
								.get(groupPos).getSections().get(childPos)
								.getFields().get(i).getLabel().getIntl().get(0)
								.getName().toString());
					else
						questionArray.add("");
					int fieldListSize = mForm
							.getSectionGroups()
							.get(groupPos)
							.getSections().get(childPos).getFields().get(i)
							.getFieldList().size();

					for (int j = 0; j < fieldListSize; j++) {
						Field field = mForm.getSectionGroups().get(groupPos)
								.getSections().get(childPos).getFields().get(i)
								.getFieldList().get(j);
						isErrorExists = isErrorExists(field);
						if (isErrorExists) {
							break;
						}
					}
				} else {
					if (mForm.getSectionGroups().get(groupPos).getSections()
							.get(childPos).getFields().get(i).getLabel() != null
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel().getIntl() != null
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel().getIntl().size() > 0
							&& mForm.getSectionGroups().get(groupPos)
									.getSections().get(childPos).getFields()
									.get(i).getLabel().getIntl().get(0)
									.getName() != null)
						questionArray.add(mForm.getSectionGroups()
								.get(groupPos).getSections().get(childPos)
								.getFields().get(i).getLabel().getIntl().get(0)
								.getName().toString());
					else
						questionArray.add("");
					Field field = mForm.getSectionGroups().get(groupPos)
							.getSections().get(childPos).getFields().get(i);
					isErrorExists = isErrorExists(field);
				}
				if (isErrorExists) {
					questionStatus.add("true");
				} else
					questionStatus.add("false");
			}

			// Nothing is replaced when the section has no fields, so the previous adapter and
			// count remain.
			if (questionArray.size() > 0) {
				Object[] mStringArray = questionArray.toArray();
				Object[] mStatusArray = questionStatus.toArray();
				String[] mStringArray1 = new String[questionArray.size()];
				String[] mStatusArray1 = new String[questionStatus.size()];
	
				for (int i = 0; i < mStringArray.length; i++) {
					mStringArray1[i] = (String) mStringArray[i];
					mStatusArray1[i] = (String) mStatusArray[i];
				}
	
				adapter = new SpinnerAdapter(MainActivity.getInstance(),
						mStringArray1, mStatusArray1);
				fieldGroupSpinner.setAdapter(adapter);
				totalQuestions = adapter.getCount();
				tvSpinner
						.setText((currQuestion + 1) + " of "
								+ totalQuestions);
			}

		} else if (mForm != null && mForm.getFields() != null
				&& mForm.getFields().size() > 0) {
			for (int i = 0; i < mForm.getFields().size(); i++) {
				boolean isErrorExists = false;
				if ((mForm.getFields().get(i).getType()
						.equals("instruction") || mForm
						.getFields().get(i).getType()
						.equals("fieldGroup"))) {

					if (mForm.getFields().get(i).getLabel() != null
							&& mForm.getFields().get(i).getLabel()
									.getIntl() != null
							&& mForm.getFields().get(i).getLabel()
									.getIntl().size() > 0
							&& mForm.getFields().get(i).getLabel()
									.getIntl().get(0).getName() != null)
						questionArray.add(mForm.getFields()
								.get(i).getLabel().getIntl().get(0).getName().toString());
					else
						questionArray.add("");
					int fieldListSize = mForm
							.getFields().get(i).getFieldList().size();

					for (int j = 0; j < fieldListSize; j++) {
						Field field = mForm.getFields().get(i).getFieldList().get(j);
						isErrorExists = isErrorExists(field);
						if (isErrorExists) {
							break;
						}
					}
				} else {
					if (mForm.getFields().get(i).getLabel() != null
							&& mForm.getFields().get(i).getLabel().getIntl() != null
							&& mForm.getFields().get(i).getLabel().getIntl().size() > 0
							&& mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null)
						questionArray.add(mForm.getFields()
								.get(i).getLabel().getIntl().get(0).getName().toString());
					else
						questionArray.add("");
					Field field = mForm.getFields().get(i);
					isErrorExists = isErrorExists(field);
				}
				if (isErrorExists) {
					questionStatus.add("true");
				} else
					questionStatus.add("false");
			}

			if (questionArray.size() > 0) {
				Object[] mStringArray = questionArray.toArray();
				Object[] mStatusArray = questionStatus.toArray();
				String[] mStringArray1 = new String[questionArray.size()];
				String[] mStatusArray1 = new String[questionStatus.size()];

				for (int i = 0; i < mStringArray.length; i++) {
					mStringArray1[i] = (String) mStringArray[i];
					mStatusArray1[i] = (String) mStatusArray[i];
				}

				adapter = new SpinnerAdapter(MainActivity.getInstance(),
						mStringArray1, mStatusArray1);
				fieldGroupSpinner.setAdapter(adapter);
				totalQuestions = adapter.getCount();
				tvSpinner
						.setText((currQuestion + 1) + " of "
								+ totalQuestions);
			}

		} else if (mForm != null && mForm.getSections() != null
				&& mForm.getSections().size() > 0) {
			for (int i = 0; i < mForm.getSections().get(childPos).getFields()
					.size(); i++) {
				boolean isErrorExists = false;
				if ((mForm.getSections().get(childPos).getFields().get(i).getType()
						.equals("instruction") || mForm
						.getSections().get(childPos).getFields().get(i).getType()
						.equals("fieldGroup"))) {

					if (mForm.getSections().get(childPos).getFields().get(i).getLabel() != null
							&& mForm.getSections().get(childPos).getFields().get(i).getLabel()
									.getIntl() != null
							&& mForm.getSections().get(childPos).getFields().get(i).getLabel()
									.getIntl().size() > 0
							&& mForm.getSections().get(childPos).getFields().get(i).getLabel()
									.getIntl().get(0).getName() != null)
						questionArray.add(mForm.getSections().get(childPos).getFields()
								.get(i).getLabel().getIntl().get(0).getName().toString());
					else
						questionArray.add("");
					int fieldListSize = mForm
							.getSections().get(childPos).getFields().get(i)
							.getFieldList().size();

					for (int j = 0; j < fieldListSize; j++) {
						Field field = mForm
								.getSections().get(childPos).getFields().get(i).getFieldList().get(j);
						isErrorExists = isErrorExists(field);
						if (isErrorExists) {
							break;
						}
					}
				} else {
					if (mForm.getSections().get(childPos).getFields().get(i).getLabel() != null
							&& mForm.getSections().get(childPos).getFields().get(i).getLabel()
									.getIntl() != null
							&& mForm.getSections().get(childPos).getFields().get(i).getLabel()
									.getIntl().size() > 0
							&& mForm.getSections().get(childPos).getFields().get(i).getLabel()
									.getIntl().get(0).getName() != null)
						questionArray.add(mForm.getSections().get(childPos).getFields()
								.get(i).getLabel().getIntl().get(0).getName().toString());
					else
						questionArray.add("");
					Field field = mForm.getSections().get(childPos).getFields()
							.get(i);
					isErrorExists = isErrorExists(field);
				}
				if (isErrorExists) {
					questionStatus.add("true");
				} else
					questionStatus.add("false");
			}

			if (questionArray.size() > 0) {
				Object[] mStringArray = questionArray.toArray();
				Object[] mStatusArray = questionStatus.toArray();
				String[] mStringArray1 = new String[questionArray.size()];
				String[] mStatusArray1 = new String[questionStatus.size()];

				for (int i = 0; i < mStringArray.length; i++) {
					mStringArray1[i] = (String) mStringArray[i];
					mStatusArray1[i] = (String) mStatusArray[i];
				}

				adapter = new SpinnerAdapter(MainActivity.getInstance(),
						mStringArray1, mStatusArray1);
				fieldGroupSpinner.setAdapter(adapter);
				totalQuestions = adapter.getCount();
				tvSpinner
						.setText((currQuestion + 1) + " of "
								+ totalQuestions);
			}
		}
	}

	/**
	 * Checks whether field i of the section counts as answered, walking its sub-fields in order
	 * and stopping at the first one that proves it. These count: a skip rule of "Y" on the field
	 * or on an empty sub-field, a checkbox with "Y", and a non-empty catalog or text value whose
	 * next sub-field passes isErrorField or has attachments. Any other sub-field with a value sets
	 * the result to false and the walk goes on, so when nothing proves the field, the last
	 * sub-field decides. With no sub-fields the passed value is returned unchanged. Example:
	 * catalog "A" followed by a sub-field with one attachment returns true.
	 */
	protected boolean getValidateData(Section section, int i, boolean isValid) {
		for (int j = 0; j < section.getFields().get(i).getFieldList()
				.size(); j++) {
			Field field = section.getFields().get(i)
					.getFieldList().get(j);
			if (section.getFields().get(i).getSkiprules() != null
					&& section.getFields().get(i).getSkiprules()
							.equals("Y")) {
				isValid = true;
				break;
			} else {
				if (field.getValue() != null) {
					if (field.getType().equals("checkbox")) {
						if (field.getValue().equals("Y")) {
							isValid = true;
							break;
						}
					}
					if (field.getType().equals("catalog")) {
						if (!field.getValue().equals("")) {
							if (section.getFields().get(i).getFieldList()
									.size() > (j + 1)) {
								Field nextfield = section.getFields().get(
										i).getFieldList().get(j + 1);

								if (isErrorField(nextfield)) {
									isValid = true;
									break;
								} else {
									if (nextfield.getAttachments() != null
											&& nextfield.getAttachments()
													.size() > 0) {
										isValid = true;
										break;
									}
								}
							}
						}
					}

					if (field.getType().equals("text")) {
						if (!field.getValue().equals("")) {
							if (section.getFields().get(i).getFieldList()
									.size() > (j + 1)) {
								Field nextfield = section.getFields().get(
										i).getFieldList().get(j + 1);

								if (isErrorField(nextfield)) {
									isValid = true;
									break;
								} else {
									if (nextfield.getAttachments() != null
											&& nextfield.getAttachments()
													.size() > 0) {
										isValid = true;
										break;
									} else {
										isValid = false;
									}
								}
							} else {
								isValid = false;
							}
						} else {
							isValid = false;
						}
					} else {
						isValid = false;
					}
				} else {
					if (field.getSkiprules() != null
							&& field.getSkiprules().equals("Y")) {
						isValid = true;
						break;
					} else {
						isValid = false;
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * Returns false when the field's id is one of the validation error keys, and true otherwise,
	 * including when there are no errors at all. The validation response must not be null here.
	 */
	protected boolean isErrorField(Field field) {
		boolean isValid = false;
		boolean isVerifiedAppMsgs = false;
		for (Map.Entry<String, String> entry : MainActivity
				.getMainActivityInstance().getValidationResponse()
				.getAppErrorMessages().entrySet()) {
			isVerifiedAppMsgs = true;
			String fieldkey = entry.getKey();
			if (String.valueOf(field.getId()).equals(fieldkey)) {
				return isValid;
			}
		}
		if (isVerifiedAppMsgs) {
			if (!isValid) {
				isValid = true;
			}
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * True when the field's id appears among the validation error keys; a missing response or map
	 * gives false.
	 */
	private boolean isErrorExists(Field field) {
		boolean isErrorExists = false;
		if(MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity
				.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
			for (Map.Entry<String, String> entry : MainActivity
							.getMainActivityInstance().getValidationResponse()
							.getAppErrorMessages().entrySet()) {

					String fieldkey = entry.getKey();
					if (String.valueOf(field.getId()).equals(fieldkey)) {
						isErrorExists = true;
					}
			}
		}
		return isErrorExists;
	}

	/**
	 * Copies the skip rules of the group and of the section into MainActivity's parent and section
	 * NA flags; checkAttachement reads both and skips its attachment scan when either is set.
	 */
	private void setNAFlagStatus(Form form, int groupPos, int childPos) {
		// Set Parent NA flag
		if (form.getSectionGroups().get(groupPos).getSkiprules() != null
				&& form.getSectionGroups().get(groupPos).getSkiprules()
						.equals("Y")) {
			MainActivity.getMainActivityInstance().setParentNAFlag(true);
		} else {
			MainActivity.getMainActivityInstance().setParentNAFlag(false);
		}
		// Set child Na flag
		if (form.getSectionGroups().get(groupPos).getSections().get(childPos)
				.getSkiprules() != null
				&& form.getSectionGroups().get(groupPos).getSections()
						.get(childPos).getSkiprules().equals("Y")) {
			MainActivity.getMainActivityInstance().setNAFlag(true);
		} else {
			MainActivity.getMainActivityInstance().setNAFlag(false);
		}
	}

	/**
	 * Opens the lookup search screen for active StandardJob entries whose search text contains
	 * searchTxt. It passes the request as JSON, the lookup database name and a JSON asset. The
	 * result returns to onActivityResult with request code 3567, and errors while building or
	 * starting the screen are only printed.
	 */
	public void handleLookup(String searchTxt) {
		try {
			SearchRequest searchRequest = new SearchRequest();
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(searchTxt);
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);

			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("master_EntityStatus");
			attribute1.setValue("Active");
			attribute1.setCondition("EQ");
			attributes.add(attribute1);

			searchRequest.setAttributes(attributes);
			searchRequest.setEntityName("StandardJob");

			Intent lookupIntent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("search_request", (new Gson()).toJson(searchRequest));
			mBundle.putString("dbName", "insp_lookup.db");
			mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), "insp_standard_job_list.json"));

			if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
				mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
				mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
			} else {
				mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
				mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
			}

			lookupIntent.putExtras(mBundle);
			startActivityForResult(lookupIntent, 3567);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCurLookupClassObj(FormLookupSearch obj) {
		curLookupClassObj = obj;
	}

	/**
	 * Routes results by request code: 3567 delivers a lookup choice, 1947 a signature, 1948
	 * redraws the page, 1950 reruns onResume, and any other code goes to ExpandableListFragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3567) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Gson gson = new Gson();
					// The chosen item arrives as JSON in "item_selected". The value of its
					// master_EntityCode attribute, the last one if repeated, is written to the
					// waiting lookup, which is then released even when no such attribute exists.
					HomeList item = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
					if (item != null && curLookupClassObj != null) {
						Attributes[] attribs = item.getAttributes();
						String finalValue = null;
						for (int i = 0; i < attribs.length; i++) {
							String attName = attribs[i].getName();
							String attValue = attribs[i].getValue();
							switch (attName) {
								case "master_EntityCode":
									finalValue = attValue;
									break;
							}
						}
						if (finalValue != null) {
							curLookupClassObj.setValue(finalValue);
						}
						curLookupClassObj = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (requestCode == 1947) {
			if (resultCode == Activity.RESULT_OK && currentSignView != null) {
				currentSignView.onActivityResult(requestCode, resultCode, data);
				currentSignView = null;
			}
		} else if (requestCode == 1948) {
			try {
				setQuestions(groupIndex,
						childIndex);
				setFields(groupIndex, childIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == 1950) {
			try {
				// onResume is called directly on the static instance, which may be a newer
				// fragment than this one.
				instance.onResume();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			ExpandableListFragment.getInstance().onActivityResult(requestCode,
					resultCode, data);
		}
	}

	/**
	 * True when getNextAttachment finds any attachment with a name but no URL; only the sign of
	 * the index matters.
	 */
	public static boolean attachmentsInQueue(InspectionForm form) {
		int index = getNextAttachment(form);
		boolean hasImage = false;
		if (index >= 0) {
			hasImage = true;
		}

		return hasImage;
	}

	/**
	 * Scans every section of the form for an attachment with a name but no URL. A match on a
	 * top-level field returns 1, and a match on a sub-field returns that sub-field's index inside
	 * its parent, which can be 0. No match returns -1, and any exception ends the scan with -1.
	 * Example: a pending attachment on the first sub-field of a group returns 0, which
	 * attachmentsInQueue still counts as queued.
	 */
	public static int getNextAttachment(InspectionForm form) {
		for (int i = 0; i < form.getFormInstance().getFormDefinition()
				.getForm().getSectionGroups().size(); i++) {
			for (int j = 0; j < form.getFormInstance().getFormDefinition()
					.getForm().getSectionGroups().get(i).getSections()
					.size(); j++) {

				List<Field> fieldData = form.getFormInstance()
						.getFormDefinition().getForm().getSectionGroups()
						.get(i).getSections().get(j).getFields();
				try {
					for (int k = 0; k < fieldData.size(); k++) {
						for (Field fieldobj : fieldData) {
							if (fieldobj.getAttachments() != null) {
								List<Attachments> attachment = fieldobj
										.getAttachments();
								for (Attachments attachments : attachment) {
									if (attachments.getName() != null) {
										if (attachments.getUrl() == null) {
											return 1;
										}
									}
								}
							}

							for (int z = 0; z < fieldData.get(k).getFieldList()
									.size(); z++) {

								for (int w = 0; fieldData.get(k).getFieldList().get(z).getAttachments() != null
										&& w < fieldData.get(k)
										.getFieldList().get(z).getAttachments()
										.size(); w++) {
									if (fieldData.get(k).getFieldList().get(z)
											.getAttachments().get(w).getUrl() == null) {
										String genFileName = fieldData.get(k)
												.getFieldList().get(z)
												.getAttachments().get(w)
												.getName();
										System.out.println("Offline Image"
												+ genFileName);
										if (genFileName != null) {
											return z;
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * Sets menu visibility from the status and the TYPECODE preference. The kcma tenant reads
	 * MainActivity.getFormStatus(), and dealers get Save and Submit on Draft, either need-info
	 * spelling or ReOpen. Its other users get Save and Submit on Draft; those two plus Approve on
	 * need-info; Save, Approve, Need Info and Reject on Pending; Need Info and ReOpen on Approved;
	 * and Approve on ReOpen. Any other status shows nothing. Offline, every kcma status item
	 * except Save is hidden, and Completed is always hidden on this tenant.
	 */
	protected void showOrHideMenu() {
		try {
			loginUser = MainActivity.getMainActivityInstance().getPreference(
					"TYPECODE");
			if (CXBranding.getInstance().getCxCloudConfigSource() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode().equalsIgnoreCase("kcma")) {
				String inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
				if (loginUser.equals(KCMADEALER)) {
					// show hide menu based on dealer status
					if (inspFormStatus.equals(STATUS_DRAFT)
							|| inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1) || inspFormStatus.equals(STATUS_REOPEN)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					} else {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					}

				} else {
					// show hide menu based on admin status
					if (inspFormStatus.equals(STATUS_DRAFT)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					} else if (inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(true);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					} else if (inspFormStatus.equals(STATUS_PENDING)) {

						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(true);
						mNeedInfoMenu.setVisible(true);
						mRejectMenu.setVisible(true);
						mReOpenMenu.setVisible(false);
					} else if (inspFormStatus.equals(STATUS_APPROVED)){
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(true);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(true);
					} else if (inspFormStatus.equals(STATUS_REOPEN)) {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(true);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					} else {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);

					}
				}
				if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
					mCompletedMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
					mApproveMenu.setVisible(false);
					mNeedInfoMenu.setVisible(false);
					mRejectMenu.setVisible(false);
					mReOpenMenu.setVisible(false);
				} else {
					mCompletedMenu.setVisible(false);
				}
			} else {
				// Other tenants follow the same table as showOrHideSubmitButton. When offline, or
				// when cellular use needs a prompt the user has not granted, Completed is shown
				// and the status items are hidden.
				String inspFormStatus = "";
				if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
					inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
				} else {
					inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
				}
				if (loginUser.equals(KCMADEALER)) {
					if (inspFormStatus.equals(STATUS_DRAFT) || inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					} else {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					}

				} else {
					if (inspFormStatus.equals(STATUS_DRAFT)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					} else if (inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					} else if (inspFormStatus.equals(STATUS_PENDING)) {

						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(true);
						mNeedInfoMenu.setVisible(true);
						mRejectMenu.setVisible(true);
					} else {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);

					}
				}
				if (!MainActivity.getMainActivityInstance().connectedToInternet()
						|| (NetworkDetector
								.isCellularNetworkNotificationRequired() && !MainActivity
								.isDownloadOKWithCellular)) {
					mCompletedMenu.setVisible(true);
					mSubmitMenu.setVisible(false);
					mApproveMenu.setVisible(false);
					mNeedInfoMenu.setVisible(false);
					mRejectMenu.setVisible(false);
				} else {
					mCompletedMenu.setVisible(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation before Reject or Need Info: Yes runs the matching handler and No only
	 * closes. The message falls back to the bundled text when no translation exists, and the title
	 * is empty.
	 */
	protected void showConfirmationDialog(final String option) {

		final AlertDialog alertDialog = new AlertDialog.Builder(
				MainActivity.getInstance()).create();
		String message = "";
		String strYes = getResources().getString(R.string.yes);
		String strNo = getResources().getString(R.string.no);
		if (option.equals(REJECT)) {
			if (LocalizationHelper
					.getLabelDisplayValue(getResources().getString(
							R.string.Msg_Reject_Confirmation)) != null) {
				message = LocalizationHelper.getLabelDisplayValue(getResources()
						.getString(R.string.Msg_Reject_Confirmation));
			} else {
				message = getResources().getString(
						R.string.dialog_confirm_reject);
			}
		} else if (option.equals(NEED_INFO)) {
			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Msg_NeedInfo_Confirmation)) != null) {
				message = LocalizationHelper.getLabelDisplayValue(getResources()
						.getString(R.string.Msg_NeedInfo_Confirmation));
			} else {
				message = getResources().getString(
						R.string.dialog_confirm_needinfo);
			}
		}

		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_YES)) != null) {
			strYes = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_YES));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_NO)) != null) {
			strNo = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_NO));
		}
		alertDialog.setTitle("");
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						if (option.equals(REJECT))
							handleRejectButton();
						else if (option.equals(NEED_INFO))
							handleNeedInfoButton();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strNo,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * Reject is a status change like submit, so the flag makes the reply handler treat it the same
	 * way.
	 */
	protected void handleRejectButton() {
		isButtonSubmit = true;
		changeStatus(STATUS_REJECTED);
	}

	/**
	 * Sends "NeedInfo", the spelling without a space.
	 */
	protected void handleNeedInfoButton() {
		isButtonSubmit = true;
		changeStatus(STATUS_NEED_INFO);
	}

	/**
	 * Sent as "ReOpen"; for non-dealers on the kcma tenant, the menu rules then offer only
	 * Approve.
	 */
	private void handleReOpenButton() {
		isButtonSubmit = true;
		changeStatus(STATUS_REOPEN);
	}

	/**
	 * Toggles the completed marker of an offline form. The title is compared with the literal
	 * "Completed": a match flips it to "Not Completed" and stores the form under master_id as
	 * ready to sync. Any other title, including a localized one, flips to "Completed" and stores
	 * the form as not ready.
	 */
	protected void formCompletion(MenuItem item) {
		InspectionForm[] inspectionFormArray = new InspectionForm[1];
		inspectionFormArray[0] = inspectionForm;
		boolean isReadyToSync;
		if (item.getTitle().equals(COMPLETED)) {
			item.setTitle(NOT_COMPLETED);
			isReadyToSync = true;
		} else {
			item.setTitle(COMPLETED);
			isReadyToSync = false;
		}
		MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(
				master_id, inspectionFormArray, true, isReadyToSync);
	}

	/**
	 * Asks whether to save a modified form when leaving; Yes saves with action type 0. Cancel
	 * drops the edits: when MainActivity holds an entity lock token, the activity's lock operation
	 * runs; otherwise the activity finishes with a slide back.
	 */
	public void showDialogOnBackPress() {
		final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity
				.getInstance()).create();
		String strFormModified = getResources().getString(R.string.frm_modified);
		String strWntToSave = getResources().getString(R.string.wntToSave);
		String strYes = getResources().getString(R.string.yes);
		String strCancel = getResources().getString(R.string.cancel);
		if (LocalizationHelper.getMessageDisplayValue(getResources()
				.getString(R.string.Msg_Form_Modified)) != null) {
			strFormModified = LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_Form_Modified));
		}
		if (LocalizationHelper.getMessageDisplayValue(getResources()
				.getString(R.string.Msg_WntToSave)) != null) {
			strWntToSave = LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_WntToSave));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_YES)) != null) {
			strYes = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_YES));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Cancel)) != null) {
			strCancel = LocalizationHelper
					.getLabelDisplayValue(getResources()
							.getString(R.string.Label_Cancel));
		}
		alertDialog.setTitle(strFormModified);
		alertDialog.setMessage(strWntToSave);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						ExpandableListFragment.isEdited = false;
						saveForm(0);
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							alertDialog.dismiss();
							ExpandableListFragment.isEdited = false;
							if (MainActivity.getMainActivityInstance().entityLockedToken != null
									&& !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()) {
								InspectionFormActivity.getInstance().performEntityLockOperation(false, true,
										MainActivity.getMainActivityInstance().getInspectionForm(),
										MainActivity.getMainActivityInstance().entityLockedToken, true);
							} else {
								InspectionFormActivity.getInstance().finish();
								InspectionFormActivity.getInstance().overridePendingTransition(
										R.anim.slide_from_left, R.anim.slide_to_right);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		alertDialog.show();
	}

	/**
	 * The Not Applicable toggle appears only when the section allows skipping (canskiprules "Y").
	 * It is reset to unchecked first, then checked when the skip rule is already "Y", so the
	 * previous section's state does not carry over.
	 */
	private void checkForNotApplicableBtn() {
		if (ExpandableListFragment.sectionGroup.get(groupIndex)
				.getSections().get(childIndex).getCanskiprules() != null
				&& ExpandableListFragment.sectionGroup.get(groupIndex)
						.getSections().get(childIndex).getCanskiprules().equals("Y")) {
			notApplyBtn.setVisibility(View.VISIBLE);
			notApplyBtn.setChecked(false);
			if (ExpandableListFragment.sectionGroup.get(groupIndex)
					.getSections().get(childIndex).getSkiprules() != null
					&& ExpandableListFragment.sectionGroup.get(groupIndex)
							.getSections().get(childIndex).getSkiprules().equals("Y")) {
				notApplyBtn.setChecked(true);
			}
		} else {
			notApplyBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Flattens the sub-fields of every field in the section; the top-level fields themselves are
	 * not included. Example: fields with 2 and 3 sub-fields give a list of 5.
	 */
	public List<Field> getAllSectionFields(Section sec) {
		List<Field> tempFields = new ArrayList<Field>();
		for (int i = 0; i < sec.getFields().size(); i++) {
			for (int j = 0; j < sec.getFields().get(i).getFieldList().size(); j++) {
				tempFields.add(sec.getFields().get(i).getFieldList().get(j));
			}
		}
		return tempFields;
	}
}
