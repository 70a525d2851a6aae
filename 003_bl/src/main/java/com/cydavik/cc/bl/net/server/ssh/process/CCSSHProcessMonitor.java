/*
 * Carries a shell's return status, which CCSSHProcess reads after joining the shell thread.
 */
package com.cydavik.cc.bl.net.server.ssh.process;

public class CCSSHProcessMonitor {
    
    /**
     * Reads as zero unless set.
     */
    private int processReturnStatus = 0;
    
    public int getProcessReturnStatus() {
        return processReturnStatus;
    }
    public void setProcessReturnStatus(int processReturnStatus) {
        this.processReturnStatus = processReturnStatus;
    }
}
