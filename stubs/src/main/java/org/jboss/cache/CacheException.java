// Stand-in for JBoss Cache 2.x's CacheException, which no registry serves: an unchecked failure of a cache operation.
package org.jboss.cache;

public class CacheException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CacheException(String message) {
		super(message);
	}

	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}
}
