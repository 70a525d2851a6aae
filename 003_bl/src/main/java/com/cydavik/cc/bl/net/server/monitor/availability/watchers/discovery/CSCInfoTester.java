package com.cydavik.cc.bl.net.server.monitor.availability.watchers.discovery;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The <code>CSCInfoTester</code> class implements the part of CSC
 * Auto-discovery protocol that sends discovery requests and process results. It
 * is a runnable so it can be executed in a thread.
 * 
 *
 */
public class CSCInfoTester extends Thread {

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
     * The CSC_Discover message to hosts (a XML message).
     */
    private static final String CSC_DISCOVER_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
                                                   "<CSC_Discover/>";

    /**
     * The host the discovery packet is sent to.
     */
    private InetAddress host;

    /**
     * The port used to send discovery packets.
     */
    private int port;

    /**
     * Build a <code>CSCInfoTester</code> instance with the host and the CSC
     * discovery port.
     * 
     * @param host
     *            The host to send discovery packet.
     * @param port
     *            The CSC discovery port.
     */
    public CSCInfoTester(InetAddress host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Executes the thread. Sends a CSC Discovery packet to the host and prints
     * the reply.
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // build a byte array stream with a CSC_Discover XML message
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(outputStream);
        System.out.println("Sending <CSC_Discover/> to " + host + ":" + port + "...");
        try {
            // send the request size (int)
            stream.writeInt(CSC_DISCOVER_XML.length() + 4 + 1);
            // send the xml message as raw bytes array
            stream.write(CSC_DISCOVER_XML.getBytes());
            // write the terminating zero byte
            stream.write(0);
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
                // A close failure here ends the run without sending a request.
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
            socket.connect(host, port);

            // send the packet
            socket.send(discoveryPacket);

            // allocate enough data to received packet.
            byte[] receivedBytes = new byte[DEFAULT_BUFFER_SIZE];
            packet = new DatagramPacket(receivedBytes, receivedBytes.length);

            // receive a response or time out
            socket.receive(packet);

        } catch (InterruptedIOException ex) {
            // timeout, log and exit
            ex.printStackTrace();
            return;
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        byte[] packetData = packet.getData();
        // The buffer is always DEFAULT_BUFFER_SIZE bytes, so this test never fires.
        if (packetData.length == 0) {
            System.out.println("Packet length is 0.");
            return;
        }

        logReceivedPacket(packet);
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
            System.out.println("Invalid discovery packet: length is "
                    + bytes.length + " < 4");
            return;
        }
        // Same framing as the request: a 4-byte big-endian size followed by the XML and a zero
        // terminator.
        int size = ((bytes[0] & 255) << 24) + ((bytes[1] & 255) << 16)
                + ((bytes[2] & 255) << 8) + ((bytes[3] & 255) << 0);
        if (size <= 4 + 1) {
            System.out.println("Invalid discovery packet: readed size is "
                    + size + " <= 5");
            return;
        }
        int length = size - 5;
        // Scans back from the byte before the terminator to drop zero padding.
        for (int i = size - 2; i >= 4; i--) {
            if (bytes[i] != 0) {
                length = i - 4 + 1;
                break;
            }
        }
        String xml = new String(bytes, 4, length);
        System.out.println("Received discovery packet [ " + xml + " ] from address "
                + packet.getAddress().getHostAddress() + ":" + packet.getPort());
    }

    public static void main(String[] args) {
        try {
            // Fixed target host and port used when run standalone.
            CSCInfoTester t = new CSCInfoTester(InetAddress.getByName("10.0.15.34"), 5000);
            t.start();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

}
