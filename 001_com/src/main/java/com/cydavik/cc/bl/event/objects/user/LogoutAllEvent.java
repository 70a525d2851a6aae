package com.cydavik.cc.bl.event.objects.user;

import com.cydavik.cc.bl.event.objects.CCDisplayEvent;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Logs out all users of the given server node ("*" for all nodes). Unless the sender is
 * to be logged out too, the session named by the sender login stays logged in.
 */
public class LogoutAllEvent extends CCEvent implements CCDisplayEvent {
	private static final long serialVersionUID = 5244216977249500696L;

	/**
	 * The value "*" addresses every server node; any other value names a single node and is not
	 * checked here.
	 */
	private String serverNode;
	private String displayMessage;
	private CCLoginID senderLoginId;
	private CCLoginInfo senderLoginInfo;
	/**
	 * Starts true, so everyone including the sender is logged out unless setLogoutSender(false) is
	 * called before sending.
	 */
	private boolean logoutSender = true;

	public LogoutAllEvent(String serverNode) {
		this.serverNode = serverNode;
	}

	public String getServerNode() {
		return serverNode;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	public CCLoginID getSenderLoginId() {
		return senderLoginId;
	}

	public void setSenderLoginId(CCLoginID senderLoginId) {
		this.senderLoginId = senderLoginId;
	}

	public CCLoginInfo getSenderLoginInfo() {
		return senderLoginInfo;
	}

	public void setSenderLoginInfo(CCLoginInfo senderLoginInfo) {
		this.senderLoginInfo = senderLoginInfo;
	}

	public boolean isLogoutSender() {
		return logoutSender;
	}

	/**
	 * False keeps the session named by the sender login logged in.
	 */
	public void setLogoutSender(boolean logoutSender) {
		this.logoutSender = logoutSender;
	}
}
