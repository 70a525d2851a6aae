/*
 * Holds one NOC address string, filled through the setter after default construction; it stays
 * null until setNocIP is called.
 */
package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class TestNOCEventsCommand extends AbstractCommand {

    private String nocIP;

    private static final long serialVersionUID = 4188813248329922100L;

    public String getNocIP() {
        return nocIP;
    }

    public void setNocIP(String nocIP) {
        this.nocIP = nocIP;
    }

}
