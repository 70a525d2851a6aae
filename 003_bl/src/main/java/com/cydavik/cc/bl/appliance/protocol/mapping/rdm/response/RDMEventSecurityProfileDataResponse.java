/*
 * Holds the details of one security profile carried in an event, with each policy flag kept as the
 * raw string received. Every flag has two readers: the get method returns the stored string
 * unchanged, and the is method turns it into a boolean by comparing it with "1". Nothing here
 * parses a tree; all values come in through the setters.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMEventSecurityProfileDataResponse extends RDMAbstractProtocolResponse {
    
    /**
     * Used as TRUE.equals(value), so a null field gives false instead of a NullPointerException.
     * Only the exact string "1" counts as true; "true", "01" and " 1" all read as false.
     */
    private static final String TRUE = "1";
    
    /**
     * id and securityId are separate identifiers kept side by side; nothing in this class relates
     * one to the other.
     */
    private String id;
    private String securityId;
    private String name;
    private String httpRedirectionEnabled;
    private String aesRequired;
    private String telnetAllowed;
    private String tlsRequired;
    private String strongPasswordRequired;
    private String multipleLoginPrevented;
    private String timeoutRequired;
       
        
    public String getAesRequired() {
        return aesRequired;
    }
    
    /**
     * Example: after setAesRequired("1") this returns true and getAesRequired returns "1"; after
     * setAesRequired("0"), or with no call at all, it returns false.
     */
    public boolean isAesRequired() {
        return TRUE.equals(this.aesRequired);
    }

    public void setAesRequired(String aesRequired) {
        this.aesRequired = aesRequired;
    }

    public String getHttpRedirectionEnabled() {
        return httpRedirectionEnabled;
    }

    public boolean isHttpRedirectionEnabled() {
        return TRUE.equals(this.httpRedirectionEnabled);
    }
    
    public void setHttpRedirectionEnabled(String httpRedirectionEnabled) {
        this.httpRedirectionEnabled = httpRedirectionEnabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMultipleLoginPrevented() {
        return multipleLoginPrevented;
    }

    public boolean isMultipleLoginPrevented() {
        return TRUE.equals(this.multipleLoginPrevented);
    }
    
    public void setMultipleLoginPrevented(String multipleLoginPrevented) {
        this.multipleLoginPrevented = multipleLoginPrevented;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public String getStrongPasswordRequired() {
        return strongPasswordRequired;
    }

    public boolean isStrongPasswordRequired() {
        return TRUE.equals(this.strongPasswordRequired);
    }
    
    public void setStrongPasswordRequired(String strongPasswordRequired) {
        this.strongPasswordRequired = strongPasswordRequired;
    }

    public String getTelnetAllowed() {
        return telnetAllowed;
    }

    public boolean isTelnetAllowed() {
        return TRUE.equals(this.telnetAllowed);
    }
    
    public void setTelnetAllowed(String telnetAllowed) {
        this.telnetAllowed = telnetAllowed;
    }

    public String getTimeoutRequired() {
        return timeoutRequired;
    }

    public boolean isTimeoutRequired() {
        return TRUE.equals(this.timeoutRequired);
    }
    
    public void setTimeoutRequired(String timeoutRequired) {
        this.timeoutRequired = timeoutRequired;
    }

    public String getTlsRequired() {
        return tlsRequired;
    }

    public boolean isTlsRequired() {
        return TRUE.equals(this.tlsRequired);
    }
    
    public void setTlsRequired(String tlsRequired) {
        this.tlsRequired = tlsRequired;
    }
}
