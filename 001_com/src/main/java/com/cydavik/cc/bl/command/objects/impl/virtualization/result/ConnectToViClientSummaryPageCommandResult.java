/*
 * Hands two strings back to the caller, a URL and a connection id. Both are set in the constructor
 * and returned without change. Either may be null, since neither value is checked.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * The URL and connection id for the VI client summary page.
 */
public class ConnectToViClientSummaryPageCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 678426420239121826L;

	protected String url;
	protected String connectionId;

	public ConnectToViClientSummaryPageCommandResult(String url, String connectionId) {
		super();
		this.url = url;
		this.connectionId = connectionId;
	}

	public String getUrl() {
		return url;
	}

	public String getConnectionId() {
		return connectionId;
	}
}
