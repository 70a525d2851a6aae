/*
 * JBoss service that schedules the external-user cleanup task on a java.util.Timer. Start time and
 * interval come from attribute setters, which must run before startService because it reads them
 * once; stopService cancels that timer.
 */
package com.cydavik.cc.bl.externaluser.service;

import com.cydavik.cc.bl.externaluser.objects.FilterExternalUsersTask;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.jboss.system.ServiceMBeanSupport;

public class ExternalUsersService extends ServiceMBeanSupport implements
ExternalUsersServiceMBean {
    private int startHour;
    private int startMinute;
    private int startSecond;
    private String intervalBetweenExecutions;
    private long realIntervalBetweenExecutions;
    private Timer timer;
    
    public ExternalUsersService() {
        super();
    }
    
    public void startService() throws Exception {
        log.debug("Starting ExternalUsersService");
        Calendar nowCalendar = new GregorianCalendar();
        // First run is today at the configured hour, minute and second. If that time has already
        // passed, Timer runs the task at once and then catches up any periods missed since then in
        // rapid succession.
        Date startTime = new GregorianCalendar(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH), startHour, startMinute, startSecond).getTime();
        TimerTask filterExternalUsersTask = new FilterExternalUsersTask();
        timer = new Timer();
        // A zero interval, left if setIntervalBetweenExecutions was never called, makes
        // scheduleAtFixedRate throw IllegalArgumentException.
        timer.scheduleAtFixedRate(filterExternalUsersTask, startTime, realIntervalBetweenExecutions);        
    }
    
    public void stopService() {
        log.debug("Stopping ExternalUsersService");
        this.timer.cancel();
        this.timer = null;
    }  
    
    public String getIntervalBetweenExecutions() {
        return intervalBetweenExecutions;
    }
    /**
     * The last character is the unit and the rest the count: "12h" becomes 12*3600*1000 =
     * 43,200,000 ms, "30m" 1,800,000 ms, "45s" 45,000 ms. Any other unit, or a count that does not
     * parse, falls back to one day, 86,400,000 ms; the original text is kept for the getter either
     * way.
     */
    public void setIntervalBetweenExecutions(String newIntervalBetweenExecutions) {
        int length = newIntervalBetweenExecutions.length();
        String timeUnit = newIntervalBetweenExecutions.substring(length - 1, length);
        String realInterval = newIntervalBetweenExecutions.substring(0, length - 1);
        long interval;
        try {
            if (timeUnit.equals("h")) {
                interval = (Integer.parseInt(realInterval)) * 60 * 60 * 1000;
            } else if (timeUnit.equals("m")) {
                interval = (Integer.parseInt(realInterval)) * 60 * 1000;
            } else if (timeUnit.equals("s")) {
                interval = (Integer.parseInt(realInterval)) * 1000;
            } else {
                interval = 24 * 60 * 60 * 1000;    
            }
        } catch (Exception e) {
            interval = 24 * 60 * 60 * 1000;            
        }
        realIntervalBetweenExecutions = interval;
        this.intervalBetweenExecutions = newIntervalBetweenExecutions;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int newStartHour) {
        this.startHour = newStartHour;
    }    
    
    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int newStartMinute) {
        this.startMinute = newStartMinute;
    }
    
    public int getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(int newStartSecond) {
        this.startSecond = newStartSecond;
    }
}
