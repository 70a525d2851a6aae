/*
 * Lists the users who are currently logged in as one headed table with the columns user, remote
 * address and login time, and writes it to the SSH terminal. A GetAllLoggedUsersCommand runs
 * through the inherited executeCommand with the session's ID, and its map from login ID to login
 * records is flattened into one row per record. The table is written only after every row is
 * added, so an exception partway through prints just the unspecified-error text. Error handling
 * matches the other executors: error results print their message, other unexpected results print a
 * fixed message, and a failed error write is logged at WARN.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllLoggedUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllLoggedUsersCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GetActiveUsersCommandExecutor extends AbstractCommandExecutor {

    /**
     * Named after the runtime class; it is used only when writing the error text fails.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getName());

    public void executeImpl(final SSHCommandDefinition definition, final SSHCommandTerminalIO terminalIO,
            final CCSession session,final boolean hasNextInPipedChain) throws SSHCommandException {
        try {

            final String strUser = CommandCenterJbossMessages.getString("SSHServer.TH_USER_NAME");
            final String strRemoteAddress = CommandCenterJbossMessages.getString("SSHServer.TH_REMOTE_ADDRESS");
            final String strLoginTime = CommandCenterJbossMessages.getString("SSHServer.TH_LOGIN_TIME");

            // The table is built before the command runs; its header row is printed.
            final PrintableTable table = new PrintableTable(new String[]{strUser, strRemoteAddress,
                    strLoginTime},null);
            table.setPrintTableHeader(true);

            final GetAllLoggedUsersCommand command = new GetAllLoggedUsersCommand();

            final CommandResult loggedCommandResult = this.executeCommand(command, terminalIO, session.getSessionID());

            // Only a GetAllLoggedUsersCommandResult goes on to build rows; error results and any
            // other result, including null, end the command after one message.
            if (!(loggedCommandResult instanceof GetAllLoggedUsersCommandResult)) {
                if (loggedCommandResult instanceof ErrorCommandResult) {
                    // Uses the result's toString when it has no message.
                    terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",new String[]{
                            ((ErrorCommandResult)loggedCommandResult).getMessage() != null ? ((ErrorCommandResult)loggedCommandResult).getMessage(): ((ErrorCommandResult)loggedCommandResult).toString()
                    }));
                    return;
                }
                
                terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.GetActiveUsersCommandExecutor.ERR_CAN_NOT_OBTAIN_ACTIVE_USERS"));
                return;
            }

            final GetAllLoggedUsersCommandResult result = (GetAllLoggedUsersCommandResult)loggedCommandResult;

            // Keys are CCLoginID, and values are collections of CCLoginInfo. A user with several
            // logins gets one row for each, and each of those rows repeats the same name.
            final Map loggedUsers = result.getAllLoggedUsers();

            final Set userIdToInfo = loggedUsers.entrySet();

            final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss z");

            final Iterator iterator = userIdToInfo.iterator();

            while (iterator.hasNext()) {
                final Map.Entry entry = (Map.Entry)iterator.next();

                final CCLoginID username = (CCLoginID)entry.getKey();

                final Collection collection = (Collection)entry.getValue();
                // A null collection adds no rows for that user.
                if (collection != null) {
                    final Iterator colectionIterator = collection.iterator();

                    while (colectionIterator.hasNext()) {
                        final CCLoginInfo info = (CCLoginInfo)colectionIterator.next();

                        String remoteAddress = info.getRemoteAddr();
                        // A missing remote address prints as an empty cell.
                        if (remoteAddress == null) {
                            remoteAddress = "";
                        }

                        // The access time is shown as the login time and treated as milliseconds
                        // since the epoch.
                        final long loginTime = info.getAccessTime();

                        table.addRow(new String[]{username.toString(), remoteAddress,
                                format.format(new Date(loginTime))});
                    }
                }
            }
            // With no logged users, the table is still written, with no data rows.
            terminalIO.write(table.toString());
        }
        catch (final Exception e) {
            try {
                // Uses the exception's toString when it has no message.
                terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",new String[]{ e.getMessage() != null ? e.getMessage(): e.toString()}));
            }
            catch (final IOException e1) {
        	// The level check skips the message lookup when WARN logging is off.
        	if (logger.isEnabledFor(Level.WARN)) {
        	    logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e1);
        	}
            }
        }
    }
}
