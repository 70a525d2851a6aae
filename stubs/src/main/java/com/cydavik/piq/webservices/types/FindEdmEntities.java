// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the request to find entities of a kind by a query.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class FindEdmEntities implements Serializable {
	private static final long serialVersionUID = 1L;

	private EdmEntityNameType entityName;
	private Query query;

	public FindEdmEntities() {
	}

	public FindEdmEntities(EdmEntityNameType entityName, Query query) {
		this.entityName = entityName;
		this.query = query;
	}

	public EdmEntityNameType getEntityName() {
		return entityName;
	}

	public void setEntityName(EdmEntityNameType entityName) {
		this.entityName = entityName;
	}

	public Query getQuery() {
		return query;
	}

	public void setQuery(Query query) {
		this.query = query;
	}
}
