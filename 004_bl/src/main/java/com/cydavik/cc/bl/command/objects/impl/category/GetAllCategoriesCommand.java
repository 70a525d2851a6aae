/*
 * Asks for categories, with two boxed Boolean flags choosing appliance and node categories, and
 * gets paging from its base class. Its owner methods discard the given name and report no owner.
 */
package com.cydavik.cc.bl.command.objects.impl.category;

import com.cydavik.cc.bl.command.objects.AbstractPagedCommand;
import com.cydavik.cc.bl.security.objects.UserOwned;

/**
 * Retrieve all categories that are used in devices and ports
 * 
 */
public class GetAllCategoriesCommand extends AbstractPagedCommand implements UserOwned {

    /*
     * if true fetch appliance categories.
     */
    protected Boolean isApplianceCategory;
    /*
     * if true fetch node categories.
     */
    protected Boolean isNodeCategory;
    private static final long serialVersionUID = -8499520800528829429L;

    /**
     * Both flags are boxed Booleans and may be null, which readers must tell apart from false;
     * unboxing a null flag throws NullPointerException.
     */
    public GetAllCategoriesCommand(Boolean isApplianceCategory, Boolean isNodeCategory) {
        this.isApplianceCategory = isApplianceCategory;
        this.isNodeCategory = isNodeCategory; 
    }
    
    public Boolean getIsApplianceCategory() {
        return isApplianceCategory;
    }

    public Boolean getIsNodeCategory() {
        return isNodeCategory;
    }

    @Override
    public void setOwnerUsername(final String owner) {
    }

    /**
     * Returns null in every case, matching setOwnerUsername, which discards its argument.
     */
    public String getOwnerUsername() {
        return null;
    }
}
