/*
 * Formats, parses and shifts java.util.Date values using SimpleDateFormat patterns kept as
 * constants. Each get wrapper picks a pattern and calls getDateTime, which builds a new formatter
 * on every call, so no formatter is shared between threads. Parsing goes through formatString,
 * which returns null instead of throwing when the text does not match the pattern.
 */
package com.quavorio.hkremote.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimeHelper {
	public static final String FORMAT = "yyyy-MM-dd_HH:mm:ss";
	/**
	 * Uses hh, the 1-12 clock hour with no AM/PM marker, unlike FORMAT, whose HH runs 0-23.
	 */
	public static final String FORMAT2 = "yyyy-MM-dd_hh:mm:ss";
	public static final String FORMAT3 = "yyyyMMdd_HHmmss_SSS";
	public static final String FORMAT4 = "HH:mm:ss";
	public static final String FORMAT5 = "mm:ss";
	public static final String FORMAT6 = "HH:mm:ss.SSS";
	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd_HH:mm:ss_SSS";
	public static final String FORMAT10 = "yyyy-MM-dd";
	public static final String FORMAT11 = "yyyy/MM/dd";

	/**
	 * Keeps only the text before the first space and turns each "/" into "-", so a date-time with
	 * a space yields just its date part in dashed form.
	 */
	public static String FormatDate(String datetime) {
		String date = datetime;
		if (datetime == null)
			return null;
		int p = datetime.indexOf(" ");
		if (p != -1)
			date = datetime.substring(0, p);
		date = date.replace("/", "-");
		return date;
	}

	public static String FormatDateTime(String datetime) {
		if (datetime == null)
			return null;
		return datetime.replace("/", "-");
	}

	public static Date AddDay(Date date, int day) {
		// The 24L makes the product a long, so large day counts do not overflow int arithmetic;
		// the shift is in fixed 24-hour steps of milliseconds.
		return new Date(date.getTime() + day * 24L * 60 * 60 * 1000);
	}

	public static Date AddHour(Date date, int hour) {
		return new Date(date.getTime() + hour * 60L * 60 * 1000);
	}

	public static Date AddMinute(Date date, int minute) {
		return new Date(date.getTime() + minute * 60L * 1000);
	}

	public static Date AddSecond(Date date, int second) {
		return new Date(date.getTime() + second * 1000L);
	}

	public static String getDateString(Date date) {
		return getDateTime(date, DateTimeHelper.FORMAT10);
	}

	/**
	 * The int is read as milliseconds since the epoch, so it reaches only about 24.8 days past it;
	 * the result is formatted in the default time zone.
	 */
	public static Date getDate(int millisec) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millisec);
		return cal.getTime();
	}

	public static Date getDate(int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		// Year, month and day are set to 0, so only hour, minute and second matter when the date
		// is formatted as HH:mm:ss or mm:ss; milliseconds keep their current value.
		cal.set(0, 0, 0, hour, minute, second);
		return cal.getTime();
	}

	public static Date getDate2(int fullYear, int month, int date) {
		Calendar cal = Calendar.getInstance();
		// month is zero-based as in Calendar, so 0 means January; the milliseconds field is not
		// reset.
		cal.set(fullYear, month, date, 0, 00, 00);
		return cal.getTime();
	}

	public static String getDateTime(Date date, String format) {
		// A null or empty format gives "" instead of an exception.
		if (format == null || format.isEmpty())
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String mDateTime = sdf.format(date);
		return mDateTime;
	}

	public static String getCurrentDateTime(String format) {
		Date dt = new Date();
		return getDateTime(dt, format);
	}

	public static String getCurrentDateTime2() {
		return getCurrentDateTime(DateTimeHelper.FORMAT3);
	}

	public static String getCurrentTime() {
		return getCurrentDateTime(DateTimeHelper.FORMAT4);
	}

	public static String getCurrentShortTime() {
		return getCurrentDateTime(DateTimeHelper.FORMAT5);
	}

	public static String getTime(Date date) {
		return getDateTime(date, DateTimeHelper.FORMAT4);
	}

	public static String getTime(int millisec) {
		return getDateTime(getDate(millisec), DateTimeHelper.FORMAT4);
	}

	public static String getTime(int hour, int minute, int second) {
		return getDateTime(getDate(hour, minute, second), DateTimeHelper.FORMAT4);
	}

	public static String getShortTime(Date date) {
		return getDateTime(date, DateTimeHelper.FORMAT5);
	}

	public static String getShortTime(int millisec) {
		return getDateTime(getDate(millisec), DateTimeHelper.FORMAT5);
	}

	public static String getShortTime(int hour, int minute, int second) {
		return getDateTime(getDate(hour, minute, second), DateTimeHelper.FORMAT5);
	}

	public static String getCurrentDateTime() {
		return getCurrentDateTime(DateTimeHelper.FORMAT);
	}

	public static String getCurrentDate() {
		return getCurrentDateTime(DateTimeHelper.FORMAT10);
	}

	public static Date formatString(String format, String txtTime) {
		Date date = null;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		try {
			// On a ParseException the stack trace is printed and date stays null, so callers must
			// check the result.
			date = formatter.parse(txtTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static Date formatString(String txtTime) {
		return formatString(DateTimeHelper.FORMAT, txtTime);
	}

	public static Date formatDateString(String txtTime) {
		// Any time part after a space is dropped first, and the rest is parsed as yyyy-MM-dd.
		return formatString(DateTimeHelper.FORMAT10, FormatDate(txtTime));
	}
}
