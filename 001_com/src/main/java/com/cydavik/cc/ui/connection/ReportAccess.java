/*
 * Gives the UI layer report, log, lock and connection queries as plain Java calls. Each call
 * builds one business-layer command object from its arguments, passes it to the shared Access
 * object's invokeCommand, and unwraps the result. Most methods return the payload only when the
 * result is the expected result class; any other result, including null, becomes null, false or
 * zero, so those return values cannot tell a failure from an empty answer. The constructor also
 * builds a table from public method names to command class names, which hasPermissionOverMethod
 * uses to ask Access for permission on the command behind a method. Three methods take an
 * AsynchronousExecutionListener and use the listener overload of invokeCommand.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.connection.CloseConnectionCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetDisconnectLockedNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.UnlockDisconnectLockedNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetDisconnectLockedNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetLockedPortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetLockedPortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteConnectionLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteStoredReportsCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindConnectionLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindConnectionLogRecordsNumberByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindNodeCreationLogRecordsCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetActiveNodesReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetAllActivePortConnectionsCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetAllPortsByPortStatusEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetAssetManagementReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetAvailabilityReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetInterfaceAvailabilitiesCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetInterfaceStatusesCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetLockedOutUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetNocSynchronizationReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetNodeAssetReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetOverlappingScheduledUpgradeTasksCountCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetParallelUpgradeTaskStatusReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetPingDeviceReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetPortStatusesCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetReportsReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetUnavailableAppliancesCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetUnavailableNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.report.UpdateReportContentCommand;
import com.cydavik.cc.bl.command.objects.impl.report.UpdateRestartDevicesTaskStatusReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindConnectionLogRecordsByPatternCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindConnectionLogRecordsNumberByPatternCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindLogRecordsByPatternCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindNodeCreationLogRecordsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetActiveNodesReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAllActivePortConnectionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAllPortsByPortStatusCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAssetManagementReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAvailabilityReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetInterfaceAvailabilitiesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetInterfaceStatusesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetLockedOutUsersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNocSynchronizationReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeAssetReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetOverlappingScheduledUpgradeTasksCountResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetParallelUpgradeTaskStatusReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetPingDeviceReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetPortStatusesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetReportsReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetUnavailableAppliancesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetUnavailableNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.UpdateReportContentResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateParallelUpgradeReportCommand;
import com.cydavik.cc.bl.command.objects.impl.system.result.CancelAsynchronousProcessCommandResult;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.objects.dto.report.NOCSynchronizationFilterObject;
import com.cydavik.cc.bl.objects.dto.report.QueryPortReportParameters;
import com.cydavik.cc.bl.objects.dto.report.ReportFilter;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements SecurityAccess. Instances hold only the Access reference and the name table, both set
 * in the constructor.
 */
public class ReportAccess implements SecurityAccess {

    /**
     * Package prefix for most report command classes. The trailing dot is required because entries
     * are formed by appending a simple class name, e.g. PREFIX_REPORT + "GetLockedOutUsersCommand"
     * gives the fully qualified name of the imported class.
     */
    private static final String PREFIX_REPORT = "com.cydavik.cc.bl.command.objects.impl.report.";
    /**
     * Has a trailing dot, like PREFIX_REPORT, so the class name built from it for
     * generateParallelUpgradeReportContent is the package-qualified class name of
     * "GenerateParallelUpgradeReportCommand".
     */
    private static final String PREFIX_REPORT_SCHEDULABLE = "com.cydavik.cc.bl.command.objects.impl.report.schedulable.";

    /**
     * Used only by the disconnectConnection entry. Port and node command names are written out in
     * full instead of being built from a prefix.
     */
    private static final String PREFIX_CONNECTION = "com.cydavik.cc.bl.command.objects.impl.connection.";

    /**
     * Shared gateway for every command. Each method traces through access.debug and runs its
     * command through access.invokeCommand, and hasPermissionOverMethod calls
     * access.hasPermission.
     */
    private Access access;
    /**
     * Raw map from a public method name of this class to the fully qualified class name of the
     * command that method runs. Keys and values are Strings, which hasPermissionOverMethod relies
     * on when it casts the looked-up value.
     */
    private Map methodToCommand;

    /**
     * Stores the shared Access and fills the permission table. No command is invoked here, so
     * building a ReportAccess does not reach the business layer.
     */
    public ReportAccess(Access access) {
        this.access = access;

        // Keys must equal the method names exactly, because lookup is a case-sensitive HashMap
        // get; renaming a method without renaming its key makes hasPermissionOverMethod return
        // false for it. Each value must name the class the method really constructs, or the
        // permission check is made against a different command.
        methodToCommand = new HashMap();
        methodToCommand.put("getPingReport", PREFIX_REPORT
                + "GetPingDeviceReportCommand");
        methodToCommand.put("getLogRecords", PREFIX_REPORT
                + "FindLogRecordsByPatternCommand");
        methodToCommand.put("clearLogRecords", PREFIX_REPORT
                + "DeleteLogRecordsByPatternCommand");
        methodToCommand.put("getConnectionLogRecords", PREFIX_REPORT
                + "FindConnectionLogRecordsByPatternCommand");
        methodToCommand.put("clearConnectionLogRecords", PREFIX_REPORT
                + "DeleteConnectionLogRecordsByPatternCommand");
        methodToCommand.put("disconnectConnection", PREFIX_CONNECTION
                + "CloseConnectionCommand");
        methodToCommand.put("getAllActivePortConnections", PREFIX_REPORT
                + "GetAllActivePortConnectionsCommand");
        methodToCommand.put("getUnavailableAppliancesPK", PREFIX_REPORT
                + "GetUnavailableAppliancesCommand");
        // The value names the Enhanced command class, which is what getAllPortsByPortStatus
        // constructs, not a class named after the method.
        methodToCommand.put("getAllPortsByPortStatus", PREFIX_REPORT
                + "GetAllPortsByPortStatusEnhancedCommand");
        methodToCommand.put("getAssetManagementReport", PREFIX_REPORT
                + "GetAssetManagementReportCommand");
        methodToCommand.put("getLockedOutUsers", PREFIX_REPORT
                + "GetLockedOutUsersCommand");
        methodToCommand.put("getNocSynchronizationReport", PREFIX_REPORT
                + "GetNocSynchronizationReportCommand");
        // Lock queries live in the port and node packages, so their class names are spelled out in
        // full rather than built from PREFIX_REPORT.
        methodToCommand.put("getLockedPorts",
                "com.cydavik.cc.bl.command.objects.impl.port.GetLockedPortsCommand");
        methodToCommand.put("getDisconnectLockedNodes",
                "com.cydavik.cc.bl.command.objects.impl.node.GetDisconnectLockedNodesCommand");
        methodToCommand.put("getUnavailableNodes", PREFIX_REPORT
                + "GetUnavailableNodesCommand");
        methodToCommand.put("getInterfaceAvailabilities", PREFIX_REPORT
                + "GetInterfaceAvailabilitiesCommand");
        methodToCommand.put("getInterfaceStatuses", PREFIX_REPORT
                + "GetInterfaceStatusesCommand");
        methodToCommand.put("getNodeAssetReport", PREFIX_REPORT
                + "GetNodeAssetReportCommand");
        methodToCommand.put("getActiveNodesReport", PREFIX_REPORT
                + "GetActiveNodesReportCommand");
        methodToCommand.put("getAvailabilityReport", PREFIX_REPORT
                + "GetAvailabilityReportCommand");
        methodToCommand.put("getPortStatuses", PREFIX_REPORT
                + "GetPortStatusesCommand");
        methodToCommand.put("getParallelUpgradeTaskStatusReport", PREFIX_REPORT
                + "GetParallelUpgradeTaskStatusReportCommand");
        methodToCommand.put("updateRestartDevicesTaskStatusReport", PREFIX_REPORT
                + "UpdateRestartDevicesTaskStatusReportCommand");
        methodToCommand.put("getOverlappingScheduledUpgradeTasksCount", PREFIX_REPORT
                + "GetOverlappingScheduledUpgradeTasksCountCommand");
        methodToCommand.put("updateReportContent", PREFIX_REPORT
                + "UpdateReportContentCommand");
        // Uses the schedulable prefix because this command class sits in the report.schedulable
        // subpackage, as its import shows.
        methodToCommand.put("generateParallelUpgradeReportContent",
                PREFIX_REPORT_SCHEDULABLE + "GenerateParallelUpgradeReportCommand");
    }

    /**
     * Return all devices within this collection that are currently not
     * available. The method returns a collection of appliancePks
     * 
     * @param appliancePk
     * @throws OperationCanceledException
     */
    public Collection getPingReport(Collection appliancePk,
            AsynchronousExecutionListener listener)
            throws OperationCanceledException {
        // The trace line concatenates the whole collection through its toString, so a large input
        // produces a long debug line.
        access.debug.printDebug("[ReportAccess][GetPingReport][AppliancePKs]: "
                + appliancePk);
        // The collection of keys is handed to the command constructor as given; no copy or check
        // is made here.
        GetPingDeviceReportCommand cmd = new GetPingDeviceReportCommand(
                appliancePk);

        // Always uses the listener overload of invokeCommand, even when listener is null.
        // getAssetManagementReport and getAllPortsByPortStatus test for null first instead.
        CommandResult cmdRes = access.invokeCommand(cmd, listener);
        // There are three outcomes. The expected result yields its collection. A cancel result is
        // turned into OperationCanceledException carrying that result. Anything else, including
        // null, yields null.
        if (cmdRes instanceof GetPingDeviceReportCommandResult) {
            return ((GetPingDeviceReportCommandResult) cmdRes).getResult();
        } else if (cmdRes != null
                && cmdRes instanceof CancelAsynchronousProcessCommandResult) {
            throw new OperationCanceledException(
                    (CancelAsynchronousProcessCommandResult) cmdRes);
        } else
            return null;
    }

    /**
     * Return all records within this interval
     * 
     * @param filter
     *            - filter specifying which logs to search for
     * @param from
     *            - start of the time interval
     * @param to
     *            - end of the time interval
     * @param startIndex
     *            - start position (inclusive)
     * @param resultSize
     *            - number of returned results
     * @return Collection of LogRecord.
     */
    public Collection getLogRecords(LogRecord filter, Date from, Date to,
            int startIndex, int resultSize, int startId) {
        // Each argument is traced on its own line before the command is built, in the same order
        // as the constructor parameters.
        access.debug.printDebug("[ReportAccess][GetLogRecords][Filter]: "
                + filter);
        access.debug.printDebug("[ReportAccess][GetLogRecords][From]: " + from);
        access.debug.printDebug("[ReportAccess][GetLogRecords][To]: " + to);
        access.debug.printDebug("[ReportAccess][GetLogRecords][StartIndex]: "
                + startIndex);
        access.debug.printDebug("[ReportAccess][GetLogRecords][Size]: "
                + resultSize);
        access.debug.printDebug("[ReportAccess][GetLogRecords][StartId]: "
                + startId);

        // startIndex and resultSize page the matches, and startId is passed through unchanged. How
        // they combine is decided by the command, not here.
        FindLogRecordsByPatternCommand cmd = new FindLogRecordsByPatternCommand(
                filter, from, to, startIndex, resultSize, startId);

        CommandResult cmdRes = access.invokeCommand(cmd);

        // A null or unexpected result yields null, which callers must tell apart from an empty
        // collection returned by a successful query.
        if (cmdRes instanceof FindLogRecordsByPatternCommandResult) {
            return ((FindLogRecordsByPatternCommandResult) cmdRes)
                    .getLogRecords();
        } else {
            return null;
        }
    }
    /**
     * Return all node creation records within this interval
     * 
     * @param from - start of the time interval
     * @param to - end of the time interval
     * @param onlyPotencialDuplicates - whether only potential duplicates are requested
     * @return Collection of node creation log records.
     */
    public Collection getNodeCreationLogRecords(Date from, Date to, boolean onlyPotencialDuplicates) {
        // Only the dates are traced; the duplicates flag goes straight to the command constructor.
        access.debug.printDebug("[ReportAccess][getNodeCreationLogRecords][From]: " + from);
        access.debug.printDebug("[ReportAccess][getNodeCreationLogRecords][To]: " + to);

        FindNodeCreationLogRecordsCommand cmd = new FindNodeCreationLogRecordsCommand(from, to,onlyPotencialDuplicates);

        CommandResult cmdRes = access.invokeCommand(cmd);

        // Any result other than the node creation result, including null, yields null.
        if (cmdRes instanceof FindNodeCreationLogRecordsCommandResult) {
            return ((FindNodeCreationLogRecordsCommandResult) cmdRes).getNodeCreationLogRecords();
        } else {
            return null;
        }
    }

    /**
     * Delete all records within this interval
     * 
     * @param filter
     *            - filter specifying which logs to remove
     * @param from
     *            - start of the time interval
     * @param to
     *            - end of the time interval
     */
    public boolean clearLogRecords(LogRecord filter, Date from, Date to) {
        // Only the filter is traced; the dates are passed to the command but not logged.
        access.debug.printDebug("[ReportAccess][ClearLogRecords][Filter]: "
                + filter);

        DeleteLogRecordsByPatternCommand cmd = new DeleteLogRecordsByPatternCommand(
                filter, from, to);

        CommandResult cmdRes = access.invokeCommand(cmd);

        // Success means exactly a SuccessCommandResult. Any other result class, or null, is
        // reported as false with no detail of why the delete failed.
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes the connection identified by sessionId, passing null for the remaining three
     * constructor arguments. In the permission table this method name maps to
     * CloseConnectionCommand.
     */
    public boolean disconnectConnection(CCConnectionID sessionId) {
        access.debug
                .printDebug("[ReportAccess][DisconnectConnection][Connection]: "
                        + sessionId);

        CloseConnectionCommand cmd = new CloseConnectionCommand(sessionId, null, null, null);

        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike getLogRecords, this command is built empty and filled through setters, so every field
     * the command needs must be set before invokeCommand runs. A new parameter needs its own
     * setter call here.
     */
    public Collection getConnectionLogRecords(ConnectionLogRecord filter,
            Date from, Date to, int startIndex, int resultSize, int startId, int interfaceType) {
        access.debug.printDebug("[ReportAccess][GetConnectionLogRecords][Filter]: "
                        + filter);

        // The no-argument constructor leaves the command unfilled until the setter calls below
        // have run.
        FindConnectionLogRecordsByPatternCommand cmd = new FindConnectionLogRecordsByPatternCommand();

        cmd.setPattern(filter);
        cmd.setFromLogDate(from);
        cmd.setToLogDate(to);
        cmd.setStartIndex(startIndex);
        cmd.setResultSize(resultSize);
        cmd.setStartId(startId);
        cmd.setInterfaceType(interfaceType);

        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof FindConnectionLogRecordsByPatternCommandResult) {
            return ((FindConnectionLogRecordsByPatternCommandResult) cmdRes)
                    .getConnectionLogRecords();
        } else {
            return null;
        }
    }
    
    /**
     * Counts matches for the same filter, dates and interface type as getConnectionLogRecords,
     * without the paging fields, so a caller can size a paged view. A missing or unexpected result
     * gives 0, the same value as a real empty count.
     */
    public long getConnectionLogRecordsNumber(ConnectionLogRecord filter,
            Date from, Date to, int interfaceType) {
        
        access.debug.printDebug("[ReportAccess][getConnectionLogRecordsNumber][Filter]: "
                        + filter);

        FindConnectionLogRecordsNumberByPatternCommand cmd =
            new FindConnectionLogRecordsNumberByPatternCommand();

        cmd.setPattern(filter);
        cmd.setFromLogDate(from);
        cmd.setToLogDate(to);
        cmd.setInterfaceType(interfaceType);

        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof FindConnectionLogRecordsNumberByPatternCommandResult) {
            return ((FindConnectionLogRecordsNumberByPatternCommandResult) cmdRes)
                    .getCount();
        } else {
            return 0;
        }
    }

    /**
     * Deletes by filter and date range only. No interface type is set, unlike the find and count
     * methods.
     */
    public boolean clearConnectionLogRecords(ConnectionLogRecord filter,
            Date from, Date to) {
        access.debug
                .printDebug("[ReportAccess][ClearConnectionLogRecords][Filter]: "
                        + filter);

        // Built empty and filled by setters, like the find and count commands above.
        DeleteConnectionLogRecordsByPatternCommand cmd = new DeleteConnectionLogRecordsByPatternCommand();

        cmd.setPattern(filter);
        cmd.setFromLogDate(from);
        cmd.setToLogDate(to);

        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Retrieve all currently active connections
     */
    public Collection getAllActivePortConnections() {
        // Takes no arguments; the command decides which connections count as active.
        access.debug
                .printDebug("[ReportAccess][GetAllActivePortConnections][]");

        GetAllActivePortConnectionsCommand cmd = new GetAllActivePortConnectionsCommand();

        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetAllActivePortConnectionsCommandResult) {
            GetAllActivePortConnectionsCommandResult result = (GetAllActivePortConnectionsCommandResult) cmdRes;
            return result.getConnections();
        } else {
            return null;
        }
    }

    /**
     * Returns the primary keys gathered by the command, or null when the result is not
     * GetUnavailableAppliancesCommandResult.
     */
    public Collection getUnavailableAppliancesPK() {
        access.debug.printDebug("[ReportAccess][GetUnavailableAppliances][]");

        GetUnavailableAppliancesCommand cmd = new GetUnavailableAppliancesCommand();

        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetUnavailableAppliancesCommandResult) {
            return ((GetUnavailableAppliancesCommandResult) cmdRes)
                    .getUnavailableAppliancesPK();
        } else {
            return null;
        }
    }

    /**
     * Returns the keys from the result's getLockedPorstPK getter, or null on any other result.
     */
    public Collection getLockedPorts() {
        access.debug.printDebug("[ReportAccess][GetLockedPorts][]");

        GetLockedPortsCommand cmd = new GetLockedPortsCommand();

        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetLockedPortsCommandResult) {
            return ((GetLockedPortsCommandResult) cmdRes).getLockedPorstPK();
        } else {
            return null;
        }
    }

    /**
     * Returns the node keys reported by GetDisconnectLockedNodesCommandResult.
     * unlockDisconnectLock takes one such NodePK.
     */
    public Collection getDisconnectLockedNodes() {
        access.debug.printDebug("[ReportAccess][GetDisconnectLockedNodes][]");

        GetDisconnectLockedNodesCommand cmd = new GetDisconnectLockedNodesCommand();

        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetDisconnectLockedNodesCommandResult) {
            return ((GetDisconnectLockedNodesCommandResult) cmdRes)
                    .getLockedNodesPKs();
        } else {
            return null;
        }
    }

    /**
     * Releases the disconnect lock for one node and returns true only on SuccessCommandResult.
     * This method name has no entry in the permission table.
     */
    public boolean unlockDisconnectLock(NodePK npk) {
        access.debug
                .printDebug("[ReportAccess][unlockDisconnecLock][Node]: "+npk);

        UnlockDisconnectLockedNodeCommand cmd = new UnlockDisconnectLockedNodeCommand(npk);
        
        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Generate the asset management report; runs asynchronously when a
     * listener is given
     */
    public Collection getAssetManagementReport(String type,
            boolean active, AsynchronousExecutionListener listener) {
        // The trace line shows type and active together inside one bracket pair.
        access.debug
                .printDebug("[ReportAccess][getAssetManagementReport][" + type
                        + ", " + active + "]");

        GetAssetManagementReportCommand cmd = new GetAssetManagementReportCommand(
                type, active);

        // A null listener runs the command through the one-argument invokeCommand; a non-null
        // listener uses the listener overload. Either way, any result other than
        // GetAssetManagementReportCommandResult becomes null, and unlike getPingReport no
        // OperationCanceledException is thrown.
        CommandResult cmdRes = (( listener == null ) ? access.invokeCommand(cmd): access
                .invokeCommand(cmd, listener));

        if (cmdRes instanceof GetAssetManagementReportCommandResult) {
            return ((GetAssetManagementReportCommandResult) cmdRes)
                    .getReportData();
        } else {
            return null;
        }
    }

    /**
     * All criteria travel inside one QueryPortReportParameters object, so new criteria are added
     * there rather than to this signature.
     */
    public Collection getAllPortsByPortStatus(QueryPortReportParameters params,
            AsynchronousExecutionListener listener) {
        access.debug.printDebug("[ReportAccess][GetAllPortsByPortStatus][]");

        GetAllPortsByPortStatusEnhancedCommand cmd = new GetAllPortsByPortStatusEnhancedCommand(
                params);
        // Without a listener, the command runs through the overload that takes the int 15000, not
        // the one-argument call the other synchronous methods use. With a listener it uses the
        // listener overload.
        CommandResult cmdRes = (( listener == null ) ? access.invokeCommand(cmd, 15000): access
                .invokeCommand(cmd, listener));
        // The command built is the Enhanced variant, but the result checked is
        // GetAllPortsByPortStatusCommandResult; anything else yields null.
        if (cmdRes instanceof GetAllPortsByPortStatusCommandResult) {
            return ((GetAllPortsByPortStatusCommandResult) cmdRes).getPorts();
        } else {
            return null;
        }
    }

    /**
     * Returns the locked-out users reported by the command, or null for any other result.
     */
    public Collection getLockedOutUsers() {
        access.debug.printDebug("[ReportAccess][GetLockedOutUsers][]");

        GetLockedOutUsersCommand cmd = new GetLockedOutUsersCommand();

        CommandResult result = access.invokeCommand(cmd);

        if (result instanceof GetLockedOutUsersCommandResult) {
            return ((GetLockedOutUsersCommandResult) result)
                    .getLockedOutUsers();
        } else
            return null;
    }


    /**
     * Filters stored reports through ReportFilter. This name has no entry in methodToCommand, so
     * hasPermissionOverMethod("getSheduledReports") returns false.
     */
    public Collection getSheduledReports(ReportFilter reportFilter) {
        access.debug.printDebug("[ReportAccess][GetScheduledReports]");

        GetReportsReportCommand cmd = new GetReportsReportCommand(reportFilter);

        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetReportsReportCommandResult) {
            return ((GetReportsReportCommandResult) cmdRes).getReports();
        } else {
            return null;
        }
    }

    /**
     * Returns the discovered targets of the result, not an echo of the filter. Any other result
     * yields null.
     */
    public Collection getNocSynchronizationReport(NOCSynchronizationFilterObject nocSynchFilter) {
        access.debug.printDebug("[ReportAccess][GetNocSynchronizationReport]");

        GetNocSynchronizationReportCommand cmd = new GetNocSynchronizationReportCommand(nocSynchFilter);

        CommandResult cmdResult = access.invokeCommand(cmd);

        if( cmdResult instanceof GetNocSynchronizationReportCommandResult ) {
            GetNocSynchronizationReportCommandResult commandResult = (GetNocSynchronizationReportCommandResult) cmdResult;
            return commandResult.getDiscoveredTargets();
        }else{
            return null;
        }
    }

    /**
     * Deletes all reports whose keys are in collReportsPKs with one command, and returns true only
     * on SuccessCommandResult.
     */
    public boolean deleteStoredReports(Collection collReportsPKs) {
        access.debug.printDebug("[ReportAccess][deleteStoredReports]" + collReportsPKs);
        
        DeleteStoredReportsCommand cmd = new DeleteStoredReportsCommand(collReportsPKs);
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return types differ per report and follow each result's getter: Set here, Map for the
     * interface and port lookups, List for active nodes.
     */
    public Set getUnavailableNodes() {
        access.debug.printDebug("[ReportAccess][getUnavailableNodes]");
        
        GetUnavailableNodesCommand cmd = new GetUnavailableNodesCommand();
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetUnavailableNodesCommandResult) {
            return ((GetUnavailableNodesCommandResult) cmdRes).getUnavailableNodes();
        } else {
            return null;
        }
    }

    /**
     * Returns the map from getInterfaceAvailabilities, or null when the result is of another
     * class.
     */
    public Map getInterfaceAvailabilities() {
        access.debug.printDebug("[ReportAccess][getInterfaceAvailabilities]");
        
        GetInterfaceAvailabilitiesCommand cmd = new GetInterfaceAvailabilitiesCommand();
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetInterfaceAvailabilitiesCommandResult) {
            return ((GetInterfaceAvailabilitiesCommandResult) cmdRes).getInterfaceAvailabilities();
        } else {
            return null;
        }
    }
	
	/**
	 * Follows the same pattern as getInterfaceAvailabilities, but reads the statuses from
	 * GetInterfaceStatusesCommandResult.
	 */
	public Map getInterfaceStatuses() {
	    access.debug.printDebug("[ReportAccess][getInterfaceStatuses]");
	    
	    GetInterfaceStatusesCommand cmd = new GetInterfaceStatusesCommand();
	    
	    CommandResult cmdRes = access.invokeCommand(cmd);
	    
	    if (cmdRes instanceof GetInterfaceStatusesCommandResult) {
	        return ((GetInterfaceStatusesCommandResult) cmdRes).getInterfaceStatuses();
	    } else {
	        return null;
	    }
	}

    /**
     * The parameter type is nested inside GetNodeAssetReportCommand, so callers depend on that
     * command class directly.
     */
    public Collection getNodeAssetReport(GetNodeAssetReportCommand.NodeAssetReportParameters params) {
        access.debug.printDebug("[ReportAccess][getNodeAssetReport]");
        
        GetNodeAssetReportCommand cmd = new GetNodeAssetReportCommand(params);
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetNodeAssetReportCommandResult) {
            return ((GetNodeAssetReportCommandResult) cmdRes).getReportEntries();
        } else {
            return null;
        }
    }

    /**
     * Returns the result's report entries as a List, or null on any other result.
     */
    public List getActiveNodesReport() {
        access.debug.printDebug("[ReportAccess][getActiveNodesReport]");
        
        GetActiveNodesReportCommand cmd = new GetActiveNodesReportCommand();
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetActiveNodesReportCommandResult) {
            return ((GetActiveNodesReportCommandResult) cmdRes).getReportEntries();
        } else {
            return null;
        }
    }
    
    /**
     * Two collections from one command result are packed into an AvailabilityReportData, so the
     * caller gets node and appliance data from a single invocation.
     */
    public AvailabilityReportData getAvailabilityReport() {
        access.debug.printDebug("[ReportAccess][getAvailabilityReport]");
        
        GetAvailabilityReportCommand cmd = new GetAvailabilityReportCommand();
        // Runs synchronously through the one-argument invokeCommand; there is no listener variant.
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetAvailabilityReportCommandResult) {
            AvailabilityReportData reportData = new AvailabilityReportData();
            
            // Both fields are read from the same result object without any check, so each holds
            // whatever its getter returns.
            reportData.nodesAvailabilityData = ((GetAvailabilityReportCommandResult) cmdRes).getNodesAvailabilityData();
            reportData.appliancesAvailabilityData = ((GetAvailabilityReportCommandResult) cmdRes).getAppliancesAvailabilityData();
            
            return reportData;
        } else {
            return null;
        }
    }
    
    /**
     * Plain holder with public fields and no methods. As a non-static inner class, each instance
     * is bound to the ReportAccess that created it, so outside code needs an enclosing instance to
     * make one.
     */
    public class AvailabilityReportData {
        public Collection nodesAvailabilityData;
        public Collection appliancesAvailabilityData;
    }

    /**
     * Returns the result's map from port keys to port statuses, or null.
     */
    public Map getPortStatuses() {
        access.debug.printDebug("[ReportAccess][getPortStatuses]");
        
        GetPortStatusesCommand cmd = new GetPortStatusesCommand();
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetPortStatusesCommandResult) {
            return ((GetPortStatusesCommandResult) cmdRes).getPortPkToPortStatus();
        } else {
            return null;
        }
    }
    
    /**
     * Returns the status rows for one parallel upgrade task, or null on any other result.
     */
    public Collection getParallelUpgradeTaskStatusReport(TaskPK taskPK) {
        access.debug.printDebug("[ReportAccess][getParallelUpgradeTaskStatusReport]");
        
        GetParallelUpgradeTaskStatusReportCommand cmd = new GetParallelUpgradeTaskStatusReportCommand(taskPK);
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetParallelUpgradeTaskStatusReportCommandResult) {
            return ((GetParallelUpgradeTaskStatusReportCommandResult) cmdRes).getResult();
        } else {
            return null;
        }
    }
    
    /**
     * The result of invokeCommand is discarded, so this method tells the caller nothing about
     * failure.
     */
    public void updateRestartDevicesTaskStatusReport(TaskPK taskPK, ReportPK reportPK) {
        access.debug.printDebug("[ReportAccess][updateRestartDevicesTaskStatusReport]");
        
        UpdateRestartDevicesTaskStatusReportCommand cmd = new UpdateRestartDevicesTaskStatusReportCommand(taskPK, reportPK);
        
        access.invokeCommand(cmd);
    }
    
    /**
     * Asks how many scheduled upgrade tasks overlap the given task at taskExecutionTime. No
     * result, an unexpected result and a null count all give 0.
     */
    public int getOverlappingScheduledUpgradeTasksCount(TaskPK taskPK, Long taskExecutionTime) {
        access.debug.printDebug("[ReportAccess][getOverlappingScheduledUpgradeTasksCount]");
        
        GetOverlappingScheduledUpgradeTasksCountCommand cmd = new GetOverlappingScheduledUpgradeTasksCountCommand(taskPK, taskExecutionTime);
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        // Starts at 0, so every path that does not find a count returns 0.
        int result = 0;
        if (cmdRes instanceof GetOverlappingScheduledUpgradeTasksCountResult) {
            Long overlappingTasksCount = ((GetOverlappingScheduledUpgradeTasksCountResult) cmdRes).getOverlappingTasksCount();
            if (overlappingTasksCount != null) {
                // intValue narrows the Long: a count of 7 becomes 7, while a count above
                // Integer.MAX_VALUE keeps only its low 32 bits.
                result = overlappingTasksCount.intValue();
            }
        }
        return result;
    }
    
    /**
     * No debug trace here. Success is signalled by UpdateReportContentResult rather than the
     * SuccessCommandResult used by the other update and delete methods.
     */
    public boolean updateReportContent(Long reportID, StringBuffer content) {
        
        UpdateReportContentCommand cmd = new UpdateReportContentCommand(reportID, content);
        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof UpdateReportContentResult) {
            return true;
        } else {
            return false;
        }
    }
    
    
    /**
     * Produces the report content for taskPK under reportPK and returns true only on
     * SuccessCommandResult. Its permission entry is built with PREFIX_REPORT_SCHEDULABLE.
     */
    public boolean generateParallelUpgradeReportContent(TaskPK taskPK, ReportPK reportPK) {
        GenerateParallelUpgradeReportCommand cmd = new GenerateParallelUpgradeReportCommand(taskPK, reportPK);
        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Looks the method name up in methodToCommand and, when found, asks Access whether the mapped
     * command class is permitted. For example, "getLockedOutUsers" is checked against
     * PREFIX_REPORT + "GetLockedOutUsersCommand".
     */
    @Override
    public boolean hasPermissionOverMethod(String method) {
        String claz = (String) methodToCommand.get(method);
        
        // Unknown names return false without consulting Access. This includes public methods with
        // no entry, such as deleteStoredReports or getNodeCreationLogRecords.
        if (claz == null)
            return false;
        else
            return access.hasPermission(claz);
    }
}
