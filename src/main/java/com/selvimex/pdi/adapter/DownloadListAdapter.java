/*
 * Binds a list of inspection forms to rows of a download screen and lets a tapped status icon
 * start a sync for one form. getView reuses or inflates a row and calls populateRow, which passes
 * to populatePDIList. That method looks up every child view, applies branding, reads index 0 of
 * the item's array, and then fills the row. It formats the date, sets the sync and severity icons,
 * status colour and form-type labels, and several steps change for the kcma tenant. The icon's
 * click listener may ask about cellular use first, then calls downloadSyncStart, which hands the
 * array to SyncHelper.syncAll. The class keeps per-bind values in instance and static fields, so
 * each bind overwrites what the previous one left.
 */
package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.Intls;
import com.selvimex.domain.form.ResultList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.DownloadFragment;
import com.selvimex.pdi.fragment.PdiListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each list element is an array of forms, but every read in this class uses only index 0. The
 * extra elements travel unread except when the whole array is passed to SyncHelper.syncAll.
 */
public class DownloadListAdapter extends ArrayAdapter<InspectionForm[]> {

    /**
     * The list handed in by the caller, kept by reference and also passed to the ArrayAdapter
     * super constructor. getCount and getItem read this field directly, so changes to it show up
     * on the next redraw.
     */
    private ArrayList<InspectionForm[]> mpdilist;
    private int rowLayout;
    public Activity activity;
    /**
     * Reassigned on every getView call; see the note on getView for how setTextStatus depends on
     * this.
     */
    public ViewHolder holder;

    /**
     * Supplies every font size, colour and icon name used while binding a row. Only the
     * four-argument constructor sets it; the two-argument constructor leaves it null.
     */
    protected MZHomeListBrandProperties mzHomeListBrandProperties = null;

    /**
     * Holds the current row's severity as text, written in populatePDIList and parsed back to an
     * int a few steps later in the same bind.
     */
    public String errorSeverity;

    /**
     * Copied from the current row's form on each bind and otherwise not read in this class.
     */
    protected String recordStatus = null, recordStatusCode = null;
    /**
     * Progress of the current row's form instance, 0 when the form has none; cast to int when
     * shown, so 42.9 is displayed as 42%.
     */
    public double formInstanceProgress;

    /**
     * Shared by all instances and rebuilt on each bind that has an updated date. getDate formats
     * with it, so populatePDIList must assign it before calling getDate.
     */
    public static SimpleDateFormat outputFormat = null;

    private View view_status_indicator;

    /**
     * Uses the same row layout as the other constructor but sets no branding properties.
     */
    public DownloadListAdapter(Activity activity,
                               ArrayList<InspectionForm[]> pdilist) {
        super(activity, R.layout.pdi_list_adapter_row, pdilist);
        this.activity = activity;
        this.rowLayout = R.layout.pdi_list_adapter_row;
        mpdilist = pdilist;
    }

    /**
     * Sets the branding properties in addition to what the short constructor does.
     */
    public DownloadListAdapter(Activity activity,
                               ArrayList<InspectionForm[]> mPdiList, DownloadFragment pdiListFragment,
                               MZHomeListBrandProperties mzHomeListBrandProperties) {
        super(activity, R.layout.pdi_list_adapter_row, mPdiList);
        this.activity = activity;
        this.rowLayout = R.layout.pdi_list_adapter_row;
        mpdilist = mPdiList;
        this.mzHomeListBrandProperties = mzHomeListBrandProperties;
    }

    /**
     * getView assigns the shared holder field on every call, so holder always points at the row
     * bound most recently. setTextStatus reads that field rather than a parameter, so it acts on
     * whichever row was bound last.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means nothing to recycle, so a new row is inflated and an empty
        // holder is stored as its tag. A recycled row brings back the holder it was tagged with.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(rowLayout,
                    parent, false);
            // The holder is stored on the row so that a later recycle can retrieve it with getTag
            // instead of creating a new one.
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        populateRow(holder, convertView, position);
        return convertView;
    }

    @Override
    public int getCount() {
        return mpdilist.size();
    }

    @Override
    public InspectionForm[] getItem(int position) {
        return mpdilist.get(position);
    }

    /**
     * The id is the position itself, so ids change when items shift in the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binding has a single path; this only forwards to the overridable populatePDIList.
     */
    private void populateRow(ViewHolder holder, View view, int position) {
        populatePDIList(holder, view, position);
    }

    /**
     * Every child view is looked up again and its branding reapplied on each bind, whether the row
     * is new or recycled. Any exception, such as a missing view or null branding properties, is
     * caught at the end, and the row keeps whatever was set before it was thrown.
     */
    protected void populatePDIList(final ViewHolder mHolder, View view, final int position) {
        try {

            // The holder's views are assigned here rather than in getView, so a holder from a
            // recycled row gets the same lookups again.
            mHolder.layout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);

            mHolder.ll_statusBar = (LinearLayout) view.findViewById(R.id.ll_statusBar);

      BrandingHelper.setColorToLayout(mHolder.ll_statusBar, mzHomeListBrandProperties.getStatusColor());
            mHolder.layout_pdi_formStatus = (LinearLayout) view.findViewById(R.id.layout_pdi_formStatus);
            mHolder.view_pdi_formStatus = view.findViewById(R.id.view_pdi_formStatus);
            mHolder.txt_pdi_formStatus = (TextView) view
                    .findViewById(R.id.txt_pdi_formStatus);
            BrandingHelper.setTextColorToTextViewText(mHolder.txt_pdi_formStatus, mzHomeListBrandProperties.getPrimCaptFontColor());
            BrandingHelper.setFontSizeToTextView(mHolder.txt_pdi_formStatus, mzHomeListBrandProperties.getFontSize());

            mHolder.tv_home_formStatusvalue = (TextView) view
                    .findViewById(R.id.tv_home_formStatusvalue);
            BrandingHelper.setFontSizeToTextView(mHolder.tv_home_formStatusvalue, mzHomeListBrandProperties.getFontSize());
            BrandingHelper.setTextColorToTextViewText(mHolder.tv_home_formStatusvalue, mzHomeListBrandProperties.getModelSerialFormValueColor());

   // The form-status caption block is hidden on every row of this screen.
   mHolder.layout_pdi_formStatus.setVisibility(View.GONE);


    // DownloadFragment.mDeletePosition marks one row to be drawn in red. Every other position is
    // reset to transparent, because a recycled row could still carry the red from an earlier
    // position.
    if (DownloadFragment.mDeletePosition == position) {
        view.setBackgroundColor(Color.RED);
    } else {
        view.setBackgroundColor(Color.TRANSPARENT);
    }



	holder.img_Status = (ImageView) view.findViewById(R.id.img_Status);

    mHolder.layout.setBackgroundColor(Color.WHITE);

            // Defaults used when the item's first form is null, so the row shows empty texts
            // instead of stale ones.
            String itemvalue = "";
            String formName ="";
            String status = "";
            String model = "";
            String serial = "";
            String formtype = "";
            String updatedby = "";
            String updateddate =  "";

    // Captions are localised before branding is applied, so the branding calls below act on the
    // final caption text.
    displayLocaleLabels(view);

    TextView txt_Header = (TextView) view.findViewById(R.id.tv_home_itemvalue);
            BrandingHelper.setFontSizeToTextView(txt_Header, mzHomeListBrandProperties.getFontSize());

    LinearLayout ll_statusBar = (LinearLayout) view.findViewById(R.id.ll_statusBar);
            BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getStatusColor());

     TextView txt_Status = (TextView) view.findViewById(R.id.tv_home_status);
            BrandingHelper.setFontSizeToTextView(txt_Status, mzHomeListBrandProperties.getFontSize());


            // Model
    TextView txt_pdi_model = (TextView) view.findViewById(R.id.txt_pdi_model);
            BrandingHelper.setFontSizeToTextView(txt_pdi_model, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_model, mzHomeListBrandProperties.getPrimCaptFontColor());
     TextView txt_Model = (TextView) view.findViewById(R.id.tv_home_modelvalue);
            BrandingHelper.setFontSizeToTextView(txt_Model, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_Model, mzHomeListBrandProperties.getModelSerialFormValueColor());

            // Serial
    TextView txt_pdi_serial = (TextView) view.findViewById(R.id.txt_pdi_serial);
            BrandingHelper.setFontSizeToTextView(txt_pdi_serial, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_serial, mzHomeListBrandProperties.getPrimCaptFontColor());
    TextView txt_Serial = (TextView) view.findViewById(R.id.tv_home_serialvalue);
            BrandingHelper.setFontSizeToTextView(txt_Serial, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_Serial, mzHomeListBrandProperties.getModelSerialFormValueColor());

            //FormType
    TextView txt_pdi_formType = (TextView) view.findViewById(R.id.txt_pdi_formType);
            BrandingHelper.setFontSizeToTextView(txt_pdi_formType, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_formType, mzHomeListBrandProperties.getPrimCaptFontColor());
    TextView txt_Formtype = (TextView) view.findViewById(R.id.tv_home_formtypevalue);
            BrandingHelper.setFontSizeToTextView(txt_Formtype, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_Formtype, mzHomeListBrandProperties.getModelSerialFormValueColor());

            //Form Name
    TextView txt_pdi_form = (TextView) view.findViewById(R.id.txt_pdi_form);
            BrandingHelper.setFontSizeToTextView(txt_pdi_form, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_form, mzHomeListBrandProperties.getPrimCaptFontColor());
    TextView txt_Form = (TextView) view.findViewById(R.id.tv_home_formvalue);
            BrandingHelper.setFontSizeToTextView(txt_Form, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_Form, mzHomeListBrandProperties.getModelSerialFormValueColor());

            //Modified By
    TextView txt_updatedby = (TextView) view.findViewById(R.id.txt_updatedby);
            BrandingHelper.setFontSizeToTextView(txt_updatedby, mzHomeListBrandProperties.getSecCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_updatedby, mzHomeListBrandProperties.getSecondaryCaptFontColor());
    TextView txt_Modifiedby = (TextView) view.findViewById(R.id.tv_home_modifiedbyvalue);
            BrandingHelper.setFontSizeToTextView(txt_Modifiedby, mzHomeListBrandProperties.getSecCaptFontSize());

            //Date value
    TextView txt_Modifieddate = (TextView) view.findViewById(R.id.tv_home_modifieddatevalue);
            BrandingHelper.setFontSizeToTextView(txt_Modifieddate, mzHomeListBrandProperties.getSecCaptFontSize());

    mHolder.progress_Status = (ProgressBar) view.findViewById(R.id.progress_Status);
    mHolder.img_ErrorStatus = (ImageView) view.findViewById(R.id.img_ErrorStatus);
	mHolder.calenderIcon = (ImageView) view.findViewById(R.id.calenderIcon);
            BrandingHelper.changeBrandIcon(mHolder.calenderIcon, mzHomeListBrandProperties.getCallImgName());
    mHolder.img_ErrorStatus = (ImageView) view.findViewById(R.id.img_ErrorStatus);
    mHolder.txtProgressStatus = (TextView) view.findViewById(R.id.txtProgressStatus);
            View view_line = view.findViewById(R.id.view_line);

            View view_below_header_layout = view.findViewById(R.id.view_below_header_layout);
            holder.view_status_indicator = view.findViewById(R.id.view_status_indicator);

    // Each view is stored on itself under an id key. The click listener later fetches them through
    // getTag, which lets downloadSyncStart get the image and progress bar of this row's holder.
    mHolder.img_Status.setTag(R.id.img_status,mHolder.img_Status);
    mHolder.progress_Status.setTag(R.id.progress_Status,mHolder.progress_Status);

            switch (status) {
                case "Draft":
                    mHolder.img_Status.setImageResource(R.drawable.icon_download);
                    break;
                case "Pending":
                    mHolder.img_Status.setImageResource(R.drawable.icon_download);
                    break;
                case "Completed":
                    mHolder.img_Status.setImageResource(R.drawable.icon_download);
                    ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.completed_status_color));
                    break;
                case "Approved":
                    mHolder.img_Status.setImageResource(R.drawable.icon_download);
                    break;
                case "Deleted":
                    mHolder.img_Status.setImageResource(0);
                    break;
                case "Rejected":
                    mHolder.img_Status.setImageResource(0);
                    break;
                default:
                    mHolder.img_Status.setImageResource(0);
                    mHolder.img_ErrorStatus.setTag("defaultImage");
                    break;
            }

            // Only the first form in the item's array is read. Model and serial come from its
            // first equipment entry and stay empty when it has none.
            if (mpdilist != null && mpdilist.get(position)[0] != null) {
                itemvalue = mpdilist.get(position)[0].getInspectionCode();
                status = mpdilist.get(position)[0].getInspectionStatus();
                  if(mpdilist.get(position)[0].getInspectionEquipments().size()  > 0 ) {
                      model = mpdilist.get(position)[0].getInspectionEquipments().get(0).getEquipmentModel();
                      serial = mpdilist.get(position)[0].getInspectionEquipments().get(0).getEquipmentSerial();
                  }
                formtype =(mpdilist.get(position)[0].getInspectionType());
                updatedby = mpdilist.get(position)[0].getCreatedByUser();
                updateddate =  mpdilist.get(position)[0].getUpdatedDate();
                // Each link of the chain is checked before use. The form name is the first Intls
                // entry's name, and stays empty if any link is null or the list is empty.
                if(mpdilist.get(position)[0].getFormInstance()  != null && mpdilist.get(position)[0].getFormInstance().getFormDefinition() != null && mpdilist.get(position)[0].getFormInstance().getFormDefinition().getIntls() != null && mpdilist.get(position)[0].getFormInstance().getFormDefinition().getIntls().size() > 0  ) {
                    formName =  mpdilist.get(position)[0].getFormInstance().getFormDefinition().getIntls().get(0).getName();
                }
               errorSeverity = mpdilist.get(position)[0].getErrorSeverity()+"";
               // A form without a form instance counts as 0% progress.
               formInstanceProgress = mpdilist.get(position)[0].getFormInstance() != null ? mpdilist.get(position)[0].getFormInstance().getProgress() : 0;
               recordStatus = mpdilist.get(position)[0].getRecordStatus();
               recordStatusCode = mpdilist.get(position)[0].getRecordStatusCode();
            }

            BrandingHelper.changeBrandIcon(mHolder.img_Status, mzHomeListBrandProperties.getSyncImgName());

            // A null date skips the whole block, so outputFormat keeps whatever an earlier bind
            // assigned and the date text is left untouched.
            if(updateddate != null){

                // The loop has no break, so when several entries match the locale with type
                // "Date", the last one wins. Entries for other locales or other format types are
                // ignored.
                String localeId = MainActivity.getMainActivityInstance().getPreference("LOCALE_ID");
                String formatValue = null;

                List<DateFormat> formats =  MainActivity.getMainActivityInstance().getDatePreference("DATE_FORMATS");
                ArrayList<DateFormat> dateFormat = new ArrayList<>(formats);
                if(dateFormat != null && dateFormat.size() > 0){
                    for(int i=0; i<dateFormat.size(); i++){
                        String tempLocale = dateFormat.get(i).getLocale().getId()+"";
                        if(tempLocale.equals(localeId)) {
                            if(dateFormat.get(i).getFormatType() != null && dateFormat.get(i).getFormatType().equalsIgnoreCase("Date")){
                                formatValue = dateFormat.get(i).getFormatValue();
                            }
                        }
                    }
                }
                // With no matching format, or an empty one, dates are written month-day-year with
                // dashes.
                if (formatValue == null || formatValue.equals("")){
                    outputFormat = new SimpleDateFormat("MM-dd-yyyy");
                }else{
                    outputFormat = new SimpleDateFormat(formatValue);
                }

                // Everything from index 11 onward is treated as the time part. A value shaped like
                // "MM/dd/yyyy HH:mm:ss" yields its HH:mm:ss part. A string shorter than 11
                // characters throws here, and the outer catch stops the rest of the bind.
                String updatedTime = updateddate.substring(11, updateddate.length());
                String outDate = getDate(updateddate);
                // getDate returns null when parsing fails, and then the raw stored string is shown
                // instead of the reformatted date plus time.
                txt_Modifieddate.setText(outDate != null ? outDate + " " + updatedTime : updateddate);
                txt_Modifieddate.setTextColor(Color.BLACK);

            }
            // The listener captures this bind's holder and position, and it is replaced each time
            // the row is bound again.
            mHolder.img_Status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap does something only when the icon's drawable has the same constant
                    // state as the sync_h resource, which is the icon set below for forms that are
                    // not yet synced. Any other icon just shows the toast.
                    if (mHolder.img_Status.getDrawable().getConstantState() == activity.getResources().getDrawable(R.drawable.sync_h).getConstantState()) {
                        // When a cellular warning is required, the sync waits for the user's
                        // answer. Yes sets MainActivity.isDownloadOKWithCellular and starts the
                        // sync. No clears both cellular flags and closes the dialog.
                        if (NetworkDetector.isCellularNetworkNotificationRequired()) {

                            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                            LocalizationHelper tempLocalizationHelper = new LocalizationHelper();

                            alertDialog.setTitle(tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), activity.getResources().getString(R.string.MESG_CELLULAR1)));


                            alertDialog.setMessage(tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), activity.getResources().getString(R.string.MESG_CELLULAR2)));

                            // The image and progress bar are read back from the tags stored on
                            // this row's holder views.
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_YES), activity.getResources().getString(R.string.yes)),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            MainActivity.isDownloadOKWithCellular = true;
                                            downloadSyncStart(((ImageView)mHolder.img_Status.getTag(R.id.img_status)),  ((ProgressBar) mHolder.progress_Status.getTag(R.id.progress_Status)), position);
                                        }
                                    });

                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_NO), activity.getResources().getString(R.string.no)),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            MainActivity.isDownloadOKWithCellular=false;
                                            MainActivity.is3GAlreadyAccepted=false;
                                            alertDialog.dismiss();
                                        }
                                    });

                            alertDialog.show();

                        } else {
                            // Without the cellular prompt, the accepted flag is cleared first.
                            // downloadSyncStart then sets it to true when it actually starts a
                            // sync.
                            MainActivity.is3GAlreadyAccepted=false;
                            downloadSyncStart(((ImageView)mHolder.img_Status.getTag(R.id.img_status)),  ((ProgressBar) mHolder.progress_Status.getTag(R.id.progress_Status)), position);

                        }

                    }else{
                        Toast.makeText(activity,"No changes found to Sync", Toast.LENGTH_SHORT).show();
                    }

                }
            });


		// From here the icon is set again depending on status and sync state, replacing the
		// branded icon applied just above.
		InspectionForm[] inspectionForm = mpdilist.get(position);
		if (inspectionForm != null) {
			// matches needs the whole string to equal one of the two words, and the case must
			// match. An approved or rejected form gets no icon and the icon cannot be clicked.
			if (status.matches("Approved|Rejected")) {
				mHolder.img_Status.setImageResource(0);
				mHolder.img_Status.setClickable(false);
			} else {


				mHolder.img_Status.setImageResource(R.drawable.icon_draft);
				BrandingHelper.changeBrandIcon(mHolder.img_Status, mzHomeListBrandProperties.getSyncImgName());
				mHolder.img_Status.setClickable(true);

			}

            // getSyncedForm returning false for this form's id marks the form as changed locally.
            // The row then shows the sync_h icon, which the click listener treats as the only
            // state that starts a sync. Forms without an id take the else branch.
            if(mpdilist.get(position)[0].getId() != null && !PdiListFragment.getSyncedForm(mpdilist.get(position)[0].getId().toString(), activity)){
                mHolder.img_Status.setImageResource(R.drawable.sync_h);
                BrandingHelper.changeBrandIcon(mHolder.img_Status, mzHomeListBrandProperties.getEditedSyncImgName());
                // When offline, the form object in the list is marked as not synced, which changes
                // the data and not only the row.
                if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                    inspectionForm[0].setSyncStatus(false);
                }
            }else{
                mHolder.img_Status.setImageResource(R.drawable.icon_draft);
                BrandingHelper.changeBrandIcon(mHolder.img_Status, mzHomeListBrandProperties.getSyncImgName());
            }
		}

            // Severity is parsed back from the string field set above. A value that is not a
            // number throws, and the outer catch ends the bind.
            int severity =  Integer.parseInt(errorSeverity);

            // Progress and severity are shown only for statuses accepted by checkStatusOfForm; for
            // the rest they are hidden.
            if (checkStatusOfForm(status)) {

				// Severities 1 to 5 each have their own icon. Zero or less hides the icon.
				if (severity > 0 ) {
                    mHolder.img_ErrorStatus.setVisibility(View.VISIBLE);
                    if (severity == 1) {
                        mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error);
                    }else if(severity == 2){
                        mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_2);
                    }else if(severity == 3){
                        mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_3);
                    }else if(severity == 4){
                        mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);
                    }else if(severity == 5){
                        mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_5);
                    }
                } else {
                    mHolder.img_ErrorStatus.setVisibility(View.GONE);
                }
                // Casting truncates toward zero, so 99.9 shows as 99%.
                int progress = (int) formInstanceProgress;
				mHolder.txtProgressStatus.setText(progress+"" + "%");
                mHolder.txtProgressStatus.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
                // The divider is hidden only when there is no severity and the progress is
                // negative; otherwise it stays visible.
                if (severity == 0 && progress < 0) {
                    view_line.setVisibility(View.GONE);
                }
			} else {
                // For other statuses the divider, severity icon and percentage are all hidden.
                view_line.setVisibility(View.GONE);
				mHolder.img_ErrorStatus.setVisibility(View.GONE);
				mHolder.txtProgressStatus.setVisibility(View.GONE);
			}
            // Runs after the status-based visibility above, so for kcma it can show the severity
            // icon again on rows where that code just hid it.
            setErrorIcon(mHolder, severity);
            // Sets the status text and, through the shared holder field, the colour of the status
            // indicator.
            setTextStatus(status, txt_Status);

			txt_Header.setText(itemvalue);
			txt_Model.setText(model);
			txt_Serial.setText(serial);
		// Form type and form name are placed together because kcma shows only the name and other
		// tenants show both.
		setFormType(txt_Formtype, txt_Form, formtype, formName);
			txt_Modifiedby.setText(updatedby);
            // For kcma the updated-by row is removed from the layout (GONE), while its separator
            // line is made INVISIBLE and still takes up space.
            if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    // Remove Updated By
                    LinearLayout updatedbyLayout = (LinearLayout) view.findViewById(R.id.layout_updatedby);
                    updatedbyLayout.setVisibility(View.GONE);
                    View viewLine = view.findViewById(R.id.view_updatedbyline);
                    viewLine.setVisibility(View.INVISIBLE);
                }
            }
            // These assignments run last in the bind, so the white status bar and dark-grey texts
            // here replace the colours set earlier in this method.
            view_below_header_layout.setVisibility(View.VISIBLE);
            holder.view_status_indicator.setVisibility(View.VISIBLE);
            holder.ll_statusBar.setBackgroundColor(Color.WHITE);
            txt_Header.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            txt_Status.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            mHolder.txtProgressStatus.setTextColor(activity.getResources().getColor(R.color.dark_gray));
		} catch (Exception e) {
			// The exception is only printed, and the row keeps what was set up to the failing
			// step.
			e.printStackTrace();
		}
	}

    /**
     * Parses the stored date text and reformats it with the static outputFormat, which the caller
     * must have assigned first. kcma dates are parsed as "MM/dd/yyyy HH:mm:ss". Other tenants use
     * the format from CommonUtilities for type "Date". A ParseException is printed and null is
     * returned.
     */
    public String getDate(String inputDate) {

        SimpleDateFormat inputFormat;
        String outputDate = null;

        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            } else {
                inputFormat = CommonUtilities.getInstance().getDateFormat(activity,"Date");
            }
        }else {
            inputFormat = CommonUtilities.getInstance().getDateFormat(activity,"Date");
        }

        Date date2;

        try {
            // SimpleDateFormat.parse(String) reads from the start of the text and may ignore
            // trailing characters. A date-only input pattern therefore still parses a value that
            // has a time appended.
            date2 = inputFormat.parse(inputDate);
            // Only the date part is formatted here; the caller appends the time text it cut off
            // separately.
            outputDate = outputFormat.format(date2);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDate;
    }

    /**
     * Returns the display name of an inspection type from the "InspectionType" catalog, matching
     * entry codes exactly, case included. A null code, a missing data source or a missing entry
     * gives an empty string, and the method never returns null.
     */
    private String getFormNameUsingCode( String formCode) {

        // A one-element array used as a local slot for the result.
        String[] inspectionType = new String[1];
        String resultListJsonStr = MainActivity.getMainActivityInstance().getFormTypes(ApplicationContext.formCategory);
        if (resultListJsonStr != null) {
            Gson gson = new Gson();
            ResultList[] resultList = gson.fromJson(resultListJsonStr, ResultList[].class);
            if (resultList != null) {
                for (int i = 0; i < resultList.length; i++) {
                    String code = resultList[i].getCode();
                    if (code.equalsIgnoreCase(formCode)) {
                        resultList[i].getName();
                    }
                }
            }
        }

        // A null code skips the catalog lookup and returns an empty string.
        if (formCode != null) {
            if (MainActivity.getMainActivityInstance().fields != null && MainActivity.getMainActivityInstance().fields.datasource != null) {
                // Only the first catalog returned is searched, and the search stops at the first
                // entry whose code matches.
                List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");
                if (labelsFromDB != null && labelsFromDB.size() > 0) {
                    int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
                    for (int i = 0; i < size; i++) {
                        if(labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(formCode)) {
                            inspectionType[0] = labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName();
                            break;
                        }
                    }
                }
            }
        } else {
            inspectionType[0] = "";
        }

        // A matching entry can still have a null name, and it becomes an empty string here too.
        if (inspectionType[0] == null) {
            inspectionType[0] = "";
        }

        return inspectionType[0];
    }
    /**
     * This applies only to the kcma tenant, and it runs after the status-based handling, so for
     * kcma the icon is shown whatever the status. Severity 0 shows a check mark, and severities 1
     * to 5 their own icons. For other tenants the method changes nothing.
     */
    protected void setErrorIcon(ViewHolder holder, int severity) {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                holder.img_ErrorStatus.setVisibility(View.VISIBLE);
                if (severity == 0) {
                    holder.img_ErrorStatus
                            .setImageResource(R.drawable.icon_check);
                } else if (severity == 1) {
                    holder.img_ErrorStatus
                            .setImageResource(R.drawable.icon_error);
                } else if (severity == 2) {
                    holder.img_ErrorStatus
                            .setImageResource(R.drawable.icon_error_severity_2);
                } else if (severity == 3) {
                    holder.img_ErrorStatus
                            .setImageResource(R.drawable.icon_error_severity_3);
                } else if (severity == 4) {
                    holder.img_ErrorStatus
                            .setImageResource(R.drawable.icon_error_severity_4);
                } else if (severity == 5) {
                    holder.img_ErrorStatus
                            .setImageResource(R.drawable.icon_error_severity_5);
                }
            }
        }
    }

    public void setTextStatus(String status, TextView txt_Status) {
        /**Dynamic Labels **/
        if (LocalizationHelper.getCatalogDisplayValue(status) != null) {
            // A display value from the catalog for the status is preferred; without one, the raw
            // status text is shown.
            txt_Status.setText(LocalizationHelper.getCatalogDisplayValue(status));
        } else {
            txt_Status.setText(status);
        }
        // A null status skips the colour step, because setBgStatus lowercases the status and would
        // throw.
        if(status != null) {
            // holder.view_status_indicator is declared as View, so this call uses the View
            // overload of setBgStatus.
            setBgStatus(status, holder.view_status_indicator);
        }
    }
    /**
     * Compares the status after lowercasing, so "Draft" and "DRAFT" both get the draft colour.
     * "completed" and "complete" use different colour resources. Any status not listed leaves the
     * background as it was, and a null status throws.
     */
    public void setBgStatus(String status, View ll_statusBar) {

        switch (status.toLowerCase()) {
            case "draft":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_draft_bg_color));
                break;
            case "pending":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_pending_bg_color));
                break;
            case "completed":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.completed_status_color));
                break;
            case "complete":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_complete_bg_color));
                break;
            case "approved":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_approved_bg_color));
                break;
            case "needinfo":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_needinfo_bg_color));
                break;
            case "deleted":

                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_deleted_bg_color));
                break;
            case "rejected":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_rejected_bg_color));
                break;
            case "reopen":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_reopen_bg_color));
                break;
            case "inprogress":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_inprogress_bg_color));
                break;
            case "waiting":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_waiting_bg_color));
                break;
            case "errors":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_errors_bg_color));
                break;
            case "issues":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_issues_bg_color));
                break;
            case "others":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_other_bg_color));
                break;
        }
    }
    /**
     * Same mapping as the View overload; Java picks this one when the argument's declared type is
     * LinearLayout.
     */
    public void setBgStatus(String status, LinearLayout ll_statusBar) {

        switch (status.toLowerCase()) {
            case "draft":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_draft_bg_color));
                break;
            case "pending":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_pending_bg_color));
                break;
            case "completed":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.completed_status_color));
                break;
            case "complete":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_complete_bg_color));
                break;
            case "approved":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_approved_bg_color));
                break;
            case "needinfo":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_needinfo_bg_color));
                break;
            case "deleted":

                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_deleted_bg_color));
                break;
            case "rejected":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_rejected_bg_color));
                break;
            case "reopen":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_reopen_bg_color));
                break;
            case "inprogress":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_inprogress_bg_color));
                break;
            case "waiting":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_waiting_bg_color));
                break;
            case "errors":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_errors_bg_color));
                break;
            case "issues":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_issues_bg_color));
                break;
            case "others":
                ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.pdi_other_bg_color));
                break;
        }
    }
    /**
     * Replaces each caption with its localised label when one exists, and otherwise leaves the
     * text from the layout. The last three captions get a colon appended. For kcma, the form-type
     * and serial captions are then overwritten with fixed app strings.
     */
    protected void displayLocaleLabels(View view) {

        TextView txt_pdi_model = (TextView) view.findViewById(R.id.txt_pdi_model);
        TextView txt_pdi_serial = (TextView) view.findViewById(R.id.txt_pdi_serial);
        TextView txt_pdi_formType = (TextView) view.findViewById(R.id.txt_pdi_formType);
        TextView txt_pdi_form = (TextView) view.findViewById(R.id.txt_pdi_form);
        TextView txt_updatedby = (TextView) view.findViewById(R.id.txt_updatedby);
        TextView txt_pdi_formStatus = (TextView)view.findViewById(R.id.txt_pdi_formStatus);

        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO)) != null) {
            txt_pdi_model.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO)));
        }
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL)) != null) {
            txt_pdi_serial.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL)));
        }
        // The form-type caption takes the form-name label.
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)) != null) {
            txt_pdi_formType.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)));
        }
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm)) != null) {
            txt_pdi_form.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm))+":");
        }
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby)) != null) {
            txt_updatedby.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby))+":");
        }
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Status)) != null) {
            txt_pdi_formStatus.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Status))+":");
        }

        // Runs after the localised labels, so for kcma these two app strings win over any
        // localised value.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
                txt_pdi_formType.setText(MainActivity.getInstance().getString(R.string.fome_name));
                txt_pdi_serial.setText(MainActivity.getInstance().getString(R.string.product_serial));
            }
        }
    }
    /**
     * Starts a sync of one list item's forms and shows the progress bar in place of the icon.
     * Offline, it shows a no-connection toast, localised when a non-empty label exists, and makes
     * sure the icon is visible and the spinner hidden.
     */
    public void downloadSyncStart(ImageView img_Status,  ProgressBar progress_Status, int position) {
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
        // Nothing happens when the icon currently shows upload_icon. Otherwise the icon is swapped
        // for the spinner, and resetCommand swaps it back once the sync has started.
        if (img_Status.getDrawable().getConstantState() != activity.getResources().getDrawable(R.drawable.upload_icon).getConstantState()) {
            img_Status.setVisibility(View.GONE);
            progress_Status.setVisibility(View.VISIBLE);
            PdiListAdapter.Command resetCommand = new PdiListAdapter.Command() {
                @Override
                public void execute() {
                    progress_Status.setVisibility(View.GONE);
                    img_Status.setVisibility(View.VISIBLE);
                    img_Status.setImageResource(R.drawable.icon_draft);
                    BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getSyncImgName());
                }
            };

            // The whole array at this position is synced, not only its first form.
            InspectionForm[] inspectionForm = mpdilist.get(position);
            if (inspectionForm != null) {

                // Connectivity is checked a second time after the spinner is shown. If it was lost
                // in between, the offline branch shows the toast and puts the icon back.
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    // The sync broadcast receiver is registered before syncAll is called, and the
                    // cellular flag is marked as accepted.
                    SyncHelper.registerSyncBR();
                    MainActivity.is3GAlreadyAccepted=true;
                    SyncHelper.syncAll(activity, inspectionForm ,"download_screen");
                    // Called right after syncAll returns; it hides the spinner and puts back the
                    // branded draft icon.
                    resetCommand.execute();
                } else {
                    if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)) != null && !LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)).equals(""))
                        Toast.makeText(activity, LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(activity, activity.getResources().getString(R.string.internetconnection_info), Toast.LENGTH_SHORT).show();
                    // Only visibility is restored here; the icon image itself is left unchanged.
                    progress_Status.setVisibility(View.GONE);
                    img_Status.setVisibility(View.VISIBLE);
                }
            }
        }
        }else{
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)) != null && !LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)).equals(""))
                Toast.makeText(activity, LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, activity.getResources().getString(R.string.internetconnection_info), Toast.LENGTH_SHORT).show();
            progress_Status.setVisibility(View.GONE);
            img_Status.setVisibility(View.VISIBLE);
        }
    }
       /**
        * An inner class, so each holder is tied to an adapter instance. Its fields are filled in
        * populatePDIList on every bind, not when the row is created.
        */
       public class ViewHolder {
        public TextView tv_home_formStatusvalue;
        public ImageView img_ErrorStatus;
        public ProgressBar progress_Status;
        public ImageView img_Status;
        public TextView txtProgressStatus;

        public LinearLayout layout, layout_pdi_formStatus, ll_statusBar;
        public ImageView calenderIcon;
        public TextView txt_pdi_formStatus;
        public View view_status_indicator;
        public View view_pdi_formStatus;
        }

    /**
     * True for the needinfo and draft statuses, compared case-insensitively with the string
     * resources. For kcma, pending also counts, since the kcma clause repeats needinfo and draft
     * and adds only pending.
     */
    protected boolean checkStatusOfForm(String status) {
        return (status.equalsIgnoreCase(activity.getResources().getString(
                R.string.needinfo))
                || status.equalsIgnoreCase(activity.getResources().getString(
                R.string.draft)) ||( CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma") &&
                (status.equalsIgnoreCase(MainActivity.getInstance().getResources().getString(R.string.needinfo))
                || status.equalsIgnoreCase(MainActivity.getInstance().getResources().getString(R.string.draft))
                || status.equalsIgnoreCase(MainActivity.getInstance().getResources().getString(R.string.pending)))));
    }
    /**
     * Fills the form-type and form-name texts, which are laid out differently for kcma and for
     * other tenants.
     */
    protected void setFormType(TextView txt_Formtype, TextView txt_Form, String formtype, String formName) {
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                  // kcma hides the form-type text and shows the form name only when it is
                  // non-null; otherwise the name view keeps its previous text.
                  txt_Formtype.setVisibility(View.GONE);
                  if(formName != null) {
                      txt_Form.setText(formName);
                  }
        }else {
                    // getFormNameUsingCode never returns null, so this check passes whenever
                    // formtype is non-null. The lookup runs twice, once for the test and once for
                    // the text.
                    if (formtype != null && getFormNameUsingCode(formtype) != null) {
                        txt_Formtype.setText(getFormNameUsingCode(formtype));
                    }
                    // The form name is wrapped in parentheses, so "Delivery" shows as "(Delivery)"
                    // and an empty name shows as "()".
                    txt_Form.setText("("+formName+")");
        }
    }
}
