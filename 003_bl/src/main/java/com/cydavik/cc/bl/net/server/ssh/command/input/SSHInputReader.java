/*
 * Prompts on an SSH terminal and reads one line of input per prompt. writeMessage refills a
 * prompt's words to fit the terminal width. read(echo) collects printable characters until CR or
 * LF, handles backspace and drops key escape sequences. readInteger and readString repeat the
 * prompt and read until their InputValidation accepts the value, while readPassword reads once
 * without echo.
 */
package com.cydavik.cc.bl.net.server.ssh.command.input;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.util.StringTokenizer;

public class SSHInputReader {
	private SSHCommandTerminalIO terminalIO = null;
	public SSHInputReader(SSHCommandTerminalIO io) {
		if (io == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.
                    getString("SSHServer.NULL_ARGUMENT", new String[] { "io" }));
		}
		terminalIO = io;
	}
	
	public Integer readInteger(String message, InputValidation validation)  
		throws IOException  {
			return readInteger(message,validation, null, null);
		}
	
	public Integer readInteger(String message, InputValidation validation, String preMessage, String errorMessage)  
		throws IOException  {
		Integer result = null;
		String input = null;
		if (preMessage != null) {
			terminalIO.println(preMessage);
			terminalIO.println();
		}
		
		// A failed parse leaves result at its earlier null or rejected value, so the loop asks
		// again.
		while (result == null || !validation.isValid(result)) {
			writeMessage(terminalIO, message);
			input = read();
			try {
				result = Integer.valueOf(input);
			} catch (NumberFormatException e) {
				// not a number, the user is prompted again
			}
			if (!validation.isValid(result) && errorMessage != null){
				writeMessage(terminalIO, errorMessage);
			}
		}
		return result;
	}
	
	public String readString(String message, InputValidation validation)  
			throws IOException 
    {
        return readString(message, validation, null);
    }
	
	public String readString(String message, InputValidation validation, String preMessage)
		throws IOException
	{
		String result = null;
		if (preMessage != null){
			terminalIO.println(preMessage);
		}
		if( validation != null)
		{
			// The validator sees null first, so one that accepts null returns null without
			// prompting.
			while( ! validation.isValid(result)) 
			{
				writeMessage(terminalIO, message);
				result = read();
			}
		}
		else 
		{
			writeMessage(terminalIO, message);
			result = read();
		}
		return result;
	}
	
	public String readPassword(String message)
		throws IOException
	{
		writeMessage(terminalIO, message);
		return read(false);
	}
	
	private String read() throws IOException {
		return read(true);
	}
	
	private void writeMessage(SSHCommandTerminalIO terminalIO, String message) 
			throws IOException{
		// Splitting on both space and newline drops the prompt's own line breaks, and its words
		// are refilled into lines.
		StringTokenizer tokenizer = new StringTokenizer(message, "\n ");
    	StringBuffer messageBuffer = new StringBuffer();
    	
		while(tokenizer.hasMoreTokens()) {
			String next = tokenizer.nextToken();
			// A word joins the line only while the line stays shorter than the width: with 20
			// columns and 11 characters buffered, a 5-letter word gives 11+5+1=17 and fits, while
			// a 9-letter word gives 21 and starts a new line.
			if(messageBuffer.length() + next.length() + 1 < terminalIO.getColumns()) {
				if (messageBuffer.length() > 0){
					messageBuffer.append(" ");
				}
				messageBuffer.append(next);
			}
			else {
				terminalIO.println(messageBuffer.toString());
				messageBuffer = new StringBuffer(next);
			}
		}
		terminalIO.println(messageBuffer.toString());
	}
	
	private String read(boolean echo) throws IOException {
		int c = -1;
		StringBuffer buff = new StringBuffer();
		
		buff.delete(0,buff.length());
		
		c = terminalIO.read();
			
		while(c != '\r' && c != '\n') {
			// End of stream before a line ending throws IOException, and the partial input is
			// lost.
			if(c == -1) throw new IOException();
			if(c >= 32 && c <= 126) {
				buff.append((char)c);
				if(echo) terminalIO.write(c);
			}
			// Backspace (8) removes the last character and is written back even when echo is off;
			// with nothing typed, it is ignored.
			if(c == 8 && buff.length() > 0) {
				buff.deleteCharAt(buff.length()-1);
				terminalIO.write(c);
			}
			// ESC begins a key sequence that is dropped: ESC [ A ends at the letter, while ESC [ 3
			// ~ reads up to two more characters and stops at ~.
			if(c == 0x1b) {
				int i = terminalIO.read();
				
				if(i == '[') {
					i = terminalIO.read();
					
					if(i >= '1' && i <= '6') {
						// expecting ~
						for(int j = 0; j < 2; j++) {
							int k = terminalIO.read();
							if(k == 0x7e) {
								break;
							}
						}
					}	
					
				}
			}
			c = terminalIO.read();
		}
		// The CR or LF itself is never echoed, so a new line is printed here.
		terminalIO.println();
		
		return buff.toString();
	}
}
