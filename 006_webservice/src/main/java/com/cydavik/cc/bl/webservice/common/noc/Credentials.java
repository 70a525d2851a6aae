package com.cydavik.cc.bl.webservice.common.noc;

/**
 * User id and password sent to the CC-NOC to sign on.
 */
public class Credentials {
	private String password;
	private String userid;

	public Credentials() {
	}

	/**
	 * The password comes first and the userid second. Swapping the two arguments still compiles.
	 */
	public Credentials(String password, String userid) {
		this.password = password;
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
