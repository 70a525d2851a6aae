/*
 * Command that carries port-forwarding entries, each pairing an application tag with a local port
 * and an external port. ForwardingEntry is a read-only holder, and CC_SSH and DIAGNOSTIC_CONSOLE
 * are its predefined tags. The entries are reachable only through getForwardingEntries.
 * getShellParams returns a new empty map on every call, so nothing from the entries goes into the
 * shell parameters.
 */
package com.cydavik.cc.bl.command.objects.impl.config;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;

import java.util.HashMap;
import java.util.Map;

public class SetPortForwardingCommand extends ShellCommand {
    private static final long serialVersionUID = 6619616236737378516L;

    public static class ForwardingEntry {
        public static final String CC_SSH = "CCSSH";
        public static final String DIAGNOSTIC_CONSOLE = "DIAGCON";
        
        private String application;
        private Integer localPort;
        private Integer externalPort;
        
        public ForwardingEntry(String application, Integer localPort,
                Integer externalPort) {
            super();
            this.application = application;
            this.localPort = localPort;
            this.externalPort = externalPort;
        }

        public String getApplication() {
            return application;
        }

        public Integer getExternalPort() {
            return externalPort;
        }

        public Integer getLocalPort() {
            return localPort;
        }
    }

    /**
     * Package-private and stored exactly as passed to the constructor, without copying the array.
     */
    ForwardingEntry[] forwardingEntries;

    public SetPortForwardingCommand(ForwardingEntry[] forwardingEntries) {
        super();
        this.forwardingEntries = forwardingEntries;
    }

    public ForwardingEntry[] getForwardingEntries() {
        return forwardingEntries;
    }

    @Override
    public Map getShellParams() {
        return new HashMap();
    }
}
