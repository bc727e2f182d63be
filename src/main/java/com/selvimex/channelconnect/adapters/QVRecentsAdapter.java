/*
 * Turns a list of offline recent-activity records into list rows, each showing one sentence of the
 * form "<subject> <was label> <action> <on label> <date>.". getView inflates a row for each
 * position and asks convertActionForDisplay for its sentence. That method calls
 * convertDateForDisplay for the timestamp and, on the support sidebar, getSupportEntityDefName to
 * decide whether the record belongs to the support entity. The record list and the two sidebar
 * strings are shared state: the constructor sets them, and updateRecentsList replaces all three
 * together. Label lookups go through the LocalizationHelper, QuickViewFragment,
 * ChannelConnectActivity and AccessControlManager singletons, so these must be ready before any
 * row is drawn.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.fragment.QuickViewFragment;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class QVRecentsAdapter extends BaseAdapter
{

    /**
     * Obtained once in the constructor from the context's layout inflater service and reused for
     * every row.
     */
    LayoutInflater inflater;
    /**
     * Cast to Activity when dates are formatted; if it is not an Activity, the failed cast is
     * caught inside convertDateForDisplay and the date text becomes empty.
     */
    Context context;

    /**
     * Overwritten on every getView call, so this field and the next only ever point at the views
     * of the most recently built row.
     */
    TextView recentTxt;
    TextView recentTimeStampTxt;
    /**
     * Backs getCount, getItem and getView by position; it must be non-null, because getCount calls
     * size() on it directly.
     */
    List<OfflineDataModel> recentsList;
    /**
     * Sidebar label compared with getSupportEntityDefName; it only matters when sb_name is
     * SB_SUPPORT.
     */
    String sbServieLabel;
    /**
     * Sidebar name. The value SB_SUPPORT, compared ignoring case, makes the sentence use the
     * entity code parsed from the record's JSON instead of the record's entity id.
     */
    String sb_name;
    public QVRecentsAdapter(Context context , List<OfflineDataModel> recentsList , String sbServieLabel , String sb_name){
        this.context = context;
        this.recentsList = recentsList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sbServieLabel = sbServieLabel;
        this.sb_name = sb_name;
    }

    @Override
    public int getCount() {
        return recentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return recentsList.get(position);
    }

    /**
     * The position doubles as the id, so ids do not follow a record once updateRecentsList swaps
     * in a different list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a new row from quick_view_recent_layout and fills it from the record at
     * this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = inflater.inflate(R.layout.quick_view_recent_layout,
                parent, false);
        recentTxt = (TextView) itemView.findViewById(R.id.qv_recent_text);

        // The sentence already carries its own formatted date, so the separate timestamp view
        // below is filled but then hidden.
        recentTxt.setText(convertActionForDisplay(position , sbServieLabel));

        recentTimeStampTxt = (TextView) itemView.findViewById(R.id.qv_recent_time_text);
        recentTimeStampTxt.setText(convertDateForDisplay(recentsList.get(position).getActionTimeStamp()));
        recentTimeStampTxt.setVisibility(View.GONE);
        // The row is tagged with its OfflineDataModel so that code holding only the view can get
        // the record back.
        itemView.setTag(recentsList.get(position));

        return itemView;
    }

    /**
     * Replaces the list and both sidebar strings together; notifyDataSetChanged then makes the
     * attached list view rebuild its rows against the new values.
     */
    public void updateRecentsList(List<OfflineDataModel> list  , String sbServieLabel , String sb_name){
        this.recentsList = list;
        this.sbServieLabel = sbServieLabel;
        this.sb_name = sb_name;
        notifyDataSetChanged();
    }

    /**
     * Parses timeStampStr as milliseconds since the epoch, formats it in the device's default time
     * zone and appends that zone's ID after a space, for example "... UTC" when the default zone
     * is UTC. Any exception is caught and yields the empty string, for instance a null or
     * non-numeric string or a context that is not an Activity.
     */
    private String convertDateForDisplay(String timeStampStr) {
        String formattedDate = "";
        try {
            SimpleDateFormat sdf = null;
            // The locale format is looked up here and again on the next line; when it is null, the
            // fixed day-month-year pattern with 24-hour time is used instead.
            if (DateFormatManager.getDateTimeFormatForLocale((Activity) context) != null) {
                // Use the locale's date time format.
                sdf = DateFormatManager.getDateTimeFormatForLocale((Activity) context);
            } else {
                sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            }
            String translatedTimeZone  = TimeZone.getDefault().getID();
            // Setting the zone on the format makes the printed time agree with the zone ID
            // appended after it.
            sdf.setTimeZone(TimeZone.getDefault());
            formattedDate = sdf.format((new Date(Long.parseLong(timeStampStr)))) + " " +  translatedTimeZone ;
        } catch (Exception e) {
        }
        return formattedDate;
    }
    /**
     * Builds the sentence for the record at position from up to six labels. Each label prefers
     * LocalizationHelper's display value for a key read from QuickViewFragment's string resources.
     * Otherwise it falls back to a plain resource string, or, for the four action words, to the
     * record's own action in lower case.
     */
    private String convertActionForDisplay(int position ,String sbServieLabel) {
        OfflineDataModel recentObj = recentsList.get(position);
        // The literal "default" means no branch has built a sentence yet; the fallback checks
        // further down test for it.
        String convertedStringtoDisplay = "default";
        String text_was_updated_as =  "";
        if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LABEL_LABEL_WASUPDATEDAS))!=null)
            text_was_updated_as=LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LABEL_LABEL_WASUPDATEDAS));
        else
            text_was_updated_as=QuickViewFragment.getInstance().getString(R.string.SUPPORT_LABEL_WASUPDATEDAS);

        String text_was =  "";
        if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_WAS))!=null)
            text_was=LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
        else
            text_was=QuickViewFragment.getInstance().getString(R.string.SUPPORT_LABEL_WAS);

        String text_on =  "";
        if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_ON))!=null)
            text_on=LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_ON));
        else
            text_on=QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_ON);

        // With no localized value the record's own action is used, so "Submitted" becomes
        // "submitted" and the sentence still reads in the record's own words.
        String text_submitted =  "";
        if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED))!=null)
            text_submitted=LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
        else
            text_submitted=recentObj.getActionPerformed().toLowerCase();


        String text_copied =  "";
        if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED))!=null)
            text_copied=LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));
        else
            text_copied=recentObj.getActionPerformed().toLowerCase();

        String text_viewed =  "";
        if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED))!=null)
            text_viewed=LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
        else
            text_viewed=recentObj.getActionPerformed().toLowerCase();

        String text_saved =  "";
        if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED))!=null)
            text_saved=LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));
        else
            text_saved=recentObj.getActionPerformed().toLowerCase();

        // On the support sidebar the subject of the sentence is the entity code from the record's
        // JSON; on any other sidebar it is the record's entity id. If the sidebar is support but
        // sbServieLabel does not match getSupportEntityDefName, no branch runs and the method
        // returns "default".
        if (this.sb_name.equalsIgnoreCase("SB_SUPPORT")) {
            if (sbServieLabel.equalsIgnoreCase(getSupportEntityDefName())) {


                // getSelItemJSON is expected to hold a serialized ServiceEntity; Gson fills a new
                // object from it, and that object's getEntityCode starts the sentence.
                ServiceEntity serviceEntity = new Gson().fromJson(recentObj.getSelItemJSON(), ServiceEntity.class);


                        // The action is lower-cased and trimmed before matching, so "VIEWED " hits
                        // the viewed case. Example: code "SR-1", action "Copied" and no localized
                        // copied label give "SR-1 <was> copied <on> <date>.".
                        switch (recentObj.getActionPerformed().toLowerCase().trim()) {
                            case "submitted":

                                convertedStringtoDisplay = serviceEntity.getEntityCode() + " " + text_was + " "
                                        + text_submitted +
                                        " "
                                        + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                                break;

                            case "copied":
                                convertedStringtoDisplay = serviceEntity.getEntityCode() + " " + text_was
                                        + " "
                                        + text_copied

                                        + " "
                                        + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                                break;
                            case "viewed":
                                convertedStringtoDisplay = serviceEntity.getEntityCode() + " " + text_was
                                        + " "
                                        + text_viewed
                                        + " "
                                        + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                                break;
                            case "saved":
                                convertedStringtoDisplay = serviceEntity.getEntityCode() + " " + text_was
                                        + " "
                                        + text_saved
                                        + " "
                                        + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                                break;

                            default:break;
                        }
                // Any other action, such as "Closed", is printed as its own lower-cased text
                // between the was and on labels.
                if (convertedStringtoDisplay.equalsIgnoreCase("default")) {

                    convertedStringtoDisplay = serviceEntity.getEntityCode() + " " + text_was + " "
                            + recentObj.getActionPerformed().toLowerCase().trim() +
                            " "
                            + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                }

            }
        } else {



            // These four actions are tested ignoring case. None of them lower-cases to a case
            // label of the switch, so the default arm builds their sentence with the
            // was-updated-as label: "Stolen" gives "<id> <was updated as> stolen <on> <date>.".
            if (recentObj.getActionPerformed().equalsIgnoreCase("Stolen") || recentObj.getActionPerformed().equalsIgnoreCase("Transferred")
                    || recentObj.getActionPerformed().equalsIgnoreCase("Replaced")
                    || recentObj.getActionPerformed().equalsIgnoreCase("ReOpen")) {
                switch (recentObj.getActionPerformed().toLowerCase().trim()) {
                    case "submitted":
                        convertedStringtoDisplay = recentObj.getEntityId() + " " + text_was_updated_as + " "
                                + text_submitted +
                                " "
                                + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                        break;

                    case "copied":
                        convertedStringtoDisplay = recentObj.getEntityId() + " " + text_was_updated_as
                                + " "
                                + text_copied
                                + " "
                                + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                        break;
                    case "viewed":
                        convertedStringtoDisplay = recentObj.getEntityId() + " " + text_was_updated_as
                                + " "
                                + text_viewed
                                + " "
                                + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                        break;
                    case "saved":
                        convertedStringtoDisplay = recentObj.getEntityId() + " " + text_was_updated_as
                                + " "
                                + text_saved
                                + " "
                                + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                        break;
                        default:
                            convertedStringtoDisplay = recentObj.getEntityId() + " " + text_was_updated_as + " "
                                    + recentObj.getActionPerformed().toLowerCase().trim()
                                    + " "
                                    + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                            break;

                }
            }else{
                // Ordinary actions use the plain was label; an action that matches no case leaves
                // "default" in place for the fallback below.
                switch (recentObj.getActionPerformed().toLowerCase().trim()) {
                    case "submitted":
                        convertedStringtoDisplay = recentObj.getEntityId() + " " + text_was + " " + text_submitted
                                +
                                " "
                                + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                        break;

                    case "copied":
                        convertedStringtoDisplay = recentObj.getEntityId() + " " + text_was
                                + " "
                                + text_copied
                                + " "
                                + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                        break;
                    case "viewed":
                        convertedStringtoDisplay = recentObj.getEntityId() + " " + text_was
                                + " "
                                + text_viewed
                                + " "
                                + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                        break;
                    case "saved":
                        convertedStringtoDisplay = recentObj.getEntityId() + " " + text_was
                                + " "
                                + text_saved
                                + " "
                                + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
                        break;
                        default:break;
                }
            }

            // Fallback for the non-support branch of other actions. Any action not matched above is
            // printed with the "was" label and the raw action in lower case.
            if (convertedStringtoDisplay.equalsIgnoreCase("default")) {

                convertedStringtoDisplay = recentObj.getEntityId() + " " + text_was + " "
                        + recentObj.getActionPerformed().toLowerCase().trim() +
                        " "
                        + text_on + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
            }

        }
        return convertedStringtoDisplay;

    }

    /**
     * Resolves the entity definition name that marks a record as support. With the first client
     * feature flag off, the answer is "WQProductSupport". With it on but role-based naming off,
     * the answer is "MyOrgSupportRequestWQ".
     */
    private String getSupportEntityDefName() {
        String entityDefName ;
        if(AccessControlManager
                .getInstance()
                .isFeatureIncluded(
                        ChannelConnectActivity.getInstance(),
                        "FEATURE_TRIMBLE_CLIENT")){
            if(AccessControlManager
                    .getInstance()
                    .isFeatureIncluded(
                            ChannelConnectActivity.getInstance(),
                            "SPRT_GET_ENITY_NAME_BASED_ONROLE")){
                // Role names are tried in a fixed order and the first non-null entity name wins;
                // if all four return null, "MyOrgSupportRequestWQ" is used.
                entityDefName= AccessControlManager.getInstance()
                        .getEntityNamesFromRoleName(
                                ChannelConnectActivity.getInstance(),
                                "MyOrgSupportRequestWQ_Retrieve");
                if(entityDefName==null){
                    entityDefName= AccessControlManager.getInstance()
                            .getEntityNamesFromRoleName(
                                    ChannelConnectActivity.getInstance(),
                                    "MyOrgSupportRequestAdminWQ_Retrieve");
                    if(entityDefName==null){
                        entityDefName= AccessControlManager.getInstance()
                                .getEntityNamesFromRoleName(
                                        ChannelConnectActivity.getInstance(),
                                        "MySupportRequestWQ_Retrieve");
                        if(entityDefName==null){
                            entityDefName= AccessControlManager.getInstance()
                                    .getEntityNamesFromRoleName(
                                            ChannelConnectActivity.getInstance(),
                                            "MySupportRequestAdminWQ_Retrieve");
                            if(entityDefName==null){
                                entityDefName="MyOrgSupportRequestWQ";
                            }
                        }
                    }
                }
            }else{
                entityDefName="MyOrgSupportRequestWQ";
            }
        }else{
            entityDefName= "WQProductSupport";
        }
        return entityDefName;
    }
}
