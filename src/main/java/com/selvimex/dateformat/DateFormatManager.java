/*
 * Builds a SimpleDateFormat for the current locale from the list of formats cached under the
 * DATE_FORMATS preference, matched against the LOCALE_ID preference. The pattern is resolved in
 * order: first a matching list entry of the requested type ("Date" or "DateTime"), then the client
 * default from AppPropertiesHolder, then a hard-coded pattern. The Activity and Context overloads
 * for the date format apply the same logic. Only an Activity overload exists for the date-time
 * format.
 */
package com.selvimex.dateformat;

import android.app.Activity;
import android.content.Context;

import com.selvimex.CommonUtilities;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.domain.user.DateFormat;

import java.text.SimpleDateFormat;
import java.util.List;

public class DateFormatManager {
	/**
	 * get the date format based on the locale
	 * */
	public static SimpleDateFormat getDateFormatForLocale(Activity context) {
		SimpleDateFormat dateFormatter=null;
		String localeIdStr = CommonUtilities.getInstance().getPreference(context,"LOCALE_ID");
		String dateFormatVal = null;
		List<DateFormat> dateFormats=CommonUtilities.getInstance().getDatePreference(context,"DATE_FORMATS");
		if(dateFormats!=null && dateFormats.size()>0){
			// The loop never breaks, so if several entries match the locale and type, the last one
			// wins.
			for(int i=0;i<dateFormats.size();i++){
				// Concatenating with "" turns the id into a string, so a null id becomes "null"
				// and the null check below always passes. Locale ids are compared as strings, so
				// an id of 3 matches a stored preference of "3".
				String tempLocale=""+dateFormats.get(i).getLocale().getId();
				// The type is compared ignoring case, so "date" or "DATE" also select this entry.
				if(tempLocale!=null && localeIdStr!=null && tempLocale.equals(localeIdStr) && dateFormats.get(i).formatType.equalsIgnoreCase("Date")){
					dateFormatVal=dateFormats.get(i).getFormatValue();

				}
			}
		}

		// This is the last-resort pattern: two-digit day, abbreviated month name and four-digit
		// year, separated by slashes. It stays in place unless a later branch replaces it.
		dateFormatter = new SimpleDateFormat("dd/MMM/yyyy");
		// An empty pattern from the list counts as no match and falls through to the client
		// default.
		if(dateFormatVal!=null && !dateFormatVal.equals("")){
			dateFormatter = new SimpleDateFormat(dateFormatVal);
		}else{
			// Each link of the properties chain is checked for null; if any is missing, the
			// hard-coded pattern is kept.
			if(AppPropertiesHolder.getInstance() != null && AppPropertiesHolder.getInstance().getAppProperties() != null && AppPropertiesHolder.getInstance().getAppProperties().getClientProperties() != null){
				if(AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateFormat() != null)
				{
					dateFormatVal =""+AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateFormat();
				}
				else
				{
					dateFormatVal = null;
				}
				
				 
				// A malformed pattern from either source makes the SimpleDateFormat constructor
				// throw IllegalArgumentException, which is not caught here.
				if(dateFormatVal!=null ){
					dateFormatter = new SimpleDateFormat(dateFormatVal);
				}
			}
		}
		// A formatter is always returned, never null.
		return dateFormatter;
	}
	/**
	 * get the date-time format based on the locale
	 * */
	public static SimpleDateFormat getDateTimeFormatForLocale(Activity context) {
		SimpleDateFormat dateFormatter=null;
		String localeIdStr = CommonUtilities.getInstance().getPreference(context,"LOCALE_ID");
		String dateFormatVal = null;
		List<DateFormat> dateFormats=CommonUtilities.getInstance().getDatePreference(context,"DATE_FORMATS");
		if(dateFormats!=null && dateFormats.size()>0){
			for(int i=0;i<dateFormats.size();i++){
				String tempLocale=""+dateFormats.get(i).getLocale().getId();
				// Only entries whose type is "DateTime" are considered here, so plain "Date"
				// entries are ignored.
				if(tempLocale!=null && localeIdStr!=null && tempLocale.equals(localeIdStr) && dateFormats.get(i).formatType.equalsIgnoreCase("DateTime")){
					dateFormatVal=dateFormats.get(i).getFormatValue();

				}
			}
		}

		// The last-resort date-time pattern is month-day-year with a 24-hour clock, down to
		// seconds.
		dateFormatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		if(dateFormatVal!=null && !dateFormatVal.equals("")){
			dateFormatter = new SimpleDateFormat(dateFormatVal);
		}else{
			if(AppPropertiesHolder.getInstance() != null && AppPropertiesHolder.getInstance().getAppProperties() != null && AppPropertiesHolder.getInstance().getAppProperties().getClientProperties() != null){
				if(AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateTimeFormat() != null)
				{
					dateFormatVal =""+AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateTimeFormat();
				}else
				{
					dateFormatVal = null;
				}
				 
				 
				if(dateFormatVal!=null ){
					dateFormatter = new SimpleDateFormat(dateFormatVal);
				}
			}
		}
		return dateFormatter;
	}
	
	/**
	 * get the date format based on the locale
	 * */
	public static SimpleDateFormat getDateFormatForLocale(Context context) {
		SimpleDateFormat dateFormatter=null;
		String localeIdStr = CommonUtilities.getInstance().getPreference(context,"LOCALE_ID");
		String dateFormatVal = null;
		List<DateFormat> dateFormats=CommonUtilities.getInstance().getDatePreference(context,"DATE_FORMATS");
		if(dateFormats!=null && dateFormats.size()>0){
			for(int i=0;i<dateFormats.size();i++){
				String tempLocale=""+dateFormats.get(i).getLocale().getId();
				if(tempLocale!=null && localeIdStr!=null && tempLocale.equals(localeIdStr) && dateFormats.get(i).formatType.equalsIgnoreCase("Date")){
					dateFormatVal=dateFormats.get(i).getFormatValue();

				}
			}
		}

		dateFormatter = new SimpleDateFormat("dd/MMM/yyyy");
		if(dateFormatVal!=null && !dateFormatVal.equals("")){
			dateFormatter = new SimpleDateFormat(dateFormatVal);
		}else{
			
			// If the list gives no usable pattern, the client default date format is used, as in
			// the Activity overload.
			if(AppPropertiesHolder.getInstance() != null && AppPropertiesHolder.getInstance().getAppProperties() != null && AppPropertiesHolder.getInstance().getAppProperties().getClientProperties() != null){
				if(AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateFormat() != null)
				{
					dateFormatVal =""+AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateFormat();
				}
				else
				{
					dateFormatVal = null;
				}
				 
				if(dateFormatVal!=null ){
					dateFormatter = new SimpleDateFormat(dateFormatVal);
				}
			}
		}
		return dateFormatter;
	}

}
