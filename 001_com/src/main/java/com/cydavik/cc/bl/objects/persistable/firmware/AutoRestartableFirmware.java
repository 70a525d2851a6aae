package com.cydavik.cc.bl.objects.persistable.firmware;

/**
 * A firmware after whose upgrade the appliance restarts by itself.
 */
public class AutoRestartableFirmware extends Firmware {

	/**
	 * Adds no state; only the type differs from Firmware.
	 */
	private static final long serialVersionUID = 961677919117917610L;
}
