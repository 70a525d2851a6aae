/*
 * Closes a list of appliance sessions, first by closing matching live connections and then through
 * the appliance manager for any that remain. For each session ID, the inner selector finds the
 * command's appliance connections whose "SessionID" attribute matches. The first match is closed
 * by running a close-connection command through the command processor, and that ID moves to the
 * closed list. The appliance manager receives the leftover IDs and returns those it could not
 * disconnect; every other leftover counts as closed.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.DisconnectApplianceSessionsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.DisconnectApplianceSessionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.connection.CloseConnectionCommand;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelector;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DisconnectApplianceSessionsCommandExecutor extends AbstractCommandExecutor{

    private static final long serialVersionUID = -5239761730330219752L;

    /**
     * Matches a connection whose appliance key equals appliancePk and whose "SessionID" attribute
     * equals sessionId; executeImpl sets both fields before each lookup, so one instance serves
     * the whole loop.
     */
    private class SessionIdConnectionSelector implements CCConnectionSelector {

        private static final long serialVersionUID = 5539974631854555231L;

        public AppliancePK appliancePk;
        public String sessionId;

        @Override
        public boolean match(CCConnection connection, Map attributes) {
            String storedId = (String)attributes.get("SessionID");
            Appliance appliance = connection.getAppliance();
            // A connection with no appliance or no stored ID never matches, so equals is never
            // called on null.
            return appliance != null && appliance.getPrimaryKey().equals(this.appliancePk) &&
                                storedId != null && storedId.equals(this.sessionId) ;
        }

    }

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        DisconnectApplianceSessionsCommand cmd = (DisconnectApplianceSessionsCommand)command;
        ConnectionManager connectionManager = BeanHelper.getConnectionManager();
        CommandProcessor commandProcessor = BeanHelper.getCommandProcessor();
        SessionIdConnectionSelector selector = new SessionIdConnectionSelector();
        selector.appliancePk = cmd.getAppliancePk();
        // A copy, so IDs can be removed during iteration without changing the command's own
        // collection.
        List sessions = new ArrayList(cmd.getSessions());
        List closedSessions  = new ArrayList(cmd.getSessions().size());
        // Keeps only the latest close failure's message; a later failure overwrites an earlier
        // one.
        String exceptionMsg = null;
        for (Iterator it = sessions.iterator(); it.hasNext(); ) {
            selector.sessionId = (String) it.next();
            Collection selectedConnections = connectionManager.getConnections(selector);
            if (selectedConnections != null && selectedConnections.size() != 0) {
                // Only the first matching connection is closed, even if several carry the same
                // session ID.
                CCConnection connection = (CCConnection) selectedConnections.iterator().next();
                CloseConnectionCommand ccCommand = new CloseConnectionCommand(connection.getConnectionID(),
                                                        null, null, null);
                try {
                    commandProcessor.execute(ctx.getSession().getSessionID(), ccCommand);
                }
                catch (Exception e) {
                    exceptionMsg = e.getMessage();
                }
                // The ID counts as closed even if the close command threw, so it is not passed on
                // to the appliance manager.
                it.remove();
                closedSessions.add(selector.sessionId);
            }
        }
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        List failedToDisconnect = applianceManager.disconnectApplianceSessions(ctx, cmd.getAppliancePk(), sessions);
        // Example: leftovers [a, b] with failed [b] add a to the closed list.
        sessions.removeAll(failedToDisconnect);
        closedSessions.addAll(sessions);
        // Thrown only after the appliance-manager step has run, so any close failure replaces the
        // result object.
        if (exceptionMsg != null) {
            throw new ConnectionManagerException(exceptionMsg);
        }
        return new DisconnectApplianceSessionsCommandResult(closedSessions, failedToDisconnect);
    }


}
