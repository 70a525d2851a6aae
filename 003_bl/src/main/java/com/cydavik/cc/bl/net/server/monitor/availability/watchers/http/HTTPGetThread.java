package com.cydavik.cc.bl.net.server.monitor.availability.watchers.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * HTTP GET command. Result is sent back to the receiver
 */
public class HTTPGetThread extends Thread {
    /**
     * A bare request line with no HTTP version and no headers.
     */
    private static final String GET = "GET /\n"; //$NON-NLS-1$
    private static final int DEFAULT_PORT = 80;
    private static final int DEFAULT_TIMEOUT = 5000;

    private Socket socket;
    private String host;
    private int port;
    private int timeout;
    private HTTPGetListener receiver;
    private Object param;

    /**
     * Creates a thread that will query the named host.
     * @param host the host name
     * @param receiver listener receiving the result
     */
    public HTTPGetThread(String host, HTTPGetListener receiver) {
        this.host = host;
        this.receiver = receiver;
        port = DEFAULT_PORT;
        timeout = DEFAULT_TIMEOUT;
    }

    /**
     * Sets a timeout value in milliseconds. With this option set to a non-zero timeout,
     * a read() call on the InputStream associated with socket object will block for only this amount
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    /**
     * @param port Set the port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return host value
     */
    public String getHost() {
        return host;
    }

    /**
     * @return the param
     */
    public Object getParam() {
        return param;
    }

    /**
     * @param param the param to set
     */
    public void setParam(Object param) {
        this.param = param;
    }

    /**
     * Sends a GET request to host operating at <code>port</code>
     */
    public void run() {
        StringBuffer sb = null;
        try {
            // This connect runs without a timeout. The timeout set next applies only to reads, and
            // a value of 0 makes reads wait indefinitely.
            socket = new Socket(host, port);
            socket.setSoTimeout(timeout);

            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            OutputStream out = socket.getOutputStream();
            // The request is sent as ISO-8859-1 bytes, while the reply is decoded with the
            // platform default charset.
            out.write(GET.getBytes("ISO-8859-1"));

            sb = new StringBuffer();
            String line = null;
            // Reads until the server closes the connection; every line ending becomes "\n".
            do {
                line = in.readLine();
                if (null != line) {
                    sb.append(line).append("\n");
                }
            } while (null != line);

            // delete last newline
            if (0 != sb.length()) {
                sb.deleteCharAt(sb.length() - 1);
            }

            receiver.receiveContent(sb.toString(), this);
        } catch (Exception e) {
            // Any failure, including a read timeout, reports only the exception; content read so
            // far is dropped.
            receiver.receiveException(e, this);
        } finally {
            try {
                if (null != socket) {
                    socket.close();
                }
            } catch (Exception e) {
                // A failing close can report an exception even after receiveContent has already
                // delivered the result.
                receiver.receiveException(e, this);
            }
        }
    }
}
