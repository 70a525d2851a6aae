/*
 * Computes crypt(3) values bit by bit, one bit per int. crypt builds a 64-bit key from the
 * password, keySchedule turns it into 16 subkeys of 48 bits, and the salt swaps entries of a copy
 * of the expansion table. encrypt then runs a salted DES 25 times over a block that starts at
 * zero, and the 64 resulting bits are written six at a time as ALPHABET characters after the two
 * salt characters. matches recomputes the value with the stored salt and compares the strings. The
 * tables are never written, because the expansion table is cloned before the salt changes it.
 */
package com.cydavik.cc.bl.util;

import java.security.SecureRandom;

/**
 * The traditional Unix crypt(3): DES based, a two character salt and the first eight characters
 * of the password; used for LDAP {CRYPT} passwords. The result is 13 characters, the salt first.
 */
public class UnixCrypt {

	/**
	 * Holds 64 characters, so a six-bit value from 0 to 63 indexes it directly, and a salt
	 * character's position in it is that character's salt value.
	 */
	private static final String ALPHABET = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private static final int[] IP = {
		58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
		62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
		57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
		61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };

	private static final int[] FP = {
		40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31,
		38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29,
		36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19, 59, 27,
		34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17, 57, 25 };

	private static final int[] E = {
		32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
		16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1 };

	private static final int[] P = {
		16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
		2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };

	private static final int[] PC1 = {
		57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
		10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
		63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
		14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };

	private static final int[] PC2 = {
		14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
		41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };

	private static final int[] SHIFTS = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };

	private static final int[][] S = {
		{ 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7, 0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
		  4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0, 15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 },
		{ 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10, 3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
		  0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15, 13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 },
		{ 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8, 13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
		  13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7, 1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 },
		{ 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15, 13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
		  10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4, 3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 },
		{ 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9, 14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
		  4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14, 11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 },
		{ 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11, 10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
		  9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6, 4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 },
		{ 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1, 13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
		  1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2, 6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 },
		{ 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7, 1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
		  7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8, 2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 } };

	private static final SecureRandom random = new SecureRandom();

	private UnixCrypt() {
	}

	/**
	 * Crypts the password with a random salt.
	 */
	public static String crypt(String password) {
		// Each salt character is one of the 64 in ALPHABET, which gives 4096 possible salts.
		String salt = "" + ALPHABET.charAt(random.nextInt(64)) + ALPHABET.charAt(random.nextInt(64));
		return crypt(salt, password);
	}

	/**
	 * Crypts the password with the salt (its first two characters; missing ones count as '.').
	 */
	public static String crypt(String salt, String password) {
		// A null or short salt uses '.' for each missing character, and these same characters
		// start the result, so the output shows the salt that was actually used.
		char s0 = (salt != null && salt.length() > 0) ? salt.charAt(0) : '.';
		char s1 = (salt != null && salt.length() > 1) ? salt.charAt(1) : '.';

		// the key: seven bits of each of the first eight characters
		int[] key = new int[64];
		for (int i = 0; password != null && i < password.length() && i < 8; i++) {
			int c = password.charAt(i);
			for (int j = 0; j < 7; j++) {
				// Bits 6 down to 0 of the character fill positions i*8 to i*8+6, position i*8+7
				// stays 0, and any higher bits are dropped; 'A' (65, binary 1000001) gives
				// 1,0,0,0,0,0,1,0.
				key[i * 8 + j] = (c >> (6 - j)) & 1;
			}
		}
		int[][] ks = keySchedule(key);

		// the salt swaps bits of the expansion: bit j of salt character i swaps E[6i+j], E[6i+j+24]
		int[] e = E.clone();
		// A character outside ALPHABET counts as 0 here but is still written into the result. For
		// example, salt "./" gives values 0 and 1, so only bit 0 of the second character is set,
		// and e[6] swaps with e[30].
		int[] saltValues = { saltValue(s0), saltValue(s1) };
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 6; j++) {
				if (((saltValues[i] >> j) & 1) != 0) {
					int t = e[6 * i + j];
					e[6 * i + j] = e[6 * i + j + 24];
					e[6 * i + j + 24] = t;
				}
			}
		}

		// Has 66 entries although encrypt uses only 64, because the output loop reads 11 groups of
		// six bits and the last group takes bits 60 to 63 plus the two entries that stay 0.
		int[] block = new int[66];
		for (int n = 0; n < 25; n++) {
			// Each pass encrypts the previous result in place, using the same subkeys and the same
			// salted expansion.
			encrypt(block, ks, e);
		}

		StringBuffer result = new StringBuffer(13);
		result.append(s0).append(s1);
		for (int i = 0; i < 11; i++) {
			int c = 0;
			for (int j = 0; j < 6; j++) {
				c = (c << 1) | block[6 * i + j];
			}
			result.append(ALPHABET.charAt(c));
		}
		return result.toString();
	}

	/**
	 * True when the password crypted with the salt of encrypted gives encrypted.
	 */
	public static boolean matches(String encrypted, String password) {
		// A stored value shorter than two characters has no salt to reuse, so it never matches.
		if (encrypted == null || encrypted.length() < 2 || password == null) {
			return false;
		}
		return encrypted.equals(crypt(encrypted.substring(0, 2), password));
	}

	private static int saltValue(char c) {
		int v = ALPHABET.indexOf(c);
		return v < 0 ? 0 : v;
	}

	private static int[][] keySchedule(int[] key) {
		int[] cd = new int[56];
		for (int i = 0; i < 56; i++) {
			// PC1 holds 1-based positions and keeps 56 of the 64 key bits; the first 28 form one
			// half and the rest form the other.
			cd[i] = key[PC1[i] - 1];
		}
		int[][] ks = new int[16][48];
		for (int round = 0; round < 16; round++) {
			// Each half rotates on its own by SHIFTS[round]. The shifts add up to 28, so after
			// round 16 both halves are back where PC1 left them.
			for (int s = 0; s < SHIFTS[round]; s++) {
				rotateLeft(cd, 0);
				rotateLeft(cd, 28);
			}
			for (int i = 0; i < 48; i++) {
				ks[round][i] = cd[PC2[i] - 1];
			}
		}
		return ks;
	}

	private static void rotateLeft(int[] cd, int from) {
		int first = cd[from];
		// Moves the next 27 bits of the 28-bit half down one place, then puts the first bit last.
		System.arraycopy(cd, from + 1, cd, from, 27);
		cd[from + 27] = first;
	}

	/**
	 * One DES encryption of the first 64 bits of block, in place.
	 */
	private static void encrypt(int[] block, int[][] ks, int[] e) {
		int[] l = new int[32];
		int[] r = new int[32];
		for (int i = 0; i < 32; i++) {
			l[i] = block[IP[i] - 1];
			// IP entries 0 to 31 fill the left half and entries 32 to 63 fill the right half, all
			// as 1-based positions in block.
			r[i] = block[IP[i + 32] - 1];
		}
		int[] pre = new int[48];
		int[] sOut = new int[32];
		for (int round = 0; round < 16; round++) {
			for (int i = 0; i < 48; i++) {
				// The salted table e picks 48 bits from the 32 right bits, some of them twice, to
				// XOR with this round's subkey.
				pre[i] = r[e[i] - 1] ^ ks[round][i];
			}
			for (int b = 0; b < 8; b++) {
				int t = 6 * b;
				// The outer bits of each six-bit group pick the row and the inner four pick the
				// column; bits 1,0,1,1,0,1 give row 3, column 6, which is entry 54 of S[b].
				int row = (pre[t] << 1) | pre[t + 5];
				int col = (pre[t + 1] << 3) | (pre[t + 2] << 2) | (pre[t + 3] << 1) | pre[t + 4];
				int v = S[b][row * 16 + col];
				for (int k = 0; k < 4; k++) {
					sOut[4 * b + k] = (v >> (3 - k)) & 1;
				}
			}
			int[] newR = new int[32];
			for (int i = 0; i < 32; i++) {
				// P picks which S-box output bit is XORed into each left bit, and the old right
				// half becomes the new left half.
				newR[i] = l[i] ^ sOut[P[i] - 1];
			}
			l = r;
			r = newR;
		}
		// the halves are swapped before the final permutation
		int[] preOut = new int[64];
		System.arraycopy(r, 0, preOut, 0, 32);
		System.arraycopy(l, 0, preOut, 32, 32);
		for (int i = 0; i < 64; i++) {
			block[i] = preOut[FP[i] - 1];
		}
	}
}
