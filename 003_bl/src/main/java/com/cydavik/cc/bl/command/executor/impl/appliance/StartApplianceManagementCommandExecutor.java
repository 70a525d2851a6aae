/*
 * Resumes management of one appliance after checking that it is not locked and that a login works.
 * It first tries the user-supplied credentials. A refused login switches to a generated login,
 * while unsupported checks and non-SSL errors let it go on with the given credentials. Given
 * credentials are copied onto RDM and Dominion SX devices before management starts. Starting
 * management schedules a monitor synchronization, refreshes the appliance security cache and sends
 * a resume event.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.StartApplianceManagementCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.StartApplianceManagementCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.ResumeApplianceManagementEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.protocol.csc.CscSingleUserLoginException;
import com.cydavik.protocol.csc.CscUserPasswordExpiredException;

import javax.net.ssl.SSLHandshakeException;

public class StartApplianceManagementCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = -5336777278154357929L;

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		StartApplianceManagementCommand command = (StartApplianceManagementCommand)cmd;
		
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		
		// A locked appliance is rejected before it is loaded or contacted.
		if (ApplianceOperationsRegister.getInstance().isApplianceLocked(command.getAppliancePK())) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));
		}
		
		Appliance appliance = applianceManager.getAppliance(ctx, command.getAppliancePK());
		
		String user = command.getUser();
		char pass[] = command.getPass();
		boolean useGeneratedLogin = false;
		try {
			applianceManager.checkLogin(appliance, user, pass, false);
		} catch (UnsupportedDeviceOperationException e) {
			// nothing to check for this device
		} catch (IncorrectLoginInformationException e) {
			// Single user login errors are passed on unchanged.
			if (e.getNestedThrowable()  instanceof CscSingleUserLoginException ){
				throw e;
			} else if (e.getNestedThrowable()  instanceof CscUserPasswordExpiredException ){
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceWithElementsCommandExecutor.EXCEPTION_USER_PASSWORD_EXPIRED"));
			}
			// Any other refused login, e.g. a wrong password, moves on to the generated login.
			useGeneratedLogin = true;
		} catch (ApplianceManagerException e) {
			// ApplianceManagerExceptions not caused by an SSL handshake are dropped here, and
			// management still starts with the given credentials.
			if (((ApplicationException) e).getNestedThrowable() instanceof SSLHandshakeException) {
				// unable to connect without AES - 256 enabled jars
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceWithElementsCommandExecutor.EXCEPTION_AES_256_NOT_SUPPORTED"));
			}
		}
		// set access username/password on the device if they were given
		if (appliance instanceof RDMAppliance) {
			RDMAppliance rdmAppliance = (RDMAppliance) appliance;
			// The user name must be non-blank after trimming, while the password only needs a
			// non-zero length, so a password of spaces is still stored.
			if (user != null && user.trim().length() != 0) {
				rdmAppliance.setAccessUsername(user);
			}
			if (pass != null && pass.length != 0) {
				rdmAppliance.setAccessPassword(new String(pass));
			}
		}
		// Also set username and password for dominion sx device.
		else if (appliance instanceof DominionSX) {
			DominionSX sxAppliance = (DominionSX) appliance;
			if (user != null && user.trim().length() != 0) {
				sxAppliance.setAccessUsername(user);
			}
			if (pass != null && pass.length != 0) {
				sxAppliance.setAccessPassword(new String(pass));
			}
		} 
		if (!useGeneratedLogin) {
			return startManagement(applianceManager, appliance, false);
		} else {
			try {
				applianceManager.checkLogin(appliance, null, null, true);
				// Because startManagement runs inside this try, its ApplianceManagerExceptions
				// also reach the handlers below. Unless they are caused by an SSL handshake, they
				// end in the login-refused result.
				return startManagement(applianceManager, appliance, true);
			} catch (UnsupportedDeviceOperationException ignored) {
				// nothing to check for this device
			} catch (IncorrectLoginInformationException e) {
				// fall through: the login was refused
			} catch (ApplianceManagerException e) {
				if (((ApplicationException) e).getNestedThrowable() instanceof SSLHandshakeException) {
					// unable to connect without AES - 256 enabled jars
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceWithElementsCommandExecutor.EXCEPTION_AES_256_NOT_SUPPORTED"));
				}
			}
		}
		// When the generated login is unsupported, refused or fails for a reason other than SSL,
		// the result tells the caller that the login was refused, so it can ask for one.
		return new StartApplianceManagementCommandResult(true);
	}
	
	/**
	 * Returns the result with false once management has started. An expired password gets its own
	 * message, and other manager errors pass unchanged.
	 */
	private StartApplianceManagementCommandResult startManagement(ApplianceManager applianceManager, Appliance appliance, boolean useGeneratedLogin) throws Exception {
		
		boolean restarted = false;
		try {
			restarted = applianceManager.startApplianceManagement(getContext(), appliance, useGeneratedLogin);
		}
		catch(ApplianceManagerException ex){
			// report an expired password with its own message
			if ( ex.getNestedThrowable() instanceof CscUserPasswordExpiredException ){
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.appliance.AddApplianceWithElementsCommandExecutor.EXCEPTION_USER_PASSWORD_EXPIRED"));
			}
			else {
				throw ex;
			}
		}
		// schedule device synchronization with the monitor server in 5 seconds
		BeanHelper.getCCMonitorExportObject().scheduleSynchronizationForAppliance((AppliancePK)appliance.getPrimaryKey() , System.currentTimeMillis() + 5000L , true);
		
		try {
			// fire application security cache update
			ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();

			asm.fireAppliaceSecurityCacheUpdate();
		} catch (Exception e) {
			// Any failure of the cache refresh is wrapped as an ApplianceManagerException. In that
			// case the event below is not sent, even though management has started and
			// synchronization is scheduled.
			throw new ApplianceManagerException(e);
		}
		
		// restarted is the value returned by startApplianceManagement, passed on with the event.
		sendEvent(new ResumeApplianceManagementEvent((AppliancePK)appliance.getPrimaryKey(), restarted));		
		return new StartApplianceManagementCommandResult(false);
	}
}
