/*
 * Holds one RDP interface entry of a bulk node import as plain strings, read and written through
 * paired getters and setters. Equality identifies an entry by node name, interface name and IP
 * address only, and nothing here parses or checks values such as the port or type.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

public class RDPInterface extends InterfaceObject
{

	private static final long serialVersionUID = -8568901348207377895L;

    private String nodeName;
	private String interfaceName;
	private String ipAddress;
	/**
	 * The port is kept as text, so any string is accepted and nothing here checks that it is
	 * numeric.
	 */
	private String tcpPort;
	private String serviceAccountName;
	private String username;
	private String password;
	private String remoteUser;
	private String keyboardType;
	private String description;
    private String rdpType;

    public String getNodeName()
	{
		return nodeName;
	}

	public void setNodeName(String nodeName)
	{
		this.nodeName = nodeName;
	}

	public String getInterfaceName()
	{
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName)
	{
		this.interfaceName = interfaceName;
	}

	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public String getTcpPort()
	{
		return tcpPort;
	}

	public void setTcpPort(String tcpPort)
	{
		this.tcpPort = tcpPort;
	}

	public String getServiceAccountName()
	{
		return serviceAccountName;
	}

	public void setServiceAccountName(String serviceAccountName)
	{
		this.serviceAccountName = serviceAccountName;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getRemoteUser()
	{
		return remoteUser;
	}

	public void setRemoteUser(String remoteUser)
	{
		this.remoteUser = remoteUser;
	}

	public String getKeyboardType()
	{
		return keyboardType;
	}

	public void setKeyboardType(String keyboardType)
	{
		this.keyboardType = keyboardType;
	}	
	
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getRdpType() {
		return rdpType;
	}

	public void setRdpType(String type) {
        this.rdpType = type;
	}

    /**
     * Two entries are equal when node name, interface name and IP address match, so entries that
     * differ only in credentials, port, keyboard, description or type compare equal. The
     * argument's three values are dereferenced, so they must be non-null; a null value on this
     * object simply compares unequal.
     */
    public boolean equals(Object obj){
        if(obj instanceof RDPInterface){
            return ((RDPInterface)obj).getNodeName().equals(nodeName)
            && ((RDPInterface)obj).getInterfaceName().equals(interfaceName)
            && ((RDPInterface)obj).getIpAddress().equals(ipAddress);
        }
        // Any object that is not an RDPInterface, including null, is unequal because instanceof is
        // false for it.
        return false;
    }
}
