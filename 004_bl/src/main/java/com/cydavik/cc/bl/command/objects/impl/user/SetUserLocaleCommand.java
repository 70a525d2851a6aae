package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.security.objects.UserOwned;

import java.util.Locale;

/**
 * Command to set the user locale 
 */
public class SetUserLocaleCommand extends AbstractCommand implements UserOwned {

	/**
	 * The locale is fixed at construction because there is no setter.
	 */
	public SetUserLocaleCommand(Locale locale){
		this.locale = locale;
	}
	
	public Locale getLocale() {
		return this.locale;
	}
	
	private Locale locale;
	private static final long serialVersionUID = -4599240985232368993L;

	/**
	 * Not tied to a user through UserOwned, so owner lookups give null and owner updates are
	 * dropped.
	 */
	@Override
	public String getOwnerUsername() {
		// not owned by a specific user
		return null;
	}

	@Override
	public void setOwnerUsername(String owner) {
        // owner is ignored
    }	
}
