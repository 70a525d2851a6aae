package com.cydavik.cc.bl.appliance.security.group.appliance;

import com.cydavik.cc.bl.appliance.security.group.appliance.exceptions.ApplianceGroupException;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceToApplianceGroupRelation;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Collection;
import java.util.List;

/**
 * Appliance groups are considered user groups when appliances are included in a
 * user group policy. This interface provides management of appliance groups
 * (add, update, delete and searches).
 */
public interface ApplianceGroupManager {

	/**
	 * Adds a new appliance group to the system. Name of the appliance group must be unique.
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param applianceGroup
	 *            - appliance group to add
	 * @return appliance group PK
	 * @throws ApplianceGroupException
	 */
	public ApplianceGroupPK addApplianceGroup(CommandExecutorContext ctx, ApplianceGroup applianceGroup) throws ApplianceGroupException;

	/**
	 * Gets the appliance group by PK
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param applianceGroupPK
	 *            - appliance group PK to search for
	 * @return appliance group or null
	 * @throws ApplianceGroupException
	 */
	public ApplianceGroup getApplianceGroup(CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK) throws ApplianceGroupException;

	/**
	 * Gets appliance group by group's name
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param name
	 *            - group's name
	 * @return appliance group or null
	 * @throws ApplianceGroupException
	 */
	public ApplianceGroup getApplianceGroupByName(CommandExecutorContext ctx, String name) throws ApplianceGroupException;

	/**
	 * Updates appliance group in the system. Appliance can have only one group.
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param applianceGroup
	 *            - appliance group to update
	 * @throws ApplianceGroupException
	 */
	public void updateApplianceGroup(CommandExecutorContext ctx, ApplianceGroup applianceGroup) throws ApplianceGroupException;

	/**
	 * Deletes an appliance group from the system
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param applianceGroupPK
	 *            - PK of the appliance group to delete
	 * @throws ApplianceGroupException
	 */
	public void deleteApplianceGroup(CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK) throws ApplianceGroupException;

	/**
	 * Gets all appliance PKs in given apppliance group.
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param applianceGroupPK
	 *            - group pk
	 * @return collection with appliance pks
	 * @throws ApplianceGroupException
	 */
	public Collection findAllAppliancePKInApplianceGroup(CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK) throws ApplianceGroupException;

	/**
	 * Gets all appliance group PKs in the system
	 * 
	 * @param ctx
	 *            - command executor context
	 * @param activeOnly 
	 *            - true if only active group is liste(false always for now)
	 * @return collection with appliance group PKs
	 * @throws ApplianceGroupException
	 */
	public Collection findAllApplianceGroupPK(CommandExecutorContext ctx, boolean activeOnly) throws ApplianceGroupException;

	/**
	 * @param ctx command executor context
	 * @return all ApplianceGroup(fetched eagerly as much as possible)
	 * @throws ApplianceGroupException
	 */
	public Collection findAllApplianceGroups(CommandExecutorContext ctx) throws ApplianceGroupException;
	
	/**
	 * Checks if specified appliance is in specified appliance group
	 * 
	 * @param ctx command executor context
	 * @param appliancePK
	 * @param applianceGroupPK
	 * @return true if appliance is in appliance group, otherwise false
	 * @throws ApplianceGroupException
	 */
	public boolean isApplianceInApplianceGroup(CommandExecutorContext ctx, AppliancePK appliancePK, ApplianceGroupPK applianceGroupPK) throws ApplianceGroupException;
	
	/**
	 * Executes specified rule and return list of appliance id's as result of execution.
	 *
	 * @param ctx command executor context
	 * @param rule rule
	 * @return list of appliance id's as result of execution
	 * @throws ApplianceGroupException
	 */
	@SuppressWarnings("unchecked")
	public List getApplianceIDsByRule(CommandExecutorContext ctx, Rule rule) throws ApplianceGroupException;

	/**
	 * Get list of ApplianceGroups for given input ApplianceGroupPK's. Fetched Eagerly other entities as
	 * much possible. 
	 * @param applianceGroupPKs
	 * @return list of ApplianceGroups
	 * @throws ApplianceGroupException
	 */
	public Collection getApplianceGroupsDataByPKs(Collection applianceGroupPKs) throws ApplianceGroupException;

	/**
	 * Gets the relation between appliances and appliance groups
	 *
	 * @param getOnlyRules
	 *            load only rules for the appliance relations
	 * @return appliance to appliance group relation. If getOnlyRules is true,
	 *         only rules would be loaded.
	 * @throws ApplianceGroupException
	 */
	public ApplianceToApplianceGroupRelation getApplianceToApplianceGroupRelation(final boolean getOnlyRules)
			throws ApplianceGroupException;

}
