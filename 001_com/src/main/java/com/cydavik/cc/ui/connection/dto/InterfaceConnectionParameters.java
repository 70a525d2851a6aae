package com.cydavik.cc.ui.connection.dto;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;

/**
 * DTO that holds connection information for a given interface
 *  
 */
public class InterfaceConnectionParameters {
		
	/**
	 * All fields start as null or false until set; no setter validates its argument.
	 */
	private String connectionUrl; 						// Holds the connection url that is used for the connection
	private ApplicationType applicationType;			// holds a direct pointer to the application type
	private Application application;					// application that the url is for
	/**
	 * Used for OOBM connections; it is kept separate from connectionId, which is used for CCI
	 * login.
	 */
	private String sessionId; 							// OOBM session id
	private String connectionId;						// CCI Connection id that we need to login
	/**
	 * True only when the client, node and proxy all run on the same server.
	 */
	private boolean proxyMode;							// if the client, node and proxy are all on the same server
	private String akcUrlPrefix; 						// url prefix for AKC connections
	/**
	 * Used together with akcUrlPrefix when building AKC connections.
	 */
	private boolean useCookieForAkc; 					// if to use the cookie for AKC connection
	

	/**
	 * @return  application type that the interface is using
	 */
	public ApplicationType getApplicationType() {
		return applicationType;
	}

	/**
	 * @param applicationType  application type that the interface is using
	 */
	public void setApplicationType(ApplicationType applicationType) {
		this.applicationType = applicationType;
	}

	/**
	 * @return  returns the connection url for the interface
	 */
	public String getConnectionUrl() {
		return connectionUrl;
	}

	/**
	 * @param connectionUrl  the connection url that the interface is going to use
	 */
	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}

	/**
	 * @return  the application for the interface
	 */
	public Application getApplication() {
		return application;
	}

	/**
	 * @param application  the application for the interface
	 */
	public void setApplication(Application application) {
		this.application = application;
	}
	
	/**
	 * Return the CCI connection id that is needed to login to a CCI device.
	 * 
	 * @return connection id for the CCI device
	 */
	public String getConnectionId() {
		return connectionId;
	}
	
	/**
	 * @param connectionId  connection id to connect to the CCI device
	 */
	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	/**
	 * @return OOBM session id
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId  session id for OOBM connection
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return proxy mode (true if the client, node, and proxy are all on the same server)
	 */
	public boolean getProxyMode() {
		return proxyMode;
	}

	/**
	 * @param proxyMode specifies if the connection is in proxy mode or not (specifies if the client,
	 * 		  node, and proxy are all on the same server)
	 */
	public void setProxyMode(boolean proxyMode) {
		this.proxyMode = proxyMode;
	}
	
	/**
	 * @return url prefix for AKC connections
	 */
	public  String getAkcUrlPrefix() {
		return akcUrlPrefix;
	}

	/**
	 * @param akcUrlPrefix  url prefix for AKC connections
	 */
	public void setAkcUrlPrefix(String akcUrlPrefix) {
		this.akcUrlPrefix = akcUrlPrefix;
	}
	
	/**
	 * @return use the cookie for AKC connections ?
	 */
	public boolean getUseCookieForAkc() {
		return useCookieForAkc;
	}

	/**
	 * @param useCookieForAkc  use the cookie for AKC connections ?
	 */
	public void setUseCookieForAkc(boolean useCookieForAkc) {
		this.useCookieForAkc = useCookieForAkc;
	}


}
