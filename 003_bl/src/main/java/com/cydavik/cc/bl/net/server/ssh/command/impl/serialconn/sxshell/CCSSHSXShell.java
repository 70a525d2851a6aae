/*
 * Runs a line-based command shell over an SSH session for one named port. run() starts two filter
 * threads. They connect the session's streams to a pair of buffers, and a TerminalIO is built over
 * those buffers for a CCSXSSHUserInput, which is given inBuf's output side. run then reads inBuf
 * line by line, looks each line up in the singleton command factory and executes the matching
 * executor. Other threads wait on two monitors: threadLifeMonitor is notified when the shell
 * stops, and commandExecutorMonitor after every line and at the end, which waitForExitCode relies
 * on.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell;

import amp.arulaconsole.clientapi.console.CConsoleHandler;
import amp.arulaconsole.clientapi.services.CSWCService;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.SXShellCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.SXShellCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.SXShellXMLCommandFactory;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.QuitCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.exceptions.SXShellCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.input.CCSXSSHInputFilter;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.input.CCSXSSHOutputFilter;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.input.CCSXSSHUserInput;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.sshtools.j2ssh.io.DynamicBuffer;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCSSHSXShell implements Runnable {
	private String					portName;
	private CConsoleHandler			consoleHandler;
	private CSWCService				service;
	private SSHCommandTerminalIO	terminalIO;
	/**
	 * Notified when an empty line or an exiting command stops the shell, and again when run ends;
	 * handed out by getThreadLifeMonitor to whoever waits for the shell's end.
	 */
	private Object					threadLifeMonitor		= new Object();
	/**
	 * Links the user input object to run: the input object gets its output stream, and run reads
	 * lines from its input stream.
	 */
	private DynamicBuffer			inBuf					= new DynamicBuffer();
	private CCSXSSHUserInput		input					= null;
	private CCSXSSHInputFilter		inputFilter				= null;
	private CCSXSSHOutputFilter		outputFilter			= null;
	private Thread					inputFilterThread		= null;
	private Thread					outputFilterThread		= null;
	
	/**
	 * Set by stop() and at the end of run; read by the loop condition and by waitForExitCode.
	 */
	private boolean                 finished;
    /**
     * Set only after a QuitCommandExecutor has executed without throwing; read through
     * isTerminateConnectionOnExit.
     */
    private boolean					terminateConnectionOnExit;
	/**
	 * Notified after each processed line and once more at the end, when finished is set inside the
	 * same lock.
	 */
	private Object					commandExecutorMonitor	= new Object();
	
	protected Logger				logger					= LoggerFactory
																	.getLogger(this
																			.getClass()
																			.getName());

	public CCSSHSXShell(CSWCService service, CConsoleHandler consoleHandler,
			SSHCommandTerminalIO terminalIO, String portName) {
		super();
		this.consoleHandler = consoleHandler;
		this.terminalIO = terminalIO;
		this.portName = portName;
		this.service = service;
	}

	public void run() {
		SXShellCommandExecutor executor;
		String line;
		
		try {
			final DynamicBuffer inputBuf = new DynamicBuffer();
			final DynamicBuffer outputBuf = new DynamicBuffer();

			// The input filter gets the session's input stream and inputBuf's output side, and the
			// output filter gets the session's output stream and outputBuf's input side; their
			// threads tie the SSH session to the two buffers.
			this.inputFilter = new CCSXSSHInputFilter(terminalIO
					.getInputStream(), inputBuf.getOutputStream());
			this.outputFilter = new CCSXSSHOutputFilter(terminalIO
					.getOutputStream(), outputBuf.getInputStream());
			
			this.inputFilterThread = new Thread(this.inputFilter,
					"SXSSHInputFilter");
			this.outputFilterThread = new Thread(this.outputFilter,
					"SXSSHOutputFilter");
			
			this.outputFilterThread.start();
			this.inputFilterThread.start();
			
			// Keeps the session's terminal type, columns and rows, but reads from and writes to
			// the buffers.
			TerminalIO sxShellTerminalIO = new TerminalIO(inputBuf.getInputStream(), outputBuf.getOutputStream(), terminalIO.getTerm(), terminalIO.getColumns(), terminalIO.getRows());
			
			this.input = new CCSXSSHUserInput(this, sxShellTerminalIO, this.inBuf.getOutputStream());
			
			BufferedReader wrappedIn = new BufferedReader(
					new InputStreamReader(inBuf.getInputStream()));
			line = null;
			// readLine is evaluated before finished, so after stop() the loop still waits for one
			// more line or the end of the stream before it leaves.
			while (((line = wrappedIn.readLine()) != null) && !this.finished) {
				// The whole line is the lookup key with an exact match, so "quit " with a trailing
				// space does not find "quit".
				SXShellCommandDefinition definition = SXShellXMLCommandFactory
						.getInstance().getCommandDefinition(line);
				executor = null;
				if (definition != null) {
					// getExecutor creates a fresh instance on each line and returns null if it
					// cannot, which is handled like an unknown command.
					executor = (SXShellCommandExecutor) definition.getExecutor();
				}
				try {
					if (executor == null) {
						// An empty line ends the shell; any other unknown line only gets an error
						// message.
						if ("".equals(line)) {
							this.stop();
							synchronized (this.threadLifeMonitor) {
								threadLifeMonitor.notifyAll();
							}
						} else {
							input.writeln(CommandCenterJbossMessages.getString(
								"com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.CCSSHSXShell.ERR_INVALID_COMMAND",new String[] {line}));
						}
						// continue still runs the finally block, so waiters on
						// commandExecutorMonitor are woken for unknown lines too.
						continue;
					}					
					// Executors get the session's own SSHCommandTerminalIO, not the buffer-backed
					// TerminalIO.
					executor
						.execute(this.terminalIO, this.consoleHandler,this.service);

					if(executor instanceof QuitCommandExecutor)
					{
						this.terminateConnectionOnExit=true;					
					}			
										
					// stop() sets finished, and the loop then ends at its next condition check.
					if (executor.shouldExit()) {
						this.stop();
						synchronized (this.threadLifeMonitor) {
							threadLifeMonitor.notifyAll();
						}						
					}

					// The end-of-line is written only when execute did not throw.
					this.input.write(this.terminalIO.getEOLString());
				} catch (SXShellCommandException e) {
					if (logger.isEnabledFor(Level.ERROR))
						logger
						.error(
								CommandCenterJbossMessages
										.getString(
											"SSHServer.ERR_EXECUTING_COMMAND",
											new String[] {line, e.getMessage() }), e);
					
					input.writeln(CommandCenterJbossMessages.getString("SSHServer.ERR_EXECUTING_COMMAND",
							new String[] {line, e.getMessage()}));
				} finally {
					synchronized (this.commandExecutorMonitor) {
						this.commandExecutorMonitor.notifyAll();
					}
				}
			}
		} catch (IOException e) {
			// A read error ends the shell; the outer finally still wakes both kinds of waiters.
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_IN_COMMUNICATION",
						new String[] {e.getMessage()}), e);
			
			this.finished = true;
		} finally {
			synchronized (this.commandExecutorMonitor) {
				// finished is set under the lock, so waitForExitCode either sees it and returns or
				// is woken by this notify.
				this.finished = true;
				this.commandExecutorMonitor.notifyAll();
			}
			
			synchronized (this.threadLifeMonitor) {
				threadLifeMonitor.notifyAll();
			}
		}
	}

	public Object getThreadLifeMonitor() {
		return threadLifeMonitor;
	}
	
	/**
	 * For example, a portName of "COM1" gives "COM1>".
	 */
	public String getShellPrompt() {
		return new StringBuffer().append(this.portName).append(">")
				.toString();
	}
	
	/**
	 * A null or empty prefix returns every key. Otherwise the case-sensitive prefix filter keeps
	 * the sorted order, and it also matches aliases because the factory's keys include them.
	 */
	public String[] getCommandStartsWith(String commandPrefix) {
		String[] commands = getSupportedCommands();

		if ((commandPrefix == null)
				|| (commandPrefix.length() == 0)) {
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

	/**
	 * Sorts the fresh array the factory builds; it holds aliases as well as command names.
	 */
	public String[] getSupportedCommands() {
		String[] result = SXShellXMLCommandFactory.getInstance()
				.getSupportedCommands();

		Arrays.sort(result);

		return result;
	}
	
	/**
	 * Blocks until the next notify at the end of a command, or returns at once once the shell has
	 * ended. A notify sent before this call starts waiting is lost, and an interrupt simply returns.
	 */
	public void waitForExitCode() {
		try {
			synchronized (this.commandExecutorMonitor) {
				if (!this.finished) {
					this.commandExecutorMonitor.wait();
				}
			}
		} catch (InterruptedException ignored) {
			return;
		}
	}	
	
	public boolean isTerminateConnectionOnExit() {
		return this.terminateConnectionOnExit;
	}
		
	/**
	 * Stops the user input and both filters and interrupts their threads, but does not close
	 * inBuf; run's loop leaves only once readLine returns.
	 */
	private void stop() {
		this.finished = true;
		
		if (this.input != null)
			this.input.stop();
		
		if (this.inputFilter!=null)
			this.inputFilter.stop();
		
		if (this.outputFilter!=null)
			this.outputFilter.stop();
		
		if (this.inputFilterThread != null)
			this.inputFilterThread.interrupt();
		
		if (this.outputFilterThread != null)
			this.outputFilterThread.interrupt();
		
	}
}
