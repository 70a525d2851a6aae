/*
 * Serializable holder for an untyped collection of module definitions;
 * XMLAASPolicyDefinition.getModules returns it, and setModules stores the given collection
 * reference as it is.
 */
package com.cydavik.cc.bl.security.config.loader.xml;

import java.io.Serializable;
import java.util.Collection;

public class XMLAASAuthenticationDefinition implements Serializable {

    private static final long serialVersionUID = 3256441421530937654L;
    protected Collection modules;

    /**
     * @return Returns the modules.
     */
    public Collection getModules()
    {
        return modules;
    }

    /**
     * @param modules The modules to set.
     */
    public void setModules(final Collection modules)
    {
        this.modules = modules;
    }
}
