/*
 * Turns each HomeList record into a list row for an inspection list, building a fresh row view on
 * every getView call. populateRow picks one of two fillers. With a SavedSearchFragment it writes
 * labelled HTML lines; otherwise it reads the record's name/value Attributes, styles the row from
 * MZHomeListBrandProperties and sets status text, status colour, progress, error icon and the
 * download/sync icon. populatePDIList stores row views and values in fields such as
 * img_ErrorStatus, txtProgressStatus, view_status_indicator, formInstanceProgress and
 * errorSeverity, which setPercentage, setErrorIcon and setTextStatus then read, so those helpers
 * act on whichever row was populated last. On the PdiListFragment path, tapping the status icon
 * may first ask about cellular use and then runs downloadSyncStart, which either syncs a saved
 * form or asks the fragment to save the record offline.
 */
package com.selvimex.pdi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.ResultList;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.fragment.SavedSearchFragment;
import com.selvimex.pdi.fragment.WorkQueueFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PdiListAdapter extends ArrayAdapter<HomeList> {

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	private String loggerTag = getClass().getName();
	/**
	 * Supplies the layout inflater, resources, colours and the context for dialogs on every row.
	 */
	protected Activity activity;
	/**
	 * Non-null only when the SavedSearchFragment constructor was used, and populateRow uses it
	 * alone to choose the saved-search filler.
	 */
	private Fragment fragment;
	/**
	 * The same list handed to the ArrayAdapter superclass, so positions passed to getView index
	 * straight into it.
	 */
	private ArrayList<HomeList> mpdilist;
	/**
	 * Set only by the PdiListFragment constructor. The status-icon click listener is attached only
	 * when it is non-null, and downloadSyncStart uses it without a check, so that method is
	 * reached only on this path.
	 */
	protected PdiListFragment mListFragment;
	private WorkQueueFragment mWorkQueueFragment;

	/**
	 * The layout inflated for every row: the saved-search row for the SavedSearchFragment
	 * constructor, pdi_list_adapter_row for all the others.
	 */
	private int rowLayout;
	/**
	 * Reassigned each time a row is populated, so these point at the views of the most recently
	 * built row.
	 */
	public ImageView calenderIcon, img_ErrorStatus;
	View view_status_indicator;
	/* BRANDING */
	protected MZHomeListBrandProperties mzHomeListBrandProperties;
	/**
	 * Filled from mListFragment.getSavedForm for the row being built, and its first entry has its
	 * sync status cleared when the row is unsynced and the device is offline.
	 */
	private InspectionForm[] savedForm;
	/**
	 * Reset to null at the start of every populatePDIList call and read later by setPercentage.
	 */
	protected String formInstanceProgress = null;
	/**
	 * Also reset per row, then parsed as an integer severity where 0 means none.
	 */
	protected String errorSeverity = null;
	/**
	 * Unlike the two fields above, this is not reset per row, so a record lacking the recordStatus
	 * attribute keeps the value from the previous row.
	 */
	protected String recordStatus = null;
	/**
	 * Also not reset per row, for the same reason as recordStatus.
	 */
	protected String recordStatusCode = null;
	protected LinearLayout layout_pdi_formStatus, ll_statusBar;

	protected TextView txt_pdi_formStatus, tv_home_formStatusvalue, txtProgressStatus;
	protected View view_pdi_formStatus;

	/**
	 * Static, so it is shared by every instance. populatePDIList rebuilds it for each row that has
	 * a date, and getDate formats with it, so it must be assigned before getDate is called.
	 */
	public static SimpleDateFormat outputFormat = null;

	/**
	 * Uses the standard row layout but sets neither fragment reference nor branding properties.
	 */
	public PdiListAdapter(Activity activity, ArrayList<HomeList> pdilist) {
		super(activity, R.layout.pdi_list_adapter_row, pdilist);
		this.activity = activity;
		this.rowLayout = R.layout.pdi_list_adapter_row;
		this.mpdilist = pdilist;
	}

	/**
	 * Selects the saved-search row layout and stores the fragment, which sends every row to
	 * populateSavedSearchDetails.
	 */
	public PdiListAdapter(Activity activity, ArrayList<HomeList> pdilist,
			SavedSearchFragment mFragment) {
		super(activity, R.layout.saved_search_pdi_list_adapter_row, pdilist);
		this.activity = activity;
		this.rowLayout = R.layout.saved_search_pdi_list_adapter_row;
		this.mpdilist = pdilist;
		this.fragment = mFragment;
	}

	/**
	 * Standard layout plus the list fragment and branding. This is the only constructor that
	 * enables the status-icon click and saved-form lookups.
	 */
	public PdiListAdapter(Activity activity, ArrayList<HomeList> pdilist,
			Label[] labels, PdiListFragment pdiListFragment,
			MZHomeListBrandProperties mzHomeListBrandProperties) {
		super(activity, R.layout.pdi_list_adapter_row, pdilist);
		this.activity = activity;
		this.rowLayout = R.layout.pdi_list_adapter_row;
		this.mpdilist = pdilist;
		this.mListFragment = pdiListFragment;
		this.mzHomeListBrandProperties = mzHomeListBrandProperties;
	}

	/**
	 * Standard layout with branding and the work-queue fragment. mListFragment stays null, so rows
	 * get no download click handling.
	 */
	public PdiListAdapter(Activity activity, ArrayList<HomeList> pdilist,
			Label[] labels, WorkQueueFragment workQueueFragment,
			MZHomeListBrandProperties mzHomeListBrandProperties) {
		super(activity, R.layout.pdi_list_adapter_row, pdilist);
		this.activity = activity;
		this.rowLayout = R.layout.pdi_list_adapter_row;
		this.mpdilist = pdilist;
		this.mWorkQueueFragment = workQueueFragment;
		this.mzHomeListBrandProperties = mzHomeListBrandProperties;
	}

	/**
	 * Ignores convertView and inflates a new row each time, so no state from a recycled row can
	 * carry over. Passing false for attachToRoot leaves adding the view to the ListView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = activity.getLayoutInflater().inflate(rowLayout,
				parent, false);
		populateRow(view, position);
		return view;
	}

	/**
	 * Routes by fragment alone: saved-search rows when it is set, the branded inspection row
	 * otherwise.
	 */
	@SuppressLint("ResourceAsColor")
	private void populateRow(View view, int position) {
		if (fragment != null) {
			populateSavedSearchDetails(view, position);
		} else {
			populatePDIList(view, position);
		}
	}

	/**
	 * Fills one branded inspection row. It collects values from the record's attributes, applies
	 * branding fonts and colours, formats the date, sets the status icon and click handling, then
	 * sets progress, severity, status text, header, model, serial, form type and lock icon. Any
	 * exception is caught at the end, leaving the row partly filled.
	 */
	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	protected void populatePDIList(final View view, final int position) {
		try {
			TextView txt_Status, txt_Formtype = null, txt_Form, txt_Modifiedby, txt_Modifieddate, txt_Serial, txt_Model, txt_Header;
			TextView txt_pdi_model, txt_pdi_serial, txt_pdi_formType, txt_pdi_form, txt_updatedby, txt_lock_icon;
			LinearLayout layout;
			String inspectionCode = null, itemvalue = null, status = null, statusName = null, model = null, serial = null, formtype = null, formTypeCode = null, form = null, updatedby = null, updateddate = null, lockedByUser = null;

			ProgressBar progress_Status;
			layout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);
			layout.setBackgroundColor(Color.WHITE);
			// Cleared per row because the loop below sets these shared fields only when the
			// attribute is present, and setPercentage and setErrorIcon read them afterwards.
			formInstanceProgress = null;
			errorSeverity = null;
			// Each attribute is matched by exact name. A name that appears twice is overwritten by
			// its later value, and unknown names match no case and are ignored.
			Attributes[] attributes = mpdilist.get(position).getAttributes();
			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();

				switch (name) {
				case "master_InspectionCode":
					inspectionCode = value;
					// falls through to master_Id
				case "master_Id":
					// itemvalue is the form id used for saved-form lookups and the click listener.
					// Because master_InspectionCode falls through to here, whichever of the two
					// attributes comes later in the array decides it.
					itemvalue = value;
					break;
				case "master_InspectionStatusName":
					statusName = value;
					break;
				case "master_InspectionStatus":
					status = value;
					break;
				case "equipment_equipmentCode":
					model = value;
					break;
				case "equipment_equipmentSerial":
					serial = value;
					break;
				case "master_InspectionTypeName":
					formtype = value;
					break;
				case "master_InspectionType":
					formTypeCode = value;
					break;
				case "master_FormDefinition_Name":
					form = value;
					break;
				case "master_UpdatedByName":
					updatedby = value;
					break;
				// Inspection date and updated date both feed updateddate, so the one later in the
				// array is the date shown.
				case "master_InspectionDate":
					updateddate = value;
					break;
				case "master_UpdatedDate":
					updateddate = value;
					break;
				case "master_FormInstanceProgress":
					formInstanceProgress = value;
					break;
				case "master_ErrorSeverity":
					errorSeverity = value;
					break;
				case "recordStatusCode":
					recordStatusCode = value;
					break;
				case "recordStatus":
					recordStatus = value;
					break;
				case "master_Lock_LockedByUser":
					lockedByUser = value;
					break;
				// Lock id and lock date are recognised but stored nowhere. Only the locking user's
				// name affects the row.
				case "master_Lock_Id":
				case "master_Lock_LockDate":
					
					break;
				}
			}
			
			// Sets localized captions first, so the branding calls below only change font size and
			// colour, not the text.
			displayLocaleLabels(view);
			// The custom font is loaded from assets on every row and applied only to the lock
			// icon.
			Typeface typeFace = Typeface.createFromAsset(MainActivity
					.getInstance().getAssets(), "fonts/ccmize.ttf");
			txt_Header = (TextView) view.findViewById(R.id.tv_home_itemvalue);
			BrandingHelper.setFontSizeToTextView(txt_Header,
					mzHomeListBrandProperties.getFontSize());
			txt_lock_icon = (TextView) view.findViewById(R.id.tv_lock_icon);
			BrandingHelper.setFontSizeToTextView(txt_lock_icon,
					mzHomeListBrandProperties.getFontSize());
			txt_lock_icon.setTypeface(typeFace);
			ll_statusBar = (LinearLayout) view.findViewById(R.id.ll_statusBar);
			BrandingHelper.setColorToLayout(ll_statusBar,
					mzHomeListBrandProperties.getStatusColor());
			layout_pdi_formStatus = (LinearLayout) view
					.findViewById(R.id.layout_pdi_formStatus);
			view_pdi_formStatus = view
					.findViewById(R.id.view_pdi_formStatus);
			txt_pdi_formStatus = (TextView) view
					.findViewById(R.id.txt_pdi_formStatus);
			BrandingHelper.setTextColorToTextViewText(txt_pdi_formStatus,
					mzHomeListBrandProperties.getPrimCaptFontColor());
			BrandingHelper.setFontSizeToTextView(txt_pdi_formStatus,
					mzHomeListBrandProperties.getFontSize());
			tv_home_formStatusvalue = (TextView) view
					.findViewById(R.id.tv_home_formStatusvalue);
			BrandingHelper.setFontSizeToTextView(tv_home_formStatusvalue,
					mzHomeListBrandProperties.getFontSize());
			BrandingHelper.setTextColorToTextViewText(
					tv_home_formStatusvalue,
					mzHomeListBrandProperties.getModelSerialFormValueColor());
			// The form-status line is hidden on every row in this layout.
			layout_pdi_formStatus.setVisibility(View.GONE);
			setViewColor(view, position);
			txt_Status = (TextView) view.findViewById(R.id.tv_home_status);
			BrandingHelper.setFontSizeToTextView(txt_Status,
					mzHomeListBrandProperties.getFontSize());

			txt_pdi_model = (TextView) view.findViewById(R.id.txt_pdi_model);
			BrandingHelper.setFontSizeToTextView(txt_pdi_model,
					mzHomeListBrandProperties.getPrimCaptFontSize());
			BrandingHelper.setTextColorToTextViewText(txt_pdi_model,
					mzHomeListBrandProperties.getPrimCaptFontColor());
			txt_Model = (TextView) view.findViewById(R.id.tv_home_modelvalue);
			BrandingHelper.setFontSizeToTextView(txt_Model,
					mzHomeListBrandProperties.getPrimCaptFontSize());
			BrandingHelper.setTextColorToTextViewText(txt_Model,
					mzHomeListBrandProperties.getModelSerialFormValueColor());
			txt_pdi_serial = (TextView) view.findViewById(R.id.txt_pdi_serial);
			BrandingHelper.setFontSizeToTextView(txt_pdi_serial,
					mzHomeListBrandProperties.getPrimCaptFontSize());
			BrandingHelper.setTextColorToTextViewText(txt_pdi_serial,
					mzHomeListBrandProperties.getPrimCaptFontColor());
			txt_Serial = (TextView) view.findViewById(R.id.tv_home_serialvalue);
			BrandingHelper.setFontSizeToTextView(txt_Serial,
					mzHomeListBrandProperties.getPrimCaptFontSize());
			BrandingHelper.setTextColorToTextViewText(txt_Serial,
					mzHomeListBrandProperties.getModelSerialFormValueColor());
			txt_pdi_formType = (TextView) view
					.findViewById(R.id.txt_pdi_formType);
			BrandingHelper.setFontSizeToTextView(txt_pdi_formType,
					mzHomeListBrandProperties.getPrimCaptFontSize());
			BrandingHelper.setTextColorToTextViewText(txt_pdi_formType,
					mzHomeListBrandProperties.getPrimCaptFontColor());
			txt_Formtype = (TextView) view
					.findViewById(R.id.tv_home_formtypevalue);
			BrandingHelper.setFontSizeToTextView(txt_Formtype,
					mzHomeListBrandProperties.getPrimCaptFontSize());
			BrandingHelper
					.setTextColorToTextViewText(
							txt_Formtype,
							mzHomeListBrandProperties
									.getModelSerialFormValueColor());
			txt_updatedby = (TextView) view.findViewById(R.id.txt_updatedby);
			BrandingHelper.setFontSizeToTextView(txt_updatedby,
					mzHomeListBrandProperties.getSecCaptFontSize());
			BrandingHelper.setTextColorToTextViewText(txt_updatedby,
					mzHomeListBrandProperties.getSecondaryCaptFontColor());
			txt_pdi_form = (TextView) view.findViewById(R.id.txt_pdi_form);
			BrandingHelper.setFontSizeToTextView(txt_pdi_form,
					mzHomeListBrandProperties.getPrimCaptFontSize());
			BrandingHelper.setTextColorToTextViewText(txt_pdi_form,
					mzHomeListBrandProperties.getPrimCaptFontColor());
			txt_Form = (TextView) view.findViewById(R.id.tv_home_formvalue);
			BrandingHelper.setFontSizeToTextView(txt_Form,
					mzHomeListBrandProperties.getPrimCaptFontSize());
			BrandingHelper.setTextColorToTextViewText(txt_Form,
					mzHomeListBrandProperties.getModelSerialFormValueColor());
			txt_Modifiedby = (TextView) view
					.findViewById(R.id.tv_home_modifiedbyvalue);
			BrandingHelper.setFontSizeToTextView(txt_Modifiedby,
					mzHomeListBrandProperties.getSecCaptFontSize());

			txt_Modifieddate = (TextView) view
					.findViewById(R.id.tv_home_modifieddatevalue);
			BrandingHelper.setFontSizeToTextView(txt_Modifieddate,
					mzHomeListBrandProperties.getSecCaptFontSize());

			ImageView img_Status = (ImageView) view
					.findViewById(R.id.img_Status);
			progress_Status = (ProgressBar) view
					.findViewById(R.id.progress_Status);
			// The spinner stays hidden until downloadSyncStart swaps it in for the status icon.
			progress_Status.setVisibility(View.GONE);
			calenderIcon = (ImageView) view.findViewById(R.id.calenderIcon);
			BrandingHelper.changeBrandIcon(calenderIcon,
					mzHomeListBrandProperties.getCallImgName());
			img_ErrorStatus = (ImageView) view
					.findViewById(R.id.img_ErrorStatus);
			txtProgressStatus = (TextView) view.findViewById(R.id.txtProgressStatus);
			
			View view_line = view.findViewById(R.id.view_line);
			
			View view_below_header_layout = view
					.findViewById(R.id.view_below_header_layout);
			view_status_indicator = view
					.findViewById(R.id.view_status_indicator);

			
			
			 // The whole date block runs only when the record carries an inspection or updated
			 // date; otherwise the date view keeps its layout text.
			 if (updateddate!= null) {
			       String localeId = MainActivity.getMainActivityInstance().getPreference("LOCALE_ID");
			       String formatValue = null;

			       List<DateFormat> formats = MainActivity.getMainActivityInstance().getDatePreference("DATE_FORMATS");
			       ArrayList<DateFormat> dateFormat = new ArrayList<DateFormat>(formats);

			       if (dateFormat != null && dateFormat.size() > 0) {
			        for (int i = 0; i < dateFormat.size(); i++) {
			         // Concatenating with an empty string turns the locale id into text so it can
			         // be compared with the stored LOCALE_ID preference.
			         String tempLocale = "" + dateFormat.get(i).getLocale().getId();

			         // Every entry is checked and none breaks the loop, so the last entry for the
			         // locale whose name contains "Date" supplies the pattern.
			         if (tempLocale.equals(localeId) && dateFormat.get(i).getFormatName() != null && dateFormat.get(i).getFormatName().contains("Date"))
			          formatValue = dateFormat.get(i).getFormatValue();

			         
			        }
			       }

			       // A missing or empty pattern falls back to MM-dd-yyyy.
			       if (formatValue != null && !formatValue.equals("")) {
			        outputFormat = new SimpleDateFormat(formatValue);
			       } else {
			        outputFormat = new SimpleDateFormat("MM-dd-yyyy");
			       }
			      

			      String updatedTime="";
			      // Anything after index 11 is kept as the time text. For input shaped like
			      // MM-dd-yyyy HH:mm:ss that is the HH:mm:ss part; an input of exactly 11
			      // characters gives an empty time.
			      if(updateddate.length()>10){
			       updatedTime = updateddate.substring(11,updateddate.length());  
			      }
			      
			       // getDate returns null when parsing fails, and then the raw text is shown
			       // unchanged. A successful parse shows the reformatted date plus the time text.
			       String outDate =getDate(updateddate);
			       txt_Modifieddate.setText(outDate != null ? outDate + " " + updatedTime : updateddate);
			       txt_Modifieddate.setTextColor(Color.BLACK);
			      }
			
			
			
			// Runs before the Draft default below, so a null status leaves the icon as the layout
			// defines it.
			setImgStatus(layout, status, img_Status);
			if (mListFragment != null) {
				// Later calls such as status.matches need a non-null status.
				// That status is only defaulted on this list-fragment path.
				if (status == null)
					status = "Draft";
				// Reports each row's status, defaulted to Draft, to the fragment by position.
				mListFragment.setItemStatus(status, position);
				// Captured as a final copy so the anonymous click listener can use the row's form
				// id.
				final String formID = itemvalue;
				img_Status.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When a cellular warning is needed, the download starts only if the user
						// picks Yes, which also records consent. No clears both cellular flags and
						// closes the dialog.
						if (NetworkDetector.isCellularNetworkNotificationRequired()) {
							final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
							LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
							alertDialog.setTitle(tempLocalizationHelper.getLocaleString(
									activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1),
											activity.getResources().getString(R.string.MESG_CELLULAR1)));
							alertDialog.setMessage(tempLocalizationHelper.getLocaleString(
									activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2),
											activity.getResources().getString(R.string.MESG_CELLULAR2)));
							alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, tempLocalizationHelper.getLocaleString(
							        activity.getResources().getString(R.string.Label_YES),
							        activity.getResources().getString(R.string.yes)),
							    new DialogInterface.OnClickListener() {
							      @Override
							      public void onClick(DialogInterface dialog, int which) {
							        MainActivity.isDownloadOKWithCellular = true;
							        downloadSyncStart(img_Status, progress_Status, position, formID);
							      }
							    });
							alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, tempLocalizationHelper.getLocaleString(
							        activity.getResources().getString(R.string.Label_NO),
							        activity.getResources().getString(R.string.no)),
							    new DialogInterface.OnClickListener() {
							      @Override
							      public void onClick(DialogInterface dialog, int which) {
							        MainActivity.isDownloadOKWithCellular = false;
							        MainActivity.is3GAlreadyAccepted = false;
							        alertDialog.dismiss();
							      }
							    });
							alertDialog.show();
				} else { 
					// No prompt needed: the earlier acceptance flag is cleared and the download
					// starts at once.
					MainActivity.is3GAlreadyAccepted = false;
							downloadSyncStart(img_Status, progress_Status, position, formID);
						}
					}
				});
				// Rows with a locally saved form switch to the sync icon unless the status is
				// Approved or Rejected. The unsynced and synced checks below then replace the
				// drawable again.
				if (mListFragment.getSavedForm(itemvalue) != null) {
					if (!status.matches("Approved|Rejected")) {
						img_Status.setImageResource(R.drawable.icon_draft);
						BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getSyncImgName());
					}
					savedForm = mListFragment.getSavedForm(itemvalue);
					// Unsynced saved forms show sync_h. When the device is also offline, the first
					// saved form is flagged as not synced.
					if (!PdiListFragment.getSyncedForm(itemvalue,
							MainActivity.getInstance())) {
						img_Status.setImageResource(R.drawable.sync_h);
						if (!MainActivity.getMainActivityInstance()
								.connectedToInternet()) {
							Log.i(loggerTag,
									"!PdiListFragment.getSyncedForm(itemvalue, activity)"
											+ !PdiListFragment.getSyncedForm(
													itemvalue, activity));
							if (savedForm[0] != null)
								savedForm[0].setSyncStatus(false);
						}
					} else {
						// Synced forms get the sync icon for any status. setImgStatus has already
						// hidden the icon for Approved and Rejected, so for those only the
						// drawable changes.
						img_Status.setImageResource(R.drawable.icon_draft);
						BrandingHelper.changeBrandIcon(img_Status,
								mzHomeListBrandProperties.getSyncImgName());
					}
				}
			}
			Attributes[] attributesSaved = mpdilist.get(position)
					.getAttributes();
			for (int i = 0; i < attributesSaved.length; i++) {
				String name = attributesSaved[i].getName();
				String value = attributesSaved[i].getValue();
				switch (name) {
				case "master_UpdatedDate":
					break;

				}

			}
			// A missing severity counts as 0. A value that is not an integer throws
			// NumberFormatException, and the catch below leaves the rest of the row unfilled.
			int severity = 0;
			if (errorSeverity != null)
				severity = Integer.parseInt(errorSeverity);

			// An empty string stands in for a null status so the equalsIgnoreCase calls in
			// setPercentage do not fail, and it takes the hide-everything branch.
			setPercentage(status != null ? status : "", view_line, severity);
			// setErrorIcon always makes the icon visible, so it runs last and overrides any hiding
			// done in setPercentage.
			setErrorIcon(severity);
			// The display name is preferred. The raw status code is used only when the name is
			// null or empty, and nothing is set when both are absent.
			if (statusName == null || statusName.equals("")) {
				if (status != null)
					setTextStatus(status, txt_Status);
			} else {
				setTextStatus(statusName, txt_Status);
			}

			// Header shows the inspection code, falling back to the id.
			if (inspectionCode != null) {
				txt_Header.setText(inspectionCode);
			} else if (itemvalue != null)
				txt_Header.setText(itemvalue);
			if (model != null)
				txt_Model.setText(model);
			if (serial != null)
				txt_Serial.setText(serial);

			setFormType(txt_Formtype, txt_Form, formTypeCode, form, formtype);

			// Names longer than 25 characters are cut to their first 25. A null name goes to
			// setText, which leaves the view empty.
			if (updatedby != null && updatedby.length() > 25)
				txt_Modifiedby.setText(updatedby.substring(0, 25));
			else
				txt_Modifiedby.setText(updatedby);

			// The lock icon shows only when the entity-lock feature is enabled and the record
			// names a locking user.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					MainActivity.getInstance(), "ENABLE_ENTITY_LOCK")
					&& lockedByUser != null) {
				txt_lock_icon.setVisibility(View.VISIBLE);
			} else {
				txt_lock_icon.setVisibility(View.GONE);
			}
			
			
			// For the kcma tenant code, the updated-by row is removed and its divider kept as
			// blank space. The same tenant test recurs in getDate, displayLocaleLabels and
			// setFormType.
			if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				LinearLayout updatedbyLayout = (LinearLayout) view.findViewById(R.id.layout_updatedby);
				updatedbyLayout.setVisibility(View.GONE);
				
				
				View viewLine = view.findViewById(R.id.view_updatedbyline);
				viewLine.setVisibility(View.INVISIBLE);
			} 

				// These run for every row after all the above. The white background replaces the
				// branding status colour set earlier, and the fixed dark gray replaces header and
				// status text colours.
				view_below_header_layout.setVisibility(View.VISIBLE);
				view_status_indicator.setVisibility(View.VISIBLE);
				ll_statusBar.setBackgroundColor(Color.WHITE);

				txt_Header.setTextColor(activity.getResources().getColor(
						R.color.dark_gray));
				
				txt_lock_icon.setTextColor(activity.getResources().getColor(
						R.color.dark_gray));
				
				
				txtProgressStatus.setTextColor(activity.getResources().getColor(
						R.color.dark_gray));
				
				txt_Status.setTextColor(activity.getResources().getColor(
						R.color.dark_gray));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The value returned comes only from the InspectionType catalog lookup below. The form-type
	 * JSON parsed first does not affect it.
	 */
	private String getFormNameUsingCode(String formCode) {
		String resultListJsonStr = MainActivity.getMainActivityInstance()
				.getFormTypes(ApplicationContext.formCategory);
		if (resultListJsonStr != null) {
			Gson gson = new Gson();
			ResultList[] resultList = gson.fromJson(resultListJsonStr,
					ResultList[].class);
			if (resultList != null) {
				for (int i = 0; i < resultList.length; i++) {
					if (resultList[i].getCode().equalsIgnoreCase(formCode)) {
						resultList[i].getName();
					}
				}
			}
		}

		// A one-element array holds the result while the catalog is searched.
		final String[] inspectionType = new String[1];
		if (formCode != null) {
			List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource
					.getCatalogs(MainActivity.getInstance(), "InspectionType");
			if (labelsFromDB != null && labelsFromDB.size() > 0) {
				// Only the first catalog returned is searched. The first entry whose code equals
				// formCode exactly, case included, supplies the name.
				int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
				for (int i = 0; i < size; i++) {
					if (labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(formCode)) {
						inspectionType[0] = labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName();
						break;
					}
				}
			}
		} else {
			inspectionType[0] = "";
		}
		// Ensures callers get an empty string rather than null when nothing matches or the entry
		// has no name.
		if (inspectionType[0] == null)
			inspectionType[0] = "";
		return inspectionType[0];
	}

	/**
	 * Parses with MM/dd/yyyy HH:mm:ss for the kcma tenant and MM-dd-yyyy otherwise, then formats
	 * with the shared outputFormat. SimpleDateFormat.parse reads only a matching prefix, so a
	 * trailing time after MM-dd-yyyy is ignored.
	 */
	public String getDate(String inputDate) {

		String outputDate = null;
		SimpleDateFormat inputFormat = null;
		 
		  if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			  inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		  }else{
			   inputFormat = new SimpleDateFormat("MM-dd-yyyy");
		  }

		try {
			Date date2 = inputFormat.parse(inputDate);
			// On ParseException outputDate stays null, which tells populatePDIList to show the raw
			// input.
			outputDate = outputFormat.format(date2);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return outputDate;
	}

	/**
	 * Only statuses equal, ignoring case, to the needinfo or draft strings show progress and a
	 * severity icon. Every other status hides the divider line, error icon and progress text.
	 */
	public void setPercentage(String status, View view_line,int severity) {
		if (status
				.equalsIgnoreCase(activity.getResources().getString(R.string.needinfo))
				|| status.equalsIgnoreCase(activity.getResources().getString(R.string.draft))) {

			setIconBasedOnSeverity(severity);
			if(formInstanceProgress != null && formInstanceProgress.length() > 0){
			// Progress is read as a float and truncated toward zero, so "42.7" shows as 42%. Text
			// that is not a number throws NumberFormatException.
			float floatValue = Float.valueOf(formInstanceProgress);
			int progress =(int) floatValue;
			txtProgressStatus.setText(progress+"%");
			txtProgressStatus.setVisibility(View.VISIBLE);
			
			}else{
				txtProgressStatus.setText("");
				txtProgressStatus.setVisibility(View.GONE);
			}
			view_line.setVisibility(View.VISIBLE);
			
			// With severity 0 the line is hidden only when progress is null; an empty progress
			// string leaves it visible.
			if (severity == 0 && (formInstanceProgress == null || formInstanceProgress.length() < 0)) {
				view_line.setVisibility(View.GONE);
			}

		} else {
			view_line.setVisibility(View.GONE);
			img_ErrorStatus.setVisibility(View.GONE);
			txtProgressStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches the status exactly, case included. A null status changes nothing. Draft, Pending,
	 * Completed and Need Info show the branded download icon. Approved and Rejected hide it,
	 * Deleted also greys the row, and any other value clears the image but keeps the current
	 * visibility.
	 */
	public void setImgStatus(LinearLayout layout, String status,
			ImageView img_Status) {
		if (status != null) {
			switch (status) {
			case "Draft":
				img_Status.setImageResource(R.drawable.icon_download);
				img_Status.setVisibility(View.VISIBLE);
				BrandingHelper.changeBrandIcon(img_Status,
						mzHomeListBrandProperties.getDownloadImgName());

				break;
			case "Pending":
				img_Status.setImageResource(R.drawable.icon_download);
				img_Status.setVisibility(View.VISIBLE);
				BrandingHelper.changeBrandIcon(img_Status,
						mzHomeListBrandProperties.getDownloadImgName());
				break;
			case "Completed":
				img_Status.setImageResource(R.drawable.icon_download);
				img_Status.setVisibility(View.VISIBLE);
				BrandingHelper.changeBrandIcon(img_Status,
						mzHomeListBrandProperties.getDownloadImgName());
				break;
			case "Approved":
				img_Status.setImageResource(R.drawable.icon_download);
				img_Status.setVisibility(View.GONE);
				break;
			case "Need Info":
				img_Status.setImageResource(R.drawable.icon_download);
				img_Status.setVisibility(View.VISIBLE);
				BrandingHelper.changeBrandIcon(img_Status,
						mzHomeListBrandProperties.getDownloadImgName());
				break;
			case "Deleted":
				img_Status.setImageResource(0);
				img_Status.setVisibility(View.GONE);
				layout.setBackgroundColor(Color.LTGRAY);
				break;
			case "Rejected":
				img_Status.setImageResource(R.drawable.icon_download);
				img_Status.setVisibility(View.GONE);
				break;
			default:
				img_Status.setImageResource(0);
				break;
			}
		}
	}

	/**
	 * Severity 0 shows a check mark, and 1 to 5 the same icons as setIconBasedOnSeverity. Values
	 * outside 0–5 keep whatever image was set before but still make the icon visible.
	 */
	protected void setErrorIcon(int severity) {
		img_ErrorStatus.setVisibility(View.VISIBLE);
		if (severity == 0) {
			img_ErrorStatus.setImageResource(R.drawable.icon_check);
		} else if (severity == 1) {
			img_ErrorStatus.setImageResource(R.drawable.icon_error);
		} else if (severity == 2) {
			img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_2);
		} else if (severity == 3) {
			img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_3);
		} else if (severity == 4) {
			img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);
		}
		else if (severity == 5) {
			img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_5);
		}		 
	}

	/**
	 * Zero or negative severities hide the icon but keep its space.
	 */
	protected void setIconBasedOnSeverity(int severity) {
		// A severity above 5 makes the icon visible but keeps whatever image it had.
		if (severity > 0) {
			img_ErrorStatus.setVisibility(View.VISIBLE);
			if (severity == 1) {
				img_ErrorStatus.setImageResource(R.drawable.icon_error);
			} else if (severity == 2) {
				img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_2);
			} else if (severity == 3) {
				img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_3);
			} else if (severity == 4) {
				img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);
			}
			else if (severity == 5) {
				img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_5);
			}
		} else {
			img_ErrorStatus.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Rewrites "Need Info" to "NeedInfo" so both the catalog lookup and the needinfo case in
	 * setBgStatus match. The colour goes to the row's status indicator view, and a null status
	 * throws.
	 */
	public void setTextStatus(String status, TextView txt_Status) {
		if (status.equals("Need Info"))
			status = "NeedInfo";
		if (LocalizationHelper.getCatalogDisplayValue(status) != null) {
			txt_Status.setText(LocalizationHelper.getCatalogDisplayValue(status));
		} else {
			txt_Status.setText(status);
		}
		setBgStatus(status, view_status_indicator);
	}

	/**
	 * Lower-cases the status and sets the matching background colour. A status with no case leaves
	 * the background as it was.
	 */
	public void setBgStatus(String status, View ll_statusBar) {

		switch (status.toLowerCase()) {
		case "draft":
			
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_draft_bg_color));
			break;
		case "pending":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_pending_bg_color));
			break;
		case "completed":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_completed_bg_color));
			break;
		case "complete":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_complete_bg_color));
			break;
		case "approved":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_approved_bg_color));
			break;
		case "needinfo":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_needinfo_bg_color));
			break;
		case "deleted":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_deleted_bg_color));
			break;
		case "rejected":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_rejected_bg_color));
			break;
		case "reopen":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_reopen_bg_color));
			break;
		case "inprogress":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_inprogress_bg_color));
			break;
		case "waiting":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_waiting_bg_color));
			break;
		case "errors":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_errors_bg_color));
			break;

		case "issues":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_issues_bg_color));
			break;

		case "others":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_other_bg_color));
			break;

		}

	}

	/**
	 * Same mapping as the View overload. Java picks this one only when the argument's declared
	 * type is LinearLayout.
	 */
	public void setBgStatus(String status, LinearLayout ll_statusBar) {

		switch (status.toLowerCase()) {
		case "draft":
			
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_draft_bg_color));
			break;
		case "pending":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_pending_bg_color));
			break;
		case "completed":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_completed_bg_color));
			break;
		case "complete":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_complete_bg_color));
			break;
		case "approved":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_approved_bg_color));
			break;
		case "needinfo":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_needinfo_bg_color));
			break;
		case "deleted":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_deleted_bg_color));
			break;
		case "rejected":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_rejected_bg_color));
			break;
		case "reopen":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_reopen_bg_color));
			break;
		case "inprogress":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_inprogress_bg_color));
			break;
		case "waiting":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_waiting_bg_color));
			break;
		case "errors":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_errors_bg_color));
			break;

		case "issues":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_issues_bg_color));
			break;

		case "others":
			ll_statusBar.setBackgroundColor(activity.getResources().getColor(
					R.color.pdi_other_bg_color));
			break;

		}

	}

	/**
	 * Does nothing here. populatePDIList calls it with the row view and position, so an override
	 * can recolour the row at that point.
	 */
	public void setViewColor(View view, int position) {
	}

	/**
	 * Each caption is replaced only when localization returns a value; otherwise the layout's text
	 * stays. Item form, updated-by and status captions get a colon appended.
	 */
	protected void displayLocaleLabels(View view) {
		TextView txt_pdi_model, txt_pdi_serial, txt_pdi_formType,txt_pdi_form,txt_updatedby,txt_pdi_formStatus;
		
		txt_pdi_model = (TextView) view.findViewById(R.id.txt_pdi_model);
		txt_pdi_serial = (TextView) view.findViewById(R.id.txt_pdi_serial);
		txt_pdi_formType = (TextView) view.findViewById(R.id.txt_pdi_formType);
		txt_pdi_form = (TextView) view.findViewById(R.id.txt_pdi_form);
		txt_updatedby = (TextView) view.findViewById(R.id.txt_updatedby);
		txt_pdi_formStatus = (TextView) view.findViewById(R.id.txt_pdi_formStatus);
		
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO)) != null)
			txt_pdi_model.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO)));
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL)) != null)
			txt_pdi_serial.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL)));
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)) != null)
			txt_pdi_formType.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)));
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm)) != null)
			txt_pdi_form.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm))+":");
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby)) != null)
			txt_updatedby.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby))+":");
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Status)) != null)
			txt_pdi_formStatus.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Status))+":");
		
		// For the kcma tenant, form-type and serial captions are set from app resources after the
		// localized ones, so these take precedence.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			txt_pdi_formType.setText(MainActivity.getInstance().getString(R.string.fome_name));
			txt_pdi_serial.setText(MainActivity.getInstance().getString(R.string.product_serial));
		}
	}

	/**
	 * Builds each recognised attribute into an HTML line whose label has a fixed font colour,
	 * followed by " : " and the value. The matching view is made visible, then each built line is
	 * rendered with Html.fromHtml. Views for attributes the record lacks keep their layout
	 * visibility, and exceptions are swallowed.
	 */
	private void populateSavedSearchDetails(View view, int position) {

		try {

			String master_InspectionTypeName, master_InspectionCode, master_InspectedBy, master_FormDefinition_Name, master_CreatedDate;
			String master_RequestorCode;
			String master_Id;
			String master_UpdatedDate;
			String master_UpdatedByName;
			String master_InspectionStatusName;
			String equipment_equipmentSerial;
			String equipment_equipmentModel;
			String master_InspectionDate;

			Attributes[] attributes = mpdilist.get(position).getAttributes();

			master_InspectionDate = master_UpdatedByName = equipment_equipmentSerial = master_Id = master_UpdatedDate = equipment_equipmentModel = master_InspectionTypeName = master_InspectionStatusName = master_InspectionCode = master_InspectedBy = master_FormDefinition_Name = master_CreatedDate = master_RequestorCode = null;

			TextView txt_inspection_date = (TextView) view
					.findViewById(R.id.inspection_date);
			TextView txt_updated_by = (TextView) view
					.findViewById(R.id.updated_by);
			TextView txt_parent_serial = (TextView) view
					.findViewById(R.id.parent_serial);
			TextView txt_inspection = (TextView) view
					.findViewById(R.id.inspection);
			TextView txt_master_Id = (TextView) view
					.findViewById(R.id.master_Id);
			TextView txt_updated_date = (TextView) view
					.findViewById(R.id.updated_date);
			TextView txt_model = (TextView) view.findViewById(R.id.model);
			TextView txt_inspection_type = (TextView) view
					.findViewById(R.id.inspection_type);
			TextView txt_status = (TextView) view.findViewById(R.id.status);
			TextView txt_inspection_again = (TextView) view
					.findViewById(R.id.inspection);
			TextView txt_inspected_by = (TextView) view
					.findViewById(R.id.inspected_by);
			TextView txt_form_name = (TextView) view
					.findViewById(R.id.form_name);
			TextView txt_created_date = (TextView) view
					.findViewById(R.id.created_date);
			TextView txt_inspection_location = (TextView) view
					.findViewById(R.id.inspection_location);

			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();

				// Null values become empty text, so a present attribute still shows its label.
				if (value == null)
					value = "";

				switch (name) {

				case "master_InspectionDate":
					name = "<font color='#41A8E6'>" + "InspectionDate"
							+ "</font>";
					master_InspectionDate = name + " : " + value;
					txt_inspection_date.setVisibility(View.VISIBLE);
					break;

				case "master_UpdatedByName":
					name = "<font color='#41A8E6'>" + "UpdatedBy" + "</font>";
					master_UpdatedByName = name + " : " + value;
					txt_updated_by.setVisibility(View.VISIBLE);
					break;

				case "equipment_equipmentSerial":
					name = "<font color='#41A8E6'>" + "Equipment Serial"
							+ "</font>";
					equipment_equipmentSerial = name + " : " + value;
					txt_parent_serial.setVisibility(View.VISIBLE);
					break;

				// The id line gets text but its view's visibility is never changed here, so it
				// follows the layout.
				case "master_Id":
					name = "<font color='#41A8E6'>" + "Id" + "</font>";
					master_Id = name + " : " + value;
					break;

				case "master_UpdatedDate":
					name = "<font color='#41A8E6'>" + "UpdatedDate" + "</font>";
					master_UpdatedDate = name + " : " + value;
					txt_updated_date.setVisibility(View.VISIBLE);
					break;

				case "equipment_equipmentModel":
					name = "<font color='#41A8E6'>" + "Equipment Model"
							+ "</font>";
					equipment_equipmentModel = name + " : " + value;
					txt_model.setVisibility(View.VISIBLE);
					break;

				case "master_InspectionTypeName":
					name = "<font color='#41A8E6'>" + "Inspection Type"
							+ "</font>";
					master_InspectionTypeName = name + " : " + value;
					txt_inspection_type.setVisibility(View.VISIBLE);
					break;

				case "master_InspectionStatusName":
					name = "<font color='#41A8E6'>" + "Inspection Status"
							+ "</font>";
					master_InspectionStatusName = name + " : " + value;
					txt_status.setVisibility(View.VISIBLE);
					break;

				case "master_InspectionCode":
					name = "<font color='#41A8E6'>" + "Inspection Code"
							+ "</font>";
					master_InspectionCode = name + " : " + value;
					txt_inspection.setVisibility(View.VISIBLE);
					break;

				case "master_InspectedBy":
					name = "<font color='#41A8E6'>" + "Inspected By" + "</font>";
					master_InspectedBy = name + " : " + value;
					txt_inspected_by.setVisibility(View.VISIBLE);
					break;

				case "master_FormDefinition_Name":
					name = "<font color='#41A8E6'>" + "Form" + "</font>";
					master_FormDefinition_Name = name + " : " + value;
					txt_form_name.setVisibility(View.VISIBLE);
					break;

				case "master_CreatedDate":
					name = "<font color='#41A8E6'>" + "CreatedDate" + "</font>";
					master_CreatedDate = name + " : " + value;
					txt_created_date.setVisibility(View.VISIBLE);
					break;

				case "master_RequestorCode":
					name = "<font color='#41A8E6'>" + "Requester Code"
							+ "</font>";
					master_RequestorCode = name + " : " + value;
					txt_inspection_location.setVisibility(View.VISIBLE);
					break;
				}
			}

			if (master_Id != null) {
				txt_master_Id.setText(Html.fromHtml(master_Id));
			}

			if (master_InspectionDate != null) {
				txt_inspection_date.setText(Html.fromHtml(master_InspectionDate));
			}

			if (master_UpdatedByName != null) {
				txt_updated_by.setText(Html.fromHtml(master_UpdatedByName));
			}

			if (equipment_equipmentSerial != null) {
				txt_parent_serial
						.setText(Html.fromHtml(equipment_equipmentSerial));
			}

			if (master_InspectionCode != null) {
				txt_inspection.setText(Html.fromHtml(master_InspectionCode));
			}

			if (master_UpdatedDate != null) {
				txt_updated_date.setText(Html.fromHtml(master_UpdatedDate));
			}

			if (equipment_equipmentModel != null) {
				txt_model.setText(Html.fromHtml(equipment_equipmentModel));
			}

			if (master_InspectionTypeName != null) {
				txt_inspection_type
						.setText(Html.fromHtml(master_InspectionTypeName));
			}

			if (master_InspectionStatusName != null) {
				txt_status.setText(Html.fromHtml(master_InspectionStatusName));
			}

			if (master_InspectedBy != null) {
				txt_inspected_by.setText(Html.fromHtml(master_InspectedBy));
			}

			if (master_FormDefinition_Name != null) {
				txt_form_name.setText(Html.fromHtml(master_FormDefinition_Name));
			}

			if (master_CreatedDate != null) {
				txt_created_date.setText(Html.fromHtml(master_CreatedDate));
			}

			if (master_RequestorCode != null) {
				txt_inspection_location
						.setText(Html.fromHtml(master_RequestorCode));
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * If the row has a saved form and its icon is currently upload_icon, the user is told the form
	 * is already downloaded. Drawables from the same resource share a ConstantState, which is what
	 * the comparison tests.
	 */
	public void downloadSyncStart(final ImageView img_Status,
			final ProgressBar progress_Status, int position, String formID) {
		InspectionForm[] inspectionForm = mListFragment.getSavedForm(formID);
		if (inspectionForm != null && img_Status.getDrawable().getConstantState() == activity.getResources().getDrawable(R.drawable.upload_icon).getConstantState()) {
			MizeUtil.showDialog(activity, activity.getResources()
					.getString(R.string.msg_form_already_downloaded));
		} else {
			// The status icon is swapped for the spinner. cmd swaps it back once a sync has
			// started, or is handed to saveForOffline.
			img_Status.setVisibility(View.GONE);
			progress_Status.setVisibility(View.VISIBLE);
			Command cmd = new Command() {
				@Override
				public void execute() {
					progress_Status.setVisibility(View.GONE);
					img_Status.setVisibility(View.VISIBLE);
				}
			};
			// A saved form is synced straight away and the icon restored at once, without waiting
			// for the sync to finish.
			if (inspectionForm != null) {
				MainActivity.is3GAlreadyAccepted = true;
				SyncHelper.syncAll(activity, inspectionForm, "search_screen");
				cmd.execute();

			} else if (mListFragment.saveForOffline(position, cmd)) {
				if (MainActivity.getMainActivityInstance()
						.connectedToInternet()) {
					BrandingHelper.changeBrandIcon(img_Status,
							mzHomeListBrandProperties.getSyncImgName());
				} else {
					MizeUtil.showDialog(
							activity,
							activity.getResources().getString(R.string.internetconnection_info), LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)));

				}
			}
		}

	}

	/**
	 * A no-argument callback, used here to put the status icon back in place of the spinner.
	 */
	public interface Command {
		void execute();
	}

	/**
	 * For the kcma tenant, the form-type view is hidden and the bare form name shown. Otherwise a
	 * form-type code is resolved through the catalog, and the form is wrapped as "( name )". A
	 * code with no catalog match shows empty text rather than falling back to formtype.
	 */
	protected void setFormType(TextView txt_Formtype, TextView txt_Form, String formTypeCode, String form, String formtype) {
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			txt_Formtype.setVisibility(View.GONE);
			if (form != null)
				txt_Form.setText(form);

		} else {
			if (formTypeCode != null)
				txt_Formtype.setText(getFormNameUsingCode(formTypeCode));
			else
				txt_Formtype.setText(formtype);
			if (form != null)
				txt_Form.setText("( " + form + " )");

		}
	}
}
