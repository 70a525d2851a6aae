/*
 * Runs one SSH command on its own task thread, while two helper threads move bytes between the
 * terminal and in-memory buffers. Terminal input flows through the input filter into one
 * DynamicBuffer. The command reads and writes through an SSHCommandTerminalIO wrapper over both
 * buffers, and the output filter copies the other buffer out to the terminal. run blocks on this
 * object's monitor until stop sets the flag. That can come from the task when it ends, from the
 * input filter on end of input or Ctrl-C, or from another caller. Once the filter threads are
 * finished, waiters on the thread life monitor are notified.
 */
package com.cydavik.cc.bl.net.server.ssh.command;

import com.cydavik.cc.bl.session.objects.CCSession;
import com.sshtools.j2ssh.SshThread;
import com.sshtools.j2ssh.io.DynamicBuffer;
import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Mini runnable in order to run the SSH command in a separate thread
 * 
 *
 */
public class SSHCommandExecutorRunnable implements Runnable {

	protected SSHCommandExecutor executor;
	protected String commandName;
	protected SSHCommandDefinition commandDefinition;
	protected String[] args;
	protected TerminalIO terminalIO;
	protected CCSession session;

	// In order to coordinate interrupting of running command
	private Object threadLifeMonitor = new Object();

	/**
	 * Holds an exception thrown during setup in run or by the command's execute. Read it through
	 * getException after run has finished.
	 */
	protected Exception ex = null;

	private boolean stop = false;

	private SSHCommandTerminalIO wrapper = null;

	private SSHCommandExecutorRunnableInputFilter inputFilter = null;
	private SSHCommandExecutorRunnableOutputFilter outputFilter = null;

	private Thread inputFilterThread = null;
	private Thread outputFilterThread = null;
	private Thread taskThread = null;

	private boolean wasUserCanceled = false;

	private InputStream terminalInputStream;

	private OutputStream terminalOutputStream;

	private InputStream pipedInputStream;

	private boolean hasNextInPipedChain = false;

	public SSHCommandExecutorRunnable(String commandName, SSHCommandDefinition definition, String[] args,
			TerminalIO terminalIO, InputStream terminalInputStream, OutputStream terminalOutputStream,
			InputStream pipedInputStream, CCSession session, boolean hasNextInPipedChain) {

		this.commandName = commandName;
		this.commandDefinition = definition;
		this.executor = definition.getExecutor();
		this.args = args;
		this.terminalIO = terminalIO;
		this.session = session;

		this.terminalOutputStream = terminalOutputStream;
		this.terminalInputStream = terminalInputStream;
		this.pipedInputStream = pipedInputStream;

		this.hasNextInPipedChain = hasNextInPipedChain;
	}

	public void run() {
		try {

			// Piped input from an earlier command is rejected before any thread starts if this
			// executor cannot read it.
			if (this.pipedInputStream != null && !this.executor.supportPipingInput()) {
				throw new IOException("Command " + commandName + " doesn't support piping");
			}

			// shared buffers filled by input/output filter and read from wrapper
			SshThread thread = (SshThread) Thread.currentThread();

			DynamicBuffer inputBuf = new DynamicBuffer();
			DynamicBuffer outputBuf = new DynamicBuffer();

			// filter used to get terminal input and put it into the input buffer
			this.inputFilter = new SSHCommandExecutorRunnableInputFilter(this.terminalInputStream,
					inputBuf.getOutputStream(), this, !this.executor.handleInterrupt());
			// filter used to get output buffer content and send it to terminal output stream
			this.outputFilter = new SSHCommandExecutorRunnableOutputFilter(this.terminalOutputStream,
					outputBuf.getInputStream(), this);

			// The input filter handles Ctrl-C itself only when the executor does not handle
			// interrupts.
			this.inputFilterThread = thread.cloneThread(this.inputFilter, "InputFilter");
			this.outputFilterThread = thread.cloneThread(this.outputFilter, "OutputFilter");

			this.outputFilterThread.start();
			this.inputFilterThread.start();

			// create wrapper for the shared buffers
			this.wrapper = new SSHCommandTerminalIO(this.terminalIO, inputBuf.getInputStream(), outputBuf
					.getOutputStream(), this.pipedInputStream);

			Runnable task = new Runnable() {

				public void run() {
					try {
						SSHCommandExecutorRunnable.this.executor.execute(SSHCommandExecutorRunnable.this.commandName,
								SSHCommandExecutorRunnable.this.commandDefinition, SSHCommandExecutorRunnable.this.args,
								SSHCommandExecutorRunnable.this.wrapper, SSHCommandExecutorRunnable.this.session,
								SSHCommandExecutorRunnable.this.hasNextInPipedChain);
						SSHCommandExecutorRunnable.this.wrapper.flush();
					} catch (Exception e) {
						SSHCommandExecutorRunnable.this.ex = e;
					}

					SSHCommandExecutorRunnable.this.stop();
				}
			};

			this.taskThread = thread.cloneThread(task, "Task");
			this.taskThread.start();

			while (!this.stop) {
				try {
					synchronized (this) {
						if (!this.stop) {
							// The flag is tested again while holding the lock. stop sets the flag
							// and calls notifyAll under the same monitor, so a stop that lands
							// between the loop test and wait cannot be missed.
							this.wait();
						}
					}
				} catch (InterruptedException ex) {
				}
			}

			this.wrapper.flush();

		} catch (Exception e) {
			this.ex = e;
		} finally {
			// A second call does nothing once the flag is set. This call covers setup failures
			// where the task never called stop.
			this.stop();

			while ((this.inputFilterThread != null && this.inputFilterThread.isAlive())
					|| (this.outputFilterThread != null && this.outputFilterThread.isAlive())) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException ex) {
					break;
				}
			}

			// This runs only after both filter threads have ended, or after the polling was
			// interrupted. Callers waiting on getThreadLifeMonitor can then treat the terminal
			// traffic as finished.
			synchronized (this.threadLifeMonitor) {
				this.threadLifeMonitor.notifyAll();
			}
		}

	}

	public Object getThreadLifeMonitor() {
		return this.threadLifeMonitor;
	}

	public Exception getException() {
		return this.ex;
	}

	public synchronized void stop() {
		stop(true);
	}

	/**
	 * Interrupts the task and both filter threads, closes the input filter's buffer, closes the
	 * wrapper and wakes run. Passing false skips killing the input filter thread, which the input
	 * filter does when it calls this on Ctrl-C.
	 */
	public synchronized void stop(boolean killInputFilterThread) {
		if (this.stop == true) {
			return;
		}

		this.stop = true;

		// try to stop all the threads working on this task
		if (this.taskThread != null) {
			this.taskThread.interrupt();
		}

		if (this.inputFilter != null) {
			this.inputFilter.stop();
		}

		// stop working threads
		if (this.inputFilterThread != null) {
			this.inputFilterThread.interrupt();
		}

		if (this.outputFilterThread != null) {
			this.outputFilterThread.interrupt();
		}

		// The input filter thread is not killed from within itself, so the rest of this method
		// still closes the wrapper and wakes the wait loop in run.
		if (killInputFilterThread && this.inputFilterThread != null && this.inputFilterThread != Thread.currentThread()) {
			this.inputFilterThread.stop();
		}

		if (this.wrapper != null) {
			this.wrapper.close();
		}

		this.notifyAll();

	}

	public synchronized boolean isStoped() {
		return this.stop;
	}

	public synchronized boolean isWasUserCanceled() {
		return this.wasUserCanceled;
	}

	public synchronized void setWasUserCanceled() {
		this.wasUserCanceled = true;
	}
}
