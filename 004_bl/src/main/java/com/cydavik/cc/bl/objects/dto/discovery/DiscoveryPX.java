package com.cydavik.cc.bl.objects.dto.discovery;

/**
 * A PX power strip found by discovery, with its number of outlets.
 */
public class DiscoveryPX extends DiscoveryAppliance {

	private static final long serialVersionUID = 134337812199791182L;

	/**
	 * Zero until set. The setter accepts any int, negative values included.
	 */
	private int numberOfOutlets;

	public int getNumberOfOutlets() {
		return this.numberOfOutlets;
	}

	public void setNumberOfOutlets(int numberOfOutlets) {
		this.numberOfOutlets = numberOfOutlets;
	}
}
