/*
 * Holds the details gathered for one discovered Dominion PX unit. The IPMI version and LAN channel
 * number come from its UDP reply. Name, model, manufacturer and outlet count come from the unit's
 * configuration, and address and port are kept by DiscoveryDevice. DominionPXPacketProcessor fills
 * it through the setters, and toString prints every field on one line.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.dominionpx;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;

public class DominionPX extends DiscoveryDevice {
	private static final long serialVersionUID = 0;

	private String ipmiVersion;
	private int lanChannelNumber;
	private String manufacturer;
	private String model;
	private String name;
	/**
	 * Parsed from a text value in the configuration; if that text is not a number, the processor
	 * discards the whole device.
	 */
	private int numberOfOutlets;

	
	public String getIpmiVersion() {
		return ipmiVersion;
	}
	public void setIpmiVersion(String ipmiVersion) {
		this.ipmiVersion = ipmiVersion;
	}
	
	public int getLanChannelNumber() {
		return lanChannelNumber;
	}
	public void setLanChannelNumber(int lanChannelNumber) {
		this.lanChannelNumber = lanChannelNumber;
	}
	
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public int getNumberOfOutlets() {
		return numberOfOutlets;
	}
	public void setNumberOfOutlets(int numberOfOutlets) {
		this.numberOfOutlets = numberOfOutlets;
	}
	public String toString() {
		return "Dominion PX address: "+getAddress()+" ipmiVersion: "+getIpmiVersion()+" lanChannelNumber: "+getLanChannelNumber()+" name: "+getName()+
			" model: "+getModel()+" manufacturer: "+getManufacturer()+" numberOfOutlets: "+getNumberOfOutlets();
	}
}
