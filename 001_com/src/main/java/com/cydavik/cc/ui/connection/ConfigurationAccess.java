/*
 * Gives the UI one place to read and change appliance settings: licences, network, NTP, inactivity
 * timers, logs, port connection mode, SNMP, SMTP, clustering, device and heartbeat defaults, SSH,
 * HTTP port, password rules and system monitoring. Each request becomes a command object handed to
 * the shared Access instance. The method then tests the returned CommandResult by type: an
 * expected result type is unpacked, a SuccessCommandResult becomes true, and anything else becomes
 * null or false. A few methods chain two commands or reuse getConfiguration. A separate table from
 * method names to command class names backs hasPermissionOverMethod.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.CustomJreCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.GetAllStrongPasswordSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.GetConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.GetStatusInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.config.SetNonStrongPasswordSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.SetStrongPasswordSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.UpdateConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.appliance.GetDeviceSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.appliance.GetHeartbeatSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.appliance.UpdateDeviceSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.appliance.result.GetDeviceSettingsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.appliance.result.GetHeartbeatSettingsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.GetBackupNodeAddressCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.GetClusterConfigurationParametersCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.GetClusterPingParametersCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.GetCurrentClusterInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.JoinAsBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.LeaveClusterCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RemoveBackupNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RestartWaitingAsStandaloneCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.SetClusterPingParametersCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.StartInPrimaryModeCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.SwitchPrimaryAndBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.UpdateClusterConfigurationParametersCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.UpdateClusterRebuildParametersCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.GetBackupNodeAddressCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.GetClusterConfigurationParametersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.GetClusterPingParametersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.GetCurrentClusterInfoCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.JoinAsBackupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.StartInPrimaryModeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.discovery.GetDefaultDiscoveryParametersCommand;
import com.cydavik.cc.bl.command.objects.impl.config.discovery.result.GetDefaultDiscoveryParametersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.http.ChangeHttpPortCommand;
import com.cydavik.cc.bl.command.objects.impl.config.http.GetHttpPortConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.http.UpdateHttpPortConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.http.result.GetHttpPortConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.inactivity.ChangeInactivitySettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.inactivity.ChangeMobileInactivitySettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.inactivity.GetInactivitySettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.inactivity.GetMobileInactivitySettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.inactivity.result.GetInactivitySettingsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.inactivity.result.GetMobileInactivitySettingsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.AddLicenseCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.CheckinFeatureCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.CheckoutFeatureCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.DownloadLicenseFileCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.GetLicenseFilePropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.GetLicenseSummaryCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.RefreshFeatureListCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.RemoveLicenseCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.UpdateLicenseFileCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.AddLicenseCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.CheckinFeatureCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.CheckoutFeatureCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.DownloadLicenseFileCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.GetLicenseFilePropertiesCommnadResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.GetLicenseSummaryCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.RemoveLicenseCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.network.ChangeNetworkConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.network.GetNetworkConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.network.result.GetNetworkConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.notification.GetSMTPConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.notification.result.GetSMTPConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.ChangeNTPConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.GetNTPConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.result.ErrorNTPCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.result.GetNTPConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ntp.result.SuccessNTPCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.port.GetAllPortConnectionIPAddressRulesCommand;
import com.cydavik.cc.bl.command.objects.impl.config.port.SetAllPortConnectionIPAddressRulesCommand;
import com.cydavik.cc.bl.command.objects.impl.config.port.result.GetAllPortConnectionIPAddressRulesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetStatusInfoCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ssh.GetSshServerConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.ssh.UpdateSshServerConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.ssh.result.GetSshServerConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.systemmonitor.GetSystemMonitorConfiguratiuonCommand;
import com.cydavik.cc.bl.command.objects.impl.config.systemmonitor.UpdateSystemMonitorConfiguratiuonCommand;
import com.cydavik.cc.bl.command.objects.impl.config.systemmonitor.result.GetSystemMonitorConfiguratiuonCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.virtualmachine.InstallUpgradeVMWareToolsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.virtualmachine.InstallUpgradeXenServerToolsCommand;
import com.cydavik.cc.bl.command.objects.impl.log.GetLogsConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.log.PurgeLogCommand;
import com.cydavik.cc.bl.command.objects.impl.log.SetLogsConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.log.result.GetLogsConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.AddSNMPAgentUserCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.AddSNMPTrapDestinationCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.AddSNMPTrapUserCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPAgentConfigCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPAgentEngineIDCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPAgentUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPConfigCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPTrapDestinationsCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPTrapUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPTrapsCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.RemoveSNMPTrapDestinationCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.UpdateSNMPAgentConfigCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.UpdateSNMPAgentUserCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.UpdateSNMPNotificationCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.UpdateSNMPTrapCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.UpdateSNMPTrapUserCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPAgentConfigCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPAgentEngineIDCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPAgentUsersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPConfigCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPTrapDestinationsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPTrapUsersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPTrapsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.CustomJreParametersCommand;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.dto.configuration.InactivityTimer;
import com.cydavik.cc.bl.objects.dto.configuration.LicenseFileProperties;
import com.cydavik.cc.bl.objects.dto.configuration.MobileInactivityTimer;
import com.cydavik.cc.bl.objects.dto.configuration.NTPConfiguration;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.configuration.PortConnectionModeConfiguration;
import com.cydavik.cc.bl.objects.dto.configuration.StatusInfoFileProperties;
import com.cydavik.cc.bl.objects.dto.configuration.license.AddLicenseFileResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CheckinFeatureResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CheckoutFeatureResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.RemoveLicenseFileResultDTO;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.bl.objects.dto.logger.LogsConfiguration;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentUser;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapHandlerConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapUser;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.user.password.UserPasswordSettings;
import com.cydavik.cc.ui.connection.dto.DefaultDiscoveryParameters;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterInfo;
import com.cydavik.cc.ui.panes.setup.configuration.ChangeNTPResultObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This class provides configurations access to the
 * system.
 */
public class ConfigurationAccess implements SecurityAccess
{
    public static final String MODEM_CLIENT_PHONE = "modem.client.phone";
    public static final String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";
	/**
	 * Evaluates to 16 * 1024 = 16384.
	 */
	public static final int PAGE_SIZE = 16 * 1024;
	
	/**
	 * Each prefix is joined to a bare class name in the constructor to form the fully qualified
	 * command class name that hasPermissionOverMethod hands on. Every prefix must end with a dot,
	 * or the package would run straight into the class name.
	 */
	private static final String PREFIX_CONFIG = "com.cydavik.cc.bl.command.objects.impl.config.";
	private static final String PREFIX_INACTIVITY = "com.cydavik.cc.bl.command.objects.impl.config.inactivity.";
    private static final String PREFIX_MODEM = "com.cydavik.cc.bl.command.objects.impl.config.modem.";
    private static final String PREFIX_NETWORK = "com.cydavik.cc.bl.command.objects.impl.config.network.";
    private static final String PREFIX_NTP = "com.cydavik.cc.bl.command.objects.impl.config.ntp.";
    private static final String PREFIX_LOG = "com.cydavik.cc.bl.command.objects.impl.log.";
    private static final String PREFIX_PORT = "com.cydavik.cc.bl.command.objects.impl.config.port.";
    private static final String PREFIX_DISCOVERY = "com.cydavik.cc.bl.command.objects.impl.config.discovery.";
    private static final String PREFIX_DEVICE = "com.cydavik.cc.bl.command.objects.impl.config.appliance.";
    private static final String PREFIX_CLUSTERING = "com.cydavik.cc.bl.command.objects.impl.config.clustering.";
	private static final String PREFIX_LICENSES = "com.cydavik.cc.bl.command.objects.impl.config.license.";
    private static final String PREFIX_SNMP = "com.cydavik.cc.bl.command.objects.impl.snmp.";
    private static final String PREFIX_NOC = "com.cydavik.cc.bl.command.objects.impl.noc.";
	private static final String PREFIX_SMTP = "com.cydavik.cc.bl.command.objects.impl.config.notification.";
	private static final String PREFIX_SSH = "com.cydavik.cc.bl.command.objects.impl.config.ssh.";
	private static final String PREFIX_HTTP = "com.cydavik.cc.bl.command.objects.impl.config.http.";
	private static final String PREFIX_SYSTEM = "com.cydavik.cc.bl.command.objects.impl.system.";

	/**
	 * Shared connection object. Every command in this class goes through its invokeCommand, debug
	 * output through its debug field, and permission questions through its hasPermission.
	 */
	private Access access;
	/**
	 * Raw map whose keys and values are both Strings: a method name maps to a fully qualified
	 * command class name. It is filled once in the constructor and read afterwards only by
	 * hasPermissionOverMethod.
	 */
	private Map methodToCommand;//Map<String,String>

	/**
	 * Builds the whole permission table up front, before any method can be asked about. Lookups
	 * are exact string matches on these keys, so a name left out, or spelled differently from what
	 * a caller passes, is reported as not permitted.
	 */
	protected ConfigurationAccess(Access access){
		this.access = access;
		methodToCommand = new HashMap();
		methodToCommand.put("getConfiguration", PREFIX_CONFIG+"GetConfigurationCommand");
		methodToCommand.put("setConfiguration", PREFIX_CONFIG+"UpdateConfigurationCommand");
		methodToCommand.put("getNetworkConfiguration", PREFIX_NETWORK+"GetNetworkConfigurationCommand");
		methodToCommand.put("setNetworkConfiguration", PREFIX_NETWORK+"ChangeNetworkConfigurationCommand");
		methodToCommand.put("getNTPConfiguration", PREFIX_NTP+"GetNTPConfigurationCommand");
		methodToCommand.put("setNTPConfiguration", PREFIX_NTP+"ChangeNTPConfigurationCommand");
		methodToCommand.put("getInactivityTimerConfiguration", PREFIX_INACTIVITY+"GetInactivitySettingsCommand");
		methodToCommand.put("setInactivityTimerConfiguration", PREFIX_INACTIVITY+"ChangeInactivitySettingsCommand");
		methodToCommand.put("getMobileInactivityTimerConfiguration", PREFIX_INACTIVITY+"GetMobileInactivitySettingsCommand");
		methodToCommand.put("setMobileInactivityTimerConfiguration", PREFIX_INACTIVITY+"ChangeMobileInactivitySettingsCommand");
		methodToCommand.put("getLogsConfiguration", PREFIX_LOG+"GetLogsConfigurationCommand");
		methodToCommand.put("setLogsConfiguration", PREFIX_LOG+"SetLogsConfigurationCommand");
		methodToCommand.put("getPortConnectionModeConfiguration", PREFIX_PORT+"GetAllPortConnectionIPAddressRulesCommand");
		methodToCommand.put("setPortConnectionModeConfiguration", PREFIX_PORT+"SetAllPortConnectionIPAddressRulesCommand");
		methodToCommand.put("getSNMPConfig", PREFIX_SNMP+"GetSNMPConfigCommand");
		methodToCommand.put("getSNMPTraps", PREFIX_SNMP+"GetSNMPTrapsCommand");
		methodToCommand.put("addSNMPDestination", PREFIX_SNMP+"AddSNMPTrapDestinationCommand");
		methodToCommand.put("getSNMPDestinationHosts", PREFIX_SNMP+"GetSNMPTrapDestinationsCommand");
		methodToCommand.put("removeSNMPDestination", PREFIX_SNMP+"RemoveSNMPTrapDestinationCommand");
		// The two keys updateSNMP and updateSNMPConfig resolve to the same command class name, so
		// access grants or denies them together.
		methodToCommand.put("updateSNMP", PREFIX_SNMP+"UpdateSNMPNotificationCommand");
		methodToCommand.put("updateSNMPConfig", PREFIX_SNMP+"UpdateSNMPNotificationCommand");
		methodToCommand.put("updateSNMPTraps", PREFIX_SNMP+"UpdateSNMPTrapCommand");
		methodToCommand.put("updateSNMPAgentConfig", PREFIX_SNMP+"UpdateSNMPAgentConfigCommand");
		methodToCommand.put("getSNMPAgentConfig", PREFIX_SNMP+"GetSNMPAgentConfigCommand");
		methodToCommand.put("getSNMPEngineID", PREFIX_SNMP+"GetSNMPAgentEngineIDCommand");
		methodToCommand.put("getSNMPAgentUsers", PREFIX_SNMP+"GetSNMPAgentUsersCommand");
		methodToCommand.put("addSNMPAgentUser", PREFIX_SNMP+"AddSNMPAgentUserCommand");
		methodToCommand.put("getSNMPTrapUsers", PREFIX_SNMP+"GetSNMPTrapUsersCommand");
		methodToCommand.put("addSNMPTrapUser", PREFIX_SNMP+"AddSNMPTrapUserCommand");
		methodToCommand.put("getSMTPConfig", PREFIX_SMTP+"GetSMTPConfigurationCommand");
		methodToCommand.put("updateSMTPConfig", PREFIX_SMTP+"ChangeSMTPConfigurationCommand");
		methodToCommand.put("getDefaultDiscoveryParameters", PREFIX_DISCOVERY+"GetDefaultDiscoveryParametersCommand");
		methodToCommand.put("getDeviceSettings", PREFIX_DEVICE+"GetDeviceSettingsCommand");
		methodToCommand.put("updateDeviceSettings", PREFIX_DEVICE+"UpdateDeviceSettingsCommand");
		methodToCommand.put("getHeartbeatSettings", PREFIX_DEVICE+"GetHeartbeatSettingsCommand");
		methodToCommand.put("startInPrimaryMode", PREFIX_CLUSTERING+"StartInPrimaryModeCommand");
		methodToCommand.put("leaveClusterMode", PREFIX_CLUSTERING+"LeaveClusterCommand");
		methodToCommand.put("joinAsBackup", PREFIX_CLUSTERING+"JoinAsBackupCommand");
		methodToCommand.put("removeBackup", PREFIX_CLUSTERING+"RemoveBackupNodeCommand");
		methodToCommand.put("getBackupAddresses", PREFIX_CLUSTERING+"GetBackupNodeAddressCommand");
		methodToCommand.put("restartWaitingAsStandalone", PREFIX_CLUSTERING+"RestartWaitingAsStandaloneCommand");
		methodToCommand.put("getClusterPingParameters", PREFIX_CLUSTERING+"GetClusterPingParametersCommand");
		methodToCommand.put("setClusterPingParameters", PREFIX_CLUSTERING+"SetClusterPingParametersCommand");
		methodToCommand.put("getCurrentClusterInfo", PREFIX_CLUSTERING+"GetCurrentClusterInfoCommand");
		methodToCommand.put("purgeLog", PREFIX_LOG+"PurgeLogCommand");
		methodToCommand.put("updateLicenseFile", PREFIX_LICENSES+"UpdateLicenseFileCommand");
		methodToCommand.put("getLicenseFileProperties", PREFIX_LICENSES+"GetLicenseFilePropertiesCommand");
		methodToCommand.put("getLicenseSummary", PREFIX_LICENSES+"GetLicenseSummaryCommand");
		methodToCommand.put("addLicense", PREFIX_LICENSES+"AddLicenseCommand");
		methodToCommand.put("removeLicense", PREFIX_LICENSES+"RemoveLicenseCommand");
		methodToCommand.put("checkoutFeature", PREFIX_LICENSES+"CheckoutFeatureCommand");
		methodToCommand.put("checkinFeature", PREFIX_LICENSES+"CheckinFeatureCommand");
		methodToCommand.put("getNOCConfiguration", PREFIX_NOC+"GetNOCConfigurationCommand");
		methodToCommand.put("updateNOCConfiguration", PREFIX_NOC+"UpdateNOCConfigurationCommand");
		methodToCommand.put("updateSshConfiguration", PREFIX_SSH+"UpdateSshServerConfigurationCommand");
		methodToCommand.put("getSshConfiguration", PREFIX_SSH+"GetSshServerConfigurationCommand");
		methodToCommand.put("getStatusInfoFileProperties",PREFIX_CONFIG + "GetStatusInfoCommand");
		methodToCommand.put("setStrongPasswordSettings",PREFIX_CONFIG + "SetStrongPasswordSettingsCommand");
		methodToCommand.put("getAllStrongPasswordSettings",PREFIX_CONFIG + "GetAllStrongPasswordSettingsCommand");
		methodToCommand.put("getCustomJreParameters",PREFIX_SYSTEM + "CustomJreParametersCommand");
        // No prefix constant exists for the systemmonitor subpackage, so it is spelled inline
        // after PREFIX_CONFIG, giving the config.systemmonitor package path.
        methodToCommand.put("getSystemMonitorConfiguratiuon", PREFIX_CONFIG + "systemmonitor.GetSystemMonitorConfiguratiuonCommand");
        methodToCommand.put("updateSystemMonitorConfiguratiuon", PREFIX_CONFIG + "systemmonitor.UpdateSystemMonitorConfiguratiuonCommand");
        methodToCommand.put("setNonStrongPasswordSettings",PREFIX_CONFIG + "SetNonStrongPasswordSettingsCommand");
        methodToCommand.put("updateHttpPortConfiguration", PREFIX_HTTP+"UpdateHttpPortConfigurationCommand");
        methodToCommand.put("getHttpPortConfiguration", PREFIX_HTTP+"GetHttpPortConfigurationCommand");
        // This key names ChangeHttpPortCommand, the first of the two commands
        // updateHttpPortConfiguration sends; the updateHttpPortConfiguration key names the second.
        methodToCommand.put("changeHttpPortConfiguration", PREFIX_HTTP+"ChangeHttpPortCommand");
        methodToCommand.put("switchPrimaryAndBackup", PREFIX_CLUSTERING+"SwitchPrimaryAndBackupCommand");
        methodToCommand.put("updateClusterConfigurationParameters", PREFIX_CLUSTERING+"UpdateClusterConfigurationParametersCommand");
        methodToCommand.put("updateClusterRebuildParameters", PREFIX_CLUSTERING+"UpdateClusterRebuildParametersCommand");
        methodToCommand.put("getClusterConfigurationParameters", PREFIX_CLUSTERING+"GetClusterConfigurationParametersCommand");
        methodToCommand.put("rebuildCluster", PREFIX_CLUSTERING+"RebuildClusterCommand");
	}

	/**
	 * Wraps the given file in UpdateLicenseFileCommand. Only a SuccessCommandResult yields true;
	 * any other reply type yields false with no detail passed back.
	 */
	public boolean updateLicenseFile(File file){
		access.debug.printDebug(
				"[ConfigurationAccess][updateLicenseFile]: ");
		UpdateLicenseFileCommand cmd = new UpdateLicenseFileCommand(file);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if(cmdRes instanceof SuccessCommandResult)
			return true;
		else
			return false;
	}

	/**
	 * The instanceof test and the cast must name GetLicenseFilePropertiesCommnadResult exactly as
	 * that class is spelled. A reply of any other type returns null.
	 */
	public LicenseFileProperties getLicenseFileProperties(){
		access.debug.printDebug(
				"[ConfigurationAccess][getLicenseFileProperties]: ");
		GetLicenseFilePropertiesCommand cmd = new GetLicenseFilePropertiesCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if(cmdRes instanceof GetLicenseFilePropertiesCommnadResult){
			GetLicenseFilePropertiesCommnadResult result = (GetLicenseFilePropertiesCommnadResult)cmdRes;
			return result.getLicenseFileProperties();
		}
		return null;
	}
	
	/**
	 * Writes no debug line, unlike most neighbours. A GetLicenseSummaryCommandResult is unpacked
	 * into its summary DTO; any other reply gives null.
	 */
	public LicenseSummaryDTO getLicenseSummary(){
		GetLicenseSummaryCommand cmd = new GetLicenseSummaryCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if(cmdRes instanceof GetLicenseSummaryCommandResult){
			GetLicenseSummaryCommandResult result = (GetLicenseSummaryCommandResult)cmdRes;
			return result.getLicenseSummary();
		}		
		return null;
	}
	
	/**
	 * Sends the upload inside AddLicenseCommand. A null return only means the reply was not an
	 * AddLicenseCommandResult; a non-null DTO is whatever that result's getResult held, so callers
	 * inspect it for the outcome of the add.
	 */
	public AddLicenseFileResultDTO addLicense(UploadFile upload){
		AddLicenseCommand cmd = new AddLicenseCommand(upload);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if(cmdRes instanceof AddLicenseCommandResult){
			AddLicenseCommandResult result = (AddLicenseCommandResult)cmdRes;
			return result.getResult();
		}		
		return null;
	}
	
	/**
	 * Same pattern as addLicense for one feature: the DTO comes from
	 * CheckoutFeatureCommandResult.getResult(), and null means the reply had another type.
	 */
	public CheckoutFeatureResultDTO checkoutFeature(CCSGFeatureDTO feature){
		CheckoutFeatureCommand cmd = new CheckoutFeatureCommand(feature);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if(cmdRes instanceof CheckoutFeatureCommandResult){
			CheckoutFeatureCommandResult result = (CheckoutFeatureCommandResult)cmdRes;
			return result.getResult();
		}		
		return null;

	}
	
	/**
	 * The reply from invokeCommand is dropped, so the caller gets no signal of success or failure
	 * from this method.
	 */
	public void refreshFeatureList(){
		RefreshFeatureListCommand cmd = new RefreshFeatureListCommand();
			access.invokeCommand(cmd);
	}
	
	/**
	 * Returns the raw CommandResult without any type test, leaving the caller to decide what
	 * counts as success. The same holds for the XenServer variant below.
	 */
	public CommandResult installUpgradeVMWareTools(){
		InstallUpgradeVMWareToolsCommand cmd = new InstallUpgradeVMWareToolsCommand();
		return access.invokeCommand(cmd);
	}
	
	public CommandResult installUpgradeXenServerTools(){
		InstallUpgradeXenServerToolsCommand cmd = new InstallUpgradeXenServerToolsCommand();
		return access.invokeCommand(cmd);
	}

	/**
	 * Mirror of checkoutFeature: the DTO from CheckinFeatureCommandResult, or null for any other
	 * reply type.
	 */
	public CheckinFeatureResultDTO checkinFeature(CCSGFeatureDTO feature){
		CheckinFeatureCommand cmd = new CheckinFeatureCommand(feature);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if(cmdRes instanceof CheckinFeatureCommandResult){
			CheckinFeatureCommandResult result = (CheckinFeatureCommandResult)cmdRes;
			return result.getResult();
		}		
		return null;

	}

	/**
	 * Takes a feature DTO rather than a file and returns the DTO from RemoveLicenseCommandResult,
	 * or null when the reply has another type.
	 */
	public RemoveLicenseFileResultDTO removeLicense(CCSGFeatureDTO feature){
		RemoveLicenseCommand cmd = new RemoveLicenseCommand(feature);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if(cmdRes instanceof RemoveLicenseCommandResult){
			RemoveLicenseCommandResult result = (RemoveLicenseCommandResult)cmdRes;
			return result.getResult();
		}		
		return null;

	}
	
	/**
	 * On a DownloadLicenseFileCommandResult, returns the String its getGeneratedFile reports; any
	 * other reply gives null.
	 */
	public String downloadLicenseFile(){
		access.debug.printDebug(
				"[ConfigurationAccess][downloadLicenseFile]: ");
		DownloadLicenseFileCommand cmd = new DownloadLicenseFileCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if(cmdRes instanceof DownloadLicenseFileCommandResult){
			return ((DownloadLicenseFileCommandResult)cmdRes).getGeneratedFile();
		}
		return null;
	}
	

	/**
	 * Although it sends GetAllStrongPasswordSettingsCommand, it accepts the reply only as a
	 * GetConfigurationCommandResult and returns that result's parameter map. Any other reply type
	 * gives null.
	 */
	public Map getAllStrongPasswordSettings()
	{
	    access.debug.printDebug(
	        "[ConfigurationAccess][GetAllStrongPasswordSettings]: ");
	    GetAllStrongPasswordSettingsCommand cmd = new GetAllStrongPasswordSettingsCommand();
	    CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetConfigurationCommandResult)
        {
            // retrieve the configuration values
            return ((GetConfigurationCommandResult) cmdRes)
                .getConfigurationParameters();
        }
        return null;
	}	
	
	/**
	 * Retrieves the list of configuration record values
	 * for the name of the records that are in the list.
	 * The resulting list is in the form of a map data
	 * structure (key,value) which {key} is the record's name
	 * and {value} the record value.
	 * 
	 * @param recordNamesList collection that holds the names of the records
	 * @return A list of records
	 */
	public Map getConfiguration(Collection recordNamesList)
    {
        // The caller's collection of names is passed into the command as is, and the returned map
        // is whatever the result holds. getAuditText and getVideoGroupMaxPorts each build a
        // one-element list and read a single key from this map.
        access.debug.printDebug(
            "[ConfigurationAccess][GetConfiguration]: ");
        GetConfigurationCommand cmd = new GetConfigurationCommand(
            recordNamesList);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetConfigurationCommandResult)
        {
            // retrieve the configuration values
            return ((GetConfigurationCommandResult) cmdRes)
                .getConfigurationParameters();
        }
        // return null if some error happened
        return null;
    }
	
	/**
	 * Saves the list of configuration record values.
	 * The list is in the form of a map data
	 * structure (key,value) which {key} is the record's name
	 * and {value} the record value.
	 * 
	 * @param recordNamesList map that holds the records to save
	 * @return true if succeeded; false otherwise
	 */
    public boolean setConfiguration(Map recordNamesList)
    {
        // The map goes straight into UpdateConfigurationCommand. Only a SuccessCommandResult
        // reports true; setPortConnectionModeConfiguration builds the same command type itself
        // rather than calling this method.
        access.debug.printDebug(
            "[ConfigurationAccess][SetConfiguration]: ");
        UpdateConfigurationCommand cmd = new UpdateConfigurationCommand(
            recordNamesList);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Retrieves the current network parameters of the device.
     * Parameters are packed on an object.
     * @return the set of configuration parameters of the device
     */
    public NetworkConfiguration getNetworkConfiguration() 
    {
        // Unpacks through the result getter spelled getNetworkconfiguration; a reply of any other
        // type returns null.
        access.debug.printDebug(
            "[ConfigurationAccess][GetNetworkConfiguration]: ");
        GetNetworkConfigurationCommand cmd = 
            new GetNetworkConfigurationCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetNetworkConfigurationCommandResult  )
        {
            // retrieve the configuration values
            return ((GetNetworkConfigurationCommandResult)cmdRes).
                getNetworkconfiguration();
        }
        return null;
    }
    
    /**
     * Query the server for default discover ip address range
     * 
     * @return {@link DefaultDiscoveryParameters}
     */
    
    public DefaultDiscoveryParameters getDefaultDiscoveryParameters()
    {
        // Copies the start IP, end IP and subnet mask from the command result into a fresh UI-side
        // DefaultDiscoveryParameters, so callers never hold the command result itself.
        access.debug.printDebug(
            "[ConfigurationAccess][GetDefaultDiscoveryParameters]: ");
        CommandResult res = access.invokeCommand(
            new GetDefaultDiscoveryParametersCommand());
        // The early return keeps the cast below from throwing ClassCastException when the reply
        // has another type.
        if (!(res instanceof GetDefaultDiscoveryParametersCommandResult))
        return null;
        
        GetDefaultDiscoveryParametersCommandResult defaultParams;
        defaultParams = (GetDefaultDiscoveryParametersCommandResult)res;
        
        DefaultDiscoveryParameters returnParams = new DefaultDiscoveryParameters();
        returnParams.setStartIp(defaultParams.getStartIp());
        returnParams.setEndIp(defaultParams.getEndIp());
        returnParams.setSubnetMask(defaultParams.getSubnetMask());
        
        return returnParams;
        
    }

    /**
     * Set the specified network parameters of the device.
     * Parameters are packed on an object.
     * @param config the set of parameters to be set on the device
     * @return true if succeeded; false otherwise
     */
    public boolean setNetworkConfiguration(
        NetworkConfiguration config) 
    {
        // Only a SuccessCommandResult counts as applied. The success branch writes a second debug
        // line tagged with the restart name before returning true.
        access.debug.printDebug(
            "[ConfigurationAccess][SetNetworkConfiguration]: ");
        ChangeNetworkConfigurationCommand cmd = 
            new ChangeNetworkConfigurationCommand(config);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            access.debug.printDebug("[SystemAccess][RestartCommandCenter]");
            return true;
        }
        return false;
    }
    
    /**
     * Retrieves the current date-time parameters of the
     * device. Parameters are packed on an object.
     * @return the current configurations of the device
     */
    public NTPConfiguration getNTPConfiguration() 
    {
        // Unpacks the NTPConfiguration from a GetNTPConfigurationCommandResult; any other reply
        // gives null.
        access.debug.printDebug(
            "[ConfigurationAccess][GetNTPConfiguration]: ");
        GetNTPConfigurationCommand cmd = 
            new GetNTPConfigurationCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetNTPConfigurationCommandResult  )
        {
            // retrieve the configuration values
            return ((GetNTPConfigurationCommandResult)cmdRes).
                getNtpConfiguration();
        }
        return null;
    }
    
    /**
     * Set the specified date-time parameters of the device.
     * Parameters are packed on an object.
     * @param config the set of parameters to be set on the device
     * @return the outcome of the change with the resulting date-time
     */
    public ChangeNTPResultObject setNTPConfiguration(
        NTPConfiguration config, boolean isChangeTimeZoneDelay) 
    {
        access.debug.printDebug(
            "[ConfigurationAccess][SetNTPConfiguration]: ");
        ChangeNTPConfigurationCommand cmd = 
            new ChangeNTPConfigurationCommand(config);
        // The delay flag must be set on the command before invokeCommand below, since the command
        // is sent as it stands at that moment.
        cmd.setChangeTimeZoneLater(isChangeTimeZoneDelay);
        // Created before the call and returned on every path, so this method never returns null.
        // When the reply is neither SuccessNTPCommandResult nor ErrorNTPCommandResult, it comes
        // back without any of its setters called.
        ChangeNTPResultObject result=  new ChangeNTPResultObject();
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        // Both typed branches copy the same six date-time fields plus the time zone and differ
        // only in the successfull flag. On failure the caller still receives the date-time and
        // zone that the error result reported.
        if (cmdRes instanceof SuccessNTPCommandResult) {
        	SuccessNTPCommandResult cmdRes1 = (SuccessNTPCommandResult) cmdRes;
        	result.setDay(cmdRes1.getDay());
        	result.setHour(cmdRes1.getHour());
        	result.setMinute(cmdRes1.getMinute());
        	result.setMonth(cmdRes1.getMonth());
        	result.setSeconds(cmdRes1.getSeconds());
        	result.setYear(cmdRes1.getYear());
        	result.setSuccessfull(true);
        	result.setTimeZone(cmdRes1.getTimeZone());
			
		}else if(cmdRes instanceof ErrorNTPCommandResult){
			ErrorNTPCommandResult cmdRes1 = (ErrorNTPCommandResult) cmdRes;
        	result.setDay(cmdRes1.getDay());
        	result.setHour(cmdRes1.getHour());
        	result.setMinute(cmdRes1.getMinute());
        	result.setMonth(cmdRes1.getMonth());
        	result.setSeconds(cmdRes1.getSeconds());
        	result.setYear(cmdRes1.getYear());
        	result.setSuccessfull(false);
        	result.setTimeZone(cmdRes1.getTimeZone());
			
		}
        return result;
    }
    
    /**
     * Retrieves the current inactivity timer parameters 
     * of the device. Parameters are packed on an object.
     * @return the current configurations of the device
     */
    public InactivityTimer getInactivityTimerConfiguration() 
    {
        // Unpacks the InactivityTimer from a GetInactivitySettingsCommandResult; any other reply
        // gives null.
        access.debug.printDebug(
            "[ConfigurationAccess][GetInactivityTimerConfiguration]: ");
        GetInactivitySettingsCommand cmd = 
            new GetInactivitySettingsCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetInactivitySettingsCommandResult)
        {
            // retrieve the configuration values
            return ((GetInactivitySettingsCommandResult)cmdRes).
                getInactivityTimer();
        }
        return null;
    }
    
    /**
     * Retrieves the current mobile inactivity timer parameters 
     * of the device. Parameters are packed on an object.
     * @return the current configurations of the device
     */
    public MobileInactivityTimer getMobileInactivityTimerConfiguration() 
    {
        // Same as the plain inactivity getter, but sends the mobile command and expects
        // GetMobileInactivitySettingsCommandResult.
        access.debug.printDebug(
            "[ConfigurationAccess][GetMobileInactivityTimerConfiguration]: ");
        GetMobileInactivitySettingsCommand cmd = 
            new GetMobileInactivitySettingsCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetMobileInactivitySettingsCommandResult)
        {
            // retrieve the configuration values
            return ((GetMobileInactivitySettingsCommandResult)cmdRes).
                getMobileInactivityTimer();
        }
        return null;
    }
    /**
     * Set the specified inactivity timer parameters 
     * of the device. Parameters are packed on an object.
     * @return true if succeeded; false otherwise
     */
    public boolean setInactivityTimerConfiguration(
        InactivityTimer config) 
    {
        // The whole InactivityTimer goes in one ChangeInactivitySettingsCommand; only a
        // SuccessCommandResult yields true.
        access.debug.printDebug(
            "[ConfigurationAccess][SetInactivityTimerConfiguration]: ");
        ChangeInactivitySettingsCommand cmd = 
            new ChangeInactivitySettingsCommand(config);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    /**
     * Set the specified mobile inactivity timer parameters 
     * of the device. Parameters are packed on an object.
     * @return true if succeeded; false otherwise
     */
    public boolean setMobileInactivityTimerConfiguration(
            MobileInactivityTimer config) 
    {
        // Mobile counterpart of setInactivityTimerConfiguration, with the same success rule.
        access.debug.printDebug(
            "[ConfigurationAccess][SetMobileInactivityTimerConfiguration]: ");
        ChangeMobileInactivitySettingsCommand cmd = 
            new ChangeMobileInactivitySettingsCommand(config);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    /*
     *Retrieves the current log parameters 
     * of the device. 
     * @return the current configurations of the device
     */
    public LogsConfiguration getLogsConfiguration()
    {
        // Unpacks the LogsConfiguration from a GetLogsConfigurationCommandResult; any other reply
        // gives null.
        access.debug.printDebug(
            "[ConfigurationAccess][GetLogsConfiguration]: ");
        GetLogsConfigurationCommand cmd = 
            new GetLogsConfigurationCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetLogsConfigurationCommandResult)
        {
            // retrieve the configuration values
            return ((GetLogsConfigurationCommandResult)cmdRes).
                getLogsConfiguration();
        }
        return null;
    }
    /**
     * Set the specified log parameters 
     * of the device. Parameters are packed on an object.
     * @return true if succeeded; false otherwise
     */
    public boolean setLogsConfiguration(
        LogsConfiguration config) 
    {
        // Sends the whole LogsConfiguration in one command; only a SuccessCommandResult yields
        // true.
        access.debug.printDebug(
            "[ConfigurationAccess][SetLogsConfiguration]: ");
        SetLogsConfigurationCommand cmd = 
            new SetLogsConfigurationCommand(config);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    /**
     * Purges the logs of the device.
     * @return true if succeeded; false otherwise
     */
    public boolean purgeLog()
    {
        // The command takes no arguments, so the purge scope is decided by the command itself.
        // True only on a SuccessCommandResult.
        access.debug.printDebug(
            "[ConfigurationAccess][PurgeLogs]: ");
        PurgeLogCommand cmd = 
            new PurgeLogCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    /*
     * Get the port connection configuration and all IP Address
     * rules 
     */
    public PortConnectionModeConfiguration getPortConnectionModeConfiguration(){
        // Builds the result from two independent commands. If either fails, its part keeps its
        // initial value (null strings or an empty rules list) and the method carries on, so it
        // never returns null.
        access.debug.printDebug(
                "[ConfigurationAccess][getPortConnectionModeConfiguration]: ");
        
        PortConnectionModeConfiguration modeConfig = new PortConnectionModeConfiguration();
        Collection keys = new ArrayList();
        Collection rules = new ArrayList();
        
        // Three configuration keys are read in one GetConfigurationCommand: the connection mode
        // and the start and end of the MS RDP proxy port range.
        keys.add("PORT_CONNECTION");
        keys.add("MSRDP_PROXY_START_PORT");
        keys.add("MSRDP_PROXY_END_PORT");
        GetConfigurationCommand cmdMode = new GetConfigurationCommand(keys);
        Object obj;
        String mode = null, msRdpProxyPort = null, msRdpProxyEndPort = null;
        
        CommandResult cmdRes = access.invokeCommand(cmdMode);
        if (cmdRes instanceof GetConfigurationCommandResult){
            // Values from the map are cast to String. A key absent from the map leaves its
            // variable null, and a non-String value would throw ClassCastException here.
            obj = ((GetConfigurationCommandResult) cmdRes).getConfigurationParameters().get("PORT_CONNECTION");
            if (obj != null)
                mode = (String)obj;
            
            msRdpProxyPort = (String) ((GetConfigurationCommandResult) cmdRes).getConfigurationParameters().get("MSRDP_PROXY_START_PORT");
            msRdpProxyEndPort = (String) ((GetConfigurationCommandResult) cmdRes).getConfigurationParameters().get("MSRDP_PROXY_END_PORT");
            
        }
        // Rules come from a second command; the empty ArrayList created above stays in place if
        // this reply has another type.
        GetAllPortConnectionIPAddressRulesCommand cmdRules = new GetAllPortConnectionIPAddressRulesCommand();
        cmdRes = access.invokeCommand(cmdRules);
        if (cmdRes instanceof GetAllPortConnectionIPAddressRulesCommandResult){
                rules = ((GetAllPortConnectionIPAddressRulesCommandResult)cmdRes).getIPAddressRules();
        }
        modeConfig.setConnectionMode(mode);
        modeConfig.setMsRdpProxyStartPort(msRdpProxyPort);
        modeConfig.setMsRdpProxyEndPort(msRdpProxyEndPort);
        modeConfig.setRules(rules);
        return modeConfig;
    }
    /**
     * Sets the port connection mode.
     * 
     * @param modeConfig Holds the connection mode i.e. direct or proxy
     *                   and also the collection of all ip address rules for
     *                   all ports.
     */
    public boolean setPortConnectionModeConfiguration(PortConnectionModeConfiguration modeConfig){
        access.debug.printDebug(
                "[ConfigurationAccess][setPortConnectionModeConfiguration]: ");
        
        Map params = new HashMap();
        access.getConfigurationAccess().getPortConnectionModeConfiguration();
        
        
        // The mode key is always sent, even when the mode is null. Each port key is sent only when
        // its value is non-empty. Example: start "" and end "3400" sends PORT_CONNECTION and
        // MSRDP_PROXY_END_PORT only, leaving the stored start port out of the update.
        params.put("PORT_CONNECTION", modeConfig.getConnectionMode());
        if( ! modeConfig.getMsRdpProxyStartPort().isEmpty() )
            params.put("MSRDP_PROXY_START_PORT", modeConfig.getMsRdpProxyStartPort());
        if( ! modeConfig.getMsRdpProxyEndPort().isEmpty() )
            params.put("MSRDP_PROXY_END_PORT", modeConfig.getMsRdpProxyEndPort());

        
        // Configuration keys are written first, and the rule set is sent only when that update
        // succeeds. A failure in the second step returns false without undoing the first, so the
        // caller cannot tell which step failed.
        UpdateConfigurationCommand updateCmd = new UpdateConfigurationCommand(params);
        CommandResult cmdRes = access.invokeCommand(updateCmd);
        if (!(cmdRes instanceof SuccessCommandResult)){
            return false;
        }else{
            
            // The rules are copied into a HashSet before sending. Entries that are equal by their
            // equals method collapse into one, and their order is not kept.
            SetAllPortConnectionIPAddressRulesCommand rulesCmd = 
                new SetAllPortConnectionIPAddressRulesCommand(new HashSet(modeConfig.getRules()) );
            cmdRes = access.invokeCommand(rulesCmd);
            if (!(cmdRes instanceof SuccessCommandResult)){
                return false;
            }
        }
        
        return true;
    }
    /**
     * Updates the SNMP configuration parameters together with
     * the traps and destination hosts.
     * @return true if succeeded; false otherwise
     */
    public boolean updateSNMPConfig(SNMPTrapConfiguration config, Collection traps, Collection hosts, Collection v3hosts )
    {
        // Sends the config, the traps and both host collections together in one
        // UpdateSNMPNotificationCommand with a trailing true flag. One SuccessCommandResult covers
        // the whole batch.
        access.debug.printDebug(
            "[ConfigurationAccess][updateSNMP]: ");
        UpdateSNMPNotificationCommand cmd = 
            new UpdateSNMPNotificationCommand(config, traps, hosts, v3hosts, true);

        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Updates the SNMP agent users.
     * @param saUsers the agent users
     * @return true if succeeded; false otherwise
     */
    public boolean updateSNMPv3AgentUser(Collection<SNMPAgentUser>  saUsers )
    {
        // The permission table has no updateSNMPv3AgentUser key, so hasPermissionOverMethod
        // returns false for this name. Success means a SuccessCommandResult.
        access.debug.printDebug(
            "[ConfigurationAccess][updateSNMPv3AgentUser]: ");
        UpdateSNMPAgentUserCommand cmd = 
            new UpdateSNMPAgentUserCommand(saUsers);

        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Updates the SNMP trap users.
     * @param trUsers the trap users
     * @return true if succeeded; false otherwise
     */
    public boolean updateSNMPv3TrapUser(Collection<SNMPTrapUser> trUsers )
    {
        // Like updateSNMPv3AgentUser, this name has no permission table key. True only when the
        // reply is a SuccessCommandResult.
        access.debug.printDebug(
            "[ConfigurationAccess][updateSNMPv3TrapUser]: ");
        UpdateSNMPTrapUserCommand cmd = 
            new UpdateSNMPTrapUserCommand(trUsers );

        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Gets the SNMP configuration parameters.
     * @return the configuration, or null on failure
     */
    public SNMPTrapConfiguration getSNMPConfig()
    {
        // Returns the SNMPTrapConfiguration carried by a GetSNMPConfigCommandResult; any other
        // reply gives null.
        access.debug.printDebug(
            "[ConfigurationAccess][getSNMPConfig]: ");
        GetSNMPConfigCommand cmd = new GetSNMPConfigCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetSNMPConfigCommandResult)
        {
            return ((GetSNMPConfigCommandResult)cmdRes).getSNMPConfig();
        }
        return null;
    }
    
    /**
     * Gets the SNMP traps.
     * @return the traps, or null on failure
     */
    public Collection getSNMPTraps()
    {
        // Returns the raw collection from a GetSNMPTrapsCommandResult; the element type is not
        // fixed by this signature.
        access.debug.printDebug(
            "[ConfigurationAccess][GetSNMPTraps]: ");
        GetSNMPTrapsCommand cmd = new GetSNMPTrapsCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetSNMPTrapsCommandResult)
        {
            return ((GetSNMPTrapsCommandResult)cmdRes).getSnmpTraps();
        }
        return null;
    }
    
    /**
     * Updates the SNMP traps.
     * @param traps the traps
     * @return true if succeeded; false otherwise
     */
    public boolean updateSNMPTraps(Collection traps )
    {
        // Replaces the traps through UpdateSNMPTrapCommand; only a SuccessCommandResult yields
        // true.
        access.debug.printDebug(
            "[ConfigurationAccess][UpdateSNMPTrap]: ");
        UpdateSNMPTrapCommand cmd = new UpdateSNMPTrapCommand(traps);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Gets the SNMP destination hosts.
     */
    public Collection getSNMPDestinationHosts ()
    {
        // Returns the raw collection from GetSNMPTrapDestinationsCommandResult, or null when the
        // reply has another type.
        access.debug.printDebug(
            "[ConfigurationAccess][GetSNMPDestinationHosts]: ");
        GetSNMPTrapDestinationsCommand cmd = 
            new GetSNMPTrapDestinationsCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetSNMPTrapDestinationsCommandResult)
        {
            return ((GetSNMPTrapDestinationsCommandResult)cmdRes)
                .getSnmpDestinationHosts();
        }
        return null;
    }

    /***
     * Gets the SNMP agent users.
     */
    public Collection<SNMPAgentUser> getSNMPAgentUsers() 
    {
        // Returns the typed user collection from GetSNMPAgentUsersCommandResult, or null when the
        // reply has another type.
        access.debug.printDebug(
            "[ConfigurationAccess][getSNMPAgentUsers]: ");
        GetSNMPAgentUsersCommand cmd = 
            new GetSNMPAgentUsersCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetSNMPAgentUsersCommandResult)
        {
            return ((GetSNMPAgentUsersCommandResult)cmdRes)
                .getSnmpAgentUsers();
        }
        return null;
    }
    
    /***
     * Adds an SNMP agent user.
     * 
     * @param aUser the agent user to add
     */
    public boolean addSNMPAgentUser(SNMPAgentUser aUser)
    {
        // Sends a single agent user; only a SuccessCommandResult yields true.
        access.debug.printDebug(
            "[ConfigurationAccess][addSNMPAgentUser]: ");
        AddSNMPAgentUserCommand cmd = new AddSNMPAgentUserCommand(aUser);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    
    /***
     * Gets the SNMP trap users.
     */
    public Collection<SNMPTrapUser> getSNMPTrapUsers() 
    {
        // Returns the typed trap users from GetSNMPTrapUsersCommandResult, or null when the reply
        // has another type.
        access.debug.printDebug(
            "[ConfigurationAccess][getSNMPTrapUsers]: ");
        GetSNMPTrapUsersCommand cmd = 
            new GetSNMPTrapUsersCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetSNMPTrapUsersCommandResult)
        {
            return ((GetSNMPTrapUsersCommandResult)cmdRes)
                .getSnmpTrapUsers();
        }
        return null;
    }
    
    /***
     * Adds an SNMP trap user.
     * @param aUser the trap user to add
     */
    public boolean addSNMPTrapUser(SNMPTrapUser aUser)
    {
        // Adds a single trap user; true only on a SuccessCommandResult.
        access.debug.printDebug(
            "[ConfigurationAccess][addSNMPTrapUser]: ");
        AddSNMPTrapUserCommand cmd = new AddSNMPTrapUserCommand(
            aUser);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    /**
     * Adds an SNMP destination.
     * @param destination the destination to add
     */
    public boolean addSNMPDestination(SNMPTrapHandlerConfiguration 
        destination)
    {
        // Sends one destination in AddSNMPTrapDestinationCommand; true only on a
        // SuccessCommandResult.
        access.debug.printDebug(
            "[ConfigurationAccess][AddSNMPDestination]: ");
        AddSNMPTrapDestinationCommand cmd = 
            new AddSNMPTrapDestinationCommand(destination);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }            
    
    /**
     * Removes an SNMP destination.
     * @param destination the destination to remove
     */
    public boolean removeSNMPDestination(SNMPTrapHandlerConfiguration
        destination)
    {
        // The same destination DTO type identifies what to remove; true only on a
        // SuccessCommandResult.
        access.debug.printDebug(
            "[ConfigurationAccess][RemoveSNMPDestination]: ");
        RemoveSNMPTrapDestinationCommand cmd = 
            new RemoveSNMPTrapDestinationCommand(destination);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }            
    
    /**
     * Sends the agent configuration in UpdateSNMPAgentConfigCommand; true only on a
     * SuccessCommandResult.
     */
    public boolean updateSNMPAgentConfig(SNMPAgentConfiguration config) 
    {
        access.debug.printDebug(
            "[SystemAccess][GetSNMPAgetConfig]"); 
        UpdateSNMPAgentConfigCommand cmd = 
            new UpdateSNMPAgentConfigCommand(config);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    
    /**
     * The permission table lists this command under the key getSNMPAgentConfig. Returns the agent
     * from GetSNMPAgentConfigCommandResult.getAgent(), or null for any other reply.
     */
    public SNMPAgentConfiguration getSNMPAgetConfig() 
    {
        access.debug.printDebug(
            "[SystemAccess][GetSNMPAgetConfig]"); 
        GetSNMPAgentConfigCommand cmd = new GetSNMPAgentConfigCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetSNMPAgentConfigCommandResult)
        {
            return ((GetSNMPAgentConfigCommandResult)cmdRes).getAgent();
        }
        return null;
    }
    
    /**
     * Returns the engine ID as a String from GetSNMPAgentEngineIDCommandResult, or null when the
     * reply has another type.
     */
    public String getSNMPEngineID() 
    {
        access.debug.printDebug(
            "[ConfigurationAccess][getSNMPEngineID]"); 
        GetSNMPAgentEngineIDCommand cmd = 
            new GetSNMPAgentEngineIDCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetSNMPAgentEngineIDCommandResult)
        {
            return ((GetSNMPAgentEngineIDCommandResult)cmdRes).getEngineID();
        }
        return null;
    }
    
    /**
     * Get the smtp configuration.
     * @return SMTPConfiguration
     */
    public SMTPConfiguration getSMTPConfig() {
		// Returns the SMTPConfiguration from GetSMTPConfigurationCommandResult.getConfig(), or
		// null for any other reply.
		access.debug.printDebug(
		"[ConfigurationAccess][getSMTPConfig]: ");
		GetSMTPConfigurationCommand cmd = 
			new GetSMTPConfigurationCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetSMTPConfigurationCommandResult)
		{
			return ((GetSMTPConfigurationCommandResult)cmdRes).getConfig();
		}
		return null;
	}

    /**
     * Success is taken from the result's getStarting value, not from the reply type alone. A
     * StartInPrimaryModeCommandResult can therefore still yield false, and any other reply type
     * also yields false.
     */
    public boolean startInPrimaryMode(Map mapParameters)
    {
        access.debug.printDebug(
            "[ConfigurationAccess][startInPrimaryMode]: ");
        StartInPrimaryModeCommand cmd = new StartInPrimaryModeCommand(mapParameters);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof StartInPrimaryModeCommandResult)
        {
            access.debug.printDebug("[SystemAccess][RestartCommandCenter]");
            return ((StartInPrimaryModeCommandResult)cmdRes).getStarting();
        }
        return false;
    }

    /**
     * Returns the whole JoinAsBackupCommandResult so the caller can read its details, or null for
     * any other reply. The password array is passed to the command as given and is not cleared
     * here.
     */
    public JoinAsBackupCommandResult joinAsBackup(String privateIp, String publicIp, String username, char[] password)
    {
        access.debug.printDebug(
            "[ConfigurationAccess][joinAsBackup]: ");
        JoinAsBackupCommand cmd = new JoinAsBackupCommand(privateIp, publicIp, username, password);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof JoinAsBackupCommandResult)
        {
            access.debug.printDebug("[SystemAccess][RestartCommandCenter]");
            return (JoinAsBackupCommandResult)cmdRes;
        }
        return null;
    }

    /**
     * The permission key for this method is leaveClusterMode, mapped to LeaveClusterCommand. True
     * only on a SuccessCommandResult.
     */
    public boolean leaveClusterMode()
    {
        access.debug.printDebug(
            "[ConfigurationAccess][leaveCluster]: ");
        LeaveClusterCommand cmd = new LeaveClusterCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            access.debug.printDebug("[SystemAccess][leaveCluster]");
            return true;
        }
        return false;
    }

    /**
     * The command takes no arguments, so which backup to remove is decided by the command. True
     * only on a SuccessCommandResult.
     */
    public boolean removeBackup()
    {
        access.debug.printDebug(
            "[ConfigurationAccess][removeBackup]: ");
        RemoveBackupNodeCommand cmd = new RemoveBackupNodeCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            access.debug.printDebug("[SystemAccess][removeBackup]");
            return true;
        }
        return false;
    }

    /**
     * Both addresses are logged before sending. The command constructor takes publicIp first and
     * privateIp second, the reverse of this method's parameter order, so any change must keep the
     * two arguments matched to their constructor positions.
     */
    public boolean restartWaitingAsStandalone(String privateIp, String publicIp)
    {
        access.debug.printDebug(
            "[ConfigurationAccess][restartWaitingAsStandalone]: privateIp [" + privateIp + "] , publicIp ["
                + publicIp + "]");
        RestartWaitingAsStandaloneCommand cmd = new RestartWaitingAsStandaloneCommand(publicIp, privateIp);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            access.debug.printDebug("[ConfigurationAccess][restartWaitingAsStandalone]");
            return true;
        }
        return false;
    }
    
    /**
     * The command takes no arguments; true only on a SuccessCommandResult.
     */
    public boolean switchPrimaryAndBackup(){
        access.debug.printDebug(
                "[ConfigurationAccess][switchPrimaryAndBackup]");
        
        SwitchPrimaryAndBackupCommand cmd = new SwitchPrimaryAndBackupCommand();
        CommandResult result = access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * The raw parameter map goes into UpdateClusterConfigurationParametersCommand unchanged; true
     * only on a SuccessCommandResult.
     */
    public boolean updateClusterConfigurationParameters(Map mapParameters){
        access.debug.printDebug(
                "[ConfigurationAccess][updateClusterConfigurationParameters]");
        
        UpdateClusterConfigurationParametersCommand cmd = new UpdateClusterConfigurationParametersCommand(mapParameters);
        CommandResult result = access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Same shape as updateClusterConfigurationParameters, but sends the map in
     * UpdateClusterRebuildParametersCommand.
     */
    public boolean updateClusterRebuildParameters(Map mapParameters){
        access.debug.printDebug(
                "[ConfigurationAccess][updateClusterRebuildParameters]");
        
        UpdateClusterRebuildParametersCommand cmd = new UpdateClusterRebuildParametersCommand(mapParameters);
        CommandResult result = access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns the raw map from GetClusterConfigurationParametersCommandResult, or null when the
     * reply has another type.
     */
    public Map getClusterConfigurationParameters(){
        access.debug.printDebug(
                "[ConfigurationAccess][getClusterConfigurationParameters]");
        
        GetClusterConfigurationParametersCommand cmd = new GetClusterConfigurationParametersCommand();
        CommandResult result = access.invokeCommand(cmd);
        if (result instanceof GetClusterConfigurationParametersCommandResult) {
            return ((GetClusterConfigurationParametersCommandResult)result).getMapParameters();
        } else {
            return null;
        }
    }
    
    /**
     * The command takes no arguments; true only on a SuccessCommandResult.
     */
    public boolean rebuildCluster(){
        access.debug.printDebug(
                "[ConfigurationAccess][rebuildCluster]");
        
        RebuildClusterCommand cmd = new RebuildClusterCommand();
        CommandResult result = access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    
    
    
    /**
     * The primary node's entry points go into the command, and the backup's entry points come back
     * from GetBackupNodeAddressCommandResult. Any other reply type gives null.
     */
    public ClusterNetworkEntryPoints getBackupAddresses(ClusterNetworkEntryPoints primary)
    {
        access.debug.printDebug(
            "[ConfigurationAccess][getBackupAddresses]: ");
        GetBackupNodeAddressCommand cmd = new GetBackupNodeAddressCommand(primary);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetBackupNodeAddressCommandResult)
        {
            access.debug.printDebug("[SystemAccess][getBackupAddresses]");
            return ((GetBackupNodeAddressCommandResult)cmdRes).getBackupAddresses();
        }
        return null;
    }
    
    /**
     * Retrieves the cluster ping parameters.
     * @return parameters, if query succeeded; null otherwise.
     */
    public ClusterPingParameters getClusterPingParameters()
    {
        // Unpacks the ClusterPingParameters from GetClusterPingParametersCommandResult; any other
        // reply gives null.
        access.debug.printDebug(
            "[ConfigurationAccess][GetClusterPingParameters]: ");
        GetClusterPingParametersCommand cmd = 
            new GetClusterPingParametersCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (!(cmdRes instanceof GetClusterPingParametersCommandResult))
        return null;
        
        return ((GetClusterPingParametersCommandResult)cmdRes).getParameters();
    }
    
    /**
     * Sets the cluster ping parameters.
     * @param parameters
     * @return true, if successful; false otherwise.
     */
    public boolean setClusterPingParameters(ClusterPingParameters parameters)
    {
        access.debug.printDebug(
            "[ConfigurationAccess][SetClusterPingParameters]: ");
        SetClusterPingParametersCommand cmd = 
            new SetClusterPingParametersCommand(parameters);
        CommandResult cmdRes = access.invokeCommand(cmd);
        // The instanceof test is the whole answer, so a reply of any type other than
        // SuccessCommandResult reads as false.
        return (cmdRes instanceof SuccessCommandResult);
    }
    
    /**
     * Retrieves the cluster information from the current command center
     */
    public ClusterInfo getCurrentClusterInfo()
    {
        // Wraps the DiscoveryCommandCenter from the result in a new ClusterInfo, passing true as
        // its second argument. The submode is then copied in separately, because the constructor
        // does not receive it. Any other reply type gives null.
        access.debug.printDebug(
                "[ConfigurationAccess][getCurrentClusterInfo]");
        
        GetCurrentClusterInfoCommand cmd = new GetCurrentClusterInfoCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetCurrentClusterInfoCommandResult)
        {
            GetCurrentClusterInfoCommandResult commandResult = (GetCurrentClusterInfoCommandResult) cmdRes;
            DiscoveryCommandCenter discoveryCommandCenter = commandResult.getDiscoveryCommandCenter();
            ClusterInfo clusterInfo = new ClusterInfo(discoveryCommandCenter, true);
            
            clusterInfo.setClusterSubMode(commandResult.getClusterSubmode());
            return clusterInfo;
        }
        return null;
    }
    
    /**
     * Retrieve appliance settings for the container ports
     * (defaults that can be overriden per port).
     */
    public DeviceSettings getDeviceSettings()
    {
        // Builds a new DeviceSettings from three defaults in the result: the discovery appliance
        // ports, the heartbeat time and the appliance heartbeat time. Any other reply gives null.
        access.debug.printDebug(
            "[ConfigurationAccess][GetDeviceSettings]");
        GetDeviceSettingsCommand cmd = new GetDeviceSettingsCommand();
        CommandResult res = access.invokeCommand(cmd);
        if (res instanceof GetDeviceSettingsCommandResult)
        {
            GetDeviceSettingsCommandResult cmdRes = (GetDeviceSettingsCommandResult) res;
            return new DeviceSettings(cmdRes.getDefaultDiscoveryAppliancePorts(), 
                    cmdRes.getDefaultCCHeartbeatTime(), cmdRes.getDefaultApplianceHeartbeatTime());
        }
        return null;
    }
    
    /**
     * Updates  appliance settings for the container ports
     * (defaults that can be overriden per port).
     */
    public boolean updateDeviceSettings(DeviceSettings settings)
    {
        access.debug.printDebug(
            "[ConfigurationAccess][UpdateDeviceSettings]");
        
        // A null argument is rejected before any command is built, so nothing is sent and false
        // comes back.
        if (settings == null) return false;
        
        UpdateDeviceSettingsCommand cmd = new UpdateDeviceSettingsCommand(settings);
        CommandResult res = access.invokeCommand(cmd);
        return res instanceof SuccessCommandResult;
    }
    
    /**
     * Returns the HeartbeatSettings from GetHeartbeatSettingsCommandResult, or null for any other
     * reply.
     */
    public HeartbeatSettings getHeartbeatSettings()
    {
        access.debug.printDebug(
            "[ConfigurationAccess][GetHeartbeatSettings]");
        
        GetHeartbeatSettingsCommand cmd = new GetHeartbeatSettingsCommand();
        CommandResult res = access.invokeCommand(cmd);
        if (res instanceof GetHeartbeatSettingsCommandResult) {
            return ((GetHeartbeatSettingsCommandResult) res).getHeartbeatSettings();
        }
        
        return null;
    }
    
    /**
	 * Returns the access rights over a method. Checks if the name of the
	 * command associated to the method exists in the list of available commands
	 * of the user.
	 * @param method, a method that can potentially be invoked.
	 */
	@Override
	public boolean hasPermissionOverMethod(String method){
		// The name is first looked up in methodToCommand, and only a mapped name reaches
		// access.hasPermission, as a fully qualified command class name. Example:
		// "getNTPConfiguration" becomes PREFIX_NTP + "GetNTPConfigurationCommand", and the answer
		// is whatever access reports for that class name. "updateSNMPv3TrapUser" has no entry and
		// yields false without asking access.
		String claz = (String)methodToCommand.get(method);
		// Unmapped names stop here, so null never reaches access.hasPermission.
		if(claz==null)
			return false;
		return access.hasPermission(claz);
	}
	
	/**
	 * Plain mutable holder that carries SSH settings between the UI and the two SSH methods below.
	 * Its fields are package-private and have no defaults beyond Java's own: 0, false and null.
	 */
	public static class SshServerConfiguration {

        int port;
        boolean sshMode;
        boolean sshDPA;
        String sshAuth;
        
        public int getPort() {
            return port;
        }
        
        public void setPort(int port) {
            this.port = port;
        }
        
        public boolean getSshMode() {
            return sshMode;
        }
        
        public void setSshMode(boolean sshMode) {
            this.sshMode = sshMode;
        }
        
        public void setSshDPA(boolean sshDPA) {
            this.sshDPA = sshDPA;
        }
        
        public boolean getSshDPA() {
            return sshDPA;
        }

        public void setSshAuth(String sshAuth) {
            this.sshAuth = sshAuth;
        }
        
        public String getSshAuth() {
            return sshAuth;
        }
	    
	}
	
    /**
     * Copies the port, DPA flag and auth string from the command result into a fresh
     * SshServerConfiguration. Any other reply type gives null.
     */
    public SshServerConfiguration getSshServerConfiguration()
    {
        access.debug.printDebug(
            "[ConfigurationAccess][GetSshServerConfiguration]");
        GetSshServerConfigurationCommand cmd = new GetSshServerConfigurationCommand();
        CommandResult res = access.invokeCommand(cmd);
        if (res instanceof GetSshServerConfigurationCommandResult)
        {
        	GetSshServerConfigurationCommandResult result = (GetSshServerConfigurationCommandResult)res;
            SshServerConfiguration conf = new SshServerConfiguration();
            conf.setPort(result.getSshServerPort());
            conf.setSshDPA(result.getSshServerDPA());
            conf.setSshAuth(result.getSshServerAuth());
            return conf;
        }
        return null;
    }
    
    /**
     * conf is dereferenced for all four values, so it must not be null. The values are set on the
     * command before it is sent, and the update counts as applied only on a SuccessCommandResult.
     */
    public boolean updateSshServerConfiguration(SshServerConfiguration conf)
    {
        access.debug.printDebug(
            "[ConfigurationAccess][UpdateSshServerConfiguration]");
        UpdateSshServerConfigurationCommand cmd = 
                            new UpdateSshServerConfigurationCommand();
        cmd.setSshServerPort(conf.getPort());
        cmd.setSshMode(conf.getSshMode());
        cmd.setSshServerDPA(conf.getSshDPA());
        cmd.setSshAuth(conf.getSshAuth());
        CommandResult res = access.invokeCommand(cmd);
        return res instanceof SuccessCommandResult;
    }
    
    /**
     * Writes no debug line. Unpacks the StatusInfoFileProperties from GetStatusInfoCommandResult,
     * or returns null for any other reply.
     */
    public StatusInfoFileProperties getStatusInfoFileProperties()
    {
    	GetStatusInfoCommand cmd = new GetStatusInfoCommand();
        CommandResult res = access.invokeCommand(cmd);
        if(res instanceof GetStatusInfoCommandResult)
        {
            GetStatusInfoCommandResult statusInfoCommandResult = (GetStatusInfoCommandResult)res;
            return statusInfoCommandResult.getStatusInfoFileProperties();
        }
        return null;
    }
    
    /**
     * Sends both the old and the new settings in one command; true only on a SuccessCommandResult.
     */
    public boolean setStrongPasswordSettings(UserPasswordSettings oldSettings, 
            UserPasswordSettings newSettings)
    {
        SetStrongPasswordSettingsCommand cmd = new SetStrongPasswordSettingsCommand(oldSettings, newSettings);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Same shape as setStrongPasswordSettings, but sends SetNonStrongPasswordSettingsCommand.
     */
    public boolean setNonStrongPasswordSettings(UserPasswordSettings oldSettings, 
            UserPasswordSettings newSettings)
    {
        SetNonStrongPasswordSettingsCommand cmd = 
            new SetNonStrongPasswordSettingsCommand(oldSettings, newSettings);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Reads the single NODE_ACCESS_AUDIT_MESSAGE key through getConfiguration and casts its value
     * to String. If that key is absent from the returned map, the result is null.
     */
    public String getAuditText() {
       final Collection requestSettings = new ArrayList();
       requestSettings.add("NODE_ACCESS_AUDIT_MESSAGE");
       final Map result = getConfiguration(requestSettings);
       return (String)result.get("NODE_ACCESS_AUDIT_MESSAGE");
    }
    
    /**
     * The caller builds and configures the command; this method only sends it and returns the
     * reply when it is a CustomJreCommandResult, otherwise null.
     */
    public CustomJreCommandResult inviteCustomJreParametersCommand(CustomJreParametersCommand cmd){
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        if(cmdRes instanceof CustomJreCommandResult)
            return (CustomJreCommandResult) cmdRes;
        return null;
            
    }
    /**
     * Returns the typed result object itself rather than unpacking it, or null when the reply has
     * another type.
     */
    public GetSystemMonitorConfiguratiuonCommandResult getSystemMonitorConfiguratiuon()
    {
        CommandResult cmdRes = access.invokeCommand(new GetSystemMonitorConfiguratiuonCommand());
        if (cmdRes instanceof GetSystemMonitorConfiguratiuonCommandResult) {
            return (GetSystemMonitorConfiguratiuonCommandResult) cmdRes;
        }
        return null;
    }
    public boolean updateSystemMonitorConfiguratiuon(String sendEmailTo, 
        boolean shouldSendSNMPTrap,  boolean shouldSendClientNotification )
    {
        // The three arguments are passed straight into the command constructor; true only on a
        // SuccessCommandResult.
        CommandResult cmdRes = access.invokeCommand(new UpdateSystemMonitorConfiguratiuonCommand(sendEmailTo,shouldSendSNMPTrap,shouldSendClientNotification));
        return (cmdRes instanceof SuccessCommandResult);
    }

    public boolean updateHttpPortConfiguration(String port) {
        access.debug.printDebug(
            "[ConfigurationAccess][updateHttpPortConfiguration]");
        CommandResult res = null;
        // Two commands are sent in order with the same port string. ChangeHttpPortCommand goes
        // first, and UpdateHttpPortConfigurationCommand is sent only when that succeeds. A failure
        // in the second step returns false without undoing the first.
        ChangeHttpPortCommand cmdPort = new ChangeHttpPortCommand(port);
        res = access.invokeCommand(cmdPort);
        if(!(res instanceof SuccessCommandResult)) 
            return false;
        UpdateHttpPortConfigurationCommand cmd = new UpdateHttpPortConfigurationCommand();
        cmd.setHttpPort(port);
        res = access.invokeCommand(cmd);
        return res instanceof SuccessCommandResult;
    }
    
    public String getHttpPortConfiguration() {
        access.debug.printDebug(
        "[ConfigurationAccess][getHttpPortConfiguration]");
        GetHttpPortConfigurationCommand cmd = new GetHttpPortConfigurationCommand();
        CommandResult res = access.invokeCommand(cmd);
        // The port is returned as the String held by the result, or null when the reply has
        // another type.
        if (res instanceof GetHttpPortConfigurationCommandResult) {
            GetHttpPortConfigurationCommandResult result = (GetHttpPortConfigurationCommandResult) res;
            return result.getHttpPort();
        }
        return null;
    }
    
	/**
	 * Cache for getVideoGroupMaxPorts, where null means the value has not been read yet. It is
	 * held per instance.
	 */
	private Integer maxColumn = null;
	
	/**
	 * Reads VideoGroup_MaxPorts on the first call only. Later calls return the cached value
	 * without sending any command, so a change on the server after the first call is not seen by
	 * this instance.
	 */
	public int getVideoGroupMaxPorts()
	{
		if(maxColumn!=null) return maxColumn.intValue();
		
        final Collection requestSettings = new ArrayList();
        requestSettings.add("VideoGroup_MaxPorts");
        final Map result = getConfiguration(requestSettings);
        try{
        	// Every failure here falls back to 6, which is cached as well. A missing key gives
        	// parseInt(null) and a non-numeric string gives a NumberFormatException; a null map
        	// gives a NullPointerException on get. All of these are caught below. Example: "12"
        	// caches 12.
        	maxColumn = Integer.parseInt((String)result.get("VideoGroup_MaxPorts"));
		}catch(Exception exp){
			maxColumn = 6;
		}
		return maxColumn.intValue();
	}
}
