package com.cydavik.cc.bl.net.server.monitor.event;

/**
 * Exception class thrown by <code>ApplianceEventPacketTracer</code> 
 * when serial number for appliance does not match saved serial number
 *
 *
 */
public class UDPPacketMismatchException extends Exception {
	private static final long serialVersionUID = 3689629198863839544L;
	
	/**
	 * Last accepted serial for the appliance when the mismatch was detected.
	 */
	private int storedSerial;
	/**
	 * Serial of the rejected handler; larger than storedSerial means events were skipped.
	 */
	private int latestSerial;
	
	public UDPPacketMismatchException(int storedSerial, int latestSerial) {
		this.storedSerial = storedSerial;
		this.latestSerial = latestSerial;
	}
	
	public int getLatestSerial() {
		return latestSerial;
	}
	
	public int getStoredSerial() {
		return storedSerial;
	}
	
	@Override
	public String toString() {
		return "UDPPacketMismatchException storedSerial: " + storedSerial + " latestSerial: " + latestSerial;
	}	
}
