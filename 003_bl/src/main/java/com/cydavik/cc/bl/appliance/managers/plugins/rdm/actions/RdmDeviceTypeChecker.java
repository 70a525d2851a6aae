/*
 * Exposes one shared checker that runs the discovery manager's verification of a device response
 * against an appliance, and reports any failure as a TypeCheckException.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions;

import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoDeviceResponse;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.util.BeanHelper;

public class RdmDeviceTypeChecker {
	/**
	 * Created eagerly when the class loads, and the private constructor keeps this the only
	 * instance.
	 */
	private static RdmDeviceTypeChecker checker = new RdmDeviceTypeChecker();
	
	private RdmDeviceTypeChecker() {}
	
	public static RdmDeviceTypeChecker getInstance() {
		return checker;
	}
	
	/**
	 * Verifies the device response through the discovery manager.
	 * @throws TypeCheckException if the verification fails
	 */
	public void verifyResponse(CSCInfoDeviceResponse resp, Appliance appliance) throws TypeCheckException {
		try {
			BeanHelper.getDiscoveryManager().verifyResponse(resp, appliance);
		} catch (Exception e) {
			// Only the message is carried over, so the original exception and its stack trace are
			// not attached.
			throw new TypeCheckException(e.getMessage());
		}
	}
}
