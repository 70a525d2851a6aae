package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.DeletePortCommand;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.transaction.UserTransaction;

/**
 * Deletes one port inside a user transaction. It disables the port, reports interfaces the
 * disabling removed, deletes the associated interfaces, clears outlet port references and then
 * reloads the security caches. Any exception rolls back and is rethrown.
 */
public class DeletePortCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = -8993825606368340775L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        DeletePortCommand cmd = (DeletePortCommand) command;

        // get required managers
        ApplianceManager appManager = BeanHelper.getApplianceManager();
        NodeManager nodeManager = BeanHelper.getNodeManager();

        PortPK portPk = cmd.getPortPK();

        // start transaction
        UserTransaction transaction = this.ctx.getEJBSessionContext().getUserTransaction();
        transaction.begin();

        try {
			// keep record of associated interfaces
			Collection interfaces = nodeManager.getInterfacesByProperty("portPK.id", portPk.getId().toString());

            // find out associated interfaces/ports and then disable port
            // associated interfaces shouldn't be deleted until all ports/interfaces
            // marked as to be deleted.
            List interfacePKs = new ArrayList();
            List portPKs = new ArrayList();
            // interfacePKs and portPKs are output parameters filled by this call, before the port
            // is disabled.
            appManager.getAssociatedInterfacesToPort(portPk, interfacePKs, portPKs);

            // mark port for deletion
            Map notDisabled = appManager.disablePorts(this.ctx, Arrays.asList(new PortPK[] {portPk}));

            // if failed to disable the port throw appropriate exception
            if(!notDisabled.isEmpty()) {
            	// The map values are failure messages. Only the first one is reported, and the
            	// catch block rolls the transaction back.
            	throw new Exception((String)notDisabled.values().iterator().next());
            }

            // if had interfaces associated with port, check which of them
            // were marked as to be deleted during port disabling
			if (interfaces != null && !interfaces.isEmpty()) {
				Collection newInterfaces = nodeManager.getInterfacesByProperty("portPK.id", portPk.getId().toString());

				// all newly returned interfaces were not automatically deleted
				if (newInterfaces == null) {
					newInterfaces = new ArrayList(0);
				}

				// send delete interface event
				interfaces.removeAll(newInterfaces);
				Iterator it = interfaces.iterator();

				while (it.hasNext()) {
					Interface intface = (Interface) it.next();
					this.sendEvent(new DeleteInterfaceEvent((InterfacePK) intface.getPrimaryKey(), intface.getNodePK()));
				}
			}

            Iterator iter = interfacePKs.iterator();
            while (iter.hasNext()) {
                InterfacePK interfacePK = (InterfacePK) iter.next();
                // Loaded before the delete so the event can still carry its key and node key
                // afterwards.
                Interface iface = nodeManager.getInterface(ctx, interfacePK);

                nodeManager.deleteInterface(ctx, interfacePK, true, true);

                this.sendEvent(new DeleteInterfaceEvent(
                		(InterfacePK) iface.getPrimaryKey(), iface.getNodePK()));
            }

			Iterator iter1 = portPKs.iterator();
			while(iter1.hasNext()) {
				PortPK portPK = (PortPK)iter1.next();
				// Only outlet port keys get their reference connection deleted and an update
				// event. Other associated port keys are skipped.
				if(portPK instanceof OutletPortPK) {
	            	appManager.deleteOutletPortConnectedToReference(ctx, (OutletPortPK)portPK);
	            	this.sendEvent(new UpdatePortEvent(portPK));
				}
			}


            // fire update to security cache so that user permissions/groups will reload
            BeanHelper.getApplianceSecurityManager().fireAppliaceSecurityCacheUpdate();
	        // Both caches are reloaded before commit, so a later failure still rolls the deletion
	        // back.
	        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
            
            // commit transaction
            transaction.commit();

        } catch (Exception e) {
            transaction.rollback();
            throw e;

        }

        return new SuccessCommandResult();

    }

}
