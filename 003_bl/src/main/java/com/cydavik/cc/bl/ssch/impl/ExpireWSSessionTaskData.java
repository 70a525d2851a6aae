/*
 * Holds a session ID together with the ActiveUsersController, as the payload returned by
 * ExpireWSSessionTask.getData.
 */
package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController;

public class ExpireWSSessionTaskData {
	private String sessionID;
	
	private ActiveUsersController auController;

	/**
	 * Neither argument is checked, so either may be null.
	 */
	public ExpireWSSessionTaskData(String sessionID, ActiveUsersController auController){
		this.sessionID = sessionID;
		this.auController = auController;
	}
	
	public String getSessionID(){
		return sessionID;
	}
	
	public ActiveUsersController getActiveUsersController(){
		return auController;
	}
}
