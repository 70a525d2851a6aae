/*
 * Checked exception for a reached KVM session limit; its package-private constructors let only
 * this package create it.
 */
package com.cydavik.cc.ui.connection;

public class KVMSessionLimitHitException extends Exception {	
    KVMSessionLimitHitException( String message ) {
		super(message);
	}

	KVMSessionLimitHitException( Throwable th) {
		super(th);
	}

	KVMSessionLimitHitException( String message, Throwable th ) {
		super(message,th);
	}
}
