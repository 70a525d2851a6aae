/*
 * Filters piped text line by line, writing only the lines that contain the search term, compared
 * case-insensitively. executeImpl collects characters from the piping input stream into lines, and
 * hasMatched tests each line against the term wrapped in '*' wildcards. Matching lines are joined
 * with the terminal's end-of-line string, so the output has no trailing line break. Without piped
 * input the command writes nothing; supportPipingInput returns true so the executor can receive
 * another command's output.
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
import java.util.StringTokenizer;

import jcmdline.StringParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GrepCommandExecutor extends AbstractCommandExecutor {

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	@Override
	public void executeImpl(SSHCommandDefinition commandDefinition,
			SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain) throws SSHCommandException {
		try {
			
				StringParam searchTerm = (StringParam)getArgument("search_term");
				
				if (terminalIO.getPipingInputStream() != null) {
				
					BufferedReader reader = new BufferedReader (new InputStreamReader (terminalIO.getPipingInputStream()));
					StringBuffer line = new StringBuffer();
					char ch;
					boolean printed = false;
					// Reading stops as soon as the reader reports no ready data, so input that is
					// still arriving is not waited for. CR and LF both end a line, and empty
					// lines, such as the gap inside a CRLF pair, are skipped.
					while (reader.ready() && (ch = (char)reader.read())!=-1) {
						if (ch != '\r' && ch != '\n') {
							line.append (ch);
						} else if (line.length() > 0) {
							
							String lineString = line.toString();
							
							if (hasMatched (lineString, "*"+searchTerm.getValue()+"*")) {
							
								// The separator is written before every match but the first, so no
								// EOL follows the last printed line.
								if (printed) {
									terminalIO.write(terminalIO.getEOLString());
								}

								terminalIO.write (lineString);
								printed = true;								
							} 
							line.setLength(0);
						}	
					}
					
					
					
					// Text after the last line break never reached the matcher inside the loop, so
					// it is checked here.
					String lineString = line.toString();
					
					if (hasMatched (lineString, "*"+searchTerm.getValue()+"*")) {
					
						if (printed) {
							terminalIO.write(terminalIO.getEOLString());
						}
					
						terminalIO.write (lineString);
											
					} 
				}
				
				
		} catch (IOException ignored) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
		}
	}

	/**
	 * Case-insensitive wildcard match: '*' allows any gap before the next literal, '?' consumes
	 * exactly one character, and other literals must begin at the current position. Text left
	 * after the last token is not checked, so the pattern behaves as a prefix match. Example:
	 * "ab?d" against "ABXDE" finds "ab" at 0, "?" drops "x", then "d" is found at 0, so the result
	 * is true.
	 */
	protected static boolean hasMatched (String line, String pattern)
	{
		StringTokenizer tokenizer = new StringTokenizer (pattern.toLowerCase(), "*?", true);
		String searchLine = line.toLowerCase();
		boolean asterix = false;
		while (tokenizer.hasMoreTokens() ) {
			String token = tokenizer.nextToken();
			if (token.equals("*")) {
				asterix = true;
				continue;
			}
			
			if (token.equals("?")) {
				if (searchLine.length() == 0) {
					return false;
				}
				searchLine = searchLine.substring (1, searchLine.length());
				continue;
			}
			
			// After a '*' a literal may appear anywhere ahead. Consuming the line up to the end of
			// the literal keeps later tokens in order, so "*b*a*" fails on "ab".
			int indexToken = searchLine.indexOf(token, 0);
			
			if (indexToken == -1) {
				return false;
			} else if (indexToken != 0 && !asterix) {
				return false;
			} else {
				searchLine = searchLine.substring(indexToken + token.length(), searchLine.length());
				asterix = false;
			}
			
		}
		return true;
	}
	
	@Override
	public boolean supportPipingInput() {
		return true;
	}


}
