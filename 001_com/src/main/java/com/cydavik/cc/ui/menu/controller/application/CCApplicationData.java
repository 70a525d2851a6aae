/*
 * Carries the launch description of an application: main class, code base, archive, ids, a
 * classpath and named parameters. setParameter and getParameter both lower-case the key, so
 * lookups ignore case; the stub reads its parameters through getParameter.
 */
package com.cydavik.cc.ui.menu.controller.application;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CCApplicationData {
    
    protected String code;
    protected String codeBase;
    protected String archive;
    protected String applicationId;
    protected String connectionId;
    /**
     * setParameter stores its keys lower-cased; getProperties hands out this same map.
     */
    protected Map properties = new HashMap();
    protected URL[] classpath;
    
    public CCApplicationData() {
    }

    public String getArchive() {
        return archive;
    }

    public String getCode() {
        return code;
    }

    public String getCodeBase() {
        return codeBase;
    }

    public Map getProperties() {
    return properties;
    }
        
    /**
     * A null key throws NullPointerException from toLowerCase; an unknown key returns null.
     */
    public String getParameter(String key) {
    return (String)this.properties.get(key.toLowerCase());
    }
        
    public void setParameter(String key, String value) {
        properties.put(key.toLowerCase(), value);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    /**
     * Lines are separated by CRLF and parameters follow in HashMap order, which is unspecified;
     * the connection id and classpath are not printed.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Archive: " + getArchive());
        sb.append("\r\nCode: " + getCode());
        sb.append("\r\nCodeBase: " + getCodeBase());
        sb.append("\r\nApplicationID: " + getApplicationId());
        for(Iterator ite = properties.entrySet().iterator(); ite.hasNext();) {
            Map.Entry entry = (Map.Entry)ite.next();
            sb.append("\r\nParam: " + entry.getKey() + ":" + entry.getValue());
        }
        

        return sb.toString();
    };

    public URL[] getClasspath() {
        return classpath;
    }

    public void setClasspath(URL[] classpath) {
        this.classpath = classpath;
    }
}
