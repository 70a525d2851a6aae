/*
 * Decodes a UDP discovery reply into a DiscoveryDevice: it checks the 4-byte big-endian size
 * header, cuts the XML text out of the payload and, if the mapper accepts it, parses it with SAX
 * and stamps the sender's address and port on the result. The parser is created on first use and
 * then reused, and the mapper keeps its state between parses, so all calls on one instance share
 * both.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.rdm;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.UdpPacketProcessor;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RdmPacketProcessor implements UdpPacketProcessor {
    SAXParser parser;
    SaxMapper mapper;

    public RdmPacketProcessor(SaxMapper mapper) {
        if (mapper == null) {
            throw new RuntimeException("Mapper cannot be null!");
        }
        this.mapper = mapper;
    }

    @Override
    public DiscoveryDevice processPacket(DatagramPacket packet) {
        byte[] bytes = packet.getData();
        if (packet.getLength() < 4) {
            throw new RuntimeException("Invalid packet: length is " + packet.getLength() + " < 4");
        }

        // Masking with 0xFF stops sign extension of each byte; a first byte of 0x80 or more still
        // makes size negative, which the next check rejects.
        int size = ((bytes[0] & 0xFF) << 24) +
                        ((bytes[1] & 0xFF) << 16) +
                        ((bytes[2] & 0xFF) << 8) +
                        ((bytes[3] & 0xFF) << 0);

        if (size <= 5) {
            throw new RuntimeException("Invalid packet: readed size is " + size + " <= 5");
        }

        if (size > packet.getLength()) {
            throw new RuntimeException("Invalid packet: readed size is " + size + " > " + packet.getLength());
        }

        // The default drops the 4 header bytes and the final zero; the loop then scans back from
        // the byte before that zero to the last non-zero byte, e.g. size 20 with text in bytes
        // 4..18 stops at i = 18 and gives length 15, while padding zeros shorten it.
        int length = size - 5;//5 is length header and trailing 0
        //cut off all trailing zeros.
        for (int i = size - 2; i >=4; i--) {
            if (bytes[i] != 0) {
                length = i - 3;//i - 4 + 1
                break;
            }
        }

        String xml = new String(bytes, 4, length);

        if (mapper.isXmlFormatSupported(xml)) {
            DiscoveryDevice device = buildDiscoveryApplianceFromString(xml.getBytes());
            device.setAddress(packet.getAddress().getHostAddress());
            device.setPort(packet.getPort());
            return device;
        } else {
            // Replies in another format give null rather than an exception.
            return null;
        }
    }

    private DiscoveryDevice buildDiscoveryApplianceFromString(byte[] xml) {
        try {
            if (parser == null) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // packets come from the network, so external entities are not resolved
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser = factory.newSAXParser();
            }

            parser.parse(new ByteArrayInputStream(xml), mapper.getSaxDefaultHandler());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // The cast needs the mapper to produce a DiscoveryDevice.
        return (DiscoveryDevice) mapper.getMappedObject();
    }
}
