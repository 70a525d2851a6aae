package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

import com.cydavik.protocol.csc.ProtocolInfo;
import com.cydavik.protocol.util.StringEnumeration;

public class CSCInfoProtocolResponse implements CSCProtocolResponse {

	protected String id;
	protected String encrypt;
	protected String version;
	protected String oldestVersion; 
	protected String compression;
	protected String auth;
	private static final long serialVersionUID = -5116827863574961861L;

	public CSCInfoProtocolResponse(){
	}
	
	/**
	 * Each supported list is cut to its first entry; a null pi throws NullPointerException.
	 */
	public CSCInfoProtocolResponse(ProtocolInfo pi) {
		this.id = pi.getId();
		// Only the first offered encryption is kept, so later choices are dropped.
		this.encrypt = getFirstElement(pi.getSupportedEncryptions());
		this.version = pi.getVersion();
		this.oldestVersion = pi.getMinimalVersion();
		this.compression = getFirstElement(pi.getSupportedCompressions());
		this.auth = getFirstElement(pi.getSupportedAuths());
	}

	/**
	 * @return the auth
	 */
	public String getAuth() {
		return auth;
	}
	/**
	 * @return the compression
	 */
	public String getCompression() {
		return compression;
	}
	/**
	 * @return the encrypt
	 */
	public String getEncrypt() {
		return encrypt;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the oldestVersion
	 */
	public String getOldestVersion() {
		return oldestVersion;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param auth the auth to set
	 */
	public void setAuth(String auth) {
		this.auth = auth;
	}
	/**
	 * @param compression the compression to set
	 */
	public void setCompression(String compression) {
		this.compression = compression;
	}
	/**
	 * @param encrypt the encrypt to set
	 */
	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @param oldestVersion the oldestVersion to set
	 */
	public void setOldestVersion(String oldestVersion) {
		this.oldestVersion = oldestVersion;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Consumes one element from the enumeration, so a shared enumeration is advanced for other
	 * readers.
	 */
	private static String getFirstElement ( StringEnumeration se )
	{
		// Null or empty enumeration yields null rather than throwing.
		if ( se != null && se.hasMoreElements() )
		{
			return (String)(se.nextElement());
		}
		
        return null;
	}

}
