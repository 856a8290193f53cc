/*
 * Callback run for each day button that a calendar card creates.
 */
package com.calratro.gui.desktop.calendar;

import com.calratro.gui.desktop.button.INButton;

public abstract class INCalendarCardEvent {
     
     public abstract void onDayButtonAdd(INButton button, int day, int month, int year);
     
  
}
