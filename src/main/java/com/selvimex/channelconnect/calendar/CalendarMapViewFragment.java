/*
 * Shows the service orders in a start/end time range, both as a list and as markers on a child
 * Google map. onCreateView reads startTime and endTime from the arguments, opens the data source,
 * shows a modal progress dialog, adds the map fragment and requests the map asynchronously.
 * onMapReady stores the map and starts GetServiceOrdersTask, which queries off the main thread and
 * then, in onPostExecute, binds the cursor to the list and geocodes each row's address into a
 * marker. Tapping an info window or a list row sets CommonUtilities' isFromCalendar and opens that
 * service order, but only when the activity's intent property is non-null. The fragment owns the
 * cursor and the data source and closes both in onDestroy.
 */
package com.selvimex.channelconnect.calendar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.channelconnect.R;
import com.selvimex.common.SBNavUtils;

import java.util.ArrayList;

public class CalendarMapViewFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemClickListener {

    /**
     * These views belong to the activity's shared custom action bar, not to this fragment's
     * layout; setupActionBar replaces their listeners and visibility each time the view is
     * created.
     */
    private TextView text_actionbar_listView, text_actionbar_map_mode, text_actionbar_title;
    private ImageView img_actionbar_calendar_mode;
    private String startTime, endTime;
    View mapView;
    /**
     * locationList and mapSONames are parallel lists: index i in both describes the same marker,
     * because they are only cleared and appended together.
     */
    private ArrayList<LatLong> locationList = new ArrayList<>();
    private ArrayList<String> mapSONames = new ArrayList<>();
    private MapFragment mMapFragment;
    private GoogleMap map;
    private FragmentManager fragmentManager;
    private ServiceCalendarDataSource dataSource;
    private Typeface typeface;
    private ServiceCalendarListAdapter listAdapter;
    private ListView serviceOrderListView;
    /**
     * The cursor currently bound to the list adapter, kept so it can be closed when a newer query
     * replaces it or when the fragment is destroyed.
     */
    private Cursor serviceOrderCursor;
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so returning to this fragment
        // reuses the same layout. The data source is opened once and closed in onDestroy; the
        // dialog and action bar wiring are redone on every call.
        if(mapView == null){
            mapView = inflater.inflate(R.layout.cal_map_view_layout, container, false);
        }
                
        if (dataSource == null) {
            dataSource=new ServiceCalendarDataSource(getActivity());
            dataSource.open();
        }
        serviceOrderListView = (ListView) mapView.findViewById(R.id.serviceOrderMapListView);
        // Must be loaded before setupActionBar, which sets this typeface on the back arrow.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");
        // The dialog cannot be cancelled by the user. It is dismissed by the layout listener
        // that onPostExecute adds when the query returns a cursor, or directly when it returns none.
        progressDialog.show();
        // Requires arguments carrying startTime and endTime; a fragment created without arguments
        // fails here with a NullPointerException.
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");
        fragmentManager = getFragmentManager();
        FragmentTransaction childFragmentTransaction = getChildFragmentManager().beginTransaction();
        // The map fragment is created only once. Because getMapAsync still runs on every
        // onCreateView, onMapReady and the query run again each time the view is recreated.
        if (mMapFragment == null) {
            mMapFragment = MapFragment.newInstance();
            childFragmentTransaction.add(R.id.calendar_map_frag, mMapFragment).commit();
        }

        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }
        setupActionBar();
        return mapView;
    }

    /**
     * Rewires the shared action bar for the map screen. The back arrow pops the back stack instead
     * of finishing, the calendar-mode image switches to the week view, and the list text opens
     * CalendarSOListFragment.
     */
    private void setupActionBar() {
        TextView text_back_arrow_img = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(getActivity().getResources().getString(R.string.arrow_left8));
        text_back_arrow_img.setTypeface(typeface);
        text_actionbar_title = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.text_new_reg_actionbar_title);
        text_actionbar_title.setText("Map");
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_listView = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.calendar_list);
        text_actionbar_map_mode = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.calendar_map_mode);
        img_actionbar_calendar_mode = (ImageView) getActivity().getActionBar().getCustomView().findViewById(R.id.calendar_mode);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManager.popBackStack();
            }
        });
        img_actionbar_calendar_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Resets the shared CalendarActivity mode to "Week" before the week view is shown.
                CalendarActivity.CALENDAR_MODE = "Week";
                bundle.putString("CALENDAR_MODE", CalendarActivity.CALENDAR_MODE);
                NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, fragmentManager, fragmentManager.beginTransaction(), new CalendarWeekViewFragment());

            }
        });
        // The map-mode toggle is hidden because this screen already is the map; the list and
        // calendar-mode icons are shown instead.
        text_actionbar_map_mode.setVisibility(View.GONE);
        text_actionbar_listView.setVisibility(View.VISIBLE);
        img_actionbar_calendar_mode.setVisibility(View.VISIBLE);

        text_actionbar_listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, fragmentManager, fragmentManager.beginTransaction(), new CalendarSOListFragment());
            }
        });
    }


    /**
     * Rebuilds the marker lists from the cursor. Each row's non-null address parts are joined with
     * ", ", and the result is geocoded through GPSHandler. Rows that give no location are left off
     * the map but stay in the list. Any exception is printed and leaves the lists partly filled,
     * without calling setupMap.
     */
    private void showMapViewData(Cursor selectedDateDataCursor) {
        if(locationList != null && locationList.size() > 0){
            locationList.clear();
        }
        if(mapSONames != null && mapSONames.size() > 0){
            mapSONames.clear();
        }
        if (selectedDateDataCursor != null) {
            try {
                // For an empty cursor, isAfterLast is true right away, so both lists stay empty
                // and setupMap only clears the map.
                selectedDateDataCursor.moveToFirst();
                while (!selectedDateDataCursor.isAfterLast()) {
                    // Example: address1 "12 Main St", address2 null, city "Springfield", zip
                    // "12345" gives "12 Main St, Springfield, 12345". If address1 is null, the
                    // string starts with ", ".
                    StringBuilder customerAddress = new StringBuilder();
                    customerAddress.append("");
                    if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address1")) != null) {
                        customerAddress.append(selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address1")));
                    }
                    if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address2")) != null) {
                        customerAddress.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address2")));
                    }
                    if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address3")) != null) {
                        customerAddress.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address3")));
                    }
                    if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_city")) != null) {
                        customerAddress.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_city")));
                    }
                    if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_state")) != null) {
                        customerAddress.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_state")));
                    }
                    if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_country")) != null) {
                        customerAddress.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_country")));
                    }
                    if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_zip")) != null) {
                        customerAddress.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_zip")));
                    }
                    LatLong latLong = GPSHandler.getInstance().getlatLong(getActivity(), customerAddress.toString());
                    if (latLong != null) {
                        // The service order id becomes the marker title, and the click handlers
                        // later read it back as the id to open.
                        mapSONames.add(selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("service_order_id")));
                        locationList.add(latLong);
                    }
                    selectedDateDataCursor.moveToNext();
                }
                // map is non-null here, because the task that leads to this call is only started
                // from onMapReady.
                setupMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes old markers, then adds one blue marker per location. The first marker's info window
     * is shown, and the camera animates to that marker at zoom 15 with bearing 0. With no
     * locations the camera is left where it was.
     */
    private void setupMap(GoogleMap map) {
        map.clear();
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        for (int i = 0; i < locationList.size(); i++) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(locationList.get(i).getLatitude(), locationList.get(i).getLongitude()))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                    .title(mapSONames.get(i)));
            if (i == 0) {
                marker.showInfoWindow();
            }
        }
        if (locationList.size() > 0) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(locationList.get(0).getLatitude(), locationList.get(0).getLongitude()))
                    .zoom(15.0f)
                    .bearing(0).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

    }

    /**
     * Returning false lets the map's default marker behaviour, centring the camera and showing the
     * info window, happen as well.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        CommonUtilities.getInstance().isFromCalendar = true;
        String appToOpen = Utils.getInstance().getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
        // Navigation happens only when this intent property is non-null; the flag above is set
        // either way.
        if (appToOpen != null){
            new SBNavUtils().openItemFromSB(getActivity(), "SERVICE_ORDER", marker.getTitle(), 3,"");
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the task starts, so that setupMap can draw on it when the query
        // returns.
        this.map = googleMap;
        GetServiceOrdersTask getServiceOrdersTask = new GetServiceOrdersTask();
        getServiceOrdersTask.execute();
        map.setOnInfoWindowClickListener(this);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        CommonUtilities.getInstance().isFromCalendar = true;
        String appToOpen = Utils.getInstance().getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
        if (appToOpen != null){
            new SBNavUtils().openItemFromSB(getActivity(), "SERVICE_ORDER", marker.getTitle(), 3,"");
        }
    }


    /**
     * The adapter item is cast to a Cursor, and the service order id is read from the clicked row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (adapterView != null) {
            Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
            if(cursor != null){
                CommonUtilities.getInstance().isFromCalendar = true;
                String appToOpen = Utils.getInstance().getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
                if (appToOpen != null){
                    new SBNavUtils().openItemFromSB(getActivity(), "SERVICE_ORDER", cursor.getString(cursor.getColumnIndex("service_order_id")), 3, "");
                }
            }
        }
    }
    /**
     * The query runs in doInBackground; onPostExecute runs on the main thread, where the list and
     * map views can be touched.
     */
    private class GetServiceOrdersTask extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            // startTime and endTime are read from the fields at run time, so they carry the values
            // from the latest onCreateView.
            Cursor cursor = dataSource.getSelectedServiceCalendar(startTime,endTime);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if(cursor!=null){
                listAdapter = new ServiceCalendarListAdapter(
                        getActivity(),
                        R.layout.calender_service_cardlayout,
                        cursor,
                        0, typeface);
                // The new adapter is set before the old cursor is closed, so the list never holds
                // a closed cursor. The identity check keeps a repeated identical cursor from being
                // closed while still in use.
                serviceOrderListView.setAdapter(listAdapter);
                if (serviceOrderCursor != null && serviceOrderCursor != cursor) {
                    serviceOrderCursor.close();
                }
                serviceOrderCursor = cursor;
                // The listener removes itself on its first call, so the dialog is dismissed once,
                // after the list has laid out its new rows.
                serviceOrderListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        serviceOrderListView.removeOnLayoutChangeListener(this);
                        progressDialog.dismiss();
                    }
                });
                serviceOrderListView.setOnItemClickListener(CalendarMapViewFragment.this);
                // Geocoding and marker drawing start only after the list is bound, and they run on
                // the main thread.
                showMapViewData(cursor);
            } else {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Closing is done here rather than in onDestroyView, because the cursor and data source are
     * kept across view recreation; the cursor is closed before the data source that produced it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceOrderCursor != null) {
            serviceOrderCursor.close();
        }
        if (dataSource != null) {
            dataSource.close();
        }
    }

}
