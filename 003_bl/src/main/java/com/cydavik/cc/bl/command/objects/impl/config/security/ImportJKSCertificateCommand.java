/*
 * Shell command for importing a certificate under an alias. getShellParams builds a new map each
 * call, with the alias under "alias" and the file path under "file", and puts in null for any
 * value not set.
 */
package com.cydavik.cc.bl.command.objects.impl.config.security;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;

import java.util.HashMap;
import java.util.Map;

public class ImportJKSCertificateCommand extends ShellCommand {
    private static final long serialVersionUID = 3257006557672847159L;
    private String alias;
    /**
     * Has a getter and a setter but is never placed in the shell parameters.
     */
    private byte[] certificateFile;
    private String certificateFilePath;
    
    @Override
    public Map getShellParams() {
        HashMap map = new HashMap();
        
        map.put("alias", alias);
        map.put("file", certificateFilePath);
        
        return map;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
    
    public String getAlias() {
        return alias;
    }

    public void setCertificateFile(byte[] certificateFile) {
        this.certificateFile = certificateFile;
    } 
    
    public byte[] getCertificateFile() {
        return certificateFile;
    }
    
    /**
     * The path has no getter, so it leaves the object only through getShellParams.
     */
    public void setCertificateFilePath(String certificateFilePath) {
        this.certificateFilePath = certificateFilePath;
    }
}
