// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: a query condition: a field, a predicate and values.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class QueryConditionType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String field;
	private QueryConditionPredicateType predicate;
	private QueryConditionValueList values;

	public QueryConditionType() {
	}

	public QueryConditionType(String field, QueryConditionPredicateType predicate, QueryConditionValueList values) {
		this.field = field;
		this.predicate = predicate;
		this.values = values;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public QueryConditionPredicateType getPredicate() {
		return predicate;
	}

	public void setPredicate(QueryConditionPredicateType predicate) {
		this.predicate = predicate;
	}

	public QueryConditionValueList getValues() {
		return values;
	}

	public void setValues(QueryConditionValueList values) {
		this.values = values;
	}
}
