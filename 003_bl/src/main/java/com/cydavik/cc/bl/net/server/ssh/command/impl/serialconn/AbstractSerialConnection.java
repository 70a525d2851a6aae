package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for serial connections run on their own thread: connect, then block on threadLifeMonitor
 * until another thread notifies it, then release resources.
 */
public abstract class AbstractSerialConnection implements SerialConnection {
    protected Object threadLifeMonitor = new Object();
    protected Exception throwable;
    protected InputStream in;
	protected OutputStream out;
    
    AbstractSerialConnection(InputStream in, OutputStream out) {
    	this.in=in;
    	this.out=out;
    }

    public Object getThreadLifeMonitor() {
        return threadLifeMonitor;
    }

    public void run() {
        try {
        
            // The monitor is held from before connect, so a notify from a thread started by connect
            // cannot be sent before the wait below has released it.
            synchronized(threadLifeMonitor) {
            if( connect() ) {
                
                // The thread waits here until notify on this monitor; an interrupt also ends the
                // wait, and close follows in either case.
                synchronized(threadLifeMonitor) {
                    try {
                        threadLifeMonitor.wait();
                    } catch (InterruptedException e) {
                    }    
                }
            }
            }
        } catch(Exception e) {
            // Any failure during connect is kept for getThrowable, not rethrown, so callers must
            // check it after the thread ends.
            throwable = e;
        } finally {
            // Runs on every path, including a false return from connect.
            close();    
        }
    }

    //use it to create connection and start all necessary threads
    protected abstract boolean connect() throws Exception;
    
    public void close()  {
        releaseResources();
    }

    public Throwable getThrowable() {
        return throwable;
    }

    protected abstract void releaseResources();
    
}
