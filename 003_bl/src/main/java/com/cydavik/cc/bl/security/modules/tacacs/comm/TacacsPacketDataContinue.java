/*
 * Serializes a client continue body: two length fields, a flags octet, then the user message and
 * data strings.
 */
package com.cydavik.cc.bl.security.modules.tacacs.comm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TacacsPacketDataContinue extends TacacsOutputPacketData implements AuthenticationConstants {

    private byte flags;

    private String userMessage;
    private String data;
    
    public TacacsPacketDataContinue(){
        userMessage = "";
        data        = "";
    }
    
    /**
     * writeShort keeps the low 16 bits of each length, and writeBytes writes one octet per char,
     * keeping only its low eight bits, so each length matches its string's octets. With both
     * strings empty the result is just the five fixed octets. A 3-char message and 2-char data
     * give 10 octets.
     */
    public byte [] getOutputPacketData() throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        DataOutputStream out = new DataOutputStream(result);
        
        // write user message length
        out.writeShort( userMessage.length());

        // write data length
        out.writeShort( data.length());
        
        // flags
        out.writeByte( flags);
        
        // user message string
        out.writeBytes( userMessage );
        
        // data string
        out.writeBytes( data );

        //close stream
        out.close();
        
        // return byte array
        return result.toByteArray();
    }

    public void setUserMessage (String userMessage) {
        this.userMessage = userMessage;
    }

    public void setData (String data) {
        this.data = data;
    }

}
