/*
 * Hosts the calendar screens in one frame, R.id.calendar_frame. On creation it applies the branded
 * theme and builds a custom action bar whose icon views use a font from assets. It then shows
 * either the service-location map with the intent's MAP_DATA bundle, when launched with IS_FROM_SO
 * set to true, or the week view in "Week" mode. The back arrow and the system back button finish
 * the activity when the week view is visible or when it was launched from a service order;
 * otherwise they step back through fragments. The static instance and CALENDAR_MODE are shared
 * with the calendar fragments.
 */
package com.selvimex.channelconnect.calendar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.R;

public class CalendarActivity extends Activity {

    private static CalendarActivity instance;
    private Typeface typeface;
    /**
     * Shared mutable mode string. It is set to "Week" here and by the map fragment's mode button,
     * and is also copied into the week view's argument bundle.
     */
    public static String CALENDAR_MODE;
    FragmentManager fragmentManager;
    /**
     * Once true, it makes both back paths finish the activity instead of popping fragments.
     */
    private boolean isFromSO = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the most recently created activity for getInstance(); it is null until the
        // first onCreate has run and again once that activity is destroyed.
        instance=this;
        // The theme must be applied before setContentView, because a theme set afterwards does not
        // restyle views that are already inflated.
        setAppTheme();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_calendar);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        // Loaded before createActionBar, because the action bar's icon TextViews are given this
        // typeface there.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        fragmentManager = getFragmentManager();
        createActionBar();
        // getBooleanExtra returns false when the key is absent, so only an explicit true selects
        // the map path.
        if(getIntent().getExtras() != null && getIntent().getBooleanExtra("IS_FROM_SO", false)){
            isFromSO = true;
        }
        if(isFromSO){
            NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame,fragmentManager,fragmentManager.beginTransaction(), new ServiceLocationMapFragment(), getIntent().getBundleExtra("MAP_DATA"));
        } else {
            Bundle bundle = new Bundle();
            // Mode is set to "Week" before it is copied into the bundle, so the fragment receives
            // "Week" as well.
            CALENDAR_MODE = "Week";
            bundle.putString("CALENDAR_MODE", CALENDAR_MODE);
            NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, fragmentManager, fragmentManager.beginTransaction(), new CalendarWeekViewFragment(), bundle);
        }

    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    /**
     * Replaces the default home and title with an inflated custom view. The custom view's icon
     * TextViews are later looked up again and rewired by the fragments.
     */
    private ActionBar createActionBar(){
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.cal_custom_actionbar, null);
        TextView text_actionbar_title = (TextView)customViewActionBar.findViewById(R.id.text_new_reg_actionbar_title);
        text_actionbar_title.setText("Calendar");
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        TextView text_back_arrow_img = (TextView)customViewActionBar.findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setTypeface(typeface);
        TextView text_calendar_list = (TextView)customViewActionBar.findViewById(R.id.calendar_list);
        TextView date_range_icon = (TextView)customViewActionBar.findViewById(R.id.date_range_icon);
        text_calendar_list.setTypeface(typeface);
        date_range_icon.setTypeface(typeface);
        TextView text_calendar_map_mode = (TextView)customViewActionBar.findViewById(R.id.calendar_map_mode);
        text_calendar_map_mode.setTypeface(typeface);
        // The map-mode toggle starts hidden; fragments such as the map view change the visibility
        // of these action bar views themselves.
        text_calendar_map_mode.setVisibility(View.GONE);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_calendar_list);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_calendar_map_mode);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leave the activity from the week view or when opened from a service order
                if((fragmentManager.findFragmentByTag("com.selvimex.channelconnect.calendar.CalendarWeekViewFragment") != null
                        && fragmentManager.findFragmentByTag("com.selvimex.channelconnect.calendar.CalendarWeekViewFragment").isVisible()) || isFromSO){
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                } else {
                    fragmentManager.popBackStack();
                }
            }
        });
        return actionBar;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow and must stay in step with it. In the else branch,
        // super.onBackPressed pops the fragment back stack, or finishes the activity if the stack
        // is empty.
        if((fragmentManager.findFragmentByTag("com.selvimex.channelconnect.calendar.CalendarWeekViewFragment") != null
                && fragmentManager.findFragmentByTag("com.selvimex.channelconnect.calendar.CalendarWeekViewFragment").isVisible()) || isFromSO){
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }


    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points at this activity, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * May return null before the first onCreate or after the registered activity is destroyed;
     * callers pass the result on without checking.
     */
    public static CalendarActivity getInstance(){
        return instance;
    }
}
