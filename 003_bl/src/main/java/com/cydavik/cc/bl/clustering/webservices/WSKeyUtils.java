/*
 * Packs the web-service trust store and key store files into a ReloadWSKeystoresMessage, and
 * writes such a message's bytes back over the same two files. readWSKeyStores reads both files
 * fully into memory. reloadWSKeyStores deletes both files and then recreates them. The two File
 * fields are the only state, and both methods use them. Both methods handle the trust store first
 * and the key store second.
 */
package com.cydavik.cc.bl.clustering.webservices;

import com.cydavik.cc.bl.clustering.message.impl.ReloadWSKeystoresMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WSKeyUtils {

	/**
	 * Fixed absolute paths; reloadWSKeyStores builds new File objects for these same two paths
	 * after deleting the files.
	 */
	private File trustStore = new File("/sg/jboss/server/cc/conf/wstruststore");
	private File keyStore = new File("/sg/jboss/server/cc/conf/wskeystore");

	/**
	 * Returns a message holding the raw bytes of both stores, or null when reading fails with an
	 * IOException. If either file is missing, null is returned as well.
	 */
	public ReloadWSKeystoresMessage readWSKeyStores() {
		InputStream trustStoreIn = null;
		InputStream keyStoreIn = null;
		try {
			// The trust store is opened first, so if opening the key store then fails, the catch
			// below has one open stream to close before returning null.
			trustStoreIn = new BufferedInputStream(new FileInputStream(
					this.trustStore));
			keyStoreIn = new BufferedInputStream(new FileInputStream(
					this.keyStore));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				if (trustStoreIn != null) {
					trustStoreIn.close();
				}
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			return null;
		}

		ByteArrayOutputStream trustStoreBuffer = new ByteArrayOutputStream();
		ByteArrayOutputStream keyStoreBuffer = new ByteArrayOutputStream();
		ReloadWSKeystoresMessage keystoresMessage = null;
		try {
			// Each read fills at most 1024 bytes, and only bytesRead of them are appended; a
			// 2500-byte file takes reads of 1024, 1024 and 452, then the loop ends on -1.
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			while ((bytesRead = trustStoreIn.read(buffer)) != -1) {
				trustStoreBuffer.write(buffer, 0, bytesRead);
			}
			buffer = new byte[1024];
			bytesRead = 0;
			while ((bytesRead = keyStoreIn.read(buffer)) != -1) {
				keyStoreBuffer.write(buffer, 0, bytesRead);
			}
			// The message is built only after both files are read to the end, so an IOException
			// during either loop leaves keystoresMessage null and null is returned.
			keystoresMessage = new ReloadWSKeystoresMessage();
			keystoresMessage.setTrustStore(trustStoreBuffer.toByteArray());
			keystoresMessage.setKeyStore(keyStoreBuffer.toByteArray());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, so both input streams are closed before the method
			// returns.
			try {
				if (trustStoreIn != null) {
					trustStoreIn.close();
				}
				if (keyStoreIn != null) {
					keyStoreIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return keystoresMessage;
	}

	/**
	 * Overwrites both store files with the bytes carried by the message. The old files are deleted
	 * first, so if a write fails the store can be left missing or partly written; the failure is
	 * thrown to the caller.
	 */
	public void reloadWSKeyStores(ReloadWSKeystoresMessage keystoresMessage) throws IOException {
		// File.delete returns false rather than throwing when a file does not exist, so a reload
		// still goes ahead if a store file is missing.
		this.trustStore.delete();
		this.keyStore.delete();
		this.trustStore = new File("/sg/jboss/server/cc/conf/wstruststore");
		this.keyStore = new File("/sg/jboss/server/cc/conf/wskeystore");
		OutputStream trustStoreOut = null;
		OutputStream keyStoreOut = null;
		try {
			// The key store file is opened only after the trust store bytes are written, so a
			// failure while writing the trust store leaves the key store deleted and not
			// recreated.
			trustStoreOut = new BufferedOutputStream(new FileOutputStream(
					this.trustStore));
			trustStoreOut.write(keystoresMessage.getTrustStore());
			keyStoreOut = new BufferedOutputStream(new FileOutputStream(
					this.keyStore));
			keyStoreOut.write(keystoresMessage.getKeyStore());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the buffered streams flushes any bytes still held in their buffers; a
			// failure here is rethrown like a write failure.
			try {
				if (trustStoreOut != null) {
					trustStoreOut.close();
				}
				if (keyStoreOut != null) {
					keyStoreOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
}
