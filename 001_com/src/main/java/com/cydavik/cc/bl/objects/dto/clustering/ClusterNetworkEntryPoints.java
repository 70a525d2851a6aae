/*
 * Describes the addresses through which a node is reached: an active-mode flag plus up to four
 * optional addresses, private and public, each with an IPv4 and an IPv6 slot. Any address may be
 * null, and getAddresses, contains and toString skip or label null slots rather than failing.
 * getAddresses and contains turn the stored InetAddress values into text with getHostAddress, so
 * callers deal in literal address strings. equals compares only the mode and the two non-v6
 * addresses.
 */
package com.cydavik.cc.bl.objects.dto.clustering;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.net.InetAddress;

public class ClusterNetworkEntryPoints extends DTOObject {

	private static final long serialVersionUID = 4049916082309443636L;
	
	/**
	 * Picks between the two modes that toString prints: true gives IP Isolation and false gives IP
	 * Failover.
	 */
	private  boolean activeMode;
	private  InetAddress privateIp;
	private  InetAddress publicIp;
	private  InetAddress privateIp_v6;
	private  InetAddress publicIp_v6;
	
	
	public ClusterNetworkEntryPoints () {
		super();
		this.activeMode = false;
		this.privateIp  = null;
		this.publicIp   = null;
		this.privateIp_v6  = null;
		this.publicIp_v6   = null; 
	}
	
	public ClusterNetworkEntryPoints(boolean activeMode, InetAddress privateIp, InetAddress privateIp_v6, InetAddress publicIp, InetAddress publicIp_v6) {
		super();
		this.activeMode = activeMode;
		this.privateIp  = privateIp;
		this.privateIp_v6  = privateIp_v6;
		this.publicIp   = publicIp;
		this.publicIp_v6   = publicIp_v6; 
	}
	
	/**
	 * The v6 addresses are left at their default of null.
	 */
	public ClusterNetworkEntryPoints(boolean activeMode, InetAddress privateIp, InetAddress publicIp) {
		super();
		this.activeMode = activeMode;
		this.privateIp  = privateIp;
		this.publicIp   = publicIp;
	}
	
	// host addresses of all configured entry points
	public String[] getAddresses() {
		
		// The first pass counts the non-null addresses so the array has no empty slots. For
		// example, with only privateIp and publicIp_v6 set, the array has length two.
		int count = 0;
		
		if(privateIp != null)
			count++;
		
		if(publicIp != null)
			count++;
		
		if(privateIp_v6 != null)
			count++;
		
		if(publicIp_v6 != null)
			count++;
		
		String[] addresses = new String[count];
		// The second pass reuses count as the next free index. Slots fill in the fixed order
		// private, public, private v6, public v6.
		count = 0;
		
		if(privateIp != null) {
			addresses[count] = privateIp.getHostAddress();
			count++;
		}
		
		if(publicIp != null) {
			addresses[count] = publicIp.getHostAddress();
			count++;
		}
		
		if(privateIp_v6 != null) {
			addresses[count] = privateIp_v6.getHostAddress();
			count++;
		}
		
		if(publicIp_v6 != null)
			addresses[count] = publicIp_v6.getHostAddress();
		
		return addresses;
	}
	
	/**
	 * Matches the string exactly against the getHostAddress text of each non-null address. Another
	 * textual form of the same address does not match, and null input returns false.
	 */
	public boolean contains(String ip) {
		
		if(ip == null)
			return false;
		
		if((privateIp != null) && privateIp.getHostAddress().equals(ip))
			return true;
		
		if((publicIp != null) && publicIp.getHostAddress().equals(ip))
			return true;
		
		if((privateIp_v6 != null) && privateIp_v6.getHostAddress().equals(ip))
			return true;
		
		if((publicIp_v6 != null) && publicIp_v6.getHostAddress().equals(ip))
			return true;
		
		return false;
	}

	public boolean isActiveMode() {
		return activeMode;
	}
	
	public InetAddress getPrivateIp() {
		return privateIp;
	}

	public InetAddress getPublicIp() {
		return publicIp;
	}

	public InetAddress getPrivateIp_v6() {
		return privateIp_v6;
	}

	public InetAddress getPublicIp_v6() {
		return publicIp_v6;
	}

	@Override
	public String toString() {
		return (activeMode == true ? "IP Isolation " : "IP Failover") + 
				" ,privateIp [" + (privateIp == null ? "missing" : privateIp.getHostAddress()) + 
				"] ,publicIp [" + (publicIp == null ? "missing" : publicIp.getHostAddress()+"]") ;
	}

	public void setActiveMode(boolean b) {
		this.activeMode = b; 		
	}

	public void setPrivateIp(InetAddress address) {
		this.privateIp = address;
	}

	public void setPublicIp(InetAddress address) {
		this.publicIp = address;
	}
	
	public void setPrivateIp_v6(InetAddress address_v6) {
		this.privateIp_v6 = address_v6;
	}

	public void setPublicIp_v6(InetAddress address_v6) {
		this.publicIp_v6= address_v6;
	}
	
	@Override
	public boolean equals(Object obj) {
		if((obj instanceof ClusterNetworkEntryPoints) == false)
			return false;
			
		if(obj == null)
			return false;
		
		ClusterNetworkEntryPoints other = (ClusterNetworkEntryPoints)obj;
		
		// active mode should be the same 
		if (this.activeMode ^ other.isActiveMode()) {
			return false;
		}

		// check private IP compatibility
		if (this.privateIp == null && other.getPrivateIp() != null) {
			return false;
		} else if (this.privateIp != null && other.getPrivateIp() == null) {
			return false;
		} else if (this.privateIp != null && other.getPrivateIp() != null && !this.privateIp.equals(other.getPrivateIp())) {
			return false;
		}
		
		// check public IP compatibility 
		if (this.publicIp == null && other.getPublicIp() != null) {
			return false;
		} else if (this.publicIp != null && other.getPublicIp() == null) {
			return false;
		} else if (this.publicIp != null && other.getPublicIp() != null && !this.publicIp.equals(other.getPublicIp())) {
			return false;
		}
	
		return true;
	}

}
