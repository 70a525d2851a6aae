package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.SetOutletPortStatusCommand;
import com.cydavik.cc.bl.event.objects.port.PortPowerOperationFinishedEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortElementsEvent;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.modules.radius.comm.exceptions.InvalidParameterException;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor to set outlet port status. This command sets the position of a switch on an outlet.
 *
 */
public class SetOutletPortStatusCommandExecutor extends AbstractCommandExecutor {

    /**
     * Seconds to wait between the off and on halves of a power cycle; the wait converts it to
     * 10,000 ms.
     */
    private static final int DELAY_INTERVAL = 10; // TODO Make it configurable?
    
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
	    SetOutletPortStatusCommand cmd = (SetOutletPortStatusCommand)command;
	    
	    // Status codes map 1 off, 2 on, 3 cycle, 4 graceful off; any other value is rejected
	    // before any device call, so no events are sent for it.
	    int powerStatus = cmd.getPowerStatus();
	    PowerControlOperation op = null; 
        switch (powerStatus) {
        case 1:
            op = PowerControlOperation.POWER_OFF;
            break;
        case 2:
            op = PowerControlOperation.POWER_ON;
            break;
        case 3:
            op = PowerControlOperation.POWER_CYCLE;
            break;
        case 4:
            op = PowerControlOperation.POWER_GRACEFUL_OFF;
            break;
        default:
            throw new InvalidParameterException("Unknown power operation");
        }
        ApplianceManager appMgr = BeanHelper.getApplianceManager();
        
        Exception doLaterException = null;
        try {
            // get audit trail info here, prior to changing outlet status, so 
            // that outlet name is still available.
            Port op1 = (OutletPort) BeanHelper.getApplianceManager().getPort(ctx, cmd.getOutletPortPK());
            // A cycle is done here as separate off and on calls with a pause, not passed to the
            // device as one operation.
            if (PowerControlOperation.POWER_CYCLE.equals(op)) {
                OutletStatus outletStatus = appMgr.getOutletStatus(getContext(), cmd.getOutletPortPK());
                // If the outlet is already off, a cycle does nothing to the device, but the update
                // and finished events are still sent.
                if (outletStatus.getOutletOn()) {
                    // We are going to power off an Outlet. But, it seems we have
                    // problem powering it back on immediately because capacitor on power supply
                    // of end device needs time to discharge. If device is on and power is cycled
                    // immediately, device may still be on and may not turn off. e.g. Cisco 3.
                    // So we should add delay between turning off and turning on.
                    
                    appMgr.setPower(getContext(), cmd.getOutletPortPK(), PowerControlOperation.POWER_OFF);
                    
                    try {
                        synchronized(this) {
                            // Waiting on this monitor holds the executor's lock and blocks the
                            // calling thread for the full interval unless interrupted.
                            this.wait(DELAY_INTERVAL * 1000);
                        }
                    } catch (InterruptedException e) {
                        // no big deal, so continue and turn on.
                    }
                    // An interrupt during the wait still leads here, so the outlet is turned back
                    // on early rather than left off.
                    appMgr.setPower(getContext(), cmd.getOutletPortPK(), PowerControlOperation.POWER_ON);
                    auditTrailLogger.info(MessageCode.OUTLET_TURNEDRECYCLE, new Object[] {op1.getPortName()});						
                }
            } else {
                // Call power on/off operations.
                appMgr.setPower(getContext(), cmd.getOutletPortPK(), op);
            }
            // Update the port status.
            sendEvent(new UpdatePortElementsEvent(cmd.getOutletPortPK()));

            // Only plain on and off are audited here; graceful off writes no audit entry, and a
            // cycle is audited inside its own branch.
            if (PowerControlOperation.POWER_ON.equals(op)) {
                auditTrailLogger.info(MessageCode.OUTLET_TURNEDONON, new Object[] {op1.getPortName()});						
            }
            if (PowerControlOperation.POWER_OFF.equals(op)) {
                auditTrailLogger.info(MessageCode.OUTLET_TURNEDONOFF, new Object[] {op1.getPortName()});						
            }
        }
        finally {
            // in case of exceptions still send the event. Though no changes may have been made, there is some
            // chance that these operations have been undertaken
            sendEvent(new PortPowerOperationFinishedEvent(cmd.getOutletPortPK(), op));
        }
		// Success is returned only if no exception escaped; device failures still propagate after
		// the finished event is sent.
		return new SuccessCommandResult();
	}

}
