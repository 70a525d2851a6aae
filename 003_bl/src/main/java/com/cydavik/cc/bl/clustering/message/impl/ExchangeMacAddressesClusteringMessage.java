/*
 * Clustering message carrying a single MAC address string, given in the constructor and
 * replaceable later through setMacAddress, so one instance can be refilled with another address.
 * toString shows only the class name, never the address itself.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class ExchangeMacAddressesClusteringMessage extends AbstractClusteringMessage {
    private String macAddress;

    public ExchangeMacAddressesClusteringMessage(String macAddress) {
    	this.macAddress = macAddress;
    }

    @Override
    public String toString() {
    	return ExchangeMacAddressesClusteringMessage.class.getName();
    }

	public String getMacAddress() {
		return this.macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

}
