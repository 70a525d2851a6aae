/*
 * Command naming one user to remove from an IntegrityILO2KVMInterface. It only holds the interface
 * and the user name, set through the constructor or the setters, and nothing here acts on them.
 * Both fields are protected, so subclasses can read them directly.
 */
package com.cydavik.cc.bl.command.objects.impl.config.rilo;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2KVMInterface;

/**
 * Delete a SSH user for ilo2
 * 
 */
public class DeleteILO2UserSSHCommand extends AbstractCommand {
    protected IntegrityILO2KVMInterface intface;
    protected String userToDelete;

    public DeleteILO2UserSSHCommand(IntegrityILO2KVMInterface intface, String userToDelete) {
        this.intface = intface;
        this.userToDelete = userToDelete;
    }

    public IntegrityILO2KVMInterface getInterface() {
        return intface;
    }

    public void setInterface(IntegrityILO2KVMInterface intface) {
        this.intface = intface;
    }

    public String getUserToDelete() {
        return userToDelete;
    }

    public void setUserToDelete(String userToDelete) {
        this.userToDelete = userToDelete;
    }
}
