/*
 * Clustering result that carries one MAC address as a string, given at construction and
 * replaceable later through the setter.
 */
package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringResult;

public class ExchangeMacAddressesClusteringResult extends AbstractClusteringResult
{
	private String macAddress;

	public ExchangeMacAddressesClusteringResult(String macAddress)
	{
		super();
		this.macAddress = macAddress;
	}
	
	public String toString()
	{
		// Appends the class name, then the macAddress label and the value in brackets; a null
		// address prints as null.
		return new StringBuffer().append(ExchangeMacAddressesClusteringResult.class.getName()).append("macAddress [").append(macAddress).append("]").toString();
	}
	
	public String getMacAddress()
	{
		return macAddress;
	}

	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}
	
}
