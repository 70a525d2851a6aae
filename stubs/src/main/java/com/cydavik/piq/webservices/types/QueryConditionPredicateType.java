// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: how a query condition compares.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class QueryConditionPredicateType implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final QueryConditionPredicateType equal = new QueryConditionPredicateType("equal");

	private final String value;

	protected QueryConditionPredicateType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean equals(Object other) {
		return other instanceof QueryConditionPredicateType && value.equals(((QueryConditionPredicateType) other).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
