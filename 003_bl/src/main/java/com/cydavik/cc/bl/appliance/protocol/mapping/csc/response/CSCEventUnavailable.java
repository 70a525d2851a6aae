package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

/**
 * Event telling that the events from start (count of them) are no longer available on the device. The values are kept as the device sent them.
 */
public class CSCEventUnavailable implements CSCProtocolResponse {

	private static final long serialVersionUID = -6402715840327755120L;

	protected String start;

	/**
	 * start and count are not parsed here. A caller that needs numbers must parse them and handle
	 * bad values itself.
	 */
	protected String count;

	public CSCEventUnavailable() {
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
