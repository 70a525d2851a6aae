/*
 * Remote web service contract for log reports. runReport builds a report over a date range and a
 * set of filters and returns its ID, total record count and records. getReportRecords fetches a
 * range of records of a report by its ID, and deleteReport discards a report, each on behalf of a
 * named user.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException;
import com.cydavik.cc.bl.webservice.service.logging.objects.ReportData;
import com.cydavik.cc.bl.webservice.service.logging.objects.ReportRecord;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;

public interface LoggingManagementService extends Remote
{
    /**
     * Filters arrive in the order category, report type, source, severity, followed by a cap on
     * the number of returned records.
     */
    public ReportData runReport (String userName,
                                 Calendar firstDate,
                                 Calendar lastDate,
                                 String category,
                                 String reportType,
                                 String source,
                                 String severity,
                                 Integer maxRecords)
        throws RemoteException, LoggingManagementException;
    
    public ReportRecord[] getReportRecords (String userName,
                                            String reportID,
                                            Integer firstRecord,
                                            Integer lastRecord)
        throws RemoteException, LoggingManagementException;
    
    public boolean deleteReport (String userName,
                                 String reportID)
        throws RemoteException, LoggingManagementException;
}
