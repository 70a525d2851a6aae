package com.cydavik.cc.bl.file.objects;

import java.io.Serializable;

/**
 * Result of reading firmware meta data: the Firmware built from it, or the list of error
 * messages when it could not be built.
 */
public class RFPFileResult implements Serializable {

	private static final long serialVersionUID = -2167030812458839921L;

	/**
	 * Untyped: it holds either a Firmware or a list of error messages, so callers must check the
	 * type before casting.
	 */
	protected Object result;

	public RFPFileResult() {
		super();
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
