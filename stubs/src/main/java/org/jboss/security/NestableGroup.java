// Stand-in for JBoss security's NestableGroup (jbosssx), whose served jars cannot compile on Java 17 (they are built on java.security.acl.Group): a stack of groups, of which only the last one added is in force.
package org.jboss.security;

import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;

public class NestableGroup extends SimplePrincipal implements Group {
	private static final long serialVersionUID = 1L;

	private final LinkedList groups = new LinkedList();

	public NestableGroup(String name) {
		super(name);
	}

	/** Only a Group can be added; it becomes the group in force. */
	public boolean addMember(Principal group) {
		if (!(group instanceof Group))
			throw new IllegalArgumentException("Only a Group can be added to a NestableGroup: " + group);
		groups.addFirst(group);
		return true;
	}

	public boolean removeMember(Principal group) {
		return groups.remove(group);
	}

	/** Whether the group in force holds member. */
	public boolean isMember(Principal member) {
		return !groups.isEmpty() && ((Group) groups.getFirst()).isMember(member);
	}

	/** The members of the group in force. */
	public Enumeration members() {
		if (groups.isEmpty())
			return Collections.enumeration(Collections.EMPTY_LIST);
		return ((Group) groups.getFirst()).members();
	}

	public String toString() {
		return getName() + "(groups:" + groups + ")";
	}
}
