package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * This class requests the appliance policies of a user
 *
 */

public class GetAllAppliancePoliciesForUserCommand extends AbstractCommand
{
    
    /**
     * Not validated; it may be null or be replaced through setUserPK.
     */
    protected UserPK userPK;
    
    /**
     * Fixed so serialized commands stay compatible; change it only when the serialized form must
     * break.
     */
    private static final long serialVersionUID = -9002499002725766658L;

    /**
     * @param userPK This Command takes user primary key as parameter
     */
    public GetAllAppliancePoliciesForUserCommand(UserPK userPK)
    {
        super();
        this.userPK = userPK;
    }

    /**
     * @return the userPK
     */
    public UserPK getUserPK()
    {
        return userPK;
    }

    /**
     * @param userPK the userPK to set
     */
    public void setUserPK(UserPK userPK)
    {
        this.userPK = userPK;
    }

}
