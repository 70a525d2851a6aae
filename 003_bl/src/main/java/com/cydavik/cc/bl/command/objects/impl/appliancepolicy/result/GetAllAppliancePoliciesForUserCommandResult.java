package com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;

/**
 * 
 * This result holds the appliance policies of the user
 *
 */

public class GetAllAppliancePoliciesForUserCommandResult extends AbstractCommandResult
{
    /**
     * Records the user the policies belong to; it is not checked against the collection.
     */
    protected UserPK userPK;
    
    /**
     * Raw Collection, stored without copying; it may be null and can be replaced through its
     * setter.
     */
    protected Collection appliancePolices;

    /**
     * Fixed so serialized results stay compatible with peers that hold the same class.
     */
    private static final long serialVersionUID = 1488597666769433095L;

    /**
     * @param userPK This Command result takes user primary key as a parameter
     * @param appliancePolices the appliance policies of the user
     */
    public GetAllAppliancePoliciesForUserCommandResult(UserPK userPK, Collection appliancePolices)
    {
        super();
        this.userPK = userPK;
        this.appliancePolices = appliancePolices;
    }

    /**
     * @return appliancePolices
     */
    public Collection getAppliancePolices()
    {
        return appliancePolices;
    }

    /**
     * @return userPK
     */
    public UserPK getUserPK()
    {
        return userPK;
    }

    /**
     * The setters let the result be changed after it is built, so it is not immutable.
     */
    public void setAppliancePolices(Collection appliancePolices)
    {
        this.appliancePolices = appliancePolices;
    }

    public void setUserPK(UserPK userPK)
    {
        this.userPK = userPK;
    }
    
    
    
}
