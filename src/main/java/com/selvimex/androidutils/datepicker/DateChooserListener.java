package com.selvimex.androidutils.datepicker;

/**
 * Receives the date the user picked in the date fragment, already formatted.
 */
public interface DateChooserListener {

    void setSelectedDateFromDateFragment(String selectedDate);
}
