/*
 * Copies an input stream into an output stream in chunks of up to 1024 bytes, flushing after each
 * chunk, on whatever thread runs it. Unlike the input filter, stop() only sets a flag and closes
 * nothing. The flag is tested after each read returns, so a chunk read after stop is set is
 * dropped. The loop also ends at end of input or on an I/O error, which is logged as a warning.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.input;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCSXSSHOutputFilter implements Runnable {

    private OutputStream out;
    
    private InputStream  buf;
    
    private boolean stop;
    
    protected Logger logger = LoggerFactory.getLogger(getClass().getName());

    public CCSXSSHOutputFilter( OutputStream out, InputStream buf ) {
      this.out = out;
      this.buf = buf;
    }

    @Override
    public void run() {
        try {
            int readBytes = -1;
            byte[] bytes = new byte[ 1024 ];
            while ((readBytes = buf.read(bytes, 0, bytes.length)) != -1 && ! stop)
            {
              out.write(bytes, 0, readBytes);
              out.flush();
            }
          }

        catch (IOException ignored) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION",
                        new String[] {ignored.getMessage()}), ignored);
            }
        }
    }
    
   public synchronized void stop() {
       stop = true;
   }
    
}
