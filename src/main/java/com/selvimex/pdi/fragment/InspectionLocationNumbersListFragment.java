/*
 * Shows a paged list of location numbers and hands the tapped row back to the inspection form.
 * onCreateView reads a SearchRequest JSON from the arguments and sends page 1 through
 * PdiListAsyncTaskPost. Results come back as a broadcast to the receiver, which is registered in
 * onResume and unregistered in onPause; it appends them to the static mPdiList before the list
 * view is rebuilt. Scrolling down to the end requests the next page of 20. Tapping a row stores
 * its position in NewInspectionFormFragment.mSelectedIndex and goes back. Failures show an error
 * or a device-block alert and go back with -1.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.LocationListAdapter;
import com.selvimex.pdi.web.PdiListAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

/**
 * This tab fragment shows a list of location numbers
 */
public class InspectionLocationNumbersListFragment extends Fragment implements AbsListView.OnScrollListener
{
    /**
     * Set in onAttach; attaching to an activity that lacks the listener interface fails there.
     */
    private MizeUtil.NavigateToTabFragmentListener mCallback = null;
    private ListView list_pdi;
    protected LocationListAdapter adapter;
    /**
     * Last page number requested. It starts at 1 to match the request sent from onCreateView and
     * grows by one for each scroll-triggered request.
     */
    protected int mPdiPageIndex = 1;
    /**
     * List position selected after each rebuild; it stays 0 until the list holds at least 20 rows.
     */
    protected int mFocusedIndex = 0;
    /**
     * Static, so it is shared by all instances. onCreateView replaces it with an empty list and
     * the receiver appends each page to it.
     */
    public static ArrayList<HomeList> mPdiList;
    /**
     * First visible position seen at the last scroll change, used so that loading happens only
     * when scrolling downward.
     */
    int prevVisibleItem;
    private SearchRequest searchRequest;
    private String json;
    private AlertDialog device_block_alertDialog;

    public InspectionLocationNumbersListFragment()
    {
    }

    @Override
    public void onResume()
    {
        // Hides the new action and rebuilds the options menu before the base resume runs.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();

        super.onResume();

        // Listens for page results only while resumed; the page 1 request is sent earlier, from
        // onCreateView.
        registerBR();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        unregisterBR();
    }

    /**
     * Register broadcast receiver.
     */
    private void registerBR()
    {
        // Uses the same action string the receiver checks, so only list results reach it.
        MainActivity.getInstance().registerReceiver(receiver,
                new IntentFilter("com.selvimex.pdi.get_pdi_home_list_return_intent"));
    }

    /**
     * Unregister broadcast receiver.
     */
    private void unregisterBR()
    {
        // Failures from unregistering, such as a receiver that is not registered, are printed and
        // ignored so onPause still completes.
        try
        {
            MainActivity.getInstance().unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Make sure that container activity implement the callback interface
        try
        {
            mCallback = (MizeUtil.NavigateToTabFragmentListener) activity;
        }
        catch (ClassCastException e)
        {
            // Rethrows with a message naming the activity, so a host without the callback
            // interface fails as soon as it attaches.
            throw new ClassCastException(activity.toString()
                    + " must implement NavigateToListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.pdi_tab, container, false);
        setHasOptionsMenu(true);

        // Each new view starts from an empty list, dropping rows kept in the static field.
        mPdiList = new ArrayList<>();

        list_pdi = (ListView) v.findViewById(R.id.lv_pdi);
        list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                goToInspectionForm(position);
            }
        });

        list_pdi.setOnScrollListener(this);

        // The request body comes from the arguments; if the key is missing, json is null and
        // getLocationNumbers sends nothing.
        json = getArguments().getString("com.selvimex.pdi.get_inspection_location_numbers_return_values");

        // Kept as an object so later pages can change its page index and size before it is
        // serialised again.
        searchRequest = new Gson().fromJson(json, SearchRequest.class);

        getLocationNumbers();

        return v;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount)
    {
        // loadMore is true once the last visible row reaches the end; maxData is the number of
        // full 20-row pages loaded.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int maxData = totalItemCount / 20;

        if (loadMore && totalItemCount > 0)
        {
            if (prevVisibleItem != firstVisibleItem)
            {
                if (prevVisibleItem < firstVisibleItem)
                {
                    // With 20 rows, maxData is 1 and page index 1 passes, so page 2 is requested.
                    // With 40 rows after page 2, maxData is 2 and page 3 follows. If a page comes
                    // back short, say 35 rows, maxData is 1 and index 2 fails, so loading stops.
                    if (mPdiPageIndex <= maxData)
                    {

                        System.out.println("Loading..." + mPdiPageIndex);
                        // Raised before sending so the request carries the next page number.
                        mPdiPageIndex = mPdiPageIndex + 1;

                        searchRequest.setPageIndex((long) mPdiPageIndex);
                        // Later pages always use 20 rows, matching the divisor in maxData.
                        searchRequest.setPageSize(20);

                        String json = new Gson().toJson(searchRequest);

                        new PdiListAsyncTaskPost(MainActivity.getInstance(),
                                json, mPdiPageIndex).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                }
                // Updated only when the first visible row changes, so repeated callbacks at one
                // position trigger nothing.
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Rebuilds the adapter over the whole list after each page arrives, then scrolls to the first
     * row of the last 20-row block.
     */
    private void displayPDIList()
    {
        try
        {
            adapter = new LocationListAdapter(MainActivity.getInstance(), mPdiList);
            list_pdi.setAdapter(adapter);

            if (mPdiList.size() >= 20)
            {
                // 45 rows give (44 / 20) * 20 = 40, and exactly 20 rows give 0; below 20 rows the
                // previous value is kept.
                mFocusedIndex = ((mPdiList.size() - 1) / 20) * 20;
            }
            list_pdi.setSelection(mFocusedIndex);
            list_pdi.setDivider(null);
            list_pdi.setDividerHeight(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void goToInspectionForm(int position)
    {
        // The position is passed through a static field on NewInspectionFormFragment; failure
        // paths pass -1 instead of a row position.
        NewInspectionFormFragment.mSelectedIndex = (position);
        // Leaves this list through the activity's back handling.
        MainActivity.getInstance().onBackPressed();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(
                    "com.selvimex.pdi.get_pdi_home_list_return_intent"))
            {

                // Success defaults to false, so an intent without the extra is treated as a
                // failure.
                boolean bSuccess = intent.getBooleanExtra(
                        "com.selvimex.pdi.get_pdi_home_list_success_value", false);

                String response = intent
                        .getStringExtra("com.selvimex.pdi.get_pdi_home_list_return_object");
                if (bSuccess)
                {
                    HomeList[] pdis = null;

                    try
                    {
                        Gson gson = new Gson();

                        // Each received page is appended, so the list grows across pages.
                        pdis = gson.fromJson(response, HomeList[].class);

                        // A null or empty page adds nothing but still leads to the rebuild below.
                        if (pdis != null && pdis.length > 0)
                        {
                            for (int i = 0; i < pdis.length; i++)
                            {
                                mPdiList.add(pdis[i]);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse failure shows a network error and returns without rebuilding,
                        // leaving the list as it was.
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                        return;
                    }

                    displayPDIList();
                }
                else
                {
                    // A failure with a body is parsed for app messages; one without a body is
                    // treated as a network error and leaves the list.
                    if (response != null)
                    {
                        handleDeviceBlock(response);
                    }
                    else
                    {
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                        goToInspectionForm(-1);
                    }
                }
            }
        }
    };

    /**
     * Only the first app message is read. Unparseable JSON shows a network error and returns to
     * the form with -1; an empty message list shows nothing.
     * A DEVICE_BLOCKED code shows the block alert. Any other code shows its short description and
     * returns to the form with -1.
     */
    public void handleDeviceBlock(String response)
    {
        Meta mResponse = null;
        try
        {
            // A parse error is printed and leaves mResponse null, which is handled just below.
            mResponse = new Gson().fromJson(response, Meta.class);
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        if (mResponse == null)
        {
            MizeUtil.displayNetworkError(MainActivity.getInstance());
            goToInspectionForm(-1);
            return;
        }

        // Nothing is shown when the first message has no short description, the same as for an
        // empty list.
        if (mResponse != null && mResponse.getAppMessages() != null
                && mResponse.getAppMessages().size() > 0
                && mResponse.getAppMessages().get(0).getShortDesc() != null)
        {
            if ("DEVICE_BLOCKED".equalsIgnoreCase(mResponse.getAppMessages().get(0).getCode()))
            {
                if (mResponse.getAppMessages() != null
                        && mResponse.getAppMessages().size() > 0
                        && mResponse.getAppMessages().get(0).getShortDesc() != null)
                {
                    String title = MainActivity.getInstance().getResources()
                            .getString(R.string.deactivation_title);

                    // The title starts from the app's string resource and is replaced by the
                    // localized label when LocalizationHelper returns one; msg and strOk follow
                    // the same rule.
                    if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                            .getString(R.string.Label_Device_Blocked_Title)) != null)
                    {
                        title = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                                .getString(R.string.Label_Device_Blocked_Title));
                    }
                    String msg = MainActivity.getInstance().getResources()
                            .getString(R.string.deactivation_msg);
                    if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                            .getString(R.string.Label_Device_Blocked_Msg)) != null)
                    {
                        msg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                                .getString(R.string.Label_Device_Blocked_Msg));
                    }
                    String strOk = MainActivity.getInstance().getResources()
                            .getString(R.string.Label_OK);
                    if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                            .getString(R.string.Label_OK)) != null)
                    {
                        strOk = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
                                .getString(R.string.Label_OK));
                    }

                    // The block message adds the server's short description on a new line and is
                    // passed both as the message and in the last text slot.
                    String blockMsg = msg + "\n"
                            + mResponse.getAppMessages().get(0).getShortDesc();

                    CommonUtilities.getInstance()
                            .showDeviceBlockAlert(MainActivity.getInstance(), blockMsg,
                                    title, blockMsg, strOk);
                }
            }
            else
            {
                MizeUtil.showDialog(MainActivity.getInstance(),
                        mResponse.getAppMessages().get(0).getShortDesc());

                // Clears the activity's isTryAgainPressed flag before leaving the list.
                MainActivity.isTryAgainPressed = false;
                goToInspectionForm(-1);
            }
        }
    }

    /**
     * Request the first page of location numbers from the web service
     */
    private void getLocationNumbers()
    {
        // Sends the request body unchanged with page index 1; later pages are requested from
        // onScroll.
        if (json != null)
        {
            PdiListAsyncTaskPost taskPost = new PdiListAsyncTaskPost(
                    MainActivity.getInstance(), json, 1);
            taskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL,
                    new Void[0]);
        }
    }
}
