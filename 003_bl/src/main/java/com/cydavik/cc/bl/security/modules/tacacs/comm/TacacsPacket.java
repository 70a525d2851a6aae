/*
 * Pairs one header with one body, either given together to the constructor or set later. Both may
 * be null until set.
 */
package com.cydavik.cc.bl.security.modules.tacacs.comm;

public class TacacsPacket{

    private TacacsPacketHeader header;
    private TacacsPacketData data;
    
    /**
     * Leaves header and data null, so they must be set before use.
     */
    public TacacsPacket(){
        
    }

    public TacacsPacket( TacacsPacketHeader header, TacacsPacketData data ){
        this.header = header;
        this.data = data;
    }
    public TacacsPacketHeader getHeader() {
        return header;
    }
    public void setHeader( TacacsPacketHeader header ) {
        this.header = header;
    }
    public TacacsPacketData getData() {
        return data;
    }
    public void setData( TacacsPacketData data ) {
        this.data = data;
    }
    
}
