/*
 * Shows a date picker dialog that starts on today, or on a date string passed in the arguments and
 * parsed with the locale format from DateFormatManager. It hands the picked date back as a string
 * in that same format. When the boolean argument is absent or false, days before the moment the
 * dialog is built cannot be picked. The picked date goes to the static listener held by
 * DateChooserManager, so that listener must be set before a date is chosen.
 */
package com.selvimex.androidutils.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.selvimex.dateformat.DateFormatManager;

import java.util.Calendar;
import java.util.Date;

public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    /**
     * Built together with the fragment and left unchanged until onDateSet, so it supplies both
     * today's defaults and the minimum date.
     */
    final Calendar calendar = Calendar.getInstance();
    boolean isLessThanCurrentDateChooser = false;
    boolean isDISABLE_LESS_THAN_CURRENT_DATE_INDATE_PICKER = false;
    /**
     * Current Year , Month , Date
     **/
    private int year, month, date;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        String previous_selected_date = "";

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            if (bundle.getString("previous_selected_date") != null)
            {
                previous_selected_date = bundle.getString("previous_selected_date");
            } else
            {
                previous_selected_date = "";
            }
            isLessThanCurrentDateChooser = bundle.getBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER");
        }

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        date = calendar.get(Calendar.DATE);

        try
        {
            if (!previous_selected_date.isEmpty())
            {
                // The local Date hides the int field date, which is why this.date is used below;
                // if parsing fails, none of these assignments run and the picker opens on today.
                Date date = DateFormatManager.getDateFormatForLocale(getActivity()).parse(previous_selected_date);
                // Date.getYear counts from 1900 and getMonth is zero-based, as DatePickerDialog
                // expects, so a parsed year of 121 becomes 2021.
                year = date.getYear() + 1900; // convert date, month & year to suitable format required for date picker
                month = date.getMonth();
                this.date = date.getDate();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, date);
        if (!isLessThanCurrentDateChooser)
        {
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int tempYear, int tempMonth, int tempDate)
    {

        calendar.set(Calendar.YEAR, tempYear);
        calendar.set(Calendar.MONTH, tempMonth);
        calendar.set(Calendar.DATE, tempDate);
        String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(calendar.getTime());
        DateChooserManager.dateChooserListener.setSelectedDateFromDateFragment(dateString);
    }
}
