/*
 * Extends LogRecord with the details of one connection: appliance, node, port and interface names,
 * interface type, history log level, two timestamps, a proxy flag, a connection mode and an audit
 * message, each one nullable. Apart from plain accessors, its logic is isProxyMode, which turns a
 * missing flag into false, and copyValuesFrom. copyValuesFrom lets the parent merge its own fields
 * first, then merges the fields declared here under the same copyNulls rule.
 */
package com.cydavik.cc.bl.objects.persistable.log;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import java.util.Date;

/**
 * A record of an access to a node or port (direct or through the proxy), also used as a search pattern.
 */
public class ConnectionLogRecord extends LogRecord {

	private static final long serialVersionUID = 243750960584848088L;

	private String applianceName;
	private String nodeName;
	private String portName;
	private String interfaceName;
	private String interfaceType;
	private String historyLogLevel;
	/**
	 * The getters hand back the stored Date objects themselves, so changing a returned date
	 * changes the record.
	 */
	private Date eventTime;
	private Date historyCreationTime;
	private Boolean proxyMode;
	private String connectionMode;
	private String auditMessage;

	public String getApplianceName() {
		return this.applianceName;
	}

	public void setApplianceName(String applianceName) {
		this.applianceName = applianceName;
	}

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getPortName() {
		return this.portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getInterfaceName() {
		return this.interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getInterfaceType() {
		return this.interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public String getHistoryLogLevel() {
		return this.historyLogLevel;
	}

	public void setHistoryLogLevel(String historyLogLevel) {
		this.historyLogLevel = historyLogLevel;
	}

	public Date getEventTime() {
		return this.eventTime;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public Date getHistoryCreationTime() {
		return this.historyCreationTime;
	}

	public void setHistoryCreationTime(Date historyCreationTime) {
		this.historyCreationTime = historyCreationTime;
	}

	public void setProxyMode(Boolean proxyMode) {
		this.proxyMode = proxyMode;
	}

	public String getConnectionMode() {
		return this.connectionMode;
	}

	public void setConnectionMode(String connectionMode) {
		this.connectionMode = connectionMode;
	}

	public String getAuditMessage() {
		return this.auditMessage;
	}

	public void setAuditMessage(String auditMessage) {
		this.auditMessage = auditMessage;
	}

	/**
	 * Returns the raw flag, which may be null; use isProxyMode when a plain yes or no is needed.
	 */
	public Boolean getProxyMode() {
		return this.proxyMode;
	}

	/** A record whose proxy mode is not known counts as direct. */
	public boolean isProxyMode() {
		// Null and FALSE both give false; only TRUE gives true.
		return this.proxyMode != null && this.proxyMode.booleanValue();
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// The parent merge runs before the type check, so it still sees a source that is not a
		// ConnectionLogRecord. Only the fields below are skipped for such a source.
		super.copyValuesFrom(object, copyNulls);
		if (!(object instanceof ConnectionLogRecord)) {
			return;
		}
		ConnectionLogRecord other = (ConnectionLogRecord) object;
		if (other.applianceName != null || copyNulls) {
			this.applianceName = other.applianceName;
		}
		if (other.nodeName != null || copyNulls) {
			this.nodeName = other.nodeName;
		}
		if (other.portName != null || copyNulls) {
			this.portName = other.portName;
		}
		if (other.interfaceName != null || copyNulls) {
			this.interfaceName = other.interfaceName;
		}
		if (other.interfaceType != null || copyNulls) {
			this.interfaceType = other.interfaceType;
		}
		if (other.historyLogLevel != null || copyNulls) {
			this.historyLogLevel = other.historyLogLevel;
		}
		// Dates are shared by reference after the merge, so both records hold the same Date
		// instance.
		if (other.eventTime != null || copyNulls) {
			this.eventTime = other.eventTime;
		}
		if (other.historyCreationTime != null || copyNulls) {
			this.historyCreationTime = other.historyCreationTime;
		}
		if (other.proxyMode != null || copyNulls) {
			this.proxyMode = other.proxyMode;
		}
		if (other.connectionMode != null || copyNulls) {
			this.connectionMode = other.connectionMode;
		}
		if (other.auditMessage != null || copyNulls) {
			this.auditMessage = other.auditMessage;
		}
	}
}
