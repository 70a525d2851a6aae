/*
 * Keeps its own Calendar that a Swing Timer advances by one second per tick, and tells time-pass
 * listeners, grouped by TimeMeasure, when a second, minute or hour has passed. State listeners
 * hear about start, stop and adjustTime. start must run before stop or adjustTime, because the
 * timer is only created there. Listeners get the live calendar, while getTime hands out a clone.
 */
package com.cydavik.cc.ui.utils.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Timer;

public class Clock implements ActionListener {

    /**
     * Maps each TimeMeasure to the list of TimePassListeners registered for it, in registration
     * order.
     */
    private Map mapTimePassListeners = new HashMap();

    private List lstClockStateListeners = new ArrayList();

    public Clock(Calendar calendar) {
        this.calendar = calendar;
    }

    private Calendar calendar;

    /**
     * Null until start is called; javax.swing.Timer delivers its ticks on the Swing event thread.
     */
    private Timer timer;

    public void start() {
        timer = new Timer(1000, this);
        timer.start();
        fireClockStarted();
    }

    public void stop() {
        timer.stop();
        fireClockStopped();
    }

    public void adjustTime(Calendar newTime) {
        // Cloned so later changes by the caller do not move this clock.
        calendar = (Calendar) newTime.clone();
        if (timer.isRunning()) {
            // restart drops any pending tick, so the next one comes a full second after the
            // adjustment.
            timer.restart();
        }
        fireTimeAdjusted();
    }

    /**
     * Fires SECOND every tick, then MINUTE when the seconds wrap to 0, and HOUR when the minutes
     * are also 0. For example, 10:59:59 plus one second gives 11:00:00 and fires all three in that
     * order. Only these three measures are ever fired.
     */
    public void actionPerformed(ActionEvent e) {
        calendar.add(Calendar.SECOND, 1);
        fireTimePass(TimeMeasure.SECOND);
        int seconds = calendar.get(Calendar.SECOND);
        if (seconds == 0) {
            fireTimePass(TimeMeasure.MINUTE);
            int minutes = calendar.get(Calendar.MINUTE);
            if (minutes == 0) {
                fireTimePass(TimeMeasure.HOUR);
            }
        }
    }

    private void fireTimeAdjusted() {
        Iterator iter = lstClockStateListeners.iterator();
        while (iter.hasNext()) {
            ClockStateListener listener = (ClockStateListener) iter.next();
            listener.timeAdjusted(calendar);
        }
    }

    private void fireClockStarted() {
        Iterator iter = lstClockStateListeners.iterator();
        while (iter.hasNext()) {
            ClockStateListener listener = (ClockStateListener) iter.next();
            listener.clockStarted();
        }
    }

    private void fireClockStopped() {
        Iterator iter = lstClockStateListeners.iterator();
        while (iter.hasNext()) {
            ClockStateListener listener = (ClockStateListener) iter.next();
            listener.clockStopped();
        }
    }

    private void fireTimePass(TimeMeasure timeMeasure) {
        // Listeners under a measure not passed here are never called, and a measure with no
        // registered list gives no calls.
        Set listenersTypes = mapTimePassListeners.keySet();
        Iterator iter = listenersTypes.iterator();
        while (iter.hasNext()) {
            TimeMeasure tmpTimeMeasure = (TimeMeasure) iter.next();
            if (timeMeasure.equals(tmpTimeMeasure)) {
                List lstListeners = (List) mapTimePassListeners.get(timeMeasure);
                if (lstListeners != null) {
                    Iterator iterator = lstListeners.iterator();
                    while (iterator.hasNext()) {
                        TimePassListener timePassListener = (TimePassListener) iterator.next();
                        timePassListener.timePassed(calendar);
                    }
                }
            }
        }
    }

    public void addTimePassListener(TimePassListener timePassListener, TimeMeasure timeMeasure) {
        // The list for a measure is created on first use; the same listener added twice is called
        // twice.
        List lstListeners = (List) mapTimePassListeners.get(timeMeasure);
        if (lstListeners == null) {
            lstListeners = new ArrayList();
            mapTimePassListeners.put(timeMeasure, lstListeners);
        }
        lstListeners.add(timePassListener);
    }

    public void addClockStateListener(ClockStateListener clockStateListener) {
        lstClockStateListeners.add(clockStateListener);
    }

    /**
     * @return Time stored in internal Clock calendar
     */
    public Calendar getTime() {
        return (Calendar) calendar.clone();
    }

    /**
     * Classes interested in changes in clock state can implement this interface.
     * 
     */
    public interface ClockStateListener {
        // Time adjusted by jumping time by certain ammount
        // (e.g. when user selects new time for clock)
        void timeAdjusted(Calendar newTime);

        // clock has been stopped.
        void clockStopped();

        // clock has been started.
        void clockStarted();
    }

    public interface TimePassListener {

        public void timePassed(Calendar time);
    }

}
