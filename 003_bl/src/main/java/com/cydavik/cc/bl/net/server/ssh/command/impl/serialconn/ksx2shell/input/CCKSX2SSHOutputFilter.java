/*
 * Copies from a buffer stream to an output stream in chunks of up to 1024 bytes, flushing each
 * chunk, until end of input or stop(). Unlike the input filter, stop() only sets the flag and
 * closes neither stream.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.input;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCKSX2SSHOutputFilter implements Runnable {
    private OutputStream out;
    private boolean stop;
    private InputStream buf;
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    
    public CCKSX2SSHOutputFilter(OutputStream out, InputStream buf) {
        this.out = out;
        this.buf = buf;
    }
    
    public void run() {
        int readBytes = -1;
        
        try {
            byte[] bytes = new byte[1024];
            
            // read blocks until data or end of input, so a stop is seen only after the next read
            // returns, and that chunk is then dropped.
            while (((readBytes = buf.read(bytes, 0, bytes.length)) != -1) && (!stop)) {
                out.write(bytes, 0, readBytes);
                out.flush();
            }
        }
        catch (IOException ex) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterJbossMessages.getString(
                    "SSHServer.ERR_IN_COMMUNICATION", new String[]{ex.getMessage()}), ex);
            }
        }
    }
    
    public synchronized void stop() {
        stop = true;
    }

}
