// Stand-in for JBoss security's SimplePrincipal (jbosssx), whose served jars cannot compile on Java 17 (they are built on java.security.acl.Group): a principal that is just a name, equal to another principal with the same name.
package org.jboss.security;

import java.io.Serializable;
import java.security.Principal;

public class SimplePrincipal implements Principal, Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	public SimplePrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object other) {
		if (!(other instanceof Principal))
			return false;
		String otherName = ((Principal) other).getName();
		return name == null ? otherName == null : name.equals(otherName);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
