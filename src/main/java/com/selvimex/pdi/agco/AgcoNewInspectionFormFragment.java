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

/**
 * Agco-specific new-inspection screen. Results of background requests arrive as broadcasts handled
 * by receiver, and each failure path ends in handleDeviceBlock.
 */
public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment {

	private Button btnRelatedInspection;
	public AlertDialog alertDialog;
	ImageView contactSearchIcon, inspectedBySearchIcon;
	Dialog dialog;

	public static int mSelectedSerialIndex = -1;

	private TextView tvModelNumberValue, tvManufacturingLocationValue, tvDateOfManufacturingValue, tvDealerCodeValue, tvDealerAddressValue, tvPhoneNumberValue, tvRegionValue, tvImageName;
	private EditText tvMachineUsageValue, tvPDIInspectorValue, tvSerialNumberValue, tvContactValue, tvComments,tvEngineSerialNumberValue,tvEmailValue;
	private Uri mCropImagedUri;

	private String mSerialNumber;
	private static TextView inspectionDateText;

	public LinearLayout layoutVersionNo;
	public TextView tvVersionNumberValue;
	public TextView tvErrorSerialReportSubmitted;
	public TextView tvErrorSerialReportSubmittedIcon;
	public LinearLayout layoutErrSerialReportSubmitted;
	public TextView tvErrorSerialReportPending;

	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON= "support_lookup_search_product_serial.json";
	private String LABEL_LOOKUP_EMAIL_MODEL_JSON= "support_lookup_search_email.json";


	public AlertDialog device_block_alertDialog= null;
	public boolean isSerial= false;

	public boolean machineTypeTouched = false;
	public boolean inspectionTypeTouched = false;

	private String[] mMachineTypeList = null;
	private String[] mMachineTypeCodesList= null;
	private Spinner machineTypeSpinner = null;
	private Spinner uomSpinner = null;
	private Spinner formNameSpinner = null;

	private String[] mTypeCatalogEntryNames;
	private String[] mTypeCatalogEntryCodes;
	private String[] uomNames;
	private String[] uomCodes;
	private String uomName;

	private String[] mInspectionTypeList = null;
	private Spinner inspectionTypeSpinner = null;

	private InspectionFormItem[] pdiFormList = null;
	private ArrayList<HomeList> mSerialList = null;
	private BusinessEntity[] businessEntity = null;
	private ModelDomain[] modelDomain = null;
	private String imageFilePath = null;
	private String resultUrl = "result.txt";
	public boolean IS_OTHER_INSPECTION= false;

	public InspectionForm inspectionForm = null;
	public String homeListsString = null;
	private InspectionForm[] tempForm;
	public String tempDealerCode;
	public String tempDealerName;
	public String tempDealerPhone;
	public String manfLocCode = "";

	public MZUploadFile uploadFile = null;
	private InspectionForm tempInspectionForm = null;
	boolean isInspectedByLookup = false;
	private static SimpleDateFormat outputFormat = null;
	private Uri imageFileUri;

	public AgcoNewInspectionFormFragment() {
	}

	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * Input must match MM-dd-yyyy. Output uses the shared static outputFormat. A parse failure is
	 * printed and the method returns null, so callers must handle null.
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
	 * When online, any leftover offline dialog is dismissed and cleared before reloading, so a
	 * later offline check can build a fresh one.
	 */
	public void loadScreen() {
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			getUserInfo();
		} else {
			// The null check keeps at most one offline dialog alive, even if this runs again from
			// the connectivity broadcast.
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
				String strYes = getResources().getString(R.string.ok);
				alertDialog.setTitle("Info");
				alertDialog.setCancelable(false);
				// A localized label that is null or empty falls back to the built-in resource
				// string.
				if ((LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)) != null) && !(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn))).equals("")) {
					alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
				} else {
					alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
				}
				// Setting OK Button
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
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
	 * Malformed JSON leaves mResponse null, so nothing is shown. Only the first app message is
	 * examined, and its code is compared ignoring case.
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
	 * Each text falls back to its resource string only when the localized label is null. Unlike
	 * loadScreen, an empty label is used as is.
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

			// Joins the generic block message and the server's short description with a newline.
			// The result is passed as both message arguments.
			String blockMsg = msg + "\n" + resp.getAppMessages().get(0).getShortDesc();
			CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), blockMsg, title, blockMsg, strOk);
		}


	}


	/**
	 * Dispatches on the intent action. Each action has its own success flag and payload extra
	 * names, and these must match the senders exactly.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) {
				boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
				String jsonString = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");
				if (success) {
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

					// Gson yields null for a null or empty payload. In that case the inspection
					// types are requested again instead of reporting an error.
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
					pdiFormList = new Gson().fromJson(jsonString, InspectionFormItem[].class);
					updateAgcoFormsList(pdiFormList);
				} else {
					// On failure the version row is hidden so it does not show a value from an
					// earlier form.
					layoutVersionNo.setVisibility(View.GONE);
					handleDeviceBlock(jsonString);
				}
			} else if (intent.getAction().equals("com.selvimex.pdi.get_model_others_return_intent")) {
				boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_model_others_success_value", false);
				String jsonString = intent.getStringExtra("com.selvimex.pdi.get_model_others_return_object");
				JSONObject jsonObject = null;
				String meta = null;

				// Runs before the success check, so the missing-serial message is updated for both
				// outcomes.
				enableDisableOFMissingSerialErrorMsg(jsonString);


				if (success) {
					if (jsonString != null) {
						try {
							jsonObject = new JSONObject(jsonString);
							// If the "meta" key is absent, the exception is caught and meta stays
							// null. Gson then returns null and the message loop is skipped.
							meta = jsonObject.getJSONObject("meta").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					Meta mResponse = new Gson().fromJson(meta, Meta.class);
					if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {
						for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
							// An invalid serial replaces any dialog already showing and clears the
							// model, location and date fields. The break stops at the first
							// matching message.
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
						// Items are still processed after an invalid-serial message. A missing
						// "items" key lands in the catch below, leaving the fields as they are.
						if (jsonObject != null && jsonObject.getJSONArray("items").toString() != null) {

							String json = jsonObject.getJSONArray("items").toString();
							json = MainActivity.getMainActivityInstance().getSupportedJson(json);
							updateData(json);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// Failure clears the serial-derived fields and resets related inspection with
					// null before the block check.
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
					// Set before navigating, regardless of which cellular choice follows.
					isNewFormCreated = true;
					if (NetworkDetector.isCellularNetworkNotificationRequired()) {
						// This local dialog shadows the alertDialog field, so the offline and
						// serial dialogs are not affected.
						final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
						alertDialog.setTitle(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1), getActivity().getResources().getString(R.string.MESG_CELLULAR1)));
						alertDialog.setMessage(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2), getActivity().getResources().getString(R.string.MESG_CELLULAR2)));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_YES), getActivity().getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								MainActivity.isDownloadOKWithCellular = true;
								// Yes and No both open the form definition at index 0. They differ
								// only in the cellular download flags they set.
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

					// The saved message appears right away and does not wait for the cellular
					// dialog. It is skipped when the localized label is null.
					if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null) {
						MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.save_success), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));

					}
				} else {

					handleDeviceBlock(jsonString);
				}

			} else if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
				// A connectivity change reruns loadScreen, which either reloads user info or keeps
				// the single offline dialog.
				loadScreen();
			}
		}
	};

}
