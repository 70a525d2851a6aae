// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: a query: its orders, conditions and page.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class Query implements Serializable {
	private static final long serialVersionUID = 1L;

	private QueryOrderList orders;
	private QueryConditionList conditions;
	private QueryPageType page;

	public Query() {
	}

	public Query(QueryOrderList orders, QueryConditionList conditions, QueryPageType page) {
		this.orders = orders;
		this.conditions = conditions;
		this.page = page;
	}

	public QueryOrderList getOrders() {
		return orders;
	}

	public void setOrders(QueryOrderList orders) {
		this.orders = orders;
	}

	public QueryConditionList getConditions() {
		return conditions;
	}

	public void setConditions(QueryConditionList conditions) {
		this.conditions = conditions;
	}

	public QueryPageType getPage() {
		return page;
	}

	public void setPage(QueryPageType page) {
		this.page = page;
	}
}
