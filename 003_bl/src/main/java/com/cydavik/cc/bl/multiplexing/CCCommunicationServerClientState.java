/*
 * Frames and unframes length-prefixed packets for one non-blocking socket client. Incoming data is
 * read in three stages: a 4-byte size, the body, then one terminator byte. getByteBuffer picks
 * which buffer the next channel read fills, and the private decode checks whether the last stage
 * is complete. The buffers and the stage marker persist between calls, so a packet split over many
 * reads is assembled across several decode(SocketChannel) calls. Outgoing packets are queued and
 * flushed in order under the queue's lock.
 */
package com.cydavik.cc.bl.multiplexing;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.List;

public final class CCCommunicationServerClientState {
    /**
     * Packets waiting to be sent, oldest first; the head may already be partly written, and the
     * list itself is the lock both write methods hold.
     */
    private List outPackets = new LinkedList();

    private ByteBuffer header = ByteBuffer.allocate(4);
    private ByteBuffer body = null;
    private ByteBuffer footer = ByteBuffer.allocate(1);

    private static final int DECODE_PACKET_PART_HEADER = 0;
    private static final int DECODE_PACKET_PART_BODY = 1;
    private static final int DECODE_PACKET_PART_FOOTER = 2;

    /**
     * Current decode stage; set back to the header stage after every complete packet and after any
     * decode error.
     */
    private int packetPart = DECODE_PACKET_PART_HEADER;

    private DataInputStream dataInputStream;

    private ByteBufferInputStream byteBufferInputStream;

    /**
     * Returns the buffer the next read should fill and advances the stage when the current one is
     * full. The cases fall through on purpose, so a full header is parsed and the body buffer
     * returned in the same call.
     */
    private ByteBuffer getByteBuffer() throws IOException {
        try {
            switch (this.packetPart) {
                case DECODE_PACKET_PART_HEADER:
                    if (this.header.hasRemaining()) {
                        return this.header;
                    }

                    this.header.flip();
                    byte[] bytes = this.header.array();
                    if ((this.byteBufferInputStream == null)) {
                        this.byteBufferInputStream = new ByteBufferInputStream(bytes);
                    } else {
                        this.byteBufferInputStream.setBuffer(bytes);
                    }
                    if (this.dataInputStream == null) {
                        this.dataInputStream = new DataInputStream(this.byteBufferInputStream);
                    }
                    // readInt takes the four header bytes big-endian; both stream objects are
                    // created once and later just pointed at the header array again.
                    int packetSize = this.dataInputStream.readInt();

                    if (packetSize > 100000) { // protect
                        // of
                        // "Integer.MaxValue"
                        throw new IOException("Packet too big. Packet size = " + packetSize + "."
                                + "Maximum size allowed: " + 100000 + " bytes.");
                    }

                    // packet size includes the 4-byte header and the 1-byte footer
                    if (packetSize <= 5) {
                        throw new IOException("Invalid packet. Packet size must be greater than "
                                + 5
                                + ". Received packet size " + packetSize);
                    }

                    // The size counts header and footer too, e.g. a size of 105 gives a 100-byte
                    // body.
                    int bodySize = packetSize - 5;

                    // A large enough body buffer is reused, and its limit caps it at this packet's
                    // body size so spare capacity is never filled.
                    if (this.body == null || this.body.capacity() < bodySize) {
                        this.body = ByteBuffer.allocate(bodySize);
                    } else {
                        this.body.rewind();
                        this.body.limit(bodySize);
                    }

                    this.packetPart = DECODE_PACKET_PART_BODY;

                case DECODE_PACKET_PART_BODY:
                    if (this.body.hasRemaining()) {
                        return this.body;
                    }

                    this.packetPart = DECODE_PACKET_PART_FOOTER;
                case DECODE_PACKET_PART_FOOTER:
                    return this.footer;
                default:
                    throw new IOException("Unknown packet part");
            }
        } catch (IOException ex) {
            // Resetting before rethrowing makes the next decode start from a fresh header instead
            // of mid-packet.
            preparePacketReceive();
            throw ex;
        }
    }

    /**
     * Yields the body only once the footer byte has arrived and is zero; any earlier stage yields
     * null.
     */
    private ByteBuffer decode() throws IOException {
        try {
            if (this.packetPart != DECODE_PACKET_PART_FOOTER) {
                return null;
            }

            if (footer.hasRemaining()) { // footer not ready
                return null;
            }

            this.footer.flip();
            if (footer.array()[0] != 0) {
                throw new IOException("Invalid packet. Packet must be terminated by '" + 0
                        + "' byte");
            }

            // Packet has been recieved successfully
            preparePacketReceive();
            // preparePacketReceive has flipped the body, so it is returned readable from 0 to the
            // body length; the same buffer may be refilled by the next packet.
            return body;
        } catch (IOException ex) {
            preparePacketReceive();
            throw ex;
        }
    }

    /**
     * Reads whatever the channel has now and returns a body as soon as one completes. Returns null
     * when no more data is available yet, and throws EOFException once the peer has closed.
     */
    public ByteBuffer decode(SocketChannel socketChannel) throws IOException {
        ByteBuffer bb = getByteBuffer();

        int numRead;
        while ((numRead = socketChannel.read(bb)) > 0) {
            ByteBuffer result = decode();
            if (result != null) { // The whole packet has been processed
                return result;
            }
            bb = getByteBuffer();
        }

        if (numRead < 0) {
            throw new EOFException();
        }

        return null;
    }

    private void preparePacketReceive() {
        this.header.rewind();
        if (this.body != null) {
            this.body.flip();
        }
        this.footer.rewind();
        this.packetPart = DECODE_PACKET_PART_HEADER;
    }

    /**
     * ByteArrayInputStream whose array can be swapped; reset moves the position back to the mark,
     * which is 0 here.
     */
    private final class ByteBufferInputStream extends ByteArrayInputStream {
        private ByteBufferInputStream(byte[] buf) {
            super(buf);
        }

        public final void setBuffer(byte[] buffer) {
            this.buf = buffer;
            super.reset();
        }
    }

    public void write(ByteBuffer packet, SocketChannel channel, SelectionKey key) throws IOException {
        synchronized (this.outPackets) {
            this.outPackets.add(packet);
            write(channel, key);
        }
    }

    /**
     * Writes queued packets in order and stops at the first one the channel cannot take fully,
     * leaving it at the head so later packets never overtake it.
     */
    public void write(SocketChannel socketChannel, SelectionKey key) throws IOException {
        synchronized (this.outPackets) {
            while (this.outPackets.size() != 0) {
                ByteBuffer bb = (ByteBuffer) outPackets.get(0);
                socketChannel.write(bb);
                if (bb.hasRemaining()) {
                    return;
                } else {
                    outPackets.remove(0);
                }
            }
        }
    }
}
