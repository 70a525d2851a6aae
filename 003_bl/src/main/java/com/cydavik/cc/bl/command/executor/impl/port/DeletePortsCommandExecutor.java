/*
 * Marks a batch of ports for deletion inside a user transaction while the affected appliances are
 * registered as undergoing a ports update. The port keys go to the appliance manager's
 * disablePorts, and the keys it reports back are subtracted to decide whether the security caches
 * must reload. The register entry is completed in a finally block, so it is released after commit
 * and also when an exception leaves the try. The caller receives the manager's full map of ports
 * that were not disabled.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.DeletePortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.DeletePortsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.transaction.UserTransaction;

public class DeletePortsCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 1135751441019738504L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        DeletePortsCommand cmd = (DeletePortsCommand) command;
        ApplianceManager appManager = BeanHelper.getApplianceManager();
        
        
        // Copied into a new list so the removeAll below changes only this local list, not the
        // collection the command returned.
        List portsPks = new ArrayList(cmd.getPortPKs());
        
        ApplianceOperationsRegister operationsRegister =
            ApplianceOperationsRegister.getInstance();
        UserTransaction transaction = this.ctx.getEJBSessionContext().getUserTransaction();
        
        // register operation
        operationsRegister.registerAppliancesOperation(cmd.getAppliancesPks(), 
                ApplianceOperationsRegister.OPERATION_PORTS_UPDATE);
        // start transaction
        transaction.begin();
        // mark ports for future deletion. 
        try {
            Map notDeletedPortsPksMap = appManager.disablePorts(this.ctx, portsPks);
            // The map keys are the port keys the manager could not disable; for example, four
            // ports requested with one key in the map leave three after the removal and the caches
            // refresh, while four keys leave none and the refresh is skipped.
            List notDeletedPortsPks = new ArrayList(notDeletedPortsPksMap.keySet());
            
            // remove notDeletedPortsPks from portsPks
            portsPks.removeAll(notDeletedPortsPks);
            //if no ports were deleted don't update security cache
            if(portsPks.size() > 0) {
            	// fire update to security cache so that user permissions/groups will reload
            	BeanHelper.getApplianceSecurityManager().fireAppliaceSecurityCacheUpdate();
            	BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
            }
            transaction.commit();
            
            return new DeletePortsCommandResult(notDeletedPortsPksMap);
        } catch (Exception e) {
            // Rolls back whatever disablePorts changed before rethrowing the same exception, so no
            // partial disabling is committed.
            transaction.rollback();
            throw e;
        }
        finally {
            // remove appliances operation
            operationsRegister.completeAppliancesOperation(cmd.getAppliancesPks(), 
                    ApplianceOperationsRegister.OPERATION_PORTS_UPDATE);
        }        
    }

}
