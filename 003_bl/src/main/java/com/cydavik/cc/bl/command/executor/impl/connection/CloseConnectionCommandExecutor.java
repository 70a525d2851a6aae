package com.cydavik.cc.bl.command.executor.impl.connection;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.connection.CloseConnectionCommand;
import com.cydavik.cc.bl.command.objects.impl.connection.result.CloseConnectionCommandResult;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Close connections executor supports user requests for closing connections based on several filters: port id, connection id, user name.
 * Restrictions:
 *  - all connections for a specific port (any user)
 *  - all connections for an user (any port)
 *  - all connections for a specific port and user
 *  - a specific connection only (this filter can be combined with any other filters)
 *  
 *  Notes:
 *  - only the super user can close super user connections
 */
public class CloseConnectionCommandExecutor extends AbstractCommandExecutor {
	
	/**
	 * Filters are not exclusive: a connection id is handled first, then either the port-and-user
	 * branch or the separate port and user branches, and all closures add to one count returned
	 * with the warnings.
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		CloseConnectionCommand cmd = (CloseConnectionCommand) command  ;	
		ConnectionManager connectionManager = BeanHelper.getConnectionManager() ;
		String loggedUsername = this.getLoggedUserName() ;
		CCSessionID terminatorUserSessionId = session.getSessionID() ;
		int closedConnectionsCount = 0 ;
		List warnings = new ArrayList() ;
		// A null continue-on-error flag counts as false, so any problem then throws instead of
		// being collected as a warning.
		boolean continueOnError = (cmd.getContinueOnError() != null && cmd.getContinueOnError()) ;
		// Handle super user
		String superUserName = BeanHelper.getUserManager().getSuperUserName() ;
		
		// Check if we have direct connection id. In this case, the user trying to terminate the connection knows
		// the connection ID and this filter is more restrictive than any other
		if(cmd.getConnectionId() != null) {
			CCConnection connection = null ;
			try {
				// With continue-on-error, a failed lookup leaves connection null and the id filter
				// is skipped, with the message kept as a warning.
				connection = connectionManager.getConnection(cmd.getConnectionId()) ;				
			} catch(ConnectionManagerException ce) {
				if(!continueOnError) {
					throw ce ;
				}
				warnings.add(ce.getMessage()) ;
			}
			// Having connection object is not enough. We have to check user name if there is any
			if(connection!=null) {
								
				boolean closeConnection = true;
				
				// Only the super user may close a super user connection; the name check ignores
				// case on both sides.
				if (!superUserName.equalsIgnoreCase(loggedUsername) &&
						( connection.getLoginID() != null && superUserName.equalsIgnoreCase(connection.getLoginID().getUsername()) ) ){
					String message = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.connection.CloseConnectionCommandExecutor.EXCEPTION_UNABLE_CLOSE_SUPER_USER_CONNECTION") ; 
					if(!continueOnError) {
						throw new ConnectionManagerException(message) ;
					}
					
					closeConnection = false;
					warnings.add(message) ;
				}
				
				// if there is any user name associated, use this filter as well
				if(connection.getLoginID()!=null && closeConnection) {
					// Terminate connections of other sessions, close the own one directly
					if(!connection.getLoginInfo().equals(this.ctx.getLoginInfo())) {
						connectionManager.terminateConnection(connection.getConnectionID(), terminatorUserSessionId) ;
					} else {
						connectionManager.closeConnection(cmd.getConnectionId()) ;
					}
					closedConnectionsCount++ ;
				}
			}
		}
		
		// Check if we have both port id and user name, close all connections for the specified port and user
		if(cmd.getPortPK() != null && cmd.getUserName() != null) {
			
			boolean closeConnections = true;
			
			// Asking for the super user's connections as anyone else is refused before any lookup
			// is made.
			if (!superUserName.equalsIgnoreCase(loggedUsername) &&
					superUserName.equalsIgnoreCase(cmd.getUserName())){ 
				String message = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.connection.CloseConnectionCommandExecutor.EXCEPTION_UNABLE_CLOSE_SUPER_USER_CONNECTIONS") ; 
				if(!continueOnError) {
					throw new ConnectionManagerException(message) ;
				}
				
				closeConnections = false;
				warnings.add(message) ;
			}
			
			if(closeConnections){
				
				Collection connections = connectionManager.getConnections(new CCLoginID(cmd.getUserName()), cmd.getPortPK()) ;
				// Check if connections count is 0. In case of 0 connections, we may have problems with the supplied user name.
				if(connections.size()==0) {
					String message = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.connection.CloseConnectionCommandExecutor.EXCEPTION_UNABLE_TO_FIND_USER_CONNECTIONS_FOR_PORT", new String[] {cmd.getPortPK().toString(), cmd.getUserName()}) ; 
					if(!continueOnError) {
						throw new ConnectionManagerException(message) ;
					}
					warnings.add(message) ;
				}
				Iterator connectionsIterator = connections.iterator() ;
				while(connectionsIterator.hasNext()) {
					CCConnection connection = (CCConnection) connectionsIterator.next() ;			
					// Ownership here is decided by comparing login info, unlike the port-only
					// loop, which compares session ids.
					if(!connection.getLoginInfo().equals(this.ctx.getLoginInfo())) {
						connectionManager.terminateConnection(connection.getConnectionID(), terminatorUserSessionId) ;
					} else {
						connectionManager.closeConnection(connection.getConnectionID()) ;
					}
					closedConnectionsCount++ ;
				}
			}
		} else {
			// Filter by port id only. 
			if(cmd.getPortPK() != null) {
				// No matter what userName we have 
				Collection collection = connectionManager.getConnectionsForPort(cmd.getPortPK()) ; 
				
				// Check if connections count is 0. In case of 0 connections, we may have problems with the supplied port id.
				if(collection.size()==0) {
					String message = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.connection.CloseConnectionCommandExecutor.EXCEPTION_UNABLE_TO_FIND_PORT_CONNECTIONS", new String[] {cmd.getPortPK().toString()}) ; 
					if(!continueOnError) {
						throw new ConnectionManagerException(message) ;
					}
					warnings.add(message) ;
				}
				
				Iterator iterator = collection.iterator() ;
				while(iterator.hasNext()) {
					CCConnection connection = (CCConnection) iterator.next() ;
					
					// In lenient mode only this one connection is skipped and the rest of the
					// port's connections are still processed.
					if(!superUserName.equalsIgnoreCase(loggedUsername) &&
							(connection.getLoginID() != null && superUserName.equalsIgnoreCase(connection.getLoginID().getUsername())) ) {
						String message = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.connection.CloseConnectionCommandExecutor.EXCEPTION_UNABLE_CLOSE_SUPER_USER_CONNECTION") ; ;
						if(continueOnError)
						{
							warnings.add(message) ;
							continue;
						}
						else throw new ConnectionManagerException(message) ;
						
						
					}
					
					// Check if the connection has an associated user
					if(connection.getLoginID()!=null) {
						// Terminate connections of other sessions, close the own one directly
						if(!connection.getSessionID().equals(this.ctx.getSession().getSessionID())) {
							connectionManager.terminateConnection(connection.getConnectionID(), terminatorUserSessionId) ;
						} else {
							connectionManager.closeConnection(connection.getConnectionID()) ;
						}
						closedConnectionsCount++ ;
					}
				}
			}
			// Filter by user name only
			if(cmd.getUserName() != null) {
				
				boolean closeConnections = true;
				
				if (!superUserName.equalsIgnoreCase(loggedUsername) &&
						superUserName.equalsIgnoreCase(cmd.getUserName())){ 
					String message = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.connection.CloseConnectionCommandExecutor.EXCEPTION_UNABLE_CLOSE_SUPER_USER_CONNECTIONS") ; 
					if(!continueOnError) {
						throw new ConnectionManagerException(message) ;
					}
					
					closeConnections = false;
					warnings.add(message) ;
				}
				
				if(closeConnections){
					// Do not filter by port id
					Collection connections = connectionManager.getConnections(new CCLoginID(cmd.getUserName())) ;
					// Check if connections count is 0. In case of 0 connections, we may have problems with the supplied user name.
					if(connections.size()==0) {
						String message = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.connection.CloseConnectionCommandExecutor.EXCEPTION_UNABLE_TO_FIND_USER_CONNECTIONS", new String[] {cmd.getUserName()}) ; 
						if(!continueOnError) {
							throw new ConnectionManagerException(message) ;
						}
						warnings.add(message) ;
					}
					
					Iterator connectionsIterator = connections.iterator() ;
					while(connectionsIterator.hasNext()) {
						CCConnection connection = (CCConnection) connectionsIterator.next() ;			
						if(!connection.getLoginInfo().equals(this.ctx.getLoginInfo())) {
							connectionManager.terminateConnection(connection.getConnectionID(), terminatorUserSessionId) ;
						} else {
							connectionManager.closeConnection(connection.getConnectionID()) ;
						}
						closedConnectionsCount++ ;
					}
				}
			}
		}
		// The count includes every connection passed to terminate or close, whether or not that
		// call later fails.
		return new CloseConnectionCommandResult(new Integer(closedConnectionsCount), warnings);	
	}
}
