/*
 * Handles server responses that report a blocked device. handleDeviceBlock parses the JSON into a
 * Meta and looks at the first app message: code DEVICE_BLOCKED opens the blocked-device alert, and
 * any other code shows that message's short description in a plain dialog. showTryAgainDialog
 * builds the alert's title, body and button text from resource strings, using the localized label
 * instead wherever LocalizationHelper returns one. It then appends the server's short description
 * to the body. If parsing fails or the first message has no short description, nothing is shown.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

public class AgcoSyncHelper extends SyncHelper
{

    /**
     * Parses the meta object json string and shows the device blocked alert or the returned message.
     */
    @Override
    public void handleDeviceBlock(String jsonString) {
        Meta resp = null;

        try {
            resp = new Gson().fromJson(jsonString, Meta.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (resp != null && resp.getAppMessages() != null && resp.getAppMessages().size() >0 && resp.getAppMessages().get(0).getShortDesc() != null) {

            // The constant is on the left of equalsIgnoreCase, so a null code falls through to the
            // plain dialog.
            if("DEVICE_BLOCKED".equalsIgnoreCase(resp.getAppMessages().get(0).getCode()))
                showTryAgainDialog(mActivity, resp);
            else
                MizeUtil.showDialog(mActivity, resp.getAppMessages().get(0).getShortDesc());

        }
    }

    public void showTryAgainDialog(Activity activity, Meta resp) {
        if(activity != null && resp != null && resp.getAppMessages() != null && resp.getAppMessages().size() >0 && resp.getAppMessages().get(0).getShortDesc() != null) {
            String title = activity.getResources().getString(R.string.deactivation_title);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null)
                title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
            String msg = activity.getResources().getString(R.string.deactivation_msg);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null)
                msg = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            String strOk = activity.getResources().getString(R.string.Label_OK);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK)) != null)
                strOk = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK));
            // The server's short description goes on its own line under the localized
            // blocked-device message.
            msg = msg + "\n" + resp.getAppMessages().get(0).getShortDesc();
            // The activity argument only supplies resources; the alert itself is attached to
            // MainActivity's instance, and the combined msg is passed in two argument positions.
            CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), msg, title, msg, strOk);
        }
    }
}
