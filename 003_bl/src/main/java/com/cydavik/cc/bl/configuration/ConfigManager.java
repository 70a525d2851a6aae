package com.cydavik.cc.bl.configuration;

import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.objects.dto.security.NodeAccessAuditSettings;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapHandlerConfiguration;
import com.cydavik.cc.bl.user.password.UserPasswordSettings;

import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBException;

/**
 * Business interface for reading and writing configuration; every method may throw
 * ConfigManagerException, and the first group may also throw EJBException.
 */
public interface ConfigManager {
	
	/**
	 * Get a configuration information per key.
	 * @param Key		Configuration name.
	 * @return The config string from the database.
	 */
	public String getProperty(String Key) throws ConfigManagerException, EJBException;

	/**
	 * Set the configuration data - commits the configuration data into the DB
	 * @param Key			Configuration name.
	 * @param strConfigData Configuration data.
	 */
	public void setProperty(String Key, String strConfigData) throws ConfigManagerException, EJBException;

	/**
	 * Set multiple configuration entries set in one go.
	 * @param Properties a Map containing the parameter:value pairs
	 */
	public void setProperties(Map Properties) throws ConfigManagerException, EJBException;
	
	/**
	 * Get all current configuration settings.
	 * @return Map containing all Key/value pairs in the config table
	 */
	public Map getAllProperties() throws ConfigManagerException, EJBException; 
	
	/**
	 * Auhorization wrapper, for updating all users phone number
	 */
	public void updateAllUserPhones(String number) throws ConfigManagerException, EJBException;
	
	
	/**
	 * Adds one SNMP trap destination host to the stored configuration.
	 */
	public void addSNMPTrapDestination(SNMPTrapHandlerConfiguration handler) throws ConfigManagerException, EJBException;
	
	/**
	 * Retrieves the supported traps and destination hosts
	 * @return
	 * @throws ConfigManagerException
	 * @throws EJBException
	 */
	public SNMPTrapConfiguration getSNMPConfig() throws ConfigManagerException, EJBException;
	
	/**
	 * Get the SNMP trap list
	 * @return
	 * @throws ConfigManagerException
	 * @throws EJBException
	 */
	public Collection getSNMPTraps() throws ConfigManagerException, EJBException;
	
	/**
	 * Get a list of SNMP Destination Hosts
	 * @return
	 * @throws ConfigManagerException
	 * @throws EJBException
	 */
	public Collection getSNMPDestinationHosts() throws ConfigManagerException, EJBException;
	
		
	/**
	 * Updates the list of supported traps
	 * @param traps
	 * @throws ConfigManagerException
	 * @throws EJBException
	 */
	public void updateSNMPTraps(Collection traps) throws ConfigManagerException, EJBException;
	
	/**
	 * Updates all parameters of the SNMP configuration
	 * @param config
	 * @throws ConfigManagerException
	 * @throws EJBException
	 */
	public void updateSNMPConfig(SNMPTrapConfiguration config) throws ConfigManagerException, EJBException; 
	
	
	/**
	 * Removes an existing SNMP host destination from the configuration
	 * @param destinationhost
	 * @throws ConfigManagerException
	 * @throws EJBException
	 */
	public void removeSNMPTrapDestination(SNMPTrapHandlerConfiguration destinationhost) throws ConfigManagerException, EJBException;
	
    /**
     * retrieve list of SNMP trap destination and update the whole list including the addition of new and removal of existing entries
     * @param destinations
     * @throws ConfigManagerException
     * @throws EJBException
     */
    public void updateSNMPTrapDestinations( Collection destinations ) throws ConfigManagerException, EJBException;
    
    /**
     * sends a message to each of the destination trap receivers, to notify them, that a trap broadcast is pending 
     * @param message
     * @throws ConfigManagerException
     * @throws EJBException
     */
    public void sendSNMPNotificationUpdate( String message ) throws ConfigManagerException, EJBException ;
    
	/**
	 * Returns the network configuration as a single transfer object.
	 */
	public NetworkConfiguration getNetworkConfiguration() throws ConfigManagerException;
	
		
	/**
	 * Reads the parameters used for pinging cluster members.
	 */
	public ClusterPingParameters getClusterPingParameters() throws ConfigManagerException;
	
	/**
	 * Stores new cluster ping parameters.
	 */
	public void updateClusterPingParameters(ClusterPingParameters parameters) throws ConfigManagerException ;
	
	/** retrieve SMTP configuration 
	 */
	public SMTPConfiguration getSMTPConfig() throws ConfigManagerException;
	
	/**
	 * test the SMTP configuration from the GUI
	 * @param configuration the configuration to test
	 */
	public void testSMTPConfiguration( SMTPConfiguration configuration ) throws ConfigManagerException;
	
    /**
     * Returns the device settings as one transfer object.
     */
    public DeviceSettings getDeviceSettings() throws ConfigManagerException;
    
    /**
     * Stores the given device settings.
     */
    public void updateDeviceSettings( DeviceSettings settings ) throws ConfigManagerException;
    
    /**
     * Both the previous and the new password settings are passed, so an implementation can compare
     * them before applying the change.
     */
    public void setPasswordSettings( UserPasswordSettings oldSettings, UserPasswordSettings newSettings) throws ConfigManagerException;
	/**
	 * Returns every known country code; the element type is not fixed by this signature.
	 */
	public Collection getAllCountryCodes() throws ConfigManagerException;	

    /**
     * Reads the settings for auditing node access.
     */
    public NodeAccessAuditSettings getNodeAccessAuditSettings() throws ConfigManagerException;
    /**
     * Stores the settings for auditing node access.
     */
    public void setNodeAccessAuditSettings(NodeAccessAuditSettings settings) throws ConfigManagerException;

	/**
	 * Unlike the other methods, this one declares no checked exception.
	 */
	public String getCcModel();

	/**
	 * @param newTime New cluster auto rebuild window. e.g., 01:02:02 will set hour to 01, min to 02 and sec to 02
	 * For turn off the auto rebuild window, then use 00:00:00 for the newTime
	 */
	public void updateClusterAutoRebuildWindow(String newTime)
			throws ConfigManagerException;
}
