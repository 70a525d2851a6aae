/*
 * Enables a menu item for the selected port unless it is a secondary port, a primary with no
 * existing secondary, or a port with an out-of-band connection in the connection register. Port
 * key classes named by "excludeType" parameters skip that last check.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

import java.util.HashSet;
import java.util.Set;

public class PortConnectedEnableStrategy extends PortMenuStrategy {

    private static final String PAR_EXCLUDE_PORT_TYPES = "excludeType";
    /**
     * Holds the classes loaded from the configured names; a name that fails to load is only logged
     * at debug level and then ignored.
     */
    private Set excludePortTypes = new HashSet();

    public PortConnectedEnableStrategy(CCContext ctx) {
        super(ctx);
    }

    /** Strategy method */
    public void setParameter(String name, String value) {
        if(PAR_EXCLUDE_PORT_TYPES.equals(name)) {
            try {
            	excludePortTypes.add(getClass().getClassLoader().loadClass(value));
            }
            catch (ClassNotFoundException e) {
                ctx.getLog().debug(e);
            }
        }
    }
    
    public boolean shouldEnable() {
        PortPK portPk = getSelectedPortPK();

        // any secondary port will always be disabled
        if(isSecondaryPort(portPk)){
            return false;
        }
        
        // If secondary is not present the connect menu item will be disabled
        if(!isSecondaryPresentForPrimary(portPk)){
            return false;
        }
        
        // A null key or an excluded key class returns true before the register is consulted.
        if(portPk==null || excludePortTypes.contains(portPk.getClass())) {
            return true;
        }
        return !ctx.getConnectionRegister().hasPortOutOfBandConnection(portPk);
    }
}
