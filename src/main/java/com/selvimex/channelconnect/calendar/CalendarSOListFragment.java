/*
 * Lists the service orders returned by the data source's getAllServiceOrders and lets the user set
 * a reminder on an order by long-pressing its row. A background task loads the cursor while a
 * non-cancelable loading dialog covers the screen, and the dialog closes after the list first lays
 * out with the new adapter. A reminder is set in four steps: a context-menu choice, a date picker
 * and a time picker all edit the shared calendar field, and the last step stores the time offline
 * and schedules an alarm broadcast.
 */
package com.selvimex.channelconnect.calendar;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.receivers.LocalNotificationReciever;
import com.selvimex.common.SBNavUtils;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZVerticalListView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CalendarSOListFragment extends Fragment {

    private Typeface typeface;
    FragmentManager fragmentManager;
    private MZVerticalListView serviceOrderListView;
    private ServiceCalendarDataSource dataSource;
    private ServiceCalendarListAdapter listAdapter;
    ProgressDialog progressDialog;
    /**
     * Reminder time being edited. onContextItemSelected seeds it, and the date and time picker
     * callbacks change it in place.
     */
    private Calendar calendar;
    private Cursor cursor;
    /**
     * Both values go into the stored reminder and into the alarm payload.
     */
    private String reminderOrderId;
    private String reminderStartDate;

    public CalendarSOListFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the week-view layout; its calendar widget is hidden below so only the list shows.
        View listview = inflater.inflate(R.layout.weekview_layout, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");
        // Shown before loading starts; GetAllServicesTask dismisses it once the list has laid out.
        progressDialog.show();

        dataSource = new ServiceCalendarDataSource(getActivity());
        // Opened here because the background task started below reads from it straight away.
        dataSource.open();
        fragmentManager = getFragmentManager();
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        MaterialCalendarView weekView = (MaterialCalendarView) listview.findViewById(R.id.calendarView);
        weekView.setVisibility(View.GONE);
        serviceOrderListView = (MZVerticalListView) listview.findViewById(R.id.serviceOrderListView);
        serviceOrderListView.setExpanded(true);
        setupActionBar();
        // Long-pressing a row calls onCreateContextMenu, which may offer the reminder entry.
        registerForContextMenu(serviceOrderListView);
        new GetAllServicesTask().execute();
        serviceOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Cursor cursor = (Cursor) adapterView.getItemAtPosition(i);
                if(cursor != null){
                    CommonUtilities.getInstance().isFromCalendar = true;
                    // A tapped row opens its service order only when the calendar activity's
                    // intent carries ACTIVITY_TO_OPEN_IF_IN_FOREGROUND; otherwise the tap only
                    // sets the isFromCalendar flag.
                    String activityToOpen = Utils.getInstance().getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
                    if (activityToOpen != null) {
                        new SBNavUtils().openItemFromSB(getActivity(), "SERVICE_ORDER", cursor.getString(cursor.getColumnIndex("service_order_id")), 3, "");
                    }
                }
            }
        });
        return listview;
    }

    /**
     * Rewires the activity's custom action bar for list mode. The back arrow is a glyph drawn with
     * the asset font. The list and map toggles are hidden, leaving only the month-view toggle,
     * which swaps this fragment for CalendarWeekViewFragment in calendar_frame.
     */
    private void setupActionBar() {
        TextView text_back_arrow_img = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(getActivity().getResources().getString(R.string.arrow_left8));
        text_back_arrow_img.setTypeface(typeface);
        TextView text_actionbar_title = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.text_new_reg_actionbar_title);
        text_actionbar_title.setText("My Jobs");
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        TextView text_calendar_list = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.calendar_list);
        ImageView text_monthview_mode = (ImageView) getActivity().getActionBar().getCustomView().findViewById(R.id.calendar_mode);
        TextView text_actionbar_map_mode = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.calendar_map_mode);

        text_calendar_list.setVisibility(View.GONE);
        text_monthview_mode.setVisibility(View.VISIBLE);
        text_actionbar_map_mode.setVisibility(View.GONE);

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to the fragment that was under this one in the back stack.
                fragmentManager.popBackStack();
            }
        });
        text_monthview_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, fragmentManager, fragmentManager.beginTransaction(), new CalendarWeekViewFragment());
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // With the feature off, this method adds no item, so long-pressing offers no reminder.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_SHOW_REMINDER_FOR_CALENDAR")) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Cursor cursor = (Cursor) serviceOrderListView.getItemAtPosition(info.position);
            // Reminders are offered unless the order is known to be completed or allocated
            if (cursor == null
                    || cursor.getString(cursor.getColumnIndex("service_status")) == null
                    || !cursor.getString(cursor.getColumnIndex("service_status")).equalsIgnoreCase("Completed")
                    && !cursor.getString(cursor.getColumnIndex("service_status")).equalsIgnoreCase("Allocated")) {
                // Because && binds tighter than ||, a null cursor or a null status also qualifies.
                // The item id 1 is not checked later, since onContextItemSelected treats any
                // selection as this reminder.
                if (v.getId() == R.id.serviceOrderListView) {
                    menu.add(Menu.NONE, 1, 1, "Reminder");
                }
            }
        }
    }

    /**
     * Seeds calendar with the saved reminder if one exists, or else with the order's start time,
     * then opens the date picker; returning true consumes the selection.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The order id and start date are copied into fields because the time-picker callback
        // reads them after both dialogs close.
        cursor = (Cursor) serviceOrderListView.getItemAtPosition(info.position);
        if (cursor != null) {
            reminderOrderId = cursor.getString(cursor.getColumnIndex("service_order_id"));
            reminderStartDate = cursor.getString(cursor.getColumnIndex("service_start_date"));
            calendar = Calendar.getInstance();
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
                // setTimeReminder stores a reminder as a millisecond epoch string, so it is read
                // back with Long.parseLong.
                String reminder_date = new OfflineDataHelper().getReminderString(getActivity(), "serviceorder", cursor.getString(cursor.getColumnIndex("service_order_id")));
                if (reminder_date != null){
                    calendar.setTimeInMillis(Long.parseLong(reminder_date));
                }else{
                    // The start date must be month-day-year with 24-hour time; a parse failure
                    // lands in the catch and no picker opens.
                    calendar.setTime(simpleDateFormat.parse(cursor.getString(cursor.getColumnIndex("service_start_date"))));
                }
                setDateReminder();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Opens a date picker preset to calendar's date. Choosing a date keeps the current hour and
     * minute and moves on to the time picker. Dismissing the dialog leaves calendar and any saved
     * reminder unchanged.
     */
    public void setDateReminder() {
        final int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // monthOfYear is zero-based, so the toast adds one: picking the third month shows
                // 3, not 2.
                Toast.makeText(getActivity(), dayOfMonth + "-" + (monthOfYear + 1) + "-" + year, Toast.LENGTH_SHORT).show();
                setTimeReminder();
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Opens a 12-hour time picker preset to calendar's time; confirming it saves the reminder and
     * schedules the alarm.
     */
    public void setTimeReminder() {
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds are zeroed so the alarm fires at the start of the
                // chosen minute; 14:30:47.120 becomes 14:30:00.000.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Saved first so that onContextItemSelected finds it next time and presets both
                // pickers to it.
                new OfflineDataHelper().setReminder(getActivity(), reminderOrderId, "serviceorder", Long.toString(calendar.getTimeInMillis()), reminderStartDate);
                Toast.makeText(getActivity(), hourOfDay + ":" + minute, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(CalendarActivity.getInstance(), LocalNotificationReciever.class);
                Bundle mBundle = new Bundle();
                Map<String, String> mapValue = new HashMap<String, String>();
                mapValue.put("service_order_id", reminderOrderId);
                mapValue.put("service_start_date", reminderStartDate);
                // The receiver gets the order id and start date together as one JSON object in the
                // OBJECT extra.
                mBundle.putString("OBJECT", new Gson().toJson(mapValue));
                intent.putExtras(mBundle);

                // The order id must parse as an int. As the request code, it gives each order its
                // own PendingIntent, and FLAG_UPDATE_CURRENT makes a later reminder for the same
                // order replace that intent's extras rather than create another.
                int reqCode = Integer.parseInt(reminderOrderId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(CalendarActivity.getInstance(), reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Utils.getInstance().setAlarm(CalendarActivity.getInstance(), calendar.getTimeInMillis(), pendingIntent);

                // Redraws the rows after the reminder changes; skipped if the list never loaded.
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Reads the order cursor off the UI thread, then builds the adapter and binds it to the list
     * on the UI thread.
     */
    class GetAllServicesTask extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Cursor doInBackground(Void... voids) {
            Cursor returnCursor = dataSource.getAllServiceOrders();
            return returnCursor;
        }

        @Override
        protected void onPostExecute(Cursor returncursor) {
            super.onPostExecute(returncursor);
            if (returncursor != null) {
                listAdapter = new ServiceCalendarListAdapter(getActivity(), R.layout.calender_service_cardlayout, returncursor, 0, typeface);
                serviceOrderListView.setAdapter(listAdapter);
                // The dialog closes on the first layout after the adapter is set, so it stays up
                // until the rows appear. The listener removes itself so later layouts don't
                // dismiss it again.
                serviceOrderListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        serviceOrderListView.removeOnLayoutChangeListener(this);
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }


}
