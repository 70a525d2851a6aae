/*
 * Run on its own thread, this copies everything readable from buf to out in chunks of up to 1024
 * bytes, flushing each chunk, until buf reports end of stream; an IOException from either stream
 * quietly ends the copy.
 */
package com.cydavik.cc.bl.net.server.ssh.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SSHCommandExecutorRunnableOutputFilter implements Runnable {

	private InputStream buf;

	private OutputStream out;

	private SSHCommandExecutorRunnable commandExecutorRunnable;

	public SSHCommandExecutorRunnableOutputFilter(OutputStream out,
			InputStream buf,
			SSHCommandExecutorRunnable commandExecutorRunnable) {
		this.out = out;
		this.buf = buf;
		this.commandExecutorRunnable = commandExecutorRunnable;
	}

	public void run() {
		try {
			int readBytes = -1;
			byte[] bytes = new byte[1024];
			while ((readBytes = buf.read(bytes, 0, bytes.length)) != -1) {
				out.write(bytes, 0, readBytes);
				out.flush();
			}
		} catch (IOException ex) {
		}
	}

}
