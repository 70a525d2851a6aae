/*
 * Requests the web-service clients of one user, whose uid serves as the owner name.
 */
package com.cydavik.cc.bl.command.objects.impl.ws;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

/**
 * Command to get the list of web services clients
 *
 */
public class GetWebServicesClientsCommand extends AbstractCommand implements UserOwned {

    private static final long serialVersionUID = 0L;
    
    private UserPK userPK;

    public GetWebServicesClientsCommand(UserPK userPK){
        this.userPK = userPK;
    }

    @Override
    public String getOwnerUsername() {
        // A command built with a null key reports no owner instead of throwing.
        return userPK == null ? null : userPK.getUid();
    }
    
    @Override
    public void setOwnerUsername(String owner) {
        // This replaces the key with a new UserPK built from the owner, so getUserPK then returns
        // that new object.
        this.userPK = new UserPK(owner);
    }

    public UserPK getUserPK() {
        return this.userPK;
    }
}
