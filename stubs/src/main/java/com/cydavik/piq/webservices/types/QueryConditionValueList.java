// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the values a query condition compares with.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class QueryConditionValueList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String[] value;

	public QueryConditionValueList() {
	}

	public QueryConditionValueList(String[] value) {
		this.value = value;
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
