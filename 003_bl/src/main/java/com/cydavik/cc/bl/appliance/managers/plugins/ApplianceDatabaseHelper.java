package com.cydavik.cc.bl.appliance.managers.plugins;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is an adapter that the ApplianceManager objects use to communicate with the ApplianceData object (aka data tier).
 * The data tier for appliances is the database.
 */

public interface ApplianceDatabaseHelper {
	
	/**
	 * Attribute names passed as the property argument to the by-property lookups and the
	 * update-property methods.
	 */
	public static final String APPLIANCE_IP_ADDRESS_ATTRIBUTE = "ipAddress";
	public static final String APPLIANCE_NEW_IP_ADDRESS_ATTRIBUTE = "newIPAddress";
	public static final String CYDAVIK_PORT_ID_ATTRIBUTE = "cydavikPortId";
	public static final String IS_ENABLED_ATTRIBUTE = "isEnabled";
	public static final String APPLIANCE_DEVICE_ID_ATTRIBUTE = "deviceID";
	public static final String PORT_NAME = "portName";

	/** Adds an appliance to the persistence tier. */
	void addAppliance( AppliancePK appliancePK, Appliance appliance );
	
	/** Gets an appliance given a primary key. */
	Appliance getAppliance( AppliancePK appliancePK ) throws ApplianceNotFoundException;
	
	/**
	 * Replaces the stored appliance under the given key and throws ApplianceNotFoundException when
	 * no appliance has that key.
	 */
	void updateAppliance(AppliancePK appliancePK, Appliance appliance) throws ApplianceNotFoundException;
	/**
	 * Sets one named attribute, such as one of the constants above, to a serializable value.
	 */
	void updateApplianceProperty(AppliancePK appliancePK, String property, Serializable value) throws ApplianceNotFoundException;
	
	void deleteAppliance( AppliancePK appliancePK ) throws ApplianceNotFoundException;
	
	/**
	 * Returns the ids of appliances whose named property equals the given value, and not the
	 * appliances themselves.
	 */
	List getApplianceIdsByProperty(String property, String value);
	List getAllAppliances();

	/**
	 * Checks for a port without throwing, unlike getPort, which throws PortNotFoundException when
	 * the port is absent.
	 */
	boolean isPortExistant(PortPK portPK);
	boolean isApplianceExistant(AppliancePK appliancePK);
	
	/**
	 * The port is attached to the appliance given by appPK, so that appliance must already be
	 * stored.
	 */
	void addPort(PortPK portPK, Port port, AppliancePK appPK ) throws ApplianceNotFoundException;
	Port getPort(PortPK portPK) throws PortNotFoundException;
	/**
	 * The comparator sets the order of the returned ports.
	 */
	List getPorts(List portIDs, Comparator comparator);
	void updatePort(PortPK portPK, Port port) throws PortNotFoundException;
	void updatePortProperty(PortPK portPK, String property, Serializable value) throws PortNotFoundException;
	
	void deletePort( PortPK portPK ) throws PortNotFoundException;
	List getPortIdsByProperty(String property, String value);
		
	/**
	 * Returns the port objects of one type on an appliance, while getAppliancePortPksByType
	 * returns only their keys.
	 */
	Set getAppliancePortsByType(AppliancePK appPK, PortTypePK portTypePK) throws ApplianceManagerException;
	Set getAppliancePortPksByType(AppliancePK appPK, PortTypePK portTypePK) throws ApplianceManagerException;
	
	/** Locks/Unlocks appliances and ports to prevent further updates. */
	void lockUpdates( boolean lock );
	
	/**
	 * Maps appliance property names to their storage columns.
	 */
	Map getAppliancePropertyToColumnMap();

	/** Maps port property names to their storage columns. */
	Map getPortPropertyToColumnMap();

}
