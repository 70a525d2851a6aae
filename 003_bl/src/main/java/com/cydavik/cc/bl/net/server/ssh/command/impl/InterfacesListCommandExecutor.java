/*
 * Lists the serial interfaces of every node the logged-in user may view or control, one table row
 * per interface. The node set is the union of two NodeSecurityManager filters, at VIEW and at
 * CONTROL priority, for the session's user. It can be narrowed to the single node given by the
 * "id" option. For each node, a GetNodeCommand supplies the node name and a
 * GetAllInterfacesForNodeCommand supplies the interfaces; both run through executeCommand with the
 * session ID. The finished table is written once at the end, a CommandException is written to the
 * terminal as an error, and terminal IOExceptions are only logged.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllInterfacesForNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllInterfacesForNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.exceptions.NodeSecurityException;
import com.cydavik.cc.bl.node.security.objects.NodeSecurityFilter;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SerialInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jcmdline.IntParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class InterfacesListCommandExecutor extends AbstractNodeCommandExecutor {

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public void executeImpl(SSHCommandDefinition cmdDefinition, SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain) throws SSHCommandException {
		try {
			try {
				// Optional "id" option; when set, the output is restricted to that one node,
				// provided the user already has access to it.
				IntParam nodeIdParam = (IntParam)getOption("id");
						
				String strInterfaceId = CommandCenterJbossMessages.getString("SSHServer.TH_INTERFACE_ID");
				String strInterfaceName = CommandCenterJbossMessages.getString("SSHServer.TH_INTERFACE_NAME");
				String strInterfaceType = CommandCenterJbossMessages.getString("SSHServer.TH_INTERFACE_TYPE");
				String strNodeName = CommandCenterJbossMessages.getString("SSHServer.TH_NODE_NAME");
				String strNodeId = CommandCenterJbossMessages.getString("SSHServer.TH_NODE_ID");
				String strTableEmpty = CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.InterfacesListCommandExecutor.MSG_INTERFACE_TABLE_EMPTY");
				
				// Five columns in the order of the row arrays built below; the table is also given
				// the empty-table message text along with the header.
				PrintableTable	 table = new PrintableTable(new String[] {strInterfaceId, strInterfaceName, strInterfaceType, strNodeId, strNodeName},strTableEmpty);
				
				// Both filters are for the same user and differ only in priority, so nodes visible
				// at either level end up listed.
				NodeSecurityFilter viewFilter = new NodeSecurityFilter(new UserPK(session.getSecurityContext().getLoginID().getUsername()),PolicyPriority.VIEW);
				NodeSecurityFilter controlFilter = new NodeSecurityFilter(new UserPK(session.getSecurityContext().getLoginID().getUsername()),PolicyPriority.CONTROL);
				NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();
				
				Collection nodePKs = null;
				Collection secPks = null;
				try {
					nodePKs = nsm.filterNodePKs(null,viewFilter);
					// A NodeSecurityException from either call is wrapped as a CommandException so
					// the handler below reports it as an error message instead of propagating it.
					secPks = nsm.filterNodePKs(null,controlFilter);
				}
				catch(NodeSecurityException e) {
					throw new CommandException(e);
				}
				
				// Merges control-only nodes into the view set, skipping ones already present: view
				// {1,2} and control {2,3} give {1,2,3}. This adds to the collection returned by
				// filterNodePKs, so that collection must accept add.
				Iterator iter = secPks.iterator(); 
				while(iter.hasNext()) {
					NodePK nodePk = (NodePK)iter.next();
					if(nodePKs.contains(nodePk) == false)
						nodePKs.add(nodePk);
				}
				
				// If the requested node is in the permitted set, the set shrinks to just that
				// node; otherwise it becomes empty and the table shows its empty message. For
				// example, with permitted {1,2,3} and id 7, nothing is listed.
				if(nodeIdParam.isSet()) {
					NodePK singleNodePk = new NodePK(new Integer(nodeIdParam.getValue()));
					if(nodePKs.contains(singleNodePk)) {
						nodePKs = new ArrayList();
						nodePKs.add(singleNodePk);
					}
					else
						nodePKs = new ArrayList();
				}
				
				iter = nodePKs.iterator();
				
				while(iter.hasNext()) {
					NodePK nodePk = (NodePK)iter.next();
					Node node = null;
					
					// The node is needed only for its name; if the result is not a
					// GetNodeCommandResult, node stays null and the name column is left blank.
					CommandResult nodeRes = executeCommand(new GetNodeCommand(nodePk,true),terminalIO,session.getSessionID());
					if(nodeRes instanceof GetNodeCommandResult)
						node = ((GetNodeCommandResult)nodeRes).getNode();
					
					// Any other result type, such as an error result, makes this node contribute
					// no rows without any message.
					CommandResult result = executeCommand(new GetAllInterfacesForNodeCommand(nodePk),terminalIO,session.getSessionID());
					
					if(result instanceof GetAllInterfacesForNodeCommandResult) {
						Collection allifaces = ((GetAllInterfacesForNodeCommandResult)result).getInterfaces();
						
						Iterator iterator = allifaces.iterator();
						while(iterator.hasNext()) {
							Interface iface = (Interface)iterator.next();
							
							// Only SerialInterface instances produce rows, and their type column
							// always holds the same fixed text; other interface kinds are skipped.
							if(iface instanceof SerialInterface) {
								table.addRow(new String[] {((InterfacePK)iface.getPrimaryKey()).getId().toString(),iface.getInterfaceName(),"Serial interface", nodePk.getId().toString(), node == null ? "" : node.getName()});
							}
						}
					}
				}
				
				String printableResult = table.toString();
				
				terminalIO.write(printableResult);
			}
			catch(CommandException e) {
				try {
					// Any CommandException from building the table ends up here, so a partly
					// filled table is never printed; if writing the error also fails, that failure
					// is only logged.
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}));
				} 
				catch (IOException ignored) {
					if (logger.isEnabledFor(Level.WARN))
						logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
				}
			}
			
		} 
		catch (IOException ignored) {
			// Reached when writing the finished table fails; it is logged and the command ends
			// without output or rethrowing.
			if (logger.isEnabledFor(Level.WARN))
				logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
		}
	}

}
