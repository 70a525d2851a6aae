/*
 * Holds the rows of an active-nodes report, one ActiveNodeEntry each, carrying user, node, device,
 * interface, connect time, caller address and the underlying connection. The result keeps the list
 * handed to its constructor and returns that same list from getReportEntries. An entry's mode is
 * not stored but derived from its connection on each call, so it follows later changes to that
 * connection's proxied flag.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GetActiveNodesReportCommandResult extends AbstractCommandResult {
	
	/**
	 * Implements Serializable so a result holding these entries can be serialized; every field
	 * starts null and is filled only through its setter.
	 */
	public static class ActiveNodeEntry implements Serializable{
		private static final long serialVersionUID = -7081944941880842279L;
		
		private CCConnectionID connectionId;
		private CCConnection connection;
		private String userName;
		private String nodeName;
		private String deviceName;
		private Date connectTime;
		private String userAddress;
		private String interfaceName;
		private String interfaceType;
		public Date getConnectTime() {
			return connectTime;
		}
		public void setConnectTime(Date connectTime) {
			this.connectTime = connectTime;
		}
		public String getDeviceName() {
			return deviceName;
		}
		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}
		public String getInterfaceName() {
			return interfaceName;
		}
		/**
		 * Proxied connections give the proxy key string and direct ones the direct key string;
		 * with no connection set the mode is null rather than either key.
		 */
		public String getMode() {
			if (getConnection()!=null)
				return (getConnection().isProxied())? "com.cydavik.cc.bl.report.ReportManagerBean.GET_CONNECTION_MODE_PROXY" : "com.cydavik.cc.bl.report.ReportManagerBean.GET_CONNECTION_MODE_DIRECT" ;
			return null;
		}
		public void setInterfaceName(String interfaceName) {
			this.interfaceName = interfaceName;
		}
		public String getInterfaceType() {
			return interfaceType;
		}
	
		public void setInterfaceType(String interfaceType) {
			this.interfaceType = interfaceType;
		}
		public String getNodeName() {
			return nodeName;
		}
		public void setNodeName(String nodeName) {
			this.nodeName = nodeName;
		}
		public String getUserAddress() {
			return userAddress;
		}
		public void setUserAddress(String userAddress) {
			this.userAddress = userAddress;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public CCConnectionID getConnectionId() {
			return connectionId;
		}
		public void setConnectionId(CCConnectionID connectionId) {
			this.connectionId = connectionId;
		}
		public CCConnection getConnection() {
			return connection;
		}
		public void setConnection(CCConnection connection) {
			this.connection = connection;
		}


	}
	
	private static final long serialVersionUID = -8365597921072371337L;
	private List<ActiveNodeEntry> activeNodesEntries;
	

	/**
	 * The list is kept as given, not copied, so later changes by the caller show in
	 * getReportEntries and a null list is returned as null.
	 */
	public GetActiveNodesReportCommandResult(
			List<ActiveNodeEntry> activeNodesEntries) {
		this.activeNodesEntries = activeNodesEntries;
	}

	public List<ActiveNodeEntry> getReportEntries() {
		return activeNodesEntries;
	}
}
