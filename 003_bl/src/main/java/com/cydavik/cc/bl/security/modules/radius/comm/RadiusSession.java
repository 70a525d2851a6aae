/*
 * Keeps one conversation with a RADIUS server. The constructor fixes the server, port, shared
 * secret and user. Each authenticate call builds a fresh Access-Request, sends it over UDP with
 * retries and checks the answer in readResponse. State and challengeMessage live between calls, so
 * the request after an Access-Challenge carries that challenge's State back. Calls on one instance
 * share identifier and state without locking.
 */
package com.cydavik.cc.bl.security.modules.radius.comm;

import com.cydavik.cc.bl.security.modules.radius.comm.exceptions.InvalidParameterException;
import com.cydavik.cc.bl.security.modules.radius.comm.exceptions.RadiusException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Client side of a RADIUS authentication (RFC 2865) for one user: sends Access-Request packets
 * with a PAP (hidden) password and returns the code of the answer (2 Access-Accept, 3 Access-Reject,
 * 11 Access-Challenge). After a challenge, its Reply-Message is kept as the challenge message and
 * its State is sent back with the next request.
 */
public class RadiusSession {

	public static final int ACCESS_REQUEST = 1;
	public static final int ACCESS_ACCEPT = 2;
	public static final int ACCESS_REJECT = 3;
	public static final int ACCESS_CHALLENGE = 11;

	public static final int USER_NAME = 1;
	public static final int USER_PASSWORD = 2;
	public static final int NAS_IP_ADDRESS = 4;
	public static final int REPLY_MESSAGE = 18;
	public static final int STATE = 24;

	private static final int MAX_PACKET = 4096;
	private static final int TIMEOUT = 5000;
	private static final int RETRIES = 3;

	private static final SecureRandom random = new SecureRandom();

	private InetAddress server;
	private int port;
	private byte[] secret;
	private String username;
	/**
	 * Starts at a random value from 0 to 255; authenticate increments it before each request and
	 * masks it, so 255 is followed by 0.
	 */
	private int identifier = random.nextInt(256);
	private byte[] state;
	private String challengeMessage;

	public RadiusSession(String host, int port, String sharedKey, String username) throws UnknownHostException {
		this.server = InetAddress.getByName(host);
		this.port = port;
		// A null key becomes an empty secret; the password hiding puts these bytes first in each
		// MD5 input, the response check puts them last.
		this.secret = bytes(sharedKey == null ? "" : sharedKey);
		this.username = username;
	}

	/**
	 * Appends the attribute (type, length, value) to the request attributes.
	 */
	public void setUserAttribute(int type, byte[] value, ByteArrayOutputStream attributes) throws InvalidParameterException {
		if (type < 1 || type > 255) {
			throw new InvalidParameterException("Invalid RADIUS attribute type: " + type);
		}
		if (value == null || value.length == 0 || value.length > 253) {
			throw new InvalidParameterException("Invalid length of RADIUS attribute " + type);
		}
		attributes.write(type);
		// The length counts the type and length bytes too, so a 3-byte value such as the user name
		// bob gives 1, 5, then the three bytes; the 253 limit keeps the length within one byte.
		attributes.write(value.length + 2);
		attributes.write(value, 0, value.length);
	}

	/**
	 * Sends the user name and password (with the given extra attributes) and returns the code of
	 * the server's answer.
	 */
	public int authenticate(String password, ByteArrayOutputStream reqAttributes)
			throws RadiusException, IOException, NoSuchAlgorithmException {
		byte[] authenticator = new byte[16];
		random.nextBytes(authenticator);
		// An answer is matched to this request by its identifier, so each new request needs a new
		// one.
		identifier = (identifier + 1) & 0xff;

		DatagramSocket socket = new DatagramSocket();
		try {
			socket.setSoTimeout(TIMEOUT);
			socket.connect(server, port);

			ByteArrayOutputStream attributes = new ByteArrayOutputStream();
			setUserAttribute(USER_NAME, bytes(username), attributes);
			setUserAttribute(USER_PASSWORD, hidePassword(bytes(password == null ? "" : password), authenticator), attributes);
			// The local address is known only after connect picks the interface; an IPv6 local
			// address sends no NAS-IP-Address.
			if (socket.getLocalAddress() instanceof Inet4Address) {
				setUserAttribute(NAS_IP_ADDRESS, socket.getLocalAddress().getAddress(), attributes);
			}
			if (state != null) {
				setUserAttribute(STATE, state, attributes);
			}
			if (reqAttributes != null) {
				// The caller's attributes go after the built ones, already encoded, and are not
				// checked here.
				reqAttributes.writeTo(attributes);
			}
			byte[] request = packet(ACCESS_REQUEST, identifier, authenticator, attributes.toByteArray());

			byte[] buffer = new byte[MAX_PACKET];
			for (int attempt = 1; ; attempt++) {
				socket.send(new DatagramPacket(request, request.length));
				DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException e) {
					// Each timeout resends the same packet, and the third timeout is thrown. An
					// answer shorter than a header, or with another identifier, is dropped and the
					// packet is sent again.
					if (attempt >= RETRIES) {
						throw e;
					}
					continue;
				}
				if (answer.getLength() >= 20 && (buffer[1] & 0xff) == identifier) {
					// Copies only the received bytes, so readResponse sees the real datagram
					// length.
					return readResponse(Arrays.copyOf(buffer, answer.getLength()), authenticator);
				}
			}
		} finally {
			socket.close();
		}
	}

	/**
	 * The Reply-Message of the last Access-Challenge, or null.
	 */
	public String getChallengeMessage() {
		return challengeMessage;
	}

	private int readResponse(byte[] response, byte[] requestAuthenticator) throws RadiusException, IOException,
			NoSuchAlgorithmException {
		// Big-endian length from bytes 2 and 3. Received bytes beyond it are ignored; a length
		// above the bytes received is rejected.
		int length = ((response[2] & 0xff) << 8) | (response[3] & 0xff);
		if (length < 20 || length > response.length) {
			throw new RadiusException("Malformed RADIUS response");
		}
		// Response Authenticator = MD5(Code + ID + Length + Request Authenticator + Attributes + Secret)
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(response, 0, 4);
		md5.update(requestAuthenticator);
		md5.update(response, 20, length - 20);
		md5.update(secret);
		// A mismatch throws IOException, not RadiusException, before the code is even read.
		if (!MessageDigest.isEqual(md5.digest(), Arrays.copyOfRange(response, 4, 20))) {
			throw new IOException("RADIUS response authenticator does not match (wrong shared key?)");
		}

		int code = response[0] & 0xff;
		if (code == ACCESS_CHALLENGE) {
			// A new challenge drops the old State even when it carries none. Several
			// Reply-Messages are joined in order, and the last State wins. Other codes leave state
			// and challengeMessage as they were.
			state = null;
			StringBuffer message = new StringBuffer();
			int i = 20;
			while (i + 2 <= length) {
				int type = response[i] & 0xff;
				int len = response[i + 1] & 0xff;
				if (len < 2 || i + len > length) {
					throw new RadiusException("Malformed RADIUS attribute");
				}
				if (type == REPLY_MESSAGE) {
					message.append(new String(response, i + 2, len - 2, "UTF-8"));
				} else if (type == STATE) {
					state = Arrays.copyOfRange(response, i + 2, i + len);
				}
				i += len;
			}
			challengeMessage = message.toString();
		}
		return code;
	}

	/**
	 * User-Password hiding of RFC 2865, 5.2: the password padded to a multiple of 16 bytes, each
	 * block XORed with MD5(secret + previous block), the first with MD5(secret + authenticator).
	 */
	private byte[] hidePassword(byte[] password, byte[] authenticator) throws InvalidParameterException,
			NoSuchAlgorithmException {
		if (password.length > 128) {
			throw new InvalidParameterException("RADIUS password is longer than 128 bytes");
		}
		// At least one block, so an empty password still sends 16 bytes; a 20-byte password gives
		// (20 + 15) / 16 = 2 blocks, zero-padded to 32 bytes.
		int blocks = Math.max(1, (password.length + 15) / 16);
		byte[] result = Arrays.copyOf(password, blocks * 16);
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] previous = authenticator;
		for (int b = 0; b < blocks; b++) {
			md5.update(secret);
			// For each block after the first, previous is result, whose block b - 1 is already
			// hidden, as the chaining needs.
			md5.update(previous, previous == authenticator ? 0 : (b - 1) * 16, 16);
			byte[] hash = md5.digest();
			for (int i = 0; i < 16; i++) {
				result[b * 16 + i] ^= hash[i];
			}
			previous = result;
		}
		return result;
	}

	private static byte[] packet(int code, int id, byte[] authenticator, byte[] attributes) throws RadiusException {
		int length = 20 + attributes.length;
		if (length > MAX_PACKET) {
			throw new RadiusException("RADIUS request is too long");
		}
		byte[] packet = new byte[length];
		packet[0] = (byte) code;
		packet[1] = (byte) id;
		// Big-endian length: for example, 20 header bytes plus 30 attribute bytes give 0x00 then
		// 0x32.
		packet[2] = (byte) (length >> 8);
		packet[3] = (byte) length;
		System.arraycopy(authenticator, 0, packet, 4, 16);
		System.arraycopy(attributes, 0, packet, 20, attributes.length);
		return packet;
	}

	private static byte[] bytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}
}
