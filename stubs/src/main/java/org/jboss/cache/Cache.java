// Stand-in for JBoss Cache 2.x's Cache interface, which no registry serves: a tree of nodes reached by their Fqn.
package org.jboss.cache;

public interface Cache {
	Node getRoot();

	/** The node at fqn, or null. */
	Node getNode(Fqn fqn);

	boolean removeNode(Fqn fqn);

	/** The data under key of the node at the path fqn (e.g. "/a/b"), or null. */
	Object get(String fqn, Object key);

	/** Stores value under key in the node at the path fqn, creating the node; returns the previous value. */
	Object put(String fqn, Object key, Object value);
}
