/*
 * Turns a connection event from the command into an open or close call on the ConnectionManager
 * for the given connection id. Failures reported as ConnectionManagerException are logged and
 * swallowed, so the caller gets a success result either way.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.SendConnectionEventsCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.util.BeanHelper;

import org.apache.log4j.Level;

public class SendConnectionEventsCommandExecutor extends AbstractCommandExecutor {

    private static final long    serialVersionUID  = 366481473152885323L;
    
	@Override
    public CommandResult executeImpl(Command command) throws Exception {
        SendConnectionEventsCommand cmd = (SendConnectionEventsCommand) command;

        
        CCConnectionID connectionID = cmd.getConnectionID();
        int eventType = cmd.getEventType();
        
        ConnectionManager connectionManager = BeanHelper.getConnectionManager();
        
        try {
            // Only event type 0 opens a connection; every other value, for example 1 or -1, is
            // treated as a close. The open call supplies only the connection id, with the
            // remaining arguments null or zero.
            if( 0 == eventType ) { // open
                connectionManager.openConnection(connectionID, null, 0, null, 0);
            } else {
                connectionManager.closeConnection(connectionID);
            }
        } catch(ConnectionManagerException e) {
            if(logger.isEnabledFor(Level.WARN)) {
                logger.warn("sendEvent:EXCEPTION",e);
            }
        } finally {
            // Because this runs in finally, the end marker is logged on every path, including when
            // an exception other than ConnectionManagerException escapes.
            if(logger.isEnabledFor(Level.DEBUG)) {
                logger.debug("sendEvent:END");
            }
        }
        return new SuccessCommandResult();
    }

}
