/*
 * Clustering message carrying the bytes of a public key file, alongside fixed file path constants.
 * The byte array starts null and is filled only by the setter.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class RSYNCKeyExchangeClusteringMessage extends AbstractClusteringMessage {

    private static final long serialVersionUID = 4182127501729140127L;

    public static final String BINARY_FILE_BACKUP_HOSTKEY_FILE_NAME = "/tmp/pkey";

    public static final String BINARY_FILE_SG_PUBKEY_FILE_NAME = "/tmp/sg_pubkey";

    public static final String BINARY_FILE_SG_PUBKEY_FILE_NAME_TO_SAVE_ON_BACKUP =
    		"/sg/.ssh/sg-rsync.auth";

    private byte[] binaryFilesgPubKey;


    @Override
    public String toString() {
        return RSYNCKeyExchangeClusteringMessage.class.getName();
    }


	public byte[] getBinaryFilesgPubKey() {
		return binaryFilesgPubKey;
	}

	/**
	 * Stores the caller's array reference without copying, so later writes to that array show
	 * through the getter.
	 */
	public void setBinaryFileSgPubKey(byte[] binaryFileSgPubKey) {
		this.binaryFilesgPubKey = binaryFileSgPubKey;
	}
}
