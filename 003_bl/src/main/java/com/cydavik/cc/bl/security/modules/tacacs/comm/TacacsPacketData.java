/*
 * Empty common supertype that lets a packet hold either an input or an output body.
 */
package com.cydavik.cc.bl.security.modules.tacacs.comm;

public abstract class TacacsPacketData  {
    
}
