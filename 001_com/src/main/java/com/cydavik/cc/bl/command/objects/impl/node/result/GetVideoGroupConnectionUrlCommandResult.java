/*
 * Holds the values for a video group connection: connectionUrl, the Application and its
 * ApplicationType, session and connection identifiers, the idle-logout flag and timeout,
 * proxyMode, akcUrlPrefix and useCookieForAkc. Unlike the other results, it has no constructor
 * arguments, so the producer creates it empty and fills it through setters. Every field stays at
 * its Java default (null, false or 0) until it is set. The fields are independent, and no setter
 * checks or changes another.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;

/**
 * This class holds the result of {@link GetVideoGroupConnectionUrlCommand}
 *
 */
public class GetVideoGroupConnectionUrlCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 5924945887835786476L;
	
	private String connectionUrl;
	private Application application;
    private ApplicationType applicationType;
    private String sessionId;
    private String connectionId;
    private boolean logoutIdleEnable;
    /**
     * Stored exactly as set; the unit is not fixed here, and 0 is also the value when it was never
     * set.
     */
    private long logoutTimeOut;
    private boolean proxyMode;
    private String akcUrlPrefix;
    private boolean useCookieForAkc; 
	
	public Application getApplication() {
		return application;
	}
	
	public void setApplication(Application application) {
		this.application = application;
	}
	
    public ApplicationType getApplicationType() {
		return applicationType;
	}
    
	public void setApplicationType(ApplicationType applicationType) {
		this.applicationType = applicationType;
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}
	
	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}

	public String getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
    public boolean isLogoutIdleEnable() {
		return logoutIdleEnable;
	}
	
	public void setLogoutIdleEnable(boolean logoutIdleEnable) {
		this.logoutIdleEnable = logoutIdleEnable;
	}
	
	public long getLogoutTimeOut() {
		return logoutTimeOut;
	}
	
	public void setLogoutTimeOut(long logoutTimeOut) {
		this.logoutTimeOut = logoutTimeOut;
	}

	/**
	 * Named get rather than is, unlike isLogoutIdleEnable, so callers must use getProxyMode.
	 */
	public boolean getProxyMode() {
		return proxyMode;
	}

	public void setProxyMode(boolean proxyMode) {
		this.proxyMode = proxyMode;
	}
	
	public String getAkcUrlPrefix() {
		return akcUrlPrefix;
	}
	
	public void setAkcUrlPrefix(String akcUrlPrefix) {
		this.akcUrlPrefix = akcUrlPrefix;
	}
	
	public boolean getUseCookieForAkc() {
		return useCookieForAkc;
	}
	
	public void setUseCookieForAkc(boolean useCookieForAkc) {
		this.useCookieForAkc = useCookieForAkc;
	}
}
