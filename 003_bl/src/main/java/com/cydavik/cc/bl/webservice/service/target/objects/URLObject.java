package com.cydavik.cc.bl.webservice.service.target.objects;

/**
 * Parts of a URL handed to a web service client: protocol, port and path, plus the name and value
 * of the token the client adds to the request.
 */
public class URLObject {
	/**
	 * Same fields as the node package's URLObject, but a separate type, so one cannot be passed
	 * where the other is expected.
	 */
	private String path;
	private String port;
	private String protocol;
	/**
	 * Key and value are set separately; nothing keeps them both set or both null.
	 */
	private String tokenKey;
	private String tokenValue;

	public URLObject() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

	public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}
}
