package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

/**
 * System monitor service event: the range of event serial numbers (start, count) it covers. The values are kept as the device sent them.
 */
public class CSCSystemMonitorServiceResponse implements CSCProtocolResponse {

	private static final long serialVersionUID = 4617734193028804376L;

	protected String start;

	/**
	 * start and count are not parsed here. A caller that needs numbers must parse them and handle
	 * bad values itself.
	 */
	protected String count;

	public CSCSystemMonitorServiceResponse() {
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
