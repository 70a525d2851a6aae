/*
 * Carries a user's primary key, a collection of custom views and a flag choosing appliance views,
 * and exposes the owner's name through the UserOwned accessors.
 */
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

import java.util.Collection;

public class SetAllCustomViewsCommand extends AbstractCommand implements UserOwned{
    private UserPK userPK;

    /**
     * Raw collection stored by reference without copying, so later changes made by the caller show
     * through getCustomViews.
     */
    private Collection customViews;

    private boolean isApplianceViews;

    private static final long serialVersionUID = 306668411875173420L;

    public SetAllCustomViewsCommand(UserPK userPK, Collection customViews, boolean isApplianceViews) {
        super();
        this.userPK = userPK;
        this.customViews = customViews;
        this.isApplianceViews = isApplianceViews;
    }

    /**
     * Return the username
     */
    public String getOwnerUsername() {
        // Returns null when no key is set instead of failing on the missing key.
        return this.userPK == null ? null :  this.userPK.getUid();
    }

    /**
     * Set the username
     */
    public void setOwnerUsername(String owner) {
        // Replaces the stored key with one built from the given name, so getUserPK and
        // getOwnerUsername both reflect the new owner afterwards.
        this.userPK = new UserPK(owner);
    }

    /**
     * Get the user PK
     */
    public UserPK getUserPK() {
        return userPK;
    }



    public Collection getCustomViews() {
        return customViews;
    }

    public void setCustomViews(Collection customViews) {
        this.customViews = customViews;
    }

    public boolean getIsApplianceViews() {
        return isApplianceViews;
    }

    public void setIsApplianceViews(boolean isApplianceViews) {
        this.isApplianceViews = isApplianceViews;
    }




}
