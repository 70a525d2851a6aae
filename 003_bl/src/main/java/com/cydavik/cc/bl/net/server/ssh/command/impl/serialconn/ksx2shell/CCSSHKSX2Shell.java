/*
 * Runs a line-oriented command shell over an SSH terminal for one named serial port. run() puts an
 * input-filter thread and an output-filter thread between the SSH streams and in-memory buffers,
 * and wraps those buffers in a TerminalIO. A user-input object writes into inBuf, and run() reads
 * lines back out of it. Each line is looked up in the XML command factory and its executor is run.
 * Other threads reach the running command through the callback methods, block in waitForExitCode()
 * on commandExecutorMonitor, or wait on threadLifeMonitor, which is notified when the shell ends.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.KSX2ShellCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.KSX2ShellCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.KSX2ShellXMLCommandFactory;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl.GetWriteAccessCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl.LockWriteAccessCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl.QuitCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl.SendBreakCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.exceptions.KSX2ShellCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.input.CCKSX2SSHInputFilter;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.input.CCKSX2SSHOutputFilter;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.input.CCKSX2SSHUserInput;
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

public class CCSSHKSX2Shell implements Runnable {
	
	private CommandProcessor commandProcessor;
	private SSHCommandTerminalIO terminalIO;
	private String portName;
	private Object threadLifeMonitor = new Object();
	/**
	 * Carries lines from the user-input object to the command loop in run(): the input side writes
	 * into its output stream and run() reads its input stream.
	 */
	private DynamicBuffer inBuf = new DynamicBuffer();
	private CCKSX2SSHUserInput input = null;
	private CCKSX2SSHInputFilter inputFilter = null;
	private CCKSX2SSHOutputFilter outputFilter = null;
	private Thread inputFilterThread = null;
	private Thread outputFilterThread = null;
	/**
	 * Set by stop() and by the finally block of run(); both the command loop and waitForExitCode()
	 * read it.
	 */
	private boolean finished;
	/**
	 * Becomes true only after a QuitCommandExecutor has run.
	 */
	private boolean terminateConnectionOnExit;
	private Object commandExecutorMonitor = new Object();
	/**
	 * Assigned before each command runs and cleared only when run() ends, so a callback that
	 * arrives between commands still reaches the last executor.
	 */
	private KSX2ShellCommandExecutor currentExecutor;
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	/**
	 * Creates the shell for the given serial port.
	 * 
	 * @param commandProcessor
	 * @param terminalIO
	 * @param portName
	 */
	public CCSSHKSX2Shell(CommandProcessor commandProcessor,
			SSHCommandTerminalIO terminalIO, String portName) {
		this.commandProcessor = commandProcessor;
		this.terminalIO = terminalIO;
		this.portName = portName;
	}

	public void run() {
		try{
			String line = null;
			DynamicBuffer inputBuf = new DynamicBuffer();
			DynamicBuffer outBuf = new DynamicBuffer();
	
			try {
				inputFilter = new CCKSX2SSHInputFilter(terminalIO.getInputStream(),
						inputBuf.getOutputStream());
	
				outputFilter = new CCKSX2SSHOutputFilter(terminalIO.getOutputStream(),
						outBuf.getInputStream());
	
				inputFilterThread = new Thread(inputFilter,	"KSX2SSHInputFilter");
				outputFilterThread = new Thread(outputFilter, "KSX2SSHOutputFilter");
	
				outputFilterThread.start();
				inputFilterThread.start();
	
				TerminalIO ksx2ShellTerminalIO =  new TerminalIO(inputBuf.getInputStream(),
						outBuf.getOutputStream(), terminalIO.getTerm(), terminalIO
								.getColumns(), terminalIO.getRows());
	
				input = new CCKSX2SSHUserInput(this, ksx2ShellTerminalIO, inBuf.getOutputStream());
	
				BufferedReader wrappedIn = new BufferedReader(new InputStreamReader(inBuf.getInputStream()));
	
				// readLine() is evaluated before finished, so one more line is read and then
				// dropped after stop(). The loop also ends when the buffer stream reaches end of
				// input.
				while (((line = wrappedIn.readLine()) != null) && !finished) {
					KSX2ShellCommandDefinition definition =	KSX2ShellXMLCommandFactory.getInstance().getCommandDefinition(line);
					
					KSX2ShellCommandExecutor executor = null;
	
					if (definition != null) {
						executor = (KSX2ShellCommandExecutor) definition.getExecutor();
					}
	
					try {
						if (executor == null) {
							// A blank line that matches no command ends the shell, in the same way
							// as an executor that asks to exit.
							if ("".equals(line)) {
								stop();
								synchronized (this.threadLifeMonitor) {
									this.threadLifeMonitor.notifyAll();
								}
							} else {
								input.writeln(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.CCSSHKSX2Shell.ERR_INVALID_COMMAND", 
										new String[] { line }));
							}
						} else {
							// The executor is published before execute() so that callbacks
							// arriving while it runs are forwarded to it.
							currentExecutor = executor;
							// The executor gets the outer SSH terminalIO and the command
							// processor, not the filtered terminal built above.
							executor.execute(terminalIO, commandProcessor);
							
							// Quit marks that the whole SSH connection should close, not only this
							// shell; callers read this through isTerminateConnectionOnExit().
							if (executor instanceof QuitCommandExecutor) {
								terminateConnectionOnExit = true;
							}
							
							if (executor.shouldExit()) {
								stop();
								synchronized (this.threadLifeMonitor) {
									this.threadLifeMonitor.notifyAll();
								}
							}
							
							// An end-of-line is written after every executed command, including
							// one that has just stopped the shell.
							input.write(terminalIO.getEOLString());
						}
					} catch (KSX2ShellCommandException e) {
						// Print the error message and complete
						// list to the
						// log
						e.printStackTrace();
						if (logger.isEnabledFor(Level.ERROR)) {
							logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_EXECUTING_COMMAND",
									new String[] {line, e.getMessage()}), e);
						}
						input.writeln(CommandCenterJbossMessages.getString("SSHServer.ERR_EXECUTING_COMMAND",
								new String[] {line, e.getMessage()}));
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally{
						// The monitor is notified after every line, including invalid or failed
						// ones, so a waiter wakes once per command, not only at shell end.
						synchronized (this.commandExecutorMonitor) {
							this.commandExecutorMonitor.notifyAll();
						}						
					}
				}
			} catch (IOException e) {
				// Print the error message and complete list to the
				// log
				e.printStackTrace();
				if (logger.isEnabledFor(Level.ERROR)){
					logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", 
							new String[] { e.getMessage() }), e); 
				}
				this.finished = true;
			} catch (Exception ise) {
				ise.printStackTrace();
			}
		}
		finally {
			// The finally block runs however run() exits. It sets finished under the same monitor
			// that waitForExitCode() checks, so a later call returns at once instead of waiting.
			currentExecutor = null;
			synchronized (this.commandExecutorMonitor) {
				this.finished = true;
				this.commandExecutorMonitor.notifyAll();
			}
			synchronized (this.threadLifeMonitor) {
				this.threadLifeMonitor.notifyAll();
			}
		}
	}

	public void sendBreakAcknowledgementReceived() {
		// Ignored unless the command currently held is a send-break executor.
		if (currentExecutor != null
				&& currentExecutor instanceof SendBreakCommandExecutor) {
			((SendBreakCommandExecutor) currentExecutor)
					.sendBreakAcknowledgementReceived();
		}
	}

	public void getWriteLock(boolean isSuccessfull) {
		// Forwarded only when the held command is a lock-write-access executor.
		if (currentExecutor != null
				&& currentExecutor instanceof LockWriteAccessCommandExecutor) {
			((LockWriteAccessCommandExecutor) currentExecutor)
					.getWriteLock(isSuccessfull);
		}
	}

	public void getWriteAccessFailed(String host, String user) {
		// Forwarded only when the held command is a get-write-access executor.
		if (currentExecutor != null
				&& currentExecutor instanceof GetWriteAccessCommandExecutor) {
			((GetWriteAccessCommandExecutor) currentExecutor)
					.getWriteAccessFailed(host, user);
		}
	}

	public Object getThreadLifeMonitor() {
		return threadLifeMonitor;
	}
	
	public String getShellPrompt() {
		// For example, portName "port1" gives the prompt "port1>".
		return portName + ">";
	}
	
	public String[] getCommandStartsWith(String commandPrefix) {
		String[] retValue = getSupportedCommands();

		// A null or empty prefix returns the full sorted list. Otherwise matching is
		// case-sensitive and keeps the sorted order: the prefix "get" keeps only names beginning
		// with "get".
		if (commandPrefix != null && commandPrefix.length() != 0) {
			ArrayList array = new ArrayList();

			for (int i = 0; i < retValue.length; i++) {
				if (retValue[i].startsWith(commandPrefix)) {
					array.add(retValue[i]);
				}
			}

			retValue = (String[]) array.toArray(new String[0]);
		}

		return retValue;
	}
	
	public String[] getSupportedCommands() {
		String[] retValue = KSX2ShellXMLCommandFactory.getInstance().getSupportedCommands();
		// The factory's names are sorted in natural String order, so completions and listings
		// appear alphabetically.
		Arrays.sort(retValue);

		return retValue;
	}
	
	/**
	 * Returns at once once the shell has ended; otherwise a notify sent before this call is missed
	 * and the caller waits for the next one.
	 */
	public void waitForExitCode() {
		try {
			synchronized (commandExecutorMonitor) {
				if (!finished) {
					// The finally block in run() notifies after every command, so this call can
					// also return when a single command completes, not only when the shell ends.
					commandExecutorMonitor.wait();
				}
			}
		} catch (InterruptedException e) {
			//not an issue
		}
	}

	public boolean isTerminateConnectionOnExit() {
		return terminateConnectionOnExit;
	}

	
	/**
	 * Sets finished and stops the user input and both filters. Each null check guards a component
	 * that run() may not have created.
	 */
	private void stop() {
		this.finished = true;
		if(null != input) {
			input.stop();
		}
		if(null != inputFilter) {
			inputFilter.stop();
		}

		if(null != outputFilter) {
			outputFilter.stop();
		}

	}
}
