// Stand-in for the CC-NOC common library (com.cydavik.ccnoc.common.java), which no registry serves: storing or reading persisted data failed.
package com.cydavik.ccnoc.common.java;

public class PersistenceException extends Exception {
	private static final long serialVersionUID = 1L;

	public PersistenceException(String message) {
		super(message);
	}
}
