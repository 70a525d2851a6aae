/*
 * Result bundling a backup host key as raw bytes together with the SSH port as text. Unlike the
 * other results, both fields can be replaced after construction through setters.
 */
package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringResult;

/**
 * Bundle the backup for a host key.
 * 
 */
public class RequestBackupForHostKeyResult extends AbstractClusteringResult {
	private static final long serialVersionUID = 4552799107061788960L;
	private byte[] backupHostKey;
	private String sshPortNumber;

	public RequestBackupForHostKeyResult(byte[] backupHostKey, String sshPortNumber) {
		super();
		// The array is kept by reference, so later changes the caller makes to it show through
		// getBackupHostKey.
		this.backupHostKey = backupHostKey;
		this.sshPortNumber = sshPortNumber;
	}
	public byte[] getBackupHostKey() {
		return backupHostKey;
	}
	public void setBackupHostKey(byte[] backupHostKey) {
		this.backupHostKey = backupHostKey;
	}

	public String toString() {
		// Only the class name is printed, so neither the key bytes nor the port appear.
		return RequestBackupForHostKeyResult.class.getName();
	}
	public String getSshPortNumber() {
		return sshPortNumber;
	}
	public void setSshPortNumber(String sshPortNumber) {
		this.sshPortNumber = sshPortNumber;
	}

	
}
