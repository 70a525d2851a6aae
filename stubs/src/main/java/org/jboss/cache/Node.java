// Stand-in for JBoss Cache 2.x's Node interface, which no registry serves: a node of the cache tree, holding data by key and child nodes by relative path.
package org.jboss.cache;

import java.util.Set;

public interface Node {
	/** The child at the relative path f, created (with any nodes between) if it does not exist. */
	Node addChild(Fqn f);

	/** The child at the relative path f, or null. */
	Node getChild(Fqn f);

	boolean removeChild(Fqn f);

	/** The direct children (Nodes). */
	Set getChildren();

	Object put(Object key, Object value);

	Object get(Object key);
}
