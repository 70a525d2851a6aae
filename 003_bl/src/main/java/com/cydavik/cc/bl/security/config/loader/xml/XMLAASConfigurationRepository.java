/*
 * Holds the policy definitions supplied from outside and finds one by name. Each lookup,
 * synchronized on the map, rebuilds a name-to-policy index from the current collection, so
 * setPolicyDefinitions must be called before getPolicyDefinition.
 */
package com.cydavik.cc.bl.security.config.loader.xml;

import com.cydavik.cc.bl.security.config.loader.AASConfigurationRepository;
import com.cydavik.cc.bl.security.config.loader.AASPolicyDefinition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class XMLAASConfigurationRepository implements AASConfigurationRepository {

    /**
     * Collection of com.cydavik.cc.bl.security.config.loader.xml.XMLAASPolicyDefinitions
     */
    protected Collection policies;
    protected HashMap policiesAsHashMap = new HashMap();

    /**
     * @see AASConfigurationRepository#getPolicyDefinitions()
     */
    public Collection getPolicyDefinitions() {
        return this.policies;
    }

    /**
     * @param policies The policies to set.
     */
    public void setPolicyDefinitions(final Collection policies) {
        this.policies = policies;
    }

    public AASPolicyDefinition getPolicyDefinition(final String policyName) {
        synchronized (policiesAsHashMap) {
            final Iterator i = policies.iterator();
            while (i.hasNext()) {
                // Every element must be an XMLAASPolicyDefinition, or the cast throws
                // ClassCastException.
                final XMLAASPolicyDefinition policy = (XMLAASPolicyDefinition) i.next();
                // A later policy with the same name replaces an earlier one, so the last duplicate
                // wins.
                policiesAsHashMap.put(policy.getName(), policy);
            }

            // Gives null when no indexed policy carries that name.
            return (AASPolicyDefinition) policiesAsHashMap.get(policyName);
        }
    }

}
