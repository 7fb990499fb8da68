/*
 * Wraps a java.util.Calendar together with cached year, month, day, hour and minute fields. An
 * instance can be built from the current time, a yyyyMMddHHmmss-style long, a "yyyy-MM-dd
 * HH:mm:ss" string or a given Calendar. Every mutator changes the Calendar first and then calls
 * refreshFields, so the getters match it. toString, format and toLong render the Calendar back
 * into the same string and long forms the constructors read, and a zero long gives an instance
 * that renders as empty. Static helpers format any instance with java.text.DateFormat styles and
 * read the current Unix time.
 */
package com.bellatia.libjee.utils;

import app.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime {
	/**
	 * The live calendar. getCalendar hands it out, and the Calendar constructor and setCalendar
	 * store the caller's object, so changes made on either side are shared.
	 */
	private Calendar calendar;
	/**
	 * Cached copies filled only by refreshFields, with month 1-based unlike Calendar.MONTH.
	 * Changes made directly on the Calendar show here only after the next refreshFields, which
	 * format also runs.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * Set only by the long constructor when given 0 and never cleared, so later set or add calls
	 * still leave toString, format and toLong returning empty or 0.
	 */
	private boolean isZero = false;
	
	public DateTime() {
		calendar = Calendar.getInstance();
		refreshFields();
	}
	
	public DateTime(long val) {
		calendar = Calendar.getInstance();

		// A zero value keeps the cached fields at 0 and makes toString, format and toLong return
		// empty or 0.
		if (val == 0) {
			isZero = true;
			return;
		}

		String lstr = null;
		// Values under 100000000 have at most eight digits and are taken as yyyyMMdd with six zero
		// time digits appended. Larger values are zero-padded to fourteen digits, yyyyMMddHHmmss.
		if (val / 100000000l == 0)
			lstr = String.format("%08d000000", val);
		else
			lstr = String.format("%014d", val);

		// Slices are read at fixed character positions: year 0-3, month 4-5, day 6-7, hour 8-9,
		// minute 10-11, second 12-13. The month is decremented because Calendar months start at 0.
		calendar.set(Calendar.YEAR, AppUtils.parseIntSafe(AppUtils.substringSafe(lstr, 0, 4)));
		calendar.set(Calendar.MONTH, AppUtils.parseIntSafe(AppUtils.substringSafe(lstr, 4, 2)) - 1);
		calendar.set(Calendar.DATE, AppUtils.parseIntSafe(AppUtils.substringSafe(lstr, 6, 2)));
		calendar.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntSafe(AppUtils.substringSafe(lstr, 8, 2)));
		calendar.set(Calendar.MINUTE, AppUtils.parseIntSafe(AppUtils.substringSafe(lstr, 10, 2)));
		calendar.set(Calendar.SECOND, AppUtils.parseIntSafe(AppUtils.substringSafe(lstr, 12, 2)));
		
		refreshFields();
	}
	
	public DateTime(String str) {
		calendar = Calendar.getInstance();
		
		// Expects the toString layout: date and time separated by one space, date parts by '-',
		// and time parts by ':'.
		String date = AppUtils.splitAndGet(str, " ", 0);
		String time = AppUtils.splitAndGet(str, " ", 1);

		calendar.set(Calendar.YEAR, AppUtils.parseIntSafe(AppUtils.splitAndGet(date, "-", 0)));
		calendar.set(Calendar.MONTH, AppUtils.parseIntSafe(AppUtils.splitAndGet(date, "-", 1)) - 1);
		calendar.set(Calendar.DATE, AppUtils.parseIntSafe(AppUtils.splitAndGet(date, "-", 2)));
		calendar.set(Calendar.HOUR_OF_DAY, AppUtils.parseIntSafe(AppUtils.splitAndGet(time, ":", 0)));
		calendar.set(Calendar.MINUTE, AppUtils.parseIntSafe(AppUtils.splitAndGet(time, ":", 1)));
		calendar.set(Calendar.SECOND, AppUtils.parseIntSafe(AppUtils.splitAndGet(time, ":", 2)));
		
		refreshFields();
	}
	
	public DateTime(Calendar cal) {
		// Stores the reference without copying, so set, add and setTime on this instance modify
		// the caller's Calendar too.
		calendar = cal;
		refreshFields();
	}
	
	/**
	 * Uses the default locale, and format is one of the DateFormat style constants.
	 */
	public static String formatDate(DateTime dateTime, int format) { // style DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, DateFormat.SHORT
		DateFormat dateInstance = DateFormat.getDateInstance(format);
		return dateInstance.format(dateTime.getDate());
	}
	
	public static String formatTime(DateTime dateTime, int format, Locale locale) { // style DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, DateFormat.SHORT
		DateFormat timeInstance = SimpleDateFormat.getTimeInstance(format, locale);
		return timeInstance.format(dateTime.getDate());
	}
	
	public static String formatDateWithLocale(DateTime dateTime, Locale locale) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(dateTime.getDate());
	}
	
	public static String formatTimeDefault(DateTime dateTime, int format) { // style DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, DateFormat.SHORT
		return SimpleDateFormat.getTimeInstance(format).format(dateTime.getDate());
	}
	
	public static int getUnixTimeSeconds() {
		// Epoch milliseconds do not depend on the time zone, so dividing by 1000 and narrowing to
		// int gives whole seconds.
		long timestamp = (Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis() / 1000);
		return (int) timestamp;
	}
	
	private void refreshFields() {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		int weekofyear = calendar.get(Calendar.DAY_OF_YEAR);
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
	}
	
	public int daysBetween(DateTime other) {
		Calendar otherCal = null;
		try {
			// Both calendars are cloned before being truncated to midnight, so neither instance's
			// own Calendar is changed.
			otherCal = (Calendar) other.calendar.clone();
			otherCal.set(otherCal.get(Calendar.YEAR), otherCal.get(Calendar.MONTH), otherCal.get(Calendar.DATE), 0, 0, 0);
			otherCal.set(Calendar.HOUR_OF_DAY, 0);
			otherCal.set(Calendar.MINUTE, 0);
			otherCal.set(Calendar.SECOND, 0);
			// Milliseconds must be zeroed as well, because the parsing constructors set fields
			// only down to seconds and leave the milliseconds of the moment of construction.
			otherCal.set(Calendar.MILLISECOND, 0);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
        
        Calendar myCal = null;
        try {
			myCal = (Calendar) calendar.clone();
			myCal.set(myCal.get(Calendar.YEAR), myCal.get(Calendar.MONTH), myCal.get(Calendar.DATE), 0, 0, 0);
			myCal.set(Calendar.HOUR_OF_DAY, 0);
			myCal.set(Calendar.MINUTE, 0);
			myCal.set(Calendar.SECOND, 0);
			myCal.set(Calendar.MILLISECOND, 0);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
        
        // A null other or a null Calendar throws inside a try, the exception is printed and a copy
        // is left null, so 500 is returned instead of a day count.
        if (otherCal == null || myCal == null) {
        	return 500;
        }
        
        // Positive when this date is later than other; rounding counts a 23- or 25-hour
        // daylight-saving day as one day.
        long diffsecs = (myCal.getTimeInMillis() - otherCal.getTimeInMillis()) / 1000;
        long diffmins = diffsecs / 60;
        long diffhours = diffmins / 60;
        // For example, this at midnight of day N+1 and other on day N gives 86400 seconds, 1440
        // minutes and 24 hours, and 24/24.0 rounds to 1.
        return (int) Math.round(diffhours / 24.0);
	}
	
	/**
	 * The result is positive when this is later; the millisecond difference is truncated toward
	 * zero to whole seconds and narrowed to int.
	 */
	public int secondsBetween(DateTime other) {
		Calendar otherCal = other.calendar;
		long diffsecs = (calendar.getTimeInMillis() - otherCal.getTimeInMillis()) / 1000;
		return (int) diffsecs;
	}
	
	public long toLong() {
		if (isZero) {
			return 0;
		}
		// The pattern yields fourteen digits, matching what the long constructor reads back.
		return Long.parseLong(format("yyyyMMddHHmmss"));
	}
	
	@Override
	public String toString() {
		if (isZero) {
			return "";
		}
		return format("yyyy-MM-dd HH:mm:ss");
	}
	
	public String format(String format) {
		if (isZero) {
			return "";
		}

		refreshFields();
		SimpleDateFormat sdf = new SimpleDateFormat(format);

		return sdf.format(calendar.getTime());
	}
	
	/**
	 * Calendar.set with three ints sets year, month and date, so the first argument is the year
	 * and the second a 0-based month.
	 */
	public void set(int field, int value, int value2) {
		calendar.set(field, value, value2);
		refreshFields();
	}
	
	public void add(int field, int amount) {
		// Calendar.add carries overflow into larger fields; for example, adding 1 to DATE on a
		// month's last day moves into the next month.
		calendar.add(field, amount);
		refreshFields();
	}
	
	public void setTime(int h, int m) {
		calendar.set(Calendar.HOUR_OF_DAY, h);
		calendar.set(Calendar.MINUTE, m);
		refreshFields();
	}
	
	public void setCalendar(Calendar cal) {
		this.calendar = cal;
		refreshFields();
	}

	public Calendar getCalendar() {
		return this.calendar;
	}
	
	public Date getDate() {
		return this.calendar.getTime();
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getMinute() {
		return minute;
	}

	public int getHour() {
		return hour;
	}
	
	@Override
	public DateTime clone() {
		// The Calendar is cloned so the copy and this instance change independently, and isZero is
		// not carried over.
		Calendar newcal = (Calendar) calendar.clone();
		return new DateTime(newcal);
	}

}
