/*
 * Turns a millisecond timestamp into a localized label for list rows, using string resources and
 * the device's default time zone. formatTimeInList picks a format by how far the time lies from
 * today's local midnight. For today, yesterday and dated cases it calls formatPrefixInDay, which
 * maps a time of day to a dawn, morning, noon, afternoon or evening word.
 */
package com.tencent.mm.sdk.uikit;

import android.content.Context;
import android.text.format.DateFormat;

import com.tencent.mm.sdk.R;

import java.util.GregorianCalendar;

public class TimeUtil {
	public static final long MILLSECONDS_OF_SECOND = 1000;
	public static final long SECOND_OF_MINUTE = 60;
	public static final long MINUTE_OF_HOUR = 60;
	public static final long MILLSECONDS_OF_MINUTE = MILLSECONDS_OF_SECOND * SECOND_OF_MINUTE;
	public static final long MILLSECONDS_OF_HOUR = MILLSECONDS_OF_MINUTE * MINUTE_OF_HOUR;
	/**
	 * Works out to 86,400,000 milliseconds.
	 */
	public static final long MILLSECONDS_OF_DAY = MILLSECONDS_OF_HOUR * 24;
	
	/**
	 * The time is milliseconds since midnight, not an epoch time. For example, 14 hours gives the
	 * afternoon word, and exactly 13 hours also lands there because each bound is exclusive.
	 * Negative input returns an empty string.
	 */
	public static CharSequence formatPrefixInDay(Context context, long time){
		if(time < 0) return "";
		if(time < 6 * MILLSECONDS_OF_HOUR) {//凌晨 0 ~ 6
			return context.getString(R.string.fmt_dawn);
		}else if(time < 12 * MILLSECONDS_OF_HOUR) {//上午 6~12
			return context.getString(R.string.fmt_morning);
		}else if(time < 13 * MILLSECONDS_OF_HOUR) {//中午 12~13
			return context.getString(R.string.fmt_noon);
		}else if(time < 18 * MILLSECONDS_OF_HOUR) {//下午 13~18
			return context.getString(R.string.fmt_afternoon);
		}else {//晚上 18~24
			return context.getString(R.string.fmt_evening);
		}
	}
	/**
	 * Any time under one hour after the epoch is treated as unset and yields an empty string.
	 */
	public static CharSequence formatTimeInList(Context context, long time, boolean isShort){
		if(time < MILLSECONDS_OF_HOUR) return "";
		GregorianCalendar current = new GregorianCalendar();
		String result = "";
		// This is the offset from today's local midnight. For example, 09:30 today gives 9.5
		// hours, so the row shows the morning word followed by the clock time.
		long pasteday = time - new GregorianCalendar(current.get(GregorianCalendar.YEAR), current.get(GregorianCalendar.MONTH), current.get(GregorianCalendar.DATE)).getTimeInMillis();
		if(pasteday > 0 && pasteday <= MILLSECONDS_OF_DAY){
			result = result + formatPrefixInDay(context, pasteday) + DateFormat.format(context.getString(R.string.fmt_patime), time);
		}else if((pasteday = time - new GregorianCalendar(current.get(GregorianCalendar.YEAR), current.get(GregorianCalendar.MONTH), current.get(GregorianCalendar.DATE)).getTimeInMillis() + MILLSECONDS_OF_DAY) > 0
				&& pasteday <= MILLSECONDS_OF_DAY) {
			 if(isShort) result = context.getString(R.string.fmt_pre_yesterday) + " " + formatPrefixInDay(context, pasteday);
			 else result = context.getString(R.string.fmt_pre_yesterday) + " " + formatPrefixInDay(context, pasteday) + DateFormat.format(context.getString(R.string.fmt_patime), time);
		}else{
			GregorianCalendar pastTime = new GregorianCalendar();
			pastTime.setTimeInMillis(time);
			
			// Week numbers repeat every year, and the last days of December can be week 1 as early
			// January is, so the year must match and the times be less than a week apart too; the
			// week start follows the default locale.
			if(current.get(GregorianCalendar.YEAR) == pastTime.get(GregorianCalendar.YEAR) && current.get(GregorianCalendar.WEEK_OF_YEAR) == pastTime.get(GregorianCalendar.WEEK_OF_YEAR)
					&& Math.abs(current.getTimeInMillis() - time) < 7 * MILLSECONDS_OF_DAY){
				// HOUR_OF_DAY times one hour rounds the time down to the whole hour, which is
				// enough to choose the day-part word.
				result = result + DateFormat.format("E ", pastTime) + formatPrefixInDay(context, pastTime.get(GregorianCalendar.HOUR_OF_DAY) * MILLSECONDS_OF_HOUR);
				if(!isShort) result = result + DateFormat.format(context.getString(R.string.fmt_patime), time);
			}else if(current.get(GregorianCalendar.YEAR) == pastTime.get(GregorianCalendar.YEAR)){
				// In the long form, the day-part word is passed as a format argument into the
				// date-time pattern before DateFormat fills in the date.
				if(isShort)result = result + DateFormat.format(context.getString(R.string.fmt_date), time);
				else result = result + DateFormat.format(context.getString(
						R.string.fmt_datetime, formatPrefixInDay(context, pastTime.get(GregorianCalendar.HOUR_OF_DAY) * MILLSECONDS_OF_HOUR)).toString(), time);
			}else{
				// Any earlier year, or a time past today's end, falls through to the formats that
				// include the year.
				if(isShort)result = result + DateFormat.format(context.getString(R.string.fmt_longdate), time);
				else result = result + DateFormat.format(
						context.getString(R.string.fmt_longtime, formatPrefixInDay(context, pastTime.get(GregorianCalendar.HOUR_OF_DAY) * MILLSECONDS_OF_HOUR)).toString(), time);
			}
		}
		return result;
	}
}
