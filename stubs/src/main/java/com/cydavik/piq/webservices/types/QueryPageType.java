// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the page of results a query asks for.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class QueryPageType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int limit;
	private int offset;

	public QueryPageType() {
	}

	public QueryPageType(int limit, int offset) {
		this.limit = limit;
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
