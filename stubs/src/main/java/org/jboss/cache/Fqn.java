// Stand-in for JBoss Cache 2.x's Fqn, which no registry serves (Central has only JBoss Cache 1.x, without the Cache/Node API that the caches use): the path of a node in the cache tree, equal to another path with the same elements.
package org.jboss.cache;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fqn implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String SEPARATOR = "/";

	private final List elements;

	public Fqn(Object[] names) {
		this.elements = names == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(Arrays.asList(names.clone()));
	}

	public boolean equals(Object other) {
		return other instanceof Fqn && elements.equals(((Fqn) other).elements);
	}

	public int hashCode() {
		return elements.hashCode();
	}

	public String toString() {
		if (elements.isEmpty())
			return SEPARATOR;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.size(); i++)
			sb.append(SEPARATOR).append(elements.get(i));
		return sb.toString();
	}
}
