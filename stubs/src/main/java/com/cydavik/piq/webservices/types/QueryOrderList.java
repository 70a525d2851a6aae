// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the orders of a query.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class QueryOrderList implements Serializable {
	private static final long serialVersionUID = 1L;

	private QueryOrderType[] order;

	public QueryOrderList() {
	}

	public QueryOrderList(QueryOrderType[] order) {
		this.order = order;
	}

	public QueryOrderType[] getOrder() {
		return order;
	}

	public void setOrder(QueryOrderType[] order) {
		this.order = order;
	}
}
