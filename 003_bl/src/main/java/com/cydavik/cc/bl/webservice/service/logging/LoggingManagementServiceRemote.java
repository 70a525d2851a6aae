/*
 * EJB remote view of the log reporting service: running a report, paging through its records and
 * deleting it, each for a named user. Each call may also fail with LoggingManagementException.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException;
import com.cydavik.cc.bl.webservice.service.logging.objects.ReportData;
import com.cydavik.cc.bl.webservice.service.logging.objects.ReportRecord;

import java.rmi.RemoteException;
import java.util.Calendar;

import javax.ejb.EJBObject;

public interface LoggingManagementServiceRemote extends EJBObject
{
    /**
     * In this view the filters come in the order report type, category, severity, source, before
     * the record cap.
     */
    public ReportData runReport (String userName,
                                 Calendar firstDate,
                                 Calendar lastDate,
                                 String reportType,
                                 String category,
                                 String severity,                   
                                 String source,
                                 Integer maxRecords)
        throws RemoteException, LoggingManagementException;
    
    /**
     * firstRecord and lastRecord select which records of the report named by reportID are
     * returned.
     */
    public ReportRecord[] getReportRecords (String userName,
                                            String reportID,
                                            Integer firstRecord,
                                            Integer lastRecord)
        throws RemoteException, LoggingManagementException;
    
    public boolean deleteReport (String userName,
                                 String reportID)
        throws RemoteException, LoggingManagementException;
}
