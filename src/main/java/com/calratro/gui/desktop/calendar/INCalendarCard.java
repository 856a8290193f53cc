/*
 * Builds a one-month calendar as nested panels. The constructor stores a timestamp, an optional
 * handler and a cell size, then initCalendar creates a grid panel; printCalendarMonthYear moves
 * the timestamp to the first of its month, and printCalendar lays out a weekday header row and
 * then one button cell per day. Cells before and after the month are filled in grey with days from
 * the previous and next month. Each button gets HTML text sized to the cell, and the handler, when
 * present, is called once per button with its day, month and year. The shared color field carries
 * the background choice from printCalendar into createButton.
 */
package com.calratro.gui.desktop.calendar;

import com.calratro.gui.desktop.base.INComponentDirection;
import com.calratro.gui.desktop.base.INComponentLayout;
import com.calratro.gui.desktop.button.INButton;
import com.calratro.gui.desktop.label.INLabel;
import com.calratro.gui.desktop.panel.INPanel;
import com.calratro.util.INConsole;

import java.awt.Dimension;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class INCalendarCard extends INPanel {

    private INCalendarCardEvent event         = null;
    /**
     * Set by printCalendarMonthYear to the first day of the shown month, then read by
     * printCalendar for that month and its neighbours.
     */
    private Calendar            cal;
    private Dimension           dayDim        = new Dimension(100, 100);
    private long                currentDate   = 0;
    /**
     * Background for the next button created; printCalendar switches it to grey for days outside
     * the month and back to white afterwards.
     */
    private String              color         = "#FFFFFF";

    public long getCurrentDate() {
        return currentDate;
    }

    /**
     * Only stores the value; the grid already built in the constructor is not rebuilt.
     */
    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }
    

    public INCalendarCard(long currentDate, INCalendarCardEvent evt, Dimension dayDim) {
        this.currentDate = currentDate;
        this.event = evt;
        this.dayDim = dayDim;
        initCalendar();
    }

    public void initCalendar() {


        this.setComponentName("INPanel");
        this.setComponentLayout(INComponentLayout.VERTICAL_GRID);
        // The card is sized 1000 by 1000 whatever dayDim is.
        this.setDimension(1000, 1000);

        INPanel calendarPanel = new INPanel(INComponentLayout.HORIZONTAL_GRID);
        calendarPanel.setComponentDirection(INComponentDirection.CENTER);
        calendarPanel.setPadding(1);

        printCalendarMonthYear(calendarPanel);
        AddComponents(calendarPanel);

    }

    private void printCalendarMonthYear(INPanel calendarPanel) {

        cal = Calendar.getInstance();
        cal.setTimeInMillis(this.currentDate);

        Date           date       = cal.getTime();
        // Converts the timestamp to a local date in the system default time zone.
        LocalDate      localDate  = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        cal = new Calendar.Builder().setDate(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth())
                .build();

        int            month      = localDate.getMonthValue();
        int            year       = localDate.getYear();

        // Clearing drops the time fields, so the calendar holds midnight on day 1; month - 1 turns
        // the 1-based LocalDate month into Calendar's 0-based month, so month 3 becomes field
        // value 2.
        cal.clear();
        cal.set(year, month - 1, 1);

        // Logs the month name in Italian and the year to the console; this has no effect on the
        // grid.
        INConsole.println(cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ITALY) + " "
                + cal.get(Calendar.YEAR));

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 below gives 0 for
        // Sunday up to 6 for Saturday, which printCalendar maps onto a Monday-first week.
        int firstWeekdayOfMonth = cal.get(Calendar.DAY_OF_WEEK);
        int numberOfMonthDays   = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        printCalendar(numberOfMonthDays, firstWeekdayOfMonth - 1, calendarPanel);

    }

    private void printCalendar(int numberOfMonthDays, int firstWeekdayOfMonth, INPanel calendarPanel) {

        // Header letters for a Monday-first week; the header fills row 0, so day cells start at
        // row 1.
        String[] week       = {"L", " M ", "M", "G", " V ", "S", "D"};
        int      weekdayIndex = 0;
        int      rowDay     = 0;

        for (int i = 0; i < 7; i++) {

            // Places each letter at column i of row 0, as wide as one day cell.
            INLabel txt = (INLabel) calendarPanel.AddNewComponentInGrid(INLabel.class, "label_" + week[i], i, 0);
            txt.setText(week[i]);
            txt.setWidth(dayDim.width);

        }

        rowDay++;

        // Sunday arrives as 0 and becomes 7, so the leading cell count, firstWeekdayOfMonth - 1,
        // runs from 0 for a month starting on Monday to 6 for one starting on Sunday.
        if (firstWeekdayOfMonth == 0)
            firstWeekdayOfMonth = 7;

        Calendar beforeMonth     = Calendar.getInstance();
        beforeMonth.setTimeInMillis(cal.getTimeInMillis());
        // A copy of the first of the month moved back one month, used to find how many days the
        // previous month has.
        beforeMonth.add(Calendar.MONTH, -1);
        int      daybeforeMonth  = beforeMonth.getActualMaximum(Calendar.DAY_OF_MONTH);

        // fill the cells before the first day with the last days of the previous month
        for (int day = 1; day < firstWeekdayOfMonth; day++) {

            color = "#c9c9c9";

            // Leading cells count up to the previous month's last day: with 31 days there and
            // firstWeekdayOfMonth 4, day runs 1 to 3 and the cells show 29, 30 and 31.
            INPanel panel = (INPanel) calendarPanel.AddNewComponentInGrid(INPanel.class,
                    "blank_panel_" + (daybeforeMonth - (firstWeekdayOfMonth - 1 - day)), weekdayIndex, rowDay);
            panel.setDimension(dayDim);
            panel.setComponentDirection(INComponentDirection.CENTER);
            createButton(panel, beforeMonth, daybeforeMonth - (firstWeekdayOfMonth - 1 - day));

            weekdayIndex++;

        }

        color = "#FFFFFF";
        
        // weekdayIndex continues from the leading cells and wraps to 0 on a new row after column
        // 6.
        for (int day = 1; day <= numberOfMonthDays; day++) {


            INPanel panel = (INPanel) calendarPanel.AddNewComponentInGrid(INPanel.class, "panel_" + day, weekdayIndex, rowDay);
            panel.setComponentDirection(INComponentDirection.CENTER);
            
            panel.setDimension(dayDim);
            panel.setBackgroundColor("#969696");

            createButton(panel, cal, day);

            if (++weekdayIndex == 7) {
                weekdayIndex = 0;
                rowDay++;
            }

        }

        Calendar afterMonth     = Calendar.getInstance();
        afterMonth.setTimeInMillis(cal.getTimeInMillis());
        afterMonth.add(Calendar.MONTH, 1);

        int day = 1;

        // Runs only when the last row is partly filled; if the month ended in column 6,
        // weekdayIndex is 0 and no trailing cells are added, otherwise days 1, 2 and so on of the
        // next month fill up to column 6.
        while (weekdayIndex > 0 && weekdayIndex < 7) {

            color = "#c9c9c9";

            INPanel panel = (INPanel) calendarPanel.AddNewComponentInGrid(INPanel.class, "blank_panel_" + (day), weekdayIndex, rowDay);
            panel.setDimension(dayDim);
            panel.setComponentDirection(INComponentDirection.CENTER);
            
            createButton(panel, afterMonth, day);

            weekdayIndex++;
            day++;

        }

        // Resets the shared color so any later button defaults to white.
        color = "#FFFFFF";

    }

    /**
     * Puts the button at cell 0,0 of the day panel and colors it from the color field. Month and
     * year for the handler come from the calendar argument, so leading and trailing days report
     * the neighbouring month. Calendar.MONTH is 0-based, so January reaches the handler as 0.
     */
    private void createButton(INPanel panel, Calendar calendar, int day) {

        INButton button = (INButton) panel.AddNewComponentInGrid(INButton.class, "button_" + day, 0, 0);

        button.setBackgroundColor(color);
        button.setText(String.valueOf(day));
        button.setPadding(5);
        
        // The inner HTML button is sized to dayDim in pixels so it fills the cell the caller
        // chose.
        String innerHtmlText ="<html>\n" + 
        		"<head>\n" + 
        		"<style>\n" + 
        		".button {\n" + 
        		"  height: "+dayDim.height + "px; \n" + 
        		"  width: " + dayDim.width +  "px; \n" + 
        		"  border: none;\n" + 
        		"  color: white;\n" + 
        		"  padding: 0px 0px;\n" + 
        		"  text-align: center;\n" + 
        		"  text-decoration: none;\n" + 
        		"  display: inline-block;\n" + 
        		"  font-size: 10px;\n" + 
        		"  margin: 0px 0px;\n" + 
        		"  transition-duration: 0.4s;\n" + 
        		"  cursor: pointer;\n" + 
        		"}\n" + 
        		".button2 {\n" + 
        		"  background-color: white; \n" + 
        		"  color: black; \n" + 
        		"  border: 2px solid #008CBA;\n" + 
        		"}\n" + 
        		"\n" + 
        		"</style>\n" + 
        		"</head>\n" + 
        		"<body>\n" + 
        		"\n" + 
        		"<button class=\"button button2\">"+day+"</button>\n" + 
        		"\n" + 
        		"</body>\n" + 
        		"</html>";
      
        
        button.setHtmlText(innerHtmlText);
        button.setPadding(1);
                
        if (event != null)
            event.onDayButtonAdd(button, day, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));

    }

}
