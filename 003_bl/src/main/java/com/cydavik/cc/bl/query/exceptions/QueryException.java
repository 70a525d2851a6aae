package com.cydavik.cc.bl.query.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * The <code> QueryException </code> class is the base of the query exceptions.<br/>
 * sqlCause marks a failure reported by the database while running the SQL.
 */
public class QueryException extends ApplicationException {

	private static final long serialVersionUID = 3256727290342390840L;

	/**
	 * Set only by the (String, boolean) constructor. Every other constructor leaves it false.
	 */
	private boolean sqlCause = false;

	public QueryException(String message) {
		super(message);
	}

	public QueryException(String message, boolean sqlCause) {
		super(message);
		this.sqlCause = sqlCause;
	}

	public QueryException(String message, Throwable cause) {
		super(message, cause);
	}

	public QueryException(Throwable cause) {
		super(cause);
	}

	/**
	 * Lets a caller tell a failure reported by the database apart from other query failures.
	 */
	public boolean isSQLCause() {
		return sqlCause;
	}
}
