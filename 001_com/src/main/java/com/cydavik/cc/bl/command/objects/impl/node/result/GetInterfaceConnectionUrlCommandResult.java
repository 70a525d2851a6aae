/*
 * Fills in step by step: the no-argument constructor leaves every field at its default, then
 * setters fill the values, and getters read them back. Any value left unset reads as null, false
 * or 0.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;

/**
 * The connection URL of an interface and the connection data the executor filled in.
 */
public class GetInterfaceConnectionUrlCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1893408927708295464L;

	private String connectionUrl;
	private Application application;
	private ApplicationType applicationType;
	private String sessionId;
	private String connectionId;
	/**
	 * Set separately from logoutTimeOut; nothing here ties them, so a timeout can be read even
	 * when this flag is false.
	 */
	private boolean logoutIdleEnable;
	private long logoutTimeOut;
	private boolean proxyMode;
	private String akcUrlPrefix;
	private boolean useCookieForAkc;

	/**
	 * Builds an empty result; every object field is null and every flag is false until a setter
	 * runs.
	 */
	public GetInterfaceConnectionUrlCommandResult() {
		super();
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	/**
	 * Like every setter here, it stores the value without validation and accepts null.
	 */
	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}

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

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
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
	 * The boolean getter uses the get prefix, so callers look for getProxyMode, not isProxyMode.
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
