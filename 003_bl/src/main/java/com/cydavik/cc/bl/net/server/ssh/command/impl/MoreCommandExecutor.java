/*
 * Acts as a pager for piped input. It reads the piped stream character by character, builds lines,
 * and writes each one followed by the terminal's end-of-line string. When it is the last command
 * in the chain, it prints "--more--" after each page and waits for one character from the terminal
 * before continuing. The page size is the "p" option, or the terminal row count minus 2.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import jcmdline.IntParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MoreCommandExecutor extends AbstractCommandExecutor {

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public void executeImpl(SSHCommandDefinition cmdDefinition, SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain) throws SSHCommandException {
		try {
			IntParam pageSizeParam = (IntParam)getOption("p");
			char ch;
			int row = 0;
			StringBuffer line = new StringBuffer();

			// Without piped input nothing is written.
			if (terminalIO.getPipingInputStream() != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(terminalIO.getPipingInputStream()));
				char lastCh = 0;
				// Reading stops once no more data is immediately ready, not only at end of stream.
				while (reader.ready()) {
					ch = (char)reader.read();
					
					if (ch == -1)
						break;
					
					if (ch == '\r' || ch == '\n') {
						// Any line break that directly follows a CR is skipped, so "a\r\nb" yields
						// two lines, not three with an empty one between them.
						if (lastCh == '\r') {
							lastCh = ch;
							continue;
						}
					}
					else {
						line.append(ch);
						lastCh = ch;
						continue;
					}
					
					// Paging applies only when output is not passed on to another command. For
					// example, with 24 terminal rows and no "p" option, the limit is 22, so the
					// prompt appears before the 23rd line; any key resets the page, and end of
					// input from the terminal stops the output.
					if (!hasNextInPipedChain && row >= (pageSizeParam.isSet() ? pageSizeParam.intValue() : terminalIO.getRows() - 2)) {
						terminalIO.write("--more--");
						terminalIO.write(terminalIO.getEOLString());
						if (terminalIO.read() == -1) {
							break;
						}
						row = 0;
					}
					// row counts the lines written since the last prompt, including empty lines.
					row++;

					if (line.length() > 0) {
						terminalIO.write(line.toString());
					}
					terminalIO.write(terminalIO.getEOLString());
					line.setLength(0);
					lastCh = ch;
				}
				// Text after the last line break is written without an end-of-line string.
				terminalIO.write(line.toString());
			}

		} 
		catch (IOException ignored) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
		}
	}
	
	/**
	 * Reports that this command accepts piped input, which executeImpl reads through
	 * getPipingInputStream.
	 */
	public boolean supportPipingInput() {
		return true;
	}

}
