// Stand-in for JBoss security's AbstractServerLoginModule (jbosssx), whose served jars cannot compile on Java 17 (they are built on java.security.acl.Group): the base of a login module that gives its identity and role groups to the Subject.
package org.jboss.security.auth.spi;

import java.security.Principal;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.jboss.security.Group;
import org.jboss.security.SimpleGroup;

/**
 * This stub has no commit, unlike jbosssx, whose commit adds the getIdentity and getRoleSets
 * groups to the Subject.
 */
public abstract class AbstractServerLoginModule implements LoginModule {
	protected Subject subject;
	protected CallbackHandler callbackHandler;
	protected Map sharedState;
	protected Map options;

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		this.sharedState = sharedState;
		this.options = options;
	}

	protected abstract Principal getIdentity();

	/** The role groups of the authenticated user. */
	protected abstract Group[] getRoleSets() throws LoginException;

	/** The Group named name among principals, added there as a new SimpleGroup if there is none. */
	protected Group createGroup(String name, Set principals) {
		for (Iterator it = principals.iterator(); it.hasNext();) {
			Object p = it.next();
			if (p instanceof Group && ((Group) p).getName().equals(name))
				return (Group) p;
		}
		Group group = new SimpleGroup(name);
		principals.add(group);
		return group;
	}
}
