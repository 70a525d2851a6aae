/*
 * Applies new strong-password settings inside a user transaction taken from the EJB session
 * context. When the new history depth is below the configured one, or strong passwords were off
 * before, it first trims stored password histories through UserManager.decreasePasswordHistory. It
 * then saves the old and new settings through ConfigManager. Both steps commit together, and any
 * exception rolls the transaction back and is rethrown.
 */
package com.cydavik.cc.bl.command.executor.impl.config;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.SetStrongPasswordSettingsCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.user.password.StrongPasswordSettings;
import com.cydavik.cc.bl.user.password.UserPasswordSettings;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Update strong password settings
 */
public class SetStrongPasswordSettingsCommandExecutor extends AbstractCommandExecutor {


    /*
     * (non-Javadoc)
     * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
     */
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        SetStrongPasswordSettingsCommand cmd = ( SetStrongPasswordSettingsCommand ) command;
        ConfigManager configManager = BeanHelper.getConfigManager();
        UserManager userManager = BeanHelper.getUserManager();
        UserPasswordSettings newSettings;
        UserPasswordSettings oldSettings;
        
        try {
        	oldSettings = cmd.getOldSettings();
        	newSettings = cmd.getNewSettings();
        	
        	// The trim and the settings write come after begin, so a failure in either is undone
        	// by the rollback below.
        	ctx.getEJBSessionContext().getUserTransaction().begin();
        	
        	//cut the number of stored password histories for all the users before setting  
        	if ( newSettings != null){
        		// The new settings are cast to StrongPasswordSettings to read the history depth,
        		// so any other UserPasswordSettings type throws here and triggers rollback.
        		Integer newDepthValue = ((StrongPasswordSettings) (Object) newSettings).getHistoryDepth();
        		// The comparison is on unboxed ints. With a configured depth of 5, a new depth of
        		// 3 trims histories to 3, while a new depth of 8 trims only when the old settings
        		// had strong passwords off. A null depth or a non-numeric stored property throws
        		// and rolls back.
        		if ( newDepthValue < new Integer( configManager.getProperty( "STRONG_PASSWORD_HISTORY_DEPTH" ) ) || !oldSettings.isStrongPassword() ){
        			userManager.decreasePasswordHistory( newDepthValue );
        		}
        	}
        	
        	configManager.setPasswordSettings( cmd.getOldSettings(), cmd.getNewSettings() );
        	
        	ctx.getEJBSessionContext().getUserTransaction().commit();
        	
        }
        catch( Exception e ){
            // The original exception is rethrown after rollback, so the caller sees the real
            // failure.
            ctx.getEJBSessionContext().getUserTransaction().rollback();
            throw e;
        }
   
        return new SuccessCommandResult();
    }

}
