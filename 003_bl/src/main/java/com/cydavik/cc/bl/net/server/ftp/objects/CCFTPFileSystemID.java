package com.cydavik.cc.bl.net.server.ftp.objects;

import java.io.Serializable;

/**
 * File System ID is a pair of (User Name, Password) as the Key of a FTP File System
 * User Name and Password can't be null
 */
public class CCFTPFileSystemID implements Serializable {

    private static final long serialVersionUID = 3258410638332997689L;
    private String userName;
    private String password;
    
    public CCFTPFileSystemID(String userName, String password) {
        
        // the user name and password need to be non-null and non-empty
        if (userName==null || userName.trim().length()==0) {
            throw new IllegalArgumentException("Invalid user name. Required not null and not empty");
        }
        // A value that is blank after trimming is rejected, but the value is stored untrimmed, so
        // " bob" and "bob" make different IDs.
        if (password==null || password.trim().length()==0) {
            throw new IllegalArgumentException("Invalid password. Required not null and not empty");
        }
        
        this.userName = userName;
        this.password = password;
    }
    
    
    @Override
    public boolean equals(Object that) {
        if (that instanceof CCFTPFileSystemID) {
            return ((CCFTPFileSystemID ) that).userName.equals(this.userName)
                && ((CCFTPFileSystemID ) that).password.equals(this.password);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // The newline separator keeps pairs such as ("ab","c") and ("a","bc") from joining into
        // the same string, and the hash stays consistent with equals.
        return (userName + "\n" + password).hashCode();
    }


    @Override
    public String toString() {
        // The password is left out of the text.
        return "CCFTPFileSystemID [" + userName + "]";
    }
    
    
}
