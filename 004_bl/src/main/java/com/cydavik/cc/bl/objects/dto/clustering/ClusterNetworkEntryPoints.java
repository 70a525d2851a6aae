/*
 * Describes a cluster's network entry points: a mode flag plus optional private and public
 * addresses, either of which may be null. getAddresses and contains read both addresses in
 * private-then-public order using their textual host form, toString labels the mode, and equals
 * compares all three values.
 */
package com.cydavik.cc.bl.objects.dto.clustering;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.net.InetAddress;

public class ClusterNetworkEntryPoints extends DTOObject {

	private static final long serialVersionUID = 4049916082309443636L;

    /**
     * True is shown as IP Isolation by toString, false as IP Failover.
     */
    private boolean activeMode;
	
	private InetAddress privateIp;

	private InetAddress publicIp;

	/**
	 * Defaults to failover mode with no addresses, so getAddresses then returns an empty array.
	 */
	public ClusterNetworkEntryPoints() {
        this.activeMode = false;
        this.privateIp = null;
        this.publicIp = null;
    }
    public ClusterNetworkEntryPoints(boolean activeMode, InetAddress privateIp, InetAddress publicIp) {		
		this.activeMode = activeMode;
		this.privateIp = privateIp;
		this.publicIp = publicIp;
	}
	
	/**
	 * Counts the non-null addresses first so the array has no null slots, then fills it in a
	 * second pass. With only a public address set the result has length 1 with that address at
	 * index 0; with both set the private address comes first.
	 */
	public String[] getAddresses() {
		int size = 0;
		if (privateIp != null)
			size++;
		if (publicIp != null)
			size++;
		
		String[] result = new String[size];
		size = 0;
		if (privateIp != null) {
			result[size] = privateIp.getHostAddress();
			size++;
		}
		if (publicIp != null) {
			result[size] = publicIp.getHostAddress();
			size++;
		}
		
		return result;
	}

	/**
	 * Matches by exact text against each address's getHostAddress form, so a host name or a
	 * differently written form of the same address does not match; null input always returns
	 * false.
	 */
	public boolean contains(String ip) {
		if (ip == null)
			return false;
		
		if (privateIp != null) {
			if (privateIp.getHostAddress().equals(ip))
				return true;
		}

		if (publicIp != null) {
			if (publicIp.getHostAddress().equals(ip))
				return true;
		}
		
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
	
	public String toString() {
		// A missing address prints as the word missing rather than failing.
		return (activeMode ? "IP Isolation " : "IP Failover")+ ' ' + 
				",privateIp [" + (privateIp == null ? "missing" : privateIp.getHostAddress()) +
				"] ,publicIp [" + (publicIp == null ? "missing" : publicIp.getHostAddress()) + "]"; 
	}

    public void setActiveMode(boolean activeMode) {
		this.activeMode = activeMode;
	}
	public void setPrivateIp(InetAddress addr) {
		this.privateIp = addr;
	}
	public void setPublicIp(InetAddress addr) {
		this.publicIp = addr;
	}
	
	  public boolean equals(Object obj) {
	        
	        boolean returnResult = false;
	        
	        if (! (obj instanceof ClusterNetworkEntryPoints)) {
	            return false;
	        }
	        
	        if (obj == null) {
	            return false;
	        }
	        
	        // Each address matches when both sides are null, or both are set and equal under
	        // InetAddress.equals, which compares the raw address bytes.
	        ClusterNetworkEntryPoints entry = ((ClusterNetworkEntryPoints)obj);
	        
	       
	        //active mode
	        returnResult = !(this.activeMode ^ entry.isActiveMode());          

	        
	        //privateIp
	        returnResult = returnResult && 
	        	   ((privateIp == null && entry.getPrivateIp() ==null ) ||
	        		((privateIp != null && entry.getPrivateIp()!=null) && 
	        			privateIp.equals(entry.getPrivateIp())
	        		)
	        	)
	        	;

	        //publicIp
	        returnResult = returnResult && 
	        	   ((publicIp == null && entry.getPublicIp() ==null ) ||
	        		((publicIp != null && entry.getPublicIp()!=null) && 
	        			publicIp.equals(entry.getPublicIp())
	        		)
	        	)
	        	;
	        
	       
	        return returnResult;
	    }

}
