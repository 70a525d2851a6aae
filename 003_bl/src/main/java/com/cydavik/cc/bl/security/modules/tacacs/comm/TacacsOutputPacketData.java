/*
 * Base for bodies that serialize themselves into bytes to send.
 */
package com.cydavik.cc.bl.security.modules.tacacs.comm;

import java.io.IOException;

public abstract class TacacsOutputPacketData extends TacacsPacketData {

    public abstract byte[] getOutputPacketData() throws IOException;

}
