/*
 * Wraps a login ID as a command and makes its username the command's owner. Reading or setting the
 * owner goes straight to the CCLoginID held in the id field.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.security.objects.UserOwned;
import com.cydavik.cc.bl.user.objects.CCLoginID;

public class GetAllLoggedUserInfosCommand extends AbstractCommand implements UserOwned {

    protected CCLoginID id;

    public GetAllLoggedUserInfosCommand (CCLoginID id) {
        this.id = id;
    }

    public CCLoginID getLoginID() {
        return this.id;
    }

    private static final long serialVersionUID = -6488751727545699487L;

    @Override
    public String getOwnerUsername() {
        return id.getUsername();
    }

    @Override
    public void setOwnerUsername(String owner) {
        // The login object passed to the constructor is changed in place rather than replaced, so
        // the caller's CCLoginID also sees the new username. The id must therefore be non-null
        // here.
        this.id.setUsername(owner);
    }
}
