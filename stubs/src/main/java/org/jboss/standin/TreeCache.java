// Stand-in for JBoss Cache 2.x's CacheJmxWrapper and the local cache behind it (jboss.cache:service=TreeCache): a plain in-memory tree of nodes holding data by key, on the Cache/Node/Fqn interfaces of stubs/src/main/java/org/jboss/cache.
package org.jboss.standin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jboss.cache.Cache;
import org.jboss.cache.Fqn;
import org.jboss.cache.Node;

public class TreeCache implements TreeCacheMBean {

	private final TreeNode root = new TreeNode();

	private final Cache cache = new Cache() {
		public Node getRoot() {
			return root;
		}

		public Node getNode(Fqn fqn) {
			return root.find(names(fqn.toString()), false);
		}

		public boolean removeNode(Fqn fqn) {
			return root.removeChild(fqn);
		}

		public Object get(String fqn, Object key) {
			Node n = root.find(names(fqn), false);
			return n == null ? null : n.get(key);
		}

		public Object put(String fqn, Object key, Object value) {
			return root.find(names(fqn), true).put(key, value);
		}
	};

	public Cache getCache() {
		return cache;
	}

	public void start() {
	}

	public void stop() {
		root.children.clear();
		root.data.clear();
	}

	/** The element names of a path such as "/a/b" (an Fqn prints as its path). */
	private static String[] names(String path) {
		String p = path.startsWith(Fqn.SEPARATOR) ? path.substring(1) : path;
		return p.length() == 0 ? new String[0] : p.split(Fqn.SEPARATOR);
	}

	private static class TreeNode implements Node {
		final Map<Object, Object> data = new ConcurrentHashMap<Object, Object>();
		final Map<String, TreeNode> children = new ConcurrentHashMap<String, TreeNode>();

		TreeNode find(String[] path, boolean create) {
			TreeNode n = this;
			for (String name : path) {
				TreeNode c = n.children.get(name);
				if (c == null) {
					if (!create)
						return null;
					synchronized (n.children) {
						c = n.children.get(name);
						if (c == null) {
							c = new TreeNode();
							n.children.put(name, c);
						}
					}
				}
				n = c;
			}
			return n;
		}

		public Node addChild(Fqn f) {
			return find(names(f.toString()), true);
		}

		public Node getChild(Fqn f) {
			return find(names(f.toString()), false);
		}

		public boolean removeChild(Fqn f) {
			String[] path = names(f.toString());
			if (path.length == 0)
				return false;
			String[] parentPath = new String[path.length - 1];
			System.arraycopy(path, 0, parentPath, 0, parentPath.length);
			TreeNode parent = find(parentPath, false);
			return parent != null && parent.children.remove(path[path.length - 1]) != null;
		}

		public Set getChildren() {
			return new HashSet<Node>(children.values());
		}

		public Object put(Object key, Object value) {
			return value == null ? data.remove(key) : data.put(key, value);
		}

		public Object get(Object key) {
			return data.get(key);
		}
	}
}
