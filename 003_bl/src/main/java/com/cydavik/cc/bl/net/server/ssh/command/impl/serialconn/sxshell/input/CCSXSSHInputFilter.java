/*
 * Copies an input stream into an output stream one byte at a time on whatever thread runs it,
 * flushing after every byte so each byte reaches the target at once. The loop ends when the input
 * ends, when stop() is called, or on an I/O error, which is logged as a warning. The stop flag is
 * tested only before each read, so a blocked read delays the exit. At end of input, stop() flushes
 * and closes the target, so whoever reads from it sees end of stream.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.input;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCSXSSHInputFilter implements Runnable {

    private InputStream in;

    private OutputStream buf;

    private boolean stop = false;

    protected Logger logger = LoggerFactory.getLogger(getClass().getName());
    
    public CCSXSSHInputFilter(InputStream in, OutputStream buf) {
      this.in = in;
      this.buf = buf;
    }

    @Override
    public void run() {
      int ch = -1;
      try {
        while (!stop) {
              // end of input closes the target stream
              if ((ch = in.read()) == -1) {
                  stop();
                  return;
              }
              this.buf.write(ch);
              this.buf.flush();
            }
      } catch (IOException ignored) {
          if (logger.isEnabledFor(Level.WARN)) {
              logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION",
                      new String[] {ignored.getMessage()}), ignored);
          }
      }
    }

    public synchronized void stop() {
            // The flag is set before the close, so the loop exits on its next check even if flush
            // or close fails; such failures are only logged.
            stop = true;
            try {
              this.buf.flush();
              this.buf.close();
            }
            catch (Exception ignored) {
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION",
                            new String[] {ignored.getMessage()}), ignored);
                }
            }

    }

}
