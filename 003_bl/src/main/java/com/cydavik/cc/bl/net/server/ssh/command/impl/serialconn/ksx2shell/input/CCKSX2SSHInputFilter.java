/*
 * Pumps bytes from an input stream into an output stream one at a time, flushing each, on whatever
 * thread runs it. The copy ends at end of input or after stop(); at end of input run calls stop()
 * itself, which flushes and closes the output so that stream's reader sees the end.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.input;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCKSX2SSHInputFilter implements Runnable {
    
    private OutputStream buf;
    private InputStream in;
    private boolean stop = false;
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    public CCKSX2SSHInputFilter(InputStream in, OutputStream buf) {
        this.in = in;
        this.buf = buf;
    }
    
    public void run() {
        int ch = -1;

        try {
            // read() blocks, so stop() takes effect only once the next byte or end of input
            // arrives, and a byte read after stop is set is dropped.
            while (((ch = in.read()) != -1) && (!stop)) {
                buf.write(ch);
                buf.flush();
                
                // Rechecks after the write so that a stop set during it exits without another
                // blocking read.
                if (stop){
                    break;
                }
            }

            if (!stop){
                this.stop();
            }
        } catch (IOException ex) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterJbossMessages.getString(
                        "SSHServer.ERR_IN_COMMUNICATION", new String[] {ex.getMessage()}), ex);
            }
        }
    }
    
    public synchronized void stop() {
        stop = true;
        
        try{
            buf.flush();
            buf.close();
        }
        catch(Exception ex){
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterJbossMessages.getString(
                    "SSHServer.ERR_IN_COMMUNICATION", new String[]{ex.getMessage()}), ex);
            }
        }
    }

}
