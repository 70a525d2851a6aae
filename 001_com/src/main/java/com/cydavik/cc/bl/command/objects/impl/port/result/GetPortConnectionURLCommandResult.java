/*
 * Built empty and then filled through setters, unlike most results here, which take their values
 * in the constructor; the URL, application and application type can be set in any order.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;

/**
 * The connection URL of a port and the application it opens with.
 */
public class GetPortConnectionURLCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -808625511578646698L;

	private String connectionURL;
	private Application application;
	private ApplicationType applicationType;

	/**
	 * Leaves all three fields null, so a reader must handle a null URL, application or type for
	 * any setter that was never called.
	 */
	public GetPortConnectionURLCommandResult() {
		super();
	}

	public String getConnectionURL() {
		return connectionURL;
	}

	public void setConnectionURL(String connectionURL) {
		this.connectionURL = connectionURL;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public ApplicationType getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(ApplicationType applicationType) {
		this.applicationType = applicationType;
	}
}
