/*
 * Command naming one user to remove from a RILOKVMInterface. It holds only the interface and the
 * user name, set through the constructor or the setters, and performs no action itself. Both
 * fields are protected, so subclasses can use them directly.
 */
package com.cydavik.cc.bl.command.objects.impl.config.rilo;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;

/**
 * Delete a RILO user
 * 
 */
public class DeleteRiloUserCommand extends AbstractCommand {

    protected RILOKVMInterface intface;
    protected String userToDelete;

    public DeleteRiloUserCommand(RILOKVMInterface intface, String userToDelete) {
        this.intface = intface;
        this.userToDelete = userToDelete;
    }

    public RILOKVMInterface getInterface() {
        return intface;
    }

    public void setInterface(RILOKVMInterface intface) {
        this.intface = intface;
    }

    public String getUserToDelete() {
        return userToDelete;
    }

    public void setUserToDelete(String userToDelete) {
        this.userToDelete = userToDelete;
    }
}
