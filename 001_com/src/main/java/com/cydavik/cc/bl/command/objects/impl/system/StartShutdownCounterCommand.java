/*
 * Command that carries the data for starting a shutdown countdown: a timeout, a broadcast message,
 * a login id and login info, and a restart flag. All five values are set in the constructor and
 * are only read afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Starts the countdown shown to users before a shutdown or restart.
 */
public class StartShutdownCounterCommand extends AbstractCommand {

	private static final long serialVersionUID = 847483996192531743L;

	private long shutdownTimeout;
	private String broadcastMessage;
	private CCLoginID loginId;
	private CCLoginInfo loginInfo;
	/**
	 * Boxed Boolean, so it may be null as well as true or false; unboxing a null value throws
	 * NullPointerException.
	 */
	private Boolean restart;

	public StartShutdownCounterCommand(long shutdownTimeout, String broadcastMessage, CCLoginID loginId, CCLoginInfo loginInfo, Boolean restart) {
		this.shutdownTimeout = shutdownTimeout;
		this.broadcastMessage = broadcastMessage;
		this.loginId = loginId;
		this.loginInfo = loginInfo;
		this.restart = restart;
	}

	public long getShutdownTimeout() {
		return shutdownTimeout;
	}

	public String getBroadcastMessage() {
		return broadcastMessage;
	}

	public CCLoginID getLoginId() {
		return loginId;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public Boolean getRestart() {
		return restart;
	}
}
