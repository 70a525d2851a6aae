/*
 * Enables a disconnect item for any user holding the close-connection command permission; other
 * users get it only when the connection register says they made the selected port's connection.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.command.objects.impl.connection.CloseConnectionCommand;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

public class PortDisconnectSpecialStrategy extends PortMenuStrategy {

    public PortDisconnectSpecialStrategy(CCContext ctx) {
        super(ctx);
    }

    /** Strategy method */
    public boolean shouldEnable() {
        if(ctx.getAccess().hasPermission(CloseConnectionCommand.class.getName())) {
            return true;
        }

        PortPK portPk = getSelectedPortPK();
        return ctx.getConnectionRegister().isPortConnectionMadeByThisUser(portPk);
    }
    
}
