/*
 * Wraps a CCCommunicationServerExporter behind the CCServerExportObject interface, passing port
 * lookup and service start, stop and availability checks straight to that exporter without holding
 * any state of its own.
 */
package com.cydavik.cc.bl.multiplexing;

import com.cydavik.cc.bl.net.server.CCServerExportObject;

import java.io.IOException;

public class CCCommunicationServerExportObject implements CCServerExportObject {
    private CCCommunicationServerExporter server;
    
    /**
     * Protected, so only this package or subclasses can create one; every method dereferences the
     * exporter, so a null one fails on first use.
     */
    protected CCCommunicationServerExportObject(CCCommunicationServerExporter server) {
        this.server = server;
    }
    
    
    public int[] getServerPort() {
        return server.getServerPorts();
    }


    public void startCommunicationServerService() throws IOException {
        server.startCommunicationServerService();
    }

    public void stopCommunicationServerService() {
        server.stopCommunicationServerService();
    }

    public boolean canCommunicationServerService() {
        return server.canCommunicationServerService();
    }
}
