/*
 * Base for bodies filled by parsing bytes received from the server.
 */
package com.cydavik.cc.bl.security.modules.tacacs.comm;

import java.io.IOException;

public abstract class TacacsInputPacketData extends TacacsPacketData {
    
    public abstract void setInputPacketData(byte[] packetData) throws IOException;

}
