/*
 * Runs CCProxyClient.startServer on its own thread with standard input and output swapped for
 * in-memory streams, connects to it as the peer, and checks data in both directions and that the
 * tool ends once its input and the connection have both ended.
 */
package com.cydavik.cc.bl.net.server.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

import org.junit.Test;

/**
 * The command-line tool that pipes standard input and output through a TCP socket.
 */
public class CCProxyClientTest {

	/**
	 * The server side: the peer sees the end of standard input, answers and closes, and the tool
	 * prints the answer and ends.
	 */
	@Test
	public void serverEndsWhenInputAndConnectionEnd() throws Exception {
		int port;
		// Opens port 0 to get a free port number and closes it at once, so the tool can bind that
		// port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream("ping".getBytes("US-ASCII")));
		// Autoflush makes the printed text reach the buffer without waiting for the stream to
		// close.
		System.setOut(new PrintStream(printed, true));
		try {
			final String[] args = { String.valueOf(port) };
			Thread tool = new Thread() {
				public void run() {
					try {
						CCProxyClient.startServer(args);
					} catch (Exception e) {
					}
				}
			};
			tool.setDaemon(true);
			tool.start();
			Socket peer = null;
			// Tries up to 101 times, 50 ms apart, while the tool thread has not yet started
			// listening.
			for (int i = 0; peer == null; i++) {
				try {
					peer = new Socket("localhost", port);
				} catch (java.net.ConnectException notYet) {
					if (i == 100) {
						throw notYet;
					}
					Thread.sleep(50);
				}
			}
			try {
				peer.setSoTimeout(5000);
				// The "\A" delimiter reads to the end of the stream, so this returns only after
				// the tool stops sending; the 5 second socket timeout bounds the wait.
				assertEquals("ping", new Scanner(peer.getInputStream(), "US-ASCII").useDelimiter("\\A").next());
				peer.getOutputStream().write("pong".getBytes("US-ASCII"));
			} finally {
				peer.close();
			}
			tool.join(5000);
			assertFalse("the tool still runs", tool.isAlive());
		} finally {
			// Puts back the JVM's own streams even when an assertion fails.
			System.setIn(in);
			System.setOut(out);
		}
		assertEquals("pong", printed.toString("US-ASCII"));
	}
}
