package com.cydavik.cc.bl.appliance.security;

import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.appliance.security.objects.ApplianceSecurityFilter;
import com.cydavik.cc.bl.appliance.security.objects.PortSecurityFilter;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.appliance.AppliancesInitialData;
import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * This interface manages authorization issues. Appliances have the following
 * modes in order of priority from 1, the highest to 3, the lowest: 1.
 * Unmanaged, Maintenance 2. Managed, Maintenance 3. Managed, Production Users
 * are allowed to access appliances in production modes only. When access is
 * performed on appliance in Unmanaged, Maintenance mode, only users with
 * appliance types that contain ApplianceType.SRC_XXX in supported features set
 * are allowed to access the appliances (to compliance with Dominion behavior).
 * Filters for appliances may take into account the user's priority and date. If
 * user's priority is not null this indicates that the filter must take into
 * account user's priority. If user's priority is null then the filter must take
 * into account only appliances with the priority ApplianceMode.PRODUCTION. If
 * user's date is not null this indicates that the filter must take into account
 * user's date. If user's date is null then the filter must take into account
 * all appliances regardless on their mode - production or non-production.
 */
public interface ApplianceSecurityManager {

	/** Checks if user is allowed to access appliance
	 * @param ctx
	 *                  command executor context
	 * @param userPK
	 *                  Interested user PK
	 * @param appliancePK
	 *                  Interested appliance PK
	 * @param userPriority
	 *                  User's priority. If it is null then for the purpose of this function defaultValue = ApplianceMode.PRODUCTION is used
	 * @param userDate
	 *            User's date
	 * @return true if the specified user is allowed to access the appliance,
	 *         otherwise false
	 * @throws ApplianceSecurityException
	 */
	public boolean hasUserHavePermissionOnAppliance(CommandExecutorContext ctx, UserPK userPK, AppliancePK appliancePK, Integer userPriority, Date userDate) throws ApplianceSecurityException;

	/** Checks if user is allowed to access port
	 * @param ctx
	 *                  command executor context
	 * @param userPK
	 *                  Interested user PK
	 * @param portPK
	 *                  Interested port PK
	 * @param userPriority
	 *                  User's priority. If it is null then for the purpose of this function defaultValue = ApplianceMode.PRODUCTION is used
	 * @param userDate
	 *            User's date
	 * @return true if the specified user is allowed to access the port,
	 *         otherwise false
	 * @throws ApplianceSecurityException
	 */
	public boolean hasUserHavePermissionOnPort(CommandExecutorContext ctx, UserPK userPK, PortPK portPK, Integer userPriority, Date userDate) throws ApplianceSecurityException;
	
	/** Checks if user is allowed to access at least one of specified ports
	 * @param ctx
	 *                  command executor context
	 * @param userPK
	 *                  Interested user PK
	 * @param portPKs
	 *                  Interested ports PK
	 * @param userPriority
	 *                  User's priority. If it is null then for the purpose of this function defaultValue = ApplianceMode.PRODUCTION is used
	 * @param userDate
	 *            User's date
	 * @return true if the specified user allowed to access at least one of specified ports,
	 *         otherwise false
	 * @throws ApplianceSecurityException
	 */
	public boolean hasUserHavePermissionOnPorts(CommandExecutorContext ctx, UserPK userPK, Collection portPKs, Integer userPriority, Date userDate) throws ApplianceSecurityException;

	/**
	 * Get a device's virtual media permission. Note that here we don't check for
	 * the VM device usb peripheral present and SM-CAC. The check is done whenever
	 * the virtual media file(s) are mounted
	 *
	 * @param userName
	 *                  Interested user name
	 * @param appliancePK
	 *                  Interested appliance PK
	 * @return  VirtualMEdiaPermission information
	 */
	VirtualMediaPermission getUserVirtualMediaPermissionOnDevice(final String userName, final AppliancePK appliancePK);

	/**
	 * Filters specified appliance pks that match with filter
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param filter
	 *            - filter that appliances must match
	 * @return collection with appliance pks that match with filter
	 * @throws ApplianceSecurityException
	 */
	public Collection filterAppliancePKs(CommandExecutorContext ctx, ApplianceSecurityFilter filter) throws ApplianceSecurityException;

	/**
	 * Filters specified port pks that match with filter
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param filter
	 *            - filter that appliances must match
	 * @return collection with port pks that match with filter
	 * @throws ApplianceSecurityException
	 */
	public Collection filterPortPKs(CommandExecutorContext ctx, PortSecurityFilter filter) throws ApplianceSecurityException;
	
	/**
	 * Filters specified appliance pks that contain specified appliance type and match with filter
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param applianceType - appliance type code
	 * @param filter
	 *            - filter that appliances must match
	 * @return collection with appliance pks that match with filter
	 * @throws ApplianceSecurityException
	 */
	public Collection filterAppliancePKsByApplianceType(CommandExecutorContext ctx, String applianceType, ApplianceSecurityFilter filter) throws ApplianceSecurityException;

	/**
	 * Gets a set of port connection IP address security rules. A set return
	 * should contain at least one item. The following local IP addresses are
	 * predefined: 
	 * For IPv6: 
	 * - [0:0:0:0:0:0:0:1] 
	 * - [::1]
	 * For IPv4: 
	 * - 127.0.0.1 
	 * A network access is defined as network
	 * IP address and network mask: pair(IP[v4|v6]Address, IP[v4|v6]Mask). Security manager
	 * doesn't check for validity of network values specified by user. It only
	 * converts network's mask specified as a long number (for example IPv4-255.255.255.0)
	 * to net mask in CIDR notation ("XXX.XXX.XXX.XXX/NN" for IPv4, "X:X:X:X:X:X:X:X/NN" for
	 * IPv6) and finds which IP addresses are allowed to open connections to ports.
	 * 
	 * @param ctx
	 *            - command executor context
	 * @return a set of port connection IP address security rules
	 * @throws ApplianceSecurityException
	 */
	@SuppressWarnings("unchecked")
	public Set getPortConnectionIPAddressRules(CommandExecutorContext ctx) throws ApplianceSecurityException;

	/**
	 * Sets the new port connection IP address security rules to existing rules.
	 * Sending an empty list/set is not allowed and won't take effect
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param rules
	 *            - list of the rules
	 * @throws ApplianceSecurityException
	 */
	@SuppressWarnings("unchecked")
	public void setPortConnectionIPAddressRules(CommandExecutorContext ctx, Set rules) throws ApplianceSecurityException;

	/**
	 * Fires the security cache update in the related cache
	 * 
	 * @throws ApplianceSecurityException
	 */
	public void fireAppliaceSecurityCacheUpdate() throws ApplianceSecurityException;

	/**
	 * Gets the initial data for all appliances defined in command center
	 * 
	 * @param ctx
	 *            - command executor context
	 * @return AppliancesInitialData
	 * @throws ApplianceSecurityException
	 */
	public AppliancesInitialData getAppliancesInitialData(CommandExecutorContext ctx) throws ApplianceSecurityException;
}
