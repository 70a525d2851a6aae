package com.cydavik.cc.bl.objects.persistable.nodeinterface;

/**
 * Every accessor defaults to a no-op or to null/false, so an interface type only overrides what it
 * actually stores; callers must treat null as unset.
 */
public interface CommonInBandInterface {

    /**
     * @return the username
     */
    default String getUsername() {
        return null;
    }

    /**
     * @param username the username to set
     */
    default void setUsername(String username) {
    }

    /**
     * @return the password
     */
    default String getPassword() {
        return null;
    }

    /**
     * @param password the password to set
     */
    default void setPassword(String password) {
    }
    
    /**
     * @return The name of the trusted service account
     */
    default String getServiceAccountName() {
    	// Returns null unless an implementation keeps a service account name.
    	return null;
    }

    /**
     * @param serviceAccountName The name of the trusted service account 
     */
    default void setServiceAccountName(String serviceAccountName) {
    }
    
    /**
     * @return TRUE if we're using the trusted service account
     */
    default boolean isServiceAccountSelected() {
    	// Defaults to false, so the username and password path applies unless overridden.
    	return false;
    }
    
    /**
     * @param serviceAccountSelected true if the trusted service account is to be used
     */    
    default void setServiceAccountSelected(boolean serviceAccountSelected) {
    	   
    }
    
    /**
     * @return the ipAddress
     */
    default String getHostAddress() {
        return null;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    default void setHostAddress(String ipAddress) {

    }

    /**
     * Set the tcp port used by this interface.
     *
     * @param port
     */
    default void setTcpPort(Integer port) {

    }

    /**
     * 
     * @return The tcp port used by this interface
     */
    default Integer getTcpPort() {
        // A null port means no port is stored; callers cannot count on a default number here.
        return null;
    }

    // aliases for the tcp port accessors

    default void setNetworkPort(Integer port) {
        // Delegates so that overriding setTcpPort alone keeps both names in step.
        setTcpPort(port);
    }

    /**
     * Reads through getTcpPort, so both getters always agree.
     */
    default Integer getNetworkPort() {
        return getTcpPort();
    }

}
