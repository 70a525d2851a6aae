/*
 * Records whether an appliance's security profile requires TLS when an RDM event reports a change
 * to it. processEvent walks the event response down to the profile data and stores the result
 * through ApplianceManager for this handler's appliance. An update naming an unknown appliance
 * resets that device's event serial number, and other manager failures are only logged.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventSecurityProfileDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventSecurityProfileResponse;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.log.MonitorLog;

public class SystemSecurityProfileChangedEventHandler extends AbstractApplianceEventHandler {
    private static final String HANDLER = "45 - System Security Profile Changed Event Handler";

    @Override
    protected boolean processEvent() {
        // Stays false unless an enabled profile is found, so a missing response, data object or
        // profile, or a disabled profile, is stored as not requiring TLS.
        boolean requiresTLS = false;

        RDMEventResponse eventResponse = (RDMEventResponse) getEventData().getResponse();
        if (eventResponse != null) {
            RDMEventDataResponse eventDataResponse = eventResponse.getData();
            if (eventDataResponse != null) {
                RDMEventSecurityProfileResponse securityProfileResponse = eventDataResponse.getSecurityProfile();
                if (securityProfileResponse != null && securityProfileResponse.isEnabled()) {
                    RDMEventSecurityProfileDataResponse securityProfileDataResponse = securityProfileResponse.getProfileData();
                    requiresTLS = securityProfileDataResponse.isTlsRequired();
                }
            }
        }

        AppliancePK appliancePK = this.getAppliancePk();
        ApplianceManager applianceManager = this.getApplianceManager();

        try {
            applianceManager.updateApplianceSecurityProfile(appliancePK, requiresTLS);
        } catch (ApplianceNotFoundException anfe) {
            // No stored appliance matched the key, so the sender's host address is taken from the
            // raw event packet instead.
            log.debug(MonitorLog.ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE, new Object[] {
                getEventData().getPacket().getAddress().getHostAddress() });
            // reset serial no
            resetEventSerialNumberForDevice(appliancePK);
        } catch(ApplianceManagerException ame) {
            log.debug(ame);
        }
        System.out.println("SystemSecurityProfileChangedEventHandler :: processEvent :: "
                + "device successfully updated. RequiresTLS: " + requiresTLS);

        // Returns true even when the update failed, since both manager failures are caught above.
        return true;
    }

	public boolean shouldResetSerialNo() {
        return false;
    }

	public boolean shouldCheckSerialNo() {
        return true;
    }

	public boolean shouldNotify() {
        return true;
    }
}
