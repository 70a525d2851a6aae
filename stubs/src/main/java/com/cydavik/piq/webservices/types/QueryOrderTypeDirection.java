// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the direction of a query order.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class QueryOrderTypeDirection implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final QueryOrderTypeDirection ascending = new QueryOrderTypeDirection("ascending");
	public static final QueryOrderTypeDirection descending = new QueryOrderTypeDirection("descending");

	private final String value;

	protected QueryOrderTypeDirection(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean equals(Object other) {
		return other instanceof QueryOrderTypeDirection && value.equals(((QueryOrderTypeDirection) other).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
