/*
 * Lists, as a printed table of ID and name, the nodes that the session's user may reach under
 * either the VIEW or the CONTROL policy priority. Two node security filters are built for the same
 * user name and each is run through the node security manager. The CONTROL keys are merged into
 * the VIEW collection without duplicates, and each key is then resolved through the node manager
 * to fill one row. Any exception along the way is written to the terminal as an unspecified error
 * rather than thrown.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.objects.NodeSecurityFilter;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NodesListCommandExecutor extends AbstractNodeCommandExecutor {

	/**
	 * Logger named after the runtime class, so a subclass logs under its own name.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.net.server.ssh.command.impl.AbstractCommandExecutor
	 * #executeImpl
	 * (com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition,
	 * com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO,
	 * com.cydavik.cc.bl.session.objects.CCSession, boolean)
	 */
	@Override
	public void executeImpl(SSHCommandDefinition definition,
			SSHCommandTerminalIO terminalIO, CCSession session,
			boolean hasNextInPipedChain) throws SSHCommandException {
		
		// Every failure lands in the catch below, including a null node from the manager, which
		// makes the name lookup throw. The table is written only after all rows are built, so one
		// bad node discards the whole listing.
		try {
			// get localized strings for table header and "not found" message
			String strNodeName = CommandCenterJbossMessages.getString("SSHServer.TH_NODE_NAME");
			String strNodeId = CommandCenterJbossMessages.getString("SSHServer.TH_NODE_ID");
			String strTableEmpty = CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.NodesListCommandExecutor.MSG_NODES_TABLE_EMPTY");

			// create table
			PrintableTable table = new PrintableTable(new String[] {strNodeId, strNodeName}, strTableEmpty);
	
			// create filters for VIEW and CONTROL node policies
			NodeManager nodeManager = BeanHelper.getNodeManager();
			NodeSecurityFilter viewFilter = new NodeSecurityFilter(new UserPK(session.getSecurityContext().getLoginID().getUsername()), PolicyPriority.VIEW);
			NodeSecurityFilter controlFilter = new NodeSecurityFilter(new UserPK(session.getSecurityContext().getLoginID().getUsername()), PolicyPriority.CONTROL);
			
			// get list of nodes with VIEW filter
			NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();
			// The null first argument is passed through as is. The returned collection is added to
			// below, so it must be modifiable; otherwise the add throws and the command ends in
			// the error message.
			Collection nodePKs = nsm.filterNodePKs(null, viewFilter);
		
			// get list of nodes with CONTROL filter
			Collection secPks = nsm.filterNodePKs(null, controlFilter);
		
			// add CONTROL list to VIEW list if not already containing
			Iterator secIter = secPks.iterator();
			while(secIter.hasNext()) {
				NodePK nodePk = (NodePK) secIter.next();
				// The contains check keeps a node that has both policies from appearing twice. For
				// example, VIEW {1, 2} and CONTROL {2, 3} give rows for 1, 2 and 3.
				if(!nodePKs.contains(nodePk)) {
					nodePKs.add(nodePk);
				}
			}
		
			// add a row to table for each node
			Iterator nodeIter = nodePKs.iterator();
			while(nodeIter.hasNext()) {
				NodePK nodePk =(NodePK) nodeIter.next();
				
				// Each key costs one manager lookup.
				Node node = nodeManager.getNode(null, nodePk);			
			
				table.addRow(new String[] {nodePk.getId().toString(), node.getName()});
			}
			
			// get table as a string object
			String printableResult = table.toString();
			terminalIO.write(printableResult);

		} catch (Exception e) {
			try {
				// Writing the error can itself fail on the terminal, and that second failure is
				// only logged.
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{e.getMessage()}));	
			} catch (IOException e1) {
				if (logger.isEnabledFor(Level.WARN))
					logger.error(
							CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"),
							e1);
			}
		}
	}
}
