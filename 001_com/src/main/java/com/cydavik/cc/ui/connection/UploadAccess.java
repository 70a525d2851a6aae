/*
 * Uploads a local file to the Command Center over a raw socket, optionally wrapped in SSL, using a
 * hand-built HTTP POST whose body is a length-prefixed serialized UploadRequest followed by the
 * raw file bytes. The reply is read by skipping the HTTP header lines and then deserializing a
 * length-prefixed UploadResponse, whose UploadFile is returned. The optional ProgressListener is
 * sized before connecting and advanced at each stage. Any exception becomes an UploadFile marked
 * "ERROR" instead of being thrown, and the socket is closed on both return paths.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.dto.upload.UploadRequest;
import com.cydavik.cc.bl.objects.dto.upload.UploadResponse;
import com.cydavik.cc.ui.utils.event.ProgressListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Upload access for uploading files
 *
 */
public class UploadAccess implements SecurityAccess {

    private Access access;

    protected UploadAccess( Access access ) {
        this.access = access;
    }

    public UploadFile upload( int uplodaType, File file, ProgressListener listener ) {

        UploadFile result = null;
        Socket sock = null;

        try {
            if( listener != null ) {
                // Progress total is the file length in whole KiB, floored, plus 5 fixed steps
                // (connect, header, request, final flush, response); a 10,240-byte file gives a
                // maximum of 15, and each 1024-byte read adds one step.
                int fileSize = (int) (file.length() / 1024);
                listener.initProgress( 0, fileSize + 5 );
            }

            sock = new Socket( this.access.getHostAddress(),
                this.access.getHostPort() );
            // A timeout of zero means reads block with no limit until the server answers or closes
            // the connection.
            sock.setSoTimeout( 0 );
            sock.setKeepAlive( true );
            sock.setTcpNoDelay( true );

            /*
             * SSL
             */
            if ( this.access.isUseSSL() ){

                Security.addProvider ( Security.getProvider("SunJSSE") );
                System.setProperty ( "java.protocol.handler.pkgs","sun.net.www.protocol" );

                SSLContext ctx = SSLContext.getInstance( "SSL" );
                ctx.init(null, new TrustManager[] { new CCX509TrustManager() }, new SecureRandom() );

                SSLSocketFactory socketFactory = ctx.getSocketFactory();
                // Layers SSL over the already connected socket; the final true makes closing the
                // SSL socket also close the plain one, so assigning it to sock lets the finally
                // block close both.
                SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket( sock, this.access.getHostAddress(), this.access.getHostPort(), true);
                sslSocket.startHandshake();

                sock = sslSocket;
            }

            if( listener != null ) {
                listener.appendProgress( 1 );
            }

            // The text header and the binary body share the socket's output stream; the flush
            // before any DataOutputStream write keeps the header bytes ahead of the body.
            PrintStream ps = new PrintStream( sock.getOutputStream() );

            ps.print( "POST /CommandCenterWeb/upload.do HTTP/1.0\r\n" );
            ps.print( "Content-Length: 2305843009213693951\r\n" );
            ps.print( "\r\n" );
            ps.flush();

            if( listener != null ) {
                listener.appendProgress( 1 );
            }

            UploadRequest req = new UploadRequest();
            req.setId( this.access.getLoginID() );
            req.setInfo( this.access.getLoginInfo() );
            req.setName( file.getName() );
            req.setSize( file.length() );
            req.setMime( "file" );
            req.setType( uplodaType );

            ByteArrayOutputStream reqBytesStream = new ByteArrayOutputStream();
            ObjectOutputStream reqObjectStream = new ObjectOutputStream( reqBytesStream );
            reqObjectStream.writeObject( req );

            byte [] reqBytes = reqBytesStream.toByteArray();

            DataOutputStream dos = new DataOutputStream( sock.getOutputStream() );

            // Body framing is a 4-byte big-endian length, then the serialized request, then the
            // file bytes with no separate length prefix.
            dos.writeInt( reqBytes.length );
            dos.write( reqBytes );

            if( listener != null ) {
                listener.appendProgress( 1 );
            }

            FileInputStream fileStream = new FileInputStream( file );

            byte [] page = new byte[1024];
            int sz = -1;
            // read may return fewer than 1024 bytes, so only sz bytes are written on each pass,
            // and each pass adds one progress step.
            while( (sz = fileStream.read( page )) != -1 ) {
                dos.write( page, 0, sz );
                dos.flush();

                if( listener != null ) {
                    listener.appendProgress( 1 );
                }
            }

            fileStream.close();
            dos.flush();
            
            if( listener != null ) {
                listener.appendProgress( 1 );
            }

            InputStreamReader isr = new InputStreamReader( sock.getInputStream(), "US-ASCII" );

            DataInputStream dis = new DataInputStream( sock.getInputStream() );

            String s ="";

            // skip the HTTP response header lines up to the empty line
            do {
                // Each pass collects one line with its line break: "HTTP/1.0 200 OK\r\n" (17
                // chars) keeps the loop going, while the blank "\r\n" (2 chars) ends it.
                s ="";
                int i;
                do {
                    // Reads one byte at a time straight from the socket stream so nothing past the
                    // header is consumed, leaving the binary length in place for readInt.
                    i = dis.read();
                    if( i == -1 ) {
                        throw new EOFException( "Connection closed while reading response header" );
                    }
                    s += (char) i;
                } while ((char) i != '\n');
            } while (s.length() > 2);

            // The reply mirrors the request: a 4-byte length, then that many bytes of a serialized
            // UploadResponse; readFully throws EOFException if fewer arrive, and the catch turns
            // that into an error result.
            int resSize = dis.readInt();

            byte[] resBytes = new byte[resSize];
            dis.readFully(resBytes);

            if( listener != null ) {
                listener.appendProgress( 1 );
            }

            ByteArrayInputStream resBytesStream = new ByteArrayInputStream( resBytes );
            ObjectInputStream resObjectStream = new ObjectInputStream( resBytesStream );

            UploadResponse response = (UploadResponse) resObjectStream.readObject();
            
            if( listener != null ) {
                listener.finishProgress();
            }
            
            return response.getUpload();

        } catch( Exception ex ) {
            ex.printStackTrace();
            // Failures are returned, not thrown: the exception message and "ERROR" go into an
            // UploadFile with null data, and the listener is still finished.
            result = new UploadFile( ex.getMessage(), "ERROR", (byte[]) null  );
            
            if( listener != null ) {
                listener.finishProgress();
            }
            
            return result;
        } finally {
            // Runs after both return paths; a close failure is ignored so it cannot replace the
            // result already chosen.
            if( sock != null ) {
                try {
                    sock.close();
                } catch( Exception closeEx ) {
                    // ignore
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.connection.SecurityAccess#hasPermissionOverMethod(java.lang.String)
     */
    public boolean hasPermissionOverMethod(String method) {
        // Every method name is reported as permitted, with no lookup.
        return true;
    }
}
