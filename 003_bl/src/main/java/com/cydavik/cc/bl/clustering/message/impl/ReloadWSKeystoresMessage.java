/*
 * Holds a key store and a trust store as raw byte arrays in a mutable message, filled by the
 * two-argument constructor or by the setters. The arrays are stored and returned as given, without
 * copying.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class ReloadWSKeystoresMessage extends AbstractClusteringMessage {

	private byte[] keyStore;
	private byte[] trustStore;

	public ReloadWSKeystoresMessage(byte[] keyStore, byte[] trustStore) {
		this.keyStore = keyStore;
		this.trustStore = trustStore;
	}

	public ReloadWSKeystoresMessage() {
	}

	public byte[] getKeyStore() {
		return keyStore;
	}

	public void setKeyStore(byte[] keyStore) {
		this.keyStore = keyStore;
	}

	public byte[] getTrustStore() {
		return trustStore;
	}

	public void setTrustStore(byte[] trustStore) {
		this.trustStore = trustStore;
	}

    @Override
	public String toString() {
		// Returns only the class name, so the store bytes never appear in the string form.
		return ReloadWSKeystoresMessage.class.getName();
	}
}
