/*
 * Turns a StartShutdownCounterCommand into a StartShutdownCounterEvent carrying its timeout,
 * broadcast message and restart flag, sends it, and reports success without running any script.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.StartShutdownCounterCommand;
import com.cydavik.cc.bl.event.objects.shutdown.StartShutdownCounterEvent;

public class StartShutdownCounterCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {    	
    	StartShutdownCounterCommand cmd = (StartShutdownCounterCommand) command;    	
    	
        // The timeout is only boxed into a Long for the event; nothing here validates or schedules
        // it.
        StartShutdownCounterEvent event = new StartShutdownCounterEvent(new Long(cmd.getShutdownTimeout()), cmd.getBroadcastMessage(), cmd.getRestart());            
       	this.sendEvent(event);

        return new SuccessCommandResult();
    }
    
}
