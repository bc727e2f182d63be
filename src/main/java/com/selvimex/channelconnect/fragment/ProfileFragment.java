/*
 * Shows the signed-in user's profile and lets the user move on to editing it or changing the
 * password. onCreateView inflates the layout, applies brand font sizes, colours and icons, reads
 * the user id from the "USER_PREF" preferences and starts an asynchronous user-details request. A
 * successful response is trimmed, parsed into a User and kept as a JSON string in profileInfo,
 * which fills the name, email, phone and address views and is later passed to the edit screen. A
 * failed response shows its messages, or for a device block shows a dialog whose buttons log out
 * or retry. The shared DoLogOut flag isTryAgainPressed decides whether a repeated block logs out
 * at once. Both navigation rows swap fragments through ChannelConnectActivity.moveToFragment.
 */
package com.selvimex.channelconnect.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.DoLogOut;
import com.selvimex.channelconnect.activity.GetUserDetailsAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.user.UserAddress;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfileFragment extends Fragment implements Constants {
    private TextView username, phoneValue, phoneTitle;
    private TextView emailTitle, emailValue, addressTitle, addressValue, changePasswordTextView;
    private String profileInfo;
    /**
     * Filled from shared preferences in onCreateView before getUser runs, because getUser sends it
     * as the "userId" request argument.
     */
    private String userId = null;
    /**
     * Non-null only while a device-block dialog is built or showing, so a second blocked response
     * cannot stack another dialog; both dialog buttons set it back to null.
     */
    private AlertDialog device_block_alertDialog;
    /**
     * Set by handleGetUserDetailsSuccess from the parsed response and read by updateProfileData.
     */
    private User user;
    private LinearLayout changePasswordLayout;
    private Button editButton;
    /**
     * Starts as a default object and is replaced in initBrandPropertiesObject, which falls back to
     * a new default so branding calls never get a null properties object.
     */
    private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();
    private ImageView editIcon, changePasswordIcon;
    protected LinearLayout pwdLayout, editLayout;

    public ProfileFragment() {
        //Empty Constructor
    }

    /**
     * This method inflates the profile layout showing the username at the top, followed by the
     * phone, email and address titles and values, and at the bottom the change password view
     * which opens the ChangePasswordFragment when clicked
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The views below must be looked up before ApplyBrandingToProfile and displayLocaleLabels
        // run, since both write straight to these fields.
        View v = inflater.inflate(R.layout.profile_layout, container, false);
        initBrandPropertiesObject();
        changePasswordLayout = (LinearLayout) v.findViewById(R.id.changePasswordLayout);
        editButton = (Button) v.findViewById(R.id.editButton);
        username = (TextView) v.findViewById(R.id.username);
        phoneValue = (TextView) v.findViewById(R.id.phoneValue);
        phoneTitle = (TextView) v.findViewById(R.id.phoneTitle);
        emailTitle = (TextView) v.findViewById(R.id.emailTitle);
        emailValue = (TextView) v.findViewById(R.id.emailValue);
        addressTitle = (TextView) v.findViewById(R.id.addressTitle);
        addressValue = (TextView) v.findViewById(R.id.addressValue);
        changePasswordTextView = (TextView) v.findViewById(R.id.changePasswordTextView);
        pwdLayout = (LinearLayout) v.findViewById(R.id.pwdLayout);
        editIcon = (ImageView) v.findViewById(R.id.editIcon);
        changePasswordIcon = (ImageView) v.findViewById(R.id.changePasswordIcon);

        ApplyBrandingToProfile();

        changePasswordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangePasswordFragment newFragment = new ChangePasswordFragment();
                ChannelConnectActivity.getInstance().moveToFragment(
                        newFragment);

            }
        });
        editLayout = (LinearLayout) v.findViewById(R.id.editLayout);
        editLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards the tap so the whole edit row and the button share one handler and open
                // the edit screen the same way.
                editButton.performClick();

            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangeProfileFragment newFragment = new ChangeProfileFragment();
                Bundle bundle = new Bundle();
                // profileInfo is only set once user details have loaded, so a tap before that
                // passes a null string to ChangeProfileFragment.
                bundle.putString("profileInfo", profileInfo);
                newFragment.setArguments(bundle);
                ChannelConnectActivity.getInstance().moveToFragment(
                        newFragment);

            }
        });
        SharedPreferences userPreferences = ChannelConnectActivity.getInstance()
                .getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        // An id that was never saved comes back as an empty string rather than null, so getUser
        // still sends a request.
        userId = userPreferences.getString("ID", "");
        getUser();
        // Runs after getUser has only started its background task, so the static labels are set
        // while the request is still pending.
        displayLocaleLabels();
        return v;
    }

    /**
     * Looks up the profile branding by its class name in the activity's brand manager and casts
     * the result, keeping a default instance when none is registered.
     */
    private void initBrandPropertiesObject() {
        this.mzProfileBrandProperties = (MZProfileBrandProperties) ChannelConnectActivity
                .getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
        if (mzProfileBrandProperties == null) {
            mzProfileBrandProperties = new MZProfileBrandProperties();
        }
    }

    /**
     * Labels (titles and the change-password caption) get the label size and colour, and the
     * username and the three values get the value size and colour. The edit and change-password
     * icons and the password row background come from their own brand keys.
     */
    private void ApplyBrandingToProfile() {
        BrandingHelper.setFontSizeToTextView(username, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(phoneTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(phoneValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(emailTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(emailValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(addressTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(changePasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());

        BrandingHelper.setTextColorToTextViewText(phoneTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(emailTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressTitle, mzProfileBrandProperties.getProfileLblColor());

        BrandingHelper.setTextColorToTextViewText(phoneValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(emailValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(addressValue, mzProfileBrandProperties.getProfileValueColor());

        BrandingHelper.changeBrandIcon(editIcon, mzProfileBrandProperties.getEditIconName());
        BrandingHelper.changeBrandIcon(changePasswordIcon, mzProfileBrandProperties.getChangePwdIconName());
        BrandingHelper.setTextColorToTextViewText(changePasswordTextView, mzProfileBrandProperties.getChangePwdBtnCaptionColor());
        BrandingHelper.setLayoutBgColor(pwdLayout, mzProfileBrandProperties.getChangePwdBtnBgColor());
    }

    /**
     * This method requests the user details through GetUserDetailsAsyncTaskPost. When the task
     * completes with a non-null MizeResponse, the response is converted to a json string and
     * passed to the success or failure handler depending on the response status.
     */
    protected void getUser() {
        // The request is only built when an id is present, and it carries that id in a Bundle
        // under "userId".
        if (userId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            AsyncTaskListener userDeatailsListener = new AsyncTaskListener() {


                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // A null response ends the callback silently, so the views keep their layout
                    // defaults.
                    if (mizeResponse != null) {
                        Gson gson = new Gson();
                        // The response object is turned back into JSON so that both handlers can
                        // work on one string form of the whole response.
                        String jsonString = gson.toJson(mizeResponse);
                        // The status is compared without regard to case, and any value other than
                        // SUCCESS is sent to the failure handler with the same JSON.
                        if ((mizeResponse.getMeta().getStatus()).equalsIgnoreCase("SUCCESS")) {
                            handleGetUserDetailsSuccess(jsonString);
                        } else {
                            handleGetUserDetailsFailure(jsonString);
                        }

                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            GetUserDetailsAsyncTaskPost getusersAsyncObj = new GetUserDetailsAsyncTaskPost(ChannelConnectActivity.getInstance(), bundle, userDeatailsListener);
            // Runs on the shared MizeAsyncTask.THREAD_POOL executor rather than the default serial
            // one, so it does not wait behind other queued tasks.
            getusersAsyncObj.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * This method is executed if the server response is success. It extracts the user
     * json object from the response string, parses it into a User and updates the view
     *
     * @param jsonString
     */
    private void handleGetUserDetailsSuccess(String jsonString) {
        try {
            // Clearing the flag after a good response means a later device block shows the dialog
            // again instead of logging out at once.
            DoLogOut.getInstance().isTryAgainPressed = false;
            // Drops the first nine characters and the last character of the serialized response
            // and reads the rest as a JSON array whose first object becomes the user JSON. If that
            // parse fails, the trimmed string is kept as is.
            String json = jsonString.substring(9, jsonString.length() - 1);
            try {
                json = new JSONArray(json).getJSONObject(0).toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Stored before parsing into User, so the edit screen receives the same JSON the view
            // was built from.
            profileInfo = json;
            user = new Gson().fromJson(json, User.class);
            updateProfileData();

        } catch (Exception e) {
            // Any failure here, whether from trimming, Gson parsing or view updates, is only
            // printed, and the update stops at that point.
            e.printStackTrace();
        }
    }

    /**
     * this method handles null instance of user profile, if not null gets the username and
     * updates the view, this is the same for email; phone and address are taken from the
     * first address of the user
     */
    private void updateProfileData() {

        // Name and email are only written when a profile object exists, although their values are
        // read from the User itself.
        if (user.getUserProfile() != null) {
            username.setText(user.getName());
            emailValue.setText(user.getEmail());
        }

        // Only the first address is shown. With no addresses, phone and address keep whatever text
        // the layout already had.
        if (user.getAddresses() != null
                && user.getAddresses().size() != 0) {
            // Each link of the chain to the first phone of the first address is checked in turn,
            // so a missing entity address, an empty phone list or a null value leaves the phone
            // text unchanged.
            if (user.getAddresses().get(0).getEntityAddress() != null
                    && user.getAddresses().get(0).getEntityAddress()
                    .getAddressPhones() != null
                    && user.getAddresses().get(0).getEntityAddress()
                    .getAddressPhones().size() != 0
                    && user.getAddresses().get(0).getEntityAddress()
                    .getAddressPhones().get(0).getPhoneValue() != null) {

                phoneValue.setText(user
                        .getAddresses()
                        .get(0)
                        .getEntityAddress()
                        .getAddressPhones()
                        .get(0)
                        .getPhoneValue());
            }
            if (user.getAddresses().get(0).getEntityAddress() != null) {
                // "Address" is the fallback caption when the localized label is not found.
                String addressString = "Address";
                if (getResources().getString(R.string.Label_Address) != null) {
                    addressString = getResources().getString(R.string.Label_Address);
                }
                // The title joins the address type and the caption with a space, so a type "Home"
                // gives "Home Address".
                addressTitle.setText(user.getAddresses().get(0)
                        .getEntityAddress().getType()
                        + " "
                        + addressString);
                // Lines are added in the order address1, address2, address3, country, state, city,
                // zip, skipping null or empty parts. Every part but zip ends with a newline. For
                // example, address1 "A", city "B" and zip "C" give "A\nB\nC", while a missing zip
                // leaves a trailing newline.
                String address = "";

                if (user.getAddresses().get(0).getEntityAddress().getAddress1() != null
                        && !user.getAddresses().get(0).getEntityAddress()
                        .getAddress1().equals("")) {
                    address = address
                            + user.getAddresses().get(0).getEntityAddress()
                            .getAddress1() + "\n";
                }

                if (user.getAddresses().get(0).getEntityAddress().getAddress2() != null
                        && !user.getAddresses().get(0).getEntityAddress()
                        .getAddress2().equals("")) {
                    address = address
                            + user.getAddresses().get(0).getEntityAddress()
                            .getAddress2() + "\n";
                }

                if (user.getAddresses().get(0).getEntityAddress().getAddress3() != null
                        && !user.getAddresses().get(0).getEntityAddress()
                        .getAddress3().equals("")) {
                    address = address
                            + user.getAddresses().get(0).getEntityAddress()
                            .getAddress3() + "\n";
                }

                if (user.getAddresses().get(0).getEntityAddress().getCountry() != null
                        && user.getAddresses().get(0).getEntityAddress()
                        .getCountry().getName() != null
                        && !user.getAddresses().get(0).getEntityAddress()
                        .getCountry().getName().equals("")) {
                    address = address
                            + user.getAddresses().get(0).getEntityAddress()
                            .getCountry().getName() + "\n";
                }

                if (user.getAddresses().get(0).getEntityAddress().getState() != null
                        && user.getAddresses().get(0).getEntityAddress()
                        .getState().getName() != null
                        && !user.getAddresses().get(0).getEntityAddress()
                        .getState().getName().equals("")) {
                    address = address
                            + user.getAddresses().get(0).getEntityAddress()
                            .getState().getName() + "\n";
                }

                if (user.getAddresses().get(0).getEntityAddress().getCity() != null
                        && !user.getAddresses().get(0).getEntityAddress()
                        .getCity().equals("")) {
                    address = address
                            + user.getAddresses().get(0).getEntityAddress()
                            .getCity() + "\n";
                }

                if (user.getAddresses().get(0).getEntityAddress().getZip() != null
                        && !user.getAddresses().get(0).getEntityAddress()
                        .getZip().equals("")) {
                    address = address
                            + user.getAddresses().get(0).getEntityAddress()
                            .getZip();
                }

                addressValue.setText(address);

            }
        }
    }

    /**
     * This method is called if the server returns failure for the getuserdetails call. It parses
     * the json string into a Meta object and calls handleDeviceBlock if it is a device block,
     * otherwise shows the returned messages to the user in a dialog
     *
     * @param jsonString
     */
    private void handleGetUserDetailsFailure(String jsonString) {
        // Parses the same full response string and takes its Meta.
        String msg = "";
        Gson gson = new Gson();
        // Parses the full response string again and keeps only its Meta for the message codes and
        // texts.
        Meta mResponse = gson.fromJson(jsonString, MizeResponse.class).getMeta();
        // Nothing is shown when the response carries no app messages.
        if (mResponse.getAppMessages() != null
                && mResponse.getAppMessages().size() > 0) {
            // Only the first message decides whether this is a device block.
            if (mResponse.getAppMessages().get(0).getCode()
                    .equalsIgnoreCase("DEVICE_BLOCKED")) {
                handleDeviceBlock(mResponse);
            } else {
                // Every message's short description is joined, each followed by a newline, into
                // one dialog text.
                for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
                    msg = msg + mResponse.getAppMessages().get(i).getShortDesc()
                            + "\n";
                }
                // Resetting the flag here means a later device block shows its dialog again rather
                // than logging out directly.
                DoLogOut.getInstance().isTryAgainPressed = false;
                CommonUtilities.getInstance().showDialog(
                        ChannelConnectActivity.getInstance(), "", "", msg, "OK");
            }
        }
    }

    /**
     * This method handles the device block response from the server. It logs out if try again
     * was already pressed, otherwise shows a popup with the reason for the device block
     *
     * @param mResponse
     */

    private void handleDeviceBlock(Meta mResponse) {
        // Nothing is shown unless the first message has a short description.
        if (mResponse != null && mResponse.getAppMessages().size() > 0
                && mResponse.getAppMessages().get(0).getShortDesc() != null) {
            if (mResponse.getAppMessages().get(0).getCode()
                    .equalsIgnoreCase("DEVICE_BLOCKED")) {
                // A second blocked response after the user already pressed a dialog button logs
                // out without asking again.
                if (DoLogOut.getInstance().isTryAgainPressed) {
                    DoLogOut.getInstance().doLogout();
                } else {
                    // If a dialog is already pending, a repeated block is ignored until one of its
                    // buttons clears the field.
                    if (device_block_alertDialog == null) {
                        device_block_alertDialog = new AlertDialog.Builder(ChannelConnectActivity.getInstance()).create();
                        String message = mResponse.getAppMessages().get(0).getShortDesc();
                        // setting the title for the alert dialog box

                        device_block_alertDialog.setTitle(ChannelConnectActivity.getInstance().getResources()
                                .getString(R.string.info));
                        // setting the message to display in alert dialog box
                        device_block_alertDialog.setMessage(message);
                        // The dialog cannot be dismissed by the back key or an outside touch, so
                        // the user must pick log out or retry.
                        device_block_alertDialog.setCancelable(false);
                        device_block_alertDialog.setCanceledOnTouchOutside(false);
                        String strOk = ChannelConnectActivity.getInstance().getResources()
                                .getString(R.string.Label_OK);
                        String strTryAgain = ChannelConnectActivity
                                .getInstance().getResources()
                                .getString(R.string.Label_TRYAGAIN);
                        if (ChannelConnectActivity.getInstance().getResources()
                                .getString(R.string.Label_OK) != null) {
                            strOk = ChannelConnectActivity.getInstance()
                                    .getResources()
                                    .getString(R.string.Label_OK);
                        }
                        if (ChannelConnectActivity.getInstance().getResources()
                                .getString(R.string.Label_TRYAGAIN) != null) {
                            strTryAgain = ChannelConnectActivity
                                    .getInstance().getResources()
                                    .getString(R.string.Label_TRYAGAIN);
                        }
                        // The first button sets the flag, clears the dialog field and logs out.
                        device_block_alertDialog
                                .setButton(
                                        strOk,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                device_block_alertDialog.dismiss();
                                                device_block_alertDialog = null;
                                                DoLogOut.getInstance().isTryAgainPressed = true;
                                                DoLogOut.getInstance().doLogout();
                                            }
                                        });
                        // The second button clears the dialog field, sets the flag and asks for
                        // the user again, so if that request is blocked too, the flag makes the
                        // next call log out directly.
                        device_block_alertDialog
                                .setButton2(
                                        strTryAgain,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                device_block_alertDialog.dismiss();
                                                device_block_alertDialog = null;
                                                DoLogOut.getInstance().isTryAgainPressed = true;
                                                getUser();
                                            }
                                        });
                        if (device_block_alertDialog != null) {
                            device_block_alertDialog.show();
                        }
                    }
                }
            } else {
                // Reached only when the first message has some other code, in which case its short
                // description is shown in a plain dialog.
                CommonUtilities.getInstance().showDialog(
                        ChannelConnectActivity.getInstance(), "", "",
                        mResponse.getAppMessages().get(0).getShortDesc(),
                        "OK");
            }
        }
    }

    private void displayLocaleLabels() {

        // The activity title uses the Label_Profile string when it is found, otherwise the profile
        // string.
        if (getResources().getString(R.string.Label_Profile) != null) {
            ChannelConnectActivity.getInstance().setTitle(
                    getResources().getString(
                            R.string.Label_Profile));
        } else {
            ChannelConnectActivity.getInstance().setTitle(
                    getResources().getString(R.string.profile));
        }

        // Each title and button caption is replaced with its localized string only when one is
        // found, otherwise the layout text stays.
        if (getResources().getString(R.string.Label_Phone) != null) {
            phoneTitle.setText(getResources().getString(R.string.Label_Phone));
        }
        if (getResources().getString(R.string.Label_Email) != null) {
            emailTitle.setText(getResources().getString(R.string.Label_Email));
        }
        if (getResources().getString(R.string.Label_Change_Password) != null) {
            changePasswordTextView.setText(getResources().getString(
                    R.string.Label_Change_Password));

        }
        if (getResources().getString(R.string.Label_Edit) != null) {
            editButton.setText(getResources().getString(R.string.Label_Edit));
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears any tabs left by an earlier screen and returns the action bar to standard
        // navigation.
        ChannelConnectActivity.getInstance().getActionBar().removeAllTabs();
        ChannelConnectActivity.getInstance().getActionBar()
                .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

}
