package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.SX30ShellCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.SX30ShellXMLCommandFactory;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl.GetWriteAccessCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl.LockWriteAccessCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl.QuitCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.commands.impl.SendBreakCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.exceptions.SX30ShellCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.input.CCSX30SSHUserInput;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.SXShellCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.input.CCSXSSHInputFilter;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.input.CCSXSSHOutputFilter;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;
import com.sshtools.j2ssh.io.DynamicBuffer;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCSSHSX30Shell implements Runnable {
	private CommandProcessor commandProcessor;
	private SSHCommandTerminalIO terminalIO;
	private String portName;

	private Object threadLifeMonitor = new Object();
	
	private DynamicBuffer inBuf = new DynamicBuffer();
	
	private CCSX30SSHUserInput input = null;
	private CCSXSSHInputFilter inputFilter = null;
	private CCSXSSHOutputFilter outputFilter = null;	
	private Thread inputFilterThread = null;
	private Thread outputFilterThread = null;
	
	private boolean finished;
	
	// outside classes should not set this variable 
	private boolean terminateConnectionOnExit; 
	
	private Object commandExecutorMonitor = new Object();
	private SX30ShellCommandExecutor currentExecutor;

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());    
	
	public CCSSHSX30Shell(CommandProcessor commandProcessor, SSHCommandTerminalIO terminalIO, String portName) {
		this.commandProcessor = commandProcessor;
		this.terminalIO = terminalIO;
		this.portName = portName;
	}
	
	public void run() {
		try {
		
			DynamicBuffer inputBuf = new DynamicBuffer();
	        DynamicBuffer outputBuf = new DynamicBuffer();
	        
			// Terminal input and output pass through filter threads into in-memory buffers, which
			// the TerminalIO below wraps for the user input reader.
			inputFilter = new CCSXSSHInputFilter(terminalIO.getInputStream(), inputBuf.getOutputStream());
			outputFilter = new CCSXSSHOutputFilter(terminalIO.getOutputStream(), outputBuf.getInputStream());

			inputFilterThread = new Thread(inputFilter, "SXSSHInputFilter"); // read local input stream buffer and write to the inputBuf buffer
			outputFilterThread = new Thread(outputFilter, "SXSSHOutputFilter");
			
			// The output filter starts first so that anything written to outputBuf has a consumer.
			outputFilterThread.start();
			inputFilterThread.start();

			TerminalIO sxShellTerminalIO = new TerminalIO(inputBuf.getInputStream(), outputBuf.getOutputStream(), terminalIO.getTerm(), terminalIO.getColumns(), terminalIO.getRows());
				
			// J2SSH client needs a special object to read/write to the client (TerminalIO is one such abstraction)
			// we need one for both input and output streams towards the client
			input = new CCSX30SSHUserInput(this, sxShellTerminalIO, inBuf.getOutputStream());
					
			// Lines reach this reader only through inBuf, which the user input object fills; a
			// null line means that stream was closed.
			BufferedReader wrappedIn = new BufferedReader(new InputStreamReader(inBuf.getInputStream()));	
			
			String line = null;

			// The finished flag is checked only after readLine() returns, so stop() takes effect
			// at the next complete line or at end of stream.
			while ((line = wrappedIn.readLine()) != null && ! finished) {
				SXShellCommandDefinition definition = SX30ShellXMLCommandFactory.getInstance().getCommandDefinition(line);
				
				SX30ShellCommandExecutor executor = null;
				
				if (definition != null) {
					executor = (SX30ShellCommandExecutor) definition.getExecutor();
				}
				
				try {
					if (executor == null) {
						// An empty line with no matching command ends the shell, the same as an
						// executor asking to exit.
						if ("".equals(line)) { // user pressed enter, exit the loop
							stop();
							
							synchronized (threadLifeMonitor) { 	// the waiting thread should wake up and exit
								threadLifeMonitor.notifyAll();	// being blocked on the threadLifeMonitor
							}
						} else {
							input.writeln(CommandCenterJbossMessages.getString(
									"com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.CCSSHSXShell.ERR_INVALID_COMMAND",
									new String[] { line }));
						}
					} else { 
						
						// Published so that the acknowledgement callbacks below can reach the
						// executor while execute() is running.
						currentExecutor = executor;
						
						executor.execute(terminalIO, commandProcessor);
						
						// The quit command is the only one that asks for the whole SSH connection
						// to be closed, not just this shell.
						if (executor instanceof QuitCommandExecutor) {
							terminateConnectionOnExit = true;
						}
						
						if (executor.shouldExit()) { // should we exit
							stop();
							
							synchronized (threadLifeMonitor) { 	// the waiting thread should wake up and exit
								threadLifeMonitor.notifyAll();	// being blocked on the threadLifeMonitor
							}
						}
						
						input.write(terminalIO.getEOLString()); // new line
					}
				} catch (SX30ShellCommandException e) {
        			e.printStackTrace();
        			if (logger.isEnabledFor(Level.ERROR)) {
        				logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_EXECUTING_COMMAND", new String[] { line, e.getMessage() }), e);
        			}
        			input.writeln(CommandCenterJbossMessages.getString("SSHServer.ERR_EXECUTING_COMMAND", new String[] { line, e.getMessage() }));
        		} catch (Exception e) {
        			e.printStackTrace();
        		} finally {
        			// Wakes a thread in waitForExitCode() after every command, whether it
        			// succeeded, failed or ended the shell.
        			synchronized (commandExecutorMonitor) {
        				commandExecutorMonitor.notifyAll();
        			}
        		}
			}
		} catch (IOException e) { // handles I/O issues
			e.printStackTrace();
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[] { e.getMessage() }), e);
			}	
			// Marks the shell finished so a later stop() or the loop condition sees it.
			finished = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared before the final wake-ups so late callbacks no longer reach an executor that
			// has stopped.
			currentExecutor = null;
			
			synchronized (commandExecutorMonitor) {
				finished = true;
				commandExecutorMonitor.notifyAll();
			}
			
			// Always wakes the thread blocked on the life monitor, so it is not left waiting when
			// the shell ends through an error.
			synchronized (threadLifeMonitor) { // if we are finished using this class, notify it
				threadLifeMonitor.notifyAll();
			}		
		}
	}
	
	/**
	 * Ignored unless the command now running is a send-break; the same holds for the write-lock
	 * and write-access callbacks below.
	 */
	public void sendBreakAcknowledgementReceived() {
		if (currentExecutor != null && currentExecutor instanceof SendBreakCommandExecutor) {
			((SendBreakCommandExecutor) currentExecutor).sendBreakAcknowledgementReceived();
		}
	}
	
	public void getWriteLock(boolean isSuccessfull) {
		if (currentExecutor != null && currentExecutor instanceof LockWriteAccessCommandExecutor) {
			((LockWriteAccessCommandExecutor) currentExecutor).getWriteLock(isSuccessfull);
		}
	}
	
	public void getWriteAccessFailed(String host, String user) {
		if (currentExecutor != null && currentExecutor instanceof GetWriteAccessCommandExecutor) {
			((GetWriteAccessCommandExecutor) currentExecutor).getWriteAccessFailed(host, user);
		}
	}
	
	// lets the creating thread know that the J2SSH shell has been terminated
	public Object getThreadLifeMonitor() {
		return this.threadLifeMonitor;
	}
	
	// shell prompt
	public String getShellPrompt() {
		return portName + ">";
	}
	
	/**
	 * A null or empty prefix returns every command; otherwise the matches keep the sorted order of
	 * getSupportedCommands().
	 */
	public String[] getCommandStartsWith(String commandPrefix) {
		String[] commands = getSupportedCommands();
		
		if (commandPrefix == null || commandPrefix.length() == 0) {
			return commands;
		}

		ArrayList array = new ArrayList();
		
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].startsWith(commandPrefix)) {
				array.add(commands[i]);
			}
		}
		
		return (String[]) array.toArray(new String[0]);
	}
	
	public String[] getSupportedCommands() {
		String[] result = SX30ShellXMLCommandFactory.getInstance().getSupportedCommands();
		
		// Sorts the array from the factory in place, so completion lists come out in alphabetical
		// order.
		Arrays.sort(result);

		return result;
	}
	
	// the creating thread will block on this method until the current command
	// has been processed or the shell has ended
	public void waitForExitCode() {
		// Returns at once if the shell has already ended; otherwise a notify that fires before this
		// thread waits is lost and the caller blocks until the next command finishes; an interrupt
		// also returns early.
		try {
			synchronized (commandExecutorMonitor) {
				if (!finished) {
					commandExecutorMonitor.wait();
				}
			}
		} catch (InterruptedException e) {
			
		}
	}
	
	// if we need to close the entire SSH connection upon termination of J2SSH shell 
	public boolean isTerminateConnectionOnExit() {
		return this.terminateConnectionOnExit;
	}
	
	/**
	 * Sets finished first, then stops the user input and both filter threads; each is skipped if
	 * run() has not yet created it.
	 */
	private void stop() {
		finished = true;
		
		if (input != null) {
			input.stop();
		}
		
		if (inputFilter != null) {
			inputFilter.stop();
		}
		
		if (outputFilter != null) {
			outputFilter.stop();
		}
	}
}
