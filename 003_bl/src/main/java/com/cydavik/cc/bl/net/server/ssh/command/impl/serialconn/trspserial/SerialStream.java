package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.trspserial;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.io.OutputStream;

import javaclientlib.clientlib.TRConnection;
import javaclientlib.clientlib.TRSerialStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Handle data received on the serial stream of TRSP
 */
public class SerialStream extends TRSerialStream {
    /**
     * Output destination for the data received on the serial stream
     */
    private OutputStream out;

    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    // Create SerialStream object on the given connection
    public SerialStream(TRConnection sock, OutputStream out) {
        super(sock);
        this.out = out;
    }

    /**
     * Called when TRSP receives data
     * 
     * @param iCount Number of characters received
     * @param bySerialData Received characters
     */
    public void serialIn(int iCount, byte[] bySerialData) {
        try {
            // Only the first iCount bytes are written, since the buffer may be longer than the
            // received data.
            out.write(bySerialData, 0, iCount);
        } catch (IOException e) {
            // A write failure is only logged, so the incoming data is dropped and the TRSP stream
            // keeps running.
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterJbossMessages.getString(
                        "SSHServer.ERR_IN_COMMUNICATION", new String[] { e.getMessage() }),
                        e);
            }
        }
    }
}
