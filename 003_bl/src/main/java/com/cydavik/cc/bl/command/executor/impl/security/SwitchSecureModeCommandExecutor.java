/*
 * Switches the stored connection mode between plain, secure, secure AES and secure AES 256. The
 * executor refuses to run while the cluster is in one of the two primary-with-backup submodes. It
 * compares the command's secure, AES and key length values with the stored properties. If any
 * differ, it deletes all four marker files named in ShellCommandExecutor.properties and creates
 * the one that fits the new mode. Only after that does it write each changed property back to the
 * configuration manager.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.exceptions.ClusterManagerException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.SwitchSecureModeCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SwitchSecureModeCommandExecutor extends AbstractCommandExecutor {
	/**
	 * Keys into ShellCommandExecutor.properties, each giving the path of one mode marker file.
	 */
	private static final String MONITORCC_SECURE = "secure.monitorcc";
	private static final String MONITORCC_SECURE_AES = "secure.aes.monitorcc";
	private static final String MONITORCC_UNSECURE = "unsecure.monitorcc";
	private static final String MONITORCC_SECURE_AES_256 = "secure.aes_256.monitorcc";

	/* The properties file */
	private static String SHELL_COMMAND_EXECUTOR_PROPERTIES =
			"ShellCommandExecutor.properties";
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		// A null cluster state skips the check entirely. Only the two submodes below block the
		// switch; every other submode, including a primary with no backup, lets it go ahead.
		ClusterState state = BeanHelper.getClusterState();
		if(state != null) {
		    String clusterSubmode = state.getSubMode();
	        if("CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(clusterSubmode) ||
	           "CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP".equals(clusterSubmode)) {
	            throw new ClusterManagerException("You cannot switch the Browser Connection Protocol while CommandCenter is joining backup cluster node or when cluster is active.");
	        }
		}
		
		final SwitchSecureModeCommand cmd = (SwitchSecureModeCommand) command;
		final ConfigManager configManager = BeanHelper.getConfigManager();

		// Boolean.valueOf gives false for a missing property or for any text other than a
		// case-insensitive "true", so an unset flag counts as off.
		boolean oldSecureValue = Boolean.valueOf(configManager
				.getProperty("SECURE_CONFIGURATION"));
		boolean newSecureValue = cmd.getSecure();
		boolean oldAesValue = Boolean.valueOf(configManager
				.getProperty("AES_CONFIGURATION"));
		boolean newAesValue = cmd.getAes();
		String oldAesKeyLengthValue = configManager.getProperty("AES_CONFIGURATION_KEY_LENGTH");
		String newAesKeyLengthValue = cmd.getAesKeyLength();
		
		// We need to update system files if one of the following events has happened
		// 1) http->https switching
		// 2) https(non-aes)->https(aes non 256 key length) switching
		// 3) https(non-aes)->https(aes 256 key length) switching
		// 4) https(aes non 256 key length)->https(non-aes)
		// 5) https(aes non 256 key length)->https(aes 256 key length)
		// 6) https(aes 256 key length)->https(non-aes)
		// 7) https(aes 256 key length)->https(aes non 256 key length)
		if(newSecureValue != oldSecureValue
				|| newAesValue != oldAesValue
				|| !oldAesKeyLengthValue.equals(newAesKeyLengthValue)) {

			// The resource name is relative, so it is resolved against the package of
			// ShellCommandExecutor rather than this class.
			Properties props = null;
	        InputStream in;
			try
			{
				props = new Properties();
				in = ShellCommandExecutor.class.getResourceAsStream(SHELL_COMMAND_EXECUTOR_PROPERTIES);
				// A missing resource becomes an IOException with a localized message. The catch
				// below turns it into an error result.
				if ( in == null ) {
	               throw new IOException(CommandCenterCoreMessages.getString(
	                        "com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.EXCEPTION_RESOURCE_NOT_FOUND",
	                        new String[]{SHELL_COMMAND_EXECUTOR_PROPERTIES} ));
	            }
				props.load(in);
	
				File secureFile = new File(props.getProperty(MONITORCC_SECURE));
				File secureAesFile = new File(props.getProperty(MONITORCC_SECURE_AES));
				File unsecureFile = new File(props.getProperty(MONITORCC_UNSECURE));
				File secureAes256File = new File(props.getProperty(MONITORCC_SECURE_AES_256));
				
				// Cleanup
				if(secureAesFile.exists() && !secureAesFile.delete()) {
					throw new IOException("Can not delete file :" + secureAesFile.getAbsolutePath());
				}
				if(secureAes256File.exists() && !secureAes256File.delete()) {
					throw new IOException("Can not delete file :" + secureAes256File.getAbsolutePath());
				}
				if(secureFile.exists() && !secureFile.delete()) {
					throw new IOException("Can not delete file :" + secureFile.getAbsolutePath());
				}
				if(unsecureFile.exists() && !unsecureFile.delete()) {
					throw new IOException("Can not delete file :" + unsecureFile.getAbsolutePath());
				}
				
				// create new file depend on mode
				if(newAesValue) {
					if("256".equals(newAesKeyLengthValue)) {
						if(!secureAes256File.createNewFile()) {
							throw new IOException("Can not create file :" + secureAes256File.getAbsolutePath());
						}
					}else {
						if(!secureAesFile.createNewFile()) {
							throw new IOException("Can not create file :" + secureAesFile.getAbsolutePath());
						}
					}
				}else {
					if(newSecureValue) {
						if(!secureFile.createNewFile()) {
							throw new IOException("Can not create file :" + secureFile.getAbsolutePath());
						}
					}else {
						if(!unsecureFile.createNewFile()) {
							throw new IOException("Can not create file :" + unsecureFile.getAbsolutePath());
						}
					}
				}
			} catch ( IOException e )
			{
				// Returning here skips every property update below, so a failed file step leaves
				// the stored settings at their old values.
				return new ErrorCommandResult(e);
			}
		}
	
		// Each property is written only when it changed. The lock is the class object, so it is
		// shared by every instance of this executor.
		if (oldAesValue != newAesValue) {
			synchronized (SwitchSecureModeCommandExecutor.class) {
				configManager.setProperty("AES_CONFIGURATION",
						cmd.getAes().toString());
			}
		}

		if(!oldAesKeyLengthValue.equals(newAesKeyLengthValue)) {
			synchronized (SwitchSecureModeCommandExecutor.class) {
				configManager.setProperty("AES_CONFIGURATION_KEY_LENGTH",
						cmd.getAesKeyLength());
			}
		}

		if (oldSecureValue != newSecureValue) {
			synchronized (SwitchSecureModeCommandExecutor.class) {
				configManager.setProperty("SECURE_CONFIGURATION",
						cmd.getSecure().toString());
			}
		}

		// Success is also returned when nothing changed, in which case no file or property was
		// touched.
		return new SuccessCommandResult();
	}
}
