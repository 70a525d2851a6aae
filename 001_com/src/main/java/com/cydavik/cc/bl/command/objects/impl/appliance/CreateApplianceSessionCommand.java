/*
 * Holds the inputs for opening a session on one appliance: the appliance key plus an optional
 * user, resource, permission map, session type and timeout. Each constructor fills a different
 * subset of these fields and leaves the rest null. Setters let a caller fill in or change any
 * field afterward. Nothing here checks or combines the values; the object only carries them.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.HashMap;

public class CreateApplianceSessionCommand extends AbstractCommand {
	
	private static final long serialVersionUID = -6416647405245966018L;
	
	protected AppliancePK appliancePK;
	protected String resourceUsed;
	protected String user;
	/**
	 * Maps string keys to string values. The getter returns this same map instance, not a copy, so
	 * changes made through it are seen by the command.
	 */
	protected HashMap<String,String> permissions;
	protected String sessionType;
	/**
	 * Because the timeout is boxed, it stays null when a constructor without a timeout is used,
	 * and three of the five constructors do that.
	 */
	protected Integer timeout;
		
	
	/**
	 * Every field starts null and must be filled through its setter.
	 */
	public CreateApplianceSessionCommand() {
		super();
	}

	/**
	 * Only the key is set; every other field stays null until its setter is called.
	 */
	public CreateApplianceSessionCommand(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	/**
	 * Leaves sessionType and timeout null.
	 */
	public CreateApplianceSessionCommand(AppliancePK appliancePK, 
										String resourceUsed,
										String user,
										HashMap permissions) {
		this.appliancePK = appliancePK;
		this.resourceUsed = resourceUsed;
		this.user = user;
		this.permissions = permissions;
	}
	
	/**
	 * Leaves resourceUsed, user and permissions null.
	 */
	public CreateApplianceSessionCommand(AppliancePK appliancePK, 
										 String sessionType, 
										 Integer timeout) {
		this.appliancePK = appliancePK;
		this.sessionType = sessionType;
		this.timeout = timeout;
	}
	
	/**
	 * Fills every field at once, combining what the two shorter constructors above set separately.
	 */
	public CreateApplianceSessionCommand(AppliancePK appliancePK, 
										String resourceUsed,
										String user,
										HashMap permissions,
										String sessionType, 
										Integer timeout) {
		this.appliancePK = appliancePK;
		this.resourceUsed = resourceUsed;
		this.user = user;
		this.permissions = permissions;
		this.sessionType = sessionType;
		this.timeout = timeout;
	}
	
	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public void setAppliancePK(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public String getResourceUsed() {
		return resourceUsed;
	}

	public void setResourceUsed(String resourceUsed) {
		this.resourceUsed = resourceUsed;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public HashMap<String,String> getPermissions() {
		return permissions;
	}

	public void setPermissions(HashMap<String,String> permissions) {
		this.permissions = permissions;
	}

	public String getSessionType() {
		return sessionType;
	}

	public void setSessionType(String sessionType) {
		this.sessionType = sessionType;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}
	
}
