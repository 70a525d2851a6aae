// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the answer to FindEdmEntities.
package com.cydavik.piq.webservices.types;

import java.io.Serializable;

public class FindEdmEntitiesResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private Result result;
	private String[] errors;
	private EdmEntityList entities;

	public FindEdmEntitiesResponse() {
	}

	public FindEdmEntitiesResponse(Result result, String[] errors, EdmEntityList entities) {
		this.result = result;
		this.errors = errors;
		this.entities = entities;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String[] getErrors() {
		return errors;
	}

	public void setErrors(String[] errors) {
		this.errors = errors;
	}

	public EdmEntityList getEntities() {
		return entities;
	}

	public void setEntities(EdmEntityList entities) {
		this.entities = entities;
	}
}
