/*
 * Bundles an SNMP trap configuration, untyped collections of traps, hosts and optional SNMPv3
 * hosts, and a daemon switch into one command; it only holds these references and checks none of
 * them.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;

import java.util.Collection;

public class UpdateSNMPNotificationCommand extends AbstractCommand {

	private static final long serialVersionUID = 3618417124922504752L;
	SNMPTrapConfiguration config;
    Collection traps;
    Collection hosts;
    Boolean daemonEnabled;
    Collection v3Hosts;


    /**
     * v3Hosts stays null with this constructor.
     */
    public UpdateSNMPNotificationCommand(SNMPTrapConfiguration config, Collection traps, Collection hosts, Boolean daemonEnabled) {
        this.config = config;
        this.traps = traps;
        this.hosts = hosts;
        this.daemonEnabled = daemonEnabled;
    }

    /**
     * v3Hosts comes before daemonEnabled in this parameter list, unlike the shorter constructor;
     * the four shared values are set by delegation.
     */
    public UpdateSNMPNotificationCommand(SNMPTrapConfiguration config, Collection traps, Collection hosts, Collection v3Hosts, Boolean daemonEnabled) {
        this(config, traps, hosts, daemonEnabled);
        this.v3Hosts = v3Hosts;
    }

    public SNMPTrapConfiguration getConfig() {
        return config;
    }

    public Collection getHosts() {
        return hosts;
    }

    public Collection getTraps() {
        return traps;
    }

    public Boolean getDaemonEnabled() {
        return daemonEnabled;
    }

    public Collection getV3Hosts() {
        return v3Hosts;
    }

}
