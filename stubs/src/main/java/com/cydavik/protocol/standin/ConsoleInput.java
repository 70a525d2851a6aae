// Stand-in for the stream on which the serial-port libraries (com.cydavik.protocol.sxp, javaclientlib) hand on what a port's target sends: bytes wait here until read; a read waits for them, for at most the timeout when one is set; after close it ends the stream.
package com.cydavik.protocol.standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

final class ConsoleInput extends InputStream {
	private byte[] buffer = new byte[1024];
	private int start;
	private int end;
	private boolean closed;
	private int timeout;

	synchronized void add(byte[] bytes, int length) {
		if (closed)
			return;
		if (end + length > buffer.length) {
			byte[] b = new byte[Math.max(buffer.length * 2, end - start + length)];
			System.arraycopy(buffer, start, b, 0, end - start);
			end -= start;
			start = 0;
			buffer = b;
		}
		System.arraycopy(bytes, 0, buffer, end, length);
		end += length;
		notifyAll();
	}

	synchronized void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public synchronized int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	public synchronized int read(byte[] b, int off, int len) throws IOException {
		// With len 0 this gives 0 before any check, where java.io.InputStream first throws on a
		// null array or bad bounds.
		if (len == 0)
			return 0;
		long deadline = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
		while (start == end && !closed) {
			long wait = deadline == 0 ? 0 : deadline - System.currentTimeMillis();
			if (deadline != 0 && wait <= 0)
				throw new SocketTimeoutException("Read timed out");
			try {
				wait(wait);
			} catch (InterruptedException e) {
				throw new java.io.InterruptedIOException();
			}
		}
		if (start == end)
			return -1;
		int n = Math.min(len, end - start);
		System.arraycopy(buffer, start, b, off, n);
		start += n;
		return n;
	}

	public synchronized int available() {
		return end - start;
	}

	public synchronized void close() {
		closed = true;
		notifyAll();
	}
}
