/*
 * Formats the current time, or a given time, as text using the caller's date and time patterns,
 * with date and time joined by a space.
 */
package com.calratro.util;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INDateUtility 
{
		
	public static String getDateTimeNow(String date_format,String time_format)
    {
		return getDateTimeNow(date_format, time_format, System.currentTimeMillis());		
	}
	
	/**
	 * tempo is milliseconds since the epoch, shown in the default time zone. Example: tempo 0 with
	 * "dd/MM/yyyy" and "HH:mm" gives "01/01/1970 00:00" in a UTC zone.
	 */
	public static String getDateTimeNow(String date_format,String time_format,long tempo)
    {
		try
        {
            Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(tempo);
        	Format format=new SimpleDateFormat(date_format);
        	Format time_for=new SimpleDateFormat(time_format);
        	String dateStr = format.format(cal.getTime());
        	String timeStr = time_for.format(cal.getTime());
        	
        	return dateStr+" "+timeStr;
        }
        catch(Exception e)
        {	     	        	
      		Logger.getLogger(INConsole.class.getName()).log(Level.SEVERE, null, e);
      		// On failure, such as an invalid pattern, the literal text "null" comes back, not a
      		// null reference, so callers cannot tell it apart by a null check.
      		return "null";
        }
		
	}
	
	public static String getDateNow(String date_format)
    {
		try
        {
            Calendar cal = Calendar.getInstance();
        	Format format=new SimpleDateFormat(date_format);
        	cal.getTimeInMillis();
        	String dateStr = format.format(cal.getTime());
  
        	return dateStr;
        }
        catch(Exception e)
        {	     	        	
      		Logger.getLogger(INConsole.class.getName()).log(Level.SEVERE, null, e);
      		// Same failure contract as getDateTimeNow: the error is logged and the text "null" is
      		// returned.
      		return "null";
        }
		
	}
	
	public static String getTimeNow(String time_format)
    {
		try
        {
            Calendar cal = Calendar.getInstance();
        	Format time_for=new SimpleDateFormat(time_format);
        	cal.getTimeInMillis();
        	String timeStr = time_for.format(cal.getTime());
        	
        	return timeStr;
        }
        catch(Exception e)
        {	     	        	
      		Logger.getLogger(INConsole.class.getName()).log(Level.SEVERE, null, e);
      		return "null";
        }
		
	}
	
}
