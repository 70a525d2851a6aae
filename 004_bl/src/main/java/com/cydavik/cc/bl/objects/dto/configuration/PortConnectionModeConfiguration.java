/*
 * Pairs a collection of rules with a connection mode string and an optional start and end port for
 * an RDP proxy range, all exposed through getters and setters without any checks.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.Collection;

public class PortConnectionModeConfiguration extends DTOObject {
    /**
     * Raw collection held by reference; the constructor and setRules store the caller's object, so
     * changes made through either side show in the other.
     */
    private Collection rules;
    private String connectionMode;
    private String msRdpProxyStartPort;
    private String msRdpProxyEndPort;
	private static final long serialVersionUID = -417744130290118151L;

    public PortConnectionModeConfiguration() {
        super();
    }
    
    /**
     * Leaves both proxy ports null, so they must be set separately; port values are strings and
     * nothing checks that start lies below end.
     */
    public PortConnectionModeConfiguration(final Collection rules, final String connectionMode) {
        super();
        this.rules = rules;
        this.connectionMode = connectionMode;
    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public Collection getRules() {
        return rules;
    }

    public void setConnectionMode(final String connectionMode) {
        this.connectionMode = connectionMode;
    }

    public void setRules(final Collection rules) {
        this.rules = rules;
    }    

    public String getMsRdpProxyStartPort() {
        return this.msRdpProxyStartPort;
    }

    public void setMsRdpProxyStartPort(String msRdpProxyStartPort) {
        this.msRdpProxyStartPort = msRdpProxyStartPort;
    }

    public String getMsRdpProxyEndPort() {
        return this.msRdpProxyEndPort;
    }

    public void setMsRdpProxyEndPort(String msRdpProxyEndPort) {
        this.msRdpProxyEndPort = msRdpProxyEndPort;
    }
}
