package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

/**
 * Interface identifying a connection object that connects to a target device and is manageable by the
 * connection manager.
 * 
 */
public interface CCConnection extends Serializable {

	/**
	 * Retrieves the connection ID, which has been allocated by the connection manager.
	 * 
	 * @return the ID of the connection.
	 */
	public CCConnectionID getConnectionID();

	/**
	 * Retrieve the session ID, which is used by the connection manager.
	 * 
	 * @return the ID of the session.
	 */
	public CCSessionID getSessionID();

	/**
	 * Retrieves the login ID of this connection, which is associated to the same connection ID.
	 * 
	 * @return the ID of the log in.
	 */
	public CCLoginID getLoginID();

	/**
	 * Retrieves the log in information, which is associated to the same connection ID and log in ID.
	 * 
	 * @return login information.
	 */
	public CCLoginInfo getLoginInfo();

	/**
	 * Getter for port.
	 * 
	 * @return port
	 */
	public Port getPort();

	/**
	 * Getter for Interface.
	 * 
	 * @return Interface
	 */

	public Interface getInterface();

	/**
	 * Getter for Node.
	 * 
	 * @return Node
	 */
	// IMPORTANT: do not call Hibernate Lazy Loads here!!
	public Node getNode();

	/**
	 * Getter for an ApplianceAccessPoint.
	 * 
	 * @return ApplianceAccessPoint
	 */
	public ApplianceAccessPoint getApplianceAccessPoint();

	/**
	 * Retrieves the Cydavik resource port ID.
	 * <p>
	 * Examples of the port ID is port.1.1, port.1.2, etc.
	 * 
	 * @return the port ID.
	 */
	public String getCydavikPortID();

	/**
	 * Getter for an Appliance.
	 * 
	 * @return Appliance
	 */
	public Appliance getAppliance();

	/**
	 * Retrieves the IP address of the target device.
	 * 
	 * @return the IP address of the target device.
	 */
	public String getTargetIPAddress();

	/**
	 * Retrieves the TCP port of the target device.
	 * 
	 * @return the TCP port of the target device.
	 */
	public int getTargetIPPort();

	/**
	 * Retrieves the date time that is allowed to start to use this connection.
	 * 
	 * @return the long value of the allowed start time.
	 */
	public long getAllowedStartTime();

	/**
	 * Retrieves the real start date and time of the connection.
	 * 
	 * In most cases the real start time is the same as the allowed start time. However, this information
	 * is important when the user has registered for a later time.
	 * 
	 * @return the long value of the real start time. Returns -1 when the connection has not yet been
	 *         established.
	 */
	public long getOpenedStartTime();

	/**
	 * Retrieves the date and times of the real stop time of the connection.
	 * 
	 * This value is -1 if the connection is not closed.
	 * 
	 * @return the time value, or -1 when the reservation is not closed.
	 */
	public long getClosedTime();

	/**
	 * Retrieves the caller's IP address.
	 * 
	 * @return caller's IP address.
	 */
	public String getCallerIPAddress();

	/**
	 * Retrieves the caller's TCP port number.
	 * 
	 * @return caller's TCP port number.
	 */
	public int getCallerIPPort();

	/**
	 * Retrieves the IP address of the server providing the direct connection to the target device.
	 * 
	 * @return the IP address of the server holding the connection.
	 */
	public String getServerIPAddress();

	/**
	 * Retrieves the TCP port number, where the server providing the direct connection to the target device
	 * is listening too.
	 * 
	 * @return the TCP port number of the connection server.
	 */
	public int getServerIPPort();

	/**
	 * Checks, whether the connection is currently opened. Basically this means, that the closed time is
	 * not yet set, and the opened time is set. May there be a sub-classe setting these criterias to
	 * specialize the meaning of this method.
	 * 
	 * @return <code>true</code>, if the connection is opened; <code>false</code> otherwise.
	 */
	public boolean isOpened();

	/**
	 * Checks, whether the connection is currently closed. Basically this means, that the closed time is set
	 * to a valid time. May there be a sub-classe setting these criterias to specialize the meaning of this
	 * method.
	 * 
	 * @return <code>true</code>, if the connection is closed; <code>false</code> otherwise.
	 */
	public boolean isClosed();

	/**
	 * Adds a parameter value to a parameter name.
	 * 
	 * @param parameter parameter name for unique identification.
	 * @param parameterValue the parameter value.
	 */
	public void addParameter(String parameter, Object parameterValue);

	/**
	 * Sets the connection parameters for a parameter name.
	 * 
	 */
	public void setParameter(String parameter, Object parameterValue);

	/**
	 * Removes a parameter from the connection parameters.
	 * 
	 */
	public void removeParameter(String parameter);

	/**
	 * Retrieves the set of values for a specific parameter name.
	 * 
	 * @param parameter the name of the parameter to be retrieved.
	 * @return the retrieved parameter; always an ArrayList. NULL when no parameter exists.
	 */
	public Collection getParameterValues(String parameter);

	/**
	 * Returns the set of parameter names.
	 * 
	 * @return a Set with the names of the parameters.
	 */
	public Collection getParameterNames();

	/**
	 * Getter for all parameters.
	 * 
	 */
	public HashMap<String, Object> getParameters();

	/**
	 * Retrieves the first element of the values collection.
	 * 
	 * @return the first element of the parameter's value collection; NULL if the parameter has no values
	 *         collection.
	 */
	public Object getParameter(String parameter);

	/**
	 * Checks if the connection is in-band or out-of-band. Out-of-band is default.
	 * 
	 * @return true if in-band.
	 */
	public boolean getIsInBand();

	/**
	 * Sets the type of the connection.
	 * 
	 */
	public void setIsInBand(boolean isInBand);

	/**
	 * Checks whether connection is proxied or direct
	 * 
	 */
	public boolean isProxied();

	/**
	 * Sets whether connection is proxied or direct
	 * 
	 */
	public void setProxied(boolean proxied);

	/**
	 * Retrieves the id of chat, with which the connection is associated.
	 * 
	 */
	public CCChatID getChatOwner();

	/**
	 * Sets the id of chat, with which the connection is associated.
	 * 
	 */
	public void setChatOwner(CCChatID chatId);
	
	/**
	 * Determine if the logout idle users feature is enabled. If it is enabled, then we should not logout
	 * users that have CCConnection in a special state (never do it for users that have single reservations).
	 * 
	 * @return <code>true</code> if logout idle users feature enabled, <code>false</code> otherwise.
	 */
	public boolean isLogoutIdleUsersEnabled();
	
	/**
	 * Retrieves value of max idle property for this connection in milliseconds. The max idle property specifies a 
	 * time period (in milliseconds) for which the connection can be idle (must not send/receive any packets). 
	 * If this relates to disabled, then it should return -1.
	 * 
	 * @return max idle time period in milliseconds. -1 if logout idle feature disabled or not relevant. 
	 */
	public long getMaxIdleTime();
	
	/**
	 * Returns the audit message for this connection.
	 * 
	 * @return audit message
	 */
	public String getAuditMessage();

	/**
	 * Sets the audit message for this connection. Client must set a valid audit message before session is closed.
	 * 
	 * @param auditMessage audit message
	 */
	public void setAuditMessage(String auditMessage);
}
