/*
 * Prints every command name supported by the SSH command factory, plus "exit", sorted
 * alphabetically and laid out three per row in a headerless table.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.SSHXMLCommandFactory;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LsCommandExecutor extends AbstractCommandExecutor {
	private static final String EXIT_COMMAND = "exit";

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public void executeImpl(SSHCommandDefinition cmdDefinition, SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain)
			throws SSHCommandException {
		try {			
			List commands = SSHXMLCommandFactory.getInstance().getSupportedCommandNames();
			
			// Adds to the list returned by the factory, so that list must accept additions.
			commands.add(EXIT_COMMAND);
			
			Collections.sort(commands);

			// The three empty headers only set the column count, since header printing is turned
			// off.
			PrintableTable table = new PrintableTable(new String[] { "", "", "" }, null);
			
			table.setPrintTableHeader(false);

			// write commands in three columns			
			for (int i = 0; i < commands.size(); i+=3) {
				
				// Rows are filled left to right and a short last row is padded with empty strings:
				// 7 names give rows (0,1,2), (3,4,5) and (6,"","").
				String firstColumn = (String)commands.get(i);
				String secondColumn = "";
				String thirdColumn = "";

				if (i+1 < commands.size()) {
					secondColumn = (String)commands.get(i+1);
					if (i+2 < commands.size()) {
						thirdColumn = (String)commands.get(i+2);
					}
				} 
					
				table.addRow(new String[] { firstColumn, secondColumn, thirdColumn });
			}
			
			terminalIO.write(table.toString());
		} 
		catch (IOException ignored) {
			// A failed write is logged, and the command ends without rethrowing.
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
		}
	}
}
