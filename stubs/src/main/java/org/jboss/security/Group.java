// Stand-in for java.security.acl.Group, which Java 17 no longer has: a named principal that holds other principals. The served JBoss security jars are built on the removed interface and cannot compile on 17, so SimpleGroup, NestableGroup and AbstractServerLoginModule here use this one.
package org.jboss.security;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {
	boolean addMember(Principal user);

	boolean removeMember(Principal user);

	boolean isMember(Principal member);

	Enumeration members();
}
