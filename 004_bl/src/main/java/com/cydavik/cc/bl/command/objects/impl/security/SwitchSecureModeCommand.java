/*
 * Carries the requested secure mode, the AES choice and key length, and optionally the SSL/TLS
 * protocol flags, all as nullable Boolean and String values for the code that handles the command.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class SwitchSecureModeCommand extends AbstractCommand {

	private static final long serialVersionUID = 3257282548043626803L;

	private Boolean secure;
	private Boolean aes;
	private String aesKeyLength;
	private Boolean sslv3Disabled;
	private Boolean useTLSv1;
	private Boolean useTLSv11;
	private Boolean useTLSv12;

	/**
	 * The protocol flags stay null with this constructor, so readers of getSslv3Disabled and the
	 * TLS getters must treat null as not given.
	 */
	public SwitchSecureModeCommand(Boolean secure, Boolean aes, String aesKeyLength) {
		this.secure = secure;
		this.aes = aes;
		this.aesKeyLength = aesKeyLength;
	}

	/**
	 * Also carries the SSL/TLS protocol choices of the client.
	 */
	public SwitchSecureModeCommand(Boolean secure, Boolean aes, String aesKeyLength,
			Boolean sslv3Disabled, Boolean useTLSv1, Boolean useTLSv11, Boolean useTLSv12) {
		// Delegates so the first three values are set the same way in both constructors; the
		// protocol flags have no setters and are fixed after construction.
		this(secure, aes, aesKeyLength);
		this.sslv3Disabled = sslv3Disabled;
		this.useTLSv1 = useTLSv1;
		this.useTLSv11 = useTLSv11;
		this.useTLSv12 = useTLSv12;
	}

	public Boolean getSslv3Disabled() {
		return sslv3Disabled;
	}

	public Boolean getUseTLSv1() {
		return useTLSv1;
	}

	public Boolean getUseTLSv11() {
		return useTLSv11;
	}

	public Boolean getUseTLSv12() {
		return useTLSv12;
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
