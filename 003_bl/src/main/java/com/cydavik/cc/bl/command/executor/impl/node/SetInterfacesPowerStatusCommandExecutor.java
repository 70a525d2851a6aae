/*
 * Schedules power operations for a list of interfaces as separately timed single-interface
 * commands and returns at once with one shared power operation id. Each interface becomes a
 * SetInterfacePowerStatusCommand wrapped in a CommandTask whose start time is staggered by the
 * sequence interval. For a power cycle, power-strip interfaces the monitor reports as powered on
 * are split into a power-off task and a later power-on task, other interface types get one cycle
 * task, and powered-off power-strip interfaces are skipped with a ready-made event that a
 * background thread sends after a pause. Outcomes of the scheduled tasks arrive only as events.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacePowerStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.SetInterfacesPowerStatusCommandResult;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationFinishedEvent;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.handlers.PowerOperationIDGenerator;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerStripPowerControlInterfacePK;
import com.cydavik.cc.bl.ssch.SimpleSchedulerManager;
import com.cydavik.cc.bl.ssch.impl.CommandTask;
import com.cydavik.cc.bl.ssch.impl.CommandTaskData;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* Sets the power status of the specified interfaces.
*/
public class SetInterfacesPowerStatusCommandExecutor extends
    AbstractCommandExecutor {
    /**
     * Seconds added between a power-strip interface's power-off and power-on slots in a cycle; the
     * delayed event sender uses it times 500 ms, 10 * 500 = 5000 ms.
     */
    private final static int DELAY_INTERVAL = 10; // sec between power off and
                                                  // power on for power cycle
    private final static int DEFAULT_SEQUENCE_INTERVAL = 1; // sec;
    
    /**
     * Runs on its own thread so executeImpl does not wait for the pause, and sends each event
     * through the enclosing executor's sendEvent.
     */
    private class DelayedEventSenderRunnable implements Runnable {
        private List events;
        
        public DelayedEventSenderRunnable(final List events) {
            super();
            this.events = events;
        }

        public void run() {
            try {
                // An interruption only cuts the pause short; the events are still sent afterwards.
                Thread.sleep(DELAY_INTERVAL * 500);
            } catch (InterruptedException e) {
            }
            final Iterator it = events.iterator();
            while(it.hasNext()) {
                final InterfacePowerOperationFinishedEvent event = 
                    (InterfacePowerOperationFinishedEvent)it.next();
                sendEvent(event);
            }
        }
    }
    
    @Override
    public CommandResult executeImpl(final Command command) throws Exception {

        final SetInterfacesPowerStatusCommand cmd = 
            (SetInterfacesPowerStatusCommand) command; 
        
        final NodeManager nodeManager = BeanHelper.getNodeManager();
        final SimpleSchedulerManager simpleSchedulerManager = 
            BeanHelper.getSimpleSchedulerManager();
        final CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
        // Maps InterfacePK to InterfaceAvailability; it is read only in the cycle branch, to tell
        // whether a power-strip interface is on.
        final Map interfacesAvailabilities = ccMonitor.getInterfaceAvailabilities();
        final List interfacePKs = cmd.getInterfacePKs(); 
        final List onInterfacePKs = new ArrayList();
        final List offInterfacesEvents = new ArrayList();
        // One id shared by every task scheduled here and by the skip events, and handed back in
        // the result.
        final Integer powerOperationId = PowerOperationIDGenerator.getNextId();
        
        /* schedule power on/off/cycle for each interface as a separate task */
        int powerOperationNumber = 1;
        
        int seqInterval = cmd.getSequenceInterval();
        // Zero falls back to 1 second so the tasks are still spread out; negative values are used
        // as given.
        if (seqInterval == 0) {
        		seqInterval = DEFAULT_SEQUENCE_INTERVAL;
        }
        
        if (!PowerControlOperation.POWER_CYCLE.equals(cmd.getOperation())) {
            // For on or off, interface i starts at now plus i times seqInterval seconds, so the
            // first runs at once; with seqInterval 2, three interfaces start at 0, 2 and 4 s, and
            // each task sends its own finished event.
            for (int i = 0; i < interfacePKs.size(); i++) {
                final InterfacePK interfacePK = (InterfacePK) interfacePKs.get(i);	
                /* performing POWER_OFF or POWER_ON operation */
                performSingleInterfacePowerOperation(interfacePK, 
                                                     cmd.getOperation(),
                                                     powerOperationId, 
                                                     System.currentTimeMillis() + i * seqInterval * 1000, 
                                                     simpleSchedulerManager, true, null);
            }
        }
        else {
            /* power strip interfaces are cycled as separate power off and power on operations */
            for (int i = 0; i < interfacePKs.size(); i++) {
                final InterfacePK interfacePK = (InterfacePK) interfacePKs.get(i);
                // This first pass touches only power-strip interfaces; all other types are
                // scheduled in the second pass.
                if( interfacePK instanceof PowerStripPowerControlInterfacePK ){                   
                    // An interface missing from the map yields null and, like any state other than
                    // POWERED_ON, takes the skip path.
                    final InterfaceAvailability availability = 
                        (InterfaceAvailability)interfacesAvailabilities.get(interfacePK);                   
                    if (InterfaceAvailability.POWERED_ON.equals(availability)) {
                        /* we should not perform power cycle for interface that is powered off */
                        onInterfacePKs.add(interfacePK);
                        // The power-off half sends no finished event but is tagged POWER_CYCLE;
                        // the counter starts at 1, so the first off runs seqInterval seconds from
                        // now.
                        performSingleInterfacePowerOperation(interfacePK, 
                                                             PowerControlOperation.POWER_OFF,
                                                             powerOperationId, 
                                                             System.currentTimeMillis() +
                                                                     (powerOperationNumber++ * seqInterval * 1000), 
                                                             simpleSchedulerManager,
                                                             false, PowerControlOperation.POWER_CYCLE);
                    }else{
                        // These lookups run at once, and an exception from them propagates out of
                        // executeImpl.
                        Interface intface = nodeManager.getInterface(ctx, interfacePK);                        
                        Node node = nodeManager.getNode(ctx,intface.getNodePK());
                        InterfacePowerOperationFinishedEvent event = 
                                new InterfacePowerOperationFinishedEvent(
                                        interfacePK,
                                        ctx.getLoginID(),
                                        ctx.getLoginInfo(),
                                        intface.getInterfaceName(),
                                        PowerControlOperation.POWER_CYCLE,
                                        powerOperationId,
                                        node.getName());
                        // A skipped interface is reported as successful, with a reason text that
                        // names the interface.
                        event.setIsSuccessful(true);
                        event.setFailureReason(CommandCenterCoreMessages.getString(
                               "com.cydavik.cc.bl.command.executor.impl.node.SetInterfacesPowerStatusCommandExecutor.CANNOT_CYCLE_POWERED_OFF_INTERFACE", 
                                new Object[]{intface.getInterfaceName()}));
                        offInterfacesEvents.add(event);
                    }
                }
            }  

            // The second pass keeps the same counter, so its slots follow all power-off slots;
            // with seqInterval 1 and the order A, B, C, where A and B are powered-on strips and C
            // is another type, the offs run at 1 and 2 s, A on at 3+10=13 s, B on at 4+10=14 s and
            // C's cycle at 5 s.
            for (int i = 0; i < interfacePKs.size(); i++) {
                final InterfacePK interfacePK = (InterfacePK) interfacePKs.get(i);
                if( interfacePK instanceof PowerStripPowerControlInterfacePK ){
                    // Only strips switched off in the first pass are switched back on; powered-off
                    // strips get no task at all.
                    if (onInterfacePKs.contains(interfacePK)) {
                        performSingleInterfacePowerOperation(interfacePK, 
                                                             PowerControlOperation.POWER_ON,
                                                             powerOperationId, 
                                                             System.currentTimeMillis() +
                                                                   ((powerOperationNumber++ * seqInterval + DELAY_INTERVAL) * 1000), 
                                                             simpleSchedulerManager,
                                                             true, PowerControlOperation.POWER_CYCLE);
                    }
                }else{
                    /* other interface types are cycled in a single operation */
                    performSingleInterfacePowerOperation(interfacePK, 
                            PowerControlOperation.POWER_CYCLE,
                            powerOperationId, 
                            System.currentTimeMillis() +
                                  ((powerOperationNumber++ * seqInterval)*1000),
                            simpleSchedulerManager,
                            true, null);
                }
            }
        }        
        
        // The skip events go out from a new thread after its pause, without holding up the return
        // below.
        if( !offInterfacesEvents.isEmpty() ){
            new Thread(new DelayedEventSenderRunnable(offInterfacesEvents)).start();
        }
        // The result carries only the shared id; per-interface outcomes come later as finished
        // events carrying that id.
        return new SetInterfacesPowerStatusCommandResult(null, powerOperationId);
    } 
    
    /**
     * Wraps one operation in a command that carries the session's request and security contexts
     * and queues it on the scheduler to run at the given absolute time in epoch milliseconds.
     */
    private void performSingleInterfacePowerOperation(final InterfacePK interfacePK, 
                                                      final PowerControlOperation operation,
                                                      final Integer powerOperationId,
                                                      final long time,
                                                      final SimpleSchedulerManager simpleSchedulerManager,
                                                      final boolean sendFinishedEvent, 
                                                      final PowerControlOperation fakePowerOperation) {
		  SetInterfacePowerStatusCommand setStatusCommand = 
		      new SetInterfacePowerStatusCommand(interfacePK, operation,
		                                         powerOperationId, 
		                                         sendFinishedEvent, 
		                                         fakePowerOperation);
		  
		  CommandTaskData taskData = new CommandTaskData(
		          ctx.getSession().getRequestContext(), 
		          ctx.getSession().getSecurityContext(),
		          setStatusCommand);
		  simpleSchedulerManager.addTask(new CommandTask(taskData, time));        
    }
}
