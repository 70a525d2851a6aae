/*
 * Reads and sets the power state of nodes behind a PowerIQ appliance through a PowerIQAction. Both
 * operations retry once when the failure message mentions SSLException. They download the
 * certificate, build a fresh action and repeat the call, and a second failure propagates.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.actions.PowerIQAction;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RemoteProxyAppliancePK;

public class PowerIQPlugin extends RemoteProxyManagementPlugin {
	
	/**
	 * Each call returns a new action; the retries below build a new one after the certificate
	 * download.
	 */
	public PowerIQAction createAction(PowerIQ appliance) throws ApplianceManagerException{
		return new PowerIQAction(appliance);
	}

	@Override
	public int getPowerStatus(Appliance appliance, String appNodeKey)
			throws ApplianceManagerException {
		PowerIQAction piqAction = createAction((PowerIQ)appliance);
		int status = 3;
		try {
			status = piqAction.getRemoteInterfacePowerState(appNodeKey);
		}
		catch (ApplianceManagerException ex) {
			// The match is on the message text; an exception with a null message or any other
			// message is rethrown unchanged.
			if (ex.getMessage() != null && ex.getMessage().indexOf("SSLException") >= 0) {
				// The certificate is stored only for a PowerIQ met for the first time; a changed
				// certificate of a known PowerIQ is not stored, so the retry fails again.
				piqAction.downloadCertificate();
				piqAction = createAction((PowerIQ) appliance);
				// Any exception here propagates; there is no further retry.
				status = piqAction.getRemoteInterfacePowerState(appNodeKey);
			}
			else {
				// do not handle other exceptions
				throw ex;
			}
		}
		return status;
	}

	@Override
	public void setPower(Appliance appliance, String appNodeKey,
			PowerControlOperation operation) throws ApplianceManagerException {
		PowerIQAction piqAction = createAction((PowerIQ)appliance);
		try {
			piqAction.setRemoteInterfacePowerState(appNodeKey, operation);
		}
		catch (ApplianceManagerException ex) {
			if (ex.getMessage() != null && ex.getMessage().indexOf("SSLException") >= 0) {
				piqAction.downloadCertificate();
				piqAction = createAction((PowerIQ) appliance);
				// As in getPowerStatus, a failure on this second attempt is not caught.
				piqAction.setRemoteInterfacePowerState(appNodeKey, operation);
			}
			else {
				// do not handle other exceptions
				throw ex;
			}
		}
	}
	
	@Override
	protected RemoteProxyAppliancePK createAppliancePK(Integer applianceId) {
		// Appliance keys for this plugin are PowerIQPK instances built from the given id.
		return new PowerIQPK(applianceId);
	}
}
