/*
 * Copies terminal input one byte at a time into the command's input buffer on its own thread,
 * flushing after each byte, and stops the owning runnable at end of input. When handleInterrupt is
 * set, a Ctrl-C byte cancels the command instead of being forwarded; otherwise it passes through
 * like any other byte. On exit, the SSH client of an SshCommandExecutor is disconnected if one is
 * present.
 */
package com.cydavik.cc.bl.net.server.ssh.command;

import com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient;
import com.cydavik.cc.bl.net.server.ssh.command.impl.SshCommandExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SSHCommandExecutorRunnableInputFilter implements Runnable {

	private OutputStream buf;
	private InputStream in;
	private SSHCommandExecutorRunnable commandExecutorRunnable;
	private boolean handleInterrupt = true;
	private boolean stop = false;

	public SSHCommandExecutorRunnableInputFilter(InputStream in, OutputStream buf,
			SSHCommandExecutorRunnable commandExecutorRunnable, boolean handleInterrupt) {
		this.in = in;
		this.buf = buf;
		this.commandExecutorRunnable = commandExecutorRunnable;
		this.handleInterrupt = handleInterrupt;
	}

	public void run() {
		int ch = -1;

		try {
			while (!this.stop) {
				if (this.in.markSupported()) {
					in.mark(1);
				}

				if ((ch = this.in.read()) == -1) {
					stop();
					this.commandExecutorRunnable.stop();
					break;
				}

				switch (ch) {
				case 0x03: // CTRL-C
					if (this.handleInterrupt) {
						stop();
						this.commandExecutorRunnable.setWasUserCanceled();
						this.commandExecutorRunnable.stop(false);
						// continue goes back to the loop test, which now sees the stop flag, so
						// the loop ends without writing the byte.
						continue;
					}
				}

				this.buf.write(ch);
				this.buf.flush();
			}
		} catch (IOException ex) {
			// the SSH client is disconnected below
		} finally {
			if (this.commandExecutorRunnable.executor instanceof SshCommandExecutor) {
				SshCommandExecutor sshExecutor = (SshCommandExecutor) this.commandExecutorRunnable.executor;
				CCSSHClient sshClient = sshExecutor.getCcSshClient();
				if (sshClient != null) {
					synchronized (sshClient) {
						try {
							sshClient.disconnect();
						} catch (IOException e) {
						}
					}
				}
			}
		}

	}

	/**
	 * The flag is set before the buffer is flushed and closed, and failures in either are ignored,
	 * so the loop ends regardless.
	 */
	public synchronized void stop() {
		this.stop = true;
		try {
			buf.flush();
			buf.close();
		} catch (Exception ex) {
		}
	}
}
