/*
 * Parses a server reply body. It first checks that the buffer covers the fixed fields, then reads
 * status, flags and the two unsigned 16-bit lengths. It checks those lengths against the buffer
 * before reading the message and data strings. Results stay in fields that the getters read after
 * setInputPacketData returns. Failures surface as IOException with a logged warning, and the start
 * and end of each parse are logged at debug level.
 */
package com.cydavik.cc.bl.security.modules.tacacs.comm;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TacacsPacketDataReply extends TacacsInputPacketData implements
        AuthenticationConstants {

    private Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    
    /**
     * Status and flags are overwritten before the length check, so a rejected body still leaves
     * them updated.
     */
    private byte status;            /* one of TAC_AUTHEN_STATUS_* values */
    private byte flags;

    /**
     * Both are read as unsigned shorts, so each is 0 to 65535 and their sum with the fixed size
     * cannot overflow an int.
     */
    private int serverMessageLength;
    private int dataLength;

    private String serverMessage;   /* message from the server */
    private String data;            /* data from the server */
    
    /**
     * Strings default to empty, so the getters never return null before a parse or when a length
     * is zero.
     */
    public TacacsPacketDataReply(){
        serverMessage   = "";
        data            = "";
    }

    @Override
    public void setInputPacketData(byte[] packetData) throws IOException {
        
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsPacketDataReply.LOG_SET_INPUT_PACKET_DATA_BEGIN"));
        }
        
        try {
            
            // Rejects null or anything shorter than the six fixed octets before any read, so the
            // readByte and readUnsignedShort calls below cannot run past the end.
            if (packetData == null || packetData.length < TAC_AUTHEN_REPLY_FIXED_FIELDS_SIZE){
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsPacketDataReply.LOG_SET_INPUT_PACKET_DATA_WRONG_DATA_PACKET_SIZE"));
                }
                
                throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsPacketDataReply.EXCEPTION_WRONG_DATA_PACKET_SIZE"));
            }
            
            DataInputStream in = new DataInputStream( new ByteArrayInputStream( packetData ));
            
            // read status
            status = in.readByte();
            
            // read flags
            flags = in.readByte();
            
            // read serverMessageLength
            serverMessageLength = in.readUnsignedShort();
            
            // read dataLength
            dataLength = in.readUnsignedShort();

            // check packet size
            if ( TAC_AUTHEN_REPLY_FIXED_FIELDS_SIZE + serverMessageLength + dataLength > packetData.length ){
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsPacketDataReply.LOG_SET_INPUT_PACKET_DATA_WRONG_PACKET_SIZE_CHECK_SHARED_KEYS"));
                }
                throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsPacketDataReply.EXCEPTION_WRONG_PACKET_SIZE_CHECK_YOUR_KEYS"));
            } else {
                // success, marshall strings
                if ( serverMessageLength > 0 ) {
                  // The size check guarantees enough bytes here, so readFully cannot hit the end,
                  // and any octets beyond the two strings are ignored. A 10-octet body with
                  // lengths 3 and 1 passes (6+3+1=10), while lengths 3 and 2 need 11 octets and
                  // throw.
                  byte[] messBytes = new byte[ serverMessageLength ];
                  in.readFully( messBytes );

                  // Decoded with the platform default charset.
                  serverMessage = new String( messBytes );
                }

                // A zero length skips the read and keeps whatever the field already holds: an
                // empty string on a fresh object, or the previous parse's value on a reused one.
                if ( dataLength > 0 ) {
                  byte[] dataBytes = new byte[dataLength];
                  in.readFully( dataBytes );

                  data = new String(dataBytes);
                }
            }
        }finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsPacketDataReply.LOG_SET_INPUT_PACKET_DATA_END"));
            }
        }
    }

    /**
     * @return the status
     */
    public byte getStatus() {
        return status;
    }

    /**
     * @return the flags
     */
    public byte getFlags() {
        return flags;
    }

    /**
     * @return the serverMessage
     */
    public String getServerMessage() {
        return serverMessage;
    }

    /**
     * @return the data
     */
    public String getData() {
        return data;
    }
}
