/*
 * Clustering message carrying two byte arrays, a primary key file and a public key file, each null
 * until its setter runs, plus two fixed path constants. Both getters return the stored arrays
 * themselves.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class RequestBackupForHostKeyMessage extends AbstractClusteringMessage {

    private static final long serialVersionUID = 4182127501729140127L;

    public static final String BINARY_FILE_PRIMARY_KEY_FILE_NAME = "/tmp/pkey";

    public static final String BINARY_FILE_SG_PUBKEY_FILE_NAME = "/tmp/sg_pubkey";

    private byte[] binaryFilePrimaryKey;

    private byte[] binaryFilesgPubKey;

    @Override
    public String toString() {
        return RequestBackupForHostKeyMessage.class.getName();
    }


	public byte[] getBinaryFilePrimaryKey() {
		return binaryFilePrimaryKey;
	}

	/**
	 * Keeps the array reference as passed, with no copy, so the caller and this message share the
	 * same bytes.
	 */
	public void setBinaryFilePrimaryKey(byte[] binaryFilePrimaryKey) {
		this.binaryFilePrimaryKey = binaryFilePrimaryKey;
	}

	public byte[] getBinaryFilesgPubKey() {
		return binaryFilesgPubKey;
	}

	public void setBinaryFilesgPubKey(byte[] binaryFilesgPubKey) {
		this.binaryFilesgPubKey = binaryFilesgPubKey;
	}
}
