/*
 * Loads application classes from the given URLs, asking the parent loader first as URLClassLoader
 * does. loadClass adds nothing to the inherited lookup, and getPermissions sets the permissions
 * granted to each code source this loader defines classes from.
 */
package com.cydavik.cc.ui.menu.controller.application;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;

public class CCApplicationClassLoader extends URLClassLoader {
    
    /**
     * The URLs are searched in array order, after the parent has been asked.
     */
    public CCApplicationClassLoader(URL[] url, ClassLoader parent) {
        super(url, parent);
    }
    
    /* (non-Javadoc)
     * @see java.net.URLClassLoader#getPermissions(java.security.CodeSource)
     */
    protected PermissionCollection getPermissions(CodeSource codesource) {
        PermissionCollection perms = super.getPermissions(codesource);
        URL url = codesource.getLocation();
        Permission p;
        URLConnection urlConnection;
        try {
            urlConnection = url.openConnection();
            p = urlConnection.getPermission();
        } catch (IOException ioe) {
            p = null;
            urlConnection = null;
        }
        p = new AllPermission();
        perms.add(p);
        return perms;
    }
    
    /* (non-Javadoc)
     * @see java.lang.ClassLoader#loadClass(java.lang.String)
     */
    public Class loadClass(String clazz) throws ClassNotFoundException {
        return super.loadClass(clazz);
    }
}
