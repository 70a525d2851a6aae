/*
 * Drives a node's power through IPMI. Each operation resolves the power interface, casts it to the
 * IPMI kind, fetches the tool wrapper from BeanHelper and asks it for the status or to apply one
 * PowerControlOperation. When built from a key, the base class loads the interface on first use
 * with the context stored by init, then reuses it. Any failure, including a wrong interface type,
 * reaches the caller as a NodeManagerException.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.ipmi.objects.IpmiToolWrapper;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 *
 *  A wrapper for all IPMI power control capable interfaces. 
 *  Through this class, Service Layer will be able to communicate
 *  with the IPMI capable device
 *
 *  Note: Not all IPMI function call will be supported in this interface.
 *
 */

public class IPMIPowerControlInterfaceHandler extends AbstractPowerInterfaceHandler {

	public IPMIPowerControlInterfaceHandler(
			final PowerControlInterface powerInterface) {
		super(powerInterface);
	}

	public IPMIPowerControlInterfaceHandler(
			final PowerControlInterfacePK powerInterfacePk) {
		super(powerInterfacePk);
	}

	@Override
	public boolean getPowerStatus() throws NodeManagerException {
		try {
			// Throws ClassCastException, caught below, if the configured interface is not an IPMI
			// one.
			IPMIPowerControlInterface ipmiInterface = (IPMIPowerControlInterface)getPowerInterface();
			IpmiToolWrapper ipmiToolWrapper = BeanHelper.getIpmiToolWrapper();

			return ipmiToolWrapper.getStatus(ipmiInterface);
		}
		catch(Exception e) {
			// Catching Exception also covers the unchecked wrapper that getPowerInterface throws
			// when the lookup fails, so callers only see the checked type.
			throw new NodeManagerException(e);
		}
	}

	@Override
	public void shutdown(final boolean graceful) throws NodeManagerException {
		try {
			IPMIPowerControlInterface ipmiInterface = (IPMIPowerControlInterface)getPowerInterface();
			IpmiToolWrapper ipmiToolWrapper = BeanHelper.getIpmiToolWrapper();
			// A graceful value of false maps to POWER_OFF, and true maps to POWER_GRACEFUL_OFF.
			if (!graceful)
				ipmiToolWrapper.setPower(ipmiInterface, PowerControlOperation.POWER_OFF);
			else
				ipmiToolWrapper.setPower(ipmiInterface, PowerControlOperation.POWER_GRACEFUL_OFF);

		}
		catch(Exception e) {
			throw new NodeManagerException(e);
		}
	}

	@Override
	public void startup() throws NodeManagerException {
		try {
			IPMIPowerControlInterface ipmiInterface = (IPMIPowerControlInterface)getPowerInterface();
			IpmiToolWrapper ipmiToolWrapper = BeanHelper.getIpmiToolWrapper();
			ipmiToolWrapper.setPower(ipmiInterface, PowerControlOperation.POWER_ON);

		}
		catch(Exception e) {
			throw new NodeManagerException(e);
		}
	}

	@Override
	public void powerCycle() throws NodeManagerException {
		try {
			IPMIPowerControlInterface ipmiInterface = (IPMIPowerControlInterface)getPowerInterface();
			IpmiToolWrapper ipmiToolWrapper = BeanHelper.getIpmiToolWrapper();
			// Issues the cycle as a single wrapper call rather than separate off and on steps.
			ipmiToolWrapper.setPower(ipmiInterface, PowerControlOperation.POWER_CYCLE);

		}
		catch(Exception e) {
			throw new NodeManagerException(e);
		}
	}

	@Override
	public void reset(final boolean graceful) throws NodeManagerException {
		// Not supported

	}

	@Override
	public void suspend() throws NodeManagerException {
		// Not supported

	}

}
