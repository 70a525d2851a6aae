package com.cydavik.cc.bl.ssch.impl;

/**
 * Data object for the ExpireNOCConfigurationTaskHandler class
 *
 */
public class ExpireNOCConfigurationTaskData {
	
	/** NOC IP address */
	private String nocIP;
	
	/** NOC ID */
	private Integer nocID;

	/**
	 * Constructs the instance of ExpireNOCConfigurationTaskData with provided
	 * NOC IP and NOC ID
	 * 
	 * @param nocIP - IP address of NOC
	 * @param nocID - ID of NOC
	 */
	public ExpireNOCConfigurationTaskData(String nocIP, Integer nocID) {
		this.nocIP = nocIP;
		// nocID may be null here. The handler calls intValue() on it, and that happens inside its
		// catch-all block.
		this.nocID = nocID;
	}
	
	/**
	 * Returns NOC IP address
	 * 
	 * @return NOC IP address
	 */
	public String getNocIP() {
		return nocIP;
	}

	/**
	 * Returns NOC ID
	 * 
	 * @return NOC ID
	 */	
	public Integer getNocID() {
		return nocID;
	}

}
