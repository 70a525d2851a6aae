package com.cydavik.cc.bl.appliance.security.policy;

import com.cydavik.cc.bl.appliance.security.policy.exceptions.PolicyException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;
import java.util.Date;

/**
 * This interface provides policy management (add, update, delete and searches).
 */
public interface PolicyManager {
	
	/**
	 * Adds a new policy to the system. Name of the policy must be unique.
	 * 
	 * @param ctx command executor context
	 * @param policy
	 *            - policy to add
	 * @return policy PK
	 * @throws PolicyException
	 */
	public AppliancePolicyPK addPolicy(CommandExecutorContext ctx, AppliancePolicy policy) throws PolicyException;

	/**
	 * Gets the policy by PK
	 * 
	 * @param ctx command executor context
	 * @param policyPK
	 *            - policy PK to search for
	 * @return policy or null
	 * @throws PolicyException
	 */
	public AppliancePolicy getPolicy(CommandExecutorContext ctx, AppliancePolicyPK policyPK) throws PolicyException;

	/**
	 * Gets policy by it's name
	 * 
	 * @param ctx command executor context
	 * @param name
	 *            - policy's name
	 * @return policy or null
	 * @throws PolicyException
	 */
	public AppliancePolicy getPolicyByName(CommandExecutorContext ctx, String name) throws PolicyException;

	/**
	 * Gets all policies in the system.
	 * 
	 * @param ctx command executor context
	 * @param compileRule 
	 *			 			- if true, will only return policies whose rules had been compiled for 
	 * 						All users and All appliances. Otherwise all policies may be returned.
	 *
	 * @return collection with policies
	 * @throws PolicyException
	 */
	public Collection findAllPolicies(CommandExecutorContext ctx, boolean compileRule) throws PolicyException;

	/**
	 * Gets all policies that are added to specified user group PK.
	 * 
	 * @param ctx command executor context
	 * @param userGroupPK
	 *            - user group PK
	 * @return collection with policies
	 * @throws PolicyException
	 */
	public Collection findAllPoliciesForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK) throws PolicyException;
	
	/**
	 * Gets all policies that are associated with specified user PK.
	 * 
	 * @param ctx command executor context
	 * @param userPK
	 *            - user
	 * @return collection with policies
	 * @throws PolicyException
	 */
	public Collection findAllPoliciesForUser(CommandExecutorContext ctx, UserPK userPK) throws PolicyException;

	/**
	 * Gets all policies that are associated with specified user PK. The policies
	 * are only eager loaded if their priorities are right for the user.
	 *
	 * @param ctx command executor context
	 * @param userPK
	 *            - user
	 * @param userPriority
	 *            - user's priority
	 * @return collection with policies
	 * @throws PolicyException
	 */
	public Collection findAllPoliciesForUserAndPriority(CommandExecutorContext ctx, UserPK userPK, Integer userPriority) throws PolicyException;

	/**
	 * Gets all policies that are associated with specified user PK. The policies
	 * are only eager loaded if their priorities are right for the user and all
	 * policies are only loaded if there date is in range with the user's date.
	 *
	 * @param ctx command executor context
	 * @param userPK
	 *            - user
	 * @param userPriority
	 *            - user's priority
	 * @param userDate
	 *            - user's date
	 * @return collection with policies
	 * @throws PolicyException
	 */
	public Collection findAllPoliciesForUserAndPriorityAndDate(CommandExecutorContext ctx, UserPK userPK, Integer userPriority, Date userDate)
			throws PolicyException;

	/**
	 * Gets all policies that are added to specified node group PK.
	 * 
	 * @param ctx command executor context
	 * @param nodeGroupPK
	 *            - node group PK
	 * @return collection with policies
	 * @throws PolicyException
	 */
	public Collection findAllPoliciesForNodeGroup(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws PolicyException;

	/**
	 * Gets all policies that are added to specified appliance group PK.
	 * 
	 * @param ctx command executor context
	 * @param applianceGroupPK
	 *            - appliance group PK
	 * @return collection with policies
	 * @throws PolicyException
	 */
	public Collection findAllPoliciesForApplianceGroup(CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK) throws PolicyException;

	/**
	 * Updates policy in the system
	 * 
	 * @param ctx command executor context
	 * @param policy
	 *            - policy to update
	 * @throws PolicyException
	 */
	public void updatePolicy(CommandExecutorContext ctx, AppliancePolicy policy) throws PolicyException;

	/**
	 * Deletes policy from the system
	 * 
	 * @param ctx command executor context
	 * @param policyPK
	 *            - PK of the policy to delete
	 * @throws PolicyException
	 */
	public void deletePolicy(CommandExecutorContext ctx, AppliancePolicyPK policyPK) throws PolicyException;

	/**
	 * Adds policy to specified user group
	 * 
	 * @param ctx command executor context
	 * @param policyPK
	 *            - policy PK to add
	 * @param userGroupPK
	 *            - user group PK
	 * @throws PolicyException
	 */
	public void addPolicyToUserGroup(CommandExecutorContext ctx, AppliancePolicyPK policyPK, UserGroupPK userGroupPK) throws PolicyException;

	/**
	 * Removes policy from specified user group.
	 * 
	 * @param ctx command executor context
	 * @param policyPK
	 *            - policy PK to remove
	 * @param userGroupPK
	 *            - user group PK
	 * @throws PolicyException
	 */
	public void removePolicyFromUserGroup(CommandExecutorContext ctx, AppliancePolicyPK policyPK, UserGroupPK userGroupPK) throws PolicyException;
	
	/**
	 * Get All the Appliance PK's for which device groups are included in given Policies 
	 * @param ctx
	 * @param policyPKs Collection of PolicyPK's
	 * @return Collection of appliance PK's
	 * @throws PolicyException
	 */
	public Collection getAllAppliancePKInPolices(CommandExecutorContext ctx, Collection policyPKs) throws PolicyException;
	
}
