/*
 * Prints console lines prefixed with the current date and time, formatted by the caller's patterns
 * or by day/month/year and 24-hour defaults.
 */
package com.calratro.util;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INConsole 
{
	public static void println(String text,String date_format,String time_format)
    {
        try
        {
            Calendar cal = Calendar.getInstance();
        	Format format=new SimpleDateFormat(date_format);
        	Format time_for=new SimpleDateFormat(time_format);
        	cal.getTimeInMillis();
        	String dateStr = format.format(cal.getTime());
        	String timeStr = time_for.format(cal.getTime());
        	
        	System.out.println(dateStr+" "+timeStr+" "+text);
        }
        catch(Exception e)
        {	     	        	
      		// A bad pattern makes SimpleDateFormat throw, and the error is logged and nothing is
      		// printed.
      		Logger.getLogger(INConsole.class.getName()).log(Level.SEVERE, null, e);
        }
    }	
	
    public static void println(String text)
    {
      println(text,"dd/MM/yyyy","HH:mm:ss");
    }	
	
}
