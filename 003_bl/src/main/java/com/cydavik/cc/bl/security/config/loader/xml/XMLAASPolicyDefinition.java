package com.cydavik.cc.bl.security.config.loader.xml;

import com.cydavik.cc.bl.security.config.loader.AASPolicyDefinition;

import java.util.Collection;

/**
 * Named policy as read from the XML; its modules are reached through the authentication element.
 */
public class XMLAASPolicyDefinition implements AASPolicyDefinition {

    /**
     * SVUID.
     */
    private static final long serialVersionUID = 4049359703740266807L;

    /**
     * Policy name.
     */
    protected String name;
    /**
     * Authentication definition.
     */
    protected XMLAASAuthenticationDefinition auth;

    /**
     * @see AASPolicyDefinition#getName()
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return Returns the auth.
     */
    public XMLAASAuthenticationDefinition getAuthentication() {
        return this.auth;
    }

    /**
     * @param auth The auth to set.
     */
    public void setAuthentication(final XMLAASAuthenticationDefinition auth) {
        this.auth = auth;
    }

    /**
     * @see AASPolicyDefinition#getModules()
     */
    public Collection getModules() {
        // Returns null, not an empty collection, when the policy has no authentication element, so
        // callers must check for null.
        if (this.auth != null) {
            return this.auth.getModules();
        }

        return null;
    }
}
