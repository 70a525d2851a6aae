/*
 * Timer job that removes external users whose last login is more than one calendar month old. Each
 * run queries last-login times, collects the matching names, then deletes them one at a time with
 * a named query per user. Failures in either phase are logged and end that phase without
 * rethrowing, so nothing escapes run to the timer thread.
 */
package com.cydavik.cc.bl.externaluser.objects;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FilterExternalUsersTask extends TimerTask {
    
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    
    public void run() {
        Collection usersForDelete = getExternalUsersForDelete();
        deleteExternalUsers(usersForDelete);
    }
    
    private Collection getExternalUsersForDelete(){
        Collection usersForDelete = null;
        
        try {
            // Created before any query call, so the method never returns null even when the query
            // fails; on failure it holds only the names gathered before the exception.
            usersForDelete = new ArrayList();
            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult queryResult;
            queryResult = queryManager.executeQuery("GET_EXTERNAL_USERS_LAST_LOGIN_TIME");
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {  
                    QueryResultRow row = (QueryResultRow) i.next();
                    // A null lastLoginTime makes Calendar.setTime throw, which ends the scan
                    // through the catch block below.
                    Date lastLoginTime = (Date) row.getColumnValue("lastLoginTime");
                    String username = (String) row.getColumnValue("name");
                    if (isMoreThanMonthAgo(lastLoginTime)) {
                        usersForDelete.add(username);
                    }
                }
            }
        } catch (Exception e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(
                        CommandCenterJbossMessages.getString(
                            "FilterExternalUsersTask.LOG_UNABLE_TO_GET_EXTERNAL_USERS") +
                            e.getMessage(), e);
            }
        }
        
        return usersForDelete;
    }    
    
    /**
     * Adds one month to the login time and checks whether that moment has already passed. For a
     * login on 31 January, Calendar clamps the result to the end of February, so the user
     * qualifies only after that; a result equal to now is not before it and gives false.
     */
    private boolean isMoreThanMonthAgo(Date date){
        Calendar now = new GregorianCalendar();
        Calendar dateCalendar = new GregorianCalendar();
        dateCalendar.setTime(date);
        dateCalendar.add(Calendar.MONTH, 1);
        if(dateCalendar.before(now)){
            return true;
        }
        return false;
    }
    
    private void deleteExternalUsers(Collection usersForDelete){
        try {
            Map queryParams = null;
            QueryManager queryManager = BeanHelper.getQueryManager();
            // The first failed delete stops the loop, and the remaining names are found again by
            // the next run's query.
            Iterator i = usersForDelete.iterator();
            while (i.hasNext()) {
                queryParams = new HashMap();
                String username = (String) i.next(); 
                queryParams.put("name", username);
                queryManager.executeQuery("DELETE_USER", queryParams);
            }
        } catch (Exception e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(
                        CommandCenterJbossMessages.getString(
                            "FilterExternalUsersTask.LOG_UNABLE_TO_DELETE_EXTERNAL_USERS") +
                            e.getMessage(), e);
            }
        }
    }
}
