/*
 * Clustering message bundling a cluster name, network entry points, a username and password, a
 * version, a network mode and a redirect-by-hostname value. Every field is assigned only in the
 * constructor and read through getters, with no setters. The constructor's first argument,
 * dbClusterName, becomes clusterName.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;

public class JoinStandaloneAsBackupNodeClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3258132470431232563L;

	/**
	 * Named network mode values; being static they belong to the class, not to any serialized
	 * instance, and the constructor does not check networkMode against them.
	 */
	public static final transient String NM_SECURE = "secure";

	public static final transient String NM_NON_SECURE = "non_secure";

	public static final transient String NM_SECURE_AES = "secure_aes";

	public static final transient String NM_SECURE_AES_256 = "secure_aes_256";

	/**
	 * The name of the cluster to join.
	 */
	private String clusterName;

	private String username;

	private String password;

	private String version;

	private ClusterNetworkEntryPoints points;

	private String networkMode;
	private String redirectByHostname;

	public JoinStandaloneAsBackupNodeClusteringMessage(String dbClusterName, ClusterNetworkEntryPoints points, String username, String password, String version, String networkMode, String redirectByHostname){
		this.clusterName = dbClusterName;
		this.username = username;
		this.password = password;
		this.version = version;
		this.points = points;
		this.networkMode = networkMode;
		this.redirectByHostname = redirectByHostname;
	}

	/**
	 * @return the clusterName
	 */
	public String getClusterName() {
		return clusterName;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Returns the redirectByHostname constructor argument under a shorter getter name.
	 */
	public String getRedirect() {
		return redirectByHostname;
	}

	@Override
	public String toString(){

		// Only the cluster name and username go into the text, so the password, version, entry
		// points, network mode and redirect value never reach log output built from toString.
		return JoinStandaloneAsBackupNodeClusteringMessage.class.getName() + " clusterName [" + this.clusterName + "]" + " userName [" + username + "]";
	}

	public String getVersion() {
		return version;
	}

	public ClusterNetworkEntryPoints getPoints() {
		return points;
	}

	public String getNetworkMode() {
		return networkMode;
	}

}
