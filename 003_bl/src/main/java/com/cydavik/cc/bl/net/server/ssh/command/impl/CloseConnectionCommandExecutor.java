/*
 * Closes open connections matching any combination of a connection id, a port id and a user name
 * given as options. The port id is first resolved to a PortPK through GetAllPortPKCommand in
 * getPortPkById, which reads the session that executeImpl stores in a field. The three filters
 * then go into one CloseConnectionCommand. The result decides the output: an error text, the
 * number of closed connections, a no-match notice, or any warnings line by line. Every exception,
 * including those thrown while resolving the port, ends in one generic error message on the
 * terminal.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.connection.CloseConnectionCommand;
import com.cydavik.cc.bl.command.objects.impl.connection.result.CloseConnectionCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllPortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllPortPKCommandResult;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jcmdline.IntParam;
import jcmdline.StringParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * CLI server command that closes connections selected by connection id, port or user name
 */
public class CloseConnectionCommandExecutor extends AbstractCommandExecutor {

    /**
     * Set at the start of each executeImpl call. getPortPkById reads the session id from it, so it
     * must be assigned before any port lookup.
     */
    private CCSession session;
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    @Override
    public void executeImpl(
            SSHCommandDefinition definition,
            SSHCommandTerminalIO terminalIO,
            CCSession session,
            boolean hasNextInPipedChain
    ) throws SSHCommandException {

        try {
            this.session = session;

            StringParam connectionIDParam = (StringParam) getOption("id");
            IntParam portIDParam = (IntParam) getOption("p");
            StringParam userNameParam = (StringParam) getOption("u");
            CCConnectionID id = null;
            PortPK portPK = null;
            String userName = null;

            // The id string is turned into a connection id by CCUserConnectionID. When the option
            // is absent, the id filter stays null.
            if (connectionIDParam.isSet()) {
                id = CCUserConnectionID.buildConnectionIDFromString(connectionIDParam.getValue());
            }

            // An unknown port id prints a not-found notice that names the given value, without
            // returning.
            if (portIDParam.isSet()) {
                // The int value is boxed so that getPortPkById can compare it with equals.
                portPK = getPortPkById(Integer.valueOf(portIDParam.intValue()), terminalIO);
                if (portPK == null) {
                    terminalIO.println(
                            CommandCenterJbossMessages.getString(
                                    "SSHServer.MSG_PORT_NOT_FOUND_BY_ID",
                                    new String[]{portIDParam.getValue()}
                            )
                    );
                }
            }

            if (userNameParam.isSet()) {
                userName = userNameParam.getValue();
            }

            CloseConnectionCommand command = new CloseConnectionCommand(id, portPK, userName, null);
            command.setContinueOnError(Boolean.TRUE);

            CommandResult connectionsCommandResult = executeCommand(command, terminalIO, session.getSessionID());

            // Any result that is not a SuccessCommandResult counts as an error. An
            // ErrorCommandResult prints its message, or its toString when the message is null, and
            // any other type prints a generic unable-to-close text.
            if (!(connectionsCommandResult instanceof SuccessCommandResult)) {
                if (connectionsCommandResult instanceof ErrorCommandResult) {
                    terminalIO.println(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                            new String[]{(((ErrorCommandResult) connectionsCommandResult).getMessage() != null) ? ((ErrorCommandResult) connectionsCommandResult).getMessage() : ((ErrorCommandResult) connectionsCommandResult).toString()}));
                } else {
                    terminalIO.println(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CloseConnectionCommandExecutor.MSG_UNABLE_TO_CLOSE_CONNECTIONS"));
                }
            } else {
                // A success result of any other type prints nothing.
                if (connectionsCommandResult instanceof CloseConnectionCommandResult) {
                    int count = ((CloseConnectionCommandResult) connectionsCommandResult).getClosedConnectionsCount();
                    List warnings = ((CloseConnectionCommandResult) connectionsCommandResult).getWarnings();

                    // Example: 3 closed and 1 warning prints the count line, then the warning. 0
                    // closed with 2 warnings prints only the two warnings. 0 closed with no
                    // warnings prints the no-match notice.
                    if (count > 0) {
                        terminalIO.println(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CloseConnectionCommandExecutor.MSG_CLOSED_CONNECTIONS_COUNT", new String[]{String.valueOf(count)}));
                    } else if (warnings.size() == 0) {
                        terminalIO.println(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.CloseConnectionCommandExecutor.MSG_NO_MATCHING_CONNECTIONS"));
                    }

                    // Each warning element is cast to String, so the result's list must hold only
                    // strings.
                    for (int i = 0; i < warnings.size(); i++) {
                        String warning = (String) warnings.get(i);
                        terminalIO.println(warning);

                    }
                }
            }
        } catch (Exception e) {

            // An exception with no message falls back to toString, so the user still sees the
            // exception type. If writing that text fails too, the IOException is only logged.
            try {
                terminalIO.write(
                        CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{(e.getMessage() != null) ? e.getMessage() : e.toString()}
                        )
                );
            } catch (IOException ignored) {
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
                }
            }

        }
    }

    /**
     * Looks up the PortPK with the given id among the ports returned by GetAllPortPKCommand,
     * returning null when none matches. A result that is not a GetAllPortPKCommandResult becomes a
     * plain Exception whose text already holds the localized error, and executeImpl's catch then
     * prints that text.
     */
    private PortPK getPortPkById(Integer portId, SSHCommandTerminalIO terminalIO) throws Exception {
        GetAllPortPKCommand getPortsPkCmd = new GetAllPortPKCommand();

        CommandResult result = this.executeCommand(getPortsPkCmd, terminalIO, session.getSessionID());
        Collection col = null;
        PortPK pk = null;
        Iterator it = null;
        if (!(result instanceof GetAllPortPKCommandResult)) {
            throw new Exception((result instanceof ErrorCommandResult) ? CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{((ErrorCommandResult) result).getMessage()}) : CommandCenterJbossMessages.getString("SSHServer.ERR_UNKNOWN_COMMAND_RESULT"));
        }
        GetAllPortPKCommandResult portListResult = (GetAllPortPKCommandResult) result;
        col = portListResult.getPortPKWithControlPermission();
        if (col != null) {
            it = col.iterator();
            while (it.hasNext()) {
                PortPK portPk = (PortPK) it.next();
                // Matching uses equals, so the boxed id is compared by value, and the first match
                // ends the scan.
                if (portPk.getId().equals(portId)) {
                    pk = portPk;
                    break;
                }
            }
        }
        col = portListResult.getPortPKWithViewPermission();
        if (col != null && pk != null) {
            it = col.iterator();
            while (it.hasNext()) {
                PortPK portPk = (PortPK) it.next();
                if (portPk.getId().equals(portId)) {
                    pk = portPk;
                    break;
                }
            }

        }
        return pk;
    }
}
