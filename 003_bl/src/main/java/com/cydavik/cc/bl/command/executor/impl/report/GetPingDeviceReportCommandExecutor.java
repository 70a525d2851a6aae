/*
 * Pings a set of appliances and reports whether each one is reachable. Names and addresses are
 * loaded by primary key, and one ping process is started per address without waiting for it. The
 * executor then sleeps once for the ping deadline and polls until every process has ended, setting
 * a status on each report object. Cancellation is checked before each appliance, after the sleep
 * and at the end, and a cancel propagates as OperationCanceledException.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.OperationCanceledException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetPingDeviceReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetPingDeviceReportCommandResult;
import com.cydavik.cc.bl.objects.dto.report.PingReportObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class GetPingDeviceReportCommandExecutor extends AsynchronousCommandExecutor {

    /**
     * Number of packets passed to ping's -c option.
     */
    private static final int PACKETS_COUNT = 5;
    /**
     * Deadline in seconds, used both for ping's -w option and for the single sleep before polling:
     * 5 gives 5000 ms.
     */
    private static final int DEAD_TIME = 5;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.GetPingDeviceReportCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));

        GetPingDeviceReportCommand cmd = (GetPingDeviceReportCommand) command;
        ApplianceManager am = BeanHelper.getApplianceManager();
        Collection pingReportData = am.getApplianceNameAndIPByPKs(getContext(), cmd.getAppPrimaryKeys());
        // Maps each report object either to its running Process or to the marker string "ignored";
        // an entry is removed once its object has been moved to the result list.
        Hashtable processes = new Hashtable();
        ArrayList result = new ArrayList();

        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.GetPingDeviceReportCommandExecutor.LOG_EXECUTE_IMPL_RUNNING_PING_FOR_EVERY_VISIBLE_DEVICE"));

        ApplianceOperationsRegister operationRegister = ApplianceOperationsRegister.getInstance();

        try {
			for (Iterator i = pingReportData.iterator(); i.hasNext();) {
			    ctx.stopIfExecutionIsCanceled();

			    PingReportObject dataObj = (PingReportObject)i.next();
			    // A blank address is not pinged; it gets status 2 and the marker, so it still
			    // appears in the result.
			    if (dataObj.getIpAddress().trim().equals("")) {
			        dataObj.setStatus(2);
			        processes.put(dataObj,"ignored");
			    }
			    else {
			        // locked appliances are left out of the report
			        if(!operationRegister.isApplianceLocked((AppliancePK)am.getApplianceByIPAddress(ctx, dataObj.getIpAddress()).getPrimaryKey())) {
			        	// The appliance is looked up again by address to get its key for the lock
			        	// check; the ping started here runs in the background.
			        	processes.put(dataObj,runPing(dataObj.getIpAddress()));
			        }
			    }
			}

			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.GetPingDeviceReportCommandExecutor.LOG_EXECUTE_IMPL_WAITING_FOR_PINGS_TO_RETURN"));

	        try {
	        	if (!processes.isEmpty()){
					Thread.sleep(DEAD_TIME * 1000L);
	        	}
	        } catch (Exception e) {
	            // ignore => the following loop polls the processes anyway
	        }

	        ctx.stopIfExecutionIsCanceled();

	        // Polls repeatedly until every entry is resolved. An exit value of 0 sets status 0 and
	        // any other exit value sets 1. A process that is still running throws
	        // IllegalThreadStateException and waits for the next pass. Marker entries, and
	        // processes whose check fails in any other way, go to the result with their status
	        // unchanged.
	        while (!processes.isEmpty()) {
			    for (Enumeration keys = processes.keys(); keys.hasMoreElements(); ) {
			        PingReportObject dataObj = (PingReportObject)keys.nextElement();
			        Object obj = processes.get(dataObj);
			        if (obj instanceof String) {
			        	result.add(dataObj);
			        	processes.remove(dataObj);
			        }
			        else {
				        Process proc = (Process)obj;
					    try {
					        if (proc.exitValue() == 0) {
					            dataObj.setStatus(0);
					        }
					        else {
					            dataObj.setStatus(1);
					        }
					        result.add(dataObj);
					        processes.remove(dataObj);
					    }
					    catch (java.lang.IllegalThreadStateException e) {
					        // process still running, check again on the next pass
					    }
					    catch (Exception e) {
					    	result.add(dataObj);
					    	processes.remove(dataObj);
					    }
			        }
			    }
            }
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.GetPingDeviceReportCommandExecutor.LOG_EXECUTE_IMPL_END"));

        	ctx.stopIfExecutionIsCanceled();
        } catch (OperationCanceledException e) {
        	throw e;
        }

        return new GetPingDeviceReportCommandResult(result);
    }

    /**
     * Starts "ping <ip> -c 5 -w 5" through Runtime.exec and returns the Process without waiting
     * for it. If starting fails with an IOException or SecurityException, it returns the "ignored"
     * marker instead, and the caller then adds the object with no status set.
     */
    public Object runPing(String ip) {
        Object result;

        try {
            Runtime runtime = Runtime.getRuntime();
            result = runtime.exec("ping " + ip + " -c " + PACKETS_COUNT + " -w " + DEAD_TIME);
        }
        catch (IOException e) {
            result = "ignored";
        }
        catch (SecurityException e) {
            result = "ignored";
        }
        return result;
    }
}
