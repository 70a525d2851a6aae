/*
 * A command that carries only its owner's username, which the UserOwned getter and setter read and
 * write through the single name field.
 */
package com.cydavik.cc.bl.command.objects.impl.config.inactivity;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.security.objects.UserOwned;

public class GetInactivitySettingsCommand extends AbstractCommand implements UserOwned {

    private static final long serialVersionUID = 5255246827858611908L;

    /**
     * This field starts as null, so getOwnerUsername returns null until setOwnerUsername has been
     * called.
     */
    private String name;
    
    public GetInactivitySettingsCommand() {
        super();
    }
    
    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.security.objects.UserOwned#getOwnerUsername()
     */
    @Override
    public String getOwnerUsername() {
        return name;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.security.objects.UserOwned#setOwnerUsername(java.lang.String)
     */
    @Override
    public void setOwnerUsername(String owner) {
        this.name = owner;
    }

}
