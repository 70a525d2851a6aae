package com.cydavik.cc.bl.beanstore;

/**
 * Unchecked failure of the bean store.
 */
public class BeanStoreException extends RuntimeException {

	private static final long serialVersionUID = -2714406312583407765L;

	public BeanStoreException(String message) {
		super(message);
	}

	public BeanStoreException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * A BeanStoreException comes back unchanged; anything else is wrapped, its message appended
	 * to the given one ("message : cause message") so that callers can still inspect it.
	 */
	public static BeanStoreException wrapException(Exception e, String message) {
		if (e instanceof BeanStoreException) {
			// Returned as is and the given message is dropped, so a store error is not prefixed
			// again.
			return (BeanStoreException) e;
		}
		// A null message keeps just the cause's message, which may itself be null.
		String text = (message == null) ? e.getMessage() : (message + " : " + e.getMessage());
		return new BeanStoreException(text, e);
	}
}
