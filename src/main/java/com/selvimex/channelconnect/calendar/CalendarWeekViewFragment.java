/*
 * Shows service orders on a calendar that can be in week or month layout, with a list below of the
 * orders in the chosen day or range. On creation it gets the result attributes for
 * "ServiceCalendarUser", either from the local ServiceCalendarDataSource or through an Attributes
 * request. It then posts a search for up to 1000 orders, and handleRegistrationProductList stores
 * the returned orders in the local data source. Date selection, page changes, the date-range
 * dialog and mode switches each rewrite the shared startTime/endTime strings ("MM-dd-yyyy
 * HH:mm:ss") and run GetServiceOrdersTask against the local store, which rebinds the list adapter.
 * highlightJobDates marks days that have orders with dots, and a long-press context menu chains a
 * date picker and a time picker to store a reminder and schedule a local notification alarm.
 */
package com.selvimex.channelconnect.calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.receivers.LocalNotificationReciever;
import com.selvimex.common.SBNavUtils;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZVerticalListView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for calendar date selection, calendar page changes, list item
 * clicks, map readiness and marker clicks. setupCalendar and onCreateView register the calendar
 * and list listeners.
 */
public class CalendarWeekViewFragment extends Fragment implements OnMonthChangedListener, OnDateSelectedListener,
        AdapterView.OnItemClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    /**
     * Set to the newest fragment in onCreateView and handed out by getInstance. It is null until a
     * fragment has created its view.
     */
    private static CalendarWeekViewFragment instance;
    /**
     * Reminder date-time being edited. onContextItemSelected seeds it, and the picker callbacks in
     * setDateReminder and setTimeReminder change it in place before its millis are stored and used
     * for the alarm.
     */
    public Calendar calendar;
    /**
     * Material design calendar.
     */
    private MaterialCalendarView materialCalendarView;
    /**
     * Holds the orders from the last successful server response. It is created lazily and cleared
     * before each refill, so it never mixes two responses.
     */
    private ArrayList<HomeList> serviceOrdersList;
    private MZVerticalListView serviceOrderListView;
    private ServiceCalendarDataSource dataSource;
    private Typeface typeface;
    ServiceCalendarListAdapter listAdapter;
    private TextView text_actionbar_listView, text_actionbar_map_mode, date_range_icon;
    private ImageView img_actionbar_calendar_mode;
    /**
     * yearStartDate and yearEndDate bound the week-mode calendar to the current year. Only the
     * date fields are set, so each keeps the time of day at which the fragment was created.
     */
    private Calendar yearStartDate;
    private Calendar yearEndDate;
    /**
     * Shared range strings written by most navigation handlers and by the range dialog. Queries
     * receive copies as parameters, so a later write does not change a query already started.
     */
    private String startTime, endTime;
    private TextView text_actionbar_title;
    /**
     * Cursor that backs the current list adapter. GetServiceOrdersTask closes the previous one
     * when it swaps in a new one.
     */
    private Cursor selectedDateDataCursor;
    private GoogleMap map;
    private MapFragment mMapFragment;
    private LinearLayout mapView;
    private FragmentManager fragmentManager;
    private RadioGroup radioGroup;
    static boolean isStartDate = false;
    static boolean isEndDate = false;
    /**
     * Static so the date picker callbacks in showDateRangeDialog can find the value text views of
     * the dialog that is currently open.
     */
    static View deleteDialogView;

    //fetch attributes
    public final String NAME = "name";
    public final String TYPE = "type";
    public final String LABEL = "label";
    public final String HIDDEN = "hidden";
    public final String ACTIVE = "active";
    public final String SORTABLE = "sortable";
    public final String DISPLAYTYPE = "displayType";
    public final String SEARCHABLE = "searchable";
    public final String ALIGNMENT = "alignment";
    public final String LABELCODE = "labelCode";
    /**
     * resultAttr picks the columns requested from the server. criteriaAttr is only passed on to
     * saveEntityDefAttributes.
     */
    ResultAttribute[] resultAttr;
    List<SearchRequestAttribute> criteriaAttr;
    /**
     * Receives the Attributes reply for "ServiceCalendarUser". A SUCCESS reply always ends in a
     * call to getServiceOrdersList, and in most paths the attributes are also cached.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse attributesResponse) {
            if (attributesResponse != null) {
                if (attributesResponse.getItems() != null) {
                    // The items are turned back into JSON so Gson can rebuild them as typed
                    // SavedSearchDetailItem objects.
                    String json = new Gson().toJson(attributesResponse.getItems());
                    if (attributesResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] items = new Gson().fromJson(json, SavedSearchDetailItem[].class);
                        // Only the first item is read. The code takes it as given that the reply
                        // holds at least one item.
                        SearchEntityDefn searchEntityDefinition = items[0].getSearchEntityDefn();
                        if (searchEntityDefinition != null) {
                            if (searchEntityDefinition.getCriteriaAttributes() != null) {

                                criteriaAttr = searchEntityDefinition.getCriteriaAttributes();
                            }
                            // When no result attributes arrive already parsed, the resultDefn
                            // string is parsed as JSON into a ResultDefinition. Both branches then
                            // request page 0 with an empty search value.
                            if (searchEntityDefinition.getResultAttributes() == null) {
                                ResultDefinition resultDef = new Gson().fromJson(searchEntityDefinition.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDef.getAttributes();
                                getServiceOrdersList("", 0);
                            } else {
                                resultAttr = searchEntityDefinition.getResultAttributes();
                                getServiceOrdersList("", 0);

                            }
                            // Caches only when both sets are present. onCreateView tests this
                            // cache on the next start and skips the Attributes request if it is
                            // there.
                            if (resultAttr != null && criteriaAttr != null) {
                                dataSource.saveEntityDefAttributes("ServiceCalendarUser", resultAttr, criteriaAttr);

                            }
                        } else {
                            // Without a search entity definition, the item's own result attributes
                            // are used first and its resultDefn string second. These paths save
                            // even when criteriaAttr is still null.
                            if (items[0].getResultAttributes() != null && items[0].getResultAttributes().length > 0) {
                                resultAttr = items[0].getResultAttributes();
                                dataSource.saveEntityDefAttributes("ServiceCalendarUser", resultAttr, criteriaAttr);
                                getServiceOrdersList("", 0);
                            } else if (items[0].getResultDefn() != null) {
                                ResultDefinition resultDef = new Gson().fromJson(items[0].getResultDefn(), ResultDefinition.class);
                                if (resultDef != null) {
                                    resultAttr = resultDef.getAttributes();
                                }
                                dataSource.saveEntityDefAttributes("ServiceCalendarUser", resultAttr, criteriaAttr);
                                getServiceOrdersList("", 0);
                            }

                        }
                    } else {

                        // A status other than SUCCESS clears both attribute sets and requests no
                        // orders.
                        resultAttr = null;
                        criteriaAttr = null;

                    }
                }
            }

        }
    };
    /**
     * Mode flags. showCalenderViewData flips them as a pair, and setupCalendar, highlightJobDates,
     * onMonthChanged and handleRegistrationProductList each branch on them.
     */
    private boolean isInMonthMode = false;
    private boolean isInWeekMode = true;
    private ArrayList<LatLong> locationList = new ArrayList<>();
    private ArrayList<String> mapSONames = new ArrayList<>();
    /**
     * Row cursor taken from the list in onContextItemSelected.
     */
    Cursor cursor;
    /**
     * Order id of the row a reminder is set for. setTimeReminder parses it as an int for the
     * PendingIntent request code, so it has to be a numeric string.
     */
    private String reminderOrderId;
    private String reminderStartDate;

    public static CalendarWeekViewFragment getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.weekview_layout, container, false);
        fragmentManager = getFragmentManager();
        instance = this;

        // The data source is opened here and is used by every local query and save in this
        // fragment.
        dataSource = new ServiceCalendarDataSource(getActivity());
        dataSource.open();
        //set min date and max date to horizontal weekview
        yearStartDate = Calendar.getInstance();
        // Calendar months are zero-based: month 0 with day 1 is the first day of the year, and
        // month 11 with day 31 is the last.
        yearStartDate.set(yearStartDate.get(Calendar.YEAR), 0, 1);
        yearEndDate = Calendar.getInstance();
        yearEndDate.set(yearEndDate.get(Calendar.YEAR), 11, 31);
        // CalendarActivity.CALENDAR_MODE keeps the mode the user last switched to, because
        // showCalenderViewData writes it. A new view starts in that mode.
        if (CalendarActivity.CALENDAR_MODE.equalsIgnoreCase("Week"))
            isInWeekMode = true;
        else if (CalendarActivity.CALENDAR_MODE.equalsIgnoreCase("Month"))
            isInMonthMode = true;
        //UI
        materialCalendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_modes);
        serviceOrderListView = (MZVerticalListView) view
                .findViewById(R.id.serviceOrderListView);

        serviceOrderListView.setExpanded(true);
        // Registering the list for a context menu makes a long-press call onCreateContextMenu.
        registerForContextMenu(serviceOrderListView);

        // Icon font used for the action bar and dialog icon text views. The list adapter also
        // receives it.
        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        // With cached attributes the order request is sent right away. Otherwise
        // attributesListener sends it once the Attributes reply arrives.
        if (dataSource.isEntityDefAttributesSaved("ServiceCalendarUser")) {

            resultAttr = dataSource.getResultDefAttributes("ServiceCalendarUser");
            getServiceOrdersList("", 0);
        } else {
            Attributes attributes = new Attributes(attributesListener);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", "ServiceCalendarUser");
            attributes.getAttributes(CalendarActivity.getInstance(), bundle);
        }
        // setupCalendar runs after the request has started and sets the calendar's selection,
        // listeners and first highlight. The first local order query comes later, from
        // handleRegistrationProductList in week mode or from user navigation.
        setupActionBar();
        setupCalendar();

        return view;
    }

    /**
     * Binds the icons in the activity's custom action bar view and gives each one its click
     * action. The activity's action bar must have that custom view set, or the lookups fail.
     */
    private void setupActionBar() {

        TextView text_back_arrow_img = (TextView) getActivity().getActionBar().getCustomView().findViewById(
                R.id.text_registration_cross2_Image);

        text_back_arrow_img.setText(getActivity().getResources().getString(R.string.ICON_CLOSE));
        text_back_arrow_img.setTypeface(typeface);

        text_actionbar_title = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.text_new_reg_actionbar_title);
        text_actionbar_title.setText("Calendar");
        text_actionbar_title.setTypeface(null, Typeface.BOLD);

        text_actionbar_listView = (TextView) getActivity().getActionBar().getCustomView()
                .findViewById(R.id.calendar_list);
        date_range_icon = (TextView) getActivity().getActionBar().getCustomView()
                .findViewById(R.id.date_range_icon);

        date_range_icon.setTypeface(typeface);

        text_actionbar_map_mode = (TextView) getActivity().getActionBar().getCustomView()
                .findViewById(R.id.calendar_map_mode);
        img_actionbar_calendar_mode = (ImageView) getActivity().getActionBar().getCustomView()
                .findViewById(R.id.calendar_mode);

        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            // For the tenant code "csmd" the blue month icon is shown in place of the layout
            // default.
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                img_actionbar_calendar_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.monthicon_blue));
            }

        }

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getActivity().finish();

            }
        });

        // Hides the calendar and puts a CalendarSOListFragment in calendar_frame through
        // NavigationHandler.
        text_actionbar_listView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                materialCalendarView.setVisibility(View.GONE);
                NavigationHandler.getInstance()
                        .navigateToFragment(R.id.calendar_frame, fragmentManager,
                                fragmentManager.beginTransaction(), new CalendarSOListFragment());
            }
        });

        img_actionbar_calendar_mode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCalenderViewData();

            }

        });

        // Sends the selected day to CalendarMapViewFragment as startTime (the day's calendar
        // formatted with its own time) and endTime (the same day at 23:59:59).
        text_actionbar_map_mode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("startTime", (String) DateFormat.format("MM-dd-yyyy HH:mm:ss", materialCalendarView.getSelectedDate().getCalendar()));
                mBundle.putString("endTime", DateFormat.format("MM-dd-yyyy", materialCalendarView.getSelectedDate().getCalendar()) + " 23:59:59");
                NavigationHandler.getInstance()
                        .navigateToFragment(R.id.calendar_frame, fragmentManager,
                                fragmentManager.beginTransaction(), new CalendarMapViewFragment(), mBundle);
            }
        });

        date_range_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDateRangeDialog();

            }
        });
    }

    /**
     * Opens a dialog with a start picker and an end picker. Each picker writes its field and shows
     * the chosen date, and OK queries with whatever the two fields hold. A picker left unused
     * keeps the value from the last navigation.
     */
    private void showDateRangeDialog() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        deleteDialogView = factory.inflate(R.layout.calendar_date_range, null);
        final AlertDialog dateRangeDialog = new AlertDialog.Builder(getActivity()).create();
        dateRangeDialog.setTitle("Choose Date");
        dateRangeDialog.setView(deleteDialogView);
        TextView startDateIcon = (TextView) deleteDialogView.findViewById(R.id.startDateIcon);
        TextView endDateIcon = (TextView) deleteDialogView.findViewById(R.id.endDateIcon);
        Button btnOK = (Button) deleteDialogView.findViewById(R.id.btnOK);

        endDateIcon.setTypeface(typeface);
        startDateIcon.setTypeface(typeface);

        startDateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isStartDate = true;
                isEndDate = false;
                // Each icon opens its own DatePickerFragment, and the anonymous listener receives
                // the picked date.
                DialogFragment newFragment = new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DATE, day);
                        String temp = "" + DateFormat.format("MM-dd-yyyy", cal);
                        // The start is set to midnight and the end to 23:59:59, so both end days
                        // fall fully inside the range. Picking the same day for both gives a
                        // one-day range.
                        startTime = temp.trim() + " 00:00:00";
                        TextView startDateVlaue = (TextView) deleteDialogView.findViewById(R.id.startDateVlaue);
                        startDateVlaue.setText(temp);
                    }
                });
                newFragment.show(getFragmentManager(), "datePicker");
            }

        });

        endDateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isEndDate = true;
                isStartDate = false;
                DialogFragment newFragment = new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DATE, day);
                        String temp = "" + DateFormat.format("MM-dd-yyyy", cal);
                        endTime = temp.trim() + " 23:59:59";
                        TextView endDateVlaue = (TextView) deleteDialogView.findViewById(R.id.endDateVlaue);
                        endDateVlaue.setText(temp);

                    }
                });
                newFragment.show(getFragmentManager(), "datePicker");

            }
        });

        // OK starts GetServiceOrdersTask with the current field values and then closes the dialog.
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dateRangeDialog != null) {
                    getServiceOrders(startTime, endTime);
                    dateRangeDialog.dismiss();
                }
            }
        });
        dateRangeDialog.show();

    }

    /*
     * show  week and month modes
     */
    private void showCalenderViewData() {
        materialCalendarView.setVisibility(View.VISIBLE);
        if (isInMonthMode) {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
                            .equalsIgnoreCase("csmd")) {
                img_actionbar_calendar_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.monthicon_blue));
            } else
                img_actionbar_calendar_mode.setImageResource(R.drawable.monthicon);

            isInMonthMode = false;
            isInWeekMode = true;
            // CALENDAR_MODE is written so the next onCreateView opens in this mode.
            CalendarActivity.CALENDAR_MODE = "Week";
            materialCalendarView.setSelectedDate(Calendar.getInstance().getTime());

            materialCalendarView.state().edit()
                    .setCalendarDisplayMode(CalendarMode.WEEKS)
                    .setMinimumDate(yearStartDate.getTime())
                    .setMaximumDate(yearEndDate.getTime())
                    .commit();
            materialCalendarView.setTileWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            materialCalendarView.setTileHeightDp(30);

            // The range is the selected day from its calendar time to 23:59:59 that day.
            startTime = (String) DateFormat.format("MM-dd-yyyy HH:mm:ss", materialCalendarView.getSelectedDate().getCalendar());
            endTime = DateFormat.format("MM-dd-yyyy", materialCalendarView.getSelectedDate().getCalendar()) + " 23:59:59";
            getServiceOrders(startTime, endTime);
        } else if (isInWeekMode) {
            img_actionbar_calendar_mode.setImageResource(R.drawable.weekicon);

            isInMonthMode = true;
            isInWeekMode = false;
            CalendarActivity.CALENDAR_MODE = "Month";
            materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();

            // The selection is reset to today before the tiles are resized for the month grid.
            materialCalendarView.setSelectedDate(Calendar.getInstance().getTime());

            materialCalendarView.setTileWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            materialCalendarView.setTileHeight(80);
        }
    }

    /*
     * show google maps having locations of selected dates job orders
     */
    private void showMapViewData() {
        materialCalendarView.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);

        if (locationList != null && locationList.size() > 0) {
            locationList.clear();
        }
        if (mapSONames != null && mapSONames.size() > 0) {
            mapSONames.clear();
        }
        try {
            if (selectedDateDataCursor != null) {
                selectedDateDataCursor.moveToFirst();
                while (!selectedDateDataCursor.isAfterLast()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("");

                    if (selectedDateDataCursor.getString(selectedDateDataCursor
                            .getColumnIndex("customer_address1")) != null)
                        stringBuilder.append(selectedDateDataCursor.getString(selectedDateDataCursor
                                .getColumnIndex("customer_address1")));
                    if (selectedDateDataCursor.getString(selectedDateDataCursor
                            .getColumnIndex("customer_address2")) != null)
                        stringBuilder.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor
                                .getColumnIndex("customer_address2")));

                    if (selectedDateDataCursor.getString(selectedDateDataCursor
                            .getColumnIndex("customer_address3")) != null)
                        stringBuilder.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor
                                .getColumnIndex("customer_address3")));

                    if (selectedDateDataCursor.getString(selectedDateDataCursor
                            .getColumnIndex("customer_city")) != null)
                        stringBuilder.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor
                                .getColumnIndex("customer_city")));

                    if (selectedDateDataCursor.getString(selectedDateDataCursor
                            .getColumnIndex("customer_state")) != null)
                        stringBuilder.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor
                                .getColumnIndex("customer_state")));

                    if (selectedDateDataCursor.getString(selectedDateDataCursor
                            .getColumnIndex("customer_country")) != null)
                        stringBuilder.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor
                                .getColumnIndex("customer_country")));

                    if (selectedDateDataCursor.getString(selectedDateDataCursor
                            .getColumnIndex("customer_zip")) != null)
                        stringBuilder.append(", " + selectedDateDataCursor.getString(selectedDateDataCursor
                                .getColumnIndex("customer_zip")));

                    LatLong locObj = GPSHandler.getInstance().getlatLong(getActivity(), stringBuilder.toString());
                    mapSONames.add(selectedDateDataCursor.getString(selectedDateDataCursor
                            .getColumnIndex("service_order_id")));
                    locationList.add(locObj);
                    selectedDateDataCursor.moveToNext();
                }
                setupMap();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void setupMap() {
        map.clear();
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        for (int i = 0; i < locationList.size(); i++) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(locationList.get(i).getLatitude(), locationList.get(i).getLongitude())).icon(BitmapDescriptorFactory.defaultMarker(240.0F)));
            // Set a title for the marker to display when selected.
            marker.setTitle(mapSONames.get(i));
        }
    }

    /**
     * Shows the action bar items again each time the fragment resumes. The map button is hidden
     * when the feature "FEATURE_HP_CLIENT" is included. The views come from setupActionBar, which
     * onCreateView has already called.
     */
    @Override
    public void onResume() {
        super.onResume();
        text_actionbar_listView.setVisibility(View.VISIBLE);
        img_actionbar_calendar_mode.setVisibility(View.VISIBLE);
        text_actionbar_title.setVisibility(View.VISIBLE);
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_HP_CLIENT"))
            text_actionbar_map_mode.setVisibility(View.GONE);
        else
            text_actionbar_map_mode.setVisibility(View.VISIBLE);
    }


    /**
     * Adds a single "Reminder" item, id 1, and only when the reminder feature is included. Rows
     * whose service_status is "Completed" or "Allocated" (case ignored) get no menu. A null status
     * still gets the menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_SHOW_REMINDER_FOR_CALENDAR")) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Cursor cursor = (Cursor) serviceOrderListView.getItemAtPosition(info.position);
            if (cursor != null) {
                if (cursor.getString(cursor
                        .getColumnIndex("service_status")) != null &&
                        (cursor.getString(cursor
                                .getColumnIndex("service_status"))
                                .equalsIgnoreCase("Completed")
                        || cursor.getString(cursor
                        .getColumnIndex("service_status"))
                        .equalsIgnoreCase("Allocated")))
                    return;
            }

            if (v.getId() == R.id.serviceOrderListView) {

                menu.add(0, 1, 1, "Reminder");

            }
        }
    }

    /**
     * Handles any context item, since only one is ever added, and always returns true to consume
     * the selection. A stored reminder time in millis seeds the picker; otherwise the order's
     * start date is used.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The order id and start date are copied into fields because the date and time picker
        // callbacks read them after this method returns.
        cursor = (Cursor) serviceOrderListView.getItemAtPosition(info.position);
        if (cursor != null) {
            reminderOrderId = cursor.getString(cursor.getColumnIndex("service_order_id"));
            reminderStartDate = cursor.getString(cursor.getColumnIndex("service_start_date"));
            calendar = Calendar.getInstance();
            try {
                SimpleDateFormat dateFormat;
                // English locale so that parsing "MM-dd-yyyy HH:mm:ss" does not depend on the
                // device locale.
                dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
                OfflineDataHelper offlineHelper = new OfflineDataHelper();
                String reminderTime = offlineHelper.getReminderString(getActivity(), "serviceorder", cursor.getString(
                        cursor.getColumnIndex("service_order_id")));
                if (reminderTime != null) {

                    // A stored reminder is a millis string, which is the format setTimeReminder
                    // writes.
                    calendar.setTimeInMillis(Long.parseLong(reminderTime));
                } else {
                    calendar.setTime(dateFormat.parse(cursor.getString(
                            cursor.getColumnIndex("service_start_date"))));
                }

                setDateReminder();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * Needs calendar and the reminder order fields set by onContextItemSelected. A picked date
     * chains into setTimeReminder; cancelling the picker stores no reminder.
     */
    public void setDateReminder() {
        // The picker opens on the date held in calendar: the existing reminder or the order start.
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The toast adds 1 to the month because Calendar months are zero-based: a
                        // picked month index of 2 shows as 3.
                        Toast.makeText(getActivity(),
                                dayOfMonth + "-" + (monthOfYear + 1) + "-" + year, Toast.LENGTH_SHORT).show();
                        // then pick the reminder time
                        setTimeReminder();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    /**
     * Opens a 12-hour time picker (the false argument) seeded from calendar. Confirming stores the
     * reminder, schedules the alarm and refreshes the list.
     */
    public void setTimeReminder() {
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds and milliseconds are zeroed, so the alarm time is exactly the
                        // picked minute.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        OfflineDataHelper offlineHelper = new OfflineDataHelper();
                        // The reminder is stored as the millis string that onContextItemSelected
                        // reads back, together with the order's start date.
                        offlineHelper.setReminder(getActivity(), reminderOrderId, "serviceorder"
                                , Long.toString(calendar.getTimeInMillis()), reminderStartDate);
                        Toast.makeText(getActivity(),
                                hourOfDay + ":" + minute,
                                Toast.LENGTH_SHORT).show();
                        //schedule local notification
                        Intent intent = new Intent(CalendarActivity.getInstance(), LocalNotificationReciever.class);
                        // The receiver gets the order id and start date as one JSON string under
                        // the "OBJECT" extra.
                        Bundle mBundle = new Bundle();
                        Map<String, String> mapValue = new HashMap<String, String>();
                        mapValue.put("service_order_id", reminderOrderId);
                        mapValue.put("service_start_date", reminderStartDate);
                        mBundle.putString("OBJECT", new Gson().toJson(mapValue));
                        intent.putExtras(mBundle);
                        // The numeric order id is the request code, so each order has its own
                        // PendingIntent. Setting a reminder again for the same order reuses it,
                        // and FLAG_UPDATE_CURRENT replaces its extras.
                        int reqCode = Integer
                                .parseInt(reminderOrderId);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                CalendarActivity.getInstance(), reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Utils.getInstance().setAlarm(CalendarActivity.getInstance(), calendar.getTimeInMillis(), pendingIntent);
                        // Redraws the current rows after the reminder has been stored.
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Shows today selected with a highlight and sets the display mode with its tile sizes. Week
     * mode is limited to the current year. It then registers listeners, sets startTime and endTime
     * to today, and starts dot highlighting for the visible page.
     */
    private void setupCalendar() {
        materialCalendarView.setSelectedDate(Calendar.getInstance().getTime());

        //colorize today's date
        materialCalendarView.addDecorator(new TodayDecorator());

        //set initial view for mode to render next
        if (isInWeekMode) {
            materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
            materialCalendarView.setTileHeightDp(30);

            materialCalendarView.state().edit()
                    .setMinimumDate(yearStartDate.getTime())
                    .setMaximumDate(yearEndDate.getTime())
                    .commit();

        } else if (isInMonthMode) {
            materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
            materialCalendarView.setTileWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            materialCalendarView.setTileHeight(80);
        }
        //add listeners to views
        materialCalendarView.setOnDateChangedListener(this);
        materialCalendarView.setOnMonthChangedListener(this);

        startTime = (String) DateFormat.format("MM-dd-yyyy HH:mm:ss", materialCalendarView.getSelectedDate().getCalendar());
        endTime = DateFormat.format("MM-dd-yyyy", materialCalendarView.getSelectedDate().getCalendar()) + " 23:59:59";

        // getCurrentDate is the page that is currently shown, so the dots cover that week or
        // month.
        highlightJobDates(materialCalendarView.getCurrentDate());
        serviceOrderListView.setOnItemClickListener(this);
    }

    /**
     * Builds the search body and posts it with ServiceCalendarAsyncTaskPost. The body has
     * entityName, pageIndex, pageSize 1000, one "CONTAINS" criterion holding the search text, and
     * resultDefn.attributes with one object per entry in resultAttr. A null resultAttr sends an
     * empty attribute array.
     */
    private void getServiceOrdersList(String search, int pageIndex) {
        String jsonobj = null;
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray attributes = new JSONArray();
            JSONObject attributesObj = new JSONObject();
            attributesObj.put("value", search);
            attributesObj.put("condition", "CONTAINS");
            attributes.put(attributesObj);
            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();

            try {
                JSONObject obj;
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        obj = new JSONObject();
                        obj.put(NAME, resultAttr[i].getName());
                        obj.put(TYPE, resultAttr[i].getType());
                        obj.put(LABEL, resultAttr[i].getLabel());
                        obj.put(HIDDEN, resultAttr[i].getHidden());
                        obj.put(ACTIVE, resultAttr[i].getActive());
                        obj.put(ALIGNMENT, resultAttr[i].getAlignment());
                        obj.put(SORTABLE, resultAttr[i].getSortable());
                        obj.put(LABELCODE, resultAttr[i].getLabelCode());
                        obj.put(DISPLAYTYPE, resultAttr[i].getDisplayType());
                        obj.put(SEARCHABLE, resultAttr[i].getSearchable());
                        resultDefAttributes.put(obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException in the attribute loop keeps the attributes added before it and still
            // sends the request.
            resultDefn.put("attributes", resultDefAttributes);

            // sorting params
            JSONArray sortAttributes = new JSONArray();
            JSONObject sortingParamObject = new JSONObject();
            sortAttributes.put(sortingParamObject);

            mainObj.put("entityName", "ServiceCalendarUser");
            mainObj.put("pageIndex", pageIndex);
            mainObj.put("pageSize", 1000);
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);
            jsonobj = mainObj.toString();

        } catch (Exception e) {
            // If building the body fails, jsonobj stays null and the task is still started with
            // it.
            e.printStackTrace();
        }
        ServiceCalendarAsyncTaskPost mServiceCalendarAsyncTaskPost = new ServiceCalendarAsyncTaskPost(getActivity(), jsonobj, 3);
        mServiceCalendarAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Result handler for the order search. On success it replaces serviceOrdersList with the
     * parsed HomeList array and saves it to the local store, and in week mode it then queries the
     * current week. On failure it shows the server's app messages, or a connection dialog when
     * json is null.
     */
    public void handleRegistrationProductList(boolean mSuccess, String json, long totalRecords) {


        if (mSuccess) {

            HomeList[] jsonString = new Gson().fromJson(json, HomeList[].class);
            if (serviceOrdersList == null) {
                serviceOrdersList = new ArrayList<>();
            }

            if (serviceOrdersList != null) {
                serviceOrdersList.clear();
            }
            if (jsonString != null && jsonString.length > 0) {

                for (int k = 0; k < jsonString.length; k++) {
                    serviceOrdersList.add(jsonString[k]);
                }
            }
            // Saves even an empty list, so the local store matches the latest response.
            dataSource.saveServiceCalendar(serviceOrdersList, serviceOrdersList.size());

            if (isInWeekMode) {
                getServiceOrders();
            }
        } else {

            try {
                if (json != null) {
                    // A failed call carries meta JSON. A syntax error in it is caught below and
                    // shows no dialog.
                    Meta meta = new Gson().fromJson(json,
                            Meta.class);

                    if (meta != null) {
                        if (meta.getAppMessages().size() > 0) {
                            showErrorDialog(meta);

                        }
                    }

                } else {
                    CommonUtilities.getInstance().showDialog(
                            getActivity(),
                            null,
                            getActivity().getString(R.string.REGISTRATION_INFO),
                            "Cannot connect to Server", getActivity().getString(R.string.REGISTRATION_OK)
                    );
                }
            } catch (JsonSyntaxException e) {

                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * This gets the list of job orders of the current week.
     */
    private void getServiceOrders() {

        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.clear(Calendar.MINUTE);
        currentCal.clear(Calendar.SECOND);
        currentCal.clear(Calendar.MILLISECOND);
        // Setting DAY_OF_WEEK to the first day of the week moves the date back inside the current
        // week and keeps the cleared time.
        currentCal.set(Calendar.DAY_OF_WEEK, currentCal.getFirstDayOfWeek());
        startTime = (String) DateFormat.format("MM-dd-yyyy HH:mm:ss", currentCal);
        currentCal.add(Calendar.WEEK_OF_YEAR, 1);
        endTime = (String) DateFormat.format("MM-dd-yyyy HH:mm:ss", currentCal);
        getServiceOrders(startTime, endTime);
    }

    /**
     * Goes through the app messages. A message coded "DEVICE_BLOCKED" that has a short description
     * opens the device-deactivated alert. Every other coded message opens a dialog that joins the
     * short descriptions of all messages, one per line. Messages without a code are skipped.
     */
    private void showErrorDialog(Meta meta) {
        try {
            for (int msgIndex = 0; msgIndex < meta.getAppMessages().size(); msgIndex++) {
                if (meta.getAppMessages().get(msgIndex).getCode() != null) {
                    if (meta.getAppMessages().get(msgIndex).getCode()
                            .equalsIgnoreCase("DEVICE_BLOCKED")) {
                        if (meta.getAppMessages().get(msgIndex).getShortDesc() != null) {
                            String blockMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n" +
                                    meta.getAppMessages().get(msgIndex).getShortDesc();
                            CommonUtilities.getInstance()
                                    .showDeviceBlockAlert(getActivity(), blockMsg,
                                            "Device Deactivated!",
                                            blockMsg,
                                            "OK");
                        }


                    } else {
                        String metaStr = "";
                        for (int i = 0; i < meta.getAppMessages().size(); i++) {
                            metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        CommonUtilities.getInstance().showDialog(
                                getActivity(),
                                null,
                                getActivity().getString(R.string.REGISTRATION_INFO),
                                metaStr, getActivity().getString(R.string.REGISTRATION_OK)
                        );


                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Runs when the calendar pages. Month mode queries the first to the last day of the shown
     * month: for a 30-day month, day 1 at 00:00:00 to day 30 at 23:59:59. Week mode queries from
     * the page week's first day at midnight to the same time a week later. Both modes then refresh
     * the dots.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        if (isInMonthMode) {
            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            // getActualMinimum and getActualMaximum come from the page's own calendar, so month
            // length and leap years follow that month.
            startCal.set(date.getYear(), date.getMonth(), date.getCalendar().getActualMinimum(Calendar.DAY_OF_MONTH));
            endCal.set(date.getYear(), date.getMonth(), date.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));
            startTime = DateFormat.format("MM-dd-yyyy", startCal) + " 00:00:00";
            endTime = DateFormat.format("MM-dd-yyyy", endCal) + " 23:59:59";
            getServiceOrders(startTime, endTime);
        } else if (isInWeekMode) {
            Calendar currentCal = date.getCalendar();
            currentCal.set(Calendar.HOUR_OF_DAY, 0);
            currentCal.clear(Calendar.MINUTE);
            currentCal.clear(Calendar.SECOND);
            currentCal.clear(Calendar.MILLISECOND);
            currentCal.set(Calendar.DAY_OF_WEEK, currentCal.getFirstDayOfWeek());
            startTime = (String) DateFormat.format("MM-dd-yyyy HH:mm:ss", currentCal);
            currentCal.add(Calendar.WEEK_OF_YEAR, 1);
            endTime = (String) DateFormat.format("MM-dd-yyyy HH:mm:ss", currentCal);
            getServiceOrders(startTime, endTime);
        }

        highlightJobDates(materialCalendarView.getCurrentDate());
    }

    /**
     * Queries the picked day from its calendar time to 23:59:59. It runs whatever the value of the
     * selected flag.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        startTime = (String) DateFormat.format("MM-dd-yyyy HH:mm:ss", date.getCalendar());
        endTime = DateFormat.format("MM-dd-yyyy", date.getCalendar()) + " 23:59:59";

        getServiceOrders(startTime, endTime);
    }

    /**
     * GetServiceOrdersTask queries the range passed in these parameters, so later writes to the
     * startTime and endTime fields do not change the range that is queried.
     */
    private void getServiceOrders(String startTime, String endTime) {
        GetServiceOrdersTask getServiceOrdersTask = new GetServiceOrdersTask();
        getServiceOrdersTask.execute(startTime, endTime);
    }

    /**
     * Computes the range of the shown page, queries the local store and hands the cursor to
     * JobDatehighlightTask, which closes it. Week mode covers the first day of the week plus 6
     * days, which is 7 days inclusive. Month mode covers day 1 to the month's last day. The
     * computed strings also overwrite startTime and endTime.
     */
    private void highlightJobDates(CalendarDay date) {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        if (isInMonthMode) {
            startCal.set(date.getYear(), date.getMonth(), date.getCalendar().getActualMinimum(Calendar.DAY_OF_MONTH));
            endCal.set(date.getYear(), date.getMonth(), date.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        if (isInWeekMode) {
            startCal = date.getCalendar();
            startCal.set(Calendar.DAY_OF_WEEK, startCal.getFirstDayOfWeek());
            // The end is a clone, so adding 6 days does not move the start.
            endCal = (Calendar) startCal.clone();
            endCal.add(Calendar.DAY_OF_MONTH, 6);
        }

        startTime = DateFormat.format("MM-dd-yyyy", startCal) + " 00:00:00";
        endTime = DateFormat.format("MM-dd-yyyy", endCal) + " 23:59:59";
        // The query runs here on the calling thread. Only reading the rows moves to the shared
        // AsyncTask thread pool.
        Cursor mCursor = dataSource.getSelectedServiceCalendar(startTime, endTime);
        if (mCursor != null) {
            JobDatehighlightTask jobDatehighlightTask = new JobDatehighlightTask();
            jobDatehighlightTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCursor);
        }
    }

    /**
     * Opens the tapped order by its service_order_id through SBNavUtils. It sets the
     * isFromCalendar flag first, and it does nothing when the "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND"
     * intent property is null.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        Cursor cursor;
        if (listView != null) {
            cursor = (Cursor) listView
                    .getItemAtPosition(position);

            if (cursor != null) {
                CommonUtilities.getInstance().isFromCalendar = true;
                String intentName = Utils.getInstance()
                        .getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
                if (intentName != null) {
                    new SBNavUtils().openItemFromSB(getActivity(), "SERVICE_ORDER", cursor.getString(cursor
                            .getColumnIndex("service_order_id")), 3, "");
                }
            }
        }

    }

    /**
     * Keeps the ready map and routes marker taps to onMarkerClick.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMarkerClickListener(this);
    }

    /**
     * Uses the marker title as the service order id and opens that order under the same intent
     * property check as onItemClick. Returning false lets the map also run its default marker
     * behavior.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        CommonUtilities.getInstance().isFromCalendar = true;
        String intentName = Utils.getInstance()
                .getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
        if (intentName != null) {
            new SBNavUtils().openItemFromSB(getActivity(), "SERVICE_ORDER", marker.getTitle(), 3, "");
        }
        return false;
    }

    /**********
     * Colorize today's date
     ************/
    private class TodayDecorator implements DayViewDecorator {

        /**
         * today is fixed when the decorator is built. If the fragment stays open past midnight,
         * the highlight stays on the earlier day until a new decorator is added.
         */
        private final CalendarDay today;
        private final Drawable backgroundDrawable;

        public TodayDecorator() {
            today = CalendarDay.today();
            backgroundDrawable = getResources().getDrawable(R.drawable.today_circle_background);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return today.equals(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(backgroundDrawable);
        }
    }

    /******* A decorator that adds a dot span under each of the given days  ********/
    public class EventDecorator implements DayViewDecorator {

        /**
         * The dates are copied into a HashSet, so shouldDecorate is a constant-time lookup for
         * each day tile, and a day listed twice is decorated once.
         */
        private int color;
        private HashSet<CalendarDay> dates;

        public EventDecorator(int color, Collection<CalendarDay> dates) {
            this.color = color;
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Dot of radius 7 in the given color under the day's label.
            view.addSpan(new DotSpan(7, color));
        }
    }

    /********* Highlight the dates which have job orders  ***********/
    private class JobDatehighlightTask extends AsyncTask<Cursor, Void, List<CalendarDay>> {

        @Override
        protected List<CalendarDay> doInBackground(@NonNull Cursor... args) {
            //short delay before reading the cursor
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            ArrayList<CalendarDay> dates = new ArrayList<CalendarDay>();
            // No locale is given, so this parse uses the device default locale, unlike the English
            // parse in onContextItemSelected.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            CalendarDay day;
            try {
                // A fresh cursor sits before its first row, so moveToNext visits every row
                // starting with the first.
                while (args[0].moveToNext()) {
                    Date date = format.parse(args[0].getString(args[0].getColumnIndex("service_start_date")));
                    day = CalendarDay.from(date);
                    dates.add(day);
                }
            } catch (ParseException e) {

                e.printStackTrace();
            }
            args[0].close();

            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            // The result is dropped when the fragment is detached or its activity is finishing, so
            // no decorator is added to a dead view.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            materialCalendarView.addDecorator(
                    new EventDecorator(CalendarActivity.getInstance().getResources().getColor(R.color.status_approved), calendarDays));
        }
    }

    /**
     * Queries the local store for the range in params[0] and params[1] on a background thread. A
     * progress dialog that cannot be cancelled stays up until the list has laid out with the new
     * rows.
     */
    private class GetServiceOrdersTask extends AsyncTask<String, Void, Cursor> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Cursor doInBackground(String... params) {
            // params[0] is the start string and params[1] the end string, both in the store's
            // "MM-dd-yyyy HH:mm:ss" format.
            Cursor mCursor = dataSource.getSelectedServiceCalendar(params[0], params[1]);
            return mCursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (cursor != null) {
                // The old cursor is closed only if it is a different object, so the cursor that is
                // being bound is never closed.
                if (selectedDateDataCursor != null && selectedDateDataCursor != cursor) {
                    selectedDateDataCursor.close();
                }
                selectedDateDataCursor = cursor;
                // A new adapter is built for each result and takes the cursor directly.
                listAdapter = new ServiceCalendarListAdapter(getActivity(),
                        R.layout.calender_service_cardlayout, cursor, 0,
                        typeface);
                serviceOrderListView.setAdapter(listAdapter);
                // One-shot listener that removes itself at the first layout after the adapter
                // change and then closes the progress dialog.
                serviceOrderListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top,
                                               int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight,
                                               int oldBottom) {
                        serviceOrderListView.removeOnLayoutChangeListener(this);
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Static so the framework can rebuild it through the no-argument constructor. A rebuilt
     * instance has no listener, and its onDateSet then passes nothing on.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Set when the fragment is created, so the picker opens on today's date.
         */
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener;

        public DatePickerFragment() {
        }

        public DatePickerFragment(DatePickerDialog.OnDateSetListener dateSetListener) {
            this.dateSetListener = dateSetListener;

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Passes the picked year, zero-based month and day straight to the listener given to the
         * constructor.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Pass the chosen date on to the listener
            if (dateSetListener != null) {
                dateSetListener.onDateSet(view, year, month, day);
            }
            DateFormatManager.getDateFormatForLocale(getActivity()).format(calendar.getTime());
        }

    }
}
