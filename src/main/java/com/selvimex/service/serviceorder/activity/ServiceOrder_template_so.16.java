package com.selvimex.service.serviceorder.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {

    Dialog feedbackAlertDialog = null;

    LinearLayout feedbackContainer = null;
    /**
     * Kept as a field so the same listener instance is handed to every MZButton.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performButtonClick(view);
        }
    };


    private void showUserFeedbackScreen() throws UIException {

        feedbackAlertDialog = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.details_dailog, null);

        TextView dialogCloseIcon = (TextView) dialogView.findViewById(R.id.dialogCloseIcon);


        dialogCloseIcon.setTypeface(typeFace);
        dialogCloseIcon.setText(getResources().getString(R.string.icon_back_arrow_title));
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackAlertDialog.dismiss();
            }
        });

        ((TextView) dialogView.findViewById(R.id.txtHeading)).setText("Thank You");

        feedbackAlertDialog.setContentView(dialogView);

        feedbackContainer = (LinearLayout) feedbackAlertDialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);

        String userFeedBackMetaStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "customer_feedback_meta_service.json");


        // The widgets below read from domUtils, so it is rebuilt from the current domain JSON
        // first.
        domUtils = MZDomainUtils.getInstance(domObjJSonString);

        try {
            JSONObject rJSObj = new JSONObject(userFeedBackMetaStr);

            JSONArray fieldListArr = rJSObj.getJSONArray("fieldList");

            // TypeToken keeps the element type so Gson builds MZMetaField objects rather than
            // maps.
            ArrayList<MZMetaField> feedbackFieldList = getGson().fromJson(fieldListArr.toString(), new TypeToken<List<MZMetaField>>() {
            }.getType());

            View curView;

            for (MZMetaField mField : feedbackFieldList) {
                curView = null;

                // The type is compared in lower case. Unknown types produce no view and are
                // skipped.
                switch (mField.getType().toLowerCase()) {
                    case "rating":
                        curView = (new MZRatingView(ServiceOrder_template_so.this, mField, domUtils)).getView(27);
                        curView.setTag(mField);
                        break;
                    case "signature":
                        curView = (new MZMetaSignatureView(ServiceOrder_template_so.this, mField, domUtils)).getView(13);
                        curView.setTag(mField);
                        break;
                    case "button":
                        curView = (new MZButton(ServiceOrder_template_so.this, mField, domUtils)).getView(26, buttonClickListener);
                        curView.setTag("submitFeedBack");
                        break;
                }
                if (curView != null)
                    feedbackContainer.addView(curView);

            }

        } catch (JSONException e) {
            // Only JSON errors are caught. Malformed meta leaves the dialog showing just its
            // header.
            e.printStackTrace();
        }

        feedbackAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Only the back key is consumed; every other key keeps its default handling.
                boolean isKeyConsumed = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        feedbackAlertDialog.dismiss();
                        isKeyConsumed = true;
                        break;


                }
                return isKeyConsumed;
            }
        });

        // The dialog is not cancelable, so it closes only through the close icon or the back key
        // handled by the listener below.
        feedbackAlertDialog.setCancelable(false);
        feedbackAlertDialog.setCanceledOnTouchOutside(false);
        feedbackAlertDialog.show();

    }


    public void performButtonClick(View view) {

        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
            MZMetaField buttonField = (MZMetaField) view.getTag();

            // Matches on the first Intl entry's name, ignoring case. An empty Intl list throws
            // here.
            if (((Intl) buttonField.getLabel().getIntl().get(0)).getName().equalsIgnoreCase("Complete")) {

                // The status change is made on a fresh copy parsed from domObjJSonString. The
                // stored string stays unchanged, and only the serialized copy is sent.
                ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                updServiceOrder.setEntityStatus("Completed");

                String temp_domObjJSonString = getGson().toJson(updServiceOrder);

                // actionName is set before validation, so it is "complete" even when the feedback
                // is rejected.
                actionName = "complete";
                if (updServiceOrder != null) {

                    StringBuilder errorMsg = new StringBuilder();

                    boolean isValidFeedBack = true;

                    if (updServiceOrder.getExtension() != null) {

                        // A rating of 0 counts as missing, the same as null. The check runs only
                        // when an extension exists.
                        if ((updServiceOrder.getExtension().getExtn01Long() == null) || (updServiceOrder.getExtension().getExtn01Long() != null && updServiceOrder.getExtension().getExtn01Long() == 0)) {
                            errorMsg.append("Customer Rating is required");
                            isValidFeedBack = false;
                        }
                    }

                    if (!CommonUtilities.getInstance().isSignatureAttached(updServiceOrder.getAttachments())) {
                        isValidFeedBack = false;

                        // A newline is added only when a rating error is already present, so each
                        // error sits on its own line.
                        if (errorMsg.toString().trim().isEmpty()) {
                            errorMsg.append("Signature cannot be empty");
                        } else {
                            errorMsg.append("\nSignature cannot be empty");
                        }
                    }

                    if (isValidFeedBack) {
                        sendAndSaveInfo(temp_domObjJSonString);
                    } else if (errorMsg != null && !errorMsg.toString().isEmpty()) {
                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "Error..!", errorMsg.toString(), "Ok");
                    }
                }
            }
        }
    }


    /**
     * Returns the position of the first schedule whose code matches, ignoring case. It returns -1
     * if the schedule or its code is null or nothing matches. schedulesList must be non-null
     * whenever schedule is.
     */
    private int getPosIfScheduleExits(EntitySchedule schedule, List<EntitySchedule> schedulesList) {
        if (schedule != null) {
            for (int i = 0; i < schedulesList.size(); i++) {
                EntitySchedule temp = schedulesList.get(i);

                if (temp != null && schedule.getCode() != null && temp.getCode() != null && temp.getCode().equalsIgnoreCase(schedule.getCode())) {
                    return i;
                } else {
                    continue;
                }
            }
        }

        return -1;
    }

    private void updateTitle() {
        // Only a saved entity (id above 0) refreshes code and status. IS_NEW is set false on the
        // intent so later reads of it see an existing record.
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
            entityId = serviceOrder.getEntityCode();
            entityStatus = serviceOrder.getEntityStatus();
            getIntent().putExtra("IS_NEW", false);
        } else if (MODE == 5) {
            tv_template_record_id.setText("New");
        }
    }

    @Override
    public void onBackPressed() {

        // Confirmation is asked only when the feature is enabled and a change was detected. Every
        // other path runs the lock operation before the default back handling.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "CONFIRMATION_ONBACK_SELECTION")) {

            if (isDataChangeDetected) {


                showDialogueForExitConfirmation();
            } else {
                performEntityLockOperation(this, false, true);
                super.onBackPressed();
            }
        } else {
            performEntityLockOperation(this, false, true);
            super.onBackPressed();
        }
    }

    private void showDialogueForExitConfirmation() {

        final AlertDialog alertDialog = new AlertDialog.Builder(
                ServiceOrder_template_so.this).create();

        alertDialog.setTitle(getResources().getString(R.string.info));
        alertDialog.setMessage(getResources().getString(R.string.so_close_mesg));
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        alertDialog.dismiss();
                        // Yes saves the current domain JSON with the extra flag set to true.
                        sendAndSaveInfo(domObjJSonString, true);

                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {

                        // No runs the lock operation without saving.
                        alertDialog.dismiss();
                        performEntityLockOperation(ServiceOrder_template_so.this, false, true);


                    }
                });

        // Only this client gets a neutral Cancel. Otherwise the non-cancelable dialog leaves just
        // Yes or No.
        if (Utils.getInstance().isAClient("HP")) {
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
        }

        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDataChangeDetected = false;
    }


    public void updateMetaForGivenEntity(String m_domObjJSonString, MZMetaSummary mzMetaSummary) {
        try {
            // Every exception, including the UIException for missing meta or section groups, is
            // only logged. The meta may be left partly updated.
            updateMetaObjectForDomain(mzMetaSummary, m_domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    int sgInd, secIndex;

    /**
     * Description : this method will get meta object with tag["repeatable":"Y","mapModalKey":"data.key"] and flatted list of section based on size of solution.
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String m_domObjJSonString) throws Exception {
        if (metaSummary == null) {
            throw new UIException("meta-json cannot be null");
        } else if (metaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        } else {
            // Group and section positions are 1-based: the first group gets sgInd 1.
            sgInd = 0;
            for (MZMetaSectionGroup curSecGroup : metaSummary.getSectionGroups()) {
                ++sgInd;
                if (curSecGroup.getSections() != null)
                    secIndex = 0;

                for (MZMetaSection curSection : curSecGroup.getSections()) {
                    ++secIndex;
                    if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
                        HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                        if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                            if (attrMap.containsKey("mapModalKey")) {

                                int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);

                                // With nothing to repeat, the template section stays as it is and
                                // only gets its group name and 1-based positions.
                                if (repeatCount == 0) {
                                    curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                    curSection.setSgIndex(sgInd);
                                    curSection.setSectionIndex(secIndex);

                                } else {
                                    ArrayList<MZMetaSection> updSectionArr = new ArrayList<>(repeatCount);
                                    MZMetaSection curIndexModifiedSection;

                                    for (int index = 0; index < repeatCount; ++index) {
                                        curIndexModifiedSection = updateMapModelKey(curSection, index, m_domObjJSonString);
                                        curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                        // Copies carry a 0-based curInd and the total
                                        // repeatLength, e.g. 0..2 with length 3.
                                        curIndexModifiedSection.setCurInd(index);
                                        curIndexModifiedSection.setRepeatLength(repeatCount);
                                        curIndexModifiedSection.setSgIndex(sgInd);
                                        curIndexModifiedSection.setSectionIndex(repeatCount);
                                        updSectionArr.add(curIndexModifiedSection);
                                    }
                                    // The group's section list becomes the copies of this section
                                    // only. The enclosing for-each keeps walking the list it
                                    // started with.
                                    curSecGroup.setSections(updSectionArr);
                                }
                            }
                        }

                    }
                }

            }
        }
    }


    /**
     * Description : this will get count based on modal key
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        String primKey, secKey;
        int priArrCount;

        try {
            JSONObject jsObj = new JSONObject(jsObjStr);


            if (mapModelKey != null) {
                if (jsObj.has(mapModelKey)) {

                    try {
                        // A key that exists but is not an array throws here. The exception is
                        // logged and the method returns 0.
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return jsArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (mapModelKey.contains("[index]")) {
                    primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                    Log.e("primKey", primKey);

                    int totalCount = 0;
                    JSONArray primArr = jsObj.getJSONArray(primKey);
                    priArrCount = primArr.length();

                    JSONObject secJSObj;
                    for (int prIn = 0; prIn < priArrCount; ++prIn) {

                        secJSObj = primArr.getJSONObject(prIn);

                        secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                        Log.e("secKey", secKey);

                        // Sums the secKey array lengths over every element of primKey. For two
                        // elements whose arrays hold 3 and 1 entries, the count is 4. A missing
                        // key anywhere throws JSONException, which turns the whole result into 0.
                        totalCount += secJSObj.getJSONArray(secKey).length();
                    }

                    return (totalCount == 0) ? 0 : totalCount;

                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {

                    int firstArrStartIndex = mapModelKey.indexOf("[");
                    int firstArrEndIndex = mapModelKey.indexOf("]");
                    primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if (jsObj.has(primKey)) {
                        JSONArray primArr = jsObj.getJSONArray(primKey);

                        if (primArr.length() > 0) {

                            // The +2 skips both "]" and ".". For "items[1].parts" the primary key
                            // is "items", the index is 1 and the secondary key is "parts".
                            secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                            int mapModelIndex = 0;

                            try {
                                // A non-numeric index is logged and element 0 is used instead. An
                                // index beyond the array throws JSONException, and the method
                                // returns 0.
                                mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                Log.e("ERR2", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                            }
                            JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);

                            if (curJSObj.has(secKey)) {
                                return curJSObj.getJSONArray(secKey).length();
                            } else {
                                // If the element has no direct secKey array, the remainder of the
                                // key is resolved against that element alone, so nested paths
                                // recurse.
                                return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                            }
                        }
                    }
                } else if (mapModelKey.contains(".")) {
                    primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                    JSONObject primaryObj = jsObj.getJSONObject(primKey);
                    if (primaryObj.has(secKey)) {
                        if (primaryObj.get(secKey) instanceof JSONArray) {
                            return primaryObj.getJSONArray(secKey).length();
                        }
                    } else {
                        // A missing secKey is resolved recursively inside primaryObj, so "a.b.c"
                        // walks one level per call. A present but non-array value falls through
                        // and returns 0.
                        return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Description : this will get modified sections with in-place modified index
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int index, String domObjJSonString) {
        String jsStr = getGson().toJson(curSection);
        // Gson round trip makes a separate copy of the section, and every "[index]" in its
        // serialized JSON becomes the concrete position. For index 2,
        // "serviceRequests[index].product" becomes "serviceRequests[2].product". Labels and any
        // other string holding "[index]" change too.
        MZMetaSection retSec = getGson().fromJson(jsStr.replace("[index]", "[" + index + "]"), MZMetaSection.class);
        return retSec;
    }

    private ServiceEntity addLineNumbersToProduct(ServiceEntity lineServiceEntity) {

        if (lineServiceEntity != null && lineServiceEntity.getServiceRequests() != null && lineServiceEntity.getServiceRequests().size() > 0
                && lineServiceEntity.getServiceRequests().get(0) != null && ((ServiceEntityRequest) lineServiceEntity.getServiceRequests().get(0)).getProduct() != null && ((ServiceEntityRequest) lineServiceEntity.getServiceRequests().get(0)).getProduct().size() >= 0) {
            // Numbering starts at 1 and only non-null products consume a number. [A, null, B]
            // gives A "1" and B "2". Only the first service request's products are numbered.
            int lineNo = 1;

            try {
                for (int c = 0; c < ((ServiceEntityRequest) lineServiceEntity.getServiceRequests().get(0)).getProduct().size(); c++) {

                    if (((ServiceEntityRequest) lineServiceEntity.getServiceRequests().get(0)).getProduct().get(c) != null) {
                        ((ServiceEntityRequestProduct) ((ServiceEntityRequest) lineServiceEntity.getServiceRequests().get(0)).getProduct().get(c)).setLineNumber(Integer.toString(lineNo));
                        lineNo = lineNo + 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return lineServiceEntity;
    }

    private void showActivityListDialog() {
        // The switch picks by position in this array, so reordering entries changes the action.
        // "Cancel" (6) has no case and only closes the list.
        final CharSequence[] actions = {"Comments", "Email", "Call", "Attach", "Text", "Instant Help", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose");
        builder.setItems(actions, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                Bundle bundle = new Bundle();
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("title", "Activity");
                bundle.putBoolean("IS_FROM_INBOX", true);

                // serviceOrder must be non-null when an item is tapped. A null id is sent as the
                // text "null".
                bundle.putString("entityCode", serviceOrder.getEntityCode());
                bundle.putString("entityId", serviceOrder.getId() + "");
                bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                // This overwrites the "ServiceOrder" value put earlier under the same key.
                bundle.putString("entityType", serviceOrder.getEntityType());

                switch (item) {
                    case 0:
                        bundle.putString("ACTIVITY_TYPE_NAME", "comment");
                        bundle.putString("ACTIVITY_TYPE_MODE", "new");
                        Intent intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        break;
                    case 1:
                        bundle.putString("ACTIVITY_TYPE_NAME", "email");
                        bundle.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 2:
                        bundle.putString("ACTIVITY_TYPE_NAME", "call");
                        bundle.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 3:
                        bundle.putString("ACTIVITY_TYPE_NAME", "attachment");
                        bundle.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 4:
                        bundle.putString("ACTIVITY_TYPE_NAME", "text");
                        bundle.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 5:
                        // Instant Help acts only for the client checked here; otherwise the tap
                        // does nothing.
                        if (Utils.getInstance().isAClient("HP")) {

                            try {
                                String instantHelpUrl = "https://dev.remote-assist.example/open/team_page";
                                // Only the environment named "prod" gets the second URL. Any
                                // exception while reading the setting or opening the browser is
                                // logged and nothing is launched.
                                if (CommonUtilities.getInstance().getPropertyValueFromProperties(ServiceOrder_template_so.this, "organization_settings.properties", "ENV_NAME").equalsIgnoreCase("prod")) {
                                    instantHelpUrl = "https://remote-assist.example/open/team_page";
                                }

                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(instantHelpUrl));
                                startActivity(browserIntent);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }


}
