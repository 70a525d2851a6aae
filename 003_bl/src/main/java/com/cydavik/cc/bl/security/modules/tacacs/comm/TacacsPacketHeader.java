/*
 * Holds the 12-octet TACACS+ packet header and converts it to and from bytes. getPacketData writes
 * version, type, sequence number and flags, then the session id and body length as big-endian
 * 32-bit ints. setPacketData does the reverse for a received header. Fields are set one by one
 * before sending, or all at once by setPacketData after receiving. Only setPacketData fills flags
 * and derives the encryption value from its low bit.
 */
package com.cydavik.cc.bl.security.modules.tacacs.comm;

import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;

public class TacacsPacketHeader {

    /**
     * Four one-octet fields plus two four-octet ints: 1+1+1+1+4+4=12.
     */
    public static final int TAC_PLUS_HEADER_SIZE = 12;

    /**
     * Masks the high nibble, where the major version sits. The minor version occupies the low
     * nibble, as the OR in the combined version values shows.
     */
    public static final byte TAC_PLUS_MAJOR_VER_MASK = (byte) 0xf0; /*
                                                                     * major version
                                                                     */
    public static final byte TAC_PLUS_MAJOR_VER = (byte) 0xC0; /*
                                                                * major version
                                                                */
    public static final byte TAC_PLUS_MINOR_VER_0 = (byte) 0x0; /*
                                                                 * minor version
                                                                 */
    public static final byte TAC_PLUS_VER_0 = (byte) (TAC_PLUS_MAJOR_VER | TAC_PLUS_MINOR_VER_0);
    public static final byte TAC_PLUS_MINOR_VER_1 = (byte) 0x1; /*
                                                                 * minor version
                                                                 */
    public static final byte TAC_PLUS_VER_1 = (byte) (TAC_PLUS_MAJOR_VER | TAC_PLUS_MINOR_VER_1);

    /**
     * Same values as the packet types in AuthenticationConstants.
     */
    public static final byte TAC_PLUS_AUTHEN = (byte) 0x01; /* Packet type */
    public static final byte TAC_PLUS_AUTHOR = (byte) 0x02; /* Packet type */
    public static final byte TAC_PLUS_ACCT = (byte) 0x03; /* Packet type */

    /**
     * These are values for the derived encryption field, not octets sent on the wire. CLEAR also
     * serves as the flag bit tested in setPacketData.
     */
    public static final byte TAC_PLUS_ENCRYPTED = (byte) 0x00; /* packet encrypted */
    public static final byte TAC_PLUS_CLEAR = (byte) 0x01; /* packet is cleartext */

    private byte version;
    private byte type;
    private byte seqNo;
    /**
     * Not part of the serialized header, since getPacketData never writes it.
     */
    private byte encryption; // custom, we calculate encryption flag
    /**
     * No setter exists, so a header built with setters is written with flags zero.
     */
    private byte flags;
    private int sessionId; /* 4 octets in network byte order */
    /**
     * Stored signed, so a received top octet of 0x80 or more yields a negative value.
     */
    private int dataLength; /* 4 octets in network byte order */

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getEncryption() {
        return this.encryption;
    }

    public void setEncryption(byte encryption) {
        this.encryption = encryption;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(byte seqNo) {
        this.seqNo = seqNo;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] getPacketData() {
        byte[] result = new byte[TAC_PLUS_HEADER_SIZE];

        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) 0x00;
        }

        // version
        result[0] = version;

        // type
        result[1] = type;

        // seq_no
        result[2] = seqNo;

        // flags
        result[3] = flags;

        // int sessionId; 4 octets, network byte order, big endian
        result[4] = (byte) ((sessionId >>> 24) & 0xFF);
        // Shifting right by 24, 16, 8 and 0 puts the most significant octet first: 0x01020304
        // becomes 01 02 03 04.
        result[5] = (byte) ((sessionId >>> 16) & 0xFF);
        result[6] = (byte) ((sessionId >>> 8) & 0xFF);
        result[7] = (byte) ((sessionId >>> 0) & 0xFF);

        // int dataLength; 4 octets, network byte order, big endian
        result[8] = (byte) ((dataLength >>> 24) & 0xFF);
        result[9] = (byte) ((dataLength >>> 16) & 0xFF);
        result[10] = (byte) ((dataLength >>> 8) & 0xFF);
        result[11] = (byte) ((dataLength >>> 0) & 0xFF);

        return result;
    }

    /**
     * Masking each octet with 0xFF before shifting stops sign extension, so an octet like 0x80
     * adds 128 in its place instead of spreading ones across the int.
     */
    public void setPacketData(byte[] packetData) throws IOException {

        // Requires exactly twelve octets. A longer buffer that also holds the body is rejected, so
        // only the header slice may be passed.
        if (packetData == null || packetData.length != TAC_PLUS_HEADER_SIZE) {
            throw new IOException(
                            CommandCenterCoreMessages
                                            .getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsPacketHeader.EXCEPTION_INVALID_HEADER_PACKET_LENGTH"));
        }

        // version
        version = packetData[0];

        // type
        type = packetData[1];

        // seq_no
        seqNo = packetData[2];

        // flags
        flags = packetData[3];

        /* Encryption ? */
        if ((flags & TAC_PLUS_CLEAR) == TAC_PLUS_CLEAR) {
            // Only bit 0 of flags decides: flags 0x05 gives CLEAR and 0x04 gives ENCRYPTED.
            encryption = TAC_PLUS_CLEAR;
        } else {
            encryption = TAC_PLUS_ENCRYPTED;
        }

        // sessionId, bytes taken as unsigned
        sessionId = ((packetData[4] & 0xFF) << 24) + ((packetData[5] & 0xFF) << 16)
                        + ((packetData[6] & 0xFF) << 8) + ((packetData[7] & 0xFF) << 0);

        // dataLength, bytes taken as unsigned
        dataLength = ((packetData[8] & 0xFF) << 24) + ((packetData[9] & 0xFF) << 16)
                        + ((packetData[10] & 0xFF) << 8) + ((packetData[11] & 0xFF) << 0);
    }

    @Override
    public String toString() {
        // Emits the fields inside XML-like tags as signed decimals, so a version octet of 0xC1
        // prints as -63.
        String result = new StringBuffer().append("<header>")
                        .append("<version>").append(String.valueOf(version))
                        .append("</version>").append("<type>")
                        .append(String.valueOf(type)).append("</type>")
                        .append("<seqNo>").append(String.valueOf(seqNo))
                        .append("</seqNo>").append("<flags>")
                        .append(String.valueOf(flags)).append("</flags>")
                        .append("<sessionId>")
                        .append(String.valueOf(sessionId)).append("</sessionId>")
                        .append("<dataLength>")
                        .append(String.valueOf(dataLength)).append("</dataLength>")
                        .append("</header>").toString();

        return result;
    }
}
