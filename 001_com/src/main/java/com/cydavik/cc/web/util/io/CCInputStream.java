/*
 * Reads objects and primitive values by forwarding each call to the ObjectInputStream it wraps, so
 * the wrapped stream holds all deserialization state, including the table of back references.
 * Calling the no-argument superclass constructor switches the final readObject over to
 * readObjectOverride, which hands the call on. The other read methods do not pass through that
 * hook, so they are overridden one by one to reach the wrapped stream. Closing this stream closes
 * the wrapped one.
 */
package com.cydavik.cc.web.util.io;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * The object stream that client and server read commands, results and events from: it reads
 * through the plain object stream it wraps, the counterpart of {@link CCOutputStream}.
 */
public class CCInputStream extends ObjectInputStream {

    private final ObjectInputStream in;

    /**
     * The wrapped stream has already read the stream header in its own constructor, so no header
     * is read here; a null stream is rejected at once rather than failing on the first read.
     */
    public CCInputStream(ObjectInputStream in) throws IOException {
        super();
        if (in == null) {
            throw new NullPointerException("in");
        }
        this.in = in;
    }

    /**
     * Reached from the superclass readObject because of the override mode set in the constructor;
     * class lookup and back references are resolved by the wrapped stream.
     */
    protected Object readObjectOverride() throws IOException, ClassNotFoundException {
        return in.readObject();
    }

    /**
     * Forwarded directly because this call does not go through readObjectOverride.
     */
    public Object readUnshared() throws IOException, ClassNotFoundException {
        return in.readUnshared();
    }

    public int read() throws IOException {
        return in.read();
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        return in.read(buf, off, len);
    }

    public int available() throws IOException {
        return in.available();
    }

    public void close() throws IOException {
        in.close();
    }

    public boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public int readUnsignedByte() throws IOException {
        return in.readUnsignedByte();
    }

    public char readChar() throws IOException {
        return in.readChar();
    }

    public short readShort() throws IOException {
        return in.readShort();
    }

    public int readUnsignedShort() throws IOException {
        return in.readUnsignedShort();
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public long readLong() throws IOException {
        return in.readLong();
    }

    public float readFloat() throws IOException {
        return in.readFloat();
    }

    public double readDouble() throws IOException {
        return in.readDouble();
    }

    public void readFully(byte[] buf) throws IOException {
        in.readFully(buf);
    }

    public void readFully(byte[] buf, int off, int len) throws IOException {
        in.readFully(buf, off, len);
    }

    public int skipBytes(int len) throws IOException {
        return in.skipBytes(len);
    }

    public String readUTF() throws IOException {
        return in.readUTF();
    }
}
