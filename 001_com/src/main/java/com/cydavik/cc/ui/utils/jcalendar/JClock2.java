/*
 * A label that shows a Clock's time as text and refreshes it when the clock reports time passing,
 * an adjustment or a start. Any null constructor argument is replaced with a default: a new Clock
 * on the current Calendar, an HH:mm:ss formatter or a one-second interval. One inner listener is
 * registered for both kinds of clock event and sends each into showTime, which formats the time
 * and sets the text on the Swing event thread.
 */
package com.cydavik.cc.ui.utils.jcalendar;

import com.cydavik.cc.ui.utils.formatters.Formatter;
import com.cydavik.cc.ui.utils.formatters.SimpleCalendarFormatter;
import com.cydavik.cc.ui.utils.objects.Clock;
import com.cydavik.cc.ui.utils.objects.TimeMeasure;

import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class JClock2 extends JLabel {

	private Formatter calendarToStringFormatter;
	private TimeMeasure refreshInterval;
	private Clock coreClock;

	private String DEFAULT_TIME_FORMAT_PATTERN = "HH:mm:ss";
	private TimeMeasure DEFAULT_REFRESH_INTERVAL = TimeMeasure.SECOND;

	public JClock2() {
		this(null, null, null);
	}

	public JClock2(Clock coreClock, TimeMeasure refreshInterval, Formatter calendarToStringFormatter) {
		super();

		// The default fields are already set here, because instance initializers run after super()
		// and before this body.
		this.coreClock = coreClock;
		if (this.coreClock == null) {
			this.coreClock = new Clock(Calendar.getInstance());
		}

		this.calendarToStringFormatter = calendarToStringFormatter;
		if (this.calendarToStringFormatter == null) {
			this.calendarToStringFormatter = new SimpleCalendarFormatter(DEFAULT_TIME_FORMAT_PATTERN);
		}

		this.refreshInterval = refreshInterval;

		if (this.refreshInterval == null) {
			this.refreshInterval = DEFAULT_REFRESH_INTERVAL;
		}

		ClockListener clockListener = new ClockListener();
		this.coreClock.addTimePassListener(clockListener, this.refreshInterval);
		this.coreClock.addClockStateListener(clockListener);
	}

	private void showTime(final Calendar calendar) {

		final String strTime = (String) calendarToStringFormatter.format(calendar);

		// Clock events may arrive on another thread; formatting happens on the calling thread, but
		// setText is passed to the event dispatch thread, or runs directly when already on it.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					setText(strTime);
				}
			});
		} else {
			setText(strTime);
		}

	}

	private class ClockListener implements Clock.ClockStateListener, Clock.TimePassListener {

		public void timeAdjusted(Calendar time) {
			showTime(time);
		}

		public void clockStopped() {

		}

		public void clockStarted() {
			showTime(coreClock.getTime());
		}

		/**
		 * Fires at the refresh interval given at registration.
		 */
		public void timePassed(Calendar date) {
			showTime(date);
		}

	}

}
