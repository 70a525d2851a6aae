package com.cydavik.cc.bl.ipmi.objects;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class will run external ipmitool shell command
 */
public class IpmiToolWorker extends Thread {
    private String[] command = null;
    private Object parent = null;
    private String result = null;
    private String errorMsg = null;
    
    private Object locker = new Object();
    
    public Object getLocker() {
        return locker;
    }

    /**
     * The command array is kept by reference, not copied, and clear() nulls its elements, so the
     * caller should not reuse the array afterwards.
     */
    public IpmiToolWorker( String[] command, Object parent) {
        this.command = command;                
        this.parent = parent;
    }


    /**
     * Whatever the outcome, notify() is called on the locker at the end, so a caller waiting on
     * getLocker() wakes up even after an IOException or an interrupt.
     */
    public void run() {
        Process process = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            
            process = runtime.exec(command);
            
            InputStream resultStream = process.getInputStream();
            InputStream errorStream = process.getErrorStream();

            // wait until exec run ends
            process.waitFor();
            
            // Output is read only after the process exits, using available(), so only bytes
            // already buffered are captured. Standard output wins: error text is read only when
            // standard output has nothing available.
            if (resultStream.available() > 0) {
                byte[] buffer = new byte[resultStream.available()];            
                resultStream.read(buffer);
                result = new String(buffer);            
            } else {                
                byte[] buffer = new byte[errorStream.available()];            
                errorStream.read(buffer);
                errorMsg = new String(buffer);
            }
            
            process.destroy();            
        }
        catch (IOException ex ) {
            errorMsg = ex.getMessage();
        } catch (InterruptedException e) {
            if (process != null) {
                process.destroy();
            }
        }        
  
        synchronized(locker) {
            locker.notify();
        }
    }
        
    public String getResult() {
        return result;
    }
    
    public String getErrorMessage() {
        return errorMsg;
    }
     
    /**
     * After this call, run() must not be started, because command is null.
     */
    public void clear() {
        for(int i = 0; i < command.length; i++) {
            command[i] = null;
        }
        command = null;
    }
    
}
