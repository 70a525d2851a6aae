// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the conditions of a query.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class QueryConditionList implements Serializable {
	private static final long serialVersionUID = 1L;

	private QueryConditionType[] condition;

	public QueryConditionList() {
	}

	public QueryConditionList(QueryConditionType[] condition) {
		this.condition = condition;
	}

	public QueryConditionType[] getCondition() {
		return condition;
	}

	public void setCondition(QueryConditionType[] condition) {
		this.condition = condition;
	}
}
