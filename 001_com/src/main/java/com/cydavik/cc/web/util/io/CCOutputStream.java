package com.cydavik.cc.web.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The object stream that client and server write their commands, results and events to. It
 * writes through the plain object stream it wraps, so the other side reads it with a plain
 * object stream (or a {@link CCInputStream}). After each object it resets the wrapped stream:
 * the connection lives as long as the session, and without the reset the stream would keep a
 * reference to every object ever sent and send a changed object again only as a back reference
 * to its first state.
 */
public class CCOutputStream extends ObjectOutputStream {

    private final ObjectOutputStream out;

    public CCOutputStream(ObjectOutputStream out) throws IOException {
        // The no-argument constructor gives this stream no output of its own. Every write must
        // therefore be forwarded to the wrapped stream.
        super();
        if (out == null) {
            throw new NullPointerException("out");
        }
        this.out = out;
    }

    protected void writeObjectOverride(Object obj) throws IOException {
        out.writeObject(obj);
        // The reset comes after the write, so references inside one object graph are still shared.
        // They are only forgotten between objects.
        out.reset();
    }

    public void writeUnshared(Object obj) throws IOException {
        out.writeUnshared(obj);
        // Objects referenced by an unshared object still enter the handle table, so this needs the
        // same reset.
        out.reset();
    }

    /**
     * The reset is forwarded because the wrapped stream holds the handle table.
     */
    public void reset() throws IOException {
        out.reset();
    }

    /**
     * Nothing here flushes by itself. Callers must flush before the other side can read what was
     * written.
     */
    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }

    public void write(int val) throws IOException {
        out.write(val);
    }

    public void write(byte[] buf) throws IOException {
        out.write(buf);
    }

    public void write(byte[] buf, int off, int len) throws IOException {
        out.write(buf, off, len);
    }

    public void writeBoolean(boolean val) throws IOException {
        out.writeBoolean(val);
    }

    public void writeByte(int val) throws IOException {
        out.writeByte(val);
    }

    public void writeShort(int val) throws IOException {
        out.writeShort(val);
    }

    public void writeChar(int val) throws IOException {
        out.writeChar(val);
    }

    public void writeInt(int val) throws IOException {
        out.writeInt(val);
    }

    public void writeLong(long val) throws IOException {
        out.writeLong(val);
    }

    public void writeFloat(float val) throws IOException {
        out.writeFloat(val);
    }

    public void writeDouble(double val) throws IOException {
        out.writeDouble(val);
    }

    public void writeBytes(String str) throws IOException {
        out.writeBytes(str);
    }

    public void writeChars(String str) throws IOException {
        out.writeChars(str);
    }

    public void writeUTF(String str) throws IOException {
        out.writeUTF(str);
    }
}
