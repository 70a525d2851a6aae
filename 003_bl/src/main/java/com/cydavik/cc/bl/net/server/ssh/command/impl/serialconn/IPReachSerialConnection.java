package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Serial connection to an IP-Reach device; behaves like RDMDeviceSerialConnection.
 */
public class IPReachSerialConnection extends RDMDeviceSerialConnection {

    /**
     * All parameters and streams are handled by RDMDeviceSerialConnection.
     */
    IPReachSerialConnection(final Map params, final InputStream in, final OutputStream out) {
        super(params, in, out);
    }
}
