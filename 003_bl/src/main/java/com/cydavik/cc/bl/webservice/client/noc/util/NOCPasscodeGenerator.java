package com.cydavik.cc.bl.webservice.client.noc.util;

import java.security.SecureRandom;

/**
 * Generates the one-time passcodes exchanged with a CC-NOC while it is being configured, and the
 * unique ids of heartbeat requests.
 */
public class NOCPasscodeGenerator {

	/**
	 * Letters and digits that cannot be confused with each other when a passcode is typed in by
	 * hand (no 0/O, 1/l/I).
	 */
	private static final char[] ALPHABET =
		"ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789".toCharArray();

	/**
	 * 16 characters from 57 give about 93 bits (16 * log2 57).
	 */
	private static final int PASSCODE_LENGTH = 16;

	private static NOCPasscodeGenerator instance;

	private final SecureRandom random = new SecureRandom();

	private NOCPasscodeGenerator() {
	}

	/**
	 * Synchronized, so only one instance is ever created.
	 */
	public static synchronized NOCPasscodeGenerator getInstance() {
		if (instance == null) {
			instance = new NOCPasscodeGenerator();
		}
		return instance;
	}

	public synchronized String generatePasscode() {
		char[] passcode = new char[PASSCODE_LENGTH];
		for (int i = 0; i < passcode.length; i++) {
			// nextInt(57) picks each character with equal chance.
			passcode[i] = ALPHABET[random.nextInt(ALPHABET.length)];
		}
		return new String(passcode);
	}
}
