package com.cydavik.cc.bl.webservice.common.noc;

/**
 * An inclusive range of IP addresses, from begin to end.
 */
public class AddressRange {
	/**
	 * Both ends are plain strings. Nothing here checks their format or that begin comes before
	 * end.
	 */
	private String begin;
	private String end;

	public AddressRange() {
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
