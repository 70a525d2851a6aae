/*
 * Returns the type, ID and key of a created session. All three come from the constructor, and with
 * no setters they cannot be changed afterward through this class.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class CreateApplianceSessionCommandResult extends AbstractCommandResult {
	
	private static final long serialVersionUID = -8581932844715470051L;
	
	private String sessionType;					
	private String sessionID;					
	private String sessionKey;					
	
	/**
	 * Arguments are stored without checks, so any of them may be null.
	 */
	public CreateApplianceSessionCommandResult(String sessionType, 
												String sessionID,
												String sessionKey) {
		super();
		this.sessionType = sessionType;
		this.sessionID = sessionID;
		this.sessionKey = sessionKey;
	}

	public String getSessionType() {
		return sessionType;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getSessionKey() {
		return sessionKey;
	}

}
