// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: what a console client needs to reach a virtual machine: host, port, ticket and configuration file.
package com.cydavik.ccnoc.ws.vmware.client.data;

public class KVMAccessData implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String host;
	private Integer port;
	private String ticket;
	private String cfgFile;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getCfgFile() {
		return cfgFile;
	}

	public void setCfgFile(String cfgFile) {
		this.cfgFile = cfgFile;
	}
}
