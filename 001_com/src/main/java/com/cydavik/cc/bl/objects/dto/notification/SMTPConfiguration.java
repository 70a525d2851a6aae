/*
 * Carries mail server settings (enable flag, host, port, login, sender, SSL flag, retry count and
 * interval) and a list of recipient strings. Every field uses a wrapper or reference type, so each
 * one is null until set, and callers must handle null before unboxing. Nothing here validates
 * ranges or formats.
 */
package com.cydavik.cc.bl.objects.dto.notification;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;

/**
 * Mail server settings for e-mail notifications, and the recipients.
 */
public class SMTPConfiguration extends DTOObject {

	private static final long serialVersionUID = -708592011858103253L;

	/**
	 * Boolean rather than boolean, so a missing value is null. Auto-unboxing a null into a boolean
	 * throws NullPointerException.
	 */
	private Boolean enabled;
	private String host;
	private Integer port;
	private String user;
	private String password;
	private String from;
	private Boolean useSSL;
	private Integer numberRetries;
	private Integer retryInterval;
	/**
	 * Typed as strings, unlike the raw collections of the other transfer classes. The getter
	 * returns the stored collection itself, so changes made through it are seen here.
	 */
	private Collection<String> recepients;

	public Boolean getEnabled() {
		return this.enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getHost() {
		return this.host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return this.port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFrom() {
		return this.from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public Boolean getUseSSL() {
		return this.useSSL;
	}

	public void setUseSSL(Boolean useSSL) {
		this.useSSL = useSSL;
	}

	public Integer getNumberRetries() {
		return this.numberRetries;
	}

	public void setNumberRetries(Integer numberRetries) {
		this.numberRetries = numberRetries;
	}

	public Integer getRetryInterval() {
		return this.retryInterval;
	}

	public void setRetryInterval(Integer retryInterval) {
		this.retryInterval = retryInterval;
	}

	public Collection<String> getRecepients() {
		return this.recepients;
	}

	public void setRecepients(Collection<String> recepients) {
		this.recepients = recepients;
	}
}
