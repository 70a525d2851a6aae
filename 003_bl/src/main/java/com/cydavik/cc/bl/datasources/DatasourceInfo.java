/*
 * Mutable bean that is filled through setters and then read back. Nothing here checks that the
 * JDBC fields agree with the XML Document, so a caller that changes one must update the other to
 * match.
 */
package com.cydavik.cc.bl.datasources;

import java.net.URL;

import org.w3c.dom.Document;

/**
 * A datasource to deploy: its JNDI name, JDBC settings, the *-ds.xml document describing it and
 * the URL of the file that document is written to.
 */
public class DatasourceInfo {

	private String name;
	private String connectionUrl;
	private String driverClass;
	private String username;
	private String password;
	/**
	 * A parsed org.w3c.dom.Document returned by reference, so edits made through getDatasource
	 * change the document this object holds.
	 */
	private Document datasource;
	/**
	 * Only the location of the target file; setting it writes nothing.
	 */
	private URL fileUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Document getDatasource() {
		return datasource;
	}

	public void setDatasource(Document datasource) {
		this.datasource = datasource;
	}

	public URL getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(URL fileUrl) {
		this.fileUrl = fileUrl;
	}
}
