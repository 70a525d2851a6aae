/*
 * Same request framing as the CSC discovery packet, but with the text <CommandCenter_Discover/>: a
 * 4-byte big-endian length, the text bytes and a zero byte, built once and cached, with only the
 * port varying between packets.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.rdm.commandcenter;

import com.cydavik.cc.bl.discovery.strategy.udp.UdpDiscoveryPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;

public class CommandCenterDiscoveryPacket implements UdpDiscoveryPacket {
    private byte[] bytes;
    private int port;

    public void setPort(int port) {
        this.port = port;
    }

	@Override
    public DatagramPacket getPacket() {
        if (bytes == null) {
            byte[] aPacket = "<CommandCenter_Discover/>".getBytes();
            ByteArrayOutputStream barrOs = new ByteArrayOutputStream(aPacket.length + 7);
            DataOutputStream dataOs = new DataOutputStream(barrOs);
            try {
                // 25 text bytes give a header value of 4 + 25 + 1 = 30, equal to the full packet
                // size.
                dataOs.writeInt(aPacket.length + 5);

                dataOs.write(aPacket);
                dataOs.write(0);
            } catch (IOException e) {
                // data stream and output stream are not actual stream, but byte arrays, so this situation
                // probably is not possible.
            	throw new RuntimeException(e);
            }

            bytes = barrOs.toByteArray();
        }
        // Each call wraps the shared cached array in a new DatagramPacket with no address set.
        return new DatagramPacket(bytes, bytes.length, null, port);
    }

    @Override
    public int hashCode() {
        // Port-only hash and equality make packets for the same port interchangeable.
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CommandCenterDiscoveryPacket)) {
            return false;
        }

        return port == ((CommandCenterDiscoveryPacket) o).port;
    }

	@Override
	public int getRetriggerCount() {
		return 1;
	}
}
