// Stand-in for the heartbeats of a device under management: from its own address it sends a heartbeat (a CSC_Heartbeat message, framed by its length and encrypted with RC4 under the event key, which startManagement gives in Base64) to the address and port that the device's management settings name (set by startManagement and kept in its state), once at the start (after the time a restarting device takes to come back), at each heartbeat time and in answer to each heartbeat it receives on its own UDP port; when the device restarts it sends the System Shutdown event (an RDM event, code 33) the same way.
package com.cydavik.protocol.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Heartbeat extends Thread {
	private static final String MESSAGE = "<CSC_Heartbeat/>";
	private final DatagramSocket socket;
	private final InetSocketAddress to;
	private final int interval;
	private final String eventKey;
	/** The ms before the first heartbeat: the time a restarting device takes to come back. */
	private final int boot;
	private volatile boolean stopped;

	/** Opens the device's UDP port (any free port when it is taken) and sends to host:port every interval ms, the first after boot ms. */
	Heartbeat(Device device, String host, int port, int interval, String eventKey, int boot) throws IOException {
		super("stand-in heartbeat " + device.getAddress());
		setDaemon(true);
		InetAddress own = InetAddress.getByName(device.getAddress());
		DatagramSocket s;
		try {
			s = new DatagramSocket(new InetSocketAddress(own, device.getPort()));
		} catch (IOException e) {
			s = new DatagramSocket(new InetSocketAddress(own, 0));
		}
		socket = s;
		to = new InetSocketAddress(host, port);
		this.interval = Math.max(1000, interval);
		this.eventKey = new String(java.util.Base64.getDecoder().decode(eventKey.trim()), "ISO-8859-1");
		this.boot = boot;
	}

	/** Stops the heartbeats and waits for the thread to end: only then has its socket let go of the device's port. */
	void finish() {
		stopped = true;
		socket.close();
		interrupt();
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void run() {
		byte[] in = new byte[2048];
		try {
			Thread.sleep(boot);
			send(MESSAGE);
			socket.setSoTimeout(interval);
			while (!stopped) {
				try {
					socket.receive(new DatagramPacket(in, in.length));
				} catch (SocketTimeoutException e) {
					// the heartbeat time passed: send one anyway
				}
				send(MESSAGE);
			}
		} catch (IOException | InterruptedException e) {
			// the socket was closed: management stopped
		}
	}

	/** Tells the server that the device shuts down to restart: the System Shutdown event numbered serial. */
	void shutdown(int serial) throws IOException {
		send("<e>33<s>" + serial + "</s></e>");
	}

	private void send(String message) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(5 + message.length());
		out.writeBytes(message);
		out.writeByte(0);
		byte[] data;
		try {
			Cipher rc4 = Cipher.getInstance("ARCFOUR");
			rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(eventKey.getBytes("ISO-8859-1"), "ARCFOUR"));
			data = rc4.doFinal(bytes.toByteArray());
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException("RC4 not available: " + e, e);
		}
		socket.send(new DatagramPacket(data, data.length, to));
	}
}
