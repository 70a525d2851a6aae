/*
 * Client-side access to Command Center system operations. Each public method builds one command
 * object from its arguments and passes it to access.invokeCommand, and most also write their
 * inputs to access.debug first. The returned CommandResult becomes a boolean, an unwrapped
 * payload, null, or nothing when the result is discarded. Most methods report success only when
 * the result is a SuccessCommandResult, while query methods check for their own result type and
 * unwrap it. The constructor fills methodToCommand, which hasPermissionOverMethod uses to turn a
 * method name into a fully qualified command class name for access.hasPermission. The shared
 * Access instance is the only state and supplies the connection, the login identity and the error
 * list.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.log.LogMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.node.StartInicializingTimerCommand;
import com.cydavik.cc.bl.command.objects.impl.node.StopInicializingTimerCommand;
import com.cydavik.cc.bl.command.objects.impl.system.BackupCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.CanAddNewCCBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.system.CancelScheduledChangeModeTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.system.EnterMaintenanceModeCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ExitMaintenanceModeCommand;
import com.cydavik.cc.bl.command.objects.impl.system.GetBackupVersionCommand;
import com.cydavik.cc.bl.command.objects.impl.system.GetCommandCenterBackupsCommand;
import com.cydavik.cc.bl.command.objects.impl.system.GetSystemStoreCommand;
import com.cydavik.cc.bl.command.objects.impl.system.MigrateMySQLDBCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RebootCCMachineCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RemoveCommandCenterBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ResetCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ShutdownCCMachineCommand;
import com.cydavik.cc.bl.command.objects.impl.system.StartShutdownCounterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.UpgradeCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.UploadCommandCenterBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.system.result.GetBackupVersionCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.result.GetCommandCenterBackupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.result.GetSystemStoreCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.result.UploadCommandCenterBackupCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.BackupInfo;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Command Center System related services access
 * 
 *
 */
public class SystemAccess implements SecurityAccess {
    
    /**
     * Package prefixes joined with simple class names, e.g. SYSTEM_PREFIX +
     * "ResetCommandCenterCommand", to build the fully qualified names stored in methodToCommand.
     */
    private static final String SYSTEM_PREFIX = "com.cydavik.cc.bl.command.objects.impl.system.";
    private static final String LOG_PREFIX = "com.cydavik.cc.bl.command.objects.impl.log.";

    private Access access;
    /**
     * Raw map from method name to command class name string; only the keys put in the constructor
     * are known, and hasPermissionOverMethod returns false for any other name.
     */
    private Map methodToCommand;
    
    protected SystemAccess( Access access ) {
        this.access = access;
        
        methodToCommand = new HashMap();

        // Each entry pairs a method name with the command class whose permission guards it;
        // methods such as startShutdownCounter, enterMaintenanceMode or uploadBackupFile have no
        // entry, so permission queries for them return false.
        methodToCommand.put( "restartCommandCenter", SYSTEM_PREFIX + "RebootCCMachineCommand" );
        methodToCommand.put( "shutdownCommandCenter", SYSTEM_PREFIX + "ShutdownCCMachineCommand" );
        methodToCommand.put( "backupCommandCenter", SYSTEM_PREFIX + "BackupCommandCenterCommand" );
        methodToCommand.put( "getCommandCenterBackups", SYSTEM_PREFIX + "GetCommandCenterBackupsCommand" );
        methodToCommand.put( "getBackupVersion", SYSTEM_PREFIX + "RestoreCommandCenterCommand" );
        methodToCommand.put( "restoreCommandCenter", SYSTEM_PREFIX + "RestoreCommandCenterCommand" );
        methodToCommand.put( "upgradeCommandCenter", SYSTEM_PREFIX + "UpgradeCommandCenterCommand" );
        methodToCommand.put( "migrateCommandCenterMySQLDb", SYSTEM_PREFIX + "MigrateMySQLDBCommand" );
        methodToCommand.put( "resetCommandCenter", SYSTEM_PREFIX + "ResetCommandCenterCommand" );
        methodToCommand.put( "canAddNewCCBackup", SYSTEM_PREFIX + "CanAddNewCCBackupCommand");
        methodToCommand.put( "removeCCBackup", SYSTEM_PREFIX + "RemoveCommandCenterBackupCommand");
        methodToCommand.put( "getSystemKeystore", SYSTEM_PREFIX + "GetSystemStoreCommand");
        methodToCommand.put( "logMessage", LOG_PREFIX+"LogMessageCommand" );
    }
    
    /**
     * Returns Object rather than boolean so a third outcome can be signalled: the String
     * "CMD_DISCONNECTED_STRING" when the error result carries that message, otherwise a Boolean
     * that is true only for a SuccessCommandResult; callers must check for a String before casting
     * to Boolean.
     */
    public Object canAddNewCCBackup() {
        
    	access.debug.printDebug( "[SystemAccess][canAddNewCCBackup] " );

        CanAddNewCCBackupCommand cmd = new CanAddNewCCBackupCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        // The comparison is written constant-first, so an ErrorCommandResult whose message is null
        // falls through to the Boolean false path instead of throwing.
        if( cmdRes instanceof ErrorCommandResult && "CMD_DISCONNECTED_STRING".equals(((ErrorCommandResult)cmdRes).getMessage()) ) 
        {
        	return "CMD_DISCONNECTED_STRING";
        }
        
        return new Boolean(cmdRes instanceof SuccessCommandResult);
    }

    /**
     * True only when the removal yields a SuccessCommandResult; any error or other result type
     * gives false and no detail is kept.
     */
    public boolean removeCCBackup(BackupInfo backupInfo) {
    	access.debug.printDebug( "[SystemAccess][removeCCBackup] " );
        RemoveCommandCenterBackupCommand cmd = new RemoveCommandCenterBackupCommand(backupInfo);
        CommandResult cmdRes = access.invokeCommand(cmd);
        return cmdRes instanceof SuccessCommandResult;
    }

    /**
     * Returns the keystore bytes from a GetSystemStoreCommandResult, or null for any other result
     * including errors, so callers must null-check before use.
     */
    public byte[] getSystemKeystore() {
    	
    	access.debug.printDebug( "[SystemAccess][getSystemKeystore] " );
    	
        GetSystemStoreCommand cmd = new GetSystemStoreCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetSystemStoreCommandResult) {
            return ((GetSystemStoreCommandResult)cmdRes).getKeystore();
        }
        return null;
    }

    /**
     * message and interval are each passed twice, once as given and once with message copied
     * through new String, so a null message throws NullPointerException here before any command is
     * sent.
     */
    public boolean restartCommandCenter( String message, long interval ) {
        
        this.access.debug.printDebug( "[SystemAccess][RestartCommandCenter][Message]: " + message );
        this.access.debug.printDebug( "[SystemAccess][RestartCommandCenter][Interval]: " + interval );
        
        RebootCCMachineCommand cmd = new RebootCCMachineCommand( message, interval, new String(message), interval );
        CommandResult cmdRes = this.access.invokeCommand( cmd );

        if( cmdRes instanceof SuccessCommandResult ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Unlike the other mode changes, this logs nothing and passes the caller-supplied login
     * identity and info to the command; the boxed restart flag is handed through unchanged and may
     * be null.
     */
    public boolean startShutdownCounter(
            long shutdownTimeout,
            String broadcastMessage,
            CCLoginID loginId,
            CCLoginInfo loginInfo,
            Boolean restart) {
        StartShutdownCounterCommand cmd = new StartShutdownCounterCommand(
                shutdownTimeout, broadcastMessage, loginId, loginInfo, restart);
        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }

        return false;
    }

    /**
     * Same argument pattern as restartCommandCenter: message and interval go in twice, and message
     * must be non-null because of the new String copy.
     */
    public boolean shutdownCommandCenter( String message, long interval ) {

        this.access.debug.printDebug( "[SystemAccess][ShutdownCommandCenter][Message]: " + message );
        this.access.debug.printDebug( "[SystemAccess][ShutdownCommandCenter][Interval]: " + interval );
                
        ShutdownCCMachineCommand cmd = 
            new ShutdownCCMachineCommand( message, interval, new String(message), interval );
        
        CommandResult cmdRes = this.access.invokeCommand( cmd );

        if( cmdRes instanceof SuccessCommandResult ) {
            return true;
        }
        
        return false;        
    }

    /**
     * The command carries the username of the current login, so getLoginID() must return a
     * non-null identity before this is called.
     */
    public boolean cancelScheduledChangeModeTask(){
        this.access.debug.printDebug("[SystemAccess][CancelScheduledChangeModeTask]: " );

        CancelScheduledChangeModeTaskCommand cmd =
                new CancelScheduledChangeModeTaskCommand( this.access.getLoginID().getUsername() );

        CommandResult cmdRes = this.access.invokeCommand( cmd );

        if( cmdRes instanceof SuccessCommandResult ) {
            return true;
        }

        return false;
    }

    /**
     * All eleven arguments are forwarded in the same order, so a reordering here would silently
     * swap adjacent booleans; only some of them are written to the debug log.
     */
    public boolean backupCommandCenter( 
        String version, 
        String name, 
        String desciption,
        boolean storeData,
        boolean storeCcFirmware,
        boolean storeLogs,
        boolean storeFirmwares,
        boolean storeApplications,
        boolean storeLicenses,
        String uploadUrl,
        String customName ) {

    	this.access.debug.printDebug( "[SystemAccess][BackupCommandCenter][version]: " + version );
        this.access.debug.printDebug( "[SystemAccess][BackupCommandCenter][desciption]: " + desciption );
        this.access.debug.printDebug( "[SystemAccess][BackupCommandCenter][storeData]: " + storeData );
        this.access.debug.printDebug( "[SystemAccess][BackupCommandCenter][storeLogs]: " + storeLogs );
        this.access.debug.printDebug( "[SystemAccess][BackupCommandCenter][storeCcFirmware]: " + storeCcFirmware );
        this.access.debug.printDebug( "[SystemAccess][BackupCommandCenter][storeApplications]: " + storeApplications );
        this.access.debug.printDebug( "[SystemAccess][BackupCommandCenter][storeLicenses]: " + storeLicenses );
        
        BackupCommandCenterCommand cmd = new BackupCommandCenterCommand( 
            version, 
            name,
            desciption, 
            storeData,
            storeCcFirmware,
            storeLogs,
            storeFirmwares,
            storeApplications,
            storeLicenses,
            uploadUrl,
            customName );
        
        CommandResult cmdRes = this.access.invokeCommand( cmd );

        if( cmdRes instanceof SuccessCommandResult ) {
            return true;
        }
        
        return false;        
    }

    /**
     * Returns the raw Collection from GetCommandCenterBackupsCommandResult, or null when the
     * command fails or returns another type, so null and an empty collection mean different
     * things.
     */
    public Collection getCommandCenterBackups() {
    	this.access.debug.printDebug( "[SystemAccess][GetCommandCenterBackups]: " );
        GetCommandCenterBackupsCommand cmd = new GetCommandCenterBackupsCommand();
        CommandResult cmdRes = this.access.invokeCommand( cmd );
        if( cmdRes instanceof GetCommandCenterBackupsCommandResult ) {
            return ((GetCommandCenterBackupsCommandResult)cmdRes).getBackupInfos();
        }
        return null;
    }

    /**
     * broadcastMessage must be non-null because of the new String copy; itemsToRestore is a raw
     * Set passed through as is.
     */
    public boolean restoreCommandCenter( 
            BackupInfo info,
            String currentVersion,
            String archiveVersion,
            Set itemsToRestore,
            String broadcastMessage, 
            long interval ) {

        RestoreCommandCenterCommand cmd = new RestoreCommandCenterCommand( 
            info, currentVersion, archiveVersion, itemsToRestore, 
            broadcastMessage, interval, new String(broadcastMessage), interval );
        
        CommandResult cmdRes = this.access.invokeCommand( cmd );

        if( cmdRes instanceof SuccessCommandResult ) {
            return true;
        }
        
        return false;        
    }
    
    /**
     * Returns the version from a GetBackupVersionCommandResult, or null on any other outcome.
     */
    public String getBackupVersion( String name ) {
    	this.access.debug.printDebug( "[SystemAccess][GetBackupVersion][Nmae]: " + name );
        GetBackupVersionCommand cmd = new GetBackupVersionCommand(name);
        CommandResult cmdRes = this.access.invokeCommand( cmd );
        if( cmdRes instanceof GetBackupVersionCommandResult ) {
            return ((GetBackupVersionCommandResult)cmdRes).getVersion();
        }
        return null;
    }
    
    /**
     * upload must be non-null because its file name is read for the debug line before the command
     * is built.
     */
    public boolean upgradeCommandCenter( UploadFile upload, Boolean acceptEula ) {
        
        this.access.debug.printDebug( "[SystemAccess][UpgradeCommandCenter][File]: " + upload.getFileName() );
        
        UpgradeCommandCenterCommand cmd = new UpgradeCommandCenterCommand( upload, acceptEula );
        CommandResult cmdRes = this.access.invokeCommand( cmd );

        if( cmdRes instanceof SuccessCommandResult ) {
            return true;
        }
        
        return false;        
    }
    
    /**
     * Only the message goes into the command; the result is true only for a SuccessCommandResult.
     */
    public boolean migrateCommandCenterMySQLDb( String message ) {
    	this.access.debug.printDebug( "[SystemAccess][UpgradeCommandCenter][migrateDb]: " );
    	MigrateMySQLDBCommand cmd = new MigrateMySQLDBCommand(message);
    	CommandResult cmdRes = this.access.invokeCommand( cmd );
    	
    	if( cmdRes instanceof SuccessCommandResult ) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * resetOptions sits between interval and the copied message in the command arguments; message
     * must be non-null for the new String copy.
     */
    public boolean resetCommandCenter( String message, long interval, List<String> resetOptions ) {
        
        this.access.debug.printDebug( "[SystemAccess][ResetCommandCenter][Begin]" );
        this.access.debug.printDebug( "[SystemAccess][ResetCommandCenter][Message]: " + message );
        this.access.debug.printDebug( "[SystemAccess][ResetCommandCenter][Interval]: " + interval );

        ResetCommandCenterCommand cmd = 
            new ResetCommandCenterCommand( message, interval, resetOptions, new String(message), interval );
        
        CommandResult cmdRes = this.access.invokeCommand( cmd );

        if( cmdRes instanceof SuccessCommandResult ) {
            return true;
        }
        
        return false;    
    }

    /**
     * Unlike most methods here, an ErrorCommandResult is stored through access.addError before
     * returning false, so the caller can read the failure afterwards; any other non-success result
     * returns false with nothing recorded.
     */
    public boolean enterMaintenanceMode( long interval, String broadcastMessage ) {
        
        this.access.debug.printDebug( "[SystemAccess][EnterMaintenanceMode][Begin]" );
        EnterMaintenanceModeCommand cmd = new EnterMaintenanceModeCommand( interval, broadcastMessage, new String(broadcastMessage), interval );
        CommandResult cmdRes = this.access.invokeCommand( cmd );

        if( cmdRes instanceof SuccessCommandResult ) {
            return true;
        } else if (cmdRes instanceof ErrorCommandResult ) {
            this.access.addError( (ErrorCommandResult) cmdRes );
            return false;
        }
        
        return false;    
    }

    public boolean exitMaintenanceMode( ) {
        
        this.access.debug.printDebug( "[SystemAccess][ExitMaintenanceMode][Begin]" );

        // Takes no arguments; the outcome is true only for a SuccessCommandResult.
        ExitMaintenanceModeCommand cmd= new ExitMaintenanceModeCommand( );
        CommandResult cmdRes = this.access.invokeCommand( cmd );

        if( cmdRes instanceof SuccessCommandResult ) {
            return true;
        }
        
        return false;    
    }
    /**
     * Uploads command center backup file to Command Center 
     * @param upload - UploadFile containing backup data
     * @return Backup information if success or error message - if failure 
     */
    public Object uploadBackupFile(UploadFile upload) {
        UploadCommandCenterBackupCommand cmd = 
            new UploadCommandCenterBackupCommand(upload);
        
        CommandResult cmdRes = this.access.invokeCommand( cmd );
        
        // Besides the two outcomes in the method comment, any other result type returns
        // Boolean.TRUE, so callers must tell the three apart with instanceof.
        if( cmdRes instanceof UploadCommandCenterBackupCommandResult ) {
            UploadCommandCenterBackupCommandResult result = (UploadCommandCenterBackupCommandResult)cmdRes;
            return result.getBackupInfos();
        } else if( cmdRes instanceof ErrorCommandResult ) {
            return ((ErrorCommandResult)cmdRes).getMessage();
        }
        return Boolean.TRUE;
        
    }

    /**
     * The CommandResult is discarded, so a failed log command is not reported to the caller.
     */
    public void logAuditTrailMessage(MessageCode messageCode, 
            Object[] parameters) {
        LogMessageCommand cmd = new LogMessageCommand(messageCode, parameters); 
        
        this.access.invokeCommand(cmd);
    }
    
    public void logAuditTrailMessage(MessageCode messageCode, 
            Object[] parameters, NodePK nodePk) {
        // Same as the two-argument form but also passes the node key to the command.
        LogMessageCommand cmd = new LogMessageCommand(messageCode, parameters, nodePk); 
        
        this.access.invokeCommand(cmd);
    }

    public void logErrorMessage(MessageCode messageCode, 
            Object[] parameters, ErrorCode errorCode ) {
        // The command constructor takes errorCode before parameters, the reverse of this method's
        // own parameter order.
        LogMessageCommand cmd = new LogMessageCommand(messageCode, errorCode, parameters); 
        
        this.access.invokeCommand(cmd);
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.connection.SecurityAccess#hasPermissionOverMethod(java.lang.String)
     */
    public boolean hasPermissionOverMethod(String method) {
        
        // Example: "resetCommandCenter" yields SYSTEM_PREFIX + "ResetCommandCenterCommand", which
        // access.hasPermission then checks; a name absent from the map, such as
        // "enterMaintenanceMode", returns false without that call.
        String claz = (String) this.methodToCommand.get( method );
        
        if( claz == null ) {
            return false;
        }
        
        return this.access.hasPermission( claz );
    }
    
    public void startInicializingTimer() {
        StartInicializingTimerCommand cmd = new StartInicializingTimerCommand();

        // The result is discarded; stopInicializingTimer sends the matching stop command.
        this.access.invokeCommand(cmd);
    }

    public void stopInicializingTimer() {        
        StopInicializingTimerCommand cmd = new StopInicializingTimerCommand();

        this.access.invokeCommand(cmd);
    }
}
