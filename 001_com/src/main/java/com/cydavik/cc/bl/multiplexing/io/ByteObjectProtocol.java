/*
 * Serializes an object into a Deflate-compressed byte array and back, either as a bare body or
 * framed as a packet. The four static entry points hand the work to a per-thread Compressor or
 * Decompressor, and each of these reuses its streams and its Deflater or Inflater from call to
 * call. A body is the serialized length as a big-endian int, followed by the compressed object
 * data, which is written without the serialization stream header. A packet adds a leading int
 * equal to the whole array's length and a trailing zero byte. Bodies must be decoded with
 * getObject and packets with getObjectFromPacket, since each reads a fixed header layout.
 */
package com.cydavik.cc.bl.multiplexing.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Serializes objects into compressed packets and back.
 */
public final class ByteObjectProtocol implements Serializable {
    
	private static final long serialVersionUID = 3761123838636602166L;
	/**
	 * Both header ints are 4 bytes (32 >> 3).
	 */
	public static final int PACKET_HEADER_SIZE = Integer.SIZE >> 3;
    public static final int PACKET_BODY_HEADER_SIZE = Integer.SIZE >> 3;
    /**
     * Packets end with a single zero byte, which the decoder drops before inflating.
     */
    public static final int PACKET_FOTER_SIZE = 1; // 1 Byte.
    /**
     * Caps the declared uncompressed size, and with it the output array that decompress allocates
     * from that untrusted int.
     */
    public static final int MAX_PACKET_SIZE = 100000;
    /**
     * The classes an object read from a client may hold: the JDK's (those of java.base, as
     * sun.util.calendar.ZoneInfo for a TimeZone, and java.*) and the project's own.
     */
    public static final ObjectInputFilter CLASS_FILTER = ObjectInputFilter.Config.createFilter( "java.base/*;java.**;com.cydavik.cc.**;!*" );
    /**
     * Each thread lazily gets its own instance on first get, so threads never share streams; a
     * construction IOException surfaces as a RuntimeException.
     */
    private final static transient ThreadLocal compressorLocal = new Compressor.Local();
    private final static transient ThreadLocal decompressorLocal = new Decompressor.Local();
    
    /**
     * Produces the original-size int plus compressed data, with no length prefix and no footer;
     * decode it with getObject.
     */
    public static byte[] toPacketBody( Serializable obj ) throws IOException {
        
        return ((Compressor)compressorLocal.get()).compress( obj, false );
    }
    
    /**
     * For a serialized form of 300 bytes that compresses to 120, the result is 129 bytes: the int
     * 129, the int 300, 120 compressed bytes, then a 0 byte.
     */
    public static byte[] toPacket( Object obj ) throws IOException {
        
        return ((Compressor)compressorLocal.get()).compress( obj, true );
    }
    
    /**
     * A null input gives null rather than an exception.
     */
    public static Object getObjectFromPacket( byte[] packetBody ) throws IOException {
        if( packetBody == null) {
            return null;
        }
        return ((Decompressor)decompressorLocal.get()).decompress( packetBody, true );
    }
    
    public static Object getObject( byte[] packetBody ) throws IOException {
        if( packetBody == null) {
            return null;
        }
        return ((Decompressor)decompressorLocal.get()).decompress( packetBody, false );
    }
    
    private final static class Compressor {
        
        /**
         * The serialized form carries no stream header, because the reader takes its header from
         * the bytes preloaded into ByteBufferInputStream.
         */
        private final NoHeaderOutputStream oout;
        private final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        private final Deflater def;
        private DataOutputStream dout = new DataOutputStream( bout );
        
        private Compressor() throws IOException {
            oout = new NoHeaderOutputStream( bout );
            def = new Deflater( java.util.zip.Deflater.BEST_COMPRESSION );
        }
        
        private synchronized byte[] compress( Object obj, boolean makePacket ) throws IOException {
            bout.reset();
            // After bout is cleared, reset drops the writer's handle table and writes a reset
            // marker, so the reused reader also forgets earlier handles and each result decodes on
            // its own.
            oout.reset();
            oout.writeObject( obj );
            oout.flush();
            byte[] orig = bout.toByteArray();
            
            def.reset();
            def.setInput( orig );
            int originalSize = orig.length;
            // Compression output starts at the input size; growing to 2n+1 still enlarges a
            // zero-length buffer, taking it to 1.
            byte[] buffer = new byte[ orig.length ];
            // finish marks all input as supplied, so deflate emits the final block and finished()
            // eventually turns true.
            def.finish();
            int size = 0;
            while( !def.finished() ) {
                if( size == buffer.length ) {
                    buffer = Arrays.copyOf( buffer, buffer.length * 2 + 1 );
                }
                size += def.deflate( buffer, size, buffer.length - size );
            }
            
            // bout is reused to build the header, so the serialized bytes already copied into orig
            // are discarded here.
            bout.reset();
            if( makePacket ) {
                // The value is size + 9, equal to the packet's total length including this int and
                // the footer.
                dout.writeInt( size + Integer.SIZE/Byte.SIZE*2 + 1 );
            }
            dout.writeInt( originalSize );
            dout.flush();
            byte[] header = bout.toByteArray();
            
            byte[] comp = null;
            if( makePacket ) {
                comp = new byte[ size + header.length + 1 ];
            } else {
                comp = new byte[ size + header.length ];
            }
            System.arraycopy( header, 0, comp, 0, header.length );
            System.arraycopy( buffer, 0, comp, header.length, size );
            if( makePacket ) {
                comp[ comp.length - 1 ] = 0;
            }
            return comp;
        }
        
        @Override
        protected void finalize() throws Throwable {
            if( oout != null ) {
                oout.close();
            }
            super.finalize();
        }
        
        private final static class Local extends ThreadLocal {
            
            protected final Object initialValue() {
                try {
                    return new Compressor();
                } catch( IOException e ) {
                    throw new RuntimeException( e );
                }
            }
        }
        
        private final static class NoHeaderOutputStream extends ObjectOutputStream {
            
            public NoHeaderOutputStream( OutputStream out ) throws IOException {
                super( out );
            }
            
            /**
             * Writing nothing here also suppresses the header that the ObjectOutputStream
             * constructor would otherwise emit.
             */
            protected final void writeStreamHeader() {
            }
        }
    }
    
    private final static class Decompressor {
        
        private final ObjectInputStream oin;
        private final ByteBufferInputStream bin = new ByteBufferInputStream();
        private final DataInputStream din;
        private final Inflater inf;
        
        private Decompressor() throws IOException {
            // The ObjectInputStream constructor reads the 4-byte header from bin at once, and the
            // filter must be set before any object is read.
            oin = new ObjectInputStream( bin );
            oin.setObjectInputFilter( CLASS_FILTER );
            inf = new Inflater();
            // din and oin share bin, so the header ints and the object bytes come from whatever
            // buffer bin currently holds.
            din = new DataInputStream( bin );
        }
        
        private synchronized Object decompress( byte[] raw, boolean fromPacket ) throws IOException {
            try {
                // Without fromPacket the packet length header is not present.
                int headerSize = PACKET_HEADER_SIZE;
                if( fromPacket ) {
                    headerSize += PACKET_BODY_HEADER_SIZE;
                }
                // At least one byte must follow the header: a 4-byte body is rejected, while a
                // 9-byte packet passes with zero compressed bytes.
                if( raw.length <= headerSize ) {
                    throw new IOException( "Decode error" );
                }
                
                bin.setBuffer( raw );
                if( fromPacket ) {
                    // The packet length is skipped, not checked; array bounds come from raw.length
                    // instead.
                    din.readInt();
                }
                int originalSize = din.readInt();
                if( originalSize > MAX_PACKET_SIZE ) {
                    throw new IOException( "Packet too big. Maximum size allowed: " + MAX_PACKET_SIZE + " bytes." );
                }
                
                inf.reset();
                // The compressed data runs from just after the header up to, but excluding, the
                // footer byte when decoding a packet.
                byte[] rawObject = new byte[ raw.length - headerSize - ( fromPacket ? PACKET_FOTER_SIZE : 0 ) ];
                System.arraycopy( raw, headerSize, rawObject, 0, rawObject.length );
                inf.setInput( rawObject );
                inf.finished();
                byte[] out = new byte[ originalSize ];
                inf.inflate( out );
                // Switching bin to the inflated bytes restarts its position at 0 for readObject.
                bin.setBuffer( out );
                return oin.readObject();
            } catch( IOException e ) {
                throw e;
            } catch( Exception e ) {
                // Non-IO failures, such as a missing class or corrupt Deflate data, are rethrown
                // as IOException carrying only the message.
                throw new IOException( e.getMessage() );
            }
        }
        
        @Override
        protected void finalize() throws Throwable {
            if( oin != null ) {
                oin.close();
            }
            super.finalize();
        }
        
        private final static class Local extends ThreadLocal {
            
            protected final Object initialValue() {
                try {
                    return new Decompressor();
                } catch( IOException e ) {
                    throw new RuntimeException( e );
                }
            }
        }
        
        private final static class ByteBufferInputStream extends InputStream {
            
            private int pos;
            
            final static short magic = (short)0xACED;
            final static private short version = 5;
            // Preloaded stream magic and version so the ObjectInputStream constructor can read its header.
            private byte[] buf = { -84, -19, 0, 5 };
            
            private ByteBufferInputStream() {
            }
            
            /**
             * Reads past the end, or with no buffer, yield -1 as end of stream.
             */
            public final int read() {
                if( buf == null ) return -1;
                return ( pos < buf.length ) ? ( buf[ pos++ ] & 0xff ) : -1;
            }
            
            public final int read( byte b[], int off, int len ) {
                if( b == null ) throw new NullPointerException();
                if( off < 0 || off > b.length || len < 0 ||
                        ( off + len ) > b.length || ( off + len ) < 0 ) {
                    throw new IndexOutOfBoundsException();
                }
                if( buf == null || pos >= buf.length ) return -1;
                // Requests beyond the remaining bytes are clamped, so a short read returns only
                // what is left.
                if( ( pos + len ) > buf.length ) {
                    len = buf.length - pos;
                }
                if( len <= 0 ) {
                    return 0;
                }
                System.arraycopy( buf, pos, b, off, len );
                pos += len;
                return len;
            }
            
            public final int available() {
                if( buf == null ) {
                    return 0;
                }
                // The count of unread bytes in the current buffer.
                return buf.length - pos;
            }
            
            public final synchronized void reset() {
                pos = 0;
            }
            
            /**
             * Replacing the buffer also rewinds to its start, so earlier read progress never
             * carries over.
             */
            public final void setBuffer( byte[] b ) {
                this.buf = b;
                reset();
            }
        }
    }
}
