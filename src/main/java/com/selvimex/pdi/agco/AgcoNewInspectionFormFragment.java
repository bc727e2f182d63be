package com.selvimex.pdi.agco;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView.OnEditorActionListener;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.fragment.RelatedInspectionListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.Attributes;
import com.selvimex.pdi.agco.web.AgcoAsyncProcessTask;
import com.selvimex.pdi.agco.web.GetModelAsyncTaskPost;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNameAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.io.File;
import java.io.IOException;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import com.selvimex.common.ApplicationContext;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.Locale;
import com.selvimex.pdi.web.GetFormTypeAsyncTaskPost;
import android.content.IntentFilter;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.pdi.web.InspectionFormsAsyncTaskPost;
import android.app.FragmentManager;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.State;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.web.PostInspectionAsyncTaskPost;
import java.io.UnsupportedEncodingException;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.pdi.web.GetInspectionTypeAsyncTaskPost;
import com.selvimex.pdi.agco.web.ReportMissingSerialAsyncTaskPost;

/**
 * Specializes NewInspectionFormFragment for this layout, overriding hooks such as doInspection,
 * perform_crop, checkBarcode, updateResults and goToExpandableList. The fields below keep view
 * references, the parallel name and code arrays behind each spinner, and the last server results
 * (dealer entity, model lookup, forms list) that doInspection and assignValueToObj read when they
 * assemble a form, so those results must be loaded before a form can be built with real values.
 */
public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment {

	/**
	 * Visibility is decided twice in onCreateView and again by checkForOtherInspectionType, whose
	 * successful reply rewrites the label as "Related Inspection (n)" with n the server's total
	 * record count, e.g. "Related Inspection (2)".
	 */
	private Button btnRelatedInspection;
	/**
	 * Shared between loadScreen and the invalid-serial branch of the receiver. loadScreen builds a
	 * new notice only while this is null, so repeated offline broadcasts reuse one dialog instead
	 * of stacking several.
	 */
	public AlertDialog alertDialog;
	/**
	 * Both icons start the same contact lookup; the inspected-by icon sets isInspectedByLookup
	 * beforehand so the chosen row fills the inspector field instead of the contact name and
	 * email.
	 */
	ImageView contactSearchIcon, inspectedBySearchIcon;
	/**
	 * Missing-serial report dialog created by showAddAttachmentDialog; the success callback in
	 * doReportMissingSerialCall dismisses it, so it must exist before a report can finish.
	 */
	Dialog dialog;

	/**
	 * Static index into AgcoSerialNumberFragment.mSerialList; -1 means no pending pick.
	 * onCreateView copies the picked row's serial into the field and resets this to -1 so the same
	 * row is not applied again on the next view creation.
	 */
	public static int mSelectedSerialIndex = -1;

	/**
	 * Display-only values filled from server replies, stored drafts or carried forms. tvImageName
	 * belongs to the attachment dialog rather than the main layout and is rebound each time
	 * showAddAttachmentDialog runs, so the upload callback writes into the latest dialog.
	 */
	private TextView tvModelNumberValue, tvManufacturingLocationValue, tvDateOfManufacturingValue, tvDealerCodeValue, tvDealerAddressValue, tvPhoneNumberValue, tvRegionValue, tvImageName;
	/**
	 * Editable entries whose text doInspection and assignValueToObj copy straight into the form;
	 * the serial field also drives the model lookup through its focus, editor-action and text
	 * listeners.
	 */
	private EditText tvMachineUsageValue, tvPDIInspectorValue, tvSerialNumberValue, tvContactValue, tvComments,tvEngineSerialNumberValue,tvEmailValue;
	/**
	 * Target file of the crop activity. perform_crop sets it before starting request 2, and
	 * onActivityResult reads its path when that request returns, so the two must stay in this
	 * order.
	 */
	private Uri mCropImagedUri;

	private String mSerialNumber;
	/**
	 * Static so the static DatePickerFragment can write into it without a fragment reference; it
	 * points at the view from the most recent onCreateView.
	 */
	private static TextView inspectionDateText;

	/**
	 * Version row and value: shown with the latest version number when a real form is selected or
	 * exactly one form is returned, hidden when the blank entry is chosen, when a list with
	 * several forms arrives, or when the forms request fails.
	 */
	public LinearLayout layoutVersionNo;
	public TextView tvVersionNumberValue;
	/**
	 * Missing-serial views: tvErrorSerialReportPending is an underlined link that
	 * enableDisableOFMissingSerialErrorMsg shows when the model reply flags
	 * INVALID_PRODUCT_SERIAL, and tapping it opens the report dialog;
	 * layoutErrSerialReportSubmitted with its icon is hidden by that same method.
	 */
	public TextView tvErrorSerialReportSubmitted;
	public TextView tvErrorSerialReportSubmittedIcon;
	public LinearLayout layoutErrSerialReportSubmitted;
	public TextView tvErrorSerialReportPending;

	/**
	 * Asset name of the lookup-screen configuration for product serial searches;
	 * getProductSerialNumber passes the same name as a literal rather than through this field.
	 */
	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON= "support_lookup_search_product_serial.json";
	/**
	 * Asset name of the lookup configuration that getContactInfo loads for both contact and
	 * inspector searches.
	 */
	private String LABEL_LOOKUP_EMAIL_MODEL_JSON= "support_lookup_search_email.json";


	public AlertDialog device_block_alertDialog= null;
	/**
	 * When true, doInspection skips the mandatory-field dialog and stores the form locally under
	 * id 1111 instead of posting it, and onPause keeps that stored draft. Set before leaving for
	 * the serial lookup or the related list; onResume resets it to false so a normal exit discards
	 * the draft.
	 */
	public boolean isSerial= false;

	/**
	 * Set by touch listeners and cleared by the item-selected listeners, so only user-driven
	 * changes reset the form spinner and reload forms; programmatic setSelection calls during
	 * loading fire onItemSelected without a touch and are ignored.
	 */
	public boolean machineTypeTouched = false;
	public boolean inspectionTypeTouched = false;

	/**
	 * Parallel arrays from updateCategoriesList: display names for the spinner and category codes
	 * for requests, index 0 blank in both, so machineTypeSpinner position i maps to code i.
	 */
	private String[] mMachineTypeList = null;
	private String[] mMachineTypeCodesList= null;
	private Spinner machineTypeSpinner = null;
	private Spinner uomSpinner = null;
	private Spinner formNameSpinner = null;

	/**
	 * Inspection-type names and codes kept in step with a blank index 0, filled by
	 * getFormTypeBasedonFormCategory or updateInspectionTypes. While they are null getAgcoModel
	 * refuses to run and getUserInfo requests them.
	 */
	private String[] mTypeCatalogEntryNames;
	private String[] mTypeCatalogEntryCodes;
	/**
	 * Unit-of-measure catalog entries, index 0 blank. uomName holds the unit of the selected
	 * form's version and is matched against uomNames, the display names, to preselect uomSpinner.
	 */
	private String[] uomNames;
	private String[] uomCodes;
	private String uomName;

	private String[] mInspectionTypeList = null;
	private Spinner inspectionTypeSpinner = null;

	/**
	 * Forms returned for the current type and category. Form-spinner position p above 0 reads
	 * pdiFormList[p-1]; position 0 is the blank entry, or, when exactly one form came back, that
	 * single form. A first entry with an empty form code is treated as no usable form.
	 */
	private InspectionFormItem[] pdiFormList = null;
	private ArrayList<HomeList> mSerialList = null;
	/**
	 * Dealer data from getUserInfo; entry 0 feeds the header views and the requestor code, name,
	 * address and phones of each built form. setCacheData also reads entry 0 for the dealer name.
	 */
	private BusinessEntity[] businessEntity = null;
	/**
	 * Last parsed model lookup. Its first equipment's serial lets the focus listener skip a lookup
	 * for an unchanged serial, and its brand and attributes go into built forms.
	 */
	private ModelDomain[] modelDomain = null;
	/**
	 * Path of the cropped image and the name of the result file given to AgcoAsyncProcessTask; the
	 * previous result file is deleted before each run so an old result is not read.
	 */
	private String imageFilePath = null;
	private String resultUrl = "result.txt";
	/**
	 * True when the screen was opened to create the paired inspection of an existing one. It stops
	 * getUserInfo from overwriting the header populated from the carried form, makes the type
	 * loader reselect the carried type, and is reset by goToExpandableList.
	 */
	public boolean IS_OTHER_INSPECTION= false;

	/**
	 * Carried-over form in paired mode; otherwise created or updated by checkForRelatedInspection
	 * from model lookups. It is the basis of the related-inspection search and of
	 * addOtherInspectionToList.
	 */
	public InspectionForm inspectionForm = null;
	/**
	 * JSON of related inspections from the last successful checkForOtherInspectionType. Non-null
	 * makes the related button open the related list; null makes it create a paired form instead.
	 */
	public String homeListsString = null;
	/**
	 * Draft read back under id 1111; setCacheData and updateAgcoFormsList restore selections and
	 * text from its first entry after returning from a lookup screen.
	 */
	private InspectionForm[] tempForm;
	/**
	 * Dealer header values remembered by updateUserInfo so setCacheData can redraw the header
	 * without a new request; tempDealerName holds the address text, not the name.
	 */
	public String tempDealerCode;
	public String tempDealerName;
	public String tempDealerPhone;
	/**
	 * Manufacturing-location code from the latest model reply, written into inspectionForm by
	 * checkForRelatedInspection; empty until a reply carries an mfgLocationCode attribute.
	 */
	public String manfLocCode = "";

	/**
	 * Server record of the last successful attachment upload. Submit in the report dialog needs
	 * its generated file name, and each upload failure resets it to null so an earlier file is not
	 * sent.
	 */
	public MZUploadFile uploadFile = null;
	/**
	 * Form built by assignValueToObj for the missing-serial report; set to null before each build
	 * and after a successful report, so the dialog opens only when a fresh build succeeded.
	 */
	private InspectionForm tempInspectionForm = null;
	/**
	 * Routes the contact lookup to request code 31016 instead of 1013 so its result fills the
	 * inspector field; the 31016 result handler clears it again.
	 */
	boolean isInspectedByLookup = false;
	/**
	 * Static display format chosen in onCreateView from the user's locale date preferences;
	 * getDate, setDate and the date picker all depend on it having been set.
	 */
	private static SimpleDateFormat outputFormat = null;
	private Uri imageFileUri;

	/**
	 * Public no-argument constructor, required for the platform to recreate the fragment.
	 */
	public AgcoNewInspectionFormFragment() {
	}

	/**
	 * Wraps the file from getOutputMediaFile in a file URI; onActivityResult uses it as the image
	 * to crop for request code 0.
	 */
	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * Turns an MM-dd-yyyy string into the user's display format: the text is parsed with the fixed
	 * pattern and reformatted with outputFormat, so a dd/MM/yyyy preference moves the day first. A
	 * string that does not parse prints the error and yields null, which the callers then set as
	 * the view text.
	 */
	public static String getDate(String inputDate) {
		String outputDate = null;
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
		try {
			Date date2 = format.parse(inputDate);
			outputDate = outputFormat.format(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return outputDate;
	}

	/**
	 * Handles the connectivity broadcast. When online it drops any pending offline notice and
	 * reloads dealer data through getUserInfo; when offline it shows one non-cancelable notice
	 * whose OK button returns to the landing fragment.
	 */
	public void loadScreen() {
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			getUserInfo();
		} else {
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
				String strYes = getResources().getString(R.string.ok);
				alertDialog.setTitle("Info");
				alertDialog.setCancelable(false);
				// The localized message is used when its label resolves to non-empty text;
				// otherwise the bundled internet-connection string is shown.
				if ((LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)) != null) && !(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn))).equals("")) {
					alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
				} else {
					alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
				}
				// Setting OK Button
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						// Navigation mode goes back to standard before the landing fragment
						// replaces this one.
						MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
						AgcoLandingFragment newFragment = new AgcoLandingFragment();
						MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
					}
				});
				alertDialog.show();
			}
		}

	}

	/**
	 * Shows the first app message of a failure reply: code DEVICE_BLOCKED opens the block dialog,
	 * other codes a plain dialog with the short description. Malformed JSON is printed and, like a
	 * reply without messages or without a short description, shows nothing.
	 */
	public void handleDeviceBlock(String jsonString) {

		// parsing json
		Meta mResponse = null;
		try {
			mResponse = new Gson().fromJson(jsonString, Meta.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {


			if (mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
				showTryAgainDialog(MainActivity.getInstance(), mResponse);
			} else {
				MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
			}
		}
	}


	/**
	 * Builds the block dialog text from localized labels, falling back to bundled strings where a
	 * label is null, and appends the server's short description on a new line below the localized
	 * message.
	 */
	public void showTryAgainDialog(Activity activity, Meta resp) {

		if (activity != null && resp != null && resp.getAppMessages() != null && resp.getAppMessages().size() > 0 && resp.getAppMessages().get(0).getShortDesc() != null) {

			String title = activity.getResources().getString(R.string.deactivation_title);
			if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null) {
				title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
			}

			String msg = activity.getResources().getString(R.string.deactivation_msg);
			if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null) {
				msg = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
			}

			String strOk = activity.getResources().getString(R.string.Label_OK);
			if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK)) != null) {
				strOk = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK));
			}

			String blockMsg = msg + "\n" + resp.getAppMessages().get(0).getShortDesc();
			CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), blockMsg, title, blockMsg, strOk);
		}


	}


	/**
	 * One receiver handles every reply action registered in registerBR, picking the branch by
	 * intent action. Success extras carry the payload JSON; failure extras usually carry an error
	 * reply that handleDeviceBlock turns into a dialog.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) {
				boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
				String jsonString = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");
				if (success) {
					// The success payload is the category array itself, parsed straight into the
					// category spinner.
					updateCategoriesList(jsonString);

				} else {

					handleDeviceBlock(jsonString);
				}
			} else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_type_return_intent")) {
				boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_type_success_value", false);
				String jsonString = intent.getStringExtra("com.selvimex.pdi.get_inspection_type_return_values");

				if (success) {
					updateInspectionTypes(jsonString);
				} else {

					// Gson returns null for an empty reply, which is treated as a transient
					// failure and the type request is sent again; a parsable reply goes to
					// handleDeviceBlock.
					Meta mResponse = new Gson().fromJson(jsonString, Meta.class);
					if (mResponse == null) {
						getInspectionTypes();
					} else {

						handleDeviceBlock(jsonString);
					}
				}

			} else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_forms_return_intent")) {
				boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_forms_success_value", false);
				String jsonString = intent.getStringExtra("com.selvimex.pdi.get_inspection_forms_return_object");
				if (success) {
					// Stored in the field because the form spinner listener, doInspection and
					// assignValueToObj index into it later.
					pdiFormList = new Gson().fromJson(jsonString, InspectionFormItem[].class);
					updateAgcoFormsList(pdiFormList);
				} else {
					// Hidden because there is no form to take a version from.
					layoutVersionNo.setVisibility(View.GONE);
					handleDeviceBlock(jsonString);
				}
			} else if (intent.getAction().equals("com.selvimex.pdi.get_model_others_return_intent")) {
				boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_model_others_success_value", false);
				String jsonString = intent.getStringExtra("com.selvimex.pdi.get_model_others_return_object");
				JSONObject jsonObject = null;
				String meta = null;

				// Runs before the success check so the missing-serial link reflects every reply
				// that has a meta block, successful or not.
				enableDisableOFMissingSerialErrorMsg(jsonString);


				if (success) {
					if (jsonString != null) {
						try {
							jsonObject = new JSONObject(jsonString);
							// A reply without a meta object leaves meta null; Gson then returns
							// null and the message scan below is skipped.
							meta = jsonObject.getJSONObject("meta").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					Meta mResponse = new Gson().fromJson(meta, Meta.class);
					if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {
						for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
							// An invalid serial replaces any open dialog with the server's text
							// and clears model, location and date; the scan stops at the first
							// such message.
							if (mResponse.getAppMessages().get(i).getCode().equals("INVALID_PRODUCT_SERIAL")) {
								if (alertDialog != null && alertDialog.isShowing()) {
									alertDialog.dismiss();
									alertDialog = null;
								}

								if (alertDialog == null) {
									alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
									String message = mResponse.getAppMessages().get(i).getShortDesc();
									String strYes = getResources().getString(R.string.ok);

									// Setting Dialog Title
									alertDialog.setTitle("Info");
									alertDialog.setCancelable(false);
									// Setting Dialog Message
									alertDialog.setMessage(message);

									// Setting OK Button
									alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
										// Clearing alertDialog on OK lets the next invalid-serial
										// reply build a fresh dialog.
										public void onClick(DialogInterface dialog, int which) {
											alertDialog.dismiss();
											alertDialog = null;
										}
									});
									alertDialog.show();
								}
								tvModelNumberValue.setText("");
								tvManufacturingLocationValue.setText("");
								tvDateOfManufacturingValue.setText("");
								break;
							}
						}
					}
					try {
						// Items, when present, pass through getSupportedJson and updateData
						// whatever the messages above said, so a reply with both a message and
						// items still refreshes the fields.
						if (jsonObject != null && jsonObject.getJSONArray("items").toString() != null) {

							String json = jsonObject.getJSONArray("items").toString();
							json = MainActivity.getMainActivityInstance().getSupportedJson(json);
							updateData(json);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A failed lookup clears the derived fields, and
					// checkForRelatedInspection(null) resets the model and location on
					// inspectionForm before the related search runs again.
					tvModelNumberValue.setText("");
					tvManufacturingLocationValue.setText("");
					tvDateOfManufacturingValue.setText("");
					checkForRelatedInspection(null);

					handleDeviceBlock(jsonString);
				}

			} else if (intent.getAction().equals("com.selvimex.pdi.inspection_form_return_intent")) {
				boolean success = intent.getBooleanExtra("com.selvimex.pdi.inspection_form_success_value", false);
				String jsonString = intent.getStringExtra("com.selvimex.pdi.inspection_form_return_object");
				if (success) {
					// Sets the inherited isNewFormCreated flag before goToFormDefinition is handed
					// the saved-form reply.
					isNewFormCreated = true;
					// On cellular networks where a notice is required, the user chooses whether
					// downloads may use cellular data; both buttons still open the form and differ
					// only in the MainActivity flags they set.
					if (NetworkDetector.isCellularNetworkNotificationRequired()) {
						final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
						alertDialog.setTitle(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1), getActivity().getResources().getString(R.string.MESG_CELLULAR1)));
						alertDialog.setMessage(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2), getActivity().getResources().getString(R.string.MESG_CELLULAR2)));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_YES), getActivity().getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								MainActivity.isDownloadOKWithCellular = true;
								goToFormDefinition(jsonString, 0);

							}
						});
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_NO), getActivity().getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MainActivity.is3GAlreadyAccepted = false;
								MainActivity.isDownloadOKWithCellular = false;
								goToFormDefinition(jsonString, 0);
								alertDialog.dismiss();
							}
						});
						alertDialog.show();
					} else
						goToFormDefinition(jsonString, 0);

					// The saved-success dialog appears only when its localized label exists; no
					// fallback text is used.
					if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null) {
						MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.save_success), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));

					}
				} else {

					handleDeviceBlock(jsonString);
				}

			} else if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
				loadScreen();
			}
		}
	};
	
	/**
	 * Builds the view and restores state. Order matters: labels are localized before asterisks are
	 * appended, categories come from cache or a request, a pending serial pick and the stored
	 * draft are applied before the inspection-type spinner is wired, and a carried-over form is
	 * populated near the end. The type and category listeners rely on the touch flags so these
	 * programmatic selections do not reload forms.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.agco_new_inspection, container, false);
		displayLocalizationLabels(v);
		
		// Uses the DATE_FORMATS entry whose locale id matches LOCALE_ID and whose type is Date;
		// the loop does not stop, so the last match wins, and no match or an empty value falls
		// back to MM-dd-yyyy.
		String localeId=MainActivity.getMainActivityInstance().getPreference("LOCALE_ID");
		String formatValue=null;
        List<DateFormat> formats=MainActivity.getMainActivityInstance().getDatePreference("DATE_FORMATS");
        ArrayList<DateFormat> dateFormat=new ArrayList<DateFormat>(formats);
		if(dateFormat!=null&&dateFormat.size()>0)
  			for(int i=0;i<dateFormat.size();i++){
  				String tempLocale=""+dateFormat.get(i).getLocale().getId();
           		if(tempLocale.equals(localeId)&&dateFormat.get(i).getFormatType()!=null&&dateFormat.get(i).getFormatType().equalsIgnoreCase("Date"))
           			formatValue=dateFormat.get(i).getFormatValue();
           	  }
  			if(formatValue!=null&&!formatValue.equals(""))
  				outputFormat=new SimpleDateFormat(formatValue);
  			else
  				outputFormat=new SimpleDateFormat("MM-dd-yyyy");
		
		formNameSpinner = (Spinner) v.findViewById(R.id.formNameSpinner);
		
		// Each spinner has a separate arrow button that opens the spinner's dropdown.
		Button formNameSpinnerArrow = (Button) v.findViewById(R.id.formNameSpinnerArrow);
		formNameSpinnerArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				formNameSpinner.performClick();
			}
		});
		 // Icon font from the app assets; used for the submitted-report icon here and for the
		 // close icon in the attachment dialog.
		 Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance()
                 .getAssets(), "fonts/ccmize.ttf");
		tvDealerCodeValue = (TextView) v.findViewById(R.id.tvDealerCodeValue);
		tvPhoneNumberValue = (TextView) v.findViewById(R.id.tvPhoneNumberValue);
		tvDealerAddressValue = (TextView) v.findViewById(R.id.tvDealerAddressValue);
		tvSerialNumberValue = (EditText) v.findViewById(R.id.tvSerialNumberValue);
		tvModelNumberValue = (TextView) v.findViewById(R.id.tvModelNumberValue);
		tvModelNumberValue.setText("");
		tvManufacturingLocationValue = (TextView) v.findViewById(R.id.tvManufacturingLocationValue);
		tvDateOfManufacturingValue = (TextView) v.findViewById(R.id.tvDateOfManufacturingValue);
		tvDateOfManufacturingValue.setText("");
		tvEngineSerialNumberValue = (EditText) v.findViewById(R.id.tvEngineSerialNumberValue);
		tvContactValue = (EditText) v.findViewById(R.id.tvContactValue);
		tvEmailValue = (EditText) v.findViewById(R.id.tvEmailValue);
		tvComments = (EditText) v.findViewById(R.id.tvComments);
		tvMachineUsageValue = (EditText) v.findViewById(R.id.tvMachineUsageValue);
		tvRegionValue = (TextView) v.findViewById(R.id.tvRegionValue);
		tvPDIInspectorValue = (EditText) v.findViewById(R.id.tvPDIInspectorValue);
		btnRelatedInspection = (Button)v.findViewById(R.id.btnRelatedInspection);
		tvErrorSerialReportPending=(TextView)v.findViewById(R.id.tvErrorReportPending);
		// Underlined so the report text reads as a link; its click handler is set further down.
		tvErrorSerialReportPending.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		  
		tvErrorSerialReportSubmitted = (TextView)v.findViewById(R.id.tvErrorReportSubmitted);
		tvErrorSerialReportSubmittedIcon=(TextView)v.findViewById(R.id.tvErrorReportSubmittedIcon);
		tvErrorSerialReportSubmittedIcon.setTypeface(typeFace);
		layoutErrSerialReportSubmitted=(LinearLayout)v.findViewById(R.id.layoutErrorReportSubmitted);
		layoutVersionNo = (LinearLayout)v.findViewById(R.id.layoutVersionNo);
		tvVersionNumberValue = (TextView)v.findViewById(R.id.tvVersionNumberValue);
		
		 // Localized labels replace the layout text only when a value exists.
		 if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial_No))!=null)
			 tvErrorSerialReportPending.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial_No)));
		 if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Reported_Missing_Serial))!=null)
			 tvErrorSerialReportSubmitted.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Reported_Missing_Serial)));
		
		// Runs after displayLocalizationLabels because it appends the red asterisk to the label
		// text already in place; calling it first would let the localized label overwrite the
		// asterisk.
		setMandatoryFields(v);
		ImageView imgScanBarcode = (ImageView) v
				.findViewById(R.id.imgScanBarcode);
		
		contactSearchIcon = (ImageView) v
				.findViewById(R.id.contactSearchIcon);
		
		inspectedBySearchIcon =(ImageView) v.findViewById(R.id.inspectedBySearchIcon);
		
		// The scan icon is made invisible, not removed, while offline, so the row keeps its
		// layout.
		if((ConnectionManager.getInstance()).isInternetAvailable((MainActivity.getInstance())))
			imgScanBarcode.setVisibility(View.VISIBLE);
		else
			imgScanBarcode.setVisibility(View.INVISIBLE);
		
		// Opens the serial lookup screen. The current entries are first stored as a local draft
		// (isSerial true makes doInspection save instead of post) so they survive the trip, then
		// the lookup starts with request code 1004; nothing happens offline.
		imgScanBarcode.setOnClickListener(new OnClickListener(){

					public void onClick(View v) {
						
						if (MainActivity.getMainActivityInstance().connectedToInternet()) {
							
							Bundle bundle=new Bundle();
							if(AgcoNewInspectionFormFragment.this.tvSerialNumberValue.getText().toString()!=null)
								bundle.putString("SERIAL", AgcoNewInspectionFormFragment.this.tvSerialNumberValue.getText().toString());
							else
								bundle.putString("SERIAL", "");
							isSerial = true;
							doInspection();
							getProductSerialNumber(1);
							
						}
						
					}
			
		});
		
		// Runs on both gaining and losing focus. A non-empty serial triggers a lookup unless the
		// last model result carries the same serial after trimming, e.g. refocusing on " X1 "
		// after a result for "X1" sends nothing.
		tvSerialNumberValue.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				String query=((TextView)v).getText().toString();
				if(tvSerialNumberValue.getText()!=null && tvSerialNumberValue.getText().toString().length()!=0) {
					MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
					        if(modelDomain!=null&&modelDomain.length>0&&modelDomain[0].getInspectionEquipments()!=null&&modelDomain[0].getInspectionEquipments().length>0&&modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial()!=null){
					        	if(!modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial().trim().equals(query.trim()))
					        	getAgcoModel(query);
					        }else
						    getAgcoModel(query);
					        
				}
			}
		});	
		
		// Any editor action with a non-empty serial forces a lookup, even for an unchanged serial;
		// returning true consumes the action so the default editor handling does not run.
		tvSerialNumberValue.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String query=v.getText().toString();
                    if(tvSerialNumberValue.getText().toString().length()!=0)
					{
	                   MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
	                   getAgcoModel(query);
					}
                return true;
            }
        });
		
		// Emptying the serial blanks model, location and date so values from an earlier lookup are
		// not shown for no serial.
		tvSerialNumberValue.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(tvSerialNumberValue.getText().toString().length()==0)
				 {
					 tvModelNumberValue.setText("");
					 tvManufacturingLocationValue.setText("");
					 tvDateOfManufacturingValue.setText("");
				 }
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		// UOM spinner
		List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "UOM_Odometer");
		uomSpinner = (Spinner) v.findViewById(R.id.unitOfMeasureSpinner);
		
		Button unitOfMeasureSpinnerArrow = (Button) v.findViewById(R.id.unitOfMeasureSpinnerArrow);
		unitOfMeasureSpinnerArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uomSpinner.performClick();
			}
		});
		
		if (labelsFromDB != null && labelsFromDB.size() > 0) {
			int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
			// One slot larger than the catalog so index 0 is the blank choice; e.g. 2 catalog
			// entries give arrays of length 3 with entries at 1 and 2.
			uomCodes = new String[size+1];
			uomNames = new String[size+1];
			uomCodes[0] = "";
			uomNames[0] = "";
			
			for (int i = 0; i < size; i++) {
				uomCodes[i+1] = labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode();
				uomNames[i+1] = labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName();
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_small, uomNames);
			uomSpinner.setAdapter(adapter);
		}
		
		machineTypeSpinner = (Spinner) v.findViewById(R.id.machineTypeSpinner);
		machineTypeSpinner.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				machineTypeTouched = true;
				return false;
			}
		});
		
		// A draft stored under id 1111 exists when the user returns from a lookup screen; its
		// first entry restores the selections below.
		if(MainActivity.getMainActivityInstance().getForm("1111")!=null)
		     tempForm=MainActivity.getMainActivityInstance().getForm("1111");
		

		// Categories are fetched once per fragment instance. On a recreated view the existing list
		// is reattached and either the stored category is reselected by matching display names,
		// or, without a draft, the only category is preselected.
		if (mMachineTypeList == null) {
			getAgcoCategories();
		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(),R.layout.simple_spinner_item_small, mMachineTypeList);
			machineTypeSpinner.setAdapter(adapter);
			if(this.tempForm != null && this.tempForm[0]!=null){
				if(this.tempForm[0].getInspectionEquipments().get(0).getEquipmentCategory()!=null)
	            for (int i = 0; i < mMachineTypeList.length; i++) 
	            	if (mMachineTypeList[i].equals(this.tempForm[0].getInspectionEquipments().get(0).getEquipmentCategory())) {
						machineTypeSpinner.setSelection(i);
						break;
	             }
		}else{	
			
			// Deferred with post so the selection runs after the current layout pass; length 2
			// means one real category besides the blank, which is then chosen.
			machineTypeSpinner.post(new Runnable() {
	             public void run() {
	            	 if (mMachineTypeList.length == 2)
		     			 machineTypeSpinner.setSelection(1);
		     		 else
		     			 machineTypeSpinner.setSelection(0);

	             }
	          });
		}

		}
		
		// A forms list from an earlier reply is rebuilt into the new spinner.
		if (pdiFormList != null) {
			updateAgcoFormsList(pdiFormList);
		}
		// Applies a serial picked on the serial list screen once, taking the value from the row's
		// attribute at index 1.
		if ((mSelectedSerialIndex >= 0)
				&& (AgcoSerialNumberFragment.mSerialList != null)) {

			if (AgcoSerialNumberFragment.mSerialList.get(mSelectedSerialIndex).getAttributes()[1]
					.getValue() != null) {
				tvSerialNumberValue.setText(AgcoSerialNumberFragment.mSerialList
						.get(mSelectedSerialIndex).getAttributes()[1].getValue());
				mSelectedSerialIndex = -1;
			}
		}
			// With a draft the fields are restored from it, which also reruns the model lookup;
			// otherwise dealer data is requested, and its reply loads the inspection types.
			if(this.tempForm != null && tempForm[0] != null)
				setCacheData();
			else
				getUserInfo();
		
		inspectionTypeSpinner = (Spinner) v.findViewById(R.id.inspectionTypeSpinner);
		inspectionTypeSpinner.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				inspectionTypeTouched = true;
				return false;
			}
		});
		
		// Reattaches inspection types already loaded by an earlier view of this fragment.
		if (mTypeCatalogEntryNames != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					MainActivity.getInstance(),
					R.layout.simple_spinner_item_small, mTypeCatalogEntryNames);
			inspectionTypeSpinner.setAdapter(adapter);
		}
		
		// A user-made type change resets the form spinner to one blank item and requests forms for
		// the new type and category; programmatic selections leave the touch flag false and are
		// ignored.
		inspectionTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if (inspectionTypeTouched) {
					inspectionTypeTouched = false;
					String[] names={""};
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							MainActivity.getInstance(),
							R.layout.simple_spinner_item_small, names);
					formNameSpinner.setAdapter(adapter);
					getAgcoInspectionForms();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		Button inspectionTypeSpinnerArrow = (Button) v.findViewById(R.id.inspectionTypeSpinnerArrow);
		inspectionTypeSpinnerArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inspectionTypeSpinner.performClick();
			}
		});
		
		// machineType spinner
		machineTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Same reset and reload for a user-made category change; programmatic category
			// selections are ignored the same way.
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if (machineTypeTouched) {
					machineTypeTouched = false;
					String[] names={""};
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							MainActivity.getInstance(),
							R.layout.simple_spinner_item_small, names);
					formNameSpinner.setAdapter(adapter);
					getAgcoInspectionForms();
				}
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// Keeps uomName and the version row in step with the picked form. Position p above 0 reads
		// pdiFormList[p-1]; position 0 showing a name is the single-form case and reads
		// pdiFormList[0]'s last version; otherwise the first version of pdiFormList[0] is used.
		// Any failure, such as an empty list, is printed and leaves the unit and version row as
		// they were.
		formNameSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				try {
					
					int formIndex = AgcoNewInspectionFormFragment.this.formNameSpinner.getSelectedItemPosition();
					
					if (AgcoNewInspectionFormFragment.this.pdiFormList != null) {
			             // A first form with an empty code sends every position to the position-0
			             // branches below.
			             if(formIndex!=0&&!pdiFormList[0].getFormCode().equals("")){ 
			            	 // The last index comes from the size of the version-number list; e.g.
			            	 // three version numbers pick getVersions().get(2).
			            	 int ind = pdiFormList[(formIndex - 1)].getVersionNumbers().size() - 1;
			            	 AgcoNewInspectionFormFragment.this.uomName = pdiFormList[(formIndex - 1)].getVersions().get(ind).getUom();
			             }
			             else
			            	 if(formIndex==0&&!formNameSpinner.getSelectedItem().equals("")){
			            		 int ind = AgcoNewInspectionFormFragment.this.pdiFormList[0].getVersions().size() - 1;
			            		 AgcoNewInspectionFormFragment.this.uomName = AgcoNewInspectionFormFragment.this.pdiFormList[0].getVersions().get(ind).getUom();
			            	 }
					     else
				           	 AgcoNewInspectionFormFragment.this.uomName = AgcoNewInspectionFormFragment.this.pdiFormList[0].getVersions().get(0).getUom();
						
			             if(AgcoNewInspectionFormFragment.this.pdiFormList.length>0)
					       {
				                if(formIndex>0){
				                	layoutVersionNo.setVisibility(View.VISIBLE);
				                	if(pdiFormList[formIndex-1].getVersionNumbers()!=null&&pdiFormList[formIndex-1].getVersionNumbers().size()>0){
				                		int versionListSize=pdiFormList[formIndex-1].getVersionNumbers().size();
				                		tvVersionNumberValue.setText((CharSequence) pdiFormList[formIndex-1].getVersionNumbers().get(versionListSize-1));
				                	}
				                }
				                else if(formIndex==0&&formNameSpinner.getSelectedItem().equals(""))
				                	layoutVersionNo.setVisibility(View.GONE);
					       }
					       else{
					    	   layoutVersionNo.setVisibility(View.GONE);
					       }
					}					
					
					// The unit is preselected only when the spinner has one item or a real form is
					// picked and uomName is set; the loop does not stop, so the last display name
					// equal to uomName wins.
					if((formNameSpinner.getAdapter().getCount()==1 || formIndex!=0) && (AgcoNewInspectionFormFragment.this.uomName!=null && !AgcoNewInspectionFormFragment.this.uomName.equals("")))
				    {
				    	for(int i=0;i<uomNames.length;i++){
				    		if(uomNames[i].equals(AgcoNewInspectionFormFragment.this.uomName))
				               uomSpinner.setSelection(i);
				    	}
				   }
		
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		Button machineTypeSpinnerArrow = (Button) v
				.findViewById(R.id.machineTypeSpinnerArrow);
		machineTypeSpinnerArrow
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						machineTypeSpinner.performClick();
					}
				});
		
        // Today's date is shown in the display format until the user picks another.
        inspectionDateText = (TextView) v.findViewById(R.id.tvInspectionDateValue);
        setDate();
        inspectionDateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the static picker dialog; its choice goes straight into the static
                // inspectionDateText.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "timePicker");
            }
        });
  
        // A bundle left by the related-inspection flow turns this view into paired mode: the
        // carried form is parsed and the bundle cleared, so a later recreation does not enter
        // paired mode again.
        Bundle bundle = NewInspectionDataHandler.getInstance().getBundle();
		
		if(bundle != null && bundle.containsKey("IS_FROM_OTHER_INSPECTION") && bundle.getBoolean("IS_FROM_OTHER_INSPECTION") && bundle.getString("JSON_STRING")!=null) {
			IS_OTHER_INSPECTION = true;
			inspectionForm = new Gson().fromJson(bundle.getString("JSON_STRING"), InspectionForm.class);
			
			NewInspectionDataHandler.getInstance().setBundle(null);
		}
		
		// Populating the carried form also requests its forms; the related-inspection search runs
		// only with SHOW_TWO_PART_INSPECTION included.
		if(inspectionForm!=null) {
			populateData(inspectionForm);
			AccessControlManager instance = AccessControlManager.getInstance(); InspectionSpecs.getInstance();
			if(instance.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "SHOW_TWO_PART_INSPECTION")){
				
				checkForOtherInspectionType(inspectionForm);
			}
		} else {
			btnRelatedInspection.setVisibility(View.GONE);
		}
			
		// With related inspections known, it saves the draft locally, adds a placeholder for the
		// opposite type if none is listed, and opens the related list. Without them it copies
		// MainActivity's current form, swaps CUSTOMER_DELIVERY and ARRIVAL_CONDITION, clears
		// identity fields and the form code, and recreates this fragment in paired mode.
		btnRelatedInspection.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				if(homeListsString != null) {
					
					isSerial = true;
					doInspection();
					
					homeListsString = addOtherInspectionToList(homeListsString);
					
					RelatedInspectionListFragment relatedInspectionListFragment = new RelatedInspectionListFragment();
					Bundle bundle = new Bundle();
					bundle.putString("JSON_STRING", homeListsString);
					NewInspectionDataHandler.getInstance().setRelatedInspBundle(bundle);
					MainActivity.getMainActivityInstance().navigateToTabFragment(relatedInspectionListFragment);
					
				} else {
					InspectionForm tempInspectionFormObj = (MainActivity.getMainActivityInstance()).getInspectionForm();
					if (tempInspectionFormObj == null) tempInspectionFormObj = new InspectionForm();
					String tempInspectionFormString = new Gson().toJson(tempInspectionFormObj);
					// The Gson round trip yields a separate object, so the edits below leave
					// MainActivity's form untouched.
					InspectionForm inspectionFormObj = new Gson().fromJson(tempInspectionFormString, InspectionForm.class);
					// Only these two types are swapped; any other type is kept as it is.
					if(inspectionFormObj.getInspectionType()!=null && inspectionFormObj.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY"))
						inspectionFormObj.setInspectionType("ARRIVAL_CONDITION");
					else if(inspectionFormObj.getInspectionType()!=null && inspectionFormObj.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION"))
						inspectionFormObj.setInspectionType("CUSTOMER_DELIVERY");
					// Status goes back to Draft and the id, inspection code and form code are
					// cleared, so only equipment, requestor and type carry over and a form must be
					// chosen again.
					inspectionFormObj.setInspectionStatus("Draft");
					inspectionFormObj.setId(null);
					inspectionFormObj.setInspectionCode(null);
					// A missing form instance or definition is created so the form-code reset
					// below has a target.
					if(inspectionFormObj.getFormInstance()==null)
						inspectionFormObj.setFormInstance(new FormInstance());
					if(inspectionFormObj.getFormInstance().getFormDefinition()==null)
						inspectionFormObj.getFormInstance().setFormDefinition(new FormDefinition());
					inspectionFormObj.getFormInstance().getFormDefinition().setFormCode(null);
					
					String inspectionFormString = new Gson().toJson(inspectionFormObj);
					
					Bundle bundle = getArguments();
					if (bundle == null) {
						bundle = new Bundle();
					}
					
					bundle.putBoolean("IS_FROM_OTHER_INSPECTION", true);
					bundle.putString("JSON_STRING", inspectionFormString);
					
					// The bundle travels through NewInspectionDataHandler because refreshFragment
					// recreates the view, and onCreateView reads it back before clearing it.
					NewInspectionDataHandler.getInstance().setBundle(bundle);
					NavigationHandler activity = NavigationHandler.getInstance();
					activity.refreshFragment(getFragmentManager(), getFragmentManager().beginTransaction());
				}
			}
			
		});

		// Opens the report dialog only after the mandatory checks pass and assignValueToObj has
		// built tempInspectionForm; clearing it first means a failed build leaves it null and no
		// dialog appears.
		tvErrorSerialReportPending.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
            if(isValidForm()) {
				tempInspectionForm = null;
				assignValueToObj();
				
				if(tempInspectionForm != null)
				      showAddAttachmentDialog();
            }
			}
		});
		// Runs after the carried-form branch, so with SHOW_TWO_PART_INSPECTION included the button
		// is shown even when no carried form exists, and hidden otherwise.
		AccessControlManager instance = AccessControlManager.getInstance(); InspectionSpecs.getInstance();
		if(instance.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "SHOW_TWO_PART_INSPECTION"))
		     btnRelatedInspection.setVisibility(View.VISIBLE);
		else
			btnRelatedInspection.setVisibility(View.GONE);
		
// Searches contacts by the text typed in the contact field; the result arrives with request code
// 1013.
contactSearchIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(tvContactValue.getText()!=null){
					getContactInfo(tvContactValue.getText().toString());
				}
				
			}
		});
// Searches with the inspector field's text; setting isInspectedByLookup first makes the result
// arrive with request code 31016 and fill the inspector field.
inspectedBySearchIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(tvContactValue.getText()!=null){
					isInspectedByLookup=true;
					getContactInfo(tvPDIInspectorValue.getText().toString());
				}
			}
		});

		return v;
	}

	/**
	 * Static nested dialog fragment so the platform can recreate it; it writes the picked date
	 * straight into the static inspectionDateText, formatted through getDate.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle arg0) {
            // Use current date as the default date in the picker.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
        }

        /**
         * The picker's month is zero-based, so 1 is added, and month and day are padded to two
         * digits to build the MM-dd-yyyy text getDate expects; e.g. month 0 and day 5 become "01"
         * and "05".
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            DecimalFormat mFormat = new DecimalFormat("00");
            mFormat.format(Double.valueOf(year));
            String dateString = mFormat.format(Double.valueOf(Integer.toString(month + 1))) + "-" + mFormat.format(Double.valueOf(Integer.toString(day))) + "-" + Integer.toString(year);
            String outDate = getDate(dateString);
            inspectionDateText.setText(outDate);
        }
    }

    /**
     * Overridden with an empty body, so this screen loads no country list.
     */
    @Override
    public void getCountries() {

    }

    /**
     * Copies a carried-over form into the views: requestor code, name and address, phone, type and
     * category matched by code, serial, model, engine serial, location name, manufacture date,
     * unit, usage, contact, email, inspector and date. It also requests forms for the selections
     * just made. An exception is printed and stops filling at the point it was thrown.
     */
    public void populateData(InspectionForm inspectionForm) {
        if (inspectionForm != null) {
            try {
                if(inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getCode()!=null)
                {
                    tvDealerCodeValue.setText(inspectionForm.getRequestor().getCode());
                }
                SpannableStringBuilder builder =new SpannableStringBuilder();
                String dBAAddress = null, dBAName = null;

                if (inspectionForm != null && inspectionForm.getRequestor()!=null) {
                    dBAName = inspectionForm.getRequestor().getName();
                    // A missing name or the literal text null becomes empty, then a newline
                    // separates it from the address.
                    if (dBAName == null || dBAName.trim().equals("null")) {
                        dBAName = "";
                    }
                    dBAName += "\n";
                    SpannableString dbaSPstr= new SpannableString(dBAName);
                    // The name is drawn in red and the address after it in black, both in one
                    // spannable text.
                    dbaSPstr.setSpan(new ForegroundColorSpan(Color.RED), 0, dBAName.length(), 0);
                    builder.append(dbaSPstr);
                }
                if (inspectionForm != null && inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getRequestorAddress() != null) {
                    // Address parts are joined with newlines, except state and zip, which follow
                    // with a comma; e.g. address1 A, city C and state S give "A\nC, S".
                    if (inspectionForm.getRequestor().getRequestorAddress().getAddress1() != null)

                        dBAAddress = inspectionForm.getRequestor().getRequestorAddress().getAddress1();

                    if (inspectionForm.getRequestor().getRequestorAddress().getAddress2() != null)

                        dBAAddress = dBAAddress + "\n" + inspectionForm.getRequestor().getRequestorAddress().getAddress2();

                    if (inspectionForm.getRequestor().getRequestorAddress().getCity() != null)

                        dBAAddress = dBAAddress + "\n" + inspectionForm.getRequestor().getRequestorAddress().getCity();


                    if (inspectionForm.getRequestor().getRequestorAddress().getState() != null && inspectionForm.getRequestor().getRequestorAddress().getState().getName() != null)

                        dBAAddress = dBAAddress + ", " + inspectionForm.getRequestor().getRequestorAddress().getState().getName();


                    if (inspectionForm.getRequestor().getRequestorAddress().getZip() != null)

                        dBAAddress = dBAAddress + ", " + inspectionForm.getRequestor().getRequestorAddress().getZip();


                    if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null && inspectionForm.getRequestor().getRequestorAddress().getCountry().getName() != null)

                        dBAAddress = dBAAddress + "\n" + inspectionForm.getRequestor().getRequestorAddress().getCountry().getName();

                }
                // The literal text null is treated as no address before the black span is built.
                if (dBAAddress != null || dBAName != null) {
                    if (dBAAddress == null || dBAAddress.equals("null")) {
                        dBAAddress = "";
                    }
                    SpannableString address = new SpannableString(dBAAddress);
                    address.setSpan(new ForegroundColorSpan(Color.BLACK), 0, dBAAddress.length(), 0);
                    builder.append(address);

                    tvDealerAddressValue.setText(builder, TextView.BufferType.SPANNABLE);
                }

                // Only the first phone of the address is shown.
                if (inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getRequestorAddress() != null && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones() != null && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().size() > 0) {
                    tvPhoneNumberValue.setText(inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue());
                }
                // Type is matched by code against the loaded codes, so nothing is selected while
                // inspection types are not yet loaded.
                if (inspectionForm.getInspectionType() != null && mTypeCatalogEntryCodes != null && mTypeCatalogEntryCodes.length > 0)
                    for (int i = 0; i < mTypeCatalogEntryCodes.length; i++) {
                        if (mTypeCatalogEntryCodes[i] != null && mTypeCatalogEntryCodes[i].equals(inspectionForm.getInspectionType())) {
                            inspectionTypeSpinner.setSelection(i);
                            break;
                        }
                    }


                if (inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null && mMachineTypeCodesList != null && mMachineTypeCodesList.length > 0) {
                    // Starts at 1 to skip the blank entry; the comparison ignores case.
                    for (int i = 1; i < mMachineTypeCodesList.length; i++) {
                        if (mMachineTypeCodesList[i] != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory().equalsIgnoreCase(mMachineTypeCodesList[i])) {
                            machineTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                // Requests the forms list for the type and category just selected; the reply comes
                // later through the receiver and rebuilds the form spinner.
                getAgcoInspectionForms();
                if (inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0) {
                    if (inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null) {
                        tvSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());
                    }
                    if (inspectionForm.getInspectionEquipments().get(0).getEquipmentModel() != null) {
                        tvModelNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentModel());
                    }



                    // The engine serial is stored in the equipment extension's first value slot.
                    if (inspectionForm.getInspectionEquipments().get(0).getExtension() != null && inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value() != null) {
                        tvEngineSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value());
                    }
                                   // The code from the mfgLocationCode attribute is translated
                                   // into its name through the local ManufactLocation catalog; an
                                   // unknown code leaves the field as it was.
                                   if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size() > 0){
                        List<InspectionFormEquipmentAttribute> inspectionFormEquipmentAttributeList = inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes();
                        String manufactureLocationCode = "";
                        for (int i = 0; i < inspectionFormEquipmentAttributeList.size(); i++) {
                            if (inspectionFormEquipmentAttributeList.get(i) != null && inspectionFormEquipmentAttributeList.get(i).getAttributeCode().equals("mfgLocationCode")) {
                                manufactureLocationCode = inspectionFormEquipmentAttributeList.get(i).getAttributeValue();
                                break;
                            }
                        }
                        if (manufactureLocationCode != null && !manufactureLocationCode.equals("")) {
                            List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "ManufactLocation");
                            if (labelsFromDB != null && labelsFromDB.size() > 0) {
                                int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
                                for (int i = 0; i < size; i++) {
                                    if (labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(manufactureLocationCode)) {
                                        tvManufacturingLocationValue.setText(labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The manufacture date is shown as stored in the dateOfMFG attribute, without
                    // reformatting.
                    if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size() > 0) {
                        List<InspectionFormEquipmentAttribute> inspectionFormEquipmentAttributeList = inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes();
                        for (int i = 0; i < inspectionFormEquipmentAttributeList.size(); i++) {
                            if (inspectionFormEquipmentAttributeList.get(i) != null && inspectionFormEquipmentAttributeList.get(i).getAttributeCode().equals("dateOfMFG")) {
                                tvDateOfManufacturingValue.setText(inspectionFormEquipmentAttributeList.get(i).getAttributeValue());
                                break;
                            }
                        }
                    }


                    // Unit codes are compared ignoring case from index 1, skipping the blank
                    // entry.
                    if (inspectionForm.getInspectionEquipments().get(0).getUom() != null && uomCodes != null && uomCodes.length > 0) {
                        for (int i = 1; i < uomCodes.length; i++) {
                            if (inspectionForm.getInspectionEquipments().get(0).getUom().equalsIgnoreCase(uomCodes[i])) {
                                uomSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    if (inspectionForm.getInspectionEquipments().get(0).getUsage() != null) {
                        tvMachineUsageValue.setText(inspectionForm.getInspectionEquipments().get(0).getUsage());
                    }
                }
                if (inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getRequestorContact() != null && inspectionForm.getRequestor().getRequestorContact().getContactName() != null) {
                    tvContactValue.setText(inspectionForm.getRequestor().getRequestorContact().getContactName());
                }
                if (inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getRequestorContact() != null && inspectionForm.getRequestor().getRequestorContact().getEmail() != null) {
                    tvEmailValue.setText(inspectionForm.getRequestor().getRequestorContact().getEmail());
                }

                if (inspectionForm.getInspectedBy() != null) {
                    tvPDIInspectorValue.setText(inspectionForm.getInspectedBy());
                }
                // The inspection date is shown as stored, replacing today's date set earlier.
                if (inspectionForm.getInspectionDate() != null) {
                    inspectionDateText.setText(inspectionForm.getInspectionDate());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces each field label with its localized value followed by a colon when the localization
     * lookup returns non-null; otherwise the layout text stays.
     */
    public void displayLocalizationLabels(View v) {
        TextView tvDealerCode = (TextView) v.findViewById(R.id.tvDealerCode);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspLocation)) != null)
            tvDealerCode.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspLocation)) + ":");


        TextView tvDealerAddress = (TextView) v.findViewById(R.id.tvDealerAddress);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Dealer_Name)) != null)
            tvDealerAddress.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Dealer_Name)) + ":");


        TextView tvPhoneNumber = (TextView) v.findViewById(R.id.tvPhoneNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Phone)) != null)
            tvPhoneNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Phone)) + ":");


        TextView tvRegion = (TextView) v.findViewById(R.id.tvRegion);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Region)) != null)
            tvRegion.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Region)) + ":");

        TextView tvPdiNumber = (TextView) v.findViewById(R.id.tvPdiNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_PDI_Number)) != null)
            tvPdiNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_PDI_Number)) + ":");


        TextView tvInspectionType = (TextView) v.findViewById(R.id.tvInspectionType);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_FormType)) != null)
            tvInspectionType.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_FormType)) + ":");


        TextView tvMachineType = (TextView) v.findViewById(R.id.tvMachineType);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Category)) != null)
            tvMachineType.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Category)) + ":");


        TextView tvInspectionDate = (TextView) v.findViewById(R.id.tvInspectionDate);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspectionDate)) != null)
            tvInspectionDate.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspectionDate)) + ":");


        TextView tvFormName = (TextView) v.findViewById(R.id.tvFormName);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Form_Name)) != null)
            tvFormName.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Form_Name)) + ":");


        TextView tvSerialNumber = (TextView) v.findViewById(R.id.tvSerialNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_ProductSerial)) != null)
            tvSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_ProductSerial)) + ":");


        TextView tvModelNumber = (TextView) v.findViewById(R.id.tvModelNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Model)) != null)
            tvModelNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Model)) + ":");


        TextView tvEngineSerialNumber = (TextView) v.findViewById(R.id.tvEngineSerialNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Engine_Serial_Number)) != null)
            tvEngineSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Engine_Serial_Number)) + ":");


        TextView tvManufacturingLocation = (TextView) v.findViewById(R.id.tvManufacturingLocation);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Manufacture_Location)) != null)
            tvManufacturingLocation.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Manufacture_Location)) + ":");


        TextView tvDateOfManufacturing = (TextView) v.findViewById(R.id.tvDateOfManufacturing);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Date_of_Manufacture)) != null)
            tvDateOfManufacturing.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Date_of_Manufacture)) + ":");

        TextView tvUnitOfMeasure = (TextView) v.findViewById(R.id.tvUnitOfMeasure);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Unit_of_Measure)) != null)
            tvUnitOfMeasure.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Unit_of_Measure)) + ":");


        TextView tvMachineUsage = (TextView) v.findViewById(R.id.tvMachineUsage);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Machine_Usage)) != null)
            tvMachineUsage.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Machine_Usage)) + ":");


        TextView tvContact = (TextView) v.findViewById(R.id.tvContact);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_DealerContact)) != null)
            tvContact.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_DealerContact)) + ":");


        TextView tvEmail = (TextView) v.findViewById(R.id.tvEmail);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_DealerMail)) != null)
            tvEmail.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_DealerMail)) + ":");


        TextView tvPDIInspector = (TextView) v.findViewById(R.id.tvPDIInspector);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspectedBy)) != null)
            tvPDIInspector.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspectedBy)) + ":");


        TextView textComments = (TextView) v.findViewById(R.id.textComments);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_External_Comments)) != null)
            textComments.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_External_Comments)) + ":");


        TextView tvVersionNumber = (TextView) v.findViewById(R.id.tvVersionNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Version)) != null)
            tvVersionNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Version)) + ":");


    }

    /**
     * Appends a red asterisk to the type, category and form labels by passing the current label
     * text plus a font tag through Html.fromHtml.
     */
    public void setMandatoryFields(View v) {

        String requiredIndication = "<font color='#EE0000'>*</font>";


        TextView tvInspectionType = (TextView) v.findViewById(R.id.tvInspectionType);
        tvInspectionType.setText(Html.fromHtml(tvInspectionType.getText().toString() + requiredIndication));


        TextView tvMachineType = (TextView) v.findViewById(R.id.tvMachineType);
        tvMachineType.setText(Html.fromHtml(tvMachineType.getText().toString() + requiredIndication));

        TextView tvFormName = (TextView) v.findViewById(R.id.tvFormName);
        tvFormName.setText(Html.fromHtml(tvFormName.getText().toString() + requiredIndication));

    }

	/**
	 * Shows today's date: month (zero-based from Calendar, so plus 1) and day are padded to two
	 * digits, joined as MM-dd-yyyy and converted by getDate, so outputFormat must already be set.
	 */
	public void setDate() {
		Calendar localCalendar = Calendar.getInstance();
		int year = localCalendar.get(Calendar.YEAR);
		int month = localCalendar.get(Calendar.MONTH);
		int day = localCalendar.get(Calendar.DAY_OF_MONTH);
		DecimalFormat mFormat = new DecimalFormat("00");
		mFormat.format(Double.valueOf(year));
		String output = mFormat
				.format(Double.valueOf(Integer.toString(month + 1)))
				+ "-"
				+ mFormat.format(Double.valueOf(Integer.toString(day)))
				+ "-"
				+ Integer.toString(year);
		String outDate = getDate(output);
		inspectionDateText.setText(outDate);
	}


	/**
	 * Dispatches results by request code: 0 crops the captured image, 2 processes the cropped
	 * file, 1004 applies a serial lookup, 1006 a scanned barcode, 10001 an attachment, 1013 a
	 * contact and 31016 an inspector.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			// The image to crop is taken from getOutputMediaFileUri, not from the returned intent.
			imageFileUri = getOutputMediaFileUri();
			perform_crop(imageFileUri);
		} else if (requestCode == 2) {
			// Deleting the old result file first keeps AgcoAsyncProcessTask from finding a
			// previous result; a missing file is ignored.
			imageFilePath = mCropImagedUri.getPath();
			try {
				MainActivity.getInstance().deleteFile(resultUrl);
			} catch (Exception e) {

			}
			new AgcoAsyncProcessTask(AgcoNewInspectionFormFragment.this, "New")
			.execute(imageFilePath, resultUrl);
		} else if(requestCode == 1004) {

			// The serial selection and model lookup run only when FEATURE_AGCO_CLIENT is included,
			// and the model lookup reads the serial field after it has been updated.
			if (resultCode == Activity.RESULT_OK) {
				// The chosen row arrives as HomeList JSON under item_selected.
				HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),
								"FEATURE_AGCO_CLIENT")) {
					setSerialSelectionUpdateForWebServiceLookup(homeListItem);
					getAgcoModel(tvSerialNumberValue.getText().toString());	
				}
			}
			// 0 equals Activity.RESULT_CANCELED: backing out of the lookup still runs the model
			// lookup for a non-empty typed serial, whether or not FEATURE_AGCO_CLIENT is included.
			if (resultCode == 0) {
				if (tvSerialNumberValue.getText() != null && tvSerialNumberValue.getText().toString().trim().length() > 0) {
					getAgcoModel(tvSerialNumberValue.getText().toString());
				}
			}
		} else if (requestCode == 1006) { // Barcode Scanner Status Code
			// A scan result without data is ignored; cancelled scans show the failure text carried
			// in the intent.
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					String barcodeString = data.getStringExtra("barcodeString");
					tvSerialNumberValue.setText(barcodeString);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					String msg = data.getStringExtra("failure");
					InspectionSpecs.getInstance();
					Toast.makeText(InspectionSpecs.getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == 10001) { // Attachment Picker

			// A picked file arrives as intent data; no data means a photo was taken, which is read
			// from the URI AttachmentManager prepared.
			if(resultCode==Activity.RESULT_OK){
				if (data != null) {
					AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), data,new AttachmentListener() {


						@Override
						public void onAttachmentFetchingStarted() {

						}

						@Override
						public void onAttachmentFetchingCompleted(
								AttachmentDetails attachmentDetails) {
							// Files whose reported size is under 50 are uploaded; larger ones show
							// the size warning with that same value.
							if (attachmentDetails.getFileSize() < 50) {
								uploadAttachment(
										attachmentDetails.getFile_path(),
										attachmentDetails.getBytes(),
										attachmentDetails.getFileName(),
										attachmentDetails.getFileExtension());
							} else {
								Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(), attachmentDetails.getFileSize());
							}

						}
					});
				}
				// data == null : its a takePhoto
				else {
					AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(),AttachmentManager.getInstance().getMakePhotoUri(), new AttachmentListener() {

						@Override
						public void onAttachmentFetchingStarted() {

						}

						@Override
						public void onAttachmentFetchingCompleted(
								AttachmentDetails attachmentDetails) {
							if (attachmentDetails.getFileSize() < 50) {
								uploadAttachment(
										attachmentDetails.getFile_path(),
										attachmentDetails.getBytes(),
										attachmentDetails.getFileName(),
										attachmentDetails.getFileExtension());
							} else {

								Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(), attachmentDetails.getFileSize());
							}
						}
					});
				}

			}

		}  else if(requestCode==1013){
			if (resultCode == Activity.RESULT_OK) {
				// The chosen row's cnt_ attributes fill contact name and email.
				HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);

				setContactInfo(homeListItem);
			}
		}  else if(requestCode==31016){

			if (resultCode == Activity.RESULT_OK) {
				HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);

				setInspectedByInfo(homeListItem);
			}
			// Clears the lookup flag once the lookup returns, whether a person was picked or not.
			isInspectedByLookup=false;
			if (resultCode == 0) {
				isInspectedByLookup=false;
			}
		}
	}

	/**
	 * Fills the inspector field from the cnt_FirstName attribute of the chosen row; with no such
	 * attribute the field is cleared, and a malformed row is printed and leaves it unchanged.
	 */
	private void setInspectedByInfo(HomeList homeListItem) {
		try {
			Attributes[] attributes = homeListItem.getAttributes();
			String firstName = "";

			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();


				switch (name) {
				case "cnt_FirstName":
					firstName = value;
					break;				


				}
			}
			tvPDIInspectorValue.setText(firstName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills email and contact name from the cnt_Email and cnt_FirstName attributes; a missing
	 * attribute clears its field.
	 */
	private void setContactInfo(HomeList homeListItem) {
		try {
			Attributes[] attributes = homeListItem.getAttributes();
			String email = "", firstName = "";

			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();


				switch (name) {
				case "cnt_Email":
					email = value;
					break;
				case "cnt_FirstName":
					firstName = value;
					break;				

				}
			}
			tvEmailValue.setText(email);
			tvContactValue.setText(firstName);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the file through BitmapManager. On SUCCESS the first returned item becomes
	 * uploadFile and the dialog shows its name; a failure status, a missing status or an exception
	 * clears uploadFile and the shown name so Submit cannot send an earlier file.
	 */
	public void uploadAttachment(String filepath, byte[] bytes,
			final String fileName, final String fileExtension) {
		BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {

			@Override
			public void onBitmapUploadTaskStarted() {
			}

			@Override
			public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
				try {
					Gson gson = new Gson();
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null && mizeResponse.getMeta()
								.getStatus() != null) {
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems() != null) {

									String jsonString = gson.toJson(mizeResponse
											.getItems());
									// Only the first item of the response is kept.
									jsonString = new JSONArray(jsonString)
									.getJSONObject(0).toString();

									uploadFile = new Gson().fromJson(
											jsonString, MZUploadFile.class);
									String fileExtension = FilenameUtils
											.getExtension(uploadFile.getGeneratedFileName());

									// Shows the user's file name with the generated file's
									// extension; e.g. name "photo" and a generated "a.jpg" show
									// "photo.jpg".
									tvImageName.setText(fileName + "."
											+ fileExtension);

								}
							}

							else {
								tvImageName.setText("");
								uploadFile = null;
								// On a failure status the shared handler presents the meta
								// messages.
								InspectionActionHandler
								.getInstance()
								.handleFailureData(
										mizeResponse.getMeta());

							}
						}
						else {

							tvImageName.setText("");
							uploadFile = null;

							InspectionSpecs.getInstance();
							// A reply with no status at all is shown as a generic upload failure.
							Toast.makeText(
									InspectionSpecs
									.getActivityInstance(),
									R.string.FILE_UPLOAD_FAILURE_MSG,
									Toast.LENGTH_LONG).show();
						}

					}

				} catch (Exception e) {

					tvImageName.setText("");
					uploadFile = null;
					e.printStackTrace();
				}

			}
		};

		BitmapManager bitmapManager = new BitmapManager(
				MainActivity.getInstance());


		bitmapManager.uploadBitmap(MainActivity.getInstance(),
				filepath, fileName, fileExtension, bitmapUploadListener);

	}



	/**
	 * Starts the platform crop activity for imageFileUri, not the uri argument, asking for a 1:1
	 * aspect, a 200 by 100 output and a new CROP_ file as output; the result returns with request
	 * code 2. Returns false when there is no image, or shows a toast and returns false when
	 * launching fails.
	 */
	@Override
	public boolean perform_crop(Uri uri) {
		boolean isCropPerformed = true;
		try {
			if (imageFileUri != null) {
				//call the standard crop action intent (the user device may not support it)
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				//indicate image type and Uri
				cropIntent.setDataAndType(imageFileUri, "image/*");
				//set crop properties
				cropIntent.putExtra("crop", "true");
				//indicate aspect of desired crop
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				//indicate output X and Y
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra("outputX", 200);
				cropIntent.putExtra("outputY", 100);
				//retrieve data on return
				cropIntent.putExtra("return-data", false);


				// The output file is created empty in advance so the crop activity has an existing
				// target.
				File file = this.createNewFile("CROP_");
				try {
					file.createNewFile();
				} catch (IOException e) {
					Log.e("io", e.getMessage());
				}

				mCropImagedUri = Uri.fromFile(file);


				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
				//start the activity - we handle returning in onActivityResult
				startActivityForResult(cropIntent, 2);
			} else {
				isCropPerformed = false;
			}
		} catch (Exception anfe) {

			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(MainActivity.getInstance(), errorMessage,
					Toast.LENGTH_SHORT);
			toast.show();
			isCropPerformed = false;
		}
		return isCropPerformed;
	}

	/**
	 * Returns a file in the mypics folder of external storage named prefix plus current
	 * milliseconds plus .jpg, e.g. CROP_ and 12345 give CROP_12345.jpg; a null or empty prefix
	 * becomes IMG_. The folder is created when missing, and an existing file of that name is
	 * replaced by an empty one.
	 */
	private File createNewFile(String prefix) {
		if (prefix == null || "".equalsIgnoreCase(prefix)) {
			prefix = "IMG_";
		}
		File newfile;
		final File sdDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/mypics/");
		if (!sdDirectory.exists()) {
			if (sdDirectory.mkdir()) {
				final String p = sdDirectory.getAbsolutePath() + " directory created";
				Log.d(MainActivity.getInstance().getClass().getName(), p);
			}
		}
		newfile = new File(sdDirectory, prefix + System.currentTimeMillis() + ".jpg");
		if (newfile.exists()) {
			newfile.delete();
			try {
				newfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return newfile;
	}

	/**
	 * Builds the model lookup request from the selected inspection type, category and the serial
	 * field's text (not the argument) and posts it; the reply comes through the get_model_others
	 * broadcast. Without a chosen type, loaded types or a category selection it shows the
	 * mandatory-fields dialog and sends nothing.
	 */
	private void getAgcoModel(String serialNumber) {
		int pos=inspectionTypeSpinner.getSelectedItemPosition();

		if(inspectionTypeSpinner.getSelectedItemPosition()==0||
				mTypeCatalogEntryCodes==null||machineTypeSpinner.getSelectedItem()==null)
		{
			MizeUtil.showDialog(MainActivity.getInstance(), "Please fill all the mandatory fields(*)");
			return  ;
		}

		String selectedInspectionType="";
		// A spinner with no selection reports -1, which passes the check above and leaves the type
		// empty.
		if(pos>=0){
			selectedInspectionType=mTypeCatalogEntryCodes[pos];}

		JsonObject mainObj=new JsonObject();
		mainObj.addProperty("inspectionType", selectedInspectionType);
		JsonArray inspectionEquipments=new JsonArray();
		JsonObject inspectionEquimentObj=new JsonObject();
		inspectionEquimentObj.addProperty("equipmentSerial",tvSerialNumberValue.getText().toString());
		inspectionEquimentObj.addProperty("equipmentModel", "");
		inspectionEquimentObj.addProperty("equipmentBrand", "AGCO");
		inspectionEquimentObj.addProperty("equipmentName", "");
		// Category is added only when the spinner position maps to a non-null code; position 0
		// sends the blank code.
		if((mMachineTypeCodesList!=null&&machineTypeSpinner!=null&&machineTypeSpinner.getSelectedItemPosition()>=0)&&mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()]!=null){
			inspectionEquimentObj.addProperty("equipmentCategory",mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()]);
		}
		inspectionEquimentObj.addProperty("engineSerial", "");
		inspectionEquimentObj.addProperty("usage", "");
		inspectionEquimentObj.addProperty("uom", "");
		// mfgLocationCode and dateOfMFG named here are the attribute codes updateData looks for in
		// the reply.
		JsonObject extension=new JsonObject();
		extension.addProperty("extn02Code", "warrantyModelCode");
		extension.addProperty("extn03Code", "mfgLocationCode");
		extension.addProperty("extn04Code", "dateOfMFG");
		extension.addProperty("extn03Value", "BVS");
		inspectionEquimentObj.add("extension", extension);
		// Owner and address blocks are sent with empty strings throughout.
		JsonObject equipmentOwner=new JsonObject();
		equipmentOwner.addProperty("code", "");
		equipmentOwner.addProperty("typeCode", "");
		equipmentOwner.addProperty("name", "");
		JsonObject ownerAddress=new JsonObject();
		ownerAddress.addProperty("type", "");
		ownerAddress.addProperty("address1", "");
		ownerAddress.addProperty("address2", "");
		ownerAddress.addProperty("address3", "");
		ownerAddress.addProperty("city", "");
		ownerAddress.addProperty("zip", "");
		JsonObject stateObj=new JsonObject();
		stateObj.addProperty("name","");
		stateObj.addProperty("code","");
		JsonObject countryObj=new JsonObject();
		countryObj.addProperty("code","");
		countryObj.addProperty("name","");
		countryObj.addProperty("code3","");
		ownerAddress.add("state", stateObj);
		ownerAddress.add("country", countryObj);
		equipmentOwner.add("ownerAddress", ownerAddress);
		inspectionEquimentObj.add("equipmentOwner", equipmentOwner);
		inspectionEquipments.add(inspectionEquimentObj);
		mainObj.add("inspectionEquipments", inspectionEquipments);
		System.out.println("main object"+mainObj);
		// No callback here; the result is dispatched by the receiver registered in registerBR.
		new GetModelAsyncTaskPost(MainActivity.getInstance(),mainObj.toString()).
		executeOnExecutor(MizeAsyncTask.THREAD_POOL);


	}

	/**
	 * Requests the business entity for the stored CODE and TYPECODE preferences; offline nothing
	 * is sent. On success it stores businessEntity, fills the header unless IS_OTHER_INSPECTION,
	 * and loads or reattaches the inspection types.
	 */
	private void getUserInfo() {
		String typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		String code = MainActivity.getMainActivityInstance().getPreference("CODE");

		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("typeCode", typeCode);


		if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
			new InspectionLocationNameAsyncTaskPost(MainActivity.getInstance(), bundle) {

				@Override
				public void onPostExecute(String jsonString) {
					String mReturnString = this.mReturnString;

					if (checkForSuccess()) {
						this.progress.dismiss();

						// Entry 0 is taken for the header, so an empty array throws inside
						// onPostExecute.
						businessEntity = new Gson().fromJson(mReturnString, BusinessEntity[].class);
						// In paired mode the header keeps the carried form's requestor set by
						// populateData.
						if (!IS_OTHER_INSPECTION) 
							updateUserInfo(businessEntity[0]);
						if(mTypeCatalogEntryNames==null){
							getInspectionTypes();
						}else{
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									MainActivity.getInstance(),
									R.layout.simple_spinner_item_small,
									mTypeCatalogEntryNames);
							inspectionTypeSpinner.setAdapter(adapter);
						}

					}

					else {
						Meta mResponse = new Gson().fromJson(mReturnString, Meta.class);
						// An empty reply yields no Meta from Gson and sends the request again; any
						// other failure goes to handleDeviceBlock.
						if (mResponse == null && mReturnString != null)
							getUserInfo();
						else {
							handleDeviceBlock(mReturnString);
						}
					}

				};

			}.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Uses categories stored as JSON in the MACHINE_TYPES preference when present; otherwise
	 * requests page 0, whose reply comes through the get_categories broadcast.
	 */
	private void getAgcoCategories() {
		String jsonString=MainActivity.getMainActivityInstance().getPreference("MACHINE_TYPES");
		if(jsonString!=null &&!jsonString.equals("")){
			updateCategoriesList(jsonString);


		}else{
			Bundle bundle = new Bundle();
			bundle.putString("pageIndex", "0");
			new CategoriesAsyncTaskPost(MainActivity.getInstance(), bundle).
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
	}

	/**
	 * Inspection types are loaded through the form-type cross-reference request.
	 */
	private void getInspectionTypes() {

		getFormTypeBasedonFormCategory();

	}
    private TextView tvPDIInspectorValueUnused;
    
    @Override
    public void updateUI(){
    }
    /**
     * Asks the cross-reference service for active FormType entries in the user's language and
     * country, filtered by form category (AdvancedInspection for the SB_ADVANCED_INSPECTION
     * source, PDI otherwise) and organization type. On success it fills the type arrays,
     * preselects the only type if there is one, and in paired mode reselects the carried type and
     * requests its forms. Offline nothing is sent.
     */
    private void getFormTypeBasedonFormCategory() {
        EntityXRefRequest entityRefObj = new EntityXRefRequest();
        entityRefObj.setType("FormType");
        entityRefObj.setIsActive("Y");
        SharedPreferences sharedPreferences = MainActivity.getInstance()
                .getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String languageCode=sharedPreferences.getString("LANG_CODE","");
        String countryCode=sharedPreferences.getString("COUNTRY_CODE","");
        Locale locale = new Locale();
        locale.setLanguageCode(languageCode);
        locale.setCountryCode(countryCode);
        entityRefObj.setLocale(locale);
        CriteriaList[] criteriaList = new CriteriaList[2];
        {
            CriteriaList criteriaList1 = new CriteriaList();
            criteriaList1.setType("FormCategory");

            if (InspectionSpecs.getInstance().selectedSrc
                    .equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
                criteriaList1.setValue("AdvancedInspection");
            } else {
                criteriaList1.setValue("PDI");
            }
            criteriaList[0] = criteriaList1;
        }
        {
            CriteriaList criteriaList2 = new CriteriaList();
            criteriaList2.setType("UserOrganizationType");
            String typecode=MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            // Without a TYPECODE preference the criterion is sent without a value.
            if (typecode != null) {
                criteriaList2.setValue(typecode);
            }
            criteriaList[1] = criteriaList2;
        }
        entityRefObj.setCriteriaList(criteriaList);
        String entityXRefJsonStr = new Gson().toJson(entityRefObj);
        if (ConnectionManager.getInstance().isInternetAvailable(
                MainActivity.getInstance())) {
            new GetFormTypeAsyncTaskPost(MainActivity.getInstance(),
                    entityXRefJsonStr) {
                @Override
                public void onPostExecute(String jsonString) {
                    String mReturnString = this.mReturnString;
                    if (checkForSuccess()) {
                        try {
                            progress.dismiss();

                            JSONObject jsonResult = new JSONObject(mReturnString);
                            EntityXRefResultList[] entityXRefResultList = new Gson()
                                    .fromJson(jsonResult.get("items").toString(),
                                            EntityXRefResultList[].class);
                            String resultListStr = new Gson()
                                    .toJson(entityXRefResultList[0]
                                            .getResultList());
                            if (resultListStr != null
                                    && resultListStr.length() > 0) {
                                // Names and codes come from the first result list; e.g. two
                                // results give arrays of length 3 with index 0 blank.
                                int size = entityXRefResultList[0]
                                        .getResultList().length;
                                mTypeCatalogEntryNames = new String[size + 1];
                                mTypeCatalogEntryCodes = new String[size + 1];

                                mTypeCatalogEntryNames[0] = "";
                                mTypeCatalogEntryCodes[0] = "";
                                for (int i = 0; i < size; i++) {
                                    mTypeCatalogEntryNames[i + 1] = entityXRefResultList[0]
                                            .getResultList()[i].getName();
                                    mTypeCatalogEntryCodes[i + 1] = entityXRefResultList[0]
                                            .getResultList()[i].getCode();
                                }
                                // initialize the adapters with starting types
                                setAdapterForInspectionTypeSpinner();
                                if (mTypeCatalogEntryNames.length == 2) {
                                    inspectionTypeSpinner.setSelection(1);
                                }
                                else{
                                    inspectionTypeSpinner.setSelection(0);

                                }
                                // Paired mode reselects the carried type by code and requests
                                // forms right away, since the type listener ignores programmatic
                                // selections.
                                if(IS_OTHER_INSPECTION)
                                {
                                    if(inspectionForm.getInspectionType()!=null && mTypeCatalogEntryCodes != null && mTypeCatalogEntryCodes.length>0)
                                    {
                                        for(int i=0;i<mTypeCatalogEntryCodes.length;i++)
                                        {
                                            if(mTypeCatalogEntryCodes[i]!=null && mTypeCatalogEntryCodes[i].equals(inspectionForm.getInspectionType()))
                                            {
                                                inspectionTypeSpinner.setSelection(i);
                                                getAgcoInspectionForms();
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        // Failure replies go to handleDeviceBlock; there is no retry here.
                        handleDeviceBlock(mReturnString);
                    }

                }
            }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }

    }

    /**
     * Resets the inherited isCategoriesAvailable flag each time the fragment is created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCategoriesAvailable=false;
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Inflates a menu whose action view is a Save text; tapping it runs doInspection, which
     * validates and posts the form unless isSerial is set.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
        MainActivity.getInstance().getMenuInflater().inflate(R.menu.agco_new_menu, menu1);
        View v = menu1.findItem(R.id.newItem).getActionView();
        TextView buttonSave = (TextView) v.findViewById(R.id.textViewNew);
        buttonSave.setText("Save");
        buttonSave.setTextColor(getResources().getColor(R.color.black));
        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save))!=null)
        {
            buttonSave.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
        }
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doInspection();

            }
        });

    }

    /**
     * Registers the receiver, shows the action bar, resets isSerial so leaving normally discards
     * the draft, clears any stored barcode when the serial is empty, and rereads the draft under
     * id 1111. The root view then takes focus and consumes key events whose action code is 3,
     * letting others through.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerBR();
        if(!InspectionSpecs.getInstance().activityInstance.getActionBar().isShowing()){
            InspectionSpecs.getInstance().activityInstance.getActionBar().show();
        }
        ApplicationContext.isTabSelected=true;
        isSerial = false;
        if(tvSerialNumberValue.getText().toString().equals(""))
            checkBarcode();
        if(tvSerialNumberValue!=null && tvSerialNumberValue.getText().toString()!=null && !tvSerialNumberValue.getText().toString().equals("")) {
            MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
        }
        if(MainActivity.getMainActivityInstance().getForm("1111")!=null)
        {
            tempForm=MainActivity.getMainActivityInstance().getForm("1111");
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == 3) {

                    return true ;

                }

                return false;
            }
        });


    }
    /**
     * Asks whether to restore the stored draft; OK rereads it and calls setCacheData, No only
     * closes the dialog.
     */
    public void showCacheAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                MainActivity.getInstance()).create();
        String strYes = getResources().getString(R.string.ok);
        String strNo= getResources().getString(R.string.no);
        alertDialog.setTitle("Info");
        alertDialog.setCancelable(false);

        if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance()
                .getResources().getString(R.string.dialog_cache_data))!=null && !LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance()
                .getResources().getString(R.string.dialog_cache_data)).equals(""))
            alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance()
                    .getResources().getString(R.string.dialog_cache_data)));

        else
            alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.dialog_cache_data));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        alertDialog.dismiss();
                        tempForm=MainActivity.getMainActivityInstance().getForm("1111");
                        setCacheData();

                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strNo,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        alertDialog.dismiss();

                    }
                });
        alertDialog.show();
    }


    /**
     * Copies the first entry of the stored draft into the views and redraws the remembered dealer
     * header, then reruns the model lookup for a non-empty serial. It reads mMachineTypeList,
     * uomCodes and the draft's equipment, extension, attributes and requestor contact without null
     * checks, so all must be present.
     */
    public void setCacheData(){
        if(tempForm!=null)
        {if(tempForm[0]!=null)
        {
            if(tempForm[0].getInspectionEquipments().get(0).getEquipmentCategory()!=null)
            {
                // Category and inspection type are matched by display name against the loaded
                // lists.
                for(int i=0;i<mMachineTypeList.length;i++)
                {
                    if(mMachineTypeList[i].equals(tempForm[0].getInspectionEquipments().get(0).getEquipmentCategory()))
                    {
                        machineTypeSpinner.setSelection(i);
                        break;
                    }
                }

            }
            if(tempForm[0].getInspectionType()!=null && mTypeCatalogEntryNames!=null)
            {
                for(int i=0;i<mTypeCatalogEntryNames.length;i++)
                {
                    if(mTypeCatalogEntryNames[i].equals(tempForm[0].getInspectionType()))
                    {
                        inspectionTypeSpinner.setSelection(i);
                        break;
                    }
                }

            }
            if(tempForm[0].getInspectionEquipments().get(0).getExtension().getExtn01Value()!=null)
                tvEngineSerialNumberValue.setText(tempForm[0].getInspectionEquipments().get(0).getExtension().getExtn01Value());
            if(tempForm[0].getInspectionEquipments().get(0).getEquipmentModel()!=null)
                tvModelNumberValue.setText(tempForm[0].getInspectionEquipments().get(0).getEquipmentModel());
            String locationCode=null;
            if(tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().size()>0)
            {
                for(int i=0;i<tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().size();i++)
                {
                    if(tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode"))
                    {
                        locationCode=tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue();
                        break;
                    }
                }
            }
            if(locationCode!=null && !locationCode.equals(""))
            {
                List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource
                        .getCatalogs(MainActivity.getInstance(), "ManufactLocation");
                if(labelsFromDB!=null && labelsFromDB.size()>0)
                {
                    int size = labelsFromDB.get(0)
                            .getCatalogEntryCaches().size();
                    // Each non-matching entry clears the location until a match sets it, so an
                    // unknown code leaves it empty.
                    for(int i=0;i<size;i++)
                    {
                        if(labelsFromDB.get(0)
                                .getCatalogEntryCaches().get(i).getEntryCode().equals(locationCode))
                        {
                            tvManufacturingLocationValue.setText(labelsFromDB.get(0)
                                    .getCatalogEntryCaches().get(i).getEntryName());
                            break;

                        }
                        else{
                            tvManufacturingLocationValue.setText("");

                        }
                    }

                }
            }
           for(int i=0;i<tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().size();i++)
           {
               if(tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("dateOfMFG"))
               {
                   tvDateOfManufacturingValue.setText(tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue());
            break;
               }
           }
            for (int i=0;i<uomCodes.length;i++)
            {
                if(tempForm[0].getInspectionEquipments().get(0).getUom()!=null && tempForm[0].getInspectionEquipments().get(0).getUom().equals(uomCodes[i]))
                {
                    uomSpinner.setSelection(i);
                    break;
                }
            }
            if(tempForm[0].getInspectionEquipments().get(0).getUsage()!=null)
                tvMachineUsageValue.setText(tempForm[0].getInspectionEquipments().get(0).getUsage());
            if(tempForm[0].getRequestor().getRequestorContact().getContactName()!=null)
                tvContactValue.setText(tempForm[0].getRequestor().getRequestorContact().getContactName());
            if(tempForm[0].getRequestor().getRequestorContact().getEmail()!=null)
                tvEmailValue.setText(tempForm[0].getRequestor().getRequestorContact().getEmail());
            if(tempForm[0].getInspectedBy()!=null)
                tvPDIInspectorValue.setText(tempForm[0].getInspectedBy());
        }

        }
        if(tempDealerCode!=null && !tempDealerCode.equals(""))
        {
            tvDealerCodeValue.setText(tempDealerCode);
        }
        if(tempDealerName!=null && !tempDealerName.equals("")){
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The red name comes from businessEntity and the black part from tempDealerName, which
            // holds the address text, so this needs a successful getUserInfo earlier.
            String red = businessEntity[0].getIntl().get(0).getName();
            SpannableString redSpannable= new SpannableString(red);
            redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, red.length(), 0);
            builder.append(redSpannable);

            String black = tempDealerName ;
            SpannableString blackSpannable= new SpannableString(black);
            blackSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, black.length(), 0);
            builder.append(blackSpannable);

            tvDealerAddressValue.setText(builder, TextView.BufferType.SPANNABLE);
        }
        if(tempDealerPhone!=null && !tempDealerPhone.equals("")){
            tvPhoneNumberValue.setText(tempDealerPhone);

        }
        if(tvSerialNumberValue!=null && tvSerialNumberValue.getText().toString()!=null && !tvSerialNumberValue.getText().toString().equals(""))
        {
            MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
            getAgcoModel(tvSerialNumberValue.getText().toString());
        }
    }
    /**
     * Hides the new and inspect actions while this screen is showing.
     */
    @Override
    protected void showRightActionItems() {
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
    }
    /**
     * Clears serial, model, engine serial, location, date, unit, usage, contact, email and
     * inspector; type, category and form selections stay.
     */
    public void clearData(){
        tvSerialNumberValue.setText("");
        tvModelNumberValue.setText("");
        tvEngineSerialNumberValue.setText("");
        tvManufacturingLocationValue.setText("");
        tvDateOfManufacturingValue.setText("");
        uomSpinner.setSelection(0);
        tvMachineUsageValue.setText("");
        tvContactValue.setText("");
        tvEmailValue.setText("");
        tvPDIInspectorValue.setText("");
    }
    /**
     * Unless the user left for a lookup with isSerial set, the draft under id 1111 is deleted so
     * old entries are not restored later. The receiver is then unregistered and the keyboard
     * hidden for each text field.
     */
    @Override
    public void onPause() {
        if(!isSerial){
            MainActivity.getMainActivityInstance().deleteFormFromDB("1111");
        }
        super.onPause();
        unregisterBR();
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvSerialNumberValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvEngineSerialNumberValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvMachineUsageValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvContactValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvEmailValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvComments);
    }
    /**
     * Clears the stored barcode both in the MIZE_PREF preferences and in MainActivity's preference
     * store, so an earlier scan is not reapplied.
     */
    @Override
    public void checkBarcode(){
        SharedPreferences app_preferences =MainActivity.getInstance().getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);
        app_preferences.getString("barcode", "");
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString("barcode", null);
        editor.commit();
        MainActivity.getMainActivityInstance().savePreference("barcode", null);

    }
    /**
     * Writes the static AgcoAsyncProcessTask.Serialvalue, not the argument, into the serial field
     * found through the activity's view tree.
     */
    @Override
    public void updateResults(String serialvalue){
        EditText editText = (EditText) MainActivity.getInstance().findViewById(R.id.tvSerialNumberValue);
        editText.setText(AgcoAsyncProcessTask.Serialvalue);
    }

	/**
	 * Draws the dealer header from businessEntity[0], the field rather than the parameter: code,
	 * name in red, address in black, first phone and the region name from the Region catalog.
	 * Code, address text and phone are kept in the temp fields for setCacheData.
	 */
	private void updateUserInfo(BusinessEntity businessEntitys)
	{
		// set Dealer code
		if(businessEntity!=null && businessEntity[0]!=null && businessEntity[0].getCode()!=null)
		{
			tvDealerCodeValue.setText(businessEntity[0].getCode());
			tempDealerCode=businessEntity[0].getCode();
		}
		
		SpannableStringBuilder builderAddress = new SpannableStringBuilder();
		String addressString=""; 
		
		// set dealer name and address
		if(businessEntity !=null && businessEntity[0]!=null)
		{
			if(businessEntity[0].getIntl()!=null && businessEntity[0].getIntl().size()>0 &&
					businessEntity[0].getIntl().get(0).getName()!=null)
			{
				String red = businessEntity[0].getIntl().get(0).getName();
				SpannableString redSpannable= new SpannableString(red);
				redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, red.length(), 0);
				builderAddress.append(redSpannable);
			}
			
	        if(businessEntity[0].getAddresses()!=null && businessEntity[0].getAddresses().size()>0 &&
	        		businessEntity[0].getAddresses().get(0).getEntityAddress() !=null)
	        {
	            // Each part is prefixed with a newline, state and zip with a comma; e.g. address1
	            // A, city C and zip Z give "\nA\nC, Z", so the address starts on the line after
	            // the name.
	            if(MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress1()))
	                addressString+=("\n" + businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress1());
	            if(MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress2()))
	                addressString+=("\n" + businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress2());
	            if(MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getCity()))
	                addressString+=("\n" + businessEntity[0].getAddresses().get(0).getEntityAddress().getCity());
	            if(businessEntity[0].getAddresses().get(0).getEntityAddress().getState()!=null && MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getName()))
	                addressString+=(", " + businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getName());
	            if(MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getZip()))
	                addressString+=(", " + businessEntity[0].getAddresses().get(0).getEntityAddress().getZip());
	            if(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry()!=null && MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getName()))
	                addressString+=("\n" + businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getName());
	            
	            if(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().size()>0 && MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue()))
	            {
	                tvPhoneNumberValue.setText(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
	                tempDealerPhone=businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue();
	            }
	        }
	        
	        // region name from the catalog
	        if(businessEntity[0].getBeAttribute()!=null)
	        {
	        	if(businessEntity[0].getBeAttribute().getRegion()!=null)
	        	{
	        		List<CatalogItem> catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(),"Region");
					if(catalogs!=null && catalogs.size()>0)
					{
						int i1 = catalogs.get(0).getCatalogEntryCaches().size();

        				 for (int j = 0; j < i1; j++)
        				 {
        					 String catalogEntryCode = catalogs.get(0).getCatalogEntryCaches().get(j).getEntryCode();
        					 if(catalogEntryCode.equals(businessEntity[0].getBeAttribute().getRegion()))
        					 {
        						 tvRegionValue.setText(catalogs.get(0).getCatalogEntryCaches().get(j).getEntryName());
        						 break;
        					 }
        				 }
					}
	        	}
	        }
		}
		
		// addressString starts empty and is only appended to, so this branch always runs and the
		// header is set even with no address.
		if(addressString!=null)
        {
            String finalAddress=addressString;
            SpannableString siteName2= new SpannableString(finalAddress);
            siteName2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, finalAddress.length(), 0);
            builderAddress.append(siteName2);
            tvDealerAddressValue.setText(builderAddress, TextView.BufferType.SPANNABLE );
            tempDealerName=addressString;
        }
	}
    
	/**
	 * Parses the model reply items and shows serial, model, location and manufacture date from the
	 * first equipment, keeping the location code in manfLocCode, then passes the result to
	 * checkForRelatedInspection. A reply without equipments or attributes throws, which is printed
	 * and leaves the remaining fields as they were.
	 */
	private void updateData(String jsonResult)
	{
		/**
		 * Parse JsonObject from String
		 */
		try 
		{
			// Entry 0 is the only result read.
			modelDomain = new	Gson().fromJson(jsonResult, ModelDomain[].class);
			System.out.println("result: " +modelDomain[0].getMfgLocationName());
			
			//Serial Number
			if(modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial()!=null)
			{
				// The literal text null is skipped for the serial and shown as empty for the
				// model.
				if(!modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial().equals("null"))
				{
					tvSerialNumberValue.setText(modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial());
				}
			}
			
			// Model Number
			if(modelDomain[0].getInspectionEquipments()[0].getEquipmentModel()!=null)
			{
				if(!modelDomain[0].getInspectionEquipments()[0].getEquipmentModel().equals("null"))
				{
					tvModelNumberValue.setText(modelDomain[0].getInspectionEquipments()[0].getEquipmentModel());
				}
				else
				{
					tvModelNumberValue.setText("");
				}
			}
			else
			{
				tvModelNumberValue.setText("");
			}
			
			// Manufacturing Location
			String locationcode ="";
		    // Without attributes the location is cleared and locationcode stays empty.
		    if (modelDomain != null && modelDomain.length != 0 && modelDomain[0] != null
		    		&& modelDomain[0].getInspectionEquipments() != null && modelDomain[0].getInspectionEquipments().length != 0
		    		&& modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()!=null
		    		&& modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length > 0)
		    {
				for(int i=0;i<	modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length;i++)
				{
					if(modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeCode().equals("mfgLocationCode"))
					{
						locationcode=modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();
						manfLocCode=modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();
						break;
					}
				}
		    }
		    else 
		    {
		    	tvManufacturingLocationValue.setText("");
		    }
		    
		    List<CatalogItem> catalogs = null;
		    String manfLocNameArr[]={};
		    String manfLocCodeArr[]={};
			catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(),"ManufactLocation");
			if(catalogs!=null && catalogs.size()>0)
			{
				int i1 = catalogs.get(0).getCatalogEntryCaches().size();
				manfLocNameArr=new String[i1+1];
				manfLocCodeArr =new String[i1+1];
				
				manfLocNameArr[0] ="";
				manfLocCodeArr[0] ="";
				
				// Until a catalog entry matches, the raw code is shown, so an unknown code stays
				// visible as sent in the reply; a match replaces it with the catalog name.
				for (int j = 0; j < i1; j++)
				{
					 String catalogEntryCode = catalogs.get(0).getCatalogEntryCaches().get(j).getEntryCode();
					 if(locationcode.equals(catalogEntryCode))
					 {
						 tvManufacturingLocationValue.setText(catalogs.get(0).getCatalogEntryCaches().get(j).getEntryName());
						 break;
					 }else
					 {
						 tvManufacturingLocationValue.setText(locationcode);
					 }
				}
			}
		    
		    // Mfg Date
			String mfgDate=null;
			// No dateOfMFG attribute leaves the date empty.
			for(int i=0;i<	modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length;i++)
			{
				if(modelDomain!=null&&modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeCode().equals("dateOfMFG"))
				{
					mfgDate=modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();
					break;
				}
	    	}
			if(mfgDate!=null)
			{
				tvDateOfManufacturingValue.setText(mfgDate);
			}
			else
			{
				tvDateOfManufacturingValue.setText("");
			}
			
			 checkForRelatedInspection(modelDomain);
		} 
		catch(Exception exception) 
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * Parses the category array into display names and codes, index 0 blank. A category whose
	 * first localized name is non-empty shows that name; otherwise its code is shown. Any error
	 * keeps the previous list.
	 */
	private void updateCategoriesList(String result) 
	{
		try 
		{
				/*
				 * Parse JsonObject from String
				 */
				CategoryItem[] pdiList = new Gson().fromJson(result, CategoryItem[].class);
				mMachineTypeList = new String[pdiList.length+1];
				mMachineTypeCodesList = new String[pdiList.length+1];
				mMachineTypeList[0] = "";
				mMachineTypeCodesList[0] = "";

				for (int i = 0; i < pdiList.length ; i++) {

                    if(pdiList[i].getIntls()[0]!=null && pdiList[i].getIntls()[0].getName()!=null &&
                            !pdiList[i].getIntls()[0].getName().equals(""))
                    {
                        mMachineTypeList[i + 1] = pdiList[i].getIntls()[0].getName();
                        mMachineTypeCodesList[i + 1] = pdiList[i].getCategoryCode();
                    }
                    else
                    {
                        mMachineTypeList[i + 1] = pdiList[i].getCategoryCode();
                        mMachineTypeCodesList[i + 1] = pdiList[i].getCategoryCode();
                    }
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>( MainActivity.getInstance(),
						R.layout.simple_spinner_item_small, mMachineTypeList);
				machineTypeSpinner.setAdapter(adapter);
				if(mMachineTypeList.length == 2){ // only one item plus the empty entry
					machineTypeSpinner.setSelection(1); // position 0 is the empty entry
				} else {
					machineTypeSpinner.setSelection(0);
				}
		} 
		catch (Exception e)
		{
			// errors are ignored
		}
	}
	
    /**
     * Calls the base unregisterBR before registering this fragment's receiver for seven actions,
     * one filter each.
     */
    private void registerBR()
    {
        super.unregisterBR();

    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_categories_return_intent"));
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_type_return_intent"));
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_forms_return_intent"));
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_product_serial_return_intent"));
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_model_others_return_intent"));
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.inspection_form_return_intent"));
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
    }
    
    /**
     * Unregistering a receiver that is not registered throws; the exception is printed and
     * ignored.
     */
    @Override
    public void unregisterBR()
    {
    	try 
    	{
    		MainActivity.getInstance().unregisterReceiver(receiver);
		} 
    	catch (Exception e) 
		{
    		e.printStackTrace();
		}
        
    }    
   
    /**
     * Fills the types from the first catalog's entries with a blank index 0, attaches the adapter
     * and preselects the only type when there is exactly one.
     */
    private void updateInspectionTypes(String result) 
    {
		try 
		{
        	/*
             * Parse JsonObject from String
             */
			 CatalogItem[] cat=new Gson().fromJson(result, CatalogItem[].class);
			 List<CatalogEntryCaches> items=cat[0].getCatalogEntryCaches();         
    		
    		mTypeCatalogEntryCodes = new String[items.size() + 1];
    		mTypeCatalogEntryNames = new String[items.size() + 1];
    		mTypeCatalogEntryCodes[0]= "";
    		mTypeCatalogEntryNames[0]= "";
    		// Names and codes are filled in step, so spinner position i maps to code i.
    		for (int i = 0; i < items.size(); i++) 
    		{
    				mTypeCatalogEntryNames[i + 1] = items.get(i).getEntryName();
    				mTypeCatalogEntryCodes[i + 1] = items.get(i).getEntryCode();
    		} 
    		
    		setAdapterForInspectionTypeSpinner();
    		if(mTypeCatalogEntryNames != null && mTypeCatalogEntryNames.length == 2){
				inspectionTypeSpinner.setSelection(1);
			}else {
				inspectionTypeSpinner.setSelection(0);
			}
		} 
        catch (Exception e) 
		{
			// errors are ignored
		}
	}
    
    /**
     * Dropdown rows use the same small layout as the closed spinner.
     */
    private void setAdapterForInspectionTypeSpinner()
    {
		if (mTypeCatalogEntryNames != null) 
		{
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( MainActivity.getInstance(),
					R.layout.simple_spinner_item_small, mTypeCatalogEntryNames );
			dataAdapter.setDropDownViewResource(R.layout.simple_spinner_item_small);
			inspectionTypeSpinner.setAdapter(dataAdapter);
		}
	}	
    
    /**
     * Requests forms for the selected type and category dated with the shown inspection date; the
     * reply comes through the get_inspection_forms broadcast. Nothing is sent until both code
     * arrays are loaded, and a blank selection sends an empty code.
     */
    private void getAgcoInspectionForms()
    {
		int insppos = inspectionTypeSpinner.getSelectedItemPosition();
		int machinePos = machineTypeSpinner.getSelectedItemPosition();
		if (mTypeCatalogEntryCodes != null && insppos >=0 && mTypeCatalogEntryCodes.length >= insppos &&
				mMachineTypeCodesList!=null && machinePos>=0 && mMachineTypeCodesList.length >= machinePos)
		{
			String inspectionType = mTypeCatalogEntryCodes[insppos];
			String machineType = mMachineTypeCodesList[machinePos];
			// A null type code falls back to the category's display name.
			if(inspectionType==null){ // inspectionType not selected take machine type for both attributes
				inspectionType = mMachineTypeList[machinePos];
			}
			String dateFrmated = inspectionDateText.getText().toString();
			String formCategory="";
			
			// Form category follows the selected source, as in the type request.
			if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION"))
			{
				formCategory="AdvancedInspection";
			}
			else
			{
				formCategory="PDI";
			}
			
			// Model and brand are sent empty; the type, category code and date select the forms.
			String jsonobj="{\"inspectionType\":\""+inspectionType+"\",\"formCategory\":\""+formCategory+"\",\"inspectionDate\":\""+dateFrmated+"\",\"product\":{\"model\":\"\",\"brand\":{\"code\":\"\"},\"categories\":[{\"categoryCode\":\""+machineType+"\"}]}}";
						
		    new InspectionFormsAsyncTaskPost(MainActivity.getInstance(), jsonobj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
	}
    
    
    /**
     * Rebuilds the form spinner: with several forms index 0 is blank and position p shows
     * pdiFormList[p-1]; with exactly one form the blank is dropped, the form is preselected and
     * its last version shown. A stored draft then reselects its form by code. Errors show a
     * generic dialog.
     */
    private void updateAgcoFormsList(InspectionFormItem[] pdiFormList)
	{
		try 
		{	
    		String [] formsNameArr = new String[pdiFormList.length+1];
    		formsNameArr[0] ="";
    		String [] formsCodeArr = new String[pdiFormList.length+1];
    		formsCodeArr[0] ="";
    		
    		for (int i = 0; i < pdiFormList.length ; i++) 
			{
				// A form without a name becomes a blank row with a blank code.
				if(pdiFormList[i].getFormName()!=null){
					formsNameArr[i + 1] = pdiFormList[i].getFormName();
					formsCodeArr[i + 1] = pdiFormList[i].getFormCode();
				}
				else{
					formsNameArr[i + 1] = "";
					formsCodeArr[i + 1] = "";
				}
				
			}
    		
    		// One form gives a one-item spinner at position 0, which is why other code treats
    		// position 0 with a non-blank item as pdiFormList[0].
    		if(pdiFormList.length==1)
    		{
    			formsNameArr = new String[pdiFormList.length];
    			
    			if(pdiFormList[0].getFormName()!=null){
    				formsNameArr[0] = pdiFormList[0].getFormName();
    			}
    			else{
    				formsNameArr[0] = "";
    			}
    		}
    		
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>( MainActivity.getInstance(),
					R.layout.simple_spinner_item_small, formsNameArr );
    		formNameSpinner.setAdapter(adapter);
    		
    		if(pdiFormList.length==1)
    		{
    			formNameSpinner.setSelection(0);
    			if(pdiFormList.length>0)
                {
                    layoutVersionNo.setVisibility(View.VISIBLE);
                    if(pdiFormList[0].getVersionNumbers()!=null && pdiFormList[0].getVersionNumbers().size()>0)
                    {
                        int versionListSize = pdiFormList[0].getVersionNumbers().size();
                        tvVersionNumberValue.setText(pdiFormList[0].getVersionNumbers().get(versionListSize-1));
                    }
                }
                else
                {
                    layoutVersionNo.setVisibility(View.GONE);
                }
    		}
    		else
    		{
    			layoutVersionNo.setVisibility(View.GONE);
    		}
    		
    		// dropdown pre select
    		if(tempForm != null && tempForm[0]!=null && tempForm[0].getFormInstance().getFormDefinition().getFormCode()!=null)
			{
				// The loop does not stop, so the last row whose code matches the draft's form code
				// is selected.
				for (int i = 0; i < formsNameArr.length ; i++) 
				{
					 if(formsCodeArr[i].equals(tempForm[0].getFormInstance().getFormDefinition().getFormCode()))
					 {
						 formNameSpinner.setSelection(i);
					 }
				}
			}
		} 
		catch (Exception e)
		{
			MizeUtil.showDialog(MainActivity.getInstance(),"Error in updating Forms");
		}
	}

    /**
     * Validates type, date, category and form, then builds an InspectionForm from the spinners,
     * fields, last model reply and dealer data. With isSerial false the form is posted and the
     * reply comes through the inspection_form broadcast; with isSerial true validation is skipped
     * and the form is stored locally under id 1111 for restoring later.
     */
    @Override
    public void doInspection() {

        String errorString = "";

        int pos = inspectionTypeSpinner.getSelectedItemPosition();
        if (pos == 0) {
            // Field names collected here only decide whether the dialog appears; the dialog shows
            // the generic mandatory-fields text.
            errorString += "Inspection Type" + ",";
        }

        String selectedInspectionType = "";
        if(mTypeCatalogEntryCodes != null && mTypeCatalogEntryCodes[pos] != null && pos > 0) {
            selectedInspectionType = mTypeCatalogEntryCodes[pos];
        }

        if (inspectionDateText.getText().toString() == null || inspectionDateText.getText().toString().equals("")) {
            errorString += "Inspection Date" + ",";
        }
        int machineTypePos = machineTypeSpinner.getSelectedItemPosition();
        if (machineTypePos <= 0) {
            errorString += "Machine Type" + ",";
        }
        int formIndex = 0;
        String formCode = "";
        String versionNumber = "";
        formIndex = formNameSpinner.getSelectedItemPosition();
        if ((formIndex <= 0 && formNameSpinner != null && formNameSpinner.getSelectedItem() != null && formNameSpinner.getSelectedItem().equals(""))
                || (pdiFormList != null && pdiFormList[0].getFormCode().equals(""))) {
            errorString += R.string.please_complete_form + ",";
        }



        EntityContact contact = new EntityContact();
        if (tvEmailValue.getText().toString().length() > 0) {
            contact.setEmail(tvEmailValue.getText().toString().trim());
        }

        if (tvContactValue.getText().toString().length() > 0) {
            contact.setContactName(tvContactValue.getText().toString());
        }
        // With isSerial true this check is skipped, so a partly filled draft can still be stored.
        if (!errorString.equals("") && isSerial != true) {
            MizeUtil.showDialog(MainActivity.getInstance(),getResources().getString(R.string.mandatory_fields));
        } else {
            if (pdiFormList != null) {
                // Same mapping as the form spinner: position p above 0 takes pdiFormList[p-1] with
                // its last version; position 0 showing a name takes the single form's last
                // version; otherwise the first form with its first version.
                if (formIndex == 0 || pdiFormList[0].getFormCode().equals("")) {
                    if (formIndex == 0 && !formNameSpinner.getSelectedItem().equals("")) {
                        formCode = pdiFormList[0].getFormCode();
                        int ind = pdiFormList[0].getVersionNumbers().size() - 1;
                        versionNumber = pdiFormList[0].getVersionNumbers().get(ind);
                    } else {
                        formCode = pdiFormList[0].getFormCode();
                        versionNumber = pdiFormList[0].getVersionNumbers().get(0);
                    }
                } else {
                    formCode = pdiFormList[formIndex - 1].getFormCode();
                    int ind = pdiFormList[formIndex - 1].getVersionNumbers().size() - 1;
                    versionNumber = pdiFormList[formIndex - 1].getVersionNumbers().get(ind);
                }
            }
            String brand = "";
            String mfgCode = "";
            if (modelDomain != null && modelDomain.length != 0 && modelDomain[0] != null) {
                if (modelDomain[0].getInspectionEquipments() != null && modelDomain[0].getInspectionEquipments().length != 0) {
                    if (modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes() != null &&
                            modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length > 0) {
                        for (int i = 0; i < modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length; i++) {
                            if (modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeCode().equals("mfgLocationCode")) {
                                mfgCode = modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();
                                break;
                            }
                        }
                    }
                }
            }

            // Brand comes from the last model reply and stays blank without one.
            if (modelDomain != null && modelDomain.length > 0) {
                if (modelDomain[0].getInspectionEquipments() != null) {
                    if (modelDomain[0].getInspectionEquipments()[0].getEquipmentBrand() != null) {
                        brand = modelDomain[0].getInspectionEquipments()[0].getEquipmentBrand();
                    }
                }
            }
            InspectionForm form = new InspectionForm();
            String dateString = inspectionDateText.getText().toString();


            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
                form.setFormCategory("AdvancedInspection");
            }else{
                form.setFormCategory("PDI");
            }

            form.setSource("Android");
            form.setErrorSeverity(0);
            form.setInspectionType(selectedInspectionType);
            form.setInspectionStatus("Draft");
            form.setInspectionDate(dateString);
            if (tvPDIInspectorValue != null && tvPDIInspectorValue.getText().toString() != null) {
                form.setInspectedBy(tvPDIInspectorValue.getText().toString());
            } else {
                form.setInspectedBy("");
            }
            FormInstance instance = new FormInstance();
            FormDefinition definition = new FormDefinition();
            definition.setFormCode(formCode);
            // A missing version or the text null falls back to version 1.
            if (versionNumber != null && !versionNumber.toLowerCase().equals("null")) {
                definition.setVersionNumber(versionNumber);
            } else {
                definition.setVersionNumber("1");
            }
            instance.setFormDefinition(definition);
            form.setFormInstance(instance);
            InspectionFormRequestor requestor = new InspectionFormRequestor();
            // Requestor code, type and name are set only for dealer-type users; the address below
            // is copied for any user with business data.
            if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {
                if (businessEntity != null) {
                    requestor.setCode(businessEntity[0].getCode());
                    requestor.setTypeCode(businessEntity[0].getTypeCode());
                    requestor.setName(businessEntity[0].getName());
                }
            }
            requestor.setRequestorContact(contact);
            EntityAddress entityAddress = new EntityAddress();
            entityAddress.setType("");
            // Address, city, zip, country, state and phones come from the first address of
            // business entity 0.
            if (businessEntity != null && businessEntity.length != 0) {
                if (businessEntity[0].getAddresses() != null && businessEntity[0].getAddresses() != null
                        && businessEntity[0].getAddresses().size() != 0) {
                    entityAddress.setAddress1(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress1());
                    entityAddress.setAddress2(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress2());
                    entityAddress.setZip(businessEntity[0].getAddresses().get(0).getEntityAddress().getZip());
                    entityAddress.setCity(businessEntity[0].getAddresses().get(0).getEntityAddress().getCity());
                    Country country = new Country();
                    if (businessEntity[0].getAddresses().get(0).getEntityAddress() != null &&
                            businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry() != null) {
                        country.setCode(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode());
                        country.setName(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getName());
                        country.setCode3(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3());
                    }
                    entityAddress.setCountry(country);
                    if (businessEntity[0].getAddresses().get(0).getEntityAddress() != null &&
                            businessEntity[0].getAddresses().get(0).getEntityAddress().getState() != null) {
                        State state = new State();
                        state.setName(businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getName());
                        state.setCode(businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode());
                        entityAddress.setState(state);
                    }
                    // At most the first two phones are copied.
                    List<EntityAddressPhone> addressPhones = new ArrayList<EntityAddressPhone>();
                    if (businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones() != null
                            && businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 0) {
                        EntityAddressPhone addressPhone1 = new EntityAddressPhone();
                        addressPhone1.setPhoneType(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneType());
                        addressPhone1.setPhoneValue(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
                        addressPhones.add(addressPhone1);
                    }
                    if (businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones() != null
                            && businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 1) {
                        EntityAddressPhone addressPhone2 = new EntityAddressPhone();
                        addressPhone2.setPhoneType(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(1).getPhoneType());
                        addressPhone2.setPhoneValue(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(1).getPhoneValue());
                        addressPhones.add(addressPhone2);
                    }
                    entityAddress.setAddressPhones(addressPhones);
                }
            }
            requestor.setRequestorAddress(entityAddress);
            form.setRequestor(requestor);
            List<InspectionFormEquipment> inspectionEquipments = new ArrayList<InspectionFormEquipment>();
            InspectionFormEquipment equipment = new InspectionFormEquipment();
            equipment.setEquipmentBrand(brand);
            // Category code comes from the current spinner position; the blank position
            // contributes an empty code.
            if(mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()] != null) {
                equipment.setEquipmentCategory(mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()]);
            }
            equipment.setEquipmentModel(tvModelNumberValue.getText().toString());
            equipment.setEquipmentSerial(tvSerialNumberValue.getText().toString());
            Extension extension = new Extension();
            extension.setExtn01Value(tvEngineSerialNumberValue.getText().toString());

            // The unit code follows the spinner position through the parallel uomCodes array.
            if(uomSpinner.getSelectedItem() != null){
                equipment.setUom(uomCodes[uomSpinner.getSelectedItemPosition()]);
            }
            equipment.setUsage(tvMachineUsageValue.getText().toString());
            // Extension codes match the attribute codes the model lookup request sends.
            extension.setExtn02Code("warrantyModelCode");
            extension.setExtn03Code("mfgLocationCode");
            extension.setExtn04Code("dateOfMFG");
            equipment.setExtension(extension);
            inspectionEquipments.add(equipment);
            form.setInspectionEquipments(inspectionEquipments);
            // The comment text is sent as one External comment, even when empty.
            List<EntityComment> comments = new ArrayList<EntityComment>();
            EntityComment entityComment = new EntityComment();
            entityComment.setCommentType("External");
            entityComment.setComments(tvComments.getText().toString());
            comments.add(entityComment);
            form.setComments(comments);
            String json = new Gson().toJson(form);
            System.out.println("Inspection Json: " + json);
            try {
                // Reinterprets the JSON's default-charset bytes as ISO8859-1 characters; e.g. on a
                // UTF-8 default an é, two bytes, becomes two characters.
                json = new String(json.getBytes(), "ISO8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (isSerial != true) {
                new PostInspectionAsyncTaskPost(MainActivity.getInstance(), json).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                // The fixed id 1111 is the key getForm, setCacheData and onPause use for the
                // draft.
                form.setId(Long.parseLong("1111"));
                InspectionForm[] array = {form};
                MainActivity.getMainActivityInstance().saveFormToDB(array, false);
            }
        }
    }
    /**
     * In paired mode it clears the back stack and resets IS_OTHER_INSPECTION before showing the
     * list; otherwise the list is pushed over the current stack.
     */
    @Override
    public void goToExpandableList(Bundle bundle){
        if(IS_OTHER_INSPECTION){
            IS_OTHER_INSPECTION = false;
            ExpandableListFragment mFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
            final FragmentManager mFragmentManager = getFragmentManager();

            NavigationHandler mNavigationHandler = NavigationHandler.getInstance();
            mNavigationHandler.clearBackStack(mFragmentManager);

            MainActivity.getMainActivityInstance().navigateToTabFragment(mFragment, bundle);
        }
        else {
            ExpandableListFragment mFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
            MainActivity.getMainActivityInstance().navigateToTabFragment(mFragment, bundle);
        }
    }

    /**
     * Opens the lookup search screen for product serials with request code 1004. With
     * FEATURE_AGCO_CLIENT it searches ProductSerialWebServiceLookup by the typed serial, other
     * attributes blank and supportLocation ALL; without the feature the request uses
     * ProductSerialLookup with no attributes. The screen's title and icon follow the selected
     * source.
     */
    private void getProductSerialNumber(int pageIndex) {
        InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

        /** to perform AGCO AssetLookup */
        if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")){
            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setName("serialNumber");
            attribute2.setValue(tvSerialNumberValue.getText().toString());
            attributes.add(attribute2);

            SearchRequestAttribute attribute5 = new SearchRequestAttribute();
            attribute5.setName("regionCode");
            attribute5.setValue("");
            attributes.add(attribute5);

            SearchRequestAttribute attribute6 = new SearchRequestAttribute();
            attribute6.setName("contractCode");
            attribute6.setValue("");
            attributes.add(attribute6);

            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setName("dealerCode");
            attribute3.setValue(null);
            attributes.add(attribute3);

            SearchRequestAttribute attribute4 = new SearchRequestAttribute();
            attribute4.setName("warrantyProductCode");
            attribute4.setValue(null);
            attributes.add(attribute4);

            SearchRequestAttribute attribute7 = new SearchRequestAttribute();
            attribute7.setName("warrantyModelCode");
            attribute7.setValue(null);
            attributes.add(attribute7);

            SearchRequestAttribute attribute8 = new SearchRequestAttribute();
            attribute8.setName("customerName");
            attribute8.setValue(null);
            attributes.add(attribute8);

            SearchRequestAttribute attribute9 = new SearchRequestAttribute();
            attribute9.setName("customerCity");
            attribute9.setValue(null);
            attributes.add(attribute9);

            SearchRequestAttribute attribute10 = new SearchRequestAttribute();
            attribute10.setName("customerState");
            attribute10.setValue(null);
            attributes.add(attribute10);

            SearchRequestAttribute attribute11 = new SearchRequestAttribute();
            attribute11.setName("requestorTypeX0020");
            attributes.add(attribute11);

            SearchRequestAttribute attribute12 = new SearchRequestAttribute();
            attribute12.setName("supportLocation");
            attribute12.setValue("ALL");
            attributes.add(attribute12);

        }/** end AGCO AssetLookup */

        searchRequest.setAttributes(attributes);

        /** To perform AGCO AssetLookup. to set the entity name based on client access privilege/config */
        if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")){
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        }else{
            if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.activityInstance,"SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME",null,null)){
                searchRequest.setEntityName("ProductSerialLookup");
            }else{
                searchRequest.setEntityName("ProductSerialLookup");
            }
        }

        Activity activity = InspectionSpecs.getActivityInstance();
        Intent intent = new Intent(activity, LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        /** Restrict TOTAL COUNT */
        if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")){
            // With that feature the lookup screen is told to restrict its total count to 50.
            mBundle.putString("totalCountRestricted", "50");
        }/** end Restrict TOTAL COUNT */
        /** search by asset - AGCO */
        AccessControlManager mAccessControlManager = AccessControlManager.getInstance();
        if(mAccessControlManager.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")){
            // Tells the lookup screen which attribute carries the serial.
            mBundle.putString("changed_serial_search_attribute", "serialNumber");
        }/** end search by asset - AGCO */
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "support.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), "support_lookup_search_product_serial.json"));
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
            mBundle.putString("sb_name", getResources().getString(R.string.adv_insp));
            mBundle.putString("sb_img_font", getResources().getString(R.string.sb_adv_inspection));
        } else {
            mBundle.putString("sb_name", getResources().getString(R.string.PDI));
            mBundle.putString("sb_img_font", getResources().getString(R.string.PDI_ICON));
        }
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1004);
    }

	/**
	 * Writes the chosen row's serialNumber attribute into the serial field; a row without it
	 * clears the field.
	 */
	public void setSerialSelectionUpdateForWebServiceLookup(HomeList homeListArray) {
		String serialNumber="";
		Attributes[] attribute = homeListArray.getAttributes();
		for(int j=0;j<attribute.length;j++)
		{
			String attributeName=attribute[j].getName();
			String attributeValue=attribute[j].getValue();

			switch (attributeName) {
				case "serialNumber":
					serialNumber = attributeValue;
					break;
			}
		}
		tvSerialNumberValue.setText(serialNumber);
	}

	/**
	 * Searches other inspections for the same equipment: model, serial and manufacturing location
	 * name must match, and the master_Id criterion uses the given form's id with condition EQN. On
	 * SUCCESS the items are kept in homeListsString and the count shown on the button; other
	 * statuses clear it and hide the button only when inspectionForm has no id. Nothing is sent
	 * offline or without a first equipment.
	 */
	private void checkForOtherInspectionType(final InspectionForm inspectionFormObj){

		AsyncTaskListener getFormTypeListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int pro) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						homeListsString = new Gson().toJson(mizeResponse.getItems());
						if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),
								"SHOW_TWO_PART_INSPECTION")) {
							btnRelatedInspection.setVisibility(View.VISIBLE);
							btnRelatedInspection.setText("Related Inspection (" + mizeResponse.getMeta().getTotalRecords() + ")");
						}
					}
					else
					{
						homeListsString =null;
						if(inspectionForm!=null &&  inspectionForm.getId() == null)
						{
							btnRelatedInspection.setVisibility(View.GONE);
						}
					}
				}
			}
		};
		if(inspectionFormObj.getInspectionEquipments()!=null &&  inspectionFormObj.getInspectionEquipments().size()>0 && inspectionFormObj.getInspectionEquipments().get(0)!= null) {
			InspectionFormEquipment inspectionFormEquipment = inspectionFormObj.getInspectionEquipments().get(0);

			String jsonobj = null;
			try
			{
				// The entity name comes from ApplicationContext.formCategory.
				String entityName = ApplicationContext.formCategory;
				JSONObject mainObj = new JSONObject();
				JSONArray mainAttributes= new JSONArray();

				JSONObject attributesValue=  new JSONObject();
				attributesValue.put("name","equipment_equipmentModel");
				attributesValue.put("value",inspectionFormEquipment.getEquipmentModel());
				attributesValue.put("type","STRING");
				attributesValue.put("condition","EQ");
				attributesValue.put("criteriaCondition","and");
				mainAttributes.put(attributesValue);

				attributesValue=  new JSONObject();
				attributesValue.put("name","equipment_equipmentSerial");
				attributesValue.put("value",inspectionFormEquipment.getEquipmentSerial());
				attributesValue.put("type","STRING");
				attributesValue.put("condition","EQ");
				attributesValue.put("criteriaCondition","and");
				mainAttributes.put(attributesValue);

				String manufacturingLocationCode = null;
				String manufacturingLocationName = null;
				int k;
				for(k=0; inspectionFormEquipment.getEquipmentAttributes() != null && k<inspectionFormEquipment.getEquipmentAttributes().size(); k++){
					if (inspectionFormEquipment.getEquipmentAttributes().get(k).getAttributeCode().equals("mfgLocationCode")){
						manufacturingLocationCode=inspectionFormEquipment.getEquipmentAttributes().get(k).getAttributeValue();
						break;
					}
				}


				// The search matches the location by name, so the code is translated through the
				// ManufactLocation catalog; an unknown code sends an empty name.
				if (manufacturingLocationCode != null && !manufacturingLocationCode.trim().equals("")){

					List<CatalogItem> labelsFromDB1 = MainActivity.getMainActivityInstance().fields.datasource
							.getCatalogs(MainActivity.getInstance(), "ManufactLocation");

					if (labelsFromDB1 != null && labelsFromDB1.size() > 0) {
						for (int j = 0, len = labelsFromDB1.get(0).getCatalogEntryCaches().size(); j < len; j++) {
							if (labelsFromDB1.get(0).getCatalogEntryCaches().get(j).getEntryCode()
									.equals(manufacturingLocationCode)) {

								manufacturingLocationName = labelsFromDB1.get(0).getCatalogEntryCaches().get(j).getEntryName();
								break;
							}
						}
					}
				}

				attributesValue=  new JSONObject();
				attributesValue.put("name","equipment_MFGLocationName");
				if (manufacturingLocationName != null) {
					attributesValue.put("value",manufacturingLocationName);
				} else {
					attributesValue.put("value","");
				}
				attributesValue.put("type","STRING");
				attributesValue.put("condition","EQ");
				attributesValue.put("criteriaCondition","and");
				mainAttributes.put(attributesValue);

				JSONObject attributesNotEquals=new JSONObject();
				attributesNotEquals.put("name","master_Id");
				attributesNotEquals.put("value",inspectionFormObj.getId());
				attributesNotEquals.put("type","");
				attributesNotEquals.put("condition","EQN");
				attributesNotEquals.put("criteriaCondition","and");
				mainAttributes.put(attributesNotEquals);

				mainObj.put("entityName",entityName);
				mainObj.put("pageIndex",1);
				mainObj.put("pageSize",0);
				mainObj.put("attributes",mainAttributes);
				jsonobj = mainObj.toString();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			// Passed through getSupportedJson before sending, like the model reply.
			jsonobj = MainActivity.getMainActivityInstance().getSupportedJson(jsonobj);
			if (MainActivity.getMainActivityInstance().connectedToInternet()) {


				Bundle bundle = new Bundle();
				bundle.putString("JSON_STRING", jsonobj);

				GetInspectionTypeAsyncTaskPost gindt = new GetInspectionTypeAsyncTaskPost (MainActivity.getInstance(), bundle,getFormTypeListener);
				gindt.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			}
		}
	}

	/**
	 * Returns the related-list JSON with a placeholder for the opposite type appended when no
	 * listed inspection has a type different from inspectionForm's, which includes an empty list.
	 * The placeholder holds the swapped code (CUSTOMER_DELIVERY and ARRIVAL_CONDITION) and its
	 * catalog name; on error the input comes back unchanged.
	 */
	public String addOtherInspectionToList(String InspectionListString){
		try {
			HomeList[] homeListArray = new Gson().fromJson(InspectionListString, HomeList[].class); //home list
			List<HomeList> homeLists = new ArrayList<>();

			if (homeListArray != null && homeListArray.length > 0) {
				for (int l = 0; l < homeListArray.length; l++) {
					homeLists.add(homeListArray[l]);
				}
			}

			boolean opppositeFormExists = false;

			for (int k = 0; k < homeLists.size(); k++){
				Attributes[] attribute = homeLists.get(k).getAttributes();
				String master_InspectionTypeCode = "";
				for(int l=0;l<attribute.length;l++) {
					String attributeName=attribute[l].getName();
					String attributeValue=attribute[l].getValue();

					switch (attributeName) {
						case "master_InspectionType":
							master_InspectionTypeCode = attributeValue;
							break;
						case "master_InspectionTypeName":
							break;
					}
				}
				// The comparison ignores case; an entry without master_InspectionType compares
				// against an empty code.
				if (!inspectionForm.getInspectionType().equalsIgnoreCase(master_InspectionTypeCode)) {
					opppositeFormExists = true;
					break;
				}
			}

			if(!opppositeFormExists){
				ArrayList<CatalogEntryCaches> inspTypeCatalogEntryCrashes = new ArrayList<CatalogEntryCaches>();
				List<CatalogItem> catalogListFromDB = MainActivity.getMainActivityInstance().fields.datasource
						.getCatalogs(MainActivity.getInstance(), "InspectionType");
				if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
					inspTypeCatalogEntryCrashes.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());

				}

				HomeList homeList = new HomeList();
				Attributes[] newAttributes =  new Attributes[2];

				Attributes attributes = new Attributes();
				Attributes attributes1 = new Attributes();

				attributes.setName("master_InspectionType");
				attributes1.setName("master_InspectionTypeName");

				// For types other than the two swapped ones neither branch matches and the
				// placeholder values stay unset.
				for (int value = 0; value < inspTypeCatalogEntryCrashes.size(); value++)
				{
					if(inspectionForm.getInspectionType()!= null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY") && (inspTypeCatalogEntryCrashes.get(value).getEntryCode().equals("ARRIVAL_CONDITION")) )
					{
						attributes.setValue("ARRIVAL_CONDITION");
						attributes1.setValue(inspTypeCatalogEntryCrashes.get(value).getEntryName());
						break;
					}
					else if(inspectionForm.getInspectionType()!= null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION") && (inspTypeCatalogEntryCrashes.get(value).getEntryCode().equals("CUSTOMER_DELIVERY")) )
					{
						attributes.setValue("CUSTOMER_DELIVERY");
						attributes1.setValue(inspTypeCatalogEntryCrashes.get(value).getEntryName());
						break;
					}
				}

				newAttributes[0] = attributes;
				newAttributes[1] = attributes1;

				homeList.setAttributes(newAttributes);
				homeLists.add(homeList);
			}

			InspectionListString = new Gson().toJson(homeLists);

		}catch (Exception e){
			e.printStackTrace();
		}

		return InspectionListString;
	}

	/**
	 * Brings inspectionForm in line with the latest model lookup and reruns the related search.
	 * With null, a failed lookup, it writes the typed serial and blanks the model and location
	 * code on the existing form; with a result it copies serial, model and manfLocCode, creating
	 * the first equipment when missing, or a new form holding only the typed serial. Errors, such
	 * as a null inspectionForm with null input, are printed.
	 */
	public void checkForRelatedInspection(ModelDomain[] modelDetailsDomain) {
		try {
			if (modelDetailsDomain == null) {
				inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
				inspectionForm.getInspectionEquipments().get(0).setEquipmentModel("");
				for (int i = 0; i < inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size(); i++) {
					if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode()
							.equals("mfgLocationCode")) {
						inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).setAttributeValue("");
						break;
					}
				}
			} else {
				// With an existing form the equipment list and its first entry are created when
				// missing before the lookup values are copied.
				if (inspectionForm != null) {
					if(inspectionForm.getInspectionEquipments() == null){
						inspectionForm.setInspectionEquipments(new ArrayList<>());
					}
					if(inspectionForm.getInspectionEquipments().isEmpty()){
						inspectionForm.getInspectionEquipments().add(new InspectionFormEquipment());
					} else if(inspectionForm.getInspectionEquipments().get(0) == null){
						inspectionForm.getInspectionEquipments().set(0, new InspectionFormEquipment());
					}
					inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(modelDetailsDomain[0].getInspectionEquipments()[0].getEquipmentSerial());
					inspectionForm.getInspectionEquipments().get(0).setEquipmentModel(modelDetailsDomain[0].getInspectionEquipments()[0].getEquipmentModel());
					for (int i = 0; inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes() != null && i < inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size(); i++) {
						if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode()
								.equals("mfgLocationCode")) {
							inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).setAttributeValue(manfLocCode);
							break;
						}
					}
				} else {
					// A form created here carries only the typed serial; model and location from
					// the result are not copied in this branch.
					inspectionForm = new InspectionForm();
					List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<>();
					InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
					inspectionFormEquipment.setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
					inspectionFormEquipments.add(inspectionFormEquipment);
					inspectionForm.setInspectionEquipments(inspectionFormEquipments);
				}
			}
			// The related search runs again with the updated serial and model.
			if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
				checkForOtherInspectionType(inspectionForm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the missing-serial report dialog: Browse picks an image with request code 10001,
	 * Submit sends tempInspectionForm with the uploaded file name once an upload succeeded, and
	 * the close icon and Close dismiss it. tvImageName is rebound to this dialog each time.
	 */
	public void showAddAttachmentDialog() {

		dialog = new Dialog(MainActivity.getInstance());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Back dismisses the dialog; touches outside do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.add_attachment_layout);

		Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

		final TextView closeImg = dialog.findViewById(R.id.dialogCloseIcon);
		closeImg.setTypeface(typeFace);
		final Button btnFindAttachment = dialog.findViewById(R.id.btnFindAttachment);
		final Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
		final Button btnClose = dialog.findViewById(R.id.btnClose);
		tvImageName= dialog.findViewById(R.id.tvImageName);

		TextView txtSearchHint= dialog.findViewById(R.id.txtSearchHint);
		TextView insp_edit_attachments= dialog.findViewById(R.id.insp_edit_attachments);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial)) != null) {
			txtSearchHint.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture)) != null) {
			insp_edit_attachments.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse)) != null) {
			btnFindAttachment.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null) {
			btnSubmit.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close)) != null) {
			btnClose.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close)));
		}
		btnFindAttachment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				startActivityForResult(AttachmentManager.getInstance().getImageAttachment(MainActivity.getInstance(), false), 10001);
			}
		});


		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Submit does nothing until an upload has produced a generated file name.
					if (tempInspectionForm!=null && uploadFile != null && uploadFile.getGeneratedFileName() != null) {
						EntityExtension entityExtension;
						if(tempInspectionForm.getExtension() != null){
							entityExtension = tempInspectionForm.getExtension();
						}else{
							entityExtension = new EntityExtension();
						}
						// Extension value 04 is set to Y and value 05 to the trimmed generated
						// file name, keeping any other extension values already on the form.
						entityExtension.setExtn04Value("Y");
						entityExtension.setExtn05Value(uploadFile.getGeneratedFileName().trim());

						tempInspectionForm.setExtension(entityExtension);
						doReportMissingSerialCall(tempInspectionForm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		closeImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * Shows the report link when an app message in the reply's meta has code
	 * INVALID_PRODUCT_SERIAL and hides it otherwise; the submitted row is hidden in each of these
	 * cases. Null input or JSON without meta leaves both views unchanged.
	 */
	public void enableDisableOFMissingSerialErrorMsg(String strUrl){

		if(strUrl != null) {
			try {
				Meta mResponse;
				JSONObject jObj = new JSONObject(strUrl);
				String meta = jObj.get("meta").toString();
				mResponse = new Gson().fromJson(meta, Meta.class);
				if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {
					for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
						if (mResponse.getAppMessages().get(i).getCode() != null && mResponse.getAppMessages().get(i).getCode().equalsIgnoreCase("INVALID_PRODUCT_SERIAL")) {
							tvErrorSerialReportPending.setVisibility(View.VISIBLE);
							layoutErrSerialReportSubmitted.setVisibility(View.GONE);
							break;
						}else {
							tvErrorSerialReportPending.setVisibility(View.GONE);
							layoutErrSerialReportSubmitted.setVisibility(View.GONE);
						}
					}
				}else {
					tvErrorSerialReportPending.setVisibility(View.GONE);
					layoutErrSerialReportSubmitted.setVisibility(View.GONE);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the encoded form to the missing-serial service. On SUCCESS it shows a confirmation,
	 * closes the dialog and opens the form definition from the whole response; other statuses go
	 * to the shared failure handler. A null form sends nothing.
	 */
	public void doReportMissingSerialCall(InspectionForm inspectionFormRef) {

		try {

			AsyncTaskListener reportMissingSerialListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(final MizeResponse mizeResponse) {
					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null) {
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							Gson gson = new Gson();
							try {
								tempInspectionForm = null;

								// The built-in English text is used unless a localized label
								// exists.
								String missingserialsmessage = "Missing Serial Report Mail sent successfully";
								if(LocalizationHelper.getLabelDisplayValue(getResources()
										.getString(
												R.string.Label_Missing_Serial_Report_Sent))!=null){
														
								missingserialsmessage = LocalizationHelper.getLabelDisplayValue(getResources()
										.getString(
												R.string.Label_Missing_Serial_Report_Sent));
								}
								CommonUtilities.getInstance().showDialog(
										InspectionSpecs.getActivityInstance(),
										missingserialsmessage,
										InspectionSpecs
												.getActivityInstance()
												.getResources().getString(R.string.info),
										missingserialsmessage,
										InspectionSpecs
												.getActivityInstance()
												.getResources()
												.getString(R.string.ok));

								// dismiss dialog
								dialog.dismiss();
								String inspectionFormJsonString = gson
										.toJson(mizeResponse);
								// Navigate to selected Form
								isNewFormCreated = true;
								// The full response, not just its items, is serialized for
								// goToFormDefinition.
								goToFormDefinition(inspectionFormJsonString, 0);

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							InspectionActionHandler.getInstance()
									.handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			};

			if (inspectionFormRef != null) {

				// The JSON is encoded by CommonUtilities before it goes into the bundle.
				String inspFormObj = new Gson().toJson(inspectionFormRef);
				// Encode PARAM

				inspFormObj = CommonUtilities.getInstance().getEncodedJson(
						inspFormObj);

				Bundle bundle = new Bundle();
				bundle.putString("INSPECTION_FORM_OBJ", inspFormObj);
				new ReportMissingSerialAsyncTaskPost(MainActivity.getInstance(),
						bundle, reportMissingSerialListener).executeOnExecutor(
						MizeAsyncTask.THREAD_POOL);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false and shows the generic mandatory-fields dialog when type or category is not
	 * chosen, the date is empty, the blank form row is selected, or the first form has an empty
	 * code.
	 */
	public boolean isValidForm() {
		boolean valid = true;

		// Checking TYPE OF INSPECTION
		int inspnSelectItem = inspectionTypeSpinner.getSelectedItemPosition();

		if (inspnSelectItem == 0) {
			valid = false;
		}

		// Checking DATE
		if (inspectionDateText.getText().toString() == null
				|| inspectionDateText.getText().toString().equals("")) {
			valid = false;
		}

		// Checking MACHINE TYPE
		int machineSelectItem = machineTypeSpinner.getSelectedItemPosition();
		if (machineSelectItem <= 0) {

			valid = false;
		}

		// Checking FORM NAME
		int formSelectItem = formNameSpinner.getSelectedItemPosition();
		if (formSelectItem <= 0) {
			if (formNameSpinner != null && formNameSpinner.getSelectedItem() != null) {

				if (formNameSpinner.getSelectedItem().equals("")) {
			valid = false;

				}
			}
		}

		if ((pdiFormList != null && pdiFormList[0].getFormCode().equals(""))) {
			valid = false;
		}

		if (!valid) {
			MizeUtil.showDialog(MainActivity.getInstance(), getResources()
					.getString(R.string.mandatory_fields));
		}

		return valid;

	}

	/**
	 * Builds the same form as doInspection without validating or sending it and stores it in
	 * tempInspectionForm for the missing-serial report; the caller runs isValidForm first.
	 */
	public void assignValueToObj() {

		int inspnSelectItem = inspectionTypeSpinner.getSelectedItemPosition();
		String inspnSelectedValue = "";
		if (mTypeCatalogEntryCodes != null
				&& mTypeCatalogEntryCodes[inspnSelectItem] != null
				&& inspnSelectItem > 0) {
			inspnSelectedValue = mTypeCatalogEntryCodes[inspnSelectItem];
		}

		String formCode = "";
		String versionNumber = "";
		int formSelectItem = formNameSpinner.getSelectedItemPosition();

		EntityContact ec = new EntityContact();
		if (tvEmailValue.getText().toString().length() > 0) {
			ec.setEmail(tvEmailValue.getText().toString().trim());
		}

		if (tvContactValue.getText().toString().length() > 0) {
			ec.setContactName(tvContactValue.getText().toString());
		}

		// pick form code and latest version of the selected form
		if(pdiFormList != null){
			// Same form mapping as doInspection: a real row reads pdiFormList[p-1] with its last
			// version, position 0 showing a name reads the single form's last version, otherwise
			// the first form's first version.
			if (formSelectItem != 0 && !(pdiFormList[0].getFormCode().equals(""))) {
				formCode = pdiFormList[formSelectItem - 1].getFormCode();
                int ind = pdiFormList[formSelectItem - 1].getVersionNumbers().size()-1;
				versionNumber = pdiFormList[formSelectItem - 1].getVersionNumbers().get(ind);
			} else if (formSelectItem == 0
					&& !formNameSpinner.getSelectedItem().equals("")) {
				formCode = pdiFormList[0].getFormCode();
				
				int ind = pdiFormList[0].getVersionNumbers().size() - 1;
				versionNumber = pdiFormList[0].getVersionNumbers().get(ind);
			} else {
				formCode = pdiFormList[0].getFormCode();
				versionNumber = pdiFormList[0].getVersionNumbers().get(0);
			}
			
		}

		String mfgLocationCodeValue = "";
		String brand = "";
		if (modelDomain != null && modelDomain.length != 0
				&& modelDomain[0] != null
				&& modelDomain[0].getInspectionEquipments() != null
				&& modelDomain[0].getInspectionEquipments().length != 0
				&& modelDomain[0].getInspectionEquipments()[0]
						.getEquipmentAttributes() != null
				&& modelDomain[0].getInspectionEquipments()[0]
						.getEquipmentAttributes().length > 0) {

			for (int i = 0; i < modelDomain[0].getInspectionEquipments()[0]
					.getEquipmentAttributes().length; i++) {

				if (modelDomain[0].getInspectionEquipments()[0]
						.getEquipmentAttributes()[i].getAttributeCode().equals(
								"mfgLocationCode")) {

					mfgLocationCodeValue = modelDomain[0]
							.getInspectionEquipments()[0]
							.getEquipmentAttributes()[i].getAttributeValue();
					break;
				}
			}

		}

		if (modelDomain != null
				&& modelDomain.length > 0
				&& modelDomain[0].getInspectionEquipments() != null
				&& (modelDomain[0].getInspectionEquipments()[0]
						.getEquipmentBrand() != null)) {

			brand = (modelDomain[0].getInspectionEquipments()[0]
					.getEquipmentBrand());
		}

		// map values to the new inspection form
		InspectionForm form = new InspectionForm();

		String visitDateSrtingValue = inspectionDateText.getText().toString();

		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase(
				"SB_ADVANCED_INSPECTION")){
			form.setFormCategory("AdvancedInspection");
		}
		else{
			form.setFormCategory("PDI");
		}

		form.setSource("Android");
		form.setErrorSeverity(0);

		form.setInspectionType(inspnSelectedValue);
		form.setInspectionStatus("Draft");
		form.setInspectionDate(visitDateSrtingValue);
		if (tvPDIInspectorValue != null
				&& tvPDIInspectorValue.getText().toString() != null) {
			form.setInspectedBy(tvPDIInspectorValue.getText().toString());
		} else {

			form.setInspectedBy("");
		}

		FormInstance formInstance = new FormInstance();
		FormDefinition formDefinition = new FormDefinition();
		formDefinition.setFormCode(formCode);

		if (versionNumber != null && !versionNumber.toLowerCase().equals("null")) {
			formDefinition.setVersionNumber(versionNumber);
		}
		else{
			formDefinition.setVersionNumber("1");
		}

		formInstance.setFormDefinition(formDefinition);
		form.setFormInstance(formInstance);

		// Requestor

		InspectionFormRequestor requestor = new InspectionFormRequestor();

		// Requestor identity is set only for dealer-type users; the address is copied for any user
		// with business data.
		if ((MainActivity.getMainActivityInstance().getPreference("TYPECODE")
				.toLowerCase().contains("dealer")) && businessEntity != null) {

			requestor.setCode(businessEntity[0].getCode());
			requestor.setTypeCode(businessEntity[0].getTypeCode());
			requestor.setName(businessEntity[0].getName());

		}

		requestor.setRequestorContact(ec);

		// Requestor Address
		EntityAddress ea = new EntityAddress();
		ea.setType("");
		if (businessEntity != null && businessEntity.length != 0
				&& businessEntity[0].getAddresses() != null
				&& (businessEntity[0].getAddresses() != null && businessEntity[0]
						.getAddresses().size() != 0)) {

			ea.setAddress1(businessEntity[0].getAddresses().get(0)
					.getEntityAddress().getAddress1());
			ea.setAddress2(businessEntity[0].getAddresses().get(0)
					.getEntityAddress().getAddress2());
			ea.setZip(businessEntity[0].getAddresses().get(0).getEntityAddress()
					.getZip());
			ea.setCity(businessEntity[0].getAddresses().get(0)
					.getEntityAddress().getCity());

			Country country = new Country();

			if (businessEntity[0].getAddresses().get(0).getEntityAddress() != null
					&& businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getCountry() != null) {

				country.setCode(businessEntity[0].getAddresses().get(0)
						.getEntityAddress().getCountry().getCode());

				country.setName(businessEntity[0].getAddresses().get(0)
						.getEntityAddress().getCountry().getName());
				country.setCode3(businessEntity[0].getAddresses().get(0)
						.getEntityAddress().getCountry().getCode3());
			}
			ea.setCountry(country);

			if (businessEntity[0].getAddresses().get(0).getEntityAddress() != null
					&& businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getState() != null) {

				State state = new State();

				state.setName(businessEntity[0].getAddresses().get(0)
						.getEntityAddress().getState().getName());
				state.setCode(businessEntity[0].getAddresses().get(0)
						.getEntityAddress().getState().getCode());
				ea.setState(state);
			}

			List<EntityAddressPhone> addressPhones = new ArrayList<EntityAddressPhone>();

			if ((businessEntity[0].getAddresses().get(0).getEntityAddress()
					.getAddressPhones() != null)
					&& businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getAddressPhones().size() > 0) {

				EntityAddressPhone addressPhone = new EntityAddressPhone();

				addressPhone.setPhoneType(businessEntity[0].getAddresses()
						.get(0).getEntityAddress().getAddressPhones().get(0)
						.getPhoneType());
				addressPhone.setPhoneValue(businessEntity[0].getAddresses()
						.get(0).getEntityAddress().getAddressPhones().get(0)
						.getPhoneValue());

				addressPhones.add(addressPhone);
			}

			if ((businessEntity[0].getAddresses().get(0).getEntityAddress()
					.getAddressPhones() != null)
					&& businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getAddressPhones().size() > 1) {

				EntityAddressPhone addressPhone2 = new EntityAddressPhone();

				addressPhone2.setPhoneType(businessEntity[0].getAddresses()
						.get(0).getEntityAddress().getAddressPhones().get(1)
						.getPhoneType());
				addressPhone2.setPhoneValue(businessEntity[0].getAddresses()
						.get(0).getEntityAddress().getAddressPhones().get(1)
						.getPhoneValue());

				addressPhones.add(addressPhone2);
			}

			ea.setAddressPhones(addressPhones);

		}

		requestor.setRequestorAddress(ea);

		form.setRequestor(requestor);

		List<InspectionFormEquipment> inspectionEquipments = new ArrayList<InspectionFormEquipment>();

		InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();

		inspectionFormEquipment.setEquipmentBrand(brand);
		if (mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()] != null) {
			
			inspectionFormEquipment.setEquipmentCategory(mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()]);
		}
		inspectionFormEquipment.setEquipmentModel(tvModelNumberValue.getText()
				.toString());
		inspectionFormEquipment.setEquipmentSerial(tvSerialNumberValue
				.getText().toString());

		Extension extension = new Extension();
		extension.setExtn01Value(tvEngineSerialNumberValue.getText().toString());

		if (uomSpinner.getSelectedItem() != null) {
			inspectionFormEquipment.setUom(uomCodes[uomSpinner
					.getSelectedItemPosition()]);
		}

		inspectionFormEquipment.setUsage(tvMachineUsageValue.getText()
				.toString());
		extension.setExtn02Code("warrantyModelCode");
		extension.setExtn03Code("mfgLocationCode");
		extension.setExtn04Code("dateOfMFG");

		inspectionFormEquipment.setExtension(extension);

		inspectionEquipments.add(inspectionFormEquipment);

		form.setInspectionEquipments(inspectionEquipments);

		List<EntityComment> comments = new ArrayList<EntityComment>();

		EntityComment comment = new EntityComment();

		comment.setCommentType("External");
		comment.setComments(tvComments.getText().toString());

		comments.add(comment);

		form.setComments(comments);

		// Stored for the report dialog; nothing is sent here.
		tempInspectionForm = form;

	}

	/**
	 * Opens the lookup screen for BusinessEntityContact records containing the search text and
	 * belonging to the user's CODE and TYPECODE; the chosen row comes back to onActivityResult
	 * with request code 31016 or 1013 depending on isInspectedByLookup.
	 */
	private void getContactInfo(String searchTxt) {

		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(searchTxt);
			attribute.setCondition("CONTAINS");
			searchRequestAttributes.add(attribute);

			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("master_Code");
			attribute1.setValue(MainActivity.getMainActivityInstance()
					.getPreference("CODE"));
			attribute1.setCondition("IN");
			searchRequestAttributes.add(attribute1);

			SearchRequestAttribute attribute2 = new SearchRequestAttribute();
			attribute2.setName("master_TypeCode");
			attribute2.setValue(MainActivity.getMainActivityInstance()
					.getPreference("TYPECODE"));
			attribute2.setCondition("IN");
			searchRequestAttributes.add(attribute2);

			SearchRequestAttribute attribute3 = new SearchRequestAttribute();
			attribute3.setName("cnt_ContactType");
			attribute3.setValue("");
			attribute3.setCondition("IN");
			searchRequestAttributes.add(attribute3);

			searchRequest.setAttributes(searchRequestAttributes);
			searchRequest.setEntityName("BusinessEntityContact");

			InspectionSpecs.getInstance();
			Intent intent = new Intent(InspectionSpecs.getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();

			mBundle.putString("type_of_search", "lookup_search");

			mBundle.putString("dbName", "insp_lookup.db");

			mBundle.putString("search_request",
					new Gson().toJson(searchRequest));

			mBundle.putString("json_name",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(
							InspectionSpecs.getActivityInstance(),
							LABEL_LOOKUP_EMAIL_MODEL_JSON));
			// The title and icon of the lookup screen follow the selected source.
			if (InspectionSpecs.getInstance().selectedSrc
					.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {

				mBundle.putString("sb_name", getResources().getString(
						R.string.adv_insp));
				mBundle.putString("sb_img_font", getResources().getString(
						R.string.sb_adv_inspection));
			} else {

				mBundle.putString("sb_name", getResources().getString(
						R.string.PDI));
				mBundle.putString("sb_img_font", getResources().getString(
						R.string.PDI_ICON));
			}

			intent.putExtras(mBundle);

			// request code tells whether the lookup fills the inspector or the contact
			if (isInspectedByLookup) {
				startActivityForResult(intent, 31016);
			} else {
				startActivityForResult(intent, 1013);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
