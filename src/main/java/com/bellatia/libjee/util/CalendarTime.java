package com.bellatia.libjee.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

// java.util.Calendar is a class that can be used to convert time between a a single time point
// (a Date instance) and a set of calendar fields such as YEAR, MONTH, DAY_OF_MONTH, HOUR, and so
// on, and to manipulate the calendar fields, such as getting the date of the next week. A Date
// instance within the Gregorian calendar is specified by milliseconds since January 1, 1970, 00:00
// (Epoch) - similar to System.currentTimeMillis(); // returns number of milliseconds since epoch.
// 1. Convert time between fields view and millisecond value
// long current = System.currentTimeMillis();   // current has value of ms-since-epoch
// 2. How to convert millisecond to application-specific time
// Calendar = Calendar.getInstance(); // get a Calendar instance representing now.
// calendar.setTimeInMillis(current); // set the time to be current time.
// Be sure to explicitly call calendar.setTimeZone() to specific timezone if you need not default
// timezone. 3. How to convert application-specific time to millisecond value
// Calendar calendar = Calendar.getInstance(); // get a Calendar instance representing now.
// calendar.add(Calendar.DATE, 3);
// long later = calendar.getTimeInMillis(); // later has the millisecond value of the DATE, 3 days
// later.
public class CalendarTime {

    /**
     * style is a DateFormat style constant such as SHORT or MEDIUM. Only the time part is
     * formatted, in the default locale.
     */
    public static String formatTime(CalendarTime calendarTime, int style) {
        DateFormat sdf = SimpleDateFormat.getTimeInstance(style);
        return sdf.format(calendarTime.getCalendar().getTime());
    }

    // constants
    public final int zeroValue = 0;
    public final int oneValue = 1;

    // fields
    public int year, month, day, hour, minute, second;
    public int weekday; // warning: Calendar.DAY_OF_WEEK result related weekday numbers [1, 7] = [sunday, saturday]
    private Calendar calendar;
    /**
     * When blank, format and toString return "" without touching the calendar.
     */
    private boolean blank = false;

    public CalendarTime() {
        // use the default timezone and locale
        calendar = Calendar.getInstance();
        fillFields();
    }

    /**
     * Keeps the given calendar itself, not a copy. Later changes made to it by the caller show up
     * here.
     */
    public CalendarTime(Calendar calendar) {
        this.calendar = calendar;
        fillFields();
    }

    private void fillFields() {
        year = calendar.get(Calendar.YEAR);
        // platform(android) system defined number
        // jan:0, feb:1, mar:2, apr:3, may:4, jun:5, jul:6, aug:7, sep:8, oct:9, nov:10, dec:11
        // so +1 for application
        month = calendar.get(Calendar.MONTH) + oneValue;

        day = calendar.get(Calendar.DATE);
        weekday = calendar.get(Calendar.DAY_OF_WEEK);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    public CalendarTime copy() {
        // copy the calendar instead of calling Calendar.getInstance() through the default constructor
        return new CalendarTime((Calendar) calendar.clone());
    }

    public String format(String pattern) {
        if (blank) {
            return "";
        } else {
          // The public fields are refreshed first, so edits made through getCalendar() appear in
          // them. A new formatter is built on each call with the default locale.
          fillFields();
          SimpleDateFormat sdf = new SimpleDateFormat(pattern);
          return sdf.format(calendar.getTime());
        }
    }

    @Override
    public String toString() {
        return blank ? "" : format("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Returns the live instance. Changes to it reach the public fields only on the next format or
     * toString.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
