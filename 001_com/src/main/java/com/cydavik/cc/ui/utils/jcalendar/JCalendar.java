/*
 * Combines a date chooser and a time chooser in one panel and merges their values into one
 * Calendar. Only layout policy 2 sets a BorderLayout with the date chooser in the center and the
 * time chooser to the east; any other value builds both choosers but adds neither. getCalendar
 * takes the clock fields from the time chooser and the date fields from the date chooser, and
 * setCalendar splits a Calendar back into those two parts.
 */
package com.cydavik.cc.ui.utils.jcalendar;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.objects.Clock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Calendar;

import javax.swing.JPanel;

public class JCalendar extends JPanel {

	private CCContext ctx;

	private JDateChooser dateChooser;
	private JTimeChooser timeChooser;
	public static final int BORDER_LAYOUT_WITH_CENTER_DATE_CHOOSER_AND_EAST_TIME_CHOOSER = 2;
	public JCalendar(CCContext ctx, int layoutPolicy,Clock clock) {
		super();

		this.ctx = ctx;

		if (layoutPolicy == BORDER_LAYOUT_WITH_CENTER_DATE_CHOOSER_AND_EAST_TIME_CHOOSER) {
			setLayout(new BorderLayout());
		}

		initComponents(layoutPolicy,clock);
	}

	private void initComponents(int layoutPolicy,Clock clock) {
		dateChooser = new JDateChooser(ctx);
		timeChooser = new JTimeChooser(ctx,clock);
		if (layoutPolicy == BORDER_LAYOUT_WITH_CENTER_DATE_CHOOSER_AND_EAST_TIME_CHOOSER) {
			add(dateChooser, BorderLayout.CENTER);
			add(timeChooser, BorderLayout.EAST);
		}

	}

	public Calendar getCalendar() {
		Calendar dateCalendar = dateChooser.getCalendar();
		Calendar timeCalendar = timeChooser.getCalendar();

		// Starts from the current instant, so milliseconds are not reset. The zone is set before
		// any field so hour, minute and second are applied in the time chooser's zone; a date
		// chooser never given a date makes this method throw.
		Calendar curCalendar = Calendar.getInstance();
		curCalendar.setTimeZone(timeCalendar.getTimeZone());
		curCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
		curCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
		curCalendar.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));

		curCalendar.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
		curCalendar.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH));
		curCalendar.set(Calendar.DAY_OF_MONTH, dateCalendar.get(Calendar.DAY_OF_MONTH));

		return curCalendar;
	}

	public void setCalendar(Calendar cal) {
		// DATE is the same field as DAY_OF_MONTH; the month stays 0-based and the zone is passed
		// on by its ID.
		setCalendar(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
				cal.get(Calendar.SECOND), cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
				cal.getTimeZone().getID());
	}

	public void setCalendar(int hour, int minutes, int seconds, int year, int month, int day, String timeZone) {
		timeChooser.setCalendar(hour, minutes, seconds, timeZone);
		dateChooser.setCalendar(year, month, day);
	}

	public void clearAll() {
		dateChooser.clearAll();
	}

	public Dimension getMinimumSize() {
		Dimension dateSize = dateChooser.getMinimumSize();
		Dimension timeSize = timeChooser.getMinimumSize();

		// Sized for side-by-side placement: widths add and the taller height wins, so 200x150 and
		// 120x90 give 320x150.
		Dimension compSize = new Dimension();
		compSize.height = Math.max(dateSize.height, timeSize.height);
		compSize.width = dateSize.width + timeSize.width;

		return compSize;
	}

	public void setEnabledTimeZone(boolean b) {
		timeChooser.setEnabledTimeZone(b);
	}

}
