package com.selvimex.androidutils.datepicker;

import android.app.FragmentManager;
import android.os.Bundle;

public class DateChooserManager
{
    /**
     * Static so SelectDateFragment can reach it without holding a reference. Each new manager
     * replaces the listener that any open picker will call.
     */
    public static DateChooserListener dateChooserListener;
    FragmentManager fragmentManager;

    /**
     * @param Bundle - contains data to pick date (like, default selected date, previous selected date..)
     */
    Bundle bundle;

    /**
     * @param dateChooserListener - Implementing activity or fragment that receives the selected date from date picker
     * @param fragmentManager     - Current activity or fragment manager
     * @param bundle              - A Bundle object containing your mapped data
     */
    public DateChooserManager(DateChooserListener dateChooserListener, FragmentManager fragmentManager, Bundle bundle)
    {
        DateChooserManager.dateChooserListener = dateChooserListener;
        this.fragmentManager = fragmentManager;
        this.bundle = bundle;
    }

    /**
     * Call this function for showing date picker dialog
     */
    public void getSelectedDate()
    {
        SelectDateFragment date = new SelectDateFragment();
        date.setArguments(bundle);
        // The bundle becomes the fragment arguments, which onCreateDialog reads back.
        date.show(fragmentManager, "DatePicker");
    }
}
