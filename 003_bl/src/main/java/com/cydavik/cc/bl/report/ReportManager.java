package com.cydavik.cc.bl.report;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.objects.impl.report.GetNodeAssetReportCommand;
import com.cydavik.cc.bl.objects.dto.report.NOCSynchronizationFilterObject;
import com.cydavik.cc.bl.objects.dto.report.QueryPortReportParameters;
import com.cydavik.cc.bl.objects.dto.report.ReportFilter;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.log.AllLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.report.exceptions.ReportManagerException;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;

import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBException;

/**
 * Business interface for log queries, report storage and report data generation; every method
 * reports failures as ReportManagerException, some also as EJBException.
 */
public interface ReportManager {

    /**
     * This method returns all of the log records which match the specified LogRecord sample record. 
     * @param sessiondata Instance of CommandExecutorContext type object which contains session specific data.
     * @param sample The sample record queried for.
     * @param fromDate The earliest date to start the search from.
     * @param toDate The latest date to end the search from.
     * @param firstResult Integer indicating the first result to be included in the search results.
     * @param maxResults Integer indicating the maximum number of records to be included in the search results.
     * @param sortDirection sort direction of results is based on start date either ascending or descending
     * @return collection of LogRecord objects which match the sample record limited by the dates provided.
     * @throws ReportManagerException
     */
    @SuppressWarnings("unchecked")
	public Collection findLogRecordByAttributes (CommandExecutorContext sessiondata, LogRecord sample, Date fromDate, 
            Date toDate, int firstResult, int maxResults, int sortDirection) throws ReportManagerException ;
    
    /**
     * This method returns the number of log records which match the specified LogRecord sample record. 
     * @param sessiondata Instance of CommandExecutorContext type object which contains session specific data.
     * @param sample The sample record queried for.
     * @param fromDate The earliest date to start the search from.
     * @param toDate The latest date to end the search from.
     * @return number of LogRecord objects which match the sample record limited by the dates provided.
     * @throws ReportManagerException
     */
    public Long findLogRecordByAttributesCount (CommandExecutorContext sessiondata, LogRecord sample, Date fromDate, 
            Date toDate) throws ReportManagerException ;

    /**
     * Same contract as findLogRecordByAttributes but over AllLogRecord samples; firstResult and
     * maxResults page the results and sortDirection orders them by start date.
     */
    @SuppressWarnings("unchecked")
    public Collection findAllLogRecords (CommandExecutorContext sessiondata, AllLogRecord sample, Date fromDate, 
            Date toDate, int firstResult, int maxResults, int sortDirection) throws ReportManagerException,EJBException ;    

    /**
     * This method returns the number of AllLogRecord objects which match the specified AllLogRecord sample record. 
     * @param sessiondata Instance of CommandExecutorContext type object which contains session specific data.
     * @param sample The sample record queried for.
     * @param fromDate The earliest date to start the search from.
     * @param toDate The latest date to end the search from.
     * @return number of AllLogRecord objects which match the sample record limited by the dates provided.
     * @throws ReportManagerException
     * @throws EJBException
     */
    public Long findAllLogRecordsCount (CommandExecutorContext sessiondata, AllLogRecord sample, Date fromDate, 
            Date toDate) throws ReportManagerException, EJBException ;

    /**
     * This method returns all of the log connection records which match the specified LogRecord sample record. 
     * @param sessiondata Instance of CommandExecutorContext type object which contains session specific data.
     * @param sample The sample record
     * @param fromDateStart The earliest date to start the search from.
     * @param toDateStart The latest date to end the search from.
     * @param fromDateEnd The earliest date to start the search from.
     * @param toDateEnd The latest date to end the search from.
     * @param firstResult Integer indicating the first result to be included in the search results (row_from)
     * @param maxResults Integer indicating the maximum number of records to be included in the search results (row_to)
     * @param columnName Name of the column by which we are sorting the results.
     * @param sortDirection sort direction of results is based on start date either ascending or descending
     * @param caseSensitive boolean flag indicating if search for username should be case sensitive.
     * @return collection of LogRecord objects which match the sample record limited by the dates provided.
     * @throws ReportManagerException
     */
    @SuppressWarnings("unchecked")
	public Collection findProxyLogRecordByAttributes (CommandExecutorContext sessiondata, ConnectionLogRecord sample, 
            Date fromDateStart, Date toDateStart, Date fromDateEnd, Date toDateEnd, int firstResult, 
            int maxResults, int columnName, int sortDirection, boolean caseSensitive) 
            throws ReportManagerException;
    
    /**
     * Counts proxy log records for the same sample and session start range used by
     * findProxyLogRecordByAttributes; it takes no end-date range, so counts may differ from a
     * search that also limits session end.
     */
    public Long findProxyLogRecordNumberByAttributes(CommandExecutorContext sessiondata, ConnectionLogRecord sample,
            Date fromDateStart, Date toDateStart, int columnName, boolean caseSensitive) throws ReportManagerException ;
    
    /**
     * This method returns all NodeCreation log records based on fromDate, toDate, sortDirection, includeNodeDetails
     * @param sessiondata Instance of CommandExecutorContext type object which contains session specific data.
     * @param fromDate The earliest date to start the search from.
     * @param toDate The latest date to end the search from.
     * @param sortAscending sort result from oldest to newest
     * @param includeNodeDetails include node details or just nodeName
     * @return collection of LogRecord objects limited by the dates provided.
     */
    @SuppressWarnings("unchecked")
	public Collection findNodeCreationLogRecords (CommandExecutorContext sessiondata, 
			                                                 Date fromDate, 
            		                                         Date toDate,
            		                                         boolean sortAscending,
            		                                         boolean includeNodeDetails) 
            throws ReportManagerException;
    
    /**
     * deletes all LogRecord objects with matching the specified sample LogRecord sample.  
     * @param sessiondata Instance of CommandExecutorContext type object which contains session specific data.
     * @param sample The sample record
     * @param fromDate The earliest date to start the delete from.
     * @param toDate The latest date to end the delete from.
     * @throws ReportManagerException
     */
    public void deleteLogRecordByAttributes(CommandExecutorContext sessiondata, LogRecord sample, 
    		Date fromDate, Date toDate) throws ReportManagerException;

    /**
     * deletes all Proxy LogRecord objects with matching the specified sample LogRecord sample.  
     * @param sessiondata Instance of CommandExecutorContext type object which contains session specific data.
     * @param sample The sample record
     * @param sessionStartFrom The earliest date to start the delete from.
     * @param sessionStartTo The latest date to end the delete from.
     * @param sessionEndFrom The earliest date to start the delete from.
     * @param sessionEndTo The latest date to end the delete from.
     * @throws ReportManagerException
     */
    public void deleteProxyLogRecordByAttributes(CommandExecutorContext sessiondata, ConnectionLogRecord sample, 
    		Date sessionStartFrom, Date sessionStartTo, Date sessionEndFrom, Date sessionEndTo) throws ReportManagerException;
    
    /**
     * This method returns the primary keys of the unavailable appliances.
     * 
     * @param sessiondata Instance of CommandExecutorContext type object which contains session specific data.
     * @return collection of appliance primary keys.
     * @throws ReportManagerException
     */
    public Collection getUnavailableAppliancesPK (CommandExecutorContext sessiondata) throws ReportManagerException ;
    
    /**
     * This method saves a report into DB
     * @param report The report to save
     * @return long Id of the report
     */
    public Long addReport(Report report) throws ReportManagerException;
    
    /**
     * This method returns a report object with the PK=reportPK or null if no such report exists.
     * @param reportPK The PK of the report
     * @return Report object with the PK=reportPK or null if no such report exists.
     */
    public Report getReport(ReportPK reportPK) throws ReportManagerException;
    
    /**
     * This method returns a report object corresponding to the provided task PK or null if no such report exists.
     * @param taskPK the PK of the task
     * @return report object corresponding to the provided task PK or null if no such report exists.
     */
    public Report getReportByTaskPK(TaskPK taskPK) throws ReportManagerException ;
    
    
    /**
     * This method returns selected reports that match the filter .
     * @param filterObject The filterobject the selection is based on.
     * @return a collection of Report objects which match the provided filter, null if nothing available.
     */
    public Collection selectReportsByFilter (ReportFilter filterObject)
        throws ReportManagerException;
    
    /**
     * delete all reports that qualify for deletion
     * @return a collection of reports that were deleted
     * @throws ReportManagerException
     */
    public Collection deleteExpiredReports() throws ReportManagerException;
    
    /**
     * Deletes the given reports
     * @param reports  collection of Report objects which we want to delete
     * @return a collection of deleted reports, null if there are none.
     */
    public Collection deleteReports (Collection reports)
        throws ReportManagerException;
    
    /**
     * This method returns asset management report data for the given appliance type.
     * @param sessionData
     * @param type the appliance type the report is generated for
     * @param hierarchical true for hierarchial display
     * @param incDetails true to include detailed records
     * @return collection of AssetManagementReportData
     * @throws ReportManagerException
     */
    public Collection getAssetManagementReportData(
    		CommandExecutorContext sessionData,
    		ApplianceType type,
    		boolean hierarchical,
    		boolean incDetails
    		               ) throws ReportManagerException;
    
    /**
     * This method generates a user users/group report
     * @return a collection of UserGroupReportData
     * or null if there are no records found in the database
     * @throws ReportManagerException
     */
    public Collection getUserGroupReportData() throws ReportManagerException;
    
    /**
     * This method generates a node group report
     * @return a collection of NodeGroupReportData
     * or null if there are no records found in the database
     * @throws ReportManagerException
     */
    public Collection getNodeGroupReportData() throws ReportManagerException;
    
    /**
     * This method generates an appliance group report
     * @return a collection of ApplianceGroupReportData
     * or null if there are no records found in the database
     * @throws ReportManagerException
     */
    public Collection getApplianceGroupReportData()  throws ReportManagerException;
    
    /**
     * This method generates a NOC synchronization & health report
     * @param filter to be used when selecting data
     * @return a collection of NOC synchronization report records
     * @throws ReportManagerException
     */
    public Collection getNocSyncronizationReportData(NOCSynchronizationFilterObject filter) 
    throws ReportManagerException;

   /**
	    * This method generates a node asset report
	    * @param sessionData
	    * @param parameters the parameters of the node asset report
	    * @return a collection of node objects
	    * or null if there are no records found in the database
	    * @throws ReportManagerException
    */
    public Collection getNodeAssetReportData(
    		CommandExecutorContext sessionData,
            GetNodeAssetReportCommand.NodeAssetReportParameters parameters
                ) throws ReportManagerException;
    
    /**
     * Deletes all logs based on logRecord details like userName/IPAddress/etc.
     * @param logRecordMessageParameters - username/IP Address/Result
     * @param logRecordMessageCode - Logged in/out/Item Added to cart/Etc.. (messageCode matches a record in the database)
     * @throws QueryException
     */
    public void deleteLogRecordByMessageParametersAndMessageCode(String logRecordMessageParameters, MessageCode logRecordMessageCode) throws QueryException;

    /**
     * This method generates a node Availability report 
     * @param userName
     * @param includeListOfFailedNodes true to display the list of nodes that were unavailable
     * @return a collection of NodeAvailabilityReportData objects.
     * @throws ReportManagerException
     */
    public Collection generateNodeAvailabilityReport(String userName, boolean includeListOfFailedNodes)
    throws ReportManagerException;
    
    /**
     * This method generates an appliance Availability report
     * @param userName 
     * @param includeListOfFailedAppliances true to display the list of appliances that
     * were unavailable
     * @return a collection of ApplianceAvailabilityReportData objects.
     * @throws ReportManagerException
     */
    public Collection generateApplianceAvailabilityReport(String userName, boolean includeListOfFailedAppliances)
    throws ReportManagerException;

    /**
     * This method generates a query ports report
     * @param sessiondata Instance of CommandExecutorContext type object which contains session specific data.
     * @param parameters the parameters of the query ports report
     * @return a collection of QueryPortReportData objects.
     */
    public Collection generateQueryPortsReport(
            CommandExecutorContext sessiondata,
            QueryPortReportParameters parameters)
            throws ReportManagerException;

    /**
     * This method generates a summary of the results of a task that is
     * a firmware upgrade task. The return value contains one object per device
     * that is (or was) affected by the upgrade.
     */
    public Collection getParallelUpgradeTaskReportData(
            CommandExecutorContext sessiondata,
            TaskPK selectedTaskPK) throws ReportManagerException, EJBException;
    
    /**
     * Returns true if all sub-tasks of the specified parallel upgrade have
     * completed. 
     */
    public boolean isParallelUpgradeTaskCompleted(CommandExecutorContext sessiondata,
            TaskPK parallelUpgradePK) throws ReportManagerException, EJBException;
    
    /**
     * Counts the number of scheduled parallel upgrade tasks that
     * overlap the scheduled time period of the specified scheduled upgrade task.
     */
    public Long getOverlappingScheduledUpgradeTasksCount(CommandExecutorContext sessiondata,
            TaskPK upgPK, Long parallelUpgradeScheduleValueSet) 
        throws ReportManagerException, EJBException;

	/**
	 * Replaces the stored XML content of the report with the given id; the boolean tells the
	 * caller whether the update took place.
	 */
	boolean updateReportContent(Long reportId, StringBuffer xmlFileContent) throws ReportManagerException;

	/**
	 * This method generates a summary of the results of a task that is
	 * a restart devices task. The return value contains one pojo per device
	 * that is (or was) affected by the restart.
	 */
	public Collection getRestartDevicesTaskStatus(
            CommandExecutorContext sessiondata,
            TaskPK taskPK) throws ReportManagerException, EJBException;

	/** Keys of the ports the port monitor now holds busy / unavailable. */
	public Collection getBusyPortsPK();
	public Collection getInactivePortsPK();
    
}
