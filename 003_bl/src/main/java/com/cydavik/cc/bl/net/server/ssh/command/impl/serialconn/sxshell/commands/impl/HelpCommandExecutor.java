/*
 * Prints a table of every command the XML command factory supports, with its aliases and
 * description, followed by an exit note. Each name from getSupportedCommands is resolved to its
 * definition, and a row is added only when that name matches the definition's own command name.
 * Output errors are logged and not thrown.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl;

import amp.arulaconsole.clientapi.console.CConsoleHandler;
import amp.arulaconsole.clientapi.services.CSWCService;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.SXShellCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.SXShellXMLCommandFactory;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.exceptions.SXShellCommandException;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Level;

public class HelpCommandExecutor extends AbstractSXShellCommandExecutor {

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor#execute(com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO, amp.arulaconsole.clientapi.console.CConsoleHandler, amp.arulaconsole.clientapi.services.CSWCService)
	 */
	public void execute(SSHCommandTerminalIO terminalIO, CConsoleHandler consoleHandler, CSWCService service)
			throws SXShellCommandException {
		final String thName = CommandCenterJbossMessages.getString("SSHServer.TH_NAME");
		final String thAliases = CommandCenterJbossMessages.getString("SSHServer.TH_ALIASES");
		final String thDescription = CommandCenterJbossMessages.getString("SSHServer.TH_DESCRIPTION");
		
		// Three columns: name, aliases and description, with headers taken from the message
		// bundle.
		PrintableTable table = new PrintableTable(new String[] {thName,thAliases,thDescription},null);
		
		// The factory is queried through getInstance for both the name list and each definition,
		// so the two calls must agree on the same set of names.
		String [] commands = SXShellXMLCommandFactory.getInstance().getSupportedCommands();
		for(int i=0;i<commands.length;i++) {
			String currentName = commands[i];
			SXShellCommandDefinition currentDefinition = SXShellXMLCommandFactory.getInstance().getCommandDefinition(currentName);
			// use as unique
			if (currentName.equals(currentDefinition.getCommandName())) {
				StringBuffer sbAliases = new StringBuffer();
				List aliases = currentDefinition.getAliases();
				
				// If a definition has null aliases, its aliases cell is an empty string.
				if (aliases != null) {
					for(int j=0;j<aliases.size();j++) {
						// A separator goes before every alias except the first. For example,
						// aliases ["q","exit"] become "q, exit".
						if (j!=0) {
							sbAliases.append(", ");
						}
						sbAliases.append((String)aliases.get(j));
					}
				}
				
				table.addRow(new String[]{currentName,sbAliases.toString(),currentDefinition.getDescription()});
			}
		}
		
		try {
			// The whole table is printed first, then a blank line, then the exit note. If one of
			// these writes fails, the writes after it are skipped and the failure is only logged.
			terminalIO.println(table.toString());
			terminalIO.println();
			terminalIO.println(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.HelpCommandExecutor.MSG_EXIT_NOTE"));
		}
		catch (IOException ex) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ex.getMessage()}), ex);
			}	
		}
	}

}
