/*
 * Reports a Power IQ proxy power-control interface as up, down or unknown by asking
 * ApplianceManager for the power state identified by the interface's appliance key and external
 * key.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.util.BeanHelper;

import org.apache.log4j.Logger;

public class PIQChecker implements InterfaceChecker {
	
	protected Logger log = LoggerFactory.getLogger(this.getClass());
	
	private PIQProxyPowerControlInterface iface;

	public PIQChecker(PIQProxyPowerControlInterface iface) {
		this.iface= iface;
	}

	@Override
	public InterfaceStatus checkStatus() {
		// A missing appliance key yields UNKNOWN without any lookup; a non-null key must be a
		// PowerIQPK, since the cast below sits outside the try.
		AppliancePK pk = iface.getAppliancePK();
		if (pk == null)
			return InterfaceStatus.STATUS_UNKNOWN;
		PowerIQPK piqpk = (PowerIQPK) pk;

		try {
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			String extkey = iface.getExternalKey();
			log.info("PIQChecker.checkStatus(): Checking power status for PIQ device with id=" + piqpk.getId() + ", external key= " + iface.getExternalKey());
			int ret = applianceManager.getPowerStatus(null, piqpk, extkey);
			// power state: 0 = off, 1 = on, 3 = not available
			switch (ret) {
			case 1:
				return InterfaceStatus.STATUS_UP;
			case 0:
				return InterfaceStatus.STATUS_DOWN;
			case 3:
				return InterfaceStatus.STATUS_UNKNOWN;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return InterfaceStatus.STATUS_UNKNOWN;
	}

	@Override
	public InterfaceStatus getInitialStatus() {
		return InterfaceStatus.STATUS_UNKNOWN;
	}

}
