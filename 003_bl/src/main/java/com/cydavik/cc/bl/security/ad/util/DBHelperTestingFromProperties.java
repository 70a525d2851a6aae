package com.cydavik.cc.bl.security.ad.util;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.security.ad.objects.AllADUsersObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import org.apache.log4j.Logger;

public class DBHelperTestingFromProperties extends DBHelper {
	
	Logger logger = LoggerFactory.getLogger(DBHelperTestingFromProperties.class);
	
	/**
	 * One ADModule per configured module, added in the order module1 and then module2.
	 */
	private Collection modules = new ArrayList();
	/**
	 * Module id (Integer) to its ActiveDirectoryOptions. Both the LDAP lookups during loading and
	 * getModulesOptions use it.
	 */
	private Map modulesToOptions = new HashMap();
	/**
	 * Module id to a collection that always holds exactly one trusted module id, taken from the
	 * properties.
	 */
	private Map modulesToTrusts = new HashMap();
	/**
	 * SID string, as built by Sid2String, to the user name exactly as written in the properties
	 * file.
	 */
	private Map allADUsers = new HashMap();
	/**
	 * Module id to the list of group names, in file order.
	 */
	private Map modulesToGroups = new HashMap();
	
	/**
	 * Calling this again appends more modules to the list. Map entries for module ids already seen
	 * are overwritten.
	 */
	public void setPropsFile(String propsFile) throws IOException {
		this.initData(propsFile);
	}
	
	private void initData(String propsFile) throws IOException {
		File f = new File(propsFile);
		Properties props = new Properties();
		// try-with-resources closes the stream even when load fails; the IOException then reaches
		// the caller.
		try (FileInputStream in = new FileInputStream(f)) {
			props.load(in);
		}
		
		// Only the prefixes module1 and module2 are read. A missing id or trusted id makes
		// Integer.valueOf(null) throw NumberFormatException, which ends loading. A missing users
		// or groups key likewise ends it with an exception from StringTokenizer.
		for (int i = 1; i <= 2; i++) {
			String moduleId = props.getProperty("module" + i + ".id");
			String moduleDomain = props.getProperty("module" + i + ".domain");
			String moduleDNS = props.getProperty("module" + i + ".dns");
			String moduleTrustedModuleId = props.getProperty("module" + i + ".trusted.module.id");
			String moduleUsername = props.getProperty("module" + i + ".username");
			String modulePassword = props.getProperty("module" + i + ".password");
			String moduleUsersBase = props.getProperty("module" + i + ".users.base");
			String moduleGroupsBase = props.getProperty("module" + i + ".groups.base");
			String moduleUsers = props.getProperty("module" + i + ".users");
			String moduleGroups = props.getProperty("module" + i + ".groups");
			
			Integer moduleID = Integer.valueOf(moduleId);
			ADModule module = new ADModule();
			module.setPrimaryKey(new JaasPolicyModulePK(moduleID));
			
			modules.add(module);
			ActiveDirectoryOptions options = new ActiveDirectoryOptions();
			options.setDnsServer(moduleDNS);
			options.setDomain(moduleDomain);
			options.setLdapLoginPrincipal(moduleUsername);
			options.setLdapLoginCredential(modulePassword);
			options.setLdapUserBase(moduleUsersBase);
			options.setLdapUserGroupsBase(moduleGroupsBase);
			
			modulesToOptions.put(moduleID, options);
			
			Integer trustedModuleID = Integer.valueOf(moduleTrustedModuleId);
			Collection trustedModules = new ArrayList();
			trustedModules.add(trustedModuleID);
			
			modulesToTrusts.put(moduleID, trustedModules);
			
			// Each name is appended before its lookup, so the debug line lists every configured
			// user, including users that are later skipped.
			StringBuffer usersBuf = new StringBuffer();
			// Tokens are not trimmed. For "alice, bob" the second lookup searches for " bob",
			// leading space included.
			StringTokenizer usersTokenizer = new StringTokenizer(moduleUsers, ",");
			while (usersTokenizer.hasMoreTokens()) {
				String user = usersTokenizer.nextToken();
				try {
					usersBuf.append(user + ", ");
					// DNS resolution and a new domain controller connection are repeated for every
					// user. Any exception from resolving, connecting or searching is caught below,
					// so one bad user does not stop the other users or modules.
					Collection dcs = DomainControllersDNSResolver.resolveDomainControllers(options);
					LdapContext ctx = DomainControllersLoadBalancer.connectToDomainController(dcs, options).getCtx();
					String sid = this.getUserSID(user, options.getLdapUserBase(), ctx);
					allADUsers.put(sid, user);
				} catch (Exception e) {
					logger.error("Cannot retrieve SID for user " + user + ". He / she will be skipped from the synchronization.", e);
				}
			}
			
			logger.debug("Users used for testing synchronization: " + usersBuf.toString());
			
			// Group names are stored untrimmed and unvalidated; no LDAP lookup is made for them.
			Collection groups = new ArrayList();
			StringBuffer groupsBuf = new StringBuffer();
			logger.debug(moduleGroups);
			StringTokenizer groupsTokenizer = new StringTokenizer(moduleGroups, ",");
			while (groupsTokenizer.hasMoreTokens()) {
				String group = groupsTokenizer.nextToken();
				groups.add(group);
				groupsBuf.append(group + ", ");
			}
			
			logger.debug("Groups used for testing synchronization: " + groupsBuf.toString());
			
			modulesToGroups.put(moduleID, groups);
		}
	}
	
	/**
	 * Searches userBase for a User object whose cn equals username and converts the objectSid of
	 * the first match. Returns null when nothing matches.
	 */
	private String getUserSID(String username, String userBase, LdapContext ctx) throws Exception {
	    String filter = "(&(objectClass=User)(cn={0}))";
		String[] ids = { "objectSid" };
	    SearchControls sControl = new SearchControls();
	    sControl.setReturningAttributes(ids);

		// The name is passed as filter argument {0}, so JNDI escapes filter special characters in
		// it, rather than the name being pasted into the filter text.
		NamingEnumeration results = ctx.search( userBase, filter, new String[] { username }, sControl );
        if(results.hasMore()) { 
            SearchResult result = (SearchResult) results.next(); 
            return this.Sid2String(((byte[]) result.getAttributes().get("objectSid").get()));
        } 
        else {
        	logger.error("Problems locating user " + username + "in configured domain.");
        }
		
		return null;
	}
	
	/**
	 * Builds dash-separated text that starts with "S". It appends the version byte, a value built
	 * from bytes 4 to 7, and then one number per sub-authority. Each sub-authority is read from
	 * four bytes, least significant first.
	 */
	private String Sid2String(byte[] SID)
    {
        // Add the 'S' prefix
        String strSID = "S";

        // bytes[0] : in the array is the version (must be 1 but might
        // change in the future)
        long version = SID[0];
        strSID = strSID + "-" + Long.toString(version);

        // bytes[2..7] : the Authority
        long authority = SID[4];
        for (int i=0;i<4;i++) {
            authority <<= 8;
            authority+=SID[4+i] & 0xFF;
        }
        strSID = strSID + "-" + Long.toString(authority);

        // bytes[1] : the sub authority count
        long count = SID[2];
        count <<= 8;
        count += SID[1] & 0xFF;

        // bytes[8..end] : the sub authorities (these are Integers - notice
        // the endian)
        for (int j=0;j<count;j++) {
            // Worked example: bytes 8 to 11 equal to 0x15, 0x00, 0x00, 0x00 give rid 21. The mask
            // keeps a byte such as 0xF4 at 244 rather than -12.
            long rid = SID[11+(j*4)] & 0xFF;
            for(int k=1;k<4;k++) {
                rid <<= 8;
                rid += SID[11-k+(j*4)] & 0xFF;
            }
            strSID = strSID + "-" + Long.toString(rid);
        }

        System.out.println("SID: " + strSID);

        return strSID;
    }
	
	/**
	 * Returns the map filled by setPropsFile itself, not a copy, so changes made by a caller show
	 * up in later calls.
	 */
	public Map getGroupsForModules(Collection modules) {
		return this.modulesToGroups;
	}
	
	public Collection getModules() {
		return modules;
	}

	public Map getModulesOptions(Collection modules) {
		return this.modulesToOptions;
	}

	public AllADUsersObject getUsers() {
		throw new IllegalStateException("Not implemented");
	}
	
	/**
	 * Resolves every module's domain controllers again through DNS, keyed by the same Integer ids.
	 * A DNSResolverException for any module ends the whole call.
	 */
	public Map updateDomainControllers(Map options) {
		Map dcs = new HashMap();
		
		Iterator it = options.keySet().iterator();
		while (it.hasNext()) {
			Integer moduleID = (Integer) it.next();
			ActiveDirectoryOptions moduleOptions = (ActiveDirectoryOptions) options.get(moduleID);
			
			Collection controllers = DomainControllersDNSResolver.resolveDomainControllers(moduleOptions);
			dcs.put(moduleID, controllers);
		}
		
		return dcs;
	}
	
	
	public Map getTrusts(Collection modules) {
		return this.modulesToTrusts;
	}
	
	/**
	 * Only writes the summary to the debug log; nothing is saved. The first map needs Integer keys
	 * with Collection values, and the second needs String keys with Collection values. Any other
	 * types throw ClassCastException.
	 */
	public void synchronizeWithDB(Map modulesToGroupsForRemove, Map groupsToUsers) {
		logger.debug("==============================================");
		logger.debug("!!!!!!  Total synchronization summary  !!!!!!!");
		logger.debug("==============================================");
		
		Iterator modIt = modulesToGroupsForRemove.keySet().iterator();
		while (modIt.hasNext()) {
			Integer moduleId = (Integer) modIt.next();
			logger.debug("Groups, which are no longer associated with module " + moduleId + ":");
			
			Collection groupsForRemove = (Collection) modulesToGroupsForRemove.get(moduleId);
			Iterator grIt = groupsForRemove.iterator();
			while (grIt.hasNext()) {
				logger.debug("Group: " + grIt.next());
			}
		}
		
		Iterator grIt = groupsToUsers.keySet().iterator();
		while (grIt.hasNext()) {
			String group = (String) grIt.next();
			logger.debug("Following users are members of group " + group + ":");
			
			Collection users = (Collection) groupsToUsers.get(group);
			Iterator uIt = users.iterator();
			while (uIt.hasNext()) {
				logger.debug("User: " + uIt.next());
			}
		}
	}
	
	/**
	 * @see com.cydavik.cc.bl.security.ad.util.DBHelper#synchronizeUserWithDB(java.lang.String, java.util.Collection, java.util.Map)
	 */
	public void synchronizeUserWithDB(String username, Collection groups, Map modulesToGroupsForRemove) {
		super.synchronizeUserWithDB(username, groups, modulesToGroupsForRemove);
	}
	
	public Map getDomainControllers(Collection modules) {
		return null;
	}
}
