/*
 * Prints a three-column table of name, aliases and description for each configured command,
 * followed by a blank line and a note on exiting. Rows come from the shared command factory, which
 * is loaded on first use.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.AbstractKSX2ShellCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.KSX2ShellCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.KSX2ShellXMLCommandFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Level;

public class HelpCommandExecutor extends AbstractKSX2ShellCommandExecutor {

	public void execute(SSHCommandTerminalIO terminalIO,
			CommandProcessor commandProcessor) {
		String thName = CommandCenterJbossMessages
				.getString("SSHServer.TH_NAME");
		String thAliases = CommandCenterJbossMessages
				.getString("SSHServer.TH_ALIASES");
		String thDescription = CommandCenterJbossMessages
				.getString("SSHServer.TH_DESCRIPTION");

		PrintableTable table = new PrintableTable(new String[] { thName,
				thAliases, thDescription }, null);
		String[] commands = KSX2ShellXMLCommandFactory.getInstance()
				.getSupportedCommands();
		// Row order follows the factory's map iteration and is not sorted.
		for (int i = 0; i < commands.length; i++) {
			String currentName = commands[i];
			KSX2ShellCommandDefinition currentDefinition = KSX2ShellXMLCommandFactory
					.getInstance().getCommandDefinition(currentName);
			// The factory map also holds aliases as keys, and only the key equal to the
			// definition's own name yields a row. For example, a command named help with aliases ?
			// and h gives one row, not three.
			if (currentName.equals(currentDefinition.getCommandName())) {
				StringBuffer sbAliases = new StringBuffer();
				List aliases = currentDefinition.getAliases();
				// A command without aliases gets an empty cell; otherwise the aliases are joined
				// with comma and space, for example "?, h".
				if (aliases != null) {
					for (int j = 0; j < aliases.size(); j++) {
						if (j != 0) {
							sbAliases.append(", ");
						}
						sbAliases.append((String) aliases.get(j));
					}
				}
				table.addRow(new String[] { currentName,
						sbAliases.toString(),
						currentDefinition.getDescription() });
			}
		}
		// A write failure skips the remaining output and is only logged.
		try {
			terminalIO.println(table.toString());
			terminalIO.println();
			terminalIO
					.println(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.HelpCommandExecutor.MSG_EXIT_NOTE"));
		} catch (IOException ignored) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger
						.warn(
								CommandCenterJbossMessages
										.getString(
												"SSHServer.ERR_IN_COMMUNICATION",
												new String[] { ignored
														.getMessage() }),
								ignored);
			}
		}
	}
}
