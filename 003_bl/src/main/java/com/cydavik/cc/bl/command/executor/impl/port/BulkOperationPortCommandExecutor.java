/*
 * Copies the name of one source port onto each listed destination port, each destination in its
 * own transaction, and reports which destinations failed. A failing destination is rolled back and
 * recorded by key while the loop carries on. One audit entry naming the source port is written at
 * the end.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.BulkOperationPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.BulkOperationPortCommand;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class BulkOperationPortCommandExecutor extends AbstractCommandExecutor{
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		BulkOperationPortCommand cmd = (BulkOperationPortCommand) command;
		
		Collection failedPorts = new ArrayList();
		int updatedPortsCount = 0;
		
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		
		PortPK sourcePk = cmd.getPortPK();
		// The source is read outside any transaction; if this fails, the whole command fails
		// before any destination is touched.
		Port source = applianceManager.getPort(ctx, sourcePk);
		
		PortPK destinationPortPk = null;
		Port destinationPort = null;
		
		Iterator iter = cmd.getPortsPKs().iterator();
		while (iter.hasNext()) {
			ctx.getEJBSessionContext().getUserTransaction().begin();
			try{
				// The key is assigned first, so a later failure in this iteration records this
				// destination.
				destinationPortPk = (PortPK) iter.next();
			
				destinationPort =  applianceManager.getPort(ctx, destinationPortPk);
				// When copyName is false the transaction commits with no change and the port still
				// counts as updated.
				if (cmd.isCopyName()) {
					destinationPort.setPortName(source.getPortName());
					applianceManager.updatePort(getContext(), destinationPort, true, false);
				}
				ctx.getEJBSessionContext().getUserTransaction().commit();
				updatedPortsCount += 1;
			}catch(Exception e){
				if (destinationPortPk!=null) {
					failedPorts.add(destinationPortPk);
				}
				// The exception is swallowed after rollback, so one bad destination never stops
				// the rest.
				ctx.getEJBSessionContext().getUserTransaction().rollback();
			}
		}
				
		//audit trail log
	    auditTrailLogger.info(MessageCode.BULK_COPY_PORTS,
	                new Object[] {source.getPortName()}
	               );
		
		// Only failures are returned; for example, 5 destinations with 1 failing yields a
		// collection holding that one key.
		return new BulkOperationPortCommandResult( failedPorts );
	}
}
