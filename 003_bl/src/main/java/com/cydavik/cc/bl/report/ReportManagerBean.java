/*
 * Serves report data as a session bean. It searches, counts and deletes log records, either
 * through stored database functions over its own JDBC connection or through named and dynamic
 * queries run by QueryManager. It stores, loads, filters and expires saved reports, and builds
 * report rows from query results combined with monitor state, appliance managers and helper
 * classes. Text filters from callers pass through getCorrectParamValue and then toPostreRegex, and
 * log language codes pass through getAvailableLanguageIsoCode. Several methods add the same set of
 * permission parameters (user, CONTROL and DENY levels, current time and day of week, system-user
 * flag), which the named queries use to limit rows to what the user may access. setSessionContext
 * must run before any method that uses the logger or monitor fields.
 */
package com.cydavik.cc.bl.report;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.appliance.security.objects.ApplianceSecurityFilter;
import com.cydavik.cc.bl.appliance.security.rule.objects.BinaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.UnaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.AppliancePropertyRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortApplicationNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortNumberRule;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.executor.impl.OperationCanceledException;
import com.cydavik.cc.bl.command.objects.impl.report.GetNodeAssetReportCommand;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceToApplianceGroupRelation;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.report.ApplianceAvailabilityReportObject;
import com.cydavik.cc.bl.objects.dto.report.AssetReportObject;
import com.cydavik.cc.bl.objects.dto.report.DevicesRestartStatusReportObject;
import com.cydavik.cc.bl.objects.dto.report.NOCSynchronizationFilterObject;
import com.cydavik.cc.bl.objects.dto.report.NOCSynchronizationReportObject;
import com.cydavik.cc.bl.objects.dto.report.NodeAvailabilityReportObject;
import com.cydavik.cc.bl.objects.dto.report.ParallelUpgradeStatusReportObject;
import com.cydavik.cc.bl.objects.dto.report.QueryPortReportParameters;
import com.cydavik.cc.bl.objects.dto.report.ReportFilter;
import com.cydavik.cc.bl.objects.dto.report.ReportViewData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.log.AllLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.bl.objects.persistable.log.NodeCreationLogRecod;
import com.cydavik.cc.bl.objects.persistable.log.ReportLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.pk.AllLogRecordPK;
import com.cydavik.cc.bl.objects.persistable.log.pk.ConnectionLogRecordPK;
import com.cydavik.cc.bl.objects.persistable.log.pk.LogRecordPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.report.exceptions.ReportManagerException;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.report.util.ApplianceGroupReportObject;
import com.cydavik.cc.bl.report.util.NodeAssetReportHelper;
import com.cydavik.cc.bl.report.util.NodeGroupReportObject;
import com.cydavik.cc.bl.report.util.QueryPortReportHelper;
import com.cydavik.cc.bl.report.util.UserGroupReportObject;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * SessionBean implementation of the ReportManager interface.
 */
public class ReportManagerBean implements SessionBean, ReportManager {
    private static final long serialVersionUID = -7795093057377493529L;

    /**
     * The container-supplied context, stored by setSessionContext and returned by
     * getSessionContext; nothing else in this class reads it.
     */
    private SessionContext mySessionCtx;
    
    /**
     * Used by the search and task-status methods. It is assigned in setSessionContext and
     * ejbActivate and set to null by ejbPassivate, so those methods rely on the bean being active.
     */
    protected Logger logger;

    /**
     * Captured once in setSessionContext and read only by getUnavailableAppliancesPK; the
     * availability and asset generators fetch their own monitor through BeanHelper instead.
     */
    protected CCMonitorExportObject monitor;

    /**
     * Counts the log records matched by the stored function get_log_messages_2_count. It binds the
     * same filter values as findLogRecordByAttributes, minus the start ID and paging arguments. It
     * opens its own JDBC connection outside QueryManager, and the finally block closes result set,
     * statement and connection in that order, ignoring close failures. from and to must be
     * non-null because their getTime() values become timestamps.
     */
    @Override
	public Long findLogRecordByAttributesCount(CommandExecutorContext ctx, LogRecord pattern, Date from, Date to)
        throws ReportManagerException {
        Connection                     conn         = null;
        CallableStatement              proc         = null;
        ResultSet                      resultSet    = null;
        Collection                     results      = null;

        String procQuery              = "select * from get_log_messages_2_count(?, ?, ?, ?, ?, ?, ?, ?, ? );";

        try {
            conn = BeanHelper.getDataSource().getConnection("ccuser", "DB_PASSWORD");                    
            proc = conn.prepareCall(procQuery);
            // When the pattern has no message, the function receives an empty string. A blank
            // message instead becomes null through getCorrectParamValue and toPostreRegex. The
            // other text fields go straight to null when absent.
            String message = "";
            
            if (pattern.getMessage() != null) {
                message = toPostreRegex(getCorrectParamValue(pattern.getMessage()));
            }
            
            proc.setString(1, message);
            // Username and host name are wildcard patterns; for example "adm*" reaches the
            // database as "^adm.*$".
            proc.setString(2, toPostreRegex(getCorrectParamValue(pattern.getUsername())));
            proc.setString(3, toPostreRegex(getCorrectParamValue(pattern.getUserHostName())));            
            // Logger name and level are bound verbatim, with no blank-to-null step and no wildcard
            // translation.
            proc.setString(4, pattern.getLoggerName());
            proc.setString(5, pattern.getLoggerLevel());
            proc.setTimestamp(6, new Timestamp(from.getTime()));
            proc.setTimestamp(7, new Timestamp(to.getTime()));
            // A null language code becomes "en"; any other code is cut back to the longest stored
            // prefix by getAvailableLanguageIsoCode.
            proc.setString(8, getAvailableLanguageIsoCode(pattern.getLanguageIsoCode()));
            proc.setObject(9, pattern.getSearchMessageType());

            resultSet = proc.executeQuery();

            // Only the first row is read, and its first column holds the count; the return value
            // is autoboxed to Long.
            resultSet.next();
            return resultSet.getLong(1);
        } catch (NamingException ne) {
            throw new ReportManagerException(ne);
        } catch (SQLException se) {
            throw new ReportManagerException(se);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    ;
                }
            }
            if (proc != null) {
                try {
                    proc.close();
                } catch (Exception e) {
                    ;
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    ;
                }
            }
        }
    }

    /**
     * Returns one page of log records as ReportLogRecord objects from get_log_messages_2. startId
     * is bound first, then the same filters as the count method, then startIndex and
     * resultSetCount as the paging pair, whose meaning is settled inside the database function.
     * Connection handling matches findLogRecordByAttributesCount.
     */
    @Override
	@SuppressWarnings("unchecked")
    public Collection findLogRecordByAttributes(CommandExecutorContext ctx,
                LogRecord pattern,
                Date from,
                Date to,
                int startIndex,
                int resultSetCount,
                int startId) throws ReportManagerException {
        Connection                     conn         = null;
        CallableStatement              proc         = null;
        ResultSet                      resultSet    = null;
        Collection                     results      = null;

        String procQuery              = "select * from get_log_messages_2(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

        try {
            conn = BeanHelper.getDataSource().getConnection("ccuser", "DB_PASSWORD");
            proc = conn.prepareCall(procQuery);

            proc.setInt(1, startId);

            String message = "";
            
            if (pattern.getMessage() != null) {
                message = toPostreRegex(getCorrectParamValue(pattern.getMessage()));
            }
            proc.setString(2, message);
            proc.setString(3, toPostreRegex(getCorrectParamValue(pattern.getUsername())));
            proc.setString(4, toPostreRegex(getCorrectParamValue(pattern.getUserHostName())));

            proc.setString(5, pattern.getLoggerName());
            proc.setString(6, pattern.getLoggerLevel());
            proc.setTimestamp(7, new Timestamp(from.getTime()));
            proc.setTimestamp(8, new Timestamp(to.getTime()));

            proc.setString(9, getAvailableLanguageIsoCode(pattern.getLanguageIsoCode()));

            // The paging pair is passed as received. Unlike findAllLogRecords, nothing is clamped
            // or decremented here, so a startIndex of -5 reaches the function as -5.
            proc.setInt(10, startIndex);
            proc.setInt(11, resultSetCount);

            proc.setObject(12, pattern.getSearchMessageType());

            resultSet = proc.executeQuery();

            results = new ArrayList();

            while(resultSet.next()) {
                ReportLogRecord logRecord = new ReportLogRecord();

                // Columns one to eight are read by position, so their order must match the
                // function's result columns. The count column is read by name.
                logRecord.setPrimaryKey(new LogRecordPK( new Integer(resultSet.getInt(1)) ));
                logRecord.setMessage(resultSet.getString(2));
                logRecord.setUsername(resultSet.getString(3));
                logRecord.setUserHostName(resultSet.getString(4));
                logRecord.setLoggerName(resultSet.getString(5));
                logRecord.setLoggerLevel(resultSet.getString(6));
                logRecord.setLogDate(resultSet.getTimestamp(7));
                logRecord.setResultMessageType(resultSet.getString(8));
                // The result_count value of each row is copied into that record as its result
                // size.
                logRecord.setResultSize(resultSet.getInt("result_count"));

                results.add(logRecord);
            }
            return results;
        } catch (NamingException ne) {
            throw new ReportManagerException(ne);
        } catch (SQLException se) {
            throw new ReportManagerException(se);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    ;
                }
            }
            if (proc != null) {
                try {
                    proc.close();
                } catch (Exception e) {
                    ;
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    ;
                }
            }
        }
    }

    /**
     * Counts records across all log kinds with the named query FIND_ALL_LOG_RECORDS_COUNT. The
     * parameter map has the same keys as in findAllLogRecords except startId, so the count and the
     * page query filter alike. It returns null when the query yields no rows.
     */
    @Override
	public Long findAllLogRecordsCount(CommandExecutorContext ctx, AllLogRecord pattern, Date fromLogDate, Date toLogDate) throws ReportManagerException, EJBException {
        try {
            Long result = null;
            QueryManager qm = BeanHelper.getQueryManager();

            Map<String, Object> params = new HashMap<String, Object>();        
            params.put("message",           toPostreRegex(getCorrectParamValue(pattern.getMessage())));
            params.put("username",          toPostreRegex(getCorrectParamValue(pattern.getUserName())));
            params.put("callerIPAddress",   toPostreRegex(getCorrectParamValue(pattern.getUserHostName())));
            params.put("fromLogDate",       fromLogDate);
            params.put("toLogDate",         toLogDate);
            params.put("languageIsoCode",   getAvailableLanguageIsoCode(pattern.getLanguageIsoCode()));

            QueryResult queryResult = null;
            String queryName = "FIND_ALL_LOG_RECORDS_COUNT";        
            queryResult = qm.executeQuery(queryName, params);

            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                QueryResultRow row = queryResult.getResultRows().iterator().next();
                // The count column is cast to Long; if the query layer returned another numeric
                // type, a ClassCastException would occur here.
                result = (Long) row.getColumnValue("count");
            }

            //LOG REGISTERRING -->
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss yyyy.MM.dd z", Locale.US);
            // The timestamp and the parameter dump go into the log message only when the logger
            // has debug enabled, and the message is then written at info level.
            String registeredDate = formatter.format(new Date());

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.LOG_GET_PROXY_LOG_RECORDS_BY_PATTERN",
                    new String[] {getParams(params), registeredDate}));
            }
            //<-- LOG REGISTERRING

            return result;

        } catch (QueryException qex) {
            // A query failure with an SQL cause is reported with the localized invalid-regex
            // message, without the original exception attached; any other query failure is wrapped
            // as it is.
            if (qex.isSQLCause()) {
                throw new ReportManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.INVALID_REGEX"));
            } else {
                throw new ReportManagerException(qex);
            }
        }
    }

    /**
     * Returns a page of AllLogRecord objects from FIND_ALL_LOG_RECORDS. Each row's proxy flag is
     * turned into a localized access-mode label, and the audit message is carried over as the
     * reason for access.
     */
    @Override
	@SuppressWarnings("unchecked")
    public Collection findAllLogRecords(CommandExecutorContext ctx, AllLogRecord pattern, Date fromLogDate, Date toLogDate, int startIndex, int resultSetCount, int startId) throws ReportManagerException, EJBException {
        List<AllLogRecord> result = new ArrayList<AllLogRecord>();        
        try {
            QueryManager qm = BeanHelper.getQueryManager();

            Map<String, Object> params = new HashMap<String, Object>();        
            params.put("message",           toPostreRegex(getCorrectParamValue(pattern.getMessage())));
            params.put("username",          toPostreRegex(getCorrectParamValue(pattern.getUserName())));
            params.put("callerIPAddress",   toPostreRegex(getCorrectParamValue(pattern.getUserHostName())));
            params.put("fromLogDate",       fromLogDate);
            params.put("toLogDate",         toLogDate);
            params.put("startId", new Integer(startId));
            params.put("languageIsoCode",   getAvailableLanguageIsoCode(pattern.getLanguageIsoCode()));

            QueryResult queryResult = null;
            String queryName = "FIND_ALL_LOG_RECORDS";
            // With a positive resultSetCount, the range ends at startIndex + resultSetCount - 1.
            // For example, startIndex 20 with resultSetCount 10 requests positions 20 to 29, and a
            // negative startIndex is raised to 0 first. A count of zero or less fetches every
            // matching row with no range.
            if (resultSetCount > 0) {
                if (startIndex < 0) {
                    startIndex = 0;
                }
                resultSetCount--;
                queryResult = qm.executeQuery(queryName, params, startIndex, startIndex + resultSetCount);
            } else {
                queryResult = qm.executeQuery(queryName, params);
            }
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                //translation
                Locale locale = CommandCenterCoreMessages.getLocale(ctx.getLoginID().getUsername());

                for(Iterator<QueryResultRow> iterator = queryResult.getResultRows().iterator(); iterator.hasNext(); ) {
                    QueryResultRow row = iterator.next();
                    AllLogRecord logRecord = new AllLogRecord();

                    // The id column is cast to Integer, and the other columns to the types their
                    // setters take; the named query must deliver those types.
                    logRecord.setPrimaryKey(new AllLogRecordPK((Integer) row.getColumnValue("id")));
                    logRecord.setMessage((String) row.getColumnValue("message"));
                    logRecord.setMessageType((String) row.getColumnValue("messageType"));
                    logRecord.setUserName((String) row.getColumnValue("username"));
                    logRecord.setLogDate((Date) row.getColumnValue("logDate"));
                    logRecord.setDeviceName((String) row.getColumnValue("appliance"));
                    logRecord.setUserHostName((String) row.getColumnValue("callerIPAddress"));
                    logRecord.setPortName((String) row.getColumnValue("port"));
                    logRecord.setNodeName((String) row.getColumnValue("nodename"));
                    logRecord.setInterfaceName((String) row.getColumnValue("interfacename"));
                    logRecord.setInterfaceType((String) row.getColumnValue("interfacetype"));
                    logRecord.setProxyMode((Boolean) row.getColumnValue("proxyMode"));
                    // A true proxy flag gives the proxy-mode label and any other value gives the
                    // direct-mode label, both in the user's locale.
                    logRecord.setAccessMode(logRecord.isProxyMode() ?
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.GET_CONNECTION_MODE_PROXY", locale) :
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.GET_CONNECTION_MODE_DIRECT", locale));

                    logRecord.setReasonForAccess((String) row.getColumnValue("auditMessage"));

                    result.add(logRecord);
                }
            }

            //LOG REGISTERRING -->
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss yyyy.MM.dd z", Locale.US);
            String registeredDate = formatter.format(new Date());

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.LOG_FIND_ALL_LOG_RECORDS",
                    new String[] {getParams(params), registeredDate}));
            }
            //<-- LOG REGISTERRING

            return result;

        } catch (QueryException qex) {
            if (qex.isSQLCause()) {
                throw new ReportManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.INVALID_REGEX"));
            } else {
                throw new ReportManagerException(qex);
            }
        }        
    }

    /**
     * Picks the language code used for localized log text. A null code gives "en" without any
     * database access. Otherwise it loads all codes from GET_ALL_LANGUAGE_ISO_CODES and tries the
     * given code, then ever shorter prefixes cut at the last underscore, and falls back to "en".
     * For example, "de_AT_x" tries "de_AT_x", then "de_AT", then "de", and gives "en" if none of
     * them is stored.
     */
    private String getAvailableLanguageIsoCode(String isoCode)  throws ReportManagerException {
        if (isoCode == null) {
            return "en";
        }
        
        try {
            String result = "en";
            QueryManager qm = BeanHelper.getQueryManager();
            // The list of available codes is queried again on every call.
            QueryResult queryResult = qm.executeQuery("GET_ALL_LANGUAGE_ISO_CODES");

            Iterator iterator = queryResult.getResultRows().iterator();
            List availableLanguages = new ArrayList();
            while (iterator.hasNext()) {
                QueryResultRow row = (QueryResultRow) iterator.next();
                String language = (String) row.getColumnValue("isoCode");
                availableLanguages.add(language);
            }

            String tempIsoCode = isoCode;
            // An empty input string never enters the loop and yields "en".
            while (tempIsoCode.length() > 0) {
                if (availableLanguages.contains(tempIsoCode)) {
                    result = tempIsoCode;
                    return result;
                }

                //get next shorter isoCode
                int lastUnderscoreIndex = tempIsoCode.lastIndexOf('_');
                if (lastUnderscoreIndex > -1) {
                    tempIsoCode = tempIsoCode.substring(0, lastUnderscoreIndex);
                } else {
                    // With no underscore left, the next candidate would be empty, so the loop ends
                    // here.
                    tempIsoCode = "";
                }
            }

            return result;
        } catch (QueryException ex) {
            throw new ReportManagerException(ex);
        }
    }

    /**
     * Lists node-creation log entries visible to the current user. With onlyPotencialDuplicates
     * set, from and to are not put into the parameters at all, and the duplicate query runs over
     * its own scope. Otherwise the date range bounds FIND_NODE_CREATION_RECORDS.
     */
    @SuppressWarnings("unchecked")
    public Collection findNodeCreationLogRecords(CommandExecutorContext ctx, Date from, Date to, boolean onlyPotencialDuplicates, boolean isUserSystemUser) throws ReportManagerException {
        try {
            List result = new ArrayList();
            QueryManager qm = BeanHelper.getQueryManager();
            Map params = new HashMap();
            
     
            Date permissionDate = new Date();
            params.put("currentusername", ctx.getLoggedUserName());
            params.put("accessLevel", PolicyPriority.CONTROL);
            params.put("denyAccessLevel", PolicyPriority.DENY);

            params.put("time", permissionDate);
            // The day of week comes from AppliancePolicy.getCCDayOfWeek for the same instant as
            // "time", so both parameters describe one moment.
            int daysOfWeek = AppliancePolicy.getCCDayOfWeek(permissionDate);
            params.put("daysOfWeek", new Integer(daysOfWeek));
            params.put("isusersystemuser", new Boolean(isUserSystemUser));

            QueryResult queryResult = null;
            if (onlyPotencialDuplicates) {
                queryResult = qm.executeQuery("FIND_POTENCIAL_DUPLICATE_NODE_CREATION_RECORDS", params);
            } else {
                params.put("startDate", from);
                params.put("endDate", to);
                queryResult = qm.executeQuery("FIND_NODE_CREATION_RECORDS", params);
            }

            for(Iterator iterator = queryResult.getResultRows().iterator(); iterator.hasNext(); ) {
                QueryResultRow row = (QueryResultRow) iterator.next();
                NodeCreationLogRecod logRecord = new NodeCreationLogRecod();

                // The log message parameters column is stored as the node name without any
                // parsing.
                String logMessageParameters = (String) row.getColumnValue("logMessageParameters");
                logRecord.setNodeName(logMessageParameters);
                logRecord.setLogDate((Date) row.getColumnValue("logDate"));
                logRecord.setResult((String) row.getColumnValue("result"));
                logRecord.setUserName((String) row.getColumnValue("userName"));

                result.add(logRecord);
            }
            return result;
        } catch (QueryException ex) {
            throw new ReportManagerException(ex);
        }
    }


    /**
     * Normalizes optional text filters. Null, empty or whitespace-only input gives null, and
     * anything else is returned untrimmed, so " ab " stays " ab ". Callers pass the result to
     * toPostreRegex, which keeps null as null.
     */
    private static String getCorrectParamValue(String s) {
        return (s == null || s.trim().length() == 0)? null : s;
    }

    /**
     * Returns a page of connection log records that match the pattern, the event-time and log-date
     * ranges, and the caller's permissions. interfaceType 1 selects the non-in-band query, 2 the
     * in-band query, and any other value the query over all records. Text filters become anchored
     * regexes, while the history log level is only blank-normalized.
     */
    @SuppressWarnings("unchecked")
    public Collection<ConnectionLogRecord> findProxyLogRecordByAttributes(
            CommandExecutorContext ctx, ConnectionLogRecord pattern,
            Date fromEventTime, Date toEventTime, Date fromLogDate, Date toLogDate,
            int startIndex, int resultSetCount, int startId, 
            int interfaceType, boolean isUserSystemUser)
        throws ReportManagerException, EJBException {
        try {
            List<ConnectionLogRecord> result = new ArrayList<ConnectionLogRecord>();
            QueryManager qm = BeanHelper.getQueryManager();

            Map<String, Object> params = new HashMap<String, Object>();        
            params.put("message",           toPostreRegex(getCorrectParamValue(pattern.getMessage())));
            params.put("username",          toPostreRegex(getCorrectParamValue(pattern.getUsername())));
            params.put("priority",          getCorrectParamValue(pattern.getHistoryLogLevel()));
            params.put("appliance",         toPostreRegex(getCorrectParamValue(pattern.getApplianceName())));
            params.put("port",              toPostreRegex(getCorrectParamValue(pattern.getPortName())));
            params.put("callerIPAddress",   toPostreRegex(getCorrectParamValue(pattern.getUserHostName())));
            // eventTime and logDate are exact values taken from the pattern and passed alongside
            // the from/to ranges; when they are null, the query receives null.
            params.put("eventTime",         pattern.getEventTime());
            params.put("logDate",           pattern.getHistoryCreationTime());
            params.put("fromEventTime",     fromEventTime);
            params.put("toEventTime",       toEventTime);
            params.put("fromLogDate",       fromLogDate);
            params.put("toLogDate",         toLogDate);
            params.put("startId", new Integer(startId));
            params.put("nodename",          toPostreRegex(getCorrectParamValue(pattern.getNodeName())));
            params.put("interfacename",     toPostreRegex(getCorrectParamValue(pattern.getInterfaceName())));
            params.put("interfacetype",     toPostreRegex(getCorrectParamValue(pattern.getInterfaceType())));

            Date permissionDate = new Date();
            params.put("currentusername", ctx.getLoggedUserName());
            params.put("accessLevel", PolicyPriority.CONTROL);
            params.put("denyAccessLevel", PolicyPriority.DENY);
            
            params.put("time", permissionDate);
            int daysOfWeek = AppliancePolicy.getCCDayOfWeek(permissionDate);
            params.put("daysOfWeek", new Integer(daysOfWeek));
            params.put("isusersystemuser", new Boolean(isUserSystemUser));

            // The language code comes from the user's stored "userLocale" setting. A
            // UserManagerException is printed and leaves the locale null, which
            // getAvailableLanguageIsoCode turns into "en".
            Collection<String> userSettings = new ArrayList<String>();
            userSettings.add("userLocale");  

            String userLocaleString = null;

            try {
                Map<String, Object> userLocaleSettings = BeanHelper.getUserManager().getUserSettings(ctx.getLoginID().getUsername(), userSettings);
                userLocaleString = (String) userLocaleSettings.get("userLocale");
            } catch (UserManagerException e) {
                e.printStackTrace();
            }

            params.put("languageIsoCode", getAvailableLanguageIsoCode(userLocaleString));

            QueryResult queryResult = null;
            
            String queryName = "FIND_PROXY_LOG_RECORDS_BY_PATTERN";
            switch (interfaceType) {
                case 1:
                    queryName = "FIND_NON_IN_BAND_PROXY_LOG_RECORDS_BY_PATTERN";
                    break;                    
                case 2:
                    queryName = "FIND_IN_BAND_PROXY_LOG_RECORDS_BY_PATTERN";
                    break;                    
                default:
                    break;
            }

            // As in findAllLogRecords, the count is reduced by one because the end index is
            // inclusive, so this range covers resultSetCount positions.
            if (resultSetCount > 0) {
                if (startIndex < 0) {
                    startIndex = 0;
                }
                resultSetCount--;
                
                queryResult = qm.executeQuery(queryName, params, startIndex, startIndex + resultSetCount);
            } else {
                queryResult = qm.executeQuery(queryName, params);
            }

            if (queryResult.getResultRows() != null
                && !queryResult.getResultRows().isEmpty()) {

                // The connection-mode labels use the locale from CommandCenterCoreMessages, a
                // separate lookup from the userLocale setting used for the language code above.
                Locale locale = CommandCenterCoreMessages.getLocale(ctx.getLoginID().getUsername());
                
                for(Iterator<QueryResultRow> iterator = queryResult.getResultRows().iterator(); iterator.hasNext(); ) {
                    QueryResultRow row = iterator.next();
                    ConnectionLogRecord logRecord = new ConnectionLogRecord();

                    logRecord.setPrimaryKey(new ConnectionLogRecordPK((Integer) row.getColumnValue("id")));
                    logRecord.setMessage((String) row.getColumnValue("message"));
                    logRecord.setUsername((String) row.getColumnValue("username"));
                    // The priority column fills the history log level, mirroring the "priority"
                    // filter key.
                    logRecord.setHistoryLogLevel((String) row.getColumnValue("priority"));                    
                    logRecord.setApplianceName((String) row.getColumnValue("appliance"));
                    logRecord.setUserHostName((String) row.getColumnValue("callerIPAddress"));
                    logRecord.setPortName((String) row.getColumnValue("port"));
                    logRecord.setEventTime((Date) row.getColumnValue("eventTime"));
                    logRecord.setHistoryCreationTime((Date) row.getColumnValue("logDate"));
                    logRecord.setNodeName((String) row.getColumnValue("nodename"));
                    logRecord.setInterfaceName((String) row.getColumnValue("interfacename"));
                    logRecord.setInterfaceType((String) row.getColumnValue("interfacetype"));
                    logRecord.setProxyMode((Boolean) row.getColumnValue("proxyMode"));
                    logRecord.setConnectionMode(logRecord.isProxyMode() ?
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.GET_CONNECTION_MODE_PROXY", locale) :
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.GET_CONNECTION_MODE_DIRECT", locale));
                    logRecord.setAuditMessage((String) row.getColumnValue("auditMessage"));

                    result.add(logRecord);
                }
            }

            //LOG REGISTERRING -->
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss yyyy.MM.dd z", Locale.US);
            String registeredDate = formatter.format(new Date());

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.LOG_GET_PROXY_LOG_RECORDS_BY_PATTERN",
                    new String[] {getParams(params), registeredDate}));
            }
            //<-- LOG REGISTERRING

            return result;

        } catch (QueryException qex) {
            if (qex.isSQLCause()) {
                throw new ReportManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.INVALID_REGEX"));
            } else {
                throw new ReportManagerException(qex);
            }
        }
    }

    /**
     * Counts connection log records for the same text filters as findProxyLogRecordByAttributes,
     * and interfaceType picks the count query in the same way. The event-time range and startId
     * are not part of this parameter map, and the language code comes from the session locale
     * instead of the user setting. It returns null when no row comes back.
     */
    public Long findProxyLogRecordNumberByAttributes(CommandExecutorContext ctx, ConnectionLogRecord pattern, Date fromLogDate, Date toLogDate, int interfaceType, boolean isUserSystemUser) throws ReportManagerException, EJBException {
        try {
            Long result = null;
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();        
            params.put("message",           toPostreRegex(getCorrectParamValue(pattern.getMessage())));
            params.put("username",          toPostreRegex(getCorrectParamValue(pattern.getUsername())));
            params.put("priority",          getCorrectParamValue(pattern.getHistoryLogLevel()));
            params.put("appliance",         toPostreRegex(getCorrectParamValue(pattern.getApplianceName())));
            params.put("port",              toPostreRegex(getCorrectParamValue(pattern.getPortName())));
            params.put("callerIPAddress",   toPostreRegex(getCorrectParamValue(pattern.getUserHostName())));
            params.put("eventTime",         pattern.getEventTime());
            params.put("logDate",           pattern.getHistoryCreationTime());
            params.put("fromLogDate",       fromLogDate);
            params.put("toLogDate",         toLogDate);
            params.put("nodename",          toPostreRegex(getCorrectParamValue(pattern.getNodeName())));
            params.put("interfacename",     toPostreRegex(getCorrectParamValue(pattern.getInterfaceName())));
            params.put("interfacetype",     toPostreRegex(getCorrectParamValue(pattern.getInterfaceType())));

            // Locale.toString yields forms like "de_DE", which getAvailableLanguageIsoCode can
            // shorten to "de".
            params.put("languageIsoCode", getAvailableLanguageIsoCode(ctx.getSession().getLocale().toString()));  

            Date permissionDate = new Date();
            params.put("currentusername", ctx.getLoggedUserName());
            params.put("accessLevel", PolicyPriority.CONTROL);
            params.put("denyAccessLevel", PolicyPriority.DENY);
            
            params.put("time", permissionDate);
            int daysOfWeek = AppliancePolicy.getCCDayOfWeek(permissionDate);
            params.put("daysOfWeek", new Integer(daysOfWeek));
            params.put("isusersystemuser", new Boolean(isUserSystemUser));

            QueryResult queryResult = null;
            String queryName = "FIND_PROXY_LOG_RECORDS_NUMBER_BY_PATTERN";

            switch (interfaceType) {
                case 1:
                    queryName = "FIND_NON_IN_BAND_PROXY_LOG_RECORDS_NUMBER_BY_PATTERN";
                    break;                    
                case 2:
                    queryName = "FIND_IN_BAND_PROXY_LOG_RECORDS_NUMBER_BY_PATTERN";
                    break;                    
                default:
                    break;
            }

            queryResult = qm.executeQuery(queryName, params);
            
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                QueryResultRow row = queryResult.getResultRows().iterator().next();
                result = (Long) row.getColumnValue("count");
            }

            //LOG REGISTERRING -->
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss yyyy.MM.dd z", Locale.US);
            String registeredDate = formatter.format(new Date());

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.LOG_GET_PROXY_LOG_RECORDS_BY_PATTERN", 
                    new String[] {getParams(params), registeredDate}));
            }
            //<-- LOG REGISTERRING

            return result;

        } catch (QueryException qex) {
            // The stack trace is printed before the exception is translated below.
            qex.printStackTrace();
            if (qex.isSQLCause()) {
                throw new ReportManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.INVALID_REGEX"));
            } else {
                throw new ReportManagerException(qex);
            }
        }
    }

    /**
     * Converts a user wildcard pattern into an anchored regular expression for the database's
     * regex matching. "*" becomes ".*", "?" becomes ".", and \ ^ $ . | + ( ) are escaped; all
     * other characters are copied. For example, "srv?.lab*" becomes "^srv.\.lab.*$". null and ""
     * are returned unchanged, and a pattern of asterisks only returns null, so "**" sets no
     * filter.
     */
    private String toPostreRegex(String pattern) {
        if (pattern == null || pattern.length() == 0) {
            return pattern;
        }

        //Check for zero length text representation and replace it by null
        boolean containsOnlyAsteriscs = true;
        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) != '*') {
                containsOnlyAsteriscs = false;
                break;
            }
        }

        if (containsOnlyAsteriscs) {
            return null;
        }

        StringBuffer resultBuffer = new StringBuffer();

        // Anchoring at both ends makes a pattern match whole values only: "ab" matches "ab" but
        // not "xaby".
        resultBuffer.append('^');

        for (int i = 0; i < pattern.length(); i++) {
            switch (pattern.charAt(i)) {
                case '\\':
                    resultBuffer.append("\\\\");
                    break;
                case '^':
                    resultBuffer.append("\\^");
                    break;
                case '$':
                    resultBuffer.append("\\$");
                    break;
                case '.':
                    resultBuffer.append("\\.");
                    break;
                case '|':
                    resultBuffer.append("\\|");
                    break;
                case '?':
                    resultBuffer.append('.');
                    break;
                case '*':
                    resultBuffer.append(".*");
                    break;
                case '+':
                    resultBuffer.append("\\+");
                    break;
                case '(':
                    resultBuffer.append("\\(");
                    break;
                case ')':
                    resultBuffer.append("\\)");
                    break;
                default:
                    resultBuffer.append(pattern.charAt(i));
            }
        }

        resultBuffer.append('$');

        return resultBuffer.toString();
    }

    /** Utility method. Transforms Map of parameters in String
     */
    private String getParams(Map params) {
        // Builds " k1=v1, k2=v2" in the map's iteration order, which is unspecified for a HashMap.
        // An empty map gives "", and null values print as "null".
        StringBuffer result = new StringBuffer("");
        Iterator keys = params.keySet().iterator();
        boolean isFirst = true;

        while (keys.hasNext()) {
          Object key = keys.next();

          result.append((isFirst ? " " : ", ") + key + "=" + params.get(key));
          isFirst = false;
        }

        return result.toString();
    }

    /**
     * Deletes log records matching the same filters as findLogRecordByAttributesCount by calling
     * the stored procedure delete_log_messages over its own JDBC connection. Statement and
     * connection are closed in the finally block whatever the outcome.
     */
    public void deleteLogRecordByAttributes(CommandExecutorContext ctx, LogRecord pattern, Date from, Date to) throws ReportManagerException {
        Connection                     conn         = null;
        CallableStatement              proc         = null;

        String procQuery              = "{call delete_log_messages(?, ?, ?, ?, ?, ?, ?, ?, ?)}";

        try {
            conn = BeanHelper.getDataSource().getConnection("ccuser", "DB_PASSWORD");
            proc = conn.prepareCall(procQuery);

            String message = "";

            if (pattern.getMessage() != null) {
                message = toPostreRegex(getCorrectParamValue(pattern.getMessage()));
            }

            String user = toPostreRegex(getCorrectParamValue(pattern.getUsername()));
            // As in the find methods, the host name is converted to a regex.
            String host = toPostreRegex(getCorrectParamValue(pattern.getUserHostName()));

            proc.setString(1, message);
            proc.setString(2, user);
            proc.setString(3, host);
            proc.setString(4, pattern.getLoggerName());
            proc.setString(5, pattern.getLoggerLevel());
            proc.setTimestamp(6, new Timestamp(from.getTime()));
            proc.setTimestamp(7, new Timestamp(to.getTime()));
            proc.setString(8, getAvailableLanguageIsoCode(pattern.getLanguageIsoCode()));
            proc.setObject(9, pattern.getSearchMessageType());

            // JDBC execute returns true only when the first result is a result set. If the call
            // produces an update count or no result, this method throws its "problems deleting
            // logs" exception.
            boolean success = proc.execute();
            if (!success) {
                throw new ReportManagerException("There are problems deleting logs.");
            }

        } catch (NamingException nme) {
            throw new ReportManagerException(nme);
        } catch (SQLException se) {
            throw new ReportManagerException(se);
        } finally {
            if (proc != null) {
                try {
                    proc.close();
                } catch (Exception e) {
                    ;
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    ;
                }
            }
        }
    }

    /**
     * Deletes log rows by exact message parameters and message text code, with no wildcard
     * translation. A QueryException reaches the caller unwrapped, and messageCode must not be
     * null.
     */
    public void deleteLogRecordByMessageParametersAndMessageCode(String messageParameters, MessageCode messageCode)
        throws QueryException  {
        QueryManager qm = BeanHelper.getQueryManager();
        Map params = new HashMap();

        params.put("messageParameters", messageParameters);
        params.put("messageTextCode", messageCode.getTextCode());
        qm.executeQuery("DELETE_LOG_RECORDS_BY_MESSAGE_PARAMETERS_AND_MESSAGE_CODE", params);
    }

    /**
     * Deletes connection log records matching the pattern and both date ranges. Unlike the
     * searches, it sends no permission, node, interface or language parameters, so the delete
     * query sees only the keys put here.
     */
    public void deleteProxyLogRecordByAttributes(CommandExecutorContext ctx, ConnectionLogRecord pattern, Date fromEventTime, Date toEventTime, Date fromLogDate, Date toLogDate) throws ReportManagerException, EJBException {
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            Map params = new HashMap();        
            params.put("message",           toPostreRegex(getCorrectParamValue(pattern.getMessage())));
            params.put("username",          toPostreRegex(getCorrectParamValue(pattern.getUsername())));
            params.put("priority",          getCorrectParamValue(pattern.getHistoryLogLevel()));
            params.put("appliance",         toPostreRegex(getCorrectParamValue(pattern.getApplianceName())));
            params.put("port",              toPostreRegex(getCorrectParamValue(pattern.getPortName())));
            params.put("callerIPAddress",   toPostreRegex(getCorrectParamValue(pattern.getUserHostName())));
            params.put("eventTime",         pattern.getEventTime());
            params.put("logDate",           pattern.getHistoryCreationTime());
            params.put("fromEventTime",     fromEventTime);
            params.put("toEventTime",       toEventTime);
            params.put("fromLogDate",       fromLogDate);
            params.put("toLogDate",         toLogDate);

            String queryName = "DELETE_PROXY_LOG_RECORDS_BY_PATTERN";
            qm.executeQuery(queryName, params);

            //LOG REGISTERRING -->
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss yyyy.MM.dd z", Locale.US);
            String registeredDate = formatter.format(new Date());

            // The delete is logged whenever info level is enabled, while the searches check for
            // debug.
            if (logger.isEnabledFor(Level.INFO)) {
                logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.LOG_DELETED_PROXY_LOG_RECORDS_BY_PATTERN",
                    new String[] {getParams(params), registeredDate}));
            }
            //<-- LOG REGISTERRING

            return;

        } catch (QueryException qex) {
            throw new ReportManagerException(qex);
        }
    }

    /**
     * Returns the monitor's current keys of unavailable appliances; setSessionContext must have
     * set monitor first.
     */
    public Collection getUnavailableAppliancesPK(CommandExecutorContext ctx) throws ReportManagerException, EJBException {
        return monitor.getUnavailableAppliancesPK();
    }

    /**
     * The new row's ID is returned by the insert itself, so a report added meanwhile cannot give
     * its ID. A null TaskPK is stored as a null taskID.
     */
    public Long addReport(Report report) throws ReportManagerException {
        try {
            QueryManager queryManager = BeanHelper.getQueryManager();

            Map params = new HashMap();

            if (report.getTaskPK() == null) {
                params.put("taskID", null);
            } else {
                params.put("taskID", report.getTaskPK().getTaskID());
            }
            // The owner's uid, the name, the format and the creation date are stored as given, and
            // the content buffer is flattened to a String.
            params.put("owner", report.getReportOwner().getUid());
            params.put("name", report.getReportName());
            params.put("format", report.getReportFormat());
            params.put("createDate", report.getReportCreationDate());
            params.put("content", report.getReportContent().toString());

            QueryResult queryResult = queryManager.executeQuery("ADD_REPORT", params);

            // The insert query returns a row holding reportID. An empty result would make next()
            // throw NoSuchElementException.
            QueryResultRow row = queryResult.getResultRows().iterator().next();

            return (Long) row.getColumnValue("reportID");

        } catch (QueryException qe) {
            throw new ReportManagerException(qe);
        }
    }

    /**
     * Replaces a report's stored content through UPDATE_UPGRADE_REPORT. A QueryException becomes
     * false instead of an exception, so callers must check the result. true means the query ran,
     * not that a row was changed.
     */
    public boolean updateReportContent(Long reportID, StringBuffer content) throws ReportManagerException {
        try {
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("reportID", reportID);
            params.put("content", content.toString());

            qm.executeQuery("UPDATE_UPGRADE_REPORT", params);

            return true;

        } catch (QueryException qe) {
            return false;
        }
    }

    /**
     * Loads one report by its ID. When no row matches, next() throws NoSuchElementException rather
     * than ReportManagerException. A null task ID in the row still yields a TaskPK wrapping null,
     * whereas addReport maps a null TaskPK to a null column.
     */
    public Report getReport(ReportPK pk) throws ReportManagerException {
        try {
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("reportID", pk.getID());

            QueryResult queryResult = qm.executeQuery("GET_REPORT", params);

            QueryResultRow row = queryResult.getResultRows().iterator().next();
            Report report = new Report();

            report.setPrimaryKey(pk);
            report.setTaskPK(new TaskPK((Long)row.getColumnValue("taskID")));
            report.setReportName((String)row.getColumnValue("name"));
            report.setReportOwner(new UserPK((String)row.getColumnValue("owner")));
            report.setReportFormat((Integer)row.getColumnValue("format"));
            report.setReportCreationDate((Date)row.getColumnValue("createDate"));
            report.setReportContent(new StringBuffer((String)row.getColumnValue("content")));

            return report;

        } catch (QueryException qe) {
            throw new ReportManagerException(qe);
        }

    }

    /**
     * Loads the report attached to a scheduler task. It returns null when there is none and reads
     * only the first row when several match. The given taskPK is set on the result unchanged.
     */
    public Report getReportByTaskPK(TaskPK taskPK) throws ReportManagerException {
        try {
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("taskID", taskPK.getTaskID());

            QueryResult queryResult = qm.executeQuery("GET_REPORT_BY_TASK", params);

            Collection rows = queryResult.getResultRows();

            if (rows == null || rows.isEmpty()) return null;

            QueryResultRow row = (QueryResultRow) rows.iterator().next();
            Report report = new Report();

            report.setPrimaryKey(new ReportPK((Long)row.getColumnValue("reportID")));
            report.setTaskPK(taskPK);
            report.setReportName((String)row.getColumnValue("name"));
            report.setReportOwner(new UserPK((String)row.getColumnValue("owner")));
            report.setReportFormat((Integer)row.getColumnValue("format"));
            report.setReportCreationDate((Date)row.getColumnValue("createDate"));
            report.setReportContent(new StringBuffer((String)row.getColumnValue("content")));

            return report;

        } catch (QueryException qe) {
            throw new ReportManagerException(qe);
        }
    }

    /**
     * Lists report summaries that match a ReportFilter by building FROM and WHERE fragments for
     * the dynamic query GET_REPORTS_REPORT_DATA_BY_FILTER. Each active criterion appends one
     * condition ending in " AND ", and the trailing conjunction is removed at the end. An empty
     * filter produces an empty WHERE fragment and so lists every report, which
     * deleteExpiredReports and deleteReports rely on.
     */
    @SuppressWarnings("unchecked")
    public Collection selectReportsByFilter(ReportFilter filter) throws ReportManagerException {
        try {
            QueryManager queryManager = BeanHelper.getQueryManager();

            Collection reports = new ArrayList();

            Date creationFromDate = filter.getReportsCreationFromDate();
            Date creationToDate = filter.getReportsCreationToDate();
            Collection owners = filter.getReportsOwners();
            Collection names = filter.getReportsNames();
            Collection tasks = filter.getReportsTasksNames();

            // The left outer join keeps reports that have no scheduler task; their task name comes
            // back null.
            StringBuffer from = new StringBuffer("FROM T_REPORT LEFT OUTER JOIN T_SCHEDULER_TASK ON (REPORT_TASK_ID = TASK_ID) ");
            StringBuffer where = new StringBuffer("WHERE ");

            // Both sides are truncated to whole seconds, so a bound that carries milliseconds
            // still includes reports created within that same second.
            if (creationFromDate != null) {
                where.append("DATE_TRUNC('SECOND', REPORT_CREATE_DATE) >= DATE_TRUNC('SECOND', TIMESTAMP'" +
                        (new Timestamp(creationFromDate.getTime())) + "') AND ");
            }
            if (creationToDate != null) {
                where.append("DATE_TRUNC('SECOND', REPORT_CREATE_DATE) <= DATE_TRUNC('SECOND', TIMESTAMP'" +
                        (new Timestamp(creationToDate.getTime())) + "') AND ");
            }
            // Owner names are quoted, escaped with SQLUtil.escapeConstant and joined by commas,
            // and the last comma is removed. Owners a and b give "REPORT_OWNER IN('a','b') AND ".
            if (owners != null && !owners.isEmpty()) {
                where.append("REPORT_OWNER IN(");
                for (Iterator it = owners.iterator(); it.hasNext();) {
                    String username = (String) it.next();
                    where.append("'" + SQLUtil.escapeConstant(username) + "',");
                }
                where.delete(where.lastIndexOf(","), where.length());
                where.append(") AND ");
            }
            if (names != null && !names.isEmpty()) {
                where.append("REPORT_NAME IN(");
                for (Iterator it = names.iterator(); it.hasNext();) {
                    String name = (String) it.next();
                    where.append("'" + SQLUtil.escapeConstant(name) + "',");
                }
                where.delete(where.lastIndexOf(","), where.length());
                where.append(") AND ");
            }
            // Only the first task name is used, and the collection must be an ArrayList for the
            // cast. The name is a wildcard pattern, converted by toPostreRegex and matched with
            // the ~ operator. An all-asterisk name yields null and falls back to LIKE '%'. In SQL
            // that matches any non-null task name, so reports without a task drop out.
            if (tasks != null && !tasks.isEmpty()) {
                String taskName = (String) ((ArrayList) tasks).get(0);
                String postgreSQLPattern = toPostreRegex(taskName);
                if (postgreSQLPattern != null) {
                    where.append("TASK_NAME ~('" + SQLUtil.escapeConstant(postgreSQLPattern) + "') AND ");
                } else {
                    where.append("TASK_NAME LIKE ('%') AND ");
                }
            }
            // For a clause such as "WHERE X AND ", the delete runs from the last "A" up to but not
            // including the final character, leaving "WHERE X ". The last uppercase A is the one
            // in the trailing " AND ", because that keyword is always appended last.
            if (where.toString().equals("WHERE ")) {
                where = new StringBuffer();
            } else {
                where.delete(where.lastIndexOf("A"), where.length() - 1);
            }

            // The fragments are passed under the keys "From" and "Where" for the dynamic query to
            // use.
            Map queryParts = new HashMap();
            queryParts.put("From", from);
            queryParts.put("Where", where);

            QueryResult queryResult = queryManager.executeDynamicQuery("GET_REPORTS_REPORT_DATA_BY_FILTER", queryParts);

            ReportViewData reportData;
            for (Iterator it = queryResult.getResultRows().iterator(); it.hasNext();) {
                QueryResultRow row = (QueryResultRow) it.next();
                reportData = new ReportViewData();

                // Each summary carries the key, task ID, owner, name, creation date and task name,
                // which are the fields the delete methods below read.
                reportData.setReportPK(new ReportPK((Long)row.getColumnValue("reportID")));
                reportData.setTaskID((Long)row.getColumnValue("taskID"));
                reportData.setReportOwner(new UserPK((String)row.getColumnValue("reportOwner")));
                String reportName =(String)row.getColumnValue("reportName");
                reportData.setReportName(reportName);
                reportData.setReportCreateDate((Date)row.getColumnValue("reportCreateDate"));
                reportData.setReportTaskName((String)row.getColumnValue("reportTaskName"));

                reports.add(reportData);
            }
            return reports;

        } catch (QueryException qe) {
            throw new ReportManagerException(qe);
        }
    }

    /**
     * Deletes every report older than one month, as judged by isReportExpired. It reads all
     * summaries through selectReportsByFilter with an empty filter, collects their IDs into one IN
     * list and removes them with a single DELETE_REPORTS call. It returns the file paths that
     * ReportProcessor.createFilePath builds from the name, owner and creation date of each deleted
     * report, or null when none has expired.
     */
    @SuppressWarnings("unchecked")
    public Collection deleteExpiredReports() throws ReportManagerException {
        try {
            ReportFilter allFilter = new ReportFilter();
            Collection reportsData = selectReportsByFilter(allFilter);
            Collection reportsForDelete = new ArrayList();

            QueryManager queryManager = BeanHelper.getQueryManager();

            StringBuffer where = new StringBuffer("WHERE REPORT_ID IN(");

            ReportViewData reportData;
            for (Iterator it = reportsData.iterator(); it.hasNext();) {
                reportData = (ReportViewData) it.next();

                if (isReportExpired(reportData.getReportCreateDate())) {
                    where.append(reportData.getReportPK().getID().toString() + ",");

                    // This temporary Report holds only the three fields the file path needs and is
                    // never stored.
                    Report tempReport = new Report();
                    tempReport.setReportName(reportData.getReportName());
                    tempReport.setReportOwner(reportData.getReportOwner());
                    tempReport.setReportCreationDate(reportData.getReportCreateDate());

                    reportsForDelete.add(ReportProcessor.createFilePath(tempReport));
                }
            }

            // Nothing was appended, so there is nothing to delete and no query is issued.
            if (where.toString().equals("WHERE REPORT_ID IN(")) {
                return null;
            }

            where.delete(where.lastIndexOf(","), where.length());
            where.append(")");

            Map queryParts = new HashMap();
            queryParts.put("Where", where);
            queryManager.executeDynamicQuery("DELETE_REPORTS", queryParts);

            return reportsForDelete;

        } catch (QueryException qe) {
            throw new ReportManagerException(qe);
        }
    }

    /**
     * Deletes the reports whose keys are in collReportsPKs and returns their file paths, the same
     * way as deleteExpiredReports, or null when none of the keys exists. Membership is tested with
     * contains and so depends on ReportPK equality. Keys without a stored report are ignored.
     */
    @SuppressWarnings("unchecked")
    public Collection deleteReports(Collection collReportsPKs) throws ReportManagerException {
        try {
            ReportFilter allFilter = new ReportFilter();
            Collection reportsData = selectReportsByFilter(allFilter);
            Collection reportsForDelete = new ArrayList();

            QueryManager queryManager = BeanHelper.getQueryManager();

            StringBuffer where = new StringBuffer("WHERE REPORT_ID IN(");

            ReportViewData reportData;
            for (Iterator it = reportsData.iterator(); it.hasNext();) {
                reportData = (ReportViewData) it.next();
                ReportPK reportPK = reportData.getReportPK();

                if (collReportsPKs.contains(reportPK)) {
                    where.append(reportData.getReportPK().getID().toString() + ",");

                    Report tempReport = new Report();
                    tempReport.setReportName(reportData.getReportName());
                    tempReport.setReportOwner(reportData.getReportOwner());
                    tempReport.setReportCreationDate(reportData.getReportCreateDate());

                    reportsForDelete.add(ReportProcessor.createFilePath(tempReport));
                }
            }

            if (where.toString().equals("WHERE REPORT_ID IN(")) {
                return null;
            }

            where.delete(where.lastIndexOf(","), where.length());
            where.append(")");

            Map queryParts = new HashMap();
            queryParts.put("Where", where);
            queryManager.executeDynamicQuery("DELETE_REPORTS", queryParts);

            return reportsForDelete;

        } catch (QueryException qe) {
            throw new ReportManagerException(qe);
        }
    }

    /**
     * A report counts as expired once more than one calendar month has passed since it was
     * created. Calendar.add with MONTH keeps the day of month where it can and clamps it to the
     * end of a shorter month. So a report created on a month's 31st reaches its limit at the last
     * day of a 30-day next month.
     */
    private boolean isReportExpired(Date createDate) {
        Calendar now = Calendar.getInstance();
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(createDate);

        dateCalendar.add(Calendar.MONTH, 1);

        return dateCalendar.before(now);
    }

    /**
     * Builds the asset row for one appliance. It returns null when typeToCheck is given and its
     * trimmed name differs from the appliance's trimmed type name. A null typeToCheck accepts
     * every type. The appliance type must resolve to a name; otherwise a ReportManagerException
     * names the appliance ID.
     */
    private AssetReportObject getAssetManagementReportObject(ApplianceType typeToCheck,
                                                             Appliance appliance)
        throws ReportManagerException {

        String typeName = null;
        ApplianceType currentType = null;

        try {
            ApplianceManager applianceManager = BeanHelper.getApplianceManager();

            typeName = typeToCheck == null?null:typeToCheck.getName();
            currentType = applianceManager.getApplianceType(appliance.getApplianceTypeKey());

        } catch (Exception e) {
            throw new ReportManagerException( e);
        }

        String currentTypeName = currentType == null?null:currentType.getName();

        if( currentTypeName == null ) {
            throw new ReportManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.UNKNOWN_TYPE_NAME",
             new Object[] { ((AppliancePK)appliance.getPrimaryKey()).getId() }));
        }

        currentTypeName = currentTypeName.trim();

        if (typeName != null) {
            typeName = typeName.trim();

            if (!currentTypeName.equals(typeName)) {
                return null;
            }
        }

        AssetReportObject aro = new AssetReportObject();
        aro.setApplianceName(appliance.getName());
        aro.setApplianceDescription(appliance.getDescription());
        aro.setApplianceType(currentTypeName);
        aro.setApplianceFirmwareVersion(appliance.getFirmwareVersion());

        // The serial number comes from the two subclasses that expose one, and the model only from
        // the first of them.
        if (appliance instanceof RDMAppliance) {
            aro.setSerialNumber(((RDMAppliance)appliance).getSerialNumber());
            aro.setApplianceModel(((RDMAppliance)appliance).getModel());
        } else if (appliance instanceof DominionPX) {
            aro.setSerialNumber(((DominionPX)appliance).getSerialNumber());
        }
        // Encryption starts as null and is then taken from whichever of the three subclasses
        // applies, with the separate last check overriding the earlier ones. The value "None"
        // leaves the field null.
        aro.setEnryption(null);
        String encryption = null;
        if (appliance instanceof DominionKX2) {
            encryption = ((DominionKX2)appliance).getClientConnectionsEncryption();
        } else if (appliance instanceof DominionKX2_101) {
            encryption = ((DominionKX2_101)appliance).getClientConnectionsEncryption();
        }
        
        if (appliance instanceof DominionKSX2) {
            encryption = ((DominionKSX2)appliance).getClientConnectionsEncryption();
        }
        
        if (encryption != null && !"None".equals(encryption)){
            aro.setEnryption(encryption);
        }
        // IP address and port are read reflectively. Any failure, such as a class without these
        // properties or a null port, is swallowed and leaves the remaining fields unset. One
        // subclass supplies its UDP port as the value of the TCP port field.
        try{
            aro.setApplianceIP((String) PropertyUtils.getSimpleProperty(appliance, "ipAddress"));
            if (appliance instanceof DominionPX) {
                aro.setApplianceTCPPort(((DominionPX)appliance).getUdpPortNumber().toString());
            } else {
                Integer port = (Integer) PropertyUtils.getSimpleProperty(appliance, "tcpPortNumber");
                aro.setApplianceTCPPort(port.toString());
            }

        }catch(Exception e){
        }
        return aro;
    }

    /**
     * Produces asset rows for every appliance the user may view or control. Keys from both
     * permission levels are merged in a HashSet, so an appliance granted both appears once and no
     * order is kept. Type filtering is left to getAssetManagementReportObject, and each row lists
     * the appliance groups the appliance belongs to. Any exception, checked or not, is wrapped
     * with a fixed message.
     */
    public Collection getAssetManagementReportData(CommandExecutorContext ctx,
            ApplianceType type, boolean checkVersionSupported,
            boolean checkUnavailable) throws ReportManagerException {
        Collection unavailablePKs = null;
        try {
            // The unavailable set is fetched only when checkUnavailable is true, and below it is
            // used only under the same flag.
            if (checkUnavailable) {
                CCMonitorExportObject monitorServer = BeanHelper.getCCMonitorExportObject();
                unavailablePKs = monitorServer.getUnavailableAppliancesPK();
            }
            ApplianceManager applianceManager = BeanHelper.getApplianceManager();
            ApplianceSecurityManager securityManager = BeanHelper.getApplianceSecurityManager();

            String userId = ctx.getLoggedUserName();

            Set appliancePks = new HashSet(securityManager.filterAppliancePKs(
                    ctx, new ApplianceSecurityFilter(new UserPK(userId),
                            PolicyPriority.VIEW)));
            appliancePks.addAll(securityManager.filterAppliancePKs(ctx,
                    new ApplianceSecurityFilter(new UserPK(userId),
                            PolicyPriority.CONTROL)));

            Set ret = new HashSet();

            ApplianceGroupManager applianceGroupManager = BeanHelper.getApplianceGroupManager();

            // The appliance-to-group relation is loaded once, before the loop, and serves every
            // appliance.
            ApplianceToApplianceGroupRelation applianceToApplianceGroupRelation = applianceGroupManager
                    .getApplianceToApplianceGroupRelation(true);

            for (Iterator it = appliancePks.iterator(); it.hasNext();) {
                AppliancePK appliancePk = (AppliancePK) it.next();

                // Blade chassis keys are left out of the report entirely.
                if (appliancePk instanceof BladeChassisPK) {
                    continue;
                }

                Appliance appliance = applianceManager.getAppliance(ctx, appliancePk);
                AssetReportObject reportObject =
                    getAssetManagementReportObject(type, appliance);

                // A null row means the appliance's type did not match the requested type.
                if (reportObject == null) {
                    continue;
                }

                if (checkVersionSupported) {
                    // The version check gets a null context and false as its last argument, and
                    // only its boolean result is stored.
                    reportObject.setVersionSupported(applianceManager.isVersionSupported(
                            null, appliance, false));
                }

                if (checkUnavailable) {
                    reportObject.setUnavailable(unavailablePKs.contains(appliance.getPrimaryKey()));
                }

                Collection groups = new ArrayList();

                // The relation yields group objects, and each is reloaded by key through the group
                // manager so the row holds the full group.
                for(final Iterator iterator = applianceToApplianceGroupRelation.getApplianceGroupNamesRelatedToApplianceID(appliancePk.getId()).iterator(); iterator.hasNext(); ) {
                    final ApplianceGroup group = (ApplianceGroup) iterator.next();

                    groups.add(applianceGroupManager.getApplianceGroup(ctx, (ApplianceGroupPK) group.getPrimaryKey()));
                }

                reportObject.setDeviceGroups(groups);
                ret.add(reportObject);
            }

            return ret;
        } catch (Exception e) {
            throw new ReportManagerException( "Unable to " +
                    "get asset management report data!", e);
        }
    }

    /**
     * Turns the flat rows of GET_USER_GROUP_REPORT_DATA into one object per user group. Rows must
     * arrive grouped by name, because a group is finished whenever the name differs from the
     * previous row; a name that appears again later produces a second object. For example, rows
     * (A, command c1), (A, policy p1), (B, event e1) give A with privileges "c1" and policies
     * "p1", and B with privileges "e1".
     */
    public Collection getUserGroupReportData() throws ReportManagerException {
        try {
            QueryManager qm = BeanHelper.getQueryManager();

            QueryResult queryResult = qm.executeQuery("GET_USER_GROUP_REPORT_DATA");

            Collection groupData = new ArrayList();
            UserGroupReportObject group = null;

            StringBuffer privileges = null;
            StringBuffer policies = null;

            for (Iterator it = queryResult.getResultRows().iterator(); it.hasNext();) {
                QueryResultRow row = (QueryResultRow) it.next();

                String groupName = (String)row.getColumnValue("groupName");
                String groupDescription = (String)row.getColumnValue("groupDescription");
                String commandGroupName = (String)row.getColumnValue("commandGroupName");
                String eventGroupName = (String)row.getColumnValue("eventGroupName");
                String policyName = (String)row.getColumnValue("policyName");

                // The name changed, so the previous group is finished before a new one starts.
                if (group != null && !groupName.equals(group.getGroupName())) {

                    setUserGroupPrivilegesAndPolicies(group, privileges, policies);

                    groupData.add(group);
                }

                if (group == null || !groupName.equals(group.getGroupName())) {

                    group = new UserGroupReportObject();
                    group.setGroupName(groupName);
                    group.setGroupDescription(groupDescription);

                    privileges = new StringBuffer();
                    policies = new StringBuffer();
                }

                // Each row adds at most one entry, checked in the order command group, event
                // group, policy. A row with both a command and a policy name records only the
                // command.
                if (commandGroupName != null) {
                    privileges.append(commandGroupName + "; ");
                } else if (eventGroupName != null) {
                    privileges.append(eventGroupName + "; ");
                } else if (policyName != null) {
                    policies.append(policyName + "; ");
                }
            }

            // The last group is never followed by a name change, so it is finished here. With no
            // rows at all, the list stays empty.
            if (group != null) {
                setUserGroupPrivilegesAndPolicies(group, privileges, policies);

                groupData.add(group);
            }

            return groupData;

        } catch (QueryException qe) {
            throw new ReportManagerException(qe);
        }
    }

    /**
     * Removes the trailing "; " from each list, so "c1; c2; " becomes "c1; c2". An empty buffer
     * leaves the matching property unset.
     */
    private void setUserGroupPrivilegesAndPolicies(UserGroupReportObject group, StringBuffer privileges, StringBuffer policies) {
        if (privileges.length() != 0) {
            int lastComaSeparator = privileges.lastIndexOf(";");
            privileges.delete(lastComaSeparator, privileges.length());
            group.setPrivilegesAsString(privileges.toString());
        }
        if (policies.length() != 0) {
            int lastComaSeparator = policies.lastIndexOf(";");
            policies.delete(lastComaSeparator, policies.length());
            group.setPoliciesAsString(policies.toString());
        }
    }

    /**
     * Produces one row per node group, with its rule rendered in node and port terms by
     * getFullRuleString; the rule column already holds a Rule object.
     */
    @SuppressWarnings("unchecked")
    public Collection getNodeGroupReportData() throws ReportManagerException {
        try {
            Collection nodeGroupData = new ArrayList();
            QueryManager qm = BeanHelper.getQueryManager();

            QueryResult queryResult = qm.executeQuery("GET_NODE_GROUP_REPORT_DATA");

            for (Iterator it = queryResult.getResultRows().iterator(); it.hasNext();) {
                QueryResultRow row = (QueryResultRow) it.next();

                String name = (String)row.getColumnValue("name");
                Rule rule = (Rule)row.getColumnValue("rule");

                NodeGroupReportObject nodeGroup = new NodeGroupReportObject();
                nodeGroup.setNodeGroupName(name);
                nodeGroup.setFullRuleString(getFullRuleString(rule, true));

                nodeGroupData.add(nodeGroup);
            }

            return nodeGroupData;

        } catch (QueryException qe) {
            throw new ReportManagerException(qe);
        }
    }

    /**
     * Produces one row per appliance group, like getNodeGroupReportData but rendering the rule
     * with appliance labels.
     */
    public Collection getApplianceGroupReportData() throws ReportManagerException {
        try {
            Collection applianceGroupData = new ArrayList();
            QueryManager qm = BeanHelper.getQueryManager();

            QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_GROUP_REPORT_DATA");

            for (Iterator it = queryResult.getResultRows().iterator(); it.hasNext();) {
                QueryResultRow row = (QueryResultRow) it.next();
                
                String name = (String)row.getColumnValue("name");
                Rule rule = (Rule)row.getColumnValue("rule");

                ApplianceGroupReportObject applianceGroup = new ApplianceGroupReportObject();
                applianceGroup.setApplianceGroupName(name);
                applianceGroup.setFullRuleString(getFullRuleString(rule, false));

                applianceGroupData.add(applianceGroup);
            }

            return applianceGroupData;

        } catch (QueryException qe) {
            throw new ReportManagerException(qe);
        }
    }

    /**
     * Lists appliances whose last discovery time is at or before the filter time. A null filter
     * date returns an empty list without loading any appliance. Properties are read by name
     * through PropertyUtils, so an appliance lacking any of them, or with a null discovery time,
     * throws inside the loop and is skipped silently.
     */
    public Collection getNocSyncronizationReportData(NOCSynchronizationFilterObject nocSynchFilter)
            throws ReportManagerException {
        Collection nocSynchData = new ArrayList();
        try {
            Long filterDate = nocSynchFilter.getLastDiscoveredDate();
            if (filterDate == null) {
                return nocSynchData;
            }
            ApplianceDatabaseHelper helper = BeanHelper.getApplianceDatabaseHelper();
            List appliances = helper.getAllAppliances();
            if (appliances == null || appliances.size() == 0) {
                return nocSynchData;
            }
            for (Iterator it = appliances.iterator(); it.hasNext();) {
                Appliance appliance = (Appliance) it.next();
                try {
                    Long lastDiscoveredDate = (Long) PropertyUtils.getSimpleProperty(appliance, "lastDiscoveredDate");
                    // skip appliances discovered after the filter date
                    if (filterDate.compareTo(lastDiscoveredDate) == -1) {
                        continue;
                    }
                    String targetName = (String) PropertyUtils.getSimpleProperty(appliance, "name");
                    String targetIp = (String) PropertyUtils.getSimpleProperty(appliance, "ipAddress");
                    String targetNocIp = (String) PropertyUtils.getSimpleProperty(appliance, "nocIP");
                    // The ID is read through the nested path primaryKey.id, so the key class must
                    // expose an id property.
                    Integer targetId = (Integer) PropertyUtils.getNestedProperty(appliance, "primaryKey.id");

                    NOCSynchronizationReportObject reportData = new NOCSynchronizationReportObject();
                    reportData.setLastDiscoveredDate(lastDiscoveredDate);
                    reportData.setTargetIP(targetIp);
                    reportData.setTargetNocIP(targetNocIp);
                    reportData.setTargetName(targetName);
                    reportData.setTargetID(targetId);
                    nocSynchData.add(reportData);
                } catch (Exception e) {
                }
            }
            return nocSynchData;
        } catch (Exception e) {
            throw new ReportManagerException(e);
        }
    }

    /**
     * Builds a readable text form of the rule. The nodeRule flag selects
     * whether node/port rules or appliance rules are rendered.
     */
    private String getFullRuleString(Rule rule, boolean nodeRule) {
        // Wraps each compound rule in parentheses around its operator's SQL text, recursing into
        // the operands. For example, an AND of node name a and port number 5 renders as "( <node
        // label><op>a <AND text> <port label><op>5 )". A leaf rule outside the chosen family, or
        // of an unlisted type, adds nothing and shows as empty text.
        StringBuffer sbText = new StringBuffer();

        if (rule instanceof BinaryCompoundRule) {
            BinaryCompoundRule binRule = (BinaryCompoundRule) rule;

            sbText.append("( ");
            sbText.append(getFullRuleString(binRule.getFirstRule(), nodeRule));
            sbText.append(" " + binRule.getOperator().toSql() + " ");
            sbText.append(getFullRuleString(binRule.getSecondRule(), nodeRule));
            sbText.append(" )");

        } else if (rule instanceof UnaryCompoundRule) {
            UnaryCompoundRule unRule = (UnaryCompoundRule) rule;

            sbText.append("( ");
            sbText.append(unRule.getOperator().toSql() + " ");
            sbText.append(getFullRuleString(unRule.getRule(), nodeRule));
            sbText.append(" )");

        } else if (rule instanceof AbstractRule) {
            AbstractRule absRule = (AbstractRule) rule;

            // Labels come from CommandCenterCoreMessages keys and are joined to the operator and
            // value with no spaces. Category rules use their own name as the label.
            if (nodeRule) {
                if (absRule instanceof PortApplicationNameRule) {
                    sbText.append(CommandCenterCoreMessages.getString("rule_port_application") + absRule.getOperation().toSql() + absRule.getValue());
                } else if (absRule instanceof PortNumberRule) {
                    sbText.append(CommandCenterCoreMessages.getString("rule_port_number") + absRule.getOperation().toSql() + absRule.getValue());
                } else if (absRule instanceof PortNameRule) {
                    sbText.append(CommandCenterCoreMessages.getString("rule_port_name") + absRule.getOperation().toSql() + absRule.getValue());
                } else if (absRule instanceof NodeNameRule) {
                    sbText.append(CommandCenterCoreMessages.getString("rule_node_name") + absRule.getOperation().toSql() + absRule.getValue());
                } else if (absRule instanceof PortCategoryRule) {
                    sbText.append(absRule.getName() + absRule.getOperation().toSql() + absRule.getValue());
                }
            } else {
                if (absRule instanceof ApplianceNameRule) {
                    sbText.append(CommandCenterCoreMessages.getString("rule_appliance_name") + absRule.getOperation().toSql() + absRule.getValue());
                } else if (absRule instanceof ApplianceTypeRule) {
                    sbText.append(CommandCenterCoreMessages.getString("rule_appliance_type") + absRule.getOperation().toSql() + absRule.getValue());
                } else if (absRule instanceof ApplianceCategoryRule) {
                    sbText.append(absRule.getName() + absRule.getOperation().toSql() + absRule.getValue());
                } else if (absRule instanceof AppliancePropertyRule) {
                    sbText.append(CommandCenterCoreMessages.getString("rule_appliance_ip_address") + absRule.getOperation().toSql() + absRule.getValue());
                }
            }
        }

        return sbText.toString();
    }

    /**
     * Maps a port to a status word. An enabled port is Unavailable when the appliance is down,
     * then Busy if it is in the busy set, Unavailable if it is inactive, and otherwise Available.
     * A disabled port is Unused when the appliance is down, New when it is neither busy nor
     * inactive, and otherwise Unused. A null enabled flag counts as disabled, so a disabled, busy
     * port on a running appliance gives "Unused".
     */
    private String getPortStatus(Port port, boolean applianceAvailable, Collection busyPortPKs, Collection inactivePortPKs) {
        boolean portEnabled = false;
        if (port.getIsEnabled() != null) {
            portEnabled = port.getIsEnabled().booleanValue();
        }

        if (portEnabled) {
            if (!applianceAvailable) {
                return "Unavailable";
            }
            if (busyPortPKs.contains(port.getPrimaryKey())) {
                return "Busy";
            }
            if (inactivePortPKs.contains(port.getPrimaryKey())) {
                return "Unavailable";
            }
            return "Available";
        }

        if (!applianceAvailable) {
            return "Unused";
        }

        if (!busyPortPKs.contains(port.getPrimaryKey()) &&
            !inactivePortPKs.contains(port.getPrimaryKey())) {

            return "New";
        }

        return "Unused";
    }

    /**
     * Builds one availability row per interface visible to the user, combining the named query's
     * rows with the monitor's current availability and status maps. No rows gives an empty list.
     */
    @SuppressWarnings("unchecked")
    @Override
	public Collection generateNodeAvailabilityReport(String userName, boolean isUserSystemUser) throws ReportManagerException {
        QueryManager qm = BeanHelper.getQueryManager();

        Map<String, Object> params = new HashMap<String, Object>();        
        Date permissionDate = new Date();
        
        params.put("currentusername", userName);
        params.put("accessLevel", PolicyPriority.CONTROL);
        params.put("denyAccessLevel", PolicyPriority.DENY);
        params.put("time", permissionDate);
        
        int daysOfWeek = AppliancePolicy.getCCDayOfWeek(permissionDate);
        params.put("daysOfWeek", new Integer(daysOfWeek));
        params.put("isusersystemuser", new Boolean(isUserSystemUser));
        
        QueryResult result;
        try {
            result = qm.executeQuery("GET_NODE_AVAILABILITY_REPORT_DATA", params);
        } catch (QueryException e) {
            throw new ReportManagerException(e);
        }
        
        Collection rows = result.getResultRows();
        if (rows == null || rows.isEmpty()) {
            return new ArrayList(0);
        }

        List reportData = new ArrayList(rows.size());
        // Each map is read once per call, so all rows reflect the same snapshot.
        CCMonitorExportObject monitor          = BeanHelper.getCCMonitorExportObject();
        Map interfacePkToAvailability = monitor.getInterfaceAvailabilities();
        Map interfacePkToStatus       = monitor.getInterfaceStatuses();
        for(Iterator it = rows.iterator(); it.hasNext();)
        {
            QueryResultRow row = (QueryResultRow) it.next();
            NodeAvailabilityReportObject naro = new NodeAvailabilityReportObject();
            InterfacePK intfacePk;

            try {
                naro.setNodeName((String)row.getColumnValue("nodeName"));
                naro.setInterfaceName((String)row.getColumnValue("interfaceName"));
                naro.setInterfaceType((String)row.getColumnValue("interfaceTypeName"));

                String pkClassName = 
                    (String)row.getColumnValue("interfacePkClassName");
    
                // The key class is named in the row, created reflectively through its no-argument
                // constructor and then given the interface ID. The map lookups below need this
                // key's equals and hashCode to match the monitor's keys.
                intfacePk = (InterfacePK) Class.forName(pkClassName).newInstance();
                intfacePk.setId((Integer)row.getColumnValue("interfaceId"));                
            } catch (QueryException e) {
                throw new ReportManagerException(e);
            } catch (InstantiationException e) {
                throw new ReportManagerException(e);
            } catch (IllegalAccessException e) {
                throw new ReportManagerException(e);
            } catch (ClassNotFoundException e) {
                throw new ReportManagerException(e);
            }

            InterfaceAvailability availability =
                (InterfaceAvailability) interfacePkToAvailability.get(intfacePk);
            // An interface missing from a map is reported as unknown rather than null.
            naro.setInterfaceAvailability(availability == null ?
                                        InterfaceAvailability.UNKNOWN : availability);

            InterfaceStatus status = 
                (InterfaceStatus) interfacePkToStatus.get(intfacePk);
            naro.setInterfaceStatus(status == null ? 
                                  InterfaceStatus.STATUS_UNKNOWN : status);
        
            reportData.add(naro);
        }
        return reportData;
    }

    /**
     * Builds one status row per appliance visible to the user. The status is chosen in priority
     * order: paused management first, then down if the monitor lists the appliance as unavailable,
     * then locked if the operations register holds a lock, and otherwise up.
     */
    @SuppressWarnings("unchecked")
    @Override
	public Collection generateApplianceAvailabilityReport(String userName, boolean isUserSystemUser) throws ReportManagerException {
        QueryManager qm = BeanHelper.getQueryManager();

        Map<String, Object> params = new HashMap<String, Object>();        
        Date permissionDate = new Date();
        
        params.put("currentusername", userName);
        params.put("accessLevel", PolicyPriority.CONTROL);
        params.put("denyAccessLevel", PolicyPriority.DENY);
        params.put("time", permissionDate);
        int daysOfWeek = AppliancePolicy.getCCDayOfWeek(permissionDate);
        params.put("daysOfWeek", new Integer(daysOfWeek));
        params.put("isusersystemuser", new Boolean(isUserSystemUser));

        QueryResult result;
        try {
            result = qm.executeQuery("GET_APPLIANCE_AVAILABILITY_REPORT_DATA", params);
        } catch (QueryException e) {
            throw new ReportManagerException(e);
        }
        
        Collection rows = result.getResultRows();
        if (rows == null || rows.isEmpty()) {
            return new ArrayList(0);
        }

        List reportData = new ArrayList(rows.size());
        CCMonitorExportObject monitor          = BeanHelper.getCCMonitorExportObject();
        Collection            unavailableAppliances = monitor.getUnavailableAppliancesPK();
        ApplianceOperationsRegister opRegister       = ApplianceOperationsRegister.getInstance();

        ApplianceManager appManager = BeanHelper.getApplianceManager();

        for(Iterator it = rows.iterator(); it.hasNext();)
        {
            QueryResultRow row = (QueryResultRow) it.next();
            ApplianceAvailabilityReportObject aaro = new ApplianceAvailabilityReportObject();
            AppliancePK appliancePk;
            try {
                aaro.setDevice((String)row.getColumnValue("applianceName"));
                aaro.setIpAddress((String)row.getColumnValue("applianceIpAddress"));
    
                String pkClassName = 
                    (String)row.getColumnValue("appliancePkClassName");
                
                appliancePk = (AppliancePK) Class.forName(pkClassName).newInstance();
                appliancePk.setId((Integer)row.getColumnValue("applianceId"));
            } catch (QueryException e) {
                throw new ReportManagerException(e);
            } catch (InstantiationException e) {
                throw new ReportManagerException(e);
            } catch (IllegalAccessException e) {
                throw new ReportManagerException(e);
            } catch (ClassNotFoundException e) {
                throw new ReportManagerException(e);
            }
            
            Appliance appliance;
            try {
                // Each appliance is loaded with a null context, so this is one manager call per
                // row.
                appliance = appManager.getAppliance(null, appliancePk);
            } catch (ApplianceManagerException e) {
                throw new ReportManagerException(e);
            }
            
            // Boolean.TRUE.equals treats a null flag as not paused.
            if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
                aaro.setStatus(InterfaceStatus.STATUS_PAUSED);                
            }  else if (unavailableAppliances.contains(appliancePk)) {
                aaro.setStatus(InterfaceStatus.STATUS_DOWN);
            } else if (opRegister.isApplianceLocked(appliancePk)) {
                aaro.setStatus(InterfaceStatus.STATUS_LOCKED);
            } else {
                aaro.setStatus(InterfaceStatus.STATUS_UP);
            }
            reportData.add(aaro);
        }
        return reportData;
    }

    /**
     * Returns per-appliance upgrade status for a parallel upgrade task. Rows get order IDs 1, 2, 3
     * in the order the query returns them. The status column holds a message key, which is
     * translated through CommandCenterCoreMessages.
     */
    @SuppressWarnings("unchecked")
    public Collection getParallelUpgradeTaskReportData(CommandExecutorContext ctx, TaskPK taskPK) throws ReportManagerException, EJBException {
        try {
            List result = new ArrayList();
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("taskID",   taskPK.getTaskID());

            QueryResult queryResult = qm.executeQuery("GET_PARALLEL_UPGRADE_TASK_STATUS", params);

            if ((queryResult.getResultRows() != null) && (!queryResult.getResultRows().isEmpty())) {
                int upgradeOrderID = 1;

                for(Iterator iterator = queryResult.getResultRows().iterator(); iterator.hasNext(); ) {
                    QueryResultRow row = (QueryResultRow) iterator.next();
                    ParallelUpgradeStatusReportObject upgradeStatusReportObject = new ParallelUpgradeStatusReportObject();
                    
                    upgradeStatusReportObject.setUpgradeOrderID(upgradeOrderID++);
                    upgradeStatusReportObject.setApplianceName((String)row.getColumnValue("applianceName"));
                    upgradeStatusReportObject.setApplianceIP((String)row.getColumnValue("applianceIP"));
                    
                    String status = CommandCenterCoreMessages.getString((String)row.getColumnValue("upgradeStatus"));
                    upgradeStatusReportObject.setUpgradeStatus(status);
                    
                    upgradeStatusReportObject.setUpgradeStartDate((Date)row.getColumnValue("upgradeStartTime"));
                    upgradeStatusReportObject.setUpgradeEndDate((Date)row.getColumnValue("upgradeEndTime"));
                    upgradeStatusReportObject.setAppliancePreviousFirmwareVersion((String)row.getColumnValue("upgradePreviousVersion"));
                    upgradeStatusReportObject.setAppliancePostFirmwareVersion((String)row.getColumnValue("upgradePostVersion"));
                    
                    result.add(upgradeStatusReportObject);
                }
            }

            DateFormat formatter = new SimpleDateFormat("HH:mm:ss yyyy.MM.dd z", Locale.US);
            String registeredDate = formatter.format(new Date());
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.LOG_GET_PARALLEL_UPGRADE_TASK_STATUS",
                    new String[] {getParams(params), registeredDate}));
            }
            return result;

        } catch (QueryException qex) {
            if (qex.isSQLCause()) {
                throw new ReportManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.INVALID_REGEX"));
            } else {
                throw new ReportManagerException(qex);
            }
        }
        
    }

    /**
     * Reports whether a parallel upgrade task has finished, based on the status value of
     * GET_PARALLEL_UPGRADE_TASK_OVERALL_STATUS. A positive value means incomplete. Zero, a
     * negative value or no row at all count as complete.
     */
    public boolean isParallelUpgradeTaskCompleted(CommandExecutorContext ctx, TaskPK taskPK) throws ReportManagerException, EJBException {
        try {
            boolean taskCompleted = true;
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("taskID",   taskPK.getTaskID());
            QueryResult queryResult = qm.executeQuery("GET_PARALLEL_UPGRADE_TASK_OVERALL_STATUS", params);
            
            if((queryResult != null) &&
               (!queryResult.getResultRows().isEmpty())) 
            {
                QueryResultRow row = queryResult.getResultRows().iterator().next();
                
                // The column is cast to Long before narrowing, so the query must return a Long.
                int status = ((Long)row.getColumnValue("status")).intValue();
                
                if (status > 0) {
                    // Task is incomplete
                    taskCompleted = false;
                }
            }
            return taskCompleted;
            
        } 
        catch (QueryException qex) {
            if (qex.isSQLCause()) {
                throw new ReportManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.INVALID_REGEX"));
            } else {
                throw new ReportManagerException(qex);
            }
        }        
    }

    /**
     * Counts scheduled upgrade tasks that overlap a given execution time, through a dynamic query.
     * When taskPK carries an ID, a clause excluding that task is spliced in; ID 42 gives " AND 42
     * != t_scheduler_task_to_job_detail.tjd_task_id". Without an ID the clause is empty and every
     * task counts. It returns 0 when no row comes back.
     */
    public Long getOverlappingScheduledUpgradeTasksCount(CommandExecutorContext ctx, TaskPK taskPK, Long taskExecutionTime) throws ReportManagerException, EJBException {
        try {
            Long overlappingScheduledUpgradeTasksCount = new Long(0);
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            String     taskPKClause = "";
            
            if ((taskPK != null) && (taskPK.getTaskID() != null))
            {
                // The ID is written into the query text as a literal, because the clause is a
                // dynamic fragment and not a bound parameter.
                taskPKClause = " AND " + taskPK.getTaskID().longValue() + " != t_scheduler_task_to_job_detail.tjd_task_id";                
            }
            
            params.put("TaskPK",               taskPKClause);
            params.put("TaskExecutionTime",    taskExecutionTime);

            QueryResult queryResult = qm.executeDynamicQuery("GET_OVERLAPPING_SCHEDULED_UPGRADE_TASKS_COUNT", params);

            if ((queryResult.getResultRows() != null) && (!queryResult.getResultRows().isEmpty())) 
            {
                Iterator iterator = queryResult.getResultRows().iterator();
                QueryResultRow row = (QueryResultRow)iterator.next();
                    
                // A row with a null count sets the result to null rather than 0.
                overlappingScheduledUpgradeTasksCount = (Long)row.getColumnValue("tasksCount");
            }

            // Logged at info under a debug check, without the timestamp the other methods add.
            if (logger.isEnabledFor(Level.DEBUG))
            {
                logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.LOG_GET_OVERLAPPING_SCHEDULED_UPGRADE_TASKS_COUNT",
                    new String[] {getParams(params)}));
            }
            
            return overlappingScheduledUpgradeTasksCount;
        } 
        catch (QueryException qex) {
            if (qex.isSQLCause()) {
                throw new ReportManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.INVALID_REGEX"));
            } else {
                throw new ReportManagerException(qex);
            }
        }
    }

    /**
     * Returns restart status rows for a device restart task, translating the status column's
     * message key as getParallelUpgradeTaskReportData does. Its debug log reuses that method's
     * message key.
     */
    @SuppressWarnings("unchecked")
    public Collection getRestartDevicesTaskStatus(CommandExecutorContext ctx, TaskPK taskPK) throws ReportManagerException, EJBException {
        try {
            List result = new ArrayList();
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("taskID",   taskPK.getTaskID());
    
            QueryResult queryResult = qm.executeQuery("GET_RESTART_DEVICES_TASK_STATUS", params);
    
            if ((queryResult.getResultRows() != null) && (!queryResult.getResultRows().isEmpty())) {
            
                for(Iterator iterator = queryResult.getResultRows().iterator(); iterator.hasNext(); ) {
                    QueryResultRow row = (QueryResultRow) iterator.next();
                    DevicesRestartStatusReportObject statusReportObject = new DevicesRestartStatusReportObject();
                    
                    statusReportObject.setApplianceName((String)row.getColumnValue("applianceName"));
                    statusReportObject.setApplianceIP((String)row.getColumnValue("applianceIP"));
                    
                    String status = CommandCenterCoreMessages.getString((String)row.getColumnValue("restartStatus"));
                    statusReportObject.setRestartStatus(status);
                    
                    statusReportObject.setRestartStartDate((Date)row.getColumnValue("restartStartTime"));
                    statusReportObject.setRestartEndDate((Date)row.getColumnValue("restartEndTime"));
                    
                    result.add(statusReportObject);
                }
            }
    
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss yyyy.MM.dd z", Locale.US);
            String registeredDate = formatter.format(new Date());
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.LOG_GET_PARALLEL_UPGRADE_TASK_STATUS",
                    new String[] {getParams(params), registeredDate}));
            }
            return result;

        } 
        catch (QueryException qex) {
            if (qex.isSQLCause()) {
                throw new ReportManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.INVALID_REGEX"));
            } else {
                throw new ReportManagerException(qex);
            }
        }
        
    }

    //implementation of javax.ejb.SessionBean interface -->
    public SessionContext getSessionContext() {
        return mySessionCtx;
    }

    /**
     * The container calls this before any business method. It also creates the logger and caches
     * the monitor, so both fields are ready before the first call.
     */
    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
        logger = LoggerFactory.getLogger(this.getClass().getName());
        monitor = BeanHelper.getCCMonitorExportObject();
    }

    public void ejbCreate() throws CreateException {
    }

    /**
     * Recreates the logger cleared by ejbPassivate; monitor is not touched because ejbPassivate
     * leaves it set.
     */
    public void ejbActivate() {
        logger = LoggerFactory.getLogger(this.getClass().getName());
    }

    public void ejbPassivate() {
        // Only the logger is dropped before passivation; ejbActivate recreates it.
        logger = null;
    }

    public void ejbRemove() {
    }

    public Collection getNodeAssetReportData(CommandExecutorContext ctx, GetNodeAssetReportCommand.NodeAssetReportParameters params) throws ReportManagerException {
        // A new NodeAssetReportHelper is created for each call with the context and parameters,
        // and it produces the entries.
        NodeAssetReportHelper helper = new NodeAssetReportHelper(ctx, params);
        return helper.getNodesAssetReportEntries();
    }

    public Collection generateQueryPortsReport(CommandExecutorContext ctx, QueryPortReportParameters params) throws ReportManagerException {
        try {
            // The three checked exception types of the helper are each wrapped in
            // ReportManagerException; other exceptions pass through.
            return (new QueryPortReportHelper(ctx, params)).generateReportData();
        } catch (ApplianceSecurityException e) {
            throw new ReportManagerException(e);
        } catch (ApplianceManagerException e) {
            throw new ReportManagerException(e);
        } catch (OperationCanceledException e) {
            throw new ReportManagerException(e);
        }
    }

    public Collection getBusyPortsPK() {
        // Busy and inactive port keys come from the PortStatusManager singleton, not from this
        // bean's monitor field.
        return com.cydavik.cc.bl.net.server.monitor.ports.PortStatusManager.getInstance().getBusyPorts();
    }

    public Collection getInactivePortsPK() {
        return com.cydavik.cc.bl.net.server.monitor.ports.PortStatusManager.getInstance().getInactivePorts();
    }
    
    
}
