/*
 * Defines string keys for SSH server code, where each constant's value is exactly its own name;
 * the first four end in SESSION_ATTRIBUTE, and the last two are thread property keys.
 */
package com.cydavik.cc.bl.net.server.ssh.util;

public class CCSSHConstants {
	/**
	 * Each value repeats its constant's name, so two keys can only collide if their names do.
	 */
	public static final String LOGIN_WARNING_SESSION_ATTRIBUTE = "LOGIN_WARNING_SESSION_ATTRIBUTE";
	public static final String CLUSTER_SUBMODE_SESSION_ATTRIBUTE = "CLUSTER_SUBMODE_SESSION_ATTRIBUTE";
	public static final String SERIAL_CONNECTION_REGISTER_SESSION_ATTRIBUTE = "SERIAL_CONNECTION_REGISTER_SESSION_ATTRIBUTE";
	public static final String LOGOFF_REASON_SESSION_ATTRIBUTE = "LOGOFF_REASON_SESSION_ATTRIBUTE";
	/** SshThread property keys (SshThread.setProperty/getProperty) of the thread's CCSession and CCRequestContext. */
	public static final String CC_SESSION_THREAD_PROPERTY = "CC_SESSION_THREAD_PROPERTY";
	public static final String REQUEST_CONTEXT_THREAD_PROPERTY = "REQUEST_CONTEXT_THREAD_PROPERTY";
}
