/*
 * Schedules one power operation across a list of outlet ports as separate timed tasks instead of
 * switching the outlets directly. executeImpl gives each outlet a start time spaced by the
 * sequence interval. performSingleOutletPortPowerOperation turns the operation into the numeric
 * status that SetOutletPortStatusCommand takes, wraps that command with the issuing session's
 * contexts, and hands it to the simple scheduler. Success is returned once the tasks are queued,
 * before any outlet has actually changed state.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.SetOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.SetOutletPortsStatusCommand;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.ssch.SimpleSchedulerManager;
import com.cydavik.cc.bl.ssch.impl.CommandTask;
import com.cydavik.cc.bl.ssch.impl.CommandTaskData;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.List;

/**
 * Command executor to set set status for all outlet ports.
 */
public class SetOutletPortsStatusCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = -291672756695782806L;

    private static final int DEFAULT_SEQUENCE_INTERVAL = 1;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        SetOutletPortsStatusCommand cmd = (SetOutletPortsStatusCommand) command;
        List<OutletPortPK> outletsPKs = cmd.getLstOutletPortPKs();
        PowerControlOperation operation = cmd.getOperation();

        SimpleSchedulerManager simpleSchedulerManager = BeanHelper.getSimpleSchedulerManager();

        int seqInterval = cmd.getSequenceInterval();
        // A zero interval falls back to one second, so the outlets are still switched one after
        // another rather than all at the same moment.
        if (seqInterval == 0) {
            seqInterval = DEFAULT_SEQUENCE_INTERVAL;
        }
        
        // The start time is the current time plus i times the interval in milliseconds. For
        // example, with an interval of 5 the first outlet starts now and the third (i = 2) starts
        // 10000 ms later.
        for (int i = 0; i < outletsPKs.size(); i++) {
            OutletPortPK outletPortPK = outletsPKs.get(i);
            
            //*1000 because we need milliseconds
            performSingleOutletPortPowerOperation(outletPortPK, operation, System.currentTimeMillis() + i*seqInterval*1000, simpleSchedulerManager);    
        }

        return new SuccessCommandResult();
    }

    private void performSingleOutletPortPowerOperation(OutletPortPK outletPortPK, PowerControlOperation operation,
            long time, SimpleSchedulerManager simpleSchedulerManager) {

        // These codes match the switch in the single-outlet executor: 1 off, 2 on, 3 cycle, 4
        // graceful off. Any other operation keeps the default of 2.
        int status = 2; // On is default status

        if (operation.equals(PowerControlOperation.POWER_ON)) {
            status = 2; 
        } else if (operation.equals(PowerControlOperation.POWER_OFF)) {
            status = 1; 
        } else if (operation.equals(PowerControlOperation.POWER_CYCLE)) {
            status = 3; 
        } else if (operation.equals(PowerControlOperation.POWER_GRACEFUL_OFF)) {
            status = 4; 
        }
        
        SetOutletPortStatusCommand setStatusCommand = new SetOutletPortStatusCommand(outletPortPK, status);

        // The task carries the request and security contexts of the session that issued this
        // command, so each deferred command can run under that session.
        CommandTaskData taskData = new CommandTaskData(ctx.getSession().getRequestContext(), ctx.getSession().getSecurityContext(), setStatusCommand);
        simpleSchedulerManager.addTask(new CommandTask(taskData, time));
    }

}
