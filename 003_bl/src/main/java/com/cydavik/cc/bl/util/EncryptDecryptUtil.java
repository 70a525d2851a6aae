package com.cydavik.cc.bl.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts texts (stored passwords and the like) with a key made from a pass
 * phrase: AES-128/CBC, the key derived with PBKDF2 (HMAC-SHA256). encrypt gives Base64 text of a
 * random IV followed by the cipher text; decrypt takes such text made with the same pass phrase.
 */
public class EncryptDecryptUtil {

	private static final String CHARSET = "UTF-8";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * The AES block size. Every encrypted text starts with an IV this long.
	 */
	private static final int IV_LENGTH = 16;
	/**
	 * Changing the iteration count, the salt or the key length gives another key, and texts
	 * encrypted before no longer decrypt.
	 */
	private static final int ITERATIONS = 4096;
	/** Fixed, so that the same pass phrase gives the same key on every node. */
	private static final byte[] SALT = { (byte) 0x43, (byte) 0x43, (byte) 0x2d, (byte) 0x53, (byte) 0x47,
		(byte) 0x9a, (byte) 0x3e, (byte) 0x71, (byte) 0x0c, (byte) 0xd5, (byte) 0x28, (byte) 0x6b,
		(byte) 0xe2, (byte) 0x17, (byte) 0x84, (byte) 0xf9 };

	private static final SecureRandom random = new SecureRandom();

	private final SecretKey key;
	/**
	 * One Cipher per instance, re-initialised on every call. Cipher keeps state, hence encrypt and
	 * decrypt are synchronized.
	 */
	private final Cipher cipher;

	public EncryptDecryptUtil(String passPhrase) throws NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		if (passPhrase == null) {
			throw new InvalidKeySpecException("The pass phrase is null");
		}
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		// 128 is the key length in bits, for AES-128.
		PBEKeySpec spec = new PBEKeySpec(passPhrase.toCharArray(), SALT, ITERATIONS, 128);
		try {
			this.key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		} finally {
			// Clears the spec's copy of the pass phrase chars, even when key generation fails.
			spec.clearPassword();
		}
		this.cipher = Cipher.getInstance(TRANSFORMATION);
	}

	/**
	 * The text encrypted, as Base64; null gives null.
	 */
	public synchronized String encrypt(String text) throws UnsupportedEncodingException, IllegalBlockSizeException,
			BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		if (text == null) {
			return null;
		}
		byte[] iv = new byte[IV_LENGTH];
		// A fresh random IV per call makes the same text encrypt differently each time.
		random.nextBytes(iv);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes(CHARSET));
		// Example: 5 UTF-8 bytes pad to 16, so out has 32 bytes and the Base64 text 44 characters.
		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.encodeBytes(out);
	}

	/**
	 * The clear text of a text made by encrypt; null gives null.
	 *
	 * @throws IOException when the text is not such an encrypted text
	 * @throws BadPaddingException usually when the pass phrase is not the one used to encrypt
	 */
	public synchronized String decrypt(String text) throws IOException, IllegalBlockSizeException,
			BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		if (text == null) {
			return null;
		}
		byte[] in;
		try {
			in = Base64.decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException("The text is not Base64", e);
		}
		// PKCS5 padding never gives empty cipher text, so at least one block must follow the IV.
		// 16 bytes or fewer cannot be valid.
		if (in.length <= IV_LENGTH) {
			throw new IOException("The text is too short to be encrypted text");
		}
		// The first 16 bytes are the IV; the rest is cipher text.
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
		byte[] clear = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new String(clear, CHARSET);
	}
}
