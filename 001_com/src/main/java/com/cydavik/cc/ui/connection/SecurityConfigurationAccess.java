/*
 * Passes security-configuration requests from clients to the command layer. Each public method
 * builds a command object from its arguments, runs it through the shared Access with
 * invokeCommand, and turns the returned CommandResult into a plain value. Methods that read data
 * return the payload only when the result has the expected result type, and null otherwise. Most
 * methods that change data return true only for a SuccessCommandResult; the certificate-authority
 * add, delete and update calls return the CommandResult itself. The constructor builds a
 * key-to-command-class table once, and hasPermissionOverMethod reads it to ask Access whether a
 * call may run.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.security.ExportCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.config.security.GenerateCertificateRequestCommand;
import com.cydavik.cc.bl.command.objects.impl.config.security.GenerateSelfSignedCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.config.security.ImportCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.config.security.result.ExportCertificateCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.security.result.GenerateCertificateRequestCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetCustomMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.UpdateCustomMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetCustomMessageCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ldap.AcceptADCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.AcceptLDAPCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.DeleteADCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.DeleteLDAPCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.GetADCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.RejectADCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.RejectLDAPCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.UploadADCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.UploadLDAPCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ldap.result.AcceptADCertificateCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ldap.result.GetADCertificateCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ldap.result.UploadLDAPCertificateCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ldap.result.UpploadADCertificateCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.SyncNodeNamesCommand;
import com.cydavik.cc.bl.command.objects.impl.security.AddCertAuthCACommand;
import com.cydavik.cc.bl.command.objects.impl.security.AddSecurityModuleCommand;
import com.cydavik.cc.bl.command.objects.impl.security.DeleteCertAuthCACommand;
import com.cydavik.cc.bl.command.objects.impl.security.DeleteSecurityModuleCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetADConfigurationSynchronizationTimeCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetAccessControlListCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetAllSecurityModulesCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetCertAuthCADetailsCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetCertAuthCAListCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetIdpMetaDataCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetLdapSecurityConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetLockOutSecurityConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetModuleConfigurationDataCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetModulesConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetNodeAccessAuditSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetRadiusSecurityConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetSamlMetaDataCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetSecurityModuleTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetTacacsSecurityConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetUserGroupsFromLDAPCommand;
import com.cydavik.cc.bl.command.objects.impl.security.GetUsersFromLdapUserGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.security.SwitchSecureModeCommand;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADUserDataCommand;
import com.cydavik.cc.bl.command.objects.impl.security.TestLDAPConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateADConfigurationSynchronizationTimeCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateAccessControlListCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateCertAuthCAConfigCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateLDAPSKeyStoreCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateLdapSecurityConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateLockOutSecurityConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateModuleConfigurationDataCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateModulesConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateNodeAccessAuditSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateRadiusSecurityConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateTacacsSecurityConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.AddSecurityModuleCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetADConfigurationSynchronizationTimeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetAccessControlListCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetAllSecurityModulesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetCertAuthCADetailsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetCertAuthCAListCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetIdpMetaDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetLdapSecurityConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetLockOutSecurityConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetModuleConfigurationDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetModulesConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetNodeAccessAuditSettingsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetRadiusSecurityConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetSamlMetaDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetSecurityModuleTypesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetTacacsSecurityConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetUserGroupsFromLDAPCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetUsersFromLdapUserGroupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserGroupsForAAModuleCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.SetUserGroupsForAAModuleCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserGroupsForAAModuleCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateFiles;
import com.cydavik.cc.bl.objects.dto.configuration.CertificateInformation;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;
import com.cydavik.cc.bl.objects.dto.security.CertAuthCAList;
import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.dto.security.LdapSecurityConfiguration;
import com.cydavik.cc.bl.objects.dto.security.LockoutSecurityConfiguration;
import com.cydavik.cc.bl.objects.dto.security.ModulesConfiguration;
import com.cydavik.cc.bl.objects.dto.security.NodeAccessAuditSettings;
import com.cydavik.cc.bl.objects.dto.security.RadiusSecurityConfiguration;
import com.cydavik.cc.bl.objects.dto.security.TacacsSecurityConfiguration;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.dto.usergroup.AAUserGroupsForModule;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * All methods called from the clients reach this class. 
 * The methods then create an instance of a command with the appropriate
 * parameters and call Access.invokeCommand with this instance.
 */
public class SecurityConfigurationAccess implements SecurityAccess
{
    /**
     * Package prefix for most command class names. Joining it with a simple class name gives the
     * fully qualified name passed to Access.hasPermission; for example, PREFIX +
     * "GetLdapSecurityConfigurationCommand" names the same class that getLdapConfiguration
     * instantiates.
     */
    private static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.security.";
    /**
     * Prefix for the certificate commands, which live in the config.security package rather than
     * the security package. A name built with the wrong prefix would not match the command class.
     */
    private static final String PREFIX_CRT = "com.cydavik.cc.bl.command.objects.impl.config.security.";
    /**
     * Prefix for the custom-message commands, used only by the getCustomMessage and
     * updateCustomMessage entries.
     */
    private static final String PREFIX_MSG = "com.cydavik.cc.bl.command.objects.impl.custommessages.";
    
    /**
     * Gateway used by every method. It runs commands, writes debug output, checks permissions, and
     * supplies the login ID and login session read by synchronizeADUserData.
     */
    private Access access;
    /**
     * Raw map from a key string to a fully qualified command class name. It is filled only in the
     * constructor and read only by hasPermissionOverMethod. Keys need not match this class's
     * method names: getGeneralConfiguration runs GetModulesConfigurationCommand, and that
     * command's name is stored under getEncryptionConfiguration.
     */
    private Map methodToCommand;
    
    /**
     * Stores the shared Access and fills the permission table. An operation that needs a
     * permission check must be registered here, or hasPermissionOverMethod answers false for it.
     * HashMap.put replaces an existing value, so if a key were registered twice, only the later
     * class name would count.
     */
    public SecurityConfigurationAccess(final Access access)
    {
        this.access = access;
        
        // Raw HashMap, so its values come back as Object and hasPermissionOverMethod casts them to
        // String.
        this.methodToCommand = new HashMap();
       
        // Each pair below registers the reading command and the writing command for one area. The
        // class names are built from the prefix constants so they match the command classes'
        // packages.
        methodToCommand.put("getEncryptionConfiguration", PREFIX + "GetModulesConfigurationCommand");
        methodToCommand.put("setEncryptionConfiguration", PREFIX + "UpdateModulesConfigurationCommand");
        
        methodToCommand.put("getLdapConfiguration", PREFIX + "GetLdapSecurityConfigurationCommand");
        methodToCommand.put("setLdapConfiguration", PREFIX + "UpdateLdapSecurityConfigurationCommand");
        
        methodToCommand.put("getTacacsConfiguration", PREFIX + "GetTacacsSecurityConfigurationCommand");
        methodToCommand.put("setTacacsConfiguration", PREFIX + "UpdateTacacsSecurityConfigurationCommand");
        
        methodToCommand.put("getRadiusConfiguration", PREFIX + "GetRadiusSecurityConfigurationCommand");
        methodToCommand.put("setRadiusConfiguration", PREFIX + "UpdateRadiusSecurityConfigurationCommand");
        
        // Module options entries. These are looked up only by key, so a permission check on
        // getModuleOptions or setModuleOptions passes these class names to Access.hasPermission.
        methodToCommand.put("getModuleOptions", PREFIX + "GetModuleOptionsCommand");
        methodToCommand.put("setModuleOptions", PREFIX + "SetModuleOptionsCommand");
        
        // Module management and certificate entries. The four certificate commands use PREFIX_CRT
        // because their classes sit in the config.security package.
        methodToCommand.put("getAllModules", PREFIX + "GetAllSecurityModulesCommand");
        methodToCommand.put("getModuleTypes", PREFIX + "GetSecurityModuleTypesCommand");
        methodToCommand.put("addModule", PREFIX + "AddSecurityModuleCommand");
        methodToCommand.put("deleteModule", PREFIX + "DeleteSecurityModuleCommand");
        methodToCommand.put("makeSelfSignedCertificate", PREFIX_CRT + "GenerateSelfSignedCertificateCommand");
        methodToCommand.put("exportCertificate", PREFIX_CRT + "ExportCertificateCommand");
        methodToCommand.put("importCertificate", PREFIX_CRT + "ImportCertificateCommand");
        methodToCommand.put("createCertificateRequest", PREFIX_CRT + "GenerateCertificateRequestCommand");
        methodToCommand.put("getAccessControlList", PREFIX + "GetAccessControlListCommand");
        methodToCommand.put("setAccessControlList", PREFIX + "UpdateAccessControlListCommand");
        
        // The key generateLdapKeystore maps to the command that generateLdapKeystore below also
        // runs.
        methodToCommand.put("generateLdapKeystore", PREFIX + "UpdateLDAPSKeyStoreCommand");
        
        methodToCommand.put("switchSecureConfig", PREFIX + "SwitchSecureModeCommand");
        
        methodToCommand.put("getLockoutConfiguration", PREFIX + "GetLockOutSecurityConfigurationCommand");
        methodToCommand.put("updateLockoutConfiguration", PREFIX + "UpdateLockOutSecurityConfigurationCommand");
        
        // Custom-message keys point into the custommessages package through PREFIX_MSG.
        methodToCommand.put("getCustomMessage", PREFIX_MSG + "GetCustomMessageCommand");
        methodToCommand.put("updateCustomMessage", PREFIX_MSG + "UpdateCustomMessageCommand");
        
        methodToCommand.put("getNodeAccessAuditSettings",  PREFIX + "GetNodeAccessAuditSettingsCommand");
        methodToCommand.put("setNodeAccessAuditSettings",  PREFIX + "UpdateNodeAccessAuditSettingsCommand");
        
        // Certificate-authority keys, matching the commands used by the CertAuthCA methods near
        // the end of the class.
        methodToCommand.put("getCertAuthCAList", PREFIX + "GetCertAuthCAListCommand");
        methodToCommand.put("addCertAuthCA", PREFIX + "AddCertAuthCACommand");
        methodToCommand.put("deleteCertAuthCA", PREFIX + "DeleteCertAuthCACommand");
        methodToCommand.put("getCertAuthCADetails", PREFIX + "GetCertAuthCADetailsCommand");
        methodToCommand.put("updateCertAuthCAConfig", PREFIX + "UpdateCertAuthCAConfigCommand");
        
        // SAML keys, checked against the commands that getSamlMetaData and getIdpMetaData run.
        methodToCommand.put("getSamlMetaData", PREFIX + "GetSamlMetaDataCommand");
        methodToCommand.put("getIdpMetaData", PREFIX + "GetIdpMetaDataCommand");
        
    }

    /**
     * check security permission
     * @param method name of the method
     * @return true if user is permitted to call the method, false otherwise
     */
    @Override
    public boolean hasPermissionOverMethod(final String method)
    {
        // Finds the command class registered for the key. The cast is needed because the map is
        // raw. For example, "getLdapConfiguration" yields the fully qualified name of
        // GetLdapSecurityConfigurationCommand.
        final String claz = (String) methodToCommand.get(method);
        // An unregistered key, or a null value, denies permission without asking Access. For
        // instance, "deleteADCertificate" has no entry, so it returns false.
        if (claz == null) {
            return false;
        }
        // The decision rests with Access, which is given only the class name, never the key
        // itself.
        return this.access.hasPermission(claz);
    }
    
    /**
     * switch secured mode on/off.
     *
     * @return true, if successful
     */
    public boolean switchSecureConfig(final Boolean secure, final Boolean aes,
            final String aesKeyLength, final Boolean sslv3Disabled, final Boolean useTLSv1, 
            final Boolean useTLSv11, final Boolean useTLSv12){
        // Logs before the command is built, so the call appears in the debug output even if
        // invokeCommand fails afterwards.
        this.access.debug.printDebug("[SecurityConfigurationAccess][switchSecureConfig]: ");

        // The seven flags and the key length are passed in the same order as the parameters. None
        // are checked or defaulted here, so null Boolean values reach the command as they are.
        final SwitchSecureModeCommand cmd = new SwitchSecureModeCommand(
                secure, aes, aesKeyLength, sslv3Disabled, useTLSv1, useTLSv11, useTLSv12);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        // instanceof is false for null and for any other result type, so any outcome other than
        // success, including an error result, gives false.
        return cmdRes instanceof SuccessCommandResult;
    }

    
    /**
     * Reads the LDAP settings. Like the other readers in this class, it cannot tell the caller
     * whether a null return means failure or missing data.
     */
    public LdapSecurityConfiguration getLdapConfiguration() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getLdapConfiguration]: ");
       
        final GetLdapSecurityConfigurationCommand cmd = new GetLdapSecurityConfigurationCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        // A null result, or a result of any other type such as an error result, falls through to
        // the null return.
        if (cmdRes instanceof GetLdapSecurityConfigurationCommandResult) {
          final GetLdapSecurityConfigurationCommandResult configuration =  (GetLdapSecurityConfigurationCommandResult)cmdRes;
          return configuration.getConfiguration();
        } else {
          return null;
        }       
    }
    
    
    /**
     * Same read pattern as getLdapConfiguration, for the TACACS settings object.
     */
    public TacacsSecurityConfiguration getTacacsConfiguration() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getTacacsConfiguration]: ");
       
        final GetTacacsSecurityConfigurationCommand cmd = new GetTacacsSecurityConfigurationCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetTacacsSecurityConfigurationCommandResult) {
          final GetTacacsSecurityConfigurationCommandResult configuration =  (GetTacacsSecurityConfigurationCommandResult)cmdRes;
          return configuration.getConfiguration();
        } else {
          return null;
        }       
    }
    
    /**
     * Same read pattern, returning the RADIUS settings carried by the typed result.
     */
    public RadiusSecurityConfiguration getRadiusConfiguration() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getRadiusConfiguration]: ");
       
        final GetRadiusSecurityConfigurationCommand cmd = new GetRadiusSecurityConfigurationCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetRadiusSecurityConfigurationCommandResult) {
          final GetRadiusSecurityConfigurationCommandResult configuration =  (GetRadiusSecurityConfigurationCommandResult)cmdRes;
          return configuration.getConfiguration();
        } else {
          return null;
        }       
    }
    
    /**
     * Sends the whole RADIUS settings object to the update command. The answer is true only when
     * invokeCommand returns a SuccessCommandResult.
     */
    public boolean setRadiusConfiguration(final RadiusSecurityConfiguration config) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][setRadiusConfiguration]: ");

        final UpdateRadiusSecurityConfigurationCommand cmd = new UpdateRadiusSecurityConfigurationCommand(config);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }

    }
    
    /**
     * Update counterpart of getTacacsConfiguration. Any non-success result, including null, yields
     * false.
     */
    public boolean setTacacsConfiguration(final TacacsSecurityConfiguration config) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][setTacacsConfiguration]: ");

        final UpdateTacacsSecurityConfigurationCommand  cmd = new UpdateTacacsSecurityConfigurationCommand(config);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }

    }
  
    /**
     * Update counterpart of getLdapConfiguration. The settings object is passed unchanged and not
     * validated here.
     */
    public boolean setLdapConfiguration(final LdapSecurityConfiguration config) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][setLdapConfiguration]: ");

        final UpdateLdapSecurityConfigurationCommand cmd = new UpdateLdapSecurityConfigurationCommand(config);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }

    }
    
    /**
     * Writes the general modules configuration with UpdateModulesConfigurationCommand. In the
     * permission table, that command is registered under setEncryptionConfiguration.
     */
    public boolean setGeneralConfiguration(final ModulesConfiguration configuration) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][setGeneralConfiguration]: ");
        final UpdateModulesConfigurationCommand cmd = new  UpdateModulesConfigurationCommand(configuration);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Asks for the configuration data of the module identified by modulePK. Only modulePK is given
     * to the command, and null is returned unless the result is a
     * GetModuleConfigurationDataCommandResult.
     */
    public JaasModuleConfigurationData getModuleConfigurationData(final JaasPolicyModulePK modulePK, Boolean isBeingAdded) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getModuleOptions]: ");
        
        final GetModuleConfigurationDataCommand cmd = new GetModuleConfigurationDataCommand(modulePK);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetModuleConfigurationDataCommandResult) {
            final GetModuleConfigurationDataCommandResult result = (GetModuleConfigurationDataCommandResult)cmdRes;
            return result.getConfigurationData();
        } else {
           return null;
        }
    }
    
    /**
     * Returns the raw collection from the result as it is. Its element type is not fixed here.
     */
    public Collection getAllModules() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getAllModules]: ");
        
        final GetAllSecurityModulesCommand cmd = new GetAllSecurityModulesCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetAllSecurityModulesCommandResult) {
            final GetAllSecurityModulesCommandResult result = (GetAllSecurityModulesCommandResult)cmdRes;
            return result.getModules();
        } else {
            return null;
        }        
    }
    
    /**
     * Lists the available module types. The collection comes straight from
     * GetSecurityModuleTypesCommandResult, and any other result gives null.
     */
    public Collection getModuleTypes() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getModuleTypes]: ");
        
        final GetSecurityModuleTypesCommand cmd = new GetSecurityModuleTypesCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetSecurityModuleTypesCommandResult) {
            final GetSecurityModuleTypesCommandResult result = (GetSecurityModuleTypesCommandResult)cmdRes;
            return result.getModuleTypes();
        } else {
            return null;
        }        
    }
    
    /**
     * Adds a module together with its configuration data. It returns the module object carried by
     * the result rather than the argument, so callers receive whatever the command layer put into
     * it.
     */
    public JaasPolicyModule addModule(final JaasPolicyModule module, final JaasModuleConfigurationData configurationData) {
        // The debug line dereferences module, so a null module throws NullPointerException before
        // any command runs.
        this.access.debug.printDebug("[SecurityConfigurationAccess][addModule]: " + module.getModuleName());
        
        final AddSecurityModuleCommand cmd = new AddSecurityModuleCommand(module, configurationData);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof AddSecurityModuleCommandResult) {
            final AddSecurityModuleCommandResult result = (AddSecurityModuleCommandResult)cmdRes;
            return result.getAddedModule();
        } else {
            return null;
        }        
    }
    
    /**
     * Deletes by key only. The debug line reads modulePK.getModuleID(), so a null key throws
     * before the command is built.
     */
    public boolean deleteModule(final JaasPolicyModulePK modulePK) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][deleteModule]: " + modulePK.getModuleID());
        
        final DeleteSecurityModuleCommand cmd = new DeleteSecurityModuleCommand(modulePK);
        final CommandResult cmdRes =  this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Writes configuration data for one module, identified by modulePK. It shares its debug tag
     * with the reader, so both calls look alike in the log.
     */
    public boolean setModuleConfigurationData(final JaasPolicyModulePK modulePK, final JaasModuleConfigurationData configurationData) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getModuleOptions]: ");
        
        final UpdateModuleConfigurationDataCommand cmd = new UpdateModuleConfigurationDataCommand(modulePK, configurationData);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Reads the general modules configuration. It is the reader counterpart of
     * setGeneralConfiguration, and in the permission table it is registered under
     * getEncryptionConfiguration.
     */
    public ModulesConfiguration getGeneralConfiguration() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getGeneralConfiguration]: ");
       
        final GetModulesConfigurationCommand cmd = new GetModulesConfigurationCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetModulesConfigurationCommandResult) {
          final GetModulesConfigurationCommandResult configuration =  (GetModulesConfigurationCommandResult)cmdRes;
          return configuration.getConfiguration();
        } else {
          return null;
        }       
    }
    
    /**
     * Builds a self-signed certificate from the given details. The answer is true only for a
     * SuccessCommandResult.
     */
    public boolean makeSelfSignedCertificate(final CertificateInformation information) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][makeSelfSignedCertificate]: ");
        final GenerateSelfSignedCertificateCommand cmd = new  GenerateSelfSignedCertificateCommand(information);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Returns the certificate and private key from the export result. A result of any other type
     * gives null.
     */
    public CertificateFiles exportCertificate() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][exportCertificate]: ");
        final ExportCertificateCommand cmd = new  ExportCertificateCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof ExportCertificateCommandResult) {
            final ExportCertificateCommandResult exportRes = (ExportCertificateCommandResult)cmdRes;
            // A new CertificateFiles is filled with just the certificate and private key from the
            // result. Any other fields keep whatever values a fresh CertificateFiles has.
            final CertificateFiles files = new CertificateFiles();
            files.setCertificate(exportRes.getCertificate());
            files.setPrivateKey(exportRes.getPrivateKey());
        
            return files;
        } else{
            return null;
        }
        
    }
    
    /**
     * Hands the supplied certificate files to the import command without inspecting them, and
     * reports success as true.
     */
    public boolean importCertificate(final CertificateFiles files) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][importCertificate]: ");
        final ImportCertificateCommand cmd = new  ImportCertificateCommand(files);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Unlike exportCertificate, this returns the CertificateFiles object held by the result
     * directly, instead of copying it field by field.
     */
    public CertificateFiles createCertificateRequest(final CertificateInformation information) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][createCertificateRequest]: ");
       
        final GenerateCertificateRequestCommand cmd = new GenerateCertificateRequestCommand(information);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);

        if (cmdRes instanceof GenerateCertificateRequestCommandResult) {
            return ((GenerateCertificateRequestCommandResult)cmdRes).getFiles();
        } else{
            return null;
        }
        
    }
    
    /**
     * Returns the access control list from the typed result, or null for any other outcome.
     */
    public AccessControlList getAccessControlList() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getAccessControlList]: ");
        
        final GetAccessControlListCommand cmd = new GetAccessControlListCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof GetAccessControlListCommandResult) {
            return ((GetAccessControlListCommandResult)cmdRes).getList();
        } else {
            return null;
        }
        
    }
    
    public boolean setAccessControlList(final AccessControlList list) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][setAccessControlList]: ");
        // The second constructor argument is always false here; its meaning is defined by
        // UpdateAccessControlListCommand.
        final UpdateAccessControlListCommand cmd = new  UpdateAccessControlListCommand(list, false);
        
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Takes no input: the command gets no arguments, and only success or failure is reported back.
     */
    public boolean generateLdapKeystore() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][generateLdapKeystore]: ");
        final UpdateLDAPSKeyStoreCommand cmd = new UpdateLDAPSKeyStoreCommand();
        
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public Collection getUserGroupsFromLDAP(final JaasPolicyModulePK modulePK, 
            final boolean onlyImported) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getUserGroupsFromLDAP]: ");
        
        // This command is configured through setters rather than its constructor. Both values must
        // be set before invokeCommand, because the command object is sent as it stands at that
        // moment.
        final GetUserGroupsFromLDAPCommand cmd = new GetUserGroupsFromLDAPCommand();
        cmd.setModulePK(modulePK);
        // onlyImported is a primitive boolean, so the command always receives an explicit true or
        // false.
        cmd.setOnlyImported(onlyImported);        
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof GetUserGroupsFromLDAPCommandResult) {
            return ((GetUserGroupsFromLDAPCommandResult)cmdRes).getUserGroups();
        } else {
            return null;
        }
        
    }
    
    /**
     * Passes the raw collection of LDAP groups unchanged and returns the raw collection of users
     * from the result.
     */
    public Collection getUsersFromLdapUserGroups(final Collection ldapGroups) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getUsersFromLdapUserGroups]: ");
        
        final GetUsersFromLdapUserGroupsCommand command = new GetUsersFromLdapUserGroupsCommand(ldapGroups);
        final CommandResult cmdRes = this.access.invokeCommand(command);
        if (cmdRes instanceof GetUsersFromLdapUserGroupsCommandResult) {
            return ((GetUsersFromLdapUserGroupsCommandResult)cmdRes).getLdapUsers();
        } else {
            return null;
        }
        
    }
    
    /**
     * Runs a test of the given LDAP options for one module. A failed test and a failed invocation
     * both come back as false.
     */
    public boolean testLdapConfiguration(final LdapOptions config, final JaasPolicyModulePK modulePK) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][testLdapConfiguration]: ");

        final TestLDAPConfigurationCommand cmd = new TestLDAPConfigurationCommand(config, modulePK);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Reads the lockout settings. It follows the same typed-result check, with null for any other
     * result.
     */
    public LockoutSecurityConfiguration getLockoutConfiguration() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getLockoutConfiguration]: ");
        
        final GetLockOutSecurityConfigurationCommand cmd = new GetLockOutSecurityConfigurationCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetLockOutSecurityConfigurationCommandResult) {
            final GetLockOutSecurityConfigurationCommandResult configuration =  (GetLockOutSecurityConfigurationCommandResult)cmdRes;
            return configuration.getConfiguration();
        } else {
            return null;
        }           
    }
    
    /**
     * Writes the lockout settings. The answer is true only for a SuccessCommandResult.
     */
    public boolean updateLockoutConfiguration(final LockoutSecurityConfiguration config) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][updateLockoutConfiguration]: ");
        
        final UpdateLockOutSecurityConfigurationCommand cmd =  new UpdateLockOutSecurityConfigurationCommand(config);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }    
    }
    
    public CustomMessageConfiguration getCustomMessage(final CustomMessagePK messagePK, final boolean isHtmlMode) {
        this.access.debug.printDebug("[CustomMessagesAccess][GetCustomMessage]");
        final GetCustomMessageCommand cmd = new GetCustomMessageCommand(messagePK);
        // HTML mode is set on the command before it runs, so the same message key can be fetched
        // in either mode.
        cmd.setHtmlMode(isHtmlMode);
        final CommandResult cmdResult = this.access.invokeCommand(cmd);
        
        if (cmdResult instanceof GetCustomMessageCommandResult) {
            return ((GetCustomMessageCommandResult)cmdResult).getConfiguration();
        } else {
            return null;
        }
    }
    
    /**
     * Stores a custom message configuration. The answer is true only on SuccessCommandResult.
     */
    public boolean updateCustomMessage(final CustomMessageConfiguration configuration) {
        this.access.debug.printDebug("[CustomMessagesAccess][GetCustomMessage]");
        final UpdateCustomMessageCommand cmd =  new UpdateCustomMessageCommand(configuration);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }
        else {
            return false;
        }    
    }
    
    /**
     * Fetches a certificate from the given host using the supplied credentials. The raw content is
     * returned as a String, or null on any problem.
     */
    public String getADCertificate(String domain, String host, String username, String password) {
        this.access.debug.printDebug("[CustomMessagesAccess][getADCertificate]");
        final GetADCertificateCommand command = new GetADCertificateCommand(domain, host, username, password);
        // Declared final without a value; it is assigned exactly once inside the try.
        final CommandResult cmdRes;
        try {
            cmdRes = this.access.invokeCommand(command);
            // This is a direct cast, not an instanceof check. A result of another type throws
            // ClassCastException, which the catch below turns into null.
            final GetADCertificateCommandResult result  = (GetADCertificateCommandResult) cmdRes;
            if (result == null) return null;
            // Empty content gives null instead of an empty String. If getCerContent returned null,
            // reading length would throw, and the catch would also give null.
            if (result.getCerContent().length<=0) return null;
            return new String(result.getCerContent());
        } catch (Exception e) {
            return null;
        }
        
    }
    
    /**
     * Sends an uploaded certificate file for a host and returns the certificate content from the
     * result as a String.
     */
    public String uploadADCertificate(final UploadFile cerFile, final String host) {
        this.access.debug.printDebug("[CustomMessagesAccess][uploadADCertificate]");
        final UploadADCertificateCommand command = new UploadADCertificateCommand(cerFile, host);
        
        try {
            // The result is cast directly; a mismatched type raises ClassCastException, and the
            // catch returns null.
            final UpploadADCertificateCommandResult result = (UpploadADCertificateCommandResult) this.access.invokeCommand(command);
            if (result == null) return null;
            // There is no length check here, so empty content yields an empty String rather than
            // null. Null content makes the String constructor throw, which the catch turns into
            // null.
            return new String(result.getCerContent());
        } catch (Exception e) {
            return null;
        }
    }
	
    /**
     * LDAP counterpart of uploadADCertificate. It uses the same cast-and-catch handling, with
     * UploadLDAPCertificateCommandResult as the expected type.
     */
    public String uploadLDAPCertificate(final UploadFile cerFile, final String host) {
        this.access.debug.printDebug("[CustomMessagesAccess][uploadADCertificate]");
        final UploadLDAPCertificateCommand command = new UploadLDAPCertificateCommand(cerFile, host);
        
        try {
            final UploadLDAPCertificateCommandResult result = (UploadLDAPCertificateCommandResult) this.access.invokeCommand(command);
            if (result == null) return null;
            return new String(result.getCerContent());
        } catch (Exception e) {
            return null;
        }
    }

    
    public String acceptADCertificate(final String host) {
        this.access.debug.printDebug("[CustomMessagesAccess][uploadADCertificate]");
        // The alias is derived from the host. For example, host "dc1" gives "AD_dc1.cer", and a
        // null host gives "AD_null.cer" through string concatenation.
        String alias = "AD_" + host +  ".cer";
        final AcceptADCertificateCommand command = new AcceptADCertificateCommand(alias, host);
        final CommandResult result = this.access.invokeCommand(command);
        // Returns the alias reported by the result, not the locally built one. Any other result
        // type gives null.
        if (result instanceof AcceptADCertificateCommandResult) {
            return ((AcceptADCertificateCommandResult)result).getADCertificateAliasName();
        } else {
            return null;
        }
    }
    
    public String acceptLDAPCertificate(final String host) {
        this.access.debug.printDebug("[CustomMessagesAccess][uploadADCertificate]");
        // Same derivation with an LDAP prefix; host "dc1" gives "LDAP_dc1.cer".
        String alias = "LDAP_" + host +  ".cer";
        final AcceptLDAPCertificateCommand command = new AcceptLDAPCertificateCommand(alias, host);
        final CommandResult result = this.access.invokeCommand(command);
        
        // The result is checked against AcceptADCertificateCommandResult, the same type used by
        // acceptADCertificate, and its alias name is returned. Any other result type gives null.
        if (result instanceof AcceptADCertificateCommandResult) {
            return ((AcceptADCertificateCommandResult)result).getADCertificateAliasName();
        } else {
            return null;
        }
    }
    
    public boolean rejectADCertificate(final String host) {
        this.access.debug.printDebug("[CustomMessagesAccess][uploadADCertificate]");
        // Rebuilds the alias exactly as acceptADCertificate does, so a reject for the same host
        // names the same alias. Only the alias, not the host, goes to the command.
        String alias = "AD_" + host +  ".cer";
        final RejectADCertificateCommand command = new RejectADCertificateCommand(alias);
        final CommandResult result = this.access.invokeCommand(command);
        
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean rejectLDAPCertificate(final String host) {
        this.access.debug.printDebug("[CustomMessagesAccess][uploadADCertificate]");
        // Same alias rule as acceptLDAPCertificate, so "dc1" again maps to "LDAP_dc1.cer" before
        // the reject command runs.
        String alias = "LDAP_" + host +  ".cer";
        final RejectLDAPCertificateCommand command = new RejectLDAPCertificateCommand(alias);
        final CommandResult result = this.access.invokeCommand(command);
        
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    
    public boolean deleteADCertificate(String alias) {
    	// Takes the alias itself rather than a host. An alias made by acceptADCertificate has the
    	// form AD_ followed by the host and .cer.
    	DeleteADCertificateCommand cmd = new DeleteADCertificateCommand(alias);
        final CommandResult result = this.access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    /*
     * Delete the LDAP certificate.
     */
    public boolean deleteLDAPCertificate(String alias) {
        // The alias is passed unchanged. Aliases made by acceptLDAPCertificate have the form LDAP_
        // followed by the host and .cer.
        DeleteLDAPCertificateCommand cmd = new DeleteLDAPCertificateCommand(alias);
        final CommandResult result = this.access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean synchronizeADConfiguration(Collection modulesForSynchronization, boolean maintenanceModeRequired) {
        // The module collection and the maintenance-mode flag go to the command as they are.
        // Success is reported only for SuccessCommandResult.
        SynchronizeADConfigurationCommand cmd = new SynchronizeADConfigurationCommand(modulesForSynchronization, maintenanceModeRequired);
        final CommandResult result = this.access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }

    public boolean synchronizeADUserData() {
        
        // Both the user key and the session ID are read from Access at call time, so this needs a
        // logged-in session. If getLoginID or getLoginSession returned null, the chained call
        // would throw.
        final UserPK userPK = new UserPK(access.getLoginID().getUsername());
        CCUserSessionID sessionID = access.getLoginSession().getSessionID();
        
        SynchronizeADUserDataCommand cmd = new SynchronizeADUserDataCommand(userPK, sessionID);
        final CommandResult result = this.access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }

    public AAUserGroupsForModule getUserGroupsForAAModule(JaasPolicyModulePK modulePK) {
        // Returns the group assignment for the module identified by modulePK, or null when the
        // result has another type.
        GetUserGroupsForAAModuleCommand cmd = new GetUserGroupsForAAModuleCommand(modulePK);
        final CommandResult result = this.access.invokeCommand(cmd);
        if (result instanceof GetUserGroupsForAAModuleCommandResult) {
            return ((GetUserGroupsForAAModuleCommandResult)result).getGroupsForModule();
        } else {
            return null;
        }
    }

    public boolean setUserGroupsForAAModule(JaasPolicyModulePK modulePK, Collection groups) {
        // Sends the raw group collection for one module. The answer is true only for
        // SuccessCommandResult.
        SetUserGroupsForAAModuleCommand cmd = new SetUserGroupsForAAModuleCommand(modulePK, groups);
        final CommandResult result = this.access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    public Collection getADConfigurationSynchronizationTime() {
        GetADConfigurationSynchronizationTimeCommand cmd = new GetADConfigurationSynchronizationTimeCommand();
        final CommandResult result = this.access.invokeCommand(cmd);
        if (result instanceof GetADConfigurationSynchronizationTimeCommandResult) {
            // The three values are packed by position: index 0 is the synchronization time, 1 the
            // client-clock flag, and 2 the on-demand flag. This is the same order as the
            // parameters of updateADConfigurationSynchronizationTime.
            Collection resultList = new ArrayList();
            resultList.add(((GetADConfigurationSynchronizationTimeCommandResult)result).getSyncrhonizationTime());
            resultList.add(((GetADConfigurationSynchronizationTimeCommandResult)result).getIsSynClientsClockChecked());
            resultList.add(((GetADConfigurationSynchronizationTimeCommandResult)result).getOnDemandSynchronization());
            return resultList;
        } else {
            return null;
        }
        
    }
    
    public boolean updateADConfigurationSynchronizationTime(String synchTime, 
    		String isSynClientsClockChecked, String onDemandSyn) {
        // The three strings are passed in the order that getADConfigurationSynchronizationTime
        // returns them. None are parsed or checked here.
        UpdateADConfigurationSynchronizationTimeCommand cmd = new UpdateADConfigurationSynchronizationTimeCommand(synchTime,
        		isSynClientsClockChecked, onDemandSyn);
        final CommandResult result = this.access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    public NodeAccessAuditSettings getNodeAccessAuditSettings(){
        this.access.debug.printDebug("[SecurityConfigurationAccess][getNodeAccessAuditSettings]: ");
        // Reads the node access audit settings. The settings are returned only from a
        // GetNodeAccessAuditSettingsCommandResult; otherwise the method returns null.
        GetNodeAccessAuditSettingsCommand cmd = new GetNodeAccessAuditSettingsCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof GetNodeAccessAuditSettingsCommandResult) {
            return ((GetNodeAccessAuditSettingsCommandResult)cmdRes).getSettings();
        } else{
            return null;
        }
    }

    public boolean setNodeAccessAuditSettings(NodeAccessAuditSettings settings){
        this.access.debug.printDebug("[SecurityConfigurationAccess][setNodeAccessAuditSettings]: ");
        UpdateNodeAccessAuditSettingsCommand cmd = new UpdateNodeAccessAuditSettingsCommand(settings);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        // A one-line form of the same success test the other setters spell out with if/else.
        return cmdRes instanceof SuccessCommandResult;
    }
    
    /*
     * Synchronize the node names.
     */
    public boolean syncNodeNames() {
        // Takes no input and reports only whether the command came back as a SuccessCommandResult.
        SyncNodeNamesCommand cmd = new SyncNodeNamesCommand();
        final CommandResult result = this.access.invokeCommand(cmd);
        if (result instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }

    public CertAuthCAList getCertAuthCAList() {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getCertAuthCAList]: ");
        // Returns the certificate-authority list held by the typed result, or null for any other
        // outcome.
        final GetCertAuthCAListCommand cmd = new GetCertAuthCAListCommand();
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof GetCertAuthCAListCommandResult) {
            return ((GetCertAuthCAListCommandResult)cmdRes).getList();
        } else {
            return null;
        }
    }

    /**
     * The add, delete and update calls give back the command result itself, so the caller can
     * show the message of an ErrorCommandResult.
     */
    public CommandResult addCertAuthCA(final String PEM) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][addCertAuthCA]: ");
        // The PEM text is passed unchanged. Whatever result invokeCommand produces, success or
        // error, goes back to the caller untouched.
        final AddCertAuthCACommand cmd = new AddCertAuthCACommand(PEM);
        return this.access.invokeCommand(cmd);
    }

    public CommandResult deleteCertAuthCA(final String id) {
        // The identifier is logged and passed unchanged. As with addCertAuthCA, the raw result is
        // returned so the caller can inspect it.
        this.access.debug.printDebug("[SecurityConfigurationAccess][deleteCertAuthCA]: " + id);
        final DeleteCertAuthCACommand cmd = new DeleteCertAuthCACommand(id);
        return this.access.invokeCommand(cmd);
    }

    public String getCertAuthCADetails(final String id) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getCertAuthCADetails]: " + id);
        // Returns the details string from the typed result. A result of another type gives null.
        final GetCertAuthCADetailsCommand cmd = new GetCertAuthCADetailsCommand(id);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof GetCertAuthCADetailsCommandResult) {
            return ((GetCertAuthCADetailsCommandResult)cmdRes).getDetails();
        } else {
            return null;
        }
    }

    public CommandResult updateCertAuthCAConfig(final Map config) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][updateCertAuthCAConfig]: ");
        // The raw config map goes to the command without checks, and the result is returned as it
        // is.
        final UpdateCertAuthCAConfigCommand cmd = new UpdateCertAuthCAConfigCommand(config);
        return this.access.invokeCommand(cmd);
    }

    public String getSamlMetaData(final Map options, final String serverAddress, final boolean isBackup) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getSamlMetaData]: " + serverAddress);
        // The options map, server address and backup flag all go to the command. The metadata
        // String is returned only from a GetSamlMetaDataCommandResult.
        final GetSamlMetaDataCommand cmd = new GetSamlMetaDataCommand(options, serverAddress, isBackup);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof GetSamlMetaDataCommandResult) {
            return ((GetSamlMetaDataCommandResult)cmdRes).getMetaData();
        } else {
            return null;
        }
    }

    public Map<String, Object> getIdpMetaData(final String metaData) {
        this.access.debug.printDebug("[SecurityConfigurationAccess][getIdpMetaData]: ");
        // Hands the metadata text to the command and returns the String-keyed map from its result.
        // Any other outcome gives null.
        final GetIdpMetaDataCommand cmd = new GetIdpMetaDataCommand(metaData);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof GetIdpMetaDataCommandResult) {
            return ((GetIdpMetaDataCommandResult)cmdRes).getMetaData();
        } else {
            return null;
        }
    }
   
}
