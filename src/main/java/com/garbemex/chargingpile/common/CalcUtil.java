/*
 * Formatting helpers for times and numbers, plus a station-list sort. The rounding helpers format
 * a number with a Locale.US DecimalFormat and parse the text back into a Double. getFriendlyTime
 * turns a yyyy-MM-dd HH:mm:ss timestamp into an elapsed-time label.
 */
package com.garbemex.chargingpile.common;

import com.garbemex.chargingpile.entity.ChgStationEntity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalcUtil {
	/**
	 * Locale.US symbols keep the decimal separator a '.', which Double.parseDouble in the helpers
	 * below needs. DecimalFormat rounds half-even by default.
	 */
	public static final DecimalFormat TWO_Decimal_FORMAT = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
	public static final DecimalFormat ONE_Decimal_FORMAT = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
	public static final DecimalFormat O_Decimal_FORMAT = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
	public static final SimpleDateFormat FRIEND_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat MAOPAO_FORMAT = new SimpleDateFormat("MM/dd HH:mm");
	public static final SimpleDateFormat DATA_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static String getFriendlyTime(String time){
		Date cur ;
		String s = time;
		try {
			// Each unit is floored from the one before it. For 2 h 5 min ago: second=7500,
			// minute=125, hour=2, day=0, so the hour label is used. Past 10 days it falls back to
			// the date, and text that fails to parse is returned unchanged.
			cur = DATA_FORMAT.parse(time);
			long last = cur.getTime();
			long now = Calendar.getInstance().getTimeInMillis();
			long second = (now - last)/1000;
			long minute = second/60;
			if(minute == 0){
				s = second+"秒前";
			}else {
				long hour = minute / 60;
				if(hour == 0){
					s = minute+"分钟前";
				}else {
					long day = hour/24 ;
					if(day == 0){
						s = hour+"小时前";
					}
					else if(day<=10){
						s = day+"天前";
					}else {
						s  = FRIEND_FORMAT.format(cur);
					}
				}
			}
		} catch (ParseException e) {
		}
		return s;
	}
	
	/** 日期转换 */
	public static String formatDate(long time,DateFormat format) {
		Date date = new Date(time);
		return format.format(date);
	}
	
	/** 保留两位小数  */
	public static Double twoDecimal(Double number){
		if(number == null)return null;
		return Double.parseDouble(TWO_Decimal_FORMAT.format(number));
	}
	
	public static Double ODecimal_FORMAT(Double number){
		if(number == null)return null;
		// Half-even rounding applies here, so 2.5 formats as "2" and comes back as 2.0.
		return Double.parseDouble(O_Decimal_FORMAT.format(number));
	}
	
	public static Double oneDecimal(Double number){
		if (number == null) return null;
		// The "#.0" pattern drops the leading zero, so 0.25 becomes ".2", which parseDouble still
		// reads as 0.2.
		return Double.parseDouble(ONE_Decimal_FORMAT.format(number));
	}
	
	public static String getNoNullStr(String str){
		return str == null? "":str;
	}
	
	public static List<ChgStationEntity> sortStation(List<ChgStationEntity> lists,ComparatorStationModel order) {
		// Sorts the given list in place and returns that same instance.
		Collections.sort(lists,order);
		return lists;
	}
}
