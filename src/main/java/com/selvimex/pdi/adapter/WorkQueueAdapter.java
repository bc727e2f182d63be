/*
 * Binds each row of the work-queue list either to a server home-list record or to an offline
 * inspection template kept on the device. getView reuses or inflates the single row layout and
 * hands it to populatePDIList. That method first applies branding fonts and colours, then reads
 * data from mpdilist when that list is non-empty, and from mOfflineFormList otherwise. For server
 * rows, attribute name/value pairs are gathered into locals that drive the status text, icons,
 * progress, error severity, lock icon and status colour. The status icon's click runs
 * downloadSyncStart, after a cellular-data prompt when one is required. For tenant code "kcma" the
 * updated-by block and form type are hidden and some captions are renamed.
 */
package com.selvimex.pdi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.fragment.WorkQueueFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;

/**
 * Generic over T, but row code casts items to HomeList when mpdilist is non-empty and to
 * InspectionFormTemplate otherwise. T must therefore match whichever list the chosen constructor
 * fills, or the cast throws inside populatePDIList's catch.
 */
public class WorkQueueAdapter<T> extends ArrayAdapter<T>
{
    /**
     * Server records. Stays null when the offline-only constructor is used, which sends every row
     * down the offline branch of populatePDIList.
     */
    private ArrayList<T> mpdilist;
    private Activity activity;
    private int resource;
    /**
     * Offline templates. Read only when mpdilist is null or empty, so with both lists filled these
     * are never shown.
     */
    private ArrayList<T> mOfflineFormList;
    private MZHomeListBrandProperties mzHomeListBrandProperties;
    /**
     * Points at the error icon of the row populated most recently. It is reassigned on each
     * populatePDIList call, and setErrorIcon acts on whatever row it points to at that moment.
     */
    protected ImageView img_ErrorStatus;
    /**
     * Supplies saved forms, item status tracking and offline saving. When null, server rows get no
     * click listener, no saved-form icon and no status report.
     */
    private WorkQueueFragment mWorkQueueFragment;
    /**
     * Saved form of the row last bound that had one. The field is shared across rows and
     * overwritten on each such bind, so it is reliable only inside the bind that set it.
     */
    private InspectionForm[] savedForm;
    /**
     * Text shown in tv_sync_ready for offline templates whose ready-to-sync status is exactly 1.
     */
    private String SYNC_READY="Sync-Ready";
    /**
     * Built from getClass, so a subclass logs under its own runtime class name.
     */
    private String loggerTag = this.getClass().getName();

    /**
     * ArrayAdapter counts rows from pdilist, so positions index that list. offlineFormList is kept
     * only as a fallback source for when pdilist is empty.
     */
    public WorkQueueAdapter(Activity activity, ArrayList<T> pdilist, ArrayList<T> offlineFormList, WorkQueueFragment workQueueFragment, MZHomeListBrandProperties mzHomeListBrandProperties)
    {

        super(activity, R.layout.pdi_list_adapter_row,  pdilist);
        this.activity = activity;
        this.resource = R.layout.pdi_list_adapter_row;
        this.mpdilist =  pdilist;
        this.mWorkQueueFragment= workQueueFragment;
        this.mzHomeListBrandProperties=mzHomeListBrandProperties;
        this.mOfflineFormList = offlineFormList;

    }

    /**
     * Offline-only form: mpdilist stays null and ArrayAdapter counts rows from offlineFormList.
     * populatePDIList therefore always takes the offline branch for this adapter.
     */
    public WorkQueueAdapter(Activity activity, ArrayList<T> offlineFormList, WorkQueueFragment workQueueFragment, MZHomeListBrandProperties mzHomeListBrandProperties)
    {

        super(activity, R.layout.pdi_list_adapter_row,  offlineFormList);
        this.activity = activity;
        this.resource = R.layout.pdi_list_adapter_row;
        this.mWorkQueueFragment= workQueueFragment;
        this.mzHomeListBrandProperties=mzHomeListBrandProperties;
        this.mOfflineFormList = offlineFormList;

    }

    /**
     * Reuses convertView when given and inflates the row layout otherwise. Every row is then
     * repopulated, but several fields are set only when a value exists. Those fields keep the text
     * of the item the recycled view showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {

            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(resource, parent, false);
        }

        populateRow(view, position);

        return view;
    }

    /**
     * Delegates to populatePDIList, which is protected, so a subclass can change row binding
     * without touching getView.
     */
    @SuppressLint("ResourceAsColor") private void populateRow(View view, int position)
    {
        populatePDIList(view, position);

    }

    /**
     * Fills one row in a fixed order: branding styles, data from the server or offline list,
     * tenant-specific hiding, then closing colours. The closing colours replace some of the
     * branding colours set at the top. Everything runs in one try block, so an exception at any
     * step skips every later step, including those closing colour resets.
     */
    @SuppressLint({ "SimpleDateFormat", "ResourceAsColor" }) protected void populatePDIList(View view, int position)
    {

        try {
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);
            // Reset to white on every bind, before the status switch. Without it, a recycled row
            // that last showed a Deleted item would stay light grey.
            layout.setBackgroundColor(Color.WHITE);
            // The font asset is loaded again for each row bound, and only the lock icon text uses
            // it.
            Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

            TextView txt_Header = (TextView) view.findViewById(R.id.tv_home_itemvalue);
            // Header, lock icon and status texts share the base branding font size; their colours
            // are set at the end of the method.
            BrandingHelper.setFontSizeToTextView(txt_Header, mzHomeListBrandProperties.getFontSize());

            TextView txt_lock_icon = (TextView) view.findViewById(R.id.tv_lock_icon);
            BrandingHelper.setFontSizeToTextView(txt_lock_icon, mzHomeListBrandProperties.getFontSize());
            txt_lock_icon.setTypeface(typeFace);
            LinearLayout ll_statusBar = (LinearLayout) view.findViewById(R.id.ll_statusBar);
            BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getStatusColor());
           

            TextView txt_Status = (TextView) view.findViewById(R.id.tv_home_status);
            BrandingHelper.setFontSizeToTextView(txt_Status, mzHomeListBrandProperties.getFontSize());

            // Captions and their values are styled in pairs at the primary caption size. Captions
            // take the primary caption colour, values the model/serial/form value colour.
            TextView txt_pdi_model = (TextView) view.findViewById(R.id.txt_pdi_model);
            BrandingHelper.setFontSizeToTextView(txt_pdi_model, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_model, mzHomeListBrandProperties.getPrimCaptFontColor());

            TextView txt_Model = (TextView) view.findViewById(R.id.tv_home_modelvalue);
            BrandingHelper.setFontSizeToTextView(txt_Model, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_Model, mzHomeListBrandProperties.getModelSerialFormValueColor());

            TextView txt_pdi_serial = (TextView) view.findViewById(R.id.txt_pdi_serial);
            BrandingHelper.setFontSizeToTextView(txt_pdi_serial, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_serial, mzHomeListBrandProperties.getPrimCaptFontColor());

            TextView txt_Serial = (TextView) view.findViewById(R.id.tv_home_serialvalue);
            BrandingHelper.setFontSizeToTextView(txt_Serial, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_Serial, mzHomeListBrandProperties.getModelSerialFormValueColor());

            TextView txt_pdi_formType = (TextView) view.findViewById(R.id.txt_pdi_formType);
            BrandingHelper.setFontSizeToTextView(txt_pdi_formType, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_formType, mzHomeListBrandProperties.getPrimCaptFontColor());

            TextView txt_Formtype = (TextView) view.findViewById(R.id.tv_home_formtypevalue);
            BrandingHelper.setFontSizeToTextView(txt_Formtype, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_Formtype, mzHomeListBrandProperties.getModelSerialFormValueColor());

            TextView txt_updatedby = (TextView) view.findViewById(R.id.txt_updatedby);
            // The updated-by caption, modifier and date use the secondary caption size. Only the
            // caption gets a branding colour; modifier and date keep their layout colours.
            BrandingHelper.setFontSizeToTextView(txt_updatedby, mzHomeListBrandProperties.getSecCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_updatedby, mzHomeListBrandProperties.getSecondaryCaptFontColor());

            TextView txt_pdi_form = (TextView) view.findViewById(R.id.txt_pdi_form);
            BrandingHelper.setFontSizeToTextView(txt_pdi_form, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_form, mzHomeListBrandProperties.getPrimCaptFontColor());

            TextView txt_Form = (TextView) view.findViewById(R.id.tv_home_formvalue);
            BrandingHelper.setFontSizeToTextView(txt_Form, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_Form, mzHomeListBrandProperties.getModelSerialFormValueColor());

            TextView txt_Modifiedby = (TextView) view.findViewById(R.id.tv_home_modifiedbyvalue);
            BrandingHelper.setFontSizeToTextView(txt_Modifiedby, mzHomeListBrandProperties.getSecCaptFontSize());

            TextView txt_Modifieddate = (TextView) view.findViewById(R.id.tv_home_modifieddatevalue);
            BrandingHelper.setFontSizeToTextView(txt_Modifieddate, mzHomeListBrandProperties.getSecCaptFontSize());

            final ImageView img_Status = (ImageView) view.findViewById(R.id.img_Status);
            final ProgressBar progress_Status = (ProgressBar) view.findViewById(R.id.progress_Status);
            // The spinner starts hidden on every bind; downloadSyncStart is what shows it while a
            // download is handed off.
            progress_Status.setVisibility(View.GONE);

            final ImageView calenderIcon = (ImageView) view.findViewById(R.id.calenderIcon);
            BrandingHelper.changeBrandIcon(calenderIcon, mzHomeListBrandProperties.getCallImgName());

            // Stored in the field rather than a local, so setErrorIcon, which takes only a
            // severity, reaches this row's icon.
            img_ErrorStatus = (ImageView) view.findViewById(R.id.img_ErrorStatus);

            final TextView txtProgressStatus = (TextView) view.findViewById(R.id.txtProgressStatus);
            View view_line = view.findViewById(R.id.view_line);

            View view_below_header_layout = view.findViewById(R.id.view_below_header_layout);
            View view_status_indicator= view.findViewById(R.id.view_status_indicator);

            // A non-empty server list takes precedence over offline templates, and position must
            // be valid for it.
            if (mpdilist != null && mpdilist.size() > 0) {
                // Only the attribute names matched below are read. Unmatched names fall to the
                // default case and are ignored.
                Attributes[] attributes = ((HomeList) mpdilist.get(position)).getAttributes();

                String itemvalue = null;
                String inspectioncode = null;
                String status = null;
                String formtype = null;
                String form = null;
                String model=null;
                String serial=null;
                String updatedby = null;
                String updateddate = null;
                String formInstanceProgress = null;
                String errorSeverity = null;
                String lockedByUser= null;

                for (int i = 0; i < attributes.length; i++) {
                    String name = attributes[i].getName();
                    String value = attributes[i].getValue();

                    // Both status names feed status and both date names feed updateddate. If a
                    // record carries both, the one later in the array wins; e.g. InspectionDate
                    // then UpdatedDate leaves the updated date.
                    switch (name) {
                        case "master_InspectionCode":
                            inspectioncode = value;
                        case "master_Id":
                            itemvalue = value;
                            break;
                        case "master_InspectionStatusName":
                            status = value;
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
                        case "master_FormDefinition_Name":
                            form = value;
                            break;
                        case "master_UpdatedByUser":
                            updatedby = value;
                            break;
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
                        case "master_Lock_LockedByUser":
                            lockedByUser = value;
                            break;
                        case "master_Lock_Id":

                            break;
                        case "master_Lock_LockDate":

                            break;
                        default:
                            break;
                    }
                }

                // Captions are relabelled on every server bind, before values are set, so locale
                // and tenant labels cover recycled views too.
                displayLocaleLabels(view);

                // Without a date attribute the date text keeps whatever the recycled view held.
                if (updateddate != null)
                {
                    txt_Modifieddate.setText(updateddate);
                }
                // Statuses that allow fetching the form show the branded download icon, while
                // Approved and Rejected hide it. Deleted also clears the image and greys the row.
                // An unknown status clears the image but leaves visibility as the recycled view
                // had it.
                if(status!=null)
                {
                    switch(status)
                    {
                        case "Draft":
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.VISIBLE);
                            BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getDownloadImgName());
                            break;
                        case "Pending":
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.VISIBLE);
                            BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getDownloadImgName());
                            break;
                        case "Completed":
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.VISIBLE);
                            BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getDownloadImgName());
                            break;
                        case "Approved":
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.GONE);
                            break;
                        case "Need Info":
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.VISIBLE);
                            BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getDownloadImgName());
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
                // Downloads need the fragment, because downloadSyncStart asks it for saved forms
                // and offline saving. Without it the status icon has no click action.
                if(mWorkQueueFragment!=null)
                {
                    mWorkQueueFragment.setItemStatus(status,position);

                    // itemvalue is reassigned in the loop, so the anonymous listener cannot
                    // capture it directly. This final copy holds the item id seen at this bind.
                    final String formID =itemvalue;

                    // The listener is replaced on every bind, so a recycled view always downloads
                    // the item it currently shows, at the position captured now.
                    img_Status.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(final View v) {

                            // When a cellular notification is required, the user is asked first.
                            // Yes records cellular consent and starts the download; No clears both
                            // cellular flags and only dismisses. On any other network the 3G flag
                            // is cleared and the download starts at once.
                            if (NetworkDetector.isCellularNetworkNotificationRequired())
                            {
                                final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                                LocalizationHelper tempLocalizationHelper = new LocalizationHelper();

                                alertDialog.setTitle(tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1),activity.getResources().getString(R.string.MESG_CELLULAR1)));
                                alertDialog.setMessage(tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2),activity.getResources().getString(R.string.MESG_CELLULAR2)));

                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_YES),activity.getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivity.isDownloadOKWithCellular = true;
                                        downloadSyncStart(img_Status, progress_Status, position, formID);
                                    }
                                });

                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, tempLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_NO),activity.getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivity.isDownloadOKWithCellular = false;
                                        MainActivity.is3GAlreadyAccepted = false;
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            } else {

                                MainActivity.is3GAlreadyAccepted = false;
                                downloadSyncStart(img_Status, progress_Status, position, formID);
                            }
                        }
                    });


                    // Entered when the fragment has a form saved under either the inspection code
                    // or the item id. The status icon then reflects sync state rather than
                    // download.
                    if(mWorkQueueFragment.getSavedForm(inspectioncode) != null  || mWorkQueueFragment.getSavedForm(itemvalue)!=null )
                    {
                        // A row that has a saved form but no status attribute is treated like one
                        // that is neither approved nor rejected.
                        if (status == null || !status.matches("Approved|Rejected")) {
                            img_Status.setImageResource(R.drawable.icon_draft);
                            BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getSyncImgName());
                        }
                        // savedForm is looked up by inspectioncode first, then by the id, since the
                        // branch is entered when either code matches.
                        savedForm = mWorkQueueFragment.getSavedForm(inspectioncode);
                        if (savedForm == null) savedForm = mWorkQueueFragment.getSavedForm(itemvalue);

                        // The synced check is made with inspectioncode. An unsynced saved form
                        // gets the sync_h image, replacing the branded one set just above.
                        if(!PdiListFragment.getSyncedForm(inspectioncode, activity))
                        {
                            img_Status.setImageResource(R.drawable.sync_h);

                            // Only while offline is the saved form's first InspectionForm marked
                            // as not synced; online, its sync status is left unchanged.
                            if (!MainActivity.getMainActivityInstance().connectedToInternet())
                            {
                                Log.i(loggerTag,"!PdiListFragment.getSyncedForm(itemvalue, activity)"+!PdiListFragment.getSyncedForm(itemvalue, activity));

                                // Guards against a missing array, an empty array or a null first
                                // element before the sync flag is changed.
                                if(savedForm != null && savedForm.length > 0 && savedForm[0]!=null)
                                {
                                    savedForm[0].setSyncStatus(false);
                                }

                            }

                        }
                        else
                        {
                            // A form already synced shows the branded sync image on top of the
                            // draft icon.
                            img_Status.setImageResource(R.drawable.icon_draft);
                            BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getSyncImgName());
                        }

                    }
                }
                Attributes[] attributesSaved = ((HomeList) mpdilist.get(position)).getAttributes();
                for (int i = 0; i < attributesSaved.length; i++)
                {
                    String name = attributesSaved[i].getName();
                    String value = attributesSaved[i].getValue();

                    switch(name)
                    {
                        case "master_UpdatedDate":

                            break;
                        default:
                            break;

                    }
                }

                // Severity defaults to 0 when the attribute is absent. A non-numeric value makes
                // parseInt throw; the outer catch prints it and the rest of the row stays
                // unfilled.
                int severity = 0;
                if (errorSeverity != null) {
                    severity = Integer.parseInt(errorSeverity);
                }
                // Progress and per-severity error icons apply only to statuses accepted by
                // checkStatus, and other statuses hide all three widgets. For example, severity
                // "3" on a Draft row shows icon_error_severity_3. A severity above 5 makes the
                // icon visible without assigning a new image.
                if (status != null && checkStatus(status)) {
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
                        } else if (severity == 5) {
                            img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_5);
                        }
                    } else {
                        img_ErrorStatus.setVisibility(View.GONE);
                    }

                    // Any non-empty progress string is parsed. The fraction is truncated rather
                    // than rounded, e.g. "37.8" becomes 37 and is shown as "37%". A non-numeric
                    // value throws and stops row population.
                    if (formInstanceProgress != null && formInstanceProgress.length() > 0) {
                        float floatValue = Float.valueOf(formInstanceProgress);
                        int progress = (int) floatValue;
                        txtProgressStatus.setText(progress + "%");
                        txtProgressStatus.setVisibility(View.VISIBLE);
                    } else {
                        txtProgressStatus.setText("");
                        txtProgressStatus.setVisibility(View.GONE);
                    }
                    // The separator is shown by default in this branch and hidden when severity is
                    // 0 and no progress string is present.
                    view_line.setVisibility(View.VISIBLE);

                    if (severity == 0 && (formInstanceProgress == null || formInstanceProgress.length() < 0)) {
                        view_line.setVisibility(View.GONE);
                    }
                } else {
                    view_line.setVisibility(View.GONE);
                    img_ErrorStatus.setVisibility(View.GONE);
                    txtProgressStatus.setVisibility(View.GONE);
                }


                // "Need Info" is compacted to "NeedInfo" before the catalog lookup. The same value
                // then reaches setBgStatus, whose lower-casing matches it to the needinfo colour.
                // When the catalog has no entry, the status is shown as stored.
                if (status != null) {
                    if (status.equals("Need Info")) {
                        status = "NeedInfo";
                    }
                    if (LocalizationHelper.getCatalogDisplayValue(status) != null) {

                        txt_Status.setText(LocalizationHelper.getCatalogDisplayValue(status));

                    } else {
                        txt_Status.setText(status);
                    }

                }

                // The inspection code is preferred as the row title, with the item id as the
                // fallback. With neither, the title keeps the recycled text.
                if(inspectioncode!= null)
                {
                    txt_Header.setText(inspectioncode);
                }
                else if(itemvalue != null)
                {
                    txt_Header.setText(itemvalue);
                }
                if(model!= null)
                {
                    txt_Model.setText(model);
                }
                if(serial!= null)
                {
                    txt_Serial.setText(serial);
                }
                setFormType(txt_Formtype, txt_Form, formtype,form);
                // Names longer than 12 characters are cut to their first 12; e.g. a 20-character
                // user name shows characters 0 to 11. Shorter names and null are set unchanged,
                // and null clears the text.
                if (updatedby != null  && updatedby.length() > 12)
                {
                    txt_Modifiedby.setText(updatedby.substring(0, 12));
                }
                else
                {
                    txt_Modifiedby.setText(updatedby);
                }

                // Runs for every server row after the checkStatus block, so the error icon's final
                // state comes from setErrorIcon. Severity 0 shows a check mark.
                setErrorIcon(severity);

                if(status!=null)
                {
                    // Colours the thin status indicator. The View overload is chosen because
                    // view_status_indicator is declared as View.
                    setBgStatus(status, view_status_indicator);
                }
                // The lock icon needs both the entity-lock feature and a locked-by user. In every
                // other case it is hidden, which also clears it on recycled rows.
                if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK") && lockedByUser!=null )
                {
                    txt_lock_icon.setVisibility(View.VISIBLE);
                }
                else
                {
                    txt_lock_icon.setVisibility(View.GONE);
                }

            }

            else  if(mOfflineFormList!=null &&  mOfflineFormList.size()>0 && mOfflineFormList!=null)
            {

                // Only offline rows show the sync status block; the server branch never changes
                // its visibility.
                LinearLayout sync_status_layout = (LinearLayout) view.findViewById(R.id.sync_status_layout);
                sync_status_layout.setVisibility(View.VISIBLE);
                // Every read below goes through the first InspectionForm and its first equipment
                // entry. A template with an empty array or list throws, and the catch leaves the
                // remaining fields unfilled.
                int status = ((InspectionFormTemplate) mOfflineFormList.get(position)).getFormReadyToSyncStatus();
                TextView tv_sync_ready = (TextView) view.findViewById(R.id.tv_sync_ready);
                TextView tv_sync_ready_title = (TextView) view.findViewById(R.id.tv_sync_ready_title);
                // Only status 1 counts as ready; any other value blanks the text so a recycled
                // view loses the old label.
                if (status == 1) {
                    tv_sync_ready.setText(SYNC_READY);
                } else {
                    tv_sync_ready.setText("");
                }
                // Both sync texts are forced to dark grey regardless of branding colours.
                tv_sync_ready.setTextColor(activity.getResources().getColor(R.color.dark_gray));
                tv_sync_ready_title.setTextColor(activity.getResources().getColor(R.color.dark_gray));

                if((((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionStatus()) != null)
                {
                    txt_Status.setText(((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionStatus());
                }
                if(((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionId()!=null)
                {
                    txt_Header.setText(((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionId());
                }
                if(((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionEquipments().get(0).getEquipmentModel() != null)
                {

                    txt_Model.setText(((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionEquipments().get(0).getEquipmentModel());
                }
                if(((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionEquipments().get(0).getEquipmentSerial() !=null)
                {
                    txt_Serial.setText(((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionEquipments().get(0).getEquipmentSerial());
                }
                if((((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionType())!=null)
                {
                    txt_Formtype.setText(((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionType());
                }
                if((((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectedBy())!=null)
                {
                    txt_Modifiedby.setText(((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectedBy());
                }
                if((((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionDate())!=null)
                {
                    txt_Modifieddate.setText(((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionDate());
                }
                if((((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getFormInstance()
                        .getFormDefinition().getFormCode())!=null )
                {
                    // The form code is wrapped in parentheses, e.g. a code F12 is shown as "( F12
                    // )".
                    txt_Form.setText("( " + ((InspectionFormTemplate) mOfflineFormList.get(position)).getInspectionForm()[0].getFormInstance()
                            .getFormDefinition().getFormCode() + " )");
                }
            }

            // For tenant kcma the updated-by block is removed and its separator is made invisible.
            // The separator still keeps its space in the layout. Other tenants never change these
            // views here.
            if(CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                LinearLayout updatedbyLayout = (LinearLayout) view.findViewById(R.id.layout_updatedby);
                updatedbyLayout.setVisibility(View.GONE);
                View viewLine = view.findViewById(R.id.view_updatedbyline);
                viewLine.setVisibility(View.INVISIBLE);
            }

            // Made visible for server and offline rows alike, after data binding.
            view_below_header_layout.setVisibility(View.VISIBLE);
            view_status_indicator.setVisibility(View.VISIBLE);


            // Replaces the status colour applied from branding at the top, so the status bar ends
            // white. Header, lock, progress and status texts end dark grey whatever the branding
            // says.
            ll_statusBar.setBackgroundColor(Color.WHITE);
            txt_Header.setTextColor(activity.getResources().getColor(R.color.dark_gray));

            txt_lock_icon.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            txtProgressStatus.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            txt_Status.setTextColor(activity.getResources().getColor(R.color.dark_gray));

        } catch (Exception e) {
            // Any failure is only printed. The row keeps whatever was set before the exception,
            // and getView still returns it.
            e.printStackTrace();
        }
    }

    /**
     * Maps a status to its background colour, ignoring case. An unknown status leaves the current
     * background, and a null status throws from toLowerCase. This overload and the View one share
     * the same table, so a new status must be added to both.
     */
    public void setBgStatus(String status, LinearLayout ll_statusBar)
    {
        switch (status.toLowerCase())
        {
            case "draft":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_draft_bg_color));
                break;
            case "pending":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_pending_bg_color));
                break;
            case "completed":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_completed_bg_color));
                break;
            case "complete":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_complete_bg_color));
                break;
            case "approved":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_approved_bg_color));
                break;
            case "needinfo":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_needinfo_bg_color));
                break;
            case "deleted":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_deleted_bg_color));
                break;
            case "rejected":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_rejected_bg_color));
                break;
            case "reopen":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_reopen_bg_color));
                break;
            case "inprogress":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_inprogress_bg_color));
                break;
            case "waiting":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_waiting_bg_color));
                break;
            case "errors":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_errors_bg_color));
                break;
            case "issues":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_issues_bg_color));
                break;
            case "others":
                ll_statusBar.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_other_bg_color));
                break;
            default:
                break;
        }
    }

    /**
     * Same case-insensitive table as the LinearLayout overload, taking a plain View.
     * populatePDIList uses this one for the status indicator, and callers must pass a non-null
     * status.
     */
    public void setBgStatus(String status, View view_status_indicator)
    {
        switch (status.toLowerCase())
        {
            case "draft":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_draft_bg_color));
                break;
            case "pending":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_pending_bg_color));
                break;
            case "completed":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_completed_bg_color));
                break;
            case "complete":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_complete_bg_color));
                break;
            case "approved":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_approved_bg_color));
                break;
            case "needinfo":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_needinfo_bg_color));
                break;
            case "deleted":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_deleted_bg_color));
                break;
            case "rejected":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_rejected_bg_color));
                break;
            case "reopen":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_reopen_bg_color));
                break;
            case "inprogress":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_inprogress_bg_color));
                break;
            case "waiting":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_waiting_bg_color));
                break;
            case "errors":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_errors_bg_color));
                break;
            case "issues":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_issues_bg_color));
                break;
            case "others":
                view_status_indicator.setBackgroundColor(this.activity.getResources().getColor(R.color.pdi_other_bg_color));
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the icon last stored in img_ErrorStatus, so it affects the intended row only while
     * that row is being populated. It makes the icon visible first. Severity 0 shows a check and 1
     * to 5 their own icons; any other value keeps the image already there.
     */
    protected void setErrorIcon(int severity)
    {
        img_ErrorStatus.setVisibility(View.VISIBLE);

        if (severity == 0) {
            img_ErrorStatus.setImageResource(R.drawable.icon_check);

        }
        else if (severity == 1)
        {
            img_ErrorStatus.setImageResource(R.drawable.icon_error);
        }
        else if (severity == 2)
        {
            img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_2);
        }
        else if (severity == 3)
        {
            img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_3);
        }
        else if (severity == 4)
        {
            img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);
        }
        else if (severity == 5)
        {
            img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_5);
        }
    }

    /**
     * Relabels five captions from loaded locale labels, each only when a label is found, so
     * missing keys keep the layout text. Tenant kcma then sets the form-type and serial captions
     * from resources, and these win over locale labels.
     */
    protected void displayLocaleLabels(View view){
        TextView txt_pdi_model = (TextView) view.findViewById(R.id.txt_pdi_model);
        TextView txt_pdi_serial = (TextView) view.findViewById(R.id.txt_pdi_serial);
        TextView txt_pdi_formType = (TextView) view.findViewById(R.id.txt_pdi_formType);
        TextView txt_pdi_form = (TextView) view.findViewById(R.id.txt_pdi_form);
        TextView txt_updatedby = (TextView) view.findViewById(R.id.txt_updatedby);

        // Skipped while the locale label map is null or empty, leaving all five captions as in the
        // layout.
        if(ApplicationContext.localeLabelsMap != null && ApplicationContext.localeLabelsMap.size() > 0){
            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO))!=null){
                txt_pdi_model.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO)));
            }

            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL))!=null){
                txt_pdi_serial.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL)));
            }

            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name))!=null){
                txt_pdi_formType.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)));
            }

            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm))!=null){
                txt_pdi_form.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm)));
            }
            if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby))!=null){
                txt_updatedby.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby)));

            }

        }

        if(CXBranding.getInstance().getCxCloudConfigSource() != null
                &&  CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

            txt_pdi_formType.setText(MainActivity.getInstance().getString(R.string.fome_name));
            txt_pdi_serial.setText(MainActivity.getInstance().getString(R.string.product_serial));

        }
    }

    /**
     * Swaps the status icon for a spinner. The Command restores the icon once a sync has started,
     * or is handed to saveForOffline. A form already saved under formID is synced right away and
     * marked as 3G-accepted first. Otherwise the fragment saves the row for offline use, and if that
     * succeeds without a connection, a no-internet dialog is shown.
     */
    public void downloadSyncStart(final ImageView img_Status, final ProgressBar progress_Status, final int position, final String formID) {
        img_Status.setVisibility(View.GONE);
        progress_Status.setVisibility(View.VISIBLE);
        final Command cmd = new Command() {
            @Override
            public void execute() {
                progress_Status.setVisibility(View.GONE);
                img_Status.setVisibility(View.VISIBLE);

            }
        };
        // formID is the item id captured at bind time, not the inspection code, so a form saved
        // only under the inspection code is not found here.
        final InspectionForm[] inspectionForm = mWorkQueueFragment.getSavedForm(formID);

        if (inspectionForm != null) {
            // The 3G flag is raised before syncAll, and the icon is restored as soon as syncAll
            // returns, tagged with the inbox_screen origin.
            MainActivity.is3GAlreadyAccepted = true;
            SyncHelper.syncAll(activity, inspectionForm, "inbox_screen");
            cmd.execute();
        } else if (mWorkQueueFragment.saveForOffline(position, cmd)) {
            if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                MizeUtil.showDialog(activity, activity.getResources().getString(R.string.internetconnection_info), LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)));
            }
        }

    }

    /**
     * Whether progress and error details apply to the status: Need Info, Draft,
     * or Pending for the kcma tenant.
     * @param status
     * @return
     */
    public boolean checkStatus(String status){
        // Compares against resource strings, ignoring case. The kcma check is evaluated only when
        // neither Need Info nor Draft matched. A null status throws, so callers test for null
        // first.
        return (
                status.equalsIgnoreCase(activity.getResources().getString(R.string.needinfo))
                || status.equalsIgnoreCase(activity.getResources().getString(R.string.draft))
                        || (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")
                        && status.equalsIgnoreCase(MainActivity.getInstance().getResources().getString(R.string.pending))));
    }

    /**
     * Binds form type and form name. A null formtype or form leaves the previous text, and the
     * name is wrapped like "( F12 )". For kcma the form type view is hidden and gets no text.
     */
    protected void setFormType(TextView txt_Formtype, TextView txt_Form, String formtype, String form) {
        //if the tenantCode = 'kcma' then the form type is hidden
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                &&  CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            txt_Formtype.setVisibility(View.GONE);
        } else if (formtype != null) {
            txt_Formtype.setText(formtype);
        }
        if (form != null) {
            txt_Form.setText("( " + form + " )");
        }
    }

    /**
     * Callback handed out by downloadSyncStart; its only use here restores the status icon and
     * hides the spinner.
     */
    public interface Command {
        void execute();
    }

}
