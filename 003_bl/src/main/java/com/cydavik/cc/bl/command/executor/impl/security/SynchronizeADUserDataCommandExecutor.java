/*
 * Runs the per-user AD data synchronization after a login, but only while the
 * initial-synchronization cache counts at least one simultaneous login for the user's uid. The
 * work runs on a new thread and the command returns success at once, so callers learn the outcome
 * only through the ADSynchronizationFinishedEvent that the thread sends. The thread needs a live
 * session, reads the user's stored AD settings and passes them to synchronizeUser. On any failure
 * it deletes the user, and in every case it removes the uid from the cache before sending the
 * event.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADUserDataCommand;
import com.cydavik.cc.bl.event.objects.security.ADSynchronizationFinishedEvent;
import com.cydavik.cc.bl.security.ad.ADConfigurationSynchronizer;
import com.cydavik.cc.bl.security.ad.cache.ADUsersInitialSynchronizationCache;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/*
 * Synchronizes AD specific user data (SID, domain name) in the DB during the initial
 * login of users.
 */
public class SynchronizeADUserDataCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		SynchronizeADUserDataCommand cmd = (SynchronizeADUserDataCommand) command;
		
		//no need to execute synch of user data if this is not the user's first login.
		if (ADUsersInitialSynchronizationCache.getInstance().getUserSimultaneousLogins(cmd.getUserPK().getUid()) <= 0) { 
			// A count of zero or less means no initial synchronization is pending for this uid, so
			// no thread is started.
			return new SuccessCommandResult();	
		}

		//do the execution in a separate thread.
		Thread synchronizerThread = new Thread(new ADUserDataSynchronizer (cmd));
		// The thread is not joined, so the returned SuccessCommandResult only says that the work
		// was started.
		synchronizerThread.start();
		
		return new SuccessCommandResult();
	}

	
	private class ADUserDataSynchronizer implements Runnable {
		
		private SynchronizeADUserDataCommand command;
		
		public ADUserDataSynchronizer (SynchronizeADUserDataCommand command) {
			this.command = command;
		}
		
		@Override
		public void run() {
			// Stays false unless every step up to synchronizeUser completes; the finally block
			// reports it in the event.
			boolean result = false;
			try {
				CCUserSessionID sessionID = command.getSessionID();
				if (sessionID == null) {
					throw new IllegalArgumentException ("Cannot synch AD user data without valid session.");
				}
				
				CCSession session = null;
				try {
					SessionManager sessionManager = BeanHelper.getSessionManager();
					session = sessionManager.getSession(sessionID);
				} catch (Exception e) {
				}
	
				// A failed session lookup and a missing session end the same way: in the catch
				// below, which deletes the user.
				if (session == null) {
					throw new IllegalArgumentException ("Cannot synch AD user data without valid session.");
				}
				
				// These keys name the user settings fetched by uid and passed as strings to
				// synchronizeUser, in SID, distinguished name, primary group ID order.
				Collection neededSettings = new ArrayList();
				neededSettings.add("adSID");
				neededSettings.add("adDistinguishedName");
				neededSettings.add("adPrimaryGroupID");
				
				UserManager userManager = BeanHelper.getUserManager();
				Map settings = userManager.getUserSettings(command.getUserPK().getUid(), neededSettings);
				
				ADConfigurationSynchronizer synchronizer = new ADConfigurationSynchronizer();
				synchronizer.synchronizeUser (command.getUserPK().getUid(), (String)settings.get("adSID"), (String)settings.get("adDistinguishedName"), 
						                              (String)settings.get("adPrimaryGroupID"));
				
				result = true;
			}
			catch (Exception e) {
				// Any failure, including a missing session or a settings or synchronizer error,
				// removes the user. Delete errors are only logged, so run still reaches the
				// finally block.
				logger.error("Problems synchronizing AD user data during initial login.", e);
				//remove the user from the system.
				try {
					BeanHelper.getUserManager().deleteUser(ctx, command.getUserPK());
				} catch (UserManagerException ume) {
					logger.error ("Problem occured while trying to delete user " + command.getUserPK().getUid(), ume);
				} catch (CustomViewException e1) {
					logger.error ("Problem occured while trying to delete user " + command.getUserPK().getUid(), e1);
				}			
			}
			finally {
				// Runs on success and failure alike: the uid leaves the cache first, then the
				// event carries the result flag.
				ADUsersInitialSynchronizationCache.getInstance().deleteUser(command.getUserPK().getUid());
				//notify users that this thread is finished.
				sendEvent(new ADSynchronizationFinishedEvent(command.getUserPK().getUid(), result));
			}
		} 
		
	}
	
}
