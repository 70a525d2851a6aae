/*
 * Replaces every DB access of DBHelper with fixed in-memory data for two AD modules, IDs 1 and 2,
 * and turns the write operations into debug logging. The module IDs from getModules are the keys
 * used by getGroupsForModules, getModulesOptions and getTrusts, so the fake data stays consistent
 * across calls. updateDomainControllers still resolves controllers through
 * DomainControllersDNSResolver, so getDomainControllers does a real DNS lookup driven by the fixed
 * options. getUsers is not supported and throws.
 */
package com.cydavik.cc.bl.security.ad.util;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.security.ad.objects.AllADUsersObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class invokes required operations in a fake DB. Used for testing.
 */
public class DBHelperTesting extends DBHelper {
    /**
     * This field hides the parent's logger. Methods declared here log under DBHelperTesting, while
     * inherited methods keep logging through DBHelper's own field.
     */
    Logger logger = LoggerFactory
            .getLogger(DBHelperTesting.class);

    /**
     * The modules argument is ignored. Module 1 maps to a list holding group 11 and module 2 to a
     * list holding group 21, mirroring the moduleID-to-UserGroup-collection shape the parent
     * builds from its query.
     */
    public Map getGroupsForModules(Collection modules){
        Map groups = new HashMap();
        
        Collection groups1 = new ArrayList();
        UserGroup group11 = new UserGroup();
        group11.setPrimaryKey(new UserGroupPK(new Integer(11)));
        group11.setName("TestGroup11");
        groups1.add(group11);
        groups.put(new Integer(1), groups1);
        
        Collection groups2 = new ArrayList();        
        UserGroup group21 = new UserGroup();
        group21.setPrimaryKey(new UserGroupPK(new Integer(21)));
        group21.setName("TestGroup21");
        groups2.add(group21);
        groups.put(new Integer(2), groups2);
        
        return groups;
    }
    
    /**
     * Only the module name and primary key are set on each module; the IDs 1 and 2 here are the
     * keys every other fake map in this class uses.
     */
    public Collection getModules() {
        ADModule pd1 = new ADModule();
        pd1.setModuleName("PD1");
        pd1.setPrimaryKey(new JaasPolicyModulePK(new Integer(1)));

        ADModule pd2 = new ADModule();
        pd2.setModuleName("PD2");
        pd2.setPrimaryKey(new JaasPolicyModulePK(new Integer(2)));
        
        Collection modules = new ArrayList();
        modules.add(pd1);
        modules.add(pd2);
        return modules;
    }

    /**
     * The modules argument is ignored, and the result is keyed by the Integer module IDs 1 and 2.
     * This is the shape updateDomainControllers expects, since it casts each value to
     * ActiveDirectoryOptions.
     */
    public Map getModulesOptions(Collection modules) {
        ActiveDirectoryOptions options1 = new ActiveDirectoryOptions();
        options1.setDnsServer("192.168.53.80");
        options1.setDomain("testdomain1.example");
        options1.setLdapLoginPrincipal("Administrator@testdomain1.example");
        options1.setLdapLoginCredential("<LDAP_PASSWORD>");
        options1.setLdapUserBase("CN=Users,DC=testdomain1,DC=example");
        options1.setLdapUserGroupsBase("CN=Users,DC=testdomain1,DC=example");
        
        ActiveDirectoryOptions options2 = new ActiveDirectoryOptions();
        options2.setDnsServer("192.168.53.80");
        options2.setDomain("testdomain2.example");
        options2.setLdapLoginPrincipal("Administrator@testdomain2.example");
        options2.setLdapLoginCredential("<LDAP_PASSWORD>");
        options2.setLdapUserBase("CN=Users,DC=testdomain2,DC=example");
        options2.setLdapUserGroupsBase("CN=Users,DC=testdomain2,DC=example");
        
        Map options = new HashMap();
        options.put(new Integer(1), options1);
        options.put(new Integer(2), options2);
        return options;
    }

    public AllADUsersObject getUsers() {
        // Any caller that reaches user loading fails here with an unchecked IllegalStateException.
        throw new IllegalStateException("Not implemented");
    }

    /**
     * Only logs the discovered removal; nothing is stored.
     */
    public void removeGroupFromModuleInDB(Integer moduleID, String groupName) {
        logger.debug("Synchronizer discovered that " + groupName + 
                " doesn't belong to module with ID " + moduleID + " anymore");
    }
    
    /**
     * Unlike the parent, no DISABLE check is made and nothing is written to the DB. Every key of
     * options gets an entry, and a DNSResolverException from the resolver is neither logged nor
     * caught here.
     */
    public Map updateDomainControllers(Map options) {
    	Map dcs = new HashMap();

    	Iterator it = options.keySet().iterator();
    	while(it.hasNext()) {
    		Integer moduleID = (Integer)it.next();
    		ActiveDirectoryOptions moduleOptions = 
    			(ActiveDirectoryOptions)options.get(moduleID);
    		Collection controllers = 
    			DomainControllersDNSResolver.resolveDomainControllers(moduleOptions);
    		dcs.put(moduleID, controllers);
    	}
    	
    	return dcs;
    }
    
    /**
     * Returns partner IDs already filtered, as the parent does for directions 2 and 3: module 1
     * trusts 2, and 2 trusts 1. The modules argument is ignored.
     */
    public Map getTrusts(Collection modules) {
        Map trusts = new HashMap();
        Collection pd1Partners = new ArrayList();
        pd1Partners.add(new Integer(2));
        trusts.put(new Integer(1), pd1Partners);
        
        Collection pd2Partners = new ArrayList();
        pd2Partners.add(new Integer(1));        
        trusts.put(new Integer(2), pd2Partners);
        return trusts;
    }

    /**
     * Both maps are iterated directly, so neither may be null here, unlike the parent, which turns
     * a null or empty map into a SQL NULL argument.
     */
    public void synchronizeWithDB(Map modulesToGroupsForRemove, 
            Map groupsToUsers) {
        logger.debug("==============================================");
        logger.debug("!!!!!!  Total synchronization summary  !!!!!!!");
        logger.debug("==============================================");
        Iterator modIt = modulesToGroupsForRemove.keySet().iterator();
        while (modIt.hasNext()) {
            Integer moduleId = (Integer)modIt.next();
            logger.debug("Groups, which are no longer associated " +
                    "with module " + moduleId + ":");
            Collection groupsForRemove = 
                (Collection)modulesToGroupsForRemove.get(moduleId);
            Iterator grIt = groupsForRemove.iterator();
            while(grIt.hasNext()) {
                UserGroup group = (UserGroup)grIt.next();
                logger.debug("Group: " + group.getName());
            }         
        }
        Iterator grIt = groupsToUsers.keySet().iterator();
        while(grIt.hasNext()) {
            UserGroup group = (UserGroup)grIt.next();
            logger.debug("Following users are members of group " +
                    group.getName() + ":");
            Collection users = (Collection)groupsToUsers.get(group);
            Iterator uIt = users.iterator();
            while(uIt.hasNext()) {
                logger.debug("User: " + uIt.next());
            }
        }
    }
    
    /**
     * This takes two parameters, so it overloads rather than overrides the parent's three-argument
     * synchronizeUserWithDB; calls passing modulesToGroupsForRemove still run the parent's
     * UserManager path.
     */
    public void synchronizeUserWithDB(String username, Collection groups) {
        logger.debug("==============================================");
        logger.debug("!!!!!!  Total synchronization summary  !!!!!!!");
        logger.debug("==============================================");
        logger.debug("User " + username + " is a member of the following groups: ");
        Iterator gIt = groups.iterator();
        while (gIt.hasNext()) {
            UserGroup group = (UserGroup)gIt.next();
            logger.debug("Group: " + group.getName());            
        }
    }
    
    /**
     * Retrieves the domain controllers for modules. Domain controllers for module
     * are retrieved according to the module's options.
     * @param modules Collection of the module objects.
     * @return Map containing associations between the moduleID and domain controllers
     * (collection of the String objects)
     */
    public Map getDomainControllers(Collection modules) {
    	// The controllers are derived from options instead of being read from the DB. Because
    	// getModulesOptions ignores its argument, the result always holds entries for modules 1
    	// and 2, each resolved by DNS.
    	Map options = getModulesOptions(modules);
    	return updateDomainControllers(options);
    }
}
