package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class SwitchSecureModeCommand extends AbstractCommand {

	private static final long serialVersionUID = 3257282548043626803L;

	private Boolean secure;
	private Boolean aes;
	/**
	 * Key length is held as text, not a number.
	 */
	private String aesKeyLength;

	/**
	 * All three values are boxed, so any of them may be null.
	 */
	public SwitchSecureModeCommand(Boolean secure, Boolean aes, String aesKeyLength) {
		this.secure = secure;
		this.aes = aes;
		this.aesKeyLength = aesKeyLength;
	}

	public Boolean getSecure() {
		return secure;
	}

	public void setSecure(Boolean secure) {
		this.secure = secure;
	}

	public Boolean getAes() {
		return aes;
	}

	public void setAes(Boolean aes) {
		this.aes = aes;
	}

	public String getAesKeyLength() {
		return aesKeyLength;
	}

	public void setAesKeyLength(String aesKeyLength) {
		this.aesKeyLength = aesKeyLength;
	}
}
