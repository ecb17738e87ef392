/*
 * Formats millisecond timestamps, choosing a pattern by how close the time is to now in calendar
 * terms.
 */
package com.quanelia.youshi.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time,String pattern){
        // A new formatter per call, using the default locale and time zone.
        DateFormat df = new SimpleDateFormat(pattern);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return df.format(c.getTime());
    }

    /**
     * Compares year, then month, then day of month against now: a time in this month but on
     * another day uses sameMonthPattern, and a different year uses diffYearPattern whatever the
     * month. Future times follow the same rules.
     */
    public static String formatRelativeTime(long time,String sameDayPattern,String sameMonthPattern,String sameYearPattern, String diffYearPattern){
        Date date = new Date(time);
        Date now = new Date(System.currentTimeMillis());
        if(date.getYear()!=now.getYear()){
            return formatTime(date.getTime(),diffYearPattern);
        }else{
            if(date.getMonth()!=now.getMonth()){
                return formatTime(date.getTime(),sameYearPattern);
            }else{
                if(date.getDate()!=now.getDate()){
                    return formatTime(date.getTime(), sameMonthPattern);
                }else{
                    return formatTime(date.getTime(), sameDayPattern );
                }
            }
        }
    }

}
