/*
 * Shows an editable form for a user's profile and first address, filled from a User that Gson
 * parses out of the "profileInfo" argument. onCreateView binds the views, starts an asynchronous
 * country request and fills the fields. The country callback selects the user's country, and
 * selecting a country starts a state request; each callback rebuilds its spinner's name and code
 * arrays and then selects the user's stored value by name. Saving copies the form back into the
 * User, posts it through SaveUserAsyncTaskPost and routes the response to a success dialog or to
 * failure handling, where a DEVICE_BLOCKED code offers logout or a retried save. The spinner
 * positions and the code arrays are shared between the callbacks and the save, so they must stay
 * index-aligned.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.addresslisttypes.AddressTypesListener;
import com.selvimex.addresslisttypes.RetrieveAddressTypes;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.DoLogOut;
import com.selvimex.channelconnect.asynctaskpost.SaveUserAsyncTaskPost;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.user.Group;
import com.selvimex.domain.user.UserAddress;
import com.selvimex.domain.user.UserProfile;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for editing the user's profile and address.
 */
public class ChangeProfileFragment extends Fragment implements Constants, RetrieveCountryListListener, RetreiveStateListener, AddressTypesListener
{
    /**
     * Label views. displayLocaleLabels sets their text from string resources, and
     * ApplyBrandingToProfileEdit sets their size and color from the label branding values.
     */
    private TextView firstNameTitle, lastNameTitle, addPhotoTextView, phoneTitle, emailTitle,addressTitle
                ,addressTypeTitle,addressLine1Title,addressLine2Title,addressLine3Title,countryTitle
                ,stateTitle, cityTitle, zipCodeTitle;
    /**
     * Input fields that setProfileData fills from the user and saveProfileData reads back. The
     * email field is disabled in onCreateView and is never read back, so it only displays the
     * stored address.
     */
    private EditText firstNameValue, lastNameValue, phoneValue, emailValue, addressLine1Value,addressLine2Value,
                addressLine3Value, cityValue, zipCodeValue;
    private Spinner addressTypeSpinner, countrySpinner, stateSpinner;
    /**
     * Each names array is shown in a spinner, and its codes array holds the code for the same
     * index. Index 0 of both is an empty entry meaning no choice. getStates and saveProfileData
     * look up a code at the spinner's selected position, so a names array and its codes array must
     * always be rebuilt together and keep the same length.
     */
    private String[] addressCodes, countryNames, countryCodes, stateList, stateCodes,addressList,addressTypesEntryCodes,addressTypesEntryNames;
    private Button saveButton;
    /**
     * Parsed from the "profileInfo" argument. saveProfileData changes this object in place before
     * posting it, and handleSaveUserFailure parses it again from the arguments to drop those
     * changes.
     */
    private User user;
    /**
     * Starts true, so the first onCreateView on an instance requests countries and clears it. A
     * later onCreateView on the same instance reuses the countryNames already held instead of
     * requesting them again.
     */
    private boolean isCountriesListAvailable = true;
    /**
     * Holds the device-blocked dialog while it is showing. A non-null value stops
     * handleDeviceBlock from building a second dialog, and both dialog buttons set it back to null
     * so a later block can show a new one.
     */
    private AlertDialog device_block_alertDialog;
    /**
     * Starts as a default instance so the branding getters have an object even before
     * initBrandPropertiesObject replaces it.
     */
    private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.change_profile_layout, container, false);
        // Branding is loaded before the views are bound, but it is applied only at the end of this
        // method, once every view it styles has been found.
        initBrandPropertiesObject();

        firstNameTitle = v.findViewById(R.id.firstNameTitle);
        lastNameTitle = v.findViewById(R.id.lastNameTitle);
        addPhotoTextView = v.findViewById(R.id.addPhotoTextView);
        phoneTitle = v.findViewById(R.id.phoneTitle);
        emailTitle = v.findViewById(R.id.emailTitle);
        addressTitle = v.findViewById(R.id.addressTitle);
        addressTypeTitle =v.findViewById(R.id.addressTypeTitle);
        addressLine1Title = v.findViewById(R.id.addressLine1Title);
        addressLine2Title = v.findViewById(R.id.addressLine2Title);
        addressLine3Title = v.findViewById(R.id.addressLine3Title);
        countryTitle = v.findViewById(R.id.countryTitle);
        stateTitle = v.findViewById(R.id.stateTitle);
        cityTitle = v.findViewById(R.id.cityTitle);
        zipCodeTitle = v.findViewById(R.id.zipCodeTitle);

        firstNameValue = v.findViewById(R.id.firstNameValue);
        lastNameValue = v.findViewById(R.id.lastNameValue);
        phoneValue = v.findViewById(R.id.phoneValue);
        emailValue = v.findViewById(R.id.emailValue);
        saveButton = v.findViewById(R.id.saveButton);
        addressLine1Value =v.findViewById(R.id.addressLine1Value);
        addressLine2Value =v.findViewById(R.id.addressLine2Value);
        addressLine3Value = v.findViewById(R.id.addressLine3Value);
        cityValue = v.findViewById(R.id.cityValue);
        zipCodeValue = v.findViewById(R.id.zipCodeValue);
        emailValue.setEnabled(false);

        // The arguments must carry "profileInfo". When that string is missing, Gson returns null,
        // user stays null, and both setProfileData and saveProfileData skip all their work.
        user = new Gson().fromJson(getArguments().getString("profileInfo"), User.class);

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveProfileData();
            }
        });

        addressTypeSpinner = (Spinner) v.findViewById(R.id.addressTypeSpinner);
        // A selection here is not acted on. saveProfileData writes an empty address type whatever
        // is chosen.
        addressTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        LinearLayout addressTypeSpinnerLayout = (LinearLayout) v.findViewById(R.id.addressTypeSpinnerLayout);
        // Touching anywhere on the surrounding layout opens the spinner. This runs for every touch
        // event, not only for taps, and returning false leaves the event to the layout's own
        // handling.
        addressTypeSpinnerLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                addressTypeSpinner.performClick();
                return false;
            }
        });

        countrySpinner = (Spinner) v.findViewById(R.id.countrySpinner);
        // Every reported selection requests the states for the chosen country. This includes the
        // selection that setUserCountry makes after the countries arrive. getStates skips the
        // request when the code at the selected position is empty, as it is for the entry at index
        // 0.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                getStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        LinearLayout countriesSpinnerLayout = (LinearLayout) v.findViewById(R.id.countrySpinnerLayout);
        countriesSpinnerLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                countrySpinner.performClick();
                return false;
            }
        });

        // On a new instance this branch runs, so the countries spinner has no adapter until
        // onRetrieveAllCountriesAsList delivers the list. The else branch installs whatever
        // countryNames already holds.
        if(isCountriesListAvailable)
        {
            getCountries();
            isCountriesListAvailable=false;
        }
        else
        {
            setAdapterForCountriesSpinner();
        }

        stateSpinner = (Spinner) v.findViewById(R.id.stateSpinner);

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        LinearLayout stateSpinnerLayout = (LinearLayout) v.findViewById(R.id.stateSpinnerLayout);
        stateSpinnerLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                stateSpinner.performClick();
                return false;
            }
        });

        // Before any states arrive, this installs a single empty entry and makes sure stateCodes
        // has a value at index 0, which saveProfileData reads at the spinner's position.
        setAdapterForStatesSpinner();
        // The data is filled before the labels and branding are applied. Those two steps only
        // change titles, fonts and colors, so their order does not affect the field values.
        setProfileData();
        displayLocaleLabels();
        ApplyBrandingToProfileEdit();
        return v;
    }

    private void initBrandPropertiesObject() {
        // Looks up the profile branding in the activity's brand manager by its fully qualified
        // class name. When nothing is registered under that name, a default instance replaces the
        // null so that ApplyBrandingToProfileEdit never calls getters on null.
        mzProfileBrandProperties = (MZProfileBrandProperties) ChannelConnectActivity.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
        if (mzProfileBrandProperties == null) {
            mzProfileBrandProperties = new MZProfileBrandProperties();
        }
    }

    protected void saveProfileData()
    {
        // The whole save is skipped when no user was parsed. Otherwise the steps run in order:
        // names, the existing first phone, groups, the first address, and then the asynchronous
        // post.
        if(user != null)
        {
            UserProfile userProfile = user.getUserProfile();
            userProfile.setFirstName(firstNameValue.getText().toString());
            userProfile.setLastName(lastNameValue.getText().toString());
            user.setUserProfile(userProfile);
            if(user.getAddresses() != null && user.getAddresses().size() != 0
                    && user.getAddresses().get(0).getEntityAddress() != null
                    && user.getAddresses().get(0).getEntityAddress().getAddressPhones() != null
                    && user.getAddresses().get(0).getEntityAddress().getAddressPhones().size() != 0)
            {
                // This runs even when the phone field is empty, so an existing first phone is
                // overwritten with an empty string. The later phone block only handles text that
                // is not empty.
                user.getAddresses().get(0).getEntityAddress().getAddressPhones().
                        get(0).setPhoneValue(phoneValue.getText().toString());
            }
            // For each entry, a fresh Group gets the id and name of that entry's getUserGroup()
            // and is attached with setGroup. When getUserGroup() is null, the attached Group is
            // left empty.
            for (int i=0; i < user.getUserGroups().size(); i++)
            {
                Group group = new Group();

                if(user.getUserGroups().get(i) != null && user.getUserGroups().get(i).getUserGroup() != null)
                {
                    group.setId(user.getUserGroups().get(i).getUserGroup().getId());
                    group.setName(user.getUserGroups().get(i).getUserGroup().getName());
                }

                user.getUserGroups().get(i).setGroup(group);
            }

            // A null address list skips every address field. An empty list gets one blank
            // UserAddress, so index 0 exists in the steps below.
            if(user.getAddresses() != null)
            {
                if(user.getAddresses().size() == 0)
                {
                    List<UserAddress> addresses = new ArrayList<>();
                    UserAddress address = new UserAddress();
                    addresses.add(address);
                    user.setAddresses(addresses);
                }
                    // This may be null. It is then replaced by a new EntityAddress, and the result
                    // is always stored back at index 0 in the last step, so a newly created object
                    // gets attached to the address.
                    EntityAddress entityAddress = user.getAddresses().get(0).getEntityAddress();

                if(user.getAddresses().get(0).getEntityAddress() == null)
                    entityAddress = new EntityAddress();

                entityAddress.setAddress1(addressLine1Value.getText().toString());
                entityAddress.setAddress2(addressLine2Value.getText().toString());
                entityAddress.setAddress3(addressLine3Value.getText().toString());
                entityAddress.setCity(cityValue.getText().toString());
                entityAddress.setZip(zipCodeValue.getText().toString());
                // The address type is always sent as an empty string, whatever the address type
                // spinner shows.
                entityAddress.setType("");

                if(entityAddress.getCountry() == null)
                    entityAddress.setCountry(new Country());

                // Takes the code3 at the country spinner's position in the parallel countryCodes
                // array. For example, if the response listed two countries, countryCodes has three
                // entries, and position 2 writes the second country's code3 while position 0
                // writes the empty code. The null check covers a save made before the countries
                // have arrived.
                if(countryCodes != null && countrySpinner.getSelectedItemPosition() >= 0)
                    entityAddress.getCountry().setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);

                if(entityAddress.getState() == null)
                    entityAddress.setState(new State());

                // stateCodes has at least one entry from setAdapterForStatesSpinner in
                // onCreateView. handleStateAdapterSuccess rebuilds it together with stateList, so
                // position 0 gives the empty code.
                entityAddress.getState().setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);

                // The phone list is changed only when the field has text. An address with no
                // phones gets a new list holding one "Mobile" entry. Otherwise the first existing
                // phone takes the text.
                if(!phoneValue.getText().toString().equals(""))
                {
                    if(entityAddress.getAddressPhones() == null || entityAddress.getAddressPhones().size() == 0)
                    {
                        List<EntityAddressPhone> phones = new ArrayList<>();
                        EntityAddressPhone phone = new EntityAddressPhone();
                        phone.setPhoneType("Mobile");
                        phone.setPhoneValue(phoneValue.getText().toString());
                        phones.add(phone);
                        entityAddress.setAddressPhones(phones);
                    } else if (entityAddress.getAddressPhones().size() != 0)
                    {
                        entityAddress.getAddressPhones().
                                get(0).setPhoneValue(phoneValue.getText().toString());
                    }
                }

                // Stores the address back at index 0. This step matters when the EntityAddress was
                // newly created above.
                user.getAddresses().get(0).setEntityAddress(entityAddress);
            }

            Bundle bundle = new Bundle();
            // The user goes to the task as a Serializable under "user", and the listener below
            // receives the task's result.
            bundle.putSerializable("user",user);
            AsyncTaskListener	saveUserListener = new AsyncTaskListener()
            {
                @Override
                public void OnTaskStarted()
                {
                }

                @Override
                public void OnTaskInProgress(int pProgress)
                {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse)
                {
                    if(mizeResponse != null)
                    {
                        Gson gson=new Gson();
                        // The response items are turned back into a JSON string, which the success
                        // and failure handlers receive.
                        String jsonString=gson.toJson(mizeResponse.getItems());
                        Log.d(String.valueOf(ChangeProfileFragment.class), " Resulut....." + mizeResponse.getMeta().getStatus());
                        // Only a status equal to "SUCCESS", ignoring case, counts as success. Any
                        // other status goes to handleSaveUserFailure. A null response is only
                        // logged, so the user sees nothing.
                        if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                            handleSaveUserSuccess(jsonString);
                        else
                            handleSaveUserFailure(jsonString);
                    }
                    else
                    {
                        Log.d(String.valueOf(ChangeProfileFragment.class),"Response is null on saveUserListener check the internet connections");
                    }
                }
            };

            SaveUserAsyncTaskPost task = new SaveUserAsyncTaskPost(ChannelConnectActivity.getInstance(),bundle, saveUserListener);
            // Runs on the MizeAsyncTask.THREAD_POOL executor and passes no arguments. The result
            // arrives through saveUserListener.OnTaskCompleted.
            task.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
        }
    }

    /**
     * Called on success of saving profile
     */
    public void handleSaveUserSuccess(String jsonString)
    {
        // Clearing the flag means that a later DEVICE_BLOCKED response shows the dialog again,
        // instead of logging out straight away in handleDeviceBlock.
        DoLogOut.getInstance().isTryAgainPressed = false;

        // Shows the form-saved message with save_success as its title. The other branch would show
        // save_success as the message itself, with no title.
        if(ChannelConnectActivity.getInstance().getResources().getString(R.string.Msg_Form_Saved_Success) != null)
        {
            CommonUtilities.getInstance()
                    .showDialog(ChannelConnectActivity.getInstance(),ChannelConnectActivity.getInstance().getResources().getString(R.string.save_success), "",
                            ChannelConnectActivity.getInstance().getResources().getString(R.string.Msg_Form_Saved_Success), "OK");
        }
        else
        {
            CommonUtilities.getInstance()
                    .showDialog(ChannelConnectActivity.getInstance(), "", "",
                            ChannelConnectActivity.getInstance().getResources().getString(R.string.save_success), "OK");
        }
    }

    /**
     * Called on failure of saving profile
     */
    public void handleSaveUserFailure(String jsonString)
    {
        // Message dialogs are shown only when there is a JSON string. In every case the user is
        // parsed again from the arguments, so the next save starts from the original data and not
        // from the edited object. The form fields keep what was typed.
        if(jsonString != null)
        {
            displayFailureMessage(jsonString);
        }
        user = new Gson().fromJson(getArguments().getString("profileInfo"), User.class);
    }


    private void displayFailureMessage(String jsonString)
    {
        String msg = "";
        // Parses the JSON as a Meta and uses only its list of app messages. A null Meta or an
        // empty or missing message list shows nothing.
        Meta mResponse=new Gson().fromJson(jsonString, Meta.class);
        if(mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0)
        {
            // Only the code of the first message is checked. When it is DEVICE_BLOCKED,
            // handleDeviceBlock handles the whole response and the other messages are not shown.
            if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED"))
            {
                handleDeviceBlock(jsonString);
            }
            else
            {
                // Joins every shortDesc, each followed by a newline, into one dialog message. For
                // example, messages "A" and "B" give "A\nB\n".
                for(int i =0; i < mResponse.getAppMessages().size(); i++)
                    msg = msg + mResponse.getAppMessages().get(i).getShortDesc()+'\n';

                CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "", "" , msg, "OK");
            }
        }
    }

    private void setAdapterForAddressTypeSpinner()
    {
        List<CatalogEntryCaches> catalogEntryCaches = null;

        addressTypesEntryCodes = new String[catalogEntryCaches.size()+ 1];
        addressTypesEntryNames = new String[catalogEntryCaches.size()+ 1];

        addressTypesEntryCodes[0] = "";
        addressTypesEntryNames[0] = "";

        for (int index = 0; index < catalogEntryCaches.size(); index++)
        {
            addressTypesEntryCodes[index+1] = catalogEntryCaches.get(index).getEntryCode();
            addressTypesEntryNames[index+1] = catalogEntryCaches.get(index).getEntryName();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ChannelConnectActivity.getInstance(), R.layout.spinner_layout, addressTypesEntryNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
        addressTypeSpinner.setAdapter(dataAdapter);
    }

    private void getStates()
    {
        // Builds the state request from the selected country's code3 and the locale stored under
        // LANG_CODE and COUNTRY_CODE in the private "USER_PREF" preferences, each defaulting to
        // empty. For example, code3 "USA" with "en" and "US" gives
        // {"code3":"USA","intls":[{"locale":{"languageCode":"en","countryCode":"US"}}]}.
        SharedPreferences prefs = ChannelConnectActivity.getInstance().getSharedPreferences("USER_PREF", ChannelConnectActivity.getInstance().MODE_PRIVATE);

        String strJson;
        String country = countryCodes[countrySpinner.getSelectedItemPosition()];
        strJson = "{\"code3\":\""+country+"\",\"intls\":[{\"locale\":{\"languageCode\":\""+prefs.getString("LANG_CODE","")+"\",\"countryCode\":\""+
                prefs.getString("COUNTRY_CODE","")+"\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("json", strJson);
        // An empty code, as at index 0, sends no request. The states spinner then keeps whatever
        // list it already has.
        if (!country.equals(""))
            new RetrieveStates(this).getListOfStates(getActivity(), bundle);
    }

    @Override
    public void onRetreiveListOfStates(MizeResponse mizeResponse)
    {
        // Routes the response the same way as the save: status "SUCCESS", ignoring case, goes to
        // the success handler, other statuses go to the failure handler, and a null response is
        // only logged.
        if(mizeResponse != null)
        {
            Gson gson=new Gson();
            String jsonString=gson.toJson(mizeResponse.getItems());
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                handleStateAdapterSuccess(jsonString);
            else
                handleStateAdapterFailure(jsonString);
        }else
            Log.d(String.valueOf(ChangeProfileFragment.class),"Response is null on stateAsynchListener check the internet connections");
    }

    private void handleStateAdapterSuccess(String jsonString)
    {
        if(jsonString != null)
        {
            Gson gson=new Gson();
            // Parses the items as an array of State and builds arrays one longer than the
            // response, with the empty entry at index 0. For example, two states give three
            // entries, and the first state lands at index 1.
            State[] state = gson.fromJson(jsonString.toString(),State[].class);

            stateList = new String[state.length + 1];
            stateCodes = new String[state.length + 1];

            stateList[0] = "";
            stateCodes[0] = "";

            for(int i=0; i<state.length; i++)
            {
                stateList[i+1] = state[i].getName();
                stateCodes[i+1] = state[i].getCode();
            }

            // Setting a new adapter resets the spinner's selection, so setUserState must run
            // afterwards to restore the user's stored state.
            setAdapterForStatesSpinner();
            setUserState();
        }
    }

    protected void setAdapterForStatesSpinner()
    {
        // Falls back to a single empty entry when nothing has loaded yet, so the spinner and
        // saveProfileData always have an index 0 to work with.
        if(stateList == null)
        {
            stateList = new String[1];
            stateList[0] = "";
        }

        if(stateCodes == null || stateCodes.length == 0)
        {
            stateCodes = new String[1];
            stateCodes[0] = "";
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ChannelConnectActivity.getInstance()
                , R.layout.spinner_layout, stateList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
        stateSpinner.setAdapter(dataAdapter);
    }

    protected void setUserState()
    {
        // Runs only when the user's first address has a state object. A user without one keeps the
        // selection that the new adapter gave.
        if(user != null && user.getAddresses() != null && user.getAddresses().size() != 0
                && user.getAddresses().get(0).getEntityAddress() != null
                && user.getAddresses().get(0).getEntityAddress().getState() != null)
        {
            // Matches by state name, not by code, and the loop starts at 1 so a name never matches
            // the empty entry. When the name is null or is not in the list, position 0 is
            // selected.
            String state = user.getAddresses().get(0).getEntityAddress().getState().getName();
            boolean flag = true;
            if (state != null)
            {
                for (int i=1; i< stateList.length; i++)
                {
                    if(state.equals(stateList[i]))
                    {
                        stateSpinner.setSelection(i);
                        flag = false;
                        break;
                    }
                }
            }

            if(flag)
                stateSpinner.setSelection(0);
        }
    }

    private  void handleStateAdapterFailure(String jsonString)
    {
        // Shows failure messages through displayFailureMessage, which also handles DEVICE_BLOCKED.
        // A null string shows nothing.
        if(jsonString != null)
        {
            displayFailureMessage(jsonString);
        }
    }


    public void handleDeviceBlock(String jsonString)
    {
        Meta mResponse = null;
        try
        {
            // Malformed JSON is logged and leaves mResponse null, and then the whole method does
            // nothing.
            mResponse = new Gson().fromJson(jsonString,Meta.class);
        }catch(JsonSyntaxException e1)
        {
            e1.printStackTrace();
        }
        if(mResponse!= null)
        {
            // Only the first app message is used, and only when it has a shortDesc.
            if(mResponse.getAppMessages().size()>0 && mResponse.getAppMessages().get(0).getShortDesc() != null)
            {
                if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED"))
                {
                    // A DEVICE_BLOCKED response that comes after either dialog button was pressed
                    // logs out without asking again. A successful save clears this flag.
                    if(DoLogOut.getInstance().isTryAgainPressed)
                        DoLogOut.getInstance().doLogout();

                    else
                    {
                        // A dialog that is already showing is not replaced. A second blocked
                        // response while it is open is dropped.
                        if(device_block_alertDialog == null)
                        {
                            device_block_alertDialog = new AlertDialog.Builder(ChannelConnectActivity.getInstance()).create();
                            String message = mResponse.getAppMessages().get(0).getShortDesc();
                            device_block_alertDialog.setTitle(ChannelConnectActivity.getInstance().getResources().getString(R.string.info));
                            device_block_alertDialog.setMessage(message);
                            // The dialog cannot be cancelled or closed by touching outside it, so
                            // the user must choose one of its two buttons.
                            device_block_alertDialog.setCancelable(false);
                            device_block_alertDialog.setCanceledOnTouchOutside(false);

                            String strOk = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_OK);
                            String tryAgain = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_TRYAGAIN);

                            if(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_OK) != null)
                                strOk = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_OK);

                            if(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_TRYAGAIN) != null)
                                tryAgain = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_TRYAGAIN);

                            // The OK button closes the dialog, sets the flag and logs out.
                            device_block_alertDialog.setButton(strOk,new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    device_block_alertDialog.dismiss();
                                    device_block_alertDialog = null;
                                    DoLogOut.getInstance().isTryAgainPressed = true;
                                    DoLogOut.getInstance().doLogout();
                                }
                            });

                            // Try Again sets the flag before saving again. If the retried save is
                            // still blocked, the next call here logs out instead of showing the
                            // dialog again.
                            device_block_alertDialog.setButton2(tryAgain,new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    device_block_alertDialog.dismiss();
                                    device_block_alertDialog = null;
                                    DoLogOut.getInstance().isTryAgainPressed = true;
                                    saveProfileData();
                                }
                            });

                            if(device_block_alertDialog != null)
                                device_block_alertDialog.show();
                        }
                    }
                }
                else
                {
                    // A first message with any other code is shown as a plain dialog, and the flag
                    // is cleared so that a later block asks the user again.
                    CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(),  "",  "" , mResponse.getAppMessages().get(0).getShortDesc(), "");
                    DoLogOut.getInstance().isTryAgainPressed = false;
                }
            }
        }
    }


    private void getCountries()
    {
        // Sends the same locale JSON as getStates, but without a country code. The result arrives
        // in onRetrieveAllCountriesAsList.
        SharedPreferences prefs = ChannelConnectActivity.getInstance().getSharedPreferences("USER_PREF", ChannelConnectActivity.getInstance().MODE_PRIVATE);

        String strJson;
        strJson = "{\"intls\":[{\"locale\":{\"languageCode\":\""+prefs.getString("LANG_CODE","")+"\",\"countryCode\":\""+prefs.getString("COUNTRY_CODE","")+"\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("json", strJson);

        new RetrieveCountries(this).getListOfCountries(getActivity(),bundle);
    }

    @Override
    public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse)
    {
        // Routes the response the same way as the states: status "SUCCESS", ignoring case, goes to
        // the success handler, other statuses go to the failure handler, and a null response is
        // only logged.
        if(mizeResponse != null)
        {
            Gson gson=new Gson();
            String jsonString=gson.toJson(mizeResponse.getItems());
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                handleCountryAdapterSuccess(jsonString);
            else
                handleCountryAdapterrFailure(jsonString);
        }else
            Log.d(String.valueOf(ChangeProfileFragment.class),"Response is null on retriving Country list check internet connection");
    }

    public void handleCountryAdapterSuccess(String jsonString)
    {
        if(jsonString != null)
        {
            Gson gson=new Gson();
            // Builds countryNames and countryCodes from each country's name and code3, one longer
            // than the response, with the empty entry at index 0 and matching indexes.
            Country[] country = gson.fromJson(jsonString.toString(),Country[].class);

            countryNames = new String[country.length + 1];
            countryCodes = new String[country.length + 1];

            countryNames[0] = "";
            countryCodes[0] = "";

            for(int i=0; i<country.length; i++)
            {
                countryNames[i+1] = country[i].getName();
                countryCodes[i+1] = country[i].getCode3();
            }

            setAdapterForCountriesSpinner();
            // Selecting the user's country makes the spinner report a selection, which calls
            // getStates. That is how the states for a stored country get loaded.
            setUserCountry();
        }
        else
            Log.d(String.valueOf(ChangeProfileFragment.class),"Response is null on retriving Country list item check internet connection");
    }

    protected void setAdapterForCountriesSpinner()
    {
        // Falls back to a single empty name and code, so that getStates and saveProfileData find
        // index 0 even before any countries have loaded.
        if(countryNames == null || countryNames.length == 0)
        {
            countryNames = new String[1];
            countryNames[0] = "";
        }

        if (countryCodes == null || countryCodes.length == 0) {
            countryCodes = new String[1];
            countryCodes[0] = "";
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ChannelConnectActivity.getInstance()
                , R.layout.spinner_layout, countryNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
        countrySpinner.setAdapter(dataAdapter);
    }

    protected void setUserCountry()
    {
        if(user != null && user.getAddresses() != null && user.getAddresses().size() != 0
                && user.getAddresses().get(0).getEntityAddress() != null
                && user.getAddresses().get(0).getEntityAddress().getCountry() != null)
        {
            // Matches by country name from index 1. When the name is not found, the selection that
            // the adapter gave is left as it is, which is position 0 for a new adapter.
            String country = user.getAddresses().get(0).getEntityAddress().getCountry().getName();

            if (country != null)
            {
                for (int i=1; i<countryNames.length; i++)
                {
                    if(country.equals(countryNames[i]))
                    {
                        countrySpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    public void handleCountryAdapterrFailure(String jsonString)
    {
        // Shows failure messages through displayFailureMessage. A null string is only logged.
        if(jsonString != null)
        {
            displayFailureMessage(jsonString);
        }
        else
            Log.d(String.valueOf(ChangeProfileFragment.class),"Response is null on retriving Country list item failure case check internet connection");
    }

    private void setProfileData()
    {
        // Fields are filled only when both the user and its profile exist. The phone and address
        // fields come from the first address only, and each field is filled only when every object
        // on its path exists.
        if(user != null && user.getUserProfile() != null)
        {
            firstNameValue.setText(user.getUserProfile().getFirstName());
            lastNameValue.setText(user.getUserProfile().getLastName());

            if(user.getAddresses() != null && user.getAddresses().size() != 0
                    && user.getAddresses().get(0).getEntityAddress() != null
                    && user.getAddresses().get(0).getEntityAddress().getAddressPhones() != null
                    && user.getAddresses().get(0).getEntityAddress().getAddressPhones().size() != 0
                    && user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null)
            {
                phoneValue.setText(user.getAddresses().get(0).getEntityAddress().getAddressPhones().
                        get(0).getPhoneValue());
            }

            emailValue.setText(user.getEmail());

            if(user.getAddresses() != null && user.getAddresses().size() != 0
                    && user.getAddresses().get(0).getEntityAddress() != null)
            {
                addressLine1Value.setText(user.getAddresses().get(0).getEntityAddress().getAddress1());
                addressLine2Value.setText(user.getAddresses().get(0).getEntityAddress().getAddress2());
                addressLine3Value.setText(user.getAddresses().get(0).getEntityAddress().getAddress3());
                cityValue.setText(user.getAddresses().get(0).getEntityAddress().getCity());
                zipCodeValue.setText(user.getAddresses().get(0).getEntityAddress().getZip());
            }
        }
        // Runs even when the user or profile is missing. It does its own null checks.
        setUserAddressType();
    }

    private void setUserAddressType()
    {
        // Only logs the stored address type. The address type spinner is not changed.
        if(user != null && user.getAddresses() != null && user.getAddresses().size() != 0
                && user.getAddresses().get(0).getEntityAddress() != null
                && user.getAddresses().get(0).getEntityAddress().getType() != null)
        {
            String addressType = user.getAddresses().get(0).getEntityAddress().getType();

            Log.d(String.valueOf(ChangeProfileFragment.class),"profile addressType : "+addressType);
        }

    }

    private void displayLocaleLabels()
    {
        // Sets the activity title and then every label and the save button caption from string
        // resources, replacing whatever text the layout gave them.
        if(getResources().getString(R.string.Label_Change_Profile)!=null)
            ChannelConnectActivity.getInstance().setTitle(getResources().getString(R.string.Label_Change_Profile));
        else
            ChannelConnectActivity.getInstance().setTitle(getResources().getString(R.string.Change_Profile));

        if(getResources().getString(R.string.Label_First_Name)!=null)
            firstNameTitle.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_First_Name));

        if(getResources().getString(R.string.Label_Last_Name)!=null)
            lastNameTitle.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Last_Name));

        if(getResources().getString(R.string.Label_Add_Photo)!=null)
            addPhotoTextView.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Add_Photo));

        if(getResources().getString(R.string.Label_Phone)!=null)
            phoneTitle.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Phone));

        if(getResources().getString(R.string.Label_Email)!=null)
            emailTitle.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Email));

        if(getResources().getString(R.string.Label_Address) != null)
            addressTitle.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Address));

        if (getResources().getString(R.string.Label_Address_Type) != null)
            addressTypeTitle.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Address_Type));

        if (getResources().getString(R.string.Label_Address_Line1) != null)
            addressLine1Title.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Address_Line1));

        if (getResources().getString(R.string.Label_Address_Line2) != null)
            addressLine2Title.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Address_Line2));

        if (getResources().getString(R.string.Label_Address_Line3) != null)
            addressLine3Title.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Address_Line3));

        if(getResources().getString(R.string.Label_Country) != null)
            countryTitle.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Country));

        if(getResources().getString(R.string.Label_State) != null)
            stateTitle.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_State));

        if(getResources().getString(R.string.Label_City) != null)
            cityTitle.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_City));

        if(getResources().getString(R.string.Label_ZIP_Code) != null)
            zipCodeTitle.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_ZIP_Code));

        if (getResources().getString(R.string.Label_Save) != null)
            saveButton.setText(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Save));
    }

    private void ApplyBrandingToProfileEdit() {
        // Titles get the label font size and color. Input fields and the save button get the value
        // font size and color.
        BrandingHelper.setFontSizeToTextView(firstNameTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(lastNameTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addPhotoTextView, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(phoneTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(emailTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressTypeTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine1Title, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine2Title, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine3Title, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(countryTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(stateTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(cityTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(zipCodeTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(firstNameValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(lastNameValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(phoneValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(saveButton, mzProfileBrandProperties.getProfileValueFontSize());

        BrandingHelper.setFontSizeToTextView(emailValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine1Value, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine2Value, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine3Value, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(cityValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(zipCodeValue, mzProfileBrandProperties.getProfileValueFontSize());

        BrandingHelper.setTextColorToTextViewText(firstNameTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(lastNameTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addPhotoTextView, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(phoneTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(emailTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressTypeTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressLine1Title, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressLine2Title, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressLine3Title, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(countryTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(stateTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(cityTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(zipCodeTitle, mzProfileBrandProperties.getProfileLblColor());

        BrandingHelper.setTextColorToTextViewText(zipCodeValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(cityValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(addressLine3Value, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(addressLine2Value, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(addressLine1Value, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(saveButton, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(emailValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(phoneValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(lastNameValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(firstNameValue, mzProfileBrandProperties.getProfileValueColor());

        // The save button's background is cast to a GradientDrawable and recolored in place. A
        // background of another type, or a color string that Color.parseColor rejects, throws an
        // exception that is caught and logged, and the button keeps its current look.
        if (!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnBgColor())) {
            try {
                GradientDrawable bgShape = (GradientDrawable) saveButton.getBackground();
                bgShape.setColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnBgColor()));
            } catch (NumberFormatException e) {
                Log.e("" + String.valueOf(ChangeProfileFragment.class), "NFException:" + e.toString());
            } catch (Exception e) {
                Log.e("" + String.valueOf(ChangeProfileFragment.class), "Exception:" + e.toString());
            }
        }
        // The caption color is parsed the same way. A failure is logged and leaves the current
        // text color.
        if (!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnCaptionColor())) {
            try {
                saveButton.setTextColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnCaptionColor()));
            } catch (NumberFormatException e) {
                Log.e("" + String.valueOf(ChangeProfileFragment.class), "NFException:" + e.toString());
            } catch (Exception e) {
                Log.e("" + String.valueOf(ChangeProfileFragment.class), "Exception:" + e.toString());
            }
        }
    }

    protected void getAddressTypes()
    {
        // Requests the address types. The response comes back through onListOfAddressTypes.
        new RetrieveAddressTypes(this).getListOfAddressTypes(getActivity());
    }

    @Override
    public void onListOfAddressTypes(MizeResponse mizeResponse)
    {
        // Routes by status like the other callbacks. Both the success and failure handlers only
        // log the JSON and do not fill any spinner.
        if(mizeResponse != null)
        {
            Gson gson=new Gson();
            String jsonString=gson.toJson(mizeResponse.getItems());
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                handleAdressListenerSuccess(jsonString);
            else
                handleAdressListenerFailure(jsonString);
        }else
            Log.d(String.valueOf(ChangeProfileFragment.class)," Address.................... Response is null on retriving Adress list check internet connection");
    }

    private void handleAdressListenerSuccess(String jsonString)
    {
        if(jsonString != null)
        {
            Log.d(String.valueOf(ChangeProfileFragment.class), "adress type response: " + jsonString);

        }
        else
            Log.d(String.valueOf(ChangeProfileFragment.class),"Response Item is null on retriving sucessful Adress list check internet connection");
    }

    private void handleAdressListenerFailure(String jsonString)
    {
        if(jsonString != null)
            Log.d(String.valueOf(ChangeProfileFragment.class), "adress type failure response: " + jsonString);
        else
            Log.d(String.valueOf(ChangeProfileFragment.class),"Response Item is null on retriving failure Adress list check internet connection");
    }

    protected void setAdapterForAddressSpinner()
    {
        // Uses the same single-empty-entry fallback as the other spinners, then installs
        // addressList into the address type spinner.
        if(addressList == null)
        {
            addressList = new String[1];
            addressList[0] = "";
        }

        if (addressCodes == null || addressCodes.length == 0)
        {
            addressCodes = new String[1];
            addressCodes[0] = "";
        }
        Log.d(String.valueOf(ChangeProfileFragment.class),  " addressCodes:"+addressCodes + " | addressList:"+addressList);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ChannelConnectActivity.getInstance(), R.layout.spinner_layout, addressList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
        addressTypeSpinner.setAdapter(dataAdapter);
    }
}
