// Stand-in for JBoss security's SimpleGroup (jbosssx), whose served jars cannot compile on Java 17 (they are built on java.security.acl.Group): a named set of principals.
package org.jboss.security;

import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

public class SimpleGroup extends SimplePrincipal implements Group {
	private static final long serialVersionUID = 1L;

	private final Set members = new LinkedHashSet();

	public SimpleGroup(String groupName) {
		super(groupName);
	}

	/** False when the principal was already a member. */
	public boolean addMember(Principal user) {
		return members.add(user);
	}

	public boolean removeMember(Principal user) {
		return members.remove(user);
	}

	/** Direct members, and members of member groups. */
	public boolean isMember(Principal member) {
		if (members.contains(member))
			return true;
		for (java.util.Iterator it = members.iterator(); it.hasNext();) {
			Object p = it.next();
			if (p instanceof Group && p != this && ((Group) p).isMember(member))
				return true;
		}
		return false;
	}

	public Enumeration members() {
		return Collections.enumeration(members);
	}

	public String toString() {
		return getName() + "(members:" + members + ")";
	}
}
