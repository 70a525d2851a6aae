package com.cydavik.cc.bl.security.modules.tacacs.comm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Start body opening an authentication session; only the string lengths are computed here, each
 * sent in one octet.
 */
public class TacacsPacketDataStart extends TacacsOutputPacketData implements
        AuthenticationConstants {

    private byte action;
    private byte priv_lvl;
    private byte authen_type;
    private byte service;
    /**
     * Length of the data string set by setData, zero until then; sent as the data_len octet except
     * for CHAP, whose data is its single octet.
     */
    private byte dataLength;
    /**
     * One of the TACACS_ login kinds; it decides what follows remoteAddress.
     */
    private int type;

    private String username;
    private String port;
    private String remoteAddress;
    private String data;

    public TacacsPacketDataStart() {
        username = "";
        port = "";
        remoteAddress = "";
        data = "";
    }

    @Override
    public byte[] getOutputPacketData() throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        DataOutputStream out = new DataOutputStream(result);

        // action - 1 octet
        out.writeByte(action);

        // priv_lvl - 1 octet
        out.writeByte(priv_lvl);

        // authen_type - 1 octet
        out.writeByte(authen_type);

        // service - 1 octet
        out.writeByte(service);

        // user_len - 1 octet
        out.writeByte(username.length());

        // port_len - 1 octet
        out.writeByte(port.length());

        // rem_addr_len - 1 octet
        out.writeByte(remoteAddress.length());

        // data_len - 1 octet
        out.writeByte(type == TACACS_CHAP_LOGIN ? 1 : dataLength);

        // username
        out.writeBytes(username);

        // port
        out.writeBytes(port);

        // remoteAddress
        out.writeBytes(remoteAddress);

        // data
        if (type == TACACS_CHAP_LOGIN) {
            out.writeByte(0x0);
        }

        // Only ARAP and PAP append the data string.
        if ((type == TACACS_ARAP_LOGIN)
                || (type == TACACS_PAP_LOGIN)) {
            out.writeBytes(data);
        }
        // close stream
        out.close();

        // return byte array
        return result.toByteArray();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRemoteAddress(String address) {
        this.remoteAddress = address;
    }

    /**
     * @param data
     *            the data string sent after the remote address for a PAP or ARAP login
     */
    public void setData(String data) {
        this.data = data;
        this.dataLength = (byte) data.length();
    }

    /**
     * @return the priv_lvl
     */
    public byte getPrivLvl() {
        return priv_lvl;
    }

    /**
     * @param priv_lvl
     *            the priv_lvl to set
     */
    public void setPrivLvl(byte priv_lvl) {
        this.priv_lvl = priv_lvl;
    }

    /**
     * @return the action
     */
    public byte getAction() {
        return action;
    }

    /**
     * @param action
     *            the action to set
     */
    public void setAction(byte action) {
        this.action = action;
    }

    /**
     * @return the authen_type
     */
    public byte getAuthType() {
        return authen_type;
    }

    /**
     * @param authType
     *            the authen_type to set
     */
    public void setAuthType(byte authType) {
        this.authen_type = authType;
    }

    /**
     * @return the service
     */
    public byte getService() {
        return service;
    }

    /**
     * @param service
     *            the service to set
     */
    public void setService(byte service) {
        this.service = service;
    }

    /**
     * @param type
     *            the login type to set
     */
    public void setType(int type) {
        this.type = type;
    }
}
