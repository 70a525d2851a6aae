package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Map;

/**
 * CCConnectionAdapter is a default implementation of a interface
 * CCConnectionListener. Apart from refusing connections to locked appliances
 * in beforeConnectionCreate, the methods do nothing.
 */
public class CCConnectionAdapter implements CCConnectionListener {

    /**
     * Refuses the connection when the port's appliance is locked. Connections without a port pass
     * this check unconditionally, and subclasses that override this method lose the check unless
     * they call super.
     */
    public void beforeConnectionCreate(CCConnection connection) throws ConnectionManagerException {
        Port port = connection.getPort();
        
        if (port != null) {
            ApplianceOperationsRegister applianceManagerRegister =
                    ApplianceOperationsRegister.getInstance();
     
            boolean locked = applianceManagerRegister.isApplianceLocked(port.getAppliancePK());
            if (locked)
                throw new ConnectionManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));
        }
        
    }
    
    public void afterConnectionCreate(CCConnection connection) throws ConnectionManagerException {
    }

    public void beforeConnectionClose(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException {
    }

    public void afterConnectionClose(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException {
    }

    /**
     * This method does nothing in the default implementation.
     * Subclasses are responsible for overriding this method
     * to do something meaningful.
     */
    public void beforeConnectionOpen(CCConnection connection, Map connectionAttributes)
        throws ConnectionManagerException {

    }

    /**
     * This method does nothing in the default implementation.
     * subclasses are responsible for overriding this method
     * to do something meaningful.
     */
    public void afterConnectionOpen(CCConnection connection, Map connectionAttributes)
        throws ConnectionManagerException {

    }
}
