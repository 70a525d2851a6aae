/*
 * Looks up all active port connections and prints each one to the SSH terminal as its own
 * headerless label/value table. A GetAllActivePortConnectionsCommand is sent through the inherited
 * executeCommand with the session's ID, and the type of the result picks the path. An error result
 * prints its message, any other unexpected type prints a fixed message, and an empty collection
 * prints an empty-table message. Any exception from the body is written to the terminal as an
 * unspecified error; if that write itself fails, the IOException is logged at WARN. The definition
 * and hasNextInPipedChain arguments are not read.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetAllActivePortConnectionsCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAllActivePortConnectionsCommandResult;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GetActivePortsCommandExecutor extends AbstractCommandExecutor {

    /**
     * Named after the runtime class; it is used only when writing the error text to the terminal
     * fails.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getName());

    public void executeImpl(final SSHCommandDefinition definition, final SSHCommandTerminalIO terminalIO,
            final CCSession session,final boolean hasNextInPipedChain) throws SSHCommandException {
        try {
            final GetAllActivePortConnectionsCommand command = new GetAllActivePortConnectionsCommand();

            final CommandResult portsCommandResult =
                                                     this.executeCommand(command, terminalIO, session.getSessionID());

            // Only a GetAllActivePortConnectionsCommandResult reaches the table output; every
            // other result ends the command after a single message.
            if (!(portsCommandResult instanceof GetAllActivePortConnectionsCommandResult)) {
                if (portsCommandResult instanceof ErrorCommandResult) {
                    // Uses the result's toString when it has no message, so the placeholder in the
                    // unspecified-error text is never filled with null.
                    terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",new String[]{
                            ((ErrorCommandResult)portsCommandResult).getMessage() != null ? ((ErrorCommandResult)portsCommandResult).getMessage(): ((ErrorCommandResult)portsCommandResult).toString()
                    }));

                    return;
                }
                
                // A result that is neither the expected type nor an error result, including null,
                // gets this fixed message instead.
                terminalIO.write(CommandCenterJbossMessages
                        .getString("com.cydavik.cc.bl.net.server.ssh.command.impl.GetActivePortsCommandExecutor.ERR_CAN_NOT_OBTAIN_ACTIVE_PORTS"));
                
                return;
            }

            final GetAllActivePortConnectionsCommandResult result = (GetAllActivePortConnectionsCommandResult)portsCommandResult;

            // Raw collection: each element is cast to CCConnection in the loop, and null elements
            // are skipped.
            final Collection ports = result.getConnections();

            // With no connections, the empty-table message is printed instead of writing nothing.
            if (ports.size() == 0) {
                terminalIO
                .write(CommandCenterJbossMessages
                        .getString("com.cydavik.cc.bl.net.server.ssh.command.impl.GetActivePortsCommandExecutor.MSG_PORT_TABLE_EMPTY"));
                return;
            }

            // Created once per call and reused for every connection's open time; the pattern gives
            // day.month.year, then hour:minute:second, then the time-zone abbreviation.
            final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss z");

            final Iterator iterator = ports.iterator();

            while (iterator.hasNext()) {
                final CCConnection connection = (CCConnection)iterator.next();
                if (connection != null) {
                    // A new table for each connection. Its two blank column headers are not
                    // printed, so each connection shows as a block of label/value rows.
                    final PrintableTable table = new PrintableTable(new String[]{"", ""},null);
                    table.setPrintTableHeader(false);

                    // Defaults for the cells: a missing value prints as an empty cell. The
                    // appliance IP is the exception; it starts as the not-supported text.
                    String connectionID = "";
                    String portID = "";
                    String portNumber = "";
                    String portName = "";
                    String applianceName = "";
                    String applianceIP = CommandCenterJbossMessages.getString("SSHServer.NOT_SUPPORTED");
                    String username = "";
                    // The in-band flag picks one of two localized labels, so this cell is never
                    // empty.
                    final String connectionType =
                                                  connection.getIsInBand() ? CommandCenterJbossMessages
                                                          .getString("com.cydavik.cc.bl.net.server.ssh.command.impl.GetActivePortsCommandExecutor.CONNECTION_TYPE_IN_BAND") : CommandCenterJbossMessages
                                                          .getString("com.cydavik.cc.bl.net.server.ssh.command.impl.GetActivePortsCommandExecutor.CONNECTION_TYPE_OUT_OF_BAND");

                    if (connection.getAppliance() != null) {
                        if (connection.getAppliance().getName() != null) {
                            applianceName = connection.getAppliance().getName();
                        }

                        // Only NetworkManageable appliances replace the not-supported text.
                        // Whatever getIpAddress returns is used as is.
                        if (connection.getAppliance() instanceof NetworkManageable) {
                            applianceIP = ((NetworkManageable)connection.getAppliance()).getIpAddress();
                        }
                    }

                    if (connection.getPort() != null) {
                        if (connection.getPort().getPortName() != null) {
                            portName = connection.getPort().getPortName();
                        }

                        // The port number wins; the Cydavik port id is shown only when there is no
                        // number, and the cell stays empty when both are missing.
                        if (connection.getPort().getPortNumber() != null) {
                            portNumber = connection.getPort().getPortNumber().toString();
                        }
                        else if (connection.getPort().getCydavikPortId() != null) {
                            portNumber = connection.getPort().getCydavikPortId();
                        }

                        // The primary key is cast to PortPK; the port ID cell stays empty when
                        // either the key or its id is null.
                        if ((connection.getPort().getPrimaryKey() != null)
                                && (((PortPK)connection.getPort().getPrimaryKey()).getId() != null)) {
                            portID = ((PortPK)connection.getPort().getPrimaryKey()).getId().toString();
                        }
                    }

                    // Both the login ID and its username are checked, because either can be
                    // missing.
                    if (connection.getLoginID() != null && connection.getLoginID().getUsername() != null) {
                        username = connection.getLoginID().getUsername();
                    }

                    if (connection.getConnectionID() != null) {
                        connectionID = connection.getConnectionID().toString();
                    }

                    // The row labels are localized and looked up again for each connection.
                    final String strConnectionID = CommandCenterJbossMessages.getString("SSHServer.TH_CONNECTION_ID");
                    final String strPortID = CommandCenterJbossMessages.getString("SSHServer.TH_PORT_ID");
                    final String strPortNumber = CommandCenterJbossMessages.getString("SSHServer.TH_PORT_NUMBER");
                    final String strPortName = CommandCenterJbossMessages.getString("SSHServer.TH_PORT_NAME");
                    final String strApplianceName = CommandCenterJbossMessages.getString("SSHServer.TH_APPLIANCE_NAME");
                    final String strApplianceIP = CommandCenterJbossMessages.getString("SSHServer.TH_APPLIANCE_IP");
                    final String strUser = CommandCenterJbossMessages.getString("SSHServer.TH_USER");
                    final String strConnectionType = CommandCenterJbossMessages.getString("SSHServer.TH_CONNECTION_TYPE");
                    final String strOpenTime = CommandCenterJbossMessages.getString("SSHServer.TH_OPEN_TIME");

                    table.addRow(new String[]{strConnectionID, connectionID});
                    table.addRow(new String[]{strPortID, portID});
                    table.addRow(new String[]{strPortNumber, portNumber});
                    table.addRow(new String[]{strPortName, portName});
                    table.addRow(new String[]{strApplianceName, applianceName});
                    table.addRow(new String[]{strApplianceIP, applianceIP});
                    table.addRow(new String[]{strUser, username});
                    table.addRow(new String[]{strConnectionType, connectionType});
                    // The open time is passed to Date as milliseconds since the epoch and
                    // formatted with the shared pattern.
                    table.addRow(new String[]{strOpenTime, format.format(new Date(connection.getOpenedStartTime()))});

                    // One blank line before the block and two after it separate consecutive
                    // connections in the output.
                    terminalIO.write(terminalIO.getEOLString());
                    terminalIO.write(table.toString());
                    terminalIO.write(terminalIO.getEOLString());

                    terminalIO.write(terminalIO.getEOLString());

                }
            }
        }
        catch (final Exception e) {
            try {
                // Uses the exception's toString when it has no message, so the error text always
                // has something to show.
                terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",new String[]{ e.getMessage() != null ? e.getMessage(): e.toString()}));
            }
            catch (final IOException e1) {
        	// The level check skips building the localized message when WARN logging is off.
        	if (logger.isEnabledFor(Level.WARN)) {
        	    logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e1);
        	}
            }
        }
    }
}
