/*
 * Applies one power operation to a single interface through the node manager and turns the outcome
 * into a command result and, optionally, a finished event. The power operation id is first stored
 * on the shared context, then the interface and its owning node are looked up to fill the event
 * before the manager call is made. An already-done operation counts as success, other node manager
 * failures become an error result, and the event records the same outcome. The event is sent only
 * when the command asks for it.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacePowerStatusCommand;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationFinishedEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.PowerOperationIsAlreadyDoneException;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
* Sets the power status of the specified interface.
*/
public class SetInterfacePowerStatusCommandExecutor extends
    AbstractCommandExecutor {

    /**
     * Executes the different power operation based on the information provided
     * by the command.
     * 
     * @param command
     *            object containing information about the power status of an
     *            interface
     * @return CommandResult
     * @throws Exception
     */
    @Override
    public CommandResult executeImpl(final Command command) throws Exception {

        final SetInterfacePowerStatusCommand cmd = 
            (SetInterfacePowerStatusCommand) command; 
        
        final NodeManager nodeManager = BeanHelper.getNodeManager();

        // The id is set on ctx before the manager calls below, each of which receives ctx, so all
        // of them carry it.
        ctx.setPowerOperationId(cmd.getPowerOperationId());
        
        InterfacePK interfacePK = cmd.getInterfacePK();        
        Interface intface = nodeManager.getInterface(ctx, interfacePK);        
        Node node = nodeManager.getNode(ctx,intface.getNodePK());
        CommandResult result = null;
        
        // The event reports the fake operation when one is given; for example, the power-off half
        // of a cycle arrives with POWER_OFF plus a fake POWER_CYCLE, so its event would read
        // POWER_CYCLE.
        InterfacePowerOperationFinishedEvent event = 
                new InterfacePowerOperationFinishedEvent(
                        interfacePK,
                        ctx.getLoginID(),
                        ctx.getLoginInfo(),
                        intface.getInterfaceName(),
                        cmd.getFakePowerOperation() == null ? cmd.getOperation() : cmd.getFakePowerOperation(),
                        cmd.getPowerOperationId(),
                        node.getName());
        try{
            nodeManager.setPowerStatus(ctx, interfacePK,
                    cmd.getOperation(), cmd.isSendFinishedEvent(), 
                    cmd.getFakePowerOperation());
            event.setIsSuccessful(true);
            result = new SuccessCommandResult();
        } catch(PowerOperationIsAlreadyDoneException e){
            // Already-done is reported as success, yet its message is still kept on the event as
            // the failure reason.
            result = new SuccessCommandResult();
            event.setIsSuccessful(true);
            event.setFailureReason(e.getMessage());
        } catch(final NodeManagerException e){
            result = new ErrorCommandResult(e.getMessage());
            event.setIsSuccessful(false);
            event.setFailureReason(e.getMessage());
        }
        // When the flag is false the built event is dropped; the batch executor passes false for
        // the power-off half of a cycle, so only the later power-on step reports.
        if( cmd.isSendFinishedEvent() ){
            sendEvent(event);
        }
        return result;
    }
}
