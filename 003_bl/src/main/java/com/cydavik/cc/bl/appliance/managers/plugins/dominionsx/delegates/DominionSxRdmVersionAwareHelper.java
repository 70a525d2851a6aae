/*
 * Declares the operations that a version-specific helper supplies to DominionSx RDM code: reading
 * and switching power on a power-strip port, finding the auto-detect application key for a port,
 * opening an RDM session, building port connection parameters from an open session, reporting a
 * connection port and passing on appliance status changes.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.delegates;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.PortConnectionParams;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;

import java.io.IOException;

public interface DominionSxRdmVersionAwareHelper {

    /**
     * Given a power strip and one of its ports, returns that strip's status; failures surface as
     * ApplianceManagerException.
     */
    PowerStripStatus getPowerStripStatus(PowerStrip powerStrip, Port port) throws ApplianceManagerException ;
    
    void setPower(PowerStrip powerStrip, Port port, OutletPort outletPort, PowerControlOperation op) throws ApplianceManagerException;
    
    ApplicationPK getAutoDetectApplicationPK(Port port, String deviceType, String categoryName) throws ApplianceManagerException;
    
    /**
     * Opens a session for the port through the given RDM action; the returned response is what
     * getAppliancePortConnectionParams takes as its session argument.
     */
    RDMSessionOpenResponse createSession(Port port, RDMAction action) throws ApplianceManagerException, IOException;

    /**
     * Combines the port, an already opened session response, the connection URL, proxy choice and
     * CC connection ID into connection parameters.
     */
    PortConnectionParams getAppliancePortConnectionParams(Port port, RDMSessionOpenResponse sessionOpenResponse, 
            String connectionURL, String applicationName, boolean useProxyMode, 
            CCConnectionID ccConnectionID, String connectionMethod) throws ApplianceManagerException;
    
    Integer getConnectionPort();
    
    void applianceStatusChanged(final Appliance appliance, final String infoText, final String statusText) throws ApplianceManagerException;
}
