/*
 * Checks an IPMI power-control interface by sending an RMCP ping over UDP and waiting for a reply
 * from the same address. The ping and receive packets are built once in the constructor and reused
 * by every checkStatus call, each of which opens and closes its own socket.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

import com.cydavik.cc.bl.discovery.strategy.udp.ipmi.IpmiServerDiscoveryPacket;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Level;

public class RmcpPingChecker implements InterfaceChecker {

    private static final int RECEIVE_TIMEOUT = 10000;
    private static final LogUtil log = MonitorLog.getInstance(RmcpPingChecker.class);

    private DatagramPacket sendPacket;
    private DatagramPacket receivePacket;
    private String host;
    private int port;

    public RmcpPingChecker(IPMIPowerControlInterface intface) {
        host = intface.getHostAddress();
        Integer portNumber = intface.getUdpPortNumber();
        // A null port, or one outside 0 to 65535, falls back to 623.
        port = portNumber == null ? 623 : portNumber;
        if(port < 0 || port > 65535) {
            port = 623;
        }

        byte[] pingBytes = IpmiServerDiscoveryPacket.IPMI_PING_BYTES;
        sendPacket = new DatagramPacket(pingBytes, pingBytes.length);
        sendPacket.setSocketAddress(new InetSocketAddress(host, port));

        // Replies longer than 2048 bytes are cut off by DatagramPacket; only the sender address is
        // used.
        receivePacket = new DatagramPacket(new byte[2048], 2048);
    }

    @Override
    public InterfaceStatus checkStatus() {
        DatagramSocket dgramSocket = null;
        try {
            dgramSocket = new DatagramSocket();

            // receive blocks for at most 10 seconds; a timeout means no reply and counts as DOWN,
            // while other socket or I/O errors give UNKNOWN.
            dgramSocket.setSoTimeout(RECEIVE_TIMEOUT);

            if (log.isEnabledFor(Level.DEBUG)) {
                log.debug("Sending RMCP ping to " + host + ":" + port);
            }
            dgramSocket.send(sendPacket);

            dgramSocket.receive(receivePacket);
        } catch (SocketTimeoutException e) {
            if (log.isEnabledFor(Level.DEBUG)) {
                log.debug("No response received from " + host + ":" + port, e);
            }
            return InterfaceStatus.STATUS_DOWN;
        } catch (SocketException e) {
            log.debug(e);
            return InterfaceStatus.STATUS_UNKNOWN;
        } catch (IOException e) {
            log.debug(e);
            return InterfaceStatus.STATUS_UNKNOWN;
        } finally {
            if (dgramSocket != null) {
                dgramSocket.close();
            }
        }

        // Reached only after a datagram arrived; the status is UP when it came from the pinged
        // address.
        return checkPacket(receivePacket) ? InterfaceStatus.STATUS_UP : InterfaceStatus.STATUS_DOWN;
    }

    private boolean checkPacket(DatagramPacket receivePacket) {
        // The reply's content is not inspected, only that its source address equals the target's
        // resolved address.
        return sendPacket.getAddress().equals(receivePacket.getAddress());
    }

    /**
     * Runs one check against a fixed host and prints the resulting status.
     */
    public static void main(String[] args) {
        IPMIPowerControlInterface iface = new IPMIPowerControlInterface();
        iface.setHostAddress("10.0.22.2");
        iface.setUdpPortNumber(623);
        RmcpPingChecker pc = new RmcpPingChecker(iface);

        System.out.println(pc.checkStatus());
    }

    @Override
    public InterfaceStatus getInitialStatus() {
        return InterfaceStatus.STATUS_UNKNOWN;
    }

}
