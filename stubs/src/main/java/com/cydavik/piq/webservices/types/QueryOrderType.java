// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: an order of a query: a field and a direction.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class QueryOrderType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String field;
	private QueryOrderTypeDirection direction;

	public QueryOrderType() {
	}

	public QueryOrderType(String field, QueryOrderTypeDirection direction) {
		this.field = field;
		this.direction = direction;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public QueryOrderTypeDirection getDirection() {
		return direction;
	}

	public void setDirection(QueryOrderTypeDirection direction) {
		this.direction = direction;
	}
}
