package com.cydavik.cc.bl.net.server.monitor.availability.watchers.discovery;

import com.cydavik.cc.bl.appliance.protocol.io.XMLObjectInputStream;
import com.cydavik.cc.bl.appliance.protocol.io.XMLObjectOutputStream;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.request.CSCDiscoveryRequest;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoResponse;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.log4j.Level;

/**
 * The <code>CSCDiscoveryThread</code> class implements the part of CSC
 * Auto-discovery protocol that sends discovery requests and process results. It
 * is a runnable so it can be executed in a thread.
 * 
 * 
 */
public class CSCDiscoveryThread extends Thread {

    /**
     * The Logger.
     */
    private final LogUtil log = MonitorLog.getInstance(CSCDiscoveryThread.class);

    /**
     * The default buffer size (in bytes) used to receive responses.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    /**
     * The timeout used to receive responses from discovered appliances. (in
     * milliseconds)
     */
    private static final int DISCOVERY_SOCKET_TIMEOUT = 5000;

    /**
     * The <code>CSCDiscoveryListener</code> used to notify callers for
     * responses.
     */
    private CSCDiscoveryListener listener;

    /**
     * The host the discovery packet is sent to.
     */
    private InetAddress host;

    /**
     * The port used to send discovery packets.
     */
    private int port;

    /**
     * Build a <code>CSCDiscoveryThread</code> instance with a
     * <code>CSCDiscoveryListener</code>, the host and the CSC discovery port.
     * 
     * @param listener
     *            The <code>CSCDiscoveryListener</code> to be used.
     * @param host
     *            The host to send discovery packet.
     * @param port
     *            The CSC discovery port.
     */
    public CSCDiscoveryThread(CSCDiscoveryListener listener,
            InetAddress host, int port) {
        this.listener = listener;
        this.host = host;
        this.port = port;
    }

    /**
     * Executes the thread. Sends a CSC Discovery packet to the host and
     * notifies the listener with the reply or the error.
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Without a listener there is nobody to report to, so no request is sent.
        if (listener == null) {
            return;
        }
        
        // build a byte array stream with a CSC_Discover XML message
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XMLObjectOutputStream out = null;
        if (log.isEnabledFor(Level.DEBUG)) {
            log.debug("Sending <CSC_Disocover/> to " + host + ":" + port);
        }
        try {
            // Marshal a CSCDiscoveryRequest to the byte stream
            try {
                out = new XMLObjectOutputStream(outputStream);
                out.writeObject(new CSCDiscoveryRequest());
            } catch (IOException ex) {
                // The listener gets either an appliance or an exception; a null for both is
                // reported only for an empty packet.
                listener.discoveryReply(null, ex);
                return;
            }
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                // A close failure here ends the run without notifying the listener.
                return;
            }
        }

        // get the array of bytes from the stream
        byte[] bytes = outputStream.toByteArray();

        DatagramPacket packet = null;
        DatagramSocket socket = null;

        try {

            // build the packet
            DatagramPacket discoveryPacket = new DatagramPacket(bytes, bytes.length, host, port);

            socket = new DatagramSocket();
            socket.setSoTimeout(DISCOVERY_SOCKET_TIMEOUT);
            // Connecting makes the socket accept datagrams only from host:port, so a reply from
            // another source is never received.
            socket.connect(host, port);

            // send the packet
            socket.send(discoveryPacket);

            // allocate enough data to received packet.
            byte[] receivedBytes = new byte[DEFAULT_BUFFER_SIZE];
            packet = new DatagramPacket(receivedBytes, receivedBytes.length);

            // receive a response or time out
            socket.receive(packet);

        } catch (InterruptedIOException ex) {
            // timeout, notify the listener and exit
            listener.discoveryReply(null, ex);
            return;
        } catch (IOException ex) {
            listener.discoveryReply(null, ex);
            return;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        byte[] packetData = packet.getData();
        // The buffer is always DEFAULT_BUFFER_SIZE bytes, so this check never passes; use
        // packet.getLength() for the received byte count.
        if (packetData.length == 0) {
            listener.discoveryReply(null, null);
            return;
        }

        if (log.isEnabledFor(Level.DEBUG)) {
            logReceivedPacket(packet);
        }
        
        CSCInfoResponse applianceInfo = null;

        // get the reply XML infos from the packet data
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(packetData);
        XMLObjectInputStream in = null;
        try {
            // unmarshal the XML data to a CSCInfoResponse object
            in = new XMLObjectInputStream(byteArrayInputStream, false);
            // The cast throws ClassCastException, which is not caught here, if the reply
            // unmarshals to another type.
            applianceInfo = (CSCInfoResponse) in.readObject();
        } catch (IOException ex) {
            listener.discoveryReply(null, ex);
            return;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                // Returning from finally drops the response already read, and the listener is
                // never notified.
                return;
            }
        }

        // get CSC info... device info is it's inner structure
        CSCInfoDeviceResponse deviceInfo = applianceInfo.getDevice();

        // create an appliance info from the device info
        DiscoveryAppliance appliance = new DiscoveryAppliance();

        appliance.setName(deviceInfo.getName());
        // Builds text such as "<product> model <model> ver. <version>"; null parts appear as
        // "null".
        appliance.setDescription(deviceInfo.getProductName() + " model "
                + deviceInfo.getModel() + " ver. " + deviceInfo.getVersion());
        appliance.setModel(deviceInfo.getModel());
        appliance.setVersion(deviceInfo.getVersion());

        // notify the listener
        listener.discoveryReply(appliance, null);
    }

    /**
     * Generate the log for the Discovery packet.
     * 
     * @param packet
     *            The received <code>DatagramPacket</code> to log.
     */
    private void logReceivedPacket(DatagramPacket packet) {
        byte[] bytes = packet.getData();
        if (packet.getLength() < 4) {
            log.debug("Invalid discovery packet: length is "
                    + bytes.length + " < 4");
            return;
        }
        // Reads a 4-byte big-endian total size that counts the 4 size bytes, the XML and one
        // terminating zero byte.
        int size = ((bytes[0] & 255) << 24) + ((bytes[1] & 255) << 16)
                + ((bytes[2] & 255) << 8) + ((bytes[3] & 255) << 0);
        // A size of 5 or less leaves no room for any XML between the header and the terminating
        // zero.
        if (size <= 4 + 1) {
            log.debug("Invalid discovery packet: readed size is "
                    + size + " <= 5");
            return;
        }
        // Trims trailing zero bytes before the terminator: scans back from index size - 2,
        // skipping the terminator at size - 1. For example, size 20 leaves at most 15 XML bytes at
        // indexes 4 to 18.
        int length = size - 5;
        for (int i = size - 2; i >= 4; i--) {
            if (bytes[i] != 0) {
                length = i - 4 + 1;
                break;
            }
        }
        // Decodes with the platform default charset; length is not checked against the received
        // length or the buffer size.
        String xml = new String(bytes, 4, length);
        log.debug("Received discovery packet [ " + xml + " ] from address "
                + packet.getAddress().getHostAddress() + ":" + packet.getPort());
    }
}
