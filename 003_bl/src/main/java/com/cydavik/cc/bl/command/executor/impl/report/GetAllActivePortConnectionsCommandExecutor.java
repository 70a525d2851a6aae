/*
 * Returns the opened connections that go through a port the current login may control. The
 * appliance security manager yields the port keys allowed at CONTROL priority, and the connection
 * collection is then pruned in place against that set before being wrapped in the result.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.objects.PortSecurityFilter;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAllActivePortConnectionsCommandResult;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.Iterator;

/**
 * This command retrieves all active port connections.
 */
public class GetAllActivePortConnectionsCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ConnectionManager connectionManager = BeanHelper
				.getConnectionManager();
		
		Collection connections = connectionManager.getOpenedConnections();

		//filter connection list per user permission.
	    UserPK userPk = new UserPK(this.getLoginID().getUsername());
	    ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
	    // The allowed keys are computed once before the loop, so each connection costs only a
	    // contains check instead of a security query.
	    Collection portPks = asm.filterPortPKs(this.getContext(), new PortSecurityFilter(userPk , PolicyPriority.CONTROL));
	    
        for (Iterator ite = connections.iterator(); ite.hasNext();) {
            CCConnection connection = (CCConnection) ite.next();
            Port port = connection.getPort();
            // A connection without a port cannot match any allowed key. It is removed before the
            // key lookup, which would otherwise be called on a null port.
            if(port == null) {
                ite.remove();
                continue;
            }
            Object connPortPk = port.getPrimaryKey(); 
            // Removal goes through the iterator so the collection can shrink while it is being
            // walked.
            if (!portPks.contains(connPortPk))
                ite.remove();
        }
				
	    
		return new GetAllActivePortConnectionsCommandResult(connections);
	}

}
