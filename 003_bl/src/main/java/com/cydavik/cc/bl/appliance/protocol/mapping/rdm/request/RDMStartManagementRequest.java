package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

import java.util.List;

/**
 * The StartManagement element will initialize management of a cluster.
 */
public class RDMStartManagementRequest implements RDMProtocolRequest{

	private static final long serialVersionUID = 2188659528074863073L;

	/**
	 * Every field is a string, including port, heartbeat time and timeout. Numeric checking is
	 * left to the caller or the RDM.
	 */
	protected String clusterID;

	protected String ipAddress;
	
	protected String ipPort;
	
	protected String heartbeatTime;
	
	protected String eventKey;
	
	protected String userName;
	
	/**
	 * The password is held in plain text and goes through the Serializable interface with the rest
	 * of the object.
	 */
	protected String password;
	
	protected String timeout;
	
	/**
	 * The access list is a raw List. Its element type is fixed only by whoever fills it.
	 */
	protected List access;

	/**
	 * @return Returns the clusterID.
	 */
	public String getClusterID() {
		return clusterID;
	}

	/**
	 * @return Returns the eventKey.
	 */
	public String getEventKey() {
		return eventKey;
	}

	/**
	 * @return Returns the heartbeatTime.
	 */
	public String getHeartbeatTime() {
		return heartbeatTime;
	}

	/**
	 * @return Returns the ipAddress.
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * @param clusterID The clusterID to set.
	 */
	public void setClusterID(String clusterID) {
		this.clusterID = clusterID;
	}

	/**
	 * @param eventKey The eventKey to set.
	 */
	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	/**
	 * @param heartbeatTime The heartbeatTime to set.
	 */
	public void setHeartbeatTime(String heartbeatTime) {
		this.heartbeatTime = heartbeatTime;
	}

	/**
	 * @param ipAddress The ipAddress to set.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	/**
	 * @return Returns the ipPort.
	 */
	public String getIpPort() {
		return ipPort;
	}

	/**
	 * @param ipPort The ipPort to set.
	 */
	public void setIpPort(String ipPort) {
		this.ipPort = ipPort;
	}
	
	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return Returns the timeout.
	 */
	public String getTimeout() {
		return timeout;
	}

	/**
	 * @return Returns the userName.
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param timeout The timeout to set.
	 */
	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	/**
	 * @param userName The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return Returns the access.
	 */
	public List getAccess() {
		return access;
	}

	/**
	 * @param access The access to set.
	 */
	public void setAccess(List access) {
		this.access = access;
	}
}
