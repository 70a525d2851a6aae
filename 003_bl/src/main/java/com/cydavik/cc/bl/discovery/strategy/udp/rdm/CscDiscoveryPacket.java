/*
 * Builds and caches, on the first getPacket call, a UDP discovery request made of a 4-byte
 * big-endian length, the bytes of <CSC_Discover/> and one zero byte; only the port, set through
 * setPort, varies between packets and decides equality.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.rdm;

import com.cydavik.cc.bl.discovery.strategy.udp.UdpDiscoveryPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;

public class CscDiscoveryPacket implements UdpDiscoveryPacket {
    private byte[] bytes;
    private int port;

    @Override
	public void setPort(int port) {
        this.port = port;
    }

    @Override
	public DatagramPacket getPacket() {
        if (bytes == null) {
            byte[] aPacket = "<CSC_Discover/>".getBytes();
            ByteArrayOutputStream barrOs = new ByteArrayOutputStream(aPacket.length + 7);
            DataOutputStream dataOs = new DataOutputStream(barrOs);
            try {
                // The length counts header, text and trailing zero, the same framing
                // RdmPacketProcessor reads: 15 text bytes give 4 + 15 + 1 = 20.
                dataOs.writeInt(aPacket.length + 5);

                dataOs.write(aPacket);
                dataOs.write(0);
            } catch (IOException e) {
                // data stream and output stream are not actual stream, but byte arrays, so this situation
                // probably is not possible.
            }

            bytes = barrOs.toByteArray();
        }
        return new DatagramPacket(bytes, bytes.length, null, port);
    }

    @Override
    public int hashCode() {
        // Hash and equality use only the port, so instances with the same port are equal whatever
        // their cached bytes.
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CscDiscoveryPacket)) {
            return false;
        }

        return port == ((CscDiscoveryPacket) o).port;
    }

	@Override
	public int getRetriggerCount() {
		return 1;
	}
}
