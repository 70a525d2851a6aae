// Stand-in for the heartbeats of a device under management: from its own address it sends a heartbeat (a CSC_Heartbeat message, framed by its length and encrypted with RC4 under the event key, which startManagement gives in Base64) to the address and port that the device's management settings name (set by startManagement and kept in its state), once at the start, at each heartbeat time and in answer to each heartbeat it receives on its own UDP port.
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
	private volatile boolean stopped;

	/** Opens the device's UDP port (any free port when it is taken) and sends to host:port every interval ms. */
	Heartbeat(Device device, String host, int port, int interval, String eventKey) throws IOException {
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
	}

	/** Stops the heartbeats and waits for the thread to end: only then has its socket let go of the device's port. */
	void finish() {
		stopped = true;
		socket.close();
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void run() {
		byte[] in = new byte[2048];
		try {
			send();
			socket.setSoTimeout(interval);
			while (!stopped) {
				try {
					socket.receive(new DatagramPacket(in, in.length));
				} catch (SocketTimeoutException e) {
					// the heartbeat time passed: send one anyway
				}
				send();
			}
		} catch (IOException e) {
			// the socket was closed: management stopped
		}
	}

	private void send() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(5 + MESSAGE.length());
		out.writeBytes(MESSAGE);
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
