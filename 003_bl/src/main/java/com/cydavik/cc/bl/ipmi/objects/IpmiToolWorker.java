package com.cydavik.cc.bl.ipmi.objects;

import java.io.ByteArrayOutputStream;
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
            
            // Both outputs are read on threads of their own, so waitFor stays interruptible and
            // a timed-out call still destroys the process.
            ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
            ByteArrayOutputStream errorBytes = new ByteArrayOutputStream();
            Thread resultReader = startReader(process.getInputStream(), resultBytes);
            Thread errorReader = startReader(process.getErrorStream(), errorBytes);

            // wait until exec run ends
            process.waitFor();
            resultReader.join();
            errorReader.join();
            
            // Both outputs are read fully while the process runs. Standard output wins: error
            // text is used only when standard output is empty.
            if (resultBytes.size() > 0) {
                result = new String(resultBytes.toByteArray());
            } else {                
                errorMsg = new String(errorBytes.toByteArray());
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
        
    private static Thread startReader(final InputStream in, final ByteArrayOutputStream out) {
        Thread reader = new Thread() {
            public void run() {
                byte[] buffer = new byte[4096];
                int n;
                try {
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException ignored) {
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        return reader;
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
