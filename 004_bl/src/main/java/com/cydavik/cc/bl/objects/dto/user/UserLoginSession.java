/*
 * Bundles the per-login state of a user session: login identity and info, session id, inactivity
 * timeout, permissions and command groups, server time zone, cluster and DNS switches, mode
 * strings, and licensing and platform flags. Callers fill it through setters and read it through
 * getters, and no method depends on another or on call order. Values are held by reference, so
 * collections and nested objects are shared with whoever set them. Wrapper-typed fields read null
 * until set, while primitive boolean fields read false, so only the wrapper fields can tell "not
 * set" apart from "false".
 */
package com.cydavik.cc.bl.objects.dto.user;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.license.LicenseDeployModel;
import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.Collection;
import java.util.Set;
import java.util.TimeZone;

public class UserLoginSession extends DTOObject {

	private static final long serialVersionUID = -5779137693521762197L;

	private CCLoginID loginId;

	private CCLoginInfo loginInfo;

	/**
	 * A nullable Integer; nothing in this class checks its range or sets a default.
	 */
	private Integer inactivityTimeout;

	/**
	 * A raw Collection, so this class does not fix the element type; the getter returns the stored
	 * collection itself.
	 */
	private Collection commandPermissions;

	private TimeZone serverTimeZone;
	
	/**
	 * clusterEnabled, dnsEnabled and isCCAdmin are Boolean wrappers that stay null until set, so
	 * callers must handle null before unboxing.
	 */
	private Boolean clusterEnabled;

	private Boolean dnsEnabled;
	
	private Boolean isCCAdmin;

	private String clusterSubmode;
	
	private String systemMode;

	private ClusterNetworkEntryPoints backupEntryPoints;	
	
	/**
	 * A raw Set, stored and returned by reference, with its element type not fixed here.
	 */
	private Set commandGroups;
	
	private CCUserSessionID sessionID;
	
	/**
	 * Explicitly starts as null and stays null until the setter is called.
	 */
	private ChangeCCModeCommand scheduledChangeModeCommand = null;
	
	private String superUserName;
	/**
	 * Null until setIsSuperUser is first called. That setter takes a primitive, so after the first
	 * call the field can never be null again.
	 */
	private Boolean isSuperUser;
	
	/**
	 * Stored as a single String, with no format defined by this class.
	 */
	private String incorrectADModulesNames;
	/**
	 * ipv6Enabled and the primitive flags after it default to false, so a session whose setters
	 * were never called reads as "off" for each of them.
	 */
	private boolean ipv6Enabled;
	private boolean evalVersion;
	private boolean limitedMode;
	private boolean virtualPlatform;
	private boolean countdownMode;
	private String countDownMessage;
	private String vendor;
	private boolean dotnetSupport;
	private LicenseDeployModel licenseDeployModel;

	public CCLoginID getLoginId() {
		return loginId;
	}

	public void setLoginId(CCLoginID loginId) {
		this.loginId = loginId;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}
	
	public Integer getInactivityTimeout() {
		return inactivityTimeout;
	}

	public void setInactivityTimeout(Integer inactivityTimeout) {
		this.inactivityTimeout = inactivityTimeout;
	}


	public void setLoginInfo(CCLoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	/**
	 * Returns the stored collection itself, so changes made through it alter this session's
	 * permissions.
	 */
	public Collection getCommandPermissions() {
		return commandPermissions;
	}

	public void setCommandPermissions(Collection commandPermissions) {
		this.commandPermissions = commandPermissions;
	}

	public TimeZone getServerTimeZone() {
		return serverTimeZone;
	}

	public void setServerTimeZone(TimeZone serverTimeZone) {
		this.serverTimeZone = serverTimeZone;
	}

	public Boolean getClusterEnabled(){
		return clusterEnabled;
	}

	public void setClusterEnabled(Boolean clusterEnabled){
		this.clusterEnabled = clusterEnabled;
	}

	public Boolean getDnsEnabled(){
		return dnsEnabled;
	}

	public void setDnsEnabled(Boolean dnsEnabled){
		this.dnsEnabled = dnsEnabled;
	}

	public String getClusterSubmode(){
		return clusterSubmode;
	}

	public void setClusterSubmode(String subMode){
		this.clusterSubmode = subMode;
	}

	public String getSystemMode(){
		return systemMode;
	}

	public void setSystemMode(String systemMode){
		this.systemMode = systemMode;
	}
	
	/**
	 * Returns null, not false, if the flag was never set.
	 */
	public Boolean getIsCCAdmin(){
		return isCCAdmin;
	}

	public void setIsCCAdmin(Boolean isCCAdmin){
		this.isCCAdmin = isCCAdmin;
	}

	public void setBackupEntryPoints(
			ClusterNetworkEntryPoints backupEntryPoints) {
		this.backupEntryPoints = backupEntryPoints;
	}

	public ClusterNetworkEntryPoints getBackupEntryPoints() {
		return backupEntryPoints;
	}

	public CCUserSessionID getSessionID() {
		return sessionID;
	}

	public void setSessionID(CCUserSessionID sessionID) {
		this.sessionID = sessionID;
	}

	public ChangeCCModeCommand getScheduledChangeModeCommand() {
		return scheduledChangeModeCommand;
	}

	public void setScheduledChangeModeCommand(
			ChangeCCModeCommand scheduledChangeModeCommand) {
		this.scheduledChangeModeCommand = scheduledChangeModeCommand;
	}

	public Set getCommandGroups() {
		return commandGroups;
	}

	/**
	 * Stores the given set without copying it.
	 */
	public void setCommandGroups(Set commandGroups) {
		this.commandGroups = commandGroups;
	}

	public Boolean getIsSuperUser() {
		return isSuperUser;
	}

	public String getSuperUserName() {
		return superUserName;
	}

	public void setSuperUserName(String userName) {
		superUserName = userName;
	}

	public void setIsSuperUser(boolean isSuperUser) {
		// new Boolean creates a fresh object on each call, so comparing the returned values with
		// == can fail even when both are true; compare them with equals.
		this.isSuperUser = new Boolean(isSuperUser);
	}

	public String getIncorrectADModulesNames() {
		return incorrectADModulesNames;
	}

	public void setIncorrectADModulesNames(String incorrectADModulesNames) {
		this.incorrectADModulesNames = incorrectADModulesNames;
	}

	public boolean isIpv6Enabled() {
		return this.ipv6Enabled;
	}

	public void setIpv6Enabled(boolean ipv6Enabled) {
		this.ipv6Enabled = ipv6Enabled;
	}

	public boolean isEvalVersion() {
		return this.evalVersion;
	}

	public void setEvalVersion(boolean evalVersion) {
		this.evalVersion = evalVersion;
	}

	public boolean isLimitedMode() {
		return this.limitedMode;
	}

	public void setLimitedMode(boolean limitedMode) {
		this.limitedMode = limitedMode;
	}

	public boolean isVirtualPlatform() {
		return this.virtualPlatform;
	}

	public void setVirtualPlatform(boolean virtualPlatform) {
		this.virtualPlatform = virtualPlatform;
	}

	public boolean isCountdownMode() {
		return this.countdownMode;
	}

	public void setCountdownMode(boolean countdownMode) {
		this.countdownMode = countdownMode;
	}

	public String getCountDownMessage() {
		return this.countDownMessage;
	}

	public void setCountDownMessage(String countDownMessage) {
		this.countDownMessage = countDownMessage;
	}

	public String getVendor() {
		return this.vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	/**
	 * This boolean getter uses the get prefix, unlike the is-prefixed getters of the other
	 * primitive flags, so callers and property lookups must use this name.
	 */
	public boolean getDotnetSupport() {
		return this.dotnetSupport;
	}

	public void setDotnetSupport(boolean dotnetSupport) {
		this.dotnetSupport = dotnetSupport;
	}

	public LicenseDeployModel getLicenseDeployModel() {
		return this.licenseDeployModel;
	}

	public void setLicenseDeployModel(LicenseDeployModel licenseDeployModel) {
		// Stored by reference, with no null check.
		this.licenseDeployModel = licenseDeployModel;
	}
}
