/*
 * Identifies a chat participant by user name, remote address and the registration time of that
 * login, read from a connection's login data. Two IDs are equal only when all three values match.
 * This lets separate logins by the same user from the same address be told apart.
 */
package com.cydavik.cc.bl.chat.objects;

import com.cydavik.cc.bl.connection.objects.CCConnection;

import java.io.Serializable;

public class CCChatID implements Serializable {
	
	private static final long serialVersionUID = 3257568416737802552L;
	
	private String userName;
	private String remoteAddress;
	
	//registered time of the connection's login
	private long registeredTime;

	public CCChatID(String userName, String remoteAddress, long registeredTime) {
		this.userName = userName;
		this.remoteAddress = remoteAddress;
		this.registeredTime = registeredTime;
	}

	public long getRegisteredTime() {
		return registeredTime;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Takes the user name from the connection's login ID, and the address and registration time
	 * from its login info.
	 */
	public static CCChatID buildChatInfoFromConnection(CCConnection con) {
		return new CCChatID(con.getLoginID().getUsername(), con.getLoginInfo().getRemoteAddr(), con.getLoginInfo().getRegisterTime());
	}

	@Override
	public boolean equals(Object obj) {
		
		boolean ret = false;
		
		if (!(obj instanceof CCChatID)) {
			return false;
		}
		
		if(obj == null) {
			
			if(userName != null || remoteAddress != null ||
			   registeredTime != 0) {
				return false;
			}
		}
		
		CCChatID localObj = (CCChatID)obj;
	
		if(userName.equals(localObj.getUserName()) && remoteAddress.equals(localObj.getRemoteAddress()) &&
				localObj.registeredTime == registeredTime) {
			ret = true;
		}
		
		return ret;		
	}
	
	@Override
	public int hashCode() {
		// Hashes a joined string of all three fields, the same fields equals compares. For user
		// "bob", address "host1" and time 5 it hashes "bob@host1-5".
		return  (new StringBuilder(String.valueOf(userName)).append("@").append(remoteAddress).append("-").append(registeredTime)).toString().hashCode();
	}
	
	@Override
	public String toString() {
		// Leaves out the registered time, so two logins by "bob" from "host1" both print
		// "bob@host1".
		return (new StringBuilder(String.valueOf(userName)).append("@").append(remoteAddress)).toString();
	}
}
